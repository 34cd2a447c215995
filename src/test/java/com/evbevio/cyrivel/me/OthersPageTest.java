package com.evbevio.cyrivel.me;

import static com.evbevio.cyrivel.me.ProfileTest.next;
import static com.evbevio.cyrivel.me.ProfileTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.TestUsers;
import com.evbevio.cyrivel.activity.page5.mine.homepage.HomePageActivity;
import com.evbevio.cyrivel.activity.page5.mine.myhomepage.MoreSettingActivity;
import com.evbevio.cyrivel.activity.page5.mine.updateinfo.EditInfoActivity;
import com.evbevio.cyrivel.activity.removed.friendsCircle.ReportActivity;
import com.evbevio.cyrivel.config.UserConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 43: on the page of a user one follows, a like is counted once a day, and the more-menu sets a remark name
 * and reports the user.
 */
@RunWith(RobolectricTestRunner.class)
public class OthersPageTest {

    @Test
    public void remarksAndReportsFollowedUser() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String leo = TestUsers.signIn(context, "13500002021", "Leo");
        TestUsers.signIn(context, "13500002022", "Nia");
        final String token = UserConfig.getInstance().getToken();
        TestUsers.post("friendRelation/insertFriendRelation", "friendId=" + leo, token);
        Intent intent = new Intent(context, HomePageActivity.class).putExtra(HomePageActivity.EXTRA_USER_ID, leo);
        HomePageActivity page = Robolectric.buildActivity(HomePageActivity.class, intent).setup().get();
        shown(page, "Leo");

        // a like of the page is counted once a day: kept on reopening, refused the second time
        TestUsers.allowTaps();
        page.findViewById(R.id.rl_item_homepage_header_view_super).performClick();
        TextView likes = page.findViewById(R.id.tv_item_homepage_header_view_super_num);
        waitUntil(() -> "1".contentEquals(likes.getText()));
        HomePageActivity again = Robolectric.buildActivity(HomePageActivity.class, intent).setup().get();
        shown(again, "Leo");
        TextView likesAgain = again.findViewById(R.id.tv_item_homepage_header_view_super_num);
        assertEquals("1", likesAgain.getText().toString());
        TestUsers.allowTaps();
        again.findViewById(R.id.rl_item_homepage_header_view_super).performClick();
        waitUntil(() -> ShadowToast.showedToast(context.getString(R.string.a_day_like_once)));
        assertEquals("1", likesAgain.getText().toString());

        TestUsers.allowTaps();
        page.findViewById(R.id.ib_activity_home_page_topbar_edit).performClick();
        MoreSettingActivity more = next(page, MoreSettingActivity.class);
        more.findViewById(R.id.setmarker).performClick();
        Intent remarkIntent = shadowOf(more).peekNextStartedActivity();
        EditInfoActivity edit = next(more, EditInfoActivity.class);
        ((EditText) edit.findViewById(R.id.single_line_et)).setText("Leon");
        edit.findViewById(R.id.title_next).performClick();
        waitUntil(edit::isFinishing);
        shadowOf(more).receiveResult(remarkIntent, Activity.RESULT_OK, shadowOf(edit).getResultIntent());
        assertEquals("Leon", ((TextView) more.findViewById(R.id.marker_name)).getText().toString());
        assertEquals("Leon", TestUsers.post("v2/userInfo/queryUserInfoDetail", "userId=" + leo, token)
                .getJSONObject("result").getString("nickNameRemark"));

        TestUsers.allowTaps();
        more.findViewById(R.id.report).performClick();
        ReportActivity report = next(more, ReportActivity.class);
        report.findViewById(R.id.cb0).performClick();
        ((EditText) report.findViewById(R.id.etother)).setText("Spam links");
        report.findViewById(R.id.btn_report).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn).performClick();
        waitUntil(() -> ShadowToast.showedToast("举报成功!"));

        JSONArray reports = TestUsers.post("userInfo/queryReportUserByOtherUserId", "otherUserId=" + leo, token)
                .getJSONArray("result");
        assertEquals(1, reports.size());
        assertEquals("1", reports.getJSONObject(0).getString("reportType"));
        assertEquals("Spam links", reports.getJSONObject(0).getString("reportContent"));
    }

    @Test
    public void opensMeetTogetherPageWithoutDetail() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String leo = TestUsers.signIn(context, "13500002023", "Leo");
        TestUsers.signIn(context, "13500002024", "Nia");
        Intent intent = new Intent(context, HomePageActivity.class).putExtra(HomePageActivity.EXTRA_USER_ID, leo)
                .putExtra(HomePageActivity.EXTRA_IS_FROM_MEET_TOGETHER, true);
        HomePageActivity page = Robolectric.buildActivity(HomePageActivity.class, intent).setup().get();
        shown(page, "Leo");
        assertEquals(View.VISIBLE, page.findViewById(R.id.rl_about_with_do_with).getVisibility());
    }

    /** Waits for the page's answer, as a user sees it: the header names the user in place of the layout's labels. */
    private static void shown(HomePageActivity page, String name) throws InterruptedException {
        TextView header = page.findViewById(R.id.etv_item_homepage_header_view_name);
        waitUntil(() -> name.contentEquals(header.getText()));
    }
}
