/*
 * Loads a paged list of items for the current user id from the server and shows them as
 * horizontally snapping cards, with a ripple or spinning placeholder while a full reload runs. A
 * full reload starts a placeholder animation, posts a delayed request through getAboutListData or
 * sortDataByDistance, and ends in updateUI, which fills mInfoList, the list the card adapter draws
 * from. mPagedkey holds the server's paging cursor, isTextInSort picks which endpoint fetches the
 * next page, and isAutoSuccess keeps a second page request from starting while one is pending.
 * Scrolling makes the snapped card the selection and records its id, and those ids go to a
 * background service on destroy. Card buttons run a count-limit query, then open a send dialog
 * that posts either a join request or a message for the selected card.
 */
package com.evbevio.cyrivel.activity.page1;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.IntRange;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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
import com.evbevio.cyrivel.adapter.AboutWithCardAdapter;
import com.evbevio.cyrivel.base.BaseActivity;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.event.AboutWithStatusEvent;
import com.evbevio.cyrivel.event.CloseNewAboutWithEvent;
import com.evbevio.cyrivel.http.APIClient;
import com.evbevio.cyrivel.model.AboutWithItemInfo;
import com.evbevio.cyrivel.model.HttpResp;
import com.evbevio.cyrivel.model.StatusBarStyle;
import com.evbevio.cyrivel.model.UserSafeDataInfo;
import com.evbevio.cyrivel.services.UploadReadAboutWithService;
import com.evbevio.cyrivel.util.CallBack;
import com.evbevio.cyrivel.util.RequestCallBackChild;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.CustomPopWindow;
import com.evbevio.cyrivel.view.MarqueeTextView;
import com.evbevio.cyrivel.view.RippleAnimationView;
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

