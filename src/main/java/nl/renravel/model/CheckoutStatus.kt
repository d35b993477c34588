/*
 * Parsed checkout status, readable directly or from the nested copy under data.
 */
package nl.renravel.model

class CheckoutStatus {
    var data: CheckoutStatus? = null
    var status: String = ""
}
