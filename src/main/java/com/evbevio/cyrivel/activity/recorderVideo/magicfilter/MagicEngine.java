package com.evbevio.cyrivel.activity.recorderVideo.magicfilter;

import com.evbevio.cyrivel.activity.recorderVideo.magicfilter.filter.helper.MagicFilterType;
import com.evbevio.cyrivel.activity.recorderVideo.magicfilter.helper.SavePictureTask;
import com.evbevio.cyrivel.activity.recorderVideo.magicfilter.utils.MagicParams;
import com.evbevio.cyrivel.activity.recorderVideo.magicfilter.widget.base.MagicBaseView;

import java.io.File;

/**
 * Front of the camera filter view for the screens: picks the filter and saves pictures.
 */
public class MagicEngine {
    private final MagicBaseView magicBaseView;

    private MagicEngine(MagicBaseView magicBaseView) {
        this.magicBaseView = magicBaseView;
    }

    public void setFilter(MagicFilterType type) {
        magicBaseView.setFilter(type);
    }

    /**
     * Saves the current picture to file; with saveSystem a copy also goes to the system gallery.
     * The listener is called on the main thread.
     */
    public void savePicture(File file, boolean saveSystem, int rotationFlag, SavePictureTask.OnPictureSaveListener listener) {
        SavePictureTask task = new SavePictureTask(magicBaseView.getContext(), file, saveSystem, listener);
        magicBaseView.savePicture(task, rotationFlag);
    }

    public static class Builder {

        public MagicEngine build(MagicBaseView magicBaseView) {
            MagicParams.context = magicBaseView.getContext();
            return new MagicEngine(magicBaseView);
        }
    }
}
