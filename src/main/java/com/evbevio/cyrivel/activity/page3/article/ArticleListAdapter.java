/*
 * Binds a list of Article records to RecyclerView rows that all share one layout.
 * onCreateViewHolder inflates the row, and ViewHolder looks up its child views once.
 * onBindViewHolder then fills avatar, cover image, counts, title, summary, author and level from
 * the record, and stores the row position as the row view's tag. A tap on the avatar opens that
 * author's home page directly. A tap on the row goes through the adapter's own onClick, which
 * reads the tag back and forwards the position to the listener given by setOnItemClickListener.
 */
package com.evbevio.cyrivel.activity.page3.article;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.page5.mine.homepage.HomePageActivity;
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

    /**
     * Backing list, held by reference as passed in; it may be null, which getItemCount treats as
     * an empty list.
     */
    private ArrayList<Article> mData;
    private Context mContext;
    private boolean isFromCity;
    private LayoutInflater mInflater;
    private Date date = new Date();
    /**
     * Set through setOnItemClickListener; while it is null, row taps do nothing.
     */
    AdapterView.OnItemClickListener mOnItemClickListener;

    public ArticleListAdapter(Context context, ArrayList<Article> datas, boolean isFromCity) {
        mData = datas;
        mContext = context;
        mInflater = LayoutInflater.from(context);
        this.isFromCity = isFromCity;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same layout whatever viewType is; attachToRoot is false because
        // RecyclerView attaches the view itself.
        View auVie = mInflater.inflate(R.layout.item_article_header_item, parent, false);
        return new ViewHolder(auVie);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final ViewHolder viewHolder = (ViewHolder) holder;
        final Article arcBTO = mData.get(position);
        ImgLoader.displayAvatarWithSex(mContext, viewHolder.mAvatar, arcBTO.getHeadIcon(), arcBTO.getSex());
        // The cover address wraps the stored back-image value in a fixed prefix and size suffix,
        // e.g. a value abc becomes middle_abc_712x300.
        ImgLoader.display(mContext, String.format(Locale.getDefault(), "%s%s%s", "middle_", arcBTO.getBackimage(), "_712x300"), viewHolder.mImage);

        viewHolder.mTvData.setText(arcBTO.getBeginTime());
        viewHolder.mTvDay.setText(mContext.getString(R.string.daycount, arcBTO.getDayCount()));
        viewHolder.mTvImageCount.setText(String.valueOf(arcBTO.getImgsNum()));
        viewHolder.mTvStar.setText(CommonUtils.formatNumber(arcBTO.getCommNum()));
        viewHolder.mTvReadCount.setText(CommonUtils.formatNumber(arcBTO.getReadNum()));
        viewHolder.tvCommentCount.setText(CommonUtils.formatNumber(arcBTO.getCommentsNumber()));

        viewHolder.mTvTitle.setEmojText(arcBTO.getTitle(), 18);
        // A new listener is attached on each bind so that it captures this row's article rather
        // than one from an earlier bind of a recycled view.
        viewHolder.mAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HomePageActivity.actionStart(mContext, String.valueOf(arcBTO.getUserId()));
            }
        });

        viewHolder.mTvContent.setEmojText(arcBTO.getSummary(), 13);
        // The shown name comes from CommonUtils.handlRemark, given the user id as text and the
        // nickname.
        viewHolder.mTvNickName.setText(CommonUtils.handlRemark(String.valueOf(arcBTO.getUserId()), arcBTO.getNickName()));
        viewHolder.mTvLastTime.setText(DateUtil.formatTimeWithMinute(arcBTO.getLastTime()));
        // Any sex value other than exactly M, including null, shows the female icon.
        viewHolder.mShowSex.setImageResource("M".equals(arcBTO.getSex()) ? R.drawable.icon_male_12x12 : R.drawable.female_12x12);

        viewHolder.mLevel.setLevel(arcBTO.getLev());
        viewHolder.mLevel.setCelebrityMedal(arcBTO.getCelebrityMedal());

        // The adapter itself is the row listener; the tag set next is what onClick reads, and both
        // are set on every bind because recycled views keep their old tag.
        viewHolder.itemView.setOnClickListener(this);
        viewHolder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows instead of failing.
        return mData == null ? 0 : mData.size();
    }

    /**
     * Caches the row's child views so the findViewById lookups run once per created view, not once
     * per bind.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView mAvatar;//自定义头像
        private ImageView mImage;//背景图片
        private TextView mTvData;//时间
        private TextView mTvDay;
        private TextView mTvImageCount;
        private TextView mTvStar;
        private TextView mTvReadCount;
        private EmotionTextView mTvTitle;
        private EmotionTextView mTvContent;
        private TextView mTvNickName;
        private TextView mTvLastTime;
        private LevelView mLevel;
        private ImageView mShowSex;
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
            mShowSex = (ImageView) itemView.findViewById(R.id.iv_show_sex);
            tvCommentCount = (TextView) itemView.findViewById(R.id.text_comment_count);
        }
    }

    @Override
    public void onClick(View v) {
        // Runs only when a listener is set; a click coming from a view with the avatar id is
        // skipped.
        if (mOnItemClickListener != null && v.getId() != R.id.avatar) {
            // The tag is the position stored by onBindViewHolder for this row view.
            int position = (int) v.getTag();
            // There is no AdapterView here, so null is passed as the parent and 0 as the id.
            mOnItemClickListener.onItemClick(null, v, position, 0);
        }
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
        mOnItemClickListener = itemClickListener;
    }

}
