/*
 * Holds a new cover image URL, a position and the CloudAlbumDB entry it belongs to. Each is set
 * separately.
 */
package com.evbevio.cyrivel.event;

import com.evbevio.cyrivel.model.CloudAlbumDB;

/**
 * 更新云相册封面
 */
public class UpdateAlbumCoverEvent {
    private String imageUrl;
    /**
     * Defaults to 0 when unset, which cannot be told apart from a real first position.
     */
    private int position;
    private CloudAlbumDB albumImage;

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public CloudAlbumDB getAlbumImage() {
        return albumImage;
    }

    public void setAlbumImage(CloudAlbumDB albumImage) {
        this.albumImage = albumImage;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
