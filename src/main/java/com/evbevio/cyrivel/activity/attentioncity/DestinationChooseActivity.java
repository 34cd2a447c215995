/*
 * Lets the user pick a destination city or country from a category list on the left and a fragment
 * on the right, then either follows that city or opens its detail page. Local asset files are
 * parsed on a pool thread into mCacheList and grouped by category in mProvinceMap. Server image
 * data, merged with the per-user CacheDB copy when one exists, is overlaid onto the groups. The
 * result reaches handleMessage on the main thread, which rebuilds the left list and the search
 * lists. Hot cities come from a separate request, with a cached copy loaded first.
 */
package com.evbevio.cyrivel.activity.attentioncity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.github.promeg.pinyinhelper.Pinyin;
import com.evbevio.cyrivel.ApplicationLike;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.ThreadManager;
import com.evbevio.cyrivel.activity.BaseActivity;
import com.evbevio.cyrivel.activity.MainActivity;
import com.evbevio.cyrivel.activity.friendsCircle.AttentionCityDetailActivity;
import com.evbevio.cyrivel.activity.friendsCircle.CityAttentionUtils;
import com.evbevio.cyrivel.activity.mine.setting.CitySeachActivity;
import com.evbevio.cyrivel.activity.recorderVideo.ThreadPoolProxy;
import com.evbevio.cyrivel.event.AttentionCityEvent;
import com.evbevio.cyrivel.event.CloseCityPageEvent;
import com.evbevio.cyrivel.event.UpdateCityEvent;
import com.evbevio.cyrivel.http.APIClient;
import com.evbevio.cyrivel.model.CacheDB;
import com.evbevio.cyrivel.model.CityCountryImageVo;
import com.evbevio.cyrivel.model.CitySpell;
import com.evbevio.cyrivel.model.HotCityInfo;
import com.evbevio.cyrivel.model.HttpResp;
import com.evbevio.cyrivel.model.UserConfig;
import com.evbevio.cyrivel.util.CommonUtils;
import com.evbevio.cyrivel.util.LogUtil;
import com.evbevio.cyrivel.util.RequestCallBackChild;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.dialog.SimpleHUD;
import com.evbevio.cyrivel.view.sortlistview.PinyinComparator;
import com.evbevio.cyrivel.view.sortlistview.SortModel;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

/**
 * Acts as its own click listener for the search bar and its own Handler.Callback for the
 * background grouping result.
 */
public class DestinationChooseActivity extends BaseActivity implements View.OnClickListener, Handler.Callback {

    private static final String TAG = "DestinationChooseActivity";

    /** 图友圈城市选择 */
    public static final int TYPE_TUYOU_CIRCLE_SELECTOR_CITY = 0x200;
    /**
     * Callers passing this type make a chosen city get followed and return to MainActivity; any
     * other value, including the default 0, opens the city detail page instead.
     */
    public static final int TYPE_FROM_INFORMATION_CITY = 0x300;
    /**
     * Intent key read back in initData with a default of 0.
     */
    private static final String EXTRA_DESTINATION_TYPE = "DestinationChooseActivity_EXTRA_DESTINATION_TYPE";
    /**
     * Message code for the grouped category map posted from getDataList.
     */
    private static final int MSG_UPDATE_SORT_LIST = 0x01;

    /**
     * Left-hand category list, driven by mAdapter over mData.
     */
    private RecyclerView mRvVerify;
    private CommonAdapter<String> mAdapter;
    /**
     * Left-list labels: four fixed entries, then the sorted remaining category names, all built in
     * handleMessage.
     */
    private List<String> mData;
    private PinyinComparator mPinyinComparator;

    private DomesticCityFragment mDomesticCityFragment;

    private ForeignCountryFragment mForeignCountryFragment;

    /**
     * Set when the pool thread starts parsing assets, so getDataList can log the total load time.
     */
    private long startTime;
    // 热门城市
    private ArrayList<HotCityInfo> mHotCityData;

    /**
     * Field initialiser runs while the activity is constructed on the main thread, so messages
     * posted from pool threads are handled there.
     */
    private Handler mHandler = new Handler(this);

    // 本地城市与国家数据
    private List<SortModel> mCacheList;

