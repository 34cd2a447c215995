/*
 * Adapter for a fixed row of eight text cells, each one seventh of the screen wide. Only positions
 * 3 and 4 show labels ("photo" and "video"). Taps on those labels are passed to an optional
 * listener as the tapped position.
 */
package com.evbevio.cyrivel.view.widget.recycleview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.util.Utils;

public class SwitchTextAdapter extends RecyclerView.Adapter<SwitchTextAdapter.SwitchTextHolder> {

    private static final String TAG = "SwitchTextAdapter";

    private Context mContext;

    private OnClickListener mClickListener;

    public SwitchTextAdapter(Context context) {
        mContext = context;
    }

    @Override
    public SwitchTextHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(R.layout.item_switch_text,parent,false);

        ViewGroup.LayoutParams lp = view.getLayoutParams();
        // Integer division drops any remainder: a 1080 px screen gives cells 154 px wide.
        lp.width = Utils.getScreenWidth(mContext) / 7;
        view.setLayoutParams(lp);

        return new SwitchTextHolder(view);
    }

    @Override
    public void onBindViewHolder(SwitchTextHolder holder, final int position) {
        if (position == 3) {
            holder.mSwitchText.setText("照片");
        }else if (position == 4) {
            holder.mSwitchText.setText("视频");
        }else {
            // Empty text is set so a recycled holder does not keep an earlier label.
            holder.mSwitchText.setText("");
        }
        // Stores the position on the root layout under the switch_text_model key, where other code
        // can read which cell a view shows.
        holder.mRelativeLayout.setTag(R.string.switch_text_model,position);
        if (position == 3 || position == 4) {
            holder.mSwitchText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mClickListener != null) {
                        // The listener is read when the tap happens, so one set after binding
                        // still receives it.
                        mClickListener.onClick(position);
                    }
                }
            });
        } else {
            // Clears any listener left from an earlier bind, so unlabeled cells never report taps.
            holder.mSwitchText.setOnClickListener(null);
        }
    }

    /**
     * Passing null is allowed; taps are then ignored.
     */
    public void setClickListener(OnClickListener mClickListener) {
        this.mClickListener = mClickListener;
    }

    @Override
    public int getItemCount() {
        // The count is constant and does not depend on any data.
        return 8;
    }

    class SwitchTextHolder extends RecyclerView.ViewHolder {

        TextView mSwitchText;
        RelativeLayout mRelativeLayout;

        public SwitchTextHolder(View itemView) {
            super(itemView);

            mSwitchText = (TextView) itemView.findViewById(R.id.switch_text_model);
            mRelativeLayout = (RelativeLayout) itemView.findViewById(R.id.switch_text_root);
        }
    }

    public interface OnClickListener{

        /**
         * Receives 3 or 4, the position of the tapped label.
         */
        public void onClick(int position);
    }
}
