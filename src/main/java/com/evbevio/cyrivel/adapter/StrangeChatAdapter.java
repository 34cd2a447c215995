/*
 * Draws a chat conversation with the stranger variants of the message layouts and shows only the
 * newest messages, at most messageLimit of them. It builds on ChatAdapter. getItemView picks and
 * inflates the layout for a row's view type, while getCount and getItem narrow the inherited
 * messages list to a window at its tail. setMessageLimit changes the window size and refreshes the
 * list.
 */
package com.evbevio.cyrivel.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.model.ChatDb;
import com.evbevio.cyrivel.model.ChatItemViewType;
import com.evbevio.cyrivel.model.UserDB;

import java.util.ArrayList;

public class StrangeChatAdapter extends ChatAdapter {

    /**
     * The most rows shown at once; 10 until setMessageLimit changes it.
     */
    private int messageLimit = 10;

    /**
     * All arguments go to ChatAdapter unchanged; only the layout choice and the visible window
     * differ.
     */
    public StrangeChatAdapter(ArrayList<ChatDb> list, Activity context, UserDB baseChatUser, boolean isBatchChange) {
        super(list, context, baseChatUser, isBatchChange);
    }


    /**
     * Compares the row's view type with the ordinal of each ChatItemViewType constant and inflates
     * the matching stranger layout. A system template of type one and a received text share
     * item_msg_from_txt_stranger. The two tip types use the plain item_msg_tip and
     * item_msg_new_msg_tip layouts. Any type not listed gets item_msg_from_not_support instead of
     * failing.
     */
    @Override
    protected View getItemView(int position) {
        int type = getItemViewType(position);
        int resId;
        if (type == ChatItemViewType.TYPE_EMOJ_LEFT.ordinal()) {
            resId = R.layout.item_msg_from_face_stranger;
        } else if (type == ChatItemViewType.TYPE_EMOJ_RIGHT.ordinal()) {
            resId = R.layout.item_msg_to_face_stranger;
        } else if (type == ChatItemViewType.TYPE_FACE_MAGIC_LEFT.ordinal()) {
            resId = R.layout.item_msg_from_face_magic_stranger;
        } else if (type == ChatItemViewType.TYPE_FACE_MAGIC_RIGHT.ordinal()) {
            resId = R.layout.item_msg_to_face_magic_stranger;
        } else if (type == ChatItemViewType.TYPE_IMG_LEFT.ordinal()) {
            resId = R.layout.item_msg_from_img_stranger;
        } else if (type == ChatItemViewType.TYPE_IMG_RIGHT.ordinal()) {
            resId = R.layout.item_msg_to_img_stranger;
        } else if (type == ChatItemViewType.TYPE_LOCATION_LEFT.ordinal()) {
            resId = R.layout.item_msg_from_location_stranger;
        } else if (type == ChatItemViewType.TYPE_LOCATION_RIGHT.ordinal()) {
            resId = R.layout.item_msg_to_location_stranger;
        } else if (type == ChatItemViewType.TYPE_SYS_TIP.ordinal()) {
            resId = R.layout.item_msg_tip;
        } else if (type == ChatItemViewType.TYPE_SYS_TPL_SIX_LEFT.ordinal()) {
            resId = R.layout.item_msg_from_xt_6_stranger;
        } else if (type == ChatItemViewType.TYPE_SYS_TPL_SIX_LEFT.ordinal()) {
            resId = R.layout.item_msg_to_xt_6_stranger;
        } else if (type == ChatItemViewType.TYPE_SYS_TPL_FIVE.ordinal()) {
            resId = R.layout.item_msg_from_xt_5_stranger;
        } else if (type == ChatItemViewType.TYPE_SYS_TPL_FOUR.ordinal()) {
            resId = R.layout.item_msg_from_xt_4_stranger;
        } else if (type == ChatItemViewType.TYPE_SYS_TPL_ONE.ordinal()) {
            resId = R.layout.item_msg_from_txt_stranger;
        } else if (type == ChatItemViewType.TYPE_SYS_TPL_THREE.ordinal()) {
            resId = R.layout.item_msg_from_xt_3_stranger;
        } else if (type == ChatItemViewType.TYPE_SYS_TPL_TWO.ordinal()) {
            resId = R.layout.item_msg_from_xt_2_stranger;
        } else if (type == ChatItemViewType.TYPE_TEXT_LEFT.ordinal()) {
            resId = R.layout.item_msg_from_txt_stranger;
        } else if (type == ChatItemViewType.TYPE_TEXT_RIGHT.ordinal()) {
            resId = R.layout.item_msg_to_txt_stranger;
        } else if (type == ChatItemViewType.TYPE_VOICE_LEFT.ordinal()) {
            resId = R.layout.item_msg_from_voice_stranger;
        } else if (type == ChatItemViewType.TYPE_VOICE_RIGHT.ordinal()) {
            resId = R.layout.item_msg_to_voice_stranger;
        } else if (type == ChatItemViewType.TYPE_VIDEO_LEFT.ordinal()) {
            resId = R.layout.item_msg_from_video_stranger;
        } else if (type == ChatItemViewType.TYPE_VIDEO_RIGHT.ordinal()) {
            resId = R.layout.item_msg_to_video_stranger;
        } else if (type == ChatItemViewType.TYPE_SYS_TPL_SIX_RIGHT.ordinal()) {
            resId = R.layout.item_msg_to_xt_6_stranger;
        } else if (type == ChatItemViewType.TYPE_SYS_TPL_SIX_LEFT.ordinal()) {
            resId = R.layout.item_msg_from_xt_6_stranger;
        } else if (type == ChatItemViewType.TYPE_TO_TPL_THREE.ordinal()) {
            resId = R.layout.item_msg_to_xt_3_stranger;
        } else if (type == ChatItemViewType.TYPE_TPL_COMMON_LEFT.ordinal()) {
            resId = R.layout.item_msg_from_common_share_stranger;
        } else if (type == ChatItemViewType.TYPE_TPL_COMMON_RIGHT.ordinal()) {
            resId = R.layout.item_msg_to_common_share_stranger;
        } else if (type == ChatItemViewType.TYPE_TRAVEL_SHARE_LEFT.ordinal()) {
            resId = R.layout.item_msg_from_travel_stranger;
        } else if (type == ChatItemViewType.TYPE_TRAVEL_SHARE_RIGHT.ordinal()) {
            resId = R.layout.item_msg_to_travel_stranger;
        } else if (type == ChatItemViewType.TYPE_TRAVEL_DATA_SHARE_LEFT.ordinal()) {
            resId = R.layout.item_msg_from_travel_data_stranger;
        } else if (type == ChatItemViewType.TYPE_TRAVEL_DATA_SHARE_RIGHT.ordinal()) {
            resId = R.layout.item_msg_to_travel_data_stranger;
        } else if (type == ChatItemViewType.TYPE_ALBUM_SHARE_RIGHT.ordinal()) {
            resId = R.layout.item_msg_to_album_share_stranger;
        } else if (type == ChatItemViewType.TYPE_ALBUM_SHARE_LEFT.ordinal()) {
            resId = R.layout.item_msg_from_album_share_stranger;
        } else if (type == ChatItemViewType.TYPE_TRIP_SHARE_RIGHT.ordinal()) {
            resId = R.layout.item_msg_to_trip_share_stranger;
        } else if (type == ChatItemViewType.TYPE_TRIP_SHARE_LEFT.ordinal()) {
            resId = R.layout.item_msg_from_trip_share_stranger;
        } else if (type == ChatItemViewType.TYPE_ARTICLE_150_SHARE_RIGHT.ordinal()) {
            resId = R.layout.item_msg_to_article_150_share_stranger;
        } else if (type == ChatItemViewType.TYPE_ARTICLE_150_SHARE_LEFT.ordinal()) {
            resId = R.layout.item_msg_from_article_150_share_stranger;
        } else if (type == ChatItemViewType.TYPE_NEW_MSG_TIP.ordinal()) {
            resId = R.layout.item_msg_new_msg_tip;
        } else {
            resId = R.layout.item_msg_from_not_support;
        }
        // The layout is inflated without a parent view, and every call returns a newly inflated
        // view.
        return LayoutInflater.from(mContext).inflate(resId, null);
    }

    @Override
    public int getCount() {
        // Counts the rows in the window: 25 messages with a limit of 10 give 10 rows, and 4
        // messages give 4.
        return Math.min(messageLimit, messages.size());
    }

    @Override
    public ChatDb getItem(int position) {
        // When there are more messages than the limit, position is shifted to the tail. With 25
        // messages and a limit of 10, position 0 reads index 15 and position 9 reads index 24, the
        // newest message. Otherwise each position is read at the same index.
        if (messages.size() > messageLimit)
            return messages.get(messages.size() - messageLimit + position);
        return messages.get(position);
    }


    /**
     * notifyDataSetChanged makes the list query getCount and getItem again, so raising the limit
     * brings older messages into view above the ones already shown.
     */
    public void setMessageLimit(int messageLimit) {
        this.messageLimit = messageLimit;
        notifyDataSetChanged();
    }

}
