/*
 * Hub screen of the land game. It shows the user's coin balance and the count of coins waiting to
 * be collected, and both are refreshed by POST requests on every onResume. Clicks go either to
 * other screens or to two game actions. Digging reuses a saved position or first asks for a city
 * through startActivityForResult and onActivityResult. Taking land starts a location fix;
 * locationResult passes the fix to robLand, which posts it and chooses the next screen from the
 * response code. myCoinCount is filled by getCoins or collectCoin and later forwarded by robLand,
 * and the loading HUD opened on click is closed by the location or network callbacks.
 */
package com.evbevio.cyrivel.activity.page2.land;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.TypeReference;
import com.amap.api.location.AMapLocation;
import com.evbevio.cyrivel.ApplicationLike;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.page2.visitHere.MyRegionRecordActivity;
import com.evbevio.cyrivel.activity.page2.visitHere.VisitHerePlayExplainActivity;
import com.evbevio.cyrivel.activity.page5.mine.setting.NewsDestinationActivity;
import com.evbevio.cyrivel.base.BaseActivity;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.http.HttpUtilsSign;
import com.evbevio.cyrivel.model.HttpResp;
import com.evbevio.cyrivel.model.StatusBarStyle;
import com.evbevio.cyrivel.model.UserTerritory;
import com.evbevio.cyrivel.util.LocationUtil;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.AppToast;
import com.evbevio.cyrivel.view.GameStylePromptDialog;
import com.evbevio.cyrivel.view.dialog.SimpleHUD;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.Map;

