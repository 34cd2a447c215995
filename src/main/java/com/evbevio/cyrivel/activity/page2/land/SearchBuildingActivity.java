/*
 * Lets the user pick a place in a city and returns its coordinates to the caller. On start it runs
 * an AMap POI search for hot places in the given city, ten per page. While the keyword is empty
 * the list shows those places under a "热门地点" header. Typing runs city-limited input-tip queries
 * whose results replace the list. Choosing a row returns its LatLng under "result". The cancel
 * control returns the current city text under "city". Choosing another city resets the hot places
 * and re-runs the current keyword. tips backs the adapter, and suggustDatas holds the hot places.
 */
package com.evbevio.cyrivel.activity.page2.land;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.InputtipsQuery;
import com.amap.api.services.help.Tip;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.page5.mine.setting.NewsDestinationActivity;
import com.evbevio.cyrivel.base.BaseActivity;
import com.evbevio.cyrivel.util.LocationMarkGeofencedUtil;
import com.evbevio.cyrivel.util.StatusBarCompatUtils.StatusBarCompat;
import com.evbevio.cyrivel.util.Utils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class SearchBuildingActivity extends BaseActivity implements View.OnClickListener, TextWatcher, Inputtips.InputtipsListener, AdapterView.OnItemClickListener, PoiSearch.OnPoiSearchListener {
    /**
     * 搜索地点建筑
     *
     * 一键清空
     */

    private EditText keyword;
    private ListView listview;
    private TextView empty;
    /**
     * Request code for the city picker, matched in onActivityResult.
     */
    private static final int REQUEST_CITY = 0;
    private Button city;
    private Inputtips inputtips;
    /**
     * Backing list of the adapter. It is edited in place and then followed by
     * notifyDataSetChanged.
     */
    private List<Tip> tips = new ArrayList<Tip>();
    /**
     * Hot-place tips built from POI results. It is copied into tips whenever the keyword is empty.
     */
    private List<Tip> suggustDatas = new ArrayList<Tip>();
    private ArrayAdapter<Tip> adapter;
    private PoiSearch poiSearch;
    private TextView headerView;
    private SwipeRefreshLayout refreshLayout;
    private View mDelAll;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_building);
        // With no city extra, the button keeps its layout text and the local value becomes "" for
        // the first query.
        String city = getIntent().getStringExtra("city");
        initView();
        if (!TextUtils.isEmpty(city)) {
            this.city.setText(city);
        } else {
            city = "";
        }
        refreshLayout = (SwipeRefreshLayout)findViewById(R.id.refresh_layout);
        // The refresh layout is turned off, so pulling does not trigger a reload.
        refreshLayout.setEnabled(false);
        // An empty keyword with fixed type codes and the city string asks for category results
        // rather than a text match.
        PoiSearch.Query query = new PoiSearch.Query("", "150104|150200",city);
        query.setPageSize(10);// 设置每页最多返回多少条poiitem
        query.setPageNum(LocationMarkGeofencedUtil.DEFAULT_PAGE_INDEX);

        poiSearch = new PoiSearch(this, query);
        poiSearch.setOnPoiSearchListener(this);
        poiSearch.searchPOIAsyn();//搜索热点

        listview.setOnItemClickListener(this);
        listview.setDividerHeight(0);
        listview.setBackgroundColor(getResources().getColor(R.color.window_bg_game));
        listview.setSelector(R.drawable.land_list_selector);
        listview.setAdapter(adapter = new ArrayAdapter<Tip>(this, R.layout.item_land_search_building, android.R.id.text1, tips) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Rows are recycled through convertView. Each row shows the tip's name as the
                // title and its district as the description.
                if (convertView == null) convertView = View.inflate(SearchBuildingActivity.this, R.layout.item_land_search_building, null);
                TextView title = (TextView) convertView.findViewById(R.id.title);
                TextView description = (TextView) convertView.findViewById(R.id.description);
                Tip item = getItem(position);
                title.setText(item.getName());
                description.setText(item.getDistrict());
                return convertView;
            }
        });
        keyword.addTextChangedListener(this);// 添加文本输入框监听事件
        // Created after the text listener is attached. Its callback is onGetInputtips.
        inputtips = new Inputtips(this, this);
        // Focuses the keyword field and forces the soft keyboard open so typing can start at once.
        keyword.requestFocus();
        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).showSoftInput(keyword,InputMethodManager.SHOW_FORCED);
    }

    private void initView() {
        keyword = (EditText) this.findViewById(R.id.keyword);
        listview = (ListView) findViewById(R.id.listview);
        empty = (TextView) findViewById(R.id.empty);
        city = (Button) this.findViewById(R.id.city);
        mDelAll = findViewById(R.id.del_clean);
        mDelAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                keyword.setText("");
            }
        });
        // The header is only built here. It is attached only while the keyword is empty and hot
        // places are loaded.
        headerView = new TextView(this);
        headerView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, Utils.dip2px(this, 31)));
        headerView.setText("热门地点");
        headerView.setTextColor(Color.rgb(88, 63, 30));
        headerView.setBackgroundColor(Color.rgb(189, 171, 114));
        headerView.setGravity(Gravity.CENTER_VERTICAL);
        headerView.setPadding(Utils.dip2px(this, 15), 0, 0, 0);
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if(hasFocus){
            StatusBarCompat.setFitsSystemWindows(getWindow(), false);
            StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.tool_bar_color_trip), false);
        }
    }

    /**
     * 添加城市列表监听
     */
    public void onClick(View v) {
        // Opens the destination picker with "destination"=2. Its "result" string comes back in
        // onActivityResult.
        if (v.getId() == R.id.city) {
            Intent selectCity = new Intent(this, NewsDestinationActivity.class);
            selectCity.putExtra("destination", 2);
            startActivityForResult(selectCity, REQUEST_CITY);
        } else if (v.getId() == R.id.cancel) {
            Intent data = new Intent();
            data.putExtra("city", city.getText().toString());
            setResult(RESULT_OK,data);
            finish();
        }
    }

    @Override
    public boolean hasActionBar() {
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CITY && resultCode == RESULT_OK) {
            String cityFull = data.getStringExtra("result");
            // A single trailing 市 is stripped from the chosen city. The hot places are searched
            // again for it and the current keyword is re-run, so results follow the new city.
            city.setText(cityFull.replaceAll("市$", ""));
            // Old hot places are dropped before the new search, so only results for the new city
            // are added.
            suggustDatas.clear();
            PoiSearch.Query query = new PoiSearch.Query("", "150104|150200", city.getText().toString());
            query.setPageSize(10);
            query.setPageNum(LocationMarkGeofencedUtil.DEFAULT_PAGE_INDEX);
            poiSearch.setQuery(query);
            poiSearch.searchPOIAsyn();
            // Re-runs the current text. An empty keyword shows whatever hot places exist so far,
            // which may be none until onPoiSearched fires.
            afterTextChanged(keyword.getEditableText());
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (s.toString().isEmpty()) {//： 输入的关键字时空时显示热门地点
            // The header is added only when hot places exist and no header is attached yet, so at
            // most one header is ever present.
            if (!suggustDatas.isEmpty() && listview.getHeaderViewsCount() == 0)listview.addHeaderView(headerView);
            tips.clear();
            tips.addAll(suggustDatas);
            adapter.notifyDataSetChanged();
        } else { //;否则显示搜索结果
            // With a non-empty keyword the header is removed, so list positions map straight to
            // adapter items.
            if (listview.getHeaderViewsCount() > 0)listview.removeHeaderView(headerView);
            InputtipsQuery inputquery = new InputtipsQuery(s.toString(), city.getText().toString());
            // City limiting keeps the tips within the city shown on the button.
            inputquery.setCityLimit(true);
            inputtips.setQuery(inputquery);
            inputtips.requestInputtipsAsyn();
        }
    }

    @Override
    public void onGetInputtips(List<Tip> tipList , int rCode) {
        // Results are applied only for code 1000 and while the keyword is still non-empty. A late
        // reply after the field was cleared therefore does not replace the hot places.
        if (rCode == 1000 && !keyword.getText().toString().isEmpty()) {
            tips.clear();
            if(tipList == null)tipList = new ArrayList<Tip>();
            for (Iterator<Tip> iterator = tipList.iterator();iterator.hasNext();){
                Tip tip = iterator.next();
                // Tips without a point are dropped because onItemClick reads the point to build
                // the returned LatLng.
                if (tip.getPoint() == null){
                    iterator.remove();
                }
            }
            empty.setText("没找到相关信息哦~");
            // The empty view is attached only after the first tip search, so an empty hot-place
            // list shows no message.
            listview.setEmptyView(empty);
            tips.addAll(tipList);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The clear button shows only when the trimmed text is non-empty. For example, "  " hides
        // it and " a" shows it.
        if (keyword.getText().toString().trim().toUpperCase(Locale.getDefault()).length() > 0) {
            mDelAll.setVisibility(View.VISIBLE);
        } else {
            mDelAll.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Tip tip = null;
        // A header shifts list positions by one. Position 0 is the header and is ignored, and
        // position 3 maps to adapter item 2.
        if (listview.getHeaderViewsCount() > 0){
            if(position == 0)return;
            tip = adapter.getItem(position - 1);
        }else {
            tip = adapter.getItem(position);
        }

        // Both sources set a point: tips are filtered to have one, and hot places copy the POI's
        // LatLonPoint through setPostion.
        LatLng point = new LatLng(tip.getPoint().getLatitude(),tip.getPoint().getLongitude());
        Intent data = new Intent();
        data.putExtra("result", point);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void onPoiSearched(PoiResult result, int rCode) {
        if (rCode == 1000) {
            // Every successful callback appends to suggustDatas, which is cleared only when a new
            // city is chosen.
            if (result != null && result.getQuery() != null) {// 搜索poi的结果
                List<PoiItem> poiItems = result.getPois();// 取得建筑列表
                for (PoiItem poiItem:poiItems){
                    Tip tip = new Tip();
                    tip.setName(poiItem.getTitle());
                    tip.setDistrict(poiItem.getSnippet());
                    tip.setPostion(poiItem.getLatLonPoint());
                    suggustDatas.add(tip);
                }
                // The header is removed first and then re-added, so exactly one stays attached.
                // The hot places are appended to tips.
                if (keyword.getText().toString().isEmpty()) {//： 输入的关键字时空时显示热门地点
                    if (listview.getHeaderViewsCount() > 0)listview.removeHeaderView(headerView);
                    listview.addHeaderView(headerView);
                    tips.addAll(suggustDatas);
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Left empty; single-item POI lookups do not feed this screen.
     */
    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {

    }
}
