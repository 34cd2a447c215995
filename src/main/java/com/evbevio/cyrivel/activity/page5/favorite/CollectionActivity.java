/*
 * Shows the current user's saved items in a paged swipe list, lets the user remove them one at a
 * time or in bulk, and opens a detail screen chosen by each item's type. Pages come from
 * upLoadMoreDynamic on creation, on load-more and on reload, using the last loaded item's collect
 * time as the cursor, and kept items are appended to the data list the adapter renders. Removal
 * fills the shared list of pending ids, asks for confirmation, then calls deleteMultipleCollect,
 * which drops the matching rows locally only after the server confirms. Detail screens report back
 * through onActivityResult or, for type 6 items, through a DiaryForEditEvent, and both paths
 * remove the row at its stored position.
 */
package com.evbevio.cyrivel.activity.page5.favorite;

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
import com.evbevio.cyrivel.activity.page3.album.AlbumDetailActivity;
import com.evbevio.cyrivel.activity.page3.diary.DiaryStoryDetailActivity;
import com.evbevio.cyrivel.activity.page3.trip.show.TripShowWebActivity;
import com.evbevio.cyrivel.activity.removed.friendsCircle.friend.DynamicDetailActivity;
import com.evbevio.cyrivel.activity.removed.mytrip.UserTravelDetailActivity;
import com.evbevio.cyrivel.activity.square.invite.InviteInfoActivity;
import com.evbevio.cyrivel.adapter.MyCollectionAdapter;
import com.evbevio.cyrivel.base.BaseActivity;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.event.DiaryForEditEvent;
import com.evbevio.cyrivel.http.APIClient;
import com.evbevio.cyrivel.http.HttpUtilsSign;
import com.evbevio.cyrivel.model.CollectionModel;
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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的收藏
 */

public class CollectionActivity extends BaseActivity implements LoadMoreListViewSwipe.LoadMoreListener, AdapterView.OnItemClickListener {

    private LoadMoreListViewSwipe messageList;//收藏列表
    private Context context;

