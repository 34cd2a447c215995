package com.evbevio.cyrivel.travel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.TestUsers;
import com.evbevio.cyrivel.activity.page3.article.ArticleDetailActivity;
import com.evbevio.cyrivel.config.UserConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URLEncoder;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/** Job 29: another user's article is recommended by holding the button, and a second press takes it back. */
@RunWith(RobolectricTestRunner.class)
public class ArticleRecommendTest {

    @Test
    public void articleIsRecommendedThenTakenBack() throws Exception {
        TestUsers.signIn(RuntimeEnvironment.getApplication(), "13300002291", "author");
        long id = TestUsers.post("v2/travels/addTravels", "backimage=f1.jpg&beginTime=2026-04-01&title=Bamboo+paths"
                + "&content=" + URLEncoder.encode("[{\"type\":0,\"day\":\"DAY1\",\"city\":\"Anji\"},"
                + "{\"type\":1,\"content\":\"A sea of bamboo.\"}]", "UTF-8"), UserConfig.getInstance().getToken())
                .getJSONObject("result").getLongValue("id");
        TestUsers.signIn(RuntimeEnvironment.getApplication(), "13300002292", "reader");
        String token = UserConfig.getInstance().getToken();

        ArticleDetailActivity detail = Screens.open(ArticleDetailActivity.class,
                Screens.startedBy(host -> ArticleDetailActivity.start(host, String.valueOf(id))));
        ImageButton like = detail.findViewById(R.id.like);
        Screens.waitUntil("the article", like::isEnabled);
        // a hold of 1.2 s recommends at level 2
        press(like, MotionEvent.ACTION_DOWN);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
        press(like, MotionEvent.ACTION_UP);
        Screens.waitUntil("the recommend", like::isSelected);
        assertEquals(1, recommends(id, token));

        press(like, MotionEvent.ACTION_DOWN);
        Screens.waitUntil("the recommend to be taken back", () -> !like.isSelected());
        press(like, MotionEvent.ACTION_UP);
        Screens.waitUntil("the server to take it back", () -> recommends(id, token) == 0);
        assertFalse(like.isSelected());
        assertTrue(detail.findViewById(R.id.layout_article_detail).getVisibility() == View.VISIBLE);
    }

    private static void press(View view, int action) {
        long now = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(now, now, action, 5, 5, 0);
        view.dispatchTouchEvent(e);
        e.recycle();
    }

    private static int recommends(long id, String token) throws Exception {
        return TestUsers.post("v2/travels/getTravelsDetail", "id=" + id, token).getJSONObject("result")
                .getIntValue("recommNum");
    }
}
