/*
 * Fills a RecyclerView with one row per entry of CoreDataStorage.homeResponse.map_legend, each row
 * showing an icon and a name. The adapter keeps no list of its own: the item count and every bind
 * read the shared homeResponse directly, so it must be filled before the list is shown.
 */
package nl.eltatro.core.controller.map

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import nl.eltatro.R
import nl.eltatro.core.helper.CoreDataStorage
import nl.alverex.api.Router
import nl.alverex.wemalibrary.globalContext
import nl.alverex.wemalibrary.loadImage

class LegendAdapter : RecyclerView.Adapter<LegendAdapter.ViewHolder>() {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = globalContext.layoutInflater.inflate(R.layout.legend_list_item, parent, false)
        return ViewHolder(v)
    }

    override fun getItemCount(): Int {
        // An empty map_legend gives an empty list.
        return CoreDataStorage.homeResponse.map_legend.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            // imageTintMode exists only from API 21, hence the version check; null clears the tint
            // blend mode on the icon view.
            holder.itemView.findViewById<ImageView>(R.id.imageView13).imageTintMode =
                    null
        }
        // With no media ids no image is loaded; otherwise only the first id becomes a URL through
        // Router.getMediaUrl.
        if (CoreDataStorage.homeResponse.map_legend[position].icon.stringarray.isNotEmpty()) {
            holder.itemView.findViewById<ImageView>(R.id.imageView13).loadImage(
                Router.getMediaUrl(
                    CoreDataStorage.homeResponse.map_legend[position].icon.stringarray[0]
                )
            )
        }

        holder.itemView.findViewById<TextView>(R.id.textView8).text =
                CoreDataStorage.homeResponse.map_legend[position].name.string
    }
}
