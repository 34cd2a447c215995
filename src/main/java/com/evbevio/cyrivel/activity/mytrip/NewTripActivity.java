/*
 * Lets the user create a new trip or edit an existing one: a title, an origin city, up to five
 * destination cities, start and end dates, a transport type and a purpose. onCreate finds the
 * views, wires the listeners, then fills the form either from a serialized trip passed as an extra
 * (editing) or from the current location plus an optional destination passed by the caller (new
 * trip). The city picker, the date dialog and the radio groups write their results into shared
 * fields. On save, checkTripInfoError validates those fields. The form is then posted to an insert
 * or update endpoint, and on success a TripEvent is posted on EventBus and the screen finishes.
 */
package com.evbevio.cyrivel.activity.mytrip;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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
import com.evbevio.cyrivel.activity.BaseActivity;
import com.evbevio.cyrivel.activity.HelpNewUserManager;
import com.evbevio.cyrivel.activity.mine.setting.NewsDestinationActivity;
import com.evbevio.cyrivel.adapter.TripCityToAdapter;
import com.evbevio.cyrivel.http.APIClient;
import com.evbevio.cyrivel.model.TripCity;
import com.evbevio.cyrivel.model.UserConfig;
import com.evbevio.cyrivel.util.CommonUtils;
import com.evbevio.cyrivel.util.DateUtil;
import com.evbevio.cyrivel.util.LogUtil;
import com.evbevio.cyrivel.util.OnRecyclerItemClickListener;
import com.evbevio.cyrivel.util.RecyclerDecoration;
import com.evbevio.cyrivel.util.RequestCallBackChild;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.dialog.DateTravelDialog;
import com.evbevio.cyrivel.view.dialog.SimpleHUD;
import com.evbevio.cyrivel.activity.removed.mytrip.TripInfo;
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
 * 新建或编辑行程界面
 */

