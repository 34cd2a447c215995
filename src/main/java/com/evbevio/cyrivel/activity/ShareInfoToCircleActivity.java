/*
 * Lets the user add a caption to one shared item (a travel diary, city imprint, photo album,
 * travel data, achievement, trip, diary entry or web image) and publish it as a post in their
 * feed. One of the actionStart overloads packs a serializable payload and a type code into the
 * Intent. onCreate reads the type, builds the emoji pager and inflates a preview card for that
 * type into the ViewStub. Sending builds a DynamicInfoDB from the caption, the current location
 * and a per-type ext JSON string, passes it to SendDycService and finishes the screen. The touch
 * dispatch, the layout listener and the isHideKeyBar flag together decide when the keyboard, the
 * key bar and the emoji panel show or hide.
 */
package com.evbevio.cyrivel.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.evbevio.cyrivel.ApplicationLike;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.removed.mytrip.TripInfo;
import com.evbevio.cyrivel.adapter.FaceGVAdapter;
import com.evbevio.cyrivel.adapter.FaceVPAdapter;
import com.evbevio.cyrivel.base.BaseActivity;
import com.evbevio.cyrivel.config.TripItemConfig;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.glide.ImgLoader;
import com.evbevio.cyrivel.http.APIClient;
import com.evbevio.cyrivel.model.AchievementInfo;
import com.evbevio.cyrivel.model.DiaryMomentOrStoryExtInfo;
import com.evbevio.cyrivel.model.DynamicFile;
import com.evbevio.cyrivel.model.DynamicInfoDB;
import com.evbevio.cyrivel.model.H5TripInfo;
import com.evbevio.cyrivel.model.HttpResp;
import com.evbevio.cyrivel.model.ShareEntity;
import com.evbevio.cyrivel.model.TShareData;
import com.evbevio.cyrivel.model.TravelDataShare;
import com.evbevio.cyrivel.model.TripExtInfo;
import com.evbevio.cyrivel.services.SendDycService;
import com.evbevio.cyrivel.tools.OnEmojiItemClickListener;
import com.evbevio.cyrivel.util.DataTool;
import com.evbevio.cyrivel.util.DateUtil;
import com.evbevio.cyrivel.util.LogUtil;
import com.evbevio.cyrivel.util.RequestCallBackChild;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.EmotionEditText;
import com.evbevio.cyrivel.view.EmotionTextView;
import com.evbevio.cyrivel.view.RoundAngleImageView;
import com.evbevio.cyrivel.view.dialog.CustomDialog;
import com.evbevio.cyrivel.view.dialog.SimpleHUD;
import com.evbevio.cyrivel.view.view.indicator.CirclePageIndicator;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens for its own clicks and for global layout changes of the decor view, which is how it
 * notices the soft keyboard opening and closing.
 */
public class ShareInfoToCircleActivity extends BaseActivity implements View.OnClickListener, ViewTreeObserver.OnGlobalLayoutListener {
    private static final String TAG = "ShareInfoToCircleActivity";
    /**
     * Each emoji page holds FACE_ROWS * FACE_COLUMNS - 1 = 17 faces, because the last cell of
     * every page is the delete key.
     */
    private static final int FACE_ROWS = 3;//gridview rows
    private static final int FACE_COLUMNS = 6;//gridview columns
    public static final String SHARE_TO_CIRLE = "ShareInfoToCircleActivity_SHARE_TO_CIRLE";
    private static final String EXTRA_SHARE_INFO = "ShareInfoToCircleActivity_EXTRA_SHARE_INFO";
    private static final String EXTRA_SHARE_DYNAMIC_TYPE = "ShareInfoToCircleActivity_EXTRA_SHARE_DYNAMIC_TYPE";
    private static final String EXTRA_SHARE_SWITCH_TO_CIRCLE = "ShareInfoToCircleActivity_EXTRA_SHARE_SWITCH_TO_CIRCLE";
    private static final String EXTRA_SHARE_DYNAMIC_PUBLISH_USERID = "ShareInfoToCircleActivity_EXTRA_SHARE_DYNAMIC_PUBLISH_USERID";

    /**
     * These codes reach the server through setDynamicType, and they choose both the preview layout
     * in bindViewTypeAndData and the ext payload in sendExtInfo.
     */
    public static final int DYNAMIC_TYPE_TRAVEL_DIARY = 9; // 结伴App的动态类型 - 游记
    public static final int DYNAMIC_TYPE_ACHIVEMENT = 13; // 结伴App的动态类型 - 成就
    public static final int DYNAMIC_TYPE_CITY_IMPRINT = 14; // 结伴App的动态类型 - 去过的城市
    public static final int DYNAMIC_TYPE_PLACE_SIGN = 15; // 结伴App的动态类型 - 地点签到
    public static final int DYNAMIC_TYPE_CITY_SIGN = 16; // 结伴App的动态类型 - 城市签到
    public static final int DYNAMIC_TYPE_PHOTO_SET = 17; // 结伴App的动态类型 - 摄影集
    public static final int DYNAMIC_TYPE_MY_TRIP_DETAIL_DATA = 18; // 结伴App的动态类型 - MyTrip详情 - 数据
    public static final int DYNAMIC_TYPE_MY_TRIP = 19; // 结伴App的动态类型 - MyTrip
    public static final int DYNAMIC_TYPE_DIARY_MOMENT_OR_STORY = 27; // 详情-故事/随手记
    public static final int DYNAMIC_TYPE_TRIP = 28;//详情-旅程
    public static final int DYNAMIC_TYPE_H5_IMAGE = 29;//h5分享的图片

    /**
     * keyMainLL is the input area, where a tap does not collapse input; keyBarRL is the bar above
     * the keyboard; faceLL is the emoji panel that takes the keyboard's place.
     */
    private View keyMainLL, keyBarRL, faceLL;

    /**
     * Inflated at most once, by the branch of bindViewTypeAndData that matches mShareType; the
     * sign types and unknown types leave it uninflated.
     */
    private ViewStub viewStub;

    private View mRootView;

    /**
     * Copied as-is onto every DynamicInfoDB this screen sends.
     */
    String bowsePower = "1";

    /**
     * mUniqueKey is created once per screen and sent with the dynamic. mRootViewVisibleHeight is 0
     * until the first layout pass records the baseline visible height.
     */
    private String mUniqueKey;
    private int mRootViewVisibleHeight, mShareType;

    /**
     * True means that when the keyboard hides, the key bar hides too. skipHideInput clears it for
     * a single keyboard close so the bar stays up while the emoji panel opens.
     */
    private boolean isHideKeyBar;

    /**
     * faceDataList holds the bracketed face names in order, and faceGridViewList holds one
     * GridView per pager page built from those names.
     */
    private List<View> faceGridViewList;
    private List<String> faceDataList;
    private EmotionEditText mContentEET;//内容编辑文本框
    private ViewPager faceVP;//表情面板
    private CirclePageIndicator faceIndicator;//指示器
    private String mPublishUserId;

    // 结伴App的自定义数据和字段
    // 1,游记
    private TShareData mShareInfoTravel;
    private ShareEntity mShareTravelItem;
    // 2,去过的地方
    private TShareData mShareInfoImprint;
    private ShareEntity mShareInfoImprintItem;
    // 3,相册类型
    private TShareData mShareInfoAlbum;
    private ShareEntity mShareInfoAlbumItem;
    // 4,我的行程详情数据
    private TShareData mShareInfoFlyData;
    private TravelDataShare mShareInfoFlyDataItem;
    // 5,成就
    private TShareData mShareInfoAchivement;
    private AchievementInfo mShareInfoAchivementItem;
    private ImageView mIvAchievement;
    // 6,MyTrip
    private TripInfo.ListBean mShareInfoMytrip;
    // 7,日记详情
    private TShareData mShareInfoDiary;
    private ShareEntity mShareInfoDataDiary;

    /**
     * Set only for DYNAMIC_TYPE_H5_IMAGE, and only when the payload item is a ShareEntity;
     * fillH5Image and the default caption read it.
     */
    private ShareEntity mShareH5Image;
    // 8, 行程详情
    private H5TripInfo.TripInfoBean mTripInfo;

