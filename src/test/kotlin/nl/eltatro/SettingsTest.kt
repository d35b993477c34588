/*
 * Checks the settings drawer entries, the push switch and the language chooser, and
 * LanguageHelper's fallback rules and how it translates inflated views. Push state is read from
 * three places that must agree: PUSH_ENABLED in the app preferences, the token and topic set in
 * the com.google.firebase preferences file, and the token on the backend's single push profile.
 * The language test follows the chosen language through a restart via SplashScreen and checks
 * labels in the restarted app.
 */
package nl.eltatro

import android.content.Context
import android.view.LayoutInflater
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.messaging.FirebaseMessaging
import nl.alverex.controller.LanguageHelper
import nl.alverex.wemalibrary.SharedPreferenceHelper
import nl.eltatro.core.controller.SplashScreen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    @get:Rule val backend = Backend()

    private fun firebase() = RuntimeEnvironment.getApplication().getSharedPreferences("com.google.firebase", Context.MODE_PRIVATE)
    private fun topics() = firebase().getStringSet(FirebaseMessaging.TOPICS, emptySet())!!
    /**
     * single() fails unless the backend holds exactly one push profile.
     */
    private fun pushToken() = backend.state().getAsJsonObject("push_profiles").entrySet().single().value.asJsonObject["push_token"].asString

    @Test
    fun pushSwitchSavesSubscribesAndSendsTheToken() {
        // Push is switched off in the app preferences before start, so the device registers with
        // an empty token, as the next assertion shows.
        RuntimeEnvironment.getApplication().getSharedPreferences(RuntimeEnvironment.getApplication().getString(R.string.app_pref_id), Context.MODE_PRIVATE)
            .edit().putBoolean(SharedPreferenceHelper.PUSH_ENABLED, false).commit()
        val dashboard = startApp().get()
        assertEquals("", pushToken())
        // Drawer entry 6 opens the settings with the push switch.
        drawerEntry(dashboard, 6)
        val switch = dashboard.findViewById<SwitchCompat>(R.id.push_switch)
        assertFalse(switch.isChecked)

        switch.click()
        // Switching on saves PUSH_ENABLED, subscribes to the all topic and sends the token, which
        // reaches the backend asynchronously.
        idleUntil { pushToken() != "" }
        assertEquals(firebase().getString("token", null), pushToken())
        assertTrue(SharedPreferenceHelper.getPreferenceBoolean(SharedPreferenceHelper.PUSH_ENABLED, false))
        assertTrue("all" in topics())

        // Switching off clears the preference and leaves the all topic.
        switch.click()
        assertFalse(SharedPreferenceHelper.getPreferenceBoolean(SharedPreferenceHelper.PUSH_ENABLED, true))
        assertFalse("all" in topics())
    }

    @Test
    fun languageChoiceRestartsTheAppInThatLanguage() {
        val dashboard = startApp()
        // With push left on by default, the app is subscribed to all right after start.
        assertTrue("all" in topics())
        // Drawer entry 7 opens the language dialog; index 2 sets de and starts SplashScreen again.
        drawerEntry(dashboard.get(), 7)
        assertEquals(listOf("Nederlands", "English", "Deutsch"), dialogItems())
        choose(2)
        assertEquals("de", LanguageHelper.currentLanguage)

        val restart = shadowOf(dashboard.get()).nextStartedActivity
        assertEquals(SplashScreen::class.java.name, restart.component!!.className)
        // The restarted app shows its tab labels and newly inflated layouts in German.
        val restarted = startApp(restart).get()
        val menu = restarted.findViewById<BottomNavigationView>(R.id.navigation).menu
        assertEquals("Einrichtungen", menu.getItem(1).title.toString())
        val update = LayoutInflater.from(restarted).inflate(R.layout.update_screen, null)
        assertEquals("Aktualisieren", update.findViewById<Button>(R.id.update_btn).text.toString())
    }

    @Test
    fun languageRulesAndTranslatableViews() {
        val activity = org.robolectric.Robolectric.buildActivity(SplashScreen::class.java).setup().get()
        LanguageHelper.setAvailableLanguages(listOf("nl", "en", "de"))
        // Robolectric's device language is English, which the app offers
        assertEquals("en", LanguageHelper.getCurrentLanguage())
        // A language outside the available list falls back to nl, not to the device language.
        LanguageHelper.setNewLanguage("fr")
        assertEquals("nl", LanguageHelper.currentLanguage)
        LanguageHelper.setNewLanguage("de")
        assertEquals("de", LanguageHelper.currentLanguage)

        // Inflated views take their text from the translations map by key; the button's key has no
        // entry, so its text becomes the key itself.
        LanguageHelper.translations = hashMapOf("update_label" to "Neue Version")
        val update = LayoutInflater.from(activity).inflate(R.layout.update_screen, null) as android.view.ViewGroup
        assertEquals("Neue Version", (update.getChildAt(0) as TextView).text.toString())
        assertEquals("update_btn", update.findViewById<Button>(R.id.update_btn).text.toString())
    }
}
