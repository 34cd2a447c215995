package com.evbevio.cyrivel.travel;

import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.amap.api.location.AMapLocation;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.TestUsers;
import com.evbevio.cyrivel.activity.page3.mark.MarkActivity;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.model.SignInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 35: at a place where someone else has left a mark, the mark screen shows that mark among those around. */
@RunWith(RobolectricTestRunner.class)
public class MarkAroundTest {

    @Test
    public void marksAroundThePlaceAreShown() throws Exception {
        TestUsers.signIn(RuntimeEnvironment.getApplication(), "13300002352", "climber");
        TestUsers.post("v2/sign/sign", "type=1&subType=1&toPlace=Peak&city=Hangzhou&content=Sunrise+on+the+peak"
                + "&latitude=30.25&longitude=120.14&placeUniqueKey=B0AROUND", UserConfig.getInstance().getToken());
        TestUsers.signIn(RuntimeEnvironment.getApplication(), "13300002353", "hiker");

        MarkActivity mark = Screens.open(MarkActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MarkActivity.class)
                        .putExtra(MarkActivity.SIGN_MODE, MarkActivity.SIGN_BY_HANDE));
        // the fix and the place the map SDK would find there
        AMapLocation fix = new AMapLocation("gps");
        fix.setLatitude(30.2501);
        fix.setLongitude(120.1401);
        fix.setErrorCode(0);
        mark.locationResult(fix, null);
        SignInfo place = new SignInfo();
        place.setPlaceUniqueKey("B0AROUND");
        place.setReleasePlace("Peak");
        place.setToPlace("Peak");
        place.setCity("Hangzhou");
        place.setLatitude("30.25");
        place.setLongitude("120.14");
        mark.onPoiSearchResult(place, 0);

        ViewPager pager = mark.findViewById(R.id.viewpager);
        Screens.waitUntil("the marks around", () -> Screens.rowWithText(pager, "Sunrise on the peak") != null);
        assertNotNull(pager.getAdapter());
    }
}
