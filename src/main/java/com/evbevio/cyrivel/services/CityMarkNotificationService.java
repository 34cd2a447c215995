/*
 * Unbound service that decides whether a sign-in location marks arrival in a new city.
 * onStartCommand takes a SignInfo and a postCode from the intent. showNoticeDialog compares the
 * SignInfo's city with the last city stored in per-user SharedPreferences. When the city changed
 * and the app is in the foreground, it opens CityMarkActivity with the origin city and the
 * distance. Otherwise saveNowLocation stores the new city as the last one. The static getSignInfo
 * builds such a SignInfo from an AMapLocation fix, and every run that reaches showNoticeDialog
 * ends in stopSelf.
 */
package com.evbevio.cyrivel.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.amap.api.location.AMapLocation;
import com.evbevio.cyrivel.ApplicationLike;
import com.evbevio.cyrivel.activity.page3.mark.CityMarkActivity;
import com.evbevio.cyrivel.model.City;
import com.evbevio.cyrivel.model.SignInfo;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.util.CommonUtils;
import com.evbevio.cyrivel.util.LogUtil;
import com.evbevio.cyrivel.util.MD5Util;
import com.evbevio.cyrivel.util.Utils;

import java.util.Locale;

/**
 * Desc : 城市打点通知
 */
public class CityMarkNotificationService extends Service {

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            SignInfo signInfo = (SignInfo) intent.getSerializableExtra("signInfo");
            if (TextUtils.isEmpty(signInfo.getLatitude()) && TextUtils.isEmpty(signInfo.getLatitude())) {
                stopSelf();
            } else {
                showNoticeDialog(signInfo, intent.getStringExtra("postCode"));
            }
        }

        // The base result lets the system restart the service with a null intent, which the check
        // above skips.
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * 弹窗显示
     */
    private void showNoticeDialog(SignInfo signInfo, String currentPostCode) {
        String userId = UserConfig.getInstance().getUserId();
        LogUtil.i("showNoticeDialog---currentcity=" + signInfo.getCity() + ",postCode=" + currentPostCode);
        // With no user, city name or postCode there is nothing to compare or save, so the service
        // stops at once.
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(signInfo.getCity()) || TextUtils.isEmpty(currentPostCode)) {
            stopSelf();
            return;
        } else {
            String currentCity = signInfo.getCity();
            // The preferences file is per user: "location_" followed by the MD5 of the user id, so
            // switching accounts reads a different last location.
            String shareName = String.format(Locale.getDefault(), "%s_%s", "location", MD5Util.string2MD5(userId));
            // Drops a trailing 市 from the stored name so it can equal a current city name given
            // without that suffix; for example, a stored "X市" is compared as "X".
            String lastCityName = Utils.getInstance().getSharedPreferences(shareName, "lastCityName", "", this).replaceAll("市$", "");
            String lastCityCode = Utils.getInstance().getSharedPreferences(shareName, "lastCityCode", "", this);
            String lastPostCode = Utils.getInstance().getSharedPreferences(shareName, "lastPostCode", "", this);
            String lastLat = Utils.getInstance().getSharedPreferences(shareName, "lastLat", "0", this);
            String lastLng = Utils.getInstance().getSharedPreferences(shareName, "lastLng", "0", this);
            LogUtil.i("showNoticeDialog", "lastCityName=" + lastCityName + ",lastCityCode=" + lastCityCode + ",lastPostCode=" + lastPostCode + ",lastLat=" + lastLat + ",lastLng=" + lastLng +",currentCity="+currentCity+",signInfo.getCityCode()="+signInfo.getCityCode());
            double latitude = Double.parseDouble(signInfo.getLatitude());
            // Both coordinates must be numeric text here. The check below notifies only when a
            // stored city code exists and both code and name differ. Stored "A"/"X" with new
            // "B"/"Y" opens the activity, while new code "A" or an empty store falls to the save
            // branch.
            double longitude = Double.parseDouble(signInfo.getLongitude());
            /*  判断条件：
                有上一次位置
               《目前区别为城市的忽略区域，所以判断城市即可，同城不通知，即使有区别》
                1.所在城市变化，上次和这次不相等
                2.城市名字不相同                                */
            if (!TextUtils.isEmpty(lastCityCode) && !lastCityCode.equals(signInfo.getCityCode())
                    && !TextUtils.isEmpty(currentCity) && !TextUtils.equals(currentCity, lastCityName)) {
                String distence1 = Utils.getDistance(Double.valueOf(lastLng), Double.valueOf(lastLat), longitude, latitude);
                boolean isAppForeground = Utils.isAppOnForeground(ApplicationLike.getApplicationContext());
                // In the background the city change is neither shown nor saved, so the old city
                // stays stored and the next start compares against it again.
                if (isAppForeground) {

                    LogUtil.i("LY", "城市距离distence==" + distence1);
                    LogUtil.i("Location", "前台弹窗:lastCityName" + lastCityName + ",currentCity" + currentCity + ",distance" + distence1);
                    signInfo.setFromPlace(lastCityName);
                    signInfo.setPlaceDistance(distence1);
                    final Intent intent = new Intent();
                    intent.setClass(CityMarkNotificationService.this,CityMarkActivity.class);
                    intent.putExtra(CityMarkActivity.CITY_SIGN_INFO,signInfo);
                    // A service has no task of its own, so NEW_TASK is needed to start an activity
                    // from it.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    // The new city becomes the stored last city only after the activity is
                    // started, so the same change is not shown twice.
                    saveNowLocation(signInfo.getCityCode(), String.valueOf(latitude), String.valueOf(longitude), CommonUtils.getPostCodeFromJson(currentCity), currentCity, shareName);
                }
            }else if (!TextUtils.isEmpty(signInfo.getCity())) {
            saveNowLocation(signInfo.getCityCode(), String.valueOf(latitude), String.valueOf(longitude), CommonUtils.getPostCodeFromJson(currentCity), currentCity, shareName);
        }
            stopSelf();
        }
    }

    /**
     * Desc:根据AMapLocation对象设置打点界面需要的SignInfo对象
     */
    public static SignInfo getSignInfo(AMapLocation aMapLocation){
        // Builds the SignInfo that CityMarkActivity reads from a location fix. The city comes from
        // CommonUtils.getCityByCityCode, or from a City built with the fix's own city name when no
        // City matches the code. postCode is taken from ApplicationLike.currentCityPostCode, not
        // from the fix.
        SignInfo signInfo=new SignInfo();
        City city = CommonUtils.getCityByCityCode(aMapLocation.getCityCode());
        if (city == null) city = new City("", "", aMapLocation.getCity());
        //设置打点类型
        signInfo.setSubType(4);
        //设置纬度
         signInfo.setLatitude(String.valueOf(aMapLocation.getLatitude()));
        //设置经度
        signInfo.setLongitude(String.valueOf(aMapLocation.getLongitude()));
        //设置定位到的城市
        signInfo.setCity(city.getCity());
        //设置cityCode
        signInfo.setCityCode(aMapLocation.getCityCode());
        //设置详细地址
        signInfo.setAddress(aMapLocation.getProvince()+city+aMapLocation.getAddress());
        //设置地址poiName
        signInfo.setReleasePlace(aMapLocation.getPoiName());
        //设置到达地点
        signInfo.setToPlace(city.getCity());
        //设置postCode
        signInfo.setPostCode(ApplicationLike.currentCityPostCode);
        //设置所在省
        signInfo.setProvince(aMapLocation.getProvince());
        //设置id
        signInfo.setUserId(UserConfig.getInstance().getUserId());
        //设置类型
        signInfo.setType(2);
        //设置所在区域
        signInfo.setArea(aMapLocation.getDistrict());
        return signInfo;
    }

    /**
     * 保存当前信息
     */
    private void saveNowLocation(String cityCode, String lat, String lng, String postCode, String currentCity, String shareName) {
        // Writes all five keys only when every value is non-empty; otherwise nothing is written.
        // An empty postCode from getPostCodeFromJson therefore blocks the save.
        if (!TextUtils.isEmpty(cityCode) && !TextUtils.isEmpty(lat) && !TextUtils.isEmpty(lng) && !TextUtils.isEmpty(currentCity) && !TextUtils.isEmpty(postCode)) {
            Utils.getInstance().editSharedPreferences(shareName, "lastCityName", currentCity, this);
            Utils.getInstance().editSharedPreferences(shareName, "lastCityCode", cityCode, this);
            Utils.getInstance().editSharedPreferences(shareName, "lastPostCode", postCode, this);
            Utils.getInstance().editSharedPreferences(shareName, "lastLat", lat, this);
            Utils.getInstance().editSharedPreferences(shareName, "lastLng", lng, this);
        }
    }
}
