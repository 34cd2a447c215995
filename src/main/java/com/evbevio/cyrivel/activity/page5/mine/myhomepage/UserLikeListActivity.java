/*
 * Lists the users who liked something, page by page, from one of two endpoints chosen by the type
 * extra. The default type uses likes for the user sent as toUserId. The album-wall type uses likes
 * on one picture, identified by imgId and userId. loadData builds the query, using the last item's
 * updateTime as the paging cursor, or an empty value on refresh. Its callback appends or replaces
 * items and sets the footer's load status. A new page is requested when a scroll stops at the
 * bottom with status success, on pull-to-refresh, or when the footer is tapped. mRequestSeq lets
 * only the newest request change the list. Tapping a row opens that user's home page.
 */
package com.evbevio.cyrivel.activity.page5.mine.myhomepage;

import android.content.Context;
import android.content.Intent;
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
import com.evbevio.cyrivel.activity.page5.mine.homepage.HomePageActivity;
import com.evbevio.cyrivel.adapter.base.CommonAdapter;
import com.evbevio.cyrivel.adapter.base.ViewHolder;
import com.evbevio.cyrivel.base.BaseActivity;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.glide.ImgLoader;
import com.evbevio.cyrivel.http.APIClient;
import com.evbevio.cyrivel.model.HttpResp;
import com.evbevio.cyrivel.model.UserHomepageLike;
import com.evbevio.cyrivel.util.CommonUtils;
import com.evbevio.cyrivel.util.DateUtil;
import com.evbevio.cyrivel.util.RequestCallBackChild;
import com.evbevio.cyrivel.view.CustomFootView;
import com.evbevio.cyrivel.view.EmotionTextView;
import com.evbevio.cyrivel.view.LevelView;
import com.evbevio.cyrivel.view.RoundImageView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UserLikeListActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, AbsListView.OnScrollListener {

    /**
     * 正在加载
     */
    public static final int LOAD_STATUS_LOADING = 0;

    /**
     * 加载完成
     */
    public static final int LOAD_STATUS_SUCCESS = 1;

    /**
     * 加载失败
     */
    public static final int LOAD_STATUS_FAILE = 2;

    /**
     * 已刷完所有
     */
    public static final int LOAD_STATUS_ALL = 3;

    /**
     * 默认方式
     */
    public static final int TYPE_DEFAULT = 0;

    /**
     * 相册墙方式, 点赞接口不同
     */
    public static final int TYPE_ALBUM_WALL = 1;

    //0:默认方式, 1:相册墙方式
    private int type;

    //TYPE_ALBUM_WALL有效
    private int imgId;

    private ListView mListView;
    private UserLikeAdapter mAdapter;
    private CustomFootView mFootView;
    private SwipeRefreshLayout mSwipRefreshLayout;
    private ArrayList<UserHomepageLike> mDataList = new ArrayList<UserHomepageLike>();
    /**
     * Holds one of the LOAD_STATUS_* values. Scroll paging only starts when this is
     * LOAD_STATUS_SUCCESS, which blocks new page requests while one is loading, after a failure,
     * or once everything is loaded.
     */
    public int mLoadStsatus = LOAD_STATUS_LOADING;
    /**
     * Incremented per request. Only the response of the latest request is applied.
     */
    private int mRequestSeq;

    /**
     * Sent as "userId" for the album-wall type and as "toUserId" otherwise.
     */
    private String mUserId;

    private static final String EXTRA_TYPE = "com.evbevio.cyrivel.activity.mine.myhomepage.EXTRA_TYPE";

    //TYPE_ALBUM_WALL类型时有效
    private static final String EXTRA_IMG_ID = "com.evbevio.cyrivel.activity.mine.myhomepage.EXTRA_IMG_ID";

    private static final String EXTRA_USER_ID = "com.evbevio.cyrivel.activity.mine.myhomepage.EXTRA_USER_ID";

    public static void actionStart(Context context, int type, String userId) {
        // Passes imgId 0, which only the album-wall type reads.
        actionStart(context, type, 0, userId);
    }

    /**
     * @param context
     * @param type    跳转类型, 0 默认, 1 相册墙
     * @param imgId   如果type是1, 则有效
     */

    public static void actionStart(Context context, int type, int imgId, String userId) {
        Intent intent = new Intent(context, UserLikeListActivity.class);
        intent.putExtra(EXTRA_TYPE, type);
        intent.putExtra(EXTRA_IMG_ID, imgId);
        intent.putExtra(EXTRA_USER_ID, userId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_homepage_like_list);

        // initData must run first: initView picks the title from type, and loadData needs type,
        // imgId and mUserId.
        initData();
        initView();
        initEvent();
        loadData(true);
    }

    private void initData() {
        Intent intent = getIntent();
        type = intent.getIntExtra(EXTRA_TYPE, TYPE_DEFAULT);
        imgId = intent.getIntExtra(EXTRA_IMG_ID, 0);
        mUserId = intent.getStringExtra(EXTRA_USER_ID);
    }

    private void initView() {
        initListView();
        mSwipRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
        mSwipRefreshLayout.setOnRefreshListener(this);
        mSwipRefreshLayout.setColorSchemeResources(R.color.color_63d9ff, R.color.color_00b5f0, R.color.color_1e88e5);
        setTitleText(type == TYPE_ALBUM_WALL ? R.string.album_wall_like_title : R.string.title_album_like_people);
        titleBack.setText(null);
    }

    private void initListView() {
        mListView = (ListView) findViewById(R.id.list_like);
        mAdapter = new UserLikeAdapter(mContext, mDataList, R.layout.item_user_like);
        mListView.setAdapter(mAdapter);
        mListView.setOnScrollListener(this);
        // The footer shows the load state. While it is enabled it works as a retry button through
        // onClick.
        mFootView = new CustomFootView(mContext);
        mListView.addFooterView(mFootView);
    }

    private void initEvent() {
        mFootView.setOnClickListener(this);
    }

    private void loadData(final boolean isRefrsh) {
        // Setting the loading status first disables scroll paging and the footer until the
        // callback sets a new status. Pull-to-refresh can still start a request, which is what
        // mRequestSeq handles.
        setLoadStatus(LOAD_STATUS_LOADING);
        // A new sequence number makes any earlier request still in flight stale. For example, if a
        // page load takes seq 3 and a pull-to-refresh then takes seq 4, the page response sees 3
        // != 4 and is dropped.
        final int seq = ++mRequestSeq;
        HashMap<String, String> map = new HashMap<String, String>();
        String url = "https://api.travelapp.example/cyrivel/app//v2/usergreate/queryUserGreate";
        if (type == TYPE_ALBUM_WALL) {
            url = "https://api.travelapp.example/cyrivel/app/v2/userInfo/queryPictureWallGreateList";
            map.put("userId", mUserId);
            map.put("id", String.valueOf(imgId));
        } else {
            map.put("toUserId", mUserId);
        }
        // A refresh, or an empty list, sends an empty updateTime to get the first page. Otherwise
        // the last item's updateTime is the cursor, so items must stay in the order the server
        // returned them.
        if (isRefrsh || mDataList.size() == 0) {
            map.put("updateTime", "");
        } else {
            map.put("updateTime", mDataList.get(mDataList.size() - 1).getUpdateTime());
        }
        APIClient.get(url, map, new RequestCallBackChild() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String msg) {
                if (seq != mRequestSeq) {
                    return;
                }
                mSwipRefreshLayout.setRefreshing(false);
                HttpResp resp = JSON.parseObject(responseInfo.result, new TypeReference<HttpResp<List<UserHomepageLike>>>() {
                });
                if (resp.getResultCode() == APIClient.HTTP_RESULT_SUCCESS) {
                    List<UserHomepageLike> list = (List<UserHomepageLike>) resp.getResult();
                    // On refresh, the old items are cleared only after a successful response
                    // arrives, so a failed refresh keeps the current list on screen.
                    if (isRefrsh) {
                        mDataList.clear();
                        mAdapter.notifyDataSetChanged();
                    }
                    if (list != null) {
                        mDataList.addAll(list);
                        mAdapter.notifyDataSetChanged();
                        // An expand value equal to EXPAND_LOAD_MORE means more pages exist. Any
                        // other value, or a null list, marks everything as loaded so scroll paging
                        // stops.
                        if (TextUtils.equals(resp.getExpand(), HttpResp.EXPAND_LOAD_MORE)) {
                            setLoadStatus(LOAD_STATUS_SUCCESS);
                        } else {
                            setLoadStatus(LOAD_STATUS_ALL);
                        }
                    } else {
                        setLoadStatus(LOAD_STATUS_ALL);
                    }
                } else {
                    // A non-success result code puts the footer into the failed state, where
                    // tapping it retries.
                    setLoadStatus(LOAD_STATUS_FAILE);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                super.onFailure(error, msg);
                // The stale check comes after super.onFailure, so the base handling runs even for
                // dropped requests.
                if (seq != mRequestSeq) {
                    return;
                }
                mSwipRefreshLayout.setRefreshing(false);
                setLoadStatus(LOAD_STATUS_FAILE);
            }
        });

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Pages only when scrolling stops with the last position in view. getCount includes the
        // footer, so the footer itself must be visible: with 20 items the count is 21 and the last
        // visible position must be 20. The non-empty check leaves the first load to onCreate and
        // refresh.
        if (scrollState == SCROLL_STATE_IDLE) {
            if (view.getLastVisiblePosition() == view.getCount() - 1) {
                if (mDataList.size() > 0 && mLoadStsatus == LOAD_STATUS_SUCCESS) {
                    loadData(false);
                }
            }
        }
    }

    class UserLikeAdapter extends CommonAdapter<UserHomepageLike> {

        List<UserHomepageLike> mDatas;
        private String userId;

        public UserLikeAdapter(Context context, List<UserHomepageLike> datas, int layoutId) {
            super(context, datas, layoutId);
            this.mDatas = datas;
            userId = UserConfig.getInstance().getUserId();
        }

        @Override
        public void convert(ViewHolder holder, UserHomepageLike data, int position) {
            EmotionTextView nikenameText = (EmotionTextView) holder.getConvertView().findViewById(R.id.text_nikename);
            TextView timeText = (TextView) holder.getConvertView().findViewById(R.id.text_time);
            RoundImageView headIcon = (RoundImageView) holder.getConvertView().findViewById(R.id.image_head_icon);
            ImageView imageSex = (ImageView) holder.getConvertView().findViewById(R.id.image_sex);
            LevelView levelView = (LevelView) holder.getConvertView().findViewById(R.id.levelview);
            View line = holder.getConvertView().findViewById(R.id.divider);
            // The logged-in user's id is compared with the item's id as text. For the user's own
            // entry, the locally saved nickname is shown.
            if (userId.equals(String.valueOf(data.getUserId()))) {
                nikenameText.setText(UserConfig.getInstance().getNickName().trim());
            } else {
                // A remark for this user takes priority over the nickname. Nicknames longer than 8
                // characters are cut: a 10-character name shows its first 8 characters plus "...".
                String remark = CommonUtils.handlRemark(String.valueOf(data.getUserId()));
                if (!TextUtils.isEmpty(remark)) {
                    nikenameText.setEmojText(remark, 16);
                } else {
                    String nickName = data.getNickName();
                    if (TextUtils.isEmpty(nickName)) {
                        nikenameText.setText(null);
                    } else {
                        nikenameText.setEmojText(nickName.length() > 8 ? nickName.substring(0, 8) + "..." : nickName, 16);
                    }
                }
            }
            // Any sex value other than "M", including null or empty, shows the female icon.
            imageSex.setImageResource(TextUtils.equals(data.getSex(), "M") ? R.drawable.icon_male_12x12 : R.drawable.icon_female_12x12);
            ImgLoader.displayAvatar(mContext, headIcon, data.getHeadIcon());
            String timeTemp = data.getUpdateTime();
            // An empty time becomes "0" before parsing, and a non-numeric value blanks the time
            // view instead of throwing.
            if (TextUtils.isEmpty(timeTemp))
                timeTemp = "0";
            try {
                timeText.setText(DateUtil.formatTimeWithMinute(Long.parseLong(timeTemp)));
            } catch (NumberFormatException e) {
                timeText.setText("");
            }
            levelView.setLevel(data.getLev());
            levelView.setCelebrityMedal(data.getCelebrityMedal());
            // Hides the divider under the last row only.
            line.setVisibility(position == mDatas.size() - 1 ? View.GONE : View.VISIBLE);

            // Row clicks go to the activity's onClick. The user id is stored as a tag under the
            // key R.string.tag_list_item, which onClick reads back.
            holder.getConvertView().findViewById(R.id.rl_like_root).setOnClickListener(UserLikeListActivity.this);
            holder.getConvertView().findViewById(R.id.rl_like_root).setTag(R.string.tag_list_item, String.valueOf(data.getUserId()));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh reloads from the first page and takes a new request sequence number,
        // which makes any page load still in flight stale.
        loadData(true);
    }

    public void setLoadStatus(int loadStatus) {
        mLoadStsatus = loadStatus;
        // The footer accepts taps only in the failed state. In every other state a tap does
        // nothing.
        mFootView.setEnabled(loadStatus == LOAD_STATUS_FAILE);
        if (loadStatus == LOAD_STATUS_LOADING) {
            mFootView.setLoadStateLoading();
        } else if (loadStatus == LOAD_STATUS_FAILE) {
            mFootView.setLoadStateLoadFail();
        } else if (loadStatus == LOAD_STATUS_ALL) {
            mFootView.setLoadStateComplete();
        } else {
            // This branch covers LOAD_STATUS_SUCCESS and any value not matched above.
            mFootView.setLoadStateLoadSuccece();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.footview:
                // A footer tap requests the next page from the last item's cursor, or the first
                // page if the list is empty.
                loadData(false);
                break;
            case R.id.rl_like_root:
                // Reads back the user id tag that convert set on this row.
                HomePageActivity.actionStart(mContext, (String) v.getTag(R.string.tag_list_item));
                break;
        }
    }
}
