/*
 * Gathers the app's shared fixed values into one holder with no methods. These are server hosts
 * and URL templates for images, chat media, web pages and a reverse-geocoding request, string keys
 * under which user and preference data are stored, size limits and map camera values, and regular
 * expressions that match bracketed emoji tokens in text. Fields that are final and set from
 * literals are compile-time constants, so they are copied into the classes that read them, and
 * changing one means rebuilding those classes. The public static fields without final are read
 * live, and an assignment anywhere changes them for every later reader.
 */
package com.evbevio.base;

public class Constants {
    public static final int CLOUD_ALBUM_IMAGE_MAX = 1024;
    /**
     * Per the comment on SP_KEY_CLOUD_ALBUM_SYNC_TYPE, these are the values stored under that key.
     * 0 and 1 are the only modes defined here, so any other stored number matches neither
     * constant.
     */
    public static final int CLOUD_ALBUM_SYNC_TYPE_WIFI = 0;//仅用wifi同步
    public static final int CLOUD_ALBUM_SYNC_TYPE_MOBILE_WIFI = 1;//移动wifi同步
    public static final int DYNAMIC_IMAGE_MAX = 300;
    public static final int DYNAMIC_LONG_IMAGE_MAX = 1024;
    /**
     * Ids are held as strings rather than ints, so comparisons need String.equals. For example,
     * "1".equals(id) matches ID_SYSTEM, while == against a string built at runtime may not.
     */
    public static final String ID_POLICE = "29110";
    public static final String ID_SYSTEM = "1";
    /**
     * A negative sentinel, -1000, so it cannot collide with any real count or index of zero or
     * more.
     */
    public static final int ERROR_ZERO_RESULT = -1000; //0位结果错误
    /**
     * Ends with "/", so an endpoint name appended directly yields a valid path, e.g. "x" gives
     * ".../mainapp/app/x".
     */
    public static final String FILE_UPLOAD_HOME = "https://uploadres.mainapp.example/mainapp/app/";
    /**
     * Not final, so the radius is read at runtime and any assignment changes it for all later
     * readers. The light variant is the smaller of the two, 2 against 8.
     */
    public static int BLUR_RADUS = 8;
    public static int BLUR_RADUS_LIGHT = 2;
    /**
     * MENGBAN_PROFESSIONAPPROVE further down holds the same text "current_address", so both
     * constants address one and the same stored entry.
     */
    public static final String CURRENT_ADDRESS = "current_address";

    //平台
    /***
     * 基础URL
     ****/
    private static final String API_FILE_HOST = "http://res.mainapp.example";
    /**
     * Like API_FILE_HOST above, it is private, uses plain http and has no trailing slash, so a
     * path joined to it needs its own leading "/".
     */
    private static final String IM_FILE_HOST = "http://chatres.mainapp.example";
    /**
     * COMMON_URL_8080 and COMMON_URL hold identical text despite the name, so either reaches the
     * same base. Both end with "/" so endpoint names can be appended directly.
     */
    public static final String COMMON_URL_8080 = "https://api.mainapp.example/mainapp/app/";   //通用接口
    public static final String COMMON_URL = "https://api.mainapp.example/mainapp/app/";   //通用接口
    public static final String MSG_API_HOST = "http://msgapi.mainapp.example";
    public static final String API_HOST = "https://api.mainapp.example";
    public static final String IM_HOST = "msgapi.mainapp.example";
    /**
     * Has no trailing slash, so relative page paths joined to it must start with "/". The wzttUrl
     * entries at the end of the class do, e.g. HTML5_HOST + "/https/playMainapp/playInvite.html".
     */
    public static final String HTML5_HOST = "https://h5.mainapp.example/v2";   //网页外链接口
    public static final String COMMON_URL_SHARE = "https://h5.mainapp.example/v2/share/";  //通用分享地址
    public static final String HTML5_SHARE = "https://h5.mainapp.example/v2/share/";  //通用分享地址
    public static final String LAW_URL = "https://h5.mainapp.example/v2/https/app/protocol.html";
    public static final String ZHI_MA_AUTHORIZATION = "https://h5.mainapp.example/v2/https/zmxy/authorization.html";
    /**
     * Ends at the query parameter "fraction=", so the value is appended directly, e.g. adding 700
     * gives "...success.html?fraction=700".
     */
    public static final String ZHI_MA_SUCCESS = "https://h5.mainapp.example/v2/https/zmxy/success.html?fraction=";


