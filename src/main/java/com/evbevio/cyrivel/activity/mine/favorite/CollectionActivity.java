/*
 * Lists the user's saved favorites page by page, lets them remove several at once in an edit mode
 * or one at a time by swipe, and opens a detail screen for a tapped item. Pages come from a POST
 * to the collect query endpoint, keyed by the last loaded item's collect time, and are appended to
 * data, which the adapter and every click handler index by position. Ids to remove are first
 * gathered in the list field. A confirm dialog then sends them comma-joined to the delete
 * endpoint, whose success callback prunes data by those ids. Detail screens are started for result
 * and return a position, so onActivityResult can drop items that were uncollected there.
 */
package com.evbevio.cyrivel.activity.mine.favorite;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.evbevio.cyrivel.Manifest;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.BaseActivity;
import com.evbevio.cyrivel.activity.album.AlbumDetailActivity;
import com.evbevio.cyrivel.activity.article.ArticleDetailActivity;
import com.evbevio.cyrivel.activity.friendsCircle.friend.DynamicDetailActivity;
import com.evbevio.cyrivel.activity.mytrip.UserTravelDetailActivity;
import com.evbevio.cyrivel.activity.sfCar.SFCarInfoActivity;
import com.evbevio.cyrivel.activity.square.invite.InviteInfoActivity;
import com.evbevio.cyrivel.adapter.MyCollectionAdapter;
import com.evbevio.cyrivel.http.APIClient;
import com.evbevio.cyrivel.http.HttpUtilsSign;
import com.evbevio.cyrivel.model.CollectionModel;
import com.evbevio.cyrivel.model.SFCarInfoModel;
import com.evbevio.cyrivel.model.UserConfig;
import com.evbevio.cyrivel.util.CommonUtils;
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
 * 我的收藏
 */
