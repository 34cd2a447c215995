package com.evbevio.cyrivel.event;

/**
 * Posted by the image preview when one of the earlier pictures is chosen for an impression: its
 * position and url.
 */
public class ChooseImpressEvent {

    private int position;
    private String imageUrl;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
