/*
 * Pairs an extra's id with a quantity, defaulting to an empty id and zero.
 */
package nl.eltatro.core.model

class ExtraBookingItem(
    var extra_id: String = "",
    var quantity: Int = 0
)
