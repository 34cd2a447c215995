/*
 * Shows a paged list of the people attached to one item, whose identifier comes from the "id"
 * extra; the empty-state text and status bar style switch when the "name" extra is 子民. On create
 * it builds an adapter over data, then getIsRefVistorList renders any cached response saved under
 * the same URL-and-parameters key before posting the request and rendering the server reply
 * through the same onRefreshSucc path. When the list reaches its end it calls loadMore, which
 * requests the next page using the last row's updateTime and appends that page. A page of 10 rows
 * keeps load-more open, while a shorter page ends it.
 */
package com.evbevio.cyrivel.activity.land;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.evbevio.cyrivel.ApplicationLike;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.BaseActivity;
import com.evbevio.cyrivel.activity.mine.myhomepage.UserHomePageActivity;
import com.evbevio.cyrivel.adapter.base.CommonAdapter;
import com.evbevio.cyrivel.adapter.base.ViewHolder;
import com.evbevio.cyrivel.glide.ImgLoader;
import com.evbevio.cyrivel.http.HttpUtilsSign;
import com.evbevio.cyrivel.model.StatusBarStyle;
import com.evbevio.cyrivel.model.TouristDB;
import com.evbevio.cyrivel.model.TouristModel;
import com.evbevio.cyrivel.model.UserConfig;
import com.evbevio.cyrivel.storage.cache.CacheManager;
import com.evbevio.cyrivel.util.CommonUtils;
import com.evbevio.cyrivel.util.DateUtil;
import com.evbevio.cyrivel.util.LogUtil;
import com.evbevio.cyrivel.util.RequestCallBackChild;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.LoadMoreListView;
import com.evbevio.cyrivel.view.RoundImageView;
import com.evbevio.cyrivel.view.dialog.SimpleHUD;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

public class TouristActivity extends BaseActivity implements LoadMoreListView.LoadMoreListener {

