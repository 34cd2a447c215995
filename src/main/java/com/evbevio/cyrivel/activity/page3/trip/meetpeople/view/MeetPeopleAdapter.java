/*
 * Renders each person as an avatar, name, description and follow button, and reports row taps and
 * follow-button taps to a single listener. The adapter keeps its own list: setData copies the
 * given items into it, and callers must then notify the wrapping adapter. Each bind attaches both
 * click listeners again, capturing that row's item and position, and styles the follow button from
 * isFollowFriend.
 */
package com.evbevio.cyrivel.activity.page3.trip.meetpeople.view;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.model.TripMeetVOCustom;
import com.evbevio.cyrivel.view.XTAvatarView;

import java.util.ArrayList;
import java.util.List;

/**
 * @title 在一起的人
 */

public class MeetPeopleAdapter extends RecyclerView.Adapter<MeetPeopleAdapter.ViewHolder> {

    private Context mContext;
    /**
     * Never reassigned: setData empties and refills this list, so the caller's list is not shared.
     */
    private List<TripMeetVOCustom> mList = new ArrayList<>();
    private OnItemClickListener mOnItemClickListener;

    public MeetPeopleAdapter(Context context) {
        this.mContext = context;
    }

    public void setData(List<TripMeetVOCustom> list) {
        // A null argument is ignored and the previous rows stay; an empty list clears them.
        if (list != null) {
            mList.clear();
            mList.addAll(list);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With a null parent, the layout params of the row root are not applied.
        View convertView = View.inflate(parent.getContext(), R.layout.item_meet_people, null);
        ViewHolder holder = new ViewHolder(convertView);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Returns without binding when position is past the end of the list.
        if(mList == null || mList.size() <= position) {
            return;
        }
        // Final copies so the click listeners below can capture the position and the item.
        final int mPosition = position;
        final TripMeetVOCustom tripMeetVO = mList.get(position);
        // Null entries are skipped entirely.
        if(tripMeetVO != null) {
            holder.mImageHeadIcom.setAvatarWithSex(tripMeetVO.getHeadIcon(), tripMeetVO.getSex(), 1);
            //nickName
            holder.mTextName.setText(TextUtils.isEmpty(tripMeetVO.getNickName()) ? ""
                : tripMeetVO.getNickName());
            //describe
            holder.mTextFrom.setText(TextUtils.isEmpty(tripMeetVO.getDescribe()) ? ""
                : tripMeetVO.getDescribe());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    if(mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClickListener(v, tripMeetVO, mPosition);
                    }
                }
            });
            //isfollow
            boolean isFollow = tripMeetVO.isFollowFriend();
            // Rows already followed get the e5e5ea background and text color with the followed
            // label; all others get the 4d7bff style with the follow label.
            if(mContext != null) {
                holder.mTextFollow.setBackgroundResource(isFollow ? R.drawable.bg_corner_white_e5e5ea :
                    R.drawable.bg_corner_white_4d7bff);
                holder.mTextFollow.setTextColor(isFollow ?
                    ContextCompat.getColor(mContext, R.color.color_e5e5ea) :
                    ContextCompat.getColor(mContext, R.color.color_4d7bff));
                holder.mTextFollow.setText( isFollow ?
                    mContext.getString(R.string.trip_meet_people_followed) :
                    mContext.getString(R.string.trip_meet_people_follow));
            }
            // Follow taps use their own callback, and because the button handles the click itself,
            // they do not also fire the row click.
            holder.mTextFollow.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View view) {
                    if(mOnItemClickListener != null) {
                        mOnItemClickListener.onItemFollowBtnClickListner(tripMeetVO, mPosition);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Counts only data rows; the wrapper in the activity adds the footer.
        return mList.size();
    }

    /**
     * Holds the four row views, which ButterKnife fills in the constructor.
     */
    static final class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.view_head_icom) XTAvatarView mImageHeadIcom;
        @BindView(R.id.text_follow) TextView mTextFollow;
        @BindView(R.id.text_name) TextView mTextName;
        @BindView(R.id.text_from) TextView mTextFrom;
        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    /**
     * Implemented by the activity, which passes both callbacks on to its presenter.
     */
    public interface OnItemClickListener {
        void onItemClickListener(View view, TripMeetVOCustom tripMeetVO, int position);
        void onItemFollowBtnClickListner(TripMeetVOCustom tripMeetVO, int position);
    }
}
