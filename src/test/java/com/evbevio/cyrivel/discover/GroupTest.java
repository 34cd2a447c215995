package com.evbevio.cyrivel.discover;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.evbevio.cyrivel.ApplicationLike;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.TestUsers;
import com.evbevio.cyrivel.activity.page2.groupbook.GroupClassifyActivity;
import com.evbevio.cyrivel.activity.page2.groupbook.GroupListActivity;
import com.evbevio.cyrivel.activity.page2.groupbook.GroupMineActivity;
import com.evbevio.cyrivel.activity.page2.groupbook.NewAddGroupActivity;
import com.evbevio.cyrivel.activity.page4.GroupChatActivity;
import com.evbevio.cyrivel.config.UserConfig;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Job 13: group tours: the newest list, join a group (its chat opens), my groups (with the day joined), quit; create one, see it classified. */
@RunWith(RobolectricTestRunner.class)
public class GroupTest {

    @Test
    public void joinFromListThenQuitFromMyGroups() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        TestUsers.signIn(context, "13200000031", "Cat");
        long groupId = TestUsers.post("v2/fightgroups/insertFightGroups", "name=Hikers31&type=1&postCode=110000",
                UserConfig.getInstance().getToken()).getJSONObject("result").getLongValue("groupId");
        TestUsers.signIn(context, "13200000032", "Dan");
        String token = UserConfig.getInstance().getToken();
        ApplicationLike.currentCountry = "CN";

        FragmentActivity list = Robolectric.buildActivity(GroupListActivity.class).setup().get();
        RecyclerView newest = (RecyclerView) list.getSupportFragmentManager().getFragments().get(0).getView()
                .findViewById(R.id.rv_group_list);
        View row = Discover.await(() -> rowNamed(newest, "Hikers31"));
        assertEquals("加入", ((TextView) row.findViewById(R.id.tv_group_join)).getText().toString());
        row.performClick();
        Intent chat = Discover.await(() -> shadowOf(list).getNextStartedActivity());
        assertEquals(GroupChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(0, info(groupId, token).getIntValue("isJoin"));

        Activity mine = Robolectric.buildActivity(GroupMineActivity.class).setup().get();
        RecyclerView groups = (RecyclerView) mine.findViewById(R.id.rv_mine);
        View joined = Discover.await(() -> rowNamed(groups, "Hikers31"));
        // the day Dan joined it
        assertEquals(new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault()).format(new Date()) + "加入",
                ((TextView) joined.findViewById(R.id.tv_join_time)).getText().toString());
        joined.findViewById(R.id.tv_del).performClick();
        Discover.idle(300);
        RecyclerView menu = (RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.rv_dialog_cloud_album_menu);
        Discover.await(() -> Discover.laidOut(menu).getChildAt(0)).findViewById(R.id.tv_adapter_bottom_menu_list).performClick();
        Discover.await(() -> info(groupId, token).getIntValue("isJoin") == 1 ? "" : null);
    }

    @Test
    public void createThenSeeItInItsClass() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        TestUsers.signIn(context, "13700001021", "Lu");
        String token = UserConfig.getInstance().getToken();
        ApplicationLike.currentCountry = "CN";

        FragmentActivity list = Robolectric.buildActivity(GroupListActivity.class).setup().get();
        list.findViewById(R.id.fab_scroll_view).performClick();
        Intent pick = Discover.await(() -> shadowOf(list).getNextStartedActivity());
        assertEquals(NewAddGroupActivity.class.getName(), pick.getComponent().getClassName());
        Activity kinds = Robolectric.buildActivity(NewAddGroupActivity.class, pick).setup().get();
        TestUsers.allowTaps();
        kinds.findViewById(R.id.rl_choose_type_all_togerther).performClick();
        shadowOf(list).receiveResult(pick, shadowOf(kinds).getResultCode(), shadowOf(kinds).getResultIntent());
        android.app.Dialog publish = ShadowDialog.getLatestDialog();
        ((EditText) publish.findViewById(R.id.et_content)).setText("Dinner1021");
        TestUsers.allowTaps();
        publish.findViewById(R.id.iv_publish).performClick();
        JSONObject mine = Discover.await(() -> {
            for (Object g : TestUsers.post("v2/fightgroups/queryFightGroupsMyList", "", token).getJSONArray("result")) {
                if ("Dinner1021".equals(((JSONObject) g).getString("name"))) {
                    return (JSONObject) g;
                }
            }
            return null;
        });
        assertEquals(2, mine.getIntValue("type"));

        // the classify screen: the count of each class in its tab, and the group under its class
        list.findViewById(R.id.tv_group_all).performClick();
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(GroupClassifyActivity.class.getName(), open.getComponent().getClassName());
        FragmentActivity classes = Robolectric.buildActivity(GroupClassifyActivity.class, open).setup().get();
        int count = TestUsers.post("v2/fightgroups/queryFightGroupsTypeList", "type=2&pageSize=1000", token)
                .getJSONArray("result").size();
        Discover.await(() -> Discover.find(classes.findViewById(R.id.tab_layout), TextView.class, "聚一聚·" + count));
        ViewPager pager = (ViewPager) classes.findViewById(R.id.viewpager);
        pager.setCurrentItem(pager.getCurrentItem() + 1);
        Discover.idle(300);
        Discover.await(() -> {
            for (Fragment f : classes.getSupportFragmentManager().getFragments()) {
                View rows = f.getView();
                if (f.isResumed() && rows != null && f.getUserVisibleHint()
                        && rowNamed((RecyclerView) rows.findViewById(R.id.rv_group_list), "Dinner1021") != null) {
                    return "";
                }
            }
            return null;
        });
    }

    private static JSONObject info(long groupId, String token) throws Exception {
        return TestUsers.post("v2/fightgroups/queryFightGroupsInfo", "groupId=" + groupId, token).getJSONObject("result");
    }

    private static View rowNamed(RecyclerView rv, String name) {
        Discover.laidOut(rv);
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView t = (TextView) rv.getChildAt(i).findViewById(R.id.tv_group_name);
            if (t != null && name.equals(t.getText().toString())) {
                return rv.getChildAt(i);
            }
        }
        return null;
    }
}
