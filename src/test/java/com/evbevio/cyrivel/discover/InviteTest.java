package com.evbevio.cyrivel.discover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.TestUsers;
import com.evbevio.cyrivel.activity.page5.favorite.CollectionActivity;
import com.evbevio.cyrivel.activity.page5.mine.setting.NewsDestinationActivity;
import com.evbevio.cyrivel.activity.removed.friendsCircle.AttentionCityDetailActivity;
import com.evbevio.cyrivel.activity.removed.friendsCircle.JoinTableActivity;
import com.evbevio.cyrivel.activity.square.invite.InviteActivity;
import com.evbevio.cyrivel.activity.square.invite.InviteExplanActivity;
import com.evbevio.cyrivel.activity.square.invite.InviteInfoActivity;
import com.evbevio.cyrivel.activity.square.invite.PublishActivity2;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.model.Dynamic_info;
import com.evbevio.cyrivel.model.InviteCityVO;
import com.evbevio.cyrivel.model.OfferDetailCommentDB;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 21: publish a city invite from the city page; open one: apply to join it (once only) and comment
 * on it; opened again, it lists the applicant and the comment and shows itself applied, and the comment is deleted
 * there (kept, an invite opens from Me → 收藏, where a comment is added and deleted too). To its organiser it shows its start time,
 * and its applicants' table lists both who applied.
 */
@RunWith(RobolectricTestRunner.class)
public class InviteTest {

    @Test
    public void applyAndComment() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String eve = TestUsers.signIn(context, "13200000041", "Eve");
        String id = TestUsers.post("activity/insertActivity", "topic=Night+market&beginTime=2027-01-01+19:00"
                + "&address=Gate+2&description=Street+food&payType=1&targetArea=Taipei&postCode=100",
                UserConfig.getInstance().getToken()).getJSONObject("result").getString("id");
        TestUsers.signIn(context, "13200000042", "Fay");
        String token = UserConfig.getInstance().getToken();

        Intent intent = new Intent(context, InviteInfoActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("userId", eve);
        // as the city page's invite list opens it
        InviteCityVO invite = new InviteCityVO();
        invite.setId(Integer.parseInt(id));
        invite.setUserId(Integer.parseInt(eve));
        intent.putExtra("cityInviteInfo", invite);
        Activity a = Robolectric.buildActivity(InviteInfoActivity.class, intent).setup().get();
        Discover.idle(1000);
        // a new reader may apply, and has not collected it
        Discover.await(() -> "报名参加".contentEquals(((TextView) a.findViewById(R.id.tv_join)).getText()) ? "" : null);
        assertEquals("收藏", ((TextView) a.findViewById(R.id.share_favorite)).getText().toString());
        // a live invite has no deleted notice, and its join row scrolls into view within the screen
        assertNull(a.findViewById(R.id.text_deleted));
        ScrollView sc = a.findViewById(R.id.invite_info_sc);
        Rect join = new Rect(0, 0, 0, a.findViewById(R.id.lljoin).getHeight());
        sc.offsetDescendantRectToMyCoords(a.findViewById(R.id.lljoin), join);
        sc.scrollTo(0, join.bottom - sc.getHeight());
        int[] at = new int[2];
        sc.getLocationInWindow(at);
        assertTrue(sc.getScrollY() + sc.getHeight() >= join.bottom
                && at[1] + sc.getHeight() <= a.getWindow().getDecorView().getHeight());
        a.findViewById(R.id.lljoin).performClick();
        Discover.await(() -> "报名成功!".equals(ShadowToast.getTextOfLatestToast()) ? "" : null);
        // a second sign-up is refused on the screen
        a.findViewById(R.id.lljoin).performClick();
        Discover.await(() -> "不可重复报名!".equals(ShadowToast.getTextOfLatestToast()) ? "" : null);
        assertEquals(1, TestUsers.post("applyActivity/queryApplyActivityByActivityId", "activityId=" + id, token)
                .getJSONArray("result").size());

        a.findViewById(R.id.comment).performClick();
        ((EditText) a.findViewById(R.id.dyc_info_send_edit)).setText("count me in");
        a.findViewById(R.id.dyc_info_send_comite).performClick();
        JSONArray comments = Discover.await(() -> {
            JSONArray list = TestUsers.post("comments/queryActivityCommentsByActivityId", "activityId=" + id, token)
                    .getJSONArray("result");
            return list.isEmpty() ? null : list;
        });
        assertEquals("count me in", comments.getJSONObject(0).getString("commentContent"));

        // opened again: the applicant is listed, and the invite shows as applied
        Activity again = Robolectric.buildActivity(InviteInfoActivity.class, intent).setup().get();
        Discover.await(() -> "1人想加入".contentEquals(((TextView) again.findViewById(R.id.empty)).getText()) ? "" : null);
        // the invite's own info answers apart from its applicants
        Discover.await(() -> "已报名".contentEquals(((TextView) again.findViewById(R.id.tv_join)).getText()) ? "" : null);
        // and its comment
        ListView said = (ListView) again.findViewById(R.id.dyc_info_list);
        Discover.await(() -> said.getAdapter().getCount() == 1 ? "" : null);
        assertEquals("count me in", ((OfferDetailCommentDB) said.getAdapter().getItem(0)).getContent());
        // which Fay takes back
        deleteComment(said, 0);
        assertEquals(0, TestUsers.post("comments/queryActivityCommentsByActivityId", "activityId=" + id, token)
                .getJSONArray("result").size());

        // a second applicant; to the organiser the invite shows its start time, and its table both applicants waiting
        TestUsers.signIn(context, "13200000043", "Gus");
        TestUsers.post("applyActivity/applyJoinActivity", "activityId=" + id, UserConfig.getInstance().getToken());
        TestUsers.signIn(context, "13200000041", "Eve");
        Activity own = Robolectric.buildActivity(InviteInfoActivity.class, intent).setup().get();
        Discover.await(() -> ((TextView) own.findViewById(R.id.dyc_time)).getText().toString().endsWith("01月01日 19:00") ? "" : null);
        own.findViewById(R.id.lljoinmanage).performClick();
        Activity table = Robolectric.buildActivity(JoinTableActivity.class, shadowOf(own).getNextStartedActivity()).setup().get();
        ListView rows = (ListView) table.findViewById(R.id.join_people_list);
        Discover.await(() -> rows.getAdapter().getCount() - rows.getFooterViewsCount() == 2 ? "" : null);
        assertEquals("Gus", ((Dynamic_info) rows.getAdapter().getItem(0)).getNickname());
        assertEquals("Fay", ((Dynamic_info) rows.getAdapter().getItem(1)).getNickname());
        assertEquals(View.VISIBLE, Discover.laidOut(rows).getChildAt(1).findViewById(R.id.text_invite).getVisibility());
    }

