package nl.alverex.wemalibrary

import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.toolbox.Volley

/**
 * Holds one Volley queue, made on the first request from the application context.
 */
class VolleyHelper {
    private var requestQueue: RequestQueue? = null

    fun <T> addToRequestQueue(request: Request<T>) {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(globalContext.applicationContext)
        }
        requestQueue!!.add(request)
    }
}
