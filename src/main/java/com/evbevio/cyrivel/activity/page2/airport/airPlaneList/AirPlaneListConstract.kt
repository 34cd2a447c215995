/*
 * Declares the contract between the flight-list presenter, which takes route or location queries,
 * and the view, which receives the resulting AirLine lists and is told when loading and refreshing
 * end.
 */
package com.evbevio.cyrivel.activity.page2.airport.airPlaneList

import com.evbevio.cyrivel.model.AirLine

interface AirPlaneListConstract {

    interface IAirPlanePresenter {
        abstract fun loadPlaneLines(fromCity: String, toCity: String, date: String, forceUpdate: Boolean)
        abstract fun loadPlaneLinesWithLocation(latitude: String, longitude: String, toCity: String)
    }

    interface IAirPlaneView {
        abstract fun showAirLines(airlines: List<AirLine>, forceUpdate: Boolean)
        abstract fun showAirLinesWithLocation(airlines: List<AirLine>, extra: String?)
        abstract fun showRefreshing(showRefreshing: Boolean)
        fun hideLoading()
    }
}
