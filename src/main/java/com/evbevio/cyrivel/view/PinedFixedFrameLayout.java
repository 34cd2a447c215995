/*
 * Intercepts finger lifts before the children see them. If the lift point is inside one of four
 * known buttons, it clicks that button, sends a click report for three of them, and consumes the
 * event. Buttons are tested in a fixed order and the first match wins. Any other event goes
 * through normal dispatch.
 */
package com.evbevio.cyrivel.view;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.http.APIClient;

/**
 * @desc: 解决固定布局联动问题
 */

public class PinedFixedFrameLayout extends FrameLayout {

    public PinedFixedFrameLayout(@NonNull Context context) {
        super(context);
    }

    public PinedFixedFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PinedFixedFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 处理固定布局联动的问题
     */
    @Override

    public boolean dispatchTouchEvent(MotionEvent event) {
        // Only ACTION_UP is checked, so the down and move parts of the same gesture still go to
        // the children.
        if (event != null && event.getAction() == MotionEvent.ACTION_UP) {
            if (isEventTouchInView(event, findViewById(R.id.btn_send))) {
                findViewById(R.id.btn_send).performClick();
                APIClient.reportClick("10.1.0");
                return true;
            } else if (isEventTouchInView(event, findViewById(R.id.btn_category_filter))) {
                findViewById(R.id.btn_category_filter).performClick();
                return true;
            } else if (isEventTouchInView(event, findViewById(R.id.btn_people_attention))) {
                findViewById(R.id.btn_people_attention).performClick();
                APIClient.reportClick("10.2.8");
                return true;
            } else if (isEventTouchInView(event, findViewById(R.id.btn_people_all))) {
                findViewById(R.id.btn_people_all).performClick();
                APIClient.reportClick("10.2.9");
                return true;
            }
        }
        // No tracked button was hit, or the action was not a lift, so the children handle the
        // event as usual.
        return super.dispatchTouchEvent(event);
    }

    boolean isEventTouchInView(MotionEvent event, View view) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        // The touch point is in this layout's coordinates, but the view's bounds are in its
        // parent's, so the test lines up when that parent is this layout. The bounds are
        // exclusive: with left 0 and right 100, x = 50 matches but x = 0 or x = 100 does not.
        // Coordinates are truncated to int first.
        return x > view.getLeft() &&
                x < view.getRight() &&
                y > view.getTop() &&
                y < view.getBottom();
    }

}
