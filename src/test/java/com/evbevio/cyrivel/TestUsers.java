package com.evbevio.cyrivel;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.util.DES3Utils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Users for the tests: registers a phone number on the stand-in server (SMS code, register, login,
 * as the register and login screens send them) and stores the answer in UserConfig as the login
 * screen does, so a test can start from a signed-in app.
 */
public final class TestUsers {

    private static final String API = "https://api.app.example/app/";

    private TestUsers() {
    }

    /** Registers phone (password "abc123", nickname name) and signs in as it; returns the user id. */
    public static String signIn(Context context, String phone, String name) throws Exception {
        StandIns.start();
        // a Glide of its own, as a freshly started app has: the one kept in the sandbox held an earlier test's pools
        // and loads (both story photos once failed to decode, "Incomplete image data", and the wait timed out)
        Glide.tearDown();
        String password = DES3Utils.encryptMode("abc123", DES3Utils.build3DesKey(phone));
        post("v2/sms/getValidCode", "phone=" + phone + "&type=register", null);
        post("v2/userAccount/registUser", "mobilePhone=" + phone + "&password=" + enc(password)
                + "&validCode=" + StandIns.smsCode(phone) + "&nickName=" + enc(name) + "&sex=M", null);
        JSONObject me = post("v2/userAccount/login", "userAccount=" + phone + "&password=" + enc(password)
                + "&loginType=4", null).getJSONObject("result");
        UserConfig config = UserConfig.getInstance();
        config.setToken(me.getString("token"));
        config.setUserId(me.getString("id"));
        config.setUserPhone(phone);
        config.setNickName(me.getString("nickName"));
        config.setSex(me.getString("sex"));
        // as the login screen does: the one UserConfig outlives a test, and kept an earlier user's photo
        config.setUserPhotoUrl(me.getString("headIcon"));
        config.setIsSetDestination("0");
        config.setLoginType("4");
        config.setBandThirdStatus(me.containsKey("bindTypeList") ? me.getString("bindTypeList") : "");
        config.save(context);
        return me.getString("id");
    }

    /** Gives the signed-in user an avatar of one colour: uploaded, stored as the head icon and kept as the app keeps it. */
    public static void avatar(Context context, int colour) throws Exception {
        String name = com.evbevio.cyrivel.me.AchievementTest.uploadedImage(120, 120, colour);
        post("userInfo/updateUserHeadIcon", "headIcon=" + enc(name), UserConfig.getInstance().getToken());
        UserConfig.getInstance().setUserPhotoUrl(name);
        UserConfig.getInstance().save(context);
    }

    /** A form POST to the API through the stand-in, as the signed-in user when token is given. */
    public static JSONObject post(String path, String form, String token) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(API + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        if (token != null) {
            c.setRequestProperty("Authorization", token);
        }
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) {
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                body.write(buf, 0, n);
            }
        }
        return JSON.parseObject(body.toString("UTF-8"));
    }

    /**
     * ButterKnife's click guard is static and is re-armed only by the main looper: a test that ends
     * right after a tap leaves every later bound tap ignored. Re-arms it.
     */
    public static void allowTaps() throws Exception {
        java.lang.reflect.Field enabled = Class.forName("butterknife.internal.DebouncingOnClickListener").getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
    }

    /**
     * Taps view as a user would: scrolled into sight, it must show on the laid-out screen; the touch
     * goes to the window at its middle, so whatever covers it or eats touches there gets it instead.
     */
    public static void tap(View view) {
        shadowOf(Looper.getMainLooper()).idle();
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        shadowOf(Looper.getMainLooper()).idle();
        Rect seen = new Rect();
        if (!view.isShown() || !view.getGlobalVisibleRect(seen) || seen.isEmpty()) {
            throw new AssertionError(view.getResources().getResourceEntryName(view.getId()) + " is not on the screen");
        }
        long now = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent touch = MotionEvent.obtain(now, now, action, seen.exactCenterX(), seen.exactCenterY(), 0);
            view.getRootView().dispatchTouchEvent(touch);
            touch.recycle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String enc(String s) throws Exception {
        return URLEncoder.encode(s, "UTF-8");
    }
}
