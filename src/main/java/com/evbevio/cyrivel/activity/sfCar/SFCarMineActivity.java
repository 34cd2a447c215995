/*
 * Lists the rides the signed-in user has published, a page at a time; a tap opens a ride's details
 * and a confirmed long press deletes it. upLoadMoreData fetches pages into listData, which the
 * adapter shows. deleteData removes a ride on the server, drops it from listData and reloads from
 * page 1. Between onCreate and onDestroy the activity also receives SFCarInfoModel events over
 * EventBus, and an event for a ride marked deleted is handled the same way. After each response
 * either the list or the empty tip is shown, depending on whether listData holds anything.
 */
package com.evbevio.cyrivel.activity.sfCar;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.base.BaseActivity;
import com.evbevio.cyrivel.adapter.SFCarMineAdapter;
import com.evbevio.cyrivel.http.HttpUtilsSign;
import com.evbevio.cyrivel.model.SFCarInfoModel;
import com.evbevio.cyrivel.model.SFCarListModel;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.util.LogUtil;
import com.evbevio.cyrivel.util.RequestCallBackChild;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.LoadMoreListView;
import com.evbevio.cyrivel.view.NetErrorView;
import com.evbevio.cyrivel.view.dialog.CustomDialog;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

public class SFCarMineActivity extends BaseActivity {

    private LoadMoreListView sfcarMineLmlvList;
    private TextView sfcarMineTvTip;
    private SFCarMineAdapter adapter;
    private String userId;

    /**
     * The adapter is built over this list. upLoadMoreData fills it, while deleteData and the event
     * handler shrink it.
     */
    private List<SFCarInfoModel> listData = new ArrayList<>(); //列表的数据源
    private NetErrorView netError;

