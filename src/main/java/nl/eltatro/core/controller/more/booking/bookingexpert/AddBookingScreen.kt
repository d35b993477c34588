/*
 * Collects a reservation number and a zip code and sends them with CoreApi.requestBooking; in the
 * success callback it shows a translated success snackbar and closes the screen.
 */
package nl.eltatro.core.controller.more.booking.bookingexpert

import android.os.Bundle
import android.widget.EditText
import nl.eltatro.R
import nl.eltatro.core.api.CoreApi
import nl.alverex.controller.LanguageHelper
import nl.alverex.view.TranslatableButton
import nl.alverex.view.TranslatableTextView
import nl.alverex.wemalibrary.ApplicationActivity
import nl.alverex.wemalibrary.DialogHelper
import nl.alverex.wemalibrary.SUCCESS
import nl.alverex.wemalibrary.statusBarHeight
import nl.alverex.wemalibrary.isNotEmpty
import nl.alverex.wemalibrary.showDelayedSnackbar

class AddBookingScreen:ApplicationActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.booking_experts_add_screen)

        // The top padding of statusBarHeight keeps this header text below the status bar; tapping
        // it closes the activity.
        findViewById<TranslatableTextView>(R.id.textView5).setPadding(0, statusBarHeight, 0, 0)
        findViewById<TranslatableTextView>(R.id.textView5).setOnClickListener {
            finish()
        }

        findViewById<TranslatableButton>(R.id.send_button).setOnClickListener {
            // Both fields must be non-empty; if either is empty, the tap does nothing and shows no
            // dialog or message.
            if(findViewById<EditText>(R.id.reservation_no).isNotEmpty()) {
                if (findViewById<EditText>(R.id.zipcode).isNotEmpty()) {
                    // The progress dialog appears before the request; the callback passed as the
                    // last argument is the only code here that runs after the request.
                    DialogHelper.showProgressDialog()
                    CoreApi.requestBooking(findViewById<EditText>(R.id.reservation_no).text.toString(), findViewById<EditText>(R.id.zipcode).text.toString(), {
                        showDelayedSnackbar(LanguageHelper.getTranslations()["booking_request_snackbar"].toString(), SUCCESS)
                        finish()
                    })
                }
            }
        }
    }
}
