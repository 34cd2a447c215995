package com.evbevio.cyrivel.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evbevio.cyrivel.glide.ImgLoader;

import java.util.List;

/**
 * Square thumbnails of picture URLs for {@link com.evbevio.cyrivel.view.MyHorizontalScrollView}.
 */
public class HorizontalScrollViewAdapter extends BaseAdapter {
    private final Context mContext;
    private final List<String> mDatas;

    public HorizontalScrollViewAdapter(Context context, List<String> datas) {
        mContext = context;
        mDatas = datas;
    }

    @Override
    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView image = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(mContext);
        float density = mContext.getResources().getDisplayMetrics().density;
        int size = (int) (80 * density);
        int pad = (int) (2 * density);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
        params.setMargins(pad, pad, pad, pad);
        image.setLayoutParams(params);
        image.setPadding(pad, pad, pad, pad);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ImgLoader.display(mContext, mDatas.get(position), image);
        return image;
    }
}
