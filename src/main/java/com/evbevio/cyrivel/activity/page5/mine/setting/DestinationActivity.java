/*
 * Shows the user's current destination and a grid of up to 20 recent destinations kept in a local
 * table. At start it reads the target area from user config, picks one of two layouts depending on
 * whether it is empty, and moves the current city to the top of the history by deleting and
 * re-saving its row. A new destination comes either from tapping a history cell and confirming a
 * dialog, or from the result of NewsDestinationActivity. Both routes call getDestination, which
 * posts the choice to the server; on success it updates history, saves the user config, sets this
 * activity's result, sends two broadcasts and finishes.
 */
package com.evbevio.cyrivel.activity.page5.mine.setting;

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
import com.evbevio.cyrivel.adapter.base.CommonAdapter;
import com.evbevio.cyrivel.adapter.base.ViewHolder;
import com.evbevio.cyrivel.base.BaseActivity;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.http.HttpUtilsSign;
import com.evbevio.cyrivel.model.Destination;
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

public class DestinationActivity extends BaseActivity {

    public static final String UPDATE_DESTINATION_ATION = "com.evbevio.cyrivel.action.UPDATE_DESTINATION_ATION";
    private List<Destination> list;
    private CommonAdapter<Destination> adapter;
    private LinearLayout ll;
    private TextView show;
    private TextView etdestination;
    private Button btnset;
    private GridView gridview;
    /**
     * The launching intent, kept so it can carry the chosen destination back as this activity's
     * result.
     */
    private Intent intent;

