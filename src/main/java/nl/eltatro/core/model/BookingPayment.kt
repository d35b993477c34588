/*
 * Describes one payment entry, keeping the amounts and due date as strings.
 */
package nl.eltatro.core.model

class BookingPayment {
    var label: String = ""
    var due_date: String = ""
    var amount_paid: String = ""
    var amount_left: String = ""
}
