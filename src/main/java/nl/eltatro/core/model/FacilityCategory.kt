/*
 * Facility category record: an id string plus a DefaultData name.
 */
package nl.eltatro.core.model

import nl.alverex.model.DefaultData

class FacilityCategory {
    var _id: String = ""
    var name: DefaultData = DefaultData()
}
