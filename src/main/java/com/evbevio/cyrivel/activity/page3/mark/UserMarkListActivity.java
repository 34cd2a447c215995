/*
 * Shows one user's sign entries (SignInfo) in a RecyclerView with pull-to-refresh and paging on
 * scroll, fetched by userId plus the lastTime of the last loaded item. A single status field,
 * mLoadStsatus, is passed to the adapter, decides whether the divider shows, and controls paging:
 * a new page is requested only while it is LOAD_STATUS_SUCCESS. A generation counter makes list
 * responses from an earlier refresh be ignored. Tapping an item opens a detail screen chosen by
 * its type. The "more" button opens a share panel whose follow, unfollow and delete actions call
 * the API, then post EventBus messages or a broadcast. EventBus subscriptions reload the list or
 * drop a deleted item.
 */
package com.evbevio.cyrivel.activity.page3.mark;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.adapter.UserMarkAdapter;
import com.evbevio.cyrivel.base.BaseActivity;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.event.ItemDeletedEvent;
import com.evbevio.cyrivel.http.APIClient;
import com.evbevio.cyrivel.model.HttpResp;
import com.evbevio.cyrivel.model.ReleaseMarkInfo;
import com.evbevio.cyrivel.model.SignInfo;
import com.evbevio.cyrivel.model.UpdateAttentionStatusMsg;
import com.evbevio.cyrivel.util.CommonUtils;
import com.evbevio.cyrivel.util.FansUtil;
import com.evbevio.cyrivel.util.RequestCallBackChild;
import com.evbevio.cyrivel.util.ShareUtils;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.dialog.CustomDialog;
import com.evbevio.cyrivel.view.dialog.SimpleHUD;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Acts as the listener for pull-to-refresh, for adapter view clicks (footer, reload, more) and for
 * adapter item taps.
 */
