package com.evbevio.cyrivel.discover;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.TestUsers;
import com.evbevio.cyrivel.activity.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class DiscoverProbeTest {
    @Test
    public void probe() throws Exception {
        TestUsers.signIn(RuntimeEnvironment.getApplication(), "13200000001", "Probe");
        FragmentActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(3000);
        a.findViewById(R.id.radio_discovery).performClick();
        idle(3000);
        int[] ids = {R.id.rl_friend_dynamic, R.id.rl_group, R.id.rl_flight, R.id.rl_talk, R.id.rl_miss, R.id.rl_suit, R.id.rl_game, R.id.iv_more, R.id.rrl_target_layout};
        for (int id : ids) {
            try {
                a.findViewById(id).performClick();
                idle(2000);
                Intent next;
                while ((next = shadowOf(a).getNextStartedActivity()) != null) {
                    System.out.println("PROBE " + a.getResources().getResourceEntryName(id) + " -> " + next.getComponent());
                }
            } catch (Throwable t) {
                System.out.println("PROBE " + a.getResources().getResourceEntryName(id) + " FAIL " + t);
            }
        }
    }

    private static void idle(long ms) {
        for (long t = 0; t < ms; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }
}
