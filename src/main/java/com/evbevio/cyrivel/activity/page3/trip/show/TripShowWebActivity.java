/*
 * Shows a trip diary as a web page in a WebView and links that page to native actions through a
 * JavaScript object registered as "android". The page reports its collect state, asks to hide the
 * top bar and asks to share; each bridge call posts a Handler message, and handleMessage does the
 * view work on the main thread. onCreate reads the launch extras in initData, configures the views
 * and WebView, then loads the page, so these steps must run in that order. The top-right button
 * edits the trip when the viewer owns it and toggles collecting otherwise. collectState is shared
 * by the bridge, the collect request and onBackPressed, which returns it to a caller that used
 * REQUEST_CODE_JOURNEY.
 */
package com.evbevio.cyrivel.activity.page3.trip.show;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.ShareInfoToCircleActivity;
import com.evbevio.cyrivel.activity.page4.ShareSelectFriendActivity;
import com.evbevio.cyrivel.activity.removed.friendsCircle.ReportActivity;
import com.evbevio.cyrivel.base.BaseActivity;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.http.APIClient;
import com.evbevio.cyrivel.model.H5TripInfo;
import com.evbevio.cyrivel.model.HttpResp;
import com.evbevio.cyrivel.model.JSObject;
import com.evbevio.cyrivel.model.ShareEntity;
import com.evbevio.cyrivel.model.StatusBarStyle;
import com.evbevio.cyrivel.model.TShareData;
import com.evbevio.cyrivel.model.UMengShareInfo;
import com.evbevio.cyrivel.util.AndroidBug5497Workaround;
import com.evbevio.cyrivel.util.CommonUtils;
import com.evbevio.cyrivel.util.DateUtil;
import com.evbevio.cyrivel.util.RequestCallBackChild;
import com.evbevio.cyrivel.util.UMengShareUtil;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.TTWebChromeClient;
import com.evbevio.cyrivel.view.dialog.SimpleHUD;
import com.evbevio.cyrivel.view.dialog.TripShareDialog;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * 游记展示页
 */

public class TripShowWebActivity extends BaseActivity implements Handler.Callback {

    /**
     * Intent extra keys written by the static starters and read back in initData.
     */
    public static final String EXTRA_TRIP_ID = "com.evbevio.cyrivel.EXTRA_TRIP_ID";
    public static final String EXTRA_USER_ID = "com.evbevio.cyrivel.EXTRA_USER_ID";
    public static final String EXTRA_TITLE = "com.evbevio.cyrivel.EXTRA_TITLE";
    public static final String EXTRA_REQUEST_CODE = "com.evbevio.cyrivel.EXTRA_REQUEST_CODE";
    public static final String EXTRA_COLLECT_STATE = "com.evbevio.cyrivel.EXTRA_COLLECT_STATE"; // 收藏状态

    public static final int COLLECT_STATE_NONE = 0; // 未收藏
    public static final int COLLECT_STATE_ALREADY = 1; // 已收藏
    public static final int COLLECT_STATE_DELETE = 2; // 收藏已删除或被屏蔽

    /**
     * Message codes posted from JsObject to handleMessage; bridge methods are not called on the
     * main thread, so every view change goes through mHandler.
     */
    private static final int MSG_UPDATE_TOP_BAR = 1;
    private static final int MSG_UPDATE_COLLECT_STATUS = 2; // 更新H5回调的收藏状态
    private static final int MSG_SHARE_TRIP = 3;

    /**
     * Request code for the edit screen; onActivityResult reacts only to this code, and only with
     * RESULT_OK.
     */
    private static final int REQUEST_CODE_EDIT = 1;

    public static final String EXTRA_ACTION = "com.evbevio.cyrivel.EXTRA_ACTION";

    /**
     * Values carried by EXTRA_ACTION; the page reads the chosen value through getPushTypeData.
     */
    public static final int ACTION_DEFAULT = 0;
    public static final int ACTION_COMMENT = 1;
    public static final int ACTION_SUPER = 2;
    private int mAction;

