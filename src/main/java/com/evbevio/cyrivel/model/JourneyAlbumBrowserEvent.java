package com.evbevio.cyrivel.model;

/**
 * From the journey album browser: type 0 removes the image at position, otherwise its lock
 * state becomes lock.
 */
public class JourneyAlbumBrowserEvent {

    private int position;
    private int type;
    private int lock;

    public int getPosition() {
        return position;
    }

    public int getType() {
        return type;
    }

    public int getLock() {
        return lock;
    }
}
