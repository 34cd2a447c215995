/*
 * Plain mutable holder for one flight: its number and name, start and end times, boarding gate,
 * departure and arrival cities and airports, icon and passenger count. The empty constructor keeps
 * the defaults, which are id 0 and null for everything else. The full constructor assigns every
 * field.
 */
package com.evbevio.cyrivel.model

class AirLine {
    var id: Int = 0
    var flightNum: String? = null //航班号
    var flightName: String? = null //航班名
    var flightStartTime: String? = null//出发时间
    var flightEndTime: String? = null//到达时间
    var flightBoardingGate: String? = null//登机口
    var fromCity: String? = null//出发城市
    var fromCityFlightName: String? = null//出发机场
    var toCityFlightName: String? = null//到达机场
    var flightIcon: String? = null//航班图标
    var toCity: String? = null//到达城市
    /**
     * Unlike id, the passenger count may be null.
     */
    var peploeNum: Int? = null//航班人数

    constructor() {}

    /**
     * The parameters follow the field order, so flightIcon comes before toCity. Most of them are
     * String?, so swapped positional arguments still compile.
     */
    constructor(id: Int, flightNum: String?, flightName: String?, flightStartTime: String?, flightEndTime: String?,
                flightBoardingGate: String?, fromCity: String?, fromCityFlightName: String?, toCityFlightName: String?, flightIcon: String?, toCity: String?, peploeNum: Int?) {
        this.id = id
        this.flightNum = flightNum
        this.flightName = flightName
        this.flightStartTime = flightStartTime
        this.flightEndTime = flightEndTime
        this.flightBoardingGate = flightBoardingGate
        this.fromCity = fromCity
        this.fromCityFlightName = fromCityFlightName
        this.toCityFlightName = toCityFlightName
        this.flightIcon = flightIcon
        this.toCity = toCity
        this.peploeNum = peploeNum
    }
}
