/*
 * Shows a paged list of people linked to the id passed in the intent, with the header, empty text
 * and status bar chosen by whether the "name" extra equals "子民". onCreate finds the views, builds
 * a row adapter over the shared data list and loads the first page. The first page is drawn from a
 * disk cache entry, then replaced by the network reply; both go through onRefreshSucc. When the
 * list scrolls to its end, LoadMoreListView calls loadMore, which fetches the rows older than the
 * last shown updateTime and appends them to the same list.
 */
package com.evbevio.cyrivel.activity.page2.land;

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
import com.evbevio.cyrivel.activity.page5.mine.homepage.HomePageActivity;
import com.evbevio.cyrivel.adapter.base.CommonAdapter;
import com.evbevio.cyrivel.adapter.base.ViewHolder;
import com.evbevio.cyrivel.base.BaseActivity;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.glide.ImgLoader;
import com.evbevio.cyrivel.http.HttpUtilsSign;
import com.evbevio.cyrivel.model.StatusBarStyle;
import com.evbevio.cyrivel.model.TouristDB;
import com.evbevio.cyrivel.model.TouristModel;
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

/**
 * Implements LoadMoreListener so the list view can call loadMore when the user scrolls to the
 * bottom.
 */
public class TouristActivity extends BaseActivity implements LoadMoreListView.LoadMoreListener {

    private Context context;
    private TouristModel tourist;
    /**
     * The adapter is built over this same list instance, so it is only cleared and refilled in
     * place and never reassigned; notifyDataSetChanged then redraws from it.
     */
    private List<TouristDB> data = new ArrayList<>();
    private CommonAdapter<TouristDB> adapter;

