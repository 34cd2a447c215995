/*
 * Lists comment, reply and praise notices on dynamics for the signed-in user, page by page, first
 * from the server and then from the local LitePal tables. Each server page goes upLoadMore →
 * handleData → updateNoticeIsPull. That chain marks the notices as pulled, saves each with its
 * dynamic, appends them to data and records their ids in filterIds. When the server returns an
 * empty or short page, or there is no network, loadLocalData pages through stored notices that
 * filterIds does not cover, with pageNum and localDeleted setting the offset. Tapping a row opens
 * its dynamic, a long press deletes one notice, and the title button clears them all.
 */
package com.evbevio.cyrivel.activity.message.conversation;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evbevio.cyrivel.Manifest;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.ThreadManager;
import com.evbevio.cyrivel.base.BaseActivity;
import com.evbevio.cyrivel.activity.removed.friendsCircle.friend.DynamicDetailActivity;
import com.evbevio.cyrivel.activity.message.ConversationEvent;
import com.evbevio.cyrivel.activity.mine.myhomepage.UserHomePageActivity;
import com.evbevio.cyrivel.adapter.base.CommonAdapter;
import com.evbevio.cyrivel.adapter.base.ViewHolder;
import com.evbevio.cyrivel.glide.ImgLoader;
import com.evbevio.cyrivel.http.HttpUtilsSign;
import com.evbevio.cyrivel.model.ConversationDb;
import com.evbevio.cyrivel.model.DycCommentNoticeDB;
import com.evbevio.cyrivel.model.DycPraiseNoticeDB;
import com.evbevio.cyrivel.model.DynamicInfoDB;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.storage.ConversationManager;
import com.evbevio.cyrivel.util.DataUtil;
import com.evbevio.cyrivel.util.LogUtil;
import com.evbevio.cyrivel.util.MsgUtil;
import com.evbevio.cyrivel.util.RequestCallBackChild;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.EmotionTextView;
import com.evbevio.cyrivel.view.LoadMoreListView;
import com.evbevio.cyrivel.view.dialog.CustomDialog;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

/**
 * The list view calls loadMore when the user reaches the end; each load path here finishes with
 * loadMoreFail, loadMoreState, loadMoreStart or loadMoreEnd so the view knows whether another page
 * may follow.
 */
public class MessageBoardNotificationActivity extends BaseActivity implements LoadMoreListView.LoadMoreListener {

