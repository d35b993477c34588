/*
 * Drives the Stratech booking screens under Robolectric against the Backend rule, checking both
 * the views and what backend.state() recorded for the one test account. Every test assigns the
 * shared dashboard field through startApp, and most then open drawer entry 3, either logging in
 * through login or after expiredSession has seeded a stale session. Each screen opened over the
 * dashboard is waited on with idleUntil until it finishes before back returns to the dashboard,
 * and the guest, plate and extra checks read user() only at that point, so they see what the save
 * sent.
 */
package nl.eltatro.stratech

import android.app.Activity
import android.app.DatePickerDialog
import android.content.Context
import android.content.DialogInterface
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import nl.alverex.wemalibrary.SharedPreferenceHelper
import nl.eltatro.Backend
import nl.eltatro.R
import nl.eltatro.assertSnackbar
import nl.eltatro.back
import nl.eltatro.choose
import nl.eltatro.click
import nl.eltatro.destination
import nl.eltatro.dialogItems
import nl.eltatro.drawerEntry
import nl.eltatro.idle
import nl.eltatro.idleUntil
import nl.eltatro.next
import nl.eltatro.rebind
import nl.eltatro.row
import nl.eltatro.screens
import nl.eltatro.startApp
import nl.eltatro.texts
import nl.eltatro.core.controller.more.booking.stratech.LoginStratechScreen
import nl.eltatro.core.helper.CoreDataStorage
import nl.eltatro.core.helper.navController
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog

/** Runs against the app built for the Stratech booking environment. */
@RunWith(RobolectricTestRunner::class)
class StratechTest {
    /**
     * Its state() is the JSON tree the tests inspect to see what the app sent; user() reads its
     * stratech section for the single account used here.
     */
    @get:Rule val backend = Backend()

    /**
     * Assigned by startApp in each test; view, login and openDashboard read it, so calling them
     * before that throws UninitializedPropertyAccessException.
     */
    private lateinit var dashboard: ActivityController<Activity>
    private fun <T : View> view(id: Int): T = dashboard.get().findViewById(id)
    private fun stored(key: String) = SharedPreferenceHelper.getPreferenceString(key, "")
    /**
     * Calls backend.state() anew on each use, so a read after a save sees that save.
     */
    private fun user() = backend.state().getAsJsonObject("stratech").getAsJsonObject("gast@example.org")

    /**
     * Takes the screen the drawer tap opened with next, fills the fixed account with the given
     * password and taps login without waiting, so callers idle on the returned controller
     * themselves.
     */
    private fun login(password: String): ActivityController<Activity> {
        val login = next(dashboard)
        login.get().findViewById<EditText>(R.id.email).setText("gast@example.org")
        login.get().findViewById<EditText>(R.id.password).setText(password)
        login.get().findViewById<Button>(R.id.login_btn).click()
        return login
    }

    /**
     * Shared happy path: after a correct login the login screen finishes, back hands control to
     * the dashboard, and waiting for the stratechDashboard destination makes its views exist
     * before view() looks them up.
     */
    private fun openDashboard() {
        dashboard = startApp()
        drawerEntry(dashboard.get(), 3)
        val login = login("geheim")
        idleUntil { login.get().isFinishing }
        back(dashboard, login)
        idleUntil { destination() == R.id.stratechDashboard }
    }

    @Test
    fun loginNeedsBothFieldsAndRightCredentials() {
        dashboard = startApp()
        drawerEntry(dashboard.get(), 3)
        // With an empty password the screen stays open as LoginStratechScreen and the password
        // field carries the required-field error.
        val login = login("")
        assertEquals(LoginStratechScreen::class.java, login.get().javaClass)
        assertEquals("Zorg dat u dit veld heeft ingevuld", login.get().findViewById<EditText>(R.id.password).error)

        login.get().findViewById<EditText>(R.id.password).setText("fout")
        login.get().findViewById<Button>(R.id.login_btn).click()
        // A wrong password shows a snackbar and leaves SESSION empty.
        assertSnackbar("Inloggegevens niet geldig", login.get())
        assertEquals("", stored("SESSION"))

        login.get().findViewById<EditText>(R.id.password).setText("geheim")
        login.get().findViewById<Button>(R.id.login_btn).click()
        idleUntil { login.get().isFinishing }
        back(dashboard, login)
        idleUntil { destination() == R.id.stratechDashboard }
        // Only the length is checked, so any 32-character session value passes.
        assertEquals(32, stored("SESSION").length)
    }

