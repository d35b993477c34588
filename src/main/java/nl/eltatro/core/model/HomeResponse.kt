/*
 * Top-level payload that groups news, pages, facilities, sliders, programs, legends, opening
 * times, trips and config into one object. Lists default to empty, and single objects default to
 * fresh instances.
 */
package nl.eltatro.core.model

class HomeResponse {
    /**
     * Same type nested, so a wrapped payload is reachable through data.
     */
    var data: HomeResponse? = null
    var retrieval_date: String = ""
    var animationSource: String = ""
    var news: List<News> = listOf()
    var infoPage: List<GeneralPage> = listOf()
    var aboutPage: GeneralPage = GeneralPage()
    var facility_category: List<FacilityCategory> = listOf()
    var facility: List<Facility> = listOf()
    var homeSlider: List<HomeSlider> = listOf()
    var animationProgram: List<AnimationProgram> = listOf()
    var map_legend: List<MapLegend> = listOf()
    var opening_times: List<OpeningTimeDay> = listOf()
    var area_trip_category: List<TripCategory> = listOf()
    var area_trip: List<Trip> = listOf()
    var defaultConfig: DefaultConfig = DefaultConfig()
}
