/*
 * Base activity for sign-in screens that hold an AMap MapView and run POI searches. Subclasses
 * assign mMapView and mAMap, and the lifecycle overrides forward resume, pause and destroy to the
 * map view only once it is set. The poiSearch overloads fill omitted type and city with empty
 * strings and pass this activity as the listener. Results therefore arrive in onPoiSearched, which
 * subclasses override.
 */
package com.evbevio.cyrivel.activity.page3.mark;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.evbevio.cyrivel.base.BaseActivity;
import com.evbevio.cyrivel.util.LogUtil;
import com.evbevio.cyrivel.util.PoiUtil;

public class GeofenceBaseActivity extends BaseActivity implements PoiSearch.OnPoiSearchListener {
    public MapView mMapView;
    public AMap mAMap;

    @Override
    protected void onResume() {
        super.onResume();
        // The null check lets subclasses that never set a map view, such as the city sign-in
        // screen, go through these lifecycle methods.
        if (mMapView != null) {
            mMapView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mMapView != null) {
            mMapView.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mMapView != null) {
            mMapView.onDestroy();
        }
    }

    /**
     * poi搜索
     *
     * @param latitude  当前纬度
     * @param longitude 经度
     * @param pageNum   每页获取数目
     * @param pageIndex 页数
     * @param key       关键字
     * @param type      类型
     * @param city      城市
     * @param radius    距离
     */
    protected void poiSearch(double latitude, double longitude, int pageNum,
                             int pageIndex, String key, String type,
                             String city, int radius) {
        // This activity is passed as the callback target, so search results come back through
        // onPoiSearched below.
        PoiUtil.poiSearch(mContext, latitude, longitude, pageNum,
                pageIndex, key, type, city, radius, this);
    }

    protected void poiSearch(double latitude, double longitude, int pageNum,
                             int pageIndex, String key, String type, int radius) {
        poiSearch(latitude, longitude, pageNum, pageIndex, key, type, "", radius);
    }

    protected void poiSearch(double latitude, double longitude, int pageNum,
                             int pageIndex, String key, int radius) {
        poiSearch(latitude, longitude, pageNum, pageIndex, key, "", "", radius);
    }

    /**
     * Left empty; results are handled only through onPoiSearched.
     */
    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {

    }

    @Override
    public void onPoiSearched(PoiResult poiResult, int code) {
        // Only logs the code; subclasses that call super get this log before their own handling.
        LogUtil.i(getClass().getName(), "code=" + code);
    }
}
