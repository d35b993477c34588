/*
 * Binds a list of News items to rows of news_overview_item in a RecyclerView, filling each row's
 * image, title and readable publish date. Tapping a row stores that News in
 * CoreDataStorage.passedIntentData and then navigates to the detail destination, where NewsDetail
 * reads it back, so the storage write has to come before navigate.
 */
package nl.eltatro.core.controller.more.news

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import nl.eltatro.R
import nl.eltatro.core.helper.CoreDataStorage
import nl.eltatro.core.helper.navController
import nl.eltatro.core.model.News
import nl.alverex.api.Router
import nl.alverex.wemalibrary.globalContext
import nl.alverex.wemalibrary.loadImage
import nl.alverex.wemalibrary.toReadableDate

class NewsAdapter(var news: List<News>) : RecyclerView.Adapter<NewsAdapter.ViewHolder>() {
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = globalContext.layoutInflater.inflate(R.layout.news_overview_item, parent, false)

        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        // Only the first overview image is used; with none, this recycled view's image is cleared.
        if (news[position].overview_image.stringarray.isNotEmpty())
            holder.itemView.findViewById<ImageView>(R.id.news_img)
                .loadImage(Router.getMediaUrl(news[position].overview_image.stringarray[0]))
        else
            Glide.with(globalContext).clear(holder.itemView.findViewById<ImageView>(R.id.news_img))

        holder.itemView.findViewById<TextView>(R.id.news_title).text = news[position].title.string
        holder.itemView.findViewById<TextView>(R.id.news_date).text =
            news[position].publish_datetime.string.toReadableDate()

        holder.itemView.setOnClickListener {
            // Reads holder.adapterPosition when the tap happens rather than the position passed at
            // bind time, so the stored item matches the row's current place in the list.
            CoreDataStorage.passedIntentData = news[holder.adapterPosition]
            navController.navigate(R.id.action_newsOverview_to_newsDetail)
        }
    }

    /**
     * Counts the current news list; assigning a new list to the var news does not by itself make
     * the RecyclerView redraw.
     */
    override fun getItemCount(): Int {
        return news.size
    }
}
