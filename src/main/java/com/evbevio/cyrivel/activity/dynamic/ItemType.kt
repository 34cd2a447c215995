package com.evbevio.cyrivel.activity.dynamic

/**
 * View types returned by DynamicMultiItem.getItemType. Each value must stay distinct, or two
 * layouts would share one holder type.
 */
object ItemType {
    const val TYPE_TEXT = 0// 文字
    const val TYPE_STATUS_IMG_TXT = 1// 图片+文字
    const val TYPE_TRAVEL_NOTICE = 2// 行程通知
    const val TYPE_INVITE = 3// 行程邀约
    const val TYPE_PLAN = 4// 计划行程
    const val TYPE_DIARY = 5// 游记
    const val TYPE_HOT_AD = 6 //小编推荐
    const val TYPE_VIDEO = 7//视频
    const val TYPE_ACHIEVEMENT = 8//成就
    const val TYPE_IMPRINT = 9//印记
    const val TYPE_SIGN = 10//签到
    const val TYPE_ALBUM = 11//相册
    const val TYPE_MY_TRIP = 13//行程
    const val TYPE_FLY_DATA = 12 //航旅纵横

    //交友界面
    const val TYPE_TRIP = 15// 行程

    //朋友圈分享图片
    const val TYPE_H5_IMAGE = 14

    //包括 上传更新图片墙 制定旅行计划  认证
    const val TYPE_AUTO_SHARE_WALL = 16
    const val TYPE_AUTO_SHARE_PLAN = 17
    const val TYPE_AUTO_SHARE_PASS = 18
    const val TYPE_AUTO_SHARE_MILEAGE = 19
    const val TYPE_AUTO_SHARE_CREATE_TRIP = 20
    const val TYPE_AUTO_SHARE_PHOTO = 21
    const val TYPE_AUTO_SHARE_ACHIEVEMENT = 22

    /**
     * Sits above every type in use (the highest is 22), and no type uses 23.
     */
    const val TYPE_COUNT_LAST = 24

    /**
     * Fallback for any dynamicType without a mapping.
     */
    const val TYPE_NOT_SUPPORT = -1
}
