/*
 * Shows a user's joined groups as list rows through the CommonAdapter base class, which calls
 * convert once per visible item with its FightGroupsListVO. Each bind looks up the row's views,
 * fills the type icon, name, hot and full badges, people count, distance and formatted join time,
 * and wires two click targets. Delete and row taps are forwarded to an optional
 * OnItemMenuClickListener with the row's current adapter position. Set that listener with
 * setOnItemMenuClickListener before taps are expected, or taps do nothing.
 */
package com.evbevio.cyrivel.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.model.FightGroupsListVO;
import com.evbevio.cyrivel.util.DateUtil;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;
import java.util.Locale;

public class GroupMineAdapter extends CommonAdapter<FightGroupsListVO> {

    /**
     * Icons indexed directly by the group's type value. Any type at or past the array length falls
     * back to index 0.
     */
    private int[] types = new int[]{R.drawable.icon_pinyixia, R.drawable.icon_pinyixia, R.drawable.icon_juyiju,
            R.drawable.icon_maoxianba, R.drawable.icon_xianliaodang};

    /**
     * Optional callback for row taps and delete taps. Null means both are ignored.
     */
    private OnItemMenuClickListener mOnItemMenuClickListener;

    public GroupMineAdapter(Context context, int layoutId, List<FightGroupsListVO> datas) {
        super(context, layoutId, datas);
    }

    /**
     * Views are found again by id on every bind because the holder caches none of them. Every
     * visibility is set on each pass, so recycled rows never keep a previous item's state.
     */
    @Override
    protected void convert(final ViewHolder holder, FightGroupsListVO groupsListVO, int position) {
        ImageView ivType = ButterKnife.findById(holder.getConvertView(), R.id.iv_group_type);
        TextView tvName = ButterKnife.findById(holder.getConvertView(), R.id.tv_group_name);
        ImageView ivHot = ButterKnife.findById(holder.getConvertView(), R.id.iv_group_hot);
        ImageView ivPeopleFull = ButterKnife.findById(holder.getConvertView(), R.id.iv_group_people_full);
        TextView tvPeopleCount = ButterKnife.findById(holder.getConvertView(), R.id.tv_people_count);
        TextView tvDistance = ButterKnife.findById(holder.getConvertView(), R.id.tv_distance);
        TextView tvJoinTime = ButterKnife.findById(holder.getConvertView(), R.id.tv_join_time);
        TextView tvGroupJoin = ButterKnife.findById(holder.getConvertView(), R.id.tv_group_join);
        View viewDivider = ButterKnife.findById(holder.getConvertView(), R.id.view_divider);
        // Only the last row hides its divider, and INVISIBLE keeps the divider's space so all rows
        // stay the same height.
        if (position != mDatas.size() - 1) {
            viewDivider.setVisibility(View.VISIBLE);
        } else {
            viewDivider.setVisibility(View.INVISIBLE);
        }
        // This list always shows the join time and hides the join button, because these are groups
        // already joined.
        tvJoinTime.setVisibility(View.VISIBLE);
        tvGroupJoin.setVisibility(View.INVISIBLE);
        // Example: with five icons, type 3 uses index 3, while type 7 fails the length check and
        // uses index 0.
        ivType.setImageResource(types[groupsListVO.getType() < types.length ? groupsListVO.getType() : 0]);
        tvName.setText(groupsListVO.getName());
        // Each badge is visible when its flag equals 0 and GONE for any other value.
        ivHot.setVisibility(groupsListVO.getIsHot() == 0 ? View.VISIBLE : View.GONE);
        ivPeopleFull.setVisibility(groupsListVO.getIsBurst() == 0 ? View.VISIBLE : View.GONE);
        tvPeopleCount.setText(String.format(Locale.getDefault(), "%d人", groupsListVO.getPeopleNum()));
        tvDistance.setText(groupsListVO.getDistance());
        // Each hyphen in the formatted date becomes a dot before the join suffix is appended.
        String joinData = DateUtil.formatBirthday(groupsListVO.getJoinTime());
        joinData = joinData.replace("-", ".");
        tvJoinTime.setText(String.format(Locale.getDefault(), "%s加入", joinData));
        // The position is read with getAdapterPosition when the tap happens, not captured at bind
        // time, so it stays correct after items are inserted or removed.
        holder.setOnClickListener(R.id.tv_del, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnItemMenuClickListener != null) {
                    mOnItemMenuClickListener.onDelClick(holder.getAdapterPosition());
                }
            }
        });
        holder.setOnClickListener(R.id.rl_content, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnItemMenuClickListener != null) {
                    mOnItemMenuClickListener.onItemClick(holder.getAdapterPosition());
                }
            }
        });
    }

    /**
     * Replaces any earlier listener. Passing null turns off both callbacks.
     */
    public void setOnItemMenuClickListener(OnItemMenuClickListener onItemMenuClickListener) {
        mOnItemMenuClickListener = onItemMenuClickListener;
    }

    /**
     * Receives adapter positions. onDelClick fires from the tv_del view and onItemClick from the
     * rl_content view.
     */
    public interface OnItemMenuClickListener {
        void onItemClick(int position);

        void onDelClick(int position);
    }
}
