package com.evbevio.cyrivel.me;

import static com.evbevio.cyrivel.me.ProfileTest.next;
import static com.evbevio.cyrivel.me.ProfileTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Button;
import android.widget.TextView;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.TestUsers;
import com.evbevio.cyrivel.activity.page5.mine.setting.AccountSecurityActivity;
import com.evbevio.cyrivel.activity.page5.mine.setting.AlarmSettingActivity;
import com.evbevio.cyrivel.activity.page5.mine.setting.MessageNotifi;
import com.evbevio.cyrivel.activity.page5.mine.setting.PrivacySettingActivity;
import com.evbevio.cyrivel.activity.page5.mine.setting.SettingActivity;
import com.evbevio.cyrivel.activity.page5.mine.setting.dynamicshare.view.DynamicShareActivity;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.util.MD5Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 53, the settings' switches: account security shows a phone account with no third-party account
 * bound, and binding WeChat fails through the sign-in stand-in; the sound switch is kept by the
 * message server and read back by the next visit; the group no-disturbing and the hide-dynamics
 * privacy switches are stored on the server, and so is turning off the automatic sharing of
 * achievements (on until then); two reminder switches tapped in turn each follow their own answer.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsSwitchesTest {

    @Test
    public void accountNotificationsAndPrivacy() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String me = TestUsers.signIn(app, "13500001061", "Tia");
        String token = UserConfig.getInstance().getToken();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        ProfileTest.settle(5);

        TestUsers.tap(settings.findViewById(R.id.rl_update_pwd));
        AccountSecurityActivity account = next(settings, AccountSecurityActivity.class);
        assertEquals("手机账号", ((TextView) account.findViewById(R.id.id_txt_account_security_login_type)).getText().toString());
        Button weChat = account.findViewById(R.id.id_btn_account_security_bind_wechat);
        assertEquals("绑定", weChat.getText().toString());
        weChat.performClick();
        waitUntil(() -> "绑定失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("绑定失败", ShadowToast.getTextOfLatestToast());

        settings.findViewById(R.id.rl_info_nofi).performClick();
        MessageNotifi notifications = next(settings, MessageNotifi.class);
        SharedPreferences local = app.getSharedPreferences("cyrivel", Context.MODE_PRIVATE);
        notifications.findViewById(R.id.message_is_sound).performClick();
        waitUntil(() -> !local.getBoolean("message_is_sound", true));
        notifications.findViewById(R.id.tv_group_message_no_disturbing).performClick();
        waitUntil(() -> local.getBoolean("is_no_disturbing", false));
        local.edit().clear().commit();
        settings.findViewById(R.id.rl_info_nofi).performClick();
        next(settings, MessageNotifi.class);
        waitUntil(() -> local.contains("message_is_sound"));
        assertFalse(local.getBoolean("message_is_sound", true));

        settings.findViewById(R.id.rl_info_privacy).performClick();
        PrivacySettingActivity privacy = next(settings, PrivacySettingActivity.class);
        TestUsers.allowTaps();
        privacy.findViewById(R.id.tv_privacy_no_look_dynamic).performClick();
        waitUntil(() -> privacySet(me, token).getIntValue("dynamic") == 2);
        assertEquals(2, privacySet(me, token).getIntValue("dynamic"));
        assertEquals(2, privacySet(me, token).getIntValue("ptGroup"));

        TestUsers.allowTaps();
        privacy.findViewById(R.id.layout_dynamic_auto_share).performClick();
        DynamicShareActivity autoShare = next(privacy, DynamicShareActivity.class);
        TestUsers.allowTaps();
        autoShare.findViewById(R.id.text_achievement).performClick();
        waitUntil(() -> privacySet(me, token).getIntValue("createAchieve") == 1);
        assertEquals(1, privacySet(me, token).getIntValue("createAchieve"));
        assertEquals(2, privacySet(me, token).getIntValue("createTrip"));
    }

    /** Leaving the automatic sharing while its switch is being stored: no crash, and the new value is kept. */
    @Test
    public void autoShareLeftWhileStoring() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String me = TestUsers.signIn(app, "13500001064", "Una");
        String token = UserConfig.getInstance().getToken();
        ActivityController<DynamicShareActivity> autoShare =
                Robolectric.buildActivity(DynamicShareActivity.class, new Intent(app, DynamicShareActivity.class)).setup();
        ProfileTest.settle(5);
        TestUsers.allowTaps();
        autoShare.get().findViewById(R.id.text_achievement).performClick();
        autoShare.pause().stop().destroy();
        waitUntil(() -> privacySet(me, token).getIntValue("createAchieve") == 1);
        ProfileTest.settle(10);
        SharedPreferences mine = app.getSharedPreferences(MD5Util.string2MD5(me), Context.MODE_PRIVATE);
        assertFalse(mine.getBoolean("too_privacy_open_dynamic_create_achieve", true));
    }

    /** Two reminder switches tapped one after the other: each answer turns off the switch it was sent for. */
    @Test
    public void twoReminderSwitchesTappedInTurn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String me = TestUsers.signIn(app, "13500001066", "Vera");
        AlarmSettingActivity reminders = Robolectric.buildActivity(AlarmSettingActivity.class).setup().get();
        ProfileTest.settle(5);
        SharedPreferences mine = app.getSharedPreferences(MD5Util.string2MD5(me), Context.MODE_PRIVATE);
        TestUsers.allowTaps();
        reminders.findViewById(R.id.tv_alarm_setting_add_friend).performClick();
        TestUsers.allowTaps();
        reminders.findViewById(R.id.tv_alarm_setting_attention).performClick();
        waitUntil(() -> !mine.getBoolean("msg_setting_open_friend", true));
        ProfileTest.settle(10);
        assertFalse(mine.getBoolean("msg_setting_open_friend", true));
        assertFalse(mine.getBoolean("msg_setting_open_attention", true));
    }

    private static com.alibaba.fastjson.JSONObject privacySet(String me, String token) {
        try {
            return TestUsers.post("v2/userInfo/queryUserPrivacySet", "userId=" + me, token).getJSONObject("result");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
