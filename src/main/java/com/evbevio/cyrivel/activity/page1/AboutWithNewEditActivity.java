/*
 * Screen for composing a new AboutWithNewlInfo record or editing an existing one, then sending it
 * to the server. onCreate binds the views, then initData takes one of two paths. In edit mode it
 * fetches the record by id and fills the form in setViewData. In create mode it seeds defaults:
 * the current city, a date three days ahead, and up to five saved destination cities. Field edits
 * come back through the dialog listener callbacks and onActivityResult, and are kept in view text
 * plus shared fields such as mCitsToList, startTime, isDetailTime, chooseType and mImpressList.
 * uploadAboutWithInfo validates all of that, fills the record and posts it to an insert or update
 * endpoint. On success it posts CloseNewAboutWithEvent, sets RESULT_OK and finishes.
 */
package com.evbevio.cyrivel.activity.page1;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.evbevio.cyrivel.ApplicationLike;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.HelpNewUserManager;
import com.evbevio.cyrivel.activity.page1.impression.AboutWithAddImpressionActivity;
import com.evbevio.cyrivel.activity.page5.mine.setting.NewsDestinationActivity;
import com.evbevio.cyrivel.adapter.TripCityToAdapter;
import com.evbevio.cyrivel.base.BaseActivity;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.event.CloseNewAboutWithEvent;
import com.evbevio.cyrivel.glide.ImgLoader;
import com.evbevio.cyrivel.http.APIClient;
import com.evbevio.cyrivel.model.AboutWithNewlInfo;
import com.evbevio.cyrivel.model.DestinationCity;
import com.evbevio.cyrivel.model.HttpResp;
import com.evbevio.cyrivel.model.StatusBarStyle;
import com.evbevio.cyrivel.model.TripCity;
import com.evbevio.cyrivel.util.CommonUtils;
import com.evbevio.cyrivel.util.DateUtil;
import com.evbevio.cyrivel.util.LogUtil;
import com.evbevio.cyrivel.util.OnRecyclerItemClickListener;
import com.evbevio.cyrivel.util.RecyclerDecoration;
import com.evbevio.cyrivel.util.RequestCallBackChild;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.RoundCornerImageView;
import com.evbevio.cyrivel.view.dialog.AboutWithAddInfoDialog;
import com.evbevio.cyrivel.view.dialog.ChooseTripTypeDialog;
import com.evbevio.cyrivel.view.dialog.MeetStartTimeDialog;
import com.evbevio.cyrivel.view.dialog.SimpleHUD;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 *
 * 一起说新版编辑/更新一起说，表示是新版的
 */

public class AboutWithNewEditActivity extends BaseActivity implements MeetStartTimeDialog.OnDialogItemClickListener, ChooseTripTypeDialog.ChooseTypeListener, AboutWithAddInfoDialog.OnAddAboutWithInfoListener {

