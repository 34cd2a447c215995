/*
 * Mutable holder for a city's name, initial-letter key and code, with empty and full constructors.
 */
package com.evbevio.cyrivel.model

class AirPlaneCity {
    var city: String? = null//城市中文名称
    var pyCity: String? = null//城市名称首字母
    var cityCode: String? = null//城市代号

    constructor() {}

    constructor(city: String?, pyCity: String?, cityCode: String?) {
        this.city = city
        this.pyCity = pyCity
        this.cityCode = cityCode
    }
}
