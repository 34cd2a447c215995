/*
 * Shows up to three avatars of the users who liked one item in a RecyclerView. Tapping any avatar
 * opens SupperActivity for the whole item, using the stored item id.
 */
package com.evbevio.cyrivel.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.removed.friendsCircle.SupperActivity;
import com.evbevio.cyrivel.glide.ImgLoader;
import com.evbevio.cyrivel.model.Supper;

import java.util.ArrayList;

public class DynamicDetailSupperAdapter extends RecyclerView.Adapter<DynamicDetailSupperAdapter.ViewHolder> {

    /**
     * 所有类型可以显示的最大点头像数量数量
     */
    private int MAX_SHOW_NUM = 3;


    private Context context;
    private String dynInfoId;
    private ArrayList<Supper> data;

    public DynamicDetailSupperAdapter(Context context, String dynInfoId, ArrayList<Supper> data) {
        this.context = context;
        this.dynInfoId = dynInfoId;
        this.data = data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent drops the root layout parameters from item_supper.
        View view = View.inflate(context, R.layout.item_supper, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The data list may shrink after the count is read, so a position past its end is skipped.
        if (position < data.size()) {
            Supper user = data.get(position);

            String headIcon = user.getHeadIcon();
            ImgLoader.displayAvatarWithSex(context, holder.image, headIcon, user.getSex());
            // Every avatar opens the same list, keyed by dynInfoId, and not the tapped user.
            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, SupperActivity.class);
                    intent.putExtra("type", "dynamicId");
                    intent.putExtra("id", "" + dynInfoId);
                    context.startActivity(intent);
                }
            });

        }
    }

    @Override
    public int getItemCount() {
        // Null data counts as empty, so no rows are bound.
        if (data == null)return 0;

        if (data.size() > MAX_SHOW_NUM) {
            return MAX_SHOW_NUM;
        } else {
            return data.size();
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder{
        ImageView image;
        public ViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.supper_image);
        }

    }

}
