/*
 * Shows the user's own together entries as a horizontally swiped, scaled card carousel. It starts
 * from the list and position passed in by the launching screen. On back it returns the list, which
 * may have grown or been edited, along with the last selected position and the more-data flag.
 * Selecting a card near the tail of a long list fetches the next page, keyed by the last card's
 * update time, and appends it. Card child clicks lead to a profile, a wanted screen, an edit
 * screen, a delete menu or an abort dialog; delete and abort call the repository, then patch
 * mMineList in place and refresh the adapter. An EventBus subscriber, registered in onCreate and
 * unregistered in onDestroy, replaces the first card when a type 2 create event arrives.
 */
package com.evbevio.cyrivel.activity.page1.together;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.evbevio.base.widget.GalleryLayoutManager;
import com.evbevio.base.widget.ScaleTransformer;
import com.evbevio.repo.Repository;
import com.evbevio.repo.bean.AboutWithDeleteOrInterruptInfo;
import com.evbevio.repo.bean.AboutWithMyListInfo;
import com.evbevio.repo.bean.AboutWithNewInfo;
import com.evbevio.repo.bean.Resp;
import com.evbevio.repo.di.DaggerRepoComponent;
import com.evbevio.repo.di.RepoModule;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.page5.mine.homepage.HomePageActivity;
import com.evbevio.cyrivel.adapter.TogetherMineCardAdapter;
import com.evbevio.cyrivel.base.BaseActivity;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.event.TogetherCreateSuccessEvent;
import com.evbevio.cyrivel.http.APIClient;
import com.evbevio.cyrivel.model.HttpResp;
import com.evbevio.cyrivel.model.StatusBarStyle;
import com.evbevio.cyrivel.util.LogUtil;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.CustomTipDialog;
import com.evbevio.cyrivel.view.dialog.BottomMenuListDialog;
import com.evbevio.cyrivel.view.dialog.SimpleHUD;
import com.evbevio.cyrivel.view.view.speedrecyclerview.SpeedRecyclerView;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 结伴详情(支持切换查看其他结伴卡片)
 */
public class TogetherMineListActivity extends BaseActivity implements BaseQuickAdapter.OnItemChildClickListener {
    /**
     * Keys for the launch extras that actionStartForResult writes and initData reads back.
     */
    private static final String EXTRA_KEY_TOGETHER_MINE_LIST = "TogetherMineListActivity_EXTRA_KEY_TOGETHER_MINE_LIST";
    private static final String EXTRA_KEY_CURRENT_POSITION = "TogetherMineListActivity_EXTRA_KEY_CURRENT_POSITION";
    private static final String EXTRA_KEY_LIST_HAS_MORE_DATA = "TogetherMineListActivity_EXTRA_KEY_LIST_HAS_MORE_DATA";

    /**
     * Public keys under which onBackPressed returns the list, the position and the flag, so the
     * calling activity can read them from its result intent.
     */
    public static final String EXTRA_KEY_RESULT_DATA = "TogetherMineListActivity_EXTRA_KEY_RESULT_DATA";
    public static final String EXTRA_KEY_RESULT_CURRENT_POSITION = "TogetherMineListActivity_EXTRA_KEY_RESULT_CURRENT_POSITION";
    public static final String EXTRA_KEY_RESULT_HAS_MORE_DATA = "TogetherMineListActivity_EXTRA_KEY_RESULT_HAS_MORE_DATA";


    @BindView(R.id.srv_list)
    SpeedRecyclerView mSrvList;
    @BindView(R.id.rl_empty_view)
    RelativeLayout mEmptyView;
    private LinearLayoutManager mLayoutManager;
    private GalleryLayoutManager mManager;
    private TogetherMineCardAdapter mAdapter;
    /**
     * Backing list handed to the adapter. Paging, abort, delete and the create event all mutate it
     * directly, and each of them calls notifyDataSetChanged afterwards so the cards match it.
     */
    private ArrayList<AboutWithNewInfo> mMineList;
    /**
     * Index of the selected card. It is seeded from the intent, overwritten on every selection and
     * returned on back.
     */
    private int mLastPos;
    private boolean mIsHaMoreData;//列表是否有更多数据
    private int mPadding;

    //Repo实例
    private Repository mRepository;

    /**
     * The list must be non-null, because initData adds all of it to mMineList. currentPosition is
     * used both as the carousel's start index and as the smooth-scroll target.
     */
    public static void actionStartForResult(Activity activity, ArrayList<AboutWithNewInfo> neqkcList, int currentPosition, boolean isHaMoreData, int requestCode) {
        Intent intent = new Intent(activity, TogetherMineListActivity.class);
        intent.putParcelableArrayListExtra(EXTRA_KEY_TOGETHER_MINE_LIST, neqkcList);
        intent.putExtra(EXTRA_KEY_CURRENT_POSITION, currentPosition);
        intent.putExtra(EXTRA_KEY_LIST_HAS_MORE_DATA, isHaMoreData);
        activity.startActivityForResult(intent, requestCode);
    }


