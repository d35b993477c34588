/*
 * Fills a RecyclerView with AnimationProgram rows. Both the row layout and the bind rules depend
 * on whether CoreDataStorage.homeResponse.animationSource equals recreatheek. That shared value is
 * read again on every create and bind, so rows inflated under one setting are bound under the same
 * setting only while it stays unchanged. A tapped row's program is placed in
 * CoreDataStorage.passedIntentData before navigating, and the detail screen reads it from there.
 */
package nl.eltatro.core.controller.more.program

import android.view.View
import android.view.ViewGroup

import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide

import kotlinx.android.synthetic.main.program_list_item.view.*

import nl.eltatro.R
import nl.eltatro.core.helper.CoreDataStorage
import nl.eltatro.core.helper.navController
import nl.eltatro.core.helper.recreatheek
import nl.eltatro.core.model.AnimationProgram
import nl.alverex.api.Router
import nl.alverex.wemalibrary.globalContext
import nl.alverex.wemalibrary.loadRoundedImage

class ProgramAdapter(var animations: List<AnimationProgram>)
    :RecyclerView.Adapter<ProgramAdapter.ViewHolder>(){

    /**
     * Both branches return the same ViewHolder type, and only the inflated layout differs.
     * onBindViewHolder looks up program_img, program_title, textView12, textView13 and textView14
     * in either layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return if (CoreDataStorage.homeResponse.animationSource == recreatheek){
            val v = globalContext.layoutInflater.inflate(
                R.layout.program_list_item_recreatheek,
                parent,
                false
            )
            ViewHolder(v)
        }else{
            val v = globalContext.layoutInflater.inflate(
                R.layout.program_list_item,
                parent,
                false
            )
            ViewHolder(v)
        }

    }

    override fun getItemCount(): Int {
        return animations.size
    }

    /**
     * Row styling depends on parity, but only for recreatheek. Positions 0, 2, 4 get the
     * highlighted background with white text. Positions 1, 3, 5 get the circle background with the
     * programHighlightedCircle color.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Alternate the highlight style per row for the recreatheek layout
        if (position % 2 == 0){
            if (CoreDataStorage.homeResponse.animationSource == recreatheek){
                holder.itemView.img_card_view.setBackgroundResource(R.drawable.program_circle_highlighted_background)
                holder.itemView.textView14.setTextColor(ResourcesCompat.getColor(globalContext.resources, R.color.white, null))
            }

        }else{
            if (CoreDataStorage.homeResponse.animationSource == recreatheek){
                holder.itemView.img_card_view.setBackgroundResource(R.drawable.program_circle_highlighted_circle_background)
                holder.itemView.textView14.setTextColor(ResourcesCompat.getColor(globalContext.resources, R.color.programHighlightedCircle, null))

            }

        }

        // Only the first attachment is shown. With none, the recycled row's image is cleared.
        if (animations[position].attachments.stringarray.isNotEmpty()){
            // Only attachment index 0 is passed to Router.getMediaUrl, whatever the list's size.
            holder.itemView.program_img.loadRoundedImage(Router.getMediaUrl(animations[position].attachments.stringarray[0]))
        }else{
            Glide.with(globalContext).clear(holder.itemView.program_img)
        }

        holder.itemView.program_title.text = animations[position].title.string
        holder.itemView.textView12.text = animations[position].location.string

        if (animations[position].age_filter.stringarray.isNotEmpty()){
            // Only the first age_filter id is matched against the shared
            // CoreDataStorage.animationProgram.ageFilter list. With no match, filter is null and
            // the label gets null text.
            var filter = CoreDataStorage.animationProgram.ageFilter.find { it._id == animations[position].age_filter.stringarray[0] }

            holder.itemView.textView13.text = filter?.name?.string

        }else{
            // Set explicitly because a recycled row may still hold the previous program's age
            // name.
            holder.itemView.textView13.text = ""
        }

        // recreatheek rows show start_time in textView14, other sources show time.
        if (CoreDataStorage.homeResponse.animationSource == recreatheek){
            holder.itemView.textView14.text = animations[position].start_time.string

        }else{
            holder.itemView.textView14.text = animations[position].time.string
        }

        holder.itemView.setOnClickListener {
            // adapterPosition is read at click time rather than captured at bind, so the program
            // matches the row's current place even if items moved since binding.
            CoreDataStorage.passedIntentData = animations[holder.adapterPosition]
            navController.navigate(R.id.action_programScreen_to_programDetail)
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    }
}
