/*
 * Lists text options for a bottom menu, with a divider under each row, and reports taps by
 * position through OnClickListener. Positions flagged with setDanger are drawn in red and all
 * others in dark grey. The second-to-last row gets a thick divider, which sets the last option
 * apart from those above it.
 */
package com.evbevio.cyrivel.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.util.Utils;

import java.util.List;

/**
 * 底部菜单列表的adapter
 */
public class BottomMenuListAdapter extends RecyclerView.Adapter<BottomMenuListAdapter.ViewHolder> {
    private List<String> mOptionList;
    private Context mContext;
    private OnClickListener mClickListener;
    /**
     * Maps position to flag. A position that was never set returns null from get, and the ==
     * Boolean.TRUE test treats that as not dangerous. Autoboxing in put stores the Boolean.TRUE
     * constant itself, so the identity test holds. Flags are never removed, and setting one does
     * not redraw rows already shown.
     */
    private SparseArray<Boolean> dangerItems = new SparseArray<>();
    /**
     * Kept exact, not truncated, so the thick divider is 6dp at fractional densities (16.5 px at
     * 2.75 rounds to 17).
     */
    private float density;

    public BottomMenuListAdapter(Context context, List<String> optionList) {
        mContext = context;
        mOptionList = optionList;
        density = Utils.getScreenDensity(mContext);
    }

    public void setDanger(boolean danger) {
        // Shorthand that flags the first row.
        setDanger(0, danger);
    }

    public void setDanger(int position, boolean danger) {
        dangerItems.put(position, danger);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(mContext, R.layout.adapter_bottom_menu_list, null);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.textView.setText(mOptionList.get(position));
        holder.textView.setTextColor(Color.parseColor(dangerItems.get(position) == Boolean.TRUE ? "#ff4953" : "#333333"));
        holder.textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at tap time so that the index stays right after changes to the list; a
                // negative position is dropped.
                int position = holder.getAdapterPosition();
                if (mClickListener != null && position >= 0) {
                    mClickListener.onClick(position);
                }
            }
        });

        ViewGroup.LayoutParams lp = holder.divisionLine.getLayoutParams();
        //倒数第二的分割线要加粗
        if (position == mOptionList.size() - 2) {
            lp.height = Math.round(6 * density);
            holder.divisionLine.setBackgroundColor(0xffe8e8ee);
            holder.divisionLine.setLayoutParams(lp);
        } else {
            // Reset to 1 px on every bind because a recycled row may have held the thick divider;
            // requestLayout applies the new height, since lp is the view's own params object.
            lp.height = 1;
            holder.divisionLine.setBackgroundColor(0xffd8d5d6);
            holder.divisionLine.requestLayout();
        }
    }

    @Override
    public int getItemCount() {
        return mOptionList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView textView;
        private View divisionLine;

        public ViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.tv_adapter_bottom_menu_list);
            divisionLine = itemView.findViewById(R.id.view_adapter_bottom_menu_line);
        }
    }

    public interface OnClickListener {
        void onClick(int position);
    }

    public void setClickListener(OnClickListener clickListener) {
        mClickListener = clickListener;
    }
}
