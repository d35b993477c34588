/*
 * Reads and writes app settings in one private SharedPreferences file whose name comes from the
 * app_pref_id string resource. Each accessor opens that file again by name. The plain variants use
 * globalContext, while the overloads that take a Context let the caller supply one. Writes use
 * apply, so they are committed to disk asynchronously, while reads in the same process see the new
 * value at once.
 */
package nl.alverex.wemalibrary

import android.content.Context
import java.util.Locale

object SharedPreferenceHelper {

    /**
     * Resolved once, when the object is first used, so globalContext must already be set by then.
     */
    val PREF_APP = globalContext.getString(R.string.app_pref_id)
    val SESSION_TOKEN = "SESSION_TOKEN"
    /**
     * Holds the device profile id that DeviceProfileHelper reads and checks.
     */
    val DEVICE_TOKEN_ID = "DEVICE_TOKEN_ID"
    val PUSH_ENABLED = "PUSH_ENABLED"
    val LANG = "LANG"


    fun getLanguage(context: Context): String {
        val sharedPreference = context.getSharedPreferences(PREF_APP, Context.MODE_PRIVATE)
        // With no stored language, the device locale's language code is returned, for example "nl"
        // on a device set to Dutch.
        return sharedPreference.getString(LANG, Locale.getDefault().language)!!
    }

    fun setLanguage(langCode: String) {
        val sharedPreference =
            globalContext.getSharedPreferences(PREF_APP, Context.MODE_PRIVATE)
        sharedPreference.edit().putString(LANG, langCode).apply()
    }

    fun savePreferenceInteger(key: String, value: Int) {
        val sharedPreference =
            globalContext.getSharedPreferences(PREF_APP, Context.MODE_PRIVATE)
        sharedPreference.edit().putInt(key, value).apply()
    }

    fun getPreferenceInteger(key: String, defaultValue: Int): Int {
        val sharedPreference =
            globalContext.getSharedPreferences(PREF_APP, Context.MODE_PRIVATE)
        return sharedPreference.getInt(key, defaultValue)
    }

    fun savePreferenceString(key: String, value: String) {
        val sharedPreference =
            globalContext.getSharedPreferences(PREF_APP, Context.MODE_PRIVATE)
        sharedPreference.edit().putString(key, value).apply()
    }

    fun savePreferenceString(context: Context, key: String, value: String) {
        val sharedPreference =
            context.getSharedPreferences(PREF_APP, Context.MODE_PRIVATE)
        sharedPreference.edit().putString(key, value).apply()
    }

    fun getPreferenceString(key: String, defaultValue: String): String {
        val sharedPreference =
            globalContext.getSharedPreferences(PREF_APP, Context.MODE_PRIVATE)
        // toString makes the nullable platform result a non-null String, unlike the Context
        // overload below, which returns String?.
        return sharedPreference.getString(key, defaultValue).toString()
    }

    fun getPreferenceString(context: Context, key: String, defaultValue: String): String? {
        val sharedPreference =
            context.getSharedPreferences(PREF_APP, Context.MODE_PRIVATE)
        return sharedPreference.getString(key, defaultValue)
    }

    fun savePreferenceBoolean(key: String, value: Boolean) {
        val sharedPreference =
            globalContext.getSharedPreferences(PREF_APP, Context.MODE_PRIVATE)
        sharedPreference.edit().putBoolean(key, value).apply()
    }

    fun getPreferenceBoolean(key: String, defaultValue: Boolean): Boolean {
        val sharedPreference =
            globalContext.getSharedPreferences(PREF_APP, Context.MODE_PRIVATE)
        return sharedPreference.getBoolean(key, defaultValue)
    }
}
