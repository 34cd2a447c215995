package com.evbevio.cyrivel.together;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.TestUsers;
import com.evbevio.cyrivel.activity.main.MainActivity;
import com.evbevio.cyrivel.activity.page1.together.TogetherManageActivity;
import com.evbevio.cyrivel.activity.page1.together.TogetherManageDetailActivity;
import com.evbevio.cyrivel.activity.page1.together.TogetherMineActivity;
import com.evbevio.cyrivel.activity.page1.together.TogetherWantedActivity;
import com.evbevio.cyrivel.config.UserConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 8 (the Together tab's messages and my plans): my posts' applicants and their messages,
 * grouped under my post; replying; who wants to go with me; ending my post, then deleting it.
 */
@RunWith(RobolectricTestRunner.class)
public class TogetherManageTest {

    @Before
    public void allowTaps() throws Exception {
        TogetherListTest.allowTaps();
    }

    @Test
    public void applicantsMessageShowsUnderMyPost() throws Exception {
        String ann = TestUsers.signIn(RuntimeEnvironment.getApplication(), "13100000051", "Ann51");
        String annPost = TestUsers.post(TogetherListTest.POST, TogetherListTest.TRIP, UserConfig.getInstance().getToken())
                .getString("result");
        TestUsers.signIn(RuntimeEnvironment.getApplication(), "13100000052", "Bob52");
        String bobToken = UserConfig.getInstance().getToken();
        String bobPost = TestUsers.post(TogetherListTest.POST, TogetherListTest.TRIP, bobToken).getString("result");
        TestUsers.post("v2/aboutwithv2/insertAboutWithLeave", "aboutWithId=" + annPost + "&otherId=" + ann
                + "&userAboutWithId=" + bobPost + "&content=" + java.net.URLEncoder.encode("一起去北京吗", "UTF-8"), bobToken);
        TestUsers.signIn(RuntimeEnvironment.getApplication(), "13100000051", "Ann51");

        Intent intent = TogetherHost.tapMenu(TogetherHost.open(), R.id.msg);
        assertEquals(TogetherManageActivity.class.getName(), intent.getComponent().getClassName());
        Activity manage = Robolectric.buildActivity(TogetherManageActivity.class, intent).setup().get();
        RecyclerView list = (RecyclerView) manage.findViewById(R.id.rv_together_manage);
        for (int i = 0; i < 50 && list.getAdapter().getItemCount() < 2; i++) {
            TogetherListTest.idle(100);
        }
        // the list has the screen's room, not half of it
        View screen = manage.getWindow().getDecorView();
        screen.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 480, 800);
        assertTrue(list.getHeight() > 600);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        String shown = TogetherListTest.textOf(list);
        assertTrue(shown, shown.contains("北京 2030-05-01"));
        assertTrue(shown, shown.contains("一起去北京吗"));
        assertTrue(shown, shown.contains("Bob52"));
        // the header row shows its title only, the applicant's row no header title
        assertEquals("北京 2030-05-01\n", TogetherListTest.textOf(list.getChildAt(0)));
        assertFalse(shown, shown.contains("Together manage head"));
        assertEquals(12, list.getChildAt(1).findViewById(R.id.iv_together_manage_gender).getHeight());   // its 12x12 sex mark

        list.getChildAt(1).performClick();
        Intent detail = shadowOf(manage).getNextStartedActivity();
        assertNotNull(detail);
        assertEquals(TogetherManageDetailActivity.class.getName(), detail.getComponent().getClassName());

        // the applicant's page: the messages so far, and Ann's reply goes back to Bob
        Activity talk = Robolectric.buildActivity(TogetherManageDetailActivity.class, detail).setup().get();
        RecyclerView messages = (RecyclerView) talk.findViewById(R.id.rv_leave_message_list);
        for (int i = 0; i < 50 && messages.getAdapter().getItemCount() < 1; i++) {
            TogetherListTest.idle(100);
        }
        assertEquals(1, messages.getAdapter().getItemCount());
        talk.findViewById(R.id.tv_return_message).performClick();
        Dialog reply = ShadowDialog.getLatestDialog();
        ((EditText) reply.findViewById(R.id.et_content)).setText("好呀");
        reply.findViewById(R.id.confirm_btn).performClick();
        for (int i = 0; i < 50 && messages.getAdapter().getItemCount() < 2; i++) {
            TogetherListTest.idle(100);
        }
        JSONObject toBob = TestUsers.post("v2/aboutwithv2/queryAboutwithComment", "aboutWithId=" + bobPost
                + "&otherUserId=" + ann + "&size=5&userAboutWithId=" + annPost, bobToken).getJSONObject("result");
        assertEquals("好呀", toBob.getJSONArray("commentVOs").getJSONObject(1).getString("content"));
    }

    @Test
    public void interruptingMyOngoingPostEndsItThenDeletingRemovesIt() throws Exception {
        String ann = TestUsers.signIn(RuntimeEnvironment.getApplication(), "13100000053", "Ann53");
        String token = UserConfig.getInstance().getToken();
        TestUsers.post(TogetherListTest.POST, TogetherListTest.TRIP, token);

        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        TogetherMineActivity.actionStart(from, ann);
        Activity mine = Robolectric.buildActivity(TogetherMineActivity.class, shadowOf(from).getNextStartedActivity())
                .setup().get();
        RecyclerView list = (RecyclerView) mine.findViewById(R.id.rv_about_with);
        for (int i = 0; i < 50 && list.getAdapter().getItemCount() < 1; i++) {
            TogetherListTest.idle(100);
        }
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        list.getChildAt(0).findViewById(R.id.iv_del).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn).performClick();
        TogetherListTest.idle(2000);

        assertNull(TestUsers.post("v2/aboutwithv2/queryAboutWithHome", "userId=" + ann, token).get("result"));
        assertEquals("终止约伴成功", ShadowToast.getTextOfLatestToast());

        // the ended post's same button now deletes it
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        list.getChildAt(0).findViewById(R.id.iv_del).performClick();
        TogetherListTest.allowTaps();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn).performClick();
        TogetherListTest.idle(2000);

        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        JSONObject posts = TestUsers.post("v2/aboutwithv2/myAboutwithDetail", "userId=" + ann, token)
                .getJSONObject("result");
        assertTrue(posts.getJSONArray("historyAboutWithVO").isEmpty());
    }

    @Test
    public void whoWantsToGoIsListedFromMyOngoingPost() throws Exception {
        String ann = TestUsers.signIn(RuntimeEnvironment.getApplication(), "13100001011", "Ann1011");
        String annPost = TestUsers.post(TogetherListTest.POST, TogetherListTest.TRIP, UserConfig.getInstance().getToken())
                .getString("result");
        TestUsers.signIn(RuntimeEnvironment.getApplication(), "13100001012", "Bob1012");
        String bobToken = UserConfig.getInstance().getToken();
        String bobPost = TestUsers.post(TogetherListTest.POST, TogetherListTest.TRIP, bobToken).getString("result");
        TestUsers.post("v2/aboutwithv2/love", "aboutWithId=" + annPost + "&otherUserId=" + ann
                + "&userAboutWithId=" + bobPost + "&content=" + java.net.URLEncoder.encode("带上我", "UTF-8"), bobToken);
        TestUsers.signIn(RuntimeEnvironment.getApplication(), "13100001011", "Ann1011");

        // the tab's "my plans" row
        MainActivity main = TogetherHost.open();
        TestUsers.allowTaps();
        TogetherHost.list(main).getView().findViewById(R.id.layout_info).performClick();
        Intent plans = shadowOf(main).getNextStartedActivity();
        assertEquals(TogetherMineActivity.class.getName(), plans.getComponent().getClassName());
        Activity mine = Robolectric.buildActivity(TogetherMineActivity.class, plans).setup().get();
        RecyclerView posts = (RecyclerView) mine.findViewById(R.id.rv_about_with);
        for (int i = 0; i < 50 && posts.getAdapter().getItemCount() < 1; i++) {
            TogetherListTest.idle(100);
        }
        posts.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        posts.layout(0, 0, 480, 800);
        posts.getChildAt(0).findViewById(R.id.ll_count).performClick();
        Intent wanted = shadowOf(mine).getNextStartedActivity();
        assertEquals(TogetherWantedActivity.class.getName(), wanted.getComponent().getClassName());

        Activity list = Robolectric.buildActivity(TogetherWantedActivity.class, wanted).setup().get();
        RecyclerView people = (RecyclerView) list.findViewById(R.id.rv_together_wanted);
        for (int i = 0; i < 50 && people.getAdapter().getItemCount() < 1; i++) {
            TogetherListTest.idle(100);
        }
        people.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        people.layout(0, 0, 480, 800);
        String shown = TogetherListTest.textOf(people);
        assertTrue(shown, shown.contains("Bob1012"));
        assertTrue(shown, shown.contains("带上我"));
        assertTrue(shown, shown.contains("TA喜欢了我的行程"));
    }
}
