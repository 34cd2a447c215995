/*
 * Shows a trip card built from the start city, current city and distance carried in the launching
 * intent, and lets the user post it as a new feed entry. The intent is read on creation and again
 * on each new intent: setData fills the fields and the header text, setEvent wires the close and
 * send buttons, and saveNowLocation stores the reported position in shared preferences. sendTrip
 * builds a DynamicInfoDB record from those fields, the UserConfig profile and the ApplicationLike
 * location values, hands it to SendDycService, broadcasts the new entry and closes. The progress
 * dialog and isLoad guard the send between the tap and the close.
 */
package com.evbevio.cyrivel.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evbevio.cyrivel.ApplicationLike;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.model.DynamicInfoDB;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.services.SendDycService;
import com.evbevio.cyrivel.util.CommonUtils;
import com.evbevio.cyrivel.util.DateUtil;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.FlightImageView;

import java.util.Date;

public class TripDialogActivity extends Activity {

    private FlightImageView img;
    private TextView title;
    private TextView send;
    private ImageView del;
    private Context context;

    /**
     * currentCity, startCity and distence come from the intent extras, while city and hometown
     * come from UserConfig; all five feed both the header text and the posted content.
     */
    private String currentCity;
    private String city;
    private String hometown;
    private String startCity;
    private String distence;
    private ProgressDialog proDialog;
    /**
     * Blocks a second post. It is set on a send and is reset only when the target area is empty.
     */
    private boolean isLoad = false;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        context = this;
		setContentView(R.layout.dialog_trip);
        title = (TextView) findViewById(R.id.tripdialog_title);
        send = (TextView) findViewById(R.id.tripdialog_send);
        img = (FlightImageView) findViewById(R.id.tripdialog_img);
        del = (ImageView) findViewById(R.id.tripdialog_del);
        // Created once here and reused for every send; onPause dismisses it.
        proDialog = new ProgressDialog(this);
        proDialog.setMessage("正在提交数据，请稍候...");
        initWithIntent(getIntent());
	}

    /**
     * Runs the same three steps for the first intent and for every later one, so each new intent
     * replaces the card and the header. A finish() inside setData does not stop this method:
     * setEvent and saveNowLocation still run with the same intent.
     */
    private void initWithIntent(Intent data){
        setData(data);
        setEvent();
        saveNowLocation(data.getStringExtra("cityCode"),data.getStringExtra("lat"),data.getStringExtra("lng"),
                        data.getStringExtra("postCode"),data.getStringExtra("currentCity"),data.getStringExtra("shareName"));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        initWithIntent(intent);
    }

    /**
     * Writes the five extras under the fixed keys lastCityName, lastCityCode, lastPostCode,
     * lastLat and lastLng into the preference file named by the shareName extra, each value
     * exactly as the intent carried it.
     */
    private void saveNowLocation(String cityCode, String lat, String lng, String postCode,
                                 String currentCity, String shareName) {
        Utils.getInstance().editSharedPreferences(shareName,"lastCityName",currentCity,this);
        Utils.getInstance().editSharedPreferences(shareName,"lastCityCode",cityCode,this);
        Utils.getInstance().editSharedPreferences(shareName,"lastPostCode",postCode,this);
        Utils.getInstance().editSharedPreferences(shareName,"lastLat",lat,this);
        Utils.getInstance().editSharedPreferences(shareName,"lastLng",lng,this);
    }

    /**
     * Needs startCity, currentCity and distence all non-empty, or the activity closes without
     * drawing the card. The header takes the first match: hometown, then the located city, then a
     * welcome line. For example, with hometown and location both equal to currentCity, the
     * hometown text wins.
     */
    private void setData(Intent data){
        city = UserConfig.getInstance().getLocation();
        hometown = UserConfig.getInstance().getHometown();
        if (data != null){
            startCity = data.hasExtra("startCity") ? data.getStringExtra("startCity") : "";
            currentCity = data.hasExtra("currentCity") ? data.getStringExtra("currentCity") : "";
            distence = data.hasExtra("distence") ? data.getStringExtra("distence") : "";
        }
        if (data == null || startCity.equals("")|| currentCity.equals("") || distence.equals("")){
            finish();
        }else{
            FlightImageView.FlightObject fo = new FlightImageView.FlightObject(startCity,currentCity,distence);
            img.setImageData(fo,0);
            if (!TextUtils.isEmpty(hometown) && currentCity.equals(hometown)){
                title.setText("你已回到你的故乡:" + currentCity + "，赶紧分享到途友圈吧！");
            }else if (!TextUtils.isEmpty(city) && currentCity.equals(city)){
                title.setText("你已回到" + currentCity + "，赶紧分享到途友圈吧！");
            }else{
                title.setText("欢迎来到新的城市，跟同城的途友打声招呼吧~");
            }

        }
    }

    private void setEvent(){
        del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendTrip();
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (proDialog != null){
            proDialog.dismiss();
        }
    }

    //私有方法

    private void sendTrip(){
        // Only the first tap posts. Every later tap does nothing, unless the target area was
        // empty.
        if (!isLoad){
            if (!proDialog.isShowing()){
                proDialog.show();
            }
            isLoad = true;
            String content = null;
            // Uses the same city order as the header: hometown first, then the located city, then
            // any other city.
            if (!TextUtils.isEmpty(hometown) && currentCity.equals(hometown)){
                content = "我刚刚回到我的故乡:" + currentCity + "，向各位" + currentCity + "的途友问声好！";
            }else if (!TextUtils.isEmpty(city) && currentCity.equals(city)){
                content = "我刚刚回到" + currentCity + "，向各位" + currentCity + "的途友问声好！";
            }else{
                content = "我刚刚来到" + currentCity + "，向各位" + currentCity + "的途友问声好！";
            }
            final String targetArea = UserConfig.getInstance().getTargetArea();
            // With no target area the user sees a toast. The activity stays open, the progress
            // dialog closes and isLoad is reset.
            if (TextUtils.isEmpty(targetArea)) {
                Toast.makeText(context, "目的地不能为空!", Toast.LENGTH_SHORT).show();
                proDialog.dismiss();
                isLoad = false;
            } else {
                DynamicInfoDB mDynamicInfoDB = new DynamicInfoDB();
                // Integer.parseInt throws on a null or non-numeric value; the empty catch then
                // skips setUserId and the post goes on. The level below is handled the same way.
                try {
                    mDynamicInfoDB.setUserId(Integer.parseInt(UserConfig.getInstance().getUserId()));
                } catch (Exception e) {

                }
                mDynamicInfoDB.setNickName(UserConfig.getInstance().getNickName().trim());
                mDynamicInfoDB.setSex(UserConfig.getInstance().getSex());
                mDynamicInfoDB.setHeadIcon(UserConfig.getInstance().getUserPhotoUrl());
                try {
                    mDynamicInfoDB.setLev(Integer.parseInt(UserConfig.getInstance().getLev()));
                } catch (Exception e) {

                }
                mDynamicInfoDB.setMedalName(UserConfig.getInstance().getMedalName());
                // Each post gets a fresh id from getOnlyId.
                mDynamicInfoDB.setId(Utils.getInstance().getOnlyId());
                mDynamicInfoDB.setDynamicType(6);
                mDynamicInfoDB.setReleasePlace(currentCity);
                mDynamicInfoDB.setContent(content);
                mDynamicInfoDB.setGreatNumber(0);
                // The creation time is the device clock at the moment of the tap, formatted with
                // DateUtil.yyMMddHHmmss.
                mDynamicInfoDB.setCreateTime(DateUtil.yyMMddHHmmss.format(new Date()));
                mDynamicInfoDB.setCommentsNumber(0);
                mDynamicInfoDB.setDestination(targetArea);
                mDynamicInfoDB.setGreatState(1);
                mDynamicInfoDB.setCelebrityMedal(Utils.getInstance().getDycMedal(getApplicationContext()));
                mDynamicInfoDB.dycSendState = 1;
                mDynamicInfoDB.bowsePower = "1";
                // From, to and distance repeat the card's data, so the posted entry matches what
                // the user saw.
                mDynamicInfoDB.setFromPlace(startCity);
                mDynamicInfoDB.setToPlace(currentCity);
                mDynamicInfoDB.setPlaceDistance(distence);
                // Each location value is copied only when it is non-empty, so a missing value
                // leaves that field unset by this method.
                if (!TextUtils.isEmpty(ApplicationLike.getCurrentLatitude(context)))
                    mDynamicInfoDB.setCurrentLatitude(ApplicationLike.getCurrentLatitude(context));
                if (!TextUtils.isEmpty(ApplicationLike.getCurrentLongitude(context)))
                    mDynamicInfoDB.setCurrentLongitude(ApplicationLike.getCurrentLongitude(context));
                if (!TextUtils.isEmpty(ApplicationLike.currentCityPostCode))
                    mDynamicInfoDB.setCurrentPostCode(ApplicationLike.currentCityPostCode);
                // The target postcode comes from the same targetArea string checked above, so it
                // is never derived from an empty value.
                mDynamicInfoDB.setTargetPostCode(CommonUtils.getPostCodeFromJson(targetArea));
                if (!TextUtils.isEmpty(ApplicationLike.currentAddress))
                    mDynamicInfoDB.setCurrentAddress(ApplicationLike.currentAddress);
                if (!TextUtils.isEmpty(ApplicationLike.province))
                    mDynamicInfoDB.setProvince(ApplicationLike.province);
                if (!TextUtils.isEmpty(ApplicationLike.currentCity))
                    mDynamicInfoDB.setCity(ApplicationLike.currentCity);
                if (!TextUtils.isEmpty(ApplicationLike.area))
                    mDynamicInfoDB.setArea(ApplicationLike.area);

                // The upload itself runs in SendDycService; this activity only hands over the
                // record under the key dycInfo.
                Intent intent = new Intent(getApplicationContext(), SendDycService.class);

                intent.putExtra("dycInfo", mDynamicInfoDB);
                startService(intent);
                // The broadcast goes out as soon as startService returns, before the service has
                // sent anything, so receivers learn of the entry at once and not on upload
                // success.
                sendBroadcast(new Intent("INTENT_DYC_NEW"));
                // The activity closes right after handing over the record; the pause that follows
                // dismisses the progress dialog.
                finish();
            }
        }
    }
}
