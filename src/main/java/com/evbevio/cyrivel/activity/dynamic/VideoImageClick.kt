package com.evbevio.cyrivel.activity.dynamic

import android.text.TextUtils
import android.view.View
import android.widget.ImageView

import com.evbevio.cyrivel.activity.recorderVideo.PlayVideoActivity
import com.evbevio.cyrivel.http.APIClient

/**
 * imgUrls holds the video at 0 and its cover at 1.
 */
internal class VideoImageClick(private val imgUrls: Array<String>, private val image: ImageView) : View.OnClickListener {

    override fun onClick(v: View?) {
        // Disabled for 100 ms so that a double tap starts the player once.
        image.isEnabled = false
        if (!TextUtils.isEmpty(imgUrls[0])) {
            PlayVideoActivity.actionStart(image.context, false, false, imgUrls[1], imgUrls[0])
            APIClient.reportClick("10.2.6")
        }
        image.postDelayed({ image.isEnabled = true }, 100)
    }
}
