package com.evbevio.cyrivel.discover;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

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

/** Job 19: the Discover tab's topic banner opens its H5 page; "more" opens the topic list. */
@RunWith(RobolectricTestRunner.class)
public class SubjectBannerTest {

    @Test
    public void bannerOpensTopicPage() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String me = TestUsers.signIn(context, "13200000051", "Gus");
        // a topic as the operators publish it
        TestUsers.post("v2/discover/addSubject", "title=Islands&banImg=f1.jpg&url=https://h5.example/t%3Fid%3D7",
                UserConfig.getInstance().getToken());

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
        assertEquals(SubjectActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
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
