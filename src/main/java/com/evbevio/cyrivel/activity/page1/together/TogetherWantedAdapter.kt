/*
 * Binds each TogetherWantedInfo.ResultBean row to its item layout: avatar, gender icon, nickname,
 * message and status text, plus a click on the card that opens that user's detail screen. The
 * activity also reads getLastUpDataTime from it as the cursor for the next page.
 */
package com.evbevio.cyrivel.activity.page1.together

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.evbevio.repo.bean.TogetherWantedInfo
import com.evbevio.cyrivel.R
import com.evbevio.cyrivel.glide.ImgLoader
import com.evbevio.cyrivel.http.APIClient
import com.evbevio.cyrivel.util.ReMarkUtils
import net.soulwolf.widget.ratiolayout.widget.RatioCardView

class TogetherWantedAdapter(layoutId: Int, data: List<TogetherWantedInfo.ResultBean>) : BaseQuickAdapter<TogetherWantedInfo.ResultBean, BaseViewHolder>(layoutId, data) {

    override fun convert(helper: BaseViewHolder?, item: TogetherWantedInfo.ResultBean?) {
        val headView = helper?.getView<ImageView>(R.id.riv_user_face)
        val genderView = helper?.getView<ImageView>(R.id.iv_togetehr_edit_wanted_gender)
        ImgLoader.display(headView?.context, item?.headIcon, headView)
        // Only a sex value of exactly "M" gets the male icon; any other value, including null,
        // gets the female one.
        if ("M" == item?.sex) {
            //男
            genderView?.setBackgroundResource(R.drawable.icon_male_12x12)
        } else {
            genderView?.setBackgroundResource(R.drawable.icon_female_12x12)
        }
        helper?.getView<TextView>(R.id.tv_together_wanted_user_nickname)?.let{
            it.text = ReMarkUtils.suitNickName(item?.nickName ?: "未获取到用户名", item!!.userId)
        }
        helper?.getView<TextView>(R.id.tv_leave_msg)?.let {
            it.text = item?.content ?: "未获取到留言内容"
        }
        val statusView = helper?.getView<TextView>(R.id.tv_together_wanted_status)
        statusView?.run {
            text = item?.stateMsg ?: "为获取到状态信息"
        }
        helper?.getView<RatioCardView>(R.id.rcv_item_together_wanted)?.let { cardView ->
            cardView.setOnClickListener(object:View.OnClickListener {
                override fun onClick(v: View?) {
                    // The status view only supplies a Context. The detail screen gets aboutWithId
                    // and otherAboutWithId, each -1 when null, and the user id as a string.
                    statusView?.let {
                        //单个想结伴的人的详情
                        APIClient.reportClick("2.7.6")
                        TogetherUserDetailActivity.actionStart(it.context, item?.aboutWithId ?: -1, "${item?.userId}", item?.otherAboutWithId ?: -1)
                    }
                }
            })
        }

    }

    // 获取最后一个的时间
    fun getLastUpDataTime(): Long{
        var time = -1L
        // Uses the final row, so for rows with updateTime 100, 200 and 300 it returns 300; an
        // empty list returns -1.
        if(data.size>0) {
            time = data[data.size-1].updateTime
        }
        return time
    }
}
