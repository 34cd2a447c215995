/*
 * Holds four partner-preference strings and makes them Parcelable so AboutWithNewInfo can nest
 * them with writeParcelable. writeToParcel writes sex, skill, temperament and user_defined in that
 * order, and the Parcel constructor reads them back in that order. CREATOR rebuilds an instance
 * from a Parcel.
 */
package com.evbevio.repo.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Desc: 我的搭子对象
 */
public class IdealPartnerBean implements Parcelable {

    private String sex; // 性别
    private String skill; // 技能
    private String temperament; // 个性
    private String user_defined; // 自定义

    public String getUser_defined() {
        return user_defined;
    }

    public void setUser_defined(String user_defined) {
        this.user_defined = user_defined;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getSkill() {
        return skill;
    }

    public void setSkill(String skill) {
        this.skill = skill;
    }

    public String getTemperament() {
        return temperament;
    }

    public void setTemperament(String temperament) {
        this.temperament = temperament;
    }


    public IdealPartnerBean() {
    }

    /**
     * Returns 0 because the bean holds only strings and no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The four writes carry no tags, so this order must match the reads in the Parcel constructor.
     * If skill and temperament were swapped here alone, each would come back holding the other's
     * text; null strings survive the round trip as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.sex);
        dest.writeString(this.skill);
        dest.writeString(this.temperament);
        dest.writeString(this.user_defined);
    }


    protected IdealPartnerBean(Parcel in) {
        this.sex = in.readString();
        this.skill = in.readString();
        this.temperament = in.readString();
        this.user_defined = in.readString();
    }

    /**
     * Android finds this field by the name CREATOR, including when AboutWithNewInfo calls
     * readParcelable.
     */
    public static final Parcelable.Creator<IdealPartnerBean> CREATOR = new Parcelable.Creator<IdealPartnerBean>() {
        @Override
        public IdealPartnerBean createFromParcel(Parcel source) {
            return new IdealPartnerBean(source);
        }

        @Override
        public IdealPartnerBean[] newArray(int size) {
            return new IdealPartnerBean[size];
        }
    };
}
