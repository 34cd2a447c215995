package com.evbevio.cyrivel.travel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.TestUsers;
import com.evbevio.cyrivel.activity.page3.diary.DiaryCreateSuccessActivity;
import com.evbevio.cyrivel.activity.page3.diary.DiaryMomentActivity;
import com.evbevio.cyrivel.activity.page3.diary.DiaryMomentDetailActivity;
import com.evbevio.cyrivel.activity.page3.diary.DiaryUserListAcitivty;
import com.evbevio.cyrivel.activity.recorderVideo.media.CyrivelMediaChooseActivity;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.util.FileAccessUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;

import javax.imageio.ImageIO;

/**
 * Job 26: post a diary moment (a photo picked from the Travel tab, changed once, and a title), then link it to a trip
 * on the success screen; its page, from the Travel tab's diary list, shows it, and shares it as a picture.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")     // a phone's screen
public class DiaryMomentTest {

    @Test
    public void momentIsPostedThenLinkedToATrip() throws Exception {
        String uid = TestUsers.signIn(RuntimeEnvironment.getApplication(), "13300000261", "moment");
        String token = UserConfig.getInstance().getToken();
        long tripId = Trips.create(uid, token, "Lake trip");
        File photo = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "DCIM/lake.jpg");
        photo.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new MediaPickerTest.Gallery(photo));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE);

        // the Travel tab's "moment": one photo picked opens one moment screen
        FragmentActivity tab = Screens.travelTab();
        Screens.click(tab.findViewById(R.id.ll_article_awhile));
        pick(Screens.nextStarted(tab));
        Intent intent = Screens.nextStarted(tab);
        assertEquals(DiaryMomentActivity.class.getName(), intent.getComponent().getClassName());
        DiaryMomentActivity moment = Screens.open(DiaryMomentActivity.class, intent);
        assertNull(shadowOf(tab).getNextStartedActivity());
        // the photo changed through the picker again: the moment takes it, and no other moment opens
        Screens.click(moment.findViewById(R.id.tv_change_cover));
        Intent change = Screens.nextStarted(moment);
        shadowOf(moment).receiveResult(change, 1000, pick(change));
        assertNull(shadowOf(moment).getNextStartedActivity());
        ((EditText) moment.findViewById(R.id.et_edit_tittle)).setText("Boats at dawn");
        Screens.click(moment.findViewById(R.id.tv_save_moment));

        Intent next = Screens.nextStarted(moment);
        assertEquals(DiaryCreateSuccessActivity.class.getName(), next.getComponent().getClassName());
        JSONArray mine = TestUsers.post("v2/travels/travelsListTime", "userId=" + uid, token).getJSONArray("result");
        assertEquals(1, mine.size());
        JSONObject diary = mine.getJSONObject(0);
        assertEquals("Boats at dawn", diary.getString("title"));
        assertTrue(diary.getString("content").contains("\"image\":\"f"));

        DiaryCreateSuccessActivity success = Screens.open(DiaryCreateSuccessActivity.class, next);
        RecyclerView trips = success.findViewById(R.id.rv_list);
        Screens.waitUntil("the user's trips", () -> trips.getChildCount() == 1);
        Screens.click(trips.getChildAt(0));
        Screens.click(success.findViewById(R.id.tv_finished));
        Screens.waitUntil("the link to be saved", success::isFinishing);
        JSONArray linked = TestUsers.post("v2/travels/travelsListTime", "userId=" + uid + "&tripId=" + tripId, token)
                .getJSONArray("result");
        assertEquals(diary.getLongValue("id"), linked.getJSONObject(0).getLongValue("id"));

        // the moment's page shows its title and trip once, and the share picture's copies (photo included) not at all
        Screens.click(tab.findViewById(R.id.rl_article));
        DiaryUserListAcitivty list = Screens.open(DiaryUserListAcitivty.class, Screens.nextStarted(tab));
        RecyclerView diaries = list.findViewById(R.id.rv_user_diary);
        Screens.waitUntil("the diary list", () -> diaries.getChildCount() == 1);
        Screens.click(Screens.rowWithText(diaries, "Boats at dawn"));
        DiaryMomentDetailActivity page = Screens.open(DiaryMomentDetailActivity.class, Screens.nextStarted(list));
        ArrayList<View> shown = new ArrayList<>();
        Screens.waitUntil("the moment's page", () -> {
            shown.clear();
            page.getWindow().getDecorView().findViewsWithText(shown, "Lake trip", View.FIND_VIEWS_WITH_TEXT);
            return !shown.isEmpty();
        });
        page.getWindow().getDecorView().findViewsWithText(shown, "Boats at dawn", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(2, shown.size());
        assertFalse(page.findViewById(R.id.riv_moment_cover).isShown());
        // the share picture is as wide as the page
        Screens.click(page.findViewById(R.id.iv_more));
        Screens.click(ShadowDialog.getLatestDialog().findViewById(R.id.share_wechat));
        File[] shared = FileAccessUtils.getAppTemp().listFiles((dir, name) -> name.startsWith("IMG_"));
        assertEquals(480, ImageIO.read(shared[0]).getWidth());
    }

    /** Taps the gallery's photo in the picker that intent opens; the picker's result. */
    private static Intent pick(Intent intent) throws Exception {
        CyrivelMediaChooseActivity picker = Screens.open(CyrivelMediaChooseActivity.class, intent);
        GridView gallery = picker.findViewById(R.id.id_gridView);
        Screens.waitUntil("the gallery", () -> gallery.getAdapter() != null && gallery.getAdapter().getCount() == 1);
        Screens.click(Screens.laidOut(gallery).getChildAt(0).findViewById(R.id.id_item_image));
        Screens.waitUntil("the pick", picker::isFinishing);
        return shadowOf(picker).getResultIntent();
    }
}
