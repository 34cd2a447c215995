package com.evbevio.cyrivel.activity.dynamic

/** Opens the dynamic's detail, as TripItemClick does. */
internal typealias VideoItemClick = TripItemClick
