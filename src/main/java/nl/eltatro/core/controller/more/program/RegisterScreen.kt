/*
 * Lets the user register a number of persons for an animation program and collects a person count,
 * one name row per person, phone, email and camp name. The program comes from
 * CoreDataStorage.passedIntentData. Typing a count rebuilds the name rows, capped at 30 and at the
 * program's max_persons. Registering first asks CoreApi how many spots are left. It then opens a
 * payment URL in the browser, or registers directly and opens RegisterCompleteScreen. In both
 * cases it first stores a PendingRegistration, which onActivityResult returns as JSON before
 * finishing.
 */
package nl.eltatro.core.controller.more.program

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView


import com.google.gson.Gson

import kotlinx.android.synthetic.main.program_register_detail.*

import nl.eltatro.R
import nl.eltatro.core.api.CoreApi
import nl.eltatro.core.helper.CoreDataStorage
import nl.eltatro.core.model.AnimationProgram
import nl.eltatro.core.model.NameRegisterObject
import nl.eltatro.core.model.PendingRegistration
import nl.alverex.controller.LanguageHelper
import nl.alverex.wemalibrary.ApplicationActivity
import nl.alverex.wemalibrary.DialogHelper
import nl.alverex.wemalibrary.INFO
import nl.alverex.wemalibrary.isNotEmpty
import nl.alverex.wemalibrary.showSnackbar

