package com.evbevio.cyrivel.discover;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.alibaba.fastjson.JSONArray;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.TestUsers;
import com.evbevio.cyrivel.activity.square.invite.InviteInfoActivity;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.model.InviteCityVO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 21: a city invite opened from the city page: apply to join it and comment on it. */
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
        a.findViewById(R.id.lljoin).performClick();
        Discover.await(() -> TestUsers.post("applyActivity/queryApplyActivityByActivityId", "activityId=" + id, token)
                .getJSONArray("result").isEmpty() ? null : "");

        a.findViewById(R.id.comment).performClick();
        ((EditText) a.findViewById(R.id.dyc_info_send_edit)).setText("count me in");
        a.findViewById(R.id.dyc_info_send_comite).performClick();
        JSONArray comments = Discover.await(() -> {
            JSONArray list = TestUsers.post("comments/queryActivityCommentsByActivityId", "activityId=" + id, token)
                    .getJSONArray("result");
            return list.isEmpty() ? null : list;
        });
        assertEquals("count me in", comments.getJSONObject(0).getString("commentContent"));
    }
}
