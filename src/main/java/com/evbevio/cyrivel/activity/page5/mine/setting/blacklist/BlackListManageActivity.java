/*
 * Shows the current user's blacklist as a paged list, lets the user unblock an entry or open that
 * user's home page, and keeps the list in step with both. onCreate runs initView, initEvent and
 * initDate in that order; initDate binds the adapter to the shared data list, registers this
 * activity as the load-more listener and fetches the first page. Each later page comes through
 * loadMore and is appended to data. The page counter advances only when a page actually returns
 * items. Unblocking and results from the home page both remove entries from data by user id and
 * then refresh the adapter.
 */
package com.evbevio.cyrivel.activity.page5.mine.setting.blacklist;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.page5.mine.homepage.HomePageActivity;
import com.evbevio.cyrivel.adapter.base.CommonAdapter;
import com.evbevio.cyrivel.adapter.base.ViewHolder;
import com.evbevio.cyrivel.base.BaseActivity;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.glide.ImgLoader;
import com.evbevio.cyrivel.http.HttpUtilsSign;
import com.evbevio.cyrivel.model.ShieldChatDB;
import com.evbevio.cyrivel.util.LogUtil;
import com.evbevio.cyrivel.util.RequestCallBackChild;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.LoadMoreListView;
import com.evbevio.cyrivel.view.RoundImageView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 黑名单管理页面
 */

public class BlackListManageActivity extends BaseActivity implements LoadMoreListView.LoadMoreListener{

    /**
     * Request code used when opening a user's home page from an avatar; onActivityResult only
     * reacts to results carrying this code.
     */
    private static final int REQUEST_CODE_BLACK = 1000;

    private LoadMoreListView messageList;
    private TextView empty;
    private String userId;


