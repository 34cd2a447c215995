/*
 * Turns a CloudAlbumDB record into an album item for display: the constructor copies the record's
 * user, lock, time, type, owner-id and url values and parses its file-info JSON text into a
 * CloudAlbumFileInfo. Plain getters and setters then expose each value.
 */
package com.evbevio.cyrivel.model;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

public class UserBeenAlbumVO {

    /**
     * 统一用id=123来区分本地相册和服务端相册，也就是说，只要id=123，就是本地相册的数据。
     */
    private int id = 123;
    private int userId;
    private int isLock;
    private long photoTime;
    private int type;
    private int userBeenId;
    private String url;
    private CloudAlbumFileInfo fileInfo;

    /**
     * Leaves id at its initial 123, since nothing from the record is copied into it; the only way
     * to change it is setId.
     */
    public UserBeenAlbumVO(CloudAlbumDB cloudAlbumDB) {
        userId = cloudAlbumDB.getUserId();
        isLock = cloudAlbumDB.getIsLock();
        // The record's creation time is what becomes photoTime here.
        photoTime = cloudAlbumDB.getCreateTime();
        type = cloudAlbumDB.getType();
        userBeenId = cloudAlbumDB.getUserBeenId();
        url = cloudAlbumDB.getUrl();
        // Null or empty file-info text skips parsing and leaves fileInfo null, so readers of
        // getFileInfo must handle null.
        if (!TextUtils.isEmpty(cloudAlbumDB.getFileInfo())) {
            fileInfo = JSON.parseObject(cloudAlbumDB.getFileInfo(), CloudAlbumFileInfo.class);
        }
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getIsLock() {
        return isLock;
    }

    public void setIsLock(int isLock) {
        this.isLock = isLock;
    }

    public long getPhotoTime() {
        return photoTime;
    }

    public void setPhotoTime(long photoTime) {
        this.photoTime = photoTime;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getUserBeenId() {
        return userBeenId;
    }

    public void setUserBeenId(int userBeenId) {
        this.userBeenId = userBeenId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public CloudAlbumFileInfo getFileInfo() {
        return fileInfo;
    }

    public void setFileInfo(CloudAlbumFileInfo fileInfo) {
        this.fileInfo = fileInfo;
    }
}
