/*
 * Holds five free-text trip preferences as strings and makes them Parcelable so AboutWithNewInfo
 * can nest them with writeParcelable. writeToParcel writes the five strings in declaration order,
 * and the Parcel constructor reads them back in that order. CREATOR connects the two.
 */
package com.evbevio.repo.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Desc:其他想法
 */

public class OtherIdeasBean implements Parcelable {
    private String travel_mode;
    private String free_type;
    private String day_type;
    private String travel_type;
    private String remark;

    public String getTravel_mode() {
        return travel_mode;
    }

    public void setTravel_mode(String travel_mode) {
        this.travel_mode = travel_mode;
    }

    public String getFree_type() {
        return free_type;
    }

    public void setFree_type(String free_type) {
        this.free_type = free_type;
    }

    public String getDay_type() {
        return day_type;
    }

    public void setDay_type(String day_type) {
        this.day_type = day_type;
    }

    public String getTravel_type() {
        return travel_type;
    }

    public void setTravel_type(String travel_type) {
        this.travel_type = travel_type;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public OtherIdeasBean() {
    }

    /**
     * Returns 0 because only strings are written and no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order travel_mode, free_type, day_type, travel_type, remark is the whole format, since
     * nothing is tagged. Swapping two writes without swapping the matching reads would, for
     * example, put free_type's text into travel_mode. A null field is written and read back as
     * null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.travel_mode);
        dest.writeString(this.free_type);
        dest.writeString(this.day_type);
        dest.writeString(this.travel_type);
        dest.writeString(this.remark);
    }

    protected OtherIdeasBean(Parcel in) {
        this.travel_mode = in.readString();
        this.free_type = in.readString();
        this.day_type = in.readString();
        this.travel_type = in.readString();
        this.remark = in.readString();
    }

    /**
     * Android looks up this field by the name CREATOR, also when AboutWithNewInfo calls
     * readParcelable. newArray returns an array whose slots are all null.
     */
    public static final Parcelable.Creator<OtherIdeasBean> CREATOR = new Parcelable.Creator<OtherIdeasBean>() {
        @Override
        public OtherIdeasBean createFromParcel(Parcel source) {
            return new OtherIdeasBean(source);
        }

        @Override
        public OtherIdeasBean[] newArray(int size) {
            return new OtherIdeasBean[size];
        }
    };
}
