/*
 * Sends a request to follow a city by post code and reports the outcome to one registered
 * listener, and also hands out a fixed list of region names. Callers get the shared instance from
 * getInstance, set a listener with setAttentionListener, then call insertAttentionCity. The
 * listener field is read when the response arrives, so whichever listener is set at that moment
 * gets the callback. An empty post code is logged and dropped, and no callback is made.
 */
package com.evbevio.cyrivel.activity.friendsCircle;

import android.text.TextUtils;

import com.evbevio.cyrivel.ApplicationLike;
import com.evbevio.cyrivel.http.APIClient;
import com.evbevio.cyrivel.model.UserConfig;
import com.evbevio.cyrivel.util.LogUtil;
import com.evbevio.cyrivel.util.RequestCallBackChild;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.zalvovan.util.LubanUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class CityAttentionUtils {

    private static CityAttentionUtils sUtils;
    public static final String tempCitystr = "http://res.travelapp.example/tt/img/narrow_res0/M00/00/06/wKg84FkVd22AHSskAAFsvR0Zbtc57.jpeg";

    /**
     * Fixed region names in display order, with the foreign entry first.
     */
    private static final String[] cities = new String[]{"国外","直辖市", "特别行政区",
            "安徽", "福建", "广东", "甘肃", "广西",
            "贵州", "河南", "海南",
            "湖南", "黑龙江", "湖北",
            "河北", "江西", "江苏",
            "吉林", "辽宁", "宁夏",
            "内蒙古", "青海", "四川",
            "陕西", "山东", "山西",
            "台湾", "西藏", "新疆",
            "云南", "浙江"};

    /**
     * Lazily creates the single shared instance. The second null check inside the lock stops two
     * threads that both saw null from each creating an instance.
     */
    public static CityAttentionUtils getInstance() {
        if (sUtils == null) {
            synchronized (LubanUtils.class) {
                if (sUtils == null) {
                    sUtils = new CityAttentionUtils();
                }
            }
        }
        return sUtils;
    }

    /**
     * Returns a new list on each call, so callers can change it without touching the shared array.
     */
    public static ArrayList<String> getCityList(){
        ArrayList<String> result = new ArrayList<>();
        for (String city : cities) {
            result.add(city);
        }
        return result;
    }

    /**
     * Holds at most one listener, and each set replaces the previous one.
     */
    private AttentionListener mAttentionListener;

    /**
     * Posts userId, postCode and country. A null or empty postCode returns early and neither
     * listener method is called.
     */
    public void insertAttentionCity(final String postCode) {
        if (TextUtils.isEmpty(postCode)) {
            LogUtil.d("attention_city","postCode为空");
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("userId", UserConfig.getInstance().getUserId());
        params.put("postCode", postCode);
        params.put("country", ApplicationLike.getInstance().getCountryCode());
        String url = "https://api.travelapp.example/cyrivel/app/v2/city/insertCity";
        APIClient.post(url, params, new RequestCallBackChild() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String result) {
                JSONObject json = null;
                try {
                    // Parses responseInfo.result rather than the result argument.
                    json = new JSONObject(responseInfo.result);
                    // getString throws JSONException when resultCode is absent, which sends
                    // control to the failure branch below.
                    final String resultCode = json.getString("resultCode");
                    // Only the code "10000" counts as success. Any other value, such as "10001",
                    // calls attentionFailure.
                    if (TextUtils.equals("10000", resultCode)) {
                        LogUtil.d("attention_city","关注城市成功/postCode="+postCode);
                        if (mAttentionListener != null) {
                            mAttentionListener.attentionSuccess(postCode);
                        }
                    } else {
                        if (mAttentionListener != null) {
                            mAttentionListener.attentionFailure(postCode);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (mAttentionListener != null) {
                        mAttentionListener.attentionFailure(postCode);
                    }
                }
                // json is still null here if the body could not be parsed.
                LogUtil.i("cyrivel", "json=" + json);
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                super.onFailure(error, msg);
                LogUtil.d("attention_city","关注城市失败/postCode="+postCode);
                if (mAttentionListener!=null) {
                    mAttentionListener.attentionFailure(postCode);
                }

            }
        });
    }

    /**
     * Returns this, so calls can be chained:
     * getInstance().setAttentionListener(l).insertAttentionCity(code).
     */
    public CityAttentionUtils setAttentionListener(AttentionListener attentionListener){
        mAttentionListener = attentionListener;
        return this;
    }

    /**
     * Both methods receive the requested postCode, so a single listener can tell overlapping
     * requests apart.
     */
    public interface AttentionListener{
        void attentionSuccess(String postCode);
        void attentionFailure(String postCode);
    }
}
