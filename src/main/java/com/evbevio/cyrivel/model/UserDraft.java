package com.evbevio.cyrivel.model;

import org.litepal.crud.DataSupport;

public class UserDraft extends DataSupport {
    private String beginTime;
    private long id;
    private String content;
    private long updateTime;
    private String title;
    private String userId;
    private String uniqueKey;
    private int type;

    public UserDraft() {
    }

    public UserDraft(String userId, int type, String content) {
        this.userId = userId;
        this.type = type;
        this.content = content;
    }

    public UserDraft(String userId, int type, String content, String title) {
        this(userId, type, content);
        this.title = title;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUniqueKey() {
        return uniqueKey;
    }

    public void setUniqueKey(String uniqueKey) {
        this.uniqueKey = uniqueKey;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
