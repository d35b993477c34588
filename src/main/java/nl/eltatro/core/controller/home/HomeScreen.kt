/*
 * Builds the home fragment from the shared CoreDataStorage.homeResponse: a banner slider of
 * homeSlider entries, a list of animation programs shown through HomeProgramAdapter, and two
 * buttons configured by defaultConfig. Taps on slides and on both buttons go through
 * goToDeeplinkPage, which gets an action, a detail page and a URL string. The news_title text
 * follows the slider. It is set from the first slide's cta_text when the view is created and is
 * replaced on each page change. All setup runs from onViewCreated because every step looks up
 * views through requireView().
 */
package nl.eltatro.core.controller.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.glide.slider.library.SliderLayout
import com.glide.slider.library.tricks.ViewPagerEx
import nl.eltatro.R
import nl.eltatro.core.helper.CoreDataStorage
import nl.eltatro.core.helper.goToDeeplinkPage
import nl.alverex.api.Router
import nl.alverex.view.CustomSlider
import nl.alverex.view.TranslatableTextView
import nl.alverex.wemalibrary.ApplicationFragment
import nl.alverex.wemalibrary.globalContext

class HomeScreen : ApplicationFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // No parent is passed, so the root's layout_ attributes are not resolved against
        // container.
        return inflater.inflate(R.layout.home_screen, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        globalContext.setupToolbar(requireView().findViewById<Toolbar>(R.id.toolbar), true)
        // The title is set only when at least one slide exists, so the [0] index cannot fail on an
        // empty list.
        if (CoreDataStorage.homeResponse.homeSlider.isNotEmpty()) {
            requireView().findViewById<TextView>(R.id.news_title).text = CoreDataStorage.homeResponse.homeSlider[0].cta_text.string
        }
        setupSlider()
        // With no programs, the list gets no adapter and the placeholder view is shown instead.
        if (CoreDataStorage.homeResponse.animationProgram.isNotEmpty()) {
            requireView().findViewById<RecyclerView>(R.id.home_item_list).layoutManager = LinearLayoutManager(globalContext)
            requireView().findViewById<RecyclerView>(R.id.home_item_list).adapter = HomeProgramAdapter()
        } else {
            requireView().findViewById<TranslatableTextView>(R.id.placeholder).visibility = View.VISIBLE
        }

        setupDynamicButtons()
    }

    private fun setupDynamicButtons() {
        requireView().findViewById<Button>(R.id.first_btn).text = CoreDataStorage.homeResponse.defaultConfig.btn_1_title.string
        requireView().findViewById<Button>(R.id.first_btn).setOnClickListener {
            // The listener reads defaultConfig when the tap happens, not at setup, so it uses
            // whatever homeResponse holds at that moment.
            goToDeeplinkPage(CoreDataStorage.homeResponse.defaultConfig.btn_1_action.data.action, CoreDataStorage.homeResponse.defaultConfig.btn_1_action.data.detail_page, CoreDataStorage.homeResponse.defaultConfig.btn_1_url.string)
        }

        requireView().findViewById<Button>(R.id.second_btn).text = CoreDataStorage.homeResponse.defaultConfig.btn_2_title.string
        requireView().findViewById<Button>(R.id.second_btn).setOnClickListener {
            goToDeeplinkPage(CoreDataStorage.homeResponse.defaultConfig.btn_2_action.data.action, CoreDataStorage.homeResponse.defaultConfig.btn_2_action.data.detail_page, CoreDataStorage.homeResponse.defaultConfig.btn_2_url.string)
        }
    }

    private fun setupSlider() {
        for (item in CoreDataStorage.homeResponse.homeSlider) {
            // Each listener captures its own item, so a tap on a slide opens that slide's
            // cta_action or web_redirect.
            val slider = CustomSlider().setOnSliderClickListener {
                goToDeeplinkPage(item.cta_action.data.action, item.cta_action.data.detail_page, item.web_redirect.string)
            }
            // A slide with no overview image is still added to the slider, just without an image.
            if (item.overview_image.stringarray.isNotEmpty()) {
                slider.image(Router.getMediaUrl(item.overview_image.stringarray[0]))
            }
            requireView().findViewById<SliderLayout>(R.id.sliderLayout).addSlider(slider)
        }
        requireView().findViewById<SliderLayout>(R.id.sliderLayout).addOnPageChangeListener(object : ViewPagerEx.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                // Page events can arrive after the fragment is detached, and requireView() throws
                // when the fragment has no view.
                if (!isAdded) {
                    return
                }
                // position indexes homeSlider directly because slides were added above in list
                // order.
                requireView().findViewById<TextView>(R.id.news_title).text = CoreDataStorage.homeResponse.homeSlider[position].cta_text.string
            }

            override fun onPageScrollStateChanged(state: Int) {

            }

        })
    }
}
