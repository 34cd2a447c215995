/*
 * Service that checks a location fix for a change of city and offers a trip dialog. onStartCommand
 * rebuilds an AMapLocation from the longitude, latitude, city and cityCode extras.
 * showNoticeDialog compares it with the last city kept in per-user SharedPreferences. It either
 * starts TripDialogActivity with the origin city, the new location and the distance, or stores the
 * fix as the new last location through saveNowLocation. Every run that reaches showNoticeDialog
 * ends in stopSelf.
 */
package com.evbevio.cyrivel.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.amap.api.location.AMapLocation;
import com.evbevio.cyrivel.activity.TripDialogActivity;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.util.CommonUtils;
import com.evbevio.cyrivel.util.LogUtil;
import com.evbevio.cyrivel.util.MD5Util;
import com.evbevio.cyrivel.util.Utils;

import java.util.Locale;

public class TripNoticeService extends Service {

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            AMapLocation aMapLocation = new AMapLocation("gps");
            aMapLocation.setLongitude(intent.getDoubleExtra("longitude", 0));
            aMapLocation.setLatitude(intent.getDoubleExtra("latitude" , 0));
            // Missing extras default to 0, so a fix at exactly (0, 0) is treated the same as no
            // location and the service stops.
            if (aMapLocation.getLongitude() == 0 && aMapLocation.getLatitude() == 0) {
                stopSelf();
            } else {
                aMapLocation.setCity(intent.getStringExtra("city"));
                aMapLocation.setCityCode(intent.getStringExtra("cityCode"));
                showNoticeDialog(aMapLocation, intent.getStringExtra("postCode"));
            }
        }

        // As in the other service, a restart may deliver a null intent, which the check above
        // skips.
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * 弹窗显示
     */
    private void showNoticeDialog(AMapLocation aMapLocation, String currentPostCode) {
        String userId = UserConfig.getInstance().getUserId();
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(aMapLocation.getCity()) || TextUtils.isEmpty(currentPostCode)) {
            stopSelf();
            return;
        } else {
            String currentCity = aMapLocation.getCity();
            // Same per-user file name and keys as CityMarkNotificationService, so both services
            // read and update one shared last location.
            String shareName = String.format(Locale.getDefault(), "%s_%s", "location", MD5Util.string2MD5(userId));
            // A trailing 市 is dropped so the stored name can match a current name given without
            // it.
            String lastCityName = Utils.getInstance().getSharedPreferences(shareName, "lastCityName", "", this).replaceAll("市$", "");
            String lastCityCode = Utils.getInstance().getSharedPreferences(shareName, "lastCityCode", "", this);
            String lastPostCode = Utils.getInstance().getSharedPreferences(shareName, "lastPostCode", "", this);
            String lastLat = Utils.getInstance().getSharedPreferences(shareName, "lastLat", "0", this);
            String lastLng = Utils.getInstance().getSharedPreferences(shareName, "lastLng", "0", this);
            LogUtil.i("LY",lastCityName+"--"+currentCity);
            LogUtil.i("showNoticeDialog", "lastCityName=" + lastCityName + ",lastCityCode=" + lastCityCode + ",lastPostCode=" + lastPostCode + ",lastLat=" + lastLat + ",lastLng=" + lastLng);
            // The decision below matches CityMarkNotificationService but has no foreground check:
            // whenever a stored city code exists and both code and name differ from the new ones,
            // the trip dialog opens.
            String distence1;
            /*  判断条件：
                有上一次位置
               《目前区别为城市的忽略区域，所以判断城市即可，同城不通知，即使有区别》
                1.所在城市变化，上次和这次不相等
                2.城市名字不相同                                */
            if (!TextUtils.isEmpty(lastCityCode) && !lastCityCode.equals(aMapLocation.getCityCode())
                    && !TextUtils.isEmpty(currentCity) && !TextUtils.equals(currentCity, lastCityName)) {
                distence1 = Utils.getDistance(Double.valueOf(lastLng),Double.valueOf(lastLat),aMapLocation.getLongitude(),aMapLocation.getLatitude());
                LogUtil.i("LY", "城市距离distence==" + distence1);
                LogUtil.i("Location", "前台弹窗:lastCityName" + lastCityName + ",currentCity" + currentCity + ",distance" + distence1);
                // This branch writes nothing to preferences; the intent carries shareName along
                // with the new city, code, coordinates and postCode.
                Intent intent = makeIntent(aMapLocation, currentCity, shareName, lastCityName, distence1);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }else if (!TextUtils.isEmpty(aMapLocation.getCity())) {
                // Same city or nothing stored yet: the fix becomes the stored last location for
                // the next comparison.
                saveNowLocation(aMapLocation.getCityCode(), String.valueOf(aMapLocation.getLatitude()), String.valueOf(aMapLocation.getLongitude()), CommonUtils.getPostCodeFromJson(currentCity), currentCity, shareName);
            }
            stopSelf();
        }
    }

    /**
     * 构建行程弹窗的Intent
     */
    @NonNull
    private Intent makeIntent(AMapLocation aMapLocation, String currentCity, String shareName, String lastCityName, String s) {
        // s is the distance string, sent as "distence". postCode is looked up from the city name
        // through getPostCodeFromJson rather than taken from the postCode extra, and coordinates
        // are sent as strings.
        Intent intent = new Intent(this, TripDialogActivity.class);
        intent.putExtra("startCity", lastCityName);
        intent.putExtra("currentCity", currentCity);
        intent.putExtra("cityCode", aMapLocation.getCityCode());
        intent.putExtra("lat", String.valueOf(aMapLocation.getLatitude()));
        intent.putExtra("lng", String.valueOf(aMapLocation.getLongitude()));
        intent.putExtra("postCode", CommonUtils.getPostCodeFromJson(currentCity));
        intent.putExtra("shareName", shareName);
        intent.putExtra("distence", s);
        return intent;
    }

    /**
     * 保存当前信息
     */
    private void saveNowLocation(String cityCode, String lat, String lng, String postCode, String currentCity, String shareName) {
        // Writes all five keys or none; an incomplete set is only logged.
        if (!TextUtils.isEmpty(cityCode) && !TextUtils.isEmpty(lat) && !TextUtils.isEmpty(lng) && !TextUtils.isEmpty(currentCity) && !TextUtils.isEmpty(postCode)) {
            Utils.getInstance().editSharedPreferences(shareName, "lastCityName", currentCity, this);
            Utils.getInstance().editSharedPreferences(shareName, "lastCityCode", cityCode, this);
            Utils.getInstance().editSharedPreferences(shareName, "lastPostCode", postCode, this);
            Utils.getInstance().editSharedPreferences(shareName, "lastLat", lat, this);
            Utils.getInstance().editSharedPreferences(shareName, "lastLng", lng, this);
        } else {
            LogUtil.i("saveNowLocation", "invalid data");
        }
    }


}
