/*
 * Feeds a ListView with comments on a sign, one row each for the commenter's avatar, name, time
 * and text. When a comment replies to another user, the text is prefixed with that user's name in
 * colour. itemType chooses how the dividers look: the sign-detail layout or the full comment list.
 * Rows are reused through a holder kept in the view's tag, and avatar clicks go to an outside
 * listener with the commenter id in the tag.
 */
package com.evbevio.cyrivel.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.model.MarkComment;
import com.evbevio.cyrivel.util.CommonUtils;
import com.evbevio.cyrivel.util.DateUtil;
import com.evbevio.cyrivel.view.EmotionTextView;
import com.evbevio.cyrivel.view.XTAvatarView;

import java.util.ArrayList;

public class MarkCommentAdapter extends BaseAdapter implements View.OnClickListener  {
    private ArrayList<MarkComment> data;
    private LayoutInflater inflater;
    private Context mContext;
    private int mNickNameSize = 14;
    public static final int ITEMTYPE_SIGNDETAIL = 200;
    public static final int ITEMTYPE_COMMENT_LIST = 201;
    /**
     * Either ITEMTYPE_SIGNDETAIL or ITEMTYPE_COMMENT_LIST. Any value other than
     * ITEMTYPE_SIGNDETAIL gets the comment-list styling in getView.
     */
    private int itemType = ITEMTYPE_SIGNDETAIL;
    private String mLoginUserId;
    private String mLoginUserPhoto;
    /**
     * The login id and photo are read once here. Only the photo can change later, through
     * setLoginUserPhoto.
     */
    public MarkCommentAdapter(Context mContext, ArrayList<MarkComment> data, int itemType) {
        this.mContext = mContext;
        this.data = data;
        this.itemType = itemType;
        mLoginUserId = UserConfig.getInstance().getUserId();
        mLoginUserPhoto = UserConfig.getInstance().getUserPhotoUrl();
        this.inflater = LayoutInflater.from(mContext);
    }

    private View.OnClickListener mOnclickListner;
    public void setOnclickListner(View.OnClickListener listner){
        this.mOnclickListner = listner;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A new row inflates the layout and caches its views in a holder; a recycled row takes the
        // holder back from its tag.
        if (convertView == null) {

            holder = new ViewHolder();
            convertView = inflater.inflate(
                    R.layout.item_sign_detail_comment_item, null);
            holder.imageHeadIcon = (XTAvatarView) convertView.findViewById(R.id.image_head_icon);
            holder.tvName = (EmotionTextView) convertView.findViewById(R.id.text_name);
            holder.tvTime = (TextView) convertView.findViewById(R.id.text_time);
            holder.tvComment = (EmotionTextView) convertView.findViewById(R.id.text_comment);
            holder.divider = convertView.findViewById(R.id.divider);
            holder.dividerMatch = convertView.findViewById(R.id.divider_match);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if(itemType == ITEMTYPE_SIGNDETAIL){
            // In detail mode, the full-width divider shows only under the last row, and only when
            // there are at least 5 comments. With 5 comments, row 4 shows it; with 3 comments, no
            // row does.
            holder.dividerMatch.setVisibility(position == data.size()-1 && data.size() >= 5 ? View.VISIBLE : View.INVISIBLE);
            // The normal divider is hidden on the last row and shown on every other row.
            holder.divider.setVisibility(position == data.size()-1 ? View.GONE : View.VISIBLE);
        }else{
            // In list mode every row gets a transparent background and the full-width divider
            // instead of the normal one.
            convertView.setBackgroundColor(Color.TRANSPARENT);
            holder.divider.setVisibility(View.GONE);
            holder.dividerMatch.setVisibility(View.VISIBLE);
        }
        MarkComment markComment = data.get(position);
        String content = markComment.getContent();
        // An empty or "0" target id means a plain comment, not a reply.
        if(TextUtils.isEmpty(markComment.getCommentOnId()) || TextUtils.equals(markComment.getCommentOnId(),"0")){
            holder.tvComment.setEmojText(content,14);
        }else{
            String replyName = CommonUtils.handlRemark(markComment.getCommentOnId(),markComment.getCommentOnNickName());
            if(!TextUtils.isEmpty(replyName)){
                // Builds "回复" + name + ":" + content. Along with the colour it passes 2, the
                // prefix length, and the name length plus one; for a name "abc" those are 2 and 4.
                holder.tvComment.setEmojText("回复"+replyName+":"+content,14,2,replyName.length()+1,"#4d7bff");
            }else{
                holder.tvComment.setEmojText(content,14);
            }
        }
        holder.tvName.setEmojText(CommonUtils.handlRemark(markComment.getCommentId(),markComment.getCommentNickName()), mNickNameSize);
        holder.tvTime.setText(DateUtil.formatTimeWithMinute(markComment.getLastTime()));
        // The user's own comments show the cached login photo instead of the photo stored with the
        // comment.
        String url= TextUtils.equals(markComment.getCommentId(),mLoginUserId) ? mLoginUserPhoto : markComment.getCommentImg();
        holder.imageHeadIcon.setAvatar(url);
        holder.imageHeadIcon.setOnClickListener(mOnclickListner);
        // The avatar tag holds the commenter's id, so the outside listener can tell whose avatar
        // was clicked.
        holder.imageHeadIcon.setTag(R.id.tag_mark_fragment_status_item_common_avatar, markComment.getCommentId());
        return convertView;
    }
    class  ViewHolder {
        XTAvatarView imageHeadIcon;
        EmotionTextView tvName;
        TextView tvTime;
        EmotionTextView tvComment;
        View divider;
        View dividerMatch;
    }
    public String getLoginUserPhoto() {
        return mLoginUserPhoto;
    }

    /**
     * Only stores the photo; rows that are already drawn keep the old one until getView runs for
     * them again.
     */
    public void setLoginUserPhoto(String mLoginUserPhoto) {
        this.mLoginUserPhoto = mLoginUserPhoto;
    }
    @Override
    public void onClick(View v) {
        if(null != mOnclickListner){
            mOnclickListner.onClick(v);
        }
    }
}
