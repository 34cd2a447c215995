/*
 * Pairs a local photo id with its cloud album photo id; the constructor is package-private, so
 * only code in this package can create one.
 */
package com.evbevio.cyrivel.model;

/**
 * 描述:云相册文件Id相关信息
 */

public class CloudAlbumFileIdInfo {
    /**本地相片id*/
    private int id;
    /**云相册相片id*/
    private int cloudId;

    CloudAlbumFileIdInfo(int id, int cloudId) {
        this.id = id;
        this.cloudId = cloudId;
    }

    public int getLocalFileId() {
        return id;
    }

    public int getCloudId() {
        return cloudId;
    }
}
