package com.evbevio.cyrivel.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A looping pager ([C, A, B, C, A]) that comes to rest on a copy at either end jumps to the real
 * page it copies, and the listener hears the page it lands on.
 */
@RunWith(RobolectricTestRunner.class)
public class LoopPagerAdapterTest {

    @Test
    public void restingOnACopyJumpsToTheRealPage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ViewPager pager = new ViewPager(activity);
        activity.setContentView(pager);
        final List<Integer> selected = new ArrayList<>();
        LoopPagerAdapter<String> adapter = new LoopPagerAdapter<String>(activity,
                new ArrayList<>(Arrays.asList("C", "A", "B", "C", "A")), pager) {
            @Override
            protected View getItemView(String data) {
                TextView view = new TextView(mContext);
                view.setText(data);
                return view;
            }
        };
        adapter.setSelectedListener(new LoopPagerAdapter.OnPageSelectlistener() {
            @Override
            public void onPageSelected(int position) {
                selected.add(position);
            }
        });
        pager.setAdapter(adapter);

        pager.setCurrentItem(4, false);
        adapter.onPageScrollStateChanged(ViewPager.SCROLL_STATE_IDLE);
        assertEquals(1, pager.getCurrentItem());

        pager.setCurrentItem(0, false);
        adapter.onPageScrollStateChanged(ViewPager.SCROLL_STATE_IDLE);
        assertEquals(3, pager.getCurrentItem());

        pager.setCurrentItem(2, false);
        adapter.onPageScrollStateChanged(ViewPager.SCROLL_STATE_IDLE);
        assertEquals("a real page stays", 2, pager.getCurrentItem());
        assertEquals(Arrays.asList(4, 1, 0, 3, 2), selected);
    }
}
