/*
 * Wraps the device push profile calls. Registration is skipped when a profile id is already stored
 * under DEVICE_TOKEN_ID, and each update sends either a PushProfile or a given object through
 * ApiHelper, passing the completion handler on.
 */
package nl.alverex.wemalibrary

import nl.alverex.api.ApiHelper
import nl.alverex.model.PushProfile

object DeviceProfileHelper {

    /**
     * An empty string means no profile id has been stored yet.
     */
    fun getProfileId(): String = SharedPreferenceHelper.getPreferenceString(
        SharedPreferenceHelper.DEVICE_TOKEN_ID,
        ""
    )

    /**
     * Register the current device unless a profile id is already stored
     * @param completionHandler A unit that has to be executed after the api callback is done
     */
    fun registerDevice(completionHandler: () -> Unit) {
        // When an id is present, the handler runs at once on the calling thread, without any
        // network call.
        if (SharedPreferenceHelper.getPreferenceString(
                SharedPreferenceHelper.DEVICE_TOKEN_ID,
                ""
            ) == ""
        ) ApiHelper.registerDeviceProfile(completionHandler) else completionHandler()
    }

    fun appendPushToken(push_token: String, completionHandler: () -> Unit) =
        ApiHelper.appendPushToken(push_token, completionHandler)

    fun appendUserId(user_id: String, completionHandler: () -> Unit) =
        ApiHelper.updateDeviceProfile(PushProfile(user_id = user_id), completionHandler)

    fun appendLanguage(language: String, completionHandler: () -> Unit) =
        ApiHelper.updateDeviceProfile(PushProfile(null, language), completionHandler)

    fun reset(completionHandler: () -> Unit) =
        ApiHelper.updateDeviceProfile(PushProfile(), completionHandler)

    fun updateWholeProfileToken(deviceToken: Any, completionHandler: () -> Unit) =
        ApiHelper.updateDeviceProfile(deviceToken, completionHandler)


}
