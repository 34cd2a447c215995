/*
 * Feeds a RecyclerView with album cards followed by one footer row that shows the loading state.
 * The item count is the data size plus one, and the last position maps to the footer type. The
 * footer's state comes from mStatus, which notifyDataSetChanged(int) sets before it refreshes the
 * list. The adapter is itself the click listener: footer and avatar clicks go to the listener set
 * with setOnClick, and other clicks go to the item listener with the position stored in the view
 * tag.
 */
package com.evbevio.cyrivel.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.glide.ImgLoader;
import com.evbevio.cyrivel.model.Album;
import com.evbevio.cyrivel.util.CommonUtils;
import com.evbevio.cyrivel.util.DateUtil;
import com.evbevio.cyrivel.view.CustomFootView;
import com.evbevio.cyrivel.view.LevelView;
import com.evbevio.cyrivel.view.XTAvatarView;

import java.util.ArrayList;
import java.util.Locale;

/**
 * 旅行相册
 */

public class TravelAlbumAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    private static final int ITEM_TYPE_ALBUM = 1;
    private static final int ITEM_TYPE_FOOTVIEW = 2;
    /**
     * A scratch list shared by all binds. It is cleared and refilled on each setAlbumView call,
     * and its contents are only meaningful during that call.
     */
    ArrayList<String> imageList = new ArrayList<String>(3);
    /**
     * The constructor replaces this with the caller's list reference, so the caller's later edits
     * appear after a notify call.
     */
    ArrayList<Album> mData = new ArrayList<Album>();
    /**
     * Footer state code read by setFootView: 0 loading, 2 failed, 3 complete, 4 empty, and any
     * other value success.
     */
    int mStatus;
    private final Context mContext;
    private LayoutInflater mInflater;
    private String mLoginUserId;
    private View.OnClickListener mOnClickListerner;
    private AdapterView.OnItemClickListener mOnItemClickListener;

    public TravelAlbumAdapter(Context context, ArrayList<Album> list) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        mLoginUserId = UserConfig.getInstance().getUserId();
        this.mData = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder holder;
        // The footer view is built in code, while album rows are inflated from a layout.
        if (viewType == ITEM_TYPE_FOOTVIEW) {
            CustomFootView view = new CustomFootView(mContext);
            holder = new FootViewHolder(view);
        } else {
            View view = mInflater.inflate(R.layout.item_album_list, viewGroup, false);
            holder = new AlbumHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        if (viewHolder instanceof FootViewHolder) {
            FootViewHolder holder = (FootViewHolder) viewHolder;
            setFootView(holder, mStatus);
        } else {
            final AlbumHolder holder = (AlbumHolder) viewHolder;
            setAlbumView(holder, position);
        }
    }

    private void setAlbumView(AlbumHolder holder, int position) {
        Album album = mData.get(position);
        imageList.clear();
        imageList.addAll(album.getImageList());
        // Up to three preview images are loaded, and each slot beyond the album's image count is
        // cleared. For example, two images load image1 and image2 and clear image3, so a reused
        // card shows no old picture.
        if (imageList.size() >= 3)
            ImgLoader.display(mContext, imageList.get(2), holder.image3);
        else
            holder.image3.setImageDrawable(null);
        if (imageList.size() >= 2)
            ImgLoader.display(mContext, imageList.get(1), holder.image2);
        else
            holder.image2.setImageDrawable(null);
        if (imageList.size() >= 1)
            ImgLoader.display(mContext, imageList.get(0), holder.image1);
        else
            holder.image1.setImageDrawable(null);
        // The remark lookup here also takes the nickname, unlike the single-argument form.
        String remark = CommonUtils.handlRemark(String.valueOf(album.getUserId()), album.getNickName());
        holder.title.setText(album.getPhotoName());
        holder.like.setText(CommonUtils.formatNumber(album.getGreateCount()));
        holder.comment.setText(CommonUtils.formatNumber(album.getCommentCount()));
        holder.date.setText(album.getPhotoTime());
        holder.location.setText(album.getPhotoPlace());
        String photoUrl = "";
        // For the logged-in user's own album, the current profile photo is used instead of the
        // photo stored with the album.
        if (TextUtils.equals(mLoginUserId, String.valueOf(album.getUserId()))) {
            photoUrl = UserConfig.getInstance().getUserPhotoUrl();
        } else {
            photoUrl = album.getHeadIcon();
        }
        holder.headIcon.setAvatarWithSex(photoUrl, album.getSex(), 0);
        // The position at bind time is stored in the tag; onClick reads it back for the item
        // listener.
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(this);
        holder.time.setText(DateUtil.formatTimeIgnoreMinute(album.getUpdateTime()));

        holder.levelView.setLevel(album.getLev());
        holder.levelView.setCelebrityMedal(album.getCelebrityMedal());
        holder.nickname.setText(remark);
        // Shows the total number of images in the album, not only the three previews.
        holder.tvImageCount.setText(String.format(Locale.getDefault(), "%d张", album.getImageList().size()));
        holder.tvReadCount.setText(CommonUtils.formatNumber(album.getReadCount()));


        // The avatar is routed by its id to the setOnClick listener. This code sets no position
        // tag on the avatar.
        holder.headIcon.setOnClickListener(this);
    }

    @Override
    public int getItemCount() {
        // The extra one is the footer, which is present even when there are no albums.
        return mData.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position < mData.size() ? ITEM_TYPE_ALBUM : ITEM_TYPE_FOOTVIEW;
    }

    @Override
    public void onClick(View view) {
        // Clicks are told apart by view id alone. Anything that is neither the footer nor the
        // avatar is treated as a card and must carry an Integer tag.
        if (view.getId() == R.id.footview || view.getId() == R.id.avatar) {
            if (mOnClickListerner != null)
                mOnClickListerner.onClick(view);
        } else {
            if (mOnItemClickListener != null)
                mOnItemClickListener.onItemClick(null, view, (Integer) view.getTag(), 0);
        }

    }

    public void setOnClick(View.OnClickListener onClickListerner) {
        this.mOnClickListerner = onClickListerner;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    /**
     * Stores the footer state before rebinding, so the footer shows the new status. Every row is
     * rebound, not only the footer.
     */
    public void notifyDataSetChanged(int status) {
        this.mStatus = status;
        super.notifyDataSetChanged();

    }

    public void setFootView(FootViewHolder holder, int load_state) {
        holder.itemView.setOnClickListener(this);
        // The footer accepts clicks only in the failed state (2); in every other state it is
        // disabled.
        holder.itemView.setEnabled(load_state == 2);
        if (load_state == 0) {
            ((CustomFootView) holder.itemView).setLoadStateLoading();
        } else if (load_state == 2) {
            ((CustomFootView) holder.itemView).setLoadStateLoadFail();
        } else if (load_state == 3) {
            ((CustomFootView) holder.itemView).setLoadStateComplete();
        } else if (load_state == 4) {
            ((CustomFootView) holder.itemView).setLoadStateLoadEmpty(R.string.no_album);
        } else {
            ((CustomFootView) holder.itemView).setLoadStateLoadSuccece();
        }
    }

    class AlbumHolder extends RecyclerView.ViewHolder {
        ImageView image1;
        ImageView image2;
        ImageView image3;
        TextView title;
        TextView like;
        TextView time;
        TextView nickname;
        LevelView levelView;
        TextView comment;
        TextView date;
        TextView location;
        TextView state;
        XTAvatarView headIcon;
        TextView tvImageCount;
        TextView tvReadCount;

        public AlbumHolder(View itemView) {
            super(itemView);
            image1 = (ImageView) itemView.findViewById(R.id.image1);
            image2 = (ImageView) itemView.findViewById(R.id.image2);
            image3 = (ImageView) itemView.findViewById(R.id.image3);
            title = (TextView) itemView.findViewById(R.id.title);
            like = (TextView) itemView.findViewById(R.id.like);
            time = (TextView) itemView.findViewById(R.id.time);
            nickname = (TextView) itemView.findViewById(R.id.nickname);
            levelView = (LevelView) itemView.findViewById(R.id.levelview);
            comment = (TextView) itemView.findViewById(R.id.comment);
            date = (TextView) itemView.findViewById(R.id.date);
            location = (TextView) itemView.findViewById(R.id.location);
            state = (TextView) itemView.findViewById(R.id.state);
            headIcon = (XTAvatarView) itemView.findViewById(R.id.avatar);
            tvImageCount = (TextView) itemView.findViewById(R.id.image_count);
            tvReadCount = (TextView) itemView.findViewById(R.id.text_read_count);
        }
    }

    class FootViewHolder extends RecyclerView.ViewHolder {
        public FootViewHolder(View itemView) {
            super(itemView);
        }
    }
}
