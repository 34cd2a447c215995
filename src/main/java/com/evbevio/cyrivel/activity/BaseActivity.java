/*
 * Base activity that wraps each subclass layout in a shared title bar, styles the status bar and
 * lays a loading, empty or error state layer over the content. onCreate works in a fixed order: it
 * inflates the title bar frame (when hasActionBar is true), then status bar styling adjusts that
 * frame, then the state layer is attached to mContentView. Subclasses must therefore call
 * setContentView after super.onCreate, so that their views go into contentLayout. Subclasses
 * change behaviour by overriding hooks such as getStatusBarStyle, hasActionBar,
 * showTitleBarDivider, scrollTop and shouldDispathEvent. The lifecycle callbacks register the
 * activity with AppManager, report to MobclickAgent, and run a version check and login when
 * ApplicationLike reports the app was not in the foreground.
 */
package com.evbevio.cyrivel.activity;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.evbevio.cyrivel.ApplicationLike;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.ViewServer;
import com.evbevio.cyrivel.http.APIClient;
import com.evbevio.cyrivel.model.StatusBarStyle;
import com.evbevio.cyrivel.model.UserConfig;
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
import com.lsjwzh.loadingeverywhere.GenericStatusLayout;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;

/**
 * @des BaseActivity
 */

public class BaseActivity extends AppCompatActivity implements LocationUtil.LocationResultListener, GenericStatusLayout.ILayerCreator, View.OnClickListener {
    public static final int STATE_LOADING_NEXT_PAGE = 0;
    public static final int STATE_LOAD_COMPLETE = 1;

    public static final int STATE_LOAD_FAILE = 2;
    public static final int STATE_LOAD_NONE = 3;
    public static final int STATE_LOAD_EMPTY = 4;
    public static final int STATE_LOAD_SUCCESS = 5;
    protected RelativeLayout baseLayout;
    protected RelativeLayout titleBarLayout;
    protected TextView titleText;
    protected TextView titleNext;
    private TextView mTitleView;
    protected ImageButton titleRightImage;
    protected TextView titleCancel;
    protected TextView titleBack;
    protected View mContentView;
    protected Context mContext;
    protected TextView mTvDelete;
    /**
     * A negative value means no first tap is pending for the title bar double-tap detection; any
     * real timestamp is positive.
     */
    private long lastClickTime = -100;
    protected LinearLayout contentLayout;
    protected MyGenericStatusLayout mGenericStatusLayout;
    protected LocationUtil locationUtil;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        LogUtil.d("当前Activity：" + getClass().getCanonicalName());
        // On a restore from saved state, the launcher intent is started with CLEAR_TOP and this
        // activity is finished, so the app restarts from its entry screen. finish() does not
        // return, so the rest of onCreate still builds the views.
        if (savedInstanceState != null) {
            Intent intent = getBaseContext().getPackageManager()
                    .getLaunchIntentForPackage(getBaseContext().getPackageName());
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
        // initCommonBar must run before initStatusBar and setupPageState, because both read
        // titleBarLayout and mContentView, which it assigns.
        if (hasActionBar()) {
            initCommonBar();
        }
        initStatusBar();
        setupPageState();
        StatusBarCompat.setStatusBarTextColor(getWindow(), isStatusBarTextGrayColor());
        locationUtil = new LocationUtil(getApplication());
        AppManager.getAppManager().addActivity(this);
    }