    ArrayList<String> noticeUserIds;
    TextView timeTV;
    ImageView bgIV;
    EmotionTextView titleETV, contentETV;
    /**
     * Stays empty until the achievement image upload succeeds. sendShareInfo uses it as the sign
     * that the upload has already happened.
     */
    private String imageShareUrl;
    ViewGroup diaryFL;
    private InputMethodManager mInputMethodManager;
    /**
     * Time of the last length-warning toast. Warnings closer together than 2000 ms are suppressed.
     */
    private long mShowTime;

    /**
     * Starts the screen for every TShareData-based type; the payload must be Serializable because
     * it travels as an Intent extra.
     */
    public static void actionStart(Context context, TShareData<Serializable> shareData, int dynamicType, boolean switchToCircle) {
        Intent intent = new Intent(context, ShareInfoToCircleActivity.class);
        intent.putExtra(EXTRA_SHARE_INFO, shareData);
        intent.putExtra(EXTRA_SHARE_DYNAMIC_TYPE, dynamicType);
        intent.putExtra(EXTRA_SHARE_SWITCH_TO_CIRCLE, switchToCircle);
        context.startActivity(intent);
    }

    /**
     * Same as the four-argument form with switchToCircle set to true.
     */
    public static void actionStart(Context context, TShareData<Serializable> shareData, int dynamicType) {
        actionStart(context, shareData, dynamicType, true);
    }

    /**
     * Used for DYNAMIC_TYPE_MY_TRIP. The payload is a TripInfo.ListBean rather than a TShareData,
     * and the publisher id is read back in bindViewTypeAndData.
     */
    public static void actionStart(Context context, TripInfo.ListBean shareData, String userId, int dynamicType) {
        Intent intent = new Intent(context, ShareInfoToCircleActivity.class);
        intent.putExtra(EXTRA_SHARE_INFO, shareData);
        intent.putExtra(EXTRA_SHARE_DYNAMIC_TYPE, dynamicType);
        intent.putExtra(EXTRA_SHARE_DYNAMIC_PUBLISH_USERID, userId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_info_to_circle);

        // initData must come first because initView needs faceDataList filled and mShareType set.
        // initEvent comes last because it registers listeners on views that initView looks up.
        initData();
        initView();
        initEvent();

        // Only prompts the user; the post is still sent without GPS, with whatever location fields
        // ApplicationLike holds.
        checkOpenGps();
    }

