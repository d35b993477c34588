/*
 * Lists the bookings in the shared CoreDataStorage.bookingStratech, each row showing '#' plus the
 * reservation id, the accommodation and the stay start, and keeps no copy of that list. Tapping a
 * row hands its booking to the detail screen through CoreDataStorage.passedIntentData.
 */
package nl.eltatro.core.controller.more.booking.stratech

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import nl.eltatro.R
import nl.eltatro.core.helper.CoreDataStorage
import nl.eltatro.core.helper.navController
import nl.alverex.wemalibrary.globalContext

class StratechBookingAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view =
            globalContext.layoutInflater.inflate(R.layout.stratech_booking_item, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder.itemView.findViewById<TextView>(R.id.reservation_txt).text =
            "#" + CoreDataStorage.bookingStratech[position].reservation_id
        holder.itemView.findViewById<TextView>(R.id.place).text =
            CoreDataStorage.bookingStratech[position].accomodation
        holder.itemView.findViewById<TextView>(R.id.date).text =
            CoreDataStorage.bookingStratech[position].stay_from

        holder.itemView.setOnClickListener {
            // The index comes from adapterPosition at click time rather than the bound position,
            // so a row that moved after binding still opens its own booking; the booking must be
            // stored before navigating.
            CoreDataStorage.passedIntentData = CoreDataStorage.bookingStratech[holder.adapterPosition]
            navController.navigate(R.id.action_stratechDashboard_to_stratechBookingDetail)
        }
    }

    override fun getItemCount(): Int {
        return CoreDataStorage.bookingStratech.size
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
