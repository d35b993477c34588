/*
 * Lets the signed-in user view and edit up to two vehicle licence plates and send them to the
 * server. onCreate sets up the toolbar for the active template and copies the user's vehicles into
 * licencePlates. It then styles both plate inputs through setupLicensePlateLayouts and pre-fills
 * them from the list. On save, each non-empty field overwrites or appends a Vehicle, and the whole
 * list goes to CoreApi.sendVehicles. On success the screen shows a snackbar, returns result 200
 * and closes.
 */
package nl.eltatro.core.controller.more.booking.stratech

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import java.util.Locale

import nl.eltatro.R
import nl.eltatro.core.api.CoreApi
import nl.eltatro.core.helper.CoreDataStorage
import nl.eltatro.core.helper.TEMPLATE2
import nl.eltatro.core.model.Vehicle
import nl.alverex.controller.LanguageHelper
import nl.alverex.view.TranslatableButton
import nl.alverex.wemalibrary.ApplicationActivity
import nl.alverex.wemalibrary.DialogHelper
import nl.alverex.wemalibrary.SUCCESS
import nl.alverex.wemalibrary.globalContext
import nl.alverex.wemalibrary.showDelayedSnackbar

class LicensePlateScreen : ApplicationActivity() {

    /**
     * New list built from the user's vehicles in onCreate: index 0 backs the first input and index
     * 1 the second, and any further vehicles are sent back unchanged. The elements are the same
     * Vehicle objects as in CoreDataStorage.user, so a save changes their plates even before the
     * request answers.
     */
    lateinit var licencePlates: MutableList<Vehicle>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.stratech_licence_plate_screen)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        // Only "template1" passes true to setupToolbar; every other template value passes false.
        if (TEMPLATE2 == "template1") {
            globalContext.setupToolbar(toolbar, true)
        } else {
            globalContext.setupToolbar(toolbar, false)
        }

        // The activity title is cleared so that only the translated plate title below is shown, in
        // toolbar_title for template1 and as the Toolbar title otherwise.
        globalContext.setTitle("")
        if (TEMPLATE2 == "template1") {
            // TEMPLATE 1
            findViewById<TextView>(R.id.toolbar_title).text = LanguageHelper.translations["stratech_license_plate_title"].toString()
        } else {
            // TEMPLATE 2
            toolbar.title = LanguageHelper.translations["stratech_license_plate_title"].toString()
        }

        globalContext.showBackButton()

        // Needs a user in CoreDataStorage; the !! throws if there is none.
        licencePlates = CoreDataStorage.user!!.vehicles.toMutableList()

        setupLicensePlateLayouts()

        // Runs after setupLicensePlateLayouts, so these setText calls already pass through the
        // watchers and a stored "AB 12 CD" shows as "AB.12.CD". With one vehicle only the first
        // field is filled.
        if (licencePlates.isNotEmpty()) {
            findViewById<View>(R.id.first_license_plate).findViewById<EditText>(R.id.license_plate_txt).setText(licencePlates[0].licence_plate)
            if (licencePlates.size >= 2) {
                findViewById<View>(R.id.second_license_plate).findViewById<EditText>(R.id.license_plate_txt).setText(licencePlates[1].licence_plate)
            }
        }

            findViewById<TranslatableButton>(R.id.save_btn).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // An empty field leaves its vehicle untouched, so clearing a field never
                    // removes a plate. Dots are turned back into spaces, e.g. "AB.12.CD" is stored
                    // as "AB 12 CD".
                    if (findViewById<View>(R.id.first_license_plate).findViewById<EditText>(R.id.license_plate_txt).text.length > 0) {
                        if (licencePlates.isNotEmpty()) {
                            licencePlates[0].licence_plate = findViewById<View>(R.id.first_license_plate).findViewById<EditText>(R.id.license_plate_txt)
                                .text.toString().replace(".", " ")
                        } else {
                            licencePlates.add(Vehicle(null, findViewById<View>(R.id.first_license_plate).findViewById<EditText>(R.id.license_plate_txt).text.toString().replace(".", " ")))
                        }
                    }

                    if (findViewById<View>(R.id.second_license_plate).findViewById<EditText>(R.id.license_plate_txt).text.length > 0) {
                        // With no stored vehicles, an empty first field and a filled second field,
                        // the second plate is appended at index 0 and so becomes the first
                        // vehicle.
                        if (licencePlates.size >= 2) {
                            licencePlates[1].licence_plate = findViewById<View>(R.id.second_license_plate).findViewById<EditText>(R.id.license_plate_txt)
                                .text.toString().replace(".", " ")
                        } else {
                            licencePlates.add(Vehicle(null, findViewById<View>(R.id.second_license_plate).findViewById<EditText>(R.id.license_plate_txt).text.toString().replace(".", " ")))
                        }
                    }

                    // With no stored vehicles and both fields empty there is nothing to send, so
                    // the screen closes without a request or result.
                    if (licencePlates.isNotEmpty()) {
                        DialogHelper.showProgressDialog()
                        CoreApi.sendVehicles(
                            licencePlates,
                            {
                                showDelayedSnackbar(LanguageHelper.translations["stratech_license_plate_snackbar"].toString(), SUCCESS)
                                // Result code 200 with an empty Intent tells the calling screen
                                // that the plates were saved.
                                setResult(200, Intent())
                                finish()
                            }
                        )
                    } else {
                        finish()
                    }
                }
            })

    }

    /**
     * Both plate rows are included layouts that share child ids, so every lookup goes through the
     * row view first. Each row gets a numbered label ("<label> 1", "<label> 2") and a country code
     * from the profile country. Each plate field gets an all-caps filter and a space-to-dot
     * watcher.
     */
    private fun setupLicensePlateLayouts() {
        findViewById<View>(R.id.first_license_plate).findViewById<TextView>(R.id.license_plate_pre_label).text = "${LanguageHelper.translations["license_plate_pre_label"]} 1"
        findViewById<View>(R.id.second_license_plate).findViewById<TextView>(R.id.license_plate_pre_label).text = "${LanguageHelper.translations["license_plate_pre_label"]} 2"

        // Country "1" also colours both plate fields yellow; "2", "3", "8" and "7" only set the
        // code; any other value hides the code label in both rows.
        when (CoreDataStorage.user!!.profile.country) {
            "1" -> {
                // Nederland - NL
                findViewById<View>(R.id.first_license_plate).findViewById<TextView>(R.id.language_txt).text = "NL"
                findViewById<View>(R.id.first_license_plate).findViewById<EditText>(R.id.license_plate_txt).setBackgroundColor(Color.parseColor("#FFD520"))
                findViewById<View>(R.id.second_license_plate).findViewById<TextView>(R.id.language_txt).text = "NL"
                findViewById<View>(R.id.second_license_plate).findViewById<EditText>(R.id.license_plate_txt).setBackgroundColor(Color.parseColor("#FFD520"))
            }
            "2" -> {
                // Duitsland - DE
                findViewById<View>(R.id.first_license_plate).findViewById<TextView>(R.id.language_txt).text = "DE"
                findViewById<View>(R.id.second_license_plate).findViewById<TextView>(R.id.language_txt).text = "DE"
            }
            "3" -> {
                // Belgie - BE
                findViewById<View>(R.id.first_license_plate).findViewById<TextView>(R.id.language_txt).text = "BE"
                findViewById<View>(R.id.second_license_plate).findViewById<TextView>(R.id.language_txt).text = "BE"
            }
            "8" -> {
                // Denemarken - DK
                findViewById<View>(R.id.first_license_plate).findViewById<TextView>(R.id.language_txt).text = "DK"
                findViewById<View>(R.id.second_license_plate).findViewById<TextView>(R.id.language_txt).text = "DK"
            }
            "7" -> {
                // Frankrijk - F
                findViewById<View>(R.id.first_license_plate).findViewById<TextView>(R.id.language_txt).text = "F"
                findViewById<View>(R.id.second_license_plate).findViewById<TextView>(R.id.language_txt).text = "F"
            }
            else -> {
                findViewById<View>(R.id.first_license_plate).findViewById<TextView>(R.id.language_txt).visibility = View.GONE
                findViewById<View>(R.id.second_license_plate).findViewById<TextView>(R.id.language_txt).visibility = View.GONE
            }
        }

        // Spaces typed in a plate are shown as dots; they become spaces again on save
        findViewById<View>(R.id.first_license_plate).findViewById<EditText>(R.id.license_plate_txt).filters = arrayOf<InputFilter>(InputFilter.AllCaps())
        // Only afterTextChanged and beforeTextChanged are empty; the work happens in
        // onTextChanged.
        findViewById<View>(R.id.first_license_plate).findViewById<EditText>(R.id.license_plate_txt).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Any space makes the whole text be rewritten with dots, e.g. "AB 12" becomes
                // "AB.12". That setText fires this method again, but the new text holds no space,
                // so it stops after one extra pass. The cursor is then put at the end so typing
                // continues there, even after an edit in the middle.
                if (s.toString().contains(" ")) {
                    findViewById<View>(R.id.first_license_plate).findViewById<EditText>(R.id.license_plate_txt).setText(s.toString().uppercase(Locale.getDefault()).replace(" ", "."))
                    findViewById<View>(R.id.first_license_plate).findViewById<EditText>(R.id.license_plate_txt).setSelection(findViewById<View>(R.id.first_license_plate).findViewById<EditText>(R.id.license_plate_txt).text.length)
                }
            }
        })

        // Same setup as the first field, bound to the second row so each watcher rewrites only its
        // own field.
        findViewById<View>(R.id.second_license_plate).findViewById<EditText>(R.id.license_plate_txt).filters = arrayOf<InputFilter>(InputFilter.AllCaps())
        findViewById<View>(R.id.second_license_plate).findViewById<EditText>(R.id.license_plate_txt).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Same space-to-dot rewrite and cursor move as the first field, applied to the
                // second plate.
                if (s.toString().contains(" ")) {
                    findViewById<View>(R.id.second_license_plate).findViewById<EditText>(R.id.license_plate_txt).setText(s.toString().uppercase(Locale.getDefault()).replace(" ", "."))
                    findViewById<View>(R.id.second_license_plate).findViewById<EditText>(R.id.license_plate_txt).setSelection(findViewById<View>(R.id.second_license_plate).findViewById<EditText>(R.id.license_plate_txt).text.length)
                }
            }
        })
    }

}
