/*
 * One day's labels and its facility opening entries, all empty by default.
 */
package nl.eltatro.core.model

class OpeningTimeDay {
    var day_label: String = ""
    var short_day_label: String = ""
    var day_of_month: String = ""
    var facility: List<OpeningTimeFacility> = emptyList()
}
