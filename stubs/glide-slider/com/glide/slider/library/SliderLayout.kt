/*
 * Stand-in for GlideSlider's SliderLayout (the library is not served by the registries here):
 * the members this app calls, paging handed to androidx ViewPager.
 */
package com.glide.slider.library

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.glide.slider.library.slidertypes.BaseSliderView
import com.glide.slider.library.tricks.ViewPagerEx

class SliderLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : RelativeLayout(context, attrs) {
    private val slides = mutableListOf<BaseSliderView>()
    private val pager = ViewPager(context)
    /**
     * A plain finite adapter, so swiping stops at the last slide and only moveNextPosition wraps
     * around; GlideSlider's SliderLayout wraps its pager in an endless adapter instead.
     */
    private val adapter = object : PagerAdapter() {
        override fun getCount() = slides.size
        override fun isViewFromObject(view: View, item: Any) = view === item
        override fun instantiateItem(container: ViewGroup, position: Int): Any =
            slides[position].getView().also { container.addView(it) }
        override fun destroyItem(container: ViewGroup, position: Int, item: Any) = container.removeView(item as View)
    }

    init {
        pager.adapter = adapter
        addView(pager, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    fun addSlider(slide: BaseSliderView) {
        slides.add(slide)
        adapter.notifyDataSetChanged()
    }

    fun moveNextPosition() {
        if (slides.isNotEmpty()) pager.currentItem = (pager.currentItem + 1) % slides.size
    }

    fun movePrevPosition() {
        if (slides.isNotEmpty()) pager.currentItem = (pager.currentItem - 1 + slides.size) % slides.size
    }

    fun addOnPageChangeListener(listener: ViewPagerEx.OnPageChangeListener) {
        pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) =
                listener.onPageScrolled(position, positionOffset, positionOffsetPixels)
            override fun onPageSelected(position: Int) = listener.onPageSelected(position)
            override fun onPageScrollStateChanged(state: Int) = listener.onPageScrollStateChanged(state)
        })
    }
}
