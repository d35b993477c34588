/*
 * Describes a booking extra with title, price, quantity limit and a checked flag. It starts
 * unchecked with a quantity of one.
 */
package nl.eltatro.core.model

class ExtraItem {
    var checked: Boolean = false

    var description: String? = null
    var maximum_quantity: Int = 0
    var quantity_required: Boolean = false
    var external_id: String = ""
    var title: String = ""
    var price: String = ""
    var quantity: Int = 1
}
