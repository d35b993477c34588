package nl.alverex.model

/**
 * The backend's answer: an error code, or null when the call succeeded, and its data.
 */
class DefaultModel {
    var error: String? = null
    var data: DefaultData = DefaultData()
}
