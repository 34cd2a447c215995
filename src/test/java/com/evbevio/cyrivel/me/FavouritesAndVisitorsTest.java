package com.evbevio.cyrivel.me;

import static com.evbevio.cyrivel.me.ProfileTest.waitUntil;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.widget.ListView;
import android.widget.TextView;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.TestUsers;
import com.evbevio.cyrivel.activity.page5.favorite.CollectionActivity;
import com.evbevio.cyrivel.activity.page5.mine.seen.SeenMeActivity;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.model.CollectionModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Jobs 51 and 50: the favourites list shows what the user collected; "who viewed me" lists visitors. */
@RunWith(RobolectricTestRunner.class)
public class FavouritesAndVisitorsTest {

    @Test
    public void favouritesAndVisitors() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String carl = TestUsers.signIn(context, "13500000021", "Carl");
        String carlToken = UserConfig.getInstance().getToken();
        String dynamicId = TestUsers.post("v2/dynamic/insertDynamic", "content=Sunset+at+the+pier", carlToken)
                .getJSONObject("result").getString("id");
        String dora = TestUsers.signIn(context, "13500000022", "Dora");
        TestUsers.post("collect/insertCollect", "userId=" + dora + "&activityId=" + dynamicId + "&type=1",
                UserConfig.getInstance().getToken());
        TestUsers.post("v2/userInfo/queryUserInfoDetailV2", "userId=" + dora + "&currentUserId=" + carl, carlToken);

        CollectionActivity favourites = Robolectric.buildActivity(CollectionActivity.class).setup().get();
        final ListView list = favourites.findViewById(R.id.collection_list);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0
                && list.getAdapter().getItem(0) != null);
        CollectionModel.ResultBean item = (CollectionModel.ResultBean) list.getAdapter().getItem(0);
        assertEquals("Sunset at the pier", item.getPersonalDynamic().getContent());

        final SeenMeActivity seen = Robolectric.buildActivity(SeenMeActivity.class).setup().get();
        final TextView total = seen.findViewById(R.id.totalnum);
        waitUntil(() -> total.getText().toString().startsWith("总访客量"));
        assertEquals("总访客量: 1", total.getText().toString());
    }
}
