/*
 * A full-width popup that lists FilterPopuwItem rows through FilterPopuwAdapter over a dimmed
 * background. The constructor stores the data and an optional height, then init inflates the list
 * layout and connects the adapter and click handlers. An item click is passed to the caller's
 * listener, the adapter is refreshed so changed rows are redrawn, and the popup closes. A tap on
 * the content view itself also closes it.
 */
package com.evbevio.cyrivel.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.adapter.FilterPopuwAdapter;
import com.evbevio.cyrivel.model.FilterPopuwItem;

import java.util.ArrayList;

public class FilterListPopupWindow extends PopupWindow implements AdapterView.OnItemClickListener {
    private ListView mListView;
    private FilterPopuwAdapter mFilterAdapter;
    private ArrayList<FilterPopuwItem> mData;
    private Context mContext;
    private AdapterView.OnItemClickListener mOnItemClickListener;
    /**
     * A value of 0 means there is no fixed height, and the content view then wraps its content.
     */
    private int mHeight;
    private View mContentView;

    /**
     * Leaves mHeight at 0, so the window fills its parent while the list inside wraps its rows.
     */
    public FilterListPopupWindow(Context context, ArrayList<FilterPopuwItem> data) {
        this.mContext = context;
        this.mData = data;
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        init();
    }

    /**
     * mHeight must be assigned before init runs, because init reads it for the content view's
     * layout height. For example, 600 gives a 600-pixel content view and a popup of the same
     * height.
     */
    public FilterListPopupWindow(Context context, ArrayList<FilterPopuwItem> data, int height) {
        this.mContext = context;
        this.mData = data;
        this.mHeight = height;
        init();
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(mHeight);
    }

    private void init() {
        setAnimationStyle(R.style.anim_popup_fade);
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // A translucent dark background is drawn behind the list, so the screen underneath stays
        // partly visible.
        setBackgroundDrawable(new ColorDrawable(0x66000000));
        mContentView = LayoutInflater.from(mContext).inflate(R.layout.popu_listview, null);
        mListView = mContentView.findViewById(R.id.listview);
        setContentView(mContentView);
        mContentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mHeight == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : mHeight));
        mFilterAdapter = new FilterPopuwAdapter(mContext, mData, R.layout.item_filter_popuw);
        mListView.setAdapter(mFilterAdapter);
        // A transparent divider with zero height removes the separators between rows.
        mListView.setDivider(new ColorDrawable(0));
        mListView.setDividerHeight(0);
        initEvent();
    }

    private void initEvent() {
        mListView.setOnItemClickListener(this);
        // A tap that reaches the content view rather than a list row dismisses the popup.
        mContentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter is refreshed only after the caller's listener has run, so any item state it
        // changed is redrawn. Without a listener nothing is refreshed, but the popup still closes.
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(parent, view, position, id);
            mFilterAdapter.notifyDataSetChanged();
        }
        dismiss();
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    /**
     * Redraws the rows after the caller changes the items outside an item click.
     */
    public void notifyAdapter() {
        if (mFilterAdapter != null) {
            mFilterAdapter.notifyDataSetChanged();
        }
    }

    public void setContentViewViewHeight(int height) {
        // A height of 0 makes the content view wrap its content while 0 is still passed to the
        // popup height. Any other value sets both to that height.
        mContentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : height));
        setHeight(height);
    }
}
