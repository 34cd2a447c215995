package com.evbevio.cyrivel.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evbevio.cyrivel.glide.ImgLoader;
import com.evbevio.cyrivel.model.MagicFace;

import java.util.List;

/**
 * Cells of the magic-face grid: the face's picture with its description under it.
 */
public class MagicAdapter extends BaseAdapter {
    private final Context mContext;
    private final List<MagicFace> mFaces;

    public MagicAdapter(Context context, List<MagicFace> faces) {
        mContext = context;
        mFaces = faces;
    }

    @Override
    public int getCount() {
        return mFaces == null ? 0 : mFaces.size();
    }

    @Override
    public MagicFace getItem(int position) {
        return mFaces.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout cell;
        ImageView image;
        TextView name;
        if (convertView == null) {
            float density = mContext.getResources().getDisplayMetrics().density;
            cell = new LinearLayout(mContext);
            cell.setOrientation(LinearLayout.VERTICAL);
            cell.setGravity(Gravity.CENTER);
            cell.setPadding(0, (int) (6 * density), 0, (int) (6 * density));
            cell.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            image = new ImageView(mContext);
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            cell.addView(image, new LinearLayout.LayoutParams((int) (56 * density), (int) (56 * density)));
            name = new TextView(mContext);
            name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            name.setTextColor(Color.rgb(120, 120, 120));
            name.setSingleLine();
            cell.addView(name);
            cell.setTag(new Object[]{image, name});
        } else {
            cell = (LinearLayout) convertView;
            Object[] views = (Object[]) cell.getTag();
            image = (ImageView) views[0];
            name = (TextView) views[1];
        }
        MagicFace face = mFaces.get(position);
        ImgLoader.display(mContext, face.getImg(), image);
        name.setText(face.getDescription());
        return cell;
    }
}
