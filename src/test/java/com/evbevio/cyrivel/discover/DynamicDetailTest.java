package com.evbevio.cyrivel.discover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.TestUsers;
import com.evbevio.cyrivel.activity.dynamic.DynamicAdapter;
import com.evbevio.cyrivel.activity.dynamic.DynamicFragment;
import com.evbevio.cyrivel.activity.dynamic.DynamicListActivity;
import com.evbevio.cyrivel.activity.removed.friendsCircle.ReportActivity;
import com.evbevio.cyrivel.activity.removed.friendsCircle.SupperActivity;
import com.evbevio.cyrivel.activity.removed.friendsCircle.friend.DynamicDetailActivity;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.model.CommentInfoDB;
import com.evbevio.cyrivel.model.SupperUserInfo;
import com.evbevio.cyrivel.view.ImageCollectionView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;


/** Job 12: a dynamic's detail: a reader comments, likes, keeps it, sees who liked it, reports it; the author opens it from the feed and deletes it, and the emptied feed stays. */
@RunWith(RobolectricTestRunner.class)
public class DynamicDetailTest {

    @Test
    public void readerCommentsLikesFavouritesAndReports() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String beeId = TestUsers.signIn(context, "13200000021", "Bee");
        String beeToken = UserConfig.getInstance().getToken();
        long id = TestUsers.post("v2/dynamic/insertDynamic", "content=hello&dynamicType=0&imageCollection=p1.jpg,p2.jpg", beeToken)
                .getJSONObject("result").getLongValue("id");
        TestUsers.signIn(context, "13200000022", "Ann");
        String annToken = UserConfig.getInstance().getToken();

        Intent intent = new Intent(context, DynamicDetailActivity.class);
        intent.putExtra(DynamicDetailActivity.EXTRA_DYNAMIC_ID, (int) id);
        Activity a = Robolectric.buildActivity(DynamicDetailActivity.class, intent).setup().get();
        Discover.await(() -> ((TextView) a.findViewById(R.id.dynamicdetail_content)).getText().length() > 0 ? "" : null);
        assertEquals("hello", ((TextView) a.findViewById(R.id.dynamicdetail_content)).getText().toString());
        // its two pictures
        assertEquals(2, ((ImageCollectionView) a.findViewById(R.id.icv_fragment_item_image)).getChildCount());

        a.findViewById(R.id.dynamicdetail_etcomment).performClick();
        ((EditText) a.findViewById(R.id.dynamicdetail_commentedit)).setText("nice place");
        a.findViewById(R.id.dynamicdetail_commentsend).performClick();
        JSONArray comments = Discover.await(() -> {
            JSONArray list = TestUsers.post("v2/comments/queryAllCommentsDownByDynamicId", "dynamicId=" + id, annToken)
                    .getJSONArray("result");
            return list.isEmpty() ? null : list;
        });
        assertEquals(1, comments.size());
        assertEquals("nice place", comments.getJSONObject(0).getString("commentContent"));

