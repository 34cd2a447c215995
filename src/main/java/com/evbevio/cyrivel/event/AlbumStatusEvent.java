package com.evbevio.cyrivel.event;

import com.evbevio.cyrivel.model.Album;

/**
 * Posted when an album changed. type: 1 a new draft was saved, 2 an album was edited, 3 an
 * album was deleted, 4 an album was published.
 */
public class AlbumStatusEvent {

    private int type;
    private long albumId;
    private Album album;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getAlbumId() {
        return albumId;
    }

    public void setAlbumId(long albumId) {
        this.albumId = albumId;
    }

    public Album getAlbum() {
        return album;
    }

    public void setAlbum(Album album) {
        this.album = album;
    }
}
