/*
 * Category with a string id and a DefaultData name, both non-null defaults.
 */
package nl.eltatro.core.model

import nl.alverex.model.DefaultData

class TripCategory {
    var _id: String = ""
    var name: DefaultData = DefaultData()
}
