/*
 * Opens the image browser at index 0 over the given split array together with the item's bean,
 * then reports the click as 10.2.4.
 */
package com.evbevio.cyrivel.activity.dynamic

import android.view.View
import android.widget.ImageView

import com.evbevio.cyrivel.activity.page5.imageBrower.ImageBrowseActivity
import com.evbevio.cyrivel.http.APIClient

internal class AchievementImageClickListener(private val image: ImageView, private val split: Array<String>, private val item: DynamicMultiItem) : View.OnClickListener {

    override fun onClick(v: View?) {
        ImageBrowseActivity.actionStart(image.context, 0, split, item.bean)
        APIClient.reportClick("10.2.4")
    }
}
