/*
 * Binds a RecyclerView of album summaries. Each row shows up to three preview images along with
 * the title, counts, date, place, author avatar, level, nickname, update time and image count. Row
 * taps are forwarded to an AdapterView.OnItemClickListener with the position read from the row's
 * tag, while avatar taps open the author's home page directly. A single imageList field is reused
 * as scratch space for every bind, so it holds only the row currently being bound.
 */
package com.evbevio.cyrivel.activity.article;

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
import com.evbevio.cyrivel.activity.mine.myhomepage.UserHomePageActivity;
import com.evbevio.cyrivel.glide.ImgLoader;
import com.evbevio.cyrivel.model.Album;
import com.evbevio.cyrivel.model.UserConfig;
import com.evbevio.cyrivel.util.CommonUtils;
import com.evbevio.cyrivel.util.DateUtil;
import com.evbevio.cyrivel.view.LevelView;
import com.evbevio.cyrivel.view.XTAvatarView;

import java.util.ArrayList;
import java.util.Locale;

public class AlbumListAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    private Context mContext;
    private ArrayList<Album> mData;
    private LayoutInflater mInflater;
    AdapterView.OnItemClickListener mOnItemClickListener;
    ArrayList<String> imageList = new ArrayList<>();
    /**
     * Captured once in the constructor and compared with each album's user id to choose the avatar
     * source.
     */
    private final String mLoginUserId;

    public AlbumListAdapter(Context context, ArrayList<Album> data) {
        this.mData = data;
        this.mContext = context;
        mLoginUserId = UserConfig.getInstance().getUserId();
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = mInflater.inflate(R.layout.item_album_list, parent, false);
        final ViewHolder holder = new ViewHolder(inflate);

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder itemHolder = (ViewHolder)holder;
        final Album item = mData.get(position);

        // The adapter itself handles row clicks; the tag stores the bound position that onClick()
        // reads back.
        itemHolder.itemView.setOnClickListener(this);
        itemHolder.itemView.setTag(position);

        // Cleared before each use because the field is shared by all rows.
        imageList.clear();
        imageList.addAll(item.getImageList());

        // Each slot is loaded only if the album has enough images and is cleared otherwise, so
        // recycled rows do not show another album's pictures; with two images, image3 is cleared
        // and image1 and image2 are loaded.
        if (imageList.size() >= 3) {
            ImgLoader.display(itemHolder.image3, true, imageList.get(2));
        } else {
            itemHolder.image3.setImageDrawable(null);
        }

        if (imageList.size() >= 2) {
            ImgLoader.display(itemHolder.image2, true, imageList.get(1));
        } else {
            itemHolder.image2.setImageDrawable(null);
        }

        if (imageList.size() >= 1) {
            // The first image loads a sized variant whose name wraps the stored one: "abc" becomes
            // "middle_abc_490x362".
            ImgLoader.display(itemHolder.image1, String.format(Locale.getDefault(), "%s%s%s", "middle_", imageList.get(0), "_490x362"));
        } else {
            itemHolder.image1.setImageDrawable(null);
        }

        itemHolder.tvTitle.setText(item.getPhotoName());
        itemHolder.tvLike.setText(CommonUtils.formatNumber(item.getGreateCount()));
        itemHolder.tvCommentCount.setText(CommonUtils.formatNumber(item.getCommentCount()));
        itemHolder.tvReadCount.setText(CommonUtils.formatNumber(item.getReadCount()));
        itemHolder.tvDate.setText(item.getPhotoTime());
        itemHolder.tvLocation.setText(item.getPhotoPlace());

        itemHolder.levelView.setLevel(item.getLev());
        itemHolder.levelView.setSex(item.getSex());
        // For albums by the logged-in user, the avatar comes from the locally stored profile photo
        // url instead of the album's head icon; user ids are compared as strings.
        itemHolder.avatar.setAvatarWithSex(TextUtils.equals(String.valueOf(item.getUserId()), mLoginUserId) ? UserConfig.getInstance().getUserPhotoUrl() : item.getHeadIcon(), item.getCelebrityMedal(), item.getSex());
        itemHolder.tvNickname.setText(CommonUtils.handlRemark(String.valueOf(item.getUserId()), item.getNickName()));
        itemHolder.tvTime.setText(DateUtil.formatTimeIgnoreMinute(item.getUpdateTime()));
        // Shows the total number of images, not just the three previews; five images read "5张".
        itemHolder.tvImageCount.setText(String.format(Locale.getDefault(), "%d张", item.getImageList().size()));

        itemHolder.avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserHomePageActivity.actionToHomePage(mContext, String.valueOf(item.getUserId()));
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return null == mData ? 0 : mData.size();
    }

    @Override
    public void onClick(View v) {
        // Avatar clicks are excluded here. The listener gets a null parent and id 0, so only the
        // position and view carry meaning.
        if (mOnItemClickListener != null && v.getId() != R.id.avatar) {
            int postion = (int) v.getTag();
            mOnItemClickListener.onItemClick(null, v, postion, 0);
        }
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener
                                          onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    /**
     * Caches the row's child views, looked up once per inflated row.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView image1;
        private ImageView image2;
        private ImageView image3;
        private TextView tvTitle;
        private TextView tvLike;
        private TextView tvCommentCount;
        private TextView tvReadCount;
        private TextView tvDate;
        private TextView tvLocation;
        private XTAvatarView avatar;
        private TextView tvNickname;
        private TextView tvTime;
        private TextView tvImageCount;
        private LevelView levelView;

        public ViewHolder(View itemView) {
            super(itemView);
            image1 = (ImageView) itemView.findViewById(R.id.image1);
            image2 = (ImageView) itemView.findViewById(R.id.image2);
            image3 = (ImageView) itemView.findViewById(R.id.image3);
            tvTitle = (TextView) itemView.findViewById(R.id.title);
            tvLike = (TextView) itemView.findViewById(R.id.like);
            tvCommentCount = (TextView) itemView.findViewById(R.id.comment);
            tvReadCount = (TextView) itemView.findViewById(R.id.text_read_count);
            tvDate = (TextView) itemView.findViewById(R.id.date);
            tvLocation = (TextView) itemView.findViewById(R.id.location);
            avatar = (XTAvatarView) itemView.findViewById(R.id.avatar);
            tvNickname = (TextView) itemView.findViewById(R.id.nickname);
            tvTime = (TextView) itemView.findViewById(R.id.time);
            tvImageCount = (TextView) itemView.findViewById(R.id.image_count);
            levelView = (LevelView) itemView.findViewById(R.id.levelview);
        }
    }
}
