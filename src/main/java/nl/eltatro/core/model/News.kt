/*
 * News item with id, image, title and content, plus publish and archive datetimes held as
 * DefaultData.
 */
package nl.eltatro.core.model

import nl.alverex.model.DefaultData

class News {
    var _id: String = ""
    var overview_image: DefaultData = DefaultData()
    var publish_datetime: DefaultData = DefaultData()
    var archive_datetime: DefaultData = DefaultData()
    var title: DefaultData = DefaultData()
    var dynamic_content: DefaultData = DefaultData()
}
