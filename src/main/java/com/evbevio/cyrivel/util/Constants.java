/*
 * Holds the app's shared constants: server base URLs and file-URL prefixes, web page URLs built on
 * HTML5_HOST, key names for stored user and settings values, map zoom levels, image size limits
 * and emoji-matching regular expressions. Most fields are static final with constant initializers,
 * so their values are inlined into other classes at compile time. A few (BLUR_RADUS, the image
 * size suffixes, EXTID, emojiALL) are plain static fields that any code can reassign at runtime.
 * The class has no methods and keeps no state beyond these fields.
 */
package com.evbevio.cyrivel.util;

public class Constants {
    public static final String COMMON_URL = "https://api.app.example/cyrivel/app/";
    /**
     * Same value as COMMON_URL; both are constant expressions, so changing COMMON_URL changes this
     * one too.
     */
    public static final String COMMON_URL_8080 = COMMON_URL;
    public static final String HTML5_HOST = "https://h5.app.example/v2";

    /**
     * Each image prefix is completed by appending a file name directly, so IMAGE_URL + "a.jpg"
     * gives ".../tt/img/narrow_a.jpg", while IMAGE_URL_BIG gives the same path with no prefix.
     */
    public static final String IMAGE_URL = "http://res.app.example/tt/img/narrow_";
    public static final String IMAGE_URL_MIDDLE = "http://res.app.example/tt/img/middle_";
    public static final String IMAGE_URL_BIG = "http://res.app.example/tt/img/";
    public static final String VIDEO_URL = "http://res.app.example/tt/video/";

    public static final String IM_HOST = "msgapi.app.example";
    public static final String IM_IMG_SMALL = "http://chatres.app.example/img/";
    public static final String IM_IMG_ORIGIN = "http://chatres.app.example/img/raw_";
    public static final String IM_VOICE = "http://chatres.app.example/voice/";
    public static final String IM_VIDEO = "http://chatres.app.example/video/";

    /**
     * These page URLs are HTML5_HOST plus a path; concatenating constants is itself a compile-time
     * constant, so each value is fixed when the class compiles.
     */
    public static final String LAW_URL = HTML5_HOST +"/https/app/protocol.html";
    public static final String SHOP_MAIN = HTML5_HOST +"/mall";
    public static final String COUNTRY_CODE = "COUNTRY_CODE";

    public static final String HTML5_SHARE = HTML5_HOST + "/share/";
    public static final String COMMON_URL_SHARE = HTML5_HOST + "/share/";
    public static final String WANZHUAN_CYRIVEL_URL = COMMON_URL_SHARE.replace("app/", "");
    /**
     * Built from the field above at class initialization, so it follows any change to HTML5_HOST.
     */
    public static final String GAME_DESCRIPTION_URL = WANZHUAN_CYRIVEL_URL + "/static/html/feudalRole.html";
    /**
     * Seven relative page paths; the final reference stops reassigning the array, but its elements
     * can still be overwritten by any caller.
     */
    public static final String[] wzttUrl = new String[]{
            "/https/playCyrivel/playHairDynamic.html",
            "/https/playCyrivel/playCyrivelPeople.html",
            "/https/playCyrivel/playSayHello.html",
            "/https/playCyrivel/playInvite.html",
            "/https/playCyrivel/playFate.html",
            "/https/playCyrivel/playFingerprint.html",
            "/https/playCyrivel/playOther.html",
    };

