/*
 * Runs a fingerprint-pairing screen. When GPS is on, a long press on the finger image shows a
 * dimmed loading overlay. After a short delay it uploads the user's location and queries the
 * server for users of the opposite sex. Location fixes from the location helper are also saved to
 * UserConfig and uploaded. The query response goes back through the handler and is held so the
 * overlay stays up for at least MIN_DISPLAY_TIME. The first match is then kept in currentFinger
 * and shown with avatars, a highlighted nickname, a distance and any shared destination, and taps
 * on the result panel act only once that match exists.
 */
package com.evbevio.cyrivel.activity.page2.fingerprintpair;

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
import com.evbevio.base.Constants;
import com.evbevio.cyrivel.ApplicationLike;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.page4.ChatActivity;
import com.evbevio.cyrivel.activity.page4.StrangerChatActivity;
import com.evbevio.cyrivel.activity.page5.mine.homepage.HomePageActivity;
import com.evbevio.cyrivel.activity.welcome.login.UserLoginActivity;
import com.evbevio.cyrivel.base.BaseActivity;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.glide.ImgLoader;
import com.evbevio.cyrivel.http.HttpUtilsSign;
import com.evbevio.cyrivel.model.FingerInfo;
import com.evbevio.cyrivel.model.HttpResp;
import com.evbevio.cyrivel.util.BlurBehind;
import com.evbevio.cyrivel.util.CommonUtils;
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
import java.util.Locale;

/**
 * Serves as both the click listener for the result panel and the receiver of location results that
 * feed updateFingerInfo.
 */
public class FingerScanActivity extends BaseActivity implements View.OnClickListener,LocationUtil.LocationResultListener {

    private WaveView waveview;
    private ImageView avatarLeft, avatarRight;
    private TextView title, content, userInfo, sayHi;
    private TextView mTvSame;
    private ImageView finger;
    private ImageView imgTip;
    private RelativeLayout contentPanel;

    /**
     * Message code that starts a search once the long-press delay has passed.
     */
    private static final int WHAT_SEARCH_USER = 0;
    /**
     * Message code that carries the query response, posted only from searchUser's onSuccess.
     */
    private static final int WHAT_SEARCH_USER_SUCC = 1;
    /**
     * Minimum time in milliseconds between the query starting and the result replacing the
     * overlay; onSuccess uses it to compute the delay.
     */
    private int MIN_DISPLAY_TIME = 1300;

    private RelativeLayout rl;
    private ImageView gifLoading = null;

    private boolean isFirstShow = true;

    /**
     * Created without a Looper, so it binds to the thread that builds the activity and may touch
     * views; onDestroy clears whatever is still pending.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case WHAT_SEARCH_USER:
                    // These locals shadow the lat/lon fields, so the values parsed here go only to
                    // updateFingerInfo and never overwrite the fields set by locationResult.
                    double lat = -1, lon = -1;
                    // Reads the stored coordinate strings rather than the fields; if either is
                    // empty, the overlay shown by the long press is hidden and a network-failure
                    // toast appears.
                    String s = ApplicationLike.getCurrentLatitude(ApplicationLike.getApplicationContext());
                    String lo = ApplicationLike.getCurrentLongitude(ApplicationLike.getApplicationContext());
                    try {
                        if(TextUtils.isEmpty(s) || TextUtils.isEmpty(lo)){
                            rl.setVisibility(View.GONE);
                            Utils.getInstance().showTextToast(R.string.tip_network_fail);
                            return;
                        }else{
                            lat = Double.valueOf(s);
                            lon = Double.valueOf(lo);
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        rl.setVisibility(View.GONE);
                        Utils.getInstance().showTextToast(R.string.tip_network_fail);
                        return;
                    }
                    // Re-uploads the user's own location on every search, then starts the query.
                    updateFingerInfo(lon,lat);
                    searchUser();
                    break;

                case WHAT_SEARCH_USER_SUCC:
                    // msg.obj is the ResponseInfo that searchUser's onSuccess attached, so this
                    // cast matches the only sender of this code.
                    onSearchUserSuccess((ResponseInfo<String>) msg.obj);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_finger_scan);

        initView();
        initData();
        initEvent();

        // Starts location updates, and each result arrives in locationResult independently of any
        // long-press search.
        locationUtil.start(FingerScanActivity.this);
    }

    /**
     * Coordinates of the last successful fix; they stay -1 until then, so the positive check in
     * locationResult blocks uploads before any fix.
     */
    private double lat = -1;
    private double lon = -1;

