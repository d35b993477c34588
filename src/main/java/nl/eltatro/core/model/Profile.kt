/*
 * Person name, title, address and phone fields, each defaulting to an empty string so unset values
 * are never null.
 */
package nl.eltatro.core.model

class Profile {
    var lastName: String = ""
    var lastNamePrefix: String = ""
    var initials: String = ""
    var firstName: String = ""
    var title: String = ""
    var country: String = ""
    var street: String = ""
    var houseNumber: String = ""
    var postalCode: String = ""
    var city: String = ""
    var phone: String = ""
    var mobile: String = ""
}
