/*
 * Binds each leave-message comment to a list row, showing the commenter's nickname followed by " :
 * " and then the comment text.
 */
package com.evbevio.cyrivel.activity.page1.together

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.evbevio.repo.bean.AboutWithLeaveMessageInfo
import com.evbevio.cyrivel.R

class LeaveMessageAdapter(layoutResId: Int, data: List<AboutWithLeaveMessageInfo.ResultBean.CommentVOsBean>) : BaseQuickAdapter<AboutWithLeaveMessageInfo.ResultBean.CommentVOsBean, BaseViewHolder>(layoutResId, data) {

    /**
     * If helper is null, nothing is bound; a null item or nickname still gives the fallback name
     * plus " : ", and the message view gets a null text.
     */
    override fun convert(helper: BaseViewHolder?, item: AboutWithLeaveMessageInfo.ResultBean.CommentVOsBean?) {
        //用户名
        val tvName = helper?.getView<TextView>(R.id.tv_leave_msg_user_name)
        //留言的内容
        val tvLeaveMessage = helper?.getView<TextView>(R.id.tv_leave_msg)
        //昵称为空时显示默认提示
        tvName?.text =
                "${item?.nickName?.toString() ?: "无法获取用户名"} : "
        tvLeaveMessage?.text = item?.content
    }
}
