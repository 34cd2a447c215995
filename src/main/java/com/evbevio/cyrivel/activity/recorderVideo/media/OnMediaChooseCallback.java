/*
 * Receiver contract for chooser results: either a non-null list of picture strings or one non-null
 * camera album record.
 */
package com.evbevio.cyrivel.activity.recorderVideo.media;

import com.evbevio.cyrivel.model.CloudAlbumDB;

import java.util.List;

import javax.annotation.Nonnull;

public interface OnMediaChooseCallback {

    void onPictureChooseCallback(@Nonnull List<String> list);

    void onCameraChooseCallback(@Nonnull CloudAlbumDB camera);
}
