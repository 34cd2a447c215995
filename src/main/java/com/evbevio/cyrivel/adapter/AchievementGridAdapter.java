/*
 * Shows one page of at most six achievements from one group, the group chosen by mPosition and the
 * page by mPage, inside a grid RecyclerView. getItemCount and getItem share the same six-per-page
 * arithmetic, and notifyDataSetChanged(position, page) switches both before a full redraw. Binding
 * and clicks cast the context to UserAchievementActivity and to
 * UserAchivementAdapter.OnItemClickListener, so the hosting activity must be both. Each item view
 * carries its position, its item and this adapter as tags, which onClick reads back for the
 * listener.
 */
package com.evbevio.cyrivel.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.page5.userAchievement.UserAchievementActivity;
import com.evbevio.cyrivel.glide.ImgLoader;
import com.evbevio.cyrivel.model.UserAchivementInfo;

import java.util.ArrayList;

/*
* 成就系统适配器的适配器
* */
public class AchievementGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements
        View.OnClickListener {


    private Context mContext;
    private ArrayList<UserAchivementInfo> data;
    /**
     * Index into data selecting which achievement group this grid shows.
     */
    private int mPosition;
    /**
     * Zero-based page within that group; page n covers items n*6 to n*6+5.
     */
    private int mPage;


    public AchievementGridAdapter(Context context, ArrayList<UserAchivementInfo> data, int
            position, int page) {
        this.mContext = context;
        this.data = data;
        this.mPosition = position;
        this.mPage = page;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_gridview_item_achievement,
                parent, false);
        ItemViewHolder holder = new ItemViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ItemViewHolder mViewHolder = (ItemViewHolder) holder;
        UserAchivementInfo.ValueBean child = getItem(position);
        mViewHolder.tvIntruction.setText(child.getName());
        ImgLoader.display(mContext, R.drawable
                .icon_achievement_item_default, child.getImg(), mViewHolder.imgItemIcon);
        // Items matching the activity's read-achievement id get their state set to "3" in the
        // shared data list itself, not just in this view.
        String readAchivementId = ((UserAchievementActivity) mContext).getReadAchieveId();
        if (TextUtils.equals(readAchivementId, String.valueOf(child.getId()))) {
            child.setState("3");
        }
        mViewHolder.itemView.setOnClickListener(this);
        // The untagged slot holds the page-relative position, while the keyed tags hold the item
        // and this adapter for onClick.
        mViewHolder.itemView.setTag(position);
        mViewHolder.itemView.setTag(R.string.adapter_data, child);
        mViewHolder.itemView.setTag(R.string.adapter, this);
    }

    @Override
    public int getItemCount() {
        if (data != null && data.get(mPosition) != null && data.get(mPosition).getValue() != null) {
            // For 14 items, pages 0 and 1 return 6. On page 2, 3*6 = 18 > 14, so it returns 14 % 6
            // = 2. When the count is an exact multiple of six, the last page never enters this
            // branch and returns 6.
            if ((mPage + 1) * 6 > data.get(mPosition).getValue().size()) {//最后一页
                return data.get(mPosition).getValue().size() % 6;
            } else {
                return 6;
            }
        }
        return 0;
    }

    private UserAchivementInfo.ValueBean getItem(int position) {
        // Converts a page-relative position into the group's list index, so position 1 on page 2
        // reads item 13.
        return data.get(mPosition).getValue().get(mPage * 6 + position);
    }

    /**
     * Both fields must change before notifyDataSetChanged, since item count and item lookup read
     * them during the redraw.
     */
    public void notifyDataSetChanged(int position, int page) {
        mPosition = position;
        mPage = page;
        notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        UserAchivementAdapter.OnItemClickListener listener = (UserAchivementAdapter.OnItemClickListener) mContext;
        listener.onItemClick((AchievementGridAdapter) v.getTag(R.string.adapter),
                ((UserAchivementInfo.ValueBean) v.getTag(R.string.adapter_data)), (Integer) v.getTag());
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {

        private TextView tvIntruction;
        private ImageView imgItemIcon;

        public ItemViewHolder(View view) {
            super(view);
            // The root view's id is overwritten with item_achievement whatever the inflated layout
            // gave it.
            view.setId(R.id.item_achievement);
            tvIntruction = (TextView) view.findViewById(R.id.text_achieve_intruction);
            imgItemIcon = (ImageView) view.findViewById(R.id.image_achieve_item);
        }
    }
}
