/*
 * Exercises the shared library layer under Robolectric against a fake backend: device-profile and
 * login calls, the Dexter permission flow, and the date, price and field-check extension
 * functions. Asynchronous library calls are bridged by call and answer, which hand the library a
 * callback and then idle the main looper until that callback has fired. Assertions read the
 * backend's JSON state afterwards. Tests that touch network, permission or view code first build
 * an UpdateScreen through screen(), while the date and price tests run without any activity.
 */
package nl.eltatro

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.widget.EditText
import com.google.gson.JsonParser
import com.karumi.dexter.DexterActivity
import nl.alverex.api.ApiHelper
import nl.alverex.model.PushProfile
import nl.alverex.wemalibrary.DeviceProfileHelper
import nl.alverex.wemalibrary.SharedPreferenceHelper
import nl.alverex.wemalibrary.checkPersmissions
import nl.alverex.wemalibrary.isNotEmpty
import nl.alverex.wemalibrary.isValidEmail
import nl.alverex.wemalibrary.isValidPhone
import nl.alverex.wemalibrary.toDate
import nl.alverex.wemalibrary.toLongReadableDate
import nl.alverex.wemalibrary.toPrice
import nl.alverex.wemalibrary.toReadableDate
import nl.alverex.wemalibrary.toReadableDateWithoutYear
import nl.alverex.wemalibrary.toTicketDateFormat
import nl.eltatro.core.controller.UpdateScreen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class LibraryTest {
    /**
     * JUnit makes a new test instance per test method, so each test gets its own Backend; state()
     * exposes its JSON, read here as keyed objects and arrays such as push_profiles and sessions.
     */
    @get:Rule val backend = Backend()

    /**
     * setup() runs the activity through create, start and resume before returning it.
     */
    private fun screen(): Activity = Robolectric.buildActivity(UpdateScreen::class.java).setup().get()

    /** Runs a library call and waits for its completion handler. */
    private fun call(block: (() -> Unit) -> Unit) {
        var done = false
        // The completion callback only flips done, and idleUntil keeps pumping the looper until it
        // sees that flag.
        block { done = true }
        idleUntil { done }
    }

    /**
     * Same bridge for calls that deliver a value: the latest argument passed to the callback is
     * kept, and a null argument counts as no answer yet, so the wait only ends on a non-null
     * result.
     */
    private fun <T> answer(block: ((T) -> Unit) -> Unit): T {
        var result: T? = null
        block { result = it }
        idleUntil { result != null }
        return result!!
    }

    /**
     * Finds this device's entry in push_profiles by the id the helper stored at registration;
     * before registration the lookup yields null and the asJsonObject access fails.
     */
    private fun profile() = backend.state().getAsJsonObject("push_profiles")[DeviceProfileHelper.getProfileId()].asJsonObject

    @Test
    fun deviceProfileCalls() {
        screen()
        call { DeviceProfileHelper.registerDevice(it) }
        val id = DeviceProfileHelper.getProfileId()
        // A second registerDevice must reuse the stored id, so the backend still holds exactly one
        // profile, keyed by the first id.
        call { DeviceProfileHelper.registerDevice(it) }
        assertEquals(setOf(id), backend.state().getAsJsonObject("push_profiles").keySet())

        // The push token sits on the profile entry itself, while user id and language go into its
        // nested profile object.
        call { DeviceProfileHelper.appendPushToken("token-1", it) }
        assertEquals("token-1", profile()["push_token"].asString)
        call { DeviceProfileHelper.appendUserId("user-1", it) }
        assertEquals("{\"user_id\":\"user-1\"}", profile()["profile"].toString())
        // appendLanguage replaces the nested object instead of merging into it: the user_id set
        // just before is gone and only language remains.
        call { DeviceProfileHelper.appendLanguage("de", it) }
        assertEquals("{\"language\":\"de\"}", profile()["profile"].toString())
        // A whole-profile update writes both fields, user_id first and then language.
        call { DeviceProfileHelper.updateWholeProfileToken(PushProfile("user-2", "en"), it) }
        assertEquals("{\"user_id\":\"user-2\",\"language\":\"en\"}", profile()["profile"].toString())
        // reset empties the nested profile to {} but leaves the device's entry in place.
        call { DeviceProfileHelper.reset(it) }
        assertEquals("{}", profile()["profile"].toString())
    }

    @Test
    fun securityCalls() {
        screen()
        // login answers with a JSON string even for a wrong password; the failure shows up only as
        // error LOGIN_FAILED in that JSON.
        val wrong = JsonParser.parseString(answer<String> { ApiHelper.login("gast@example.org", "fout", "Security", it) }).asJsonObject
        assertEquals("LOGIN_FAILED", wrong["error"].asString)
        // On success error is JSON null, data.session carries the token, and the backend records
        // one session for the email.
        val right = JsonParser.parseString(answer<String> { ApiHelper.login("gast@example.org", "geheim", "Security", it) }).asJsonObject
        assertTrue(right["error"].isJsonNull)
        assertEquals(listOf("gast@example.org"), backend.state().getAsJsonArray("sessions").map { it.asString })

        // logout takes no token argument, so the session token is stored under SESSION_TOKEN
        // first; the backend's session list then drops to empty.
        SharedPreferenceHelper.savePreferenceString(SharedPreferenceHelper.SESSION_TOKEN, right["data"].asJsonObject["session"].asString)
        call { ApiHelper.logout("Security", it) }
        assertEquals(0, backend.state().getAsJsonArray("sessions").size())
        // forgotPassword leaves the email as the first entry of password_resets.
        call { ApiHelper.forgotPassword("gast@example.org", "Security", it) }
        assertEquals("gast@example.org", backend.state().getAsJsonArray("password_resets")[0].asString)
    }

    @Test
    fun permissionsAskedThroughDexter() {
        val activity = screen()
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        // With CAMERA already granted through the shadow application, the helper answers true.
        assertTrue(answer { checkPersmissions(listOf(Manifest.permission.CAMERA), it) })

        var granted: Boolean? = null
        // A plain variable is used instead of answer, because answer would wait for a result that
        // arrives only after Dexter's activity is driven by hand below.
        checkPersmissions(listOf(Manifest.permission.ACCESS_FINE_LOCATION)) { granted = it }
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(DexterActivity::class.java.name, intent.component!!.className)
        val dexter = Robolectric.buildActivity(DexterActivity::class.java, intent).setup().get()
        // Idling lets DexterActivity issue its permission request before lastRequestedPermission
        // is read.
        idle()
        val request = shadowOf(dexter).lastRequestedPermission
        // Feeding PERMISSION_DENIED back through onRequestPermissionsResult makes the helper
        // report false.
        dexter.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        idleUntil { granted != null }
        assertFalse(granted!!)
    }

    @Test
    fun dateHelpers() {
        // Day-month-year input is accepted with or without a leading time; a year-first string
        // yields an empty string instead of an exception.
        assertEquals("21 December 2026", "21-12-2026".toReadableDate())
        assertEquals("21 December 2026", "10:30 21-12-2026".toReadableDate())
        assertEquals("", "2026-12-21".toReadableDate())
        assertEquals("21 December", "21-12-2026".toReadableDateWithoutYear())
        // The long form adds the weekday and, after a newline, the time, which reads 00:00 when
        // the input has none.
        assertEquals("Monday 21 December 2026 \n00:00", "21-12-2026".toLongReadableDate())
        assertEquals("Mon 21 Dec 2026 - 00:00", "21-12-2026".toTicketDateFormat())
        // toDate parses a full timestamp with milliseconds; only minute, second and millisecond
        // are compared.
        val time = Calendar.getInstance().apply { time = "2026-12-21 10:15:30.250".toDate() }
        assertEquals(listOf(15, 30, 250), listOf(Calendar.MINUTE, Calendar.SECOND, Calendar.MILLISECOND).map { time.get(it) })
    }

    @Test
    fun priceHelpers() {
        // Prices get a euro sign, a comma separator and two decimals: 0.1 + 0.2 gives €0,30,
        // 12.345 rounds up to €12,35, and 499.991 rounds down to €499,99.
        assertEquals("€0,30", (0.1 + 0.2).toPrice())
        assertEquals("€12,35", 12.345.toPrice())
        assertEquals("€499,99", "499.991".toPrice())
        assertEquals("€5,00", 5.toPrice())
        // A string that does not parse as a number formats to an empty string.
        assertEquals("", "gratis".toPrice())
    }

    @Test
    fun fieldChecksSetTheirErrors() {
        // Each failed check returns false and puts its own message into the field's error, so
        // isValidPhone replaces the message isValidEmail set.
        val field = EditText(screen())
        assertFalse(field.isNotEmpty())
        assertEquals("Zorg dat u dit veld heeft ingevuld", field.error)
        field.setText("geen-mail")
        assertFalse(field.isValidEmail())
        assertEquals("E-mailadres niet correct", field.error)
        assertFalse(field.isValidPhone())
        assertEquals("Telefoon nummer niet correct", field.error)

        // The error is cleared first, so the final assertNull shows that the passing checks set no
        // new error.
        field.error = null
        field.setText("gast@example.org")
        assertTrue(field.isValidEmail())
        field.setText("0612345678")
        assertTrue(field.isValidPhone())
        assertNull(field.error)
    }
}
