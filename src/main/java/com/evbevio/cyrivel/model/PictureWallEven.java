/*
 * Event value describing one change to a picture-wall entry: an id and a type code are fixed by
 * the constructor, and four optional fields carry the changed state. The class only carries values
 * and acts on none of them.
 */
package com.evbevio.cyrivel.model;

/**
 * 圖片墙事件
 */
public class PictureWallEven {

    /**
     * Type codes run from 0 to 3 and are plain ints, so the constructor accepts any int, not just
     * these.
     */
    public static final int TYPE_UPDATE_GRATE_STATE = 0;//更新赞
    public static final int TYPE_UPDATE_DESC = 1;//更新描述
    public static final int TYPE_DELETE = 2;//刪除
    public static final int TYPE_UPDATE_NOT_READ = 3;//更新未讀

    /**
     * 拍照ID
     */
    private int id;
    /**
     * 类型
     */
    private int type;
    /*点赞状态*/
    private int greatState;
    /*点赞总数*/
    private int greatSum;

    private int notRead;//未读数
    private String desc;//修改的描述

    /**
     * Extra fields stay at 0 or null until set.
     */
    public PictureWallEven(int id, int type) {
        this.id = id;
        this.type = type;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getGreatState() {
        return greatState;
    }

    public void setGreatState(int greatState) {
        this.greatState = greatState;
    }

    public int getGreatSum() {
        return greatSum;
    }

    public void setGreatSum(int greatSum) {
        this.greatSum = greatSum;
    }

    public int getNotRead() {
        return notRead;
    }

    public void setNotRead(int notRead) {
        this.notRead = notRead;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
