/*
 * Binds a list of Article records into a RecyclerView as cards, all built from one item layout.
 * Each card shows the cover image, the author's avatar, level and nickname, the dates and day
 * count, several counters, and an emoji-aware title and summary. Tapping the avatar opens that
 * author's home page directly. Tapping anywhere else on the card goes to the
 * AdapterView.OnItemClickListener given to setOnItemClickListener, with the card's position
 * carried in the view tag.
 */
package com.evbevio.cyrivel.activity.article;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.mine.myhomepage.UserHomePageActivity;
import com.evbevio.cyrivel.glide.ImgLoader;
import com.evbevio.cyrivel.model.Article;
import com.evbevio.cyrivel.util.CommonUtils;
import com.evbevio.cyrivel.util.DateUtil;
import com.evbevio.cyrivel.view.EmotionTextView;
import com.evbevio.cyrivel.view.LevelView;

import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class ArticleListAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    private LayoutInflater mInflater;
    /**
     * Backing list, held by reference; when it is null, getItemCount reports no items.
     */
    private ArrayList<Article> mData;
    private Date date = new Date();
    private boolean isFromCity;
    private Context mContext;
    /**
     * Receives card taps from onClick; while it is null, taps on cards do nothing.
     */
    AdapterView.OnItemClickListener mOnItemClickListener;

    public ArticleListAdapter(Context context, ArrayList<Article> data, boolean isFromCity) {
        this.mData = data;
        this.mContext = context;
        mInflater = LayoutInflater.from(context);
        this.isFromCity = isFromCity;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every view type gets the same layout, so viewType is ignored.
        View inflate = mInflater.inflate(R.layout.item_article_header_item, parent, false);
        ViewHolder holder = new ViewHolder(inflate);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder itemHolder = (ViewHolder) holder;
        final Article article = mData.get(position);
        ImgLoader.displayAvatarWithSex(itemHolder.mAvatar, article.getHeadIcon(), article.getSex());
        // The cover address wraps the article's backimage value in a fixed prefix and suffix, so a
        // value x becomes "middle_x_712x300".
        ImgLoader.display(itemHolder.mImage, String.format(Locale.getDefault(), "%s%s%s", "middle_", article.getBackimage(), "_712x300"));
        itemHolder.mTvData.setText(article.getBeginTime());
        // Fills the daycount string resource with the article's day count.
        itemHolder.mTvDay.setText(mContext.getString(R.string.daycount, article.getDayCount()));
        itemHolder.mTvImageCount.setText(String.valueOf(article.getImgsNum()));
        itemHolder.mTvStar.setText(CommonUtils.formatNumber(article.getCommNum()));
        itemHolder.mTvReadCount.setText(CommonUtils.formatNumber(article.getReadNum()));
        itemHolder.tvCommentCount.setText(CommonUtils.formatNumber(article.getCommentsNumber()));
        itemHolder.mTvTitle.setEmojText(article.getTitle(),18);
        // A new listener is attached on every bind so that it captures the article now at this
        // position, not one from an earlier use of the recycled card.
        itemHolder.mAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserHomePageActivity.actionToHomePage(mContext,String.valueOf(article.getUserId()));
            }
        });
        itemHolder.mTvContent.setEmojText(article.getSummary(),13);
        itemHolder.mTvNickName.setText(CommonUtils.handlRemark(String.valueOf(article.getUserId()), article.getNickName()));
        itemHolder.mTvLastTime.setText(DateUtil.formatTimeWithMinute(article.getLastTime()));
        itemHolder.mLevel.setLevel(article.getLev());
        itemHolder.mLevel.setSex(article.getSex());
        // The whole card sends its click to this adapter. The tag is rewritten on every bind, so a
        // recycled card reports its current position.
        itemHolder.itemView.setOnClickListener(this);
        itemHolder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public void onClick(View v) {
        // Clicks from a view carrying the avatar id are skipped and left to the avatar's own
        // listener.
        if (null != mOnItemClickListener && v.getId() != R.id.avatar){
            int postion = (int) v.getTag();
            // The listener gets a null parent and an id of 0, so only the view and the position
            // taken from its tag carry information.
            mOnItemClickListener.onItemClick(null,v,postion,0);
        }
    }

    /**
     * Looks up each child view once when the card is inflated, so binding only sets values.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView mAvatar;
        private ImageView mImage;
        private TextView mTvData;
        private TextView mTvDay;
        private TextView mTvImageCount;
        private TextView mTvStar;
        private TextView mTvReadCount;
        private EmotionTextView mTvTitle;
        private EmotionTextView mTvContent;
        private TextView mTvNickName;
        private TextView mTvLastTime;
        private LevelView mLevel;
        private TextView tvCommentCount;

        public ViewHolder(View itemView) {
            super(itemView);
            mAvatar = (ImageView) itemView.findViewById(R.id.avatar);
            mImage = (ImageView) itemView.findViewById(R.id.image);
            mTvData = (TextView) itemView.findViewById(R.id.date);
            mTvDay = (TextView) itemView.findViewById(R.id.day);
            mTvImageCount = (TextView) itemView.findViewById(R.id.image_count);
            mTvStar = (TextView) itemView.findViewById(R.id.star);
            mTvReadCount = (TextView) itemView.findViewById(R.id.read_count);
            mTvTitle = (EmotionTextView) itemView.findViewById(R.id.title);
            mTvContent = (EmotionTextView) itemView.findViewById(R.id.content);
            mTvNickName = (TextView) itemView.findViewById(R.id.nickname);
            mTvLastTime = (TextView) itemView.findViewById(R.id.last_time);
            mLevel = (LevelView) itemView.findViewById(R.id.level);
            tvCommentCount = (TextView) itemView.findViewById(R.id.text_comment_count);
        }
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }
}
