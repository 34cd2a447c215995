/*
 * Opens the home page of the item's author with userId as a string and reports 10.2.2. It then
 * reports one more code chosen by dynamicType: 20 to 23 map in order to 10.2.12 to 10.2.15, and
 * any other type adds nothing.
 */
package com.evbevio.cyrivel.activity.dynamic

import android.view.View
import android.widget.ImageView

import com.evbevio.cyrivel.activity.page5.mine.homepage.HomePageActivity
import com.evbevio.cyrivel.http.APIClient

internal class AutoShareWallHomeClickListener(private val icon: ImageView, private val item: DynamicMultiItem) : View.OnClickListener {

    override fun onClick(v: View?) {
        HomePageActivity.actionStart(icon.context, item.bean.userId.toString())
        APIClient.reportClick("10.2.2")
        // For example, dynamicType 22 reports 10.2.14 as the second code.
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
