/*
 * Shows a city's posts as clustered markers on the map. actionStart puts the post code, area name
 * and city coordinates in the intent. When the base class reports the map loaded, loadData fetches
 * the posts for that post code. upDateList then filters them on a worker thread and sets each
 * one's image and position, and the result reaches handleMessage on the main thread through
 * mHandler. There the base class draws the clusters and the camera moves to the city; tapping a
 * cluster opens one post or a dialog listing several, newest first.
 */
package com.evbevio.cyrivel.activity.cluster;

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
import com.evbevio.cyrivel.activity.friendsCircle.friend.DynamicDetailActivity;
import com.evbevio.cyrivel.http.APIClient;
import com.evbevio.cyrivel.model.HttpResp;
import com.evbevio.cyrivel.model.UserConfig;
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

public class CityClusterActivity extends ClusterBaseActivity {
    private static final String KEY_CITY_POST_CODE = "CityClusterActivity.KEY_CITY_POST_CODE";
    private static final String KEY_CITY_AREA_NAME = "CityClusterActivity.KEY_CITY_AREA_NAME";
    private static final String KEY_CITY_LONGTIUDE = "CityClusterActivity.KEY_CITY_LONGTIUDE";
    private static final String KEY_CITY_LATITUDE = "CityClusterActivity.KEY_CITY_LATITUDE";
    private String mUserId;
    protected LatLng mCenterPosition;
    private String mCityName;
    private String mCityLongitude;
    private String mCityLatitude;
    /**
     * Filled by loadData, pruned in place by upDateList on a worker thread, then sent as this same
     * list object to handleMessage.
     */
    private List<CityCluserItem> mData;

