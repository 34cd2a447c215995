/*
 * Lists the users who signed up for one activity in a pull-to-refresh list that loads more rows at
 * the bottom. onCreate reads the current user id and then builds views, data and events in that
 * order. DownJoinInfo fetches the first page and replaces the rows. getUpJoinInfo appends the next
 * page, using the last row's createTime as a cursor. Both pass the response through handleData.
 * When the viewer is the activity's owner, pending rows get accept and ignore buttons; a tap
 * stores the row index in positions, posts the new state, then marks the row accepted or removes
 * it.
 */
package com.evbevio.cyrivel.activity.friendsCircle;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evbevio.cyrivel.Manifest;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.BaseActivity;
import com.evbevio.cyrivel.activity.mine.myhomepage.UserHomePageActivity;
import com.evbevio.cyrivel.adapter.base.CommonAdapter;
import com.evbevio.cyrivel.adapter.base.ViewHolder;
import com.evbevio.cyrivel.glide.ImgLoader;
import com.evbevio.cyrivel.http.HttpUtilsSign;
import com.evbevio.cyrivel.model.Dynamic_info;
import com.evbevio.cyrivel.model.UserConfig;
import com.evbevio.cyrivel.util.CommonUtils;
import com.evbevio.cyrivel.util.LogUtil;
import com.evbevio.cyrivel.util.RequestCallBackChild;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.LoadMoreListView;
import com.evbevio.cyrivel.view.RoundImageView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own refresh and load-more listener, so the swipe gesture and reaching the list end
 * both come back to methods of this class.
 */
