/*
 * Lists other users travelling to one destination on one date, with paging, a greeting shortcut
 * into chat and an avatar link to each user's home page. initData reads targetArea and targetDate
 * from the launching Intent, turns the date into a short title, builds the adapter and requests
 * the first page. loadMore fetches later pages through the same upLoadData. initEvent registers a
 * receiver that redraws rows when remark names change, and onDestroy unregisters it.
 */
package com.evbevio.cyrivel.activity.square.myroute;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evbevio.cyrivel.Manifest;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.base.BaseActivity;
import com.evbevio.cyrivel.activity.page4.ChatActivity;
import com.evbevio.cyrivel.activity.page5.mine.homepage.HomePageActivity;
import com.evbevio.cyrivel.adapter.base.CommonAdapter;
import com.evbevio.cyrivel.adapter.base.ViewHolder;
import com.evbevio.cyrivel.glide.ImgLoader;
import com.evbevio.cyrivel.http.HttpUtilsSign;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.model.UserDB;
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
import com.umeng.analytics.MobclickAgent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 同路人列表
 */
public class CalendarPeopleActivity extends BaseActivity implements
        LoadMoreListView.LoadMoreListener{
    /**
     * Users shown in the list. Each successful page is appended here.
     */
    private ArrayList<UserDB> data = new ArrayList();
    private LoadMoreListView messageList;
    /**
     * Page number sent with the next request. It starts at 1 here and is replaced by the server's
     * returned page plus one.
     */
    private int currentPageNum;
    private String userId;
    private CommonAdapter<UserDB> adapter;
    private final int pageCount = 10;
    private DisplayMetrics dm;
    /**
     * Created in initEvent and unregistered in onDestroy.
     */
    private BroadcastReceiver receiver = null;

    private String targetArea;  // 目的地
    private String targetDate;  // 旅行日
    /**
     * Short date form used in the title and in the chat greeting.
     */
    private SimpleDateFormat format = new SimpleDateFormat("M月dd号");
    /**
     * Expected format of the targetDate extra.
     */
    private SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Stays empty if targetDate is missing or fails to parse, and the title then shows only the
     * string resource.
     */
    private String timeStr = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calendar_people);
        currentPageNum = 1;

        // initView must come before initData, which binds the adapter to messageList and sends the
        // first request. initEvent runs last and only affects later redraws.
        initView();
        initData();

        initEvent();
    }

    // ============================== 初始化 view ==============================

    private void initView() {
        messageList = (LoadMoreListView) findViewById(R.id.calendar_people_list);
    }

    private void initData() {
        userId = UserConfig.getInstance().getUserId();
        // Missing extras become empty strings, and those are still sent as request parameters.
        targetArea = getIntent().hasExtra("targetArea") ? getIntent().getStringExtra("targetArea") : "";
        targetDate = getIntent().hasExtra("targetDate") ? getIntent().getStringExtra("targetDate") : "";
        if (!TextUtils.isEmpty(targetDate)) {
            try {
                // A targetDate whose month is 03 and day is 05 is reformatted to "3月05号". The M
                // pattern drops the leading zero, while dd keeps it.
                Date time = format1.parse(targetDate);
                timeStr = format.format(time);
            } catch (ParseException e) {
                 e.printStackTrace();
            }
        }
        setTitleText(timeStr+getString(R.string.people_in_cyrivel));

        dm = getResources().getDisplayMetrics();

        // Binds one row: display name, level, sex badge, signature, avatar, medal and the two
        // click targets.
        adapter = new CommonAdapter<UserDB>(getApplicationContext(), data, R.layout.item_calendar_people) {
            @Override
            public void convert(ViewHolder helper, final UserDB item, int position) {
                RoundImageView people_photo = helper.getView(R.id.people_photo);
                TextView people_name = helper.getView(R.id.people_name);
                TextView people_lv = helper.getView(R.id.people_lv);
                TextView people_sign = helper.getView(R.id.people_sign);
                TextView people_chat = helper.getView(R.id.people_chat);
                LinearLayout sexlayout = helper.getView(R.id.people_llsex);
                TextView people_sex = helper.getView(R.id.people_sex);

                // A stored remark for this user replaces the server nickname. The remark receiver
                // runs this binding again when remarks change.
                String remarkName = CommonUtils.handlRemark(item.getUserId());
                if (!TextUtils.isEmpty(remarkName)) {
                    people_name.setText(remarkName);
                } else{
                    people_name.setText(item.getUserName());
                }
                // An empty level leaves the label blank instead of a bare prefix. For example,
                // level 3 shows "Lv.3".
                if (!TextUtils.isEmpty(item.getUserLevel())) {
                    people_lv.setText("Lv." + item.getUserLevel());
                } else{
                    people_lv.setText("");
                }
                // Only "M" gets the male style. Any other value, including the empty default, gets
                // the female style.
                if ("M".equals(item.getUserSex())) {
                    sexlayout.setBackgroundResource(R.drawable.corner_theme_sex_man);
                    people_sex.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ico_man, 0, 0, 0);
                } else {
                    sexlayout.setBackgroundResource(R.drawable.corner_theme_sex_woman);
                    people_sex.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ico_won, 0, 0, 0);
                }

                String sign = item.getUserSign();
                people_sign.setText(sign);

                // Opens chat with a greeting built from timeStr and targetArea. If the date failed
                // to parse, the date part of the greeting is empty.
                people_chat.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MobclickAgent.onEvent(mContext, "greet_click");
                        Intent intent = new Intent(getApplicationContext(), ChatActivity.class);
                        intent.putExtra("friendjid", item.getUserId());
                        intent.putExtra("friendname", item.getUserName());
                        intent.putExtra("friendimg", item.getUserPhotoId());
                        intent.putExtra("topicContent", "嘿，你也是"+timeStr+"到"+targetArea+"的吗？我也是哎，好巧哦！");
                        startActivity(intent);
                    }
                });

                String photoId = item.getUserPhotoId();
                ImgLoader.displayAvatar(people_photo.getContext(), people_photo, photoId);
                // Tapping the avatar opens that user's home page, keyed by the same user id used
                // for chat.
                people_photo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        HomePageActivity.actionStart((Activity) mContext, item.getUserId());
                    }
                });

                // 勋章
                ImageView medal =helper.getView(R.id.iv_xunzhang);
                // The value comes from celebrityMedal (see getArrayData). "1" shows pic_symbol_1,
                // "2" shows pic_symbol_3 and "3" shows pic_symbol_2. Anything else, including the
                // default "0", hides the badge.
                if(item.getUserMedal().equals("1")){
                    medal.setVisibility(View.VISIBLE);
                    medal.setImageResource(R.drawable.pic_symbol_1);
                }else if(item.getUserMedal().equals("2")){
                    medal.setVisibility(View.VISIBLE);
                    medal.setImageResource(R.drawable.pic_symbol_3);
                }else if(item.getUserMedal().equals("3")){
                    medal.setVisibility(View.VISIBLE);
                    medal.setImageResource(R.drawable.pic_symbol_2);
                }else{
                    medal.setVisibility(View.GONE);
                }

            }
        };

        messageList.setLoadMoreAdapter(adapter);
        messageList.setLoadMoreListener(this);
        messageList.setPageSize(pageCount);

        // data is empty on a fresh activity, so this sends the first page request.
        if (data.size() <= 0) {
            upLoadData();
        }
    }

    private void initEvent() {
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Only redraws the existing rows and fetches nothing new, so changed remark names
                // appear through convert.
                if("action_remark".equals(intent.getAction())){
                    adapter.notifyDataSetChanged();
                }
            }
        };

        // The permission argument limits this receiver to senders that hold the app's BROADCAST
        // permission.
        registerReceiver(receiver, new IntentFilter("action_remark"), Manifest.permission.BROADCAST, null);
    }

    /**
     * 获取行程列表
     */
    private void upLoadData() {
        // With no network, only a toast is shown and no request is sent.
        if (!Utils.getInstance().isNetworkAvailable(getApplicationContext())) {
            Utils.getInstance().showTextToast(R.string.tip_network_fail);
        } else {
            HttpUtilsSign http = new HttpUtilsSign();
            RequestParams params = new RequestParams();

            params.addBodyParameter("currentPageNum", "" + currentPageNum);
            params.addBodyParameter("pageSize", "" + 10);
            // The destination and date from the Intent decide which travellers the server returns.
            params.addBodyParameter("targetArea", targetArea);
            params.addBodyParameter("targetDate", targetDate);
            params.addBodyParameter("userId", userId);

            String url = "https://api.travel-app.example/cyrivel/app/mytravel/queryMyTravelListByDate";

            http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBackChild() {
                @Override
                public void onFailure(HttpException exception, String errMsg) {
                    // A failure keeps currentPageNum, so the next loadMore asks for the same page
                    // again.
                    messageList.loadMoreFail();
                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo, String details) {

                    try {
                        JSONObject json = new JSONObject(responseInfo.result);
                        String resultCode = json.getString("resultCode");
                        LogUtil.i("cyrivel", "resultCode=" + json);

                        // Only code 10000 returns early. Other codes and JSON errors reach
                        // loadMoreFail, and 9999 also shows a server-error toast. No empty-state
                        // view is toggled in this list.
                        if ("10000".equals(resultCode)) {
                            JSONArray array = json.getJSONArray("result");
                            // A reply with currentPageNum 1, for example, makes the next request
                            // ask for page 2.
                            currentPageNum = json.getInt("currentPageNum") + 1;

                            ArrayList<UserDB> userList = getArrayData(array);

                            // A non-empty page is appended and its size is passed to the list
                            // view. An empty page ends paging through loadMoreEnd.
                            if (userList != null && userList.size() > 0) {
                                data.addAll(userList);
                                adapter.notifyDataSetChanged();
                                messageList.loadMoreState(userList.size());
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
    }

    /**
     * 解析 json 数组返回数据
     */
    private ArrayList<UserDB> getArrayData(JSONArray result) throws JSONException {
        // Builds one UserDB per entry, with a missing key stored as an empty string. A null or
        // empty array gives an empty list.
        ArrayList<UserDB> list = new ArrayList<UserDB>();

        if (result != null && result.length() > 0) {

            for (int i = 0; i < result.length(); i++) {
                JSONObject obj = result.getJSONObject(i);
                UserDB user = new UserDB();

                // The server's "id" field is stored as the user id used for remarks, chat and the
                // home page.
                user.setUserId(obj.has("id") ? obj.getString("id") : "");
                user.setUserSex(obj.has("sex") ? obj.getString("sex") : "");
                user.setUserName(obj.has("nickName") ? obj.getString("nickName") : "");
                user.setUserPhotoId(obj.has("headIcon") ? obj.getString("headIcon") : "");
                user.setUserLevel(obj.has("lev") ? obj.getString("lev") : "");
                user.setUserDestination(obj.has("targetArea") ? obj.getString("targetArea") : "");
                user.setUserMedal(obj.has("medal") ? obj.getString("medal") : "");
                user.setUserSign(obj.has("sign") ? obj.getString("sign") : "");
                // Runs after the medal setter, so the stored medal is celebrityMedal, or "0" when
                // that key is absent, which convert shows as no badge.
                user.setUserMedal(obj.has("celebrityMedal") ? obj.getString("celebrityMedal") : "0");

                list.add(user);
            }
        }
        return list;
    }

    @Override
    public void loadMore() {
        // Called by the list view for the next page. It reuses upLoadData with the current page
        // number.
        upLoadData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops the receiver from getting broadcasts after the activity is
        // destroyed. The null check covers a receiver that was never created.
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
    }
}
