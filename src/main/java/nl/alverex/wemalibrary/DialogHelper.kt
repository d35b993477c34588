/*
 * Builds and shows the app's AlertDialogs on globalContext, the activity in front: a blocking
 * progress spinner, item pickers, OK messages and a date picker. The progress dialog is the only
 * state kept. showProgressDialog and hideProgressDialog pair around a call, and other dialogs are
 * shown and not tracked.
 */
package nl.alverex.wemalibrary

import android.app.AlertDialog
import android.app.DatePickerDialog
import android.app.Dialog
import android.content.DialogInterface
import android.widget.EditText
import android.widget.ProgressBar
import java.util.Calendar
import java.util.Locale

/**
 * Dialogs shown on the activity in front (globalContext).
 */
object DialogHelper {
    /**
     * Null when no spinner is up; hideProgressDialog clears it, so the next show builds a new one
     * on the current activity.
     */
    private var progressDialog: Dialog? = null

    fun showProgressDialog() {
        // A second show while one is up is ignored, so a single hide closes it.
        if (progressDialog?.isShowing == true) return
        progressDialog = AlertDialog.Builder(globalContext).setView(ProgressBar(globalContext)).setCancelable(false).show()
    }

    fun hideProgressDialog() {
        progressDialog?.dismiss()
        progressDialog = null
    }

    fun showChoiceDialog(items: MutableList<String>, listener: DialogInterface.OnClickListener) {
        AlertDialog.Builder(globalContext).setItems(items.toTypedArray(), listener).show()
    }

    fun showChoiceDialog(items: MutableList<String>, listener: DialogInterface.OnClickListener, title: String) {
        AlertDialog.Builder(globalContext).setTitle(title).setItems(items.toTypedArray(), listener).show()
    }

    /**
     * The chosen item is written into the given field.
     */
    fun showChoiceDialog(items: MutableList<String>, editText: EditText) {
        // which is the tapped item's index in items.
        showChoiceDialog(items, DialogInterface.OnClickListener { _, which -> editText.setText(items[which]) })
    }

    fun showOkDialog(message: String, listener: DialogInterface.OnClickListener) {
        AlertDialog.Builder(globalContext).setMessage(message).setPositiveButton("OK", listener).show()
    }

    fun showOkAlertDialog(message: String) {
        AlertDialog.Builder(globalContext).setMessage(message).setPositiveButton("OK", null).show()
    }

    /**
     * The picked date (dd-MM-yyyy) becomes the field's text and its hint, where the screens read it.
     */
    fun showDatePickerView(editText: EditText) {
        val calendar = Calendar.getInstance()
        // The picker opens on today. Its month is zero-based, so month + 1 writes index 0 as 01.
        // Day and month are padded to two digits, and Locale.ROOT keeps the digits ASCII.
        DatePickerDialog(globalContext, { _, year, month, day ->
            val date = String.format(Locale.ROOT, "%02d-%02d-%04d", day, month + 1, year)
            editText.setText(date)
            editText.hint = date
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show()
    }
}
