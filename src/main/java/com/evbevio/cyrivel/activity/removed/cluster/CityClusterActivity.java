/*
 * Shows the images posted for one followed city as map clusters, and opens a single post or a list
 * dialog when a cluster is tapped. actionStart passes the post code, city name and coordinates as
 * extras. Once the base class reports the map loaded, loadData fetches the posts and upDateList
 * filters and prepares them on a pool thread. A MSG_LOADED_DATA message then brings the list back
 * to the main thread, where handleMessage hands it to loadedData and moves the camera to the city.
 * mData is the one list shared across these steps.
 */
package com.evbevio.cyrivel.activity.removed.cluster;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.amap.api.location.CoordinateConverter;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.evbevio.cyrivel.ThreadManager;
import com.evbevio.cyrivel.activity.removed.friendsCircle.friend.DynamicDetailActivity;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.http.APIClient;
import com.evbevio.cyrivel.model.HttpResp;
import com.evbevio.cyrivel.util.RequestCallBackChild;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.dialog.CityClusterDialog;
import com.evbevio.cyrivel.view.dialog.SimpleHUD;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * des:城市缩影
 */

public class CityClusterActivity extends ClusterBaseActivity {

    /**
     * Extra keys written by actionStart and read back in onCreate and loadData; the spelling must
     * match on both sides.
     */
    private static final String KEY_CITY_AREA_NAME = "CityClusterActivity.KEY_CITY_AREA_NAME";
    private static final String KEY_CITY_LONGTIUDE = "CityClusterActivity.KEY_CITY_LONGTIUDE";
    private static final String KEY_CITY_LATITUDE = "CityClusterActivity.KEY_CITY_LATITUDE";
    private static final String KEY_CITY_POST_CODE = "CityClusterActivity.KEY_CITY_POST_CODE";
    protected LatLng mCenterPosition;
    /**
     * Posts from the server: filled on success, pruned in place on the pool thread, then passed to
     * the handler.
     */
    private List<CityCluserItem> mData;
    private String mUserId;
    private String mCityName;
    private String mCityLongitude;
    private String mCityLatitude;

    public static void actionStart(Context mContext, String postCode, String cityName, String cityLongitude, String cityLatitude) {
        Intent intent = new Intent(mContext, CityClusterActivity.class);
        intent.putExtra(KEY_CITY_POST_CODE, postCode);
        intent.putExtra(KEY_CITY_AREA_NAME, cityName);
        intent.putExtra(KEY_CITY_LONGTIUDE, cityLongitude);
        intent.putExtra(KEY_CITY_LATITUDE, cityLatitude);
        mContext.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleText.setText("城市缩影");
        mUserId = UserConfig.getInstance().getUserId();
        mCityName = getIntent().getStringExtra(KEY_CITY_AREA_NAME);
        mCityLongitude = getIntent().getStringExtra(KEY_CITY_LONGTIUDE);
        mCityLatitude = getIntent().getStringExtra(KEY_CITY_LATITUDE);
        mData = new ArrayList<>();
    }

