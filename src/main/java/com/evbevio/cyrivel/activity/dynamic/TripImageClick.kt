package com.evbevio.cyrivel.activity.dynamic

import android.view.View
import android.widget.ImageView

import com.evbevio.cyrivel.activity.page3.trip.show.TripShowWebActivity
import com.evbevio.cyrivel.http.APIClient
import com.evbevio.cyrivel.model.TripExtInfo

internal class TripImageClick(private val image: ImageView, private val ext: TripExtInfo) : View.OnClickListener {

    override fun onClick(v: View?) {
        // Opens the trip's own page, then reports 10.2.10.
        TripShowWebActivity.actionStart(image.context, ext.id, ext.userId, ext.title)
        APIClient.reportClick("10.2.10")
    }
}
