/*
 * Carries a row index plus new status and message text for TogetherManageActivity.
 */
package com.evbevio.cyrivel.activity.page1.together

/**
 *@describe 约伴中，需要更新约伴留言状态时，用到event
 */
class TogetherRefreshEvent {
    var needRefresh:Boolean = false
    var newStatus = ""
    var newLeaveMessage = ""
    var index:Int ?= -1
}