    @Override
    protected void loadData() {
        String url = "https://api.travel-app.example/cyrivel/app/v2/dynamic/queryFollowCityImage";
        Map<String, String> params = new HashMap<>();
        params.put("userId", mUserId);
        // The post code is read from the intent when the request is made rather than kept in a
        // field.
        params.put("postCode", getIntent().getStringExtra(KEY_CITY_POST_CODE));
        APIClient.get(url, params, new RequestCallBackChild() {
            @Override
            public void onStart() {
                super.onStart();
                SimpleHUD.showLoadingMessage(mContext, true);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String message) {
                HttpResp<List<CityCluserItem>> resp = JSON.parseObject(responseInfo.result, new TypeReference<HttpResp<List<CityCluserItem>>>() {
                });
                // Only result code 10000 is handled; any other code or a null parse result is
                // ignored here.
                if (resp != null && resp.getResultCode() == 10000) {
                    List<CityCluserItem> result = resp.getResult();
                    // An empty list ends loading here with a toast, so no cluster message is sent
                    // and the camera never moves to the city.
                    if (result.size() > 0) {
                        mData.addAll(result);
                        upDateList();
                    } else {
                        SimpleHUD.dismiss();
                        Utils.getInstance().showTextToast("该城市暂无动态哦~");
                    }
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                super.onFailure(error, msg);
                Utils.getInstance().showTextToast("");
            }
        });
    }

    /**
     * Drops posts that cannot be placed or shown, and sets the city name, URL and LatLng on each
     * one that stays. An item is removed if its image collection is empty, if it is type 12 and
     * the collection does not split into exactly two parts, or if its latitude or longitude is
     * missing. For type 12, "a,b" gives URL "b", while "a" or "a,b,c" is removed; other types take
     * the first part. The iterator's remove lets the list shrink while it is walked.
     */
    private void upDateList() {
        ThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                Iterator<CityCluserItem> iterator = mData.iterator();
                while (iterator.hasNext()) {
                    CityCluserItem next = iterator.next();
                    String imageCollection = next.getImageCollection();
                    next.setCityName(mCityName);
                    if (!TextUtils.isEmpty(imageCollection)) {
                        String[] split = imageCollection.split(",");
                        if (next.getDynamicType() == 12) {
                            if (split.length != 2) {
                                iterator.remove();
                                continue;
                            }
                            next.setUrl(split[1]);
                        } else {
                            if (split.length > 0) {
                                next.setUrl(split[0]);
                            }
                        }
                        if (!TextUtils.isEmpty(next.getLatitude()) && !TextUtils.isEmpty(next.getLongitude())) {
                            // The latitude and longitude strings must parse as doubles, since
                            // Double.valueOf throws on anything else.
                            next.setLatLng(new LatLng(Double.valueOf(next.getLatitude()), Double.valueOf(next.getLongitude()), false));
                        } else {
                            iterator.remove();
                        }
                    } else {
                        iterator.remove();
                    }
                }
                // This work runs off the main thread, so the list goes back through mHandler,
                // which handles it on the main thread.
                Message message = mHandler.obtainMessage(MSG_LOADED_DATA, mData);
                message.sendToTarget();
            }
        });
    }

    @Override
    protected void clusterClick(Marker marker, List<ClusterItem> clusterItems) {
        // Sorts newest first by update time, so the dialog lists the most recent post first.
        Collections.sort(clusterItems, new Comparator<ClusterItem>() {
            @Override
            public int compare(ClusterItem o1, ClusterItem o2) {
                return ((CityCluserItem) o1).getUpdateTime() > ((CityCluserItem) o2).getUpdateTime() ? -1 : 1;
            }
        });
        if (clusterItems.size() == 1) {
            CityCluserItem clusterItem = (CityCluserItem) clusterItems.get(0);
            // A cluster of one opens the detail screen for that post directly by its id.
            Intent intent = new Intent(mContext, DynamicDetailActivity.class);
            intent.putExtra("position", 0);
            intent.putExtra("com.evbevio.cyrivel.activity.friendsCircle.friend.extra_dynamic_id", clusterItem.getId());
            intent.putExtra("isComment", false);
            mContext.startActivity(intent);
        } else if (clusterItems.size() > 1) {
            new CityClusterDialog(mContext, clusterItems).show();
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Dismisses the HUD shown in onStart and builds the clusters; the city move comes after
        // loadedData's fit-to-bounds animation, so it is the last camera request.
        if (msg.what == MSG_LOADED_DATA) {
            SimpleHUD.dismiss();
            if (msg.obj != null && msg.obj instanceof List) {
                List<ClusterItem> data = (List<ClusterItem>) msg.obj;
                loadedData(data);
            }
            moveToCity();
        }
        // The base implementation returns false, so the Handler's own handling still runs after
        // this.
        return super.handleMessage(msg);
    }

    /**
     * Centres on the city only when both coordinates were passed in. The zoom is 11.516367 where
     * CoordinateConverter reports AMap data available for the point, and 4.0 otherwise.
     */
    private void moveToCity() {
        if (TextUtils.isEmpty(mCityLatitude) || TextUtils.isEmpty(mCityLongitude)) {
            return;
        }
        LatLng latLng = new LatLng(Double.valueOf(mCityLatitude), Double.valueOf(mCityLongitude));
        mAMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng,
                CoordinateConverter.isAMapDataAvailable(latLng.latitude, latLng.longitude) ?
                        11.516367F : 4.0F));
    }
}
