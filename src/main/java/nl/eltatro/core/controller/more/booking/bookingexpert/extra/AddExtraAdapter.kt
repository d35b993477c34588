/*
 * Lists the extras that can be added to a booking, and lets the user select each one by tapping
 * its price button. Selection state lives in the ExtraItem objects themselves, in checked and
 * quantity. The adapter changes these in place, so whoever shares the same list reads the choices
 * from it. Every change calls notifyDataSetChanged, so all rows rebind and take their labels and
 * colors from that state again.
 */
package nl.eltatro.core.controller.more.booking.bookingexpert.extra

import android.content.DialogInterface
import android.graphics.Color
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import kotlinx.android.synthetic.main.booking_add_extra_item.view.*

import nl.eltatro.R
import nl.eltatro.core.model.ExtraItem
import nl.alverex.controller.LanguageHelper
import nl.alverex.wemalibrary.DialogHelper
import nl.alverex.wemalibrary.fromHtml
import nl.alverex.wemalibrary.globalContext

class AddExtraAdapter(var items: List<ExtraItem>) : RecyclerView.Adapter<AddExtraAdapter.ViewHolder> () {
    class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(globalContext.layoutInflater.inflate(R.layout.booking_add_extra_item, parent, false))
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The first color is set on every bind and then replaced for odd positions, such as rows 1
        // and 3. This way a recycled row never keeps the stripe of its old position.
        holder.itemView.parent_view.setBackgroundColor(Color.parseColor("#FFFFFF"))
        if (position % 2 != 0)
            holder.itemView.parent_view.setBackgroundColor(Color.parseColor("#F9F9F9"))

        holder.itemView.icon.visibility = View.GONE

        // Add item value
        holder.itemView.key.text = items[position].title
        holder.itemView.value.text = "" + items[position].price + " +"

        // A checked item with quantity 3 and price 5 shows "3x 5 +" on the green background. With
        // quantity 1 it keeps "5 +".
        if (items[holder.adapterPosition].checked) {
            if (items[position].quantity > 1)
                holder.itemView.value.text = "" + items[position].quantity + "x " + items[position].price + " +"
            holder.itemView.value.background = ContextCompat.getDrawable(globalContext, R.drawable.green_btn_bg)
        }else {
            holder.itemView.value.background = ContextCompat.getDrawable(globalContext, R.drawable.orange_btn_bg)
        }

        holder.itemView.info_ic.visibility = View.GONE
        // The info icon shows only for a description that is neither null nor empty. Its HTML
        // becomes plain text in an OK dialog.
        if (items[position].description != null && items[position].description != "") {
            holder.itemView.info_ic.visibility = View.VISIBLE
            holder.itemView.info_ic.setOnClickListener {
                DialogHelper.showOkDialog(items[position].description!!.fromHtml().toString(), DialogInterface.OnClickListener { dialogInterface, i ->

                })
            }
        }

        holder.itemView.value.setOnClickListener {
            // If an unchecked item needs a quantity and allows more than one, a tap opens a picker
            // listing 1..maximum_quantity. Picking index 2 stores quantity 3 and checks the item.
            // Any other tap just flips checked, and unchecking leaves quantity as it was.
            if (items[holder.adapterPosition].quantity_required && items[holder.adapterPosition].maximum_quantity > 1 && !items[holder.adapterPosition].checked) {
                val amountList: MutableList<String> = ArrayList()
                for (i in 1 .. items[holder.adapterPosition].maximum_quantity)
                    amountList.add(i.toString())

                DialogHelper.showChoiceDialog(amountList, DialogInterface.OnClickListener { dialog, which ->
                    items[holder.adapterPosition].checked = true
                    items[holder.adapterPosition].quantity = which + 1
                    notifyDataSetChanged()
                }, LanguageHelper.translations["booking_extra_select_label"].toString())
            }else {
                items[holder.adapterPosition].checked = !items[holder.adapterPosition].checked
                notifyDataSetChanged()
            }

        }
    }
}
