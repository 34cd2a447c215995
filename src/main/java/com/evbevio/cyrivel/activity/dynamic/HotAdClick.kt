package com.evbevio.cyrivel.activity.dynamic

import android.content.Intent
import android.view.View
import android.widget.TextView

import com.evbevio.cyrivel.activity.square.interest.InterestHomePageActivity

internal class HotAdClick(private val hotWords: TextView) : View.OnClickListener {

    override fun onClick(v: View?) {
        hotWords.context.startActivity(Intent(hotWords.context, InterestHomePageActivity::class.java))
    }
}
