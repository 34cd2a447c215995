/*
 * Keeps a fixed list of region names and sends a request that makes the current user follow a city
 * by its post code. Callers take the shared instance from getInstance, register an
 * AttentionListener with setAttentionListener, and then call insertAttentionCity. The server reply
 * goes to whichever listener is set when the reply arrives, so a later setAttentionListener call
 * redirects replies to requests already in flight.
 */
package com.evbevio.cyrivel.activity.removed.friendsCircle;

import android.text.TextUtils;

import com.evbevio.cyrivel.ApplicationLike;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.http.APIClient;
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

    public static final String tempCitystr = "http://res.app.example/tt/img/narrow_res0/M00/00/06/wKg84FkVd22AHSskAAFsvR0Zbtc57.jpeg";
    private static final String[] cities = { "国外", "直辖市", "特别行政区", "安徽", "福建",
            "广东", "甘肃", "广西", "贵州", "河南", "海南", "湖南", "黑龙江", "湖北", "河北", "江西",
            "江苏", "吉林", "辽宁", "宁夏", "内蒙古", "青海", "四川", "陕西", "山东", "山西", "台湾",
            "西藏", "新疆", "云南", "浙江" };
    private AttentionListener mAttentionListener;

    /**
     * Creates the shared instance on first use. It checks for null both before and after taking
     * the class lock, so concurrent first calls do not each build an instance.
     */
    public static CityAttentionUtils getInstance() {
        if (null == sUtils) {
            synchronized (LubanUtils.class) {
                if (null == sUtils) {
                    sUtils = new CityAttentionUtils();
                }
            }
        }
        return sUtils;
    }

    public interface AttentionListener {
        void attentionSuccess(String postCode);

        void attentionFailure(String postCode);
    }

    /**
     * Builds a fresh list from the array on every call, so callers may add to or reorder it
     * without changing the array.
     */
    public static ArrayList<String> getCityList() {
        ArrayList<String> list = new ArrayList<>();
        for (String city : cities) {
            list.add(city);
        }
        return list;
    }

    /**
     * An empty or null post code is only logged: no request is sent and the listener hears
     * nothing. Otherwise the request carries the current user id and the app's country code along
     * with the post code.
     */
    public void insertAttentionCity(final String postCode) {
        if(TextUtils.isEmpty(postCode)){
            LogUtil.d("attention_city","postCode为空");

            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("userId", UserConfig.getInstance().getUserId());
        map.put("postCode", postCode);
        map.put("country", ApplicationLike.getInstance().getCountryCode());
        APIClient.post("https://api.app.example/app/v2/city/insertCity", map, new RequestCallBackChild() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String o) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(responseInfo.result);
                    // Only the result code "10000" counts as success. Any other code, an
                    // unparsable body or an HTTP failure calls attentionFailure with the same post
                    // code.
                    if (TextUtils.equals("10000", jsonObject.getString(
                            "resultCode"))) {
                        LogUtil.d("attention_city","关注城市成功/postCode="+postCode+"");
                        if(mAttentionListener!=null){
                            mAttentionListener.attentionSuccess(postCode);
                        }
                    } else {
                        if(mAttentionListener!=null){
                            mAttentionListener.attentionFailure(postCode);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if(mAttentionListener!=null){
                        mAttentionListener.attentionFailure(postCode);
                    }
                }
                // jsonObject is still null here when parsing failed, so the log then reads
                // "json=null".
                LogUtil.i("cyrivel","json="+jsonObject);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                super.onFailure(e, s);
                LogUtil.d("attention_city","关注城市失败/postCode="+postCode+"");
                if(mAttentionListener!=null){
                    mAttentionListener.attentionFailure(postCode);
                }
            }
        });
    }

    /**
     * Replaces any earlier listener and returns this instance, so the call can be chained before
     * insertAttentionCity.
     */
    public CityAttentionUtils setAttentionListener(AttentionListener attentionListener) {
        mAttentionListener = attentionListener;
        return this;
    }
}
