/*
 * Process-wide singleton, created eagerly when the class loads, that forwards lists of picture
 * strings and camera album records to the OnMediaChooseCallback registered most recently. With no
 * callback registered, both forwarding methods do nothing.
 */
package com.evbevio.cyrivel.activity.recorderVideo.media;

import com.evbevio.cyrivel.model.CloudAlbumDB;

import java.util.List;

import javax.annotation.Nonnull;

public class MediaChooseManager {
    private static final MediaChooseManager ourInstance = new MediaChooseManager();
    private OnMediaChooseCallback onMediaChooseCallback;

    public static MediaChooseManager getInstance() {
        return ourInstance;
    }

    private MediaChooseManager() {
    }

    /**
     * Replaces any earlier callback; passing null makes both forwarding methods silent.
     */
    public void setOnMediaChooseCallback(OnMediaChooseCallback callback) {
        this.onMediaChooseCallback = callback;
    }

    public void onPictureChooseCallback(@Nonnull List<String> list){
        if (onMediaChooseCallback != null){
            onMediaChooseCallback.onPictureChooseCallback(list);
        }
    }

    public void onCameraChooseCallback(@Nonnull CloudAlbumDB camera){
        if (onMediaChooseCallback != null){
            onMediaChooseCallback.onCameraChooseCallback(camera);
        }
    }
}
