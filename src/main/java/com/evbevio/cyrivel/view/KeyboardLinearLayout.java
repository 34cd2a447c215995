package com.evbevio.cyrivel.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * LinearLayout that reports its height on every measure after the first, so a screen can tell the
 * soft keyboard opening (the height shrinks) from closing. The listener gets the tallest height
 * seen, the new height and the previous one.
 */
public class KeyboardLinearLayout extends LinearLayout {
    private OnMeasureListener mOnMeasureListener;
    private int mMaxHeight;
    private int mLastHeight;

    public KeyboardLinearLayout(Context context) {
        super(context);
    }

    public KeyboardLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KeyboardLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnMeasureListener(OnMeasureListener onMeasureListener) {
        mOnMeasureListener = onMeasureListener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (height > mMaxHeight) {
            mMaxHeight = height;
        }
        if (mLastHeight != 0 && mOnMeasureListener != null) {
            mOnMeasureListener.onMeasure(mMaxHeight, height, mLastHeight);
        }
        mLastHeight = height;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public interface OnMeasureListener {
        void onMeasure(int maxHeight, int height, int oldHeight);
    }
}
