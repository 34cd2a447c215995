package com.evbevio.cyrivel.model;

import android.text.TextUtils;

import com.github.promeg.pinyinhelper.Pinyin;

import java.io.Serializable;

public class ShareFriendInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    private String name;
    private String userId;
    private String spell;
    private int groupId;
    private String url;

    public ShareFriendInfo() {
    }

    public ShareFriendInfo(FriendsDb friend) {
        this.userId = friend.getUserId();
        this.name = friend.getNickName();
        this.url = friend.getHeadIcon();
        initSpell();
    }

    public ShareFriendInfo(ConversationDb conversation) {
        this.userId = conversation.getConvId();
        this.name = conversation.getTitle();
        this.url = conversation.getCovPhoto();
        this.groupId = conversation.getGroupId();
        initSpell();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getSpell() {
        return spell;
    }

    public void setSpell(String spell) {
        this.spell = spell;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * 由名称生成排序用的拼音首字母，非字母开头的归入 "#"
     */
    public void initSpell() {
        String pinyin = TextUtils.isEmpty(name) ? "" : Pinyin.toPinyin(name, "");
        if (pinyin.length() > 0 && pinyin.substring(0, 1).matches("[a-zA-Z]")) {
            spell = pinyin.toUpperCase();
        } else {
            spell = "#";
        }
    }
}
