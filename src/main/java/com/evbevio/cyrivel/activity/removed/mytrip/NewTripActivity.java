/*
 * Creates a new trip or edits an existing one, then posts it to the server. Launchers pass either
 * a serialized trip under EXTRA_DATA (edit mode) or an optional destination place and code (new
 * mode). onCreate builds the views, wires the listeners, then fills the form from those extras or
 * from the current location held in ApplicationLike. Clicks, the date dialog callback and activity
 * results write into shared fields (dates, departure, trip type and goal indexes, destination
 * list), which saveTrip validates and sends. Edit mode hands the updated trip back through
 * setResult and an EventBus TripEvent, and both modes finish on success.
 */
package com.evbevio.cyrivel.activity.removed.mytrip;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.evbevio.cyrivel.ApplicationLike;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.page5.mine.setting.NewsDestinationActivity;
import com.evbevio.cyrivel.adapter.TripCityToAdapter;
import com.evbevio.cyrivel.base.BaseActivity;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.http.APIClient;
import com.evbevio.cyrivel.model.TripCity;
import com.evbevio.cyrivel.util.CommonUtils;
import com.evbevio.cyrivel.util.DateUtil;
import com.evbevio.cyrivel.util.LogUtil;
import com.evbevio.cyrivel.util.OnRecyclerItemClickListener;
import com.evbevio.cyrivel.util.RecyclerDecoration;
import com.evbevio.cyrivel.util.RequestCallBackChild;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.dialog.DateTravelDialog;
import com.evbevio.cyrivel.view.dialog.SimpleHUD;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is itself the listener for clicks, date confirmations, title text changes and title
 * key presses, so all those callbacks read and write the same form fields.
 */
