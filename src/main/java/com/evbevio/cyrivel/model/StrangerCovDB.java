/*
 * LitePal-backed conversation summary rows, matched by userId and friendId when saving.
 * saveSctByCt copies a ConversationDb's fields onto a StrangerCovDB and passes it to
 * saveOrUpdateCov, which either inserts a new row or updates the matching rows and adds to the
 * unread count. updateCov instead picks the row by id and overwrites the unread count. The getters
 * and most setters are private, so outside code fills rows only through these methods.
 */
package com.evbevio.cyrivel.model;

import android.content.ContentValues;
import android.text.TextUtils;

import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * 陌生人消息体类
 */
public class StrangerCovDB extends DataSupport {
    private int id;
    private String userId;                //用户标识
    private String friendId;             //对话人id
    private String userName;              //对话人昵称
    private String covTime;              //对话内容时间
    private String covContent;            //对话内容
    private String covPhoto;             //对话图片
    private int unreadCount = 0; // 未读

    private int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    private String getUserId() {
        return userId;
    }

    private void setUserId(String userId) {
        this.userId = userId;
    }

    private String getFriendId() {
        return friendId;
    }

    private void setFriendId(String friendId) {
        this.friendId = friendId;
    }

    private String getUserName() {
        return userName;
    }

    private void setUserName(String userName) {
        this.userName = userName;
    }

    private String getCovTime() {
        return covTime;
    }

    private void setCovTime(String covTime) {
        this.covTime = covTime;
    }

    private String getCovContent() {
        return covContent;
    }

    private void setCovContent(String covContent) {
        this.covContent = covContent;
    }

    private String getCovPhoto() {
        return covPhoto;
    }

    private void setCovPhoto(String covPhoto) {
        this.covPhoto = covPhoto;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    private void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    /**
     * A row missing userId or friendId is dropped without error. If no row matches the pair, db is
     * inserted as new. Otherwise every matching row gets db's content, photo, name and time, and
     * an unread count equal to db's plus the first match's; for example, an incoming 2 and a
     * stored 3 give 5.
     */
    private void saveOrUpdateCov(StrangerCovDB db) {
        if (db == null || TextUtils.isEmpty(db.getUserId()) || TextUtils.isEmpty(db.getFriendId())) {
            return;
        }
        List<StrangerCovDB> covs = DataSupport.where("userId = ? and friendId = ?", db.getUserId(), db.getFriendId()).find(StrangerCovDB.class);
        if (covs == null || covs.size() <= 0) {
            db.save();
        } else {
            ContentValues values = new ContentValues();
            values.put("covContent", db.getCovContent());
            values.put("covPhoto", db.getCovPhoto());
            values.put("userName", db.getUserName());
            values.put("covTime", db.getCovTime());
            values.put("friendId", db.getFriendId());
            values.put("unreadCount", db.getUnreadCount() + covs.get(0).getUnreadCount());
            DataSupport.updateAll(StrangerCovDB.class, values, "userId = ? and friendId = ?", db.getUserId(), db.getFriendId());
        }
    }

    /**
     * Returns 0 without touching the table when db is null or lacks either id; otherwise it
     * returns updateAll's result. The row is chosen by id, and unreadCount is written as given
     * rather than added.
     */
    public int updateCov(StrangerCovDB db) {
        if (db == null || TextUtils.isEmpty(db.getUserId()) || TextUtils.isEmpty(db.getFriendId())) {
            return 0;
        }
        ContentValues values = new ContentValues();
        values.put("covContent", db.getCovContent());
        values.put("covPhoto", db.getCovPhoto());
        values.put("userName", db.getUserName());
        values.put("covTime", db.getCovTime());
        values.put("friendId", db.getFriendId());
        values.put("unreadCount", db.getUnreadCount());
        return DataSupport.updateAll(StrangerCovDB.class, values, "id = ?", db.getId() + "");
    }

    /**
     * The receiver object is neither read nor changed, because all fields go onto db. senderId
     * becomes friendId and the conversation title becomes userName before the save-or-update step.
     */
    public void saveSctByCt(StrangerCovDB db, ConversationDb covs) {
        if (db == null || covs == null) {
            return;
        }
        db.setUserId(covs.getUserId());
        db.setFriendId(covs.getSenderId());
        db.setCovContent(covs.getCovContent());
        db.setCovTime(covs.getCovTime());
        db.setUserName(covs.getTitle());
        db.setCovPhoto(covs.getCovPhoto());
        db.setUnreadCount(covs.getUnreadCount());
        db.saveOrUpdateCov(db);
    }
}