    /**
     * 隐藏软键盘
     */
    protected void hideSoftKeyBoard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * 显示软键盘
     *
     * @param view
     */
    protected void showSoftKeyBoard(View view) {
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
        }
    }

    /**
     * Forces the font scale back to default, so the system font size setting does not enlarge
     * text. setToDefaults resets the whole configuration before it is applied. Any exception falls
     * back to the unmodified resources.
     */
    @Override
    public Resources getResources() {
        Resources resources;
        try {
            resources = super.getResources();

            if (resources.getConfiguration().fontScale != 1) {
                Configuration newConfig = new Configuration();
                newConfig.setToDefaults();
                resources.updateConfiguration(newConfig, resources.getDisplayMetrics());
            }
        } catch (Exception e) {
            e.printStackTrace();
            resources = super.getResources();
        }

        return resources;
    }

    /**
     * TRANSPARENT draws content under a translucent status bar. GAME and TRIP color the bar,
     * overlay a separate title view and hide the divider. COLOR and any other style only set the
     * bar color.
     */
    private void initStatusBar() {
        if (getStatusBarStyle() == StatusBarStyle.STATUS_BAR_STYLE_TRANSPARENT) {
            StatusBarCompat.setFitsSystemWindows(getWindow(), false);
            StatusBarUtils.translucentStatusBar(this, true);
            StatusBarCompat.setStatusBarTextColor(getWindow(), isStatusBarTextGrayColor());
        } else if (getStatusBarStyle() == StatusBarStyle.STATUS_BAR_STYLE_GAME) {
            StatusBarCompat.setStatusBarColor(this, getStatusBarColor(), isStatusBarTextGrayColor());
            setUpActioBarGameStyle();
            if (titleBarLayout != null) {
                titleBarLayout.setBackgroundResource(R.drawable.toolbar_bg);
                titleBarLayout.findViewById(R.id.title_divider).setVisibility(View.GONE);
            }
        } else if (getStatusBarStyle() == StatusBarStyle.STATUS_BAR_STYLE_TRIP) {
            StatusBarCompat.setStatusBarColor(this, getStatusBarColor(), isStatusBarTextGrayColor());
            setUpActioBarGameStyle();
            if (titleBarLayout != null) {
                titleBarLayout.findViewById(R.id.title_divider).setVisibility(View.GONE);
                // mTitleView here is the overlay title inflated by setUpActioBarGameStyle, not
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

    protected int getStatusBarColor() {
        // GAME and TRIP get fixed dark colors. Other styles get white when the SDK is at least M
        // or the ROM is MIUI or Flyme, and a gray otherwise.
        return getStatusBarStyle() == StatusBarStyle.STATUS_BAR_STYLE_GAME ? Color.parseColor("#6A3919") : getStatusBarStyle() == StatusBarStyle.STATUS_BAR_STYLE_TRIP ? Color.parseColor("#1e2346") : Build.VERSION.SDK_INT >= Build.VERSION_CODES.M || RomUtils.isMIUI() || RomUtils.isFlyme() ? Color.parseColor("#FFFFFF") : Color.parseColor("#AAAAAA");
    }

    protected boolean isStatusBarTextGrayColor() {
        return true;
    }

    protected void setupPageState() {
        // The layer is attached only if mContentView already exists, which at this point in
        // onCreate means hasActionBar was true. The layer creator is set in both cases.
        mGenericStatusLayout = new MyGenericStatusLayout(this);
        if (mContentView != null) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, -1);
            params.topMargin = getStateViewTopMargin();
            mGenericStatusLayout.attachTo(mContentView, params);
        }
        mGenericStatusLayout.setLayerCreator(this);
    }

    /**
     * The height is 48dp for the title bar, plus the status bar height only for the TRANSPARENT
     * style or an SDK below KITKAT_WATCH. For example, if dip2px gives 144 and the status bar is
     * 72px, a transparent page gets a 216px margin.
     */
    protected int getStateViewTopMargin() {
        int titleBarHeight = Utils.dip2px(mContext, 48);
        int topMargin = getStatusBarStyle() != StatusBarStyle.STATUS_BAR_STYLE_TRANSPARENT && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH ? 0
                : getStatusBarHeight();
        titleBarHeight += topMargin;
        return titleBarHeight;
    }

    protected StatusBarStyle getStatusBarStyle() {
        return StatusBarStyle.STATUS_BAR_STYLE_NORMAL;
    }

    private void initCommonBar() {
        // super.setContentView is used because the overridden versions would add into
        // contentLayout, which is still null here.
        mContentView = View.inflate(this, R.layout.activity_base, null);
        titleBarLayout = (RelativeLayout) mContentView.findViewById(R.id.base_title_bar);
        baseLayout = (RelativeLayout) mContentView.findViewById(R.id.base_layout);

        super.setContentView(mContentView);

        titleNext = (TextView) mContentView.findViewById(R.id.title_next);
        titleText = (TextView) mContentView.findViewById(R.id.title_text);
        mTitleView = (TextView) titleText;
        titleRightImage = (ImageButton) mContentView.findViewById(R.id.title_right_image);
        titleCancel = (TextView) mContentView.findViewById(R.id.close_text);
        titleBack = (TextView) mContentView.findViewById(R.id.title_back);
        titleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // The activity-level findViewById works only because mContentView was just set as the
        // content view.
        contentLayout = (LinearLayout) findViewById(R.id.base_content_layout);
        titleBack.setCompoundDrawablesWithIntrinsicBounds(R.drawable.green_back, 0, 0, 0);

        // Two taps within 1000 ms call scrollTop. For example, a tap at 5000 records 5000, and a
        // tap at 5600 (600 ms later) resets the record and scrolls. A second tap at 6500 only
        // resets, so the next tap starts a new pair.
        titleBarLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                long curTime = System.currentTimeMillis();
                if (lastClickTime < 0) {
                    lastClickTime = curTime;
                } else {
                    if (curTime - lastClickTime < 1000) {
                        LogUtil.i("chenyl", "scrollTop");
                        lastClickTime = -100;
                        scrollTop();

                    } else {
                        lastClickTime = -100;
                    }
                }
            }
        });
        if (!showTitleBarDivider()) {
            titleBarLayout.findViewById(R.id.title_divider).setVisibility(View.GONE);
        }
    }

    protected boolean showTitleBarDivider() {
        return true;
    }

    private void setUpActioBarGameStyle() {
        // Adds a separate title view to the FrameLayout that holds mContentView, centred
        // horizontally. mTitleView is pointed at it, so setTitle writes there while setTitleText
        // still writes titleText. The status bar top margin is applied only below API 21.
        View titleView = View.inflate(this, R.layout.layout_title_game, null);
        mTitleView = (TextView) titleView;

        if (mContentView != null && titleBarLayout != null) {
            int topPadding = getStatusBarHeight();
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-2, -2);
            if (Build.VERSION.SDK_INT < 21) {
                params.topMargin = topPadding;
            }
            FrameLayout mParent = (FrameLayout) mContentView.getParent();
            params.gravity = Gravity.CENTER_HORIZONTAL;
            mParent.addView(titleView, params);
            mContentView.setBackgroundColor(getResources().getColor(R.color.window_bg_game));
            ((TextView) mContentView.findViewById(R.id.title_back))
                    .setTextColor(Color.WHITE);
            ((TextView) mContentView.findViewById(R.id.title_back))
                    .setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_nav_return, 0, 0, 0);
        }
    }

    public int getStatusBarHeight() {
        int result = 0;
        // Reads the platform status_bar_height dimension and returns 0 when the resource is not
        // found.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    protected void scrollTop() {

    }

    @Override
    public void setTitle(CharSequence title) {
        // Null or empty titles are ignored, so an earlier title stays in place.
        if (mTitleView != null && !TextUtils.isEmpty(title)) {
            mTitleView.setText(title);
        }
    }

    /**
     * 是否显示actionBar
     *
     * @return
     */
    protected boolean hasActionBar() {
        return true;
    }


    protected <T extends View> T findView(int viewId) {
        return (T) findViewById(viewId);
    }

    @Override
    public void setContentView(int layoutResID) {
        // With the action bar, the layout is inflated without a parent, given MATCH_PARENT params
        // and appended to contentLayout. This needs onCreate to have run initCommonBar first.
        // Without the action bar, it becomes mContentView directly.
        if (hasActionBar()) {
            View view = LayoutInflater.from(this).inflate(layoutResID, null);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(-1, -1);
            view.setLayoutParams(params);
            contentLayout.addView(view);
        } else {
            mContentView = View.inflate(this, layoutResID, null);
            super.setContentView(mContentView);
        }
    }

    @Override
    public void setContentView(View v) {
        if (hasActionBar()) {
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(-1, -1);
            contentLayout.addView(v, params);
        } else {
            mContentView = v;
            super.setContentView(v);

        }

    }

    @Override
    public void setContentView(View v, ViewGroup.LayoutParams params) {
        if (hasActionBar()) {
            contentLayout.addView(v, params);
        } else {
            mContentView = v;
            super.setContentView(v, params);

        }

    }


    /**
     * Hides the navigation bar with sticky immersive flags where the SDK supports them. On every
     * later system UI visibility change, the listener resets the decor view height to the full
     * screen height.
     */
    protected void hideNavBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {// transparent status bar
            Window window = getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        final View decorView = getWindow().getDecorView();
        int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            uiOptions |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            uiOptions |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        }
        decorView.setSystemUiVisibility(uiOptions);
        decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                WindowManager.LayoutParams params = (WindowManager.LayoutParams) decorView.getLayoutParams();
                params.height = Utils.getInstance().getScreenHeight(BaseActivity.this);
                decorView.setLayoutParams(params);
            }
        });
    }


    protected void setTitleText(String text) {
        titleText.setText(text);
    }

    protected void setTitleTextColor(int color) {
        titleText.setTextColor(color);
    }

    protected void setTitleBackColor(int color) {
        titleBack.setTextColor(color);
    }

    protected void setTitleBackDrawble(int drawble) {
        titleBack.setCompoundDrawablesWithIntrinsicBounds(drawble, 0, 0, 0);
    }


    protected void setTitleBarLayoutColor(int color) {
        titleBarLayout.setBackgroundColor(color);
    }

    protected void setTitleText(int id) {
        titleText.setText(id);
    }

    protected void setTitleRight(String name) {
        titleNext.setText(name);
    }

    protected void setTitleRight(int resid) {
        titleNext.setText(resid);
    }


    @Override
    protected void onStop() {
        super.onStop();
        NotificationsUtils.showNotifyIconInStateBar();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);

        // Every resume clears all notifications posted by the app.
        NotificationManager mgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        mgr.cancelAll();

        ApplicationLike.getInstance().setCurrentActivity(this);
        // The foreground block runs only when ApplicationLike reports not foreground. The flag is
        // set true right after onReturnForeground, so later resumes skip the block until it is set
        // false again.
        if (!ApplicationLike.getInstance().isForeground()) {
            onReturnForeground();
            ApplicationLike.getInstance().setForeground(true);
            // When the is_notify_icon preference is on, the notification with id notify_icon_id is
            // cancelled as well.
            if (getSharedPreferences("cyrivel", Context.MODE_PRIVATE).getBoolean(
                    "is_notify_icon", false)) {
                NotificationManager notificationManager = (NotificationManager) getSystemService("notification");
                notificationManager.cancel(R.id.notify_icon_id);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    protected void onReturnForeground() {
        checkVersion();
        APIClient.freeLogin();
    }

    /**
     * Requires a non-empty token. Nothing happens if CheckVersionService is already running. If
     * UpdateService is running, it only logs; otherwise it starts CheckVersionService.
     */
    protected void checkVersion() {
        if (!TextUtils.isEmpty(UserConfig.getInstance().getToken())) {
            if (!Utils.isServiceRunning(this, CheckVersionService.class.getName())) {
                if (Utils.isServiceRunning(this, UpdateService.class.getName())) {
                    LogUtil.d("update", "已经弹出了UpdateDialogActivity");
                } else {
                    Intent checkVersionIntent = new Intent(this,
                            CheckVersionService.class);
                    startService(checkVersionIntent);
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results to UMShareAPI so that share and login flows receive their callbacks.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        ApplicationLike.getInstance().setCurrentActivity(this);
    }

    @Override
    protected void onDestroy() {
        // Unregisters from ViewServer and AppManager before super.onDestroy. A failure to release
        // UMShareAPI is only logged.
        ViewServer.get(this).removeWindow(this);
        AppManager.getAppManager().removeActivity(this);
        super.onDestroy();
        try {
            UMShareAPI.get(this).release();
        } catch (Exception e) {
            LogUtil.e("UMSHARE", "release UMSHAREAPI error:" + this.getClass().getName());
        }

    }

    /**
     * 是否应该响应滑动
     *
     * @return
     */
    protected boolean shouldDispathEvent() {

        return true;
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On ACTION_DOWN, the keyboard is hidden if the focused view is an EditText and the touch
        // lands outside it; the event is then dispatched normally. Other actions go straight to
        // the window, and then to onTouchEvent if the window does not consume them. Exceptions are
        // logged and fall through to onTouchEvent.
        if (shouldDispathEvent()) {
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                View v = getCurrentFocus();
                if (isShouldHideInput(v, ev)) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    }
                }
                return super.dispatchTouchEvent(ev);
            }
            // 必不可少，否则所有的组件都不会有TouchEvent了
            try {
                if (getWindow().superDispatchTouchEvent(ev)) {
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (!TextUtils.isEmpty(e.getMessage())) {
                    Log.e(this.getClass().getSimpleName(), e.getMessage());
                }
            }
            return onTouchEvent(ev);
        } else {
            return super.dispatchTouchEvent(ev);
        }
    }

    /**
     * Compares the touch point with the EditText bounds in window coordinates, using strict
     * inequalities so that edge touches count as outside. For an EditText at (40,300) sized
     * 600x120, a touch at y=450 returns true. A null or non-EditText focus returns false.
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
     * Empty location callbacks for subclasses to override.
     */
    @Override
    public void locationResult(AMapLocation location, String provider) {

    }

    @Override
    public void locationFilared() {

    }

    /*********************
     * ILayerCreator
     ********************/
    @Override
    public View createLoadingLayer() {
        // The three create methods supply the views that MyGenericStatusLayout shows for loading,
        // empty and error. GAME style tints each background.
        final View retView = View.inflate(this, R.layout.layout_loading, null);
        if (getStatusBarStyle() == StatusBarStyle.STATUS_BAR_STYLE_GAME){
            retView.setBackgroundColor(getResources().getColor(R.color.window_bg_game));
        }
        return retView;
    }

    @Override
    public View createEmptyLayer() {
        final View retView = View.inflate(this, R.layout.layout_deleted, null);
        if (getStatusBarStyle() == StatusBarStyle.STATUS_BAR_STYLE_GAME){
            retView.setBackgroundColor(getResources().getColor(R.color.window_bg_game));
        }
        // Kept so that subclasses can change the empty-state text.
        mTvDelete = (TextView) retView.findViewById(R.id.text_deleted);
        return retView;
    }

    @Override
    public View createErrorLayer() {
        final View retView = View.inflate(this, R.layout.layout_netwaork_error, null);
        if (getStatusBarStyle() == StatusBarStyle.STATUS_BAR_STYLE_GAME){
            retView.setBackgroundColor(getResources().getColor(R.color.window_bg_game));
        }
        // Reload clicks go to this activity's onClick, which is empty here; subclasses override it
        // to retry loading.
        retView.findViewById(R.id.reload).setOnClickListener(this);
        return retView;
    }

    @Override
    public void onClick(View view) {

    }
}
