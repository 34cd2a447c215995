/*
 * Opens the author's home page from the avatar area, passing the bean's userId converted to a
 * string, then reports 10.2.2.
 */
package com.evbevio.cyrivel.activity.dynamic

import android.view.View

import com.evbevio.cyrivel.activity.page5.mine.homepage.HomePageActivity
import com.evbevio.cyrivel.http.APIClient

internal class HeadAvatarClickListener(private val avatarLayout: View, private val item: DynamicMultiItem) : View.OnClickListener {

    override fun onClick(v: View?) {
        HomePageActivity.actionStart(avatarLayout.context, item.bean.userId.toString())
        APIClient.reportClick("10.2.2")
    }
}
