package nl.eltatro.core.controller.more.area

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import nl.eltatro.R
import nl.eltatro.core.helper.CoreDataStorage
import nl.eltatro.core.helper.navController
import nl.eltatro.core.model.Trip
import nl.alverex.api.Router
import nl.alverex.wemalibrary.globalContext
import nl.alverex.wemalibrary.loadImage

class AreaAdapter(var filteredResult: List<Trip>) :
    RecyclerView.Adapter<AreaAdapter.ViewHolder>() {

    /**
     * Holds the item view
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * Create the ViewHolder
     *
     * @param parent the viewgroup for the viewHolder
     * @param viewType the current view type
     *
     * @return ViewHolder with the inflated item
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        /**
         * Passing the parent with attachToRoot false gives the item the parent's layout params;
         * RecyclerView attaches it itself.
         */
        val view = globalContext.layoutInflater
            .inflate(R.layout.area_overview_item, parent, false)
        return ViewHolder(view)
    }

    /**
     * Sets distance, title, image and click listener for the itemView
     *
     * @param holder view holder for the itemView
     * @param position current position in the adapter
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // An empty distance empties the km field; "3.2" shows as "3.2km".
        if (filteredResult[position].distance.string != "") {
            holder.itemView.findViewById<TextView>(R.id.km).text =
                filteredResult[position].distance.string + "km"
        } else {
            holder.itemView.findViewById<TextView>(R.id.km).text = ""
        }
        holder.itemView.findViewById<TextView>(R.id.area_title).text =
            filteredResult[position].title.string
        // Only the first overview image is shown; an empty array clears the recycled row's image.
        if (filteredResult[position].overview_image.stringarray.isNotEmpty()) {
            holder.itemView.findViewById<ImageView>(R.id.imageView4).loadImage(
                Router.getMediaUrl(
                    filteredResult[position].overview_image.stringarray[0]
                )
            )
        } else {
            Glide.with(globalContext).clear(holder.itemView.findViewById<ImageView>(R.id.imageView4))
        }

        holder.itemView.setOnClickListener {
            // The position is read at click time rather than bind time, so the trip matches the
            // item's current place in the list. It is stored before navigating because AreaDetail
            // reads it when its view is created.
            CoreDataStorage.passedIntentData = filteredResult[holder.adapterPosition]
            navController.navigate(R.id.action_areaOverview_to_areaDetail)

        }
    }

    /**
     * Get amount of items
     *
     * @return amount of items
     */
    override fun getItemCount() = filteredResult.size
}
