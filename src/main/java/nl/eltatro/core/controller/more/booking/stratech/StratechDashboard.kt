/*
 * A fragment that shows a list of bookings and a form for editing the current user's profile. When
 * the view is created, it fills the list and the form from CoreDataStorage. If bookings or user
 * data are missing there, it first fetches them through CoreApi and builds that part in the
 * callback. Saving checks the required fields, turns the displayed title and country back into
 * their map keys, sends a new Profile through CoreApi.updateProfile, and shows a snackbar. Both
 * setup methods can run from asynchronous callbacks, so each one first returns if the fragment is
 * no longer added.
 */
package nl.eltatro.core.controller.more.booking.stratech

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import nl.eltatro.R
import nl.eltatro.core.api.CoreApi
import nl.eltatro.core.helper.CoreDataStorage
import nl.eltatro.core.helper.TEMPLATE1
import nl.eltatro.core.helper.TEMPLATE2
import nl.eltatro.core.model.Profile
import nl.alverex.controller.LanguageHelper
import nl.alverex.view.TranslatableButton
import nl.alverex.wemalibrary.ApplicationFragment
import nl.alverex.wemalibrary.DialogHelper
import nl.alverex.wemalibrary.SUCCESS
import nl.alverex.wemalibrary.globalContext
import nl.alverex.wemalibrary.isNotEmpty
import nl.alverex.wemalibrary.showSnackbar

class StratechDashboard : ApplicationFragment() {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The view is inflated with no parent, so the root's layout attributes are not resolved
        // against the container.
        return inflater.inflate(R.layout.stratech_dashboard, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val toolbar = requireView().findViewById<Toolbar>(R.id.toolbar)
        // The second argument is true only when TEMPLATE2 equals "template1".
        globalContext.setupToolbar(toolbar, TEMPLATE2 == "template1")
        globalContext.showBackButton()
        // The translated title is set on the activity's toolbar title view only when TEMPLATE1 is
        // not "template1".
        if (TEMPLATE1 != "template1") {
            val titleView = globalContext.findViewById<TextView>(R.id.toolbar_title)
            titleView.text = LanguageHelper.translations["stratech_dashboard_title"]
        }

        // The booking fetch and the user-data fetch are independent of each other. Each callback
        // builds only its own part of the screen.
        if (CoreDataStorage.bookingStratech.isEmpty()) {
            DialogHelper.showProgressDialog()
            CoreApi.getBookings {
                setupList()
            }
        } else {
            setupList()
        }

        if (CoreDataStorage.user == null) {
            DialogHelper.showProgressDialog()
            // Only this branch hides the progress dialog, and it does so before setupScreen runs.
            CoreApi.getUserData {
                DialogHelper.hideProgressDialog()
                setupScreen()
            }
        } else {
            setupScreen()
        }

    }

