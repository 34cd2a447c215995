package com.evbevio.cyrivel.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Spacing around RecyclerView items, painted in a colour (a transparent colour leaves the gaps
 * unpainted). Two forms:
 * <ul>
 * <li>a gap of the given size after each item along the list's direction (below each row of a
 * vertical list, right of each item of a horizontal one; the orientation given is used when the
 * list's layout manager has none), optionally not after the last item;</li>
 * <li>fixed left, top, right and bottom offsets around every item.</li>
 * </ul>
 */
public class RecyclerDecoration extends RecyclerView.ItemDecoration {
    private final int mOrientation;
    private final int mLeft;
    private final int mTop;
    private final int mRight;
    private final int mBottom;
    private final boolean mAlongList;
    private final int mSize;
    private final boolean mIncludeLast;
    private final Paint mPaint = new Paint();

    public RecyclerDecoration(Context context, int orientation, int size, int color) {
        this(context, orientation, size, color, true);
    }

    public RecyclerDecoration(Context context, int orientation, int size, int color, boolean includeLast) {
        mOrientation = orientation;
        mSize = size;
        mIncludeLast = includeLast;
        mAlongList = true;
        mLeft = mTop = mRight = mBottom = 0;
        mPaint.setColor(color);
    }

    public RecyclerDecoration(Context context, int left, int top, int right, int bottom, int color) {
        mOrientation = LinearLayoutManager.VERTICAL;
        mSize = 0;
        mIncludeLast = true;
        mAlongList = false;
        mLeft = left;
        mTop = top;
        mRight = right;
        mBottom = bottom;
        mPaint.setColor(color);
    }

    private int orientationOf(RecyclerView parent) {
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        if (manager instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) manager).getOrientation();
        }
        return mOrientation;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (!mAlongList) {
            outRect.set(mLeft, mTop, mRight, mBottom);
            return;
        }
        int position = parent.getChildAdapterPosition(view);
        int count = state.getItemCount();
        if (!mIncludeLast && position == count - 1) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        if (orientationOf(parent) == LinearLayoutManager.VERTICAL) {
            outRect.set(0, 0, 0, mSize);
        } else {
            outRect.set(0, 0, mSize, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (Color.alpha(mPaint.getColor()) == 0) {
            return;
        }
        Rect offsets = new Rect();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            getItemOffsets(offsets, child, parent, state);
            int left = child.getLeft();
            int top = child.getTop();
            int right = child.getRight();
            int bottom = child.getBottom();
            if (offsets.left > 0) {
                c.drawRect(left - offsets.left, top - offsets.top, left, bottom + offsets.bottom, mPaint);
            }
            if (offsets.right > 0) {
                c.drawRect(right, top - offsets.top, right + offsets.right, bottom + offsets.bottom, mPaint);
            }
            if (offsets.top > 0) {
                c.drawRect(left, top - offsets.top, right, top, mPaint);
            }
            if (offsets.bottom > 0) {
                c.drawRect(left, bottom, right, bottom + offsets.bottom, mPaint);
            }
        }
    }
}
