/*
 * Binds each comment to a list row through CommonAdapter's convert, showing the commenter's
 * nickname followed by a full-width colon, then the comment text.
 */
package com.evbevio.cyrivel.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.model.AboutWithCommentVO;
import com.evbevio.cyrivel.view.EmotionTextView;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;
import java.util.Locale;

public class AboutWithCommentAdapter extends CommonAdapter<AboutWithCommentVO> {
    public AboutWithCommentAdapter(Context context, int layoutId, List<AboutWithCommentVO> data) {
        super(context, layoutId, data);
    }

    @Override
    protected void convert(ViewHolder holder, AboutWithCommentVO aboutWithCommentVO, int position) {
        EmotionTextView emotionTextView = holder.getView(R.id.etv_nickName);
        TextView tvContent = holder.getView(R.id.tv_content);

        // A missing nickname still shows the colon, and the name is drawn with emoji support at
        // size 12; empty content becomes empty text so recycled rows are cleared.
        emotionTextView.setEmojText(String.format(Locale.getDefault(), "%s：",
                TextUtils.isEmpty(aboutWithCommentVO.getNickName()) ? "" : aboutWithCommentVO.getNickName()), 12);
        tvContent.setText(TextUtils.isEmpty(aboutWithCommentVO.getContent()) ? "" : aboutWithCommentVO.getContent());
    }

}
