/*
 * Lists points of interest around the user's current position so one can be picked as a sign-in
 * landmark, next to a fixed map centred on the landmark coordinates passed in. Loading runs in two
 * phases. It first requests pages of hotels, scenic spots and transport within 150 m. Once a page
 * comes back short or empty, it switches to scenic and transport within 500 m. Each search reply
 * reaches onPoiSearched, which appends to data, advances mCurrentPage and sets the footer state,
 * and scrolling to the footer requests the next page. Tapping an item turns it into a SignInfo and
 * returns it to the caller as the result.
 */
package com.evbevio.cyrivel.activity.page3.mark;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.evbevio.cyrivel.ApplicationLike;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.glide.ImgLoader;
import com.evbevio.cyrivel.model.SignInfo;
import com.evbevio.cyrivel.util.LocationMarkGeofencedUtil;
import com.evbevio.cyrivel.util.LogUtil;
import com.evbevio.cyrivel.view.CustomFootView;

import java.util.ArrayList;

//地图签到地标
public class LocationMarkGeofenceActivity extends GeofenceBaseActivity implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener {
    public static final String UNIQUEKEY = "UNIQUEKEY";
    public static final String EXTRA_FROM = "EXTRA_FROM";
    //底部加载状态
    private static final int LOAD_STATE_LOADING = 0;
    /**
     * Footer states: LOADING blocks further paging, ERROR_NEED_GONE hides the footer and stops
     * scroll paging, and LOAD_FAIL lets a footer tap retry. LOAD_SUCCESS offers more, while EMPTY
     * or any other value shows the load-complete text.
     */
    private static final int LOAD_STATE_ERROR_NEED_GONE = 1;
    private static final int LOAD_STATE_LOAD_FAIL = 2;
    private static final int LOAD_STATE_EMPTY = 4;
    private static final int LOAD_STATE_LOAD_SUCCESS = 5;
    protected ListView mListview;
    protected GeofenceAdapter mAdapter;
    protected String mUniqueKey;
    /**
     * Every POI shown, in display order; the adapter and onItemClick index straight into it.
     */
    protected ArrayList<PoiItem> data = new ArrayList<>();
    private SignInfo mSignInfo = new SignInfo();
    private CustomFootView mFootView;
    /**
     * Search centre: the device's current position, or 0,0 when it cannot be parsed.
     */
    private LatLng mLocalLatLng;
    /**
     * Also marks the phase: onPoiSearched treats RADIUS_HOTEL as the first phase and any other
     * value as the 500 m phase.
     */
    private int mRadius;
    private final int RADIUS_HOTEL = 150;
    private final int RADIUS_SCENIC_TRAFFIC = 500;
    private int mPageSize;
    /**
     * Page to request next; advanced after each page that adds items and reset when the phase
     * changes.
     */
    private int mCurrentPage = LocationMarkGeofencedUtil.DEFAULT_PAGE_INDEX;
    private double mLatitude;
    private double mLongitude;
    private String mPoiSearchType;
    /**
     * Non-hotel items already added during the 150 m phase, used to skip pages and items when the
     * 500 m phase starts.
     */
    private int mScenicTrafficCount;
    private int mLoadState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_sign_geofene);
        initData();
        initUI(savedInstanceState);
        initEvent();
        // Runs after initUI because the search reads mLocalLatLng, set in initMap, and updates
        // mFootView, set in setFootView.
        loadData();
        ((ImageView) findViewById(R.id.image_filter)).setImageResource(R.drawable.location_sign_map_filter);
    }

    private void initData() {
        try {
            Intent intent = getIntent();
            mUniqueKey = intent.getStringExtra(UNIQUEKEY);
            // The coordinates arrive as strings. A missing or non-numeric extra throws here and
            // both fall back to 0.0, while mUniqueKey, read first, is kept.
            mLatitude = Double.parseDouble(intent.getStringExtra("latitude"));
            mLongitude = Double.parseDouble(intent.getStringExtra("longitude"));
        } catch (Exception e) {
            LogUtil.i(getClass().getName(), e.getMessage());
            mLatitude = 0.0;
            mLongitude = 0.0;
        }
        // Each start begins in the 150 m phase, with pages of 10 and all three types joined by
        // "|".
        mRadius = RADIUS_HOTEL;
        mPageSize = 10;
        mPoiSearchType = new StringBuilder(LocationMarkGeofencedUtil.TYPE_HOTEL).append("|")
                .append(LocationMarkGeofencedUtil.TYPE_SCENIC).append("|")
                .append(LocationMarkGeofencedUtil.TYPE_TRAFIC).toString();
    }

    protected void initUI(Bundle savedInstanceState) {
        titleText.setText(R.string.select_sign_location);
        mListview = (ListView) findViewById(R.id.listview_geofence);
        mAdapter = new GeofenceAdapter();
        mListview.setAdapter(mAdapter);
        setFootView();
        initMap(savedInstanceState);
        ImgLoader.displayAvatarWithSex(mContext, (ImageView) findViewById(R.id.image_head_icon), UserConfig.getInstance().getUserPhotoUrl(), UserConfig.getInstance().getSex());
        getWindow().setBackgroundDrawable(new ColorDrawable(0xffffffff));
    }

    protected void initMap(Bundle savedInstanceState) {
        mMapView = (MapView) findViewById(R.id.map);
        // The MapView needs onCreate with the saved state before getMap; the base class forwards
        // the later lifecycle calls.
        mMapView.onCreate(savedInstanceState);
        if (mAMap == null) {
            mAMap = mMapView.getMap();
        }
        UiSettings uiSettings = mAMap.getUiSettings();
        if (uiSettings != null) {
            // With gestures and zoom controls off, the map acts as a fixed preview.
            uiSettings.setAllGesturesEnabled(false);
            uiSettings.setZoomControlsEnabled(false);
        }
        // The camera centres on the landmark from the intent, while loadData searches around
        // mLocalLatLng, the current position.
        LatLng mLandmarkLatLng = new LatLng(mLatitude, mLongitude);
        try {
            double latitude = Double.parseDouble(ApplicationLike.getCurrentLatitude(mContext));
            double longitude = Double.parseDouble(ApplicationLike.getCurrentLongitude(mContext));
            mLocalLatLng = new LatLng(latitude, longitude);
        } catch (Exception e) {
            mLocalLatLng = new LatLng(0, 0);
        }
        mAMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(mLandmarkLatLng, 15.8f, 30f, 0f)));
    }

    /**
     * 设置listview底部的footeview
     */
    private void setFootView() {
        mFootView = new CustomFootView(mContext);
        loadState(LOAD_STATE_LOADING);
        // The footer adds one row after the data, so the list's count is data.size() + 1;
        // onScrollStateChanged and onItemClick rely on that extra row.
        mListview.addFooterView(mFootView);
    }

    private void initEvent() {
        mListview.setOnScrollListener(this);
        mListview.setOnItemClickListener(this);
    }

    //加载网络数据
    private void loadData() {
        loadState(LOAD_STATE_LOADING);
        // Keyword and city are empty, so results depend only on type, radius, page and the centre
        // point.
        poiSearch(mLocalLatLng.latitude, mLocalLatLng.longitude, mPageSize, mCurrentPage, "", mPoiSearchType, "", mRadius);
    }

    @Override
    public void onPoiSearched(PoiResult poiResult, int code) {
        super.onPoiSearched(poiResult, code);
        // A failed code shows the retry footer without changing page or phase, so a retry repeats
        // the same request.
        if (code == AMapException.CODE_AMAP_SUCCESS) {//返回成功
            if (poiResult != null) {
                ArrayList<PoiItem> pois = poiResult.getPois();
                // The radius tells which phase this reply belongs to.
                if (mRadius == RADIUS_HOTEL) {
                    parsePoiDataForHotel(pois);
                } else {
                    parsePoiDataForScenicTraffic(pois);
                }
            } else {
                // A missing result object ends paging: the footer hides if anything is listed,
                // otherwise it shows the empty text.
                loadState(data.size() > 0 ? LOAD_STATE_ERROR_NEED_GONE : LOAD_STATE_EMPTY);
            }

        } else {
            loadState(LOAD_STATE_LOAD_FAIL);
        }
    }

    /**
     * 解析附近的poi数据
     *
     * @param pois 数据
     */
    private void parsePoiDataForHotel(ArrayList<PoiItem> pois) {
        // A full page, at least mPageSize items, advances the page and waits for the next scroll.
        // A short or empty page falls through, switches to the 500 m phase and searches again at
        // once.
        if (pois != null && pois.size() > 0) {
            // Counted before adding, so the 500 m phase knows how many scenic or transport items
            // are already listed.
            updateScenicTrafficCount(pois);
            data.addAll(pois);
            mAdapter.notifyDataSetChanged();
            if (pois.size() >= mPageSize) {
                mCurrentPage++;
                loadState(LOAD_STATE_LOAD_SUCCESS);
                return;
            }
        }
        //改变范围为500米，并且将类型分类为景点和交通
        mCurrentPage = LocationMarkGeofencedUtil.DEFAULT_PAGE_INDEX;
        // The phase switch is recorded in mRadius, which decides how the next reply is parsed.
        mRadius = RADIUS_SCENIC_TRAFFIC;
        mPoiSearchType = new StringBuilder(LocationMarkGeofencedUtil.TYPE_SCENIC).append("|")
                .append(LocationMarkGeofencedUtil.TYPE_TRAFIC).toString();
        // Skips whole pages already covered. With mPageSize 10 and 23 counted items, mCurrentPage
        // becomes DEFAULT_PAGE_INDEX + 2 and mScenicTrafficCount becomes 3, the number of items
        // dropped from the first page requested.
        if (mScenicTrafficCount >= mPageSize) {
            mCurrentPage = mScenicTrafficCount / mPageSize + LocationMarkGeofencedUtil.DEFAULT_PAGE_INDEX;
            mScenicTrafficCount = mScenicTrafficCount % mPageSize;
        }
        // Runs right away, so the phase change produces another onPoiSearched without any scroll.
        loadData();
    }

    /**
     * Drops the first mScenicTrafficCount items of the page, then clears the count so later pages
     * are added whole. For a page of 10 with a count of 3, items 3 to 9 are added. A page no
     * longer than the count adds nothing and ends paging.
     */
    private void parsePoiDataForScenicTraffic(ArrayList<PoiItem> pois) {
        //当前交通景点数据>数据中的交通景点数据
        if (pois != null && pois.size() > mScenicTrafficCount) {
            if (mScenicTrafficCount > 0) {
                for (int i = mScenicTrafficCount; i < pois.size(); i++) {
                    data.add(pois.get(i));
                }
            } else {
                data.addAll(pois);
            }
            mAdapter.notifyDataSetChanged();
            mCurrentPage++;
            mScenicTrafficCount = 0;
            // A short page means no more results, so paging ends; a full page leaves the footer
            // offering more.
            if (pois.size() < mPageSize) {
                loadState(data.size() > 0 ? LOAD_STATE_ERROR_NEED_GONE : LOAD_STATE_EMPTY);
            } else {
                loadState(LOAD_STATE_LOAD_SUCCESS);
            }

        } else {
            loadState(data.size() > 0 ? LOAD_STATE_ERROR_NEED_GONE : LOAD_STATE_EMPTY);
        }
    }

    /**
     * 获取非酒店数目
     *
     * @param pois
     */
    private void updateScenicTrafficCount(ArrayList<PoiItem> pois) {
        // Items without a type code are not counted; any code not found in TYPE_HOTEL counts as
        // scenic or transport.
        for (PoiItem p : pois) {
            if (p == null) {
                continue;
            }
            String typeCode = p.getTypeCode();
            if (TextUtils.isEmpty(typeCode)) {
                continue;
            }
            if (!LocationMarkGeofencedUtil.TYPE_HOTEL.contains(typeCode)) {
                mScenicTrafficCount++;
            }
        }
    }

    /**
     * 加载的状态
     */
    private void loadState(int state) {
        if (state == LOAD_STATE_LOAD_FAIL) {
            mFootView.setLoadStateLoadFail();
        } else if (state == LOAD_STATE_LOADING) {
            mFootView.setLoadStateLoading();
        } else if (state == LOAD_STATE_ERROR_NEED_GONE) {
            mFootView.setVisibility(View.GONE);
        } else if (state == LOAD_STATE_LOAD_SUCCESS) {
            mFootView.setLoadStateLoadSuccece(R.string.load_more);
        } else {
            mFootView.setLoadStateLoadEmpty(R.string.load_complete);
        }
        // The stored state lets onScrollStateChanged and onItemClick decide whether to load.
        mLoadState = state;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Loads the next page only when scrolling stops with the last row, the footer, visible. It
        // does not load while a request is running or after ERROR_NEED_GONE has ended paging.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE &&
                view.getLastVisiblePosition() == view.getCount() - 1 &&
                mLoadState != LOAD_STATE_LOADING &&
                mLoadState != LOAD_STATE_ERROR_NEED_GONE) {
            loadState(LOAD_STATE_LOADING);
            loadData();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    class GeofenceAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The ViewHolder kept in the view's tag lets a reused row skip the child lookups and
            // the divider colour, which run only when a row is first inflated.
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(mContext, R.layout.item_choose_location_sign_poi, null);
                holder.imageIcon = (ImageView) convertView.findViewById(R.id.image_icon);
                holder.imageSelect = (ImageView) convertView.findViewById(R.id.image_select);
                holder.tvTittle = (TextView) convertView.findViewById(R.id.text_poi_title);
                holder.divider = convertView.findViewById(R.id.bottom_divider);
                holder.divider.setBackgroundColor(Color.parseColor("#664B6063"));
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            PoiItem poiItem = data.get(position);
            holder.tvTittle.setText(poiItem.getTitle());
            // The row whose POI id equals mUniqueKey, the one passed in or last picked, gets the
            // highlight colour; every other row gets the plain colour.
            holder.tvTittle.setTextColor(TextUtils.equals(poiItem.getPoiId(), mUniqueKey) ? Color.parseColor("#17d1cb") : 0xffffffff);
            holder.imageSelect.setVisibility(View.GONE);
            String typeCode;
            if (TextUtils.isEmpty(poiItem.getTypeCode())) {
                typeCode = "";
            } else {
                typeCode = poiItem.getTypeCode();
            }
            int resId;
            // The icon depends on whether the type code appears in the hotel type string, then in
            // the scenic one; anything else gets the transport icon.
            if (LocationMarkGeofencedUtil.TYPE_HOTEL.contains(typeCode)) {
                resId = R.drawable.mark_choose_hotel;
            } else if (LocationMarkGeofencedUtil.TYPE_SCENIC.contains(typeCode)) {
                resId = R.drawable.mark_choose_view;
            } else {
                resId = R.drawable.mark_choose_transportation;
            }
            holder.imageIcon.setImageResource(resId);
            return convertView;
        }
    }

    protected class ViewHolder {
        ImageView imageIcon;
        ImageView imageSelect;
        TextView tvTittle;
        View divider;
    }

    //签到返回到主页
    private void setResult() {
        // Returns the chosen SignInfo with RESULT_OK under MarkActivity.LOCATION_SIGN_INFO, then
        // closes.
        Intent result = new Intent();
        result.putExtra(MarkActivity.LOCATION_SIGN_INFO, mSignInfo);
        setResult(RESULT_OK, result);
        finish();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions at or beyond the adapter count are the footer row, and tapping it retries only
        // after a failed load.
        if (position < mAdapter.getCount()) {
            mSignInfo = LocationMarkGeofencedUtil.getSignInfo(data.get(position));
            // Updating mUniqueKey and refreshing the list highlights the chosen row before the
            // activity finishes.
            mUniqueKey = mSignInfo.getPlaceUniqueKey();
            mAdapter.notifyDataSetChanged();
            setResult();
        } else {
            if (mLoadState == LOAD_STATE_LOAD_FAIL) {
                //加载失败
                loadData();
            }
        }
    }
}
