/*
 * Pairs the signed-in user with another nearby user after a long press on a fingerprint image. A
 * long press shows a dimmed overlay with a frame animation and queues a delayed handler message.
 * That message reads the stored coordinates, uploads the user's own position through
 * updateFingerInfo and then calls searchUser, which queries for candidates of the other sex. The
 * response comes back through the same handler, delayed so the overlay stays up for a minimum
 * time, and the first candidate fills the avatars, title and distance. The click handlers then
 * open a chat or a home page for that candidate, and location callbacks also store and upload
 * fresh coordinates.
 */
package com.evbevio.cyrivel.activity.square.fingerprintpair;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.amap.api.location.AMapLocation;
import com.evbevio.cyrivel.ApplicationLike;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.BaseActivity;
import com.evbevio.cyrivel.activity.login.LoginActivity;
import com.evbevio.cyrivel.activity.message.ChatActivity;
import com.evbevio.cyrivel.activity.mine.myhomepage.UserHomePageActivity;
import com.evbevio.cyrivel.glide.ImgLoader;
import com.evbevio.cyrivel.http.HttpUtilsSign;
import com.evbevio.cyrivel.model.FingerInfo;
import com.evbevio.cyrivel.model.HttpResp;
import com.evbevio.cyrivel.model.UserConfig;
import com.evbevio.cyrivel.util.CommonUtils;
import com.evbevio.cyrivel.util.Constants;
import com.evbevio.cyrivel.util.LocationUtil;
import com.evbevio.cyrivel.util.LogUtil;
import com.evbevio.cyrivel.util.RequestCallBackChild;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.WaveView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class FingerScanActivity extends BaseActivity implements View.OnClickListener, LocationUtil.LocationResultListener {

    private TextView title, content, userInfo;
    private TextView sayHi;

    private ImageView avatarLeft, avatarRight;
    private ImageView finger;
    private WaveView waveview;
    /**
     * Handler message codes: the first starts a search after a long press, the second carries the
     * query response back so it can be shown after the minimum display delay.
     */
    private static final int WHAT_SEARCH_USER = 0;
    private static final int WHAT_SEARCH_USER_SUCC = 1;
    private RelativeLayout rl;
    /**
     * Minimum time in milliseconds that the scan overlay stays visible, counted from the start of
     * the query request.
     */
    private int MIN_DISPLAY_TIME = 1300;

    private ImageView gifLoading = null;
    private boolean isFirstShow = true;
    private ImageView imgTip;
    private RelativeLayout contentPanel;

    /**
     * Serialises the search flow on the main thread, so the views are only touched from
     * handleMessage.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case WHAT_SEARCH_USER:
                    String lat = ApplicationLike.getCurrentLatitude(ApplicationLike.getApplicationContext());
                    String lng = ApplicationLike.getCurrentLongitude(ApplicationLike.getApplicationContext());

                    try {
                        // searchUser runs inside this try, so a coordinate string that fails to
                        // parse there is also caught here and hides the overlay.
                        if (!TextUtils.isEmpty(lat) && !TextUtils.isEmpty(lng)) {
                            // The user's own position is uploaded before the search, so the query
                            // runs with the upload already sent.
                            updateFingerInfo(Double.parseDouble(lng), Double.parseDouble(lat));
                            searchUser();
                        } else {
                            rl.setVisibility(View.GONE);
                            Utils.getInstance().showTextToast(R.string.tip_network_fail);
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        rl.setVisibility(View.GONE);
                        Utils.getInstance().showTextToast(R.string.tip_network_fail);
                    }
                    break;
                case WHAT_SEARCH_USER_SUCC:
                    // msg.obj is the raw query response put there by searchUser's onSuccess.
                    onSearchUserSuccess((ResponseInfo<String>) msg.obj);
                    break;

                default:
                    break;
            }
        }

        ;
    };
    /**
     * -1 marks that no location fix has arrived yet in this activity.
     */
    private double lat = -1;
    private double lon = -1;
    /**
     * The candidate being shown; null until a query returns at least one result, and every click
     * action depends on it.
     */
    private FingerInfo currentFinger;
    /**
     * Holds the request start time from onStart, then is reused in onSuccess as the remaining
     * delay before the response is shown.
     */
    private long pressDuring = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_finger_scan);
        initView();
        initData();
        initEvent();
        // Location results come back through locationResult; locationFilared does nothing, so a
        // failed fix leaves the stored coordinates unchanged.
        locationUtil.start(this);
    }

    @Override
    public void locationResult(AMapLocation amapLocation, String code) {
        LogUtil.i("JD", "指纹配对定位成功");
        // An AMap error code of 0 marks a successful fix; only then are the coordinates stored and
        // saved as strings in UserConfig.
        if (amapLocation.getErrorCode() == 0) {
            lat = amapLocation.getLatitude(); //获取纬度
            lon = amapLocation.getLongitude();

            UserConfig user = UserConfig.getInstance(getApplicationContext());
            user.setLatitude("" + lat);
            user.setLongitude("" + lon);
            user.setCurrentAddress(amapLocation.getAddress() == null ? "" : amapLocation.getAddress());
            user.save(getApplicationContext());

            String city = amapLocation.getCity();
            if (!TextUtils.isEmpty(city)) {
                ApplicationLike.currentCity = city;
            }
        }

        // Uploads only when both values are above zero, so the -1 start values, and any fix at or
        // below zero, send nothing.
        if (lat > 0 && lon > 0) {
            updateFingerInfo(lon, lat);
        }
    }

    @Override
    public void locationFilared() {

    }

    ;

    private void initView() {
        setTitleText("指纹配对");
        titleBack.setText(R.string.find);

        waveview = (WaveView) findViewById(R.id.waveview);
        avatarLeft = (ImageView) findView(R.id.avatar_left);
        avatarRight = (ImageView) findView(R.id.avatar_right);
        title = (TextView) findView(R.id.title);
        content = (TextView) findView(R.id.content);
        sayHi = (TextView) findView(R.id.say_hi);
        finger = (ImageView) findView(R.id.finger);
        userInfo = (TextView) findView(R.id.user_info);
        imgTip = (ImageView) findView(R.id.img_tip);
        contentPanel = (RelativeLayout) findView(R.id.panel_middle);


        // Returns false so the long-click and click listeners still receive the gesture.
        // gifLoading is created later in initView, but touches only arrive after initView has
        // finished.
        finger.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        waveview.accelerate();
                        // Starts the overlay's frame animation on press; it is not stopped in this
                        // file, only hidden with the overlay.
                        AnimationDrawable ad = (AnimationDrawable) gifLoading.getDrawable();
                        ad.start();

                        break;
                    case MotionEvent.ACTION_UP:
                        waveview.reset();
                        v.performClick();
                        break;
                }

                return false;
            }
        });

        finger.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                waveview.reset();
                rl.setVisibility(View.VISIBLE);
                contentPanel.setVisibility(View.INVISIBLE);
                imgTip.setVisibility(View.VISIBLE);
                // Waits 420 ms before starting the search. Each long press queues its own message,
                // and only onDestroy cancels a pending one.
                handler.sendEmptyMessageDelayed(WHAT_SEARCH_USER, 420);
                return false;
            }
        });
        sayHi.setOnClickListener(this);
        userInfo.setOnClickListener(this);
        avatarLeft.setOnClickListener(this);
        avatarRight.setOnClickListener(this);
        // semi-transparent overlay showing the scan animation below the title bar
        rl = new RelativeLayout(this);
        rl.setBackgroundColor(Color.parseColor("#7F000000"));
        gifLoading = new ImageView(this);
        gifLoading.setScaleType(ImageView.ScaleType.CENTER_CROP);
        gifLoading.setImageResource(R.drawable.finger_anim);
        int dp_80 = (int) getResources().getDimension(R.dimen.dp_80);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(dp_80, dp_80);
        // -1 is RelativeLayout's TRUE value for rules that take no anchor view.
        params.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        rl.addView(gifLoading, params);

        RelativeLayout root = (RelativeLayout) findView(R.id.base_layout);
        params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
        params.topMargin = Utils.dip2px(this, 48.0f);
        root.addView(rl, params);
        rl.setVisibility(View.GONE);


    }

    private void initData() {

    }

    private void initEvent() {

    }

    /**
     * Sends the user's id, sex and position to the server; the optional location fields are added
     * only when non-empty. A failure shows a toast, while success only logs, so nothing on screen
     * changes.
     */
    private void updateFingerInfo(double lon, double lat) {
        UserConfig user = UserConfig.getInstance(getApplicationContext());

        HttpUtilsSign http = new HttpUtilsSign();
        String url = "https://api.service.example/svc/app/fingerprint/insertFingerprint";
        RequestParams params = new RequestParams();
        params.addBodyParameter("userId", user.getUserId());
        params.addBodyParameter("sex", user.getSex());
        // targetArea is always sent empty here, even though the log line below prints the stored
        // value.
        params.addBodyParameter("targetArea", "");
        params.addBodyParameter("longitude", "" + lon);
        params.addBodyParameter("latitude", "" + lat);
        if (!TextUtils.isEmpty(ApplicationLike.getInstance().getCurrentCityCode())) {
            params.addBodyParameter("cityCode", ApplicationLike.getInstance().getCurrentCityCode());
        }
        LogUtil.i("jdoe", url + "?userId=" + user.getUserId() + "&sex=" + user.getSex() + "&targetArea=" + user.getTargetArea()
                + "&longitude=" + lon + "&latitude=" + lat);
        if (!TextUtils.isEmpty(ApplicationLike.currentAddress)) {
            params.addBodyParameter("currentAddress", ApplicationLike.currentAddress);
        }
        if (!TextUtils.isEmpty(ApplicationLike.currentCityPostCode)) {
            params.addBodyParameter("currentPostCode", ApplicationLike.currentCityPostCode);
        }
        if (!TextUtils.isEmpty(ApplicationLike.province)) {
            params.addBodyParameter("province", ApplicationLike.province);
        }
        if (!TextUtils.isEmpty(ApplicationLike.currentCity)) {
            params.addBodyParameter("city", ApplicationLike.currentCity);
        }
        if (!TextUtils.isEmpty(ApplicationLike.area)) {
            params.addBodyParameter("area", ApplicationLike.area);
        }
        http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBackChild() {

            @Override
            public void onLoading(long total, long current, boolean isUploading) {

            }

            @Override
            public void onStart() {

            }

            @Override
            public void onFailure(HttpException exception, String msg) {
                Utils.getInstance().showTextToast(R.string.tip_network_fail);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String arg1) {
                LogUtil.i("jdoe", "更新用户的指纹信息成功！");
            }
        });
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Runs the candidate query. It needs stored coordinates and a user id: without coordinates it
     * toasts and returns, and without a user id it opens LoginActivity and finishes this activity.
     */
    private void searchUser() {
        MobclickAgent.onEvent(this, "open_click");
        final UserConfig user = UserConfig.getInstance(getApplicationContext());

        String userLong = ApplicationLike.getCurrentLongitude(ApplicationLike.getApplicationContext());
        String userLat = ApplicationLike.getCurrentLatitude(ApplicationLike.getApplicationContext());
        if (!TextUtils.isEmpty(userLong) && !TextUtils.isEmpty(userLat)) {
            LogUtil.i("jdoe", "user long=" + userLong + "lat=" + userLat);
            double _long = Double.valueOf(userLong);
            double _lat = Double.valueOf(userLat);
            LogUtil.i("jdoe", "user long=" + _long + "lat=" + _lat);
            if (TextUtils.isEmpty(user.getUserId())) {
                startActivity(new Intent(this, LoginActivity.class));
                Utils.getInstance().showTextToast("你还未登录，请登录!");
                finish();
                return;
            }
            // Redraws the previous match, if any, while the new query runs; with no match yet it
            // does nothing.
            showFingerInView();
            HttpUtilsSign http = new HttpUtilsSign();
            RequestParams params = new RequestParams();
            String url = "https://api.service.example/svc/app/fingerprint/queryFingerprint";
            params.addBodyParameter("userId", user.getUserId());
            // Asks for the other sex: "M" becomes "F", and any other value, "F" included, becomes
            // "M".
            params.addBodyParameter("sex", user.getSex().equals("M") ? "F" : "M");
            params.addBodyParameter("targetArea", "");
            // Only the first page (0) is requested, and onSearchUserSuccess uses only the first
            // entry.
            params.addBodyParameter("currentPageNum", "0");
            params.addBodyParameter("userSex", user.getSex());
            LogUtil.i("jdoe", "request url is : " + url + "?userId=" + user.getUserId() + "&sex=" + (user.getSex().equals("M") ? "F" : "M")
                    + "&targetArea=" + user.getTargetArea() + "&currentPageNum=0&userSex=" + user.getSex());
            http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBackChild() {

                @Override
                public void onLoading(long total, long current, boolean isUploading) {

                }

                @Override
                public void onStart() {
                    // Records the request start so onSuccess can measure elapsed time.
                    pressDuring = System.currentTimeMillis();
                }

                @Override
                public void onFailure(HttpException exception, String msg) {
                    // Failure hides the overlay at once; contentPanel and imgTip stay as the long
                    // press left them until a later success.
                    rl.setVisibility(View.GONE);
                    Utils.getInstance().showTextToast(R.string.tip_network_fail);
                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo, String arg1) {
                    // keep the scan animation visible for at least MIN_DISPLAY_TIME
                    pressDuring = System.currentTimeMillis() - pressDuring;
                    // Example: a response after 500 ms gives 1300 - 500 = 800 ms of delay; after
                    // 2000 ms the delay is 0 and the result is shown at once.
                    pressDuring = pressDuring < MIN_DISPLAY_TIME ? MIN_DISPLAY_TIME - pressDuring : 0;
                    Message msg = Message.obtain();
                    msg.obj = responseInfo;
                    msg.what = WHAT_SEARCH_USER_SUCC;
                    handler.sendMessageDelayed(msg, pressDuring);
                }
            });
        } else Utils.getInstance().showTextToast("正在获取你当前的位置请重试...");
    }

    /**
     * Restores the normal panel, parses the body as an HttpResp wrapping a FingerInfo list, and
     * keeps only the first entry as currentFinger. An empty or null list only toasts, so an
     * earlier match stays on screen.
     */
    private void onSearchUserSuccess(ResponseInfo<String> responseInfo) {
        rl.setVisibility(View.GONE);
        contentPanel.setVisibility(View.VISIBLE);
        imgTip.setVisibility(View.INVISIBLE);
        String result = responseInfo.result;
        LogUtil.i("jdoe", "fingerprint info return  " + result);
        HttpResp<ArrayList<FingerInfo>> resp = JSON.parseObject(responseInfo.result,
                new TypeReference<HttpResp<ArrayList<FingerInfo>>>() {
                });
        if (resp.getResult() != null && resp.getResult().size() > 0) {
            currentFinger = resp.getResult().get(0);
            //display the user info
            showFingerInView();

        } else Toast.makeText(getApplicationContext(), "暂时还没发现玩指纹识别的人", Toast.LENGTH_SHORT).show();
    }

    /**
     * Fills both avatars, the title and the distance from currentFinger and the stored user
     * position; it does nothing while currentFinger is null.
     */
    private void showFingerInView() {
        if (currentFinger != null) {
            UserConfig conf = UserConfig.getInstance();
            ImgLoader.displayMiddleImageWithSex(avatarLeft, conf.getUserPhotoUrl(),
                    Constants.AVATER_MIDDLE_WIDTH, conf.getSex());

            ImgLoader.displayMiddleImageWithSex(avatarRight, currentFinger.getHeadIcon(),
                    Constants.AVATER_MIDDLE_WIDTH, currentFinger.getSex());
            String userLong = ApplicationLike.getCurrentLongitude(ApplicationLike.getApplicationContext());
            String userLat = ApplicationLike.getCurrentLatitude(ApplicationLike.getApplicationContext());

            SpannableStringBuilder ssb = new SpannableStringBuilder("恭喜," + "你与" + currentFinger.getNickName() + "指纹配对成功!");
            // The nickname span starts right after the five-character prefix, e.g. a nickname of
            // length 3 is coloured over indices 5 to 8.
            int start = "恭喜,你与".length();
            ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#00c3a7")),
                    start, start + currentFinger.getNickName().length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            title.setText(ssb);
            String distance = null;
            try {
                double lat = Double.valueOf(currentFinger.getLatitude());
                double lon = Double.valueOf(currentFinger.getLongitude());
                // Arguments go as longitude then latitude for both points; the result is treated
                // as metres by the formatting below.
                double dis = CommonUtils.Distance(Double.valueOf(userLong), Double.valueOf(userLat), lon, lat);
                // Above 1000 the value is shown in whole kilometres, cut off rather than rounded:
                // 2500 becomes "2KM", while exactly 1000 stays "1000M".
                if (dis > 1000)
                    distance = ((int) (dis / 1000)) + "KM";
                else
                    distance = (int) dis + "M";
            } catch (NumberFormatException e) {
                // When either position fails to parse, a random value from 0 to 999 metres is
                // shown instead.
                distance = ((int) (Math.random() * 1000)) + "M";
            }
            SpannableStringBuilder ssb1 = new SpannableStringBuilder("距离:" + distance);
            content.setText(ssb1);
            isFirstShow = false;
        }
    }

    @Override
    public void onClick(View v) {
        // No click does anything until a match has been loaded.
        if (currentFinger != null) {
            switch (v.getId()) {
                case R.id.say_hi:
                    Intent intent = new Intent(this, ChatActivity.class);
                    // The chat screen receives the candidate's id, nickname and avatar, plus a
                    // preset greeting text.
                    intent.putExtra("friendjid", "" + currentFinger.getId());
                    intent.putExtra("friendname", currentFinger.getNickName());
                    intent.putExtra("friendimg", currentFinger.getHeadIcon());
                    intent.putExtra("sayHello", "Hi~在玩指纹配对时配对到你了，所以特意向你打声招呼。能有缘配到你，不如一起聊两句吧？");
                    startActivity(intent);
                    break;


                case R.id.avatar_left:
                    // The left avatar is the signed-in user, so it opens the user's own home page.
                    UserHomePageActivity.actionToHomePage(mContext, UserConfig.getInstance().getUserId());
                    break;
                case R.id.user_info:
                // The info line and the right avatar both open the matched user's home page.
                case R.id.avatar_right:
                    UserHomePageActivity.actionToHomePage(mContext, String.valueOf(currentFinger.getId()));
                    break;

                default:
                    break;
            }
        }
    }

}
