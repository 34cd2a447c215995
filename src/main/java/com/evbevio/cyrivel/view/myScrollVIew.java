package com.evbevio.cyrivel.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * ScrollView that reports every scroll change, and reports reaching the top or the bottom of its
 * content (used by detail pages to load the next page of comments).
 */
public class myScrollVIew extends ScrollView {
    private OnBorderListener mOnBorderListener;
    private OnScrollListener mOnScrollListener;

    public myScrollVIew(Context context) {
        super(context);
    }

    public myScrollVIew(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public myScrollVIew(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnBorderListener(OnBorderListener onBorderListener) {
        mOnBorderListener = onBorderListener;
    }

    public void setOnscrollListener(OnScrollListener onScrollListener) {
        mOnScrollListener = onScrollListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mOnScrollListener != null) {
            mOnScrollListener.onScroll(l, t, oldl, oldt);
        }
        if (mOnBorderListener == null || getChildCount() == 0) {
            return;
        }
        View content = getChildAt(0);
        if (t + getHeight() >= content.getMeasuredHeight()) {
            mOnBorderListener.onBottom();
        } else if (t == 0) {
            mOnBorderListener.onTop();
        }
    }

    public interface OnBorderListener {
        void onTop();

        void onBottom();
    }

    public interface OnScrollListener {
        void onScroll(int x, int y, int oldx, int oldy);
    }
}
