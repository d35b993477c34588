package nl.alverex.wemalibrary

import android.os.Bundle
import androidx.fragment.app.Fragment

/**
 * Base of every fragment screen; the fragment last created is kept in fragmentContext.
 */
open class ApplicationFragment : Fragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        fragmentContext = this
    }
}
