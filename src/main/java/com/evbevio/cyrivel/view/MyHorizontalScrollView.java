package com.evbevio.cyrivel.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.evbevio.cyrivel.adapter.HorizontalScrollViewAdapter;

/**
 * Horizontal strip of the adapter's item views. A tap on an item is reported with its position;
 * when scrolling brings a different item to the left edge, that item is reported as the current
 * one.
 */
public class MyHorizontalScrollView extends HorizontalScrollView {
    private final LinearLayout mContainer;
    private OnItemClickListener mOnItemClickListener;
    private CurrentImageChangeListener mCurrentImageChangeListener;
    private int mCurrentIndex = -1;

    public MyHorizontalScrollView(Context context) {
        this(context, null);
    }

    public MyHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        mContainer = new LinearLayout(context);
        mContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(mContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void initDatas(HorizontalScrollViewAdapter adapter) {
        mContainer.removeAllViews();
        mCurrentIndex = -1;
        for (int i = 0; i < adapter.getCount(); i++) {
            final View item = adapter.getView(i, null, mContainer);
            final int position = i;
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onClick(item, position);
                    }
                }
            });
            mContainer.addView(item);
        }
        notifyCurrent(0);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void setCurrentImageChangeListener(CurrentImageChangeListener listener) {
        mCurrentImageChangeListener = listener;
        int index = Math.max(0, mCurrentIndex);
        mCurrentIndex = -1;
        notifyCurrent(index);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        for (int i = 0; i < mContainer.getChildCount(); i++) {
            if (mContainer.getChildAt(i).getRight() > l) {
                notifyCurrent(i);
                break;
            }
        }
    }

    private void notifyCurrent(int index) {
        if (index >= mContainer.getChildCount()) {
            return;
        }
        if (index != mCurrentIndex || mCurrentIndex == -1) {
            mCurrentIndex = index;
            if (mCurrentImageChangeListener != null) {
                mCurrentImageChangeListener.onCurrentImgChanged(index, mContainer.getChildAt(index));
            }
        }
    }

    public interface OnItemClickListener {
        void onClick(View view, int pos);
    }

    public interface CurrentImageChangeListener {
        void onCurrentImgChanged(int position, View viewIndicator);
    }
}
