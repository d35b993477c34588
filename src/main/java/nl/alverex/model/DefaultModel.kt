package nl.alverex.model

import com.google.gson.JsonObject

/**
 * The backend's answer: an error code, or null when the call succeeded, and its data. As text it
 * is the answer's JSON.
 */
class DefaultModel {
    var error: String? = null
    var data: DefaultData = DefaultData()

    override fun toString() = JsonObject().apply {
        addProperty("error", error)
        add("data", data.json)
    }.toString()
}
