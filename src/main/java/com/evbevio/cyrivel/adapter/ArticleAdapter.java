/*
 * Binds one Article per row of a RecyclerView built on the zhy CommonAdapter. It fills in the
 * author avatar, sex icon, nickname and level, the cover image, the title and summary with emoji,
 * a date and day count, and the image, star, read and comment counts. Tapping the avatar opens the
 * author's HomePageActivity.
 */
package com.evbevio.cyrivel.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.page5.mine.homepage.HomePageActivity;
import com.evbevio.cyrivel.glide.ImgLoader;
import com.evbevio.cyrivel.model.Article;
import com.evbevio.cyrivel.util.CommonUtils;
import com.evbevio.cyrivel.util.DateUtil;
import com.evbevio.cyrivel.view.EmotionTextView;
import com.evbevio.cyrivel.view.LevelView;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;
import java.util.Locale;

/**
 *
 * 文章适配器
 */
public class ArticleAdapter extends CommonAdapter<Article> {
    public ArticleAdapter(Context context, int layoutId, List<Article> datas) {
        super(context, layoutId, datas);
    }

    @Override
    protected void convert(ViewHolder holder, final Article article, int position) {

        View convertView = holder.getConvertView();
        ImageView img_photo = (ImageView) convertView.findViewById(R.id.avatar);
        ImageView img_sex = (ImageView) convertView.findViewById(R.id.iv_show_sex);
        // "M" is the receiver of equals, so a null sex does not throw; any value other than
        // exactly "M", including null or lowercase, shows the female icon.
        img_sex.setImageResource("M".equals(article.getSex()) ? R.drawable.male_12x12 : R.drawable.female_12x12);
        ImgLoader.displayAvatarWithSex(mContext, img_photo, article.getHeadIcon(), article.getSex());
        ImageView backImg = (ImageView) convertView.findViewById(R.id.image);
        ImgLoader.display(mContext, article.getBackimage(), backImg);
        // Both this date and last_time below come from getLastTime, formatted in two different
        // ways.
        holder.setText(R.id.date, DateUtil.formatBirthday(article.getLastTime()));
        // Day count label; for example, 12 days shows "12天".
        holder.setText(R.id.day, String.format(Locale.getDefault(), "%d天", article.getDayCount()));
        holder.setText(R.id.image_count, CommonUtils.formatNumber(article.getImgsNum()));
        holder.setText(R.id.star, CommonUtils.formatNumber(article.getCommNum()));
        holder.setText(R.id.read_count, CommonUtils.formatNumber(article.getReadNum()));
        holder.setText(R.id.text_comment_count, CommonUtils.formatNumber(article.getCommentsNumber()));
        EmotionTextView etvTitle = holder.getView(R.id.title);
        etvTitle.setEmojText(article.getTitle(),18);
        // The listener captures this row's article, so a recycled row gets a new listener with its
        // new author's id on each bind.
        holder.setOnClickListener(R.id.avatar, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HomePageActivity.actionStart(mContext, String.valueOf(article.getUserId()));
            }
        });
        EmotionTextView etv = (EmotionTextView) convertView.findViewById(R.id.content);
        etv.setEmojText(article.getSummary(),13);
        // The nickname shown comes from CommonUtils.handlRemark, given the user id as a string
        // along with the nickname.
        holder.setText(R.id.nickname, CommonUtils.handlRemark(String.valueOf(article.getUserId()), article.getNickName()));
        holder.setText(R.id.last_time, DateUtil.formatTimeWithMinute(article.getLastTime()));
        LevelView lv = (LevelView) convertView.findViewById(R.id.level);
        lv.setLevel(article.getLev());
        lv.setCelebrityMedal(article.getCelebrityMedal());
    }

}
