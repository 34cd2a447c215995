package com.evbevio.cyrivel.activity.square.mysterycircle;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.base.BaseActivity;
import com.evbevio.cyrivel.adapter.base.CommonAdapter;
import com.evbevio.cyrivel.adapter.base.ViewHolder;
import com.evbevio.cyrivel.http.HttpUtilsSign;
import com.evbevio.cyrivel.model.TopicPasterVo;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.model.UserDB;
import com.evbevio.cyrivel.util.LogUtil;
import com.evbevio.cyrivel.util.RequestCallBackChild;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.BadgeView;
import com.evbevio.cyrivel.view.EmotionTextView;
import com.evbevio.cyrivel.view.LoadMoreListViewSwipe;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能:我的贴纸
 */
public class MyTopicActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,
        LoadMoreListViewSwipe.LoadMoreListener {

    private LoadMoreListViewSwipe messageList;

    private SwipeRefreshLayout mSwipeLayout;
    private DisplayMetrics dm;
    private String userId;
    private ArrayList<TopicPasterVo> data = new ArrayList<TopicPasterVo>();
    private CommonAdapter<TopicPasterVo> adapter;
    private final int pageCount = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_stery_circle_my);
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setColorSchemeResources(R.color.color_63d9ff, R.color.color_00b5f0,
                R.color.color_1e88e5);
        messageList = (LoadMoreListViewSwipe) findViewById(R.id.message_list1);

    }

    private void initData() {
        userId = UserConfig.getInstance().getUserId();
        setTitleText("我的贴纸");

        dm = getResources().getDisplayMetrics();
        adapter = new CommonAdapter<TopicPasterVo>(getApplicationContext(),
                data, R.layout.item_styc_mypster) {
            @Override
            public void convert(ViewHolder helper, TopicPasterVo item, int position) {
                EmotionTextView styc_item_content = (EmotionTextView) helper
                        .getView(R.id.styc_item_content);
                styc_item_content.setEmojText(item.getPasterContent(), 20);
                BadgeView badge = null;
                // One BadgeView is kept in the content view's tag, so a recycled row reuses its
                // badge instead of attaching a new one on every bind.
                if (styc_item_content.getTag() != null) {
                    badge = (BadgeView) styc_item_content.getTag();
                } else {
                    badge = new BadgeView(MyTopicActivity.this);
                    styc_item_content.setTag(badge);
                }
                // Hidden first so a recycled row never keeps the badge of the item it showed
                // before; it is shown again only when the warn count is above zero.
                badge.setVisibility(View.GONE);
                if (item.getMessageWarnCount() > 0) {
                    badge.setTargetView(styc_item_content);
                    badge.setBadgeMargin(0, 8, 8, 0);
                    badge.setVisibility(View.VISIBLE);
                }
            }
        };

        messageList.setPageSize(pageCount);
        messageList.setLoadMoreAdapter(adapter);
        messageList.setLoadMoreListener(this);

        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem openItem = new SwipeMenuItem(
                        getApplicationContext());
                openItem.setBackground(new ColorDrawable(Color.rgb(249,
                        63, 37)));
                // 90 dp is converted to pixels for the current density; at density 2.0 the button
                // is 180 px wide.
                openItem.setWidth((int) TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, 90, getResources()
                                .getDisplayMetrics()));
                // set item title
                openItem.setTitle("删除");
                // set item title font size
                openItem.setTitleSize(18);
                // set item title font color
                openItem.setTitleColor(Color.WHITE);
                // add to menu
                menu.addMenuItem(openItem);
            }
        };
        // set creator
        messageList.setMenuCreator(creator);

        // data is still empty at this point, so the first page is requested as soon as the screen
        // opens.
        if (data.size() <= 0) {
            upLoadData();
        }

    }

    private void initEvent() {
        messageList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions with no matching item in data are ignored.
                if (position < data.size()) {
                    Intent intent = new Intent(getApplicationContext(),
                            TopicPasterInfoActivity.class);
                    // The cast needs TopicPasterVo to implement Serializable, otherwise it throws
                    // ClassCastException here.
                    intent.putExtra("curTopicPaster", (Serializable) data.get(position));
                    // The detail screen is expected to send this position back, so
                    // onActivityResult can remove the same row.
                    intent.putExtra("position", position);
                    // This request code must match the case handled in onActivityResult.
                    startActivityForResult(intent, 24001);
                    TopicPasterVo paster = data.get(position);
                    // 重置提示数
                    chongZhiTopic(paster.getPasterId());
                    paster.setMessageWarnCount(0);
                    data.set(position, paster);
                    adapter.notifyDataSetChanged();
                }
            }
        });
        messageList.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                switch (index) {
                    case 0:
                        // Index 0 is the only item the menu creator adds, the delete button.
                        deleteData(data.get(position).getPasterId());
                        break;
                }
                return false;
            }
        });
    }

    private void upLoadData() {
        HttpUtilsSign httpUtils = new HttpUtilsSign();
        RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter("currentPageNum", "1");
        // The literal "10" has to match pageCount, which was given to the list as its page size;
        // change both together.
        requestParams.addBodyParameter("pageSize", "10");
        requestParams.addBodyParameter("userId", userId);
        // Paging is by cursor, not by page number: currentPageNum stays "1" and currentTime is the
        // createTime of the last item held. With an empty list no cursor is sent and the first
        // page is returned.
        if (data.size() > 0) {
            requestParams.addBodyParameter("currentTime",
                    data.get(data.size() - 1).getCreateTime());
        }
        String url = "https://api.sample.example/cyrivel/app/topicPaster/queryAllTopicPasterByTopicIdAndUserId";
        httpUtils.send(HttpRequest.HttpMethod.POST, url, requestParams,
                new RequestCallBackChild() {

                    @Override
                    public void onFailure(HttpException exception, String msg) {
                        messageList.loadMoreFail();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo, String content) {

                        try {
                            JSONObject jsonObject = new JSONObject(responseInfo.result);
                            String resultCode = jsonObject.getString("resultCode");
                            LogUtil.i("cyrivel", "resultCode=" + jsonObject);
                            if ("10000".equals(resultCode)) {
                                JSONArray array = jsonObject.getJSONArray("result");
                                ArrayList<TopicPasterVo> dnclist = getArrayData(array);
                                if (dnclist != null && dnclist.size() > 0) {
                                    data.addAll(dnclist);
                                    adapter.notifyDataSetChanged();
                                }
                                // Reports how many items arrived, including zero, to the list that
                                // was given pageCount as its page size.
                                messageList.loadMoreState(dnclist.size());
                                return;
                            } else if ("9999".equals(resultCode)) {
                                Utils.getInstance().showTextToast(
                                        getString(R.string.tip_server_fail));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Reached for every code other than 10000, including 9999 after its toast,
                        // and for any parse error, so the list always leaves its loading state.
                        messageList.loadMoreFail();
                    }
                });
    }

    private boolean refreshPending;

    /**
     * onRefresh posts a message with a one-second delay. handleMessage sends the refresh request
     * and stops the spinner right away, before any response arrives.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            downRefreshData();
            mSwipeLayout.setRefreshing(false);
        }
    };

    private void downRefreshData() {
        HttpUtilsSign httpUtils = new HttpUtilsSign();
        RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter("currentPageNum", "1");
        requestParams.addBodyParameter("pageSize", "10");
        requestParams.addBodyParameter("userId", userId);
        // The refresh cursor is the createTime of the first item, and the results are inserted at
        // index 0 so they stay ahead of what is already shown.
        if (data.size() > 0) {
            requestParams.addBodyParameter("currentTime", data.get(0).getCreateTime());
        }
        String url = "https://api.sample.example/cyrivel/app/topicPaster/queryAllTopicPasterDownByTopicIdAndUserId";
        httpUtils.send(HttpRequest.HttpMethod.POST, url, requestParams,
                new RequestCallBackChild() {

                    // A failed refresh is ignored and the list stays as it was.
                    @Override
                    public void onFailure(HttpException exception, String msg) {
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo, String content) {
                        try {
                            JSONObject jsonObject = new JSONObject(responseInfo.result);
                            String resultCode = jsonObject.getString("resultCode");
                            LogUtil.i("cyrivel", "resultCode=" + jsonObject);
                            if ("10000".equals(resultCode)) {
                                JSONArray array = jsonObject.getJSONArray("result");
                                ArrayList<TopicPasterVo> dnclist = getArrayData(array);
                                if (dnclist != null && dnclist.size() > 0) {
                                    data.addAll(0, dnclist);
                                    adapter.notifyDataSetChanged();
                                }
                                return;
                            } else if ("9999".equals(resultCode)) {
                                Utils.getInstance().showTextToast(
                                        getString(R.string.tip_server_fail));
                                return;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        Utils.getInstance().showTextToast(getString(R.string.tip_server_fail));
                    }
                });
    }

    /**
     * Never returns null. A null or empty array gives an empty list, and missing fields become ""
     * or, for messageWarnCount, 0. A non-numeric messageWarnCount makes getInt throw, and the
     * caller then drops the whole page.
     */
    private ArrayList<TopicPasterVo> getArrayData(JSONArray result) throws JSONException {
        ArrayList<TopicPasterVo> list1 = new ArrayList<TopicPasterVo>();
        if (result != null && result.length() > 0) {
            for (int i = 0; i < result.length(); i++) {
                JSONObject obj = result.getJSONObject(i);
                TopicPasterVo topicPasterData = new TopicPasterVo();
                UserDB userInfo = new UserDB();

                userInfo.setUserId(obj.has("userId") ? obj.getString("userId") : "");
                userInfo.setUserPhotoId(obj.has("headIcon") ? obj.getString("headIcon") : "");
                userInfo.setUserName(obj.has("nickName") ? obj.getString("nickName") : "");
                userInfo.setUserSex(obj.has("sex") ? obj.getString("sex") : "");
                userInfo.setUserLevel(obj.has("lev") ? obj.getString("lev") : "");
                userInfo.setUserMedal(obj.has("medal") ? obj.getString("medal") : "");
                topicPasterData.setUserInfo(userInfo);
                topicPasterData
                        .setPasterContent(obj.has("pasterContent") ? obj.getString("pasterContent")
                                : "");
                topicPasterData.setCreateTime(obj.has("createTime") ? obj.getString("createTime")
                        : "");
                topicPasterData
                        .setCommentNumber(obj.has("commentNumber") ? obj.getString("commentNumber")
                                : "");
                topicPasterData.setPasterId(obj.has("id") ? obj.getString("id") : "");
                topicPasterData.setMessageWarnCount(obj.has("messageWarnCount") ? obj
                        .getInt("messageWarnCount") : 0);
                topicPasterData.setTopicId(obj.has("topicId") ? obj.getString("topicId") : "");
                topicPasterData.setTopicName(obj.has("topicName") ? obj.getString("topicName")
                        : "");
                topicPasterData.setTopicAnonymityState(obj.has("anonymityState") ? obj
                        .getString("anonymityState") : "");
                topicPasterData.setType(obj.has("type") ? obj.getString("type") : "");
                list1.add(topicPasterData);
            }
        }
        return list1;
    }

    private void deleteData(final String pasterId) {
        HttpUtilsSign httpUtils = new HttpUtilsSign();
        RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter("pasterId", pasterId);
        String url = "https://api.sample.example/cyrivel/app/topicPaster/deleteTopicPasterByPasterId";
        httpUtils.send(HttpRequest.HttpMethod.POST, url, requestParams,
                new RequestCallBackChild() {

                    @Override
                    public void onFailure(HttpException exception, String msg) {
                        Utils.getInstance().showTextToast(getString(R.string.tip_server_fail));
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo, String content) {
                        try {
                            JSONObject jsonObject = new JSONObject(responseInfo.result);
                            String resultCode = jsonObject.getString("resultCode");
                            LogUtil.i("cyrivel", "resultCode=" + jsonObject);
                            if ("10000".equals(resultCode)) {
                                // The row is found again by its pasterId, since the list may have
                                // changed while the request ran. The
                                // row leaves the list only after the server answers 10000.
                                for (int i = 0; i < data.size(); i++) {
                                    if (pasterId.equals(data.get(i).getPasterId())) {
                                        data.remove(i);
                                        break;
                                    }
                                }
                                adapter.notifyDataSetChanged();
                                Utils.getInstance().showTextToast("删除成功");
                                return;
                            } else if ("9999".equals(resultCode)) {
                                Utils.getInstance().showTextToast(
                                        getString(R.string.tip_server_fail));
                                return;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        Utils.getInstance().showTextToast(getString(R.string.tip_server_fail));
                    }
                });
    }

    private void chongZhiTopic(String pasterId) {
        HttpUtilsSign httpUtils = new HttpUtilsSign();
        RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter("pasterId", pasterId);
        String url = "https://api.sample.example/cyrivel/app/topicPaster/updatePasterMessageWarnCount";
        httpUtils.send(HttpRequest.HttpMethod.POST, url, requestParams,
                new RequestCallBackChild() {

                    @Override
                    public void onFailure(HttpException exception, String msg) {

                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo, String content) {

                        try {
                            JSONObject jsonObject = new JSONObject(responseInfo.result);
                            String resultCode = jsonObject.getString("resultCode");
                            // Only the result code is logged; the list is not changed here.
                            LogUtil.i("cyrivel", "resultCode=" + resultCode);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        switch (requestCode) {
            case 24001: {
                // 从帖子详情界面返回后的处理
                if (intent != null) {
                    // -1 means no position came back, and removal is skipped.
                    int dataPosition = -1;
                    if (intent.hasExtra("position")) {
                        dataPosition = intent.getIntExtra("position", -1);
                    }
                    // Defaults to "false"; only the exact string "true" removes the row.
                    String result = "false";
                    if (intent.hasExtra("result")) {
                        result = intent.getStringExtra("result");
                    }
                    // 判断帖子是否被删除，删除后返回更新
                    if ("true".equals(result)) {
                        if (dataPosition >= 0) {
                            data.remove(dataPosition);
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            }
            break;

            default:
                break;
        }
    }

    @Override
    public void loadMore() {
        upLoadData();
    }

    @Override
    protected void onStop() {
        super.onStop();
        refreshPending = handler.hasMessages(0);
        handler.removeMessages(0);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (refreshPending) {
            refreshPending = false;
            handler.sendEmptyMessageDelayed(0, 1000);
        }
    }

    @Override
    public void onRefresh() {
        handler.sendEmptyMessageDelayed(0, 1000);
    }

}
