package nl.eltatro.core.model

/**
 * The name of one person in a program registration.
 */
class NameRegisterObject(var firstName: String, var lastName: String)
