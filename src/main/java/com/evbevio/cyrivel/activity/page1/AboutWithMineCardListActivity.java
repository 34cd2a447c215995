package com.evbevio.cyrivel.activity.page1;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.page5.imageBrower.ImageBrowseActivity;
import com.evbevio.cyrivel.activity.page5.mine.homepage.HomePageActivity;
import com.evbevio.cyrivel.adapter.AboutWithMineCardAdapter;
import com.evbevio.cyrivel.base.BaseActivity;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.event.CloseNewAboutWithEvent;
import com.evbevio.cyrivel.http.APIClient;
import com.evbevio.cyrivel.model.AboutWithDoEvent;
import com.evbevio.cyrivel.model.AboutWithItemInfo;
import com.evbevio.cyrivel.model.HttpResp;
import com.evbevio.cyrivel.model.MsgCountInfo;
import com.evbevio.cyrivel.model.StatusBarStyle;
import com.evbevio.cyrivel.model.UserSafeDataInfo;
import com.evbevio.cyrivel.util.CallBack;
import com.evbevio.cyrivel.util.RequestCallBackChild;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.CustomTipDialog;
import com.evbevio.cyrivel.view.dialog.AboutWithSafeDataDialog;
import com.evbevio.cyrivel.view.dialog.SimpleHUD;
import com.evbevio.cyrivel.view.pulllefttorefresh.PullLeftToRefreshLayout;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class AboutWithMineCardListActivity extends BaseActivity implements PullLeftToRefreshLayout.OnRefreshListener {
    @BindView(R.id.plf_loading_refresh)
    PullLeftToRefreshLayout plf;

    @BindView(R.id.tv_show_safe_data)
    TextView tvSafeShow;

    @BindView(R.id.rv_list)
    RecyclerView mRvList;

    @BindView(R.id.rl_empty_view)
    RelativeLayout rlEmptyView;


    private List<AboutWithItemInfo.ItemsBean> mInfoList;

    private HttpHandler<String> mHttpHandler;

    private boolean isRequestSuccess = true;

    private boolean isHasMoreData = false;

    private long mUpdateTime = -1;

    private LinearLayoutManager mLayoutManager;

    private Unbinder mBind;

    private HttpHandler<String> mMineHttp;

    private AboutWithMineCardAdapter mListAdapter;

    private HttpHandler<String> mSafeDataHttp;

    private AboutWithItemInfo.ItemsBean mSelectedInfo;

    private HttpHandler<String> mDelHttp;

    @BindView(R.id.unread)
    TextView tvUnRead;

    @BindView(R.id.iv_about_with_mine)
    ImageView ivManager;

    private boolean isFromEditFinish;

    private boolean isUpdateAboutWith;

    private static final int REQUEST_FOR_EIDT = 272;
    private static final int REQUEST_FOR_UPDATE_NUM_COUNT = 273;

    int mCurSelectedPosition = -1;

    View mCurSelectedView;

    private LinearSnapHelper mSnapHelper;

    private int mLeft;
    private int mPadding;

    private boolean isAutoSuccess = true;

    private View mLoadingView;
    private View mLlInfoView;
    private View mIvShowView;

    @Override
    public StatusBarStyle getStatusBarStyle() {
        return StatusBarStyle.STATUS_BAR_STYLE_TRANSPARENT;
    }

    @Override
    protected boolean hasActionBar() {
        return false;
    }

    @Override
    protected boolean showTitleBarDivider() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aboout_with_mine_card);
        // Views must be bound before initData, which configures the RecyclerView and the badge.
        mBind = ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        initView();
        initData();
        initEvent();
    }

    private void initView() {

    }

    private void initData() {
        mInfoList = new ArrayList<>();
        setRecyclerView();
        getMesCount();
        tvUnRead.setVisibility(View.INVISIBLE);
        // This HUD is dismissed in the list request's callback.
        SimpleHUD.showLoadingMessage(mContext, R.string.loading, true);
        getAboutListMineData(true);
    }

    private void setRecyclerView() {
        mLeft = Utils.getInstance().dp2px(32, mContext);
        mPadding = Utils.getInstance().dp2px(4, mContext);
        mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);

        mRvList.setLayoutManager(mLayoutManager);
        mListAdapter = new AboutWithMineCardAdapter(mContext, R.layout.about_with_mine_list, mInfoList);
        mRvList.setAdapter(mListAdapter);
        mListAdapter.setSubItemClickListener(new onSubItemClickListener());
        // The first card gets 32dp on the left and the last gets 32dp on the right. Every other
        // edge gets 4dp, so neighbouring cards sit 8dp apart. With a single card the position-0
        // branch wins, so its right edge is 4dp.
        mRvList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                                       RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int position = parent.getChildAdapterPosition(view);
                if (position == 0) {
                    outRect.left = mLeft;
                    outRect.right = mPadding;
                } else if (position == mInfoList.size() - 1) {
                    outRect.left = mPadding;
                    outRect.right = mLeft;
                } else {
                    outRect.left = mPadding;
                    outRect.right = mPadding;
                }
            }
        });

        mRvList.addOnScrollListener(new RecyclerView.OnScrollListener() {

            // This starts at -2, which differs from the -1 "no cursor" value of mUpdateTime, so
            // the first real cursor always passes the lastTime check.
            private long lastTime = -2;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                View currentSelectedView = mSnapHelper.findSnapView(recyclerView.getLayoutManager());
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (currentSelectedView != null) {
                        int selectedPostion = recyclerView.getLayoutManager().getPosition(currentSelectedView);
                        if (selectedPostion != mCurSelectedPosition) {
                            if (mCurSelectedView != null) {
                                mCurSelectedView.setSelected(false);
                            }
                            mCurSelectedView = currentSelectedView;
                            mCurSelectedView.setSelected(true);
                            mCurSelectedPosition = selectedPostion;
                        }

                        // The "more" hint appears only when the user stops on the last card and
                        // more pages remain. Any scroll state other than idle hides it again.
                        if (selectedPostion == mInfoList.size() - 1 && isHasMoreData) {
                            plf.setShowMoreView(true);
                        }

                        // The selected item follows every settled snap, and the delete, safe-data
                        // and edit actions act on it.
                        mSelectedInfo = mInfoList.get(mCurSelectedPosition);

                        // Auto-load starts once the snapped card is one of the last two. It needs
                        // more pages, a known cursor, and no auto-load still pending. It also
                        // needs a cursor that was not already requested from this listener. With
                        // 10 cards, stopping on index 8 or 9 triggers it.
                        if (mCurSelectedPosition >= mInfoList.size() - 2 && isHasMoreData &&
                                mUpdateTime != -1 && isAutoSuccess && mUpdateTime != lastTime) {
                            // The cursor is recorded and isAutoSuccess is cleared before the
                            // request, so repeated idle events on the same page do not send the
                            // same updateTime twice. isAutoSuccess goes back to true only after a
                            // successful list response.
                            lastTime = mUpdateTime;
                            isAutoSuccess = false;
                            getAboutListMineData(false);
                        }
                    }
                } else {
                    plf.setShowMoreView(false);
                }
            }
        });

        mSnapHelper = new LinearSnapHelper();
        mSnapHelper.attachToRecyclerView(mRvList);
    }

    private void getMesCount() {
        Map<String, String> map = new HashMap<>();
        map.put("userId", UserConfig.getInstance().getUserId());
        mHttpHandler = APIClient.get("https://api.companion.example/app/v2/aboutwith/queryMsgCount", map, new RequestCallBackChild() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String expand) {
                HttpResp<MsgCountInfo> resp = JSON.parseObject(responseInfo.result, new TypeReference<HttpResp<MsgCountInfo>>() {
                });
                if (resp.getResultCode() == 10000) {
                    int count = resp.getResult().getMsgCount();
                    // Counts of 99 or more show as "99+", so 98 shows "98" and 150 shows "99+".
                    // Zero or negative counts hide the badge.
                    tvUnRead.setText(count >= 99 ? "99+" : String.valueOf(count));
                    tvUnRead.setVisibility(count < 1 ? View.INVISIBLE : View.VISIBLE);
                } else {
                    Utils.getInstance().showTextToast(resp.getResultMsg());
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                Utils.getInstance().showTextToast(R.string.error_network);
            }
        });
    }

    /**
     * 获取自己的约伴列表
     */
    private void getAboutListMineData(boolean isRefresh) {
        Map<String, String> map = new HashMap<>();
        map.put("userId", UserConfig.getInstance().getUserId());
        // The updateTime cursor goes out only on a load-more with cards already shown and a known
        // cursor. A refresh omits it so the server returns the list from the start.
        if (!isRefresh && !mInfoList.isEmpty() && mUpdateTime != -1) {
            map.put("updateTime", String.valueOf(mUpdateTime));
        }
        mMineHttp = APIClient.get("https://api.companion.example/app/v2/aboutwith/queryMyAboutwith", map, new RequestCallBackChild() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String expand) {
                HttpResp<List<AboutWithItemInfo.ItemsBean>> resp = JSON.parseObject(responseInfo.result,
                        new TypeReference<HttpResp<List<AboutWithItemInfo.ItemsBean>>>() {
                        });
                // The loading HUD is dismissed for both refresh and load-more success, whatever
                // the result code.
                SimpleHUD.dismiss();
                if (resp.getResultCode() == 10000) {
                    if (isRefresh) {
                        mInfoList.clear();
                        List<AboutWithItemInfo.ItemsBean> list = resp.getResult();
                        if (list != null && !list.isEmpty()) {
                            rlEmptyView.setVisibility(View.INVISIBLE);
                            plf.setVisibility(View.VISIBLE);
                            tvSafeShow.setVisibility(View.VISIBLE);
                            String expandData = resp.getExpand();

                            // An expand value equal to EXPAND_LOAD_ALL means the server has no
                            // further pages. Pull-left and auto-load are then switched off.
                            if (TextUtils.equals(HttpResp.EXPAND_LOAD_ALL, expandData)) {
                                isHasMoreData = false;
                                plf.setCanPull(false);
                            } else {
                                isHasMoreData = true;
                                plf.setCanPull(true);
                            }

                            mInfoList.addAll(list);
                            // After a refresh, the first card is the selected one until the user
                            // scrolls and a snap settles.
                            mSelectedInfo = mInfoList.get(0);
                            setItemViewData();
                            mListAdapter.notifyDataSetChanged();

                            // Kept as the view that onRefresh turns into the loading indicator.
                            mCurSelectedView = mLayoutManager.getChildAt(0);
                        } else {
                            rlEmptyView.setVisibility(View.VISIBLE);
                            tvSafeShow.setVisibility(View.INVISIBLE);
                            plf.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        List<AboutWithItemInfo.ItemsBean> list = resp.getResult();
                        String expandData = resp.getExpand();

                        if (TextUtils.equals(HttpResp.EXPAND_LOAD_ALL, expandData)) {
                            isHasMoreData = false;
                            plf.setCanPull(false);
                        } else {
                            isHasMoreData = true;
                            plf.setCanPull(true);
                        }
                        if (!list.isEmpty()) {
                            mInfoList.addAll(list);
                            setItemViewData();
                            mListAdapter.notifyDataSetChanged();
                        }

                        // Restores the card that showed the pull-left loader, whether or not new
                        // cards arrived.
                        updateLoadingView();
                    }
                    plf.setShowMoreView(false);
                    if (!mInfoList.isEmpty()) {
                        // The cursor for the next page is the updateTime of the last card held. If
                        // the list is empty it stays as it was, which is -1 before any data
                        // arrives.
                        mUpdateTime = mInfoList.get(mInfoList.size() - 1).getUpdateTime();
                    }
                    isAutoSuccess = true;
                } else {
                    if (!isRefresh) {
                        updateLoadingView();
                    }
                    Utils.getInstance().showTextToast(resp.getResultMsg());
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // After a failed load-more the card content is restored. After a failed refresh
                // only the HUD needs to go.
                if (!isRefresh) {
                    updateLoadingView();
                } else {
                    SimpleHUD.dismiss();
                }
                Utils.getInstance().showTextToast(R.string.error_network);
            }
        });
    }

    /**
     * 整理数据，隐藏约过也要做别人的判断约伴列表上面的约过也要相应的隐藏掉
     */
    private void setItemViewData() {
        // If any card has state 1, every card in the list is marked to hide the about-again
        // action. The flag is only ever set here, never cleared.
        boolean isHasRelative = false;
        for (AboutWithItemInfo.ItemsBean info : mInfoList) {
            if (info.getState() == 1) {
                isHasRelative = true;
            }
        }

        for (AboutWithItemInfo.ItemsBean info : mInfoList) {
            if (isHasRelative) {
                info.setHideAboutAgain(true);
            }
        }
    }

    @Subscribe
    public void onEventMainThread(CloseNewAboutWithEvent event) {
        if (event.isEditFinish()) {
            SimpleHUD.showLoadingMessage(mContext, R.string.loading, true);
            getAboutListMineData(true);
        }
    }

    @Subscribe
    public void onEventMainThread(AboutWithDoEvent event) {
        // Only doType 1 triggers a reload here. Loading without the HUD, it also marks the result
        // for the caller.
        if (event.getDoType() == 1) {
            getAboutListMineData(true);
            isFromEditFinish = true;
        }
    }

    private void initEvent() {
        plf.setOnRefreshListener(this);
    }

    @OnClick({R.id.back, R.id.unread, R.id.iv_about_with_mine, R.id.tv_show_safe_data})
    public void onViewClicked(View v) {
        switch (v.getId()) {
            case R.id.tv_show_safe_data:
                if (mSelectedInfo != null) {
                    SecurityValueActivity.actionStart(this, String.valueOf(mSelectedInfo.getUserId()));
                }
                APIClient.reportClick("2.7.10");
                break;
            case R.id.back:
                onBackPressed();
                break;
            case R.id.unread:
            case R.id.iv_about_with_mine:
                APIClient.reportClick("2.3.0");
                startActivityForResult(new Intent(mContext, AboutWithManagerActivity.class), REQUEST_FOR_UPDATE_NUM_COUNT);
                break;
        }
    }

    private class onSubItemClickListener implements AboutWithMineCardAdapter.OnSubItemClickListener {

        @Override
        public void onSubItemClick(View v) {
            // Clicks inside a card are routed through the activity's onClick so they act on
            // mSelectedInfo.
            AboutWithMineCardListActivity.this.onClick(v);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_user_info:
                HomePageActivity.actionStart(mContext, String.valueOf(mSelectedInfo.getUserId()));
                break;
            case R.id.tv_show_about_with_user:
                if (mSelectedInfo != null && !TextUtils.isEmpty(mSelectedInfo.getAboutWithUserId())) {
                    HomePageActivity.actionStart(mContext, String.valueOf(mSelectedInfo.getAboutWithUserId()));
                }
                break;
            case R.id.tv_safe_data:
                if (mSelectedInfo != null) {
                    getSafeData();
                }
                break;
            case R.id.tv_tag_del:
                if (isRequestSuccess) {
                    new CustomTipDialog(mContext).setDialogTitle(R.string.title_dialog_tip)
                            .setCancleStr(R.string.common_cancel)
                            .setConfirmStr(R.string.common_confirm)
                            .setMessageTip("确定删除该约伴吗？")
                            .setDialogWidth(Utils.getScreenWidth(mContext) - Utils.Dp2Px(53) * 2)
                            .setOnDialogPositiveClickListener(new CustomTipDialog.OnDialogPositiveClickListener() {
                                @Override
                                public void onPositiveClick(Dialog dialog) {
                                    dialog.dismiss();
                                    if (mSelectedInfo != null) {
                                        delAboutWith();
                                    }
                                }

                                @Override
                                public void onNegativeClick(Dialog dialog) {
                                    dialog.dismiss();
                                }
                            }).show();
                    APIClient.reportClick("2.2.2");
                } else {
                    Utils.getInstance().showTextToast(R.string.error_network);
                }
                break;
            case R.id.tv_about_status:
                Object tagObject = v.getTag();
                if (tagObject instanceof Integer) {
                    int tag = (int) tagObject;
                    // Tag 1 opens the editor with mode 1 and tag 4 opens it with mode 2. Other
                    // tags and non-Integer tags are ignored.
                    if (tag == 1) {
                        AboutWithNewEditActivity.actionStartForResult(mContext, true,
                                1, mSelectedInfo.getId(), REQUEST_FOR_EIDT);
                        APIClient.reportClick("2.2.3");
                    } else if (tag == 4) {
                        APIClient.reportClick("2.7.11");
                        AboutWithNewEditActivity.actionStartForResult(mContext, true,
                                2, mSelectedInfo.getId(), REQUEST_FOR_EIDT);
                    }
                }
                break;
            case R.id.iv_about_cover:
                if (mSelectedInfo != null && !TextUtils.isEmpty(mSelectedInfo.getBackGroundImage())) {
                    // The cover holds comma-separated image URLs, and the browser opens at the
                    // first one.
                    String[] urls = mSelectedInfo.getBackGroundImage().split(",");
                    ImageBrowseActivity.actionStart(mContext, 0, urls);
                }
                break;
        }
    }

    private void getSafeData() {

        mSafeDataHttp = APIClient.queryUserSafeData(mContext, String.valueOf(mSelectedInfo.getUserId()), new CallBack<UserSafeDataInfo>() {
            @Override
            public void onSuccess(UserSafeDataInfo result) {
                AboutWithSafeDataDialog dialog = new AboutWithSafeDataDialog(mContext, result);
                dialog.show();
            }
        });
    }

    private void delAboutWith() {
        Map<String, String> map = new HashMap<>();
        map.put("id", String.valueOf(mSelectedInfo.getId()));
        // The logged-in user id is preferred. When it is empty, the selected card's owner id is
        // sent instead.
        map.put("userId", TextUtils.isEmpty(UserConfig.getInstance().getUserId()) ? String.valueOf(mSelectedInfo.getUserId()) :
                UserConfig.getInstance().getUserId());

        mDelHttp = APIClient.get("https://api.companion.example/app/v2/aboutwith/deleteAboutwith", map, new RequestCallBackChild() {
            @Override
            public void onStart() {
                super.onStart();
                // While a delete is in flight, the delete dialog is refused with a network
                // message. onFinish re-enables it after both success and failure.
                isRequestSuccess = false;
                SimpleHUD.showLoadingMessage(mContext, "正在删除...", true);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String expand) {
                HttpResp<String> resp = JSON.parseObject(responseInfo.result, new TypeReference<HttpResp<String>>() {
                });
                if (resp.getResultCode() == 10000) {
                    if (!mInfoList.isEmpty()) {
                        // remove the item that was deleted on the server
                        mInfoList.remove(mSelectedInfo);

                        mListAdapter.notifyDataSetChanged();

                        if (mInfoList.isEmpty()) {
                            rlEmptyView.setVisibility(View.VISIBLE);
                            tvSafeShow.setVisibility(View.INVISIBLE);
                            plf.setVisibility(View.INVISIBLE);
                        } else {
                            rlEmptyView.setVisibility(View.INVISIBLE);
                            plf.setVisibility(View.VISIBLE);
                        }

                        // Removing a state-1 card is reported back to the caller through
                        // isFromEditFinish in onBackPressed.
                        if (mSelectedInfo.getState() == 1) {
                            isFromEditFinish = true;
                        }
                    }
                } else {
                    Utils.getInstance().showTextToast(resp.getResultMsg());
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                Utils.getInstance().showTextToast(R.string.error_network);
            }

            @Override
            public void onFinish() {
                isRequestSuccess = true;
                SimpleHUD.dismiss();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mBind.unbind();
        // Pending requests are cancelled so their callbacks do not update views after unbind.
        if (mHttpHandler != null) {
            mHttpHandler.cancel();
        }

        if (mMineHttp != null) {
            mMineHttp.cancel();
        }

        if (mSafeDataHttp != null) {
            mSafeDataHttp.cancel();
        }

        if (mDelHttp != null) {
            mDelHttp.cancel();
        }

        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onBackPressed() {
        // The result is always RESULT_OK. The caller reads the two flags to decide what to reload.
        Intent intent = new Intent();
        intent.putExtra("isFromEditFinish", isFromEditFinish);
        intent.putExtra("isFromUpdateAbout", isUpdateAboutWith);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_FOR_EIDT && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                isUpdateAboutWith = data.getBooleanExtra("isFromEdit", false);
            } else {
                isUpdateAboutWith = false;
            }
        } else if (requestCode == REQUEST_FOR_UPDATE_NUM_COUNT && resultCode == Activity.RESULT_OK) {
            // Returning from the manager screen with RESULT_OK hides the unread badge without
            // re-querying the count.
            tvUnRead.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onRefresh() {
        // Pull-left loading reuses the snapped card's own children. If no card has been selected
        // yet, nothing is shown and no request is made.
        if (mCurSelectedView == null || !(mCurSelectedView instanceof ViewGroup)) {
            return;
        }
        ViewGroup group = (ViewGroup) mCurSelectedView;
        int childCount = group.getChildCount();
        for (int i = 0; i < childCount; i++) {
            // This relies on the card layout order: child 0 is the loading text, child 1 the info
            // block, and any further children the badge view. Only the last of those further
            // children is kept in mIvShowView.
            if (i == 0) {
                mLoadingView = group.getChildAt(i);
                mLoadingView.setVisibility(View.VISIBLE);
                if (mLoadingView instanceof TextView) {
                    startAnim((TextView) mLoadingView);
                }
            } else if (i == 1) {
                mLlInfoView = group.getChildAt(i);
                mLlInfoView.setVisibility(View.INVISIBLE);
            } else {
                mIvShowView = group.getChildAt(i);
                mIvShowView.setVisibility(View.INVISIBLE);
            }
        }
        getAboutListMineData(false);
    }

    public void startAnim(TextView loadingText) {
        for (Drawable drawable : loadingText.getCompoundDrawables()) {
            if (drawable != null) {
                if (drawable instanceof Animatable) {
                    ((Animatable) drawable).start();
                }
            }
        }
    }

    /**
     * This does nothing until onRefresh has captured the card's child views. It then restores the
     * info block, hides the loader, and shows the badge only when getIfBoundIdentityCar() is 1.
     */
    private void updateLoadingView() {
        if (mLlInfoView == null || mIvShowView == null || mLoadingView == null) {
            return;
        }
        mLlInfoView.setVisibility(View.VISIBLE);
        mIvShowView.setVisibility(mSelectedInfo.getIfBoundIdentityCar() == 1 ? View.VISIBLE : View.INVISIBLE);
        mLoadingView.setVisibility(View.INVISIBLE);
    }

}
