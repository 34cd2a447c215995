package com.evbevio.cyrivel.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.ArrayAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/**
 * The wheel's selection: with scroll cycle on it wraps round the rows, without it stops at the
 * first and last row.
 */
@RunWith(RobolectricTestRunner.class)
public class WheelViewTest {

    @Test
    public void selectionWrapsOnlyWithScrollCycle() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WheelView wheel = new WheelView(activity);
        wheel.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1,
                Arrays.asList("北京", "上海", "广州", "深圳", "杭州")));

        wheel.setSelection(7);
        assertEquals(4, wheel.getSelectedItemPosition());
        wheel.setSelection(-2);
        assertEquals(0, wheel.getSelectedItemPosition());

        wheel.setScrollCycle(true);
        wheel.setSelection(7);
        assertEquals(2, wheel.getSelectedItemPosition());
        wheel.setSelection(-1);
        assertEquals(4, wheel.getSelectedItemPosition());
    }
}
