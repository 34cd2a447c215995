/*
 * Binds a list of string items to rows that show a round head photo and a selection mark, and
 * keeps the selected positions in a set owned by the adapter. Tapping the photo adds the position
 * and shows the mark, tapping the mark removes it and hides the mark, and each bind restores the
 * mark's visibility from the set.
 */
package com.evbevio.cyrivel.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.adapter.base.CommonAdapter;
import com.evbevio.cyrivel.adapter.base.ViewHolder;
import com.evbevio.cyrivel.view.RoundImageView;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class TraveHeadAdapter extends CommonAdapter<String> {
    private List<String> data;
    private Context context;
    private int itemLayoutId;
    /**
     * Keyed by row position rather than by item; a HashSet ignores a repeated add, so tapping a
     * photo twice still leaves one entry.
     */
    private Set<Integer> selectedPositions = new HashSet<Integer>();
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
        // final so both listeners can capture it. The selection is kept per position in
        // selectedPositions and is never written to the data.
        final ImageView iv=(ImageView) helper.getView(R.id.select);
        final int pos = position;
        // This must run on every bind because a recycled row view may still show the mark set for
        // another position.
        iv.setVisibility(selectedPositions.contains(pos) ? View.VISIBLE : View.GONE);
         headIcon.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 selectedPositions.add(pos);
                 iv.setVisibility(View.VISIBLE);
             }
         });
         iv.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 selectedPositions.remove(pos);
                 iv.setVisibility(View.GONE);
             }
         });
    }

}
