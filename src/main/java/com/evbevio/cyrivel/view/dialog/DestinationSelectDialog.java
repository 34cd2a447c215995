/*
 * A bottom sheet that lists destination cities in a vertical RecyclerView, with the given city
 * marked as selected. It also offers buttons to manage cities, add a city or cancel. Tapping a row
 * moves the adapter's selection to that city, redraws the list, tells the listener and dismisses
 * after 200 ms. The manage and add buttons call their listener method, report a click and dismiss
 * at once. In the constructor, views are found after setContentView, the adapter needs the
 * RecyclerView, and setListeners needs the adapter.
 */
package com.evbevio.cyrivel.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.adapter.DestinationSelectAdapter;
import com.evbevio.cyrivel.http.APIClient;
import com.evbevio.cyrivel.model.DestinationCity;

import java.util.List;

public class DestinationSelectDialog extends Dialog implements View.OnClickListener, Handler.Callback {

    private ImageButton mManagerIb;
    private RecyclerView mCityRV;

    private OnItemClickListener mClickListener;
    private DestinationSelectAdapter mAdapter;
    /**
     * A Handler bound to the Looper of the thread that builds the dialog; it is used only to delay
     * the dismiss.
     */
    private Handler mHandler = new Handler(this);

    private Context mContext;
    private DestinationCity mSelectCity;
    private List<DestinationCity> mCityList;
    /**
     * Controls only whether the manage button is visible.
     */
    private boolean isShowManager;

    public DestinationSelectDialog(Context context, boolean isShowManager, DestinationCity selectCity, List<DestinationCity> cityList) {
        super(context, R.style.AiTheme_Light);
        setContentView(R.layout.dialog_destination_select);
        this.isShowManager = isShowManager;
        this.mContext = context;
        this.mSelectCity = selectCity;
        this.mCityList = cityList;
        setProperty();
        initViews();
        setAdapter();
        setListeners();
    }

    private void setProperty() {
        WindowManager.LayoutParams p = getWindow().getAttributes();  //获取对话框当前的参数值
        p.dimAmount = 0.4f;			// 设置半透明
        p.width = WindowManager.LayoutParams.MATCH_PARENT;         // 宽度设置
        p.gravity = Gravity.BOTTOM; // 靠底部
        getWindow().setAttributes(p);  //设置生效
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);//出现遮罩
        setCanceledOnTouchOutside(true);//设置窗口外点击关闭对话框
    }

    private void initViews(){
        mManagerIb = (ImageButton) findViewById(R.id.ib_dialog_destination_select_manager);
        TextView addCityTV = (TextView) findViewById(R.id.tv_dialog_destination_select_add);
        mCityRV = (RecyclerView) findViewById(R.id.rv_dialog_destination_select);
        mCityRV.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        // The add option shows only while the list holds four cities or fewer. For example, 4
        // cities shows it and 5 hides it. mCityList must not be null here.
        addCityTV.setVisibility(mCityList.size() > 4 ? View.GONE : View.VISIBLE);
        // INVISIBLE keeps the button's space in the layout, unlike the GONE used for the add
        // option.
        mManagerIb.setVisibility(isShowManager ? View.VISIBLE : View.INVISIBLE);
    }

    private void setAdapter(){
        mAdapter = new DestinationSelectAdapter(mContext, mSelectCity, mCityList);
        mCityRV.setAdapter(mAdapter);
    }

    private void setListeners(){
        mManagerIb.setOnClickListener(this);
        findViewById(R.id.tv_dialog_destination_select_add).setOnClickListener(this);
        findViewById(R.id.tv_dialog_destination_select_cancel).setOnClickListener(this);
        mAdapter.setClickListener(new DestinationSelectAdapter.OnClickListener() {
            @Override
            public void onClick(int position) {
                // position indexes mCityList, the same list handed to the adapter, so the row and
                // the city match.
                DestinationCity selectCity = mCityList.get(position);
                mAdapter.setSelectCity(selectCity);
                // The whole list is redrawn so the old selection loses its mark and the new one
                // gains it.
                mAdapter.notifyDataSetChanged();
                if(mClickListener != null) {
                    mClickListener.onSelectCity(selectCity);
                }
                //为选中城市效果添加延迟
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismiss();
                    }
                }, 200);
            }
        });
    }

    public OnItemClickListener getClickListener() {
        return mClickListener;
    }

    public void setClickListener(OnItemClickListener clickListener) {
        this.mClickListener = clickListener;
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_dialog_destination_select_manager:
                // With no listener set, the tap is neither forwarded nor reported, but the sheet
                // still closes below.
                if(mClickListener != null) {
                    mClickListener.onManagerCity();
                    APIClient.reportClick("9.4.0");
                }
                break;
            case R.id.tv_dialog_destination_select_add:
                if(mClickListener != null) {
                    mClickListener.onAddCity();
                    APIClient.reportClick("9.3.0");
                }
                break;
            case R.id.tv_dialog_destination_select_cancel:
                break;
        }
        // Runs for every branch, so cancel only dismisses.
        dismiss();
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Runnables posted to mHandler run directly and never reach this callback. Returning false
        // leaves any message to the Handler's default handling.
        return false;
    }

    public interface OnItemClickListener{
        void onManagerCity();
        void onAddCity();
        void onSelectCity(DestinationCity city);
    }

}
