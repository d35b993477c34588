/*
 * Shows one button per day from the shared home response's opening times and reports a tapped day
 * back to the overview fragment. The highlighted index is kept here, and each tap updates it and
 * rebinds every row so only the chosen button carries the selected tint. Labels and item count are
 * read from CoreDataStorage.homeResponse on every bind rather than copied, so the list follows
 * whatever response is stored there.
 */
package nl.eltatro.core.controller.openingtime

import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.recyclerview.widget.RecyclerView
import nl.eltatro.R
import nl.eltatro.core.helper.CoreDataStorage
import nl.eltatro.core.model.OpeningTimeDay
import nl.alverex.wemalibrary.globalContext

class DayAdapter(var callback: OpeningTimeOverview): RecyclerView.Adapter<DayAdapter.ViewHolder>() {

    class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView)

    /**
     * Index into opening_times of the highlighted day; starting at 0 matches the fragment
     * selecting the first day when it opens.
     */
    var selected: Int = 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = globalContext.layoutInflater.inflate(R.layout.openingtime_day_list_item, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.itemView.findViewById<Button>(R.id.day_btn).text = CoreDataStorage.homeResponse.opening_times[position].day_label

        // backgroundTintList exists from API 21, so on older devices every button keeps its
        // default look and no selection is shown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (position == selected) {
                holder.itemView.findViewById<Button>(R.id.day_btn).backgroundTintList = globalContext.resources.getColorStateList(R.color.openingTimesDayListSelected)
            } else {
                holder.itemView.findViewById<Button>(R.id.day_btn).backgroundTintList = globalContext.resources.getColorStateList(R.color.openingTimesDayListUnSelected)
            }
        }

        holder.itemView.findViewById<Button>(R.id.day_btn).setOnClickListener(object: View.OnClickListener {
            override fun onClick(view: View) {
                // adapterPosition is read at click time, not the bound position, so the day that
                // is passed matches the row's current place in the list.
                callback.selectDay(CoreDataStorage.homeResponse.opening_times[holder.adapterPosition])
                this@DayAdapter.selected = holder.adapterPosition
                // A full rebind is needed so the previously selected row is redrawn with the
                // unselected tint.
                notifyDataSetChanged()
            }
        })
    }

    override fun getItemCount(): Int {
        return CoreDataStorage.homeResponse.opening_times.size
    }

}
