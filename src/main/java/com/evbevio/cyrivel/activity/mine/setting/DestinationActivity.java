/*
 * Shows and changes the user's current destination. On start it reads the stored target area from
 * UserConfig, records it in the local Destination table and lists up to twenty recent destinations
 * in a grid. A new destination comes either from NewsDestinationActivity, through the button and
 * onActivityResult, or from a grid tap confirmed in a dialog. Both routes end in getDestination,
 * which posts the change. Only on result code 10000 does it update the history table, UserConfig,
 * the caller's result and two broadcasts before closing.
 */
package com.evbevio.cyrivel.activity.mine.setting;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.BaseActivity;
import com.evbevio.cyrivel.adapter.base.CommonAdapter;
import com.evbevio.cyrivel.adapter.base.ViewHolder;
import com.evbevio.cyrivel.http.HttpUtilsSign;
import com.evbevio.cyrivel.model.Destination;
import com.evbevio.cyrivel.model.UserConfig;
import com.evbevio.cyrivel.util.LogUtil;
import com.evbevio.cyrivel.util.RequestCallBackChild;
import com.evbevio.cyrivel.util.Utils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

/**
 * 设置目的地
 */
public class DestinationActivity extends BaseActivity {

    /**
     * 更改目的地请求码
     */
    private static final int DestinationResponCode = 10000;


    /**
     * 更新当前目的地广播
     */
    public static final String UPDATE_DESTINATION_ATION = "com.evbevio.cyrivel.action.UPDATE_DESTINATION_ATION";

    /**
     * User id read once in initDate and sent with every update request.
     */
    private String myId;

