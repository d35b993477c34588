/*
 * Pairs a deeplink type with an optional target id that defaults to null.
 */
package nl.eltatro.core.model

class DeeplinkPush(
    var type: String,
    var id: String? = null
)