    /**
     * Holds the request start time set in onStart, and is then overwritten in onSuccess with the
     * remaining display delay.
     */
    private long pressDuring = 0;

    @Override
    public void locationResult(AMapLocation aMapLocation, String address) {
        LogUtil.i("devB", "指纹配对定位成功");
        // An AMap error code of 0 marks a successful fix; only then are the coordinates copied
        // into the fields and saved.
        if(aMapLocation.getErrorCode() == 0){
            lat = aMapLocation.getLatitude();
            lon = aMapLocation.getLongitude();
            UserConfig userConfig = UserConfig.getInstance();
            // Saved as decimal strings by concatenation, for example 31.23 becomes "31.23".
            userConfig.setLatitude(lat + "");
            userConfig.setLongitude(lon + "");
            userConfig.setCurrentAddress(aMapLocation.getAddress()==null?"":aMapLocation.getAddress());
            userConfig.save(getApplicationContext());

            if (!TextUtils.isEmpty(aMapLocation.getCity())) {
                ApplicationLike.currentCity = aMapLocation.getCity();
            }
        }

        // Runs even when this fix failed, reusing the previous successful fix if there is one.
        // Only strictly positive coordinates pass, so the -1 defaults, and any zero or negative
        // coordinate, never upload.
        if(lat > 0 && lon > 0){
            updateFingerInfo(lon, lat);
        }

    }

    @Override
    public void locationFilared() {

    }

