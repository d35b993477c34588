/*
 * Holds one age filter entry as an identifier string plus a DefaultData name.
 */
package nl.eltatro.core.model

import nl.alverex.model.DefaultData

class AgeFilter {
    var _id = ""
    var name = DefaultData()
}
