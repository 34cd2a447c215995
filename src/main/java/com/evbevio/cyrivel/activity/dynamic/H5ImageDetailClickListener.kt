/*
 * Opens the dynamic detail screen when an H5 item's content text is tapped, passing the bean id
 * with isComment false. It reports 10.2.0 after the startActivity call rather than before.
 */
package com.evbevio.cyrivel.activity.dynamic

import android.content.Intent
import android.view.View

import com.evbevio.cyrivel.R
import com.evbevio.cyrivel.activity.removed.friendsCircle.friend.DynamicDetailActivity
import com.evbevio.cyrivel.http.APIClient
import com.evbevio.cyrivel.view.EmotionTextView

internal class H5ImageDetailClickListener(private val contentText: EmotionTextView?, private val item: DynamicMultiItem) : View.OnClickListener {

    override fun onClick(v: View?) {
        val intent = Intent(contentText?.context, DynamicDetailActivity::class.java)
        intent.putExtra("position", R.drawable.position)
        intent.putExtra("com.evbevio.cyrivel.activity.friendsCircle.friend.extra_dynamic_id", item.bean.id)
        intent.putExtra("isComment", false)
        contentText?.context?.startActivity(intent)
        // Because the report comes after the launch call, an exception from startActivity skips
        // the report.
        APIClient.reportClick("10.2.0")
    }
}
