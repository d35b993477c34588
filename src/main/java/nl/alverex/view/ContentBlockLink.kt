/*
 * Shows an external link as tappable text labelled with its alias, and opens the link in a Custom
 * Tab when tapped.
 */
package nl.alverex.view

import android.net.Uri
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.browser.customtabs.CustomTabsIntent
import nl.alverex.model.DefaultData
import nl.alverex.wemalibrary.INFO
import nl.alverex.wemalibrary.R
import nl.alverex.wemalibrary.globalContext
import nl.alverex.wemalibrary.showSnackbar
import nl.alverex.wemalibrary.toUrl

class ContentBlockLink : LinearLayoutCompat(globalContext) {

    init {
        inflate(globalContext, R.layout.content_block_link, this)
    }

    fun setData(data:DefaultData){
        // The block takes the full width and wraps its height; unlike the other blocks, these
        // params are applied on each bind rather than in init.
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        val view: TextView = findViewById(R.id.content_block_link)

        view.text = data.externallink.alias
        view.setOnClickListener {
            try {
                // A link with none of "https", "http" or "www" in it is parsed as it stands; any
                // other link is passed through toUrl before parsing.
                if (!data.externallink.link.contains("https") && !data.externallink.link.contains("http") && !data.externallink.link.contains("www")) {
                    val builder = CustomTabsIntent.Builder()
                    val customTabsIntent = builder.build()
                    customTabsIntent.launchUrl(globalContext, Uri.parse(data.externallink.link))
                } else {
                    val builder = CustomTabsIntent.Builder()
                    val customTabsIntent = builder.build()
                    customTabsIntent.launchUrl(globalContext, Uri.parse(data.externallink.link.toUrl()))
                }
            }catch (e: Exception){
                showSnackbar("Geen geldige link", INFO)
            }
        }
    }

}
