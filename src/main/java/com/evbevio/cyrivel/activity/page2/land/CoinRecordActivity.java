/*
 * Shows a list of coin records for the current user, fetched once from a coinInfo endpoint when
 * the screen is created. onCreate builds the views, shows a loading state and sends a signed POST
 * with the user id. The success callback parses the JSON into a CoinRecordModel and posts it to a
 * Handler owned by the activity. handleMessage then refills the data list that the adapter reads,
 * switches between the list and an empty label, and refreshes the adapter. On a non-success code
 * it shows an error state with the server's message instead.
 */
package com.evbevio.cyrivel.activity.page2.land;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.adapter.base.CommonAdapter;
import com.evbevio.cyrivel.adapter.base.ViewHolder;
import com.evbevio.cyrivel.base.BaseActivity;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.http.HttpUtilsSign;
import com.evbevio.cyrivel.model.CoinRecordDB;
import com.evbevio.cyrivel.model.CoinRecordModel;
import com.evbevio.cyrivel.model.StatusBarStyle;
import com.evbevio.cyrivel.util.DateUtil;
import com.evbevio.cyrivel.util.RequestCallBackChild;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.dialog.SimpleHUD;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

public class CoinRecordActivity extends BaseActivity implements Handler.Callback {


    private SwipeRefreshLayout mSwipeLayout;
    private CommonAdapter<CoinRecordDB> adapter;
    /**
     * The same list instance is handed to the adapter; handleMessage only changes its contents, so
     * the adapter sees the new rows.
     */
    private List<CoinRecordDB> data = new ArrayList<>();
    private List<CoinRecordDB> coindata = new ArrayList<>();
    /**
     * Total coin count from the response, shown only in the first row.
     */
    private String totalnum;
    private TextView empty;
    private ListView listview;
    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs on that
     * thread and may touch views.
     */
    private Handler handler =new Handler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_listview);
        setTitle("金币记录");
        initView();
        // initView must come first because initData uses listview.
        initData();

    }
    @Override
    public StatusBarStyle getStatusBarStyle() {
        return StatusBarStyle.STATUS_BAR_STYLE_GAME;
    }
    private void initView() {

        mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
        mSwipeLayout.setColorSchemeResources(R.color.color_63d9ff, R.color.color_00b5f0, R.color.color_1e88e5);
        // Pull-to-refresh is disabled, so the list loads only once per screen.
        mSwipeLayout.setEnabled(false);
        mSwipeLayout.setBackgroundColor(getResources().getColor(R.color.land_bg));
        listview = (ListView) findViewById(R.id.listview);
        listview.setPadding(0, Utils.dip2px(this,8.0F),0,0);
        empty =(TextView)findViewById(R.id.empty) ;
    }

    private void initData() {
        mGenericStatusLayout.showLoading();
        // The request starts before the adapter exists. This works because the result reaches
        // handleMessage through the main-thread Handler, and that only runs after onCreate has
        // returned and the adapter is set.
        collectCoins();
        adapter = new CommonAdapter<CoinRecordDB>(mContext,data,R.layout.item_coinrecord) {
            @Override
            public void convert(ViewHolder holder, final CoinRecordDB myCoinEntity,int position) {
                TextView coin = (TextView) holder.getView(R.id.coin);
                TextView tv = (TextView) holder.getView(R.id.tv_coin);
                TextView tv_time = (TextView) holder.getView(R.id.tv_time);
                coin.setText(CoinRecordActivity.this.totalnum);
                tv.setText(myCoinEntity.getContent());
                tv_time.setText(DateUtil.getCoinTime(myCoinEntity.getCreateTime()));
                // Both branches set visibility because rows are recycled; a reused first row would
                // otherwise leave the total showing on later rows.
                if (position ==0){
                    coin.setVisibility(View.VISIBLE);
                }else {
                    coin.setVisibility(View.GONE);
                }
            }
        };
        listview.setAdapter(adapter);
    }
    private void collectCoins() {
        HttpUtilsSign httpUtils  = new HttpUtilsSign();
        RequestParams params = new RequestParams();
        params.addBodyParameter("userId", UserConfig.getInstance().getUserId());
        String url = "https://api.service.example/app/landgrabordigtrap/coinInfo";
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBackChild() {

            @Override
            public void onFailure(HttpException exception, String msg) {
                // Transport failures show the error state and a fixed toast, and leave the list
                // unchanged.
                super.onFailure(exception, msg);
                SimpleHUD.dismiss();
                mGenericStatusLayout.showError();
                Utils.getInstance().showTextToast("请求失败,请稍后重试....");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo,String msg) {
                // Views are not touched here; the parsed model goes through the Handler instead.
                CoinRecordModel entity = JSON.parseObject(responseInfo.result,CoinRecordModel.class);
                Message message = CoinRecordActivity.this.handler.obtainMessage();
                message.obj = entity;
                CoinRecordActivity.this.handler.sendMessage(message);
            }

        });
    }

    @Override
    public boolean handleMessage(Message msg) {
        CoinRecordModel entity = (CoinRecordModel)msg.obj;
        // Only a result code equal to "10000" fills the list. Any other code shows the error state
        // and the server's message.
        if("10000".equals(entity.getResultCode())){
            mGenericStatusLayout.hideLoading();
            totalnum = entity.getTotalNum();
            coindata = entity.getResult().getData();
            // Clear followed by addAll replaces the rows while keeping the list instance the
            // adapter holds.
            data.clear();
            data.addAll(coindata);
            if(data.size()>0){
                listview.setVisibility(View.VISIBLE);
                empty.setVisibility(View.GONE);
            }else{
                listview.setVisibility(View.GONE);
                empty.setVisibility(View.VISIBLE);
            }
            adapter.notifyDataSetChanged();
        }else {
            mGenericStatusLayout.showError();
            Utils.getInstance().showTextToast(entity.getResultMsg());
        }
        // The HUD is dismissed on both branches.
        SimpleHUD.dismiss();
        // Returning false lets Handler also run its own handleMessage, which does nothing here.
        return false;
    }
}
