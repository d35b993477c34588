/*
 * Shows one News item in the shared default_detail layout, with a header image, title, date and a
 * list of dynamic content blocks rendered by DynamicContentAdapter. The item arrives through
 * CoreDataStorage.passedIntentData, which NewsAdapter sets before navigating here. It is read at
 * the start of onViewCreated, before any view is filled.
 */
package nl.eltatro.core.controller.more.news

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
import nl.eltatro.core.model.News
import nl.alverex.api.Router
import nl.alverex.wemalibrary.ApplicationFragment
import nl.alverex.wemalibrary.DynamicContentAdapter
import nl.alverex.wemalibrary.globalContext
import nl.alverex.wemalibrary.loadImage
import nl.alverex.wemalibrary.toReadableDate

class NewsDetail : ApplicationFragment() {
    lateinit var news: News

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.default_detail, null)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Only pulls the item from CoreDataStorage when news was not set beforehand; a value there
        // that is not a News makes the cast throw ClassCastException.
        if(!this::news.isInitialized) {
            news = CoreDataStorage.passedIntentData as News
        }

        // Installs this layout's toolbar as the activity's action bar and then enables the up
        // button on it.
        globalContext.setSupportActionBar(requireView().findViewById<Toolbar>(R.id.toolbar))

        globalContext.supportActionBar?.setDisplayHomeAsUpEnabled(true)
        globalContext.supportActionBar?.setHomeButtonEnabled(true)

        // With no overview image, the img view keeps whatever the layout gives it.
        if (news.overview_image.stringarray.isNotEmpty())
            requireView().findViewById<ImageView>(R.id.img)
                .loadImage(Router.getMediaUrl(news.overview_image.stringarray[0]))

        requireView().findViewById<TextView>(R.id.default_title).text = news.title.string
        requireView().findViewById<TextView>(R.id.date).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.date).text =
            news.publish_datetime.string.toReadableDate()

        requireView().findViewById<RecyclerView>(R.id.content_list).layoutManager =
            LinearLayoutManager(globalContext)
        requireView().findViewById<RecyclerView>(R.id.content_list).adapter =
            DynamicContentAdapter(news.dynamic_content.content)
    }
}