    /**
     * Request code for the picker screen; onActivityResult only acts on results tagged with it.
     */
    private static final int DestinationResponCode = 10000;
    /**
     * Extra key used both to read the picker's answer and to return the final destination to the
     * caller.
     */
    public static final String resultKey = "result";
    /**
     * User id read from user config at start and sent with every update request.
     */
    private String myId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.destination);
        intent = getIntent();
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
        myId = UserConfig.getInstance().getUserId();
        /**
         * 显示界面
         */
        String destination = UserConfig.getInstance().getTargetArea();
        etdestination.setText(destination);
        // An empty target area shows the hint layout and the button becomes "set destination"; any
        // other value shows the current city and the button becomes "change destination".
        if (!"".equals(destination)) {
            ll.setVisibility(View.VISIBLE);
            show.setVisibility(View.GONE);
            btnset.setText("更改目的地");

            // Deleting every row for this city and saving a new one gives it a newer id, so the
            // id-descending query lists it first. Example: history Rome (id 1), Paris (id 2),
            // current Rome; Rome is removed and re-saved as id 3, so the grid shows Rome, Paris.
            List<Destination> list1 = DataSupport.where("city = ?", destination).find(Destination.class);

            for (int i = 0; i < list1.size(); i++) {
                list1.get(i).delete();

            }
            Destination d = new Destination();
            d.setCity(destination);
            d.save();
        } else {
            ll.setVisibility(View.GONE);
            show.setVisibility(View.VISIBLE);
            btnset.setText("设定目的地");
        }
        /**
         * 根据数据库形成适配器，进行展示
         */
        list = DataSupport.where("1=1").order("id desc").limit(20)
                .find(Destination.class);// 历史目的地
        adapter = new CommonAdapter<Destination>(this, list,
                R.layout.listview_item) {

            @Override
            public void convert(ViewHolder helper, Destination item, int position) {
                TextView tvname = (TextView) helper.getView(R.id.tvname);
                tvname.setText(item.getCity());
            }
        };

        gridview.setAdapter(adapter);
    }

    private void initEvent() {
        // The back view is a field inherited from BaseActivity, looked up again in initView.
        titleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btnset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(DestinationActivity.this, NewsDestinationActivity.class);
                // Tells the picker it was opened to update the destination; the picked city
                // returns through onActivityResult.
                it.putExtra("destination", "update");
                startActivityForResult(it, DestinationResponCode);
            }
        });

        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The position indexes the list the grid was filled from, and the city is only
                // sent after the dialog is confirmed.
                final String destination = list.get(position).getCity();
                showDialog(destination);
            }
        });
    }

    /**
     * Posts the user id and destination as body parameters; local state changes only after the
     * server answers with the success code.
     */
    private void getDestination(String userId, final String destination) {
        HttpUtilsSign util = new HttpUtilsSign();
        RequestParams params = new RequestParams();
        params.addBodyParameter("userId", userId);
        params.addBodyParameter("destination", destination);
        util.send(HttpRequest.HttpMethod.POST, "https://api.travel.example/service/app/areabase/updateUserDestination?",
                params, new RequestCallBackChild() {

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        Utils.getInstance().showTextToast(R.string.tip_network_fail);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> info, String msg) {
                        try {
                            JSONObject jsonobject = new JSONObject(info.result);
                            // A missing resultCode throws a JSONException that is only printed, so
                            // nothing changes on screen.
                            String resultCode = jsonobject.getString("resultCode");
                            LogUtil.i("cyrivel", "resultCode=" + resultCode);
                            // "10000" means success and "9999" shows a retry toast; any other code
                            // is ignored with no message.
                            if ("10000".equals(resultCode)) {// 更新目的地成功

                                Toast.makeText(mContext, "更新目的地成功！",
                                        Toast.LENGTH_SHORT).show();
                                /**
                                 * 更新完目的地，把数据库也更新掉
                                 */
                                etdestination.setText(destination);
                                // 把历史目的地里面相同的删掉
                                List<Destination> list1 = DataSupport.where("city = ?", destination).find(Destination.class);
                                // Same delete-then-save as at start, so the newly chosen city
                                // moves to the head of the history.
                                for (int i = 0; i < list1.size(); i++) {
                                    list1.get(i).delete();
                                }
                                // 把这次选中的目的地作为历史目的地保存到数据库里面
                                Destination d = new Destination();
                                d.setCity(destination);
                                d.save();
                                // 重新更新历史目的地的list
                                list = DataSupport.where("1=1").order("id desc").limit(20).find(Destination.class);
                                LogUtil.i("cyrivel", " 历史目的地list=" + list.size());
                                adapter.notifyDataSetChanged();
                                /**
                                 * 把更新的目的地保存在本地存储 并且传给上个界面
                                 */
                                UserConfig.getInstance().setTargetArea(destination);
                                UserConfig.getInstance().save(getApplicationContext());// 同时保存在本地
                                // The destination goes into the launching intent under resultKey,
                                // so the calling screen receives it with RESULT_OK.
                                if (intent != null) {
                                    intent.putExtra(resultKey, destination);
                                    setResult(RESULT_OK, intent);
                                }

                                // 发送广播使界面更新
                                Intent nintent = new Intent();
                                // Two broadcasts, "fresh" and "NETWORK_FRAGMEN_STATE", are sent
                                // for other screens to refresh before this one closes.
                                nintent.setAction("fresh");
                                sendBroadcast(nintent);

                                sendBroadcast(new Intent("NETWORK_FRAGMEN_STATE"));

                                finish();
                            } else if ("9999".equals(resultCode)) {
                                Toast.makeText(mContext, "更新目的地失败，请重试!",
                                        Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Builds an AlertDialog around a custom layout with its own cancel and confirm buttons instead
     * of the dialog's built-in buttons.
     */
    private void showDialog(final String destination) {
        final android.app.AlertDialog dialog = new AlertDialog.Builder(this)
                .create();
        View view = LayoutInflater.from(this).inflate(R.layout.customdialog,
                null);
        TextView tv = (TextView) view.findViewById(R.id.message);
        tv.setText("是否将 '" + destination + "' 设为当前目的地？");
        Button canbtn = (Button) view.findViewById(R.id.cancel_btn);
        Button conbtn = (Button) view.findViewById(R.id.confirm_btn);
        canbtn.setTextColor(Color.parseColor("#3ca7e4"));
        canbtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        conbtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The dialog is closed first, then the update request is sent for the tapped city.
                dialog.cancel();
                getDestination(myId, destination);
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
        // Only results for the picker request with a non-null intent are used; the result code is
        // not checked.
        if (requestCode == DestinationResponCode && data != null) {
            String result = data.getStringExtra(resultKey);
            // The picked city is shown at once, before the server confirms it, and is then
            // submitted through getDestination.
            etdestination.setText(result);
            getDestination(myId, result);
        }

    }

}