class RegisterScreen : ApplicationActivity() {
    lateinit var program: AnimationProgram

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.program_register_detail)

        setupToolbar(toolbar, true)
        toolbar.findViewById<TextView>(R.id.toolbar_title).text = LanguageHelper.translations["program_registration_title"].toString()
        showBackButton()
        // The caller must place an AnimationProgram in CoreDataStorage before this screen opens,
        // because the cast throws if anything else is stored there.
        program = CoreDataStorage.passedIntentData as AnimationProgram

        register_title.text = "${LanguageHelper.translations["program_register_for_label"]} ${program.title.string}"

        person_count.addTextChangedListener(object: TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            // Every change clears all rows first, so names already typed are lost and rebuilt
            // empty; an emptied field leaves no rows at all.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                names_list.removeAllViews()
                // This count is the text length and shadows the callback parameter; it only keeps
                // an empty string away from toInt.
                val count = s.toString().length
                if(count > 0) {
                    // Typing 45, for example, rewrites the field to "30", which fires this
                    // listener again, and then shows the maximum dialog.
                    if (s.toString().toInt() > 30) {
                        person_count.setText("30")
                        DialogHelper.showOkDialog(LanguageHelper.translations["program_register_max_label"].toString(), {_, _ ->  })
                        // The re-entered call has built the rows for 30.
                        return
                    }
                    // A max_persons of 0 means no limit. With max 4 and an entry of 6, the field
                    // is cleared, so the re-entered call builds no rows, and the dialog names 4.
                    if(program.max_persons.int != 0 && program.max_persons.int < s.toString().toInt()) {
                        person_count.setText("")
                        DialogHelper.showOkDialog("${LanguageHelper.translations["program_register_left_pre_label"]} ${program.max_persons.int} ${LanguageHelper.translations["program_register_left_post_label"]}", {_, _ ->  })
                    }else{
                        // One name field per registered person
                        for (i in 1..(s.toString().toInt())) {
                            val view = layoutInflater.inflate(R.layout.name_registration_field, names_list, false)
                            names_list.addView(view)
                        }
                    }
                }
            }
            override fun afterTextChanged(s: Editable?) {}
        })

        // All four fields must be non-empty or the tap does nothing, with no message; the name
        // rows are not checked.
        register_btn.setOnClickListener {
            if(person_count.text.isNotEmpty()) {
                if(phone.isNotEmpty()) {
                    if(email.isNotEmpty()) {
                        if(camp_name.isNotEmpty()) {
                            sendRequest()
                        }
                    }
                }
            }
        }

        // Setting the count first fires the watcher, which builds the rows that the loop below
        // fills from persons.
        program.registration?.let {
            person_count.setText("${it.persons.size}")
            camp_name.setText(it.campID)
            phone.setText(it.phone)
            email.setText(it.email)

            register_btn.text = LanguageHelper.translations["program_register_change_btn"].toString()

            if (names_list.childCount > 0) {
                // Row i takes persons[i]. If the watcher capped or cleared the count, there are
                // fewer rows than persons, and the extra persons are not shown.
                for (i in 0..(names_list.childCount - 1)) {
                    (names_list.getChildAt(i) as ViewGroup).findViewById<EditText>(R.id.name1).setText(it.persons[i].firstName)
                    (names_list.getChildAt(i) as ViewGroup).findViewById<EditText>(R.id.last_name).setText(it.persons[i].lastName)
                }
            }
        }
    }

    private fun sendRequest() {
        // Names are read in row order, and empty names are kept as empty strings.
        val names = ArrayList<NameRegisterObject>()

        if (names_list.childCount > 0) {
            for (i in 0..(names_list.childCount - 1)) {
                val firstName = (names_list.getChildAt(i) as LinearLayout).findViewById<EditText>(R.id.name1).text.toString()
                val lastName = (names_list.getChildAt(i) as LinearLayout).findViewById<EditText>(R.id.last_name).text.toString()
                names.add(NameRegisterObject(firstName, lastName))
            }
        }
        DialogHelper.showProgressDialog()
        // The progress dialog stays open until one of the branches below hides it. For example, 5
        // spots left and a count of 3 proceeds, while 2 left shows a snackbar.
        CoreApi.getSpotsLeft(program._id, program.runTimeID, program.registrationDate) { left ->
            if(left >= person_count.text.toString().toInt()) {
                if(program.amount.double > 0) {
                    // Paid program: open the checkout page in the browser
                    CoreApi.getPaymentUrl(person_count.text.toString(), program.amount.double.toString(), camp_name.text.toString(), program.registrationDate, program.registration_reference.string, program.runTimeID, program.registrationDate, phone.text.toString(), email.text.toString(), names) {

                        DialogHelper.hideProgressDialog()
                        val intent = Intent(Intent.ACTION_VIEW)
                        intent.setData(Uri.parse(it.checkoutURL))

                        // This is stored before leaving because onActivityResult reads the
                        // registration back from CoreDataStorage, not from the returned intent;
                        // the id comes from the payment response.
                        CoreDataStorage.pendingRegistration = PendingRegistration(it.id, program.runTimeID, program.registrationDate, camp_name.text.toString(), phone.text.toString(), email.text.toString(), names.toList())

                        startActivityForResult(intent, 201)
                    }
                }else{
                    CoreApi.registerForAnimation(program.runTimeID, program.registrationDate, camp_name.text.toString(), phone.text.toString(), email.text.toString(), names){
                        DialogHelper.hideProgressDialog()
                        // A free registration has no payment id, so an empty one is stored.
                        CoreDataStorage.pendingRegistration = PendingRegistration("", program.runTimeID, program.registrationDate, camp_name.text.toString(), phone.text.toString(), email.text.toString(), names.toList())
                        startActivityForResult(Intent(this, RegisterCompleteScreen::class.java), 201)
                    }
                }
            }else{
                DialogHelper.hideProgressDialog()
                // A positive value means some spots remain but too few; zero or less shows the
                // full message.
                if(left > 0){
                    showSnackbar("${LanguageHelper.translations["program_register_left_pre_label"]} $left ${LanguageHelper.translations["program_register_left_post_label"]}", INFO)
                }else{
                    showSnackbar(LanguageHelper.translations["program_register_full_snackbar"].toString(), INFO)
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Both branches use request code 201, and resultCode is not checked, so even a closed
        // browser returns the stored registration.
        if(requestCode == 201) {
            val pendingRegistration = CoreDataStorage.pendingRegistration
            // The result code is also 201, with the registration as JSON under "registration".
            setResult(201, Intent().putExtra("registration", Gson().toJson(pendingRegistration)))
            finish()
        }
    }
}
