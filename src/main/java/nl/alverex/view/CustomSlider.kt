/*
 * A slider page whose single ImageView is scaled with CENTER_CROP, filling the page and cutting
 * off what overflows. bindEventAndShow lets the base class bind the image and click listener to
 * it.
 */
package nl.alverex.view

import android.view.View
import android.widget.ImageView
import com.glide.slider.library.slidertypes.BaseSliderView
import nl.alverex.wemalibrary.globalContext

/**
 * A slide showing one image across the slider.
 */
class CustomSlider : BaseSliderView(globalContext) {

    override fun getView(): View {
        val imageView = ImageView(context)
        imageView.scaleType = ImageView.ScaleType.CENTER_CROP
        bindEventAndShow(imageView)
        return imageView
    }
}
