/*
 * Shows a paged list of territory or trap records for the host MyRegionRecordActivity's user,
 * picking the request type, empty-state text and row layout from the "titleStr" argument.
 * Pull-to-refresh and load-more both go through loadPageData, whose response (or cached copy)
 * reaches onLoadDataSucc and replaces or extends territoryVos, the list the adapter wraps. A
 * broadcast receiver and three EventBus subscribers patch matching items in place (coin count,
 * shock point, name) and then notify the adapter. Tapping a row asks the server for that record
 * and may open LandInfoActivity.
 */
package com.evbevio.cyrivel.activity.visitHere;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.land.LandInfoActivity;
import com.evbevio.cyrivel.activity.land.LandMainActivity;
import com.evbevio.cyrivel.http.HttpUtilsSign;
import com.evbevio.cyrivel.model.HttpResp;
import com.evbevio.cyrivel.model.TerrEvent;
import com.evbevio.cyrivel.model.TerritoryInfo;
import com.evbevio.cyrivel.model.UserConfig;
import com.evbevio.cyrivel.model.UserTerritory;
import com.evbevio.cyrivel.storage.cache.CacheManager;
import com.evbevio.cyrivel.util.DateUtil;
import com.evbevio.cyrivel.util.LogUtil;
import com.evbevio.cyrivel.util.RequestCallBackChild;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.util.ViewHolder;
import com.evbevio.cyrivel.view.LoadMoreListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 我的领地
 *
 */

public class RegionRecordFragment extends Fragment implements AdapterView.OnItemClickListener, LoadMoreListView.LoadMoreListener, SwipeRefreshLayout.OnRefreshListener {

    private View rootView;
    /**
     * Backing list handed to the ArrayAdapter, so every change here must be followed by
     * notifyDataSetChanged. Its last element's beginTime is also the paging cursor for load-more.
     */
    private List<UserTerritory> territoryVos = new ArrayList<>();
    private ArrayAdapter<UserTerritory> adapter;
    /**
     * Set to true in loadPageData only for the "我的领地" and "我的陷阱" titles; it gates both saving
     * responses to CacheManager and reading them back on failure.
     */
    private boolean myLandRecord = false;
    private TextView emptyTv;
    private ImageButton emptyBt;
    private String titleStr;
    private LoadMoreListView listview;
    private LinearLayout emptyLL;
    /**
     * Base address for paging; it is also the prefix of the cache key built in loadPageData.
     */
    private final String pageUrl = "https://api.service.example/app/landgrabordigtrap/myLordOrTrapList";

    protected int firstVisibleItem;
    protected int visibleItemCount; // 当前窗口可见项总数
    protected int lastItem;