public class JoinTableActivity extends BaseActivity implements
        SwipeRefreshLayout.OnRefreshListener, LoadMoreListView.LoadMoreListener {

    private SwipeRefreshLayout mSwipeLayout;
    private LoadMoreListView messageList;
    private CommonAdapter<Dynamic_info> adapter;
    private Context context;
    private List<Dynamic_info> userList = new ArrayList<>();
    private int upPageNum = 1;
    /**
     * Handed to the list through setPageSize; the requests themselves send no page size, so the
     * server decides how many rows come back.
     */
    private final int pageCount = 10;
    /**
     * themeId is sent as activityId, userId is the activity owner compared with myId, and time is
     * the start time string compared against the clock before accepting.
     */
    private String themeId, userId, time,myId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_join_people);
        context = this;
        // Read before initData because the title and every row's button visibility depend on
        // comparing it with the owner id.
        myId = UserConfig.getInstance(context).getUserId();
        // initView must run first, since initData wires the adapter and listeners into messageList
        // and would find it unset otherwise.
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.join_swipe_container);
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setColorSchemeResources(R.color.color_63d9ff,
                R.color.color_00b5f0, R.color.color_1e88e5);
        messageList = (LoadMoreListView) findViewById(R.id.join_people_list);
    }

    private void initData() {
        // Redraws every row on the remark action so that convert re-reads the remark names through
        // CommonUtils.handlRemark.
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if ("action_remark".equals(intent.getAction())) {
                    adapter.notifyDataSetChanged();
                }
            }
        };
        // Only broadcasts from senders that hold the app's BROADCAST permission are delivered; the
        // receiver is released in onDestroy.
        registerReceiver(receiver, new IntentFilter("action_remark"), Manifest.permission.BROADCAST, null);
        themeId = getIntent().getStringExtra("themeId");
        userId = getIntent().getStringExtra("userId");
        time = getIntent().getStringExtra("time");
        // The owner sees the management title; any other viewer sees the plain list title.
        if (userId.equals(myId)){
            setTitleText("邀约报名管理");
        }else {
            setTitleText("报名列表");
        }
        userList.clear();
        adapter = new CommonAdapter<Dynamic_info>(this, userList, R.layout.jointable_item) {
            @Override
            public void convert(ViewHolder helper, Dynamic_info item, int position) {
                RoundImageView photo = helper.getView(R.id.supper_photo);
                TextView name = helper.getView(R.id.supper_name);
                ImageView lv = helper.getView(R.id.supper_lv);
                ImageView imageSex = helper.getView(R.id.iamge_sex);
                TextView tvIgnore = helper.getView(R.id.text_ignore);
                TextView tvInvite = helper.getView(R.id.text_invite);
                TextView textInvited = helper.getView(R.id.text_invited);
                TextView model = helper.getView(R.id.supper_model);
                // The owner sees accept and ignore for status "0" and the accepted label for any
                // other status; other viewers see none of the three.
                if (userId.equals(myId)){
                    if (TextUtils.equals("0",item.getStatus())){
                        tvInvite.setVisibility(View.VISIBLE);
                        tvIgnore.setVisibility(View.VISIBLE);
                        textInvited.setVisibility(View.GONE);
                    }else {
                        tvInvite.setVisibility(View.GONE);
                        tvIgnore.setVisibility(View.GONE);
                        textInvited.setVisibility(View.VISIBLE);
                    }
                }else {
                    tvIgnore.setVisibility(View.GONE);
                    tvInvite.setVisibility(View.GONE);
                    textInvited.setVisibility(View.GONE);
                }
                String photoId = item.getHeadphoto();
                ImgLoader.displayAvatarWithSex(photo, photoId, item.getSex());
                // A remark name the user set locally takes precedence over the server nickname.
                String remarkName = CommonUtils.handlRemark(item.getUserId());
                if (!TextUtils.isEmpty(remarkName)) {
                    name.setText(remarkName);
                } else {
                    name.setText(item.getNickname());
                }
                if ("M".equals(item.getSex())) {
                    imageSex.setImageResource(R.drawable.icon_male);
                } else {
                    imageSex.setImageResource(R.drawable.icon_female);
                }
                // Falls back to level 0 when the value does not parse, for example the empty
                // string that handleData stores when "lev" is absent.
                int lev = 0;
                try {
                    lev = Integer.parseInt(item.getLevel());
                } catch (Exception e) {
                }
                int levelIconResId = Utils.getLevelIconResId(lev);
                lv.setImageResource(levelIconResId);
                String num = item.getMedal();
                if (TextUtils.isEmpty(num)) {
                    model.setVisibility(View.GONE);
                } else {
                    model.setVisibility(View.VISIBLE);
                    model.setText(num);
                }
                ImageView medal = helper.getView(R.id.iv_xunzhang);
                // handleData defaults celebrityMedal to "0", so a missing value reaches the else
                // branch and hides the icon. Values "1", "2" and "3" map to symbol images 1, 3 and
                // 2.
                if (item.getUserMedal().equals("1")) {
                    medal.setVisibility(View.VISIBLE);
                    medal.setImageResource(R.drawable.pic_symbol_1);
                } else if (item.getUserMedal().equals("2")) {
                    medal.setVisibility(View.VISIBLE);
                    medal.setImageResource(R.drawable.pic_symbol_3);
                } else if (item.getUserMedal().equals("3")) {
                    medal.setVisibility(View.VISIBLE);
                    medal.setImageResource(R.drawable.pic_symbol_2);
                } else {
                    medal.setVisibility(View.GONE);
                }
                // Rows are recycled, so the current position is written into the tag on every
                // bind. The one shared listener reads it back to know which row was tapped.
                tvIgnore.setTag(position);
                tvInvite.setTag(position);
                tvIgnore.setOnClickListener(mOnInviteClick);
                tvInvite.setOnClickListener(mOnInviteClick);
            }
        };
        // Connects the adapter and the load-more callback; reaching the footer then calls loadMore
        // on this activity.
        messageList.setLoadMoreAdapter(adapter);
        messageList.setLoadMoreListener(this);
        messageList.setPageSize(pageCount);
        messageList.setFooterDividersEnabled(false);
        // Loads the first page with no cursor, through the same path as pull-to-refresh.
        DownJoinInfo();
    }

    private void initEvent() {
        titleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        messageList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Ignores taps whose position is past the data rows, such as the load-more footer.
                if (userList.size() > position) {
                    UserHomePageActivity.actionToHomePage(context,userList.get(position).getUserId());
                }
            }
        });
    }

    /**
     * 上拉加载更多报名
     */
    private void getUpJoinInfo() {
        HttpUtilsSign http = new HttpUtilsSign();
        RequestParams params = new RequestParams();
        params.addBodyParameter("activityId", themeId);
        // The "currentTime" cursor is the createTime of the last loaded row. It is sent only when
        // one or more rows are loaded.
        if (userList.size()>0){
            params.addBodyParameter("currentTime", userList.get(userList.size()-1).getTime());
        }
        // The server code "10000" means success. An empty page calls loadMoreEnd, and the return
        // skips the trailing loadMoreFail. Code "9999" shows a toast and then falls through to
        // loadMoreFail, as do other codes and parse errors.
        String url = "https://api.travelapp.example/service/app/activity/queryGreatPeopleByActivityId";
        http.send(HttpRequest.HttpMethod.POST, url, params,
                new RequestCallBackChild() {
                    @Override
                    public void onFailure(HttpException error, String msg) {
                        messageList.loadMoreFail();
                    }
                    @Override
                    public void onSuccess(
                            ResponseInfo<String> responseInfo,String content) {
                        try {
                            JSONObject json = new JSONObject(responseInfo.result);
                            String resultCode = json.getString("resultCode");
                            LogUtil.i("cyrivel", " 报名头像上拉列表" + json);
                            if ("10000".equals(resultCode)) {
                                ArrayList<Dynamic_info> dnclist = handleData(json);
                                if (dnclist != null && dnclist.size() > 0) {
                                    // New rows go after the existing ones, so the next call's
                                    // cursor becomes the createTime of the last row in this page.
                                    userList.addAll(dnclist);
                                    adapter.notifyDataSetChanged();
                                    messageList.loadMoreState(dnclist.size());
                                } else {
                                    messageList.loadMoreEnd();
                                }
                                return;
                            } else if ("9999".equals(resultCode)) {
                                Utils.getInstance().showTextToast(getString(R.string.tip_server_fail));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        messageList.loadMoreFail();
                    }
                });
    }

    /**
     * Full reload without a cursor. It runs on first open and on every pull-to-refresh.
     */
    private void DownJoinInfo() {
        HttpUtilsSign http = new HttpUtilsSign();
        RequestParams params = new RequestParams();
        params.addBodyParameter("activityId", themeId);
        String url = "https://api.travelapp.example/service/app/activity/queryGreatPeopleDownByActivityId";
        http.send(HttpRequest.HttpMethod.POST, url, params,
                new RequestCallBackChild() {
                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // A failed reload leaves the current rows on screen and only puts the list
                        // into its failed state.
                        messageList.loadMoreFail();
                    }
                    @Override
                    public void onSuccess(
                            ResponseInfo<String> responseInfo,String content) {
                        try {
                            JSONObject json = new JSONObject(responseInfo.result);
                            String resultCode = json.getString("resultCode");
                            LogUtil.i("cyrivel", " 报名头像下拉列表" + json);
                            if ("10000".equals(resultCode)) {
                                ArrayList<Dynamic_info> dnclist = handleData(json);
                                if (dnclist != null && dnclist.size() > 0) {
                                    // The list is replaced when the reload returns rows. An
                                    // empty reload clears the old rows and calls loadMoreEnd.
                                    userList.clear();
                                    userList.addAll(dnclist);
                                    adapter.notifyDataSetChanged();
                                    messageList.loadMoreState(dnclist.size());
                                } else {
                                    userList.clear();
                                    adapter.notifyDataSetChanged();
                                    messageList.loadMoreEnd();
                                }
                                return;
                            } else if ("9999".equals(resultCode)) {
                                Utils.getInstance().showTextToast(getString(R.string.tip_server_fail));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        messageList.loadMoreFail();
                    }
                });
    }

    /**
     * Every missing field becomes the empty string, except celebrityMedal, which becomes "0", so
     * convert's equals checks never see null. A missing "result" array throws JSONException, and
     * the callers turn that into loadMoreFail.
     */
    private ArrayList<Dynamic_info> handleData(JSONObject json) throws JSONException {
        JSONArray result = json.getJSONArray("result");
        ArrayList<Dynamic_info> list = new ArrayList<>();
        if (result != null && result.length() > 0) {
            for (int i = 0; i < result.length(); i++) {
                JSONObject obj = result.getJSONObject(i);
                Dynamic_info dyn = new Dynamic_info();
                dyn.setUserId(obj.has("id") ? obj.getString("id") : "");
                dyn.setNickname(obj.has("nickName") ? obj.getString("nickName") : "");
                dyn.setSex(obj.has("sex") ? obj.getString("sex") : "");
                dyn.setHeadphoto(obj.has("headIcon") ? obj.getString("headIcon") : "");
                dyn.setLevel(obj.has("lev") ? obj.getString("lev") : "");
                dyn.setTime(obj.has("createTime") ? obj.getString("createTime") : "");
                dyn.setMedal(obj.has("medalName") ? obj.getString("medalName") : "");
                dyn.setUserMedal(obj.has("celebrityMedal") ? obj.getString("celebrityMedal") : "0");
                dyn.setStatus(obj.has("status") ? obj.getString("status") : "");
                list.add(dyn);
            }
        }
        return list;
    }
    /**
     * Row index of the last tapped accept or ignore button. The request reads it once to pick
     * the row it acts on.
     */
    private int positions;

    /**
     * Ignore always sends state "2". Accept first checks whether the activity has started and
     * sends "1" only while it has not.
     */
    View.OnClickListener mOnInviteClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.text_ignore:
                    positions = (int) v.getTag();
                    inviteAndIngore("2");
                    break;
                case R.id.text_invite:
                    positions = (int) v.getTag();
                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    String currentTime = df.format(new Date());
                    // Compares strings, which follows chronological order only when time uses the
                    // same zero-padded yyyy-MM-dd HH:mm:ss layout. For example, with the same
                    // date, a start of 18:00:00 sorts after a current 09:30:00, so the accept goes
                    // through.
                    if (currentTime.compareTo(time)< 0) {
                        inviteAndIngore("1");
                    }else {
                        // Once the start time has passed, the tap shows a notice and sends the
                        // ignore state instead of accepting.
                        Toast.makeText(context,"该邀约已开始!",Toast.LENGTH_SHORT).show();
                        inviteAndIngore("2");
                    }
                    break;
            }
        }
    };

    /**
     * 同意邀请(发送通知),忽略邀请
     * 刷新界面
     */
    private void inviteAndIngore(final String state){
        // Resolves the row from positions at call time and captures the item itself. The success
        // handler updates or removes that object even if the list has changed meanwhile.
        HttpUtilsSign http = new HttpUtilsSign();
        RequestParams params = new RequestParams();
        params.addBodyParameter("activityId", themeId);
        final Dynamic_info item = userList.get(positions);
        params.addBodyParameter("userId", item.getUserId());
        params.addBodyParameter("state", state);
        String url = "https://api.travelapp.example/service/app/applyActivity/updateApplyActivityState";
        http.send(HttpRequest.HttpMethod.POST, url, params,
                new RequestCallBackChild() {
                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // On failure, the row stays unchanged and only the list's load-more state
                        // is set to failed.
                        messageList.loadMoreFail();
                    }
                    @Override
                    public void onSuccess(
                            ResponseInfo<String> responseInfo,String content) {
                        try {
                            JSONObject json = new JSONObject(responseInfo.result);
                            LogUtil.i("devlog","报名管理同意邀请（发送通知）和忽略邀请"+json.toString());
                            // This endpoint's result code is read as an int, while the paging
                            // requests compare it as a string.
                            int  resultCode = json.getInt("resultCode");
                            if(resultCode == 10000){
                                // An accepted row stays and switches to the accepted label on
                                // redraw. An ignored row disappears from the list.
                                if (state.equals("1")){
                                    item.setStatus("1");
                                }else {
                                    userList.remove(item);
                                }
                                adapter.notifyDataSetChanged();
                            }else if(resultCode == 9998){
                                Toast.makeText(context,"参数错误!",Toast.LENGTH_SHORT).show();
                            }else if(resultCode == 9999){
                                Toast.makeText(context,"请求失败!",Toast.LENGTH_SHORT).show();
                            }else if(resultCode == 11111){
                                Toast.makeText(context,"你操作的数据已不存在!",Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    public void loadMore() {
        getUpJoinInfo();
    }

    @Override
    public void onRefresh() {
        // Posts the reload one second later instead of running it directly.
        handler.sendEmptyMessageDelayed(0, 1000);
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The spinner is hidden right after the request is sent, not when its response
            // arrives.
            DownJoinInfo();
            mSwipeLayout.setRefreshing(false);
        }
    };

    private BroadcastReceiver receiver ;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops a pending delayed refresh so DownJoinInfo cannot run after the activity is gone.
        handler.removeCallbacksAndMessages(null);
        // Guards the case where onCreate ended before initData assigned the receiver.
        if(receiver!=null){
            unregisterReceiver(receiver);
        }
    }
}
