/*
 * Hosts the app's main screen: after inflating the layout it optionally registers the device for
 * push messages, loads a booking in one booking environment, builds the drawer menu and the bottom
 * bar, then opens any pending deeplink. The bottom bar setup assigns the shared navController,
 * which the back, drawer and activity-result handlers rely on, so it must run inside onCreate
 * before them. The drawer on the right side holds the full menu list, and the bottom bar's "more"
 * item opens it instead of navigating.
 */
package nl.eltatro.core.controller

import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.MenuItem
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.ui.NavigationUI
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.navigation.NavigationView
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.messaging.FirebaseMessaging
import kotlinx.android.synthetic.main.dashboard.*
import nl.eltatro.R
import nl.eltatro.core.api.CoreApi
import nl.eltatro.core.helper.BOOKING_EXPERT
import nl.eltatro.core.helper.CoreDataStorage
import nl.eltatro.core.helper.goToDeeplinkPage
import nl.eltatro.core.helper.languageDrawable
import nl.eltatro.core.helper.navController
import nl.eltatro.core.helper.openStratechDashboard
import nl.eltatro.core.model.MenuListItem
import nl.alverex.controller.LanguageHelper
import nl.alverex.wemalibrary.ApplicationActivity
import nl.alverex.wemalibrary.DeviceProfileHelper
import nl.alverex.wemalibrary.SharedPreferenceHelper
import nl.alverex.wemalibrary.globalContext

class Dashboard : ApplicationActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.dashboard)

        //Set version
        version.text = "1.0"

        //Register for push notifications
        if(SharedPreferenceHelper.getPreferenceBoolean(SharedPreferenceHelper.PUSH_ENABLED,true)) {
            FirebaseMessaging.getInstance().subscribeToTopic("all")
            FirebaseInstanceId.getInstance().instanceId.addOnCompleteListener { task ->
                // A failed task has no result to read, and no token to send.
                if (!task.isSuccessful) return@addOnCompleteListener
                task.result?.token?.run {
                    // The language is sent only inside the token callback, so it always follows a
                    // successful token upload.
                    DeviceProfileHelper.appendPushToken(toString()) {
                        DeviceProfileHelper.appendLanguage(LanguageHelper.currentLanguage) {

                        }
                    }
                }
            }
        }

        //Setup booking
        if(globalContext.getString(R.string.booking_enviroment) == BOOKING_EXPERT){
            CoreApi.getBooking { reservation ->
                if(reservation?.booking_nr != "") {
                    CoreDataStorage.bookingExperts = reservation
                }
            }
        }

        //Instellen van het navigatie menu
        setupHamburgerNavigation()

        //Instellen van de onderen navigatiebalk
        setupBottomNavigation()

        //Goto deeplink if available
        CoreDataStorage.deeplink?.run {
            goToDeeplinkPage(type, id ?: "", "")
            CoreDataStorage.deeplink = null
        }
    }

    private fun setupHamburgerNavigation() {

        val listOptions: MutableList<MenuListItem> = mutableListOf()
        // A missing translation key yields the text "null", because toString on a null map value
        // returns that string.
        listOptions.add(MenuListItem(LanguageHelper.translations["menu_program"].toString(), R.drawable.animation_program, R.id.programScreen))
        listOptions.add(MenuListItem(LanguageHelper.translations["menu_news"].toString(), R.drawable.news, R.id.newsOverview))
        listOptions.add(MenuListItem(LanguageHelper.translations["menu_area"].toString(), R.drawable.area, R.id.areaOverview))
        listOptions.add(MenuListItem(LanguageHelper.translations["menu_my_booking"].toString(), R.drawable.booking, null))

        // One entry per info page is added after the fixed entries, carrying the page and its icon
        // name so the info screen can show it.
        CoreDataStorage.homeResponse.infoPage.forEach{
            listOptions.add(MenuListItem(it.title.string, R.drawable.info, R.id.infoScreen, it, it.fa_menu_icon.string))
        }

        listOptions.add(MenuListItem(LanguageHelper.translations["menu_push_settings"].toString(), R.drawable.push, R.id.settingsScreen))

        // The language option is listed only when more than one language can be chosen.
        if(LanguageHelper.getAvailableLanguagesTexts().size>1) {
            listOptions.add(MenuListItem(LanguageHelper.translations["menu_language_settings"].toString(), languageDrawable, null))
        }

        menu_list.layoutManager = LinearLayoutManager(globalContext)
        menu_list.adapter = MenuAdapter(listOptions, this)

        imageView14.setOnClickListener {
            drawerLayout.closeDrawer(Gravity.RIGHT)
        }
    }

    private fun setupBottomNavigation() {
        // The bottom menu must have at least five items, or getItem throws for the missing index.
        val homeItem = navigation.menu.getItem(0)
        homeItem.setTitle(LanguageHelper.translations["menu_home"])
        val programItem = navigation.menu.getItem(1)
        programItem.setTitle(LanguageHelper.translations["menu_facility"])
        val openingItem = navigation.menu.getItem(2)
        openingItem.setTitle(LanguageHelper.translations["menu_openingtimes"])
        val mapItem = navigation.menu.getItem(3)
        mapItem.setTitle(LanguageHelper.translations["menu_map"])
        val moreItem = navigation.menu.getItem(4)
        moreItem.setTitle(LanguageHelper.translations["menu_more"])

        val navHostFragment = supportFragmentManager.findFragmentById(R.id.mainFragment)
        // Assigns the shared controller that onBackPressed and onActivityResult use.
        navController = NavHostFragment.findNavController(navHostFragment!!)

        navController.addOnDestinationChangedListener(NavController.OnDestinationChangedListener { _, _, _ ->

        })
        NavigationUI.setupWithNavController(navigation, navController)

        // Set after setupWithNavController so this listener replaces the one it installed; the
        // "more" item opens the drawer, while every other item navigates to the destination with
        // the same id, and returning true marks the item as selected.
        navigation.setOnNavigationItemSelectedListener(object :
                NavigationView.OnNavigationItemSelectedListener, BottomNavigationView.OnNavigationItemSelectedListener {
            override fun onNavigationItemSelected(item: MenuItem): Boolean {
                if (item.itemId == R.id.moreScreen) {
                    drawerLayout.openDrawer(Gravity.RIGHT)
                }else{
                    navController.navigate(item.itemId)
                }
                return true
            }
        })
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
            }
        }
        return true
    }

    override fun onBackPressed() {
        // popBackStack returns false when nothing is left to pop, and only then does the default
        // back handling run, which can close the activity.
        if (!navController.popBackStack()) {
            super.onBackPressed()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only results for request code 200 that carry an Intent lead to a booking screen, chosen
        // by the booking environment.
        if(requestCode == 200){
            data?.run {

                if (globalContext.getString(R.string.booking_enviroment) == BOOKING_EXPERT) {
                    navController.navigate(R.id.bookingDashboard)
                } else {
                    openStratechDashboard()
                }
            }
        }
    }
}
