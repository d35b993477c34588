/*
 * Holds a week range as start and end date strings with an associated value, all defaulting to
 * empty.
 */
package nl.eltatro.core.model

class WeekFilter {
    var startDate: String = ""
    var endDate: String = ""
    var value: String = ""
}