    /**
     * The title stored here drives every later branch, so it must match one of the literal titles
     * compared in this class. Any other value requests type "1" without caching and leaves the
     * empty-state views at their layout defaults.
     */
    public static RegionRecordFragment newInstance(String action) {
        Bundle args = new Bundle();
        RegionRecordFragment fragment = new RegionRecordFragment();
        args.putString("titleStr", action);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated root is kept across view recreation, but initView still runs each time,
        // rebinding the fields and creating a fresh adapter over the same list.
        if (rootView == null) {
            rootView = View.inflate(getActivity(), R.layout.fragment_record_jilu, null);
        }
        initView(rootView);
        loadPageData(true);
        //注册广播通知cell上红点移除
        if (receiver != null) {
            getActivity().unregisterReceiver(receiver);
        }
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                // A gold-collected broadcast zeroes the coin count of every row, not just one.
                if (intent.getAction().equals("get_gold_success")) {
                    for (int i = 0; i < territoryVos.size(); i++) {
                        territoryVos.get(i).setCoinCount(0);
                    }
                    adapter.notifyDataSetChanged();
                }
                // Either action may carry this extra; only the first row whose id matches loses
                // its shock point. Integer.parseInt throws NumberFormatException if the extra is
                // not a number.
                if (intent.hasExtra("curTerritoryId")) {
                    String territoryid = intent.getStringExtra("curTerritoryId");
                    for (int i = 0; i < adapter.getCount(); i++) {
                        UserTerritory uv = adapter.getItem(i);
                        if (uv.getId() == Integer.parseInt(territoryid)) {
                            adapter.getItem(i).setShockPoint("0");
                            adapter.notifyDataSetChanged();
                            break;
                        }
                    }
                }

            }
        };
        // Both actions feed the same receiver; the branches inside decide what each one changes.
        IntentFilter filter = new IntentFilter("REDPOINT_GONE");
        filter.addAction("get_gold_success");
        getActivity().registerReceiver(receiver, filter);
        return rootView;
    }

    private BroadcastReceiver receiver;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        //注册Eventbus
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

    }

    /**
     * Rename event: the map carries the new name and the id under the keys "changefildname" and
     * "changefildid". The numeric item id is compared as a string, and only the first match is
     * renamed.
     */
    @Subscribe
    public void onEventMainThread(Map<String, String> data) {
        if (data != null) {
            String name = data.get("changefildname");
            String id = data.get("changefildid");
            for (UserTerritory tv : territoryVos) {
                if (String.valueOf(tv.getId()).equals(id)) {
                    tv.setTerritoryName(name);
                    adapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    /**
     * Clears the coin count of the item whose id string equals terr.getId(); other rows keep their
     * counts.
     */
    @Subscribe
    public void onEventMainThread(TerritoryInfo terr) {
        for (UserTerritory tv : territoryVos) {
            if (String.valueOf(tv.getId()).equals(terr.getId())) {
                tv.setCoinCount(0);
                adapter.notifyDataSetChanged();
                break;
            }

        }
    }

    /**
     * The name is replaced only when the event carries a non-empty one, while the shock point is
     * always overwritten, which shows or hides the red dot in getView.
     */
    @Subscribe
    public void onEventMainThread(TerrEvent terr) {
        for (UserTerritory tv : territoryVos) {
            if (String.valueOf(tv.getId()).equals(terr.getId())) {
                if (!TextUtils.isEmpty(terr.getTerrName())) {
                    tv.setTerritoryName(terr.getTerrName());
                }
                tv.setShockPoint(terr.getShockPoint());
                adapter.notifyDataSetChanged();
                break;
            }
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receiver is unregistered inside a catch-all because unregisterReceiver throws
        // IllegalArgumentException for a receiver that is not registered.
        EventBus.getDefault().unregister(this);
        try {
            getActivity().unregisterReceiver(receiver);
        } catch(Exception e) {
        }

    }

    /**
     * Requests pages of 10. With isRefresh false and items already loaded, the last item's
     * beginTime is sent as the cursor: after 10 items, load-more sends item 9's beginTime. A
     * refresh omits the cursor and asks for the first page.
     */
    private void loadPageData(final boolean isRefresh) {
        String titleString = getArguments().getString("titleStr");
        HttpUtilsSign http = new HttpUtilsSign();
        RequestParams params = new RequestParams();
        // The cast requires the host to be MyRegionRecordActivity and reads its userId field.
        params.addBodyParameter("userId", ((MyRegionRecordActivity) getActivity()).userId);
        params.addBodyParameter("pageSize", "10");
        if (territoryVos.size() > 0 && !isRefresh) {
            params.addBodyParameter("beginTime", territoryVos.get(territoryVos.size() - 1).getBeginTime() + "");
        }
        //判断是领地还是陷阱
        if ("我的领地".equals(titleString)) {
            params.addBodyParameter("type", "1");
            myLandRecord = true;
        } else if ("我的陷阱".equals(titleString)) {
            params.addBodyParameter("type", "2");
            myLandRecord = true;
        } else {
            params.addBodyParameter("type", "1");
        }

        // The cache key is the page URL plus HttpUtilsSign's rendering of the parameters, computed
        // before the request goes out.
        final String cacheUrl = pageUrl + HttpUtilsSign.getParamMap(params);
        http.send(HttpRequest.HttpMethod.POST, pageUrl, params, new RequestCallBackChild() {
            @Override
            public void onFailure(HttpException error, String msg) {
                super.onFailure(error, msg);
                // When a refresh of the user's own records fails, the cached response for the same
                // key is handed to onLoadDataSucc as a refresh. A null or empty cache read makes
                // that call do nothing, and loadMoreFail runs in either case.
                if (isRefresh && myLandRecord) {//我的领地记录与陷阱记录需要缓存处理
                    String data = (String) CacheManager.readObject(getActivity(), cacheUrl);
                    onLoadDataSucc(data, true, cacheUrl);
                }
                listview.loadMoreFail();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String message) {

                onLoadDataSucc(responseInfo.result, isRefresh, cacheUrl);
            }
        });
    }

    /**
     * A null or empty result returns at once, leaving the list, the empty view and the load-more
     * state untouched. Only result code 10000 changes the list; any other code, or a null parse,
     * calls loadMoreFail.
     */
    private void onLoadDataSucc(String result, boolean isRefresh, String cacheUrl) {
        if (!TextUtils.isEmpty(result)) {
            HttpResp<Map<String, List<UserTerritory>>> httpResp = JSON.parseObject(result,
                    new TypeReference<HttpResp<Map<String, List<UserTerritory>>>>() {
                    });
            if (httpResp != null) {
                if (httpResp.getResultCode() == 10000) {
                    // On a cached refresh the raw JSON is saved under the key that onFailure reads
                    // back later. The list is cleared here and again in the refresh branch below.
                    if (isRefresh && myLandRecord) {//我的领地记录与陷阱记录需要缓存处理
                        territoryVos.clear();
                        CacheManager.saveObject(getActivity(), result, cacheUrl);
                    }
                    List<UserTerritory> resultData = httpResp.getResult().get("data");
                    LogUtil.i("cyrivel", "记录" + resultData);
                    // Only a refresh decides between the empty layout and the list, using the size
                    // of the first page; a load-more always shows the list, even when it returns
                    // nothing.
                    if (isRefresh) {
                        if (resultData.size() <= 0) {
                            emptyLL.setVisibility(View.VISIBLE);
                            listview.setVisibility(View.GONE);
                        } else {
                            listview.setVisibility(View.VISIBLE);
                            emptyLL.setVisibility(View.GONE);
                        }
                        territoryVos.clear();
                    } else {
                        emptyLL.setVisibility(View.GONE);
                        listview.setVisibility(View.VISIBLE);
                    }

                    territoryVos.addAll(resultData);
                    adapter.notifyDataSetChanged();
                    // The page's item count goes to the list view's load-more state.
                    listview.loadMoreState(resultData.size());
                } else {
                    // Any code other than 10000 shows the server's message and marks the load as
                    // failed.
                    Utils.getInstance().showTextToast(httpResp.getResultMsg());
                    listview.loadMoreFail();
                }
            } else {
                listview.loadMoreFail();
            }
        }
    }

    /***
     * dp 转 px
     */
    public int dp2px(float dp) {
        // The result is truncated by the int cast: 10dp at density 1.5 gives 15px, and 3dp at
        // density 1.5 gives 4.5, stored as 4.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    private void initView(View v) {
        listview = (LoadMoreListView) v.findViewById(R.id.listview);
        listview.setLoadMoreListener(this);
        listview.setOnItemClickListener(this);
        listview.setClipToPadding(false);
        listview.setClipChildren(false);
        listview.setSelector(R.drawable.item_bg_landvisitor_selector);

        //领地和陷阱为空状态管理
        emptyLL = (LinearLayout) rootView.findViewById(R.id.empty_ll);
        emptyTv = (TextView) rootView.findViewById(R.id.empty_tv);
        emptyBt = (ImageButton) rootView.findViewById(R.id.empty_bt);

        // Only the three known titles get empty-state text and an image; any other title keeps the
        // layout's defaults.
        titleStr = getArguments().getString("titleStr");
        if ("我的领地".equals(titleStr)) {
            emptyTv.setText("尴尬，你还没有领地哦！但你可以去抢一块~");
            emptyBt.setImageResource(R.drawable.game_btn_territory);
        } else if ("我的陷阱".equals(titleStr)) {
            emptyTv.setText("尴尬，你还没有陷阱哦！但你可以去挖一个~");
            emptyBt.setImageResource(R.drawable.game_btn_trap);
        } else if ("TA拥有的领地".equals(titleStr)) {
            emptyTv.setText("尴尬，TA还没有领地哦！但你可以去抢一块~");
            emptyBt.setImageResource(R.drawable.game_btn_territory);
        }
        emptyBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For the user's own records, a "landMain" extra of true finishes this screen to
                // return to the one that launched it, instead of starting another LandMainActivity
                // on top.
                if ("我的领地".equals(titleStr) || "我的陷阱".equals(titleStr)) {
                    if (getActivity().getIntent().getBooleanExtra("landMain", false)) {
                        getActivity().finish();
                    } else {
                        Intent intent = new Intent(getActivity(), LandMainActivity.class);
                        startActivity(intent);
                    }
                } else {
                    Intent intent = new Intent(getActivity(), LandMainActivity.class);
                    startActivity(intent);
                }
            }
        });

        // simple_list_item_1 is handed to ArrayAdapter, but the overridden getView inflates
        // item_region_record2 for every row.
        listview.setLoadMoreAdapter(adapter = new ArrayAdapter<UserTerritory>(getActivity(), android.R.layout.simple_list_item_1, territoryVos) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                convertView = convertView == null ? View.inflate(getActivity(), R.layout.item_region_record2, null) : convertView;
                TextView day = ViewHolder.get(R.id.day, convertView);
                TextView month = ViewHolder.get(R.id.month, convertView);
                TextView gold_count = ViewHolder.get(R.id.gold_count, convertView);
                TextView title = ViewHolder.get(R.id.title, convertView);
                TextView total_day = ViewHolder.get(R.id.total_day, convertView);
                View red_dot = ViewHolder.get(R.id.red_dot, convertView);

                UserTerritory uv = territoryVos.get(position);
                // The date is rendered as "dd/MM" and split on "/": a beginTime on 5 March gives
                // "05/03", so day shows "05" and month shows DateUtil.transform("03").
                String _dateString = DateUtil.formatDate(uv.getBeginTime(), "dd/MM");
                //设置标题
                title.setText(TextUtils.isEmpty(uv.getTerritoryName()) ? uv.getNickName() + "的领地" : uv.getTerritoryName());
                // A null or non-numeric shock point makes parseInt throw NumberFormatException, so
                // cunt stays 0 and the red dot stays hidden.
                int cunt = 0;
                try {
                    cunt = Integer.parseInt(uv.getShockPoint());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                total_day.setText(String.format(Locale.getDefault(), "累计共占有%d天", uv.getTotalTime()));
                String months = DateUtil.transform(_dateString.split("/")[1]);
                day.setText(_dateString.split("/")[0]);
                month.setText(months);
                // The title is fixed for the fragment, so every row takes the same branch and
                // recycled views never mix the two layouts. For another user's list, coins and the
                // dot are hidden and total_day is moved under the title.
                if (titleStr.equals("TA拥有的领地")) {
                    gold_count.setVisibility(View.GONE);
                    red_dot.setVisibility(View.INVISIBLE);
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) total_day.getLayoutParams();
                    params.addRule(RelativeLayout.ALIGN_LEFT, R.id.title);
                    params.addRule(RelativeLayout.BELOW, R.id.title);
                    total_day.setLayoutParams(params);
                } else {
                    gold_count.setText("x " + uv.getCoinCount());
                    red_dot.setVisibility(cunt > 0 ? View.VISIBLE : View.INVISIBLE);
                }

                return convertView;
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions at or beyond the data size are ignored before getItem is called.
        if (position < territoryVos.size()) {
            final UserTerritory item = adapter.getItem(position);
            if ("TA拥有的领地".equals(titleStr)) {
                Utils.getInstance().showTextToast("不能查看别人的领地详情哦！");
            } else {
                checkLandState(item);
            }
        }
    }

    private void checkLandState(final UserTerritory item) {
        HttpUtilsSign http = new HttpUtilsSign();
        RequestParams params = new RequestParams();
        // This request uses UserConfig's current user id, not the host activity's userId that the
        // paging request sends.
        params.addBodyParameter("userId", UserConfig.getInstance().getUserId());
        params.addBodyParameter("id", item.getId() + "");
        http.send(HttpRequest.HttpMethod.POST, "https://api.service.example/app/landgrabordigtrap/lordOrTrapInfo", params, new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException error, String msg) {
                        try {
                            Utils.getInstance().showTextToast(R.string.tip_network_fail);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> response) {
                        // The screen was left before the answer came: there is nothing to open it from.
                        if (getActivity() == null) return;
                        HttpResp<UserTerritory> result = JSON.parseObject(response.result, new TypeReference<HttpResp<UserTerritory>>() {
                        });
                        int resultCode = result.getResultCode();
                        UserTerritory userTerritory = result.getResult();
                        // Code 10000 opens LandInfoActivity with the tapped item's id, and type
                        // "land" when the server's type is 1, otherwise "trip". Both branches
                        // build the same intent, so only the "TA拥有的领地" title opens nothing.
                        if (resultCode == 10000) {
                            if ("我的陷阱".equals(titleStr)) {
                                Intent intent = new Intent(getActivity(), LandInfoActivity.class).putExtra("landId", item.getId() + "");//如果领地存在
                                intent.putExtra("type", userTerritory.getType() == 1 ? "land" : "trip");
                                startActivity(intent);
                            } else if (!"TA拥有的领地".equals(titleStr)) {
                                Intent intent = new Intent(getActivity(), LandInfoActivity.class).putExtra("landId", item.getId() + "");//如果领地存在
                                intent.putExtra("type", userTerritory.getType() == 1 ? "land" : "trip");
                                startActivity(intent);
                            }
                        } else if (resultCode == 9998) {
                            if ("TA拥有的领地".equals(titleStr)) {
                                Utils.getInstance().showTextToast("不能查看别人的领地详情哦！");
                            } else {
                                int id = result.getResult().getId();
                                int type = result.getResult().getType();
                                Intent intent = new Intent(getActivity(), LandInfoActivity.class);
                                intent.putExtra("landId", String.valueOf(id));
                                intent.putExtra("type", type == 1 ? "land" : "trip");
                                startActivity(intent);
                                territoryVos.remove(item);
                                adapter.notifyDataSetChanged();
                            }
                        } else {
                            // Any other code shows the server's message and leaves the list
                            // unchanged.
                            Utils.getInstance().showTextToast(result.getResultMsg());
                        }
                    }
                }

        );

    }


    @Override
    public void loadMore() {
        // Load-more keeps the current items, so loadPageData sends the last item's beginTime as
        // the cursor and appends the next page.
        loadPageData(false);
    }

    @Override
    public void onRefresh() {
        // Refresh drops the cursor and replaces the list with the first page, falling back to
        // cache on failure for the user's own records.
        loadPageData(true);
    }
}
