/*
 * Opening-times screen with a translated toolbar title, a horizontal strip of days and a vertical
 * list of facilities for the chosen day. onViewCreated builds the day strip with DayAdapter,
 * passing this fragment so taps come back through selectDay. The first day is then shown, or a
 * placeholder if there are no opening times.
 */
package nl.eltatro.core.controller.openingtime

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import nl.eltatro.R
import nl.eltatro.core.helper.CoreDataStorage
import nl.eltatro.core.model.OpeningTimeDay
import nl.alverex.controller.LanguageHelper
import nl.alverex.view.TranslatableTextView
import nl.alverex.wemalibrary.ApplicationFragment
import nl.alverex.wemalibrary.globalContext

class OpeningTimeOverview: ApplicationFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.openingtime_overview, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        globalContext.setupToolbar(requireView().findViewById<Toolbar>(R.id.toolbar), true)
        requireView().findViewById<TextView>(R.id.toolbar_title).text = LanguageHelper.translations["opening_time_title"]

        requireView().findViewById<RecyclerView>(R.id.day_list).layoutManager = LinearLayoutManager(globalContext, LinearLayoutManager.HORIZONTAL, false)
        requireView().findViewById<RecyclerView>(R.id.day_list).adapter = DayAdapter(this)

        // When opening_times is empty, the facility list is never given an adapter and only the
        // placeholder is visible.
        if (!CoreDataStorage.homeResponse.opening_times.isEmpty()) {
            requireView().findViewById<TranslatableTextView>(R.id.placeholder).visibility = View.GONE
            // Selecting index 0 here lines up with DayAdapter.selected starting at 0, so the
            // highlighted button and the shown facilities agree.
            selectDay(CoreDataStorage.homeResponse.opening_times[0])
        } else {
            requireView().findViewById<TranslatableTextView>(R.id.placeholder).visibility = View.VISIBLE
        }
    }

    /**
     * Needs the view to exist, since requireView throws otherwise; a new layout manager and
     * adapter are set on each call, so the facility list starts again from the top.
     */
    fun selectDay(day: OpeningTimeDay) {
        requireView().findViewById<RecyclerView>(R.id.openingtime_list).layoutManager = LinearLayoutManager(globalContext)
        requireView().findViewById<RecyclerView>(R.id.openingtime_list).adapter = OpeningTimeAdapter(day.facility)
    }
}