    /**
     * A String.format template. Its single %s inside the hash route takes one argument, e.g. 42
     * gives ".../mall#/recordGold/42/金币记录". The trailing segment stays literal and, being after
     * "#", is not sent to the server. GOODS_RECORD works the same way.
     */
    public static final String COIN_RECORD = "https://h5.mainapp.example/v2/mall#/recordGold/%s/金币记录";
    public static final String GOODS_RECORD = "https://h5.mainapp.example/v2/mall#/myGoods/%s/我的道具";
    public static final String SHOP_MAIN = "https://h5.mainapp.example/v2/mall";//商城首页
    /**
     * The prefix ends in "narrow_", so a stored image name is appended with no separator: "a.jpg"
     * becomes ".../tt/img/narrow_a.jpg". The middle and original variants below differ only in
     * that prefix.
     */
    public static final String IMAGE_URL = "http://res.mainapp.example/tt/img/narrow_";
    //中图
    public static final String IMAGE_URL_MIDDLE = "http://res.mainapp.example/tt/img/middle_";
    //原图
    public static final String IMAGE_URL_BIG = "http://res.mainapp.example/tt/img/";
    //聊天图片的缩略图地址
    public static final String IM_IMG_SMALL = "http://chatres.mainapp.example/img/";
    //聊天图片的原图地址
    public static final String IM_IMG_ORIGIN = "http://chatres.mainapp.example/img/raw_";
    //视频地址
    public static final String VIDEO_URL = "http://res.mainapp.example/tt/video/";
    //语音地址
    public static final String IM_VOICE = "http://chatres.mainapp.example/voice/";

    public static final String IM_VIDEO = "http://chatres.mainapp.example/video/";

    /**
     * Reverse-geocoding request for the Google Geocoding API. String.format fills the two %f
     * placeholders with latitude then longitude, each written with six decimals by default. The
     * query ends at "result_type=", so GEOCODER_GOOGLE_RESULT_TYPE can be appended after
     * formatting.
     */
    public static final String GEOCODER_GOOGLE = "https://maps.googleapis.com/maps/api/geocode/json?" +
            "latlng=%f,%f&language=en&key=YOUR_GOOGLE_MAPS_API_KEY&result_type=";
    /**
     * A pipe-separated type filter: the API returns only results of these types, such as a country
     * or locality, and not street-level addresses.
     */
    public static final String GEOCODER_GOOGLE_RESULT_TYPE = "country|administrative_area_level_1|administrative_area_level_3|locality";

    /**
     * At 15.8 the marker zoom is closer than MAP_ZOOM_LEVEL. The city cluster level sits exactly
     * 2.0 below MAP_ZOOM_LEVEL, 11.516367 against 13.516367.
     */
    public static final float MAP_ZOOM_LEVEL_MARK = 15.8f;

    public static final float MAP_ZOOM_LEVEL = 13.516367f;

    public static final float MAP_ZOOM_CITY_CLUSTER_LEVEL = 11.516367f;

    /**
     * The integer literal 30 is widened to 30.0f by the float type.
     */
    public static final float MAP_TILT_MARK = 30;

    // 定位任务 地点 poi cache
    public static final String LOCATION_POI_CACHE = "LOCATION_POI_CACHE";

    // 是否是设置目的地
    public static final String IS_SET_DESTINATION = "IS_SET_DESTINATION";
    // 是否打开gps
    public static final String IS_OPEN_GPS = "is_open_gps";
    /***
     * 用户对象
     *****/
    public static final String USER_TOKEN = "user_token";

