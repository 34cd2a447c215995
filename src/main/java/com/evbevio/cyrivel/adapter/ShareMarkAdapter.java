/*
 * RecyclerView adapter that lists share targets as an icon and a label, each row built from a
 * ShareItem. While binding, each row's view ID is set to the item's share ID and its position is
 * stored as the view tag. The adapter itself is the single click listener for all rows and
 * forwards each tap, with the view and that stored position, to the listener registered through
 * setonItemClick. Receivers can tell targets apart either by v.getId() or by position.
 */
package com.evbevio.cyrivel.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.page3.mark.TravelMarkAlbumSuccessActivity;

import java.util.ArrayList;

public class ShareMarkAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    private final LayoutInflater mInflater;
    private final ArrayList<TravelMarkAlbumSuccessActivity.ShareItem> list;
    private Context context;
    private onItemClickListerner mOnItemClickListerner;

    public ShareMarkAdapter(Context context, ArrayList<TravelMarkAlbumSuccessActivity.ShareItem> list) {
        this.context = context;
        this.list = list;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent without attaching, so the row gets layout params from the
        // RecyclerView while the RecyclerView itself adds the view.
        View inflate = mInflater.inflate(R.layout.item_share_sign, parent, false);
        return new ViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        TravelMarkAlbumSuccessActivity.ShareItem shareItem = list.get(position);
        // Giving the row the share item's ID lets the click receiver identify the target from the
        // view alone.
        holder.itemView.setId(shareItem.getShareItemId());
        viewHolder.tvShare.setText(shareItem.getShareStr());
        viewHolder.imageIcon.setImageResource(shareItem.getShareImageId());
        viewHolder.itemView.setOnClickListener(this);
        // The position is stored as an Integer tag; onClick unboxes it with the int cast.
        viewHolder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        // The list is read directly on every call, so it must not be null.
        return list.size();
    }
    public void setonItemClick(onItemClickListerner onItemClick) {
        this.mOnItemClickListerner = onItemClick;
    }
    @Override
    public void onClick(View v) {
        // With no registered listener, taps are ignored.
        if (mOnItemClickListerner != null) {
            mOnItemClickListerner.onItemClick(v, (int)v.getTag());
        }
    }

    public interface onItemClickListerner {
        void onItemClick(View v, int position);
    }
    class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView tvShare;
        private final ImageView imageIcon;

        public ViewHolder(View itemView) {
            super(itemView);
            imageIcon = itemView.findViewById(R.id.image_share_icon);
            tvShare = itemView.findViewById(R.id.text_share);
        }
    }
}
