/*
 * Shows an AMap map above a RecyclerView list of POIs, lets the user pick a location, and returns
 * it to the calling screen. onCreate sets the layout, then initView binds the map and list, then
 * initEvent registers click handlers. The list and adapter share mPoiList, and setLoadStatus
 * pushes the loading state to the adapter. Helpers draw the search circle, the selection marker
 * and the current-position marker. Confirming packs mSelectedPoiItem into the result intent before
 * finishing.
 */
package com.evbevio.cyrivel.activity.plus;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.page3.mark.GeofenceBaseActivity;
import com.evbevio.cyrivel.adapter.GeoFenceAdapater;
import com.evbevio.cyrivel.util.CommonUtils;

import java.util.ArrayList;

/**
 * Map, list and selection state are protected fields so subclasses can drive searching and
 * selection.
 */
public class GeoFenceActivity extends GeofenceBaseActivity implements View.OnClickListener {
    protected RecyclerView mListview;
    protected LatLng mLocationPosition;
    // 向上一层适配的结果码
    public static final int RESULT_OK_POI = 1001;
    protected GeoFenceAdapater mAdapater;

    /**
     * mSelectedPoiItem is the item returned on confirm; while it is null, confirming returns
     * nothing.
     */
    protected PoiItem mSelectedPoiItem, mSearchSelectedPoiItem;

    public static final String KEY_SEARCH_TYPE = "KEY_SEARCH_TYPE";

