/*
 * Registration ids, date, contact details and persons, each required at construction since no
 * defaults exist.
 */
package nl.eltatro.core.model

class PendingRegistration(
    var mollie_id: String,
    var runTimeID: String,
    var registrationDate: String,
    var campID: String,
    var phone: String,
    var email: String,
    var persons: List<NameRegisterObject>
)
