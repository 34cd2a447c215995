package com.evbevio.cyrivel.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Image implements Parcelable {
    private int id;
    private String timestamp;
    private String state;
    private int greatNumber;
    private int commentsNumber;
    private String content;
    private int type;
    private int total;
    private int position;
    private int travelsId;
    private String img;
    private String videoUrl;
    private int photoGraphicId;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public int getGreatNumber() {
        return greatNumber;
    }

    public void setGreatNumber(int greatNumber) {
        this.greatNumber = greatNumber;
    }

    public int getCommentsNumber() {
        return commentsNumber;
    }

    public void setCommentsNumber(int commentsNumber) {
        this.commentsNumber = commentsNumber;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getTravelsId() {
        return travelsId;
    }

    public void setTravelsId(int travelsId) {
        this.travelsId = travelsId;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public int getPhotoGraphicId() {
        return photoGraphicId;
    }

    public void setPhotoGraphicId(int photoGraphicId) {
        this.photoGraphicId = photoGraphicId;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.timestamp);
        dest.writeString(this.state);
        dest.writeInt(this.greatNumber);
        dest.writeInt(this.commentsNumber);
        dest.writeString(this.content);
        dest.writeInt(this.type);
        dest.writeInt(this.total);
        dest.writeInt(this.position);
        dest.writeInt(this.travelsId);
        dest.writeString(this.img);
        dest.writeString(this.videoUrl);
        dest.writeInt(this.photoGraphicId);
    }

    public Image() {
    }

    protected Image(Parcel in) {
        this.id = in.readInt();
        this.timestamp = in.readString();
        this.state = in.readString();
        this.greatNumber = in.readInt();
        this.commentsNumber = in.readInt();
        this.content = in.readString();
        this.type = in.readInt();
        this.total = in.readInt();
        this.position = in.readInt();
        this.travelsId = in.readInt();
        this.img = in.readString();
        this.videoUrl = in.readString();
        this.photoGraphicId = in.readInt();
    }

    public static final Parcelable.Creator<Image> CREATOR = new Parcelable.Creator<Image>() {
        @Override
        public Image createFromParcel(Parcel source) {
            return new Image(source);
        }

        @Override
        public Image[] newArray(int size) {
            return new Image[size];
        }
    };
    public Image copy() {
        Image image = new Image();
        image.id = id;
        image.timestamp = timestamp;
        image.state = state;
        image.greatNumber = greatNumber;
        image.commentsNumber = commentsNumber;
        image.content = content;
        image.type = type;
        image.total = total;
        image.position = position;
        image.travelsId = travelsId;
        image.img = img;
        image.videoUrl = videoUrl;
        image.photoGraphicId = photoGraphicId;
        return image;
    }
}
