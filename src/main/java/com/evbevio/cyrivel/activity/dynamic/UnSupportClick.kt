package com.evbevio.cyrivel.activity.dynamic

import android.view.View

import com.chad.library.adapter.base.BaseViewHolder
import com.evbevio.cyrivel.R
import com.evbevio.cyrivel.util.UpdateCheckManager
import com.evbevio.cyrivel.util.Utils

/**
 * A row of a type this version cannot show: tells the user so and checks for a newer version.
 */
internal class UnSupportClick(private val helper: BaseViewHolder) : View.OnClickListener {

    override fun onClick(v: View?) {
        Utils.getInstance().showTextToast(R.string.dynamic_not_support_prompt)
        UpdateCheckManager(helper.itemView.context).updateCheckVersion()
    }
}
