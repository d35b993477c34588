/*
 * Menu entry; navigationId may be null, and the page and icon fields default to null.
 */
package nl.eltatro.core.model

class MenuListItem(
    var title: String,
    var drawable: Int,
    var navigationId: Int?,
    var generalPage: GeneralPage? = null,
    var fa_menu_icon: String? = null
)
