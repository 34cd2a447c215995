/*
 * Opens the dynamic detail screen from the comment text in an item's footer. It reports 10.2.3 and
 * then the detail code 10.2.0 before launching.
 */
package com.evbevio.cyrivel.activity.dynamic

import android.content.Intent
import android.view.View
import android.widget.TextView

import com.evbevio.cyrivel.R
import com.evbevio.cyrivel.activity.removed.friendsCircle.friend.DynamicDetailActivity
import com.evbevio.cyrivel.http.APIClient

internal class FootCommentClickListener(private val comment: TextView, private val item: DynamicMultiItem) : View.OnClickListener {

    override fun onClick(v: View?) {
        APIClient.reportClick("10.2.3")
        APIClient.reportClick("10.2.0")
        val intent = Intent(comment.context, DynamicDetailActivity::class.java)
        intent.putExtra("position", R.drawable.position)
        intent.putExtra("com.evbevio.cyrivel.activity.friendsCircle.friend.extra_dynamic_id", item.bean.id)
        // True matches the diary detail listener, while the row and image detail listeners send
        // false.
        intent.putExtra("isComment", true)
        comment.context.startActivity(intent)
    }
}
