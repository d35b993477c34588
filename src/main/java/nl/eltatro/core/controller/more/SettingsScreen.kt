/*
 * Lets the user switch push notifications on or off from a settings screen. When the view is
 * created, it sets up the toolbar with a back button and a translated title, then shifts the title
 * left. It then loads the switch state from shared preferences. Each toggle saves the new value
 * and joins or leaves the Firebase topic "all". Switching on also appends the instance token to
 * the device profile.
 */
package nl.eltatro.core.controller.more

import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.appcompat.widget.Toolbar
import com.google.android.gms.tasks.Task
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.iid.InstanceIdResult
import com.google.firebase.messaging.FirebaseMessaging
import nl.eltatro.R
import nl.alverex.controller.LanguageHelper
import nl.alverex.wemalibrary.ApplicationFragment
import nl.alverex.wemalibrary.DeviceProfileHelper
import nl.alverex.wemalibrary.SharedPreferenceHelper
import nl.alverex.wemalibrary.globalContext

class SettingsScreen : ApplicationFragment() {

    /**
     * Create view for the SettingsScreen
     *
     * @param inflater inflater for the fragment to inflate the view
     * @param container viewgroup container for the fragment
     * @param savedInstanceState savedInstanceState of the fragment
     *
     * @return the created view
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.settings_screen, null)
    }

    /**
     * Setup the view when view found
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        globalContext.setupToolbar(requireView().findViewById(R.id.toolbar), true)
        globalContext.showBackButton()

        requireView().findViewById<Toolbar>(R.id.toolbar).findViewById<TextView>(R.id.toolbar_title).text = LanguageHelper.translations["push_settings_title"].toString()
        // The screen layout is fixed to template1
        if ("template1" == "template1") {
            val tv = TypedValue()
            // resolveAttribute returns false when the theme has no action bar size, and the title
            // then stays unshifted. Otherwise a 56dp value at density 2 converts to 112 pixels,
            // moving the title 112 pixels left.
            if (requireActivity().theme.resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
                val actionBarHeight =
                    TypedValue.complexToDimensionPixelSize(tv.data, resources.displayMetrics)
                requireView().findViewById<Toolbar>(R.id.toolbar).findViewById<TextView>(R.id.toolbar_title).translationX = -actionBarHeight.toFloat()
            }
        }

        val pushSwitch = requireView().findViewById<SwitchCompat>(R.id.push_switch)
        // With no saved value the default is true, so a first launch shows push as enabled.
        pushSwitch.isChecked = SharedPreferenceHelper.getPreferenceBoolean(
            SharedPreferenceHelper.PUSH_ENABLED, true
        )
        // The listener is attached only after isChecked is set, so setting the stored state does
        // not itself save or resubscribe.
        requireView().findViewById<SwitchCompat>(R.id.push_switch).setOnCheckedChangeListener { _, isChecked ->
            SharedPreferenceHelper.savePreferenceBoolean(
                SharedPreferenceHelper.PUSH_ENABLED, isChecked
            )
            // The preference is written before either Firebase call, whatever those calls later
            // report.
            if (isChecked) {
                /**
                 * Subscribing to topic all
                 */
                FirebaseMessaging.getInstance().subscribeToTopic("all")
                // The token arrives asynchronously, and only a non-null token is appended; the
                // empty callback ignores the append's outcome.
                FirebaseInstanceId.getInstance().instanceId.addOnCompleteListener { task: Task<InstanceIdResult?> ->
                    if (task.result?.token != null
                    ) {
                        DeviceProfileHelper.appendPushToken(task.result?.token.toString()) {
                        }
                    }
                }
            } else {

                // Switching off only leaves the topic; no token call is made on this path.
                FirebaseMessaging.getInstance().unsubscribeFromTopic("all")
            }
        }
    }
}