    /**
     * These private hosts repeat the host part of the public IMAGE_URL and IM_* prefixes, which
     * spell the host out themselves, so editing one does not update the others.
     */
    private static final String API_FILE_HOST = "http://res.app.example";//API图片服务地址
    private static final String IM_FILE_HOST = "http://chatres.app.example";//消息图片服务地址
    /**
     * Not final, so any code can change these blur radii and size suffixes at runtime, and later
     * readers see the new value.
     */
    public static int BLUR_RADUS = 8;
    public static int BLUR_RADUS_LIGHT = 2;
    public static String AVATER_MIDDLE_WIDTH = "_450x480";
    public static String IMAGE_MIDDLE_WIDTH_540 = "_540x0";
    public static String IMAGE_MIDDLE_HEIGHT_540 = "_0x540";
    public static String IMAGE_MIDDLE_WIDTH_FUll_SCREEN = "_750x0";
    public static final int DYNAMIC_IMAGE_MAX = 300;
    public static final int DYNAMIC_LONG_IMAGE_MAX = 1024;      // 长截图

    public static String EXTID = "EXTID";

    public static final String ISREACHTOP = "IsReachTop";
    public static final String ISUSERCARD = "IsUserCard";
    public static final String TARGET_BACK_IMG = "targetBackImg";
    public static final String UPDATESTATE = "updatestate";

    /**
     * Uses the same key string "current_address" as CURRENT_ADDRESS, so both names address one
     * stored entry.
     */
    public static final String MENGBAN_PROFESSIONAPPROVE = "current_address";

    public static final String SEND_DYNAMIC_BACKGROUND_PREFIX = "send_dynamic_background";
    public static final String LOCATION_POI_CACHE = "LOCATION_POI_CACHE";

    public static final String SP_SCREEN_WIDTH = "sp_screen_width";
    public static final String SP_SCREEN_HEIGHT = "sp_screen_height";

    /**
     * The string values, not the field names, are the keys; e.g. USER_THIRD_BIND_STATUS uses
     * "user_third_band_status", and editing a value makes it address a different entry.
     */
    public static final String USER_ID = "user_id";
    public static final String USER_TOKEN = "user_token";
    public static final String USER_SECRETKEY = "user_secret_key";
    public static final String USER_LATITUDE = "user_latitude";
    public static final String USER_LONGITUDE = "user_longitude";
    public static final String USER_NICKNAME = "user_nickname";
    public static final String USER_PHOTO = "user_photo";
    public static final String USER_SEX = "user_sex";
    public static final String USER_LEV = "user_lev";
    public static final String USER_AGE = "user_age";
    public static final String USER_CAJIAN = "user_cajian";
    public static final String USER_LOCATION = "user_location";
    public static final String USER_BRITHDAY = "user_brithday";
    public static final String USER_ISPRAISE = "user_ispraise";
    public static final String USER_ISCOMMENT = "user_iscomment";
    public static final String USER_ISSYSTEM = "user_issystem";
    public static final String USER_ISFRIENDAPPLY = "user_isfriendapply";
    public static final String USER_ISFRIENDRECOMMEND = "user_isfriendcommend";
    public static final String USER_SIGN = "user_sign";
    public static final String USER_HOMETOWN = "user_hometown";
    public static final String USER_TARGETAREA = "user_targetarea";
    public static final String USER_MODEL = "user_model";
    public static final String USER_VERSION = "user_version";
    public static final String USER_SYSTEMACCOUNT = "user_systemaccount";
    public static final String USER_CHATOBJECT = "user_chatobject";
    // 登陆方式
    public static final String LOGIN_TYPE = "login_type";
    // 登陆时的手机号码
    public static final String LOGIN_PHONE = "login_phone";
    // 登陆时的密码
    public static final String LOGIN_PASSWORD = "login_password";
    // 是否开启gps
    public static final String IS_OPEN_GPS = "is_open_gps";
    // 第三方绑定状态
    public static final String USER_THIRD_BIND_STATUS = "user_third_band_status";
    //标示用户是否绑定了手机号
    public static final String USER_IsBindPhone = "user_isbindphone";
    public static final String USER_BAND_COMPANY_NAME = "user_band_company_name";
    public static final String USER_BAND_PHONE = "user_band_phone";
    public static final String USER_BAND_IDENTITY = "user_band_identity";
    public static final String USER_BAND_CELEBRITY_DETAILS = "user_band_celebrity_details";
    public static final String USER_BAND_CELEBRITY_STATUS = "user_band_celebrity_status";
    public static final String USER_BAND_IDENTITY_STATUS = "user_band_identity_status";
    public static final String USER_BAND_VOCATIONAL = "user_band_vocational";
    //当前地址
    public static final String CURRENT_ADDRESS = "current_address";
    // 勋章
    public static final String USER_MEDAL_NAME = "user_medal_name";


