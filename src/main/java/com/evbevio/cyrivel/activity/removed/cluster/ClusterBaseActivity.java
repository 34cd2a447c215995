/*
 * Base screen that hosts an AMap view with a custom style, waits for the map to load, then asks
 * the subclass for data and draws it as clusters. onCreate sets the layout, finds the views,
 * starts the map and calls setListeners, in that order. onMapLoaded calls the subclass's loadData,
 * and the subclass hands the finished list to loadedData. loadedData builds the ClusterOverlay and
 * routes its clicks back to clusterClick. mHandler uses this activity as its callback, so
 * subclasses can post results to handleMessage.
 */
package com.evbevio.cyrivel.activity.removed.cluster;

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
import com.evbevio.cyrivel.base.BaseActivity;
import com.evbevio.cyrivel.util.FileAccessUtils;
import com.evbevio.cyrivel.util.FileUtils;
import com.evbevio.cyrivel.util.LogUtil;
import com.evbevio.cyrivel.util.Utils;

import java.io.File;
import java.io.IOException;
import java.util.List;

public abstract class ClusterBaseActivity extends BaseActivity implements
        AMap.OnMapLoadedListener, ClusterClickListener, Handler.Callback {

    /**
     * Style file name, used both for the asset to copy and for the file under the app directory.
     */
    private static final String MAP_STYLE_NAME = "amap_custom_suo_ying.data";
    protected static final int MSG_LOADED_DATA = 1;
    protected MapView mMapView;
    protected AMap mAMap;
    /**
     * Created during construction, so it is bound to the main thread's looper and its messages
     * reach handleMessage there.
     */
    protected Handler mHandler = new Handler(this);
    protected ViewStub mContentVS;
    protected ClusterOverlay mClusterOverlay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cluster);
        initData();
        initViews();
        initMap(savedInstanceState);
        setListeners();
    }

    private void initData() {
    }

    protected void setListeners() {

    }

    private void initViews() {
        mMapView = (MapView) findViewById(R.id.mv_activity_cluster);
        mContentVS = (ViewStub) findViewById(R.id.vs_activity_cluster);
    }

    protected void initMap(Bundle bundle) {
        // The MapView must get onCreate with the saved state before getMap is used.
        mMapView.onCreate(bundle);
        if (mAMap == null) {
            mAMap = mMapView.getMap();
        }
        mAMap.setMaxZoomLevel(14.065207F);
        mAMap.setOnMapLoadedListener(this);
        // The style is copied from assets only when the file is absent. A failed copy is logged,
        // and the style path is set anyway.
        File file = new File(FileAccessUtils.getAPPPath(), MAP_STYLE_NAME);
        if (!file.exists()) {
            try {
                FileUtils.assets2Sd(mContext, MAP_STYLE_NAME, file.getAbsolutePath());
            } catch (IOException e) {
                e.printStackTrace();
                LogUtil.e(this.getClass().getSimpleName(), "拷贝地图样式文件出错");
            }
        }
        mAMap.setCustomMapStylePath(file.getAbsolutePath());
        mAMap.setMapCustomEnable(true);
    }

    @Override
    public void onMapLoaded() {
        loadData();
    }

    protected abstract void loadData();

    /**
     * The cluster distance is 100dp converted to pixels. The camera fits all items with no
     * padding, and it is left alone for an empty list, which has no points to include.
     */
    protected void loadedData(List<ClusterItem> data) {
        mClusterOverlay = new ClusterOverlay(mAMap, data,
                Utils.dip2px(this, 100), getApplicationContext());
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (ClusterItem item : data) {
            builder.include(item.getLatLng());
        }
        if (!data.isEmpty()) {
            LatLngBounds bounds = builder.build();
            mAMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 0));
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
    protected void onDestroy() {
        super.onDestroy();
        // mClusterOverlay is set only once loadedData runs, so it may still be null here.
        if (mClusterOverlay != null) {
            mClusterOverlay.onDestroy();
        }
        mMapView.onDestroy();
        // Drops pending messages, so a MSG_LOADED_DATA sent from a pool thread is not handled
        // after the activity is destroyed.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }
}
