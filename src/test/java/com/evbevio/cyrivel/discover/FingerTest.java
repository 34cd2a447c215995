package com.evbevio.cyrivel.discover;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.evbevio.cyrivel.ApplicationLike;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.TestUsers;
import com.evbevio.cyrivel.activity.main.found.FoundFragment;
import com.evbevio.cyrivel.activity.page2.fingerprintpair.FingerScanActivity;
import com.evbevio.cyrivel.activity.page4.StrangerChatActivity;
import com.evbevio.cyrivel.config.UserConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Job 17: from the Discover tab a man holds his finger on the scanner, is matched with a woman who
 * scanned nearby, and says hello (her stranger chat opens).
 */
@RunWith(RobolectricTestRunner.class)
public class FingerTest {

    @Test
    public void scanMatchesNearbyWomanThenSaysHello() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String her = TestUsers.signIn(context, "13700000041", "Hana");
        String token = UserConfig.getInstance().getToken();
        TestUsers.post("userInfo/updateUserInfo", "sex=F", token);
        TestUsers.post("fingerprint/insertFingerprint", "sex=F&latitude=22.5400&longitude=114.0600", token);
        TestUsers.signIn(context, "13700000042", "Ike");
        // where the phone's last fix put him, 2 km north of her
        ApplicationLike.setCurrentLatitude("22.5580", ApplicationLike.getApplicationContext());
        ApplicationLike.setCurrentLongitude("114.0600", ApplicationLike.getApplicationContext());
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, FoundFragment.Companion.newInstance()).commitNow();
        host.findViewById(R.id.rl_suit).performClick();
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(FingerScanActivity.class.getName(), next.getComponent().getClassName());
        Activity scan = Robolectric.buildActivity(FingerScanActivity.class, next).setup().get();
        scan.findViewById(R.id.finger).performLongClick();
        TextView title = (TextView) scan.findViewById(R.id.title);
        Discover.await(() -> title.getText().toString().contains("Hana") ? "" : null);
        assertEquals("恭喜,你与Hana指纹配对成功!", title.getText().toString());
        assertEquals("距离:2KM", ((TextView) scan.findViewById(R.id.content)).getText().toString());

        scan.findViewById(R.id.say_hi).performClick();
        Intent chat = Discover.await(() -> shadowOf(scan).getNextStartedActivity());
        assertEquals(StrangerChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(her, chat.getStringExtra("friendId"));
    }
}
