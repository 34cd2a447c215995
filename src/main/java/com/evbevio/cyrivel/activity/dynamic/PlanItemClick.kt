package com.evbevio.cyrivel.activity.dynamic

/** Opens the dynamic's detail, as TextItemClick does. */
internal typealias PlanItemClick = TextItemClick
