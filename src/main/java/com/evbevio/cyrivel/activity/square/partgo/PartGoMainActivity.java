/*
 * Shows a pull-to-refresh, load-more list of parties fetched from a server, plus a title-bar popup
 * menu for publishing a party, opening the user's own parties and searching by city. onCreate
 * builds the views, sends the first page request and then wires the adapter and listeners. The
 * shared data list backs the adapter: upLoadData's callback fills it and the removal broadcast
 * receiver trims it. Load-more requests page by cursor, sending the createTime of the last item
 * held. Publishing first fetches the user's profile, stores the credit level and identity status
 * in UserConfig, and opens the publish screen only if both checks pass.
 */
package com.evbevio.cyrivel.activity.square.partgo;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.BaseActivity;
import com.evbevio.cyrivel.activity.mine.identityauthentication.IdentificationEntranceActivity;
import com.evbevio.cyrivel.adapter.base.CommonAdapter;
import com.evbevio.cyrivel.adapter.base.ViewHolder;
import com.evbevio.cyrivel.glide.ImgLoader;
import com.evbevio.cyrivel.http.HttpUtilsSign;
import com.evbevio.cyrivel.model.PartGo;
import com.evbevio.cyrivel.model.UserConfig;
import com.evbevio.cyrivel.util.LogUtil;
import com.evbevio.cyrivel.util.RequestCallBackChild;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.LoadMoreListView;
import com.evbevio.cyrivel.view.RoundImageView;
import com.evbevio.cyrivel.view.TitlePopup;
import com.evbevio.cyrivel.view.dialog.CityDialog;
import com.evbevio.cyrivel.view.dialog.CustomDialog;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能:PartGo主界面activity
 */
