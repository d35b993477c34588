/*
 * One facility's open flag, time label and images; closed and empty by default.
 */
package nl.eltatro.core.model

class OpeningTimeFacility {
    var is_open: Boolean = false
    var _id: String = ""
    var facility: String = ""
    var time_label: String = ""
    var overview_image: List<String> = emptyList()
}
