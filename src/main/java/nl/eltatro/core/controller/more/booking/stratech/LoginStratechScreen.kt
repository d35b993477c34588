/*
 * Shows a login form whose login button sends the entered email and password to CoreApi.login, and
 * whose header text view doubles as a close control. When the callback given to CoreApi.login
 * runs, the activity returns result code 200 with an empty Intent to its caller and finishes.
 */
package nl.eltatro.core.controller.more.booking.stratech

import android.content.Intent
import android.os.Bundle
import android.widget.EditText
import nl.eltatro.R
import nl.eltatro.core.api.CoreApi
import nl.eltatro.core.helper.setupKeyboardDecorListener
import nl.alverex.view.TranslatableButton
import nl.alverex.view.TranslatableTextView
import nl.alverex.wemalibrary.ApplicationActivity
import nl.alverex.wemalibrary.DialogHelper
import nl.alverex.wemalibrary.isNotEmpty
import nl.alverex.wemalibrary.statusBarHeight

class LoginStratechScreen : ApplicationActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.stratech_login_screen)
        setupKeyboardDecorListener()
        // The header is pushed down by the status bar height so it is not drawn under the status
        // bar, and tapping it finishes the activity without setting any result.
        findViewById<TranslatableTextView>(R.id.textView5).setPadding(0, statusBarHeight, 0, 0)
        findViewById<TranslatableTextView>(R.id.textView5).setOnClickListener {
            finish()
        }
        findViewById<TranslatableButton>(R.id.login_btn).setOnClickListener {
            val email = findViewById<EditText>(R.id.email)
            // Nothing is sent and no message is shown when either field is empty; the progress
            // dialog appears only after both checks pass.
            if (email.isNotEmpty()) {
                val password = findViewById<EditText>(R.id.password)
                if (password.isNotEmpty()) {
                    DialogHelper.showProgressDialog()
                    CoreApi.login(email.text.toString(), password.text.toString()) {
                        setResult(200, Intent())
                        finish()
                    }
                }
            }
        }
    }
}
