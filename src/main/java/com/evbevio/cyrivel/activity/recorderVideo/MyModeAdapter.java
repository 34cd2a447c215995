/*
 * Supplies a ViewPager with seven text pages that the constructor inflates once and keeps in a
 * list. instantiateItem and destroyItem attach and detach those same views by position, so pages
 * are never re-inflated. Only the pages at index 2 and 3 can carry labels, and taps reach the
 * caller through the listener passed to setOnItemClikListener.
 */
package com.evbevio.cyrivel.activity.recorderVideo;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evbevio.cyrivel.R;

import java.util.ArrayList;
import java.util.List;

public class MyModeAdapter extends PagerAdapter {

    /**
     * Holds all seven pages in index order, so a page's pager position equals both its list index
     * and the index stored in its tag.
     */
    private List<View> mViews;
    private OnItemClickListener mClickListener;

    /**
     * Seven pages are built whatever itemCount is; it only picks the layout. When it is 1, index 2
     * alone gets a label and no page is clickable. For any other value, indices 2 and 3 get labels
     * and forward taps. The other five pages stay blank.
     */
    public MyModeAdapter(Context context, int itemCount) {
        mViews = new ArrayList<>();
        for (int i=0; i<7; i++) {
            View view = View.inflate(context, R.layout.item_switch_text, null);
            TextView textView = (TextView) view.findViewById(R.id.switch_text_model);
            if (itemCount == 1) {
                if (i == 2) {
                    textView.setText("照片");
                } else {
                    textView.setText("");
                }
                // The index is stored under a resource-id key, so a tap receiver can tell from the
                // view it is given which page was tapped.
                view.setTag(R.string.switch_text_model, i);
                mViews.add(view);
            } else {
                if (i == 2 || i == 3) {
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The listener is read at tap time, so a listener set after
                            // construction still takes effect; with none set, the tap is ignored.
                            if (mClickListener != null) mClickListener.onItemClick(v);
                        }
                    });
                    textView.setText(i == 2 ? "照片" : "视频");
                } else {
                    textView.setText("");
                }

                view.setTag(R.string.switch_text_model, i);
                mViews.add(view);
            }
        }
    }

    @Override
    public int getCount() {
        return mViews.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = mViews.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
        container.removeView(mViews.get(position));
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page view is its own key, because instantiateItem returns the view itself.
        return view == object;
    }

    public void setOnItemClikListener(OnItemClickListener listener) {
        this.mClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(View o);
    }

    @Override
    public float getPageWidth(int position) {
        // Every page takes one sixth of the pager's width, so six of the seven pages fit on screen
        // at once.
        return 1.0F / 6;
    }
}
