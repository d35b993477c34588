/*
 * Selectable day with its nested DateLabel strings and animation list, all non-null by default.
 */
package nl.eltatro.core.model

class WeekDay {
    var selected: Boolean = false
    var dateLabel: DateLabel = DateLabel()
    var animations: List<AnimationProgram> = emptyList()

    class DateLabel {
        var type: String = ""
        var data: String = ""
        var dayNumber: String = ""
        var shortDayLabel: String = ""
    }
}
