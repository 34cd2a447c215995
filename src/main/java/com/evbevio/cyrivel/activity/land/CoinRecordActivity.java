/*
 * Loads the current user's coin history from the server once on creation and shows it as a list,
 * with the total coin count on the first row. collectCoins posts the user id, and the success
 * callback parses the JSON into a CoinRecordModel. That model reaches handleMessage through a
 * Handler built on this activity. handleMessage refills the adapter's list or shows the error
 * state, and the empty view replaces the list when no records come back.
 */
package com.evbevio.cyrivel.activity.land;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.BaseActivity;
import com.evbevio.cyrivel.adapter.base.CommonAdapter;
import com.evbevio.cyrivel.adapter.base.ViewHolder;
import com.evbevio.cyrivel.http.HttpUtilsSign;
import com.evbevio.cyrivel.model.CoinRecordDB;
import com.evbevio.cyrivel.model.CoinRecordModel;
import com.evbevio.cyrivel.model.StatusBarStyle;
import com.evbevio.cyrivel.model.UserConfig;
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
    private ListView listview;
    private SwipeRefreshLayout mSwipeLayout;
    /**
     * The list the adapter was built with; handleMessage refills this instance in place rather
     * than replacing the field. coindata holds the records from the latest response.
     */
    private List<CoinRecordDB> data = new ArrayList<>();
    private List<CoinRecordDB> coindata = new ArrayList<>();
    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs on the
     * UI thread.
     */
    private Handler handler = new Handler(this);
    private CommonAdapter<CoinRecordDB> adapter;
    private TextView empty;
    /**
     * The total from the latest response, bound into the first row by the adapter.
     */
    private String totalnum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_listview);
        setTitle("金币记录");
        initView();
        initData();
    }

    @Override
    public StatusBarStyle getStatusBarStyle() {
        return StatusBarStyle.STATUS_BAR_STYLE_GAME;
    }

    private void initView() {
        mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
        mSwipeLayout.setColorSchemeResources(R.color.color_63d9ff, R.color.color_00b5f0, R.color.color_1e88e5);
        // Pull-to-refresh is disabled, so the request in onCreate is the only load.
        mSwipeLayout.setEnabled(false);
        mSwipeLayout.setBackgroundColor(getResources().getColor(R.color.land_bg));
        listview = (ListView) findViewById(R.id.listview);
        listview.setPadding(0, Utils.dip2px(CoinRecordActivity.this,8), 0, 0);
        empty = (TextView) findViewById(R.id.empty);

    }

    private void initData() {
        // Success or an error code replaces this loading view in handleMessage. A network failure
        // replaces it with the error view and shows a toast.
        mGenericStatusLayout.showLoading();
        // The request starts before the adapter exists. This still works because the result
        // reaches handleMessage only through the message queue, which cannot run until onCreate
        // returns.
        collectCoins();
        adapter = new CommonAdapter<CoinRecordDB>(mContext, data, R.layout.item_coinrecord) {
            @Override
            public void convert(ViewHolder helper, CoinRecordDB item, int position) {

                TextView coinText = (TextView) helper.getView(R.id.coin);
                TextView content = (TextView) helper.getView(R.id.tv_coin);
                TextView time = (TextView) helper.getView(R.id.tv_time);
                // Every row binds the total, but only row 0 makes it visible.
                coinText.setText(totalnum);
                content.setText(item.getContent());
                time.setText(DateUtil.getCoinTime(item.getCreateTime()));
                if (position == 0) {
                    coinText.setVisibility(View.VISIBLE);
                } else {
                    coinText.setVisibility(View.GONE);
                }
            }
        };
        listview.setAdapter(adapter);
    }




    private void collectCoins() {
        // 发送请求
        HttpUtilsSign http = new HttpUtilsSign();
        RequestParams params = new RequestParams();
        params.addBodyParameter("userId", UserConfig.getInstance().getUserId());
        http.send(HttpRequest.HttpMethod.POST, "https://api.sample.example/app/landgrabordigtrap/coinInfo", params, new RequestCallBackChild() {
            @Override
            public void onFailure(HttpException error, String msg) {
                super.onFailure(error, msg);
                mGenericStatusLayout.showError();
                SimpleHUD.dismiss();
                Utils.getInstance().showTextToast("请求失败,请稍后重试....");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String content) {
                CoinRecordModel coin = JSON.parseObject(responseInfo.result, CoinRecordModel.class);
                // The parsed model is queued to the handler instead of being applied inside the
                // network callback.
                Message msg = handler.obtainMessage();
                msg.obj = coin;
                handler.sendMessage(msg);
            }
        });
    }

    @Override
    public boolean handleMessage(Message message) {

        CoinRecordModel coin = (CoinRecordModel) message.obj;
        // "10000" is the only code treated as success; any other code shows the error view and the
        // server's message.
        if ("10000".equals(coin.getResultCode())) {
            mGenericStatusLayout.hideLoading();
            totalnum = coin.getTotalNum();
            coindata = coin.getResult().getData();
            // Clearing before addAll keeps a later response from appending to earlier rows.
            data.clear();
            data.addAll(coindata);

            if (data.size() > 0) {
                listview.setVisibility(View.VISIBLE);
                empty.setVisibility(View.GONE);
            } else {
                listview.setVisibility(View.GONE);
                empty.setVisibility(View.VISIBLE);
            }
            adapter.notifyDataSetChanged();
        } else {
            mGenericStatusLayout.showError();
            Utils.getInstance().showTextToast(coin.getResultMsg());
        }
        SimpleHUD.dismiss();
        // Returning false lets the Handler's own handleMessage run too, and for a plain Handler
        // that does nothing.
        return false;
    }
}
