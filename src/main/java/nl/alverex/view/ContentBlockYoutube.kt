package nl.alverex.view

import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import nl.alverex.model.DefaultData
import nl.alverex.wemalibrary.R
import nl.alverex.wemalibrary.globalContext
import nl.alverex.wemalibrary.openUrl

/**
 * Content block for a youtube video: shows its link and opens it when tapped.
 */
class ContentBlockYoutube : LinearLayoutCompat(globalContext) {

    init {
        inflate(globalContext, R.layout.content_block_youtube, this)
    }

    fun setData(data: DefaultData) {
        val view: TextView = findViewById(R.id.content_block_youtube)
        view.text = data.string
        view.setOnClickListener { openUrl(data.string) }
    }
}
