/*
 * Shows a screen that pairs a horizontal strip of top-ranked users with a paged feed of posts
 * below it. onCreate builds the views, then getInfo fetches the ranked users. Only when that
 * request succeeds does it set myId, request the first feed page, create the list adapter over the
 * shared data list and attach the header and load-more listener. Pulling down waits one second
 * through a Handler and then reloads the first page. Scrolling to the end fetches older posts with
 * the last item's createTime as a cursor, and a registered broadcast receiver can trigger a reload
 * or a redraw.
 */
package com.evbevio.cyrivel.activity.square.airline;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evbevio.cyrivel.Manifest;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.page5.mine.homepage.HomePageActivity;
import com.evbevio.cyrivel.activity.plus.DynamicSendActivity;
import com.evbevio.cyrivel.adapter.AirAdapter;
import com.evbevio.cyrivel.adapter.AirHeaderAdapter;
import com.evbevio.cyrivel.adapter.SpaceItemDecoration;
import com.evbevio.cyrivel.adapter.base.CommonAdapter;
import com.evbevio.cyrivel.adapter.base.ViewHolder;
import com.evbevio.cyrivel.base.BaseActivity;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.glide.ImgLoader;
import com.evbevio.cyrivel.http.HttpUtilsSign;
import com.evbevio.cyrivel.model.DynamicInfoDB;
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
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Swipe-to-refresh is routed through handler, which delays the reload, and the load-more callback
 * goes straight to queryAirlineDynamicList; both callbacks only work after getInfo has wired the
 * list.
 */
public class AirActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, LoadMoreListView.LoadMoreListener {
    private TextView back;
    private ImageView send;
    private LoadMoreListView messageList;

    /**
     * 存放从服务器请求得到的数据
     */
    private ArrayList<DynamicInfoDB> data = new ArrayList<DynamicInfoDB>();
    /**
     * 下拉刷新
     */
    private int downPageNum =1;
    /**
     * 一页最多数据量
     */
    private final int pageCount = 10;
    private AirAdapter adapter;   // listview的数据适配器


    private SwipeRefreshLayout mSwipeLayout;
    private RecyclerView mRecyclerView;
    private AirHeaderAdapter mAirHeaderAdapter;

