/*
 * Builds every endpoint URL from the iapp_url string resource, mostly by replacing "/api" in it.
 * For a base of X/api, getPushUrl gives X/push, getSettingUrl gives X/settings, and
 * getMediaUrl("a.png") gives X/v3/apps/<app_id>/media/a.png. String.replace changes every
 * occurrence of "/api", so these results hold only when the base contains it once.
 */
package nl.alverex.api

import nl.alverex.wemalibrary.R
import nl.alverex.wemalibrary.globalContext

object Router {
    private val uploadsUrl = "uploads/"


    fun getIappUrl(): String {
        return globalContext.getString(R.string.iapp_url)
    }

    fun getUrl(): String {
        return getIappUrl()
    }

    fun getMediaUrl(image: String): String {
        return "${getIappUrl().replace("/api", "")}/v3/apps/${globalContext.getString(R.string.app_id)}/media/$image"
    }

    fun getUploadUrl(): String {
        return "${getUrl().replace("/api", "")}/media"
    }

    fun getPushUrl(): String {
        return getIappUrl().replace("/api", "/push")
    }

    fun getThumbImageUrl(image: String): String {
        return "${getUrl().replace("/api", "")}/v3/apps/${globalContext.getString(R.string.app_id)}/media/preview/$image"
    }

    fun getSettingUrl(): String {
        return getUrl().replace("/api", "/settings")
    }

    fun getSecurityUrl(): String {
        return getUrl().replace("/api", "/security")
    }

    fun getInfoLink(module: String, action: String, id: String): String {
        return "${getUrl().replace("/api", "")}/info/${globalContext.getString(R.string.app_token)}/$module/$action/$id"
    }
}