    private LoadMoreListView listView;
    private CommonAdapter<DycCommentNoticeDB> adapter;
    private ArrayList<DycCommentNoticeDB> data = new ArrayList<>();
    /**
     * Next server page to request, starting at 1; handleData advances it only when a page comes
     * back non-empty, so an empty reply leaves the same page number for the next server request.
     */
    private int upPageNum = 1;
    /**
     * Used both as the local query limit and as the short-page test: a server page with fewer than
     * 10 notices is taken as the last one and is followed by local loading.
     */
    private int pageSize = 10;
    /**
     * 0 while loadMore should ask the server; set to 1 only by handlerNoNetWork when no network is
     * available, after which loadMore reads the local store only.
     */
    private int expand = 0;
    /**
     * Number of local pages already read; loadLocalData multiplies it by pageSize for the offset
     * and advances it after each query, on the worker thread.
     */
    private int pageNum = 0;
    private int localDeleted = 0;  //已删除的本地通知数
    /**
     * Created while the activity is constructed on the main thread, so it posts to the main
     * looper; loadLocalData uses it to change data and the adapter from outside the worker thread.
     */
    private Handler handler = new Handler();
    String type;
    private String userId;
    /**
     * Comma-separated ids of notices received from the server, e.g. "12,13,14"; local queries
     * exclude them so a notice already shown from the server is not listed a second time.
     */
    private String filterIds = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_messageboard);
        setTitleText("途友圈通知");
        initView();
        initEvent();
        initData();
        // initData has already started the first server load; findSupper sets userId, which the
        // save and local-query paths read once responses arrive.
        findSupper();
    }

    /**
     * 控件初始化
     */
    private void initView() {
        listView = (LoadMoreListView) findViewById(R.id.messageboard_comment_item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Sends this fixed action every time the screen pauses, so any receiver registered for it
        // can react to the user leaving the notice list.
        sendBroadcast(new Intent("com.evbevio.cyrivel.COVREFACTION"));
    }

    /**
     * 初始化事件
     */
    private void initEvent() {

        // The title's right button, labelled 清空 in initData, clears all notices after a
        // confirmation dialog.
        titleNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDeleteAllDialog();
            }
        });

    }

    /**
     * 初始化数据
     */
    private void initData() {
        titleNext.setVisibility(View.VISIBLE);
        titleNext.setText("清空");

        // Unread count passed by the opener; the label shows no number for 0, the exact number up
        // to 99 and "99+" above, e.g. 150 gives 消息(99+), while the tag keeps the raw count.
        int unread = getIntent().getIntExtra("count", 0);
        titleBack.setText(unread == 0 ? "消息" : unread > 99 ? "消息(99+)" : String.format(Locale.getDefault(), "消息(%d)", unread));
        titleBack.setTag(unread);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_remark");
        intentFilter.addAction("com.evbevio.cyrivel.MAINACTIVITYA_TIP_ACTION");
        // Registered with the app's broadcast permission, so only senders holding it reach this
        // receiver; onDestroy unregisters it.
        registerReceiver(receiver, intentFilter, Manifest.permission.BROADCAST, null);

        // data is shared with the adapter, so every change to data is followed by
        // notifyDataSetChanged, and loadLocalData makes those changes on the main thread.
        adapter = new CommonAdapter<DycCommentNoticeDB>(mContext, data, R.layout.messageboard_comment_item) {
            @Override
            public void convert(ViewHolder helper, final DycCommentNoticeDB item, final int position) {
                ImageView userPhoto = helper.getView(R.id.messageboard_man_head);
                ImageView imgPhoto = helper.getView(R.id.messageboard_img);
                TextView comment_name = helper.getView(R.id.messageboard_comment_man_name);
                TextView comment_time = helper.getView(R.id.messageboard_time);
                EmotionTextView comment_content = helper.getView(R.id.messageboard_content);
                RelativeLayout messageboard_comment_item_layout = (RelativeLayout) helper.getView(R.id.messageboard_comment_item_layout);
                messageboard_comment_item_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the dynamic built from this notice's own copied fields, with no
                        // further server request.
                        getDynamicInfo(item);
                    }
                });
                messageboard_comment_item_layout.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // position is captured when the row is bound; showDeleteDialog checks it
                        // against data.size() before removing anything.
                        showDeleteDialog(position);
                        return true;
                    }
                });
                String photoUrl = item.getUserUrl();
                String imtUrl = item.getImgUrl();

                comment_name.setText(item.getUserName());
                comment_time.setText(DataUtil.formatTimeString(MessageBoardNotificationActivity.this, item.getTime()));

                // Text is chosen by contentType: empty shows praise when there is no commenter
                // name, else a comment or reply prompt; "1" is praise; values starting with "2"
                // are a comment or reply; any other value shows the raw comment. A non-empty
                // replyName picks the reply prompt over the comment prompt.
                if (TextUtils.isEmpty(item.getContentType())) {
                    if (TextUtils.isEmpty(item.getCommentName())) {
                        comment_content.setText(getString(R.string.praise_prompt));
                    } else {
                        if (TextUtils.isEmpty(item.getReplyName())) {
                            comment_content.setEmojText(getString(R.string.colon_prompt, getString(R.string.comment), item.getComment()), 20);
                        } else {
                            comment_content.setEmojText(getString(R.string.colon_prompt, getString(R.string.reply), item.getComment()), 20);
                        }
                    }
                } else if ("1".equals(item.getContentType())) {
                    comment_content.setText(getString(R.string.praise_prompt));
                } else if (item.getContentType().startsWith("2")) {
                    if (TextUtils.isEmpty(item.getReplyName())) {
                        comment_content.setEmojText(getString(R.string.colon_prompt, getString(R.string.comment), item.getComment()), 20);
                    } else {
                        comment_content.setEmojText(getString(R.string.colon_prompt, getString(R.string.reply), item.getComment()), 20);
                    }
                } else {

                    comment_content.setEmojText(item.getComment(), 20);

                }

                //点击其他人的头像跳转到用户详情界面
                userPhoto.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, UserHomePageActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // userId on a notice holds the sender's fromUserId, so this opens the
                        // sender's page, not the signed-in user's.
                        intent.putExtra(UserHomePageActivity.USER_ID, item.getUserId());
                        mContext.startActivity(intent);
                    }
                });
                ImgLoader.displayAvatar(userPhoto.getContext(), userPhoto, photoUrl);
                ImgLoader.display(imgPhoto.getContext(), imtUrl, imgPhoto);
            }
        };
        listView.setLoadMoreAdapter(adapter);
        listView.setLoadMoreListener(this);
        listView.setPageSize(pageSize);
        // The first server load starts only while data is still empty; later pages come through
        // loadMore.
        if (data.size() <= 0) {
            upLoadMore();
        }
    }

    /**
     * Clears the unread badges tied to this screen: the newest covType 20 conversation gets 0, and
     * the newest covType 21 one gets the number of covType 21 rows beyond covType 20 rows, never
     * below 0, e.g. 5 and 2 rows give 3. Nothing changes when no covType 20 row exists. It also
     * assigns userId.
     */
    private void findSupper() {
        userId = UserConfig.getInstance().getUserId();
        List<ConversationDb> list = DataSupport.where("userId = ? and covType = 20", userId).order("covTime desc").find(ConversationDb.class);
        List<ConversationDb> list2 = DataSupport.where("userId = ? and covType = 21", userId).order("covTime desc").find(ConversationDb.class);
        if (list != null && list.size() > 0) {

            ConversationDb cov = list.get(0);
            if (cov != null) {
                cov.setUnreadCount(0);
                ConversationManager.getInsance(getApplication()).saveOrUpdate(cov);
            }

            if (list2 != null && list2.size() > 0) {

                int unread = list2.size() - list.size();
                ConversationDb db = list2.get(0);
                db.setUnreadCount(unread < 0 ? 0 : unread);
                ConversationManager.getInsance(getApplication()).saveOrUpdate(list2.get(0));
            }
        }
    }

    /**
     * Starts the detail screen for the notice's dynamic, passing a DynamicInfoDB rebuilt by
     * initPeopleInfo plus the commenter's name and fromUserId as reply target.
     */
    private void getDynamicInfo(DycCommentNoticeDB item) {
        DynamicInfoDB dycDb = initPeopleInfo(item);
        Intent intent = new Intent(this, DynamicDetailActivity.class);
        intent.putExtra("position", 0);
        intent.putExtra("isComment", true);
        intent.putExtra("replyname", item.getCommentName());
        intent.putExtra("replyid", item.getUserId());
        dycDb.setImageCollection(null);
        intent.putExtra("isDelete", false);
        intent.putExtra("dynamic", dycDb);
        intent.putExtra("com.evbevio.cyrivel.activity.friendsCircle.friend.extra_dynamic_id", dycDb.getId());
        // Comment name and id are added only for comment notices: contentType starting with "2",
        // or an empty contentType with no commenter name. Rows built by handleData always carry a
        // numeric contentType, so they qualify only through the "2" case.
        if ((TextUtils.isEmpty(item.getContentType())
                && TextUtils.isEmpty(item.getCommentName()))
                || (!TextUtils.isEmpty(item.getContentType())
                && item.getContentType().startsWith("2"))) {
            intent.putExtra("comment_name", item.getCommentName());
            intent.putExtra("comment_id", item.getCommentId());
        }
        startActivity(intent);
    }

    /**
     * Requests page upPageNum for the signed-in user. A 10000 reply with notices goes on to
     * updateNoticeIsPull and with none falls back to the local store; 9999 shows a server-failure
     * toast, and it, any other code and a parse error end in loadMoreFail. Transport failures go
     * to handlerNoNetWork.
     */
    private void upLoadMore() {
        HttpUtilsSign http = new HttpUtilsSign();
        RequestParams params = new RequestParams();
        params.addBodyParameter("toUserId", UserConfig.getInstance().getUserId());
        params.addBodyParameter("page", upPageNum + "");
        String url = "http://api.notice.example/service/app/notice/queryDynamicNoticeGreateComment";
        http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBackChild() {
            @Override
            public void onFailure(HttpException error, String msg) {
                handlerNoNetWork();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String content) {
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    String resultCode = json.getString("resultCode");
                    LogUtil.i("cyrivel", "途友圈" + json.toString());
                    if ("10000".equals(resultCode)) {
                        ArrayList<DycCommentNoticeDB> dnclist = handleData(json, true);
                        if (dnclist != null && dnclist.size() > 0) {
                            updateNoticeIsPull(dnclist);
                        } else {
                            loadLocalData();
                        }
                        // Returning here keeps the loadMoreFail below for non-10000 codes and
                        // parse errors; the next step reports the list state itself.
                        return;
                    } else if ("9999".equals(resultCode)) {
                        Utils.getInstance().showTextToast(R.string.tip_server_fail);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                listView.loadMoreFail();
            }
        });
    }

    /**
     * Turns result.noticeList into notice rows, each carrying a DynamicInfoDB for its dynamic.
     * Returns null, not an empty list, when noticeList is empty. Most fields fall back to "", 0 or
     * 1 when missing, but each entry's id, contentType, userInfo, dynamic and the dynamic's
     * delState are required; a missing one throws JSONException and drops the whole page.
     */
    private ArrayList<DycCommentNoticeDB> handleData(JSONObject json, boolean isUp) throws JSONException {
        ArrayList<DycCommentNoticeDB> list = new ArrayList<>();
        final JSONArray result = json.getJSONObject("result").getJSONArray("noticeList");
        LogUtil.i("cyrivel", "途友圈通知返回数据" + result.toString());
        if (result.length() > 0) {
            if (isUp) {
                upPageNum++;
            }
            for (int i = 0; i < result.length(); i++) {
                final JSONObject obj = result.getJSONObject(i);
                final JSONObject userInfo = result.getJSONObject(i).getJSONObject("userInfo");
                final JSONObject dynamic = result.getJSONObject(i).getJSONObject("dynamic");
                String details = obj.has("content") ? obj.getString("content") : "";

                DynamicInfoDB dycDb = new DynamicInfoDB();
                dycDb.setId(dynamic.has("id") ? dynamic.getInt("id") : -1);
                // This local userId is the dynamic's author and shadows the field; here and in the
                // parses below, a value that is not an integer is ignored and the field keeps its
                // default.
                String userId = dynamic.optString("userId");
                try {
                    dycDb.setUserId(Integer.parseInt(userId));
                } catch (Exception e) {
                }
                dycDb.setNickName(dynamic.has("nickName") ? dynamic.getString("nickName") : "");
                dycDb.setHeadIcon(dynamic.has("headIcon") ? dynamic.getString("headIcon") : "");
                dycDb.setSex(dynamic.has("sex") ? dynamic.getString("sex") : "");

                String lev = obj.optString("lev");
                try {
                    dycDb.setLev(Integer.parseInt(lev));
                } catch (Exception e) {
                }
                try {
                    dycDb.setDynamicType(Integer.parseInt(dynamic.optString("dynamicType")));
                } catch (Exception e) {
                }
                dycDb.setReleasePlace(dynamic.has("releasePlace") ? dynamic.getString("releasePlace") : "");
                dycDb.setContent(dynamic.has("content") ? dynamic.getString("content") : "");
                dycDb.setGreatNumber(dynamic.has("greatNumber") ? dynamic.getInt("greatNumber") : 0);
                dycDb.setCreateTime(dynamic.has("createTime") ? dynamic.getString("createTime") : "");
                dycDb.setCommentsNumber(dynamic.has("commentsNumber") ? dynamic.getInt("commentsNumber") : 0);
                dycDb.setImageCollection(dynamic.has("imageCollection") ? dynamic.getString("imageCollection") : "");
                dycDb.setDestination(dynamic.has("destination") ? dynamic.getString("destination") : "");
                dycDb.setGreatState(dynamic.has("greateState") ? dynamic.getInt("greateState") : 1);
                dycDb.setCollectState(dynamic.has("collectState") ? dynamic.getInt("collectState") : 1);
                dycDb.setTagCollection(dynamic.has("tagCollection") ? dynamic.getString("tagCollection") : "");
                dycDb.setDeleteState(dynamic.getString("delState"));


                final DycCommentNoticeDB dyc = new DycCommentNoticeDB();//评论or赞
                dyc.setDycDb(dycDb);

                dyc.setNoticeId(obj.getInt("id"));
                dyc.setActivityId(obj.has("activityId") ? obj.getString("activityId") : "");
                dyc.setTime(obj.has("createTime") ? obj.getString("createTime") : "");
                dyc.setUserUrl(userInfo.has("headIcon") ? userInfo.getString("headIcon") : "");
                dyc.setUserName(userInfo.has("nickName") ? userInfo.getString("nickName") : "");
                dyc.setImgUrl(dynamic.has("imageCollection") ? dynamic.getString("imageCollection") : "");
                dyc.setUserId(obj.has("fromUserId") ? obj.getString("fromUserId") : "");
                dyc.setReplyId(obj.has("toUserId") ? obj.getString("toUserId") : "");
                dyc.setDycUserId(dynamic.has("userId") ? dynamic.getString("userId") : "");
                dyc.setNickName(dynamic.has("nickName") ? dynamic.getString("nickName") : "");
                dyc.setHeadIcon(dynamic.has("headIcon") ? dynamic.getString("headIcon") : "");
                dyc.setSex(dynamic.has("sex") ? dynamic.getString("sex") : "");
                dyc.setLev(dynamic.has("lev") ? dynamic.getString("lev") : "");
                dyc.setMedalName(dynamic.has("medalName") ? dynamic.getString("medalName") : "");
                dyc.setGreateState(dynamic.has("greateState") ? dynamic.getInt("greateState") : 1);
                dyc.setCollectState(dynamic.has("collectState") ? dynamic.getInt("collectState") : 1);
                dyc.setDelState(dynamic.getString("delState"));
                dyc.setDynamicType(dynamic.has("dynamicType") ? dynamic.getString("dynamicType") : "");


                // contentType is stored as text, e.g. 2 becomes "2", which the adapter and
                // getDynamicInfo test with startsWith("2").
                dyc.setContentType("" + obj.getInt("contentType"));
                dyc.setDycContent(details);
                // commentName is the sender's nickname and replyName the dynamic author's
                // nickname; the adapter and getDynamicInfo branch on whether these are empty.
                dyc.setCommentName(dyc.getUserName());
                dyc.setReplyName(dycDb.getNickName());
                dyc.setCommentId(obj.has("commentId") ? obj.getString("commentId") : "");
                dyc.setComment(details);

                // Strips a leading "name:" from comment when the text before the first colon
                // contains the sender's nickname, e.g. "Ann:hello" from Ann becomes "hello". No
                // colon, or a colon as the last character, keeps the whole text; an empty nickname
                // matches any prefix. dycContent always keeps the full text.
                int index = details.indexOf(":");
                if (index < details.length() - 1 && index >= 0) {
                    String content = details.substring(index + 1, details.length());
                    String nickname = details.substring(0, index);
                    if (nickname.contains(dyc.getUserName())) {
                        dyc.setComment(content);
                    }
                }
                list.add(dyc);
            }
        } else {
            list = null;
        }
        return list;
    }

    /**
     * expand stays 0 until handlerNoNetWork finds no network, so until then every call to the end
     * of the list asks the server for the next page.
     */
    @Override
    public void loadMore() {
        if (expand == 0) {
            upLoadMore();
        } else {
            loadLocalData();
        }
    }

    /**
     * 通知已读
     *
     * @param list
     */

    private void updateNoticeIsPull(final List<DycCommentNoticeDB> list) {
        // Reports the page's notice ids to the server; getIds records them in filterIds at this
        // point, before any reply. On 10000 each dynamic and notice is saved and the page
        // appended; a page shorter than pageSize is taken as the server's last and followed by a
        // local page, while a full page just refreshes and reports its size.
        HttpUtilsSign http = new HttpUtilsSign();
        RequestParams params = new RequestParams();
        params.addBodyParameter("noticeId", getIds(list));
        String url = "http://api.notice.example/service/app/notice/updateNoticeIsPullStat";
        http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBackChild() {
            @Override
            public void onFailure(HttpException error, String msg) {
                handlerNoNetWork();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String content) {
                LogUtil.i("cyrivel", "json=" + responseInfo.result);
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    int resultCode = json.getInt("resultCode");
                    String resultMsg = json.optString("resultMsg");
                    if (10000 == resultCode) {
                        // Saving each notice with curUserId set to userId is what makes it visible
                        // to loadLocalData's curUserId filter on later local pages.
                        for (DycCommentNoticeDB db : list) {
                            DynamicInfoDB info = db.getDycDb();
                            info.save();
                            db.setCurUserId(userId);
                            db.save();
                        }
                        data.addAll(list);
                        if (list.size() < pageSize) {
                            loadLocalData();
                        } else {
                            adapter.notifyDataSetChanged();
                            listView.loadMoreState(list.size());
                        }
                    } else {
                        Utils.getInstance().showTextToast(resultMsg);
                        listView.loadMoreFail();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    listView.loadMoreFail();
                }
            }
        });


    }

    /**
     * Joins notice ids with commas, e.g. 12 and 13 give "12,13", and appends them to filterIds,
     * adding a separating comma when filterIds already holds ids. It is called only with non-empty
     * pages.
     */
    private String getIds(List<DycCommentNoticeDB> list) {
        String ids = "";
        for (DycCommentNoticeDB notice : list) {
            ids += notice.getNoticeId() + ",";
        }
        // Drops the trailing comma the loop leaves after the last id.
        if (ids.length() > 0) {
            ids = ids.substring(0, ids.length() - 1);
        }

        if (filterIds.length() > 0) {
            filterIds += ",";
        }
        filterIds += ids;
        return ids;
    }

    /**
     * Reads the next local page on the thread pool: notices stored for userId whose ids are not in
     * filterIds, newest first, pageSize rows from offset pageNum*pageSize - localDeleted, e.g.
     * page 2 after 3 local deletions starts at 17. Each notice is paired with its stored dynamic,
     * then the main thread appends the page.
     */
    private void loadLocalData() {
        ThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // localDeleted pulls the offset back because notices deleted from earlier local
                // pages no longer exist; without it the next page would skip that many stored
                // notices.
                final List<DycCommentNoticeDB> list = DataSupport.where("curUserId = " + userId + " and noticeId not in (" + filterIds + ")")
                        .order("time desc").limit(pageSize).offset(pageNum * pageSize - localDeleted).find(DycCommentNoticeDB.class);
                // Builds LitePal's where array: the first entry is "id in (?,?,…)" with one ? per
                // notice, and the rest are the notices' activityIds as bind values in the same
                // order.
                List<String> conditions = new ArrayList<>();
                StringBuilder clause = new StringBuilder("id in (");
                for (DycCommentNoticeDB db : list) {
                    if (conditions.size() > 0) {
                        clause.append(",");
                    }
                    clause.append("?");
                    conditions.add(String.valueOf(db.getActivityId()));
                }
                clause.append(")");
                // The clause goes to index 0 because LitePal's where takes the condition first and
                // its arguments after it.
                conditions.add(0, clause.toString());
                List<DynamicInfoDB> sfcarList = DataSupport.where(conditions.toArray(new String[conditions.size()])).find(DynamicInfoDB.class);
                for (DycCommentNoticeDB db : list) {
                    for (DynamicInfoDB info : sfcarList) {
                        // Matches by comparing the dynamic's id as text with the notice's
                        // activityId; notices with no matching stored dynamic are left as loaded.
                        if (("" + info.getId()).equals(db.getActivityId())) {
                            db.setDycDb(info);
                            break;
                        }
                    }
                }

                // Advanced on the worker thread before the UI post, so the next call's offset has
                // already moved.
                pageNum++;

                // data and the adapter change only on the main thread; a page shorter than
                // pageSize means the store has no more rows, so loadMoreEnd tells the view no more
                // pages follow.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        data.addAll(list);
                        adapter.notifyDataSetChanged();
                        if (list != null && list.size() < pageSize) {
                            listView.loadMoreEnd();
                        } else {
                            listView.loadMoreStart();
                        }
                    }
                });
            }
        });
    }

    /**
     * Deletes one notice from both the store and data after confirmation. localDeleted grows only
     * for notices not in filterIds, the ones shown from local pages, since only they shift the
     * local offset; server ids are already excluded from the local query.
     */
    private void showDeleteDialog(final int index) {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("确定删除该条通知!");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Guards against data having changed since the row was bound and the dialog was
                // opened.
                if (index < data.size()) {
                    // Commas on both sides make the test match whole ids: with filterIds "12,3",
                    // id 2 looks for ",2," in ",12,3," and does not match.
                    if (!("," + filterIds + ",").contains("," + data.get(index).getNoticeId() + ",")) {
                        localDeleted++;
                    }
                    data.get(index).delete();
                    data.remove(index);
                    adapter.notifyDataSetChanged();
                }
            }
        });

        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setEditTextVisible(false);
        builder.create().show();

    }

    /**
     * Rebuilds a DynamicInfoDB from the dynamic fields copied onto the notice rather than from its
     * dycDb; activityId becomes the dynamic id, and any field that does not parse as an integer
     * keeps its default.
     */
    private DynamicInfoDB initPeopleInfo(DycCommentNoticeDB notice) {
        DynamicInfoDB dyn = new DynamicInfoDB();
        try {
            dyn.setId(Integer.parseInt(notice.getActivityId()));
        } catch (Exception e) {
        }
        try {
            dyn.setUserId(Integer.parseInt(notice.getDycUserId()));
        } catch (Exception e) {
        }
        dyn.setNickName(notice.getNickName());
        dyn.setHeadIcon(notice.getHeadIcon());
        dyn.setSex(notice.getSex());
        try {
            dyn.setLev(Integer.parseInt(notice.getLev()));
        } catch (Exception e) {
        }
        try {
            dyn.setDynamicType(Integer.parseInt(notice.getDynamicType()));
        } catch (Exception e) {
        }
        dyn.setMedalName(notice.getMedalName());
        dyn.setGreatState(notice.getGreateState());
        dyn.setCollectState(notice.getCollectState());
        return dyn;
    }

    /**
     * action_remark only rebinds the rows; the tip action recomputes the unread count through
     * MsgUtil and redraws the title with the same 0, up to 99 and 99+ rule as initData.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (!TextUtils.isEmpty(intent.getAction())) {
                switch (intent.getAction()) {
                    case "action_remark":
                        adapter.notifyDataSetChanged();
                        break;
                    case "com.evbevio.cyrivel.MAINACTIVITYA_TIP_ACTION":
                        if (titleBack != null) {
                            int unread = MsgUtil.getUnReadNumOtherMessageBoard();
                            titleBack.setText(unread == 0 ? "消息" : unread > 99 ? "消息(99+)" : String.format(Locale.getDefault(), "消息(%d)", unread));
                            titleBack.setTag(unread);
                        }
                        break;
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
    }

    /**
     * After confirmation, deletes both comment and praise notice rows stored for userId, empties
     * the list, marks loading ended and posts a ConversationEvent tagged "21" on EventBus for its
     * subscribers.
     */
    private void showDeleteAllDialog() {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("确定清空途友圈通知吗？");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                DataSupport.deleteAll(DycCommentNoticeDB.class, "curUserId = " + userId);
                DataSupport.deleteAll(DycPraiseNoticeDB.class, "curUserId = " + userId);
                data.clear();
                adapter.notifyDataSetChanged();
                listView.loadMoreEnd();
                EventBus.getDefault().post(new ConversationEvent("21", ""));
            }
        });

        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setEditTextVisible(false);
        builder.create().show();

    }

    /**
     * With a network present the error counts as a failed load; without one, expand switches to 1
     * for the rest of this screen's life and loading continues from the local store.
     */
    private void handlerNoNetWork() {
        if (Utils.getInstance().isNetworkAvailable(getApplicationContext())) {
            listView.loadMoreFail();
        } else {
            expand = 1;
            loadLocalData();
        }
    }
}
