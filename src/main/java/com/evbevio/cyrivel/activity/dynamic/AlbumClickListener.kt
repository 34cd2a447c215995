/*
 * Opens the album detail screen for the album attached to a dynamic item, and the layout only
 * supplies the launch context.
 */
package com.evbevio.cyrivel.activity.dynamic

import android.content.Intent
import android.view.View
import android.widget.RelativeLayout

import com.evbevio.cyrivel.activity.page3.album.AlbumDetailActivity
import com.evbevio.cyrivel.model.DynamicExtAlbum

internal class AlbumClickListener(private val album: RelativeLayout, private val ext: DynamicExtAlbum) : View.OnClickListener {

    override fun onClick(v: View?) {
        val intent = Intent(album.context, AlbumDetailActivity::class.java)
        // The id is converted with toString, so the receiver must read this extra as a String, not
        // a number.
        intent.putExtra("EXTRA_ALBUM_ID", ext.id.toString())
        album.context.startActivity(intent)
    }
}
