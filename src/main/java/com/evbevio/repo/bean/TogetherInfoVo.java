/*
 * Holds the route, the departure fields and three nested idea beans for one user, with plain
 * getters and setters, and passes them between Android components as a Parcelable. Its fields
 * match the first group in TogetherBean, but its parcel layout is its own. writeToParcel and the
 * Parcel constructor follow the alphabetical order of the fields, with userId last. Because the
 * two layouts differ, a parcel written by one class has to be read through that class's own
 * CREATOR.
 */
package com.evbevio.repo.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class TogetherInfoVo implements Parcelable {


    private String fromPlace;
    private String fromPlacePostCode;
    private String goTime;
    private int goTimeType;
    private IdealPartnerBean idealPartner;
    private IdealTripBean idealTrip;
    private OtherIdeasBean otherIdeas;
    private String toPlace;
    private String toPlacePostCode;
    /**
     * userId is written last and read last, after the two post-code strings.
     */
    private int userId;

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

    public int getGoTimeType() {
        return goTimeType;
    }

    public void setGoTimeType(int goTimeType) {
        this.goTimeType = goTimeType;
    }

    public IdealPartnerBean getIdealPartner() {
        return idealPartner;
    }

    public void setIdealPartner(IdealPartnerBean idealPartner) {
        this.idealPartner = idealPartner;
    }

    public IdealTripBean getIdealTrip() {
        return idealTrip;
    }

    public void setIdealTrip(IdealTripBean idealTrip) {
        this.idealTrip = idealTrip;
    }

    public OtherIdeasBean getOtherIdeas() {
        return otherIdeas;
    }

    public void setOtherIdeas(OtherIdeasBean otherIdeas) {
        this.otherIdeas = otherIdeas;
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

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    @Override
    public int describeContents() {
        // 0 means that none of the parcelled fields is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the Parcel constructor exactly. Strings and nested beans may
        // be null, because writeString and writeParcelable both record null and the matching reads
        // return null.
        dest.writeString(this.fromPlace);
        dest.writeString(this.fromPlacePostCode);
        dest.writeString(this.goTime);
        dest.writeInt(this.goTimeType);
        dest.writeParcelable(this.idealPartner, flags);
        dest.writeParcelable(this.idealTrip, flags);
        dest.writeParcelable(this.otherIdeas, flags);
        dest.writeString(this.toPlace);
        dest.writeString(this.toPlacePostCode);
        dest.writeInt(this.userId);
    }

    /**
     * Leaves all references null and both ints at 0, and writeToParcel handles that state.
     */
    public TogetherInfoVo() {
    }

    protected TogetherInfoVo(Parcel in) {
        this.fromPlace = in.readString();
        this.fromPlacePostCode = in.readString();
        this.goTime = in.readString();
        this.goTimeType = in.readInt();
        // Passing each bean's own class loader lets readParcelable find the concrete class named
        // in the parcel.
        this.idealPartner = in.readParcelable(IdealPartnerBean.class.getClassLoader());
        this.idealTrip = in.readParcelable(IdealTripBean.class.getClassLoader());
        this.otherIdeas = in.readParcelable(OtherIdeasBean.class.getClassLoader());
        this.toPlace = in.readString();
        this.toPlacePostCode = in.readString();
        this.userId = in.readInt();
    }

    /**
     * Android finds this field by name when it rebuilds TogetherInfoVo instances or arrays from a
     * Parcel.
     */
    public static final Parcelable.Creator<TogetherInfoVo> CREATOR = new Parcelable.Creator<TogetherInfoVo>() {
        @Override
        public TogetherInfoVo createFromParcel(Parcel source) {
            return new TogetherInfoVo(source);
        }

        @Override
        public TogetherInfoVo[] newArray(int size) {
            return new TogetherInfoVo[size];
        }
    };
}
