package com.evbevio.cyrivel.me;

import static com.evbevio.cyrivel.me.ProfileTest.next;
import static com.evbevio.cyrivel.me.ProfileTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.TestUsers;
import com.evbevio.cyrivel.activity.ShareInfoToCircleActivity;
import com.evbevio.cyrivel.activity.page4.ChatActivity;
import com.evbevio.cyrivel.activity.page4.ShareSelectFriendActivity;
import com.evbevio.cyrivel.activity.page4.ShareSelectFriendFragment;
import com.evbevio.cyrivel.activity.page5.userAchievement.AchieveShareActivity;
import com.evbevio.cyrivel.activity.page5.userAchievement.UserAchievementActivity;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.http.APIClient;
import com.evbevio.cyrivel.model.AchievementInfo;
import com.evbevio.cyrivel.model.DynamicInfoDB;
import com.evbevio.cyrivel.model.ImageShare;
import com.evbevio.cyrivel.model.TShareData;
import com.evbevio.cyrivel.model.UserAchivementInfo;
import com.evbevio.cyrivel.services.SendDycService;
import com.evbevio.cyrivel.util.RequestCallBackChild;
import com.lidroid.xutils.http.ResponseInfo;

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

/**
 * Job 49: the achievements page lists what the user reached and opens its detail, which the server
 * then counts as seen; one whose count is not reached yet opens nothing. Job 54: a new achievement is shared to the user's own feed (uploaded image),
 * to a friend picked from the user's friends (handed to the chat screen), and out to WeChat through
 * the share stand-in (not available here) after the server recorded the share.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AchievementTest {

    @Test
    public void reachedAchievementOpensItsDetail() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String me = TestUsers.signIn(app, "13500001041", "Ada");
        String token = UserConfig.getInstance().getToken();
        String id = TestUsers.post("v2/achieve/insertAchieve", "name=First+post&key=Social&img=a1.png"
                + "&desc=Post+a+dynamic&countOf=dynamic&count=1", token).getJSONObject("result").getString("id");
        TestUsers.post("v2/dynamic/insertDynamic", "content=Hello", token);
        TestUsers.post("v2/achieve/insertAchieve", "name=Ten+posts&key=Social&img=a2.png&desc=Post+ten+dynamics"
                + "&countOf=dynamic&count=10", token);

        Intent intent = new Intent(app, UserAchievementActivity.class).putExtra(UserAchievementActivity.USER_ID, me)
                .putExtra(UserAchievementActivity.ACHIEVEINFO_ID, id);
        UserAchievementActivity list = Robolectric.buildActivity(UserAchievementActivity.class, intent).setup().get();
        waitUntil(() -> shadowOf(list).peekNextStartedActivity() != null);
        assertEquals(1, ((RecyclerView) list.findViewById(R.id.recyclerview_achievement)).getAdapter().getItemCount());

        next(list, AchieveShareActivity.class);
        Dialog detail = ShadowDialog.getLatestDialog();
        assertEquals("First post", ((TextView) detail.findViewById(R.id.text_lands)).getText().toString());
        // everyone on the shared stand-in with a dynamic has reached it: Ada at least
        assertTrue(Integer.parseInt(((TextView) detail.findViewById(R.id.text_number_of_people)).getText().toString()) >= 1);
        JSONArray groups = TestUsers.post("v2/achieve/queryAchieveList", "userId=" + me, token).getJSONArray("result");
        assertEquals("3", groups.getJSONObject(0).getJSONArray("value").getJSONObject(0).getString("state"));
        // one whose count is not reached yet only says so
        achievement(list.getWindow().getDecorView(), "Ten posts").performClick();
        assertEquals("你还未完成该成就，继续加油吧！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void newAchievementSharedToFeedAndWeChat() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestUsers.signIn(app, "13500001042", "Ben");
        String token = UserConfig.getInstance().getToken();
        String image = uploadedImage(120, 120, Color.rgb(230, 180, 40));

        AchieveShareActivity share = reminder(app, image);
        ShadowDialog.getLatestDialog().findViewById(R.id.grid_item_tuyou_circle).performClick();
        ShareInfoToCircleActivity feed = next(share, ShareInfoToCircleActivity.class);
        TestUsers.allowTaps();
        feed.findViewById(R.id.title_next).performClick();
        waitUntil(feed::isFinishing);
        Intent send = shadowOf(app).getNextStartedService();
        assertEquals(SendDycService.class.getName(), send.getComponent().getClassName());
        DynamicInfoDB dynamic = (DynamicInfoDB) send.getSerializableExtra("dycInfo");
        assertEquals("我分享了一个成就", dynamic.getContent());
        assertFalse(dynamic.getImageCollection().isEmpty());

        reminder(app, image);
        ShadowDialog.getLatestDialog().findViewById(R.id.grid_item_wx).performClick();
        waitUntil(() -> achieveShares(token).size() > 0);
        JSONArray shared = achieveShares(token);
        assertEquals(1, shared.size());
        assertFalse(shared.getJSONObject(0).getString("imageuri").isEmpty());
    }

    @Test
    public void achievementSharedToFriend() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String friend = TestUsers.signIn(app, "13500001044", "Cai");
        String friendToken = UserConfig.getInstance().getToken();
        String me = TestUsers.signIn(app, "13500001043", "Dee");
        TestUsers.post("friendRelation/insertFriendRelation", "friendId=" + friend, UserConfig.getInstance().getToken());
        TestUsers.post("friendRelation/insertFriendRelation", "friendId=" + me, friendToken);

        AchieveShareActivity share = reminder(app, uploadedImage(120, 120, Color.rgb(230, 180, 40)));
        ShadowDialog.getLatestDialog().findViewById(R.id.grid_item_tuyou).performClick();
        ShareSelectFriendActivity picker = next(share, ShareSelectFriendActivity.class);
        RecyclerView friends = null;
        for (Fragment f : picker.getSupportFragmentManager().getFragments()) {
            if (f instanceof ShareSelectFriendFragment) {
                friends = f.getView().findViewById(R.id.rv_select_friend);
            }
        }
        final RecyclerView list = friends;
        waitUntil(() -> list.getAdapter().getItemCount() > 1 && list.findViewHolderForAdapterPosition(1) != null);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Dialog preview = ShadowDialog.getLatestDialog();
        assertEquals("Cai", ((TextView) preview.findViewById(R.id.text_name)).getText().toString());
        ((EditText) preview.findViewById(R.id.content)).setText("Look at this");
        preview.findViewById(R.id.button_ok).performClick();

        Intent chat = shadowOf(picker).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(friend, chat.getStringExtra("friendjid"));
        assertEquals("share", chat.getStringExtra("action"));
        TShareData<?> sent = (TShareData<?>) chat.getSerializableExtra("data");
        assertEquals("Look at this", sent.getMessage());
        assertTrue(sent.getItem() instanceof ImageShare);
    }

    /** The shown grid item of the achievement with that name, or null. */
    private static View achievement(View view, String name) {
        Object item = view.getTag(R.string.adapter_data);
        if (item instanceof UserAchivementInfo.ValueBean && name.equals(((UserAchivementInfo.ValueBean) item).getName())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = achievement(((ViewGroup) view).getChildAt(i), name);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The share screen as a new achievement's notice opens it, once its image has loaded. */
    private static AchieveShareActivity reminder(Application app, String image) throws Exception {
        AchievementInfo reached = new AchievementInfo();
        reached.setName("First post");
        reached.setSubType("1");
        reached.setPic(image);
        reached.setAchieveImage(image);
        reached.setDesct("Post a dynamic");
        AchieveShareActivity share = Robolectric.buildActivity(AchieveShareActivity.class,
                new Intent(app, AchieveShareActivity.class).putExtra(AchieveShareActivity.ACHIEVEREMIND_KEY, reached)).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        java.lang.reflect.Field loaded = dialog.getClass().getDeclaredField("isImageLoadingComplete");
        loaded.setAccessible(true);
        waitUntil(() -> {
            try {
                return loaded.getBoolean(dialog);
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
        return share;
    }

    /** A picture of one colour on the server's file host, uploaded as the app uploads files. */
    public static String uploadedImage(int width, int height, int colour) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(colour);
        File file = File.createTempFile("medal", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        String[] name = new String[1];
        APIClient.upload("res", "png", file, new RequestCallBackChild() {
            @Override
            public void onSuccess(ResponseInfo<String> info, String s) {
                name[0] = JSON.parseObject(info.result).getJSONObject("result").getString("path");
            }
        });
        waitUntil(() -> name[0] != null);
        return name[0];
    }

    private static JSONArray achieveShares(String token) {
        try {
            return TestUsers.post("v2/achieve/queryAchieveShareByUserId", "", token).getJSONArray("result");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
