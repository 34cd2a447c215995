/*
 * Binds a group's member list to a RecyclerView and shows at most the first 20 members. Each row
 * shows an avatar chosen by head icon and sex, the remark or name, and a distance label. The group
 * owner's name gets its own colour, and the current user's distance is always hidden. Row taps and
 * long presses pass the bound position to an OnListener set through setListener.
 */
package com.evbevio.cyrivel.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.glide.ImgLoader;
import com.evbevio.cyrivel.model.GroupChatMemberDB;
import com.evbevio.cyrivel.util.CommonUtils;
import com.evbevio.cyrivel.view.EmotionTextView;
import com.evbevio.cyrivel.view.RoundImageView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class GroupChatMemberAdapter extends RecyclerView.Adapter<GroupChatMemberAdapter.ViewHolder> {

    private Context mContext;
    /**
     * Never null: a null list from the constructor is replaced by an empty one, and any other list
     * is kept by reference.
     */
    private List<GroupChatMemberDB> mMemberList;
    /**
     * The current user's id, read once from UserConfig at construction and compared as text with
     * each member's id.
     */
    private String mUserId;

    /**
     * Stays 0 until setGroupOwnerId is called; a new owner only changes name colours on the next
     * bind.
     */
    private int mGroupOwnerId;
    private OnListener mListener;
    private DecimalFormat df;

    public GroupChatMemberAdapter(Context context, List<GroupChatMemberDB> memberList) {
        mContext = context;

        mUserId = UserConfig.getInstance().getUserId();
        if (memberList == null) {
            mMemberList = new ArrayList<>();
        } else {
            mMemberList = memberList;
        }
        df = new DecimalFormat("0.0");
    }

    public void setGroupOwnerId(int groupOwnerId) {
        mGroupOwnerId = groupOwnerId;
    }

    public void setListener(OnListener listener) {
        mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View.inflate with a null parent drops the item root's XML layout parameters.
        View view = View.inflate(mContext, R.layout.item_group_chat_member, null);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        GroupChatMemberDB groupChatMemberDB = mMemberList.get(position);
        ImgLoader.displayAvatarWithSex(mContext, viewHolder.avatarRIV, groupChatMemberDB.getHeadIcon(),
                groupChatMemberDB.getSex());

        // A remark set for this member replaces the member's name whenever it is non-empty.
        String toRemak = CommonUtils.handlRemark(String.valueOf(groupChatMemberDB.getUserId()));
        String showText = "";
        if (TextUtils.isEmpty(toRemak)) {
            showText = groupChatMemberDB.getName();
        } else {
            showText = toRemak;
        }
        viewHolder.nameETV.setEmojText(showText, 12);

        // The owner's name is opaque orange 0xFFFC8516, and every other name is opaque grey
        // 0xFF999999.
        viewHolder.nameETV.setTextColor(groupChatMemberDB.getUserId() == mGroupOwnerId ? 0xFFFC8516 : 0xFF999999);

        // The current user's own row hides the distance before the distance value is even checked.
        if (TextUtils.equals(String.valueOf(groupChatMemberDB.getUserId()), mUserId)) {
            viewHolder.distanceTV.setVisibility(View.INVISIBLE);
        } else if (groupChatMemberDB.getDistance() > 0) {
            viewHolder.distanceTV.setVisibility(View.VISIBLE);
            if (groupChatMemberDB.getDistance() < 1000)
                viewHolder.distanceTV.setText("1km内");
            else
                viewHolder.distanceTV.setText(df.format(groupChatMemberDB.getDistance() / 1000) + "km");
        } else {
            viewHolder.distanceTV.setVisibility(View.INVISIBLE);
        }

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // Reports the position captured at bind time, which can be stale if items move
                    // without a rebind.
                    mListener.onClick(position);
                }
            }
        });
        viewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mListener != null) {
                    mListener.onLongClick(position);
                }
                // Returning true consumes the long press, so the click listener does not also
                // fire.
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        // Caps the list at 20 rows, so members past index 19 are never bound.
        if (mMemberList.size() > 20) {
            return 20;
        }
        return mMemberList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        RoundImageView avatarRIV;
        EmotionTextView nameETV;
        TextView distanceTV;
        View itemView;

        public ViewHolder(View view) {
            super(view);
            itemView = view;
            avatarRIV = (RoundImageView) view.findViewById(R.id.riv_group);
            nameETV = (EmotionTextView) view.findViewById(R.id.etv_name);
            distanceTV = (TextView) view.findViewById(R.id.tv_distance);
        }
    }

    public interface OnListener {

        void onClick(int position);

        void onLongClick(int position);
    }
}
