/*
 * Base screen for clustered-marker maps, where subclasses supply the data and the tap handling.
 * onCreate sets the layout and configures the AMap with a custom style. onMapLoaded calls the
 * subclass's loadData, whose result comes back as MSG_LOADED_DATA through mHandler and goes to
 * loadedData, which draws the clusters and fits the camera. Overlay taps route through onClick to
 * clusterClick.
 */
package com.evbevio.cyrivel.activity.cluster;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ViewStub;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.BaseActivity;
import com.evbevio.cyrivel.util.FileAccessUtils;
import com.evbevio.cyrivel.util.FileUtils;
import com.evbevio.cyrivel.util.LogUtil;
import com.evbevio.cyrivel.util.Utils;

import java.io.File;
import java.io.IOException;
import java.util.List;

public abstract class ClusterBaseActivity extends BaseActivity implements AMap.OnMapLoadedListener, ClusterClickListener, Handler.Callback {
    protected static final int MSG_LOADED_DATA = 1;
    private static final String MAP_STYLE_NAME = "amap_ custom_suo_ying.data";
    protected AMap mAMap;
    protected MapView mMapView;
    protected ClusterOverlay mClusterOverlay;
    /**
     * Bound to the thread that builds the activity, so messages posted from worker threads are
     * handled by handleMessage on that thread.
     */
    protected Handler mHandler = new Handler(this);
    protected ViewStub mContentVS;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must come before initViews' lookups, and initViews before initMap, which
        // uses mMapView.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cluster);
        initData();
        initViews();
        initMap(savedInstanceState);
        setListeners();
    }

    private void initData() {

    }

    private void initViews() {
        mMapView = (MapView) findViewById(R.id.mv_activity_cluster);
        mContentVS = (ViewStub) findViewById(R.id.vs_activity_cluster);
    }

    protected void initMap(Bundle savedInstanceState) {
        mMapView.onCreate(savedInstanceState);
        if (mAMap == null) {
            mAMap = mMapView.getMap();
        }
        mAMap.setMaxZoomLevel(14.065207f);
        mAMap.setOnMapLoadedListener(this);

        // The style asset is copied to the app directory only when the file is absent; if the copy
        // fails the error is logged and the path is still set.
        File mapStyleFile = new File(FileAccessUtils.getAPPPath(), MAP_STYLE_NAME);
        if (!mapStyleFile.exists()) {
            try {
                FileUtils.assets2Sd(mContext, MAP_STYLE_NAME, mapStyleFile.getAbsolutePath());
            } catch (IOException e) {
                e.printStackTrace();
                LogUtil.e(getClass().getSimpleName(), "拷贝地图样式文件出错");
            }
        }

        mAMap.setCustomMapStylePath(mapStyleFile.getAbsolutePath());
        mAMap.setMapCustomEnable(true);
    }

    protected void setListeners() {

    }

    @Override
    public void onMapLoaded() {
        // Loading waits for the map to be ready, so overlay and camera calls run against a loaded
        // map.
        loadData();
    }

    protected abstract void loadData();

    protected void loadedData(List<ClusterItem> clusterItems) {
        // 添加到地图
        mClusterOverlay = new ClusterOverlay(mAMap, clusterItems,
                Utils.dip2px(this, 100), getApplicationContext());

        //  添加之后，设定区域,动画显示，范围内部摄像机
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (ClusterItem clusterItem : clusterItems) {
            builder.include(clusterItem.getLatLng());
        }
        // With no items there is nothing to bound, so the camera is left unchanged.
        if (!clusterItems.isEmpty()) {
            LatLngBounds latLngBounds = builder.build();
            mAMap.animateCamera(CameraUpdateFactory.newLatLngBounds(latLngBounds, 0));
        }

        mClusterOverlay.setOnClusterClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    public void onClick(Marker marker, List<ClusterItem> clusterItems) {
        clusterClick(marker, clusterItems);
    }

    protected abstract void clusterClick(Marker marker, List<ClusterItem> clusterItems);

    @Override
    public boolean handleMessage(Message msg) {
        // Returning false lets the Handler fall through to its own handleMessage; subclasses
        // handle MSG_LOADED_DATA and then call this.
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mClusterOverlay != null) {
            mClusterOverlay.onDestroy();
        }
        mMapView.onDestroy();

        // Drops messages still queued, so a pending MSG_LOADED_DATA is not handled after the map
        // view is destroyed.
        mHandler.removeCallbacksAndMessages(null);
    }
}
