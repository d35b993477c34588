/*
 * A fragment where the user picks extras for the current booking and submits them. It takes the
 * available extras from CoreDataStorage.bookingExperts, clears any earlier selection and passes
 * the list to AddExtraAdapter, which changes checked and quantity on those same objects. The add
 * button joins the items already chosen with the checked extras and sends them through
 * CoreApi.bookExtras. When that call completes, the screen goes back.
 */
package nl.eltatro.core.controller.more.booking.bookingexpert.extra

import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager

import kotlinx.android.synthetic.main.booking_extra_screen.*

import nl.eltatro.R
import nl.eltatro.core.api.CoreApi
import nl.eltatro.core.helper.CoreDataStorage
import nl.eltatro.core.helper.TEMPLATE2
import nl.eltatro.core.helper.navController
import nl.eltatro.core.model.ExtraBookingItem
import nl.eltatro.core.model.ExtraItem
import nl.alverex.controller.LanguageHelper
import nl.alverex.wemalibrary.ApplicationFragment
import nl.alverex.wemalibrary.DialogHelper
import nl.alverex.wemalibrary.SUCCESS
import nl.alverex.wemalibrary.globalContext
import nl.alverex.wemalibrary.showDelayedSnackbar

class AddExtraScreen: ApplicationFragment() {
    var availableExtras: MutableList<ExtraItem> = mutableListOf()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.booking_extra_screen, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Init toolbar
        globalContext.setupToolbar(toolbar, "template1" == TEMPLATE2)
        globalContext.showBackButton()

        // Make available extra list
        var removeItems = CoreDataStorage.bookingExperts!!.available_extra.filter { it.checked }
        for (item in removeItems)
            item.checked = false
        availableExtras.addAll(CoreDataStorage.bookingExperts!!.available_extra)
        extra_list.layoutManager = LinearLayoutManager(globalContext)
        extra_list.adapter = AddExtraAdapter(availableExtras)

        add_extra_btn.setOnClickListener {
            // Add items to booking
            var items = mutableListOf<ExtraBookingItem>()
            // The items already chosen go first, then each checked extra is added as its
            // external_id with its quantity. The request therefore carries both.
            items.addAll(CoreDataStorage.bookingExperts!!.chosen_item)
            for(extra in availableExtras.filter { it.checked })
                items.add(ExtraBookingItem(extra.external_id, extra.quantity))

            DialogHelper.showProgressDialog()
            CoreApi.bookExtras(items) {
                // Going back and showing the success snackbar are posted through a Handler to run
                // 200 ms after the callback.
                Handler().postDelayed({
                    navController.popBackStack()
                    showDelayedSnackbar(LanguageHelper.translations["booking_extra_booking_success_snackbar"].toString(), SUCCESS)
                }, 200)
            }
        }
    }
}
