package com.evbevio.cyrivel.messages;

import static com.evbevio.cyrivel.messages.ChatTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.TestUsers;
import com.evbevio.cyrivel.activity.main.ConversationFragment;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.model.ConversationDb;
import com.evbevio.cyrivel.storage.ConversationManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Job 36's group and notice rows: two messages from a member of my group and a friend application
 * arrive through IM; the Messages tab shows the group's row with its name and 2 unread, and the
 * notices row with the application and one more unread.
 */
@RunWith(RobolectricTestRunner.class)
public class ConversationListTest {

    @Test
    @Config(qualifiers = "w480dp-h800dp")
    public void groupAndNoticeRowsCountUnread() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        int memberId = Integer.parseInt(TestUsers.signIn(app, "13400002201", "阿山"));
        String memberToken = UserConfig.getInstance().getToken();
        String applicantId = TestUsers.signIn(app, "13400002202", "旅人甲");
        String applicantToken = UserConfig.getInstance().getToken();
        String meId = ChatTest.signInWithIm(app, "13400002203", "海风");
        final int groupId = TestUsers.post("v2/fightgroups/insertFightGroups", "name=洱海骑行群",
                UserConfig.getInstance().getToken()).getJSONObject("result").getIntValue("groupId");
        TestUsers.post("v2/fightgroups/joinFightGroups", "groupId=" + groupId, memberToken);
        ImPeer member = new ImPeer(memberId, memberToken);
        try {
            assertEquals(0, member.sendToGroup(groupId, "明早八点集合"));
            assertEquals(0, member.sendToGroup(groupId, "带好头盔"));
        } finally {
            member.close();
        }
        // the notices row gathers every kind of notice; the application adds one to what it shows
        ConversationDb before = ConversationManager.getInstance(app)
                .queryConversationByConvId(ConversationManager.CONVERSATION_TYPE_SYS_NOTICE);
        final String notices = String.valueOf((before == null ? 0 : before.getUnreadCount()) + 1);
        TestUsers.post("v2/friend/applyFriend", "friendId=" + meId + "&userId=" + applicantId, applicantToken);

        FragmentActivity main = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        main.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, ConversationFragment.newInstance()).commitNow();
        final ListView tab = (ListView) main.findViewById(R.id.conversation_list);
        await(() -> unread(tab, groupRow(tab, groupId)).equals("2")
                && unread(tab, StrangerChatTest.rowWith(tab, ConversationManager.CONVERSATION_TYPE_SYS_NOTICE)).equals(notices));
        View group = tab.getAdapter().getView(groupRow(tab, groupId), null, tab);
        assertEquals("洱海骑行群", ((TextView) group.findViewById(R.id.name)).getText().toString());
        View noticeRow = tab.getAdapter().getView(StrangerChatTest.rowWith(tab, ConversationManager.CONVERSATION_TYPE_SYS_NOTICE),
                null, tab);
        assertTrue(((TextView) noticeRow.findViewById(R.id.content)).getText().toString().startsWith("好友申请："));
        // on a phone's screen the notices row and the group without a picture show their icon in an avatar's square
        tab.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        tab.layout(0, 0, 480, 800);
        for (int row : new int[] {groupRow(tab, groupId), StrangerChatTest.rowWith(tab, ConversationManager.CONVERSATION_TYPE_SYS_NOTICE)}) {
            View photo = tab.getChildAt(row - tab.getFirstVisiblePosition()).findViewById(R.id.photo);
            assertTrue(photo.getWidth() >= 40 && photo.getWidth() == photo.getHeight());
            await(() -> drawn(photo));
        }
    }

    /** Does the view draw something at its middle? */
    private static boolean drawn(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return Color.alpha(bitmap.getPixel(view.getWidth() / 2, view.getHeight() / 2)) > 0;
    }

    /** The position of group groupId's row in list, or -1. */
    private static int groupRow(ListView list, int groupId) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof ConversationDb && ((ConversationDb) item).getGroupId() == groupId) {
                return i;
            }
        }
        return -1;
    }

    /** The unread count row shows, "" when it shows none or there is no such row. */
    private static String unread(ListView list, int row) {
        if (row < 0) {
            return "";
        }
        TextView count = (TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.cov_num);
        return count.getVisibility() == View.VISIBLE ? count.getText().toString() : "";
    }
}
