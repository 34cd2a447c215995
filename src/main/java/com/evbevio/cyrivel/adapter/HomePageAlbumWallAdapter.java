/*
 * Shows a horizontal strip of photo-wall tiles, each bound from a PictureWallsBean in a list the
 * caller supplies and this adapter does not copy. Each bind sets a fixed tile size and edge-aware
 * margins, loads the picture with ImgLoader, and fills the like count. On the user's own page,
 * unread likes appear as a separate "+N" badge. Tapping a picture reports the bound position to
 * the OnListener given to the constructor.
 */
package com.evbevio.cyrivel.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.glide.ImgLoader;
import com.evbevio.cyrivel.model.PictureWallsBean;
import com.evbevio.cyrivel.util.Utils;

import java.util.List;

public class HomePageAlbumWallAdapter extends RecyclerView.Adapter<HomePageAlbumWallAdapter.ViewHolder> {

    private Context mContext;
    private List<PictureWallsBean> mWallList;
    private boolean isMyHomePage;

    /**
     * Pixel sizes converted from dp once in the constructor, so binding does no density math.
     */
    private int dp_5;
    private int dp_15;
    private int dp_75;
    private int dp_101;

    private OnListener mListener;

    public HomePageAlbumWallAdapter(Context context, boolean isMyHomePage, List<PictureWallsBean> wallList, OnListener listener) {
        mContext = context;
        this.isMyHomePage = isMyHomePage;
        mWallList = wallList;

        this.dp_5 = Utils.dip2px(context, 5F);
        this.dp_15 = Utils.dip2px(context, 15F);
        this.dp_75 = Utils.dip2px(context, 75F);
        this.dp_101 = Utils.dip2px(context, 101F);

        mListener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The view is inflated with no parent, so its root carries no layout params. That is why
        // onBindViewHolder may have to create them.
        View itemView = View.inflate(mContext, R.layout.item_homepage_album_wall, null);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        // The first bind creates a fixed 75x101 dp size. Later binds only adjust margins on the
        // existing params, so the size set here is kept.
        if (holder.view.getLayoutParams() == null) {
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(dp_75, dp_101);
            // Margin rules: the first tile gets 15 dp on the left and 5 dp on the right, and the
            // last tile gets 15 dp on the right. Every other tile gets 5 dp on the right. With a
            // single item, the first-tile rule wins.
            if (position == 0) {
                lp.setMargins(dp_15, 0, dp_5, 0);
            } else if (position == getItemCount() - 1) {
                lp.setMargins(0, 0, dp_15, 0);
            } else {
                lp.setMargins(0, 0, dp_5, 0);
            }
            holder.view.setLayoutParams(lp);
        } else {
            // This cast assumes the existing params are FrameLayout params, as created in the
            // branch above.
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) holder.view.getLayoutParams();
            if (position == 0) {
                lp.setMargins(dp_15, 0, dp_5, 0);
            } else if (position == getItemCount() - 1) {
                lp.setMargins(0, 0, dp_15, 0);
            } else {
                lp.setMargins(0, 0, dp_5, 0);
            }
            holder.view.requestLayout();
        }

        final PictureWallsBean bean = mWallList.get(position);
        ImgLoader.display(mContext, true, bean.getPictureUrl(), holder.bgIv);

        // On the owner's page, unread likes are split off into the badge, and the main counter
        // shows only the likes already read.
        if (isMyHomePage) {
            if (bean.getNotRead() > 0) {
                holder.likeNewTv.setVisibility(View.VISIBLE);
                holder.likeNewTv.setText("+" + bean.getNotRead());
            } else {
                holder.likeNewTv.setVisibility(View.GONE);
            }
            // Example: sum 5 and notRead 2 show "+2" and "3". Sum 3 and notRead 3 give likeNum 0,
            // so the counter is blank. Sum 0 shows "0".
            int likeNum = bean.getSum() - bean.getNotRead();
            if (bean.getSum() > 0 && likeNum < 1) {
                holder.likeTv.setText("");
            } else {
                holder.likeTv.setText(String.valueOf(likeNum));
            }
        } else {
            // For another user's page, the total is shown and the badge view is not touched.
            holder.likeTv.setText(String.valueOf(bean.getSum()));
        }

        // The listener gets the position captured when this row was bound.
        holder.bgIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    mListener.onClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mWallList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        View view;
        ImageView bgIv;
        ImageView likeIv;
        TextView likeTv;
        TextView likeNewTv;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            view = itemView.findViewById(R.id.rarl_item_homepage_album_wall);
            bgIv = itemView.findViewById(R.id.iv_item_homepage_album_wall);
            likeIv = itemView.findViewById(R.id.iv_item_homepage_album_wall_like);
            likeTv = itemView.findViewById(R.id.tv_item_homepage_album_wall_like);
            likeNewTv = itemView.findViewById(R.id.tv_item_homepage_album_wall_like_new);
        }
    }

    /**
     * Receives the bound position of the tapped picture.
     */
    public interface OnListener {
        void onClick(int position);
    }
}
