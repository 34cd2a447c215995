/*
 * Click listener base that forwards a click to onDoubleIntervalClick only when more than 500 ms
 * have passed since the last forwarded click, so rapid repeat taps are dropped.
 */
package com.evbevio.cyrivel.tools;

import android.view.View;

import java.util.Calendar;

public abstract class DoubleIntervalClickListener implements View.OnClickListener {
    private static final int MIN_CLICK_DELAY_TIME = 500;
    private long lastClickTime = 0;

    public abstract void onDoubleIntervalClick(View v);

    @Override
    public void onClick(View v) {
        long currentTime = Calendar.getInstance().getTimeInMillis();
        if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
            lastClickTime = currentTime;
            onDoubleIntervalClick(v);
        }
    }
}
