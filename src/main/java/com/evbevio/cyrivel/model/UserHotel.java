package com.evbevio.cyrivel.model;

public class UserHotel {
    private int id;
    private String msgContent;
    private String msgEmoji;
    private int callCount;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getMsgContent() {
        return msgContent;
    }

    public void setMsgContent(String msgContent) {
        this.msgContent = msgContent;
    }

    public String getMsgEmoji() {
        return msgEmoji;
    }

    public void setMsgEmoji(String msgEmoji) {
        this.msgEmoji = msgEmoji;
    }

    public int getCallCount() {
        return callCount;
    }

    public void setCallCount(int callCount) {
        this.callCount = callCount;
    }
}
