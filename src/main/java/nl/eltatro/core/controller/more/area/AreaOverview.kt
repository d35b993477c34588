/*
 * Shows the area trips from CoreDataStorage.homeResponse in a two-column grid and lets the user
 * narrow them to one trip category. onViewCreated sets up the toolbar and builds the category
 * choice list. The choice dialog's callback sets selectedCategory and calls filterAndSetupList,
 * which rebuilds filteredResult from the full trip list and then calls setupList to attach a fresh
 * adapter. The three fields carry this state between the callbacks.
 */
package nl.eltatro.core.controller.more.area

import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import nl.eltatro.R
import nl.eltatro.core.helper.CoreDataStorage
import nl.eltatro.core.model.Trip
import nl.eltatro.core.model.TripCategory
import nl.alverex.controller.LanguageHelper
import nl.alverex.view.TranslatableButton
import nl.alverex.wemalibrary.ApplicationFragment
import nl.alverex.wemalibrary.DialogHelper
import nl.alverex.wemalibrary.globalContext

class AreaOverview:ApplicationFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.area_overview, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        //Setup Toolbar
        requireView().findViewById<TextView>(R.id.toolbar_title).text = LanguageHelper.getTranslations()["area_title"]
        val typedValue = TypedValue()
        val theme = this.requireActivity().theme
        // Moves the title left by the theme's action bar height in pixels; if actionBarSize does
        // not resolve, the title stays where it is.
        if (theme.resolveAttribute(android.R.attr.actionBarSize, typedValue, true)) {
            requireView().findViewById<View>(R.id.toolbar).findViewById<TextView>(R.id.toolbar_title).translationX =
                -TypedValue.complexToDimensionPixelSize(
                    typedValue.data,
                    resources.displayMetrics
                ).toFloat()
        }
        globalContext.setupToolbar(requireView().findViewById(R.id.toolbar), true)
        globalContext.showBackButton()

        filteredResult = CoreDataStorage.homeResponse.area_trip.toMutableList()

        //Setup category filter
        categoryFilters.clear()
        // The list is cleared first so a recreated view does not add the names twice; entry i
        // matches area_trip_category[i], and the cancel label goes last.
        categoryFilters.addAll(CoreDataStorage.homeResponse.area_trip_category.map { it.name.string })
        categoryFilters.add(LanguageHelper.getTranslations()["filter_cancel_label"].toString())
        requireView().findViewById<TranslatableButton>(R.id.filter_btn).text =
            LanguageHelper.getTranslations()["facility_overview_category_filter"]
        requireView().findViewById<TranslatableButton>(R.id.filter_btn).setOnClickListener {
            // The cancel entry is the only index equal to the category count: with three
            // categories, 0 to 2 pick a category and 3 clears the filter and restores the button's
            // default label.
            DialogHelper.showChoiceDialog(categoryFilters, { dialog, which ->
                if (which != CoreDataStorage.homeResponse.area_trip_category.size) {
                    selectedCategory = CoreDataStorage.homeResponse.area_trip_category.get(which)
                    requireView().findViewById<TranslatableButton>(R.id.filter_btn).text =
                        selectedCategory!!.name.string
                    filterAndSetupList()
                } else {
                    //Reset the filter button
                    requireView().findViewById<TranslatableButton>(R.id.filter_btn).text =
                        LanguageHelper.getTranslations()["facility_overview_category_filter"]
                    selectedCategory = null
                    filterAndSetupList()
                }
            })
        }

        setupList()
    }

    private fun setupList() {
        // Each call installs a new two-column layout manager and a new AreaAdapter over the
        // current filteredResult.
        requireView().findViewById<RecyclerView>(R.id.area_list).layoutManager =
            GridLayoutManager(globalContext, 2)
        requireView().findViewById<RecyclerView>(R.id.area_list).adapter = AreaAdapter(filteredResult)
    }

    var selectedCategory: TripCategory? = null
    var filteredResult: MutableList<Trip> = mutableListOf()
    var categoryFilters: MutableList<String> = mutableListOf()

    internal fun filterAndSetupList() {
        // Restarts from every area trip, so a second choice replaces the first instead of
        // narrowing the earlier result.
        filteredResult = CoreDataStorage.homeResponse.area_trip.toMutableList()
        if (selectedCategory != null) {
            // Matches the trip's category string against the selected category's _id.
            filteredResult = filteredResult.filter {
                it.category.string == selectedCategory!!._id
            }.toMutableList()
        }

        setupList()
    }
}
