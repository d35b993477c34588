/*
 * Shows one booking's detail: the overview fields come straight from the Booking passed through
 * CoreDataStorage.passedIntentData, while members, payments, articles and extras are filled in
 * after CoreApi.getBookingDetail answers. onViewCreated fills the overview and wires the guest and
 * license plate buttons. Every onResume then refetches the detail and calls setupDetails, which
 * rebuilds both lists from the fresh DetailedBooking. The guest and extras screens receive that
 * DetailedBooking through passedIntentData.
 */
package nl.eltatro.core.controller.more.booking.stratech

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import nl.eltatro.R
import nl.eltatro.core.api.CoreApi
import nl.eltatro.core.controller.more.booking.stratech.extra.BookExtraScreen
import nl.eltatro.core.helper.CoreDataStorage
import nl.eltatro.core.helper.LARGE
import nl.eltatro.core.helper.TEMPLATE2
import nl.eltatro.core.model.Booking
import nl.eltatro.core.model.DetailedBooking
import nl.alverex.controller.LanguageHelper
import nl.alverex.view.TranslatableButton
import nl.alverex.view.TranslatableTextView
import nl.alverex.wemalibrary.ApplicationFragment
import nl.alverex.wemalibrary.DialogHelper
import nl.alverex.wemalibrary.globalContext

class StratechBookingDetail : ApplicationFragment() {

    lateinit var overviewBooking: Booking
    /**
     * Starts as an empty DetailedBooking() and is replaced by each fetch, so the guest button
     * passes this empty object if it is tapped before the first answer arrives.
     */
    var detailedBooking = DetailedBooking()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        return inflater.inflate(R.layout.stratech_booking_detail_screen, null)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The booking is taken only once, so a rebuilt view keeps the first booking even after the
        // buttons below have overwritten passedIntentData with a DetailedBooking, which may no
        // longer be a Booking.
        if (!this::overviewBooking.isInitialized) {
            overviewBooking = CoreDataStorage.passedIntentData as Booking

        }
        requireView().findViewById<TextView>(R.id.accomodation).text =
            overviewBooking.accomodation
        requireView().findViewById<TextView>(R.id.date).text =
            overviewBooking.stay_from
        requireView().findViewById<TextView>(R.id.away).text =
            overviewBooking.stay_till

        requireView().findViewById<TextView>(R.id.accomodation_two).text =
            overviewBooking.accomodation


        globalContext.setupToolbar(
            requireView().findViewById<Toolbar>(R.id.toolbar),
            "template1" == TEMPLATE2
        )

        requireView().findViewById<TranslatableTextView>(R.id.content_block_title).text =
            "#" + overviewBooking.reservation_id
        globalContext.showBackButton()

        requireView().findViewById<TranslatableButton>(R.id.my_data_btn).setOnClickListener {
            CoreDataStorage.passedIntentData = detailedBooking
            startActivity(Intent(globalContext, GuestListScreen::class.java))
        }

        requireView().findViewById<TranslatableButton>(R.id.license_plate_btn)
            .setOnClickListener {
                // Request code 200 identifies this launch when the license plate screen returns a
                // result.
                startActivityForResult(
                    Intent(
                        globalContext,
                        LicensePlateScreen::class.java
                    ), 200
                )
            }


    }

    private fun setupDetails() {
        // Stops if the fragment has been removed by the time the detail callback calls this, since
        // requireView would then throw.
        if (!isAdded) return

        requireView().findViewById<RecyclerView>(R.id.order_list).apply {
            layoutManager = LinearLayoutManager(globalContext)
            adapter = OrderAdapter(detailedBooking.payment)
        }

        // For example, three members give '3 ' followed by the translated persons label, and the
        // names line below reads 'first last, first last, first last'.
        requireView().findViewById<TextView>(R.id.person_count).text =
            detailedBooking.members.size.toString() + " " + LanguageHelper.translations["stratech_detail_persons_label"]

        requireView().findViewById<TextView>(R.id.people).text =
            detailedBooking.members.map { it.first_name + " " + it.last_name }.joinToString(", ")
        requireView().findViewById<RecyclerView>(R.id.article_list).apply {
            layoutManager = LinearLayoutManager(globalContext)
            adapter = ArticleAdapter(detailedBooking.articles)
        }
        // Runs once the details are fetched, so it sees the booking's article options.
        if (getString(R.string.app_flavor) == LARGE) {
            // The extras button is wired only for the LARGE flavor with at least one article
            // option; in every other case it is hidden.
            if (detailedBooking.article_options.isNotEmpty()) {
                requireView().findViewById<TranslatableButton>(R.id.extra_btn)
                    .setOnClickListener {
                        CoreDataStorage.passedIntentData = detailedBooking
                        startActivity(Intent(globalContext, BookExtraScreen::class.java))
                    }
            } else {
                requireView().findViewById<TranslatableButton>(R.id.extra_btn).visibility =
                    View.GONE
            }
        } else {
            requireView().findViewById<TranslatableButton>(R.id.extra_btn).visibility =
                View.GONE
        }
    }

    override fun onResume() {
        super.onResume()
        DialogHelper.showProgressDialog()
        // Runs on every resume, so the detail is fetched again after returning from the screens
        // opened here; overviewBooking is already set because onViewCreated runs before onResume.
        CoreApi.getBookingDetail(overviewBooking.request_id) { detailedBooking ->
            this.detailedBooking = detailedBooking
            DialogHelper.hideProgressDialog()
            setupDetails()
        }
    }
}
