/*
 * Home-page label, a tag text plus an official flag, that Android components can pass to each
 * other as a Parcelable.
 */
package com.evbevio.cyrivel.model;

import android.os.Parcel;
import android.os.Parcelable;

public class HomePageLabelItem implements Parcelable {
    //    {"tag":"计划一个说走就走的旅行计划一个说走就走的旅行","official": true}
    private boolean official;
    private String tag;

    public boolean isOfficial() {
        return official;
    }

    public void setOfficial(boolean official) {
        this.official = official;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The flag is written as byte 1 or 0, and the Parcel constructor turns any non-zero byte
        // back into true. The byte must come before the string in both directions.
        dest.writeByte(this.official ? (byte) 1 : (byte) 0);
        dest.writeString(this.tag);
    }

    public HomePageLabelItem() {
    }

    protected HomePageLabelItem(Parcel in) {
        this.official = in.readByte() != 0;
        this.tag = in.readString();
    }

    /**
     * Android rebuilds instances and arrays from a Parcel through this public static CREATOR.
     */
    public static final Parcelable.Creator<HomePageLabelItem> CREATOR = new Parcelable.Creator<HomePageLabelItem>() {
        @Override
        public HomePageLabelItem createFromParcel(Parcel source) {
            return new HomePageLabelItem(source);
        }

        @Override
        public HomePageLabelItem[] newArray(int size) {
            return new HomePageLabelItem[size];
        }
    };
}
