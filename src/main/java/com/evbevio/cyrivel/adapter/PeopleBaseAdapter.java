/*
 * Displays a list of people cards in a RecyclerView, with one extra footer row at the end that
 * shows the paging state. getItemViewType picks a card row, an "interesting" row or the footer
 * from the position. onCreateViewHolder inflates the matching holder, and onBindViewHolder fills
 * it from the shared mData list. Clicks on a card or its follow icon go to OnItemClickListener,
 * and footer clicks go to FootViewClick. Callers set the loading state through
 * setCurrentLoadingState. The footer shows that state only when it is next bound.
 */
package com.evbevio.cyrivel.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.glide.ImgLoader;
import com.evbevio.cyrivel.model.CardInfo;
import com.evbevio.cyrivel.tools.DoubleIntervalClickListener;
import com.evbevio.cyrivel.util.CommonUtils;
import com.evbevio.cyrivel.util.DateUtil;
import com.evbevio.cyrivel.util.FansUtil;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.CustomFootView;
import com.evbevio.cyrivel.view.EmotionTextView;
import com.evbevio.cyrivel.view.RoundImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PeopleBaseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * The list is the caller's own list, replaced in the constructor, so changes the caller makes
     * to it show after a notify call.
     */
    private List<CardInfo> mData = new ArrayList<>();
    private OnItemClickListener onItemClickListener;
    /**
     * Indexed directly by the celebrity medal value 1 to 3, so slot 0 is never read.
     */
    private int[] resIds = {0, R.drawable.icon_label_shiming, R.drawable.icon_label_zhiye,
                                R.drawable.icon_label_mingren};
    /**
     * Used instead of the card's head icon when the card belongs to the logged-in user, so a
     * changed photo shows before the card data catches up.
     */
    private String mUserPhotoUrl;
    private String mLoginUserId;

    /**
     * Must match the literals 1 and 3 that getItemViewType returns.
     */
    private static final int ITEM_TYPE_CONTENT_FRIEND = 1;
    private static final int ITEM_TYPE_FOOT = 2;
    private static final int ITEM_TYPE_INSTENTING = 3;

    private boolean isShowAttention;
    private LayoutInflater inflater;

    /**
     * The photo URL and user id are read once here, so a later change of login user needs a new
     * adapter or a setUserPhotoUrl call.
     */
    public PeopleBaseAdapter(Context context, List<CardInfo> dataList, boolean isShowAttention) {
        this.context = context;
        mData.clear();
        mData = dataList;
        this.isShowAttention = isShowAttention;
        inflater = LayoutInflater.from(context);

        mUserPhotoUrl = UserConfig.getInstance().getUserPhotoUrl();
        mLoginUserId = UserConfig.getInstance().getUserId();
    }

    /**
     * Affects only the logged-in user's own card, on its next bind.
     */
    public void setUserPhotoUrl(String userPhotoUrl) {
        this.mUserPhotoUrl = userPhotoUrl;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Any unknown view type falls through to the card layout, because default shares the first
     * case.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder=null;
        switch (viewType){
            case ITEM_TYPE_CONTENT_FRIEND:
            default:
                View view1 = inflater.inflate(R.layout.item_travel_too_friend, parent, false);
                holder = new ViewHolder(view1);
                break;
            case ITEM_TYPE_FOOT:
                // The footer view is built in code rather than inflated, and its child views are
                // looked up by id for the holder.
                CustomFootView footView = new CustomFootView(context);
                holder = new FootViewHolder(footView, (TextView)footView.findViewById(R.id.message),
                        (ProgressBar)footView.findViewById(R.id.progress), (View) footView.findViewById(R.id.root));

                break;
            case ITEM_TYPE_INSTENTING:
                View view2 = inflater.inflate(R.layout.item_travel_interesting, parent, false);
                holder = new InterestViewHolder(view2);
                break;
        }
        return holder;
    }

    /**
     * Any position at or past mData.size() is the footer. With 10 cards, positions 0 to 9 are
     * cards and position 10 is the footer.
     */
    @Override
    public int getItemViewType(int position) {
        if (position >=mData.size()) {
            return ITEM_TYPE_FOOT;
        } else {
            if (mData.get(position).isInteresting()) {
                return 3;
            }
            return 1;
        }
    }

    /**
     * The +1 is the footer row, so an empty list still shows one footer row.
     */
    @Override
    public int getItemCount() {
        return mData.size() + 1;
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they change whenever items shift.
        return position;
    }

    public int getCurrentLoadingState() {
        return currentLoadingState;
    }

    /**
     * Only stores the value and does not refresh anything, so the caller must rebind the footer,
     * for example by notifying a change at getItemCount() - 1.
     */
    public void setCurrentLoadingState(int currentLoadingState) {
        this.currentLoadingState = currentLoadingState;
    }

    public static final int STATE_LOADING_NEXT = 1;//加载下一页
    public static final int STATE_LOADING_COMPLETE = 2;//加载完成
    public static final int STATE_LOADING_FAIL = 3;//加载失败
    public static final int STATE_LOADING_INVISIBLE = 4;//隐藏脚布局
    /**
     * Starts as "loading next", so a fresh list shows the loading footer until a caller changes
     * it.
     */
    private int currentLoadingState = STATE_LOADING_NEXT;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof InterestViewHolder) {

        } else if (holder instanceof FootViewHolder) {
            FootViewHolder footViewHolder = (FootViewHolder) holder;
            // A disabled view does not dispatch clicks, and setLoadState enables root only in the
            // fail state. This listener therefore fires only when a load has failed.
            footViewHolder.root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mFootViewClick.onFootClickListener();
                }
            });
            setLoadState(footViewHolder);

        } else if (holder instanceof ViewHolder) {
            CardInfo info = mData.get(position);
            ViewHolder vh = (ViewHolder) holder;
            String avaterStr;
            // User ids are compared as strings, because the card id is numeric and the login id is
            // stored as text.
            if (TextUtils.equals(mLoginUserId, String.valueOf(info.getUserId()))) {
                avaterStr = mUserPhotoUrl;
            } else {
                avaterStr = info.getHeadIcon();
            }
            ImgLoader.displayAvatarWithSex(context, vh.mAvatar, avaterStr, info.getSex());
            // A remark the user set for this person takes priority over any nickname.
            String remark = CommonUtils.handlRemark(String.valueOf(info.getUserId()));
            if (remark == null || TextUtils.equals(remark, "")){
                // The logged-in user's nickname comes from UserConfig, not from the card, so a
                // just-edited name shows.
                if (TextUtils.equals(String.valueOf(info.getUserId()), mLoginUserId)) {
                    String nickNameTemp = UserConfig.getInstance().getNickName();
                    vh.mNickname.setEmojText(nickNameTemp, 16);
                } else {
                    String nickName = info.getNickName();
                    if (TextUtils.isEmpty(nickName)) {
                        vh.mNickname.setText(null);
                    } else {
                        // Other people's names are cut to 8 characters plus "...". For example,
                        // "abcdefghij" becomes "abcdefgh...".
                        if (nickName.length() > 8) {
                            nickName = nickName.substring(0, 8) + "...";
                        }
                        vh.mNickname.setEmojText(nickName, 16);
                    }
                }
            }else {
                vh.mNickname.setEmojText(remark, 16);
            }

            // INVISIBLE rather than GONE keeps the row's layout the same whether or not a place is
            // present.
            if (!TextUtils.isEmpty(info.getCurrentPlace())) {
                vh.mCurrCity.setVisibility(View.VISIBLE);
                vh.mCurrCity.setText(info.getCurrentPlace());
            } else {
                vh.mCurrCity.setVisibility(View.INVISIBLE);
            }
            //头像中的勋章
            if (info.getCelebrityMedal() == 1) {
                vh.avatarMedalEIV.setImageResource(resIds[1]);
                vh.avatarMedalEIV.setVisibility(View.VISIBLE);
            } else if (info.getCelebrityMedal() == 2){
                vh.avatarMedalEIV.setImageResource(resIds[2]);
                vh.avatarMedalEIV.setVisibility(View.VISIBLE);
            } else if (info.getCelebrityMedal() == 3){
                vh.avatarMedalEIV.setImageResource(resIds[3]);
                vh.avatarMedalEIV.setVisibility(View.VISIBLE);
            } else {
                vh.avatarMedalEIV.setVisibility(View.INVISIBLE);
            }
            // Any sex value other than "M", including null, gets the female icon.
            if ("M".equals(info.getSex())) {
                vh.mTvSex.setImageResource(R.drawable.icon_male_14x14);
            } else {
                vh.mTvSex.setImageResource(R.drawable.icon_female_14x14);
            }

            vh.mShowTimeTv.setText(DateUtil.formatTimeIgnoreDay(info.getTime()));

            if (!TextUtils.isEmpty(info.getFootprint())) {
                vh.mAllCity.setVisibility(View.VISIBLE);
                vh.mAllCity.setText(String.format(Locale.getDefault(), "%s", info.getFootprint()));
            } else {
                vh.mAllCity.setVisibility(View.INVISIBLE);
            }
            // A result of 0 or below means there is no icon for this level, so the view is hidden.
            int levelIconResId = Utils.getLevelIconResId(info.getLev());
            if (levelIconResId > 0) {
                vh.mLevel.setVisibility(View.VISIBLE);
                vh.mLevel.setImageResource(levelIconResId);
            } else {
                vh.mLevel.setVisibility(View.INVISIBLE);
            }
            // The follow state is read from FansUtil on each bind rather than from the card, so it
            // reflects follows made since the list loaded.
            if (!FansUtil.isFollowFriend(String.valueOf(info.getUserId()))) { // 未关注
                vh.mFollowIv.setImageResource(R.drawable.tuyou_btn_follow);
            } else { // 已关注
                vh.mFollowIv.setImageResource(R.drawable.tuyou_btn_has_followed);
            }

        }
    }

    /**
     * Each state sets both the footer's look and whether root accepts clicks. The invisible state
     * keeps the footer's space but hides it.
     */
    private void setLoadState(FootViewHolder viewHolder) {
        viewHolder.root.setVisibility(View.VISIBLE);
        if (currentLoadingState == STATE_LOADING_NEXT) {
            ((CustomFootView)viewHolder.itemView).setLoadStateLoading();
            viewHolder.root.setEnabled(false);
        } else if (currentLoadingState == STATE_LOADING_COMPLETE) {
            ((CustomFootView)viewHolder.itemView).setLoadStateComplete();
            viewHolder.root.setEnabled(false);
        } else if (currentLoadingState == STATE_LOADING_FAIL) {
            ((CustomFootView)viewHolder.itemView).setLoadStateLoadFail();
            viewHolder.root.setEnabled(true);
        } else if (currentLoadingState == STATE_LOADING_INVISIBLE) {
            viewHolder.root.setVisibility(View.INVISIBLE);
            viewHolder.root.setEnabled(false);
        }
    }
    private class InterestViewHolder extends RecyclerView.ViewHolder {

        private InterestViewHolder(View itemView) {
            super(itemView);

        }
    }

    private class FootViewHolder extends RecyclerView.ViewHolder {
        public TextView message;
        public ProgressBar progressBar;
        public View root;

        private FootViewHolder(View itemView, TextView message, ProgressBar progressBar, View root) {
            super(itemView);
            this.message = message;
            this.progressBar = progressBar;
            this.root = root;
        }
    }

    /**
     * Holds the views of one card row and turns row clicks and follow-icon clicks into listener
     * calls with the card at the holder's current position.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, AdapterView.OnItemLongClickListener {
        private RoundImageView mAvatar;
        private ImageView avatarMedalEIV;
        private EmotionTextView mNickname;
        private TextView mShowTimeTv;
        private ImageView mLevel;
        private ImageView mTvSex;
        private ImageView mFollowIv;
        private TextView mCurrCity;
        private TextView mAllCity;

        public ViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            mAvatar = (RoundImageView) itemView.findViewById(R.id.riv_avatar_people);
            avatarMedalEIV = (ImageView) itemView.findViewById(R.id.iv_item_travel_friend_show);
            mNickname = (EmotionTextView) itemView.findViewById(R.id.iv_nickname);
            mShowTimeTv = (TextView) itemView.findViewById(R.id.tv_show_new_time);
            mLevel = (ImageView) itemView.findViewById(R.id.iv_item_travel_level);
            mTvSex = (ImageView) itemView.findViewById(R.id.iv_item_travel_sex);
            mFollowIv = (ImageView) itemView.findViewById(R.id.iv_show_follow);
            mCurrCity = (TextView) itemView.findViewById(R.id.tv_show_cur_city);
            mAllCity = (TextView) itemView.findViewById(R.id.tv_show_all_city);

            mFollowIv.setOnClickListener(new DoubleIntervalClickListener() {
                @Override
                public void onDoubleIntervalClick(View view) {
                    int position = ViewHolder.this.getAdapterPosition();
                    // getAdapterPosition is negative while the holder has no valid position, for
                    // example during removal, and mData cannot be indexed with that value.
                    if (position < 0) {
                        return;
                    }
                    CardInfo cardInfo = mData.get(position);
                    if (onItemClickListener != null) {
                        onItemClickListener.onAttentionClick(cardInfo);
                    }
                }
            });

            // The follow icon's visibility is fixed when the holder is created, from the
            // constructor flag.
            mFollowIv.setVisibility(isShowAttention ? View.VISIBLE : View.GONE);
        }

        @Override
        public void onClick(View v) {
            if (onItemClickListener != null)
            {
                if (getAdapterPosition() < 0) {
                    return;
                }
                // The position is read again here rather than cached, so the card matches the row
                // even after items move.
                CardInfo cardInfo = mData.get(getAdapterPosition());
                int id = v.getId();
                onItemClickListener.onItemClick(v, cardInfo, getAdapterPosition());
            }
        }

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            return false;
        }
    }

    private FootViewClick mFootViewClick;

    public interface FootViewClick {
        abstract void onFootClickListener();
    }

    public void setonFootClickListener(FootViewClick listener) {
        this.mFootViewClick = listener;
    }

    public interface OnItemClickListener {
        public abstract void onAttentionClick(CardInfo info); //点击关注
        public abstract void onItemClick(View view, CardInfo info, int position);//点击item
    }

}
