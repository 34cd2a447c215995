package com.evbevio.cyrivel.travel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.alibaba.fastjson.JSONArray;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.TestUsers;
import com.evbevio.cyrivel.activity.page3.diary.DiaryCreateSuccessActivity;
import com.evbevio.cyrivel.activity.page3.diary.DiaryNewStoryActivity;
import com.evbevio.cyrivel.config.UserConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 27: write a diary story from the Travel tab's story button. */
@RunWith(RobolectricTestRunner.class)
public class DiaryStoryTest {

    @Test
    public void storyIsPostedAndSuccessScreenOpens() throws Exception {
        String uid = TestUsers.signIn(RuntimeEnvironment.getApplication(), "13300000271", "story");
        Intent intent = Screens.startedBy(host -> DiaryNewStoryActivity.actionStart(host, false, null, -1));
        DiaryNewStoryActivity story = Screens.open(DiaryNewStoryActivity.class, intent);
        RecyclerView list = story.findViewById(R.id.recyclerView);
        Screens.waitUntil("the editor rows", () -> list.getChildCount() >= 2);
        ((EditText) list.getChildAt(0).findViewById(R.id.article_title)).setText("West Lake");
        ((EditText) list.getChildAt(1).findViewById(R.id.content)).setText(
                "A long walk around the lake at dawn, tea in the hills and boats after lunch.");

        Screens.click(story.findViewById(R.id.tv_finished));

        Intent success = Screens.nextStarted(story);
        assertEquals(DiaryCreateSuccessActivity.class.getName(), success.getComponent().getClassName());
        JSONArray mine = TestUsers.post("v2/travels/travelsListTime", "userId=" + uid,
                UserConfig.getInstance().getToken()).getJSONArray("result");
        assertEquals(1, mine.size());
        assertEquals("West Lake", mine.getJSONObject(0).getString("title"));
        assertTrue(mine.getJSONObject(0).getString("content").contains("tea in the hills"));
    }
}
