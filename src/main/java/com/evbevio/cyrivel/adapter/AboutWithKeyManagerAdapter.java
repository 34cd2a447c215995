/*
 * A RecyclerView adapter that shows a list mixing time-heading rows with invitation rows, each
 * invitation row having a status button. getItemViewType uses isTitle to choose the row type,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder fills that row from the
 * same list position. Taps on the avatar, the row, the delete icon and the status button are
 * passed to one OnItemMenuClickListener, identified by the holder's current adapter position. The
 * status button's look and enabled state come from setStatusViewData. Its click either reports an
 * agree action, or first queries APIClient and then reports a send action from the async callback.
 */
package com.evbevio.cyrivel.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.glide.ImgLoader;
import com.evbevio.cyrivel.http.APIClient;
import com.evbevio.cyrivel.model.AboutWithManagerInfo;
import com.evbevio.cyrivel.util.CallBack;
import com.evbevio.cyrivel.util.CommonUtils;
import com.evbevio.cyrivel.view.EmotionTextView;
import com.evbevio.cyrivel.view.RoundImageView;
import com.jakewharton.rxbinding2.view.RxView;

import io.reactivex.functions.Consumer;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 描述：我的约伴keyManager Adapter
 */
public class AboutWithKeyManagerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View-type codes returned by getItemViewType. onCreateViewHolder treats any value other than
     * ABOUT_WITH_TYPE_TITLE as a content row.
     */
    private static final int ABOUT_WITH_TYPE_TITLE = 1;
    private static final int ABOUT_WITH_TYPE_CONTENT = 2;
    private Context mContext;
    /**
     * The caller's list, held by reference. Later changes to it are read on the next count or
     * bind, so the caller must notify the adapter itself.
     */
    private List<AboutWithManagerInfo> mDataList;

    private OnItemMenuClickListener mOnItemMenuClickListener;

    /**
     * The context is used to inflate rows and read resources. The status-button callback casts it
     * to Activity, so it must be an Activity.
     */
    public AboutWithKeyManagerAdapter(Context context, List<AboutWithManagerInfo> list) {
        mContext = context;
        mDataList = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == ABOUT_WITH_TYPE_TITLE) {
            View view = View.inflate(mContext, R.layout.item_about_with_manager_title, null);
            return new ManagerTitleViewHolder(view);
        } else {
            View view = View.inflate(mContext, R.layout.item_about_with_manager_content, null);
            return new ManagerContentViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The bound item is chosen by position and the branch by holder class, which
        // getItemViewType derived from the same item's isTitle flag.
        final AboutWithManagerInfo info = mDataList.get(position);
        if (holder instanceof ManagerTitleViewHolder) {
            // An empty or null key sets "" so that a recycled heading row does not keep the
            // previous row's text.
            if (!TextUtils.isEmpty(info.getTimeKey())) {
                ((ManagerTitleViewHolder) holder).mTvTimeKey.setText(info.getTimeKey());
            } else {
                ((ManagerTitleViewHolder) holder).mTvTimeKey.setText("");
            }
        } else if (holder instanceof ManagerContentViewHolder) {
            final ManagerContentViewHolder viewHolder = (ManagerContentViewHolder) holder;

            List<AboutWithManagerInfo.AboutWithContentInfo> items = info.getItems();
            // Only the first item in items is shown. If items is null or empty, none of the row's
            // views or listeners are set in this bind.
            if (items != null && !items.isEmpty()) {
                final AboutWithManagerInfo.AboutWithContentInfo contentInfo = items.get(0);
                ImgLoader.displayAvatar(mContext,
                        viewHolder.mRivAvatarPeople,
                        contentInfo.getHeadIcon());

                // A sex value of exactly "F" gives the female icon. Any other value, null
                // included, gives the male icon.
                viewHolder.mIvItemTravelFriendShow.setImageResource("F".equals(contentInfo.getSex()) ? R.drawable.female_12x12
                        : R.drawable.male_12x12);
                // A non-empty remark for the user id takes priority. Otherwise the current user's
                // own row shows the UserConfig nickname untrimmed, and other rows show the item's
                // nickname, cut to 8 characters.
                String remark = CommonUtils.handlRemark(String.valueOf(contentInfo.getUserId()));
                if(remark != null && !TextUtils.equals(remark, "")) {//已设置过备注
                    viewHolder.mEtvNickname.setEmojText(remark, 16);
                } else {//未设置备注
                    if(TextUtils.equals(String.valueOf(contentInfo.getUserId()), UserConfig.getInstance().getUserId())) {
                        String nickname = UserConfig.getInstance().getNickName();
                        viewHolder.mEtvNickname.setEmojText(nickname, 16);
                    } else {
                        String nickname = contentInfo.getNickName();
                        if(TextUtils.isEmpty(nickname)) {
                            viewHolder.mEtvNickname.setText("");
                        } else {
                            // For example, a 10-character nickname "abcdefghij" becomes
                            // "abcdefgh...", while an 8-character name is left unchanged. The
                            // length counts UTF-16 units.
                            nickname = nickname.length() > 8 ? (nickname.substring(0, 8) + "...") : nickname;
                            viewHolder.mEtvNickname.setEmojText(nickname, 16);
                        }
                    }
                }

                if (TextUtils.isEmpty(contentInfo.getContent())) {
                    viewHolder.mEtvMsgContent.setEmojText("",14);
                }else{
                    viewHolder.mEtvMsgContent.setEmojText(contentInfo.getContent(),14);
                }

                String travelInfo = info.getTravelInfo();
                String travelDateInfo = info.getTravelDateInfo();
                // Null or empty travel text is shown as "", so a recycled row keeps no old value.
                viewHolder.mTvPlane.setText(TextUtils.isEmpty(travelInfo) ? "" : travelInfo);
                viewHolder.mTvStartTime.setText(TextUtils.isEmpty(travelDateInfo) ? "" : travelDateInfo);

                setStatusViewData(viewHolder.mTvAboutWithStatus, info);

                // Unread badge: counts 1 to 9 use icon_hongdian1 and 10 or more use icon_hongdian2
                // (5 gives the first, 12 the second). A count of 0 or less hides the badge with
                // INVISIBLE, which keeps its layout space.
                if (contentInfo.getMsgCount() > 0) {
                    viewHolder.mUnreadNum.setVisibility(View.VISIBLE);
                    viewHolder.mUnreadNum.setBackgroundResource(contentInfo.getMsgCount() < 10 ? R.drawable.icon_hongdian1 : R.drawable.icon_hongdian2);
                    viewHolder.mUnreadNum.setText(String.valueOf(contentInfo.getMsgCount()));
                } else {
                    viewHolder.mUnreadNum.setVisibility(View.INVISIBLE);
                }

                // These three listeners read getAdapterPosition at click time rather than the
                // bind-time position, so they report where the row is now after inserts or
                // removals. The value is passed on as is.
                viewHolder.mRivAvatarPeople.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mOnItemMenuClickListener != null) {
                            mOnItemMenuClickListener.onClickAvatar(viewHolder.getAdapterPosition());
                        }
                    }
                });

                viewHolder.mainView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mOnItemMenuClickListener != null) {
                            mOnItemMenuClickListener.onItemClick(viewHolder.getAdapterPosition());
                        }
                    }
                });

                viewHolder.mIvDel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mOnItemMenuClickListener != null) {
                            mOnItemMenuClickListener.onDelClick(viewHolder.getAdapterPosition());
                        }
                    }
                });

                // throttleFirst passes the first click in each one-second window and drops the
                // rest. The handler acts on the info captured at this bind, and its branches
                // mirror the cases in which setStatusViewData enables the button.
                RxView.clicks(viewHolder.mTvAboutWithStatus).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        if (mOnItemMenuClickListener != null) {
                            // Only type 0 reacts. aboutwithType 2 reports agree at once, 3 or 4
                            // goes through the server query first, and any other value does
                            // nothing.
                            if (info.getType() == 0) {//邀请状态
                                if (info.getAboutwithType() == 2) {//可点击同意
                                    mOnItemMenuClickListener.onItemAgreeClick(viewHolder.getAdapterPosition());
                                } else if (info.getAboutwithType() == 4 || info.getAboutwithType() == 3) {
                                    // 判断限制交友状态
                                    APIClient.queryLimitMsgOrAboutWithCount(mContext, 2, UserConfig.getInstance().getUserId(),
                                            new CallBack<Integer>() {
                                                @Override
                                                public void onSuccess(Integer advisoryStatus) {
                                                    // The answer arrives asynchronously, possibly after
                                                    // the screen has closed. This check skips the
                                                    // callback in that case and needs mContext to be an
                                                    // Activity for the cast.
                                                    if (mContext != null && !((Activity) mContext).isFinishing()) {
                                                        // aboutWithId defaults to the current user's id. For
                                                        // aboutwithType 4 it becomes the first item's user
                                                        // id, so type 3 sends the own id and type 4 sends
                                                        // the other user's id.
                                                        String aboutWithId = UserConfig.getInstance().getUserId();
                                                        if (info.getAboutwithType() == 4) {
                                                            List<AboutWithManagerInfo.AboutWithContentInfo> items = info.getItems();
                                                            if (items.size() > 0) {
                                                                aboutWithId = String.valueOf(items.get(0).getUserId());
                                                            }
                                                        }
                                                        // The row may have been removed while the request
                                                        // was pending. NO_POSITION then suppresses the
                                                        // callback.
                                                        if (viewHolder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                                                            mOnItemMenuClickListener.onSendAboutWith(viewHolder.getAdapterPosition(), advisoryStatus, info.getAboutwithType(),
                                                                    aboutWithId);
                                                        }
                                                    }
                                                }
                                            });
                                }
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Sets the status button's text, colour, background, visibility and enabled state from the
     * item's type and aboutwithType. It starts disabled and visible, so a recycled view never
     * keeps an earlier enabled or hidden state. Only type 0 with aboutwithType 2, 3 or 4 enables
     * it again, the same cases the click handler acts on.
     */
    private void setStatusViewData(TextView TvStatus, AboutWithManagerInfo info) {
        TvStatus.setEnabled(false);
        TvStatus.setVisibility(View.VISIBLE);
        switch (info.getType()) {
            case 0:// 邀请中
                // 同意
                if (info.getAboutwithType() == 2) {
                    TvStatus.setTextColor(mContext.getResources().getColor(R.color.white));
                    TvStatus.setEnabled(true);
                    TvStatus.setText(mContext.getResources().getString(R.string.about_with_manager_tip_agree));
                    TvStatus.setBackgroundResource(R.drawable.bg_text_agree);
                }
                // 待响应
                else if (info.getAboutwithType() == 1) {
                    TvStatus.setTextColor(mContext.getResources().getColor(R.color.color_9fa2a9));
                    TvStatus.setEnabled(false);
                    TvStatus.setText(mContext.getResources().getString(R.string.about_with_manager_tip_wait_response));
                    TvStatus.setBackgroundResource(R.drawable.transparent);
                } else if (info.getAboutwithType() == 4 || info.getAboutwithType() == 3) {
                    TvStatus.setTextColor(mContext.getResources().getColor(R.color.white));
                    TvStatus.setEnabled(true);
                    TvStatus.setText(mContext.getResources().getString(R.string.tip_about_with_new));
                    TvStatus.setBackgroundResource(R.drawable.bg_text_agree);
                }
                //都不是的话隐藏状态
                else {
                    // Type 0 with an unlisted aboutwithType hides the button with INVISIBLE,
                    // keeping its space in the row.
                    TvStatus.setVisibility(View.INVISIBLE);
                }
                break;
            // Types 1 to 4 are fixed, disabled grey labels with a transparent background.
            case 1:// 已同意
                TvStatus.setTextColor(mContext.getResources().getColor(R.color.color_9fa2a9));
                TvStatus.setText(mContext.getResources().getString(R.string.about_with_manager_tip_has_agreed));
                TvStatus.setBackgroundResource(R.drawable.transparent);
                break;
            case 2:// 拒绝
                TvStatus.setTextColor(mContext.getResources().getColor(R.color.color_9fa2a9));
                TvStatus.setText(mContext.getResources().getString(R.string.about_with_manager_tip_refuse));
                TvStatus.setBackgroundResource(R.drawable.transparent);
                break;
            case 3:// 过期
                TvStatus.setTextColor(mContext.getResources().getColor(R.color.color_9fa2a9));
                TvStatus.setText(mContext.getResources().getString(R.string.about_with_manager_tip_expired));
                TvStatus.setBackgroundResource(R.drawable.transparent);
                break;
            case 4:// 被删除
                TvStatus.setTextColor(mContext.getResources().getColor(R.color.color_9fa2a9));
                TvStatus.setText(mContext.getResources().getString(R.string.about_with_manager_tip_del));
                TvStatus.setBackgroundResource(R.drawable.transparent);
                break;
            // Any type outside 0 to 4 hides the button.
            default:
                TvStatus.setVisibility(View.INVISIBLE);
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Every list entry is either a heading or a content row. There is no third type.
        if (mDataList.get(position).isTitle()) {
            return ABOUT_WITH_TYPE_TITLE;
        } else {
            return ABOUT_WITH_TYPE_CONTENT;
        }
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    /**
     * May be called at any time, with null as well. Each click handler reads the field when tapped
     * and does nothing while it is null.
     */
    public void setOnItemMenuClickListener(OnItemMenuClickListener listener) {
        mOnItemMenuClickListener = listener;
    }

    /**
     * Row actions reported by the adapter. position is the holder's adapter position at the time
     * of the tap.
     */
    public interface OnItemMenuClickListener {
        /**
         * 点击头像
         *
         * @param position
         */
        void onClickAvatar(int position);


        /**
         * 点击会话
         *
         * @param position
         */
        void onItemClick(int position);


        /**
         * 删除会话
         *
         * @param position
         */
        void onDelClick(int position);

        /**
         * 同意约伴
         *
         * @param position
         */
        void onItemAgreeClick(int position);

        /**
         * 再约一次
         *
         * @param position
         * @param mAdvisoryStatus
         * @param jumpType
         * @param aboutWithId
         */
        void onSendAboutWith(int position, int mAdvisoryStatus, int jumpType, String aboutWithId);
    }

    /**
     * Fields are package-visible so that the ViewBinding class can assign and clear them. Each id
     * must exist in item_about_with_manager_content.
     */
    public class ManagerContentViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.riv_avatar_people)
        RoundImageView mRivAvatarPeople;
        @BindView(R.id.tv_unread_num)
        TextView mUnreadNum;
        @BindView(R.id.iv_item_travel_friend_show)
        ImageView mIvItemTravelFriendShow;
        @BindView(R.id.etv_nickname)
        EmotionTextView mEtvNickname;
        @BindView(R.id.etv_msg_content)
        EmotionTextView mEtvMsgContent;
        @BindView(R.id.tv_about_with_status)
        TextView mTvAboutWithStatus;
        @BindView(R.id.tv_plane)
        TextView mTvPlane;
        @BindView(R.id.tv_start_time)
        TextView mTvStartTime;
        @BindView(R.id.iv_del)
        ImageView mIvDel;
        @BindView(R.id.rl_content)
        View mainView;

        public ManagerContentViewHolder(View itemView) {
            super(itemView);
            // Binding runs in the constructor, so every field is set before onBindViewHolder uses
            // it. A missing view makes construction throw.
            ButterKnife.bind(this, itemView);
        }
    }

    public class ManagerTitleViewHolder extends RecyclerView.ViewHolder {
        private TextView mTvTimeKey;

        public ManagerTitleViewHolder(View itemView) {
            super(itemView);
            // Looked up directly, without ButterKnife. The field stays null if the heading layout
            // lacks tv_time_key.
            mTvTimeKey = (TextView) itemView.findViewById(R.id.tv_time_key);
        }
    }

}
