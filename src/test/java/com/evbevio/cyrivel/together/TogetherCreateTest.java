package com.evbevio.cyrivel.together;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.TestUsers;
import com.evbevio.cyrivel.activity.main.MainActivity;
import com.evbevio.cyrivel.activity.page1.together.TagInfoActivity;
import com.evbevio.cyrivel.activity.page1.together.TogetherCreateActivity;
import com.evbevio.cyrivel.activity.page1.together.TogetherOtherInfoActivity;
import com.evbevio.cyrivel.activity.page1.together.TogetherPreviewOrDetailActivity;
import com.evbevio.cyrivel.activity.page5.mine.setting.NewsDestinationActivity;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.util.DateUtil;
import com.evbevio.cyrivel.view.dialog.MeetStartTimeDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Job 7: from the Together tab's empty state, a trip is set through the city pickers and the date
 * dialog, the form gets partner tags, a scenic spot and other ideas through their screens, the
 * preview shows the user's card, and publishing stores all of it; the tab then shows the list.
 */
@RunWith(RobolectricTestRunner.class)
public class TogetherCreateTest {

    @Before
    public void allowTaps() throws Exception {
        TestUsers.allowTaps();
    }

    @Test
    public void formFilledThroughItsPickersIsPublished() throws Exception {
        String ann = TestUsers.signIn(RuntimeEnvironment.getApplication(), "13100001001", "Ann1001");
        String token = UserConfig.getInstance().getToken();
        // the server's scenic spot catalogue holds one spot
        TestUsers.post("v2/scenicspot/insertScenicSpot", "scenicName=" + java.net.URLEncoder.encode("兵马俑", "UTF-8")
                + "&city=" + java.net.URLEncoder.encode("西安", "UTF-8"), token);

        MainActivity main = TogetherHost.open();
        Fragment empty = null;
        for (int i = 0; i < 50 && (empty == null || empty.getView() == null); i++) {
            TogetherListTest.idle(100);
            empty = TogetherHost.tab(main).getChildFragmentManager().findFragmentByTag("together_empty");
        }
        assertNotNull("without a post the tab offers to start one", empty);
        View tab = empty.getView();

        // a second destination and the departure city, each from the city picker
        tap(tab.findViewById(R.id.btnSelectCity));
        pickCity(main, "西安");
        tap(tab.findViewById(R.id.btnSelectSetOffFrom));
        pickCity(main, "上海");
        // the date: a day some days on from the one offered (a month's heading in the list takes no tap)
        TextView date = (TextView) tab.findViewById(R.id.btnSelectSetOffDate);
        String offered = date.getText().toString();
        tap(date);
        Dialog dates = ShadowDialog.getLatestDialog();
        assertTrue(dates instanceof MeetStartTimeDialog);
        RecyclerView days = (RecyclerView) dates.findViewById(R.id.rv_choose_start_time);
        for (int p = 5; p < 8 && offered.equals(date.getText().toString()); p++) {
            days.scrollToPosition(p);
            layout(dates.getWindow().getDecorView());
            days.getLayoutManager().findViewByPosition(p).performClick();
            TogetherListTest.idle(500);
        }
        String shownDate = date.getText().toString();
        assertTrue(shownDate, !offered.equals(shownDate));

        tap(tab.findViewById(R.id.btnConfirm));
        Activity form = next(main, TogetherCreateActivity.class);

        // partner: a tag of one's own through the add dialog
        tap(form.findViewById(R.id.rl_edit_cooperate));
        Activity people = next(form, TagInfoActivity.class);
        TogetherListTest.idle(1000);
        tap(people.findViewById(R.id.iv_add_tag));
        Dialog add = ShadowDialog.getLatestDialog();
        ((EditText) add.findViewById(R.id.et_content)).setText("摄影");
        tap(add.findViewById(R.id.confirm_btn));
        tap(people.findViewById(R.id.title_next));
        answer(form, people);

        // trip: the scenic spot the server names for the chosen cities
        tap(form.findViewById(R.id.rl_edit_journey));
        Activity trip = next(form, TagInfoActivity.class);
        RecyclerView spots = (RecyclerView) trip.findViewById(R.id.rv_user_first);
        for (int i = 0; i < 50 && spots.getAdapter().getItemCount() == 0; i++) {
            TogetherListTest.idle(100);
        }
        layout(spots);
        assertEquals("兵马俑", TogetherListTest.textOf(spots.getChildAt(0)).trim());
        spots.getChildAt(0).performClick();
        tap(trip.findViewById(R.id.title_next));
        answer(form, trip);

        // other ideas: by train
        tap(form.findViewById(R.id.rl_edit_idea));
        Activity ideas = next(form, TogetherOtherInfoActivity.class);
        ideas.findViewById(R.id.rb_take_train).performClick();
        ideas.onBackPressed();
        answer(form, ideas);

        tap(form.findViewById(R.id.tv_start_about_with));
        Activity preview = next(form, TogetherPreviewOrDetailActivity.class);
        TogetherListTest.idle(1000);
        // the preview: the card others will see, the user's from the server
        assertEquals(View.VISIBLE, preview.findViewById(R.id.cl_root).getVisibility());
        assertEquals("Ann1001", ((TextView) preview.findViewById(R.id.iv_nickname)).getText().toString());
        tap(preview.findViewById(R.id.btn_start));
        for (int i = 0; i < 50 && !preview.isFinishing(); i++) {
            TogetherListTest.idle(100);
        }
        assertTrue("publishing closes the preview", preview.isFinishing());
        assertTrue("and the form", form.isFinishing());

        JSONObject post = TestUsers.post("v2/aboutwithv2/queryAboutWithHome", "userId=" + ann, token)
                .getJSONObject("result");
        assertEquals("北京,西安", post.getString("toPlace"));
        assertEquals("100000,710000", post.getString("toPlacePostCode"));
        assertEquals("上海", post.getString("fromPlace"));
        assertEquals(shownDate, DateUtil.formatTimeStringMonthAndDay2(post.getString("goTime"), false));
        assertEquals("摄影", post.getJSONObject("idealPartner").getString("user_defined"));
        assertEquals("兵马俑", post.getJSONObject("idealTrip").getString("ideal_place"));
        assertEquals("动车高铁", post.getJSONObject("otherIdeas").getString("travel_mode"));

        Fragment list = null;
        for (int i = 0; i < 50 && list == null; i++) {
            TogetherListTest.idle(100);
            list = TogetherHost.tab(main).getChildFragmentManager().findFragmentByTag("together");
        }
        assertNotNull("with a post the tab shows the list", list);
    }

