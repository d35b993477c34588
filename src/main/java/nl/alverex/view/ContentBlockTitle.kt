/*
 * Shows a content block's plain string as a title line.
 */
package nl.alverex.view

import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import nl.alverex.model.DefaultData
import nl.alverex.wemalibrary.R
import nl.alverex.wemalibrary.globalContext

class ContentBlockTitle : LinearLayoutCompat(globalContext) {

    init {
        inflate(globalContext, R.layout.content_block_title, this)
    }

    fun setData(data:DefaultData){
        val view: TextView = findViewById(R.id.content_block_title)
        // A trailing space is appended, so "Info" shows as "Info ".
        view.text = data.string + " "
    }

}
