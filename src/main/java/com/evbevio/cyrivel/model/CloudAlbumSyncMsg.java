/*
 * Mutable message describing one photo's upload sync: the id it has while uploading, the id it has
 * on the server, and a result code; the constructor sets all three and setters can change each
 * later.
 */
package com.evbevio.cyrivel.model;

/**
 * 描述:云相册同步信息Bean
 */

public class CloudAlbumSyncMsg {
    /**这张照片正在被上传的唯一识别id*/
    private int synchronizingId;
    /**这张照片已经被上传到服务器的唯一识别id*/
    private int synchronizedId;
    /**这张照片的同步结果*/
    private int syncResult;

    public CloudAlbumSyncMsg(int synchronizingId, int synchronizedId, int syncResult) {
        this.synchronizingId = synchronizingId;
        this.synchronizedId = synchronizedId;
        this.syncResult = syncResult;
    }

    public int getSynchronizingId() {
        return synchronizingId;
    }

    public void setSynchronizingId(int synchronizingId) {
        this.synchronizingId = synchronizingId;
    }

    public int getSynchronizedId() {
        return synchronizedId;
    }

    public void setSynchronizedId(int synchronizedId) {
        this.synchronizedId = synchronizedId;
    }

    public int getSyncResult() {
        return syncResult;
    }

    /**
     * Any int is accepted as the result; no range is checked.
     */
    public void setSyncResult(int syncResult) {
        this.syncResult = syncResult;
    }
}
