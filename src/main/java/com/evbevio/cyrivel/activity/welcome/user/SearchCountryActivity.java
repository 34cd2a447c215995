/*
 * Lets the user search a list of countries supplied by the caller and returns the chosen one.
 * onCreate copies the Country collection from EXTRA_DATA into mData and wraps it in
 * FilterCountryAdapter. Its CountryFilter keeps the full list in origin and refills mData with the
 * matches. A search runs when the keyboard action or Enter is pressed. Tapping a row returns that
 * Country under EXTRA_DATA with RESULT_OK, while cancel closes without setting a result.
 */
package com.evbevio.cyrivel.activity.welcome.user;

import android.app.Activity;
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
import com.evbevio.cyrivel.adapter.CountryAdapter;
import com.evbevio.cyrivel.base.BaseActivity;
import com.evbevio.cyrivel.model.Country;
import com.evbevio.cyrivel.util.Utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class SearchCountryActivity extends BaseActivity {
    public static final String EXTRA_DATA = "EXTRA_DATA";

    @BindView(R.id.content)
    EditText keyword;
    @BindView(R.id.listview)
    ListView listView;
    /**
     * Shown when a search finds nothing; it stays hidden for the empty result produced at startup.
     */
    View emptyView;
    ArrayList<Country> mData = new ArrayList<>();
    boolean isSearchFirst = true;//第一次打开，如果是空的不显示

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_country);
        ButterKnife.bind(this);
        listView.setDivider(new ColorDrawable(Color.parseColor("#f0f0f0")));
        listView.setDividerHeight(Utils.dip2px(mContext, 0.5f));
        listView.setTextFilterEnabled(true);
        // The caller must put a Collection of Country under EXTRA_DATA; a missing extra makes
        // addAll throw NullPointerException.
        mData.addAll((Collection<Country>) getIntent().getSerializableExtra(EXTRA_DATA));
        final FilterCountryAdapter adapter = new FilterCountryAdapter(mContext, mData, R.layout.item_country);
        listView.setAdapter(adapter);
        // An empty constraint matches nothing, so the list starts empty, and isSearchFirst hides
        // the empty view for this result. Filtering is asynchronous, so publishResults runs after
        // onCreate has assigned emptyView below.
        adapter.getFilter().filter("");
        keyword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // An Enter key-down event, or an editor action that arrives with a null event,
                // runs the search. Anything else falls through and returns false.
                if(event==null || (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)){
                    adapter.getFilter().filter(keyword.getText().toString());
                    return true;
                }
                return false;
            }
        });
        emptyView = findViewById(R.id.container);
        emptyView.setVisibility(View.GONE);
    }

    @Override
    @OnClick(R.id.cancel)
    public void onClick(View v) {
        finish();
    }

    @OnItemClick(R.id.listview)
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        // mData holds the latest filter result, so position indexes into the rows currently
        // listed.
        intent.putExtra(EXTRA_DATA, mData.get(position));
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    private class FilterCountryAdapter extends CountryAdapter implements Filterable {

        CountryFilter filter;
        /**
         * Copy of the full list taken at construction. It has to be separate because
         * publishResults clears and refills mData.
         */
        ArrayList<Country> origin = new ArrayList<>();

        public FilterCountryAdapter(Context context, ArrayList<Country> list, int layoutResId) {
            super(context, list, layoutResId);
            origin.addAll(list);
        }

        @Override
        public Filter getFilter() {
            return filter == null ? (filter = new CountryFilter()) : filter;
        }

        private class CountryFilter extends Filter {

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new Filter.FilterResults();
                List<Country> filtered = new ArrayList<>();
                if (!TextUtils.isEmpty(constraint)) {
                    for (Country country :
                            origin) {
                        if (country.getCn_name().contains(constraint) || country.getEng_name().contains(constraint) || country.getCountry_code().contains(constraint)) {
                            filtered.add(country);
                        }
                    }
                }
                results.values = filtered;
                results.count = filtered.size();
                return results;
            }

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                mData.clear();
                mData.addAll((ArrayList<Country>) results.values);
                if (results.count > 0) {
                    listView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white));
                    notifyDataSetChanged();
                    emptyView.setVisibility(View.GONE);
                } else {
                    listView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.half_transparent));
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

    @Override
    protected boolean hasActionBar() {
        return false;
    }
}
