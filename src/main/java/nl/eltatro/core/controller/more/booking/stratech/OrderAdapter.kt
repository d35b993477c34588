/*
 * Lists a booking's payments in a RecyclerView, one booking_order_item row per BookingPayment,
 * showing its label and its amount_left formatted by toPrice.
 */
package nl.eltatro.core.controller.more.booking.stratech

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import nl.eltatro.R
import nl.eltatro.core.model.BookingPayment
import nl.alverex.wemalibrary.globalContext
import nl.alverex.wemalibrary.toPrice

/**
 * payments is read on every bind and item count, so assigning a new list does not redraw the rows
 * until the adapter is notified of the change.
 */
class OrderAdapter(var payments: List<BookingPayment>) :
    RecyclerView.Adapter<OrderAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = globalContext.layoutInflater.inflate(R.layout.booking_order_item, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.itemView.findViewById<TextView>(R.id.label).text = payments[position].label
        holder.itemView.findViewById<TextView>(R.id.value).text =
            payments[position].amount_left.toPrice()
    }

    override fun getItemCount(): Int {
        return payments.size
    }


    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