public class UserMarkListActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,
        View.OnClickListener, UserMarkAdapter.onItemClickListerner {

    /**
     * Source tag handed to ShareUtils.ShareSignInfo when the share panel is opened from this
     * screen.
     */
    private static final String FROM_USER_SIGN = "FROM_USER_SIGN";
    private RecyclerView mListview;
    /**
     * The same list object is given to the adapter, so the code mutates it in place rather than
     * replacing it.
     */
    private ArrayList<SignInfo> mDataList = new ArrayList<>();
    private UserMarkAdapter mAdapter;
    private SwipeRefreshLayout mSwipRefreshLayout;
    private Intent mIntent;
    private View divider;
    private String mLoginUserId;
    /**
     * Load states: LOADING while a request is in flight, SUCCESS when more pages exist, FAILE on
     * error, ALL when nothing more is to load, EMPTY when the user has no entries.
     */
    public static final int LOAD_STATUS_LOADING = 0;
    public static final int LOAD_STATUS_SUCCESS = 1;
    public static final int LOAD_STATUS_FAILE = 2;
    public static final int LOAD_STATUS_ALL = 3;
    public static final int LOAD_STATUS_EMPTY = 4;
    public int mLoadStsatus = LOAD_STATUS_LOADING;

    private String mUserId;
    private String mUserName;
    private String mSex;
    /**
     * Raised on each refresh. A list response is applied only if this value has not changed since
     * its request was sent.
     */
    private int mRefreshGeneration;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Intent extras are read before initView because the isSelf check, the adapter and the
        // title all depend on mUserId, mSex and mUserName.
        super.onCreate(savedInstanceState);
        mIntent = getIntent();
        mUserName = mIntent.getStringExtra("userName");
        mLoginUserId = UserConfig.getInstance().getUserId();
        mUserId = mIntent.getStringExtra("userId");
        setContentView(R.layout.activity_user_sign_list);
        // Registered before the first load so no event is missed; unregistered in onDestroy.
        EventBus.getDefault().register(this);
        initView();
        initEvent();
        loadData(true);
        // loadData has just set LOADING, which makes the divider visible, so it is hidden again
        // until a response sets a real status.
        divider.setVisibility(View.GONE);
    }

    private void loadData(final boolean isRefresh) {
        // Setting LOADING first also blocks further paging, since the scroll listener loads only
        // while the status is SUCCESS.
        setLoadStatus(LOAD_STATUS_LOADING);
        // The offline error screen is used only when nothing is loaded yet. With items on screen
        // the request is still sent, and a failure ends in onFailure.
        if (CommonUtils.isNetworkUnavailable(getApplicationContext()) && mDataList.size() == 0) {
            mGenericStatusLayout.showError();
            Utils.getInstance().showTextToast(R.string.error_network);
            mSwipRefreshLayout.setRefreshing(false);
            return;
        }

        mGenericStatusLayout.hideError();
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("userId", mUserId);
        String lastTime = "";
        // Paging cursor. A refresh sends an empty lastTime for the first page; a page load with 10
        // items sends the lastTime of item 9.
        if (!isRefresh && mDataList.size() != 0) {
            lastTime = mDataList.get(mDataList.size() - 1).getLastTime();
        }
        paramMap.put("lastTime", lastTime); //获取上次最后一条的时间
        // Only refreshes bump the generation. If a page request captured 3 and the user then pulls
        // to refresh (4), the late page response sees 3 != 4 and is dropped, so it cannot append
        // to the new list.
        if (isRefresh) {
            mRefreshGeneration++;
        }
        final int generation = mRefreshGeneration;
        String url = "https://api.service.example/app//v2/sign/getMySignList";
        APIClient.get(url, paramMap, new RequestCallBackChild() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String msg) {
                if (generation != mRefreshGeneration) {
                    return;
                }
                mSwipRefreshLayout.setRefreshing(false);
                HttpResp<List<SignInfo>> list = JSON.parseObject(responseInfo.result,
                        new TypeReference<HttpResp<List<SignInfo>>>(){});
                if (list.getResultCode() == APIClient.HTTP_RESULT_SUCCESS) {
                    List<SignInfo> signInfoList = list.getResult();
                    // Clearing happens only after a successful refresh response, so a failed
                    // refresh leaves the old items on screen.
                    if (isRefresh) {
                        mDataList.clear();
                    }
                    if (signInfoList != null && signInfoList.size() > 0) {
                        mDataList.addAll(signInfoList);
                        // The server's expand flag decides paging: LOAD_MORE keeps SUCCESS so
                        // scrolling fetches more; any other value ends paging with ALL.
                        if (TextUtils.equals(list.getExpand(), HttpResp.EXPAND_LOAD_MORE))
                            setLoadStatus(LOAD_STATUS_SUCCESS);
                        else
                            setLoadStatus(LOAD_STATUS_ALL);
                    } else {
                        // An empty page means EMPTY only when nothing is loaded and the server
                        // reports LOAD_ALL. Otherwise it is ALL, e.g. an empty later page after 20
                        // items.
                        if (mDataList.size() == 0 && TextUtils.equals(list.getExpand(), HttpResp.EXPAND_LOAD_ALL))
                            setLoadStatus(LOAD_STATUS_EMPTY);
                        else
                            setLoadStatus(LOAD_STATUS_ALL);
                    }
                } else {
                    // A non-success result code leaves the list as it was and marks the load
                    // failed.
                    setLoadStatus(LOAD_STATUS_FAILE);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // Failures do not check the generation, so a stale page failure can still stop the
                // spinner and set FAILE.
                super.onFailure(error, msg);
                mSwipRefreshLayout.setRefreshing(false);
                setLoadStatus(LOAD_STATUS_FAILE);
            }
        });
    }

    private void initView() {
        mSwipRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
        mSwipRefreshLayout.setOnRefreshListener(this);
        mSwipRefreshLayout.setColorSchemeResources(
                R.color.color_63d9ff,
                R.color.color_00b5f0,
                R.color.color_1e88e5);
        divider = findViewById(R.id.divider);
        mSex = mIntent.getStringExtra("sex");
        // Compares the viewed user with the logged-in user. The result selects the adapter's
        // own-list mode and the title wording.
        boolean isSelf = TextUtils.equals(mUserId, UserConfig.getInstance().getUserId());
        initListview(isSelf);
        setTitlebar(isSelf);
    }

    private void initListview(final boolean isSelf) {
        mListview = (RecyclerView) findViewById(R.id.list_sign);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mListview.setLayoutManager(layoutManager);
        mAdapter = new UserMarkAdapter(mContext, mDataList, mUserId);
        mAdapter.setSelf(isSelf);
        mListview.setAdapter(mAdapter);
        mListview.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // Item count as the adapter reports it. With 21 items, paging fires when the last
                // visible position is 20.
                int lastItemPosition = layoutManager.getItemCount();
                int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                int visibleItemCount = recyclerView.getChildCount();
                // Requires an idle scroll at the very last row and a non-empty list, so an empty
                // screen never pages. Because loadData switches to LOADING at once, repeated idle
                // events cannot start a second request.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem == lastItemPosition - 1
                        && visibleItemCount > 0 && mDataList.size() > 0) {
                    if (mLoadStsatus == LOAD_STATUS_SUCCESS) {
                        loadData(false);
                    }
                }
            }
        });
    }

    private void initEvent() {
        mAdapter.setOnItemClick(this);
        mAdapter.setOnClick(this);
    }

    @Override
    protected void scrollTop() {
        // Scrolls the list back to its first row.
        super.scrollTop();
        mListview.smoothScrollToPosition(0);
    }

    @Override
    public void onItemClick(View view, int position) {
        // Positions at or beyond the data size are ignored. Type 1 and type 2 open different
        // detail screens. Other types open nothing but still report the click.
        if (position < mDataList.size()) {
            SignInfo signInfo = mDataList.get(position);
            if (signInfo.getType() == 1) {
                MarkDetailPlaceActivity.actionToSignDetailForResult((UserMarkListActivity) mContext, signInfo.getId());
            } else if (signInfo.getType() == 2) {
                MarkDetailActivity.actionToSignDetailForResult((UserMarkListActivity) mContext, signInfo.getId());
            }
            APIClient.reportClick("6.12.1");
        }
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh reloads the first page and bumps the generation.
        loadData(true);
    }

    private void setLoadStatus(int status) {
        mLoadStsatus = status;
        mAdapter.notifyDataSetChanged(mLoadStsatus);
        // The divider is hidden when the list is empty, either because the user has no entries or
        // because a load failed with nothing shown. Every other state, LOADING included, shows it.
        if (mLoadStsatus == LOAD_STATUS_EMPTY ||
                (mLoadStsatus == LOAD_STATUS_FAILE && mDataList.isEmpty())) {
            divider.setVisibility(View.GONE);
        } else {
            divider.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Follows the viewed user. On success it updates FansUtil and posts an attention message with
     * status 1 and this screen's class name.
     */
    private void attention() {
        APIClient.follow(mLoginUserId, mUserId, new RequestCallBackChild() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String s) {
                HttpResp<Map<String, String>> resp = JSON.parseObject(responseInfo.result,
                        new TypeReference<HttpResp<Map<String, String>>>(){});
                if (resp.getResultCode() == APIClient.HTTP_RESULT_SUCCESS) {
                    FansUtil.follow(mContext, mUserId);
                    UpdateAttentionStatusMsg msg = new UpdateAttentionStatusMsg(UserMarkListActivity.class.getCanonicalName());
                    msg.setAttentionStatus(1);
                    msg.setFriendId(mUserId);
                    Map<String, String> result = resp.getResult();
                    if (result != null) {
                        String isFriendRelation = result.get("isFriendRelation");
                        try {
                            // A missing or non-numeric isFriendRelation makes parseInt throw. The
                            // exception is swallowed and the relation is left unset on the
                            // message.
                            msg.setIsFriendRelation(Integer.parseInt(isFriendRelation));
                        } catch (Exception e) {
                        }
                    }
                    EventBus.getDefault().post(msg);
                    Toast.makeText(getApplicationContext(), R.string.attention_success, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getApplicationContext(), R.string.attention_fail, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Toast.makeText(mContext, R.string.error_network, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Unfollows the viewed user. On success the posted message always carries status 0 and
     * relation 0, as no relation is read from the response.
     */
    private void cancalAttention() {
        APIClient.unfollow(mLoginUserId, mUserId, new RequestCallBackChild() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String s) {
                HttpResp<Map<String, String>> resp = JSON.parseObject(responseInfo.result,
                        new TypeReference<HttpResp<Map<String, String>>>(){});
                if (resp.getResultCode() == APIClient.HTTP_RESULT_SUCCESS) {
                    FansUtil.cancelFollow(mUserId);
                    UpdateAttentionStatusMsg msg = new UpdateAttentionStatusMsg(UserMarkListActivity.class.getCanonicalName());
                    msg.setAttentionStatus(0);
                    msg.setFriendId(mUserId);
                    msg.setIsFriendRelation(0);
                    EventBus.getDefault().post(msg);
                    Toast.makeText(getApplicationContext(), R.string.cancle_attention_success, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getApplicationContext(), R.string.cancle_attention_fail, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Toast.makeText(mContext, R.string.error_network, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Passed to the share panel as its follow action.
     */
    View.OnClickListener attentionClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            attention();
        }
    };

    /**
     * Passed to the share panel as its unfollow action.
     */
    View.OnClickListener canclAttentionClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            cancalAttention();
        }
    };

    /**
     * Passed to the share panel as its delete action. The clicked view's tag must hold the
     * SignInfo to delete.
     */
    View.OnClickListener deleteClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showDeleteDialog((SignInfo) v.getTag());
        }
    };

    /**
     * Asks for confirmation. The positive button starts the delete and then closes the dialog; the
     * negative button only closes it.
     */
    private void showDeleteDialog(final SignInfo signInfo) {

        CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
        builder.setTitle(R.string.common_prompt)
                .setMessage(R.string.delete_sign_info)
                .setPositiveButton(R.string.delete,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                deleteSignInfo(signInfo);
                                dialog.dismiss();

                            }
                        })
                .setNegativeButton(R.string.common_give_up,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).create().show();
    }

    /**
     * Sends the entry id and owner id. A loading HUD stays up until either callback dismisses it.
     */
    private void deleteSignInfo(final SignInfo signInfo) {
        // 删除Mark数据
        HashMap<String, String> paramsDelete = new HashMap<>();
        paramsDelete.put("id", String.valueOf(signInfo.getId()));
        paramsDelete.put("userId", signInfo.getUserId());
        SimpleHUD.showLoadingMessage(mContext, R.string.deletting, true);
        APIClient.get("https://api.service.example/app//v2/sign/deleteSign", paramsDelete, new RequestCallBackChild() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String msg) {
                SimpleHUD.dismiss();
                HttpResp<Object> result = JSON.parseObject(responseInfo.result, new TypeReference<HttpResp<Object>>() {
                });
                // A null parse result is treated as a failed delete.
                if (result != null && result.getResultCode() == APIClient.HTTP_RESULT_SUCCESS) {
                    // The DYNAMIC_DELETE broadcast carries the id as a string. The item is then
                    // removed by equals(), and the adapter is refreshed without changing the load
                    // status.
                    Intent intent = new Intent("DYNAMIC_DELETE");
                    intent.putExtra("dynamicId", String.valueOf(signInfo.getId()));
                    sendBroadcast(intent);
                    if (mDataList.contains(signInfo)) {
                        mDataList.remove(signInfo);
                    }
                    mAdapter.notifyDataSetChanged();
                    Toast.makeText(mContext, R.string.delete_succeed, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(mContext, R.string.delete_failed, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                super.onFailure(error, msg);
                SimpleHUD.dismiss();
                Toast.makeText(mContext, R.string.error_network, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Subscribe
    public void onEventMainThread(ReleaseMarkInfo releaseMarkInfo) {
        // Any ReleaseMarkInfo event reloads from the first page.
        loadData(true);
    }

    @Subscribe
    public void onItemDeleted(ItemDeletedEvent event) {
        // Only deletions of SignInfo items are handled; other classes are ignored.
        if (event == null || !event.getClazz().equals(SignInfo.class)) {
            return;
        }
        // The loop stops right after the remove. Continuing the for-each after changing the list
        // would throw ConcurrentModificationException.
        for (SignInfo signInfo : mDataList) {
            if (signInfo.getId() == event.getId()) {
                mDataList.remove(signInfo);
                break;
            }
        }
        // After a deletion the status becomes EMPTY or ALL, so scroll paging stops until the next
        // refresh.
        setLoadStatus(mDataList.size() == 0 ? LOAD_STATUS_EMPTY : LOAD_STATUS_ALL);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Footer and reload both request the next page from the last item's lastTime. With an
            // empty list this is a first-page request, but the generation is not bumped.
            case R.id.footview:
            case R.id.reload:
                loadData(false);
                break;
            case R.id.image_more:
                // The tag holds the item position. The item's nickname and userId are overwritten
                // with this screen's user before sharing.
                Integer position = (Integer) v.getTag();
                SignInfo signInfo = mDataList.get(position);
                signInfo.setNickName(mUserName);
                signInfo.setUserId(mUserId);
                ShareUtils.ShareSignInfo(signInfo,
                        mContext, FROM_USER_SIGN, attentionClick, canclAttentionClick, deleteClick);
                break;
        }
    }

    private void setTitlebar(boolean isSelf) {
        // The title is the "my" form when viewing oneself, the male form when sex is "M", and the
        // female form otherwise, including when the sex extra is missing.
        String title = isSelf ? "我的Mark" : TextUtils.equals("M", mSex) ? "他的Mark" : "她的Mark";
        setTitleText(title);
        // Dark title bar with a white back icon, no back text and a white title, to match the
        // status bar color below.
        titleBarLayout.setBackgroundColor(getResources().getColor(R.color.dark_title_bar_bg));
        titleBack.setCompoundDrawablesWithIntrinsicBounds(R.drawable.btn_left_white_back, 0, 0, 0);
        titleBack.setText("");
        setTitleTextColor(0xffffffff);
    }

    @Override
    protected int getStatusBarColor() {
        // Uses the same color as the title bar background set in setTitlebar.
        return getResources().getColor(R.color.dark_title_bar_bg);
    }

    @Override
    protected boolean showTitleBarDivider() {
        // Turns off the base class's title bar divider; this screen's layout has its own divider
        // view.
        return false;
    }
}
