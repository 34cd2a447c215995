/*
 * Shows one location, passed in through the launching intent, on an AMap map view, with a marker
 * and a 1000-metre circle around it and the title set to the given city name. The map view's
 * lifecycle calls are forwarded from the activity's own callbacks, which the map view needs in
 * order to create, pause, resume, save and release itself.
 */
package com.evbevio.cyrivel.activity.visitHere;

import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.BaseActivity;

public class VisitHereTerritoryMap extends BaseActivity {

    private MapView visithere_territory_mv_map;
    private AMap mAMap;
    private LatLng usalLatLng = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_visithere_territory_map);
        initView();
        initData(savedInstanceState);
        initEvent();
    }

    private void initView() {
        visithere_territory_mv_map = (MapView) findViewById(R.id.visithere_territory_mv_map);
    }

    private void initData(Bundle savedInstanceState) {
        String cityName = getIntent().getStringExtra("cityName");
        // The extras are read into crossed variables and then crossed again in the LatLng
        // constructor, so latitude ends up from "lat" and longitude from "lon".
        double lat = getIntent().getDoubleExtra("lon", 0.0);
        double lon = getIntent().getDoubleExtra("lat", 0.0);
        usalLatLng = new LatLng(lon, lat);      //和服务器经纬度相反
        setTitleText(cityName);
        // The map view must receive onCreate before getMap is called, which is why this follows
        // setContentView and precedes any map use.
        visithere_territory_mv_map.onCreate(savedInstanceState);// 必须要写
        if (mAMap == null) {
            mAMap = visithere_territory_mv_map.getMap();
        }
        // 添加点
        MarkerOptions markOptions = new MarkerOptions();
        markOptions.position(usalLatLng);
        markOptions.icon(BitmapDescriptorFactory
                .fromBitmap(BitmapFactory.decodeResource(getResources()
                        , R.drawable.icon_location_mark)));
        markOptions.draggable(true);// 设置Marker可拖动
        // Anchors the icon's centre, rather than its bottom edge, on the coordinate.
        markOptions.anchor(0.5f,0.5f);
        mAMap.addMarker(markOptions);
        // The radius is in metres; the stroke is translucent blue and the fill translucent white.
        mAMap.addCircle(new CircleOptions()
                .center(usalLatLng)
                .radius(1000)
                .strokeColor(0x500000ff)
                .fillColor(0x99ffffff)
                .strokeWidth(0.1f));
        // The camera is first centred on the point, then zoomed in a separate update, keeping that
        // centre.
        mAMap.moveCamera(CameraUpdateFactory.changeLatLng(usalLatLng));
        //修改缩放级别
        mAMap.moveCamera(CameraUpdateFactory.zoomTo(13.516367f));
    }

    private void initEvent() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        visithere_territory_mv_map.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        visithere_territory_mv_map.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        visithere_territory_mv_map.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the map view's resources; without this forwarding, the map keeps them after the
        // activity is gone.
        visithere_territory_mv_map.onDestroy();
    }

}
