/*
 * Shows every facility in CoreDataStorage.homeResponse in a two-column grid and lets the user
 * narrow it to one category. The filter button opens a choice dialog built from the filters list.
 * Its first entry clears the filter, and the remaining entries follow facility_category in the
 * same order. A choice sets selectedFilter, and setupList then rebuilds the adapter from it.
 */
package nl.eltatro.core.controller.facility

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import nl.eltatro.R
import nl.eltatro.core.helper.CoreDataStorage
import nl.eltatro.core.model.FacilityCategory
import nl.alverex.controller.LanguageHelper
import nl.alverex.view.TranslatableButton
import nl.alverex.wemalibrary.ApplicationFragment
import nl.alverex.wemalibrary.DialogHelper
import nl.alverex.wemalibrary.globalContext

class FacilityOverview : ApplicationFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.facility_overview, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        globalContext.setupToolbar(
                requireView().findViewById<Toolbar>(R.id.toolbar),
                true
        )

        // Set title
        requireView().findViewById<TextView>(R.id.toolbar_title).apply { this.text = LanguageHelper.translations.get("facility_title").toString() }

        // Set filter
        if (filters.size == 1) {
            filters.addAll(CoreDataStorage.homeResponse.facility_category.map { category -> category.name.string }.toMutableList())
        }

        requireView().findViewById<TranslatableButton>(R.id.filter_btn).setOnClickListener {
            DialogHelper.showChoiceDialog(filters, DialogInterface.OnClickListener { dialog, which ->
                if (which == 0) {
                    selectedFilter = null
                    requireView().findViewById<TranslatableButton>(R.id.filter_btn).apply { text = LanguageHelper.translations["facility_overview_category_filter"].toString() }
                } else {
                    selectedFilter = CoreDataStorage.homeResponse.facility_category[which - 1]
                    requireView().findViewById<TranslatableButton>(R.id.filter_btn).apply { text = this@FacilityOverview.filters[which] }
                }
                setupList()
            })
        }

        setupList()
    }

    var selectedFilter: FacilityCategory? = null
    var filters: MutableList<String> = mutableListOf(LanguageHelper.translations["filter_cancel_label"].toString())

    fun setupList() {
        requireView().findViewById<RecyclerView>(R.id.facility_list).apply {
            this.layoutManager = GridLayoutManager(globalContext, 2)
        }
        requireView().findViewById<RecyclerView>(R.id.facility_list).apply {
            // Each call builds a new adapter. A facility matches when its category string equals
            // the selected category's _id, and when nothing is selected every facility is kept.
            this.adapter = FacilityAdapter(CoreDataStorage.homeResponse.facility.filter { facility -> selectedFilter == null || facility.category.string == selectedFilter!!._id })
        }

    }

}
