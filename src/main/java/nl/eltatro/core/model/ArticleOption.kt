/*
 * Describes a selectable article option whose chosen entry is held in selectedValue, which
 * defaults to null.
 */
package nl.eltatro.core.model

class ArticleOption {
    var id: String = ""
    var label: String = ""
    var price: String = ""
    var values = listOf<String>()
    var selectedValue: Int? = null
}