    /**
     * The stored text, not the constant name, locates an entry. Renaming a key constant is
     * harmless, but editing its value leaves data written under the old text unreachable through
     * it.
     */
    public static final String USER_ID = "user_id";

    public static final String USER_SECRETKEY = "user_secret_key";

    public static final String USER_VERSION = "user_version";

    public static final String USER_NICKNAME = "user_nickname";

    public static final String USER_SIGN = "user_sign";

    public static final String USER_PHOTO = "user_photo";

    public static final String USER_SYSTEMACCOUNT = "user_systemaccount";

    public static final String USER_BRITHDAY = "user_brithday";

    public static final String USER_LOCATION = "user_location";
    public static final String USER_CAJIAN = "user_cajian";

    public static final String USER_LATITUDE = "user_latitude";//纬度

    public static final String USER_LONGITUDE = "user_longitude";//经度

    public static final String USER_MODEL = "user_model";

    public static final String USER_AGE = "user_age";

    public static final String USER_SEX = "user_sex";

    public static final String USER_TARGETAREA = "user_targetarea";

    public static final String USER_CHATOBJECT = "user_chatobject";

    /**
     * The value "user_isfriendcommend" does not spell out the constant's name, so code must use
     * the constant rather than retype a string guessed from the name.
     */
    public static final String USER_ISFRIENDRECOMMEND = "user_isfriendcommend";

    public static final String USER_ISFRIENDAPPLY = "user_isfriendapply";

    public static final String USER_ISPRAISE = "user_ispraise";

    public static final String USER_ISCOMMENT = "user_iscomment";

    public static final String USER_ISSYSTEM = "user_issystem";

    public static final String USER_HOMETOWN = "user_hometown";

    public static final String USER_LEV = "user_lev";

    public static final String USER_IsBindPhone = "user_isbindphone";//是否绑定手机

    public static final String USER_MEDAL_NAME = "user_medal_name";//勋章名
    /**
     * 用户身份状态
     */
    public static final String USER_BAND_IDENTITY_STATUS = "user_band_identity_status";

    /**
     * 用户名人身份状态
     */
    public static final String USER_BAND_CELEBRITY_STATUS = "user_band_celebrity_status";

    /**
     * 用户名人身份详情
     */
    public static final String USER_BAND_CELEBRITY_DETAILS = "user_band_celebrity_details";

    /**
     * 用户身份
     */
    public static final String USER_BAND_IDENTITY = "user_band_identity";

    public static final String USER_BAND_PHONE = "user_band_phone";//认证手机

    public static final String USER_BAND_COMPANY_NAME = "user_band_company_name";//企业认证公司名称

    public static final String USER_BAND_VOCATIONAL = "user_band_vocational";//企业认证职位
    /**
     * 第三方绑定状态
     */
    public static final String USER_THIRD_BIND_STATUS = "user_third_band_status";

    //个人信息的标识
    public static final String LOGIN_PHONE = "login_phone";

    public static final String LOGIN_PASSWORD = "login_password";

    //登陆类型
    public static final String LOGIN_TYPE = "login_type";

    /**
     * Upper-case, unlike the lower-case user keys. Key lookups are case sensitive, so
     * "country_code" would be a different entry.
     */
    public static final String COUNTRY_CODE = "COUNTRY_CODE";

    /***
     * 详情页面传值定义
     ***/
    public static String EXTID = "EXTID";

