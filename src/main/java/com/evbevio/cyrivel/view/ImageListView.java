package com.evbevio.cyrivel.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.evbevio.cyrivel.glide.ImgLoader;
import com.evbevio.cyrivel.model.AboutWithImageInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Picture slots of a form, shown in the GridLayout given to setRootView, three to a row. A slot
 * whose entry has a picture shows it; an empty entry shows an add sign. Tapping a slot reports its
 * position and whether it holds a picture. getImages returns the entries that hold a picture, in
 * slot order.
 */
public class ImageListView extends FrameLayout {
    private static final int COLUMNS = 3;

    private GridLayout mRootView;
    private final List<AboutWithImageInfo> mImages = new ArrayList<>();
    private OnItemClickListener mOnItemClickListener;
    private int mItemSize;
    private final int mGap;

    public ImageListView(Context context) {
        this(context, null);
    }

    public ImageListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGap = (int) (5 * context.getResources().getDisplayMetrics().density);
    }

    public void setRootView(GridLayout rootView) {
        mRootView = rootView;
        mRootView.setColumnCount(COLUMNS);
        buildSlots();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    /**
     * Works out the slot size from the grid's width; call once the grid has been laid out.
     */
    public void setComputeDistance() {
        if (mRootView != null && mRootView.getWidth() > 0) {
            mItemSize = (mRootView.getWidth() - mGap * 2 * COLUMNS) / COLUMNS;
            buildSlots();
        }
    }

    public void setImages(List<AboutWithImageInfo> images) {
        mImages.clear();
        if (images != null) {
            mImages.addAll(images);
        }
        buildSlots();
    }

    public List<AboutWithImageInfo> getImages() {
        List<AboutWithImageInfo> filled = new ArrayList<>();
        for (AboutWithImageInfo info : mImages) {
            if (hasPicture(info)) {
                filled.add(info);
            }
        }
        return filled;
    }

    private static boolean hasPicture(AboutWithImageInfo info) {
        return info != null && !TextUtils.isEmpty(info.getImgUrl());
    }

    private void buildSlots() {
        if (mRootView == null) {
            return;
        }
        mRootView.removeAllViews();
        for (int i = 0; i < mImages.size(); i++) {
            final AboutWithImageInfo info = mImages.get(i);
            final int position = i;
            final boolean filled = hasPicture(info);
            View slot;
            if (filled) {
                ImageView image = new ImageView(getContext());
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                ImgLoader.display(getContext(), info.getImgUrl(), image);
                slot = image;
            } else {
                TextView add = new TextView(getContext());
                add.setText("+");
                add.setGravity(Gravity.CENTER);
                add.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
                add.setTextColor(Color.rgb(190, 190, 190));
                add.setBackgroundColor(Color.rgb(245, 245, 245));
                slot = add;
            }
            slot.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(v, position, filled);
                    }
                }
            });
            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            params.width = mItemSize > 0 ? mItemSize : (int) (100 * getResources().getDisplayMetrics().density);
            params.height = params.width;
            params.setMargins(mGap, mGap, mGap, mGap);
            mRootView.addView(slot, params);
        }
    }

    public interface OnItemClickListener {
        /**
         * @param isAddView true when the slot holds a picture
         */
        void onItemClick(View view, int position, boolean isAddView);
    }
}
