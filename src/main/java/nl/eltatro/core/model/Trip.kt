/*
 * Trip entry: a plain string id plus DefaultData display fields, each a fresh default instance so
 * none start null.
 */
package nl.eltatro.core.model

import nl.alverex.model.DefaultData

class Trip {
    var _id: String = ""
    var overview_image: DefaultData = DefaultData()
    var category: DefaultData = DefaultData()
    var title: DefaultData = DefaultData()
    var distance: DefaultData = DefaultData()
    var dynamic_content: DefaultData = DefaultData()
    var cta_link: DefaultData = DefaultData()
}
