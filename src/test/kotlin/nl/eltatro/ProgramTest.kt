/*
 * Drives the animation program feature through the dashboard under Robolectric with the fake
 * backend: the day list with its age and week filters, the detail screen, free and paid
 * registration, and the payment return link. The dashboard controller is kept in a field, so
 * helpers can find views on whichever screen is current. days() is the outer list with one row per
 * day, and programs(day) is the inner list of that day's row. Registration goes from detail to the
 * register activity to RegisterCompleteScreen, with next and back moving between activity
 * controllers, after which the backend state is checked.
 */
package nl.eltatro

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import nl.eltatro.core.controller.more.program.RegisterCompleteScreen
import nl.eltatro.core.helper.CoreDataStorage
import nl.eltatro.core.model.AnimationProgramResponse
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.net.HttpURLConnection
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class ProgramTest {
    @get:Rule val backend = Backend()

    /**
     * Each test must assign this, through startApp, before any view helper runs.
     */
    private lateinit var dashboard: ActivityController<Activity>
    private fun <T : View> view(id: Int): T = dashboard.get().findViewById(id)
    private fun days(): RecyclerView = view(R.id.program_list)
    /**
     * Both lists share the program_list id; searching from the day row reaches only the nested
     * list inside that row.
     */
    private fun programs(day: Int): RecyclerView = days().row(day).findViewById(R.id.program_list)

    private fun openProgram() {
        dashboard = startApp()
        // Drawer entry 0 opens the program day list.
        drawerEntry(dashboard.get(), 0)
    }

    /** The program's detail, then its register screen. */
    private fun register(day: Int, program: Int): ActivityController<Activity> {
        // Tapping the program row opens its detail; the register button there starts the register
        // activity, which next returns as a controller.
        programs(day).row(program).click()
        view<Button>(R.id.register_btn).click()
        return next(dashboard)
    }

    private fun fill(register: Activity, persons: String) {
        // The person count is typed first because the rows in names_list follow from it; the loop
        // then fills whatever rows that count produced.
        register.findViewById<EditText>(R.id.person_count).type(persons)
        val names = register.findViewById<LinearLayout>(R.id.names_list)
        for (i in 0 until names.childCount) {
            names.getChildAt(i).findViewById<EditText>(R.id.name1).setText("Kind $i")
            names.getChildAt(i).findViewById<EditText>(R.id.last_name).setText("Jansen")
        }
        register.findViewById<EditText>(R.id.phone).setText("0612345678")
        register.findViewById<EditText>(R.id.email).setText("gast@example.org")
        register.findViewById<EditText>(R.id.camp_name).setText("Kamp A")
        register.findViewById<Button>(R.id.register_btn).click()
    }

    @Test
    fun programDaysAgeAndWeekFiltersAndDetail() {
        dashboard = startApp()
        // Nothing stored, as when Android brings the app back: the screen fetches the program itself
        CoreDataStorage.animationProgram = AnimationProgramResponse()
        drawerEntry(dashboard.get(), 0)
        idleUntil { days().adapter != null }
        // The unfiltered data has five days, and the first day has two programs.
        assertEquals(5, days().adapter!!.itemCount)
        assertEquals(listOf("Knutselen", "Kanotocht"), programs(0).texts(R.id.program_title))

        view<Button>(R.id.age_btn).click()
        // The age dialog lists the backend's age groups plus a final No filter entry; choosing the
        // first keeps one program on day 0.
        assertEquals(listOf("4 - 12 jaar", "Volwassenen", "No filter"), dialogItems())
        choose(0)
        idleUntil { programs(0).adapter!!.itemCount == 1 }
        // A day with no program left by the age filter stays in the list and shows its
        // placeholder.
        assertEquals(View.VISIBLE, days().row(1).findViewById<View>(R.id.placeholder).visibility)

        view<Button>(R.id.week_btn).click()
        choose(1)
        // The week filter, unlike the age filter, changes the day list itself, down to two days,
        // and puts the week number on the button.
        idleUntil { days().adapter!!.itemCount == 2 }
        assertEquals("Week 53", view<Button>(R.id.week_btn).text.toString())
        assertEquals(listOf("Disco"), programs(0).texts(R.id.program_title))

        programs(0).row(0).click()
        assertEquals(R.id.programDetail, destination())
        // The detail shows the time range, location and age group, and shows the register button
        // for this program.
        assertEquals("19:00 - 20:00", view<TextView>(R.id.time).text.toString())
        assertEquals("Animatiezaal", view<TextView>(R.id.location).text.toString())
        assertEquals("4 - 12 jaar", view<TextView>(R.id.age).text.toString())
        assertEquals(View.VISIBLE, view<Button>(R.id.register_btn).visibility)

        // Leaving while the chosen week loads
        navigateBack()
        // A week is chosen and the screen is popped at once, with transactions executed, so the
        // backend answer arrives after the program screen is gone.
        view<Button>(R.id.week_btn).click()
        val loaded = CoreDataStorage.animationProgram
        shadowOf(latestDialog()).clickOnItem(0)
        nl.eltatro.core.helper.navController.popBackStack()
        screens(dashboard.get()).executePendingTransactions()
        // The identity check waits until the late response has replaced the stored program; idle
        // then flushes any work it queued, and the app must still be on the home screen.
        idleUntil { CoreDataStorage.animationProgram !== loaded }
        idle()
        assertEquals(R.id.homeScreen, destination())
    }

    @Test
    fun recreatheekSourceUsesItsOwnLayouts() {
        dashboard = startApp()
        // With the Recreatheek source the row layout differs: the start time sits in textView14,
        // while the detail still shows the full range.
        nl.eltatro.core.helper.CoreDataStorage.homeResponse.animationSource = "Recreatheek"
        drawerEntry(dashboard.get(), 0)
        val row = programs(0).row(0)
        assertEquals("10:00", row.findViewById<TextView>(R.id.textView14).text.toString())
        row.click()
        assertEquals("10:00 - 11:00", view<TextView>(R.id.time).text.toString())
    }

    @Test
    fun freeRegistrationEndsCompleteAndCanBeChanged() {
        openProgram()
        // The first program of day 0 is a free one.
        val register = register(0, 0)
        val count = register.get().findViewById<EditText>(R.id.person_count)
        count.type("5")
        // Five persons exceeds this program's limit: the field is cleared and a dialog names the
        // maximum of 4.
        assertEquals("", count.text.toString())
        assertTrue((shadowOf(latestDialog()).message).contains("4"))
        fill(register.get(), "2")

        // A free registration goes straight to RegisterCompleteScreen, with no payment step.
        val complete = next(register)
        assertEquals(RegisterCompleteScreen::class.java, complete.get().javaClass)
        complete.get().findViewById<Button>(R.id.update_btn).click()
        assertEquals(Activity.RESULT_OK, shadowOf(complete.get()).resultCode)
        // The RESULT_OK is passed back through both activities, after which the detail offers to
        // change the registration.
        back(register, complete)
        back(dashboard, register)
        assertEquals("Change registration", view<Button>(R.id.register_btn).text.toString())
        // The backend stored one registration with both persons.
        val registration = backend.state().getAsJsonArray("registrations")[0].asJsonObject
        assertEquals(2, registration.getAsJsonArray("persons").size())

        view<Button>(R.id.register_btn).click()
        val again = next(dashboard).get()
        // Reopening the register screen fills the count and the names from the stored
        // registration.
        assertEquals("2", again.findViewById<EditText>(R.id.person_count).text.toString())
        val names = again.findViewById<LinearLayout>(R.id.names_list)
        assertEquals("Kind 1", names.getChildAt(1).findViewById<EditText>(R.id.name1).text.toString())
    }

    @Test
    fun personCountRulesAndSpotsLeft() {
        openProgram()
        val disco = register(3, 0).get()
        // On this program the person field caps input at 30 and builds 30 name rows.
        disco.findViewById<EditText>(R.id.person_count).type("31")
        assertEquals("30", disco.findViewById<EditText>(R.id.person_count).text.toString())
        assertEquals(30, disco.findViewById<LinearLayout>(R.id.names_list).childCount)
        fill(disco, "1")
        // Even one person is refused with the full message, so the 30 cap on the field is separate
        // from the places still open.
        assertSnackbar("This activity is full", disco)

        // After restarting the dashboard and going back to the day list, the program on day 2 has
        // two places, so three persons are refused.
        dashboard.restart().start().resume()
        navigateBack()
        val few = register(2, 0).get()
        fill(few, "3")
        assertSnackbar("Only 2 places left", few)
    }

    private fun navigateBack() {
        // Pops the navigation back stack, and idling lets the previous screen be rebuilt before
        // the next view lookup.
        nl.eltatro.core.helper.navController.popBackStack()
        idle()
    }

    @Test
    fun paidRegistrationChecksThePayment() {
        openProgram()
        // The second program of day 0 is paid.
        val register = register(0, 1)
        fill(register.get(), "2")
        var browser: Intent? = null
        // The browser intent is started only after the registration reaches the backend, so the
        // test waits for it.
        idleUntil { browser = shadowOf(register.get()).nextStartedActivity; browser != null }
        assertEquals(Intent.ACTION_VIEW, browser!!.action)

        // The browser pays, and the payment provider sends it back to the app
        val checkout = URL(browser!!.dataString).openConnection() as HttpURLConnection
        // Redirects are turned off so the Location header, the link the app is sent back with, can
        // be read instead of followed.
        checkout.instanceFollowRedirects = false
        val paymentReturn = Intent(Intent.ACTION_VIEW, Uri.parse(checkout.getHeaderField("Location")))
        // Resolving through the package manager checks that the app's own intent filter routes the
        // link to RegisterCompleteScreen.
        val target = RuntimeEnvironment.getApplication().packageManager.resolveActivity(paymentReturn, 0)!!
        assertEquals(RegisterCompleteScreen::class.java.name, target.activityInfo.name)
        val complete = launch(paymentReturn.setClassName(target.activityInfo.packageName, target.activityInfo.name))
        // The button is wired only after the screen's payment check finishes, so the test waits
        // for a click listener.
        idleUntil { complete.get().findViewById<Button>(R.id.update_btn).hasOnClickListeners() }
        complete.get().findViewById<Button>(R.id.update_btn).click()
        assertEquals(Activity.RESULT_OK, shadowOf(complete.get()).resultCode)

        // The register screen gets RESULT_CANCELED for the browser request, yet the detail later
        // reports the registration as paid, so the paid state comes from the backend and not from
        // this result.
        shadowOf(register.get()).receiveResult(browser, Activity.RESULT_CANCELED, null)
        back(dashboard, register)
        view<Button>(R.id.register_btn).click()
        assertEquals("This registration has been paid", shadowOf(latestDialog()).message)

        // The payment returns after Android ended the app meanwhile: nothing is pending any more
        CoreDataStorage.pendingRegistration = null
        // Without a pending registration the complete screen's button simply finishes the
        // activity.
        val restarted = launch(paymentReturn)
        restarted.get().findViewById<Button>(R.id.update_btn).click()
        assertTrue(restarted.get().isFinishing)
    }
}
