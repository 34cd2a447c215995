package com.evbevio.cyrivel.activity.dynamic

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView

import com.evbevio.base.Constants
import com.evbevio.cyrivel.R
import com.evbevio.cyrivel.glide.ImgLoader
import com.evbevio.cyrivel.view.ImageCollectionView

/**
 * The pictures of an image-and-text row in its ImageCollectionView. imgUrls is the same list as
 * objects.
 */
internal class ImageTextAdapter(private val imageCollect: ImageCollectionView?, imgUrls: List<String>, context: Context, private val resource: Int, objects: List<String>)
    : ArrayAdapter<String>(context, resource, objects) {

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val view = convertView ?: View.inflate(context, resource, null)
        val image = view.findViewById(R.id.image) as ImageView
        // A lone picture is loaded at middle size, by its height when it is not wider than high;
        // two or more use the plain loader.
        if (count == 1) {
            var width = Constants.IMAGE_MIDDLE_WIDTH_540
            if (imageCollect != null && imageCollect.imgWidth <= imageCollect.imgHeight) {
                width = Constants.IMAGE_MIDDLE_HEIGHT_540
            }
            ImgLoader.displayMiddleImage(context, image, getItem(position), width)
        } else {
            ImgLoader.display(context, true, getItem(position), image)
        }
        return view
    }
}
