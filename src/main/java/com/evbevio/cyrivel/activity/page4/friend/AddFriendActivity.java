/*
 * Searches users by the text in the search box, shows the results as a paged list, and lets the
 * viewer follow or unfollow them, open their home page or, in share mode, share to the picked
 * user. searchFriendList is the single request path for the first page and for every further page:
 * the keyboard search clears the shared data list so it starts again from the first page, while
 * the footer tap and the scroll listener append the next page. The data list and the isLoading and
 * isNoMoreData flags decide what is requested and when. Follow state changes from the follow and
 * unfollow callbacks and from UpdateAttentionStatusMsg events each update the matching CardInfo in
 * data and refresh the adapter. EventBus registration in onCreate is paired with unregistering in
 * onDestroy.
 */
package com.evbevio.cyrivel.activity.page4.friend;

import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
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
import com.evbevio.cyrivel.activity.page4.BaseContacterActivity;
import com.evbevio.cyrivel.activity.page5.mine.homepage.HomePageActivity;
import com.evbevio.cyrivel.adapter.PeopleBaseAdapter;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.http.APIClient;
import com.evbevio.cyrivel.model.CardInfo;
import com.evbevio.cyrivel.model.HttpResp;
import com.evbevio.cyrivel.model.UpdateAttentionStatusMsg;
import com.evbevio.cyrivel.util.FansUtil;
import com.evbevio.cyrivel.util.LogUtil;
import com.evbevio.cyrivel.util.RequestCallBackChild;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.dialog.CyrivelCancleFollowDialog;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加好友页面
 *
 */
