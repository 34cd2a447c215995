/*
 * Lets the user pick a city from two sources: a header grid of hot destinations fetched by a POST
 * request, and a full city list read from bundled asset files, sorted by pinyin, with a letter
 * side bar for jumping. The integer "destination" extra sets the header UI in initData. It also
 * decides, in each click listener, whether a tap saves the destination on the server, opens
 * another screen, or returns the chosen city. A returned city is written into the launching intent
 * (name, post code, sometimes pinyin), which is passed back through setResult. City parsing runs
 * on a pool thread and reaches the list only through a Handler message. A CloseCityPageEvent on
 * the EventBus closes the page.
 */
package com.evbevio.cyrivel.activity.page5.mine.setting;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.IntRange;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.github.promeg.pinyinhelper.Pinyin;
import com.evbevio.cyrivel.ApplicationLike;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.ThreadManager;
import com.evbevio.cyrivel.activity.page2.land.DugLandActivity;
import com.evbevio.cyrivel.activity.removed.friendsCircle.AttentionCityDetailActivity;
import com.evbevio.cyrivel.adapter.DestinationSortAdapter;
import com.evbevio.cyrivel.adapter.base.CommonAdapter;
import com.evbevio.cyrivel.adapter.base.ViewHolder;
import com.evbevio.cyrivel.base.BaseActivity;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.event.CloseCityPageEvent;
import com.evbevio.cyrivel.http.HttpUtilsSign;
import com.evbevio.cyrivel.model.CitySpell;
import com.evbevio.cyrivel.model.HotDestination;
import com.evbevio.cyrivel.model.HotDestinationModel;
import com.evbevio.cyrivel.model.StatusBarStyle;
import com.evbevio.cyrivel.util.CommonUtils;
import com.evbevio.cyrivel.util.LogUtil;
import com.evbevio.cyrivel.util.RequestCallBackChild;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.CustomTipDialog;
import com.evbevio.cyrivel.view.MaxHeightGridView;
import com.evbevio.cyrivel.view.dialog.SimpleHUD;
import com.evbevio.cyrivel.view.sortlistview.PinyinComparator;
import com.evbevio.cyrivel.view.sortlistview.SideBar;
import com.evbevio.cyrivel.view.sortlistview.SortModel;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also acts as the Handler callback, so the parsed city list is applied in handleMessage on the
 * thread that built mHandler, not on the pool thread.
 */
public class NewsDestinationActivity extends BaseActivity implements Handler.Callback {
    public static final int TYPE_MARK_LIST_FILTER_CITY = 5;
    /**
     * The launching intent, kept from onCreate. The result branches put extras into it and pass it
     * to setResult, so the caller gets back its own extras plus the chosen city.
     */
    private Intent intent;
    /**
     * Request code for the search screen opened from the search bar; onActivityResult acts only on
     * results carrying this code.
     */
    private static final int DestinationResponCode = 10001;
    public static final int RESULT_ATTENTION_CITY_SUCCESS = 10000;

    public static final String UPDATE_DESTINATION_ATION = "com.evbevio.cyrivel.action.UPDATE_DESTINATION_ATION";
    public static final int TYPE_TUYOU_CIRCLE_SELECTOR_CITY = 6;
    public static final int TYPE_TUYOU_PEOPLE_SELECTOR_CITY = 7;
    public static final int TYPE_ALBUM_SELECTOR_CITY = 8;
    public static final int TYPE_TRIP_SELECTOR_CITY = 9;
    public static final int TYPE_ARTICLE_LIST_SELECT_CITY = 10;
    public static final int TYPE_ALBUM_LIST_SELECT_CITY = 11;
    //内容资讯选择城市
    public static final int TYPE_NEW_ARTICLER_SELECT_CITY = 12;
    //资讯选择城市
    public static final int TYPE_INFO_SELECT_CITY = 13;
    //资讯故乡
    public static final int TYPE_INFO_HOME_TOWN = 14;
    //发布城市
    public static final int TYPE_PUBLISH_CITY = 15;
    //建任务选择城市
    public static final int TYPE_TOGETHER_CREATE_CITY = 16;
    //挖陷阱
    public static final int TYPE_DUG_LAND = 2;

    //结伴选择城市的子类型
    public static final int TYPE_TOGETHER_SUBTYPE_FROM = 1;
    public static final int TYPE_TOGETHER_SUBTYPE_TO = 2;
    public static final int TYPE_TOGETHER_SUBTYPE_HAS_DISCUSS=3;