        a.findViewById(R.id.dynamicdetail_supper_img).performClick();
        Discover.idle(500);
        a.findViewById(R.id.tv_sure).performClick();
        Discover.idle(500);
        Dialog share = ShadowDialog.getLatestDialog();
        share.findViewById(R.id.tv_dynamic_delete).performClick();
        JSONObject seen = Discover.await(() -> {
            JSONObject r = TestUsers.post("v2/dynamic/queryDynamicInfoById", "id=" + id, annToken).getJSONObject("result");
            return r.getIntValue("greatState") == 1 && r.getIntValue("collectState") == 1 ? r : null;
        });
        assertEquals(1, seen.getIntValue("greatState"));
        assertEquals(1, seen.getIntValue("commentsNumber"));
        assertEquals(1, seen.getIntValue("collectState"));
        // the app takes the favourite's answer too (else it lands in the next test)
        Discover.await(() -> "已收藏".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()) ? "" : null);

        // who liked it
        a.findViewById(R.id.dynamicdetail_allsupper).performClick();
        Intent likers = shadowOf(a).getNextStartedActivity();
        assertEquals(SupperActivity.class.getName(), likers.getComponent().getClassName());
        Activity list = Robolectric.buildActivity(SupperActivity.class, likers).setup().get();
        ListView rows = (ListView) list.findViewById(R.id.supper_list);
        SupperUserInfo liker = Discover.await(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 0
                ? (SupperUserInfo) rows.getAdapter().getItem(0) : null);
        assertEquals("Ann", liker.getNickName());
        assertEquals(1, rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount());

        a.findViewById(R.id.tv_sure).performClick();
        Discover.idle(500);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dynamic_report).performClick();
        Intent report = shadowOf(a).getNextStartedActivity();
        assertEquals(ReportActivity.class.getName(), report.getComponent().getClassName());
        Activity r = Robolectric.buildActivity(ReportActivity.class, report).setup().get();
        r.findViewById(R.id.cb1).performClick();
        ((EditText) r.findViewById(R.id.etother)).setText("not a travel post");
        r.findViewById(R.id.btn_report).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn).performClick();
        Discover.await(() -> r.isFinishing() ? "" : null);
        JSONObject sent = TestUsers.post("userInfo/queryReportByActivityId", "activityId=" + id, annToken)
                .getJSONArray("result").getJSONObject(0);
        assertEquals("1", sent.getString("activityType"));
        assertEquals("not a travel post", sent.getString("reportContent"));

        // a second reader comments; the author opens it with both comments, newest first, and its liker
        String cid = TestUsers.signIn(context, "13200000024", "Cid");
        TestUsers.post("v2/comments/addComments", "dynamicId=" + id + "&commentId=" + cid + "&commentContent=me+too",
                UserConfig.getInstance().getToken());
        // once Cid follows its author, the detail offers no follow button
        TestUsers.post("v2/friend/applyFriend", "friendId=" + beeId, UserConfig.getInstance().getToken());
        Activity followed = Robolectric.buildActivity(DynamicDetailActivity.class, intent).setup().get();
        Discover.await(() -> ((TextView) followed.findViewById(R.id.dynamicdetail_content)).getText().length() > 0 ? "" : null);
        assertEquals(View.GONE, followed.findViewById(R.id.iv_dynamic_detail_follow).getVisibility());
        TestUsers.signIn(context, "13200000021", "Bee");
        Activity own = Robolectric.buildActivity(DynamicDetailActivity.class, intent).setup().get();
        ListView shown = (ListView) own.findViewById(R.id.dynamicdetail_commentlist);
        Discover.await(() -> shown.getAdapter().getCount() - shown.getFooterViewsCount() == 2 ? "" : null);
        assertEquals("me too", ((CommentInfoDB) shown.getAdapter().getItem(0)).getCommentContent());
        assertEquals("nice place", ((CommentInfoDB) shown.getAdapter().getItem(1)).getCommentContent());
        assertEquals(1, ((RecyclerView) own.findViewById(R.id.dynamicdetail_supperimage)).getAdapter().getItemCount());
    }
    @Test
    public void authorDeletesOwnDynamic() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        TestUsers.signIn(context, "13200000023", "Ivy");
        String token = UserConfig.getInstance().getToken();
        long id = TestUsers.post("v2/dynamic/insertDynamic", "content=bye&dynamicType=0", token)
                .getJSONObject("result").getLongValue("id");

        // opened from the friends' feed, where it is the only post
        DynamicListActivity feed = Robolectric.buildActivity(DynamicListActivity.class).setup().get();
        RecyclerView list = ((DynamicFragment) feed.getSupportFragmentManager().getFragments().get(0)).getList();
        DynamicAdapter adapter = (DynamicAdapter) list.getAdapter();
        Discover.await(() -> adapter.getData().isEmpty() ? null : "");
        assertEquals(1, adapter.getData().size());
        Discover.laidOut(list).getChildAt(0).performClick();
        Intent intent = shadowOf(feed).getNextStartedActivity();
        assertEquals(DynamicDetailActivity.class.getName(), intent.getComponent().getClassName());
        Activity a = Robolectric.buildActivity(DynamicDetailActivity.class, intent).setup().get();
        Discover.await(() -> ((TextView) a.findViewById(R.id.dynamicdetail_content)).getText().length() > 0 ? "" : null);
        a.findViewById(R.id.tv_sure).performClick();
        Discover.idle(500);
        // the author's button deletes (after a confirmation) where a reader's keeps a favourite
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dynamic_delete).performClick();
        Discover.idle(300);
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn).performClick();
        Discover.await(() -> a.isFinishing() ? "" : null);
        assertEquals(10001, TestUsers.post("v2/dynamic/queryDynamicInfoById", "id=" + id, token).getIntValue("resultCode"));
        // the feed stays, empty
        Discover.idle(300);
        assertEquals(0, Discover.laidOut(list).getChildCount());
        assertTrue(adapter.getData().isEmpty());
    }

    @Test
    public void videoWithOneEntryIsOpenedAndItsCoverTapped() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        TestUsers.signIn(context, "13200000025", "Vic");
        String token = UserConfig.getInstance().getToken();
        long id = TestUsers.post("v2/dynamic/insertDynamic", "content=clip&dynamicType=12&imageCollection=v1.mp4", token)
                .getJSONObject("result").getLongValue("id");

        Intent intent = new Intent(context, DynamicDetailActivity.class);
        intent.putExtra(DynamicDetailActivity.EXTRA_DYNAMIC_ID, (int) id);
        Activity a = Robolectric.buildActivity(DynamicDetailActivity.class, intent).setup().get();
        View cover = Discover.await(() -> a.findViewById(R.id.iv_item_video));
        // a collection with no cover entry: the tap does not crash the screen
        cover.performClick();
        Discover.idle(300);
        assertTrue(!a.isFinishing());
    }

    @Test
    public void faceDeleteKeyTakesAWholeFaceOnlyAtTheCursor() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        TestUsers.signIn(context, "13200000026", "Wes");
        long id = TestUsers.post("v2/dynamic/insertDynamic", "content=hi&dynamicType=0", UserConfig.getInstance().getToken())
                .getJSONObject("result").getLongValue("id");

        Intent intent = new Intent(context, DynamicDetailActivity.class);
        intent.putExtra(DynamicDetailActivity.EXTRA_DYNAMIC_ID, (int) id);
        Activity a = Robolectric.buildActivity(DynamicDetailActivity.class, intent).setup().get();
        Discover.await(() -> ((TextView) a.findViewById(R.id.dynamicdetail_content)).getText().length() > 0 ? "" : null);
        a.findViewById(R.id.dynamicdetail_etcomment).performClick();
        EditText edit = (EditText) a.findViewById(R.id.dynamicdetail_commentedit);
        edit.setText("[微笑]a]");
        edit.setSelection(edit.length());
        // the face panel's last key deletes: one character here, the whole face once it ends at the cursor
        a.findViewById(R.id.dynamicdetail_face).performClick();
        GridView faces = (GridView) Discover.laidOut(a.findViewById(R.id.face_viewpager)).findViewById(R.id.chart_face_gv);
        int del = faces.getAdapter().getCount() - 1;
        faces.performItemClick(faces.getAdapter().getView(del, null, faces), del, del);
        assertEquals("[微笑]a", edit.getText().toString());
        faces.performItemClick(faces.getAdapter().getView(del, null, faces), del, del);
        faces.performItemClick(faces.getAdapter().getView(del, null, faces), del, del);
        assertEquals("", edit.getText().toString());
    }
}
