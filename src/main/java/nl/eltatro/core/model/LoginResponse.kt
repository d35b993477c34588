/*
 * Login payload holding a session string, optionally nested again under data.
 */
package nl.eltatro.core.model

class LoginResponse {
    var data: LoginResponse? = null
    var session: String = ""
}
