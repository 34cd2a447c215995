/*
 * Backs a BaseAdapter of DestinationCity entries, showing each city's image, area name and up to
 * three prompt lines. For each row, getView gathers the city's plan-come, soon-come and in-city
 * tips into the shared mPromptList, skipping empty ones. It then copies them in order into the
 * row's three text views. Views are recycled through a ViewHolder stored as the view's tag.
 */
package com.evbevio.cyrivel.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.glide.ImgLoader;
import com.evbevio.cyrivel.model.DestinationCity;

import java.util.ArrayList;
import java.util.List;

public class DestinationListAdapter extends BaseAdapter {

    private Context mContext;
    private List<DestinationCity> mCityList;
    /**
     * Scratch buffer reused by every getView call. It only ever holds the prompts of the row being
     * bound, so it must be cleared before it is filled.
     */
    private List<String> mPromptList;

    public DestinationListAdapter(Context context, List<DestinationCity> cityList) {
        mContext = context;
        mCityList = cityList;
        mPromptList = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return mCityList.size();
    }

    @Override
    public Object getItem(int position) {
        return mCityList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.adapter_destination_list, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        DestinationCity city = mCityList.get(position);
        ImgLoader.display(mContext, true, city.getImg(), holder.mImageView);
        holder.mNameTV.setText(city.getAreaName());

        mPromptList.clear();
        // The call order here sets the slot order, and empty tips are dropped so the rest move up.
        // For example, with no plan-come tip, the soon-come tip lands in slot 0 and the in-city
        // tip in slot 1.
        addPrompt(city.getPlanComeTip());
        addPrompt(city.getSoonComeTip());
        addPrompt(city.getInCityTip());

        for (int i = 0; i < holder.mTextViews.length; i++) {
            if (i < mPromptList.size()) {
                holder.mTextViews[i].setText(mPromptList.get(i));
            } else {
                // Unused slots are cleared so a recycled view does not keep a previous city's
                // prompt.
                holder.mTextViews[i].setText(null);
            }
        }

        return convertView;
    }

    private void addPrompt(String prompt) {
        if (!TextUtils.isEmpty(prompt)) {
            mPromptList.add(prompt);
        }
    }

    class ViewHolder {
        ImageView mImageView;
        TextView mNameTV;
        TextView[] mTextViews;

        public ViewHolder(View itemView) {
            mImageView = (ImageView) itemView.findViewById(R.id.iv_destination_list);
            mNameTV = (TextView) itemView.findViewById(R.id.tv_destination_list_name);
            mTextViews = new TextView[3];
            mTextViews[0] = (TextView) itemView.findViewById(R.id.tv_destination_list_prompt0);
            mTextViews[1] = (TextView) itemView.findViewById(R.id.tv_destination_list_prompt1);
            mTextViews[2] = (TextView) itemView.findViewById(R.id.tv_destination_list_prompt2);
        }
    }

}
