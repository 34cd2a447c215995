/*
 * Binds article rows: a cover image, begin time, title, summary, comment, read and comm counts,
 * and the author's avatar. Tapping the avatar passes the author's user id to an optional
 * OnIconClickListerner. Each field is reset on every bind, so a recycled row never keeps the
 * previous article's content.
 */
package com.evbevio.cyrivel.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.evbevio.cyrivel.GlideApp;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.removed.friendsCircle.OnIconClickListerner;
import com.evbevio.cyrivel.glide.ImgLoader;
import com.evbevio.cyrivel.model.Article;
import com.evbevio.cyrivel.view.EmotionTextView;
import com.evbevio.cyrivel.view.RoundCornerImageView;
import com.evbevio.cyrivel.view.RoundImageView;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;
import java.util.Locale;

public class CityArticleAdapter extends CommonAdapter<Article> {

    /**
     * Optional; while it is null, avatar taps do nothing.
     */
    private OnIconClickListerner mOnIconClickListerner;

    public CityArticleAdapter(Context context, int layoutId, List<Article> datas) {
        super(context, layoutId, datas);
    }

    public void setOnIconClickListerner(OnIconClickListerner l) {
        this.mOnIconClickListerner = l;
    }

    @Override
    protected void convert(ViewHolder holder, final Article t, int position) {
        RoundCornerImageView image = holder.getView(R.id.image);
        TextView date = holder.getView(R.id.date);
        EmotionTextView title = holder.getView(R.id.title);
        TextView text_comment_count = holder.getView(R.id.text_comment_count);
        TextView read_count = holder.getView(R.id.read_count);
        TextView star = holder.getView(R.id.star);
        EmotionTextView content = holder.getView(R.id.content);

        RoundImageView avatar = holder.getView(R.id.avatar);
        ImgLoader.displayAvatarWithSex(mContext, avatar, t.getHeadIcon(), t.getSex());
        // The listener captures the Article bound at this time rather than a position, so a tap
        // reports that article's author.
        avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnIconClickListerner != null) {
                    mOnIconClickListerner.onClick(v, String.valueOf(t.getUserId()));
                }
            }
        });

        if (!TextUtils.isEmpty(t.getBackimage())) {
            // For example, "xyz.jpg" is requested as "middle_xyz.jpg_712x300". An empty backimage
            // clears the image view.
            ImgLoader.display(mContext, String.format(Locale.getDefault(), "%s%s%s", "middle_", t.getBackimage(), "_712x300"), image);
        } else {
            // Glide's clear cancels any pending load for the view and removes its image, so a
            // recycled row does not show the previous cover.
            GlideApp.with(mContext).clear(image);
        }
        // Empty begin time, title or summary clear the view's previous text.
        if (!TextUtils.isEmpty(t.getBeginTime())) {
            date.setText(t.getBeginTime());
        } else {
            date.setText("");
        }
        if (!TextUtils.isEmpty(t.getTitle())) {
            title.setEmojText(t.getTitle(), 14);
        } else {
            title.setEmojText("", 14);
        }
        if (!TextUtils.isEmpty(t.getSummary())) {
            content.setEmojText(t.getSummary(), 10);
        } else {
            content.setEmojText("", 10);
        }
        // Counts are always written as numbers, so zero appears as "0".
        text_comment_count.setText(String.valueOf(t.getCommentsNumber()));
        read_count.setText(String.valueOf(t.getReadNum()));
        star.setText(String.valueOf(t.getCommNum()));
    }
}
