/*
 * Stand-in for GlideSlider's ViewPagerEx (the library is not served by the registries here):
 * only its page change listener, which SliderLayout feeds from androidx ViewPager.
 */
package com.glide.slider.library.tricks

class ViewPagerEx {
    interface OnPageChangeListener {
        fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int)
        fun onPageSelected(position: Int)
        fun onPageScrollStateChanged(state: Int)
    }
}
