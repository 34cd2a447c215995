package com.evbevio.repo.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class WallsBean implements Parcelable {
    private String pictureUrl;

    public String getPictureUrl() {
        return pictureUrl;
    }

    public void setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.pictureUrl);
    }

    public WallsBean() {
    }

    protected WallsBean(Parcel in) {
        this.pictureUrl = in.readString();
    }

    public static final Parcelable.Creator<WallsBean> CREATOR = new Parcelable.Creator<WallsBean>() {
        @Override
        public WallsBean createFromParcel(Parcel source) {
            return new WallsBean(source);
        }

        @Override
        public WallsBean[] newArray(int size) {
            return new WallsBean[size];
        }
    };
}
