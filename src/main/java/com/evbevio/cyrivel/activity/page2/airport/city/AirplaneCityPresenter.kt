/*
 * Forwards city loading to APIClient.getAirPlaneCities, passing its view, which may be null.
 */
package com.evbevio.cyrivel.activity.page2.airport.city

import com.evbevio.cyrivel.http.APIClient

class AirplaneCityPresenter(private var planeView: AirPlaneCityConstract.IInternalAirPlaneView?) : AirPlaneCityConstract.IInternalAirPlanePresenter {
    override fun loadCities() {
        APIClient.getAirPlaneCities(planeView)
    }

}
