/*
 * Holds app-wide navigation state and helpers that send deeplink actions and booking entries to
 * screens through one shared NavController, plus a keyboard padding listener. goToDeeplinkPage
 * dispatches on an action string. It either navigates at once or first fetches data and stores the
 * chosen item in CoreDataStorage.passedIntentData. goToBookingScreen chooses the Stratech or
 * booking-experts flow from a string resource, and each flow fetches missing data behind a
 * progress dialog before it navigates. navController must be assigned before any of these
 * functions run.
 */
package nl.eltatro.core.helper

import android.content.Intent
import android.graphics.Rect
import android.view.ViewTreeObserver
import androidx.navigation.NavController
import nl.eltatro.R
import nl.eltatro.core.api.CoreApi
import nl.eltatro.core.controller.more.booking.bookingexpert.AddBookingScreen
import nl.eltatro.core.controller.more.booking.stratech.LoginStratechScreen
import nl.alverex.wemalibrary.DialogHelper
import nl.alverex.wemalibrary.SharedPreferenceHelper
import nl.alverex.wemalibrary.globalContext
import nl.alverex.wemalibrary.openUrl

/**
 * Being lateinit, any navigate call before assignment throws UninitializedPropertyAccessException.
 */
lateinit var navController:NavController
var TEMPLATE1 = "template1"
var SMALL = "small"
var MEDIUM = "medium"
var LARGE = "large"
var TEMPLATE2 = "template2"
var BOOKING_EXPERT = "booking_experts"
var STRATECH = "stratech"
var recreatheek = "Recreatheek"
var languageDrawable : Int = R.drawable.language

fun goToDeeplinkPage(action:String,id:String,url:String){
    // The when has no else branch, so an unrecognised action does nothing.
    when (action) {
        "news" -> {
            if (id != "") {
                DialogHelper.showProgressDialog()
                // If no news item matches the id, the dialog still closes but no navigation
                // happens.
                CoreApi.getAllNews {
                    DialogHelper.hideProgressDialog()
                    val news = CoreDataStorage.news.find { news -> news._id == id }
                    if (news != null) {
                        // Set before navigate so the detail destination receives the selected
                        // item.
                        CoreDataStorage.passedIntentData = news
                        navController.navigate(R.id.newsDetail)
                    }
                }
            } else {
                navController.navigate(R.id.newsOverview)
            }
        }
        "facility" -> {
            if (id != "") {
                // The double-bang assertion throws when no facility has this id.
                CoreDataStorage.passedIntentData = CoreDataStorage.homeResponse.facility.find { it._id == id }!!
                navController.navigate(R.id.facilityDetail)
            } else {
                navController.navigate(R.id.facilityOverview)
            }
        }
        "go_to_booking" -> {
            goToBookingScreen()
        }
        "area_trip" -> {
            if (id != "") {

                CoreDataStorage.passedIntentData = CoreDataStorage.homeResponse.area_trip.find { it._id == id }!!
                navController.navigate(R.id.areaDetail)
            } else {
                navController.navigate(R.id.areaOverview)
            }
        }
        "external_link" -> {
            openUrl(url)
        }
        "opening_times"->{
            navController.navigate(R.id.openingTimeOverview)
        }
        "animation_program"->{
            navController.navigate(R.id.programScreen)
        }
    }
}

fun goToBookingScreen(){
    // The flow is chosen at build time through a string resource, not at runtime.
    if (globalContext.getString(R.string.booking_enviroment) == STRATECH){
        val sessionToken = SharedPreferenceHelper.getPreferenceString("SESSION", "")
        // An empty token, which is also the default when none is stored, means no session, so the
        // login activity opens instead.
        if (sessionToken != "") {
            openStratechDashboard()
        } else {
            val loginIntent = Intent(globalContext, LoginStratechScreen::class.java)
            // Request code 200 tags this login in the activity's result callback.
            globalContext.startActivityForResult(loginIntent, 200)

        }
    }else {
        openBookingExperts()
    }
}

// Pads the decor view so content stays above the soft keyboard while it is shown.
fun setupKeyboardDecorListener() {
    val decorView = globalContext.window.decorView
    var minKeyboardHeightPx = 100

    decorView.viewTreeObserver.addOnGlobalLayoutListener(object :
        ViewTreeObserver.OnGlobalLayoutListener {
        private val windowVisibleDisplayFrame = Rect()
        private var lastVisibleDecorViewHeight = 0

        override fun onGlobalLayout() {
            // Recomputed on every layout as the root height minus the decor height, then used as
            // the threshold for removing padding.
            minKeyboardHeightPx = decorView.rootView.height - decorView.height
            decorView.getWindowVisibleDisplayFrame(windowVisibleDisplayFrame)
            val navBarHeight: Int
            val visibleDecorViewHeight = windowVisibleDisplayFrame.height()
            val navBarResourceId = globalContext.resources.getIdentifier("navigation_bar_height", "dimen", "android")
            if (navBarResourceId > 0) {
                navBarHeight = globalContext.resources.getDimensionPixelSize(navBarResourceId)
            } else {
                navBarHeight = 0
            }

            // The first pass only records a height, because there is nothing to compare yet.
            if (lastVisibleDecorViewHeight != 0) {
                if (lastVisibleDecorViewHeight > visibleDecorViewHeight) {
                    // Example: decor height 2000, visible bottom 1200 and navigation bar 100 give
                    // a bottom padding of 700.
                    val popupHeight = decorView.height - windowVisibleDisplayFrame.bottom
                    decorView.setPadding(0, 0, 0, popupHeight - navBarHeight)
                } else if (lastVisibleDecorViewHeight + minKeyboardHeightPx < visibleDecorViewHeight) {
                    decorView.setPadding(0, 0, 0, 0)
                }
            }
            lastVisibleDecorViewHeight = visibleDecorViewHeight
        }
    })
}


fun openStratechDashboard(){
    // Bookings are fetched only when none are cached. User data is requested inside the bookings
    // callback, so navigation waits for both.
    if (CoreDataStorage.bookingStratech.isEmpty()) {
        DialogHelper.showProgressDialog()
        CoreApi.getBookings {
            CoreApi.getUserData {
                DialogHelper.hideProgressDialog()
                navController.navigate(R.id.stratechDashboard)
            }
        }
    }else{
        navController.navigate(R.id.stratechDashboard)
    }
}

fun openBookingExperts() {
    // A cached booking skips the network call.
    if (CoreDataStorage.bookingExperts != null) {
        navController.navigate(R.id.bookingDashboard)
    } else {
        DialogHelper.showProgressDialog()
        CoreApi.getBooking { travel ->
            DialogHelper.hideProgressDialog()
            if (travel?.booking_nr != "") {
                CoreDataStorage.bookingExperts = travel
                navController.navigate(R.id.bookingDashboard)
            }
            else globalContext.startActivity(Intent(globalContext, AddBookingScreen::class.java))
        }
    }
}
