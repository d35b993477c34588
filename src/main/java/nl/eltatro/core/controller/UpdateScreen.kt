/*
 * Shows the update layout, reached from the splash screen when the store has a newer version; its
 * button opens this app's store listing.
 */
package nl.eltatro.core.controller

import android.content.Intent
import android.net.Uri
import android.os.Bundle

import nl.eltatro.R
import nl.alverex.view.TranslatableButton
import nl.alverex.wemalibrary.ApplicationActivity
import nl.alverex.wemalibrary.globalContext

class UpdateScreen : ApplicationActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.update_screen)

        findViewById<TranslatableButton>(R.id.update_btn).setOnClickListener {
            // The market scheme uses the application's package name as the listing id.
            val browserIntent =
                Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + globalContext.application.packageName))
            startActivity(browserIntent)
        }
    }
}
