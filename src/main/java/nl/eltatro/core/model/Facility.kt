/*
 * Holds one facility record: an id string, a set of DefaultData fields, a map location whose
 * nested pin carries x and y doubles, and a list of opening-time rows. Each property starts at an
 * empty default, so a bare instance needs no constructor arguments.
 */
package nl.eltatro.core.model

import nl.alverex.model.DefaultData

class Facility {
    var _id: String = ""
    var has_opening_times: DefaultData = DefaultData()
    var overview_image: DefaultData = DefaultData()
    var title: DefaultData = DefaultData()
    var dynamic_content: DefaultData = DefaultData()
    var reservation_cta: DefaultData = DefaultData()
    var map_x_position: DefaultData = DefaultData()
    var map_y_position: DefaultData = DefaultData()
    var menu_cta_btn: DefaultData = DefaultData()
    var menu_attachment: DefaultData = DefaultData()
    var category: DefaultData = DefaultData()
    var show_in_app: DefaultData = DefaultData()
    var map_location: Location = Location()
    var opening_times: List<OpeningTime> = listOf()

    /**
     * One opening-time row with day and time labels; is_open starts false.
     */
    class OpeningTime {
        var is_open: Boolean = false
        var day_label: String = ""
        var time_label: String = ""
    }

    class Location {
        var type: String = ""
        var data: Pin = Pin()

        class Pin {
            var x: Double = 0.0
            var y: Double = 0.0
        }
    }
}
