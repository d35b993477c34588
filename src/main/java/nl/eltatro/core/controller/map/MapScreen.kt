/*
 * Shows a zoomable map image with one pin per facility, and opens a facility's detail screen when
 * a pin is tapped. onViewCreated sets up the toolbar, a right-side drawer holding the legend list,
 * and the PinView with the map drawable. If homeResponse has facilities it fills pointList, places
 * the pins and installs tap handling, then sets a start scale. When the image is ready it animates
 * to scale 1. A confirmed single tap is turned into image coordinates and matched against
 * pointList. A match is stored in CoreDataStorage.passedIntentData before navigating to
 * facilityDetail.
 */
package nl.eltatro.core.controller.map

import android.graphics.PointF
import android.os.Bundle
import android.view.GestureDetector
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.davemorrissey.labs.subscaleview.ImageSource
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView

import nl.eltatro.R
import nl.eltatro.core.helper.CoreDataStorage
import nl.eltatro.core.helper.navController
import nl.eltatro.core.model.Facility
import nl.eltatro.core.model.PinPoint
import nl.alverex.controller.LanguageHelper
import nl.alverex.view.TranslatableTextView
import nl.alverex.wemalibrary.ApplicationFragment
import nl.alverex.wemalibrary.globalContext
import nl.alverex.wemalibrary.statusBarHeight

class MapScreen : ApplicationFragment() {

    /**
     * Pins in the order of homeResponse.facility; only appended to, in setupPinPoints, and never
     * cleared in this class.
     */
    var pointList = mutableListOf<PinPoint>()

    public override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.map_screen, null)
    }

    public override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        globalContext.setupToolbar(requireView().findViewById<Toolbar>(R.id.toolbar), true)
        requireView().findViewById<TextView>(R.id.toolbar_title).text = LanguageHelper.translations["map_title"]

        // Top padding of statusBarHeight keeps the legend button below the status bar.
        requireView().findViewById<TranslatableTextView>(R.id.legend_btn).setPadding(
            0, statusBarHeight, 0, 0
        )

        requireView().findViewById<RecyclerView>(R.id.legend_list).layoutManager =
            LinearLayoutManager(globalContext)
        // LegendAdapter reads the legend entries from the shared homeResponse.
        requireView().findViewById<RecyclerView>(R.id.legend_list).adapter =
            LegendAdapter()

        requireView().findViewById<PinView>(R.id.map).setImage(
            ImageSource.resource(R.drawable.map)
        )

        requireView().findViewById<TranslatableTextView>(R.id.legend_btn).setOnClickListener {
            requireView().findViewById<DrawerLayout>(R.id.legend_drawer).openDrawer(Gravity.RIGHT)
        }

        // imageView14 closes the same right-edge drawer that legend_btn opens.
        requireView().findViewById<ImageView>(R.id.imageView14).setOnClickListener {
            requireView().findViewById<DrawerLayout>(R.id.legend_drawer).closeDrawer(Gravity.RIGHT)
        }

        requireView().findViewById<PinView>(R.id.map).setOnImageEventListener(object :
            SubsamplingScaleImageView.OnImageEventListener {

            override fun onReady() {

                // The callback can arrive after the fragment is detached, when requireView would
                // throw.
                if (!isAdded) return

                // The view is ready at this point, which the !! on the returned animation relies
                // on; it zooms to scale 1 around the current center.
                requireView().findViewById<PinView>(R.id.map).animateScaleAndCenter(
                    1f,
                    requireView().findViewById<PinView>(R.id.map).center
                )!!.start()
            }

            // Load errors and the other image events are ignored.
            override fun onTileLoadError(e: Exception) {
            }

            override fun onImageLoadError(e: Exception) {
            }

            override fun onImageLoaded() {
            }

            override fun onPreviewLoadError(e: Exception) {

            }

            override fun onPreviewReleased() {
            }

        })


        // With no facilities no pins are placed and no tap handler is installed.
        if (CoreDataStorage.homeResponse.facility.isNotEmpty()) {
            setupPinPoints()
        }
        // Starts at scale 4 around source point (1200, 1500); onReady later animates from there to
        // scale 1.
        requireView().findViewById<PinView>(R.id.map).setScaleAndCenter(4f, PointF(1200f, 1500f))

    }

    private fun setupPinPoints() {

        if (!isAdded) return

        // map_location x and y are image source coordinates, the same space viewToSourceCoord
        // returns for taps.
        CoreDataStorage.homeResponse.facility.forEach {
            pointList.add(
                PinPoint(
                    PointF(
                        it.map_location.data.x.toFloat(),
                        it.map_location.data.y.toFloat()
                    ), it
                )
            )
        }

        pointList.forEach {
            requireView().findViewById<PinView>(R.id.map).setPin(
                it.point
            )
        }

        requireView().findViewById<PinView>(R.id.map).initialise()

        val gestureDetector = GestureDetector(
            context,
            object : GestureDetector.SimpleOnGestureListener() {

                override fun onSingleTapConfirmed(e: MotionEvent): Boolean {

                    if (!isAdded) return true

                    // Before the image is ready no tap coordinates can be converted; the tap is
                    // still reported as handled.
                    if (!requireView().findViewById<PinView>(R.id.map).isReady) return true
                    val tappedPoint = requireView().findViewById<PinView>(R.id.map).viewToSourceCoord(e.x, e.y)

                    val facility = getClickedLocation(tappedPoint!!)
                    if (facility != null) {
                        // The detail screen receives the facility through shared storage rather
                        // than navigation arguments.
                        CoreDataStorage.passedIntentData = facility
                        navController.navigate(R.id.facilityDetail)
                    }
                    return true
                }

                override fun onLongPress(e: MotionEvent) {
                }

                // Returning true makes the detector report the second tap handled, and the touch
                // listener below passes that on, so the map view does not get that event.
                override fun onDoubleTap(e: MotionEvent): Boolean {
                    return true
                }

            })

        // Each touch goes to the detector first; events it reports as not handled still reach the
        // map view's own touch handling.
        requireView().findViewById<PinView>(R.id.map).setOnTouchListener { view, motionEvent ->

            gestureDetector.onTouchEvent(motionEvent)
        }
    }

    /**
     * Hit test in source coordinates: dx = pin.x − tap.x must lie strictly in (−40, 40) and dy =
     * pin.y − tap.y strictly in (−40, 80), so a tap counts up to 80 above the pin point but only
     * 40 below. Example: pin (500, 600), tap (510, 540) gives dx −10, dy 60, a hit. The first
     * match in pointList order wins; null if none.
     */
    private fun getClickedLocation(tappedPoint: PointF): Facility? {

        pointList.forEach {
            if ((it.point.x - tappedPoint.x) < 40 && (it.point.x - tappedPoint.x) > -40) {
                if ((it.point.y - tappedPoint.y) < 80 && (it.point.y - tappedPoint.y) > -40) {
                    return it.facility
                }
            }
        }
        return null
    }
}
