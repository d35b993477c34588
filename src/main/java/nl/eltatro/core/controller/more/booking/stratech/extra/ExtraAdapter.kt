/*
 * Binds each ArticleOption to a row showing its label, price and chosen value, with alternating
 * row shading. Tapping the value opens a choice dialog of that option's values. The picked index
 * is stored in the option's selectedValue, which the booking screen reads when saving.
 */
package nl.eltatro.core.controller.more.booking.stratech.extra

import android.content.DialogInterface
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import nl.eltatro.R
import nl.eltatro.core.model.ArticleOption
import nl.alverex.wemalibrary.DialogHelper
import nl.alverex.wemalibrary.globalContext

class ExtraAdapter(var articleOptions: List<ArticleOption>)
    : RecyclerView.Adapter<ExtraAdapter.ViewHolder>() {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(globalContext.layoutInflater.inflate(R.layout.stratech_booking_extra_item, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Even positions get a translucent grey, odd ones white, so rows 0 and 2 are shaded and
        // row 1 is not.
        when (position % 2)
        {
            0 -> holder.itemView.setBackgroundColor(Color.parseColor("#32999999"))
            else -> holder.itemView.setBackgroundColor(Color.parseColor("#FFFFFF"))
        }

        holder.itemView.findViewById<TextView>(R.id.key).text = articleOptions[position].label
        holder.itemView.findViewById<TextView>(R.id.price).text = articleOptions[position].price
        // A recycled row shows this option's own choice, or none.
        holder.itemView.findViewById<TextView>(R.id.value).text = articleOptions[position].selectedValue?.let { articleOptions[position].values[it] } ?: "-"
        // The listener is replaced on every bind and reads holder.adapterPosition at click time,
        // so it acts on the row's current option.
        holder.itemView.findViewById<TextView>(R.id.value).setOnClickListener {
            DialogHelper.showChoiceDialog(articleOptions[holder.adapterPosition].values.toMutableList(), DialogInterface.OnClickListener{ dialog, which ->
                holder.itemView.findViewById<TextView>(R.id.value).text = articleOptions[holder.adapterPosition].values[which]
                // Stores the index rather than the text. The bind code maps it back through
                // values[index].
                articleOptions[holder.adapterPosition].selectedValue = which
            })
        }
    }

    override fun getItemCount() : Int {
        return articleOptions.size
    }
}
