/*
 * Abstract base screen that most activities extend: it wraps each subclass layout in a shared
 * title-bar frame, styles the status bar through overridable hooks, and attaches a status layout
 * whose loading, empty and error layers it builds itself. onCreate builds the title bar first,
 * because the status-bar styles and the status layout both read the views it creates. Subclasses
 * then call setContentView, which drops their layout into the frame's content area. Lifecycle
 * callbacks track the resumed state and foreground return (version check, login refresh, location
 * start), and onDestroy disposes every Rx request registered through registerRequest.
 */
package com.evbevio.cyrivel.base;

import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.evbevio.cyrivel.AppManager;
import com.evbevio.cyrivel.ApplicationLike;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.http.APIClient;
import com.evbevio.cyrivel.model.StatusBarStyle;
import com.evbevio.cyrivel.services.CheckVersionService;
import com.evbevio.cyrivel.services.UpdateService;
import com.evbevio.cyrivel.util.LocationUtil;
import com.evbevio.cyrivel.util.LogUtil;
import com.evbevio.cyrivel.util.NotificationsUtils;
import com.evbevio.cyrivel.util.RomUtils;
import com.evbevio.cyrivel.util.StatusBarCompatUtils.StatusBarCompat;
import com.evbevio.cyrivel.util.StatusBarUtils;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.MyGenericStatusLayout;
import com.evbevio.cyrivel.view.dialog.CustomDialog;
import com.lsjwzh.loadingeverywhere.GenericStatusLayout;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;