    /**
     * Category label to its models, each list kept sorted by mPinyinComparator as it grows.
     */
    private HashMap<String, List<SortModel>> mProvinceMap;
    private String userId;
    private View mTvSearch;
    /**
     * All models from every category except the foreign one, filled in handleMessage and handed to
     * the search screen.
     */
    private ArrayList<SortModel> SourceDateList = new ArrayList<SortModel>();
    /**
     * Models of the foreign category only, filled in handleMessage; position 1 of the left list
     * shows this list.
     */
    private ArrayList<SortModel> mForeignList;
    /**
     * city_code to spelling, read from cityspell.txt; the first entry for a code wins.
     */
    private Map<String, String> spellMap;
    private FrameLayout mRlContainer;
    /**
     * Highlighted row in the left list; it starts at 0, so the first fixed entry is selected
     * before any click.
     */
    private int mClickPosition;

    /**
     * @param context
     * @param destination 目的地
     */
    public static void actionStart(Context context, int destination){
        // The destination type travels as an int extra that decides what happens after a city is
        // chosen.
        Intent intent = new Intent(context, DestinationChooseActivity.class);
        intent.putExtra(EXTRA_DESTINATION_TYPE, destination);
        context.startActivity(intent);
    }

    private int mExtraDestination;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.destination_choose);
        // Registered before initData so no event posted during loading is missed; onDestroy
        // unregisters.
        EventBus.getDefault().register(this);
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        // The back button shows a close label with its icons cleared.
        titleBack.setText(getString(R.string.close));
        titleBack.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        setTitle("选择地点");
        mRvVerify = (RecyclerView) findViewById(R.id.rv_verify);
        mTvSearch = findViewById(R.id.ll_city_search);
    }

    private void initHotFragment() {
        // The isFinishing guard and commitAllowingStateLoss let this run from async callbacks
        // without throwing after the activity has saved its state.
        if(!isFinishing()){
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            HotCityFragment mHotCityFragment = HotCityFragment.newInstance(mHotCityData);
            transaction.replace(R.id.rl_container, mHotCityFragment);
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * Swaps the right-hand container to the given country list, replacing whichever fragment was
     * there.
     */
    private void initCountryFragment(ArrayList<SortModel> citys) {
        if(!isFinishing()){
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            ForeignCountryFragment mForeignCountryFragment = ForeignCountryFragment.newInstance(citys);
            transaction.replace(R.id.rl_container, mForeignCountryFragment);
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * Swaps the right-hand container to one category's city list.
     */
    private void initCityFragment(ArrayList<SortModel> datas) {
        if (!isFinishing()) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            DomesticCityFragment mDomesticCityFragment = DomesticCityFragment.newInstance(datas);
            transaction.replace(R.id.rl_container, mDomesticCityFragment);
            transaction.commitAllowingStateLoss();
        }
    }

    @Override
    protected boolean showTitleBarDivider() {
        return false;
    }

    private void initData() {
        // 0 when no extra was passed, which the attention handler treats like the circle selector
        // type.
        mExtraDestination = getIntent().getIntExtra(EXTRA_DESTINATION_TYPE, 0);
        mData = new ArrayList<String>();
        mForeignList = new ArrayList<SortModel>();
        mProvinceMap = new HashMap<>();
        userId = UserConfig.getInstance(mContext).getUserId();

        mHotCityData = new ArrayList<>();
        mPinyinComparator = new PinyinComparator();
        // Always true here because the list was just created, so the cached hot list is read
        // before the network request.
        if (mHotCityData.size() == 0) {
            initHotCache();
        }

        // 获取城市&国家数据
        SimpleHUD.showLoadingMessage(mContext, R.string.loading, true);
        // The hot-city request and the asset parsing run at the same time; neither waits for the
        // other.
        loadHotData();
        getLocalData();

        mAdapter = new CommonAdapter<String>(this, R.layout.location_txt, mData) {
            @Override
            protected void convert(ViewHolder holder, String s, final int position) {
                TextView tvCityName = holder.getView(R.id.tv_city_name);
                // The fourth fixed label gets 14sp text, every other row 16sp.
                if ("特别行政区".equals(mData.get(position))) {
                    tvCityName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                } else {
                    tvCityName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                }
                tvCityName.setText(mData.get(position));
                // Only the row at mClickPosition gets the selected colour and background; every
                // click resets all rows through notifyDataSetChanged.
                if (position == mClickPosition) {
                    tvCityName.setTextColor(getResources().getColor(R.color.textPrimaryColor));
                    tvCityName.setBackgroundResource(R.drawable.view_selected_bg);
                } else {
                    tvCityName.setTextColor(getResources().getColor(R.color.color_9c9c9c));
                    tvCityName.setBackgroundResource(R.drawable.view_no_selected_bg);
                }
            }
        };

        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRvVerify.setLayoutManager(manager);
        mRvVerify.setAdapter(mAdapter);
    }

    /**
     * Decides between a full and an incremental image request from the user's cached copy. A
     * stored item list that is not empty sends its updateTime and passes the stored items along.
     * No row, empty JSON or an empty list sends updateTime 0 with no local items.
     */
    private void updateCityOrCountryInfo() {
        List<CacheDB> cacheList = DataSupport.where("userId = ?", userId).find(CacheDB.class);
        if (cacheList != null && cacheList.size() > 0) {
            CacheDB cache = cacheList.get(0);
            if (!TextUtils.isEmpty(cache.getChooseCityJson())) {
                CityCountryImageVo cityInfo = JSON.parseObject(cache.getChooseCityJson(), CityCountryImageVo.class);
                if (cityInfo != null && cityInfo.getItem().size() > 0) {
                    long updateTime = cityInfo.getUpdateTime();
                    loadCityOrCountryData(false, updateTime, cityInfo.getItem());
                } else {
                    loadCityOrCountryData(true, 0, null);
                }
            } else {
                loadCityOrCountryData(true, 0, null);
            }
        } else {
            loadCityOrCountryData(true, 0, null);
        }
    }

    /**
     * Runs on a pool thread in a fixed order: spellings, then domestic cities, then countries, and
     * only then the image request. getCityData needs spellMap, and the image merge needs
     * mCacheList complete.
     */
    private void getLocalData() {
        spellMap = new HashMap<>();
        mCacheList = new ArrayList<>();
        ThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                startTime = System.currentTimeMillis();
                LogUtil.d(TAG, "startTime = " + startTime);
                String str = CommonUtils.readAssets("cityspell.txt", ApplicationLike.getApplicationContext());
                List<CitySpell> citySpells = JSON.parseArray(str, CitySpell.class);
                for (CitySpell citySpell : citySpells) {
                    // Blank codes are skipped and duplicates keep the first name seen.
                    if (!TextUtils.isEmpty(citySpell.getCity_code()) && !spellMap.containsKey(citySpell.getCity_code())) {
                        spellMap.put(citySpell.getCity_code(), citySpell.getName());
                    }
                }
                getCityData();

                getFoeignData();

                updateCityOrCountryInfo();
            }
        });
    }

    /**
     * 解析国外city
     */
    private void getFoeignData() {
        // Parses country.txt into one SortModel per country; parse errors are printed and end the
        // loop, keeping the models added so far.
        String str = CommonUtils.readAssets("country.txt", ApplicationLike.getApplicationContext());
        try {
            JSONArray jsonarray = new JSONArray(str);
            for (int i = 0; i < jsonarray.length(); i++) {
                JSONObject json1= jsonarray.getJSONObject(i);
                String cn_name = json1.optString("cn_name", "");
                String country_code = json1.optString("country_code", "");
                String eng_name = json1.optString("eng_name", "");
                String lat = json1.optString("lat", "");
                String lng = json1.optString("lng", "");
                SortModel model = new SortModel();
                model.setCn_name(cn_name);
                model.setCountry_code(country_code);
                // The English name serves as the search spelling and country_code as the postCode
                // that server images are matched on.
                model.setSpells(eng_name);
                model.setEng_name(eng_name);
                model.setLat(lat);
                model.setName(cn_name);
                model.setLng(lng);
                model.setPostCode(country_code);
                // The sort letter comes from the pinyin of the Chinese name. An empty name gives
                // empty pinyin, substring throws, and the letter stays "#"; a first character that
                // is not a letter also yields "#".
                String pinyin = Pinyin.toPinyin(cn_name, "");
                String sortString = "#";
                try {
                    sortString = pinyin.substring(0, 1);
                } catch (Exception e) {
                }
                if (sortString.matches("[a-zA-Z]")) {
                    model.setSortLetters(sortString.toUpperCase());
                } else {
                    model.setSortLetters("#");
                }
                // Default image for every model until getDataList finds a server image with the
                // same postCode.
                model.setImgUrl("http://res.travel-app.example/tt/img/narrow_res0/M00/00/06/wKg84FkVd22AHSskAAFsvR0Zbtc57.jpeg");
                // This category label must equal the one handleMessage checks to route models into
                // mForeignList rather than SourceDateList.
                model.setCategory("国外");

                mCacheList.add(model);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 解析city
     */
    private void getCityData() {
        try {
            // citys.txt holds states, each with a Cities array; every city becomes one model
            // tagged with its normalised state name.
            String str = CommonUtils.readAssets("citys.txt", ApplicationLike.getApplicationContext());
            JSONArray jsonarray = new JSONArray(str);
            for (int i = 0; i < jsonarray.length(); i++) {
                JSONObject json1 = jsonarray.getJSONObject(i);
                JSONArray array1 = json1.getJSONArray("Cities");
                String cateGory = json1.optString("State");
                // A state ending in 省 loses that last character, and names containing one of the
                // listed region names are cut to that name. Any other state is kept whole, so
                // these labels become the left-list entries and mProvinceMap keys.
                if (cateGory.endsWith("省")) {
                    cateGory = cateGory.substring(0, cateGory.length() - 1);
                } else if (cateGory.contains("新疆")) {
                    cateGory = "新疆";
                } else if (cateGory.contains("广西")) {
                    cateGory = "广西";
                } else if (cateGory.contains("西藏")) {
                    cateGory = "西藏";
                } else if (cateGory.contains("宁夏")) {
                    cateGory = "宁夏";
                } else if (cateGory.contains("内蒙古")) {
                    cateGory = "内蒙古";
                }
                for (int j = 0; j < array1.length(); j++) {
                    JSONObject json2 = array1.getJSONObject(j);
                    String city = json2.optString("city", "");
                    String post_code = json2.optString("post_code", "");
                    String city_code = json2.optString("city_code", "");
                    SortModel sortModel = new SortModel();
                    sortModel.setName(city);
                    sortModel.setCityCode(city_code);
                    sortModel.setPostCode(post_code);
                    // The spelling prefers the cityspell.txt entry for the city_code and falls
                    // back to generated pinyin; only the search spelling uses it.
                    String pinyin = spellMap.get(city_code);
                    if (TextUtils.isEmpty(pinyin)) {
                        pinyin = Pinyin.toPinyin(city, "");
                    }
                    sortModel.setSpells(Utils.getInstance().upperCase(pinyin.toLowerCase()));
                    String sortString = "#";
                    try {
                        // The sort letter always comes from generated pinyin of the city name, not
                        // from spellMap, with "#" for empty or non-letter results.
                        sortString = Pinyin.toPinyin(city, "").substring(0, 1);
                    } catch (Exception e) {
                    }
                    if (sortString.matches("[a-zA-Z]")) {
                        sortModel.setSortLetters(sortString.toUpperCase());
                    } else {
                        sortModel.setSortLetters("#");
                    }
                    sortModel.setImgUrl("http://res.travel-app.example/tt/img/narrow_res0/M00/00/06/wKg84FkVd22AHSskAAFsvR0Zbtc57.jpeg");
                    sortModel.setCategory(cateGory);
                    mCacheList.add(sortModel);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 请求城市或国家数据
     */
    private void loadCityOrCountryData(final boolean isFirst, final long updateTime, final List<CityCountryImageVo.ItemBean> cityOrCountryList) {
        Map<String, String> params = new HashMap<>();
        params.put("updateTime", String.valueOf(updateTime));
        String url = "https://api.travel-app.example/cyrivel/app/v2/city/queryCityImg";
        APIClient.get(url, params, new RequestCallBackChild() {
            @Override
            public void onSuccess(ResponseInfo<String> resp, String text) {
                HttpResp<CityCountryImageVo> result = JSON.parseObject(resp.result, new TypeReference<HttpResp<CityCountryImageVo>>() {
                });
                // Only a result code of 10000 takes the server payload; every other code goes to
                // the fallback branch.
                if (result.getResultCode() == 10000) {
                    CityCountryImageVo cityInfo = result.getResult();
                    List<CityCountryImageVo.ItemBean> cityInfoItem = cityInfo.getItem();
                    long time = cityInfo.getUpdateTime();
                    if (isFirst) {
                        getDataList(time, cityInfoItem);
                    } else {
                        // An empty item list with a cache means nothing changed since updateTime,
                        // so the cached list is reused unchanged.
                        if (!cityInfoItem.isEmpty()) {
                            updateCacheData(time, cityOrCountryList, cityInfoItem);
                        } else {
                            getDataList(updateTime, cityOrCountryList);
                        }
                    }
                } else {
                    if (isFirst) {
                        getDataList(0, null);
                    } else {
                        getDataList(updateTime, cityOrCountryList);
                    }
                }
            }

            @Override
            public void onFailure(HttpException exception, String message) {
                super.onFailure(exception, message);
                if (isFirst) {
                    getDataList(0, null);
                } else {
                    getDataList(updateTime, cityOrCountryList);
                }
            }
        });
    }

    /**
     * 设置数据
     *
     * @param time
     * @param cityInfoItem
     */
    private void getDataList(final long time, final List<CityCountryImageVo.ItemBean> cityInfoItem) {
        //开启线程按分类分组并排序
        new ThreadPoolProxy().execute(new Runnable() {
            @Override
            public void run() {
                //展示数据集合处理
                SortModel sortModel;
                List<String> cateGoryList = new ArrayList<>();
                for (int i = 0; i < mCacheList.size(); i++) {
                    sortModel = mCacheList.get(i);
                    if (cityInfoItem != null) {
                        for (CityCountryImageVo.ItemBean itemBean : cityInfoItem) {
                            // Domestic models carry post_code and foreign ones country_code as
                            // postCode, so both match server items. The loop does not break, so
                            // the last matching item's image wins.
                            if (sortModel.getPostCode().equals(itemBean.getPostCode())) {
                                sortModel.setImgUrl(itemBean.getImg());
                            }
                        }
                    }

                    String category = sortModel.getCategory();
                    // cateGoryList tracks categories seen in this pass. A new one gets a
                    // one-element list; each later model is appended and its list sorted again.
                    // For example, a third model in a category makes a three-element list sorted
                    // at that moment.
                    if (cateGoryList.contains(category)) {
                        List<SortModel> sortModels = mProvinceMap.get(category);
                        sortModels.add(sortModel);
                        Collections.sort(sortModels, mPinyinComparator);
                        mProvinceMap.put(category, sortModels);
                    } else {
                        cateGoryList.add(category);
                        List<SortModel> tempList = new ArrayList<>();
                        tempList.add(sortModel);
                        mProvinceMap.put(category, tempList);
                    }
                }
                long endTime = System.currentTimeMillis();
                LogUtil.d(TAG, "endTime = " + endTime + "/总时间 = " + (endTime - startTime));
                // The shared mProvinceMap itself is sent; handleMessage reads it on the main
                // thread.
                mHandler.obtainMessage(MSG_UPDATE_SORT_LIST, mProvinceMap).sendToTarget();

                // Stores the merged list with the time it was sent, so the next open passes that
                // time and receives only newer items.
                if (cityInfoItem != null) {
                    CityCountryImageVo cityInfo = new CityCountryImageVo();
                    cityInfo.setUpdateTime(time);
                    cityInfo.setItem(cityInfoItem);
                    String jsonString = JSON.toJSONString(cityInfo);
                    saveCityLocalJson(jsonString);
                }

            }
        });

    }

    /**
     * 存储json数据到本地
     */
    private void saveCityLocalJson(String jsonStr) {
        // Upsert keyed by userId: existing rows for the user get the new JSON through updateAll,
        // otherwise one row is inserted. The hot cache writes a different column of the same row.
        List<CacheDB> cacheList = DataSupport.where("userId = ?", userId).limit(1).find(CacheDB.class);
        CacheDB cache;
        if (cacheList != null && cacheList.size() > 0) {
            cache = cacheList.get(0);
            cache.setChooseCityJson(jsonStr);
            cache.updateAll("userId = ?", userId);
        } else {
            cache = new CacheDB();
            cache.setUserId(userId);
            cache.setChooseCityJson(jsonStr);
            cache.save();
        }
        LogUtil.d("CityLocalJson", "存储完成" + "jsonStr=" + jsonStr);
    }

    /**
     * 处理有更新城市的情况
     *
     * @param updateTime
     * @param cityOrCountryList
     * @param cityInfoItem
     */
    private void updateCacheData(long updateTime, List<CityCountryImageVo.ItemBean> cityOrCountryList, List<CityCountryImageVo.ItemBean> cityInfoItem) {
        // Merges by postCode: matching cached items take the new image and unmatched server items
        // are appended. Example: cached [A 100 img x], server [A 100 img y, B 200 img z] gives [A
        // 100 img y, B 200 img z].
        for (CityCountryImageVo.ItemBean itemBean : cityInfoItem) {
            boolean found = false;
            for (CityCountryImageVo.ItemBean model : cityOrCountryList) {
                if (model.getPostCode().equals(itemBean.getPostCode())) {
                    model.setImg(itemBean.getImg());
                    found = true;
                }
            }
            if (!found) {
                cityOrCountryList.add(itemBean);
            }
        }
        // The merged list is passed with the server's newer time so it is saved with it.
        getDataList(updateTime, cityOrCountryList);
    }


    /**
     * 获取HOT缓存
     */
    private void initHotCache() {
        // Rebuilds the hot list from the full response text saved by saveHotCache, parsed with the
        // same envelope type as a live response.
        List<CacheDB> cacheList = DataSupport.where("userId = ?", userId).find(CacheDB.class);
        if (cacheList != null && cacheList.size() > 0) {
            CacheDB cache = cacheList.get(0);
            if (cache.getHotCityJson() != null) {
                HttpResp<List<HotCityInfo>> dynModel = JSON.parseObject(cache.getHotCityJson(), new TypeReference<HttpResp<List<HotCityInfo>>>() {
                });
                // A cached envelope whose code is not 10000 leaves mHotCityData empty.
                if (dynModel.getResultCode() == 10000) {
                    List<HotCityInfo> list = dynModel.getResult();
                    mHotCityData.clear();
                    mHotCityData.addAll(list);
                }
            }
        }
    }

    /**
     * 加载热门数据
     */
    private void loadHotData() {
        Map<String, String> params = new HashMap<>();
        String url = "https://api.travel-app.example/cyrivel/app/v2/city/queryHotCity";
        APIClient.get(url, params, new RequestCallBackChild() {
            @Override
            public void onSuccess(ResponseInfo<String> resp, String text) {
                HttpResp<List<HotCityInfo>> result = JSON.parseObject(resp.result, new TypeReference<HttpResp<List<HotCityInfo>>>() {
                });
                if (result.getResultCode() == 10000) {
                    List<HotCityInfo> hotList = result.getResult();
                    mHotCityData.clear();
                    mHotCityData.addAll(hotList);
                    // The whole response text is cached, not just the list, so initHotCache can
                    // parse it exactly like a live reply.
                    saveHotCache(resp.result);
                } else {
                    // On a non-success code the hot list keeps whatever initHotCache loaded.
                    Utils.getInstance().showTextToast(result.getResultMsg());
                }

            }

            @Override
            public void onFailure(HttpException exception, String message) {
                Utils.getInstance().showTextToast(R.string.error_network);
            }
        });
    }

    /**
     * 存储到本地
     *
     * @param jsonStr
     */
    private void saveHotCache(String jsonStr) {
        // Same per-user upsert as saveCityLocalJson, but for the hot-city column.
        List<CacheDB> cacheList = DataSupport.where("userId = ?", userId).limit(1).find(CacheDB.class);
        CacheDB cache;
        if (cacheList != null && cacheList.size() > 0) {
            cache = cacheList.get(0);
            cache.setHotCityJson(jsonStr);
            cache.updateAll("userId = ?", userId);
        } else {
            cache = new CacheDB();
            cache.setUserId(userId);
            cache.setHotCityJson(jsonStr);
            cache.save();
        }
    }

    private void initEvent() {
        // Row 0 shows hot cities, row 1 the foreign list, and rows 2 onward the mProvinceMap group
        // whose key equals the row label. A label with no matching key changes only the highlight.
        mAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                mClickPosition = position;
                mAdapter.notifyDataSetChanged();
                if (position == 0) {
                    initHotFragment();

                } else if (position == 1) {
                    initCountryFragment(mForeignList);

                } else if (position >= 2) {
                    String s = mData.get(position);
                    Set<Map.Entry<String, List<SortModel>>> entries = mProvinceMap.entrySet();
                    for (Map.Entry<String, List<SortModel>> entry : entries) {
                        if (s.equals(entry.getKey())) {
                            List<SortModel> value = entry.getValue();
                            // The raw cast works because getDataList always builds each group as
                            // an ArrayList.
                            initCityFragment((ArrayList) value);
                            return;
                        }
                    }
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        mTvSearch.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both lists stay empty until handleMessage has run, so an early search gets no data; the
        // destination type is forwarded so the search screen can act the same way.
        Intent intent = new Intent(this, CitySeachActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("cities", SourceDateList);
        bundle.putSerializable("foreignList", mForeignList);
        intent.putExtra("destination", mExtraDestination);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Subscribe
    public void onEventMainThread(CloseCityPageEvent event) {
        finish();

    }

    /**
     * 关注城市
     *
     * @param event
     */
    @Subscribe
    public void onEventMainThread(AttentionCityEvent event) {
        final String postCode = event.getPostCode();
        // Following needs a network call; either outcome and no network at all lead to the same
        // jump back to MainActivity.
        if (mExtraDestination == DestinationChooseActivity.TYPE_FROM_INFORMATION_CITY) {
            if (Utils.getInstance().isNetworkConnected(mContext)) {
                CityAttentionUtils.getInstance().setAttentionListener(new CityAttentionUtils.AttentionListener() {
                    @Override
                    public void attentionSuccess(String code) {
                        jumpToMain();
                    }

                    @Override
                    public void attentionFailure(String code) {
                        jumpToMain();
                    }
                }).insertAttentionCity(postCode);
            } else {
                jumpToMain();
            }
        } else  {
            // Every other destination type opens the detail page for the chosen postCode and
            // closes this screen.
            AttentionCityDetailActivity.actionStart(mContext, postCode);
            finish();
        }
    }

    private void jumpToMain() {
        UpdateCityEvent event = new UpdateCityEvent();
        // Type 1 is posted before MainActivity starts, so registered subscribers can refresh their
        // city data.
        event.setType(1);
        EventBus.getDefault().post(event);
        startActivity(new Intent(mContext, MainActivity.class));
        ((Activity) mContext).finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate so no events reach a destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_UPDATE_SORT_LIST:
                // Rebuilds mData from scratch each time, clearing it and SourceDateList first,
                // then adds the four fixed labels and shows the hot fragment. The loading
                // indicator is dismissed at the same point.
                if (msg.obj != null && msg.obj instanceof  Map) {
                    SourceDateList.clear();
                    mData.clear();
                    HashMap<String, List<SortModel>> map = (HashMap<String, List<SortModel>>) msg.obj;
                    mData.add("热门");
                    mData.add("国外");
                    mData.add("直辖市");
                    mData.add("特别行政区");
                    initHotFragment();

                    SimpleHUD.dismiss();

                    ArrayList<String> tempData = new ArrayList<>();
                    Set<Map.Entry<String, List<SortModel>>> entries = map.entrySet();
                    for (Map.Entry<String, List<SortModel>> entry : entries) {
                        // Foreign models go to mForeignList and all others to SourceDateList.
                        // Categories already among the fixed labels are kept out of tempData so
                        // they appear once.
                        if (!"国外".equals(entry.getKey())) {
                            SourceDateList.addAll(entry.getValue());
                        } else {
                            mForeignList.addAll(entry.getValue());
                        }
                        if (!"直辖市".equals(entry.getKey()) && !"特别行政区".equals(entry.getKey()) && !"国外".equals(entry.getKey())) {
                            tempData.add(entry.getKey());
                        }
                    }

                    Collections.sort(tempData, new Comparator<String>() {
                        @Override
                        public int compare(String s1, String s2) {
                            // Compares only the first pinyin letter, so two labels both starting
                            // with "H" count as equal. Collections.sort is stable, so they keep
                            // their HashMap iteration order.
                            return Pinyin.toPinyin(s1, "").substring(0, 1).compareTo(Pinyin.toPinyin(s2, "").substring(0, 1));
                        }
                    });

                    mData.addAll(tempData);

                    mAdapter.notifyDataSetChanged();
                }
                break;
            default:
                break;
        }
        // Returning false lets the Handler also run its own handleMessage, which does nothing
        // here.
        return false;
    }
}
