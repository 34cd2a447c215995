/*
 * Base screen for composing a post. It reads options from the launching intent, builds a paged
 * emoji panel, starts a location lookup and lets a subclass inflate its own content layout into a
 * stub. Subclasses supply sending, exiting and cleanup. onCreate runs initData, initViews,
 * setListeners and the GPS check in that order, so the intent fields and the face list exist
 * before the views use them. A location fix flows from locationResult into a nearby POI search,
 * and the result sets both the location label and mLocation. The location picker's result can
 * later overwrite both. Notice recipients, the visibility value and the topic word are kept in
 * package-visible fields.
 */
package com.evbevio.cyrivel.activity.plus;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.dreamtobe.kpswitch.util.KPSwitchConflictUtil;
import cn.dreamtobe.kpswitch.util.KeyboardUtil;
import cn.dreamtobe.kpswitch.widget.KPSwitchPanelLinearLayout;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.CoordinateConverter;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.square.interest.InterestWords;
import com.evbevio.cyrivel.adapter.FaceGVAdapter;
import com.evbevio.cyrivel.adapter.FaceVPAdapter;
import com.evbevio.cyrivel.base.BaseActivity;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.http.APIClient;
import com.evbevio.cyrivel.tools.OnEmojiItemClickListener;
import com.evbevio.cyrivel.util.CommonUtils;
import com.evbevio.cyrivel.util.DataTool;
import com.evbevio.cyrivel.util.FileAccessUtils;
import com.evbevio.cyrivel.util.LocationMarkGeofencedUtil;
import com.evbevio.cyrivel.util.LocationUtil;
import com.evbevio.cyrivel.util.PoiUtil;
import com.evbevio.cyrivel.util.RequestCallBackChild;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.CustomScrollView;
import com.evbevio.cyrivel.view.EmotionEditText;
import com.evbevio.cyrivel.view.RoundAngleLinearLayout;
import com.evbevio.cyrivel.view.dialog.CustomDialog;
import com.evbevio.cyrivel.view.view.indicator.CirclePageIndicator;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import me.panpf.sketch.Sketch;
import me.panpf.sketch.SketchImageView;
import me.panpf.sketch.process.GaussianBlurImageProcessor;

import org.json.JSONObject;

public abstract class DynamicBaseActivity extends BaseActivity implements View.OnClickListener, LocationUtil.LocationResultListener, Handler.Callback{

    private ViewStub viewStub;
    private CirclePageIndicator faceIndicator;
    private ViewPager faceVP;
    private KPSwitchPanelLinearLayout faceLL;
    private ImageButton faceIB;
    private View keyBarRL;
    private SketchImageView mBgSIV;
    private TextView mCancelTV;
    private TextView mShareTV;
    /**
     * Package-visible views that subclasses can reach directly, unlike the private panel and
     * toolbar views above.
     */
    CustomScrollView scrollView;
    CheckBox weChatCB;
    CheckBox qZoneCB;
    CheckBox sinaCB;
    private RoundAngleLinearLayout mContentRALL;
    EmotionEditText contentEET;

    TextView locationTV;

    private TextView noticeTV;

    /**
     * Message code for the shared Handler; handleMessage in this class returns false for every
     * message.
     */
    protected final int MSG_ADD_DYNAMIC_FILE_FOR_CLOUD = 1;

    /**
     * Values of dynamicType, parsed from the "dynamicType" string extra; a missing or unparsable
     * extra falls back to DYNAMIC_TYPE_IMAGE.
     */
    final int DYNAMIC_TYPE_IMAGE = 0;
    final int DYNAMIC_TYPE_TRAVEL_SET = 9;
    final int DYNAMIC_TYPE_VIDEO = 12;
    final int DYNAMIC_TYPE_ACHIEVEMENT = 13;
    final int DYNAMIC_TYPE_CITY_IMPRINT = 14;
    final int DYNAMIC_TYPE_PLACE_SIGN = 15;
    final int DYNAMIC_TYPE_CITY_SIGN = 16;
    final int DYNAMIC_TYPE_PHOTO_SET = 17;
    final int DYNAMIC_TYPE_MY_TRIP_MESSAGE = 18;
    final int DYNAMIC_TYPE_MY_TRIP = 19;

