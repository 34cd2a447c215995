/*
 * Shows DataCardOptionItem entries as text chips. An item whose select field is "2" is drawn with
 * white text on the highlighted background, and every other item uses grey text on a light
 * background. A tap on a chip passes its row position to the registered OnClickListener, and this
 * adapter never changes selection itself.
 */
package com.evbevio.cyrivel.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.model.DataCardOptionItem;

import java.util.List;

public class TravelPlanDateAdapter extends RecyclerView.Adapter<TravelPlanDateAdapter.ViewHolder> {

  private OnClickListener mClickListener;
  private Context mContext;
  private List<DataCardOptionItem> mOptionList;

  public TravelPlanDateAdapter(Context context, List<DataCardOptionItem> list) {
    this.mContext = context;
    this.mOptionList = list;
  }

  @Override public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return new ViewHolder(View.inflate(mContext, R.layout.adapter_travel_plan_date, null));
  }

  @Override public void onBindViewHolder(ViewHolder holder, final int position) {
    // Positions past the end of the list are skipped, which leaves that holder exactly as it was
    // last bound.
    if (mOptionList.size() > position) {
      DataCardOptionItem option = mOptionList.get(position);
      // Both branches always set a color and a background, so recycled holders never keep a stale
      // highlight.
      if ("2".equals(option.getSelect())) {
        holder.textView.setTextColor(Color.WHITE);
        holder.textView.setBackgroundResource(R.drawable.corner_1e88e5_bg);
      }
      else {
        holder.textView.setTextColor(0xff8e9db7);
        holder.textView.setBackgroundResource(R.drawable.corner_f8faff_bg);
      }

      holder.textView.setText(option.getDesc());
      // The position is captured in a final local for the listener. A tap with no listener set
      // does nothing.
      final int index =position;
      holder.textView.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
            if (null != mClickListener) {
              mClickListener.onClick(index);
            }
        }
      });
    }
  }

  @Override public int getItemCount() {
    return mOptionList.size();
  }

  class ViewHolder extends RecyclerView.ViewHolder {

    private TextView textView;
    public ViewHolder(View itemView) {
      super(itemView);
      textView = (TextView) itemView.findViewById(R.id.tv_adapter_travel_plan_city_date);
    }
  }

  public void setClickListener(OnClickListener clickListener) {
    mClickListener = clickListener;
  }

  public interface OnClickListener {
    void onClick(int position);
  }
}
