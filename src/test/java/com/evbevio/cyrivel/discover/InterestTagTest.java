package com.evbevio.cyrivel.discover;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.TestUsers;
import com.evbevio.cyrivel.activity.square.interest.InterestMainActivity;
import com.evbevio.cyrivel.config.UserConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 22: an interest tag's page: its name, and following the tag. */
@RunWith(RobolectricTestRunner.class)
public class InterestTagTest {

    @Test
    public void followTag() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        TestUsers.signIn(context, "13200000061", "Hal");
        String token = UserConfig.getInstance().getToken();
        String tagId = TestUsers.post("tags/insertTags", "tagName=islands", token).getJSONObject("result").getString("id");

        Intent intent = new Intent(context, InterestMainActivity.class);
        intent.putExtra("title", "#islands#");
        intent.putExtra("extid", tagId);
        Activity a = Robolectric.buildActivity(InterestMainActivity.class, intent).setup().get();
        Discover.idle(1000);
        TextView follow = (TextView) Discover.laidOut((ListView) a.findViewById(R.id.listview)).findViewById(R.id.attention);
        assertEquals("islands", ((TextView) a.findViewById(R.id.interest_words)).getText().toString());
        follow.performClick();
        Discover.await(() -> "已关注".contentEquals(follow.getText()) ? "" : null);
        assertEquals(1, TestUsers.post("tags/queryUserTagsByTagId", "tagId=" + tagId, token).getJSONArray("result").size());
    }
}
