/*
 * Holds three trip-preference strings and makes them Parcelable so AboutWithNewInfo can nest them.
 * writeToParcel writes ideal_place, feel and user_defined in that order, and the Parcel
 * constructor reads them back in the same order; CREATOR calls that constructor.
 */
package com.evbevio.repo.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Desc: 我的旅途对象
 */
public class IdealTripBean implements Parcelable {
    private String ideal_place; // 理想目的地
    private String feel; // 感受
    private String user_defined; // 自定义

    public String getUser_defined() {
        return user_defined;
    }

    public void setUser_defined(String user_defined) {
        this.user_defined = user_defined;
    }

    public String getIdeal_place() {
        return ideal_place;
    }

    public void setIdeal_place(String ideal_place) {
        this.ideal_place = ideal_place;
    }

    public String getFeel() {
        return feel;
    }

    public void setFeel(String feel) {
        this.feel = feel;
    }

    public IdealTripBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The sequence is the format. Changing the order here without changing the Parcel constructor
     * the same way would put one field's text into another, and a null string comes back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.ideal_place);
        dest.writeString(this.feel);
        dest.writeString(this.user_defined);
    }

    protected IdealTripBean(Parcel in) {
        this.ideal_place = in.readString();
        this.feel = in.readString();
        this.user_defined = in.readString();
    }

    /**
     * Android requires this exact field name to rebuild the bean from a Parcel.
     */
    public static final Parcelable.Creator<IdealTripBean> CREATOR = new Parcelable.Creator<IdealTripBean>() {
        @Override
        public IdealTripBean createFromParcel(Parcel source) {
            return new IdealTripBean(source);
        }

        @Override
        public IdealTripBean[] newArray(int size) {
            return new IdealTripBean[size];
        }
    };
}
