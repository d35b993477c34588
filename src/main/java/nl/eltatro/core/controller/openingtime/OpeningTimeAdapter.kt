/*
 * Lists the facilities of a single day, each row with an alternating background, an optional
 * image, the facility name and its time label. The overview fragment builds a fresh instance with
 * the chosen day's facility list whenever a day is selected, instead of changing the data of an
 * existing adapter.
 */
package nl.eltatro.core.controller.openingtime

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import nl.eltatro.R
import nl.eltatro.core.model.OpeningTimeFacility
import nl.alverex.api.Router
import nl.alverex.wemalibrary.getColor
import nl.alverex.wemalibrary.globalContext
import nl.alverex.wemalibrary.loadImage

class OpeningTimeAdapter(var facilities: List<OpeningTimeFacility>): RecyclerView.Adapter<OpeningTimeAdapter.ViewHolder>() {
    class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = globalContext.layoutInflater.inflate(R.layout.openingtime_list_item, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        // Rows 0, 2, 4 are grey and 1, 3, 5 white, giving a striped list; both branches set a
        // colour, so a recycled row never keeps the wrong stripe.
        if (position % 2 == 0) {
            holder.itemView.setBackgroundColor(getColor(R.color.openingTimeBackgroundGrey))
        } else {
            holder.itemView.setBackgroundColor(getColor(R.color.white))
        }

        // Only the first entry of overview_image is turned into a media URL; an empty list leaves
        // the image view as it is.
        if (!facilities[position].overview_image.isEmpty()) {
            holder.itemView.findViewById<ImageView>(R.id.openingtime_img)
                .loadImage(Router.getMediaUrl(facilities[position].overview_image.get(0)))
        }
        holder.itemView.findViewById<TextView>(R.id.facility_title).text = facilities[position].facility
        holder.itemView.findViewById<TextView>(R.id.facility_time).text = facilities[position].time_label
    }

    override fun getItemCount(): Int {
        return facilities.size
    }
}
