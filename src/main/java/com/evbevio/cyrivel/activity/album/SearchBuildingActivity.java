/*
 * Lets the user pick a place for a photo album by panning an AMap map and choosing from a list of
 * nearby POIs. When the camera settles, a position not flagged as abroad is first reverse-geocoded
 * to fill the city label and then searched around. A position abroad is searched around directly.
 * Further pages load as the list is scrolled to its end. The methods share mCenterPosition,
 * mPageIndex, the load status and mIsMapStopMove. A tapped row, or a POI returned by the
 * search-list screen, becomes mSelectedPoiItem, is passed to setResultIntent, and the screen
 * finishes.
 */
package com.evbevio.cyrivel.activity.album;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.CoordinateConverter;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.district.DistrictItem;
import com.amap.api.services.district.DistrictResult;
import com.amap.api.services.district.DistrictSearch;
import com.amap.api.services.district.DistrictSearchQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.poisearch.PoiResult;
import com.evbevio.cyrivel.ApplicationLike;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.mine.setting.NewsDestinationActivity;
import com.evbevio.cyrivel.activity.plus.GeoFenceActivity;
import com.evbevio.cyrivel.activity.plus.PoiSearchListActivity;
import com.evbevio.cyrivel.adapter.GeoFenceAdapater;
import com.evbevio.cyrivel.model.City;
import com.evbevio.cyrivel.util.CommonUtils;
import com.evbevio.cyrivel.util.LogUtil;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.sortlistview.SortModel;

import java.util.ArrayList;
import java.util.List;

