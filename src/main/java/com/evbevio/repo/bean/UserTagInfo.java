/*
 * Holds one user's tag record as a mutable bean: the tag text, the owning user id, an official
 * flag, a selection flag and an int position. It can be copied with clone or passed between
 * Android components as a Parcelable. writeToParcel and the Parcel constructor must handle the
 * five fields in the same order and with the same types. Android rebuilds instances through
 * CREATOR, which calls that constructor.
 */
package com.evbevio.repo.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class UserTagInfo implements Cloneable, Parcelable {

    /**
     * 是否是官方认证标签
     */
    private boolean official;
    /**
     * 标签
     */
    private String tag;
    private String userId;
    /**
     * 是否选中
     */
    private boolean isSelected;
    /**
     * 随机数
     */
    private int randomPosition;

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

    public int getRandomPosition() {
        return randomPosition;
    }

    public void setRandomPosition(int randomPosition) {
        this.randomPosition = randomPosition;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    @Override
    public String toString() {
        return "UserTagInfo{" +
                "official=" + official +
                ", tag='" + tag + '\'' +
                ", userId='" + userId + '\'' +
                ", isSelected=" + isSelected +
                ", randomPosition=" + randomPosition +
                '}';
    }

    @Override
    public Object clone() {
        UserTagInfo userTagInfo = null;
        try {
            // super.clone makes a field-by-field copy, so the copy shares the original's String
            // references. The class implements Cloneable, so the catch branch is not expected to
            // run; if it ever did, the method would return null.
            userTagInfo = (UserTagInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return userTagInfo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each boolean takes one byte, 1 for true and 0 for false, and the constructor treats any
        // non-zero byte as true. The write order is official, tag, userId, isSelected,
        // randomPosition.
        dest.writeByte(this.official ? (byte) 1 : (byte) 0);
        dest.writeString(this.tag);
        dest.writeString(this.userId);
        dest.writeByte(this.isSelected ? (byte) 1 : (byte) 0);
        dest.writeInt(this.randomPosition);
    }

    public UserTagInfo() {
    }

    /**
     * Must read in exactly the order writeToParcel wrote, or values land in the wrong fields; for
     * example, swapping the two readString calls would put the user id into tag.
     */
    protected UserTagInfo(Parcel in) {
        this.official = in.readByte() != 0;
        this.tag = in.readString();
        this.userId = in.readString();
        this.isSelected = in.readByte() != 0;
        this.randomPosition = in.readInt();
    }

    public static final Parcelable.Creator<UserTagInfo> CREATOR = new Parcelable.Creator<UserTagInfo>() {
        @Override
        public UserTagInfo createFromParcel(Parcel source) {
            return new UserTagInfo(source);
        }

        @Override
        public UserTagInfo[] newArray(int size) {
            return new UserTagInfo[size];
        }
    };
}
