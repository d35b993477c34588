/*
 * Lists a booking's article options and, on save, sends the options the user picked to the booking
 * API, then closes with a confirmation snackbar. The booking is read from
 * CoreDataStorage.passedIntentData, so a DetailedBooking must be stored there before this screen
 * starts. Its article_options list is handed to ExtraAdapter, which writes each choice into those
 * same option objects. The save handler later reads their selectedValue fields.
 */
package nl.eltatro.core.controller.more.booking.stratech.extra

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import nl.eltatro.R
import nl.eltatro.core.api.CoreApi
import nl.eltatro.core.helper.CoreDataStorage
import nl.eltatro.core.helper.TEMPLATE2
import nl.eltatro.core.model.BookExtras
import nl.eltatro.core.model.DetailedBooking
import nl.alverex.controller.LanguageHelper
import nl.alverex.view.TranslatableButton
import nl.alverex.wemalibrary.ApplicationActivity
import nl.alverex.wemalibrary.DialogHelper
import nl.alverex.wemalibrary.SUCCESS
import nl.alverex.wemalibrary.globalContext
import nl.alverex.wemalibrary.showDelayedSnackbar

class BookExtraScreen : ApplicationActivity() {

    lateinit var booking: DetailedBooking

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Connect to the used .xml file for this screen
        setContentView(R.layout.stratech_booking_extra_screen)

        globalContext.setupToolbar(findViewById(R.id.toolbar), TEMPLATE2.equals("template1"))
        globalContext.setTitle("")
        globalContext.showBackButton()

        // The cast fails at runtime if the stored data is missing or is not a DetailedBooking.
        this.booking = CoreDataStorage.passedIntentData as DetailedBooking

        findViewById<RecyclerView>(R.id.extra_list).setLayoutManager(LinearLayoutManager(globalContext))
        findViewById<RecyclerView>(R.id.extra_list).setAdapter(ExtraAdapter(booking.article_options))

        findViewById<TranslatableButton>(R.id.save_btn).setOnClickListener {
            DialogHelper.showProgressDialog()
            var list = ArrayList<BookExtras>()
            // Options left unpicked are skipped. Each entry pairs the option id with the index of
            // the chosen value in its values list, not the value text: picking the second entry
            // sends 1.
            booking.article_options.filter { it.selectedValue != null }.forEach {
                list.add(BookExtras(it.id.toInt(), it.selectedValue!!))
            }
            // When the call completes, the progress dialog is hidden, this screen is finished and
            // the translated confirmation is shown as a delayed success snackbar.
            CoreApi.bookExtrasForStratech(list, booking.booking.request_id) {
                DialogHelper.hideProgressDialog()

                finish()
                showDelayedSnackbar(LanguageHelper.translations["stratech_book_extras_confirm_snackbar"].toString(), SUCCESS)
            }
        }

    }
}