public class NewTripActivity extends BaseActivity implements View.OnClickListener, DateTravelDialog.OndateConfirmListener, TextWatcher, View.OnKeyListener {
    /**
     * Request code used by every actionToNewTrip launcher; callers match it in their own
     * onActivityResult.
     */
    public static final int REQUEST_NEW_TRIP = 1001;
    private static final String TAG = "NewTripActivity";
    /**
     * Extra under which a successful edit returns the updated trip to the launching activity.
     */
    public static String KEY_TRIP_INFO = "com.evbevio.cyrivel.activity.mytrip.KEY_TRIP_INFO";
    public static final String KEY_TO_POST_CODE = "com.evbevio.cyrivel.activity.mytrip.KEY_TO_POST_CODE";
    public static final String KEY_TO_PLACE = "com.evbevio.cyrivel.activity.mytrip.KEY_TO_PLACE";
    /**
     * Key for the trip being edited; whether it is present decides edit mode in both initData and
     * saveTrip.
     */
    private static String EXTRA_DATA = "com.evbevio.cyrivel.activity.mytrip.EXTRA_DATA";
    /**
     * Request codes checked in onActivityResult: 0 replaces the departure, 1 appends a
     * destination.
     */
    private static final int REQUEST_CHOOSE_CITY_FROM = 0;
    private static final int REQUEST_CHOOSE_CITY_TO = 1;
    private TextView mTvFromPlace;
    private ImageView mImageAddCity;
    private TextView mTvStartTime;
    private TextView mTvEndTime;
    private RadioButton mRbTakeBus;
    private Button mBtnFinish;
    private RadioGroup mRdTool;
    private RadioGroup mRdDes;
    private EditText mEditTitle;
    private TextView mTvTitleCount;
    private RecyclerView mCitesListView;
    private TripCityToAdapter mCityToAdapter;
    private int mType = -1; //0 时间出发 1 时间返回
    private String mStartTimeStr, mEndTimeStr;
    private String mFromPlaceStr, mCodeFrom;
    private String mUserId;
    /**
     * Dates last confirmed in the dialog; they seed the next dialog, and the end picker also
     * starts from lastStartData.
     */
    private Date lastStartData, lastEndData;
    /**
     * Current trip type and goal, stored as indexes into resTypeIds and resGoalIds. The radio
     * listeners, initData and the bus button keep them in step, and saveTrip sends them as
     * strings.
     */
    private int DEFAULT_TRIP_TYPE = 1;
    private int DEFAULT_TRIP_GOAL = 1;
    /**
     * Slot 0 holds no button, so a button's array index is the numeric value sent to the server;
     * for example rb_take_bus sits at index 6, matching the 6 set in onClick.
     */
    private int[] resTypeIds = {0, R.id.rb_take_plane, R.id.rb_take_train, R.id.rb_take_ship, R.id.rb_take_car, R.id.rb_take_bike, R.id.rb_take_bus};
    private int[] resGoalIds = {0, R.id.rb_take_for_tour, R.id.rb_take_for_business, R.id.rb_take_for_relax, R.id.rb_take_for_go_home};
    /**
     * Destination list, shared by reference with mCityToAdapter, so each change must be followed
     * by notifyDataSetChanged. onClick caps it at 5 entries before opening the picker.
     */
    private ArrayList<TripCity> mCitsToList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before initEvent and initData, because both use the view fields and
        // the adapter it creates.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_trip);
        initView();
        initEvent();
        initData();
    }

    private void initEvent() {
        titleBack.setOnClickListener(this);
        mTvFromPlace.setOnClickListener(this);
        mImageAddCity.setOnClickListener(this);
        mTvStartTime.setOnClickListener(this);
        mTvEndTime.setOnClickListener(this);
        mBtnFinish.setOnClickListener(this);
        mRbTakeBus.setOnClickListener(this);
        mEditTitle.addTextChangedListener(this);
        // Tapping a destination highlights it and opens a delete popup anchored on the item. The
        // popup's left button removes that entry, and dismissing the popup restores the normal
        // background.
        mCitesListView.addOnItemTouchListener(new OnRecyclerItemClickListener(mCitesListView) {
            @Override
            public void onItemClick(final RecyclerView.ViewHolder vh, final int position) {
                vh.itemView.setBackgroundResource(R.drawable.bg_trip_city_press);
                final PopupWindow popupWindow = CommonUtils.showDeletPopupWindow(mContext, false, vh.itemView);
                popupWindow.getContentView().findViewById(R.id.tv_popupwindow_data_card_btn_left).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // position is the index captured when the tap happened; removing it shifts
                        // later entries left, and the adapter refresh redraws the row.
                        mCitsToList.remove(position);
                        mCityToAdapter.notifyDataSetChanged();
                        popupWindow.dismiss();
                    }
                });
                popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        vh.itemView.setBackgroundResource(R.drawable.bg_trip_city_nomal);
                    }
                });
            }

            @Override
            public void onItemLongClick(RecyclerView.ViewHolder holder, int position) {

            }
        });
        mEditTitle.setOnKeyListener(this);
    }

    private void initData() {
        titleBack.setText("取消");
        // Clears the back button's icons so it shows only the cancel text.
        titleBack.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        titleText.setText("新建行程");
        // Default departure: inside China the current city and its postcode, elsewhere the country
        // name and country short code, so mCodeFrom may hold either kind of code.
        boolean isChina = CommonUtils.isCurrentPositionInChina();
        mFromPlaceStr = isChina ? ApplicationLike.currentCity : CommonUtils.getCountryByShortName(ApplicationLike.currentCountry);
        mCodeFrom = isChina ? ApplicationLike.currentCityPostCode : ApplicationLike.currentCountry;
        if (!TextUtils.isEmpty(mFromPlaceStr)) {
            mTvFromPlace.setText(mFromPlaceStr);
        }
        // Start defaults to today; the end stays null until chosen, and checkTripInfoError rejects
        // a missing end on save.
        mStartTimeStr = DateUtil.formatBirthday(System.currentTimeMillis());

        // Edit mode: every form value, including the departure, is overwritten by the stored trip.
        TripInfo.ListBean data = (TripInfo.ListBean) getIntent().getSerializableExtra(EXTRA_DATA);
        if (data != null) {
            mStartTimeStr = data.getBeginDate();
            mEndTimeStr = data.getEndDate();
            mFromPlaceStr = data.getFromPlace();
            mCodeFrom = data.getFromPostCode();
            DEFAULT_TRIP_GOAL = data.getTripGoal();
            DEFAULT_TRIP_TYPE = data.getTripType();
            mTvEndTime.setText(DateUtil.formatTimeStringMonthAndDay2(mEndTimeStr, true));
            mTvFromPlace.setText(mFromPlaceStr);
            mEditTitle.setText(data.getTitle());
            // Checking a button by index fires the group listeners, which map the id back to the
            // same index, so the type and goal fields keep their values.
            mRdDes.check(resGoalIds[DEFAULT_TRIP_GOAL]);
            mRdTool.check(resTypeIds[DEFAULT_TRIP_TYPE]);
            List<TripCity> toPlaceList = data.getToPlaceList();
            if (toPlaceList != null) {
                mCitsToList.addAll(toPlaceList);
                mCityToAdapter.notifyDataSetChanged();
            }
        } else {
            // New mode: a destination passed by the caller is preloaded only when both values are
            // present and its code differs from the departure code.
            String codeTo = getIntent().getStringExtra(KEY_TO_POST_CODE);
            String placeTo = getIntent().getStringExtra(KEY_TO_PLACE);
            if (!TextUtils.isEmpty(codeTo) && !TextUtils.isEmpty(placeTo) && !TextUtils.equals(codeTo, mCodeFrom)) {
                mCitsToList.add(new TripCity(placeTo, codeTo));
                mCityToAdapter.notifyDataSetChanged();
            }
        }

        // Runs in both modes, so the start label shows either today or the stored begin date.
        String startTimeStr = DateUtil.formatTimeStringMonthAndDay2(mStartTimeStr, true);
        mTvStartTime.setText(startTimeStr);
        mUserId = UserConfig.getInstance().getUserId();
    }

    private void initView() {
        mTvFromPlace = (TextView) findViewById(R.id.tv_selected_city_from);
        mImageAddCity = (ImageView) findViewById(R.id.image_add_city);
        mTvStartTime = (TextView) findViewById(R.id.tv_selected_start_time);
        mTvEndTime = (TextView) findViewById(R.id.tv_selected_end_time);
        mRbTakeBus = (RadioButton) findViewById(R.id.rb_take_bus);
        mBtnFinish = (Button) findViewById(R.id.btn_finish_all);
        mRdTool = (RadioGroup) findViewById(R.id.radio_group_tool);
        mRdDes = (RadioGroup) findViewById(R.id.radio_group_des);
        mEditTitle = (EditText) findViewById(R.id.edit_title);
        mTvTitleCount = (TextView) findViewById(R.id.text_title_count);
        mCitesListView = (RecyclerView) findViewById(R.id.recyclerview_city);
        // Destinations scroll horizontally, with 8dp spacing from the decoration.
        mCitesListView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        mCitesListView.addItemDecoration(new RecyclerDecoration(mContext, 0, 0, Utils.dip2px(mContext, 8), 0, mContext.getResources().getColor(R.color.transparent)));
        mCityToAdapter = new TripCityToAdapter(mCitsToList, mContext);
        mCitesListView.setAdapter(mCityToAdapter);
        mRdTool.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Maps the checked button id back to its array index; an id not in the array, such
                // as -1 from clearCheck, leaves the previous value.
                for (int i = 0; i < resTypeIds.length; i++) {
                    if (resTypeIds[i] == checkedId) {
                        DEFAULT_TRIP_TYPE = i;
                        break;
                    }
                }
            }
        });
        mRdDes.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                for (int i = 0; i < resGoalIds.length; i++) {
                    if (resGoalIds[i] == checkedId) {
                        DEFAULT_TRIP_GOAL = i;
                        break;
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The picker range is rebuilt on every click, from today to 179 days ahead, and both
        // dialogs get that upper date.
        Date nowData = new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(nowData);
        calendar.add(Calendar.DAY_OF_YEAR, 179);
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.tv_selected_city_from:
                NewsDestinationActivity.actionActivity(mContext, 9, 0);
                break;
            case R.id.image_add_city:
                if (mCitsToList.size() >= 5) {
                    Utils.getInstance().showTextToast(R.string.max_5_places);
                } else {
                    NewsDestinationActivity.actionActivity(mContext, 9, 0, 1, getSelectedCityPostCodeList());
                }
                break;
            case R.id.tv_selected_start_time:
                // mType tells OnConfirm which field the confirmed date belongs to.
                mType = 0;
                if (lastStartData == null) {
                    lastStartData = nowData;
                }
                DateTravelDialog dateTravelDialog = new DateTravelDialog(NewTripActivity.this, nowData, calendar.getTime(), lastStartData);
                dateTravelDialog.setOndateConfirmListener(this);
                dateTravelDialog.show();
                break;
            case R.id.tv_selected_end_time:
                mType = 1;
                // The end picker starts from the chosen start date when there is one, otherwise
                // from today.
                nowData = lastStartData == null ? nowData : lastStartData;
                if (lastEndData == null) {
                    lastEndData = nowData;
                }
                DateTravelDialog dateTravelDialog1 = new DateTravelDialog(NewTripActivity.this, nowData, calendar.getTime(), lastEndData);
                dateTravelDialog1.setOndateConfirmListener(this);
                dateTravelDialog1.show();
                break;
            case R.id.rb_take_bus:
                // The bus button is handled separately: the tool group is cleared, the bus button
                // checked and type 6 set directly.
                mRdTool.clearCheck();
                mRbTakeBus.setChecked(true);
                DEFAULT_TRIP_TYPE = 6;
                break;
            case R.id.btn_finish_all:
                // Disabled to stop repeated submissions; saveTrip or its response callbacks enable
                // it again.
                mBtnFinish.setEnabled(false);
                saveTrip();
                break;
        }
    }

    //校验输入后新建或修改行程
    private void saveTrip() {
        // Builds one parameter map for both modes; the destination list goes in as the TripCity
        // list itself. A failed check returns early and re-enables the finish button, because
        // onClick disabled it.
        if (checkTripInfoError()) {
            mBtnFinish.setEnabled(true);
            return;
        }

        Map<String, Object> params = new HashMap<>();
        params.put("title", mEditTitle.getText().toString());
        params.put("beginDate", mStartTimeStr);
        params.put("endDate", mEndTimeStr);
        params.put("fromPlace", mFromPlaceStr);
        params.put("fromPostCode", mCodeFrom);
        params.put("tripGoal", String.valueOf(DEFAULT_TRIP_GOAL));
        params.put("tripType", String.valueOf(DEFAULT_TRIP_TYPE));
        params.put("userId", mUserId);
        //目的地列表
        params.put("toPlaceList", mCitsToList);
        // Without EXTRA_DATA the trip is new: only then are the current location fields added,
        // each one only when non-empty, plus the country code below.
        TripInfo.ListBean trip = (TripInfo.ListBean) getIntent().getSerializableExtra(EXTRA_DATA);
        if (trip == null) {
            if (!TextUtils.isEmpty(ApplicationLike.getCurrentLongitude(this))) {
                params.put("longitude", ApplicationLike.getCurrentLongitude(this));
            }
            if (!TextUtils.isEmpty(ApplicationLike.getCurrentLatitude(this))) {
                params.put("latitude", ApplicationLike.getCurrentLatitude(this));
            }
            if (!TextUtils.isEmpty(ApplicationLike.currentAddress)) {
                params.put("address", ApplicationLike.currentAddress);
            }
            if (!TextUtils.isEmpty(ApplicationLike.currentCityPostCode)) {
                params.put("postCode", ApplicationLike.currentCityPostCode);
            }
            if (!TextUtils.isEmpty(ApplicationLike.getInstance().getCurrentCityCode())) {
                params.put("cityCode", ApplicationLike.getInstance().getCurrentCityCode());
            }
            if (!TextUtils.isEmpty(ApplicationLike.province)) {
                params.put("province", ApplicationLike.province);
            }
            if (!TextUtils.isEmpty(ApplicationLike.currentCity)) {
                params.put("city", ApplicationLike.currentCity);
            }
            if (!TextUtils.isEmpty(ApplicationLike.area)) {
                params.put("area", ApplicationLike.area);
            }
        }
        // The onSuccess handlers dismiss this loading HUD.
        SimpleHUD.showLoadingMessage(mContext, R.string.load_prompt, true);
        if (trip == null) {
            params.put("country", ApplicationLike.getInstance().getCountryCode());
            saveNewTripInfo("https://api.travel-app.example/cyrivel/app/v2/mytrip/insertMyTrip", params);
        } else {
            // Edit requests identify the trip by its stored id.
            params.put("id",trip.getId());
            saveEditTripInfo(params);
        }

    }

    /**
     * Posts a new trip. Result code "10000" means created: analytics event, toast, TripEvent(1) on
     * EventBus, then finish. "110003" means the dates clash with an existing trip; any other code
     * or an unparsable body shows a failure toast and keeps the screen open.
     */
    private void saveNewTripInfo(String url,Map<String,Object> params){
        APIClient.post(url, params, new RequestCallBackChild() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String requestKey) {
                mBtnFinish.setEnabled(true);
                SimpleHUD.dismiss();
                String result = responseInfo.result;
                LogUtil.d("result=" + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String resultCode = jsonObject.optString("resultCode");
                    if ("10000".equals(resultCode)) {
                        MobclickAgent.onEvent(mContext, "xingchengxinzeng");
                        Utils.getInstance().showTextToast("已创建");
                        EventBus.getDefault().post(new TripEvent(1));
                        finish();
                    } else if ("110003".equals(resultCode)) {
                        Utils.getInstance().showTextToast("该时间段已有行程");
                    } else {
                        Utils.getInstance().showTextToast("创建失败");
                    }
                } catch (JSONException e) {
                    LogUtil.e(TAG, "JSONException=" + e.getMessage());
                    Utils.getInstance().showTextToast("创建失败");
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                super.onFailure(error, msg);
                // A network failure only re-enables the button and shows a toast, so the user can
                // retry with the same form.
                mBtnFinish.setEnabled(true);
                Utils.getInstance().showTextToast(R.string.tip_network_fail);
            }
        });
    }

    /**
     * Posts the edited trip. On "10000" the trip object from the intent is updated in place with
     * what was sent, and its day count and state are recomputed locally. It is then returned both
     * as the activity result and as TripEvent(2) carrying the trip id. Other codes are only logged
     * and the screen stays open.
     */
    private void saveEditTripInfo(Map<String, Object> params){
        APIClient.post("https://api.travel-app.example/cyrivel/app//v2/mytrip/updateMyTrip", params, new RequestCallBackChild() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String requestKey) {
                mBtnFinish.setEnabled(true);
                SimpleHUD.dismiss();
                String result = responseInfo.result;
                LogUtil.d("result=" + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String resultCode = jsonObject.optString("resultCode");
                    if ("10000".equals(resultCode)) {
                        Utils.getInstance().showTextToast("修改成功");
                        // Only reached in edit mode, where saveTrip found EXTRA_DATA non-null.
                        TripInfo.ListBean trip = (TripInfo.ListBean) getIntent().getSerializableExtra(EXTRA_DATA);
                        trip.setFromPlace(mFromPlaceStr);
                        trip.setFromPostCode(mCodeFrom);
                        trip.setBeginDate(mStartTimeStr);
                        trip.setTitle(mEditTitle.getText().toString());
                        trip.setTripGoal(DEFAULT_TRIP_GOAL);
                        trip.setTripType(DEFAULT_TRIP_TYPE);
                        trip.setEndDate(mEndTimeStr);
                        trip.setToPlaceList(mCitsToList);
                        //计算天数  yyyy-MM-dd
                        long startLong = DateUtil.dateToStamp(mStartTimeStr, "yyyy-MM-dd");
                        // Adds one day so the end date counts inclusively: a trip starting and
                        // ending on the same day spans 86,400,000 ms and gives dayCount 1; ending
                        // the next day gives 2.
                        long endLong = DateUtil.dateToStamp(mEndTimeStr, "yyyy-MM-dd") + 24 * 60 * 60 * 1000;
                        int dayCount = (int) ((endLong - startLong) / 1000 / 60 / 60 / 24);
                        trip.setDayCount(dayCount);
                        // The trip is not yet started if it begins after now, finished if the day
                        // after the end date has already begun, and otherwise in progress.
                        if (startLong > System.currentTimeMillis()) {
                            trip.setState(TripAllAdapter.TRIP_STATE_WILL_START);
                        } else if (endLong < System.currentTimeMillis()) {
                            trip.setState(TripAllAdapter.TRIP_STATE_FINISHED);
                        } else {
                            trip.setState(TripAllAdapter.TRIP_STATE_GOING_ON);
                        }
                        Intent resultIntent = new Intent();
                        resultIntent.putExtra(KEY_TRIP_INFO, trip);
                        setResult(RESULT_OK, resultIntent);
                        TripEvent event = new TripEvent(2, trip);
                        event.setTripId(trip.getId());
                        EventBus.getDefault().post(event);
                        finish();
                    } else {
                        LogUtil.d("resultCode = " + resultCode);
                    }
                } catch (JSONException e) {
                    LogUtil.e(TAG, "JSONException=" + e.getMessage());
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                super.onFailure(error, msg);
                mBtnFinish.setEnabled(true);
                Utils.getInstance().showTextToast(R.string.tip_network_fail);
            }
        });
    }

    /**
     * Returns true when the input is invalid, after a toast for the first problem found. Checks
     * run in this order: title, departure label, at least one destination, no destination equal to
     * the departure, start set, end set, start not after end.
     */
    private boolean checkTripInfoError() {
        if (TextUtils.isEmpty(mEditTitle.getText().toString().trim())) {
            Utils.getInstance().showTextToast(R.string.edit_trip_title);
            return true;
        } else if (TextUtils.isEmpty(mTvFromPlace.getText().toString().trim())) {
            Utils.getInstance().showTextToast(R.string.select_trip_from_city);
            return true;
        } else if (mCitsToList.size() == 0) {
            Utils.getInstance().showTextToast(R.string.select_trip_to_city);
            return true;
        } else {
            for (TripCity city : mCitsToList) {
                // Matching either the name or the code counts as the same place, so a destination
                // with the departure's postcode is refused even under another name.
                if (TextUtils.equals(mFromPlaceStr, city.getToPlace()) || TextUtils.equals(mCodeFrom, city.getToPostCode())) {
                    Utils.getInstance().showTextToast(R.string.from_city_can_not_the_same_with_destination);
                    return true;
                }
            }
            if (TextUtils.isEmpty(mStartTimeStr)) {
                Utils.getInstance().showTextToast(R.string.select_trip_start_time);
                return true;
            } else if (TextUtils.isEmpty(mEndTimeStr)) {
                Utils.getInstance().showTextToast(R.string.select_trip_end_time);
                return true;
            } else {
                // Compares day stamps parsed as yyyy-MM-dd, so a start equal to the end passes.
                long startCompare = DateUtil.dateToStamp(mStartTimeStr, "yyyy-MM-dd");
                long endCompare = DateUtil.dateToStamp(mEndTimeStr, "yyyy-MM-dd");
                if (startCompare > endCompare) {
                    Utils.getInstance().showTextToast(R.string.start_time_must_less_than_end_time);
                    return true;
                } else if (startCompare == -1 || endCompare == -1) {
                    LogUtil.d("格式化时间戳错误");
                }
            }
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled picker, or one that returns no data, changes nothing.
        if (resultCode == RESULT_OK && data != null) {
            if (requestCode == REQUEST_CHOOSE_CITY_FROM) {
                String city = data.getStringExtra("result");
                String postCode = data.getStringExtra("com.evbevio.cyrivel.activity.mine.setting.EXTRA_POST_CODE");
                // A departure without a postcode is ignored, so the stored name and code stay in
                // step.
                if (TextUtils.isEmpty(postCode)) return;
                mFromPlaceStr = city;
                mCodeFrom = postCode;
                mTvFromPlace.setText(mFromPlaceStr);
            } else if (requestCode == REQUEST_CHOOSE_CITY_TO) {
                String city = data.getStringExtra("result");
                String postCode = data.getStringExtra("com.evbevio.cyrivel.activity.mine.setting.EXTRA_POST_CODE");
                // Each result appends one destination; the 5-entry cap is enforced in onClick
                // before the picker opens.
                mCitsToList.add(new TripCity(city, postCode));
                mCityToAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void OnConfirm(Date date, String timeStr) {
        // The dialog's timeStr is compared as text, which orders correctly for zero-padded
        // yyyy-MM-dd strings. A start later than the end is refused with a toast and the previous
        // start is kept. The end date is stored without comparison here; checkTripInfoError
        // catches an end before the start on save.
        String showStr = DateUtil.formatTimeStringMonthAndDay2(timeStr, true);
        switch (mType) {
            case 0:
                if (!TextUtils.isEmpty(mEndTimeStr) && timeStr.compareTo(mEndTimeStr) > 0) {
                    Utils.getInstance().showTextToast(R.string.start_time_must_less_than_end_time);
                } else {
                    mTvStartTime.setText(showStr);
                    mStartTimeStr = timeStr;
                    lastStartData = date;
                }
                break;
            case 1:
                mTvEndTime.setText(showStr);
                mEndTimeStr = timeStr;
                lastEndData = date;
                break;
        }
    }

    /**
     * Opens the screen in edit mode; mContext must be an Activity because of the cast for
     * startActivityForResult. Passing null data gives new mode with no preset destination.
     */
    public static void actionToNewTrip(Context mContext, TripInfo.ListBean data) {
        Intent intent = new Intent(mContext, NewTripActivity.class);
        intent.putExtra(EXTRA_DATA, data);
        ((Activity) mContext).startActivityForResult(intent, REQUEST_NEW_TRIP);
    }

    /**
     * Opens in new mode with a preset destination, which initData adds only if both values are
     * non-empty and the code differs from the departure code.
     */
    public static void actionToNewTrip(Context mContxt, String codeTo, String placeTo) {
        Intent intent = new Intent(mContxt, NewTripActivity.class);
        intent.putExtra(KEY_TO_POST_CODE, codeTo);
        intent.putExtra(KEY_TO_PLACE, placeTo);
        ((Activity) mContxt).startActivityForResult(intent, REQUEST_NEW_TRIP);
    }

    /**
     * Opens in new mode with no extras; as an instance method it can only be called on an existing
     * NewTripActivity object.
     */
    public void actionToNewTrip(Context mContext) {
        Intent intent = new Intent(mContext, NewTripActivity.class);
        ((Activity) mContext).startActivityForResult(intent, REQUEST_NEW_TRIP);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        if (s != null) {
            // Shows how many characters remain out of 10: a 4-character title shows 6, and a
            // longer title shows a negative number.
            mTvTitleCount.setText(String.valueOf(10 - s.toString().length()));
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Consumes Enter and hides the keyboard, so the key never reaches the title field.
        if (keyCode == KeyEvent.KEYCODE_ENTER) {
            hideSoftKeyBoard();
            return true;
        }
        return false;
    }

    /**
     * Joins destination postcodes with commas, including a leading and a trailing one: codes A and
     * B give ",A,B,", and an empty list gives ",". onClick passes the result to the destination
     * picker.
     */
    private String getSelectedCityPostCodeList() {
        StringBuffer stringBuffer = new StringBuffer(",");
        for (TripCity city : mCitsToList) {
            stringBuffer.append(city.getToPostCode()).append(",");
        }
        return stringBuffer.toString();
    }
}
