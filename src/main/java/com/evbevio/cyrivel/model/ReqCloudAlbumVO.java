/*
 * Request object for one cloud album item, built either field by field or from a stored
 * CloudAlbumDB row. The CloudAlbumDB constructor copies the scalar fields across and uses fastjson
 * to turn the row's fileInfo JSON text into a CloudAlbumFileInfo.
 */
package com.evbevio.cyrivel.model;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

public class ReqCloudAlbumVO {
    private int userId;
    private int type;
    private long photoTime;
    private String url;
    private int tripId;
    private CloudAlbumFileInfo fileInfo;

    public ReqCloudAlbumVO() {
    }

    /**
     * Leaves tripId at 0 and fileInfo null; set them afterwards if the request needs them.
     */
    public ReqCloudAlbumVO(int userId, int type, long photoTime, String url) {
        this.userId = userId;
        this.type = type;
        this.photoTime = photoTime;
        this.url = url;
    }

    public ReqCloudAlbumVO(CloudAlbumDB cloudAlbumDB) {
        this.userId = cloudAlbumDB.getUserId();
        this.type = cloudAlbumDB.getType();
        // The row's createTime becomes photoTime here, so the two names refer to the same value on
        // either side.
        this.photoTime = cloudAlbumDB.getCreateTime();
        this.url = cloudAlbumDB.getUrl();
        this.tripId = cloudAlbumDB.getTripId();
        // Parsing runs only for non-null, non-empty text; otherwise fileInfo stays null, so
        // readers of getFileInfo must allow for that. Malformed JSON makes fastjson throw out of
        // the constructor.
        if (!TextUtils.isEmpty(cloudAlbumDB.getFileInfo())) {
            this.fileInfo = JSON.parseObject(cloudAlbumDB.getFileInfo(), CloudAlbumFileInfo.class);
        }
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getPhotoTime() {
        return photoTime;
    }

    public void setPhotoTime(long photoTime) {
        this.photoTime = photoTime;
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

    public int getTripId() {
        return tripId;
    }

    public void setTripId(int tripId) {
        this.tripId = tripId;
    }

    @Override
    public String toString() {
        return "ReqCloudAlbumVO{" +
                "userId=" + userId +
                ", type=" + type +
                ", photoTime=" + photoTime +
                ", url='" + url + '\'' +
                ", fileInfo=" + fileInfo +
                '}';
    }
}
