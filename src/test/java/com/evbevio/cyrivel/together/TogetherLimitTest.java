package com.evbevio.cyrivel.together;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.TestUsers;
import com.evbevio.cyrivel.activity.main.together.list.ChainData;
import com.evbevio.cyrivel.activity.page1.together.TogetherUserDetailActivity;
import com.evbevio.cyrivel.activity.page1.together.detail.TogetherCardActivity;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.view.dialog.AboutWithSendDialog;
import com.evbevio.repo.bean.TogetherBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The daily limits: the leave-message dialog shows what the server says is left, none left only a
 * tip; a love past the limit is refused by the server and its message (the envelope's code and
 * text through the Retrofit layer) reaches the card screen.
 */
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

    @Test
    public void loveBeyondTheDailyCountShowsTheServersRefusal() throws Exception {
        String[] others = new String[6];
        String lastPost = null;
        for (int i = 0; i < others.length; i++) {
            others[i] = TestUsers.signIn(RuntimeEnvironment.getApplication(), "1310000103" + i, "Zed103" + i);
            lastPost = TestUsers.post(TogetherListTest.POST, TogetherListTest.TRIP, UserConfig.getInstance().getToken())
                    .getString("result");
        }
        TestUsers.signIn(RuntimeEnvironment.getApplication(), "13100001039", "Amy1039");
        for (int i = 0; i < 5; i++) {
            TestUsers.post("v2/aboutwithv2/love", "otherUserId=" + others[i], UserConfig.getInstance().getToken());
        }

        // the card of the sixth traveller's post, as the list opens it
        TogetherBean post = new TogetherBean();
        post.setId(Integer.parseInt(lastPost));
        post.setUserId(Integer.parseInt(others[5]));
        ChainData chain = new ChainData();
        chain.data.add(post);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TogetherCardActivity.class).putExtra("chainData", chain);
        Activity card = Robolectric.buildActivity(TogetherCardActivity.class, intent).setup().get();
        card.findViewById(R.id.btn_together_love).performClick();
        TogetherListTest.idle(1500);

        assertEquals("今天的次数已用完", ShadowToast.getTextOfLatestToast());
        assertTrue("the love can be asked again", card.findViewById(R.id.btn_together_love).isEnabled());
    }
}
