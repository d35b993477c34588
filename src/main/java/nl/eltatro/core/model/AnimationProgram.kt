/*
 * Describes one animation program entry, such as its title, location, times, price and
 * registration settings. Most fields default to a new DefaultData instance. The registration and
 * the registrationDate and runTimeID strings use plain Kotlin types instead.
 */
package nl.eltatro.core.model

import nl.alverex.model.DefaultData

class AnimationProgram {
    /**
     * Defaults to null, and nothing in this class assigns it.
     */
    var registration: PendingRegistration? = null
    var _id = ""
    var registration_closed = DefaultData()
    var title = DefaultData()
    var location = DefaultData()
    var age_filter = DefaultData()
    var is_promoted = DefaultData()
    var promo_text = DefaultData()
    var dynamic_content = DefaultData()
    var attachments = DefaultData()
    var registration_required = DefaultData()
    var registration_reference = DefaultData()
    var amount = DefaultData()
    var max_persons = DefaultData()
    var start_time = DefaultData()
    var end_time = DefaultData()
    var time = DefaultData()
    var registrationDate: String = ""
    var runTimeID: String = ""
}
