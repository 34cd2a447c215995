/*
 * Shows a paged list of sign records for the user id held by the host MyRegionRecordActivity, and
 * opens a record's land or trap detail on tap. loadPageData posts to the visitor list endpoint and
 * hands the reply text to processResponse, which parses it and fills the shared signs list behind
 * the adapter. First-page replies are cached under a key built from the URL plus its parameters,
 * and a failed first-page request falls back to that cached text. A first-page load clears and
 * refills the list, a load-more appends to it, and TerrEvent posts over EventBus rewrite a
 * matching row's text in place.
 */
package com.evbevio.cyrivel.activity.page2.visitHere;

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
import com.evbevio.cyrivel.activity.page2.land.LandInfoActivity;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.http.HttpUtilsSign;
import com.evbevio.cyrivel.model.HttpResp;
import com.evbevio.cyrivel.model.Sign;
import com.evbevio.cyrivel.model.TerrEvent;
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

public class RegionRecordSignFragment extends Fragment implements AdapterView.OnItemClickListener, LoadMoreListView.LoadMoreListener, SwipeRefreshLayout.OnRefreshListener {

    private View rootView;
    private LoadMoreListView listview;
    private LinearLayout emptyLL;
    private TextView emptyTv;
    private ImageButton emptyBt;
    /**
     * The adapter is built over this list itself, so clears and appends here show after
     * notifyDataSetChanged; the last element's update time is the paging cursor.
     */
    private List<Sign> signs = new ArrayList();
    private ArrayAdapter<Sign> adapter;
    protected int firstVisibleItem;
    protected int visibleItemCount;

