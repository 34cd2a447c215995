package com.evbevio.cyrivel.base;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 列表数据的 BaseAdapter: 条目数和条目取自给定的 List, 子类只写 getView
 */
public abstract class ListBaseAdapter<T> extends BaseAdapter {

    protected Context mContext;
    protected List<T> mList;

    public ListBaseAdapter(Context context, List<T> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public T getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
