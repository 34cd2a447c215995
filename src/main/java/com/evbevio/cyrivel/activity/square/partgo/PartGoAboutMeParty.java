/*
 * Shows the current user's party records in two paged lists, one for parties they published and
 * one for parties they joined, with a radio group switching between them. onCreate looks up the
 * views, then builds one adapter per list over dataMy and dataJoin, attaches a shared swipe-delete
 * menu and fetches the first published page. It then wires load-more, row taps, tab switching and
 * swipe actions. Each fetch sends userId and that list's page number, appends the parsed rows and
 * advances the counter only when rows arrived. The flag field tracks the visible tab and tells the
 * shared dialog listener which list to act on, while detail screens report removals back through
 * onActivityResult.
 */
package com.evbevio.cyrivel.activity.square.partgo;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.base.BaseActivity;
import com.evbevio.cyrivel.adapter.base.CommonAdapter;
import com.evbevio.cyrivel.adapter.base.ViewHolder;
import com.evbevio.cyrivel.glide.ImgLoader;
import com.evbevio.cyrivel.http.HttpUtilsSign;
import com.evbevio.cyrivel.model.PartGo;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.util.DateUtil;
import com.evbevio.cyrivel.util.LogUtil;
import com.evbevio.cyrivel.util.RequestCallBackChild;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.RoundImageView;
import com.evbevio.cyrivel.view.XListView;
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
 * 名称：与我相关的party
 */

public class PartGoAboutMeParty extends BaseActivity {

