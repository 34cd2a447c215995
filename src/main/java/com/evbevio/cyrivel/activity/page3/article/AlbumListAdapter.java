/*
 * Binds a list of albums into RecyclerView cards with up to three preview images, title, counts,
 * date, place, author avatar, level, nickname, update time and image count. Each card's root view
 * gets this adapter as its click listener and carries its position in the tag; onClick reads that
 * tag and forwards it to an AdapterView.OnItemClickListener with a null parent. Tapping the avatar
 * opens the author's home page instead.
 */
package com.evbevio.cyrivel.activity.page3.article;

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
import com.evbevio.cyrivel.activity.page5.mine.homepage.HomePageActivity;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.glide.ImgLoader;
import com.evbevio.cyrivel.model.Album;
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

    private AdapterView.OnItemClickListener mOnItemClickListener;

    /**
     * Read once when the adapter is built; used to show the logged-in user's own current photo on
     * their albums.
     */
    private final String mLoginUserId;

    /**
     * Scratch list reused by every bind; it only ever holds the images of the item being bound.
     */
    ArrayList<String> imageList = new ArrayList<>();

    public AlbumListAdapter(Context context, ArrayList<Album> list) {
        mData = list;
        mContext = context;
        mLoginUserId = UserConfig.getInstance().getUserId();
        mInflater = LayoutInflater.from(context);


    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = mInflater.inflate(R.layout.item_album_list, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        final Album item = mData.get(position);
        // The same adapter instance handles all card clicks, using the tag set next to find the
        // position.
        viewHolder.itemView.setOnClickListener(this);
        // The tag is rewritten on every bind so a recycled view reports its new position.
        viewHolder.itemView.setTag(position);
        imageList.clear();
        imageList.addAll(item.getImageList());
        // Slots missing an image are cleared so a recycled card keeps no image from an earlier
        // album; two images, for example, fill slots 1 and 2 and clear slot 3.
        if (imageList.size() >= 3)
            ImgLoader.display(mContext, true, imageList.get(2), viewHolder.image3);
        else
            viewHolder.image3.setImageDrawable(null);
        if (imageList.size() >= 2)
            ImgLoader.display(mContext, true, imageList.get(1), viewHolder.image2);
        else
            viewHolder.image2.setImageDrawable(null);
        // The first image is loaded by a derived name, e.g. "a.jpg" becomes
        // "middle_a.jpg_490x362", through the overload without the boolean flag.
        if (imageList.size() >= 1)
            ImgLoader.display(
                    mContext,
                    String.format(
                            Locale.getDefault(),
                            "%s%s%s",
                            "middle_",
                            imageList.get(0),
                            "_490x362"),
                    viewHolder.image1);
        else
            viewHolder.image1.setImageDrawable(null);
        viewHolder.tvTitle.setText(item.getPhotoName());
        viewHolder.tvLike.setText(CommonUtils.formatNumber(item.getGreateCount()));
        viewHolder.tvCommentCount.setText(CommonUtils.formatNumber(item.getCommentCount()));
        viewHolder.tvReadCount.setText(CommonUtils.formatNumber(item.getReadCount()));
        viewHolder.tvDate.setText(item.getPhotoTime());
        viewHolder.tvLocation.setText(item.getPhotoPlace());

        viewHolder.levelView.setLevel(item.getLev());
        viewHolder.levelView.setCelebrityMedal(item.getCelebrityMedal());

        // Ids are compared as strings; for the logged-in user the photo from UserConfig is shown
        // instead of the album's stored head icon.
        viewHolder.avatar.setAvatarWithSex(
                TextUtils.equals(String.valueOf(item.getUserId()), mLoginUserId)
                        ? UserConfig.getInstance().getUserPhotoUrl() : item.getHeadIcon(),
                item.getSex(),
                0);

        viewHolder.tvNickname.setText(CommonUtils.handlRemark(String.valueOf(item.getUserId()), item.getNickName()));
        viewHolder.tvTime.setText(DateUtil.formatTimeIgnoreMinute(item.getUpdateTime()));
        // The count comes from the size of the image list, not from the three preview slots.
        viewHolder.tvImageCount.setText(String.format(Locale.getDefault(), "%d张", item.getImageList().size()));

        viewHolder.avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HomePageActivity.actionStart(mContext, String.valueOf(item.getUserId()));
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return mData == null ? 0 : mData.size();
    }

    @Override
    public void onClick(View v) {

        // Clicks are forwarded only when a listener is set; the parent is null and id is 0, so
        // receivers must rely on the position alone.
        if (mOnItemClickListener != null && v.getId() != R.id.avatar) {
            int position = (int) v.getTag();
            mOnItemClickListener.onItemClick(null, v, position, 0);
        }
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    /**
     * Looks up each child view once per created holder so binds do no findViewById calls.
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
