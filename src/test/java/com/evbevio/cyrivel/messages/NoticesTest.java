package com.evbevio.cyrivel.messages;

import static com.evbevio.cyrivel.messages.ChatTest.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.TestUsers;
import com.evbevio.cyrivel.activity.main.ConversationFragment;
import com.evbevio.cyrivel.activity.page4.FollowFriendNoticeActivity;
import com.evbevio.cyrivel.activity.page4.NoticeMessageActivity;
import com.evbevio.cyrivel.activity.page4.conversation.ApplyManagerActivity;
import com.evbevio.cyrivel.activity.page4.conversation.NoticeConversationActivity;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.model.ConversationDb;
import com.evbevio.cyrivel.storage.ConversationManager;
import com.evbevio.cyrivel.storage.NoticeMessageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Job 41: a friend application arrives as an IM notice, is listed on the friend-application screen
 * and accepted there; the server then has the two as friends.
 */
@RunWith(RobolectricTestRunner.class)
public class NoticesTest {

    @Test
    public void friendApplicationListedAndAccepted() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String applicantId = TestUsers.signIn(app, "13400000401", "背包客阿杰");
        String applicantToken = UserConfig.getInstance().getToken();
        String meId = ChatTest.signInWithIm(app, ChatTest.ME, "小雨");
        String token = UserConfig.getInstance().getToken();
        TestUsers.post("v2/friend/applyFriend", "friendId=" + meId + "&userId=" + applicantId, applicantToken);
        final NoticeMessageManager notices = NoticeMessageManager.getInsance(app);
        await(() -> !notices.queryNotecesPageByType("180", 0).isEmpty()
                && applicantId.equals(notices.queryNotecesPageByType("180", 0).get(0).getUserId()));

        FollowFriendNoticeActivity screen = Robolectric.buildActivity(FollowFriendNoticeActivity.class).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.listview);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("背包客阿杰", ((TextView) row.findViewById(R.id.title)).getText().toString());
        row.findViewById(R.id.button).performClick();

        await(() -> TestUsers.post("friendRelation/queryIsOrNoFriendS", "friendId=" + applicantId, token)
                .getJSONObject("result").getIntValue("isFriendRelation") == 1);
    }

    /**
     * Job 41's activity applications: an application to my invite arrives as an IM notice, which
     * the Messages tab gathers under its notices row; the notices screen lists it by kind, and
     * the application screen opened from there shows the applicant, whom I invite; the server then
     * holds the application as accepted.
     */
    @Test
    public void activityApplicationNoticedListedAndAccepted() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String applicantId = TestUsers.signIn(app, "13400001201", "露营新手");
        String applicantToken = UserConfig.getInstance().getToken();
        ChatTest.signInWithIm(app, ChatTest.ME, "小雨");
        final String token = UserConfig.getInstance().getToken();
        String inviteId = TestUsers.post("activity/insertActivity", "topic=周末露营&beginTime=2030-05-01+08:00"
                + "&address=西湖&description=自带帐篷", token).getJSONObject("result").getString("id");
        TestUsers.post("applyActivity/applyJoinActivity", "activityId=" + inviteId + "&applyUserId=" + applicantId, applicantToken);

        FragmentActivity main = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        main.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, ConversationFragment.newInstance()).commitNow();
        final ListView tab = (ListView) main.findViewById(R.id.conversation_list);
        await(() -> StrangerChatTest.rowWith(tab, ConversationManager.CONVERSATION_TYPE_SYS_NOTICE) >= 0
                && ((ConversationDb) tab.getAdapter().getItem(StrangerChatTest.rowWith(tab, "10086"))).getCovContent()
                        .equals("邀约管理通知：报名了你的邀约：周末露营"));
        int row = StrangerChatTest.rowWith(tab, ConversationManager.CONVERSATION_TYPE_SYS_NOTICE);
        tab.performItemClick(tab.getAdapter().getView(row, null, tab), row, 0);
        NoticeConversationActivity notices = Robolectric.buildActivity(NoticeConversationActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        ListView kinds = (ListView) notices.findViewById(R.id.conversation_list);
        row = StrangerChatTest.rowWith(kinds, ConversationManager.CONVERSATION_TYPE_APPLY);
        kinds.performItemClick(kinds.getAdapter().getView(row, null, kinds), row, 0);
        Intent open = shadowOf(notices).getNextStartedActivity();
        assertEquals(ApplyManagerActivity.class.getName(), open.getComponent().getClassName());

        ApplyManagerActivity applications = Robolectric.buildActivity(ApplyManagerActivity.class, open).setup().get();
        final ListView list = (ListView) applications.findViewById(R.id.apply_manager_listview);
        await(() -> list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
        View item = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertEquals("露营新手", ((TextView) item.findViewById(R.id.apply_man_name)).getText().toString());
        item.findViewById(R.id.apply_more).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn).performClick();

        await(() -> "1".equals(TestUsers.post("applyActivity/queryApplyActivity", "activityId=" + inviteId, token)
                .getJSONArray("result").getJSONObject(0).getString("state")));
    }

    /**
     * Job 41's system notices: when an invite's creator lets me in, I am told by an IM notice,
     * which the notices screen lists under invite notices and the notice list of that kind shows.
     */
    @Test
    public void inviteAcceptanceListedAsSystemNotice() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestUsers.signIn(app, "13400001301", "徒步队长");
        String ownerToken = UserConfig.getInstance().getToken();
        String inviteId = TestUsers.post("activity/insertActivity", "topic=秋日徒步&beginTime=2030-10-01+07:00",
                ownerToken).getJSONObject("result").getString("id");
        String meId = ChatTest.signInWithIm(app, ChatTest.ME, "小雨");
        TestUsers.post("applyActivity/applyJoinActivity", "activityId=" + inviteId, UserConfig.getInstance().getToken());
        TestUsers.post("applyActivity/updateApplyActivityState", "activityId=" + inviteId + "&userId=" + meId + "&state=1",
                ownerToken);
        final NoticeMessageManager notices = NoticeMessageManager.getInsance(app);
        final ConversationManager conversations = ConversationManager.getInstance(app);
        await(() -> !notices.queryNotecesPageByType("31", 0).isEmpty() && conversations.queryNotificationConversation()
                .stream().anyMatch(c -> ConversationManager.CONVERSATION_TYPE_INVITE.equals(c.getConvId())));

        NoticeConversationActivity kinds = Robolectric.buildActivity(NoticeConversationActivity.class).setup().get();
        ListView rows = (ListView) kinds.findViewById(R.id.conversation_list);
        int row = StrangerChatTest.rowWith(rows, ConversationManager.CONVERSATION_TYPE_INVITE);
        rows.performItemClick(rows.getAdapter().getView(row, null, rows), row, 0);
        Intent open = shadowOf(kinds).getNextStartedActivity();
        assertEquals("邀约通知", open.getStringExtra(NoticeMessageActivity.INTENT_NOTICE_TITLE));

        NoticeMessageActivity list = Robolectric.buildActivity(NoticeMessageActivity.class, open).setup().get();
        ListView items = (ListView) list.findViewById(R.id.listview);
        View item = items.getAdapter().getView(items.getHeaderViewsCount(), null, items);
        assertEquals("徒步队长", ((TextView) item.findViewById(R.id.messageboard_comment_man_name)).getText().toString());
        assertEquals("邀请你参加：秋日徒步", ((TextView) item.findViewById(R.id.messageboard_content)).getText().toString());
    }
}
