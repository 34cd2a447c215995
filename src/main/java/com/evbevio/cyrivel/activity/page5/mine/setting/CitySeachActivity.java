/*
 * Lets the user search cities, counties and foreign countries by typed text and pick one, then
 * acts on the pick according to the integer "destination" extra. onCreate reads that extra, and
 * initData starts background loads: counties from an asset, foreign entries from an asset or from
 * the "foreignList" extra, and the passed "cities" list turned into searchable models. Each text
 * change or Enter press runs filterData and outData on the thread pool. filterData refills the
 * domestic list through the main-thread handler, and outData's result arrives as a what 0 message
 * in handleMessage, which decides which of the two lists and the no-result label to show. A tap
 * then returns a result, posts the name to the server, opens a city detail page, or records an
 * attention city and restarts the main screen.
 */
package com.evbevio.cyrivel.activity.page5.mine.setting;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.github.promeg.pinyinhelper.Pinyin;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.ThreadManager;
import com.evbevio.cyrivel.activity.main.MainActivity;
import com.evbevio.cyrivel.activity.removed.friendsCircle.AttentionCityDetailActivity;
import com.evbevio.cyrivel.activity.removed.friendsCircle.CityAttentionUtils;
import com.evbevio.cyrivel.adapter.base.CommonAdapter;
import com.evbevio.cyrivel.adapter.base.ViewHolder;
import com.evbevio.cyrivel.base.BaseActivity;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.event.CloseCityPageEvent;
import com.evbevio.cyrivel.event.UpdateCityEvent;
import com.evbevio.cyrivel.glide.ImgLoader;
import com.evbevio.cyrivel.util.CommonUtils;
import com.evbevio.cyrivel.util.LogUtil;
import com.evbevio.cyrivel.util.RequestCallBackChild;
import com.evbevio.cyrivel.util.StatusBarCompatUtils.StatusBarCompat;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.ListForScrollView;
import com.evbevio.cyrivel.view.sortlistview.SortModel;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements Handler.Callback so that results built on pool threads are applied to the lists and
 * views on the main thread, in handleMessage.
 */
public class CitySeachActivity extends BaseActivity implements Handler.Callback {

    /**
     * Toolbar root; it is recolored only for destination type 2.
     */
    private View mRlToolBarRoot;

