package com.evbevio.cyrivel.messages;

import static com.evbevio.cyrivel.messages.ChatTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.TestUsers;
import com.evbevio.cyrivel.activity.page4.ChatActivity;
import com.evbevio.cyrivel.activity.page4.GroupChatActivity;
import com.evbevio.cyrivel.activity.page4.ShareSelectFriendActivity;
import com.evbevio.cyrivel.activity.page4.ShareSelectFriendFragment;
import com.evbevio.cyrivel.activity.page4.groupbook.GroupBookAlertEditActivity;
import com.evbevio.cyrivel.activity.page4.groupbook.GroupBookMemberActivity;
import com.evbevio.cyrivel.activity.page4.groupbook.GroupBookNameEditActivity;
import com.evbevio.cyrivel.activity.page4.groupbook.GroupBookSettingActivity;
import com.evbevio.cyrivel.activity.page4.groupbook.GroupInviteWebActivity;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.model.GroupItemShare;
import com.evbevio.cyrivel.model.TShareData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * Job 39, the group's settings: from its chat the owner opens them, renames the group, publishes a
 * notice, sees the members, invites a friend picked from the friends list (the invite in the chat opens
 * the group's join page with its parameters), turns do-not-disturb on and quits; the server then holds
 * each change.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupSettingsTest {

    @Before
    public void allowTaps() throws Exception {
        TestUsers.allowTaps();
    }

    @Test
    public void ownerRenamesPublishesNoticeSeesMembersMutesAndQuits() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String memberToken = signIn(app, "13400001002", "阿木");
        String member = UserConfig.getInstance().getUserId();
        final String token = signIn(app, "13400001001", "领队老陈");
        TestUsers.post("friendRelation/insertFriendRelation", "friendId=" + member, token);
        TestUsers.post("friendRelation/insertFriendRelation", "friendId=" + UserConfig.getInstance().getUserId(), memberToken);
        final int groupId = TestUsers.post("v2/fightgroups/insertFightGroups", "name=川藏线小队", token)
                .getJSONObject("result").getIntValue("groupId");
        TestUsers.post("v2/fightgroups/joinFightGroups", "groupId=" + groupId, memberToken);

        Intent intent = new Intent(app, GroupChatActivity.class).putExtra(GroupChatActivity.EXTRA_GROUP_ID, groupId);
        GroupChatActivity chat = Robolectric.buildActivity(GroupChatActivity.class, intent).setup().get();
        final TextView title = (TextView) chat.findViewById(R.id.title);
        await(() -> title.getText().toString().equals("川藏线小队(2)"));
        chat.findViewById(R.id.iv_setting).performClick();
        final GroupBookSettingActivity settings = Robolectric.buildActivity(GroupBookSettingActivity.class,
                shadowOf(chat).getNextStartedActivity()).setup().get();
        await(() -> settings.findViewById(R.id.riv_group_member_1).getVisibility() == View.VISIBLE);
        assertEquals("2人", text(settings, R.id.tv_group_member_count));

        // name
        ShadowActivity.IntentForResult edit = tap(settings, R.id.rl_group_name);
        GroupBookNameEditActivity name = Robolectric.buildActivity(GroupBookNameEditActivity.class, edit.intent).setup().get();
        ((EditText) name.findViewById(R.id.et_name)).setText("川藏线自驾队");
        name.findViewById(R.id.title_next).performClick();
        returnResult(name, settings, edit);
        assertEquals("川藏线自驾队", text(settings, R.id.tv_group_name));
        assertEquals("川藏线自驾队", info(groupId, token).getString("name"));

        // notice, confirmed in its dialog
        edit = tap(settings, R.id.rl_group_alert);
        GroupBookAlertEditActivity notice = Robolectric.buildActivity(GroupBookAlertEditActivity.class, edit.intent).setup().get();
        ((EditText) notice.findViewById(R.id.et_edit)).setText("明早八点集合");
        TestUsers.allowTaps();
        notice.findViewById(R.id.tv_sure).performClick();
        TestUsers.allowTaps();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_second).performClick();
        returnResult(notice, settings, edit);
        assertEquals("明早八点集合", text(settings, R.id.tv_group_alert));
        assertEquals("今天还剩2次", text(settings, R.id.tv_group_alert_num));

        // members, each with the server's travel line
        tap(settings, R.id.rl_group_member);
        GroupBookMemberActivity members = Robolectric.buildActivity(GroupBookMemberActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        final RecyclerView rows = (RecyclerView) members.findViewById(R.id.rv_group_member);
        await(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 3); // header + 2

        // an invite to a friend, picked from the friends list and confirmed in its preview
        TestUsers.allowTaps();
        settings.findViewById(R.id.tv_group_member_add).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_friend).performClick();
        ShareSelectFriendActivity picker = Robolectric.buildActivity(ShareSelectFriendActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        RecyclerView friends = null;
        for (Fragment f : picker.getSupportFragmentManager().getFragments()) {
            friends = f instanceof ShareSelectFriendFragment ? (RecyclerView) f.getView().findViewById(R.id.rv_select_friend) : friends;
        }
        final RecyclerView list = friends;
        await(() -> list.getAdapter().getItemCount() > 1 && list.findViewHolderForAdapterPosition(1) != null);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Dialog preview = ShadowDialog.getLatestDialog();
        assertEquals("阿木", ((TextView) preview.findViewById(R.id.text_name)).getText().toString());
        preview.findViewById(R.id.button_ok).performClick();
        Intent invite = shadowOf(picker).getNextStartedActivity();
        assertEquals(member, invite.getStringExtra("friendjid"));
        assertTrue(((TShareData<?>) invite.getSerializableExtra("data")).getItem() instanceof GroupItemShare);
        // the invite, sent in the chat, opens the group's join page with its parameters
        ChatActivity sent = Robolectric.buildActivity(ChatActivity.class, invite).setup().get();
        final ListView messages = (ListView) sent.findViewById(R.id.chat_listview);
        await(() -> messages.getAdapter().getCount() > 0);
        View row = messages.getAdapter().getView(messages.getAdapter().getCount() - 1, null, messages);
        row.findViewById(R.id.notice_container).performClick();
        GroupInviteWebActivity join = Robolectric.buildActivity(GroupInviteWebActivity.class,
                shadowOf(sent).getNextStartedActivity()).setup().get();
        final WebView page = (WebView) join.findViewById(R.id.webView);
        await(() -> shadowOf(page).getLastLoadedUrl() != null);
        Uri url = Uri.parse(shadowOf(page).getLastLoadedUrl());
        assertEquals(String.valueOf(groupId), url.getQueryParameter("groupId"));
        assertEquals("领队老陈", url.getQueryParameter("nickName"));

        // do-not-disturb
        TestUsers.allowTaps();
        settings.findViewById(R.id.rl_message_lock).performClick();
        await(() -> info(groupId, token).getIntValue("settDisturb") == 1);

        // quit, confirmed in the bottom menu, its question above the answers
        TestUsers.allowTaps();
        settings.findViewById(R.id.tv_group_quit).performClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        View sheet = menu.getWindow().getDecorView();
        sheet.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        sheet.layout(0, 0, 480, 400);
        RecyclerView options = (RecyclerView) menu.findViewById(R.id.rv_dialog_cloud_album_menu);
        View question = menu.findViewById(R.id.titleContainer);
        assertTrue(menu.findViewById(R.id.title).isShown() && question.getBottom() <= options.getTop());
        options.getChildAt(0).findViewById(R.id.tv_adapter_bottom_menu_list).performClick();
        await(settings::isFinishing);
        assertTrue(shadowOf(settings).getResultIntent().getBooleanExtra(GroupBookSettingActivity.EXTRA_QUIT, false));
        assertEquals(1, info(groupId, token).getIntValue("peopleNum"));
    }

    private static String signIn(Application app, String phone, String name) throws Exception {
        TestUsers.signIn(app, phone, name);
        return UserConfig.getInstance().getToken();
    }

    /** Taps a bound row of the settings screen and returns the screen it opens for a result. */
    private static ShadowActivity.IntentForResult tap(Activity settings, int id) throws Exception {
        TestUsers.allowTaps();
        settings.findViewById(id).performClick();
        return shadowOf(settings).getNextStartedActivityForResult();
    }

    /** Waits until the edit screen finished after the server's answer and hands its result back. */
    private static void returnResult(final Activity editor, Activity settings, ShadowActivity.IntentForResult request)
            throws Exception {
        await(editor::isFinishing);
        shadowOf(settings).receiveResult(request.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static JSONObject info(int groupId, String token) throws Exception {
        return TestUsers.post("v2/fightgroups/queryFightGroupsInfo", "groupId=" + groupId, token).getJSONObject("result");
    }
}
