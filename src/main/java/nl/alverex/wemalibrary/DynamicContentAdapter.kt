/*
 * Feeds a list of content blocks into a RecyclerView and maps each block's type string to a view
 * class. getItemViewType gives the type's index in ALL_TYPES, and onCreateViewHolder instantiates
 * the class at the same index in TYPE_CLASSES by reflection. onBindViewHolder then casts the held
 * view back to that class to call its setData.
 */
package nl.alverex.wemalibrary

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import nl.alverex.model.DefaultData
import nl.alverex.view.ContentBlockImage
import nl.alverex.view.ContentBlockLink
import nl.alverex.view.ContentBlockText
import nl.alverex.view.ContentBlockTitle
import nl.alverex.view.ContentBlockYoutube

class DynamicContentAdapter(var contentBlocks: List<DefaultData>) : RecyclerView.Adapter<DynamicContentAdapter.ContentBlockViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ContentBlockViewHolder {
        try {
            // Reflection needs a public no-arg constructor in the nl.alverex.view package. An
            // unknown type gives view type -1, so the lookup throws and a blank View is used
            // instead.
            val contentBlock = Class.forName(TYPE_CLASS_PREFIX + TYPE_CLASSES[viewType]).getConstructor().newInstance()
            return ContentBlockViewHolder(contentBlock)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return ContentBlockViewHolder(View(globalContext))
    }

    override fun getItemCount() = contentBlocks.size

    override fun onBindViewHolder(holder: ContentBlockViewHolder, position: Int) {

        // A type not in ALL_TYPES gives -1, which matches no branch and leaves the blank View
        // unbound.
        when (ALL_TYPES.indexOf(contentBlocks[position].type)) {
            0 -> (holder.contentBlock as ContentBlockTitle).setData(contentBlocks[holder.adapterPosition])
            1 -> (holder.contentBlock as ContentBlockImage).setData(contentBlocks[holder.adapterPosition])
            2 -> (holder.contentBlock as ContentBlockText).setData(contentBlocks[holder.adapterPosition])
            3 -> (holder.contentBlock as ContentBlockLink).setData(contentBlocks[holder.adapterPosition])
            4 -> (holder.contentBlock as ContentBlockYoutube).setData(contentBlocks[holder.adapterPosition])
        }

    }

    override fun getItemViewType(position: Int): Int = ALL_TYPES.indexOf(contentBlocks[position].type)

    class ContentBlockViewHolder(v:Any):RecyclerView.ViewHolder(v as View){
        // Kept as Any so the bind step can cast it to the concrete block class.
        var contentBlock: Any = v
    }

    val TYPE_CLASS_PREFIX = "nl.alverex.view."
    /**
     * The two lists must stay in the same order: index 2, for example, pairs "wysiwyg" with
     * ContentBlockText, so a block of type "wysiwyg" builds nl.alverex.view.ContentBlockText.
     */
    val ALL_TYPES = listOf("text","media","wysiwyg","external_link","youtube")
    val TYPE_CLASSES = listOf("ContentBlockTitle","ContentBlockImage","ContentBlockText","ContentBlockLink","ContentBlockYoutube")

}