    @Test
    public void longPressOnOwnTagLeavesItChosen() throws Exception {
        TestUsers.signIn(RuntimeEnvironment.getApplication(), "13100001002", "Bob1002");
        Activity form = Robolectric.buildActivity(TogetherCreateActivity.class).setup().get();
        TogetherListTest.idle(500);
        tap(form.findViewById(R.id.rl_edit_cooperate));
        Activity people = next(form, TagInfoActivity.class);
        TogetherListTest.idle(1000);
        tap(people.findViewById(R.id.iv_add_tag));
        Dialog add = ShadowDialog.getLatestDialog();
        ((EditText) add.findViewById(R.id.et_content)).setText("摄影");
        tap(add.findViewById(R.id.confirm_btn));
        TextView count = (TextView) people.findViewById(R.id.tv_tag_count);
        assertEquals("1/10", count.getText().toString());

        RecyclerView own = (RecyclerView) people.findViewById(R.id.rv_user_author);
        layout(own);
        View tag = own.getChildAt(0);
        long now = android.os.SystemClock.uptimeMillis();
        tag.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
        TogetherListTest.idle(1000);
        tag.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 1000, android.view.MotionEvent.ACTION_UP, 1, 1, 0));
        TogetherListTest.idle(300);
        assertEquals("a long press does not toggle the tag", "1/10", count.getText().toString());
    }

    private static void tap(View v) throws Exception {
        TestUsers.allowTaps();
        v.performClick();
        TogetherListTest.idle(300);
    }

    /** The screen of that type that from opened last (guides and permission requests it opened are skipped). */
    private static Activity next(Activity from, Class<? extends Activity> type) throws Exception {
        for (int i = 0; i < 50; i++) {
            Intent started = shadowOf(from).getNextStartedActivity();
            if (started != null && started.getComponent() != null
                    && started.getComponent().getClassName().equals(type.getName())) {
                Activity a = Robolectric.buildActivity(type, started).setup().get();
                TogetherListTest.idle(300);
                return a;
            }
            if (started == null) {
                TogetherListTest.idle(100);
            }
        }
        throw new AssertionError(type.getSimpleName() + " not started");
    }

    /** Hands what child set as its result back to from, as the system does when child finishes. */
    private static void answer(Activity from, Activity child) throws Exception {
        for (int i = 0; i < 50 && !child.isFinishing(); i++) {
            TogetherListTest.idle(100);
        }
        assertTrue(child.getClass().getSimpleName() + " finished", child.isFinishing());
        shadowOf(from).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        TogetherListTest.idle(300);
    }

    /** In the city picker the main screen opened, taps that city of its list. */
    private static void pickCity(MainActivity main, String city) throws Exception {
        Activity picker = next(main, NewsDestinationActivity.class);
        ListView cities = (ListView) picker.findViewById(R.id.listview);
        int at = -1;
        for (int i = 0; i < 50 && at < 0; i++) {
            TogetherListTest.idle(100);
            for (int p = 0; p < cities.getAdapter().getCount(); p++) {
                Object item = cities.getAdapter().getItem(p);
                if (item != null && city.equals(((com.evbevio.cyrivel.view.sortlistview.SortModel) item).getName())) {
                    at = p;
                }
            }
        }
        assertTrue(city + " is listed", at >= 0);
        View row = cities.getAdapter().getView(at, null, cities);
        cities.performItemClick(row, at, cities.getAdapter().getItemId(at));
        answer(main, picker);
    }

    private static void layout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 480, 800);
    }
}
