package com.evbevio.cyrivel.discover;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.TestUsers;
import com.evbevio.cyrivel.activity.main.found.FoundFragment;
import com.evbevio.cyrivel.activity.page2.SubjectActivity;
import com.evbevio.cyrivel.activity.square.SpecialSubectWebActivity;
import com.evbevio.cyrivel.config.UserConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 19: the Discover tab's topic banner opens its H5 page; "more" opens the topic list, whose row shows the topic. */
@RunWith(RobolectricTestRunner.class)
public class SubjectBannerTest {

    @Test
    public void bannerOpensTopicPage() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String me = TestUsers.signIn(context, "13200000051", "Gus");
        // a topic as the operators publish it
        TestUsers.post("v2/discover/addSubject", "title=Islands&desction=Ten+quiet+isles&type=1&banImg=f1.jpg"
                + "&url=https://h5.example/t%3Fid%3D7", UserConfig.getInstance().getToken());

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, FoundFragment.Companion.newInstance()).commitNow();
        View banner = host.findViewById(R.id.b_found);
        // both show until the topics arrive
        Discover.await(() -> host.findViewById(R.id.iv_banner_error).getVisibility() == View.GONE ? "" : null);
        assertEquals(View.VISIBLE, banner.getVisibility());
        firstClickable((ViewGroup) Discover.laidOut(banner)).performClick();
        Intent web = shadowOf(host).getNextStartedActivity();
        assertEquals(SpecialSubectWebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://h5.example/t?id=7&userId=" + me, web.getStringExtra(SpecialSubectWebActivity.INTENT_URL));

        host.findViewById(R.id.iv_more).performClick();
        Intent more = shadowOf(host).getNextStartedActivity();
        assertEquals(SubjectActivity.class.getName(), more.getComponent().getClassName());
        // the topic list's one-picture row shows the topic's title and description
        SubjectActivity topics = Robolectric.buildActivity(SubjectActivity.class, more).setup().get();
        ListView list = (ListView) topics.findViewById(R.id.listview_discover);
        View row = Discover.await(() -> list.getAdapter() != null && list.getCount() > list.getHeaderViewsCount()
                + list.getFooterViewsCount() ? list.getAdapter().getView(list.getHeaderViewsCount(), null, list) : null);
        assertEquals("Islands", ((TextView) row.findViewById(R.id.text_suject_title)).getText().toString());
        assertEquals("Ten quiet isles", ((TextView) row.findViewById(R.id.text_describe)).getText().toString());
    }

    @Test
    public void topicOfAnotherLayoutIsListed() throws Exception {
        TestUsers.signIn(RuntimeEnvironment.getApplication(), "13200000052", "Hal");
        // a five-picture topic, a layout the topic list has no row of its own for
        TestUsers.post("v2/discover/addSubject", "title=Lakes&desction=Five+lakes&type=4&banImg=f2.jpg"
                + "&url=https://h5.example/t%3Fid%3D8", UserConfig.getInstance().getToken());
        ListView list = (ListView) Robolectric.buildActivity(SubjectActivity.class).setup().get()
                .findViewById(R.id.listview_discover);
        // laid out twice, as a list is when it scrolls or changes, the row is kept for reuse and shown again
        View row = Discover.await(() -> list.getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount()
                ? Discover.laidOut(Discover.laidOut(list)).getChildAt(list.getHeaderViewsCount()) : null);
        assertEquals("Lakes", ((TextView) row.findViewById(R.id.text_suject_title)).getText().toString());
    }

    private static View firstClickable(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child.hasOnClickListeners()) {
                return child;
            }
            if (child instanceof ViewGroup && firstClickable((ViewGroup) child) != null) {
                return firstClickable((ViewGroup) child);
            }
        }
        return null;
    }
}
