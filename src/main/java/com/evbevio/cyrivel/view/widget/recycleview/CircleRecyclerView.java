package com.evbevio.cyrivel.view.widget.recycleview;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * Carousel list. With need-loop on, the adapter reports a huge count and wraps positions, and the
 * list starts in the middle so it can be scrolled either way; with centre-force on, the item
 * nearest the centre snaps to the centre when scrolling stops.
 */
public class CircleRecyclerView extends RecyclerView {
    private boolean mNeedLoop;
    private LinearSnapHelper mSnapHelper;

    public CircleRecyclerView(Context context) {
        super(context);
    }

    public CircleRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setNeedLoop(boolean needLoop) {
        mNeedLoop = needLoop;
    }

    public boolean getNeedLoop() {
        return mNeedLoop;
    }

    public void setNeedCenterForce(boolean needCenterForce) {
        if (needCenterForce && mSnapHelper == null) {
            mSnapHelper = new LinearSnapHelper();
            mSnapHelper.attachToRecyclerView(this);
        } else if (!needCenterForce && mSnapHelper != null) {
            mSnapHelper.attachToRecyclerView(null);
            mSnapHelper = null;
        }
    }

    @Override
    public void setAdapter(Adapter adapter) {
        super.setAdapter(adapter);
        if (mNeedLoop && adapter != null) {
            scrollToPosition(Integer.MAX_VALUE / 2);
        }
    }
}
