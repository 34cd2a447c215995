/*
 * Default message API host and port, a reassignable copy of it, and URI paths for the chat and
 * push address lists.
 */
package com.cyrivel.msgsys.network;

public class MsgApiConst {

    public static final String MsgApi_Domain = "192.168.60.212:8080";
    public static String MsgApi_Addr = MsgApi_Domain;

    // 地址列表
    public static final String MsgApi_AddrList_ForChat_Uri = "/addr/chat";
    public static final String MsgApi_AddrList_ForPush_Uri = "/addr/push";

}
