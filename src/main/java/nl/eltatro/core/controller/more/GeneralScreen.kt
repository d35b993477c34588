/*
 * Shows a general content page: its title, its first overview image and a list of dynamic content
 * blocks. The page comes from CoreDataStorage.passedIntentData, which the screen before must have
 * set to a GeneralPage before navigating, or the cast fails. It is read only the first time the
 * view is created; a recreated view reuses the stored page.
 */
package nl.eltatro.core.controller.more

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import nl.eltatro.R
import nl.eltatro.core.helper.CoreDataStorage
import nl.eltatro.core.helper.TEMPLATE2
import nl.eltatro.core.model.GeneralPage
import nl.alverex.api.Router
import nl.alverex.wemalibrary.ApplicationFragment
import nl.alverex.wemalibrary.DynamicContentAdapter
import nl.alverex.wemalibrary.globalContext
import nl.alverex.wemalibrary.loadImage

class GeneralScreen : ApplicationFragment() {

    /**
     * Kept across view recreations, so later changes to passedIntentData do not alter it.
     */
    lateinit var generalPage : GeneralPage

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return layoutInflater.inflate(R.layout.general_screen, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The flag passed is true only when TEMPLATE2 equals "template1".
        globalContext.setupToolbar(requireView().findViewById<Toolbar>(R.id.toolbar), "template1" == TEMPLATE2)
        globalContext.showBackButton()

        if (!::generalPage.isInitialized) {
            generalPage = CoreDataStorage.passedIntentData as GeneralPage
        }

        requireView().findViewById<TextView>(R.id.generalpage_title).text =
                generalPage.title.string

        // With no overview image ids the image view is left unloaded.
        if (generalPage.overview_image.stringarray.isNotEmpty()) {
            requireView().findViewById<ImageView>(R.id.img).loadImage(Router.getMediaUrl(generalPage.overview_image.stringarray[0]))
        }

        requireView().findViewById<RecyclerView>(R.id.content_list).layoutManager =
            LinearLayoutManager(globalContext)
        // Each dynamic content block of the page is rendered by DynamicContentAdapter.
        requireView().findViewById<RecyclerView>(R.id.content_list).adapter =
                DynamicContentAdapter(generalPage.dynamic_content.content)
    }
}
