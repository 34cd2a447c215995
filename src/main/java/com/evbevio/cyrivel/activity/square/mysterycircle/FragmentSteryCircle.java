/*
 * Shows a paged list of topics for one category, taken from the fragment's "type" argument. The
 * list is filled from a server and stays newest first. Pull-down refresh fetches items newer than
 * the first row and puts them at the top. Load-more fetches items older than the last row and adds
 * them at the bottom. The same data list backs the adapter and is changed by the network
 * callbacks, the EventBus subscriber, the broadcast receiver and onActivityResult. The order of
 * calls matters: onCreateView builds the views and registers with EventBus, then onActivityCreated
 * reads the user id, builds the adapter, starts the first load and sets up the receiver and the
 * row clicks.
 */
package com.evbevio.cyrivel.activity.square.mysterycircle;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.page5.mine.homepage.HomePageActivity;
import com.evbevio.cyrivel.adapter.base.CommonAdapter;
import com.evbevio.cyrivel.adapter.base.ViewHolder;
import com.evbevio.cyrivel.glide.ImgLoader;
import com.evbevio.cyrivel.http.HttpUtilsSign;
import com.evbevio.cyrivel.model.TbTopicVo;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.model.UserDB;
import com.evbevio.cyrivel.util.LogUtil;
import com.evbevio.cyrivel.util.RequestCallBackChild;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.LoadMoreListView;
import com.evbevio.cyrivel.view.RoundImageView;
import com.evbevio.cyrivel.view.dialog.CustomDialog;
import com.evbevio.cyrivel.view.dialog.SimpleHUD;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The swipe layout calls onRefresh, and the list calls loadMore when it reaches the bottom.
 */