    /**
     * Last fix delivered to locationResult; stays null until the first non-null fix arrives.
     */
    private AMapLocation currentLocation;

    protected String mUniqueKey;

    /**
     * Location text for the post, such as a city name or "city·place". It is reset to null while
     * positioning and whenever location fails.
     */
    String mLocation;
    protected String locationType;

    /**
     * User ids chosen on the notice screen; the list is replaced by whatever the chooser returns.
     */
    ArrayList<String> noticeUserIds;
    private List<String> faceDataList;
    private List<View> faceGridViewList;

    int dynamicType;


    /**
     * True only while the topic word is shown at the start of the text; the cursor listener uses
     * it to keep the cursor out of the word.
     */
    private boolean isIncludeInterestWords = false;

    /**
     * Length of the topic word including its two '#' marks, so 0 means no topic word is present.
     */
    private int interestWordsLength = 0;

    /**
     * Each emoji page is a 6-column, 3-row grid; one of its 18 cells is reserved for the delete
     * key.
     */
    private static final int FACE_ROWS = 3;
    private static final int FACE_COLUMNS = 6;
    /**
     * Topic word from the intent; initViews wraps it in '#' marks, and the emoji delete callback
     * clears it.
     */
    String interestwords = "";
    String wordsName = "";
    String tagId = "";
    String tagType;
    int wordState = 0;
    boolean isCanDelete = true;//用户是否可以删除

    boolean isHideInterestWord;

    public static final int REQUEST_CODE_PHOTO_GALLERY = 6;
    protected static final int REQUEST_CODE_CLOUD_ALBUM = 7;
    protected static final int REQUEST_RESULT_IMAGEEDIT = 5;

