/*
 * Shows a list of ArticleOption entries in a RecyclerView. Each entry gets one booking_order_item
 * row that displays the option's price and label, and the row count follows the current articles
 * list.
 */
package nl.eltatro.core.controller.more.booking.stratech

import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import kotlinx.android.synthetic.main.booking_order_item.view.*

import nl.eltatro.R
import nl.eltatro.core.model.ArticleOption
import nl.alverex.wemalibrary.globalContext

class ArticleAdapter(var articles: List<ArticleOption>) : RecyclerView.Adapter<ArticleAdapter.ViewHolder>() {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        /**
         * The row is inflated with attachToRoot false because the RecyclerView adds the row to
         * itself.
         */
        val view = globalContext.layoutInflater.inflate(R.layout.booking_order_item, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.itemView.value.text = articles[position].price
        holder.itemView.label.text = articles[position].label
    }

    override fun getItemCount(): Int {
        // articles is a var, so after a new list is assigned the adapter must be notified before
        // the rows redraw.
        return articles.size
    }
}
