/*
 * Drives the hotel status screen. onCreate checks the network and starts location, and
 * locationResult passes the position to loadHotelData. The server reply then either inflates the
 * status view through initContainerAnimView for a posted status, or, for a record whose id is 0,
 * runs a POI search whose first hotel fills the posting form in checkInHotel. An expired status
 * first asks the user whether to keep or delete it. A parallel request fills the nearby count and
 * cycles avatars through three image views. The fields userHotel, currentItem, count, timer and
 * mReceiveSignalCount carry state between the network callbacks, the click handler and the
 * lifecycle methods.
 */
package com.evbevio.cyrivel.activity.page2.hotel;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.amap.api.location.AMapLocation;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.evbevio.cyrivel.ApplicationLike;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.page2.airport.dynamic.AirPlaneDynamicActivity;
import com.evbevio.cyrivel.base.BaseActivity;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.glide.ImgLoader;
import com.evbevio.cyrivel.http.APIClient;
import com.evbevio.cyrivel.model.HotelFriend;
import com.evbevio.cyrivel.model.HttpResp;
import com.evbevio.cyrivel.model.StatusBarStyle;
import com.evbevio.cyrivel.model.UserHotel;
import com.evbevio.cyrivel.util.CommonUtils;
import com.evbevio.cyrivel.util.EmotionMap;
import com.evbevio.cyrivel.util.LocationMarkGeofencedUtil;
import com.evbevio.cyrivel.util.PoiUtil;
import com.evbevio.cyrivel.util.RequestCallBackChild;
import com.evbevio.cyrivel.util.SPUtils;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.BezierAnimImageView;
import com.evbevio.cyrivel.view.EmotionTextView;
import com.evbevio.cyrivel.view.MyGenericStatusLayout;
import com.evbevio.cyrivel.view.RippleAnimationView;
import com.evbevio.cyrivel.view.dialog.BottomMenuListDialog;
import com.evbevio.cyrivel.view.dialog.CustomDialog;
import com.evbevio.cyrivel.view.dialog.HotelStateDialog;
import com.evbevio.cyrivel.view.dialog.SimpleHUD;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Acts as its own TextWatcher for the status field. It is also the layer creator for the generic
 * status layout, which covers the posting form container with loading, error and empty layers.
 */
public class HotelStatusActivity extends BaseActivity implements TextWatcher {


    /**
     * Request code passed to startActivityForResult when the hotel title is tapped;
     * onActivityResult matches it to take the chosen PoiItem.
     */
    private static final int REQUEST_FOR_CHOOSE_HOTEL = 10001;
    /**
     * Shown number of received signals. It is read from SPUtils under a key ending in the user id,
     * raised by the timer in initContainerAnimView and written back in onDestroy while a timer
     * exists.
     */
    private int mReceiveSignalCount = 0;
    @BindView(R.id.hotel_main)
    TextView aroundText;
    @BindView(R.id.img1)
    ImageView img1;
    @BindView(R.id.img2)
    ImageView img2;
    @BindView(R.id.img3)
    ImageView img3;
    @BindView(R.id.stub_hotel)
    ViewStub stubView;
    /**
     * Root of the status view inflated from stubView. It stays null until initContainerAnimView
     * first inflates it, so callers check it before hiding it.
     */
    View containerAnim;
    @BindView(R.id.container_dlg)
    View containerDlg;
    /**
     * Truncated status text inside the inflated view. It is null until initContainerAnimView looks
     * it up, and setStatusText dereferences it without a check.
     */
    TextView emojStatusText;
    @BindView(R.id.hotel_map_item)
    TextView hotelTxt;
    @BindView(R.id.send)
    Button sendBtn;
    @BindView(R.id.status)
    EmotionTextView statusTxt;
    @BindView(R.id.icon)
    ImageView iconImg;
    @BindView(R.id.ib_history)
    ImageButton mTitleRight;
    @BindView(R.id.ll_status)
    LinearLayout mLlStatus;

