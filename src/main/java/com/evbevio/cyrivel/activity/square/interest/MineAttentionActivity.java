/*
 * Shows the signed-in user's followed tags as a paged list. Pages are fetched by POST ten rows at
 * a time, and each further page sends the createTime of the last loaded row as its cursor. Rows
 * are built from the JSON reply and marked new when the server's dynamicId is above the id stored
 * in shared preferences. The data list backs the adapter and is also changed by the EventBus
 * attention handler and by item clicks, while the title count follows totleNum. An empty first
 * page falls back to the hotData list passed in the intent.
 */
package com.evbevio.cyrivel.activity.square.interest;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.base.BaseActivity;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.glide.ImgLoader;
import com.evbevio.cyrivel.http.HttpUtilsSign;
import com.evbevio.cyrivel.util.MD5Util;
import com.evbevio.cyrivel.util.RequestCallBackChild;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.LoadMoreListView;
import com.evbevio.cyrivel.view.NetErrorView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONObject;

public class MineAttentionActivity extends BaseActivity implements LoadMoreListView.LoadMoreListener {

    private LoadMoreListView listview;
    private NetErrorView netError;
    private BaseAdapter adapter;
    /**
     * Backs the adapter. loadData appends to it, a reload clears it, the attention event shrinks
     * it, and it holds the hotData rows when nothing is followed.
     */
    private ArrayList<InterestWords> data = new ArrayList<>();
    private String userid;
    private LinearLayout hot_ll;
    private TextView no_attention;
    private ArrayList<InterestWords> hotData;
    /**
     * Count shown in the title as 我的关注(n). It is set from the reply's totalNum and lowered by one
     * for each row the attention event removes.
     */
    private int totleNum;
    private long lastClickTime = 0;

    /**
     * 当Activity被第一调用的时候
     *
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_interest_attention);
        // initView must run before initData, which attaches the adapter and listeners to the list
        // view that initView looks up.
        initView();
        // userid must be set before loadData, which posts it and hashes it to name the preferences
        // file.
        userid = UserConfig.getInstance().getUserId();
        setTitleText("我的关注");
        initData();
        loadData(true);
        // Paired with the unregister call in onDestroy.
        EventBus.getDefault().register(this);

    }

    //根据事件来删除不再关注的项目
    @Subscribe
    public void onEventMainThread(AttentionEvent event) {
        String id = event.getId();
        event.getState();
        // Removes only the first row whose extid equals the event id and lowers the title count by
        // one. If no row matches, the count stays the same but the list is still refreshed.
        if(data != null && data.size() > 0){
            for(int i = 0;i < data.size();i++){
                if(id.equals(data.get(i).getExtid())){
                    data.remove(i);
                    totleNum--;
                    setTitleText("我的关注(" + totleNum + ")");
                    break;
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 初始化View
     */
    private void initView() {
        listview = (LoadMoreListView) findViewById(R.id.attention_list);
        hot_ll = (LinearLayout) findViewById(R.id.hot_ll);
        no_attention = (TextView) findViewById(R.id.no_attention);
        netError = (NetErrorView) findViewById(R.id.netError);
        netError.setReloadListener(new NetErrorView.ReloadListener() {
            @Override
            public void reLoad() {
                // A reload restarts from the first page. Clearing first keeps new rows from being
                // appended after stale ones, and isFirst=true sends no createTime cursor.
                data.clear();
                loadData(true);
                listview.loadMoreStart();
            }
        });
    }

    private void initData() {
        Intent it = getIntent();
        // hotData stays null when the extra is absent.
        if(it.hasExtra("hotData")){
            hotData = (ArrayList<InterestWords>) it.getSerializableExtra("hotData");
        }
        adapter = new BaseAdapter() {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                InterestHolder holder = null;
                // Rows are recycled: a new row inflates the layout and caches its child views in a
                // holder tag, and a reused row reads that holder back.
                if (convertView == null) {
                    holder = new InterestHolder();
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.item_interest_attention, null);
                    holder.name = (TextView) convertView.findViewById(R.id.name);
                    holder.description = (TextView) convertView.findViewById(R.id.description);
                    holder.red_dot = (TextView) convertView.findViewById(R.id.red_dot);
                    holder.img = (ImageView) convertView.findViewById(R.id.img);
                    convertView.setTag(holder);
                }else {
                    holder = (InterestHolder) convertView.getTag();
                }
                InterestWords words = data.get(position);
                holder.name.setText(words.getName());
                holder.description.setText(words.getDescription());
                // An empty image URL gets the default topic background, which also replaces any
                // image left on a recycled row.
                if(!TextUtils.isEmpty(words.getImgUrl()))
                    ImgLoader.displayCustom(mContext,holder.img,words.getImgUrl(),240);
                else
                    holder.img.setImageResource(R.drawable.topic_default_bg);
                if(words.isHasNew())
                    holder.red_dot.setVisibility(View.VISIBLE);
                else
                    holder.red_dot.setVisibility(View.GONE);
                return convertView;
            }

            @Override
            public Object getItem(int position) {
                return data.get(position);
            }

            @Override
            public int getCount() {
                return data.size();
            }

