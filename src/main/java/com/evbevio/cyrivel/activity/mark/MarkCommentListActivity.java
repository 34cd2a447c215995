/*
 * Shows the comment thread of one sign record, which it pages from the server using a time cursor,
 * and lets the user reply to comments or copy and delete their own. onCreate reads the intent
 * extras, builds the list and its footer, then requests the first page. Three triggers call
 * getCommentList, which sets mLoadStatus so that loads do not overlap: scrolling to the bottom,
 * tapping the footer and swipe refresh. Replies are typed in EmotionInputDialog, and its send
 * button comes back through onClick to addComment. mCommentList is shared by the adapter and every
 * callback, and mTotalCount drives the title; both are adjusted locally after an add or a delete.
 */
package com.evbevio.cyrivel.activity.mark;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.BaseActivity;
import com.evbevio.cyrivel.activity.mine.myhomepage.UserHomePageActivity;
import com.evbevio.cyrivel.adapter.MarkCommentAdapter;
import com.evbevio.cyrivel.http.APIClient;
import com.evbevio.cyrivel.model.HttpResp;
import com.evbevio.cyrivel.model.MarkComment;
import com.evbevio.cyrivel.model.UserConfig;
import com.evbevio.cyrivel.util.CommonUtils;
import com.evbevio.cyrivel.util.LogUtil;
import com.evbevio.cyrivel.util.RequestCallBackChild;
import com.evbevio.cyrivel.view.dialog.BottomChooseDialog;
import com.evbevio.cyrivel.view.dialog.EmotionInputDialog;
import com.evbevio.cyrivel.view.dialog.SimpleHUD;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Mark评论列表
 */