    private static final int REQUEST_CODE_NOTICE = 111;
    private static final int REQUEST_CODE_LOCATION = 113;
    protected static final String EXTRA_POI_TITLE = "com.evbevio.cyrivel.activity.plus.EXTRA_POI_TITLE";
    /**
     * Visibility value: "1" by default, and "3" when the user accepts the only-me choice in
     * showAtDialog(0). While it is "3", picking notice recipients first asks to switch back to
     * "1".
     */
    String bowsePower = "1";




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_dynamic);



        // initData must run first, because initViews sizes the emoji pager from faceDataList and
        // reads the intent fields.
        initData();
        initViews();
        setListeners();
        checkOpenGps();
    }

    @Override
    public boolean shouldDispathEvent() {
        return false;
    }

    @Override
    protected boolean hasActionBar() {
        return false;
    }

    private void initData() {
        // Key created once per screen instance, kept in a protected field for subclasses.
        mUniqueKey = DataTool.createUniqueKey();

        faceDataList = new ArrayList<>();
        faceGridViewList = new ArrayList<>();

        noticeUserIds = new ArrayList<>();

        getDataForIntent();

        initStaticFaces();
        startLocation();
    }

    /**
     * Copies intent extras into fields; null strings become "" so later isEmpty and concatenation
     * checks work without null guards.
     */
    private void getDataForIntent() {
        Intent intent = getIntent();
        try {
            // Integer.parseInt throws on a null or non-numeric extra, and the catch turns that
            // into the image type.
            dynamicType = Integer.parseInt(intent.getStringExtra("dynamicType"));
        } catch (Exception e) {
            dynamicType = DYNAMIC_TYPE_IMAGE;
        }

        tagId = intent.getStringExtra("tagId");
        if (tagId == null) {
            tagId = "";
        }

        // Unlike tagId, tagType is left null when the extra is missing.
        tagType = intent.getStringExtra("tagType");

        wordState = intent.getIntExtra("state", 0);
        interestwords = intent.getStringExtra("interestwords");
        if (interestwords == null) {
            interestwords = "";
        }
        isHideInterestWord = intent.getBooleanExtra("hideInterestWord", false);
        isCanDelete = intent.getBooleanExtra("isCanDelete",true);
    }

    /**
     * Fills faceDataList with the emoji tokens, in display order, by splitting the literal on '|'.
     */
    private void initStaticFaces() {
        String faceStr = "[微笑]|[憋嘴]|[色]|[发呆]|[得意]|[大哭]|[脸红]|[闭嘴]|[睡]|[难过]|[又哭又笑]|[发怒]|[生气]|[鬼脸]|[亲亲]|[龇牙]|[质疑]|[惊讶]|[汗]|[抓狂]|[吐]|[偷笑]|[傻笑]|[可爱]|[鄙视]|[风化]|[坏笑]|[惊恐]|[大笑]|[虚]|[问号]|[晕]|[安慰]|[衰]|[害怕]|[敲打]|[拜拜]|[抠鼻]|[鼓掌]|[糗]|[阴险]|[可怜]|[无聊]|[尴尬]|[抱抱]|[如花]|[真棒]|[好的]|[胜利]|[握手]|[抱拳]|[勾引]|[心]|[心碎]|[玫瑰]|[凋谢]|[啤酒]|[礼物]|[篮球]|[足球]|[钻戒]|[钞票]|[小礼花]|[红包]|[飞机]|[小汽车]|[高铁]|[候机中]|[咖啡]|[飞机延误]|[值机]|[出租车]|[安检]";
        faceStr = faceStr.replaceAll("\\\\|\\\\", "");
        String faceList[] = faceStr.split("\\|");
        Collections.addAll(faceDataList, faceList);
    }

    private void startLocation() {
        // Results come back through locationResult or locationFilared on this activity.
        locationUtil.start(this);
    }

    /**
     * Turns a location fix into a display label. It picks a coarse place name, starts a nearby POI
     * search, and uses the first POI whose type is not filtered out, falling back to the coarse
     * name.
     */
    @Override
    public void locationResult(AMapLocation amapLocation, String cityCode) {
        if (amapLocation != null) {
            currentLocation = amapLocation;
            String cityName = amapLocation.getCity();
            // The place name falls back from city to province to country, and then to a fixed
            // placeholder when all three are empty.
            if (TextUtils.isEmpty(cityName)) {
                if (TextUtils.isEmpty(amapLocation.getProvince())) {
                    cityName = amapLocation.getCountry();
                } else {
                    cityName = amapLocation.getProvince();
                }
            }
            if (TextUtils.isEmpty(cityName)) {
                cityName = "火星";
            }
            // The city background is loaded only when the coordinates fall within AMap's data
            // coverage; otherwise the default background set in initViews remains.
            if (CoordinateConverter.isAMapDataAvailable(currentLocation.getLatitude(), currentLocation.getLongitude())) {
                updateBackground(cityCode);
            }
            // A final copy is needed so the anonymous search listener can read the chosen name.
            final String finalCityName = cityName;
            PoiUtil.poiSearch(DynamicBaseActivity.this, currentLocation.getLatitude(), currentLocation.getLongitude(), 1, LocationMarkGeofencedUtil.DEFAULT_PAGE_INDEX, "", "", "", 1500, new PoiSearch.OnPoiSearchListener() {
                @Override
                public void onPoiSearched(PoiResult poiResult, int i) {
                    // 1000 is the AMap search success code; any other code, or an empty result,
                    // falls through to defaultLocation.
                    if (i == 1000 && poiResult != null) {
                        ArrayList<PoiItem> poiItems = (ArrayList<PoiItem>) poiResult
                                .getPois();
                        if (poiItems != null && poiItems.size() > 0) {
                            PoiItem poiItem = getPoiItem(poiItems);
                            if (poiItem != null && !TextUtils.isEmpty(poiItem.getTitle())) {
                                // Inside AMap coverage the label shows the POI title, and
                                // mLocation becomes "city·title" unless the title equals the city
                                // name. Outside coverage the country-prefixed form from
                                // getLocationAddrWithPoiItem is used for both.
                                if (CoordinateConverter.isAMapDataAvailable(amapLocation.getLatitude(), amapLocation.getLongitude())) {
                                    locationTV.setText(poiItem.getTitle());
                                    if (!finalCityName.equals(poiItem.getTitle())) {
                                        // locationType is set only on this branch, so it can keep
                                        // a value from an earlier result.
                                        locationType = poiItem.getTypeCode();
                                        mLocation = finalCityName + "·" + poiItem.getTitle();
                                    } else {
                                        mLocation = finalCityName;
                                    }
                                } else {
                                    mLocation = getLocationAddrWithPoiItem(poiItem);
                                    locationTV.setText(mLocation);
                                }
                                // Returning here skips defaultLocation, so only a usable POI title
                                // overrides the coarse name.
                                return;
                            }
                        }
                    }
                    defaultLocation();
                }

                @Nullable
                private PoiItem getPoiItem(ArrayList<PoiItem> poiItems) {
                    PoiItem poiItem = null;
                    HashSet codeSet = new HashSet<>();
                    codeSet.addAll(Arrays.asList(getString(R.string.filter_type_code_list).split(",")));
                    for (PoiItem item : poiItems) {
                        if (checkPoi(item.getTypeCode(), codeSet)) {
                            poiItem = item;
                            break;
                        }
                    }
                    return poiItem;
                }

                // Accepts a type code unless it is in the filter set. A code such as "A|B" is
                // rejected if any part matches, for example when only B is listed. An empty or
                // null code is always accepted.
                private boolean checkPoi(String code, HashSet<String> codeSet) {
                    boolean b = true;
                    if (!TextUtils.isEmpty(code)) {
                        if (code.contains("|")) {
                            String[] tempCodes = code.split("\\|");

                            boolean flag = false;
                            for (String str : tempCodes) {
                                if (codeSet.contains(str)) {
                                    flag = true;
                                    break;
                                }
                            }

                            b = !flag;
                        } else {
                            b = !codeSet.contains(code);
                        }
                    }
                    return b;
                }

                // Used when no POI qualifies. Inside coverage the label and mLocation are just the
                // city name. Outside it, mLocation gets a country prefix when the country short
                // name can be resolved.
                private void defaultLocation() {
                    if (!TextUtils.isEmpty(finalCityName)) {
                        if (CoordinateConverter.isAMapDataAvailable(amapLocation.getLatitude(), amapLocation.getLongitude())) {
                            locationTV.setText(finalCityName);
                            mLocation = finalCityName;
                        } else {
                            mLocation = finalCityName;
                            if (!TextUtils.isEmpty(amapLocation.getCountry())) {
                                String country = CommonUtils.getCountryByShortName(amapLocation.getCountry());
                                if (!TextUtils.isEmpty(country)) {
                                    mLocation = country + "·" + finalCityName;
                                }
                            }
                            locationTV.setText(mLocation);
                        }
                    } else {
                        // Only reachable if finalCityName is empty; with a non-null fix the
                        // placeholder always gives a non-empty name.
                        locationTV.setText(R.string.locations_fail);
                        mLocation = null;
                    }
                }

                @Override
                public void onPoiItemSearched(PoiItem poiItem, int i) {
                    defaultLocation();
                }
            });
        } else {
            // A null fix is treated like a failed location: failure label and no location for the
            // post.
            locationTV.setText(R.string.locations_fail);
            mLocation = null;
        }
    }

    @NonNull
    private String getLocationAddrWithPoiItem(PoiItem poiItem) {
        StringBuilder builder = new StringBuilder(CommonUtils.getCountryByShortName(poiItem.getAdCode()));
        if (!TextUtils.isEmpty(builder.toString())) {
            builder.append("·");
        } else if ("TW".equals(poiItem.getAdCode())) {
            builder.append("台湾·");
        }
        builder.append(poiItem.getTitle());
        return builder.toString();
    }

    @Override
    public void locationFilared() {
        super.locationFilared();
        locationTV.setText(R.string.locations_fail);
        mLocation = null;
    }

    private void initViews() {
        // 找到相应的控件
        findViews();

        //初始化face ViewPager
        initViewPager();

        //动态加载对应的Layout布局
        inflateViewStub();

        //设置背景及位置文字
        updateBackground(null);

        // Shown until locationResult or locationFilared replaces it.
        locationTV.setText(R.string.positioning);
        mLocation = null;

        // A topic word from the intent is inserted at the start of the text as "#word#". For
        // example, "food" becomes "#food#" with interestWordsLength 6.
        if (!TextUtils.isEmpty(interestwords)) {
            wordsName = interestwords;
            interestwords = "#" + interestwords + "#";
            interestWordsLength = interestwords.length();

            InterestWords interestWords = new InterestWords();
            // Parsing assumes a numeric tagId whenever interestwords is present; the "" default
            // would throw NumberFormatException here.
            interestWords.setId(Integer.parseInt(tagId));
            interestWords.setName(interestwords);
            interestWords.setState(wordState);

            // When the topic is hidden, the fields are still set up but the word is not inserted
            // and cursor clamping stays off.
            if (!isHideInterestWord) {
                contentEET.setEmojText(interestwords, 30, interestWordsLength, interestWords);
                isIncludeInterestWords = true;

                contentEET.setListener(mEditTextSelectionListener);
                // Places the cursor right after the topic word, so typing starts after it.
                contentEET.setSelection(interestWordsLength);
            }
        }

        // Seeded before the watcher is added so that the first toast also obeys the 2000 ms gap.
        mShowTime = System.currentTimeMillis();
        contentEET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // At 1000 or more characters a length warning is shown, throttled to once per 2
                // seconds however fast the user types.
                if (s != null && s.length() >= 1000) {
                    if (System.currentTimeMillis() - mShowTime > 2000) {
                        mShowTime = System.currentTimeMillis();
                        Utils.getInstance().showTextToast(DynamicBaseActivity.this.getResources().getString(R.string.send_dynamic_text_length));
                    }
                }
            }
        });
    }

    /**
     * Subclass layout to inflate into the stub; returning -1 leaves the stub uninflated.
     */
    protected abstract int inflateLayout();

    private void inflateViewStub() {
        int layoutResId = inflateLayout();
        if (layoutResId != -1) {
            viewStub.setLayoutResource(layoutResId);
            viewStub.inflate();
        }
    }

    private void findViews() {
        mCancelTV = (TextView) findViewById(R.id.tv_activity_base_dynamic_cancel);
        mShareTV = (TextView) findViewById(R.id.tv_activity_base_dynamic_share);
        scrollView = (CustomScrollView) findViewById(R.id.csv_activity_base_dynamic);
        mBgSIV = (SketchImageView) findViewById(R.id.siv_activity_base_dynamic_bg);
        mContentRALL = (RoundAngleLinearLayout) findViewById(R.id.ll_activity_base_dynamic);
        contentEET = (EmotionEditText) findViewById(R.id.eet_activity_base_dynamic_content);
        viewStub = (ViewStub) findViewById(R.id.vs_activity_base_dynamic);
        noticeTV = (TextView) findViewById(R.id.tv_activity_base_dynamic_notice);
        locationTV = (TextView) findViewById(R.id.tv_activity_base_dynamic_location);
        weChatCB = (CheckBox) findViewById(R.id.cb_activity_base_dynamic_share_wechat);
        qZoneCB = (CheckBox) findViewById(R.id.cb_activity_base_dynamic_share_qzone);
        sinaCB = (CheckBox) findViewById(R.id.cb_activity_base_dynamic_share_sina);
        keyBarRL = findViewById(R.id.rl_activity_base_dynamic_key_bar);
        faceLL = (KPSwitchPanelLinearLayout) findViewById(R.id.kpspll_activity_base_dynamic_face);
        faceIB = (ImageButton) findViewById(R.id.ib_activity_base_dynamic_face);
        faceVP = (ViewPager) findViewById(R.id.vp_activity_base_dynamic_face);
        faceIndicator = (CirclePageIndicator) findViewById(R.id.cpi_activity_base_dynamic_face_indicator);
    }

    /**
     * 初始化 ViewPager
     */
    private void initViewPager() {
        //总的页数=总数/每页数量，并向上取整
        int pageCount = faceDataList.size() / (FACE_COLUMNS * FACE_ROWS - 1);
        if (faceDataList.size() % (FACE_COLUMNS * FACE_ROWS - 1) != 0) {
            pageCount++;
        }

        for (int i = 0; i < pageCount; i++) {
            faceGridViewList.add(viewPagerItem(i, FACE_COLUMNS * FACE_ROWS - 1));
        }

        // 设置Adapter
        faceVP.setAdapter(new FaceVPAdapter(faceGridViewList));
        // 设置圆点指示器
        faceIndicator.setViewPager(faceVP);

    }

    /**
     * 表情 ViewPager GridView
     */
    private View viewPagerItem(int position, int longSize) {
        GridView view = (GridView) View.inflate(this, R.layout.face_gridview, null);

        int itemLastIndex = longSize * (position + 1);
        List<String> subList = new ArrayList<>();

        if (itemLastIndex > faceDataList.size()) {
            subList.addAll(faceDataList.subList(longSize * position, faceDataList.size()));
        } else {
            subList.addAll(faceDataList.subList(longSize * position, itemLastIndex));
        }

        subList.add("emoji_del.png");
        FaceGVAdapter faceGVAdapter = new FaceGVAdapter(subList, this);
        view.setAdapter(faceGVAdapter);
        view.setNumColumns(FACE_COLUMNS);

        // The click listener inserts emoji into contentEET and asks for the topic length,
        // presumably so the delete key handles the protected "#word#" prefix. If deleting removes
        // the topic word, delInterestWords resets all topic state.
        view.setOnItemClickListener(new OnEmojiItemClickListener(contentEET, new OnEmojiItemClickListener.InterestWordsLengthChagneListener() {
            @Override
            public int getLength() {
                return interestWordsLength;
            }

            @Override
            public void delInterestWords() {
                interestwords = "";
                interestWordsLength = 0;
                isIncludeInterestWords = false;

                // Clearing tagId drops the topic association along with the word.
                tagId = "";
            }

            @Override
            public InterestWords getWords() {
                return null;
            }
        }));
        return view;
    }

    /**
     * A null or empty city code shows the bundled background. Otherwise a cached file named after
     * the city code is shown blurred, and a missing file triggers a server lookup.
     */
    private void updateBackground(String cityCode) {
        if (!TextUtils.isEmpty(cityCode)) {
            String imageFileName = "send_dynamic_background" + cityCode;
            File imgFile = new File(FileAccessUtils.getImagePath(), imageFileName);
            BitmapFactory.decodeFile(imgFile.getAbsolutePath());
            if (imgFile.exists()) {
                Sketch.with(this).display(imgFile.getAbsolutePath(), mBgSIV)
                        .processor(GaussianBlurImageProcessor.makeRadius(5))
                        .loadingImage(R.drawable.bg_dynamic_send).commit();
            } else {
                queryCityImage(cityCode);
            }

        } else {
            mBgSIV.displayResourceImage(R.drawable.bg_dynamic_send);
        }
    }

    /**
     * 设置各个控件的监听
     */
    private void setListeners() {
        mCancelTV.setOnClickListener(this);
        mShareTV.setOnClickListener(this);
        locationTV.setOnClickListener(this);
        findViewById(R.id.rl_activity_base_dynamic_notice).setOnClickListener(this);

        // The key bar is shown with the keyboard. It is hidden with the keyboard only if the emoji
        // panel is not open, so it stays visible while the panel replaces the keyboard.
        KeyboardUtil.attach(this, faceLL, new KeyboardUtil.OnKeyboardShowingListener() {
            @Override
            public void onKeyboardShowing(boolean isShowing) {
                if (isShowing) {
                    keyBarRL.setVisibility(View.VISIBLE);
                } else {
                    if (faceLL.getVisibility() == View.GONE) {
                        keyBarRL.setVisibility(View.GONE);
                    }
                }
            }
        });

        KPSwitchConflictUtil.attach(faceLL, faceIB, contentEET, new KPSwitchConflictUtil.SwitchClickListener() {
            @Override
            public void onClickSwitch(View v, boolean switchToPanel) {
                // Focus follows the switch: the text loses focus while the emoji panel is shown
                // and regains it when switching back to typing.
                if (switchToPanel) {
                    //switchToPanel!！
                    contentEET.clearFocus();
                } else {
                    //switchToTextInput!
                    contentEET.requestFocus();
                }
            }
        });

        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Finishing any touch on the scroll area closes both the panel and the keyboard.
                // Returning false lets the scroll view still handle the touch.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    KPSwitchConflictUtil.hidePanelAndKeyboard(faceLL);
                }
                return false;
            }
        });
    }

    private void checkOpenGps() {
        if (!Utils.isOPenGPS(this)) {
            showOpenGpsDialog();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back on key-up only closes an open emoji panel and consumes the event; see onKeyDown for
        // the key-down half.
        if (event.getAction() == KeyEvent.ACTION_UP && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // 表情正显示，按了返回键，只做隐藏表情操作
            if (faceLL.getVisibility() == View.VISIBLE) {
                KPSwitchConflictUtil.hidePanelAndKeyboard(faceLL);
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_activity_base_dynamic_cancel:
                exitActivity();
                break;
            case R.id.tv_activity_base_dynamic_share:
                sendDynamic();
                break;
            case R.id.rl_activity_base_dynamic_notice:
                selectNotice();
                // 埋点：发布动态界面提醒好友点击量
                APIClient.reportClick("10.1.2");
                break;
            case R.id.tv_activity_base_dynamic_location:
                updateLocation();
                // 埋点：发布界面修改位置点击量
                APIClient.reportClick("10.1.1");
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Stops location updates so no callbacks reach this activity after it is destroyed.
        locationUtil.stopLocation();
        super.onDestroy();
    }

    private void selectNotice() {
        // With visibility "3", picking recipients first needs the confirmation from
        // showAtDialog(1), which resets visibility to "1" before opening the chooser.
        if (bowsePower.equals("3")) {
            showAtDialog(1);
        } else {
            Intent intent = new Intent(this, ChooseNoticeFriendActivity.class);
            intent.putExtra("notice_userid", noticeUserIds);
            startActivityForResult(intent, REQUEST_CODE_NOTICE);
        }
    }

    private void updateLocation() {
        // The picker opens only once some location text exists; before a fix arrives, or after a
        // failure, a prompt is shown instead.
        if (TextUtils.isEmpty(mLocation)) {
            Utils.getInstance().showTextToast(R.string.empty_location_prompt);
        } else if (currentLocation != null) {
            selectLocation();
        } else {
            try {
                selectLocation();
            } catch (Exception e) {
                Utils.getInstance().showTextToast(R.string.empty_location_prompt);
            }
        }
    }

    private void selectLocation() {
        Intent it = new Intent(this, CommonGeoFenceActivity.class);
        it.putExtra("KEY_SEARCH_TYPE", "SEARCH_TYPE_DYNAMIC");
        startActivityForResult(it, REQUEST_CODE_LOCATION);
    }

    /**
     * what 0 confirms the only-me visibility and clears any chosen recipients, because notices
     * need public visibility. what 1 restores "1" and opens the recipient chooser.
     */
    private void showAtDialog(final int what) {
        String message = "";
        if (what == 0) {
            message = "设为\"仅自己\"时,@提醒功能不可使用,确定吗？";
        } else {
            message = "@提醒功能，可见范围需设为\"公开\",确定吗？";
        }
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage(message);
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                if (what == 0) {
                    bowsePower = "3";
                    noticeUserIds.clear();
                    noticeTV.setText("");
                } else if (what == 1) {

                    bowsePower = "1";
                    Intent intent = new Intent(DynamicBaseActivity.this, ChooseNoticeFriendActivity.class);
                    intent.putExtra("notice_userid", noticeUserIds);
                    startActivityForResult(intent, REQUEST_CODE_NOTICE);
                }
            }
        });
        builder.create().show();
    }

    /**
     * Confirming runs the subclass cleanData before finish, so subclass data is released only when
     * the user really leaves.
     */
    void showExitDialog() {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("动态尚未发布，确定离开吗？");
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                cleanData();
                dialog.cancel();
                finish();
            }
        });
        builder.create().show();
    }

    @Override
    protected void onActivityResult(int requestCode, final int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case REQUEST_CODE_NOTICE:
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        // Without the extra the current list is kept; the label then shows the
                        // count, such as 3 ids giving a notice for 3 users, or is cleared when the
                        // list is empty.
                        final ArrayList<String> extra = data.hasExtra("notice_userid") ? data.getStringArrayListExtra("notice_userid") : noticeUserIds;
                        noticeUserIds = extra;
                        if (noticeUserIds.size() > 0) {
                            noticeTV.setText("提醒" + noticeUserIds.size() + "位途友");
                        } else {
                            noticeTV.setText("");
                        }
                    }
                }
                break;
            case REQUEST_CODE_LOCATION:
                // The picker may answer with RESULT_OK or the codes 1000 or 1001; each is handled
                // the same way.
                if ((resultCode == 1000
                        || resultCode == RESULT_OK || resultCode == 1001) && data != null) {
                    PoiItem poiItem = data
                            .getParcelableExtra("data");
                    // Inside AMap coverage, address and city are cleaned and combined. Outside it,
                    // the same country-prefixed form as the POI search is used.
                    if (CoordinateConverter.isAMapDataAvailable(poiItem.getLatLonPoint().getLatitude(), poiItem.getLatLonPoint().getLongitude())) {
                        String addrStr = data.getStringExtra("addr");
                        String cityStr = data.getStringExtra("city");
                        if (TextUtils.isEmpty(addrStr)) {
                            addrStr = "";
                        }
                        if (TextUtils.isEmpty(cityStr)) {
                            cityStr = "";
                        }
                        // A trailing city suffix character is stripped from both strings, so a
                        // matching address and city compare equal below.
                        if (addrStr.endsWith("市")) {
                            addrStr = addrStr.substring(0, addrStr.length() - 1);
                        }

                        if (cityStr.endsWith("市")) {
                            cityStr = cityStr.substring(0, cityStr.length() - 1);
                        }
                        if (TextUtils.isEmpty(addrStr)) {
                            locationTV.setText(R.string.locations_fail);
                            mLocation = null;
                        } else {
                            locationTV.setText(addrStr);

                            // An empty city, or the placeholder name, gives the placeholder. Equal
                            // strings give just the city. Otherwise the result is "city·address".
                            if (TextUtils
                                    .isEmpty(cityStr) || "火星".equals(cityStr)) {
                                mLocation = "火星";
                            } else if (addrStr.equals(cityStr)) {
                                mLocation = cityStr;
                            } else {
                                mLocation = cityStr + "·" + addrStr;
                            }
                        }
                    } else {
                        mLocation = getLocationAddrWithPoiItem(poiItem);
                        locationTV.setText(mLocation);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Asks the server for the background of this city code. On result code 10000 with a non-empty
     * image name, that image is shown blurred. Every other outcome, including parse errors and
     * network failure, shows the bundled background.
     */
    private void queryCityImage(String postCode) {
        Map<String, String> map = new HashMap<>();
        map.put("userId", UserConfig.getInstance().getUserId());
        map.put("postCode", postCode);
        APIClient.get("https://api.dynamic-service.example/app/v2/dynamic/queryCityImage", map, new RequestCallBackChild() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String result) {
                try {
                    JSONObject object = new JSONObject(responseInfo.result);
                    int resultCode = object.optInt("resultCode");
                    if (resultCode == 10000) {
                        object = object.getJSONObject("result");
                        String img = object.optString("img");
                        if (!TextUtils.isEmpty(img)) {
                            Sketch.with(DynamicBaseActivity.this).
                                    display("http://res.dynamic-service.example/tt/img/" + img, mBgSIV)
                                    .processor(GaussianBlurImageProcessor.makeRadius(5))
                                    .loadingImage(R.drawable.bg_dynamic_send).commit();
                            return;
                        }
                    }

                } catch (Exception e) {
                }
                mBgSIV.displayResourceImage(R.drawable.bg_dynamic_send);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                super.onFailure(e, s);
                mBgSIV.displayResourceImage(R.drawable.bg_dynamic_send);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every back key-down is consumed here. The exit flow runs only when the emoji panel is
        // closed, so onBackPressed is not reached through the back key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // With the face panel open, the key-up in dispatchKeyEvent only closes the panel.
            if (faceLL.getVisibility() != View.VISIBLE) {
                exitActivity();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Subclass hooks: sendDynamic runs on the share button and exitActivity on cancel or back;
     * cleanData runs only after the exit dialog is confirmed.
     */
    protected abstract void sendDynamic();

    protected abstract void exitActivity();

    protected abstract void cleanData();

    /**
     * Handler on the main looper, using this activity as its callback.
     */
    Handler handler = new Handler(this);

    private long mShowTime;

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    // 光标不允许落在话题词内部
    private EmotionEditText.EditTextSelectionListener mEditTextSelectionListener = new EmotionEditText.EditTextSelectionListener() {

        @Override
        public void selectionIndex(int currect) {
            if (isIncludeInterestWords && currect <= interestWordsLength) {

                String temp = contentEET.getText().toString().trim();
                if (!TextUtils.isEmpty(temp)) {
                    if (temp.length() >= interestWordsLength) {
                        contentEET.setSelection(interestWordsLength);
                    } else {
                        contentEET.setSelection(temp.length());
                    }
                }
            }
        }

    };
}
