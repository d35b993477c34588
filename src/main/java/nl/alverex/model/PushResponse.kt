package nl.alverex.model

/**
 * The push module's answer; a registration carries the new profile's id.
 */
class PushResponse {
    var data: PushResponse? = null
    var push_profile_id: String = ""
}
