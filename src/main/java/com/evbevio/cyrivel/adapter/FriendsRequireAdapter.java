/*
 * Shows DataCardOptionItem entries as tiles, each with an image and a description. A tile's
 * highlight comes from the item's own select field, where "2" means selected. A tap on the image
 * passes the item to the registered OnClickListener and then rebinds the whole list, so any
 * selection change the listener made becomes visible.
 */
package com.evbevio.cyrivel.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.glide.ImgLoader;
import com.evbevio.cyrivel.model.DataCardOptionItem;

import java.util.List;

public class FriendsRequireAdapter extends RecyclerView.Adapter<FriendsRequireAdapter.ViewHolder> {

  private OnClickListener mClickListener;
  private Context mContext;
  /**
   * The list passed to the constructor is kept by reference, and its size is the item count.
   */
  private List<DataCardOptionItem> mRequireList;
  private String mSelectPostCode;

  public FriendsRequireAdapter(Context context, List<DataCardOptionItem> list) {
    this.mContext = context;
    this.mRequireList = list;
  }

  @Override public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    // The view is inflated with no parent, so layout params from the layout's root are not
    // applied.
    return new ViewHolder(View.inflate(mContext, R.layout.adapter_friends_require, null));
  }

  @Override public void onBindViewHolder(ViewHolder holder, int position) {
    final DataCardOptionItem item = mRequireList.get(position);

    holder.nameTV.setText(item.getDesc());
    // Items with no URL show the local placeholder. Otherwise ImgLoader loads the URL and uses
    // that same drawable as its placeholder.
    if (TextUtils.isEmpty(item.getUrl())) {
      holder.imageView.setImageResource(R.drawable.icon_zidingyi);
    }
    else {
      ImgLoader.display(holder.imageView.getContext(), R.drawable.icon_zidingyi, item.getUrl(), holder.imageView);
    }

    // Both branches always set a background, so a recycled holder never keeps the previous item's
    // highlight.
    if ("2".equals(item.getSelect())) {
      holder.imageView.setBackgroundResource(R.drawable.corner_1e88e5_bg);
    } else {
      holder.imageView.setBackgroundColor(Color.WHITE);
    }

    holder.imageView.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          if (null != mClickListener) {
            mClickListener.onClick(item);
            // The rebind runs only when a listener is set, so taps without a listener change
            // nothing.
            notifyDataSetChanged();
          }
        }
    });
  }

  @Override public int getItemCount() {
    return mRequireList.size();
  }

  public String getSelectPostCode() {
    return mSelectPostCode;
  }

  public void setSelectPostCode(String selectPostCode) {
    mSelectPostCode = selectPostCode;
  }

  class ViewHolder extends RecyclerView.ViewHolder {

    private ImageView imageView;
    private TextView nameTV;
    public ViewHolder(View itemView) {
      super(itemView);
      imageView = (ImageView) itemView.findViewById(R.id.iv_adapter_friends_require);
      nameTV = (TextView) itemView.findViewById(R.id.tv_adapter_friends_require_name);
    }
  }

  public void setClickListener(OnClickListener clickListener) {
    mClickListener = clickListener;
  }

  public interface OnClickListener {
    void onClick(DataCardOptionItem item);
  }
}
