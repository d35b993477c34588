/*
 * Pairs a PointF position with the Facility placed there; both are read-only.
 */
package nl.eltatro.core.model

import android.graphics.PointF

class PinPoint(val point: PointF, val facility: Facility)
