/*
 * Shows a list of selectable trips followed by one footer row that drives paging, so the item
 * count is always the trip count plus one. The selection state is the caller's HashSet of trip
 * ids, which is read on every bind. Row taps and footer load requests go to OnListener. Once the
 * footer is bound at position 9 or later, it starts a load unless isEmpty is set. The caller
 * appends results with addTripData, notifies the adapter itself, and calls updateFooterView when
 * no more data will come. That shows the complete state, and every later footer bind keeps it.
 */
package com.evbevio.cyrivel.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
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
import java.util.HashSet;
import java.util.List;

/**
 * <p>选择旅程适配器
 * </p>
 */
public class ChooseTripAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    private final int TYPE_ITEM = 0;
    private final int  TYPE_FOOT = 1;
    /**
     * Set only by updateFooterView and never cleared in this class. Once true, a footer bind shows
     * the complete state instead of starting a load.
     */
    protected boolean isEmpty; // 是否已无更多数据
    private Context mContext;
    /**
     * Pixel size given to each row's background container, not to the row itself.
     */
    private int itemWidth;
    private int itemHeight;
    private OnListener mListener;
    private List<TripInfoVO> mTripList;
    /**
     * The caller's set of selected trip ids, shared rather than copied; this adapter only reads
     * it.
     */
    private HashSet<Integer> mSelectSet;
    /**
     * The most recently created footer holder, which updateFooterView acts on.
     */
    private FooterHolder mFooterHolder;
    /**
     * Five dp converted to pixels, used as the first row's top padding.
     */
    private int dp_5;

    public ChooseTripAdapter(Context context, int itemWidth, int itemHeight,
                         HashSet<Integer> selectSet , List<TripInfoVO> datas) {
        this.mContext = context;
        this.itemWidth = itemWidth;
        this.itemHeight = itemHeight;
        this.mSelectSet = selectSet;
        // A null list is replaced by an empty one. A non-null list is used directly, so the caller
        // and the adapter share it.
        if (datas == null) {
            this.mTripList = new ArrayList<>();
        } else {
            this.mTripList = datas;
        }
        dp_5 = Utils.dip2px(context, 5);
    }


    /**
     * Appends without notifying, and null or empty input is ignored; new rows appear only after
     * the caller notifies the adapter.
     */
    public void addTripData(List<TripInfoVO> item) {
        if (null != item && 0 < item.size()) {
            mTripList.addAll(item);
        }
    }

    public void setListener(OnListener listener) {
        this.mListener = listener;
    }

    // 列表末尾为加载更多的脚部
    @Override
    public int getItemViewType(int position) {
        // For example, with 3 trips, positions 0 to 2 are trips and position 3 is the footer.
        if (position < mTripList.size()) return TYPE_ITEM;
        return TYPE_FOOT;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 脚部
        if (viewType == TYPE_FOOT) {
            // The footer view is built in code, not inflated, and FooterHolder gives it its
            // height.
            mFooterHolder = new FooterHolder(new CustomFootView(mContext));
            return mFooterHolder;
        }
        // 内容
        ViewHolder holder = new ViewHolder(View.inflate(mContext, R.layout.adapter_choose_trip, null));
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {

        if (viewHolder instanceof ViewHolder) {
            ViewHolder holder = (ViewHolder) viewHolder;
            // Holders are recycled, so rows other than the first must reset the padding to 0
            // explicitly.
            if (0 == position) {
                holder.itemView.setPadding(0, dp_5, 0, 0);
            } else {
                holder.itemView.setPadding(0, 0, 0, 0);
            }
            ViewGroup.LayoutParams params = holder.bgRl.getLayoutParams();
            // New params are created only when none exist. Otherwise they are rewritten only when
            // the height differs, and the width is updated along with it.
            if (null == params) {
                params = new RecyclerView.LayoutParams(itemWidth, itemHeight);
                holder.bgRl.setLayoutParams(params);
            } else if (params.height != itemHeight) {
                params.width = itemWidth;
                params.height = itemHeight;
                holder.bgRl.requestLayout();
            }

            // A null trip leaves the holder showing whatever it was last bound to.
            final TripInfoVO info = mTripList.get(position);
            if (null != info) {
                // "#4c000000" is black at alpha 0x4c (76 of 255, about 30%), which darkens the
                // trip image.
                holder.imageView.setColorFilter(Color.parseColor("#4c000000"));
                ImgLoader.display(mContext, true, R.drawable.bg_journey_pic, info.getImage(), holder.imageView);
                // The icon only reflects whether the trip's id is in the set. Changing the set is
                // up to the listener, and the row shows the change after it is bound again.
                holder.selectIv.setImageResource(
                        mSelectSet.contains(info.getId()) ? R.drawable.icon_cloud_album_selector_pressed : R.drawable.icon_cloud_album_selector_normal);
                holder.titleTv.setText(info.getTitle());
                holder.footTv.setText(info.getFootStr());
                holder.dateTv.setText(info.getDateStr());
                // The click reports the position and trip captured at bind time.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (null != mListener) {
                            mListener.onClick(position, info);
                        }
                    }
                });
            }
        } else if (viewHolder instanceof FooterHolder) {
            final FooterHolder holder = (FooterHolder) viewHolder;
            // The footer sits at the trip count, so fewer than 9 trips keep it invisible and start
            // no load. For example, 5 trips put the footer at position 5, which is hidden, while 9
            // trips put it at 9, which is shown.
            if (position < 9) {
                holder.footView.setVisibility(View.INVISIBLE);
            } else {
                holder.footView.setVisibility(View.VISIBLE);
                if (isEmpty) {
                    holder.footView.setVisibility(View.VISIBLE);
                    ((CustomFootView) holder.footView).setLoadStateComplete();
                } else {
                    // Binding the footer is what starts the next page load, so scrolling it into
                    // view is enough.
                    loadMore(holder);
                }
                // Tapping the footer starts the load again.
                holder.footView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadMore(holder);
                    }
                });
            }
        }

    }

    @Override
    public int getItemCount() {
        return mTripList.size() + 1;
    }

    /**
     * Switches the footer to its loading state, turns off its clicks, and asks the listener for
     * the next page.
     */
    protected void loadMore(FooterHolder footerHolder) {
        ((CustomFootView)footerHolder.footView).setLoadStateLoading();
        footerHolder.footView.setClickable(false);
        if (null != mListener) {
            mListener.loadMore();
        }
    }

    /**
     * Acts only when the footer is visible. With fewer than 9 trips nothing changes and isEmpty
     * stays false.
     */
    public void updateFooterView() {
        if (null != mFooterHolder) {
            if (mFooterHolder.footView.getVisibility() == View.VISIBLE) {
                ((CustomFootView)mFooterHolder.footView).setLoadStateComplete();
                mFooterHolder.footView.setClickable(true);
                isEmpty = true;
            }
        }
    }

    private class FooterHolder extends RecyclerView.ViewHolder{

        View footView;

        /**
         * Forces the footer to 45dp high, and gives it full width when it has no params yet.
         */
        FooterHolder(View view) {
            super(view);
            footView = view;
            ViewGroup.LayoutParams params = footView.getLayoutParams();
            int height = Utils.dip2px(mContext, 45);
            if (null == params) {
                params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
                footView.setLayoutParams(params);
            } else if (params.height != height) {
                params.height = height;
                footView.requestLayout();
            }
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        View itemView;
        View bgRl;
        ImageView imageView;
        ImageView selectIv;
        TextView titleTv; // 标题
        TextView footTv; // 脚印
        TextView dateTv; // 日期

        public ViewHolder(View view) {
            super(view);
            itemView = view;
            bgRl = itemView.findViewById(R.id.rl_bg);
            imageView = (ImageView) itemView.findViewById(R.id.iv_image);
            titleTv = (TextView) itemView.findViewById(R.id.tv_title);
            footTv = (TextView) itemView.findViewById(R.id.tv_foot);
            dateTv = (TextView) itemView.findViewById(R.id.tv_date);
            selectIv = (ImageView) itemView.findViewById(R.id.iv_select);
        }
    }

    /**
     * onClick reports a row tap with its bind-time position and trip; loadMore is called whenever
     * the footer asks for the next page.
     */
    public interface OnListener {
        void onClick(int position, TripInfoVO info);

        void loadMore();
    }

}
