/*
 * Lets the user pick a city and returns its post code and name to the caller as the activity
 * result. Quick-pick chips offer "all", the current city and the saved target area. Typing runs a
 * delayed prefix search over domestic and foreign city lists loaded from assets, matching either
 * the Chinese name or its pinyin. initData fills mLocationList and mForeignList on a pool thread.
 * The text watcher stores key and schedules mSearchTask 500 ms later on mHandler. mSearchTask
 * refills the two filtrate lists the adapters show and then messages mHandler to refresh the
 * views. Every pick, whether a chip or a list row, goes through setResult and closes the screen.
 */
package com.evbevio.cyrivel.activity.friendsCircle;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.github.promeg.pinyinhelper.Pinyin;
import com.evbevio.cyrivel.ApplicationLike;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.ThreadManager;
import com.evbevio.cyrivel.base.BaseActivity;
import com.evbevio.cyrivel.adapter.base.CommonAdapter;
import com.evbevio.cyrivel.adapter.base.ViewHolder;
import com.evbevio.cyrivel.model.City;
import com.evbevio.cyrivel.model.DataCardCityInfo;
import com.evbevio.cyrivel.model.StatusBarStyle;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.util.CommonUtils;
import com.evbevio.cyrivel.view.ListForScrollView;
import com.evbevio.cyrivel.view.widget.AutoNextLineLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CityDynamicFiltrateActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Result extras: EXTRA_TYPE holds an int, while EXTRA_CODE and EXTRA_NAME hold strings.
     */
    public static final String EXTRA_TYPE = "com.evbevio.cyrivel.activity.friendsCircle.EXTRA_TYPE";
    public static final String EXTRA_CODE = "com.evbevio.cyrivel.activity.friendsCircle.EXTRA_CODE";
    public static final String EXTRA_NAME = "com.evbevio.cyrivel.activity.friendsCircle.EXTRA_NAME";

    /**
     * Only TYPE_CITY is sent by this screen. CODE_CITY_ALL is the code carried by the "all" chip.
     */
    public static final int TYPE_CITY = 0;
    public static final int TYPE_DYNAMIC = 1;
    public static final String CODE_CITY_ALL = "-1";
    public static final String CODE_DYNAMIC_ATTENTION = "CODE_DYNAMIC_ATTENTION";

    private EditText mCityET;
    private View mCleanIV;
    private View mDefaultLL;
    private AutoNextLineLayout mCityLL;
    private View mCityListSV;
    private TextView mEmptyTV;
    private ListForScrollView mLocationLV;

    /**
     * The adapters hold these exact list objects, so they are cleared and refilled in place and
     * never replaced.
     */
    private List<DataCardCityInfo> mLocationFiltrateList;
    private CommonAdapter<DataCardCityInfo> mLocationAdapter;

    private ListForScrollView mForeignLV;

    private List<DataCardCityInfo> mForeignFiltrateList;
    private CommonAdapter<DataCardCityInfo> mForeignAdapter;

    /**
     * Full source lists, filled once by initData with pinyin spellings.
     */
    private List<DataCardCityInfo> mLocationList, mForeignList;
    /**
     * Upper-cased current search text, written by the text watcher and read by mSearchTask.
     */
    private String key;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initData must run before setAdapter, because the adapters wrap the filtrate lists it
        // creates.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city_dynamic_filtrate);
        initData();
        initViews();
        setListeners();
        setAdapter();
    }

    private void initData() {
        mLocationFiltrateList = new ArrayList<>();
        mForeignFiltrateList = new ArrayList<>();
        mLocationList = new ArrayList<>();
        mForeignList = new ArrayList<>();
        ThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // Fills the source lists on a pool thread, not on the UI thread. mSearchTask runs
                // under the same lock, so a search waits for the whole fill instead of reading
                // lists that are still growing.
                synchronized (mSearchTask) {
                    addSpell(mLocationList, CommonUtils.getAssetsLocationCityList());
                    addSpell(mForeignList, CommonUtils.getAssetsForeignCityList());
                }
            }
        });
    }

    /**
     * Appends one entry per city, with its pinyin joined without separators, so 北京 is stored with
     * a spelling such as BEIJING for prefix search.
     */
    private void addSpell(List<DataCardCityInfo> spellList, List<City> cityNames) {
        for (City city : cityNames) {
            spellList.add(new DataCardCityInfo(city.getPost_code(), city.getCity(), Pinyin.toPinyin(city.getCity(), "")));
        }
    }

    private void initViews() {
        mCityET = (EditText) findViewById(R.id.et_city_dynamic_filtrate_search);
        mCleanIV = findViewById(R.id.iv_city_dynamic_filtrate_search_clean);
        mDefaultLL = findViewById(R.id.ll_city_dynamic_filtrate_default);
        mCityLL = (AutoNextLineLayout) findViewById(R.id.anll_city_dynamic_filtrate_city);
        mCityListSV = findViewById(R.id.sv_city_dynamic_filtrate_city_list);
        mEmptyTV = (TextView) findViewById(R.id.tv_city_dynamic_filtrate_empty);
        mLocationLV = (ListForScrollView) findViewById(R.id.lv_city_dynamic_filtrate_location_city_list);
        mForeignLV = (ListForScrollView) findViewById(R.id.lv_city_dynamic_filtrate_foreign_city_list);
        // Chips appear in this order: all, the current city, then the target area.
        addCityView(CityDynamicFiltrateActivity.CODE_CITY_ALL, "全部");
        addCityView(ApplicationLike.currentCityPostCode, ApplicationLike.currentCity);
        String targetArea = UserConfig.getInstance().getTargetArea();
        // The target area is skipped when it is empty or has the same name as the current city,
        // which avoids a duplicate chip.
        if (!TextUtils.isEmpty(targetArea) && !targetArea.equals(ApplicationLike.currentCity)) {
            addCityView(CommonUtils.getPostCodeFromJson(targetArea), targetArea);
        }
    }

    private void setListeners() {
        findViewById(R.id.tv_city_dynamic_filtrate_cancel).setOnClickListener(this);
        mCleanIV.setOnClickListener(this);
        mCityET.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Upper-casing lets Latin input match the capitalised pinyin, so "bei" becomes
                // "BEI".
                key = mCityET.getText().toString().toUpperCase(Locale.getDefault());
                // Cancelling the pending search on every change debounces input: only the last
                // edit within 500 ms starts a search.
                mHandler.removeCallbacks(mSearchTask);
                if (key.length() > 0) {
                    mCleanIV.setVisibility(View.VISIBLE);
                    mDefaultLL.setVisibility(View.INVISIBLE);
                    mCityListSV.setVisibility(View.VISIBLE);
                    mEmptyTV.setVisibility(View.GONE);
                    mHandler.postDelayed(mSearchTask, 500);
                } else {
                    mCleanIV.setVisibility(View.GONE);
                    mCityListSV.setVisibility(View.INVISIBLE);
                    mDefaultLL.setVisibility(View.VISIBLE);
                    // Empty text clears the results at once without searching, and the adapters
                    // are notified so no stale rows remain.
                    mLocationFiltrateList.clear();
                    mLocationAdapter.notifyDataSetChanged();
                    mForeignFiltrateList.clear();
                    mForeignAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        mLocationLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the same filtrate list the adapter displays.
                DataCardCityInfo info = mLocationFiltrateList.get(position);
                setResult(TYPE_CITY, info.getPostCode(), info.getCity());
            }
        });
        mForeignLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                DataCardCityInfo info = mForeignFiltrateList.get(position);
                setResult(TYPE_CITY, info.getPostCode(), info.getCity());
            }
        });
    }

    private void setAdapter() {
        mLocationAdapter = new CommonAdapter<DataCardCityInfo>(this, mLocationFiltrateList, R.layout.seach_listview_item) {

            @Override
            public void convert(ViewHolder helper, DataCardCityInfo item, int position) {
                TextView tv1 = helper.getView(R.id.tv_tost);
                TextView tv2 = helper.getView(R.id.tv_tost2);
                TextView tv3 = helper.getView(R.id.tv_tost3);
                TextView name = helper.getView(R.id.name);
                name.setText(item.getCity());
                // Only row 0 shows tv_tost. The foreign adapter shows tv_tost3 on its row 0
                // instead, so each section has its own marker on its first row.
                if (position == 0) {
                    tv1.setVisibility(View.VISIBLE);
                    tv3.setVisibility(View.GONE);
                } else {
                    tv1.setVisibility(View.GONE);
                    tv3.setVisibility(View.GONE);
                }
                tv2.setVisibility(View.GONE);
            }
        };
        mLocationLV.setAdapter(mLocationAdapter);
        mForeignAdapter = new CommonAdapter<DataCardCityInfo>(this, mForeignFiltrateList, R.layout.seach_listview_item) {

            @Override
            public void convert(ViewHolder helper, DataCardCityInfo item, int position) {
                TextView tv1 = helper.getView(R.id.tv_tost);
                TextView tv2 = helper.getView(R.id.tv_tost2);
                TextView tv3 = helper.getView(R.id.tv_tost3);
                TextView name = helper.getView(R.id.name);
                name.setText(item.getCity());
                if (position == 0) {
                    tv1.setVisibility(View.GONE);
                    tv3.setVisibility(View.VISIBLE);
                    tv2.setVisibility(View.GONE);
                } else {
                    tv1.setVisibility(View.GONE);
                    tv3.setVisibility(View.GONE);
                    tv2.setVisibility(View.GONE);
                }
            }
        };
        mForeignLV.setAdapter(mForeignAdapter);
    }

    /**
     * Created without a looper argument during activity construction, so it is bound to the main
     * thread. Both handleMessage and the posted mSearchTask run there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // With no matches in either list, the empty message is shown and the list views keep
            // their current visibility.
            if (mLocationFiltrateList.size() <= 0 && mForeignFiltrateList.size() <= 0) {
                mEmptyTV.setVisibility(View.VISIBLE);
            } else {
                mEmptyTV.setVisibility(View.GONE);
                mLocationLV.setVisibility(View.VISIBLE);
                mForeignLV.setVisibility(View.VISIBLE);
            }
            mLocationAdapter.notifyDataSetChanged();
            mForeignAdapter.notifyDataSetChanged();
        }
    };

    private Runnable mSearchTask = new Runnable() {

        @Override
        public synchronized void run() {
            // key stays null until the first text change.
            if (key == null) return;
            mLocationFiltrateList.clear();
            mForeignFiltrateList.clear();
            for (DataCardCityInfo cityInfo : mLocationList) {
                // Matches a prefix of either the Chinese name or the pinyin; for example, key "SH"
                // matches any spelling that starts with SH.
                if (cityInfo.getCity().startsWith(key) || cityInfo.getCitySpell().startsWith(key.toUpperCase(Locale.getDefault())))
                    mLocationFiltrateList.add(cityInfo);
            }
            for (DataCardCityInfo cityInfo : mForeignList) {
                if (cityInfo.getCity().startsWith(key) || cityInfo.getCitySpell().startsWith(key.toUpperCase(Locale.getDefault())))
                    mForeignFiltrateList.add(cityInfo);
            }
            // Results are published through mHandler, which updates visibility and notifies both
            // adapters.
            mHandler.obtainMessage().sendToTarget();
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_city_dynamic_filtrate_cancel:
                finish();
                break;
            case R.id.iv_city_dynamic_filtrate_search_clean:
                // Setting null text fires the text watcher, which clears the results and hides the
                // clean icon before the two visibility calls below.
                mCityET.setText(null);
                mCityListSV.setVisibility(View.INVISIBLE);
                mDefaultLL.setVisibility(View.VISIBLE);
                break;
        }
    }

    private void addCityView(final String code, final String name) {
        TextView tv = new TextView(this);
        // Limits each chip to 20 characters of text.
        tv.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        tv.setText(name);
        tv.setTextColor(getResources().getColor(R.color.color_444444));
        tv.setBackgroundResource(R.drawable.corner_interestwords_bg);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(TYPE_CITY, code, name);
            }
        });
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        tv.setLayoutParams(lp);
        mCityLL.addView(tv);
    }

    /**
     * Every selection path ends here: the result is set with RESULT_OK and the screen finishes.
     */
    private void setResult(int type, String code, String name) {
        Intent data = new Intent();
        data.putExtra(EXTRA_TYPE, type);
        data.putExtra(EXTRA_CODE, code);
        data.putExtra(EXTRA_NAME, name);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public StatusBarStyle getStatusBarStyle() {
        return StatusBarStyle.STATUS_BAR_STYLE_COLOR;
    }

    @Override
    public boolean hasActionBar() {
        return false;
    }
}