    private void initView() {
        findViews();

        // Builds the emoji pages before the preview is bound; the two steps do not depend on each
        // other.
        initViewPager();

        inflateViewStub();

        // Starts the throttle clock, so no length toast can appear within the first 2 s after
        // creation.
        mShowTime = System.currentTimeMillis();
        mContentEET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Warns while the text is at least 1000 characters long, at most once per 2 s. For
                // example, typing at 1000 characters at 0.5 s and again at 2.6 s gives one toast,
                // and only at 2.6 s, if mShowTime was set at 0. The hard limit is enforced in
                // sendShareInfo.
                if (s != null && s.length() >= 1000) {
                    long time = System.currentTimeMillis() - mShowTime;
                    if (time > 2000) {
                        mShowTime = System.currentTimeMillis();
                        Utils.getInstance().showTextToast(getResources().getString(R.string.send_dynamic_text_length));
                    }

                }
            }
        });
    }

    /**
     * 表情gridview
     */
    private void initViewPager() {
        // 获取页数
        int pagerCount = faceDataList.size() / (FACE_ROWS * FACE_COLUMNS - 1);
        // Ceiling division of the face count by 17. With the 73 names from initStaticFaces, 73 /
        // 17 = 4 remainder 5, so there are 5 pages and the last one holds 5 faces plus delete.
        if (faceDataList.size() % (FACE_ROWS * FACE_COLUMNS - 1) != 0) {
            pagerCount += 1;
        }
        for (int i = 0; i < pagerCount; i++) {
            // Each page takes its slice of faceDataList by index, so this list must be fully
            // filled before this loop runs.
            faceGridViewList.add(viewPagerItem(i, (FACE_ROWS * FACE_COLUMNS - 1)));
        }
        // The indicator must be attached after the adapter is set so it can read the page count.
        faceVP.setAdapter(new FaceVPAdapter(faceGridViewList));
        faceIndicator.setViewPager(faceVP);
    }

    private void findViews() {
        // The decor view is used both as the listener host and as the source of the visible
        // display frame in onGlobalLayout.
        mRootView = getWindow().getDecorView();

        // titleText, titleBack and titleNext come from BaseActivity. Back becomes the cancel
        // button and next becomes the share button, and both are handled in onClick.
        titleText.setText("分享到动态");
        titleBack.setText("取消");
        titleBack.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        titleNext.setText("分享");

        mContentEET = (EmotionEditText) findViewById(R.id.eet_activity_share_info_content);
        viewStub = (ViewStub) findViewById(R.id.vs_activity_share_info);
        keyMainLL = findViewById(R.id.ll_activity_share_info_key_main);
        keyBarRL = findViewById(R.id.rl_activity_base_dynamic_key_bar);
        faceLL = findViewById(R.id.ll_activity_base_dynamic_face);
        faceVP = (ViewPager) findViewById(R.id.vp_activity_base_dynamic_face);
        faceIndicator = (CirclePageIndicator) findViewById(R.id.cpi_activity_base_dynamic_face_indicator);
    }

    private void initData() {
        // Created once, so re-sends from this screen carry the same key.
        mUniqueKey = DataTool.createUniqueKey();

        isHideKeyBar = true;

        faceDataList = new ArrayList<>();
        faceGridViewList = new ArrayList<>();
        noticeUserIds = new ArrayList<>();

        mInputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        // A missing extra gives 0, which matches no case, so no preview is inflated and no ext is
        // added.
        mShareType = getIntent().getIntExtra(EXTRA_SHARE_DYNAMIC_TYPE, 0);

        initStaticFaces();
    }

    private void getDataTypeTrip() {
        // The payload is cast without a type check, so it must have been put by the overload that
        // matches the type code, or a ClassCastException is thrown.
        mShareInfoMytrip = (TripInfo.ListBean) getIntent().getSerializableExtra(EXTRA_SHARE_INFO);
    }

    private void getDataTypeTravel() {
        mShareInfoTravel = (TShareData) getIntent().getSerializableExtra(EXTRA_SHARE_INFO);
    }

    private void getDataTypeAlbum() {
        mShareInfoAlbum = (TShareData) getIntent().getSerializableExtra(EXTRA_SHARE_INFO);
    }

    private void initStaticFaces() {
        // Each entry is a face name in square brackets, with escaped brackets, separated by |.
        String staticFacesStr = "\\[微笑\\]|\\[憋嘴\\]|\\[色\\]|\\[发呆\\]|\\[得意\\]|\\[大哭\\]|\\[脸红\\]|\\[闭嘴\\]|\\[睡\\]|\\[难过\\]|\\[又哭又笑\\]|\\[发怒\\]|\\[生气\\]|\\[鬼脸\\]|\\[亲亲\\]|\\[龇牙\\]|\\[质疑\\]|\\[惊讶\\]|\\[汗\\]|\\[抓狂\\]|\\[吐\\]|\\[偷笑\\]|\\[傻笑\\]|\\[可爱\\]|\\[鄙视\\]|\\[风化\\]|\\[坏笑\\]|\\[惊恐\\]|\\[大笑\\]|\\[虚\\]|\\[问号\\]|\\[晕\\]|\\[安慰\\]|\\[衰\\]|\\[害怕\\]|\\[敲打\\]|\\[拜拜\\]|\\[抠鼻\\]|\\[鼓掌\\]|\\[糗\\]|\\[阴险\\]|\\[可怜\\]|\\[无聊\\]|\\[尴尬\\]|\\[抱抱\\]|\\[如花\\]|\\[真棒\\]|\\[好的\\]|\\[胜利\\]|\\[握手\\]|\\[抱拳\\]|\\[勾引\\]|\\[心\\]|\\[心碎\\]|\\[玫瑰\\]|\\[凋谢\\]|\\[啤酒\\]|\\[礼物\\]|\\[篮球\\]|\\[足球\\]|\\[钻戒\\]|\\[钞票\\]|\\[小礼花\\]|\\[红包\\]|\\[飞机\\]|\\[小汽车\\]|\\[高铁\\]|\\[候机中\\]|\\[咖啡\\]|\\[飞机延误\\]|\\[值机\\]|\\[出租车\\]|\\[安检\\]";
        // The regex is backslash-or-backslash, so every backslash is removed and the escaped
        // brackets become plain brackets, with the | separators left in place.
        String faceStr = staticFacesStr.replaceAll("\\\\|\\\\", "");
        // Splitting on the escaped pipe yields one bracketed name per face, kept in source order.
        Collections.addAll(faceDataList, faceStr.split("\\|"));
    }

    private void initEvent() {
        titleBack.setOnClickListener(this);
        titleNext.setOnClickListener(this);
        keyMainLL.setOnClickListener(this);
        // Fires on every layout of the window; onGlobalLayout uses it to infer keyboard visibility
        // from changes in the visible height.
        mRootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        findViewById(R.id.ib_activity_base_dynamic_face).setOnClickListener(this);
    }

    /**
     * 检测gps是否开启
     */
    private void checkOpenGps() {
        // Utils.isOPenGPS decides whether location is on; the dialog comes from the base class.
        if (!Utils.isOPenGPS(this)) {
            showOpenGpsDialog();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Acts only when the finger lifts and after mContentEET exists, then passes every event on
        // through super so normal handling still runs.
        if (mContentEET != null && event.getAction() == MotionEvent.ACTION_UP) {
            // A tap outside both the input area and the editor collapses whatever input surface is
            // open.
            if (!isTouchEventInView(event, keyMainLL) && !isTouchEventInView(event, mContentEET)) {
                //隐藏表情面板，或者隐藏键盘
                hideInputLayout();
            }
        }
        return super.dispatchTouchEvent(event);
    }

    private void hideInputLayout() {
        // The emoji panel is closed before the keyboard, so one tap outside closes only one
        // surface.
        if (faceLL.getVisibility() == View.VISIBLE) {
            faceLL.setVisibility(View.GONE);
        } else {
            hideInputMethod();
        }
        // Keeps the key bar when skipHideInput has cleared the flag during the switch to the emoji
        // panel.
        if (isHideKeyBar) {
            keyBarRL.setVisibility(View.GONE);
        }
    }

    /**
     * 显示软键盘
     */
    private void showInputMethod() {
        if (mInputMethodManager != null) {
            // The editor must hold focus, or showSoftInput may not open the keyboard for it.
            mContentEET.requestFocus();
            mInputMethodManager.showSoftInput(mContentEET, 0);
        }
    }

    /**
     * 隐藏软键盘
     */
    private void hideInputMethod() {
        if (mInputMethodManager != null) {
            // Uses the editor's window token, so the keyboard is hidden for this window whichever
            // view holds focus.
            mInputMethodManager.hideSoftInputFromWindow(mContentEET.getWindowToken(), 0);
        }
    }

    /**
     * 判断点击事件是否触发在 View 中
     *
     * @param event
     * @param view
     * @return
     */
    private boolean isTouchEventInView(MotionEvent event, View view) {

        boolean isInView = false;
        // A null event or view counts as outside.
        if (null == event || view == null) {
            return isInView;
        }

        int[] location = new int[2];
        // Bounds come from the window location plus the measured size, matching the
        // window-relative coordinates dispatchTouchEvent receives. The edges count as inside, so a
        // view at x = 100 with width 50 takes taps at 100 through 150.
        view.getLocationInWindow(location);
        int left = location[0];
        int top = location[1];
        int right = left + view.getMeasuredWidth();
        int bottom = top + view.getMeasuredHeight();

        if (event.getY() >= top && event.getY() <= bottom
                && event.getX() >= left && event.getX() <= right) {
            isInView = true;
        }

        return isInView;
    }

    private void inflateViewStub() {
        bindViewTypeAndData();
    }

    private void bindViewTypeAndData() {
        // Read for every type, but only the MyTrip overload of actionStart puts this extra.
        mPublishUserId = getIntent().getStringExtra(EXTRA_SHARE_DYNAMIC_PUBLISH_USERID);
        switch (mShareType) {
            case DYNAMIC_TYPE_PHOTO_SET:
                mContentEET.setHint(R.string.share_info_dynamic_travel);
                getDataTypeAlbum();
                // The album card is given a fixed height of 180 dp, converted to pixels, before
                // inflation so the stub reserves that space.
                viewStub.getLayoutParams().height = Utils.dip2px(this, 180);
                viewStub.requestLayout();
                viewStub.setLayoutResource(R.layout.share_info_album);
                bindViewDataAblum(viewStub.inflate());
                break;
            case DYNAMIC_TYPE_TRAVEL_DIARY:
                mContentEET.setHint(R.string.share_info_dynamic_travel);
                getDataTypeTravel();
                viewStub.setLayoutResource(R.layout.share_info_travel);
                bindViewDataTravel(viewStub.inflate());
                break;
            case DYNAMIC_TYPE_CITY_IMPRINT:
                mContentEET.setHint(R.string.share_info_dynamic_travel);
                getDataTypeImprint();
                viewStub.setLayoutResource(R.layout.item_imprint_layout);
                bindViewDataImprint(viewStub.inflate());
                break;
            case DYNAMIC_TYPE_CITY_SIGN:
                break;
            case DYNAMIC_TYPE_PLACE_SIGN:
                break;
            case DYNAMIC_TYPE_MY_TRIP_DETAIL_DATA:
                mContentEET.setHint(R.string.share_info_dynamic_travel);
                getDataTypeData();
                viewStub.setLayoutResource(R.layout.item_fly_data_layout);
                bindViewDataFly(viewStub.inflate());
                break;
            case DYNAMIC_TYPE_ACHIVEMENT:
                mContentEET.setHint(R.string.share_info_dynamic_travel);
                getDataTypeAchivement();
                viewStub.setLayoutResource(R.layout.share_info_achivement);
                bindViewdataAchivement(viewStub.inflate());
                break;
            case DYNAMIC_TYPE_MY_TRIP:
                // The trip card gets a fixed height of 166 dp, applied through setLayoutParams
                // before inflation.
                ViewGroup.LayoutParams layoutParams = viewStub.getLayoutParams();
                int height = Utils.dip2px(mContext, 166);
                layoutParams.height = height;
                viewStub.setLayoutParams(layoutParams);
                mContentEET.setHint(R.string.share_info_dynamic_travel);
                getDataTypeTrip();
                viewStub.setLayoutResource(R.layout.share_info_trip);
                bindViewDataTrip(viewStub.inflate());
                break;
            case DYNAMIC_TYPE_DIARY_MOMENT_OR_STORY:
                mContentEET.setHint(R.string.share_info_dynamic_travel);
                getDataTypeDiaryMomentOrStory();
                // A null item skips inflation, but sendExtInfoDetailDiary reads this field later
                // when sending.
                mShareInfoDataDiary = (ShareEntity) mShareInfoDiary.getItem();
                if (mShareInfoDataDiary != null) {
                    int layout;
                    // extType 0 selects the story layout; every other value selects the moment
                    // layout, and bindViewDataDiary and sendExtInfoDetailDiary branch on the same
                    // test.
                    if (mShareInfoDataDiary.getExtType() == 0) {
                        layout = R.layout.share_info_diary_story;
                    } else {
                        layout = R.layout.share_info_diary_moment;
                    }
                    viewStub.setLayoutResource(layout);
                    View inflate = viewStub.inflate();
                    bindViewDataDiary(mShareInfoDataDiary, inflate);
                }
                break;
            case DYNAMIC_TYPE_TRIP:
                mContentEET.setHint(R.string.share_info_dynamic_travel);
                TShareData shareData = (TShareData) getIntent().getSerializableExtra(EXTRA_SHARE_INFO);
                // The instanceof check lets an unexpected payload leave mTripInfo null, so no card
                // is shown and getTripExtStr sends an empty ext object.
                if (shareData != null && shareData.getItem() != null
                        && shareData.getItem() instanceof H5TripInfo.TripInfoBean) {
                    mTripInfo = (H5TripInfo.TripInfoBean) shareData.getItem();
                    if (mTripInfo != null) {
                        bindViewDataTrip();
                    }
                }

                break;
            case DYNAMIC_TYPE_H5_IMAGE:
                // Sets its own hint, and only when the payload holds a ShareEntity.
                bindViewDataH5Image();
                break;
            default:
                break;
        }
    }

    private void bindViewDataDiary(ShareEntity item, View v) {
        // A story shows cover, title and body; a moment shows cover, title and a subtype badge.
        // The title is drawn with emoji at 16 and the body at 14.
        if (item.getExtType() == 0) {
            ImageView riv_cover = (ImageView) v.findViewById(R.id.riv_cover);
            EmotionTextView etv_tittle = (EmotionTextView) v.findViewById(R.id.etv_tittle);
            EmotionTextView etv_content = (EmotionTextView) v.findViewById(R.id.etv_content);

            // A loading placeholder and an error image are both given, so the cover is never blank
            // while loading or when the URL fails.
            ImgLoader.display(mContext, true, R.drawable.ic_error, R.drawable.icon_diary_default_card, item.getImg(), riv_cover);

            etv_tittle.setEmojText(item.getTitle(),16);
            etv_content.setEmojText(item.getContent(),14);
        } else {
            ImageView riv_cover = (ImageView) v.findViewById(R.id.riv_cover);
            EmotionTextView etv_subtittle = (EmotionTextView) v.findViewById(R.id.etv_tittle);
            TextView tv_subtype = (TextView) v.findViewById(R.id.tv_diary_subtype);

            // The badge text and icon follow extType; see setSubTyptUI.
            setSubTyptUI(tv_subtype, item.getExtType());

            etv_subtittle.setEmojText(item.getTitle(),16);
            ImgLoader.display(mContext, true, R.drawable.ic_error, R.drawable.icon_diary_default_card, item.getImg(), riv_cover);
        }
    }

    private void bindViewDataH5Image() {
        // Read straight from the Intent instead of a getDataType helper; the image is shown from
        // getImg, which fillH5Image later decodes as a file path.
        TShareData shareData = (TShareData) getIntent().getSerializableExtra(EXTRA_SHARE_INFO);
        if (shareData != null && shareData.getItem() != null
                && shareData.getItem() instanceof ShareEntity) {
            mShareH5Image = (ShareEntity) shareData.getItem();
            if (mShareH5Image != null) {
                // Reuses the achievement layout, because both types show a single image.
                viewStub.setLayoutResource(R.layout.share_info_achivement);
                View inflate = viewStub.inflate();
                ImageView view = (ImageView) inflate.findViewById(R.id.iv_activity_achievement_dynamic_send);
                ImgLoader.display(this, mShareH5Image.getImg(), view);
                // The payload content becomes the hint text, not the caption, so it is sent only
                // if the user types it.
                if (TextUtils.isEmpty(mShareH5Image.getContent())) {
                    mContentEET.setHint(R.string.share_info_dynamic_travel);
                } else {
                    mContentEET.setHint(mShareH5Image.getContent());
                }
            }
        }
    }

    private void setSubTyptUI(TextView tv_subtype, int extType) {
        // Types 1 to 4 each set a label and a left icon. Any other value hides the badge with
        // INVISIBLE, which keeps its space in the layout.
        switch (extType) {
            case 1:
                tv_subtype.setText(getResources().getString(R.string.text_diary_ticket));
                tv_subtype.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_diary_text_notes, 0, 0, 0);
                break;
            case 2:
                tv_subtype.setText(getResources().getString(R.string.text_diary_hotel));
                tv_subtype.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_diary_text_hotel, 0, 0, 0);
                break;
            case 3:
                tv_subtype.setText(getResources().getString(R.string.text_diary_landscape));
                tv_subtype.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_diary_text_scenic, 0, 0, 0);
                break;
            case 4:
                tv_subtype.setText(getResources().getString(R.string.text_diary_food));
                tv_subtype.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_diary_text_cate, 0, 0, 0);
                break;
            default:
                tv_subtype.setVisibility(View.INVISIBLE);
                break;
        }
    }

    private void getDataTypeDiaryMomentOrStory() {
        mShareInfoDiary = (TShareData) getIntent().getSerializableExtra(EXTRA_SHARE_INFO);
    }

    private void bindViewdataAchivement(View v) {
        // The item is cast to AchievementInfo; any other payload type throws here.
        mShareInfoAchivementItem = (AchievementInfo) mShareInfoAchivement.getItem();
        mIvAchievement = (ImageView) v.findViewById(R.id.iv_activity_achievement_dynamic_send);

        // false means display only; the upload waits until the user presses share.
        loadShareImage(false);
    }

    private void getDataTypeAchivement() {
        mShareInfoAchivement = (TShareData) getIntent().getSerializableExtra(EXTRA_SHARE_INFO);  // 去分享的Data对象
    }

    private void loadShareImage(boolean isAnsyc) {
        final AchievementInfo achievementInfo = (AchievementInfo) mShareInfoAchivement.getItem();
        // The asynchronous path shows a blocking loading message, which the upload callbacks
        // dismiss on success and on failure.
        if (isAnsyc) {
            SimpleHUD.showLoadingMessage(mContext, getString(R.string.loading), true);

            // getAchieveImage is treated as a local file path here and in sendShareInfo, while the
            // synchronous branch passes the same value to ImgLoader for display.
            upLoadShareBitmap(achievementInfo.getAchieveImage());
        } else {
            ImgLoader.display(this, achievementInfo.getAchieveImage(), mIvAchievement);
        }
    }

    private void upLoadShareBitmap(String path) {
        // A missing file ends the flow with a toast, without ever showing the loading message. The
        // message was already shown by loadShareImage, and this return leaves it up.
        File file = new File(path);
        if (!file.exists()) {
            Utils.getInstance().showTextToast(R.string.file_not_exist);
            return;
        }
        // Uploads the file as a jpg resource; the callback runs the rest of the send flow.
        APIClient.upload("res", "jpg", file, new RequestCallBackChild() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String s) {
                SimpleHUD.dismiss();
                // The body is parsed into a result code plus a string map; the image URL sits
                // under the key path.
                HttpResp<HashMap<String, String>> httpResp = JSON.parseObject(responseInfo.result, new TypeReference<HttpResp<HashMap<String, String>>>() {
                });
                // Any code other than HTTP_RESULT_SUCCESS leaves imageShareUrl empty, so the next
                // share press uploads again.
                if (httpResp.getResultCode() == APIClient.HTTP_RESULT_SUCCESS) {
                    HashMap<String, String> hashMap = httpResp.getResult();
                    imageShareUrl = hashMap.get("path");
                    // Re-enters sendShareInfo, which now finds imageShareUrl set and goes on to
                    // build and send the dynamic.
                    ShareInfoToCircleActivity.this.sendShareInfo();
                } else {
                    Toast.makeText(mContext, R.string.reset_fail_5, Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(HttpException e, String s) {
                // The base callback handles the error first; then the loading message is dismissed
                // and a network toast shown, and nothing is sent.
                super.onFailure(e, s);
                SimpleHUD.dismiss();
                Toast.makeText(mContext, R.string.error_network, Toast.LENGTH_SHORT).show();

            }
        });
    }

    private void bindViewDataFly(View v) {
        // mShareInfoFlyData must already be set by getDataTypeData; the item must be a
        // TravelDataShare.
        mShareInfoFlyDataItem = (TravelDataShare) mShareInfoFlyData.getItem();
        ImageView mDataBgIV = (ImageView) v.findViewById(R.id.iv_fragment_item_fly_data_bg);
        TextView mTotalMileageTV = (TextView) v.findViewById(R.id.tv_fragment_item_fly_data_total_mileage);
        TextView mPercentTV = (TextView) v.findViewById(R.id.tv_fragment_item_fly_data_percen);

        // A dark filter over a blurred fixed background keeps the white text readable.
        mDataBgIV.setColorFilter(getResources().getColor(R.color.friend_circle_item_dark_filter));
        ImgLoader.displayBlur(this, mDataBgIV, R.drawable.bg_traveldata_link);
        if (!TextUtils.isEmpty(mShareInfoFlyDataItem.getKm())) {
            //我的行程详情里面带里程数
            SpannableString mileage = new SpannableString(mContext.getString(R.string.fly_data_total_mileage, mShareInfoFlyDataItem.getKm()));
            // Enlarges the km value to 24 dp, assuming the format string places it at offset 4.
            // For km "1200" the span covers characters 4 through 7 (end 8, exclusive).
            mileage.setSpan(new AbsoluteSizeSpan(24, true), 4, 4 + mShareInfoFlyDataItem.getKm().length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            mTotalMileageTV.setText(mileage);
        } else {
            // An empty km or percent clears the view instead of leaving text from the layout.
            mTotalMileageTV.setText(null);
        }
        if (!TextUtils.isEmpty(mShareInfoFlyDataItem.getPercent())) {
            //出行行程详情里面带城市占比
            SpannableString cityPercent = new SpannableString(mContext.getString(R.string.fly_data_percent, mShareInfoFlyDataItem.getPercent()));
            // Same as the mileage span, but the value is expected at offset 2; a percent of "35"
            // spans characters 2 and 3.
            cityPercent.setSpan(new AbsoluteSizeSpan(24, true), 2, 2 + mShareInfoFlyDataItem.getPercent().length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            mPercentTV.setText(cityPercent);
        } else {
            mPercentTV.setText(null);
        }
    }

    private void getDataTypeData() {
        mShareInfoFlyData = (TShareData) getIntent().getSerializableExtra(EXTRA_SHARE_INFO);
    }

    private void bindViewDataImprint(View view) {
        // subtitle is shown as the state line and title as the source after a fixed prefix; the
        // blurred background comes from img.
        mShareInfoImprintItem = (ShareEntity) mShareInfoImprint.getItem();
        FrameLayout mImprintFL = (FrameLayout) view.findViewById(R.id.fl_fragment_item_imprint);
        ImageView mImprintBgIV = (ImageView) view.findViewById(R.id.iv_fragment_item_imprint_bg);
        TextView mImprintStateTV = (TextView) view.findViewById(R.id.tv_fragment_item_imprint_title);
        TextView mImprintFromTV = (TextView) view.findViewById(R.id.tv_fragment_item_imprint_from);

        mImprintStateTV.setText(mShareInfoImprintItem.getSubtitle());
        mImprintFromTV.setText("来自：" + mShareInfoImprintItem.getTitle());
        ImgLoader.displayBlur(this, mImprintBgIV, mShareInfoImprintItem.getImg());
    }

    private void getDataTypeImprint() {
        mShareInfoImprint = (TShareData) getIntent().getSerializableExtra(EXTRA_SHARE_INFO);
    }

    private void bindViewDataAblum(View view) {
        mShareInfoAlbumItem = (ShareEntity) mShareInfoAlbum.getItem();
        RoundAngleImageView mCoverRAIV = (RoundAngleImageView) view.findViewById(R.id.image);
        TextView mAlbumTitles = (TextView) view.findViewById(R.id.ext_title);
        TextView mDescriptionTV = (TextView) view.findViewById(R.id.ext_content);
        // The cover is blurred and darkened, with the title and subtitle drawn over it.
        ImgLoader.displayBlur(this, mCoverRAIV, mShareInfoAlbumItem.getImg());
        mCoverRAIV.setColorFilter(getResources().getColor(R.color.friend_circle_item_dark_filter));
        mAlbumTitles.setText(mShareInfoAlbumItem.getTitle());
        mDescriptionTV.setText(mShareInfoAlbumItem.getSubtitle());
    }

    private void bindViewDataTravel(View v) {
        // Stores the bound views in fields, but only this method writes to them.
        mShareTravelItem = (ShareEntity) mShareInfoTravel.getItem();
        diaryFL = (ViewGroup) v.findViewById(R.id.fl_fragment_image_item_diary);
        bgIV = (ImageView) v.findViewById(R.id.iv_fragment_image_item_diary_bg);
        titleETV = (EmotionTextView) v.findViewById(R.id.etv_fragment_image_item_diary_title);
        contentETV = (EmotionTextView) v.findViewById(R.id.etv_fragment_image_item_diary_content);
        timeTV = (TextView) v.findViewById(R.id.tv_fragment_image_item_diary_time);

        bgIV.setColorFilter(getResources().getColor(R.color.friend_circle_item_dark_filter));
        ImgLoader.displayBlur(this, bgIV, mShareTravelItem.getImg());
        // Empty title or subtitle clears the view; otherwise it is drawn with emoji at size 20.
        if (TextUtils.isEmpty(mShareTravelItem.getTitle())) {
            titleETV.setText(null);
        } else {
            titleETV.setEmojText(mShareTravelItem.getTitle(),20);
        }
        if (TextUtils.isEmpty(mShareTravelItem.getSubtitle())) {
            contentETV.setText(null);
        } else {
            contentETV.setEmojText(mShareTravelItem.getSubtitle(),20);
        }
        // description is expected as three comma-separated parts: begin time, photo count,
        // creation time. sendEXtInfoTravel splits it the same way.
        String description = mShareTravelItem.getDescription();
        if (description != null) {
            String[] split = description.split(",");
            // Any other part count, such as a description with no commas, leaves the time line
            // unset.
            if (split.length == 3) {
                // Shows the formatted date, a dot, and the count with a photo suffix, e.g. parts
                // "t,12,c" show t's date and 12.
                String time = DateUtil.formatTimeStringMonthAndDay3(split[0], "yyyy年MM月dd日", true);
                // 时间 + 照片数
                timeTV.setText(time + "·" + split[1] + "张图");
            }
        }
    }

    private void bindViewDataTrip(View view) {
        TextView item_trip_des = (TextView) view.findViewById(R.id.tv_item_trip_des);
        TextView item_trip_org = (TextView) view.findViewById(R.id.tv_item_trip_org);
        TextView text_title = (TextView) view.findViewById(R.id.text_title);
        TextView text_top_tag = (TextView) view.findViewById(R.id.text_top_tag);
        TextView item_text_desc = (TextView) view.findViewById(R.id.tv_item_text_desc);
        TextView tv_item_trip_dynamic = (TextView) view.findViewById(R.id.tv_item_trip_dynamic);
        TextView tv_item_trip_sign = (TextView) view.findViewById(R.id.tv_item_trip_sign);
        TextView tv_item_trip_photo = (TextView) view.findViewById(R.id.tv_item_trip_photo);
        TextView tv_item_trip_diary = (TextView) view.findViewById(R.id.tv_item_trip_diary);
        ImageView trip_item_bg = (ImageView) view.findViewById(R.id.trip_item_bg);

        // An empty title falls back to "from - to". The destination comes from the single toPlace
        // when the list is null, and otherwise from the joined list.
        String textTitle = TextUtils.isEmpty(mShareInfoMytrip.getTitle())
                ? String.format(Locale.getDefault(), "%s - %s", mShareInfoMytrip.getFromPlace(),
                mShareInfoMytrip.getToPlaceList() == null ? mShareInfoMytrip.getToPlace() : TripItemConfig.getToPlacesToStr(mShareInfoMytrip.getToPlaceList())) : mShareInfoMytrip.getTitle();
        text_title.setText(textTitle);
        // Background, tag colour and counter backgrounds are all looked up from the trip goal, so
        // one goal value themes the whole card.
        trip_item_bg.setBackgroundResource(TripItemConfig.getTripGoalBg(mShareInfoMytrip.getTripGoal()));
        item_trip_org.setText(mShareInfoMytrip.getFromPlace());
        item_trip_des.setText(TripItemConfig.getToPlacesToStr(mShareInfoMytrip.getToPlaceList()));
        text_top_tag.setTextColor(mContext.getResources().getColor(
                TripItemConfig.getTripGoalTextColor(mShareInfoMytrip.getTripGoal())));
        text_top_tag.setBackgroundResource(TripItemConfig.getTripTopTagBg(mShareInfoMytrip.getTripGoal()));

        String bDate = mShareInfoMytrip.getBeginDate();
        String eDate = mShareInfoMytrip.getEndDate();
        // The date range line is set only when both dates are non-empty; it then shows both dates,
        // the day count and the transport type.
        if (!TextUtils.isEmpty(bDate) && !TextUtils.isEmpty(eDate)) {
            bDate = DateUtil.formatTimeStringMonthAndDay2(bDate, true);
            eDate = DateUtil.formatTimeStringMonthAndDay2(eDate, true);
            item_text_desc.setText(String.format(Locale.getDefault(), "%s-%s | %s天 | %s", bDate, eDate, mShareInfoMytrip.getDayCount(), TripItemConfig.getTripTraficType(mShareInfoMytrip.getTripType())));
        }


        // Counters are converted with String.valueOf so setText takes text, not a resource id.
        tv_item_trip_dynamic.setText(String.valueOf(mShareInfoMytrip.getDynamicNum()));
        tv_item_trip_sign.setText(String.valueOf(mShareInfoMytrip.getSignNum()));
        tv_item_trip_photo.setText(String.valueOf(mShareInfoMytrip.getPhotoNum()));
        tv_item_trip_diary.setText(String.valueOf(mShareInfoMytrip.getTravleNum()));

        tv_item_trip_dynamic.setBackgroundResource(TripItemConfig.getTripContentBg(mShareInfoMytrip.getTripGoal()));
        tv_item_trip_sign.setBackgroundResource(TripItemConfig.getTripContentBg(mShareInfoMytrip.getTripGoal()));
        tv_item_trip_photo.setBackgroundResource(TripItemConfig.getTripContentBg(mShareInfoMytrip.getTripGoal()));
        tv_item_trip_diary.setBackgroundResource(TripItemConfig.getTripContentBg(mShareInfoMytrip.getTripGoal()));
    }

    private void bindViewDataTrip() {
        // Unlike the other branches, this one sizes the stub from the screen width and creates
        // layout params if the stub has none.
        ViewGroup.LayoutParams layoutParams = viewStub.getLayoutParams();
        // 高度按屏幕宽度的 240:375 计算
        int width = Utils.getInstance().getScreenWidth(this);
        // A 1080 px screen gives 1080 * 240 / 375 = 691.2, truncated to 691 px.
        int height = (int) (width * 240 / 375f);
        if (layoutParams == null) {
            layoutParams = new ViewGroup.LayoutParams(width, height);
            viewStub.setLayoutParams(layoutParams);
        } else {
            layoutParams.height = height;
            viewStub.requestLayout();
        }
        viewStub.setLayoutResource(R.layout.layout_dialog_item_trip);
        View inflate = viewStub.inflate();
        ImageView imageView = (ImageView) inflate.findViewById(R.id.image);
        TextView tv_title = (TextView) inflate.findViewById(R.id.tv_title);
        TextView tv_content = (TextView) inflate.findViewById(R.id.tv_content);
        TextView tv_time = (TextView) inflate.findViewById(R.id.tv_time);
        if (mTripInfo != null) {
            // An ARGB colour with alpha 0x4c darkens the image so the overlaid title stays
            // readable.
            imageView.setColorFilter(Color.parseColor("#4c000000"));
            ImgLoader.display(this, true, R.drawable.bg_journey_pic, mTripInfo.getImage(), imageView);
            tv_title.setText(mTripInfo.getTitle());
            tv_content.setText(mTripInfo.getPlace());
            // Shows the MMdd range in brackets only when both ends are present.
            if (!TextUtils.isEmpty(mTripInfo.getTripBegin()) && !TextUtils.isEmpty(mTripInfo.getTripEnd())) {
                String tripBegin = DateUtil.formatTimeStringToMMdd(mTripInfo.getTripBegin());
                String tripEnd = DateUtil.formatTimeStringToMMdd(mTripInfo.getTripEnd());
                tv_time.setText("【" + tripBegin + "-" + tripEnd + "】");
            }
        }
    }

    /**
     * 创建表情页面
     *
     * @param page
     * @param pageSize
     * @return
     */
    private View viewPagerItem(int page, int pageSize) {
        GridView gridView = (GridView) View.inflate(this, R.layout.face_gridview, null);

        // Page 4 with pageSize 17 starts at 68 and would end at 85. With 73 faces the end is
        // clamped to 73, giving 5 faces.
        int end = (page + 1) * pageSize;

        List<String> list = new ArrayList<>();
        if (end > faceDataList.size()) {
            list.addAll(faceDataList.subList(pageSize * page, faceDataList.size()));
        } else {
            list.addAll(faceDataList.subList(pageSize * page, end));
        }
        // Appended to every page so the delete key is always the last cell.
        list.add("emoji_del.png");
        FaceGVAdapter faceGVAdapter = new FaceGVAdapter(list, this);
        gridView.setAdapter(faceGVAdapter);
        gridView.setNumColumns(FACE_COLUMNS); // 每行显示 6 个元素
        // The listener writes into mContentEET, so the editor must be found before the pages are
        // built.
        gridView.setOnItemClickListener(new OnEmojiItemClickListener(mContentEET, null));
        return gridView;
    }

    @Override
    public void onClick(View v) {
        // Back asks before discarding typed text, next sends, and the face button toggles between
        // the emoji panel and the keyboard.
        switch (v.getId()) {
            case R.id.title_back:
                exitActivity();
                break;
            case R.id.title_next:
                // 发送动态
                sendShareInfo();
                break;
            case R.id.ib_activity_base_dynamic_face:
                // With the panel open, the button swaps back to the keyboard; with it closed,
                // skipHideInput lowers the keyboard and raises the panel 200 ms later.
                if (faceLL.getVisibility() == View.VISIBLE) {
                    faceLL.setVisibility(View.GONE);
                    //edittext显示焦点,且弹出键盘
                    showInputMethod();
                } else {
                    //隐藏键盘，200毫秒之后，弹出表情面板
                    skipHideInput();
                }
                break;
            default:
                break;
        }
    }

    private void sendShareInfo() {
        DynamicInfoDB dycInfo = new DynamicInfoDB();
        // Achievements need the uploaded URL first. The first press uploads and returns, and the
        // upload callback calls this method again.
        if (mShareType == DYNAMIC_TYPE_ACHIVEMENT) {
            if (!TextUtils.isEmpty(imageShareUrl)) {
                BitmapFactory.Options op = new BitmapFactory.Options();
                op.inJustDecodeBounds = true;
                // inJustDecodeBounds reads only the image size, so the width and height are sent
                // without decoding the pixels.
                BitmapFactory.decodeFile(((AchievementInfo) mShareInfoAchivement.getItem()).getAchieveImage(), op);
                dycInfo.setImageWidthAndHeight(op.outWidth, op.outHeight);
            } else {
                // 图片尚未上传，先上传并获取上传后的图片地址
                loadShareImage(true);
                return;
            }
        }

        // Trimmed, so a caption of only spaces counts as empty and gets the type's default text.
        String content = mContentEET.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            // Each type has its own fixed default caption. For H5 images the payload title is
            // used, and an empty title leaves the caption empty.
            if (mShareType == DYNAMIC_TYPE_TRAVEL_DIARY) {
                content = "我分享了一篇途记";
            } else if (mShareType == DYNAMIC_TYPE_MY_TRIP) {
                content = "我分享了一个行程";
                // Records an analytics event only for a MyTrip share with no caption typed.
                MobclickAgent.onEvent(mContext, "xcfxtuyouquan");
            } else if (mShareType == DYNAMIC_TYPE_CITY_IMPRINT) {
                content = "我分享了一个去过的城市";
            } else if (mShareType == DYNAMIC_TYPE_MY_TRIP_DETAIL_DATA) {
                content = "我分享了一组出行数据";
            } else if (mShareType == DYNAMIC_TYPE_PHOTO_SET) {
                content = "我分享了一组摄影集";
            } else if (mShareType == DYNAMIC_TYPE_ACHIVEMENT) {
                content = "我分享了一个成就";
            } else if (mShareType == DYNAMIC_TYPE_DIARY_MOMENT_OR_STORY) {
                content = "我分享了一个途记";
            } else if (mShareType == DYNAMIC_TYPE_TRIP) {
                content = "我分享了一个旅程";
            } else if (mShareType == DYNAMIC_TYPE_H5_IMAGE) {
                if (mShareH5Image != null && !TextUtils.isEmpty(mShareH5Image.getTitle()))
                    content = mShareH5Image.getTitle();
            }
        }
        // Checked after the default is applied; a trimmed caption of 1001 characters is refused
        // and the screen stays open.
        if (content.length() > 1000) {
            Utils.getInstance().showTextToast("输入的字数过长!");
            return;
        }

        // The stored user id must be a decimal integer string, or parseInt throws.
        dycInfo.setUserId(Integer.parseInt(UserConfig.getInstance().getUserId()));
        dycInfo.setDynamicType(mShareType);
        // The release place and each location field come from ApplicationLike. Empty values are
        // skipped so the DynamicInfoDB defaults stay in place.
        dycInfo.setReleasePlace(ApplicationLike.currentCity);
        dycInfo.setContent(content);
        dycInfo.dycSendState = 1;
        dycInfo.bowsePower = bowsePower;
        if (!TextUtils.isEmpty(ApplicationLike.getCurrentLatitude(this)))
            dycInfo.setLatitude(ApplicationLike.getCurrentLatitude(this));
        if (!TextUtils.isEmpty(ApplicationLike.getCurrentLongitude(this)))
            dycInfo.setLongitude(ApplicationLike.getCurrentLongitude(this));
        if (!TextUtils.isEmpty(ApplicationLike.currentCityPostCode))
            dycInfo.setCurrentPostCode(ApplicationLike.currentCityPostCode);
        if (!TextUtils.isEmpty(ApplicationLike.getInstance().getCurrentCityCode()))
            dycInfo.setCityCode(ApplicationLike.getInstance().getCurrentCityCode());
        if (!TextUtils.isEmpty(ApplicationLike.currentAddress))
            dycInfo.setCurrentAddress(ApplicationLike.currentAddress);
        if (!TextUtils.isEmpty(ApplicationLike.province))
            dycInfo.setProvince(ApplicationLike.province);
        if (!TextUtils.isEmpty(ApplicationLike.currentCity))
            dycInfo.setCity(ApplicationLike.currentCity);
        if (!TextUtils.isEmpty(ApplicationLike.area))
            dycInfo.setArea(ApplicationLike.area);

        // The key from initData is attached so this post carries the identifier created for this
        // screen.
        dycInfo.setUniqueKey(mUniqueKey);


        // Adds the type-specific ext JSON, image and files; the same object is returned.
        dycInfo = sendExtInfo(dycInfo);

        //发送
        Intent intentService = new Intent(getApplicationContext(), SendDycService.class);
        // The service gets the whole DynamicInfoDB as an extra and does the sending, so the screen
        // can finish at once.
        intentService.putExtra("dycInfo", dycInfo);
        startService(intentService);
        // Finishing here means an upload or server failure after this point is not shown on this
        // screen.
        finish();
    }

    private DynamicInfoDB sendExtInfo(DynamicInfoDB dycInfo) {
        // Each branch reads the fields its bind step filled. CITY_SIGN, PLACE_SIGN and unknown
        // types add no ext at all.
        switch (mShareType) {
            case DYNAMIC_TYPE_TRAVEL_DIARY:
                 sendEXtInfoTravel(dycInfo);
                break;
            case DYNAMIC_TYPE_CITY_IMPRINT:
                 sendExtInfoImprint(dycInfo);
                break;
            case DYNAMIC_TYPE_CITY_SIGN:
                break;
            case DYNAMIC_TYPE_PLACE_SIGN:
                break;
            case DYNAMIC_TYPE_MY_TRIP_DETAIL_DATA:
                 sendExtInfoDetailData(dycInfo);
                break;
            case DYNAMIC_TYPE_PHOTO_SET:
                 sendExtinfoAlbum(dycInfo);
                break;
            case DYNAMIC_TYPE_ACHIVEMENT:
                // The achievement sends only the uploaded URL as its image, with no ext.
                dycInfo.setImageCollection(imageShareUrl);
                break;
            case DYNAMIC_TYPE_MY_TRIP:
                sendExtInfoTrip(dycInfo);
                break;
            case DYNAMIC_TYPE_DIARY_MOMENT_OR_STORY:
                sendExtInfoDetailDiary(dycInfo);
                break;
            case DYNAMIC_TYPE_TRIP:
                // The trip ext is serialized from a TripExtInfo bean instead of a hand-built
                // JSONObject.
                dycInfo.setExt(getTripExtStr());
                break;
            case DYNAMIC_TYPE_H5_IMAGE:
                fillH5Image(dycInfo);
               break;
            default:
                break;
        }

        return dycInfo;
    }

    /**
     * 将日记详情类型分享的动态的ext.type.title.content.image分别认为和日记详情的id,title,content,img.subtype相等
     *
     * @param dycInfo
     */
    private DynamicInfoDB sendExtInfoDetailDiary(DynamicInfoDB dycInfo) {
        // The ext copies id, title, content, image and the raw extType as subType, serialized with
        // the JSON library.
        DiaryMomentOrStoryExtInfo ext = new DiaryMomentOrStoryExtInfo();
        ext.setId(mShareInfoDataDiary.getId());
        ext.setTitle(mShareInfoDataDiary.getTitle());
        ext.setContent(mShareInfoDataDiary.getContent());
        ext.setImage(mShareInfoDataDiary.getImg());
        ext.setSubType(mShareInfoDataDiary.getExtType());
        // extType 0 (story) maps to ext type 1, any other value to 2, matching the layout choice
        // in bindViewTypeAndData.
        if (mShareInfoDataDiary.getExtType() == 0) {
            ext.setType(1);
        } else {
            ext.setType(2);
        }
        dycInfo.setExt(JSON.toJSONString(ext));
        // A null or empty image becomes "", so the image collection is always a string.
        String img = TextUtils.isEmpty(mShareInfoDataDiary.getImg()) ? "" : mShareInfoDataDiary.getImg();
        dycInfo.setImageCollection(img);
        return dycInfo;
    }

    private String getTripExtStr(){
        TripExtInfo tripExtInfo = new TripExtInfo();
        // With no trip info, the bean stays default and an empty object is sent.
        if (mTripInfo != null) {
            tripExtInfo.setId(mTripInfo.getId());
            tripExtInfo.setTitle(mTripInfo.getTitle());
            // Both dates are parsed with the yyyy-MM-dd HH:mm:ss pattern and sent as timestamps in
            // string form.
            tripExtInfo.setTripBegin(String.valueOf(DateUtil.dateToStamp(mTripInfo.getTripBegin(), "yyyy-MM-dd HH:mm:ss")));
            tripExtInfo.setTripEnd(String.valueOf(DateUtil.dateToStamp(mTripInfo.getTripEnd(), "yyyy-MM-dd HH:mm:ss")));
            tripExtInfo.setImage(mTripInfo.getImage());
            tripExtInfo.setPostCode(mTripInfo.getPostCode());
            tripExtInfo.setPlace(mTripInfo.getPlace());

            tripExtInfo.setUserId(mTripInfo.getUserId());
            tripExtInfo.setNickName(mTripInfo.getNickName());
            tripExtInfo.setTripDays(mTripInfo.getTripDays());
        }

        return JSON.toJSONString(tripExtInfo);
    }

    private DynamicInfoDB sendExtInfoDetailData(DynamicInfoDB dycInfo) {
        JSONObject jExt = new JSONObject();
        try {
            // Keys here are the names the receiving side reads for travel data: total_mileage,
            // percen, userId and nickName.
            jExt.put("total_mileage", mShareInfoFlyDataItem.getKm());
            jExt.put("percen", mShareInfoFlyDataItem.getPercent());
            // The user id must be a decimal integer string; only JSONException is caught below.
            jExt.put("userId", Integer.valueOf(mShareInfoFlyData.getUserId()));
            jExt.put("nickName", mShareInfoFlyData.getUserName());
        } catch (JSONException e) {
            LogUtil.e(TAG, e.getMessage());
        }
        // Set even after a JSONException, with whatever keys were put before the failure.
        dycInfo.setExt(jExt.toString());
        return dycInfo;
    }

    private DynamicInfoDB sendExtInfoImprint(DynamicInfoDB dycInfo) {

        JSONObject jExt = new JSONObject();
        try {
            // The item fields map to ext keys: id, img as image, title as name, subtitle as
            // content, description as describe.
            jExt.put("id", mShareInfoImprintItem.getId());
            jExt.put("image", mShareInfoImprintItem.getImg());
            jExt.put("name", mShareInfoImprintItem.getTitle());
            jExt.put("content", mShareInfoImprintItem.getSubtitle());
            jExt.put("describe", mShareInfoImprintItem.getDescription());
        } catch (JSONException e) {
            LogUtil.e(TAG, e.getMessage());
        }
        // Set outside the try, so a partial object is still sent if a put fails.
        dycInfo.setExt(jExt.toString());

        // 设置动态的缩略图
        dycInfo.setImageCollection(mShareInfoImprintItem.getImg());

        return dycInfo;
    }

    private DynamicInfoDB sendExtinfoAlbum(DynamicInfoDB dycInfo) {

        JSONObject jExt = new JSONObject();
        try {
            // subtitle carries the photo count and must parse as an integer; description carries
            // the creation time.
            jExt.put("id", mShareInfoAlbumItem.getId());//id唯一标识照片
            jExt.put("photoName", mShareInfoAlbumItem.getTitle());//相册名
            jExt.put("imageCount", Integer.valueOf(mShareInfoAlbumItem.getSubtitle()));//相册中照片数量
            jExt.put("create_at", mShareInfoAlbumItem.getDescription());//创建时间
            jExt.put("userId", Integer.valueOf(mShareInfoAlbum.getUserId()));//创建用户
            jExt.put("nickName", mShareInfoAlbum.getUserName());
        } catch (JSONException e) {
            LogUtil.e(e.toString());
        }

        dycInfo.setExt(jExt.toString());

        // 设置动态的缩略图
        String cover = TextUtils.isEmpty(mShareInfoAlbumItem.getImg()) ? "" : mShareInfoAlbumItem.getImg();
        // The cover falls back to "" when empty, so the image collection is never null here.
        dycInfo.setImageCollection(cover);

        return dycInfo;
    }

    private DynamicInfoDB sendEXtInfoTravel(DynamicInfoDB dycInfo) {
        JSONObject jExt = new JSONObject();
        try {
            jExt.put("id", mShareTravelItem.getId());
            jExt.put("title", mShareTravelItem.getTitle());

            String subtitle = mShareTravelItem.getSubtitle();
            // Keeps only the first 150 characters of the content; a 200-character subtitle sends
            // characters 0 through 149.
            if (subtitle.length() > 150) {
                subtitle = subtitle.substring(0, 150);
            }
            jExt.put("content", subtitle);

            String description = mShareTravelItem.getDescription();
            // A null description becomes an empty array, so the three time and count keys are left
            // out.
            String[] split = description == null ? new String[0] : description.split(",");
            // Only an exact three-part description adds beginTime, imageCount and create_at; the
            // middle part must parse as an integer.
            if (split.length == 3) {
                jExt.put("beginTime", split[0]);
                jExt.put("imageCount", Integer.valueOf(split[1]));
                jExt.put("create_at", split[2]);
            }
            // The diary owner's id and name come from the TShareData wrapper, not from the item.
            jExt.put("userId", Integer.valueOf(mShareInfoTravel.getUserId()));
            jExt.put("nickName", mShareInfoTravel.getUserName());
            // Set inside the try, so on a JSONException the dynamic carries no ext for this type.
            dycInfo.setExt(jExt.toString());
        } catch (JSONException e) {
            LogUtil.e(e.toString());
        }

        // 设置动态的缩略图
        dycInfo.setImageCollection(mShareTravelItem.getImg());

        return dycInfo;
    }

    private DynamicInfoDB sendExtInfoTrip(DynamicInfoDB dycInfo) {
        try {
            //将多个字段放在一个json串里面, 以ext字段传输给服务器
            JSONObject jExt = new JSONObject();
            // Sends the trip fields and counters under their own names; toPlace is the joined
            // destination list.
            jExt.put("id", mShareInfoMytrip.getId());
            jExt.put("fromPlace", mShareInfoMytrip.getFromPlace());
            jExt.put("toPlace", TripItemConfig.getToPlacesToStr(mShareInfoMytrip.getToPlaceList()));
            jExt.put("beginDate", mShareInfoMytrip.getBeginDate());
            jExt.put("endDate", mShareInfoMytrip.getEndDate());

            jExt.put("tripType", mShareInfoMytrip.getTripType());
            jExt.put("tripGoal", mShareInfoMytrip.getTripGoal());
            jExt.put("dayCount", mShareInfoMytrip.getDayCount());
            jExt.put("dynamicNum", mShareInfoMytrip.getDynamicNum());

            jExt.put("travleNum", mShareInfoMytrip.getTravleNum());
            jExt.put("photoNum", mShareInfoMytrip.getPhotoNum());
            jExt.put("signNum", mShareInfoMytrip.getSignNum());
            jExt.put("title", mShareInfoMytrip.getTitle());

            dycInfo.setExt(jExt.toString());

        } catch (Exception e) {
            // Catches any exception, so a failing field drops the whole ext and the thumbnail is
            // still set below.
            LogUtil.e(e.toString());
        }


        // 设置动态的缩略图
        dycInfo.setImageCollection(mShareInfoMytrip.getImg());


        return dycInfo;
    }

    private void fillH5Image(DynamicInfoDB dycInfo) {
        // Attaches the image as a single file entry only when the payload has an image path;
        // otherwise the post is text only.
        if (mShareH5Image != null) {
            if (!TextUtils.isEmpty(mShareH5Image.getImg())) {
                BitmapFactory.Options op = new BitmapFactory.Options();
                op.inJustDecodeBounds = true;
                // Reads only the image bounds from the local path for the width and height fields.
                BitmapFactory.decodeFile(mShareH5Image.getImg(), op);
                dycInfo.setImageWidthAndHeight(op.outWidth, op.outHeight);
                List<DynamicFile> dynamicFiles = new ArrayList<>();
                DynamicFile dynamicFile = new DynamicFile();
                // The entry has type 1, the same path and the delete flag set; the sending service
                // consumes this list.
                dynamicFile.setType(1);
                dynamicFile.setImagePath(mShareH5Image.getImg());
                dynamicFile.setDelete(true);
                dynamicFiles.add(dynamicFile);
                dycInfo.setFileList(dynamicFiles);
            }
        }

    }

    @Override
    public boolean shouldDispathEvent() {
        return false;
    }

    protected void skipHideInput() {
        // Clearing the flag makes the next keyboard-hidden layout pass keep the key bar visible
        // and then reset the flag.
        isHideKeyBar = false;
        // 隐藏输入法
        hideInputMethod();
        // 显示表情
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs 200 ms after the hide request, so the panel appears once the keyboard has
                // mostly gone.
                faceLL.setVisibility(View.VISIBLE);
            }
        }, 200);
    }

    @Override
    public void onGlobalLayout() {
        // Measures the window's visible frame, which shrinks when the soft keyboard covers part of
        // it.
        Rect r = new Rect();

        // 判断屏幕可见高度
        mRootView.getWindowVisibleDisplayFrame(r);
        int visibleHeight = r.height();
        // The first pass only records the baseline; no show or hide decision is made.
        if (mRootViewVisibleHeight == 0) {
            mRootViewVisibleHeight = visibleHeight;
        } else {
            // 根视图显示高度变小超过 200，可以看作软键盘显示了
            if (mRootViewVisibleHeight - visibleHeight > 200) {
                // 显示键盘时
                mRootViewVisibleHeight = visibleHeight;
                // A drop of more than 200 px counts as the keyboard showing, e.g. 1800 to 1000.
                // The key bar appears and the emoji panel closes so the two do not stack.
                keyBarRL.setVisibility(View.VISIBLE);
                if (faceLL.getVisibility() == View.VISIBLE) {
                    faceLL.setVisibility(View.GONE);
                }
                // 根视图显示高度变大超过 200，可以看作软键盘隐藏了
            } else if (visibleHeight - mRootViewVisibleHeight > 200) {
                // 隐藏键盘时
                mRootViewVisibleHeight = visibleHeight;
                // A rise of more than 200 px counts as the keyboard hiding. The key bar goes away
                // 200 ms later unless skipHideInput cleared the flag, in which case the flag is
                // reset for next time.
                if (isHideKeyBar) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            keyBarRL.setVisibility(View.GONE);
                        }
                    }, 200);
                } else {
                    isHideKeyBar = true;
                }
            }
        }

    }


    /**
     * Handles no messages; it exists so Runnables can be posted with a delay on the main thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed. It closes the emoji panel and key bar first; a second press
        // goes to exitActivity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (faceLL.getVisibility() == View.VISIBLE) {
                faceLL.setVisibility(View.GONE);
                keyBarRL.setVisibility(View.GONE);
                return true;
            } else {
                exitActivity();
                return true;
            }


        }
        return super.onKeyDown(keyCode, event);
    }

    private void exitActivity() {
        // A caption with only spaces counts as empty and leaves without asking.
        if (!TextUtils.isEmpty(mContentEET.getText().toString().trim())) {
            showExitDialog();
        } else {
            onBackPressed();
        }
    }

    private void showExitDialog() {
        CustomDialog.Builder customBuilder = new CustomDialog.Builder(this);
        // Cancel only closes the dialog; confirm closes it and finishes without sending.
        customBuilder.setTitle("提示")
                .setMessage("动态尚未发布，确定离开吗？")
                .setNegativeButton("取消",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.cancel();
                            }
                        })
                .setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.cancel();
                                finish();
                            }
                        }).create().show();
    }
}
