/*
 * Searches the country list passed in by the caller and returns the tapped Country under
 * EXTRA_DATA. The adapter displays mData, while its filter matches against a full copy taken at
 * construction. Each filter pass replaces mData's contents with the matches. The list starts empty
 * and is filled only when the user submits a keyword from the keyboard. An empty result shows the
 * empty view on every search after the first.
 */
package com.evbevio.cyrivel.activity.login;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemClick;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.BaseActivity;
import com.evbevio.cyrivel.adapter.CountryAdapter;
import com.evbevio.cyrivel.model.Country;
import com.evbevio.cyrivel.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class SearchCountryActivity extends BaseActivity {
    public static final String EXTRA_DATA= "EXTRA_DATA";
    @BindView(R.id.content)
    EditText keyword;
    @BindView(R.id.listview)
    ListView listView;
    View emptyView;
    ArrayList<Country> mData = new ArrayList<Country>();
    /**
     * Set to false by the first empty result, which comes from the filter("") call in onCreate, so
     * that the initial empty list does not show the empty view.
     */
    boolean isSearchFirst = true;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_country);
        ButterKnife.bind(this);
        listView.setDivider(new ColorDrawable(Color.parseColor("#f0f0f0")));
        listView.setDividerHeight(Utils.dip2px(mContext,0.5f));
        listView.setTextFilterEnabled(true);
        // The caller must supply EXTRA_DATA, because a null extra makes addAll throw
        // NullPointerException.
        mData.addAll((ArrayList<Country>) getIntent().getSerializableExtra(EXTRA_DATA));
        final FilterCountryAdapter adapter =new FilterCountryAdapter(mContext,mData,R.layout.item_country);
        listView.setAdapter(adapter);
        // An empty constraint matches nothing in performFiltering, so the screen opens with an
        // empty list until a keyword is submitted.
        adapter.getFilter().filter("");
        keyword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Filters on a key-down Enter event, or on an IME action that arrives with a null
                // event.
                if(event == null || (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    adapter.getFilter().filter(keyword.getText().toString());
                    return true;
                }
                return false;
            }

        });
        // Filter delivers publishResults later on the main thread, so this lookup finishes before
        // publishResults first uses emptyView, even though the filter call comes earlier.
        emptyView = findViewById(R.id.container);
        emptyView.setVisibility(View.GONE);
    }
    @Override
    @OnClick(R.id.back)
    public void onClick(View view){
        finish();
    }

    @Override
    protected boolean hasActionBar() {
        return false;
    }

    private class FilterCountryAdapter extends CountryAdapter implements Filterable {
        public FilterCountryAdapter(Context context, ArrayList<Country> mDatas, int itemLayoutId) {
            super(context, mDatas, itemLayoutId);
            // origin is already an empty list here: field initializers run after super() and
            // before this body, even though origin is declared below. The copy keeps the full
            // list, because publishResults later clears the shared mData.
            origin.addAll(mDatas);
        }

        ArrayList<Country> origin=new ArrayList<Country>();
        @Override
        public Filter getFilter() {
            // Created lazily once and then reused, so every filter call goes through the same
            // Filter instance.
            return filter == null ? (filter = new CountryFilter()): filter;
        }
        CountryFilter filter;
        private class CountryFilter extends  Filter{
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults result = new FilterResults();
                List<Country> list = new ArrayList<Country>();
                if (!TextUtils.isEmpty(constraint)) {
                    for (Country item : origin) {
                        if (item.getCn_name().contains(constraint)||item.getEng_name().contains(constraint)||item.getCountry_code().contains(constraint)) {
                           list.add(item);
                        }
                    }
                }
                result.values = list;
                result.count = list.size();
                return result;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Runs on the main thread; clearing and refilling mData changes the adapter's list
                // in place.
                mData.clear();
                mData.addAll((ArrayList<Country>) results.values);
                if (results.count > 0) {
                    listView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white));
                    notifyDataSetChanged();
                    emptyView.setVisibility(View.GONE);
                } else {
                    listView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.half_transparent));
                    // When nothing matches, the list is invalidated rather than just refreshed,
                    // and its background turns half transparent.
                    notifyDataSetInvalidated();
                    if (isSearchFirst) {
                        isSearchFirst = false;
                    } else {
                        emptyView.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    @OnItemClick(R.id.listview)
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent data = new Intent();
        // This list has no header, so the position is the index into the filtered mData.
        data.putExtra(EXTRA_DATA,mData.get(position));
        setResult(RESULT_OK,data);

        finish();
    }
}
