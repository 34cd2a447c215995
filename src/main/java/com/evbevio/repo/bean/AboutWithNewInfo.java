/*
 * Carries one list entry between Android components. It holds trip fields, three nested Parcelable
 * beans, user and relation fields, list-row markers and two string lists. Getters and setters
 * store and return each value as given, with no checks, so null is kept as is. writeToParcel
 * flattens every field in one fixed sequence, and the protected Parcel constructor reads them back
 * in that same sequence; CREATOR hands Parcel data to that constructor. The nested
 * IdealPartnerBean, IdealTripBean and OtherIdeasBean go through their own writeToParcel and Parcel
 * constructors, and walls items through WallsBean.CREATOR.
 */
package com.evbevio.repo.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Desc : 新的搭子列表信息
 */

public class AboutWithNewInfo implements Parcelable {

    /**
     * 出发地
     */
    private String fromPlace;
    /**
     * 出发地邮政编码
     */
    private String fromPlacePostCode;
    /**
     * 目的地
     */
    private String toPlace;
    /**
     * 目的地邮政编码
     */
    private String toPlacePostCode;
    /**
     * 出发时间
     */
    private String goTime;
    /**
     * 出发时间类型
     */
    private int goTimeType;
    /**
     * 我的搭子对象
     */
    private IdealPartnerBean idealPartner;
    /**
     * 我的旅途对象
     */
    private IdealTripBean idealTrip;
    /**
     * 其他对象
     */
    private OtherIdeasBean otherIdeas;
    /**
     * id
     */
    private int id;
    /**
     * 自拍照
     */
    private String interruption;
    /**
     * 分数
     */
    private int secureScore;
    /**
     * 头像
     */
    private String headIcon;
    /**
     * 性别
     */
    private String sex;
    /**
     * 名字
     */
    private String nickname;
    /**
     * celebrityMedal
     */
    private int celebrityMedal;
    /**
     * 与我的关系状态
     */
    private int state;
    /**
     * 类型
     */
    private int type;
    /**
     * sign
     */
    private String sign;
    /**
     * 名字列表
     */
    private List<String> names;
    /**
     * 是否未读
     */
    private int updated;
    /**
     * 列表项类型
     */
    private int titleType;

    /**
     * Returns the same value as TITLE_TYPE_RUNNING, which is 1, so callers can read it through a
     * method instead of the field.
     */
    public static int getTitleTypeRunning() {
        return TITLE_TYPE_RUNNING;
    }

    /**
     * Returns the same value as TITLE_TYPE_HISTORY, which is 2.
     */
    public static int getTitleTypeHistory() {
        return TITLE_TYPE_HISTORY;
    }

    /**
     * The values are fixed at RUNNING 1, HISTORY 2 and NONE 10; only the first two have static
     * getters.
     */
    public static final int TITLE_TYPE_RUNNING = 1;
    public static final int TITLE_TYPE_HISTORY = 2;
    public static final int TITLE_TYPE_NONE = 10;

    /**
     * 是否是标题
     */
    private boolean isTitle;

    /**
     * 和人一起出发数
     */
    private int goWithNum;
    /**
     * 想和人一起出去玩的数目
     */
    private int wantGoWithNum;

    /**
     * 请求最后活跃时间
     */
    private long updateTime;

    /**
     * 进行中、过去搭子的标示
     */
    private boolean isOnGoging;

    /**
     * otherUserId is the last value written and the last one read, so a new field appended after
     * it must also be appended in both methods.
     */
    private int otherUserId;

    /**
     * 墙信息
     */
    private List<WallsBean> walls;

    /**
     * myTags is parcelled as a string list, right after walls and before isOnGoging.
     */
    private List<String> myTags;

    /**
     * userId sits low in the field list but is written and read first; only the sequence inside
     * writeToParcel and the Parcel constructor sets the format.
     */
    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getUpdated() {
        return updated;
    }

    public void setUpdated(int updated) {
        this.updated = updated;
    }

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

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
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

    public List<String> getNames() {
        return names;
    }

    public void setNames(List<String> names) {
        this.names = names;
    }

    /**
     * aboutwithState is parcelled between names and wantGoWithNum, not where it is declared.
     */
    private int aboutwithState;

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

    public List<String> getMyTags() {
        return myTags;
    }

    public void setMyTags(List<String> myTags) {
        this.myTags = myTags;
    }

    public boolean isOnGoging() {
        return isOnGoging;
    }

    public void setOnGoging(boolean onGoging) {
        isOnGoging = onGoging;
    }

    public int getTitleType() {
        return titleType;
    }

    public void setTitleType(int titleType) {
        this.titleType = titleType;
    }

    public boolean isTitle() {
        return isTitle;
    }

    public void setTitle(boolean title) {
        isTitle = title;
    }

    public int getOtherUserId() {
        return otherUserId;
    }