    /**
     * ButterKnife must bind before initView and initData touch the bound views. initEvent must run
     * after initData, because it needs the adapter that initData creates.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_together_mine_list);
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        // Swaps the back arrow for a close icon. Its click goes through onBackPressed, so closing
        // still delivers the result.
        titleBack.setCompoundDrawablesWithIntrinsicBounds(R.drawable.close, 0, 0, 0);
        titleText.setVisibility(View.VISIBLE);
        titleText.setTextColor(Color.WHITE);
        titleText.setText("详情");
        titleText.getPaint().setFakeBoldText(true);
        titleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        titleBarLayout.setBackgroundColor(Color.parseColor("#1f1d1e"));
    }

    @Override
    protected StatusBarStyle getStatusBarStyle() {
        return StatusBarStyle.STATUS_BAR_STYLE_COLOR;
    }

    @Override
    protected int getStatusBarColor() {
        return Color.parseColor("#1f1d1e");
    }

    private void initData() {
        mRepository = DaggerRepoComponent.builder()
                .repoModule(new RepoModule(mContext))
                .build()
                .repository();

        // Copies the passed list into mMineList, the list the adapter holds and the one later
        // pages and deletions change.
        mMineList = new ArrayList<>();
        ArrayList<AboutWithNewInfo> neqkcList = getIntent().getParcelableArrayListExtra(EXTRA_KEY_TOGETHER_MINE_LIST);
        mLastPos = getIntent().getIntExtra(EXTRA_KEY_CURRENT_POSITION, 0);
        mIsHaMoreData = getIntent().getBooleanExtra(EXTRA_KEY_LIST_HAS_MORE_DATA, false);
        mMineList.addAll(neqkcList);
        mAdapter = new TogetherMineCardAdapter(mContext, R.layout.item_mine_card_list, mMineList);
        mManager = new GalleryLayoutManager(0);
        // Five dp is added on each side of every card, so neighbouring cards sit ten dp apart.
        mPadding = Utils.dip2px(mContext, 5.0f);
        mSrvList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.left = mPadding;
                outRect.right = mPadding;
            }
        });

        mManager.setOnItemSelectedListener(new GalleryLayoutManager.OnItemSelectedListener() {
            // Update time of the last card a page was requested for. Repeated selections of the
            // same tail return early until a new page changes the last card, or until an error
            // resets this to 0.
            private long lastRequestTime;

            @Override
            public void onItemSelected(RecyclerView recyclerView, View item, int position) {
                // The selection is recorded before any paging check, so the result position is
                // kept even when no load happens.
                mLastPos = position;
                //滑动到最后2个中的某个item触发加载
                if (mIsHaMoreData && mMineList.size() > 5 && position > mMineList.size() - 3 && position < mMineList.size()) {
                    //触发加载
                    long updateTime = mMineList.get(mMineList.size() - 1).getUpdateTime();
                    // Example: with 10 cards and more data, selecting index 8 or 9 requests the
                    // page after card 9's update time. Selecting either index again while card 9
                    // is still last returns here.
                    if (updateTime == lastRequestTime) return;
                    lastRequestTime = updateTime;
                    String userId = UserConfig.getInstance().getUserId();
                    //历史结伴
                    Consumer<Resp<AboutWithMyListInfo, String>> next = new Consumer<Resp<AboutWithMyListInfo, String>>() {
                        @Override
                        public void accept(Resp<AboutWithMyListInfo, String> httpResp) throws Exception {

                            // Only result code 10000 may append data. Any other code shows the
                            // server message and leaves both the list and the flag unchanged.
                            if (httpResp.getResultCode() == 10000) {
                                AboutWithMyListInfo aboutWithListInfoResp = httpResp.getResult();
                                if (null != aboutWithListInfoResp) {
                                    List<AboutWithNewInfo> list = aboutWithListInfoResp.getHistoryAboutWithVO();
                                    // An empty page changes neither the list nor the flag. Because
                                    // the last card stays the same, lastRequestTime then blocks
                                    // any further request for that tail.
                                    if (!list.isEmpty()) {
                                        mMineList.addAll(list);
                                        mAdapter.notifyDataSetChanged();
                                        // More data is assumed only while the response's expand
                                        // value equals EXPAND_LOAD_MORE; each non-empty page
                                        // overwrites the flag.
                                        mIsHaMoreData = HttpResp.EXPAND_LOAD_MORE.equals(httpResp.getExpand());
                                    }
                                }
                            } else {
                                Utils.getInstance().showTextToast(httpResp.getResultMsg());
                            }
                        }
                    };

                    // A failed page clears the cursor guard, so selecting the same last cards
                    // again retries that page.
                    Consumer<Throwable> throwableConsumer = new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            lastRequestTime = 0;
                            LogUtil.e(throwable.getMessage());
                            Utils.getInstance().showTextToast(R.string.error_network);
                        }
                    };
                    // The request is handed to the base activity's registerRequest together with
                    // both consumers.
                    registerRequest(mRepository.getUserMineTogetherData(userId, updateTime)
                            .subscribe(next, throwableConsumer));

                }
            }
        });
        // A start position of 1 attaches without an index, while any other value attaches at
        // mLastPos. Either way, the smooth scroll below then moves to mLastPos.
        if (mLastPos == 1) {
            mManager.attach(mSrvList);
        } else {
            mManager.attach(mSrvList, mLastPos);
        }
        mManager.setItemTransformer(new ScaleTransformer(0.85f, false));
        mSrvList.setAdapter(mAdapter);
        // The adapter's own load-more is switched off, so paging happens only through the
        // selection listener above.
        mAdapter.setPreLoadNumber(2);
        mAdapter.setEnableLoadMore(false);
        mSrvList.smoothScrollToPosition(mLastPos);

    }

    private void initEvent() {
        mAdapter.setOnItemChildClickListener(this);
    }

    /**
     * Always answers RESULT_OK, carrying the current list, including appended pages and deletions,
     * plus the selected position and the flag. The caller can then resync its own list from it.
     */
    @Override
    public void onBackPressed() {
        Intent data = new Intent();
        data.putParcelableArrayListExtra(EXTRA_KEY_RESULT_DATA, mMineList);
        data.putExtra(EXTRA_KEY_RESULT_CURRENT_POSITION, mLastPos);
        data.putExtra(EXTRA_KEY_RESULT_HAS_MORE_DATA, mIsHaMoreData);
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    /**
     * position indexes mMineList directly, which matches the adapter because both share the same
     * list. The four actionable branches each report a click with their own code before acting.
     */
    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        final AboutWithNewInfo info;
        switch (view.getId()) {
            case R.id.listPhoto:
            case R.id.rl_user_info:
            case 2131298594:
            case R.id.listTag:
            case R.id.rl_empty_view_tag:
            case R.id.cl_bottom:
                APIClient.reportClick("2.6.0");
                HomePageActivity.actionStart(mContext, mMineList.get(position).getUserId() + "");
                break;
            case R.id.etv_success_people:
                int id = mMineList.get(position).getId();
                TogetherWantedActivity.Companion.launcher(mContext, id, 2);
                break;
            // Ongoing entries open the create screen in edit mode. Other entries get a two-item
            // menu in which only item 0, delete, does anything.
            case R.id.iconMenu:
                info = mMineList.get(position);
                if (info.isOnGoging()) {
                    APIClient.reportClick("2.6.1");
                    TogetherCreateActivity.actionStart(mContext, true, info);
                } else {
                    APIClient.reportClick("2.7.9");
                    List<String> texts = new ArrayList<>();
                    texts.add("删除");
                    texts.add("取消");
                    BottomMenuListDialog dialog = new BottomMenuListDialog(mContext, texts);
                    // Styles the delete entry, item 0, as dangerous.
                    dialog.setDanger(0, true);
                    dialog.setClickListener(new BottomMenuListDialog.OnItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            if (which == 0) {
                                //删除
                                APIClient.reportClick("2.7.10");
                                delAboutWith(position, info.getId());
                            }
                        }
                    });
                    dialog.show();
                }
                break;
            // Abort only opens a confirmation here; the request is sent from the dialog's positive
            // button.
            case R.id.btn_abort:
                APIClient.reportClick("2.7.3");
                abortTogether(position);
                break;
        }
    }

    /**
     * 确定是否要终止
     */
    private void abortTogether(int position) {
        // Only the positive button continues. The card's id is read from mMineList when the user
        // confirms, not when the dialog opens.
        new CustomTipDialog(mContext).setDialogTitle(R.string.title_dialog_tip).setCancleStr(R.string.common_cancel)
                .setConfirmStr(R.string.common_confirm).setMessageTip(R.string.tip_together_abort)
                .setDialogWidth(Utils.getScreenWidth(mContext) - 2 * Utils.Dp2Px(53)).setOnDialogPositiveClickListener(new CustomTipDialog.OnDialogPositiveClickListener() {
            @Override
            public void onPositiveClick(Dialog dialog) {
                dialog.dismiss();
                APIClient.reportClick("2.7.4");
                onAbort(position, mMineList.get(position).getId());
            }

            @Override
            public void onNegativeClick(Dialog dialog) {
                dialog.dismiss();
            }
        }).show();
    }

    /**
     * 终止约伴
     */
    private void onAbort(final int position, int infoId) {
        // The loading HUD shown here is dismissed in both the success and the error consumer.
        SimpleHUD.showLoadingMessage(mContext, true);

        String userId = UserConfig.getInstance().getUserId();
        AboutWithDeleteOrInterruptInfo requestInfo = new AboutWithDeleteOrInterruptInfo();
        requestInfo.setId(infoId);
        // The stored user id must be numeric, or Integer.valueOf throws before any request is
        // made.
        requestInfo.setUserId(Integer.valueOf(userId));
        Consumer<Resp<String, String>> next = new Consumer<Resp<String, String>>() {
            @Override
            public void accept(Resp<String, String> httpResp) throws Exception {
                int resultCode = httpResp.getResultCode();
                SimpleHUD.dismiss();
                // On result code 10000 the card is updated locally, marked not ongoing and given
                // title type 2, without reloading from the server.
                if (resultCode == 10000) {
                    Utils.getInstance().showTextToast("终止约伴成功");
                    AboutWithNewInfo info = mMineList.get(position);
                    info.setOnGoging(false);
                    info.setTitleType(2);
                    mAdapter.notifyDataSetChanged();
                } else {
                    Utils.getInstance().showTextToast(httpResp.getResultMsg());
                }
            }
        };

        Consumer<Throwable> throwableConsumer = new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                LogUtil.e(throwable.getMessage());
                SimpleHUD.dismiss();
                Utils.getInstance().showTextToast(R.string.error_network);
            }
        };
        registerRequest(mRepository.abortAboutwithInfo(requestInfo).subscribe(next, throwableConsumer));
    }

    /**
     * 删除结伴
     */
    private void delAboutWith(final int position, int infoId) {

        // Sends the delete request first. The local card is removed only in the success consumer.
        String userId = UserConfig.getInstance().getUserId();
        AboutWithDeleteOrInterruptInfo info = new AboutWithDeleteOrInterruptInfo();
        info.setId(infoId);
        info.setUserId(Integer.valueOf(userId));
        Consumer<Resp<String, String>> next = new Consumer<Resp<String, String>>() {
            @Override
            public void accept(Resp<String, String> httpResp) throws Exception {
                if (httpResp.getResultCode() == 10000) {
                    Utils.getInstance().showTextToast("删除成功");
                    // The bounds check skips the local removal if the list no longer reaches the
                    // clicked position.
                    if (position < mMineList.size()) {
                        // A removed card with title type 2 passes that type to the next card, if
                        // there is one. Example: deleting index 3 of 6 with type 2 marks index 4,
                        // which becomes the new index 3.
                        if (mMineList.get(position).getTitleType() == 2) {
                            if (position + 1 < mMineList.size()) {
                                mMineList.get(position + 1).setTitleType(2);
                                mMineList.remove(position);
                            } else {
                                mMineList.remove(position);
                            }
                        } else {
                            mMineList.remove(position);
                        }
                        mAdapter.notifyDataSetChanged();
                        // Once the last card is deleted, the empty view replaces the carousel.
                        mEmptyView.setVisibility(mMineList.isEmpty() ? View.VISIBLE : View.INVISIBLE);
                        mSrvList.setVisibility(!mMineList.isEmpty() ? View.VISIBLE : View.INVISIBLE);
                    }
                } else {
                    Utils.getInstance().showTextToast(httpResp.getResultMsg());
                }
            }
        };

        Consumer<Throwable> throwableConsumer = new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                LogUtil.d(throwable.getMessage());
                Utils.getInstance().showTextToast(R.string.error_network);
            }
        };
        registerRequest(mRepository.deleteAboutwithInfo(info)
                .subscribe(next, throwableConsumer));

    }

    /**
     * 创建切换成功后
     */
    @Subscribe
    public void onEventMainThread(TogetherCreateSuccessEvent event) {
        // Acts only on type 2 events, and only when the first card has title type 1 and the same
        // id as the event's info.
        if (null != event && event.getType() == 2) {
            AboutWithNewInfo info = event.getNewInfo();
            if (info != null && !mMineList.isEmpty() && mMineList.get(0).getTitleType() == 1) {
                if (mMineList.get(0).getId() == info.getId()) {
                    // The incoming object takes the first card's slot with title type 1 and
                    // ongoing status, and the second card, if any, gets title type 10.
                    info.setTitleType(1);
                    info.setOnGoging(true);
                    if (mMineList.size() > 1) {
                        mMineList.get(1).setTitleType(10);
                    }
                    mMineList.set(0, info);
                    mAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the subscriber that onCreate registered, so no events reach the destroyed
        // activity.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected boolean showTitleBarDivider() {
        return false;
    }
}
