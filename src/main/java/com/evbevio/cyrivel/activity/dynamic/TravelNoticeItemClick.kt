package com.evbevio.cyrivel.activity.dynamic

import android.view.View
import android.widget.ImageView

import com.evbevio.cyrivel.activity.page3.mark.MarkDetailActivity

internal class TravelNoticeItemClick(private val travelBg: ImageView?, private val item: DynamicMultiItem) : View.OnClickListener {

    override fun onClick(v: View?) {
        // Travel notices open the same sign-in record page as sign rows, keyed by extId.
        MarkDetailActivity.actionToSignDetail(travelBg?.context, item.bean.extId)
    }
}
