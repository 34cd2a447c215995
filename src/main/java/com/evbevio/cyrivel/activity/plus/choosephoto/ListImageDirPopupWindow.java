package com.evbevio.cyrivel.activity.plus.choosephoto;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evbevio.cyrivel.activity.plus.choosephoto.util.ImageFloder;
import com.evbevio.cyrivel.glide.ImgLoader;

import java.util.List;

/**
 * Pop-up list of the picture folders. Each row shows the folder's first picture, its name and its
 * number of pictures; the current folder is marked. Tapping a row hands the folder to the
 * listener. The content view must hold a ListView for the rows.
 */
public class ListImageDirPopupWindow extends PopupWindow {
    private final List<ImageFloder> mDatas;
    private final DirAdapter mAdapter;
    private ImageFloder mCurFloder;
    private OnImageDirSelected mImageDirSelected;

    public ListImageDirPopupWindow(int width, int height, List<ImageFloder> datas, View convertView) {
        super(convertView, width, height, true);
        mDatas = datas;
        // touches outside close the pop-up
        setOutsideTouchable(true);
        setBackgroundDrawable(new android.graphics.drawable.ColorDrawable(Color.TRANSPARENT));
        mAdapter = new DirAdapter(convertView.getContext());
        ListView listView = findListView(convertView);
        if (listView != null) {
            listView.setAdapter(mAdapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (mImageDirSelected != null) {
                        mImageDirSelected.selected(mDatas.get(position));
                    }
                }
            });
        }
    }

    public void setOnImageDirSelected(OnImageDirSelected imageDirSelected) {
        mImageDirSelected = imageDirSelected;
    }

    public void setCurFloder(ImageFloder curFloder) {
        mCurFloder = curFloder;
        mAdapter.notifyDataSetChanged();
    }

    private static ListView findListView(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ListView listView = findListView(group.getChildAt(i));
                if (listView != null) {
                    return listView;
                }
            }
        }
        return null;
    }

    public interface OnImageDirSelected {
        void selected(ImageFloder floder);
    }

    private class DirAdapter extends BaseAdapter {
        private final Context mContext;
        private final int mImageSize;
        private final int mPadding;

        DirAdapter(Context context) {
            mContext = context;
            mImageSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 64,
                    context.getResources().getDisplayMetrics());
            mPadding = mImageSize / 6;
        }

        @Override
        public int getCount() {
            return mDatas == null ? 0 : mDatas.size();
        }

        @Override
        public ImageFloder getItem(int position) {
            return mDatas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Row row;
            if (convertView == null) {
                row = new Row();
                LinearLayout layout = new LinearLayout(mContext);
                layout.setOrientation(LinearLayout.HORIZONTAL);
                layout.setGravity(Gravity.CENTER_VERTICAL);
                layout.setPadding(mPadding, mPadding, mPadding, mPadding);
                layout.setBackgroundColor(Color.WHITE);
                row.image = new ImageView(mContext);
                row.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                layout.addView(row.image, new LinearLayout.LayoutParams(mImageSize, mImageSize));
                LinearLayout texts = new LinearLayout(mContext);
                texts.setOrientation(LinearLayout.VERTICAL);
                texts.setPadding(mPadding, 0, mPadding, 0);
                row.name = new TextView(mContext);
                row.name.setTextColor(Color.BLACK);
                row.count = new TextView(mContext);
                row.count.setTextColor(Color.GRAY);
                texts.addView(row.name);
                texts.addView(row.count);
                layout.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
                row.chosen = new TextView(mContext);
                row.chosen.setText("\u2713");
                row.chosen.setTextColor(0xFF1E88E5);
                layout.addView(row.chosen);
                layout.setTag(row);
                convertView = layout;
            } else {
                row = (Row) convertView.getTag();
            }
            ImageFloder floder = getItem(position);
            String name = floder.getName();
            row.name.setText(name.startsWith("/") ? name.substring(1) : name);
            row.count.setText(floder.getCount() + "\u5f20");
            row.chosen.setVisibility(floder == mCurFloder ? View.VISIBLE : View.INVISIBLE);
            ImgLoader.display(mContext, floder.getFirstImagePath(), row.image);
            return convertView;
        }
    }

    private static class Row {
        ImageView image;
        TextView name;
        TextView count;
        TextView chosen;
    }
}