public class AboutWithCardListActivity extends BaseActivity implements
        PullLeftToRefreshLayout.OnRefreshListener, GotoIdCardDialog.OnGotoIdCardListener {

    @BindView(R.id.view_no_about_with)
    View noAboutView;

    @BindView(R.id.fl_rootView)
    FrameLayout mFlrootView;

    @BindView(R.id.plf_loading_refresh)
    PullLeftToRefreshLayout plf;

    @BindView(R.id.iv_loading)
    ImageView ivEmptyLoading;

    @BindView(R.id.iv_add_new_one)
    ImageView ivAddNewOne;

    @BindView(R.id.iv_about_with_go_to_mine)
    ImageView ivGoToMine;

    @BindView(R.id.rl_loading_data)
    RelativeLayout mRlLoading;

    @BindView(R.id.iv_headphoto)
    XTAvatarView mAvatarView;

    @BindView(R.id.tv_title)
    MarqueeTextView mMarqueeTextView;

    @BindView(R.id.iv_go_to_mine)
    ImageView mTitleRight;

    @BindView(R.id.rl_title_sort)
    RelativeLayout mRlSort;

    @BindView(R.id.layout_RippleAnimation)
    RippleAnimationView mLayoutRippleAnimation;

    @BindView(R.id.tv_tip_sort_distance)
    TextView mTvSort;

    @BindView(R.id.rl_show_list)
    RelativeLayout mRlListView;

    @BindView(R.id.rl_empty_view)
    RelativeLayout mRlEmptyView;

    /**
     * Card view currently snapped to the centre, or null before the first selection; onClick,
     * onRefresh and the status event handler read its children.
     */
    View mCurSelectedView;
    private View mTagView;

    @BindView(R.id.srv_list)
    RecyclerView mRvList;

    private Animation mAnimation;

    /**
     * Check types passed to the count-limit query: 1 for a message and 2 for a join request,
     * matching the two buttons handled in onClick.
     */
    public static final int ABOUT_WITH_CHECK_COUNT_LIMIT_MSG = 1;

    public static final int ABOUT_WITH_CHECK_COUNT_LIMIT_GO_ABOUT = 2;

    public static final int ABOUT_WITH_TYPE_STATUS_ALL = 1;

    public static final int ABOUT_WITH_TYPE_STATUS_RESP = 2;

    public static final int ABOUT_WITH_TYPE_STATUS_REFUSE = 3;

    private AboutWithItemInfo mInfo;

    private int mLeft;

    private int mPadding;

    /**
     * Ids of cards that have settled in the centre, each stored once, and handed to a service
     * started in onDestroy.
     */
    private ArrayList<Integer> mReadList;

    /**
     * True when no page request is pending; cleared when a prefetch starts and set back by every
     * success, error and failure callback of both list requests.
     */
    private boolean isAutoSuccess = true;

    /**
     * Whether the server has more pages after the current one; set from the expand value in
     * updateUI and read by the scroll listener.
     */
    private boolean isHasMoreData = false;

    private HttpHandler<String> mListHttp;

    private AboutWithCardAdapter mListAdapter;

    private List<AboutWithItemInfo.ItemsBean> mInfoList;

    /**
     * Paging cursor returned with a page and sent back for the next one; stays null until updateUI
     * stores one.
     */
    private String mPagedkey;

    /**
     * True while the distance-sorted list is shown; toggled from the sort popup and used to choose
     * the endpoint when paging.
     */
    private boolean isTextInSort = false;

    private HttpHandler<String> mSortHttp;

    private final Handler mHandler = new Handler();

    private HttpHandler<String> mSafeHttp;

    private HttpHandler<String> mSendMsgHttp;

    /**
     * These three children of the selected card are saved by onRefresh so updateLoadingView can
     * swap them back after the page request ends.
     */
    private View mLlInfoView;

    private View mIvShowView;

    private View mLoadingView;

    private LinearSnapHelper mSnapHelper;

    /**
     * Whether the identity prompt has already been handled for this user; mirrors the
     * IS_HAS_SHOW_ID_CARD_DIALOG preference.
     */
    private boolean mIsShowBefore;

    private SharedPreferences mPreferences;

    private LinearLayoutManager mLayoutManager;

    private HttpHandler<String> mCheckCountHttp;

    private HttpHandler<String> mLeaveMsgHttp;

    private boolean mIsShowAboutWithTipBefore;

    private boolean mIsShowMsgTipBefore;

    /**
     * Item behind the selected card; the send, message, profile, cover and safety actions all act
     * on it.
     */
    private AboutWithItemInfo.ItemsBean mSelectedInfo;

    private AboutWithSendDialog mAboutWithSendDialog;


    /**
     * Preference keys for the once-only count-limit tips shown after the first join request and
     * the first message.
     */
    private static final String IS_HAS_SHOW_FIRST_ABOUT_WITH_DIALOG_COUNT_TIP = "IS_HAS_SHOW_FIRST_ABOUT_WITH_DIALOG_COUNT_TIP";

    private static final String IS_HAS_SHOW_FIRST_MES_DIALOG_COUNT_TIP = "IS_HAS_SHOW_FIRST_MES_DIALOG_COUNT_TIP";

    /**
     * Preference key for the identity prompt, stored in the per-user preferences file.
     */
    private static final String IS_HAS_SHOW_ID_CARD_DIALOG = "SP_KEY_IS_HAS_SHOW_ID_CARD_DIALOG";

    /**
     * Intent extra that both starters set and initData reads to choose the ripple placeholder over
     * the spinning one.
     */
    private static final String IS_SHOW_WAVE_LOADING = "AboutWithListActivity_IS_SHOW_WAVE_LOADING";

    /**
     * Request code shared by both routes into AboutWithMineActivity, so onActivityResult can
     * recognise the reply.
     */
    private static final int REQUEST_GO_TO_MINE = 273;

    /**
     * Adapter position of the selected card; -1 means none yet, so the first idle scroll counts as
     * a change.
     */
    int mCurSelectedPosition = -1;

    /**
     * Launches the screen for a result. isWaveLoading true picks the ripple placeholder in
     * initData, and false picks the spinning first-load placeholder.
     */
    public static void startForResult(Activity activity, boolean isWaveLoading, int requestCode) {
        Intent intent = new Intent(activity, AboutWithCardListActivity.class);
        intent.putExtra(IS_SHOW_WAVE_LOADING, isWaveLoading);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Same launch without a result. initData reads the flag under the IS_SHOW_WAVE_LOADING key, so
     * both starters must keep writing that key.
     */
    public static void actionStart(Context context, boolean isWaveLoading) {
        Intent intent = new Intent(context, AboutWithCardListActivity.class);
        intent.putExtra(IS_SHOW_WAVE_LOADING, isWaveLoading);
        context.startActivity(intent);
    }


    /**
     * Order matters here: views must be bound before initView touches them, and mPreferences must
     * exist before initData reads the saved flags. initData posts the first request through the
     * Handler before setRecyclerView builds the adapter, and the posted task runs after onCreate
     * returns, so the adapter exists when data arrives.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_with_list_card);
        ButterKnife.bind(this);
        // Registration pairs with the unregister in onDestroy; both @Subscribe handlers depend on
        // it, including the one fed by this screen's own sendAboutMsg.
        EventBus.getDefault().register(this);
        // The preferences file name includes the user id, so the once-only flags are tracked per
        // user: a different user id opens a different file in which every flag reads false.
        mPreferences = getSharedPreferences("cyrivel" + UserConfig.getInstance().getUserId(), Context.MODE_PRIVATE);
        initView();
        initData();
        initEvent();
    }

    /**
     * Shows the ripple placeholder over the list area, then reloads page one 1800 ms later.
     * loadType 1 and 3 both refresh the default list, and 2 refreshes the distance-sorted list,
     * each with isRefresh true and isFirstLoading false, so a successful answer lets updateUI stop
     * the ripple and hide the avatar.
     */
    private void setLoadingAnima(@IntRange(from = 1, to = 3) final int loadType) {
        // 设置头部动画
        updateTopUI(1);// 1显示列表，0显示空
        // Puts the list area in its loading state, so the no-items view and the card list stay
        // hidden while the ripple runs.
        updateListView(3); // 1显示空，2显示列表，3显示加载
        ivGoToMine.setVisibility(View.INVISIBLE);
        mLayoutRippleAnimation.setVisibility(View.VISIBLE);
        mLayoutRippleAnimation.startRippleAnimation();
        mAvatarView.setVisibility(View.VISIBLE);
        mMarqueeTextView.setVisibility(View.INVISIBLE);
        mTvSort.setVisibility(View.INVISIBLE);
        // 设置完成后加载数据
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs through mHandler, so onDestroy's removeCallbacksAndMessages drops the load
                // if the screen closes within the delay.
                if (loadType == 1) {
                    getAboutListData(true, false);
                } else if (loadType == 2) {
                    sortDataByDistance(true, 1);
                } else if (loadType == 3) {
                    getAboutListData(true, false);
                }
            }
        }, 1800);
    }

    /**
     * 控制主界面的显示、隐藏
     * @param state 1显示列表，0显示空
     */
    private void updateTopUI(int state) {
        if (state == 0) {
            mRlEmptyView.setVisibility(View.VISIBLE);
            mRlListView.setVisibility(View.INVISIBLE);
        } else if (state == 1) {
            mRlEmptyView.setVisibility(View.INVISIBLE);
            mRlListView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 控制列表的显示、隐藏
     * @param state 1显示空，2显示列表，3显示加载
     */
    private void updateListView(int state) {
        if (state == 1) {
            noAboutView.setVisibility(View.VISIBLE);
            plf.setVisibility(View.INVISIBLE);
            mRlLoading.setVisibility(View.INVISIBLE);
        } else if (state == 2) {
            noAboutView.setVisibility(View.INVISIBLE);
            plf.setVisibility(View.VISIBLE);
            mRlLoading.setVisibility(View.INVISIBLE);
        } else if (state == 3) {
            noAboutView.setVisibility(View.INVISIBLE);
            plf.setVisibility(View.INVISIBLE);
            mRlLoading.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Gives the current user's avatar a white 3 dp border; the ripple placeholder shows this
     * avatar while loading.
     */
    private void initView() {
        mAvatarView.setBorder(Color.parseColor("#ffffff"), Utils.dip2px(ApplicationLike.getApplicationContext(), 3.0f));
        mAvatarView.setAvatar(UserConfig.getInstance().getUserPhotoUrl(), 0);
        mMarqueeTextView.setMarqueeEnable(true);
    }

    @Override
    public StatusBarStyle getStatusBarStyle() {
        return StatusBarStyle.STATUS_BAR_STYLE_TRANSPARENT;
    }

    /**
     * mInfoList is created once here and afterwards only cleared and appended to, so the adapter
     * built in setRecyclerView keeps drawing from the same list object. The three saved flags are
     * copied into fields so later checks can skip the preferences file.
     */
    private void initData() {
        mInfoList = new ArrayList<>();
        mReadList = new ArrayList<>();
        mIsShowBefore = mPreferences.getBoolean(IS_HAS_SHOW_ID_CARD_DIALOG, false);
        mIsShowAboutWithTipBefore = mPreferences.getBoolean(IS_HAS_SHOW_FIRST_ABOUT_WITH_DIALOG_COUNT_TIP, false);
        mIsShowMsgTipBefore = mPreferences.getBoolean(IS_HAS_SHOW_FIRST_MES_DIALOG_COUNT_TIP, false);
        // 判断是否显示透明loading
        if(getIntent().getBooleanExtra(IS_SHOW_WAVE_LOADING, false)) {
            // Ripple placeholder path. The else branch uses the spinning image on the empty view
            // instead and marks its request as the first load.
            setLoadingAnima(1);
        } else {
            // 首次加载的loading,请求网络数据
            setFirstLoadingData();
        }

        // Runs after the load is scheduled but before it can finish, because the request starts
        // only after a 1000 or 1800 ms delay posted to the main thread.
        setRecyclerView();
    }

    /**
     * Builds a horizontal card list. Card sub-view clicks from the adapter go to this activity's
     * onClick, item offsets give the outer cards wider margins, a LinearSnapHelper centres one
     * card at a time, and the scroll listener turns each snap into the current selection and a
     * possible page prefetch.
     */
    private void setRecyclerView() {
        // 32 dp is the outer margin before the first card and after the last one; 4 dp is the gap
        // on each side between neighbouring cards.
        mLeft = Utils.getInstance().dp2px(32, mContext);
        mPadding = Utils.getInstance().dp2px(4, mContext);
        mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        mRvList.setLayoutManager(mLayoutManager);
        mListAdapter = new AboutWithCardAdapter(mContext, R.layout.about_with_info_view_new, mInfoList);
        mRvList.setAdapter(mListAdapter);

        mListAdapter.setOnSubViewClickListener(new AboutWithCardAdapter.OnSubViewClickListener() {
            @Override
            public void onSubClick(int position, View view) {
                onClick(view);
            }
        });

        // Offsets go by adapter position. With 5 cards, position 0 gets 32 dp left and 4 dp right,
        // position 4 gets 4 dp left and 32 dp right, and positions 1 to 3 get 4 dp on both sides.
        // With a single card the first branch wins, so it gets 32 dp left and 4 dp right.
        mRvList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int itemPosition = parent.getChildAdapterPosition(view);
                if (itemPosition == 0) {
                    outRect.left = mLeft;
                    outRect.right = mPadding;
                } else if (itemPosition == mInfoList.size() - 1) {
                    outRect.left = mPadding;
                    outRect.right = mLeft;
                } else {
                    outRect.left = mPadding;
                    outRect.right = mPadding;
                }
            }
        });

        // mSnapHelper is assigned after this listener is added, at the end of setRecyclerView,
        // which still comes before any scroll can reach the listener.
        mRvList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // The snapped card is looked up on every state change, but it is acted on only
                // once scrolling is idle; any other state hides the load-more hint.
                View view = mSnapHelper.findSnapView(recyclerView.getLayoutManager());
                if (newState == RecyclerView.SCROLL_STATE_IDLE) { // 在滑动停止后，记录View和Position
                    if (view != null) {
                        int newPosition = recyclerView.getLayoutManager().getPosition(view);
                        // Moves the selected state from the previous card view to the snapped one,
                        // so the selected styling follows the centred card. Settling back on the
                        // same card changes nothing.
                        if (newPosition != mCurSelectedPosition) {
                            if (mCurSelectedView != null)
                                mCurSelectedView.setSelected(false);
                            mCurSelectedView = view;
                            mCurSelectedView.setSelected(true);
                            mCurSelectedPosition = newPosition;
                        }

                        // Reaching the last card while the server reports more pages shows the
                        // load-more hint, which invites a pull to the left.
                        if (newPosition == mInfoList.size() - 1 && isHasMoreData) {
                            plf.setShowMoreView(true);
                        }

                        // 记录当前选中的Item
                        mSelectedInfo = mInfoList.get(mCurSelectedPosition);

                        // Each card that settles in the centre adds its id to mReadList once, and
                        // onDestroy hands that list to the upload service.
                        if (mSelectedInfo != null) {
                            int id = mSelectedInfo.getId();
                            if (!mReadList.contains(id)) {
                                mReadList.add(id);
                            }
                        }

                        // 如果快要加载完了，则自动进行数据加载
                        if (mCurSelectedPosition >= mInfoList.size() - 2
                                && isHasMoreData  && mPagedkey != null && isAutoSuccess) {
                            // A prefetch starts when the selection is within two cards of the end,
                            // more pages exist, a paging key is held and no request is pending.
                            // For example, with 10 cards it starts at position 8 or 9. Clearing
                            // isAutoSuccess blocks further prefetches and pull refreshes until a
                            // callback sets it back, and the request follows the current sort mode
                            // so the next page matches the cards already shown.
                            isAutoSuccess = false;
                            if(isTextInSort ) {
                                sortDataByDistance(false, 1);
                            } else {
                                getAboutListData(false, false);
                            }
                            plf.setShowMoreView(false);
                        }
                    }


                } else {
                    plf.setShowMoreView(false);
                }
            }
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) { }
        });

        // 设置SnapHelper
         mSnapHelper = new LinearSnapHelper();
         // With the snap helper attached, a fling settles on one card, and findSnapView reports
         // that card in the scroll listener.
         mSnapHelper.attachToRecyclerView(mRvList);
    }

    /**
     * First-load path: shows the empty view with the spinning image, then requests page one after
     * 1000 ms with isFirstLoading true, so a type 0 result or a failure reveals the add button
     * instead of a list.
     */
    private void setFirstLoadingData() {
        updateTopUI(0);// 1显示列表，0显示空

        startLoadingAnima();

        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                getAboutListData(true, true);
            }
        }, 1000);
    }

    /**
     * isRefresh true asks for page one by leaving out the paging key, while false continues from
     * mPagedkey. isFirstLoading decides how the placeholder is cleared when a page can't be shown:
     * the add button on the first load, the ripple stopped on a later refresh, or the card's
     * loading view undone when paging.
     */
    private void getAboutListData(final boolean isRefresh, final boolean isFirstLoading) {
        Map<String,String> map = new HashMap<>();
        map.put("userId", UserConfig.getInstance().getUserId());
        // A load-more made before any key is held falls back to page one, because the key is left
        // out of the query.
        if (!isRefresh && mPagedkey != null) {
            map.put("pagedkey", mPagedkey);
        }

        mListHttp = APIClient.get("https://api.sample-host.example/cyrivel/app/v2/aboutwith/queryAboutwith",
                map, new RequestCallBackChild() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo, String s) {
                         HttpResp<AboutWithItemInfo> resp = JSON.parseObject(responseInfo.result,
                                 new TypeReference<HttpResp<AboutWithItemInfo>>() {
                        });
                        // Reset before the result is checked, so any answer, success or not,
                        // allows prefetching and pull refreshes again.
                        isAutoSuccess = true;
                        if (resp.getResultCode() == 10000) {
                            mInfo = resp.getResult();
                            // Type 0 shows the add button on the first load and ends the ripple on
                            // a reload. Any type other than 0 or 1 is ignored.
                            if (mInfo.getType() == 0) {
                                if (isRefresh && isFirstLoading) { // 当加载的时候数据为空时
                                    ivEmptyLoading.clearAnimation();
                                    ivEmptyLoading.setVisibility(View.GONE);
                                    ivAddNewOne.setVisibility(View.VISIBLE);
                                } else if (isRefresh) {
                                    stopRippleLoading();
                                }
                            } else if (mInfo.getType() == 1) {
                                updateUI(resp, isRefresh, isFirstLoading);
                                isAutoSuccess = true;
                            }
                        } else {
                            // Server error: undoes whichever placeholder this request raised, then
                            // shows the server's message. onFailure repeats the same three-way
                            // choice with a generic network message.
                            if (!isRefresh)
                                updateLoadingView();
                            else if (isFirstLoading)
                                showAddNewOne();
                            else
                                stopRippleLoading();
                            Utils.getInstance().showTextToast(resp.getResultMsg());
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        isAutoSuccess = true;
                        if (!isRefresh)
                            updateLoadingView();
                        else if (isFirstLoading)
                            showAddNewOne();
                        else
                            stopRippleLoading();
                        Utils.getInstance().showTextToast(R.string.error_network);
                    }
                });
    }

    /**
     * Applies a successful page. A refresh replaces mInfoList, resets the selection to the first
     * card, reads the paging key and sets the destination title. A load-more appends the page and
     * restores the card that onRefresh switched to its loading view.
     */
    private void updateUI(HttpResp<AboutWithItemInfo> resp, boolean isRefresh, boolean isFirstLoading) {
        // When expand equals HttpResp.EXPAND_LOAD_ALL, the server has sent the last page, so
        // pulling is disabled and no prefetch starts. Any other value, including null, keeps
        // paging on.
        String expand = resp.getExpand();
        if (isRefresh) {
            if (!isFirstLoading) { // 如果是下拉刷新或者是排序，则进行相应的动画操作
                mAvatarView.setVisibility(View.INVISIBLE);
                mLayoutRippleAnimation.stopRippleAnimation();
                mLayoutRippleAnimation.setVisibility(View.GONE);
            }

            ivGoToMine.setVisibility(View.VISIBLE);
            // 设置头部UI
            updateTopUI(1);
            List<AboutWithItemInfo.ItemsBean> items = mInfo.getItems();

            // Formats the destination place into the title template; an empty place hides the
            // title instead.
            if (!TextUtils.isEmpty(mInfo.getToPlace())) {
                mMarqueeTextView.setVisibility(View.VISIBLE);
                mMarqueeTextView.setText(String.format(Locale.getDefault(), "去往%s的人", mInfo.getToPlace()));
            } else {
                mMarqueeTextView.setVisibility(View.INVISIBLE);
            }

            // 刷新数据为空时
            if (items.isEmpty()) {
                // An empty first page shows the no-items view but leaves mInfoList, mPagedkey and
                // the more-data flag as they were.
                updateListView(1);
            } else {
                // Clearing before the addAll below keeps a refresh from stacking a new first page
                // on top of the old cards.
                mInfoList.clear();
                updateListView(2);
                mPagedkey = mInfo.getPagedkey();
                if (TextUtils.equals(HttpResp.EXPAND_LOAD_ALL, expand)) {
                    plf.setCanPull(false);
                    isHasMoreData = false;
                } else {
                    plf.setCanPull(true);
                    isHasMoreData = true;
                }

                // 提示是否进行身份验证
                if (mInfo != null) {
                    // The identity prompt appears when it hasn't been handled for this user and
                    // the response's flag is not 1. The saved flag written below is what keeps it
                    // from appearing again.
                    int ifBoundIdentityCar = mInfo.getIfBoundIdentityCar();
                    if (!mIsShowBefore && ifBoundIdentityCar != 1) {
                        GotoIdCardDialog dialog = new GotoIdCardDialog(mContext);
                        if (!((Activity) mContext).isFinishing()) {
                            dialog.show();
                            dialog.setOnGoToListener(this);
                            mIsShowBefore = true;
                        }
                        // The flag is saved even when the activity is finishing and the dialog was
                        // skipped, so a prompt missed that way is not offered again.
                        mPreferences.edit().putBoolean(IS_HAS_SHOW_ID_CARD_DIALOG, true)
                                .apply();

                    }
                }

                // The adapter receives the from and to places before the list changes, so the
                // redraw triggered next already uses them.
                mListAdapter.setUserPlaceData(mInfo.getToPlace(), mInfo.getFromPlace());
                mInfoList.addAll(items);
                mListAdapter.notifyDataSetChanged();
                mRvList.scrollToPosition(0);
                // The selection is reset to the first card to match scrollToPosition(0); otherwise
                // mSelectedInfo would keep pointing at an item from the discarded list.
                mCurSelectedPosition = 0;

                mSelectedInfo = mInfoList.get(0);
                // Takes the layout manager's first attached child as the selected card view, which
                // onClick, onRefresh and the status event handler read later.
                mCurSelectedView = mLayoutManager.getChildAt(0);
            }
        } else {
            // Load-more path. mPagedkey is overwritten on every page, so the next request
            // continues after this one.
            List<AboutWithItemInfo.ItemsBean> items = mInfo.getItems();
            mPagedkey = mInfo.getPagedkey();
            if (TextUtils.equals(HttpResp.EXPAND_LOAD_ALL, expand)) {
                plf.setCanPull(false);
                isHasMoreData = false;
            } else {
                plf.setCanPull(true);
                isHasMoreData = true;
            }

            if (!items.isEmpty()) {
                mInfoList.addAll(items);
                mListAdapter.setUserPlaceData(mInfo.getToPlace(), mInfo.getFromPlace());
                mListAdapter.notifyDataSetChanged();
            } else {
                // An empty extra page ends paging even if expand said more pages exist, so pulling
                // and the hint are both turned off.
                isHasMoreData = false;
                plf.setCanPull(false);
                plf.setShowMoreView(false);
            }
            // Restores the card that onRefresh switched to its loading view, whether or not any
            // items arrived.
            updateLoadingView();
        }
        // The load-more hint is hidden after every applied page; the scroll listener shows it
        // again when the last card is reached.
        plf.setShowMoreView(false);
    }

    private void updateLoadingView() {
        // onRefresh captures these three views; before any pull refresh they are null and nothing
        // happens. The badge view is shown again only when the selected item's identity flag
        // equals 1.
        if (mLlInfoView != null && mIvShowView != null && mLoadingView != null) {
            mLlInfoView.setVisibility(View.VISIBLE);
            mIvShowView.setVisibility(mSelectedInfo.getIfBoundIdentityCar() == 1 ? View.VISIBLE : View.INVISIBLE);
            mLoadingView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Stops the first-load spinner and offers the add button; used when the first request fails.
     */
    private void showAddNewOne() {
        ivEmptyLoading.clearAnimation();
        ivEmptyLoading.setVisibility(View.GONE);
        ivAddNewOne.setVisibility(View.VISIBLE);
    }

    /**
     * Ends the ripple placeholder and shows whatever mInfoList already holds: the card list when
     * it has items, the no-items view when it is empty.
     */
    private void stopRippleLoading() {
        mAvatarView.setVisibility(View.INVISIBLE);
        mLayoutRippleAnimation.stopRippleAnimation();
        mLayoutRippleAnimation.setVisibility(View.GONE);
        ivGoToMine.setVisibility(View.VISIBLE);
        updateListView(mInfoList.isEmpty() ? 1 : 2);
    }

    // 关闭页面
    @Subscribe
    public void onEventMainThread(CloseNewAboutWithEvent event) {
        // Finishes this list unless the event reports a finished edit, in which case the screen
        // stays open.
        if(!event.isEditFinish()) {
            finish();
        }
    }

    // 发送同行状态完成
    @Subscribe
    public void onEventMainThread(AboutWithStatusEvent event) {
        // Marks the send button on the selected card as done and disables it. The card changed is
        // whichever one mCurSelectedView holds when the event arrives.
        if(mCurSelectedView != null && mCurSelectedView instanceof ViewGroup) {
             View tvSend = ((ViewGroup)mCurSelectedView).findViewById(R.id.tv_send_about_with);
             if(tvSend != null && tvSend instanceof TextView) {
                 TextView tvStatus = (TextView) tvSend;
                 tvStatus.setVisibility(View.VISIBLE);
                 tvStatus.setText(getResources().getString(R.string.home_page_meet_together_done));
                 tvStatus.setBackgroundResource(R.drawable.bg_about_with_status_done);
                 tvStatus.setEnabled(false);
             }
        }
    }

    /**
     * Handles the screen's own buttons and the card sub-views forwarded by the adapter; most
     * branches report a click code before acting.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
            case R.id.back2:
                APIClient.reportClick("2.5.0");
                finish();
                break;
            case R.id.iv_add_new_one:
            case R.id.iv_go_to_mine:
                //进入我的结伴页
                APIClient.reportClick(view.getId() == R.id.iv_go_to_mine ? "2.2.1":"2.1.0");
                // Both ids share the click report. The add button opens the editor, and the other
                // button opens AboutWithMineActivity for a result that onActivityResult handles.
                if (view.getId() == R.id.iv_add_new_one) {
                    AboutWithNewEditActivity.actionStart(mContext);
                } else {
                    startActivityForResult(new Intent(this, AboutWithMineActivity.class), REQUEST_GO_TO_MINE);
                }
                break;
            case R.id.iv_about_with_go_to_mine:
                APIClient.reportClick("2.2.0");
                startActivityForResult(new Intent(this, AboutWithMineActivity.class), REQUEST_GO_TO_MINE);
                break;
            case R.id.rl_title_sort:
                showPopViewDistance();
                APIClient.reportClick("2.7.7");
                break;
            case R.id.rl_user_info:
                if(mCurSelectedView != null && mCurSelectedView instanceof ViewGroup) {
                    // fromType follows the selected card's send button: enabled gives 1, and
                    // disabled gives 3 when the item's state is 5 and 2 otherwise. For example, a
                    // card whose button AboutWithStatusEvent disabled and whose state is 5 opens
                    // the profile with 3.
                    int fromType = 1;
                    View tvMsg = ((ViewGroup) mCurSelectedView).findViewById(R.id.tv_send_about_with);
                    boolean enabled = tvMsg.isEnabled();

                    if(enabled) {
                        fromType = 1;
                    } else  {
                        fromType = mSelectedInfo.getState() == 5 ? 3 : 2;
                    }

                    HomePageActivity.startForResult(this, true, fromType,
                            String.valueOf(mSelectedInfo.getUserId()), mSelectedInfo.getId(), -1);

                    APIClient.reportClick("2.4.0");
                }
                break;
            case R.id.tv_leave_msg:
            case R.id.tv_send_about_with:
                APIClient.reportClick(view.getId() == R.id.tv_leave_msg ? "2.7.1" : "2.7.4");
                // Both buttons first ask the server for the remaining count; the compose dialog is
                // created in that query's success callback.
                checkCountLimit(view.getId() == R.id.tv_leave_msg ? ABOUT_WITH_CHECK_COUNT_LIMIT_MSG : ABOUT_WITH_CHECK_COUNT_LIMIT_GO_ABOUT);
                break;
            case R.id.iv_about_cover:
                // Background images arrive as one comma-separated string. For example,
                // "a.jpg,b.jpg" becomes two entries and the browser opens at index 0, while an
                // empty value opens nothing.
                if (!TextUtils.isEmpty(mSelectedInfo.getBackGroundImage())) {
                    String[] images = mSelectedInfo.getBackGroundImage().split(",");
                    ImageBrowseActivity.actionStart(mContext, 0, images);
                }
                break;
            // 安全数据
            case R.id.tv_safe_data:
                getUserSafeData();
                APIClient.reportClick("2.7.9");
                break;
        }
    }

    /**
     * Looks up safety data for the selected card's owner and shows it in a dialog. The handle is
     * kept so onDestroy can cancel the request.
     */
    private void getUserSafeData() {
        mSafeHttp = APIClient.queryUserSafeData(mContext,
                String.valueOf(mSelectedInfo.getUserId()), new CallBack<UserSafeDataInfo>() {
            @Override
            public void onSuccess(UserSafeDataInfo info) {
                AboutWithSafeDataDialog safeDataDialog = new AboutWithSafeDataDialog(mContext, info);
                safeDataDialog.show();
            }
        });
    }

    /**
     * checkType chooses which count is queried and which send dialog appears. The dialog is kept
     * in a field because showCountLimit hides it and shows it again later.
     */
    private void checkCountLimit(final int checkType) {
        mCheckCountHttp = APIClient.queryLimitMsgOrAboutWithCount(mContext, checkType,
                UserConfig.getInstance().getUserId(), new CallBack<Integer>() {
            @Override
            public void onSuccess(final Integer count) {
                // 留言使用类型2的发送框，结伴使用类型1
                if(checkType == ABOUT_WITH_CHECK_COUNT_LIMIT_MSG) {
                    mAboutWithSendDialog = new AboutWithSendDialog(mContext, R.style.kdialog,
                            2, count);
                } else {
                    mAboutWithSendDialog = new AboutWithSendDialog(mContext, R.style.kdialog,
                            1, count);
                }
                // showSoftInput delays its keyboard request, so it runs after this show().
                mAboutWithSendDialog.show();
                showSoftInput(mAboutWithSendDialog);
                mAboutWithSendDialog.setSendDialogClickListener(new AboutWithSendDialog.OnSendDialogClickListener() {
                    @Override
                    public void sendMsg(int type, String content) {
                        // Type 1 sends a join request and any other type sends a message. The
                        // first send of each kind also shows the count-limit tip, then records
                        // that in both the field and the preferences so it doesn't show again for
                        // this user.
                        if(type == 1) {
                            sendAboutMsg(content);
                            if(!mIsShowAboutWithTipBefore) {
                                showCountLimit(type);
                                mIsShowAboutWithTipBefore = true;
                                mPreferences.edit().putBoolean(IS_HAS_SHOW_FIRST_ABOUT_WITH_DIALOG_COUNT_TIP, true).apply();
                            }
                            APIClient.reportClick("2.7.5");

                        } else {
                            sendLeaveMsg(content);
                            if(!mIsShowMsgTipBefore) {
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
                        APIClient.reportClick(type == 1 ? "2.7.6" : "2.7.3");
                    }
                });
            }
        });
    }

    /**
     * Hides the send dialog instead of dismissing it, so the dismiss listener below can bring back
     * the same dialog and the keyboard when the tip closes. Type 1 picks the join-request tip, and
     * any other type picks the message tip.
     */
    private void showCountLimit(int type) {
        if(mAboutWithSendDialog != null) {
            mAboutWithSendDialog.hide();
            hideSoftKeyBoard();
        }

        AboutWithCountLimitDialog countDialog;
        if(type == 1) {
            countDialog = new AboutWithCountLimitDialog(mContext, 1);
        } else {
            countDialog = new AboutWithCountLimitDialog(mContext, 2);
        }

        countDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if(mAboutWithSendDialog != null) {
                    mAboutWithSendDialog.show();
                    showSoftInput(mAboutWithSendDialog);
                }
            }
        });
        countDialog.show();
    }

    /**
     * Anchors a popup just below the sort bar, centred for a 160 dp width: on a screen 1080 px
     * wide at density 3, x is (1080 - 480) / 2 = 300. Tapping the sort option flips isTextInSort
     * and reloads the list in the new mode.
     */
    private void showPopViewDistance() {
        int[] location = new int[2];
        mRlSort.getLocationOnScreen(location);
        View contentView = View.inflate(this, R.layout.tip_about_with_sort_distance, null);
        final TextView tvSort = (TextView) contentView.findViewById(R.id.tv_sort_distance);
        updatePopViewUI(tvSort, isTextInSort);
        final CustomPopWindow mPopWindow = new CustomPopWindow.PopupWindowBuilder(this)
                .setView(contentView)
                .setFocusable(true)
                .setOutsideTouchable(true)
                .enableBackgroundDark(false)//弹出popWindow时，背景是否变暗
                .setBgDarkAlpha(0.95f) // 控制亮度
                .create();
        tvSort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The popup's colour and check icon update before the reload starts, and the
                // reload itself waits 1800 ms in setLoadingAnima.
                isTextInSort = !isTextInSort;
                updatePopViewUI(tvSort, isTextInSort);
                if(isTextInSort) {
                    setLoadingAnima(2);
                } else {
                    setLoadingAnima(3);
                }
                APIClient.reportClick("2.7.8");
                mPopWindow.dismiss();
            }
        });
        int widthPix = Utils.getScreenWidth(mContext);
        mPopWindow.showAtLocation(mRlSort, Gravity.NO_GRAVITY,
                (widthPix - Utils.getInstance().dp2px(160, mContext)) / 2, location[1] + mRlSort.getHeight());
    }

    /**
     * Distance-sorted counterpart of getAboutListData. The paging key is sent only for a load-more
     * while sort mode is on and the key is non-empty, so a refresh starts from page one. After
     * success, sortType 1 shows the distance label above the list and other values hide it.
     */
    private void sortDataByDistance(final boolean isRefresh, @IntRange(from = 0, to = 1) final int sortType) {
        Map<String,String> map = new HashMap<>();
        map.put("userId", UserConfig.getInstance().getUserId());
        if (!isRefresh && isTextInSort && !TextUtils.isEmpty(mPagedkey)) {
            map.put("pagedkey", mPagedkey);
        }

        map.put("sortType", String.valueOf(sortType));

        mSortHttp = APIClient.get("https://api.sample-host.example/cyrivel/app/v2/aboutwith/queryAboutWithOrderBySort", map, new RequestCallBackChild() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo, String s) {
                        HttpResp<AboutWithItemInfo> resp = JSON.parseObject(responseInfo.result,
                                new TypeReference<HttpResp<AboutWithItemInfo>>() {});
                        // Success goes through updateUI with isFirstLoading false, so even a first
                        // sorted load stops the ripple instead of showing the add button.
                        if (resp.getResultCode() == 10000) {
                            if(sortType == 1) {
                                mTvSort.setVisibility(View.VISIBLE);
                            } else {
                                mTvSort.setVisibility(View.GONE);
                            }
                            mInfo = resp.getResult();
                            isAutoSuccess = true;
                            updateUI(resp, isRefresh, false);
                        } else {
                            // Unlike getAboutListData, failures here have no first-load case: a
                            // refresh stops the ripple and a load-more restores the card.
                            isAutoSuccess = true;
                            if (!isRefresh)
                                updateLoadingView();
                            else
                                stopRippleLoading();
                            Utils.getInstance().showTextToast(resp.getResultMsg());
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        isAutoSuccess = true;
                        if (!isRefresh)
                            updateLoadingView();
                        else
                            stopRippleLoading();
                        Utils.getInstance().showTextToast(R.string.error_network);
                    }
                });
    }

    /**
     * In sort mode the option gets the highlight colour and a check icon at its end; passing
     * resource id 0 clears the icon when sort mode is off.
     */
    private void updatePopViewUI(TextView tvSort, boolean isTextInSort) {
       tvSort.setTextColor(isTextInSort ? getResources().getColor(R.color.color_4d7bff) :
               getResources().getColor(R.color.color_373a3e));
       tvSort.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                       isTextInSort ? R.drawable.icon_trip_associated_check : 0, 0);
    }


    /**
     * Focuses the dialog's text field and asks for the keyboard 200 ms later, after the caller's
     * show() has returned; if there is no input service, the keyboard request is skipped.
     */
    private void showSoftInput(AboutWithSendDialog sendDialog) {
        final EditText mEtContentView = sendDialog.getEtContentView();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mEtContentView.requestFocus();
                InputMethodManager imm = (InputMethodManager) mEtContentView.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);

                if (imm != null) {
                    imm.showSoftInput(mEtContentView, 0);
                }
            }
        }, 200);
    }

    /**
     * Posts a message for the selected card's owner. The loading HUD opens in onStart and closes
     * in onFinish, and a non-success result shows the generic network error instead of the
     * server's message.
     */
    private void sendLeaveMsg(final String content) {
        Map<String,String> map = new HashMap<>();
        map.put("userId", UserConfig.getInstance().getUserId());
        map.put("aboutwithId", String.valueOf(mSelectedInfo.getId()));
        map.put("content", content);
        map.put("otherId", String.valueOf(mSelectedInfo.getUserId()));

        mLeaveMsgHttp =
                APIClient.get("https://api.sample-host.example/cyrivel/app//v2/aboutwith/insertAboutWithLeave", map, new RequestCallBackChild() {
                    @Override
                    public void onStart() {
                        SimpleHUD.showLoadingMessage(mContext, true);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo, String s) {
                        HttpResp<String> resp = JSON.parseObject(responseInfo.result,
                            new TypeReference<HttpResp<String>>() {});
                        if (resp.getResultCode() == 10000) {
                            Utils.getInstance().showTextToast(R.string.about_with_leave_msg_success);
                        } else {
                            Utils.getInstance().showTextToast(R.string.error_network);
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        super.onFailure(e, s);
                        Utils.getInstance().showTextToast(R.string.error_network);
                    }

                    @Override
                    public void onFinish() {
                        SimpleHUD.dismiss();
                    }
                });
    }

    /**
     * Sends a join request for the selected card as a JSON body. On success it posts
     * AboutWithStatusEvent, which this activity receives itself and uses to mark the selected
     * card's button as done.
     */
    private void sendAboutMsg(final String content) {
        JSONObject jsonData = new JSONObject();
        jsonData.put("aboutWithId", mSelectedInfo.getId());
        jsonData.put("content", content);
        jsonData.put("userId", UserConfig.getInstance().getUserId());
        mSendMsgHttp = APIClient.post("https://api.sample-host.example/cyrivel/app/v2/aboutwith/goAboutwith", jsonData, new RequestCallBackChild() {
            @Override
            public void onStart() {
                SimpleHUD.showLoadingMessage(mContext, R.string.loading, true);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String s) {
                HttpResp<String> resp = JSON.parseObject(responseInfo.result,
                        new TypeReference<HttpResp<String>>() {});
                // The HUD is dismissed before the result is checked, so both outcomes clear it;
                // onFailure dismisses it too.
                SimpleHUD.dismiss();
                if (resp.getResultCode() == 10000) {
                    // 发送成功后设置Item的样式和状态
                    AboutWithStatusEvent event = new AboutWithStatusEvent();
                    event.setAboutId(mSelectedInfo.getId());
                    EventBus.getDefault().post(event);
                } else {
                    Utils.getInstance().showTextToast(resp.getResultMsg());
                }

            }

            @Override
            public void onFailure(HttpException e, String msg) {
                SimpleHUD.dismiss();
                Utils.getInstance().showTextToast(R.string.error_network);
            }
        });

    }


    /**
     * Wires the pull-left refresh and the fixed buttons to this activity; card sub-views reach
     * onClick through the adapter listener set in setRecyclerView instead.
     */
    private void initEvent() {
        plf.setOnRefreshListener(this);
        findView(R.id.back).setOnClickListener(this);
        findView(R.id.back2).setOnClickListener(this);
        findView(R.id.iv_add_new_one).setOnClickListener(this);
        findView(R.id.iv_go_to_mine).setOnClickListener(this);
        findView(R.id.rl_title_sort).setOnClickListener(this);
        ivGoToMine.setOnClickListener(this);
    }

    @Override
    protected boolean showTitleBarDivider() {
        return false;
    }

    @Override
    protected boolean hasActionBar() {
        return false;
    }

    /**
     * Cancels each request handle still held and drops pending delayed loads from mHandler before
     * the screen goes away.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mCheckCountHttp != null) {
            mCheckCountHttp.cancel();
        }

        if(mLeaveMsgHttp != null) {
            mLeaveMsgHttp.cancel();
        }

        if(mSafeHttp != null) {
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

        // Hands the collected ids to UploadReadAboutWithService on every destroy, even when
        // mReadList is empty.
        Intent intent = new Intent(this, UploadReadAboutWithService.class);
        intent.putIntegerArrayListExtra("aboutWithReadList", mReadList);
        startService(intent);

        EventBus.getDefault().unregister(this);
    }

    /**
     * Pull-left handler that loads the next page. With no paging key it shows a toast and stops.
     * Otherwise it switches the selected card to its loading state: child 0 becomes the loading
     * view and starts its drawable animation, child 1 becomes the hidden info view, and later
     * children are hidden with the last one kept as the badge view for updateLoadingView.
     */
    @Override
    public void onRefresh() {
        if (TextUtils.isEmpty(mPagedkey)) {
            Utils.getInstance().showTextToast("没有更多数据了哦");
            return;
        }

        if(mCurSelectedView != null && mCurSelectedView instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) mCurSelectedView;
            int childCount = vg.getChildCount();

            for(int i = 0; i < childCount; i++) {
                if(i == 0) {
                    mLoadingView = vg.getChildAt(i);
                    mLoadingView.setVisibility(View.VISIBLE);
                    if(mLoadingView instanceof TextView ) {
                        startAnim((TextView) mLoadingView);
                    }
                } else if(i == 1) {
                    mLlInfoView = vg.getChildAt(i);
                    mLlInfoView.setVisibility(View.INVISIBLE);
                } else {
                    mIvShowView = vg.getChildAt(i);
                    mIvShowView.setVisibility(View.INVISIBLE);
                }
            }

            // A prefetch already in flight restores the card when it ends.
            if (!isAutoSuccess) {
                return;
            }
            // The next page comes from the endpoint that matches the current sort mode.
            if (isTextInSort) {
                sortDataByDistance(false, 1);
            } else {
                getAboutListData(false, false);
            }
        }
    }

    /**
     * Starts each compound drawable on the view that is Animatable, such as an animated loading
     * icon.
     */
    public void startAnim(TextView tv) {
        for (Drawable drawable : tv.getCompoundDrawables()) {
            if (drawable != null && drawable instanceof Animatable) {
                ((Animatable) drawable).start();
            }
        }
    }

    /**
     * The rotation animation is loaded once and reused by every later first load.
     */
    public void startLoadingAnima() {
        ivEmptyLoading.setVisibility(View.VISIBLE);
        // 启用加载动画
        if(mAnimation == null) {
            mAnimation = AnimationUtils.loadAnimation(mContext, R.anim.about_with_loading);
        }
        ivEmptyLoading.startAnimation(mAnimation);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Replies come from AboutWithMineActivity. A finished edit reruns the first-load flow with
        // its add-button fallback, while an updated item reloads behind the ripple.
        if(requestCode == REQUEST_GO_TO_MINE && resultCode == RESULT_OK && data!= null) {
            boolean isFromEditFinish = data.getBooleanExtra("isFromEditFinish", false);
            boolean isFromUpdateAbout = data.getBooleanExtra("isFromUpdateAbout", false);
            if(isFromEditFinish) {
                setFirstLoadingData();
            } else if(isFromUpdateAbout) {
                setLoadingAnima(1);
            }
        }
    }

    /**
     * Called by GotoIdCardDialog through the listener set in updateUI, and opens the identity
     * entry screen.
     */
    @Override
    public void gotoIdCard() {
        IdentificationEntranceActivity.actionStart(mContext, 1, "0");
    }
}
