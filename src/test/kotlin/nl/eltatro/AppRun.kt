package nl.eltatro

import android.app.Activity
import android.content.Intent
import android.os.Looper
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import org.junit.rules.ExternalResource
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.net.URL

/**
 * Starts the backend stand-in (stubs/backend) with its content for one test and stops it after.
 */
class Backend : ExternalResource() {
    private lateinit var process: Process

    override fun before() {
        process = ProcessBuilder("python3", "stubs/backend/server.py", "--port", "8765").redirectErrorStream(true).start()
        process.inputStream.bufferedReader().readLine()
    }

    override fun after() {
        process.destroy()
        process.waitFor()
    }

    /** What the stand-in holds now. */
    fun state(): JsonObject = JsonParser.parseString(URL("http://127.0.0.1:8765/state").readText()).asJsonObject
}

/** Runs the main looper until the condition holds, as the app's answers arrive on it. */
fun idleUntil(condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        check(System.currentTimeMillis() < end) { "timed out waiting" }
        Thread.sleep(20)
    }
}

/** The activity that the given one starts next, created as the system would. */
fun next(activity: Activity): Activity {
    var intent: Intent? = null
    idleUntil { intent = shadowOf(activity).nextStartedActivity; intent != null }
    return launch(intent!!)
}

fun launch(intent: Intent): Activity {
    val activity = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()
    shadowOf(Looper.getMainLooper()).idle()
    return activity
}
