/*
 * Slider entry with image, call-to-action text and web redirect; the nested CtaAction.Data holds
 * an action string and a detail_page string.
 */
package nl.eltatro.core.model

import nl.alverex.model.DefaultData

class HomeSlider {
    var _id: String = ""
    var overview_image: DefaultData = DefaultData()
    var cta_text: DefaultData = DefaultData()
    var cta_action: CtaAction = CtaAction()
    var web_redirect: DefaultData = DefaultData()

    class CtaAction {
        var data: Data = Data()

        class Data {
            var action: String = ""
            var detail_page: String = ""
        }
    }
}
