package com.evbevio.cyrivel.activity.dynamic

import android.view.View

import com.chad.library.adapter.base.BaseViewHolder
import com.evbevio.cyrivel.activity.page3.mark.MarkDetailActivity

internal class SignItemClick(private val helper: BaseViewHolder, private val item: DynamicMultiItem) : View.OnClickListener {

    override fun onClick(v: View?) {
        // A sign-in row opens its sign-in record, keyed by the dynamic's extId.
        MarkDetailActivity.actionToSignDetail(helper.itemView.context, item.bean.extId)
    }
}
