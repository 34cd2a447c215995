package com.evbevio.cyrivel.welcome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.StandIns;
import com.evbevio.cyrivel.TestUsers;
import com.evbevio.cyrivel.activity.main.MainActivity;
import com.evbevio.cyrivel.activity.welcome.register.GetCodeActivity;
import com.evbevio.cyrivel.activity.welcome.register.InformationActivity;
import com.evbevio.cyrivel.activity.welcome.register.NewsRegisterActivity;
import com.evbevio.cyrivel.activity.welcome.user.AttentionCityGuideActivity;
import com.evbevio.cyrivel.activity.welcome.user.CountryActivity;
import com.evbevio.cyrivel.activity.welcome.user.SearchCountryActivity;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.model.Country;
import com.evbevio.cyrivel.view.dialog.BottomMenuListDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.Callable;

/**
 * Job 2: a new account by SMS code and profile (phone and password, the code, nick name,
 * birthday, sex and a cropped avatar), then the destinations guide pages through the server's
 * cities and the one picked becomes the new user's followed destination on the server.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RegisterTest {

    private static final String PHONE = "13000001201";

    @Before
    public void allowTaps() throws Exception {
        TestUsers.allowTaps();
    }

    @Test
    public void registersThenFollowsTheDestinationPicked() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StandIns.start();

        Activity register = Robolectric.buildActivity(NewsRegisterActivity.class,
                new Intent().putExtra("type", "register")).setup().get();
        ((TextView) register.findViewById(R.id.newsregist_phone)).setText(PHONE);
        ((TextView) register.findViewById(R.id.newsregist_password)).setText("abc123");
        register.findViewById(R.id.newsregist_next).performClick();
        Activity code = open(register, GetCodeActivity.class);
        ((TextView) code.findViewById(R.id.newsregist_etcode)).setText(StandIns.smsCode(PHONE));
        code.findViewById(R.id.newsregist_next).performClick();

        Activity info = open(code, InformationActivity.class);
        ((TextView) info.findViewById(R.id.person_name)).setText("Newcomer");
        ((TextView) info.findViewById(R.id.person_birthday)).setText("1990-05-01");
        ((TextView) info.findViewById(R.id.person_sex)).setText("女");
        // the camera and microphone allowed before, the picker opens at once
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        info.findViewById(R.id.person_photo).performClick();
        Intent picker = next(info);
        shadowOf(info).receiveResult(picker, 1000, new Intent().putExtra("code", 100)
                .putStringArrayListExtra("paths", new ArrayList<>(Collections.singletonList(photo()))));
        Activity clip = open(info, null);
        clip.findViewById(R.id.title_next).performClick();
        await(() -> clip.isFinishing() ? clip : null);
        shadowOf(info).receiveResult(clip.getIntent(), shadowOf(clip).getResultCode(), shadowOf(clip).getResultIntent());
        ImageView avatar = (ImageView) info.findViewById(R.id.person_photo);
        await(avatar::getDrawable);
        info.findViewById(R.id.person_next).performClick();

        Activity guide = open(info, AttentionCityGuideActivity.class);
        TextView city = (TextView) guide.findViewById(R.id.tv_city_name);
        await(() -> city.getText().length() > 0 ? city : null);
        for (int i = 0; i < 40 && !"天津".contentEquals(city.getText()); i++) {
            TestUsers.allowTaps();
            guide.findViewById(R.id.iv_next).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        TestUsers.allowTaps();
        guide.findViewById(R.id.iv_ok).performClick();
        assertEquals(MainActivity.class.getName(), next(guide).getComponent().getClassName());

        String id = UserConfig.getInstance().getUserId();
        JSONObject me = TestUsers.post("v2/userInfo/queryUserInfoDetail", "userId=" + id, null).getJSONObject("result");
        assertEquals("Newcomer", me.getString("nickName"));
        assertEquals("F", me.getString("sex"));
        assertFalse(me.getString("headIcon").isEmpty());
        JSONArray mine = TestUsers.post("v2/destination/queryMyDestination", "userId=" + id,
                UserConfig.getInstance().getToken()).getJSONArray("result");
        assertEquals(1, mine.size());
        assertEquals("300000", mine.getJSONObject(0).getString("postCode"));
        assertEquals("天津", mine.getJSONObject(0).getString("areaName"));
    }

    @Test
    public void profileScreenShowsTheAvatarSavedWhenTheCodeExpired() throws Exception {
        // the expired-code dialog saves the picked avatar's file path under "photo"
        RuntimeEnvironment.getApplication().getSharedPreferences("isSave", 0).edit()
                .putString("photo", photo()).commit();
        Activity info = Robolectric.buildActivity(InformationActivity.class, new Intent()
                .putExtra("phone", PHONE).putExtra("password", "abc123")).setup().get();
        BitmapDrawable avatar = (BitmapDrawable) ((ImageView) info.findViewById(R.id.person_photo)).getDrawable();
        assertNotNull(avatar);
        assertNotNull(avatar.getBitmap());
    }

    @Test
    public void voiceCodeIsSentFromACodeScreenWithoutCountry() throws Exception {
        StandIns.start();
        // the profile screen's expired-code dialog reopens the code screen with no country
        Activity code = Robolectric.buildActivity(GetCodeActivity.class, new Intent().putExtra("phone", "13000001202")
                .putExtra("password", "abc123").putExtra("type", "register")).setup().get();
        code.findViewById(R.id.newsregist_tvcode).performClick();
        ((BottomMenuListDialog) ShadowDialog.getLatestDialog()).getClickListener().onClick(0);
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn).performClick();
        await(() -> "验证码获取成功".equals(ShadowToast.getTextOfLatestToast()) ? code : null);
    }

    @Test
    public void countrySearchRunsFromTheKeyboardsSearchKey() throws Exception {
        Activity register = Robolectric.buildActivity(NewsRegisterActivity.class,
                new Intent().putExtra("type", "register")).setup().get();
        register.findViewById(R.id.country).performClick();
        Activity countries = open(register, CountryActivity.class);
        ListView all = (ListView) countries.findViewById(R.id.listview);
        await(() -> all.getAdapter().getCount() > 1 ? all : null);
        all.getAdapter().getView(0, null, all).performClick();      // the search header
        Activity search = open(countries, SearchCountryActivity.class);
        TextView keyword = (TextView) search.findViewById(R.id.content);
        keyword.setText("Japan");
        // a soft keyboard's search key sends the editor action with no key event
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView found = (ListView) search.findViewById(R.id.listview);
        await(() -> found.getAdapter().getCount() > 0 ? found : null);
        shadowOf(found).performItemClick(0);
        Country picked = (Country) shadowOf(search).getResultIntent().getSerializableExtra(SearchCountryActivity.EXTRA_DATA);
        assertEquals("+81", picked.getCountry_code());
    }

    private static Intent next(Activity from) throws Exception {
        return await(() -> shadowOf(from).getNextStartedActivity());
    }

    /** The screen from started next (of type, when given), set up. */
    private static Activity open(Activity from, Class<? extends Activity> type) throws Exception {
        Intent next = next(from);
        if (type != null) {
            assertEquals(type.getName(), next.getComponent().getClassName());
        }
        Class<? extends Activity> c = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(c, next).setup().get();
    }

    /** Runs the main looper until check gives a value (at most about 15 s). */
    private static <T> T await(Callable<T> check) throws Exception {
        for (int i = 0; i < 150; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            T v = check.call();
            if (v != null) {
                return v;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no answer in time");
    }

    /** A photo as the media picker hands one back. */
    private static String photo() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(200, 120, 60));
        File file = File.createTempFile("avatar", ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file.getPath();
    }
}
