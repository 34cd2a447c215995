/*
 * Base list adapter that picks one of three row layouts for each SpecialSubjectInfo from its type
 * value and hands the row building to subclass hooks. getItemViewType folds unknown types into the
 * one-picture layout, and getView switches on that same result to call the matching abstract
 * builder. Subclasses can then fill their views through the two helpers, which set title and
 * subtitle text and load the image through ImgLoader. The list is held by reference, and getCount
 * reports 0 for a null list so no row is requested then.
 */
package com.evbevio.cyrivel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evbevio.cyrivel.glide.ImgLoader;
import com.evbevio.cyrivel.model.SpecialSubjectInfo;

import java.util.List;

public abstract class SpecialSubjectBaseAdapter extends BaseAdapter {

    protected Context mContext;
    protected List<SpecialSubjectInfo> mData;
    protected LayoutInflater mInflater;

    private static final int MODEL_ONE = 1;  // 一张图片
    private static final int MODEL_SECOND = 2;  // 四张图片
    private static final int MODEL_THIRD = 3;  // 三张图片
    /**
     * Android needs every view type to lie in 0 to count minus 1; the largest type returned here
     * is 3, so a count of 4 covers types 1, 2 and 3.
     */
    private static final int TYPE_COUNT = 4;

    public SpecialSubjectBaseAdapter(Context context, List<SpecialSubjectInfo> data) {
        mContext = context;
        mData = data;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getItemViewType(int position) {
        SpecialSubjectInfo item = mData.get(position);
        // Rows with equal types share recycled views; a type without a layout of its own is drawn,
        // and recycled, as a one-picture row.
        int type = item.getType();
        // For example, type 2 stays 2 and type 3 stays 3, while type 0 or 5 becomes 1.
        return type == MODEL_SECOND || type == MODEL_THIRD ? type : MODEL_ONE;
    }

    @Override
    public int getViewTypeCount() {
        return TYPE_COUNT;
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public SpecialSubjectInfo getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final SpecialSubjectInfo item = getItem(position);

        View view;
        // The type is computed the same way ListView computes it for recycling, so convertView,
        // when not null, comes from a row of this same layout and the builder may reuse it.
        int itemViewType = getItemViewType(position);
        switch (itemViewType) {
            case MODEL_ONE:
                view = getForOnePicture(convertView, position, item);
                break;
            case MODEL_SECOND:
                view = getForFourPictures(convertView, position, item);
                break;
            case MODEL_THIRD:
                view = getForThreePictures(convertView, position, item);
                break;
            default:
                view = getForOnePicture(convertView, position, item);
                break;
        }
        return view;
    }

    protected abstract View getForOnePicture(View convertView, int position, SpecialSubjectInfo info);

    protected abstract View getForFourPictures(View convertView, int position, SpecialSubjectInfo info);

    protected abstract View getForThreePictures(View convertView, int position, SpecialSubjectInfo info);

    protected abstract View getForFivePictures(View convertView, int position, SpecialSubjectInfo info);

    /**
     * Each view argument may be null and is then skipped; a null bean changes nothing, so a
     * recycled row keeps whatever text and image it showed before.
     */
    protected void setItemData2View(TextView tvTitle, TextView tvSubTitle, ImageView imageView, SpecialSubjectInfo.ItemBean info) {
        if (info != null) {
            if (tvTitle != null) {
                tvTitle.setText(info.getTitle());
            }

            if (tvSubTitle != null) {
                tvSubTitle.setText(info.getSubTitle());
            }

            if (imageView != null) {
                ImgLoader.display(imageView.getContext(), true, info.getImg(), imageView);
            }
        }
    }

    /**
     * Besides the title and image, this stores the bean as the image view's tag, which
     * setItemData2View does not do.
     */
    protected void setItemData2ViewWithoutSubTitle(TextView tvTitle, ImageView imageView, SpecialSubjectInfo.ItemBean info) {
        if (info != null) {
            if (tvTitle != null) {
                tvTitle.setText(info.getTitle());
            }

            if (imageView != null) {
                imageView.setTag(info);
                ImgLoader.display(imageView.getContext(), true, info.getImg(), imageView);
            }
        }
    }
}
