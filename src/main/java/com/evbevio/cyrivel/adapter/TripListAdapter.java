/*
 * Shows travel plans as cards in a grid RecyclerView, with one trailing footer row that pages in
 * more plans. The constructor derives card and image sizes from the given item width, and every
 * bind forces those sizes onto the views so all cards match. The footer is made to span the full
 * row under both grid and staggered layouts. Card taps, edit taps and load requests go to
 * OnListener. The host appends pages with addTripData, notifies the adapter, and calls
 * updateFooterView when no more data exist, after which isEmpty keeps the footer in its complete
 * state.
 */
package com.evbevio.cyrivel.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.glide.ImgLoader;
import com.evbevio.cyrivel.model.TripInfoVO;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.CustomFootView;

import java.util.ArrayList;
import java.util.List;

//行程列表
public class TripListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final int TYPE_ITEM = 0;
    private final int TYPE_FOOT = 1;
    /**
     * Set to true by updateFooterView and never reset here, so further footer binds show complete
     * instead of requesting pages.
     */
    protected boolean isEmpty;

    private Context mContext;
    /**
     * A list given by the caller is used directly, so getTripData returns that same list and
     * changes through either side are shared.
     */
    private List<TripInfoVO> mTripList;//旅行计划数据
    private OnListener mListener;
    private FooterHolder mFooterHolder;

    private boolean isShowEdit;//显示编辑按钮
    /**
     * Pixel width forced onto each card's background view on every bind.
     */
    private int itemSize; //每个item宽度
    private int imgWidth; //图片数据宽度
    private int imgHeight; //图片数据高度
    /**
     * Five dp in pixels. It is the top padding of the first two cards, and four of it are
     * subtracted from itemSize for the image width.
     */
    private int dp_5;

    public TripListAdapter(Context context, boolean isShowEdit, int itemSize, List<TripInfoVO> list) {
        mContext = context;
        this.isShowEdit = isShowEdit;
        this.itemSize = itemSize;
        dp_5 = Utils.dip2px(mContext, 5);
        // The image leaves four times 5dp of the card for margins and keeps a 7:5 shape. For
        // example, itemSize 500px at density 2 gives dp_5 10, imgWidth 460, and imgHeight 460*5/7
        // = 328 after truncation.
        imgWidth = itemSize - dp_5 * 4;
        imgHeight = (int) (imgWidth * 5 / 7.0f);
        if (list == null) {
            mTripList = new ArrayList<>();
        } else {
            mTripList = list;
        }
    }

    public void addTripData(List<TripInfoVO> list) {
        if (list != null && list.size() > 0) {
            // Appends in place without notifying, so the caller must notify the adapter before the
            // new cards appear.
            mTripList.addAll(list);
        }
    }

    /**
     * Returns the live list, not a copy, so edits through it change what the adapter shows.
     */
    public List<TripInfoVO> getTripData() {
        return mTripList;
    }

    public void setListener(OnListener listener) {
        mListener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // Positions 0 to size-1 are plan cards and position size is the footer, e.g. with 10 plans
        // position 10 is the footer.
        if (position < mTripList.size()) {
            return TYPE_ITEM;
        }
        return TYPE_FOOT;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOT) {
            // Keeps the latest footer holder so updateFooterView can reach it later.
            mFooterHolder = new FooterHolder(new CustomFootView(mContext));
            return mFooterHolder;
        }

        ViewHolder holder = new ViewHolder(View.inflate(mContext, R.layout.adapter_trip_list, null));
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ViewHolder) {
            final ViewHolder viewHolder = (ViewHolder) holder;
            final TripInfoVO info = mTripList.get(position);

            // Only the first two cards get top padding. Every other card resets it to zero, so a
            // recycled view does not keep padding set while it showed position 0 or 1.
            if (position == 0 || position == 1) {
                viewHolder.itemView.setPadding(0, dp_5, 0, 0);
            } else {
                viewHolder.itemView.setPadding(0, 0, 0, 0);
            }
            ViewGroup.LayoutParams lp = viewHolder.bgRl.getLayoutParams();
            // A card inflated without a parent may have no layout params, so they are created here
            // with the fixed width. Otherwise the width is only corrected, and a relayout
            // requested, when it differs.
            if (lp == null) {
                lp = new RecyclerView.LayoutParams(itemSize, ViewGroup.LayoutParams.WRAP_CONTENT);
                viewHolder.bgRl.setLayoutParams(lp);
            } else if (lp.width != itemSize) {
                lp.width = itemSize;
                viewHolder.bgRl.requestLayout();
            }

            lp = viewHolder.imageView.getLayoutParams();
            if (lp == null) {
                lp = new ViewGroup.LayoutParams(imgWidth, imgHeight);
                viewHolder.imageView.setLayoutParams(lp);
            } else if (lp.height != imgHeight) {
                lp.width = imgWidth;
                lp.height = imgHeight;
                viewHolder.imageView.requestLayout();
            }

            // INVISIBLE keeps the edit button's space in the layout, so cards keep the same layout
            // whether or not editing is offered.
            viewHolder.editTv.setVisibility(isShowEdit ? View.VISIBLE : View.INVISIBLE);

            if (info != null) {
                // The journey background drawable is passed as the placeholder while the cover
                // image loads.
                ImgLoader.display(mContext, true, R.drawable.bg_journey_pic, info.getImage(), viewHolder.imageView);
                viewHolder.titleTv.setText(info.getTitle());
                viewHolder.footTv.setText(info.getFootStr());
                viewHolder.dateTv.setText(info.getDateStr());
                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mListener != null) {
                            mListener.onClick(info);
                        }
                    }
                });
                viewHolder.editTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mListener != null) {
                            mListener.onEditClick(info);
                        }
                    }
                });
            }
        } else if (holder instanceof FooterHolder) {
            final FooterHolder footerHolder = (FooterHolder) holder;
            // The footer's position equals the plan count, so fewer than nine plans keep it
            // INVISIBLE. With nine or more it shows, and unless isEmpty is set, binding it
            // immediately requests the next page.
            if (position < 9) {
                footerHolder.footView.setVisibility(View.INVISIBLE);
            } else {
                footerHolder.footView.setVisibility(View.VISIBLE);
                if (isEmpty) {
                    footerHolder.footView.setVisibility(View.VISIBLE);
                    ((CustomFootView) footerHolder.footView).setLoadStateComplete();
                } else {
                    loadMore(footerHolder);
                }
                // A tap requests another page; loadMore makes the footer unclickable until
                // updateFooterView enables it again.
                footerHolder.footView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        loadMore(footerHolder);
                    }
                });
            }
        }
    }

    @Override
    public int getItemCount() {
        //再后面添加一个脚步
        return mTripList.size() + 1;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // The cast needs a GridLayoutManager set on the RecyclerView before this adapter is
        // attached; any other manager throws ClassCastException here.
        final GridLayoutManager gridManager = (GridLayoutManager) recyclerView.getLayoutManager();
        gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            // The footer takes every span, e.g. both columns of a two-span grid, while each card
            // takes exactly one.
            @Override
            public int getSpanSize(int position) {
                //footerView 占所有空间
                return (position >= mTripList.size()) ? gridManager.getSpanCount() : 1;
            }
        });
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // Under a staggered layout, span size comes from the view's own layout params. The footer
        // is marked full-span when it attaches to the window.
        ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
        //判断是否为StaggeredGridLayoutManager
        if (lp != null && lp instanceof StaggeredGridLayoutManager.LayoutParams &&
                holder.getLayoutPosition() >= mTripList.size()) {//footerView占满一行
            StaggeredGridLayoutManager.LayoutParams p = (StaggeredGridLayoutManager.LayoutParams) lp;
            p.setFullSpan(true);
        }
    }

    /**
     * Shows the loading state and disables clicks, so repeated taps cannot start extra requests
     * while one is pending; the listener does the actual fetch.
     */
    protected void loadMore(FooterHolder footerHolder) {
        ((CustomFootView) footerHolder.footView).setLoadStateLoading();
        footerHolder.footView.setClickable(false);
        if (mListener != null) {
            mListener.loadMore();
        }
    }

    public void updateFooterView() {
        if (mFooterHolder != null) {
            // Only a visible footer is switched to complete. While fewer than nine plans keep it
            // hidden, isEmpty stays false.
            if (mFooterHolder.footView.getVisibility() == View.VISIBLE) {
                ((CustomFootView) mFooterHolder.footView).setLoadStateComplete();
                mFooterHolder.footView.setClickable(true);
                isEmpty = true;
            }
        }
    }

    private class FooterHolder extends RecyclerView.ViewHolder {

        View footView;

        FooterHolder(View itemView) {
            super(itemView);
            footView = itemView;
            ViewGroup.LayoutParams lp = footView.getLayoutParams();
            // The footer is fixed at 45dp high, and gets full width when it has no layout params
            // yet.
            int height = Utils.dip2px(mContext, 45);
            if (lp == null) {
                lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
                footView.setLayoutParams(lp);
            } else if (lp.height != height) {//如果高度不一致 强制刷新layoutParams
                lp.height = height;
                footView.requestLayout();
            }
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        View itemView;
        View bgRl;
        //行程封面
        ImageView imageView;
        //标题
        TextView titleTv;
        //经过地点
        TextView footTv;
        //出发日期
        TextView dateTv;
        //编辑按钮
        TextView editTv;

        public ViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            bgRl = (View) itemView.findViewById(R.id.rl_bg);
            imageView = (ImageView) itemView.findViewById(R.id.iv_image);
            titleTv = (TextView) itemView.findViewById(R.id.tv_title);
            footTv = (TextView) itemView.findViewById(R.id.tv_foot);
            dateTv = (TextView) itemView.findViewById(R.id.tv_date);
            editTv = (TextView) itemView.findViewById(R.id.tv_edit);
        }
    }

    public interface OnListener {
        void onClick(TripInfoVO info);

        void onEditClick(TripInfoVO info);

        void loadMore();
    }
}