    private fun setupScreen() {
        // The getUserData callback can arrive after the user has left the screen.
        if(!isAdded)return
        val title = requireView().findViewById<EditText>(R.id.title)
        // The form shows the display value mapped from the profile's title key. If the key is not
        // in the map, get returns null, and setText(null) leaves the field empty.
        title.setText(CoreDataStorage.user!!.title[CoreDataStorage.user!!.profile.title])

        val initials = requireView().findViewById<EditText>(R.id.initials)
        initials.setText(CoreDataStorage.user!!.profile.initials)

        val firstName = requireView().findViewById<EditText>(R.id.first_name)
        firstName.setText(CoreDataStorage.user!!.profile.firstName)

        val lastName = requireView().findViewById<EditText>(R.id.lastname)
        lastName.setText(CoreDataStorage.user!!.profile.lastName)

        val lastNamePrefix = requireView().findViewById<EditText>(R.id.lastNamePrefix)
        lastNamePrefix.setText(CoreDataStorage.user!!.profile.lastNamePrefix)

        val street = requireView().findViewById<EditText>(R.id.street)
        street.setText(CoreDataStorage.user!!.profile.street)

        val city = requireView().findViewById<EditText>(R.id.city)
        city.setText(CoreDataStorage.user!!.profile.city)

        val houseNumber = requireView().findViewById<EditText>(R.id.houseNumber)
        houseNumber.setText(CoreDataStorage.user!!.profile.houseNumber)

        val postalCode = requireView().findViewById<EditText>(R.id.postalCode)
        postalCode.setText(CoreDataStorage.user!!.profile.postalCode)

        val phone = requireView().findViewById<EditText>(R.id.phone)
        phone.setText(CoreDataStorage.user!!.profile.phone)

        val mobile = requireView().findViewById<EditText>(R.id.mobile)
        mobile.setText(CoreDataStorage.user!!.profile.mobile)

        val country = requireView().findViewById<EditText>(R.id.country)
        // Country works like title: the profile keeps a key, and the form shows that key's value
        // from the user's country map.
        country.setText(CoreDataStorage.user!!.country[CoreDataStorage.user!!.profile.country])

        // The choice list holds the map's display values, not its keys. The save handler later
        // recovers the key by matching the field text against these values.
        requireView().findViewById<EditText>(R.id.title)
            .setOnClickListener {
                DialogHelper.showChoiceDialog(
                    CoreDataStorage.user!!.title.values.toMutableList(),
                    requireView().findViewById<EditText>(R.id.title)
                )
            }

        requireView().findViewById<EditText>(R.id.country)
            .setOnClickListener {
                DialogHelper.showChoiceDialog(
                    CoreDataStorage.user!!.country.values.toMutableList(),
                    requireView().findViewById<EditText>(R.id.country)
                )
            }


        // The click handler reads every value from the fields at click time, not from the values
        // loaded above, so the user's edits are what get saved.
        val buttonGeneralData = requireView().findViewById<TranslatableButton>(R.id.my_data_btn)
        buttonGeneralData.setOnClickListener {
            // The required fields are last name, initials, street, house number, postal code,
            // city, country and phone. The handler stops at the first one that fails the check and
            // sends no request. First name, prefix, title and mobile are not checked.
            if (!requireView().findViewById<EditText>(R.id.lastname).isNotEmpty()) return@setOnClickListener
            if (!requireView().findViewById<EditText>(R.id.initials).isNotEmpty()) return@setOnClickListener

            if (!requireView().findViewById<EditText>(R.id.street).isNotEmpty()) return@setOnClickListener
            if (!requireView().findViewById<EditText>(R.id.houseNumber).isNotEmpty()) return@setOnClickListener
            if (!requireView().findViewById<EditText>(R.id.postalCode).isNotEmpty()) return@setOnClickListener
            if (!requireView().findViewById<EditText>(R.id.city).isNotEmpty()) return@setOnClickListener

            if (!requireView().findViewById<EditText>(R.id.country).isNotEmpty()) return@setOnClickListener

            if (!requireView().findViewById<EditText>(R.id.phone).isNotEmpty()) return@setOnClickListener
            DialogHelper.showProgressDialog()

            // A new Profile is built from the field text rather than a change to the cached one.
            // Every field is sent, including the ones that were not checked.
            val profile = Profile().apply {
                this.firstName = requireView().findViewById<EditText>(R.id.first_name).text.toString()
                this.lastName = requireView().findViewById<EditText>(R.id.lastname).text.toString()
                this.lastNamePrefix = requireView().findViewById<EditText>(R.id.lastNamePrefix).text.toString()
                this.initials = requireView().findViewById<EditText>(R.id.initials).text.toString()
                // Title and country are shown by display value; store the matching key. A user
                // without a title keeps an empty one.
                this.title = CoreDataStorage.user!!.title.filter { it.value == requireView().findViewById<EditText>(R.id.title).text.toString() }.keys.firstOrNull() ?: ""

                this.street = requireView().findViewById<EditText>(R.id.street).text.toString()
                this.houseNumber = requireView().findViewById<EditText>(R.id.houseNumber).text.toString()
                this.postalCode = requireView().findViewById<EditText>(R.id.postalCode).text.toString()
                this.city = requireView().findViewById<EditText>(R.id.city).text.toString()
                // The text must exactly match one country value, or first() throws.
                this.country = CoreDataStorage.user!!.country.filter { it.value == requireView().findViewById<EditText>(R.id.country).text.toString() }.keys.first()

                this.phone = requireView().findViewById<EditText>(R.id.phone).text.toString()
                this.mobile = requireView().findViewById<EditText>(R.id.mobile).text.toString()
            }

            // This callback hides the dialog opened just before the request and shows the
            // translated success snackbar. Nothing here inspects the outcome of the request.
            CoreApi.updateProfile(profile) {
                DialogHelper.hideProgressDialog()
                showSnackbar(
                    LanguageHelper.translations["stratech_profile_updated_snackbar"].toString(),
                    SUCCESS)
            }
        }
    }

    private fun setupList() {
        if(!isAdded)return
        val list = requireView().findViewById<RecyclerView>(R.id.booking_list)
        // Each call attaches a new layout manager and a new adapter, so running this again
        // rebuilds the list from scratch.
        list.layoutManager = LinearLayoutManager(globalContext)
        list.adapter = StratechBookingAdapter()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // When a result comes back for request code 200 with non-null data, the form is reloaded
        // from CoreDataStorage.user. setOnClickListener replaces the earlier listeners, so
        // repeated calls do not stack handlers.
        if(requestCode == 200 && data != null){
            setupScreen()
        }
    }
}
