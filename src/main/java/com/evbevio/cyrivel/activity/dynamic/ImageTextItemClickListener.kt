package com.evbevio.cyrivel.activity.dynamic

import android.view.View
import android.widget.AdapterView

import com.evbevio.cyrivel.activity.page5.imageBrower.ImageBrowseActivity
import com.evbevio.cyrivel.http.APIClient
import com.evbevio.cyrivel.view.ImageCollectionView

/**
 * A tapped picture opens the browser at that picture; the string is split as ImageTextAdapter's
 * list was, so the position indexes the same image.
 */
internal class ImageTextItemClickListener(private val imgUrlStr: String, private val imageCollect: ImageCollectionView, private val item: DynamicMultiItem) : AdapterView.OnItemClickListener {

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        val imgArray = imgUrlStr.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        if (imgArray.isNotEmpty()) {
            ImageBrowseActivity.actionStart(imageCollect.context, position, imgArray, item.bean)
            APIClient.reportClick("10.2.4")
        }
    }
}
