package com.evbevio.cyrivel.im;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evbevio.cyrivel.StandIns;
import com.evbevio.cyrivel.TestUsers;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.http.HttpUtilsSign;
import com.evbevio.cyrivel.storage.SyncKeyValueManager;
import com.evbevio.cyrivel.util.DES3Utils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The app reaches the stand-in servers by the run's proxy and trust settings alone: its own xUtils
 * call logs in over HTTPS and gets a token, and its IM client logs in to the IM stand-in with it.
 */
@RunWith(RobolectricTestRunner.class)
public class StandInReachTest {

    private static final String PHONE = "13000000201";

    @Test
    public void xutilsLoginGivesTokenAndImLogsInWithIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestUsers.signIn(app, PHONE, "Reach");
        UserConfig.getInstance().setToken("");
        RequestParams params = new RequestParams();
        params.addBodyParameter("userAccount", PHONE);
        params.addBodyParameter("password", DES3Utils.encryptMode("abc123", DES3Utils.build3DesKey(PHONE)));
        params.addBodyParameter("loginType", "4");
        final AtomicReference<String> answer = new AtomicReference<>();
        new HttpUtilsSign().send(HttpRequest.HttpMethod.POST, "https://api.app.example/cyrivel/app/v2/userAccount/login",
                params, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        answer.set(responseInfo.result);
                    }

                    @Override
                    public void onFailure(HttpException e, String msg) {
                        answer.set("failed: " + msg);
                    }
                });
        await(() -> answer.get() != null);
        JSONObject me = JSON.parseObject(answer.get()).getJSONObject("result");
        String token = me.getString("token");
        assertFalse(token.isEmpty());

        UserConfig.getInstance().setToken(token);
        UserConfig.getInstance().setUserId(me.getString("id"));
        UserConfig.getInstance().save(app);
        IMManager.getInstance(app).start();
        // the IM login answer carries the sync keys, which the client stores
        await(() -> SyncKeyValueManager.getInsance(app).query("synck-1") != null);
        assertTrue(IMManager.isLive());
    }

    static void await(java.util.concurrent.Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200 && !done.call(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue("timed out", done.call());
    }
}
