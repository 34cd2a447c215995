package com.evbevio.cyrivel.activity.dynamic

import android.view.View

import com.evbevio.cyrivel.activity.removed.mytrip.UserTravelDetailActivity
import com.evbevio.cyrivel.model.DynamicExtMyTrip

internal class MyTripBgClick(private val tripBg: View, private val ext: DynamicExtMyTrip) : View.OnClickListener {

    override fun onClick(v: View?) {
        // The trip id travels as a String; this click sends no report.
        UserTravelDetailActivity.actionStart(tripBg.context, ext.id.toString())
    }
}
