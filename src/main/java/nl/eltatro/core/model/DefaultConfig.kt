/*
 * Configures two buttons, each with an action, a title and a URL. An action holds a type plus
 * nested data naming an action and a detail page.
 */
package nl.eltatro.core.model

import nl.alverex.model.DefaultData

class DefaultConfig {
    var btn_1_action = ActionData()
    var btn_1_title = DefaultData()
    var btn_1_url = DefaultData()
    var btn_2_action = ActionData()
    var btn_2_title = DefaultData()
    var btn_2_url = DefaultData()

    /**
     * Both buttons use this same structure, and every string in it defaults to empty.
     */
    class ActionData {
        var type: String = ""
        var data: Data = Data()

        class Data {
            var action: String = ""
            var detail_page: String = ""
        }
    }
}
