/*
 * Shows the registration success screen and decides what its update button does. For a VIEW intent
 * with a pending registration that has a mollie_id, checkIfPayed asks CoreApi for that checkout's
 * status and binds the button to finish with RESULT_OK only when the status is "paid", otherwise
 * to finish with the default canceled result. Any other launch binds the button to finish with
 * RESULT_OK at once.
 */
package nl.eltatro.core.controller.more.program

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import nl.eltatro.R
import nl.eltatro.core.api.CoreApi
import nl.eltatro.core.helper.CoreDataStorage
import nl.alverex.view.TranslatableButton
import nl.alverex.wemalibrary.ApplicationActivity
import nl.alverex.wemalibrary.DialogHelper

class RegisterCompleteScreen : ApplicationActivity() {
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.program_succes_screen)
    // The mollie_id check only runs for VIEW intents, because && stops at the first false term. No
    // pending registration (the app was restarted meanwhile) counts as no mollie_id.
    if (intent != null && intent.action == Intent.ACTION_VIEW && CoreDataStorage.pendingRegistration?.mollie_id.orEmpty() != "") checkIfPayed()
    else findViewById<TranslatableButton>(R.id.update_btn).setOnClickListener {
      setResult(Activity.RESULT_OK, Intent())
      finish()
    }
  }

  /**
   * Until the status callback runs, the update button has no click listener, so tapping it does
   * nothing.
   */
  private fun checkIfPayed() {
    val data: Uri? = intent?.data
    data?.getQueryParameter("id")
    DialogHelper.showProgressDialog()
    CoreDataStorage.pendingRegistration?.let {
      DialogHelper.showProgressDialog()
      CoreApi.getCheckoutStatus(it.mollie_id) { payStatus ->
        if (payStatus == "paid") {
          findViewById<TranslatableButton>(R.id.update_btn).setOnClickListener {
            setResult(Activity.RESULT_OK, Intent())
            finish()
          }
        } else {
          findViewById<TranslatableButton>(R.id.update_btn).setOnClickListener {
            finish()
          }
        }
      }
    }
  }
}
