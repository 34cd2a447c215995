/*
 * Shows the current user's paged list of visit records (Sign items) for the user id held by
 * MyRegionRecordActivity, fetched from the server ten at a time. A refresh replaces the list and
 * caches the raw response under the request URL plus its parameters; a failed refresh falls back
 * to that cached text. Load-more passes the last item's update time as a cursor and appends the
 * results. TerrEvent posts received through EventBus rewrite the text of the matching row. Tapping
 * a row fetches that record's details and opens LandInfoActivity.
 */
package com.evbevio.cyrivel.activity.visitHere;

import android.content.Intent;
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
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.land.LandInfoActivity;
import com.evbevio.cyrivel.http.HttpUtilsSign;
import com.evbevio.cyrivel.model.HttpResp;
import com.evbevio.cyrivel.model.Sign;
import com.evbevio.cyrivel.model.TerrEvent;
import com.evbevio.cyrivel.model.UserConfig;
import com.evbevio.cyrivel.model.UserTerritory;
import com.evbevio.cyrivel.storage.cache.CacheManager;
import com.evbevio.cyrivel.util.DateUtil;
import com.evbevio.cyrivel.util.RequestCallBackChild;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.util.ViewHolder;
import com.evbevio.cyrivel.view.LoadMoreListView;
import com.evbevio.cyrivel.view.dialog.SimpleHUD;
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

