package com.evbevio.cyrivel.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ImageData implements Parcelable {
    private List<Image> value;
    private String key;
    private boolean more;

    public List<Image> getValue() {
        return value;
    }

    public void setValue(List<Image> value) {
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public boolean isMore() {
        return more;
    }

    public void setMore(boolean more) {
        this.more = more;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.value);
        dest.writeString(this.key);
        dest.writeByte(this.more ? (byte) 1 : (byte) 0);
    }

    public ImageData() {
    }

    protected ImageData(Parcel in) {
        this.value = in.createTypedArrayList(Image.CREATOR);
        this.key = in.readString();
        this.more = in.readByte() != 0;
    }

    public static final Parcelable.Creator<ImageData> CREATOR = new Parcelable.Creator<ImageData>() {
        @Override
        public ImageData createFromParcel(Parcel source) {
            return new ImageData(source);
        }

        @Override
        public ImageData[] newArray(int size) {
            return new ImageData[size];
        }
    };
}
