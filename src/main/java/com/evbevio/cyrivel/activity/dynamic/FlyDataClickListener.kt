/*
 * Opens the fly data screen for the user in the item's extension, passing the nickname and the
 * user id as a string; no click code is reported.
 */
package com.evbevio.cyrivel.activity.dynamic

import android.view.View
import android.widget.FrameLayout

import com.evbevio.cyrivel.activity.FlyDataActivity
import com.evbevio.cyrivel.model.DynamicExtFlyData

internal class FlyDataClickListener(private val flyData: FrameLayout, private val ext: DynamicExtFlyData) : View.OnClickListener {

    override fun onClick(v: View?) {
        FlyDataActivity.actionStart(flyData.context, ext.nickName, ext.userId.toString())
    }
}
