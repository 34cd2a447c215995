/*
 * Defines the integer status codes carried in server responses and a set of lowercase text labels.
 * Codes are grouped by hundreds: message results at 0–5, group results at 100–105, notify at
 * 200–201, handshake at 300–302 and register at 400–401, with system and login codes at 10000 and
 * above. A text label exists for every code from 0 through 401, but none exists for the system or
 * login codes.
 */
package com.cyrivel.msgsys.client;

/**
 * 错误码
 */
public class ErrorCode {

    /**
     * Zero is one of the six values AbstractNetworkingService.onReceive accepts as success. Any
     * other status in a BaseResp is routed to onReturnError.
     */
    public static final int RETURN_CODE_MESSAGE_SUCCEED = 0;
    public static final int RETURN_CODE_MESSAGE_FAILED = 2;
    /** 对方在你的黑名单中 **/
    public static final int RETURN_CODE_MESSAGE_BLACKUSER = 4;
    public static final int RETURN_CODE_MESSAGE_OVERCOUNT = 5;

    /**
     * Success and failure codes interleave here: entering is 100 or 102 and exiting is 101 or 103,
     * so a range check cannot tell success from failure. Only 100 and 101 are accepted as success.
     */
    public static final int RETURN_CODE_GROUP_ENTER_SUCCEED = 100;
    public static final int RETURN_CODE_GROUP_ENTER_FAILED = 102;
    public static final int RETURN_CODE_GROUP_EXIT_SUCCEED = 101;
    public static final int RETURN_CODE_GROUP_EXIT_FAILED = 103;
    public static final int RETURN_CODE_GROUP_ENTER_LIMIT = 104;
    public static final int RETURN_CODE_GROUP_OFFLINE = 105;

    /**
     * Only 200 counts as success in onReceive, so 201 is reported as an error.
     */
    public static final int RETURN_CODE_NOTIFY_SUCCEED = 200;
    public static final int RETURN_CODE_NOTIFY_OFFLINE = 201;

    public static final int RETURN_CODE_HANDSHAKE_SUCCEED = 300;
    public static final int RETURN_CODE_HANDSHAKE_FAILED = 301;
    public static final int RETURN_CODE_HANDSHAKE_NEEDED = 302;

    /** 当前连接账号的登入信息 **/
    public static final int RETURN_CODE_REGISTER_SUCCEED = 400;
    public static final int RETURN_CODE_REGISTER_FAILED = 401;

    public static final int Return_Code_Sys_busy = 10000;//系统繁忙
    public static final int Return_Code_Sys_Error = 10001;//系统错误


    /** 登录信息错误 **/

    public static final int Return_Login_Expire = 10100;//登录过期
    public static final int Return_Login_Sign_Error = 10101;//签名错误

    /** 消息发送成功 **/
    public static final String MESSAGE_SUCCEED = "message succeed";
    /** 消息发送失败 **/
    public static final String MESSAGE_FAILED = "message failed";
    /** 对方在你的黑名单中 **/
    public static final String MESSAGE_BLACKUSER = "message blackuser";

    public static final String MESSAGE_OVERCOUNT = "message overcount";

    /** 群聊建立连接成功 **/
    public static final String GROUP_ENTER_SUCCEED = "group enter succeed";

    public static final String GROUP_ENTER_FAILED = "group enter failed";

    public static final String GROUP_EXIT_SUCCEED = "group exit succeed";

    public static final String GROUP_EXIT_FAILED = "group exit failed";

    public static final String GROUP_ENTER_LIMIT = "group enter limit";

    public static final String GROUP_OFFLINE = "group offline";

    public static final String NOTIFY_SUCCEED = "notify succeed";

    public static final String NOTIFY_OFFLINE = "notify offline";

    public static final String HANDSHAKE_SUCCEED = "handshake succeed";

    public static final String HANDSHAKE_FAILED = "handshake failed";

    public static final String HANDSHAKE_NEEDED = "handshake needed";

    public static final String REGISTER_SUCCEED = "register succeed";

    public static final String REGISTER_FAILED = "register failed";
}
