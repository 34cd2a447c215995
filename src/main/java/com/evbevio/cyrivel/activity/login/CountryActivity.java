/*
 * Shows a country list for picking one country and hands the chosen Country back to the caller
 * under the "data" extra. The list is filled off the main thread: a pooled task loads all
 * countries and posts them through the Handler, and handleMessage appends them to the adapter's
 * backing list. A list header opens SearchCountryActivity with the current list. Its result is
 * re-wrapped under "data" and passed back the same way, so callers see one result shape from
 * either path.
 */
package com.evbevio.cyrivel.activity.login;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.ThreadManager;
import com.evbevio.cyrivel.activity.BaseActivity;
import com.evbevio.cyrivel.adapter.CountryAdapter;
import com.evbevio.cyrivel.model.Country;
import com.evbevio.cyrivel.util.CommonUtils;
import com.evbevio.cyrivel.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class CountryActivity  extends BaseActivity implements AdapterView.OnItemClickListener,Handler.Callback{
    @BindView(R.id.listview)
    ListView listView;
    @BindView(R.id.refresh_layout)
    SwipeRefreshLayout refreshLayout;
    private ArrayList<Country> mData = new ArrayList<>();
    private static final int REQUEST_FOR_COUNTRY = 1000;
    CountryAdapter adapter;
    private static final int WHAT_LOAD_FINISH= 1001;
    /**
     * Created during construction on the main thread, so messages sent from the pool thread are
     * handled on the main thread, where the adapter may be touched.
     */
    Handler handler =new Handler(this);
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_listview);
        ButterKnife.bind(this);
        // Pull-to-refresh is off; the list is loaded only once.
        refreshLayout.setEnabled(false);
        mGenericStatusLayout.showLoading();
        adapter = new CountryAdapter(mContext,mData,R.layout.item_country);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        final View headerView= (View) View.inflate(mContext,R.layout.header_country,null);
        headerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent(mContext,SearchCountryActivity.class);
                // Passes mData as it stands, so if the load has not finished yet the search screen
                // receives a shorter or empty list.
                data.putExtra(SearchCountryActivity.EXTRA_DATA,mData);
                startActivityForResult(data,REQUEST_FOR_COUNTRY);
            }
        });
        // Once added, the header takes list position 0 and each country sits one position later,
        // which onItemClick accounts for.
        listView.addHeaderView(headerView);
        listView.setDivider(new ColorDrawable(ContextCompat.getColor(mContext, R.color.divider_bg)));
        listView.setDividerHeight(Utils.dip2px(mContext, 0.5f));
        ThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                Message msg = Message.obtain();
                msg.obj = CommonUtils.getAllCountry();
                msg.what = WHAT_LOAD_FINISH;
                handler.sendMessage(msg);

            }
        });
        titleBack.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
        titleBack.setText(R.string.cancel);
        setTitle(R.string.country);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
       // Position 0 is the search header; for example, position 3 maps to mData index 2.
       if (position == 0 ) return;
        Country country = mData.get(position-1);
        Intent data = new Intent();
        data.putExtra("data",country);
        setResult(RESULT_OK,data);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_FOR_COUNTRY && resultCode == RESULT_OK) {
            Intent intent = new Intent();
            // The search screen returns its Country under its own EXTRA_DATA key; copying it under
            // "data" makes this result match the one from onItemClick.
            intent.putExtra("data",data.getSerializableExtra(SearchCountryActivity.EXTRA_DATA));
            setResult(RESULT_OK,intent);
            finish();
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        mData.addAll((List<Country>)msg.obj);
        adapter.notifyDataSetChanged();
        mGenericStatusLayout.hideLoading();
        // Returning false lets the Handler's own handleMessage run as well, as Handler.Callback
        // defines.
        return false;
    }
}
