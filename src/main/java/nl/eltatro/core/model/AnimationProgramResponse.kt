/*
 * Carries the week, age and weekday filter lists, possibly wrapped in a nested data object of the
 * same type.
 */
package nl.eltatro.core.model

class AnimationProgramResponse {
    var data: AnimationProgramResponse? = null
    var weekFilter = listOf<WeekFilter>()
    var ageFilter = listOf<AgeFilter>()
    var weekDays = listOf<WeekDay>()
}
