/*
 * Binds trips into a RecyclerView, one row per trip, showing its status, route, title and dates
 * beside its owner's avatar, nickname, medal, sex and level, with follow and greeting buttons on
 * other users' rows. Rows do not act on taps themselves: each tap builds a TripItemEvent holding
 * fromWhere, a numeric type, the adapter position and an id string, and posts it on the default
 * EventBus. When fromWhere is FROM_WHERE_TRIP_LIST, one footer row follows the data. Its look
 * comes from currentLoadingState, which the caller sets, and taps on it go to the FootViewClick
 * listener. The trip list is stored by reference, so the caller's later changes to it are what the
 * adapter shows.
 */
package com.evbevio.cyrivel.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.removed.mytrip.TripInfo;
import com.evbevio.cyrivel.config.TripItemConfig;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.event.TripItemEvent;
import com.evbevio.cyrivel.glide.ImgLoader;
import com.evbevio.cyrivel.util.CommonUtils;
import com.evbevio.cyrivel.util.DateUtil;
import com.evbevio.cyrivel.util.FansUtil;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.CustomFootView;
import com.evbevio.cyrivel.view.EmotionTextView;
import com.evbevio.cyrivel.view.RoundImageView;

import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

public class CityTripAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The two fromWhere values. Only FROM_WHERE_TRIP_LIST changes behaviour here: it adds the
     * footer, gives rows full width, caps the nickname width and uses the big background. Any
     * other value gets plain rows with the small background.
     */
    public static final int FROM_WHERE_TRIP_FOUR = 1;
    public static final int FROM_WHERE_TRIP_LIST = 2; // 城市旅程列表页

    /**
     * View types returned by getItemViewType. They share integer values with the STATE_ constants
     * below, but the two sets are never compared with each other.
     */
    public final static int ITEM_TYPE_FOOTER = 1; //footerView
    public final static int ITEM_ATTENTION_CITY = 2; //item
    /**
     * Footer states read by setLoadState. Only STATE_LOADING_FAIL leaves the footer root enabled,
     * so a tap reaches FootViewClick only after a failed load.
     */
    public final static int STATE_LOADING_NEXT = 1;//加载下一页
    public final static int STATE_LOADING_COMPLETE = 2;//加载完成
    public final static int STATE_LOADING_FAIL = 3;//加载失败
    public final static int STATE_LOADING_INVISIBLE = 4;//不可见

    // 名人徽章
    private int[] resIds = new int[]{0, R.drawable.pic_symbol_1, R.drawable.pic_symbol_3, R.drawable.pic_symbol_2};

    private Context context;
    private List<TripInfo.ListBean> mDatas;
    private LayoutInflater mLayoutInflater;
    private int fromWhere;
    /**
     * Read once in the constructor. Every row's userId is compared with it to decide whether the
     * row belongs to the logged-in user, so an existing adapter never sees a later change of
     * login.
     */
    private String mLoginId;

    /**
     * Because it starts at STATE_LOADING_NEXT, the footer shows the loading look until the caller
     * sets another state.
     */
    private int currentLoadingState = STATE_LOADING_NEXT; // 加载更多状态，默认正在加载
    private FootViewClick mFootViewClick;

    /**
     * 90dp converted to pixels once. It is applied as the nickname's maximum width only in list
     * mode.
     */
    private final int mNickMaxPx;
    /**
     * While true, a user who is already followed gets no follow button at all (GONE) instead of
     * the gray label. The flag only affects rows bound after it changes.
     */
    private boolean isFirstIn = true;

    public boolean isFirstIn() {
        return isFirstIn;
    }

    public void setFirstIn(boolean firstIn) {
        isFirstIn = firstIn;
    }

    /**
     * Besides storing its arguments, the constructor fixes the login id and the nickname width for
     * the adapter's lifetime.
     */
    public CityTripAdapter(Context context, List<TripInfo.ListBean> datas, int fromWhere) {
        this.context = context;
        this.mDatas = datas;
        this.mLoginId = UserConfig.getInstance().getUserId();
        this.mLayoutInflater = LayoutInflater.from(context);
        this.fromWhere = fromWhere;
        this.mNickMaxPx = Utils.dip2px(context, 90.0F);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // The footer is built in code rather than inflated, and its children are then found by id
        // inside the CustomFootView.
        if (viewType == ITEM_TYPE_FOOTER) {
            CustomFootView footView = new CustomFootView(context);
            TextView msgText = (TextView) footView.findViewById(R.id.message);
            ProgressBar progressBar = (ProgressBar) footView.findViewById(R.id.progress);
            View root = footView.findViewById(R.id.root);
            return new FootViewHolder(footView, msgText, progressBar, root);
        }

        View contentView = mLayoutInflater.inflate(R.layout.item_city_trip, parent, false);
        CityTripHolder cityTripHolder;
        // Inflating with the parent but without attaching gives the view layout params. That is
        // why getLayoutParams can be changed here to make list rows fill the width.
        if(fromWhere == FROM_WHERE_TRIP_LIST) {
            contentView.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        cityTripHolder = new CityTripHolder(contentView);
        return cityTripHolder;
    }

    @Override
    public int getItemViewType(int position) {
        int returnType;
        // Any position at or past the data size is the footer. For example, with 5 trips, position
        // 5 is the footer and getItemCount returns 6. Outside list mode every position is a trip
        // row.
        if (fromWhere == FROM_WHERE_TRIP_LIST) { // 列表页底部显示加载更多
            if (position >= mDatas.size()) {
                returnType = ITEM_TYPE_FOOTER;
            } else {
                returnType = ITEM_ATTENTION_CITY;
            }
        } else {
            returnType = ITEM_ATTENTION_CITY;
        }
        return returnType;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The footer's click listener is set again on each bind. mFootViewClick must be set
        // through setonFootClickListener before the footer can be tapped in its failed state.
        if (holder instanceof FootViewHolder) {
            FootViewHolder footViewHolder = (FootViewHolder) holder;
            footViewHolder.root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mFootViewClick.onFootClickListener();
                }
            });
            setLoadState(footViewHolder);
        } else if (holder instanceof CityTripHolder) {
            final CityTripHolder tripHolder = (CityTripHolder) holder;
            TripInfo.ListBean listBean = mDatas.get(position);
            int state = listBean.getState();
            int tripGoal = listBean.getTripGoal();
            setTextStatus(tripHolder.mTvStatus, state, tripGoal);

            String url;
            // Rows owned by the logged-in user take the nickname and photo from UserConfig instead
            // of the row data, so profile edits show without reloading the trips.
            if (mLoginId.equals(String.valueOf(listBean.getUserId()))) { // 判断是否是自己
                String nick = UserConfig.getInstance().getNickName().trim();
                tripHolder.mEetNick.setEmojText(nick, 14);
                url = UserConfig.getInstance().getUserPhotoUrl();
            } else {
                // 备注
                String remarkName = CommonUtils.handlRemark(String.valueOf(listBean.getUserId()));
                // A remark name for this user wins over the row's own nickname.
                if (!TextUtils.isEmpty(remarkName)) {
                    tripHolder.mEetNick.setEmojText(remarkName, 14);
                } else {
                    String nickname = listBean.getNickName();
                    if (TextUtils.isEmpty(nickname)) {
                        tripHolder.mEetNick.setText(null);
                    } else {
                        // Long nicknames are cut. For example, a 10-character name becomes its
                        // first 8 characters followed by "...", while an 8-character name is kept
                        // whole.
                        if (nickname.length() > 8) {
                            nickname = nickname.substring(0, 8) + "...";
                        }
                        tripHolder.mEetNick.setEmojText(nickname, 14);
                    }
                }
                url = listBean.getHeadIcon();
            }
            ImgLoader.displayAvatarWithSex(context, tripHolder.mRivAvatar, url, listBean.getSex()); // 设置头像
            if (fromWhere == FROM_WHERE_TRIP_LIST) {
                tripHolder.mEetNick.setMaxWidth(mNickMaxPx);
                tripHolder.mTripBg.setImageResource(TripItemConfig.getGripGoalCityBgBig(tripGoal));
            } else {
                tripHolder.mTripBg.setImageResource(TripItemConfig.getGripGoalCityBgSmall(tripGoal));
            }

            // 获取始发地
            if (!TextUtils.isEmpty(listBean.getFromPlace())) {
                tripHolder.mTvCityFrom.setText(listBean.getFromPlace());
            } else {
                tripHolder.mTvCityFrom.setText("");
            }

            //获取目的地
            if (listBean.getToPlaceList() != null) {
                String toPlaces = TripItemConfig.getToPlacesToStr(listBean.getToPlaceList());
                tripHolder.mTvCityTo.setText(toPlaces);
            } else {
                tripHolder.mTvCityTo.setText("");
            }

            // 旅程标题
            if (!TextUtils.isEmpty(listBean.getTitle())) {
                tripHolder.mTvTittle.setText(listBean.getTitle());
            } else {
                // This fallback reads the origin and destination text already set above, so those
                // steps must run first. With both empty, the title is just "-".
                String format = String.format(Locale.getDefault(), "%s-%s", tripHolder.mTvCityFrom.getText().toString(), tripHolder.mTvCityTo.getText().toString());
                tripHolder.mTvTittle.setText(format);
            }

            // 获取旅程日期
            String beginDate = listBean.getBeginDate();
            String endDate = listBean.getEndDate();
            // The description is written only when both dates are present. Otherwise it is
            // cleared.
            if (!TextUtils.isEmpty(beginDate) && !TextUtils.isEmpty(endDate)) {
                beginDate = DateUtil.formatTimeStringMonthAndDay2(beginDate, true);
                endDate  = DateUtil.formatTimeStringMonthAndDay2(endDate, true);
                String desc = String.format(Locale.getDefault(), "%s-%s | %s天 | %s", beginDate, endDate, listBean.getDayCount(), TripItemConfig.getTripTraficType(listBean.getTripType()));
                tripHolder.mTvTripDesc.setText(desc);
            } else {
                tripHolder.mTvTripDesc.setText("");
            }

            // 旅程分割线
            tripHolder.mViewDivider.setBackgroundResource(TripItemConfig.getTripGoalDividerColor(tripGoal));

            // 查看头像
            tripHolder.mRivAvatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read when the tap happens, not when the row was bound,
                    // because rows may have moved since. A negative value means the holder has no
                    // current position, for example after removal, so the tap is dropped.
                    int adapterPosition = tripHolder.getAdapterPosition();
                    if (adapterPosition < 0)
                        return;

                    TripItemEvent event = new TripItemEvent();
                    event.setFromWhere(fromWhere);
                    // Type 2 carries the owner's userId in msg.
                    event.setType(2);
                    event.setPosition(adapterPosition);
                    event.setMsg(String.valueOf(mDatas.get(adapterPosition).getUserId())); // 此处是为了获取userId
                    EventBus.getDefault().post(event);
                }
            });

            // Medal values 1 to 3 index resIds directly. Any other value hides the badge but keeps
            // its space (INVISIBLE).
            if (listBean.getCelebrityMedal() == 1) {
                tripHolder.mIvMedal.setImageResource(resIds[1]);
                tripHolder.mIvMedal.setVisibility(View.VISIBLE);
            } else if (listBean.getCelebrityMedal() == 2) {
                tripHolder.mIvMedal.setImageResource(resIds[2]);
                tripHolder.mIvMedal.setVisibility(View.VISIBLE);
            } else if (listBean.getCelebrityMedal() == 3) {
                tripHolder.mIvMedal.setImageResource(resIds[3]);
                tripHolder.mIvMedal.setVisibility(View.VISIBLE);
            } else {
                tripHolder.mIvMedal.setVisibility(View.INVISIBLE);
            }

            // male or female
            if ("M".equals(listBean.getSex())) {
                tripHolder.mIvSex.setImageResource(R.drawable.icon_male);
            } else {
                tripHolder.mIvSex.setImageResource(R.drawable.icon_female);
            }

            // user level
            int levelIconResId = Utils.getLevelIconResId(listBean.getLev());
            // A non-positive resource id from Utils.getLevelIconResId means there is no icon, so
            // the view is hidden but keeps its space.
            if (levelIconResId > 0) {
                tripHolder.mIvLevel.setVisibility(View.VISIBLE);
                tripHolder.mIvLevel.setImageResource(levelIconResId);
            } else {
                tripHolder.mIvLevel.setVisibility(View.INVISIBLE);
            }


            // Same ownership test as above. Own rows hide both buttons and get no new button
            // listeners.
            if (TextUtils.equals(mLoginId, String.valueOf(listBean.getUserId()))) {
                tripHolder.mTvFollow.setVisibility(View.INVISIBLE); // 自己
                tripHolder.mTvHello.setVisibility(View.INVISIBLE);
            } else {
                tripHolder.mTvFollow.setVisibility(View.VISIBLE); //别人
                tripHolder.mTvHello.setVisibility(View.VISIBLE);
                tripHolder.mTvHello.setBackgroundResource(TripItemConfig.getTripContentBg(tripGoal));

                // There are three follow states: not followed shows "关注" in the trip-goal colour,
                // followed while isFirstIn hides the button, and followed otherwise shows a gray
                // "已关注".
                if (!FansUtil.isFollowFriend(String.valueOf(listBean.getUserId()))) {  //  未关注他
                    tripHolder.mTvFollow.setVisibility(View.VISIBLE);
                    tripHolder.mTvFollow.setText("关注");
                    tripHolder.mTvFollow.setBackgroundResource(TripItemConfig.getTripContentBg(tripGoal));
                } else if (isFirstIn) {
                    tripHolder.mTvFollow.setVisibility(View.GONE);
                } else {
                    tripHolder.mTvFollow.setVisibility(View.VISIBLE); // 关注他
                    tripHolder.mTvFollow.setText("已关注");
                    tripHolder.mTvFollow.setBackgroundResource(R.drawable.item_follow_shape_gray);
                }

                tripHolder.mTvFollow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int adapterPosition = tripHolder.getAdapterPosition();
                        if (adapterPosition < 0)
                            return;
                        TripItemEvent event = new TripItemEvent();
                        event.setFromWhere(fromWhere);
                        // Type 3 is the follow button and type 4 the greeting button. Both carry
                        // the row owner's userId.
                        event.setType(3);
                        event.setPosition(adapterPosition);
                        event.setMsg(String.valueOf(mDatas.get(adapterPosition).getUserId()));
                        EventBus.getDefault().post(event);
                    }
                });

                tripHolder.mTvHello.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int adapterPosition = tripHolder.getAdapterPosition();
                        if (adapterPosition < 0)
                            return;
                        TripItemEvent event = new TripItemEvent();
                        event.setFromWhere(fromWhere);
                        event.setType(4);
                        event.setPosition(adapterPosition);
                        event.setMsg(String.valueOf(mDatas.get(adapterPosition).getUserId()));
                        EventBus.getDefault().post(event);
                    }
                });
            }

            // 查看城市旅程详情
            tripHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the same position check as the avatar tap.
                    int adapterPosition = tripHolder.getAdapterPosition();
                    if (adapterPosition < 0)
                        return;
                    TripItemEvent event = new TripItemEvent();
                    event.setFromWhere(fromWhere);
                    event.setType(1);
                    event.setPosition(adapterPosition);
                    // Type 1 carries the trip id rather than the user id.
                    event.setMsg(String.valueOf(mDatas.get(adapterPosition).getId()));
                    EventBus.getDefault().post(event);
                }
            });

        }
    }


    /**
     * 设置"上拉加载"这一行布局的显示状态
     */
    private void setLoadState(FootViewHolder footViewHolder) {
        // Visibility is reset first because the INVISIBLE branch hides the footer, and a rebound
        // footer would otherwise stay hidden.
        footViewHolder.itemView.setVisibility(View.VISIBLE);
        if (currentLoadingState == CityTripAdapter.STATE_LOADING_NEXT) { // 正在加载
            ((CustomFootView) footViewHolder.itemView).setLoadStateLoading();
            footViewHolder.root.setEnabled(false);
        } else if (currentLoadingState == CityTripAdapter.STATE_LOADING_COMPLETE) { // 加载完毕
            ((CustomFootView) footViewHolder.itemView).setLoadStateComplete();
            footViewHolder.root.setEnabled(false);
        } else if (currentLoadingState == CityTripAdapter.STATE_LOADING_FAIL) { // 加载失败
            ((CustomFootView) footViewHolder.itemView).setLoadStateLoadFail();
            footViewHolder.root.setEnabled(true);
        } else if (currentLoadingState == CityTripAdapter.STATE_LOADING_INVISIBLE) {
            // The footer keeps its slot in the list while hidden, so the item count does not
            // change between states.
            footViewHolder.itemView.setVisibility(View.INVISIBLE);
            footViewHolder.root.setEnabled(false);
        }
    }


    /**
     * 列表页时包括footView
     */
    @Override
    public int getItemCount() {
        int size;
        // In list mode the count includes the footer. For example, 0 trips still gives a count of
        // 1, with the footer alone at position 0.
        if (fromWhere == FROM_WHERE_TRIP_LIST) {
            size = mDatas.size() + 1;
        } else {
            size = mDatas.size();
        }

        return size;
    }

    /**
     * Keeps the footer's views found in onCreateViewHolder. root is the part that takes taps and
     * is enabled or disabled by state.
     */
    private class FootViewHolder extends RecyclerView.ViewHolder {
        TextView message;
        ProgressBar progressBar;
        View root;

        private FootViewHolder(View itemView, TextView message, ProgressBar progressBar, View root) {
            super(itemView);
            this.message = message;
            this.progressBar = progressBar;
            this.root = root;
        }
    }

    /**
     * Finds every row view once per holder, so binding only sets values on them.
     */
    public class CityTripHolder extends RecyclerView.ViewHolder {

        private ImageView mTripBg;
        private TextView mTvStatus;
        private TextView mTvTittle;
        private TextView mTvCityFrom;
        private TextView mTvCityTo;
        private View mViewDivider;

        private RoundImageView mRivAvatar;
        private ImageView mIvMedal;
        private EmotionTextView mEetNick;
        private ImageView mIvLevel;
        private ImageView mIvSex;
        private TextView mTvHello;
        private TextView mTvFollow;
        private TextView mTvTripDesc;

        public CityTripHolder(View itemView) {
            super(itemView);

            mTripBg = (ImageView) itemView.findViewById(R.id.iv_city_trip_bg);
            mTvStatus = (TextView) itemView.findViewById(R.id.tv_city_trip_status);
            mTvTittle = (TextView) itemView.findViewById(R.id.text_title);
            mTvCityFrom = (TextView) itemView.findViewById(R.id.tv_city_trip_org);
            mTvCityTo = (TextView) itemView.findViewById(R.id.tv_city_trip_des);
            mViewDivider = itemView.findViewById(R.id.view_divider_line);

            mRivAvatar = (RoundImageView) itemView.findViewById(R.id.riv_avatar_people);
            mIvMedal = (ImageView) itemView.findViewById(R.id.iv_medal_show);
            mEetNick = (EmotionTextView) itemView.findViewById(R.id.etv_nickname);
            mIvLevel = (ImageView) itemView.findViewById(R.id.iv_item_travel_level);
            mIvSex = (ImageView) itemView.findViewById(R.id.iv_item_travel_sex);
            mTvHello = (TextView) itemView.findViewById(R.id.tv_show_say_hello);
            mTvFollow = (TextView) itemView.findViewById(R.id.tv_show_follow);

            mTvTripDesc = (TextView) itemView.findViewById(R.id.tv_trip_desc);
        }
    }


    /**
     * 设置旅程状态：即将开始，已完成，进行中
     */
    private void setTextStatus(TextView textView, int state, int tripGoal) {
        // 0 gives "即将开始" and 1 gives "已完成". Every other value, including unexpected ones, gives
        // "进行中".
        textView.setText(state == 0 ? "即将开始" : (state == 1 ? "已完成" : "进行中"));
        textView.setTextColor(context.getResources().getColor(TripItemConfig.getTripGoalTextColor(tripGoal)));
        textView.setBackgroundResource(TripItemConfig.getTripStateBg(tripGoal));
    }


    /*****************************
     * 底部加载更多时
     *****************************/
    public int getCurrentLoadingState() {
        return currentLoadingState;
    }

    /**
     * Only stores the state. It shows once the footer row is bound again.
     */
    public void setCurrentLoadingState(int currentLoadingState) {
        this.currentLoadingState = currentLoadingState;
    }

    public interface FootViewClick {
        void onFootClickListener();
    }

    public void setonFootClickListener(FootViewClick footViewClick) {
        this.mFootViewClick = footViewClick;
    }
}