    // 存放具有的角色为空姐的用户
    private ArrayList<DynamicInfoDB> UserData = new ArrayList<DynamicInfoDB>();
    private CommonAdapter<DynamicInfoDB> GridAdapter;
    /**
     * Count of ranked users after getInfo parses them; zero hides the header strip.
     */
    private int size;
    private View mHeaderView;     //listview  头部view
    private View tvRankTag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.air);
        initView();
        initData();
        initReceiver();
        initEvent();
    }


    private void initView() {
        setTitleText("空乘私房照");
        back = (TextView) findViewById(R.id.title_back);
        back.setText("发现");
        send = (ImageView) findViewById(R.id.iv_send);

        // 头部View-listview 的头部View
        mHeaderView = View.inflate(mContext, R.layout.activity_air_listview_header, null);
        // 头部横向列表
        mRecyclerView = (RecyclerView) mHeaderView.findViewById(R.id.horizontal_recyclerView_header);

        // 排行标签
        tvRankTag = mHeaderView.findViewById(R.id.tv_rank_tag);

        // 下拉刷新控件
        mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.destination_swipe_container);
        // The activity itself receives onRefresh, which only schedules a delayed message on
        // handler.
        mSwipeLayout.setOnRefreshListener(this);
        // 设置下拉圆圈上的颜色
        mSwipeLayout.setColorSchemeResources(R.color.color_63d9ff, R.color.color_00b5f0, R.color.color_1e88e5);

        // 其实我这里使用的 listview 作为整个页面的 adapter
        messageList = (LoadMoreListView) findViewById(R.id.message_list1);

        final ImageView imgScrollTop = (ImageView) findViewById(R.id.id_img_air_scroll_top);
        // visibleItem above 3 shows the scroll-to-top button: 4 shows it, 3 or fewer hides it.
        // Each branch checks the current visibility first so repeated scroll events do not reset
        // it.
        messageList.setHandleScrollTop(new LoadMoreListView.HandleScrollTop() {
            @Override
            public void handleScrollTop(int visibleItem) {
                if (visibleItem > 3) {
                    if (imgScrollTop.getVisibility() != View.VISIBLE) {
                        imgScrollTop.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (imgScrollTop.getVisibility() != View.INVISIBLE) {
                        imgScrollTop.setVisibility(View.INVISIBLE);
                    }
                }
            }
        });
        imgScrollTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (messageList != null) {
                    // Position 0 is the header view once it is attached, so this returns to the
                    // very top of the page.
                    messageList.setSelection(0);
                }
            }
        });

    }
    /**
     * Width is columnNumber times 84 dp converted to pixels: 10 columns at density 2.0 give 10 *
     * 84 * 2.0 = 1680 px.
     */
    private void setGridView(int columnNumber) {

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);


        float gridviewWidth = columnNumber * (84) * (dm.density);



        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) gridviewWidth,
                LinearLayout.LayoutParams.MATCH_PARENT);


        GridAdapter = new CommonAdapter<DynamicInfoDB>(mContext,UserData,R.layout.air_gridview_item) {
            @Override
            public void convert(ViewHolder holder, DynamicInfoDB item, int position) {
                RoundImageView mImageView=holder.getView(R.id.iv_icon);
                TextView mNickname=holder.getView(R.id.tv_name);
                ImageView dyc_sex=holder.getView(R.id.dyc_sex);
                TextView tv_Level=holder.getView(R.id.dyc_level);
                String mName=UserData.get(position).getNickName();
                String mIcon=UserData.get(position).getHeadIcon();
                String dycSex=UserData.get(position).getSex();
                String handlRemark = CommonUtils.handlRemark(String.valueOf(item.getUserId()));
                if (!TextUtils.isEmpty(handlRemark)) {
                    mNickname.setText(handlRemark);
                } else {
                    mNickname.setText(mName);
                }
                ImgLoader.displayAvatarWithSex(mContext,mImageView,mIcon,UserData.get(position).getSex());
                if("M".equals(dycSex)) {
                    dyc_sex.setImageResource(R.drawable.boy_icon28);
                }else {
                    dyc_sex.setImageResource(R.drawable.girl_icon29);
                }
                // The level label is only written when the level is non-zero, so users whose lev
                // failed to parse and stayed 0 get no "Lv." text from this method.
                if(UserData.get(position).getLev()!=0){
                    tv_Level.setText("Lv."+UserData.get(position).getLev());
                }

            }
        };

    }


    private void initData() {
        // The model value must be an integer string; parseInt throws NumberFormatException
        // otherwise, which would abort onCreate. Only values above 0 show the send button.
        if(Integer.parseInt(UserConfig.getInstance().getModel())>0){
            send.setVisibility(View.VISIBLE);
        }else{
            send.setVisibility(View.GONE);
        }
        // getInfo appends to UserData rather than replacing it, so clearing first keeps the ranked
        // list from holding duplicates.
        UserData.clear();
        getInfo();
    }
    private RefMsgReceiver refMsgReceiver;
    private void initReceiver() {
        //注册广播接收刷新通知
        refMsgReceiver=new RefMsgReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ACTION_SEND_DYNAMIC_AIR");
        intentFilter.addAction("action_remark");
        // Passing the permission means only senders holding Manifest.permission.BROADCAST can
        // reach this receiver.
        registerReceiver(refMsgReceiver, intentFilter, Manifest.permission.BROADCAST, null);
    }
    /**
     * 接受刷新动态列表通知
     */
    class RefMsgReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            // A new post of this kind reloads the first feed page, replacing data with the fresh
            // result.
            if("ACTION_SEND_DYNAMIC_AIR".equals(intent.getAction())){
                AirlineDynamicListDown();
            }
            // This action triggers no network call and only asks both adapters to rebind their
            // rows from the data they already hold.
            if("action_remark".equals(intent.getAction())){
                // 适配器在数据加载成功后才创建
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                if (mAirHeaderAdapter != null) {
                    mAirHeaderAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initReceiver, which always runs in onCreate, so
        // refMsgReceiver is set here.
        unregisterReceiver(refMsgReceiver);
    }

    private void initEvent() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AirActivity.this,DynamicSendActivity.class);
                // The extra tells DynamicSendActivity which kind of post to create; the receiver
                // above listens for ACTION_SEND_DYNAMIC_AIR to refresh afterwards.
                intent.putExtra("dynamicType", "5");
                startActivity(intent);
            }
        });
    }

    /**
     * 空乘私房照列表查询 下拉
     */
    private String myId;
    /**
     * Fetches page downPageNum, always 1, and on a non-empty result replaces data entirely. 10
     * returned items leave load-more open through loadMoreState, while 7 call loadMoreEnd. An
     * empty result ends load-more but leaves the old items in place. Result codes other than the
     * three handled ones change nothing, and a JSONException is only printed.
     */
    private synchronized void AirlineDynamicListDown() {
        HttpUtilsSign httpUtils = new HttpUtilsSign();
        RequestParams params = new RequestParams();
        params.addBodyParameter("userId", myId);
        // 当前页
        params.addBodyParameter("currentPageNum", downPageNum + "");
        // 每页显示数量
        params.addBodyParameter("pageSize", "10");
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.app.example/svc/app/dynamic/queryAirlineDynamicListDown", params, new RequestCallBackChild() {
            @Override
            public void onFailure(HttpException e, String s) {
                messageList.loadMoreFail();
                Utils.getInstance().showTextToast(getString(R.string.tip_network_fail));
            }

            @Override
            public void onSuccess(ResponseInfo<String> stringResponseInfo, String result) {
                try {
                    JSONObject json = new JSONObject(stringResponseInfo.result);
                    String code = json.getString("resultCode");
                    LogUtil.i("cyrivel", "resultCode=" + code);
                    LogUtil.i("cyrivel", "空乘下拉：json=" + json);
                    if ("10000".equals(code)) {
                        List<DynamicInfoDB> objects = handleData(json);
                        if (objects != null && objects.size() > 0) {
                            data.clear();
                            data.addAll(objects);
                            if (objects.size() >= pageCount) {
                                messageList.loadMoreState(objects.size());
                                // 加载更多
                            } else {
                                messageList.loadMoreEnd();
                            }
                            // The adapter is created in getInfo right after this request is first
                            // sent, so the null check covers a response that arrives before it
                            // exists.
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                        } else {
                            messageList.loadMoreEnd();
                        }
                    } else if ("9998".equals(code)) {
                        messageList.loadMoreFail();
                        Utils.getInstance().showTextToast(getString(R.string.reset_fail_5));
                    } else if ("9999".equals(code)) {
                        messageList.loadMoreFail();
                        Utils.getInstance().showTextToast(getString(R.string.tip_server_fail));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * 空乘私房照列表查询 上拉
     */
    private void queryAirlineDynamicList() {
        HttpUtilsSign httpUtils = new HttpUtilsSign();
        RequestParams params = new RequestParams();
        params.addBodyParameter("userId", myId);
        // 每页显示数量
        params.addBodyParameter("pageSize", "10");
        if (data.size() > 0) {
            params.addBodyParameter("currentTime", data.get(data.size() - 1).getCreateTime());
        }
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.app.example/svc/app/dynamic/queryAirlineDynamicList", params, new RequestCallBackChild() {
            @Override
            public void onFailure(HttpException e, String s) {
                messageList.loadMoreFail();
                Utils.getInstance().showTextToast(getString(R.string.tip_network_fail));
            }

            @Override
            public void onSuccess(ResponseInfo<String> stringResponseInfo, String result) {
                try {
                    JSONObject json = new JSONObject(stringResponseInfo.result);
                    String code = json.getString("resultCode");
                    LogUtil.i("cyrivel", "空乘上拉：json=" + json);
                    // The value is discarded, but getString throws JSONException when "expand" is
                    // absent, which skips the rest and shows the server-failure toast from the
                    // catch block.
                    json.getString("expand");
                    if ("10000".equals(code)) {
                        List<DynamicInfoDB> objects = handleData(json);
                        if (objects != null && objects.size() > 0) {
                            data.addAll(objects);
                            if (objects.size() >= pageCount) {
                                messageList.loadMoreState(objects.size());
                                // 加载更多
                            } else {
                                messageList.loadMoreEnd();
                            }
                            // No null check here: load-more is only enabled by setLoadMoreListener
                            // in getInfo, which runs after the adapter is assigned.
                            adapter.notifyDataSetChanged();
                        } else {
                            messageList.loadMoreEnd();
                        }
                    } else if ("9999".equals(code)) {
                        messageList.loadMoreFail();
                        Utils.getInstance().showTextToast(getString(R.string.tip_server_fail));
                    } else if ("9998".equals(code)) {
                        messageList.loadMoreFail();
                        Utils.getInstance().showTextToast(getString(R.string.reset_fail_5));
                    } else {
                        Utils.getInstance().showTextToast(getString(R.string.tip_server_fail));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Utils.getInstance().showTextToast(getString(R.string.tip_server_fail));
                }

            }
        });
    }

    /**
     * 处理列表数据
     */
    private List<DynamicInfoDB> handleData(JSONObject json) throws JSONException {
        List<DynamicInfoDB> objects = new ArrayList<DynamicInfoDB>();
        JSONArray array = json.getJSONArray("result");
        if(array!=null&& array.length()>0) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);
                DynamicInfoDB object = new DynamicInfoDB();
                try {
                    // Feed entries carry the poster under "userId", unlike the ranked-user entries
                    // in getInfo, which use "id".
                    object.setUserId(Integer.parseInt(obj.optString("userId")));
                } catch (Exception e) {
                }
                object.setNickName(obj.has("nickName") ? obj.getString("nickName") : "");
                object.setSex(obj.has("sex") ? obj.getString("sex") : "");
                object.setHeadIcon(obj.has("headIcon") ? obj.getString("headIcon") : "");
                try {
                    object.setLev(Integer.parseInt(obj.optString("lev")));
                } catch (Exception e) {
                }
                object.setImageCollection(obj.has("imageCollection") ? obj.getString("imageCollection") : "");
                object.setTagCollection(obj.has("tagCollection") ? obj.getString("tagCollection") : "");
                object.setMedalName(obj.has("medalName") ? obj.getString("medalName") : "");
                object.setCreateTime(obj.has("createTime") ? obj.getString("createTime") : "");
                object.setCelebrityMedal(obj.has("celebrityMedal") ? obj.getInt("celebrityMedal") : 0);

                objects.add(object);
            }
        }
        return objects;
    }

    /**
     * 获取人气空姐前十信息
     */

    private void getInfo() {
        HttpUtilsSign httpUtils = new HttpUtilsSign();
        RequestParams params = new RequestParams();
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.app.example/svc/app/userInfo/queryAirhostessTopTen", params, new RequestCallBackChild() {
            @Override
            public void onFailure(HttpException e, String s) {
                Utils.getInstance().showTextToast(getString(R.string.tip_network_fail));
            }

            @Override
            public void onSuccess(ResponseInfo<String> stringResponseInfo, String result) {
                try {
                    JSONObject json = new JSONObject(stringResponseInfo.result);
                    String code = json.getString("resultCode");
                    if ("10000".equals(code)) {
                        JSONArray array = json.getJSONArray("result");
                        LogUtil.i("test", "查询前十空姐result:" + array);
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject jsonObject = array.getJSONObject(i);
                            DynamicInfoDB object = new DynamicInfoDB();
                            try {
                                // Ranked users use the "id" key; a missing or non-numeric id
                                // leaves userId at its default, and tapping that item then opens
                                // the home page for that default id.
                                object.setUserId(Integer.parseInt(jsonObject.optString("id")));
                            } catch (Exception e) {
                            }
                            object.setNickName(jsonObject.has("nickName") ? jsonObject.getString("nickName") : "");
                            object.setHeadIcon(jsonObject.has("headIcon") ? jsonObject.getString("headIcon") : "");
                            object.setSex(jsonObject.has("sex") ? jsonObject.getString("sex") : "");
                            try {
                                object.setLev(Integer.parseInt(jsonObject.optString("lev")));
                            } catch (Exception e) {
                            }
                            UserData.add(object);
                        }
                        size = UserData.size();
                        LogUtil.i("test", "UserData.size():" + UserData.size());
                        if (size > 0) {
                            mRecyclerView.setVisibility(View.VISIBLE);
                            // 排行标签
                            tvRankTag.setVisibility(View.VISIBLE);
                            // 水平排列
                            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
                            //设置 RecyclerView 布局
                            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                            mRecyclerView.setLayoutManager(linearLayoutManager);
                            //RecyclerView中没有item的监听事件，需要自己在适配器中写一个监听事件的接口。参数根据自定义
                            mRecyclerView.setHasFixedSize(true);
                            // 设置 RecyclerView 适配器
                            mAirHeaderAdapter = new AirHeaderAdapter(mContext, UserData);
                            mAirHeaderAdapter.setOnItemClickListener(new AirHeaderAdapter.OnRecyclerViewItemClickListener() {

                                @Override
                                public void onItemClick(View view, int position) {
                                    // The adapter's own item lookup is used, so the tapped
                                    // position maps into UserData as the adapter sees it.
                                    DynamicInfoDB item = mAirHeaderAdapter.getItem(position);
                                    HomePageActivity.actionStart(mContext,String.valueOf(item.getUserId()));

                                }
                            });
                            // 装饰器
                            mRecyclerView.addItemDecoration(new SpaceItemDecoration());
                            mRecyclerView.setAdapter(mAirHeaderAdapter);
                        } else {
                            tvRankTag.setVisibility(View.GONE);
                            mRecyclerView.setVisibility(View.GONE);
                        }

                        myId = UserConfig.getInstance().getUserId();

                        // The request is sent before the adapter exists; the adapter and header
                        // are set up right after, over the same data list, so the rows appear when
                        // the response calls notifyDataSetChanged.
                        AirlineDynamicListDown();

                        adapter = new AirAdapter(mContext, data, R.layout.airlistview_item);

                        // The header holding the ranked strip is added before the adapter is
                        // installed, so it sits above the first feed row.
                        messageList.addHeaderView(mHeaderView);

                        messageList.setLoadMoreAdapter(adapter);
                        messageList.setLoadMoreListener(AirActivity.this);
                    } else if ("9998".equals(code)) {
                        LogUtil.i("cyrivel", "9998");
                        Utils.getInstance().showTextToast("参数错误!");
                    } else if ("9999".equals(code)) {
                        Utils.getInstance().showTextToast("服务器异常!");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }


    @Override
    public void loadMore() {
        queryAirlineDynamicList();
    }




    /**
     * Image-loading listener that fades a bitmap in over 500 ms the first time each URI is shown;
     * later loads of the same URI appear without animation.
     */
    static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        /**
         * Static and synchronized, so the set of already-shown URIs is shared by every instance
         * and lasts as long as the class is loaded, growing by one entry per distinct URI.
         */
        static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Drops a delayed refresh message so the reload does not run while the screen is stopped.
        handler.removeMessages(0);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // A refresh still pending when the screen stopped is run again.
        if (mSwipeLayout.isRefreshing() && !handler.hasMessages(0)) {
            handler.sendEmptyMessage(0);
        }
    }

    @Override
    public void onRefresh() {
        // Waits 1 * 1000 = 1000 ms before the reload; onStop can cancel this message.
        handler.sendEmptyMessageDelayed(0, 1 * 1000);
    }

    /**
     * Message 0 is the only message sent; it reloads the first page and clears the spinner.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            AirlineDynamicListDown();
            // The spinner is cleared as soon as the request is sent, not when its response
            // arrives.
            mSwipeLayout.setRefreshing(false);
        }
    };


}
