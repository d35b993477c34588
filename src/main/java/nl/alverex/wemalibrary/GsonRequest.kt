/*
 * Carries one Volley call. getParams and getHeaders hand Volley the given maps, and
 * parseNetworkResponse turns the body into T on Volley's worker thread. deliverResponse then
 * passes it to the listener. On any failure, network or parse, the request only logs and closes
 * the progress dialog, and the listener is not called.
 */
package nl.alverex.wemalibrary

import android.util.Log
import com.android.volley.NetworkResponse
import com.android.volley.ParseError
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.HttpHeaderParser
import com.google.gson.Gson
import java.lang.reflect.Type
import java.nio.charset.Charset

/**
 * A Volley request that sends form params and headers and parses the JSON answer with Gson into
 * the given Class or Type.
 */
class GsonRequest<T>(
    method: Int,
    url: String,
    private val type: Type,
    private val params: Map<String, String>,
    private val headers: Map<String, String>,
    private val listener: Response.Listener<T>
) : Request<T>(method, url, Response.ErrorListener { error ->
    Log.e("GsonRequest", "$url: $error")
    DialogHelper.hideProgressDialog()
}) {

    override fun getHeaders(): Map<String, String> = headers

    override fun getParams(): Map<String, String> = params

    override fun deliverResponse(response: T) = listener.onResponse(response)

    override fun parseNetworkResponse(response: NetworkResponse): Response<T> {
        return try {
            // The body is decoded with the charset from Content-Type, falling back to UTF-8; any
            // exception while decoding or in Gson becomes a ParseError.
            val json = String(response.data, Charset.forName(HttpHeaderParser.parseCharset(response.headers, "UTF-8")))
            Response.success(Gson().fromJson<T>(json, type), HttpHeaderParser.parseCacheHeaders(response))
        } catch (e: Exception) {
            Response.error(ParseError(e))
        }
    }
}
