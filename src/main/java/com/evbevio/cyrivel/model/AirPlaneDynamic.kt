/*
 * Holds one followed user's entry, which PlaneDynamicAdapter shows as a child row: sex, level,
 * medal name and time decide the icons and text it shows.
 */
package com.evbevio.cyrivel.model

/** 航班动态 */
class AirPlaneDynamic {
    var userId: Int? = 0 // 关注人id
    var lev: Int? = 0 // 关注人等级
    var celebrityMedal: Int? = 0 // 是否是明星勋章
    var nickName: String? = null // 用户名
    var headIcon: String? = null // 头像
    var sex: String? = null // 性别
    var medalName: String? = null // 勋章名
    var systemAccount: String? = null // 系统账号
    /**
     * Not nullable; the adapter formats it with DateUtil.
     */
    var time: Long = 0 // 关注时间
    var descr: String? = null // 描述

    constructor() {}

    /**
     * The parameter order differs from the field order, since nickName comes second and lev fifth,
     * so positional callers must follow this list.
     */
    constructor(userId: Int?, nickName: String?, headIcon: String?, sex: String?, lev: Int?,
                medalName: String?, celebrityMedal: Int?, systemAccount: String?, time: Long, descr: String?) {
        this.userId = userId
        this.nickName = nickName
        this.headIcon = headIcon
        this.sex = sex
        this.lev = lev
        this.medalName = medalName
        this.celebrityMedal = celebrityMedal
        this.systemAccount = systemAccount
        this.time = time
        this.descr = descr
    }
}
