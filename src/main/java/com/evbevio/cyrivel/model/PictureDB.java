/*
 * LitePal-mapped row for one picture: a String id plus, for both the thumbnail and the original, a
 * local path, a network path and an MD5 value, each read and written through plain accessors.
 * Nothing here computes the MD5 values, checks the paths or fills the id.
 */
package com.evbevio.cyrivel.model;

import org.litepal.crud.DataSupport;

/**
 * 圖片表
 */
public class PictureDB extends DataSupport {

    /**
     * ID号
     */
    private String id;
    /**
     * 缩略图 本地路径
     */
    private String localSmallPath;
    /**
     * 原图 本地路径
     */
    private String localBigPath;
    /**
     * 缩略图 网络路径
     */
    private String netSmallPath;
    /**
     * 原图 网络路径
     */
    private String netBigPath;
    /**
     * 原图 MD5码
     */
    private String md5Big;
    /**
     * 缩略图 MD5码
     */
    private String md5Small;

    /**
     * The id is a String here, unlike the int id in the group chat table class.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLocalSmallPath() {
        return localSmallPath;
    }

    public void setLocalSmallPath(String localSmallPath) {
        this.localSmallPath = localSmallPath;
    }

    public String getLocalBigPath() {
        return localBigPath;
    }

    public void setLocalBigPath(String localBigPath) {
        this.localBigPath = localBigPath;
    }

    public String getNetSmallPath() {
        return netSmallPath;
    }

    public void setNetSmallPath(String netSmallPath) {
        this.netSmallPath = netSmallPath;
    }

    /**
     * netBigPath and localBigPath are independent fields; setting one does not update the other.
     */
    public String getNetBigPath() {
        return netBigPath;
    }

    public void setNetBigPath(String netBigPath) {
        this.netBigPath = netBigPath;
    }

    public String getMd5Small() {
        return md5Small;
    }

    public void setMd5Small(String md5Small) {
        this.md5Small = md5Small;
    }

    public String getMd5Big() {
        return md5Big;
    }

    public void setMd5Big(String md5Big) {
        this.md5Big = md5Big;
    }
}
