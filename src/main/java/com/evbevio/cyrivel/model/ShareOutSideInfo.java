/*
 * Describes one share action: which third-party target, what type of content, and which content
 * id. Content types are int constants 1 to 7 and targets are String keys, all defined here for
 * callers to pass to the constructor.
 */
package com.evbevio.cyrivel.model;

public class ShareOutSideInfo {

    public static final int TARGETTYPE_ARTICLE = 1;//单篇文章
    public static final int TARGETTYPE_PHOTOGRAPHY = 2;//摄影
    public static final int TARGETTYPE_DYNAMIC = 3;//动态
    public static final int TARGETTYPE_TRIP_DATA = 4;//旅程详情
    public static final int TARGETTYPE_ACTIVITY = 5;//行程活动
    public static final int TARGETTYPE_SPECIAL_SUBJECT = 6;//专题
    public static final int TARGETTYPE_SPECIAL_SUBJECT_DETAIL = 7;//专题内容

    public static String THIRDPARTY_WECHAT = "wechat";//微信好友
    public static String THIRDPARTY_FRIEND_CIRCLE = "wechatDicover";//微信朋友圈
    public static String THIRDPARTY_QQ = "qq";//QQ好友
    public static String THIRDPARTY_QZONE = "qzone";//QQZone
    public static String THIRDPARTY_WEIBO = "weibo";//微博

    int targetType;         //内容类型
    /**
     * The content id is a String, even though the type code is an int.
     */
    String targetId; //内容id
    String thirdparty;      //第三方


    /**
     * Arguments come in the order thirdparty, targetType, targetId, which differs from the field
     * order. targetType is not checked against the 1 to 7 constants, so any int is accepted.
     */
    public ShareOutSideInfo(String thirdparty, int targetType, String targetId) {
        this.thirdparty = thirdparty;
        this.targetType = targetType;
        this.targetId = targetId;
    }

    public String getThirdparty() {
        return thirdparty;
    }

    public void setThirdparty(String thirdparty) {
        this.thirdparty = thirdparty;
    }

    public int getTargetType() {
        return targetType;
    }

    public void setTargetType(int targetType) {
        this.targetType = targetType;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }
}
