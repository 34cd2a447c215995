/*
 * Shows one user's travel plans as a paged list fetched from queryUserSetoutPlan, and lets the
 * logged-in user delete their own. initData works out whose plans are shown and installs a swipe
 * menu with a delete item only when that user is the logged-in one. It then builds the row adapter
 * over data and fetches page one. getoutPlan appends each page to data and advances currentPageNum
 * after a full page, and loadMore calls it again when the list view asks. A swipe delete opens
 * showDeleteDialog; after confirmation, deleteMultipleCollect posts the id, drops the row locally
 * and reloads from page one.
 */
package com.evbevio.cyrivel.activity.page5.mine.myhomepage;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.adapter.base.CommonAdapter;
import com.evbevio.cyrivel.adapter.base.ViewHolder;
import com.evbevio.cyrivel.base.BaseActivity;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.http.HttpUtilsSign;
import com.evbevio.cyrivel.model.TravelPlanDB;
import com.evbevio.cyrivel.model.TravelPlanModel;
import com.evbevio.cyrivel.util.DateUtil;
import com.evbevio.cyrivel.util.LogUtil;
import com.evbevio.cyrivel.util.RequestCallBackChild;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.LoadMoreListViewSwipe;
import com.evbevio.cyrivel.view.dialog.CustomDialog;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FootTravelActivity extends BaseActivity implements LoadMoreListViewSwipe.LoadMoreListener {
    private LoadMoreListViewSwipe messageList;
    /**
     * Page size handed to the list view; a response with exactly this many rows is taken to mean
     * another page may follow.
     */
    private int pageCount = 10;
    /**
     * Next page number to request, starting at 1. It advances only after a full page and goes back
     * to 1 after a delete.
     */
    private int currentPageNum = 1;
    private CommonAdapter<TravelPlanDB> adapter;
    /**
     * Rows backing the adapter. The list is changed in place and never replaced, so the adapter
     * keeps seeing the same object.
     */
    private List<TravelPlanDB> data = new ArrayList<>();
    /**
     * Holds the most recent page; each successful response replaces it.
     */
    private List<TravelPlanDB> list = new ArrayList<>();
    private Context context;
    private TextView empty;
    /**
     * userId is whose plans are shown, taken from the intent; MyId is the logged-in user's id.
     */
    private String userId,MyId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.foot_travel);
        context = this;
        // initView must run first, since initData sets the empty-state text and attaches the
        // adapter to the list view.
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        setTitleText("出行计划");
        empty = (TextView) findViewById(R.id.tv_empt);
        messageList = (LoadMoreListViewSwipe) findViewById(R.id.travelplan_list);
    }

    private void initData() {
        // A missing userId extra falls back to a non-null default, so userId.equals below never
        // has a null receiver.
        userId = getIntent().hasExtra("userId") ? getIntent().getStringExtra("userId") : "";
        MyId = UserConfig.getInstance().getUserId();
        // The creator builds a single delete item, 90dp wide with a white size-18 title, so index
        // 0 in the menu click handler is that delete item.
        final SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {

                SwipeMenuItem item5 = new SwipeMenuItem(
                        context);
                item5.setIcon(R.drawable.icon_deletei);
                item5.setWidth(dp2px(90));
                item5.setTitleSize(18);

                item5.setTitleColor(Color.WHITE);
                menu.addMenuItem(item5);
            }
        };
        // The swipe menu is installed only when viewing one's own plans, so another user's rows
        // cannot be swiped to delete. The empty-state text also differs between the two cases.
        if (userId.equals(MyId)) {
            empty.setText("每一段行程，每一段旅途都会有意想不到的惊喜，你什么时候启程？");
            messageList.setMenuCreator(creator);
        } else {
            empty.setText("TA暂时还没有行程计划");
        }
        adapter = new CommonAdapter<TravelPlanDB>(context, data, R.layout.item_foottravel) {
            @Override
            public void convert(ViewHolder holder, TravelPlanDB travelPlanDB, int position) {
                TextView tv_startcity = (TextView) holder.getView(R.id.tv_startcity);
                TextView tv_endcity = (TextView) holder.getView(R.id.tv_endcity);
                TextView tv_starttime = (TextView) holder.getView(R.id.tv_starttime);
                TextView tv_endtime = (TextView) holder.getView(R.id.tv_endtime);
                TextView tv_relax = (TextView) holder.getView(R.id.tv_relax);
                RelativeLayout rl_bg = (RelativeLayout) holder.getView(R.id.rl_bg);
                ImageView iv_line = (ImageView) holder.getView(R.id.iv_line);
                tv_startcity.setText(travelPlanDB.getFromCity());
                tv_endcity.setText(travelPlanDB.getTargetCity());
                tv_starttime.setText(DateUtil.getDate(travelPlanDB.getStartDate()));
                tv_endtime.setText(DateUtil.getDate(travelPlanDB.getEndDate()));
                tv_relax.setText(travelPlanDB.getReason());
                // Expired 0 gets dark text, the normal background and a blue line; 1 gets gray
                // text, a gray background and a gray line. Any other value applies neither, so a
                // recycled row keeps the colours it last had.
                switch (travelPlanDB.getExpired()){
                    case 0:
                        tv_startcity.setTextColor(Color.parseColor("#333333"));
                        tv_endcity.setTextColor(Color.parseColor("#333333"));
                        rl_bg.setBackgroundResource(R.drawable.combined_bg);
                        iv_line.setBackgroundResource(R.drawable.trave_plan_line_blue);
                        break;
                    case 1:
                        tv_startcity.setTextColor(Color.parseColor("#999999"));
                        tv_endcity.setTextColor(Color.parseColor("#999999"));
                        rl_bg.setBackgroundResource(R.drawable.combined_bg_gray);
                        iv_line.setBackgroundResource(R.drawable.trave_plan_line_gray);
                        break;
                }
            }
        };
        // The load-more listener, page size and adapter are all set on the list view before the
        // first request, whose results need the adapter in place.
        messageList.setLoadMoreListener(this);
        messageList.setPageSize(pageCount);
        messageList.setLoadMoreAdapter(adapter);
        getoutPlan();
    }

    /**
     * Converts dp to pixels with the screen density; 90dp at density 2.0 gives 180, and any
     * fraction is cut off by the int cast.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, getResources().getDisplayMetrics());
    }

    private void initEvent() {

        messageList.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // Index 0 is the delete item, so the plan id of the swiped row goes to the confirm
                // dialog; deletion only happens after confirmation.
                switch (index) {
                    case 0:
                        int id = adapter.getItem(position).getId();
                        showDeleteDialog(id);
                        break;
                }
                return false;
            }
        });

    }

    /**
     * 获取用户出行计划
     */
    private void getoutPlan() {
        HttpUtilsSign httpUtils = new HttpUtilsSign();
        RequestParams params = new RequestParams();
        // Posts whose plans to fetch and the page number; the rows come back under the result's
        // data.
        params.addBodyParameter("userId", userId);
        params.addBodyParameter("currentPageNum", currentPageNum + "");
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.cyrivel.example/cyrivel/app/setoutplan/queryUserSetoutPlan",
                params, new RequestCallBackChild() {
                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        Utils.getInstance().showTextToast(getString(R.string.tip_network_fail));
                        messageList.loadMoreFail();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0, String arg1) {

                        try {
                            TravelPlanModel model = JSON.parseObject(arg0.result, TravelPlanModel.class);
                            LogUtil.i("FootTravel", "出行计划：arg0.result=" + arg0.result);
                            // Success is the string 10000. Any other code toasts the server
                            // message and marks the load as failed, leaving currentPageNum
                            // unchanged so a retry asks for the same page.
                            if ("10000".equals(model.getResultCode())) {
                                // The clear acts on the previous page's list, whose rows were
                                // already copied into data, before list is pointed at the new
                                // page.
                                list.clear();
                                list = model.getResult().getData();
                                // Page one clears data first, so a reload replaces the rows
                                // instead of appending duplicates.
                                if (currentPageNum == 1) {
                                    data.clear();
                                }
                                if (list.size() > 0) {
                                    data.addAll(list);
                                    adapter.notifyDataSetChanged();
                                    // With 23 plans, page 1 gives 10 rows and moves on to page 2,
                                    // page 2 gives 10 and moves on to page 3, and page 3 gives 3
                                    // and ends, leaving 23 rows. With exactly 20 plans, page 3
                                    // comes back empty and the else branch below ends loading.
                                    if (list.size() == pageCount) {
                                        currentPageNum++;
                                        messageList.loadMoreStart();
                                    } else {
                                        messageList.loadMoreEnd();
                                        messageList.loadendText("没有更多出行计划了哦");
                                    }
                                } else {
                                    messageList.loadMoreEnd();
                                    messageList.loadendText("没有更多出行计划了哦");
                                }

                                // The empty-state text and the list are shown alternately,
                                // depending on whether any rows are held.
                                if (data.size() > 0) {
                                    empty.setVisibility(View.GONE);
                                    messageList.setVisibility(View.VISIBLE);
                                } else {
                                    empty.setVisibility(View.VISIBLE);
                                    messageList.setVisibility(View.GONE);
                                }
                            } else {
                                Utils.getInstance().showTextToast(model.getResultMsg());
                                messageList.loadMoreFail();
                            }
                        } catch (Exception e) {
                            // A parse error or a missing result also fails the load, with
                            // currentPageNum unchanged.
                            e.printStackTrace();
                            messageList.loadMoreFail();
                        }
                    }
                }
        );
    }

    @Override
    public void loadMore() {
        // Requests currentPageNum, which the last full page already advanced.
        getoutPlan();
    }

    // 删除行程确认弹框
    private void showDeleteDialog(final int id) {

        // Confirming cancels the dialog and starts the delete request; cancelling only dismisses
        // it.
        CustomDialog.Builder builder = new CustomDialog.Builder(context);
        builder.setTitle("提示");
        builder.setMessage("确定删除行程记录？");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                deleteMultipleCollect(id);
            }
        });

        builder.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        dialog.dismiss();
                    }
                });

        builder.create().show();
    }


    // 删除出行计划
    private void deleteMultipleCollect(final int id) {
        // Posts the plan id. On code 10000 it toasts, removes the matching row from data, shows
        // the empty state if nothing is left and reloads page one. Codes 9998 and 9999 show their
        // own messages, a network failure toasts, and any other code leaves the list untouched.
        HttpUtilsSign httpUtils = new HttpUtilsSign();
        RequestParams params = new RequestParams();
        params.addBodyParameter("id", id + "");
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.cyrivel.example/cyrivel/app/setoutplan/deleteUserSetoutPlan",
                params, new RequestCallBackChild() {
                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        Utils.getInstance().showTextToast(getString(R.string.tip_network_fail));
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0, String arg1) {

                        String resultCode;
                        try {
                            JSONObject json = new JSONObject(arg0.result);
                            resultCode = json.getString("resultCode");
                            LogUtil.i("cyrivel", "resultCode=" + resultCode);
                            if ("10000".equals(resultCode)) {
                                Utils.getInstance().showTextToast("删除行程记录成功!");
                                // Rows matching the deleted id are removed from data, and the
                                // adapter is refreshed after each removal.
                                for (int i=0;i<data.size();i++){
                                    int sendMessageId = data.get(i).getId();
                                    if(id == sendMessageId){
                                        data.remove(i);
                                        adapter.notifyDataSetChanged();
                                    }
                                }
                                if (data.size()==0){
                                    messageList.setVisibility(View.GONE);
                                    empty.setVisibility(View.VISIBLE);
                                }
                                // The server's pages shifted, so they are reloaded from the first.
                                currentPageNum = 1;
                                // Because page one clears data, rows from later pages that were
                                // loaded before the delete drop out until those pages are loaded
                                // again.
                                getoutPlan();
                            } else if ("9998".equals(resultCode)) {
                                Utils.getInstance().showTextToast(getString(R.string.reset_fail_5));
                            } else if ("9999".equals(resultCode)) {
                                Utils.getInstance().showTextToast(getString(R.string.reset_fail_6));
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
}