public class RegionRecordSignFragment extends Fragment implements AdapterView.OnItemClickListener, LoadMoreListView
        .LoadMoreListener, SwipeRefreshLayout.OnRefreshListener {

    private LoadMoreListView listview;
    private ArrayAdapter<Sign> adapter;
    /**
     * Backing list shared by the adapter, the paging cursor and the event handler; it is only
     * replaced in place, so the adapter keeps seeing the same instance.
     */
    private List<Sign> signs = new ArrayList<>();
    private LinearLayout emptyLL;
    private TextView emptyTv;
    private ImageButton emptyBt;
    protected int firstVisibleItem;
    protected int visibleItemCount;
    private View rootView;

    public static RegionRecordSignFragment newInstance(String titleStr) {
        Bundle bundle = new Bundle();
        RegionRecordSignFragment fragment = new RegionRecordSignFragment();
        bundle.putString("titleStr", titleStr);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle
            savedInstanceState) {
        // The inflated view is kept across view re-creation, but initView still runs each time, so
        // a fresh adapter is built over the same signs list.
        if (rootView == null) {
            rootView = View.inflate(getActivity(), R.layout.fragment_record_jilu, null);
        }
        initView(rootView);
        loadPageData(true);
        // onCreateView can run more than once per fragment, and EventBus rejects a second register
        // call for the same subscriber, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return rootView;
    }

    @Subscribe
    public void onEventMainThread(TerrEvent terr) {
        // Only the first row whose id, as a string, equals the event id is touched; the list is
        // refreshed even when the event carries no name and the text is left as it was.
        for (Sign item : signs) {
            if (String.valueOf(item.getId()).equals(terr.getId())) {
                if (!TextUtils.isEmpty(terr.getTerrName())) {
                    item.setContent(String.format(Locale.getDefault(), "访问了领地\"%s\"", terr.getTerrName()));
                }
                adapter.notifyDataSetChanged();
                break;
            }
        }
    }

    private void loadPageData(final boolean isRefresh) {
        HttpUtilsSign signHttp = new HttpUtilsSign();
        RequestParams params = new RequestParams();
        // Assumes the host activity is MyRegionRecordActivity; any other host fails this cast.
        params.addBodyParameter("userId", ((MyRegionRecordActivity) getActivity()).userId);
        //每次向服务器请求10条
        params.addBodyParameter("pageSize", "10");
        // Load-more is cursor based: for example, if the last row has update time T, the server is
        // asked for the next 10 records after T. A refresh, or an empty list, sends no cursor.
        if (signs.size() > 0 && !isRefresh) {   //不是刷新请求，传入最后一条的更新时间
            params.addBodyParameter("updateTime", signs.get(signs.size() - 1).getUpdateTime() + "");
        }
        String url = "https://api.travel.example/api/app/landgrabordigtrap/myVistorLordOrTrapList";
        // The cache key includes the parameters, so a refresh always uses the same key (userId and
        // pageSize only), while each load-more page gets its own key.
        final String cacheUrl = url + HttpUtilsSign.getParamMap(params);
        signHttp.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBackChild() {
            @Override
            public void onFailure(HttpException error, String msg) {
                super.onFailure(error, msg);
                if (isRefresh) {
                    // Only a failed refresh uses the cache; if nothing was stored, processResponse
                    // receives null or empty text and does nothing.
                    String cacheResult = (String) CacheManager.readObject(getActivity(), cacheUrl);
                    processResponse(true, cacheResult, cacheUrl);
                }
                // Runs on every failure, including a refresh that was served from the cache.
                listview.loadMoreFail();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String type) {

                processResponse(isRefresh, responseInfo.result, cacheUrl);
            }
        });
    }

    /**
     * Shared by live and cached responses. Empty text is ignored silently, with no failure
     * signalled to the list.
     */
    private void processResponse(boolean isRefresh, String result, String cacheUrl) {

        if (!TextUtils.isEmpty(result)) {
            HttpResp<Map<String, List<Sign>>> httpResp = JSON.parseObject(result,
                    new TypeReference<HttpResp<Map<String, List<Sign>>>>() {
                    });
            if (httpResp != null) {
                // 10000 is the only code treated as success here; any other code shows the server
                // message as a toast.
                if (httpResp.getResultCode() == 10000) {
                    List<Sign> signList = httpResp.getResult().get("data");
                    if (isRefresh) {
                        //数据保存起来，
                        CacheManager.saveObject(getActivity(), result, cacheUrl);
                        if (signList.size() <= 0) {
                            emptyLL.setVisibility(View.VISIBLE);
                            listview.setVisibility(View.GONE);
                        } else {
                            listview.setVisibility(View.VISIBLE);
                            emptyLL.setVisibility(View.GONE);
                        }
                        // Clearing happens only after the new page has parsed successfully, so a
                        // failed refresh keeps the rows already shown.
                        signs.clear();
                    }
                    signs.addAll(signList);
                    // Receives the size of the new page, not the total, so the list view can tell
                    // whether another page may exist.
                    listview.loadMoreState(signList.size());
                    adapter.notifyDataSetChanged();

                } else {
                    Utils.getInstance().showTextToast(httpResp.getResultMsg());
                    listview.loadMoreFail();
                }
            } else {
                listview.loadMoreFail();
            }
        }
    }

    /**
     * Converts density-independent pixels to pixels for the current display, truncating toward
     * zero; for example, 10dp at density 2.0 gives 20.
     */
    public int dp2px(float dpVal) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dpVal, getResources().getDisplayMetrics());
    }

    private void initView(View rootView) {
        //显示列表
        listview = (LoadMoreListView) rootView.findViewById(R.id.listview);
        listview.setOnItemClickListener(this);
        emptyLL = (LinearLayout) rootView.findViewById(R.id.empty_ll);
        emptyTv = (TextView) rootView.findViewById(R.id.empty_tv);
        emptyBt = (ImageButton) rootView.findViewById(R.id.empty_bt);
        emptyTv.setText("尴尬，你还没有访问记录哦！");
        emptyBt.setVisibility(View.GONE);
        listview.setSelector(R.drawable.item_bg_landvisitor_selector);
        listview.setLoadMoreListener(this);
        // Uses the built-in one-line item layout only nominally; getView inflates
        // item_region_record itself and reads rows from signs.
        listview.setLoadMoreAdapter(adapter = new ArrayAdapter<Sign>(getActivity(), android.R.layout
                .simple_list_item_1, signs) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = convertView == null ? View.inflate(getActivity(), R.layout.item_region_record,
                        null) : convertView;
                LinearLayout ll_content = ((LinearLayout) ViewHolder.get(R.id.item_bg, view));
                // 229 of 255 makes each row background about 90% opaque.
                ll_content.getBackground().setAlpha(229);
                TextView tv_content = ((TextView) ViewHolder.get(R.id.title, view));
                TextView tv_end_day = ((TextView) ViewHolder.get(R.id.day, view));
                TextView tv_end_month = ((TextView) ViewHolder.get(R.id.month, view));

                Sign sign = signs.get(position);
                // The time is formatted as day/month and split on the slash; for example, "05/03"
                // shows "05" as the day and passes "03" to DateUtil.transform for the month label.
                String date = DateUtil.formatDate(sign.getUpdateTime(), "dd/MM");
                tv_content.setText(sign.getContent());
                String month = DateUtil.transform(date.split("/")[1]);
                tv_end_day.setText(date.split("/")[0]);
                tv_end_month.setText(month);
                return view;
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions with no backing entry in signs are ignored.
        if (position < signs.size()) {
            checkLandState(adapter.getItem(position).getId());
        }
    }

    private void checkLandState(final String id) {
        SimpleHUD.showLoadingMessage(getActivity(), "加载中", true);
        HttpUtilsSign signHttp = new HttpUtilsSign();
        RequestParams params = new RequestParams();
        // The detail lookup uses the signed-in user's id from UserConfig, not the id of the user
        // whose records are listed.
        params.addBodyParameter("userId", UserConfig.getInstance().getUserId());
        params.addBodyParameter("id", id);
        signHttp.send(HttpRequest.HttpMethod.POST, "https://api.travel.example/api/app/landgrabordigtrap/lordOrTrapInfo",
                params, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException error, String msg) {
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), R.string.tip_network_fail, Toast.LENGTH_SHORT).show();
                }
                SimpleHUD.dismiss();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // Dismissed before parsing, so the loading indicator never stays up after a reply,
                // including one that fails to parse.
                SimpleHUD.dismiss();
                HttpResp<UserTerritory> result = JSON.parseObject(responseInfo.result, new TypeReference<HttpResp<UserTerritory>>() {
                });
                int resultCode = result.getResultCode();
                // Both 10000 and 9998 open the detail screen; any other code only shows the server
                // message.
                if (resultCode != 10000 && resultCode != 9998) {
                    Utils.getInstance().showTextToast(result.getResultMsg());
                } else {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), LandInfoActivity.class);
                    intent.putExtra("landId", id);
                    // A type of 1 opens the screen as "land"; every other value opens it as
                    // "trip".
                    intent.putExtra("type", result.getResult().getType() == 1 ? "land" : "trip");
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void loadMore() {
        loadPageData(false);
    }

    @Override
    public void onRefresh() {
        loadPageData(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering happens only when the fragment itself is destroyed, so events still reach
        // the list while its view is torn down.
        EventBus.getDefault().unregister(this);
    }
}
