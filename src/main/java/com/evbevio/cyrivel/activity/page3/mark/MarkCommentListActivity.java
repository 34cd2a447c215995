/*
 * Lists the comments left on one mark, loads them from the server page by page, and lets the user
 * add, reply to, copy or delete them. onCreate reads the mark id, owner id, owner sex and place
 * key from the intent, builds the list, footer and input panel, then loads the first page. Each
 * page asks for 10 items and uses the last loaded comment's lastTime as the cursor. mLoadStatus
 * drives the footer and also decides whether scrolling may fetch more. Adding or deleting a
 * comment adjusts mTotalCount and the title locally and sets RESULT_OK for the caller, while
 * pull-to-refresh reloads from the start.
 */
package com.evbevio.cyrivel.activity.page3.mark;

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
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.page5.mine.homepage.HomePageActivity;
import com.evbevio.cyrivel.adapter.MarkCommentAdapter;
import com.evbevio.cyrivel.base.BaseActivity;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.http.APIClient;
import com.evbevio.cyrivel.model.HttpResp;
import com.evbevio.cyrivel.model.MarkComment;
import com.evbevio.cyrivel.util.CommonUtils;
import com.evbevio.cyrivel.util.LogUtil;
import com.evbevio.cyrivel.util.RequestCallBackChild;
import com.evbevio.cyrivel.view.CustomFootView;
import com.evbevio.cyrivel.view.dialog.BottomChooseDialog;
import com.evbevio.cyrivel.view.dialog.EmotionInputDialog;
import com.evbevio.cyrivel.view.dialog.SimpleHUD;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**签到所有评论
 */
