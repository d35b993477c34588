/*
 * Shows the current booking held in CoreDataStorage.bookingExperts. It lists guests, stay length,
 * dates and accommodation, and below that the booking's invoice items. It also opens
 * AddBookingScreen for another booking. Through navController it reaches the licence plate screen
 * and, in one app flavor, the add-extra screen. All views are wired once in onViewCreated.
 */
package nl.eltatro.core.controller.more.booking.bookingexpert

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import nl.eltatro.R
import nl.eltatro.core.helper.CoreDataStorage
import nl.eltatro.core.helper.LARGE
import nl.eltatro.core.helper.navController
import nl.eltatro.core.helper.TEMPLATE1
import nl.eltatro.core.helper.TEMPLATE2
import nl.eltatro.core.model.LocalBookingDetailItem
import nl.alverex.controller.LanguageHelper
import nl.alverex.view.TranslatableButton
import nl.alverex.view.TranslatableTextView
import nl.alverex.wemalibrary.ApplicationFragment
import nl.alverex.wemalibrary.fromHtml
import nl.alverex.wemalibrary.globalContext
import nl.alverex.wemalibrary.statusBarHeight

class BookingDashboard:ApplicationFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return layoutInflater.inflate(R.layout.booking_dashboard, null)
    }

    /**
     * Needs CoreDataStorage.bookingExperts to be non-null. Every !! below throws if it is
     * null.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The second setupToolbar argument is the result of comparing the literal "template1" with
        // TEMPLATE2; the title below is set only when TEMPLATE1 differs from that same literal.
        globalContext.setupToolbar(requireView().findViewById(R.id.toolbar), "template1" == TEMPLATE2)
        globalContext.showBackButton()

        if("template1" != TEMPLATE1) {
            globalContext.findViewById<TextView>(R.id.toolbar_title).text =
                LanguageHelper.getTranslations()["booking_dashboard_title"]
        }


        // The padding of statusBarHeight puts the button below the status bar; it opens
        // AddBookingScreen as a separate activity rather than as a navigation destination.
        requireView().findViewById<TranslatableTextView>(R.id.other_booking_btn).setPadding(0, statusBarHeight, 0, 0)
        requireView().findViewById<TranslatableTextView>(R.id.other_booking_btn).setOnClickListener {
            globalContext.startActivity(Intent(globalContext, AddBookingScreen::class.java))
        }

        //Setup list
        val reservationDetailItemList = listOf(LocalBookingDetailItem(R.drawable.user_ic,LanguageHelper.getTranslations()["booking_guest"].toString(),CoreDataStorage.bookingExperts!!.guests.fromHtml()),
            LocalBookingDetailItem(R.drawable.moon, LanguageHelper.getTranslations()["booking_duration"].toString(),"${CoreDataStorage.bookingExperts!!.days_total} ${LanguageHelper.getTranslations()["booking_duration_post_label"].toString()}"),
            LocalBookingDetailItem(R.drawable.agenda_ic,LanguageHelper.getTranslations()["booking_arrival"].toString(),CoreDataStorage.bookingExperts!!.date_of_arrival),
            LocalBookingDetailItem(R.drawable.agenda_ic, LanguageHelper.getTranslations()["booking_departure"].toString(),CoreDataStorage.bookingExperts!!.date_of_departure),
            LocalBookingDetailItem(R.drawable.house, LanguageHelper.getTranslations()["booking_accommodation"].toString(),CoreDataStorage.bookingExperts!!.accomodation))
        // The five rows above are, in order, guests (converted by fromHtml), stay length, arrival,
        // departure and accommodation. The length row joins days_total and the translated suffix
        // with a space, so 7 gives "7 " followed by the label.
        requireView().findViewById<RecyclerView>(R.id.info_list).layoutManager = LinearLayoutManager(globalContext)
        requireView().findViewById<RecyclerView>(R.id.info_list).adapter = ReservationDetailAdapter(reservationDetailItemList)

        requireView().findViewById<RecyclerView>(R.id.extra_list).layoutManager = LinearLayoutManager(globalContext)
        // The booking's invoice items are passed to ExtraAdapter as they are, without filtering.
        requireView().findViewById<RecyclerView>(R.id.extra_list).adapter = ExtraAdapter(CoreDataStorage.bookingExperts!!.invoice_item)

        requireView().findViewById<TranslatableButton>(R.id.licence_plate_btn).setOnClickListener {
            navController.navigate(R.id.action_bookingDashboard_to_licensePlateScreen)
        }

        // The add-extra button navigates only when the app_flavor string resource equals LARGE;
        // otherwise GONE removes it from the layout so it takes no space.
        if(getString(R.string.app_flavor) == LARGE) {
            requireView().findViewById<TranslatableButton>(R.id.extra_add_btn).setOnClickListener {
                navController.navigate(R.id.action_bookingDashboard_to_addExtraScreen)
            }
        } else {
            requireView().findViewById<TranslatableButton>(R.id.extra_add_btn).visibility = View.GONE
        }
    }
}