public class SearchBuildingActivity extends GeoFenceActivity implements DistrictSearch.OnDistrictSearchListener,
        AMap.OnCameraChangeListener, GeocodeSearch.OnGeocodeSearchListener {
    /**
     * Request code for the city/country picker; onActivityResult matches it to tell that reply
     * apart from the POI search-list reply.
     */
    private static final int REQUEST_CITY = 1001;
    private GeocodeSearch geocodeSearch;
    /**
     * Origin for paging, retries and the search-list screen; it is set from the settled camera
     * target or from a location fix, and it stays null until one of those arrives.
     */
    protected LatLng mCenterPosition;
    private DistrictSearch search = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate, so any use of mSearchType during the parent's creation
        // already sees the caller's value.
        mSearchType = getIntent().getStringExtra("KEY_SEARCH_TYPE");
        super.onCreate(savedInstanceState);
        search = new DistrictSearch(this);
        // 查询搜索周边页面的选择
        PoiItem selectPoi = getIntent().getParcelableExtra("SELECT_POI");
        // Without a preselected POI, the device is located silently; the fix is handled in
        // locationResult, which sets mCenterPosition.
        if (selectPoi == null) {
            startLocation(false);
        } else {
            // 搜索周边页面的选择，直接切换到该poi
            mSelectedPoiItem = selectPoi;
            updateLocation(new LatLng(mSelectedPoiItem.getLatLonPoint().getLatitude(), mSelectedPoiItem.getLatLonPoint().getLongitude()));
            // Inside AMap data coverage the label shows a city resolved from the POI; outside it,
            // a country name looked up from the POI's adcode.
            if (CoordinateConverter.isAMapDataAvailable(selectPoi.getLatLonPoint().getLatitude(),
                    selectPoi.getLatLonPoint().getLongitude())) {
                City city = CommonUtils.getCityByCityCode(mSelectedPoiItem, mSelectedPoiItem.getCityName());
                mTvCity.setText(city.getCity());
            } else {
                mTvCity.setText(CommonUtils.getCountryByShortName(selectPoi.getAdCode()));
            }
        }

    }


    @Override
    protected void initEvent() {
        super.initEvent();
        mTvCity.setOnClickListener(this);
        mAdapater.setOnitemClick(mOnItemclick);
        // -1 leaves every row unselected until the user taps one.
        mAdapater.setSelectPosition(-1);
        mAMap.setOnCameraChangeListener(this);
        geocodeSearch = new GeocodeSearch(this);
        geocodeSearch.setOnGeocodeSearchListener(this);
        //滚动刷新数据。
        mListview.setOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Paging is allowed only while the map is at rest, so a next-page request does not
                // overlap the first-page search that onCameraChangeFinish starts after movement.
                if (mPoiList.size() > 0 && mIsMapStopMove) {
                    loadMoreData(recyclerView, newState, mPageIndex);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
        mLlSearchContainer.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    /**
     * Requests the next page only when scrolling stops with the last item visible, the status is 1
     * and a center exists. For example, with 20 items and last visible index 19, a request goes
     * out. Setting status 0 first blocks duplicate requests until onPoiSearched sets a new status.
     */
    private void loadMoreData(RecyclerView recyclerView, int newState, int pageIndex) {
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int totalCount = layoutManager.getItemCount(); // RecyclerView所有Item总数
        int lastItem = layoutManager.findLastVisibleItemPosition(); // 最后可见Item
        int visibleItemCount = recyclerView.getChildCount();

        if (newState == RecyclerView.SCROLL_STATE_IDLE &&
                lastItem == totalCount - 1 && visibleItemCount > 0 &&
                mLoadStsatus == 1 && mCenterPosition != null) {
            setLoadStatus(0);
            poiSearch(mCenterPosition.latitude, mCenterPosition.longitude, mPageSize, pageIndex, "", "", "", mRadius);
        }

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // Search radius used by every nearby search on this screen, except the map-centre search
        // list, which gets Integer.MAX_VALUE.
        mRadius = 2000;

        mTvCity.setVisibility(View.VISIBLE);
        mDivider.setVisibility(View.VISIBLE);
        mTvSure.setVisibility(View.GONE);
        titleBack.setText(R.string.back);
        titleBack.setCompoundDrawablesWithIntrinsicBounds(R.drawable.green_back, 0, 0, 0);
        mTvSearch.setHint(getString(R.string.search_photo_place));
        titleText.setText(R.string.search_album_place);
        mTvCity.setText(ApplicationLike.currentCity);
        mViewCenterPoint.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Prefers the camera centre with an unbounded radius. It falls back to the preselected
            // POI with mRadius, and with neither it restarts location with a toast. The search
            // container is hidden while the list screen is open and shown again in onResume.
            case R.id.text_search:
                if (mCenterPosition != null) {
                    mLlSearchContainer.setVisibility(View.GONE);
                    PoiSearchListActivity.actionActivity((Activity) mContext,
                            "SEARCH_TYPE_PHOTOGRAPHY", "", mCenterPosition.latitude, mCenterPosition.longitude, mTvCity.getText().toString(), Integer.MAX_VALUE);
                } else if (mSelectedPoiItem != null) {
                    // 查询搜索周边页面的选择
                    mLlSearchContainer.setVisibility(View.GONE);
                    PoiSearchListActivity.actionActivity((Activity) mContext,
                            "SEARCH_TYPE_PHOTOGRAPHY", "", mSelectedPoiItem.getLatLonPoint().getLatitude(), mSelectedPoiItem.getLatLonPoint().getLongitude(), mTvCity.getText().toString(), mRadius);
                } else {
                    startLocation(true);
                }
                break;
            case R.id.city:
                // The chosen city or country comes back through onActivityResult under
                // REQUEST_CITY.
                NewsDestinationActivity.actionActivity(mContext, 8, REQUEST_CITY);
                break;
            case R.id.button_location:
                // Recentres on the last fix; moving the camera then triggers onCameraChangeFinish
                // and a fresh search.
                if (mLocationPosition != null) {
                    mAMap.moveCamera(CameraUpdateFactory.changeLatLng(mLocationPosition));
                } else {
                    startLocation(true);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CITY) {
                // A country reply carries latitude and longitude as strings. If either fails to
                // parse, the camera and the label both stay unchanged, because setText comes after
                // the parse inside the try.
                if (data.hasExtra("EXTRA_COUNTRY")) {
                    SortModel model = (SortModel) (data.getSerializableExtra("EXTRA_COUNTRY"));
                    try {
                        mAMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(Double.parseDouble(model.getLat()),
                                Double.parseDouble(model.getLng())), 8));
                        mTvCity.setText(model.getName());
                    } catch (NumberFormatException nfe) {
                        nfe.printStackTrace();
                    }
                } else {
                    String cityName = data.getStringExtra("result");
                    // The label drops a trailing 市, while the full name is handed to the district
                    // search.
                    mTvCity.setText(cityName.replaceAll("市$", ""));
                    moveToCity(cityName);
                }
            } else if (requestCode == PoiSearchListActivity.REQUEST_POISEARCH) {
                // A POI chosen on the search-list screen is returned at once, as a tapped row is.
                mSelectedPoiItem = data.getParcelableExtra("data");
                setResultIntent();
                finish();
            }
        }
    }


    /**
     * Starts an asynchronous district search for the name; the listener is set again on every
     * call, and the reply arrives in onDistrictSearched.
     */
    private void moveToCity(String city) {
        mTvCity.setText(city);
        //搜索所有城市
        DistrictSearchQuery query = new DistrictSearchQuery();
        query.setKeywords(city);
        query.setShowBoundary(true);
        search.setQuery(query);
        search.setOnDistrictSearchListener(this);
        search.searchDistrictAsyn();
    }


    @Override
    public void onDistrictSearched(DistrictResult districtResult) {
        List<DistrictItem> dis = districtResult.getDistrict();
        if (dis != null) {
            // One match is used directly. With several, the first with level "city" wins, falling
            // back to the first entry. A null or empty list shows a toast and leaves the map where
            // it is.
            if (dis.size() == 1) {
                moveMapToCityCenter(dis.get(0));
            } else if (dis.size() > 1) {
                DistrictItem city = null;
                for (DistrictItem item : dis) {
                    if (item != null && "city".equals(item.getLevel())) {
                        city = item;
                        break;
                    }
                }
                if (city == null) {
                    city = dis.get(0);
                }
                if (city != null) {
                    moveMapToCityCenter(city);
                }
            } else {
                Utils.getInstance().showTextToast(R.string.search_city_empty_tip);
            }
        } else {
            Utils.getInstance().showTextToast(R.string.search_city_empty_tip);
        }
    }

    private void moveMapToCityCenter(DistrictItem item) {
        final LatLonPoint center = item.getCenter();
        // Animating the camera ends in onCameraChangeFinish, which reverse-geocodes the new centre
        // and reloads the POI list.
        mAMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(center.getLatitude(), center.getLongitude()), 13.516367f));
    }


    @Override
    public void onPoiSearched(PoiResult result, int rCode) {
        super.onPoiSearched(result, rCode);
        // 1000 is the success code checked here. Any other code sets status 2, which lets a tap on
        // the footer row retry.
        if (rCode == 1000) {
            if (result != null) {
                ArrayList<PoiItem> poiItems = result.getPois();
                // The first page replaces the list; later pages append to it.
                if (mPageIndex == DEFAULT_PAGE_INDEX) {
                    mPoiList.clear();
                }
                if (poiItems != null && poiItems.size() > 0) {
                    LogUtil.i(getClass().getName(), "onPoiSearched,poiItems=" + poiItems.toString());
                    mPageIndex++;
                    mPoiList.addAll(poiItems);
                    // A page shorter than mPageSize - 1 sets status 3, which stops paging, since
                    // loadMoreData needs status 1. With a page size of 20, 18 items give 3, while
                    // 19 or 20 give 1. An empty page gives 3 if earlier results exist, else 4.
                    setLoadStatus(poiItems.size() < mPageSize - 1 ? 3 : 1);
                } else {
                    setLoadStatus(mPoiList.size() != 0 ? 3 : 4);
                }
                // A query with no location, or one outside AMap data coverage, is forced to status
                // 3, so no further pages are requested.
                LatLonPoint location = result.getQuery().getLocation();
                if (location == null || !CoordinateConverter.isAMapDataAvailable(location.getLatitude(),
                        location.getLongitude())) {
                    setLoadStatus(3);
                }
            } else {
                setLoadStatus(mPoiList.size() != 0 ? 3 : 4);
            }
        } else {
            setLoadStatus(2);
        }

    }


    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
        LogUtil.i(getClass().getName(), "onCameraChange");
        // Clearing the flag blocks scroll paging until the camera settles.
        mIsMapStopMove = false;

    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        LogUtil.i(getClass().getName(), "onCameraChangeFinish");
        mIsMapStopMove = true;
        if (cameraPosition != null) {
            // Abroad, the page index resets and the search runs immediately with no city.
            // Elsewhere, a search runs only if the target differs from the stored centre, and only
            // after reverse geocoding.
            if (cameraPosition.isAbroad) { // 国外发送搜索附近请求
                mPageIndex = DEFAULT_PAGE_INDEX;
                mCenterPosition = cameraPosition.target;
                poiSearch(cameraPosition.target.latitude, cameraPosition.target.longitude, mPageSize, mPageIndex,
                        "", "", "", mRadius);
            } else if (mCenterPosition == null || mCenterPosition.latitude != cameraPosition.target.latitude
                    || mCenterPosition.longitude != cameraPosition.target.longitude) {
                mCenterPosition = new LatLng(cameraPosition.target.latitude, cameraPosition.target.longitude);
                // 国内定位逻辑
                gecoderAddress();
            }
        }

    }

    private void gecoderAddress() {
        if(mCenterPosition == null) {
            return;
        }
        LatLonPoint latLonPoint = new LatLonPoint(mCenterPosition.latitude, mCenterPosition.longitude);
        // Radius 0 and AMAP coordinates; the reply arrives in onRegeocodeSearched.
        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 0f, GeocodeSearch.AMAP);
        geocodeSearch.getFromLocationAsyn(query);
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int resultID) {
        LogUtil.i(getClass().getName(), "onRegeocodeSearched=" + regeocodeResult + ",resultID=" + resultID);
        if (1000 == resultID) {
            RegeocodeAddress regeocodeAddress = regeocodeResult.getRegeocodeAddress();
            if (regeocodeAddress == null) {
                Utils.getInstance().showTextToast(R.string.geofence_fail);
                setLoadStatus(2);
            } else {
                mPageIndex = DEFAULT_PAGE_INDEX;
                String city = regeocodeAddress.getCity();
                // Falls back to the province when the city is empty and to "" when both are. A
                // trailing 市 is then stripped, and the label text becomes the city argument of the
                // POI search.
                if (TextUtils.isEmpty(city)) {
                    city = regeocodeAddress.getProvince();
                } else {
                    city = regeocodeAddress.getCity();
                }
                if (TextUtils.isEmpty(city)) {
                    city = "";
                }
                city = city.replaceAll("市$", "");
                mTvCity.setText(city);
                poiSearch(mCenterPosition.latitude, mCenterPosition.longitude, mPageSize, mPageIndex,
                        "", "", mTvCity.getText().toString(), mRadius);
            }
        } else {
            // Failure sets status 2, so tapping the footer row retries.
            Utils.getInstance().showTextToast(R.string.geofence_fail);
            setLoadStatus(2);
        }
    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int resultID) {
        LogUtil.i(getClass().getName(), "onGeocodeSearched=" + geocodeResult + ",resultID=" + resultID);

    }


    /**
     * 事件回调 选择poi
     */
    GeoFenceAdapater.OnIitemClickListener mOnItemclick = new GeoFenceAdapater.OnIitemClickListener() {

        @Override
        public void OnItemClick(int position) {

            // A position past the list is the footer row. It acts only under status 2, retrying
            // the current page from the centre or the preselected POI, or relocating when neither
            // exists.
            if (position < mPoiList.size()) {

                mAdapater.setSelectPosition(position);
                mSelectedPoiItem = (PoiItem) mPoiList.get(position);
                setResultIntent();
                finish();

            } else if (mLoadStsatus == 2) {
                if (mCenterPosition != null) {
                    double lat = mCenterPosition.latitude;
                    double lng = mCenterPosition.longitude;
                    setLoadStatus(0);
                    poiSearch(lat, lng, mPageSize, mPageIndex, "", "", "", mRadius);
                } else if (mSelectedPoiItem != null) {
                    double lat = mSelectedPoiItem.getLatLonPoint().getLatitude();
                    double lng = mSelectedPoiItem.getLatLonPoint().getLongitude();
                    setLoadStatus(0);
                    poiSearch(lat, lng, mPageSize, mPageIndex, "", "", "", mRadius);
                } else {
                    startLocation(true);
                }
            }
        }
    };

    /**
     * The result arrives in locationResult, or in locationFilared on failure.
     */
    protected void startLocation(boolean isToast) {
        if (isToast) Utils.getInstance().showTextToast(R.string.positioning);
        locationUtil.start(this);
    }

    @Override
    public void locationFilared() {
        super.locationFilared();
        // Status 2 makes the footer row a retry for the search.
        setLoadStatus(2);
    }

    @Override
    public void locationResult(AMapLocation amapLocation, String postCode) {
        super.locationResult(amapLocation, postCode);
        Log.e("AmapErr---------", amapLocation.toStr());
        // The fix becomes both the "my location" target and the search centre. Inside coverage the
        // label shows the city with every 市 removed, and outside it a country name looked up from
        // the country field.
        mLocationPosition = new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude());
        mCenterPosition = mLocationPosition;

        if (CoordinateConverter.isAMapDataAvailable(amapLocation.getLatitude(),
                amapLocation.getLongitude())) {
            mTvCity.setText(amapLocation.getCity().replace("市", ""));
        } else {
            mTvCity.setText(CommonUtils.getCountryByShortName(amapLocation.getCountry()));
        }
        updateLocation(mLocationPosition);
        LogUtil.i("LY", "选择地址定位成功");
    }


}
