/*
 * Lets the user pick a place on a map from a paged list of nearby points of interest, with the
 * search type taken from the launching Intent. A location fix from startLocation reaches
 * locationResult, which builds a city entry, draws the map marks and requests the first page of
 * results. onPoiSearched and setPoiReasult filter each page, append it to mPoiList and set the
 * load status; that status decides whether more pages load on their own, on scrolling to the end,
 * or on tapping the row past the list. Taps, the locate button and results from
 * PoiSearchListActivity all move the selected item and the map marker together.
 */
package com.evbevio.cyrivel.activity.plus;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.evbevio.cyrivel.ApplicationLike;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.adapter.GeoFenceAdapater;
import com.evbevio.cyrivel.util.LogUtil;
import com.evbevio.cyrivel.util.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;

/**
 * 描述：搜索选择地址界面
 */
public class CommonGeoFenceActivity extends GeoFenceActivity {

    /**
     * Type codes to drop from results; filled only in SEARCH_TYPE_DYNAMIC mode, so in other modes
     * filterPoi removes only null items.
     */
    private HashSet<String> mFilterCodeSet;
    /**
     * Filtered items gathered across pages fetched on their own since the last stop; reset to 0
     * whenever loading stops.
     */
    private int tempSize = 0;
    /**
     * Page size this class requests; setPoiReasult also uses pageSize - 1 (29) as the bar for a
     * full page.
     */
    int pageSize  = 30;
    /**
     * Without a location fix any tap restarts location with a toast. A row inside mPoiList becomes
     * the selection and moves the shared marker, which is made on first use. A row past the list
     * only retries the last request, and only while the load status is 2.
     */
    GeoFenceAdapater.OnIitemClickListener mOnItemclick = new GeoFenceAdapater.OnIitemClickListener() {
        @Override
        public void OnItemClick(int position) {
            if (mLocationPosition == null) {
               startLocation(true);
               return;
            }

            if (position < mPoiList.size()) {
                mAdapater.setSelectPosition(position);
                PoiItem poiItem = mPoiList.get(position);
                LatLonPoint latLonPoint = poiItem.getLatLonPoint();
                LatLng position1 = new LatLng(latLonPoint.getLatitude(), latLonPoint.getLongitude());
                if (mSelectMarker == null) {
                    MarkerOptions markerOption = new MarkerOptions();
                    markerOption.position(position1);
                    markerOption.icon(BitmapDescriptorFactory.fromBitmap(
                            BitmapFactory.decodeResource(getResources(), R.drawable.geofence_location_point)));
                    markerOption.draggable(true);
                    mSelectMarker = mAMap.addMarker(markerOption);
                } else {
                    mSelectMarker.setPosition(position1);
                }
                mSelectedPoiItem = poiItem;
                mAdapater.notifyDataSetChanged();
            } else {
                if (mLoadStsatus == 2) {
                    setLoadStatus(0);
                    poiSearch(mLocationPosition.latitude, mLocationPosition.longitude, mPageSize, mPageIndex, "", "", "", mRadius);
                }

            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read and checked before super.onCreate, so the search type and filter set exist before
        // the parent's setup runs; a missing extra stops creation with an exception.
        mSearchType = getIntent().getStringExtra("KEY_SEARCH_TYPE");
        mFilterCodeSet = new HashSet<>();
        if (mSearchType == null) throw new IllegalArgumentException("mSearchType不能为空");
        super.onCreate(savedInstanceState);
        startLocation(false);
        //加载不必要的类型数据
        if (TextUtils.equals(mSearchType, "SEARCH_TYPE_DYNAMIC")) {
            initFilterCodeSet();
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // Chat mode relabels the confirm button as send.
        if (TextUtils.equals(mSearchType, "SEARCH_TYPE_CHAT")) {
            mTvSure.setText(R.string.action_send);
        }
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        mTvSearch.setOnClickListener(this);
        mAdapater.setOnitemClick(mOnItemclick);
        // Loading more is checked only once scrolling stops, and only with a non-empty list and a
        // known location, since loadMoreData reads mLocationPosition.
        mListview.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                //监听滚动到底部后，数据是否加载完成
                if (mPoiList.size() > 0 && mLocationPosition != null) {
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
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.button_location) {
            if (mLocationPosition != null) {
                mAMap.moveCamera(CameraUpdateFactory.newLatLng(mLocationPosition));
                // The first entry is picked again only when the list has more than one item.
                // Dynamic mode picks index 1 because index 0 holds the city entry.
                if (mPoiList.size() > 1) {
                    //默认选择第一项，信息流跳过位于首位的城市项
                    int selectPosition = TextUtils.equals(mSearchType, "SEARCH_TYPE_DYNAMIC") ? 1 : 0;
                    mSelectedPoiItem = mPoiList.get(selectPosition);
                    setSelectMaker(mPoiList.get(selectPosition));
                    mListview.smoothScrollToPosition(0);
                    mAdapater.setSelectPosition(selectPosition);
                    mAdapater.notifyDataSetChanged();
                }
            } else {
                startLocation(true);
            }
        } else if (id == R.id.text_search) {
            // Search opens only with a location fix, which it passes on with the current city and
            // radius; otherwise location restarts.
            if (mLocationPosition != null) {
                mTvSearch.setVisibility(View.GONE);
                PoiSearchListActivity.actionActivity(((Activity) mContext), mSearchType, "",
                        mLocationPosition.latitude, mLocationPosition.longitude, ApplicationLike.currentCity, mRadius);
            } else {
                startLocation(true);
            }
        }
    }

    /**
     * 根据用户滚动来判断是否加载更多
     */
    private void loadMoreData(RecyclerView recyclerView, int state, int pageIndex) {
        // A new page is requested only when three things hold: scrolling is idle, the last adapter
        // item is visible, and the status is 1. The status is set to 0 before the request, so
        // further scroll events can't send a duplicate request.
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int itemSize = layoutManager.getItemCount();
        int lastVisiblePosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        int childCount = recyclerView.getChildCount();
        if (state == RecyclerView.SCROLL_STATE_IDLE && lastVisiblePosition == (itemSize - 1) && childCount > 0) {
            if (mLoadStsatus == 1) {
                setLoadStatus(0);
                poiSearch(mLocationPosition.latitude, mLocationPosition.longitude, pageSize, pageIndex, "", "", "", mRadius);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The first search pick is inserted at index 1 in dynamic mode, or index 0 otherwise. min
        // caps that at the list size, so with an empty list it goes in at 0. A later pick replaces
        // the earlier one at its index, so at most one search pick stays in the list.
        if (resultCode == Activity.RESULT_OK && requestCode == PoiSearchListActivity.REQUEST_POISEARCH && data != null) {
            //默认选择第一项，信息流跳过位于首位的城市项
            int selectPosition = TextUtils.equals(mSearchType, "SEARCH_TYPE_DYNAMIC") ? 1 : 0;
            PoiItem poiItem = data.getParcelableExtra("data");
            if (mSearchSelectedPoiItem == null) {
                mSearchSelectedPoiItem = poiItem;
                selectPosition = Math.min(selectPosition, mPoiList.size());
                mPoiList.add(selectPosition, mSearchSelectedPoiItem);
            } else {
                selectPosition = mPoiList.indexOf(mSearchSelectedPoiItem);
                mPoiList.set(selectPosition, poiItem);
                mSearchSelectedPoiItem = poiItem;
            }
            mSelectedPoiItem = mSearchSelectedPoiItem;
            mSelectMarker.setPosition(new LatLng(mSelectedPoiItem.getLatLonPoint().getLatitude(), mSelectedPoiItem.getLatLonPoint().getLongitude()));
            mAdapater.setSelectPosition(selectPosition);
            mListview.smoothScrollToPosition(0);
            mAdapater.notifyDataSetChanged();
        }
    }

    @Override
    public void onPoiSearched(PoiResult poiResult, int i) {
        super.onPoiSearched(poiResult, i);
        // Code 1000 with items advances mPageIndex and hands the page on. With no items the status
        // is 3 if the list has entries and 4 if it is empty. A null query forces 3. Any other code
        // sets 2, which a tap on the row past the list retries.
        if (i == 1000) {
            if (poiResult != null) {
                ArrayList<PoiItem> poiItems = poiResult.getPois();
                if (poiItems != null && poiItems.size() > 0) {
                    LogUtil.i(getClass().getName(), "onPoiSearched,poiItems=" + poiItems.toString());
                    mPageIndex++;
                    setPoiReasult(poiItems);
                } else {
                    setLoadStatus(mPoiList.size() != 0 ? 3 : 4);
                }
                if (poiResult.getQuery() == null) {//结束搜索
                    setLoadStatus(3);
                }
            } else {
                setLoadStatus(mPoiList.size() != 0 ? 3 : 4);
            }
        } else {
            setLoadStatus(2);
        }
    }


    private void setPoiReasult(ArrayList<PoiItem> poiItems) {
        // The size is taken before filtering, so a short raw page ends loading even if filtering
        // removed items. Example: 25 raw results is under 29, so the status becomes 3. A raw page
        // of 30 that filters to 4 gives tempSize 4, and the next page is fetched at once. If that
        // page filters to 8, then 8 + 4 = 12 > 10, so tempSize resets and the status becomes 1 to
        // wait for a scroll.
        int poiSize = poiItems.size();
        filterPoi(poiItems);
        mPoiList.addAll(poiItems);
        initDefaultSelect(poiItems);
        if (poiSize < (pageSize - 1)){
            tempSize = 0;
            setLoadStatus(3);
        } else if (poiItems.size() + tempSize > 10){
            tempSize = 0;
            setLoadStatus(1);
        } else {
            tempSize += poiItems.size();
            setLoadStatus(0);
            poiSearch(mLocationPosition.latitude, mLocationPosition.longitude, pageSize, mPageIndex, "", "", "", mRadius);
        }
    }

    /**
     * 过滤不想要的类型数据
     */
    private void filterPoi(ArrayList<PoiItem> poiItems) {
        // Removes null items, and items whose type code, or any "|"-separated part of it, is in
        // mFilterCodeSet. Items with an empty type code are kept.
        Iterator<PoiItem> iterator = poiItems.iterator();
        while (iterator.hasNext()) {
            PoiItem poiItem = iterator.next();
            if (poiItem != null) {
                String typeCode = poiItem.getTypeCode();
                if (!TextUtils.isEmpty(typeCode)) {
                    if (typeCode.contains("|")) {
                        String[] split = typeCode.split("\\|");
                        for (String s : split) {
                            if (mFilterCodeSet.contains(s)) {
                                iterator.remove();
                                break;
                            }
                        }
                    } else {
                        if (mFilterCodeSet.contains(typeCode)) {
                            iterator.remove();
                        }
                    }
                }
            } else {
                iterator.remove();
            }
        }
    }

    /**
     * 默认选择第一项
     */
    private void initDefaultSelect(ArrayList<PoiItem> poiItems) {
        //第一次请求
        if (mPoiList.size() == poiItems.size()) {
            // The list size equals the page size only when mPoiList was empty before addAll, which
            // marks the first page. Example: a first filtered page of 5 becomes a list of 6 in
            // dynamic mode, with the city entry at 0 and index 1 selected.
            if (TextUtils.equals(mSearchType, "SEARCH_TYPE_DYNAMIC")) {
                //城市项放在首位
                mPoiList.add(0,mCityPoiItem);
                //默认选择城市项之后的第一项
                int selectPosition = mPoiList.size() > 1 ? 1 : 0;
                mSelectedPoiItem = mPoiList.get(selectPosition);
                mAdapater.setSelectPosition(selectPosition);
            } else {
                mSelectedPoiItem = mPoiList.get(0);
            }
            setSelectMaker(mSelectedPoiItem);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * 开始定位
     */
    protected void startLocation(boolean showToast){
        // The fix arrives later through locationResult or locationFilared, so callers must not
        // read mLocationPosition right after this call.
        if (showToast) {
            Utils.getInstance().showTextToast(R.string.positioning);
        }
        locationUtil.start(this);
    }


    private void initFilterCodeSet() {
        // The resource holds the codes as one comma-separated string.
        String code = getString(R.string.filter_type_code_list);
        String[] split = code.split(",");
        mFilterCodeSet.addAll(Arrays.asList(split));
    }

    @Override
    public void locationResult(AMapLocation mapLocation,String error) {
        super.locationResult(mapLocation, error);
        Log.e("AmapErr---------", mapLocation.toStr());

        // The city entry sits at the device position. A trailing 市 is removed from its name, so
        // 杭州市 becomes 杭州. The first search uses the current mPageIndex, which onPoiSearched
        // advances after each non-empty page.
        mLocationPosition = new LatLng(mapLocation.getLatitude(), mapLocation.getLongitude());
        mCityPoiItem = new PoiItem("", new LatLonPoint(mapLocation.getLatitude(), mapLocation.getLongitude()), mapLocation.getCity(),"");
        mCityPoiItem.setCityCode(mapLocation.getCityCode());
        mCityPoiItem.setCityName(TextUtils.isEmpty(mapLocation.getCity()) ? "" : mapLocation.getCity().replaceAll("市$", ""));
        updateLocation(mLocationPosition);
        addLocationMmark(mLocationPosition);
        addCircle(mLocationPosition);
        poiSearch(mLocationPosition.latitude, mLocationPosition.longitude, pageSize, mPageIndex, "", "", "", mRadius);
        LogUtil.i("LY", "选择地址定位成功");
    }

    @Override
    public void locationFilared() {
        super.locationFilared();
        // Status 2 lets a tap on the row past the list retry, but while no location is known such
        // a tap restarts location instead.
        setLoadStatus(2);
    }

}
