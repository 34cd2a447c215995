/*
 * Lets the user pick a destination from a left-hand list of fixed labels and category names, with
 * a container on the right that swaps in a hot-city, foreign-country or per-category city
 * fragment. getLocalData parses three asset files on a pool thread into mCacheList and then asks
 * the server for images keyed by post code. It merges the answer with a per-user database cache
 * and hands the result to getDataList, which groups the models by category on another pool thread.
 * The grouped map reaches the main thread through mHandler, where handleMessage rebuilds the left
 * list and the lists handed to search. A pick arrives as an EventBus AttentionCityEvent: depending
 * on the launch type, the page either follows the city and returns to MainActivity, or opens the
 * city detail page.
 */
package com.evbevio.cyrivel.activity.removed.attentioncity;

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
import com.evbevio.cyrivel.activity.main.MainActivity;
import com.evbevio.cyrivel.activity.page5.mine.setting.CitySeachActivity;
import com.evbevio.cyrivel.activity.recorderVideo.ThreadPoolProxy;
import com.evbevio.cyrivel.activity.removed.friendsCircle.AttentionCityDetailActivity;
import com.evbevio.cyrivel.activity.removed.friendsCircle.CityAttentionUtils;
import com.evbevio.cyrivel.base.BaseActivity;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.event.AttentionCityEvent;
import com.evbevio.cyrivel.event.CloseCityPageEvent;
import com.evbevio.cyrivel.event.UpdateCityEvent;
import com.evbevio.cyrivel.http.APIClient;
import com.evbevio.cyrivel.model.CacheDB;
import com.evbevio.cyrivel.model.CityCountryImageVo;
import com.evbevio.cyrivel.model.CitySpell;
import com.evbevio.cyrivel.model.HotCityInfo;
import com.evbevio.cyrivel.model.HttpResp;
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
 * Implements Handler.Callback because mHandler is built with this as its callback, so
 * MSG_UPDATE_SORT_LIST from the pool thread ends in handleMessage. OnClickListener is used only
 * for the search view.
 */
public class DestinationChooseActivity extends BaseActivity implements View.OnClickListener,Handler.Callback{
    private FrameLayout mRlContainer;
    private RecyclerView mRvVerify;
    /**
     * Labels of the left-hand list. initEvent maps index 0 to the hot pane and index 1 to the
     * foreign pane, and maps every later index to a mProvinceMap key by string equality.
     */
    private List<String> mData;
    /**
     * Every non-foreign model, refilled in handleMessage and handed to the search page in onClick.
     */
    private ArrayList<SortModel> SourceDateList = new ArrayList<>();
    /**
     * Models whose category key is "国外". handleMessage appends them, and a click on row 1 shows
     * them.
     */
    private ArrayList<SortModel> mForeignList;
    private CommonAdapter<String> mAdapter;
    /**
     * Index of the highlighted left row; it starts at 0, so the first row is highlighted before
     * any click.
     */
    private int mClickPosition;
    private ArrayList<HotCityInfo> mHotCityData;
    private PinyinComparator mPinyinComparator;
    private static final String TAG = "DestinationChooseActivity";
    /**
     * Category name to its models, each list kept sorted with mPinyinComparator. getDataList fills
     * it on a pool thread, and the main thread reads it only after the handler message arrives.
     */
    private HashMap<String, List<SortModel>> mProvinceMap;
    private View mTvSearch;
    private static final int MSG_UPDATE_SORT_LIST = 1;
    private DomesticCityFragment mDomesticCityFragment;
    private ForeignCountryFragment mForeignCountryFragment;
    /**
     * Set when background loading starts and read at the end of getDataList, only to log the total
     * elapsed time.
     */
    private long startTime;
    /**
     * Built while the activity is constructed on the main thread, so it is bound to the main
     * looper and delivers pool-thread results to handleMessage on the UI thread.
     */
    private Handler mHandler = new Handler(this);
    /**
     * City code to the spelling read from cityspell.txt. getCityData looks codes up here, so the
     * map must be complete before that call.
     */
    private Map<String,String> spellMap;
    /**
     * City models followed by country models, in that order, as getLocalData builds them.
     * getDataList walks it on every run.
     */
    private List<SortModel> mCacheList;
    //第一个界面，选择城市
    public final static int TYPE_TUYOU_CIRCLE_SELECTOR_CITY = 0x200;
    //通过选择城市去往城市详情界面
    public final static int TYPE_FROM_INFORMATION_CITY = 0x300;
    /**
     * Launch type read from the intent, defaulting to 0. Only TYPE_FROM_INFORMATION_CITY changes
     * how an attention event is handled, and onClick forwards the value to the search page.
     */
    private int mExtraDestination;
    private String userId;