    public static final String ID_POLICE = "29110";     // 警察账号
    public static final String ID_SYSTEM = "1";         // 系统账号
    /**
     * MAP_ZOOM_CITY_CLUSTER_LEVEL is exactly 2 below this level (13.516367 - 2 = 11.516367);
     * editing one does not move the other.
     */
    public static final float MAP_ZOOM_LEVEL = 13.516367f;
    public static final float MAP_ZOOM_CITY_CLUSTER_LEVEL = 11.516367f;
    public static final float MAP_ZOOM_LEVEL_MARK = 15.8f;
    public static final float MAP_TILT_MARK = 30.0f;


    public static final int ERROR_ZERO_RESULT = -1000;
    public static final String API_HOST = "https://api.app.example";
    public static final String MSG_API_HOST = "http://msgapi.app.example";
    public static final String FILE_UPLOAD_HOME = "https://uploadres.app.example/cyrivel/app/";

    /**
     * Format template: String.format fills the two %f placeholders in order with the first and
     * second double arguments. The URL ends with "result_type=" so GEOCODER_GOOGLE_RESULT_TYPE can
     * be appended after formatting. Both fields are package-private.
     */
    static final String GEOCODER_GOOGLE = "https://maps.googleapis.com/maps/api/geocode/json?latlng=%f,%f&language=en&key=YOUR_GOOGLE_API_KEY&result_type=";
    /**
     * Pipe-separated list of result types for the template above.
     */
    static final String GEOCODER_GOOGLE_RESULT_TYPE = "country|administrative_area_level_1|administrative_area_level_3|locality";

    public static final String CELEBRITYMEDAL = "celebrityMedal";


    public static final String SP_KEY_NEWEST_SIGN_ID = "SP_KEY_NEWEST_SIGN_ID";
    public static final String SP_KEY_MY_DIGTRAPCOUNT = "SP_KEY_MY_DIGTRAPCOUNT";
    public static final String SP_KEY_SIGN_NOTIFY_ID = "SP_KEY_SIGN_NOTIFY_ID";             // 签到未读数
    // 写到sp里面的关注消息的最新id
    public static final String SP_KEY_SAVE_NEWEST_ATTENTION_MSG_ID="SP_KEY_SAVE_NEWEST_ATTENTION_MSG_ID";

    public static final String SP_KEY_IS_NEW_USERS_SIGN_UP_BELOW = "SP_KEY_IS_NEW_USERS_SIGN_UP_BELOW";     // 记录是否是新用户在登陆注册之后完善资料的开关
    public static final String SP_KEY_CAMERA_IS_SAVE_SYSTEM_ALBUM = "SP_KEY_CAMERA_IS_SAVE_SYSTEM_ALBUM";   //  记录是相机照片是否保存系统相册的开关

    //金币记录
    public static final String COIN_RECORD = HTML5_HOST + "/mall#/recordGold/%s/金币记录";
    //道具记录
    public static final String GOODS_RECORD = HTML5_HOST + "/mall#/myGoods/%s/我的道具";

