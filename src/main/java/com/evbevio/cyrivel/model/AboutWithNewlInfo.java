/*
 * Flat Parcelable record of travel details: place names with post codes, a goTime string, text
 * descriptions, travel type fields, a user id string and an int id. It has only plain getters and
 * setters, and all values are kept exactly as set, with no parsing or checks. writeToParcel and
 * the protected Parcel constructor share one positional layout, thirteen strings followed by the
 * int id, and CREATOR connects Android's unmarshalling to that constructor.
 */
package com.evbevio.cyrivel.model;

import android.os.Parcel;
import android.os.Parcelable;

public class AboutWithNewlInfo implements Parcelable {

    private String backGroundImage;
    private String fromPlace;
    private String fromPlacePostCode;
    /**
     * A plain String; no date or time format is parsed or enforced here.
     */
    private String goTime;
    private String toPlace;
    private String toPlacePostCode;
    private String travelDescribe;
    private String travelDest;
    private String travelPlan;
    /**
     * A String here rather than an int, so any text is accepted and no numeric conversion happens
     * in this class.
     */
    private String userId;
    private String dayType;
    private String freeType;
    private String travelType;
    /**
     * The only int field, and the last value in the parcel.
     */
    private int id;

    public String getDayType() {
        return dayType;
    }

    public void setDayType(String dayType) {
        this.dayType = dayType;
    }

    public String getFreeType() {
        return freeType;
    }

    public void setFreeType(String freeType) {
        this.freeType = freeType;
    }

    public String getTravelType() {
        return travelType;
    }

    public void setTravelType(String travelType) {
        this.travelType = travelType;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getBackGroundImage() {
        return backGroundImage;
    }

    public void setBackGroundImage(String backGroundImage) {
        this.backGroundImage = backGroundImage;
    }

    public String getFromPlace() {
        return fromPlace;
    }

    public void setFromPlace(String fromPlace) {
        this.fromPlace = fromPlace;
    }

    public String getFromPlacePostCode() {
        return fromPlacePostCode;
    }

    public void setFromPlacePostCode(String fromPlacePostCode) {
        this.fromPlacePostCode = fromPlacePostCode;
    }

    public String getGoTime() {
        return goTime;
    }

    public void setGoTime(String goTime) {
        this.goTime = goTime;
    }

    public String getToPlace() {
        return toPlace;
    }

    public void setToPlace(String toPlace) {
        this.toPlace = toPlace;
    }

    public String getToPlacePostCode() {
        return toPlacePostCode;
    }

    public void setToPlacePostCode(String toPlacePostCode) {
        this.toPlacePostCode = toPlacePostCode;
    }

    public String getTravelDescribe() {
        return travelDescribe;
    }

    public void setTravelDescribe(String travelDescribe) {
        this.travelDescribe = travelDescribe;
    }

    public String getTravelDest() {
        return travelDest;
    }

    public void setTravelDest(String travelDest) {
        this.travelDest = travelDest;
    }

    public String getTravelPlan() {
        return travelPlan;
    }

    public void setTravelPlan(String travelPlan) {
        this.travelPlan = travelPlan;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Written out explicitly because the Parcel constructor suppresses Java's default one. Every
     * string field starts null and id starts at 0.
     */
    public AboutWithNewlInfo() {
    }

    /**
     * Covers the first ten string fields in declaration order. Each value sits in single quotes,
     * so a null shows as 'null'.
     */
    @Override
    public String toString() {
        return "AboutWithNewlInfo{" +
                "backGroundImage='" + backGroundImage + '\'' +
                ", fromPlace='" + fromPlace + '\'' +
                ", fromPlacePostCode='" + fromPlacePostCode + '\'' +
                ", goTime='" + goTime + '\'' +
                ", toPlace='" + toPlace + '\'' +
                ", toPlacePostCode='" + toPlacePostCode + '\'' +
                ", travelDescribe='" + travelDescribe + '\'' +
                ", travelDest='" + travelDest + '\'' +
                ", travelPlan='" + travelPlan + '\'' +
                ", userId='" + userId + '\'' +
                '}';
    }

    /**
     * Returns 0 because only strings and an int are written, with no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order of these calls is the format: each string is written by position with no key, so
     * reordering them changes which field every later read lands in.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.backGroundImage);
        dest.writeString(this.fromPlace);
        dest.writeString(this.fromPlacePostCode);
        dest.writeString(this.goTime);
        dest.writeString(this.toPlace);
        dest.writeString(this.toPlacePostCode);
        dest.writeString(this.travelDescribe);
        dest.writeString(this.travelDest);
        dest.writeString(this.travelPlan);
        dest.writeString(this.userId);
        dest.writeString(this.dayType);
        dest.writeString(this.freeType);
        dest.writeString(this.travelType);
        // Written last with writeInt; the constructor must read it with readInt after all thirteen
        // strings.
        dest.writeInt(this.id);
    }

    /**
     * Reads in exactly the write order. A new field must be added at the same position on both
     * sides, or every following value shifts.
     */
    protected AboutWithNewlInfo(Parcel in) {
        this.backGroundImage = in.readString();
        this.fromPlace = in.readString();
        this.fromPlacePostCode = in.readString();
        this.goTime = in.readString();
        this.toPlace = in.readString();
        this.toPlacePostCode = in.readString();
        this.travelDescribe = in.readString();
        this.travelDest = in.readString();
        this.travelPlan = in.readString();
        this.userId = in.readString();
        this.dayType = in.readString();
        this.freeType = in.readString();
        this.travelType = in.readString();
        this.id = in.readInt();
    }

    /**
     * Android finds this public static field by name to rebuild the object; newArray returns an
     * array whose slots are all null.
     */
    public static final Creator<AboutWithNewlInfo> CREATOR = new Creator<AboutWithNewlInfo>() {
        @Override
        public AboutWithNewlInfo createFromParcel(Parcel source) {
            return new AboutWithNewlInfo(source);
        }

        @Override
        public AboutWithNewlInfo[] newArray(int size) {
            return new AboutWithNewlInfo[size];
        }
    };
}
