/*
 * Runs the main screen of a location-based land game. It shows two coin figures that are fetched
 * again on every resume: the user's balance and the coins waiting to be collected. Grabbing land
 * needs GPS. It starts a location request and, once a fix arrives, posts it to the server; the
 * result code of that reply picks the next screen. Digging a trap may first show a free-trap
 * prompt, then uses a stored last position or a city picked in a separate screen before it opens
 * the dig screen. An inviter user ID from the launching intent is passed on to both flows.
 */
package com.evbevio.cyrivel.activity.land;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.amap.api.location.AMapLocation;
import com.evbevio.cyrivel.ApplicationLike;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.BaseActivity;
import com.evbevio.cyrivel.activity.mine.setting.NewsDestinationActivity;
import com.evbevio.cyrivel.activity.visitHere.MyRegionRecordActivity;
import com.evbevio.cyrivel.activity.visitHere.VisitHerePlayExplainActivity;
import com.evbevio.cyrivel.http.HttpUtilsSign;
import com.evbevio.cyrivel.model.HttpResp;
import com.evbevio.cyrivel.model.StatusBarStyle;
import com.evbevio.cyrivel.model.UserConfig;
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

import java.util.Map;

/**
 * desc:占领游戏
 */

public class LandMainActivity extends BaseActivity implements LocationUtil.LocationResultListener, View.OnClickListener {
    /**
     * Request code used by actionActivity, so a caller can match the result this screen sets in
     * onBackPressed.
     */
    public static final int REQUEST_OODE_LAND = 1;
    /**
     * Extra key for the inviter's user ID. It is read from this screen's own intent and passed on
     * by onActivityResult, goToDugLand and robLand.
     */
    public static final String EXTR_INVITE_USER_ID = "EXTR_INVITE_USER_ID";
    /**
     * coin shows the coins waiting to be collected, capped at "999+". coinCount shows the current
     * balance.
     */
    private TextView coin, coinCount;
    private static final String INTENT_ACTION = "action";
    /**
     * Last balance stored by a getCoins or collectCoin response. robLand passes it to the result
     * screen.
     */
    int myCoinCount;
    /**
     * Request code for the city picker opened by goToDugLand; onActivityResult acts only on
     * results with this code.
     */
    private static final int REQUEST_CITY = 0;
    /**
     * The initial empty string is replaced in onCreate by getStringExtra, which yields null when
     * the launching intent has no "action" extra. The value is then passed on unchanged by the
     * record and invite buttons.
     */
    private String action = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Makes the window background transparent; the content views get a solid colour of their
        // own just below.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.activity_land_main);
        action = getIntent().getStringExtra(INTENT_ACTION);
        mContentView.setBackgroundColor(Color.parseColor("#491D00"));
        // initView must run before onResume, because the network callbacks write into the
        // TextViews it looks up.
        initView();
        initData();
        setTitle("趣味社交");

    }

    /**
     * 判断设备是否有虚拟按键
     */
    private boolean hasSoftKeys(Context ctx) {

        // Decides whether the device shows an on-screen navigation bar, using a different method
        // depending on the API level.
        boolean hasSoftwareKeys = false;
        WindowManager windowManager = (WindowManager) ctx
                .getSystemService(Context.WINDOW_SERVICE);

        // From API 17, getRealMetrics gives the full panel size, while getMetrics leaves out
        // system decoration. A real height of 1920 with a usable height of 1794 therefore yields
        // true.
        if (Build.VERSION.SDK_INT >= 17) {
            Display d = windowManager.getDefaultDisplay();

            DisplayMetrics realDisplayMetrics = new DisplayMetrics();
            d.getRealMetrics(realDisplayMetrics);

            int realHeight = realDisplayMetrics.heightPixels;
            int realWidth = realDisplayMetrics.widthPixels;

            DisplayMetrics displayMetrics = new DisplayMetrics();
            d.getMetrics(displayMetrics);


            int displayHeight = displayMetrics.heightPixels;
            int displayWidth = displayMetrics.widthPixels;

            hasSoftwareKeys = (realWidth - displayWidth) > 0 || (realHeight - displayHeight) > 0;
        } else {
            // Below API 17 there is no real-size call. A device with neither a permanent menu key
            // nor a hardware back key is assumed to have soft keys.
            boolean hasMenuKey = ViewConfiguration.get(ctx).hasPermanentMenuKey();
            boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
            hasSoftwareKeys = !hasMenuKey && !hasBackKey;
        }

        return hasSoftwareKeys;
    }

    @Override
    public StatusBarStyle getStatusBarStyle() {
        // Tells BaseActivity to apply the game status-bar style to this screen.
        return StatusBarStyle.STATUS_BAR_STYLE_GAME;
    }

    @Override
    protected boolean showTitleBarDivider() {
        return false;
    }

    private void initView() {
        coin = (TextView) findViewById(R.id.coin);
        coinCount = (TextView) findViewById(R.id.coin_count);
        View collectCoinView = findViewById(R.id.collect_coin);

        // The listener is attached only when the layout contains a collect_coin view, so a missing
        // view does not throw here.
        if (collectCoinView != null){
            collectCoinView.setOnClickListener(this);
        }
        if (contentLayout != null){
            contentLayout.setBackgroundColor(Color.parseColor("#491D00"));
        }
    }


    private void initData() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both figures are requested on every resume, so they refresh after returning from the
        // dig, grab or record screens. The two requests are independent, and their replies may
        // arrive in either order.
        getCoins();
        getCanCollectionCoins();
    }

    private void getCanCollectionCoins() {
        HttpUtilsSign http = new HttpUtilsSign();
        RequestParams params = new RequestParams();
        params.addBodyParameter("userId", UserConfig.getInstance().getUserId());
        http.send(HttpRequest.HttpMethod.POST, "https://api.landgame.example/app/landgrabordigtrap/myCanChargeSumCoins",
                params,
                new RequestCallBack<String>() {

                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    // On failure nothing happens, and the pending-coin label keeps whatever it
                    // showed before.
                    @Override
                    public void onFailure(HttpException exception, String msg) {
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> info) {
                        HttpResp<Map<String, Integer>> result = JSON.parseObject(info.result, new TypeReference<HttpResp<Map<String, Integer>>>() {
                        });
                        // 10000 is the success code checked by every request on this screen; any
                        // other code only shows a generic server-error toast.
                        if (result.getResultCode() == 10000) {
                            Integer coins = result.getResult().get("coins");
                            // Counts above 999 are capped for display: 1500 shows "999+", while 42
                            // shows "42".
                            coin.setText(coins > 999 ? "999+" : String.valueOf(coins));
                        } else {
                            Utils.getInstance().showTextToast("服务器异常,请稍后重试....");
                        }
                    }

                });
    }

    //当前金币
    private void getCoins() {
        HttpUtilsSign http = new HttpUtilsSign();
        RequestParams params = new RequestParams();
        params.addBodyParameter("userId", UserConfig.getInstance().getUserId());
        http.send(HttpRequest.HttpMethod.POST, "https://api.landgame.example/app/landgrabordigtrap/myCoins",
                params,
                new RequestCallBack<String>() {

                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onFailure(HttpException exception, String msg) {
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> info) {
                        HttpResp<Map<String, Integer>> result = JSON.parseObject(info.result, new TypeReference<HttpResp<Map<String, Integer>>>() {
                        });
                        if (result.getResultCode() == 10000) {
                            // The assignment inside the call stores the balance in myCoinCount and
                            // displays it in one step.
                            coinCount.setText(String.valueOf(myCoinCount = result.getResult().get("coins")));
                        } else {
                            Utils.getInstance().showTextToast("服务器异常,请稍后重试....");
                        }
                    }

                });
    }


    private void collectCoin() {
        HttpUtilsSign http = new HttpUtilsSign();
        RequestParams params = new RequestParams();
        params.addBodyParameter("userId", UserConfig.getInstance().getUserId());
        http.send(HttpRequest.HttpMethod.POST, "https://api.landgame.example/app/landgrabordigtrap/collectSumCoins",
                params,
                new RequestCallBack<String>() {

                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onFailure(HttpException exception, String msg) {
                        // Unlike the two fetch requests, a failed collect tells the user with a
                        // toast.
                        Utils.getInstance().showTextToast("请求失败,请稍后重试....");
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> info) {
                        HttpResp<Map<String, Integer>> result = JSON.parseObject(info.result, new TypeReference<HttpResp<Map<String, Integer>>>() {
                        });
                        if (result.getResultCode() == 10000) {

                            // On success, the server's own message is shown in an AppToast rather
                            // than a fixed text.
                            AppToast toast = new AppToast(LandMainActivity.this);
                            toast.setText(result.getResultMsg());
                            toast.show();
                            // After a collect, the pending count is reset to 0 and the balance is
                            // replaced by the "coins" value the server returns, which is also
                            // stored in myCoinCount.
                            coin.setText(String.valueOf(0));
                            coinCount.setText(String.valueOf(myCoinCount = result.getResult().get("coins")));
                        } else {
                            Utils.getInstance().showTextToast("服务器异常,请稍后重试....");
                        }
                    }

                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the city picker that carries data is handled; a cancelled pick
        // does nothing.
        if (requestCode == REQUEST_CITY && resultCode == Activity.RESULT_OK && data != null) {
            String city = data.getStringExtra("result");
            // The chosen city goes to DugLandActivity as "city", in place of the last_lat/last_lon
            // pair that goToDugLand sends when a stored position exists.
            Intent intent = new Intent(LandMainActivity.this, DugLandActivity.class).putExtra("city", city);
            String userId = getIntent().getStringExtra(EXTR_INVITE_USER_ID);
            if (!TextUtils.isEmpty(userId)) {
                intent.putExtra(EXTR_INVITE_USER_ID, userId);
            }
            startActivity(intent);
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id. Of the ids handled here, initView attaches this
        // listener only to collect_coin.
        switch (v.getId()) {
            case R.id.button_helper:
                //游戏说明
                startActivity(new Intent(this, VisitHerePlayExplainActivity.class));
                break;
            case R.id.button_record:
                //到访记录
                MobclickAgent.onEvent(mContext, "browsingrecord_click");
                // The visit-record button passes on this screen's own action with visit=true. The
                // my_dug and my_land buttons below open the same activity with a fixed action of
                // "dug" or "rob", visit=false and landMain=true.
                Intent intent = new Intent(LandMainActivity.this, MyRegionRecordActivity.class);
                intent.putExtra(INTENT_ACTION, action);
                intent.putExtra("visit", true);
                startActivity(intent);
                break;
            case R.id.button_invite_friend:
                MobclickAgent.onEvent(mContext, "invitefriends_click");
                Intent intent2 = new Intent(LandMainActivity.this, FriendListActivity.class);
                // The friend list is opened in "invite" mode, and this screen's action goes along
                // under the separate key "game".
                intent2.putExtra(INTENT_ACTION, "invite");
                intent2.putExtra("game", action);
                startActivity(intent2);
                break;

            case R.id.button_dug:
                //挖陷阱
                int digTrapCount = getSharedPreferences("cyrivel", Context.MODE_PRIVATE).getInt("SP_KEY_MY_DIGTRAPCOUNT", -1);
                // The free-trap count comes from the "cyrivel" preferences and defaults to -1. Any
                // positive count shows the prompt first, while 0 or a missing key goes straight to
                // goToDugLand.
                if (digTrapCount > 0) {
                    showPromptDialog(digTrapCount);
                } else {
                    goToDugLand();
                }
                break;
            case R.id.my_dug:
                MobclickAgent.onEvent(mContext, "browsingrecord_click");
                Intent intent4 = new Intent(LandMainActivity.this, MyRegionRecordActivity.class);
                intent4.putExtra(INTENT_ACTION, "dug");
                intent4.putExtra("visit", false);
                intent4.putExtra("landMain", true);
                startActivity(intent4);
                break;

            case R.id.button_rob:
                //抢占领地
                MobclickAgent.onEvent(mContext, "robterritory_click");
                // Location is only requested when GPS is on; otherwise the open-GPS dialog is
                // shown and nothing else happens.
                if (!Utils.isOPenGPS(this)) {
                    Utils.getInstance().showOpenGpsDialog(this);
                } else {
                    // The loading HUD stays up until a location callback or robLand's reply
                    // dismisses it, or until onBackPressed does.
                    SimpleHUD.showLoadingMessage(mContext, "搜寻中...",
                            true);
                    MobclickAgent.onEvent(this, "land_rob");
                    // This activity is the listener, so the fix arrives in locationResult and a
                    // failure arrives in locationFilared.
                    locationUtil.start(this);
                }

                break;
            case R.id.my_land:
                MobclickAgent.onEvent(mContext, "browsingrecord_click");
                Intent intent3 = new Intent(LandMainActivity.this, MyRegionRecordActivity.class);
                intent3.putExtra(INTENT_ACTION, "rob");
                intent3.putExtra("visit", false);
                intent3.putExtra("landMain", true);
                startActivity(intent3);
                break;
            case R.id.collect_coin:
                MobclickAgent.onEvent(mContext, "collectgoldcoins_click");
                collectCoin();
                break;
            case R.id.coin_record:
                startActivity(new Intent(this, CoinRecordActivity.class));
                break;

        }

    }

    private void showPromptDialog(int digTrapCount) {
        String msg;
        // A count of exactly 3 gets its own wording. Any other positive count is put into the
        // sentence, so 2 gives "还可以免费挖2个陷阱！".
        if (digTrapCount == 3) {
            msg = "可以免费挖3个陷阱！";
        } else {
            msg = "还可以免费挖" + digTrapCount + "个陷阱！";
        }

        GameStylePromptDialog.Builder builder = new GameStylePromptDialog.Builder(LandMainActivity.this);
        builder.setMessage(msg);
        // The only button dismisses the dialog and then continues into goToDugLand.
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                goToDugLand();
            }
        });

        builder.create().show();

    }

    private void goToDugLand() {
        MobclickAgent.onEvent(mContext, "digger_click");
        // GPS must be on even when a stored position will be used, so the dig screen is never
        // opened with GPS off.
        if (!Utils.isOPenGPS(this)) {
            Utils.getInstance().showOpenGpsDialog(this);
        } else {
            MobclickAgent.onEvent(this, "land_dug");
            // The last dig position is read as two strings from the "dug_land_position"
            // preferences; nothing in this class writes them.
            SharedPreferences sharedPreferences = getSharedPreferences("dug_land_position", Context.MODE_PRIVATE);
            String lat = sharedPreferences.getString("last_lat", "");
            String lon = sharedPreferences.getString("last_lon", "");
            // Both coordinates must be non-empty to open the dig screen directly. If either is
            // missing, the city picker opens instead, and onActivityResult continues from its
            // result.
            if (!TextUtils.isEmpty(lat) && !TextUtils.isEmpty(lon)) {
                Intent intent1 = new Intent(this, DugLandActivity.class);
                intent1.putExtra("last_lat", lat);
                intent1.putExtra("last_lon", lon);
                String userId = getIntent().getStringExtra(EXTR_INVITE_USER_ID);
                if (!TextUtils.isEmpty(userId)) {
                    intent1.putExtra(EXTR_INVITE_USER_ID, userId);
                }
                startActivity(intent1);
            } else {
                Intent intent = new Intent(this, NewsDestinationActivity.class);
                intent.putExtra("destination", 2);
                intent.putExtra("newActivity", true);
                startActivityForResult(intent, REQUEST_CITY);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // hasExtra checks only that the key is present, not its value. actionActivity puts "shop"
        // as false, so every launch made through it still sets RESULT_OK here.
        if (getIntent().hasExtra("shop")) {
            // setResult is called before super.onBackPressed finishes the activity, so that the
            // result reaches the caller.
            setResult(RESULT_OK, new Intent());
        }
        super.onBackPressed();
        // Stops any location search that is still running and removes its HUD, so neither outlives
        // the screen.
        locationUtil.stopLocation();
        SimpleHUD.dismiss();
    }


    private void robLand(AMapLocation loc) {
        HttpUtilsSign http = new HttpUtilsSign();
        RequestParams params = new RequestParams();
        // The coordinates are turned into strings by concatenating them with an empty string.
        params.addBodyParameter("latitude", "" + loc.getLatitude());
        params.addBodyParameter("longitude", "" + loc.getLongitude());
        // The post code comes from the static field on ApplicationLike, not from the postCode
        // argument of locationResult.
        params.addBodyParameter("postCode", ApplicationLike.currentCityPostCode);
        params.addBodyParameter("address", loc.getAddress());
        params.addBodyParameter("city", loc.getCity());
        params.addBodyParameter("area", loc.getDistrict());
        params.addBodyParameter("province", loc.getProvince());
        String userId = UserConfig.getInstance().getUserId();
        params.addBodyParameter("userId", userId);
        // invitationUserId is sent only when the screen was opened with an inviter ID.
        String newUserId = getIntent().getStringExtra(EXTR_INVITE_USER_ID);
        if (!TextUtils.isEmpty(newUserId)) {
            params.addBodyParameter("invitationUserId", newUserId);
        }
        // The city code is added only when the application has a non-empty current one.
        if (!TextUtils.isEmpty(ApplicationLike.getInstance().getCurrentCityCode())) {
            // 城市编码
            params.addBodyParameter("cityCode", ApplicationLike.getInstance().getCurrentCityCode());
        }
        http.send(HttpRequest.HttpMethod.POST, "https://api.landgame.example/app/landgrabordigtrap/landGrab", params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(ResponseInfo<String> resp) {
                HttpResp<UserTerritory> result = JSON.parseObject(resp.result, new TypeReference<HttpResp<UserTerritory>>() {
                });
                // The HUD is dismissed before the code is checked, so it is gone in every branch
                // of a successful reply.
                SimpleHUD.dismiss();

                int resultCode = result.getResultCode();
                // Five result codes, 10000, 9997, 9995, 9998 and 9994, all lead to the result
                // screen, which gets the raw code and decides what to show.
                if ((resultCode == 10000) ||
                        (resultCode == 9997) ||
                        (resultCode == 9995) ||
                        (resultCode == 9998) ||
                        (9994 == resultCode)) {
                    Intent toDugLandShop = new Intent(mContext, LandGameResultActivity.class);
                    toDugLandShop.putExtra("game_type",
                            "rob");
                    toDugLandShop.putExtra("game_result",
                            resultCode);
                    toDugLandShop.putExtra("UserTerritory", result.getResult());
                    toDugLandShop.putExtra("message",
                            result.getResultMsg());
                    // myCoinCount holds whatever the last getCoins or collectCoin response stored.
                    // It is 0 if no such response has arrived yet.
                    toDugLandShop.putExtra(
                            "coinCount", myCoinCount);
                    // The bomb count is read from the territory in the reply, so this branch
                    // expects a result object to be present.
                    toDugLandShop.putExtra(
                            "BOMB_COUNT", result.getResult().getBombCount());
                    startActivity(toDugLandShop);
                } else if (9993 == resultCode) {
                    //跳入领地详情
                    Intent intent = new Intent(mContext, LandInfoActivity.class);
                    // Codes 9993 and 9996 both open the land detail screen with the same extras. A
                    // territory type of 1 maps to "land", and any other type maps to "trip".
                    intent.putExtra("landId", "" + result.getResult().getId());
                    intent.putExtra("type", result.getResult().getType() == 1 ? "land" : "trip");
                    startActivity(intent);

                } else if (resultCode == 9996) {
                    Intent intent = new Intent(mContext, LandInfoActivity.class);
                    intent.putExtra("type", result.getResult().getType() == 1 ? "land" : "trip");
                    intent.putExtra("landId", "" + result.getResult().getId());
                    startActivity(intent);
                } else {
                    // Any other code falls through to the generic server-error toast.
                    Utils.getInstance().showTextToast("服务器异常,请稍后重试....");
                }
            }

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                SimpleHUD.dismiss();
                Utils.getInstance().showTextToast("请求失败,请稍后重试....");
            }
        });

    }

    @Override
    public void locationResult(AMapLocation loc, String postCode) {
        // A null location ends the search quietly, with the HUD removed and no request sent.
        if (loc != null) {// 位置定位成功
            robLand(loc);
        } else {
            SimpleHUD.dismiss();
        }
    }

    @Override
    public void locationFilared() {
        // A failed location request removes the HUD and tells the user to try again.
        SimpleHUD.dismiss();
        Utils.getInstance().showTextToast("定位失败请稍后重试");
    }

    /**
     * 启动游戏
     */
    public static void actionActivity(Context activity) {
        // The Context must really be an Activity, since it is cast to call startActivityForResult;
        // a plain Context would throw ClassCastException.
        Intent intent = new Intent(activity, LandMainActivity.class);
        intent.putExtra("shop", false);
        ((Activity) activity).startActivityForResult(intent, REQUEST_OODE_LAND);
    }

}