    public static final String MENGBAN_PROFESSIONAPPROVE = "current_address";
    public static final String SEND_DYNAMIC_BACKGROUND_PREFIX = "send_dynamic_background";
    /******
     * 聊天表情
     ***/
    public static String emojiALL = "\\[微笑\\]|\\[憋嘴\\]|\\[色\\]|\\[发呆\\]|\\[得意\\]|\\[大哭\\]|\\[脸红\\]|\\[闭嘴\\]|\\[睡\\]|\\[难过\\]|\\[又哭又笑\\]|" +
            "\\[发怒\\]|\\[生气\\]|\\[鬼脸\\]|\\[亲亲\\]|\\[龇牙\\]|\\[质疑\\]|\\[惊讶\\]|\\[汗\\]|\\[抓狂\\]|\\[吐\\]|\\[偷笑\\]|\\[傻笑\\]|\\[可爱\\]|\\[鄙视\\]|" +
            "\\[风化\\]|\\[坏笑\\]|\\[惊恐\\]|\\[大笑\\]|\\[虚\\]|\\[问号\\]|\\[晕\\]|\\[安慰\\]|\\[衰\\]|\\[害怕\\]|\\[敲打\\]|\\[拜拜\\]|\\[抠鼻\\]|\\[鼓掌\\]|" +
            "\\[糗\\]|\\[阴险\\]|\\[可怜\\]|\\[无聊\\]|\\[尴尬\\]|\\[抱抱\\]|\\[如花\\]|\\[真棒\\]|\\[好的\\]|\\[胜利\\]|\\[握手\\]|\\[抱拳\\]|\\[勾引\\]|\\[心\\]|\\[" +
            "心碎\\]|\\[玫瑰\\]|\\[凋谢\\]|\\[啤酒\\]|\\[礼物\\]|\\[篮球\\]|\\[足球\\]|\\[钻戒\\]|\\[钞票\\]|\\[小礼花\\]|\\[红包\\]|\\[飞机\\]|\\[" +
            "小汽车\\]|\\[高铁\\]|\\[候机中\\]|\\[咖啡\\]|\\[飞机延误\\]|\\[值机\\]|\\[出租车\\]|\\[安检\\]|\\[王小花打电话\\]|\\[王小花高兴\\]|\\[" +
            "王小花欢呼\\]|\\[王小花困\\]|\\[王小花伤心\\]|\\[王小花生气\\]|\\[王小花偷看\\]|\\[王小花无聊\\]|\\[王小花喜欢\\]|\\[王小花悠闲\\]|" +
            "\\[王小花害怕\\]|\\[小熊嘚瑟\\]|\\[小熊坏笑\\]|\\[小熊亲亲\\]|\\[小熊伤心\\]|\\[小熊生气\\]|\\[小熊睡觉\\]|\\[小熊无视\\]|\\[小熊无语\\]|" +
            "\\[大眼仔爱恋\\]|\\[大眼仔调皮\\]|\\[大眼仔高兴\\]|\\[大眼仔壕\\]|\\[大眼仔欢呼\\]|\\[大眼仔囧\\]|\\[大眼仔哭\\]|\\[大眼仔冷\\]|\\[大眼仔满天星\\]|" +
            "\\[大眼仔你好\\]|\\[大眼仔怒\\]|\\[大眼仔失恋\\]|\\[大眼仔衰\\]|\\[大眼仔睡觉\\]|\\[大眼仔委屈\\]|\\[大眼仔疑惑\\]|\\[脸红2\\]|\\[白眼\\]|" +
            "\\[无语\\]|\\[惊讶2\\]|\\[打鼾\\]|\\[委屈\\]|\\[呵呵\\]|\\[咖啡2\\]|\\[掩面\\]|\\[吐舌头\\]|\\[流泪\\]|\\[滑稽\\]|\\[感冒\\]|\\[好吃\\]|\\[一起嗨\\]|" +
            "\\[亲亲2\\]|\\[安检\\]|\\[机智\\]|\\[吼嘿\\]|\\[头痛\\]|\\[惨了\\]|\\[开心\\]|\\[叹气\\]|\\[抛媚眼\\]|\\[哭笑不得\\]|\\[调皮\\]|\\[出租车2\\]|" +
            "\\[皱眉头\\]|\\[满足\\]|\\[生气2\\]|\\[失望\\]|\\[爱慕\\]|\\[微笑2\\]|\\[流汗\\]|\\[思考\\]|\\[么么哒\\]|\\[候机\\]|\\[奸笑\\]|\\[闭嘴2\\]|" +
            "\\[惬意\\]|\\[可爱2\\]|\\[紧张\\]|\\[酷\\]|\\[睡觉\\]|\\[惊恐2\\]|\\[怒\\]|\\[延误\\]|\\[耶\\]|\\[生病\\]|\\[大笑2\\]";
    /**
     * Each alternative is a bracketed name escaped as "\\[" and "\\]", since an unescaped "["
     * would open a character class. For example, it finds "[大眼仔哭]" in "ok[大眼仔哭]" starting at index
     * 2. emojiALL above concatenates emotionRegex, then the dynamic group, this static group and
     * the hotel group, in that order, so any edit to one group must be repeated there.
     */
    public static final String emotionStaticRegex = "\\[大眼仔爱恋\\]|\\[大眼仔调皮\\]|\\[大眼仔高兴\\]|\\[大眼仔壕\\]|\\[大眼仔欢呼\\]|\\[大眼仔囧\\]|\\[大眼仔哭\\]|\\[大眼仔冷\\]|\\[大眼仔满天星\\]|" +
            "\\[大眼仔你好\\]|\\[大眼仔怒\\]|\\[大眼仔失恋\\]|\\[大眼仔衰\\]|\\[大眼仔睡觉\\]|\\[大眼仔委屈\\]|\\[大眼仔疑惑\\]";

