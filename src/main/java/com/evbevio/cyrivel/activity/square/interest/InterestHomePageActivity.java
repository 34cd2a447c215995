/*
 * Builds a topic home screen in which a list of hot topics carries a header holding a grid of up
 * to six followed topics and a horizontally looping carousel of recommended topics. reLoad sends
 * three signed POST requests in parallel, one for each section. Each response goes to a process
 * method that parses the JSON into InterestWords, fills the list backing that section, and
 * refreshes its adapter. A successful response is cached under a key built from the URL plus the
 * request parameters, and a failed request replays that cached copy through the same process
 * method. EventBus events from other screens update the followed grid in place.
 */
package com.evbevio.cyrivel.activity.square.interest;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.adapter.base.CommonAdapter;
import com.evbevio.cyrivel.adapter.base.ViewHolder;
import com.evbevio.cyrivel.base.BaseActivity;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.glide.ImgLoader;
import com.evbevio.cyrivel.http.HttpUtilsSign;
import com.evbevio.cyrivel.model.CacheDB;
import com.evbevio.cyrivel.storage.cache.CacheManager;
import com.evbevio.cyrivel.util.FileAccessUtils;
import com.evbevio.cyrivel.util.ImageUtil;
import com.evbevio.cyrivel.util.LogUtil;
import com.evbevio.cyrivel.util.MD5Util;
import com.evbevio.cyrivel.util.RequestCallBackChild;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.GridForScrollView;
import com.evbevio.cyrivel.view.LoadMoreListView;
import com.evbevio.cyrivel.view.NetErrorView;
import com.evbevio.cyrivel.view.dialog.SimpleHUD;
import com.evbevio.cyrivel.view.widget.recycleview.CircleRecyclerView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.phillipcalvin.iconbutton.IconButton;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

public class InterestHomePageActivity extends BaseActivity implements LoadMoreListView.LoadMoreListener, NetErrorView.ReloadListener, AdapterView.OnItemClickListener {

