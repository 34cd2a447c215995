package com.evbevio.cyrivel.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.adapter.base.CommonAdapter;
import com.evbevio.cyrivel.adapter.base.ViewHolder;
import com.evbevio.cyrivel.view.RoundImageView;

import java.util.List;

/**
 * Shows head photos, each with a "select" marker. Tapping the photo shows the marker and tapping
 * the marker hides it. The item string is not read in convert.
 */
public class TraveHeadAdapter extends CommonAdapter<String> {
    private List<String> data;
    private Context context;
    private int itemLayoutId;
    public TraveHeadAdapter(Context context, List<String> mDatas, int itemLayoutId) {
        super(context, mDatas, itemLayoutId);
        this.context = context;
        this.data = mDatas;
        this.itemLayoutId = itemLayoutId;
    }
    int []pic = new int[] {R.drawable.default_image1,R.drawable.default_image1, R.drawable.default_image1, R.drawable.default_image1};
     @Override
    public void convert(ViewHolder helper, String item, int position) {
        RoundImageView headIcon = (RoundImageView) helper.getView(R.id.headphoto);
        // final so both listeners can capture it. The selection exists only as this view's
        // visibility and is never written to the data.
        final ImageView iv=(ImageView) helper.getView(R.id.select);
         headIcon.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 iv.setVisibility(View.VISIBLE);
             }
         });
         iv.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 iv.setVisibility(View.GONE);
             }
         });
    }

}
