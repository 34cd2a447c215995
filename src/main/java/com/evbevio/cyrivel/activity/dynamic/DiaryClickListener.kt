/*
 * Reports 10.2.11 and then opens a diary screen for the userId held by UserConfig and the ext info
 * id. subType 0 picks the story screen, and any other subType picks the moment screen.
 */
package com.evbevio.cyrivel.activity.dynamic

import android.view.View
import android.widget.ImageView

import com.evbevio.cyrivel.activity.page3.diary.DiaryMomentDetailActivity
import com.evbevio.cyrivel.activity.page3.diary.DiaryStoryDetailActivity
import com.evbevio.cyrivel.config.UserConfig
import com.evbevio.cyrivel.http.APIClient
import com.evbevio.cyrivel.model.DiaryMomentOrStoryExtInfo

internal class DiaryClickListener(private val extInfo: DiaryMomentOrStoryExtInfo, private val item: DynamicMultiItem, private val bgLayout: ImageView?) : View.OnClickListener {

    override fun onClick(v: View?) {
        APIClient.reportClick("10.2.11")
        // Among stories, the last argument is 0 only when dynamicType is 9 and 1 otherwise, while
        // moments always pass 1. For example, subType 0 with type 9 gives (userId, id, 0).
        if (extInfo.subType == 0) {
            if (item.bean.dynamicType == 9) {
                DiaryStoryDetailActivity.actionStart(bgLayout?.context, UserConfig.getInstance().userId, extInfo.id, 0)
            } else {
                DiaryStoryDetailActivity.actionStart(bgLayout?.context, UserConfig.getInstance().userId, extInfo.id, 1)
            }
        } else {
            DiaryMomentDetailActivity.actionStart(bgLayout?.context, UserConfig.getInstance().userId, extInfo.id, 1)
        }
    }
}
