package nl.alverex.controller

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import com.glide.slider.library.SliderLayout
import nl.alverex.api.Router
import nl.alverex.view.CustomSlider

/**
 * Shows the given images full screen, one page each; a tap on a page closes it.
 */
class FullImageScreen(context: Context, themeResId: Int, private val images: List<String>) : Dialog(context, themeResId) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val slider = SliderLayout(context)
        for (image in images) slider.addSlider(CustomSlider().image(Router.getMediaUrl(image)).setOnSliderClickListener { dismiss() })
        setContentView(slider)
    }
}
