package com.evbevio.cyrivel.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;

import org.litepal.crud.DataSupport;

/** A box of the cloud album; handed between its screens as a Parcelable extra. */
public class CloudBoxDB extends DataSupport implements Parcelable {
    private boolean isTitle;
    private int id;
    private int count;
    private String coverUrl;
    private String localCover;
    private long endTime;
    private long startTime;
    private String name;
    private int type;
    private int boxId;
    private int subType;
    private int status;
    private long createTime;
    private String title;
    private int isSetName;
    private int userId;

    public CloudBoxDB() {
    }

    /** Reads in the order writeToParcel writes. */
    protected CloudBoxDB(Parcel in) {
        isTitle = in.readInt() == 1;
        id = in.readInt();
        count = in.readInt();
        coverUrl = in.readString();
        localCover = in.readString();
        endTime = in.readLong();
        startTime = in.readLong();
        name = in.readString();
        type = in.readInt();
        boxId = in.readInt();
        subType = in.readInt();
        status = in.readInt();
        createTime = in.readLong();
        title = in.readString();
        isSetName = in.readInt();
        userId = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(isTitle ? 1 : 0);
        out.writeInt(id);
        out.writeInt(count);
        out.writeString(coverUrl);
        out.writeString(localCover);
        out.writeLong(endTime);
        out.writeLong(startTime);
        out.writeString(name);
        out.writeInt(type);
        out.writeInt(boxId);
        out.writeInt(subType);
        out.writeInt(status);
        out.writeLong(createTime);
        out.writeString(title);
        out.writeInt(isSetName);
        out.writeInt(userId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CloudBoxDB> CREATOR = new Creator<CloudBoxDB>() {
        @Override
        public CloudBoxDB createFromParcel(Parcel in) {
            return new CloudBoxDB(in);
        }

        @Override
        public CloudBoxDB[] newArray(int size) {
            return new CloudBoxDB[size];
        }
    };

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getLocalCover() {
        return localCover;
    }

    public void setLocalCover(String localCover) {
        this.localCover = localCover;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getBoxId() {
        return boxId;
    }

    public void setBoxId(int boxId) {
        this.boxId = boxId;
    }

    public int getSubType() {
        return subType;
    }

    public void setSubType(int subType) {
        this.subType = subType;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getIsSetName() {
        return isSetName;
    }

    public void setIsSetName(int isSetName) {
        this.isSetName = isSetName;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    @JSONField(serialize = false, deserialize = false)
    public boolean isTitle() {
        return isTitle;
    }

    @JSONField(serialize = false, deserialize = false)
    public void setTitle(boolean isTitle) {
        this.isTitle = isTitle;
    }

    /**
     * 用另一条分类记录（通常是刚从库里读出的同 id 记录）的内容刷新本对象
     */
    public void updateForBoxDb(CloudBoxDB boxDB) {
        this.boxId = boxDB.boxId;
        this.userId = boxDB.userId;
        this.name = boxDB.name;
        this.type = boxDB.type;
        this.subType = boxDB.subType;
        this.status = boxDB.status;
        this.count = boxDB.count;
        this.coverUrl = boxDB.coverUrl;
        this.localCover = boxDB.localCover;
        this.startTime = boxDB.startTime;
        this.endTime = boxDB.endTime;
        this.createTime = boxDB.createTime;
        this.isSetName = boxDB.isSetName;
    }
}