    @Test
    public void shareViewsKeepFollowReportAndDelete() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String gus = TestUsers.signIn(context, "13200000043", "Gus");
        String id = TestUsers.post("activity/insertActivity", "topic=Lantern+walk&beginTime=2027-02-01+19:00"
                + "&address=Pier+1&description=Lanterns&payType=1&targetArea=Taipei&postCode=100",
                UserConfig.getInstance().getToken()).getJSONObject("result").getString("id");
        TestUsers.signIn(context, "13200000044", "Hal");
        Intent intent = new Intent(context, InviteInfoActivity.class).putExtra("id", id).putExtra("userId", gus);
        Activity a = Robolectric.buildActivity(InviteInfoActivity.class, intent).setup().get();
        Discover.await(() -> "关注Ta".contentEquals(((TextView) a.findViewById(R.id.share_follow)).getText()) ? "" : null);
        // a reader keeps it, follows its author and reports it from the share panel, which the more button opens
        assertFalse(a.findViewById(R.id.share_follow).isShown() || a.findViewById(R.id.share_report).isShown());
        a.findViewById(R.id.tv_sure).performClick();
        assertTrue(a.findViewById(R.id.share_follow).isShown() && a.findViewById(R.id.share_report).isShown());
        a.findViewById(R.id.share_favorite).performClick();
        Discover.await(() -> "已收藏".equals(ShadowToast.getTextOfLatestToast()) ? "" : null);
        a.findViewById(R.id.share_follow).performClick();
        Discover.await(() -> "关注成功".equals(ShadowToast.getTextOfLatestToast()) ? "" : null);
        a.findViewById(R.id.share_report).performClick();
        assertEquals(com.evbevio.cyrivel.activity.removed.friendsCircle.ReportActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        // kept, it opens from Me → 收藏, where the reader comments on it and takes the comment back
        CollectionActivity kept = Robolectric.buildActivity(CollectionActivity.class).setup().get();
        ListView keptList = kept.findViewById(R.id.collection_list);
        Discover.await(() -> keptList.getAdapter() != null && keptList.getAdapter().getItem(0) != null ? "" : null);
        keptList.performItemClick(keptList.getAdapter().getView(0, null, keptList), 0, 0);
        Activity b = Robolectric.buildActivity(InviteInfoActivity.class, shadowOf(kept).getNextStartedActivity()).setup().get();
        Discover.await(() -> "Lanterns".contentEquals(((TextView) b.findViewById(R.id.dyc_description)).getText()) ? "" : null);
        b.findViewById(R.id.comment).performClick();
        ((EditText) b.findViewById(R.id.dyc_info_send_edit)).setText("see you there");
        b.findViewById(R.id.dyc_info_send_comite).performClick();
        ListView said = (ListView) b.findViewById(R.id.dyc_info_list);
        TextView count = b.findViewById(R.id.invite_detail_comment_count);
        Discover.await(() -> said.getAdapter().getCount() == 1 && "1条评论".contentEquals(count.getText()) ? "" : null);
        deleteComment(said, 0);
        assertEquals("0", shadowOf(b).getResultIntent().getStringExtra("commentnum"));

        // its author deletes it
        TestUsers.signIn(context, "13200000043", "Gus");
        Activity own = Robolectric.buildActivity(InviteInfoActivity.class, intent).setup().get();
        Discover.await(() -> "Lanterns".contentEquals(((TextView) own.findViewById(R.id.dyc_description)).getText()) ? "" : null);
        own.findViewById(R.id.share_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn).performClick();
        Discover.await(() -> "删除成功!".equals(ShadowToast.getTextOfLatestToast()) ? "" : null);
    }

