/*
 * Shows the current user's praise notices in a paged list. Pages come from the server first and
 * then from notices saved on the device. A non-empty server page goes through handleData and then
 * updateNoticeIsPull, which reports its IDs to the server, saves each notice and its dynamic
 * locally, and appends them to data. A server page shorter than 10 hands over to loadLocalData,
 * which skips the IDs already shown through filterIds and keeps its paging offset right with
 * pageNum and localDeleted. loadMore picks the source by expand. Tapping a row fetches the dynamic
 * before opening its detail screen.
 */
package com.evbevio.cyrivel.activity.message.conversation;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evbevio.cyrivel.Manifest;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.ThreadManager;
import com.evbevio.cyrivel.base.BaseActivity;
import com.evbevio.cyrivel.activity.removed.friendsCircle.friend.DynamicDetailActivity;
import com.evbevio.cyrivel.activity.mine.myhomepage.UserHomePageActivity;
import com.evbevio.cyrivel.adapter.base.CommonAdapter;
import com.evbevio.cyrivel.adapter.base.ViewHolder;
import com.evbevio.cyrivel.glide.ImgLoader;
import com.evbevio.cyrivel.http.HttpUtilsSign;
import com.evbevio.cyrivel.model.ConversationDb;
import com.evbevio.cyrivel.model.DycPraiseNoticeDB;
import com.evbevio.cyrivel.model.DynamicInfoDB;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.storage.ConversationManager;
import com.evbevio.cyrivel.util.CommonUtils;
import com.evbevio.cyrivel.util.DataUtil;
import com.evbevio.cyrivel.util.LogUtil;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

/*
 * 留言板点赞通知
 */
