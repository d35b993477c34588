/*
 * Shows a single facility with its images, title and a list of dynamic content blocks. The
 * facility comes from CoreDataStorage.passedIntentData, which the list adapter sets before
 * navigating here, and is kept in the facility field. setupDetail then fills the default_detail
 * layout from that field, so it can run only after the field is set and the view exists.
 */
package nl.eltatro.core.controller.facility

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.glide.slider.library.SliderLayout
import nl.eltatro.R
import nl.eltatro.core.helper.CoreDataStorage
import nl.eltatro.core.model.Facility
import nl.alverex.api.Router
import nl.alverex.view.CustomSlider
import nl.alverex.wemalibrary.ApplicationFragment
import nl.alverex.wemalibrary.DynamicContentAdapter
import nl.alverex.wemalibrary.globalContext
import nl.alverex.wemalibrary.loadImage
import nl.alverex.wemalibrary.openFullScreen

class FacilityDetail : ApplicationFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.default_detail, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        globalContext.setSupportActionBar(requireView().findViewById<Toolbar>(R.id.toolbar))
        globalContext.supportActionBar?.setDisplayHomeAsUpEnabled(true)
        globalContext.supportActionBar?.setHomeButtonEnabled(true)
        // Only the first view creation reads the shared storage. If the same fragment instance
        // recreates its view, it reuses the facility it already holds, even if passedIntentData
        // has changed since.
        if (!::facility.isInitialized) {
            // The cast throws if passedIntentData is null or holds anything other than a Facility.
            facility = CoreDataStorage.passedIntentData as Facility
        }
        setupDetail()
    }

    lateinit var facility: Facility

    private fun setupDetail() {
        // Detail image
        if (facility.overview_image.stringarray.size == 1) {
            requireView().findViewById<ImageView>(R.id.img).apply { loadImage(Router.getMediaUrl(facility.overview_image.stringarray.first())) }
            requireView().findViewById<ImageView>(R.id.img).setOnClickListener { requireView().findViewById<ImageView>(R.id.img).openFullScreen(facility.overview_image.stringarray) }
            requireView().findViewById<SliderLayout>(R.id.slider_layout).visibility = View.GONE
        } else {
            requireView().findViewById<SliderLayout>(R.id.slider_layout).visibility = View.VISIBLE

            for (image in facility.overview_image.stringarray) {
                requireView().findViewById<SliderLayout>(R.id.slider_layout).addSlider(CustomSlider()
                        .image(Router.getMediaUrl(image))
                        .setOnSliderClickListener {
                            // Whichever slide is tapped, openFullScreen receives the whole image
                            // list.
                            requireView().findViewById<SliderLayout>(R.id.slider_layout).openFullScreen(facility.overview_image.stringarray)
                        }
                )
            }
        }

        // Detail Title
        requireView().findViewById<TextView>(R.id.default_title).apply { this.text = facility.title.string }
        // The content list uses a vertical LinearLayoutManager and is filled by
        // DynamicContentAdapter from the facility's dynamic content blocks.
        requireView().findViewById<RecyclerView>(R.id.content_list).apply {
            layoutManager = LinearLayoutManager(globalContext)
        }
        requireView().findViewById<RecyclerView>(R.id.content_list).apply { adapter = DynamicContentAdapter(facility.dynamic_content.content) }
    }
}