    @Test
    fun dashboardListsBookingsAndSavesTheProfile() {
        openDashboard()
        assertEquals(listOf("#R-1001", "#R-1002"), view<RecyclerView>(R.id.booking_list).texts(R.id.reservation_txt))
        assertEquals("Dhr.", view<EditText>(R.id.title).text.toString())
        assertEquals("Nederland", view<EditText>(R.id.country).text.toString())

        // The title field opens a chooser instead of taking typed text; index 1 picks the second
        // entry, which the backend stores as "2" while the first is "1".
        view<EditText>(R.id.title).click()
        assertEquals(listOf("Dhr.", "Mevr."), dialogItems())
        choose(1)
        // With a required field emptied the save is refused: street shows the error and the stored
        // title is still "1" although the new title was already chosen.
        view<EditText>(R.id.street).setText("")
        view<Button>(R.id.my_data_btn).click()
        assertEquals("Zorg dat u dit veld heeft ingevuld", view<EditText>(R.id.street).error)
        assertEquals("1", user().getAsJsonObject("profile")["title"].asString)

        view<EditText>(R.id.street).setText("Kerkstraat")
        view<Button>(R.id.my_data_btn).click()
        assertSnackbar("Details saved", dashboard.get())
        assertEquals("2", user().getAsJsonObject("profile")["title"].asString)
        assertEquals("Kerkstraat", user().getAsJsonObject("profile")["street"].asString)

        // A user without a title keeps an empty one
        view<EditText>(R.id.title).setText("")
        // No snackbar is asserted here, so the test polls the backend until the empty title
        // arrives.
        view<Button>(R.id.my_data_btn).click()
        idleUntil { user().getAsJsonObject("profile")["title"].asString == "" }
    }

    /**
     * Writes a stale session plus saved credentials straight into the app's preferences file named
     * by R.string.app_pref_id; commit writes synchronously, so the values are in place before
     * startApp reads them.
     */
    private fun expiredSession() {
        RuntimeEnvironment.getApplication().getSharedPreferences(RuntimeEnvironment.getApplication().getString(R.string.app_pref_id), Context.MODE_PRIVATE).edit()
            .putString("SESSION", "expired").putString("USER_NAME", "gast@example.org").putString("USER_PASS", "geheim").commit()
    }

    @Test
    fun expiredSessionLogsInAgainAndRepeatsTheCall() {
        expiredSession()
        dashboard = startApp()
        drawerEntry(dashboard.get(), 3)
        idleUntil { destination() == R.id.stratechDashboard }
        // Both bookings load despite the stale session, and SESSION below has been replaced by a
        // new 32-character value, showing a fresh login took place.
        assertEquals(2, view<RecyclerView>(R.id.booking_list).adapter!!.itemCount)
        assertEquals(32, stored("SESSION").length)
    }

    @Test
    fun leavingTheDashboardBeforeTheProfileArrives() {
        expiredSession()
        dashboard = startApp()
        // Android brings the app back on the Stratech dashboard, which loads the profile itself
        navController.navigate(R.id.stratechDashboard)
        // executePendingTransactions applies the navigation at once, so popBackStack leaves the
        // dashboard while its profile load, started with the expired session, is still running.
        screens(dashboard.get()).executePendingTransactions()
        navController.popBackStack()
        screens(dashboard.get()).executePendingTransactions()
        // Waiting for CoreDataStorage.user lets that late answer arrive after the dashboard is
        // gone; the test passes only if the app is still on homeScreen afterwards.
        idleUntil { CoreDataStorage.user != null }
        idle()
        assertEquals(R.id.homeScreen, destination())
    }

