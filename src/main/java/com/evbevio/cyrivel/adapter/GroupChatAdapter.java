/*
 * Specializes the chat list adapter for group chats. It picks a layout for each message type and
 * adds sender names and distances to rows. Avatars are resolved from a map of group members keyed
 * by numeric user id. getView lets the parent build and bind the row, then fills the name and
 * distance views if the chosen layout has them. showAvatar shows the current user's photo on
 * outgoing rows and the member's head icon on incoming ones, falling back to the message's own
 * image. Avatar taps report the sender id to an OnItemClickListener, while long presses go to the
 * inherited onItemActionListener.
 */
package com.evbevio.cyrivel.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.model.ChatDb;
import com.evbevio.cyrivel.model.ChatItemViewType;
import com.evbevio.cyrivel.model.GroupChatMemberDB;
import com.evbevio.cyrivel.model.MessageDirection;
import com.evbevio.cyrivel.util.CommonUtils;
import com.evbevio.cyrivel.util.ViewHolder;
import com.evbevio.cyrivel.view.EmotionTextView;
import com.evbevio.cyrivel.view.XTAvatarView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Map;

public class GroupChatAdapter extends ChatAdapter implements View.OnClickListener{
    /**
     * Member lookup keyed by the user id parsed from a message's sendId, used for both distance
     * and avatar; it is held as passed, so later changes to the map take effect on the next bind.
     */
    private Map<Integer, GroupChatMemberDB> mMemberDBMap;
    /**
     * The "0.0" pattern formats kilometres with one decimal digit.
     */
    private DecimalFormat df;
    private OnItemClickListener mOnItemClickListener;

    public GroupChatAdapter(ArrayList<ChatDb> data, Activity context, Map<Integer, GroupChatMemberDB> memberDBMap, boolean isTravelGroup) {
        super(data, context, null, isTravelGroup);
        mMemberDBMap = memberDBMap;
        df = new DecimalFormat("0.0");
    }

