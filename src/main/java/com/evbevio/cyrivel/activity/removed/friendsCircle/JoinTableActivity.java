/*
 * Shows who signed up for one activity, chosen by the themeId, userId and time intent extras, in a
 * paged list with pull-to-refresh. DownJoinInfo loads the first page into userList, and
 * getUpJoinInfo appends rows after the last row's time. Both parse replies through handleData and
 * redraw through the shared adapter. When the userId extra matches the current user's id, pending
 * rows show accept and ignore buttons. Their taps record the row in positions and post the new
 * state through inviteAndIngore, which then updates or removes that row. A broadcast and a delayed
 * handler message trigger redraws and reloads.
 */
package com.evbevio.cyrivel.activity.removed.friendsCircle;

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
import com.evbevio.cyrivel.activity.page5.mine.homepage.HomePageActivity;
import com.evbevio.cyrivel.adapter.base.CommonAdapter;
import com.evbevio.cyrivel.adapter.base.ViewHolder;
import com.evbevio.cyrivel.base.BaseActivity;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.glide.ImgLoader;
import com.evbevio.cyrivel.http.HttpUtilsSign;
import com.evbevio.cyrivel.model.Dynamic_info;
import com.evbevio.cyrivel.util.CommonUtils;
import com.evbevio.cyrivel.util.LogUtil;
import com.evbevio.cyrivel.util.RequestCallBackChild;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.LoadMoreListView;
import com.evbevio.cyrivel.view.RoundImageView;
import com.evbevio.cyrivel.view.dialog.CustomDialog;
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

