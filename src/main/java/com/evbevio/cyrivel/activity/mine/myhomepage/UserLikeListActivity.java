/*
 * Lists the users who liked a given user's homepage, paging through the server with a cursor taken
 * from the last loaded item's updateTime. loadData handles the first load, pull-to-refresh,
 * scrolling to the footer and tapping the footer after a failure. It stamps each request with a
 * sequence number so that a late response from a superseded request is dropped. mLoadStsatus, set
 * through setLoadStatus, gates further paging and drives the footer. mDataList is shared with the
 * adapter, which renders each row and routes row taps back to onClick.
 */
package com.evbevio.cyrivel.activity.mine.myhomepage;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.BaseActivity;
import com.evbevio.cyrivel.adapter.base.CommonAdapter;
import com.evbevio.cyrivel.adapter.base.ViewHolder;
import com.evbevio.cyrivel.http.APIClient;
import com.evbevio.cyrivel.model.HttpResp;
import com.evbevio.cyrivel.model.UserConfig;
import com.evbevio.cyrivel.model.UserHomepageLike;
import com.evbevio.cyrivel.util.CommonUtils;
import com.evbevio.cyrivel.util.DateUtil;
import com.evbevio.cyrivel.util.RequestCallBackChild;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.CustomFootView;
import com.evbevio.cyrivel.view.EmotionTextView;
import com.evbevio.cyrivel.view.XTAvatarView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 点赞人
 */