public class MarkCommentListActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    /**
     * The adapter shares this list. It is changed in place and followed by notifyDataSetChanged,
     * and is never replaced.
     */
    private ArrayList<MarkComment> mCommentList = new ArrayList<>();
    private ListView mListView;
    private MarkCommentAdapter mAdapter;
    /**
     * Shown in the title. It is overwritten by the server's total on every page load and changed
     * by one on each local add or delete.
     */
    private int mTotalCount;
    public static String SIGN_ID = "SIGN_ID";
    public static final String SIGN_USER_ID = "SIGN_USER_ID";
    public static final String SIGN_USER_SEX = "SIGN_USER_SEX";
    public static final String SIGN_PLACE_UNIQUEKEY = "SIGN_PLACE_UNIQUEKEY";
    private int mSignId;
    private EmotionInputDialog mInputPannel;
    private SwipeRefreshLayout mSwipeLayout;
    private CustomFootView mFootView;
    private String mSignUserId;
    private String mSignSex;
    private String mSignPlaceUniqueKey;
    /**
     * Compared with comment and mark owner ids to decide which comments are the user's own and
     * whether the user owns the mark.
     */
    private String mLoginUserId;
    public static final int LOAD_STATUS_LOADING = 0;
    public static final int LOAD_STATUS_SUCCESS = 1;
    public static final int LOAD_STATUS_FAILE = 2;
    public static final int LOAD_STATUS_ALL = 3;
    /**
     * Holds one of the LOAD_STATUS values. Only LOAD_STATUS_SUCCESS lets scrolling fetch another
     * page, so LOADING blocks duplicate requests and ALL stops paging.
     */
    int mLoadStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_comment_list);
        Intent mIntent = getIntent();
        // Falls back to 0 when the intent carries no SIGN_ID.
        mSignId = mIntent.getIntExtra(SIGN_ID, 0);
        mSignUserId = mIntent.getStringExtra(SIGN_USER_ID);
        mSignSex = mIntent.getStringExtra(SIGN_USER_SEX);
        mSignPlaceUniqueKey = mIntent.getStringExtra(SIGN_PLACE_UNIQUEKEY);
        mLoginUserId = UserConfig.getInstance().getUserId();
        // initView has to run before the first load, because getCommentList sets the footer state
        // through mFootView, which initView creates.
        initView();
        getCommentList(true);
    }

    private void initView() {
        // mTotalCount is still 0 here, so the title shows a zero count until the first page
        // arrives.
        setTitleText(String.format(getString(R.string.all_sign_comment), mTotalCount));
        initInputPannel();
        mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_layout);
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setColorSchemeResources(R.color.color_63d9ff, R.color.color_00b5f0, R.color.color_1e88e5);
        mListView = (ListView) findViewById(R.id.list_comment);
        mAdapter = new MarkCommentAdapter(mContext, mCommentList, 201);
        // The adapter reports row clicks to this activity, so avatar taps reach onClick as
        // image_head_icon.
        mAdapter.setOnclickListner(this);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Fires when the last row, which is the footer, is visible. With 10 comments plus
                // the footer, totalItemCount is 11, so first 3 plus visible 8 triggers a load. The
                // size check keeps an empty list from paging before the first load.
                if (firstVisibleItem + visibleItemCount == totalItemCount  && mCommentList.size()>0) {
                    if (mLoadStatus == LOAD_STATUS_SUCCESS) {
                        getCommentList(false);
                    }
                }
            }
        });
        addFootView();
    }

    private void addFootView() {
        mFootView = new CustomFootView(mContext);
        // A retry from the failed footer continues paging from the current cursor and does not
        // refresh.
        mFootView.setOnLoadFailClickListener(new CustomFootView.OnLoadFailClickListener() {
            @Override
            public void onLoadFailReTry() {
                getCommentList(false);
            }
        });
        mListView.addFooterView(mFootView);
    }

    private void initInputPannel() {
        String leaveMessageHint = String.format(Locale.getDefault(), getString(R.string.leave_message_hint),
                TextUtils.equals(mSignSex, "M")?"他":"她");
        mInputPannel = new EmotionInputDialog(this, R.style.Emotion_Input_DialogStyle);
        // The panel reports its clicks to onClick here, and that is where its send button is
        // handled.
        mInputPannel.setOnclickLisnener(this);
        mInputPannel.setContentHint(leaveMessageHint);
    }

    private void getCommentList(final boolean isRefrsh) {
        // The status is set before the request is sent, so the scroll listener and the footer tap
        // see LOADING and do not start a second request.
        setLoadStatus(LOAD_STATUS_LOADING);
        HashMap<String, String> mParamsMap = new HashMap<>();
        mParamsMap.put("id", String.valueOf(mSignId));
        mParamsMap.put("querySize", String.valueOf(10));
        // An empty lastTime asks for the newest page. Otherwise the oldest loaded comment's
        // lastTime is the cursor for the next 10.
        if (isRefrsh || mCommentList.size() == 0) {
            mParamsMap.put("lastTime", "");
        } else {
            mParamsMap.put("lastTime", String.valueOf(mCommentList.get(mCommentList.size() - 1).getLastTime()));
        }
        APIClient.get("https://api.service.example/app//v2/sign/getSignRecordList", mParamsMap, new RequestCallBackChild() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String result) {
                // The refresh spinner is stopped on both the success and failure paths, whatever
                // the result.
                mSwipeLayout.setRefreshing(false);
                HttpResp<MarkComment> resp = JSON.parseObject(responseInfo.result,new TypeReference<HttpResp<MarkComment>>(){});
                if (null != resp && resp.getResultCode() == APIClient.HTTP_RESULT_SUCCESS) {
                    // The old items are cleared only after a successful reply, so a failed refresh
                    // leaves the current comments visible.
                    if (isRefrsh) {
                        mCommentList.clear();
                    }
                    ArrayList<MarkComment> commentList = resp.getResult().getList();
                    mTotalCount = resp.getResult().getTotalCount();
                    setTitleText(String.format(getString(R.string.all_sign_comment), mTotalCount));
                    if (null != commentList && commentList.size() > 0) {
                        mCommentList.addAll(commentList);
                        mAdapter.notifyDataSetChanged();
                    }
                    // The server's expand flag tells whether more pages exist. Without it the
                    // footer shows that everything is loaded, and scrolling stops requesting.
                    if (TextUtils.equals(resp.getExpand(), HttpResp.EXPAND_LOAD_MORE)) {
                        setLoadStatus(LOAD_STATUS_SUCCESS);
                    } else {
                        setLoadStatus(LOAD_STATUS_ALL);
                    }
                } else {
                    // A parsed reply with a non-success code is handled like a network failure,
                    // and the footer offers a retry.
                    setLoadStatus(LOAD_STATUS_FAILE);
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                super.onFailure(e, s);
                mSwipeLayout.setRefreshing(false);
                setLoadStatus(LOAD_STATUS_FAILE);
                Toast.makeText(mContext, "获取Mark评论列表失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position equal to the list size is the footer row. Tapping it loads the next page
        // unless one is already loading.
        if (position == mCommentList.size()) {
            if (mLoadStatus != LOAD_STATUS_LOADING) {
                getCommentList(false);
            }
        } else {
            // A tap on the user's own comment opens the delete/copy dialog. A tap on someone
            // else's opens a reply only if the user owns the mark or the comment answers the user;
            // any other comment ignores the tap.
            MarkComment mComment = mCommentList.get(position);
            if (TextUtils.equals(mComment.getCommentId(), mLoginUserId)) {
                //自己的评论
                commentEditDialog(mComment);
            } else {
                String mCommentOnName = CommonUtils.handlRemark(mComment.getCommentId(),
                        mComment.getCommentNickName());
                if (TextUtils.equals(mLoginUserId, mSignUserId)) {
                    //自己的MARK
                    MarkComment mReply = new MarkComment();
                    mInputPannel.setContentHint("回复:" + mCommentOnName);
                    mReply.setCommentOnNickName(mCommentOnName);
                    mReply.setCommentOnImg(mComment.getCommentImg());
                    mReply.setCommentOnId(mComment.getCommentId());
                    mReply.setCommentNickName(UserConfig.getInstance().getNickName());
                    mReply.setCommentImg(UserConfig.getInstance().getUserPhotoUrl());
                    mReply.setCommentId(UserConfig.getInstance().getUserId());
                    mInputPannel.setComment(mReply);
                    mInputPannel.show();
                } else if (TextUtils.equals(mComment.getCommentOnId(),mLoginUserId)) {
                    //给自己的回复
                    MarkComment mReply = new MarkComment();
                    mInputPannel.setContentHint("回复:" + mCommentOnName);
                    mReply.setCommentOnNickName(mCommentOnName);
                    mReply.setCommentOnImg(mComment.getCommentImg());
                    mReply.setCommentOnId(mComment.getCommentId());
                    mReply.setCommentNickName(UserConfig.getInstance().getNickName());
                    mReply.setCommentImg(UserConfig.getInstance().getUserPhotoUrl());
                    mReply.setCommentId(mLoginUserId);
                    mInputPannel.setComment(mReply);
                    mInputPannel.show();
                }
            }
        }
    }

    private void commentEditDialog(final MarkComment _mComment) {
        BottomChooseDialog.Builder builder = new BottomChooseDialog.Builder(mContext);
        // Delete is the red negative button and copy is the positive one. Each action dismisses
        // the dialog itself.
        builder.setNegativeBtnColor(Color.parseColor("#ff5555"));
        builder.setNegativeButton("删除", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteComment(_mComment);
                dialog.dismiss();
            }
        });
        builder.setPositiveButton("复制", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ClipboardManager clip = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                // Only the comment text goes to the clipboard, without the author or reply target.
                clip.setText(_mComment.getContent());
                dialog.dismiss();
                Toast.makeText(mContext, "复制成功", Toast.LENGTH_SHORT).show();
            }
        });
        builder.create().show();
    }

    private void deleteComment(final MarkComment mComment) {
        HashMap<String, String> mParamsMap = new HashMap<>();
        // The author id is sent as userId. This dialog only opens for the user's own comments, so
        // that id is the logged-in user.
        mParamsMap.put("userId", mComment.getCommentId());
        mParamsMap.put("id", String.valueOf(mComment.getId()));
        SimpleHUD.showLoadingMessage(mContext, R.string.deletting, true);
        APIClient.get("https://api.service.example/app//v2/sign/deleteSignRecord", mParamsMap, new RequestCallBackChild() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String result) {
                HttpResp<Object> resp = JSON.parseObject(responseInfo.result, new TypeReference<HttpResp<Object>>(){});
                // A null or failed parse leaves the list and count unchanged, and only the loading
                // HUD is dismissed.
                if (null == resp || resp.getResultCode() != APIClient.HTTP_RESULT_SUCCESS) {
                    SimpleHUD.dismiss();
                    Toast.makeText(mContext, getString(R.string.delete_failed), Toast.LENGTH_SHORT).show();
                    return;
                }
                // RESULT_OK tells the caller that the comment set changed.
                MarkCommentListActivity.this.setResult(RESULT_OK);
                SimpleHUD.dismiss();
                --mTotalCount;
                setTitleText(String.format(Locale.getDefault(), getString(R.string.all_sign_comment), mTotalCount));
                // remove(Object) finds the item through equals, using the instance that was
                // tapped.
                mCommentList.remove(mComment);
                mAdapter.notifyDataSetChanged();
                Toast.makeText(mContext, getString(R.string.delete_succeed), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                super.onFailure(e, s);
                SimpleHUD.dismiss();
                Toast.makeText(mContext, getString(R.string.delete_failed), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Handles three sources: the panel's send button, avatar taps from adapter rows, and the
        // back button.
        switch (v.getId()) {
            case R.id.text_send:
                String content = mInputPannel.getContent();
                if (TextUtils.isEmpty(content)) {
                    Toast.makeText(mContext, "您输入的内容为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                // A null tag means a top-level comment. Otherwise its CommentOn fields name the
                // person being answered.
                MarkComment comment = (MarkComment) v.getTag(R.string.comment); //回复则为原评论
                // The input is cleared and the panel closed before the post is sent, whatever its
                // outcome.
                mInputPannel.clearContent();
                mInputPannel.dismiss();
                addComment(comment,content);
                break;
            case R.id.image_head_icon:
                String mCommentUserId = (String) v.getTag(R.id.tag_mark_fragment_status_item_common_avatar);
                HomePageActivity.actionStart(mContext, mCommentUserId);
                break;
            case R.id.text_back:
                finish();
                break;
        }
    }

    private void addComment(MarkComment replyInfo,String content) {
        // The new comment is built locally from the logged-in user so it can be shown without
        // reloading once the server accepts it.
        final MarkComment mComment = new MarkComment();
        UserConfig.getInstance().getUserId();
        mComment.setCommentNickName(UserConfig.getInstance().getNickName());
        mComment.setCommentImg(UserConfig.getInstance().getUserPhotoUrl());
        mComment.setCommentId(mLoginUserId);
        mComment.setContent(content);
        mComment.setSignId(mSignId);
        mComment.setPlaceUniqueKey(mSignPlaceUniqueKey);
        // Only the reply target fields come from the draft. The author and content fields are
        // always the current user's.
        if (null != replyInfo) {
            mComment.setCommentOnNickName(replyInfo.getCommentOnNickName());
            mComment.setCommentOnId(replyInfo.getCommentOnId());
            mComment.setCommentOnImg(replyInfo.getCommentOnImg());
        }
        APIClient.post("https://api.service.example/app//v2/sign/addSignRecord", mComment, new RequestCallBackChild() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String result) {
                HttpResp<Map<String, Integer>> responseBody = JSON.parseObject(responseInfo.result, new TypeReference<HttpResp<Map<String, Integer>>>() {
                });
                LogUtil.i(getClass().getName(), "responseInfo=" + responseInfo.result);
                if (responseBody.getResultCode() == APIClient.HTTP_RESULT_SUCCESS) {
                    Toast.makeText(mContext, R.string.leave_message_succes, Toast.LENGTH_SHORT).show();
                    // The server returns only the new id, so lastTime and createdAt are filled in
                    // with the device's current time.
                    mComment.setId(responseBody.getResult().get("id"));
                    mComment.setLastTime(System.currentTimeMillis());
                    mComment.setCreatedAt(String.valueOf(System.currentTimeMillis()));
                    ++mTotalCount;
                    setTitleText(String.format(Locale.getDefault(), getString(R.string.all_sign_comment), mTotalCount));
                    MarkCommentListActivity.this.setResult(RESULT_OK);
                    // The new comment goes at the top. The paging cursor reads the last item, so
                    // inserting here does not shift it.
                    mCommentList.add(0, mComment);
                    mAdapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(mContext, R.string.leave_message_fail, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                super.onFailure(error, msg);
                Toast.makeText(mContext, R.string.error_network, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Maps each status onto the footer. SUCCESS hides the footer, because more pages are loaded by
     * scrolling.
     */
    public void setLoadStatus(int loadStatus) {
        this.mLoadStatus = loadStatus;
        if (loadStatus == LOAD_STATUS_LOADING) {
            mFootView.setLoadStateLoading();
        } else if (loadStatus == LOAD_STATUS_FAILE) {
            mFootView.setLoadStateLoadFail();
        } else if (loadStatus == LOAD_STATUS_ALL) {
            mFootView.setLoadStateComplete();
        } else {
            mFootView.setLoadstateInvisible();
        }
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh asks for the newest page with an empty cursor and replaces the list when
        // it succeeds.
        getCommentList(true);
    }
}
