package com.evbevio.cyrivel.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class PictureWallsBean implements Serializable, Parcelable {
    private static final long serialVersionUID = 1L;
    private String pictureUrl;
    private int id;
    private String imgDesc;
    private int greatState;
    private int sum;
    private int notRead;

    public String getPictureUrl() {
        return pictureUrl;
    }

    public void setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getImgDesc() {
        return imgDesc;
    }

    public void setImgDesc(String imgDesc) {
        this.imgDesc = imgDesc;
    }

    public int getGreatState() {
        return greatState;
    }

    public void setGreatState(int greatState) {
        this.greatState = greatState;
    }

    public int getSum() {
        return sum;
    }

    public void setSum(int sum) {
        this.sum = sum;
    }

    public int getNotRead() {
        return notRead;
    }

    public void setNotRead(int notRead) {
        this.notRead = notRead;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.pictureUrl);
        dest.writeInt(this.id);
        dest.writeString(this.imgDesc);
        dest.writeInt(this.greatState);
        dest.writeInt(this.sum);
        dest.writeInt(this.notRead);
    }

    public PictureWallsBean() {
    }

    protected PictureWallsBean(Parcel in) {
        this.pictureUrl = in.readString();
        this.id = in.readInt();
        this.imgDesc = in.readString();
        this.greatState = in.readInt();
        this.sum = in.readInt();
        this.notRead = in.readInt();
    }

    public static final Parcelable.Creator<PictureWallsBean> CREATOR = new Parcelable.Creator<PictureWallsBean>() {
        @Override
        public PictureWallsBean createFromParcel(Parcel source) {
            return new PictureWallsBean(source);
        }

        @Override
        public PictureWallsBean[] newArray(int size) {
            return new PictureWallsBean[size];
        }
    };
}
