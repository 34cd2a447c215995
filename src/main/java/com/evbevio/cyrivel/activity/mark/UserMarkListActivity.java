/*
 * Shows one user's sign entries, whose user comes from the launching intent, in a pull-to-refresh
 * list that loads the next page when scrolled to the bottom. loadData fetches a page using the
 * last item's lastTime as the cursor, and setLoadStatus records the resulting state, passes it to
 * the adapter and toggles the divider. A generation counter makes stale list responses drop out.
 * Share-menu callbacks can follow or unfollow the user or delete an entry, and a follow change is
 * posted on EventBus from onDestroy. EventBus events also trigger a refresh or a local removal, so
 * registering in onCreate must stay paired with unregistering in onDestroy.
 */
package com.evbevio.cyrivel.activity.mark;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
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
import com.evbevio.cyrivel.activity.BaseActivity;
import com.evbevio.cyrivel.adapter.UserMarkAdapter;
import com.evbevio.cyrivel.event.ItemDeletedEvent;
import com.evbevio.cyrivel.http.APIClient;
import com.evbevio.cyrivel.http.HttpUtilsSign;
import com.evbevio.cyrivel.model.HttpResp;
import com.evbevio.cyrivel.model.ReleaseMarkInfo;
import com.evbevio.cyrivel.model.SignInfo;
import com.evbevio.cyrivel.model.UpdateAttentionStatusMsg;
import com.evbevio.cyrivel.model.UserConfig;
import com.evbevio.cyrivel.util.CommonUtils;
import com.evbevio.cyrivel.util.FansUtil;
import com.evbevio.cyrivel.util.RequestCallBackChild;
import com.evbevio.cyrivel.util.ShareUtils;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.dialog.CustomDialog;
import com.evbevio.cyrivel.view.dialog.SimpleHUD;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class UserMarkListActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, UserMarkAdapter.onItemClickListerner {

    /**
     * Passed to ShareUtils.ShareSignInfo so the share menu knows it was opened from this list.
     */
    private static final String FROM_USER_SIGN = "FROM_USER_SIGN";

    private ArrayList<SignInfo> mDataList = new ArrayList<SignInfo>();
    private RecyclerView mListview;
    private UserMarkAdapter mAdapter;
    private SwipeRefreshLayout mSwipRefreshLayout;
    /**
     * The scroll listener asks for the next page only while this is LOAD_STATUS_SUCCESS, so
     * switching to LOADING at the start of every request keeps a second load-more from starting.
     */
    public int mLoadStsatus = LOAD_STATUS_LOADING;
    public static final int LOAD_STATUS_LOADING = 0;
    public static final int LOAD_STATUS_SUCCESS = 1;
    public static final int LOAD_STATUS_FAILE = 2;
    public static final int LOAD_STATUS_ALL = 3;
    public static final int LOAD_STATUS_EMPTY = 4;
    private Intent mIntent;
    private View divider;
    private String mSex;
    private String mUserName;
    private String mLoginUserId;
    private String mUserId;
    /**
     * Collects the latest follow result (1 followed, 0 unfollowed), which onDestroy posts only
     * when isUpdateAttention was set.
     */
    UpdateAttentionStatusMsg mAttentionStatusMsg = new UpdateAttentionStatusMsg();
    private boolean isUpdateAttention;
    /**
     * Incremented by each refresh; every list callback keeps the value current when it was sent
     * and drops its response if the counter has moved. Example: refresh A is sent at 1 and refresh
     * B at 2, so when A answers late, 1 != 2 and its rows are ignored. A load-more sent at 1 is
     * dropped the same way once a refresh makes it 2.
     */
    private int mRefreshGeneration;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mIntent = getIntent();
        mUserName = mIntent.getStringExtra("userName");
        // mLoginUserId is the signed-in user who follows or unfollows, while mUserId is the owner
        // of the list being shown.
        mLoginUserId = UserConfig.getInstance().getUserId();
        mUserId = mIntent.getStringExtra("userId");
        setContentView(R.layout.activity_user_sign_list);
        // Registered before the first load so a ReleaseMarkInfo or ItemDeletedEvent posted during
        // it is not missed.
        EventBus.getDefault().register(this);
        initView();
        initEvent();
        loadData(true);
        // Runs after loadData, whose setLoadStatus(LOADING) made the divider visible, so the
        // divider starts hidden until a later status shows it.
        divider.setVisibility(View.GONE);
    }

    /**
     * With isRefrsh true it reloads from the first page and replaces the list on success; with
     * false it appends the page after the last loaded item.
     */
    private void loadData(boolean isRefrsh) {
        setLoadStatus(LOAD_STATUS_LOADING);
        // Offline is treated as an error only when nothing is shown yet; with rows already in the
        // list the request is still sent and any failure arrives through onFailure.
        if (CommonUtils.isNetworkUnavailable(getApplicationContext()) && mDataList.size() == 0) {
            mGenericStatusLayout.showError();
            Utils.getInstance().showTextToast(R.string.error_network);
            mSwipRefreshLayout.setRefreshing(false);
            return;
        }
        mGenericStatusLayout.hideError();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("userId", mUserId);
        // An empty lastTime asks for the first page. Otherwise the cursor is the last row's
        // lastTime, so with 20 rows loaded it sends the lastTime of the row at index 19.
        if (isRefrsh || mDataList.size() == 0) {
            params.put("lastTime", "");
        } else {
            params.put("lastTime", mDataList.get(mDataList.size() - 1).getLastTime());
        }
        if (isRefrsh) {
            mRefreshGeneration++;
        }
        final int generation = mRefreshGeneration;
        String url = "https://api.service.example/app//v2/sign/getMySignList";
        APIClient.get(url, params, new RequestCallBackChild() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String content) {
                if (generation != mRefreshGeneration) {
                    return;
                }
                mSwipRefreshLayout.setRefreshing(false);
                HttpResp<List<SignInfo>> result = JSON.parseObject(
                        responseInfo.result,
                        new TypeReference<HttpResp<List<SignInfo>>>() {
                        });
                if (result.getResultCode() == APIClient.HTTP_RESULT_SUCCESS) {
                    List<SignInfo> signInfos = result.getResult();
                    // The list is cleared only once a refresh succeeds, so a failed refresh leaves
                    // the old rows on screen.
                    if (isRefrsh) {
                        mDataList.clear();
                    }
                    if (signInfos != null && signInfos.size() > 0) {
                        mDataList.addAll(signInfos);
                        // An expand value of EXPAND_LOAD_MORE means more pages exist, and SUCCESS
                        // re-enables load-more; any other value gives ALL, which stops it.
                        if (TextUtils.equals(result.getExpand(), HttpResp.EXPAND_LOAD_MORE)) {
                            setLoadStatus(LOAD_STATUS_SUCCESS);
                        } else {
                            setLoadStatus(LOAD_STATUS_ALL);
                        }
                    } else if (mDataList.size() == 0 && TextUtils.equals(result.getExpand(), HttpResp.EXPAND_LOAD_ALL)) {
                        setLoadStatus(LOAD_STATUS_EMPTY);
                    } else {
                        setLoadStatus(LOAD_STATUS_ALL);
                    }
                } else {
                    // A non-success result code leaves mDataList as it was and only marks the load
                    // as failed.
                    setLoadStatus(LOAD_STATUS_FAILE);
                }
            }

            @Override
            public void onFailure(HttpException exception, String message) {
                // Unlike onSuccess there is no generation check here, so a failure from a
                // superseded request still stops the spinner and sets FAILE.
                super.onFailure(exception, message);
                mSwipRefreshLayout.setRefreshing(false);
                setLoadStatus(LOAD_STATUS_FAILE);
            }
        });

    }

    @Override
    protected boolean showTitleBarDivider() {
        return false;
    }

    private void initView() {
        mSwipRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
        mSwipRefreshLayout.setOnRefreshListener(this);
        mSwipRefreshLayout.setColorSchemeResources(R.color.color_63d9ff, R.color.color_00b5f0, R.color.color_1e88e5);
        divider = findViewById(R.id.divider);
        mSex = mIntent.getStringExtra("sex");
        // True when viewing one's own list; this drives both the adapter's self mode and the title
        // wording.
        boolean self = TextUtils.equals(mUserId, UserConfig.getInstance().getUserId());
        initListview(self);
        setTitlebar(self);
    }

    private void initListview(boolean self) {
        mListview = (RecyclerView) findViewById(R.id.list_sign);
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mListview.setLayoutManager(manager);
        mAdapter = new UserMarkAdapter(mContext, mDataList, mUserId);
        mAdapter.setSelf(self);
        mListview.setAdapter(mAdapter);
        mListview.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int totalCount = layoutManager.getItemCount();
                int lastItem = layoutManager.findLastVisibleItemPosition();
                int visibleItemCount = recyclerView.getChildCount();
                // Loads the next page only when scrolling stops with the last adapter position
                // visible, rows exist, and the previous load ended as SUCCESS (more pages, nothing
                // in flight).
                if (newState == RecyclerView.SCROLL_STATE_IDLE
                        && lastItem == totalCount - 1
                        && visibleItemCount > 0
                        && mDataList.size() > 0
                        && mLoadStsatus == LOAD_STATUS_SUCCESS) {
                    loadData(false);
                }
            }
        });
    }

    private void initEvent() {
        mAdapter.setOnItemClick(this);
        mAdapter.setOnClick(this);
    }

    @Override
    public void onItemClick(View v, int postion) {
        // Positions at or past the end of mDataList are ignored, so only real entries open the
        // detail screen.
        if (postion < mDataList.size()) {
            SignInfo signInfo = mDataList.get(postion);
            // The cast relies on mContext being this activity, since a result-returning start
            // needs an Activity.
            MarkDetailActivity.actionToSignDetailForResult((UserMarkListActivity) mContext, signInfo.getId());
        }
    }

    @Override
    public void onRefresh() {
        loadData(true);
    }

    /**
     * Every state change goes through here so the adapter always renders the current status.
     */
    private void setLoadStatus(int status) {
        mLoadStsatus = status;
        mAdapter.notifyDataSetChanged(mLoadStsatus);
        // The divider is hidden when there is nothing to separate: an empty result, or a failure
        // with no rows loaded.
        if (status == LOAD_STATUS_EMPTY || (status == LOAD_STATUS_FAILE && mDataList.isEmpty())) {
            divider.setVisibility(View.GONE);
        } else {
            divider.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Posts a follow request from the signed-in user to the list owner. On success it updates
     * FansUtil locally and records status 1 for the message sent in onDestroy.
     */
    private void attention() {//关注
        HttpUtilsSign http = new HttpUtilsSign();
        RequestParams params = new RequestParams();
        params.addBodyParameter("friendId", mUserId);
        params.addBodyParameter("userId", mLoginUserId);
        String url = "https://api.service.example/app/friendRelation/insertFriendRelation";
        http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBackChild() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String content) {
                HttpResp<Map<String, String>> result = JSON.parseObject(
                        responseInfo.result,
                        new TypeReference<HttpResp<Map<String, String>>>() {
                        });
                // Only a success result code counts; any other code, like a network failure,
                // leaves isUpdateAttention and the message unchanged.
                if (result.getResultCode() == APIClient.HTTP_RESULT_SUCCESS) {
                    FansUtil.follow(mContext,mUserId);
                    isUpdateAttention = true;
                    mAttentionStatusMsg.setAttentionStatus(1);
                    Toast.makeText(getApplicationContext(),
                            R.string.attention_success, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getApplicationContext(),
                            R.string.attention_fail, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                Toast.makeText(mContext, R.string.error_network, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Mirrors attention() against the cancel endpoint, recording status 0 on success.
     */
    private void cancalAttention() {//取消关注
        HttpUtilsSign http = new HttpUtilsSign();
        RequestParams params = new RequestParams();
        params.addBodyParameter("friendId", mUserId);
        params.addBodyParameter("userId", mLoginUserId);
        String url = "https://api.service.example/app/friendRelation/cancelFriendRelation";
        http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBackChild() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String content) {
                HttpResp<Map<String, String>> result = JSON.parseObject(
                        responseInfo.result,
                        new TypeReference<HttpResp<Map<String, String>>>() {
                        });
                if (result.getResultCode() == APIClient.HTTP_RESULT_SUCCESS) {
                    FansUtil.cancelFollow(mContext,mUserId);
                    isUpdateAttention = true;
                    mAttentionStatusMsg.setAttentionStatus(0);
                    Toast.makeText(getApplicationContext(),
                            R.string.cancle_attention_success, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getApplicationContext(),
                            R.string.cancle_attention_fail, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                Toast.makeText(mContext, R.string.error_network, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * These three listeners are handed to ShareUtils.ShareSignInfo so the share menu can call back
     * into this screen.
     */
    View.OnClickListener attentionClick = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            attention();
        }
    };

    View.OnClickListener canclAttentionClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            cancalAttention();
        }
    };

    View.OnClickListener deleteClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Expects the clicked view's tag to hold the SignInfo to delete.
            showDeleteDialog((SignInfo) v.getTag());
        }
    };

    private void showDeleteDialog(final SignInfo signInfo) {
        CustomDialog.Builder builder = new CustomDialog.Builder(mContext)
                .setTitle(R.string.common_prompt)
                .setMessage(R.string.delete_sign_info)
                .setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Starts the delete request and closes the dialog at once; the HUD from
                        // deleteSignInfo covers the wait.
                        deleteSignInfo(signInfo);
                        dialog.dismiss();
                    }
                }).setNegativeButton(R.string.common_give_up,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
        builder.create().show();
    }

    /**
     * Deletes one entry on the server by id and owner. The loading HUD is dismissed on both
     * success and failure.
     */
    private void deleteSignInfo(final SignInfo signInfo) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("id", String.valueOf(signInfo.getId()));
        params.put("userId", signInfo.getUserId());
        String url = "https://api.service.example/app//v2/sign/deleteSign";
        SimpleHUD.showLoadingMessage(mContext, R.string.deletting, true);
        APIClient.get(url, params, new RequestCallBackChild() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String content) {
                SimpleHUD.dismiss();
                HttpResp<Object> result = JSON.parseObject(responseInfo.result, new TypeReference<HttpResp<Object>>(){});
                // The null check covers a body that fastjson parses to null, which then counts as
                // a failed delete.
                if (result != null && result.getResultCode() == APIClient.HTTP_RESULT_SUCCESS) {
                    // The "DYNAMIC_DELETE" broadcast, carrying the id as a string, tells other
                    // receivers the entry is gone.
                    Intent broacastIntent = new Intent("DYNAMIC_DELETE");
                    broacastIntent.putExtra("dynamicId", String.valueOf(signInfo.getId()));
                    sendBroadcast(broacastIntent);
                    // Removal uses SignInfo.equals. The load status is not changed here, so an
                    // emptied list keeps its previous status until the next load.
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
            public void onFailure(HttpException error, String message) {
                super.onFailure(error, message);
                SimpleHUD.dismiss();
                Toast.makeText(mContext, R.string.error_network, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Subscribe
    public void onEventMainThread(ReleaseMarkInfo info) {
        loadData(true);
    }

    @Subscribe
    public void onItemDeleted(ItemDeletedEvent event) {
        // Ignores deletions of other item types.
        if (event == null || !event.getClazz().equals(SignInfo.class)) {
            return;
        }
        for (SignInfo signInfo : mDataList) {
            if (signInfo.getId() == event.getId()) {
                // Breaking right after the remove keeps the for-each loop from advancing over the
                // modified list, which would throw ConcurrentModificationException.
                mDataList.remove(signInfo);
                break;
            }
        }
        // The status becomes EMPTY or ALL, so load-more stays off until the next refresh even if
        // more pages existed.
        setLoadStatus(mDataList.size() == 0 ? LOAD_STATUS_EMPTY : LOAD_STATUS_ALL);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (isUpdateAttention) {
            // The friend id is set only now, just before posting, so subscribers learn which
            // user's follow status changed.
            mAttentionStatusMsg.setFriendId(mUserId);
            EventBus.getDefault().post(mAttentionStatusMsg);
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.footview:
            case R.id.reload:
                // The footer and reload buttons load the next page rather than refreshing, keeping
                // rows already loaded.
                loadData(false);
                break;
            case R.id.image_more://分享
                // The tag holds the row position. The row's nickname and userId are overwritten on
                // the list item itself so the share menu has the owner's details.
                Integer postion = (Integer) v.getTag();
                SignInfo signInfo = mDataList.get(postion);
                signInfo.setNickName(mUserName);
                signInfo.setUserId(mUserId);
                ShareUtils.ShareSignInfo(signInfo,mContext, FROM_USER_SIGN, attentionClick, canclAttentionClick,deleteClick);
                break;
            default:
                break;
        }
    }

    private void setTitlebar(boolean self) {
        // Uses the first-person title for one's own list. Otherwise "M" picks the male
        // third-person title, and any other value, including a missing extra, picks the female
        // one.
        setTitleText(self ? "我的Mark" : TextUtils.equals("M", mSex) ? "他的Mark" : "她的Mark");
        titleBarLayout.setBackgroundColor(getResources().getColor(R.color.dark_title_bar_bg));
        titleBack.setCompoundDrawablesWithIntrinsicBounds(R.drawable.back_white, 0, 0, 0);
        titleBack.setText("");
        setTitleTextColor(Color.WHITE);
    }

    /**
     * Makes the status bar match the dark title bar background set in setTitlebar.
     */
    @Override
    protected int getStatusBarColor() {
        return getResources().getColor(R.color.dark_title_bar_bg);
    }
}
