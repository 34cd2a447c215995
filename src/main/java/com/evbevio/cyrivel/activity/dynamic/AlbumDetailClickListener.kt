/*
 * Opens the dynamic detail screen when an album item row is tapped, taking the context from the
 * holder's itemView. It reports two codes, 10.2.16 then 10.2.0, before launching.
 */
package com.evbevio.cyrivel.activity.dynamic

import android.content.Intent
import android.view.View

import com.chad.library.adapter.base.BaseViewHolder
import com.evbevio.cyrivel.R
import com.evbevio.cyrivel.activity.removed.friendsCircle.friend.DynamicDetailActivity
import com.evbevio.cyrivel.http.APIClient

internal class AlbumDetailClickListener(private val helper: BaseViewHolder, private val item: DynamicMultiItem) : View.OnClickListener {

    override fun onClick(v: View?) {
        // 10.2.0 is the code the other detail listeners here also report, so this tap counts under
        // both codes.
        APIClient.reportClick("10.2.16")
        APIClient.reportClick("10.2.0")
        val context = helper.itemView.context
        val intent = Intent(context, DynamicDetailActivity::class.java)
        intent.putExtra("position", R.drawable.position)
        intent.putExtra("com.evbevio.cyrivel.activity.friendsCircle.friend.extra_dynamic_id", item.bean.id)
        intent.putExtra("isComment", false)
        helper.itemView.context.startActivity(intent)
    }
}
