/*
 * Wraps one DynamicInfoDB record as a MultiItemEntity, so a multi-type list adapter can pick a
 * layout for each record. The init block reads bean.dynamicType once, at construction, and stores
 * the chosen view type in itemType, which getItemType returns; later changes to bean.dynamicType
 * do not change it. Codes 0 to 6 and 8 map to constants in the companion object, most other codes
 * map to ItemType constants, and any unlisted code falls to ItemType.TYPE_NOT_SUPPORT.
 */
package com.evbevio.cyrivel.activity.dynamic

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.evbevio.cyrivel.model.DynamicInfoDB

/**
 * Description: 设置Item Type
 */

class DynamicMultiItem(val bean: DynamicInfoDB) : MultiItemEntity {
    /**
     * Nullable only in its declaration: every branch of init assigns it, so it is non-null after
     * construction unless a caller later sets it to null.
     */
    var itemType: Int? = null

    /**
     * The !! throws NullPointerException if itemType was set to null from outside; otherwise it
     * returns the value chosen in init.
     */
    override fun getItemType(): Int {
        return itemType!!
    }

    init {
        // Codes with no branch, such as 16 or any negative value, reach else and give -1
        // (ItemType.TYPE_NOT_SUPPORT).
        when (bean.dynamicType) {
            // These branches store companion values: dynamicType 0 gives itemType 1 (DEPARTURE),
            // and dynamicType 2 gives 0 (IMAGE_TEXT).
            0, 5   //图片和文字    航空公司宣传
            -> itemType = DEPARTURE
            1, 2, 3, 4   //离港  到港  红眼航班  在港
            -> itemType = IMAGE_TEXT
            6   // 城市签到
            -> itemType = ARRIVALS
            7//行程发布
            -> itemType = ItemType.TYPE_PLAN
            8 //行程快照
            -> itemType = DEPARTURE
            9, 27   // 旅途记录  //新版短文分享
            -> itemType = ItemType.TYPE_DIARY
            10   // 广告语
            -> itemType = ItemType.TYPE_HOT_AD
            11 //   转机邀约
            -> itemType = ItemType.TYPE_INVITE
            12 // 短视频
            -> itemType = ItemType.TYPE_VIDEO
            13  //   成就
            -> itemType = ItemType.TYPE_ACHIEVEMENT
            14 // 足迹图
            -> itemType = ItemType.TYPE_IMPRINT
            15 // 签到
            -> itemType = ItemType.TYPE_SIGN
            17 // 相册
            -> itemType = ItemType.TYPE_ALBUM
            18//普通行程
            -> itemType = ItemType.TYPE_FLY_DATA
            19//社交上报
            -> itemType = ItemType.TYPE_MY_TRIP
            20//上传动态墙图片
            -> itemType = ItemType.TYPE_AUTO_SHARE_WALL
            21//制定旅游计划
            -> itemType = ItemType.TYPE_AUTO_SHARE_PLAN
            22//认证
            -> itemType = ItemType.TYPE_AUTO_SHARE_PASS
            23//里程达到指定标准
            -> itemType = ItemType.TYPE_AUTO_SHARE_MILEAGE
            24//创建行程
            -> itemType = ItemType.TYPE_AUTO_SHARE_CREATE_TRIP
            25//完成照片收集
            -> itemType = ItemType.TYPE_AUTO_SHARE_PHOTO
            26//获取成就
            -> itemType = ItemType.TYPE_AUTO_SHARE_ACHIEVEMENT
            28//已去过行程
            -> itemType = ItemType.TYPE_TRIP
            29//H5分享
            -> itemType = ItemType.TYPE_H5_IMAGE
            else -> itemType = ItemType.TYPE_NOT_SUPPORT
        }
    }

    /**
     * Init reads only DEPARTURE, IMAGE_TEXT and ARRIVALS, and uses them as item types; apart from
     * SIGN_IN_REMINDER (16), every value here is one of the codes matched in init.
     */
    companion object {
        const val DEPARTURE = 1       // 离港
        const val ARRIVALS = 2       // 到港
        const val WOKE_UP = 3      // 红眼航班
        const val SLEEP = 4    //在港
        const val AIRLINE = 5    //   航空公司宣传
        const val TRAVEL_PLAN = 7    // 行程发布
        const val TRAVEL_SNAPSHOT = 8    // 行程快照
        const val ADVERTISING_WORDS = 10    // 广告语
        const val ACHIEVEMENT = 13    // 成就

        const val JOURNEY = 28    //已去过行程
        const val IMAGE_TEXT = 0        // 图片和文字
        const val TRAVEL_RECORDING = 9     // 旅途记录
        const val INVITATION = 11    //转机邀约
        const val SHORT_VIDEO = 12    //短视频
        const val FOOTPRINT = 14    //足迹图
        const val SIGN_IN = 15    // 签到
        const val H5_SHARE_PICTURE = 29    //H5签到  分享图片
        const val PHOTO_ALBUM = 17    // 相册
        const val MY_TRIP = 18    // 普通行程
        const val MY_ITINERARY = 19    // 社交上报
        const val AUTOMATIC_SHARING_UPLOAD_MODIFY_IMAGE_WALL = 20    //上传/修改动态墙图片
        const val AUTOMATIC_SHARING_SETTING_UP_TRAVEL_PLANS = 21    //制定旅游计划
        const val AUTOMATIC_SHARING_CERTIFIED = 22    //认证
        const val AUTOMATIC_SHARING_MILEAGE_REACHES_THE_SPECIFIED_STANDARD = 23    //里程达到指定标准
        const val AUTOMATIC_SHARING_CREATE_TRIP = 24    //创建行程
        const val AUTOMATIC_SHARING_COMPLETE_PHOTO_COLLECTION = 25    //完成照片收集
        const val SHARE_AUTOMATICALLY_GET_ACHIEVEMENTS = 26    //获取成就
        const val NEW_EDITION_SHORT_STORY_SHARING = 27    //新版短文分享
        const val SIGN_IN_REMINDER  = 16    //签到提醒
        const val CITY_SIGN_IN = 6    // 城市签到

    }
}
