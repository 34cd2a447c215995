package com.evbevio.cyrivel.welcome;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.TestUsers;
import com.evbevio.cyrivel.activity.page5.mine.setting.NewsDestinationActivity;
import com.evbevio.cyrivel.activity.removed.destination.DestinationListActivity;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.model.DestinationCity;
import com.evbevio.cyrivel.model.HotDestination;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * Job 4: later, the followed destinations' list (opened, as the Discover tab's destination card
 * does, with what the server holds) adds a city picked among the hot destinations; the server then
 * lists both under their names.
 */
@RunWith(RobolectricTestRunner.class)
public class DestinationsLaterTest {

    private static final String PHONE = "13000001401";

    @Test
    public void addsAHotCityToTheFollowedDestinations() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String id = TestUsers.signIn(app, PHONE, "Planner");
        String token = UserConfig.getInstance().getToken();
        TestUsers.post("v2/destination/insertMyDestination", "postCode=100000", token);

        Activity found = Robolectric.buildActivity(Activity.class).setup().get();
        DestinationListActivity.launcher(found, JSON.parseArray(mine(id, token).toJSONString(), DestinationCity.class));
        Activity list = Robolectric.buildActivity(DestinationListActivity.class,
                shadowOf(found).getNextStartedActivity()).setup().get();
        ListView rows = (ListView) list.findViewById(R.id.smlv_desitination_list);
        assertEquals(1, rows.getAdapter().getCount());

        list.findViewById(R.id.title_next).performClick();
        Intent pick = shadowOf(list).getNextStartedActivity();
        Activity picker = Robolectric.buildActivity(NewsDestinationActivity.class, pick).setup().get();
        GridView hot = (GridView) picker.findViewById(R.id.des_gridview);
        int at = await(() -> position(hot.getAdapter(), "杭州"));
        hot.performItemClick(hot.getAdapter().getView(at, null, hot), at, at);
        shadowOf(list).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        await(() -> rows.getAdapter().getCount() == 2 ? rows : null);

        JSONArray now = mine(id, token);
        assertEquals(2, now.size());
        assertEquals("杭州", now.getJSONObject(0).getString("areaName"));
        assertEquals("310000", now.getJSONObject(0).getString("postCode"));
    }

    private static JSONArray mine(String id, String token) throws Exception {
        return TestUsers.post("v2/destination/queryMyDestination", "userId=" + id, token).getJSONArray("result");
    }

    private static Integer position(ListAdapter adapter, String city) {
        for (int i = 0; i < adapter.getCount(); i++) {
            if (city.equals(((HotDestination) adapter.getItem(i)).getTargetArea())) {
                return i;
            }
        }
        return null;
    }

    /** Runs the main looper until check gives a value (at most about 15 s). */
    private static <T> T await(Callable<T> check) throws Exception {
        for (int i = 0; i < 150; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            T v = check.call();
            if (v != null) {
                return v;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no answer in time");
    }
}