    private void initView() {
        setTitleText("指纹配对");

        waveview = (WaveView) findViewById(R.id.waveview);
        avatarLeft = (ImageView) findView(R.id.avatar_left);
        avatarRight = (ImageView) findView(R.id.avatar_right);
        title = (TextView) findView(R.id.title);
        content = (TextView) findView(R.id.content);
        mTvSame = (TextView) findView(R.id.tv_same_area);
        sayHi = (TextView) findView(R.id.say_hi);
        finger = (ImageView) findView(R.id.finger);
        userInfo = (TextView) findView(R.id.user_info);
        imgTip = (ImageView) findView(R.id.img_tip);
        contentPanel = (RelativeLayout) findView(R.id.panel_middle);
        // Gives touch feedback only: a press speeds up the wave and starts the frame animation,
        // and a release resets the wave and fires a click. Returning false leaves the event
        // unconsumed, so the long-click listener still sees the press.
        finger.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        waveview.accelerate();
                        ((AnimationDrawable)gifLoading.getDrawable()).start();
                        break;
                    case MotionEvent.ACTION_UP:
                        waveview.reset();
                        v.performClick();
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        break;
                }
                return false;
            }
        });
        finger.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // With GPS off, the user is only asked to enable it and no search starts.
                if(!Utils.isOPenGPS(FingerScanActivity.this)) {
                    showOpenGpsDialog();
                } else {
                    waveview.reset();
                    // Shows the loading overlay and hides the result panel while the search runs.
                    rl.setVisibility(View.VISIBLE);
                    contentPanel.setVisibility(View.INVISIBLE);
                    imgTip.setVisibility(View.VISIBLE);
                    // The search starts 420 ms after the long press, with the overlay already
                    // visible.
                    handler.sendEmptyMessageDelayed(WHAT_SEARCH_USER,420);
                }
                // Returning false means the long click is not reported as consumed, so the view
                // still runs its click handling on release.
                return false;
            }
        });
        sayHi.setOnClickListener(this);
        userInfo.setOnClickListener(this);
        avatarLeft.setOnClickListener(this);
        avatarRight.setOnClickListener(this);

        // Builds the loading overlay in code: a black layer at alpha 0x7F out of 0xFF, with the
        // finger_anim drawable centered at 80 dp square.
        rl = new RelativeLayout(this);
        rl.setBackgroundColor(Color.parseColor("#7F000000"));
        gifLoading = new ImageView(this);
        gifLoading.setScaleType(ImageView.ScaleType.CENTER_CROP);
        gifLoading.setImageResource(R.drawable.finger_anim);
        int size = (int) getResources().getDimension(R.dimen.dp_80);
        RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(size, size);
        lp1.addRule(RelativeLayout.CENTER_IN_PARENT,RelativeLayout.TRUE);
        rl.addView(gifLoading, lp1);

        RelativeLayout baseLayout = (RelativeLayout) findView(R.id.base_layout);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        // The 48 dp top margin leaves that top strip of base_layout uncovered.
        lp.topMargin = Utils.dip2px(this, 48);
        baseLayout.addView(rl, lp);

        // Stays hidden until a long press. It is hidden again by the handler's location checks, by
        // a failed query, or by the parsed result.
        rl.setVisibility(View.GONE);
    }

    /**
     * Posts the user's profile and coordinates to the insertFingerprint endpoint, and callers pass
     * longitude first. A failure only shows a toast and a success only logs, so nothing on screen
     * depends on this call.
     */
    private void updateFingerInfo(double lon, double lat){
        UserConfig userConfig = UserConfig.getInstance();
        HttpUtilsSign util = new HttpUtilsSign();
        RequestParams params = new RequestParams();
        params.addBodyParameter("userId", userConfig.getUserId());
        params.addBodyParameter("sex", userConfig.getSex());
        // The request sends an empty targetArea, while the log line below prints the configured
        // one, so the two can differ.
        params.addBodyParameter("targetArea", "");
        params.addBodyParameter("longitude", "" + lon);
        params.addBodyParameter("latitude", "" + lat);
        // The city code and the address fields below are added only when non-empty, so the server
        // never receives blank values for them.
        if(!TextUtils.isEmpty(ApplicationLike.getInstance().getCurrentCityCode())){
            params.addBodyParameter("cityCode", ApplicationLike.getInstance().getCurrentCityCode());
        }
        LogUtil.i("devA","https://api.app.example/app/fingerprint/insertFingerprint"+ "?userId=" + userConfig.getUserId() +
                "&sex=" + userConfig.getSex() + "&targetArea=" + userConfig.getTargetArea()
                + "&longitude=" + lon +
                "&latitude=" + lat );
        // 带上当前位置信息，为空的字段不带上
        if (!TextUtils.isEmpty(ApplicationLike.currentAddress)) {
            params.addBodyParameter("currentAddress",ApplicationLike.currentAddress);
        }
        if (!TextUtils.isEmpty(ApplicationLike.currentCityPostCode)) {
            params.addBodyParameter("currentPostCode",ApplicationLike.currentCityPostCode);
        }
        if (!TextUtils.isEmpty(ApplicationLike.province)) {
            params.addBodyParameter("province",ApplicationLike.province);
        }
        if (!TextUtils.isEmpty(ApplicationLike.currentCity)) {
            params.addBodyParameter("city",ApplicationLike.currentCity);
        }
        if (!TextUtils.isEmpty(ApplicationLike.area)) {
            params.addBodyParameter("area",ApplicationLike.area);
        }

        util.send(HttpRequest.HttpMethod.POST, "https://api.app.example/app/fingerprint/insertFingerprint", params, new RequestCallBackChild() {
            @Override
            public void onStart() {
            }
            @Override
            public void onFailure(HttpException e, String s) {
                // Only a toast appears here; the overlay and panel visibility are left as they
                // are.
                Utils.getInstance().showTextToast(R.string.tip_network_fail);
            }
            @Override
            public void onSuccess(ResponseInfo<String> objectResponseInfo, String s) {
                LogUtil.i("devA","更新用户的指纹信息成功！");
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {

            }
        });
    }


    private void initData() {
    }

    private void initEvent() {

    }

    @Override
    protected void onDestroy() {
        // Drops any pending delayed search or result message so neither runs against a destroyed
        // activity's views.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * The match shown on screen: null until the first non-empty query result, then replaced by
     * each later one.
     */
    private FingerInfo currentFinger;

    /**
     * Queries page 0 of users of the opposite sex. On success it does not parse here but hands the
     * response to the handler after the remaining display delay.
     */
    private void searchUser() {
        // Counted before any check, so every attempt is recorded, including ones that return
        // early.
        MobclickAgent.onEvent(this, "open_click");
        final UserConfig userConfig = UserConfig.getInstance();
        String longitude = ApplicationLike.getCurrentLongitude(ApplicationLike.getApplicationContext());
        String latitude = ApplicationLike.getCurrentLatitude(ApplicationLike.getApplicationContext());
        // This early return leaves the overlay as shown; the handler checked the same two values
        // just before calling here.
        if(TextUtils.isEmpty(longitude) || TextUtils.isEmpty(latitude)) {
            Utils.getInstance().showTextToast("正在获取你当前的位置请重试...");
            return;
        }
        LogUtil.i("devA", "user long=" + longitude + "lat=" + latitude);
        LogUtil.i("devA", "user long=" + Double.valueOf(longitude) + "lat=" + Double.valueOf(latitude));
        // Without a user id, opens the login screen and closes this one.
        if (TextUtils.isEmpty(userConfig.getUserId())) {
            startActivity(new Intent(this, UserLoginActivity.class));
            Utils.getInstance().showTextToast("你还未登录，请登录!");
            finish();
            return;
        }

        // Re-shows the previous match, if there is one, while the new query runs; on the first
        // search it does nothing.
        showFingerInView();

        HttpUtilsSign util = new HttpUtilsSign();
        RequestParams params = new RequestParams();
        params.addBodyParameter("userId", userConfig.getUserId());
        // 如果用户为男，查找女生，否则找男生
        params.addBodyParameter("sex", userConfig.getSex().equals("M") ? "F" : "M");
        params.addBodyParameter("targetArea", "");
        params.addBodyParameter("currentPageNum", "0");
        params.addBodyParameter("userSex", userConfig.getSex());
        LogUtil.i("devA", "request url is : " + "https://api.app.example/app/fingerprint/queryFingerprint" + "?userId=" + UserConfig.getInstance().getUserId() + "&sex="
                + (userConfig.getSex().equals("M") ? "F" : "M")
                + "&targetArea=" + userConfig.getTargetArea() +
                "&currentPageNum=0&userSex=" + userConfig.getSex()
                );
        util.send(HttpRequest.HttpMethod.POST, "https://api.app.example/app/fingerprint/queryFingerprint", params, new RequestCallBackChild() {
            @Override
            public void onStart() {
                // Marks the request start for the minimum-display calculation.
                pressDuring = System.currentTimeMillis();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // Hides the overlay, but the result panel stays invisible and the tip image stays
                // visible, because only onSearchUserSuccess restores them.
                rl.setVisibility(View.GONE);
                Utils.getInstance().showTextToast(R.string.tip_network_fail);
            }

            @Override
            public void onSuccess(final ResponseInfo<String> responseInfo, String s) {
                // Turns elapsed time into remaining delay. A response after 500 ms waits 1300 -
                // 500 = 800 ms, while one after 2000 ms waits 0, so the overlay lasts about 1300
                // ms or more from the request start.
                pressDuring = System.currentTimeMillis() - pressDuring;
                pressDuring = pressDuring < MIN_DISPLAY_TIME ? MIN_DISPLAY_TIME - pressDuring : 0;
                Message message = Message.obtain();
                message.obj = responseInfo;
                message.what = WHAT_SEARCH_USER_SUCC;
                handler.sendMessageDelayed(message,pressDuring);
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
            }
        });
    }

    /**
     * Runs from the handler after the delay and restores the panel layout first, so even an empty
     * result ends the loading state.
     */
    private void onSearchUserSuccess(ResponseInfo<String> responseInfo){
        rl.setVisibility(View.GONE);
        contentPanel.setVisibility(View.VISIBLE);
        imgTip.setVisibility(View.INVISIBLE);
        LogUtil.i("devA", "fingerprint info return  " + responseInfo.result);
        // The TypeReference keeps the generic element type, so the list holds FingerInfo objects
        // rather than generic JSON maps.
        HttpResp<ArrayList<FingerInfo>> object = JSON.parseObject(responseInfo.result, new TypeReference<HttpResp<ArrayList<FingerInfo>>>() {});
        if (object.getResult() != null && object.getResult().size() > 0) {
            // Only the first match is used. An empty list leaves the previous currentFinger, so
            // the panel keeps whatever match it last showed.
            currentFinger = object.getResult().get(0);
            showFingerInView();
        } else {
            Toast.makeText(getApplicationContext(),
                    "暂时还没发现玩指纹识别的人", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Fills the result panel from currentFinger and the user's own stored coordinates, and does
     * nothing when there is no match yet.
     */
    private void showFingerInView() {
        if(currentFinger == null) return;
        UserConfig userConfig = UserConfig.getInstance();
        ImgLoader.displayMiddleImageWithSex(this, avatarLeft, userConfig.getUserPhotoUrl(), Constants.AVATER_MIDDLE_WIDTH, userConfig.getSex());
        ImgLoader.displayMiddleImageWithSex(this, avatarRight, currentFinger.getHeadIcon(), Constants.AVATER_MIDDLE_WIDTH,
                currentFinger.getSex());
        String longitude = ApplicationLike.getCurrentLongitude(ApplicationLike.getApplicationContext());
        String latitude = ApplicationLike.getCurrentLatitude(ApplicationLike.getApplicationContext());

        String text = "恭喜,你与"+ currentFinger.getNickName() + "指纹配对成功!";
        SpannableStringBuilder spanBuilder = new SpannableStringBuilder(text);
        // The span starts right after the five-character prefix and covers exactly the nickname,
        // so "Amy" colors characters 5 to 8. The EXCLUSIVE_INCLUSIVE flag would also color text
        // inserted at its end.
        int start = "恭喜,你与".length();
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#4d7bff"));
        spanBuilder.setSpan(colorSpan, start, start + currentFinger.getNickName().length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        title.setText(spanBuilder);
        String distance = "";
        try {
            double la = Double.valueOf(currentFinger.getLatitude());
            double lo = Double.valueOf(currentFinger.getLongitude());
            // Distance takes longitude before latitude for both points, using the user's stored
            // strings and the match's coordinates.
            double dis = CommonUtils.Distance(Double.valueOf(longitude), Double.valueOf(latitude), lo, la);
            // Values above 1000 are shown as truncated kilometres, the rest as truncated metres:
            // 2500.9 gives "2KM", 1000 gives "1000M", and 999.7 gives "999M".
            if (dis > 1000) {
                distance = (int)(dis / 1000) + "KM";
            } else
                distance = (int)dis + "M";
        } catch (NumberFormatException e) {
            // If any coordinate string is not a number, a random whole distance from 0 to 999 M is
            // shown instead.
            distance = (int)(Math.random() * 1000) + "M";
        }
        spanBuilder = new SpannableStringBuilder("距离:" + distance);
        content.setText(spanBuilder);
        // The shared-destination line is shown only when the match has a target area, and hidden
        // otherwise so an older match's text does not remain.
        if(!TextUtils.isEmpty(currentFinger.getTargetArea())){
            mTvSame.setVisibility(View.VISIBLE);
            mTvSame.setText(String.format(Locale.getDefault(),"你们都有共同的目的地：%s",currentFinger.getTargetArea()));
        }else{
            mTvSame.setVisibility(View.GONE);
        }
        isFirstShow = false;
    }

    @Override
    public void onClick(View v) {
        // All panel taps are ignored until a match exists.
        if(currentFinger == null) return;
        switch (v.getId()){
            case R.id.avatar_left:
                // The left avatar is the user's own profile, while the info text and right avatar
                // open the match's profile.
                HomePageActivity.actionStart(mContext, UserConfig.getInstance().getUserId());
                break;
            case R.id.user_info:
            case R.id.avatar_right:
                HomePageActivity.actionStart(mContext, String.valueOf(currentFinger.getId()));
                break;
            case R.id.say_hi:
                if(currentFinger != null){
                    // A nonzero relation flag opens the ordinary chat with a preset greeting; zero
                    // goes through the stranger chat instead.
                    if(currentFinger.getIsFriendRelation() != 0){
                        Intent intent = new Intent(FingerScanActivity.this, ChatActivity.class);
                        intent.putExtra("friendjid",String.valueOf(currentFinger.getId()));
                        intent.putExtra("friendname",currentFinger.getNickName());
                        intent.putExtra("friendimg",currentFinger.getHeadIcon());
                        intent.putExtra("sayHello", "Hi~在玩指纹配对时配对到你了，所以特意向你打声招呼。能有缘配到你，不如一起聊两句吧？");
                        startActivity(intent);
                    }else{
                        // Blurs the current screen first, then starts the stranger chat without a
                        // transition animation. currentFinger is read when the blur completes, so
                        // a result that arrived in between would be the one used.
                        BlurBehind.getInstance().execute(FingerScanActivity.this, new BlurBehind.OnBlurCompleteListener() {
                            @Override
                            public void onBlurComplete() {
                                Intent intent = new Intent(mContext, StrangerChatActivity.class);
                                intent.putExtra("friendId", String.valueOf(currentFinger.getId()));
                                intent.putExtra("friendHeadIcon", currentFinger.getHeadIcon());
                                intent.putExtra("friendName", currentFinger.getNickName());
                                intent.putExtra("EXTRA_CHAT_FROM",0);
                                intent.putExtra("sayHello", "Hi~在玩指纹配对时配对到你了，所以特意向你打声招呼。能有缘配到你，不如一起聊两句吧？");
                                intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                mContext.startActivity(intent);
                            }
                        });
                    }
                }
                break;
        }
    }
}
