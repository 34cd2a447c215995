package com.evbevio.cyrivel.util;

import android.content.Context;
import android.content.Intent;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.evbevio.cyrivel.ApplicationLike;
import com.evbevio.cyrivel.activity.page3.mark.MarkActivity;
import com.evbevio.cyrivel.model.SignInfo;

import java.util.ArrayList;

/**
 * Finds the place (hotel, sight or station) the user is at, for a mark (sign-in). With a
 * listener set, the nearest place is reported as a SignInfo; in the remind mode
 * (MarkActivity.SIGN_REMIND) the user is notified once per app start that they can sign in
 * there.
 */
public class LocationMarkGeofencedUtil {

    /**
     * AMap numbers result pages from 1.
     */
    public static final int DEFAULT_PAGE_INDEX = 1;
    /**
     * AMap POI type codes of each kind of place, each ending with "|" so they can be joined.
     */
    public static final String TYPE_HOTEL = "100000|100100|100101|100102|100103|100104|100105|100200|100201|";
    public static final String TYPE_SCENIC = "110000|110100|110101|110102|110103|110104|110105|110106|110200|"
            + "110201|110202|110203|110204|110205|110206|110207|110208|110209|110210|";
    public static final String TYPE_TRAFIC = "150000|150100|150101|150102|150104|150105|150106|150107|150200|"
            + "150201|150202|150203|150204|150205|150206|150207|150208|150209|150210|150300|150301|150302|"
            + "150303|150304|150400|150500|150600|150700|150800|";

    /**
     * The user counts as at a place within this many metres.
     */
    private static final int SEARCH_RADIUS = 300;
    private static final int PAGE_SIZE = 10;

    /**
     * resultCode 0: a place was found (signInfo is set); 1: no place around; other: the search
     * failed.
     */
    public interface onPoiSearchListerner {
        void onPoiSearchResult(SignInfo signInfo, int resultCode);
    }

    private final String mSignMode;
    private onPoiSearchListerner mListener;

    public LocationMarkGeofencedUtil(String signMode) {
        mSignMode = signMode;
    }

    public void setOnPoiSearchListerner(onPoiSearchListerner listener) {
        mListener = listener;
    }

    public void poiSearch(double latitude, double longitude, final Context context) {
        PoiUtil.poiSearch(context, latitude, longitude, PAGE_SIZE, DEFAULT_PAGE_INDEX, "",
                TYPE_HOTEL + TYPE_SCENIC + TYPE_TRAFIC, "", SEARCH_RADIUS, new PoiSearch.OnPoiSearchListener() {
                    @Override
                    public void onPoiSearched(PoiResult poiResult, int code) {
                        SignInfo signInfo = null;
                        int resultCode;
                        if (code != 1000 || poiResult == null) {
                            resultCode = 2;
                        } else {
                            ArrayList<PoiItem> pois = poiResult.getPois();
                            if (pois != null && !pois.isEmpty()) {
                                signInfo = getSignInfo(pois.get(0));
                                resultCode = 0;
                            } else {
                                resultCode = 1;
                            }
                        }
                        if (signInfo != null && MarkActivity.SIGN_REMIND.equals(mSignMode)) {
                            remind(context, signInfo);
                        }
                        if (mListener != null) {
                            mListener.onPoiSearchResult(signInfo, resultCode);
                        }
                    }

                    @Override
                    public void onPoiItemSearched(PoiItem poiItem, int code) {
                    }
                });
    }

    /**
     * Tells the user once per app start that they can sign in at the place.
     */
    private void remind(Context context, SignInfo signInfo) {
        if (ApplicationLike.hasPushSignAfterOpenApp) {
            return;
        }
        ApplicationLike.setHasPushSignAfterOpenApp(true);
        Intent intent = new Intent(context, MarkActivity.class);
        intent.putExtra(MarkActivity.SIGN_MODE, MarkActivity.SIGN_REMIND);
        intent.putExtra(MarkActivity.LOCATION_SIGN_INFO, signInfo);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        NotificationUtil.sendNotification(context, "你可以在此签到", signInfo.getReleasePlace(), intent,
                NotificationUtil.REQUEST_CODE_LOCATION_SIGN, NotificationUtil.REQUEST_CODE_LOCATION_SIGN);
    }

    /**
     * The mark data of a place: its name, address, region and coordinates, keyed by the POI id; a
     * place mark (type 1) of sub type 1 scenic spot, 2 station or 3 hotel, as the mark screens read
     * them.
     */
    public static SignInfo getSignInfo(PoiItem poiItem) {
        SignInfo signInfo = new SignInfo();
        String typeCode = poiItem.getTypeCode() == null ? "" : poiItem.getTypeCode();
        signInfo.setType(1);
        signInfo.setSubType(TYPE_HOTEL.contains(typeCode) ? 3 : TYPE_SCENIC.contains(typeCode) ? 1 : 2);
        signInfo.setPlaceUniqueKey(poiItem.getPoiId());
        signInfo.setReleasePlace(poiItem.getTitle());
        signInfo.setToPlace(poiItem.getTitle());
        signInfo.setAddress(poiItem.getSnippet());
        signInfo.setProvince(poiItem.getProvinceName());
        signInfo.setCity(poiItem.getCityName());
        signInfo.setCityCode(poiItem.getCityCode());
        signInfo.setArea(poiItem.getAdName());
        signInfo.setPostCode(CommonUtils.getPostCodeFromJson(poiItem.getCityName()));
        if (poiItem.getLatLonPoint() != null) {
            signInfo.setLatitude(String.valueOf(poiItem.getLatLonPoint().getLatitude()));
            signInfo.setLongitude(String.valueOf(poiItem.getLatLonPoint().getLongitude()));
        }
        return signInfo;
    }
}