    //云相册个数
    public static final String SP_KEY_CLOUD_ALBUM_COUNT = "SP_KEY_CLOUD_ALBUM_COUNT";
    //云相册上次查询时间
    public static final String SP_KEY_QUERY_CLOUD_ALBUM_TIME = "SP_KEY_QUERY_CLOUD_ALBUM_TIME";
    //查询删除描述
    public static final String SP_KEY_CLOUD_ALBUM_QUERY_DELETE_BOX_TIME = "SP_KEY_CLOUD_ALBUM_QUERY_DELETE_BOX_TIME";
    //记录云相册
    public static final String SP_KEY_CLOUD_ALBUM_TOTAL = "SP_KEY_CLOUD_ALBUM_TOTAL";
    //记录云相册是否点击过上传提示
    public static final String SP_KEY_CLOUD_ALBUM_SHOWED_UPLOAD_PROMPT = "SP_KEY_CLOUD_ALBUM_SHOWED_UPLOAD_PROMPT";
    //云相册同步网络状态
    public static final String SP_KEY_CLOUD_ALBUM_SYNC_TYPE = "SP_KEY_CLOUD_ALBUM_SYNC_TYPE";

    /**
     * Two distinct int codes, 0 and 1, for the cloud-album sync network type.
     */
    public static final int CLOUD_ALBUM_SYNC_TYPE_WIFI = 0;
    public static final int CLOUD_ALBUM_SYNC_TYPE_MOBILE_WIFI = 1;
    //云相册备份图片最大尺寸
    public static final int CLOUD_ALBUM_IMAGE_MAX = 1024;

    /**
     * Alternation of every bracketed emoji name, with brackets escaped for regex. It is
     * emotionRegex, emotionDynamicRegex and emotionStaticRegex joined with "|" in that order, so
     * an emoji added to one of those needs the same entry here. It is not final and can be
     * reassigned.
     */
    public static String emojiALL = "\\[微笑\\]|\\[憋嘴\\]|\\[色\\]|\\[发呆\\]|\\[得意\\]|\\[大哭\\]|\\[脸红\\]|\\[闭嘴\\]|\\[睡\\]|\\[难过\\]|\\[又哭又笑\\]|\\[发怒\\]|\\[生气\\]|\\[鬼脸\\]|\\[亲亲\\]|\\[龇牙\\]|\\[质疑\\]|\\[惊讶\\]|\\[汗\\]|\\[抓狂\\]|\\[吐\\]|\\[偷笑\\]|\\[傻笑\\]|\\[可爱\\]|\\[鄙视\\]|\\[风化\\]|\\[坏笑\\]|\\[惊恐\\]|\\[大笑\\]|\\[虚\\]|\\[问号\\]|\\[晕\\]|\\[安慰\\]|\\[衰\\]|\\[害怕\\]|\\[敲打\\]|\\[拜拜\\]|\\[抠鼻\\]|\\[鼓掌\\]|\\[糗\\]|\\[阴险\\]|\\[可怜\\]|\\[无聊\\]|\\[尴尬\\]|\\[抱抱\\]|\\[如花\\]|\\[真棒\\]|\\[好的\\]|\\[胜利\\]|\\[握手\\]|\\[抱拳\\]|\\[勾引\\]|\\[心\\]|\\[心碎\\]|\\[玫瑰\\]|\\[凋谢\\]|\\[啤酒\\]|\\[礼物\\]|\\[篮球\\]|\\[足球\\]|\\[钻戒\\]|\\[钞票\\]|\\[小礼花\\]|\\[红包\\]|\\[飞机\\]|\\[小汽车\\]|\\[高铁\\]|\\[王小花打电话\\]|\\[王小花高兴\\]|\\[王小花欢呼\\]|\\[王小花困\\]|\\[王小花伤心\\]|\\[王小花生气\\]|\\[王小花偷看\\]|\\[王小花无聊\\]|\\[王小花喜欢\\]|\\[王小花悠闲\\]|\\[王小花害怕\\]|\\[小熊嘚瑟\\]|\\[小熊坏笑\\]|\\[小熊亲亲\\]|\\[小熊伤心\\]|\\[小熊生气\\]|\\[小熊睡觉\\]|\\[小熊无视\\]|\\[小熊无语\\]|\\[大眼仔爱恋\\]|\\[大眼仔调皮\\]|\\[大眼仔高兴\\]|\\[大眼仔壕\\]|\\[大眼仔欢呼\\]|\\[大眼仔囧\\]|\\[大眼仔哭\\]|\\[大眼仔冷\\]|\\[大眼仔满天星\\]|\\[大眼仔你好\\]|\\[大眼仔怒\\]|\\[大眼仔失恋\\]|\\[大眼仔衰\\]|\\[大眼仔睡觉\\]|\\[大眼仔委屈\\]|\\[大眼仔疑惑\\]";

