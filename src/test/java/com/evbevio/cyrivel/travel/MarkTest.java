package com.evbevio.cyrivel.travel;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.TestUsers;
import com.evbevio.cyrivel.activity.page3.mark.MarkDetailPlaceActivity;
import com.evbevio.cyrivel.activity.page3.mark.UserMarkListActivity;
import com.evbevio.cyrivel.config.UserConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 35: the user's marks (check-ins), a mark's page and a message left on it. */
@RunWith(RobolectricTestRunner.class)
public class MarkTest {

    @Test
    public void myMarkOpensAndTakesAMessage() throws Exception {
        String uid = TestUsers.signIn(RuntimeEnvironment.getApplication(), "13300001351", "marker");
        String token = UserConfig.getInstance().getToken();
        // a check-in at a place, as the sign-in screen posts it
        long signId = TestUsers.post("v2/sign/sign", "type=1&subType=1&toPlace=West+Lake&city=Hangzhou"
                + "&content=Sunset+over+the+lake&latitude=30.25&longitude=120.14&placeUniqueKey=B0FFF", token)
                .getJSONObject("result").getLongValue("id");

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
