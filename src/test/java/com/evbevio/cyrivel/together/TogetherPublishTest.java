package com.evbevio.cyrivel.together;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.TestUsers;
import com.evbevio.cyrivel.activity.page1.together.TogetherPreviewOrDetailActivity;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.repo.bean.AboutWithNewInfo;
import com.evbevio.repo.bean.IdealPartnerBean;
import com.evbevio.repo.bean.IdealTripBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 7: the preview of a new together post shows the user's card, and publishing stores the post. */
@RunWith(RobolectricTestRunner.class)
public class TogetherPublishTest {

    @Before
    public void allowTaps() throws Exception {
        TogetherListTest.allowTaps();
    }

    @Test
    public void previewThenPublishStoresThePost() throws Exception {
        String ann = TestUsers.signIn(RuntimeEnvironment.getApplication(), "13100000041", "Ann41");
        AboutWithNewInfo info = new AboutWithNewInfo();
        info.setUserId(Integer.parseInt(ann));
        info.setFromPlace("上海");
        info.setFromPlacePostCode("200000");
        info.setToPlace("北京,西安");
        info.setToPlacePostCode("100000,710000");
        info.setGoTime("2030-05-01");
        info.setGoTimeType(1);
        IdealPartnerBean partner = new IdealPartnerBean();
        partner.setSex("F");
        info.setIdealPartner(partner);
        IdealTripBean trip = new IdealTripBean();
        trip.setIdeal_place("故宫");
        info.setIdealTrip(trip);

        // as TogetherCreateActivity opens it once the form is complete
        Activity create = Robolectric.buildActivity(Activity.class).setup().get();
        TogetherPreviewOrDetailActivity.actionStart(create, 1, info);
        Intent intent = shadowOf(create).getNextStartedActivity();
        Activity preview = Robolectric.buildActivity(TogetherPreviewOrDetailActivity.class, intent).setup().get();
        TogetherListTest.idle(2000);
        assertEquals(View.VISIBLE, preview.findViewById(R.id.cl_root).getVisibility());
        assertEquals("Ann41", ((TextView) preview.findViewById(R.id.iv_nickname)).getText().toString());

        preview.findViewById(R.id.btn_start).performClick();
        for (int i = 0; i < 50 && !preview.isFinishing(); i++) {
            TogetherListTest.idle(100);
        }
        assertTrue("publishing closes the preview", preview.isFinishing());
        JSONObject post = TestUsers.post("v2/aboutwithv2/queryAboutWithHome", "userId=" + ann,
                UserConfig.getInstance().getToken()).getJSONObject("result");
        assertEquals("100000,710000", post.getString("toPlacePostCode"));
        assertEquals("故宫", post.getJSONObject("idealTrip").getString("ideal_place"));
    }
}
