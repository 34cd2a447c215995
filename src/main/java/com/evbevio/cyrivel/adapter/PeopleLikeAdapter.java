/*
 * Shows the avatars of at most 3 people who liked something, one image per row. Each row's view is
 * the inflated ImageView itself.
 */
package com.evbevio.cyrivel.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.glide.ImgLoader;
import com.evbevio.cyrivel.model.ArticleLikePeople;

import java.util.ArrayList;
import java.util.List;

public class PeopleLikeAdapter extends RecyclerView.Adapter {
    private List<ArticleLikePeople> mData = new ArrayList<>();
    private Context mContext;
    private OnPeopleClickListener onPeopleClickListener;

    public interface OnPeopleClickListener {
        public abstract void onPeopleClick();
    }

    public void setOnPeopleClickListener(OnPeopleClickListener onPeopleClickListener) {
        this.onPeopleClickListener = onPeopleClickListener;
    }

    /**
     * Stores the caller's list itself, so later changes to it show after a notify call.
     */
    public PeopleLikeAdapter(Context context, List<ArticleLikePeople> list) {
        mContext = context;
        mData = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ItemViewHolder holder = new ItemViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_avatar_like, parent, false));
        return holder;

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ItemViewHolder itemHolder = (ItemViewHolder) holder;
        ImgLoader.displayAvatarWithSex(mContext, itemHolder.image, mData.get(position).getHeadIcon(), mData.get(position).getSex());
    }

    @Override
    public int getItemCount() {
        // Caps the rows at 3. With 5 likers only the first 3 avatars are shown, and with none the
        // list is empty.
        return Math.min(mData.size(), 3);
    }

    private class ItemViewHolder extends RecyclerView.ViewHolder {
        ImageView image;

        ItemViewHolder(View itemView) {
            super(itemView);
            // The item layout's root must be an ImageView, or this cast fails.
            image = (ImageView) itemView;
            image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            // The listener is attached only when the holder is created, so
            // setOnPeopleClickListener must be called before any rows are created. Every avatar
            // triggers the same call with no argument.
            if (onPeopleClickListener != null) {
                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onPeopleClickListener.onPeopleClick();
                    }
                });
            }
        }
    }
}
