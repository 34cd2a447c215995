package com.evbevio.cyrivel.me;

import static com.evbevio.cyrivel.me.ProfileTest.next;
import static com.evbevio.cyrivel.me.ProfileTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.webkit.WebView;
import android.widget.ListView;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.TestUsers;
import com.evbevio.cyrivel.activity.main.MainActivity;
import com.evbevio.cyrivel.activity.page1.SecurityValueActivity;
import com.evbevio.cyrivel.activity.page5.mine.identityauthentication.IdentityAuthenticStatusActivity;
import com.evbevio.cyrivel.activity.page5.mine.medal.MyMedalInfoActivity;
import com.evbevio.cyrivel.activity.page5.mine.setting.SettingActivity;
import com.evbevio.cyrivel.activity.page5.shop.BaseWebActivty;
import com.evbevio.cyrivel.activity.page5.shop.ShopMainActivity;
import com.evbevio.cyrivel.activity.sfCar.SFCarMineActivity;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.model.SFCarInfoModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;

import java.lang.reflect.Method;

/**
 * From the Me tab: job 52, the mall opens its H5 page in a web view; job 48, the security value page
 * opens Sesame credit's authorization page and, once the server holds the user's scores, the result
 * page, and reloads after a failed load; job 49, the medal page leads on to identity authentication;
 * and the settings row opens the settings. The tab shows a new visit to the user's page (after the user
 * filed a report). Each row is tapped where it shows on the screen. The user's own rides list shows,
 * after a delete, the ride that moved up from the next page.
 */
@RunWith(RobolectricTestRunner.class)
public class MeTabTest {

    @Test
    public void mallSecurityAndMedals() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        TestUsers.signIn(context, "13500001032", "Pam");
        String pamToken = UserConfig.getInstance().getToken();
        String ora = TestUsers.signIn(context, "13500001031", "Ora");
        // Ora has filed a report, and Pam has since looked at Ora's page
        TestUsers.post("userInfo/insertReport", "activityId=1&reportType=1&reportContent=spam", UserConfig.getInstance().getToken());
        TestUsers.post("v2/userInfo/queryUserInfoDetailV2", "userId=" + ora, pamToken);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ProfileTest.settle(10);
        while (shadowOf(main).getNextStartedActivity() != null) {
            // what the main screen opens by itself at start is not the tab's
        }
        TestUsers.allowTaps();
        main.findViewById(R.id.radio_mine).performClick();
        ProfileTest.settle(10);
        waitUntil(() -> main.findViewById(R.id.visiter_num).getVisibility() == android.view.View.VISIBLE);
        assertEquals(android.view.View.VISIBLE, main.findViewById(R.id.visiter_num).getVisibility());

        TestUsers.tap(main.findViewById(R.id.cyrivel_store));
        ShopMainActivity mall = next(main, ShopMainActivity.class);
        assertEquals("https://h5.travelapp.example/v2/mall", shadowOf(mall.getWebView()).getLastLoadedUrl());

        TestUsers.tap(main.findViewById(R.id.rrl_security));
        SecurityValueActivity security = next(main, SecurityValueActivity.class);
        WebView page = security.findViewById(R.id.wv_level);
        assertEquals("https://h5.travel-app.example/v2/https/safe/dist/index.html", shadowOf(page).getLastLoadedUrl());
        assertEquals("https://h5.travel-app.example/v2/https/zmxy/authorization.html", sesame(security, page));

        TestUsers.post("v2/sesameletter/insertSesameLetter", "scores=712", UserConfig.getInstance().getToken());
        shadowOf(security).receiveResult(new Intent(security, BaseWebActivty.class), Activity.RESULT_OK, null);
        waitUntil(() -> sesame(security, page).endsWith("fraction=712"));
        assertEquals("https://h5.travel-app.example/v2/https/zmxy/success.html?fraction=712", sesame(security, page));
        // the page failed while the phone was offline; back online, its reload button loads it again
        ConnectivityManager network = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = network.getActiveNetworkInfo();
        shadowOf(network).setActiveNetworkInfo(null);
        String safe = "https://h5.travel-app.example/v2/https/safe/dist/index.html";
        shadowOf(page).getWebViewClient().onReceivedError(page, -2, "offline", safe);
        shadowOf(network).setActiveNetworkInfo(online);
        security.findViewById(R.id.reload).performClick();
        assertEquals(safe, shadowOf(page).getLastLoadedUrl());

        TestUsers.tap(main.findViewById(R.id.get_medal));
        MyMedalInfoActivity medals = next(main, MyMedalInfoActivity.class);
        medals.findViewById(R.id.lighten_btn).performClick();
        assertNotNull(next(medals, IdentityAuthenticStatusActivity.class));

        TestUsers.tap(main.findViewById(R.id.system_setting));
        assertNotNull(next(main, SettingActivity.class));
    }

    @Test
    public void myRidesShowTheRideThatMovedUpAfterADelete() throws Exception {
        TestUsers.signIn(RuntimeEnvironment.getApplication(), "13500001033", "Quin");
        for (int i = 1; i <= 11; i++) {
            TestUsers.post("freeRide/insertFreeRideInfo", "type=1&depaPlace=R" + i + "&destPlace=Lyon",
                    UserConfig.getInstance().getToken());
        }
        // as after a tap
        ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
        SFCarMineActivity rides = Robolectric.buildActivity(SFCarMineActivity.class).setup().get();
        ListView list = rides.findViewById(R.id.sfcar_mine_lmlv_list);
        // the first page, newest first: R11 to R2
        waitUntil(() -> list.getAdapter().getCount() > 10);
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn).performClick();
        waitUntil(() -> list.getAdapter().getCount() == 11
                && "R10".equals(((SFCarInfoModel) list.getAdapter().getItem(0)).getDepaPlace()));
        list.setSelection(list.getCount() - 1);
        ProfileTest.settle(20);
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount() - 1; i++) {
            shown.append(((SFCarInfoModel) list.getAdapter().getItem(i)).getDepaPlace()).append(' ');
        }
        assertEquals("R10 R9 R8 R7 R6 R5 R4 R3 R2 R1 ", shown.toString());
    }

    /** What the page's Sesame credit button opens (the page calls android.toPage("zmxy_auth", "")). */
    private static String sesame(SecurityValueActivity security, WebView page) {
        try {
            Object android = shadowOf(page).getJavascriptInterface("android");
            Method toPage = android.getClass().getMethod("toPage", String.class, String.class);
            toPage.setAccessible(true);
            toPage.invoke(android, "zmxy_auth", "");
            Intent opened = shadowOf(security).getNextStartedActivity();
            assertEquals(BaseWebActivty.class.getName(), opened.getComponent().getClassName());
            return opened.getStringExtra(BaseWebActivty.INTENT_URL);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
