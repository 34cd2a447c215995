/*
 * Shows a paged list of one user's travel plans fetched from the server, and lets the signed-in
 * user delete their own plans by swiping a row. onCreate binds the views, then initData reads the
 * target userId from the intent, installs the swipe menu only when that id matches the stored user
 * id, builds the adapter and requests page one. LoadMoreListViewSwipe calls loadMore for later
 * pages, and getoutPlan appends each page to data. A delete goes through a confirm dialog and a
 * delete request, then removes the row locally and reloads from page one.
 */
package com.evbevio.cyrivel.activity.mine.myhomepage;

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
import com.evbevio.cyrivel.activity.BaseActivity;
import com.evbevio.cyrivel.adapter.base.CommonAdapter;
import com.evbevio.cyrivel.adapter.base.ViewHolder;
import com.evbevio.cyrivel.http.HttpUtilsSign;
import com.evbevio.cyrivel.model.TravelPlanDB;
import com.evbevio.cyrivel.model.TravelPlanModel;
import com.evbevio.cyrivel.model.UserConfig;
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

/**
 * @ 我的主页-足迹行程
 */
public class FootTravelActivity extends BaseActivity implements LoadMoreListViewSwipe.LoadMoreListener {
    /**
     * This activity itself, used by the adapter, the swipe menu items, the dialog builder and
     * UserConfig.
     */
    private Context context;
    private LoadMoreListViewSwipe messageList;
    /**
     * Page size given to the list; only currentPageNum is sent to the server, so a reply of
     * exactly this many rows is taken to mean more may follow.
     */
    private int pageCount=10;
    /**
     * One-based page to request next; a value of 1 makes the next success replace data instead of
     * appending to it.
     */
    private int currentPageNum=1;
    private CommonAdapter<TravelPlanDB> adapter;
    /**
     * Backing list shared with the adapter, so changing it and then calling notifyDataSetChanged
     * updates the rows on screen.
     */
    private List<TravelPlanDB> data=new ArrayList<>();
    private String userId;
    private String MyId;
    private TextView empty;
    /**
     * Rows of the most recent page, reassigned on each successful response.
     */
    private List<TravelPlanDB> list=new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.foot_travel);
        context=this;

        // initView must run first, because initData uses empty and messageList.
        initView();

        // initData already sends the first request; initEvent only wires the swipe-menu click
        // handler.
        initData();
        initEvent();
    }

    private void initView() {
        setTitleText("出行计划");
        empty= (TextView) findViewById(R.id.tv_empt);
        messageList= (LoadMoreListViewSwipe) findViewById(R.id.travelplan_list);
    }

    private void initData() {
        // Falls back to an empty string when the extra is missing, so the equals call below cannot
        // fail on null.
        if (getIntent().hasExtra("userId")){
            userId=getIntent().getStringExtra("userId");
        }else {
            userId="";
        }
        MyId= UserConfig.getInstance(context).getUserId();

        // Builds a single item per row, which is why the click handler only handles index 0.
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem openItem = new SwipeMenuItem(
                        context);
                // set item icon
                openItem.setIcon(R.drawable.icon_deletei);
                // set item width
                openItem.setWidth(dp2px(90));
                openItem.setTitleSize(18);
                openItem.setTitleColor(Color.WHITE);
                // add to menu
                menu.addMenuItem(openItem);
            }
        };

        // Only the user's own page gets the swipe menu; on another user's page there is no menu,
        // so delete cannot be reached.
        if (userId.equals(MyId)){
            empty.setText("每一段行程，每一段旅途都会有意想不到的惊喜，你什么时候启程？");
            messageList.setMenuCreator(creator);
        }else{
            empty.setText("TA暂时还没有行程计划");
        }
        // Fills one row from a plan: the cities, the formatted start and end dates, the reason,
        // and a style chosen by the expired flag.
        adapter = new CommonAdapter<TravelPlanDB>(context, data, R.layout.item_foottravel) {
            @Override
            public void convert(ViewHolder helper, TravelPlanDB item,final int position) {

                TextView startcity = helper.getView(R.id.tv_startcity);
                TextView endcity = helper.getView(R.id.tv_endcity);
                TextView starttime = helper.getView(R.id.tv_starttime);
                TextView endtime = helper.getView(R.id.tv_endtime);
                TextView reson = helper.getView(R.id.tv_relax);

                RelativeLayout rlbg= helper.getView(R.id.rl_bg);
                ImageView line= helper.getView(R.id.iv_line);

                startcity.setText(item.getFromCity());
                endcity.setText(item.getTargetCity());
                starttime.setText(DateUtil.getDate(item.getStartDate()));
                endtime.setText(DateUtil.getDate(item.getEndDate()));
                reson.setText(item.getReason());
                //1 过期 0 未过期
                int expired = item.getExpired();
                // Any value other than 0 or 1 sets no text colour or background on this row.
                if (expired==0){
                    startcity.setTextColor(Color.parseColor("#333333"));
                    endcity.setTextColor(Color.parseColor("#333333"));
                    rlbg.setBackgroundResource(R.drawable.combined_bg);
                    line.setBackgroundResource(R.drawable.trave_plan_line_blue);
                }else if (expired==1){
                    startcity.setTextColor(Color.parseColor("#999999"));
                    endcity.setTextColor(Color.parseColor("#999999"));
                    rlbg.setBackgroundResource(R.drawable.combined_bg_gray);
                    line.setBackgroundResource(R.drawable.trave_plan_line_gray);
                }

            }

        };
        // The listener, page size and adapter must be set before getoutPlan, because its callbacks
        // call loadMoreStart, loadMoreEnd and loadMoreFail on this list.
        messageList.setLoadMoreListener(this);
        messageList.setPageSize(pageCount);
        messageList.setLoadMoreAdapter(adapter);
        getoutPlan();

    }

    /**
     * Converts dp to pixels with the display metrics; the cast drops the fractional part.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }

    private void initEvent() {
        messageList.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu,int index) {
                switch (index) {
                    case 0:

                        // Reads the plan id from the adapter row at the swiped position and asks
                        // for confirmation before deleting it.
                        int id=adapter.getItem(position).getId();
                        showDeleteDialog(id);

                        break;
                }
                // false : close the menu; true : not close the menu
                return false;
            }
        });

    }

    /**
     * Posts userId and currentPageNum, then merges the returned page into data and sets the list's
     * load-more state.
     */
    private void getoutPlan() {
        HttpUtilsSign http = new HttpUtilsSign();
        RequestParams params = new RequestParams();
        // May be an empty string when the activity was opened without a userId extra.
        params.addBodyParameter("userId", userId);
        params.addBodyParameter("currentPageNum",currentPageNum+"");
        String url = "https://api.trip-service.example/service/app/setoutplan/queryUserSetoutPlan";
        http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBackChild() {
            @Override
            public void onFailure(HttpException e, String arg1) {
                Utils.getInstance().showTextToast(getString(R.string.tip_network_fail));
                messageList.loadMoreFail();
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0, String arg1) {
                try {
                    TravelPlanModel travel = JSON.parseObject(arg0.result, TravelPlanModel.class);
                    LogUtil.i("xpp", "出行计划：arg0.result="+arg0.result);
                    // "10000" is the success code here; any other code shows the server's message
                    // and marks the load as failed.
                    if("10000".equals(travel.getResultCode())){
                        list.clear();
                        list = travel.getResult().getData();
                        // Page 1 covers both the first load and the reload after a delete; both
                        // replace the old rows.
                        if (currentPageNum==1){
                            data.clear();
                        }
                        if (list.size() > 0) {
                            data.addAll(list);
                            adapter.notifyDataSetChanged();
                            // With pageCount 10, a reply of 10 rows moves to page 2 and keeps
                            // loading enabled, while 7 rows ends it. If the total is an exact
                            // multiple of 10, one more request returns 0 rows and ends in the else
                            // branch below.
                            if (list.size()==pageCount){
                                currentPageNum++;
                                messageList.loadMoreStart();
                            }else{
                                messageList.loadMoreEnd();
                                messageList.loadendText("没有更多出行计划了哦");
                            }
                        }else{
                            messageList.loadMoreEnd();
                            messageList.loadendText("没有更多出行计划了哦");
                        }
                        // The empty view depends on the total in data, not on the size of this
                        // page.
                        if (data.size()>0){
                            empty.setVisibility(View.GONE);
                            messageList.setVisibility(View.VISIBLE);
                        }else{
                            empty.setVisibility(View.VISIBLE);
                            messageList.setVisibility(View.GONE);
                        }
                    }else{
                        Utils.getInstance().showTextToast(travel.getResultMsg());
                        messageList.loadMoreFail();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    messageList.loadMoreFail();
                }
            }


        });
    }

    @Override
    public void loadMore() {
        getoutPlan();
    }

    /**---------------------------------删除--------------------------------------------------------------*/

    /**
     * 展示删除弹窗
     * @param id
     */
    private void showDeleteDialog(final int id) {
        CustomDialog.Builder builder=new CustomDialog.Builder(context);
        builder.setTitle("提示");
        builder.setMessage("确定删除行程记录？");
        builder.setPositiveButton("确定",new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                deleteMultipleCollect(id);
            }
        });
        builder.setNegativeButton("取消",
                new android.content.DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(
                            DialogInterface dialog,
                            int which) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

    /**
     * 删除行程
     * @param id
     */
    private void deleteMultipleCollect(final int id) {
        HttpUtilsSign http = new HttpUtilsSign();
        RequestParams params = new RequestParams();
        params.addBodyParameter("id",id+"");
        String url = "https://api.trip-service.example/service/app/setoutplan/deleteUserSetoutPlan";
        http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBackChild() {
            @Override
            public void onFailure(HttpException e, String arg1) {
                Utils.getInstance().showTextToast(getString(R.string.tip_network_fail));
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0, String arg1) {
                try{
                    JSONObject json = new JSONObject(arg0.result);
                    String resultCode = json.getString("resultCode");
                    LogUtil.i("cyrivel","resultCode="+resultCode);
                    if ("10000".equals(resultCode)){
                        Utils.getInstance().showTextToast("删除行程记录成功!");
                        // On success the local row with the deleted id is removed at once, then
                        // the pages are reloaded from the first since the server's pages shifted.
                        for (int i=0;i<data.size();i++){
                            int pid=data.get(i).getId();
                            if (id==pid){
                                data.remove(i);
                                adapter.notifyDataSetChanged();
                            }
                        }
                        // When the last row is removed, the empty view is shown at once, without
                        // waiting for the reload.
                        if (data.size()==0){
                            messageList.setVisibility(View.GONE);
                            empty.setVisibility(View.VISIBLE);
                        }
                        // Resetting to page 1 makes getoutPlan's success handler clear data before
                        // refilling it.
                        currentPageNum=1;
                        getoutPlan();
                    }else if("9998".equals(resultCode)){
                        Utils.getInstance().showTextToast(getString(R.string.reset_fail_5));
                    }else if("9999".equals(resultCode)){
                        Utils.getInstance().showTextToast(getString(R.string.reset_fail_6));
                    }
                }catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
