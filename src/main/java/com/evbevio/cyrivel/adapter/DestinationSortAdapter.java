package com.evbevio.cyrivel.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evbevio.cyrivel.view.sortlistview.SortModel;

import java.util.List;
import java.util.Locale;

/**
 * Letter-grouped city list for the destination picker. The list must be sorted by
 * PinyinComparator; the first city of each letter shows the letter above it. Cities whose post
 * code is in the selected list (",code1,code2,") are shown disabled, and the screen ignores taps on
 * disabled rows.
 */
public class DestinationSortAdapter extends BaseAdapter {
    private final Context mContext;
    private final List<SortModel> mList;
    private final String mSelectedPostCodes;

    public DestinationSortAdapter(Context context, List<SortModel> list, String selectedPostCodes) {
        mContext = context;
        mList = list;
        mSelectedPostCodes = selectedPostCodes == null ? "" : selectedPostCodes;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * The first position whose sort letters start with the given character, or -1.
     */
    public int getPositionForSection(int section) {
        for (int i = 0; i < getCount(); i++) {
            String letters = mList.get(i).getSortLetters();
            if (!TextUtils.isEmpty(letters) && letters.toUpperCase().charAt(0) == section) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView catalog;
        TextView name;
        if (convertView == null) {
            float density = mContext.getResources().getDisplayMetrics().density;
            int pad = (int) (15 * density);
            LinearLayout root = new LinearLayout(mContext);
            root.setOrientation(LinearLayout.VERTICAL);
            catalog = new TextView(mContext);
            catalog.setBackgroundColor(Color.rgb(245, 245, 245));
            catalog.setTextColor(Color.rgb(150, 150, 150));
            catalog.setPadding(pad, (int) (4 * density), pad, (int) (4 * density));
            root.addView(catalog);
            name = new TextView(mContext);
            name.setGravity(Gravity.CENTER_VERTICAL);
            name.setPadding(pad, 0, pad, 0);
            name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            root.addView(name, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    (int) (48 * density)));
            root.setTag(new TextView[]{catalog, name});
            convertView = root;
        } else {
            TextView[] views = (TextView[]) convertView.getTag();
            catalog = views[0];
            name = views[1];
        }
        SortModel model = mList.get(position);
        String letters = model.getSortLetters();
        int section = TextUtils.isEmpty(letters) ? -1 : letters.toUpperCase().charAt(0);
        if (section != -1 && position == getPositionForSection(section)) {
            catalog.setVisibility(View.VISIBLE);
            catalog.setText(String.valueOf((char) section));
        } else {
            catalog.setVisibility(View.GONE);
        }
        name.setText(model.getName());
        boolean selected = mSelectedPostCodes.contains(
                String.format(Locale.getDefault(), ",%s,", model.getPostCode()));
        convertView.setEnabled(!selected);
        name.setTextColor(selected ? Color.rgb(190, 190, 190) : Color.rgb(40, 40, 40));
        return convertView;
    }
}
