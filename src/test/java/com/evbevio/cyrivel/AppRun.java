package com.evbevio.cyrivel;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evbevio.cyrivel.activity.main.MainActivity;
import com.evbevio.cyrivel.activity.welcome.splash.FirstActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

/**
 * The start command (see README): starts the stand-in servers, then the app from its launcher
 * under Robolectric, and goes on as a user would: splash, guide (to its last page and its
 * button), login screen, a new account through the register screens (phone and password, the SMS
 * code, profile with an avatar), the destinations guide, then the main screen and each of its
 * five tabs. Each permission asked for is granted as a user would. A PNG of each screen it shows
 * goes to target/screens/.
 * Run: mvn -B test -Dtest=AppRun -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppRun {

    private static final int WIDTH = 480;
    private static final int HEIGHT = 800;
    private static final String PHONE = "13000000100";
    private static final Set<Object> ANSWERED = Collections.newSetFromMap(new IdentityHashMap<Object, Boolean>());
    private int shots;

    @Test
    public void run() throws Exception {
        StandIns.start();
        Activity a = show(Robolectric.buildActivity(FirstActivity.class).setup().get());
        // guide: page to the last page, tap its button
        a = next(a);
        ViewPager pager = (ViewPager) a.findViewById(R.id.viewpager);
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        click(a, R.id.button_guide);
        // login screen: "register"
        a = next(a);
        click(a, R.id.tv_regist_account);
        a = next(a);
        type(a, R.id.newsregist_phone, PHONE);
        type(a, R.id.newsregist_password, "abc123");
        click(a, R.id.newsregist_next);
        a = next(a);
        type(a, R.id.newsregist_etcode, StandIns.smsCode(PHONE));
        click(a, R.id.newsregist_next);
        // profile: nick name, birthday and sex by their dialogs, avatar picked and cropped
        Activity info = next(a);
        type(info, R.id.person_name, "Traveller");
        click(info, R.id.person_birthday);
        clickText(ShadowDialog.getLatestDialog(), "确定");
        click(info, R.id.person_sex);
        clickView(ShadowDialog.getLatestDialog().findViewById(R.id.button_sex_male));
        click(info, R.id.person_photo);
        settle(start(info));
        Intent picker = shadowOf(info).getNextStartedActivity();
        Intent picked = new Intent().putExtra("code", 100)
                .putStringArrayListExtra("paths", new ArrayList<>(Collections.singletonList(photo())));
        shadowOf(info).receiveResult(picker, 1000, picked);
        Activity clip = next(info);
        click(clip, R.id.title_next);
        shadowOf(info).receiveResult(clip.getIntent(), shadowOf(clip).getResultCode(),
                shadowOf(clip).getResultIntent());
        ImageView avatar = (ImageView) info.findViewById(R.id.person_photo);
        for (int i = 0; i < 100 && avatar.getDrawable() == null; i++) {
            settle(info, 1);
        }
        show(info);
        click(info, R.id.person_next);
        // destinations guide if shown, else the main screen
        a = next(info);
        if (!(a instanceof MainActivity)) {
            click(a, R.id.tv_activity_attention_city_guide_skip);
            a = next(a);
        }
        for (int tab : new int[]{R.id.radio_discovery, R.id.radio_travel, R.id.radio_message, R.id.radio_mine}) {
            clickView(a.findViewById(tab));
            settle(a);
            shoot(a, a.getResources().getResourceEntryName(tab));
        }
    }

    /** The screen that activity opened last, started, given time and shot. */
    private Activity next(Activity from) throws Exception {
        return show(start(from));
    }

    private static Activity start(Activity from) throws Exception {
        Intent next = null;
        for (int i = 0; i < 100 && (next == null || next.getComponent() == null); i++) {
            settle(from, 1);
            next = shadowOf(from).getNextStartedActivity();
        }
        Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, next).setup().get();
    }

    private Activity show(Activity activity) throws IOException {
        settle(activity);
        shoot(activity, activity.getClass().getSimpleName());
        return activity;
    }

    private void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** Taps the shown view with that id, lets the screen answer and shoots it. */
    private void click(Activity activity, int id) throws IOException {
        clickView(shown(activity.getWindow().getDecorView(), id));
        show(activity);
    }

    private static void clickView(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void clickText(Dialog dialog, String text) {
        for (View v : dialog.getWindow().getDecorView().getTouchables()) {
            if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
                clickView(v);
                return;
            }
        }
    }

    private static View shown(View root, int id) {
        if (root.getId() == id && root.getVisibility() == View.VISIBLE) {
            return root;
        }
        if (root instanceof ViewGroup && root.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = shown(((ViewGroup) root).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A photo in the device's pictures folder, as the media picker hands one back. */
    private static String photo() throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(80, 160, 220));
        File file = File.createTempFile("avatar", ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file.getPath();
    }

    /** Lets the screen run for about 2 s, answering each permission request as a user who allows it. */
    static void settle(Activity activity) {
        settle(activity, 20);
    }

    private static void settle(Activity activity, int steps) {
        for (int i = 0; i < steps; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
            if (request != null && ANSWERED.add(request)) {
                shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
                int[] results = new int[request.requestedPermissions.length];
                activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
            }
        }
    }

    private void shoot(Activity activity, String name) throws IOException {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(WIDTH, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(HEIGHT, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, WIDTH, HEIGHT);
        Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        File file = new File(dir, String.format("%02d-%s.png", ++shots, name));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
