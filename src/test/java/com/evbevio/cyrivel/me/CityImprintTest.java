package com.evbevio.cyrivel.me;

import static com.evbevio.cyrivel.me.ProfileTest.waitUntil;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.TestUsers;
import com.evbevio.cyrivel.activity.page5.mine.myhomepage.CityImprintActivity;
import com.evbevio.cyrivel.activity.page5.mine.myhomepage.reachedcitys.ReachedCitiesActivity;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.model.ImageData;
import com.evbevio.cyrivel.view.PullToZoomListViewExEx;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Job 45: the user's reached cities are listed, and a reached city's imprint shows the city, how many
 * dynamics the user posted there and those posts.
 */
@RunWith(RobolectricTestRunner.class)
public class CityImprintTest {

    @Test
    public void showsReachedCity() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String me = TestUsers.signIn(context, "13500000061", "Hal");
        String token = UserConfig.getInstance().getToken();
        TestUsers.post("v2/userPlace/insertUserPlace", "city=Lisbon&postCode=1100&latitude=38.72&longitude=-9.14", token);
        TestUsers.post("v2/dynamic/insertDynamic", "content=Tram+28&postCode=1100", token);
        TestUsers.post("v2/dynamic/insertDynamic", "content=Porto&postCode=4000", token);

        // as the profile page opens the reached cities
        Activity cities = Robolectric.buildActivity(ReachedCitiesActivity.class, new Intent(context,
                ReachedCitiesActivity.class).putExtra("isSelf", true).putExtra(ReachedCitiesActivity.EXTRA_USER_ID, me)).setup().get();
        ListView list = cities.findViewById(R.id.listview_mine_reached_cities);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        assertEquals("Lisbon", ((TextView) list.getChildAt(0).findViewById(R.id.city_name)).getText().toString());

        Intent intent = new Intent(context, CityImprintActivity.class)
                .putExtra(CityImprintActivity.EXTRA_POST_CODE, "1100")
                .putExtra(CityImprintActivity.EXTRA_USER_ID, me);
        final Activity imprint = Robolectric.buildActivity(CityImprintActivity.class, intent).setup().get();
        waitUntil(() -> imprint.findViewById(R.id.city_name) != null
                && "Lisbon".contentEquals(((TextView) imprint.findViewById(R.id.city_name)).getText()));

        assertEquals("Lisbon", ((TextView) imprint.findViewById(R.id.city_name)).getText().toString());
        assertEquals("1", ((TextView) imprint.findViewById(R.id.image_count)).getText().toString());
        // the posts there, grouped by day
        ListView posts = ((PullToZoomListViewExEx) imprint.findViewById(R.id.listViewEx)).getListView();
        int first = posts.getHeaderViewsCount();
        waitUntil(() -> posts.getAdapter().getCount() > first + posts.getFooterViewsCount());
        assertEquals(1, posts.getAdapter().getCount() - first - posts.getFooterViewsCount());
        ImageData day = (ImageData) posts.getAdapter().getItem(first);
        assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(new Date()), day.getKey());
        assertEquals(1, day.getValue().size());
        assertEquals("Tram 28", day.getValue().get(0).getContent());
    }

    @Test
    public void reachedCityWithoutCoordinatesIsListed() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String me = TestUsers.signIn(context, "13500000062", "Ida");
        TestUsers.post("v2/userPlace/insertUserPlace", "city=Faro&postCode=8000&latitude=&longitude=",
                UserConfig.getInstance().getToken());

        Activity cities = Robolectric.buildActivity(ReachedCitiesActivity.class, new Intent(context,
                ReachedCitiesActivity.class).putExtra("isSelf", true).putExtra(ReachedCitiesActivity.EXTRA_USER_ID, me)).setup().get();
        ViewPager pager = cities.findViewById(R.id.viewpager);
        // the city is listed and gets its card, though it has no point on the map
        waitUntil(() -> pager.getAdapter() != null);
        assertEquals(1, ((ListView) cities.findViewById(R.id.listview_mine_reached_cities)).getAdapter().getCount());
        assertEquals(1, pager.getAdapter().getCount());
    }
}