import io.reactivex.disposables.Disposable;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public abstract class BaseActivity extends RxAppCompatActivity implements View.OnClickListener, LocationUtil.LocationResultListener, GenericStatusLayout.ILayerCreator {

    /**
     * Load-state codes exposed to subclasses as plain ints, 0 through 5 in declaration order.
     */
    public static final int STATE_LOADING_NEXT_PAGE = 0;
    public static final int STATE_LOAD_COMPLETE = 1;
    public static final int STATE_LOAD_FAILE = 2;
    public static final int STATE_LOAD_NONE = 3;
    public static final int STATE_LOAD_EMPTY = 4;
    public static final int STATE_LOAD_SUCCESS = 5;

    /**
     * Title-bar views are looked up by initCommonBar; when hasActionBar returns false they stay
     * null, and the title setters below would then throw.
     */
    protected TextView titleText;
    protected TextView titleBack;
    protected TextView titleNext;
    protected TextView titleCancel;
    protected ImageButton titleRightImage;

    protected LinearLayout contentLayout;
    protected RelativeLayout baseLayout;
    /**
     * True between onResume and onPause; read through isResume.
     */
    private boolean mResume;

    // 界面的基本三个布局
    protected View mContentView;
    protected RelativeLayout titleBarLayout;

    /**
     * Set to this in onCreate before setupPageState, which needs it for dp-to-pixel conversion.
     */
    public Context mContext;
    /**
     * Target of setTitle: it starts as titleText, and setUpActioBarGameStyle replaces it with the
     * overlay title view.
     */
    private TextView mTitleView;

    protected LocationUtil locationUtil;

    /**
     * Negative means no first tap is pending for the title-bar double-tap; a positive value is the
     * time of that first tap.
     */
    private long lastClickTime = -100;
    protected MyGenericStatusLayout mGenericStatusLayout;
    protected TextView mTvChooseCityTip;
    protected TextView mTvDelete;
    /**
     * Filled by registerRequest; each entry is disposed and the list cleared in onDestroy.
     */
    protected List<Disposable> disposables = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        LogUtil.d("currentActivity", "当前Activity：" + this.getClass().getCanonicalName());
        // A saved state means the system rebuilt this screen after killing the process; the app is
        // relaunched from its launch intent and this instance finished, while the rest of onCreate
        // still runs for it.
        if (null != savedInstanceState) {
            //系统资源不足 activity被销毁 会有此问题
            Intent intent = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
        // Must run before initStatusBar and setupPageState, which read titleBarLayout and
        // mContentView.
        if (hasActionBar()) {
            initCommonBar();
        }

        initStatusBar();
        setupPageState();
        // Re-applies the text colour after initStatusBar; every style branch there passes the same
        // flag.
        StatusBarCompat.setStatusBarTextColor(getWindow(), isStatusBarTextGrayColor());
        locationUtil = new LocationUtil(getApplication());
        // Paired with removeActivity in onDestroy.
        AppManager.getAppManager().addActivity(this);
    }

    /**
     * Returning false makes setContentView hand layouts straight to the framework, and all
     * title-bar fields stay null.
     */
    protected boolean hasActionBar() {
        return true;
    }

    /**
     * Gates the custom routing in dispatchTouchEvent; false falls back to the default dispatch.
     */
    protected boolean shouldDispathEvent() {
        return true;
    }

    protected boolean isStatusBarTextGrayColor() {
        return true;
    }

    /**
     * No-op when no view has focus, since the window token comes from the focused view.
     */
    protected void hideSoftKeyBoard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (getCurrentFocus() != null && imm != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * SHOW_FORCED keeps the keyboard up until it is hidden explicitly.
     */
    protected void showSoftKeyBoard(View v) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (v != null && imm != null) {
            imm.showSoftInput(v, InputMethodManager.SHOW_FORCED);
        }
    }

    /**
     * Pins text scaling so the user's system font size does not change layouts. For example, a
     * fontScale of 1.15 makes it replace the whole configuration with setToDefaults, not only the
     * font scale, and sp text then renders at 1.0. Any exception falls back to the unmodified
     * resources.
     */
    @Override
    public Resources getResources() {
        try {
            Resources res = super.getResources();
            //防止系统字体干扰
            if (res.getConfiguration().fontScale != 1) {//非默认值
                Configuration newConfig = new Configuration();
                newConfig.setToDefaults();//设置默认
                res.updateConfiguration(newConfig, res.getDisplayMetrics());
            }
            return res;
        } catch (Exception e) {
            e.printStackTrace();
            return super.getResources();
        }
    }

    /**
     * Picks the status-bar treatment from getStatusBarStyle. Transparent lets content draw under
     * the bar. Game and trip colour the bar, add the overlay title and swap title-bar backgrounds.
     * Colour and the default branch are the same call.
     */
    private void initStatusBar() {
        if (getStatusBarStyle() == StatusBarStyle.STATUS_BAR_STYLE_TRANSPARENT) {
            StatusBarCompat.setFitsSystemWindows(getWindow(), false);
            StatusBarUtils.translucentStatusBar(this, true);
            StatusBarCompat.setStatusBarTextColor(getWindow(), isStatusBarTextGrayColor());
        } else if (getStatusBarStyle() == StatusBarStyle.STATUS_BAR_STYLE_GAME) {
            StatusBarCompat.setStatusBarColor(this, getStatusBarColor(), isStatusBarTextGrayColor());
            setUpActioBarGameStyle();
            // titleBarLayout is null when hasActionBar returned false, so only the status bar
            // colour is applied then.
            if (titleBarLayout != null) {
                titleBarLayout.setBackgroundResource(R.drawable.toolbar_bg);
                titleBarLayout.findViewById(R.id.title_divider).setVisibility(View.GONE);
            }
        } else if (getStatusBarStyle() == StatusBarStyle.STATUS_BAR_STYLE_TRIP) {
            StatusBarCompat.setStatusBarColor(this, this.getStatusBarColor(), this.isStatusBarTextGrayColor());
            setUpActioBarGameStyle();
            if (titleBarLayout != null) {
                titleBarLayout.findViewById(R.id.title_divider).setVisibility(View.GONE);
                // mTitleView here is already the overlay view set by setUpActioBarGameStyle, not
                // titleText.
                mTitleView.setBackgroundResource(R.drawable.nav_waxianjing);
                titleBarLayout.setBackgroundResource(R.drawable.toolbar_bg_trip);
            }
        } else if (getStatusBarStyle() == StatusBarStyle.STATUS_BAR_STYLE_COLOR) {
            StatusBarCompat.setStatusBarColor(this, getStatusBarColor(), isStatusBarTextGrayColor());
        } else {
            StatusBarCompat.setStatusBarColor(this, getStatusBarColor(), isStatusBarTextGrayColor());
        }
    }

    /**
     * Game and trip styles have fixed colours. Otherwise, below API 23 on ROMs that are neither
     * MIUI nor Flyme it returns #AAAAAA, and elsewhere #FFFFFF; for example, a stock API 22 device
     * gets #AAAAAA.
     */
    protected int getStatusBarColor() {
        //安卓6.0以前在白色背景下需要灰色背景去区分彼此，小米魅族手机除外
        int transprent;
        if (getStatusBarStyle() == StatusBarStyle.STATUS_BAR_STYLE_GAME)
            transprent = Color.parseColor("#6A3919");
        else if (getStatusBarStyle() == StatusBarStyle.STATUS_BAR_STYLE_TRIP)
            transprent = Color.parseColor("#1e2346");
        else if (! (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) && !RomUtils.isMIUI() && !RomUtils.isFlyme())
            transprent = Color.parseColor("#AAAAAA");
        else transprent = Color.parseColor("#FFFFFF");
        return transprent;
    }

    /**
     * The default NORMAL reaches the final else branch of initStatusBar.
     */
    protected StatusBarStyle getStatusBarStyle() {
        return StatusBarStyle.STATUS_BAR_STYLE_NORMAL;
    }


    /**
     * With no action bar, mContentView is still null here because setContentView has not run, so
     * the layout is not attached and only gets its layer creator.
     */
    protected void setupPageState() {
        mGenericStatusLayout = new MyGenericStatusLayout(this);
        if (mContentView != null) {
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT);
            // Keeps the loading, empty and error layers below the title bar rather than over it.
            lp.topMargin = getStateViewTopMargin();
            mGenericStatusLayout.attachTo(mContentView, lp);
        }
        mGenericStatusLayout.setLayerCreator(this);
    }

    /**
     * Starts from the 48dp title bar. The status-bar height is added only for the transparent
     * style or below API 20. For example, a transparent screen with a 75px status bar gets
     * dip2px(48) + 75.
     */
    protected int getStateViewTopMargin() {
        int topMargin = Utils.dip2px(mContext, 48);
        if (getStatusBarStyle() != StatusBarStyle.STATUS_BAR_STYLE_TRANSPARENT
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            return topMargin;
        }
        return topMargin + getStatusBarHeight();
    }

    /**
     * 自动生成ActionBar
     */
    private void initCommonBar() {
        // 添加布局
        mContentView = View.inflate(this, R.layout.activity_base, null);
        // The frame's own views are resolved from mContentView, since the subclass layout is not
        // added yet.
        titleBarLayout = (RelativeLayout) mContentView.findViewById(R.id.base_title_bar);
        baseLayout = (RelativeLayout) mContentView.findViewById(R.id.base_layout);
        // Calls super directly because the overridden setContentView would try to add into
        // contentLayout, which does not exist yet.
        super.setContentView(mContentView);

        titleText = (TextView) mContentView.findViewById(R.id.title_text);
        mTitleView = titleText;

        titleNext = (TextView) mContentView.findViewById(R.id.title_next);
        mTvChooseCityTip = (TextView) mContentView.findViewById(R.id.tv_together_city_choose);
        titleRightImage = (ImageButton) mContentView.findViewById(R.id.title_right_image);
        titleCancel = (TextView) mContentView.findViewById(R.id.close_text);
        titleBack = (TextView) mContentView.findViewById(R.id.title_back);
        titleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Works through the activity because the frame was installed on the line above.
        contentLayout = (LinearLayout) findViewById(R.id.base_content_layout);
        // 设置左边icon
        titleBack.setCompoundDrawablesWithIntrinsicBounds(R.drawable.btn_new_back, 0, 0, 0);
        // Double tap within one second calls scrollTop. First tap stores time t. A second tap at
        // t+400 resets the state and scrolls. A second tap at t+1500 only resets the state, so the
        // next tap starts a new pair.
        titleBarLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long currentTime = System.currentTimeMillis();
                if (lastClickTime < 0) {
                    lastClickTime = currentTime;
                    return;
                }

                if (currentTime - lastClickTime < 1000) {
                    LogUtil.i("tester", "scrollTop");
                    lastClickTime = -100;
                    scrollTop();
                } else {
                    lastClickTime = -100;
                }
            }
        });
        if (!showTitleBarDivider()) {
            titleBarLayout.findViewById(R.id.title_divider).setVisibility(View.GONE);
        }
    }

    /**
     * Inflates a title whose root view is a TextView and makes it the setTitle target. It is
     * added, horizontally centred, to the frame that holds mContentView, so it floats over the
     * title bar. Below API 21 it is pushed down by the status-bar height.
     */
    private void setUpActioBarGameStyle() {
        View gameTitleBar = View.inflate(this, R.layout.layout_title_game, null);
        mTitleView = (TextView) gameTitleBar;
        if (null != mContentView && null != titleBarLayout) {
            int statusBarHeight = getStatusBarHeight();
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            if (Build.VERSION.SDK_INT < 21)
                layoutParams.topMargin = statusBarHeight;
            FrameLayout parent = ((FrameLayout) mContentView.getParent());
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
            parent.addView(gameTitleBar, layoutParams);
            mContentView.setBackgroundColor(getResources().getColor(R.color.window_bg_game));
            ((TextView) mContentView.findViewById(R.id.title_back)).setTextColor(Color.WHITE);
            ((TextView) mContentView.findViewById(R.id.title_back)).setCompoundDrawablesWithIntrinsicBounds(R.drawable.btn_left_white_back, 0, 0, 0);
        }
    }


    /**
     * Reads the framework dimen by name; returns 0 when the resource is not found.
     */
    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Null or empty titles are ignored, so the title cannot be cleared this way; super is not
     * called, so only the custom title view changes.
     */
    @Override
    public void setTitle(CharSequence title) {
        if (mTitleView != null && !TextUtils.isEmpty(title)) {
            mTitleView.setText(title);
        }
    }


    /**
     * The cast is unchecked, so a wrong T shows up as a ClassCastException at the call site.
     */
    @SuppressWarnings("unchecked")
    protected <T extends View> T findView(int id) {
        return (T) findViewById(id);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Inflating with a null parent drops the layout root's own params, so they are replaced
        // with MATCH_PARENT; each call adds another child to contentLayout.
        if (hasActionBar()) {
            View contenView = LayoutInflater.from(this).inflate(layoutResID, null);
            contenView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            contentLayout.addView(contenView);
        } else {
            mContentView = View.inflate(this, layoutResID, null);
            super.setContentView(mContentView);
        }
    }

    @Override
    public void setContentView(View contentView) {
        // In the framed case the view goes into contentLayout and mContentView keeps pointing at
        // the frame.
        if (hasActionBar()) {
            LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            contentLayout.addView(contentView, layoutParams);
        } else {
            mContentView = contentView;
            super.setContentView(mContentView);
        }
    }

    @Override
    public void setContentView(View contentView, ViewGroup.LayoutParams params) {
        if (hasActionBar()) {
            // The caller's params are used as given inside contentLayout.
            contentLayout.addView(contentView, params);
        } else {
            mContentView = contentView;
            super.setContentView(mContentView, params);
        }
    }

    /**
     * Hook; false hides the title-bar divider in initCommonBar.
     */
    protected boolean showTitleBarDivider() {
        return true;
    }

    protected void hideNavBar() {


        // Below API 19 the status bar is left opaque.
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        final View decorView = getWindow().getDecorView();

        int mask = 0;
        if (Build.VERSION.SDK_INT >= 16) {
            mask = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        } else {
            mask = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        }
        // On API 19 and above the extra flag 0x00001000 is ORed into the mask.
        if (Build.VERSION.SDK_INT >= 19) {
            mask |= 0x00001000;
        }

        decorView.setSystemUiVisibility(mask);

        // Each system UI visibility change stretches the decor view back to the full screen height
        // from Utils.
        decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {

            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                WindowManager.LayoutParams params = (WindowManager.LayoutParams) decorView.getLayoutParams();
                params.height = Utils.getInstance().getScreenHeight(BaseActivity.this);
                decorView.setLayoutParams(params);
            }
        });
    }

    /**
     * Starts from the framework's config_showNavigationBar boolean. The qemu.hw.mainkeys property,
     * read through reflection, can override it: "1" gives false, "0" gives true, and any other
     * value keeps the config. Any reflection failure returns false.
     */
    public boolean checkDeviceHasNavigationBar() {
        Resources resources = getResources();

        int id = resources.getIdentifier("config_showNavigationBar", "bool", "android");

        boolean hasNavigtionBar = (id > 0) ? resources.getBoolean(id) : false;
        // qemu.hw.mainkeys 可覆盖系统配置："1" 表示无导航栏，"0" 表示有导航栏
        try {
            Class systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method m = systemPropertiesClass.getMethod("get", String.class);
            // SystemProperties.get is static, so the receiver passed to invoke is ignored.
            String navBarOverride = (String) m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");

            if ("1".equals(navBarOverride)) {
                hasNavigtionBar = false;
            } else if ("0".equals(navBarOverride)) {
                hasNavigtionBar = true;
            }
        } catch (Exception e) {
            hasNavigtionBar = false;
        }

        return hasNavigtionBar;
    }

    /**
     * Hook called by the title-bar double tap; empty by default.
     */
    protected void scrollTop() {
    }

    /**
     * Writes titleText directly, unlike setTitle, so under the game or trip style the overlay
     * title is not changed.
     */
    protected void setTitleText(String value) {
        titleText.setText(value);
    }

    /**
     * Despite the name, the value goes to setTextColor(int) and must be a colour int, not a
     * resource id.
     */
    protected void setTitleTextColor(int resId) {
        titleText.setTextColor(resId);
    }

    /**
     * 设置返回按钮颜色
     * @param resId
     */
    protected void setTitleBackColor(int resId) {
        titleBack.setTextColor(resId);
    }

    /**
     * 设置返回返回键icon style 可以为图片 也可以为color
     * @param resId
     */
    protected void setTitleBackDrawble(int resId) {
        titleBack.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
    }

    /**
     * 自定义actionbar 背景色
     * @param color
     */
    protected void setTitleBarLayoutColor(int color) {
        titleBarLayout.setBackgroundColor(color);
    }

    protected void setTitleText(int resId) {
        titleText.setText(resId);
    }

    protected void setTitleRight(String value) {
        titleNext.setText(value);
    }

    protected void setTitleRight(int resId) {
        titleNext.setText(resId);
    }

    /**
     * Each stop calls NotificationsUtils.showNotifyIconInStateBar; onResume cancels notifications
     * again.
     */
    @Override
    protected void onStop() {
        super.onStop();
        NotificationsUtils.showNotifyIconInStateBar();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cancels every notification on each resume, then records this screen as current.
        mResume = true;
        MobclickAgent.onResume(this);
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        //取消所有的通知栏消息
        notificationManager.cancelAll();
        ApplicationLike.getInstance().setCurrentActivity(this);
        // Runs onReturnForeground only when ApplicationLike reports background, then sets the flag
        // so later resumes skip it.
        if (!ApplicationLike.getInstance().isForeground()) {
            onReturnForeground();
            ApplicationLike.getInstance().setForeground(true);
            SharedPreferences sp = getSharedPreferences("cyrivel", MODE_PRIVATE);
            boolean isNotifyAlive = sp.getBoolean("is_notify_icon", false);
            if (isNotifyAlive) {
                NotificationManager notificationManager1 = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager1.cancel(R.id.notify_icon_id);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mResume = false;
        MobclickAgent.onPause(this);
    }

    /**
     * Starts location with this activity as listener, so results arrive in locationResult, which
     * is empty unless overridden.
     */
    protected void onReturnForeground() {
        checkVersion();
        APIClient.freeLogin();
        locationUtil.start(this);
    }

    /**
     * Called by the status layout through the layer-creator interface; the game style repaints its
     * background to match.
     */
    @Override
    public View createLoadingLayer() {
        View loadingView = View.inflate(this, R.layout.layout_loading, null);
        if (getStatusBarStyle() == StatusBarStyle.STATUS_BAR_STYLE_GAME)
            loadingView.setBackgroundColor(getResources().getColor(R.color.window_bg_game));
        return loadingView;
    }

    @Override
    public View createEmptyLayer() {
        View emptyView = View.inflate(this, R.layout.layout_deleted, null);
        if (getStatusBarStyle() == StatusBarStyle.STATUS_BAR_STYLE_GAME)
            emptyView.setBackgroundColor(getResources().getColor(R.color.window_bg_game));
        // Kept so subclasses can change the empty-state text after the layer is built.
        mTvDelete = (TextView) emptyView.findViewById(R.id.text_deleted);
        return emptyView;
    }

    @Override
    public View createErrorLayer() {
        View errorView = View.inflate(this, R.layout.layout_netwaork_error, null);
        if (getStatusBarStyle() == StatusBarStyle.STATUS_BAR_STYLE_GAME)
            errorView.setBackgroundColor(getResources().getColor(R.color.window_bg_game));
        // Reload taps go to this activity's onClick, which subclasses override.
        errorView.findViewById(R.id.reload).setOnClickListener(this);
        return errorView;
    }

    protected void checkVersion() {
        // Skipped without a login token. It also skips when a check is already running, or when
        // UpdateService is running.
        if(!TextUtils.isEmpty(UserConfig.getInstance().getToken())){
            boolean isCheck = Utils.isServiceRunning(this, CheckVersionService.class.getName());
            if (!isCheck) {
                if (Utils.isServiceRunning(this, UpdateService.class.getName())) {
                    LogUtil.d("update", "已经弹出了UpdateDialogActivity");
                } else {
                    Intent intent = new Intent(this, CheckVersionService.class);
                    startService(intent);
                }
            }
        }
    }

    @Override
    public void onClick(View v){

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded so the share library receives its callbacks; the screen is re-marked current
        // after returning from another activity.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        ApplicationLike.getInstance().setCurrentActivity(this);
    }

    @Override
    protected void onDestroy() {
        // Disposing before super.onDestroy stops registered requests from calling back into a
        // dying screen.
        for (Disposable disposable : disposables) {
            disposable.dispose();
        }
        disposables.clear();
        AppManager.getAppManager().removeActivity(this);
        super.onDestroy();
        // Release failures are only logged, so destruction always completes.
        try{
            UMShareAPI.get(this).release();
    } catch (Exception e) {
        LogUtil.e("UMSHARE", "release UMSHAREAPI error:" + this.getClass().getName());
    }
}

    public boolean isResume() {
        return mResume;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event){
        if(shouldDispathEvent()){
            // On a touch down, a focused EditText loses the keyboard when the tap falls outside
            // it, then normal dispatch runs.
            if (event.getAction() == MotionEvent.ACTION_DOWN ) {
                View v = getCurrentFocus();
                if (isShouldHideInput(v,event)) {

                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    }
                }
                return super.dispatchTouchEvent( event );
            }
            // 必不可少，否则所有的组件都不会有TouchEvent了
            try {
                // Other actions go straight to the window. An exception there is logged and
                // swallowed, and the event then goes to onTouchEvent.
                if (getWindow().superDispatchTouchEvent( event )) {
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
                if(!TextUtils.isEmpty(e.getMessage())) {
                    Log.e(getClass().getSimpleName(), e.getMessage());
                }
            }
            return onTouchEvent( event );
        }
        return super.dispatchTouchEvent(event);
    }

    //@Subscribe  表明这个方法是接收方法
    @Subscribe
    public void onReceiveHotelMessage(){

    }

    /**
     * True only when focus is on an EditText and the touch lies strictly outside its window box.
     * Example: a box at (40,300) sized 600x120 covers x 40..640 and y 300..420, so a tap at
     * (100,500) returns true. Touches exactly on an edge count as outside.
     */
    private boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击的是输入框区域，保留点击EditText的事件
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * Empty default for location results; subclasses override.
     */
    @Override
    public void locationResult(AMapLocation location, String errorInfo) {
    }

    @Override
    public void locationFilared() {

    }



    /**
     * The flag stops repeated calls from stacking dialogs. It is cleared on any dismissal, either
     * button or cancel. Settings opens with request code 0, and its result passes through
     * onActivityResult.
     */
    public void showOpenGpsDialog(){
        if (!isOpenGpsDialogShowing) {
            CustomDialog dialog = new CustomDialog.Builder(this)
                    .setTitle("定位服务未开启")
                    .setMessage(R.string.dialog_gps_message)
                    .setPositiveButton("设置", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            startActivityForResult(intent,0);
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).create();
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    isOpenGpsDialogShowing = false;
                }
            });
            dialog.show();
            isOpenGpsDialogShowing = true;
        }
    }

    /**
     * Disposed automatically in onDestroy; callers need not dispose it themselves.
     */
    protected void registerRequest(@NonNull Disposable disposable) {
        disposables.add(disposable);
    }
    /**
     * True while the GPS dialog is on screen; read and written only by showOpenGpsDialog.
     */
    private boolean isOpenGpsDialogShowing;
}
