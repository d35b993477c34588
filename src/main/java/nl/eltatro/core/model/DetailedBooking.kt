/*
 * Holds a full booking with its payments, articles, article options and members. It may also wrap
 * another instance of itself in data.
 */
package nl.eltatro.core.model

class DetailedBooking {
    var data: DetailedBooking? = null
    /**
     * Defaults to null, while the lists below start empty.
     */
    var error: String? = null
    var booking = Booking()
    var payment = listOf<BookingPayment>()
    var articles = listOf<ArticleOption>()
    var article_options = listOf<ArticleOption>()
    var members = listOf<Member>()
}
