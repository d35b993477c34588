package nl.alverex.wemalibrary

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

/**
 * Base of every screen. The activity in front is kept in globalContext, which the helpers use.
 */
open class ApplicationActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        globalContext = this
        super.onCreate(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
        globalContext = this
    }

    /**
     * Makes the toolbar the action bar. With customTitle the layout's own toolbar_title is shown
     * instead of the default title.
     */
    fun setupToolbar(toolbar: Toolbar, customTitle: Boolean = false) {
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayShowTitleEnabled(!customTitle)
    }

    fun showBackButton() {
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeButtonEnabled(true)
    }
}
