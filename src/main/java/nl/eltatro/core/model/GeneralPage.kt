/*
 * Content page record with id, image, content, contact and menu-icon fields; every property
 * defaults to an empty value.
 */
package nl.eltatro.core.model

import nl.alverex.model.DefaultData

class GeneralPage {
    var _id: String = ""
    var overview_image: DefaultData = DefaultData()
    var dynamic_content: DefaultData = DefaultData()
    var email: DefaultData = DefaultData()
    var phone: DefaultData = DefaultData()
    var title: DefaultData = DefaultData()
    var fa_menu_icon: DefaultData = DefaultData()
}
