/*
 * Shows one user's own together entries in a pull-to-refresh, paged list, and lets the owner
 * abort, delete or open them. getUserData fetches pages from the repository for mUserId, using the
 * last entry's update time as the cursor. It rebuilds or extends mMineList, which the adapter
 * shares, so every later change is made in place and followed by a notify. Row clicks lead to
 * confirmation dialogs whose network calls edit the same list. Results from the detail list screen
 * and EventBus update events also rewrite it. onCreate must bind views and build the adapter
 * before listeners are attached.
 */
package com.evbevio.cyrivel.activity.page1.together;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.evbevio.repo.Repository;
import com.evbevio.repo.bean.AboutWithDeleteOrInterruptInfo;
import com.evbevio.repo.bean.AboutWithMyListInfo;
import com.evbevio.repo.bean.AboutWithNewInfo;
import com.evbevio.repo.bean.Resp;
import com.evbevio.repo.di.DaggerRepoComponent;
import com.evbevio.repo.di.RepoModule;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.TogetherUserAdapter;
import com.evbevio.cyrivel.base.BaseActivity;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.event.TogetherCreateSuccessEvent;
import com.evbevio.cyrivel.http.APIClient;
import com.evbevio.cyrivel.model.HttpResp;
import com.evbevio.cyrivel.util.LogUtil;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.CustomLoadMoreView;
import com.evbevio.cyrivel.view.CustomTipDialog;
import com.evbevio.cyrivel.view.SwipeItemLayout;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class TogetherMineActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.OnItemChildClickListener {
    /**
     * Intent extra holding the user id whose entries are listed; written by actionStart and read
     * once in initData.
     */
    private static final String EXTRA_KEY_TOGETEH_USER_ID = "TogetherMineActivity_EXTRA_KEY_TOGETEH_USER_ID";

    /**
     * Tags the launch of TogetherMineListActivity; onActivityResult ignores results carrying any
     * other request code.
     */
    private static final int REQUEST_CODE_UPDATE_DATA = 0x0110;
    private static final String TAG = "TogetherMineActivity";
    @BindView(R.id.rv_about_with)
    RecyclerView mRvAboutWith;
    @BindView(R.id.rl_empty_view)
    RelativeLayout mRlEmptyView;
    @BindView(R.id.swipe_refresh)
    SwipeRefreshLayout mSwipeRefresh;
    private Repository repository;
    private String mUserId;
    /**
     * Backing list handed to the adapter by reference. When an ongoing entry exists it sits at
     * index 0 with title type 1, and the first history entry after it carries title type 2.
     */
    private ArrayList<AboutWithNewInfo> mMineList;
    private TogetherUserAdapter mAdapter;
    private boolean isRequestSuccess = true;
    /**
     * True when the last response's expand field equalled HttpResp.EXPAND_LOAD_MORE. It gates
     * load-more requests and is passed to, and returned from, the detail list screen.
     */
    private boolean isHarMoreData;


    /**
     * Callers must supply the user id here, because the activity reads it only from this extra.
     */
    public static void actionStart(Context context, String userId) {
        Intent intent = new Intent(context, TogetherMineActivity.class);
        intent.putExtra(EXTRA_KEY_TOGETEH_USER_ID, userId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_together_mine);
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        // initData creates mAdapter and initEvent attaches listeners to it, so these two calls
        // must stay in this order.
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        // Scales the spinner and moves its start position to -20 and its resting position to 100
        // pixels from the top.
        mSwipeRefresh.setProgressViewOffset(true, -20, 100);
        mSwipeRefresh.setColorSchemeResources(R.color.color_63d9ff, R.color.color_00b5f0, R.color.color_1e88e5);

        titleText.setText(R.string.together_title_mine);
        titleText.getPaint().setFakeBoldText(true);
    }

    private void initData() {
        repository = DaggerRepoComponent.builder()
                .repoModule(new RepoModule(mContext))
                .build().repository();
        // The first page request below uses this id, so it has to be read before getUserData runs.
        mUserId = getIntent().getStringExtra(EXTRA_KEY_TOGETEH_USER_ID);

        mMineList = new ArrayList<>();
        // The adapter must exist before the first request, because the response callbacks call
        // mAdapter directly.
        setRecyclerViewData();
        getUserData(true, false);
    }

    private void setRecyclerViewData() {
        // Passing mMineList itself means clear, add and remove on the field later show up after a
        // notify, without setting new data.
        mAdapter = new TogetherUserAdapter(R.layout.item_together_owner, mMineList);

        mRvAboutWith.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        mRvAboutWith.setAdapter(mAdapter);
        mRvAboutWith.addOnItemTouchListener(new SwipeItemLayout.OnSwipeItemTouchListener(mContext));
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Skips paging when nothing is loaded yet, since the last-item cursor needs an
                // entry, or when the server reported no more pages.
                if (!mMineList.isEmpty() && isHarMoreData) {
                    getUserData(false, false);
                }
            }
        }, mRvAboutWith);
        // Load-more stays off until the rows fill the screen. A preload number of 2 asks for the
        // next page once the user scrolls within two items of the end.
        mAdapter.disableLoadMoreIfNotFullPage();
        mAdapter.setPreLoadNumber(2);
        mAdapter.setLoadMoreView(new CustomLoadMoreView());

    }

    /**
     * isRefresh replaces the list and rebuilds the markers; otherwise history items are appended.
     * showLoading stops the refresh spinner when the request succeeds or fails.
     */
    private void getUserData(final boolean isRefresh, final boolean showLoading) {
        // Paging cursor: 0 on a refresh or an empty list, otherwise the update time of the last
        // entry, so the next page continues after it.
        long lastId = 0;
        if (!isRefresh && !mMineList.isEmpty()) {
            lastId = mMineList.get(mMineList.size() - 1).getUpdateTime();
        }
        registerRequest(repository.getUserMineTogetherData(mUserId, lastId).subscribe(new Consumer<Resp<AboutWithMyListInfo, String>>() {
            @Override
            public void accept(Resp<AboutWithMyListInfo, String> userMineInfoResp) throws Exception {
                // Only the pull-to-refresh path starts the spinner, so only that path stops it
                // here.
                if (showLoading) {
                    mSwipeRefresh.setRefreshing(false);
                }
                // 10000 is the success code checked by every request in this class. Any other code
                // falls through to loadMoreFail and a toast with the server message.
                if (userMineInfoResp != null && userMineInfoResp.getResultCode() == 10000) {
                    if (isRefresh) {
                        AboutWithMyListInfo mineInfo = userMineInfoResp.getResult();
                        if (mineInfo != null) {
                            mMineList.clear();
                            AboutWithNewInfo ongoingInfo = mineInfo.getOngoingAboutWithVO();
                            List<AboutWithNewInfo> historyInfos = mineInfo.getHistoryAboutWithVO();
                            // With no ongoing entry and no history, the list stays cleared and
                            // updateUI below switches to the empty view.
                            if (ongoingInfo != null || !historyInfos.isEmpty()) {
                                if (ongoingInfo != null) {
                                    // Marking the entry ongoing with title type 1 at index 0 is
                                    // what showUpateTip, abortTogether and onEventMainThread look
                                    // for later.
                                    ongoingInfo.setOnGoging(true);
                                    ongoingInfo.setTitleType(1);
                                    mMineList.add(ongoingInfo);
                                    //进行中的是否显示一键更新tip
                                    if (ongoingInfo.getUpdated() == 0) {
                                        showUpateTip();
                                    }

                                }
                                if (!historyInfos.isEmpty()) {
                                    // Only the first history entry gets title type 2; the rest of
                                    // that page keeps whatever the server sent.
                                    historyInfos.get(0).setTitleType(2);
                                    mMineList.addAll(historyInfos);
                                }
                            }
                            mAdapter.setNewData(mMineList);
                            // A refresh resets the footer: loadMoreComplete keeps paging
                            // available, and loadMoreEnd shows the end-of-list state.
                            isHarMoreData = HttpResp.EXPAND_LOAD_MORE.equals(userMineInfoResp.getExpand());
                            if (isHarMoreData) {
                                mAdapter.loadMoreComplete();
                            } else {
                                mAdapter.loadMoreEnd();
                            }

                        }
                        // Runs even when the result body is null, so the empty view reflects the
                        // list as it currently stands.
                        updateUI();
                    } else {
                        AboutWithMyListInfo mineInfo = userMineInfoResp.getResult();
                        if (mineInfo != null) {
                            // A later page only appends history entries and changes no title
                            // types, so the single history header stays on the first history
                            // entry.
                            List<AboutWithNewInfo> historyInfos = mineInfo.getHistoryAboutWithVO();
                            if (!historyInfos.isEmpty()) {
                                mMineList.addAll(historyInfos);
                            }
                            mAdapter.setNewData(mMineList);
                            isHarMoreData = HttpResp.EXPAND_LOAD_MORE.equals(userMineInfoResp.getExpand());
                            if (isHarMoreData) {
                                mAdapter.loadMoreComplete();
                            } else {
                                mAdapter.loadMoreEnd();
                            }
                        }
                    }

                } else {
                    // Puts the footer in its failed state so the user can trigger the page again.
                    mAdapter.loadMoreFail();

                    Utils.getInstance().showTextToast(userMineInfoResp.getResultMsg());

                }


            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // On a network error the list is left unchanged; only the spinner, the footer
                // state and a toast are updated.
                if (showLoading) {
                    mSwipeRefresh.setRefreshing(false);
                }
                mAdapter.loadMoreFail();
                LogUtil.e(TAG, throwable.getMessage());
                Utils.getInstance().showTextToast(R.string.error_network);

            }
        }));
    }

    /**
     * Shows the dialog only if index 0 still holds an ongoing entry. Its confirm button opens
     * TogetherCreateActivity with true and that entry, and the other button just closes the
     * dialog.
     */
    private void showUpateTip() {
        if (!mMineList.isEmpty()) {
            final AboutWithNewInfo newInfo = mMineList.get(0);
            if (newInfo.isOnGoging()) {

                CustomTipDialog customTipDialog = new CustomTipDialog(mContext);
                customTipDialog.setDialogTitle(R.string.title_dialog_tip)
                        .setCancleStr(R.string.common_tip_know)
                        .setConfirmStr(R.string.common_tip_update)
                        .setMessageTip(R.string.together_tip_update)
                        .setDialogWidth(Utils.getScreenWidth(mContext) - 2 * Utils.Dp2Px(53.0F))
                        .setOnDialogPositiveClickListener(new CustomTipDialog.OnDialogPositiveClickListener() {
                            @Override
                            public void onPositiveClick(Dialog dialog) {
                                dialog.dismiss();
                                TogetherCreateActivity.actionStart(mContext, true, newInfo);
                            }

                            @Override
                            public void onNegativeClick(Dialog dialog) {
                                dialog.dismiss();

                            }
                        })
                        .show();
            }
        }
    }

    /**
     * INVISIBLE keeps both views in the layout, and exactly one of the two is shown at a time.
     */
    private void updateUI() {
        mRlEmptyView.setVisibility(mMineList.isEmpty() ? View.VISIBLE : View.INVISIBLE);
        mRvAboutWith.setVisibility(mMineList.isEmpty() ? View.INVISIBLE : View.VISIBLE);
    }


    private void initEvent() {
        // The activity itself handles both pull-to-refresh and clicks on item children.
        mSwipeRefresh.setOnRefreshListener(this);
        mAdapter.setOnItemChildClickListener(this);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call in onCreate, so events stop reaching this activity once it is
        // destroyed.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onRefresh() {
        // Passes showLoading as true so both response callbacks turn the spinner off again.
        mSwipeRefresh.setRefreshing(true);
        getUserData(true, true);
    }


    public void onDetail(int position) {
        APIClient.reportClick("2.5.10");
        // Sends the whole current list, the tapped position and the paging flag; the edited list
        // returns through onActivityResult.
        TogetherMineListActivity.actionStartForResult(this, mMineList, position, isHarMoreData, REQUEST_CODE_UPDATE_DATA);

    }


    public void onTogetherCount(AboutWithNewInfo info) {

        //进入约伴数界面
        TogetherWantedActivity.Companion.launcher(mContext,info.getId(),2);

    }

    public void onTogetherWant(AboutWithNewInfo info) {
        APIClient.reportClick("2.7.5");

        //进入他约我的界面
       TogetherWantedActivity.Companion.launcher(mContext,info.getId(),1);

    }


    /**
     * 删除已结束的约伴
     */
    public void onDelete(final int position, final AboutWithNewInfo newInfo) {
        CustomTipDialog customTipDialog = new CustomTipDialog(mContext);
        customTipDialog.setDialogTitle(R.string.title_dialog_tip)
                .setCancleStr(R.string.common_cancel)
                .setConfirmStr(R.string.common_confirm)
                .setMessageTip("确定删除该约伴吗？")
                .setDialogWidth(Utils.getScreenWidth(mContext) - 2 * Utils.Dp2Px(53.0F))
                .setOnDialogPositiveClickListener(new CustomTipDialog.OnDialogPositiveClickListener() {
                    @Override
                    public void onPositiveClick(Dialog dialog) {
                        dialog.dismiss();
                        //删除结束的约伴
                        if (newInfo != null) {
                            APIClient.reportClick("2.7.8");
                            delAboutWith(position, newInfo.getId());
                        }
                    }

                    @Override
                    public void onNegativeClick(Dialog dialog) {
                        dialog.dismiss();

                    }
                });
        // Attached before show so the row's swipe menu closes whichever button dismisses the
        // dialog.
        hideLeft(position, customTipDialog);
        customTipDialog.show();
    }

    /**
     * 终止进行中的约伴
     */
    public void onAbort(final int position, final AboutWithNewInfo newInfo) {

        CustomTipDialog customTipDialog = new CustomTipDialog(mContext);
        customTipDialog.setDialogTitle(R.string.title_dialog_tip)
                .setCancleStr(R.string.common_cancel)
                .setConfirmStr(R.string.common_confirm)
                .setMessageTip(R.string.tip_together_abort)
                .setDialogWidth(Utils.getScreenWidth(mContext) - 2 * Utils.Dp2Px(53.0F))
                .setOnDialogPositiveClickListener(new CustomTipDialog.OnDialogPositiveClickListener() {
                    @Override
                    public void onPositiveClick(Dialog dialog) {
                        dialog.dismiss();
                        if (newInfo != null) {
                            APIClient.reportClick("2.7.2");
                            abortTogether(position, newInfo.getId());

                        }

                    }

                    @Override
                    public void onNegativeClick(Dialog dialog) {
                        dialog.dismiss();
                    }
                });

        hideLeft(position, customTipDialog);
        customTipDialog.show();
    }

    /**
     * The dismiss listener fires on both confirm and cancel. It takes the item view laid out for
     * adapter position position and closes any open SwipeItemLayout directly under it.
     */
    private void hideLeft(final int position, CustomTipDialog customTipDialog) {
        customTipDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                View itemView = mRvAboutWith.getLayoutManager().findViewByPosition(position);
                if (itemView instanceof ViewGroup) {
                    ViewGroup viewGroup = (ViewGroup) itemView;
                    int childCount = viewGroup.getChildCount();
                    for (int i = 0; i < childCount; i++) {
                        View childAt = viewGroup.getChildAt(i);
                        if (childAt instanceof SwipeItemLayout) {
                            SwipeItemLayout swipeItemLayout = (SwipeItemLayout) childAt;
                            if (swipeItemLayout.isOpen()) {
                                swipeItemLayout.close();
                            }
                        }
                    }

                }

            }
        });
    }

    /**
     * Sends the entry id with the logged-in user's id, parsed as an Integer, and on success edits
     * the row in place instead of fetching the list again.
     */
    private void abortTogether(final int position, int id) {

        String userId = UserConfig.getInstance().getUserId();

        AboutWithDeleteOrInterruptInfo interruptInfo = new AboutWithDeleteOrInterruptInfo();
        interruptInfo.setId(id);
        interruptInfo.setUserId(Integer.valueOf(userId));

        registerRequest(repository.abortAboutwithInfo(interruptInfo).subscribe(new Consumer<Resp<String, String>>() {
            @Override
            public void accept(Resp<String, String> resp) throws Exception {
                if (resp.getResultCode() == 10000) {

                    Utils.getInstance().showTextToast("终止约伴成功");
                    // Guards against the list having shrunk while the request was running.
                    if (position < mMineList.size()) {
                        AboutWithNewInfo abortInfo = mMineList.get(position);
                        //终止的约伴：显示【历史约伴】的标识，进行中约伴变为另一个历史的约伴的标识
                        abortInfo.setOnGoging(false);
                        abortInfo.setTitleType(2);
                        if (mMineList.size() > 1 && mMineList.get(1).getTitleType() == 2) {
                            mMineList.get(1).setTitleType(10);
                        }
                        mAdapter.notifyDataSetChanged();
                    }
                } else {
                    Utils.getInstance().showTextToast(resp.getResultMsg());
                }

            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                //网络错误
                LogUtil.e(TAG, throwable.getMessage());
                Utils.getInstance().showTextToast(R.string.error_network);

            }
        }));

    }


    /**
     * 删除结束的约伴
     */

    private void delAboutWith(final int position, int id) {
        String userId = UserConfig.getInstance().getUserId();

        AboutWithDeleteOrInterruptInfo interruptInfo = new AboutWithDeleteOrInterruptInfo();
        interruptInfo.setId(id);
        interruptInfo.setUserId(Integer.valueOf(userId));
        registerRequest(repository.deleteAboutwithInfo(interruptInfo).subscribe(new Consumer<Resp<String, String>>() {
            @Override
            public void accept(Resp<String, String> resp) throws Exception {
                if (resp.getResultCode() == 10000) {

                    Utils.getInstance().showTextToast("删除成功");
                    if (position < mMineList.size()) {
                        //要删除的是【历史约伴】的标识
                        if (mMineList.get(position).getTitleType() == 2) {
                            //下一个也是历史约伴，使用下一个的标识
                            if (position + 1 < mMineList.size()) {
                                mMineList.get(position + 1).setTitleType(2);
                                mMineList.remove(position);
                            } else {
                                //只有一个历史约伴
                                mMineList.remove(position);
                            }
                        } else {
                            mMineList.remove(position);
                        }
                        mAdapter.notifyDataSetChanged();

                        // A deletion can empty the list, so the empty view is re-evaluated here.
                        updateUI();
                    }
                } else {
                    Utils.getInstance().showTextToast(resp.getResultMsg());
                }

            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                //网络错误
                LogUtil.d(TAG, throwable.getMessage());
                Utils.getInstance().showTextToast(R.string.error_network);

            }
        }));
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Handles only a successful return from the detail list screen launched by onDetail; other
        // results are ignored.
        if (resultCode == RESULT_OK && data != null && requestCode == REQUEST_CODE_UPDATE_DATA) {
            // These keys must match the extras TogetherMineListActivity puts on its result intent.
            ArrayList<AboutWithNewInfo> resultData = data.getParcelableArrayListExtra("TogetherMineListActivity_EXTRA_KEY_RESULT_DATA");
            int currentPosition = data.getIntExtra("TogetherMineListActivity_EXTRA_KEY_RESULT_CURRENT_POSITION", 0);
            isHarMoreData = data.getBooleanExtra("TogetherMineListActivity_EXTRA_KEY_RESULT_HAS_MORE_DATA", false);

            // Clearing and refilling keeps the same list instance the adapter holds, so a notify
            // is enough to show the new rows.
            mMineList.clear();
            mMineList.addAll(resultData);
            //更新List数据和底部item的状态值
            if (resultData.isEmpty()) {
                mAdapter.notifyDataSetChanged();
                updateUI();
            } else {
                // Restores the footer to match the paging flag returned by the detail screen.
                if (isHarMoreData) {
                    mAdapter.loadMoreComplete();
                } else {
                    mAdapter.loadMoreEnd();
                }
                mAdapter.notifyDataSetChanged();
                // An offset of 0 places the returned entry at the top of the RecyclerView.
                scrollToPosition(currentPosition, 0);
            }

        }

    }

    private void scrollToPosition(int currentPosition, int offsets) {
        // A negative position is ignored, and so is a missing layout manager.
        if (mRvAboutWith.getLayoutManager() != null && currentPosition >= 0) {
            ((LinearLayoutManager) mRvAboutWith.getLayoutManager()).scrollToPositionWithOffset(currentPosition, offsets);
        }

    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // The adapter position indexes mMineList directly, which holds because the adapter was
        // built on this same list.
        AboutWithNewInfo info = mMineList.get(position);
        switch (view.getId()) {
            case R.id.iv_del: {
                // The delete icon aborts an ongoing entry and deletes a finished one, each after
                // its own confirmation dialog.
                if (info.isOnGoging()) {
                    //处于终止的约伴的状态：
                    APIClient.reportClick("2.7.1");
                    onAbort(position, info);
                } else {
                    //处于结束的约伴的状态
                    APIClient.reportClick("2.7.7");

                    onDelete(position, info);

                }
                break;
            }
            case R.id.ll_count: {
                // Ongoing entries open the mode 1 screen and finished ones the mode 2 screen.
                if (info.isOnGoging()) {
                    //进入他约我的界面
                    onTogetherWant(info);

                } else {
                    //进入约伴数界面
                    onTogetherCount(info);
                }
                break;
            }
            case R.id.rl_content: {
                onDetail(position);
                break;
            }
        }

    }


    @Subscribe
    public void onEventMainThread(TogetherCreateSuccessEvent event) {
        if (event != null) {
            // Only events of type 2 are handled. The entry at index 0 is replaced only when it is
            // the ongoing one (title type 1) with the same id as the event's entry.
            if (event.getType() == 2) {
                //接收更新后的约伴信息，并更新约伴UI
                AboutWithNewInfo successInfo = event.getNewInfo();
                if (successInfo != null && !mMineList.isEmpty() && mMineList.get(0).getTitleType() == 1 && mMineList.get(0).getId() == successInfo.getId()) {
                    mMineList.set(0, successInfo);
                    //替换进行中的约伴后，第二个item的标识类型设为10
                    if (mMineList.size()>1){
                        // Sets the entry after the replaced one to title type 10, the same value
                        // abortTogether gives to an entry that was the history header.
                        mMineList.get(1).setTitleType(10);
                    }
                    mAdapter.notifyDataSetChanged();
                }
            }

        }
    }
}
