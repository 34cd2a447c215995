/*
 * Fills each row of a list of Supper users with the user's avatar, loaded through
 * ImgLoader.displayAvatar, and makes that avatar open HomePageActivity for the user's id.
 */
package com.evbevio.cyrivel.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.page5.mine.homepage.HomePageActivity;
import com.evbevio.cyrivel.adapter.base.CommonAdapter;
import com.evbevio.cyrivel.adapter.base.ViewHolder;
import com.evbevio.cyrivel.glide.ImgLoader;
import com.evbevio.cyrivel.model.Supper;

import java.util.ArrayList;

public class SupperAdapter extends CommonAdapter<Supper> {


    private Context context;
    private ArrayList<Supper> data;
    private int itemLayoutId;
    int dycPostion;
    private String id;

    public SupperAdapter(Context context, ArrayList<Supper> mDatas, int itemLayoutId, String id) {
        super(context, mDatas, itemLayoutId);
        this.context = context;
        data = mDatas;
        this.itemLayoutId = itemLayoutId;
        this.id = id;
    }

    @Override
    public void convert(ViewHolder helper, final Supper item, int position) {
        ImageView image = (ImageView) helper.getView(R.id.supper_image);
        String headIcon = item.getHeadIcon();
        ImgLoader.displayAvatar(image.getContext(), image, headIcon);
        // A new listener is set on each bind and replaces the one left by the row this view was
        // recycled from, so a tap opens the user of the item now shown; the numeric user id is
        // passed as a string.
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HomePageActivity.actionStart(mContext, String.valueOf(item.getUserId()));
            }
        });
    }
}
