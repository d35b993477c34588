/*
 * Process-wide singleton holding data shared between screens, such as the user, the home response,
 * bookings, filters, news and the animation program. All fields are plain mutable vars. Lists and
 * response objects get non-null defaults, so readers like the opening-time adapters can use them
 * before anything has been loaded.
 */
package nl.eltatro.core.helper

import nl.eltatro.core.model.AgeFilter
import nl.eltatro.core.model.AnimationProgramResponse
import nl.eltatro.core.model.Booking
import nl.eltatro.core.model.DeeplinkPush
import nl.eltatro.core.model.HomeResponse
import nl.eltatro.core.model.News
import nl.eltatro.core.model.PendingRegistration
import nl.eltatro.core.model.Reservation
import nl.eltatro.core.model.UserData
import nl.eltatro.core.model.WeekFilter

object CoreDataStorage {
    var user: UserData? = null

    var passedIntentData: Any = Any()
    var deeplink: DeeplinkPush? = null

    var homeResponse: HomeResponse = HomeResponse()
    var pendingRegistration: PendingRegistration? = null

    //Booking
    var bookingExperts: Reservation? = null
    /**
     * Defaults to an empty list rather than null, so readers can iterate it without a null check.
     */
    var bookingStratech: List<Booking> = emptyList()
    //Filters
    var selectedAgeFilter: AgeFilter? = null
    var selectedWeekFilter: WeekFilter? = null
    //News
    var news: List<News> = emptyList()
    //Animation Program
    var animationProgram: AnimationProgramResponse = AnimationProgramResponse()
}