    /**
     * One escape is split across a line join: "\\" ends one piece and "[小熊伤心" starts the next.
     * After concatenation it still forms "\\[", so the bracket stays literal.
     */
    public static final String emotionDynamicRegex = "\\[王小花打电话\\]|\\[王小花高兴\\]|\\[王小花欢呼\\]|\\[王小花困\\]|\\[王小花伤心\\]|" +
            "\\[王小花生气\\]|\\[王小花偷看\\]|\\[王小花无聊\\]|\\[王小花喜欢\\]|\\[王小花悠闲\\]|\\[王小花害怕\\]|\\[小熊嘚瑟\\]|\\[小熊坏笑\\]|\\[小熊亲亲\\]|\\" +
            "[小熊伤心\\]|\\[小熊生气\\]|\\[小熊睡觉\\]|\\[小熊无视\\]|\\[小熊无语\\]";
    /**
     * "[安检]" appears both here and in emotionRegex, so text containing it matches both groups.
     * Inside emojiALL the repeat is harmless, because alternation takes the first branch that
     * matches.
     */
    public static final String emotionHotelRegex = "\\[脸红2\\]|\\[白眼\\]|\\[无语\\]|\\[惊讶2\\]|\\[打鼾\\]|\\[委屈\\]|" +
            "\\[呵呵\\]|\\[咖啡2\\]|\\[掩面\\]|\\[吐舌头\\]|\\[流泪\\]|\\[滑稽\\]|\\[感冒\\]|\\[好吃\\]|\\[一起嗨\\]|\\[亲亲2\\]|" +
            "\\[安检\\]|\\[机智\\]|\\[吼嘿\\]|\\[头痛\\]|\\[惨了\\]|" +
            "\\[开心\\]|\\[叹气\\]|\\[抛媚眼\\]|\\[哭笑不得\\]|\\[调皮\\]|\\[出租车2\\]|\\[皱眉头\\]|\\[满足\\]|\\[生气2\\]|\\[失望\\]|\\[爱慕\\]|\\[微笑2\\]|" +
            "\\[流汗\\]|\\[思考\\]|\\[么么哒\\]|\\[候机\\]|\\[奸笑\\]|\\[闭嘴2\\]|\\[惬意\\]|\\[可爱2\\]|\\[紧张\\]|\\[酷\\]|\\[睡觉\\]|" +
            "\\[惊恐2\\]|\\[怒\\]|\\[延误\\]|\\[耶\\]|\\[生病\\]|\\[大笑2\\]";
    /**
     * Some names extend others, such as "[脸红]" and "[脸红2]" in the hotel group. Each alternative
     * includes its closing bracket, so "[脸红2]" can never be matched by the "[脸红]" branch.
     */
    public static final String emotionRegex = "\\[微笑\\]|\\[憋嘴\\]|\\[色\\]|\\[发呆\\]|\\[得意\\]|\\[大哭\\]|\\[脸红\\]|\\[闭嘴\\]|\\[睡\\]|\\[难过\\]|\\[又哭又笑\\]|" +
            "\\[发怒\\]|\\[生气\\]|\\[鬼脸\\]|\\[亲亲\\]|\\[龇牙\\]|\\[质疑\\]|\\[惊讶\\]|\\[汗\\]|\\[抓狂\\]|\\[吐\\]|\\[偷笑\\]|\\[傻笑\\]|\\[可爱\\]|\\[鄙视\\]|" +
            "\\[风化\\]|\\[坏笑\\]|\\[惊恐\\]|\\[大笑\\]|\\[虚\\]|\\[问号\\]|\\[晕\\]|\\[安慰\\]|\\[衰\\]|\\[害怕\\]|\\[敲打\\]|\\[拜拜\\]|\\[抠鼻\\]|\\[鼓掌\\]|" +
            "\\[糗\\]|\\[阴险\\]|\\[可怜\\]|\\[无聊\\]|\\[尴尬\\]|\\[抱抱\\]|\\[如花\\]|\\[真棒\\]|\\[好的\\]|\\[胜利\\]|\\[握手\\]|\\[抱拳\\]|\\[勾引\\]|\\[心\\]|\\[" +
            "心碎\\]|\\[玫瑰\\]|\\[凋谢\\]|\\[啤酒\\]|\\[礼物\\]|\\[篮球\\]|\\[足球\\]|\\[钻戒\\]|\\[钞票\\]|\\[小礼花\\]|\\[红包\\]|\\[飞机\\]|\\[" +
            "小汽车\\]|\\[高铁\\]|\\[候机中\\]|\\[咖啡\\]|\\[飞机延误\\]|\\[值机\\]|\\[出租车\\]|\\[安检\\]";