    /**
     * Mode from the "destination" extra. It is 0 when absent, which falls to the default branch in
     * initData and to the plain return-a-result branch in both click listeners.
     */
    private int destinationType = 0;

    /**
     * User id sent with setDestination when the mode is 1.
     */
    private String myId;

    public static final String resultKey = "result";

    private TextView hotText, hotcity;
    private TextView locationText;
    private TextView mNationwideTV;
    private SideBar sidebar;
    private ListView sortListView;
    private PinyinComparator pinyinComparator;
    private DestinationSortAdapter sortAdapter;
    /**
     * Full sorted city list behind sortAdapter. handleMessage refills it in place, and the search
     * bar sends it whole to the search screen.
     */
    private ArrayList<SortModel> SourceDateList = new ArrayList<SortModel>();
    private MaxHeightGridView gridview;
    /**
     * Hot destinations from the server, backing hotAdapter; grid positions index straight into
     * this list.
     */
    private List<HotDestination> data = new ArrayList<HotDestination>();

    private CommonAdapter<HotDestination> hotAdapter;
    private int loginType;
    private TextView tv_toast;
    private TextView tv_city;
    private LinearLayout ll_seach;
    private View mRlSearchTop;
    public static final String EXTRA_CITY_NAME = "com.evbevio.cyrivel.activity.mine.setting.EXTRA_CITY_NAME";
    public static final String EXTRA_POST_CODE = "com.evbevio.cyrivel.activity.mine.setting.EXTRA_POST_CODE";
    public static String EXTRA_SELECTED_POSTCODE_LIST = "com.evbevio.cyrivel.activity.mine.setting.EXTRA_SELECTED_POSTCODE_LIST";
    public static String EXTRA_TOGETHER_CHOOSE_CITY_SUBTYPE = "com.evbevio.cyrivel.activity.mine.setting.EXTRA_TOGETHER_CHOOSE_CITY_SUBTYPE";
    public static final String EXTRA_KEY_CITY_PIN_YIN = "com.evbevio.cyrivel.activity.mine.setting.EXTRA_KEY_CITY_PIN_YIN";

    /**
     * Post codes the caller already chose, each wrapped in commas, e.g. ",101,202,". Lookups
     * search for ",code,". The empty default disables nothing.
     */
    private String mSelectedPostCodes = "";
    public static final String EXTRA_COUNTRY = "EXTRA_COUNTRY";
    /**
     * Sub-type from the together flow. 3 makes the choose-city tip start selected. 1 picks the
     * from-city wording in the clear dialog; any other value picks the to-city wording.
     */
    private int mTogetherSubType;

    /**
     * City code to pinyin from the multi-reading asset, filled on the pool thread before
     * loadCityData looks names up in it.
     */
    private HashMap<String, String> spellMap;
    private static final int MSG_UPDATE_SORT_LIST = 0;