    @Test
    public void backKeyReturnsTheRowAndItsCounts() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String ada = TestUsers.signIn(context, "13200000045", "Ada");
        String id = TestUsers.post("activity/insertActivity", "topic=Harbour+swim&beginTime=2027-03-01+07:00"
                + "&address=Pier+3&description=Swim&payType=1&targetArea=Taipei&postCode=100",
                UserConfig.getInstance().getToken()).getJSONObject("result").getString("id");
        TestUsers.signIn(context, "13200000046", "Bea");
        // opened from the third row of the invite list
        Intent intent = new Intent(context, InviteInfoActivity.class).putExtra("id", id).putExtra("userId", ada)
                .putExtra("position", 2);
        Activity a = Robolectric.buildActivity(InviteInfoActivity.class, intent).setup().get();
        Discover.await(() -> "Swim".contentEquals(((TextView) a.findViewById(R.id.dyc_description)).getText()) ? "" : null);
        // with the emoji panel closed, the device's back key hands the row and its counts back to the list
        a.findViewById(R.id.face).performClick();
        assertEquals(View.GONE, a.findViewById(R.id.chat_bottom_more).getVisibility());
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(a.isFinishing());
        Intent result = shadowOf(a).getResultIntent();
        assertEquals(2, result.getIntExtra("position", -1));
        assertEquals("0", result.getStringExtra("commentnum"));
    }

    @Test
    public void rowOpenedWhileTheListShrinksIsTheOneUpdated() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        TestUsers.signIn(context, "13200000047", "Cid");
        String token = UserConfig.getInstance().getToken();
        TestUsers.post("activity/insertActivity", "topic=Dawn+run&beginTime=2030-04-01+06:00&postCode=671099", token);
        TestUsers.post("activity/insertActivity", "topic=Night+swim&beginTime=2030-04-02+21:00&postCode=671099", token);
        TestUsers.signIn(context, "13200000048", "Dot");
        // the city page's invite list, as InviteActivity.actionStart opens it
        Activity invites = Robolectric.buildActivity(InviteActivity.class, new Intent(context, InviteActivity.class)
                .putExtra("InviteActivity.KEY_INVITE_FORM_CITY", true)
                .putExtra("InviteActivity.KEY_FROM_CITY_CITY_CODE", "671099")).setup().get();
        ListView list = (ListView) invites.findViewById(R.id.message_list1);
        int top = list.getHeaderViewsCount();
        Discover.await(() -> list.getAdapter().getCount() - top - list.getFooterViewsCount() == 2 ? "" : null);
        Dynamic_info first = (Dynamic_info) list.getAdapter().getItem(top);
        Dynamic_info second = (Dynamic_info) list.getAdapter().getItem(top + 1);
        // the second invite is opened; meanwhile its neighbour is deleted and the list pulled down
        list.getAdapter().getView(top + 1, null, list).findViewById(R.id.rlmain).performClick();
        Intent detail = shadowOf(invites).getNextStartedActivity();
        TestUsers.signIn(context, "13200000047", "Cid");
        TestUsers.post("activity/deleteActivityInfo", "id=" + first.getInvId(), UserConfig.getInstance().getToken());
        TestUsers.signIn(context, "13200000048", "Dot");
        ((InviteActivity) invites).onRefresh();
        Discover.await(() -> list.getAdapter().getCount() - top - list.getFooterViewsCount() == 1 ? "" : null);
        // back from the detail with a new comment count, the opened invite shows it
        shadowOf(invites).receiveResult(detail, Activity.RESULT_OK, new Intent().putExtra("position", 1)
                .putExtra("commentnum", "1").putExtra("joinnum", "0"));
        Dynamic_info shown = (Dynamic_info) list.getAdapter().getItem(top);
        assertEquals(second.getTitle(), shown.getTitle());
        assertEquals("1", shown.getCommentNum());
    }

    @Test
    public void publishFromCityPage() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        TestUsers.signIn(context, "13700001011", "Ivo");
        Intent open = new Intent(context, PublishActivity2.class)
                .putExtra(AttentionCityDetailActivity.EXTRA_ADD_INVITE_FROM_CITY, true);
        Activity a = Robolectric.buildActivity(PublishActivity2.class, open).setup().get();
        ((EditText) a.findViewById(R.id.et_title)).setText("Lake walk at dawn");

        // a picture from the picker
        File photo = new File(context.getCacheDir(), "lake.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        GridView grid = (GridView) a.findViewById(R.id.dynamic_image_send);
        Discover.laidOut(grid).getChildAt(0).findViewById(R.id.image).performClick();
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("code", 100)
                .putStringArrayListExtra("paths", new ArrayList<>(Collections.singletonList(photo.getPath()))));

        // a time next year from the picker
        a.findViewById(R.id.ll_time).performClick();
        Dialog time = ShadowDialog.getLatestDialog();
        ((DatePicker) Discover.find(time.getWindow().getDecorView(), DatePicker.class, null))
                .updateDate(Calendar.getInstance().get(Calendar.YEAR) + 1, 4, 1);
        Discover.find(time.getWindow().getDecorView(), TextView.class, "确定").performClick();

        explain(a, R.id.ll_details_place, "East gate");
        explain(a, R.id.ll_explan, "Walk around the lake and have breakfast together");
        a.findViewById(R.id.ll_place).performClick();
        Intent city = shadowOf(a).getNextStartedActivity();
        assertEquals(NewsDestinationActivity.class.getName(), city.getComponent().getClassName());
        shadowOf(a).receiveResult(city, Activity.RESULT_OK, new Intent()
                .putExtra(NewsDestinationActivity.EXTRA_CITY_NAME, "Dali21").putExtra(NewsDestinationActivity.EXTRA_POST_CODE, "671021"));

        a.findViewById(R.id.send_bt_submit).performClick();
        Discover.await(() -> a.isFinishing() ? "" : null);
        JSONArray invites = TestUsers.post("v2/activity/queryFourCityActivity", "postCode=671021",
                UserConfig.getInstance().getToken()).getJSONArray("result");
        assertEquals(1, invites.size());
        JSONObject invite = invites.getJSONObject(0);
        assertEquals("Lake walk at dawn", invite.getString("topic"));
        assertEquals("East gate", invite.getString("address"));
        assertEquals("Dali21", invite.getString("targetArea"));
        assertTrue(invite.getString("imageCollection").length() > 0);
    }

    /** Taps the user's own comment at row of the invite page's list and deletes it in the dialogs that follow. */
    private static void deleteComment(ListView said, int row) throws Exception {
        said.performItemClick(null, row, 0);
        Discover.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), TextView.class, "删除").performClick();
        Discover.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), TextView.class, "确定").performClick();
        Discover.await(() -> said.getAdapter().getCount() == 0 ? "" : null);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
    }

    /** Taps a row that opens the text editor, types the text there and brings it back. */
    private static void explain(Activity a, int row, String text) {
        a.findViewById(row).performClick();
        Intent edit = shadowOf(a).getNextStartedActivity();
        Activity editor = Robolectric.buildActivity(InviteExplanActivity.class, edit).setup().get();
        ((EditText) editor.findViewById(R.id.et_explan)).setText(text);
        editor.findViewById(R.id.title_next).performClick();
        shadowOf(a).receiveResult(edit, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
    }
}
