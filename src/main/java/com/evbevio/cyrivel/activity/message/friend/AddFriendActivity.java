/*
 * Searches users by the text in the search box and shows them in a paged RecyclerView, where
 * tapping a user either opens their home page or, in share mode, shares to them, and a follow
 * control follows or unfollows them. searchFriendList pages through results with the last card's
 * updateTime as a cursor, appends them to data and drives the adapter's footer through
 * setLoadState. The follow request, the unfollow request and UpdateAttentionStatusMsg events on
 * EventBus all end the same way: they set the matching card's isFollow flag, update the app-wide
 * follow and remark maps and refresh the adapter. The activity registers on EventBus in onCreate
 * and unregisters in onDestroy.
 */
package com.evbevio.cyrivel.activity.message.friend;

import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.evbevio.cyrivel.ApplicationLike;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.message.BaseContacterActivity;
import com.evbevio.cyrivel.activity.mine.myhomepage.UserHomePageActivity;
import com.evbevio.cyrivel.adapter.PeopleBaseAdapter;
import com.evbevio.cyrivel.http.APIClient;
import com.evbevio.cyrivel.http.HttpUtilsSign;
import com.evbevio.cyrivel.model.CardInfo;
import com.evbevio.cyrivel.model.HttpResp;
import com.evbevio.cyrivel.model.UpdateAttentionStatusMsg;
import com.evbevio.cyrivel.model.UserConfig;
import com.evbevio.cyrivel.storage.ConversationManager;
import com.evbevio.cyrivel.util.FansUtil;
import com.evbevio.cyrivel.util.LogUtil;
import com.evbevio.cyrivel.util.RequestCallBackChild;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.dialog.CyrivelCancleFollowDialog;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查找好友
 */