    /**
     * Server record of the user's hotel status. An id of 0 means no status is posted, and its
     * message and emoji seed both the form and the status view.
     */
    UserHotel userHotel;
    ImageView mFace;
    RippleAnimationView rippleAnimationView;
    AMapLocation amapLocation;
    /**
     * Hotel the status is posted to: the first POI of the nearby search, or the one returned by
     * ChooseHotelActivity. The send case reads it without a null check; checkInHotel disables the
     * send button when it is null.
     */
    PoiItem currentItem;
    /**
     * One in and one out animator set per avatar image, six in all. They are rebuilt on each
     * startAnimation call.
     */
    private AnimatorSet zhaoJianimatorIn1;
    private AnimatorSet zhaoJianimatorIn2;
    private AnimatorSet zhaoJianimatorIn3;
    private AnimatorSet zhaoJianimatorOut1;
    private AnimatorSet zhaoJianimatorOut2;
    private AnimatorSet zhaoJianimatorOut3;
    /**
     * Round counter for the avatar carousel. Each round loads icons starting at index
     * animationCount * 3, wrapped by the icon list size.
     */
    private int animationCount;
    private BezierAnimImageView bezierImg;
    private TextView text;
    /**
     * startTime marks when the signal timer began and selects the growth phase. oldTime is when
     * the counter last rose, so the gap since oldTime decides the next step.
     */
    private long startTime;
    private long oldTime;
    private Timer timer;
    /**
     * Random gap in seconds that must pass since oldTime before the counter rises. It is redrawn
     * on every timer tick, not once per step.
     */
    private int ranDomTime;
    private Random random;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hotel_status);
        ButterKnife.bind(this);
        //设置背景色
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#14131d")));
        // The status layout is attached over the form container, so loading, error and empty
        // layers appear there; this activity supplies the empty and error layers.
        mGenericStatusLayout = new MyGenericStatusLayout(this);
        mGenericStatusLayout.attachTo(findViewById(R.id.container_dlg));
        mGenericStatusLayout.setLayerCreator(this);

        /**
         * 点编辑框添加监听
         */
        statusTxt.addTextChangedListener(this);

        // The hotel lookup and the nearby-count request start together. The lookup continues only
        // once locationResult delivers a position.
        loadHotel();
        loadAroundFriendInfo();
        showHelpTtip();
        checkOpenGps();
    }

    private void checkOpenGps() {
        // Only prompts; loading goes on whether or not GPS is turned on.
        if (!Utils.isOPenGPS(this)) {
            showOpenGpsDialog();
        }
    }


    @Override
    protected StatusBarStyle getStatusBarStyle() {
        return StatusBarStyle.STATUS_BAR_STYLE_TRANSPARENT;
    }

    /**
     * @see 加载酒店信息
     */
    private void loadHotel() {
        // Without network the error layer is shown and location is never started. The reload
        // button on that layer calls this method again.
        if (CommonUtils.isNetworkUnavailable()) {
            Utils.getInstance().showTextToast(R.string.error_network);
            mGenericStatusLayout.showError();
        } else {
            mGenericStatusLayout.hideError();
            mGenericStatusLayout.showLoading();
            //启动定位
            locationUtil.start(this);
        }
    }

    private void loadAroundFriendInfo() {
        // Fills the nearby-signal text and starts the avatar carousel from the same response.
        APIClient.queryHotelUserIcon(new RequestCallBackChild() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String message) {
                HttpResp<Map<String, Object>> resp = JSON.parseObject(responseInfo.result, new TypeReference<HttpResp<Map<String, Object>>>() {
                });
                if (resp.getResultCode() == APIClient.HTTP_RESULT_SUCCESS) {
                    // Kept in a field so later sends and deletions can shift the shown number by
                    // one without a new request.
                    count = (int) resp.getResult().get("count");
                    aroundText.setText(String.format(Locale.getDefault(), "附近有%s人发出了信号", String.valueOf(count)));
                    // The icons value is serialised back to JSON and parsed again to get a typed
                    // list of URLs.
                    ArrayList<String> icons = JSON.parseObject(JSON.toJSONString(resp.getResult().get("icons")),
                            new TypeReference<ArrayList<String>>() {
                            });
                    if (icons != null) {
                        startAnimation(icons);
                    }
                } else {
                    Toast.makeText(mContext, resp.getResultMsg(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private int count;

    private void startAnimation(final ArrayList<String> icons) {
        //开启动画
        animationCount++;
        zhaoJianimatorOut1 = (AnimatorSet) AnimatorInflater.loadAnimator(mContext, R.animator.zhaoji_icon_out);
        zhaoJianimatorOut2 = (AnimatorSet) AnimatorInflater.loadAnimator(mContext, R.animator.zhaoji_icon_out);
        zhaoJianimatorOut3 = (AnimatorSet) AnimatorInflater.loadAnimator(mContext, R.animator.zhaoji_icon_out);

        zhaoJianimatorIn1 = (AnimatorSet) AnimatorInflater.loadAnimator(mContext, R.animator.zhaoji_icon_in);
        zhaoJianimatorIn2 = (AnimatorSet) AnimatorInflater.loadAnimator(mContext, R.animator.zhaoji_icon_in);
        zhaoJianimatorIn3 = (AnimatorSet) AnimatorInflater.loadAnimator(mContext, R.animator.zhaoji_icon_in);
        // Up to three icons are shown at once. Targets are set and the out animations started only
        // when there are at least three icons, so with fewer the pictures stay still and no
        // listener ever fires.
        if (icons.size() >= 1) {
            ImgLoader.display(mContext, R.drawable.avatar_default, icons.get(0), img1);
            img1.setVisibility(View.VISIBLE);
        }
        if (icons.size() >= 2) {
            ImgLoader.display(mContext, R.drawable.avatar_default, icons.get(1), img2);
            img2.setVisibility(View.VISIBLE);
        }
        if (icons.size() >= 3) {
            ImgLoader.display(mContext, R.drawable.avatar_default, icons.get(2), img3);
            img3.setVisibility(View.VISIBLE);

            zhaoJianimatorIn1.setTarget(img1);
            zhaoJianimatorOut1.setTarget(img1);

            zhaoJianimatorIn2.setTarget(img2);
            zhaoJianimatorOut2.setTarget(img2);

            zhaoJianimatorIn3.setTarget(img3);
            zhaoJianimatorOut3.setTarget(img3);

            zhaoJianimatorOut1.start();
            zhaoJianimatorOut2.start();
            zhaoJianimatorOut3.start();
        }

        // When the third out animation ends, all three images animate back in with the next three
        // icons. Example with five icons and animationCount 1: indices 3, 4 and 0; in the next
        // round, with animationCount 2, indices 1, 2 and 3.
        zhaoJianimatorOut3.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                zhaoJianimatorIn1.start();
                zhaoJianimatorIn2.start();
                zhaoJianimatorIn3.start();
                ImgLoader.display(mContext, R.drawable.avatar_default, icons.get((animationCount * 3) % icons.size()), img1);
                ImgLoader.display(mContext, R.drawable.avatar_default, icons.get((animationCount * 3 + 1) % icons.size()), img2);
                ImgLoader.display(mContext, R.drawable.avatar_default, icons.get((animationCount * 3 + 2) % icons.size()), img3);
            }

        });
        // After the third in animation the round counter rises and the next out round starts 4
        // seconds later, so the carousel repeats.
        zhaoJianimatorIn3.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animationCount++;
                img1.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        zhaoJianimatorOut1.start();
                        zhaoJianimatorOut2.start();
                        zhaoJianimatorOut3.start();
                    }
                }, 4 * 1000);
            }
        });
    }


    private void loadHotelData(AMapLocation loc) {
        //根据经纬度拿到酒店的一些统计信息
        APIClient.queryLocalUserHotel(loc.getLatitude(), loc.getLongitude(), new RequestCallBackChild() {
            @Override
            public void onFailure(HttpException error, String msg) {
                super.onFailure(error, msg);
                // A failed request leaves only the error layer, whose reload button restarts
                // location and the nearby count.
                mGenericStatusLayout.hideLoading();
                mGenericStatusLayout.showError();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String message) {
                HttpResp<UserHotel> resp = JSON.parseObject(responseInfo.result,
                        new TypeReference<HttpResp<UserHotel>>() {
                        });
                if (resp.getResultCode() == APIClient.HTTP_RESULT_SUCCESS) {
                    userHotel = resp.getResult();
                    // An id of 0 means no status is posted, so the nearby hotels are searched to
                    // fill the posting form.
                    if (userHotel.getId() == 0) {
                        //去请求附近的酒店列表
                        getAroundHotel();
                    } else {
                        initContainerAnimView();
                    }
                } else if (resp.getResultCode() == 170000) { //酒店过期
                    userHotel = resp.getResult();
                    // Built with outside touch and back both disabled, so the user must choose
                    // between deleting and keeping the status.
                    CustomDialog dlg = new CustomDialog.Builder(mContext)
                            .setTitle("提示").setMessage("系统检测到你可能已经离开酒店，你添加的状态将保留24小时，确定吗？")
                            .setNegativeButton("不保留", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(final DialogInterface dialog, int which) {
                                    // Deleting the expired status hides the status view and shows
                                    // the posting form again.
                                    APIClient.deleteHotelStatus(String.valueOf(userHotel.getId()), new RequestCallBackChild() {
                                        @Override
                                        public void onStart() {
                                            super.onStart();
                                            SimpleHUD.showLoadingMessage(mContext, true);
                                        }

                                        @Override
                                        public void onFailure(HttpException error, String msg) {
                                            dialog.dismiss();
                                            SimpleHUD.dismiss();
                                            Toast.makeText(mContext, "请求失败!", Toast.LENGTH_SHORT).show();
                                            super.onFailure(error, msg);
                                        }

                                        @Override
                                        public void onSuccess(ResponseInfo<String> responseInfo, String message) {
                                            dialog.dismiss();
                                            SimpleHUD.dismiss();
                                            HttpResp<Object> resp = JSON.parseObject(responseInfo.result,
                                                    new TypeReference<HttpResp<Object>>() {
                                                    });
                                            // On success the stored message and emoji are cleared
                                            // before getAroundHotel, so checkInHotel shows an
                                            // empty form.
                                            if (resp.getResultCode() == APIClient.HTTP_RESULT_SUCCESS) {
                                                Toast.makeText(mContext, "清除成功", Toast.LENGTH_SHORT).show();
                                                if (containerAnim != null) {
                                                    containerAnim.setVisibility(View.GONE);
                                                }
                                                userHotel.setMsgContent("");
                                                userHotel.setMsgEmoji("");
                                                getAroundHotel();
                                                // Removing the status takes the user out of the
                                                // nearby count, so the shown number drops by one.
                                                aroundText.setText(String.format(Locale.getDefault(), "附近有%s人发出了信号", String.valueOf(--count)));
                                                // A timer exists only after the status view was
                                                // shown. Its stored signal count is removed so a
                                                // later status starts again from the server call
                                                // count.
                                                if (timer != null) {
                                                    //如果隐藏了酒店状态，就应该清除接受信号的次数
                                                    SPUtils.remove(mContext, "mReceiveSignalCount" + UserConfig.getInstance().getUserId());
                                                    timer.cancel();
                                                    timer = null;
                                                }
                                            } else {
                                                Toast.makeText(mContext, resp.getResultMsg(), Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    });
                                }
                            }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(final DialogInterface dialog, int which) {
                                    //请求过期延时接口
                                    APIClient.clearUserHotelStatus(String.valueOf(userHotel.getId()), new RequestCallBackChild() {
                                        @Override
                                        public void onStart() {
                                            super.onStart();
                                            SimpleHUD.showLoadingMessage(mContext, true);
                                        }

                                        @Override
                                        public void onFailure(HttpException error, String msg) {
                                            super.onFailure(error, msg);
                                            dialog.dismiss();
                                            Toast.makeText(mContext, "请求失败!", Toast.LENGTH_SHORT).show();
                                            SimpleHUD.dismiss();
                                        }

                                        @Override
                                        public void onSuccess(ResponseInfo<String> responseInfo, String message) {
                                            dialog.dismiss();
                                            SimpleHUD.dismiss();
                                            initContainerAnimView();
                                        }
                                    });
                                }
                            }).setCanceledOnTouchOutside(false)
                            .create();
                    dlg.setCancelable(false);
                    // Shown only while the activity is resumed. A reply arriving in the background
                    // shows no dialog and leaves the loading layer in place.
                    if (isResume()) {
                        dlg.show();
                    }
                } else {
                    // Any other result code is treated as an error.
                    mGenericStatusLayout.hideLoading();
                    mGenericStatusLayout.showError();
                }
            }
        });
    }

    /**
     * 国内时搜索附近的酒店，国外显示空页面
     */
    private void getAroundHotel() {
        // Hotels are searched only when the app's current country is CN; elsewhere the empty layer
        // says foreign hotels are not supported.
        if ("CN".equals(ApplicationLike.currentCountry)) {
            // Searches hotels around the stored location in its city with the arguments PoiUtil
            // takes; only the first POI of the result is used.
            PoiUtil.poiSearch(mContext, amapLocation.getLatitude(), amapLocation.getLongitude(), 10, 0, "",
                    LocationMarkGeofencedUtil.TYPE_HOTEL, amapLocation.getCityCode(), 300,
                    new PoiSearch.OnPoiSearchListener() {
                        @Override
                        public void onPoiSearched(PoiResult poiResult, int code) {
                            // AMap reports success as 1000. An empty list still shows the form,
                            // leaving currentItem as it was, while a failed search goes through
                            // locationFilared.
                            if (code == 1000 && poiResult != null && poiResult.getPois() != null) {
                                if (poiResult.getPois().size() > 0) {
                                    currentItem = poiResult.getPois().get(0);
                                }
                                mGenericStatusLayout.hideLoading();
                                checkInHotel();
                            } else {
                                locationFilared();
                            }
                        }

                        @Override
                        public void onPoiItemSearched(PoiItem poiItem, int code) {

                        }
                    });
        } else {
            mGenericStatusLayout.showEmpty();
            mGenericStatusLayout.hideLoading();
        }
    }


    @Override
    public View createEmptyLayer() {
        // Empty layer for non-CN users, pushed 160 dp down and made transparent so the window
        // background shows through.
        View view = View.inflate(mContext, R.layout.layout_empty_group, null);
        TextView emptyText = view.findViewById(R.id.text_empty);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) emptyText.getLayoutParams();
        layoutParams.topMargin = Utils.dip2px(mContext, 160);
        emptyText.setLayoutParams(layoutParams);
        emptyText.setText("暂不支持国外酒店，敬请期待！");
        view.setBackgroundColor(Color.TRANSPARENT);
        return view;
    }

    @Override
    public View createErrorLayer() {
        // The reload button is bound here by hand because its id is not in the OnClick annotation;
        // it lands in the reload case of onClick.
        View view = View.inflate(mContext, R.layout.layout_netwaork_error, null);
        view.setBackgroundColor(Color.TRANSPARENT);
        errorText = view.findViewById(R.id.text_net_error);
        view.findViewById(R.id.reload).setOnClickListener(this);
        return view;
    }

    private TextView errorText;

    /**
     * ButterKnife binds only the ids in the annotation. The exit, pen, reload, hotel_map_item and
     * loading_status_text views reach this method through setOnClickListener calls elsewhere in
     * this class.
     */
    @OnClick({R.id.status, R.id.send, R.id.icon, R.id.back, R.id.hotel_main, R.id.fl_icons, R.id.ib_history})
    @Override
    public void onClick(final View v) {
        // The emoji text is kept in the icon tag and is cut out of the status field to leave only
        // the message. For example, tag X and field "Xhello" give "hello".
        String emojText = iconImg.getTag() == null ? "" : iconImg.getTag().toString();
        String statusTxtStr = statusTxt.getText().toString().replace(emojText, "");
        switch (v.getId()) {
            // Asks for confirmation before deleting the posted status.
            case R.id.exit:
                //清除状态
                List<String> list = new ArrayList<>();
                list.add(getString(R.string.ok));
                list.add(getString(R.string.cancel));
                BottomMenuListDialog dlg = new BottomMenuListDialog(mContext, list);
                dlg.setClickListener(new BottomMenuListDialog.OnItemClickListener() {
                    @Override
                    public void onClick(int pos) {
                        // Position 0 is the OK entry, which was added first; any other position
                        // does nothing here.
                        if (pos == 0) {
                            if (userHotel != null) {
                                APIClient.reportClick("3.4.0");
                                System.out.println("用户酒店ID：" + userHotel.getId());
                                APIClient.deleteHotelStatus(String.valueOf(userHotel.getId()), new RequestCallBackChild() {
                                    @Override
                                    public void onSuccess(ResponseInfo<String> responseInfo, String message) {
                                        HttpResp<Object> resp = JSON.parseObject(responseInfo.result,
                                                new TypeReference<HttpResp<Object>>() {
                                                });
                                        if (resp.getResultCode() == APIClient.HTTP_RESULT_SUCCESS) {
                                            MobclickAgent.onEvent(mContext, "ss_fcztbqctc   ");
                                            Toast.makeText(mContext, "清除成功", Toast.LENGTH_SHORT).show();
                                            // Clears the stored signal count and stops the timer
                                            // before finishing, so onDestroy does not write the
                                            // count back.
                                            if (timer != null) {
                                                //如果隐藏了酒店状态，就应该清除接受信号的次数
                                                SPUtils.remove(mContext, "mReceiveSignalCount" + UserConfig.getInstance().getUserId());
                                                timer.cancel();
                                                timer = null;
                                                mReceiveSignalCount = 0;
                                            }
                                            finish();
                                        } else {
                                            Toast.makeText(mContext, resp.getResultMsg(), Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                });
                            }
                        }
                    }
                });
                dlg.setTitle(R.string.hotel_exit_msg);
                dlg.show();
                break;
            case R.id.hotel_main:
            case R.id.fl_icons:
                //附近
                MobclickAgent.onEvent(mContext, "ss_fjxh");
                APIClient.reportClick("3.3.0");
                // Sends "0" as the hotel id when no hotel record has loaded yet.
                HotelMainActivity.actionStart((Activity) mContext, userHotel == null ? "0" : String.valueOf(userHotel.getId()));
                break;
            case R.id.back:
                APIClient.reportClick("3.4.1");
                finish();
                break;
            // Re-runs both start-up requests from the error layer.
            case R.id.reload:
                //点击重加载代码和网络判断重复代码
                loadHotel();
                loadAroundFriendInfo();
                break;
            case R.id.ib_history:
                APIClient.reportClick("3.2.2");
                AirPlaneDynamicActivity.Companion.actionStart(HotelStatusActivity.this, AirPlaneDynamicActivity.Companion.getTYPE_HOTEL());
                break;
            case R.id.hotel_map_item:
                // The chosen hotel comes back through onActivityResult with
                // REQUEST_FOR_CHOOSE_HOTEL.
                startActivityForResult(new Intent(mContext, ChooseHotelActivity.class), REQUEST_FOR_CHOOSE_HOTEL);
                break;
            case R.id.icon:
            case R.id.status:
            case R.id.pen:
            case R.id.loading_status_text:
                // Opens the editor seeded with the current emoji and message. The callback
                // receives the new emoji text first and the message second.
                HotelStateDialog container = new HotelStateDialog(mContext, emojText, statusTxtStr, new Function2<String, String, Unit>() {
                    @Override
                    public Unit invoke(final String s, final String s1) {
                        // An emoji text with no image in the map falls back to the default emoji
                        // button.
                        Integer pngId = EmotionMap.textToPng.get(s);
                        if (pngId != null) {
                            iconImg.setImageResource(pngId);
                        } else {
                            iconImg.setImageResource(R.drawable.btn_emoji);
                        }
                        iconImg.setTag(s);
                        statusTxt.setEmojText(s1, 24);
                        // The server update runs when the dialog came from the pen button once the
                        // status view exists, or from the status view's own text. Opened from the
                        // form fields, only the local form changes.
                        if (emojStatusText != null && v.getId() == R.id.pen || v.getId() == R.id.loading_status_text) {
                            setStatusText(s1);
                            // Requires userHotel to be loaded, which holds once the status view
                            // has been shown.
                            APIClient.updateHotelStatusText(String.valueOf(userHotel.getId()), s1, s, new RequestCallBackChild() {
                                @Override
                                public void onStart() {
                                    super.onStart();
                                    SimpleHUD.showLoadingMessage(mContext, true);
                                }

                                @Override
                                public void onFinish() {
                                    super.onFinish();
                                    SimpleHUD.dismiss();
                                }

                                @Override
                                public void onSuccess(ResponseInfo<String> responseInfo, String message) {
                                    HttpResp<Object> resp = JSON.parseObject(responseInfo.result,
                                            new TypeReference<HttpResp<Object>>() {
                                            });
                                    if (resp.getResultCode() == APIClient.HTTP_RESULT_SUCCESS) {
                                        // Images are updated only when the emoji maps to a
                                        // drawable, while the bezier animation replays on every
                                        // successful update.
                                        if (mFace != null && EmotionMap.textToPng.get(s) != null) {
                                            mFace.setImageResource(EmotionMap.textToPng.get(s));
                                        }
                                        if (bezierImg != null && EmotionMap.textToPng.get(s) != null) {
                                            bezierImg.setImageResource(EmotionMap.textToPng.get(s));
                                        }
                                        if (bezierImg != null) {
                                            bezierImg.playAnimation();
                                        }
                                        Toast.makeText(mContext, "更新成功", Toast.LENGTH_SHORT).show();

                                    } else {
                                        Toast.makeText(mContext, resp.getResultMsg(), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                            // Reports separately when the user kept one of the preset texts.
                            if (isDefaultText(s1)) {
                                APIClient.reportClick("3.1.1");
                            }
                        }
                        return null;
                    }
                });
                // Marks the dialog for hotel use before showing it; the click is reported after
                // showing.
                container.setHotlStatus(true);
                container.show();
                APIClient.reportClick("3.0.1");
                break;
            case R.id.send:
                // Posts the message and emoji with the POI id, title and coordinates of
                // currentItem, and the coordinates are turned into strings by concatenation.
                APIClient.insertUserHotelStatus(currentItem.getPoiId(), currentItem.getTitle(),
                        currentItem.getLatLonPoint().getLatitude() + "",
                        currentItem.getLatLonPoint().getLongitude() + "",
                        statusTxtStr, emojText, new RequestCallBackChild() {
                            @Override
                            public void onStart() {
                                super.onStart();
                                SimpleHUD.showLoadingMessage(mContext, true);
                            }

                            @Override
                            public void onFinish() {
                                super.onFinish();
                                SimpleHUD.dismiss();
                            }

                            @Override
                            public void onSuccess(ResponseInfo<String> responseInfo, String message) {
                                HttpResp<UserHotel> resp = JSON.parseObject(responseInfo.result,
                                        new TypeReference<HttpResp<UserHotel>>() {
                                        });
                                if (resp.getResultCode() == APIClient.HTTP_RESULT_SUCCESS) {
                                    // On success the form hides, userHotel becomes the new server
                                    // record, the status view appears and the nearby count rises
                                    // by one.
                                    containerDlg.setVisibility(View.GONE);
                                    userHotel = resp.getResult();
                                    MobclickAgent.onEvent(mContext, "ss_fczt");
                                    initContainerAnimView();
                                    containerAnim.setVisibility(View.VISIBLE);
                                    aroundText.setText(String.format(Locale.getDefault(), "附近有%s人发出了信号", String.valueOf(++count)));
                                    Toast.makeText(mContext, "发送成功", Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(mContext, resp.getResultMsg(), Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                break;
        }
    }


    /**
     * Preset status texts; isDefaultText compares against them by exact equality.
     */
    private String[] statusTextList = {"漫漫长夜，求聊天", "月色撩人，有人相约吗", "失眠中....还有没睡的嘛", "一个精分患者请求连线"};

    /**
     * Returns false for null input and for any text not equal to a preset entry.
     */
    private boolean isDefaultText(String statusText) {
        if (statusText != null && statusTextList != null) {
            for (String text : statusTextList) {
                if (statusText.equals(text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("ss_tlsj");
        // Replays the bezier animation each time the screen returns to the foreground once the
        // status view exists.
        if (bezierImg != null) {
            bezierImg.playAnimation();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ss_tlsj");
    }


    /**
     * 展示状态View
     */
    private void initContainerAnimView() {
        mGenericStatusLayout.hideLoading();
        // A ViewStub can be inflated only once, so later calls reuse the inflated view and only
        // look up its children again.
        if (containerAnim == null) {
            containerAnim = stubView.inflate();
        }
        mFace = (ImageView) findViewById(R.id.face);
        rippleAnimationView = (RippleAnimationView) findView(R.id.rippleAnimationView);
        emojStatusText = (TextView) findViewById(R.id.loading_status_text);
        bezierImg = (BezierAnimImageView) findViewById(R.id.animImageView);
        emojStatusText.setOnClickListener(this);
        // Images are set only for emoji texts found in the map; other texts leave the layout's
        // defaults.
        Integer pngId = EmotionMap.textToPng.get(userHotel.getMsgEmoji());
        if (pngId != null) {
            bezierImg.setImageResource(pngId);
            mFace.setImageResource(pngId);
        }
        setStatusText(userHotel.getMsgContent());

        rippleAnimationView.startRippleAnimation();
        /**
         * 添加信号增长数字
         */
        statusTxt.setText(userHotel.getMsgContent());
        iconImg.setTag(userHotel.getMsgEmoji());
        text = (TextView) findViewById(R.id.recv_people);
        // Restores the count saved by onDestroy for this user; the default is 0.
        mReceiveSignalCount = (int) SPUtils.get(mContext, "mReceiveSignalCount" + UserConfig.getInstance().getUserId(), 0);
        random = new Random();
        // The restored value is the baseline for the caps below. Example: nothing stored and call
        // count 5 gives baseline 0 and a start at 5, capped at 50 in the first minute; a stored 20
        // gives a start at 20, capped at 70.
        int randomCount = mReceiveSignalCount;
        if (mReceiveSignalCount == 0) {//第一次点亮信号
            mReceiveSignalCount = userHotel.getCallCount() + randomCount;
        }
        text.setText(mReceiveSignalCount + "");
        // Ticks every second after a one-second delay on the Timer's own thread, so the view is
        // only touched through runOnUiThread.
        timer = new Timer();
        startTime = System.currentTimeMillis();
        oldTime = startTime;
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                final long nowTime = System.currentTimeMillis();
                // During the first minute the gap is 0 to 9 seconds and growth stops 50 above the
                // baseline.
                if (nowTime - startTime < 1000 * 60) { //前60秒
                    ranDomTime = random.nextInt(10);
                    if (mReceiveSignalCount - randomCount >= 50) {
                        return;
                    }
                } else if (nowTime - startTime < 1000 * 60 * 60) {
                    ranDomTime = random.nextInt(7) + 3;
                    if (mReceiveSignalCount - randomCount >= 150) {
                        return;
                    }
                } else {
                    // After an hour the gap is 72 to 179 seconds with no cap.
                    ranDomTime = random.nextInt(108) + 72;
                }
                // Compares with a gap drawn on this tick. For example, with oldTime 5 seconds
                // back, a draw of 4 raises the count, while a draw of 7 waits for a later tick.
                if ((nowTime - oldTime) >= ranDomTime * 1000) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            text.setText((++mReceiveSignalCount) + "");
                            oldTime = nowTime;
                        }
                    });
                }
            }
        }, 1000, 1000);

        //重新计算Ripple容器的布局位置
        bezierImg.postDelayed(new Runnable() {
            @Override
            public void run() {
                //根据关闭按钮在屏幕上的y位置计算Ripple容器的topMargin
                int screenHeight = Utils.getScreenHeight(mContext);
                View exitBtn = (View) findViewById(R.id.exit);
                View rippleContainer = findViewById(R.id.rippleContainer);
                View avatarView = findViewById(R.id.avatar);
                int[] location = new int[2];
                exitBtn.getLocationOnScreen(location);
                int halfHeight = location[1];
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rippleContainer.getLayoutParams();
                // topMargin is twice the exit button's screen y, minus the screen height, the
                // avatar height and 66 dp. For example, y 1700 on a 1920 px screen with a 200 px
                // avatar and 198 px for 66 dp gives 1082.
                params.topMargin = 2 * halfHeight - screenHeight - ((FrameLayout.LayoutParams) avatarView.getLayoutParams()).height - Utils.dip2px(mContext, 66);
                rippleContainer.setLayoutParams(params);
                bezierImg.playAnimation();
                rippleAnimationView.setVisibility(View.VISIBLE);
                avatarView.setVisibility(View.VISIBLE);
            }
        }, 20);


        // Routed to onClick by hand, since these views live in the inflated stub.
        findViewById(R.id.exit).setOnClickListener(this);
        findViewById(R.id.pen).setOnClickListener(this);
        ImgLoader.displayAvatar(mContext, (ImageView) findViewById(R.id.avatar),
                UserConfig.getInstance().getUserPhotoUrl());
    }


    @Override
    public View createLoadingLayer() {
        return super.createLoadingLayer();
    }

    @Override
    protected void onDestroy() {
        // Saves the signal count only when a timer exists, which means the status view was shown,
        // then stops the timer.
        super.onDestroy();
        if (timer != null) {
            //保存接受信号的次数
            SPUtils.put(mContext, "mReceiveSignalCount" + UserConfig.getInstance().getUserId(), mReceiveSignalCount);
            timer.cancel();
            timer = null;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Empty text disables sending; any text enables it.
        if (TextUtils.isEmpty(s.toString())) {
            sendBtn.setEnabled(false);
        } else {
            sendBtn.setEnabled(true);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Takes the picked hotel and reports a change only when its title differs from the one
        // shown.
        if (requestCode == REQUEST_FOR_CHOOSE_HOTEL && resultCode == RESULT_OK) {
            currentItem = data.getParcelableExtra("data");
            APIClient.reportClick("3.2.1");
            String oldText = TextUtils.isEmpty(hotelTxt.getText()) ? "" : hotelTxt.getText().toString();
            if (!(oldText.equals(currentItem.getTitle()))) {
                APIClient.reportClick("3.2.0");
            }
            hotelTxt.setText(currentItem.getTitle());
        } else if (requestCode == 1000 && resultCode == RESULT_OK) {
            HotelFriend msg = (HotelFriend) data.getSerializableExtra("data");
            Integer pngId = EmotionMap.textToPng.get(msg.getMsgEmoji());
            if (pngId != null) {
                if (mFace != null) {
                    mFace.setImageResource(pngId);
                }
                if (bezierImg != null) {
                    bezierImg.setImageResource(pngId);
                }
            }
            if (emojStatusText != null) {
                setStatusText(msg.getMsgContent());
            }
        }
    }

    @Override
    public void locationFilared() {
        // In CN a failed location only shows a toast; elsewhere the empty layer appears.
        super.locationFilared();
        mGenericStatusLayout.hideLoading();
        if (!"CN".equals(ApplicationLike.currentCountry)) {
            mGenericStatusLayout.showEmpty();
        } else {
            Utils.getInstance().showTextToast("定位失败");
        }
    }

    @Override
    public void locationResult(AMapLocation aMapLocation, String address) {
        super.locationResult(aMapLocation, address);
        // Stores the position for getAroundHotel and stops location after the first result, so the
        // hotel lookup runs once per load.
        amapLocation = aMapLocation;
        loadHotelData(aMapLocation);
        locationUtil.stopLocation();
    }


    private void setStatusText(String statusText) {
        // Null or empty text leaves the previous text in place. Longer text keeps its first five
        // characters plus "...", so a ten-character text shows five; a text of exactly five
        // characters gets "..." added with nothing removed.
        if (!TextUtils.isEmpty(statusText)) {
            if (statusText.length() > 4) {
                emojStatusText.setText(statusText.substring(0, 5) + "...");
            } else {
                emojStatusText.setText(statusText);
            }
        }
    }

    /**
     * Shows the posting form. With a hotel it enables editing, shows the hotel title and makes the
     * title open ChooseHotelActivity.
     */
    private void checkInHotel() {
        mGenericStatusLayout.hideLoading();
        containerDlg.setVisibility(View.VISIBLE);
        if (currentItem != null) {
            int px = Utils.dip2px(mContext, 50);
            hotelTxt.setPadding(px, 0, px, 0);
            hotelTxt.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_hotel_, 0, R.drawable.btn_change, 0);
            sendBtn.setEnabled(true);
            statusTxt.setEnabled(true);
            iconImg.setEnabled(true);
            hotelTxt.setText(currentItem.getTitle());
            statusTxt.setEmojText(userHotel.getMsgContent(), 19);
            Integer pngId = EmotionMap.textToPng.get(userHotel.getMsgEmoji());
            if (pngId != null) {
                iconImg.setImageResource(pngId);
            } else {
                iconImg.setImageResource(R.drawable.btn_emoji);
            }
            hotelTxt.setOnClickListener(this);
        } else {
            hotelTxt.setPadding(0, 0, 0, 0);
            hotelTxt.setGravity(Gravity.CENTER);
            hotelTxt.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            hotelTxt.setText("你当前没有入住酒店，暂不可添加状态");
            statusTxt.setEmojText(userHotel.getMsgContent(), 19);
            iconImg.setImageResource(R.drawable.btn_emoji);
            hotelTxt.setOnClickListener(null);
            sendBtn.setEnabled(false);
            iconImg.setEnabled(false);
            statusTxt.setEnabled(false);
        }
    }

    @Override
    protected int getStatusBarColor() {
        // Matches the dark background set in onCreate.
        return Color.parseColor("#14131E");
    }

    @Override
    protected boolean showTitleBarDivider() {
        return false;
    }

    @Override
    protected boolean hasActionBar() {
        return false;
    }

    private void showHelpTtip() {
    }
}