    /**
     * loadData reads the post code and onCreate reads the other three extras; longitude and
     * latitude travel as strings and are parsed only in moveToCity.
     */
    public static void actionStart(Context context, String postCode, String areaName, String longitude, String latitude) {
        Intent intent = new Intent(context, CityClusterActivity.class);
        intent.putExtra(KEY_CITY_POST_CODE, postCode);
        intent.putExtra(KEY_CITY_AREA_NAME, areaName);
        intent.putExtra(KEY_CITY_LONGTIUDE, longitude);
        intent.putExtra(KEY_CITY_LATITUDE, latitude);
        context.startActivity(intent);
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
        Map<String, String> params = new HashMap<>();
        params.put("userId", mUserId);
        params.put("postCode", getIntent().getStringExtra(KEY_CITY_POST_CODE));
        String url = "https://api.service.example/app/v2/dynamic/queryFollowCityImage";
        APIClient.get(url, params, new RequestCallBackChild() {
            @Override
            public void onStart() {
                super.onStart();
                SimpleHUD.showLoadingMessage(mContext, true);
            }

            @Override
            public void onSuccess(ResponseInfo<String> resp, String r) {
                HttpResp<List<CityCluserItem>> result = JSON.parseObject(resp.result, new TypeReference<HttpResp<List<CityCluserItem>>>() {
                });
                // A null parse result or any result code other than 10000 leaves mData untouched.
                if (result != null && result.getResultCode() == 10000) {
                    List<CityCluserItem> respData = result.getResult();
                    // A non-empty list is appended and processed in the background, and the
                    // loading HUD stays up until handleMessage dismisses it; an empty list ends
                    // the load here with a toast.
                    if (respData.size() > 0) {
                        mData.addAll(respData);
                        upDateList();
                    } else {
                        SimpleHUD.dismiss();
                        Utils.getInstance().showTextToast("该城市暂无动态哦~");
                    }
                }
            }

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                super.onFailure(arg0, arg1);
                Utils.getInstance().showTextToast("");
            }

        });
    }

    /**
     * Uses an explicit iterator so posts can be removed while iterating. It keeps only posts with
     * an image list and both coordinates, and gives each survivor the city name, a display URL and
     * a LatLng.
     */
    private void upDateList() {
        ThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                Iterator<CityCluserItem> it = mData.iterator();
                while (it.hasNext()) {
                    CityCluserItem item = it.next();
                    String imageCollection = item.getImageCollection();
                    item.setCityName(mCityName);
                    if (!TextUtils.isEmpty(imageCollection)) {
                        String[] imags = imageCollection.split(",");
                    // Type 12 posts must carry exactly two comma-separated URLs and show the
                    // second: "a.jpg,b.jpg" shows b.jpg, while "a.jpg" alone drops the post. Other
                    // types show the first URL.
                    if (item.getDynamicType() == 12) {
                        if (imags.length != 2) {
                            it.remove();
                            continue;
                        }
                        item.setUrl(imags[1]);
                    } else if (imags.length > 0) {
                        item.setUrl(imags[0]);
                    }
                    // Coordinates are parsed with Double.valueOf, so a non-numeric string throws
                    // NumberFormatException on this worker thread; a post missing either
                    // coordinate is removed.
                    if (!TextUtils.isEmpty(item.getLatitude()) && !TextUtils.isEmpty(item.getLongitude())) {
                        LatLng latLng = new LatLng(Double.valueOf(item.getLatitude()), Double.valueOf(item.getLongitude()), false);
                        item.setLatLng(latLng);
                    } else {
                        it.remove();
                    }
                } else{
                    it.remove();
                }
                }

                mHandler.obtainMessage(MSG_LOADED_DATA, mData).sendToTarget();
            }
        });
    }

    @Override
    protected void clusterClick(Marker marker, List<ClusterItem> clusterItems) {
        // Sorts the given list in place, newest updateTime first: times 5 and 9 put the 9 item
        // ahead. The casts assume every item is a CityCluserItem.
        Collections.sort(clusterItems, new Comparator<ClusterItem>() {
            @Override
            public int compare(ClusterItem c1, ClusterItem c2) {
                // newest first
                if (((CityCluserItem) c1).getUpdateTime() > ((CityCluserItem) c2).getUpdateTime()) {
                    return -1;
                }
                return ((CityCluserItem) c1).getUpdateTime() < ((CityCluserItem) c2).getUpdateTime() ? 1 : 0;
            }
        });
        // One post opens its detail screen by id; several open a dialog with the sorted list; an
        // empty list does nothing.
        if (clusterItems.size() == 1) {
            CityCluserItem item = (CityCluserItem) clusterItems.get(0);
            Intent intent = new Intent(mContext, DynamicDetailActivity.class);
            intent.putExtra("position", 0);
            intent.putExtra("com.evbevio.cyrivel.activity.friendsCircle.friend.extra_dynamic_id", item.getId());
            intent.putExtra("isComment", false);
            mContext.startActivity(intent);
        } else if (clusterItems.size() > 1) {
            CityClusterDialog dialog = new CityClusterDialog(mContext, clusterItems);
            dialog.show();
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_LOADED_DATA:
                SimpleHUD.dismiss();
                if (msg.obj != null && msg.obj instanceof List) {
                    List<ClusterItem> obj = (List<ClusterItem>) msg.obj;
                    loadedData(obj);
                }
                // Runs even when no list arrived, and comes after loadedData's bounds animation,
                // so the last camera request aims at the city.
                moveToCity();
                break;
        }
        return super.handleMessage(msg);
    }

    /**
     * Keeps the camera where loadedData left it if either city coordinate is empty. The zoom is
     * 11.516367 when CoordinateConverter reports AMap data for the point, and 4 otherwise.
     */
    private void moveToCity() {
        if (!TextUtils.isEmpty(mCityLatitude) && !TextUtils.isEmpty(mCityLongitude)) {
            LatLng mCenterPosition = new LatLng(Double.valueOf(mCityLatitude),
                    Double.valueOf(mCityLongitude));
            mAMap.animateCamera(CameraUpdateFactory.newLatLngZoom(mCenterPosition,
                    CoordinateConverter.isAMapDataAvailable(mCenterPosition.latitude, mCenterPosition.longitude) ? 11.516367f : 4));
        }
    }

}
