/*
 * Supplies a ViewPager with seven prebuilt filter thumbnails, each a quarter of the pager's width,
 * so four are visible at a time. All views are inflated once in the constructor and reused:
 * instantiateItem adds the stored view to the container and destroyItem removes it. Each view is
 * tagged with its index, and the click listener receives that view, so it can read the tag back to
 * tell which filter was tapped.
 */
package com.evbevio.cyrivel.activity.recorderVideo;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evbevio.cyrivel.R;

import java.util.ArrayList;
import java.util.List;

public class MyFilterAdapter extends PagerAdapter {
    private List<View> views = new ArrayList<>();
    private OnItemClickListener mClickListener;

    public MyFilterAdapter(Context context) {

        // Indexes 0, 1, 5 and 6 get a transparent image. Index 1 is still clickable, while 0, 5
        // and 6 are neither clickable nor show a filter.
        for (int i = 0; i < 7; i++) {
            View itemView = View.inflate(context, R.layout.filter_item_layout, null);
            ImageView image = (ImageView) itemView.findViewById(R.id.image_item_filter);
            if(i >= 1 && i <= 4) {
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(mClickListener != null) {
                            mClickListener.onItemClick(v);
                        }
                    }
                });
            }
            if(i == 2) {
                image.setImageResource(R.drawable.camera_filter_nature);
            } else if (i == 3) {
                image.setImageResource(R.drawable.camera_filter_moonlight);
            } else if (i == 4) {
                image.setImageResource(R.drawable.camera_filter_softlight);
            } else {
                image.setImageResource(R.drawable.transparent);
            }
            /**
             * 自然：position = 2 ;
             * 月光：position = 3 ;
             * 浮光：position = 4 ;
             * 其余为透明
             */
            itemView.setTag(R.string.item_filter_choose, i);
            views.add(itemView);
        }

    }

    @Override
    public float getPageWidth(int position) {
        return 0.25F;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Returns the view itself as the page key, which isViewFromObject then compares by
        // identity.
        View view = views.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
        container.removeView(views.get(position));
    }

    public interface OnItemClickListener {
        void onItemClick(View view);
    }

    public void setOnItemClikListener(OnItemClickListener listener) {
        mClickListener = listener;
    }
}
