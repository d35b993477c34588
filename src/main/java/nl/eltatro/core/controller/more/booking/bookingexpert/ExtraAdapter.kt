/*
 * Shows the extras on a booking in a RecyclerView, one row per ExtraItem with its title and price.
 * Each bind reads the current items list by position, so a new list only shows after the adapter
 * is told to redraw.
 */
package nl.eltatro.core.controller.more.booking.bookingexpert

import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import kotlinx.android.synthetic.main.booking_extra_item.view.*

import nl.eltatro.R
import nl.eltatro.core.model.ExtraItem
import nl.alverex.wemalibrary.globalContext

class ExtraAdapter(var items: List<ExtraItem>) : RecyclerView.Adapter<ExtraAdapter.ViewHolder> () {
    class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(globalContext.layoutInflater.inflate(R.layout.booking_extra_item, parent, false))
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The row layout has an icon slot that extras do not use, so it is hidden on every bind,
        // including recycled rows.
        holder.itemView.icon.visibility = View.GONE

        // Add item value
        holder.itemView.key.text = items[position].title
        holder.itemView.value.text = items[position].price
    }
}
