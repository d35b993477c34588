/*
 * Covers app start: the splash-to-dashboard path, one-time device registration, push deep links
 * taken from launch extras, and the update prompt. StartTest runs against the default backend,
 * while UpdateTest builds its backend from the update-content resources, which makes startApp end
 * on UpdateScreen instead of the dashboard.
 */
package nl.eltatro

import android.content.Intent
import android.widget.TextView
import com.google.android.material.bottomnavigation.BottomNavigationView
import nl.alverex.wemalibrary.SharedPreferenceHelper
import nl.eltatro.core.controller.Dashboard
import nl.eltatro.core.controller.UpdateScreen
import nl.eltatro.core.helper.navController
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @get:Rule val backend = Backend()

    @Test
    fun startUpEndsOnTheDashboardHomeTabAndRegistersOnce() {
        val dashboard = startApp().get()

        assertEquals(Dashboard::class.java, dashboard.javaClass)
        // Start ends on the home tab with the first news title and five English tab labels.
        assertEquals(R.id.homeScreen, navController.currentDestination!!.id)
        assertEquals("Welkom op het park", dashboard.findViewById<TextView>(R.id.news_title).text.toString())
        val menu = dashboard.findViewById<BottomNavigationView>(R.id.navigation).menu
        assertEquals(listOf("Home", "Facilities", "Opening times", "Map", "More"), (0..4).map { menu.getItem(it).title.toString() })
        val profileId = SharedPreferenceHelper.getPreferenceString(SharedPreferenceHelper.DEVICE_TOKEN_ID, "")
        assertNotEquals("", profileId)

        // A second start reuses the stored DEVICE_TOKEN_ID, so the backend still has one profile.
        startApp()
        assertEquals(setOf(profileId), backend.state().getAsJsonObject("push_profiles").keySet())
    }

    @Test
    fun pushDeepLinkOpensItsPageOnce() {
        // The type and id extras route to that news item's detail, which is opened only after
        // loading, hence the wait.
        val extras = Intent().putExtra("type", "news").putExtra("id", "n2")
        val dashboard = startApp(extras).get()

        idleUntil { navController.currentDestination!!.id == R.id.newsDetail }
        assertEquals("Kerstmarkt", dashboard.findViewById<TextView>(R.id.default_title).text.toString())

        // A facility link without an id opens the overview, and a plain start afterwards stays on
        // home, so a deep link is not replayed on later starts.
        startApp(Intent().putExtra("type", "facility"))
        assertEquals(R.id.facilityOverview, navController.currentDestination!!.id)
        startApp()
        assertEquals(R.id.homeScreen, navController.currentDestination!!.id)
    }
}

@RunWith(RobolectricTestRunner::class)
class UpdateTest {
    @get:Rule val backend = Backend(File("src/test/resources/update-content"))

    @Test
    fun newerStoreVersionAsksForTheUpdate() {
        val update = startApp().get()
        assertEquals(UpdateScreen::class.java, update.javaClass)

        // The update button starts a market details link for the app's package.
        update.findViewById<TextView>(R.id.update_btn).performClick()
        val intent = shadowOf(update).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("market://details?id=nl.eltatro", intent.dataString)
    }
}
