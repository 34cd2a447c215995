/*
 * Scrolls the text as a marquee on demand, even when the view does not hold real focus. A TextView
 * runs its marquee only while it reports being focused. So isFocused and both focus callbacks
 * answer with the isMarqueeEnable flag in place of the real focus state, and setMarqueeEnable is
 * the only switch that changes that flag.
 */
package com.evbevio.cyrivel.view;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;

public class MarqueeTextView extends AppCompatTextView {
    private boolean isMarqueeEnable = false;

    public MarqueeTextView(Context context) {
        super(context);
    }

    public MarqueeTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MarqueeTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setMarqueeEnable(boolean isEnable) {
        if (isMarqueeEnable != isEnable) {
            isMarqueeEnable = isEnable;
            if (isEnable) {
                setEllipsize(TextUtils.TruncateAt.MARQUEE);
                setFocusable(true);
                setFocusableInTouchMode(true);
                // -1 makes the scroll repeat without end.
                setMarqueeRepeatLimit(-1);
            } else {
                setEllipsize(TextUtils.TruncateAt.END);
                setFocusable(false);
                setFocusableInTouchMode(false);
            }
            // Replays a window focus change so the new flag takes effect at once, not at the next
            // real focus event.
            onWindowFocusChanged(isEnable);
        }
    }

    public boolean isMarqueeEnable() {
        return isMarqueeEnable;
    }

    @Override
    public boolean isFocused() {
        return isMarqueeEnable;
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(isMarqueeEnable, direction, previouslyFocusedRect);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(isMarqueeEnable);
    }

}