    public static final String SEARCH_TYPE_DYNAMIC = "SEARCH_TYPE_DYNAMIC";
    public static final String SEARCH_TYPE_CHAT = "SEARCH_TYPE_CHAT";
    public static final String SEARCH_TYPE_PHOTOGRAPHY = "SEARCH_TYPE_PHOTOGRAPHY";
    /**
     * Read only once, when initView builds the adapter, so it must hold its final value before
     * initView runs.
     */
    protected String mSearchType = SEARCH_TYPE_DYNAMIC;
    protected TextView mTvSure;
    protected TextView mTvSearch;
    protected View mLlSearchContainer;
    protected Marker mSelectMarker, mCurrentMarker;
    protected int DEFAULT_PAGE_INDEX = 1;
    public static final int LOAD_STATUS_LOADING = 0;
    public static final int LOAD_STATUS_SUCCESS = 1;
    public static final int LOAD_STATUS_FAILE = 2;
    public static final int LOAD_STATUS_ALL = 3;
    public static final int LOAD_STATUS_EMPTY = 4;
    /**
     * Holds one of the LOAD_STATUS_ constants and changes only through setLoadStatus, which keeps
     * the adapter in step.
     */
    protected int mLoadStsatus = LOAD_STATUS_LOADING;
    /**
     * Circle radius in metres for addCircle, so 2000 draws a 2 km circle.
     */
    protected int mRadius = 2000;
    /**
     * The adapter gets this same list object, so fill it in place and then notify the adapter
     * rather than replacing the field.
     */
    protected ArrayList<PoiItem> mPoiList = new ArrayList<>();
    protected TextView mTvCity;
    protected View mDivider;
    protected PoiItem mCityPoiItem = null;
    /**
     * Paging starts at DEFAULT_PAGE_INDEX (1), with up to mPageSize (50) items per page.
     */
    protected int mPageIndex = DEFAULT_PAGE_INDEX;
    protected int mPageSize = 50;
    protected View mViewCenterPoint;
    public static final String SELECT_POI = "SELECT_POI";
    protected boolean mIsMapStopMove = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_geofence);
        initView(savedInstanceState);
        initEvent();
    }

    @Override
    public void locationResult(AMapLocation baiduSDKLocation, final String errorInfo) {
        super.locationResult(baiduSDKLocation,errorInfo);
    }


    protected void initView(Bundle savedInstanceState) {
        mMapView = (MapView) findViewById(R.id.map);
        // The map view needs the saved state passed to it before its map object is used.
        mMapView.onCreate(savedInstanceState);
        // Keeps a map already set on the shared field and only fetches one when it is still null.
        if (mAMap == null) {
            mAMap = mMapView.getMap();
        }
        mAMap.getUiSettings().setZoomControlsEnabled(false);// 缩放按钮不显示
        mTvSure = (TextView) findViewById(R.id.title_next);
        mTvSearch = (TextView) findViewById(R.id.text_search);
        mLlSearchContainer = findViewById(R.id.ll_search_contain);
        mViewCenterPoint = findViewById(R.id.image_center_point);
        mListview = (RecyclerView) findViewById(R.id.listview_geofence);
        // 使用了RecyclerView，必须添加此代码，否则不显示
        mListview.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mAdapater = new GeoFenceAdapater(mContext, mPoiList, mSearchType);
        mListview.setAdapter(mAdapater);
        mTvSure.setText("确认");
        titleText.setText(R.string.geofence_select_position);
        titleBack.setText(R.string.close);
        // Removes all compound drawables so the back title shows text only.
        titleBack.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        mTvCity = (TextView) findViewById(R.id.city);
        mDivider = (View) findViewById(R.id.divider);
        mTvCity.setVisibility(View.GONE);
        mDivider.setVisibility(View.GONE);
    }

    // 画一个圆的四周
    protected void addCircle(LatLng latlng) {
        CircleOptions options = new CircleOptions();
        options.center(latlng);
        options.radius(mRadius);

        // The colour's first byte is alpha 0x26, about 15% opacity, so the map stays visible under
        // the fill. A stroke width of 0 draws no outline. Each call adds another circle and never
        // removes earlier ones.
        options.fillColor(Color.parseColor("#264d7bff")).strokeWidth(0);
        mMapView.getMap().addCircle(options);
    }

    protected void initEvent() {

        findViewById(R.id.button_location).setOnClickListener(this);
        mTvSure.setOnClickListener(this);
        titleBack.setOnClickListener(this);
        mTvSearch.setOnClickListener(this);
    }


    protected void updateLocation(LatLng ll) {
        // moveCamera jumps to the target without animation, centring on ll at a fixed zoom.
        CameraUpdate update = CameraUpdateFactory.newLatLngZoom(ll, 13.516367f);
        mAMap.moveCamera(update);
    }

    /**
     * 修改加载状态
     */
    protected void setLoadStatus(int loadStsatus) {
        // The adapter receives the status along with the refresh, so it can show loading, failure,
        // empty or end-of-list rows.
        mLoadStsatus = loadStsatus;
        mAdapater.notifyDataSetChanged(mLoadStsatus);
    }

    /**
     * Creates the draggable selection marker on the first call and only moves it after that. A
     * null item returns null and leaves the marker unchanged. Otherwise the same item is returned
     * for chaining.
     */
    protected PoiItem setSelectMaker(PoiItem poiItem) {
        if (poiItem == null) {
            return null;
        }
        LatLng latLng = new LatLng(poiItem.getLatLonPoint().getLatitude(), poiItem.getLatLonPoint().getLongitude());
        if (mSelectMarker == null) {
            MarkerOptions options = new MarkerOptions();
            options.position(latLng);
            options.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.geofence_location_point)));
            options.draggable(true);
            mSelectMarker = mAMap.addMarker(options);
        } else {
            mSelectMarker.setPosition(latLng);
        }
        return poiItem;
    }

    @Override
    protected void onResume() {
        super.onResume();
        mTvSearch.setVisibility(View.VISIBLE);

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        this.finish();
    }

    /**
     * 地图呢定位当前位置的中心点
     *
     */

    protected void addLocationMmark(LatLng latlng) {
        MarkerOptions options = new MarkerOptions();
        options.position(latlng);
        // An anchor of (0.5, 0.5) centres the icon on the point. Each call adds a new marker and
        // overwrites mCurrentMarker, so earlier markers stay on the map.
        options.anchor(0.5f, 0.5f);
        options.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.icon_location_mark)));
        options.draggable(true);
        mCurrentMarker = mAMap.addMarker(options);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                this.finish();
                break;
            // Without a selection the screen closes with no result set, so the caller gets
            // Android's default canceled result.
            case R.id.title_next:
                if (mSelectedPoiItem != null) {
                    setResultIntent();
                }
                this.finish();
                break;
        }
    }

    /**
     * Precondition: mSelectedPoiItem is non-null, because its point is read straight away.
     */
    protected void setResultIntent() {
        LatLonPoint point = mSelectedPoiItem.getLatLonPoint();
        Intent intent = new Intent();
        intent.putExtra("lon", point.getLongitude());
        intent.putExtra("lat", point.getLatitude());
        intent.putExtra("addr", mSelectedPoiItem.getTitle());
        intent.putExtra("uid", mSelectedPoiItem.getPoiId());
        // The city name comes from CommonUtils, which is given both the POI and its own city name.
        intent.putExtra("city", CommonUtils.getCityByCityCode(mSelectedPoiItem, mSelectedPoiItem.getCityName()).getCity());

        // The whole PoiItem is also attached under "data", next to the separate fields.
        intent.putExtra("data", mSelectedPoiItem);
        // Uses the custom code RESULT_OK_POI (1001) instead of Activity.RESULT_OK, so callers must
        // check for 1001.
        setResult(RESULT_OK_POI, intent);
    }
}
