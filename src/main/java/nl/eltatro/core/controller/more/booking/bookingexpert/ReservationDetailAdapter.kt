/*
 * Shows reservation details in a RecyclerView as key/value rows with an icon, one row per
 * LocalBookingDetailItem. Rows are inflated through the shared global context's inflater, and each
 * bind reads the items list by position.
 */
package nl.eltatro.core.controller.more.booking.bookingexpert

import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import kotlinx.android.synthetic.main.reservation_detail_item.view.*

import nl.eltatro.R
import nl.eltatro.core.model.LocalBookingDetailItem
import nl.alverex.wemalibrary.globalContext
import nl.alverex.wemalibrary.loadImage

class ReservationDetailAdapter(var items: List<LocalBookingDetailItem>) : RecyclerView.Adapter<ReservationDetailAdapter.ViewHolder> () {
    class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(globalContext.layoutInflater.inflate(R.layout.reservation_detail_item, parent, false))
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The icon is filled by the library's loadImage extension from the item's icon value, then
        // key and value are set as plain text.
        holder.itemView.icon.loadImage(items[position].icon)

        // Add item value
        holder.itemView.key.text = items[position].key
        holder.itemView.value.text = items[position].value
    }
}
