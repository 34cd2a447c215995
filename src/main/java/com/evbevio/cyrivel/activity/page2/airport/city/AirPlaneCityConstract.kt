/*
 * Declares the city-list contract: the presenter's loadCities request, answered either by the
 * view's showCities with four nullable lists (domestic, hot domestic, abroad, hot abroad) or by
 * loadCitiesFail.
 */
package com.evbevio.cyrivel.activity.page2.airport.city

import com.evbevio.cyrivel.base.BasePresenter
import com.evbevio.cyrivel.base.BaseView
import com.evbevio.cyrivel.model.AirPlaneCity

interface AirPlaneCityConstract {

    interface IInternalAirPlanePresenter : BasePresenter {

        abstract fun loadCities()
    }

    interface IInternalAirPlaneView : BaseView {
        abstract fun showCities(internalCities: List<AirPlaneCity>?, hotCities: List<AirPlaneCity>?, abroadCities: List<AirPlaneCity>?, hotAbroadCities: List<AirPlaneCity>?)
        abstract fun loadCitiesFail()
    }
}
