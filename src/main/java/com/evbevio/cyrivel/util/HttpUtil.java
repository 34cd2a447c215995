/*
 * Logs a user in over HTTP and sends the app to its next screen. startLoginAsyncTask runs
 * LoginAsyncTask, whose background step calls login. login builds sorted form fields and encrypts
 * the password, getValues turns post's response into a body string, and post sends the request and
 * buffers the reply. The task maps the JSON reply's resultCode to a string flag, and on the UI
 * thread it acts on that flag. On success it copies the profile into UserConfig and chooses the
 * next activity. getResponse is a separate blocking GET that returns the body, or null.
 */
package com.evbevio.cyrivel.util;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.evbevio.cyrivel.ApplicationLike;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.main.MainActivity;
import com.evbevio.cyrivel.activity.welcome.login.UserLoginActivity;
import com.evbevio.cyrivel.activity.welcome.register.InformationActivity;
import com.evbevio.cyrivel.activity.welcome.user.AttentionCityGuideActivity;
import com.evbevio.cyrivel.config.CommonSP;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.view.dialog.SimpleHUD;
import com.lidroid.xutils.util.OtherUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.ProxySelector;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.ProxySelectorRoutePlanner;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpUtil {

    /**
     * Lazily created single instance; the login task reaches login through getInstance() rather
     * than through its enclosing instance.
     */
    private static HttpUtil httpUtils;

    /**
     * Synchronized so that two threads racing on the first call still create only one instance.
     */
    public synchronized static HttpUtil getInstance() {
        if (httpUtils == null) {
            httpUtils = new HttpUtil();
        }
        return httpUtils;
    }

    /**
     * Uses a new client for each call and shuts it down before returning. It returns null when
     * execute threw or the body could not be buffered, so callers must check for null.
     */
    private HttpResponse post(Map<String, Object> maps, String url) {
        DefaultHttpClient client = new DefaultHttpClient();
        // As Android's DefaultHttpClient does, route by the system's proxy settings.
        client.setRoutePlanner(new ProxySelectorRoutePlanner(client.getConnectionManager().getSchemeRegistry(), ProxySelector.getDefault()));
        HttpPost request = new HttpPost(url);
        request.addHeader("Charset", "UTF-8");
        request.setHeader("Content-Type",
                "application/x-www-form-urlencoded; charset=utf-8");
        // Device id, app version and channel headers are added whether or not the map is empty.
        request.addHeader("DeviceId", DeviceIdUtil.getDeviceIdHeader());
        request.addHeader("Version", Utils.getInstance().getVersionName(ApplicationLike.getApplicationContext()));
        request.addHeader("Channel", ChannelUtil.getChannel(ApplicationLike.getApplicationContext()));
        HttpResponse response = null;
        request.setHeader("User-Agent", OtherUtils.getUserAgent(null));
        request.setHeader("Device", Build.MODEL);

        // With an empty map the POST has no body and no explicit timeouts, since the 10 s connect
        // and 15 s read limits are set only in this branch.
        if(maps.size() > 0) {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            for (String key : maps.keySet()) {
                // Values are turned into text with + "", so a null value is sent as the text
                // "null" and the number 4 as "4".
                params.add(new BasicNameValuePair(key, maps.get(key) + ""));
            }
            client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 10000);
            client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 15000);
            try {
                // Encodes the pairs as UTF-8 form data; for example, {a=1, b=x} becomes a=1&b=x.
                request.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
                response = client.execute(request);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        } else {
            try {
                response = client.execute(request);
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        try {
            if (response != null && response.getEntity() != null) {
                // Reads the whole body into memory, so it can still be read after the finally
                // block shuts down the connection manager.
                response.setEntity(new BufferedHttpEntity(response.getEntity()));
            }
        } catch (IOException e) {
            e.printStackTrace();
            // A body that fails to buffer counts as no response, the same as a failed request.
            response = null;
        } finally {
            client.getConnectionManager().shutdown();
        }
        return response;
    }

    /**
     * Returns the body text, or "" when post returned null or reading failed. The declared type is
     * Object, so callers append + "" to get a String.
     */
    private Object getValues(Map<String, Object> maps, String url) {
        String reslut = "";
        HttpResponse response = post(maps, url);
        if (response != null){
            try {
                reslut = EntityUtils.toString(response.getEntity());
                response.removeHeaders("operator");
            } catch (ParseException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return reslut;
    }

    /**
     * 正常登录
     */
    private Object login(String userName, String pwd, String longitude,
                         String latitude, String countryCode) {
        // TreeMap makes post iterate the keys in sorted order, so the form fields are sent
        // alphabetically.
        Map<String, Object> maps = new TreeMap<String, Object>();

        // The 3DES key is derived from the account name, so the encrypted password depends on both
        // the account and the password.
        String PwdKey = DES3Utils.build3DesKey(userName);
        String secret = DES3Utils.encryptMode(pwd, PwdKey);

        maps.put("userAccount", userName);
        maps.put("password", secret);
        // Login type 4; onPostExecute records the same value as "4" after a successful login.
        maps.put("loginType", 4);
        maps.put("longitude", longitude);
        maps.put("latitude", latitude);
        maps.put("phoneCode", countryCode);
        maps.put("market", ChannelUtil.getChannel(ApplicationLike.getApplicationContext()));
        // currentAddress is sent only when UserConfig holds a non-empty address.
        if (!TextUtils.isEmpty(UserConfig.getInstance().getCurrentAddress())) {
            maps.put("currentAddress", UserConfig.getInstance().getCurrentAddress());
        }
        maps.put("token", "deviceid_" + DeviceIdUtil.getMacAdd());

        // Milliseconds since the epoch, sent as text.
        maps.put("timestamp", new Date().getTime() + "");
        maps.put("deviceid", DeviceIdUtil.getDeviceIdHeader());
        // Blocking network call; it is reached only from doInBackground, off the main thread.
        return getValues(maps, "https://api.travelapp.example/app/v2/userAccount/login");
    }

    /**
     * account, pwd and countryCode become params[0], params[1] and params[2] in doInBackground, in
     * that order.
     */
    public void startLoginAsyncTask(Activity mContext, String account, String pwd, String countryCode, boolean
            showProgressDialog, boolean showMessageToast) {
        LoginAsyncTask loginAsyncTask = new LoginAsyncTask(mContext, showProgressDialog, showMessageToast);
        loginAsyncTask.execute(account, pwd, countryCode);
    }

    /**
     * Inner task. doInBackground fills the fields on a worker thread, and onPostExecute reads them
     * on the UI thread afterwards, an order that AsyncTask guarantees.
     */
    class LoginAsyncTask extends AsyncTask<String, Integer, String> {


        /**
         * Profile values copied from the reply's "result" object; they are written to UserConfig
         * only when the flag is "-1".
         */
        private int celebrityMedal;
        private String account = "";
        private String phoneCode;
        private String password = "";
        private Activity mContext;
        private String photoUrl = "";
        private String targetArea = "";
        private String username = "";
        private String sex = "";
        private String status = "";
        private String userId;
        private String age;
        private String birthday;
        private String sign;
        private String location;
        private String homeTown;
        private String lev = "";
        private String model = "";
        private String systemAccount;
        private String token;
        private String bandPhone = "";
        private String medalName = "";
        private String tipError;
        private String cajian;
        private String bindIdentity;
        private String bindIdentityStatus;
        private String BoundVocational;
        private String BoundCelebrity;
        private String longitude;
        private String latitude;
        private String thirdLoginStatus;
        /**
         * Controls the loading HUD. It also decides whether a "-6" flag shows a timeout toast or
         * goes straight to MainActivity.
         */
        private boolean isDialog;
        private String isSetDestination;
        private String isUserCard;

        public LoginAsyncTask(Activity mContext, boolean isShow, boolean isToast) {
            this.mContext = mContext;
            this.isDialog = isShow;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (isDialog) {
                // Shown before the background work starts and dismissed first thing in
                // onPostExecute.
                SimpleHUD.showLoadingMessage(mContext, "正在登录...", false);
            }
        }

        @Override
        protected String doInBackground(String... params) {

            String flag = null;
            account = params[0];
            password = params[1];
            phoneCode = params[2];
            longitude = UserConfig.getInstance().getLongitude();
            latitude = UserConfig.getInstance().getLatitude();
            // Missing coordinates are sent as empty strings.
            longitude = null == longitude ? "" : longitude;
            latitude = null == latitude ? "" : latitude;

            // After a network failure, getValues returns "", so result is "" here.
            String result = getInstance().login(account, password, longitude,
                    latitude, phoneCode) + "";

            try {
                LogUtil.i("cyrivel", "result正常登录返回的数据长度" + result.length());
                // An empty or non-JSON body throws here: a failed request ("" from getValues) ends
                // as flag "-6", the same as malformed JSON.
                JSONObject json = new JSONObject(result);
                int resultCode = json.getInt("resultCode");
                // Codes map to flags: 10000 gives "-1", 10001 gives "-2", 20015 gives "-3", 30008
                // gives "-7" with resultMsg kept, and any other code gives "-5". A missing
                // resultCode or missing "result" object throws and gives "-6".
                if (resultCode == 10000) {
                    JSONObject content = json.getJSONObject("result");
                    status = content.optString("status");
                    userId = content.optString("id");
                    systemAccount = content.optString("systemAccount");// 对外帐号
                    photoUrl = content.optString("headIcon");
                    targetArea = content.optString("targetArea");
                    sex = content.optString("sex");
                    // A missing age becomes the text "0".
                    age = content.optInt("age", 0) + "";
                    birthday = content.optString("birthdayString");
                    username = content.optString("nickName");
                    sign = content.optString("sign");
                    // location, homeTown, lev and medal default to "0" when absent.
                    location = content.optString("location", "0");
                    homeTown = content.optString("homeTown", "0");
                    lev = content.optString("lev", "0");
                    model = content.optString("medal", "0");
                    bandPhone = content.optString("boundTel");
                    BoundVocational = content.optString("ifBoundVocational");
                    BoundCelebrity = content.optString("ifBoundCelebrity");
                    token = content.optString("token");
                    cajian = content.optString("isOpenKiss");
                    bindIdentity = content.optString("identityCardNo");
                    bindIdentityStatus = content.optString("ifBoundIdentityCar");
                    // Replaces the device coordinates sent in the request with the server's
                    // values, which are the ones saved.
                    longitude = content.optString("longitude");
                    latitude = content.optString("latitude");
                    thirdLoginStatus = content.optString("bindTypeList");
                    medalName = content.optString("medalName");
                    celebrityMedal = content.optInt("celebrityMedal", 0);
                    // Defaults to "1", which in onPostExecute leads to the city guide unless the
                    // per-user preference is already set.
                    isSetDestination = content.optString("isSetDestination", "1");

                    // Set to "N" when the key is absent.
                    if (content.has("isUserCard")) {
                        isUserCard = content.getString("isUserCard");
                    } else {
                        isUserCard = "N";
                    }

                    // Tags the analytics session with the signed-in user id.
                    MobclickAgent.onProfileSignIn(userId);

                    flag = "-1";
                } else if (resultCode == 10001) {
                    flag = "-2";
                } else if (resultCode == 20015) {
                    flag = "-3";
                } else if (resultCode == 30008) {
                    tipError = json.optString("resultMsg", "");
                    flag = "-7";
                } else {
                    flag = "-5";
                }
            } catch (JSONException e) {
                flag = "-6";
                e.printStackTrace();
            }

            return flag;
        }

        @Override
        protected void onPostExecute(String flag) {
            super.onPostExecute(flag);
            if (isDialog) {
                SimpleHUD.dismiss();
            }

            // The login screen's own progress indicator is hidden whether the login succeeded or
            // not.
            if (mContext instanceof UserLoginActivity) {
                ((UserLoginActivity) mContext).hideProgress();
            }

            if ("0".equals(flag)) {
                if (!(mContext instanceof MainActivity)) {
                    Intent intent = new Intent(mContext, MainActivity.class);
                    mContext.startActivity(intent);
                    mContext.finish();
                }
            } else if ("-1".equals(flag)) {
                LogUtil.i("cyrivel", "birthday=" + birthday);

                // All profile fields are set before the single save(mContext) call.
                UserConfig.getInstance().setToken(token);
                UserConfig.getInstance().setUserPassword(password);
                UserConfig.getInstance().setUserPhone(account);
                UserConfig.getInstance().setUserId(userId);
                UserConfig.getInstance().setUserPhotoUrl(photoUrl);
                UserConfig.getInstance().setTargetArea(targetArea);
                UserConfig.getInstance().setSex(sex);
                UserConfig.getInstance().setAge(age);
                UserConfig.getInstance().setSystemAccount(systemAccount);// 对外帐号
                UserConfig.getInstance().setBrithday(birthday);
                UserConfig.getInstance().setNickName(username);
                UserConfig.getInstance().setSign(sign);
                UserConfig.getInstance().setLocation(location);
                UserConfig.getInstance().setHometown(homeTown);
                // Phone binding is recorded as "1" and GPS as off on every successful login.
                UserConfig.getInstance().setIsBindPhone("1");
                UserConfig.getInstance().setLev(lev);
                UserConfig.getInstance().setModel(model);
                UserConfig.getInstance().setCajian(cajian);
                UserConfig.getInstance().setBandPhone(bandPhone);
                UserConfig.getInstance().setIfBoundVocational(BoundVocational);
                UserConfig.getInstance().setBandIdentity(bindIdentity);
                UserConfig.getInstance().setBandIdentityStatus(
                        bindIdentityStatus);
                // 记录正常登录类型
                UserConfig.getInstance().setLoginType("4");
                // 记录最后一次GPS行为
                UserConfig.getInstance().setLatitude(latitude);
                UserConfig.getInstance().setLongitude(longitude);

                UserConfig.getInstance().setBandThirdStatus(thirdLoginStatus);
                // 记录明星勋章信息
                UserConfig.getInstance().setMedalName(medalName);
                UserConfig.getInstance().setCelebrityMedal(celebrityMedal);
                UserConfig.getInstance().setBandCelebrityStatus(BoundCelebrity);
                UserConfig.getInstance().setIsUserCard(isUserCard);
                UserConfig.getInstance().setIsSetDestination(isSetDestination);
                UserConfig.getInstance().setRegistCountryCode(phoneCode);
                UserConfig.getInstance().setIsOpenGps(false);

                UserConfig.getInstance().save(mContext);

                // Remembers this account as the last one used to log in.
                CommonSP.getInstance(mContext).setLastLoginAccount(account);

                // Status "0" sends the user to InformationActivity with a prompt to complete the
                // profile.
                if ("0".equals(status)) {
                    Toast.makeText(mContext, "请完善资料！", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(mContext, InformationActivity.class);
                    mContext.startActivity(intent);
                    mContext.finish();
                } else {
                    // Reads the per-user file "cyrivel" + user id after setUserId above, so it
                    // uses the id of the user who just logged in.
                    boolean isChangeAttention = mContext.getSharedPreferences("cyrivel" + UserConfig.getInstance().getUserId(), 0).getBoolean("IS_SET_DESTINATION", false);
                    // For example, isSetDestination "1" with the stored flag false opens the city
                    // guide, while a stored flag of true goes to MainActivity.
                    if ("1".equals(isSetDestination) && !isChangeAttention) {
                        //跳转至关注城市引导页
                        AttentionCityGuideActivity.actionStart(mContext, phoneCode);
                    } else {
                        //正常进主页
                        Intent intent = new Intent(mContext, MainActivity.class);
                        mContext.startActivity(intent);
                        mContext.finish();
                    }
                }
            } else {
                // Failure path: picks a message by flag, then leaves for the login screen unless
                // already on it.
                String resultStr = "";
                if ("-2".equals(flag)) {
                    resultStr = mContext.getString(R.string.login_noman);
                } else if ("-3".equals(flag)) {
                    resultStr = mContext.getString(R.string.account_password_error);
                } else if ("-6".equals(flag)) {
                    // 自动登录超时
                    if (!isDialog) {
                        // Without a dialog, a "-6" result opens MainActivity and returns early, so
                        // no toast is shown and no redirect to the login screen happens.
                        Intent intent = new Intent(mContext, MainActivity.class);
                        mContext.startActivity(intent);
                        mContext.finish();
                        return;
                    } else {
                        resultStr = "登录超时!";
                    }
                } else if ("-7".equals(flag)) {
                    // Shows the server's resultMsg, which is "" when the reply had none.
                    resultStr = tipError;
                } else {
                    resultStr = "登录失败，请重试!";
                }
                if (!"".equals(flag)) {
                    Toast.makeText(mContext, resultStr, Toast.LENGTH_SHORT).show();
                }
                // When the login screen itself started the task, it stays open so the user can
                // retry.
                if (!(mContext instanceof UserLoginActivity)) {
                    Intent intent = new Intent(mContext, UserLoginActivity.class);
                    mContext.startActivity(intent);
                    mContext.finish();
                }
            }
        }
    }

    /**
     * 通过GET方式访问某个页面并返回内容
     */
    public static String getResponse(String url) {
        String rst = null;
        // 生成 HttpClinet 对象
        HttpClient httpClient = new DefaultHttpClient();
        try {
            // 生成 请求对象
            HttpGet httpRequest = new HttpGet(url);
            // 取得响应内容
            rst = httpClient.execute(httpRequest, new BasicResponseHandler());
            // Logs the whole body, or "null" after a failure.
            Log.d("--->response", rst + "");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Releases the client's connections on both the success and the failure paths.
            httpClient.getConnectionManager().shutdown();
        }
        return rst;
    }
}
