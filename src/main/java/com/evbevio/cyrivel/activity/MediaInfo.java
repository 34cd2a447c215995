package com.evbevio.cyrivel.activity;

import android.os.Parcel;
import android.os.Parcelable;

public class MediaInfo implements Parcelable {
    private int type;
    private String thumbPath;
    private String videoPath;
    private String imagePath;
    private boolean selected;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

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

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.type);
        dest.writeString(this.thumbPath);
        dest.writeString(this.videoPath);
        dest.writeString(this.imagePath);
        dest.writeByte(this.selected ? (byte) 1 : (byte) 0);
    }

    public MediaInfo() {
    }

    protected MediaInfo(Parcel in) {
        this.type = in.readInt();
        this.thumbPath = in.readString();
        this.videoPath = in.readString();
        this.imagePath = in.readString();
        this.selected = in.readByte() != 0;
    }

    public static final Parcelable.Creator<MediaInfo> CREATOR = new Parcelable.Creator<MediaInfo>() {
        @Override
        public MediaInfo createFromParcel(Parcel source) {
            return new MediaInfo(source);
        }

        @Override
        public MediaInfo[] newArray(int size) {
            return new MediaInfo[size];
        }
    };
}
