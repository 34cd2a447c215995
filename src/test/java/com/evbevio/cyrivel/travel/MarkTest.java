package com.evbevio.cyrivel.travel;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.amap.api.location.AMapLocation;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.TestUsers;
import com.evbevio.cyrivel.activity.page3.mark.MarkActivity;
import com.evbevio.cyrivel.activity.page3.mark.MarkDetailPlaceActivity;
import com.evbevio.cyrivel.activity.page3.mark.UserMarkListActivity;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.util.LocationMarkGeofencedUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 35: a mark (check-in) signed at a scenic spot, earning experience, found among the user's marks, its page and a message left on it. */
@RunWith(RobolectricTestRunner.class)
public class MarkTest {

    @Test
    public void myMarkOpensAndTakesAMessage() throws Exception {
        String uid = TestUsers.signIn(RuntimeEnvironment.getApplication(), "13300001351", "marker");
        String token = UserConfig.getInstance().getToken();
        // a check-in on the mark screen, given the fix and the scenic spot the map SDK finds there
        MarkActivity mark = Screens.open(MarkActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                MarkActivity.class).putExtra(MarkActivity.SIGN_MODE, MarkActivity.SIGN_BY_HANDE));
        AMapLocation fix = new AMapLocation("gps");
        fix.setLatitude(30.2501);
        fix.setLongitude(120.1401);
        mark.locationResult(fix, null);
        PoiItem lake = new PoiItem("B0FFF", new LatLonPoint(30.25, 120.14), "West Lake", "Beishan Road");
        lake.setTypeCode("110202");
        lake.setCityName("Hangzhou");
        mark.onPoiSearchResult(LocationMarkGeofencedUtil.getSignInfo(lake), 0);
        ViewPager pager = mark.findViewById(R.id.viewpager);
        View[] sign = new View[1];
        Screens.waitUntil("the sign page", () -> (sign[0] = Screens.rowWithText(pager, "Hangzhou·West Lake")) != null);
        assertEquals("景点·最近有0人在此处Mark", ((TextView) sign[0].findViewById(R.id.description)).getText().toString());
        ((EditText) sign[0].findViewById(R.id.content)).setText("Sunset over the lake");
        Screens.click(sign[0].findViewById(R.id.button_sign));
        // a first mark at the place earns experience
        Screens.waitUntil("the experience gained", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.text_experience) != null);
        assertEquals("经验+ 10", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.text_experience)).getText().toString());

        // as the profile page opens the user's marks
        UserMarkListActivity list = Screens.open(UserMarkListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UserMarkListActivity.class)
                        .putExtra("userId", uid).putExtra("sex", "M").putExtra("userName", "marker"));
        RecyclerView marks = list.findViewById(R.id.list_sign);
        View[] row = new View[1];
        Screens.waitUntil("the user's marks", () -> (row[0] = Screens.rowWithText(marks, "Sunset over the lake")) != null);
        Screens.click(row[0]);

        Intent next = Screens.nextStarted(list);
        assertEquals(MarkDetailPlaceActivity.class.getName(), next.getComponent().getClassName());
        int signId = next.getIntExtra(MarkDetailPlaceActivity.SIGN_ID, 0);
        MarkDetailPlaceActivity detail = Screens.open(MarkDetailPlaceActivity.class, next);
        TextView words = detail.findViewById(R.id.content);
        Screens.waitUntil("the mark", () -> words.getText().toString().equals("Sunset over the lake"));
        Screens.click(detail.findViewById(R.id.leave_message));
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.emotion_edit_content)).setText("Lovely spot");
        Screens.click(input.findViewById(R.id.text_send));

        Screens.waitUntil("the message to be left",
                () -> detail.getString(R.string.leave_message_succes).equals(ShadowToast.getTextOfLatestToast()));
        JSONArray messages = TestUsers.post("v2/sign/getSignRecordList", "id=" + signId, token)
                .getJSONObject("result").getJSONArray("list");
        assertEquals(1, messages.size());
        assertEquals("Lovely spot", messages.getJSONObject(0).getString("content"));
    }
}
