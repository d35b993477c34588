package nl.eltatro.core.controller.more.area

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import nl.eltatro.R
import nl.eltatro.core.helper.CoreDataStorage
import nl.eltatro.core.model.Trip
import nl.alverex.api.Router
import nl.alverex.wemalibrary.ApplicationFragment
import nl.alverex.wemalibrary.DynamicContentAdapter
import nl.alverex.wemalibrary.globalContext
import nl.alverex.wemalibrary.loadImage

class AreaDetail : ApplicationFragment() {

    /**
     * Set in onViewCreated; reading it earlier throws.
     */
    lateinit var area: Trip

    /**
     * Create view for the AreaDetail
     *
     * @param inflater inflater for the fragment to inflate the view
     * @param container viewgroup container for the fragment
     * @param savedInstanceState savedInstanceState of the fragment
     *
     * @return the created view
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.default_detail, null)
    }

    /**
     * Setup view for the AreaDetail
     * Get passedIntentData for the area info
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Relies on AreaAdapter storing the clicked Trip before navigating here. Any other value,
        // including null, makes this cast throw.
        area =
            CoreDataStorage.passedIntentData as Trip

        globalContext.setupToolbar(requireView().findViewById(R.id.toolbar))
        globalContext.showBackButton()

        requireView().findViewById<TextView>(R.id.default_title).text = area.title.string
        // Only the first overview image is used; without one the image view keeps its layout
        // content.
        if (area.overview_image.stringarray.isNotEmpty()) {
            requireView().findViewById<ImageView>(R.id.img).loadImage(
                Router.getMediaUrl(
                    area.overview_image.stringarray[0],
                )
            )
        }

        // Dynamic content blocks are laid out as a vertical list in their given order.
        requireView().findViewById<RecyclerView>(R.id.content_list).layoutManager =
            LinearLayoutManager(globalContext)
        requireView().findViewById<RecyclerView>(R.id.content_list).adapter =
            DynamicContentAdapter(
                area.dynamic_content.content
            )
    }
}
