package nl.eltatro

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import nl.eltatro.core.helper.navController
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import nl.eltatro.core.controller.SplashScreen

/**
 * Starts the app as a user does (README): the backend stand-in, then the launcher activity, each
 * activity it starts in turn, and prints what is showing. Not a test: it checks nothing.
 */
@RunWith(RobolectricTestRunner::class)
class AppStart {
    @get:Rule val backend = Backend()

    @Test
    fun start() {
        var activity: Activity = Robolectric.buildActivity(SplashScreen::class.java).setup().get()
        // The app has settled once it starts no other activity for two seconds
        while (true) {
            var intent: Intent? = null
            val quiet = System.currentTimeMillis() + 2000
            while (intent == null && System.currentTimeMillis() < quiet) {
                idle()
                Thread.sleep(20)
                intent = shadowOf(activity).nextStartedActivity
            }
            activity = launch(intent ?: break).get()
        }
        println("Activity: ${activity.javaClass.simpleName}")
        if (activity.findViewById<View>(R.id.mainFragment) != null) {
            println("Screen: ${activity.resources.getResourceEntryName(navController.currentDestination!!.id)}")
        }
        println("Texts:")
        texts(activity.window.decorView).forEach { println("  $it") }
    }

    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
