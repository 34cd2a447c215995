/*
 * Binds a list of DynamicInfoDB records into grid item views, each showing an avatar, a display
 * name, a sex icon and a level label. onCreateViewHolder inflates a row, and the holder caches its
 * four child views. onBindViewHolder then fills those views from the record at that position. Only
 * the avatar reacts to taps, and only when a listener was registered before the row was bound.
 */
package com.evbevio.cyrivel.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.glide.ImgLoader;
import com.evbevio.cyrivel.model.DynamicInfoDB;
import com.evbevio.cyrivel.util.CommonUtils;
import com.evbevio.cyrivel.view.RoundImageView;

import java.util.ArrayList;

public class AirHeaderAdapter extends RecyclerView.Adapter<AirHeaderAdapter.AirHeaderViewHolder> {
    /**
     * Holds the caller's list by reference, not a copy, so later changes to it show up in
     * getItemCount and in rows bound afterwards.
     */
    private ArrayList<DynamicInfoDB> UserData;
    private Context mContext;
    private OnRecyclerViewItemClickListener mOnItemClickListener;


    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Looks up the four child views once per inflated row, so binding does not search the view
     * tree again.
     */
    public class AirHeaderViewHolder extends RecyclerView.ViewHolder {
        RoundImageView headphoto;
        TextView nicName;
        ImageView usersex;
        TextView level;

        public AirHeaderViewHolder(View itemView) {
            super(itemView);
            headphoto= (RoundImageView) itemView.findViewById(R.id.iv_icon);
            nicName= (TextView) itemView.findViewById(R.id.tv_name);
            usersex= (ImageView) itemView.findViewById(R.id.dyc_sex);
            level = (TextView) itemView.findViewById(R.id.lv_show);
        }
    }

    public AirHeaderAdapter(Context context, ArrayList<DynamicInfoDB> data) {
      this.mContext = context;
        UserData=data;
    }

    @NonNull
    @Override
    public AirHeaderViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passes parent so the row gets its layout params, with attachToRoot false because
        // RecyclerView attaches the view itself.
        View view = LayoutInflater.from(mContext).inflate(R.layout.air_gridview_item, parent ,false);
        return new AirHeaderViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final AirHeaderViewHolder holder, final int position) {
        String nick = UserData.get(position).getNickName();
        String headphoto = UserData.get(position).getHeadIcon();
        final DynamicInfoDB db = UserData.get(position);
        String sex = db.getSex();
        // A non-empty remark found for the user id, converted to a string, replaces the nickname
        // as the shown name.
        String remark = CommonUtils.handlRemark(String.valueOf(db.getUserId()));
        if (!TextUtils.isEmpty(remark)) {
            holder.nicName.setText(remark);
        } else {
            holder.nicName.setText(nick);
        }
        ImgLoader.displayAvatarWithSex(mContext, holder.headphoto, headphoto, sex);
        // Any sex value other than "M", including null, gets the girl icon; calling equals on the
        // literal avoids a null dereference.
        if ("M".equals(sex)) {
            holder.usersex.setImageResource(R.drawable.boy_icon28);
        } else {
            holder.usersex.setImageResource(R.drawable.girl_icon29);
        }
        // Level text is written only for a nonzero level; otherwise the level text is cleared.
        if (UserData.get(position).getLev() != 0) {
            holder.level.setText("Lv." + UserData.get(position).getLev());
        } else {
            holder.level.setText("");
        }

        // The click closure captures the position at bind time, so a tap reports the position from
        // the row's last bind.
        if (mOnItemClickListener != null) {
            holder.headphoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemClickListener.onItemClick(v, position);
                }
            });
        }
    }



    public DynamicInfoDB getItem(int position) {
        // Throws IndexOutOfBoundsException when position is outside the list, as ArrayList.get
        // does.
        return UserData.get(position);
    }


    @Override
    public int getItemCount() {
        return UserData.size();
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener clickListener) {
        this.mOnItemClickListener = clickListener;
    }



}
