/*
 * Shows a user's achievements as a vertical list in which each row is one achievement category,
 * with a tag label, a tag image and a 3-column grid of that category's items. Each row's view type
 * comes from the size of the category's value list: six or fewer items give a single grid, and
 * more give a swipeable pager of grids, six items per page, with a page indicator. getItemViewType
 * and both bind paths read datas by position, so the list must stay in step with what the
 * RecyclerView was last told. Single-grid rows keep their inner grid adapter across rebinds, while
 * paged rows rebuild every page on each bind.
 */
package com.evbevio.cyrivel.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.glide.ImgLoader;
import com.evbevio.cyrivel.model.UserAchivementInfo;
import com.evbevio.cyrivel.util.RecyclerDecoration;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.view.indicator.CirclePageIndicator;
import com.evbevio.cyrivel.view.view.viewpager.SViewPager;

import java.util.ArrayList;

/**
 * 用户成就adapter
 *
 */
public class UserAchivementAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * 显示多页gridview
     */
    private int SERVERAL_GRIDVIEW = 1;
    /**
     * 显示一页gridview
     */
    private int ONE_GRIDVIEW = 0;

    /**
     * gridview每页默认最多显示个数
     */
    public static final int DEFAULT_ITEM_COUNT = 6;

    /**
     * 成就数据
     */
    private ArrayList<UserAchivementInfo> datas = new ArrayList<>();

    /**
     * Used to inflate rows and pages, build the inner grid adapters and layout managers, resolve
     * colors and load tag images.
     */
    private final Context context;

    public UserAchivementAdapter(Context context, ArrayList<UserAchivementInfo> datas) {
        this.context = context;
        // The caller's list replaces the empty default, and a null argument would make
        // getItemCount throw.
        this.datas = datas;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null for any viewType other than the two constants, but getItemViewType only ever
        // returns those two.
        RecyclerView.ViewHolder viewHolder = null;
        if (viewType == SERVERAL_GRIDVIEW) {
            View itemGridview = LayoutInflater.from(context).inflate(R.layout.item_listview_mult_page_achievement, parent, false);
            viewHolder = new MultPageViewHolder(itemGridview);
        } else if (viewType == ONE_GRIDVIEW) {
            View itemGridview = LayoutInflater.from(context).inflate(R.layout.item_listview_achievement, parent, false);
            viewHolder = new GridViewHolder(itemGridview);
        }
        return viewHolder;
    }

    @Override
    public int getItemViewType(int position) {
        int type = 0;
        UserAchivementInfo userAchivementInfo = datas.get(position);
        int dataSize = userAchivementInfo.getValue().size();
        // For example, a category with 6 items gives ONE_GRIDVIEW and one with 7 gives
        // SERVERAL_GRIDVIEW, and an empty value list also takes the single-grid path.
        if (dataSize <= DEFAULT_ITEM_COUNT) {
            type = ONE_GRIDVIEW;
        } else {
            type = SERVERAL_GRIDVIEW;
        }

        return type;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The type is recomputed from the current data, and the holder casts below only match if
        // the data at this position still has the size it had when the holder was created.
        int type = getItemViewType(position);
        if (type == SERVERAL_GRIDVIEW) {
            setMultPageView((MultPageViewHolder) holder, position);
        } else if (type == ONE_GRIDVIEW) {
            setOnePageView((GridViewHolder) holder, position);
        }
    }

    /**
     * 设置非分页数据
     * @Param holder
     * @Param position
     * */
    private void setOnePageView(final GridViewHolder holder, final int position) {
        UserAchivementInfo achivementInfo = datas.get(position);
        // The layout manager, decoration and adapter are set up only on this holder's first bind,
        // since adding a decoration on every rebind would stack another one each time. A recycled
        // holder instead reuses its grid adapter, pointed at the new position with page 0.
        if (holder.gridviewAchievement.getAdapter() == null) {
            AchievementGridAdapter adapter = new AchievementGridAdapter(context, datas, position, 0);
            // With three columns, a full single page of six items fills two rows.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 3);
            holder.gridviewAchievement.setLayoutManager(gridLayoutManager);
            holder.gridviewAchievement.addItemDecoration(new RecyclerDecoration(context, 0, 0, 0,
                    Utils.dip2px(context, 10), context.getResources().getColor(R.color.transparent)));
            holder.gridviewAchievement.setAdapter(adapter);
        } else {
            ((AchievementGridAdapter) holder.gridviewAchievement.getAdapter()).notifyDataSetChanged(position, 0);
        }

        holder.tvAchievementTag.setText(achivementInfo.getKey());
        ImgLoader.display(context, R.drawable.icon_achievement_tag_default, achivementInfo.getImg(), holder.imgTag);
    }

    /**
     * 设置分页数据
     * @Param holder
     * @Param position
     * */
    private void setMultPageView(final MultPageViewHolder holder, int position) {
        UserAchivementInfo achivementInfo = datas.get(position);
        int size = achivementInfo.getValue().size();
        // This is a ceiling division: 13 items give 13 / 6 = 2 with remainder 1, so 3 pages, while
        // 12 items give exactly 2.
        int page = size / DEFAULT_ITEM_COUNT;
        if (size % DEFAULT_ITEM_COUNT > 0) {
            page++;
        }

        ArrayList<View> views = new ArrayList<>();
        // Each page gets its own inflated view and a grid adapter given the page index i, so page
        // i shows its own slice of the category.
        for (int i = 0; i < page; i++) {
            View itemMulpageView = View.inflate(context, R.layout.item_listview_mult_page_item_achievement, null);
            final AchievementGridAdapter gridViewAdapter = new AchievementGridAdapter(context, datas, position, i);
            RecyclerView gridView = (RecyclerView) itemMulpageView.findViewById(R.id.gridview_achievement);

            gridView.setLayoutManager(new GridLayoutManager(context, 3));
            gridView.addItemDecoration(new RecyclerDecoration(context, 0, 0, 0,
                    Utils.dip2px(context, 11), context.getResources().getColor(R.color.transparent)));
            gridView.setAdapter(gridViewAdapter);

            views.add(itemMulpageView);
        }

        // Keeps two pages on each side of the current one alive, so a three-page category is not
        // recreated while swiping.
        holder.mViewpager.setOffscreenPageLimit(2);
        ViewPagerAdapter mAdvViewPageAdapter = new ViewPagerAdapter(views);
        // A new pager adapter is set on every bind, replacing the pages left over from whatever
        // category this recycled holder showed before.
        holder.mViewpager.setAdapter(mAdvViewPageAdapter);
        holder.mViewpager.setCanScroll(true);
        // The indicator is attached only after the pager has this bind's adapter.
        holder.indicator.setViewPager(holder.mViewpager);
        holder.tvAchievementTag.setText(achivementInfo.getKey());
        ImgLoader.display(context, R.drawable.icon_achievement_tag_default, achivementInfo.getImg(), holder.imgTag);
    }


    @Override
    public int getItemCount() {
        // One row per achievement category.
        return datas.size();
    }

    /**
     * 成就点击item监听
     */
    public interface OnItemClickListener {
        void onItemClick(AchievementGridAdapter adapter, UserAchivementInfo.ValueBean item, int position);
    }

    /**
     * 分页gridview holder
     */
    public static class MultPageViewHolder extends RecyclerView.ViewHolder {
        public SViewPager mViewpager;
        public TextView tvAchievementTag;
        public ImageView imgTag;
        public CirclePageIndicator indicator;

        public MultPageViewHolder(View itemView) {
            super(itemView);
            // The views are looked up once when the row is created, so binds only assign content.
            mViewpager = (SViewPager) itemView.findViewById(R.id.viewpager);
            tvAchievementTag = (TextView) itemView.findViewById(R.id.text_achievement_tag);
            imgTag = (ImageView) itemView.findViewById(R.id.image_tag);
            indicator = (CirclePageIndicator) itemView.findViewById(R.id.page_indicator);
        }
    }

    /**
     * 非分页gridview  holder
     */
    public static class GridViewHolder extends RecyclerView.ViewHolder {
        public RecyclerView gridviewAchievement;
        public TextView tvAchievementTag;
        public ImageView imgTag;

        public GridViewHolder(View itemView) {
            super(itemView);
            // The same one-time lookup as the paged holder, but with the grid directly in the row
            // instead of inside pager pages.
            gridviewAchievement = (RecyclerView) itemView.findViewById(R.id.gridview_achievement);
            tvAchievementTag = (TextView) itemView.findViewById(R.id.text_achievement_tag);
            imgTag = (ImageView) itemView.findViewById(R.id.image_tag);
        }
    }
}