            @Override
            public long getItemId(int position) {
                return position;
            }
        };
        listview.setLoadMoreAdapter(adapter);
        listview.setLoadMoreListener(this);
        // Matches the pageSize of 10 sent in loadData.
        listview.setPageSize(10);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions at or past data.size() are ignored. The tag opens first, then the read
                // flag is cleared locally and ReadStatusEvent tells other subscribers which extid
                // was read.
                if(position < data.size()){
                    toInterest(data.get(position));
                    InterestWords words = data.get(position);
                    if(words.isHasNew()){
                        EventBus.getDefault().post(new ReadStatusEvent(words.getExtid()));
                        words.setHasNew(false);
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        });

        titleBarLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Two title clicks less than 1000 ms apart scroll to the top. For example, clicks
                // at 0 ms and 600 ms scroll, while clicks at 0 ms and 1500 ms do not.
                if(System.currentTimeMillis() - lastClickTime < 1000){
                    listview.smoothScrollToPosition(0);
                }
                lastClickTime = System.currentTimeMillis();
            }
        });
    }

    private void loadData(boolean isFirst){
        HttpUtilsSign httputils = new HttpUtilsSign();
        RequestParams params = new RequestParams();
        params.addBodyParameter("userId",userid);
        params.addBodyParameter("pageSize",10 + "");
        // Further pages use the createTime of the last loaded row as the cursor, so the server
        // returns only rows after the ones already shown.
        if(!isFirst && data.size() > 0)//加载更多时，要根据关注时间来加载
            params.addBodyParameter("createTime",data.get(data.size() - 1).getCreateTime());
        httputils.send(HttpRequest.HttpMethod.POST, "https://api.travelapp.example/travelapp/app/tags/mytagsList", params, new RequestCallBackChild() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String ss) {
                String result = responseInfo.result;
                try{
                    JSONObject obj = new JSONObject(result);
                    String resultCode = obj.optString("resultCode");
                    // Only resultCode "10000" parses rows. Any other code shows the server's
                    // resultMsg as a toast and leaves the list unchanged.
                    if("10000".equals(resultCode)) {
                        JSONObject inobj = obj.getJSONObject("result");
                        // totalNum is read from the top-level object, while the rows come from the
                        // nested result object.
                        totleNum = obj.optInt("totalNum");
                        setTitleText("我的关注(" + totleNum + ")");
                        JSONArray array = inobj.getJSONArray("data");
                        if(array.length() > 0){
                            for(int i = 0; i < array.length(); i++){
                                JSONObject o = array.getJSONObject(i);
                                InterestWords iw = new InterestWords();
                                iw.setExtid(o.optString("id"));
                                iw.setCreateTime(o.optString("createTime"));
                                iw.setName(o.optString("name"));
                                iw.setState(o.optInt("state"));
                                iw.setDescription(o.optString("description"));
                                iw.setImgUrl(o.optString("image"));
                                // The last read id is stored per user in a preferences file named
                                // by the MD5 of userid, keyed by tag name, with "0" when nothing
                                // is stored.
                                String readId = Utils.getInstance().getSharedPreferences(MD5Util.string2MD5(userid), iw.getName(), "0", getApplicationContext());
                                try{
                                    // For example, dynamicId "57" against a stored "42" shows the
                                    // red dot, and "42" against "42" does not.
                                    if(Integer.parseInt(o.optString("dynamicId")) > Integer.parseInt(readId)){
                                        iw.setHasNew(true);
                                    }else {
                                        iw.setHasNew(false);
                                    }
                                }catch (Exception e){
                                    iw.setHasNew(false);
                                }
                                data.add(iw);
                            }
                        }else {
                            // An empty page only triggers the fallback when nothing is loaded yet.
                            // The notice and hot section are shown, hotData rows fill the list,
                            // and paging is ended.
                            if(data.size() == 0){
                                no_attention.setVisibility(View.VISIBLE);
                                hot_ll.setVisibility(View.VISIBLE);
                                data.addAll(hotData);
                                listview.loadMoreEnd();
                            }
                        }
                        // Passes the number of rows returned to the list's load-more state; the
                        // page size was set to 10 in initData.
                        listview.loadMoreState(array.length());
                        adapter.notifyDataSetChanged();
                    } else {
                        Utils.getInstance().showTextToast(obj.optString("resultMsg"));
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(HttpException error, String msg) {
                Utils.getInstance().showTextToast(R.string.error_network);
                listview.loadMoreFail();
                // The full-screen error view is shown only when no rows are loaded. Otherwise the
                // list keeps its rows and only the load-more footer fails.
                if(data.size() <= 0){
                    netError.setVisibility(View.VISIBLE);
                    netError.loadFail();
                }
            }
        });
    }

    /**
     * Opens the tag screen with its name and extid as a string, and always sends state 1.
     */
    private void toInterest(InterestWords iw){
        Intent it = new Intent(MineAttentionActivity.this,InterestMainActivity.class);
        it.putExtra("title",iw.getName());
        it.putExtra("extid",iw.getExtid() + "");
        it.putExtra("state",1);
        startActivity(it);
    }

    @Override
    public void loadMore() {
        // Called by the list for the next page. It uses the createTime cursor because isFirst is
        // false.
        loadData(false);
    }
}
