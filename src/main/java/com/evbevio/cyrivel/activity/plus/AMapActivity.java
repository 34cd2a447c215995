package com.evbevio.cyrivel.activity.plus;

import android.os.Bundle;
import android.text.TextUtils;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.base.BaseActivity;

/**
 * Shows a location sent in a chat on the map: a marker at the "latitude"/"longitude" extras,
 * titled with the "title" extra (the place name), centred at street zoom.
 */
public class AMapActivity extends BaseActivity {

    private MapView mMapView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_amap);
        setTitle(R.string.location);
        // The MapView gets onCreate with the saved state before getMap() is used.
        mMapView = (MapView) findView(R.id.map);
        mMapView.onCreate(savedInstanceState);
        AMap aMap = mMapView.getMap();
        LatLng latLng = new LatLng(getIntent().getDoubleExtra("latitude", 0),
                getIntent().getDoubleExtra("longitude", 0));
        String title = getIntent().getStringExtra("title");
        MarkerOptions options = new MarkerOptions();
        options.position(latLng);
        options.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_location_mark));
        if (!TextUtils.isEmpty(title)) {
            options.title(title);
        }
        Marker marker = aMap.addMarker(options);
        if (!TextUtils.isEmpty(title)) {
            marker.showInfoWindow();
        }
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16));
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
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
    }
}
