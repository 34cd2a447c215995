package com.evbevio.cyrivel.activity.recorderVideo;

/**
 * One video in the video list: the file of the video and the file of its cover picture.
 */
public class VideoItemInfo {
    private String imagePath;
    private String videoPath;

    public VideoItemInfo(String imagePath, String videoPath) {
        this.imagePath = imagePath;
        this.videoPath = videoPath;
    }

    public String getImagePath() {
        return imagePath;
    }

    public String getVideoPath() {
        return videoPath;
    }
}