    /**
     * Rows asked for per request; also set as the list's page size.
     */
    private int pageSize = 10;
    /**
     * Page numbers start at 1. The number advances only after a non-empty page arrives, so a
     * failed, rejected or empty response leaves the next request on the same page. A delete sets
     * it back to 1.
     */
    private int currentPageNum = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sfcar_mine);
        // Registration here is paired with the unregister in onDestroy. In between, posted
        // SFCarInfoModel events reach onEventMainThread.
        EventBus.getDefault().register(this);//注册eventbus
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        sfcarMineLmlvList = (LoadMoreListView) findViewById(R.id.sfcar_mine_lmlv_list); //列表控件
        sfcarMineTvTip = (TextView) findViewById(R.id.sfcar_mine_tv_tip); //没有数据的提示
        netError = (NetErrorView) findViewById(R.id.netError);
    }

    private void initData() {
        setTitleText("我的拼车");
        titleBack.setText("我的");

        userId = UserConfig.getInstance().getUserId();

        //加载数据
        adapter = new SFCarMineAdapter(this, listData, R.layout.item_sfcar_mine);
        sfcarMineLmlvList.setLoadMoreAdapter(adapter);
        sfcarMineLmlvList.setPageSize(pageSize);
        // false marks the first load, so a failure shows the full-screen error view, not just the
        // list's fail state.
        upLoadMoreData(false);
    }

    private void initEvent() {
        sfcarMineLmlvList.setLoadMoreListener(new LoadMoreListView.LoadMoreListener() {
            @Override
            public void loadMore() {
                // Later pages pass true, so their failure only calls loadMoreFail on the list.
                upLoadMoreData(true);
            }
        });

        //item长按事件,删除一条拼车信息
        sfcarMineLmlvList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (position < listData.size()) {
                    showIsDelDialog(listData.get(position)); //是否删除拼车信息的提示框
                }
                // Returning true consumes the long press, so it does not also count as a tap that
                // opens the details.
                return true;
            }
        });

        //item短按事件,进入拼车详情
        sfcarMineLmlvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position < listData.size()) {
                    Intent intent = new Intent(getApplicationContext(), SFCarInfoActivity.class);
                    // The whole model is handed to the detail screen as a Serializable extra under
                    // the key sfCarInfoModel.
                    intent.putExtra("sfCarInfoModel", (Serializable) listData.get(position));
                    startActivity(intent);
                }
            }
        });

        //网络加载失败，点击重新加载
        netError.setReloadListener(new NetErrorView.ReloadListener() {
            @Override
            public void reLoad() {
                // false again, so a further failure brings the error view back.
                upLoadMoreData(false); //初次获取数据
            }
        });
    }

    /**
     * 上拉加载获取数据数据
     */
    private void upLoadMoreData(final boolean isLoadMore) {

        // isLoadMore only changes what a network failure does; the request itself always asks for
        // currentPageNum.
        HttpUtilsSign http = new HttpUtilsSign();
        RequestParams params = new RequestParams();
        params.addBodyParameter("userId", userId);
        params.addBodyParameter("currentPageNum", "" + currentPageNum);
        params.addBodyParameter("pageSize", "" + pageSize);

        String url = "https://api.carpool.example/app/freeRide/queryMyFreeRide";
        http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBackChild() {
            @Override
            public void onFailure(HttpException error, String msg) {

                if (!isLoadMore) {//第一次加载失败后
                    netError.setVisibility(View.VISIBLE);
                    netError.loadFail();
                }
                sfcarMineLmlvList.loadMoreFail();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String s) {
                // Any response that arrives hides the error view, even one whose result code is
                // rejected below.
                netError.setVisibility(View.GONE);
                SFCarListModel listModel = JSON.parseObject(responseInfo.result, SFCarListModel.class);
                int resultCode = listModel.getResultCode();

                LogUtil.i("cyrivel", "上拉数据：json=" + responseInfo.result);
                if (10000 == resultCode) {
                    List<SFCarInfoModel> list = listModel.getResult().getData();
                    // A null or empty page means there is nothing more to load, and the page
                    // number stays as it is. A first page replaces the rides listed before it.
                    if (null != list && list.size() > 0) {
                        if (currentPageNum == 1) {
                            listData.clear();
                        }
                        // Example: with 25 rides and pageSize 10, three calls grow listData to 10,
                        // 20 and 25 and leave currentPageNum at 4. A fourth call gets an empty
                        // page and ends loading.
                        currentPageNum++;
                        listData.addAll(list);
                        adapter.notifyDataSetChanged();
                        sfcarMineLmlvList.loadMoreState(list.size());
                    } else {
                        sfcarMineLmlvList.loadMoreEnd();
                    }
                } else {
                    // A rejected code marks the load as failed and leaves the page number, so the
                    // next attempt repeats it.
                    sfcarMineLmlvList.loadMoreFail();
                }

                // This check runs after every response that arrives, rejected ones included, so
                // the tip always matches what listData holds.
                if (listData.size() <= 0) {
                    sfcarMineTvTip.setVisibility(View.VISIBLE);
                    sfcarMineLmlvList.setVisibility(View.GONE);
                } else {
                    sfcarMineTvTip.setVisibility(View.GONE);
                    sfcarMineLmlvList.setVisibility(View.VISIBLE);
                }


            }
        });
    }

    /**
     * 删除拼车信息提示框
     */
    private void showIsDelDialog(final SFCarInfoModel sfcar) {
        CustomDialog.Builder builder = new CustomDialog.Builder(SFCarMineActivity.this);
        builder.setTitle("提示");
        builder.setMessage("确定要删除你所发布的这条拼车信息吗？");
        // Confirming dismisses the dialog and then sends the delete; cancelling only dismisses it.
        builder.setPositiveButton("确定",
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(android.content.DialogInterface dialog,
                                        int which) {
                        dialog.dismiss();
                        deleteData(sfcar);
                    }
                });

        builder.setNegativeButton("取消",
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(android.content.DialogInterface dialog,
                                        int which) {
                        dialog.dismiss();
                    }
                });
        builder.setEditTextVisible(false);
        builder.create().show();
    }

    /**
     * 删除一条拼车信息
     */
    private void deleteData(final SFCarInfoModel sfcar) {
        HttpUtilsSign http = new HttpUtilsSign();
        RequestParams params = new RequestParams();
        // The ride's id is sent as a string along with the owner's user id.
        params.addBodyParameter("id", "" + sfcar.getId());
        params.addBodyParameter("userId", userId);

        String url = "https://api.carpool.example/app/freeRide/deleteMyFreeRide";
        http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBackChild() {
            @Override
            public void onFailure(HttpException error, String msg) {
                // A network failure only shows a toast; listData and the page number stay as they
                // were.
                Utils.getInstance().showTextToast(getString(R.string.tip_network_fail));
            }

            @Override
            public void onSuccess(ResponseInfo<String> mResponseInfo, String mS) {
                try {
                    JSONObject json = new JSONObject(mResponseInfo.result);
                    LogUtil.i("cyrivel", "json=" + json);
                    // getInt and getString throw JSONException when a key is missing or has the
                    // wrong type. That exception is caught below, listData is left unchanged, and
                    // the visibility check still runs.
                    int resultCode = json.getInt("resultCode");
                    String resultMsg = json.getString("resultMsg");
                    if (10000 == resultCode) {
                        // sfcar is the same object taken from listData when the dialog opened, so
                        // removal finds it by identity. The server's pages shift up by one, so the
                        // list is then loaded again from the first page.
                        listData.remove(sfcar);
                        adapter.notifyDataSetChanged();
                        currentPageNum = 1;
                        // Example: with 25 rides loaded, deleting one leaves 24. The reload of
                        // page 1 then clears listData and refills it with 10 rides, making
                        // currentPageNum 2, and the rest return as the user scrolls. Passing true
                        // means a failed reload does not cover the screen.
                        upLoadMoreData(true);
                    } else {
                        Utils.getInstance().showTextToast(resultMsg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // This check follows the local removal, so deleting the last ride shows the tip
                // before the reload answers.
                if (listData.size() <= 0) {
                    sfcarMineTvTip.setVisibility(View.VISIBLE);
                    sfcarMineLmlvList.setVisibility(View.GONE);
                } else {
                    sfcarMineTvTip.setVisibility(View.GONE);
                    sfcarMineLmlvList.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * No thread mode is given, so EventBus calls this on the thread that posted the event,
     * whatever the method's name.
     */
    @Subscribe
    public void onEventMainThread(SFCarInfoModel sfcar) {
        for (int i = 0; i < listData.size(); i++) {
            // Rides are matched by id. Only an event marking the ride deleted with delState "Y"
            // changes listData; any other event only leads to the adapter refresh below.
            if (null != sfcar && sfcar.getId() == listData.get(i).getId()) {
                if (null != sfcar && sfcar.getDelState().equals("Y")) {
                    listData.remove(i);
                    // As after a delete here, the shifted pages are loaded again from the first.
                    currentPageNum = 1;
                    upLoadMoreData(true);
                }
            }
        }
        // The list is redrawn after every event, including ones that matched no ride.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering lets the bus drop its reference to the finished activity, which then
        // receives no more events.
        EventBus.getDefault().unregister(this);
    }
}
