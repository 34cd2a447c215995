/*
 * Holds one together entry: route and departure fields, three nested idea beans, profile and
 * counter fields, and three lists, all reached through plain getters and setters. It is a
 * Parcelable, so it can be passed between Android components. writeToParcel flattens every field
 * in one fixed sequence. The protected Parcel constructor, reached through CREATOR, reads the
 * fields back in that same sequence. IdealPartnerBean, IdealTripBean and OtherIdeasBean go through
 * writeParcelable, and walls goes through WallsBean.CREATOR, so those types have to be Parcelable
 * as well. TogetherListBean parcels lists of these objects, so any change to this layout also
 * changes its parcels.
 */
package com.evbevio.repo.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class TogetherBean implements Parcelable {

    private int userId;

    /**
     * Both show-state ints are declared here but parcelled between headIcon and sex, not in
     * declaration order; the parcel order, not the declaration order, is what the read side
     * follows.
     */
    private int showAboutwithState;
    private int showState;

    //Destination
    private String fromPlace;
    private String fromPlacePostCode;
    private String toPlace;
    private String toPlacePostCode;
    /**
     * goTime is kept as a String with no parsing or validation, and goTimeType is a separate int
     * stored beside it.
     */
    private String goTime;
    private int goTimeType;

    //Information
    private IdealPartnerBean idealPartner;
    /**
     * These nested beans may be null: writeParcelable records a null marker for them, and
     * readParcelable then returns null.
     */
    private IdealTripBean idealTrip;
    private OtherIdeasBean otherIdeas;

    private int id;
    private String interruption;
    private int secureScore;
    private String headIcon;
    private String sex;
    private String nickname;
    private int celebrityMedal;
    private int otherAboutWithId;
    private int type;
    private String sign;
    private int aboutwithState;
    private int wantGoWithNum;
    /**
     * updateTime is the only long field, so it is written with writeLong and read with readLong;
     * reading it with readInt would misalign every field after it.
     */
    private long updateTime;
    private int goWithNum;
    /**
     * walls is parcelled as a typed list, so each element is written by WallsBean itself; names
     * and myTags are plain string lists.
     */
    private List<WallsBean> walls;
    private List<String> names;
    private List<String> myTags;


    public int getShowAboutwithState() {
        return showAboutwithState;
    }

    public void setShowAboutwithState(int showAboutwithState) {
        this.showAboutwithState = showAboutwithState;
    }

    public int getShowState() {
        return showState;
    }

    public void setShowState(int showState) {
        this.showState = showState;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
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

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getInterruption() {
        return interruption;
    }

    public void setInterruption(String interruption) {
        this.interruption = interruption;
    }

    public int getSecureScore() {
        return secureScore;
    }

    public void setSecureScore(int secureScore) {
        this.secureScore = secureScore;
    }

    public String getHeadIcon() {
        return headIcon;
    }

    public void setHeadIcon(String headIcon) {
        this.headIcon = headIcon;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getCelebrityMedal() {
        return celebrityMedal;
    }

    public void setCelebrityMedal(int celebrityMedal) {
        this.celebrityMedal = celebrityMedal;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public int getAboutwithState() {
        return aboutwithState;
    }

    public void setAboutwithState(int aboutwithState) {
        this.aboutwithState = aboutwithState;
    }

    public int getWantGoWithNum() {
        return wantGoWithNum;
    }

    public void setWantGoWithNum(int wantGoWithNum) {
        this.wantGoWithNum = wantGoWithNum;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public int getGoWithNum() {
        return goWithNum;
    }

    public void setGoWithNum(int goWithNum) {
        this.goWithNum = goWithNum;
    }

    public List<WallsBean> getWalls() {
        return walls;
    }

    public void setWalls(List<WallsBean> walls) {
        this.walls = walls;
    }

    public List<String> getNames() {
        return names;
    }

    public void setNames(List<String> names) {
        this.names = names;
    }

    public List<String> getMyTags() {
        return myTags;
    }

    public void setMyTags(List<String> myTags) {
        this.myTags = myTags;
    }

    public int getOtherAboutWithId() {
        return otherAboutWithId;
    }

    public void setOtherAboutWithId(int otherAboutWithId) {
        this.otherAboutWithId = otherAboutWithId;
    }

    /**
     * Leaves every int and long at 0 and every reference null, and the parcel methods accept that
     * state.
     */
    public TogetherBean() {
    }

    @Override
    public int describeContents() {
        // Returning 0 declares that no parcelled field carries a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each write here has a read of the same type at the same position in the Parcel
        // constructor. For example, inserting a writeInt before fromPlace without a matching
        // readInt would make the readString for fromPlace consume that int's bytes and shift every
        // later field.
        dest.writeInt(this.userId);
        dest.writeString(this.fromPlace);
        dest.writeString(this.fromPlacePostCode);
        dest.writeString(this.toPlace);
        dest.writeString(this.toPlacePostCode);
        dest.writeString(this.goTime);
        dest.writeInt(this.goTimeType);
        dest.writeParcelable(this.idealPartner, flags);
        dest.writeParcelable(this.idealTrip, flags);
        dest.writeParcelable(this.otherIdeas, flags);
        dest.writeInt(this.id);
        dest.writeString(this.interruption);
        dest.writeInt(this.secureScore);
        dest.writeString(this.headIcon);
        dest.writeInt(this.showState);
        dest.writeInt(this.showAboutwithState);
        dest.writeString(this.sex);
        dest.writeString(this.nickname);
        dest.writeInt(this.celebrityMedal);
        dest.writeInt(this.otherAboutWithId);
        dest.writeInt(this.type);
        dest.writeString(this.sign);
        dest.writeInt(this.aboutwithState);
        dest.writeInt(this.wantGoWithNum);
        dest.writeLong(this.updateTime);
        dest.writeInt(this.goWithNum);
        // A null list is written as a count of -1 and comes back null, while an empty list is
        // written as count 0 and comes back as an empty ArrayList, so null and empty stay
        // distinct.
        dest.writeTypedList(this.walls);
        dest.writeStringList(this.names);
        dest.writeStringList(this.myTags);
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them; it is protected, so outside code
     * builds instances from a Parcel through CREATOR.
     */
    protected TogetherBean(Parcel in) {
        this.userId = in.readInt();
        this.fromPlace = in.readString();
        this.fromPlacePostCode = in.readString();
        this.toPlace = in.readString();
        this.toPlacePostCode = in.readString();
        this.goTime = in.readString();
        this.goTimeType = in.readInt();
        // Each nested bean is read with its own class's loader, so the concrete class named in the
        // parcel can be resolved.
        this.idealPartner = in.readParcelable(IdealPartnerBean.class.getClassLoader());
        this.idealTrip = in.readParcelable(IdealTripBean.class.getClassLoader());
        this.otherIdeas = in.readParcelable(OtherIdeasBean.class.getClassLoader());
        this.id = in.readInt();
        this.interruption = in.readString();
        this.secureScore = in.readInt();
        this.headIcon = in.readString();
        this.showState = in.readInt();
        this.showAboutwithState = in.readInt();
        this.sex = in.readString();
        this.nickname = in.readString();
        this.celebrityMedal = in.readInt();
        this.otherAboutWithId = in.readInt();
        this.type = in.readInt();
        this.sign = in.readString();
        this.aboutwithState = in.readInt();
        this.wantGoWithNum = in.readInt();
        this.updateTime = in.readLong();
        this.goWithNum = in.readInt();
        // createTypedArrayList builds a new ArrayList, calling WallsBean.CREATOR once for each
        // element.
        this.walls = in.createTypedArrayList(WallsBean.CREATOR);
        this.names = in.createStringArrayList();
        this.myTags = in.createStringArrayList();
    }

    /**
     * Android looks up this static field by name to rebuild TogetherBean objects and arrays from a
     * Parcel.
     */
    public static final Creator<TogetherBean> CREATOR = new Creator<TogetherBean>() {
        @Override
        public TogetherBean createFromParcel(Parcel source) {
            return new TogetherBean(source);
        }

        @Override
        public TogetherBean[] newArray(int size) {
            // Returns an array of the requested size with every slot null.
            return new TogetherBean[size];
        }
    };
}
