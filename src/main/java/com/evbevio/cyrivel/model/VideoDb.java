package com.evbevio.cyrivel.model;

import org.litepal.crud.DataSupport;

public class VideoDb extends DataSupport {
    private String thumbPath;
    private String videoPath;

    public String getThumbPath() {
        return thumbPath;
    }

    public void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }
}
