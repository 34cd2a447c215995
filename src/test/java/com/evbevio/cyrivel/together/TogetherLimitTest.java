package com.evbevio.cyrivel.together;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.TestUsers;
import com.evbevio.cyrivel.activity.page1.together.TogetherUserDetailActivity;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.view.dialog.AboutWithSendDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The daily limit on leave messages: the send dialog shows what the server says is left; none left, only a tip. */
@RunWith(RobolectricTestRunner.class)
public class TogetherLimitTest {

    @Test
    public void leaveMessageDialogFollowsTheRemainingCount() throws Exception {
        String bob = TestUsers.signIn(RuntimeEnvironment.getApplication(), "13100000061", "Bob61");
        String bobPost = TestUsers.post(TogetherListTest.POST, TogetherListTest.TRIP, UserConfig.getInstance().getToken())
                .getString("result");
        TestUsers.signIn(RuntimeEnvironment.getApplication(), "13100000062", "Ann62");
        String token = UserConfig.getInstance().getToken();
        for (int i = 0; i < 3; i++) {
            TestUsers.post("v2/aboutwithv2/insertAboutWithLeave", "aboutWithId=" + bobPost + "&otherId=" + bob
                    + "&content=hi" + i, token);
        }

        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        TogetherUserDetailActivity.actionStart(from, Integer.parseInt(bobPost), bob, 0);
        Activity detail = Robolectric.buildActivity(TogetherUserDetailActivity.class, shadowOf(from).getNextStartedActivity())
                .setup().get();
        TogetherListTest.idle(1000);
        detail.findViewById(R.id.btnComment).performClick();
        TogetherListTest.idle(1500);
        TextView left = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_tip_limit);
        assertEquals(detail.getString(R.string.tip_about_with_limit_go_about_count, 2), left.getText().toString());
        ShadowDialog.getLatestDialog().dismiss();

        for (int i = 0; i < 2; i++) {
            TestUsers.post("v2/aboutwithv2/insertAboutWithLeave", "aboutWithId=" + bobPost + "&otherId=" + bob
                    + "&content=more" + i, token);
        }
        ShadowDialog.reset();
        Thread.sleep(1000); // the button takes one tap a second
        detail.findViewById(R.id.btnComment).performClick();
        TogetherListTest.idle(1500);
        assertEquals(detail.getString(R.string.tip_about_with_limit_msg), ShadowToast.getTextOfLatestToast());
        assertFalse("no send dialog", ShadowDialog.getLatestDialog() instanceof AboutWithSendDialog);
    }
}
