/*
 * Fills a RecyclerView with ranked users from a list of RankingsUserVO. Each row shows a display
 * name, an avatar, a sex icon and one score: the charm count when isCharm is set, and the go-out
 * count otherwise. The first three positions get their own badge and background drawables. The
 * signed-in user's row is drawn from UserConfig instead of the list entry. The adapter keeps the
 * caller's list itself, so the count and the rows follow whatever that list holds when
 * RecyclerView rebinds. Row taps are passed as an index to the listener set through setListener.
 */
package com.evbevio.cyrivel.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.glide.ImgLoader;
import com.evbevio.cyrivel.model.RankingsUserVO;
import com.evbevio.cyrivel.util.CommonUtils;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.EmotionTextView;

import java.util.List;

public class DestinationFriendAdapter extends RecyclerView.Adapter<DestinationFriendAdapter.ViewHolder> {

    private Context mContext;
    private List<RankingsUserVO> mUserList;
    private OnClickListener mListener;

    private boolean isCharm;
    private String mUserId;
    /**
     * Horizontal edge padding in pixels, taken from Utils.dip2px for 13. Only the first and last
     * rows use it.
     */
    private int dp_10;

    public DestinationFriendAdapter(Context context, boolean isCharm, List<RankingsUserVO> userList) {
        this.isCharm = isCharm;
        mContext = context;
        mUserList = userList;
        // The user id is read once here, so rows are compared against the id that was current when
        // the adapter was built.
        mUserId = UserConfig.getInstance().getUserId();
        dp_10 = Utils.dip2px(mContext, 13);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(mContext, R.layout.adapter_destination_friend, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Only the first row gets left padding and only the last row gets right padding. Every
        // other row is reset to zero because views are reused. With a single item, position 0
        // matches first, so that row gets left padding only.
        if (position == 0) {
            holder.itemView.setPadding(dp_10, 0, 0, 0);
        } else if (position == getItemCount() - 1) {
            holder.itemView.setPadding(0, 0, dp_10, 0);
        } else {
            holder.itemView.setPadding(0, 0, 0, 0);
        }

        RankingsUserVO vo = mUserList.get(position);

        String photoUrl;
        // The signed-in user's row ignores the list entry's name and photo and shows the profile
        // values from UserConfig.
        if (mUserId.equals(String.valueOf(vo.getUserId()))) {
            holder.nameETV.setEmojText(UserConfig.getInstance().getNickName().trim(), 14);

            photoUrl = UserConfig.getInstance().getUserPhotoUrl();
        } else {
            // For other users, a remark name from CommonUtils.handlRemark takes priority over the
            // nickname.
            String remarkName = CommonUtils.handlRemark(String.valueOf(vo.getUserId()));
            if (!TextUtils.isEmpty(remarkName)) {
                holder.nameETV.setEmojText(remarkName, 14);
            } else {
                String nick = vo.getNickName();
                if (TextUtils.isEmpty(nick)) {
                    // Clears text left over from a reused view.
                    holder.nameETV.setText(null);
                } else {
                    // Nicknames longer than 8 characters are cut, so "ABCDEFGHIJ" (10 characters)
                    // shows as "ABCDEFGH...".
                    holder.nameETV.setEmojText(nick.length() > 8 ? nick.substring(0, 8) + "..."
                            : nick, 14);
                }
            }

            photoUrl = vo.getHeadIcon();
        }

        ImgLoader.displayRectangleAvatarWithSex(mContext, holder.imageView, photoUrl, vo.getSex());
        // Only the exact value "M" selects the male icon. Any other value, including null, shows
        // the female icon.
        holder.nameETV.setCompoundDrawablesWithIntrinsicBounds(0, 0, "M".equals(vo.getSex())?R.drawable.male_12x12:R.drawable.female_12x12, 0);
        // Only one of the two scores is shown, chosen by the flag fixed in the constructor.
        if (isCharm) {
            holder.numTV.setText("魅力指数：" + vo.getCharmCount());
        } else {
            holder.numTV.setText("出行指数：" + vo.getGoOutCount());
        }
        if (position == 0) {
            holder.barIv.setVisibility(View.VISIBLE);
            holder.barIv.setImageResource(R.drawable.icon_destination_zhishu1);
            holder.rlBg.setBackgroundResource(R.drawable.bg_destination_tuyou1);
        } else if (position == 1) {
            holder.barIv.setVisibility(View.VISIBLE);
            holder.barIv.setImageResource(R.drawable.icon_destination_zhishu2);
            holder.rlBg.setBackgroundResource(R.drawable.bg_destination_tuyou2);
        } else if (position == 2) {
            holder.barIv.setVisibility(View.VISIBLE);
            holder.barIv.setImageResource(R.drawable.icon_destination_zhishu3);
            holder.rlBg.setBackgroundResource(R.drawable.bg_destination_tuyou3);
        } else {
            // INVISIBLE rather than GONE keeps the space the badge takes up in rows below rank
            // three.
            holder.barIv.setVisibility(View.INVISIBLE);
            holder.rlBg.setBackgroundResource(R.drawable.bg_destination);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // Sends the position this row had when it was bound.
                    mListener.onClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mUserList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        View itemView;

        RelativeLayout rlBg;
        ImageView imageView;
        ImageView barIv;
        TextView numTV;
        EmotionTextView nameETV;

        public ViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            rlBg = (RelativeLayout) itemView.findViewById(R.id.rl_destination_friend);
            imageView = (ImageView) itemView.findViewById(R.id.iv_destination_friend);
            barIv = (ImageView) itemView.findViewById(R.id.iv_destination_friend_bar);
            numTV = (TextView) itemView.findViewById(R.id.tv_destination_friend_num);
            nameETV = (EmotionTextView) itemView.findViewById(R.id.etv_destination_friend_name);
        }
    }

    public void setListener(OnClickListener listener) {
        mListener = listener;
    }

    public interface OnClickListener {
        void onClick(int position);
    }

}