    private FrameLayout search;
    private LoadMoreListView all_listview;
    private BaseAdapter allAdapter;
    /**
     * Backs the recommended carousel; CommendInterestAdapter reads it with a modulo index, so it
     * is replaced as a whole on each successful recommend response.
     */
    private ArrayList<InterestWords> recommendData = new ArrayList<>();
    /**
     * Backs allAdapter for the hot-topic rows below the header; a refresh clears it, and a
     * non-refresh call would append to it.
     */
    private ArrayList<InterestWords> allData = new ArrayList<>();
    /**
     * Backs attAdapter for the followed grid; it holds at most six entries and is changed in place
     * by processAttResponse and changeAttState.
     */
    private ArrayList<InterestWords> attData = new ArrayList<>();
    private int screenWidth = 0;
    private Context context;
    private NetErrorView netError;
    private View head;
    private CircleRecyclerView hot_recycleview;
    private CommendInterestAdapter hotInterestAdapter;
    private TextView att_more;
    /**
     * Last "expand" flag from the hot-topic response: 0 turns on load-more paging and 1 adds the
     * "see more" footer instead.
     */
    private int expand = 1;
    private GridForScrollView attention_grid;
    private String userid;
    private TextView hot_interest_table;
    private TextView att_table;
    private TextView interest_all;
    private View base_layout;
    /**
     * Time of the previous tap on the title bar, used to detect a double tap within one second.
     */
    private long lastClickTime=0L;
    private List<View> fragmentList=new ArrayList<>();
    private FrameLayout attention_fl;
    /**
     * Set once the footer has been added, so later refreshes that again report expand 1 do not
     * stack more footers.
     */
    private boolean isAddFooter=false;
    private AttAdapter attAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_interest_home);
        screenWidth = Utils.getInstance().getScreenWidth(this);
        context = this;
        userid= UserConfig.getInstance().getUserId();
        // initView must run first because initData wires listeners onto the views it finds, and
        // reLoad's responses notify the adapters that initData creates.
        initView();
        initData();
        reLoad();
        // Registered after the adapters exist, since both event handlers touch attAdapter.
        EventBus.getDefault().register(this);
        MobclickAgent.onEvent(context,"square_hot_word");
    }

    @Subscribe
    public void onEventMainThread(AttentionEvent event){
        // The event's id and state go through the same path as a local unfollow: state 0 removes
        // the topic and any other state refetches the followed list.
        changeAttState(event.getId(),event.getState());
    }

    @Subscribe
    public void onEventMainThread(ReadStatusEvent event){
        // A topic that has been read loses its red dot; only the first entry whose extid matches
        // is changed.
        String statusId=event.getId();
        if(!TextUtils.isEmpty(statusId)){
            for (InterestWords interestWords:attData) {
                if(statusId.equals(interestWords.getExtid())){
                    interestWords.setHasNew(false);
                    break;
                }
            }
        }
        attAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        // Unregistered before the superclass teardown so that no event reaches this activity after
        // it is destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void initView() {
        all_listview = (LoadMoreListView) findViewById(R.id.all_listview);
        // The header holds the search box, the followed grid and the carousel, and it takes list
        // position 0, which onItemClick accounts for.
        head = View.inflate(context, R.layout.head_interest_home, null);
        search = ((FrameLayout) head.findViewById(R.id.interest_home_search));
        attention_fl = ((FrameLayout) head.findViewById(R.id.attention_fl));
        interest_all = ((TextView) head.findViewById(R.id.interest_all));
        hot_interest_table = ((TextView) head.findViewById(R.id.hot_interest_table));
        att_table = ((TextView) head.findViewById(R.id.att_table));
        att_more = ((TextView) head.findViewById(R.id.att_more));
        hot_recycleview = ((CircleRecyclerView) head.findViewById(R.id.hot_recycleview));
        base_layout = findViewById(R.id.base_title_bar);
        netError=((NetErrorView) findViewById(R.id.netError));
        attention_grid = (GridForScrollView) head.findViewById(R.id.attention_grid);
        all_listview.addHeaderView(head);
    }

    private void getRecommentWord() {
        HttpUtilsSign httpUtilsSign = new HttpUtilsSign();
        RequestParams params = new RequestParams();
        params.addBodyParameter("userId", UserConfig.getInstance().getUserId());
        // The cache key joins the URL and the parameter map, so each user id gets its own cached
        // copy of the response.
        final String cacheKey="https://api.square.example/app/adDynamic/querySquareAdDynamic" + HttpUtilsSign.getParamMap(params);

        httpUtilsSign.send(HttpRequest.HttpMethod.POST, "https://api.square.example/app/adDynamic/querySquareAdDynamic", params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                // On failure the cached copy, if any, is shown; an empty or missing cache returns
                // early in processRecommentWordResponse without changing the views.
                String string = (String) CacheManager.readObject(InterestHomePageActivity.this, cacheKey);
                processRecommentWordResponse(string,cacheKey);
                SimpleHUD.dismiss();
                Utils.getInstance().showTextToast(R.string.tip_network_fail);

            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                processRecommentWordResponse(responseInfo.result,cacheKey);
            }
        });
    }

    /**
     * Only resultCode 10000 updates the cache and the carousel. An empty result array keeps any
     * earlier recommendations and hides the carousel and its label only when nothing was ever
     * loaded. Any parse error is swallowed, but the loading HUD is still dismissed at the end.
     */
    private void processRecommentWordResponse(String json,String cacheKey) {
        if(TextUtils.isEmpty(json)){
            return;
        }
        try {
            JSONObject jsonObject=new JSONObject(json);
            int resultCode=jsonObject.optInt("resultCode");
            if(resultCode==10000){
                CacheManager.saveObject(InterestHomePageActivity.this, json, cacheKey);
                JSONArray result=jsonObject.getJSONArray("result");
                if(result!=null&&result.length()>0){
                    recommendData.clear();
                    fragmentList.clear();
                    for(int i=0;i<result.length();i++){
                        JSONObject object=result.getJSONObject(i);
                        InterestWords interestWords=new InterestWords();
                        interestWords.setExtid(object.optString("extId"));
                        interestWords.setName(object.optString("title"));
                        interestWords.setState(object.optInt("state"));
                        interestWords.setImgUrl(object.optString("backGroundImg"));
                        recommendData.add(interestWords);
                    }
                    // A horizontal manager that refuses vertical scrolling, so vertical drags pass
                    // to the enclosing list.
                    final LinearLayoutManager manager=new LinearLayoutManager(context,LinearLayoutManager.HORIZONTAL,false){
                        @Override
                        public boolean canScrollVertically() {
                            return false;
                        }
                    };
                    hot_recycleview.setLayoutManager(manager);
                    hot_recycleview.setNeedCenterForce(true);
                    // With looping on, the adapter reports Integer.MAX_VALUE items and wraps
                    // positions with a modulo over recommendData.
                    hot_recycleview.setNeedLoop(true);
                    // A new adapter is created on each successful response, so the carousel
                    // rebinds against the refreshed recommendData.
                    hotInterestAdapter = new CommendInterestAdapter();
                    hot_recycleview.setAdapter(hotInterestAdapter);

                }else if(recommendData.size()==0){
                    hot_recycleview.setVisibility(View.GONE);
                    hot_interest_table.setVisibility(View.GONE);
                }

            }else{
                Utils.getInstance().showTextToast(jsonObject.optString("resultMsg"));
            }
        }catch (Exception e){

        }
        SimpleHUD.dismiss();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is the header, so list positions are shifted by one; tapping position 3 opens
        // allData entry 2.
        if(position!=0){
            InterestWords interestWords = (InterestWords) allAdapter.getItem(position - 1);
            toInterest(interestWords);
        }

    }

    private void initData() {
        setTitleText("感冒公社");
        netError.setReloadListener(this);
        base_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Two taps on the title bar less than 1000 ms apart scroll the list back to the
                // top. With taps at 0 ms and 600 ms it scrolls; with taps at 0 ms and 1200 ms it
                // does not. The time is updated on every tap.
                if(System.currentTimeMillis()-lastClickTime<1000){
                    all_listview .smoothScrollToPosition(0);
                }
                lastClickTime = System.currentTimeMillis();
            }
        });
        att_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(InterestHomePageActivity.this, MineAttentionActivity.class);
                startActivity(intent);
            }
        });
        interest_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(InterestHomePageActivity.this,InterestAllActivity.class);
                startActivity(intent);
            }
        });
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A screenshot of this screen is saved to the app temp folder, and its path is
                // passed as BACKGROUNDPATH to the search screen. The loading HUD stays up until
                // the save callback runs.
                Bitmap bitmap = ImageUtil.getCurActBitmap(InterestHomePageActivity.this);
                SimpleHUD.showLoadingMessage(mContext, R.string.loading,true);
                ImageUtil.AsynSaveImageTask(context, bitmap, FileAccessUtils.getAppTemp(), new ImageUtil.SaveFileCallback() {
                    @Override
                    public void onComplete(boolean bool, String dir, Bitmap circle_bitmap) {
                        SimpleHUD.dismiss();
                        // The search screen opens only when the save succeeded; the bitmap handed
                        // back is recycled either way.
                        if(bool){
                            Intent intent=new Intent(mContext,InterestSearchActivity.class);
                            intent.putExtra("BACKGROUNDPATH",dir);
                            startActivity(intent);
                        }
                        if (!circle_bitmap.isRecycled()) {
                            circle_bitmap.recycle();
                        }

                    }
                });
            }
        });
        allAdapter = new BaseAdapter() {

            @Override
            public View getView(int i, View view, ViewGroup viewGroup) {
                InterestHolder viewHolder;

                if (view == null) {
                    viewHolder = new InterestHolder();
                    view = LayoutInflater.from(context).inflate(R.layout.item_interest_home_all, null);
                    viewHolder.name = ((TextView) view.findViewById(R.id.name));
                    viewHolder.description = ((TextView) view.findViewById(R.id.description));
                    viewHolder.hot_num = ((TextView) view.findViewById(R.id.hot_num));
                    viewHolder.img1 = ((ImageView) view.findViewById(R.id.img1));
                    viewHolder.img2 = ((ImageView) view.findViewById(R.id.img2));
                    viewHolder.img3 = ((ImageView) view.findViewById(R.id.img3));
                    viewHolder.divider = view.findViewById(R.id.divider);
                    view.setTag(viewHolder);

                } else {
                    viewHolder = (InterestHolder) view.getTag();
                }
                // The divider is hidden on the first row so that it does not sit directly under
                // the header.
                viewHolder.divider.setVisibility(i==0? View.GONE:View.VISIBLE);
                if (allData.size() > i) {
                    InterestWords words = allData.get(i);
                    viewHolder.name.setText(words.getName());
                    // Descriptions longer than 18 characters are cut to 18 and given "..."; a
                    // 20-character text shows its first 18 characters followed by the dots.
                    viewHolder.description.setText(words.getDescription().length()>18?words.getDescription().substring(0,18)+"...":words.getDescription());
                    viewHolder.hot_num.setText(words.getHotNum() + "热度");
                    // The image field is a comma-separated list, and up to the first three entries
                    // are shown. String.split always returns at least one element, so img1 is
                    // always given a load request.
                    String[] img = words.getImgUrl().split(",");
                    // These rows are recycled, so img2 and img3 are cleared first; otherwise a row
                    // with fewer images would keep pictures from the row it last showed.
                    viewHolder.img2.setImageDrawable(null);
                    viewHolder.img3.setImageDrawable(null);
                    if (img.length>0){
                        ImgLoader.display(mContext,"http://res.square.example/tt/img/middle_"+ img[0]+"_435x0",viewHolder.img1);
                        if(img.length>1){
                            ImgLoader.display(mContext,"http://res.square.example/tt/img/middle_"+ img[1]+"_435x0",viewHolder.img2);
                            if(img.length>2){
                                ImgLoader.display(mContext,"http://res.square.example/tt/img/middle_"+img[2]+"_435x0",viewHolder.img3);
                            }
                        }
                    }
                }

                return view;
            }

            @Override
            public Object getItem(int i) {
                // Positions past the end of allData return null rather than throwing.
                if (allData.size() > i) {
                    return allData.get(i);
                }
                return null;
            }

            @Override
            public int getCount() {
                return allData.size();
            }

            @Override
            public long getItemId(int i) {
                return i;
            }
        };
        all_listview.setLoadMoreAdapter(allAdapter);
        all_listview.setLoadMoreListener(this);
        // Matches the pageSize of 10 sent with the hot-topic request.
        all_listview.setPageSize(10);
        all_listview.setOnItemClickListener(this);

        attAdapter = new AttAdapter(this,attData,R.layout.item_interest_home_att);
        attention_grid.setAdapter(attAdapter);
        attention_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Guards against taps on grid cells that have no followed topic behind them.
                if(position<attData.size()){
                    toInterest(attData.get(position));
                }
            }
        });
    }

    private void loadAtt() {
        HttpUtilsSign httpUtilsSign = new HttpUtilsSign();
        RequestParams params = new RequestParams();
        params.addBodyParameter("userId", userid);
        // Asks for ten topics, but processAttResponse keeps only the first six.
        params.addBodyParameter("pageSize", "10");
        final String cacheKey="https://api.square.example/app/tags/mytags" + HttpUtilsSign.getParamMap(params);
        httpUtilsSign.send(HttpRequest.HttpMethod.POST, "https://api.square.example/app/tags/mytags", params, new RequestCallBackChild() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String json) {
                processAttResponse(responseInfo.result,cacheKey);
                SimpleHUD.dismiss();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                String string = (String) CacheManager.readObject(InterestHomePageActivity.this, cacheKey);
                processAttResponse(string,cacheKey);
                SimpleHUD.dismiss();
                Utils.getInstance().showTextToast(R.string.tip_network_fail);
            }
        });
    }

    /**
     * Any non-empty response, live or cached, first marks the net-error view as loaded. With
     * resultCode "10000" the grid is rebuilt from result.data, and the followed label and frame
     * are shown or hidden depending on whether that array has entries.
     */
    private void processAttResponse(String json,String cacheKey) {
        if(TextUtils.isEmpty(json)){
            return;
        }
        netError.loadSuccess();
        try {
            LogUtil.e("拿到的===="+json);
            JSONObject jsonObject = new JSONObject(json);
            String resultCode = jsonObject.optString("resultCode");
            if("10000".equals(resultCode)){
                CacheManager.saveObject(InterestHomePageActivity.this, json,cacheKey);
                JSONObject object = jsonObject.getJSONObject("result");
                JSONArray array = object.getJSONArray("data");
                attData.clear();
                if(array.length()>0){
                    att_table.setVisibility(View.VISIBLE);
                    attention_fl.setVisibility(View.VISIBLE);
                    // Caps the grid at six entries; a nine-entry array yields six topics, and a
                    // four-entry array yields four.
                    for (int i = 0; i < (array.length()>6 ? 6 : array.length()); i++) {
                        JSONObject jsonObject1 = array.getJSONObject(i);
                        InterestWords interestWords = new InterestWords();
                        interestWords.setExtid(jsonObject1.optString("id"));
                        interestWords.setCreateTime(jsonObject1.optString("createTime"));
                        interestWords.setName(jsonObject1.optString("name"));
                        interestWords.setState(jsonObject1.optInt("state"));
                        interestWords.setDescription(jsonObject1.optString("description"));
                        interestWords.setImgUrl(jsonObject1.optString("image"));

                        // The last dynamic id the user saw for a topic is stored in a preferences
                        // file named by the MD5 of the user id, keyed by topic name, with "0" as
                        // the default.
                        String lastDynamicId = Utils.getInstance().getSharedPreferences(MD5Util.string2MD5(userid), interestWords.getName(), "0", context);
                        boolean hasNew;
                        try {
                            // The red dot shows when the server's dynamicId is larger than the
                            // stored id. For example, 57 against a stored 50 counts as new. A
                            // missing dynamicId counts as 0, so it is not new against the default.
                            // Anything that fails to parse as an int falls through to the catch
                            // and counts as new.
                            if(Integer.parseInt(jsonObject1.has("dynamicId")?jsonObject1.optString("dynamicId"):"0")>Integer.parseInt(lastDynamicId)){
                                hasNew=true;
                            }else{
                                hasNew=false;
                            }
                        } catch (Exception e) {
                            hasNew=true;
                        }

                        interestWords.setHasNew(hasNew);
                        attData.add(interestWords);
                    }
                }else {
                    // A later non-empty response makes these views visible again.
                    att_table.setVisibility(View.GONE);
                    attention_fl.setVisibility(View.GONE);
                }
                attAdapter.notifyDataSetChanged();
            }else{
                Utils.getInstance().showTextToast(jsonObject.optString("resultMsg"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void loadMore() {

    }

    /**
     * isResh true means a refresh: allData is cleared, the response is cached, and the cache is
     * replayed on failure. With false, results are appended and no cache is read or written.
     */
    private void loadData(final boolean isResh) {
        HttpUtilsSign httpUtilsSign = new HttpUtilsSign();
        RequestParams params = new RequestParams();
        params.addBodyParameter("userId", userid);
        params.addBodyParameter("pageSize", "10");
        final String cacheKey="https://api.square.example/app/tags/queryHotTagsTop" + HttpUtilsSign.getParamMap(params);
        httpUtilsSign.send(HttpRequest.HttpMethod.POST, "https://api.square.example/app/tags/queryHotTagsTop", params, new RequestCallBackChild() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String json) {
                netError.loadSuccess();
                String res = responseInfo.result;
                LogUtil.i("LY", "感冒公社首页"+res);
                processDataResponse(isResh,res,cacheKey);
                SimpleHUD.dismiss();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // The cache fallback applies only to a refresh; then the error view appears only
                // if no hot topics are on screen, even after the cache was replayed.
                if(isResh) {
                    String string = (String) CacheManager.readObject(InterestHomePageActivity.this, cacheKey);
                    processDataResponse(isResh,string,cacheKey);
                }
                if (allData.size() <= 0) {
                    netError.loadFail();
                }

                // Tells the list that the load failed, so its load-more state resets.
                all_listview.loadMoreFail();
                SimpleHUD.dismiss();
                Utils.getInstance().showTextToast(R.string.tip_network_fail);
            }
        });
    }


    /**
     * Asks the server to unfollow a tag; on resultCode "10000" the topic is also removed from the
     * local grid through changeAttState with state 0.
     */
    private void cancelAtt(final String extid) {
        HttpUtilsSign httpUtilsSign = new HttpUtilsSign();
        RequestParams params = new RequestParams();
        params.addBodyParameter("tagId", extid);
        params.addBodyParameter("userId", userid);
        httpUtilsSign.send(HttpRequest.HttpMethod.POST, "https://api.square.example/app/tags/deleteUserTags", params, new RequestCallBackChild() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String json) {
                String res = responseInfo.result;
                try {
                    JSONObject jsonObject = new JSONObject(res);
                    String code = jsonObject.optString("resultCode");
                    if ("10000".equals(code)) {
                        Utils.getInstance().showTextToast("取消成功");
                        changeAttState(extid,0);
                    } else {
                        Utils.getInstance().showTextToast(jsonObject.optString("resultMsg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Utils.getInstance().showTextToast(R.string.error_network);
            }
        });
    }

    /**
     * An empty extid does nothing. State 0 removes the first matching followed topic and refreshes
     * the grid, while any other state fetches the followed list again from the server.
     */
    private void changeAttState(String extid,int state){
        if(!TextUtils.isEmpty(extid)){
            if(state==0){
                for(InterestWords interestWords:attData){
                    if(extid.equals(interestWords.getExtid())){
                        // Breaking right after the removal keeps the for-each loop from stepping
                        // on past a changed list, which would throw
                        // ConcurrentModificationException.
                        attData.remove(interestWords);
                        break;
                    }
                }
                attAdapter.notifyDataSetChanged();
            }else{
                loadAtt();
            }
        }
    }


    /**
     * Binds one followed topic per grid cell: name, description, cover image, and a red dot when
     * the topic has unseen content.
     */
    class AttAdapter extends CommonAdapter<InterestWords>{
        public AttAdapter(Context context, List<InterestWords> datas, int layoutId) {
            super(context, datas, layoutId);
        }

        @Override
        public void convert(ViewHolder holder, InterestWords interestWords, int position) {
            ImageView img = (ImageView) holder.getView(R.id.img);
            TextView name = (TextView) holder.getView(R.id.name);
            TextView des = (TextView) holder.getView(R.id.description);
            View red_dot=holder.getView(R.id.red_dot);

            name.setText(interestWords.getName());
            des.setText(interestWords.getDescription());
            // An empty image URL shows the default topic background, so a recycled cell never
            // keeps another topic's cover.
            if(!TextUtils.isEmpty(interestWords.getImgUrl())){
                ImgLoader.display(mContext, interestWords.getImgUrl(), img);
            }else if(TextUtils.isEmpty(interestWords.getImgUrl())){
                img.setImageResource(R.drawable.topic_default_bg);
            }
            red_dot.setVisibility(interestWords.isHasNew()?View.VISIBLE:View.GONE);
        }

    }


    /**
     * On a refresh the list is emptied before the result code is checked, so a refresh that
     * returns a non-success code leaves the list empty. The "expand" flag is read whatever the
     * code is.
     */
    private void processDataResponse(boolean isResh,String json,String cacheKey) {
        if(TextUtils.isEmpty(json)){
            return;
        }
        try {

            if(isResh){
                allData.clear();
            }
            JSONObject jsonObject = new JSONObject(json);
            String resultCode = jsonObject.optString("resultCode");
            expand = jsonObject.optInt("expand");
            if ("10000".equals(resultCode)) {
                JSONArray array;
                if(isResh){
                    CacheManager.saveObject(InterestHomePageActivity.this,json,cacheKey);
                }
                JSONObject resultObject = jsonObject.getJSONObject("result");
                // A missing "data" key is treated the same as an empty array and ends in
                // loadMoreFail.
                array=(resultObject.has("data")?resultObject.getJSONArray("data"):null);
                if(array!=null&&array.length()>0){
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject jsonObject1 = array.getJSONObject(i);
                        InterestWords interestWords = new InterestWords();
                        interestWords.setExtid(jsonObject1.optString("tagId"));
                        interestWords.setName(jsonObject1.optString("name"));
                        interestWords.setState(jsonObject1.optInt("state"));
                        interestWords.setCreateTime(jsonObject1.optString("createTime"));
                        interestWords.setImgUrl(jsonObject1.optString("images"));
                        interestWords.setDescription(jsonObject1.optString("description"));
                        interestWords.setHotNum(jsonObject1.optString("hotNum"));
                        allData.add(interestWords);

                    }
                    // Expand 0 enables load-more paging and expand 1 adds the "see more" footer;
                    // any other value does neither.
                    if(expand==0) {
                        all_listview.loadMoreStart();
                    }else if(expand==1){
                        addAllFooter();
                    }
                    allAdapter.notifyDataSetChanged();
                }else{
                    all_listview.loadMoreFail();
                }

            } else {
                Utils.getInstance().showTextToast(jsonObject.optString("resultMsg"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 添加查看更多底部
     */
    private void addAllFooter(){
        // Runs at most once per activity, because isAddFooter is never reset.
        if(isAddFooter){
            return;
        }
        isAddFooter=true;
        // The list's own footer handling is switched off here before the button footer is added.
        all_listview.HintAll();
        IconButton more=new IconButton(context);
        more.setText("查看更多");
        more.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.topic_icon_arrow_checkmore2, 0);
        // Gaps are given in dp and converted to pixels, so spacing stays the same across screen
        // densities.
        more.setIconPadding(Utils.dip2px(context, 5));
        more.setTextColor(Color.parseColor("#308dff"));
        more.setPadding(0,0,0,Utils.dip2px(context, 10));
        more.setGravity(Gravity.CENTER);
        more.setTextSize(TypedValue.COMPLEX_UNIT_SP,15);
        more.setBackgroundColor(Color.TRANSPARENT);
        all_listview.addFooterView(more);
        more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the same full-topic screen as the header's "all" link.
                Intent intent=new Intent(InterestHomePageActivity.this,InterestAllActivity.class);
                startActivity(intent);
            }
        });
    }


    /**
     * Caches the views of a hot-topic row; getView stores it with setTag, so findViewById runs
     * only when a row is first inflated.
     */
    static class InterestHolder {

        TextView name;
        ImageView img;
        TextView description;
        TextView hot_num;
        ImageView img1;
        ImageView img2;
        ImageView img3;
        TextView red_dot;
        LinearLayout item;
        View divider;

    }

    /**
     * Opens the topic detail screen with its title, id and follow state; the id is passed as a
     * String extra.
     */
    private void toInterest(InterestWords interestWords) {
        Intent intent = new Intent(InterestHomePageActivity.this, InterestMainActivity.class);
        intent.putExtra("title", interestWords.getName());
        intent.putExtra("extid", interestWords.getExtid() + "");
        intent.putExtra("state", interestWords.getState());
        startActivity(intent);
    }

    /**
     * Also serves as the net-error retry callback. It shows one loading HUD and starts all three
     * requests, and whichever callback finishes first dismisses the HUD.
     */
    @Override
    public void reLoad() {
        SimpleHUD.showLoadingMessage(this,getString(R.string.loading),true);
        loadAtt();
        loadData(true);
        getRecommentWord();
    }


    /**
     * Stores a JSON string in the user's CacheDB row: state 1 holds the followed list, 2 the
     * recommendations and 3 the hot topics. Any other state writes no field. The first row
     * matching the user is updated, or a new row is saved when none exists.
     */
    private void saveCacheJson(String json, int state) {
        List<CacheDB> res = DataSupport.where("userId = ", userid).find(CacheDB.class);
        if (res != null && res.size() > 0) {
            CacheDB db = res.get(0);
            if (state == 1) {
                db.setInterestHomeAttentionJson(json);
            } else if (state == 2) {
                db.setInterestHomeCommendJson(json);
            } else if (state == 3) {
                db.setInterestHomeHotJson(json);
            }
            db.updateAll("userId = ?", userid);
        } else {
            CacheDB db = new CacheDB();
            db.setUserId(userid);
            if (state == 1) {
                db.setInterestHomeAttentionJson(json);
            } else if (state == 2) {
                db.setInterestHomeCommendJson(json);
            } else if (state == 3) {
                db.setInterestHomeHotJson(json);
            }
            db.save();
        }
    }

    /**
     * Feeds the looping carousel; every position maps back onto recommendData, so scrolling in
     * either direction repeats the same recommendations.
     */
    class CommendInterestAdapter extends RecyclerView.Adapter<CommendInterestAdapter.ImageHolder> {
        @Override
        public ImageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = View.inflate(context, R.layout.item_interest_home_hot, null);
            ImageHolder imageHolder = new ImageHolder(view);
            return imageHolder;
        }

        @Override
        public void onBindViewHolder(final ImageHolder holder, int position) {
            // Wraps a virtual position onto the list; with four recommendations, position 10 shows
            // entry 2, since 10 % 4 = 2.
            int finalPosition = position % (recommendData.size());
            int size = recommendData.size();
            if (finalPosition < size) {
                final InterestWords word = recommendData.get(finalPosition);
                holder.name.setText(word.getName());
                if(!TextUtils.isEmpty(word.getImgUrl())){
                    // The stored value is an image id, which is expanded into a 450x480 image URL
                    // on the resource host.
                    ImgLoader.display(mContext, "http://res.square.example/tt/img/middle_"+word.getImgUrl()+"_450x480", holder.img);

                }

                holder.img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toInterest(word);
                    }
                });

            }

        }

        @Override
        public int getItemCount() {
            // Looping reports Integer.MAX_VALUE items so the user never reaches an end; without
            // looping, the real count is used.
            if (hot_recycleview.getNeedLoop()) {
                return Integer.MAX_VALUE;
            } else {
                return recommendData.size();
            }
        }

        class ImageHolder extends RecyclerView.ViewHolder {
            ImageView img;
            TextView name;

            public ImageHolder(View itemView) {
                super(itemView);
                img = (ImageView) itemView.findViewById(R.id.img);
                name = (TextView) itemView.findViewById(R.id.name);
            }
        }

    }
}
