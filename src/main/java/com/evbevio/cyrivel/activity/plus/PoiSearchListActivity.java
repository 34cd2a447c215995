/*
 * Provides a full-screen, transparent keyword search for nearby points of interest; actionActivity
 * launches it for a result and passes the search type, center coordinates, city and radius as
 * extras. Each edit or Enter press asks PoiUtil for page one around that center. Results arrive
 * asynchronously in onPoiSearched, which drops answers for outdated keywords, removes unwanted
 * type codes, fills the list shared with the RecyclerView adapter and records a load status. That
 * status gates paging: reaching the bottom while more data is available, or tapping past the
 * entries after a failure, requests the stored next page. Tapping an entry returns its location
 * and details to the caller.
 */
package com.evbevio.cyrivel.activity.plus;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.amap.api.location.CoordinateConverter;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.adapter.GeoFencePoiAdapater;
import com.evbevio.cyrivel.base.BaseActivity;
import com.evbevio.cyrivel.model.City;
import com.evbevio.cyrivel.model.StatusBarStyle;
import com.evbevio.cyrivel.util.CommonUtils;
import com.evbevio.cyrivel.util.PoiUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;

public class PoiSearchListActivity extends BaseActivity
        implements TextWatcher, View.OnClickListener, GeoFencePoiAdapater.OnIitemClickListener, View.OnKeyListener, PoiSearch.OnPoiSearchListener {

    /**
     * Extra keys written by actionActivity and read back in initData, so both sides must use the
     * same constants.
     */
    public static String CITY = "CITY";
    private static final int DEFAULT_INDEX = 1;
    public static String POI_SEARCH_TYPE = "POI_SEARCH_TYPE";
    public static String LATITUDE = "LATITUDE";
    public static String LONGITUDE = "LONGITUDE";
    public static String RADIUS = "RADIUS";
    private String city;
    private String poiSearchType;
    private double latitude;
    private double longitude;
    private int mRadius;

    /**
     * Request code that callers should match in onActivityResult to pick up the chosen POI.
     */
    public static int REQUEST_POISEARCH = 20000;

    /**
     * Running count of filtered items from pages that were chained automatically because each page
     * kept too few entries after filtering; it is reset once a load-more state or the end is
     * reached.
     */
    private int tempSize = 0;

    private String mSearchType;

    //过滤的类型code集合
    private HashSet<String> mFilterCodeSet;

    private EditText mEditSearch;
    private RecyclerView mListview;
    private View mEmptyView;
    private View mImageClear;

    private ArrayList<PoiItem> mPoiList = new ArrayList<>();
    /**
     * Holds the last value passed to setLoadStatus; only 5 lets scrolling fetch another page, and
     * only 2 lets a tap past the entries retry.
     */
    private int mLoadStsatus = 0;
    private GeoFencePoiAdapater mAdapter;
    private View viewBg;
    private PoiItem mSelectedPoiItem;
    /**
     * Next page number to request: set from the page just returned, then advanced by one when that
     * page had items.
     */
    private int mPageIndex = DEFAULT_INDEX;
    /**
     * Each request asks for 30 items, and a raw page with fewer than 29 is taken as the last page.
     */
    private int pageSize = 30;
    /**
     * Reused for every selection; makeIntent overwrites the same extras before it is returned as
     * the result.
     */
    Intent mDataIntent = new Intent();
    private boolean mIsFromAlbumSearch;
    /**
     * initData must run before initView because the adapter and hint read mSearchType and
     * mIsFromAlbumSearch, and initEvent must run after initView because it attaches listeners to
     * the views found there.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.popu_search_poi);
        initData();
        initView();
        initEvent();
    }

    private void initView() {
        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        mEditSearch = (EditText)findViewById(R.id.edit_search);
        mEmptyView = findView(R.id.empty);
        mImageClear = (View) findViewById(R.id.image_clear_text);
        viewBg = (View) findViewById(R.id.rl_geofence_root);
        mListview = (RecyclerView) findViewById(R.id.listview_search);
        mListview.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false));
        mAdapter = new GeoFencePoiAdapater(mContext, mPoiList,mIsFromAlbumSearch);
        mListview.setAdapter(mAdapter);
        // Photography searches get their own hint; every other type shows the 2 km hint, which
        // matches the default radius of 2000.
        mEditSearch.setHint(getString(TextUtils.equals(mSearchType, "SEARCH_TYPE_PHOTOGRAPHY")
                ? R.string.search_photo_place : R.string.search_in_2km));
        mEditSearch.requestFocus();
        mEditSearch.setFocusable(true);
        mEditSearch.setFocusableInTouchMode(true);
    }

    @Override
    protected StatusBarStyle getStatusBarStyle() {
        return StatusBarStyle.STATUS_BAR_STYLE_TRANSPARENT;
    }

    @Override
    protected boolean hasActionBar() {
        return false;
    }

    @Override
    protected boolean showTitleBarDivider() {
        return false;
    }

    private void initEvent() {
        findViewById(R.id.text_cancel).setOnClickListener(this);
        mAdapter.setOnitemClick(this);
        viewBg.setOnClickListener(this);
        mImageClear.setOnClickListener(this);
        mEditSearch.addTextChangedListener(this);
        mEditSearch.setOnKeyListener(this);
        mListview.setOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView,
                                             int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Scroll events on an empty list never trigger paging.
                if (mPoiList.size() > 0) {
                    loadMoreData(recyclerView, newState);
                }
            }
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx,
                                   int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    private void initData() {
        mSearchType = getIntent().getStringExtra("KEY_SEARCH_TYPE");
        mFilterCodeSet = new HashSet<>();
        if ("SEARCH_TYPE_PHOTOGRAPHY".equals(mSearchType)) {
            mIsFromAlbumSearch = true;
        }
        city = getIntent().getStringExtra(CITY);
        poiSearchType = getIntent().getStringExtra(POI_SEARCH_TYPE);
        // Missing coordinates default to 0, and a missing radius defaults to 2000.
        latitude = getIntent().getDoubleExtra(LATITUDE, 0);
        longitude = getIntent().getDoubleExtra(LONGITUDE, 0);
        mRadius = getIntent().getIntExtra(RADIUS, 2000);
        // Only dynamic searches load the filter codes; otherwise the set stays empty and filterPoi
        // removes only null items.
        if (TextUtils.equals(mSearchType, "SEARCH_TYPE_DYNAMIC")) {
            initFilterCodeSet();
        }
    }

    //初始化过滤的类型code集合
    private void initFilterCodeSet() {
        // The resource holds a comma-separated list of type codes, and each piece becomes one set
        // entry as written, with no trimming.
        String[] codes = getString(R.string.filter_type_code_list).split(",");
        mFilterCodeSet.addAll(Arrays.asList(codes));
    }

    /**
     * Starts the search for a result with the transition animation turned off; the caller receives
     * RESULT_OK and the extras from makeIntent, or a cancel.
     */
    public static void actionActivity(Activity activity, String search_type_dynamic, String poiSearchType,
                                      double latitude, double longitude, String city, int radius) {
        Intent intent = new Intent(activity, PoiSearchListActivity.class);
        intent.putExtra("KEY_SEARCH_TYPE", search_type_dynamic);
        intent.putExtra(POI_SEARCH_TYPE, poiSearchType);
        intent.putExtra(LATITUDE, latitude);
        intent.putExtra(LONGITUDE, longitude);
        intent.putExtra(RADIUS, radius);
        intent.putExtra(CITY, city);
        activity.startActivityForResult(intent, REQUEST_POISEARCH);
        activity.overridePendingTransition(0, 0);
    }

    /**
     * 获取更多的加载
     * @param recyclerView
     * @param newState
     */
    private void loadMoreData(RecyclerView recyclerView, int newState) {
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView
                .getLayoutManager();
        // Index of the last adapter position, so equality with the last visible position means the
        // list is scrolled to its end.
        int itemsCount = linearLayoutManager.getItemCount() - 1;
        int lastVisiblePosition = linearLayoutManager
                .findLastVisibleItemPosition();
        int adaptCont = recyclerView.getChildCount();
        // load status 5: more pages can be loaded
        if (newState == RecyclerView.SCROLL_STATE_IDLE
                && lastVisiblePosition == itemsCount && adaptCont > 0
                && mLoadStsatus == 5) {
            // Status goes to 0 before the request so that further idle scroll events cannot fire
            // duplicate requests while this page is in flight.
            setLoadStatus(0);
            poiSearch(mPageIndex);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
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
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        mImageClear.setVisibility(TextUtils.isEmpty(s.toString()) ? View.GONE : View.VISIBLE);
        // Every non-empty edit restarts at page one; answers for earlier keywords are discarded
        // later in onPoiSearched.
        if(!TextUtils.isEmpty(s.toString())) {
            setLoadStatus(0);
            poiSearch(DEFAULT_INDEX);
        } else {
            // Clearing the keyword empties the adapter's search text, which makes onPoiSearched
            // ignore any request still pending.
            mAdapter.setSearchText("");
            mListview.setVisibility(View.GONE);
            mEmptyView.setVisibility(View.GONE);
        }
    }

    // load status: 0 loading, 1 no more data, 2 failed, 4 no data, 5 more data available
    @Override
    public void onPoiSearched(PoiResult result, int rCode) {
        if (TextUtils.isEmpty(mAdapter.getKeyWord())) {
            return;
        }
        // Results for a keyword other than the current one are dropped. Foursquare results carry
        // an empty query string and are kept.
        if (result != null && result.getQuery() != null
                && !TextUtils.isEmpty(result.getQuery().getQueryString())
                && !TextUtils.equals(result.getQuery().getQueryString(), mAdapter.getKeyWord())) {
            return;
        }
        // Only code 1000 is handled as a usable answer; 1804 shows the network error toast, and
        // every code marks the load as failed (2).
        if(rCode == 1000) {
            if(result != null){
                ArrayList<PoiItem> poiitems = result.getPois();
                // The page number comes from the query echoed in the result, so chained and
                // load-more pages keep their place. For example, page 1 returns and mPageIndex
                // becomes 2.
                mPageIndex = result.getQuery().getPageNum();
                if (poiitems != null && poiitems.size() > 0) {
                    mListview.setVisibility(View.VISIBLE);
                    mEmptyView.setVisibility(View.GONE);
                    // Page one replaces the list, and later pages append to it.
                    if(mPageIndex == DEFAULT_INDEX){
                        mPoiList.clear();
                    }
                    mPageIndex ++;
                    // The size is taken before filtering so that the end-of-data test reflects
                    // what the server returned, not what survived the filter.
                    int poiSize = poiitems.size();
                    filterPoi(poiitems);
                    mPoiList.addAll(poiitems);

                    // For example, a raw page of 30 filtered down to 5 with tempSize 0 gives 5,
                    // which is not over 10, so tempSize becomes 5 and the next page is fetched at
                    // once. If that page filters down to 8, then 8 + 5 = 13 > 10, so load-more (5)
                    // is enabled and tempSize resets.
                    if(poiSize < pageSize - 1){
                        tempSize = 0;
                        setLoadStatus(1);
                    } else if (poiitems.size() + tempSize > 10) {
                        tempSize = 0;
                        setLoadStatus(5);
                    }else {
                        tempSize = tempSize + poiitems.size();
                        setLoadStatus(0);
                        // This chained request goes straight through PoiUtil and leaves the
                        // adapter's keyword as it was, so its answer still passes the keyword
                        // check.
                        PoiUtil.poiSearch(mContext, latitude, longitude, pageSize, mPageIndex, mEditSearch.getText().toString(), "", city,mRadius,this);
                    }

                } else {
                    // An empty page one clears old results and shows the empty view. An empty
                    // later page keeps the list and marks it finished.
                    if(mPageIndex == DEFAULT_INDEX){
                        mPoiList.clear();
                    }
                    mListview.setVisibility(mPoiList.size() == 0 ? View.GONE : View.VISIBLE);
                    mEmptyView.setVisibility(mPoiList.size() == 0 ? View.VISIBLE : View.GONE);
                    setLoadStatus(mPoiList.size() == 0 ? 4 : 1);
                }
                // If isAMapDataAvailable reports that the query center lies outside AMap data
                // coverage, paging is forced to stop, whatever was set above.
                LatLonPoint centerPoint = result.getQuery().getLocation();
                if (!CoordinateConverter.isAMapDataAvailable(centerPoint.getLatitude(), centerPoint.getLongitude())) {
                    setLoadStatus(1);
                }
            } else {
                // A successful code with a null result is treated as no data for the current
                // keyword.
                mPoiList.clear();
                mListview.setVisibility(View.GONE);
                mEmptyView.setVisibility(mPoiList.size() == 0 ? View.VISIBLE : View.GONE);
                setLoadStatus(mPoiList.size() == 0 ? 4 : 1);
            }
        } else if(rCode == 1804){
            Toast.makeText(getApplication(), R.string.error_network, Toast.LENGTH_SHORT).show();
            setLoadStatus(2);
        } else {
            setLoadStatus(2);
        }
    }

    /**
     * Removes items in place from the page: null items, and items whose type code, or any part of
     * a "|"-separated code, is in mFilterCodeSet. For example, "A|B" is dropped if either A or B
     * is in the set, while items with an empty code are kept.
     */
    private void filterPoi(ArrayList<PoiItem> poiItemList) {
        Iterator<PoiItem> iterator = poiItemList.iterator();
        while (iterator.hasNext()) {
            PoiItem poiItem = iterator.next();
            if(poiItem != null){
                String typeCode = poiItem.getTypeCode();
                if (TextUtils.isEmpty(typeCode)) {
                    continue;
                }
                if (typeCode.contains("|")) {//typeCode中有竖线的数据是有多个类型的，只要包含其中一个就移除
                    String[] typeCodeArray = typeCode.split("\\|");
                    boolean hasCode = false;
                    for (String _typeCode :
                            typeCodeArray) {
                        if (mFilterCodeSet.contains(_typeCode)) {
                            hasCode = true;
                            break;
                        }
                    }
                    if (hasCode) {
                        iterator.remove();
                    }
                } else {
                    if (mFilterCodeSet.contains(typeCode)) {
                        iterator.remove();
                    }
                }
            }else {
                iterator.remove();
            }

        }
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {

    }

    /**
     * Every status change also refreshes the adapter with that status, so its display follows the
     * paging state.
     */
    private void setLoadStatus(int status) {
        this.mLoadStsatus = status;
        mAdapter.notifyDataSetChanged(status);
    }

    @Override
    public void onBackPressed() {
        // Explicitly returns a cancel with no data, so the caller's onActivityResult receives no
        // selection.
        super.onBackPressed();
        setResult(Activity.RESULT_CANCELED, null);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_cancel:
            case R.id.rl_geofence_root:
                // The cancel button and a tap on the background both close the screen without
                // setting a result, leaving the default cancel.
                viewBg.setVisibility(View.GONE);
                finish();
                break;
            case R.id.image_clear_text:
                // Emptying the text goes through afterTextChanged, which hides the list and clears
                // the adapter's keyword.
                mEditSearch.setText("");
                break;
        }
    }

    @Override
    public void OnItemClick(int position) {
        // Positions inside the list select a POI. A position past the entries retries only after a
        // failure (2), and reuses mPageIndex because failed pages never advance it.
        if (position < mPoiList.size()) {
            mSelectedPoiItem = mPoiList.get(position);
            makeIntent();
            setResult(Activity.RESULT_OK, mDataIntent);
            finish();
        } else if(mLoadStsatus == 2){
            setLoadStatus(0);
            poiSearch(mPageIndex);
        }
    }

    /**
     * The city name passes through CommonUtils.getCityByCityCode before it is stored, and the
     * whole PoiItem is attached under "data" next to its separate fields.
     */
    private void makeIntent() {
        LatLonPoint point = mSelectedPoiItem.getLatLonPoint();
        mDataIntent.putExtra("lon", point.getLongitude());
        mDataIntent.putExtra("lat", point.getLatitude());
        mDataIntent.putExtra("addr", mSelectedPoiItem.getTitle());
        mDataIntent.putExtra("uid", mSelectedPoiItem.getPoiId());
        City city = CommonUtils.getCityByCityCode(mSelectedPoiItem, mSelectedPoiItem.getCityName());
        mDataIntent.putExtra("city", city.getCity());
        mDataIntent.putExtra("data", mSelectedPoiItem);
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Enter restarts the search at page one; returning false leaves the key for the EditText
        // to handle as usual.
        if (keyCode == KeyEvent.KEYCODE_ENTER) {
            poiSearch(DEFAULT_INDEX);
        }
        return false;
    }

    /**
     * Stores the keyword in the adapter before sending the request, and onPoiSearched compares
     * each result's query against that stored keyword.
     */
    protected void poiSearch(int pageIndex) {
        String keyWord = mEditSearch.getText().toString();
        mAdapter.setSearchText(keyWord);
        PoiUtil.poiSearch(mContext, latitude, longitude, pageSize, pageIndex, keyWord, "", city,mRadius,this);
    }

}
