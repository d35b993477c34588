/*
 * Binds a list of Facility items to grid cells that show a title and, when one exists, the first
 * overview image. Tapping a cell stores that facility in CoreDataStorage.passedIntentData and then
 * navigates to the detail screen, which reads it from there.
 */
package nl.eltatro.core.controller.facility

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import nl.eltatro.R
import nl.eltatro.core.helper.CoreDataStorage
import nl.eltatro.core.helper.navController
import nl.eltatro.core.model.Facility
import nl.alverex.api.Router
import nl.alverex.wemalibrary.globalContext
import nl.alverex.wemalibrary.loadImage

class FacilityAdapter(var facilities: List<Facility>) : RecyclerView.Adapter<FacilityAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder(globalContext.layoutInflater.inflate(R.layout.facility_overview_item, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The image is loaded only when there is at least one image path, and only the first path
        // is turned into a URL through Router.getMediaUrl.
        if (facilities[position].overview_image.stringarray.isNotEmpty()) {
            holder.itemView.findViewById<ImageView>(R.id.imageView4).apply { loadImage(Router.getMediaUrl(facilities[position].overview_image.stringarray.first())) }
        }
        holder.itemView.findViewById<TextView>(R.id.facility_title).apply { this.text = facilities[position].title.string }
        holder.itemView.setOnClickListener {
            // The position is read when the click happens, not when the cell was bound. The data
            // must be stored before navigate, because the detail fragment reads passedIntentData
            // when its view is created.
            CoreDataStorage.passedIntentData = facilities[holder.adapterPosition]
            navController.navigate(R.id.action_facilityOverview_to_facilityDetail)
        }
    }

    override fun getItemCount(): Int {
        return facilities.size
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    }
}