    @Test
    fun bookingDetailGuestsPlatesAndExtras() {
        openDashboard()
        view<RecyclerView>(R.id.booking_list).row(0).click()
        // A set adapter on order_list is the sign that the detail for row 0, booking #R-1001, has
        // loaded.
        idleUntil { view<RecyclerView>(R.id.order_list).adapter != null }
        assertEquals("#R-1001", view<TextView>(R.id.content_block_title).text.toString())
        // Dates are shown in day-month-year form with dashes.
        assertEquals("27-12-2026", view<TextView>(R.id.away).text.toString())
        assertEquals(listOf("€0,00", "€500,00"), view<RecyclerView>(R.id.order_list).texts(R.id.value))
        assertEquals("Piet Jansen", view<TextView>(R.id.people).text.toString())
        assertEquals(listOf("Beddengoed"), view<RecyclerView>(R.id.article_list).texts(R.id.label))

        view<Button>(R.id.my_data_btn).click()
        // On the detail screen my_data_btn opens the guest editor, which next takes as the screen
        // started from the dashboard.
        val guests = next(dashboard)
        val rows = guests.get().findViewById<LinearLayout>(R.id.guest_list)
        // Two guest rows: the first comes filled from the booking, the second is completed here.
        assertEquals(2, rows.childCount)
        assertEquals("Piet", rows.getChildAt(0).findViewById<EditText>(R.id.first_name).text.toString())
        rows.getChildAt(1).findViewById<EditText>(R.id.first_name).setText("Sanne")
        rows.getChildAt(1).findViewById<EditText>(R.id.last_name).setText("Jansen")
        rows.getChildAt(1).findViewById<EditText>(R.id.birth_date).click()
        val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
        // DatePickerDialog months count from zero, so month 4 is May and the field shows
        // 06-05-2012.
        picker.updateDate(2012, 4, 6)
        picker.getButton(DialogInterface.BUTTON_POSITIVE).click()
        assertEquals("06-05-2012", rows.getChildAt(1).findViewById<EditText>(R.id.birth_date).text.toString())
        guests.get().findViewById<Button>(R.id.save_btn).click()
        idleUntil { guests.get().isFinishing }
        val members = user().getAsJsonArray("bookings")[0].asJsonObject.getAsJsonArray("members")
        // The member's birthdate is saved in the same day-month-year form as shown in the field.
        assertEquals("06-05-2012", members[1].asJsonObject["birthdate"].asString)
        back(dashboard, guests)

        view<Button>(R.id.license_plate_btn).click()
        val plates = next(dashboard)
        val first = plates.get().findViewById<View>(R.id.first_license_plate).findViewById<EditText>(R.id.license_plate_txt)
        val second = plates.get().findViewById<View>(R.id.second_license_plate).findViewById<EditText>(R.id.license_plate_txt)
        assertEquals("AB.12.CD", first.text.toString())
        // Typed "gh 34" is upper-cased and grouped with dots as "GH.34" in the field, while the
        // saved plates below use spaces.
        second.setText("gh 34")
        assertEquals("GH.34", second.text.toString())
        plates.get().findViewById<Button>(R.id.save_btn).click()
        idleUntil { plates.get().isFinishing }
        assertEquals(listOf("AB 12 CD", "GH 34"), user().getAsJsonArray("vehicles").map { it.asJsonObject["licence_plate"].asString })
        back(dashboard, plates)

        view<Button>(R.id.extra_btn).click()
        val extras = next(dashboard)
        val options = extras.get().findViewById<RecyclerView>(R.id.extra_list)
        options.row(0).findViewById<TextView>(R.id.value).click()
        // Choosing index 2 picks "2 personen"; after rebind of row 0 the cell shows "-", while the
        // saved article's first value below holds the chosen text.
        assertEquals(listOf("Geen", "1 persoon", "2 personen"), dialogItems())
        choose(2)
        assertEquals("-", options.rebind(0, 1).findViewById<TextView>(R.id.value).text.toString())
        extras.get().findViewById<Button>(R.id.save_btn).click()
        idleUntil { extras.get().isFinishing }
        val articles = user().getAsJsonArray("bookings")[0].asJsonObject.getAsJsonArray("articles")
        assertEquals("2 personen", articles.last().asJsonObject.getAsJsonArray("values")[0].asString)
    }
}
