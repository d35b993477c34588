/*
 * Shows the home screen's list of animation programs, reading every row straight from the shared
 * CoreDataStorage.homeResponse instead of keeping its own copy. When animationSource equals
 * recreatheek, rows use the recreatheek layout, alternate their highlight colours by position and
 * show start_time; other sources get the plain layout and show time. The age label comes from the
 * program's first age filter id, matched against CoreDataStorage.animationProgram.ageFilter.
 * Tapping a row stores that program in CoreDataStorage.passedIntentData and then navigates to the
 * program detail screen.
 */
package nl.eltatro.core.controller.home

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import nl.eltatro.R
import nl.eltatro.core.helper.CoreDataStorage
import nl.eltatro.core.helper.navController
import nl.eltatro.core.helper.recreatheek
import nl.alverex.api.Router
import nl.alverex.wemalibrary.globalContext
import nl.alverex.wemalibrary.loadImage

class HomeProgramAdapter : RecyclerView.Adapter<HomeProgramAdapter.ViewHolder>() {
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        /**
         * The layout depends only on the shared animationSource, not on viewType, so every row in
         * the list uses the same layout.
         */
        return if (CoreDataStorage.homeResponse.animationSource == recreatheek) {
            val v = globalContext.layoutInflater.inflate(R.layout.program_list_item_recreatheek, parent, false)

            ViewHolder(v)
        } else {
            val v = globalContext.layoutInflater.inflate(R.layout.program_list_item, parent, false)
            ViewHolder(v)
        }
    }


    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Even positions (0, 2, 4) get the highlighted background with white time text, and odd
        // positions (1, 3) get the circle background with programHighlightedCircle text. The
        // colours are applied only for the recreatheek source.
        val evenOddvalue = position % 2
        if (evenOddvalue == 0) {
            if (CoreDataStorage.homeResponse.animationSource == recreatheek) {
                holder.itemView.findViewById<RelativeLayout>(R.id.img_card_view)
                        .setBackgroundResource(R.drawable.program_circle_highlighted_background)
                holder.itemView.findViewById<TextView>(R.id.textView14)
                        .setTextColor(ResourcesCompat.getColor(globalContext.resources, R.color.white, null))
            }
        } else {
            if (CoreDataStorage.homeResponse.animationSource == recreatheek) {
                holder.itemView.findViewById<RelativeLayout>(R.id.img_card_view)
                        .setBackgroundResource(R.drawable.program_circle_highlighted_circle_background)
                holder.itemView.findViewById<TextView>(R.id.textView14)
                        .setTextColor(ResourcesCompat.getColor(globalContext.resources, R.color.programHighlightedCircle, null))
            }
        }

        // Only the first attachment is shown; without one the recycled row's image is cleared.
        if (CoreDataStorage.homeResponse.animationProgram[position].attachments.stringarray.isNotEmpty()) {
            holder.itemView.findViewById<ImageView>(R.id.program_img).loadImage(Router.getMediaUrl(CoreDataStorage.homeResponse.animationProgram[position].attachments.stringarray[0]))
        } else {
            Glide.with(globalContext).clear(holder.itemView.findViewById<ImageView>(R.id.program_img))
        }
        holder.itemView.findViewById<TextView>(R.id.program_title).text = CoreDataStorage.homeResponse.animationProgram[position].title.string
        holder.itemView.findViewById<TextView>(R.id.textView12).text = CoreDataStorage.homeResponse.animationProgram[position].location.string
        if (CoreDataStorage.homeResponse.animationProgram[position].age_filter.stringarray.isNotEmpty()) {
            // Only the first age filter id is looked up. If no ageFilter entry has that _id, the
            // chain yields null and the label shows no text.
            holder.itemView.findViewById<TextView>(R.id.textView13).text = CoreDataStorage.animationProgram.ageFilter.firstOrNull { it._id == CoreDataStorage.homeResponse.animationProgram[position].age_filter.stringarray[0] }?.name?.string
        } else {
            // The label is cleared explicitly so a recycled row does not keep the age text of the
            // row it showed before.
            holder.itemView.findViewById<TextView>(R.id.textView13).text = ""
        }

        // The recreatheek source fills the time label from start_time, and every other source
        // fills it from time.
        if (CoreDataStorage.homeResponse.animationSource == recreatheek) {
            holder.itemView.findViewById<TextView>(R.id.textView14).text = CoreDataStorage.homeResponse.animationProgram[position].start_time.string
        } else {
            holder.itemView.findViewById<TextView>(R.id.textView14).text = CoreDataStorage.homeResponse.animationProgram[position].time.string
        }

        // adapterPosition is read when the click happens, not captured from position, so the
        // program stored is the one the row shows now. passedIntentData is set before navigate is
        // called.
        holder.itemView.setOnClickListener {
            CoreDataStorage.passedIntentData = CoreDataStorage.homeResponse.animationProgram[holder.adapterPosition]
            navController.navigate(R.id.action_homeScreen_to_programDetail)
        }
    }

    override fun getItemCount(): Int {
        // The count and every bound row come from the same shared list, so what this adapter
        // reports follows whatever homeResponse holds.
        return CoreDataStorage.homeResponse.animationProgram.size
    }
}