    private LoadMoreListView listview;
    private TextView empty;
    private String id;
    private String name;
    private int totalNum;
    private int landOwnType = 0;
    /**
     * Scratch buffer holding just the latest load-more page, so the paging decision can use that
     * page's size rather than the running total.
     */
    private List<TouristDB> data1 = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().getDecorView().setBackgroundColor(Color.parseColor("#f5ead4"));
        setContentView(R.layout.activity_tourist);
        context = this;
        initView();
        initData();
    }

    @Override
    public StatusBarStyle getStatusBarStyle() {
        // Reads the same "name" extra that initData uses, so the status bar style and the empty
        // text always agree.
        if ("子民".equals(getIntent().getStringExtra("name"))) {
            return StatusBarStyle.STATUS_BAR_STYLE_GAME;
        }
        return StatusBarStyle.STATUS_BAR_STYLE_TRIP;
    }

    private void initView() {
        listview = (LoadMoreListView) findViewById(R.id.listview);
        empty = (TextView) findViewById(R.id.empty);
        // Replaces only the top padding with 16dp converted to pixels and keeps the list's other
        // three paddings.
        listview.setPadding(listview.getPaddingLeft(), Utils.dip2px(this, 16),
                listview.getPaddingRight(), listview.getPaddingBottom());
    }

    private void initData() {
        id = getIntent().getStringExtra("id");
        name = getIntent().getStringExtra("name");
        if ("子民".equals(name)){
            landOwnType = getIntent().getIntExtra("landOwnType",0);
            empty.setText("你还没有子民");
        }else{
            empty.setText("这里还没有游客");
        }
        adapter = new CommonAdapter<TouristDB>(context, data, R.layout.item_tourist) {
            @Override
            public void convert(ViewHolder holder, final TouristDB item, int position) {
                TextView tv_title = holder.getView(R.id.title);
                LinearLayout ll_item = holder.getView(R.id.ll_item);
                RoundImageView avatar = holder.getView(R.id.avatar);
                ImageView scarf = holder.getView(R.id.scarf);
                TextView destination = holder.getView(R.id.destination);
                ImageView iamge_sex = holder.getView(R.id.iamge_sex);
                TextView name = holder.getView(R.id.name);
                ImageView image_level = holder.getView(R.id.image_level);
                ImageView celebritymedal = holder.getView(R.id.celebritymedal);
                TextView time = holder.getView(R.id.time);
                TextView content = holder.getView(R.id.content);
                TextView view2 = holder.getView(R.id.view1);

                // Only the first row shows the section title; the GONE branch clears a title left
                // on a recycled view.
                if (position == 0) {
                    tv_title.setVisibility(View.VISIBLE);
                } else {
                    tv_title.setVisibility(View.GONE);
                }
                String url = item.getHeadIcon();
                ImgLoader.displayAvatarWithSex(mContext, avatar, url, item.getSex());
                // Only the exact string "0" hides the scarf, and INVISIBLE keeps its space; any
                // other value, null included, shows it.
                if ("0".equals(item.getIsSlave())) {
                    scarf.setVisibility(View.INVISIBLE);
                } else {
                    scarf.setVisibility(View.VISIBLE);
                }


                String nickName = item.getNickName();
                // A non-empty remark from CommonUtils takes precedence over the server nickname.
                String remarkName = CommonUtils.handlRemark(item.getUserId());
                // Only "M" gets the male icon; every other value, null included, falls to the
                // female icon.
                if (TextUtils.equals("M", item.getSex())) {
                    iamge_sex.setImageResource(R.drawable.icon_male_14x14);
                }else {
                    iamge_sex.setImageResource(R.drawable.icon_female_12x12);
                }
                if (!TextUtils.isEmpty(remarkName)) {
                    name.setText(remarkName);
                }else {
                    name.setText(nickName);
                }
                int userLev;
                // A missing or non-numeric level becomes -1; whenever getLevelIconResId returns
                // -1, a transparent drawable is used so no stale level icon remains.
                try {
                    userLev = Integer.parseInt(item.getLev());
                }catch (Exception e)
                {
                    userLev = -1;
                }
                int levelId = Utils.getLevelIconResId(userLev);
                image_level.setImageResource(levelId == -1? R.drawable.transparent :levelId);
                String celebrityMedal = item.getCelebrityMedal();
                // Codes "1", "2" and "3" each map to one badge; anything else hides the badge.
                if ("1".equals(celebrityMedal)) {
                    celebritymedal.setVisibility(View.VISIBLE);
                    celebritymedal.setImageResource(R.drawable.icon_label_shiming);
                } else if ("2".equals(celebrityMedal)) {
                    celebritymedal.setVisibility(View.VISIBLE);
                    celebritymedal.setImageResource(R.drawable.icon_label_zhiye);
                } else if ("3".equals(celebrityMedal)) {
                    celebritymedal.setVisibility(View.VISIBLE);
                    celebritymedal.setImageResource(R.drawable.icon_label_mingren);
                } else {
                    celebritymedal.setVisibility(View.GONE);
                }
                // The "$" anchor removes "市" only at the end, so "杭州市" shows as "杭州" while a "市"
                // inside the text stays.
                destination.setText(item.getTargetArea().replaceAll("市$", ""));
                content.setText(item.getSign());
                time.setText(DateUtil.formatTimeIgnoreDay(item.getUpdateTime()));
                // Tapping anywhere on the row opens that user's home page by userId.
                ll_item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        HomePageActivity.actionStart(mContext, item.getUserId());
                    }
                });
            }
        };
        listview.setLoadMoreListener(this);
        listview.setLoadMoreAdapter(adapter);
        getIsRefVistorList();
    }

    /**
     * Loads the first page; used once from initData, while later pages come from
     * getLoadMoreVistorList.
     */
    private void getIsRefVistorList() {
        HttpUtilsSign params = new HttpUtilsSign();
        RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter("userId", UserConfig.getInstance().getUserId());
        requestParams.addBodyParameter("id", id);
        if (!TextUtils.isEmpty(ApplicationLike.getInstance().getCurrentCityCode())){
            requestParams.addBodyParameter("cityCode", ApplicationLike.getInstance().getCurrentCityCode());
        }
        SimpleHUD.showLoadingMessage(context, "加载中", false);
        // The cache key is the URL plus the string form of the parameter map, so each id and city
        // code has its own entry.
        final String cacheUrl = "https://api.service.example/app/landgrabordigtrap/landGrabAndDigTrapVistorList" + HttpUtilsSign.getParamMap(requestParams).toString();
        String json = (String) CacheManager.readObject(context, cacheUrl);
        // The cached copy is drawn before the request so the list fills at once; on a cache miss
        // the json is empty and onRefreshSucc returns without changes.
        onRefreshSucc(json,cacheUrl);
        params.send(HttpRequest.HttpMethod.POST, "https://api.service.example/app/landgrabordigtrap/landGrabAndDigTrapVistorList", requestParams, new RequestCallBackChild() {
            @Override
            public void onFailure(HttpException arg0, String arg1) {
                super.onFailure(arg0, arg1);
                SimpleHUD.dismiss();
                // On failure the loading dialog is dismissed and the list leaves its loading
                // state; any cached rows already shown stay.
                listview.loadMoreFail();
                Utils.getInstance().showTextToast(R.string.tip_network_fail);
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0, String arg1) {
                SimpleHUD.dismiss();
                onRefreshSucc(arg0.result,cacheUrl);
            }
        });
    }

    /**
     * Shared by the cache and network paths and replaces the whole list; only a resultCode of
     * "10000" is saved back to the cache, so the entry keeps the last successful reply.
     */
    private void onRefreshSucc(String json,String cacheUrl){
        if (TextUtils.isEmpty(json)){
            return;
        }
        tourist = JSON.parseObject(json, TouristModel.class);
        if (tourist == null){
            return;
        }
        LogUtil.i("xpp", "游客记录：arg0.result=" + json);
        if ("10000".equals(tourist.getResultCode())) {
            CacheManager.saveObject(mContext,json,cacheUrl);
            totalNum = tourist.getTotalNum();
            // The title shows the server's total count, not the loaded row count, for example name
            // "游客" with 25 in total gives "游客(25)".
            setTitle(name + "(" + totalNum + ")");
            data.clear();
            data.addAll(tourist.getResult().getData1());
            if (data.size() > 0) {
                // Exactly 10 rows is treated as a full page that may have more behind it; 7 rows,
                // for example, calls loadMoreEnd so no further request is made.
                if (data.size() == 10) {
                    listview.loadMoreState(data.size());
                } else {
                    listview.loadMoreEnd();
                }
                adapter.notifyDataSetChanged();
            } else {
                listview.loadMoreEnd();
            }
            // Switches between the list and the empty-text view, so an empty reply shows the
            // message set in initData.
            if (data.size() > 0) {
                listview.setVisibility(View.VISIBLE);
                empty.setVisibility(View.GONE);
            } else {
                listview.setVisibility(View.GONE);
                empty.setVisibility(View.VISIBLE);
            }

        } else {
            // A non-success code only shows the server message and leaves the current list and
            // title untouched.
            Utils.getInstance().showTextToast(tourist.getResultMsg());
        }
    }

    /*上拉加载*/
    private void getLoadMoreVistorList() {
        HttpUtilsSign params = new HttpUtilsSign();
        RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter("userId", UserConfig.getInstance().getUserId());
        requestParams.addBodyParameter("id", id);
        // The paging cursor is the updateTime of the last row shown; with no rows the cursor is
        // left out of the request.
        if (data.size() > 0) {
            requestParams.addBodyParameter("updateTime", String.valueOf(data.get(data.size() - 1).getUpdateTime()));
        }
        if (!TextUtils.isEmpty(ApplicationLike.getInstance().getCurrentCityCode())){
            requestParams.addBodyParameter("cityCode", ApplicationLike.getInstance().getCurrentCityCode());
        }
        params.send(HttpRequest.HttpMethod.POST, "https://api.service.example/app/landgrabordigtrap/landGrabAndDigTrapVistorList", requestParams, new RequestCallBackChild() {
            @Override
            public void onFailure(HttpException arg0, String arg1) {
                super.onFailure(arg0, arg1);
                listview.loadMoreFail();
                Utils.getInstance().showTextToast("请求失败,请稍后重试....");
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0, String arg1) {
                tourist = JSON.parseObject(arg0.result, TouristModel.class);
                // An unparseable reply ends the load-more attempt as a failure, so the list shows
                // its retry state instead of hanging.
                if (tourist == null) {
                    listview.loadMoreFail();
                    return;
                }
                LogUtil.i("xpp", "游客记录：arg0.result=" + arg0.result);
                if ("10000".equals(tourist.getResultCode())) {
                    totalNum = tourist.getTotalNum();
                    data1.clear();
                    // getResult() is read without a null check, so a success reply is expected to
                    // always carry a result object.
                    data1.addAll(tourist.getResult().getData1());
                    if (data1.size() > 0) {
                        for (TouristDB php : data1) {
                            data.add(php);
                        }
                        // The decision uses the size of the new page only, for example 10 new rows
                        // keep paging open, while 4 end it.
                        if (data1.size() == 10) {
                            // Passes the running total so the list view knows how many rows are
                            // loaded.
                            listview.loadMoreState(data.size());
                        } else {
                            listview.loadMoreEnd();
                        }
                        adapter.notifyDataSetChanged();
                    } else {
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
