/*
 * Wraps one list of TogetherBean objects together with a pagedkey string and an mst int, and
 * parcels them in that order. Each TogetherBean in detailList is flattened by its own
 * writeToParcel and rebuilt through TogetherBean.CREATOR.
 */
package com.evbevio.repo.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class TogetherListBean implements Parcelable {
    private ArrayList<TogetherBean> detailList;
    private String pagedkey;
    private int mst;

    public int getMst() {
        return mst;
    }

    public void setMst(int mst) {
        this.mst = mst;
    }

    public ArrayList<TogetherBean> getDetailList() {
        return detailList;
    }

    public void setDetailList(ArrayList<TogetherBean> detailList) {
        this.detailList = detailList;
    }

    public String getPagedkey() {
        return pagedkey;
    }

    public void setPagedkey(String pagedkey) {
        this.pagedkey = pagedkey;
    }

    public TogetherListBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null detailList is written as count -1 and reads back as null, while an empty one
        // reads back as an empty ArrayList. pagedkey and mst must follow in this same order on
        // both the write side and the read side.
        dest.writeTypedList(this.detailList);
        dest.writeString(this.pagedkey);
        dest.writeInt(this.mst);
    }

    protected TogetherListBean(Parcel in) {
        this.detailList = in.createTypedArrayList(TogetherBean.CREATOR);
        this.pagedkey = in.readString();
        this.mst = in.readInt();
    }

    public static final Creator<TogetherListBean> CREATOR = new Creator<TogetherListBean>() {
        @Override
        public TogetherListBean createFromParcel(Parcel source) {
            return new TogetherListBean(source);
        }

        @Override
        public TogetherListBean[] newArray(int size) {
            return new TogetherListBean[size];
        }
    };

}
