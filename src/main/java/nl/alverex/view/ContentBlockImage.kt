/*
 * Shows the images of one content block. Two or more media ids go into a swipeable slider with
 * previous and next buttons, a single id goes into a plain image view, and no ids hide the block.
 * Each id is turned into a URL by Router.getMediaUrl, and tapping any image opens the whole list
 * full screen.
 */
package nl.alverex.view

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.widget.LinearLayoutCompat
import com.glide.slider.library.SliderLayout
import com.glide.slider.library.slidertypes.BaseSliderView
import nl.alverex.api.Router
import nl.alverex.model.DefaultData
import nl.alverex.wemalibrary.R
import nl.alverex.wemalibrary.globalContext
import nl.alverex.wemalibrary.loadImage
import nl.alverex.wemalibrary.openFullScreen

class ContentBlockImage : LinearLayoutCompat(globalContext) {

    init {
        LayoutInflater.from(context).inflate(R.layout.content_block_image, this)
        // The block takes the full width and is only as tall as the image or slider it shows.
        layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
    }

    fun setData(data: DefaultData) {
        val imageView: ImageView = findViewById(R.id.content_block_image)
        val sliderView: SliderLayout = findViewById(R.id.slider)
        // Two or more ids select the slider and exactly one selects the image view; each branch
        // sets the visibility of both views, so only one of the two shows.
        if (data.stringarray.size > 1) {
            sliderView.visibility = View.VISIBLE
            imageView.visibility = View.GONE
            findViewById<ImageView>(R.id.previous_btn).setOnClickListener { sliderView.movePrevPosition() }
            findViewById<ImageView>(R.id.next_btn).setOnClickListener { sliderView.moveNextPosition() }
            for (image in data.stringarray) sliderView.addSlider(
                CustomSlider().image(Router.getMediaUrl(image))
                    .setOnSliderClickListener(BaseSliderView.OnSliderClickListener {
                        sliderView.openFullScreen(data.stringarray)
                    })
            )
        } else if (data.stringarray.isNotEmpty()) {
            sliderView.visibility = View.GONE
            imageView.visibility = View.VISIBLE
            imageView.loadImage(Router.getMediaUrl(data.stringarray[0]))
            imageView.setOnClickListener {
                it.openFullScreen(data.stringarray)
            }
        } else this.visibility = View.GONE
    }

}