    @Override
    protected View getItemView(int position) {
        // The type is an ordinal of ChatItemViewType, so each check compares against an ordinal()
        // value rather than an enum constant.
        int type = getItemViewType(position);
        // The default is the incoming group text layout, which TYPE_SYS_TPL_ONE and TYPE_TEXT_LEFT
        // keep; outgoing (right) types mostly use layouts without the group suffix, and incoming
        // ones use the group variants.
        int res = R.layout.item_msg_from_txt_group;
        if (type == ChatItemViewType.TYPE_EMOJ_LEFT.ordinal()) {
            res = R.layout.item_msg_from_face_group;
        } else if (type == ChatItemViewType.TYPE_EMOJ_RIGHT.ordinal()) {
            res = R.layout.item_msg_to_face;
        } else if (type == ChatItemViewType.TYPE_FACE_MAGIC_LEFT.ordinal()) {
            res = R.layout.item_msg_from_face_magic_group;
        } else if (type == ChatItemViewType.TYPE_FACE_MAGIC_RIGHT.ordinal()) {
            res = R.layout.item_msg_to_face_magic;
        } else if (type == ChatItemViewType.TYPE_IMG_LEFT.ordinal()) {
            res = R.layout.item_msg_from_img_group;
        } else if (type == ChatItemViewType.TYPE_IMG_RIGHT.ordinal()) {
            res = R.layout.item_msg_to_img;
        }else if (type == ChatItemViewType.TYPE_LOCATION_LEFT.ordinal()) {
            res = R.layout.item_msg_from_location_group;
        } else if (type == ChatItemViewType.TYPE_LOCATION_RIGHT.ordinal()) {
            res = R.layout.item_msg_to_location;
        }  else if (type == ChatItemViewType.TYPE_SYS_TIP.ordinal()) {
            res = R.layout.item_msg_tip;
        } else if (type == ChatItemViewType.TYPE_SYS_TPL_SIX_LEFT.ordinal()) {
            res = R.layout.item_msg_from_xt_6_group;
        } else if (type == ChatItemViewType.TYPE_SYS_TPL_SIX_LEFT.ordinal()) {
            res = R.layout.item_msg_to_xt_6;
        } else if (type == ChatItemViewType.TYPE_SYS_TPL_FIVE.ordinal()) {
            res = R.layout.item_msg_from_xt_5_group;
        } else if (type == ChatItemViewType.TYPE_SYS_TPL_FOUR.ordinal()) {
            res = R.layout.item_msg_from_xt_4_group;
        } else if (type == ChatItemViewType.TYPE_SYS_TPL_ONE.ordinal()) {
            // keeps the default text layout
        } else if (type == ChatItemViewType.TYPE_SYS_TPL_THREE.ordinal()) {
            res = R.layout.item_msg_from_xt_3_group;
        }  else if (type == ChatItemViewType.TYPE_SYS_TPL_TWO.ordinal()) {
            res = R.layout.item_msg_from_xt_2_group;
        } else if (type == ChatItemViewType.TYPE_TEXT_LEFT.ordinal()) {
            // keeps the default text layout
        } else if (type == ChatItemViewType.TYPE_TEXT_RIGHT.ordinal()) {
            res = R.layout.item_msg_to_txt;
        } else if (type == ChatItemViewType.TYPE_VOICE_LEFT.ordinal()) {
            res = R.layout.item_msg_from_voice_group;
        }else if (type == ChatItemViewType.TYPE_VOICE_RIGHT.ordinal()) {
            res = R.layout.item_msg_to_voice;
        } else if (type == ChatItemViewType.TYPE_VIDEO_LEFT.ordinal()) {
            res = R.layout.item_msg_from_video_group;
        } else if (type == ChatItemViewType.TYPE_VIDEO_RIGHT.ordinal()) {
            res = R.layout.item_msg_to_video;
        } else if (type == ChatItemViewType.TYPE_TO_TPL_THREE.ordinal()) {
            res = R.layout.item_msg_to_xt_3;
        }else if (type == ChatItemViewType.TYPE_SYS_TPL_SIX_RIGHT.ordinal()) {
            res = R.layout.item_msg_to_xt_6;
        } else if (type == ChatItemViewType.TYPE_SYS_TPL_SIX_LEFT.ordinal()) {
            res = R.layout.item_msg_from_xt_6_group;
        } else if (type == ChatItemViewType.TYPE_TPL_COMMON_LEFT.ordinal()) {
            res = R.layout.item_msg_from_common_share_group;
        } else if (type == ChatItemViewType.TYPE_TPL_COMMON_RIGHT.ordinal()) {
            res = R.layout.item_msg_to_common_share;
        } else if (type == ChatItemViewType.TYPE_TRAVEL_SHARE_LEFT.ordinal()) {
            res = R.layout.item_msg_from_travel_group;
        } else if (type == ChatItemViewType.TYPE_TRAVEL_SHARE_RIGHT.ordinal()) {
            res = R.layout.item_msg_to_travel;
        } else if (type == ChatItemViewType.TYPE_TRAVEL_DATA_SHARE_LEFT.ordinal()) {
            res = R.layout.item_msg_from_travel_data_group;
        } else if (type == ChatItemViewType.TYPE_TRAVEL_DATA_SHARE_RIGHT.ordinal()) {
            res = R.layout.item_msg_to_travel_data;
        } else if (type == ChatItemViewType.TYPE_ALBUM_SHARE_RIGHT.ordinal()) {
            res = R.layout.item_msg_to_album_share;
        }  else if (type == ChatItemViewType.TYPE_ALBUM_SHARE_LEFT.ordinal()) {
            res = R.layout.item_msg_from_album_share_group;
        }  else if (type == ChatItemViewType.TYPE_TRIP_SHARE_RIGHT.ordinal()) {
            res = R.layout.item_msg_to_trip_share;
        }   else if (type == ChatItemViewType.TYPE_TRIP_SHARE_LEFT.ordinal()) {
            res = R.layout.item_msg_from_trip_share_group;
        } else if (type == ChatItemViewType.TYPE_ARTICLE_150_SHARE_RIGHT.ordinal()) {
            res = R.layout.item_msg_to_article_150_share;
        }   else if (type == ChatItemViewType.TYPE_ARTICLE_150_SHARE_LEFT.ordinal()) {
            res = R.layout.item_msg_from_article_150_share_group;
        } else if (type == ChatItemViewType.TYPE_NEW_MSG_TIP.ordinal()) {
            res = R.layout.item_msg_new_msg_tip;
        } else {
            res = R.layout.item_msg_from_not_support_group;
        }
        // Inflated with no parent, so the root element's layout parameters from XML are not
        // applied here.
        return LayoutInflater.from(this.mContext).inflate(res, null);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The parent adapter creates or reuses and binds the row first; this method only adds the
        // group-specific name and distance.
        View view = super.getView(position, convertView, parent);
        ChatDb chatDb = getItem(position);
        // ViewHolder.get looks the child up by id; the null checks below skip the name or distance
        // step when the result is null.
        EmotionTextView etvName = (EmotionTextView)ViewHolder.get(R.id.etv_name, view);
        TextView tvDistance = (TextView)ViewHolder.get(R.id.tv_distance, view);
        if (etvName != null) {
            String toRemark = CommonUtils.handlRemark(chatDb.getSendId());
            etvName.setEmojText(TextUtils.isEmpty(toRemark) ? chatDb.getSendName() : toRemark, 13);
        }

        if (tvDistance != null) {
            // A sendId that fails to parse leaves userId at 0, so the lookup uses key 0 and,
            // unless a member is stored there, the distance is hidden.
            int userId = 0;
            try {
                userId = Integer.parseInt(chatDb.getSendId());
            } catch (Exception e) {
            }

            GroupChatMemberDB groupChatMemberDB = mMemberDBMap.get(userId);
            // A distance of 0 or below counts as unknown and hides the label; under 1000 shows the
            // fixed within-1 km text, otherwise the value is divided by 1000 and formatted, so
            // 3000 shows "3.0km".
            if (groupChatMemberDB != null && groupChatMemberDB.getDistance() > 0) {
                tvDistance.setVisibility(View.VISIBLE);
                if (groupChatMemberDB.getDistance() < 1000)
                    tvDistance.setText("1km内");
                else
                    tvDistance.setText(df.format(groupChatMemberDB.getDistance() / 1000) + "km");
            } else {
                // INVISIBLE rather than GONE keeps the label's space, so the row layout does not
                // shift.
                tvDistance.setVisibility(View.INVISIBLE);
            }
        }

        return view;
    }