public class AddFriendActivity extends BaseContacterActivity implements
        PeopleBaseAdapter.FootViewClick,
        PeopleBaseAdapter.OnItemClickListener, CyrivelCancleFollowDialog.OnDialogClickListener {

    private Button cancel;
    private EditText search_friend_edit;
    private LinearLayout del_clean;
    private FrameLayout friend_layout,no_friend;
    private RecyclerView mRecyclerView;
    /**
     * Replaced in initData before the adapter is built, so the adapter is handed that later list;
     * searches clear it and responses append to it, and each change is followed by a
     * notifyDataSetChanged call.
     */
    private List<CardInfo> data = new ArrayList<CardInfo>();
    private PeopleBaseAdapter mAdapter;
    /**
     * Set from the response's expand field; while data is non-empty and this is true,
     * searchFriendList returns without sending a request.
     */
    private boolean isNoMoreData;
    /**
     * True from the request's onStart until success or failure; the scroll-to-end and footer-click
     * triggers check it so that a second page request is not started while one is in flight.
     */
    private boolean isLoading;
    private String mUserId;
    private CyrivelCancleFollowDialog mCancleFollowDialog;
    /**
     * "INTENT_EXTRA_MODE_SHARE" (compared ignoring case) makes item clicks share instead of
     * opening a profile and passes false as the adapter's third argument.
     */
    private String currentMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_friend);
        // Read before initData, because the adapter constructor there depends on the mode.
        currentMode = getIntent().getStringExtra("INTENT_EXTRA_MODE");
        // Needed for onEventMainThread to receive UpdateAttentionStatusMsg; the matching
        // unregister is in onDestroy.
        EventBus.getDefault().register(this);
        // The order matters: initData uses mRecyclerView found here, and initEvent sets listeners
        // on mAdapter, which only exists after initData.
        initView();
        initData();
        initEvent();
        mGenericStatusLayout.attachTo(mRecyclerView);
    }

    @Override
    public boolean hasActionBar() {
        return false;
    }

    private void initView() {
        cancel = (Button) findViewById(R.id.cancel);
        search_friend_edit = (EditText) findViewById(R.id.search_friend_edit);
        friend_layout = (FrameLayout) findViewById(R.id.friend_layout);
        mRecyclerView = (RecyclerView) findViewById(R.id.addfriendactivity_lmlv_listview);
        LinearLayoutManager manager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(manager);
        // Each item is offset 10dp from the one above and 7dp from both side edges, with the dp
        // values converted to pixels once here.
        final int topspace = Utils.dip2px(mContext,10);
        final int rightleftspace = Utils.dip2px(mContext,7);
        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.top = topspace;
                outRect.right = rightleftspace;
                outRect.left = rightleftspace;
            }
        });
        del_clean = (LinearLayout) findViewById(R.id.del_clean);
        no_friend = (FrameLayout) findViewById(R.id.no_friend);
        getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.mutedBackgroundColor)));
    }

    private void initData(){
        mUserId = UserConfig.getInstance().getUserId();
        data = new ArrayList<>();
        // The first search runs 200 ms later on the main thread with whatever the box holds
        // (usually empty content and updateTime ""); by then mAdapter has been assigned below,
        // which setLoadState in onStart needs.
        mRecyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                searchFriendList();
            }
        }, 200);
        mAdapter = new PeopleBaseAdapter(this, data, !"INTENT_EXTRA_MODE_SHARE".equalsIgnoreCase(currentMode));
        mAdapter.notifyDataSetChanged();
        mRecyclerView.setAdapter(mAdapter);
    }



    @Override
    public View createEmptyLayer(){
        View view = View.inflate(mContext, R.layout.layout_empty, null);
        TextView tv = (TextView) view.findViewById(R.id.text_empty);
        tv.setText(getString(R.string.search_result_is_empty));
        return view;
    }


    private void initEvent(){
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        search_friend_edit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // onKey fires for both key down and key up, and the 1000 ms gate lets only the
                // first through; e.g. down at t=5000 is accepted and sets lastclicktime=5000, then
                // up at t=5080 is 80 ms later and ignored. Returning false leaves the key to
                // default handling.
                if (keyCode == KeyEvent.KEYCODE_SEARCH || keyCode == KeyEvent.KEYCODE_ENTER) {
                    long nowtime = System.currentTimeMillis();
                    if (nowtime - lastclicktime > 1000) {
                        lastclicktime = nowtime;
                        String friendId = search_friend_edit.getText().toString().trim();
                        // The query is trimmed first, so input of only spaces counts as empty and
                        // only shows the toast.
                        if (TextUtils.isEmpty(friendId)) {
                            Toast.makeText(mContext, "请输入Totoo号或昵称!", Toast.LENGTH_SHORT).show();
                        } else {
                            Utils.hideSoftKeyboard(search_friend_edit, getApplicationContext());
                            friend_layout.setVisibility(View.VISIBLE);
                            // 清空数据
                            data.clear();
                            mAdapter.notifyDataSetChanged();
                            no_friend.setVisibility(View.GONE);
                            searchFriendList();
                        }
                    }
                }
                return false;
            }
        });

        mAdapter.setonFootClickListener(this);
        mAdapter.setOnItemClickListener(this);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int totalCount = layoutManager.getItemCount();
                int lastItem = layoutManager.findLastVisibleItemPosition();
                int visibleItemCount = recyclerView.getChildCount();
                // A next page is requested only when scrolling stops with the last adapter
                // position visible; data.size() > 1 keeps an empty or single-result list from
                // triggering it.
                if (newState == RecyclerView.SCROLL_STATE_IDLE &&
                        lastItem == (totalCount - 1) &&
                        visibleItemCount > 0 && data.size() > 1 && !isLoading) {
                    searchFriendList();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

            }
        });
        search_friend_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear button is visible only while the box has text.
                if (s.toString().length() > 0) {
                    del_clean.setVisibility(View.VISIBLE);
                } else {
                    del_clean.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        del_clean.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text hides the clear button through onTextChanged, but the current
                // results stay on screen.
                search_friend_edit.setText("");
            }
        });
    }

    @Subscribe
    public void onEventMainThread(UpdateAttentionStatusMsg msg) {
        int attentionStatus = msg.getAttentionStatus();
        String friendId = msg.getFriendId();
        // Same steps as a successful cancelAttention: drop the remark, mark the card "2", turn the
        // conversation to a stranger one and remove the follow map entry.
        if (attentionStatus == 0) {
            ApplicationLike.staticUserRemarkMap.remove(friendId);
            for (CardInfo cardInfo : data) {
                if (Integer.valueOf(friendId).intValue() == cardInfo.getUserId()) {
                    cardInfo.setIsFollow("2");
                    break;
                }
            }
            ConversationManager.getInsance(getApplication()).turnFamiliarToStanger(friendId);
            ApplicationLike.staticUserFollowMap.remove(friendId);
            mAdapter.notifyDataSetChanged();
        } else if (attentionStatus == 1) {
            // Same steps as a successful attention call: record the follow locally, mark the card
            // "1" and add a follow map entry.
            FansUtil.follow(this, String.valueOf(friendId));
            MobclickAgent.onPageEnd("fans_click");
            for (CardInfo cardInfo : data) {
                if (Integer.valueOf(friendId).intValue() == cardInfo.getUserId()) {
                    cardInfo.setIsFollow("1");
                    break;
                }
            }
            ApplicationLike.staticUserFollowMap.put(friendId, "");
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Time in milliseconds of the last search key press that was accepted; used for the one-second
     * gate in the key listener.
     */
    private long lastclicktime = 0;

    // 查找好友
    private void searchFriendList() {
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", mUserId);
        params.put("content", search_friend_edit.getText().toString().trim());
        // Three cases: more data and a non-empty list, so the last card's updateTime is sent as
        // the cursor (e.g. a last card with updateTime 123 sends "123"); everything loaded and a
        // non-empty list, so nothing is requested; an empty list, so updateTime "" asks for the
        // first page.
        if(data.size() > 0 && !isNoMoreData) {
            params.put("updateTime", String.valueOf(data.get(data.size() - 1).getUpdateTime()));
        }else if(data.size() > 0){
            // 加载完毕 取消操作
            return;
        }else{
            params.put("updateTime", "");
        }

        String url = "https://api.sample-app.example/service/app/v2/userInfo/queryUserList";
        APIClient.get(url, params, new RequestCallBackChild() {
            @Override
            public void onStart() {
                super.onStart();
                isLoading = true;
                // State 1 is used both while loading and when more pages remain, 2 when the server
                // says everything is loaded, and 3 on an error.
                setLoadState(1);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String content) {
                isLoading = false;
                // If parsing gives null, only isLoading is cleared; the load state and adapter
                // stay as they were.
                HttpResp<List<CardInfo>> result = JSON.parseObject(responseInfo.result, new TypeReference<HttpResp<List<CardInfo>>>() {});
                if(result != null) {
                    if(10000 == result.getResultCode()) {
                        List<CardInfo> cardInfos = result.getResult();
                        data.addAll(cardInfos);
                        // HttpResp.EXPAND_LOAD_ALL in expand marks the last page, which stops
                        // further paging through isNoMoreData.
                        if (TextUtils.equals(result.getExpand(), HttpResp.EXPAND_LOAD_ALL)) {
                            isNoMoreData = true;
                            setLoadState(2);
                        } else {
                            isNoMoreData = false;
                            setLoadState(1);
                        }
                        // The empty layer is chosen from the whole list's size.
                        if(data.isEmpty()){
                            mGenericStatusLayout.showEmpty();
                        }else{
                            mGenericStatusLayout.hideEmpty();
                        }
                    } else if(result.getResultCode() == 9999){
                        setLoadState(3);
                        Utils.getInstance().showTextToast(R.string.reset_fail_6);
                    } else {
                        mAdapter.setCurrentLoadingState(3);
                        Utils.getInstance().showTextToast(result.getResultMsg());
                    }
                    // Refreshes the list for every non-null response, which also covers the 3 set
                    // directly on the adapter just above.
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                Utils.getInstance().showTextToast(R.string.error_network);
                // After a failure isLoading is false again, so tapping the footer retries the same
                // page.
                setLoadState(3);
                isLoading = false;
            }
        });
    }


    /**
     * 设置加载状态
     * @param loadState 加载状态
     */
    public void setLoadState(int loadState) {
        // Sets the footer state and then redraws the whole list, so each call refreshes every row.
        mAdapter.setCurrentLoadingState(loadState);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onFootClickListener() {
        // The footer both loads more and retries after an error; it is ignored while a request is
        // running.
        if(!isLoading){
            searchFriendList();
        }
    }

    @Override
    public void onItemClick(View view, CardInfo item, int position) {
        if ("INTENT_EXTRA_MODE_SHARE".equalsIgnoreCase(currentMode)) {
            showShareToCyrivel(String.valueOf(item.getUserId()), item.getNickName(), item.getHeadIcon());
        } else {
            UserHomePageActivity.actionToHomePage(mContext, String.valueOf(item.getUserId()));
        }
    }

    @Override
    public void onAttentionClick(CardInfo item) {
        // 正常关注取消关注
        boolean isFollowed = FansUtil.isFollowFriend(String.valueOf(item.getUserId()));
        if (!isFollowed) {
            attention(item.getUserId());
        } else {
            // One dialog is created lazily and reused; its item and listener are set again on each
            // tap so it acts on the card just tapped.
            if (mCancleFollowDialog == null) {
                mCancleFollowDialog = new CyrivelCancleFollowDialog(this);
            }
            mCancleFollowDialog.setItem(item);
            mCancleFollowDialog.setOnDialogClickListener(this);
            mCancleFollowDialog.show();
        }
    }

    // 关注
    private void attention(final int friendId) {
        // Posts friendId and the current user id from UserConfig. Only resultCode "10000" counts
        // as success; any other code shows resultMsg, or a fallback text when it is empty. A body
        // that is not valid JSON is only printed.
        HttpUtilsSign http = new HttpUtilsSign();
        RequestParams params = new RequestParams();
        params.addBodyParameter("friendId", String.valueOf(friendId));
        params.addBodyParameter("userId", UserConfig.getInstance().getUserId());
        String url = "https://api.sample-app.example/service/app/friendRelation/insertFriendRelation";
        http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBackChild() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String content) {
                JSONObject json = null;
                try {
                    json = new JSONObject(responseInfo.result);
                    if (json.optString("resultCode").equals("10000")) {
                        FansUtil.follow(AddFriendActivity.this, String.valueOf(friendId));
                        MobclickAgent.onEvent(AddFriendActivity.this, "fans_click");
                        // 刷新列表
                        for (CardInfo cardInfo : data) {
                            // No break here, so every card with this id is marked followed.
                            if (friendId == cardInfo.getUserId()) {
                                cardInfo.setIsFollow("1");
                            }
                        }
                        ApplicationLike.staticUserFollowMap.put("" + friendId, "");
                        mAdapter.notifyDataSetChanged();
                        Utils.getInstance().showTextToast("已关注");
                    } else {
                        String resultMsg = json.optString("resultMsg");
                        if (!TextUtils.isEmpty(resultMsg)) {
                            Utils.getInstance().showTextToast(resultMsg);
                        } else {
                            Utils.getInstance().showTextToast("服务器异常!");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                Utils.getInstance().showTextToast(R.string.error_network);
            }
        });
    }

    @Override
    public void onDelClick(Object item) {
        // The cast assumes the item is a CardInfo, which is what onAttentionClick stores in the
        // dialog through setItem.
        cancelAttention((CardInfo) item);
    }


    /**
     * Uses mUserId read once in initData, while attention reads the user id from UserConfig at
     * request time.
     */
    private void cancelAttention(final CardInfo item) {
        final int friendId = item.getUserId();
        HttpUtilsSign http = new HttpUtilsSign();
        RequestParams params = new RequestParams();
        params.addBodyParameter("friendId", "" + friendId);
        params.addBodyParameter("userId", mUserId);
        String url = "https://api.sample-app.example/service/app/friendRelation/cancelFriendRelation";
        http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBackChild() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String content) {
                JSONObject json = null;
                try {
                    json = new JSONObject(responseInfo.result);
                    String resultCode = json.optString("resultCode");
                    String resultMsg = json.optString("resultMsg");
                    LogUtil.i("APP", "取消关注返回信息" + json.toString());
                    // On "10000" it records the unfollow locally and marks the first matching card
                    // "2". It also clears the remark and follow map entries and turns the
                    // conversation back to a stranger one.
                    if (resultCode.equals("10000")) {
                        FansUtil.cancelFollow(mContext, String.valueOf(friendId));
                        // 刷新列表
                        for (CardInfo cardInfo : data) {
                            if (friendId == cardInfo.getUserId()) {
                                cardInfo.setIsFollow("2");
                                break;
                            }
                        }
                        ApplicationLike.staticUserRemarkMap.remove("" + friendId);
                        ConversationManager.getInsance(getApplication()).turnFamiliarToStanger("" + friendId);
                        ApplicationLike.staticUserFollowMap.remove("" + friendId);
                        Utils.getInstance().showTextToast("取消关注");
                        mAdapter.notifyDataSetChanged();
                    } else {
                        // Shows resultMsg as is, which is an empty string when the response has no
                        // such field.
                        Toast.makeText(getApplicationContext(), resultMsg, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                Toast.makeText(mContext, R.string.error_network, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register in onCreate so events are not delivered to a destroyed activity.
        EventBus.getDefault().unregister(this);
    }

}
