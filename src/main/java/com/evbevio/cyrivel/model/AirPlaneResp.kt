/*
 * Serializable pairing of a relationship type with a nullable list of AirLineFriend entries.
 */
package com.evbevio.cyrivel.model

import java.io.Serializable
import java.util.ArrayList

class AirPlaneResp : Serializable {

    var type: Int = 0 //用户关系
    var items: ArrayList<AirLineFriend>? = null

    constructor() {}

    constructor(type: Int, items: ArrayList<AirLineFriend>) {
        this.type = type
        this.items = items
    }
}
