package com.evbevio.cyrivel.discover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.TestUsers;
import com.evbevio.cyrivel.activity.square.interest.InterestMainActivity;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.model.DynamicInfoDB;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 22: an interest tag's page: its name, following and unfollowing the tag, and its feed (the liked first, flagged hot). */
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

        // and unfollowing it
        follow.performClick();
        Discover.await(() -> "关注".contentEquals(follow.getText()) ? "" : null);
        assertEquals(0, TestUsers.post("tags/queryUserTagsByTagId", "tagId=" + tagId, token).getJSONArray("result").size());
    }

    @Test
    public void tagFeedShowsItsDynamicsHotFirst() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        TestUsers.signIn(context, "13700001031", "Max");
        String token = UserConfig.getInstance().getToken();
        String tagId = TestUsers.post("tags/insertTags", "tagName=canyons", token).getJSONObject("result").getString("id");
        long liked = TestUsers.post("v2/dynamic/insertDynamic", "content=Red+walls&dynamicType=0&tagId=" + tagId, token)
                .getJSONObject("result").getLongValue("id");
        TestUsers.post("v2/dynamic/insertDynamic", "content=Deep+river&dynamicType=0&tagId=" + tagId, token);
        TestUsers.post("v2/dynamic/insertDynamic", "content=Elsewhere&dynamicType=0", token);
        TestUsers.post("v2/greate/insertGreateInfo", "dynamicId=" + liked, token);

        Intent intent = new Intent(context, InterestMainActivity.class);
        intent.putExtra("title", "#canyons#");
        intent.putExtra("extid", tagId);
        Activity a = Robolectric.buildActivity(InterestMainActivity.class, intent).setup().get();
        ListView list = (ListView) a.findViewById(R.id.listview);
        List<DynamicInfoDB> feed = Discover.await(() -> {
            List<DynamicInfoDB> items = new ArrayList<>();
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                if (list.getAdapter().getItem(i) instanceof DynamicInfoDB) {
                    items.add((DynamicInfoDB) list.getAdapter().getItem(i));
                }
            }
            return items.size() == 3 ? items : null;
        });
        assertEquals("Red walls", feed.get(0).getContent());
        assertTrue(feed.get(0).isHot());
        assertEquals("Deep river", feed.get(1).getContent());
        assertEquals("Red walls", feed.get(2).getContent());
    }
}