    public static final String TAG = "AboutWithNewEditActivity";
    @BindView(R.id.rl_cancle)
    RelativeLayout mRlCancle;
    @BindView(R.id.tv_cancle)
    TextView mTvCancle;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.tv_cancle_desc)
    TextView mTvCancleDesc;
    @BindView(R.id.title_divider)
    View mDivider;
    @BindView(R.id.rl_title)
    RelativeLayout mRlTitle;
    @BindView(R.id.iv_image)
    RoundCornerImageView mIvImage;
    @BindView(R.id.rl_impression)
    RelativeLayout mRlImpression;
    @BindView(R.id.bg_about_with)
    ImageView mBgAboutWith;
    @BindView(R.id.tv_choose_about_with_type)
    TextView mTvChooseAboutWithType;
    @BindView(R.id.iv_choose_type)
    ImageView mIvChooseType;
    @BindView(R.id.rl_choose_type)
    RelativeLayout mRlChooseType;
    @BindView(R.id.tv_place_to)
    TextView mTvPlaceTo;
    @BindView(R.id.rv_city_to)
    RecyclerView mRvCityTo;
    @BindView(R.id.rl_add_place_to)
    RelativeLayout mRlAddPlaceTo;
    @BindView(R.id.tv_place_from)
    TextView mTvPlaceFrom;
    @BindView(R.id.tv_place_from_info)
    TextView mTvPlaceFromInfo;
    @BindView(R.id.ll_choose_place_from)
    LinearLayout mLlChoosePlaceFrom;
    @BindView(R.id.rl_info_type_city)
    RelativeLayout mRlInfoTypeCity;
    @BindView(R.id.tv_start_time_info)
    TextView mTvStartTimeInfo;
    @BindView(R.id.ll_choose_start_time)
    LinearLayout mLlChooseStartTime;
    @BindView(R.id.rl_base_info)
    RelativeLayout mRlBaseInfo;
    @BindView(R.id.iv_icon_type_do_what)
    ImageView mIvIconTypeDoWhat;
    @BindView(R.id.tv_text_do_what)
    TextView mTvTextDoWhat;
    @BindView(R.id.rl_edit_do_what)
    RelativeLayout mRlEditDoWhat;
    @BindView(R.id.rl_info_do_what_tip)
    RelativeLayout mRlInfoDoWhatTip;
    @BindView(R.id.iv_icon_type_invite_what)
    ImageView mIvIconTypeInviteWhat;
    @BindView(R.id.tv_text_invite_what)
    TextView mTvTextInviteWhat;
    @BindView(R.id.rl_edit_invite_what)
    RelativeLayout mRlEditInviteWhat;
    @BindView(R.id.rl_info_invite_what_tip)
    RelativeLayout mRlInfoInviteWhatTip;
    @BindView(R.id.iv_icon_type_who_with)
    ImageView mIvIconTypeWhoWith;
    @BindView(R.id.tv_text_who_with)
    TextView mTvTextWhoWith;
    @BindView(R.id.rl_edit_who)
    RelativeLayout mRlEditWho;
    @BindView(R.id.rl_info_who_with_tip)
    RelativeLayout mRlInfoWhoWithTip;
    @BindView(R.id.iv_icon_type_money)
    ImageView mIvIconTypeMoney;
    @BindView(R.id.tv_text_money)
    TextView mTvTextMoney;
    @BindView(R.id.rl_edit_money)
    RelativeLayout mRlEditMoney;
    @BindView(R.id.rl_info_money_tip)
    RelativeLayout mRlInfoMoneyTip;
    @BindView(R.id.tv_text_about_with_day)
    TextView mTvTextAboutWithDay;
    @BindView(R.id.rl_edit_day_count)
    RelativeLayout mRlEditDayCount;
    @BindView(R.id.rl_info_day_tip)
    RelativeLayout mRlInfoDayTip;
    @BindView(R.id.tv_base_info_title)
    TextView mTvBaseInfoTitle;
    @BindView(R.id.tv_impression_title)
    TextView mTvImpressionTitle;
    @BindView(R.id.rl_show_count)
    RelativeLayout mRlShowCount;
    @BindView(R.id.tv_image_count)
    TextView mTvImageCount;
    @BindView(R.id.tv_info_detail_title)
    TextView mTvInfoDetailTitle;
    @BindView(R.id.ll_info_detail)
    LinearLayout mLlInfoDetail;
    @BindView(R.id.tv_start_about_with)
    TextView mTvStartAboutWith;
    @BindView(R.id.nsv_info)
    NestedScrollView mNsvInfo;
    @BindView(R.id.tv_place_to_info)
    TextView mTvPlaceToInfo;


    /**
     * Intent extra keys written by actionStartForResult and read back in initData; actionStart
     * writes none of them, which is what puts the screen in create mode.
     */
    private static final String EXTRA_KEY_EDIT_TYPE_IS_FROM_EDIT = "AboutWithNewEditActivity_EXTRA_KEY_EDIT_TYPE_IS_FROM_EDIT";
    private static final String EXTRA_KEY_EDIT_ABOUT_WITH_ID = "AboutWithNewEditActivity_EXTRA_KEY_EDIT_ABOUT_WITH_ID";
    private static final String EXTRA_KEY_EDIT_TYPE = "AboutWithNewEditActivity_EXTRA_KEY_EDIT_TYPE";

    /**
     * True only when the screen was started with the edit extra set. It decides whether initData
     * fetches a record, which click report is sent, and whether a successful upload opens the list
     * screen.
     */
    private boolean mIsFromEdit;
    /**从编辑进来*/
    public static final int ABOUT_WITH_TYPE_EDIT = 1;
    /**上次一起说信息更新*/
    public static final int  ABOUT_WITH_TYPE_NEW_UPDATE = 2;


    /**
     * Postcode of the departure city, taken from the loaded record or from the city chooser
     * result. When it is empty at upload time, the postcode is instead derived from the departure
     * label through CommonUtils.getPostCodeFromJson.
     */
    private String mTempPostCode;




    /**
     * Request codes that onActivityResult uses to route each child-screen result; each must stay
     * distinct from the others.
     */
    private static final int REQUEST_CHOOSE_CITY_FROM = 0x110;
    private static final int REQUEST_CHOOSE_CITY_TO = 0x111;
    private static final int REQUEST_CODE_IMPRESS_IMAGES = 0x112;
    private static final int REQUEST_CODE_SHOW_ABOUT_WITH_INFO = 0X113;


    /**
     * Destination cities, shared by reference with mCityToAdapter, so every change to the list
     * must be followed by notifyDataSetChanged and updateRvUI.
     */
    private TripCityToAdapter mCityToAdapter;
    private ArrayList<TripCity> mCitsToList = new ArrayList<>();


    /**
     * Holds either a formatted exact time or a code such as "1", "2" or "3" for a vague choice.
     * isDetailTime tells which of the two it is, and the value is sent unchanged as goTime.
     */
    private String startTime; // 出发时间
    /**
     * Index into updateTypes and types. It starts at 1 because index 0 of those arrays duplicates
     * index 1.
     */
    private int chooseType = 1;  //旅行类型


    /**
     * Tells MeetStartTimeDialog whether startTime is an exact time or a vague-choice code. It is
     * set together with startTime in initData, setViewData, timePicker and otherItem.
     */
    private boolean isDetailTime = true;  //是否是精确时间


    private int mAboutWithId;
    /**
     * Read from the intent only in edit mode, so it stays 0 in create mode. ABOUT_WITH_TYPE_EDIT
     * selects the update endpoint; any other value inserts a new record.
     */
    private int mEditType; // 更新类型是编辑还是新建
    private AboutWithNewlInfo mAboutWithNewlInfo;

    /**
     * Both handlers are kept only so onDestroy can cancel whichever request is still running.
     */
    private HttpHandler<String> mHttpHandler;
    private HttpHandler<String> mAboutWithHttp;

    /**
     * Comma-separated impression image list. It is required for upload, its first entry is shown
     * in mIvImage, and it is passed back to the impression screen for further editing.
     */
    private String mImpressList;

    @Override
    protected boolean hasActionBar() {
        return false;
    }

    /**
     * The transparent status bar lets the title bar sit over the content; the scroll listener in
     * initEvent fades that bar in.
     */
    @Override
    protected StatusBarStyle getStatusBarStyle() {
        return StatusBarStyle.STATUS_BAR_STYLE_TRANSPARENT;
    }


    /**
     * Starts in create mode: no extras are set, so getBooleanExtra in initData falls back to
     * false.
     */
    public static void actionStart(Context context){
        context.startActivity(new Intent(context, AboutWithNewEditActivity.class));
    }

    /**
     * The context is cast to Activity so the result returns to the caller; passing a non-Activity
     * context throws ClassCastException.
     */
    public static void actionStartForResult(Context context, boolean isFromEdit, int editType, int aboutwith_id, int requestCode){
        Intent intent = new Intent(context, AboutWithNewEditActivity.class);
        intent.putExtra(EXTRA_KEY_EDIT_TYPE_IS_FROM_EDIT, isFromEdit);
        intent.putExtra(EXTRA_KEY_EDIT_ABOUT_WITH_ID, aboutwith_id);
        intent.putExtra(EXTRA_KEY_EDIT_TYPE, editType);
        ((Activity)context).startActivityForResult(intent, requestCode);
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // ButterKnife.bind must run before initData and initEvent, because both use the bound
        // views directly.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_with_new_edit);
        ButterKnife.bind(this);
        initView();
        initData();
        initEvent();
    }

    /**
     * The 300 ms delay gives the layout time to place mIvImage before its screen position is read.
     * The help screen gets that y minus 13dp and replies under REQUEST_CODE_SHOW_ABOUT_WITH_INFO,
     * which onActivityResult uses to start the next tip.
     */
    private void showHelpTip() {
        mTvStartAboutWith.postDelayed(new Runnable() {
            @Override
            public void run() {
                int tipY[] = new int[2];
                mIvImage.getLocationOnScreen(tipY);
                HelpNewUserManager.startForResultAboutWithImpress(AboutWithNewEditActivity.this,
                        tipY[1] - Utils.getInstance().dp2px(13, mContext),
                        REQUEST_CODE_SHOW_ABOUT_WITH_INFO);
            }
        },300);
    }

    /**
     * Screen y of mIvImage, measured 300 ms after start. It stays 0 until then, so any positive
     * scroll before the measurement counts as past it.
     */
    private int mFisrtY;
    /**
     * Distance of 100dp over which the title bar goes from fully transparent to opaque.
     */
    private int mScrollHeight;
    private void initData() {
        mIsFromEdit = getIntent().getBooleanExtra(EXTRA_KEY_EDIT_TYPE_IS_FROM_EDIT, false);
        // Tags 1 to 5 identify which text field an edit row controls. onViewClicked reads the tag,
        // AboutWithAddInfoDialog receives it, and onAddInfo maps the returned tag back to the same
        // TextView, so all three must keep the same numbering.
        mRlEditDoWhat.setTag(1);
        mRlEditInviteWhat.setTag(2);
        mRlEditWho.setTag(3);
        mRlEditMoney.setTag(4);
        mRlEditDayCount.setTag(5);

        mScrollHeight = Utils.getInstance().dp2px(100, mContext);
        // Delayed like showHelpTip so the image has its final on-screen position when it is read.
        mIvImage.postDelayed(new Runnable() {
            @Override
            public void run() {
                int firstY[] = new int[2];
                mIvImage.getLocationOnScreen(firstY);
                mFisrtY = firstY[1];
            }
        }, 300);

        // Horizontal strip of destination chips. The decoration adds 8dp in one of its offset
        // arguments and draws a transparent color.
        mRvCityTo.setLayoutManager(new LinearLayoutManager(mContext,LinearLayoutManager.HORIZONTAL,false));
        mRvCityTo.addItemDecoration(new RecyclerDecoration(mContext,
                0,0,
                Utils.dip2px(mContext,8), 0,
                mContext.getResources().getColor(R.color.transparent)));
        mCityToAdapter = new TripCityToAdapter(mCitsToList,mContext);
        mRvCityTo.setAdapter(mCityToAdapter);

        // In edit mode the form stays empty until the async fetch returns and calls setViewData.
        // Create mode fills defaults right away and shows the first help tip.
        if(mIsFromEdit){ // 从编辑页面进来的
            mAboutWithId = getIntent().getIntExtra(EXTRA_KEY_EDIT_ABOUT_WITH_ID, 0);
            mEditType = getIntent().getIntExtra(EXTRA_KEY_EDIT_TYPE, 0);
            getDetailAboutWithData();
        }else{ // 新建的数据
            showHelpTip();
            // Only create mode makes the record here; uploadAboutWithInfo creates one itself if it
            // is still null.
            mAboutWithNewlInfo = new AboutWithNewlInfo();

            // 默认当前城市
            if(!TextUtils.isEmpty(ApplicationLike.currentCity)){
                mTvPlaceFromInfo.setText(ApplicationLike.currentCity);
            }
            // 默认3天之后
            if (TextUtils.isEmpty(startTime)) {
                // Calendar.add rolls over month ends, so for example January 30 plus 3 days gives
                // February 2 in a non-leap year. isDetailTime is true because this is an exact
                // date.
                Calendar calendar = Calendar.getInstance();
                calendar.add(Calendar.DAY_OF_MONTH, 3);
                startTime = DateUtil.formatTimeStr(calendar.getTimeInMillis());
                isDetailTime = true;
                mTvStartTimeInfo.setText(DateUtil.formatTimeStringMonthAndDay2(startTime,false));
            }

            // 读取本地保存的城市规划，最多取5个作为目的地
            SharedPreferences mSharedPreferences = getSharedPreferences("cyrivel" + UserConfig.getInstance().getUserId(), Context.MODE_PRIVATE);
            // Returns null when nothing has been saved for this user, which skips the whole
            // seeding block.
            String destinationJson = mSharedPreferences.getString("SP_KEY_DESTINATION_CITY_PLAN_LIST", null);
            if(!TextUtils.isEmpty(destinationJson)){
                List<DestinationCity> destinationCityList = JSON.parseArray(destinationJson, DestinationCity.class);
                if(destinationCityList != null && destinationCityList.size() > 0){
                    int count = 0;
                    for(DestinationCity city : destinationCityList){
                        // Skips entries of plan type 0 and entries matching the current city by
                        // name or by postcode, then stops after 5 additions. For example, with 8
                        // saved cities of which 2 are skipped, the first 5 remaining ones are
                        // added.
                        if(city.getPlanType() == 0) continue;
                        if(city.getAreaName().equals(ApplicationLike.currentCity)) continue;
                        if(String.valueOf(city.getPostCode()).equals(ApplicationLike.currentCityPostCode)) continue;

                        TripCity tripCity = new TripCity(city.getAreaName(), city.getPostCode());
                        mCitsToList.add(tripCity);
                        count++;
                        if(count == 5) break;
                    }
                    // A single refresh after the loop covers every item added.
                    mCityToAdapter.notifyDataSetChanged();
                }
            }
        }

        // In edit mode the list is still empty at this point, so the placeholder shows until
        // setViewData fills the cities and calls this again.
        updateRvUI();

        // Only the update type relabels the submit button; create mode leaves mEditType at 0 and
        // keeps the default label.
        if(mEditType == ABOUT_WITH_TYPE_NEW_UPDATE){
            mTvStartAboutWith.setText(R.string.tip_about_with_start_again);
        }
    }

    /**
     * 请求详细信息
     */
    private void getDetailAboutWithData(){
        // The only parameter is the record id, sent as a string.
        Map<String, String> params = new HashMap<>();
        params.put("aboutWithId", String.valueOf(mAboutWithId));
        mHttpHandler = APIClient.get("https://api.tripapp.example/tripapp/app/v2/aboutwith/queryUpdateAboutwithById", params, new RequestCallBackChild() {
            @Override
            public void onStart() {
                SimpleHUD.showLoadingMessage(mContext, R.string.loading,true);
            }
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String s) {
                // A result code of 10000 is the only branch that fills the form; any other code
                // shows the server's message instead. The HUD is dismissed before either branch.
                HttpResp<AboutWithNewlInfo> resp = JSON.parseObject(responseInfo.result,
                        new TypeReference<HttpResp<AboutWithNewlInfo>>(){});
                SimpleHUD.dismiss();
                if(resp.getResultCode() == 10000){
                    setViewData(resp.getResult());
                }else{
                    Utils.getInstance().showTextToast(resp.getResultMsg());
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                SimpleHUD.dismiss();
                Utils.getInstance().showTextToast(R.string.error_network);
            }
        });
    }

    /**
     * 设置一起说信息
     * @param backGroundImageList
     */
    private void setViewData(AboutWithNewlInfo backGroundImageList) {
        // A null result leaves the form as it was.
        if(backGroundImageList == null) return;

        String toPlaceList = backGroundImageList.getToPlace();
        String toPostCodeList = backGroundImageList.getToPlacePostCode();
        // Names and postcodes are split on commas and paired by index, and only when there are no
        // more names than codes. For example "A,B" with "1,2,3" gives A/1 and B/2, while "A,B,C"
        // with "1,2" adds nothing.
        if(!TextUtils.isEmpty(toPlaceList) && !TextUtils.isEmpty(toPostCodeList)){
            String[] toPlaceArray = toPlaceList.split(",");
            String[] toPostCodeArray = toPostCodeList.split(",");

            if(toPlaceArray.length <= toPostCodeArray.length) {
                for(int i=0; i< toPlaceArray.length; i++){
                    TripCity tripCity = new TripCity(toPlaceArray[i],toPostCodeArray[i]);
                    mCitsToList.add(tripCity);
                }
                updateRvUI();
                mCityToAdapter.notifyDataSetChanged();
            }
        }


        // Setting mTempPostCode here lets the upload reuse the server's departure postcode instead
        // of looking it up from the label.
        String placeFrom = backGroundImageList.getFromPlace();
        if(!TextUtils.isEmpty(placeFrom)){
            String placeFrom1 = backGroundImageList.getFromPlace();
            mTempPostCode = backGroundImageList.getFromPlacePostCode();
            mTvPlaceFromInfo.setText(placeFrom1);
        }

        // The codes "1", "2" and "3" become fixed labels and mark the time as vague. Any other
        // value is treated as an exact time and formatted; startTime keeps the raw value either
        // way.
        String goTime = backGroundImageList.getGoTime();
        if (!TextUtils.isEmpty(goTime)) {
            startTime = goTime;
            isDetailTime = false;
            if ("1".equals(goTime)) {
                mTvStartTimeInfo.setText("商量决定");
            } else if ("2".equals(goTime)) {
                mTvStartTimeInfo.setText("2个月内");
            } else if ("3".equals(goTime)) {
                mTvStartTimeInfo.setText("3个月内");
            } else {
                isDetailTime = true;
                String time = DateUtil.formatTimeStringMonthAndDay2(goTime,false);
                mTvStartTimeInfo.setText(time);
            }
        }

        // Matches travelDest against each localized label in types, or its legacy string in
        // oldTypes, from index 1 up; with no match chooseType stays 1. For example, a travelDest
        // equal to oldTypes[3] gives chooseType 3, and the icon and label are taken from index 3.
        String travelDest = backGroundImageList.getTravelDest();
        if(!TextUtils.isEmpty(travelDest)){
            chooseType = 1;
            for (int i =1 ; i < types.length ;i++) {
                if ((mContext.getText(types[i]).equals(travelDest)) || oldTypes[i].equals(travelDest)) {
                    chooseType = i;
                    break;
                }
            }
            mTvChooseAboutWithType.setCompoundDrawablesWithIntrinsicBounds(0,
                    updateTypes[chooseType],0,0);
            mTvChooseAboutWithType.setText(types[chooseType]);
        }

        // Each of the five free-text fields is shown only when the server returned text for it.
        setOldDataItem(mTvTextDoWhat, backGroundImageList.getTravelPlan());

        setOldDataItem(mTvTextInviteWhat, backGroundImageList.getTravelDescribe());

        setOldDataItem(mTvTextWhoWith, backGroundImageList.getTravelType());

        setOldDataItem(mTvTextAboutWithDay, backGroundImageList.getDayType());

        setOldDataItem(mTvTextMoney, backGroundImageList.getFreeType());


        // For example "a,b,c" shows a count of 3 and loads "a" into the header image.
        String backGroundImage = backGroundImageList.getBackGroundImage();
        if(!TextUtils.isEmpty(backGroundImage)){
            mImpressList = backGroundImage;
            String[] images = mImpressList.split(",");
            mRlShowCount.setVisibility(View.VISIBLE);
            mTvImageCount.setText(String.valueOf(images.length));
            if(images.length >= 1){
                ImgLoader.display(mContext, true, images[0], mIvImage);
            }
        }

    }

    /**
     * Shows the TextView with the given text, or hides it with GONE when the text is empty.
     */
    private void setOldDataItem(TextView tvTextDoWhat, String travelPlan) {
        if(!TextUtils.isEmpty(travelPlan)){
            tvTextDoWhat.setVisibility(View.VISIBLE);
            tvTextDoWhat.setText(travelPlan);
        }else{
            tvTextDoWhat.setVisibility(View.GONE);
        }
    }

    /**
     * Exactly one of the chip list and the placeholder text is visible. INVISIBLE keeps the hidden
     * view's space, so the row's size does not change.
     */
    private void updateRvUI(){
        mRvCityTo.setVisibility(mCitsToList.isEmpty() ? View.INVISIBLE : View.VISIBLE);
        mTvPlaceToInfo.setVisibility(mCitsToList.isEmpty() ? View.VISIBLE : View.INVISIBLE);
    }


    private void initEvent() {

        // Past mFisrtY the title bar is shown with alpha = -ivY * 255 / mScrollHeight, clamped to
        // 0..255. For example, with mScrollHeight 300px and the image top at -150px, alpha is 127;
        // while the image top is still on screen, alpha is negative and clamps to 0. At or below
        // mFisrtY the bar is hidden.
        mNsvInfo.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            private int[] ivy = new int[2];
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                mIvImage.getLocationOnScreen(ivy);

                int step = ivy[1];
                int ivY = step;
                LogUtil.d("scrollY", "scrollY="+ scrollY+"/ivY="+ivY);
                if (scrollY > mFisrtY) {
                    if (mRlTitle.getVisibility() == View.INVISIBLE) {
                        mRlTitle.setVisibility(View.VISIBLE);
                    }
                    float alpha = -ivY * 255f / mScrollHeight;
                    // The cast truncates before comparing, so values such as 255.9 also clamp to
                    // 255.
                    if ((int) alpha > 255) {
                        alpha = 255;
                    }
                    if ((int) alpha < 0) {
                        alpha = 0;
                    }
                    // One alpha drives the background, title text, cancel text and divider, each
                    // keeping its own fixed RGB.
                    mRlTitle.setBackgroundColor(Color.argb((int) alpha, 255, 255, 255));
                    mTvTitle.setTextColor(Color.argb((int) alpha, 55, 58, 62));
                    mTvCancle.setTextColor(Color.argb((int) alpha, 90, 90, 93));
                    mDivider.setBackgroundColor(Color.argb((int) alpha, 229, 229, 234));
                } else {
                    if(mRlTitle.getVisibility() == View.VISIBLE){
                        mRlTitle.setVisibility(View.INVISIBLE);
                    }
                }
            }
        });

        // 删除城市to的信息
        mRvCityTo.addOnItemTouchListener(new OnRecyclerItemClickListener(mRvCityTo) {
            @Override
            public void onItemClick(final RecyclerView.ViewHolder vh, final int position) {
                // Tapping a chip highlights it and opens a delete popup anchored on it. Dismissing
                // the popup in any way restores the normal background.
                vh.itemView.setBackgroundResource(R.drawable.bg_trip_city_press);
                final PopupWindow popupWindow = CommonUtils.showDeletPopupWindow(mContext, false, vh.itemView);
                popupWindow.getContentView().findViewById(R.id.tv_popupwindow_data_card_btn_left).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Removes by the position captured at tap time, then refreshes the adapter
                        // and the placeholder, so deleting the last city brings the placeholder
                        // back.
                        mCitsToList.remove(position);
                        mCityToAdapter.notifyDataSetChanged();
                        popupWindow.dismiss();
                        updateRvUI();
                    }
                });
                popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        vh.itemView.setBackgroundResource(R.drawable.bg_trip_city_nomal);
                    }
                });
            }

            // Long press does nothing.
            @Override
            public void onItemLongClick(RecyclerView.ViewHolder holder, int position) {

            }
        });
    }

    @OnClick({R.id.ll_choose_place_from, R.id.ll_choose_start_time, R.id.rl_add_place_to,
            R.id.rl_choose_type, R.id.tv_cancle, R.id.tv_cancle_desc, R.id.tv_start_about_with,
            R.id.rl_edit_do_what, R.id.rl_edit_invite_what, R.id.rl_edit_who, R.id.rl_edit_money,
            R.id.rl_edit_day_count, R.id.rl_edit_impression})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_choose_place_from: // 选择出发地
                // The chooser answers under REQUEST_CHOOSE_CITY_FROM, and onActivityResult updates
                // the departure label and mTempPostCode.
                NewsDestinationActivity.actionActivity(mContext, 9, REQUEST_CHOOSE_CITY_FROM);
                APIClient.reportClick("2.6.2");
                break;
            case R.id.ll_choose_start_time:  //选择出发时间
                // Gives the dialog the same three-days-ahead default as create mode when nothing
                // is set yet, for example when an edited record had no goTime.
                if (TextUtils.isEmpty(startTime)) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.add(Calendar.DAY_OF_MONTH, 3);
                    startTime = DateUtil.formatTimeStr(calendar.getTimeInMillis());
                    isDetailTime = true;
                }
                MeetStartTimeDialog dialog = new MeetStartTimeDialog(mContext, isDetailTime, startTime);
                dialog.setDialogItemListener(AboutWithNewEditActivity.this);
                dialog.show();
                APIClient.reportClick("2.6.3");
                break;
            case R.id.rl_add_place_to:  // 增加去哪里
                // Limits the list to 5 destinations from this button. The chooser also receives
                // the comma-wrapped postcodes of the current picks.
                if (mCitsToList.size() >= 5) {
                    Utils.getInstance().showTextToast(R.string.max_5_places);
                } else {
                    NewsDestinationActivity.actionActivity(mContext, 9, 0, REQUEST_CHOOSE_CITY_TO, getSelectedCityPostCodeList());
                }
                APIClient.reportClick("2.6.1");
                break;
            case R.id.rl_choose_type: // 选择旅行类型
                // The dialog opens on the current chooseType and reports the pick through
                // chooseType().
                ChooseTripTypeDialog chooseTripTypeDialog = new ChooseTripTypeDialog(mContext, chooseType, 1);
                chooseTripTypeDialog.setTypeListener(this);
                chooseTripTypeDialog.show();
                APIClient.reportClick("2.6.0");
                break;
            case R.id.tv_cancle:  //点击取消
            case R.id.tv_cancle_desc:
                finish();
                break;
            case R.id.tv_start_about_with:
                //点击完成,上传信息
                if(isSendSuccess){
                    uploadAboutWithInfo();
                    if(mIsFromEdit) {
                        if (mEditType == ABOUT_WITH_TYPE_NEW_UPDATE) {
                            APIClient.reportClick("2.7.11");
                        }
                    }else{
                        APIClient.reportClick("2.7.0");
                    }
                }
                break;
            case R.id.rl_edit_do_what:
            case R.id.rl_edit_invite_what:
            case R.id.rl_edit_who:
            case R.id.rl_edit_money:
            case R.id.rl_edit_day_count:
                // The tag set in initData selects which field's current text, only if visible and
                // non-empty, prefills the dialog. The dialog answers through onAddInfo with the
                // same tag.
                Object tag = view.getTag();
                if(tag instanceof Integer){
                    int typeTag = (int)tag;
                    String info = "";
                    if(typeTag == 1){
                        info = getLastStrByTag(mTvTextDoWhat);
                        APIClient.reportClick("2.6.4");
                    }else if(typeTag == 2){
                        info = getLastStrByTag(mTvTextInviteWhat);
                        APIClient.reportClick("2.6.5");
                    }else if(typeTag == 3){
                        info = getLastStrByTag(mTvTextWhoWith);
                        APIClient.reportClick("2.6.6");
                    }else if(typeTag == 4){
                        info = getLastStrByTag(mTvTextMoney);
                        APIClient.reportClick("2.6.7");
                    }else if(typeTag == 5){
                        info = getLastStrByTag(mTvTextAboutWithDay);
                        APIClient.reportClick("2.6.8");
                    }
                    AboutWithAddInfoDialog dialogInfo = new AboutWithAddInfoDialog(mContext, typeTag, info);
                    dialogInfo.setOnAddAboutWithInfoListener(AboutWithNewEditActivity.this);
                    dialogInfo.show();
                }
                break;
            case R.id.rl_edit_impression:
                // Passes the existing image list when there is one so the impression screen can
                // start from it. The result comes back under REQUEST_CODE_IMPRESS_IMAGES.
                if(mImpressList != null){
                    AboutWithAddImpressionActivity.actionStartForResult(mContext, mImpressList, REQUEST_CODE_IMPRESS_IMAGES);
                }else{
                    AboutWithAddImpressionActivity.actionStartForResult(mContext,REQUEST_CODE_IMPRESS_IMAGES);
                }
                APIClient.reportClick("2.5.1");
                break;
            default:
                break;
        }
    }

    /**
     * Upload guard read in onViewClicked: true when idle, false while a post is in flight.
     */
    private boolean isSendSuccess = true;
    /**
     * Checks each input in a fixed order and stops at the first failure with a toast. The order is
     * images, destinations, departure, time, the five text fields, and finally that no destination
     * equals the departure. It then fills the record, picks an endpoint and posts it.
     */
    private void uploadAboutWithInfo(){
        if (TextUtils.isEmpty(mImpressList)) {
            Utils.getInstance().showTextToast(R.string.tip_upload_user_impression);
            return;
        }

        if(mCitsToList.isEmpty()){
            Utils.getInstance().showTextToast(R.string.tip_choose_place_to);
            return;
        }

        // mCitsToList was checked non-empty just above, which getChooseCityInfo requires.
        String cityToStr = getChooseCityInfo(mCitsToList ,false); // 目的地信息

        if(TextUtils.isEmpty(cityToStr)){
            Utils.getInstance().showTextToast(R.string.tip_choose_place_to);
            return;
        }

        // The departure is read from the label text, so both the default city and a chooser result
        // pass through the same path.
        String cityFromStr = mTvPlaceFromInfo.getText().toString().trim(); // 出发地

        if (TextUtils.isEmpty(cityFromStr)) {
            Utils.getInstance().showTextToast(R.string.tip_choose_place_from);
            return;
        }

        // Only the label is checked here; the value actually sent is the startTime field.
        String startTimeStr = mTvStartTimeInfo.getText().toString().trim();
        if (TextUtils.isEmpty(startTimeStr)) {
            Utils.getInstance().showTextToast(R.string.tip_choose_start_time);
            return;
        }

        String doSomething = mTvTextDoWhat.getText().toString().trim(); // 干点什么
        if(TextUtils.isEmpty(doSomething)){
            Utils.getInstance().showTextToast(R.string.tip_do_what_empty);
            return;
        }

        String invateSomething = mTvTextInviteWhat.getText().toString().trim(); //邀请什么
        if(TextUtils.isEmpty(invateSomething)){
            Utils.getInstance().showTextToast(R.string.tip_invite_what_empty);
            return;
        }

        String whoWith = mTvTextWhoWith.getText().toString().trim(); //和谁
        if(TextUtils.isEmpty(whoWith)){
            Utils.getInstance().showTextToast(R.string.tip_who_with_empty);
            return;
        }

        String moneyPay = mTvTextMoney.getText().toString().trim(); //算谁的
        if(TextUtils.isEmpty(moneyPay)){
            Utils.getInstance().showTextToast(R.string.tip_money_pay_empty);
            return;
        }

        String hapicDay = mTvTextAboutWithDay.getText().toString().trim(); //几天
        if(TextUtils.isEmpty(hapicDay)){
            Utils.getInstance().showTextToast(R.string.tip_day_count_empty);
            return;
        }



        // Compares names only. For example, a departure "X" with any destination named "X" blocks
        // the upload.
        boolean same = false;
        for (TripCity item:mCitsToList) {
            String toPlace = item.getToPlace();
            if(!TextUtils.isEmpty(toPlace)){
                if(toPlace.equals(cityFromStr)) {
                    same = true;
                    break;
                }
            }
        }
        if(same){
            Utils.getInstance().showTextToast(R.string.not_same_place);
            return;
        }

        // Nothing earlier in edit mode assigns this record, so an edit builds a fresh one here;
        // the id is added below only for ABOUT_WITH_TYPE_EDIT.
        if(mAboutWithNewlInfo == null){
            mAboutWithNewlInfo = new AboutWithNewlInfo();
        }

        mAboutWithNewlInfo.setBackGroundImage(mImpressList);
        mAboutWithNewlInfo.setToPlace(cityToStr);
        mAboutWithNewlInfo.setFromPlace(cityFromStr);
        mAboutWithNewlInfo.setGoTime(startTime);
        mAboutWithNewlInfo.setTravelDest(mTvChooseAboutWithType.getText().toString().trim());
        mAboutWithNewlInfo.setTravelPlan(doSomething);
        mAboutWithNewlInfo.setTravelDescribe(invateSomething);
        mAboutWithNewlInfo.setUserId(UserConfig.getInstance().getUserId());
        mAboutWithNewlInfo.setDayType(hapicDay);
        mAboutWithNewlInfo.setFreeType(moneyPay);
        mAboutWithNewlInfo.setTravelType(whoWith);
        // Prefers the postcode from the chooser or the loaded record, and falls back to a lookup
        // by the departure name.
        if(TextUtils.isEmpty(mTempPostCode)){
            mAboutWithNewlInfo.setFromPlacePostCode(CommonUtils.getPostCodeFromJson(cityFromStr));
        }else{
            mAboutWithNewlInfo.setFromPlacePostCode(mTempPostCode);
        }

        // Codes are joined in the same order as the names in setToPlace, so the two lists pair by
        // index, as setViewData expects when reading them back.
        mAboutWithNewlInfo.setToPlacePostCode(getChooseCityInfo(mCitsToList ,true));


        String path;
        // Only an edit of ABOUT_WITH_TYPE_EDIT sets the id and calls the update endpoint. An edit
        // of any other type, such as ABOUT_WITH_TYPE_NEW_UPDATE, and a new post both insert a
        // record.
        if(mIsFromEdit){ // 从编辑进来的
            if(mEditType == ABOUT_WITH_TYPE_EDIT){
                mAboutWithNewlInfo.setId(mAboutWithId);
                path = "https://api.tripapp.example/tripapp/app/v2/aboutwith/updateAboutwith";
            }else{
                path = "https://api.tripapp.example/tripapp/app/v2/aboutwith/insertAboutwith";
            }
        }else{// 发布新的
            path = "https://api.tripapp.example/tripapp/app/v2/aboutwith/insertAboutwith";
        }


        mAboutWithHttp = APIClient.post(path, mAboutWithNewlInfo, new RequestCallBackChild() {
            @Override
            public void onStart() {
                // Clearing the guard here blocks further submit taps until onFinish sets it back.
                SimpleHUD.showLoadingMessage(mContext,true);
                isSendSuccess = false;
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String s) {
                HttpResp<String> resp = JSON.parseObject(responseInfo.result, new TypeReference<HttpResp<String>>() {
                });
                SimpleHUD.dismiss();
                // On success, create mode also opens the list screen. Both modes post
                // CloseNewAboutWithEvent with mIsFromEdit, return it as "isFromEdit" with
                // RESULT_OK, and finish.
                if (resp.getResultCode() == 10000) {
                    if(!mIsFromEdit) { // 新建跳转
                        AboutWithListActivity.actionStart(mContext,true);
                    }
                    EventBus.getDefault().post(new CloseNewAboutWithEvent(mIsFromEdit));
                    APIClient.reportClick("2.1.2");
                    Intent intent = new Intent();
                    intent.putExtra("isFromEdit",mIsFromEdit);
                    setResult(Activity.RESULT_OK,intent);
                    finish();

                }else{
                    Utils.getInstance().showTextToast(resp.getResultMsg());
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // onFailure itself only shows a toast; the HUD and the guard are reset in
                // onFinish.
                Utils.getInstance().showTextToast(R.string.error_network);
            }

            @Override
            public void onFinish() {
                SimpleHUD.dismiss();
                isSendSuccess = true;
            }
        });
    }

    /**
     * Joins names or postcodes with commas and drops the trailing one. For example A/1 and B/2
     * give "A,B" or "1,2". The list must be non-empty: for an empty builder, substring(0, -1)
     * throws StringIndexOutOfBoundsException.
     */
    private String getChooseCityInfo(ArrayList<TripCity> citsToList, boolean isPostCode) {
        StringBuilder cities = new StringBuilder();
        for(TripCity city : citsToList){
            cities.append(isPostCode ? city.getToPostCode() : city.getToPlace());
            cities.append(",");
        }
        return cities.substring(0, cities.length() - 1);
    }

    /**
     * Returns the trimmed text only while the view is visible and non-empty, otherwise "", so
     * hidden fields open the dialog blank.
     */
    private String getLastStrByTag(TextView tvTextDoWhat) {
        String info = tvTextDoWhat.getText().toString().trim();
        if(tvTextDoWhat.getVisibility()==View.VISIBLE && !TextUtils.isEmpty(info)){
            return info;
        }else{
            return "";
        }
    }


    /**
     * updateTypes, types and oldTypes line up by index, and index 0 repeats index 1 in each.
     * chooseType and setViewData's match loop therefore use 1 to 4.
     */
    private static final int[] updateTypes = new int[]{
            R.drawable.icon_land_place, R.drawable.icon_land_place, R.drawable.icon_take_relax, R.drawable.icon_folk_custom, R.drawable.icon_take_food
    };

    private static final int[] types = new int[] {
            R.string.about_with_go_look_place,R.string.about_with_go_look_place, R.string.about_with_go_relax,
            R.string.about_with_go_take_folk_custom, R.string.about_with_go_take_food
    };
    private static final String[] oldTypes = new String[] {
            "旅游","旅游", "出差","散心","回家"
    };

    /**
     * Wraps every postcode in commas. For example codes 1 and 2 give ",1,2,", and an empty list
     * gives ",".
     */
    private String getSelectedCityPostCodeList() {
        StringBuilder postCodeList = new StringBuilder(",");
        for (TripCity item : mCitsToList) {
            postCodeList.append(item.getToPostCode());
            postCodeList.append(",");
        }
        return postCodeList.toString();
    }

    /**
     * 选择开始信息
     * @param startTime
     */
    @Override
    public void timePicker(String startTime) {
        // 选择的是精确时间
        if (!TextUtils.isEmpty(startTime)) {
            // An empty value from the picker changes nothing; a real value becomes an exact time.
            this.startTime = startTime;
            isDetailTime = true;
            mTvStartTimeInfo.setText(DateUtil.formatTimeStringMonthAndDay2(startTime,false));
        }
    }

    @Override
    public void otherItem(String item, String param) {
        // The dialog's label is shown as-is, and its code is stored as startTime with isDetailTime
        // false, matching the codes setViewData turns back into labels.
        mTvStartTimeInfo.setText(item);
        startTime = param;
        isDetailTime = false;
    }


    /**
     * 选择旅行类型
     * @param chooseType
     * @param typeName
     */
    @Override
    public void chooseType(int chooseType, String typeName) {
        // The index goes straight into updateTypes. The dialog's typeName becomes the label, and
        // that label is what the upload sends as travelDest.
        this.chooseType = chooseType;
        mTvChooseAboutWithType.setCompoundDrawablesWithIntrinsicBounds(0, updateTypes[chooseType], 0, 0);
        mTvChooseAboutWithType.setText(typeName);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results, and results without data, are ignored for every request code.
        if(resultCode == RESULT_OK && data != null){
            if (requestCode == REQUEST_CHOOSE_CITY_FROM) { // 选择出发地
                String result = data.getStringExtra("result");
                mTempPostCode = data.getStringExtra("com.evbevio.cyrivel.activity.mine.setting.EXTRA_POST_CODE");
                // The departure label changes only when a postcode came back with the city.
                if(TextUtils.isEmpty(mTempPostCode)) return;
                mTvPlaceFromInfo.setText(result);
            } else if (requestCode == REQUEST_CHOOSE_CITY_TO) { // 添加去哪里
                String result = data.getStringExtra("result");
                String postCode = data.getStringExtra("com.evbevio.cyrivel.activity.mine.setting.EXTRA_POST_CODE");
                // Adds the picked city, then refreshes the adapter and the placeholder.
                mCitsToList.add(new TripCity(result, postCode));
                mCityToAdapter.notifyDataSetChanged();
                updateRvUI();
            } else if(requestCode == REQUEST_CODE_IMPRESS_IMAGES){ //获取发布的印象图片
                mImpressList = data.getStringExtra("AboutWithAddImpressionActivity_RESULT_KEY_ABOUT_WITH_IMPRESS_LIST");
                // A null list leaves the count and header image as they were.
                if(mImpressList != null){
                    String[] images = mImpressList.split(",");
                    mRlShowCount.setVisibility(View.VISIBLE);
                    mTvImageCount.setText(String.valueOf(images.length));
                    if(images.length >= 1){
                        ImgLoader.display(mContext, true, images[0], mIvImage);
                    }
                }
            }else if(requestCode == REQUEST_CODE_SHOW_ABOUT_WITH_INFO){ // 帮助用户弹出详细信息
                // When the first help tip reports it finished, the screen scrolls to the bottom
                // and waits 300 ms for the scroll to settle. It then opens the next tip at the
                // detail section's y minus 100dp, with two 5dp values.
                boolean isFinish = data.getBooleanExtra("isFinish",false);
                if(isFinish){
                    mNsvInfo.fullScroll(NestedScrollView.FOCUS_DOWN);
                    mNsvInfo.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            int tipY[] = new int[2];
                            mLlInfoDetail.getLocationOnScreen(tipY);
                            HelpNewUserManager.startAboutWithInfoList(AboutWithNewEditActivity.this,
                                    tipY[1] - Utils.getInstance().dp2px(100, mContext),
                                    Utils.dip2px(mContext, 5), Utils.dip2px(mContext, 5));
                        }
                    }, 300);
                }

            }
        }
    }

    @Override
    public void onAddInfo(int tag, String info) {
        // An unknown tag falls back to mTvTextDoWhat, since the default case keeps the starting
        // value.
        TextView textView = mTvTextDoWhat;
        switch(tag){
            case 1:  //干点什么
                textView = mTvTextDoWhat;
                break;
            case 2: //邀请什么
                textView = mTvTextInviteWhat;
                break;
            case 3: // 和谁
                textView = mTvTextWhoWith;
                break;
            case 4: //算谁的
                textView = mTvTextMoney;
                break;
            case 5: //多少天
                textView = mTvTextAboutWithDay;
                break;
            default:
                break;
        }
        updateUIByTag(textView, info);
    }

    /**
     * Unlike setOldDataItem, this clears the text as well, so validation in uploadAboutWithInfo
     * sees the field as empty.
     */
    private void updateUIByTag(TextView textView,String info){
        // Empty input hides the field and clears its text.
        if(TextUtils.isEmpty(info)){
            textView.setText("");
            textView.setVisibility(View.GONE);
        }else{
            textView.setText(info);
            textView.setVisibility(View.VISIBLE);
        }

    }


    @Override
    protected void onDestroy() {
        // Cancels any request still held, whether the detail fetch or the upload.
        super.onDestroy();
        if(mHttpHandler != null) mHttpHandler.cancel();
        if(mAboutWithHttp != null) mAboutWithHttp.cancel();
    }

    /**
     * Called before initData.
     */
    private void initView() {
    }
}
