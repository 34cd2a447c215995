/*
 * Holds one together-list page's state (filter, loaded TogetherBean items, paging key, mst,
 * hasMore and position) and moves it through a Parcel. writeToParcel and the Parcel constructor
 * handle the fields in the same order. copy overwrites this instance from another one in place.
 */
package com.evbevio.cyrivel.activity.main.together.list;

import android.os.Parcel;
import android.os.Parcelable;

import com.evbevio.repo.bean.TogetherBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表页面的状态：筛选条件、数据、分页标记和位置
 */
public class ChainData implements Parcelable {
    public static final String EXTRA_FILTER = "extra_filter";
    public static final String EXTRA_DATA = "extra_data";
    public static final String EXTRA_PAGE_KEY = "extra_page_key";
    public static final String EXTRA_HAS_MORE = "extra_has_more";
    public static final String EXTRA_POSITION = "extra_position";

    public TogetherFragment.ChainFilter filter;
    public List<TogetherBean> data;
    public String pageKey;
    public int mst;
    public int hasMore;
    public int position;

    /**
     * Defaults for a fresh page: a new filter, an empty list, an empty page key, mst 1, and
     * hasMore and position 0.
     */
    public ChainData() {
        filter = new TogetherFragment.ChainFilter();
        data = new ArrayList<>();
        pageKey = "";
        mst = 1;
        hasMore = 0;
        position = 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.filter, flags);
        dest.writeTypedList(this.data);
        dest.writeString(this.pageKey);
        dest.writeInt(this.mst);
        dest.writeInt(this.hasMore);
        dest.writeInt(this.position);
    }

    /**
     * Reads in exactly the order writeToParcel wrote; swapping any two reads would shift every
     * later value. If a null list was written, createTypedArrayList returns null, so data can be
     * null here.
     */
    protected ChainData(Parcel in) {
        this.filter = in.readParcelable(TogetherFragment.ChainFilter.class.getClassLoader());
        this.data = in.createTypedArrayList(TogetherBean.CREATOR);
        this.pageKey = in.readString();
        this.mst = in.readInt();
        this.hasMore = in.readInt();
        this.position = in.readInt();
    }

    public static final Creator<ChainData> CREATOR = new Creator<ChainData>() {
        @Override
        public ChainData createFromParcel(Parcel source) {
            return new ChainData(source);
        }

        @Override
        public ChainData[] newArray(int size) {
            return new ChainData[size];
        }
    };

    @Override
    public String toString() {
        // Reports only the list's size and the paging fields; filter and mst are left out.
        return "ChainData{" +
                "\ndata.size=" + data.size() +
                ",\n pageKey='" + pageKey + '\'' +
                ",\n hasMore=" + hasMore +
                ",\n position=" + position +
                '}';
    }

    /**
     * Clearing and refilling keeps the same list object, so anyone holding this.data sees the new
     * items. The filter is shared by reference, so later changes to it show in both instances.
     * Passing this instance itself empties its list, because clear runs before addAll reads that
     * same list.
     */
    public void copy(ChainData data) {
        this.data.clear();
        this.data.addAll(data.data);
        this.pageKey = data.pageKey;
        this.mst=data.mst;
        this.hasMore = data.hasMore;
        this.position = data.position;
        this.filter = data.filter;
    }
}
