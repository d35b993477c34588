/*
 * A push profile's user id and language, each optional and null by default.
 */
package nl.alverex.model

class PushProfile(
    var user_id: String? = null,
    var language: String? = null
)
