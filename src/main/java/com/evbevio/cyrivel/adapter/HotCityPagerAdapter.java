/*
 * Supplies the page views for a looping pager of hot destination cities by overriding the
 * getItemView hook of LoopPagerAdapter. Each view is a new rounded, centre-cropped image view
 * filled from the city entry.
 */
package com.evbevio.cyrivel.adapter;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.glide.ImgLoader;
import com.evbevio.cyrivel.model.AttentionGuideHotDestination;
import com.evbevio.cyrivel.view.RoundImageView;

import java.util.ArrayList;

public class HotCityPagerAdapter extends LoopPagerAdapter<AttentionGuideHotDestination.HotGuideCityInfo> {

    private ViewGroup.LayoutParams layoutParams;

    public HotCityPagerAdapter(Context context, ArrayList<AttentionGuideHotDestination.HotGuideCityInfo> list, ViewPager viewPager) {
        super(context, list, viewPager);
    }

    @Override
    protected View getItemView(AttentionGuideHotDestination.HotGuideCityInfo data) {
        // One match-parent LayoutParams is created on first use and then shared by every image
        // view this adapter builds.
        if (layoutParams == null) {
            layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        RoundImageView tagCloudView = new RoundImageView(mContext);
        tagCloudView.setLayoutParams(layoutParams);
        tagCloudView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // An empty city image loads a fixed remote picture. A set image with an empty postcode
        // shows the bundled drawable. Only when both are set is the city's own image loaded.
        if (TextUtils.isEmpty(data.getCityImg())) {
            ImgLoader.display(mContext, true, "http://res.photohost.example/tt/img/narrow_res0/M00/00/06/wKg84FkVd22AHSskAAFsvR0Zbtc57.jpeg", tagCloudView);
        } else {
            if (TextUtils.isEmpty(data.getPostCode())) {
                // 其他城市
                tagCloudView.setImageResource(R.drawable.city_guide_other_city);
            } else {
                ImgLoader.display(mContext, true, data.getCityImg(), tagCloudView);
            }
        }
        return tagCloudView;
    }
}
