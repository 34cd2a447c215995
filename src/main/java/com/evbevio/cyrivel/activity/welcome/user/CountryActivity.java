/*
 * Shows the countries for picking a dialing code and returns the chosen Country to the caller as
 * the "data" extra with RESULT_OK. The list is loaded on a pool thread and handed to the UI thread
 * through the Handler, whose callback appends it to mData and refreshes the adapter. A header row
 * opens SearchCountryActivity with the current list, and its pick is passed straight back to this
 * activity's caller.
 */
package com.evbevio.cyrivel.activity.welcome.user;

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
import com.evbevio.cyrivel.adapter.CountryAdapter;
import com.evbevio.cyrivel.base.BaseActivity;
import com.evbevio.cyrivel.model.Country;
import com.evbevio.cyrivel.util.CommonUtils;
import com.evbevio.cyrivel.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class CountryActivity extends BaseActivity implements AdapterView.OnItemClickListener, Handler.Callback {
    /**
     * Marks the load message; handleMessage does not check it and treats every message it gets as
     * the loaded list.
     */
    private static final int WHAT_LOAD_FINISH = 0x3e9;
    private static final int REQUEST_FOR_COUNTRY = 0x3e8;
    @BindView(R.id.refresh_layout)
    SwipeRefreshLayout refreshLayout;
    @BindView(R.id.listview)
    ListView listView;
    private ArrayList<Country> mData = new ArrayList<Country>();
    /**
     * Created while the activity is constructed on the UI thread, so handleMessage runs there and
     * may update the adapter.
     */
    Handler handler = new Handler(this);
    CountryAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_listview);
        ButterKnife.bind(this);
        // Pull-to-refresh is turned off; the list is loaded once.
        refreshLayout.setEnabled(false);
        mGenericStatusLayout.showLoading();
        adapter = new CountryAdapter(mContext, mData, R.layout.item_country);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        View header = View.inflate(mContext, R.layout.header_country, null);
        header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, SearchCountryActivity.class);
                // Passes the list as it stands, so a tap before loading finishes sends an empty
                // list.
                intent.putExtra("EXTRA_DATA", mData);
                startActivityForResult(intent, REQUEST_FOR_COUNTRY);
            }
        });
        // The header takes list position 0, shifting every country down by one.
        listView.addHeaderView(header);
        listView.setDivider(new ColorDrawable(ContextCompat.getColor(mContext, R.color.divider_bg)));
        listView.setDividerHeight(Utils.dip2px(mContext, 0.5f));
        ThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                Message message = Message.obtain();
                // getAllCountry runs off the UI thread; its result travels as the message object.
                message.obj = CommonUtils.getAllCountry();
                message.what = WHAT_LOAD_FINISH;
                handler.sendMessage(message);
            }
        });
        // The back control shows as a plain cancel text with no icon.
        titleBack.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        titleBack.setText(R.string.cancel);
        setTitle(R.string.country);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is the header and is ignored; position 3, for example, maps to mData index 2.
        if (position != 0) {
            Country country = mData.get(position - 1);
            Intent data = new Intent();
            data.putExtra("data", country);
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_FOR_COUNTRY && resultCode == RESULT_OK) {
            Intent resultData = new Intent();
            // Forwards the search screen's "EXTRA_DATA" under "data", so the caller reads the same
            // key for either kind of pick.
            resultData.putExtra("data", data.getSerializableExtra("EXTRA_DATA"));
            setResult(RESULT_OK, resultData);
            finish();
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Appends to mData rather than replacing it, then refreshes the list and hides the loading
        // state.
        mData.addAll((List<Country>) msg.obj);
        adapter.notifyDataSetChanged();
        mGenericStatusLayout.hideLoading();
        return false;
    }
}
