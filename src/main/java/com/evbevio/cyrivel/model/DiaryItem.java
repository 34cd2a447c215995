/*
 * One entry on a diary page, holding either text or an image with its size and capture time, plus
 * upload state. It extends Item and implements MultiItemEntity so a BaseRecyclerViewAdapter can
 * choose a row layout from getItemType. Fields marked JSONField(serialize=false), namely the
 * delete, upload, cloud album and sync flags and localFileId, are left out when fastjson writes
 * the item.
 */
package com.evbevio.cyrivel.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

/**
 * 日记本内容
 */

public class DiaryItem extends Item implements Serializable ,MultiItemEntity {
    private String content;
    private String image;
    private int width;
    private int height;
    /**记录日记中的首要图片的拍摄时间*/
    private long photoTime;
    /**是否需要删除*/
    @JSONField(serialize=false)
    private boolean delete = false;
    /**图片是否已上传*/
    @JSONField(serialize=false)
    private boolean isUploaded = false;
    /**此图片是否为从云相册选择的*/
    @JSONField(serialize=false)
    private boolean isFromCloudAlbum = false;
    /**图片数据库中是否有相同的图片已经上传成功*/
    @JSONField(serialize=false)
    private boolean isSync = false;
    /**此图片若为本地文件，则需要识别其ID*/
    @JSONField(serialize=false)
    private int localFileId;

    /**
     * Header and footer use negative types and content rows use positive ones, for example
     * TYPE_ITEM_IMG, 2, for a picture row.
     */
    public static final int TYPE_HEADER = -1;        //头部
    public static final int TYPE_ITEM_TEXT = 1;      //文字
    public static final int TYPE_ITEM_IMG= 2;        //图片
    public static final int TYPE_ITEM_FOOT = -2;     //尾部

    /**
     * type is left to Item's no-arg constructor; every flag starts false, and the sizes, photoTime
     * and localFileId start at 0.
     */
    public DiaryItem() {

    }

    public DiaryItem(int type) {
        super(type);
    }

    /**
     * photoTime is a long stored as given and stays 0 if it was never set.
     */
    public long getPhotoTime() {
        return photoTime;
    }

    public void setPhotoTime(long photoTime) {
        this.photoTime = photoTime;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImage() {
        return image;
    }


    public void setImage(String image) {
        this.image = image;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public boolean isUploaded() {
        return isUploaded;
    }

    public void setUploaded(boolean uploaded) {
        isUploaded = uploaded;
    }

    public boolean isSync() {
        return isSync;
    }

    public void setSync(boolean sync) {
        isSync = sync;
    }

    public int getLocalFileId() {
        return localFileId;
    }

    public void setLocalFileId(int localFileId) {
        this.localFileId = localFileId;
    }

    public void setDelete(boolean delete) {
        this.delete = delete;
    }

    /**
     * Named getDelete rather than isDelete, and it returns false until setDelete(true) is called.
     */
    public boolean getDelete() {
        return delete;
    }

    public boolean isFromCloudAlbum() {
        return isFromCloudAlbum;
    }

    public void setFromCloudAlbum(boolean fromCloudAlbum) {
        isFromCloudAlbum = fromCloudAlbum;
    }

    @Override
    public int getItemType() {
        // Returns the type field inherited from Item, so the value passed to DiaryItem(int)
        // decides which row layout the adapter uses.
        return type;
    }
}
