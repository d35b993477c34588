/*
 * Detail row pairing an Int icon, a string key and a CharSequence value.
 */
package nl.eltatro.core.model

class LocalBookingDetailItem(var icon: Int, var key: String, var value: CharSequence)
