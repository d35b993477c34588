/*
 * Profile, country and title maps, vehicles and an error, nestable via data.
 */
package nl.eltatro.core.model

class UserData {
    var data: UserData? = null
    var error: String? = null
    var profile: Profile = Profile()
    var country: HashMap<String, String> = HashMap()
    var title: HashMap<String, String> = HashMap()
    var vehicles: List<Vehicle> = listOf()
}