public class PartGoMainActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Built in initData over the data list, so every change to data must be followed by
     * notifyDataSetChanged on this adapter.
     */
    private CommonAdapter<PartGo> adapterMain;
    /**
     * Reassigned each time getUserInfo needs a prompt; only the most recent builder is kept.
     */
    private CustomDialog.Builder builder;
    private Context context;
    private ImageButton more_txt;
    private LoadMoreListView partGoList;
    /**
     * Registered in onCreate and unregistered in onDestroy; the two calls must stay paired, or the
     * activity leaks the receiver or unregisters one that was never registered.
     */
    private PartyRemoveBroadCastReceiver receiver;
    private SwipeRefreshLayout swipeRefreshLayout;
    private TitlePopup titlePopup;

    /**
     * Given to the list as its page size; upLoadData sends a literal "10" as pageSize, so changing
     * one without the other makes the list and the server disagree on what a full page is.
     */
    private final int pageCount = 10;
    /**
     * Backing list for adapterMain, in server order; its last element's createTime is the cursor
     * for the next page.
     */
    private ArrayList<PartGo> data = new ArrayList<>();
    /**
     * Non-cancelable spinner shown only while getUserInfo's request is in flight.
     */
    private ProgressDialog ProDialog;
    private String flag = "";
    /**
     * Cached copies of the identity status and credit level from UserConfig, refreshed in onCreate
     * and onResume.
     */
    private String bandIdentity = "", lev = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_partgo_main);
        context = this;

        ProDialog = new ProgressDialog(PartGoMainActivity.this);
        ProDialog.setMessage("正在获取数据，请稍候...");
        ProDialog.setCancelable(false);

        bandIdentity = UserConfig.getInstance(this).getBandIdentityStatus();
        lev = UserConfig.getInstance().getLev();

        // The first request goes out before initData assigns adapterMain, so its response must be
        // handled after onCreate has finished, because the callback uses the adapter.
        initView();
        upLoadData(true);
        initData();
        initEvent();

        //注册接收删除某个party的广播
        receiver = new PartyRemoveBroadCastReceiver();
        IntentFilter filter = new IntentFilter();
        // Only broadcasts with this action reach PartyRemoveBroadCastReceiver; the receiver then
        // also requires the remove_party extra.
        filter.addAction("DEL_PARTY_GO");
        registerReceiver(receiver, filter);
    }

    @Override
    protected void onResume() {
        // Re-read on every resume so values changed elsewhere, for example after identity binding,
        // are picked up when the user returns.
        bandIdentity = UserConfig.getInstance(this).getBandIdentityStatus();
        lev = UserConfig.getInstance().getLev();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy; it must stay in onDestroy because the receiver was
        // registered in onCreate.
        unregisterReceiver(receiver);
    }

    /**
     * Read only in upLoadData, where "Y" makes an empty list also refresh the adapter; it starts
     * as an empty string.
     */
    private String deleteFlag = "";

    private void initView() {
        more_txt = (ImageButton) findViewById(R.id.title_right_image);
        partGoList = (LoadMoreListView) findViewById(R.id.partgo_main_listview);
        // The -2 arguments are passed to TitlePopup as they stand, for its width and height.
        titlePopup = new TitlePopup(this, -2, -2);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.partygo_list_container);
        swipeRefreshLayout.setColorSchemeResources(R.color.color_63d9ff, R.color.color_00b5f0, R.color.color_1e88e5);
        //初始化popView
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.tv_partygo_pub://发布party
                        if (titlePopup != null) titlePopup.dismiss();
                        if (!Utils.getInstance().isNetworkAvailable(context)) {
                            Utils.getInstance().showTextToast(R.string.tip_network_fail);
                            return;
                        }
                        // Publishing is not opened directly; getUserInfo decides from the fetched
                        // profile whether to open the publish screen or show a prompt.
                        getUserInfo();

                        break;
                    case R.id.tv_partygo_my://我相关的
                        if (titlePopup != null) titlePopup.dismiss();
                        if (!Utils.getInstance().isNetworkAvailable(context)) {
                            Utils.getInstance().showTextToast(R.string.tip_network_fail);
                            return;
                        }
                        Intent intents = new Intent(context, PartGoAboutMeParty.class);
                        startActivity(intents);
                        // This activity finishes after opening the user's own parties, so it is
                        // not left on the back stack beneath that screen.
                        finish();
                        break;
                    case R.id.tv_partygo_search://搜索
                        if (titlePopup != null) titlePopup.dismiss();
                        if (!Utils.getInstance().isNetworkAvailable(context)) {
                            Utils.getInstance().showTextToast(R.string.tip_network_fail);
                            return;
                        }
                        final CityDialog cityDialog = new CityDialog(PartGoMainActivity.this);
                        cityDialog.setTopTitleText("选择城市");
                        cityDialog.setOnConfirmListener(new CityDialog.OnConfirmListener() {
                            @Override
                            public void OnConfirm(String dateStr) {
                                Intent intent = new Intent(PartGoMainActivity.this, PartySearchByCityActivity.class);
                                intent.putExtra("cityname", dateStr);
                                startActivity(intent);
                            }
                        });
                        cityDialog.show();
                        break;
                }
            }
        };
        // The menu layout is inflated once here and reused every time the popup is shown.
        View view = (View) View.inflate(this, R.layout.item_layout_menu_partgo, null);
        View pub = view.findViewById(R.id.tv_partygo_pub);
        pub.setOnClickListener(listener);
        View myparty = view.findViewById(R.id.tv_partygo_my);
        myparty.setOnClickListener(listener);
        View search = view.findViewById(R.id.tv_partygo_search);
        search.setOnClickListener(listener);

        titlePopup.setContentView(view);
        titlePopup.setAnimationStyle(R.style.MyPopupAnimation);

        // 设置回到列表顶部
        final ImageView imgScrollTop = (ImageView)findViewById(R.id.id_img_partygo_scroll_top);
        if (partGoList != null) {
            partGoList.setHandleScrollTop(new LoadMoreListView.HandleScrollTop() {
                @Override
                public void handleScrollTop(int scrollYTop) {
                    if (scrollYTop > 3) {
                        if (imgScrollTop.getVisibility() != View.VISIBLE) {
                            imgScrollTop.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // INVISIBLE rather than GONE keeps the button's space in the layout, so
                        // hiding it does not shift other views.
                        if (imgScrollTop.getVisibility() != View.INVISIBLE) {
                            imgScrollTop.setVisibility(View.INVISIBLE);
                        }
                    }
                }
            });
        }
        imgScrollTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (partGoList != null && partGoList.getVisibility() == View.VISIBLE) {
                    // Jumps straight to the first row without a smooth scroll.
                    partGoList.setSelection(0);
                }
            }
        });
    }


    private void initData() {
        setTitleText("Party-Go");
        more_txt.setImageResource(R.drawable.icon_more2);
        more_txt.setVisibility(View.VISIBLE);

        // convert fills one row from a PartGo: the theme image, the creator's avatar, the theme
        // text, the date shortened by getNowDate, the location and a medal badge.
        adapterMain = new CommonAdapter<PartGo>(context, data, R.layout.item_partgo_main_) {

            @Override
            public void convert(ViewHolder helper, final PartGo item, int position) {
                ImageView item_partgo_main_img = (ImageView) helper.getView(R.id.item_partgo_main_img);
                RoundImageView item_partgo_main_userphoto = (RoundImageView) helper.getView(R.id.item_partgo_main_userphoto);
                TextView item_partgo_main_theme = (TextView) helper.getView(R.id.item_partgo_main_theme);
                TextView item_partgo_main_time = (TextView) helper.getView(R.id.item_partgo_main_time);
                TextView item_partgo_main_location = (TextView) helper.getView(R.id.item_partgo_main_location);
                String photoPath = item.getUserPhoto();
                String theme = item.getPartGoTheme();
                String time = item.getPartGoTime();
                String location = item.getPartGoPosition();
                String imgTheme = item.getImgTheme();

                ImgLoader.display(item_partgo_main_img, imgTheme);
                item_partgo_main_theme.setText(theme);
                item_partgo_main_time.setText(getNowDate(time));
                item_partgo_main_location.setText(location);

                ImgLoader.displayAvatar(item_partgo_main_userphoto, photoPath);

                ImageView medal = (ImageView) helper.getView(R.id.iv_xunzhang);
                // Every branch sets the badge's visibility, so a row view that showed a medal
                // before does not keep it. Medal values map 1 to pic_symbol_1, 2 to pic_symbol_3
                // and 3 to pic_symbol_2; any other value, including the default "0" from
                // getArrayData, hides the badge.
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
            }
        };

        partGoList.setLoadMoreAdapter(adapterMain);
        partGoList.setLoadMoreListener(new LoadMoreListView.LoadMoreListener() {

            @Override
            public void loadMore() {
                // Loading more appends and does not clear, so upLoadData is called with isRefresh
                // false and sends the last item's createTime as the cursor.
                flag = "";
                upLoadData(false);
            }
        });

        partGoList.setPageSize(pageCount);

    }

    private void initEvent() {
        // The list is given the swipe layout, and this activity handles the pull gesture through
        // onRefresh.
        partGoList.setRefreshLayout(swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(this);

        partGoList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!Utils.getInstance().isNetworkAvailable(context)) {
                    Utils.getInstance().showTextToast(R.string.tip_network_fail);
                    return;
                }
                // Positions at or past data.size() have no PartGo behind them, so clicks there are
                // ignored and cannot cause an IndexOutOfBoundsException.
                if (position < data.size()) {
                    Intent intent = new Intent(context, PartyInfoActivity.class);
                    // PartyInfoActivity receives the party id and its creator's id as string
                    // extras.
                    intent.putExtra("partGoId", data.get(position).getPartGoId());
                    intent.putExtra("partGoCreateId", data.get(position).getCreateUserId());
                    startActivity(intent);
                }
            }
        });

        more_txt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                titlePopup.show(v);
            }
        });

    }

    /**
     * Fetches one page of parties. A refresh replaces the list, while a load-more appends items
     * older than the current last one. Every request sends currentPageNum 1 and pageSize 10; later
     * pages are reached only through the currentTime cursor, not by page number.
     */
    private void upLoadData(final boolean isRefresh) {
        HttpUtilsSign http = new HttpUtilsSign();
        RequestParams params = new RequestParams();
        params.addBodyParameter("currentPageNum", "1");
        //获取10条
        params.addBodyParameter("pageSize", "10");
        String url = "https://api.service.example/cyrivel/app/partygo/queryPartyGoUp";
        // On refresh, or while the list is empty, no cursor is sent, so the server returns the
        // newest page.
        if (data.size() > 0 && !isRefresh) {
            LogUtil.i("cyrivel", "时间" + data.get(data.size() - 1).getCreateTime());
            params.addBodyParameter("currentTime", data.get(data.size() - 1).getCreateTime());
        }

        http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBackChild() {
            @Override
            public void onFailure(HttpException exception, String message) {
                Utils.getInstance().showTextToast(R.string.tip_network_fail);
                // loadMoreFail also runs on a failed refresh, so the list's footer shows the
                // failure either way.
                partGoList.loadMoreFail();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String content) {
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    String resultCode = json.getString("resultCode");
                    LogUtil.i("cyrivel", "resultCode=" + json);
                    if ("10000".equals(resultCode)) {
                        JSONArray array = json.getJSONArray("result");
                        // getArrayData always returns a list, which is empty when the array is
                        // null or has no items.
                        ArrayList<PartGo> dnclist = getArrayData(array);
                        if (dnclist != null) {
                            if (dnclist.size() > 0) {
                                // The old items are cleared only when new ones arrived, so a
                                // refresh that returns nothing leaves the current list on screen.
                                if (isRefresh) {
                                    data.clear();
                                }
                                // The list is told how many items this page returned before they
                                // are appended, so it can compare the count with pageCount; for
                                // example, 10 of 10 means more may follow.
                                partGoList.loadMoreState(dnclist.size());
                                data.addAll(dnclist);
                                adapterMain.notifyDataSetChanged();
                            } else {
                                // An empty page ends paging, and no further load-more is
                                // triggered.
                                partGoList.loadMoreEnd();
                            }
                        }
                        // Covers the case where nothing is held at all, for example a first load
                        // that returns nothing, so the footer shows the end state rather than a
                        // spinner.
                        if (data.size() <= 0) {
                            if ("Y".equals(deleteFlag)) {
                                adapterMain.notifyDataSetChanged();
                                partGoList.loadMoreEnd();
                                return;
                            }
                            partGoList.loadMoreEnd();
                        }
                        // Success returns here so the fall-through failure handling below does not
                        // run.
                        return;
                    } else if ("9999".equals(resultCode)) {
                        partGoList.loadMoreFail();
                        Utils.getInstance().showTextToast(getString(R.string.tip_server_fail));
                        return;
                    }
                } catch (JSONException e) {
                    // After a parse error, control leaves the catch and also reaches the failure
                    // call and server-error toast below.
                    partGoList.loadMoreFail();
                    e.printStackTrace();
                }
                // Reached for any result code other than 10000 or 9999 and after a JSON error, so
                // every outcome that is not a success ends in a failure state and a toast.
                partGoList.loadMoreFail();
                Utils.getInstance().showTextToast(getString(R.string.tip_server_fail));
            }
        });
    }

    /**
     * Turns the server's result array into PartGo objects, mapping server keys (targetArea,
     * partyName, headIcon, partyTime, imageCollection, celebrityMedal and others) to model fields.
     * A missing key becomes an empty string, except celebrityMedal, which becomes "0" so the medal
     * check in convert always compares against a value. A malformed element throws JSONException
     * to the caller.
     */
    private ArrayList<PartGo> getArrayData(JSONArray result) throws JSONException {
        ArrayList<PartGo> list = new ArrayList<PartGo>();
        if (result != null && result.length() > 0) {
            for (int i = 0; i < result.length(); i++) {
                JSONObject obj = result.getJSONObject(i);
                PartGo partGo = new PartGo();
                partGo.setCreateUserId(obj.has("createUserId") ? obj.getString("createUserId") : "");
                partGo.setCreateTime(obj.has("createTime") ? obj.getString("createTime") : "");
                partGo.setPartGoPosition(obj.has("targetArea") ? obj.getString("targetArea") : "");
                partGo.setPartGoTheme(obj.has("partyName") ? obj.getString("partyName") : "");
                partGo.setUserPhoto(obj.has("headIcon") ? obj.getString("headIcon") : "");
                partGo.setPartGoTime(obj.has("partyTime") ? obj.getString("partyTime") : "");
                partGo.setPartGoId(obj.has("id") ? obj.getString("id") : "");
                partGo.setImgTheme(obj.has("imageCollection") ? obj.getString("imageCollection") : "");
                partGo.setUserMedal(obj.has("celebrityMedal") ? obj.getString("celebrityMedal") : "0");
                list.add(partGo);
            }
        }
        return list;

    }

    /**
     * Turns a "yyyy-MM-dd HH:mm" timestamp into its "MM-dd" part for the row's date label.
     * parse(String) reads from the start of the text and does not require all of it to be used, so
     * extra trailing text such as seconds is ignored. Text that does not match returns an empty
     * string rather than throwing.
     */
    public static String getNowDate(String date) {
        // Two formatters are created on each call rather than shared, because SimpleDateFormat
        // instances are not thread-safe and this method is public and static.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date parsedDate = null;
        SimpleDateFormat formatter1 = new SimpleDateFormat("MM-dd");
        try {
            parsedDate = formatter.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return parsedDate == null ? "" : formatter1.format(parsedDate);
    }

    @Override
    public void onRefresh() {
        // The flag is set to "fresh" here and reset to an empty string in loadMore; the shown code
        // never reads it.
        flag = "fresh";
        upLoadData(true);
        // The spinner is stopped at once, not when the response arrives, so it does not wait for
        // the refresh to finish.
        swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Fetches the current user's profile to decide whether publishing is allowed. It saves the
     * credit level and identity status in UserConfig before acting on them. A failed request just
     * closes the spinner and shows nothing to the user.
     */
    private void getUserInfo() {
        HttpUtilsSign http = new HttpUtilsSign();
        RequestParams params = new RequestParams();
        params.addBodyParameter("userId", UserConfig.getInstance(context).getUserId());
        ProDialog.show();
        String url = "https://api.service.example/cyrivel/app/userInfo/queryIndividual";
        http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBackChild() {
            @Override
            public void onFailure(HttpException exception, String message) {//请求失败
                ProDialog.cancel();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String content) {
                ProDialog.cancel();
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    LogUtil.i("cyrivel", "HomePageFragment 我的" + json.toString());
                    // getInt also accepts the code when the server sends it as a numeric string.
                    int resultCode = json.getInt("resultCode");
                    if (resultCode == 10000) {
                        JSONObject resultJson = json.getJSONObject("result");

                        String userSystemId = "";
                        if (resultJson.has("systemAccount")) {
                            userSystemId = resultJson.getString("systemAccount");
                        }
                        String userId = "";
                        if (resultJson.has("id")) {
                            userId = resultJson.getString("id");
                        }
                        String userNickname = "";
                        if (resultJson.has("nickName")) {
                            userNickname = resultJson.getString("nickName");
                        }
                        String userSex = "";
                        if (resultJson.has("sex")) {
                            userSex = resultJson.getString("sex");
                        }
                        String userAge = "";
                        if (resultJson.has("age")) {
                            userAge = resultJson.getString("age");
                        }
                        String userCredit = "";
                        if (resultJson.has("integrity")) {
                            userCredit = resultJson.getString("integrity");
                        }
                        String ifBoundIdentityCar = "";
                        if (resultJson.has("ifBoundIdentityCar")) {
                            ifBoundIdentityCar = resultJson.getString("ifBoundIdentityCar");
                        } else {
                            ifBoundIdentityCar = "0";
                        }
                        String certificationInfo = "";
                        if (resultJson.has("certificationInfo")) {
                            certificationInfo = resultJson.getString("certificationInfo");
                        }

                        // A missing lev counts as level 1, so publishing is blocked unless the
                        // server reports level 3 or higher.
                        int lev = 1;
                        if (resultJson.has("lev")) {
                            lev = resultJson.getInt("lev");
                        }
                        //保存信用等级
                        UserConfig.getInstance(context).setLev(lev + "");
                        //保存身份证认证状态
                        UserConfig.getInstance(context).setBandIdentityStatus(ifBoundIdentityCar);
                        // 保存用户配置
                        UserConfig.getInstance(context).save(context);

/*********************************** 开始判断用户的信用等级************************************/
                        if (lev < 3) {
                            builder = new CustomDialog.Builder(PartGoMainActivity.this);
                            builder.setTitle("提示");
                            builder.setMessage("创建Party需要信用等级达到Lv.3，请核实");
                            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            builder.setEditTextVisible(false);
                            builder.create().show();
                        } else {
                            // Status "0" also covers a profile without ifBoundIdentityCar, because
                            // that case was defaulted to "0" above.
                            if ("0".equals(ifBoundIdentityCar) || "3".equals(ifBoundIdentityCar)) {
                                //未绑定,或者没绑定成功
                                builder = new CustomDialog.Builder(PartGoMainActivity.this);
                                builder.setTitle("提示");
                                builder.setMessage("为了保证party的真实性和安全性，需要绑定身份证才能发布party呢~");
                                builder.setPositiveButton("绑定身份证", dialogButtonClickListener);
                                builder.setNegativeButton("取消", dialogButtonClickListener);
                                builder.setEditTextVisible(false);
                                builder.create().show();
                            } else if ("2".equals(ifBoundIdentityCar)) {
                                //绑定了身份证，正在审核中...
                                Toast.makeText(context, "身份证正在审核中！", Toast.LENGTH_SHORT).show();
                                if (titlePopup != null) titlePopup.dismiss();

                            } else {
                                //绑定了身份证，正常显示
                                Intent intent = new Intent(context, PartGoPublishActivity.class);
                                startActivity(intent);
                            }
                        }
/*********************************** 结束判断用户的信用等级************************************/
                    } else if (resultCode == 9999) {
                        // The spinner was already cancelled at the top of onSuccess; cancelling it
                        // again has no further effect.
                        ProDialog.cancel();
                        Toast.makeText(context, R.string.regist_error1, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Handles the identity prompt's buttons. The positive case has no break, so after starting
     * identity binding it falls through and dismisses the dialog, just as the cancel button does.
     */
    private DialogInterface.OnClickListener dialogButtonClickListener = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    // 进入绑定身份证，随后关闭对话框
                    IdentificationEntranceActivity.actionStart(PartGoMainActivity.this, 1,
                            UserConfig.getInstance(context).getBandIdentityStatus());
                case DialogInterface.BUTTON_NEGATIVE:
                    // 取消
                    dialog.dismiss();
                    break;
            }
        }
    };

    /**
     * 删除某个party的广播接收器
     */
    class PartyRemoveBroadCastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.hasExtra("remove_party")) {
                String partyID = intent.getStringExtra("remove_party");
                if (partyID != null) {
                    for (int i = 0; i < data.size(); i++) {
                        if (data.get(i).getPartGoId().equals(partyID)) {
                            data.remove(i);
                            // Stepping back one index keeps the element that shifts into position
                            // i from being skipped. For example, with ids [A,B,B] and B removed,
                            // i=1 removes the first B to give [A,B], i stays at 1 after the loop
                            // step, and the second B is removed too, leaving [A].
                            i--;
                            adapterMain.notifyDataSetChanged();
                        }
                    }
                }
            }
        }
    }
}
