/*
 * Fills one comment row with the commenter's avatar, display name, time and text. Names prefer a
 * remark returned by CommonUtils.handlRemark for the user id and fall back to the nickname. The
 * time comes from parsing createTime, and updateTime is the fallback. Replies get a "回复" prefix,
 * the target's name and a colon, with that name drawn in color. Tapping the avatar opens the
 * commenter's home page, and a click is reported when the host is DynamicDetailActivity.
 */
package com.evbevio.cyrivel.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.page5.mine.homepage.HomePageActivity;
import com.evbevio.cyrivel.activity.removed.friendsCircle.friend.DynamicDetailActivity;
import com.evbevio.cyrivel.adapter.base.CommonAdapter;
import com.evbevio.cyrivel.adapter.base.ViewHolder;
import com.evbevio.cyrivel.glide.ImgLoader;
import com.evbevio.cyrivel.http.APIClient;
import com.evbevio.cyrivel.model.CommentInfoDB;
import com.evbevio.cyrivel.util.CommonUtils;
import com.evbevio.cyrivel.util.DateUtil;
import com.evbevio.cyrivel.view.EmotionTextView;
import com.evbevio.cyrivel.view.RoundImageView;

import java.util.ArrayList;
import java.util.Date;

public class CommentAdapter extends CommonAdapter<CommentInfoDB> {
    int dycPostion;
    private Context context;

    public CommentAdapter(Context ctx, ArrayList<CommentInfoDB> datas, int itemLayoutId) {
        super(ctx, datas, itemLayoutId);
        context = ctx;
    }

    @Override
    public void convert(ViewHolder holder, final CommentInfoDB commentInfoDB, int position) {
        RoundImageView comUserIma = (RoundImageView) holder.getView(R.id.com_user_photo);
        TextView comUserName = (TextView) holder.getView(R.id.com_user_name);
        TextView comUserTime = (TextView) holder.getView(R.id.com_user_time);
        EmotionTextView comUserContent = (EmotionTextView) holder.getView(R.id.com_user_content);

        // The remark lookup runs only when a commenter id exists; an empty remark falls back to
        // the nickname.
        if (!TextUtils.isEmpty(commentInfoDB.getCommentId())){
            String remark = CommonUtils.handlRemark(commentInfoDB.getCommentId());//处理备注信息
            if (!TextUtils.isEmpty(remark)){
                comUserName.setText(remark);
            }else {
                comUserName.setText(commentInfoDB.getNickName());
            }
        }else {
            comUserName.setText(commentInfoDB.getNickName());
        }

        // dateTime stays null when createTime is empty or fails to parse, since the exception is
        // swallowed and control moves on to the fallback.
        String dateTime = null;
        if (!TextUtils.isEmpty(commentInfoDB.getCreateTime())) {
            try {
                Date date = DateUtil.yyMMddHHmmss.parse(commentInfoDB.getCreateTime());
                dateTime = DateUtil.formatTimeWithMinute(date.getTime());
            } catch (Exception e) {

            }
        }
        // updateTime goes through the same formatter as the parsed millisecond value above; if
        // both sources fail, the time view gets null.
        if (TextUtils.isEmpty(dateTime) && commentInfoDB.getUpdateTime() > 0)
            dateTime = DateUtil.formatTimeWithMinute(commentInfoDB.getUpdateTime());
        comUserTime.setText(dateTime);

        final String comContent = commentInfoDB.getCommentContent();
        // A comment counts as a reply only when its target id is non-empty and not "0".
        if(!TextUtils.isEmpty(commentInfoDB.getCommentOnId()) && !"0".equals(commentInfoDB.getCommentOnId())) {
            StringBuilder stringBuilder = new StringBuilder();
            String onNickName = commentInfoDB.getCommentOnNickName();
            String onRemark = CommonUtils.handlRemark(commentInfoDB.getCommentOnId());//处理备注
            // Like the commenter's name, the reply target shows its remark first when one exists.
            onNickName = TextUtils.isEmpty(onRemark) ? onNickName : onRemark;//优先显示备注
            // Passes 2 as the start of the colored span, the length of the two-character prefix,
            // and the name length as its size, e.g. "Amy" gives "回复Amy:hi" with "Amy" colored.
            comUserContent.setEmojText(stringBuilder.append("回复").append(onNickName).append(":")
                    .append(comContent).toString(), 20, 2, onNickName.length(), "#17358f");
        }else{
            // Plain comments are shown at the same text size with no highlight.
            comUserContent.setEmojText(comContent, 20);
        }

        ImgLoader.displayAvatar(mContext, comUserIma, commentInfoDB.getHeadIcon());
        comUserIma.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The commenter's id, not the reply target's, selects the home page that opens.
                HomePageActivity.actionStart(mContext, commentInfoDB.getCommentId());
                // The click is reported only when this adapter is hosted by the dynamic detail
                // screen.
                if (mContext instanceof DynamicDetailActivity){
                    APIClient.reportClick("10.3.4");
                }
            }
        });
    }
}