    /**
     * Back button in the title bar; tapping it finishes the activity.
     */
    private ImageView title_bar_menu_btn;
    private DisplayMetrics dm;
    private Context context;
    private XListView my_publish_listview;
    private XListView join_party_listview;
    /**
     * Rows of the published list and the backing data of adapterMy. upLoadMyData appends to it,
     * and deletePartGo and onActivityResult remove from it.
     */
    private ArrayList<PartGo> dataMy = new ArrayList<PartGo>();
    /**
     * Rows of the joined list and the backing data of adapterJoin. upLoadJoinData appends to it,
     * and the join dialog and onActivityResult remove from it.
     */
    private ArrayList<PartGo> dataJoin = new ArrayList<PartGo>();
    private CommonAdapter<PartGo> adapterMy;
    private CommonAdapter<PartGo> adapterJoin;
    /**
     * Created once with the activity, so every refresh-time label shown by either list is
     * formatted from this same instant.
     */
    private Date curDate = new Date();
    private RadioGroup radio_group;
    private RadioButton radio_new_info;
    /**
     * Used only to delay the published list's load-more by one second; created in initData on the
     * main thread, so its runnables touch views on that thread.
     */
    private Handler myHandler;
    private Handler joinHandler;
    /**
     * Either "MY" or "JOIN". It starts as "MY", is changed only by the radio group, and is read by
     * initData and dialogButtonClickListener.
     */
    private String flag = "MY";
    /**
     * One empty-state view shared by both lists, so whichever list's fetch completes last decides
     * whether it is visible.
     */
    private TextView no_data;
    private String userId;
    /**
     * A page shorter than this turns pull-to-load off. The requests send the literal "10" as
     * pageSize, so both values must change together.
     */
    private final int pageCount = 10;
    /**
     * Next page to request for each list. Both start at 1 and rise by one only after a non-empty
     * page is appended.
     */
    private int currentMyPageNum = 1;
    private int currentJoinPageNum = 1;
    /**
     * Index of the row whose swipe menu was used, read later by check(), deletePartGo and the
     * dialog listeners instead of being passed along.
     */
    private int myPosition;
    private int joinPosition;
    /**
     * Replaced with a new builder each time a confirmation dialog is shown.
     */
    private CustomDialog.Builder builder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_partgo_about_party);
        context = this;
        // Read once here and sent as userId with every list and delete request this screen makes.
        userId = UserConfig.getInstance().getUserId();
        // Order matters: initData and initEvent both use the views that initView looks up, and
        // initEvent's listeners call into the adapters built by initData.
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        radio_group = (RadioGroup) findViewById(R.id.radio_group_info);
        title_bar_menu_btn = (ImageView) findViewById(R.id.title_bar_menu_btn);
        my_publish_listview = (XListView) findViewById(R.id.partgo_aboutme_listview);
        join_party_listview = (XListView) findViewById(R.id.partgo_joinparty_listview);
        radio_new_info = (RadioButton) findViewById(R.id.radio_new_info);
        no_data = (TextView) findViewById(R.id.no_data);


    }

    private void initData() {
        myHandler = new Handler();
        joinHandler = new Handler();
        dm = getResources().getDisplayMetrics();
        // Binds a published-party row. The state code picks the status label and colour, and the
        // party time is shortened by getNowDate.
        adapterMy = new CommonAdapter<PartGo>(context, dataMy, R.layout.item_partgo_search) {
            @SuppressLint("ResourceAsColor")
            @Override
            public void convert(final ViewHolder helper, final PartGo item, int position) {

                RoundImageView partgo_item_photo = helper.getView(R.id.partgo_item_photo);
                TextView partgo_item_theme = helper.getView(R.id.partgo_item_theme);
                TextView partgo_item_time = helper.getView(R.id.partgo_item_time);
                TextView partgo_item_location = helper.getView(R.id.partgo_item_location);
                TextView partgo_state = helper.getView(R.id.partgo_state);
                LinearLayout icon_layout = helper.getView(R.id.icon_layout);
                LinearLayout icon_layout2 = helper.getView(R.id.icon_layout2);
                ImageView icon_time_img = helper.getView(R.id.icon_time_img);
                ImageView icon_location_img = helper.getView(R.id.icon_location_img);
                partgo_state.setVisibility(View.VISIBLE);

                String photoPath = item.getUserPhoto();
                String theme = item.getPartGoTheme();
                String time = item.getPartGoTime();
                String location = item.getPartGoPosition();
                String state = item.getPartyGoState();

                // State "1" shows 审核中 (under review), "2" shows 进行中 (in progress), "3" shows 未通过
                // (not approved) in red, and "4" shows 已结束 (ended) with the row greyed. Any other
                // value leaves the label text as this block found it.
                if ("1".equals(state)) {
                    partgo_state.setText("审核中");
                    partgo_state.setTextColor(getResources().getColor(R.color.party_shenhe));
                } else if ("2".equals(state)) {
                    partgo_state.setText("进行中");
                    partgo_state.setTextColor(getResources().getColor(R.color.partgo_over));
                } else if ("3".equals(state)) {
                    partgo_state.setText("未通过");
                    partgo_state.setTextColor(Color.RED);

                } else if ("4".equals(state)) {
                    // The paddings are read before setBackgroundResource, because setting a
                    // background drawable can replace a view's padding with the drawable's own.
                    // They are written back at the end of this branch.
                    int bottom = icon_layout.getPaddingBottom();
                    int top = icon_layout.getPaddingTop();
                    int right = icon_layout.getPaddingRight();
                    int left = icon_layout.getPaddingLeft();

                    int bottom2 = icon_layout2.getPaddingBottom();
                    int top2 = icon_layout2.getPaddingTop();
                    int right2 = icon_layout2.getPaddingRight();
                    int left2 = icon_layout2.getPaddingLeft();

                    partgo_state.setText("已结束");
                    partgo_item_theme.setTextColor(getResources().getColor(R.color.gray));
                    partgo_state.setTextColor(getResources().getColor(R.color.gray));
                    partgo_item_time.setTextColor(getResources().getColor(R.color.gray));
                    partgo_item_location.setTextColor(getResources().getColor(R.color.gray));

                    // Swaps the icon backgrounds and the time and location icons to grey variants
                    // so that the whole ended row looks inactive.
                    icon_layout.setBackgroundResource(R.drawable.gray_bg);
                    icon_layout2.setBackgroundResource(R.drawable.gray_bg);
                    icon_time_img.setImageResource(R.drawable.party_time_icon_gray);
                    icon_location_img.setImageResource(R.drawable.patgo_location_icon_gray);

                    icon_layout.setPadding(left, top, right, bottom);
                    icon_layout2.setPadding(left2, top2, right2, bottom2);
                }

                partgo_item_theme.setText(theme);
                // Party time arrives as "yyyy-MM-dd HH:mm" and only the month and day are shown;
                // text that cannot be parsed is shown unchanged.
                partgo_item_time.setText(getNowDate(time));
                partgo_item_location.setText(location);

                ImgLoader.displayAvatar(partgo_item_photo.getContext(), partgo_item_photo, photoPath);
            }
        };


        // Same row layout as adapterMy, but the state codes have different meanings for joined
        // parties. "1" shows 待参与 (to attend) and "2" shows 已赴约 (attended) with the row greyed.
        adapterJoin = new CommonAdapter<PartGo>(context, dataJoin, R.layout.item_partgo_search) {
            @SuppressLint("ResourceAsColor")
            @Override
            public void convert(ViewHolder helper, final PartGo item, int position) {

                RoundImageView partgo_item_photo = helper.getView(R.id.partgo_item_photo);
                TextView partgo_item_theme = helper.getView(R.id.partgo_item_theme);
                TextView partgo_item_time = helper.getView(R.id.partgo_item_time);
                TextView partgo_item_location = helper.getView(R.id.partgo_item_location);
                TextView partgo_state = helper.getView(R.id.partgo_state);
                LinearLayout icon_layout = helper.getView(R.id.icon_layout);
                LinearLayout icon_layout2 = helper.getView(R.id.icon_layout2);
                ImageView icon_time_img = helper.getView(R.id.icon_time_img);
                ImageView icon_location_img = helper.getView(R.id.icon_location_img);
                partgo_state.setVisibility(View.VISIBLE);

                String photoPath = item.getUserPhoto();
                String theme = item.getPartGoTheme();
                String time = item.getPartGoTime();
                String location = item.getPartGoPosition();
                String state = item.getPartyGoState();
                if ("1".equals(state)) {
                    partgo_state.setText("待参与");
                    partgo_state.setTextColor(getResources().getColor(R.color.main_left_text_checked));
                } else if ("2".equals(state)) {
                    // Saved and restored around the background change for the same padding reason
                    // as in adapterMy.
                    int bottom = icon_layout.getPaddingBottom();
                    int top = icon_layout.getPaddingTop();
                    int right = icon_layout.getPaddingRight();
                    int left = icon_layout.getPaddingLeft();

                    int bottom2 = icon_layout2.getPaddingBottom();
                    int top2 = icon_layout2.getPaddingTop();
                    int right2 = icon_layout2.getPaddingRight();
                    int left2 = icon_layout2.getPaddingLeft();

                    partgo_state.setText("已赴约");
                    partgo_item_theme.setTextColor(getResources().getColor(R.color.gray));
                    partgo_item_time.setTextColor(getResources().getColor(R.color.gray));
                    partgo_item_location.setTextColor(getResources().getColor(R.color.gray));
                    partgo_state.setTextColor(getResources().getColor(R.color.gray));

                    icon_layout.setBackgroundResource(R.drawable.gray_bg);
                    icon_layout2.setBackgroundResource(R.drawable.gray_bg);
                    icon_time_img.setImageResource(R.drawable.party_time_icon_gray);
                    icon_location_img.setImageResource(R.drawable.patgo_location_icon_gray);

                    icon_layout.setPadding(left, top, right, bottom);
                    icon_layout2.setPadding(left2, top2, right2, bottom2);

                }

                partgo_item_theme.setText(theme);
                partgo_item_time.setText(getNowDate(time));
                partgo_item_location.setText(location);

                ImgLoader.displayAvatar(partgo_item_photo.getContext(), partgo_item_photo, photoPath);
            }
        };

        // One creator serves both lists. Each menu has a single red 删除 (delete) item, so index 0
        // is the only index the menu-click listeners receive.
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem openItem = new SwipeMenuItem(context);
                openItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
                // The width is 90dp converted to pixels; at a density of 2.0 this gives 180 px.
                openItem.setWidth(dp2px(90));
                openItem.setTitle("删除");
                openItem.setTitleSize(18);
                openItem.setTitleColor(Color.WHITE);
                menu.addMenuItem(openItem);
            }
        };
        my_publish_listview.setMenuCreator(creator);
        join_party_listview.setMenuCreator(creator);


        // Nothing has changed flag yet at this point, so it still holds "MY" and only the
        // published list gets its refresh label here.
        if ("MY".equals(flag)) {

            my_publish_listview.setRefreshTime(DateUtil.formatTimeString(context, curDate.getTime()));
        } else {
            join_party_listview.setRefreshTime(DateUtil.formatTimeString(context, curDate.getTime()));
        }

        my_publish_listview.setAdapter(adapterMy);
        join_party_listview.setAdapter(adapterJoin);
        // Pull-to-refresh is turned off on both lists; only pull-up loading of further pages is
        // enabled.
        my_publish_listview.setPullRefreshEnable(false);
        join_party_listview.setPullRefreshEnable(false);
        my_publish_listview.setPullLoadEnable(true);
        join_party_listview.setPullLoadEnable(true);

        // dataMy is empty on a fresh start, so the first published page loads here. The joined
        // list stays empty until its tab is picked.
        if (dataMy.size() <= 0) {
            upLoadMyData();

        }

    }

    @Override
    public boolean hasActionBar() {
        return false;
    }

    private void initEvent() {
        title_bar_menu_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // In onLoadMore, the next page is requested after a one-second delay. onLoadMy is called
        // right after the request is sent, not when the response arrives.
        my_publish_listview.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                myHandler.postDelayed(new Runnable() {
                    public void run() {
                    }
                }, 1000);
            }

            @Override
            public void onLoadMore() {
                myHandler.postDelayed(new Runnable() {
                    public void run() {

                        upLoadMyData();
                        onLoadMy();
                    }
                }, 1000);
            }
        });
        join_party_listview.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                joinHandler.postDelayed(new Runnable() {
                    public void run() {
                    }
                }, 1000);
            }

            @Override
            public void onLoadMore() {
                joinHandler.postDelayed(new Runnable() {
                    public void run() {
                        upLoadJoinData();
                        onLoadJoin();
                    }
                }, 1000);
            }
        });
        // Tap positions here run one ahead of dataMy, so row i reads index i - 1. The raw i is
        // sent as "position" and onActivityResult subtracts one again. For example, tapping the
        // first row gives i = 1 and reads index 0, and a later removal also hits index 0.
        my_publish_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int i, long id) {
                Intent intent = new Intent(context, PartyInfoActivity.class);
                intent.putExtra("partGoId", dataMy.get(i - 1).getPartGoId());
                intent.putExtra("partGoCreateId", dataMy.get(i - 1).getCreateUserId());
                intent.putExtra("position", i);

                // Request code 1000 routes the detail screen's result to the published-list branch
                // of onActivityResult.
                startActivityForResult(intent, 1000);
            }
        });
        join_party_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int i, long id) {
                Intent intent = new Intent(context, PartyInfoActivity.class);
                intent.putExtra("partGoId", dataJoin.get(i - 1).getPartGoId());
                intent.putExtra("partGoCreateId", dataJoin.get(i - 1).getCreateUserId());
                intent.putExtra("position", i);

                // Request code 800 routes the detail screen's result to the joined-list branch of
                // onActivityResult.
                startActivityForResult(intent, 800);
            }
        });
        // Switching tabs updates flag, swaps which list is visible, and fetches that list's next
        // page. Lists and page counters are kept, so coming back to a tab appends its following
        // page.
        radio_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                switch (checkedId) {
                    case R.id.radio_new_info:
                        flag = "MY";
                        my_publish_listview.setVisibility(View.VISIBLE);
                        join_party_listview.setVisibility(View.GONE);

                        upLoadMyData();

                        break;
                    case R.id.radio_friend_info:
                        flag = "JOIN";
                        my_publish_listview.setVisibility(View.GONE);
                        join_party_listview.setVisibility(View.VISIBLE);
                        upLoadJoinData();

                        break;
                }

            }
        });

        // Swiping delete on an ended party (state "4") asks for plain confirmation through
        // dialogButtonClickListener. Any other state opens check(), which collects cancellation
        // reasons first. Returning false lets the list close the menu.
        my_publish_listview.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {

                switch (index) {
                    case 0:
                        myPosition = position;
                        if ("4".equals(dataMy.get(position).getPartyGoState())) {
                            builder = new CustomDialog.Builder(PartGoAboutMeParty.this);
                            builder.setTitle("提示");
                            builder.setMessage("该活动已过期，你确定删除该Party吗？");
                            builder.setPositiveButton("确定", dialogButtonClickListener);
                            builder.setNegativeButton("取消", dialogButtonClickListener);
                            builder.setEditTextVisible(false);
                            builder.create().show();
                        } else {
                            check();
                        }

                        break;
                }
                return false;
            }
        });
        // Joined rows get the same confirmation dialog whatever their state. The listener, seeing
        // flag "JOIN", then explains that only the local record is removed.
        join_party_listview.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {

                switch (index) {
                    case 0:
                        joinPosition = position;
                        builder = new CustomDialog.Builder(PartGoAboutMeParty.this);
                        builder.setTitle("提示");
                        builder.setMessage("该活动已过期，你确定删除该Party吗？");
                        builder.setPositiveButton("确定", dialogButtonClickListener);
                        builder.setNegativeButton("取消", dialogButtonClickListener);
                        builder.setEditTextVisible(false);
                        builder.create().show();
                        break;
                }
                return false;
            }
        });

    }

    /**
     * 我发起的party结束刷新和上拉加载
     */
    private void onLoadMy() {
        // Resets the published list's header and footer and shows curDate as the refresh time.
        my_publish_listview.stopRefresh();
        my_publish_listview.stopLoadMore();
        my_publish_listview.setRefreshTime(DateUtil.formatTimeString(context, curDate.getTime()));
    }

    /**
     * 我加入的party结束刷新和上拉加载
     */
    private void onLoadJoin() {
        // Same as onLoadMy, for the joined list.
        join_party_listview.stopRefresh();
        join_party_listview.stopLoadMore();
        join_party_listview.setRefreshTime(DateUtil.formatTimeString(context, curDate.getTime()));
    }

    /**
     * Multi-choice picker of deletion reasons for a published party that has not ended. Confirming
     * sends the ticked reasons with the row at myPosition to deletePartGo.
     */
    private void check() {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("提示");
        final String hobbies[] = {"时间冲突", "场地问题", "报名人数过少", "经费问题", "活动调整"};
        final StringBuffer sb = new StringBuffer(100);
        // Tracks the ticks itself, because passing null to setMultiChoiceItems starts every box
        // unticked and the dialog does not hand back the selection on confirm.
        final boolean[] checked = new boolean[hobbies.length];

        builder.setMultiChoiceItems(hobbies, null, new DialogInterface.OnMultiChoiceClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                checked[which] = isChecked;
            }
        });
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Each chosen reason is followed by ", ", so ticking the first and third gives
                // "时间冲突, 报名人数过少, " with the separator left at the end. Ticking nothing sends an
                // empty reason.
                sb.setLength(0);
                for (int i = 0; i < hobbies.length; i++) {
                    if (checked[i]) {
                        sb.append(hobbies[i]).append(", ");
                    }
                }
                deletePartGo(dataMy.get(myPosition).getPartGoId(), sb.toString());
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.show();
    }


    /**
     * Posts a delete with the party id, userId and reason text. Code "10000" removes the row at
     * myPosition from dataMy, "9999" shows the server-failure tip, and "9997" says the user lacks
     * permission. Other codes and transport failures show nothing.
     */
    private void deletePartGo(String partGoId, String sb) {
        HttpUtilsSign http = new HttpUtilsSign();
        RequestParams params = new RequestParams();
        params.addBodyParameter("id", partGoId);
        params.addBodyParameter("userId", userId);
        params.addBodyParameter("del_reason", sb);

        String url = "https://api.partyhub.example/service/app/partygo/deletePartyGo";

        http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBackChild() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String str) {
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    String resultCode = json.getString("resultCode");
                    LogUtil.i("cyrivel", "resultCode=" + json);
                    if ("10000".equals(resultCode)) {
                        Utils.getInstance().showTextToast("删除成功");
                        // Uses myPosition as it stands when the response arrives, which is the
                        // index set by the latest swipe.
                        dataMy.remove(myPosition);
                        adapterMy.notifyDataSetChanged();

                    } else if ("9999".equals(resultCode)) {
                        Utils.getInstance().showTextToast(getString(R.string.tip_server_fail));
                    } else if ("9997".equals(resultCode)) {
                        Utils.getInstance().showTextToast("抱歉，你没有删除权限");

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException arg0, String arg1) {

            }
        });


    }

    /**
     * 加载我发起的party列表
     */
    private void upLoadMyData() {

        // Posts the page number, page size and userId, then merges the returned rows into dataMy.
        HttpUtilsSign http = new HttpUtilsSign();
        RequestParams params = new RequestParams();
        params.addBodyParameter("currentPageNum", currentMyPageNum + "");
        params.addBodyParameter("pageSize", "10");

        String url = "https://api.partyhub.example/service/app/partygo/queryMyPartyGo";
        params.addBodyParameter("userId", userId);
        http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBackChild() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String str) {
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    String resultCode = json.getString("resultCode");
                    LogUtil.i("cyrivel", "resultCode=" + json);
                    if ("10000".equals(resultCode)) {
                        JSONArray array = json.getJSONArray("result");
                        ArrayList<PartGo> dnclist = getArrayData(array);
                        // An empty page leaves currentMyPageNum unchanged, so the next request
                        // asks for the same page again.
                        if (dnclist != null && dnclist.size() > 0) {
                            currentMyPageNum++;
                            dataMy.addAll(dnclist);
                            adapterMy.notifyDataSetChanged();
                        }
                        // For example, a page of 7 rows is under 10 and turns loading off. A full
                        // page of exactly 10 keeps it on, so one more request may come back empty.
                        if (dnclist == null || dnclist.size() < pageCount) {
                            my_publish_listview.setPullLoadEnable(false);// 小于10条 不可以继续上拉
                        }
                        // With no rows at all, the shared no_data view replaces the list;
                        // otherwise the list is shown and no_data hidden.
                        if (dataMy.size() == 0) {
                            no_data.setVisibility(View.VISIBLE);
                            my_publish_listview.setVisibility(View.GONE);
                        } else {

                            my_publish_listview.setVisibility(View.VISIBLE);
                            no_data.setVisibility(View.GONE);
                        }
                        return;
                    } else if ("9999".equals(resultCode)) {
                        Utils.getInstance().showTextToast(getString(R.string.tip_server_fail));
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Reached for result codes other than "10000" and "9999" and for JSON errors,
                // since both handled codes return early.
                Utils.getInstance().showTextToast(getString(R.string.tip_server_fail));
            }

            // Transport failures are ignored: no message is shown and the list is left as it was.
            @Override
            public void onFailure(HttpException arg0, String arg1) {

            }
        });


    }
    /**
     * 加载我加入的party列表
     */
    private void upLoadJoinData() {

        // Mirrors upLoadMyData for joined parties, using currentJoinPageNum, dataJoin and
        // adapterJoin.
        HttpUtilsSign http = new HttpUtilsSign();
        RequestParams params = new RequestParams();
        params.addBodyParameter("currentPageNum", currentJoinPageNum + "");
        params.addBodyParameter("pageSize", "10");

        String url = "https://api.partyhub.example/service/app/partygo/queryMyTakeInPartyGo";

        params.addBodyParameter("userId", userId);
        http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBackChild() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String str) {
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    String resultCode = json.getString("resultCode");
                    LogUtil.i("cyrivel", "resultCode=" + json);
                    if ("10000".equals(resultCode)) {
                        JSONArray array = json.getJSONArray("result");
                        ArrayList<PartGo> dnclist = getArrayData(array);
                        if (dnclist != null && dnclist.size() > 0) {
                            currentJoinPageNum++;
                            dataJoin.addAll(dnclist);
                            adapterJoin.notifyDataSetChanged();
                        }
                        // A page shorter than pageCount stops further pull-to-load on the joined
                        // list.
                        if (dnclist == null || dnclist.size() < pageCount) {
                            join_party_listview.setPullLoadEnable(false);// 小于10条 不可以继续上拉
                        }
                        if (dataJoin.size() == 0) {
                            no_data.setVisibility(View.VISIBLE);
                            join_party_listview.setVisibility(View.GONE);
                        } else {
                            no_data.setVisibility(View.GONE);
                            join_party_listview.setVisibility(View.VISIBLE);
                        }
                        return;
                    } else if ("9999".equals(resultCode)) {
                        Utils.getInstance().showTextToast(getString(R.string.tip_server_fail));
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Utils.getInstance().showTextToast(getString(R.string.tip_server_fail));
            }

            @Override
            public void onFailure(HttpException arg0, String arg1) {

            }
        });


    }

    /**
     * Builds one PartGo per array element and maps each server key to its field. A missing key
     * becomes "", so no field is null. Returns an empty list, never null, for a null or empty
     * array, and throws JSONException if an element is not an object.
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
                // imageCollection is stored as its raw string and is not split or parsed here.
                partGo.setImgTheme(obj.has("imageCollection") ? obj.getString("imageCollection") : "");
                partGo.setPartyGoState(obj.has("state") ? obj.getString("state") : "");
                partGo.setPartyPeople(obj.has("partyPeople") ? obj.getString("partyPeople") : "");
                partGo.setApplayPepople(obj.has("applayPepople") ? obj.getString("applayPepople") : "");
                list.add(partGo);
            }
        }
        return list;
    }

    /**
     * Detail screens report back through extras. Under 1000, "delete" equal to "1" removes a
     * published row; under 800, "cancel" equal to "1" removes a joined row. A null Intent, such as
     * a plain back press, changes nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 1000:
                if (data == null) {
                    return;
                }
                if ("1".equals(data.getStringExtra("delete"))) {
                    // The stored position is the tap position, which runs one ahead of the list,
                    // so one is subtracted to get the list index.
                    dataMy.remove(data.getIntExtra("position", -1) - 1);
                    adapterMy.notifyDataSetChanged();
                }

                break;
            case 800:
                if (data == null) {
                    return;
                }
                if ("1".equals(data.getStringExtra("cancel"))) {
                    dataJoin.remove(data.getIntExtra("position", -1) - 1);
                    adapterJoin.notifyDataSetChanged();
                }
                break;
        }

    }

    /**
     * Declared as a field, so it already exists when initEvent's swipe listeners pass it to the
     * dialog builders. In the "JOIN" path, the follow-up dialog's cancel button also uses it and
     * only dismisses.
     */
    private DialogInterface.OnClickListener dialogButtonClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Both swipe-delete dialogs share this listener, and flag decides which list a confirm
            // applies to. In "MY" mode the delete goes out with an empty reason. In "JOIN" mode no
            // request is sent; an explanatory dialog is shown, and confirming it removes the row.
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    if ("MY".equals(flag)) {
                        deletePartGo(dataMy.get(myPosition).getPartGoId(), "");

                    } else if ("JOIN".equals(flag)) {

                        builder = new CustomDialog.Builder(PartGoAboutMeParty.this);
                        builder.setTitle("提示");
                        builder.setMessage("如需取消报名请进入party详情页面进行操作。该操作仅删除此条party记录");
                        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface d, int w) {
                                dataJoin.remove(joinPosition);
                                adapterJoin.notifyDataSetChanged();
                                d.dismiss();
                            }
                        });
                        builder.setNegativeButton("取消", dialogButtonClickListener);
                        builder.setEditTextVisible(false);
                        builder.create().show();
                    }
                    // Closes the first dialog on either path; in "JOIN" mode the follow-up dialog
                    // stays open until one of its own buttons is pressed.
                    dialog.dismiss();
                    break;
                case DialogInterface.BUTTON_NEGATIVE:
                    dialog.dismiss();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Reformats "yyyy-MM-dd HH:mm" text to "MM-dd" with new formatters on each call. Text that
     * does not parse is returned unchanged instead of failing.
     */
    private static String getNowDate(String str) {

        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date date = null;
        SimpleDateFormat formatter1 = new SimpleDateFormat("MM-dd");
        try {
            date = formatter.parse(str);
        } catch (ParseException e) {
            e.printStackTrace();
            return str;
        }

        String dateString = formatter1.format(date);

        return dateString;
    }

    /**
     * applyDimension returns a float that the cast truncates; for example, 90dp at a density of
     * 1.5 is 135.0, giving 135 px.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }


}
