package nl.eltatro.core.controller.map

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PointF
import android.util.AttributeSet
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView

/**
 * The park map with a pin drawn at each point given in source (image) pixels.
 */
class PinView(context: Context, attrs: AttributeSet?) : SubsamplingScaleImageView(context, attrs) {
    private val pins = mutableListOf<PointF>()
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    fun setPin(pin: PointF) {
        pins.add(pin)
    }

    fun initialise() {
        paint.color = Color.RED
        invalidate()
    }

    /**
     * A pin is a circle standing on its point, so its tip marks the place.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (!isReady) return
        val radius = 12 * resources.displayMetrics.density
        for (pin in pins) {
            val point = sourceToViewCoord(pin) ?: continue
            canvas.drawCircle(point.x, point.y - radius, radius, paint)
        }
    }
}
