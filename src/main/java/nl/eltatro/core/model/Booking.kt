/*
 * Holds a booking's summary of member limit, person count, identifiers, stay period and state.
 * Counts default to zero and the text fields to empty strings.
 */
package nl.eltatro.core.model

class Booking {
    var max_members = 0
    var person_count = 0
    var accomodation: String = ""
    var request_id: String = ""
    var reservation_id: String = ""
    var stay_from: String = ""
    var stay_till: String = ""
    var state: String = ""
}
