/*
 * LinearLayout that can take touch events away from its children on demand. While the flag is set,
 * onInterceptTouchEvent returns true for every event, so the framework sends the gesture to this
 * layout's own onTouchEvent instead of to its children.
 */
package com.evbevio.cyrivel.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class InterCeptEventLinearlayout extends LinearLayout {
    private boolean mIntrceptEvent = false;

    public InterCeptEventLinearlayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InterCeptEventLinearlayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public boolean isIntrceptEvent() {
        return mIntrceptEvent;
    }

    public void setIntrceptEvent(boolean intrceptEvent) {
        mIntrceptEvent = intrceptEvent;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return mIntrceptEvent;
    }
}
