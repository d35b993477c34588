package nl.alverex.controller

import nl.alverex.api.ApiHelper
import nl.alverex.wemalibrary.SharedPreferenceHelper
import nl.alverex.wemalibrary.globalContext

/**
 * The app's languages (codes and their texts, paired by index), the chosen one and its
 * translations from the backend. Callers read both the property and the getter forms.
 */
object LanguageHelper {
    @get:JvmName("availableLanguagesList") @set:JvmName("availableLanguagesList")
    var availableLanguages: List<String> = emptyList()

    @get:JvmName("availableLanguagesTextsList") @set:JvmName("availableLanguagesTextsList")
    var availableLanguagesTexts: List<String> = emptyList()

    @get:JvmName("translationsMap") @set:JvmName("translationsMap")
    var translations: HashMap<String, String> = HashMap()

    /**
     * The saved language, else the device's; one the app does not offer gives the first offered.
     */
    @get:JvmName("currentLanguageCode")
    val currentLanguage: String
        get() {
            val language = SharedPreferenceHelper.getLanguage(globalContext)
            return if (availableLanguages.isEmpty() || language in availableLanguages) language else availableLanguages[0]
        }

    fun setAvailableLanguages(languages: List<String>) {
        availableLanguages = languages
    }

    fun setAvailableLanguagesTexts(texts: List<String>) {
        availableLanguagesTexts = texts
    }

    fun getAvailableLanguagesTexts() = availableLanguagesTexts

    fun getTranslations() = translations

    fun getCurrentLanguage() = currentLanguage

    fun setNewLanguage(language: String) = SharedPreferenceHelper.setLanguage(language)

    /**
     * Fetches the translations of the current language.
     */
    fun getAllTranslations(completionHandler: () -> Unit) {
        val params = hashMapOf("module" to "Translation", "action" to "getAllForApp")
        ApiHelper.doRegularCall(params) {
            if (it.error == null) {
                @Suppress("UNCHECKED_CAST")
                translations = it.data.getItems(HashMap::class.java) as HashMap<String, String>
                completionHandler()
            }
        }
    }
}