public class FragmentSteryCircle extends Fragment implements SwipeRefreshLayout.OnRefreshListener,
        LoadMoreListView.LoadMoreListener {

    private CustomDialog.Builder builder;
    /**
     * Shared list behind the adapter, with the newest topic at index 0. It is a field, so it keeps
     * its items when the view is rebuilt while the fragment instance lives on.
     */
    private ArrayList<TbTopicVo> data = new ArrayList<>();
    private CommonAdapter<TbTopicVo> adapter;
    private DisplayMetrics dm;
    private LoadMoreListView messageList;
    private SwipeRefreshLayout mSwipeLayout;
    private Date curDate = new Date();
    private Handler mHandler;
    private SendReceiver sendReceiver;
    private String userId;
    /**
     * Page size given to the list. The requests send their page size as the literal "10", so the
     * two must be changed together.
     */
    private final int pageCount = 10;
    /**
     * Set to true only when initData starts the first load on an empty list. Until then, topics
     * arriving on EventBus are ignored.
     */
    private boolean isInit = false;
    /**
     * Records whether onStop cancelled a delayed refresh, so that onResume can post it again.
     */
    private boolean refreshPending = false;
    public static FragmentSteryCircle newInstance(String type) {
        Bundle args = new Bundle();
        FragmentSteryCircle fragment = new FragmentSteryCircle();
        args.putString("type",type);
        fragment.setArguments(args);
        return fragment;
    }

    public FragmentSteryCircle() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_stery_circle_home, container, false);
        initView(view);
        // Registration lasts from onCreateView until onDestroyView.
        EventBus.getDefault().register(this);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        userId = UserConfig.getInstance().getUserId();
        // When no user is logged in, "-1" is sent as currentUserId.
        userId = userId == null ? "-1": userId;
        initData();
        // The receiver is removed only in onDestroy. This check stops a second registration when
        // onActivityCreated runs again for a rebuilt view of the same instance.
        if (sendReceiver == null) {
            initReceiver();
        }
        initEvent();
    }

    private void initReceiver() {
        sendReceiver = new SendReceiver();
        IntentFilter filter = new IntentFilter();
        // This action string must match the one the sender broadcasts.
        filter.addAction("SEND_TIPIC_TYPE");
        getActivity().registerReceiver(sendReceiver, filter);
    }

    /**
     * A topic posted on the bus is put at the top only if its type equals this fragment's type.
     * For example, a fragment of type "2" ignores an event of type "1".
     */
    @Subscribe
    public void onEventMainThread(TbTopicVo event) {
        if (event == null) {
            return;
        }
        if (getArguments().getString("type").equals(event.getType()) && isInit) {
            data.add(0, event);
            adapter.notifyDataSetChanged();
        }
    }

    private void initView(View view) {
        mSwipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setColorSchemeResources(R.color.color_63d9ff, R.color.color_00b5f0, R.color.color_1e88e5);
        messageList = (LoadMoreListView) view.findViewById(R.id.message_list1);
        final ImageView imgScrollTop = (ImageView) view.findViewById(R.id.id_img_sterycircle_scroll_top);
        if(messageList != null){
            messageList.setHandleScrollTop(new LoadMoreListView.HandleScrollTop() {
                @Override
                public void handleScrollTop(int first) {
                    // The button appears once the first visible position is above 10. At first=11
                    // it is visible, at first=10 it is hidden. Checking the current visibility
                    // first avoids setting it again on every scroll.
                    if(first > 10){
                        if(imgScrollTop.getVisibility() != View.VISIBLE){
                            imgScrollTop.setVisibility(View.VISIBLE);
                        }
                    }else{
                        if(imgScrollTop.getVisibility() != View.INVISIBLE){
                            imgScrollTop.setVisibility(View.INVISIBLE);
                        }
                    }

                }
            });
        }
        imgScrollTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(messageList !=null){
                    messageList.setSelection(0);
                }
            }
        });
    }

    /**
     * Builds the adapter over the shared data list and connects it to the list view. The first
     * load starts only when data is empty, so a rebuilt view reuses the rows already held.
     */
    private void initData() {
        mHandler = new Handler();
        dm = getResources().getDisplayMetrics();
        adapter = new CommonAdapter<TbTopicVo>(getActivity(), data, R.layout.item_styc_main) {

            @Override
            public void convert(ViewHolder helper, final TbTopicVo item, final int position) {
                RoundImageView styc_item_photo = helper.getView(R.id.styc_item_photo);
                TextView styc_item_title = helper.getView(R.id.styc_item_title);
                TextView styc_item_content = helper.getView(R.id.styc_item_content);
                TextView styc_item_delete = helper.getView(R.id.styc_item_delete);
                // A topState of 1 puts the hot mark to the right of the title, and 0 as a resource
                // id removes any drawable.
                styc_item_title.setCompoundDrawablesWithIntrinsicBounds(0, 0, item.getTopState() == 1 ? R.drawable.pic_hot_mark : 0, 0);
                String titleStr = item.getTopicName();
                if("1".equals(item.getAnonymityState())){
                    titleStr+="(匿名)";
                }
                styc_item_title.setText(titleStr);
                styc_item_content.setText(item.getTopicDescription());
                // getArrayData always sets a user on each topic. A topic added through the bus
                // must carry one too, or this line cannot read the photo id.
                String photoPath = item.getUserInfo().getUserPhotoId();
                ImgLoader.displayAvatar(styc_item_photo.getContext(), styc_item_photo, photoPath);

                styc_item_delete.setVisibility(View.GONE);
                styc_item_photo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!"1".equals(item.getAnonymityState())) {
                            HomePageActivity.actionStart(mContext, item.getUserInfo().getUserId());
                        }
                    }
                });

                styc_item_delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens a confirmation dialog. Its positive button deletes on the server
                        // by topic id, using the row position captured when this row was bound.
                        builder = new CustomDialog.Builder(getActivity());
                        builder.setTitle("提示");
                        builder.setMessage("确定删除该话题吗？该话题下的所有贴纸及评论会被全部删除。");
                        builder.setPositiveButton("删除", new android.content.DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                deleteData(item.getTopicId(), position);
                                dialog.dismiss();
                            }
                        });

                        builder.setNegativeButton("取消",
                                new android.content.DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                        builder.setEditTextVisible(false);
                        builder.create().show();

                    }
                });
            }

        };

        // The list receives the adapter, this fragment as the load-more listener, and the page
        // size.
        messageList.setLoadMoreAdapter(adapter);
        messageList.setLoadMoreListener(this);
        messageList.setPageSize(pageCount);
        if(data.size() <=0){
            isInit = true;
            // Both callbacks of downRefreshData dismiss this loading message.
            SimpleHUD.showLoadingMessage(getActivity(), "加载中", true);
            downRefreshData();
        }
    }

    private void initEvent() {
        messageList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A click at or beyond data.size() maps to no topic and is ignored.
                if (position < data.size()) {
                    Intent intent = new Intent(getActivity(), TopicInfoActivity.class);
                    intent.putExtra("curTopic", (Serializable) data.get(position));
                    // The position is sent along so that onActivityResult can find the same row
                    // and update its counts.
                    intent.putExtra("position",position);
                    startActivityForResult(intent, TopicInfoActivity.REQUEST_TOPICINFO);
                }
            }
        });
    }

    /**
     * Fetches the next older page, using the createTime of the last row as the cursor. No page
     * number is sent. When data is empty, currentTime is left out and the server picks the
     * starting point.
     */
    private void upLoadData(){
        HttpUtilsSign http = new HttpUtilsSign();
        RequestParams params = new RequestParams();
        params.addBodyParameter("pageSize", "10");
        params.addBodyParameter("currentUserId", userId);
        if (data.size() > 0) {
            params.addBodyParameter("currentTime", data.get(data.size() - 1).getCreateTime());
        }
        params.addBodyParameter("type", getArguments().getString("type"));
        String url = "https://api.app.example/app/tbTopic/queryAllTopicByParams";
        http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBackChild() {

            @Override
            public void onFailure(final HttpException exception, final String content) {
                // A network failure puts the list footer into its failed state.
                messageList.loadMoreFail();
            }

            @Override
            public void onSuccess(final ResponseInfo<String> responseInfo, String content) {
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    String resultCode = json.getString("resultCode");
                    LogUtil.i("cyrivel", "resultCode=" + json);
                    // "10000" means success. Any other code, a "9999" toast or a JSON error falls
                    // through to loadMoreFail at the end.
                    if ("10000".equals(resultCode)) {
                        JSONArray array = json.getJSONArray("result");
                        ArrayList<TbTopicVo> topics = getArrayData(array);
                        if (topics != null && topics.size() > 0) {
                            data.addAll(topics);
                            adapter.notifyDataSetChanged();
                        }
                        // The number of topics received is passed to the list, which was given
                        // pageCount as its page size, so it can set its footer state.
                        messageList.loadMoreState(topics.size());
                        // This return skips the loadMoreFail call below, which runs on every other
                        // path.
                        return;
                    } else if ("9999".equals(resultCode)) {
                        Utils.getInstance().showTextToast(R.string.tip_server_fail);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                messageList.loadMoreFail();
            }
        });
    }

    /**
     * Fetches topics newer than the first row, with currentPageNum fixed at "1". On an empty list,
     * currentTime is left out, so this also serves as the first load and as the reload after a
     * broadcast.
     */
    private void downRefreshData(){
        HttpUtilsSign http = new HttpUtilsSign();
        RequestParams params = new RequestParams();
        params.addBodyParameter("currentPageNum", "1");
        params.addBodyParameter("pageSize", "10");
        params.addBodyParameter("currentUserId", userId);
        if(data.size() > 0) {
            params.addBodyParameter("currentTime", data.get(0).getCreateTime());
        }
        params.addBodyParameter("type", getArguments().getString("type"));
        String url = "https://api.app.example/app/tbTopic/queryAllTopicDownByParams";
        http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBackChild() {

            @Override
            public void onFailure(final HttpException exception, final String content) {
                SimpleHUD.dismiss();
                messageList.loadMoreFail();
            }

            @Override
            public void onSuccess(final ResponseInfo<String> responseInfo, String content) {
                SimpleHUD.dismiss();
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    String resultCode = json.getString("resultCode");
                    LogUtil.i("cyrivel", "下拉resultCode=" + json);
                    if ("10000".equals(resultCode)) {
                        JSONArray array = json.getJSONArray("result");
                        ArrayList<TbTopicVo> topics = getArrayData(array);
                        if(topics != null && topics.size() > 0){
                            // Inserting at index 0 keeps the server's order on top. For example,
                            // data [C,B] with a response of [E,D] becomes [E,D,C,B].
                            data.addAll(0,topics);
                            adapter.notifyDataSetChanged();
                        }
                        // optString returns "" when "expand" is missing. So only an explicit "1"
                        // turns load-more on, and anything else ends it.
                        if ("1".equals(json.optString("expand"))){
                            messageList.loadMoreStart();
                        }else{
                            messageList.loadMoreEnd();
                        }
                    } else if ("9999".equals(resultCode)) {
                        Utils.getInstance().showTextToast(R.string.tip_server_fail);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * A null or empty array gives an empty list, never null. Each missing key falls back to "" or
     * 0. Every topic is stamped with this fragment's type, so it compares equal to events of the
     * same category.
     */
    private ArrayList<TbTopicVo> getArrayData(JSONArray result) throws JSONException{
        ArrayList<TbTopicVo> list = new ArrayList<>();
        if (result != null && result.length() > 0) {
            for (int i = 0; i < result.length(); i++) {
                JSONObject obj = result.getJSONObject(i);
                TbTopicVo topic = new TbTopicVo();
                UserDB user = new UserDB();
                user.setUserId(obj.has("userId") ? obj.getString("userId") : "");
                user.setUserPhotoId(obj.has("headIcon") ? obj.getString("headIcon") : "");
                topic.setUserInfo(user);
                topic.setTopState(obj.has("topState") ? obj.getInt("topState") : 0);
                // Line breaks are removed from the topic name so the title stays on one line.
                topic.setTopicName(obj.has("topicName") ? obj.getString("topicName").replace("\n","") : "");//去掉回车换行
                topic.setTopicDescription(obj.has("topicDescription") ? obj.getString("topicDescription") : "");
                topic.setCreateTime(obj.has("createTime") ? obj.getString("createTime") : "");
                topic.setAnonymityState(obj.has("anonymityState") ? obj.getString("anonymityState") : "");
                topic.setTopicId(obj.has("topicId") ? obj.getString("topicId") : "");
                topic.setBrowseNumber(obj.has("browseNumber") ? obj.getString("browseNumber") : "");
                topic.setPasterNumber(obj.has("pasterNumber") ? obj.getString("pasterNumber") : "");
                topic.setType(getArguments().getString("type"));
                list.add(topic);
            }
        }
        return list;
    }

    /**
     * On "10000", removes the row at the given position and shows a toast. Any other code or a
     * JSON error shows the server-failure toast. A network failure does nothing at all.
     */
    private void deleteData(final String topicId, final int position) {
        HttpUtilsSign http = new HttpUtilsSign();
        RequestParams params = new RequestParams();
        params.addBodyParameter("topicId", topicId);

        String url = "https://api.app.example/app/tbTopic/deleteTopicByTopicId";
        http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBackChild() {

            @Override
            public void onFailure(final HttpException exception, final String content) {

            }

            @Override
            public void onSuccess(final ResponseInfo<String> responseInfo, String content) {
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    String resultCode = json.getString("resultCode");
                    LogUtil.i("cyrivel", "resultCode=" + json);
                    if ("10000".equals(resultCode)) {
                        data.remove(position);
                        adapter.notifyDataSetChanged();
                        Utils.getInstance().showTextToast("删除成功");
                        return;
                    } else if ("9999".equals(resultCode)) {
                        Utils.getInstance().showTextToast(R.string.tip_server_fail);
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Utils.getInstance().showTextToast(R.string.tip_server_fail);
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Matches the register call in onCreateView, so a rebuilt view registers only once.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void loadMore() {
        upLoadData();
    }

    @Override
    public void onRefresh() {
        // The refresh runs one second later through handler. The spinner is stopped as soon as the
        // request is sent, not when its response arrives.
        handler.sendEmptyMessageDelayed(0, 1000);
    }

    @Override
    public void onStop() {
        super.onStop();
        // The pending state is read before the message is removed, so a refresh cancelled by
        // stopping is not lost.
        refreshPending = handler.hasMessages(0);
        handler.removeMessages(0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration on the activity made in onActivityCreated.
        getActivity().unregisterReceiver(sendReceiver);
    }

    /**
     * Created with the default constructor on the main thread, so it runs on the main looper.
     * Message 0 is the only message posted to it, and handling it starts a refresh.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            downRefreshData();
            mSwipeLayout.setRefreshing(false);
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Redraws the rows on every resume so that changes made while the fragment was away are
        // shown.
        adapter.notifyDataSetChanged();
        if (refreshPending) {
            refreshPending = false;
            handler.sendEmptyMessageDelayed(0, 1000);
        }
    }

    /**
     * On the matching broadcast, clears the list and reloads it. Because the list is then empty,
     * downRefreshData sends no currentTime and fetches from the start.
     */
    class SendReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                if ("SEND_TIPIC_TYPE".equals(intent.getAction())) {
                    data.clear();
                    adapter.notifyDataSetChanged();
                    downRefreshData();
                }
            }

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == TopicInfoActivity.REQUEST_TOPICINFO){
            if(data != null) {
                // If the result has no "position", index 0 is used. The browse and paster counts
                // returned by TopicInfoActivity are then written onto that row.
                TbTopicVo item = adapter.getItem(data.getIntExtra("position", 0));
                item.setBrowseNumber(data.getStringExtra("browseNumber"));
                item.setPasterNumber(data.getStringExtra("pasterNumber"));
                adapter.notifyDataSetChanged();
            }
        }
    }

}
