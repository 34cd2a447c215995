/*
 * Follows the same flow as the home click listener: it opens the author's home page, reports
 * 10.2.2, then adds one code by dynamicType, 20→10.2.12, 21→10.2.13, 22→10.2.14, 23→10.2.15.
 */
package com.evbevio.cyrivel.activity.dynamic

import android.view.View
import android.widget.ImageView

import com.evbevio.cyrivel.activity.page5.mine.homepage.HomePageActivity
import com.evbevio.cyrivel.http.APIClient

internal class AutoShareWallIconClickListener(private val icon: ImageView?, private val item: DynamicMultiItem) : View.OnClickListener {

    override fun onClick(v: View?) {
        HomePageActivity.actionStart(icon?.context, item.bean.userId.toString())
        APIClient.reportClick("10.2.2")
        // The chain tests exact values, so a type of 19 or 24 yields only the 10.2.2 report.
        if (item.bean.dynamicType == 20) {
            APIClient.reportClick("10.2.12")
        } else if (item.bean.dynamicType == 21) {
            APIClient.reportClick("10.2.13")
        } else if (item.bean.dynamicType == 22) {
            APIClient.reportClick("10.2.14")
        } else if (item.bean.dynamicType == 23) {
            APIClient.reportClick("10.2.15")
        }
    }
}
