/*
 * Keeps the user's switches for automatic dynamic sharing, both in local SharedPreferences and on
 * the server. Instance methods read and write through a store handed in by setSp, so setSp must be
 * called first; until then reads give false and writes do nothing. setUserPrivacy sends one switch
 * to the server and turns the JSON reply into a CallBack success or failure. The static helpers
 * open a per-user preferences file named from the current user id, copy every switch out of a
 * server object, and read back the photo and achievement switches. A key that was never saved
 * reads as true, meaning visible.
 */
package com.evbevio.cyrivel.activity.page5.mine.setting.dynamicshare.mode;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.http.APIClient;
import com.evbevio.cyrivel.model.UserPrivacySetVO;
import com.evbevio.cyrivel.util.CallBack;
import com.evbevio.cyrivel.util.MD5Util;
import com.evbevio.cyrivel.util.RequestCallBackChild;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

import java.util.HashMap;

import org.json.JSONObject;

public class DynamicShareModel implements IDynamicShareModel {
    // 朋友圈动态显示开关
    public static final String PRE_DYNAMIC_DYNAMIC = "too_privacy_open_dynamic";
    // 是否显示足迹的详细页面
    public static final String PRE_DYNAMIC_FOOTPRINT = "too_privacy_open_show_city_detail";
    // 芝麻信息是否开放
    public static final String PRE_DYNAMIC_SESAME = "too_privacy_open_zhima";
    //图墙是否开放
    public static final String PRE_DYNAMIC_WALL = "too_privacy_open_dynamic_wall";
    //分享通票是否开放
    public static final String PRE_DYNAMIC_PASS = "too_privacy_open_dynamic_pass";
    //里程进展是否开放
    public static final String PRE_DYNAMIC_MILEAGE = "too_privacy_open_dynamic_mileage";
    //创建行程是否开放
    public static final String PRE_DYNAMIC_CREATE_TRIP = "too_privacy_open_dynamic_create_trip";
    //发布照片是否开放
    public static final String PRE_DYNAMIC_CREATE_PHOTO = "too_privacy_open_dynamic_create_photo";
    //达成成就是否开放
    public static final String PRE_DYNAMIC_CREATE_ACHIEVE = "too_privacy_open_dynamic_create_achieve";
    /**
     * Null until setSp runs; every instance read and write checks it first.
     */
    private SharedPreferences mSp;


    @Override
    public void setSp(SharedPreferences sp) {
        mSp = sp;
    }

    @Override
    public boolean setPrivacyToLocalSp(String key, boolean value) {
        // With no store or an empty key, nothing is written. Otherwise the value is queued with
        // apply, which persists asynchronously. The method returns false on every path.
        if (mSp != null && mSp.edit() != null && !TextUtils.isEmpty(key)) mSp.edit().putBoolean(key, value).apply();

        return false;
    }

    @Override
    public boolean getPrivacyFromLocalSp(String key) {
        // A missing store or empty key gives false (hidden), while a key absent from a present
        // store gives true below.
        if (mSp == null || TextUtils.isEmpty(key)) return false;

        // Default true: a switch the user never changed counts as open.
        return mSp.getBoolean(key, true);
    }

    @Override
    public void setUserPrivacy(String privaryOrSettingInterface, String userId, int value, final CallBack<String
            > callBack) {
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", userId);
        // The server receives the value as a decimal string, e.g. 2 becomes "2".
        params.put("value", String.valueOf(value));
        // The endpoint is the fixed base plus the caller's interface name, so the name must be a
        // bare path segment.
        APIClient.get("https://api.travel.example/app/" + privaryOrSettingInterface, params, new
                RequestCallBackChild() {

                    @Override
                    public void onStart() {
                        super.onStart();
                        // The callback is optional; the request is sent even when it is null.
                        if (callBack != null) {
                            callBack.onStart();
                        }
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo, String type) {
                        if (callBack == null) {
                            return;
                        }
                        try {
                            // Example: {"resultCode":10000} calls onSuccess(null), and
                            // {"resultCode":3,"resultMsg":"x"} calls onFailure("x", null). A
                            // missing resultCode reads as 0 and takes the failure branch.
                            JSONObject jsonObject = new JSONObject(responseInfo.result);
                            int code = jsonObject.optInt("resultCode");
                            if (code == 10000) {
                                callBack.onSuccess(null);
                            } else {
                                // getString throws when resultMsg is absent, which lands in the
                                // catch and reports onFailure(null, null).
                                String msg = jsonObject.getString("resultMsg");
                                callBack.onFailure(msg, null);
                            }
                        } catch (Exception e) {
                            if (callBack != null) {
                                //服务产生数据有误，告诉界面显示网络错误
                                callBack.onFailure(null, null);
                            }
                        }


                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        super.onFailure(error, msg);
                        if (callBack != null) {
                            // A transport failure passes the HttpException with a null message,
                            // while a server-reported failure passes the message with a null
                            // error; callers tell the two apart this way.
                            callBack.onFailure(null, error);
                        }
                    }
                });
    }


