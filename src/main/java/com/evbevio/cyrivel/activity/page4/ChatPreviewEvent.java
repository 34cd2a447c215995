package com.evbevio.cyrivel.activity.page4;

import com.evbevio.cyrivel.model.CloudAlbumDB;

/**
 * Holds an album item, an int type and the canonical name of the screen that asked for the
 * camera (from), so only that screen takes the picture.
 */
public class ChatPreviewEvent {
    private static final String TAG = "ChatPreviewEvent";
    private CloudAlbumDB cloudAlbumDB;
    private int type;
    private String from;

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

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }
}
