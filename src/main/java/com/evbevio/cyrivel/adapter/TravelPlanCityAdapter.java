/*
 * Shows DataCardCityInfo entries as round city images, each with a name and a spelling line. The
 * selected city is not stored in the items. It is the post code held in mSelectPostCode, which the
 * caller sets through setSelectPostCode, and a row is highlighted when its post code equals that
 * value. A tap on the image passes the row position to the registered OnClickListener.
 */
package com.evbevio.cyrivel.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.glide.ImgLoader;
import com.evbevio.cyrivel.model.DataCardCityInfo;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.RoundImageView;

import java.util.List;

public class TravelPlanCityAdapter extends RecyclerView.Adapter<TravelPlanCityAdapter.ViewHolder> {

  private OnClickListener mClickListener;
  private List<DataCardCityInfo> mCityInfos;
  private Context mContext;
  private int mImageWidth;
  private String mSelectPostCode;

  public TravelPlanCityAdapter(Context context, List<DataCardCityInfo> list) {
    this.mContext = context;
    this.mCityInfos = list;
    // This is the border width, 2.5 dp converted to pixels once here and used for both the
    // selected and unselected borders.
    mImageWidth = Utils.dip2px(context, 2.5f);
  }

  @Override public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return new ViewHolder(View.inflate(mContext, R.layout.adapter_travel_plan_city, null));
  }

  @Override public void onBindViewHolder(ViewHolder holder, final int position) {

    DataCardCityInfo cityInfo = mCityInfos.get(position);
    holder.cityNameTV.setText(cityInfo.getCity());
    holder.citySpellTV.setText(cityInfo.getCitySpell());

    // Rows with an empty image address show the local placeholder. Otherwise ImgLoader loads the
    // address and uses that same drawable as its placeholder.
    if (TextUtils.isEmpty(cityInfo.getCityImg())) {
      holder.cityRIV.setImageResource(R.drawable.pic_others);
    } else {
      ImgLoader.display(mContext, R.drawable.pic_others, cityInfo.getCityImg(), holder.cityRIV);
    }

    // A null or empty selected code highlights no row.
    if (!TextUtils.isEmpty(mSelectPostCode) && mSelectPostCode.equals(cityInfo.getPostCode())) {
      holder.cityRIV.setBorderColor(0xff1e88e5, mImageWidth);
      holder.cityNameTV.setTextColor(0xff1e88e5);
      holder.citySpellTV.setTextColor(0xff1e88e5);
      // The selected row drops any color filter, so it shows at full color.
      holder.cityRIV.setColorFilter(null);
    }
    else {
      holder.cityRIV.setBorderColor(0xffffffff, mImageWidth);
      // Unselected rows get a white overlay with alpha 0x66 (about 40 percent), which dims them
      // against the selected one.
      holder.cityRIV.setColorFilter(0x66ffffff);
      holder.cityNameTV.setTextColor(0xff666666);
      holder.citySpellTV.setTextColor(0xff666666);
    }

    // The position is copied into a final local so the listener can capture it.
    final int index = position;

    holder.cityRIV.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          if (null != mClickListener) {
            mClickListener.onClick(index);
          }
        }
    });
  }

  @Override public int getItemCount() {
    return mCityInfos.size();
  }

  public String getSelectPostCode() {
    return mSelectPostCode;
  }

  /**
   * The setter does not refresh any views, so the caller must notify the adapter before the
   * highlight moves.
   */
  public void setSelectPostCode(String selectPostCode) {
    mSelectPostCode = selectPostCode;
  }

  class ViewHolder extends RecyclerView.ViewHolder {

    private RoundImageView cityRIV;
    private TextView cityNameTV;
    private TextView citySpellTV;

    public ViewHolder(View itemView) {
      super(itemView);
      cityRIV = (RoundImageView) itemView.findViewById(R.id.iv_adapter_travel_plan_city);
      cityNameTV = (TextView) itemView.findViewById(R.id.tv_adapter_travel_plan_city_name);
      citySpellTV = (TextView) itemView.findViewById(R.id.tv_adapter_travel_plan_city_spell);
    }
  }

  public void setClickListener(OnClickListener clickListener) {
    mClickListener = clickListener;
  }

  public interface OnClickListener {
    void onClick(int position);
  }
}
