package com.evbevio.cyrivel.travel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.TestUsers;
import com.evbevio.cyrivel.activity.page3.diary.DiaryMomentDetailActivity;
import com.evbevio.cyrivel.activity.page3.diary.DiaryTripAssociatedActivity;
import com.evbevio.cyrivel.activity.page3.diary.DiaryUserListAcitivty;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.model.UserDraft;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.net.URLEncoder;

/** Job 28: two diaries linked to a trip, the user's diary list, a moment's detail, and deleting it from the detail's menu. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")     // a phone's screen
public class DiaryListDeleteTest {

    @Test
    public void listedMomentOpensAndIsDeleted() throws Exception {
        String uid = TestUsers.signIn(RuntimeEnvironment.getApplication(), "13300000281", "diarist");
        String token = UserConfig.getInstance().getToken();
        TestUsers.post("v2/travels/addTravelsV2", "userId=" + uid + "&title=Night+market&type=2&subType=4&content="
                + URLEncoder.encode("[{\"type\":2,\"image\":\"f1.jpg\",\"content\":\"\"}]", "UTF-8"), token);
        TestUsers.post("v2/travels/addTravelsV2", "userId=" + uid + "&title=Harbour&type=2&subType=4&content="
                + URLEncoder.encode("[{\"type\":2,\"image\":\"f2.jpg\",\"content\":\"\"}]", "UTF-8"), token);
        long trip = Trips.create(uid, token, "Coast trip");

        // as the trip page's "link diaries" opens it
        DiaryTripAssociatedActivity link = Screens.open(DiaryTripAssociatedActivity.class,
                Screens.startedBy(host -> DiaryTripAssociatedActivity.actionStart(host, (int) trip)));
        RecyclerView unlinked = link.findViewById(R.id.rv_diary_list_none);
        Screens.waitUntil("the diaries to link", () -> unlinked.getAdapter() != null && unlinked.getAdapter().getItemCount() == 4);
        // nothing picked yet: OK is off and asks for a pick
        TextView ok = link.findViewById(R.id.title_ok);
        assertFalse(ok.isEnabled());
        assertEquals(link.getString(R.string.tip_associated), ok.getText().toString());
        Screens.click(Screens.laidOut(unlinked).getChildAt(1));
        Screens.click(Screens.laidOut(unlinked).getChildAt(2));
        Screens.click(link.findViewById(R.id.title_ok));
        Screens.waitUntil("the diaries to be linked", link::isFinishing);
        assertEquals(2, TestUsers.post("v2/trip/queryTripTravelsForSnapshot", "tripId=" + trip, token)
                .getJSONObject("result").getIntValue("count"));

        DiaryUserListAcitivty list = Screens.open(DiaryUserListAcitivty.class,
                Screens.startedBy(host -> DiaryUserListAcitivty.actionStart(host, uid, false, -1, "")));
        RecyclerView diaries = list.findViewById(R.id.rv_user_diary);
        Screens.waitUntil("the diary list", () -> diaries.getChildCount() == 2);
        assertFalse("no empty tip under a full list", list.findViewById(R.id.tv_diary_empty).isShown());
        // the first card's cover starts at the top of the list, not far below it
        View root = list.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        int[] top = new int[2], cover = new int[2];
        diaries.getLocationInWindow(top);
        diaries.getChildAt(0).findViewById(R.id.iv_diary_cover).getLocationInWindow(cover);
        assertTrue("cover at " + cover[1] + ", list at " + top[1], cover[1] - top[1] < 20);
        Screens.click(Screens.rowWithText(diaries, "Night market"));

        Intent next = Screens.nextStarted(list);
        assertEquals(DiaryMomentDetailActivity.class.getName(), next.getComponent().getClassName());
        DiaryMomentDetailActivity detail = Screens.open(DiaryMomentDetailActivity.class, next);
        TextView title = detail.findViewById(R.id.etv_tittle);
        Screens.waitUntil("the moment's detail", () -> title.getText().toString().contains("Night market"));
        Screens.click(detail.findViewById(R.id.iv_more));
        Dialog menu = ShadowDialog.getLatestDialog();
        Screens.click(menu.findViewById(R.id.share_delete));
        Screens.waitUntil("the moment to be deleted", detail::isFinishing);
        assertEquals(1, TestUsers.post("v2/travels/travelsListTime", "userId=" + uid, token)
                .getJSONArray("result").size());
    }

    @Test
    public void ownListOpensWithAnEmptyDraft() throws Exception {
        String uid = TestUsers.signIn(RuntimeEnvironment.getApplication(), "13300000282", "drafter");
        // a story draft saved before anything was written in it
        assertTrue(new UserDraft(uid, 1, "", "Empty draft").save());
        DiaryUserListAcitivty list = Screens.open(DiaryUserListAcitivty.class,
                Screens.startedBy(host -> DiaryUserListAcitivty.actionStart(host, uid, false, -1, "")));
        RecyclerView diaries = list.findViewById(R.id.rv_user_diary);
        Screens.waitUntil("the draft in the list", () -> diaries.getChildCount() == 1);
    }
}
