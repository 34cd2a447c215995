/*
 * Builds the tab strip that sits over a media chooser pager: one TextView per page, each a quarter
 * of the pager width, labelled and wired according to the MediaChooseLimit. The views are inflated
 * once in the constructor and then reused by instantiateItem and destroyItem. Because the
 * constructor calls getCount, the limit field has to be set before the loop. Tapping a labelled
 * tab reports a PageType to the registered ItemClickListener.
 */
package com.evbevio.cyrivel.activity.recorderVideo.media;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evbevio.cyrivel.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 导航页面
 */

public class MediaIndicatorAdapter extends PagerAdapter {

    private List<View> mViews;
    private final MediaChooseLimit mLimit;
    private ItemClickListener itemClickListener;

    public MediaIndicatorAdapter(Context context, MediaChooseLimit mlimit) {
        // Must come before the loop, since getCount switches on mLimit.
        this.mLimit = mlimit;
        mViews = new ArrayList<>();
        // Labelled tabs sit among blank ones. For ALL, getCount is 6: indexes 1, 2 and 3 become
        // the photo, camera and audio tabs, and 0, 4 and 5 stay empty. For NOT_AUDIO (5), only 1
        // and 2 are labelled.
        for (int i = 0; i < getCount(); i++) {
            TextView view = (TextView) View.inflate(context, R.layout.tab_media_choose, null);
            // Index 1 holds the first labelled tab, and its target depends on the limit.
            if (i == 1) {
                if (mlimit == MediaChooseLimit.ONLY_PIC ||
                  mlimit == MediaChooseLimit.NOT_AUDIO || mlimit == MediaChooseLimit.ALL) {
                    view.setText("手机相册");
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (itemClickListener != null){
                                itemClickListener.onItemClick(v, PageType.PHOTO);
                            }
                        }
                    });
                } else if (mlimit == MediaChooseLimit.ONLY_CAMERA) {
                    view.setText("拍照");
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (itemClickListener != null){
                                itemClickListener.onItemClick(v, PageType.CAMERA);
                            }
                        }
                    });
                } else if (mlimit == MediaChooseLimit.ONLY_AUDIO) {
                    view.setText("拍摄");
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (itemClickListener != null){
                                itemClickListener.onItemClick(v, PageType.AUDIO);
                            }
                        }
                    });
                }
            } else if (i == 2 && (mlimit == MediaChooseLimit.NOT_AUDIO || mlimit == MediaChooseLimit
              .ALL)) {
                // Index 2 carries the camera tab only for NOT_AUDIO and ALL; under ONLY_CAMERA the
                // camera tab is at index 1 instead.
                view.setText("拍照");
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemClickListener != null){
                            itemClickListener.onItemClick(v, PageType.CAMERA);
                        }
                    }
                });
            } else if (i == 3 && mlimit == MediaChooseLimit.ALL) {
                // Index 3 is labelled only under ALL, as the audio tab.
                view.setText("拍摄");
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemClickListener != null){
                            itemClickListener.onItemClick(v, PageType.AUDIO);
                        }
                    }
                });
            } else {
                // Blank padding tabs get no listener, so taps on them report nothing.
                view.setText("");
            }
            mViews.add(view);
        }
    }

    @Override
    public float getPageWidth(int position) {
        // Every tab takes a quarter of the pager width, so four tabs fill one width of the strip.
        return 0.25f;
    }

    @Override
    public int getCount() {
        // The ONLY_ limits give 4 tabs with one labelled, NOT_AUDIO gives 5 with two labelled, and
        // ALL gives 6 with three labelled.
        switch (mLimit) {
            case ONLY_PIC:
            case ONLY_CAMERA:
            case ONLY_AUDIO:
                return 4;
            case NOT_AUDIO:
                return 5;
            case ALL:
                return 6;
        }
        return 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the view itself as the page key, so an identity check is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Each view is created once and reattached here; destroyItem has to remove it first,
        // because a view can have only one parent.
        View view = mViews.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(mViews.get(position));
    }

    public interface OnItemClickListener{
        void onItemClick(View view);
    }

    public interface ItemClickListener{
        void onItemClick(View view, PageType type);
    }

    /**
     * Registers the ItemClickListener; clicks made before it is set are dropped.
     */
    public void setOnItemClickListener(ItemClickListener listener){
        this.itemClickListener = listener;
    }

    public enum PageType{
        PHOTO, CAMERA, AUDIO
    }
}
