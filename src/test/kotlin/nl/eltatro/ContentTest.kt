package nl.eltatro

import android.app.Activity
import android.content.Intent
import android.content.pm.ResolveInfo
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.SystemClock
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.glide.slider.library.SliderLayout
import com.google.android.material.bottomnavigation.BottomNavigationView
import nl.alverex.controller.FullImageScreen
import nl.alverex.view.ContentBlockImage
import nl.alverex.view.ContentBlockLink
import nl.alverex.view.ContentBlockText
import nl.alverex.view.ContentBlockTitle
import nl.alverex.view.ContentBlockYoutube
import nl.eltatro.core.controller.map.PinView
import nl.eltatro.core.helper.navController
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class ContentTest {
    @get:Rule val backend = Backend()

    /**
     * Set by open(); view and list look up ids in it, so every test calls open first.
     */
    private lateinit var dashboard: Activity
    private fun <T : View> view(id: Int): T = dashboard.findViewById(id)
    private fun list(id: Int): RecyclerView = view(id)

    private fun open() {
        dashboard = startApp().get()
    }

    /**
     * Setting selectedItemId switches the Dashboard's screen as a tap on the item does, and idle
     * lets the navigation finish.
     */
    private fun tab(id: Int) {
        view<BottomNavigationView>(R.id.navigation).selectedItemId = id
        idle()
    }

    /**
     * Wraps the AppRun helper so tests pass only the drawer position.
     */
    private fun drawerEntry(position: Int) = drawerEntry(dashboard, position)

    @Test
    fun homeTabShowsSlidesProgramAndButtons() {
        open()
        val slider = view<SliderLayout>(R.id.sliderLayout)
        slider.moveNextPosition()
        assertEquals("Bekijk het programma", view<TextView>(R.id.news_title).text.toString())
        // The home tab lists the two programs in order.
        assertEquals(listOf("Knutselen", "Bingo"), list(R.id.home_item_list).texts(R.id.program_title))
        // Bingo has neither an image nor an age group: a recycled row keeps neither of Knutselen's
        val image = list(R.id.home_item_list).row(0).findViewById<ImageView>(R.id.program_img)
        // Waits for Knutselen's image to load, so the rebind below has something to clear.
        idleUntil { image.drawable != null }
        // rebind reuses row 0's holder for position 1, so image is the same ImageView now bound to
        // Bingo.
        val recycled = list(R.id.home_item_list).rebind(0, 1)
        assertNull(image.drawable)
        assertEquals("", recycled.findViewById<TextView>(R.id.textView13).text.toString())

        // A program row opens its detail page under the program's title.
        list(R.id.home_item_list).row(1).click()
        assertEquals(R.id.programDetail, destination())
        assertEquals("Bingo", view<TextView>(R.id.default_title).text.toString())

        // popBackStack returns to the home tab; idle lets the fragment come back before its views
        // are read.
        navController.popBackStack()
        idle()
        // The first button on the home tab leads to the opening times screen.
        view<Button>(R.id.first_btn).click()
        assertEquals(R.id.openingTimeOverview, destination())

        navController.popBackStack()
        idle()
        (view<SliderLayout>(R.id.sliderLayout).getChildAt(0) as ViewPager).getChildAt(0).click()
        // Tapping the first slide opens the facility it links to.
        assertEquals(R.id.facilityDetail, destination())
        assertEquals("Zwembad", view<TextView>(R.id.default_title).text.toString())
    }

    @Test
    fun bottomNavigationAndDrawer() {
        open()
        tab(R.id.facilityOverview)
        // Each tab shows its own name in toolbar_title.
        assertEquals("Facilities", view<TextView>(R.id.toolbar_title).text.toString())
        tab(R.id.openingTimeOverview)
        assertEquals("Opening times", view<TextView>(R.id.toolbar_title).text.toString())
        tab(R.id.mapScreen)
        assertEquals("Map", view<TextView>(R.id.toolbar_title).text.toString())
        tab(R.id.moreScreen)
        // The more tab opens the right-hand drawer instead of a screen; rightDrawerOpen draws
        // frames until the slide completes.
        assertTrue(view<DrawerLayout>(R.id.drawerLayout).rightDrawerOpen())

        val menu = list(R.id.menu_list)
        assertEquals(listOf("Programme", "News", "Surroundings", "My booking", "Over het park", "Huisregels", "Push messages", "Language"), menu.texts(R.id.textView8))
        // Entries with an icon show its Font Awesome glyph, while an entry without one hides the
        // field.
        assertEquals("\uf1ae", menu.row(4).findViewById<TextView>(R.id.font_awesome).text.toString())
        assertEquals("\uf05a", menu.row(5).findViewById<TextView>(R.id.font_awesome).text.toString())
        assertEquals(View.GONE, menu.row(0).findViewById<TextView>(R.id.font_awesome).visibility)

        // Position 4 is an info page; choosing it navigates there and closes the drawer.
        drawerEntry(4)
        assertEquals(R.id.infoScreen, destination())
        assertEquals("Over het park", view<TextView>(R.id.generalpage_title).text.toString())
        assertFalse(view<DrawerLayout>(R.id.drawerLayout).rightDrawerOpen())
    }

    @Test
    fun facilitiesFilterAndDetail() {
        open()
        tab(R.id.facilityOverview)
        // Facilities are shown in a two-column grid.
        assertEquals(2, (list(R.id.facility_list).layoutManager as GridLayoutManager).spanCount)
        assertEquals(listOf("Zwembad", "Restaurant", "Speeltuin", "Supermarkt"), list(R.id.facility_list).texts(R.id.facility_title))

        view<Button>(R.id.filter_btn).click()
        // The filter dialog lists No filter first, then the categories, so item 2 is the second
        // category.
        assertEquals(listOf("No filter", "Recreatie", "Eten en winkelen"), dialogItems())
        choose(2)
        assertEquals(listOf("Restaurant", "Supermarkt"), list(R.id.facility_list).texts(R.id.facility_title))
        // The chosen category becomes the filter button's text.
        assertEquals("Eten en winkelen", view<Button>(R.id.filter_btn).text.toString())
        view<Button>(R.id.filter_btn).click()
        // Choosing No filter brings back all four facilities.
        choose(0)
        assertEquals(4, list(R.id.facility_list).adapter!!.itemCount)

        // After the filter is cleared, row 1 is Restaurant again. Its detail slider shows, while
        // Zwembad at row 0 hides it and has two content blocks.
        list(R.id.facility_list).row(1).click()
        assertEquals("Restaurant", view<TextView>(R.id.default_title).text.toString())
        assertEquals(View.VISIBLE, view<View>(R.id.slider_layout).visibility)
        navController.popBackStack()
        idle()
        list(R.id.facility_list).row(0).click()
        assertEquals(View.GONE, view<View>(R.id.slider_layout).visibility)
        assertEquals(2, list(R.id.content_list).adapter!!.itemCount)
    }

    @Test
    fun openingTimesPerDay() {
        open()
        tab(R.id.openingTimeOverview)
        val days = list(R.id.day_list)
        assertEquals(listOf("Maandag", "Dinsdag", "Woensdag"), days.texts(R.id.day_btn))
        val selected = dashboard.getColor(R.color.openingTimesDayListSelected)
        // The first day starts selected, which shows in its tint colour.
        assertEquals(selected, days.row(0).findViewById<Button>(R.id.day_btn).backgroundTintList!!.defaultColor)
        // The opening times list follows the selected day.
        assertEquals(listOf("09:00 - 18:00", "11:00 - 22:00"), list(R.id.openingtime_list).texts(R.id.facility_time))

        days.row(1).findViewById<Button>(R.id.day_btn).click()
        idle()
        val times = list(R.id.openingtime_list)
        assertEquals(listOf("Zwembad", "Restaurant", "Supermarkt"), times.texts(R.id.facility_title))
        // Rows alternate grey and white, starting with grey, and the tint moves to the newly
        // chosen day.
        assertEquals(dashboard.getColor(R.color.openingTimeBackgroundGrey), (times.row(0).background as ColorDrawable).color)
        assertEquals(dashboard.getColor(R.color.white), (times.row(1).background as ColorDrawable).color)
        assertEquals(selected, days.row(1).findViewById<Button>(R.id.day_btn).backgroundTintList!!.defaultColor)
    }

    @Test
    fun mapPinsOpenTheirFacility() {
        open()
        tab(R.id.mapScreen)
        val map = view<PinView>(R.id.map)
        // drawn() runs the frame work the map needs, so the wait ends once the image is ready to
        // show.
        idleUntil { map.drawn(); map.isReady }
        // The map image is 2400 source pixels wide, the space in which pin points are given.
        assertEquals(2400, map.sWidth)
        // The legend lists one row per pin category.
        assertEquals(listOf("Zwemmen", "Eten", "Spelen"), list(R.id.legend_list).texts(R.id.textView8))

        // A tap 30 source pixels above the restaurant's pin (1200, 1500) falls within its hit area.
        val point = map.sourceToViewCoord(1200f, 1470f)!!
        // A down and an up 50 ms apart at the same point make a tap.
        val time = SystemClock.uptimeMillis()
        map.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, point.x, point.y, 0))
        map.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, point.x, point.y, 0))
        // The tap opens the facility whose pin it hit.
        idleUntil { destination() == R.id.facilityDetail }
        assertEquals("Restaurant", view<TextView>(R.id.default_title).text.toString())
    }

    @Test
    fun newsAreaAndInfoPages() {
        open()
        drawerEntry(1)
        val news = list(R.id.news_list)
        // The news list has no adapter until its answer arrives, so the test waits for one first.
        idleUntil { news.adapter != null }
        assertEquals(listOf("1 December 2026", "10 December 2026"), news.texts(R.id.news_date))
        news.row(0).click()
        // A news row opens its detail with the title and the same date.
        assertEquals(R.id.newsDetail, destination())
        assertEquals("Nieuw zwembad geopend", view<TextView>(R.id.default_title).text.toString())
        assertEquals("1 December 2026", view<TextView>(R.id.date).text.toString())

        drawerEntry(2)
        view<Button>(R.id.filter_btn).click()
        // Here No filter comes last, unlike the facilities filter.
        assertEquals(listOf("Natuur", "Steden", "No filter"), dialogItems())
        choose(0)
        assertEquals(listOf("Nationaal park", "Het meer"), list(R.id.area_list).texts(R.id.area_title))
        view<Button>(R.id.filter_btn).click()
        choose(2)
        assertEquals(3, list(R.id.area_list).adapter!!.itemCount)
        // An area without a distance shows an empty km text.
        assertEquals(listOf("12km", "", "3km"), list(R.id.area_list).texts(R.id.km))
        // Rebinding row 0 to that area clears the km text instead of keeping 12km.
        assertEquals("", list(R.id.area_list).rebind(0, 1).findViewById<TextView>(R.id.km).text.toString())
        list(R.id.area_list).row(1).click()
        assertEquals(R.id.areaDetail, destination())
        assertEquals("Oude binnenstad", view<TextView>(R.id.default_title).text.toString())
    }

    @Test
    fun contentBlocksRenderAndAct() {
        // checkActivities makes starting an activity that nothing resolves fail, so the link tap
        // needs the browser registered below for its exact URL.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true)
        val browser = ResolveInfo().apply { activityInfo = android.content.pm.ActivityInfo().apply { packageName = "browser"; name = "Browser" } }
        shadowOf(RuntimeEnvironment.getApplication().packageManager)
            .addResolveInfoForIntent(Intent(Intent.ACTION_VIEW, Uri.parse("https://www.example.org/menu")), browser)
        open()
        tab(R.id.facilityOverview)
        list(R.id.facility_list).row(1).click()
        val blocks = list(R.id.content_list)
        // The Restaurant detail holds a title, an image and a link block, in that order.
        assertEquals(listOf(ContentBlockTitle::class, ContentBlockImage::class, ContentBlockLink::class), (0..2).map { blocks.row(it)::class })

        val image = blocks.row(1)
        val pager = image.findViewById<SliderLayout>(R.id.slider).getChildAt(0) as ViewPager
        assertEquals(View.VISIBLE, image.findViewById<View>(R.id.slider).visibility)
        // The image block's arrows move its slider one page each way.
        image.findViewById<ImageView>(R.id.next_btn).click()
        assertEquals(1, pager.currentItem)
        image.findViewById<ImageView>(R.id.previous_btn).click()
        assertEquals(0, pager.currentItem)
        // Tapping a page opens the images full screen in FullImageScreen, which is then closed.
        pager.getChildAt(0).click()
        assertTrue(ShadowDialog.getLatestDialog() is FullImageScreen)
        ShadowDialog.getLatestDialog().dismiss()

        blocks.row(2).findViewById<TextView>(R.id.content_block_link).click()
        // A valid link starts a view intent carrying its URL.
        assertEquals("https://www.example.org/menu", shadowOf(dashboard).nextStartedActivity.dataString)

        navController.popBackStack()
        idle()
        // Supermarkt's link block shows a snackbar instead of starting an activity.
        list(R.id.facility_list).row(3).click()
        list(R.id.content_list).row(1).findViewById<TextView>(R.id.content_block_link).click()
        assertSnackbar("Geen geldige link", dashboard)

        navController.popBackStack()
        idle()
        list(R.id.facility_list).row(2).click()
        // Speeltuin's third block is a YouTube block.
        assertEquals(ContentBlockYoutube::class, list(R.id.content_list).row(2)::class)
        navController.popBackStack()
        idle()
        list(R.id.facility_list).row(0).click()
        val text = list(R.id.content_list).row(1)
        assertTrue(text is ContentBlockText)
        // The text block shows its string through fromHtml, so only the readable text remains.
        assertEquals("Open dagelijks.", text.findViewById<TextView>(R.id.content_block_text).text.toString())
        // The full screen dialog closed earlier stays closed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
    }
}
