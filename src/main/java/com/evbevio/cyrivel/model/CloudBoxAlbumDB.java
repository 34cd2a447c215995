/*
 * Local LitePal row linking a cloud album photo to a folder for one user, holding local and cloud
 * ids for both plus a sync status. Extending DataSupport lets it be saved through LitePal;
 * fastjson maps cloudId from the albumId key and createTime from the updateTime key. Implementing
 * Parcelable lets it be passed between Android components, and the Parcel constructor and
 * writeToParcel must handle the fields in the same order.
 */
package com.evbevio.cyrivel.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;

import org.litepal.crud.DataSupport;

/**
 * 描述:云相册与文件夹二者之间关联的本地数据库,此类是用于本地保存使用
 */

public class CloudBoxAlbumDB extends DataSupport implements Parcelable {
    /**对应本地数据库Id*/
    private int id;
    /**用户Id*/
    private int userId;
    /**本地相片ID*/
    private int localFileId;
    /**本地文件夹Id*/
    private int localBoxId;
    /**对应云上的相片Id*/
    @JSONField(name = "albumId")
    private int cloudId;
    /** 对应云上的文件夹Id*/
    private int boxId;
    /**状态代码:  0:未同步  1:同步完毕  2:已删除*/
    private int status;
    /**创建时间*/
    @JSONField(name = "updateTime")
    private long createTime;

    /**同步完毕*/
    public static final int STATE_SYNCHRONIZED = 1;
    /**未同步*/
    public static final int STATE_SYNCHRONIZATION_NONE = 0;
    /**删除*/
    public static final int STATE_DELETE = 2;


    /**
     * Leaves every field at zero, so id is 0 and status is STATE_SYNCHRONIZATION_NONE.
     */
    public CloudBoxAlbumDB() {
    }

    /**
     * Sets every field except id, which stays 0 until setId is called or a LitePal save assigns
     * it.
     */
    public CloudBoxAlbumDB(int userId, int localFileId, int localBoxId, int cloudId, int boxId, int status, long createTime) {
        this.userId = userId;
        this.localFileId = localFileId;
        this.localBoxId = localBoxId;
        this.cloudId = cloudId;
        this.boxId = boxId;
        this.status = status;
        this.createTime = createTime;
    }

    /**
     * Reads seven ints and then the long createTime in exactly the order writeToParcel writes
     * them; changing one order without the other shifts every later field, for example putting the
     * userId value into id.
     */
    protected CloudBoxAlbumDB(Parcel in) {
        id = in.readInt();
        userId = in.readInt();
        localFileId = in.readInt();
        localBoxId = in.readInt();
        cloudId = in.readInt();
        boxId = in.readInt();
        status = in.readInt();
        createTime = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel out, int i) {
        // The write order here is the contract the Parcel constructor reads back, so a new field
        // must be added in the same position in both.
        out.writeInt(id);
        out.writeInt(userId);
        out.writeInt(localFileId);
        out.writeInt(localBoxId);
        out.writeInt(cloudId);
        out.writeInt(boxId);
        out.writeInt(status);
        out.writeLong(createTime);
    }

    @Override
    public int describeContents() {
        // Returns 0 because only ints and a long are written, with no file descriptors.
        return 0;
    }

    /**
     * Android looks up this static CREATOR field to rebuild instances and arrays of them from a
     * Parcel.
     */
    public static final Creator<CloudBoxAlbumDB> CREATOR = new Creator<CloudBoxAlbumDB>() {
        @Override
        public CloudBoxAlbumDB createFromParcel(Parcel in) {
            return new CloudBoxAlbumDB(in);
        }

        @Override
        public CloudBoxAlbumDB[] newArray(int size) {
            return new CloudBoxAlbumDB[size];
        }
    };

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getLocalFileId() {
        return localFileId;
    }

    public void setLocalFileId(int localFileId) {
        this.localFileId = localFileId;
    }

    public int getLocalBoxId() {
        return localBoxId;
    }

    public void setLocalBoxId(int localBoxId) {
        this.localBoxId = localBoxId;
    }

    public int getCloudId() {
        return cloudId;
    }

    public void setCloudId(int cloudId) {
        this.cloudId = cloudId;
    }

    public int getBoxId() {
        return boxId;
    }

    public void setBoxId(int boxId) {
        this.boxId = boxId;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Expected values are the STATE_ constants, 0 unsynced, 1 synced and 2 deleted, but any int is
     * stored without a check.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}