    /**
     * Created with this activity as callback, so messages land in handleMessage on the thread that
     * constructed the activity.
     */
    private Handler mHandler = new Handler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newsdestination);
        intent = getIntent();
        // Registered before loading starts; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        // Order matters. initData and initEvent use the header views found by initView. initEvent
        // needs destinationType and the adapters set by initData; the tip listener, for instance,
        // is attached only for type 16.
        initView();
        initData();
        initEvent();
        loadData();
    }

    private void initView() {
        locationText = (TextView) findViewById(R.id.des_location);
        hotText = (TextView) findViewById(R.id.des_hot);
        sidebar = (SideBar) findViewById(R.id.sidebar);
        sortListView = (ListView) findViewById(R.id.listview);
        View headerview = View.inflate(this, R.layout.des_listviewhead, null);
        tv_toast = (TextView) headerview.findViewById(R.id.tv_toast);
        ll_seach = (LinearLayout) headerview.findViewById(R.id.ll_seach);
        mRlSearchTop=headerview.findViewById(R.id.rl_search_top);
        tv_city = (TextView) headerview.findViewById(R.id.tv_city);
        hotcity = (TextView) headerview.findViewById(R.id.des_hotcity);
        mNationwideTV = (TextView) headerview.findViewById(R.id.tv_des_nationwide);
        gridview = (MaxHeightGridView) headerview.findViewById(R.id.des_gridview);
        // The search bar, grid and labels live in a list header. List positions are therefore
        // shifted by the header count, which the item and side bar handlers correct for.
        sortListView.addHeaderView(headerview);
        titleBack.setText(getString(R.string.close));
        titleBack.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
    }

    private void initData() {
        spellMap=new HashMap<>();
        myId = UserConfig.getInstance().getUserId();
        // Both extras default to 0; loginType is only forwarded to the search screen.
        destinationType = intent.getIntExtra("destination", 0);
        loginType = intent.getIntExtra("logintype", 0);
        tv_city.setHint(getString(R.string.search_home_and_abroad_hint));
        setTitle(R.string.select_place);
        mSelectedPostCodes = getIntent().hasExtra(EXTRA_SELECTED_POSTCODE_LIST) ?
                getIntent().getStringExtra(EXTRA_SELECTED_POSTCODE_LIST) : "";
        mTogetherSubType = getIntent().getIntExtra(EXTRA_TOGETHER_CHOOSE_CITY_SUBTYPE, 0);
        // Most cases only show the hot label and, for some, the nationwide option. Cases 2 and 4
        // switch to city wording, and 2 also shows tv_toast. Unknown types keep the default hint
        // and title set above.
        switch (destinationType){
            case TYPE_ALBUM_LIST_SELECT_CITY:
                mNationwideTV.setVisibility(View.VISIBLE);
                hotText.setVisibility(View.VISIBLE);
                break;
            case TYPE_MARK_LIST_FILTER_CITY:
                mNationwideTV.setVisibility(View.VISIBLE);
                hotText.setVisibility(View.VISIBLE);
                break;
            case TYPE_TUYOU_PEOPLE_SELECTOR_CITY:
                mNationwideTV.setVisibility(View.VISIBLE);
                hotText.setVisibility(View.VISIBLE);
                break;

            case TYPE_TUYOU_CIRCLE_SELECTOR_CITY:
                mNationwideTV.setVisibility(View.GONE);
                hotText.setVisibility(View.VISIBLE);
                break;

            case TYPE_ALBUM_SELECTOR_CITY:
                hotText.setVisibility(View.VISIBLE);
                break;
            case TYPE_TRIP_SELECTOR_CITY:
                hotText.setVisibility(View.VISIBLE);
                break;
            case TYPE_ARTICLE_LIST_SELECT_CITY:
                mNationwideTV.setVisibility(View.VISIBLE);
                hotText.setVisibility(View.VISIBLE);
                break;
            case TYPE_PUBLISH_CITY:
                hotText.setVisibility(View.VISIBLE);
                break;
            case TYPE_NEW_ARTICLER_SELECT_CITY:
                hotText.setVisibility(View.VISIBLE);
                break;
            case TYPE_INFO_SELECT_CITY:
                hotText.setVisibility(View.VISIBLE);
                break;
            case TYPE_INFO_HOME_TOWN:
                hotText.setVisibility(View.VISIBLE);
                break;
            case TYPE_DUG_LAND:
                setTitle(R.string.select_city);
                tv_city.setHint(getString(R.string.search_city_name));
                tv_toast.setVisibility(View.VISIBLE);
                break;
            case 4:
                tv_city.setHint(getString(R.string.search_city_name));
                setTitle(R.string.select_city);
                break;
            // Together flow: shows the choose-city tip, restyles the search bar, and starts the
            // tip selected when the sub-type is 3.
            case TYPE_TOGETHER_CREATE_CITY:
                hotText.setVisibility(View.VISIBLE);
                setTitleText(R.string.select_city);
                titleText.getPaint().setFakeBoldText(true);
                tv_city.setHint(getString(R.string.search));
                ll_seach.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
                mTvChooseCityTip.setVisibility(View.VISIBLE);
                ll_seach.setBackgroundResource(R.drawable.corner_newdestination_together);
                mRlSearchTop.setBackgroundColor(Color.WHITE);
                updateCityTipUI(mTogetherSubType == 3);
                mTvChooseCityTip.setSelected(mTogetherSubType == 3);
                break;
            default:
                tv_city.setHint(getString(R.string.search_home_and_abroad_hint));
                setTitle(R.string.select_place);
                break;
        }
        pinyinComparator = new PinyinComparator();
        hotAdapter = new CommonAdapter<HotDestination>(this, data, R.layout.des_gridview_item) {
            @Override
            public void convert(ViewHolder helper, HotDestination item, int position) {
                TextView textView = (TextView) helper.getView(R.id.des_hotname);
                // A cell is disabled when its comma-wrapped post code appears in
                // mSelectedPostCodes. With ",101,202,", code 202 builds ",202," and matches; code
                // 20 builds ",20," and does not.
                if (mSelectedPostCodes.contains(String.format(Locale.getDefault(), ",%s,", item.getPostCode()))) {
                    textView.setEnabled(false);
                    // The grid click listener checks this enabled state first, so a disabled cell
                    // ignores taps in every branch.
                    helper.getConvertView().setEnabled(false);
                } else {
                    textView.setEnabled(true);
                    helper.getConvertView().setEnabled(true);
                }
                textView.setText(item.getTargetArea());
            }
        };
        gridview.setAdapter(hotAdapter);
        // The adapter is built over SourceDateList itself, which is why handleMessage refills that
        // list instead of assigning a new one.
        sortAdapter = new DestinationSortAdapter(mContext, SourceDateList, mSelectedPostCodes);
        sortListView.setAdapter(sortAdapter);
    }

    @Override
    public StatusBarStyle getStatusBarStyle() {
        // Reads getIntent() directly rather than the intent field, so the answer does not depend
        // on onCreate having run. Type 2 gets the trip style.
        return getIntent().getIntExtra("destination", 0) == TYPE_DUG_LAND ?
                StatusBarStyle.STATUS_BAR_STYLE_TRIP : StatusBarStyle.STATUS_BAR_STYLE_NORMAL;
    }

    private void initEvent() {
        // 搜索栏点击事件
        ll_seach.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(NewsDestinationActivity.this, CitySeachActivity.class);
                Bundle bundle = new Bundle();
                // Until handleMessage has run, this list is still empty and the search screen
                // receives no cities.
                bundle.putSerializable("cities", SourceDateList);
                intent.putExtra("destination", destinationType);
                intent.putExtra("logintype", loginType);
                intent.putExtras(bundle);
                intent.putExtra(EXTRA_SELECTED_POSTCODE_LIST, mSelectedPostCodes);
                // The chosen SortModel comes back in onActivityResult under the "result" extra.
                startActivityForResult(intent, DestinationResponCode);
            }
        });

        //热门目的地点击事件
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // Guard used only by the circle-selector branch, so a second tap before finish takes
            // effect does not open the detail screen twice.
            private boolean isClicked = false;

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Read before the enabled check; valid because hotAdapter is built over data, so
                // grid positions equal data indexes.
                HotDestination hotCity = data.get(position);
                String cityName = hotCity.getTargetArea();
                if (!view.isEnabled()) {
                    return;
                }
                // Type 1 saves the destination on the server; the page closes only when the server
                // answers with success.
                if (destinationType == 1) {
                    setDestination(myId, cityName);
                } else if (destinationType == 2) {
                    // The current city is refused with a toast whether or not it carries the 市
                    // suffix, e.g. the name 杭州 matches a current city of 杭州市.
                    if (cityName.equals(ApplicationLike.currentCity)
                            || String.format("%s市", cityName).equals(ApplicationLike.currentCity)) {
                        Utils.getInstance().showTextToast("除了当前所在城市，其他城市都可挖陷阱哦");
                    } else {
                        Intent intent = new Intent(NewsDestinationActivity.this,
                                DugLandActivity.class);
                        intent.putExtra("result", cityName);
                        // With the "newActivity" extra, DugLandActivity is started with the city.
                        // Otherwise that new intent is handed back as the result. In both cases
                        // this page then closes.
                        if (getIntent().getBooleanExtra("newActivity", false)) {
                            startActivity(intent);
                        } else {
                            setResult(Activity.RESULT_OK, intent);
                        }
                        finish();
                    }
                } else if (destinationType == 4
                        && (cityName.equals(ApplicationLike.currentCity)
                        || String.format("%s市", cityName).equals(ApplicationLike.currentCity))) {
                    // Type 4 refuses only the current city. Any other type-4 city falls through to
                    // the final branch and is returned as a result.
                    Utils.getInstance().showTextToast("除了当前所在城市，其他城市都可挖陷阱哦");
                } else if (destinationType == TYPE_TUYOU_CIRCLE_SELECTOR_CITY) {
                    if (isClicked) {
                        return;
                    }
                    isClicked = true;
                    // This branch derives the post code from the area name through CommonUtils,
                    // while the list handler uses the model's post code.
                    AttentionCityDetailActivity.actionStart(mContext, CommonUtils.getPostCodeFromJson(hotCity.getTargetArea()), true);
                    finish();
                } else if (destinationType == TYPE_TOGETHER_CREATE_CITY) {
                    // Only the together type adds the pinyin extra to the returned intent.
                    if (intent != null) {
                        intent.putExtra(resultKey, cityName);
                        intent.putExtra(EXTRA_CITY_NAME, hotCity.getTargetArea());
                        intent.putExtra(EXTRA_POST_CODE, hotCity.getPostCode());
                        intent.putExtra(EXTRA_KEY_CITY_PIN_YIN, hotCity.getPinYing());
                        setResult(RESULT_OK, intent);
                    }
                    finish();
                } else {
                    // A city that is already selected is ignored and the page stays open.
                    if (!mSelectedPostCodes.contains(String.format(Locale.getDefault(), ",%s,", hotCity.getPostCode()))) {
                        if (intent != null) {
                            intent.putExtra(resultKey, cityName);
                            intent.putExtra(EXTRA_CITY_NAME, hotCity.getTargetArea());
                            intent.putExtra(EXTRA_POST_CODE, hotCity.getPostCode());
                            setResult(RESULT_OK, intent);
                        }
                        finish();
                    }
                }
            }
        });

        // Attached only for type 16, the same case in which initData shows mTvChooseCityTip.
        if (destinationType==TYPE_TOGETHER_CREATE_CITY){
            mTvChooseCityTip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping a selected tip only deselects it and keeps the page open.
                    if (mTvChooseCityTip.isSelected()){
                        mTvChooseCityTip.setSelected(false);
                        updateCityTipUI(false);
                    }else{
                        mTvChooseCityTip.setSelected(true);
                        updateCityTipUI(true);
                        // If cities are already chosen, confirmation is asked first. An empty or
                        // one-character list, or exactly ",8888,", counts as nothing chosen, and
                        // the discuss result returns at once.
                        if (mSelectedPostCodes.length()!=0&&mSelectedPostCodes.length()!=1&&!mSelectedPostCodes.equals(",8888,")){
                            showClearSelectedTip();
                        }else{
                            // Returns a fresh intent rather than the launching one, carrying only
                            // the discuss label and the sub-type.
                            Intent intent = new Intent();
                            intent.putExtra("resultDiscussCity","商量决定");
                            intent.putExtra("discussType",mTogetherSubType);
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    }
                }
            });
        }

        mNationwideTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (intent != null) {
                    intent.putExtra(resultKey, getString(R.string.nationwide));
                    // Nationwide is returned as an empty post code, with the localized label as
                    // both result and name.
                    intent.putExtra(EXTRA_POST_CODE, "");
                    intent.putExtra(EXTRA_CITY_NAME, getString(R.string.nationwide));
                    setResult(RESULT_OK, intent);
                }
                finish();
            }
        });

        locationText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both labels jump to position 0, the header holding the hot grid.
                if (sortListView.getAdapter().getCount() > 0) {
                    sortListView.setSelection(0);
                }
            }
        });
        hotText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sortListView.getAdapter().getCount() > 0) {
                    sortListView.setSelection(0);
                }
            }
        });

        //城市索引  点击索引滑动
        sidebar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                if (sortAdapter.getCount() > 0) {
                    // The code treats -1 as "no city under this letter". The +1 skips the single
                    // header added in initView.
                    int position = sortAdapter.getPositionForSection(s.charAt(0));
                    if (position != -1) {
                        sortListView.setSelection(position + 1);
                    }
                }
            }
        });

        //根据城市名称排列城市条目  点击城市条目监听
        sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap on the header gives a negative index and is ignored; e.g. position 3 with
                // one header maps to city index 2.
                int realPosition = position - sortListView.getHeaderViewsCount();
                if (realPosition < 0) {
                    return;
                }
                SortModel model = (SortModel) sortAdapter.getItem(realPosition);
                String cityName = model.getName();
                // Disabled rows stop here, before any branch runs.
                if (!view.isEnabled()) {
                    return;
                }
                if (destinationType == 1) {
                    //选择目的地
                    setDestination(myId, cityName);
                } else if (destinationType == 2) {
                    if (cityName.equals(ApplicationLike.currentCity)
                            || String.format("%s市", cityName).equals(ApplicationLike.currentCity)) {
                        Utils.getInstance().showTextToast("除了当前所在城市，其他城市都可挖陷阱哦");
                    } else {
                        Intent intent = new Intent(NewsDestinationActivity.this,
                                DugLandActivity.class);
                        intent.putExtra("result", cityName);
                        if (getIntent().getBooleanExtra("newActivity", false)) {
                            startActivity(intent);
                        } else {
                            setResult(Activity.RESULT_OK, intent);
                        }
                        finish();
                    }
                } else if (destinationType == 4
                        && (cityName.equals(ApplicationLike.currentCity)
                        || String.format("%s市", cityName).equals(ApplicationLike.currentCity))) {
                    Utils.getInstance().showTextToast("除了当前所在城市，其他城市都可挖陷阱哦");
                } else if (destinationType == TYPE_TUYOU_CIRCLE_SELECTOR_CITY) {
                    // Uses the model's own post code for the detail screen.
                    AttentionCityDetailActivity.actionStart(mContext, model.getPostCode(), true);
                    finish();
                } else if (destinationType == TYPE_TOGETHER_CREATE_CITY) {
                    if (intent != null) {
                        intent.putExtra(resultKey, cityName);
                        intent.putExtra(EXTRA_POST_CODE, model.getPostCode());
                        intent.putExtra(EXTRA_CITY_NAME, model.getName());
                        intent.putExtra(EXTRA_KEY_CITY_PIN_YIN, model.getSpells());
                        setResult(RESULT_OK, intent);
                    }
                    finish();
                } else {
                    // Same rule as the grid: a city whose comma-wrapped post code is already
                    // selected is ignored and the page stays open.
                    if (!mSelectedPostCodes.contains(String.format(Locale.getDefault(), ",%s,", model.getPostCode()))) {
                        if (intent != null) {
                            intent.putExtra(resultKey, cityName);
                            intent.putExtra(EXTRA_POST_CODE, model.getPostCode());
                            intent.putExtra(EXTRA_CITY_NAME, model.getName());
                            setResult(RESULT_OK, intent);
                        }
                        finish();
                    }
                }
            }
        });
    }

    /**
     * Shown when switching to discuss mode would drop cities already chosen. Confirm returns the
     * discuss result; cancel undoes the tip selection.
     */
    private void showClearSelectedTip(){
        CustomTipDialog dialog = new CustomTipDialog(mContext);
        // The message depends on whether the sub-type is 1. The width is the screen width minus
        // twice Utils.Dp2Px(53f).
        dialog.setDialogTitle(R.string.title_dialog_tip)
                .setCancleStr(R.string.common_cancel)
                .setConfirmStr(R.string.common_confirm)
                .setMessageTip(mTogetherSubType == 1 ? R.string.together_tip_clear_from_city :
                        R.string.together_tip_clear_to_city)
                .setDialogWidth(Utils.getScreenWidth(mContext) - 2 * Utils.Dp2Px(53f))
                .setOnDialogPositiveClickListener(new CustomTipDialog.OnDialogPositiveClickListener() {
                    @Override
                    public void onPositiveClick(Dialog dialog) {
                        dialog.dismiss();
                        Intent intent = new Intent();
                        intent.putExtra("resultDiscussCity","商量决定");
                        intent.putExtra("discussType",mTogetherSubType);
                        setResult(RESULT_OK, intent);
                        finish();
                    }

                    @Override
                    public void onNegativeClick(Dialog dialog) {
                        dialog.dismiss();
                        // Cancel leaves the page in city mode with the tip unselected.
                        mTvChooseCityTip.setSelected(false);
                        updateCityTipUI(false);
                    }
                }).show();
    }

    /**
     * Keeps color and background in step with the selected state; callers call setSelected
     * alongside it.
     */
    private void updateCityTipUI(boolean selected){
        mTvChooseCityTip.setTextColor(getResources().getColor(selected ? R.color.white : R.color.color_4d7bff));
        mTvChooseCityTip.setBackgroundResource(
                selected ? R.drawable.bg_togerther_city_has_selected : R.drawable.bg_togerther_city_none_selected);
    }

    private void loadData() {
        // The loading HUD is dismissed only by the hot destination request callbacks, not when the
        // city list arrives.
        SimpleHUD.showLoadingMessage(mContext, "加载中", true);
        loadSpellData();
        getDestinationName();
    }

    private void loadSpellData(){
        // Parsing runs off the main thread. loadCityData is called at the end of the same task, so
        // spellMap is complete before any city looks up its pinyin.
        ThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                List<CitySpell> list=JSON.parseArray(CommonUtils.readAssets("cityduoyinzi.txt", ApplicationLike.getApplicationContext()),CitySpell.class);
                for (CitySpell spell:list){
                    // Skips empty codes and the two listed codes. For a repeated code, the first
                    // name seen is kept.
                    if (!TextUtils.isEmpty(spell.getCity_code())&&!spellMap.containsKey(spell.getCity_code())&&!"0991".equals(spell.getCity_code())&&!"0474".equals(spell.getCity_code())){
                        spellMap.put(spell.getCity_code(),spell.getName());
                    }
                }
                loadCityData();
            }
        });
    }

    /**
     * Runs on the pool thread. On a JSON error, the cities parsed so far are still sent, unsorted,
     * because sorting happens only after the loops.
     */
    private void loadCityData(){
        List<SortModel> sortModelList = new ArrayList<>();
        try {
            String json = CommonUtils.readAssets("citys.txt", ApplicationLike.getApplicationContext());
            JSONArray root = new JSONArray(json);
            for (int i = 0; i < root.length(); i++) {
                JSONObject join = root.getJSONObject(i);
                JSONArray cities = join.getJSONArray("Cities");
                for (int j = 0; j < cities.length(); j++) {
                    JSONObject jo = cities.getJSONObject(j);
                    String city = jo.optString("city", "");
                    String post_code = jo.optString("post_code", "");
                    String city_code =jo.optString("city_code", "");
                    SortModel msg = new SortModel();
                    msg.setName(city);
                    msg.setCityCode(city_code);
                    msg.setPostCode(post_code);


                    // Pinyin comes from spellMap when the city code is listed there; otherwise
                    // Pinyin.toPinyin converts the name with no separator.
                    String pinyin = spellMap.get(city_code);
                    if (TextUtils.isEmpty(pinyin)) {
                        pinyin = Pinyin.toPinyin(city, "");
                    }
                    // Defaults to "#": with an empty pinyin, substring throws and the empty catch
                    // keeps this value.
                    String sortString = "#";
                    try {
                        sortString = pinyin.substring(0, 1);
                    } catch (Exception e) {
                    }
                    // If the pinyin starts with a letter, the whole pinyin is upper-cased and
                    // stored as sort letters, e.g. beijing becomes BEIJING; anything else stores
                    // "#".
                    if (sortString.matches("[a-zA-Z]")) {
                        msg.setSortLetters(pinyin.toUpperCase(Locale.getDefault()));
                    } else {
                        msg.setSortLetters("#");
                    }
                    sortModelList.add(msg);
                }
            }
            // Sorted here, on the pool thread, so the list handed over is already ordered.
            Collections.sort(sortModelList, pinyinComparator);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Always sends the list to the handler, even after an error, when it may be empty or
        // partial.
        mHandler.obtainMessage(MSG_UPDATE_SORT_LIST, sortModelList).sendToTarget();
    }

    /**
     * Any CloseCityPageEvent posted on the default bus closes this page.
     */
    @Subscribe
    public void onEventMainThread(CloseCityPageEvent event) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Drops a pending city-list message so handleMessage cannot update the adapter after
        // destroy.
        mHandler.removeCallbacksAndMessages(null);
    }

    // 获取热门目的地
    private void getDestinationName() {
        // Loads the hot destinations. The HUD is dismissed on success and on failure. Only result
        // code 10000 fills the grid; 9998 and 9999 show toasts; other codes change nothing.
        HttpUtilsSign httpUtilsSign = new HttpUtilsSign();
        RequestParams params = new RequestParams();
        httpUtilsSign.send(HttpRequest.HttpMethod.POST, "https://api.travel.example/app/targetArea/queryAllTargetArea", params,
                new RequestCallBackChild() {
                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        SimpleHUD.dismiss();
                        Utils.getInstance().showTextToast(getString(R.string.tip_network_fail));
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0, String arg1) {
                        SimpleHUD.dismiss();
                        try {
                            String resultString = arg0.result;
                            // A parse error or a null result object is caught below and leaves the
                            // grid and its label as they were.
                            HotDestinationModel hotDestination = JSON.parseObject(resultString,
                                    HotDestinationModel.class);
                            String resultCode = hotDestination.getResultCode();
                            LogUtil.i("cyrivel", "查询最热目的地：" + arg0.result);
                            if ("10000".equals(resultCode)) {
                                List<HotDestination> temp = hotDestination.getResult().getData();
                                if (temp.size() > 0) {
                                    data.addAll(temp);
                                    hotAdapter.notifyDataSetChanged();
                                }
                                //是否显示热门目的地
                                if (data.size() > 0) {
                                    // The hot label and grid are shown only when data holds at
                                    // least one city.
                                    hotcity.setVisibility(View.VISIBLE);
                                    gridview.setVisibility(View.VISIBLE);
                                } else {
                                    hotcity.setVisibility(View.GONE);
                                    gridview.setVisibility(View.GONE);
                                }
                            } else if ("9998".equals(resultCode)) {
                                Utils.getInstance().showTextToast("参数错误！");
                            } else if ("9999".equals(resultCode)) {
                                Utils.getInstance().showTextToast("服务器异常!");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only the search screen's request code. Any returned intent is used, whatever the
        // result code.
        if (requestCode == DestinationResponCode && data != null) {
            // The SortModel returned by the search screen is copied into the launching intent as
            // name, post code and pinyin. When the IS_FORGRIN_COUNTY flag is set, the whole model
            // is added under EXTRA_COUNTRY.
            SortModel model = (SortModel) data.getSerializableExtra("result");
            if (intent != null) {
                intent.putExtra(resultKey, model.getName());
                intent.putExtra(EXTRA_CITY_NAME, model.getName());
                intent.putExtra(EXTRA_POST_CODE, model.getPostCode());
                intent.putExtra(EXTRA_KEY_CITY_PIN_YIN, model.getSpells());
                if (data.getBooleanExtra("IS_FORGRIN_COUNTY", false)) {
                    intent.putExtra(EXTRA_COUNTRY, model);
                }
                setResult(RESULT_OK, intent);
            }
            finish();
        }
    }

    /**
     * On result code 10000, also stores the destination in UserConfig, saves it and closes the
     * page. On 9999, a retry toast is shown and the page stays open.
     */
    private void setDestination(final String userId, final String destination) {
        HttpUtilsSign http = new HttpUtilsSign();
        RequestParams params = new RequestParams();
        params.addBodyParameter("userId", userId);
        params.addBodyParameter("destination", destination);
        http.send(HttpRequest.HttpMethod.POST, "https://api.travel.example/app/areabase/updateUserDestination?", params,
                new RequestCallBackChild() {
                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        Utils.getInstance().showTextToast(getString(R.string.tip_network_fail));
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0, String arg1) {
                        try {
                            JSONObject be = new JSONObject(arg0.result);
                            String resultCode = be.getString("resultCode");
                            LogUtil.i("cyrivel", "设置目的地:" + arg0.result);
                            if ("10000".equals(resultCode)) {
                                Toast.makeText(mContext, "设置目的地成功！", Toast.LENGTH_SHORT).show();
                                // 更新目的地
                                UserConfig.getInstance().setTargetArea(destination);
                                UserConfig.getInstance().save(mContext);
                                finish();
                            } else if ("9999".equals(resultCode)) {
                                Toast.makeText(mContext, "设置目的地失败，请重试!",
                                        Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    public static void actionActivity(Context context, int type, int requeCode) {
        // Plain launcher; the context is cast to Activity so the result comes back to it.
        Intent intent = new Intent(context, NewsDestinationActivity.class);
        intent.putExtra("destination", type);
        ((Activity)context).startActivityForResult(intent,requeCode);
    }

    //结伴选择城市
    public static void actionActivity(Context context, int type, @IntRange(from = 0, to = 3) int subType, int requeCode, String postCodes) {
        // Together launcher: also passes the sub-type (0 to 3) and the comma-wrapped post codes
        // that the grid and list compare against.
        Intent intent = new Intent(context, NewsDestinationActivity.class);
        intent.putExtra("destination", type);
        intent.putExtra(EXTRA_TOGETHER_CHOOSE_CITY_SUBTYPE, subType);
        intent.putExtra(EXTRA_SELECTED_POSTCODE_LIST, postCodes);
        ((Activity)context).startActivityForResult(intent, requeCode);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Handles only MSG_UPDATE_SORT_LIST. It refills SourceDateList in place rather than
        // replacing the field, then notifies the adapter built over it.
        switch (msg.what){
            case MSG_UPDATE_SORT_LIST:
                if (msg.obj!=null&&msg.obj instanceof List){
                    SourceDateList.clear();
                    SourceDateList.addAll((List<SortModel>)msg.obj);
                    sortAdapter.notifyDataSetChanged();
                }
                break;
        }
        // Returning false lets the Handler also call its own handleMessage, which does nothing by
        // default.
        return false;
    }
}