    private static final String EXTRA_DESTINATION_TYPE = "DestinationChooseActivity_EXTRA_DESTINATION_TYPE";

    /**
     * The caller's type travels as an int extra that initData reads back with a default of 0.
     */
    public static void actionStart(Context context,int type){
        Intent intent = new Intent(context, DestinationChooseActivity.class);
        intent.putExtra(EXTRA_DESTINATION_TYPE,type);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // EventBus registration happens before initData starts background work, so close and
        // attention events posted while loading still reach this page; onDestroy undoes it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.destination_choose);
        //注册eventbus
        EventBus.getDefault().register(this);
        initView();
        initData();
        initEvent();
    }


    private void initView() {
        // Turns the back button into a text-only close button by clearing its compound drawables.
        titleBack.setText(getString(R.string.close));
        titleBack.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        setTitle("选择地点");
        //分类选择的地点
        mRvVerify = (RecyclerView)findViewById(R.id.rv_verify);
        //搜索
        mTvSearch = findViewById(R.id.ll_city_search);
    }

    private void initHotFragment(){
        // The isFinishing guard stops late callbacks from swapping fragments into a closing page.
        // commitAllowingStateLoss avoids the exception a plain commit throws after state is saved,
        // which matters because handleMessage may call this at any time.
        if (isFinishing()) {
            return ;
        }
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.rl_container, HotCityFragment.newInstance(mHotCityData));
        fragmentTransaction.commitAllowingStateLoss();
    }

    private void initCountryFragment(ArrayList<SortModel> list){
        // Same guard and commit rule as initHotFragment, here for the foreign list.
        if (isFinishing()) {
            return ;
        }
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.rl_container, ForeignCountryFragment.newInstance(list));
        fragmentTransaction.commitAllowingStateLoss();
    }


    private void initCityFragment(ArrayList<SortModel> list) {
        // Same guard and commit rule, for one category's city list picked in initEvent.
        if (isFinishing()) {
            return ;
        }
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.rl_container, DomesticCityFragment.newInstance(list));
        fragmentTransaction.commitAllowingStateLoss();
    }



    private void initData() {
        Intent intent = getIntent();
        // A missing extra gives 0, which the attention handler treats like
        // TYPE_TUYOU_CIRCLE_SELECTOR_CITY.
        mExtraDestination = intent.getIntExtra(EXTRA_DESTINATION_TYPE,0);
        mData = new ArrayList<>();
        mForeignList = new ArrayList<>();
        mProvinceMap = new HashMap<>();
        userId = UserConfig.getInstance().getUserId();
        mHotCityData = new ArrayList<>();
        //获取拼音的比较器
        mPinyinComparator = new PinyinComparator();
        //初始化热门缓存
        if (mHotCityData.size() == 0) {
            initHotCache();
        }
        // The loading HUD stays up until handleMessage dismisses it when the grouped data arrives.
        SimpleHUD.showLoadingMessage(mContext,R.string.loading, true);
        //加载热门数据
        loadHotData();
        //拿到所有城市的信息
        getLocalData();

        //把摘要信息添加到数据源
        mAdapter = new CommonAdapter<String>(this,R.layout.location_txt,mData) {
            @Override
            protected void convert(ViewHolder holder, String s, int position) {
                // Binds one left-row label. mClickPosition decides the selected colours, so every
                // rebind after a click moves the highlight.
                TextView tvCityName = holder.getView(R.id.tv_city_name);
                // The "特别行政区" label is drawn at 14sp, and every other label at 16sp.
                if ("特别行政区".equals(mData.get(position))){
                    tvCityName.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
                }else {
                    tvCityName.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
                }
                tvCityName.setText(mData.get(position));
                if (position == mClickPosition){
                   tvCityName.setTextColor(getResources().getColor(R.color.textPrimaryColor));
                    tvCityName.setBackgroundResource(R.drawable.view_selected_bg);
                }else {
                    tvCityName.setTextColor(getResources().getColor(R.color.color_9c9c9c));
                    tvCityName.setBackgroundResource(R.drawable.view_no_selected_bg);
                }
            }
        };
        //纵向列表
        LinearLayoutManager manager = new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false);
        mRvVerify.setLayoutManager(manager);
        mRvVerify.setAdapter(mAdapter);
    }

    /**
     * 更新缓存的城市和国家
     */
    private void updateCityOrCountryInfo() {
        // Runs on the pool thread started by getLocalData and reads only the first cached row for
        // this user. A stored image list with at least one item leads to an incremental request
        // from its stored updateTime. No row, empty JSON or an empty list leads to a full request
        // with time 0 and no prior list.
        List<CacheDB> find = DataSupport.where("userId = ?", userId).find(CacheDB.class);
        CityCountryImageVo imgVo;
        List<CityCountryImageVo.ItemBean> item;
        if (find != null && find.size() > 0) {
            CacheDB cacheDB = find.get(0);
            if (!TextUtils.isEmpty(cacheDB.getChooseCityJson())) {
                //有效
                imgVo = JSON.parseObject(cacheDB.getChooseCityJson(),
                        CityCountryImageVo.class
                );
                if (imgVo != null && imgVo.getItem().size() > 0) {
                    //更新
                    item = imgVo.getItem();
                    loadCityOrCountryData(false, imgVo.getUpdateTime(), item);
                    return;
                }
            }
        }
        //上面都没有执行，代表没有缓存，第一次 ,或者第一次请求的时候，没有拿到数据
        loadCityOrCountryData(true, 0, null);
    }

    //拿到本地所有数据
    private void getLocalData() {
        // Both collections are recreated before the task starts, so the parsing below always fills
        // fresh containers.
        spellMap = new HashMap<>();
        mCacheList = new ArrayList<>();
        ThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                startTime = System.currentTimeMillis();
                LogUtil.d(TAG, "startTime = " + startTime);
                //获取本地所有的拼音数据
                String citySpellJson = CommonUtils.readAssets("cityspell.txt",
                        ApplicationLike.getApplicationContext());
                List<CitySpell> items = JSON.parseArray(citySpellJson, CitySpell.class);
                // The first spelling seen for a city code is kept. Later duplicates and entries
                // with a blank code are ignored.
                for (CitySpell item : items) {
                    String city_code = item.getCity_code();
                    if (!TextUtils.isEmpty(city_code) && !spellMap.containsKey(city_code)) {
                        spellMap.put(city_code, item.getName());
                    }
                }
                //拿到城市数据
                getCityData();
                //拿到国家数据
                getFoeignData();

                //获取所有城市跟国家的图片
                updateCityOrCountryInfo();
            }
        });
    }

    private void getFoeignData() {
        // Turns each country.txt entry into a SortModel with category "国外". Missing fields become
        // empty strings.
        String contryJson = CommonUtils.readAssets("country.txt",
                ApplicationLike.getApplicationContext());
        try {
            JSONArray jsonArray = new JSONArray(contryJson);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                String cn_name = jsonObject.optString("cn_name", "");
                String country_code = jsonObject.optString("country_code", "");
                String eng_name = jsonObject.optString("eng_name", "");
                String lat = jsonObject.optString("lat", "");
                String lng = jsonObject.optString("lng", "");

                SortModel sortModel = new SortModel();
                sortModel.setCn_name(cn_name);
                sortModel.setCountry_code(country_code);
                // The English name doubles as the spelling. The country code doubles as the post
                // code, so getDataList matches server images to countries by country code.
                sortModel.setSpells(eng_name);
                sortModel.setEng_name(eng_name);
                sortModel.setLat(lat);
                sortModel.setName(cn_name);
                sortModel.setLng(lng);
                sortModel.setPostCode(country_code);
                // Sort letter: a name whose pinyin starts with "z" gets "Z". An empty name gives
                // empty pinyin, so substring throws and the letter becomes "#". A first character
                // outside a-z or A-Z also gives "#".
                String tempPinyinStr = Pinyin.toPinyin(cn_name, "");
                String sortString;
                try {
                    sortString = tempPinyinStr.substring(0, 1);
                } catch (Exception e) {
                    sortString = "#";
                }
                // 正则表达式，判断首字母是否是英文字母
                if (sortString.matches("[a-zA-Z]")) {
                    sortModel.setSortLetters(sortString.toUpperCase());
                } else {
                    sortModel.setSortLetters("#");
                }
                // Every model starts with this default image, which getDataList replaces when a
                // server item has the same post code.
                sortModel.setImgUrl("http://res.cdn.example/img/narrow_res0/M00/00/06/wKg84FkVd22AHSskAAFsvR0Zbtc57.jpeg");
                // handleMessage uses the "国外" key to route these models into mForeignList and to
                // keep them out of the left list's sorted part.
                sortModel.setCategory("国外");
                mCacheList.add(sortModel);
            }
        } catch (JSONException e) {
            // On a parse error, countries added before the failing entry stay in mCacheList.
            e.printStackTrace();
        }
    }

    private void getCityData() {
        // Reads citys.txt as an array of states, each holding a Cities array, and adds one
        // SortModel per city with the normalised state as its category.
        try {
            String cityJson = CommonUtils.readAssets("citys.txt",
                    ApplicationLike.getApplicationContext());
            JSONArray jsonArray = new JSONArray(cityJson);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject provinceObject = jsonArray.getJSONObject(i);
                JSONArray cities = provinceObject.getJSONArray("Cities");
                //属于哪个省份
                String state = provinceObject.optString("State");
                // Normalisation: a State ending in "省" loses that last character, and a State
                // containing one of the five listed names becomes just that name. Any other State
                // is kept as is and becomes both a mProvinceMap key and a left-list label.
                if (state.endsWith("省")) {
                    state = state.substring(0, state.length() - 1);
                } else if (state.contains("新疆")) {
                    state = "新疆";
                } else if (state.contains("广西")) {
                    state = "广西";
                } else if (state.contains("西藏")) {
                    state = "西藏";
                } else if (state.contains("宁夏")) {
                    state = "宁夏";
                } else if (state.contains("内蒙古")) {
                    state = "内蒙古";
                }
                for (int j = 0; j < cities.length(); j++) {
                    JSONObject cityObject = cities.getJSONObject(j);
                    String cityName = cityObject.optString("city", "");
                    String postCode = cityObject.optString("post_code", "");
                    String cityCode = cityObject.optString("city_code", "");
                    SortModel cityModel = new SortModel();
                    cityModel.setName(cityName);
                    cityModel.setCityCode(cityCode);
                    cityModel.setPostCode(postCode);
                    // The spelling comes from spellMap when the city code has an entry; otherwise
                    // it is built from the city's pinyin.
                    String templeSpell = spellMap.get(cityCode);
                    if (TextUtils.isEmpty(templeSpell)) {
                       String tempPinyinStr = Pinyin.toPinyin(cityName, "");
                        cityModel.setSpells(Utils.getInstance().upperCase(tempPinyinStr.toLowerCase()));
                    }else {
                        cityModel.setSpells(templeSpell);
                    }

                    String sortString;
                    try {
                        // The sort letter always comes from the city name's pinyin, even when
                        // spellMap supplied the spelling.
                        String tempPinyinStr = Pinyin.toPinyin(cityName, "");
                        sortString = tempPinyinStr.substring(0, 1);
                    } catch (Exception e) {
                        sortString = "#";
                    }
                    // 正则表达式，判断首字母是否是英文字母
                    if (sortString.matches("[a-zA-Z]")) {
                        cityModel.setSortLetters(sortString.toUpperCase());
                    } else {
                        cityModel.setSortLetters("#");
                    }
                    cityModel.setImgUrl("http://res.cdn.example/img/narrow_res0/M00/00/06/wKg84FkVd22AHSskAAFsvR0Zbtc57.jpeg");
                    cityModel.setCategory(state);
                    mCacheList.add(cityModel);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void loadCityOrCountryData(final boolean isFirst, final long updateTime,
                                       final List<CityCountryImageVo.ItemBean> cityOrCountryList) {
        // Four outcomes. A first run takes the server items whole. A later run merges non-empty
        // server items into the cached list, or reuses the cache when the server sends none. A
        // rejected code or a network failure on a first run groups without images; on a later run
        // it falls back to the cached list.
        Map<String, String> params = new HashMap<>();
        params.put("updateTime", String.valueOf(updateTime));
        APIClient.get("https://api.example/app/v2/city/queryCityImg", params, new RequestCallBackChild() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String statusMsg) {
                HttpResp<CityCountryImageVo> httpResp = JSON.parseObject(responseInfo.result,
                        new TypeReference<HttpResp<CityCountryImageVo>>() {
                        });
                // Only result code 10000 is accepted; any other code goes to the fallback below.
                if (httpResp.getResultCode() == 10000) {
                    CityCountryImageVo result = httpResp.getResult();
                    List<CityCountryImageVo.ItemBean> item = result.getItem();
                    long newUpdateTime = result.getUpdateTime();
                    if (isFirst) {
                        // The new items are saved with the server's new updateTime, so the next
                        // launch asks only for changes after it.
                        getDataList(newUpdateTime, item);
                    } else {
                        if (!item.isEmpty()) {
                            //数据从本地取出来,这条数据需要修改，并且把这条数据重新缓存
                            updateCacheData(newUpdateTime, cityOrCountryList, item);
                        } else {
                            //数据没变化，沿用之前的缓存
                            getDataList(updateTime, cityOrCountryList);
                        }
                    }
                } else {
                    //判断是不是第一次，如果不是第一次，则再用之前的值
                    if (isFirst) {
                        // A null list means images stay at their defaults and nothing is saved, so
                        // the next launch again makes a full request.
                        getDataList(0, null);
                    } else {
                        getDataList(updateTime, cityOrCountryList);
                    }
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                super.onFailure(error,msg);
                if (isFirst) {
                    getDataList(0, null);
                } else {
                    getDataList(updateTime, cityOrCountryList);
                }
            }
        });
    }

    /**
     * Runs on a new pool thread. It applies images, groups mCacheList by category into
     * mProvinceMap, posts the map to the main thread, and then persists the image list with the
     * given time.
     */
    private void getDataList(final long time, final List<CityCountryImageVo.ItemBean> cityInfoItem) {
        //多个json文件转成的list综合，数据进行过滤
        ThreadPoolProxy threadPoolProxy = new ThreadPoolProxy();
        threadPoolProxy.execute(new Runnable() {
            @Override
            public void run() {
                List<String> templeProvinceName = new ArrayList<>();
                for (SortModel cityModel : mCacheList) {
                    //添加缓存
                    if (cityInfoItem!=null){
                        for (CityCountryImageVo.ItemBean itemBean : cityInfoItem) {
                            if (cityModel.getPostCode().equals(itemBean.getPostCode())) {
                                cityModel.setImgUrl(itemBean.getImg());
                            }
                        }
                    }

                    String province = cityModel.getCategory();
                    // The first model of a category creates its list. Each later addition re-sorts
                    // that whole list, so every list is sorted when the loop ends; a category of
                    // three models is sorted twice.
                    if (templeProvinceName.contains(province)) {
                        List<SortModel> templeProvinceList = mProvinceMap.get(province);
                        templeProvinceList.add(cityModel);
                        Collections.sort(templeProvinceList, mPinyinComparator);
                        mProvinceMap.put(province, templeProvinceList);
                    } else {
                        templeProvinceName.add(province);
                        List<SortModel> templeProvinceList = new ArrayList<>();
                        templeProvinceList.add(cityModel);
                        mProvinceMap.put(province, templeProvinceList);
                    }
                }
                long endTime = System.currentTimeMillis();
                LogUtil.d(TAG, "endTime = " + endTime + "/总时间 = " + (endTime - startTime));
                // The map object itself is sent, not a copy, so handleMessage reads the same map
                // this thread filled.
                Message msg = mHandler.obtainMessage(MSG_UPDATE_SORT_LIST, mProvinceMap);
                msg.sendToTarget();
                // Only a non-null image list is persisted, together with the time passed in.
                if (cityInfoItem!=null){
                    CityCountryImageVo cityCountryImageVo = new CityCountryImageVo();
                    cityCountryImageVo.setUpdateTime(time);
                    cityCountryImageVo.setItem(cityInfoItem);
                    String jsonStr = JSON.toJSONString(cityCountryImageVo);
                    //存储
                    saveCityLocalJson(jsonStr);
                }
            }
        });
    }

    //保存最后一次的json
    private void saveCityLocalJson(String jsonStr) {
        // Upsert for the user's cache row. An existing row gets its city-image column set and
        // updateAll writes it to every row with this userId; otherwise a new row is inserted.
        // saveHotCache shares the same row through a different column.
        List<CacheDB> find = DataSupport.where("userId = ?", userId).limit(1).find(CacheDB.class);
        CacheDB cacheDB;
        if (find != null && find.size() > 0) {
            cacheDB = find.get(0);
            cacheDB.setChooseCityJson(jsonStr);
            cacheDB.updateAll("userId = ?", userId);
        } else {
            cacheDB = new CacheDB();
            cacheDB.setUserId(userId);
            cacheDB.setChooseCityJson(jsonStr);
            cacheDB.save();
        }
        LogUtil.d("CityLocalJson", "存储完成jsonStr=" + jsonStr);
    }

    /**
     * Mutates oldList in place, then hands it with the new time to getDataList, which applies the
     * images and saves the merged list.
     */
    private void updateCacheData(long time,final List<CityCountryImageVo.ItemBean> oldList, final List<CityCountryImageVo.ItemBean> newList) {
        // Images of post codes already in the cache are replaced; codes that appear only in
        // newList are added. Example: old [A:a1, B:b1] and new [B:b2, C:c2] give [A:a1, B:b2, C:c2].
        for (CityCountryImageVo.ItemBean anew : newList) {
            boolean found = false;
            for (CityCountryImageVo.ItemBean old : oldList) {
                if (old.getPostCode().equals(anew.getPostCode())) {
                    old.setImg(anew.getImg());
                    found = true;
                }
            }
            if (!found) {
                oldList.add(anew);
            }
        }
        getDataList(time,oldList);
    }

    private void initHotCache() {
        // Reads the raw hot-city response that saveHotCache stored and parses it the same way
        // loadHotData parses a live answer. Because the parse is assigned to the same fields, a
        // cached response overwrites whatever was there.
        List<CacheDB> cacheDBs = DataSupport.where("userId = ?", userId)
                .find(CacheDB.class);
        if (cacheDBs != null && cacheDBs.size() > 0) {
            CacheDB cacheDB = cacheDBs.get(0);
            if (cacheDB.getHotCityJson() != null) {
                HttpResp<List<HotCityInfo>> httpResp = JSON.parseObject(cacheDB.getHotCityJson(),
                        new TypeReference<HttpResp<List<HotCityInfo>>>() {
                        });
                if (httpResp.getResultCode() == 10000) {
                    List<HotCityInfo> result = httpResp.getResult();
                    mHotCityData.clear();
                    mHotCityData.addAll(result);
                }
            }
        }
    }

    /**
     * On code 10000, the hot list contents are replaced in place and the raw response text is
     * stored, so initHotCache can parse exactly this next time. Any other code shows the server's
     * message and a network failure shows an error toast; in both cases the list keeps its cached
     * contents.
     */
    private void loadHotData() {
        APIClient.get("https://api.example/app/v2/city/queryHotCity", new HashMap<String, String>(), new RequestCallBackChild() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String statusMsg) {
                HttpResp<List<HotCityInfo>> httpResp = JSON.parseObject(
                        responseInfo.result,
                        new TypeReference<HttpResp<List<HotCityInfo>>>() {}
                );
                if (httpResp.getResultCode() == 10000) {
                    List<HotCityInfo> result = httpResp.getResult();
                    mHotCityData.clear();
                    mHotCityData.addAll(result);
                    //存储缓存
                    saveHotCache(responseInfo.result);
                }else {
                    Utils.getInstance().showTextToast(httpResp.getResultMsg());
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                Utils.getInstance().showTextToast(R.string.error_network);
            }
        });
    }

    private void saveHotCache(String json) {
        CacheDB cacheDB;
        // Same upsert pattern as saveCityLocalJson, but it writes only the hot-city column.
        List<CacheDB> cacheDBs = DataSupport.where("userId = ?", userId).limit(1).find(CacheDB.class);
        if (cacheDBs != null && cacheDBs.size() > 0) {
            cacheDB = cacheDBs.get(0);
            cacheDB.setHotCityJson(json);
            cacheDB.updateAll("userId = ?",userId);
        } else {
            cacheDB = new CacheDB();
            cacheDB.setUserId(userId);
            cacheDB.setHotCityJson(json);
            cacheDB.save();
        }
    }

    private void initEvent() {
        mAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // The highlight moves first, and the whole list is rebound so both the old and the
                // new row repaint.
                mClickPosition = position;
                mAdapter.notifyDataSetChanged();
                if (position == 0){
                    //热门界面的点击
                    initHotFragment();
                }else if (position == 1){
                    //国外界面的点击
                    initCountryFragment(mForeignList);
                }else if (position >= 2){
                    // The row label is compared with every map key. A label with no matching key
                    // leaves the current pane unchanged.
                    String s = mData.get(position);
                    //通过Hashmap判断对应的省份 点亮城市列表
                    Set<Map.Entry<String, List<SortModel>>> entrySet = mProvinceMap.entrySet();
                    for (Map.Entry<String, List<SortModel>> entry : entrySet) {
                        if (s.equals(entry.getKey())){
                            List<SortModel> value = entry.getValue();
                            // This cast holds because getDataList creates every category list as
                            // an ArrayList.
                            initCityFragment((ArrayList<SortModel>) value);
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
    protected boolean showTitleBarDivider() {
        return false;
    }

    @Override
    public void onClick(View v) {
        //进入搜索页
        Intent intent = new Intent(this, CitySeachActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("cities", SourceDateList);
        bundle.putSerializable("foreignList", mForeignList);
        intent.putExtra("destination",mExtraDestination);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Subscribe
    public void onEventMainThread(CloseCityPageEvent event){
        finish();
    }

    @Subscribe
    public void onEventMainThread(AttentionCityEvent event) {
        final String postCode = event.getPostCode();
        if (mExtraDestination == TYPE_FROM_INFORMATION_CITY){
            //直接关注
            if (Utils.getInstance().isNetworkConnected(mContext)) {
                // The listener is set on the shared utility instance before insertAttentionCity is
                // called, so the callback is in place when the request ends.
                CityAttentionUtils.getInstance().setAttentionListener(new CityAttentionUtils.AttentionListener() {
                    @Override
                    public void attentionSuccess(String userId) {
                        jumpToMain();
                    }

                    @Override
                    public void attentionFailure(String error) {
                        jumpToMain();
                    }
                }).insertAttentionCity(postCode);
            }else {
                jumpToMain();
            }
        } else {
            //跳到城市详情页
            AttentionCityDetailActivity.actionStart(mContext,postCode);
            finish();
        }
    }

    private void jumpToMain() {
        // The UpdateCityEvent with type 1 is posted before MainActivity starts, so registered
        // subscribers receive it first.
        UpdateCityEvent event = new UpdateCityEvent();
        event.setType(1);
        EventBus.getDefault().post(event);
        startActivity(new Intent(mContext, MainActivity.class));
        ((Activity)mContext).finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so no further events are delivered to this page
        // once it is destroyed.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean handleMessage(Message message) {
        // Rebuilds the left list from the grouped map. Labels 0 to 3 are fixed, and every other
        // category follows in pinyin order.
        switch (message.what) {
            case MSG_UPDATE_SORT_LIST:
                Object obj = message.obj;
                if (obj == null) {
                    return false;
                }
                if (obj instanceof Map) {
                    // SourceDateList and mData are rebuilt from scratch on each message.
                    SourceDateList.clear();
                    mData.clear();
                    HashMap<String, List<SortModel>> data = (HashMap<String, List<SortModel>>) obj;
                    // These four labels sit at indexes 0 to 3. initEvent handles 0 and 1 directly
                    // and looks up 2 and 3 by key, like every later row.
                    mData.add("热门");
                    mData.add("国外");
                    mData.add("直辖市");
                    mData.add("特别行政区");
                    //初始化Fragment
                    initHotFragment();
                    SimpleHUD.dismiss();
                    List<String> tempList = new ArrayList<>();
                    Set<Map.Entry<String, List<SortModel>>> entries = data.entrySet();
                    for (Map.Entry<String, List<SortModel>> entry : entries) {
                        if (!"国外".equals(entry.getKey())) {
                            SourceDateList.addAll(entry.getValue());
                        } else {
                            mForeignList.addAll(entry.getValue());
                        }
                        // Keys other than the three fixed labels become the sortable part of the
                        // list.
                        if (!"直辖市".equals(entry.getKey()) && !"特别行政区".equals(entry.getKey())) {
                            if (!"国外".equals(entry.getKey())) {
                                tempList.add(entry.getKey());
                            }
                        }
                    }
                    // Only the first pinyin letter is compared. Collections.sort is stable, so two
                    // categories starting with the same letter keep their HashMap iteration order.
                    Collections.sort(tempList, new Comparator<String>() {
                        @Override
                        public int compare(String o1, String o2) {
                            return Pinyin.toPinyin(o1,"").substring(0, 1).compareTo(Pinyin
                                    .toPinyin(o2,"").substring(0, 1));
                        }
                    });
                    mData.addAll(tempList);
                    mAdapter.notifyDataSetChanged();
                }
                break;
        }
        // Returning false lets the Handler also run its own handleMessage, which this plain
        // Handler leaves empty.
        return false;
    }

}
