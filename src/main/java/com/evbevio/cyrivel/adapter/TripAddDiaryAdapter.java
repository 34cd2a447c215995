/*
 * Lists earlier trip diaries in a RecyclerView for picking, marking each card whose id is in the
 * shared selection set. One footer row is appended after the cards and drives paging. Card taps
 * and load requests go to OnListener. The host loads the next page, appends it with addData and
 * notifies the adapter. It calls updateFooterView once nothing more is available, which sets
 * isEmpty so later footer binds show the complete state instead of loading again. The footer is
 * only shown when at least nine diaries are listed.
 */
package com.evbevio.cyrivel.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.glide.ImgLoader;
import com.evbevio.cyrivel.model.TripRefTravelsVO;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.CustomFootView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

//添加日记行程
public class TripAddDiaryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final int TYPE_ITEM = 0;
    private final int TYPE_FOOT = 1;
    /**
     * Set to true by updateFooterView and never reset here, so once loading is marked finished the
     * footer stays in the complete state.
     */
    protected boolean isEmpty;

    private Context mContext;
    private List<TripRefTravelsVO> mList;//历史行程日记数据
    /**
     * The caller's set is stored by reference and read on every bind, so changes made there show
     * when the affected cards are bound again.
     */
    private HashSet<Integer> mSelectSet;//被选中的日记ids
    private OnListener mListener;
    private FooterHolder mFooterHolder;
    /**
     * One formatter is reused for every card's date.
     */
    private SimpleDateFormat sdf;

    public TripAddDiaryAdapter(Context context, HashSet<Integer> selectSet, List<TripRefTravelsVO> list) {
        mContext = context;
        mSelectSet = selectSet;
        if (list == null) {
            mList = new ArrayList<>();
        } else {
            mList = list;
        }
        sdf = new SimpleDateFormat("yyyy年MM月dd日", Locale.getDefault());
    }

    public void addData(List<TripRefTravelsVO> list) {
        if (list != null && list.size() > 0) {
            // Appends in place without notifying, so the caller must notify the adapter before the
            // new rows appear.
            mList.addAll(list);
        }
    }

    public void setListener(OnListener listener) {
        mListener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // Positions 0 to size-1 are diary cards and position size is the footer, e.g. with 12
        // diaries position 12 is the footer.
        if (position < mList.size()) {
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

        ViewHolder holder = new ViewHolder(View.inflate(mContext, R.layout.adapter_trip_add_diary, null));
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ViewHolder) {
            final ViewHolder viewHolder = (ViewHolder) holder;
            final TripRefTravelsVO info = mList.get(position);
            if (info != null) {
                if (!TextUtils.isEmpty(info.getImags())) {
                    String[] images = info.getImags().split(",");
                    // split drops trailing empty strings, so a value such as "," yields no
                    // elements and falls back to the default card image; otherwise only the first
                    // URL is displayed.
                    if (images.length >= 1) {
                        ImgLoader.display(mContext, true, R.drawable.icon_diary_default_card, images[0], viewHolder.imageView);
                    } else {
                        ImgLoader.display(mContext, R.drawable.icon_diary_default_card, viewHolder.imageView);
                    }
                } else {
                    ImgLoader.display(mContext, R.drawable.icon_diary_default_card, viewHolder.imageView);
                }

                // Selection is decided by diary id, not position, so it survives new pages being
                // appended.
                viewHolder.selectIv.setImageResource(mSelectSet.contains(info.getId()) ?
                        R.drawable.icon_cloud_album_selector_pressed : R.drawable.icon_cloud_album_selector_normal);
                viewHolder.titleTv.setText(info.getTitle());
                viewHolder.dateTv.setText(sdf.format(info.getLastTime()));

                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mListener != null) {
                            // The position captured at bind time is reported together with the
                            // diary.
                            mListener.onClick(position, info);
                        }
                    }
                });
            }
        } else if (holder instanceof FooterHolder) {
            final FooterHolder footerHolder = (FooterHolder) holder;
            // The footer's position equals the diary count, so fewer than nine diaries keep it
            // INVISIBLE, which still takes space. With nine or more it shows, and unless isEmpty
            // is set, binding it immediately requests the next page.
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
        return mList.size() + 1;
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
            // Only a visible footer is switched to complete. While fewer than nine items keep it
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
        //选中状态
        ImageView selectIv;
        //标题
        TextView titleTv;
        //日期
        TextView dateTv;

        public ViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            bgRl = (View) itemView.findViewById(R.id.rl_bg);
            imageView = (ImageView) itemView.findViewById(R.id.iv_image);
            titleTv = (TextView) itemView.findViewById(R.id.tv_title);
            dateTv = (TextView) itemView.findViewById(R.id.tv_date);
            selectIv = (ImageView) itemView.findViewById(R.id.iv_select);
        }

    }

    public interface OnListener {
        void onClick(int position, TripRefTravelsVO info);

        void loadMore();
    }
}