    /**
     * Extra key under which getDestination hands the chosen destination back to the launching
     * screen.
     */
    public static final String resultKey = "result";
    private TextView etdestination;
    private TextView show;
    private Button btnset;
    private GridView gridview;
    private LinearLayout ll;
    private CommonAdapter<Destination> adapter;
    /**
     * Rows read from the Destination table, newest first and at most twenty; grid positions index
     * into it.
     */
    private List<Destination> list;//目的地集合
    /**
     * Launching intent, kept so a successful update can put the result extra on it and pass it to
     * setResult.
     */
    private Intent intent;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.destination);
        intent = getIntent();
        // Views are looked up before initDate, which writes into them and attaches the adapter.
        initView();
        initDate();
        initEvent();
    }

    private void initView() {
      
        setTitleText(R.string.msg_board_destination);
        titleBack = (TextView) findViewById(R.id.title_back);
        ll = (LinearLayout) findViewById(R.id.ll);
        etdestination = (TextView) findViewById(R.id.et_destination);
        show = (TextView) findViewById(R.id.tv_show);
        btnset = (Button) findViewById(R.id.btnset);
        gridview = (GridView) findViewById(R.id.gridview);
    }

    private void initDate() {
        myId = UserConfig.getInstance(getApplicationContext()).getUserId();
        String destination = UserConfig.getInstance(getApplicationContext()).getTargetArea();
        etdestination.setText(destination);
        // Only an empty string counts as no destination. In that case the history panel is hidden
        // and the hint text is shown instead.
        if (!"".equals(destination)) {
            ll.setVisibility(View.VISIBLE);
            show.setVisibility(View.GONE);
            btnset.setText("更改目的地");
            // Deleting every row with this city and then saving a fresh one keeps each city once
            // and gives it the newest row. For example, with rows Beijing (id 3) and Shanghai (id
            // 4) and current Beijing, row 3 is removed and a new Beijing row is saved, so ordering
            // by id descending lists Beijing before Shanghai.
            List<Destination> listDes = DataSupport.where("city = ?", destination).find(Destination.class);
            for (int i = 0; i < listDes.size(); i++) {
                listDes.get(i).delete();
            }
            Destination des = new Destination();
            des.setCity(destination);
            des.save();
        } else {
            ll.setVisibility(View.GONE);
            show.setVisibility(View.VISIBLE);
            btnset.setText("设定目的地");
        }
        // The where clause matches every row. Ordering by id descending and limiting to twenty
        // yields the most recently saved cities.
        list = DataSupport.where("1=1").order("id desc").limit(20).find(Destination.class);
        // Each grid cell shows only the city name of its Destination.
        adapter = new CommonAdapter<Destination>(this, list, R.layout.listview_item) {
            @Override
            public void convert(ViewHolder helper, Destination item, int position) {
                TextView name = helper.getView(R.id.tvname);
                name.setText(item.getCity());
            }
        };
        gridview.setAdapter(adapter);
    }

    private void initEvent() {
        titleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btnset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marks the launch as an update through the "destination" extra. The picked city
                // comes back in the "result" extra handled by onActivityResult.
                Intent intent = new Intent(DestinationActivity.this, NewsDestinationActivity.class);
                intent.putExtra("destination", "update");
                startActivityForResult(intent, DestinationResponCode);
            }
        });
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap only asks for confirmation. Nothing changes until the dialog's confirm
                // button is pressed.
                String city = list.get(position).getCity();
                showDialog(city);
            }
        });
    }

    /**
     * Posts userId and destination to the update endpoint. A network failure only shows a toast
     * and leaves everything as it was. Result code 10000 applies the change locally and closes the
     * screen, and 9999 shows a retry toast. Any other code, or a body that fails JSON parsing,
     * gives the user no message.
     */
    private void getDestination(String id, final String destination) {
        HttpUtilsSign http = new HttpUtilsSign();
        RequestParams params = new RequestParams();
        params.addBodyParameter("userId", id);
        params.addBodyParameter("destination", destination);
        String url = "https://api.tripapp.example/app/areabase/updateUserDestination?";
        http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBackChild() {
            @Override
            public void onFailure(HttpException error, String msg) {//访问网络错误
                Utils.getInstance().showTextToast(R.string.tip_network_fail);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String body) {
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    String resultCode = json.getString("resultCode");
                    LogUtil.i("cyrivel", "resultCode=" + resultCode);
                    if ("10000".equals(resultCode)) {
                        Toast.makeText(mContext, "更新目的地成功！", Toast.LENGTH_SHORT).show();
                        etdestination.setText(destination);
                        // Same delete-then-save as in initDate, so the new city is stored once as
                        // the newest row before the history is read again.
                        List<Destination> listDes = DataSupport.where("city = ?", destination).find(Destination.class);
                        for (int i = 0; i < listDes.size(); i++) {
                            listDes.get(i).delete();
                        }
                        Destination des = new Destination();
                        des.setCity(destination);
                        des.save();
                        list = DataSupport.where("1=1").order("id desc").limit(20).find(Destination.class);
                        LogUtil.i("cyrivel", " 历史目的地list=" + list.size());
                        adapter.notifyDataSetChanged();
                        // Persists the new destination so later reads of getTargetArea, including
                        // initDate on the next visit, see it.
                        UserConfig.getInstance(getApplicationContext()).setTargetArea(destination);
                        UserConfig.getInstance(getApplicationContext()).save(getApplicationContext());
                        // This still refers to the launching-intent field, because the local
                        // intent declared below is not yet in scope.
                        if (intent != null) {
                            intent.putExtra(resultKey, destination);
                            setResult(Activity.RESULT_OK, intent);
                        }
                        // Sends a "fresh" broadcast and a NETWORK_FRAGMEN_STATE broadcast so
                        // listeners elsewhere can refresh. finish comes last, after the result has
                        // been set.
                        Intent intent = new Intent();
                        intent.setAction("fresh");
                        sendBroadcast(intent);
                        sendBroadcast(new Intent("NETWORK_FRAGMEN_STATE"));
                        finish();
                    } else if ("9999".equals(resultCode)) {
                        Toast.makeText(mContext, "更新目的地失败，请重试!", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Builds a confirmation dialog from the customdialog layout that names the city. Cancel just
     * closes it. Confirm closes it and starts the update for that city with myId.
     */
    private void showDialog(final String city) {
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.customdialog, null);
        TextView message = (TextView) view.findViewById(R.id.message);
        message.setText("是否将 '" + city + "' 设为当前目的地？");
        Button cancel = (Button) view.findViewById(R.id.cancel_btn);
        Button query = (Button) view.findViewById(R.id.confirm_btn);
        cancel.setTextColor(Color.parseColor("#3ca7e4"));
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        query.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                getDestination(myId, city);
            }
        });
        dialog.setView(view);
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case DestinationResponCode:
                if (null != data) {
                    String result = data.getStringExtra("result");
                    etdestination.setText(result);
                    getDestination(myId, result);
                }
                break;
            default:
                break;
        }
    }
}
