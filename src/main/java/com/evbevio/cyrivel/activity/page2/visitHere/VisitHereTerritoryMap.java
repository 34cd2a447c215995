/*
 * Shows a map centred on a point passed in the intent as "lat" and "lon", titled with "cityName",
 * with a marker and a 1000 m circle around it. The MapView needs the activity lifecycle passed on
 * to it: onCreate inside initData before the map is fetched, then onResume, onPause,
 * onSaveInstanceState and onDestroy from the matching activity callbacks.
 */
package com.evbevio.cyrivel.activity.page2.visitHere;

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
import com.evbevio.cyrivel.base.BaseActivity;

public class VisitHereTerritoryMap extends BaseActivity {

    private MapView visithere_territory_mv_map;
    private LatLng usalLatLng=null;
    private AMap mAMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_visithere_territory_map);
        initView();
        initData(savedInstanceState);
        initEvent();
    }

    private void initView(){
        visithere_territory_mv_map = (MapView) findViewById(R.id.visithere_territory_mv_map);
    }
    private void initData(Bundle savedInstanceState) {
        String cityName = getIntent().getStringExtra("cityName");
        // Missing extras default to 0.0, which puts the point at latitude 0, longitude 0.
        double usalLon = getIntent().getDoubleExtra("lon", 0.0D);
        double usalLat = getIntent().getDoubleExtra("lat",0.0D);
        usalLatLng = new LatLng(usalLat, usalLon);
        setTitleText(cityName);
        // The MapView must get onCreate before getMap is called on it.
        visithere_territory_mv_map.onCreate(savedInstanceState);
        if (mAMap == null) {
            mAMap = visithere_territory_mv_map.getMap();
        }
        MarkerOptions markOptiopns = new MarkerOptions();
        markOptiopns.position(usalLatLng);
        markOptiopns.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.icon_location_mark)));
        markOptiopns.draggable(true);
        // An anchor of 0.5, 0.5 puts the icon's centre on the point rather than its bottom edge.
        markOptiopns.anchor(0.5F, 0.5F);
        mAMap.addMarker(markOptiopns);

        // Colours are ARGB: the stroke is blue at alpha 0x50 (80 of 255) and the fill white at
        // 0x99 (153 of 255); the radius is in metres.
        CircleOptions circleOptions = new CircleOptions().center(usalLatLng)
                .radius(1000).strokeColor(0x500000FF).fillColor(0x99FFFFFF).strokeWidth(0.1f);
        mAMap.addCircle(circleOptions);
        // The camera is centred first and then zoomed, as two separate moves.
        mAMap.moveCamera(CameraUpdateFactory.changeLatLng(usalLatLng));
        mAMap.moveCamera(CameraUpdateFactory.zoomTo(13.516367f));
    }


    @Override
    protected void onResume() {
        super.onResume();
        visithere_territory_mv_map.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        //在activity执行onPause时执行map.onPause ()，暂停地图的绘制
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
        // The map is destroyed last, after the activity's own teardown.
        visithere_territory_mv_map.onDestroy();
    }

    private void initEvent(){

    }
}
