/*
 * Shows the animation program as a list of week days, with two buttons that pick an age or week
 * filter through choice dialogs. When CoreDataStorage holds no week days yet, the program is
 * loaded from CoreApi first; otherwise the list is built at once. Each choice is stored in
 * CoreDataStorage, then refreshData loads the program again and filterAndSetupList applies the
 * selected age filter before setupList attaches a ProgramDayAdapter.
 */
package nl.eltatro.core.controller.more.program

import android.content.DialogInterface
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import nl.eltatro.R
import nl.eltatro.core.api.CoreApi
import nl.eltatro.core.helper.CoreDataStorage
import nl.eltatro.core.model.WeekDay
import nl.alverex.controller.LanguageHelper
import nl.alverex.view.TranslatableButton
import nl.alverex.wemalibrary.ApplicationFragment
import nl.alverex.wemalibrary.DialogHelper
import nl.alverex.wemalibrary.globalContext

class ProgramScreen : ApplicationFragment() {
  /**
   * Handed to the adapter; filterAndSetupList points it at the stored program's own week day list,
   * not at a copy.
   */
  var filteredWeekDays: List<WeekDay> = emptyList()
  /**
   * Dialog labels: one per stored age filter, then a cancel label last, so each index below
   * ageFilter.size matches an ageFilter entry.
   */
  var ageFilters: MutableList<String> = ArrayList()
  var weekFilter: MutableList<String> = ArrayList()

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
    return inflater.inflate(R.layout.program_overview, null)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    globalContext.setupToolbar(requireView().findViewById<Toolbar>(R.id.toolbar), true)
    requireView().findViewById<TextView>(R.id.toolbar_title).text = LanguageHelper.translations["program_title"]
    globalContext.showBackButton()
    val typedValue = TypedValue()
    val theme = requireActivity().theme
    if (theme.resolveAttribute(android.R.attr.actionBarSize, typedValue, true)) {
      // Shift the title left by the action bar height
      requireView().findViewById<View>(R.id.toolbar).findViewById<TextView>(R.id.toolbar_title).translationX =
        -TypedValue.complexToDimensionPixelSize(
          typedValue.data,
          resources.displayMetrics
        ).toFloat()
    }
    // An empty week day list counts as not loaded yet; the progress dialog is hidden in the
    // callback before the list is built.
    if (CoreDataStorage.animationProgram.weekDays.isEmpty()) {
      DialogHelper.showProgressDialog()
      CoreApi.getAllAnimationProgram {
        DialogHelper.hideProgressDialog()
        filterAndSetupList()
      }
    } else {
      filterAndSetupList()
    }
    requireView().findViewById<TranslatableButton>(R.id.age_btn)
      .setOnClickListener {
        // Built when the dialog opens, so the filters of a program that loaded after the screen
        // opened are listed too.
        ageFilters.clear()
        ageFilters.addAll(CoreDataStorage.animationProgram.ageFilter.map { age ->
          age.name.string
        })
        ageFilters.add(LanguageHelper.translations["filter_cancel_label"].toString())
        // The cancel label sits at index ageFilter.size, so with three age filters, index 3 clears
        // the filter and indices 0 to 2 select ageFilter[0] to ageFilter[2].
        DialogHelper.showChoiceDialog(ageFilters.toMutableList(), DialogInterface.OnClickListener { _, selectedIndex ->
          if (selectedIndex != CoreDataStorage.animationProgram.ageFilter.size) {
            requireView().findViewById<TranslatableButton>(R.id.age_btn).text = ageFilters[selectedIndex]
            CoreDataStorage.selectedAgeFilter = CoreDataStorage.animationProgram.ageFilter[selectedIndex]
          } else {
            requireView().findViewById<TranslatableButton>(R.id.age_btn).text =
              LanguageHelper.translations["program_age_filter_label"]
            // A null selection makes filterAndSetupList keep every animation.
            CoreDataStorage.selectedAgeFilter = null
          }
          refreshData()
        })
      }

    requireView().findViewById<TranslatableButton>(R.id.week_btn)
      .setOnClickListener {
        weekFilter.clear()
        // Week labels come from each filter's value, with the cancel label again at the last
        // index.
        weekFilter.addAll(CoreDataStorage.animationProgram.weekFilter.map { it.value })
        weekFilter.add(LanguageHelper.translations["filter_cancel_label"].toString())
        DialogHelper.showChoiceDialog(weekFilter.toMutableList(), DialogInterface.OnClickListener { _, selectedIndex ->
          if (selectedIndex != CoreDataStorage.animationProgram.weekFilter.size) {
            requireView().findViewById<TranslatableButton>(R.id.week_btn).text = weekFilter[selectedIndex]
            CoreDataStorage.selectedWeekFilter = CoreDataStorage.animationProgram.weekFilter[selectedIndex]
          } else {
            requireView().findViewById<TranslatableButton>(R.id.week_btn).text =
              LanguageHelper.translations["program_week_filter_label"]
            CoreDataStorage.selectedWeekFilter = null
          }
          refreshData()
        })
      }
  }

  /**
   * Loads the program again after a filter change and rebuilds the list in the callback, so
   * filtering runs on the freshly loaded week days.
   */
  private fun refreshData() {
    DialogHelper.showProgressDialog()
    CoreApi.getAllAnimationProgram {
      filterAndSetupList()
    }
  }

  private fun setupList() {
    // The program can arrive after the user has left the screen.
    if (!isAdded) return
    // A new layout manager and adapter replace the previous ones on every call.
    requireView().findViewById<RecyclerView>(R.id.program_list).layoutManager =
      LinearLayoutManager(globalContext)
    requireView().findViewById<RecyclerView>(R.id.program_list).adapter =
      ProgramDayAdapter(filteredWeekDays)
  }

  private fun filterAndSetupList() {
    filteredWeekDays = CoreDataStorage.animationProgram.weekDays
    if (CoreDataStorage.selectedAgeFilter != null) {
      // Keeps an animation only if its age_filter.stringarray holds the selected filter's _id;
      // with _id "b", one tagged ["a","b"] stays and one tagged ["a"] is dropped. The result is
      // written back onto each WeekDay of the stored program.
      filteredWeekDays.forEach { weekDay ->
        weekDay.animations = weekDay.animations.filter { animation ->
          animation.age_filter.stringarray.any { age ->
            age == CoreDataStorage.selectedAgeFilter!!._id
          }
        }
      }
    }
    setupList()
  }
}
