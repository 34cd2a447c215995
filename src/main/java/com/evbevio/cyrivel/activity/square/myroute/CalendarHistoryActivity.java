/*
 * Shows the signed-in user's past trips in a paged list where each row can be swiped to delete.
 * initData builds the adapter over the shared data list, adds a one-item swipe menu and requests
 * the first page. loadMore fetches each later page through the same upLoadData. Confirming the
 * swipe dialog calls deleteData, which removes the row from data only after the server reports
 * success. Whenever data ends up empty after a server reply, the list is hidden and messageTip is
 * shown instead.
 */
package com.evbevio.cyrivel.activity.square.myroute;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.base.BaseActivity;
import com.evbevio.cyrivel.adapter.base.CommonAdapter;
import com.evbevio.cyrivel.adapter.base.ViewHolder;
import com.evbevio.cyrivel.http.HttpUtilsSign;
import com.evbevio.cyrivel.model.TravelVO;
import com.evbevio.cyrivel.config.UserConfig;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 日历历史行程列表
 */
public class CalendarHistoryActivity extends BaseActivity  implements
        LoadMoreListViewSwipe.LoadMoreListener{
    /**
     * Rows behind the adapter. Loaded pages are appended here and deleted rows are removed, and
     * swipe positions index into this list.
     */
    private ArrayList<TravelVO> data = new ArrayList();
    private LoadMoreListViewSwipe messageList;
    /**
     * Page number sent with the next list request. It starts at 0 here and is later replaced by
     * the number the server returns.
     */
    private int courrentPageNum;
    private String userId;
    private CommonAdapter<TravelVO> adapter;
    /**
     * Page size given to the list view. upLoadData sends the same value, 10, as a literal.
     */
    private final int pageCount = 10;
    /**
     * A new builder is made on each delete tap, so this field only holds the most recent dialog.
     */
    private CustomDialog.Builder builder;
    /**
     * Empty-state message shown in place of the list when there are no trips.
     */
    private TextView messageTip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calendar_history);
        courrentPageNum = 0;
        // initView must run first because initData binds to messageList and messageTip, and
        // initData already sends the first request.
        initView();
        initData();

        initEvent();
    }

    // ============================== 初始化 view ==============================

    private void initView() {
        messageList = (LoadMoreListViewSwipe) findViewById(R.id.calendar_history_list);
        messageTip = (TextView) findViewById(R.id.message_tip);
        messageTip.setText("每一段行程，每一段旅途都会有意想不到\n的惊喜。你,什么时候启程~");
    }

    private void initData() {
        // Read once here and sent with every list request and every delete request.
        userId = UserConfig.getInstance().getUserId();
        setTitleText("历史行程");
        // Each row shows the trip's destination, begin date and end date as plain strings from
        // TravelVO.
        adapter = new CommonAdapter<TravelVO>(getApplicationContext(), data, R.layout.item_calendar_history) {
            @Override
            public void convert(ViewHolder helper, TravelVO item, int position) {
                TextView item_history_city = helper.getView(R.id.item_history_city);
                TextView item_history_starttime = helper.getView(R.id.item_history_starttime);
                TextView item_history_endtime = helper.getView(R.id.item_history_endtime);
                item_history_city.setText(item.getTargetArea());
                item_history_starttime.setText(item.getBeginDate());
                item_history_endtime.setText(item.getEndDate());
            }
        };
        messageList.setLoadMoreAdapter(adapter);
        messageList.setLoadMoreListener(this);
        messageList.setPageSize(pageCount);

        SwipeMenuCreator creator = new SwipeMenuCreator() {

            // Every row gets the same single delete item, which has menu index 0, the index
            // initEvent's listener matches. Its width is 90 dp converted to pixels, e.g. 180 px on
            // a screen with density 2.0.
            @Override
            public void create(SwipeMenu menu) {
                // 创建 item
                SwipeMenuItem openItem = new SwipeMenuItem(
                        getApplicationContext());
                // 设置 item 背景
                openItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
                        0x3F, 0x25)));
                // 设置 item 宽度
                openItem.setWidth((int) TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, 90, getResources()
                                .getDisplayMetrics()));
                // 设置 item 标题
                openItem.setTitle("删除");
                // 设置 item 标题字体大小
                openItem.setTitleSize(18);
                // 设置 item 标题字体颜色
                openItem.setTitleColor(Color.WHITE);
                // 添加一个 menu item
                menu.addMenuItem(openItem);

            }
        };
        messageList.setMenuCreator(creator);

        // data is empty on a fresh activity, so this always sends the first page request from
        // onCreate.
        if (data.size() <= 0) {
            upLoadData();
        }
    }

    private void initEvent() {
        // 侧滑 item 的点击监听
        messageList.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
                // index is the position of the tapped item inside the swipe menu. Only index 0
                // exists, and any other index does nothing.
                switch (index) {

                    // 删除
                    case 0:
                        // The row position comes from the swipe event. The OK handler reads data
                        // at that position only when it runs.
                        builder = new CustomDialog.Builder(CalendarHistoryActivity.this);
                        builder.setTitle("提示");
                        builder.setMessage("你确定删除该行程吗？");

                        builder.setPositiveButton("确定",
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The id is read at click time, and the same position lets
                                        // deleteData take the row object before the request goes
                                        // out.
                                        deleteData(data.get(position).getId(), position);
                                        dialog.dismiss();
                                    }
                                });

                        builder.setNegativeButton("取消",
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                        // The confirmation needs only the message, so the dialog's text input is
                        // hidden.
                        builder.setEditTextVisible(false);
                        builder.create().show();
                        break;
                    default:
                }
                return false;
            }
        });
    }

    /**
     * 获取数据
     */
    private void upLoadData() {
        // With no network, the list is told the load failed at once and no request is sent.
        if (!Utils.getInstance().isNetworkAvailable(getApplicationContext())) {
            Utils.getInstance().showTextToast(R.string.tip_network_fail);
            messageList.loadMoreFail();
        } else {
            HttpUtilsSign http = new HttpUtilsSign();
            RequestParams params = new RequestParams();

            // Sends the stored page number. After a reply with currentPageNum 2, for example, the
            // next call asks for page 3.
            params.addBodyParameter("currentPageNum", "" + courrentPageNum);
            params.addBodyParameter("pageSize", "" + 10);
            params.addBodyParameter("userId", userId);

            String url = "https://api.travel-app.example/cyrivel/app/mytravel/queryHistoryMyTravelList";

            http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBackChild() {
                @Override
                public void onFailure(HttpException exception, String errMsg) {
                    // A transport failure leaves courrentPageNum unchanged, so the next loadMore
                    // asks for the same page again.
                    messageList.loadMoreFail();
                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo, String details) {

                    try {
                        JSONObject json = new JSONObject(responseInfo.result);
                        String resultCode = json.getString("resultCode");
                        LogUtil.i("cyrivel", "resultCode=" + json);

                        // Only code 10000 returns early. Every other code and any JSON error fall
                        // through to loadMoreFail below, and 9999 first shows a server-error
                        // toast.
                        if ("10000".equals(resultCode)) {
                            JSONArray array = json.getJSONArray("result");
                            // The next page number comes from the server's reply plus one, not
                            // from a local counter.
                            courrentPageNum = json.getInt("currentPageNum") + 1;

                            ArrayList<TravelVO> travelList = getArrayData(array);

                            // A non-empty page is appended and its size is passed to the list
                            // view. An empty page ends paging through loadMoreEnd.
                            if (travelList != null && travelList.size() > 0) {
                                data.addAll(travelList);
                                adapter.notifyDataSetChanged();
                                messageList.loadMoreState(travelList.size());
                            } else {
                                messageList.loadMoreEnd();
                            }
                            // This is checked after merging, so the tip appears only when no trips
                            // at all have been loaded.
                            if (data.size() <= 0) {
                                messageTip.setVisibility(View.VISIBLE);
                                messageList.setVisibility(View.GONE);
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
    private ArrayList<TravelVO> getArrayData(JSONArray result) throws JSONException {
        // Builds one TravelVO per array entry, with missing keys stored as empty strings. A null
        // or empty array gives an empty list, never null.
        ArrayList<TravelVO> list = new ArrayList<TravelVO>();

        if (result != null && result.length() > 0) {

            for (int i = 0; i < result.length(); i++) {
                // An entry that is not an object makes getJSONObject throw, and upLoadData's catch
                // turns that into a failed load.
                JSONObject obj = result.getJSONObject(i);
                TravelVO travel = new TravelVO();

                travel.setId(obj.has("id") ? obj.getString("id") : "");
                travel.setTargetArea(obj.has("targetArea") ? obj.getString("targetArea") : "");
                travel.setCreateTime(obj.has("createTime") ? obj.getString("createTime") : "");
                travel.setBeginDate(obj.has("beginDate") ? obj.getString("beginDate") : "");
                travel.setEndDate(obj.has("endDate") ? obj.getString("endDate") : "");

                list.add(travel);
            }
        }
        return list;
    }

    /**
     * 删除一条行程
     */
    private void deleteData(String id,final int position) {
        // Posts the user id and the trip id. The reply decides whether the row leaves the list,
        // and every outcome ends in one toast.
        HttpUtilsSign http = new HttpUtilsSign();
        RequestParams params = new RequestParams();

        params.addBodyParameter("userId", userId);
        params.addBodyParameter("id", id);
        // data.remove below uses this reference instead of an index, so the result does not depend
        // on positions staying fixed until the reply arrives.
        final TravelVO item = data.get(position);

        String url = "https://api.travel-app.example/cyrivel/app/mytravel/deleteMyTravel";

        http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBackChild() {
            @Override
            public void onFailure(HttpException exception, String errMsg) {
                // On a transport failure the row stays, and only a network problem is reported.
                Utils.getInstance().showTextToast(R.string.tip_network_fail);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String details) {
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    String resultCode = json.getString("resultCode");
                    LogUtil.i("cyrivel", "resultCode=" + json);

                    if ("10000".equals(resultCode)) {
                        // The row was captured when the request was sent, and it is
                        // removed only after the server confirms.
                        data.remove(item);
                        adapter.notifyDataSetChanged();
                        // Deleting the last row swaps the list for the empty tip, the same as
                        // after an empty load.
                        if (data.size() <= 0) {
                            messageTip.setVisibility(View.VISIBLE);
                            messageList.setVisibility(View.GONE);
                        }
                        Utils.getInstance().showTextToast("删除成功");
                        return;
                    } else if ("9999".equals(resultCode)) {
                        Utils.getInstance().showTextToast(getString(R.string.tip_server_fail));
                        return;
                    } else if ("9997".equals(resultCode)) {
                        Utils.getInstance().showTextToast("当前用户无删除权限");
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Reached for any other result code or a JSON error, and the row stays in the
                // list.
                Utils.getInstance().showTextToast(getString(R.string.tip_server_fail));
            }
        });
    }

    /**
     * Called by the list view when it wants the next page. It reuses upLoadData with the current
     * page number.
     */
    @Override
    public void loadMore() {
        upLoadData();
    }
}
