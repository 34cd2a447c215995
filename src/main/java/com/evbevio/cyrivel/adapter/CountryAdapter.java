/*
 * Binds each Country to a row through CommonAdapter: getCn_name goes into text1 and
 * getCountry_code into text2, using the layout id passed to the constructor.
 */
package com.evbevio.cyrivel.adapter;

import android.content.Context;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.adapter.base.CommonAdapter;
import com.evbevio.cyrivel.adapter.base.ViewHolder;
import com.evbevio.cyrivel.model.Country;

import java.util.List;

public class CountryAdapter extends CommonAdapter<Country> {

    public CountryAdapter(Context mContext, List<Country> mDatas, int mLayoutId) {
        super(mContext, mDatas, mLayoutId);
    }

    @Override
    public void convert(ViewHolder holder, Country country, int position) {
        holder.setText(R.id.text1, country.getCn_name());
        holder.setText(R.id.text2, country.getCountry_code());
    }
}
