/*
 * Serializable record of a user on a flight. It mixes profile data, such as id, avatar, signature
 * text and image, sex and nickname, with flight data, such as number, gate, cities and times. The
 * empty constructor leaves numbers at 0 and strings at null. The full constructor takes every
 * field in declaration order.
 */
package com.evbevio.cyrivel.model

import java.io.Serializable

//航班上的好友
class AirLineFriend : Serializable {

    var userId: Int = 0  //用户id
    var headIcon: String? = null  //头像
    var expression: String? = null  //表情类型
    var status: String? = null  //个签内容
    var image: String? = null  //个签图片
    var type: Int = 0 //用户类型
    var currentAddress: String? = null  //当前位置描述
    /**
     * Nullable, but it starts at 0 rather than null.
     */
    var flightId: Int? = 0
    var sex: String? = null  //性别
    var nickName: String? = null  //用户名
    var flightNum: String? = null  //航班号
    /**
     * Holds a string rather than a Boolean, so callers must compare its text.
     */
    var isShowFlightNo: String? = null  //是否显示航班号
    var flightBoardingGate: String? = null  //登机口
    var fromCity: String? = null  //出发城市
    var toCity: String? = null  //到达城市
    var flightEndTime: String? = null  //到达时间
    var flightStartTime: String? = null  //出发时间
    /**
     * Nullable, but it starts at 0.
     */
    var updateTime: Long? = 0

    constructor() {}

    /**
     * flightEndTime comes before flightStartTime here, and both are String?, so a positional call
     * can swap them without any error.
     */
    constructor(userId: Int, headIcon: String?, expression: String?, status: String?, image: String?, type: Int, currentAddress: String?, flightId: Int?, sex: String?,
                nickName: String?, flightNum: String?, isShowFlightNo: String?, flightBoardingGate: String?, fromCity: String?, toCity: String?,
                flightEndTime: String?, flightStartTime: String?, updateTime: Long?) {
        this.userId = userId
        this.headIcon = headIcon
        this.expression = expression
        this.status = status
        this.image = image
        this.type = type
        this.currentAddress = currentAddress
        this.flightId = flightId
        this.sex = sex
        this.nickName = nickName
        this.flightNum = flightNum
        this.isShowFlightNo = isShowFlightNo
        this.flightBoardingGate = flightBoardingGate
        this.fromCity = fromCity
        this.toCity = toCity
        this.flightEndTime = flightEndTime
        this.flightStartTime = flightStartTime
        this.updateTime = updateTime
    }
}
