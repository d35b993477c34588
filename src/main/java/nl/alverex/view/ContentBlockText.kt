/*
 * Shows a content block's string as formatted HTML text: the view inflates its own layout when
 * created, and setData fills it.
 */
package nl.alverex.view

import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import nl.alverex.model.DefaultData
import nl.alverex.wemalibrary.R
import nl.alverex.wemalibrary.fromHtml
import nl.alverex.wemalibrary.globalContext

/**
 * Content block for wysiwyg HTML text.
 */
class ContentBlockText : LinearLayoutCompat(globalContext) {

    init {
        inflate(globalContext, R.layout.content_block_text, this)
    }

    /**
     * Can be called again; each call replaces the shown text.
     */
    fun setData(data: DefaultData) {
        findViewById<TextView>(R.id.content_block_text).text = data.string.fromHtml()
    }
}