    /**
     * 将用户隐私设置保存到本地
     * @param userPrivacySetVO 隐私设置
     */
    public static void saveUserPrivacySetToLocal(Context context, UserPrivacySetVO userPrivacySetVO) {
        // The value object must be non-null; only the context is checked.
        if (context == null) return;

        // The file name comes from MD5Util.string2MD5 of the current user id, so each user keeps
        // separate switches. The readers below build the same name and must stay in step.
        SharedPreferences sp = context.getSharedPreferences(MD5Util.string2MD5(UserConfig.getInstance().getUserId()), Context.MODE_PRIVATE);
        if (sp == null || sp.edit() == null) return;

        // Each switch gets its own editor and apply, giving nine separate asynchronous writes;
        // isCheck maps server 2 to true and anything else to false.
        sp.edit().putBoolean(PRE_DYNAMIC_DYNAMIC, isCheck(userPrivacySetVO.getDynamic())).apply();
        sp.edit().putBoolean(PRE_DYNAMIC_FOOTPRINT, isCheck(userPrivacySetVO.getFootPrint())).apply();
        sp.edit().putBoolean(PRE_DYNAMIC_SESAME, isCheck(userPrivacySetVO.getSesame())).apply();
        sp.edit().putBoolean(PRE_DYNAMIC_WALL, isCheck(userPrivacySetVO.getWall())).apply();
        // The server's cert field backs the share-pass switch.
        sp.edit().putBoolean(PRE_DYNAMIC_PASS, isCheck(userPrivacySetVO.getCert())).apply();
        sp.edit().putBoolean(PRE_DYNAMIC_MILEAGE, isCheck(userPrivacySetVO.getMileage())).apply();
        sp.edit().putBoolean(PRE_DYNAMIC_CREATE_TRIP, isCheck(userPrivacySetVO.getCreateTrip())).apply();
        sp.edit().putBoolean(PRE_DYNAMIC_CREATE_PHOTO, isCheck(userPrivacySetVO.getCreatePhoto())).apply();
        sp.edit().putBoolean(PRE_DYNAMIC_CREATE_ACHIEVE, isCheck(userPrivacySetVO.getCreateAchieve())).apply();
    }


    /**
     * Reads the current user's photo switch. It is true when never saved, and false when the
     * context is null.
     */
    public static boolean isUserPrivacyPhoto(Context context) {
        if (context != null){
            SharedPreferences sp = context.getSharedPreferences(MD5Util.string2MD5(UserConfig.getInstance().getUserId()),
                    Context.MODE_PRIVATE);
            if (sp != null){
                return sp.getBoolean(PRE_DYNAMIC_CREATE_PHOTO, true);
            }
        }
        return false;
    }
    /**
     * Same lookup as isUserPrivacyPhoto, for the achievement switch.
     */
    public static boolean isUserPrivacyAchieve(Context context) {
        if (context != null){
            SharedPreferences sp = context.getSharedPreferences(MD5Util.string2MD5(UserConfig.getInstance().getUserId()),
                    Context.MODE_PRIVATE);
            if (sp != null){
                return sp.getBoolean(PRE_DYNAMIC_CREATE_ACHIEVE, true);
            }
        }
        return false;
    }
    /**
     * Example: 2 gives true; 1, 0 or any other code gives false, so an unknown server value hides
     * the item.
     */
    private static boolean isCheck(int value) {
        if (value == 1){
            return false;
        }else if (value == 2){
            return true;
        }
        return false;
    }

}