    @BindView(R.id.rl_top_bar)
    RelativeLayout mRlTopBar;
    @BindView(R.id.webView)
    WebView mWebView;
    @BindView(R.id.tv_back)
    TextView mTvBack;

    @BindView(R.id.tv_title)
    TextView mTvTitle;

    @BindView(R.id.ib_more)
    ImageButton mIbMore;

    /**
     * Built while the activity is constructed on the main thread, so its messages are handled on
     * the main looper.
     */
    private Handler mHandler = new Handler(this);
    private String mUserId;
    private int mTripId;
    private String mTitle;
    /**
     * Stays -1 when the extra is absent; onBackPressed sets a result only when it equals
     * REQUEST_CODE_JOURNEY.
     */
    private int mRequestCode;
    /**
     * Holds one of the COLLECT_STATE_* values: it starts from the intent and is then overwritten
     * by the page's getCollectStatus call and by collect responses.
     */
    private int collectState;
    /**
     * True when the trip owner's id equals the logged-in user's id; it decides between edit and
     * collect behaviour and between icons.
     */
    private boolean isMyTrip;
    /**
     * A caller must use this code with actionStartForResult for onBackPressed to return the
     * collect result.
     */
    private int REQUEST_CODE_JOURNEY = 10004;

    /**
     * Starts the page with ACTION_DEFAULT and sets no request code, so closing the page returns no
     * result.
     */
    public static void actionStart(Context context, int tripId, String userId, String title) {
        actionStart(context, ACTION_DEFAULT, tripId, userId, title);
    }

    /**
     * The action reaches the page through getPushTypeData. No collect state is passed, so initData
     * falls back to COLLECT_STATE_NONE until the page reports a state.
     */
    public static void actionStart(Context context, int action, int tripId, String userId, String title) {
        Intent intent = new Intent(context, TripShowWebActivity.class);
        intent.putExtra(EXTRA_ACTION, action);
        intent.putExtra(EXTRA_TRIP_ID, tripId);
        intent.putExtra(EXTRA_USER_ID, userId);
        intent.putExtra(EXTRA_TITLE, title);
        context.startActivity(intent);
    }

    /**
     * Marks the trip as already collected and puts position in the intent. onBackPressed returns
     * position unchanged, but only when requestCode equals REQUEST_CODE_JOURNEY.
     */
    public static void actionStartForResult(Activity mActivity, int tripId, String userId, String title, int requestCode, int position) {
        Intent intent = new Intent(mActivity, TripShowWebActivity.class);
        intent.putExtra(EXTRA_TRIP_ID, tripId);
        intent.putExtra(EXTRA_USER_ID, userId);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_REQUEST_CODE, requestCode);
        intent.putExtra("position", position);
        intent.putExtra(EXTRA_COLLECT_STATE, COLLECT_STATE_ALREADY);
        mActivity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected StatusBarStyle getStatusBarStyle() {
        return StatusBarStyle.STATUS_BAR_STYLE_TRANSPARENT;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trip_show_web);
        AndroidBug5497Workaround.assistActivity(this);
        ButterKnife.bind(this);

