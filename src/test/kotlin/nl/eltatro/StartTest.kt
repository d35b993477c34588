package nl.eltatro

import android.widget.TextView
import com.google.android.material.bottomnavigation.BottomNavigationView
import nl.alverex.wemalibrary.SharedPreferenceHelper
import nl.eltatro.core.controller.Dashboard
import nl.eltatro.core.controller.SplashScreen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @get:Rule val backend = Backend()

    @Test
    fun startUpEndsOnTheDashboardHomeTabAndRegistersOnce() {
        val dashboard = next(Robolectric.buildActivity(SplashScreen::class.java).setup().get())

        assertEquals(Dashboard::class.java, dashboard.javaClass)
        assertEquals("Welkom op het park", dashboard.findViewById<TextView>(R.id.news_title).text.toString())
        val menu = dashboard.findViewById<BottomNavigationView>(R.id.navigation).menu
        assertEquals(listOf("Home", "Facilities", "Opening times", "Map", "More"), (0..4).map { menu.getItem(it).title.toString() })
        val profileId = SharedPreferenceHelper.getPreferenceString(SharedPreferenceHelper.DEVICE_TOKEN_ID, "")
        assertNotEquals("", profileId)

        next(Robolectric.buildActivity(SplashScreen::class.java).setup().get())
        assertEquals(setOf(profileId), backend.state().getAsJsonObject("push_profiles").keySet())
    }
}