public class JoinTableActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,LoadMoreListView.LoadMoreListener {
    private SwipeRefreshLayout mSwipeLayout;
    private Context context;
    private List<Dynamic_info> userList=new ArrayList<>();
    private CommonAdapter<Dynamic_info> adapter;
    private int upPageNum=1;
    /**
     * Page size handed to the list view; the requests themselves send no page size.
     */
    private final int pageCount=10;
    /**
     * These are intent extras read in initData, and myId comes from UserConfig. userId is compared
     * with myId to decide whether the accept and ignore controls appear. time is compared as text
     * against the clock formatted as yyyy-MM-dd HH:mm:ss.
     */
    private String themeId,userId,myId,time;
    private LoadMoreListView messageList;
    private int positions; // 当前操作的列表位置
    private CustomDialog.Builder builder;
    private BroadcastReceiver receiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_join_people);
        context=this;
        myId= UserConfig.getInstance().getUserId();
        // initView must run first, because initData configures and loads into messageList, which
        // initView looks up.
        initView();
        initData();
        initEvent();
    }

    private void initView(){

        mSwipeLayout= (SwipeRefreshLayout) findViewById(R.id.join_swipe_container);
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setColorSchemeResources(R.color.color_63d9ff, R.color.color_00b5f0, R.color.color_1e88e5);
        messageList = (LoadMoreListView) findViewById(R.id.join_people_list);

    }

    private void initData() {
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if ("action_remark".equals(intent.getAction())) { //修改备注名
                    // A redraw is enough because convert reads the remark name afresh through
                    // CommonUtils.handlRemark on every bind.
                    adapter.notifyDataSetChanged();
                }
            }
        };
        // Only senders holding the app's BROADCAST permission reach this receiver; onDestroy
        // unregisters it.
        registerReceiver(receiver,new IntentFilter("action_remark"),Manifest.permission.BROADCAST,null);
        themeId=getIntent().getStringExtra("themeId");
        userId=getIntent().getStringExtra("userId");
        time=getIntent().getStringExtra("time");
        // The title differs depending on whether the userId extra equals the current user's id.
        if (userId.equals(myId)){
            setTitleText("邀约报名管理");
        }else {
            setTitleText("报名列表");
        }

        userList.clear();
        adapter=new CommonAdapter<Dynamic_info>(this,userList,R.layout.jointable_item) {
            @Override
            public void convert(ViewHolder holder, Dynamic_info bean,final int position) {
                RoundImageView icon=holder.getView(R.id.supper_photo);
                TextView name=holder.getView(R.id.supper_name);
                ImageView level= (ImageView) holder.getView(R.id.supper_lv);
                ImageView sex = (ImageView) holder.getView(R.id.iamge_sex);
                TextView refuse=holder.getView(R.id.text_ignore);
                TextView accept=holder.getView(R.id.text_invite);
                TextView accepted=holder.getView(R.id.text_invited);
                TextView model= (TextView) holder.getView(R.id.supper_model);

                if (userId.equals(myId)){ //自己发起的活动
                    // Status "0" is a pending signup and shows accept and ignore; any other status
                    // shows only the accepted label. For example, after inviteAndIngore("1")
                    // succeeds the item's status becomes "1", and the next bind flips the row to
                    // accepted.
                    if (TextUtils.equals("0",bean.getStatus())) {
                        accept.setVisibility(View.VISIBLE);
                        refuse.setVisibility(View.VISIBLE);
                        accepted.setVisibility(View.GONE);
                    }else{
                        accept.setVisibility(View.GONE);
                        refuse.setVisibility(View.GONE);
                        accepted.setVisibility(View.VISIBLE);
                    }
                }else{
                    refuse.setVisibility(View.GONE);
                    accept.setVisibility(View.GONE);
                    accepted.setVisibility(View.GONE);
                }

                String iconUrl=bean.getHeadphoto();
                ImgLoader.displayAvatarWithSex(mContext,icon,iconUrl,bean.getSex());
                // A locally stored remark name for this user wins over the server nickname. The
                // nickname is used only when the remark is null or empty.
                String nickname = CommonUtils.handlRemark(bean.getUserId()) ;
                if (!TextUtils.isEmpty(nickname)) {
                    name.setText(nickname);
                }else{
                    name.setText(bean.getNickname());
                }
                // Any value other than "M", including the empty default from handleData, gets the
                // female icon.
                if("M".equals(bean.getSex())){
                    sex.setImageResource(R.drawable.icon_male_14x14);
                }else{
                    sex.setImageResource(R.drawable.icon_female_14x14);
                }

                // A missing or non-numeric level, such as the empty default, throws inside
                // parseInt and leaves lv at 0.
                int lv  = 0;
                try {
                    lv = Integer.parseInt(bean.getLevel());
                } catch (Exception e) {
                }
                level.setImageResource(com.evbevio.cyrivel.util.Utils.getLevelIconResId(lv));

                model.setVisibility(View.GONE);
                ImageView ivXunZhang = (ImageView) holder.getView(R.id.iv_xunzhang);
                // handleData defaults a missing celebrityMedal to "0", so such rows fall to the
                // last branch and hide the badge.
                if (bean.getUserMedal().equals("1")) { // 0-无 1-实名认证 2-职业认证 3-名人
                    ivXunZhang.setVisibility(View.VISIBLE);
                    ivXunZhang.setImageResource(R.drawable.icon_label_shiming);
                } else if (bean.getUserMedal().equals("2")) {
                    ivXunZhang.setVisibility(View.VISIBLE);
                    ivXunZhang.setImageResource(R.drawable.icon_label_zhiye);
                } else if (bean.getUserMedal().equals("3")) {
                    ivXunZhang.setVisibility(View.VISIBLE);
                    ivXunZhang.setImageResource(R.drawable.icon_label_mingren);
                } else {
                    ivXunZhang.setVisibility(View.GONE);
                }

                // Rows recycle their views, so the tag and listener are reset on every bind. The
                // tag carries the row position for the shared mOnInviteClick.
                refuse.setTag(position);
                accept.setTag(position);
                refuse.setOnClickListener(mOnInviteClick);
                accept.setOnClickListener(mOnInviteClick);
            }
        };
        messageList.setLoadMoreAdapter(adapter);
        messageList.setLoadMoreListener(this);
        messageList.setPageSize(pageCount);
        messageList.setFooterDividersEnabled(false);
        // Loads the first page right away; further pages come from loadMore.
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
                // A position past the last data row is ignored, so only real rows open the user's
                // home page.
                if (userList.size()>position){
                    HomePageActivity.actionStart(context,userList.get(position).getUserId());
                }
            }
        });
    }

    /**
     * Fetches the page after the rows already shown and appends it. The outcome is reported to the
     * list through loadMoreState, loadMoreEnd or loadMoreFail.
     */
    private  void getUpJoinInfo(){
        HttpUtilsSign httpUtilsSign=new HttpUtilsSign();
        RequestParams params=new RequestParams();
        params.addBodyParameter("activityId",themeId);
        // currentTime is sent only when the list holds at least one row, taken from the last
        // row's createTime.
        if(userList.size()>0){
            params.addBodyParameter("currentTime",userList.get(userList.size()-1).getTime());
        }
        httpUtilsSign.send(HttpRequest.HttpMethod.POST, "https://api.service.example/app/activity/queryGreatPeopleByActivityId", params, new RequestCallBackChild() {
            @Override
            public void onFailure(HttpException error, String msg) {
                  messageList.loadMoreFail();
            }
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String msg) {
                try {
                    JSONObject jsonObject=new JSONObject(responseInfo.result);
                    String resultCode=jsonObject.getString("resultCode");
                    LogUtil.i("cyrivel"," 报名头像上拉列表"+jsonObject);
                    // Only "10000" counts as success and returns early. "9999" shows a
                    // server-failure toast; that code, any other code, or a parse error falls
                    // through to loadMoreFail.
                    if ("10000".equals(resultCode)){
                        ArrayList<Dynamic_info> moreList = handleData(jsonObject);
                        if (moreList != null && moreList.size() > 0) {

                            userList.addAll(moreList);
                            adapter.notifyDataSetChanged();
                            // The number of rows received goes to the list view so it can set its
                            // load-more state.
                            messageList.loadMoreState(moreList.size());
                        } else {
                            // An empty page marks the end of the list.
                            messageList.loadMoreEnd();
                        }
                        return;
                    }else if ("9999".equals(resultCode)){
                        com.evbevio.cyrivel.util.Utils.getInstance().showTextToast(getString(R.string.tip_server_fail));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                messageList.loadMoreFail();
            }
        });
    }

    /**
     * Fetches the first page for the activity with no cursor, on open and on pull-to-refresh. It
     * swaps that page in for whatever rows are shown.
     */
    private void DownJoinInfo(){
        HttpUtilsSign httpUtilsSign=new HttpUtilsSign();
        RequestParams params=new RequestParams();
        params.addBodyParameter("activityId",themeId);
        httpUtilsSign.send(HttpRequest.HttpMethod.POST, "https://api.service.example/app/activity/queryGreatPeopleDownByActivityId", params, new RequestCallBackChild() {
            @Override
            public void onFailure(HttpException error, String msg) {
                messageList.loadMoreFail();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String msg) {
                try {
                    JSONObject jsonObject=new JSONObject(responseInfo.result);
                    String resultCode=jsonObject.getString("resultCode");
                    LogUtil.i("cyrivel"," 报名头像下拉列表"+jsonObject);
                    if ("10000".equals(resultCode)){

                        ArrayList<Dynamic_info> moreList = handleData(jsonObject);
                        if (moreList != null && moreList.size() > 0) {//请求成功，就有数据
                            // Rows are replaced when the response has data; an empty result
                            // clears the old rows.
                            userList.clear();
                            userList.addAll(moreList);
                            adapter.notifyDataSetChanged();
                            messageList.loadMoreState(moreList.size());
                        } else {
                            userList.clear();
                            adapter.notifyDataSetChanged();
                            messageList.loadMoreEnd();
                        }
                        return;
                    }else if ("9999".equals(resultCode)){
                        com.evbevio.cyrivel.util.Utils.getInstance().showTextToast(getString(R.string.tip_server_fail));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // A non-success code or bad JSON leaves the current rows in place and only marks
                // loading as failed.
                messageList.loadMoreFail();

            }
        });

    }



    /**
     * Turns the reply's result array into rows. A missing or non-array result throws
     * JSONException, which the callers catch. An empty array yields an empty list, not null.
     */
    private ArrayList<Dynamic_info> handleData(JSONObject object)  throws JSONException {
        JSONArray objects=object.getJSONArray("result");
        ArrayList<Dynamic_info> allList=new ArrayList<>();
        if (objects != null && objects.length() > 0) {
            for (int i = 0; i < objects.length(); i++) {
                JSONObject object0 = objects.getJSONObject(i);
                Dynamic_info dynamicInfo=new Dynamic_info();
                // Each missing field becomes an empty string except celebrityMedal, which defaults
                // to "0". A row's time feeds the currentTime cursor for the next page.
                dynamicInfo.setUserId(object0.has("id")?object0.getString("id"):"");
                dynamicInfo.setNickname(object0.has("nickName")?object0.getString("nickName"):"");
                dynamicInfo.setSex(object0.has("sex")?object0.getString("sex"):"");
                dynamicInfo.setHeadphoto(object0.has("headIcon")?object0.getString("headIcon"):"");
                dynamicInfo.setLevel(object0.has("lev")?object0.getString("lev"):"");
                dynamicInfo.setTime(object0.has("createTime")?object0.getString("createTime"):"");
                dynamicInfo.setMedal(object0.has("medalName")?object0.getString("medalName"):"");
                dynamicInfo.setUserMedal(object0.has("celebrityMedal")?object0.getString("celebrityMedal"):"0");
                dynamicInfo.setStatus(object0.has("status")?object0.getString("status"):"");
                allList.add(dynamicInfo);
            }
        }
        return allList;
    }


    /**
     * Stores the tapped row in positions; the request reads it once to pick the row it acts on.
     */
    View.OnClickListener mOnInviteClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.text_ignore: //忽略报名
                    // The tag set in convert is an Integer, unboxed here to the row index.
                    positions = (int) v.getTag();
                    inviteAndIngore("2");
                    break;
                case R.id.text_invite:
                    positions = (int) v.getTag();
                    // Fixed-width fields let a plain string comparison order the clock against
                    // time chronologically, provided time uses the same pattern.
                    SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    String date=sdf.format(new Date());
                    if (date.compareTo(time) <0){ //报名中的 邀请&拒绝
                        inviteAndIngore("1");
                    }else {
                        // Once the activity has started, an accept tap is sent as an ignore ("2")
                        // instead, after the toast.
                        Toast.makeText(context,"该邀约已开始!",Toast.LENGTH_SHORT).show();
                        inviteAndIngore("2");
                    }
                    break;

            }
        }
    };
    /**
     * Sends the accept or ignore decision for the row at positions. The item is captured before
     * the request, so the reply acts on that object even if the list changed meanwhile. Accept
     * sets its status to "1", and ignore removes it from userList.
     */
    private void inviteAndIngore(final String state) {//  1：同意邀请，2：忽略
        HttpUtilsSign httpUtilsSign=new HttpUtilsSign();
        RequestParams params=new RequestParams();
        params.addBodyParameter("activityId",themeId);
        // positions must still index a row in userList here; the click sets it just before this
        // call.
        final Dynamic_info item = userList.get(positions);
        params.addBodyParameter("userId",item.getUserId());
        params.addBodyParameter("state",state);
        httpUtilsSign.send(HttpRequest.HttpMethod.POST, "https://api.service.example/app/applyActivity/updateApplyActivityState", params, new RequestCallBackChild() {
            @Override
            public void onFailure(HttpException error, String msg) {
                messageList.loadMoreFail();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String msg) {
                try {
                    JSONObject jsonObject=new JSONObject(responseInfo.result);
                    LogUtil.i("xpp","报名管理同意邀请（发送通知）和忽略邀请"+jsonObject.toString());

                    // Read as an int here, unlike the list requests, which compare resultCode as
                    // text. Codes other than the four handled ones produce no feedback.
                    int resultCode=jsonObject.getInt("resultCode");
                    if (resultCode==10000){
                        if (state.equals("1")){
                            item.setStatus("1");
                        }else {
                            // Removes the captured object itself rather than whatever now sits at
                            // positions.
                            userList.remove(item);
                        }
                        adapter.notifyDataSetChanged();
                    }else if (resultCode==9998){
                        Toast.makeText(context,"参数错误!",Toast.LENGTH_SHORT).show();
                    }else if (resultCode==9999){
                        Toast.makeText(context,"请求失败!",Toast.LENGTH_SHORT).show();
                    }else if (resultCode==11111){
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
        // The reload waits one second on the main thread before starting.
        handler.sendEmptyMessageDelayed(0,1000);
    }

     private Handler handler=new Handler(){
         @Override
         public void handleMessage(Message msg) {
             // The refresh spinner stops as soon as the request is sent, not when its reply
             // arrives.
             DownJoinInfo();
             mSwipeLayout.setRefreshing(false);
         }
     };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops a pending delayed refresh so that DownJoinInfo is not started after the screen is
        // gone.
        handler.removeCallbacksAndMessages(null);
        if(receiver != null) {
            unregisterReceiver(receiver);
        }
    }
}
