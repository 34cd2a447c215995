package com.evbevio.cyrivel.activity.dynamic

import android.content.Intent
import android.view.View

import com.evbevio.cyrivel.R
import com.evbevio.cyrivel.activity.removed.friendsCircle.friend.DynamicDetailActivity
import com.evbevio.cyrivel.http.APIClient

internal class TextItemClick(private val content: View?, private val item: DynamicMultiItem) : View.OnClickListener {

    override fun onClick(v: View?) {
        APIClient.reportClick("10.2.0")
        val intent = Intent(content?.context, DynamicDetailActivity::class.java)
        intent.putExtra("position", R.drawable.position)
        intent.putExtra("com.evbevio.cyrivel.activity.friendsCircle.friend.extra_dynamic_id", item.bean.id)
        intent.putExtra("isComment", false)
        content?.context?.startActivity(intent)
    }
}
