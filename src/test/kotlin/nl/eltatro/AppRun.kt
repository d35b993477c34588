package nl.eltatro

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.Gravity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.EditText
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.google.android.material.bottomnavigation.BottomNavigationView
import nl.eltatro.core.helper.navController
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import nl.alverex.api.ApiHelper
import nl.alverex.controller.LanguageHelper
import nl.alverex.wemalibrary.VolleyHelper
import nl.eltatro.core.controller.SplashScreen
import nl.eltatro.core.helper.CoreDataStorage
import nl.eltatro.core.model.AnimationProgramResponse
import nl.eltatro.core.model.HomeResponse
import org.junit.Assert.assertEquals
import org.junit.rules.ExternalResource
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowAlertDialog
import java.io.File
import java.net.URL
import java.time.Duration

/**
 * Starts the backend stand-in (stubs/backend) for one test and stops it after; content folders
 * given here override files of its own content.
 */
class Backend(private vararg val content: File) : ExternalResource() {
    private lateinit var process: Process

    override fun before() {
        // A new app process: the state the app keeps in memory starts empty
        CoreDataStorage.apply {
            user = null; deeplink = null; homeResponse = HomeResponse(); pendingRegistration = null
            bookingExperts = null; bookingStratech = emptyList(); selectedAgeFilter = null; selectedWeekFilter = null
            news = emptyList(); animationProgram = AnimationProgramResponse()
        }
        LanguageHelper.translations = HashMap()
        ApiHelper.volleyHelper = VolleyHelper()
        val command = mutableListOf("python3", "stubs/backend/server.py", "--port", "8765", "--content", "stubs/backend/content")
        content.forEach { command += listOf("--content", it.path) }
        process = ProcessBuilder(command).redirectErrorStream(true).start()
        process.inputStream.bufferedReader().readLine()
    }

    override fun after() {
        process.destroy()
        process.waitFor()
    }

    /** What the stand-in holds now. */
    fun state(): JsonObject = JsonParser.parseString(URL("http://127.0.0.1:8765/state").readText()).asJsonObject
}

/** Lets the main looper and its clock run until the condition holds, as answers arrive on it. */
fun idleUntil(condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (true) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        if (condition()) return
        check(System.currentTimeMillis() < end) { "timed out waiting" }
        Thread.sleep(10)
    }
}

fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))

fun launch(intent: Intent): ActivityController<Activity> {
    @Suppress("UNCHECKED_CAST")
    val controller = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup()
    idle()
    return controller
}

/** The activity that the one in front starts next: the one in front goes to the background. */
fun next(from: ActivityController<out Activity>): ActivityController<Activity> {
    var intent: Intent? = null
    idleUntil { intent = shadowOf(from.get()).nextStartedActivity; intent != null }
    from.pause().stop()
    return launch(intent!!)
}

/** Back from a finished activity: its result goes to the one below, which comes to the front. */
fun back(to: ActivityController<out Activity>, from: ActivityController<out Activity>) {
    val finished = shadowOf(from.get())
    from.pause().stop().destroy()
    // Only an activity started for a result has one to receive
    runCatching { shadowOf(to.get()).receiveResult(from.intent, finished.resultCode, finished.resultIntent) }
    to.restart().start().resume()
    idle()
}

/** Start-up as a user starts the app, ending on the Dashboard. */
fun startApp(intent: Intent? = null): ActivityController<Activity> =
    next(Robolectric.buildActivity(SplashScreen::class.java, intent).setup())

fun View.click() {
    performClick()
    idle()
}

/** Draws the view once, which runs what waits for a frame (drawer slides, the map's tiles). */
fun View.drawn(): View {
    draw(Canvas(Bitmap.createBitmap(width.coerceAtLeast(1), height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)))
    return this
}

fun DrawerLayout.rightDrawerOpen(): Boolean {
    repeat(20) {
        rootView.drawn()
        idle()
    }
    return isDrawerOpen(Gravity.RIGHT)
}

fun EditText.type(text: String) {
    setText(text)
    idle()
}

/** The Dashboard's side drawer, opened from "more", and the entry tapped there. */
fun drawerEntry(dashboard: Activity, position: Int) {
    dashboard.findViewById<BottomNavigationView>(R.id.navigation).selectedItemId = R.id.moreScreen
    idle()
    dashboard.findViewById<RecyclerView>(R.id.menu_list).row(position).click()
}

fun destination() = navController.currentDestination!!.id

/** The Dashboard's screens, to change them at once, before an answer they wait for arrives. */
fun screens(dashboard: Activity): FragmentManager =
    (dashboard as FragmentActivity).supportFragmentManager.findFragmentById(R.id.mainFragment)!!.childFragmentManager

fun RecyclerView.row(position: Int): View {
    scrollToPosition(position)
    idleUntil { findViewHolderForAdapterPosition(position) != null }
    return findViewHolderForAdapterPosition(position)!!.itemView
}

/** Binds the holder showing one row to another position, as scrolling does when it recycles the row. */
fun RecyclerView.rebind(row: Int, position: Int): View {
    val holder = findContainingViewHolder(row(row))!!
    @Suppress("UNCHECKED_CAST")
    (adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>).bindViewHolder(holder, position)
    return holder.itemView
}

fun RecyclerView.texts(id: Int): List<String> = (0 until adapter!!.itemCount).map { row(it).findViewById<TextView>(id).text.toString() }

fun latestDialog(): AlertDialog = ShadowAlertDialog.getLatestAlertDialog()

fun dialogItems(): List<String> = shadowOf(latestDialog()).items.map { it.toString() }

fun choose(item: Int) {
    shadowOf(latestDialog()).clickOnItem(item)
    idle()
}

/** The texts of the snackbars attached in the view tree, oldest first (one may still be leaving). */
fun View.snackbars(): List<String> = when {
    id == com.google.android.material.R.id.snackbar_text -> listOf((this as TextView).text.toString())
    this is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).snackbars() }
    else -> emptyList()
}

/** Waits for a snackbar with the message in the activity; fails with the latest one there otherwise. */
fun assertSnackbar(message: String, activity: Activity) {
    val shown = { activity.window.decorView.snackbars() }
    runCatching { idleUntil { message in shown() } }
    if (message !in shown()) assertEquals(message, shown().lastOrNull())
}
