/*
 * Licence plate with an optional id; both constructor parameters have defaults.
 */
package nl.eltatro.core.model

class Vehicle(var id: String? = null, var licence_plate: String = "")
