/*
 * Remaining spot count, possibly wrapped inside its own nullable data field.
 */
package nl.eltatro.core.model

class SpotsLeftModel {
    var data: SpotsLeftModel? = null
    var spots_left = 0
}
