/*
 * Lists all news. It styles the toolbar, shows a progress dialog and asks CoreApi for every news
 * item. In the callback it fills the list from CoreDataStorage.news, or shows a placeholder when
 * that list is empty. Rows are bound by NewsAdapter, which leads on to NewsDetail.
 */
package nl.eltatro.core.controller.more.news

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
import nl.alverex.controller.LanguageHelper
import nl.alverex.view.TranslatableTextView
import nl.alverex.wemalibrary.ApplicationFragment
import nl.alverex.wemalibrary.DialogHelper
import nl.alverex.wemalibrary.globalContext

class NewsOverview : ApplicationFragment() {
    /**
     * On create view.
     *
     * @param inflater inflater for views
     * @param container container for views
     * @param savedInstanceState application state
     * @return View
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.news_overview, null)

    /**
     * On view created.
     *
     * @param view View
     * @param savedInstanceState Bundle?
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        if ("template1" == "template1") {
            val tv = TypedValue()
            // When the theme does not resolve actionBarSize, the title keeps its position.
            if (requireActivity().theme.resolveAttribute(
                    android.R.attr.actionBarSize,
                    tv,
                    true
                )
            ) {
                // The action bar size is turned into pixels and negated, so the title shifts left
                // by one action bar height; at 56dp and density 2 that is 112 px, giving a
                // translationX of -112.
                val actionBarHeight: Float =
                    -TypedValue.complexToDimensionPixelSize(
                        tv.data,
                        resources.displayMetrics
                    ).toFloat()

                requireView().findViewById<View>(R.id.toolbar).findViewById<TextView>(R.id.toolbar_title).translationX =
                    actionBarHeight
            }
        }

        globalContext.setupToolbar(requireView().findViewById<Toolbar>(R.id.toolbar), true)
        globalContext.showBackButton()
        requireView().findViewById<View>(R.id.toolbar).findViewById<TextView>(R.id.toolbar_title).text =
            LanguageHelper.translations["news_title"]

        // The dialog stays up until the getAllNews callback hides it, just before the list is
        // built.
        DialogHelper.showProgressDialog()

        CoreApi.getAllNews {
            DialogHelper.hideProgressDialog()

            setupList()
        }
    }

    private fun setupList() {
        // Skips the view work once the fragment is no longer added, since the callback can arrive
        // after the user has left this screen.
        if (!isAdded)
            return

        // The adapter gets the same list object held in CoreDataStorage.news, not a copy made
        // here.
        if (CoreDataStorage.news.isNotEmpty()) {
            requireView().findViewById<TranslatableTextView>(R.id.placeholder).visibility =
                View.GONE
            requireView().findViewById<RecyclerView>(R.id.news_list).layoutManager =
                LinearLayoutManager(globalContext)
            requireView().findViewById<RecyclerView>(R.id.news_list).adapter =
                NewsAdapter(CoreDataStorage.news)
        } else
            requireView().findViewById<TranslatableTextView>(R.id.placeholder).visibility =
                View.VISIBLE
    }
}
