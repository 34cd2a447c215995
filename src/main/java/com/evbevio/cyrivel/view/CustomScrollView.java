package com.evbevio.cyrivel.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView that, once scrollable() is called, can be dragged (with the over-scroll glow) even
 * when its content fits on screen.
 */
public class CustomScrollView extends ScrollView {

    public CustomScrollView(Context context) {
        super(context);
    }

    public CustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void scrollable() {
        setOverScrollMode(OVER_SCROLL_ALWAYS);
        setFillViewport(true);
    }
}
