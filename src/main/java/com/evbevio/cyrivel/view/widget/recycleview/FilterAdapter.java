/*
 * Shows a fixed row of seven filter items in a RecyclerView, each sized to a fifth of the screen
 * width. Positions 2, 3 and 4 display the nature, moonlight and softlight filter images, while
 * every other position shows a transparent image. Positions 1 to 4 forward taps to the listener
 * set through setClickListener, passing their position as the index.
 */
package com.evbevio.cyrivel.view.widget.recycleview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.adapter.TravelPlanCityAdapter;
import com.evbevio.cyrivel.util.Utils;

public class FilterAdapter extends  RecyclerView.Adapter<FilterAdapter.FilterHolder> {
    private static final String TAG = "FilterAdapter";
    private Context context;

    private TravelPlanCityAdapter.OnClickListener mClickListener;


    public FilterAdapter(Context context){
        this.context = context;
    }

    @Override
    public FilterHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.filter_item_layout, parent, false);
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // Each item gets a fifth of the width from Utils.getScreenWidth; for a width of 1080 that
        // is 216.
        layoutParams.width = Utils.getScreenWidth(context) / 5;
        view.setLayoutParams(layoutParams);

        FilterHolder holder = new FilterHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(FilterHolder holder, int position) {
        if (position == 2) {
            holder.mFileter.setImageResource(R.drawable.camera_filter_nature);
        } else if (position == 3) {
            holder.mFileter.setImageResource(R.drawable.camera_filter_moonlight);
        } else if (position == 4) {
            holder.mFileter.setImageResource(R.drawable.camera_filter_softlight);
        }else {
            holder.mFileter.setImageResource(R.drawable.transparent);
        }
        // A final copy lets the anonymous listener capture the position that was bound.
        final int index = position;
        // Stores the position on the root layout, using the string resource id as the key, so code
        // holding that view can read it back.
        holder.mRelativeLayout.setTag(R.string.filter_position,position);
        if (position == 1 || position == 2 || position == 3 || position == 4) {

            holder.mFileter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mClickListener != null) {
                        mClickListener.onClick(index);
                    }
                }
            });
        } else {
            // Holders are recycled, so without clearing, a holder last bound to a clickable
            // position would keep reporting its old index.
            holder.mFileter.setOnClickListener(null);
        }
    }

    @Override
    public int getItemCount() {
        // Positions 0, 5 and 6 are transparent and ignore taps.
        return 7;
    }

    public void setClickListener(TravelPlanCityAdapter.OnClickListener clickListener) {
        // May be set to null; taps are then dropped by the null check in onBindViewHolder.
        mClickListener = clickListener;
    }

    class FilterHolder extends RecyclerView.ViewHolder {
        ImageView mFileter;
        RelativeLayout mRelativeLayout;
        public FilterHolder(View itemView) {
            super(itemView);
            // The lookups run once per holder rather than on every bind.
            mFileter = (ImageView) itemView.findViewById(R.id.image_item_filter);
            mRelativeLayout = (RelativeLayout) itemView.findViewById(R.id.filter_root);
        }
    }

    public interface OnClickListener {
        void onClick(int index);
    }
}
