package com.evbevio.cyrivel.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

public class CloudAlbumDB extends DataSupport implements Serializable {
    private static final long serialVersionUID = 1L;
    private boolean isTitle;
    private int userId;
    private int isLock;
    private long createTime;
    private int type;
    private int userBeenId;
    private String url;
    private String fileInfo;
    private int tripId;
    private int id;
    private String title;
    private int syncState;
    private String videoPath;
    private String imagePath;
    private int cloudId;
    private String imageName;
    private int subType;
    private boolean sync;
    private boolean selected;
    private boolean cover;
    private int cameraType;
    private String videoName;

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

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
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

    public String getFileInfo() {
        return fileInfo;
    }

    public void setFileInfo(String fileInfo) {
        this.fileInfo = fileInfo;
    }

    public int getTripId() {
        return tripId;
    }

    public void setTripId(int tripId) {
        this.tripId = tripId;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getSyncState() {
        return syncState;
    }

    public void setSyncState(int syncState) {
        this.syncState = syncState;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public int getCloudId() {
        return cloudId;
    }

    public void setCloudId(int cloudId) {
        this.cloudId = cloudId;
    }

    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public int getSubType() {
        return subType;
    }

    public void setSubType(int subType) {
        this.subType = subType;
    }

    public boolean isSync() {
        return sync;
    }

    public void setSync(boolean sync) {
        this.sync = sync;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isCover() {
        return cover;
    }

    public void setCover(boolean cover) {
        this.cover = cover;
    }

    public int getCameraType() {
        return cameraType;
    }

    public void setCameraType(int cameraType) {
        this.cameraType = cameraType;
    }

    public String getVideoName() {
        return videoName;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

    @JSONField(serialize = false, deserialize = false)
    public boolean isTitle() {
        return isTitle;
    }

    @JSONField(serialize = false, deserialize = false)
    public void setTitle(boolean isTitle) {
        this.isTitle = isTitle;
    }
}
