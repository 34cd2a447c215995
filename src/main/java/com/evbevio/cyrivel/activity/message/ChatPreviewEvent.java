/*
 * Event carrying one CloudAlbumDB and an int type code for a chat preview. It has plain getters
 * and setters and no other logic; the type stays 0 until setType is called.
 */
package com.evbevio.cyrivel.activity.message;

import com.evbevio.cyrivel.model.CloudAlbumDB;

public class ChatPreviewEvent {
    private static final String TAG = "ChatPreviewEvent";
    private CloudAlbumDB cloudAlbumDB;
    private int type;

    public CloudAlbumDB getCloudAlbumDB() {
        return cloudAlbumDB;
    }

    public void setCloudAlbumDB(CloudAlbumDB cloudAlbumDB) {
        this.cloudAlbumDB = cloudAlbumDB;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