    /**
     * Backing list handed to the adapter when it is built; page loads append to it and unblocking
     * removes from it, each change followed by notifyDataSetChanged.
     */
    private ArrayList<ShieldChatDB> data = new ArrayList<ShieldChatDB>();
    private CommonAdapter<ShieldChatDB> adapter;
    /**
     * Starts at 1 and is only advanced in handleData when a response carries at least one item, so
     * a failed, rejected or empty request asks for the same page again next time.
     */
    private int upPageNum = 1; //保存当前请求的黑名单页数
    /**
     * Only handed to the list view through setPageSize; the blacklist request never sends it to
     * the server.
     */
    private int pageSize = 10; //每页条数

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blackpeople);
        // initView must run first because initEvent and initDate use the views it looks up.
        initView();
        initEvent();
        initDate();
    }

    /*
 * 初始化界面布局
 */
    private void initView() {
        // titleText is not declared here, so it comes from BaseActivity, as does titleBack used in
        // initEvent.
        titleText = (TextView) findViewById(R.id.title_text);
        titleText.setText(R.string.blacklist);
        messageList = (LoadMoreListView) findViewById(R.id.messageboard_praise_listview);
        empty = (TextView) findViewById(R.id.tv_empt);
    }

    /*
* 初始化监听事件
*/

    private void initEvent() {
        titleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /*
   * 加载黑名单List
   */
    private void initDate() {
        // Read once here; both the page request and the unblock request send this value as
        // currentUserId.
        userId = UserConfig.getInstance().getUserId();
        // convert binds one row; item and position are final so the click listeners created here
        // keep the entry of the row they were bound with.
        adapter = new CommonAdapter<ShieldChatDB>(this, data, R.layout.shieldchat_item) {
            @Override
            public void convert(ViewHolder helper, final ShieldChatDB item, final int position) {
                //  黑名单解除
                RoundImageView iv_headphoto = helper.getView(R.id.iv_headphoto); // 用户头像
                TextView tv_relieve = helper.getView(R.id.tv_relieve); // 黑名单解除
                TextView tv_name = helper.getView(R.id.tv_name); // 用户昵称
                ImageView iv_cyrivel_friend_sex = helper.getView(R.id.iv_cyrivel_friend_sex); // 性别
                TextView tv_content = helper.getView(R.id.tv_content); // 说说文案
                String head_photo = item.getHeadIcon();

                if (iv_headphoto != null) {//好友头像
                    ImgLoader.displayAvatarWithSex(mContext, iv_headphoto, head_photo, item.getSex());
                    iv_headphoto.setOnClickListener(new View.OnClickListener() {//点击进Ta主页
                        @Override
                        public void onClick(View v) {
                            // Opened for a result so that an unblock done on the home page can be
                            // reflected here in onActivityResult.
                            HomePageActivity.startForResult((Activity)mContext, item.getId(), REQUEST_CODE_BLACK);
                        }
                    });
                }

                if (tv_name != null) {
                    tv_name.setText(item.getNickName());//姓名
                }

                if (iv_cyrivel_friend_sex != null) {
                    // Any value other than "M", including a sex field missing from the response,
                    // shows the female icon.
                    if ("M".equals(item.getSex())) {
                        iv_cyrivel_friend_sex.setImageResource(R.drawable.male_12x12);
                    } else {
                        iv_cyrivel_friend_sex.setImageResource(R.drawable.female_12x12);
                    }
                }

                if (tv_content != null) {
                    tv_content.setText(item.getSign());
                }

                if(tv_relieve != null){
                    tv_relieve.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String otherUserId = item.getId();
                            // position is passed along, but getRelieve finds the entry to drop by
                            // otherUserId.
                            getRelieve(otherUserId,position);
                        }
                    });
                }
            }
        };
        messageList.setLoadMoreAdapter(adapter);
        messageList.setLoadMoreListener(this);
        messageList.setPageSize(pageSize);
     //请求黑名单列表的数据
        if (data.size() <= 0) {
            upLoadMoreBlackList();
        }
    }

    /*
 *请求黑名单列表
 */
    private void upLoadMoreBlackList() {
        final HttpUtilsSign utils = new HttpUtilsSign();
        final RequestParams params = new RequestParams();
        // Sends the page number as text; upPageNum is not changed here but in handleData once a
        // non-empty page arrives.
        params.addBodyParameter("currentPageNum", upPageNum + "");
        params.addBodyParameter("currentUserId", userId);
        utils.send(HttpRequest.HttpMethod.POST,
                "https://api.travel.example/cyrivel/app/byBlockOfUser/queryAllBlackUserByUserId"
                , params, new RequestCallBackChild() {
                    @Override
                    public void onFailure(HttpException e, String s) {
                        Utils.getInstance().showTextToast(getString(R.string.tip_network_fail));
                        // Tells the list view this load failed, for a network error as well as for
                        // the fallthrough cases below.
                        messageList.loadMoreFail();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo, String s) {
                        try {
                            JSONObject jsonObject = new JSONObject(responseInfo.result);
                            String resultCode = jsonObject.getString("resultCode");
                            LogUtil.i("cyrivel", "黑名单上拉：resultCode=" + jsonObject);
                            // "10000" marks success; "9999" only adds a server-failure toast
                            // before falling through to loadMoreFail, and any other code fails
                            // silently.
                            if ("10000".equals(resultCode)) {
                                // Passing true makes handleData advance upPageNum when the page
                                // has items.
                                ArrayList<ShieldChatDB> list = handleData(jsonObject, true);
                                if (list != null && list.size() > 0) {
                                    data.addAll(list);
                                    adapter.notifyDataSetChanged();
                                    // The list view gets the number of items this page returned.
                                    messageList.loadMoreState(list.size());
                                } else {
                                    // 没有更多数据了。
                                    messageList.loadMoreEnd();
                                    // The empty message replaces the list only when nothing was
                                    // ever loaded; an empty later page just ends loading.
                                    if(data.size()<=0){
                                        messageList.setVisibility(View.GONE);
                                        empty.setVisibility(View.VISIBLE);
                                        empty.setText("暂无被拉黑的人");
                                    }
                                }
                                // Success returns early, so it skips the loadMoreFail below.
                                return;
                            } else if ("9999".equals(resultCode)) {
                                Utils.getInstance().showTextToast(getString(R.string.tip_server_fail));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();

                        }
                        // This runs for any result code other than 10000, and for a response
                        // that fails to parse.
                        messageList.loadMoreFail();

                    }
                });
    }

    /*
     * 解析数据
     */
    private ArrayList<ShieldChatDB> handleData(JSONObject jsonObject, boolean isNextPage) throws JSONException {
        // getJSONArray throws JSONException when "result" is missing or not an array, which lands
        // in the catch in onSuccess.
        JSONArray blackArry = jsonObject.getJSONArray("result");
        if (blackArry.length() > 0) {
            if (isNextPage) {
                // Example: page 1 returns 10 entries, upPageNum becomes 2, and the next loadMore
                // requests page 2.
                upPageNum = upPageNum + 1;
            }
            return getArrayData(blackArry);
        }
        // An empty array yields null, which the caller treats the same as an empty list: no more
        // data.
        return null;
    }

    /**
     * Builds one ShieldChatDB per array element; any of the seven fields missing from an element
     * is stored as an empty string instead of throwing.
     */
    private ArrayList<ShieldChatDB> getArrayData(JSONArray arry) throws JSONException {
        ArrayList<ShieldChatDB> list = new ArrayList<ShieldChatDB>();
        LogUtil.i("cyrivel","黑名单：list="+list);
        if (arry != null && arry.length() > 0) {
            for (int i = 0; i < arry.length(); i++) {
                JSONObject obj = arry.getJSONObject(i);
                ShieldChatDB shieldChatDB = new ShieldChatDB();
                shieldChatDB.setId(obj.has("id")?obj.getString("id"):"");
                shieldChatDB.setCreateTime(obj.has("createTime") ? obj.getString("createTime") :"");
                shieldChatDB.setHeadIcon(obj.has("headIcon") ? obj.getString("headIcon") : "");
                shieldChatDB.setLev(obj.has("lev") ? obj.getString("lev") : "");
                shieldChatDB.setNickName(obj.has("nickName") ? obj.getString("nickName") :"");
                shieldChatDB.setSex(obj.has("sex") ? obj.getString("sex") : "");
                shieldChatDB.setSign(obj.has("sign")?  obj.getString("sign") :"");
                list.add(shieldChatDB);
            }
        }
        return list;
    }

    /*
  *  解除黑名单
   */
    private void getRelieve(final String otherUserId, final  int position){
        final HttpUtilsSign utils = new HttpUtilsSign();
        final RequestParams params = new RequestParams();
        // The server is told whom to unblock (otherUserId) on behalf of whom (currentUserId).
        params.addBodyParameter("otherUserId",otherUserId);
        params.addBodyParameter("currentUserId",userId);
        utils.send(HttpRequest.HttpMethod.POST,
                "https://api.travel.example/cyrivel/app/byBlockOfUser/deleteBlackUser"
                , params, new RequestCallBackChild() {
                    @Override
                    public void onFailure(HttpException e, String s) {
                        Utils.getInstance().showTextToast(getString(R.string.tip_network_fail));
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo, String s) {
                        try {
                            JSONObject jsonObject = new JSONObject(responseInfo.result);
                            String resultCode = jsonObject.getString("resultCode");
                            LogUtil.i("cyrivel", "黑名单解除：resultCode=" + jsonObject);
                            // The local list is only changed after the server reports success; a
                            // network failure only shows a toast.
                            if ("10000".equals(resultCode)) {
                                Utils.getInstance().showTextToast("解除黑名单成功！");
                                // This removes by user id, not by the row index captured when
                                // the row was bound.
                                for (int i = 0; i < data.size(); i++) {
                                    if (otherUserId.equals(data.get(i).getId())) {
                                        data.remove(i);
                                        // Stops at the first entry with this id.
                                        break;
                                    }
                                }
                                adapter.notifyDataSetChanged();
                            } else if ("9999".equals(resultCode)) {
                                Utils.getInstance().showTextToast(getString(R.string.tip_server_fail));
                                // On "9999" only a toast is shown; other codes and parse errors
                                // leave the list as it was without any message.
                                return;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();

                        }
                    }
                });
    }

    @Override
    public void loadMore() {
        // Called by LoadMoreListView to fetch the next page, which is the page number currently
        // held in upPageNum.
        upLoadMoreBlackList();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_BLACK){
            if (data != null){
                // A missing isBlack extra defaults to 1, so the entry stays unless the home page
                // explicitly returned 0.
                int isBlack = data.getIntExtra("isBlack",1);
                String friendId=data.getStringExtra("friendId");
                if (isBlack == 0){//移除黑名单，list 中移除数据

                    if (!this.data.isEmpty()){
                        for (int i=0;i<this.data.size();i++){
                            if (friendId.equals(this.data.get(i).getId())){
                                this.data.remove(i);
                            }
                        }

                    }
                }
                // Runs for any non-null result with this request code, whether or not an entry was
                // removed.
                adapter.notifyDataSetChanged();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
