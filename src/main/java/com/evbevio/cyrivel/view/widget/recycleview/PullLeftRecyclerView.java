/*
 * RecyclerView that ignores touch gestures beginning within 100 dp of the screen's left edge. A
 * public flag turns that filter off so every gesture is handled normally.
 */
package com.evbevio.cyrivel.view.widget.recycleview;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.evbevio.cyrivel.util.Utils;

public class PullLeftRecyclerView extends RecyclerView {

    private boolean isDisPatch = false;
    private int mPaddingLeft;

    public PullLeftRecyclerView(Context context) {
        this(context, null);
    }

    public PullLeftRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PullLeftRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The margin is compared with raw screen coordinates, so it counts from the screen edge,
        // not this view's edge.
        mPaddingLeft = Utils.getInstance().dp2px(100,context);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            float eventX = event.getRawX();
            // When the flag is set, the left-margin check is skipped entirely.
            if (isDisPatch) {
                return super.dispatchTouchEvent(event);
            }
            // Returning false for ACTION_DOWN makes the parent deliver no further events of that
            // gesture to this view. For example, a press at x = 50 px when the margin is 300 px is
            // dropped whole.
            return eventX >= mPaddingLeft && super.dispatchTouchEvent(event);
        }
        return super.dispatchTouchEvent(event);
    }

    public void setIsDisPatch(boolean isDisPatch) {
        this.isDisPatch = isDisPatch;
    }


}
