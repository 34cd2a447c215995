/*
 * Screen for adding a trip: the user picks a target city plus arrival and departure dates, and the
 * title-bar save button posts them with the current user id. Picking an arrival date clears the
 * departure field, and the departure picker is bounded by the arrival date, so the dates must be
 * chosen in that order. On result code 10000 the screen closes, first posting a TravelVO on the
 * default EventBus if an id came back. The listed error codes show a message and keep the form.
 * The save button stays disabled while a request is in flight.
 */
package com.evbevio.cyrivel.activity.square.myroute;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.base.BaseActivity;
import com.evbevio.cyrivel.http.HttpUtilsSign;
import com.evbevio.cyrivel.model.TravelVO;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.util.LogUtil;
import com.evbevio.cyrivel.util.RequestCallBackChild;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.dialog.CityDialog;
import com.evbevio.cyrivel.view.dialog.DateTravelDialog;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class CalendarCreateActivity extends BaseActivity {
    private TextView cal_cre_target_text;
    private TextView cal_cre_intime_text;
    private TextView cal_cre_outtime_text;
    private RelativeLayout cal_cre_target_layout;
    private RelativeLayout cal_cre_in_time;
    private RelativeLayout cal_cre_out_time;
    private TextView titleNext;
    /**
     * Read once in onCreate, so the trip is saved for whoever was logged in when the screen
     * opened.
     */
    private String userId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calendar_create);
        // initView must run before initEvent, because the listeners are attached to the views that
        // initView looks up.
        initView();
        initData();
        initEvent();
    }
    private void initView() {
        setTitleText("添加行程");
        titleNext = (TextView) findViewById(R.id.title_next);
        titleNext.setText("保存");

        cal_cre_target_text= (TextView) findViewById(R.id.cal_cre_target_text);
        cal_cre_intime_text= (TextView) findViewById(R.id.cal_cre_intime_text);
        cal_cre_outtime_text= (TextView) findViewById(R.id.cal_cre_outtime_text);
        cal_cre_target_layout= (RelativeLayout) findViewById(R.id.cal_cre_target_layout);
        cal_cre_in_time= (RelativeLayout) findViewById(R.id.cal_cre_in_time);
        cal_cre_out_time= (RelativeLayout) findViewById(R.id.cal_cre_out_time);
    }
    private void initData() {
        userId= UserConfig.getInstance().getUserId();
    }
    private void initEvent(){
        titleNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String target=  cal_cre_target_text.getText().toString();
                final String intime=  cal_cre_intime_text.getText().toString();
                final String outtime=  cal_cre_outtime_text.getText().toString();
                // Checks run in order, network first and then each field, so a missing network is
                // reported even when fields are blank; all three blank-field cases show the same
                // message.
                if(!Utils.getInstance().isNetworkAvailable(getApplicationContext())){
                    Utils.getInstance().showTextToast(R.string.tip_network_fail);
                }else if(TextUtils.isEmpty(target)){
                    Utils.getInstance().showTextToast("请完整填写信息");
                }else if(TextUtils.isEmpty(intime)){
                    Utils.getInstance().showTextToast("请完整填写信息");
                }else if(TextUtils.isEmpty(outtime)){
                    Utils.getInstance().showTextToast("请完整填写信息");
                }else {
                    saveData(target,intime,outtime);

                }
            }
        });
        cal_cre_target_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current field text, trimmed, is handed to CityDialog; on confirm the
                // returned string replaces the field text.
                CityDialog dialog=new CityDialog(CalendarCreateActivity.this,cal_cre_target_text.getText().toString().trim());
                dialog.setOnConfirmListener(new CityDialog.OnConfirmListener() {
                    @Override
                    public void OnConfirm(String dateStr) {
                        cal_cre_target_text.setText(dateStr);
                    }
                });
                dialog.show();
            }
        });
        cal_cre_in_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Arrival range runs from now to six months ahead. Calendar.add with MONTH +6
                // moves day 10 of month 1 to day 10 of month 7, clamping the day when the target
                // month is shorter.
                Date curDate =new Date();
                Calendar cal = Calendar.getInstance();
                cal.setTime(curDate);
                cal.add(Calendar.MONTH,+6);
                DateTravelDialog dialog=new DateTravelDialog(CalendarCreateActivity.this,curDate,cal.getTime());
                dialog.setOndateConfirmListener(new DateTravelDialog.OndateConfirmListener() {
                    @Override
                    public void OnConfirm(Date date, String dateStr) {
                        cal_cre_intime_text.setText(dateStr);
                        // Clearing departure forces a fresh pick, whose bounds are derived from
                        // the new arrival date.
                        cal_cre_outtime_text.setText("");
                    }
                });
                dialog.show();
            }
        });
        cal_cre_out_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String intime=cal_cre_intime_text.getText().toString();
                // Departure bounds start at the arrival date, so there is nothing to offer until
                // an arrival date is set.
                if(TextUtils.isEmpty(intime)){
                    Utils.getInstance().showTextToast("请选择到达时间");
                }else {
                    // The arrival text is parsed as yyyy-MM-dd, and the range runs from arrival to
                    // arrival plus 13 days. An arrival on day 1 allows up to day 14, which is 14
                    // days counting both ends. If parsing throws, curDate and cal both keep the
                    // current moment, so both bounds are now.
                    SimpleDateFormat simple = new SimpleDateFormat("yyyy-MM-dd");
                    Date curDate=new Date();
                    Calendar cal = Calendar.getInstance();
                    try {
                        curDate=simple.parse(intime);
                        cal.setTime(curDate);
                        cal.add(Calendar.DAY_OF_YEAR,+13);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    DateTravelDialog dialog=new DateTravelDialog(CalendarCreateActivity.this,curDate,cal.getTime());
                    dialog.setOndateConfirmListener(new DateTravelDialog.OndateConfirmListener() {
                        @Override
                        public void OnConfirm(Date date, String dateStr) {
                            cal_cre_outtime_text.setText(dateStr);
                        }
                    });
                    dialog.show();
                }
            }
        });
    }
    /**
     * The parameters are final so the callback can reuse them to build the TravelVO.
     */
    private void saveData(final String targetArea,final String beginDate,final String endDate) {
        final HttpUtilsSign http = new HttpUtilsSign();
        RequestParams params = new RequestParams();
        params.addBodyParameter("userId",userId);
        params.addBodyParameter("targetArea",targetArea);
        params.addBodyParameter("beginDate",beginDate);
        params.addBodyParameter("endDate",endDate);

        // Disabled before sending so that repeated taps cannot start a second insert; each handled
        // outcome below turns it back on.
        titleNext.setClickable(false);
        String httpUrl = "https://api.tripapp.example/tripapp/app/mytravel/insertMyTravel";
        http.send(HttpRequest.HttpMethod.POST, httpUrl, params, new RequestCallBackChild() {

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                Utils.getInstance().showTextToast(getString(R.string.tip_network_fail));
                titleNext.setClickable(true);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String times) {
                try {
                    JSONObject json = new JSONObject(responseInfo.result);

                    String  resultCode = json.getString("resultCode");
                    LogUtil.i("cyrivel", "resultCode=" + json);
                    // The screen finishes on 10000 even when "result" is missing; the event is
                    // posted only when an id is present, and EventBus subscribers receive the new
                    // TravelVO.
                    if ("10000".equals(resultCode)) {
                        if(json.has("result")){
                            EventBus.getDefault().post(getTravel(json.getString("result"),targetArea,beginDate,endDate));
                        }
                        titleNext.setClickable(true);
                        finish();
                    }else if ("9999".equals(resultCode)) {
                        titleNext.setClickable(true);
                        Utils.getInstance().showTextToast(getString(R.string.tip_server_fail));
                    }else if("9996".equals(resultCode)){//到达时间不能大于结束时间
                        titleNext.setClickable(true);
                        Utils.getInstance().showTextToast("到达时间不能大于结束时间");
                    }else if("9994".equals(resultCode)){//到达时间不能晚于结束时间
                        titleNext.setClickable(true);
                        Utils.getInstance().showTextToast("到达时间不能晚于结束时间");
                    }else if("9995".equals(resultCode)){//行程不能超过半年
                        titleNext.setClickable(true);
                        Utils.getInstance().showTextToast("行程不能超过半年");
                    }else if("9993".equals(resultCode)){//一段行程不能超过14天
                        titleNext.setClickable(true);
                        Utils.getInstance().showTextToast("一段行程不能超过14天");
                    }else if("9991".equals(resultCode)){//存在重复行程
                        titleNext.setClickable(true);
                        Utils.getInstance().showTextToast("存在重复行程");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    titleNext.setClickable(true);
                    Utils.getInstance().showTextToast(getString(R.string.tip_server_fail));
                }
            }
        });

    }
    /**
     * Combines the server-issued id with the values the user submitted. createTime is stamped
     * locally from the current time rather than taken from the response.
     */
    private TravelVO getTravel(String id,String targetArea,String beginDate,String endDate){
        TravelVO travel=new TravelVO();
        travel.setId(id);
        travel.setTargetArea(targetArea);
        travel.setBeginDate(beginDate);
        travel.setEndDate(endDate);
        travel.setCreateTime(Utils.getInstance().SimpleFormat(new Date(),7));
        return travel;
    }
}
