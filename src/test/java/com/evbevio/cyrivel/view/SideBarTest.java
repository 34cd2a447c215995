package com.evbevio.cyrivel.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.evbevio.cyrivel.view.sortlistview.SideBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The letter index reports the touched letter once per change and shows it while touched.
 */
@RunWith(RobolectricTestRunner.class)
public class SideBarTest {

    private static void touch(View view, int action, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, 5, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void reportsTheTouchedLetter() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SideBar sideBar = new SideBar(activity);
        sideBar.layout(0, 0, 30, 270);
        TextView bubble = new TextView(activity);
        sideBar.setTextView(bubble);
        final List<String> letters = new ArrayList<>();
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                letters.add(s);
            }
        });

        // 27 entries over 270 px: 10 px each, so y 25 is "C" and y 265 is "#".
        touch(sideBar, MotionEvent.ACTION_DOWN, 25);
        touch(sideBar, MotionEvent.ACTION_MOVE, 28);
        assertEquals(View.VISIBLE, bubble.getVisibility());
        assertEquals("C", bubble.getText().toString());
        touch(sideBar, MotionEvent.ACTION_MOVE, 265);
        touch(sideBar, MotionEvent.ACTION_UP, 265);

        assertEquals(2, letters.size());
        assertEquals("C", letters.get(0));
        assertEquals("#", letters.get(1));
        assertEquals(View.INVISIBLE, bubble.getVisibility());
    }
}
