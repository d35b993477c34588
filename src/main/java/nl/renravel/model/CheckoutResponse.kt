/*
 * Parsed checkout reply; the same fields may arrive at top level or nested under data.
 */
package nl.renravel.model

class CheckoutResponse {
    var data: CheckoutResponse? = null
    var checkoutURL: String = ""
    var id: String = ""

}