public class LandMainActivity extends BaseActivity implements LocationUtil.LocationResultListener, View.OnClickListener {
    public static final String EXTR_INVITE_USER_ID = "EXTR_INVITE_USER_ID";
    /**
     * Key of the game name this screen receives. It is forwarded to FriendListActivity and to the
     * browsing-record screen.
     */
    private static final String INTENT_ACTION = "action";
    /**
     * Request code for the city picker opened by goToDugLand. onActivityResult acts only on this
     * code with RESULT_OK and non-null data.
     */
    private static final int REQUEST_CITY = 0;
    /**
     * Holds the "action" extra, or null when the intent has none. It is passed on unchanged.
     */
    private String action = "";
    /**
     * coin shows the collectable count and coinCount shows the balance.
     */
    private TextView coin, coinCount;
    /**
     * Last balance from getCoins or collectCoin. It stays 0 until a successful response, and
     * robLand forwards it as "coinCount".
     */
    int myCoinCount;
    /**
     * Request code used by actionActivity to start this screen.
     */
    public static final int REQUEST_OODE_LAND = 1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_land_main);
        action = getIntent().getStringExtra(INTENT_ACTION);
        mContentView.setBackgroundColor(Color.parseColor( "#491D00"));
        initView();
        initData();
        setTitle("趣味社交");
        checkOpenGps();
    }
    private void checkOpenGps() {
        if (!Utils.isOPenGPS(this)) {
            showOpenGpsDialog();
        }
    }
    @Override
    public StatusBarStyle getStatusBarStyle() {
        return StatusBarStyle.STATUS_BAR_STYLE_GAME;
    }

    private void initView() {
        coin = (TextView) findViewById(R.id.coin);
        coinCount = (TextView) findViewById(R.id.coin_count);
        View collectCoin = findViewById(R.id.collect_coin);
        // Lookups are null-checked here because the layout may lack these views. coin and
        // coinCount are used by the callbacks without a check, so the layout must contain them.
        if (collectCoin != null){
            collectCoin.setOnClickListener(this);
        }
        if (contentLayout != null){
            // Same colour as the content background set in onCreate, so the base layout area
            // matches.
            contentLayout.setBackgroundColor(0xff491D00);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both counts are reloaded every time the screen returns to the foreground, for example
        // after a dig or a land result screen, so values changed elsewhere show up.
        getCoins();
        getCanCollectionCoins();
    }

    private void getCanCollectionCoins() {
        HttpUtilsSign httpUtils = new HttpUtilsSign();
        RequestParams params = new RequestParams();
        params.addBodyParameter("userId", UserConfig.getInstance().getUserId());
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.landgame.example/app/landgrabordigtrap/myCanChargeSumCoins", params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFailure(HttpException e, String s) {

            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                HttpResp httpResp = com.alibaba.fastjson.JSON.parseObject(responseInfo.result, new TypeReference<HttpResp<Map<String, Integer>>>() {
                });
                if (httpResp.getResultCode() == 10000) {
                    // The result map must contain "coins", because the value is unboxed to int.
                    int coins = (Integer) ((Map) httpResp.getResult()).get("coins");
                    // Counts above 999 are capped for display: 1200 shows "999+", while 999 shows
                    // "999".
                    coin.setText(coins > 999 ? "999+" : String.valueOf(coins));
                } else {
                    Utils.getInstance().showTextToast("服务器异常,请稍后重试....");
                }
            }
        });
    }

    private void getCoins() {
        HttpUtilsSign httpUtils = new HttpUtilsSign();
        RequestParams params = new RequestParams();
        params.addBodyParameter("userId", UserConfig.getInstance().getUserId());
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.landgame.example/app/landgrabordigtrap/myCoins", params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFailure(HttpException e, String s) {

            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                HttpResp httpResp = com.alibaba.fastjson.JSON.parseObject(responseInfo.result, new TypeReference<HttpResp<Map<String, Integer>>>() {
                });
                if (httpResp.getResultCode() == 10000) {
                    // The assignment inside setText stores the balance in myCoinCount and displays
                    // it in one step.
                    coinCount.setText(String.valueOf(myCoinCount = ((Map<String,Integer>) httpResp.getResult()).get("coins")));
                } else {
                    Utils.getInstance().showTextToast("服务器异常,请稍后重试....");
                }
            }
        });
    }

    private void collectCoin() {
        HttpUtilsSign httpUtils = new HttpUtilsSign();
        RequestParams params = new RequestParams();
        params.addBodyParameter("userId", UserConfig.getInstance().getUserId());
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.landgame.example/app/landgrabordigtrap/collectSumCoins", params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Utils.getInstance().showTextToast("请求失败,请稍后重试....");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                HttpResp httpResp = com.alibaba.fastjson.JSON.parseObject(responseInfo.result, new TypeReference<HttpResp<Map<String, Integer>>>() {
                });
                if (httpResp.getResultCode() == 10000) {
                    AppToast appToast = new AppToast(LandMainActivity.this);
                    // The success toast shows the server's message text.
                    appToast.setText(httpResp.getResultMsg());
                    appToast.show();
                    // After collecting, the collectable count becomes 0 and the balance shows the
                    // returned total, which is also stored in myCoinCount.
                    coin.setText(String.valueOf(0));
                    coinCount.setText(String.valueOf(myCoinCount = ((Map<String,Integer>) httpResp.getResult()).get("coins")));
                } else {
                    Utils.getInstance().showTextToast("服务器异常,请稍后重试....");
                }
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CITY && resultCode == RESULT_OK && data != null) {
            // The picker returns the chosen city in its "result" extra, and DugLandActivity is
            // started with it. This is the no-saved-position branch of goToDugLand.
            String cityName = data.getStringExtra("result");
            Intent intent = new Intent(this, DugLandActivity.class).putExtra("city", cityName);
            String invitationUserId = getIntent().getStringExtra(EXTR_INVITE_USER_ID);
            // The inviter id from this screen's own intent is forwarded only when it is present
            // and non-empty.
            if (!TextUtils.isEmpty(invitationUserId))
                intent.putExtra(EXTR_INVITE_USER_ID, invitationUserId);
            startActivity(intent);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_dug:

                SharedPreferences sharedPreferences = getSharedPreferences("cyrivel",
                        Context.MODE_PRIVATE);
                // Count kept under this key in the "cyrivel" preferences, with -1 when absent. A
                // positive count shows the prompt dialog first, while zero or a missing key goes
                // straight to digging.
                int count = sharedPreferences.getInt("SP_KEY_MY_DIGTRAPCOUNT", -1);
                if (count > 0){
                    showPromptDialog(count);
                }else {
                    goToDugLand();
                }
                break;

            case R.id.my_dug://我的挖地
                MobclickAgent.onEvent(mContext, "browsingrecord_click");
                Intent i = new Intent(this, MyRegionRecordActivity.class);
                // "dug" and "rob" pick the user's own record lists with visit false, while
                // button_record below passes this screen's action with visit true.
                i.putExtra("action", "dug");
                i.putExtra("visit", false);
                i.putExtra("landMain", true);
                startActivity(i);
                break;
            case R.id.my_land://我的占地
                MobclickAgent.onEvent(mContext, "browsingrecord_click");
                Intent i2 = new Intent(this, MyRegionRecordActivity.class);
                i2.putExtra("action", "rob");
                i2.putExtra("visit", false);
                i2.putExtra("landMain", true);
                startActivity(i2);
                break;

            case R.id.collect_coin://收集金币
                MobclickAgent.onEvent(mContext, "collectgoldcoins_click");
                collectCoin();
                break;
            case R.id.button_rob://占地
                MobclickAgent.onEvent(mContext, "robterritory_click");
                // The GPS check runs before the HUD is shown, so an early return leaves no loading
                // dialog open.
                if (!Utils.isOPenGPS(this)) {
                    showOpenGpsDialog();
                    return;
                }
                SimpleHUD.showLoadingMessage(mContext, "搜寻中...", true);
                MobclickAgent.onEvent(this, "land_rob");
                // The result comes back in locationResult or locationFilared, and they or
                // robLand's callbacks dismiss the HUD shown above.
                locationUtil.start(this);
                break;

            case R.id.button_invite_friend://邀请好友
                MobclickAgent.onEvent(mContext, "invitefriends_click");
                Intent i3 = new Intent(this, FriendListActivity.class);
                i3.putExtra(INTENT_ACTION, "invite");
                i3.putExtra("game", action);
                startActivity(i3);
                break;

            case R.id.button_record://浏览记录
                MobclickAgent.onEvent(mContext, "browsingrecord_click");
                Intent i4 = new Intent(this, MyRegionRecordActivity.class);
                i4.putExtra("action", action);
                i4.putExtra("visit", true);
                startActivity(i4);
                break;

            case R.id.button_helper://趣味指南
                startActivity(new Intent(this, VisitHerePlayExplainActivity.class));
                break;

            case R.id.coin_record:
                startActivity(new Intent(this,CoinRecordActivity.class));
                break;
        }
    }

    private void showPromptDialog(int count) {
        String message = "";
        // Exactly 3 gets its own wording; any other positive count is written into the message,
        // e.g. 2 gives "还可以免费挖2个陷阱！".
        if(count==3){
            message = "可以免费挖3个陷阱！";
        }else{
            message = "还可以免费挖" + count + "个陷阱！";
        }
        GameStylePromptDialog.Builder builder = new GameStylePromptDialog.Builder(this);
        builder.setMessage(message);
        // Only the confirm button continues to goToDugLand, after the dialog is dismissed.
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                goToDugLand();
            }
        });
        builder.create().show();
    }
    private void goToDugLand(){ //挖地
        // This event is sent on every call, even when GPS is off; "land_dug" below is sent only
        // after the GPS check passes.
        MobclickAgent.onEvent(mContext, "digger_click");
        if (!Utils.isOPenGPS(this)) {
            showOpenGpsDialog();
            return;
        }
        MobclickAgent.onEvent(this, "land_dug");
        SharedPreferences record = getSharedPreferences("dug_land_position", MODE_PRIVATE);
        String lat = record.getString("last_lat", "");
        String lon = record.getString("last_lon", "");
        // Both saved coordinates must be non-empty to skip the city picker. With either one
        // missing the picker opens, and onActivityResult starts DugLandActivity with the chosen
        // city instead of coordinates.
        if (!TextUtils.isEmpty(lat) && !TextUtils.isEmpty(lon)) {
            Intent intent = new Intent(this, DugLandActivity.class);
            intent.putExtra("last_lat", lat);
            intent.putExtra("last_lon", lon);
            String invitationUserId = getIntent().getStringExtra(EXTR_INVITE_USER_ID);
            if (!TextUtils.isEmpty(invitationUserId))
                intent.putExtra(EXTR_INVITE_USER_ID, invitationUserId);
            startActivity(intent);
        } else {
            Intent intent = new Intent(this, NewsDestinationActivity.class);
            intent.putExtra("destination", 2);
            intent.putExtra("newActivity", true);
            startActivityForResult(intent, REQUEST_CITY);
        }
    }

    @Override
    public void onBackPressed() {
        // hasExtra ignores the value, so the boolean false put by actionActivity still counts.
        // setResult runs before super.onBackPressed so the result is in place when the activity
        // finishes.
        if(getIntent().hasExtra("shop")){
            setResult(RESULT_OK,new Intent());
        }
        super.onBackPressed();
        // Stops any location search started by button_rob and closes its HUD, so no callback goes
        // on to robLand after the user leaves.
        locationUtil.stopLocation();
        SimpleHUD.dismiss();

    }

    private void robLand(AMapLocation aMapLocation) {
        HttpUtilsSign httpUtils = new HttpUtilsSign();
        RequestParams params = new RequestParams();
        params.addBodyParameter("latitude", aMapLocation.getLatitude() + "");
        params.addBodyParameter("longitude", aMapLocation.getLongitude() + "");
        // postCode and cityCode come from application-wide state. cityCode and invitationUserId
        // are added only when non-empty, while the other fields are always sent.
        params.addBodyParameter("postCode", ApplicationLike.currentCityPostCode);
        params.addBodyParameter("address", aMapLocation.getAddress());
        params.addBodyParameter("city", aMapLocation.getCity());
        params.addBodyParameter("area", aMapLocation.getDistrict());
        params.addBodyParameter("province", aMapLocation.getProvince());
        params.addBodyParameter("userId", UserConfig.getInstance().getUserId());
        String invitationUserId = getIntent().getStringExtra(EXTR_INVITE_USER_ID);
        if (!TextUtils.isEmpty(invitationUserId))
            params.addBodyParameter("invitationUserId", invitationUserId);
        if (!TextUtils.isEmpty(ApplicationLike.getInstance().getCurrentCityCode()))
            params.addBodyParameter("cityCode", ApplicationLike.getInstance().getCurrentCityCode());

        httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.landgame.example/app/landgrabordigtrap/landGrab", params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                SimpleHUD.dismiss();
                Utils.getInstance().showTextToast("请求失败,请稍后重试....");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                HttpResp httpResp = com.alibaba.fastjson.JSON.parseObject(responseInfo.result, new TypeReference<HttpResp<UserTerritory>>() {
                });
                // The HUD is dismissed before the code is examined, so every success path and the
                // failure path close it.
                SimpleHUD.dismiss();
                int resultCode = httpResp.getResultCode();
                // These five codes all open the result screen with the code, the territory, the
                // server message, the balance held in myCoinCount and the bomb count. The
                // territory is cast to UserTerritory, so these responses must carry one.
                if (resultCode == 10000
                        || resultCode == 9997
                        || resultCode == 9995
                        || resultCode == 9998
                        ||9994 == resultCode
                        ) {
                    Intent intent = new Intent(new Intent(mContext, LandGameResultActivity.class));
                    intent.putExtra("game_type", "rob");
                    intent.putExtra("game_result", resultCode);
                    intent.putExtra("UserTerritory", (Serializable) httpResp.getResult());
                    intent.putExtra("message", httpResp.getResultMsg());
                    intent.putExtra("coinCount",myCoinCount);
                     intent.putExtra("BOMB_COUNT",((UserTerritory)httpResp.getResult()).getBombCount());
                    startActivity(intent);
                } else if(9993 == resultCode) {
                    Intent intent = new Intent(new Intent(mContext, LandInfoActivity.class));
                    intent.putExtra("landId", "" + ((UserTerritory)httpResp.getResult()).getId());
                    intent.putExtra(LandInfoActivity.INTENT_LAND_TYPE, ((UserTerritory)httpResp.getResult()).getType()==1?LandInfoActivity.INTENT_TYPE_LAND:LandInfoActivity.INTENT_TYPE_TRIP);
                    startActivity(intent);
                }else if (resultCode == 9996) {
                    Intent intent = new Intent(new Intent(mContext, LandInfoActivity.class));
                    intent.putExtra(LandInfoActivity.INTENT_LAND_TYPE, ((UserTerritory)httpResp.getResult()).getType()==1?LandInfoActivity.INTENT_TYPE_LAND:LandInfoActivity.INTENT_TYPE_TRIP);
                    intent.putExtra("landId", "" + ((UserTerritory)httpResp.getResult()).getId());
                    startActivity(intent);
                }  else {
                    Utils.getInstance().showTextToast("服务器异常,请稍后重试....");
                }
            }
        });
    }

    private void initData() {

    }

    @Override
    public void locationResult(AMapLocation aMapLocation, String strResult) {
        // A null fix only dismisses the HUD, with no message. A non-null fix leaves the HUD open
        // until robLand gets a response.
        if (aMapLocation != null) {
            robLand(aMapLocation);
        } else {
            SimpleHUD.dismiss();
        }

    }

    @Override
    public void locationFilared() {
        SimpleHUD.dismiss();
        Utils.getInstance().showTextToast("定位失败请稍后重试");
    }
    /**
     * context must be an Activity or the cast throws. The request code is REQUEST_OODE_LAND (1), and
     * the "shop" extra makes onBackPressed report RESULT_OK.
     */
    public static void actionActivity(Context context){
        Intent intent = new Intent(context, LandMainActivity.class);
        intent.putExtra("shop", false);
        ((Activity) context).startActivityForResult(intent, REQUEST_OODE_LAND);
    }

    @Override
    protected boolean showTitleBarDivider() {
        return false;
    }
}
