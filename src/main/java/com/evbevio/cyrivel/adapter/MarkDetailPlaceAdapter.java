/*
 * Shows mark comments one per row, each with an avatar, name, time and text, reusing rows through
 * an MKViewHolder kept as the view's tag. The name uses a remark for the commenter id when there
 * is one, and the nickname otherwise. A reply prefix is added when a comment answers another user,
 * and tapping the avatar opens that commenter's home page.
 */
package com.evbevio.cyrivel.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.page5.mine.homepage.HomePageActivity;
import com.evbevio.cyrivel.glide.ImgLoader;
import com.evbevio.cyrivel.model.MarkComment;
import com.evbevio.cyrivel.util.CommonUtils;
import com.evbevio.cyrivel.util.DateUtil;
import com.evbevio.cyrivel.view.EmotionTextView;
import com.evbevio.cyrivel.view.RoundImageView;

import java.util.List;

public class MarkDetailPlaceAdapter extends BaseAdapter {
    /**
     * The backing list is held by reference, so changes show after notifyDataSetChanged.
     */
    private List<MarkComment> mDatas;
    private Context mContext;

    public MarkDetailPlaceAdapter(Context mContext, List<MarkComment> mDatas) {
        this.mDatas = mDatas;
        this.mContext = mContext;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public MarkComment getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        MKViewHolder holder;
        if (convertView == null){
            convertView = View.inflate(mContext, R.layout.item_dynamic_comment, null);
            holder = new MKViewHolder(convertView);
            convertView.setTag(holder);
            // The name colour never changes, so it is set once when the row is created rather than
            // on every bind.
            holder.userName.setTextColor(Color.parseColor("#418e99"));
        }else {
            holder = (MKViewHolder) convertView.getTag();
        }
        final MarkComment item = getItem(position);
        // The remark lookup runs only when there is a commenter id, and an empty remark falls back
        // to the nickname.
        if (!TextUtils.isEmpty(item.getCommentId())){
            String handlRemark = CommonUtils.handlRemark(item.getCommentId());
            if (!TextUtils.isEmpty(handlRemark)) {
                holder.userName.setText(handlRemark);
            }else {
                holder.userName.setText(item.getCommentNickName());
            }
        }else {
            holder.userName.setText(item.getCommentNickName());
        }

        // A time of 0 means no time, and the row shows it blank.
        if (item.getLastTime() == 0){
            holder.userTime.setText("");
        }else {
            try {
                holder.userTime.setText(DateUtil.formatTimeWithMinute(item.getLastTime()));
            }catch (NumberFormatException e){
                holder.userTime.setText("");
            }
        }
         String replyNickName  = "";
        // An empty or "0" target id marks a plain comment rather than a reply.
        if (!TextUtils.isEmpty(item.getCommentOnId()) && !"0".equals(item.getCommentOnId())){
            StringBuilder sb = new StringBuilder("回复");
            String handlRemark = CommonUtils.handlRemark(item.getCommentOnId());
            replyNickName = TextUtils.isEmpty(handlRemark)?item.getCommentOnNickName():handlRemark;
            sb.append(replyNickName).append(":").append(item.getContent());
            // The text becomes prefix + name + ":" + content. The 2 passed here matches the length
            // of the two-character prefix and is followed by the name's length, so a 3-character
            // name sits at offsets 2 to 4.
            holder.userContent.setEmojText(sb.toString(), 20, 2, replyNickName.length() , "#418e99");
        }else {
            holder.userContent.setEmojText(item.getContent(), 20);
        }

        ImgLoader.displayAvatar(mContext, holder.userPhoto, item.getCommentImg());
        // A new listener is made on each bind and captures this row's item, so a recycled row
        // opens the right user.
        holder.userPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               HomePageActivity.actionStart(mContext, item.getCommentId());
            }
        });
        return convertView;
    }

    /**
     * The fields are filled by ButterKnife.bind through the matching binding class.
     */
    public static class MKViewHolder {
        @BindView(R.id.com_user_photo) RoundImageView userPhoto;
        @BindView(R.id.com_user_name) TextView userName;
        @BindView(R.id.com_user_time) TextView userTime;
        @BindView(R.id.com_user_content) EmotionTextView userContent;
        public MKViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

}
