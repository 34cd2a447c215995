/*
 * Binds filter options in a popup list through CommonAdapter, which calls convert for each row
 * with its holder, item and position. A selected item gets the primary text color and a check
 * mark; any other item gets the muted color and no mark. The divider is hidden on the last row.
 */
package com.evbevio.cyrivel.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.adapter.base.CommonAdapter;
import com.evbevio.cyrivel.adapter.base.ViewHolder;
import com.evbevio.cyrivel.model.FilterPopuwItem;

import java.util.List;

public class FilterPopuwAdapter extends CommonAdapter<FilterPopuwItem> {

    public FilterPopuwAdapter(Context context, List<FilterPopuwItem> dates, int layoutId) {
        super(context, dates, layoutId);
    }

    @Override
    public void convert(ViewHolder holder, FilterPopuwItem item, int position) {
        TextView tvFilterName = (TextView) holder.getView(R.id.text_filter);
        View imageView = holder.getView(R.id.image_check);
        View divider = holder.getView(R.id.divider);
        tvFilterName.setText(item.getFilterName());
        boolean isSelected = item.isSelected();
        // Both branches set the color and visibility, since a reused holder may still show another
        // item's state.
        if (isSelected) {
            tvFilterName.setTextColor(mContext.getResources().getColor(R.color.textPrimaryColor));
            imageView.setVisibility(View.VISIBLE);
        } else {
            imageView.setVisibility(View.GONE);
            tvFilterName.setTextColor(mContext.getResources().getColor(R.color.textMutedColor));
        }
        // With 4 items, only position 3 hides its divider.
        divider.setVisibility(position == getCount()-1 ? View.GONE : View.VISIBLE);

    }
}