    /**
     * Both request paths drive its loadMoreState, loadMoreEnd and loadMoreFail calls, so its
     * footer state follows the latest page size.
     */
    private LoadMoreListView listview;
    private Context context;
    /**
     * Shown in place of the list when a refresh leaves data empty; initData sets its text from
     * name.
     */
    private TextView empty;
    /**
     * Sent as the "id" body parameter by both the refresh request and the load-more request.
     */
    private String id;
    private String name;
    private int landOwnType = 0;
    private int totalNum;
    private CommonAdapter<TouristDB> adapter;
    /**
     * The single list the adapter holds: refresh clears and refills it and load-more appends to
     * it, so notifyDataSetChanged is enough to redraw.
     */
    private List<TouristDB> data = new ArrayList<>();
    /**
     * Holds only the most recent load-more page, so its size can be checked against 10 before its
     * rows are appended to data.
     */
    private List<TouristDB> data1 = new ArrayList<>();
    /**
     * Last parsed response, overwritten by the cached render, the refresh reply and each load-more
     * reply.
     */
    private TouristModel tourist;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().getDecorView().setBackgroundColor(Color.parseColor("#f5ead4"));
        setContentView(R.layout.activity_tourist);
        context=this;
        // initView must run first because initData writes to empty and listview.
        initView();
        initData();
    }

    @Override
    public StatusBarStyle getStatusBarStyle() {
        // Reads the intent extra directly, so the result does not depend on initData having set
        // name.
        if ("子民".equals(getIntent().getStringExtra("name"))) {
            return StatusBarStyle.STATUS_BAR_STYLE_GAME;
        }
        return StatusBarStyle.STATUS_BAR_STYLE_TRIP;
    }

    private void initView() {
        listview = (LoadMoreListView) findViewById(R.id.listview);
        empty = (TextView) findViewById(R.id.empty);
        // Replaces only the top padding with 16dp converted to pixels and keeps the other three
        // sides.
        listview.setPadding(listview.getPaddingLeft(), Utils.dip2px(this, 16), listview.getPaddingRight(), listview.getPaddingBottom());
    }

    private void initData() {
        id = getIntent().getStringExtra("id");
        name = getIntent().getStringExtra("name");
        if("子民".equals(name)){
            landOwnType = getIntent().getIntExtra("landOwnType",0);
            empty.setText("你还没有子民");
        }else{
            empty.setText("这里还没有游客");
        }

        adapter = new CommonAdapter<TouristDB>(context, data, R.layout.item_tourist){


            @Override
            public void convert(ViewHolder helper, final TouristDB item, int position) {

                TextView title = helper.getView(R.id.title);
                LinearLayout ll=helper.getView(R.id.ll_item);
                RoundImageView headIcon = helper.getView(R.id.avatar);
                ImageView scarf = helper.getView(R.id.scarf);
                TextView destination = helper.getView(R.id.destination);
                ImageView imageSex=helper.getView(R.id.iamge_sex);
                TextView username=helper.getView(R.id.name);
                ImageView level=helper.getView(R.id.image_level);
                ImageView celebritymedal=helper.getView(R.id.celebritymedal);
                TextView time = helper.getView(R.id.time);
                TextView content = helper.getView(R.id.content);
                TextView view=helper.getView(R.id.view1);
                // Only row 0 shows the header title; the explicit GONE keeps a recycled row-0 view
                // from carrying the header to other rows.
                if(position == 0){
                    title.setVisibility(View.VISIBLE);
                }else{
                    title.setVisibility(View.GONE);
                }
                String headIconUrl = item.getHeadIcon();
                ImgLoader.displayAvatarWithSex(headIcon, headIconUrl, item.getSex());

                //仆人标示
                String isSlave = item.getIsSlave();
                // Any value other than "0", including null, shows the scarf; INVISIBLE keeps its
                // space in the layout.
                if("0".equals(isSlave)){//不是
                    scarf.setVisibility(View.INVISIBLE);
                }else{//是仆人
                    scarf.setVisibility(View.VISIBLE);
                }
                String userName = item.getNickName();
                // A non-empty remark name for this user id takes precedence over the nickname.
                String remarkName = CommonUtils.handlRemark(item.getUserId());
                // Any sex other than "M", including null, gets the female icon.
                imageSex.setImageResource(TextUtils.equals("M", item.getSex()) ? R.drawable.icon_male : R.drawable.icon_female);

                if (!TextUtils.isEmpty(remarkName)) {
                    username.setText(remarkName);
                } else {
                    username.setText(userName);
                }
                // A missing or non-numeric lev stays -1; if Utils returns -1 the transparent
                // drawable is set, which also clears an icon left on a recycled row.
                int lev = -1;
                try {
                    lev = Integer.parseInt(item.getLev());
                } catch (Exception ignored) {
                }
                int levelIconResId = Utils.getLevelIconResId(lev);
                if (levelIconResId == -1) {
                    levelIconResId = R.drawable.transparent;
                }
                level.setImageResource(levelIconResId);

                String celeb=item.getCelebrityMedal();
                // "1" maps to pic_symbol_1, "2" to pic_symbol_3 and "3" to pic_symbol_2; any other
                // value hides the medal.
                if("1".equals(celeb)){
                    celebritymedal.setVisibility(View.VISIBLE);
                    celebritymedal.setImageResource(R.drawable.pic_symbol_1);
                }else if("2".equals(celeb)){
                    celebritymedal.setVisibility(View.VISIBLE);
                    celebritymedal.setImageResource(R.drawable.pic_symbol_3);
                }else if("3".equals(celeb)){
                    celebritymedal.setVisibility(View.VISIBLE);
                    celebritymedal.setImageResource(R.drawable.pic_symbol_2);
                }else{
                    celebritymedal.setVisibility(View.GONE);
                }
                // The $ anchor strips only a trailing 市, for example "杭州市" becomes "杭州", while a 市
                // elsewhere in the text stays.
                destination.setText(item.getTargetArea().replaceAll("市$", ""));
                content.setText(item.getSign());

                String timeStr = DateUtil.formatTimeIgnoreDay(item.getUpdateTime());
                time.setText(timeStr);
                // item is final, so each row's listener opens the home page of the user bound to
                // that row.
                ll.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        UserHomePageActivity.actionToHomePage(mContext, item.getUserId());
                    }
                });

            }


        };
        listview.setLoadMoreListener(this);
        listview.setLoadMoreAdapter(adapter);


        // First load; later pages come only through loadMore.
        getIsRefVistorList();
    }

    private void getIsRefVistorList() {
        HttpUtilsSign http = new HttpUtilsSign();
        RequestParams params = new RequestParams();
        params.addBodyParameter("userId", UserConfig.getInstance().getUserId());
        params.addBodyParameter("id", id);
        // cityCode is added only when non-empty, and the cache key below includes it, so each city
        // gets its own cache entry.
        if(!TextUtils.isEmpty(ApplicationLike.getInstance().getCurrentCityCode())){
            params.addBodyParameter("cityCode", ApplicationLike.getInstance().getCurrentCityCode());
        }

        // The HUD is dismissed only in the network callbacks, so it stays up over the cached rows
        // until the server replies or fails.
        SimpleHUD.showLoadingMessage(context, "加载中", false);

        final String url = "https://api.travelapp.example/cyrivel/app/landgrabordigtrap/" +
                "landGrabAndDigTrapVistorList";
        // Key is the URL plus the string form of the parameter map, for example a different id or
        // cityCode yields a separate cache entry.
        final String cacheUrl = url + HttpUtilsSign.getParamMap(params).toString();

        // show cached data first, then refresh from the server
        String result = (String) CacheManager.readObject(this, cacheUrl);
        // On a first visit nothing is cached, and onRefreshSucc ignores the empty result.
        onRefreshSucc(result, cacheUrl);

        http.send(HttpRequest.HttpMethod.POST,
                url, params,
                new RequestCallBackChild() {
                    @Override
                    public void onFailure(HttpException exception, String msg) {
                        super.onFailure(exception, msg);
                        SimpleHUD.dismiss();
                        listview.loadMoreFail();
                        Utils.getInstance().showTextToast(R.string.tip_network_fail);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> info, String msg) {
                        SimpleHUD.dismiss();
                        // The server reply replaces whatever the cached render put into data.
                        onRefreshSucc(info.result, cacheUrl);
                    }
                });

    }

    /**
     * Parses json; only resultCode "10000" saves it under cacheUrl, sets the title to name plus
     * the total in brackets, and replaces data with the result's data1. Any other code shows
     * resultMsg and leaves the list as it was.
     */
    private void onRefreshSucc(String json, String cacheUrl) {
        if (!TextUtils.isEmpty(json)) {
                tourist = JSON.parseObject(json, TouristModel.class);
                if(tourist!=null) {
                    LogUtil.i("xpp", "游客记录：arg0.result=" + json);
                    if ("10000".equals(tourist.getResultCode())) {
                        CacheManager.saveObject(mContext, json, cacheUrl);
                        totalNum = tourist.getTotalNum();
                        setTitle(name + "(" + totalNum + ")");
                        data.clear();
                        data.addAll(tourist.getResult().getData1());
                        if (data.size() > 0) {
                            // With page size 10, for example, 10 rows give loadMoreState(10), 7
                            // rows end load-more, and 0 rows end it without redrawing.
                            if (data.size() == 10) {
                                listview.loadMoreState(data.size());
                            } else {
                                listview.loadMoreEnd();
                            }
                            adapter.notifyDataSetChanged();
                        }else{
                            listview.loadMoreEnd();
                        }
                        // Visibility is settled after the load-more state, so an empty first page
                        // shows the empty text instead of the list.
                        if (data.size() > 0) {
                            listview.setVisibility(View.VISIBLE);
                            empty.setVisibility(View.GONE);
                        } else {
                            listview.setVisibility(View.GONE);
                            empty.setVisibility(View.VISIBLE);
                        }
                    } else {
                        Utils.getInstance().showTextToast(tourist.getResultMsg());
                    }
                }
        }
    }


    /**
     * Requests the page after the last shown row, using its updateTime as the cursor; when data is
     * empty no cursor is sent. No HUD or cache is used here.
     */
    private void getLoadMoreVistorList() {
        HttpUtilsSign http = new HttpUtilsSign();
        RequestParams params = new RequestParams();
        params.addBodyParameter("userId", UserConfig.getInstance().getUserId());
        params.addBodyParameter("id", id);
        if (data.size() > 0) {
            params.addBodyParameter("updateTime", String.valueOf(data.get((data.size()) - 1).getUpdateTime()));
        }
        if(!TextUtils.isEmpty(ApplicationLike.getInstance().getCurrentCityCode())){
            params.addBodyParameter("cityCode", ApplicationLike.getInstance().getCurrentCityCode());
        }
        http.send(HttpRequest.HttpMethod.POST, "https://api.travelapp.example/cyrivel/app/landgrabordigtrap/" +
                "landGrabAndDigTrapVistorList", params, new RequestCallBackChild() {
            @Override
            public void onFailure(HttpException arg0, String arg1) {
                super.onFailure(arg0, arg1);
                listview.loadMoreFail();
                Utils.getInstance().showTextToast("请求失败,请稍后重试....");
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0, String content) {
                tourist = JSON.parseObject(arg0.result, TouristModel.class);
                // An unparsable reply marks load-more as failed.
                if (tourist == null) {
                    listview.loadMoreFail();
                    return;
                }
                LogUtil.i("xpp", "游客记录：arg0.result=" + arg0.result);
                if ("10000".equals(tourist.getResultCode())) {
                    // totalNum is updated, but the title keeps the value set by the last refresh.
                    totalNum = tourist.getTotalNum();

                    data1.clear();
                    data1.addAll(tourist.getResult().getData1());
                    // Appends in server order; for example 10 shown rows plus a full page gives
                    // loadMoreState(20), while a page of 4 ends load-more.
                    if (data1.size() > 0) {
                        for(TouristDB dd:data1){
                            data.add(dd);
                        }
                        if(data1.size()==10) {
                            listview.loadMoreState(data.size());
                        }else{
                            listview.loadMoreEnd();
                        }
                        adapter.notifyDataSetChanged();
                    }else{
                        // An empty page ends load-more without touching data.
                        listview.loadMoreEnd();
                    }
                } else {
                    Utils.getInstance().showTextToast(tourist.getResultMsg());
                }
            }
        });

    }


    @Override
    public void loadMore() {
        getLoadMoreVistorList();
    }
}