public class MarkCommentListActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Intent extra keys that onCreate reads to identify the sign record, its author, the author's
     * sex and its place.
     */
    public static String SIGN_ID = "SIGN_ID";
    public static final String SIGN_USER_ID = "SIGN_USER_ID";
    public static final String SIGN_USER_SEX = "SIGN_USER_SEX";
    public static final String SIGN_PLACE_UNIQUEKEY = "SIGN_PLACE_UNIQUEKEY";
    private ArrayList<MarkComment> mCommentList = new ArrayList<>();
    private MarkCommentAdapter mAdapter;
    private ListView mListView;
    private TextView mTvLoadEnd;
    private TextView mTvLoadingfailure;
    private View mViewLoading;
    private SwipeRefreshLayout mSwipeLayout;
    /**
     * Holds one of the LOAD_STATUS constants. onScroll only fetches the next page while this is
     * SUCCESS, so LOADING, FAILE and ALL all stop automatic paging.
     */
    int mLoadStatus;
    public final static int LOAD_STATUS_LOADING = 0;
    public final static int LOAD_STATUS_SUCCESS = 1;
    public final static int LOAD_STATUS_FAILE = 2;
    public final static int LOAD_STATUS_ALL = 3;

    private String mLoginUserId;
    private int mSignId;
    private String mSignUserId;
    private String mSignSex;
    private String mSignPlaceUniqueKey;
    private EmotionInputDialog mInputPannel;

    /**
     * Starts at 0, so the title shows 0 until the first response replaces it with the server's
     * totalCount.
     */
    private int mTotalCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_comment_list);
        Intent intent = getIntent();
        // Falls back to 0 when the extra is absent, and that value is then sent as the record id.
        mSignId = intent.getIntExtra(SIGN_ID, 0);
        mSignUserId = intent.getStringExtra(SIGN_USER_ID);
        mSignSex = intent.getStringExtra(SIGN_USER_SEX);
        mSignPlaceUniqueKey = intent.getStringExtra(SIGN_PLACE_UNIQUEKEY);
        mLoginUserId = UserConfig.getInstance().getUserId();
        initView();
        // Passing true asks for the first page with an empty lastTime cursor.
        getCommentList(true);
    }

    private void initView() {
        setTitleText(String.format(getString(R.string.all_sign_comment), mTotalCount));
        initInputPannel();
        mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_layout);
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setColorSchemeResources(R.color.color_63d9ff, R.color.color_00b5f0, R.color.color_1e88e5);
        mListView = (ListView) findViewById(R.id.list_comment);
        mAdapter = new MarkCommentAdapter(mContext, mCommentList, 201);
        mAdapter.setOnclickListner(this);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // totalItemCount includes the footer, so this fires once the footer scrolls into
                // view. For example, 10 comments plus the footer make 11 items, and first 5 with 6
                // visible gives 11 == 11. The size check keeps it quiet before the first page
                // arrives, and because getCommentList switches to LOADING at once, repeated scroll
                // events do not send duplicate requests.
                if ((firstVisibleItem + visibleItemCount) == totalItemCount && mCommentList.size() > 0
                        && mLoadStatus == LOAD_STATUS_SUCCESS) {
                    getCommentList(false);
                }
            }
        });
        // Has to run after mListView is assigned. It also has to run before getCommentList,
        // because setLoadStatus touches the footer views this creates.
        addFootView();
    }

    private void addFootView() {
        View footView = getLayoutInflater().inflate(R.layout.loadmorefooter, null);
        mViewLoading = footView.findViewById(R.id.loading);
        mTvLoadEnd = (TextView) footView.findViewById(R.id.loadend);
        mTvLoadingfailure = (TextView) footView.findViewById(R.id.loadingfailure);
        mListView.addFooterView(footView);
    }

    private void initInputPannel() {
        // Picks the male pronoun only for "M"; any other value, including null, gets the female
        // one.
        String hint = String.format(Locale.getDefault(), getString(R.string.leave_message_hint), TextUtils.equals(mSignSex, "M") ? "他" : "她");
        mInputPannel = new EmotionInputDialog(mContext, R.style.Emotion_Input_DialogStyle);
        mInputPannel.setOnclickLisnener(this);
        mInputPannel.setContentHint(hint);
    }

    private void getCommentList(final boolean isRefrsh) {
        // Marking LOADING before the request blocks both the scroll trigger and the footer tap
        // until a callback changes the status.
        setLoadStatus(LOAD_STATUS_LOADING);
        String url = "http://api.service.example/app//v2/sign/getSignRecordList";
        HashMap<String, String> params = new HashMap<>();
        params.put("id", String.valueOf(mSignId));
        // Page size is 10 comments.
        params.put("querySize", String.valueOf(10));
        // A refresh or an empty list sends an empty cursor to get the first page. Otherwise the
        // lastTime of the last item held is sent, so the server continues after what is already
        // loaded.
        if (isRefrsh || mCommentList.size() == 0) {
            params.put("lastTime", "");
        } else {
            params.put("lastTime", String.valueOf(mCommentList.get(mCommentList.size() - 1).getLastTime()));
        }
        APIClient.get(url, params, new RequestCallBackChild() {
            @Override
            public void onSuccess(ResponseInfo<String> resposnse, String r) {
                // Stops the swipe spinner whatever the outcome of the request.
                mSwipeLayout.setRefreshing(false);
                HttpResp<MarkComment> result = JSON.parseObject(resposnse.result, new TypeReference<HttpResp<MarkComment>>() {
                });
                if (result != null && result.getResultCode() == APIClient.HTTP_RESULT_SUCCESS) {
                    // Clearing happens only after a successful refresh response, so a failed
                    // refresh keeps the old comments on screen.
                    if (isRefrsh) {
                        mCommentList.clear();
                    }
                    ArrayList<MarkComment> list = result.getResult().getList();
                    // The server total replaces any local adjustments made by addComment or
                    // deleteComment.
                    mTotalCount = result.getResult().getTotalCount();
                    setTitleText(String.format(getString(R.string.all_sign_comment), mTotalCount));
                    if (list != null && list.size() > 0) {
                        mCommentList.addAll(list);
                        mAdapter.notifyDataSetChanged();
                    }
                    // An expand value of EXPAND_LOAD_MORE means more pages exist, so SUCCESS turns
                    // scroll paging back on. Any other value shows the end text and stops it.
                    if (TextUtils.equals(result.getExpand(), HttpResp.EXPAND_LOAD_MORE)) {
                        setLoadStatus(LOAD_STATUS_SUCCESS);
                    } else {
                        setLoadStatus(LOAD_STATUS_ALL);
                    }
                } else {
                    setLoadStatus(LOAD_STATUS_FAILE);
                }
            }

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                super.onFailure(arg0, arg1);
                mSwipeLayout.setRefreshing(false);
                // FAILE stops scroll paging, but a tap on the footer can still retry.
                setLoadStatus(LOAD_STATUS_FAILE);
                Toast.makeText(mContext, "获取Mark评论列表失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // With no header views, the footer sits at position mCommentList.size(). Tapping it loads
        // the next page unless a load is in flight, which also lets it retry from the FAILE or ALL
        // state.
        if (position == mCommentList.size()) {
            if (mLoadStatus != LOAD_STATUS_LOADING) {
                getCommentList(false);
            }
        } else {
            final MarkComment comment = mCommentList.get(position);
            //此处判断当前的条目是否是自身的评论
            if (TextUtils.equals(comment.getCommentId(), mLoginUserId)) {
                commentEditDialog(comment);
            } else {
                //不是自身的评论，点击显示发布评论输入框
                String commentNickName = CommonUtils.handlRemark(comment.getCommentId(), comment.getCommentNickName());
                //此处判断如果是登陆的用户查看自己的mark，也不是自身的评论
                if (TextUtils.equals(mLoginUserId, mSignUserId)) {
                    // This template carries the reply target into the dialog. addComment later
                    // copies only its commentOn fields from it.
                    MarkComment tempComment = new MarkComment();
                    mInputPannel.setContentHint("回复:" + commentNickName);
                    tempComment.setCommentOnNickName(commentNickName);
                    tempComment.setCommentOnImg(comment.getCommentImg());
                    tempComment.setCommentOnId(comment.getCommentId());
                    tempComment.setCommentNickName(UserConfig.getInstance().getNickName());
                    tempComment.setCommentImg(UserConfig.getInstance().getUserPhotoUrl());
                    tempComment.setCommentId(UserConfig.getInstance().getUserId());
                    mInputPannel.setComment(tempComment);
                    mInputPannel.show();
                } else if (TextUtils.equals(comment.getCommentOnId(), mLoginUserId)) { //给我回了一条评论，再回复别人的评论
                    MarkComment tempComment = new MarkComment();
                    mInputPannel.setContentHint("回复:" + commentNickName);
                    tempComment.setCommentOnNickName(commentNickName);
                    tempComment.setCommentOnImg(comment.getCommentImg());
                    tempComment.setCommentOnId(comment.getCommentId());
                    tempComment.setCommentNickName(UserConfig.getInstance().getNickName());
                    tempComment.setCommentImg(UserConfig.getInstance().getUserPhotoUrl());
                    tempComment.setCommentId(mLoginUserId);
                    mInputPannel.setComment(tempComment);
                    mInputPannel.show();
                }
            }
        }
    }

    /**
     * 自身评论的拉起菜单
     */
    private void commentEditDialog(final MarkComment comment) {
        BottomChooseDialog.Builder builder = new BottomChooseDialog.Builder(mContext);
        // Draws the delete button in red.
        builder.setNegativeBtnColor(Color.parseColor("#ff5555"));
        builder.setNegativeButton("删除", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The deletion is asynchronous, so the dialog closes right away and deleteComment
                // reports the result through the HUD and toasts.
                deleteComment(comment);
                dialog.dismiss();
            }
        });
        builder.setPositiveButton("复制", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setText(comment.getContent());
                dialog.dismiss();
                Toast.makeText(mContext,"复制成功",Toast.LENGTH_SHORT).show();
            }
        });
        builder.create().show();
    }

    private void deleteComment(final MarkComment comment) {
        String url = "http://api.service.example/app//v2/sign/deleteSignRecord";
        HashMap<String, String> params = new HashMap<>();
        // Sends the comment's author id together with the comment's own id.
        params.put("userId", comment.getCommentId());
        params.put("id", String.valueOf(comment.getId()));
        // The loading HUD stays up until either callback dismisses it.
        SimpleHUD.showLoadingMessage(mContext, R.string.deletting, true);
        APIClient.get(url, params, new RequestCallBackChild() {
            @Override
            public void onSuccess(ResponseInfo<String> resp, String r) {
                HttpResp<Object> httpResp = JSON.parseObject(resp.result, new TypeReference<HttpResp<Object>>(){});
                if (null == httpResp || httpResp.getResultCode() != APIClient.HTTP_RESULT_SUCCESS) {
                    SimpleHUD.dismiss();
                    Toast.makeText(mContext,getString(R.string.delete_failed),Toast.LENGTH_SHORT).show();
                    return;
                }
                // Signals the calling activity that the comment set has changed.
                setResult(RESULT_OK);
                SimpleHUD.dismiss();
                // Adjusts the count locally instead of refetching; a title showing 12 drops to 11.
                mTotalCount--;
                setTitleText(String.format(Locale.getDefault(), getString(R.string.all_sign_comment), mTotalCount));
                mCommentList.remove(comment);
                mAdapter.notifyDataSetChanged();
                Toast.makeText(mContext,getString(R.string.delete_succeed),Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                super.onFailure(arg0, arg1);
                SimpleHUD.dismiss();
                Toast.makeText(mContext,getString(R.string.delete_failed),Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_back:
                finish();
                break;
            case R.id.image_head_icon:
                // The view tag is expected to hold the user id as a String.
                String userId = (String) v.getTag();
                UserHomePageActivity.actionToHomePage(mContext, userId);
                break;
            case R.id.text_send:
                String content = mInputPannel.getContent();
                // Empty input is rejected and the dialog stays open with its content.
                if (TextUtils.isEmpty(content)) {
                    Toast.makeText(mContext, "您输入的内容为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The comment may be null when no reply target was set, and addComment then posts
                // a top-level comment.
                MarkComment comment = (MarkComment) v.getTag(R.string.comment);//Tag 需以 v.setTag(R.string.comment, comment) 的方式设置
                // The content was captured above, so the dialog can be cleared and closed before
                // the network call starts.
                mInputPannel.clearContent();
                mInputPannel.dismiss();
                addComment(comment, content);
                break;
        }
    }

    private void addComment(MarkComment oldComment, String content) {
        final MarkComment comment = new MarkComment();
        UserConfig.getInstance().getUserId();
        comment.setCommentNickName(UserConfig.getInstance().getNickName());
        comment.setCommentImg(UserConfig.getInstance().getUserPhotoUrl());
        comment.setCommentId(mLoginUserId);
        comment.setContent(content);
        comment.setSignId(mSignId);
        comment.setPlaceUniqueKey(mSignPlaceUniqueKey);
        // A null oldComment leaves the commentOn fields empty, which makes the new entry a plain
        // comment rather than a reply.
        if (oldComment != null) {
            comment.setCommentOnNickName(oldComment.getCommentOnNickName());
            comment.setCommentOnId(oldComment.getCommentOnId());
            comment.setCommentOnImg(oldComment.getCommentOnImg());
        }
        String url = "http://api.service.example/app//v2/sign/addSignRecord";
        // The whole MarkComment object is posted as the request body.
        APIClient.post(url, comment, new RequestCallBackChild() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String r) {
                HttpResp<Map<String, Integer>> result = JSON.parseObject(responseInfo.result, new TypeReference<HttpResp<Map<String, Integer>>>() {
                });
                LogUtil.i(getClass().getName(), "responseInfo=" + responseInfo.result);
                if (result.getResultCode() == APIClient.HTTP_RESULT_SUCCESS) {
                    Toast.makeText(mContext, R.string.leave_message_succes, Toast.LENGTH_SHORT).show();
                    // The server returns only the new id, in the map under the key "id".
                    comment.setId(result.getResult().get("id"));
                    // lastTime and createdAt come from the local clock because the response
                    // carries neither; lastTime also serves as the paging cursor.
                    comment.setLastTime(System.currentTimeMillis());
                    comment.setCreatedAt(String.valueOf(System.currentTimeMillis()));
                    mTotalCount++;
                    setTitleText(String.format(Locale.getDefault(), getString(R.string.all_sign_comment), mTotalCount));
                    setResult(RESULT_OK);
                    // Inserted at the top of the list rather than appended, without reloading.
                    mCommentList.add(0, comment);
                    mAdapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(mContext, R.string.leave_message_fail, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                super.onFailure(arg0, arg1);
                Toast.makeText(mContext, R.string.error_network, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Maps each status to the footer. LOADING shows only the spinner, FAILE shows the failure text
     * and ALL shows load_complete. Any other value, meaning SUCCESS, shows the pull-up hint. It
     * must not be called before addFootView has created the footer views.
     */
    public void setLoadStatus(final int status) {
        this.mLoadStatus = status;
        if (status == LOAD_STATUS_LOADING) {
            mViewLoading.setVisibility(View.VISIBLE);
            mTvLoadEnd.setVisibility(View.GONE);
            mTvLoadingfailure.setVisibility(View.GONE);
        } else if (status == LOAD_STATUS_FAILE) {
            mViewLoading.setVisibility(View.GONE);
            mTvLoadEnd.setVisibility(View.GONE);
            mTvLoadingfailure.setVisibility(View.VISIBLE);
        } else if (status == LOAD_STATUS_ALL) {
            mViewLoading.setVisibility(View.GONE);
            mTvLoadEnd.setVisibility(View.VISIBLE);
            mTvLoadingfailure.setVisibility(View.GONE);
            mTvLoadEnd.setText(mContext.getString(R.string.load_complete));
        } else {
            mViewLoading.setVisibility(View.GONE);
            mTvLoadEnd.setVisibility(View.VISIBLE);
            mTvLoadingfailure.setVisibility(View.GONE);
            mTvLoadEnd.setText("上拉加载更多");
        }
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh reloads the first page, and the old list is replaced only if that
        // request succeeds.
        getCommentList(true);
    }

}
