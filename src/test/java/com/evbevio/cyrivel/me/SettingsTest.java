package com.evbevio.cyrivel.me;

import static com.evbevio.cyrivel.me.ProfileTest.next;
import static com.evbevio.cyrivel.me.ProfileTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.TestUsers;
import com.evbevio.cyrivel.activity.page5.mine.AboutActivity;
import com.evbevio.cyrivel.activity.page5.mine.setting.ClearActivity;
import com.evbevio.cyrivel.activity.page5.mine.setting.FeedBackActivity;
import com.evbevio.cyrivel.activity.page5.mine.setting.NoDisturbingActivity;
import com.evbevio.cyrivel.activity.page5.mine.setting.SettingActivity;
import com.evbevio.cyrivel.activity.page5.mine.setting.ShieldChatActivity;
import com.evbevio.cyrivel.activity.page5.mine.setting.blacklist.BlackListManageActivity;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.model.ShieldChatDB;
import com.evbevio.cyrivel.util.FileAccessUtils;
import com.evbevio.cyrivel.view.dialog.UpdateVersionDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/**
 * Job 53: the settings screen's black list shows whom the user blocked, its no-disturb and shielded-chat lists
 * only those kinds, and feedback reaches the server;
 * job 59: the clicks on its rows reach the server's statistics. Job 53 goes on to clearing the cache
 * and to About with its manual version check.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Test
    public void blackListAndFeedback() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        TestUsers.signIn(context, "13500000012", "Bo");
        String bo = UserConfig.getInstance().getUserId();
        TestUsers.signIn(context, "13500000011", "Ann");
        String token = UserConfig.getInstance().getToken();
        TestUsers.post("byBlockOfUser/insertBlackUser", "otherUserId=" + bo, token);

        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        ProfileTest.settle(10);
        TestUsers.tap(settings.findViewById(R.id.rl_blacklist));
        BlackListManageActivity blackList = next(settings, BlackListManageActivity.class);
        final ListView list = blackList.findViewById(R.id.messageboard_praise_listview);
        // its load-more footer counts among the rows before the list answers
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getFooterViewsCount());
        assertEquals("Bo", ((ShieldChatDB) list.getAdapter().getItem(0)).getNickName());
        assertEquals(View.GONE, blackList.findViewById(R.id.tv_empt).getVisibility());
        // the no-disturb list and the shielded chats: none kept, though Bo is on the black list
        settings.findViewById(R.id.rl_no_disturbing).performClick();
        final NoDisturbingActivity noDisturb = next(settings, NoDisturbingActivity.class);
        waitUntil(() -> noDisturb.findViewById(R.id.messageboard_praise_listview).getVisibility() == View.GONE);
        assertEquals("暂无被屏蔽的人", ((TextView) noDisturb.findViewById(R.id.tv_empt)).getText().toString());
        settings.findViewById(R.id.rl_no_chat).performClick();
        final ShieldChatActivity shielded = next(settings, ShieldChatActivity.class);
        waitUntil(() -> shielded.findViewById(R.id.messageboard_praise_listview).getVisibility() == View.GONE);
        assertEquals(View.GONE, shielded.findViewById(R.id.messageboard_praise_listview).getVisibility());

        TestUsers.tap(settings.findViewById(R.id.rl_feedback));
        final FeedBackActivity feedback = next(settings, FeedBackActivity.class);
        ((EditText) feedback.findViewById(R.id.question)).setText("The map is slow");
        ((EditText) feedback.findViewById(R.id.contact)).setText("ann@example.org");
        feedback.findViewById(R.id.btn_send).performClick();
        waitUntil(feedback::isFinishing);
        assertTrue(feedback.isFinishing());
        JSONArray stored = TestUsers.post("AdivceFeedback/queryAdivceFeedbackByUserId", "", token).getJSONArray("result");
        assertEquals("The map is slow", stored.getJSONObject(0).getString("feedbackContent"));
        JSONArray clicks = TestUsers.post("v2/report/queryClickByUserId", "", token).getJSONArray("result");
        java.util.Set<String> codes = new java.util.HashSet<>();
        for (int i = 0; i < clicks.size(); i++) {
            codes.add(clicks.getJSONObject(i).getString("eventCode"));
        }
        assertTrue(codes.containsAll(java.util.Arrays.asList("12.6.2", "12.6.6")));

        // cloud album backup offers Wi-Fi only and mobile data with Wi-Fi; the second is kept
        TestUsers.tap(settings.findViewById(R.id.rl_cloud_album_sync_setting));
        // an untitled menu: no title shows
        assertFalse(ShadowDialog.getLatestDialog().findViewById(R.id.title).isShown());
        for (View v : ShadowDialog.getLatestDialog().getWindow().getDecorView().getTouchables()) {
            if (v instanceof TextView && "Mobile data and Wi-Fi".contentEquals(((TextView) v).getText())) {
                TestUsers.tap(v);
            }
        }
        assertEquals(1, settings.getSharedPreferences("cyrivel" + UserConfig.getInstance().getUserId(),
                Context.MODE_PRIVATE).getInt("SP_KEY_CLOUD_ALBUM_SYNC_TYPE", 0));

        // clearing the cache of pictures and videos, confirmed in its dialog
        new File(FileAccessUtils.getAPPPath()).mkdirs();
        File cached = new File(settings.getCacheDir(), "picture.jpg");
        assertTrue(cached.createNewFile());
        TestUsers.tap(settings.findViewById(R.id.rl_clean));
        ClearActivity clear = next(settings, ClearActivity.class);
        TestUsers.tap(clear.findViewById(R.id.clean_pic));
        for (View v : ShadowDialog.getLatestDialog().getWindow().getDecorView().getTouchables()) {
            if (v instanceof TextView && "确定".contentEquals(((TextView) v).getText())) {
                v.performClick();
            }
        }
        waitUntil(() -> "清理成功".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(cached.exists());
        assertEquals("清理成功", ShadowToast.getTextOfLatestToast());

        // About, and its manual version check, which answers with the newest release or "up to date"
        TestUsers.tap(settings.findViewById(R.id.about_app));
        AboutActivity about = next(settings, AboutActivity.class);
        TestUsers.tap(about.findViewById(R.id.rl_check_version));
        String upToDate = about.getString(R.string.check_is_newest);
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof UpdateVersionDialog
                || upToDate.equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(ShadowDialog.getLatestDialog() instanceof UpdateVersionDialog
                || upToDate.equals(ShadowToast.getTextOfLatestToast()));
    }
}