    private TextView cancelText;
    private ImageView del_clean;
    private EditText seach;
    private TextView nodate;
    /**
     * ListView shows domestic matches (filterDateList through seachAdapter); ListView1 shows
     * foreign matches (countryDateList through outAdapter).
     */
    private ListForScrollView ListView,ListView1;
    public static final String resultKey = "result";
    public static final String IS_FORGRIN_COUNTY = "IS_FORGRIN_COUNTY";
    /**
     * The launching intent is kept and reused as the result intent, so the caller gets back its
     * own extras plus "result" and IS_FORGRIN_COUNTY.
     */
    private Intent intent;
    private String myId;
    /**
     * Already-selected post codes as one comma-joined string. A row counts as selected when
     * ",code," occurs in it; e.g. with ",100000,200000," the code 200000 matches as ",200000,".
     */
    private String mSelectPostCodes;
    private CommonAdapter<SortModel> outAdapter;
    private List<SortModel> citList = new ArrayList<>();
    /**
     * Searchable copy of citList, built on a background thread; every read and write is done while
     * holding this list's monitor.
     */
    private List<SortModel> SourceDateList = new ArrayList<>();
    /**
     * Foreign entries, filled on a pool thread and read by outData, both under this list's
     * monitor.
     */
    private List<SortModel> outDateList = new ArrayList<>();
    /**
     * County models from the asset file; filled and read under this list's monitor.
     */
    private List<SortModel> countyList = new ArrayList<>();
    private CommonAdapter<SortModel> seachAdapter;
    /**
     * Backing list of seachAdapter; it is only changed on the main thread so the adapter never
     * sees a change from another thread.
     */
    private List<SortModel> filterDateList = new ArrayList<>();
    private List<SortModel> countryDateList = new ArrayList<>();
    /**
     * Values the code branches on are 1, 2, 512 and 768; any other value takes the return-a-result
     * path.
     */
    private int destinationType;
    /**
     * Set while the citList conversion or a search runs and cleared in handleMessage; the Enter
     * handler ignores presses while it is true.
     */
    private boolean isLoading;
    /**
     * Created during field initialization on the activity's thread, so its messages and posted
     * runnables run on the main thread.
     */
    private Handler handler=new Handler(this);


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cityseach);
        intent = getIntent();
        destinationType = intent.getIntExtra("destination", 0);

        // initView must run first because initData sets the hint and the adapters on the found
        // views; initEvent runs last because its listeners use the adapters.
        initView();
        initData();
        initEvent();
    }
    @Override
    public boolean hasActionBar() {
        return false;
    }
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs on each focus gain, so the type 2 colors are applied again after the window regains
        // focus.
        if (hasFocus && destinationType == 2 ){
            StatusBarCompat.setFitsSystemWindows(getWindow(), false);
            StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.tool_bar_color_trip), false);
            mRlToolBarRoot.setBackgroundColor(getResources().getColor(R.color.tool_bar_color_trip));
            cancelText.setTextColor(Color.WHITE);

        }
    }

    private void initView() {
        cancelText = (TextView) findViewById(R.id.des_cancel);
        del_clean = (ImageView) findViewById(R.id.del_clean);
        seach = (EditText) findViewById(R.id.des_seach);
        nodate = (TextView) findViewById(R.id.des_nodate);
        ListView = (ListForScrollView) findViewById(R.id.des_listview);
        ListView1 = (ListForScrollView) findViewById(R.id.des_listview1);
        mRlToolBarRoot = findViewById(R.id.rl_tool_bar_root);
    }

    private void initData() {
        // Same extra as destinationType, read again here.
        int destination = getIntent().getIntExtra("destination", 0);
        // Counties are loaded for every destination type, so a county name can be searched on any
        // path.
        loadCountyData();
        // Type 2 skips loading foreign data, so outDateList stays empty and outData returns no
        // rows.
        if (destination == 2) {
            seach.setHint(R.string.search_city_name);
        } else {
            seach.setHint(R.string.search_home_and_abroad_hint);
            loadForeignCityData();
        }
        // Defaults to an empty string so the later contains checks have a non-null string to
        // search.
        mSelectPostCodes = intent.hasExtra(NewsDestinationActivity.EXTRA_SELECTED_POSTCODE_LIST) ? intent.getStringExtra(NewsDestinationActivity.EXTRA_SELECTED_POSTCODE_LIST) : "";
        // Without the "cities" extra this adds citList to itself, which adds nothing because it is
        // still empty.
        citList.addAll(
                intent.hasExtra("cities") ?
                        (List<SortModel>) intent.getSerializableExtra("cities")
                        : citList
        );
        myId = UserConfig.getInstance().getUserId();
        // The pinyin conversion runs off the main thread; isLoading stays true meanwhile, so Enter
        // presses are ignored until it ends.
        new Thread(new Runnable() {
            @Override
            public void run() {
                isLoading = true;
                synchronized (SourceDateList) {
                    SourceDateList.clear();
                    SourceDateList.addAll(filledData(citList));
                }
                isLoading = false;
            }
        }).start();

        // Types 512 and 768 use a row layout with an image and the spelling; the other types show
        // only the name.
        if (destination == 512 || destination == 768) {
            seachAdapter = new CommonAdapter<SortModel>(CitySeachActivity.this, filterDateList, R.layout.seach_attention_listview_item) {
                @Override
                public void convert(ViewHolder holder, SortModel t, int pos) {
                    TextView tvTost = (TextView) holder.getView(R.id.tv_tost);
                    TextView tvTost2 = (TextView) holder.getView(R.id.tv_tost2);
                    TextView tvTost3 = (TextView) holder.getView(R.id.tv_tost3);
                    TextView nameView = (TextView) holder.getView(R.id.name);
                    TextView cityView = (TextView) holder.getView(R.id.tv_spell_city);
                    ImageView cityImage = (ImageView) holder.getView(R.id.iv_city_image);
                    nameView.setText(t.getName());
                    cityView.setText(t.getSpells());
                    // An empty image URL falls back to one fixed default picture, so every row
                    // shows an image.
                    if (TextUtils.isEmpty(t.getImgUrl())) {
                        ImgLoader.display(mContext, true, "http://res.cityapp.example/tt/img/narrow_res0/M00/00/06/wKg84FkVd22AHSskAAFsvR0Zbtc57.jpeg", cityImage);
                    } else {
                        ImgLoader.display(mContext, true, t.getImgUrl(), cityImage);
                    }
                    // Only the first domestic row shows tv_tost; the foreign adapter below shows
                    // tv_tost3 on its first row instead.
                    if (pos == 0) {
                        tvTost.setVisibility(View.VISIBLE);
                        tvTost3.setVisibility(View.GONE);
                    } else {
                        tvTost.setVisibility(View.GONE);
                        tvTost3.setVisibility(View.GONE);
                    }

                    tvTost2.setVisibility(View.GONE);

                    // Disables the name of an already-selected entry; the click listener also
                    // ignores it.
                    if (mSelectPostCodes.contains(String.format(Locale.getDefault(), ",%s,", t.getPostCode())))
                        nameView.setEnabled(false);
                    else
                        nameView.setEnabled(true);
                }
            };

            outAdapter = new CommonAdapter<SortModel>(CitySeachActivity.this, countryDateList, R.layout.seach_attention_listview_item) {
                @Override
                public void convert(ViewHolder holder, SortModel t, int pos) {
                    TextView tvTost = (TextView) holder.getView(R.id.tv_tost);
                    TextView tvTost2 = (TextView) holder.getView(R.id.tv_tost2);
                    TextView tvTost3 = (TextView) holder.getView(R.id.tv_tost3);
                    TextView nameView = (TextView) holder.getView(R.id.name);
                    TextView cityView = (TextView) holder.getView(R.id.tv_spell_city);
                    ImageView cityImage = (ImageView) holder.getView(R.id.iv_city_image);
                    nameView.setText(t.getName());
                    cityView.setText(t.getSpells());
                    if (TextUtils.isEmpty(t.getImgUrl())) {
                        ImgLoader.display(mContext, true, "http://res.cityapp.example/tt/img/narrow_res0/M00/00/06/wKg84FkVd22AHSskAAFsvR0Zbtc57.jpeg", cityImage);
                    } else {
                        ImgLoader.display(mContext, true, t.getImgUrl(), cityImage);
                    }

                    if (pos == 0) {
                        tvTost.setVisibility(View.GONE);
                        tvTost3.setVisibility(View.VISIBLE);
                        tvTost2.setVisibility(View.GONE);
                    } else {
                        tvTost.setVisibility(View.GONE);
                        tvTost3.setVisibility(View.GONE);
                        tvTost2.setVisibility(View.GONE);
                    }
                    if (mSelectPostCodes.contains(String.format(Locale.getDefault(), ",%s,", t.getPostCode())))
                        nameView.setEnabled(false);
                    else
                        nameView.setEnabled(true);
                }
            };
        } else {
            seachAdapter = new CommonAdapter<SortModel>(CitySeachActivity.this, filterDateList, R.layout.seach_listview_item) {
                @Override
                public void convert(ViewHolder holder, SortModel t, int pos) {
                    TextView tvTost = (TextView) holder.getView(R.id.tv_tost);
                    TextView tvTost2 = (TextView) holder.getView(R.id.tv_tost2);
                    TextView tvTost3 = (TextView) holder.getView(R.id.tv_tost3);
                    TextView nameView = (TextView) holder.getView(R.id.name);
                    nameView.setText(t.getName());
                    if (pos == 0) {
                        tvTost.setVisibility(View.VISIBLE);
                        tvTost3.setVisibility(View.GONE);
                    } else {
                        tvTost.setVisibility(View.GONE);
                        tvTost3.setVisibility(View.GONE);
                    }
                    tvTost2.setVisibility(View.GONE);

                    if (mSelectPostCodes.contains(String.format(Locale.getDefault(), ",%s,", t.getPostCode())))
                        nameView.setEnabled(false);
                    else
                        nameView.setEnabled(true);
                }
            };

            outAdapter = new CommonAdapter<SortModel>(CitySeachActivity.this, countryDateList, R.layout.seach_listview_item) {
                @Override
                public void convert(ViewHolder holder, SortModel t, int pos) {
                    TextView tvTost = (TextView) holder.getView(R.id.tv_tost);
                    TextView tvTost2 = (TextView) holder.getView(R.id.tv_tost2);
                    TextView tvTost3 = (TextView) holder.getView(R.id.tv_tost3);
                    TextView nameView = (TextView) holder.getView(R.id.name);
                    nameView.setText(t.getName());
                    if (pos == 0) {
                        tvTost.setVisibility(View.GONE);
                        tvTost3.setVisibility(View.VISIBLE);
                        tvTost2.setVisibility(View.GONE);
                    } else {
                        tvTost.setVisibility(View.GONE);
                        tvTost3.setVisibility(View.GONE);
                        tvTost2.setVisibility(View.GONE);
                    }
                    if (mSelectPostCodes.contains(String.format(Locale.getDefault(), ",%s,", t.getPostCode())))
                        nameView.setEnabled(false);
                    else
                        nameView.setEnabled(true);
                }
            };
        }
        // Both lists start empty; rows appear once handleMessage fills the lists and makes the
        // views visible.
        ListView.setAdapter(seachAdapter);
        ListView1.setAdapter(outAdapter);

        Utils.showSoftKeyboard(seach, CitySeachActivity.this);
    }

    private void loadCountyData() {
        ThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    long ls = System.currentTimeMillis();
                    LogUtil.d("startTime=", "startTime = " + ls);

                    // Reading and parsing run on the pool; a JSONException stops the loop, keeping
                    // only the counties added before it.
                    JSONArray jsonArray = new JSONArray(CommonUtils.readAssets("inner_city_county.txt", mContext));
                    for (int i = 0; i < jsonArray.length(); i++) {

                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        SortModel model = new SortModel();
                        String county = jsonObject.optString("county");
                        String postCode = jsonObject.optString("post_code");
                        String cityCode = jsonObject.optString("city_code");
                        String cityName = jsonObject.optString("city");

                        model.setCounty_name(county);
                        model.setPostCode(postCode);
                        model.setCityCode(cityCode);
                        // The model's name is the city, not the county, so a county hit is shown
                        // and returned as its city.
                        model.setName(cityName);
                        // Locked per add because filterData may iterate countyList while it is
                        // still loading.
                        synchronized (countyList) {
                            countyList.add(model);
                        }
                    }

                    long le = System.currentTimeMillis();
                    long xx = le - ls;
                    LogUtil.d("allTime=", "endTime = " + le + "/time=" + xx / 1000f);

                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    private void initEvent() {
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        del_clean.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text also fires onTextChanged with empty text, which clears both
                // lists and hides the label.
                seach.setText("");
                ListView.setVisibility(View.GONE);
                ListView1.setVisibility(View.GONE);
            }
        });
        ListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position indexes filterDateList, the backing list of seachAdapter.
                SortModel item = (SortModel) seachAdapter.getItem(position);
                String destination = item.getName();
                if (destinationType == 1) {
                    getDestination(myId, destination);
                } else if (destinationType == 512) {
                    //关注的城市并且StartActivity
                    AttentionCityDetailActivity.actionStart(mContext, item.getPostCode(),true);
                    // Posted on EventBus before this page finishes, after the detail page has been
                    // started.
                    EventBus.getDefault().post(new CloseCityPageEvent());
                    finish();
                } else if (destinationType == 768) {
                    //选择关注城市
                    String postCode = item.getPostCode();
                    jumpToMainActivity(postCode);
                } else {
                    // A selected entry is ignored and the page stays open.
                    if (mSelectPostCodes.contains(String.format(Locale.getDefault(), ",%s,", item.getPostCode())))
                        return;
                    if (intent != null) {
                        intent.putExtra("result", item);
                        // False marks a pick from the domestic list; the foreign list below sets
                        // true.
                        intent.putExtra(IS_FORGRIN_COUNTY, false);
                        setResult(Activity.RESULT_OK, intent);
                    }
                    finish();
                }
            }
        });

        ListView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Position indexes countryDateList, the backing list of outAdapter.
                SortModel item = (SortModel) outAdapter.getItem(position);
                String destination = item.getName();

                if (destinationType == 1) {
                    getDestination(myId, destination);
                } else if (destinationType == 512) {
                    //关注的城市并且StartActivity
                    AttentionCityDetailActivity.actionStart(mContext, item.getPostCode(),true);
                    EventBus.getDefault().post(new CloseCityPageEvent());
                    finish();
                } else if (destinationType == 768) {
                    //选择关注城市
                    String postCode = item.getPostCode();
                    jumpToMainActivity(postCode);
                } else {
                    if (mSelectPostCodes.contains(String.format(",%s,", item.getPostCode())))
                        return;
                    if (intent != null) {
                        intent.putExtra("result", item);
                        intent.putExtra(IS_FORGRIN_COUNTY, true);
                        setResult(Activity.RESULT_OK, intent);
                    }
                    finish();
                }
            }
        });
        seach.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(final CharSequence s, int start, int before, int count) {

                // The text is uppercased but not trimmed here, unlike the Enter handler.
                String name = seach.getText().toString().toUpperCase(Locale.getDefault());
                if (name.length() > 0) {
                    del_clean.setVisibility(View.VISIBLE);
                    // Cleared on the main thread. filterData matches on the pool and refills the list
                    // on the main thread, for the latest query only.
                    filterDateList.clear();
                    seachAdapter.notifyDataSetChanged();
                    // Each keystroke starts its own task; filterData's text check keeps an older
                    // task from overwriting the domestic rows of a newer query.
                    ThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                        @Override
                        public void run() {
                            isLoading = true;
                            filterData(name);
                            List<SortModel> list = outData(name);
                            Message message = handler.obtainMessage();
                            message.what = 0;
                            message.obj = list;
                            handler.sendMessage(message);
                        }
                    });
                } else {
                    // Empty text resets both lists and hides every result view and the no-result
                    // label.
                    del_clean.setVisibility(View.GONE);
                    filterDateList.clear();
                    seachAdapter.notifyDataSetChanged();
                    countryDateList.clear();
                    outAdapter.notifyDataSetChanged();
                    nodate.setVisibility(View.GONE);
                    ListView.setVisibility(View.GONE);
                    ListView1.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        seach.setOnKeyListener(new EditText.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                //如果为回车键
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    // onKey receives both the down and up events of Enter; this guard drops
                    // presses while a search or the citList conversion is running.
                    if (isLoading) {
                        return true;
                    }
                    isLoading = true;
                    Utils.hideSoftKeyboard(seach, mContext);
                    // Trimmed, so spaces alone count as empty and lead to the toast.
                    final String name = seach.getText().toString().toUpperCase(Locale.getDefault()).trim();
                    if (name.length() > 0) {
                        del_clean.setVisibility(View.VISIBLE);
                        filterDateList.clear();
                        seachAdapter.notifyDataSetChanged();
                        ThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                            @Override
                            public void run() {
                                filterData(name);
                                List<SortModel> list = outData(name);
                                Message message = handler.obtainMessage();
                                message.what = 0;
                                message.obj = list;
                                handler.sendMessage(message);
                            }
                        });
                        // Returning true consumes the key so the EditText does not handle Enter
                        // itself.
                        return true;
                    }
                    // Cleared again because no search was started for empty text.
                    isLoading = false;
                    Toast.makeText(getApplicationContext(), "输入框为空，请输入", Toast.LENGTH_SHORT).show();
                    return false;
                }
                return false;
            }
        });
    }

    /**
     * Online, the post code is sent through CityAttentionUtils, and both success and failure
     * continue to the main screen; offline, the insert is skipped and the main screen opens at
     * once.
     */
    private void jumpToMainActivity(String postCode) {
        if (Utils.getInstance().isNetworkConnected(mContext))
            CityAttentionUtils.getInstance().setAttentionListener(new CityAttentionUtils.AttentionListener() {
                @Override
                public void attentionSuccess(String info) {
                    jumpToMain();
                }

                @Override
                public void attentionFailure(String info) {
                    jumpToMain();
                }
            }).insertAttentionCity(postCode);
        else {
            jumpToMain();
        }
    }

    /**
     * The update event of type 1 is posted before MainActivity is started and this page finishes.
     */
    private void jumpToMain() {
        UpdateCityEvent updateCityEvent = new UpdateCityEvent();
        updateCityEvent.setType(1);
        EventBus.getDefault().post(updateCityEvent);
        startActivity(new Intent(mContext, MainActivity.class));
        finish();
    }

    /**
     * 为ListView填充数据
     */
    private List<SortModel> filledData(List<SortModel> date) {
        LogUtil.i("xpp","城市集合citList="+date);

        // Types 512 and 768 use the passed models unchanged, so their names keep their case and
        // their spells are whatever the caller set.
        if (destinationType == 512 || destinationType == 768){
            return date;
        }
        List<SortModel> mSortList = new ArrayList<SortModel>();

        for (int i = 0; i < date.size(); i++) {
            SortModel sortModel = new SortModel();
            // The name is uppercased so the uppercased query can match Latin letters with
            // contains.
            sortModel.setName(date.get(i).getName().toUpperCase(Locale.getDefault()));
            sortModel.setPostCode(date.get(i).getPostCode());
            //汉字转换成拼音
            String pinyin = Pinyin.toPinyin(date.get(i).getName(), "");
            sortModel.setSpells(pinyin);
            String firstLetter = "#";
            // Empty pinyin makes substring throw; firstLetter then stays "#" and the check below
            // sets "#" again.
            try{
                firstLetter = pinyin.substring(0, 1);
            }catch (Exception e){
                sortModel.setSortLetters("#");
            }
            // The sort letters hold the whole uppercased pinyin, not one letter; e.g. pinyin
            // BEIJING gives "BEIJING", while pinyin that starts with a digit gives "#".
            if (firstLetter.matches("[a-zA-Z]")) {
                sortModel.setSortLetters(pinyin.toUpperCase(Locale.getDefault()));
            } else {
                sortModel.setSortLetters("#");
            }
            mSortList.add(sortModel);
        }
        return mSortList;
    }

    private void loadForeignCityData() {

        if (destinationType == 512 || destinationType == 768){

            // For 512 and 768 the foreign list comes from the "foreignList" extra; without that
            // extra this adds the empty list to itself and nothing is added.
            outDateList.addAll(intent.hasExtra("foreignList") ? (List<SortModel>) intent.getSerializableExtra("foreignList") : outDateList);

        }else {
            // Otherwise the country asset is parsed on the pool; a JSONException stops the loop
            // with the entries added so far kept.
            ThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONArray jsonArray = new JSONArray(CommonUtils.readAssets("country.txt", mContext));
                        for (int i = 0; i < jsonArray.length(); i++) {

                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            SortModel model = new SortModel();
                            String cnName = jsonObject.optString("cn_name");
                            model.setName(cnName);
                            model.setCountry_code(jsonObject.optString("country_code"));
                            // The country code serves as the post code, so the selected-code check
                            // and the returned model work the same as for cities.
                            model.setPostCode(model.getCountry_code());
                            model.setCn_name(model.getName());
                            model.setLat(jsonObject.optString("lat"));
                            model.setLng(jsonObject.optString("lng"));
                            model.setEng_name(jsonObject.optString("eng_name"));
                            // Spells hold the English name, while sort letters come from the
                            // Chinese name's pinyin, so outData matches either by prefix.
                            model.setSpells(jsonObject.optString("eng_name"));
                            String pinyin = Pinyin.toPinyin(cnName,"");
                            String firstLetter = "#";
                            try{
                                firstLetter = pinyin.substring(0, 1);
                            }catch (Exception e){
                                model.setSortLetters("#");
                            }
                            if (firstLetter.matches("[a-zA-Z]")) {
                                model.setSortLetters(pinyin.toUpperCase(Locale.getDefault()));
                            } else {
                                model.setSortLetters("#");
                            }
                            // Locked per add because outData may iterate while loading continues.
                            synchronized (outDateList) {
                                outDateList.add(model);
                            }

                        }

                    } catch (JSONException ex) {
                        ex.printStackTrace();
                    }

                }
            });
        }
    }


    /**
     * Matches on the calling thread and refills filterDateList on the main thread, only if the
     * query is still the one in the box. A city matches when its name
     * contains the query or its spells start with it. A county matches only on an exact,
     * whole-name match, and its model carries the city name, so a county search shows the city it
     * belongs to.
     */
    private void filterData(final String filterStr) {
        // Matches are gathered in a local list off the main thread; filterDateList itself is only
        // touched in the posted runnable.
        final List<SortModel> temp = new ArrayList<>();
        synchronized (SourceDateList) {
        for (SortModel sortModel : SourceDateList) {
            //名字
            if (sortModel.getName().contains(filterStr) || sortModel.getSpells().toUpperCase(Locale.getDefault()).startsWith(filterStr)) {
                temp.add(sortModel);
            }
        }
        }
        synchronized (countyList) {
        for (SortModel s : countyList) {
            if (s.getCounty_name().equals(filterStr)) {
                temp.add(s);
            }
        }
        }
        // Posted before the caller sends the what 0 message on the same handler, so this refill
        // runs first and handleMessage sees the new filterDateList size.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Trimmed and uppercased the same way as the query, so a result for text that has
                // since changed is dropped.
                if (filterStr.trim().equals(seach.getText().toString().toUpperCase(Locale.getDefault()).trim())) {
                    filterDateList.clear();
                    filterDateList.addAll(temp);
                    seachAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * 根据输入框中的值过滤国外数据
     */
    private List<SortModel> outData(String filterStr) {
        // A row matches when its name contains the query, or its spells or sort letters start with
        // it; e.g. "FA" matches spells "France" uppercased to "FRANCE".
        List<SortModel> list = new ArrayList<>();
        synchronized (outDateList) {
        for (SortModel sortModel : outDateList) {
            if(sortModel.getName().contains(filterStr) ||sortModel.getSpells().toUpperCase(Locale.getDefault()).startsWith(filterStr) || sortModel.getSortLetters().toUpperCase(Locale.getDefault()).startsWith(filterStr)){
                list.add(sortModel);
            }
        }
        }
        return list;
    }


    /**
     * Sends the user id and destination name as POST body parameters; on success the name is saved
     * locally as the target area.
     */
    private void getDestination(final String id, final String destination) {

        com.evbevio.cyrivel.http.HttpUtilsSign fh = new com.evbevio.cyrivel.http.HttpUtilsSign();
        RequestParams params = new RequestParams();
        params.addBodyParameter("userId", id);
        params.addBodyParameter("destination", destination);
        fh.send(HttpRequest.HttpMethod.POST, "https://api.cityapp.example/cityapp/app/areabase/updateUserDestination?", params, new RequestCallBackChild() {

            @Override
            public void onFailure(HttpException e, String s) {
                // A network failure only shows a toast, and the page stays open.
                Utils.getInstance().showTextToast(R.string.tip_network_fail);
            }

            @Override
            public void onSuccess(ResponseInfo<String> info, String s) {
                try {
                    JSONObject jo = new JSONObject(info.result);
                    String result = jo.getString("resultCode");
                    LogUtil.i("cityapp", "设置目的地:" + info.result);
                    // On "10000" the name is saved in UserConfig, written to storage and the page
                    // closes; "9999" shows a retry toast; any other code does nothing.
                    if ("10000".equals(result)) {
                        Toast.makeText(mContext, "设置目的地成功！", Toast.LENGTH_SHORT).show();
                        UserConfig.getInstance().setTargetArea(destination);
                        UserConfig.getInstance().save(getApplicationContext());
                        finish();
                    } else if ("9999".equals(result)) {
                        Toast.makeText(mContext, "设置目的地失败，请重试!", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException ex) {
                    // A response without resultCode or with invalid JSON is only printed.
                    ex.printStackTrace();
                }

            }
        });
    }

    @Override
    public boolean handleMessage(Message msg) {
        // what 0 is a search result; obj holds outData's list and filterDateList was already
        // refilled by filterData's earlier runnable.
        if (msg.what == 0){
            // Cleared here, so the next Enter is accepted only after this result has been shown.
            isLoading = false;
            List<SortModel> list = (List<SortModel>) msg.obj;
            // Domestic matches exist, so the domestic list is shown, with the foreign list shown
            // only if it also has rows.
            if (filterDateList.size() > 0) {
                nodate.setVisibility(View.GONE);
                seachAdapter.notifyDataSetChanged();
                ListView.setVisibility(View.VISIBLE);
                if (list.size() > 0) {
                    countryDateList.clear();
                    countryDateList.addAll(list);
                    outAdapter.notifyDataSetChanged();
                    ListView1.setVisibility(View.VISIBLE);

                } else {
                    ListView1.setVisibility(View.GONE);
                }
            } else {
                // No domestic matches: show only the foreign list if it has rows, otherwise the
                // no-result label.
                if (list.size() > 0) {
                    nodate.setVisibility(View.GONE);
                    ListView.setVisibility(View.GONE);
                    countryDateList.clear();
                    countryDateList.addAll(list);
                    outAdapter.notifyDataSetChanged();
                    ListView1.setVisibility(View.VISIBLE);

                } else {
                    nodate.setVisibility(View.VISIBLE);
                    ListView.setVisibility(View.GONE);
                    ListView1.setVisibility(View.GONE);
                }
            }
        }else if (msg.what == 1){

            List<SortModel> list = (List<SortModel>) msg.obj;
            if (list == null) {
                list = new ArrayList<SortModel>();
            }
            countryDateList.clear();
            countryDateList.addAll(list);
            ListView.setVisibility(View.GONE);
            ListView1.setVisibility(View.VISIBLE);
            if (countryDateList != null && !countryDateList.isEmpty())
                nodate.setVisibility(View.GONE);
            else
                nodate.setVisibility(View.VISIBLE);
            outAdapter.notifyDataSetChanged();
        }
        // Focus and the keyboard return to the search box after each result, so typing can
        // continue.
        seach.requestFocus();
        Utils.showSoftKeyboard(seach,getApplicationContext());
        // Returning false also lets the Handler's own handleMessage run, which does nothing for a
        // Handler built with a callback.
        return false;
    }
}
