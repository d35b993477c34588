/*
 * Member record with a nullable id, and names and birthdate defaulting to empty strings.
 */
package nl.eltatro.core.model

class Member {
    var id: String? = null
    var first_name: String = ""
    var last_name: String = ""
    var birthdate: String = ""
}