public class UserLikeListActivity extends BaseActivity implements
        SwipeRefreshLayout.OnRefreshListener,
        View.OnClickListener,
        AbsListView.OnScrollListener {

    private SwipeRefreshLayout mSwipRefreshLayout;
    private ListView mListview;
    private UserLikeAdapter mAdapter;
    /**
     * This is the same list instance the adapter holds, so adding or clearing here, followed by
     * notifyDataSetChanged, is how the rows change.
     */
    private ArrayList<UserHomepageLike> mDataList = new ArrayList<>();
    private String mUserId;
    public static final String USER_ID = "USER_ID";

    private CustomFootView mFootView;
    public static final int LOAD_STATUS_LOADING = 0;
    public static final int LOAD_STATUS_SUCCESS = 1;
    public static final int LOAD_STATUS_FAILE = 2;
    public static final int LOAD_STATUS_ALL = 3;
    /**
     * SUCCESS means another page is available and ALL means the server signaled no more. Only
     * SUCCESS lets scrolling fetch the next page.
     */
    public int mLoadStsatus = LOAD_STATUS_LOADING;
    /**
     * Incremented per request. Only the response of the latest request is applied.
     */
    private int mRequestSeq;
    /**
     * Drawable ids indexed by level; convert clamps each level into this array's range before
     * indexing.
     */
    int[] levs = Utils.levIds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_homepage_like_list);
        mUserId = getIntent().getStringExtra(USER_ID);
        initView();
        initEvent();
        loadData(true);
    }

    private void loadData(boolean isRefrsh) {
        // Marking LOADING first also disables the footer and stops onScrollStateChanged from
        // starting a second load-more while this one is pending.
        setLoadStatus(LOAD_STATUS_LOADING);
        // Example: a load-more with seq 3 is in flight and the user pulls to refresh, taking seq
        // 4. When the seq 3 response arrives, mRequestSeq is 4, so it is ignored and cannot append
        // old rows to the refreshed list.
        final int seq = ++mRequestSeq;
        HashMap<String, String> params = new HashMap<>();
        params.put("toUserId", mUserId);
        // An empty updateTime requests the first page. Otherwise the last item's updateTime is the
        // cursor; with 20 rows loaded, the 20th row's time asks for the rows after it.
        if (isRefrsh || mDataList.size() == 0) {
            params.put("updateTime", "");
        } else {
            params.put("updateTime", mDataList.get(mDataList.size() - 1).getUpdateTime());
        }
        String url = "https://api.sample-app.example/cyrivel/app//v2/usergreate/queryUserGreate";
        APIClient.get(url, params, new RequestCallBackChild() {
            @Override
            public void onSuccess(ResponseInfo<String> resp, String msg) {
                if (seq != mRequestSeq) {
                    return;
                }
                mSwipRefreshLayout.setRefreshing(false);
                HttpResp<List<UserHomepageLike>> result = JSON.parseObject(resp.result,
                        new TypeReference<HttpResp<List<UserHomepageLike>>>() {});
                if (result.getResultCode() == APIClient.HTTP_RESULT_SUCCESS) {
                    List<UserHomepageLike> likeList = result.getResult();
                    // A refresh replaces the list, but it is cleared only in the success branch,
                    // so old rows stay visible if the refresh fails.
                    if (isRefrsh) {
                        mDataList.clear();
                        mAdapter.notifyDataSetChanged();
                    }
                    if (likeList != null) {
                        mDataList.addAll(likeList);
                        mAdapter.notifyDataSetChanged();
                        // The expand marker decides whether more pages exist; a null result list
                        // is also treated as the end.
                        if (TextUtils.equals(result.getExpand(), HttpResp.EXPAND_LOAD_MORE)) {
                            setLoadStatus(LOAD_STATUS_SUCCESS);
                        } else {
                            setLoadStatus(LOAD_STATUS_ALL);
                        }
                    } else {
                        setLoadStatus(LOAD_STATUS_ALL);
                    }
                } else {
                    // A non-success result code is reported like a network failure, which enables
                    // the footer for tap-to-retry.
                    setLoadStatus(LOAD_STATUS_FAILE);
                }
            }
            
            @Override
            public void onFailure(HttpException exception, String message) {
                super.onFailure(exception, message);
                // The stale check comes after super, so the base callback still runs for
                // superseded requests.
                if (seq != mRequestSeq) {
                    return;
                }
                mSwipRefreshLayout.setRefreshing(false);
                setLoadStatus(LOAD_STATUS_FAILE);
            }
        });
    }

    private void initView() {
        initListview();
        mSwipRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
        mSwipRefreshLayout.setOnRefreshListener(this);
        mSwipRefreshLayout.setColorSchemeResources(R.color.color_63d9ff, R.color.color_00b5f0, R.color.color_1e88e5);
        setTitleText("点赞的人");
    }

    private void initListview() {
        mListview = (ListView) findViewById(R.id.list_like);
        mAdapter = new UserLikeAdapter(mContext, mDataList, R.layout.item_user_like);
        mListview.setAdapter(mAdapter);
        mListview.setOnScrollListener(this);
        mFootView = new CustomFootView(mContext);
        mListview.addFooterView(mFootView);
    }

    private void initEvent() {
        mFootView.setOnClickListener(this);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            // getCount includes the footer, so this holds when the footer row is on screen after
            // scrolling stops.
            if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
                // Paging needs at least one row as a cursor and a SUCCESS status. LOADING, FAILE
                // and ALL all block it, so after a failure the user must tap the footer instead.
                if (mDataList.size() > 0) {
                    if (mLoadStsatus == LOAD_STATUS_SUCCESS) {
                        loadData(false);
                    }
                }
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    
    @Override
    public void onRefresh() {
        loadData(true);
    }
    
    public void setLoadStatus(int status) {
        mLoadStsatus = status;
        // The footer is clickable only after a failure, so tapping it retries; in every other
        // state its clicks are disabled.
        mFootView.setEnabled(status == LOAD_STATUS_FAILE);
        if (status == LOAD_STATUS_LOADING) {
            mFootView.setLoadStateLoading();
        } else if (status == LOAD_STATUS_FAILE) {
            mFootView.setLoadStateLoadFail();
        } else if (status == LOAD_STATUS_ALL) {
            mFootView.setLoadStateComplete();
        } else {
            mFootView.setLoadStateLoadSuccece();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.footview:
                // A retry continues from the last loaded row rather than reloading from the start.
                loadData(false);
                break;
            case R.id.rl_like_root:
                // The row's tag carries the liker's user id as a string, set in convert.
                UserHomePageActivity.actionToHomePage(mContext, (String)v.getTag(R.string.tag_list_item));
                break;
        }
    }

    class UserLikeAdapter extends CommonAdapter<UserHomepageLike> {
        private String userId;
        List<UserHomepageLike> mDatas;

        /**
         * userId is the logged-in user's id, read once when the adapter is created.
         */
        public UserLikeAdapter(Context context, List mDatas,
                               int itemLayoutId) {
            super(context, mDatas, itemLayoutId);
            this.mDatas = mDatas;
            userId = UserConfig.getInstance(context).getUserId();
        }

        @Override
        public void convert(ViewHolder helper, UserHomepageLike item, int position) {
            EmotionTextView tvNickeName = (EmotionTextView) helper.getConvertView().findViewById(R.id.text_nikename);
            TextView tvTime = (TextView) helper.getConvertView().findViewById(R.id.text_time);
            TextView tvContent = (TextView) helper.getConvertView().findViewById(R.id.text_content);
            XTAvatarView headIcon = (XTAvatarView) helper.getConvertView().findViewById(R.id.image_head_icon);
            ImageView imageSex = (ImageView) helper.getConvertView().findViewById(R.id.image_sex);
            ImageView imageLevel = (ImageView) helper.getConvertView().findViewById(R.id.image_level);
            TextView tvMedalName = (TextView) helper.getConvertView().findViewById(R.id.text_medalname);
            View divider = helper.getConvertView().findViewById(R.id.divider);

            // Clamps the level into 1..levs.length-1. For example, a level of 0 becomes 1, and
            // with ten ids a level of 15 becomes 9.
            int lev = item.getLev();
            if (lev <= 1) {
                lev = 1;
            }
            if (lev >= levs.length) {
                lev = levs.length - 1;
            }

            String medalName = item.getMedalName();

            // The viewer's own row uses the local profile nickname. Other rows prefer a remark
            // name, then the server nickname.
            if (userId.equals(String.valueOf(item.getUserId()))) {
                tvNickeName.setText(UserConfig.getInstance(UserLikeListActivity.this).getNickName().trim());
            } else {
                String remarkName = CommonUtils.handlRemark(String.valueOf(item.getUserId()));
                if (!TextUtils.isEmpty(remarkName)) {
                    tvNickeName.setEmojText(remarkName, 16);
                } else {
                    String nickName = item.getNickName();
                    if (TextUtils.isEmpty(nickName)) {
                        tvNickeName.setText(null);
                    } else {
                        // Names over eight characters are cut; a ten-character name shows its
                        // first eight followed by three dots.
                        if(nickName.length() > 8) {
                            nickName = nickName.substring(0, 8) + "...";
                        }
                        tvNickeName.setEmojText(nickName, 16);
                    }
                }
            }
            tvContent.setText(item.getContent());
            // Any sex value other than M, including null, gets the female icon.
            imageSex.setImageResource(TextUtils.equals(item.getSex(), "M")?R.drawable.icon_male : R.drawable.icon_female);
            headIcon.setAvatarWithSex(item.getHeadIcon(), item.getCelebrityMedal(), item.getSex());
            String time = item.getUpdateTime();
            // A missing time becomes 0, and a non-numeric one leaves the field blank instead of
            // throwing.
            if (TextUtils.isEmpty(time)) {
                time = "0";
            }
            try {
                tvTime.setText(DateUtil.formatTimeWithMinute(Long.parseLong(time)));
            } catch (NumberFormatException e) {
                tvTime.setText("");
            }
            imageLevel.setImageResource(levs[lev]);
            tvMedalName.setText(medalName);
            tvMedalName.setVisibility(View.GONE);
            // Hides the divider under the last row, using the shared list's current size.
            divider.setVisibility(position == mDatas.size() - 1 ? View.GONE : View.VISIBLE);

            // The listener and tag are set again on every bind because row views are reused for
            // different items.
            helper.getConvertView().findViewById(R.id.rl_like_root).setOnClickListener(UserLikeListActivity.this);
            helper.getConvertView().findViewById(R.id.rl_like_root).setTag(R.string.tag_list_item, String.valueOf(item.getUserId()));
        }
    }

}
