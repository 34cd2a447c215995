/*
 * Opens the author's home page when the name text is tapped, with the bean's userId as a string,
 * then reports 10.2.2, as the avatar listener does.
 */
package com.evbevio.cyrivel.activity.dynamic

import android.view.View

import com.evbevio.cyrivel.activity.page5.mine.homepage.HomePageActivity
import com.evbevio.cyrivel.http.APIClient
import com.evbevio.cyrivel.view.EmotionTextView

internal class HeadNameClickListener(private val name: EmotionTextView, private val item: DynamicMultiItem) : View.OnClickListener {

    override fun onClick(v: View?) {
        HomePageActivity.actionStart(name.context, item.bean.userId.toString())
        APIClient.reportClick("10.2.2")
    }
}
