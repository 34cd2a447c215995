/*
 * Carries seven int values about a user and can be passed between Android components as a
 * Parcelable. writeToParcel writes the fields one after another, and the Parcel constructor,
 * reached through CREATOR, reads them back in the same order.
 */
package com.evbevio.cyrivel.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 用户安全数据
 */

public class UserSafeDataInfo implements Parcelable {

    private int id;
    private int userId;
    private int secureScore;
    private int identity;
    private int vocational;
    private int celebrity;
    private int sesame;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getSecureScore() {
        return secureScore;
    }

    public void setSecureScore(int secureScore) {
        this.secureScore = secureScore;
    }

    public int getIdentity() {
        return identity;
    }

    public void setIdentity(int identity) {
        this.identity = identity;
    }

    public int getVocational() {
        return vocational;
    }

    public void setVocational(int vocational) {
        this.vocational = vocational;
    }

    public int getCelebrity() {
        return celebrity;
    }

    public void setCelebrity(int celebrity) {
        this.celebrity = celebrity;
    }

    public int getSesame() {
        return sesame;
    }

    public void setSesame(int sesame) {
        this.sesame = sesame;
    }


    /**
     * Returns 0 because only ints are written and no file descriptors are placed in the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Field order here must match the reads in the Parcel constructor exactly; a new field must be
     * added at the same position in both, or later values land in the wrong fields.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeInt(this.userId);
        dest.writeInt(this.secureScore);
        dest.writeInt(this.identity);
        dest.writeInt(this.vocational);
        dest.writeInt(this.celebrity);
        dest.writeInt(this.sesame);
    }

    /**
     * All fields stay 0 until set.
     */
    public UserSafeDataInfo() {
    }

    protected UserSafeDataInfo(Parcel in) {
        this.id = in.readInt();
        this.userId = in.readInt();
        this.secureScore = in.readInt();
        this.identity = in.readInt();
        this.vocational = in.readInt();
        this.celebrity = in.readInt();
        this.sesame = in.readInt();
    }

    /**
     * Android looks up this public static CREATOR field to rebuild instances; newArray returns an
     * array of nulls of the requested size.
     */
    public static final Parcelable.Creator<UserSafeDataInfo> CREATOR = new Parcelable.Creator<UserSafeDataInfo>() {
        @Override
        public UserSafeDataInfo createFromParcel(Parcel source) {
            return new UserSafeDataInfo(source);
        }

        @Override
        public UserSafeDataInfo[] newArray(int size) {
            return new UserSafeDataInfo[size];
        }
    };
}