    /**
     * The title goes into the arguments bundle under "titleStr", so the framework restores it when
     * it re-creates the fragment.
     */
    public static RegionRecordSignFragment newInstance(String titleStr){
        Bundle bundle = new Bundle();
        RegionRecordSignFragment signFragment = new RegionRecordSignFragment();
        bundle.putString("titleStr",titleStr);
        signFragment.setArguments(bundle);
        return signFragment;
    }   
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root view is inflated once and reused, but initView and loadPageData still run on
        // every call, so each call builds a new adapter and reloads the first page.
        if (null == rootView) {
            rootView = View.inflate(getActivity(), R.layout.fragment_record_jilu, null);
        }
        initView(rootView);
        loadPageData(true);
        // onCreateView can run again on the same instance while it is still registered, and
        // EventBus throws on a second register, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return rootView;
    }

    @Subscribe
    public void onEventMainThread(TerrEvent event) {
        // With a plain @Subscribe this runs on the posting thread, whatever the method name
        // suggests; only the first row whose id matches is touched.
        for (Sign sign : signs) {
            if (String.valueOf(sign.getId()).equals(event.getId())) {
                // The content is replaced only for a non-empty territory name, but the adapter is
                // refreshed either way.
                if (!TextUtils.isEmpty(event.getTerrName())) {
                    sign.setContent(String.format(Locale.getDefault(), "访问了领地\"%s\"", event.getTerrName()));
                }
                adapter.notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * 服务器获取数据分页显示
     * @param isUpdate 是否更新
     */
    private void loadPageData(final boolean isUpdate){
        // isUpdate true asks for the first page and replaces the list; false asks for the page
        // after the oldest loaded record.
        HttpUtilsSign httpUtilsSign = new HttpUtilsSign();
        RequestParams params = new RequestParams();
        // The host must be MyRegionRecordActivity, or this cast throws.
        params.addBodyParameter("userId", ((MyRegionRecordActivity)getActivity()).userId);
        params.addBodyParameter("pageSize", "10");
        //第一页数据不需要这个参数
        if (signs.size() > 0 && !isUpdate) {
            // Example: with 10 rows loaded and the last one's update time at 1500, a load-more
            // sends updateTime=1500 and pageSize=10. With an empty list no cursor is sent, so a
            // load-more fetches the first page and appends it.
            params.addBodyParameter("updateTime", signs.get(signs.size() - 1).getUpdateTime() + "");
        }
        //用于缓存的字段
        String cacheUrl = "https://api.service.example/service/app/landgrabordigtrap/myVistorLordOrTrapList" +
                HttpUtilsSign.getParamMap(params);
        // The cache key includes the serialized parameters, so each cursor would give its own key,
        // though only first-page replies are ever saved.
        httpUtilsSign.send(HttpRequest.HttpMethod.POST, "https://api.service.example/service/app/landgrabordigtrap/myVistorLordOrTrapList", params, new RequestCallBackChild() {
            @Override
            public void onFailure(HttpException error, String msg) {
                super.onFailure(error, msg);
                // Only a first-page request falls back to the cache; with nothing cached the text
                // is null and processResponse returns at its empty check.
                if (isUpdate) {
                    processResponse(true, (String) CacheManager.readObject(getActivity(), cacheUrl), cacheUrl);
                }
                // This runs after any cache fallback, so the failure state is the last one set on
                // the list.
                listview.loadMoreFail();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String url) {
                processResponse(isUpdate, responseInfo.result, cacheUrl);
            }
        });
    }

    /**
     * Result code 10000 means success, with the rows under the "data" key of the result map; any
     * other code shows the server message and leaves the list as it was.
     */
    private void processResponse(boolean isUpdate, String result, String cacheUrl) {
        if (TextUtils.isEmpty(result)) {
            return;
        }

        HttpResp respObj = JSON.parseObject(result, new TypeReference<HttpResp<Map<String,List<Sign>>>>() {
        });
        if (respObj != null) {
            if (respObj.getResultCode() == 10000) {
                List<Sign> lists = ((Map<String,List<Sign>>) respObj.getResult()).get("data");
                if (isUpdate) {
                    // The raw reply text is stored, so a cached copy later goes back through this
                    // same parsing path.
                    CacheManager.saveObject(getActivity(), result, cacheUrl);
                    if (lists.size() <= 0) {
                        emptyLL.setVisibility(View.VISIBLE);
                        listview.setVisibility(View.GONE);
                    } else {
                        listview.setVisibility(View.VISIBLE);
                        emptyLL.setVisibility(View.GONE);
                    }
                    signs.clear();
                }
                signs.addAll(lists);
                // The list is told how many rows this page brought, after they are appended.
                listview.loadMoreState(lists.size());
                adapter.notifyDataSetChanged();
            } else {
                Utils.getInstance().showTextToast(respObj.getResultMsg());
                listview.loadMoreFail();
            }
        } else {
            listview.loadMoreFail();
        }
    }

    /**
     * Example: at density 2.0, 10dp gives 20px; at 1.5, 7dp gives 10.5, which the cast truncates
     * to 10.
     */
    public int dp2px(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, this.getResources().getDisplayMetrics());
    }

    private void initView(View rootView) {
        listview = (LoadMoreListView) rootView.findViewById(R.id.listview);
        listview.setOnItemClickListener(this);
        emptyLL = (LinearLayout) rootView.findViewById(R.id.empty_ll);
        emptyTv = (TextView) rootView.findViewById(R.id.empty_tv);
        emptyBt = (ImageButton) rootView.findViewById(R.id.empty_bt);
        emptyTv.setText("尴尬，你还没有访问记录哦！");
        emptyBt.setVisibility(View.GONE);
        listview.setSelector(R.drawable.item_bg_landvisitor_selector);
        listview.setLoadMoreListener(this);
        // getView inflates its own row layout, so the built-in simple_list_item_1 layout passed
        // here is never used for rows.
        adapter = new ArrayAdapter<Sign>(getActivity(), android.R.layout.simple_list_item_1, signs) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (null == convertView) {
                    convertView = View.inflate(getActivity(), R.layout.item_region_record, null);
                }
                LinearLayout item_bg = ViewHolder.get(R.id.item_bg, convertView);
                // 0xE5 is alpha 229 of 255, leaving the row background slightly see-through.
                item_bg.getBackground().setAlpha(0xE5);
                TextView titleTV = ViewHolder.get(R.id.title, convertView);
                TextView dayTV = ViewHolder.get(R.id.day, convertView);
                TextView monthTV = ViewHolder.get(R.id.month, convertView);
                Sign sign = signs.get(position);
                // Example: a date formatted as "05/03" splits into day "05" and month "03", and
                // the month part goes through DateUtil.transform.
                String[] datas = DateUtil.formatDate(sign.getUpdateTime(), "dd/MM").split("/");
                titleTV.setText(sign.getContent());
                String month = DateUtil.transform(datas[1]);
                dayTV.setText(datas[0]);
                monthTV.setText(month);
                return convertView;
            }
        };
        listview.setLoadMoreAdapter(adapter);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Taps at positions outside signs are ignored, so getItem never reads past the data.
        if (position >= signs.size())
            return;
        Sign sign = adapter.getItem(position);
        String signid = sign.getId();
        checkLandState(signid);
    }

    /**
     * This sends the current user's id from UserConfig, not the host activity's userId used for
     * the list.
     */
    private void checkLandState(final String id) {
        SimpleHUD.showLoadingMessage(getActivity(), "加载中", true);
        HttpUtilsSign httpUtilsSign = new HttpUtilsSign();
        RequestParams params = new RequestParams();
        params.addBodyParameter("userId", UserConfig.getInstance().getUserId());
        params.addBodyParameter("id", id);
        httpUtilsSign.send(HttpRequest.HttpMethod.POST,
                "https://api.service.example/service/app/landgrabordigtrap/lordOrTrapInfo", params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                // The toast needs an attached activity; the loading HUD is dismissed either way.
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), R.string.tip_network_fail, Toast.LENGTH_SHORT).show();
                }
                SimpleHUD.dismiss();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                SimpleHUD.dismiss();
                HttpResp respObj = JSON.parseObject(responseInfo.result, new TypeReference<HttpResp<UserTerritory>>() {
                });
                int resCode = respObj.getResultCode();
                // Both 10000 and 9998 open the detail screen; a result type of 1 opens it as
                // "land", any other as "trip".
                if (resCode == 10000 || resCode == 9998) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), LandInfoActivity.class);
                    intent.putExtra("landId", id);
                    intent.putExtra("type", ((UserTerritory) respObj.getResult()).getType() == 1 ? "land" : "trip");
                    startActivity(intent);
                } else {
                    Utils.getInstance().showTextToast(respObj.getResultMsg());
                }
            }
        });
    }

    @Override
    public void loadMore() {
        // A load-more appends to the list, while onRefresh replaces it.
        loadPageData(false);
    }

    @Override
    public void onRefresh() {
        loadPageData(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering in onDestroy, not onDestroyView, matches the registration guard that keeps
        // one registration across view re-creation.
        EventBus.getDefault().unregister(this);
    }

}