    public static final String UPDATESTATE = "updatestate";
    public static final String ISUSERCARD = "IsUserCard";
    public static final String MAP_PARSE_URL = "http://apnsproxy.mainapp.example/v2/map";

    public static final String CELEBRITYMEDAL = "celebrityMedal";

    // 记录动态列表是否滑动到了最顶部
    public static final String ISREACHTOP = "IsReachTop";

    public static final String TARGET_BACK_IMG = "targetBackImg";

    /**
     * 额外信息，全屏宽，高
     */
    public static final String SP_SCREEN_WIDTH = "sp_screen_width"; //全屏宽
    public static final String SP_SCREEN_HEIGHT = "sp_screen_height"; //全屏高

    /**
     * 头像中图， 450 * 480
     */
    public static String AVATER_MIDDLE_WIDTH = "_450x480";

    /**
     * 小图， 宽 540
     */
    public static String IMAGE_MIDDLE_WIDTH_540 = "_540x0";

    /**
     * 小图  上下 高 540
     */
    public static String IMAGE_MIDDLE_HEIGHT_540 = "_0x540";

    /**
     * 小图  全屏 750
     */
    public static String IMAGE_MIDDLE_WIDTH_FUll_SCREEN = "_750x0";

    //---------  共享SharedPreferences Key -----------//
    //最新的标签ID
    public static final String SP_KEY_NEWEST_SIGN_ID = "SP_KEY_NEWEST_SIGN_ID";
    //最新的新的标签的通知ID
    public static final String SP_KEY_SIGN_NOTIFY_ID = "SP_KEY_SIGN_NOTIFY_ID";
    //存"我"的淘符数量
    public static final String SP_KEY_MY_DIGTRAPCOUNT = "SP_KEY_MY_DIGTRAPCOUNT";
    //存"我"的芝麻分
    public static final String SP_KEY_ZHI_MA_SCORES = "SP_KEY_ZHI_MA_SCORES";
    //查询目的地, 城市攻略相关的城市
    public static final String SP_KEY_DESTINATION_CITY_PLAN_LIST = "SP_KEY_DESTINATION_CITY_PLAN_LIST";
    //我们的世界, 旅友背景图片高度
    public static final String SP_KEY_DESTINATION_FRIEND_BG_HEIGHT = "SP_KEY_DESTINATION_FRIEND_BG_HEIGHT";
    //我们的世界, 旅友背景图片高度(空数据)
    public static final String SP_KEY_DESTINATION_FRIEND_BG_HEIGHT_EMPTY = "SP_KEY_DESTINATION_FRIEND_BG_HEIGHT_EMPTY";
    //是否为新用户注册
    public static final String SP_KEY_IS_NEW_USERS_SIGN_UP_BELOW = "SP_KEY_IS_NEW_USERS_SIGN_UP_BELOW";
    //相互关注消息id
    public static final String SP_KEY_SAVE_NEWEST_ATTENTION_MSG_ID = "SP_KEY_SAVE_NEWEST_ATTENTION_MSG_ID";

