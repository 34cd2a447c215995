package com.evbevio.cyrivel.activity.dynamic

import android.content.Intent
import android.view.View
import android.widget.ImageView

import com.evbevio.cyrivel.R
import com.evbevio.cyrivel.activity.square.invite.InviteInfoActivity
import com.evbevio.cyrivel.model.Dynamic_info

internal class InviteItemClick(private val inviteBg: ImageView?, private val info: Dynamic_info) : View.OnClickListener {

    override fun onClick(v: View?) {
        // The invite page reads its id and owner as Strings and the whole Dynamic_info beside them.
        val intent = Intent(inviteBg?.context, InviteInfoActivity::class.java)
        intent.putExtra("position", R.drawable.position)
        intent.putExtra("id", info.invId)
        intent.putExtra("userId", info.userId)
        intent.putExtra("dynamicInfo", info)
        intent.putExtra("isComment", false)
        inviteBg?.context?.startActivity(intent)
    }
}
