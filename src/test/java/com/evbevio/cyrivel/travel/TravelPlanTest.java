package com.evbevio.cyrivel.travel;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.evbevio.cyrivel.ApplicationLike;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.TestUsers;
import com.evbevio.cyrivel.activity.page5.mine.myhomepage.FootTravelActivity;
import com.evbevio.cyrivel.activity.plus.travelPlan.TravelPlanSendActivity;
import com.evbevio.cyrivel.config.UserConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 34: post a travel plan (the screen's default city and today), then see it in the user's plan list. */
@RunWith(RobolectricTestRunner.class)
public class TravelPlanTest {

    @Test
    public void postedPlanIsListed() throws Exception {
        String uid = TestUsers.signIn(RuntimeEnvironment.getApplication(), "13300001341", "planner");
        String token = UserConfig.getInstance().getToken();
        // where the location fix puts the user
        ApplicationLike.currentCity = "Hangzhou";

        TravelPlanSendActivity send = Screens.open(TravelPlanSendActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TravelPlanSendActivity.class));
        Screens.click(send.findViewById(R.id.title_next));
        Screens.waitUntil("the plan to be posted", send::isFinishing);
        JSONObject plan = TestUsers.post("setoutplan/queryUserSetoutPlan", "userId=" + uid, token)
                .getJSONObject("result").getJSONArray("data").getJSONObject(0);
        assertEquals("北京", plan.getString("targetCity"));
        assertEquals("Hangzhou", plan.getString("fromCity"));
        assertEquals("旅游", plan.getString("reason"));

        FootTravelActivity plans = Screens.open(FootTravelActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FootTravelActivity.class).putExtra("userId", uid));
        ListView list = plans.findViewById(R.id.travelplan_list);
        View[] row = new View[1];
        Screens.waitUntil("the plan list", () -> (row[0] = Screens.rowWithText(list, "北京")) != null);
        assertEquals(View.GONE, plans.findViewById(R.id.tv_empt).getVisibility());
    }
}