    //选好的行程做选中
    public static final String SP_KEY_SELECT_DESTINATION_POST_CODE = "SP_KEY_SELECT_DESTINATION_POST_CODE";

    public static final String SP_KEY_CLOUD_ALBUM_TOTAL = "SP_KEY_CLOUD_ALBUM_TOTAL";
    public static final String SP_KEY_CAMERA_IS_SAVE_SYSTEM_ALBUM = "SP_KEY_CAMERA_IS_SAVE_SYSTEM_ALBUM";
    //云相册同步方式  0:仅在wifi  1:移动网络wifi
    public static final String SP_KEY_CLOUD_ALBUM_SYNC_TYPE = "SP_KEY_CLOUD_ALBUM_SYNC_TYPE";
    //页面是否展示过上传提示
    public static final String SP_KEY_CLOUD_ALBUM_SHOWED_UPLOAD_PROMPT = "SP_KEY_CLOUD_ALBUM_SHOWED_UPLOAD_PROMPT";
    public static final String SP_KEY_QUERY_CLOUD_ALBUM_TIME = "SP_KEY_QUERY_CLOUD_ALBUM_TIME";
    public static final String SP_KEY_CLOUD_ALBUM_QUERY_DELETE_BOX_TIME = "SP_KEY_CLOUD_ALBUM_QUERY_DELETE_BOX_TIME";
    public static final String SP_KEY_CLOUD_ALBUM_COUNT = "SP_KEY_CLOUD_ALBUM_COUNT";

    //组队功能 附近数据每次loadingmore加一
    public static final String SP_QUERY_FIGHT_GROUPS_USER_LOCATION_TIME = "SP_QUERY_FIGHT_GROUPS_USER_LOCATION_TIME";

    /**
     * The literal contains no "app/", because "mainapp" is followed by a dot. So replace returns
     * the text unchanged and the field equals COMMON_URL_SHARE. Being a method result, it is
     * computed at class initialization instead of being inlined as a constant.
     */
    public static final String WANZHUAN_CYRIVEL_URL = "https://h5.mainapp.example/v2/share/".replace("app/", "");

    /**
     * Built at class initialization from WANZHUAN_CYRIVEL_URL, so it is not a compile-time
     * constant and follows whatever that field holds when this class loads.
     */
    public static final String GAME_DESCRIPTION_URL = WANZHUAN_CYRIVEL_URL + "/static/html/feudalRole.html";

    /****各个状态界面地址***/
    public static final String[] wzttUrl = {
            "/https/playMainapp/playHairDynamic.html",//发动态
            "/https/playMainapp/playMainappPeople.html",//寻觅
            "/https/playMainapp/playSayHello.html",//当前状态(打招呼)
            "/https/playMainapp/playInvite.html",//邀请
            "/https/playMainapp/playFate.html",//天数
            "/https/playMainapp/playFingerprint.html",//签到
            "/https/playMainapp/playOther.html",//更多
            "/https/playMainapp/playWaiting.html"//加载动画
    };
}
