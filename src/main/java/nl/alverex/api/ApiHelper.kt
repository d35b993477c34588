/*
 * Wraps each backend call in a Volley request built from a form parameter map and two headers,
 * queues it on one shared helper, and reports back through a callback run from the success
 * listener. Push-profile calls go to the push endpoint, sign-in calls to the security endpoint and
 * general calls to the base API URL, all resolved by Router. The push calls share the stored
 * DEVICE_TOKEN_ID: registerDeviceProfile writes it, and appendPushToken and updateDeviceProfile
 * read it, so registration must complete first. Registration, the other push calls, login and
 * password reset send the bundled default session header, while the rest send the stored session
 * token when one exists.
 */
package nl.alverex.api

import com.android.volley.Response
import com.google.gson.Gson
import java.lang.reflect.Type
import nl.alverex.controller.LanguageHelper
import nl.alverex.model.DefaultModel
import nl.alverex.model.PlayStoreStatus
import nl.alverex.model.PushResponse
import nl.alverex.wemalibrary.DialogHelper
import nl.alverex.wemalibrary.GsonRequest
import nl.alverex.wemalibrary.R
import nl.alverex.wemalibrary.SharedPreferenceHelper
import nl.alverex.wemalibrary.VolleyHelper
import nl.alverex.wemalibrary.encryptPassword
import nl.alverex.wemalibrary.globalContext

object ApiHelper {
    /**
     * Every request in this object is queued through this one instance; since it is a var,
     * replacing it redirects all later calls.
     */
    var volleyHelper = VolleyHelper()

    /**
     * Registration sends the bundled default session token, never the stored one. The new profile
     * id in the response is stored under DEVICE_TOKEN_ID, and the handler takes no result.
     */
    fun registerDeviceProfile(completionHandler: () -> Unit) {
        val params = HashMap<String, String>()
        params["action"] = "registerPushProfile"
        volleyHelper.addToRequestQueue(
            GsonRequest(
                com.android.volley.Request.Method.POST,
                Router.getPushUrl(),
                PushResponse::class.java,
                params,
                hashMapOf(
                    "X-App-Token" to globalContext.getString(R.string.app_token),
                    "X-App-Session-Token" to globalContext.getString(R.string.default_session)
                ),
                Response.Listener<PushResponse> { response ->
                    response.data?.let {
                        // Saved only when the response carries a data part; without it any
                        // previously stored id stays in place.
                        SharedPreferenceHelper.savePreferenceString(SharedPreferenceHelper.DEVICE_TOKEN_ID, it.push_profile_id)
                    }
                    // Runs whether or not an id was saved, so the callback alone does not tell the
                    // caller that registration produced an id.
                    completionHandler()
                }
            )
        )
    }

    /**
     * Attaches a push service token to the profile registered earlier; the callback receives
     * nothing from the response.
     */
    fun appendPushToken(pushwooshId: String, completionHandler: () -> Unit) {
        val params = HashMap<String, String>()
        params["action"] = "appendPushToken"
        // Falls back to an empty id when registerDeviceProfile has not stored one yet, so the
        // order of calls matters.
        params["push_profile_id"] =
            SharedPreferenceHelper.getPreferenceString(SharedPreferenceHelper.DEVICE_TOKEN_ID, "")
        params["push_token"] = pushwooshId
        volleyHelper.addToRequestQueue(
            GsonRequest(
                com.android.volley.Request.Method.POST,
                Router.getPushUrl(),
                PushResponse::class.java,
                params,
                hashMapOf(
                    "X-App-Token" to globalContext.getString(R.string.app_token),
                    "X-App-Session-Token" to globalContext.getString(R.string.default_session)
                ),
                Response.Listener<PushResponse> { completionHandler() }
            )
        )
    }

    /**
     * Accepts any object and sends it as a single JSON string field, so the server gets whatever
     * Gson serializes; for example, an object whose only field is tag = "a" is sent as
     * {"tag":"a"}.
     */
    fun updateDeviceProfile(pushProfile: Any, completionHandler: () -> Unit) {
        val params = HashMap<String, String>()
        params["action"] = "updatePushProfile"
        params["push_profile_id"] =
            SharedPreferenceHelper.getPreferenceString(SharedPreferenceHelper.DEVICE_TOKEN_ID, "")
        params["push_profile"] = Gson().toJson(pushProfile)
        volleyHelper.addToRequestQueue(
            GsonRequest(
                com.android.volley.Request.Method.POST,
                Router.getPushUrl(),
                PushResponse::class.java,
                params,
                hashMapOf(
                    "X-App-Token" to globalContext.getString(R.string.app_token),
                    "X-App-Session-Token" to globalContext.getString(R.string.default_session)
                ),
                Response.Listener<PushResponse> { completionHandler() }
            )
        )
    }

    /**
     * Sends the credentials under the given module name with the default session header; the
     * handler receives the parsed DefaultModel converted with toString, not the model itself.
     */
    fun login(mail: String, password: String, module: String, completionHandler: (String) -> Unit) {
        val params = HashMap<String, String>()
        params["module"] = module
        params["action"] = "login"
        params["user_name"] = mail
        // Only the result of encryptPassword goes into the parameters, never the raw password
        // argument.
        params["user_pass"] = password.encryptPassword()
        volleyHelper.addToRequestQueue(
            GsonRequest(
                com.android.volley.Request.Method.POST,
                Router.getSecurityUrl(),
                DefaultModel::class.java,
                params,
                hashMapOf(
                    "X-App-Token" to globalContext.getString(R.string.app_token),
                    "X-App-Session-Token" to globalContext.getString(R.string.default_session)
                ),
                Response.Listener<DefaultModel> { response -> completionHandler(response.toString()) }
            )
        )
    }