    @Override
    protected void showAvatar(final int position, final ChatDb item, View view) {

        // Outgoing rows always show the logged-in user's photo from UserConfig, whatever image the
        // message stores.
        if (MessageDirection.Right == getItemDirection(position)) {
            String avatarUrl = UserConfig.getInstance().getUserPhotoUrl();
            ((XTAvatarView)view).setAvatar(avatarUrl);
            view.setTag(R.id.tag_img_url, avatarUrl);
        } else {
            String sendId = item.getSendId();
            try {
                int userId = Integer.parseInt(sendId);
                // The member map wins over the message's own image. Only the member path records
                // the URL in the tag. A non-numeric sendId falls back to the message's own image.
                GroupChatMemberDB groupChatMemberDB = mMemberDBMap.get(userId);
                if (groupChatMemberDB != null) {
                    String avatarUrl = groupChatMemberDB.getHeadIcon();
                    ((XTAvatarView)view).setAvatar(avatarUrl);
                    view.setTag(R.id.tag_img_url, avatarUrl);
                } else {
                    ((XTAvatarView)view).setAvatar(item.getSendImg());
                }
            } catch (Exception e) {
                ((XTAvatarView)view).setAvatar(item.getSendImg());
            }
        }

        // A new listener is set on every bind so that it captures this row's item, and a recycled
        // view reports its current sender.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener == null || item == null) {
                    return;
                }
                int userId;
                try {
                    // Parsing happens at tap time; a non-numeric sendId makes the tap do nothing,
                    // and outgoing rows report taps too.
                    userId = Integer.valueOf(item.getSendId());
                } catch (NumberFormatException e) {
                    return;
                }
                mOnItemClickListener.onItemAvatarClickListener(userId);
            }
        });

        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returns true even with no listener, so the long press is consumed and no click
                // follows it.
                if (onItemActionListener != null)
                    onItemActionListener.onAvatarLongClick(v, position);
                return true;
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        /**
         * Receives the sender id parsed from the message, not the row position.
         */
        public void onItemAvatarClickListener(int userId);
    }
}
