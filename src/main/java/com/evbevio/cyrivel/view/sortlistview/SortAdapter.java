package com.evbevio.cyrivel.view.sortlistview;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.glide.ImgLoader;
import com.evbevio.cyrivel.util.CommonUtils;

import java.util.List;

/**
 * Letter-grouped list of contacts or cities. The list must already be sorted by
 * {@link PinyinComparator}; the first row of each letter shows the letter above it. Contact rows
 * (isCity false) show the avatar and the remark set for the friend, or else the name; city rows
 * show the name only. A tapped row is handed to the OnClickListener.
 */
public class SortAdapter extends BaseAdapter {
    private final Context mContext;
    private final List<SortModel> mList;
    private final boolean mIsCity;
    private OnClickListener mClickListener;

    public SortAdapter(Context context, List<SortModel> list, boolean isCity) {
        mContext = context;
        mList = list;
        mIsCity = isCity;
    }

    public void setClickListener(OnClickListener clickListener) {
        mClickListener = clickListener;
    }

    /**
     * The screen's mode (e.g. INTENT_MODE_VIEW). Rows look the same in every mode; what a tap does
     * is decided by the screen's OnClickListener.
     */
    public void setCurrentMode(String currentMode) {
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
     * The first position whose sort letter starts with the given character, or -1.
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

    private int getSectionForPosition(int position) {
        String letters = mList.get(position).getSortLetters();
        return TextUtils.isEmpty(letters) ? -1 : letters.toUpperCase().charAt(0);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RowViews row;
        if (convertView == null) {
            row = new RowViews(mContext, mIsCity);
            convertView = row.root;
            convertView.setTag(row);
        } else {
            row = (RowViews) convertView.getTag();
        }
        final SortModel model = mList.get(position);
        int section = getSectionForPosition(position);
        if (section != -1 && position == getPositionForSection(section)) {
            row.catalog.setVisibility(View.VISIBLE);
            row.catalog.setText(String.valueOf((char) section));
        } else {
            row.catalog.setVisibility(View.GONE);
        }
        String name = model.getName();
        if (!mIsCity) {
            String remark = CommonUtils.handlRemark(model.getFriendId());
            if (!TextUtils.isEmpty(remark)) {
                name = remark;
            }
            if (TextUtils.isEmpty(model.getPhotoUrl())) {
                row.photo.setImageResource(R.drawable.avatar_default);
            } else {
                ImgLoader.displayAvatar(mContext, row.photo, model.getPhotoUrl());
            }
        }
        row.name.setText(name);
        row.item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mClickListener != null) {
                    mClickListener.onClick(model);
                }
            }
        });
        return convertView;
    }

    private static class RowViews {
        final LinearLayout root;
        final TextView catalog;
        final LinearLayout item;
        final ImageView photo;
        final TextView name;

        RowViews(Context context, boolean isCity) {
            float density = context.getResources().getDisplayMetrics().density;
            int pad = (int) (15 * density);
            root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            catalog = new TextView(context);
            catalog.setBackgroundColor(Color.rgb(245, 245, 245));
            catalog.setTextColor(Color.rgb(150, 150, 150));
            catalog.setPadding(pad, (int) (4 * density), pad, (int) (4 * density));
            root.addView(catalog, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            item = new LinearLayout(context);
            item.setOrientation(LinearLayout.HORIZONTAL);
            item.setGravity(Gravity.CENTER_VERTICAL);
            item.setPadding(pad, 0, pad, 0);
            root.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    (int) (50 * density)));
            photo = new ImageView(context);
            photo.setScaleType(ImageView.ScaleType.CENTER_CROP);
            if (!isCity) {
                LinearLayout.LayoutParams photoParams = new LinearLayout.LayoutParams((int) (36 * density),
                        (int) (36 * density));
                photoParams.rightMargin = (int) (10 * density);
                item.addView(photo, photoParams);
            }
            name = new TextView(context);
            name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            name.setTextColor(Color.rgb(40, 40, 40));
            item.addView(name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
    }

    public interface OnClickListener {
        void onClick(SortModel model);
    }
}