    /**
     * Each alternative is a literal such as "[微笑]"; the escaped brackets make it match only the
     * whole bracketed token, not a character class.
     */
    public static final String emotionRegex = "\\[微笑\\]|\\[憋嘴\\]|\\[色\\]|\\[发呆\\]|\\[得意\\]|\\[大哭\\]|\\[脸红\\]|\\[闭嘴\\]|\\[睡\\]|\\[难过\\]|\\[又哭又笑\\]|\\[发怒\\]|\\[生气\\]|\\[鬼脸\\]|\\[亲亲\\]|\\[龇牙\\]|\\[质疑\\]|\\[惊讶\\]|\\[汗\\]|\\[抓狂\\]|\\[吐\\]|\\[偷笑\\]|\\[傻笑\\]|\\[可爱\\]|\\[鄙视\\]|\\[风化\\]|\\[坏笑\\]|\\[惊恐\\]|\\[大笑\\]|\\[虚\\]|\\[问号\\]|\\[晕\\]|\\[安慰\\]|\\[衰\\]|\\[害怕\\]|\\[敲打\\]|\\[拜拜\\]|\\[抠鼻\\]|\\[鼓掌\\]|\\[糗\\]|\\[阴险\\]|\\[可怜\\]|\\[无聊\\]|\\[尴尬\\]|\\[抱抱\\]|\\[如花\\]|\\[真棒\\]|\\[好的\\]|\\[胜利\\]|\\[握手\\]|\\[抱拳\\]|\\[勾引\\]|\\[心\\]|\\[心碎\\]|\\[玫瑰\\]|\\[凋谢\\]|\\[啤酒\\]|\\[礼物\\]|\\[篮球\\]|\\[足球\\]|\\[钻戒\\]|\\[钞票\\]|\\[小礼花\\]|\\[红包\\]|\\[飞机\\]|\\[小汽车\\]|\\[高铁\\]";

    /**
     * Covers only the 王小花 and 小熊 names; the 大眼仔 ones are in emotionStaticRegex below.
     */
    public static final String emotionDynamicRegex = "\\[王小花打电话\\]|\\[王小花高兴\\]|\\[王小花欢呼\\]|\\[王小花困\\]|\\[王小花伤心\\]|\\[王小花生气\\]|\\[王小花偷看\\]|\\[王小花无聊\\]|\\[王小花喜欢\\]|\\[王小花悠闲\\]|\\[王小花害怕\\]|\\[小熊嘚瑟\\]|\\[小熊坏笑\\]|\\[小熊亲亲\\]|\\[小熊伤心\\]|\\[小熊生气\\]|\\[小熊睡觉\\]|\\[小熊无视\\]|\\[小熊无语\\]";

    public static final String emotionStaticRegex = "\\[大眼仔爱恋\\]|\\[大眼仔调皮\\]|\\[大眼仔高兴\\]|\\[大眼仔壕\\]|\\[大眼仔欢呼\\]|\\[大眼仔囧\\]|\\[大眼仔哭\\]|\\[大眼仔冷\\]|\\[大眼仔满天星\\]|\\[大眼仔你好\\]|\\[大眼仔怒\\]|\\[大眼仔失恋\\]|\\[大眼仔衰\\]|\\[大眼仔睡觉\\]|\\[大眼仔委屈\\]|\\[大眼仔疑惑\\]";
}
