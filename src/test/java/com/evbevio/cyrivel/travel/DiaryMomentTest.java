package com.evbevio.cyrivel.travel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.TestUsers;
import com.evbevio.cyrivel.activity.page3.diary.DiaryCreateSuccessActivity;
import com.evbevio.cyrivel.activity.page3.diary.DiaryMomentActivity;
import com.evbevio.cyrivel.config.UserConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

/** Job 26: post a diary moment (photo and title), then link it to a trip on the success screen. */
@RunWith(RobolectricTestRunner.class)
public class DiaryMomentTest {

    @Test
    public void momentIsPostedThenLinkedToATrip() throws Exception {
        String uid = TestUsers.signIn(RuntimeEnvironment.getApplication(), "13300000261", "moment");
        String token = UserConfig.getInstance().getToken();
        long tripId = Trips.create(uid, token, "Lake trip");
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "lake.jpg");
        ImageIO.write(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB), "jpg", photo);

        Intent intent = Screens.startedBy(host -> DiaryMomentActivity.actionStart(host, photo.getPath(), -1));
        DiaryMomentActivity moment = Screens.open(DiaryMomentActivity.class, intent);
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
    }
}
