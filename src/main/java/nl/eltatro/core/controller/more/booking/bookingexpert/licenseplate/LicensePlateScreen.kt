/*
 * Builds one editable license plate row per available parking spot and sends the filled-in plates
 * to the API on save. onViewCreated sets up the toolbar, then setupLicensePlates inflates the rows
 * into licence_plate_layout, prefilled from CoreDataStorage.bookingExperts. The save handler reads
 * the same rows back by index and calls CoreApi.sendLicensePlates. When the API call returns, it
 * hides the progress dialog, leaves the screen and shows a snackbar.
 */
package nl.eltatro.core.controller.more.booking.bookingexpert.licenseplate

import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import java.util.Locale

import nl.eltatro.R
import nl.eltatro.core.api.CoreApi
import nl.eltatro.core.helper.CoreDataStorage
import nl.eltatro.core.helper.TEMPLATE2
import nl.eltatro.core.helper.navController
import nl.alverex.controller.LanguageHelper
import nl.alverex.view.TranslatableButton
import nl.alverex.wemalibrary.ApplicationFragment
import nl.alverex.wemalibrary.DialogHelper
import nl.alverex.wemalibrary.SUCCESS
import nl.alverex.wemalibrary.globalContext
import nl.alverex.wemalibrary.showDelayedSnackbar

class LicensePlateScreen: ApplicationFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.booking_licence_plate_screen, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        globalContext.setupToolbar(view.findViewById(R.id.toolbar), TEMPLATE2 == "template1")
        globalContext.showBackButton()

        // This runs after onCreateView has returned, so the view lookups inside setupLicensePlates
        // find licence_plate_layout.
        setupLicensePlates()

        view.findViewById<TranslatableButton>(R.id.save_btn).setOnClickListener {
            // Save the license plates
            val licensePlates = arrayListOf<String>()

            // Rows are read in the order they were added, and empty fields are skipped. For
            // example, rows "AB.12", "" and "CD.34" send ["AB.12", "CD.34"], so a plate's position
            // in the list need not match its row number.
            for(i in 0 until view.findViewById<LinearLayout>(R.id.licence_plate_layout).childCount) {
                val plateItem = view.findViewById<LinearLayout>(R.id.licence_plate_layout).getChildAt(i)
                val licensePlateEditText = plateItem.findViewById<EditText>(R.id.license_plate_txt)
                if(licensePlateEditText.text.isNotEmpty()) {
                    licensePlates.add(plateItem.findViewById<EditText>(R.id.license_plate_txt).text.toString())
                }
            }

            DialogHelper.showProgressDialog()
            // The callback hides the progress dialog, pops this screen off the back stack and then
            // shows a delayed success snackbar.
            CoreApi.sendLicensePlates(licensePlates) {
                DialogHelper.hideProgressDialog()
                navController.popBackStack()
                showDelayedSnackbar(LanguageHelper.translations["license_plates_updated_snackbar"].toString(), SUCCESS)
            }
        }
    }

    private fun setupLicensePlates() {
        // The !! throws if bookingExperts has not been loaded. A count of zero adds no rows, so
        // saving sends an empty list.
        val countLicensePlates = CoreDataStorage.bookingExperts!!.available_parking_spots

        // Setup license plate placeholders
        for(i in 0 until countLicensePlates) {
            // The parent is passed so the row gets its layout params, but attachToRoot is false
            // because the row is configured first and added at the end of the loop.
            val plateView = layoutInflater.inflate(R.layout.license_plate_item, view?.findViewById<LinearLayout>(R.id.licence_plate_layout), false)
            plateView.findViewById<TextView>(R.id.license_plate_pre_label).text = "${LanguageHelper.translations["license_plate_pre_label"]} ${i + 1}"

            // A field is prefilled only when a stored plate exists at index i. Stored plates
            // beyond the spot count are not shown, so they are left out of the next save.
            if(CoreDataStorage.bookingExperts!!.license_plates.size > i) {
                plateView.findViewById<EditText>(R.id.license_plate_txt).setText(CoreDataStorage.bookingExperts!!.license_plates[i].uppercase(Locale.getDefault()))
            }

            // Force to use all uppercase
            plateView.findViewById<EditText>(R.id.license_plate_txt).filters = arrayOf<InputFilter>(InputFilter.AllCaps())

            // Catch spaces to dot
            plateView.findViewById<EditText>(R.id.license_plate_txt).addTextChangedListener(object: TextWatcher {
                override fun afterTextChanged(s: Editable?) {}
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                // A typed space is replaced by a dot and the text is uppercased, so "ab 12"
                // becomes "AB.12". The setText call fires this listener again, but the new text
                // has no space, so it stops. The cursor is then moved to the end.
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    if(s.toString().contains(" ")) {
                        plateView.findViewById<EditText>(R.id.license_plate_txt).setText(s.toString().uppercase(Locale.getDefault()).replace(" ", "."))
                        plateView.findViewById<EditText>(R.id.license_plate_txt).setSelection(plateView.findViewById<EditText>(R.id.license_plate_txt).text.length)
                    }
                }
            })

            // Set license plate country label
            when(CoreDataStorage.bookingExperts!!.profile.country_code) {
                "NL" -> {
                    // Only NL also colours the field background yellow. FR shows "F", and unlisted
                    // country codes hide the label.
                    plateView.findViewById<TextView>(R.id.language_txt).text = "NL"
                    plateView.findViewById<EditText>(R.id.license_plate_txt).setBackgroundColor(Color.parseColor("#FFD520"))
                }
                "BE" -> {plateView.findViewById<TextView>(R.id.language_txt).text = "BE"}
                "DE" -> {plateView.findViewById<TextView>(R.id.language_txt).text = "DE"}
                "FR" -> {plateView.findViewById<TextView>(R.id.language_txt).text = "F"}
                "DK" -> {plateView.findViewById<TextView>(R.id.language_txt).text = "DK"}
                else -> plateView.findViewById<TextView>(R.id.language_txt).visibility = View.GONE
            }

            // Rows are appended in index order, which is the order the save loop relies on.
            view?.findViewById<LinearLayout>(R.id.licence_plate_layout)?.addView(plateView)
        }
    }

}