public class NewTripActivity extends BaseActivity implements View.OnClickListener, DateTravelDialog.OndateConfirmListener, TextWatcher, View.OnKeyListener {
    /**
     * Request code used by every actionToNewTrip launcher, so the caller can match the result set
     * after a successful edit.
     */
    public static final int REQUEST_NEW_TRIP = 1001;
    public static final String KEY_TO_POST_CODE = "com.evbevio.cyrivel.activity.mytrip.KEY_TO_POST_CODE";
    public static final String KEY_TO_PLACE = "com.evbevio.cyrivel.activity.mytrip.KEY_TO_PLACE";
    private static final String TAG = "NewTripActivity";
    /**
     * Extra holding the trip being edited; its presence is what switches initData, saveTrip and
     * the success handler into edit mode.
     */
    private static String EXTRA_DATA = "com.evbevio.cyrivel.activity.mytrip.EXTRA_DATA";
    public static String KEY_TRIP_INFO = "com.evbevio.cyrivel.activity.mytrip.KEY_TRIP_INFO";
    private static final int REQUEST_CHOOSE_CITY_FROM = 0;
    private static final int REQUEST_CHOOSE_CITY_TO = 1;
    private TextView mTvFromPlace;
    private TextView mTvStartTime;
    private TextView mTvEndTime;
    private RadioButton mRbTakeBus;
    /**
     * Start and end dates as date strings; both are parsed with the yyyy-MM-dd pattern in
     * checkTripInfoError and the edit success handler, and sent as beginDate and endDate.
     */
    private String mStartTimeStr;
    private String mEndTimeStr;
    private Button mBtnFinish;
    /**
     * Last dates confirmed in the date dialog, passed back as the preselected date; lastStartData
     * also becomes the earliest selectable end date.
     */
    private Date lastStartData;
    private Date lastEndData;
    private String mUserId;
    private EditText mEditTitle;
    private RadioGroup mRdTool;
    private RadioGroup mRdDes;
    private TextView mTvTitleCount;
    /**
     * Which date the open dialog is for: 0 for start, 1 for end. OnConfirm ignores any other
     * value, including the initial -1.
     */
    private int mType = -1;
    private String mCodeFrom;
    private String mFromPlaceStr;
    /**
     * Despite the names, these hold the currently selected type and goal, kept in step with the
     * radio groups; they are stored as indexes into resTypeIds and resGoalIds.
     */
    private int DEFAULT_TRIP_TYPE = 1;
    private int DEFAULT_TRIP_GOAL = 1;
    /**
     * Index-to-button tables: a trip type or goal value is the index of its radio button id, so
     * plane is 1 and bus is 6. Slot 0 holds 0 as a placeholder.
     */
    private int[] resTypeIds = {0, R.id.rb_take_plane, R.id.rb_take_train, R.id.rb_take_ship,
            R.id.rb_take_car, R.id.rb_take_bike, R.id.rb_take_bus};
    /**
     * Goal values 1 to 4 map to tour, business, relax and going home in this order.
     */
    private int[] resGoalIds = {0, R.id.rb_take_for_tour, R.id.rb_take_for_business, R.id.rb_take_for_relax, R.id.rb_take_for_go_home};
    private RecyclerView mCitesListView;
    /**
     * Destination cities, shared by reference with mCityToAdapter; every change must be followed
     * by notifyDataSetChanged so the horizontal list redraws.
     */
    private ArrayList<TripCity> mCitsToList = new ArrayList<>();
    private TripCityToAdapter mCityToAdapter;
    private ImageView mImageAddCity;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_trip);
        // Order matters: initEvent and initData use the views and the adapter that initView
        // creates.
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
        // Tapping a destination chip highlights it and opens a delete popup anchored to it.
        mCitesListView.addOnItemTouchListener(new OnRecyclerItemClickListener(mCitesListView) {
            @Override
            public void onItemClick(final RecyclerView.ViewHolder vh, final int position) {
                //点击弹出删除
                vh.itemView.setBackgroundResource(R.drawable.bg_trip_city_press);
                // The left button of this popup removes the city at the position captured when the
                // chip was tapped.
                final PopupWindow popupWindow = CommonUtils.showDeletPopupWindow(NewTripActivity.this.mContext, false, vh.itemView);
                popupWindow.getContentView().findViewById(R.id.tv_popupwindow_data_card_btn_left).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // After removal the whole list is refreshed, so the later chips shift left
                        // and get new positions for the next tap.
                        mCitsToList.remove(position);
                        mCityToAdapter.notifyDataSetChanged();
                        popupWindow.dismiss();
                    }
                });
                // Restores the normal background however the popup closes, including the dismiss
                // call made just after a delete.
                popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        vh.itemView.setBackgroundResource(R.drawable.bg_trip_city_nomal);
                    }
                });
            }

            @Override
            public void onItemLongClick(RecyclerView.ViewHolder vh, int position) {

            }
        });
        mEditTitle.setOnKeyListener(this);
    }

    /**
     * 根据定位城市或编辑行程，初始化部分数据
     */
    private void initData() {
        titleBack.setText("取消");
        titleBack.setTextColor(Color.parseColor("#00c3a7"));
        titleBack.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        titleText.setText("新建行程");

        // Inside China the origin is the current city and its postcode. Outside China the origin
        // name is the country name looked up from its short code, and mCodeFrom is that country
        // code itself.
        boolean isInChina = CommonUtils.isCurrentPositionInChina();
        mFromPlaceStr = isInChina ? ApplicationLike.currentCity :
                CommonUtils.getCountryByShortName(ApplicationLike.currentCountry);
        mCodeFrom = isInChina ? ApplicationLike.currentCityPostCode : ApplicationLike.currentCountry;
        if (!TextUtils.isEmpty(mFromPlaceStr)) {
            mTvFromPlace.setText(mFromPlaceStr);
        }

        // A new trip starts today by default. The edit branch below overwrites this with the
        // stored begin date.
        long currTime = System.currentTimeMillis();
        mStartTimeStr = DateUtil.formatBirthday(currTime);
        TripInfo.ListBean tripData = (TripInfo.ListBean) getIntent().getSerializableExtra(EXTRA_DATA);
        if (tripData != null) {
            mStartTimeStr = tripData.getBeginDate();
            mEndTimeStr = tripData.getEndDate();
            mFromPlaceStr = tripData.getFromPlace();
            mCodeFrom = tripData.getFromPostCode();
            // The stored goal and type are used directly as indexes below, so a goal must lie
            // within 0–4 and a type within 0–6. Calling check fires the group listeners, which
            // write the same values back.
            DEFAULT_TRIP_GOAL = tripData.getTripGoal();
            DEFAULT_TRIP_TYPE = tripData.getTripType();
            mTvEndTime.setText(DateUtil.formatTimeStringMonthAndDay2(mEndTimeStr, true));
            mTvFromPlace.setText(mFromPlaceStr);
            mEditTitle.setText(tripData.getTitle());
            mRdDes.check(resGoalIds[DEFAULT_TRIP_GOAL]);
            mRdTool.check(resTypeIds[DEFAULT_TRIP_TYPE]);
            List<TripCity> toPlaces = tripData.getToPlaceList();
            if (toPlaces != null) {
                mCitsToList.addAll(toPlaces);
                mCityToAdapter.notifyDataSetChanged();
            }
        } else {
            //不是编辑行程，可能是从TA的行程过来的
            String toPostCode = getIntent().getStringExtra(KEY_TO_POST_CODE);
            String toPlace = getIntent().getStringExtra(KEY_TO_PLACE);
            // A destination handed over from another screen is added only when both name and code
            // are present and the code differs from the origin code; otherwise the save check
            // would reject the trip as having the same origin and destination.
            if (!TextUtils.isEmpty(toPostCode) && !TextUtils.isEmpty(toPlace) && !TextUtils.equals(toPostCode, mCodeFrom)) {
                mCitsToList.add(new TripCity(toPlace, toPostCode));
                mCityToAdapter.notifyDataSetChanged();
            }
        }
        String formatTime = DateUtil.formatTimeStringMonthAndDay2(mStartTimeStr, true);
        mTvStartTime.setText(formatTime);
        mUserId = UserConfig.getInstance().getUserId();
    }

    /**
     * 初始化控件
     */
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


        mCitesListView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        mCitesListView.addItemDecoration(new RecyclerDecoration(mContext, LinearLayoutManager.HORIZONTAL, 0,
                Utils.dip2px(mContext, 8), 0, mContext.getResources().getColor(R.color.transparent)));
        mCityToAdapter = new TripCityToAdapter(mCitsToList, mContext);
        mCitesListView.setAdapter(mCityToAdapter);


        // Maps the checked radio id back to its index. An id not found in the table, such as the
        // -1 reported by clearCheck, leaves the current type unchanged.
        mRdTool.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                for (int i = 0; i < resTypeIds.length; i++) {
                    if (resTypeIds[i] == checkedId) {
                        DEFAULT_TRIP_TYPE = i;
                        break;
                    }
                }
            }
        });
        // Same lookup for the purpose group, writing the matched index into DEFAULT_TRIP_GOAL.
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

        // Deferred with post so the add-city icon has been laid out before its on-screen Y
        // position is measured. The guide is placed 29dp above that point, with 10dp as the last
        // argument.
        mImageAddCity.post(new Runnable() {
            @Override
            public void run() {
                HelpNewUserManager.startNewTripAddMultiCites((Activity) mContext, Utils.getLocationYOnScreen(mImageAddCity)
                        - Utils.dip2px(mContext, 29), Utils.dip2px(mContext, 10));

            }
        });

    }

    @Override
    public void onClick(View v) {
        // The latest selectable date is recomputed from now on every click: today plus 179 days.
        // For example, a click on the first day of a year allows dates up to day 180 of that year.
        Date curDate = new Date();
        Calendar cal = Calendar.getInstance();
        cal.setTime(curDate);
        cal.add(Calendar.DAY_OF_YEAR, 179);
        switch (v.getId()) {
            case R.id.title_back://取消
                finish();
                break;
            case R.id.tv_selected_city_from: //选择出发地
                NewsDestinationActivity.actionActivity(mContext, 9, REQUEST_CHOOSE_CITY_FROM);
                break;
            case R.id.image_add_city:
                // The limit is checked before the picker opens, so a sixth city can never be added
                // this way.
                if (mCitsToList.size() >= 5) {
                    //最多只能添加五个城市
                    Utils.getInstance().showTextToast(R.string.max_5_places);
                    break;
                }
                // The picker receives the postcodes already chosen, as a comma-joined string from
                // getSelectedCityPostCodeList.
                NewsDestinationActivity.actionActivity(mContext, 9, REQUEST_CHOOSE_CITY_TO, getSelectedCityPostCodeList());
                break;
            case R.id.tv_selected_start_time://出发
                mType = 0;
                // The start dialog spans from now to the 179-day limit, preselecting the last
                // confirmed start date if there is one.
                DateTravelDialog dialog = new DateTravelDialog(this, curDate, cal.getTime(), lastStartData);
                dialog.setOndateConfirmListener(this);
                dialog.show();
                break;
            case R.id.tv_selected_end_time://结束
                mType = 1;
                // The end dialog cannot go earlier than the confirmed start date; before any start
                // is picked, its lower bound is today.
                if (lastStartData != null) {
                    curDate = lastStartData;
                }
                DateTravelDialog dialog2 = new DateTravelDialog(this, curDate, cal.getTime(), lastEndData);
                dialog2.setOndateConfirmListener(this);
                dialog2.show();
                break;
            case R.id.rb_take_bus:
                // clearCheck reports -1 to the group listener, which matches no table entry. The
                // bus button is then checked and the type set explicitly to 6, the index of
                // rb_take_bus in resTypeIds.
                mRdTool.clearCheck();
                mRbTakeBus.setChecked(true);
                DEFAULT_TRIP_TYPE = 6;
                break;
            case R.id.btn_finish_all:
                //完成
                mBtnFinish.setEnabled(false);
                saveTrip();
                break;
        }
    }


    /**
     * 新建或保存行程
     */
    private void saveTrip() {
        // Validation shows its own toast, so here only the button needs restoring.
        if (checkTripInfoError()) {
            //如果检查有误，直接返回
            mBtnFinish.setEnabled(true);
            return;
        }

        // Type and goal are sent as strings. The destination list is put in as the TripCity list
        // object itself.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("title", mEditTitle.getText().toString());
        map.put("beginDate", mStartTimeStr);
        map.put("endDate", mEndTimeStr);
        map.put("fromPlace", mFromPlaceStr);
        map.put("fromPostCode", mCodeFrom);
        map.put("tripGoal", String.valueOf(DEFAULT_TRIP_GOAL));
        map.put("tripType", String.valueOf(DEFAULT_TRIP_TYPE));
        map.put("userId", mUserId);
        map.put("toPlaceList", mCitsToList);


        // Location details are attached only when creating a trip, and each one only if it is
        // non-empty.
        TripInfo.ListBean data = (TripInfo.ListBean) getIntent().getSerializableExtra(EXTRA_DATA);
        if (data == null) {
            if (!TextUtils.isEmpty(ApplicationLike.getCurrentLongitude(this))) {
                map.put("longitude", ApplicationLike.getCurrentLongitude(this));
            }
            if (!TextUtils.isEmpty(ApplicationLike.getCurrentLatitude(this))) {
                map.put("latitude", ApplicationLike.getCurrentLatitude(this));
            }
            if (!TextUtils.isEmpty(ApplicationLike.currentAddress)) {
                map.put("address", ApplicationLike.currentAddress);
            }
            if (!TextUtils.isEmpty(ApplicationLike.currentCityPostCode)) {
                map.put("postCode", ApplicationLike.currentCityPostCode);
            }
            if(!TextUtils.isEmpty(ApplicationLike.getInstance().getCurrentCityCode())){
                map.put("cityCode",ApplicationLike.getInstance().getCurrentCityCode());
            }
            if (!TextUtils.isEmpty(ApplicationLike.province)) {
                map.put("province", ApplicationLike.province);
            }
            if (!TextUtils.isEmpty(ApplicationLike.currentCity)) {
                map.put("city", ApplicationLike.currentCity);
            }
            if (!TextUtils.isEmpty(ApplicationLike.area)) {
                map.put("area", ApplicationLike.area);
            }
        }
        //start request
        SimpleHUD.showLoadingMessage(mContext, R.string.load_prompt, true);
        // New trips add the country code and go to the insert endpoint. Edits add the trip id and
        // go to the update endpoint.
        if (data == null) {
            String url = "https://api.tripapp.example/tripapp/app/v2/mytrip/insertMyTrip";
            map.put("country", ApplicationLike.getInstance().getCountryCode());
            saveNewTripInfo(url, map);
        } else {
            map.put("id", data.getId());
            saveEditTripInfo(map);
        }

    }


    private void saveNewTripInfo(String url, Map<String, Object> map) {
        // The response body is JSON whose resultCode decides the outcome; a body that cannot be
        // parsed is reported as a failed creation.
        APIClient.post(url, map, new RequestCallBackChild() {
            @Override
            public void onSuccess(ResponseInfo<String> arg0, String arg1) {
                mBtnFinish.setEnabled(true);
                SimpleHUD.dismiss();
                String result = arg0.result;
                LogUtil.d("result=" + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String resultCode = jsonObject.optString("resultCode");
                    // "10000" is treated as success: an analytics event is recorded, EventBus gets
                    // TripEvent(1) and the screen closes.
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
                } catch (final JSONException e) {
                    LogUtil.e(TAG, "JSONException=" + e.getMessage());
                    Utils.getInstance().showTextToast("创建失败");
                }
            }

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                super.onFailure(arg0, arg1);
                mBtnFinish.setEnabled(true);
                Utils.getInstance().showTextToast(R.string.tip_network_fail);
            }
        });
    }

    /**
     * The update flow differs from insert: on success it rebuilds the trip object locally and
     * returns it to the caller, while a non-success code is only logged and the screen stays open.
     */
    private void saveEditTripInfo(Map<String, Object> map) {
        String url = "https://api.tripapp.example/tripapp/app//v2/mytrip/updateMyTrip";
        APIClient.post(url, map, new RequestCallBackChild() {
            @Override
            public void onSuccess(ResponseInfo<String> arg0, String arg1) {
                mBtnFinish.setEnabled(true);
                SimpleHUD.dismiss();
                String result = arg0.result;
                LogUtil.d("result=" + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String resultCode = jsonObject.optString("resultCode");
                    if ("10000".equals(resultCode)) {
                        Utils.getInstance().showTextToast("修改成功");
                        // The trip object is read again from the launching intent and overwritten
                        // with the form values, so the caller can refresh its list without
                        // reloading.
                        TripInfo.ListBean data =
                                (TripInfo.ListBean) getIntent().getSerializableExtra(EXTRA_DATA);
                        data.setFromPlace(mFromPlaceStr);
                        data.setFromPostCode(mCodeFrom);
                        data.setBeginDate(mStartTimeStr);
                        data.setTitle(mEditTitle.getText().toString());
                        data.setTripGoal(DEFAULT_TRIP_GOAL);
                        data.setTripType(DEFAULT_TRIP_TYPE);
                        data.setEndDate(mEndTimeStr);
                        data.setToPlaceList(mCitsToList);


                        // The end is advanced to the start of the following day so that both dates
                        // are counted. A one-day trip gives (start + 1 day − start) / one day = 1,
                        // and three consecutive days give 3.
                        long beginTimeStamp = DateUtil.dateToStamp(mStartTimeStr, "yyyy-MM-dd");
                        long ONE_DAY = 24 * 3600 * 1000;
                        long endTimeStamp = DateUtil.dateToStamp(mEndTimeStr, "yyyy-MM-dd") + ONE_DAY;

                        int days = (int) ((endTimeStamp - beginTimeStamp) / 1000 / 60 / 60 / 24);
                        data.setDayCount(days);

                        // State is derived from now: a begin after now means the trip has not
                        // started yet; an end boundary (midnight after the end date) before now
                        // means it has finished; anything else means it is going on.
                        if (beginTimeStamp > System.currentTimeMillis()) {
                            data.setState(TripAllAdapter.TRIP_STATE_WILL_START);
                        } else if (endTimeStamp < System.currentTimeMillis()) {
                            data.setState(TripAllAdapter.TRIP_STATE_FINISHED);
                        } else {
                            data.setState(TripAllAdapter.TRIP_STATE_GOING_ON);
                        }

                        // The updated trip goes back through the result intent under KEY_TRIP_INFO
                        // and is also broadcast as TripEvent(2) carrying its id.
                        setResult(RESULT_OK, new Intent().putExtra(KEY_TRIP_INFO, data));

                        TripEvent event = new TripEvent(2, data);
                        event.setTripId(data.getId());
                        EventBus.getDefault().post(event);
                        finish();
                    } else {
                        LogUtil.d("resultCode = "+resultCode);
                    }
                } catch (final JSONException e) {
                    LogUtil.e(TAG, "JSONException=" + e.getMessage());
                }
            }

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                super.onFailure(arg0, arg1);
                mBtnFinish.setEnabled(true);
                Utils.getInstance().showTextToast(R.string.tip_network_fail);
            }
        });
    }

    /**
     * 检查相关行程信息的准确性
     *
     * @return 存在错误为true，否则为false
     */
    private boolean checkTripInfoError() {
        // Checks run in a fixed order and stop at the first failure, so the user sees one toast at
        // a time: title, origin, at least one destination, no destination equal to the origin,
        // start date, end date, then start not after end.
        if (TextUtils.isEmpty(mEditTitle.getText().toString().trim())) {
            Utils.getInstance().showTextToast(R.string.edit_trip_title);
            return true;
        }
        if (TextUtils.isEmpty(mTvFromPlace.getText().toString().trim())) {
            Utils.getInstance().showTextToast(R.string.select_trip_from_city);
            return true;
        }
        if (mCitsToList.size() == 0) {
            Utils.getInstance().showTextToast(R.string.select_trip_to_city);
            return true;
        }
        // A destination counts as the origin if either its name or its postcode matches, so the
        // same city reached through a different name is still caught by its code.
        for (TripCity item : mCitsToList) {
            if (TextUtils.equals(mFromPlaceStr, item.getToPlace()) || TextUtils.equals(mCodeFrom, item.getToPostCode())) {
                Utils.getInstance().showTextToast(R.string.from_city_can_not_the_same_with_destination);
                return true;
            }
        }
        if (TextUtils.isEmpty(mStartTimeStr)) {
            Utils.getInstance().showTextToast(R.string.select_trip_start_time);
            return true;
        }
        if (TextUtils.isEmpty(mEndTimeStr)) {
            Utils.getInstance().showTextToast(R.string.select_trip_end_time);
            return true;
        }
        // Both strings are parsed with the same yyyy-MM-dd pattern, so the comparison works by
        // calendar day, and equal dates pass.
        long start = DateUtil.dateToStamp(mStartTimeStr, "yyyy-MM-dd");
        long end = DateUtil.dateToStamp(mEndTimeStr, "yyyy-MM-dd");
        if (start > end) {
            Utils.getInstance().showTextToast(R.string.start_time_must_less_than_end_time);
            return true;
        }
        if (start == -1 || end == -1) {
            LogUtil.d("格式化时间戳错误");
            return false;
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results that are cancelled or carry no data leave the form unchanged.
        if (resultCode == RESULT_OK && data != null) {
            if (requestCode == REQUEST_CHOOSE_CITY_FROM) {
                //返回后，修改出发地显示
                String result = data.getStringExtra("result");
                String tempPostCode = data.getStringExtra("com.evbevio.cyrivel.activity.mine.setting.EXTRA_POST_CODE");
                // The origin is replaced only when the picker returns a postcode, which keeps the
                // name and code in step.
                if (!TextUtils.isEmpty(tempPostCode)) {
                    mFromPlaceStr = result;
                    mCodeFrom = tempPostCode;
                    mTvFromPlace.setText(mFromPlaceStr);
                }
            } else if (requestCode == REQUEST_CHOOSE_CITY_TO) {
                //返回后，添加目的地显示
                String result = data.getStringExtra("result");
                String postCodeTo = data.getStringExtra("com.evbevio.cyrivel.activity.mine.setting.EXTRA_POST_CODE");
                // Destinations are appended without a duplicate check here; the picker is given
                // the chosen postcodes when it is opened.
                mCitsToList.add(new TripCity(result, postCodeTo));
                mCityToAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void OnConfirm(Date date, String dateStr) {
        // mType tells which date field the dialog was opened for.
        String formatTime = DateUtil.formatTimeStringMonthAndDay2(dateStr, true);
        switch (mType) {
            // For a start date, the new value is compared as a string with the current end.
            // Zero-padded yyyy-MM-dd strings sort the same way as dates, so a later start is
            // rejected and the old start kept. End dates are not compared here; the save check
            // covers that case.
            case 0:
                //开始
                if (!TextUtils.isEmpty(mEndTimeStr) && dateStr.compareTo(mEndTimeStr) > 0) {
                    //开始时间超过结束时间
                    Utils.getInstance().showTextToast(R.string.start_time_must_less_than_end_time);
                    break;
                }
                mTvStartTime.setText(formatTime);
                mStartTimeStr = dateStr;
                lastStartData = date;
                break;
            case 1:
                //结束
                mTvEndTime.setText(formatTime);
                mEndTimeStr = dateStr;
                lastEndData = date;
                break;
        }
    }

    /**
     * 新建行程
     *
     * @param data    行程实体，用于编辑行程
     */
    public static void actionToNewTrip(Context context, TripInfo.ListBean data) {
        // Passing a null trip starts a blank new trip, since initData then takes the non-edit
        // path.
        Intent intent = new Intent(context, NewTripActivity.class);
        intent.putExtra(EXTRA_DATA, data);
        ((Activity) context).startActivityForResult(intent, REQUEST_NEW_TRIP);
    }

    /**
     * 新建行程，来自TA的行程
     *
     * @param toPostCode 目的地的postCode
     * @param toPlace    目的地的城市名
     */
    public static void actionToNewTrip(Context context, String toPostCode, String toPlace) {
        // Starts a new trip with one destination prefilled. initData adds it only if the name and
        // code are non-empty and the code differs from the origin.
        Intent intent = new Intent(context, NewTripActivity.class);
        intent.putExtra(KEY_TO_POST_CODE, toPostCode);
        intent.putExtra(KEY_TO_PLACE, toPlace);
        ((Activity) context).startActivityForResult(intent, REQUEST_NEW_TRIP);
    }

    /**
     * 新建行程
     */
    public void actionToNewTrip(Context context) {
        // Plain new trip with no extras. This requires context to be an Activity, because it is
        // cast in order to start for a result.
        Intent intent = new Intent(context, NewTripActivity.class);
        ((Activity) context).startActivityForResult(intent, REQUEST_NEW_TRIP);
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Shows the characters left out of 10. For example, a 3-character title shows 7.
        if (s != null)
            mTvTitleCount.setText(String.valueOf(10 - s.toString().length()));
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Enter is consumed and hides the keyboard, so the title stays on one line.
        if (keyCode == KeyEvent.KEYCODE_ENTER) {
            //屏蔽换行操作
            hideSoftKeyBoard();
            return true;
        }
        return false;
    }

    /**
     * 已选目的地的postCode,使用逗号隔开
     */
    private String getSelectedCityPostCodeList() {
        // Starts and ends with a comma. For example, postcodes A and B give ",A,B,", and an empty
        // list gives ",".
        StringBuffer sb = new StringBuffer(",");
        for (TripCity item : mCitsToList) {
            sb.append(item.getToPostCode()).append(",");
        }

        return sb.toString();
    }
}
