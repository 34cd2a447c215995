/*
 * Shows the signed-in user's invite notifications in a paged list, pulling pages from the server
 * and switching to notifications stored locally when needed. upLoadMore fetches a server page and
 * handleData parses it. updateNoticeIsPull then marks those notices as pulled, saves them locally
 * and appends them to data. When the server returns nothing, a short page or a nonzero expand
 * flag, or when there is no network, loadLocalData pages through the local table instead.
 * filterIds and localDeleted are shared by these paths, so local pages skip notices already
 * fetched from the server and keep their offset right after deletions.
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
import android.widget.AdapterView;
import android.widget.TextView;

import com.evbevio.cyrivel.Manifest;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.ThreadManager;
import com.evbevio.cyrivel.base.BaseActivity;
import com.evbevio.cyrivel.activity.message.ConversationEvent;
import com.evbevio.cyrivel.activity.square.invite.InviteInfoActivity;
import com.evbevio.cyrivel.adapter.InviteNotificationAdapter;
import com.evbevio.cyrivel.http.HttpUtilsSign;
import com.evbevio.cyrivel.model.ConversationDb;
import com.evbevio.cyrivel.model.Dynamic_info;
import com.evbevio.cyrivel.model.InviteCommentDB;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.util.DataUtil;
import com.evbevio.cyrivel.util.LogUtil;
import com.evbevio.cyrivel.util.MsgUtil;
import com.evbevio.cyrivel.util.RequestCallBackChild;
import com.evbevio.cyrivel.util.Utils;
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

public class InviteNotificationActivity extends BaseActivity implements LoadMoreListView.LoadMoreListener{
    /**
     * Newest conversation row of type 30, read by findSupper to fill the praise header.
     */
    private ConversationDb cov; //赞
    private String userId;
    private LoadMoreListView commentListview;
    private ArrayList<InviteCommentDB> data = new ArrayList<>();
    private InviteNotificationAdapter adapter;
    /**
     * Next server page to request, starting at 1; handleData advances it only when a page comes
     * back non-empty.
     */
    private int upPageNum = 1;
    /**
     * Server page size; a pulled page shorter than this makes updateNoticeIsPull continue with
     * local rows.
     */
    private final int pageCount = 5;//每页显示的个数
	private TextView praise_time,praise_name,praise_num;
	/**
	 * Zero means loadMore asks the server; any other value, taken from the server reply or set by
	 * handlerNoNetWork, makes it page the local table.
	 */
	private int expand = 0;
    /**
     * Local page index used by loadLocalData, which reads 10 rows per page; it is bumped after
     * each local query.
     */
    private int pageNum = 0;//分页
    /**
     * Only counts deletions of rows not in filterIds, so it pulls the local offset back by the
     * rows removed from pages already read.
     */
    private int localDeleted = 0;  //已删除的本地通知数


        /**
         * initData starts the first server load, so the list view must be found first; findSupper
         * runs last and is where userId gets assigned, which local queries and saves filter on.
         */
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_invite);
            setTitleText("邀约通知");
            initView();
            initEvent();
            initData();
            findSupper();
        }

        private void initView() {
            //未读消息个数
            int unReadAt = getIntent().getIntExtra("count",0);
            // Example: a count of 0 shows 消息, 5 shows 消息(5) and 150 shows 消息(99+); the tag keeps
            // the raw count.
            titleBack.setText(unReadAt == 0 ? "消息" : unReadAt > 99 ? "消息(99+)" : String.format(Locale.getDefault(), "消息(%d)", unReadAt));
            titleBack.setTag(unReadAt);
            commentListview = (LoadMoreListView)findViewById(R.id.comment_item);
            praise_name = (TextView) findViewById(R.id.praise_name);
            praise_time = (TextView) findViewById(R.id.praise_time);
            praise_num = (TextView) findViewById(R.id.praise_num);

        }

        //将赞提取出来
        private void findSupper(){

            userId = UserConfig.getInstance().getUserId();
            // covType 30 rows for this user, newest first; only the first one feeds the header.
            List<ConversationDb> maybePraise = DataSupport.where("userId = ? and covType = 30",userId)
                                                          .order("covTime desc")
                                                          .find(ConversationDb.class);

            if (maybePraise != null && maybePraise.size() > 0 ){
                cov = maybePraise.get(0);
                if(!TextUtils.isEmpty(cov.getCovType())){
                    praise_num.setVisibility(View.VISIBLE);
                    praise_num.setText("" + cov.getUnreadCount());
                    // An unread count of 0 hides the badge instead of showing 0.
                    if (cov.getUnreadCount() == 0){
                        praise_num.setVisibility(View.GONE);
                    }
                    String dtime = DataUtil.formatTimeString(getApplicationContext(),cov.getCovTime());
                    praise_time.setText(dtime);
                    // The name is the content before the first 赞, e.g. content abc赞了你 gives abc.
                    String name = cov.getCovContent().substring(0, cov.getCovContent().indexOf("赞"));
                    praise_name.setText(name);
                }else{
                    praise_num.setVisibility(View.GONE);
                }
            }
        }

        private void initEvent() {

            // The right title button, labelled 清空 in initData, asks before clearing every
            // notification.
            titleNext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDeleteAllDialog();
                }
            });

            commentListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Ignores positions outside the rows held in data.
                    if(data != null && data.size()> position){
                        InviteCommentDB item = data.get(position);
                        getInviteInfo(item);
                    }
                }
                });

            commentListview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                    showDeleteDialog(position);
                    // Returning true consumes the long press so the normal item click does not
                    // also fire.
                    return true;
                }
            });

        }

        /**
         * Checks the activity on the server, then opens InviteInfoActivity with the item's own
         * Dynamic_info; only the reply's resultCode is used. 10000 opens it as live, 9998 opens it
         * with isDelete true, 9999 shows a toast and any other code does nothing.
         */
        private void getInviteInfo(final InviteCommentDB item){
            HttpUtilsSign http = new HttpUtilsSign();
            RequestParams params = new RequestParams();
            params.addBodyParameter("activityId", item.getActivityId());
            params.addBodyParameter("currentUserId", item.getCurUserId());
            params.addBodyParameter("currentPageNum", "1");
            params.addBodyParameter("pageSize", "10");
            String url = "http://api.service.example/app/activity/queryActivityInfoById";
            http.send(HttpRequest.HttpMethod.POST, url, params , new RequestCallBackChild() {
                @Override
                public void onFailure(HttpException error, String msg) {
                    Utils.getInstance().showTextToast(R.string.tip_network_fail);
                }
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo,String str) {
                    try {
                        JSONObject json = new JSONObject(responseInfo.result);
                        String resultCode = json.getString("resultCode");

                        if ("10000".equals(resultCode)){
                            // 跳转到邀约详情页面
                            Intent intent = new Intent(mContext, InviteInfoActivity.class);
                            intent.putExtra("id",item.getActivityId());
                            intent.putExtra("position",0);
                            intent.putExtra("userId",item.getDycInfo().getUserId());
                            intent.putExtra("dynamicInfo",item.getDycInfo());
                            intent.putExtra("isComment",false);
                            intent.putExtra("state",item.getState());
                            intent.putExtra("isDelete",false);
                            startActivity(intent);
                        }else if ("9999".equals(resultCode)){
                            Utils.getInstance().showTextToast("服务器异常!");
                        }else if ("9998".equals(resultCode)){
                            // 跳转到邀约详情页面
                            Intent intent = new Intent(mContext, InviteInfoActivity.class);
                            intent.putExtra("id",item.getActivityId());
                            intent.putExtra("position",0);
                            intent.putExtra("userId",item.getDycInfo().getUserId());
                            intent.putExtra("dynamicInfo",item.getDycInfo());
                            intent.putExtra("isComment",false);
                            intent.putExtra("state",item.getState());
                            intent.putExtra("isDelete",true);
                            startActivity(intent);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        private void initData() {
            // The right title button becomes the clear-all control wired in initEvent.
            titleNext.setVisibility(View.VISIBLE);
            titleNext.setText("清空");

            IntentFilter filter = new IntentFilter();
            filter.addAction("action_remark");
            filter.addAction("com.evbevio.cyrivel.MAINACTIVITYA_TIP_ACTION");
            // Only senders holding this app permission reach the receiver; it is unregistered in
            // onDestroy.
            registerReceiver(receiver,filter,Manifest.permission.BROADCAST,null);

            adapter = new InviteNotificationAdapter(this, data, R.layout.item_invite_notifiaction);
            commentListview.setLoadMoreAdapter(adapter);
            commentListview.setLoadMoreListener(this);
            commentListview.setPageSize(pageCount);
            // data starts empty, so the first page is always requested from the server here.
            if(data.size()<=0){
                upLoadMore();
            }
        }

    /**
     * Requests server page upPageNum of pageCount notices for the signed-in user. On 10000, a
     * non-empty page goes to updateNoticeIsPull and an empty one goes to loadLocalData, both
     * returning early. 9999, other codes and JSON errors all end in loadMoreFail, and a network
     * failure goes through handlerNoNetWork.
     */
    private void upLoadMore(){
        HttpUtilsSign http = new HttpUtilsSign();
        RequestParams params = new RequestParams();
        params.addBodyParameter("toUserId", UserConfig.getInstance().getUserId());
        params.addBodyParameter("currentPageNum",upPageNum+"");
        params.addBodyParameter("pageSize",pageCount+"");
        String url = "http://api.service.example/app/notice/queryNoticeList";
        http.send(HttpRequest.HttpMethod.POST, url, params , new RequestCallBackChild() {
            @Override
            public void onFailure(HttpException error, String msg) {
    	        handlerNoNetWork();
            }
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo,String str) {
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    String resultCode = json.getString("resultCode");
                    LogUtil.i("APP","邀约通知返回内容" + json.toString());
                    if ("10000".equals(resultCode)){
                        List<InviteCommentDB> dnclist = handleData(json,true);
                        // Read after parsing; a nonzero value sends later loadMore calls to the
                        // local table.
                        expand = json.getInt("expand");
                        if(dnclist != null && dnclist.size() > 0){
                            updateNoticeIsPull(dnclist);
                            return;
                        }else {
                        	loadLocalData();
                        	return;
						}
                    }else if ("9999".equals(resultCode)){
                        Utils.getInstance().showTextToast(getString(R.string.tip_server_fail));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                commentListview.loadMoreFail();
            }
        });
    }

    /**
     * Turns the reply's result array into notification rows, each carrying a Dynamic_info built
     * from its nested activity object. Optional fields default to empty strings. fromUserId,
     * createTime, activityId, id and delState are read with getString or getInt and throw
     * JSONException if absent. Returns null, not an empty list, when the array is empty; upPageNum
     * advances only for a non-empty array with isUp true.
     */
    private ArrayList<InviteCommentDB> handleData(JSONObject json,boolean isUp) throws JSONException {
        ArrayList<InviteCommentDB> list = new ArrayList<>();
        JSONArray result = json.getJSONArray("result");
        if(result.length() > 0){
            if (isUp)
                upPageNum++;
            for(int i=0;i<result.length();i++){
                JSONObject obj = result.getJSONObject(i);
                JSONObject info = obj.getJSONObject("activity");
                InviteCommentDB dyc = new InviteCommentDB();
                Dynamic_info  dycInfo = new Dynamic_info();
                dyc.setComment(obj.has("topic")?obj.getString("topic"):"");
                dyc.setUserUrl(obj.has("headIcon")?obj.getString("headIcon"):"");
                dyc.setUserName(obj.has("nickName")?obj.getString("nickName"):"");
                dyc.setUserId(obj.getString("fromUserId"));
                dyc.setContentType(obj.has("contentType") ? obj.getString("contentType") : "");
                dyc.setInviteContent(obj.has("content") ? obj.getString("content") : "");
                dyc.setTime(obj.getString("createTime"));
                dyc.setActivityId(obj.getString("activityId"));
                dyc.setNoticeId(obj.getInt("id"));

                // invId mirrors activityId; loadLocalData later matches local rows to their
                // activity through it.
                dycInfo.setInvId(obj.has("activityId")?obj.getString("activityId"):"");
                dycInfo.setPicter(info.has("imageCollection")?info.getString("imageCollection"):"");
                dycInfo.setUserId(info.has("userId")?info.getString("userId"):"");
                dycInfo.setNickname(info.has("nickName")?info.getString("nickName"):"");
                dycInfo.setSex(info.has("sex")?info.getString("sex"):"");
                dycInfo.setAge(info.has("birthday")?info.getString("birthday"):"");
                dycInfo.setHeadphoto(info.has("headIcon")?info.getString("headIcon"):"");
                LogUtil.i("cyrivel","头像" + info.optString("headIcon"));
                dycInfo.setTitle(info.has("topic")?info.getString("topic"):"");
                dycInfo.setTargetArea(info.has("targetArea")?info.getString("targetArea"):"");
                dycInfo.setAddrss(info.has("address")?info.getString("address"):"");
                dycInfo.setDescription(info.has("description")?info.getString("description"):"");
                dycInfo.setTime(info.has("createTime")?info.getString("createTime"):"");
                dycInfo.setDate(info.has("beginTime")?info.getString("beginTime"):"");
                dycInfo.setInviterSex(info.has("inviterSex")?info.getString("inviterSex"):"");
                dycInfo.setPayType(info.has("payType")?info.getString("payType"):"");
                dycInfo.setJoinNum(info.has("joinNumber")?info.getString("joinNumber"):"");
                dycInfo.setCommentNum(info.has("commentNumber")?info.getString("commentNumber"):"");
                dycInfo.setLevel(info.has("lev")?info.getString("lev"):"");
                dycInfo.setIsCollect(info.has("collectState")?info.getString("collectState"):"");
                dycInfo.setIsDelete(info.getString("delState"));
                dyc.setDycInfo(dycInfo);
                list.add(dyc);
            }
        }else {
            list = null;
        }
        return list;
    }

    @Override
    public void loadMore() {
        // expand only changes in upLoadMore and handlerNoNetWork, and upLoadMore is not reached
        // from here once it is nonzero, so local paging continues from then on.
        if(expand == 0){
            upLoadMore();
        }else {
            loadLocalData();
        }
    }

    /**
     * Tells the server these notices were pulled, then saves each Dynamic_info and notice locally
     * so later local pages can show them. getIds also records the ids in filterIds, which keeps
     * loadLocalData from showing these rows a second time. A page shorter than pageCount means the
     * server has run out, so local rows are appended after it; a full page just refreshes the
     * list. Failed replies and parse errors end in loadMoreFail.
     */
    private void updateNoticeIsPull(final List<InviteCommentDB> list){
        HttpUtilsSign http = new HttpUtilsSign();
        RequestParams params = new RequestParams();
        params.addBodyParameter("noticeId", getIds(list));
        String url = "http://api.service.example/app/notice/updateNoticeIsPullStat";
        http.send(HttpRequest.HttpMethod.POST, url, params , new RequestCallBackChild() {
            @Override
            public void onFailure(HttpException error, String msg) {
        	    handlerNoNetWork();
            }
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo,String str) {
                LogUtil.i("cyrivel","json="+ responseInfo.result);
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    int resultCode = json.getInt("resultCode");
                    String resultMsg = json.optString("resultMsg");
                    if (10000 == resultCode){
                        //保存到数据库
                        for (InviteCommentDB db :list){
                            Dynamic_info info = db.getDycInfo();
                            info.save();
                            // Each notice is tagged with curUserId, the column that loadLocalData
                            // and the clear-all delete filter on.
                            db.setCurUserId(userId);
                            db.save();
                        }
                        data.addAll(list);
                        if (list.size() < pageCount){
                        	loadLocalData();
                        }else{
	                        adapter.notifyDataSetChanged();
	                        commentListview.loadMoreState(list.size());
                        }
                    }else{
                        Utils.getInstance().showTextToast(resultMsg);
                        commentListview.loadMoreFail();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    commentListview.loadMoreFail();
                }
            }
        });
    }

    /**
     * Joins notice ids with commas, e.g. 7 and 8 give 7,8, and appends them to filterIds. From
     * empty, filterIds becomes 7,8, and a later page holding 9 makes it 7,8,9. The trailing comma
     * added on each step is trimmed straight away, so filterIds fits directly into the SQL not in
     * list.
     */
    private String getIds(List<InviteCommentDB> list){
        String ids = "";
        for (InviteCommentDB notice : list){
            ids = ids + notice.getNoticeId() +",";
        }
        if (ids.length() > 0)
        	ids = ids.substring(0,ids.length()-1);

        filterIds = filterIds + (filterIds.length() > 0 ? "," : "") + ids + ",";
        if (filterIds.length() > 0)
        	filterIds = filterIds.substring(0,filterIds.length() - 1);
        return ids;
    }

    /**
     * Comma-separated ids of the notices pulled from the server on this screen; loadLocalData
     * excludes them, and showDeleteDialog uses them to tell server rows from local ones.
     */
    private String filterIds = "";
    /**
     * Reads the next local page off the main thread: up to 10 saved notices for userId, newest
     * first, skipping filterIds. The offset pageNum*10 minus localDeleted stays aligned after
     * deletions; e.g. page 1 after 2 local deletions starts at row 8, because later rows moved up
     * by 2. A second query by invId supplies each row's Dynamic_info, and the results are applied
     * on the main thread through handler.
     */
    private void loadLocalData() {
        ThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                int pageSize = 10;
                final List<InviteCommentDB> list = DataSupport.where("curUserId = ? and noticeId not in (" + filterIds +")", userId)
                                                             .order("time desc")
                                                             .limit(pageSize)
                                                             .offset(pageNum * pageSize - localDeleted)
                                                             .find(InviteCommentDB.class);
                // Builds invId in (?,?,?) for three rows, with one placeholder per row; the clause
                // goes first in the array and the activity ids follow as its arguments.
                List<String> conditions = new ArrayList<>();
                StringBuilder placeholders = new StringBuilder();
                for (InviteCommentDB db : list){
                    if (placeholders.length() > 0)
                        placeholders.append(",");
                    placeholders.append("?");
                    conditions.add(db.getActivityId());
                }
                conditions.add(0, "invId in (" + placeholders + ")");
                List<Dynamic_info> sfcarList = DataSupport.where(conditions.toArray(new String[conditions.size()]))
                        .find(Dynamic_info.class);

                // The first Dynamic_info whose invId equals the row's activityId is attached; rows
                // without a match get none set here.
                for (InviteCommentDB db : list){
                   for (Dynamic_info info : sfcarList){
                       if (info.getInvId().equals(db.getActivityId())){
                           db.setDycInfo(info);
                           break;
                       }
                   }
                }
                // Advanced on the worker thread before the UI post, so the next call queries the
                // following page.
                pageNum++;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        data.addAll(list);
                        adapter.notifyDataSetChanged();
                        // A page with fewer than 10 rows means the local table is exhausted, so
                        // loading stops; a full page leaves loading open.
                        if (list != null && list.size() < 10){
                            commentListview.loadMoreEnd();
                        }else {
                            commentListview.loadMoreStart();
                        }
                    }
                });
            }
        });
    }

    /**
     * Created with the activity on the main thread, so runnables posted from the worker run on the
     * UI thread.
     */
    private Handler handler = new Handler();

    /**
     * Deletes one notice, after confirmation, from both the database and the shown list.
     */
    private void showDeleteDialog(final int index) {

        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("确定删除该条通知!");

        builder.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (index < data.size()){
                            // Wrapping both sides in commas makes the match exact: with filterIds
                            // 12,3, id 2 is looked up as ,2, in ,12,3, and is not found. A row not
                            // pulled this session came from a local page, so localDeleted grows to
                            // keep loadLocalData's offset right.
                            if (!("," + filterIds + ",").contains("," + data.get(index).getNoticeId() + ",")) {
                                localDeleted++;
                            }
                            data.get(index).delete();
                            data.remove(index);
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
        builder.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.setEditTextVisible(false);
        builder.create().show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in initData.
        if(receiver != null)
        	unregisterReceiver(receiver);
    }

    /**
     * action_remark only redraws the rows. The tip action recounts unread messages via MsgUtil and
     * relabels the back title with the same format initView uses.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(!TextUtils.isEmpty(intent.getAction())){
                switch (intent.getAction()){
                    case "action_remark":
                        adapter.notifyDataSetChanged();
                        break;
                    case "com.evbevio.cyrivel.MAINACTIVITYA_TIP_ACTION":
                        if(titleBack != null){
                            int unReadAt = MsgUtil.getUnReadNumOtherInvite();
                            titleBack.setText(unReadAt == 0 ? "消息" : unReadAt > 99 ?
                                    "消息(99+)" : String.format(Locale.getDefault(), "消息(%d)", unReadAt));
                            titleBack.setTag(unReadAt);
                        }
                        break;
                }
            }
        }
    };

    //清空全部邀约通知
    private void showDeleteAllDialog() {
        // Same dialog setup as showDeleteDialog, but the confirm action removes all of the user's
        // stored notices rather than one row.
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("确定清空邀约通知吗？");
        builder.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        //删除所有的邀约通知,更新界面
                        DataSupport.deleteAll(InviteCommentDB.class,"curUserId = ?",userId);
						data.clear();
                        adapter.notifyDataSetChanged();
                        //发送通知更新主界面的通知列表
                        EventBus.getDefault().post(new ConversationEvent("31", ""));
                    }
                });
        builder.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.setEditTextVisible(false);
        builder.create().show();
    }
	/**
	 * Runs when a request fails. If a network is present, the failure is reported on the list.
	 * Without one, setting expand makes loadMore page local data from then on, and the next local
	 * page is loaded now.
	 */
	private void handlerNoNetWork(){
		if(Utils.getInstance().isNetworkAvailable(getApplicationContext())){
			commentListview.loadMoreFail();
		}else{
			expand = 1;
			loadLocalData();
		}
	}
}