    public void setOtherUserId(int otherUserId) {
        this.otherUserId = otherUserId;
    }

    /**
     * Returns 0 because no field is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write sequence here is the whole format, and there are no tags. If a write is added,
     * removed or moved without the same change in the Parcel constructor, every later read shifts.
     * For example, a new writeInt placed before fromPlace with no matching read would make
     * fromPlace read the int's bytes.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.userId);
        dest.writeString(this.fromPlace);
        dest.writeString(this.fromPlacePostCode);
        dest.writeString(this.toPlace);
        dest.writeString(this.toPlacePostCode);
        dest.writeString(this.goTime);
        dest.writeInt(this.goTimeType);
        // writeParcelable writes the bean's class name and then calls its own writeToParcel; a
        // null bean is written as a null marker, and readParcelable later returns null for it.
        dest.writeParcelable(this.idealPartner, flags);
        dest.writeParcelable(this.idealTrip, flags);
        dest.writeParcelable(this.otherIdeas, flags);
        dest.writeInt(this.id);
        dest.writeString(this.interruption);
        dest.writeInt(this.secureScore);
        dest.writeString(this.headIcon);
        dest.writeString(this.sex);
        dest.writeString(this.nickname);
        dest.writeInt(this.celebrityMedal);
        dest.writeInt(this.state);
        dest.writeInt(this.type);
        dest.writeString(this.sign);
        // A null list is written with a -1 length, which createStringArrayList turns back into
        // null rather than an empty list.
        dest.writeStringList(this.names);
        dest.writeInt(this.aboutwithState);
        dest.writeInt(this.wantGoWithNum);
        dest.writeLong(this.updateTime);
        dest.writeInt(this.goWithNum);
        // writeTypedList writes each WallsBean without its class name, so the reader must supply
        // WallsBean.CREATOR.
        dest.writeTypedList(this.walls);
        dest.writeStringList(this.myTags);
        // Booleans are stored as one byte, 1 for true and 0 for false.
        dest.writeByte(this.isOnGoging ? (byte) 1 : (byte) 0);
        dest.writeInt(this.titleType);
        dest.writeByte(this.isTitle ? (byte) 1 : (byte) 0);
        dest.writeInt(this.updated);
        dest.writeInt(this.otherUserId);
    }

    /**
     * Leaves every field at the Java default: 0 for numbers, false for flags and null for strings,
     * beans and lists.
     */
    public AboutWithNewInfo() {
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them, starting with userId and ending
     * with otherUserId.
     */
    protected AboutWithNewInfo(Parcel in) {
        this.userId = in.readInt();
        this.fromPlace = in.readString();
        this.fromPlacePostCode = in.readString();
        this.toPlace = in.readString();
        this.toPlacePostCode = in.readString();
        this.goTime = in.readString();
        this.goTimeType = in.readInt();
        // Each nested bean is read with its own class's loader so the class name written by
        // writeParcelable can be resolved.
        this.idealPartner = in.readParcelable(IdealPartnerBean.class.getClassLoader());
        this.idealTrip = in.readParcelable(IdealTripBean.class.getClassLoader());
        this.otherIdeas = in.readParcelable(OtherIdeasBean.class.getClassLoader());
        this.id = in.readInt();
        this.interruption = in.readString();
        this.secureScore = in.readInt();
        this.headIcon = in.readString();
        this.sex = in.readString();
        this.nickname = in.readString();
        this.celebrityMedal = in.readInt();
        this.state = in.readInt();
        this.type = in.readInt();
        this.sign = in.readString();
        this.names = in.createStringArrayList();
        this.aboutwithState = in.readInt();
        this.wantGoWithNum = in.readInt();
        this.updateTime = in.readLong();
        this.goWithNum = in.readInt();
        // Rebuilds walls with WallsBean.CREATOR; a list written as null comes back null.
        this.walls = in.createTypedArrayList(WallsBean.CREATOR);
        this.myTags = in.createStringArrayList();
        // Any nonzero byte becomes true, so the 1 written for true reads back as true.
        this.isOnGoging = in.readByte() != 0;
        this.titleType = in.readInt();
        this.isTitle = in.readByte() != 0;
        this.updated = in.readInt();
        this.otherUserId = in.readInt();
    }

    /**
     * Android looks up a static field named CREATOR to rebuild a Parcelable. createFromParcel
     * passes the Parcel to the protected constructor, and newArray returns an array whose slots
     * are all null.
     */
    public static final Creator<AboutWithNewInfo> CREATOR = new Creator<AboutWithNewInfo>() {
        @Override
        public AboutWithNewInfo createFromParcel(Parcel source) {
            return new AboutWithNewInfo(source);
        }

        @Override
        public AboutWithNewInfo[] newArray(int size) {
            return new AboutWithNewInfo[size];
        }
    };
}