public class AddFriendActivity extends BaseContacterActivity implements
        PeopleBaseAdapter.FootViewClick, PeopleBaseAdapter.OnItemClickListener,
        CyrivelCancleFollowDialog.OnDialogClickListener {

    private Button cancel;
    private EditText search_friend_edit;
    private FrameLayout friend_layout, no_friend;
    private LinearLayout del_clean;
    /**
     * The list the adapter renders. initData replaces it before building the adapter, and later
     * code only clears or appends to it, so the adapter and this activity keep sharing the same
     * list.
     */
    private List<CardInfo> data = new ArrayList<>();
    private PeopleBaseAdapter mAdapter;
    /**
     * currentMode holds the INTENT_EXTRA_MODE extra. A value equal to INTENT_EXTRA_MODE_SHARE,
     * ignoring case, turns item taps into sharing and passes false as the adapter's third
     * argument.
     */
    private String mUserId, currentMode;
    /**
     * True from a request's start until its success or failure callback. The footer tap and the
     * scroll listener check it.
     */
    private boolean isLoading;
    /**
     * Set when a successful response marks the last page, and cleared by any other successful
     * page. While data is non-empty it makes searchFriendList return without sending anything.
     */
    private boolean isNoMoreData;
    /**
     * Time of the last accepted Enter or Search key. Keys within 1000 ms of it are dropped.
     */
    private long lastclicktime = 0;
    /**
     * Created on the first unfollow tap and reused for later ones.
     */
    private CyrivelCancleFollowDialog mCancleFollowDialog;
    private RecyclerView mRecyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_friend);
        // Read before initData so that the adapter is built with the right mode.
        currentMode = getIntent().getStringExtra("INTENT_EXTRA_MODE");
        // Registered before any event can be delivered. onDestroy unregisters it.
        EventBus.getDefault().register(this);
        initView();
        initData();
        initEvent();
        // Runs after initView, which is where mRecyclerView is assigned.
        mGenericStatusLayout.attachTo(mRecyclerView);
    }

    private void initView() {
        cancel = ((Button) findViewById(R.id.cancel));
        search_friend_edit = ((EditText) findViewById(R.id.search_friend_edit));
        friend_layout = ((FrameLayout) findViewById(R.id.friend_layout));
        mRecyclerView = (RecyclerView) findViewById(R.id.addfriendactivity_lmlv_listview);
        LinearLayoutManager llm = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(llm);
        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Every item gets 10 dp above it and 7 dp on its left and right, converted to
                // pixels on each call. The bottom offset stays 0.
                final int topMargin = Utils.dip2px(mContext, 10.0F);
                final int leftRightMargin = Utils.dip2px(mContext, 7.0F);
                outRect.top = topMargin;
                outRect.left = leftRightMargin;
                outRect.right = leftRightMargin;
            }
        });
        del_clean = (LinearLayout) findViewById(R.id.del_clean);
        no_friend = ((FrameLayout) findViewById(R.id.no_friend));

        Drawable bgDrawable = new ColorDrawable(getResources().getColor(R.color.mutedBackgroundColor));
        getWindow().setBackgroundDrawable(bgDrawable);

    }


    private void initData() {
        mUserId = UserConfig.getInstance().getUserId();
        data = new ArrayList<>();
        // The first query runs 200 ms later, after the adapter below is set. data is still empty
        // then, so it takes the first-page branch with updateTime "" and content set to the box's
        // trimmed text.
        mRecyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                searchFriendList();
            }
        }, 200L);
        mAdapter = new PeopleBaseAdapter(this, data, !"INTENT_EXTRA_MODE_SHARE".equalsIgnoreCase(currentMode));
        mAdapter.notifyDataSetChanged();
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public View createEmptyLayer() {
        // Supplies the view shown when a search returns nothing. Its text says the search result
        // is empty.
        View emptyView = View.inflate(mContext, R.layout.layout_empty, null);
        TextView mText_empty = (TextView) emptyView.findViewById(R.id.text_empty);
        mText_empty.setText(getString(R.string.search_result_is_empty));
        return emptyView;
    }

    private void initEvent() {
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        /**
         * 键盘上的搜索
         */
        search_friend_edit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // onKey fires for both the key-down and key-up of the same press. The 1000 ms gate
                // lets only the first of a quick pair start a search. Every path returns false, so
                // the key event also goes on to the view's normal handling.
                if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_SEARCH) {
                    long currenttime = System.currentTimeMillis();
                    if (currenttime - lastclicktime > 1000) {
                        lastclicktime = currenttime;
                        // Blank or whitespace-only input shows a toast and sends no request.
                        // lastclicktime is already updated, so a retry within 1000 ms is ignored.
                        if (TextUtils.isEmpty(search_friend_edit.getText().toString().trim())) {
                            Toast.makeText(mContext, "请输入Totoo号或昵称!", Toast.LENGTH_SHORT).show();
                            return false;
                        }
                        Utils.hideSoftKeyboard(search_friend_edit, getApplicationContext());
                        friend_layout.setVisibility(View.VISIBLE);
                        // Emptying data makes searchFriendList take its first-page branch with
                        // updateTime "". This happens even if isNoMoreData is still true from the
                        // previous query.
                        data.clear();
                        mAdapter.notifyDataSetChanged();//清空
                        no_friend.setVisibility(View.GONE);
                        searchFriendList(); // 搜索好友
                    }
                }
                return false;
            }
        });
        mAdapter.setonFootClickListener(this);
        mAdapter.setOnItemClickListener(this);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

            }

            @Override
            public void onScrollStateChanged(RecyclerView view, int scrollState) {
                // Example: with itemCount 21 and the last visible position 20, the last item is
                // visible, so a stop in the idle state can trigger a load.
                LinearLayoutManager mLinearLayoutManager = (LinearLayoutManager) view.getLayoutManager();
                int itemCount = mLinearLayoutManager.getItemCount();
                int lastPosition = mLinearLayoutManager.findLastVisibleItemPosition();
                int childCount = view.getChildCount();
                // Loads more only once scrolling stops with the last adapter position visible.
                // Like the footer tap, it checks isLoading.
                if (scrollState == RecyclerView.SCROLL_STATE_IDLE && lastPosition == itemCount - 1 && childCount > 0) {
                    /**
                     *  滚动监听 为加载更多服务
                     */
                    if (data.size() > 1 && !isLoading) {
                        searchFriendList();
                    }
                }
            }
        });
        /**
         * 输入框监听 控制清除按钮的显示和隐藏
         */
        search_friend_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear button is shown only while the box holds any text.
                if (s.toString().length() > 0) {
                    del_clean.setVisibility(View.VISIBLE);
                } else {
                    del_clean.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        del_clean.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only empties the box, which hides the button through the watcher above. The
                // listed results stay.
                search_friend_edit.setText("");
            }
        });
    }

    @Subscribe
    public void onEventMainThread(UpdateAttentionStatusMsg updateAttentionStatusMsg) {
        // Event types other than 0 and 1 are ignored. friendId is parsed with Integer.valueOf for
        // each card, so it must be a decimal integer string or a NumberFormatException is thrown.
        int changeType = updateAttentionStatusMsg.getAttentionStatus();
        String friendId = updateAttentionStatusMsg.getFriendId();
        if (changeType == 0) {
            // 取消关注成功
            for (CardInfo cardInfo : data) {
                if (Integer.valueOf(friendId) == cardInfo.getUserId()) {
                    // isFollow "2" marks a card as not followed and "1" as followed. Only the
                    // first card with a matching id is changed.
                    cardInfo.setIsFollow("2");
                    break;
                }
            }
            mAdapter.notifyDataSetChanged();
        } else if (changeType == 1) {
            // 关注成功
            FansUtil.follow(this, String.valueOf(friendId));
            // 友盟统计
            MobclickAgent.onPageEnd("fans_click");
            // Same matching rule as above, marking the first matching card as followed.
            for (CardInfo cardInfo : data) {
                if (Integer.valueOf(friendId) == cardInfo.getUserId()) {
                    cardInfo.setIsFollow("1");
                    break;
                }
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 搜索用户列表
     */
    private void searchFriendList() {

        HashMap<String, String> params = new HashMap<>();
        params.put("userId", mUserId);
        params.put("content", search_friend_edit.getText().toString().trim());
        // Paging rule: with cards loaded and more pages left, the cursor is the last card's
        // updateTime. With cards loaded and everything loaded, no request is sent. Otherwise (an
        // empty list) updateTime is empty and the first page is requested.
        if (data.size() > 0 && !isNoMoreData) {//加载更多
            params.put("updateTime",String.valueOf(data.get(data.size() - 1).getUpdateTime()));
        } else if (data.size() > 0) {//已全部加载
            return;
        } else {
            //刷新
            params.put("updateTime", "");
        }

        // onStart, onSuccess and onFailure are the only places that change isLoading and the
        // footer state for this request.
        APIClient.get("https://api.social.example/app/v2/userInfo/queryUserList", params, new RequestCallBackChild() {
            @Override
            public void onStart() {
                super.onStart();
                isLoading = true;
                setLoadState(PeopleBaseAdapter.STATE_LOADING_NEXT);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String method) {
                isLoading = false;
                String json = responseInfo.result;
                // The fastjson TypeReference keeps the generic type, so the result is parsed as a
                // list of CardInfo.
                HttpResp<List<CardInfo>> resp = JSON.parseObject(json,
                        new TypeReference<HttpResp<List<CardInfo>>>() {
                        });
                if (resp != null) {
                    // Code 10000 is success, and the new page is appended after the cards already
                    // in data.
                    if (10000 == resp.getResultCode()) {
                        List<CardInfo> cards = resp.getResult();
                        data.addAll(cards);
                        // An expand value equal to EXPAND_LOAD_ALL marks the last page. The footer
                        // then shows the complete state, and later paging calls return early.
                        if (TextUtils.equals(resp.getExpand(), HttpResp.EXPAND_LOAD_ALL)) {
                            // 全部数据加载完毕
                            isNoMoreData = true;
                            setLoadState(PeopleBaseAdapter.STATE_LOADING_COMPLETE);
                        } else {
                            isNoMoreData = false;
                            setLoadState(PeopleBaseAdapter.STATE_LOADING_NEXT);
                        }
                        // The empty layer appears only when no card has been loaded at all, not
                        // when one more page came back empty.
                        if (data.isEmpty()) {
                            mGenericStatusLayout.showEmpty();
                        } else {
                            mGenericStatusLayout.hideEmpty();
                        }
                    } else if (resp.getResultCode() == 9999) {
                        setLoadState(PeopleBaseAdapter.STATE_LOADING_FAIL);
                        Utils.getInstance().showTextToast(R.string.reset_fail_6);
                    } else {
                        mAdapter.setCurrentLoadingState(PeopleBaseAdapter.STATE_LOADING_FAIL);
                        Utils.getInstance().showTextToast(resp.getResultMsg());
                    }
                    // A single refresh covers all three result branches.
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // data and isNoMoreData are left unchanged, so a footer tap repeats the same page
                // request with the same updateTime.
                Utils.getInstance().showTextToast(R.string.error_network);
                setLoadState(PeopleBaseAdapter.STATE_LOADING_FAIL);
                isLoading = false;
            }
        });
    }

    /**
     * Sets the footer's loading state and redraws the list at once.
     */
    public void setLoadState(int loadState) {
        mAdapter.setCurrentLoadingState(loadState);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onFootClickListener() {
        // Taps are ignored while a request is in flight, so no page is requested twice at the same
        // time.
        if (!isLoading) {
            searchFriendList();
        }
    }

    @Override
    public void onItemClick(View v, CardInfo bean, int pos) {
        // In share mode, a tap shares to the picked user and does not open the home page.
        if ("INTENT_EXTRA_MODE_SHARE".equalsIgnoreCase(currentMode)) {
            showShareToCyrivel(String.valueOf(bean.getUserId()), bean.getNickName(),
                    bean.getHeadIcon());
            return;
        }
        HomePageActivity.actionStart(this, String.valueOf(bean.getUserId()));
    }

    @Override
    public void onAttentionClick(CardInfo cardInfo) {
        // The choice uses the follow state from FansUtil, not the card's isFollow. If not
        // followed, the follow request is sent at once. If followed, a confirm dialog opens, and
        // its onDelClick callback sends the unfollow.
        if (!FansUtil.isFollowFriend(String.valueOf(cardInfo.getUserId()))) {
            attention(cardInfo.getUserId());
        } else {
            if (mCancleFollowDialog == null) {
                mCancleFollowDialog = new CyrivelCancleFollowDialog(this);
            }
            mCancleFollowDialog.setItem(cardInfo);
            mCancleFollowDialog.setOnDialogClickListener(this);
            mCancleFollowDialog.show();
        }
    }

    /**
     * 关注用户
     */
    private void attention(final int friendId) {
        // The user id is read fresh here. cancelAttention uses mUserId, which is set in initData.
        String userId = UserConfig.getInstance().getUserId();
        APIClient.follow(userId, String.valueOf(friendId), new RequestCallBackChild() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String method) {
                JSONObject msg = null;
                try {
                    // optString gives "" for a missing field rather than throwing. Only a body
                    // that is not valid JSON reaches the catch, where the error is printed and no
                    // toast is shown.
                    msg = new JSONObject(responseInfo.result);
                    String result = msg.optString("resultCode");
                    if (result.equals("10000")) {
                        // On success, the id is recorded through FansUtil, an analytics event is
                        // sent, every card with this id (not just the first) is marked "1", and
                        // the id is added to staticUserFollowMap with an empty value.
                        FansUtil.follow(AddFriendActivity.this, String.valueOf(friendId));
                        // 友盟统计
                        MobclickAgent.onEvent(AddFriendActivity.this, "fans_click");

                        for (CardInfo cardInfo : data) {
                            if (friendId == cardInfo.getUserId()) {
                                cardInfo.setIsFollow("1");
                            }
                        }
                        ApplicationLike.staticUserFollowMap.put(String.valueOf(friendId), "");
                        mAdapter.notifyDataSetChanged();
                        Utils.getInstance().showTextToast("已关注");
                    } else {
                        String resultMsg = msg.optString("resultMsg");
                        if (!TextUtils.isEmpty(resultMsg)) {
                            Utils.getInstance().showTextToast(resultMsg);
                        } else {
                            // Fallback text used when the server sends no resultMsg.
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
    public void onDelClick(Object object) {
        // The dialog hands back the CardInfo it was given in setItem, so the cast matches what
        // onAttentionClick supplied.
        cancelAttention((CardInfo) object);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 取消关注用户
     */
    private void cancelAttention(CardInfo object) {
        final int friendId = object.getUserId();
        APIClient.unfollow(mUserId, String.valueOf(friendId), new RequestCallBackChild() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String method) {
                JSONObject msg = null;
                try {
                    // As in attention, missing fields give "" through optString, and malformed
                    // JSON is only printed.
                    msg = new JSONObject(responseInfo.result);
                    String result = msg.optString("resultCode");
                    String resultMesg = msg.optString("resultMsg");
                    LogUtil.i("APP", "取消关注返回信息" + msg.toString());
                    if (result.equals("10000")) {
                        // On success, the id is removed from FansUtil's follow record and only the
                        // first matching card is marked "2".
                        FansUtil.cancelFollow(String.valueOf(friendId));
                        for (CardInfo cardInfo : data) {
                            if (friendId == cardInfo.getUserId()) {
                                cardInfo.setIsFollow("2");
                                break;
                            }
                        }
                        Utils.getInstance().showTextToast("取消关注");
                        mAdapter.notifyDataSetChanged();
                    } else {
                        // On a non-success code, the server's resultMsg is shown as it is, which
                        // may be "".
                        Toast.makeText(getApplicationContext(), resultMesg, Toast.LENGTH_SHORT).show();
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
    public boolean hasActionBar() {
        // Tells the base class that this screen has no action bar.
        return false;
    }

}
