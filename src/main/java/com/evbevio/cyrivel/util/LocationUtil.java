package com.evbevio.cyrivel.util;

import android.content.Context;
import android.text.TextUtils;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.evbevio.cyrivel.ApplicationLike;

/**
 * Finds the phone's position once per start() with the AMap location client. A fix is kept as
 * the app's current position (ApplicationLike: city, post code, province, district, country,
 * address, city code and coordinates) and then handed to the listener with its city code; a
 * failed attempt calls locationFilared.
 */
public class LocationUtil implements AMapLocationListener {

    private static final String TAG = "LocationUtil";

    private final Context mContext;
    private AMapLocationClient mClient;
    private LocationResultListener mListener;

    public interface LocationResultListener {
        void locationResult(AMapLocation location, String cityCode);

        void locationFilared();
    }

    public LocationUtil(Context context) {
        mContext = context.getApplicationContext();
    }

    public void start(LocationResultListener listener) {
        mListener = listener;
        if (mClient == null) {
            mClient = new AMapLocationClient(mContext);
            AMapLocationClientOption option = new AMapLocationClientOption();
            option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            option.setOnceLocation(true);
            option.setNeedAddress(true);
            mClient.setLocationOption(option);
            mClient.setLocationListener(this);
        }
        mClient.startLocation();
    }

    public void stopLocation() {
        if (mClient != null) {
            mClient.stopLocation();
        }
    }

    @Override
    public void onLocationChanged(AMapLocation location) {
        LocationResultListener listener = mListener;
        if (mClient != null) {
            mClient.onDestroy();
            mClient = null;
        }
        if (location == null || location.getErrorCode() != 0) {
            LogUtil.e(TAG, "location failed: " + (location == null ? "no result" : location.getErrorInfo()));
            if (listener != null) {
                listener.locationFilared();
            }
            return;
        }
        String city = location.getCity();
        ApplicationLike.currentCity = city == null ? "" : city;
        ApplicationLike.currentCityPostCode = CommonUtils.getPostCodeFromJson(city);
        ApplicationLike.province = emptyIfNull(location.getProvince());
        ApplicationLike.area = emptyIfNull(location.getDistrict());
        ApplicationLike.currentCountry = emptyIfNull(location.getCountry());
        ApplicationLike.currentAddress = emptyIfNull(location.getAddress());
        ApplicationLike.setCurrentLatitude(String.valueOf(location.getLatitude()), mContext);
        ApplicationLike.setCurrentLongitude(String.valueOf(location.getLongitude()), mContext);
        ApplicationLike.getInstance().setCurrentCityCode(emptyIfNull(location.getCityCode()));
        if (listener != null) {
            listener.locationResult(location, location.getCityCode());
        }
    }

    private static String emptyIfNull(String value) {
        return TextUtils.isEmpty(value) ? "" : value;
    }
}