public class CollectionActivity extends BaseActivity implements LoadMoreListViewSwipe.LoadMoreListener, AdapterView.OnItemClickListener {
    /**
     * Result extra holding an int where 0 means the detail screen uncollected the item; a missing
     * extra is read as 1, meaning the item is kept.
     */
    public static final String COLLECTION_STATUES = "collectState";
    /**
     * Extra holding the item's position in data; detail intents send it out and results bring it
     * back.
     */
    public static final String COLLECTION_POSITION = "position";
    /**
     * Request codes for the activity, circle-post and ride-share detail screens; onActivityResult
     * accepts these together with 100, 101 and the album code.
     */
    private static final int SUPPER_COMMENT_ResponCode = 10000;
    private static final int SUPPER_COMMENT_TAG = 10001;
    private static final int SUPPER_COMMENT_SFCAR = 10002;
    /**
     * Backs the adapter, in server order with each new page appended; positions from clicks and
     * from results index into it.
     */
    private ArrayList<CollectionModel.ResultBean> data = new ArrayList<>();
    private MyCollectionAdapter adapter;
    private LoadMoreListViewSwipe messageList;
    private Context context;
    private TextView title_next;//编辑
    private TextView title_cancel;//取消
    private LinearLayout bottomlayout;
    private CheckBox selectAll;//全选
    private TextView cancell;//取消收藏
    private String userId;
    /**
     * Kept so onDestroy can unregister it; stays null until initEvent runs.
     */
    private BroadcastReceiver receiver = null;
    /**
     * Page size given to the load-more list.
     */
    private final int pageCount = 10;
    private int REQUEST_CODE_ALBUM_DETAIl = 10003;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_collection);
        context = this;
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        setTitleText("我的收藏");
        title_next = (TextView) findViewById(R.id.title_edit);
        title_next.setText("编辑");
        title_cancel = (TextView) findViewById(R.id.title_cancel);
        title_cancel.setText("取消");
        titleBack.setText("我的");
        messageList = ((LoadMoreListViewSwipe) findViewById(R.id.collection_list));
        bottomlayout = (LinearLayout) findViewById(R.id.collection_bottom);
        selectAll = (CheckBox) findViewById(R.id.collection_all);
        cancell = (TextView) findViewById(R.id.collection_cancell);
    }

    private void initData() {
        userId = UserConfig.getInstance(this).getUserId();
        // The adapter is given data itself, so the list updates by changing data and then calling
        // notifyDataSetChanged.
        adapter = new MyCollectionAdapter(this, data, R.layout.collection_item);
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(context);
                deleteItem.setBackground(new ColorDrawable(Color.parseColor("#ff3b2f")));
                // 90 dp converted to pixels, e.g. 180 px on a screen with density 2.0.
                deleteItem.setWidth(dp2px(90));
                deleteItem.setTitle("删除");
                deleteItem.setTitleSize(18);
                deleteItem.setTitleColor(Color.WHITE);
                menu.addMenuItem(deleteItem);
            }
        };

        messageList.setMenuCreator(creator);
        messageList.setLoadMoreListener(this);
        messageList.setPageSize(pageCount);
        messageList.setLoadMoreAdapter(adapter);
        messageList.setOnItemClickListener(this);
        // Loads the first page; later pages come through loadMore.
        upLoadMoreDynamic();
    }

    private int dp2px(int dp) {
        // applyDimension multiplies dp by the display density and the cast drops any fraction, so
        // 90 dp at density 1.5 gives 135.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, getResources().getDisplayMetrics());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Covers destruction before initEvent has registered the receiver.
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
    }

    private void initEvent() {
        title_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Edit mode needs at least one item; otherwise only a toast is shown.
                if (data.size() > 0) {//防止空收藏夹情况下进行取消收藏编辑
                    title_next.setVisibility(View.GONE);
                    title_cancel.setVisibility(View.VISIBLE);
                    bottomlayout.setVisibility(View.VISIBLE);
                    titleBack.setVisibility(View.GONE);
                    // Starts disabled and grey because selectAll(false) below clears every
                    // selection.
                    cancell.setEnabled(false);
                    cancell.setTextColor(Color.parseColor("#adadad"));

                    adapter.setEditing(true);
                    adapter.selectAll(false);
                } else {
                    Utils.getInstance().showTextToast("收藏夹为空,请先收藏数据!");
                }
            }
        });

        title_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                title_next.setVisibility(View.VISIBLE);
                titleBack.setVisibility(View.VISIBLE);
                title_cancel.setVisibility(View.GONE);
                bottomlayout.setVisibility(View.GONE);
                // Leaving edit mode hides the bottom bar but keeps item selections; entering it
                // again clears them.
                adapter.setEditing(false);
            }
        });

        selectAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Selects or clears every item. enableCancelCollect then recolours the cancel
                // button from the adapter's count, and the enabled state finally follows the
                // checkbox.
                adapter.selectAll(b);
                if (b) {
                    selectAll.setText("取消全选");
                } else {
                    selectAll.setText("全选");
                }
                enableCancelCollect();
                cancell.setEnabled(b ? true : false);
            }
        });
        cancell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Rebuilds the shared id list from the selected items; the success callback of
                // deleteMultipleCollect later reads this same list.
                list.clear();
                for (int i = 0; i < data.size(); i++) {
                    if (data.get(i).isSelect()) {
                        String id = data.get(i).getId();
                        list.add(id);
                    }
                }
                LogUtil.i("cyrivel" ,"list集合="+list.toString());
                CustomDialog.Builder builder = new CustomDialog.Builder(CollectionActivity.this);
                builder.setTitle("提示");
                builder.setMessage("确认取消收藏选中的内容吗？");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        StringBuffer sb =new StringBuffer();
                        // Joins ids with commas and no trailing one, e.g. [a, b, c] gives "a,b,c";
                        // an empty list gives "", which shows a toast instead of sending a
                        // request.
                        for (int i = 0; i < list.size(); i++) {
                            if(list.size()-1>i){
                                sb.append(list.get(i)).append(",");
                            }else if(list.size()-1==i){
                                sb.append(list.get(i));
                            }
                        }
                        LogUtil.i("cyrivel" ,"String字符串="+sb.toString());
                        if(!TextUtils.isEmpty(sb.toString())) {
                            deleteMultipleCollect(sb.toString());//多个取消收藏联网
                        }else {
                            Utils.getInstance().showTextToast("请选择想取消收藏的数据!");
                        }
                        // The dialog closes whether or not a request was sent.
                        dialog.dismiss();
                    }
                });

                builder.setNegativeButton("取消",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });

                builder.create().show();
            }
        });

        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context mContext, Intent intent) {
                if ("action_remark".equals(intent.getAction())) {
                    // Only redraws the existing rows; data is not reloaded.
                    adapter.notifyDataSetChanged();
                }
            }

        };
        // Only broadcasters holding the app's BROADCAST permission can deliver this action.
        registerReceiver(receiver, new IntentFilter("action_remark"), Manifest.permission.BROADCAST, null);
        messageList.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                switch (index) {
                    case 0:
                        // Index 0 is the only swipe menu item, the delete button. Its single id
                        // replaces whatever the list held, and showDeleteDialog reads it back as
                        // list.get(0).
                        String id = adapter.getItem(position).getId();
                        list.clear();
                        list.add(id);
                        showDeleteDialog();
                        break;
                }
                // Returning false lets the swipe menu close after the click.
                return false;
            }
        });
    }

    /**
     * 请求网络更多收藏
     */
    private void upLoadMoreDynamic() {
        // The error layout appears only when offline with nothing loaded yet. If data already has
        // items the request is still tried, and a failure just marks load-more as failed.
        if (CommonUtils.isNetworkUnavailable() && data.isEmpty()) {
            Utils.getInstance().showTextToast(R.string.error_network);
            mGenericStatusLayout.showError();
        } else {
            mGenericStatusLayout.hideError();
            HttpUtilsSign http = new HttpUtilsSign();
            RequestParams params = new RequestParams();
            if (data.size() > 0) {
                // Paging cursor: the collect time of the last loaded item is sent as updateTime,
                // and the first page sends none.
                params.addBodyParameter("updateTime", data.get(data.size() - 1).getCollectCreateTime());
            }
            params.addBodyParameter("userId", userId);
            String url = "https://api.app.example/api/app/collect/queryCollect";
            http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBackChild() {
                @Override
                public void onFailure(HttpException arg0, String arg1) {
                    messageList.loadMoreFail();
                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo, String text) {
                    CollectionModel result = JSON.parseObject(responseInfo.result, new TypeReference<CollectionModel>() {
                    });
                    if (result != null && result.getResultCode() == APIClient.HTTP_RESULT_SUCCESS) {
                        List<CollectionModel.ResultBean> list = result.getResult();
                        for (CollectionModel.ResultBean item : list) {
                            // 跳过不展示的收藏类型
                            if (item.getType() > 8 || item.getType() == 3 || item.getType() == 4) {
                                continue;
                            }
                            data.add(item);
                        }

                        adapter.notifyDataSetChanged();
                        // Given the server's count before filtering, so skipped items still count
                        // toward the page.
                        messageList.loadMoreState(list.size());

                        // The edit button is shown and cancel hidden whenever data has items, even
                        // if this page added none.
                        if (data.size() > 0) {//如果收藏夹有数据 -------》每隔页面都有编辑功能按钮
                            mGenericStatusLayout.hideEmpty();
                            title_next.setVisibility(View.VISIBLE);
                            title_cancel.setVisibility(View.GONE);
                        } else {
                            showEmptyLayout();//若收藏夹为空 ------》则不显示编辑按钮
                        }
                    }

                    // Code 9999 is the server-failure case; any other non-success code leaves the
                    // list unchanged and shows no toast.
                    if (result != null && result.getResultCode() == 9999) {
                        Utils.getInstance().showTextToast(R.string.tip_server_fail);
                        messageList.loadMoreFail();
                    }
                }
            });
        }
    }

    @Override
    public void loadMore() {
        upLoadMoreDynamic();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && data != null) {
            // Only results that carry a position and come from one of the known request codes
            // change the list.
            if (data.hasExtra(COLLECTION_POSITION) && (requestCode == SUPPER_COMMENT_ResponCode
                    || requestCode == SUPPER_COMMENT_TAG || requestCode == SUPPER_COMMENT_SFCAR
                    || requestCode == 100 || requestCode == REQUEST_CODE_ALBUM_DETAIl
                    || requestCode == 101)) {
                int collect = data.getIntExtra(COLLECTION_STATUES, 1);
                int position = data.getIntExtra(COLLECTION_POSITION, -1);
                boolean delete = data.getBooleanExtra("delete", false);
                // Either an uncollected state (0) or a delete flag drops the item. For example,
                // collect 0 with position 3 removes data.get(3), and the rows below move up by
                // one.
                if (collect == 0 || delete) {
                    this.data.remove(position);
                }

                if(this.data.isEmpty()){
                    mGenericStatusLayout.showEmpty();
                }else {
                    mGenericStatusLayout.hideEmpty();
                }

                adapter.notifyDataSetChanged();
            }

        }
    }

    /**
     * 多项取消收藏---》请求网络
     */
    private void deleteMultipleCollect(String collectionId) {
        HttpUtilsSign http = new HttpUtilsSign();
        RequestParams params = new RequestParams();
        // collectionId is either one id or several joined by commas.
        params.addBodyParameter("idList", collectionId);
        String url = "https://api.app.example/api/app/collect/deleteMultipleCollect";
        http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBackChild() {
            @Override
            public void onFailure(HttpException arg0, String arg1) {
                Utils.getInstance().showTextToast(getString(R.string.tip_network_fail));
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String text) {
                JSONObject json = null;
                try {
                    json = new JSONObject(responseInfo.result);
                    String resultCode = json.getString("resultCode");
                    LogUtil.i("cyrivel", "resultCode=" + resultCode);
                    // resultCode is read and compared as a string, so "10000" in the JSON body
                    // means success.
                    if ("10000".equals(resultCode)) {//信息修改成功(收藏-删除)  resultCode=10000
                        // Leaves edit mode through the cancel button's own handler, which restores
                        // the title buttons and hides the bottom bar.
                        title_cancel.performClick();
                        // For each id in list, removes the first item in data with that id and
                        // then stops scanning for it, e.g. list [b] with data [a, b, c] leaves [a,
                        // c].
                        for (int j = 0; j < list.size(); j++) {
                            for (int i = 0; i < data.size(); i++) {
                                String id = data.get(i).getId();
                                if (id.equals(list.get(j))) {
                                    data.remove(i);
                                    break;
                                }
                            }
                        }
                        adapter.notifyDataSetChanged();
                        if (data.size() == 0) {
                            showEmptyLayout();
                            // Hides the cancel button again after the empty layout is shown.
                            title_cancel.setVisibility(View.GONE);
                        } else {
                            mGenericStatusLayout.hideEmpty();
                        }
                    } else if ("9998".equals(resultCode)) {
                        Utils.getInstance().showTextToast(getString(R.string.reset_fail_5));//操作失败
                    } else if ("9999".equals(resultCode)) {
                        Utils.getInstance().showTextToast(getString(R.string.reset_fail_6));//服务器错误
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        // Clicks at positions at or past the end of data do nothing.
        if (data.size() <= position) {
            return;
        }
        CollectionModel.ResultBean item = data.get(position);
        // In edit mode a click changes that item's selection instead of opening it, and the cancel
        // button state is then recomputed from the adapter's selected count.
        if (adapter.isEditing()) {
            adapter.select(position);
            cancell.setEnabled(true);
            enableCancelCollect();
        } else {
            int type = item.getType();
            if (1 == type) {//圈子动态
                CollectionModel.ResultBean.PersonalDynamicBean dymic = item.getPersonalDynamic();
                // Items whose delete state is "Y" open nothing.
                if (!dymic.getDelState().equals("Y")) {
                    Intent intent = new Intent(context, DynamicDetailActivity.class);
                    intent.putExtra(COLLECTION_POSITION, position);
                    intent.putExtra("com.evbevio.cyrivel.activity.friendsCircle.friend.extra_dynamic_id", item.getActivityId());
                    intent.putExtra("isComment", false);
                    startActivityForResult(intent, SUPPER_COMMENT_TAG);
                }
            } else if (type == 2) {//活动
                CollectionModel.ResultBean.ActivityBean inv = item.getActivity();
                // Only this branch checks for a missing nested bean before reading its delete
                // state.
                if (inv != null && !inv.getDelState().equals("Y")) {
                    Intent intent = new Intent(this, InviteInfoActivity.class);
                    intent.putExtra(COLLECTION_POSITION, position);
                    intent.putExtra("id", String.valueOf(item.getActivityId()));
                    intent.putExtra("userId", inv.getUserId());
                    startActivityForResult(intent, SUPPER_COMMENT_ResponCode);
                }
            } else if (type == 5) {//顺风车
                SFCarInfoModel sfcar = item.getFreeRide();
                if (!sfcar.getDelState().equals("Y")) {
                    // 顺风车详情
                    Intent intent = new Intent(this, SFCarInfoActivity.class);
                    intent.putExtra(COLLECTION_POSITION, position);
                    // Passes the whole ride-share model, not just an id.
                    intent.putExtra("sfCarInfoModel", sfcar);
                    startActivityForResult(intent, SUPPER_COMMENT_SFCAR);
                }
            } else if (type == 6) {// 游帖专栏
                if (!TextUtils.equals(item.getTravels().getDelState(), "Y")) {
                    Intent intent = new Intent(context, ArticleDetailActivity.class);
                    intent.putExtra("EXTRA_ARTICLE_ID", String.valueOf(item.getActivityId()));
                    intent.putExtra(COLLECTION_POSITION, position);
                    ((Activity) context).startActivityForResult(intent, 100);
                }
            } else if (type == 7) {// 相册
                // Albums are checked with getState rather than a delete state.
                if (!TextUtils.equals(item.getPhotoGraphic().getState(), "Y")) {
                    Intent intent = new Intent(context, AlbumDetailActivity.class);
                    intent.putExtra("EXTRA_ALBUM_ID", String.valueOf(item.getActivityId()));
                    intent.putExtra(COLLECTION_POSITION, position);
                    startActivityForResult(intent, REQUEST_CODE_ALBUM_DETAIl);
                }
            } else if (type == 8) {// 游记
                if (!TextUtils.equals(item.getMyTrip().getDelState(), "Y")) {
                    // Started through the trip screen's own helper, which is given the position,
                    // instead of through an intent built here.
                    UserTravelDetailActivity.actionStartForResult((Activity) mContext, String.valueOf(item.getActivityId()), position, false);
                }
            }
        }
    }

    private void enableCancelCollect() {
        int selectedCount = adapter.getSelectCount();
        // Disabled and grey when nothing is selected, enabled and black otherwise.
        cancell.setEnabled(selectedCount == 0 ? false : true);
        if (selectedCount == 0) {
            cancell.setTextColor(Color.parseColor("#adadad"));
        } else {
            cancell.setTextColor(Color.parseColor("#000000"));
        }
    }

    /**
     * 删除对话框提示
     */
    private void showDeleteDialog() {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("确定删除该收藏？");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, int which) {
                // The dialog closes before the request is sent.
                dialog.cancel();
                // Deletes only the id stored by the swipe menu; the result goes through the same
                // callback as a multi-delete.
                deleteMultipleCollect(list.get(0));
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.reload:
                upLoadMoreDynamic();
                break;
        }
    }

    /**
     * Ids waiting for deletion. The cancel button or the swipe menu fills it before a dialog
     * confirms, and the delete callback reads it to prune data.
     */
    private List<String> list = new ArrayList<>();

    private void showEmptyLayout() {
        mGenericStatusLayout.showEmpty();
        title_next.setVisibility(View.GONE);
        title_cancel.setVisibility(View.GONE);
        // Sets the empty message and places the empty-collection image above the text.
        mTvDelete.setText(getString(R.string.no_collotions));
        mTvDelete.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.empty_collections, 0, 0);
    }
}
