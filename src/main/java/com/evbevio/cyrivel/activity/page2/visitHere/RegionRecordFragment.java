/*
 * Shows a paged list of territory or trap records for the user whose id the hosting
 * MyRegionRecordActivity holds. The "titleStr" argument picks which list this is. loadPageData
 * posts a page request, and onLoadDataSucc parses the reply into territoryVos, which the adapter
 * built in initView renders. Broadcasts and EventBus events change rows in place (coin count,
 * red-dot shock point, name) and redraw. Tapping a row asks the server for that record in
 * checkLandState before opening LandInfoActivity. initView must run before loading or any update,
 * because every path calls the adapter and list view it creates.
 */
package com.evbevio.cyrivel.activity.page2.visitHere;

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
import com.evbevio.cyrivel.activity.page2.land.LandInfoActivity;
import com.evbevio.cyrivel.activity.page2.land.LandMainActivity;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.http.HttpUtilsSign;
import com.evbevio.cyrivel.model.HttpResp;
import com.evbevio.cyrivel.model.TerrEvent;
import com.evbevio.cyrivel.model.TerritoryInfo;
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
 * 领地记录的碎片
 */

public class RegionRecordFragment extends Fragment implements AdapterView.OnItemClickListener, LoadMoreListView.LoadMoreListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Endpoint for list pages; it is also the prefix of the cache key built in loadPageData.
     */
    private final String pageUrl = "https://api.territory.example/app/landgrabordigtrap/myLordOrTrapList";

    /**
     * Used when the empty-state button opens LandMainActivity, so that onActivityResult can reload
     * the list on return.
     */
    private static final int REQUEST_CODE_LAND_MAIN = 1;

    private LoadMoreListView listview;
    protected int lastItem;
    protected int firstVisibleItem;
    protected int visibleItemCount;

    /**
     * The one list that backs the adapter, which is constructed over this same instance. Any
     * change shows only after notifyDataSetChanged. Its last row supplies the paging cursor.
     */
    private List<UserTerritory> territoryVos = new ArrayList<>();
    private ArrayAdapter<UserTerritory> adapter;

    private LinearLayout emptyLL;
    private TextView emptyTv;
    private ImageButton emptyBt;

    private String titleStr; //判定是 我的领地,我的陷阱, Ta拥有的领地
    private View rootView;

    private BroadcastReceiver receiver;

    /**
     * Both initView and loadPageData read "titleStr" back from getArguments() without a null
     * check, so the fragment needs arguments such as those set here.
     */
    public static RegionRecordFragment newInstance(String titleStr) {
        Bundle args = new Bundle();
        RegionRecordFragment fragment = new RegionRecordFragment();
        args.putString("titleStr", titleStr);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept across view re-creation, so the same layout is reused instead
        // of being inflated again.
        if (rootView == null) {
            rootView = View.inflate(getActivity(), R.layout.fragment_record_jilu, null);
        }
        // Runs on every call, building a new adapter over the same territoryVos list.
        initView(rootView);
        // The first page is loaded as a refresh, so it replaces whatever rows are held.
        loadPageData(true);
        // When the view is created again, the earlier receiver is unregistered first so that two
        // receivers never handle the same broadcast.
        if (receiver != null) {
            getActivity().unregisterReceiver(receiver);
        }
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Collecting gold zeroes the coin count of every row, not just one.
                if (intent.getAction().equals("get_gold_success")) {
                    for (int i = 0; i < territoryVos.size(); i++) {
                        territoryVos.get(i).setCoinCount(0);
                    }
                    adapter.notifyDataSetChanged();
                }
                // Any received intent with this extra clears the red dot of the row whose id
                // matches. For example, extra "42" matches getId() == 42. Integer.parseInt throws
                // on a non-numeric value. Only the first match is updated.
                if (intent.hasExtra("curTerritoryId")) {
                    String territoryId = intent.getStringExtra("curTerritoryId");
                    for (int i = 0; i < adapter.getCount(); i++) {
                        if (adapter.getItem(i).getId() == Integer.parseInt(territoryId)) {
                            adapter.getItem(i).setShockPoint("0");
                            adapter.notifyDataSetChanged();
                            break;
                        }
                    }
                }
            }
        };
        // One receiver handles both actions; the checks above decide what each intent changes.
        IntentFilter intent = new IntentFilter("REDPOINT_GONE");
        intent.addAction("get_gold_success");
        getActivity().registerReceiver(receiver, intent);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The isRegistered check keeps EventBus from registering this subscriber twice, which
        // EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Subscribe
    public void onEventMainThread(Map<String, String> map) {
        if (map != null) {
            String changefildname = map.get("changefildname");
            String changefildid = map.get("changefildid");
            for (UserTerritory vo : territoryVos) {
                if (String.valueOf(vo.getId()).equals(changefildid)) {
                    vo.setTerritoryName(changefildname);
                    adapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    @Subscribe
    public void onEventMainThread(TerritoryInfo territoryInfo) {
        for (UserTerritory vo : territoryVos) {
            if (String.valueOf(vo.getId()).equals(territoryInfo.getId())) {
                vo.setCoinCount(0);
                adapter.notifyDataSetChanged();
                break;
            }
        }
    }

    @Subscribe
    public void onEventMainThread(TerrEvent terrEvent) {
        for (UserTerritory vo : territoryVos) {
            if (String.valueOf(vo.getId()).equals(terrEvent.getId())) {
                if (!TextUtils.isEmpty(terrEvent.getTerrName())) {
                    vo.setTerritoryName(terrEvent.getTerrName());
                }
                vo.setShockPoint(terrEvent.getShockPoint());
                adapter.notifyDataSetChanged();
                break;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the EventBus registration in onActivityCreated.
        EventBus.getDefault().unregister(this);
        // Any exception from unregistering the receiver is swallowed, so destruction continues.
        try {
            getActivity().unregisterReceiver(receiver);
        } catch (Exception e) {

        }
    }

    /**
     * Set to true only for the two "own" titles. It gates both saving the first page to cache and
     * falling back to that cache on failure.
     */
    private boolean myLandRecord = false;

    /**
     * Builds the request for either the first page (isRefresh true) or the next page, then hands
     * the reply to onLoadDataSucc.
     */
    private void loadPageData(final boolean isRefresh) {
        Bundle arguments = getArguments();
        String titleStr = arguments.getString("titleStr");

        final HttpUtilsSign httpUtils = new HttpUtilsSign();
        RequestParams params = new RequestParams();
        // The cast requires the host activity to be MyRegionRecordActivity; its userId picks whose
        // records are listed.
        params.addBodyParameter("userId", ((MyRegionRecordActivity) getActivity()).userId);
        params.addBodyParameter("pageSize", "10");
        // Paging cursor: on load-more, the beginTime of the last row held is sent. A refresh omits
        // it, so the server returns the first page.
        if ((territoryVos.size() > 0) && !isRefresh) {
            params.addBodyParameter("beginTime", territoryVos.get(territoryVos.size() - 1).getBeginTime() + "");
        }
        // "我的领地" maps to type 1 and "我的陷阱" to type 2, and both set the cache flag. Any other title
        // also sends type 1 but leaves the flag false.
        if ("我的领地".equals(titleStr)) {
            params.addBodyParameter("type", "1");
            myLandRecord = true;
        } else if ("我的陷阱".equals(titleStr)) {
            params.addBodyParameter("type", "2");
            myLandRecord = true;
        } else {
            params.addBodyParameter("type", "1");
        }

        // The cache key is the URL plus the request parameters. Saving happens only on refresh,
        // where beginTime is absent, so the stored key is that of the first page.
        final String cacheUrl = pageUrl + HttpUtilsSign.getParamMap(params);
        httpUtils.send(HttpRequest.HttpMethod.POST, pageUrl, params, new RequestCallBackChild() {
            @Override
            public void onFailure(HttpException error, String msg) {
                super.onFailure(error, msg);
                // When a refresh of an own list fails, the last saved first page is replayed
                // through onLoadDataSucc as a refresh. loadMoreFail is still called afterwards in
                // every failure case.
                if (isRefresh && myLandRecord) {
                    String jsonString = (String) CacheManager.readObject(getActivity(), cacheUrl);
                    onLoadDataSucc(jsonString, true, cacheUrl);
                }
                listview.loadMoreFail();

            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String msg) {
                String result = responseInfo.result;
                onLoadDataSucc(result, isRefresh, cacheUrl);
            }
        });
    }

    /**
     * An empty result returns at once, leaving the rows and the visibility of the list and empty
     * view as they were.
     */
    private void onLoadDataSucc(String result, boolean isRefresh, String cacheUrl) {
        if (TextUtils.isEmpty(result)) {
            return;
        }
        HttpResp<Map<String, List<UserTerritory>>> resp = JSON.parseObject(result,
                new TypeReference<HttpResp<Map<String, List<UserTerritory>>>>() {
                });
        if (resp != null) {
            // 10000 is the success code; any other code shows the server message and marks the
            // load as failed.
            if (resp.getResultCode() == 10000) {
                // The raw JSON is stored under cacheUrl so that onFailure can replay it on a later
                // refresh.
                if (isRefresh && myLandRecord) {
                    territoryVos.clear();
                    CacheManager.saveObject(getActivity(), result, cacheUrl);
                }
                // The page rows sit under the "data" key of the result map.
                List<UserTerritory> data = resp.getResult().get("data");
                LogUtil.i("cyrivel", "记录" + data);
                // On refresh, an empty page swaps the list for the empty view and a non-empty one
                // does the reverse; the rows are then cleared before the new page is appended. A
                // load-more always shows the list and appends.
                if (isRefresh) {
                    if (data.size() <= 0) {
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
                territoryVos.addAll(data);
                adapter.notifyDataSetChanged();
                // Passes the number of rows received so the list view can set its load-more state.
                listview.loadMoreState(data.size());
            } else {
                Utils.getInstance().showTextToast(resp.getResultMsg());
                listview.loadMoreFail();
            }
        } else {
            listview.loadMoreFail();
        }
    }

    /**
     * Converts dp to whole pixels with the screen density, truncating the result. For example, 8
     * dp at density 2.0 gives 16 px.
     */
    public int dp2px(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /**
     * 初始化页面显示
     *
     * @param convertView
     */
    private void initView(View convertView) {
        // Wires the list, sets the empty-state text and button image for each of the three known
        // titles, and builds the row adapter.
        listview = (LoadMoreListView) convertView.findViewById(R.id.listview);
        listview.setLoadMoreListener(this);
        listview.setOnItemClickListener(this);
        listview.setClipToPadding(false);
        listview.setClipChildren(false);
        listview.setSelector(R.drawable.item_bg_landvisitor_selector);
        emptyLL = (LinearLayout) rootView.findViewById(R.id.empty_ll);
        emptyTv = (TextView) rootView.findViewById(R.id.empty_tv);
        emptyBt = (ImageButton) rootView.findViewById(R.id.empty_bt);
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
        // On an own list, if the activity was opened with "landMain" true the screen simply
        // finishes to go back. Otherwise LandMainActivity is opened for a result so the list
        // reloads on return. From another user's list, LandMainActivity opens without that reload.
        emptyBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("我的领地".equals(titleStr) || "我的陷阱".equals(titleStr)) {
                    boolean landMain = getActivity().getIntent().getBooleanExtra("landMain", false);
                    if (landMain) {
                        getActivity().finish();
                    } else {
                        Intent intent1 = new Intent(getActivity(), LandMainActivity.class);
                        startActivityForResult(intent1, REQUEST_CODE_LAND_MAIN);
                    }
                } else {
                    Intent intent1 = new Intent(getActivity(), LandMainActivity.class);
                    startActivity(intent1);
                }
            }
        });
        // simple_list_item_1 is never used, because getView inflates item_region_record2 and fills
        // it itself.
        adapter = new ArrayAdapter<UserTerritory>(getActivity(), android.R.layout.simple_list_item_1, territoryVos) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = View.inflate(getActivity(), R.layout.item_region_record2, null);
                }
                TextView day = ViewHolder.get(R.id.day, convertView);
                TextView month = ViewHolder.get(R.id.month, convertView);
                TextView gold_count = ViewHolder.get(R.id.gold_count, convertView);
                TextView title = ViewHolder.get(R.id.title, convertView);
                TextView total_day = ViewHolder.get(R.id.total_day, convertView);
                View red_dot = ViewHolder.get(R.id.red_dot, convertView);

                UserTerritory vo = territoryVos.get(position);
                // The date is formatted "dd/MM" and split on "/". For example, "05/11" gives day
                // "05" and month "11", which DateUtil.transform turns into the month text.
                String formatDate = DateUtil.formatDate(vo.getBeginTime(), "dd/MM");
                // With no territory name set, the title falls back to the owner's nickname
                // followed by "的领地".
                title.setText(TextUtils.isEmpty(vo.getTerritoryName()) ? vo.getNickName() + "的领地" : vo.getTerritoryName());
                // A shock point that cannot be parsed, null included, stays 0, which hides the red
                // dot.
                int shockPoint = 0;
                try {
                    shockPoint = Integer.parseInt(vo.getShockPoint());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                total_day.setText(String.format(Locale.getDefault(), "累计共占有%d天", vo.getTotalTime()));
                String monthStr = DateUtil.transform(formatDate.split("/")[1]);
                day.setText(formatDate.split("/")[0]);
                month.setText(monthStr);

                // On another user's list the coin count and red dot are hidden and total_day is
                // moved under the title. Every row of one fragment takes the same branch, so
                // recycled views keep matching layout rules.
                boolean is_territory_others = RegionRecordFragment.this.titleStr.equals("TA拥有的领地");
                if (is_territory_others) {
                    gold_count.setVisibility(View.GONE);
                    red_dot.setVisibility(View.INVISIBLE);
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) total_day.getLayoutParams();
                    layoutParams.addRule(RelativeLayout.ALIGN_LEFT, R.id.title);
                    layoutParams.addRule(RelativeLayout.BELOW, R.id.title);
                    total_day.setLayoutParams(layoutParams);
                } else {
                    gold_count.setText("x " + vo.getCoinCount());
                    red_dot.setVisibility(shockPoint > 0 ? View.VISIBLE : View.INVISIBLE);
                }
                return convertView;
            }
        };
        listview.setLoadMoreAdapter(adapter);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions past the data are ignored.
        if (position >= territoryVos.size()) return;
        UserTerritory item = adapter.getItem(position);
        if ("TA拥有的领地".equals(titleStr)) {
            Utils.getInstance().showTextToast("不能查看别人的领地详情哦！");
        } else {
            checkLandState(item);
        }
    }

    /**
     * Asks the server for this record's current state, sending the signed-in user's id from
     * UserConfig rather than the host's userId. Code 10000 opens the details. Code 9998 opens the
     * record the server returns and drops the row locally. Any other code shows the server
     * message.
     */
    private void checkLandState(final UserTerritory item) {
        final HttpUtilsSign httpUtils = new HttpUtilsSign();
        RequestParams params = new RequestParams();
        params.addBodyParameter("userId", UserConfig.getInstance().getUserId());
        params.addBodyParameter("id", item.getId() + "");
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.territory.example/app/landgrabordigtrap/lordOrTrapInfo",
                params, new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // Any exception thrown while showing the failure toast is caught and
                        // printed.
                        try {
                            Utils.getInstance().showTextToast(R.string.tip_network_fail);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // The screen was left before the answer came: there is nothing to open it from.
                        if (getActivity() == null) return;
                        String result = responseInfo.result;
                        // The parse result is used without a null check, so the reply must be
                        // valid JSON.
                        HttpResp<UserTerritory> resp = JSON.parseObject(result,
                                new TypeReference<HttpResp<UserTerritory>>() {
                                });

                        int resulCode = resp.getResultCode();
                        UserTerritory obj = resp.getResult();
                        if (resulCode == 10000) {
                            // Both branches build the same intent. Together they open details for
                            // every title except "TA拥有的领地", with type 1 sent as "land" and
                            // anything else as "trip".
                            if (("我的陷阱").equals(titleStr)) {
                                Intent intent = new Intent(getActivity(), LandInfoActivity.class).putExtra("landId", item.getId() + "");
                                int type = obj.getType();
                                intent.putExtra("type", type == 1 ? "land" : "trip");
                                startActivity(intent);
                            } else if (!("TA拥有的领地").equals(titleStr)) {
                                Intent intent = new Intent(getActivity(), LandInfoActivity.class).putExtra("landId", item.getId() + "");
                                int type = obj.getType();
                                intent.putExtra("type", type == 1 ? "land" : "trip");
                                startActivity(intent);
                            }
                        } else if (resulCode == 9998) {
                            if ("TA拥有的领地".equals(titleStr)) {
                                Utils.getInstance().showTextToast("不能查看别人的领地详情哦！");
                            } else {
                                // With 9998, the id and type come from the server's reply rather
                                // than from the tapped row.
                                int id = resp.getResult().getId();
                                int type = resp.getResult().getType();
                                Intent intent = new Intent(getActivity(), LandInfoActivity.class);
                                intent.putExtra("landId", String.valueOf(id));
                                intent.putExtra("type", type == 1 ? "land" : "trip");
                                startActivity(intent);
                                // The tapped row is removed after the details open; remove(Object)
                                // finds it because item is the same instance held in the list.
                                territoryVos.remove(item);
                                adapter.notifyDataSetChanged();
                            }
                        } else {
                            Utils.getInstance().showTextToast(resp.getResultMsg());
                        }
                    }
                });
    }

    @Override
    public void loadMore() {
        // Requests the page after the last row held.
        loadPageData(false);
    }


    @Override
    public void onRefresh() {
        // Pull-to-refresh reloads the first page and replaces all rows.
        loadPageData(true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any return from the LandMainActivity opened by the empty button reloads the list,
        // whatever its result code.
        if (requestCode == REQUEST_CODE_LAND_MAIN) {
            onRefresh();
        }
    }
}