        // initViews and loadUrl read the fields that initData sets, and loadUrl needs the WebView
        // client and bridge that initViews installs.
        initData();
        initViews();
        loadUrl();
    }

    private void initData() {
        Intent intent = getIntent();
        // A missing trip id gives -1, which makes loadUrl skip loading.
        mTripId = intent.getIntExtra(EXTRA_TRIP_ID, -1);
        mUserId = intent.getStringExtra(EXTRA_USER_ID);
        mTitle = intent.getStringExtra(EXTRA_TITLE);
        mRequestCode = intent.getIntExtra(EXTRA_REQUEST_CODE, -1);
        collectState = intent.getIntExtra(EXTRA_COLLECT_STATE, COLLECT_STATE_NONE);
        mAction = intent.getIntExtra(EXTRA_ACTION, ACTION_DEFAULT);
        isMyTrip = TextUtils.equals(mUserId, UserConfig.getInstance().getUserId());
    }

    private void initViews() {
        mTvTitle.setText(mTitle);
        // Hidden until onPageFinished or a collect-status message shows it, so it cannot be tapped
        // before the page is ready.
        mIbMore.setVisibility(View.INVISIBLE);
        initWebView();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        mWebView.setWebChromeClient(new TTWebChromeClient(mWebView));
        mWebView.setWebViewClient(new WebViewClient() {

            // Runs only if the network is reachable when loading ends. It clears the error view,
            // shows the button and switches it to the edit icon for the owner; for other viewers
            // the icon is set later by the collect-status message.
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (!CommonUtils.isNetworkUnavailable(mContext)) {
                    mGenericStatusLayout.hideError();
                    mIbMore.setVisibility(View.VISIBLE);
                    if (isMyTrip) {
                        mIbMore.setImageResource(R.drawable.user_home_page_edit_gray);
                    }
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                if (CommonUtils.isNetworkUnavailable(mContext)) {
                    mGenericStatusLayout.showError();
                }
            }
        });
        WebSettings setting = mWebView.getSettings();
        setting.setJavaScriptEnabled(true);
        setting.setUserAgentString(Utils.getInstance().getUserAgentString(this, setting.getUserAgentString()));
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Picks the default zoom from screen density: HIGH, XHIGH and TV use FAR, LOW uses CLOSE,
        // and MEDIUM or any other density uses MEDIUM.
        int densityDpi = metrics.densityDpi;
        if (densityDpi == DisplayMetrics.DENSITY_HIGH) {
            setting.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else if (densityDpi == DisplayMetrics.DENSITY_MEDIUM) {
            setting.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        } else if (densityDpi == DisplayMetrics.DENSITY_LOW) {
            setting.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
        } else if (densityDpi == DisplayMetrics.DENSITY_XHIGH) {
            setting.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else if (densityDpi == DisplayMetrics.DENSITY_TV) {
            setting.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else {
            setting.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        }

        // setMediaPlaybackRequiresUserGesture exists only from API 17, so older devices skip it;
        // page media can then start without a tap.
        if (Build.VERSION.SDK_INT >= 17) {
            setting.setMediaPlaybackRequiresUserGesture(false);
        }
        setting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        setting.setUseWideViewPort(true);
        // The page calls the bridge as window.android; the methods marked @JavascriptInterface in
        // JsObject are exposed to it.
        mWebView.addJavascriptInterface(new JsObject(), "android");
        mGenericStatusLayout.attachTo(mWebView);
    }

    /**
     * Loads nothing when the user id is empty or the trip id is not positive, so the page stays
     * blank for a launch without ids.
     */
    private void loadUrl() {
        if (TextUtils.isEmpty(mUserId) || mTripId <= 0) {
            return;
        }
        // Both ids are appended unencoded as query parameters after the hash, so the page's router
        // reads them.
        String url = "https://h5.tripshow.example/v2/https/journey/dist/index.html#/?otherUserId=" + mUserId + "&id=" + mTripId;
        mWebView.loadUrl(url);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_EDIT:
                    // After a successful edit, runs the page's itineraryReloadData function so the
                    // page shows the edited diary without a full reload.
                    mWebView.loadUrl("javascript:itineraryReloadData()");
                    break;
                default:
                    break;
            }
        }
    }

    @OnClick({R.id.ib_more, R.id.tv_back})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ib_more:
                // The owner opens the editor for a result; any other viewer toggles collecting
                // through the server.
                if (isMyTrip) {
                    TripDiaryEditActivity.startForResult(this, mTripId, mUserId, REQUEST_CODE_EDIT);
                } else {
                    APIClient.reportClick("5.0.8.4");
                    //收藏
                    updateCollect();
                }
                break;
            case R.id.tv_back:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Adds a result only for a REQUEST_CODE_JOURNEY launch, and before super, because super
        // finishes the activity and a later setResult would be lost.
        if (getIntent() != null && mRequestCode == REQUEST_CODE_JOURNEY) {
            Intent intent = new Intent();
            // "delete" is true for both NONE and DELETE, and collectState is sent as 1 only for
            // ALREADY, so DELETE is reported as 0; for example, after un-collecting the caller
            // gets delete=true and collectState=0.
            intent.putExtra("delete", collectState == COLLECT_STATE_ALREADY ? false : true);
            intent.putExtra("position", getIntent().getIntExtra("position", 0));
            intent.putExtra("collectState", collectState == COLLECT_STATE_ALREADY ? 1 : 0);
            setResult(RESULT_OK, intent);
        }
        super.onBackPressed();
    }

    /**
     * Sends the same collect request whatever the current state; the server's result code tells
     * whether the trip was collected or un-collected, and a loading indicator stays up until
     * either callback runs.
     */
    private void updateCollect() {
        SimpleHUD.showLoadingMessage(this, true);
        APIClient.collect(UserConfig.getInstance().getUserId(), String.valueOf(mTripId), "9", new RequestCallBackChild() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String title) {
                SimpleHUD.dismiss();
                // Parsed as HttpResp with an Object payload, because only the result code is read.
                HttpResp<Object> httpResp = JSON.parseObject(responseInfo.result, new TypeReference<HttpResp<Object>>() {
                });
                //收藏成功
                if (httpResp.getResultCode() == 10000) {
                    collectState = COLLECT_STATE_ALREADY;
                    Toast.makeText(mContext, R.string.collect, Toast.LENGTH_SHORT).show();
                    //取消收藏成功
                } else if (httpResp.getResultCode() == 10001) {
                    collectState = COLLECT_STATE_NONE;
                    Toast.makeText(mContext, R.string.collect_canceled, Toast.LENGTH_SHORT).show();
                }
                //更新收藏按钮图标
                mIbMore.setImageResource(collectState == COLLECT_STATE_ALREADY ? R.drawable.btn_collect : R.drawable.btn_uncollect);
            }

            @Override
            public void onFailure(HttpException e, String msg) {
                // Dismisses the loading indicator and leaves collectState and the icon unchanged.
                super.onFailure(e, msg);
                SimpleHUD.dismiss();
            }
        });
    }

    @SuppressWarnings("unchecked")
    @Override
    public boolean handleMessage(Message msg) {
        // Always returns false. The work is done here in the callback, and Handler then runs its
        // own empty handleMessage.
        switch (msg.what) {
            case MSG_UPDATE_TOP_BAR:
                // The bridge posts a boxed Boolean; a value of any other type is ignored.
                if (msg.obj != null && msg.obj instanceof Boolean) {
                    boolean isNavigationBarHide = (boolean) msg.obj;
                    if (isNavigationBarHide) {
                        mRlTopBar.setVisibility(View.INVISIBLE);
                    } else {
                        mRlTopBar.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case MSG_UPDATE_COLLECT_STATUS:
                // Reads collectState, which the bridge wrote before posting. DELETE hides the
                // button; otherwise it shows the edit icon for the owner or the collect/uncollect
                // icon for others.
                if (collectState == COLLECT_STATE_DELETE) {
                    mIbMore.setVisibility(View.INVISIBLE);
                } else {
                    mIbMore.setVisibility(View.VISIBLE);
                    if (isMyTrip) {
                        mIbMore.setImageResource(R.drawable.user_home_page_edit_gray);
                    } else {
                        mIbMore.setImageResource(collectState == COLLECT_STATE_ALREADY ? R.drawable.btn_collect : R.drawable.btn_uncollect);
                    }
                }
                break;
            case MSG_SHARE_TRIP:
                // Reports the click and opens the share dialog only when the message carries
                // parsed trip info.
                if (msg.obj != null && msg.obj instanceof H5TripInfo) {
                    H5TripInfo info = (H5TripInfo) msg.obj;
                    APIClient.reportClick("5.0.8.1");
                    showTripShareDialog(info);
                }
                break;
        }
        return false;
    }

    /**
     * The dialog receives isMyTrip so it can change its options for the owner. Each share choice
     * runs its share method first and then reports its click code.
     */
    private void showTripShareDialog(final H5TripInfo info) {
        TripShareDialog dialog = new TripShareDialog(TripShowWebActivity.this, isMyTrip);
        dialog.setClickListener(new TripShareDialog.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.tv_trip_share_cyrivel_friend:
                        //分享到托托好友
                        shareToCyrivelFriend(info);
                        APIClient.reportClick("5.3.0.0");
                        break;
                    case R.id.tv_trip_share_cyrivel_circle:
                        shareToCyrivelFriendCircle(info);
                        APIClient.reportClick("5.3.0.1");
                        break;
                    case R.id.tv_trip_share_we_chat:
                        shareToWeChat(info);
                        APIClient.reportClick("5.3.0.2");
                        break;
                    case R.id.tv_trip_share_friend_circle:
                        shareToFriendCircle(info);
                        APIClient.reportClick("5.3.0.3");
                        break;
                    case R.id.tv_trip_share_sina:
                        shareToSina(info);
                        APIClient.reportClick("5.3.0.4");
                        break;
                    case R.id.tv_trip_share_qq:
                        shareToQQ(info);
                        APIClient.reportClick("5.3.0.5");
                        break;
                    case R.id.tv_trip_share_qzone:
                        shareToQZone(info);
                        APIClient.reportClick("5.3.0.6");
                        break;
                    // Opens the report screen for the trip only when the viewer is not the owner;
                    // for the owner this option does nothing here.
                    case R.id.tv_trip_delete:
                        if (!isMyTrip) {
                            Intent intent = new Intent(TripShowWebActivity.this, ReportActivity.class);
                            intent.putExtra("activityType", "11");
                            intent.putExtra("activityId", String.valueOf(mTripId));
                            startActivity(intent);
                        }
                        break;
                }
            }
        });
        dialog.show();
    }

    /**
     * Builds an in-app share card and hands it to friend selection. The sender's id, name and
     * photo come from the logged-in user, while the card keeps the trip owner's id. Nothing
     * happens when the page sent no trip info.
     */
    private void shareToCyrivelFriend(H5TripInfo info) {
        H5TripInfo.TripInfoBean bean = info.getTripInfo();
        if (bean != null) {
            TShareData<ShareEntity> tShareData = new TShareData<>();
            ShareEntity shareEntity = new ShareEntity();
            shareEntity.setUserId(String.valueOf(bean.getUserId()));
            shareEntity.setType(8);
            shareEntity.setId(mTripId);
            shareEntity.setTitle(bean.getTitle());
            shareEntity.setSubtitle(bean.getPlace());
            // A date range in brackets is added only when both begin and end dates are present;
            // otherwise the card has no description.
            if (!TextUtils.isEmpty(bean.getTripBegin())
                    && !TextUtils.isEmpty(bean.getTripEnd())) {
                shareEntity.setDescription("【" + DateUtil.formatTimeStringToMMdd(bean.getTripBegin())
                        + "-" + DateUtil.formatTimeStringToMMdd(bean.getTripEnd()) + "】");
            }
            shareEntity.setImg(bean.getImage());
            tShareData.setUserId(UserConfig.getInstance().getUserId());
            tShareData.setUserName(UserConfig.getInstance().getNickName());
            tShareData.setUserImg(UserConfig.getInstance().getUserPhotoUrl());
            tShareData.setItem(shareEntity);
            ShareSelectFriendActivity.actionStart(mContext, tShareData);
        }
    }

    /**
     * Passes the whole trip info bean as the item of the circle post, with dynamic type 28.
     */
    private void shareToCyrivelFriendCircle(H5TripInfo info) {
        H5TripInfo.TripInfoBean bean = info.getTripInfo();
        if (bean != null) {
            TShareData<Serializable> tShareData = new TShareData<>();
            tShareData.setItem(bean);
            ShareInfoToCircleActivity.actionStart(mContext, tShareData, 28);
        }
    }

    /**
     * Shares to SHARE_MEDIA.WEIXIN with the title "<nickname>的旅程" and a content summary built by
     * appendCommentContent.
     */
    private void shareToWeChat(H5TripInfo info) {
        H5TripInfo.TripInfoBean bean = info.getTripInfo();
        if (bean != null) {
            UMengShareInfo shareInfo = new UMengShareInfo();
            // Image choice, repeated in every external share method: an empty image uses the
            // bundled bg_journey_pic, an address starting with "http" is used as is, and anything
            // else is resolved by getImageUrl.
            if (TextUtils.isEmpty(bean.getImage())) {
                shareInfo.setImage(new UMImage(this, R.drawable.bg_journey_pic));
            } else {
                if (bean.getImage().startsWith("http")) {
                    shareInfo.setImage(new UMImage(this, bean.getImage()));
                } else {
                    shareInfo.setImage(new UMImage(this, getImageUrl(bean.getImage())));
                }
            }
            shareInfo.setUrl(info.getShareUrl());
            shareInfo.setMedia(SHARE_MEDIA.WEIXIN);
            shareInfo.setTitle(String.format("%s的旅程", bean.getNickName()));
            StringBuilder sb = new StringBuilder();
            appendCommentContent(bean, sb);
            shareInfo.setContent(sb.toString());
            UMengShareUtil.share(shareInfo);
        }
    }

    /**
     * For SHARE_MEDIA.WEIXIN_CIRCLE no title is set, so the nickname phrase opens the content
     * instead; for example the content is "Amy的旅程，" followed by the route and dates.
     */
    private void shareToFriendCircle(H5TripInfo info) {
        H5TripInfo.TripInfoBean bean = info.getTripInfo();
        if (bean != null) {
            UMengShareInfo shareInfo = new UMengShareInfo();
            if (TextUtils.isEmpty(bean.getImage())) {
                shareInfo.setImage(new UMImage(this, R.drawable.bg_journey_pic));
            } else {
                if (bean.getImage().startsWith("http")) {
                    shareInfo.setImage(new UMImage(this, bean.getImage()));
                } else {
                    shareInfo.setImage(new UMImage(this, getImageUrl(bean.getImage())));
                }
            }
            shareInfo.setUrl(info.getShareUrl());
            shareInfo.setMedia(SHARE_MEDIA.WEIXIN_CIRCLE);
            shareInfo.setDynamicType(28);
            StringBuilder sb = new StringBuilder();
            sb.append(bean.getNickName()).append("的旅程，");
            appendCommentContent(bean, sb);
            shareInfo.setContent(sb.toString());
            UMengShareUtil.share(shareInfo);
        }
    }

    /**
     * Same content layout as shareToFriendCircle, but sent to SHARE_MEDIA.SINA with dynamic type
     * 19.
     */
    private void shareToSina(H5TripInfo info) {
        H5TripInfo.TripInfoBean bean = info.getTripInfo();
        if (bean != null) {
            UMengShareInfo shareInfo = new UMengShareInfo();
            if (TextUtils.isEmpty(bean.getImage())) {
                shareInfo.setImage(new UMImage(this, R.drawable.bg_journey_pic));
            } else {
                if (bean.getImage().startsWith("http")) {
                    shareInfo.setImage(new UMImage(this, bean.getImage()));
                } else {
                    shareInfo.setImage(new UMImage(this, getImageUrl(bean.getImage())));
                }
            }
            shareInfo.setUrl(info.getShareUrl());
            shareInfo.setMedia(SHARE_MEDIA.SINA);
            shareInfo.setDynamicType(19);
            StringBuilder sb = new StringBuilder();
            sb.append(bean.getNickName()).append("的旅程，");
            appendCommentContent(bean, sb);
            shareInfo.setContent(sb.toString());
            UMengShareUtil.share(shareInfo);
        }
    }

    /**
     * Same fields as shareToWeChat, but for SHARE_MEDIA.QQ.
     */
    private void shareToQQ(H5TripInfo info) {
        H5TripInfo.TripInfoBean bean = info.getTripInfo();
        if (bean != null) {
            UMengShareInfo shareInfo = new UMengShareInfo();
            if (TextUtils.isEmpty(bean.getImage())) {
                shareInfo.setImage(new UMImage(this, R.drawable.bg_journey_pic));
            } else {
                if (bean.getImage().startsWith("http")) {
                    shareInfo.setImage(new UMImage(this, bean.getImage()));
                } else {
                    shareInfo.setImage(new UMImage(this, getImageUrl(bean.getImage())));
                }
            }
            shareInfo.setUrl(info.getShareUrl());
            shareInfo.setMedia(SHARE_MEDIA.QQ);
            shareInfo.setTitle(String.format("%s的旅程", bean.getNickName()));
            StringBuilder sb = new StringBuilder();
            appendCommentContent(bean, sb);
            shareInfo.setContent(sb.toString());
            UMengShareUtil.share(shareInfo);
        }
    }

    /**
     * Same fields as shareToWeChat, but for SHARE_MEDIA.QZONE.
     */
    private void shareToQZone(H5TripInfo info) {
        H5TripInfo.TripInfoBean bean = info.getTripInfo();
        if (bean != null) {
            UMengShareInfo shareInfo = new UMengShareInfo();
            if (TextUtils.isEmpty(bean.getImage())) {
                shareInfo.setImage(new UMImage(this, R.drawable.bg_journey_pic));
            } else {
                if (bean.getImage().startsWith("http")) {
                    shareInfo.setImage(new UMImage(this, bean.getImage()));
                } else {
                    shareInfo.setImage(new UMImage(this, getImageUrl(bean.getImage())));
                }
            }
            shareInfo.setUrl(info.getShareUrl());
            shareInfo.setMedia(SHARE_MEDIA.QZONE);
            shareInfo.setTitle(String.format("%s的旅程", bean.getNickName()));
            StringBuilder sb = new StringBuilder();
            appendCommentContent(bean, sb);
            shareInfo.setContent(sb.toString());
            UMengShareUtil.share(shareInfo);
        }
    }

    /**
     * Appends route and date text from the comma-separated place list. For "A,B,C,D,E,F,G" and
     * dates it gives "从A到G，历经B,C,D等城市，从<begin>至<end>，共<days>天"; for "A,B,C" it gives "从A到C，历经B，";
     * for a single "A" it gives "从A到A，".
     */
    private void appendCommentContent(H5TripInfo.TripInfoBean bean, StringBuilder sb) {
        //从……到……
        if (!TextUtils.isEmpty(bean.getPlace())) {
            String[] destinationArray = bean.getPlace().split(",");
            // Splitting a string made only of commas, such as ",,", gives an empty array, so this
            // check keeps index 0 from failing.
            if (destinationArray.length > 0) {
                sb.append("从").append(destinationArray[0]).append("到").append(destinationArray[destinationArray.length - 1]).append("，");
            }
        }

        //历经......
        if (!TextUtils.isEmpty(bean.getPlace())) {
            String[] destinationArray = bean.getPlace().split(",");
            // A middle part is added only when there are at least three places, so at least one
            // stop lies between the first and the last.
            if (destinationArray.length > 2) {
                sb.append("历经");
                // Lists at most three middle stops, from index 1 up to index 3, and never the last
                // place. With five places all three middle stops appear; with six the fifth place
                // is dropped.
                for (int i = 1; i < 4 && i < (destinationArray.length - 1); i++) {
                    sb.append(destinationArray[i]).append(",");
                }
                // Removes the comma after the last stop; the loop always runs at least once here,
                // so a comma is there to remove.
                sb.deleteCharAt(sb.length() - 1);
                // "等城市" is added only when more than five places exist, the case where some middle
                // stops were left out.
                if (destinationArray.length > 5)
                    sb.append("等城市");
                sb.append("，");
            }
        }
        //从 8月24日至8月27日，共4天
        if (!TextUtils.isEmpty(bean.getTripBegin())
                && !TextUtils.isEmpty(bean.getTripEnd())) {
            // Added only when both dates are present; the day count is taken from the bean as
            // given, not computed from the dates.
            sb.append("从").append(DateUtil.formatTimeStringMonthAndDay(bean.getTripBegin()))
                    .append("至").append(DateUtil.formatTimeStringMonthAndDay(bean.getTripEnd()))
                    .append("，共").append(bean.getTripDays()).append("天");
        }
    }

    private String getImageUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            url = "";
        }
        if (url.startsWith("/")) return String.format(Locale.getDefault(), "file://%s", url);
        if (url.startsWith("drawable://")) return url;
        if (url.startsWith("chat_")) return "http://chatres.tripshow.example/img/" + url;
        // Addresses already starting with "http" or "file" are returned unchanged. The share
        // methods only call this method for images that do not start with "http".
        if (url.startsWith("http") || url.startsWith("file")) {
            return url;
        }
        return "http://res.tripshow.example/tt/img/narrow_" + url;
    }

    public class JsObject extends JSObject {

        public JsObject() {
            super(mContext);
        }

        /**
         * 旅程分享
         */
        @JavascriptInterface
        public void itineraryShare(String json) {
            // An empty payload, or one that parses to null, posts no message, so no share dialog
            // opens.
            if (TextUtils.isEmpty(json)) return;
            H5TripInfo info = JSON.parseObject(json, H5TripInfo.class);
            if (info != null)
                mHandler.obtainMessage(MSG_SHARE_TRIP, info).sendToTarget();
        }

        /**
         * 是否隐藏状态栏
         */
        @JavascriptInterface
        public void navigationBarHide(String json) {
            // Malformed JSON is swallowed and no message is posted; valid JSON without the key
            // counts as false, which shows the top bar.
            boolean isNavigationBarHide = false;
            try {
                JSONObject jsonObj = new JSONObject(json);
                isNavigationBarHide = jsonObj.optBoolean("isNavigationBarHide", false);
                mHandler.obtainMessage(MSG_UPDATE_TOP_BAR, isNavigationBarHide).sendToTarget();
            } catch (Exception ignored) {
            }
        }

        /**
         * 告知该游记是否收藏
         *
         * @param json "collectState":1  是否收藏(0,未收藏;1,已收藏;2,收藏已删除或被屏蔽)
         */
        @JavascriptInterface
        public void getCollectStatus(String json) {
            try {
                JSONObject jsonObj = new JSONObject(json);
                // Writes the shared field before posting, because handleMessage reads collectState
                // and not the message; a missing key resets it to COLLECT_STATE_NONE.
                collectState = jsonObj.optInt("collectState", COLLECT_STATE_NONE);
                mHandler.obtainMessage(MSG_UPDATE_COLLECT_STATUS).sendToTarget();
            } catch (Exception ignored) {
            }
        }

        @JavascriptInterface
        public String getPushTypeData() {
            // Returns the launch action as JSON; for example ACTION_COMMENT gives {"type":1}.
            Map<String, Object> map = new HashMap<>();
            map.put("type", mAction);
            return JSON.toJSONString(map);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Pausing and resuming the WebView with the activity stops page timers and media while the
        // activity is in the background.
        if (mWebView != null) {
            mWebView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mWebView != null) {
            mWebView.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        // Destroys the WebView, then drops queued messages so no bridge message posted before
        // destruction reaches the released views.
        super.onDestroy();
        if (mWebView != null) {
            mWebView.destroy();
        }
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * This screen draws its own top bar inside the layout, so the base activity's action bar and
     * title bar divider are turned off.
     */
    @Override
    protected boolean hasActionBar() {
        return false;
    }

    @Override
    protected boolean showTitleBarDivider() {
        return false;
    }
}
