/*
 * Booking record with dates, guests, plates, a parking spot count, extra items and the booker's
 * profile; counts start at zero, lists empty.
 */
package nl.eltatro.core.model

class Reservation {
    var available_parking_spots: Int = 0
    /**
     * Same type nested, so a wrapping instance may carry the actual reservation here; null unless
     * set.
     */
    var data: Reservation? = null
    var days_total = 0
    var remainingDays = 0
    var guest_list_completed = false
    var profile: BookingExpertsProfile = BookingExpertsProfile()

    class BookingExpertsProfile {
        var title = ""
        var first_name = ""
        var last_name = ""
        var date_of_birth = ""
        var address = ""
        // Only nullable profile field, though it still starts as an empty string.
        var number: String? = ""
        var postalcode = ""
        var city = ""
        var email = ""
        var phone = ""
        var country_code = ""
    }

    var guest_list_link: String = ""
    var booking_nr: String = ""
    var date_of_arrival: String = ""
    var date_of_departure: String = ""
    var license_plates: List<String> = emptyList()
    var guests: String = ""
    var accomodation: String = ""
    var available_extra: List<ExtraItem> = emptyList()
    var invoice_item: List<ExtraItem> = emptyList()
    var chosen_item: List<ExtraBookingItem> = emptyList()
}
