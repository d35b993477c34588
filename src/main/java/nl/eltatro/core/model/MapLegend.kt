/*
 * Map legend entry: an id plus DefaultData icon, name and facility fields.
 */
package nl.eltatro.core.model

import nl.alverex.model.DefaultData

class MapLegend {
    var _id: String = ""
    var icon: DefaultData = DefaultData()
    var name: DefaultData = DefaultData()
    var facility: DefaultData = DefaultData()
}
