/*
 * Fetches companion-travel posts from the server, builds one card view per post and pages through
 * them horizontally, with an empty, loading or ripple state shown while data arrives. `mInfoList`
 * and `views` are appended together so that a pager position indexes both; `mCurrentPos` and
 * `mSelectedInfo` track the visible card and are read by the click handlers and by the send and
 * leave-message requests. More data is fetched with the `mPagedkey` cursor when the user nears the
 * last card or pulls left; `isHasMoreData`, `isAutoSuccess` and `mIsLoadingMore` gate those
 * fetches. Sending a join request or a message first queries a count limit, and the ids of viewed
 * posts are collected and handed to a service when the activity is destroyed.
 */
package com.evbevio.cyrivel.activity.page1;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.IntRange;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.evbevio.cyrivel.ApplicationLike;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.page5.imageBrower.ImageBrowseActivity;
import com.evbevio.cyrivel.activity.page5.mine.homepage.HomePageActivity;
import com.evbevio.cyrivel.activity.page5.mine.identityauthentication.IdentificationEntranceActivity;
import com.evbevio.cyrivel.adapter.AboutListPagerAdapter;
import com.evbevio.cyrivel.base.BaseActivity;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.event.AboutWithStatusEvent;
import com.evbevio.cyrivel.event.CloseNewAboutWithEvent;
import com.evbevio.cyrivel.glide.ImgLoader;
import com.evbevio.cyrivel.http.APIClient;
import com.evbevio.cyrivel.model.AboutWithItemInfo;
import com.evbevio.cyrivel.model.HttpResp;
import com.evbevio.cyrivel.model.StatusBarStyle;
import com.evbevio.cyrivel.model.UserSafeDataInfo;
import com.evbevio.cyrivel.services.UploadReadAboutWithService;
import com.evbevio.cyrivel.util.CallBack;
import com.evbevio.cyrivel.util.CommonUtils;
import com.evbevio.cyrivel.util.RequestCallBackChild;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.AutoSplitTextView;
import com.evbevio.cyrivel.view.CustomPopWindow;
import com.evbevio.cyrivel.view.EmotionTextView;
import com.evbevio.cyrivel.view.MarqueeTextView;
import com.evbevio.cyrivel.view.RippleAnimationView;
import com.evbevio.cyrivel.view.RoundCornerImageView;
import com.evbevio.cyrivel.view.RoundImageView;
import com.evbevio.cyrivel.view.UserAvatarContainerView;
import com.evbevio.cyrivel.view.WrapContentHeightViewPager;
import com.evbevio.cyrivel.view.XTAvatarView;
import com.evbevio.cyrivel.view.dialog.AboutWithCountLimitDialog;
import com.evbevio.cyrivel.view.dialog.AboutWithSafeDataDialog;
import com.evbevio.cyrivel.view.dialog.AboutWithSendDialog;
import com.evbevio.cyrivel.view.dialog.GotoIdCardDialog;
import com.evbevio.cyrivel.view.dialog.SimpleHUD;
import com.evbevio.cyrivel.view.pulllefttorefresh.PullLeftToRefreshLayout;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class AboutWithListActivity extends BaseActivity implements PullLeftToRefreshLayout.OnRefreshListener, GotoIdCardDialog.OnGotoIdCardListener {
    /**
     * Check types passed to the count-limit query and to the send and limit dialogs: 1 for a leave
     * message, 2 for a join request.
     */
    public static final int ABOUT_WITH_CHECK_COUNT_LIMIT_MSG = 1;
    public static final int ABOUT_WITH_CHECK_COUNT_LIMIT_GO_ABOUT = ABOUT_WITH_CHECK_COUNT_LIMIT_MSG + 1;//发送找伴
    /**
     * Status values 1, 2 and 3 passed to HomePageActivity from the user-info click, derived from
     * the card's send button and the item state.
     */
    public static final int ABOUT_WITH_TYPE_STATUS_ALL = 1;
    public static final int ABOUT_WITH_TYPE_STATUS_RESP = ABOUT_WITH_TYPE_STATUS_ALL + 1;
    public static final int ABOUT_WITH_TYPE_STATUS_REFUSE = ABOUT_WITH_TYPE_STATUS_RESP + 1;
    /**
     * Preference key holding whether the ID-card dialog has been offered; it is stored in the
     * per-user preferences file opened in onCreate.
     */
    private static final String IS_HAS_SHOW_ID_CARD_DIALOG = "SP_KEY_IS_HAS_SHOW_ID_CARD_DIALOG";

    /**
     * Intent extra choosing the startup path: true runs the ripple animation, false runs the
     * empty-view loading path.
     */
    private static final String IS_SHOW_WAVE_LOADING = "AboutWithListActivity_IS_SHOW_WAVE_LOADING";
    /**
     * Request code for the "mine" screen; onActivityResult reloads the list only for this code
     * with RESULT_OK.
     */
    private static final int REQUEST_GO_TO_MINE = 0x111;

    /**
     * Keys for one-time flags marking that the count-limit tip has already been shown after the
     * first join request or the first leave message.
     */
    private static final String IS_HAS_SHOW_FIRST_ABOUT_WITH_DIALOG_COUNT_TIP = "IS_HAS_SHOW_FIRST_ABOUT_WITH_DIALOG_COUNT_TIP";
    private static final String IS_HAS_SHOW_FIRST_MES_DIALOG_COUNT_TIP = "IS_HAS_SHOW_FIRST_MES_DIALOG_COUNT_TIP";
    @BindView(R.id.rl_show_list)
    RelativeLayout mRlListView;
    @BindView(R.id.rl_title_sort)
    RelativeLayout mRlSort;
    @BindView(R.id.fl_rootView)
    FrameLayout mFlrootView;
    @BindView(R.id.iv_go_to_mine)
    ImageView mTitleRight;
    @BindView(R.id.tv_title)
    MarqueeTextView mMarqueeTextView;
    @BindView(R.id.vp_about_with)
    WrapContentHeightViewPager mVpAboutWith;
    @BindView(R.id.plf_loading_refresh)
    PullLeftToRefreshLayout plf;
    @BindView(R.id.view_no_about_with)
    View noAboutView;
    @BindView(R.id.iv_loading)
    ImageView ivEmptyLoading;
    @BindView(R.id.rl_loading_data)
    RelativeLayout mRlLoading;
    @BindView(R.id.iv_headphoto)
    XTAvatarView mAvatarView;
    @BindView(R.id.iv_add_new_one)
    ImageView ivAddNewOne;
    @BindView(R.id.tv_tip_sort_distance)
    TextView mTvSort;
    @BindView(R.id.iv_about_with_go_to_mine)
    ImageView ivGoToMine;
    @BindView(R.id.rl_empty_view)
    RelativeLayout mRlEmptyView;
    @BindView(R.id.layout_RippleAnimation)
    RippleAnimationView mLayoutRippleAnimation;
    /**
     * Index of the visible pager page, kept in step with onPageSelected and used to find the
     * current card in `views`.
     */
    public int mCurrentPos;
    /**
     * Preferences file named per user id, so the one-time dialog flags are tracked separately for
     * each account.
     */
    private SharedPreferences mPreferences;
    /**
     * Last parsed page result; getAboutInfoView reads its from and to places for highlighting, so
     * it must be set before any card is built.
     */
    private AboutWithItemInfo mInfo;
    /**
     * Item behind the visible card, read by the cover, user-info, safe-data and send handlers.
     */
    private AboutWithItemInfo.ItemsBean mSelectedInfo;
    /**
     * Holds every loaded item in pager order; `views` holds the matching card views at the same
     * indices.
     */
    private List<AboutWithItemInfo.ItemsBean> mInfoList;
    private List<View> views = new ArrayList<>();
    private AboutListPagerAdapter mAboutAdapter;
    private AboutWithSendDialog mAboutWithSendDialog;
    /**
     * Ids of posts that have been paged to, without duplicates, sent to UploadReadAboutWithService
     * in onDestroy.
     */
    private ArrayList<Integer> mReadList;

    private Animation mAnimation;
    /**
     * Children of the current card cached by onRefresh so that updateLoadingView can restore them
     * after a load-more ends.
     */
    private View mLoadingView, mIvShowView;
    private View mLlInfoView;
    /**
     * Paging cursor from the last response; sent on load-more requests, and an empty value makes
     * onRefresh report that nothing more is available.
     */
    private String mPagedkey;
    /**
     * Cleared before an automatic load-more and set back to true when a response is applied, so
     * reaching the end triggers only one request at a time.
     */
    private boolean isAutoSuccess = true;
    private HttpHandler<String> mLeaveMsgHttp;
    /**
     * In-memory copies of the one-time preference flags, loaded in initData and updated as each
     * dialog or tip is first shown.
     */
    private boolean mIsShowBefore;
    private boolean mIsShowAboutWithTipBefore;
    private boolean mIsShowMsgTipBefore;
    private HttpHandler<String> mCheckCountHttp;
    private HttpHandler<String> mSafeHttp;
    private HttpHandler<String> mSendMsgHttp;
    /**
     * True while the server has not reported that everything is loaded; it enables pull-left and
     * automatic loading near the end.
     */
    private boolean isHasMoreData = false;
    private HttpHandler<String> mListHttp;
    /**
     * Whether distance sorting is selected; load-more requests go to the sort endpoint while it is
     * true.
     */
    private boolean isTextInSort = false;
    private HttpHandler<String> mSortHttp;
    /**
     * Runs the delayed first loads; onDestroy removes its callbacks so that a pending load cannot
     * start after the activity is gone.
     */
    private final Handler mHandler = new Handler();
    /**
     * Set when a load-more request starts and cleared in its success and failure callbacks;
     * onRefresh checks it to avoid a second concurrent request.
     */
    private boolean mIsLoadingMore = false;

    /**
     * Starts the screen, choosing via the extra whether the initial load uses the ripple animation
     * or the empty-view loader.
     */
    public static void actionStart(Context context, boolean isShowLoadingWaveAnima) {
        Intent intent = new Intent(context, AboutWithListActivity.class);
        intent.putExtra(IS_SHOW_WAVE_LOADING, isShowLoadingWaveAnima);
        context.startActivity(intent);
    }

    /**
     * Same as actionStart but waits for a result under the caller's request code.
     */
    public static void startForResult(Activity activity, boolean isShowWaveLoading, int requestCode) {
        Intent intent = new Intent(activity, AboutWithListActivity.class);
        intent.putExtra(IS_SHOW_WAVE_LOADING, isShowWaveLoading);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected boolean showTitleBarDivider() {
        return false;
    }

    @Override
    protected boolean hasActionBar() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views must be bound before initView and initData touch them, and the preferences must be
        // open before initData reads the flags.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_with_list);
        ButterKnife.bind(this);
        // Registered here and unregistered in onDestroy; the subscribers below react to editing
        // and status events, including the status event this activity posts itself.
        EventBus.getDefault().register(this);
        mPreferences = getSharedPreferences("cyrivel" + UserConfig.getInstance().getUserId(), MODE_PRIVATE);
        initView();
        initData();
        initEvent();
    }

    /**
     * Shows the list area in its loading state with the ripple around the user's avatar, hides the
     * title and sort tip, then runs the load chosen by loadType after 1800 ms. For example,
     * loadType 2 calls sortDataByDistance(true, 1), a refresh sorted by distance.
     */
    private void setLoadingAnima(@IntRange(from = 1, to = 3) int loadType) {
        updateTopUI(1);
        updateListView(3);

        ivGoToMine.setVisibility(View.INVISIBLE);
        mLayoutRippleAnimation.setVisibility(View.VISIBLE);
        mLayoutRippleAnimation.startRippleAnimation();
        mAvatarView.setVisibility(View.VISIBLE);
        mMarqueeTextView.setVisibility(View.INVISIBLE);
        mTvSort.setVisibility(View.INVISIBLE);
        // The ripple stays visible until a response reaches updateUI or a failure calls
        // stopRippleLoading.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (loadType == 1) {
                    getAboutListData(true, false);
                } else if (loadType == 2) {
                    sortDataByDistance(true, 1);
                } else if (loadType == 3) {
                    sortDataByDistance(true, 0);
                }
            }
        }, 1800);
    }

    /**
     * Type 0 shows the empty view used on first entry and hides the list; type 1 does the reverse.
     * Other values change nothing.
     */
    private void updateTopUI(@IntRange(from = 0, to = 1) int type) {
        if (type == 0) { //首次进入
            mRlEmptyView.setVisibility(View.VISIBLE);
            mRlListView.setVisibility(View.INVISIBLE);
        } else if (type == 1) {
            mRlEmptyView.setVisibility(View.INVISIBLE);
            mRlListView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Exactly one of the no-data view, the pull-to-load pager container and the loading view is
     * made visible for values 1 to 3.
     */
    private void updateListView(@IntRange(from = 1, to = 3) int position) {//1为无数据页面 2为横向viewPager 3为加载状态
        if (position == 1) {
            noAboutView.setVisibility(View.VISIBLE);
            plf.setVisibility(View.INVISIBLE);
            mRlLoading.setVisibility(View.INVISIBLE);
        } else if (position == 2) {
            noAboutView.setVisibility(View.INVISIBLE);
            plf.setVisibility(View.VISIBLE);
            mRlLoading.setVisibility(View.INVISIBLE);
        } else if (position == 3) {
            noAboutView.setVisibility(View.INVISIBLE);
            plf.setVisibility(View.INVISIBLE);
            mRlLoading.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Ends the ripple state and shows the pager or the no-data view depending on whether any items
     * are loaded; mInfoList must already exist.
     */
    private void stopRippleLoading() {
        mAvatarView.setVisibility(View.INVISIBLE);
        mLayoutRippleAnimation.stopRippleAnimation();
        mLayoutRippleAnimation.setVisibility(View.GONE);
        ivGoToMine.setVisibility(View.VISIBLE);
        updateListView(mInfoList.isEmpty() ? 1 : 2);
    }

    private void initView() {
        // Gives the ripple-centre avatar a white 3 dp border and loads the current user's photo.
        mAvatarView.setBorder(Color.parseColor("#ffffff"), Utils.dip2px(ApplicationLike.getApplicationContext(), 3));
        mAvatarView.setAvatar(UserConfig.getInstance().getUserPhotoUrl(), 0);
        mMarqueeTextView.setMarqueeEnable(true);
    }

    @Override
    public StatusBarStyle getStatusBarStyle() {
        return StatusBarStyle.STATUS_BAR_STYLE_TRANSPARENT;
    }

    private void initData() {
        mInfoList = new ArrayList<>();
        mReadList = new ArrayList<>();
        // A 5 dp gap separates cards; keeping three pages on each side alive keeps nearby cards
        // from being rebuilt while paging.
        mVpAboutWith.setPageMargin(Utils.getInstance().dp2px(5, AboutWithListActivity.this));
        mVpAboutWith.setOffscreenPageLimit(3);
        mIsShowBefore = mPreferences.getBoolean(IS_HAS_SHOW_ID_CARD_DIALOG, false);
        mIsShowAboutWithTipBefore = mPreferences.getBoolean(IS_HAS_SHOW_FIRST_ABOUT_WITH_DIALOG_COUNT_TIP, false);
        mIsShowMsgTipBefore = mPreferences.getBoolean(IS_HAS_SHOW_FIRST_MES_DIALOG_COUNT_TIP, false);
        // The extra decides the first load: the ripple path refreshes with isFirstloading false,
        // the empty-view path with it true.
        if (getIntent().getBooleanExtra(IS_SHOW_WAVE_LOADING, false)) {
            setLoadingAnima(1);
        } else {
            setFirstLoadingData();
        }
    }

    /**
     * First-entry path: shows the empty view with the spinning loader and refreshes after one
     * second with isFirstloading true, so a response with no posts reveals the add-new button.
     */
    private void setFirstLoadingData() {
        updateTopUI(0);
        startLoadingAnima();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                getAboutListData(true, true);
            }
        }, 1000);
    }

    /**
     * 获取列表信息
     *
     * @param isRefresh      是否是刷新加载 true为刷新
     * @param isFirstloading true首次刷新
     */
    private void getAboutListData(final boolean isRefresh, final boolean isFirstloading) {
        // Loads one page from the default list endpoint; isRefresh replaces the list and false
        // appends a page, and isFirstloading only changes how an empty result and a failure are
        // shown.
        Map<String, String> params = new HashMap<String, String>();
        params.put("userId", UserConfig.getInstance().getUserId());

        // The cursor is sent only for load-more, so a refresh always starts again from the first
        // page.
        if (!isRefresh && mPagedkey != null) {
            params.put("pagedkey", mPagedkey);
        }
        if (!isRefresh) {
            mIsLoadingMore = true;
        }
        mListHttp = APIClient.get("https://api.travelapp.example/app/v2/aboutwith/queryAboutwith", params, new RequestCallBackChild() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String msg) {
                if (!isRefresh) {
                    mIsLoadingMore = false;
                }
                // Parses the body into the shared response wrapper; a result code of 10000 is
                // taken as success and any other code shows the server's message.
                HttpResp<AboutWithItemInfo> resp = JSON.parseObject(responseInfo.result, new TypeReference<HttpResp<AboutWithItemInfo>>() {
                });
                if (resp.getResultCode() == 10000) {
                    mInfo = resp.getResult();
                    // Type 0 means no posts; only a first-load refresh reacts, stopping the
                    // empty-view spinner and showing the add-new button. Other cases leave the
                    // screen as it is.
                    if (mInfo.getType() == 0) {//没有约伴
                        if (isRefresh && isFirstloading) {//首次加载添加浮标plus
                            ivEmptyLoading.clearAnimation();
                            ivEmptyLoading.setVisibility(View.GONE);
                            ivAddNewOne.setVisibility(View.VISIBLE);
                        }
                    } else if (mInfo.getType() == 1) {//有约伴
                        // Only a type-1 result reaches updateUI and sets isAutoSuccess back to
                        // true.
                        updateUI(resp, isRefresh, isFirstloading);
                        isAutoSuccess = true;
                    }
                } else {
                    // A rejected load-more still has to bring back the card that onRefresh hid.
                    if (!isRefresh) {
                        updateLoadingView();
                    }
                    Utils.getInstance().showTextToast(resp.getResultMsg());
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // Load-more failures restore the hidden card; refresh failures that did not start
                // from the empty view end the ripple; first-load failures only show the toast.
                if (!isRefresh) {
                    mIsLoadingMore = false;
                    updateLoadingView();
                } else if (!isFirstloading) {
                    stopRippleLoading();
                }
                Utils.getInstance().showTextToast(R.string.error_network);
            }
        });
    }

    /**
     * Applies a parsed page. A refresh resets the title, lists, pager and paging flags and may
     * offer the ID-card dialog; a load-more appends the items and restores the card hidden by
     * onRefresh. Either way the pull-more hint is then hidden.
     */
    private void updateUI(final HttpResp<AboutWithItemInfo> resp, boolean isRefresh, boolean isFirstloading) {
        String expand = resp.getExpand();
        // For a first load the ripple was never started, so only non-first refreshes need to stop
        // it.
        if (isRefresh) {//刷新
            if (!isFirstloading) {//非首次加载
                mAvatarView.setVisibility(View.INVISIBLE);
                mLayoutRippleAnimation.stopRippleAnimation();
                mLayoutRippleAnimation.setVisibility(View.GONE);
            }
            ivGoToMine.setVisibility(View.VISIBLE);
            //更新顶部UI
            updateTopUI(1);
            final List<AboutWithItemInfo.ItemsBean> items = mInfo.getItems();
            if (!TextUtils.isEmpty(mInfo.getToPlace())) {
                mMarqueeTextView.setVisibility(View.VISIBLE);
                // The title is built from the response's destination, for example "去往Paris的人" for
                // the place Paris.
                mMarqueeTextView.setText(String.format(Locale.getDefault(), "去往%s的人", mInfo.getToPlace()));
            } else {
                mMarqueeTextView.setVisibility(View.INVISIBLE);
            }
            // With no items the no-data view is shown and the old lists, cursor and flags are left
            // untouched.
            if (items.isEmpty()) { //数据为空
                updateListView(1);
            } else {
                //reset
                mInfoList.clear();
                views.clear();
                updateListView(2);
                // The cursor and paging flags are taken from the response only when items came
                // back; an expand value of EXPAND_LOAD_ALL means there is nothing left to load.
                mPagedkey = mInfo.getPagedkey();
                if (TextUtils.equals(HttpResp.EXPAND_LOAD_ALL, expand)) {
                    plf.setCanPull(false);
                    isHasMoreData = false;
                } else {
                    plf.setCanPull(true);
                    isHasMoreData = true;
                }
                if (mInfo != null) {
                    int ifBoundIdentityCar = mInfo.getIfBoundIdentityCar();
                    // Offered only if it has not been offered before and the response's
                    // ifBoundIdentityCar is not 1. The preference is written even when the
                    // activity is finishing and the dialog is skipped, so later launches do not
                    // offer it again.
                    if (!mIsShowBefore && ifBoundIdentityCar != 1) {
                        GotoIdCardDialog gotoIdCardDialog = new GotoIdCardDialog(mContext);
                        if (!((Activity) mContext).isFinishing()) {
                            gotoIdCardDialog.show();
                            gotoIdCardDialog.setOnGoToListener(AboutWithListActivity.this);
                            mIsShowBefore = true;
                        }
                        mPreferences.edit().putBoolean(IS_HAS_SHOW_ID_CARD_DIALOG, true).apply();
                    }
                }
                // Passes true so the pager gets a new adapter and returns to the first card.
                setViewPager(true, items);
            }
        } else {//加载更多
            // Load-more path: the lists are not cleared, and the new items are appended after the
            // current ones.
            List<AboutWithItemInfo.ItemsBean> items = mInfo.getItems();
            mPagedkey = mInfo.getPagedkey();
            if (TextUtils.equals(HttpResp.EXPAND_LOAD_ALL, expand)) {
                plf.setCanPull(false);
                isHasMoreData = false;
            } else {
                plf.setCanPull(true);
                isHasMoreData = true;
            }
            // An empty page ends paging even if expand did not say so, which stops the automatic
            // trigger and pull-left.
            if (!items.isEmpty()) {
                setViewPager(false, items);
            } else {
                isHasMoreData = false;
                plf.setCanPull(false);
            }
            // Restores the card views that onRefresh hid while the spinner ran.
            updateLoadingView();
        }
        plf.setShowMoreView(false);
    }

    /**
     * Undoes onRefresh: shows the info child again, shows the third-and-later child only for a
     * user with ifBoundIdentityCar 1, and hides the spinner child. Nothing happens until onRefresh
     * has cached all three views.
     */
    private void updateLoadingView() {
        if (mLlInfoView != null && mIvShowView != null && mLoadingView != null) {
            mLlInfoView.setVisibility(View.VISIBLE);
            // The check reads mSelectedInfo, which onPageSelected keeps pointed at the visible
            // card.
            mIvShowView.setVisibility(mSelectedInfo.getIfBoundIdentityCar() == 1 ? View.VISIBLE : View.INVISIBLE);
            mLoadingView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Appends items and one card view per new item, keeping both lists index-aligned; isFirst
     * builds a fresh adapter at page 0, otherwise the adapter is notified and the pager stays on
     * mCurrentPos.
     */
    private void setViewPager(boolean isFirst, List<AboutWithItemInfo.ItemsBean> items) {
        mInfoList.addAll(items);
        if (isFirst) {
            // isFirst callers have already checked that items is non-empty, so index 0 exists.
            mSelectedInfo = mInfoList.get(0);
            mCurrentPos = 0;
        }
        if (!mInfoList.isEmpty()) {
            for (AboutWithItemInfo.ItemsBean info : items) {
                View aboutInfoView = getAboutInfoView(info);
                views.add(aboutInfoView);
            }
            if (isFirst) {
                mAboutAdapter = new AboutListPagerAdapter(views);
                mVpAboutWith.setAdapter(mAboutAdapter);
                mVpAboutWith.setCurrentItem(0);
            } else {
                // The adapter was built over this same `views` list, so notifying it is enough to
                // show the appended cards.
                mAboutAdapter.notifyDataSetChanged();
                mVpAboutWith.setCurrentItem(mCurrentPos);
            }
            plf.setShowMoreView(false);
        } else {
            plf.setShowMoreView(false);
        }
    }

    /**
     * Inflates and fills one card for an item: cover, user line, description with highlighted
     * places, plan, invite line, companion count, safety score, cost and an action button chosen
     * by the item state. Click listeners point back to this activity's onClick, which acts on
     * mSelectedInfo rather than on this item.
     */
    private View getAboutInfoView(final AboutWithItemInfo.ItemsBean info) {
        // Cover height comes from the pager width minus 15 dp on each side, at a ratio of 8:11.
        // For example, a pager 1080 px wide at density 3 gives 1080 - 90 = 990 and a height of
        // 720.
        int screenWidth = mVpAboutWith.getWidth();
        int space = screenWidth - Utils.getInstance().dp2px(15, mContext) * 2;
        View view = View.inflate(this, R.layout.about_with_info_view_new, null);
        RoundCornerImageView ivCampBg = (RoundCornerImageView) ButterKnife.findById(view, R.id.iv_about_cover);
        final ImageView ivTagIdCard = (ImageView) ButterKnife.findById(view, R.id.iv_tag_id_card);
        RelativeLayout rlCover = (RelativeLayout) ButterKnife.findById(view, R.id.rl_cover);
        ViewGroup.LayoutParams layoutParams = rlCover.getLayoutParams();
        if (layoutParams != null) {
            int height = (int) (space * 8 / 11f);
            layoutParams.height = height;
            rlCover.setLayoutParams(layoutParams);
        }
        ivTagIdCard.setVisibility(info.getIfBoundIdentityCar() == 1 ? View.VISIBLE : View.INVISIBLE);

        String backGroundImage = info.getBackGroundImage();
        TextView mTvImageCount = (TextView) ButterKnife.findById(view, R.id.tv_image_count);
        RelativeLayout mRlShowCount = (RelativeLayout) ButterKnife.findById(view, R.id.rl_show_count);
        // backGroundImage is a comma-separated list: the first entry is the cover image, the count
        // shows how many there are, and the count badge appears only for two or more.
        if (!TextUtils.isEmpty(backGroundImage)) {
            String[] images = backGroundImage.split(",");
            if (images.length > 0) {
                mTvImageCount.setText(String.valueOf(images.length));
                ImgLoader.displayMiddleImage(mContext, ivCampBg, images[0], "_400x0");
                ivCampBg.setOnClickListener(this);
            }
            mRlShowCount.setVisibility(images.length > 1 ? View.VISIBLE : View.INVISIBLE);
        }

        RelativeLayout rlUserInfo = (RelativeLayout) ButterKnife.findById(view, R.id.rl_user_info);
        rlUserInfo.setOnClickListener(this);

        RoundImageView ivPhoto = (RoundImageView) ButterKnife.findById(view, R.id.riv_avatar_people);
        ImgLoader.displayAvatar(mContext, ivPhoto, true, info.getHeadIcon(), null);
        ImageView ivFar = (ImageView) ButterKnife.findById(view, R.id.iv_item_travel_friend_show);
        // Sex "F" gets the female icon; any other value, including null, gets the male icon.
        final int resId = "F".equals(info.getSex()) ? R.drawable.female_12x12 : R.drawable.male_12x12;
        ivFar.setImageResource(resId);
        final EmotionTextView mTvNick = (EmotionTextView) ButterKnife.findById(view, R.id.iv_nickname);
        // A locally stored remark for this user id, if non-empty, is shown in place of the
        // nickname.
        final String name = CommonUtils.handlRemark(String.valueOf(info.getUserId()));

        // Without a remark, the signed-in user's own card shows the locally stored nickname, and
        // other users' nicknames longer than 8 characters are cut to 8 plus "...".
        if (name == null || TextUtils.equals(name, "")) {
            if (TextUtils.equals(String.valueOf(info.getUserId()), UserConfig.getInstance().getUserId())) {
                mTvNick.setEmojText(UserConfig.getInstance().getNickName(), 12);
            } else {
                String nickName = info.getNickName();
                if (TextUtils.isEmpty(nickName)) {
                    mTvNick.setText("");
                } else {
                    mTvNick.setEmojText((nickName.length() > 8) ? nickName.substring(0, 8) + "..." : nickName, 12);
                }
            }
        } else {
            mTvNick.setEmojText(name, 12);
        }

        TextView tvUserDesc = (TextView) ButterKnife.findById(view, R.id.tv_like_tip);
        if (!TextUtils.isEmpty(info.getUserDesc())) {
            tvUserDesc.setVisibility(View.VISIBLE);
            tvUserDesc.setText(info.getUserDesc());
        } else {
            tvUserDesc.setVisibility(View.GONE);
        }

        MarqueeTextView mTvAboutWithDesc = (MarqueeTextView) ButterKnife.findById(view, R.id.tv_about_with_desc);
        String travelInfo = info.getTravelInfo();
        mTvAboutWithDesc.setMarqueeEnable(true);
        mTvAboutWithDesc.setText(TextUtils.isEmpty(travelInfo) ? "" : travelInfo);

        // The places come from the page response in mInfo, not from the item, so every card in a
        // page is highlighted against the same places.
        String toPlace = mInfo.getToPlace();
        String fromPlace = mInfo.getFromPlace();
        // Each comma-separated destination is looked up at its first occurrence in travelInfo and
        // coloured. A match counts only when at least two characters follow it, and the span grows
        // by one character when the character two past the match is a comma. The origin is
        // coloured only if at least one destination matched.
        if (mInfo != null && !TextUtils.isEmpty(travelInfo)) {
            if (!TextUtils.isEmpty(fromPlace) && !TextUtils.isEmpty(toPlace)) {
                SpannableString spannableString = new SpannableString(travelInfo);
                String[] split = toPlace.split(",");
                int index = 0;
                for (String item : split) {
                    if (travelInfo.contains(item)) {
                        int toPlaceIndex = travelInfo.indexOf(item);
                        // Example: in "Nice ,x" the item "Nice" starts at 0 with length 4; 5 is
                        // less than 7 and the character at 5 is ',', so the span covers 0 to 5. An
                        // item ending the text, or followed by just one character, is not
                        // coloured.
                        if (toPlaceIndex+item.length()+1 <travelInfo.length()) {
                            if (travelInfo.charAt(item.length() + toPlaceIndex + 1) == ',') {
                                spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_ffba12)), toPlaceIndex, toPlaceIndex + item.length() + 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                            } else {
                                spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_ffba12)), toPlaceIndex, toPlaceIndex + item.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                            }
                            index++;
                        }
                    }
                }
                // index counts the destinations that were coloured.
                if (index >= 1) {
                    if (!TextUtils.isEmpty(fromPlace) && travelInfo.contains(fromPlace)) {
                        int fromPlaceIndex = travelInfo.indexOf(fromPlace);
                        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_ffba12)), fromPlaceIndex, fromPlaceIndex + fromPlace.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    }
                }
                mTvAboutWithDesc.setText(spannableString);
            }
        }
        AutoSplitTextView mTvPlan = (AutoSplitTextView) ButterKnife.findById(view, R.id.tv_about_with_plan);
        mTvPlan.setText(TextUtils.isEmpty(info.getTravelPlan()) ? "" : info.getTravelPlan());

        AutoSplitTextView tvMateInvite = (AutoSplitTextView) ButterKnife.findById(view, R.id.tv_about_with_invite_people_info);
        String travelDescribe = info.getTravelDescribe();
        tvMateInvite.setText(TextUtils.isEmpty(travelDescribe) ? "" : String.format(Locale.getDefault(), "想邀请：%s", travelDescribe));

        final RelativeLayout mRlMateInfo = (RelativeLayout) ButterKnife.findById(view, R.id.rl_people_num);
        // The companion row and its divider appear only when peopleCount is positive; the avatar
        // strip image is chosen from the count by Utils.
        mRlMateInfo.setVisibility(info.getPeopleCount() > 0 ? View.VISIBLE : View.GONE);
        final UserAvatarContainerView mHeaderContainer = (UserAvatarContainerView) ButterKnife.findById(view, R.id.header_container);
        final TextView mTvPeopleNum = (TextView) ButterKnife.findById(view, R.id.tv_people_num);
        View mViewDivider = ButterKnife.findById(view, R.id.view_divider2);

        TextView tvSafeData = (TextView) ButterKnife.findById(view, R.id.tv_safe_data);
        TextView mTvWithWho = (TextView) ButterKnife.findById(view, R.id.tv_do_with_who);
        TextView mTvMoney = (TextView) ButterKnife.findById(view, R.id.tv_do_with_money);
        tvSafeData.setText(String.valueOf(info.getSecureScore()));
        tvSafeData.setOnClickListener(this);
        String travelType = info.getTravelType();
        String freeType = info.getFreeType();
        // Empty travel type and cost fields fall back to fixed texts instead of staying blank.
        mTvWithWho.setText(TextUtils.isEmpty(travelType) ? "自己一人" : travelType);
        mTvMoney.setText(TextUtils.isEmpty(freeType) ? "商量决定" : freeType);

        int peopleCount = info.getPeopleCount();
        if (peopleCount > 0) {
            mViewDivider.setVisibility(View.VISIBLE);
            mTvPeopleNum.setText(String.format(Locale.getDefault(), "有%d人想结伴", peopleCount));
            mHeaderContainer.setImages(Utils.getPhotoIconResId(peopleCount));
        } else {
            mViewDivider.setVisibility(View.GONE);
        }

        // Only state 1 leaves the send button enabled and clickable. States 2 to 5 disable it with
        // their own labels, states 3 to 5 also use the "done" background, and state 5 also hides
        // the leave-message button. Any other state keeps the layout's defaults with no click
        // listener.
        int state = info.getState();
        TextView mTvLeaveMsg = (TextView) ButterKnife.findById(view, R.id.tv_leave_msg);
        mTvLeaveMsg.setOnClickListener(this);
        TextView mTvGo = (TextView) ButterKnife.findById(view, R.id.tv_send_about_with);
        TextView mTvShowGo = (TextView) ButterKnife.findById(view, R.id.tv_show_about_with_user);
        if (state == 1) {
            mTvGo.setOnClickListener(this);
            mTvGo.setText(R.string.home_page_meet_together);
            mTvGo.setEnabled(true);
            mTvShowGo.setVisibility(View.GONE);
        } else if (state == 2) {//赴约时间结束
            mTvGo.setText(R.string.home_page_meet_together_time_end);
            mTvGo.setEnabled(false);
            mTvShowGo.setVisibility(View.GONE);
        } else if (state == 3) {//约伴完成
            mTvGo.setText(R.string.home_page_meet_together_done);
            mTvGo.setEnabled(false);
            mTvGo.setBackgroundResource(R.drawable.bg_about_with_status_done);
            mTvShowGo.setVisibility(View.GONE);
        } else if (state == 4) {
            mTvGo.setText(R.string.home_page_meet_together_done);
            mTvGo.setEnabled(false);
            mTvGo.setBackgroundResource(R.drawable.bg_about_with_status_done);
            mTvShowGo.setVisibility(View.GONE);
        } else if (state == 5) {//5为被拒绝
            mTvGo.setText(R.string.tip_about_with_refused);
            mTvGo.setEnabled(false);
            mTvGo.setBackgroundResource(R.drawable.bg_about_with_status_done);
            mTvLeaveMsg.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * Closes this screen when the event reports that editing was not finished.
     */
    @Subscribe
    public void onEventMainThread(CloseNewAboutWithEvent event) {
        if (!event.isEditFinish()) {
            finish();
        }
    }

    /**
     * 约伴状态 回复或者发送约伴
     *
     * @param event 事件
     */
    @Subscribe
    public void onEventMainThread(AboutWithStatusEvent event) {
        // The status is applied to the card at mCurrentPos, shown as done and disabled; the
        // event's fields are not read here.
        ViewGroup currentView = (ViewGroup) views.get(mCurrentPos);
        View findViewById = currentView.findViewById(R.id.tv_send_about_with);
        if (findViewById != null && findViewById instanceof TextView) {
            TextView view = (TextView) findViewById;
            view.setVisibility(View.VISIBLE);
            view.setText(getResources().getString(R.string.home_page_meet_together_done));
            view.setBackgroundResource(R.drawable.bg_about_with_status_done);
            view.setEnabled(false);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
            case R.id.back2:
                APIClient.reportClick("2.5.0");
                finish();
                break;
            // Opens the image browser at index 0 with every comma-separated image of the selected
            // item.
            case R.id.iv_about_cover:
                if (!TextUtils.isEmpty(mSelectedInfo.getBackGroundImage())) {
                    String[] split = mSelectedInfo.getBackGroundImage().split(",");
                    ImageBrowseActivity.actionStart(mContext, 0, split);
                }
                break;
            // iv_go_to_mine reports its own code and then falls through into the next case, which
            // opens the mine screen; the extra report there fires only for
            // iv_about_with_go_to_mine.
            case R.id.iv_go_to_mine:
                APIClient.reportClick("2.2.1");
            case R.id.iv_about_with_go_to_mine:
                if (view.getId() == R.id.iv_about_with_go_to_mine) {
                    APIClient.reportClick("2.2.0");
                }
                startActivityForResult(new Intent(this, AboutWithMineActivity.class), REQUEST_GO_TO_MINE);
                break;
            case R.id.tv_safe_data:
                getUserSafeData();
                APIClient.reportClick("2.7.9");
                break;
            case R.id.iv_add_new_one:
                APIClient.reportClick("2.1.0");
                AboutWithNewEditActivity.actionStart(mContext);
                break;
            // The user page gets a status derived from the card: an enabled send button gives
            // STATUS_ALL (1), a disabled one with item state 5 gives STATUS_REFUSE (3), and any
            // other disabled one gives STATUS_RESP (2). For example, state 2 disables the button
            // and yields 2.
            case R.id.rl_user_info:
                //判断状态
                ViewGroup currentView = (ViewGroup) views.get(mCurrentPos);
                View view1 = currentView.findViewById(R.id.tv_send_about_with);
                boolean enabled = view1.isEnabled();
                int type;
                if (enabled) {//可编辑
                    type = ABOUT_WITH_TYPE_STATUS_ALL;
                } else {
                    if (mSelectedInfo.getState() == 5) {//已经拒绝
                        type = ABOUT_WITH_TYPE_STATUS_REFUSE;
                    } else {//已经发送 已经自动回复 已经结束
                        type = ABOUT_WITH_TYPE_STATUS_RESP;
                    }
                }
                //进入用户主页
                HomePageActivity.startForResult(this, true, type, String.valueOf(mSelectedInfo.getUserId()), mSelectedInfo.getId(), -1);
                APIClient.reportClick("2.4.0");
                break;
            // Both buttons first go through checkCountLimit with their own check type; the dialog
            // opens only after that query succeeds.
            case R.id.tv_send_about_with:
            case R.id.tv_leave_msg:
                APIClient.reportClick(view.getId() == R.id.tv_leave_msg ? "2.7.1" : "2.7.4");
                checkCountLimit(view.getId() == R.id.tv_leave_msg ? ABOUT_WITH_CHECK_COUNT_LIMIT_MSG : ABOUT_WITH_CHECK_COUNT_LIMIT_GO_ABOUT);
                break;
            case R.id.rl_title_sort:
                showPopViewDistance();
                APIClient.reportClick("2.7.7");
                break;
            default:
                break;
        }
    }

    /**
     * Queries the selected user's safety data and shows it in a dialog; only success is handled
     * here.
     */
    private void getUserSafeData() {
        mSafeHttp = APIClient.queryUserSafeData(mContext, String.valueOf(mSelectedInfo.getUserId()), new CallBack<UserSafeDataInfo>() {
            @Override
            public void onSuccess(UserSafeDataInfo result) {
                new AboutWithSafeDataDialog(mContext, result).show();
            }
        });
    }

    /**
     * Queries the remaining count for checkType, then opens the send dialog with the result and
     * the keyboard. The dialog is built with the opposite type constant: a MSG check builds it
     * with GO_ABOUT and the reverse. In sendMsg a type of MSG leads to sendAboutMsg and any other
     * type to sendLeaveMsg.
     */
    private void checkCountLimit(final int checkType) {
        mCheckCountHttp = APIClient.queryLimitMsgOrAboutWithCount(mContext, checkType, UserConfig.getInstance().getUserId(), new CallBack<Integer>() {
            @Override
            public void onSuccess(Integer result) {
                if (checkType == ABOUT_WITH_CHECK_COUNT_LIMIT_MSG) {
                    mAboutWithSendDialog = new AboutWithSendDialog(mContext, R.style.kdialog, ABOUT_WITH_CHECK_COUNT_LIMIT_GO_ABOUT, result);
                } else {
                    mAboutWithSendDialog = new AboutWithSendDialog(mContext, R.style.kdialog, ABOUT_WITH_CHECK_COUNT_LIMIT_MSG, result);
                }
                mAboutWithSendDialog.show();
                showSoftInput(mAboutWithSendDialog);
                mAboutWithSendDialog.setSendDialogClickListener(new AboutWithSendDialog.OnSendDialogClickListener() {
                    @Override
                    public void sendMsg(int type, String content) {
                        if (type == ABOUT_WITH_CHECK_COUNT_LIMIT_MSG) {
                            sendAboutMsg(content);
                            // The first send of each kind also shows the count-limit tip once; the
                            // flag is kept in memory and in the per-user preferences.
                            if (!mIsShowAboutWithTipBefore) {
                                showCountLimit(type);
                                mIsShowAboutWithTipBefore = true;
                                mPreferences.edit().putBoolean(IS_HAS_SHOW_FIRST_ABOUT_WITH_DIALOG_COUNT_TIP, true).apply();
                            }
                            APIClient.reportClick("2.7.5");
                        } else {
                            sendLeaveMsg(content);
                            if (!mIsShowMsgTipBefore) {
                                showCountLimit(type);
                                mIsShowMsgTipBefore = true;
                                mPreferences.edit().putBoolean(IS_HAS_SHOW_FIRST_MES_DIALOG_COUNT_TIP, true).apply();
                            }
                            APIClient.reportClick("2.7.2");
                        }
                    }

                    @Override
                    public void showTipCountDialog(int type) {
                        showCountLimit(type);
                    }

                    @Override
                    public void cancelMsgClick(int type) {
                        APIClient.reportClick(type == ABOUT_WITH_CHECK_COUNT_LIMIT_MSG ? "2.7.6" : "2.7.3");
                    }
                });
            }
        });
    }

    /**
     * Hides the send dialog and the keyboard, shows the limit dialog for the given type, and
     * reopens the send dialog with the keyboard when the limit dialog is dismissed. The send
     * dialog is hidden, not dismissed, so its typed content stays.
     */
    private void showCountLimit(int type) {
        if (mAboutWithSendDialog != null) {
            mAboutWithSendDialog.hide();
            hideSoftKeyBoard();
        }
        AboutWithCountLimitDialog aboutWithCountLimitDialog;
        if (type == ABOUT_WITH_CHECK_COUNT_LIMIT_MSG) {
            aboutWithCountLimitDialog = new AboutWithCountLimitDialog(mContext, ABOUT_WITH_CHECK_COUNT_LIMIT_MSG);
        } else {
            aboutWithCountLimitDialog = new AboutWithCountLimitDialog(mContext, ABOUT_WITH_CHECK_COUNT_LIMIT_GO_ABOUT);
        }
        aboutWithCountLimitDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (mAboutWithSendDialog != null) {
                    mAboutWithSendDialog.show();
                    showSoftInput(mAboutWithSendDialog);//弹出键盘
                }
            }
        });
        aboutWithCountLimitDialog.show();
    }

    /**
     * 距离排序展示
     */
    private void showPopViewDistance() {
        // The screen position of the sort bar is used to place the popup just below it.
        int[] pos = new int[2];
        mRlSort.getLocationOnScreen(pos);
        View popView = View.inflate(this, R.layout.tip_about_with_sort_distance, null);
        final TextView tvSort = (TextView) popView.findViewById(R.id.tv_sort_distance);
        updatePopViewUI(tvSort, isTextInSort);
        final CustomPopWindow mPopWindow = new CustomPopWindow.PopupWindowBuilder(this)
                .setView(popView)
                .setFocusable(true)
                .setOutsideTouchable(true)
                .enableBackgroundDark(false)
                .setBgDarkAlpha(0.95f)
                .create();
        tvSort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the option flips distance sorting and refreshes through the ripple path:
                // loadType 2 sorts by distance and loadType 3 returns to sortType 0.
                isTextInSort = !isTextInSort;
                updatePopViewUI(tvSort, isTextInSort);
                if (isTextInSort) {
                    setLoadingAnima(2);
                } else {
                    setLoadingAnima(3);
                }
                APIClient.reportClick("2.7.8");
                mPopWindow.dismiss();
            }
        });
        // The popup's left edge is (screen width - 160 dp) / 2. For example, a 1080 px screen at
        // density 3 gives (1080 - 480) / 2 = 300 px, and the top sits at the sort bar's bottom.
        mPopWindow.showAtLocation(mRlSort, Gravity.NO_GRAVITY, (Utils.getScreenWidth(mContext) - Utils.getInstance().dp2px(160, mContext)) / 2, pos[1] + mRlSort.getHeight());
    }

    /**
     * Same flow as getAboutListData but against the sort endpoint with a sortType. Every
     * successful result goes through updateUI and sets isAutoSuccess back to true; nothing checks
     * the response's type field here.
     */
    private void sortDataByDistance(final boolean isRefresh, @IntRange(from = 0, to = 1) final int sortType) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("userId", UserConfig.getInstance().getUserId());
        // The cursor is sent only for load-more while distance sorting is on, so a refresh starts
        // from the first page of the new order.
        if (!isRefresh && isTextInSort) {
            if (!TextUtils.isEmpty(mPagedkey)) {
                params.put("pagedkey", mPagedkey);
            }
        }
        if (!isRefresh) {
            mIsLoadingMore = true;
        }
        params.put("sortType", String.valueOf(sortType));//0 正常 1 距离
        mSortHttp = APIClient.get("https://api.travelapp.example/app/v2/aboutwith/queryAboutWithOrderBySort", params, new RequestCallBackChild() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String msg) {
                if (!isRefresh) {
                    mIsLoadingMore = false;
                }
                HttpResp<AboutWithItemInfo> resp = JSON.parseObject(responseInfo.result, new TypeReference<HttpResp<AboutWithItemInfo>>() {
                });
                // The distance tip in the title is shown only for sortType 1.
                if (resp.getResultCode() == 10000) {
                    if (sortType == 1) {
                        mTvSort.setVisibility(View.VISIBLE);
                    } else {
                        mTvSort.setVisibility(View.GONE);
                    }
                    mInfo = resp.getResult();
                    isAutoSuccess = true;
                    updateUI(resp, isRefresh, false);
                } else {
                    if (!isRefresh) {
                        updateLoadingView();
                    }
                    Utils.getInstance().showTextToast(resp.getResultMsg());
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // A load-more failure restores the hidden card; a refresh failure ends the ripple
                // that setLoadingAnima started.
                if (!isRefresh) {
                    mIsLoadingMore = false;
                    updateLoadingView();
                } else {
                    stopRippleLoading();
                }
                Utils.getInstance().showTextToast(R.string.error_network);
            }
        });
    }

    /**
     * Selected state is blue text with a check drawable on the right; unselected is dark text with
     * no drawable.
     */
    private void updatePopViewUI(TextView tvSort, boolean isTextInSort) {
        tvSort.setTextColor(getResources().getColor(isTextInSort ? R.color.color_4d7bff : R.color.color_373a3e));
        tvSort.setCompoundDrawablesWithIntrinsicBounds(0, 0, isTextInSort ? R.drawable.icon_trip_associated_check : 0, 0);
    }

    /**
     * Focuses the dialog's text field and asks for the keyboard 200 ms later, after show() has
     * been called.
     */
    private void showSoftInput(AboutWithSendDialog aboutWithSendDialog) {
        final EditText etContent = aboutWithSendDialog.getEtContentView();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                etContent.requestFocus();
                InputMethodManager mInputMethodManager = (InputMethodManager) etContent.getContext().getSystemService(INPUT_METHOD_SERVICE);
                if (mInputMethodManager != null) {
                    mInputMethodManager.showSoftInput(etContent, 0);
                }
            }
        }, 200);
    }

    /**
     * 发送约伴留言
     *
     * @param content 内容
     */
    private void sendLeaveMsg(String content) {
        // Sends a leave message to the selected post's owner. The loading HUD opens in onStart and
        // closes in onFinish, and any result code other than 10000 shows the network error toast.
        Map<String, String> prams = new HashMap<>();
        prams.put("userId", UserConfig.getInstance().getUserId());
        prams.put("aboutwithId", String.valueOf(mSelectedInfo.getId()));
        prams.put("content", content);
        prams.put("otherId", String.valueOf(mSelectedInfo.getUserId()));
        mLeaveMsgHttp = APIClient.get("https://api.travelapp.example/app//v2/aboutwith/insertAboutWithLeave", prams, new RequestCallBackChild() {
            @Override
            public void onStart() {
                SimpleHUD.showLoadingMessage(mContext, true);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String msg) {
                HttpResp<String> parse = JSON.parseObject(responseInfo.result, new TypeReference<HttpResp<String>>() {
                });
                if (parse.getResultCode() == 10000) {
                    Utils.getInstance().showTextToast(R.string.about_with_leave_msg_success);
                } else {
                    Utils.getInstance().showTextToast(R.string.error_network);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                super.onFailure(error, msg);
                Utils.getInstance().showTextToast(R.string.error_network);

            }

            @Override
            public void onFinish() {
                SimpleHUD.dismiss();
            }
        });
    }

    /**
     * 发送约伴
     *
     * @param content 内容
     */
    private void sendAboutMsg(String content) {
        // Posts a join request for the selected post as JSON. On success the status event is
        // posted, and this activity's own subscriber then marks the current card as done.
        JSONObject object = new JSONObject();
        object.put("aboutWithId", mSelectedInfo.getId());
        object.put("content", content);
        object.put("userId", UserConfig.getInstance().getUserId());
        mSendMsgHttp = APIClient.post("https://api.travelapp.example/app/v2/aboutwith/goAboutwith", object, new RequestCallBackChild() {
            @Override
            public void onStart() {
                SimpleHUD.showLoadingMessage(mContext, R.string.loading, true);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String msg) {
                HttpResp<String> resp = JSON.parseObject(responseInfo.result, new TypeReference<HttpResp<String>>() {
                });
                // The HUD is dismissed in both the success and failure callbacks because this
                // callback does not override onFinish.
                SimpleHUD.dismiss();
                if (resp.getResultCode() == 10000) {
                    AboutWithStatusEvent awse = new AboutWithStatusEvent();
                    awse.setAboutId(mSelectedInfo.getId());
                    EventBus.getDefault().post(awse);
                } else {
                    Utils.getInstance().showTextToast(resp.getResultMsg());
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                SimpleHUD.dismiss();
                Utils.getInstance().showTextToast(R.string.error_network);
            }
        });
    }

    /**
     * Connects the pull-left listener, the click targets and the pager listener that keeps the
     * selection, the read list and automatic load-more in step.
     */
    private void initEvent() {
        plf.setOnRefreshListener(this);
        findView(R.id.back).setOnClickListener(this);
        findView(R.id.back2).setOnClickListener(this);
        findView(R.id.iv_add_new_one).setOnClickListener(this);
        findView(R.id.iv_go_to_mine).setOnClickListener(this);
        findView(R.id.rl_title_sort).setOnClickListener(this);
        ivGoToMine.setOnClickListener(this);
        mVpAboutWith.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            private String uniqueKey = "";

            @Override
            public void onPageSelected(int position) {
                mCurrentPos = position;
                // Keeps mSelectedInfo on the visible card and records its id once in the read
                // list.
                mSelectedInfo = mInfoList.get(position);
                if (mSelectedInfo != null) {
                    int id = mSelectedInfo.getId();
                    if (!mReadList.contains(id)) {
                        mReadList.add(id);
                    }
                }
                // Reaching either of the last two cards starts a load-more, if more data exists, a
                // cursor is present and no automatic load is in flight. For example, with 10
                // items, positions 8 and 9 trigger.
                if (position >= (mInfoList.size() - 2)) {
                    if (isHasMoreData) {
                        if (mPagedkey != null && isAutoSuccess) {
                            isAutoSuccess = false;
                            if (isTextInSort) {
                                sortDataByDistance(false, 1);
                            } else {
                                getAboutListData(false, false);
                            }
                            plf.setShowMoreView(false);
                        }
                    }
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // When scrolling settles on the last card and more data exists, the "more" hint
                // shows; otherwise it is hidden. Dragging on the last card hides it while
                // getMoreViewState() is 0.
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    if (isHasMoreData && mCurrentPos == mInfoList.size() - 1) {
                        plf.setShowMoreView(true);
                    } else {
                        plf.setShowMoreView(false);
                    }
                } else if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    if (mCurrentPos == mInfoList.size() - 1 && plf.getMoreViewState() == 0) {
                        plf.setShowMoreView(false);
                    }
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mCheckCountHttp != null) {
            mCheckCountHttp.cancel();
        }
        if (mLeaveMsgHttp != null) {
            mLeaveMsgHttp.cancel();
        }
        if (mSafeHttp != null) {
            mSafeHttp.cancel();
        }
        if (mSortHttp != null) {
            mSortHttp.cancel();
        }
        if (mListHttp != null) {
            mListHttp.cancel();
        }
        if (mSendMsgHttp != null) {
            mSendMsgHttp.cancel();
        }
        mHandler.removeCallbacksAndMessages(null);
        Intent mIntent = new Intent(AboutWithListActivity.this, UploadReadAboutWithService.class);
        mIntent.putIntegerArrayListExtra("aboutWithReadList", mReadList);
        startService(mIntent);
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onRefresh() {
        if (TextUtils.isEmpty(mPagedkey)) {
            Utils.getInstance().showTextToast("没有更多数据了哦");
            return;
        }
        // The card's first child is the spinner, the second the info block, and every later child
        // is assigned in turn to mIvShowView, so the last one is kept; updateLoadingView later
        // restores these three.
        ViewGroup tag = (ViewGroup) views.get(mVpAboutWith.getCurrentItem());
        int childCount = tag.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = tag.getChildAt(i);
            if (i == 0) {
                mLoadingView = childAt;
                mLoadingView.setVisibility(View.VISIBLE);
                if (mLoadingView instanceof TextView) {
                    TextView mTVLeaveMsg = (TextView) mLoadingView;
                    startAnim(mTVLeaveMsg);
                }
            } else if (i == 1) {
                mLlInfoView = childAt;
                mLlInfoView.setVisibility(View.INVISIBLE);
            } else {
                mIvShowView = childAt;
                mIvShowView.setVisibility(View.INVISIBLE);
            }
        }
        // A load-more already in flight restores the card when it ends.
        if (mIsLoadingMore) {
            return;
        }
        if (isTextInSort) {
            sortDataByDistance(false, 1);
        } else {
            getAboutListData(false, false);
        }
    }

    /**
     * Starts any compound drawable of the text view that is Animatable, which drives the spinner
     * shown by onRefresh.
     */
    public void startAnim(TextView textView) {
        Drawable[] drawables = textView.getCompoundDrawables();
        for (Drawable d : drawables) {
            if (d != null && d instanceof Animatable) {
                ((Animatable) d).start();
            }
        }
    }

    /**
     * Shows the empty-view spinner; the animation is loaded once and reused on later calls.
     */
    public void startLoadingAnima() {
        ivEmptyLoading.setVisibility(View.VISIBLE);
        if (mAnimation == null) {
            mAnimation = AnimationUtils.loadAnimation(mContext, R.anim.about_with_loading);
        }
        ivEmptyLoading.startAnimation(mAnimation);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_GO_TO_MINE && resultCode == RESULT_OK) {
            if (data != null) {
                boolean isEditFinish = data.getBooleanExtra("isFromEditFinish", false);
                boolean isFromUpdateAbout = data.getBooleanExtra("isFromUpdateAbout", false);
                if (isEditFinish) {//发布成功
                    setFirstLoadingData();
                } else if (isFromUpdateAbout) {
                    setLoadingAnima(1);
                }
            }
        }
    }

    @Override
    public void gotoIdCard() {
        IdentificationEntranceActivity.actionStart(mContext, 1, "0");
    }
}
