package com.evbevio.cyrivel.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.TestUsers;
import com.evbevio.cyrivel.activity.page5.mine.homepage.HomePageActivity;
import com.evbevio.cyrivel.activity.page5.mine.myhomepage.MoreSettingActivity;
import com.evbevio.cyrivel.activity.page5.mine.updateinfo.EditInfoActivity;
import com.evbevio.cyrivel.activity.page5.mine.updateinfo.InfoActivity;
import com.evbevio.cyrivel.config.UserConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * Jobs 43 and 44: the own profile page counts the user's dynamics with their pictures, lists the user's own cities
 * reached and leads to editing the profile, which the server stores; another user's page leads to its more-menu,
 * where that user can be put on the black list.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    /** Runs the main looper for steps * 100 ms, letting the stand-in's answers arrive meanwhile. */
    static void settle(int steps) throws InterruptedException {
        for (int i = 0; i < steps; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** Settles until done holds, for at most ~10 s. */
    static void waitUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(30);
            settle(1);
        }
    }

    static <T extends Activity> T next(Activity from, Class<T> type) throws InterruptedException {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull(type.getSimpleName() + " not started", next);
        assertEquals(type.getName(), next.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, next).setup().get();
        settle(20);
        return activity;
    }

    @Test
    public void ownPageEditsNickname() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        TestUsers.signIn(context, "13500000002", "Rui");
        TestUsers.post("v2/userPlace/insertUserPlace", "city=Oslo&postCode=0150", UserConfig.getInstance().getToken());
        String me = TestUsers.signIn(context, "13500000001", "Mia");
        for (String place : new String[]{"city=Rome&postCode=00100", "city=Nice&postCode=06000"}) {
            TestUsers.post("v2/userPlace/insertUserPlace", place, UserConfig.getInstance().getToken());
        }
        TestUsers.post("v2/dynamic/insertDynamic", "content=Forum&dynamicType=0&imageCollection=forum.jpg", UserConfig.getInstance().getToken());
        TestUsers.post("v2/dynamic/insertDynamic", "content=Harbour&dynamicType=0", UserConfig.getInstance().getToken());
        Intent intent = new Intent(context, HomePageActivity.class).putExtra(HomePageActivity.EXTRA_USER_ID, me);
        HomePageActivity page = Robolectric.buildActivity(HomePageActivity.class, intent).setup().get();
        // the dynamics and the cities come after her profile's answer, each in its own
        waitUntil(() -> "2".contentEquals(((TextView) page.findViewById(R.id.tv_item_homepage_content_dynamic_num)).getText())
                && ((RecyclerView) page.findViewById(R.id.rv_item_homepage_content_foot)).getAdapter() != null);

        // her dynamics: how many, and the picture of the one that has one
        assertEquals("2", ((TextView) page.findViewById(R.id.tv_item_homepage_content_dynamic_num)).getText().toString());
        assertEquals(android.view.View.VISIBLE, page.findViewById(R.id.iv_item_homepage_content_dynamic_0).getVisibility());
        assertEquals(android.view.View.INVISIBLE, page.findViewById(R.id.iv_item_homepage_content_dynamic_1).getVisibility());
        // the cities reached: Mia's own, by name
        RecyclerView cities = page.findViewById(R.id.rv_item_homepage_content_foot);
        assertEquals(2, cities.getAdapter().getItemCount());
        RecyclerView.ViewHolder city = cities.getAdapter().createViewHolder(cities, cities.getAdapter().getItemViewType(1));
        ((RecyclerView.Adapter<RecyclerView.ViewHolder>) cities.getAdapter()).bindViewHolder(city, 1);
        assertEquals("Nice", ((TextView) city.itemView.findViewById(R.id.tv_item_homepage_foot_city_name)).getText().toString());

        page.findViewById(R.id.ib_activity_home_page_topbar_edit).performClick();
        InfoActivity info = next(page, InfoActivity.class);
        assertEquals("Mia", ((TextView) info.findViewById(R.id.nickname)).getText().toString());
        info.findViewById(R.id.rl_nickname).performClick();
        EditInfoActivity edit = next(info, EditInfoActivity.class);
        ((EditText) edit.findViewById(R.id.single_line_et)).setText("Mia Li");
        edit.findViewById(R.id.title_next).performClick();
        waitUntil(edit::isFinishing);

        assertTrue(edit.isFinishing());
        assertEquals("Mia Li", UserConfig.getInstance().getNickName());
        assertEquals("Mia Li", TestUsers.post("v2/userInfo/queryUserInfoDetail", "userId=" + me,
                UserConfig.getInstance().getToken()).getJSONObject("result").getString("nickName"));
    }

    @Test
    public void othersPageBlacklists() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String jay = TestUsers.signIn(context, "13500000003", "Jay");
        TestUsers.signIn(context, "13500000004", "Kim");
        Intent intent = new Intent(context, HomePageActivity.class).putExtra(HomePageActivity.EXTRA_USER_ID, jay);
        HomePageActivity page = Robolectric.buildActivity(HomePageActivity.class, intent).setup().get();
        settle(20);

        page.findViewById(R.id.ib_activity_home_page_topbar_edit).performClick();
        MoreSettingActivity more = next(page, MoreSettingActivity.class);
        more.findViewById(R.id.addtoblack).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn).performClick();
        final String token = UserConfig.getInstance().getToken();
        waitUntil(() -> ShadowToast.showedToast("新增黑名单成功!"));

        JSONArray blacklist = TestUsers.post("byBlockOfUser/queryAllBlackUserByUserId", "", token).getJSONArray("result");
        assertEquals(1, blacklist.size());
        assertEquals("Jay", blacklist.getJSONObject(0).getString("nickName"));
    }
}
