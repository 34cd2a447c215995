/*
 * Splits the bean's comma-separated imageCollection and opens the image browser at index 0 with
 * the resulting array and the bean, then reports 10.2.4.
 */
package com.evbevio.cyrivel.activity.dynamic

import android.view.View
import android.widget.ImageView

import com.evbevio.cyrivel.activity.page5.imageBrower.ImageBrowseActivity
import com.evbevio.cyrivel.http.APIClient

internal class H5ImageClickListener(private val image: ImageView, private val item: DynamicMultiItem) : View.OnClickListener {

    override fun onClick(v: View?) {
        val context = image.context
        // trailing empty entries are dropped, as Java's String.split does
        val split = item.bean.imageCollection.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        // For example, "a,b," becomes [a, b], "a,,b" keeps its inner empty entry, and an empty
        // imageCollection yields an empty array.
        ImageBrowseActivity.actionStart(context, 0, split, item.bean)
        APIClient.reportClick("10.2.4")
    }
}
