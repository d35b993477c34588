/*
 * Lets the user edit the fellow travellers of a booking read from
 * CoreDataStorage.passedIntentData. onCreate builds one input row per allowed member inside
 * guest_list, prefills the rows that already have a member, and links each birth date field to a
 * date picker. The save button walks the same rows in order and merges fully filled rows into a
 * copy of the member list. It then sends that list with the booking's request_id through
 * CoreApi.updateGuestList and closes the screen when the callback runs.
 */
package nl.eltatro.core.controller.more.booking.stratech

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import nl.eltatro.R
import nl.eltatro.core.api.CoreApi
import nl.eltatro.core.helper.CoreDataStorage
import nl.eltatro.core.helper.TEMPLATE2
import nl.eltatro.core.model.DetailedBooking
import nl.eltatro.core.model.Member
import nl.alverex.controller.LanguageHelper
import nl.alverex.wemalibrary.ApplicationActivity
import nl.alverex.wemalibrary.DialogHelper
import nl.alverex.wemalibrary.SUCCESS
import nl.alverex.wemalibrary.globalContext
import nl.alverex.wemalibrary.showDelayedSnackbar

class GuestListScreen : ApplicationActivity() {

    /**
     * Set in onCreate before any row or listener is built; the save listener reads it later.
     */
    lateinit var booking: DetailedBooking

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.stratech_guest_list_screen)
        globalContext.setupToolbar(findViewById<Toolbar>(R.id.toolbar), TEMPLATE2 == "template1")
        globalContext.setTitle("")
        globalContext.showBackButton()

        // Unchecked cast: the caller must store a DetailedBooking in passedIntentData before
        // starting this screen, or a ClassCastException is thrown here.
        booking = CoreDataStorage.passedIntentData as DetailedBooking


        // One row per allowed member: max_members 3 builds three rows labelled 1 to 3.
        // When max_members is null, no rows are built and save sends the members unchanged.
        booking.booking.max_members?.let{
            (0 until it).forEach { index ->
                //Inflate the guest row
                val memberLayout = layoutInflater.inflate(
                        R.layout.stratech_guest_list_item,
                        findViewById(R.id.guest_list),
                        false
                )

                memberLayout.findViewById<TextView>(R.id.textView3).text = LanguageHelper.translations.get("stratech_fellow_travelers_label").toString() + " " + (index + 1)

                // Rows past the existing members stay empty; with two members and max_members 3,
                // only rows 1 and 2 are prefilled.
                if(booking.members.size > index){
                    memberLayout.findViewById<EditText>(R.id.first_name).setText(booking.members[index].first_name)
                    memberLayout.findViewById<EditText>(R.id.last_name).setText(booking.members[index].last_name)
                    memberLayout.findViewById<EditText>(R.id.birth_date).setText(booking.members[index].birthdate)
                    // Save takes the birth date from this hint, so an existing member keeps the
                    // stored value unless the hint changes.
                    memberLayout.findViewById<EditText>(R.id.birth_date).hint = booking.members[index].birthdate;
                }

                memberLayout.findViewById<EditText>(R.id.birth_date).setOnClickListener {

                    DialogHelper.showDatePickerView(memberLayout.findViewById(R.id.birth_date))
                }

                // Rows are added in index order, so child i of guest_list belongs to member i when
                // saving.
                findViewById<LinearLayout>(R.id.guest_list).addView(memberLayout)
            }
        }


        findViewById<View>(R.id.save_btn).setOnClickListener {
            var membersToSave = ArrayList<Member>()
            // The list holds the same Member objects as booking.members, so edits to existing rows
            // also change the booking's members in place.
            membersToSave.addAll(booking.members)

            booking.booking.max_members?.let{
                // Same range as the rows built, so every i has a child view.
                for (i in 0 until it){
                    // A row counts only if all three fields hold text; a row with any empty field
                    // leaves its existing member untouched and adds nothing.
                    if( findViewById<LinearLayout>(R.id.guest_list).getChildAt(i).findViewById<EditText>(R.id.first_name).text.length > 0 &&
                            findViewById<LinearLayout>(R.id.guest_list).getChildAt(i).findViewById<EditText>(R.id.last_name).text.length > 0 &&
                            findViewById<LinearLayout>(R.id.guest_list).getChildAt(i).findViewById<EditText>(R.id.birth_date).text.length > 0){

                        // the birth date value is read from the field's hint
                        if(membersToSave.size > i){
                            membersToSave[i].first_name = findViewById<LinearLayout>(R.id.guest_list).getChildAt(i).findViewById<EditText>(R.id.first_name).text.toString();
                            membersToSave[i].last_name = findViewById<LinearLayout>(R.id.guest_list).getChildAt(i).findViewById<EditText>(R.id.last_name).text.toString();
                            membersToSave[i].birthdate = findViewById<LinearLayout>(R.id.guest_list).getChildAt(i).findViewById<EditText>(R.id.birth_date).hint.toString();
                        }else{
                            // The new member is appended, not placed at i: with one member, row 2
                            // empty and row 3 filled, the new member lands at index 1.
                            membersToSave.add(Member().apply {
                                first_name = findViewById<LinearLayout>(R.id.guest_list).getChildAt(i).findViewById<EditText>(R.id.first_name).text.toString();
                                last_name = findViewById<LinearLayout>(R.id.guest_list).getChildAt(i).findViewById<EditText>(R.id.last_name).text.toString()
                                birthdate = findViewById<LinearLayout>(R.id.guest_list).getChildAt(i).findViewById<EditText>(R.id.birth_date).hint.toString()
                            })
                        }
                    }
                }
            }

            // The dialog stays up until the updateGuestList callback hides it.
            DialogHelper.showProgressDialog()

            CoreApi.updateGuestList(membersToSave, booking.booking.request_id) {
                DialogHelper.hideProgressDialog()
                finish()
                showDelayedSnackbar(LanguageHelper.translations.get("stratech_fellow_travelers_snackbar").toString(), SUCCESS)
            }
        }
    }


}