    /**
     * Unlike login, sends the stored session token, falling back to the bundled default when none
     * is stored; the stored token itself is not cleared here.
     */
    fun logout(module: String, completionHandler: () -> Unit) {
        val params = HashMap<String, String>()
        params["module"] = module
        params["action"] = "logout"
        volleyHelper.addToRequestQueue(
            GsonRequest(
                com.android.volley.Request.Method.POST,
                Router.getSecurityUrl(),
                DefaultModel::class.java,
                params,
                hashMapOf(
                    "X-App-Token" to globalContext.getString(R.string.app_token),
                    "X-App-Session-Token" to SharedPreferenceHelper.getPreferenceString(
                        SharedPreferenceHelper.SESSION_TOKEN,
                        globalContext.getString(R.string.default_session)
                    )
                ),
                Response.Listener<DefaultModel> { completionHandler() }
            )
        )
    }

    /**
     * Requests a password reset for the given address under the module, sending the default
     * session header; the handler receives no result.
     */
    fun forgotPassword(mail: String, module: String, completionHandler: () -> Unit) {
        val params = HashMap<String, String>()
        params["module"] = module
        params["action"] = "app_password_reset"
        params["user_name"] = mail
        volleyHelper.addToRequestQueue(
            GsonRequest(
                com.android.volley.Request.Method.POST,
                Router.getSecurityUrl(),
                DefaultModel::class.java,
                params,
                hashMapOf(
                    "X-App-Token" to globalContext.getString(R.string.app_token),
                    "X-App-Session-Token" to globalContext.getString(R.string.default_session)
                ),
                Response.Listener<DefaultModel> { completionHandler() }
            )
        )
    }

    /**
     * General entry point for the base API: the caller supplies the action parameters, and the
     * parsed DefaultModel is passed on to the handler.
     */
    fun doRegularCall(params: HashMap<String, String>, completionHandler: (DefaultModel) -> Unit) {
        // Writes into the caller's own map, so a map reused across calls keeps this entry,
        // overwritten each time with the current language.
        params["language"] = LanguageHelper.getCurrentLanguage()
        volleyHelper.addToRequestQueue(
            GsonRequest(
                com.android.volley.Request.Method.POST,
                Router.getUrl(),
                DefaultModel::class.java,
                params,
                hashMapOf(
                    "X-App-Token" to globalContext.getString(R.string.app_token),
                    "X-App-Session-Token" to SharedPreferenceHelper.getPreferenceString(
                        SharedPreferenceHelper.SESSION_TOKEN,
                        globalContext.getString(R.string.default_session)
                    )
                ),
                { response: DefaultModel ->
                    completionHandler(response)
                    // The progress dialog is hidden only after the handler returns, so everything
                    // the handler does runs while the dialog is still shown.
                    DialogHelper.hideProgressDialog()
                })
        )
    }

    /**
     * Works like doRegularCall, but Gson parses into the given Type, so generic types can be
     * passed; the handler receives Any and must cast it to that type.
     */
    fun doCustomCall(params: HashMap<String, String>, clazz: Type, completionHandler: (Any) -> Unit) {
        params["language"] = LanguageHelper.getCurrentLanguage()
        volleyHelper.addToRequestQueue(
                GsonRequest(
                        com.android.volley.Request.Method.POST,
                        Router.getUrl(),
                        clazz,
                        params,
                        hashMapOf(
                                "X-App-Token" to globalContext.getString(R.string.app_token),
                                "X-App-Session-Token" to SharedPreferenceHelper.getPreferenceString(
                                        SharedPreferenceHelper.SESSION_TOKEN,
                                        globalContext.getString(R.string.default_session)
                                )
                        ),
                        { response: Any ->
                            completionHandler(response)
                            DialogHelper.hideProgressDialog()
                        })
        )
    }

    /**
     * Reads the play_store_version setting from the settings endpoint and hands the parsed
     * PlayStoreStatus to the handler; any comparison with the installed version is left to the
     * caller.
     */
    fun checkPlaystoreVersion(completionHandler: (PlayStoreStatus) -> Unit) {
        val params = HashMap<String, String>()
        params["action"] = "getSettingObject"
        params["settingKey"] = "play_store_version"
        volleyHelper.addToRequestQueue(
            GsonRequest(
                com.android.volley.Request.Method.POST,
                Router.getSettingUrl(),
                PlayStoreStatus::class.java,
                params,
                hashMapOf(
                    "X-App-Token" to globalContext.getString(R.string.app_token),
                    "X-App-Session-Token" to SharedPreferenceHelper.getPreferenceString(
                        SharedPreferenceHelper.SESSION_TOKEN,
                        globalContext.getString(R.string.default_session)
                    )
                ),
                Response.Listener<PlayStoreStatus> { response -> completionHandler(response) }
            )
        )
    }
}
