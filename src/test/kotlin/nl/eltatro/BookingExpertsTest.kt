package nl.eltatro

import android.app.Activity
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import nl.alverex.wemalibrary.DeviceProfileHelper
import nl.eltatro.core.controller.more.booking.bookingexpert.AddBookingScreen
import nl.eltatro.core.helper.CoreDataStorage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

@RunWith(RobolectricTestRunner::class)
class BookingExpertsTest {
    @get:Rule val backend = Backend()

    /**
     * Set by each test before view or list is used; both look up ids in the activity it holds.
     */
    private lateinit var dashboard: ActivityController<Activity>
    private fun <T : View> view(id: Int): T = dashboard.get().findViewById(id)
    private fun list(id: Int): RecyclerView = view(id)

    /** Links the reservation through the add booking screen, then opens "my booking". */
    private fun openBooking() {
        dashboard = startApp()
        // Position 3 is My booking. Before a reservation is linked it starts AddBookingScreen;
        // after linking, the same entry opens the booking dashboard inside the Dashboard.
        drawerEntry(dashboard.get(), 3)
        val add = next(dashboard)
        add.get().findViewById<EditText>(R.id.reservation_no).setText("BE-2001")
        add.get().findViewById<EditText>(R.id.zipcode).setText("1234 AB")
        add.get().findViewById<Button>(R.id.send_button).click()
        idleUntil { add.get().isFinishing }
        back(dashboard, add)
        drawerEntry(dashboard.get(), 3)
        idleUntil { destination() == R.id.bookingDashboard }
    }

    @Test
    fun addBookingChecksTheFieldsAndLinksTheReservation() {
        dashboard = startApp()
        drawerEntry(dashboard.get(), 3)
        val add = next(dashboard).get()
        assertEquals(AddBookingScreen::class.java, add.javaClass)
        add.findViewById<EditText>(R.id.reservation_no).setText("BE-2001")
        add.findViewById<Button>(R.id.send_button).click()
        // An empty zipcode is flagged on the field itself.
        assertEquals("Zorg dat u dit veld heeft ingevuld", add.findViewById<EditText>(R.id.zipcode).error)

        add.findViewById<EditText>(R.id.zipcode).setText("0000 XX")
        add.findViewById<Button>(R.id.send_button).click()
        // A zipcode that does not match the reservation gives a snackbar and keeps the screen
        // open.
        assertSnackbar("Reservering niet gevonden", add)
        assertFalse(add.isFinishing)

        // The lowercase form of the zipcode is accepted, so its case does not matter.
        add.findViewById<EditText>(R.id.zipcode).setText("1234 ab")
        add.findViewById<Button>(R.id.send_button).click()
        idleUntil { add.isFinishing }
        assertEquals("BE-2001", backend.state().getAsJsonObject("linked")[DeviceProfileHelper.getProfileId()].asString)
        assertSnackbar("Booking requested", add)
    }

    @Test
    fun bookingDashboardShowsTheStay() {
        openBooking()
        // The stay's values in the order the screen lists them; the guest counts share one row,
        // one line per group.
        assertEquals(listOf("2 volwassenen\n1 kind", "7 nights", "20-12-2026", "27-12-2026", "Chalet 12"), list(R.id.info_list).texts(R.id.value))
        assertEquals(listOf("Verblijf"), list(R.id.extra_list).texts(R.id.key))
    }

    @Test
    fun licencePlatesAreEditedAndSaved() {
        openBooking()
        view<Button>(R.id.licence_plate_btn).click()
        val plates = view<LinearLayout>(R.id.licence_plate_layout)
        // Two plates on file give two editable rows, each with its plate text and a country label.
        assertEquals(2, plates.childCount)
        assertEquals("AB-12-CD", plates.getChildAt(0).findViewById<EditText>(R.id.license_plate_txt).text.toString())
        assertEquals("NL", plates.getChildAt(0).findViewById<TextView>(R.id.language_txt).text.toString())
        val second = plates.getChildAt(1).findViewById<EditText>(R.id.license_plate_txt)
        second.setText("xy 99")
        // Typed text is reformatted as it is entered: letters are uppercased and the space becomes
        // a dot.
        assertEquals("XY.99", second.text.toString())

        view<Button>(R.id.save_btn).click()
        idleUntil { destination() == R.id.bookingDashboard }
        // Saving returns to the booking dashboard and updates the cached booking in
        // CoreDataStorage.
        assertEquals(listOf("AB-12-CD", "XY.99"), CoreDataStorage.bookingExperts!!.license_plates)
        assertSnackbar("Licence plates saved", dashboard.get())
    }

    @Test
    fun extrasToggleWithQuantitiesAndAreBooked() {
        openBooking()
        view<Button>(R.id.extra_add_btn).click()
        val extras = list(R.id.extra_list)
        assertEquals(listOf("€ 9,50 +", "€ 45,00 +", "€ 12,00 +"), extras.texts(R.id.value))
        // Only the first extra shows its info icon, and tapping it shows the description in a
        // dialog.
        assertEquals(listOf(View.VISIBLE, View.GONE, View.GONE), (0..2).map { extras.row(it).findViewById<ImageView>(R.id.info_ic).visibility })
        extras.row(0).findViewById<ImageView>(R.id.info_ic).click()
        assertEquals("Vers brood aan de deur", shadowOf(latestDialog()).message)

        extras.row(0).findViewById<TextView>(R.id.value).click()
        // Tapping the first price opens a quantity choice from 1 to 5; item 2 picks quantity 3,
        // which then prefixes the price.
        assertEquals(listOf("1", "2", "3", "4", "5"), dialogItems())
        choose(2)
        assertEquals("3x € 9,50 +", extras.row(0).findViewById<TextView>(R.id.value).text.toString())
        // The other rows toggle on tap: the second is chosen once, while the third is chosen and
        // then unchosen.
        extras.row(1).findViewById<TextView>(R.id.value).click()
        extras.row(2).findViewById<TextView>(R.id.value).click()
        extras.row(2).findViewById<TextView>(R.id.value).click()

        view<Button>(R.id.add_extra_btn).click()
        idleUntil { destination() == R.id.bookingDashboard }
        val chosen = backend.state().getAsJsonArray("reservations")[0].asJsonObject.getAsJsonArray("chosen_item")
        assertEquals("[{\"extra_id\":\"x1\",\"quantity\":3},{\"extra_id\":\"x2\",\"quantity\":1}]", chosen.toString())
        assertSnackbar("Extras booked", dashboard.get())
    }
}
