/*
 * Stand-in for GlideSlider's BaseSliderView (the library is not served by the registries here):
 * one slide with its image URL and click listener; Glide loads the image.
 */
package com.glide.slider.library.slidertypes

import android.content.Context
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide

abstract class BaseSliderView(protected val context: Context) {
    private var url: String? = null
    private var onSliderClickListener: OnSliderClickListener? = null

    fun interface OnSliderClickListener {
        fun onSliderClick(slider: BaseSliderView)
    }

    fun image(url: String): BaseSliderView {
        this.url = url
        return this
    }

    fun setOnSliderClickListener(listener: OnSliderClickListener): BaseSliderView {
        onSliderClickListener = listener
        return this
    }

    abstract fun getView(): View

    protected fun bindEventAndShow(target: ImageView) {
        target.setOnClickListener { onSliderClickListener?.onSliderClick(this) }
        url?.let { Glide.with(context).load(it).into(target) }
    }
}
