/*
 * Extends the xUtils HttpUtils client with fixed timeouts and no response caching. Every send that
 * takes RequestParams first sets a 5-second connect timeout and UTF-8 response text. It then
 * stamps the params with auth token, channel, device id, app version and device model headers, and
 * adds the current user's uid. getParamMap reads the body parameters back out of RequestParams by
 * reflection into a key-sorted map.
 */
package com.evbevio.cyrivel.http;

import android.os.Build;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.evbevio.cyrivel.ApplicationLike;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.util.ChannelUtil;
import com.evbevio.cyrivel.util.DeviceIdUtil;
import com.evbevio.cyrivel.util.LogUtil;
import com.evbevio.cyrivel.util.Utils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.http.NameValuePair;

public class HttpUtilsSign extends HttpUtils {
    /**
     * The constructor's 10-second connect timeout only lasts until the first parameterized send,
     * which replaces it with 5 seconds on this instance.
     */
    public HttpUtilsSign() {

        super();
        configTimeout(10000);//连接超时(毫秒)
        configSoTimeout(15000);// 设置请求超时(毫秒)
        configCurrentHttpCacheExpiry(0);// 不使用缓存

    }

    @Override
    public <T> HttpHandler<T> send(HttpRequest.HttpMethod method, String url, RequestCallBack<T> callBack) {
        // The overload without params adds no headers or uid itself.
        return super.send(method, url, callBack);
    }

    @Override
    public <T> HttpHandler<T> send(HttpRequest.HttpMethod method, String url, RequestParams params, RequestCallBack<T> callBack) {
        // Changes the instance's configuration, so it affects every later request made through
        // this object.
        configTimeout(5000);//链接超时(毫秒)
        configResponseTextCharset("UTF-8");
        String afmAppVersionName = Utils.getInstance().getVersionName(ApplicationLike.getApplicationContext());
        // The headers are added to the caller's params object, so reusing the same params for
        // another send adds them again.
        params.addHeader("Authorization", UserConfig.getInstance().getToken());
        params.addHeader("Channel", ChannelUtil.getChannel(ApplicationLike.getApplicationContext()));
        params.addHeader("Deviceid", DeviceIdUtil.getDeviceIdHeader());
        params.addHeader("Version", afmAppVersionName);
        params.addHeader("Device", Build.MODEL);
        // Logged before uid is appended, so the logged params do not include it.
        LogUtil.url(url,params);
        String uid = UserConfig.getInstance().getUserId();
        // uid is sent only when a user id is present and only for POST (as a body field) or GET
        // (as a query parameter); other methods get no uid.
        if (!TextUtils.isEmpty(uid)) {
            if (method == HttpRequest.HttpMethod.POST) {
                params.addBodyParameter("uid", uid);
            } else if (method == HttpRequest.HttpMethod.GET) {
                params.addQueryStringParameter("uid", uid);
            }
        }

        return super.send(method, url, params, callBack);
    }

    /**
     * Always reads the POST body parameters, never the query string.
     */
    public static Map<String, String> getParamMap(RequestParams params) {
        return getParamMap(HttpRequest.HttpMethod.POST, params);
    }

    @NonNull
    private static Map<String, String> getParamMap(HttpRequest.HttpMethod method, RequestParams params) {
        // TreeMap orders entries by key name. If a name repeats, the last value wins.
        Map<String, String> map = new TreeMap<String, String>();
        List<NameValuePair> list = null;
        try {
            Field field;
            if (method == HttpRequest.HttpMethod.POST) {
                // Depends on the private field names inside RequestParams; if the lookup fails,
                // the stack trace is printed and an empty map is returned.
                field = params.getClass().getDeclaredField("bodyParams");
            } else {
                field = params.getClass().getDeclaredField("queryStringParams");
            }
            field.setAccessible(true);
            list = (List<NameValuePair>) field.get(params);
            field.setAccessible(false);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        if (list != null) {
            for (NameValuePair pair : list) {
                // Pairs with a null value are dropped rather than stored.
                if (pair.getValue() != null) {
                    map.put(pair.getName(), pair.getValue());
                }
            }
        }
        return map;
    }
}
