package com.evbevio.cyrivel.event;

/**
 * Posted by the image preview when an image is removed from an album being edited: its
 * position in the list and its path (the url once synced, else the local path).
 */
public class DeleteItemAlbumEvent {

    private int position;
    private String path;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