    /**
     * Backing list shared with the adapter: paging appends to it and deletions remove from it in
     * place, so every change is followed by notifyDataSetChanged.
     */
    private ArrayList<CollectionModel.ResultBean> data = new ArrayList<>();
    /**
     * Extra key for the list position handed to detail screens and read back in onActivityResult
     * to find the row to remove.
     */
    public static final String COLLECTION_POSITION = "position";
    /**
     * Request codes checked in onActivityResult, together with 101 and the two codes declared
     * below.
     */
    private static final int  SUPPER_COMMENT_ResponCode = 10000;
    private static final int SUPPER_COMMENT_TAG = 10001;
    private static final int SUPPER_COMMENT_SFCAR = 10002;
    /**
     * Extra key for the state a detail screen returns; onActivityResult removes the row when it is
     * 0 and keeps it when the extra is missing.
     */
    public static final String COLLECTION_STATUES = "collectState";
    /**
     * Kept as a field so onDestroy can unregister it; it stays null until initEvent runs.
     */
    private BroadcastReceiver receiver = null;
    private TextView title_next;
    private MyCollectionAdapter adapter;
    private LinearLayout bottomlayout;
    private CheckBox selectAll;
    private TextView cancell;
    private TextView title_cancel;
    /**
     * Page size handed to the load-more list.
     */
    private final int pageCount = 10;//每页显示的数量
    private String userId;
    /**
     * Request codes for album and journey detail screens, accepted by onActivityResult like the
     * constants above.
     */
    private int REQUEST_CODE_ALBUM_DETAIl=10003;
    private int REQUEST_CODE_JOURNEY=10004;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_collection);
        context = this;
        // Registered here and unregistered in onDestroy, so onEventMainThread receives diary edit
        // events for as long as this screen exists.
        EventBus.getDefault().register(this);
        // initView must run first because initData and initEvent use the views it looks up.
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        setTitleText("我的收藏");
        title_next = (TextView) findViewById(R.id.title_edit);
        title_next.setText("编辑");
        title_cancel =(TextView) findViewById(R.id.title_cancel);
        title_cancel.setText("取消");
        titleBack.setText(null);
        messageList = (LoadMoreListViewSwipe) findViewById(R.id.collection_list);
        bottomlayout = (LinearLayout) findViewById(R.id.collection_bottom);
        selectAll = (CheckBox) findViewById(R.id.collection_all);
        cancell = (TextView) findViewById(R.id.collection_cancell);
    }

    private void initData() {
        userId = UserConfig.getInstance().getUserId();
        // The adapter gets the same list object as data, so rows added or removed here show up
        // after notifyDataSetChanged.
        adapter = new MyCollectionAdapter(this, data, R.layout.collection_item);
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                // Only one menu item is added, so onMenuItemClick only ever sees index 0.
                SwipeMenuItem item = new SwipeMenuItem(context);
                item.setBackground(new ColorDrawable(Color.parseColor("#ff3b2f")));
                item.setWidth(dp2px(90));
                item.setTitle("删除");
                item.setTitleSize(18);
                item.setTitleColor(Color.WHITE);
                menu.addMenuItem(item);
            }
        };
        messageList.setMenuCreator(creator);
        messageList.setLoadMoreListener(this);//加载更多监听
        messageList.setPageSize(pageCount);
        messageList.setLoadMoreAdapter(adapter);
        messageList.setOnItemClickListener(this);
        // The first request sends no updateTime because data is still empty.
        upLoadMoreDynamic();//第一次进来获取
    }

    private int dp2px(int dp) {
        // Scales dp by the screen density; for example, 90 dp becomes 270 px at density 3.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, getResources().getDisplayMetrics());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // The check covers the case where the receiver was never created.
        if (receiver!=null)
            unregisterReceiver(receiver);
    }

    private void initEvent() {
        title_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Edit mode is only entered when rows exist; otherwise a toast asks the user to
                // save something first.
                if(data.size()>0){
                    title_next.setVisibility(View.GONE);
                    title_cancel.setVisibility(View.VISIBLE);
                    bottomlayout.setVisibility(View.VISIBLE);
                    titleBack.setVisibility(View.GONE);
                    // The remove button starts disabled and grey until something is selected.
                    cancell.setEnabled(false);
                    cancell.setTextColor(Color.parseColor("#adadad"));

                    adapter.setEditing(true);
                    // Clears any selection flags left from an earlier edit session, because
                    // leaving edit mode does not reset them.
                    adapter.selectAll(false);
                }else Utils.getInstance().showTextToast("收藏夹为空,请先收藏数据!");

            }
        });

        title_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                title_next.setVisibility(View.VISIBLE);
                titleBack.setVisibility(View.VISIBLE);
                title_cancel.setVisibility(View.GONE);
                bottomlayout.setVisibility(View.GONE);
                // Selection flags are kept on cancel; the next entry into edit mode clears them.
                adapter.setEditing(false);
            }
        });

        selectAll.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                adapter.selectAll(isChecked);
                if (isChecked) {
                    selectAll.setText("取消全选");
                } else {
                    selectAll.setText("全选");
                }
                // The text colour follows the adapter's selection count, and the next line then
                // sets the enabled state from the checkbox itself.
                enableCancelCollect();
                cancell.setEnabled(isChecked);
            }
        });

        //取消收藏
        cancell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pending ids are rebuilt from the current selection flags on each press,
                // replacing any id left by a swipe delete.
                list.clear();
                for (int i = 0; i < data.size(); i++) {
                    CollectionModel.ResultBean messageBean = data.get(i);
                    if (messageBean.isSelect()) {
                        String collectId = messageBean.getId();
                        list.add(collectId);
                    }
                }
                LogUtil.i("cyrivel", "list集合=" + list.toString());
                CustomDialog.Builder builder = new CustomDialog.Builder(CollectionActivity.this);
                builder.setTitle("提示");
                builder.setMessage("确认取消收藏选中的内容吗？");
                //set up button
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 拼接成逗号分隔的id串
                        StringBuffer stringBuffer = new StringBuffer();
                        // Joins the ids with commas and no trailing comma; for ids a, b and c the
                        // result is "a,b,c", and a single id gives just "a".
                        for (int i = 0; i < list.size(); i++) {
                            if (list.size() - 1 > i) {
                                stringBuffer.append(list.get(i)).append(",");
                            } else if (list.size() - 1 == i) {
                                stringBuffer.append(list.get(i));
                            }
                        }
                        LogUtil.i("cyrivel", "String字符串=" + stringBuffer.toString());
                        // The string is empty only when nothing was selected, and then no request
                        // is sent.
                        if (!TextUtils.isEmpty(stringBuffer.toString())) {
                            deleteMultipleCollect(stringBuffer.toString());
                        } else {
                            Utils.getInstance().showTextToast("请选择想取消收藏的数据!");
                        }
                        dialog.dismiss();
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                //create and show the alert dialog
                builder.create().show();
            }
        });
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if ("action_remark".equals(intent.getAction())) {
                    adapter.notifyDataSetChanged();
                }
            }
        };
        IntentFilter fliter = new IntentFilter("action_remark");
        // Only senders holding this permission can deliver the broadcast, which just redraws the
        // current rows.
        registerReceiver(receiver, fliter, Manifest.permission.BROADCAST, null);

        messageList.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {

                switch (index) {
                    case 0:
                        // Swipe delete replaces the pending ids with this one row's id, and
                        // showDeleteDialog then sends list.get(0).
                        String collectId = adapter.getItem(position).getId();
                        list.clear();
                        list.add(collectId);
                        showDeleteDialog();
                        break;
                }
                // Returning false hands the close behaviour back to the swipe list.
                return false;
            }
        });
    }

    /**
     * 加载收藏列表
     */
    private void upLoadMoreDynamic() {
        // The error page is shown only when offline and nothing is loaded yet; with rows already
        // shown, the request is still sent and a failure goes to onFailure.
        if (CommonUtils.isNetworkUnavailable() && data.isEmpty()){
            Utils.getInstance()
                    .showTextToast(R.string.error_network);
            mGenericStatusLayout.showError();
            return;
        }else {
            mGenericStatusLayout.hideError();
        }
        HttpUtilsSign http = new HttpUtilsSign();
        RequestParams params = new RequestParams();
        if (data.size() > 0) {
            // Paging cursor: the collect time of the last kept row, so the next page continues
            // after it.
            params.addBodyParameter("updateTime",data.get(data.size()-1).getCollectCreateTime());
        }
        params.addBodyParameter("userId",userId);
        http.send(HttpRequest.HttpMethod.POST, "https://api.backend.example/server/app/collect/queryCollect", params, new RequestCallBackChild() {
            @Override
            public void onFailure(HttpException e, String msg) {
                // Marks the load-more attempt as failed in the list footer.
                messageList.loadMoreFail();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String s) {
                CollectionModel collectionModel = JSON.parseObject(responseInfo.result, new TypeReference<CollectionModel>() {
                });
                if (collectionModel != null && collectionModel.getResultCode() == APIClient.HTTP_RESULT_SUCCESS) {
                    List<CollectionModel.ResultBean> resultList = collectionModel.getResult();
                    for (CollectionModel.ResultBean messageBean : resultList) {
                        // Items of type 3, type 4 or any type above 9 are dropped, so no row
                        // exists for them and onItemClick never has to route them.
                        if (messageBean.getType() > 9 || messageBean.getType() == 3 || messageBean.getType() == 4) {

                        } else {
                            data.add(messageBean);
                        }
                    }
                    adapter.notifyDataSetChanged();
                    // Gets the unfiltered count from the server, not the number of rows kept; for
                    // example, 10 returned with 3 dropped still reports 10.
                    messageList.loadMoreState(resultList.size());

                    // 空页面判断
                    if (data.size()>0){
                        mGenericStatusLayout.hideEmpty();
                        title_next.setVisibility(View.VISIBLE);
                        title_cancel.setVisibility(View.GONE);
                    }else {
                        showEmptyLayout();
                    }
                }
                // A result code of 9999 shows a server failure toast and marks the load as failed;
                // any other code leaves the list as it is.
                if (collectionModel != null && collectionModel.getResultCode() == 9999) {
                    Utils.getInstance().showTextToast(R.string.tip_server_fail);
                    messageList.loadMoreFail();
                }
            }
        });
    }

    @Override
    protected void scrollTop() {
        super.scrollTop();
        messageList.smoothScrollToPosition(0);
    }

    @Override
    public void loadMore() {
        upLoadMoreDynamic();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && data != null) {
            if (data != null && data.hasExtra(COLLECTION_POSITION)) {
                // Only results from screens opened by onItemClick with these request codes are
                // handled.
                if (requestCode == SUPPER_COMMENT_ResponCode || requestCode == SUPPER_COMMENT_TAG ||
                        requestCode == SUPPER_COMMENT_SFCAR || requestCode == REQUEST_CODE_ALBUM_DETAIl ||requestCode == 101||requestCode == REQUEST_CODE_JOURNEY) {
                    // Defaults to 1, so a screen that returns no state keeps the row unless it
                    // sets the delete flag.
                    int collectState = data.getIntExtra(COLLECTION_STATUES, 1);
                    int position = data.getIntExtra(COLLECTION_POSITION, -1);
                    boolean isDelete = data.getBooleanExtra("delete", false);
                    if (collectState == 0||isDelete) {
                        this.data.remove(position);
                    }
                    // The empty page is checked after every handled result, since the removed row
                    // may have been the last one.
                    if (this.data.isEmpty())
                        showEmptyLayout();
                    else
                        mGenericStatusLayout.hideEmpty();

                    this.adapter.notifyDataSetChanged();
                }
            }
        }
    }


    /**
     * 删除我的收藏
     */
    private void deleteMultipleCollect(String stringBuffer) {
        HttpUtilsSign http = new HttpUtilsSign();
        RequestParams params = new RequestParams();
        // Ids are sent as one comma-separated string; the single-row path sends one id with no
        // comma.
        params.addBodyParameter("idList", stringBuffer);
        http.send(HttpRequest.HttpMethod.POST, "https://api.backend.example/server/app/collect/deleteMultipleCollect", params, new RequestCallBackChild() {
            @Override
            public void onFailure(HttpException e, String msg) {
                Utils.getInstance().showTextToast(getString(R.string.tip_network_fail));

            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String s) {
                try {
                    JSONObject obj = new JSONObject(responseInfo.result);
                    String resultCode = obj.getString("resultCode");
                    LogUtil.i("cyrivel", "resultCode=" + resultCode);
                    if ("10000".equals(resultCode)) {
                        // Runs the cancel button's listener to leave edit mode before rows are
                        // removed.
                        title_cancel.performClick();
                        // For each pending id, removes the first row with that id and then breaks,
                        // so the row index is not used after the list shifts; ids with no matching
                        // row are ignored.
                        for (int i = 0; i < list.size(); i++) {
                            for (int j = 0; j < data.size(); j++) {
                                if (data.get(j).getId().equals(list.get(i))) {
                                    data.remove(j);
                                    break;
                                }
                            }
                        }
                        adapter.notifyDataSetChanged();
                        if (data.size() == 0){
                            showEmptyLayout();
                            // Hides the cancel button again once no rows remain.
                            title_cancel.setVisibility(View.GONE);
                        }else
                            mGenericStatusLayout.hideEmpty();
                    } else if ("9998".equals(resultCode)) {
                        // The codes 9998 and 9999 each show their own failure toast; other codes
                        // do nothing.
                        Utils.getInstance().showTextToast(getString(R.string.reset_fail_5));
                    } else if ("9999".equals(resultCode)) {
                        Utils.getInstance().showTextToast(getString(R.string.reset_fail_6));
                    }
                } catch (JSONException e) {
                    // A response that is not JSON or has no resultCode is only printed, and the
                    // list is left unchanged.
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     * Position of the type 6 item last opened, or -1 when none is waiting; onEventMainThread uses
     * it to remove that row.
     */
    private int clickPos=-1;
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Ignores clicks past the end of the data, for example on the load-more footer row.
        if (data.size() > position) {
            CollectionModel.ResultBean messageBean = data.get(position);
            // In edit mode a tap toggles the row's selection instead of opening it, and the remove
            // button is updated from the new count.
            if (adapter.isEditing()) {
                adapter.select(position);
                cancell.setEnabled(true);
                enableCancelCollect();
            } else {
                int type = messageBean.getType();
                if (1 == type) {
                    CollectionModel.ResultBean.PersonalDynamicBean personalDynamic = messageBean.getPersonalDynamic();
                    // Type 1 is blocked only when the dynamic is present and its delState is "Y";
                    // a null dynamic still opens the detail screen.
                    if (personalDynamic != null && (personalDynamic.getDelState()!= null && personalDynamic.getDelState().equals("Y"))) {
                        return;
                    }
                    Intent intent=new Intent(context,DynamicDetailActivity.class);
                    intent.putExtra("position",position);
                    intent.putExtra("com.evbevio.cyrivel.activity.friendsCircle.friend.extra_dynamic_id",messageBean.getActivityId());
                    intent.putExtra("isComment",false);
                    startActivityForResult(intent,SUPPER_COMMENT_TAG);
                } else if (2 == type) {
                    CollectionModel.ResultBean.ActivityBean activity = messageBean.getActivity();
                    // Type 2 needs a non-null activity, because its user id is passed on, and is
                    // also blocked when delState is "Y".
                    if (activity == null || (activity.getDelState()!= null && activity.getDelState().equals("Y"))) {
                        return;
                    }
                    Intent intent = new Intent(this, InviteInfoActivity.class);
                    intent.putExtra("position", position);
                    intent.putExtra("id", String.valueOf(messageBean.getActivityId()));
                    intent.putExtra("userId", activity.getUserId());
                    startActivityForResult(intent, SUPPER_COMMENT_ResponCode);
                } else if (type == 6) {
                    if (TextUtils.equals(messageBean.getTravels().getDelState(), "Y"))
                        return;
                    // This screen is not started for a result; its outcome comes back as a
                    // DiaryForEditEvent, so the position is saved here.
                    clickPos = position;
                    DiaryStoryDetailActivity.actionStart(mContext,
                            UserConfig.getInstance().getUserId(),messageBean.getActivityId(),0);

                } else if (7 == type) {
                    if (TextUtils.equals(messageBean.getPhotoGraphic().getState(), "Y")) {
                        return;
                    }
                    Intent intent = new Intent(context, AlbumDetailActivity.class);
                    intent.putExtra("EXTRA_ALBUM_ID", String.valueOf(messageBean.getActivityId()));
                    intent.putExtra("position", position);
                    startActivityForResult(intent, REQUEST_CODE_ALBUM_DETAIl);

                } else if (8 == type) {
                    // Type 8 opens only when delState is not "Y", passing the position so the
                    // result can remove the row.
                    if (!TextUtils.equals(messageBean.getMyTrip().getDelState(), "Y")) {
                        UserTravelDetailActivity.actionStartForResult((Activity)mContext,
                                String.valueOf(messageBean.getActivityId()),position,false);
                    }
                }else if (9 == type) {
                    CollectionModel.ResultBean.CollectTripVo collectTripVo = messageBean.getCollectTripVo();
                    // Type 9 opens only when the trip data is present and delState equals 1,
                    // unlike the "Y" string checks on the other types.
                    if (collectTripVo != null && collectTripVo.getDelState() == 1) {
                        TripShowWebActivity.actionStartForResult(this,messageBean.getActivityId(),
                                String.valueOf(collectTripVo.getUserId()),collectTripVo.getTitle(),REQUEST_CODE_JOURNEY,position);
                    }
                }
            }
        }
    }

    /**
     * Derives the remove button's enabled state and colour from the adapter's selection count:
     * black and enabled when at least one row is selected, grey and disabled at zero.
     */
    private void enableCancelCollect() {
        int selectedItemsCount = adapter.getSelectCount();
        cancell.setEnabled(selectedItemsCount == 0 ? false : true);
        if (0 != selectedItemsCount) {
            cancell.setTextColor(Color.parseColor("#000000"));
        } else {
            cancell.setTextColor(Color.parseColor("#adadad"));
        }
    }

    // 待取消收藏的id
    private List<String> list = new ArrayList<>();

    /**
     * Confirmation for a swipe delete; it expects the pending ids to hold exactly the one id the
     * swipe handler stored.
     */
    private void showDeleteDialog() {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        //set title
        builder.setTitle("提示");
        //set message
        builder.setMessage("确定删除该收藏？");
        //set up button
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                deleteMultipleCollect(list.get(0));
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        //create and show the alert dialog
        builder.create().show();
    }

    @Override
    public void onClick(View v) {
        // Retries the page request from the error layout's reload button.
        if(v.getId() == R.id.reload){
            upLoadMoreDynamic();
        }
    }

    /**
     * Hides both edit buttons because there is nothing to edit, and sets the shared empty view's
     * text and icon for this screen.
     */
    private void showEmptyLayout() {
        mGenericStatusLayout.showEmpty();
        title_next.setVisibility(View.GONE);
        title_cancel.setVisibility(View.GONE);
        mTvDelete.setText(getString(R.string.no_collotions));
        mTvDelete.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.empty_collections, 0, 0);
    }

    /**
     * Removes the type 6 row last opened when an edit event of type 2 arrives, then resets
     * clickPos to -1 so a repeated event cannot remove another row.
     */
    @Subscribe
    public void onEventMainThread(DiaryForEditEvent event){
        if (event.getEditType() == 2 && clickPos != -1){
            data.remove(clickPos);
            clickPos = -1;
            if (data.isEmpty())
                showEmptyLayout();
            else
                mGenericStatusLayout.hideEmpty();

            adapter.notifyDataSetChanged();
        }
    }
}
