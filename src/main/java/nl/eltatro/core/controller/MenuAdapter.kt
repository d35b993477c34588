package nl.eltatro.core.controller

import android.content.Intent
import android.graphics.Typeface
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.bottomnavigation.BottomNavigationView

import nl.eltatro.R
import nl.eltatro.core.controller.more.booking.stratech.LoginStratechScreen
import nl.eltatro.core.helper.CoreDataStorage
import nl.eltatro.core.helper.STRATECH
import nl.eltatro.core.helper.languageDrawable
import nl.eltatro.core.helper.navController
import nl.eltatro.core.helper.openBookingExperts
import nl.eltatro.core.helper.openStratechDashboard
import nl.eltatro.core.model.MenuListItem
import nl.alverex.controller.LanguageHelper
import nl.alverex.wemalibrary.DialogHelper
import nl.alverex.wemalibrary.SharedPreferenceHelper
import nl.alverex.wemalibrary.fromHtml
import nl.alverex.wemalibrary.globalContext
import nl.alverex.wemalibrary.loadImage

/**
 * Drawer menu adapter. The Dashboard in callback supplies the bottom navigation and drawer views
 * that a tap updates.
 */
class MenuAdapter(
    var list: List<MenuListItem>,
    var callback: Dashboard
    ) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>(){

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * Called when RecyclerView needs a new [ViewHolder] of the given type to represent
     * an item.
     *
     *
     * This new ViewHolder should be constructed with a new View that can represent the items
     * of the given type. You can either create a new View manually or inflate it from an XML
     * layout file.
     *
     *
     * The new ViewHolder will be used to display items of the adapter using
     * [.onBindViewHolder]. Since it will be re-used to display
     * different items in the data set, it is a good idea to cache references to sub views of
     * the View to avoid unneccessary [View.findViewById] calls.
     *
     * @param parent The ViewGroup into which the new View will be added after it is bound to
     * an adapter position.
     * @param viewType The view type of the new View.
     *
     * @return A new ViewHolder that holds a View of the given view type.
     * @see .getItemViewType
     * @see .onBindViewHolder
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = globalContext.layoutInflater.inflate(R.layout.menu_list_item,parent,false)
        return ViewHolder(view)
    }

    /**
     * onBindViewHolder should update the contents of the [ViewHolder.itemView] to reflect the
     * item at the given position.
     *
     * Note that unlike [ListView], RecyclerView will not call this method
     * again if the position of the item changes in the data set unless the item itself is
     * invalidated or the new position cannot be determined. For this reason, you should only
     * use the `position` parameter while acquiring the related data item inside
     * this method and should not keep a copy of it. If you need the position of an item later
     * on (e.g. in a click listener), use [ViewHolder.getAdapterPosition] which will
     * have the updated adapter position.
     *
     * Override [.onBindViewHolder] instead if Adapter can
     * handle efficient partial bind.
     *
     * @param holder The ViewHolder which should be updated to represent the contents of the
     * item at the given position in the data set.
     * @param position The position of the item within the adapter's data set.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val itemView = holder.itemView

        itemView.findViewById<TextView>(R.id.textView8).text = list[position].title

        // Items with a generalPage show a glyph drawn with fontawesome.otf; the others show their
        // drawable. Both branches set visibility on both views because recycled rows keep the
        // previous item's state.
        if(list[position].generalPage != null){

            itemView.findViewById<TextView>(R.id.font_awesome).visibility = View.VISIBLE
            itemView.findViewById<ImageView>(R.id.imageView13).visibility = View.INVISIBLE
            val typeface = Typeface.createFromAsset(
                globalContext.assets, "fontawesome.otf"
            )
            itemView.findViewById<TextView>(R.id.font_awesome).typeface = typeface

            // A null or blank fa_menu_icon falls back to one fixed default glyph entity.
            if(list[position].fa_menu_icon.isNullOrBlank()) {
                itemView.findViewById<TextView>(R.id.font_awesome).text = "&#xf05a;".fromHtml() // WHEN ONE IS NULL OR EMPTY
            }else{
                itemView.findViewById<TextView>(R.id.font_awesome).text =
                        list[position].fa_menu_icon!!.fromHtml()
            }


        }else{
            itemView.findViewById<TextView>(R.id.font_awesome).visibility = View.GONE
            itemView.findViewById<ImageView>(R.id.imageView13).visibility = View.VISIBLE
            itemView.findViewById<ImageView>(R.id.imageView13).loadImage(list[position].drawable)
        }

        // A tap is handled by the first branch that matches: generalPage, then navigationId, then
        // the language drawable, and otherwise the booking entry.
        itemView.setOnClickListener {
            if(list[position].generalPage != null){
                // An item with a generalPage must also have a navigationId, because that value is
                // force-unwrapped on the next line. The page is stored in CoreDataStorage before
                // navigating.
                CoreDataStorage.passedIntentData = list[holder.adapterPosition].generalPage!!
                navController.navigate(list[position].navigationId!!)
                // Marks moreScreen as selected in the bottom bar, then closes the drawer at the
                // right edge.
                callback.findViewById<BottomNavigationView>(R.id.navigation).selectedItemId = R.id.moreScreen
                callback.findViewById<DrawerLayout>(R.id.drawerLayout).closeDrawer(Gravity.RIGHT)
            }else if(list[position].navigationId != null){
                navController.navigate(list[position].navigationId!!)
                callback.findViewById<BottomNavigationView>(R.id.navigation).selectedItemId = R.id.moreScreen
                callback.findViewById<DrawerLayout>(R.id.drawerLayout).closeDrawer(Gravity.RIGHT)
            }else if(list[position].drawable == languageDrawable){
                DialogHelper.showChoiceDialog(
                    LanguageHelper.availableLanguagesTexts.toMutableList(),
                    { dialog, which ->
                        LanguageHelper.setNewLanguage(LanguageHelper.availableLanguages[which])

                        // Starts the app's launch intent with CLEAR_TOP and CLEAR_TASK, which
                        // restarts the task so every screen is rebuilt in the new language.
                        globalContext.startActivity(globalContext.baseContext.packageManager.getLaunchIntentForPackage(globalContext.baseContext.packageName)
                            ?.addFlags(
                                Intent.FLAG_ACTIVITY_CLEAR_TOP
                            )?.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK))
                    })
            }else{

                // Any remaining item is the booking entry. The booking_enviroment string resource
                // chooses between Stratech and BookingExperts.
                if(globalContext.getString(R.string.booking_enviroment) == STRATECH){
                    // A non-empty stored SESSION opens the Stratech dashboard directly. Otherwise
                    // the login screen is started for a result with request code 200.
                    if(SharedPreferenceHelper.getPreferenceString("SESSION","") != ""){
                        openStratechDashboard()
                    }else{
                        globalContext.startActivityForResult(Intent(globalContext,LoginStratechScreen::class.java),200)
                    }

                }else{
                    openBookingExperts()
                }
                callback.findViewById<DrawerLayout>(R.id.drawerLayout).closeDrawer(Gravity.RIGHT)

            }
        }
    }

    override fun getItemCount(): Int {
        return list.size
    }
}