public class MessageBoardPraiseActivity extends BaseActivity implements LoadMoreListView.LoadMoreListener {
    private LoadMoreListView listView;
    /**
     * Backing list shared by the adapter; server pages and local pages are appended in the order
     * they arrive, and deletes remove entries by position.
     */
    private ArrayList<DycPraiseNoticeDB> data = new ArrayList<>();
    private CommonAdapter<DycPraiseNoticeDB> adapter;
    private String userId;
    private BroadcastReceiver receiver;
    /**
     * Next server page to request, starting at 1; handleData advances it only when a page has at
     * least one item, so a failed or empty page is asked for again with the same number.
     */
    private int upPageNum = 1;
    /**
     * Only given to the list view; loadLocalData uses its own local size of 10, and
     * updateNoticeIsPull compares against a literal 10.
     */
    private int pageSize = 10;
    private int expand = 0; //上拉加载状态，0表示可以上拉，1表示不能上拉，只能查本地
    /**
     * Counts the local pages already read; the local query offset is pageNum * 10 - localDeleted,
     * so after two pages and one local delete the next offset is 19.
     */
    private int pageNum = 0;  //本地数据分页的页数
    /**
     * Counts only deletes of notices that came from the local query, because removing such a row
     * shifts every later local row back by one.
     */
    private int localDeleted = 0;  //已删除的本地通知数
    /**
     * Created with the activity on the main thread, so posts from loadLocalData's worker run where
     * data and the adapter may be touched.
     */
    private Handler handler = new Handler();
    /**
     * Comma-separated IDs of every notice received from the server in this screen, filled by
     * getIds; the local query excludes them so those notices are not listed twice.
     */
    private String filterIds = "";
    String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_messageboard_praise);
        setTitleText("赞");
        initView();
        initEvent();
        // Must run before resetUnread, because it sets the userId that the unread query filters
        // on.
        initData();
        resetUnread();  //重置未读消息
    }

    //重置未读消息数
    private void resetUnread() {
        // Counts this user's conversation rows of covType 20 and of covType 21, and sets the
        // unread count on the newest covType 21 row to their difference, floored at zero. For
        // example, 5 rows of 21 and 3 of 20 give 2, while 2 and 4 give -2, which becomes 0.
        // Nothing is changed when either list is empty.
        List<ConversationDb> list = DataSupport.where("userId = ? and covType = 20", userId).order("covTime desc").find(ConversationDb.class);
        List<ConversationDb> list2 = DataSupport.where("userId = ? and covType = 21", userId).order("covTime desc").find(ConversationDb.class);
        if (list != null && list.size() > 0 && list2 != null && list2.size() > 0) {
            int unread = list2.size() - list.size();
            ConversationDb db = list2.get(0);
            if (unread < 0) {
                unread = 0;
            }
            db.setUnreadCount(unread);
            // Saves the same object that db points to, so the count set just above is the one
            // written.
            ConversationManager.getInsance(getApplication()).saveOrUpdate(list2.get(0));
        }

    }

    private void initView() {
        listView = findViewById(R.id.messageboard_praise_listview);
    }

    private void initEvent() {
        titleNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDeleteAllDialog();
            }
        });
    }

    private void initData() {
        userId = UserConfig.getInstance().getUserId();
        titleNext.setVisibility(View.VISIBLE);
        titleNext.setText("清空");
        // Only refreshes the list, so convert runs again and the name text from handlRemark picks
        // up changed remarks; it is unregistered in onDestroy.
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if ("action_remark".equals(action)) {
                    adapter.notifyDataSetChanged(); //更新显示的标注
                }
            }
        };
        // Passing a permission means only senders holding it can deliver this broadcast here.
        registerReceiver(receiver, new IntentFilter("action_remark"), Manifest.permission.BROADCAST, null);  //注册备注界面通知
        adapter = new CommonAdapter<DycPraiseNoticeDB>(mContext, data, R.layout.messageboard_praise_item) {
            @Override
            public void convert(ViewHolder helper, final DycPraiseNoticeDB item, final int position) {
                ImageView userPhoto = helper.getView(R.id.messageboard_praise_man_head);
                ImageView imgPhoto = helper.getView(R.id.messageboard_praise_img);
                TextView praise_name = helper.getView(R.id.messageboard_praise_man_name);
                TextView praise_time = helper.getView(R.id.messageboard_praise_time);
                RelativeLayout messageboard_praise_item_layout = helper.getView(R.id.messageboard_praise_item_layout);
                final String photoUrl = data.get(position).getUserUrl();
                final String imtUrl = data.get(position).getImgUrl();
                praise_name.setText(CommonUtils.handlRemark(item.getUserId(), item.getUserName()));//name
                praise_time.setText(DataUtil.formatTimeString(MessageBoardPraiseActivity.this, data.get(position).getTime()));//time

                // A click on the row looks the dynamic up over the network before opening it; a
                // long press offers to delete the item at this bound position.
                messageboard_praise_item_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getDynamicInfo(item);
                    }
                });
                messageboard_praise_item_layout.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        showDeleteDialog(position);
                        return true;
                    }
                });
                // The avatar's grandparent view gets its own click that opens the sender's home
                // page; the position check in it guards against data having shrunk since this row
                // was bound.
                ViewGroup itemView = (ViewGroup) userPhoto.getParent().getParent();
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (position < data.size()) {
                            Intent intent = new Intent(mContext, UserHomePageActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra(UserHomePageActivity.USER_ID, data.get(position).getUserId());
                            mContext.startActivity(intent);
                        }
                    }
                });
                ImgLoader.displayAvatar(userPhoto.getContext(), userPhoto, photoUrl);
                ImgLoader.display(imgPhoto.getContext(), imtUrl, imgPhoto);
            }

        };
        listView.setLoadMoreAdapter(adapter);
        listView.setLoadMoreListener(this);
        listView.setPageSize(pageSize);  //设置加载功能的页面容量
        // Starts from an empty list and requests the first server page; later pages are driven by
        // the list view through loadMore.
        data.clear();
        upLoadMore();  //向上加载
    }

    //根据动态Id查看动态的详细信息
    private void getDynamicInfo(final DycPraiseNoticeDB item) {
        LogUtil.timeStart();//动态详情接口耗时
        final HttpUtilsSign http = new HttpUtilsSign();
        RequestParams params = new RequestParams();
        // The notice's activityId is sent as the dynamic ID to look up, together with the current
        // user.
        params.addBodyParameter("dynamicId", item.getActivityId() + "");
        params.addBodyParameter("type", "0");
        params.addBodyParameter("userId", userId);
        String url = "http://api.example/app/dynamic/queryDynamicById";
        http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBackChild() {

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                Utils.getInstance().showTextToast(R.string.error_network);
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0, String arg1) {
                LogUtil.timeEnd("动态详情请求", false);
                try {
                    JSONObject json = new JSONObject(arg0.result);
                    String resultCode = json.getString("resultCode");
                    LogUtil.i("cyrivel", "resultCode=" + resultCode);
                    LogUtil.i("xpp", "动态详情请求" + json.toString());
                    // Built before the branches so both opening paths share it; its fields come
                    // from the notice and the current user's profile, not from the response.
                    DynamicInfoDB dyc = initPeopleInfo(item);
                    if ("10000".equals(resultCode)) {
                        // Only this branch copies extId and dynamicType from the server result;
                        // the 9998 branch keeps the notice's own type and opens the screen with
                        // isDelete set to true. Any other code, a network failure, or a parse
                        // error opens nothing.
                        dyc.setExtId(json.optJSONObject("result").optInt("extId"));
                        dyc.setDynamicType(json.optJSONObject("result").optInt("dynamicType"));
                        Intent intent = new Intent(MessageBoardPraiseActivity.this, DynamicDetailActivity.class);
                        intent.putExtra("position", 0);
                        intent.putExtra("isComment", false);
                        dyc.setImageCollection(null);
                        intent.putExtra("dynamic", dyc);
                        intent.putExtra("com.evbevio.cyrivel.activity.friendsCircle.friend.extra_dynamic_id", dyc.getId()); // 动态id
                        intent.putExtra("isDelete", false);
                        startActivity(intent);
                    } else if ("9999".equals(resultCode)) {
                        Utils.getInstance().showTextToast(getString(R.string.tip_server_fail));
                    } else if ("9998".equals(resultCode)) {//动态已被删除
                        Intent intent = new Intent(MessageBoardPraiseActivity.this, DynamicDetailActivity.class);
                        intent.putExtra("position", 0);
                        intent.putExtra("isComment", false);
                        dyc.setImageCollection(null);
                        dyc.setDynamicType(dyc.getDynamicType());
                        intent.putExtra("dynamic", dyc);
                        intent.putExtra("com.evbevio.cyrivel.activity.friendsCircle.friend.extra_dynamic_id", dyc.getId()); // 动态id
                        intent.putExtra("isDelete", true);
                        startActivity(intent);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //向上加载
    private void upLoadMore() {
        final HttpUtilsSign http = new HttpUtilsSign();
        RequestParams params = new RequestParams();
        params.addBodyParameter("toUserId", userId);
        params.addBodyParameter("page", upPageNum + "");
        // Requests page upPageNum of the notices addressed to userId.
        String url = "http://api.example/app/userInfo/queryNotice";
        http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBackChild() {

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                handlerNoNetWork();
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0, String arg1) {
                try {
                    JSONObject json = new JSONObject(arg0.result);
                    String resultCode = json.getString("resultCode");
                    LogUtil.i("APP", "留言板点赞列表返回内容" + json.toString());
                    // A non-empty page goes on to updateNoticeIsPull; a page that handleData
                    // returns as null switches to local notices instead of reporting failure.
                    if ("10000".equals(resultCode)) {
                        ArrayList<DycPraiseNoticeDB> dnclist = handleData(json, true);
                        if (dnclist != null && dnclist.size() > 0) {
                            updateNoticeIsPull(dnclist);
                            return;
                        } else {
                            loadLocalData();
                            return;
                        }
                    } else if ("9999".equals(resultCode)) {
                        Utils.getInstance().showTextToast(getString(R.string.tip_server_fail));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Reached for any other result code or a parse error, so the list view shows a
                // failed load.
                listView.loadMoreFail();
            }
        });
    }

    /**
     * Turns the response's result array into notices, each holding a DynamicInfoDB keyed by
     * activityId; an empty array returns null rather than an empty list.
     */
    private ArrayList<DycPraiseNoticeDB> handleData(JSONObject json, boolean isUp) throws JSONException {
        ArrayList<DycPraiseNoticeDB> list = new ArrayList<>();
        JSONArray result = json.getJSONArray("result");
        if (result.length() > 0) {
            // The only shown call passes true, so every non-empty server page moves upPageNum
            // forward.
            if (isUp) {
                upPageNum++;
            }
            for (int i = 0; i < result.length(); i++) {
                JSONObject obj = result.getJSONObject(i);
                // Every element must carry userInfo and dynamic objects; a missing one throws
                // JSONException, and the whole page is then reported as failed.
                JSONObject userInfo = result.getJSONObject(i).getJSONObject("userInfo");
                JSONObject dynamic = result.getJSONObject(i).getJSONObject("dynamic");
                DycPraiseNoticeDB dyc = new DycPraiseNoticeDB();
                dyc.setNoticeId(obj.optInt("id"));
                dyc.setActivityId(obj.optString("activityId"));
                dyc.setTime(obj.optString("createTime"));
                dyc.setUserUrl(userInfo.optString("headIcon"));
                dyc.setUserName(userInfo.optString("nickName"));
                dyc.setImgUrl(dynamic.optString("imageCollection"));
                // A missing greateState or collectState defaults to 1.
                dyc.setGreateState(dynamic.optInt("greateState", 1));
                dyc.setCollectState(dynamic.optInt("collectState", 1));
                dyc.setUserId(obj.optString("fromUserId"));
                dyc.setMedalName(dynamic.optString("medalName"));
                dyc.setDelState(dynamic.optString("delState"));
                dyc.setDynamicType(dynamic.optString("dynamicType"));
                DynamicInfoDB dycDb = new DynamicInfoDB();
                dycDb.setDeleteState(dynamic.optString("delState"));
                // activityId is stored as a string on the notice and read as an int for the
                // dynamic's id; loadLocalData later matches the two by string.
                dycDb.setId(obj.optInt("activityId"));
                try {
                    // A dynamicType that is not a number is skipped, and the dynamic keeps its
                    // default type.
                    dycDb.setDynamicType(Integer.parseInt(dynamic.optString("dynamicType")));
                } catch (Exception e) {
                }
                dyc.setDycDb(dycDb);
                list.add(dyc);
            }
        } else {
            list = null;
        }
        return list;
    }

    @Override
    public void loadMore() {
        // expand is set to 1 only in handlerNoNetWork; while it stays 0, each load-more asks the
        // server again.
        if (expand == 0) {
            upLoadMore();
        } else {
            loadLocalData();
        }
    }

    //批量更新消息拉取状态
    private void updateNoticeIsPull(final List<DycPraiseNoticeDB> list) {
        final HttpUtilsSign http = new HttpUtilsSign();
        RequestParams params = new RequestParams();
        // getIds runs while the request is built, so these IDs join filterIds even if this request
        // then fails.
        params.addBodyParameter("noticeId", getIds(list));
        String url = "http://api.example/app/notice/updateNoticeIsPullStat";
        http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBackChild() {
            @Override
            public void onFailure(HttpException arg0, String arg1) {
                handlerNoNetWork();
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0, String arg1) {
                LogUtil.i("cyrivel", "json=" + arg0.result);
                try {
                    JSONObject json = new JSONObject(arg0.result);
                    int resultCode = json.getInt("resultCode");
                    String resultMsg = json.getString("resultMsg");
                    if (10000 == resultCode) {
                        for (DycPraiseNoticeDB db : list) {
                            DynamicInfoDB info = db.getDycDb();//先保存动态数据，再保存关联的notice数据
                            info.save();
                            // Tags each saved notice with the current user, which is what the
                            // local query and clear-all filter on.
                            db.setCurUserId(userId);
                            db.save();
                        }
                        data.addAll(list);
                        // A page of fewer than 10 is taken as the server's last one, and
                        // loadLocalData then appends local notices and sets the list state; a full
                        // page just refreshes the list and reports its size.
                        if (list.size() < 10) {  //服务器数据已经全部加载，加载结束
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

    //获取通知id的字符串，并记入本地查询要过滤的id
    private String getIds(List<DycPraiseNoticeDB> list) {
        // Joins notice IDs with commas and appends them to filterIds; for notices 4 and 7 it
        // returns "4,7", and a filterIds of "1,2" becomes "1,2,4,7".
        String ids = "";
        for (DycPraiseNoticeDB notice : list) {
            ids += notice.getNoticeId() + ",";
        }
        if (ids.length() > 0) {
            ids = ids.substring(0, ids.length() - 1);
        }
        if (filterIds.length() > 0) {
            filterIds += ",";
        }
        filterIds += ids;
        return ids;
    }

    //向下加载本地数据
    private void loadLocalData() {
        // The database reads run on a pool thread, and the results are handed back through handler
        // because data and the adapter belong to the UI thread.
        ThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {

            @Override
            public void run() {
                // Pages of 10 newest-first notices for this user, leaving out filterIds and
                // shifting the offset by localDeleted; with pageNum 1 and two local deletes, the
                // offset is 8.
                final int pageSize = 10;
                //去掉服务器上取出来的数据
                final List<DycPraiseNoticeDB> list = DataSupport.where("curUserId = " + userId + " and noticeId not in (" + filterIds + ")")
                        .order("time desc").limit(pageSize).offset(pageNum * pageSize - localDeleted).find(DycPraiseNoticeDB.class);
                // Builds an "id in (?,?,...)" clause with one placeholder per notice, using their
                // activity IDs as arguments.
                List<String> conditions = new ArrayList<>();//动态id集合
                String placeholders = "";
                for (DycPraiseNoticeDB db : list) {
                    placeholders += "?,";
                    conditions.add(db.getActivityId());
                }
                if (placeholders.length() > 0) {
                    placeholders = placeholders.substring(0, placeholders.length() - 1);
                }
                // The clause goes to index 0 because where takes the condition first and its bound
                // arguments after it.
                conditions.add(0, "id in (" + placeholders + ")");
                List<DynamicInfoDB> sfcarList = DataSupport.where(conditions.toArray(new String[conditions.size()])).find(DynamicInfoDB.class);
                // Attaches the saved dynamic whose id matches each notice's activityId; a notice
                // with no match keeps the dynamic it was loaded with.
                for (DycPraiseNoticeDB db : list) {
                    for (DynamicInfoDB info : sfcarList) {
                        if (("" + info.getId()).equals(db.getActivityId())) {
                            db.setDycDb(info);
                            break;
                        }
                    }
                }
                // Advanced on the worker before the post, so the next local page's offset already
                // counts this one.
                pageNum++;
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        data.addAll(list);
                        adapter.notifyDataSetChanged();
                        // A page shorter than 10 ends paging; a full page lets the list ask for
                        // more.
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

    //删除一条点赞通知
    private void showDeleteDialog(final int index) {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("确定删除该条通知!");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The index is checked again because data can change between the long press and
                // the confirmation.
                if (index < data.size()) {
                    // Wrapping both sides in commas makes this an exact ID match, so ID 4 is not
                    // found inside "14". Only notices that were not fetched from the server in
                    // this screen count toward localDeleted.
                    if (!("," + filterIds + ",").contains("," + data.get(index).getNoticeId() + ",")) {
                        localDeleted++;
                    }
                    // Removes the notice from local storage first and then from the shown list; no
                    // request is sent to the server.
                    data.get(index).delete();
                    data.remove(index);
                    adapter.notifyDataSetChanged();
                }
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setEditTextVisible(false);
        builder.create().show();
    }

    /**
     * Builds the dynamic passed to the detail screen, with id taken from activityId, author fields
     * from the current user's profile, and state fields from the notice. A userId, lev or
     * dynamicType that does not parse is skipped, leaving the default. The local userId shadows
     * the field.
     */
    private DynamicInfoDB initPeopleInfo(DycPraiseNoticeDB notice) {
        DynamicInfoDB dyn = new DynamicInfoDB();
        dyn.setId(Integer.parseInt(notice.getActivityId()));
        String userId = UserConfig.getInstance().getUserId();
        try {
            dyn.setUserId(Integer.parseInt(userId));
        } catch (Exception e) {
        }
        dyn.setNickName(UserConfig.getInstance().getNickName());
        dyn.setHeadIcon(UserConfig.getInstance().getUserPhotoUrl());// head
        dyn.setSex(UserConfig.getInstance().getSex());// sex
        String lev = UserConfig.getInstance().getLev();
        try {
            dyn.setLev(Integer.parseInt(lev));
        } catch (Exception e) {
        }
        try {
            dyn.setDynamicType(Integer.parseInt(notice.getDynamicType()));
        } catch (Exception e) {
        }
        dyn.setMedalName(notice.getMedalName());
        dyn.setGreatState(notice.getGreateState());
        dyn.setCollectState(notice.getCollectState());
        dyn.setContent(notice.getDycContent());
        return dyn;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // receiver is set in initData, so the null check only matters if the activity is destroyed
        // before that runs.
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
    }

    //清空所有点赞消息
    private void showDeleteAllDialog() {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("确定清空点赞通知吗？");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Deletes only this user's locally saved notices and empties the list; nothing is
                // sent to the server.
                DataSupport.deleteAll(DycPraiseNoticeDB.class, "curUserId = " + userId);
                data.clear();
                adapter.notifyDataSetChanged();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setEditTextVisible(false);
        builder.create().show();
    }

    //请求失败：有网络则提示加载失败，无网络则改为加载本地数据
    private void handlerNoNetWork() {
        // With a network available a failed request is only reported to the list view; without
        // one, expand switches to local-only paging and the next local page loads at once.
        if (Utils.getInstance().isNetworkAvailable(getApplicationContext())) {
            listView.loadMoreFail();
        } else {
            expand = 1;
            loadLocalData();
        }
    }
}
