/*
 * Shows up to four image thumbnails in a two by two grid. setImages copies at most the first four
 * entries into a new list and rebuilds the children: one ImageView per entry, loaded with Glide
 * after relative names are turned into full URLs, plus a background that differs for an empty
 * list. onLayout then places child i in cell i, row by row, using sizes fixed in the constructor.
 */
package com.evbevio.cyrivel.view.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evbevio.cyrivel.GlideApp;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.util.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ImageCombinationView extends ViewGroup {
    private List<String> images = new ArrayList<>();
    private int mOffset;
    private int mItemWidth;

    public ImageCombinationView(Context context) {
        this(context, null);
    }

    public ImageCombinationView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageCombinationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Grid metrics in pixels: mOffset is the gap around and between cells, mItemWidth the side
        // of each square cell.
        mOffset = Utils.Dp2Px(5);
        mItemWidth = Utils.Dp2Px(25);
    }

    private void initUI() {
        removeAllViews();
        // Every entry gets a view, even an empty string, so grid cells stay aligned with list
        // indexes; empty entries are left without an image.
        for (int i = 0; i < images.size(); i++) {
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            if (!TextUtils.isEmpty(images.get(i))) {
                String url = images.get(i);
                if (TextUtils.isEmpty(url)) {
                    url = "";
                }
                // Absolute paths become file URLs, names with the chat prefix go to the chat
                // resource host, and any other name not already starting with http or file gets
                // the narrow image prefix.
                if (url.startsWith("/")) {
                    url = String.format(Locale.getDefault(), "file://%s", url);
                } else if (url.startsWith("chat_")) {
                    url = "http://chatres.travelapp.example/img/" + url;
                } else if (!url.startsWith("http") && !url.startsWith("file")) {
                    url = "http://res.travelapp.example/tt/img/narrow_" + url;
                }
                try {
                    // Images are decoded at 75 by 75 pixels, and the error drawable is shown while
                    // loading, on failure and if the request throws.
                    GlideApp.with(getContext())
                            .load(url)
                            .placeholder(R.drawable.ic_error)
                            .error(R.drawable.ic_error)
                            .override(75, 75)
                            .into(imageView);
                } catch (Exception e) {
                    imageView.setImageResource(R.drawable.ic_error);
                }
            }
            addView(imageView);
        }
        if (images.isEmpty()) {
            setBackgroundResource(R.drawable.bg_album_empty_pic);
        } else {
            setBackgroundResource(R.drawable.bg_album_list_images);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View view = getChildAt(i);
            if (i == 0) {
                // Cells step by mOffset + mItemWidth; with 5 and 25, child 0 spans 5 to 30 on both
                // axes, child 1 spans x 35 to 60, child 2 spans y 35 to 60 and child 3 spans 35 to
                // 60 on both.
                view.layout(mOffset, mOffset, mOffset + mItemWidth, mOffset + mItemWidth);
            } else if (i == 1) {
                view.layout(2 * mOffset + mItemWidth, mOffset, 2 * (mOffset + mItemWidth), mOffset + mItemWidth);
            } else if (i == 2) {
                view.layout(mOffset, 2 * mOffset + mItemWidth, mOffset + mItemWidth, 2 * (mOffset + mItemWidth));
            } else if (i == 3) {
                view.layout(2 * mOffset + mItemWidth, 2 * mOffset + mItemWidth, 2 * (mOffset + mItemWidth), 2 * (mOffset + mItemWidth));
            }
        }
    }

    public void setImages(List<String> images) {
        List<String> temp = new ArrayList<>();
        // Only four are kept because onLayout positions indexes 0 to 3; the caller's list itself
        // is not stored.
        if (images.size() >= 4) {
            for (int i = 0; i < 4; i++) {
                temp.add(images.get(i));
            }
        } else {
            temp.addAll(images);
        }
        this.images = temp;
        initUI();
    }
}
