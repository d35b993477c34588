/*
 * Shows one row per WeekDay, with the day's label and a nested vertical list of its programs
 * driven by ProgramAdapter. A placeholder view replaces the content when a day has no programs,
 * giving a two-level day/program list.
 */
package nl.eltatro.core.controller.more.program

import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import kotlinx.android.synthetic.main.program_day_list_item.view.*

import nl.eltatro.R
import nl.eltatro.core.model.WeekDay
import nl.alverex.wemalibrary.globalContext

class ProgramDayAdapter(var days: List<WeekDay>)
    :RecyclerView.Adapter<ProgramDayAdapter.ViewHolder>(){

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = globalContext.layoutInflater.inflate(R.layout.program_day_list_item, parent, false)
        return ViewHolder(v)
    }

    override fun getItemCount(): Int {
        return days.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.itemView.day_label.text = days[position].dateLabel.data
        // Visibility is set in both branches because a recycled row may carry the previous day's
        // state.
        if (days[position].animations.isEmpty()){
            holder.itemView.placeholder.visibility = View.VISIBLE
        }else{
            holder.itemView.placeholder.visibility = View.GONE

        }
        // A fresh layout manager and ProgramAdapter are built on every bind, so a recycled row
        // never keeps another day's programs.
        holder.itemView.program_list.layoutManager = LinearLayoutManager(globalContext)
        holder.itemView.program_list.adapter = ProgramAdapter(days[position].animations)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    }
}
