/*
 * Adapts a list of travellers tied to a city into RecyclerView rows and adds one footer row after
 * the last item. The constructor that is used picks the data mode. The first constructor binds
 * UserInfoVO.UserList items and sets isFromType to 1 or 2. The second binds WantGoPeopleInfo items
 * and leaves isFromType at 0. Every count, view-type, bind and click path checks isFromType to
 * decide which list to read. The footer's look comes from currentLoadingState, which the caller
 * sets; it only shows a new state once the footer is bound again. Taps on a row open
 * HomePageActivity, and taps on the follow icon post a PeopleAttentionEvent on the default
 * EventBus.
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
import com.evbevio.cyrivel.activity.page5.mine.homepage.HomePageActivity;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.glide.ImgLoader;
import com.evbevio.cyrivel.model.PeopleAttentionEvent;
import com.evbevio.cyrivel.model.UserInfoVO;
import com.evbevio.cyrivel.model.WantGoPeopleInfo;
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

import org.greenrobot.eventbus.EventBus;

/**
 * 想去该城市
 */
public class WantGoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Stays null until setonFootClickListener is called, and the footer's click handler checks for
     * null before forwarding, so a footer tap with no listener does nothing.
     */
    private FootViewClick mFootViewClick;
    /**
     * Binding reads only entries 1 to 3, picked by a celebrity medal value of 1, 2 or 3; any other
     * medal value hides the badge instead of reading this array.
     */
    private int[] resIds = {0, R.drawable.pic_symbol_1, R.drawable.pic_symbol_3, R.drawable.pic_symbol_2};

    /**
     * Either TYPE_FROM value puts the adapter in UserList mode. Any other value, including the 0
     * left by the second constructor, puts it in WantGoPeopleInfo mode. In bind, ALL_CITY shows
     * total mileage, while POST_CODE_CITY shows the item's type text.
     */
    public static final int TYPE_FROM_ALL_CITY = 1;
    public static final int TYPE_FROM_POST_CODE_CITY = 2;

    //条目类型
    public static final int ITEM_TYPE_FOOT = 2;
    /**
     * These view-type values are compared only with getItemViewType results. ITEM_TYPE_FOOT has
     * the same value, 2, as TYPE_FROM_POST_CODE_CITY, but the two are never compared with each
     * other.
     */
    private static final int ITEM_TYPE_WANT_FRIEND = 1;

    /**
     * Builds the "<city>途友" header on the first row and the title in the empty-state footer; it
     * stays null when the second constructor is used.
     */
    private String cityName;

    /**
     * These state values are read only by setLoadState, and a value outside 1 to 5 leaves the
     * footer views as the previous bind left them.
     */
    public static final int STATE_LOADING_NEXT = 1; //现在状态正在加载数据中,在上拉加载的时候会出现
    public static final int STATE_LOADING_COMPLETE = 2; //成功加载完成
    public static final int STATE_LOADING_FAIL = 3; //加载数据失败
    public static final int STATE_LOADING_INVISIBLE = 4; //不显示
    public static final int STATE_ALL_EMPTY = 5; //请求接口失败或得到的数据一条都没有,筛选条件下的现象

    /**
     * Decides which of mData and mUserData supplies rows; it is set once in the first constructor
     * and never changed afterwards.
     */
    private int isFromType;
    //布局解析器
    private LayoutInflater inflater;
    //传入的数据集
    private List<WantGoPeopleInfo> mData = new ArrayList<>();
    /**
     * The first constructor replaces this field with the caller's list reference, so changes the
     * caller makes to that list show up here once the caller notifies the adapter.
     */
    private List<UserInfoVO.UserList> mUserData = new ArrayList<>();
    private Context context;
    /**
     * Both values are read from UserConfig when the adapter is built. A row whose user id string
     * equals mLoginUserId is treated as the signed-in user: it shows mUserPhotoUrl as the avatar
     * and has its follow icon hidden.
     */
    private String mUserPhotoUrl, mLoginUserId;
    /**
     * Starts at STATE_LOADING_NEXT, so the first bind of the footer shows the loading look.
     */
    private int currentLoadingState = 1; //footView 视图的状态
    /**
     * Read only when a row ViewHolder is created, to set the follow icon's starting visibility.
     */
    private boolean isShowAttention;

    /**
     * UserList mode: isFromType should be TYPE_FROM_ALL_CITY or TYPE_FROM_POST_CODE_CITY,
     * otherwise the adapter counts and binds from the empty mData list instead.
     */
    public WantGoAdapter(Context context, List<UserInfoVO.UserList> mUserData, int isFromType, String cityName) {
        this.context = context;
        this.mUserData = mUserData;
        inflater = LayoutInflater.from(context);
        mUserPhotoUrl = UserConfig.getInstance().getUserPhotoUrl();
        mLoginUserId = UserConfig.getInstance().getUserId();
        this.isFromType = isFromType;
        this.isShowAttention = true;
        this.cityName = cityName;
    }

    /**
     * WantGoPeopleInfo mode: isFromType keeps its default of 0 and cityName stays null, so no city
     * header is shown and the empty-state footer leaves its views unchanged.
     */
    public WantGoAdapter(Context context, List<WantGoPeopleInfo> mData, boolean isShowAttention) {
        this.context = context;
        this.mData.clear();
        this.mData = mData;
        inflater = LayoutInflater.from(context);
        mUserPhotoUrl = UserConfig.getInstance().getUserPhotoUrl();
        mLoginUserId = UserConfig.getInstance().getUserId();
        this.isShowAttention = isShowAttention;
    }

    /**
     * Takes effect for the signed-in user's row the next time that row is bound; this method does
     * not notify the adapter.
     */
    public void setUserPhotoUrl(String userPhotoUrl) {
        this.mUserPhotoUrl = userPhotoUrl;
    }

    /**
     * @param parent
     * @param viewType
     * @return 创建一个ViewHolder, 最后一个加载更多条目，可能是“加载更多”，可能是“没有更多数据”
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        // The footer view is built in code rather than inflated, and its message, progress bar and
        // clickable root are looked up by id and handed to the holder.
        if (viewType == ITEM_TYPE_FOOT) {
            CustomFootView customFootView = new CustomFootView(context);
            FootViewHolder footViewHolder = new FootViewHolder(customFootView, (TextView) customFootView.findViewById(R.id.message),
                    (ProgressBar) customFootView.findViewById(R.id.progress), customFootView.findViewById(R.id.root));
            return footViewHolder;
        } else {
            View item = inflater.inflate(R.layout.item_want_go_friend, parent, false);
            return new ViewHolder(item);
        }
    }

    /**
     * 如果是“加载更多”布局，就返回#2（FootViewHolder），普通的itemView就返回#1（ViewHolder）
     */
    @Override
    public int getItemViewType(int position) {
        // Rows fill positions 0 to size-1, and any position at or past the list size is the
        // footer. For example, with 3 users, positions 0 to 2 are rows and position 3 is the
        // footer.
        if (isFromType == TYPE_FROM_ALL_CITY || isFromType == TYPE_FROM_POST_CODE_CITY) {
            if (position >= mUserData.size())
                return ITEM_TYPE_FOOT;
            return ITEM_TYPE_WANT_FRIEND;
        } else {
            if (position >= mData.size())
                return ITEM_TYPE_FOOT;
            return ITEM_TYPE_WANT_FRIEND;
        }
    }

    /**
     * footerview也应该作为item项统计
     */
    @Override
    public int getItemCount() {
        // Adds one for the footer, so an empty list still yields one item, the footer, which
        // STATE_ALL_EMPTY can turn into the empty view.
        if (isFromType == TYPE_FROM_ALL_CITY || isFromType == TYPE_FROM_POST_CODE_CITY)
            return mUserData.size() + 1;
        else
            return mData.size() + 1;
    }

    /**
     * @return 当前加载状态
     */
    public int getCurrentLoadingState() {
        return currentLoadingState;
    }

    /**
     * @param currentLoadingState 设置加载状态
     */
    public void setCurrentLoadingState(int currentLoadingState) {
        // Only stores the value; the footer shows the new state when the caller notifies the
        // adapter and the footer is bound again.
        this.currentLoadingState = currentLoadingState;
    }

    /**
     * @param holder   ViewHolder
     * @param position 可以是0~data.size()，这里data.size()要用“加载更多”的布局
     *                 FootViewHolderONBindView没有数据需要绑定，只是里面内容发生变化
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The footer click listener is set again on every bind and reads mFootViewClick when
        // tapped, so a listener set later is still reached.
        if (holder instanceof FootViewHolder) {
            final FootViewHolder footViewHolder = (FootViewHolder) holder;
            footViewHolder.root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mFootViewClick != null) {
                        mFootViewClick.onFootClickListener();
                    }
                }
            });
            setLoadState(footViewHolder);
        } else if (holder instanceof ViewHolder) {
            // UserList mode: the position indexes mUserData directly, and only the row at position
            // 0 carries the city header.
            if (isFromType == TYPE_FROM_ALL_CITY || isFromType == TYPE_FROM_POST_CODE_CITY) {
                final UserInfoVO.UserList item = mUserData.get(position);
                String userId = String.valueOf(item.getUserId());

                ViewHolder viewHolder = (ViewHolder) holder;

                String headIcon = item.getHeadIcon();
                //处理自己的头像
                if (TextUtils.equals(mLoginUserId, String.valueOf(item.getUserId()))) {
                    headIcon = mUserPhotoUrl;
                }
                ImgLoader.displayAvatarWithSex(context, viewHolder.mAvatar, headIcon, item.getSex());

                //置顶item
                if (position == 0) {
                    // Only position 0 shows the title and divider. Every other position sets them
                    // to GONE, because recycled holders would otherwise keep a header from an
                    // earlier bind.
                    viewHolder.mTittle.setVisibility(View.VISIBLE);
                    viewHolder.mDivider.setVisibility(View.VISIBLE);
                    viewHolder.mTittle.setText(String.format(Locale.getDefault(), "%s途友", cityName));
                } else {
                    viewHolder.mTittle.setVisibility(View.GONE);
                    viewHolder.mDivider.setVisibility(View.GONE);
                }

                // Name order: a non-empty remark wins. Without one, the signed-in user gets the
                // nickname from UserConfig, and anyone else gets the item's nickname, or empty
                // text when that is empty.
                String remark = CommonUtils.handlRemark(String.valueOf(item.getUserId()));
                if (remark == null || TextUtils.equals(remark, "")) {
                    if (TextUtils.equals(String.valueOf(item.getUserId()), mLoginUserId)) {
                        String nickName = UserConfig.getInstance().getNickName();
                        viewHolder.mNickname.setEmojText(nickName, 16);
                    } else {
                        String nickName = item.getNickName();
                        if (TextUtils.isEmpty(nickName)) {
                            viewHolder.mNickname.setText(null);
                        } else {
                            // Long nicknames are cut to their first 8 chars plus "...". For
                            // example, a 10-char name shows 8 chars and then "...". Remarks and
                            // the signed-in user's own nickname are not cut.
                            if (nickName.length() > 8) {
                                nickName = nickName.substring(0, 8) + "...";
                            }
                            viewHolder.mNickname.setEmojText(nickName, 16);
                        }
                    }
                } else {
                    viewHolder.mNickname.setEmojText(remark, 16);
                }

                // Medal values 1, 2 and 3 show the matching resIds drawable. Other values make the
                // badge INVISIBLE, which keeps its space in the layout.
                if (item.getCelebrityMedal() == 1) {
                    viewHolder.avatarMedalEIV.setImageResource(resIds[1]);
                    viewHolder.avatarMedalEIV.setVisibility(View.VISIBLE);
                } else if (item.getCelebrityMedal() == 2) {
                    viewHolder.avatarMedalEIV.setImageResource(resIds[2]);
                    viewHolder.avatarMedalEIV.setVisibility(View.VISIBLE);
                } else if (item.getCelebrityMedal() == 3) {
                    viewHolder.avatarMedalEIV.setImageResource(resIds[3]);
                    viewHolder.avatarMedalEIV.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.avatarMedalEIV.setVisibility(View.INVISIBLE);
                }

                // Only the exact string "M" gives the male icon; any other value, including null,
                // gives the female icon.
                if ("M".equals(item.getSex())) {
                    viewHolder.mTvSex.setImageResource(R.drawable.icon_male);
                } else {
                    viewHolder.mTvSex.setImageResource(R.drawable.icon_female);
                }
                // ALL_CITY shows mileage with two decimals, so 12.5 becomes "总里程：12.50km". Other
                // modes show the type text, or clear the field when that text is empty so a
                // recycled row does not keep older text.
                if (isFromType == TYPE_FROM_ALL_CITY) {
                    viewHolder.mTvShowDay.setText(String.format(Locale.getDefault(),
                            "总里程：%.2fkm", item.getTotalMileage()));
                } else if (!TextUtils.isEmpty(item.getType())) {
                    viewHolder.mTvShowDay.setText(String.valueOf(item.getType()));
                } else {
                    viewHolder.mTvShowDay.setText(null);
                }
                viewHolder.mShowTimeTv.setText(String.format(Locale.getDefault(), "%s",
                        DateUtil.formatTimeIgnoreDay(item.getTime())));
                // A resource id of 0 or less means no level icon. The icon is then made INVISIBLE
                // rather than GONE, so the row layout keeps its shape.
                int levelIconResId = Utils.getLevelIconResId(item.getLev());
                if (levelIconResId > 0) {
                    viewHolder.mLevel.setVisibility(View.VISIBLE);
                    viewHolder.mLevel.setImageResource(levelIconResId);
                } else {
                    viewHolder.mLevel.setVisibility(View.INVISIBLE);
                }
                //处理自己
                if (TextUtils.equals(mLoginUserId, String.valueOf(item.getUserId()))) {
                    // The signed-in user cannot follow themselves, so the icon is hidden. For
                    // others, the icon shows the follow state FansUtil reports at bind time, and
                    // it is only refreshed when the row is bound again.
                    viewHolder.mFollowIv.setVisibility(View.INVISIBLE);
                } else {
                    viewHolder.mFollowIv.setVisibility(View.VISIBLE);
                    if (!FansUtil.isFollowFriend(userId)) {
                        //未关注
                        viewHolder.mFollowIv.setImageResource(R.drawable.tuyou_btn_follow);
                    } else {
                        viewHolder.mFollowIv.setImageResource(R.drawable.tuyou_btn_has_followed);
                    }
                }
            } else {
                // WantGoPeopleInfo mode: the same name, medal, sex, level and follow rules as
                // above apply, but without the city header and with different text for days and
                // time.
                final WantGoPeopleInfo item = mData.get(position);
                String userId = String.valueOf(item.getUserId());

                ViewHolder viewHolder = (ViewHolder) holder;

                String headIcon = item.getHeadIcon();
                //处理自己的头像
                if (TextUtils.equals(mLoginUserId, String.valueOf(item.getUserId()))) {
                    headIcon = mUserPhotoUrl;
                }
                ImgLoader.displayAvatarWithSex(context, viewHolder.mAvatar, headIcon, item.getSex());

                String remark = CommonUtils.handlRemark(String.valueOf(item.getUserId()));
                if (remark == null || TextUtils.equals(remark, "")) {
                    if (TextUtils.equals(String.valueOf(item.getUserId()), mLoginUserId)) {
                        String nickName = UserConfig.getInstance().getNickName();
                        viewHolder.mNickname.setEmojText(nickName, 16);
                    } else {
                        String nickName = item.getNickName();
                        if (TextUtils.isEmpty(nickName)) {
                            viewHolder.mNickname.setText(null);
                        } else {
                            if (nickName.length() > 8) {
                                nickName = nickName.substring(0, 8) + "...";
                            }
                            viewHolder.mNickname.setEmojText(nickName, 16);
                        }
                    }
                } else {
                    viewHolder.mNickname.setEmojText(remark, 16);
                }

                if (item.getCelebrityMedal() == 1) {
                    viewHolder.avatarMedalEIV.setImageResource(resIds[1]);
                    viewHolder.avatarMedalEIV.setVisibility(View.VISIBLE);
                } else if (item.getCelebrityMedal() == 2) {
                    viewHolder.avatarMedalEIV.setImageResource(resIds[2]);
                    viewHolder.avatarMedalEIV.setVisibility(View.VISIBLE);
                } else if (item.getCelebrityMedal() == 3) {
                    viewHolder.avatarMedalEIV.setImageResource(resIds[3]);
                    viewHolder.avatarMedalEIV.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.avatarMedalEIV.setVisibility(View.INVISIBLE);
                }

                if ("M".equals(item.getSex())) {
                    viewHolder.mTvSex.setImageResource(R.drawable.icon_male);
                } else {
                    viewHolder.mTvSex.setImageResource(R.drawable.icon_female);
                }
                // Shows the follow count as days, for example 5 gives "关注该城市：5天", followed by the
                // last visit time formatted by DateUtil.
                viewHolder.mTvShowDay.setText(String.format(Locale.getDefault(), "关注该城市：%d天", item.getFollowCount()));

                viewHolder.mShowTimeTv.setText(String.format(Locale.getDefault(), "最近访问时间：%s",
                        DateUtil.formatTimeIgnoreDay(item.getUpdateTime())));
                int levelIconResId = Utils.getLevelIconResId(item.getLev());
                if (levelIconResId > 0) {
                    viewHolder.mLevel.setVisibility(View.VISIBLE);
                    viewHolder.mLevel.setImageResource(levelIconResId);
                } else {
                    viewHolder.mLevel.setVisibility(View.INVISIBLE);
                }
                //处理自己
                if (TextUtils.equals(mLoginUserId, String.valueOf(item.getUserId()))) {
                    viewHolder.mFollowIv.setVisibility(View.INVISIBLE);
                } else {
                    viewHolder.mFollowIv.setVisibility(View.VISIBLE);
                    if (!FansUtil.isFollowFriend(userId)) {
                        //未关注
                        viewHolder.mFollowIv.setImageResource(R.drawable.tuyou_btn_follow);
                    } else {
                        viewHolder.mFollowIv.setImageResource(R.drawable.tuyou_btn_has_followed);
                    }
                }
            }
        }
    }

    /**
     * 设置底部加载状态
     *
     * @param footViewHolder
     */
    private void setLoadState(final FootViewHolder footViewHolder) {
        // LOADING_NEXT, COMPLETE and INVISIBLE disable the root so taps are ignored, while FAIL
        // enables it so a tap reaches FootViewClick. INVISIBLE hides the root but keeps its space.
        // The four load states also show the footer content and hide the empty view.
        if (currentLoadingState == STATE_LOADING_NEXT) {
            ((CustomFootView) footViewHolder.itemView).setLoadStateLoading();
            footViewHolder.root.setVisibility(View.VISIBLE);
            footViewHolder.root.setEnabled(false);
            footViewHolder.mFootView.setVisibility(View.VISIBLE);
            footViewHolder.mEmptyView.setVisibility(View.GONE);

        } else if (currentLoadingState == STATE_LOADING_COMPLETE) {
            ((CustomFootView) footViewHolder.itemView).setLoadStateComplete();
            footViewHolder.root.setVisibility(View.VISIBLE);
            footViewHolder.root.setEnabled(false);
            footViewHolder.mFootView.setVisibility(View.VISIBLE);
            footViewHolder.mEmptyView.setVisibility(View.GONE);

        } else if (currentLoadingState == STATE_LOADING_FAIL) {
            ((CustomFootView) footViewHolder.itemView).setLoadStateLoadFail();
            footViewHolder.root.setVisibility(View.VISIBLE);
            footViewHolder.root.setEnabled(true);
            footViewHolder.mFootView.setVisibility(View.VISIBLE);
            footViewHolder.mEmptyView.setVisibility(View.GONE);

        } else if (currentLoadingState == STATE_LOADING_INVISIBLE) {
            ((CustomFootView) footViewHolder.itemView).setLoadstateInvisible();
            footViewHolder.root.setVisibility(View.INVISIBLE);
            footViewHolder.root.setEnabled(false);
            footViewHolder.mFootView.setVisibility(View.VISIBLE);
            footViewHolder.mEmptyView.setVisibility(View.GONE);

        } else if (currentLoadingState == STATE_ALL_EMPTY) {
            // In the two city modes the footer swaps its content for the empty view titled
            // "<city>途友". In the other mode only the root's visibility and enabled flag change,
            // and the rest keeps its previous state.
            footViewHolder.root.setVisibility(View.VISIBLE);
            footViewHolder.root.setEnabled(false);
            if (isFromType == TYPE_FROM_ALL_CITY || isFromType == TYPE_FROM_POST_CODE_CITY) {
                footViewHolder.mEmptyView.setVisibility(View.VISIBLE);
                footViewHolder.mFootView.setVisibility(View.GONE);
                ((TextView) footViewHolder.mEmptyView.findViewById(R.id.tv_tittle_all))
                        .setText(String.format(Locale.getDefault(), "%s途友", cityName));
            }
        }
    }

    /*
	 * 用于标识footViewHolder中的View个数和内容
	 */
    private class FootViewHolder extends RecyclerView.ViewHolder {
        /**
         * The empty view and the normal footer content are both looked up inside the footer view,
         * and setLoadState shows one of them and hides the other.
         */
        private View mEmptyView;
        private View mFootView;
        TextView message;
        ProgressBar progressBar;
        View root;


        private FootViewHolder(View itemView, TextView message, ProgressBar progressBar, View root) {
            super(itemView);
            this.message = message;
            this.progressBar = progressBar;
            this.root = root;
            mEmptyView = itemView.findViewById(R.id.empty_tuyou);
            mFootView = itemView.findViewById(R.id.ll_root);
        }
    }

    /*
    用于标识普通条目的item
    */

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, AdapterView.OnItemLongClickListener {
        /**
         * Caches the row's views once so onBindViewHolder can fill them without searching by id on
         * each bind.
         */
        private TextView mTittle;
        private View mDivider;
        private RoundImageView mAvatar;
        private ImageView avatarMedalEIV;
        private EmotionTextView mNickname;

        private TextView mShowTimeTv;
        private ImageView mLevel;
        private ImageView mTvSex;
        private ImageView mFollowIv;
        private TextView mTvShowDay;

        public ViewHolder(View itemView) {
            super(itemView);
            // A tap anywhere on the row goes to onClick below, which opens that user's home page.
            itemView.setOnClickListener(this);

            mTittle = (TextView) itemView.findViewById(R.id.tv_tittle_all);
            mTittle.setClickable(false);
            mDivider = itemView.findViewById(R.id.view_divider);
            mAvatar = (RoundImageView) itemView.findViewById(R.id.riv_avatar_people);
            avatarMedalEIV = (ImageView) itemView.findViewById(R.id.iv_item_travel_friend_show);
            mNickname = (EmotionTextView) itemView.findViewById(R.id.iv_nickname);
            mShowTimeTv = (TextView) itemView.findViewById(R.id.tv_show_new_time);
            mLevel = (ImageView) itemView.findViewById(R.id.iv_item_travel_level);
            mTvSex = (ImageView) itemView.findViewById(R.id.iv_item_travel_sex);
            mFollowIv = (ImageView) itemView.findViewById(R.id.iv_show_follow);
            mTvShowDay = (TextView) itemView.findViewById(R.id.tv_show_attention_day);

            // A tap on the follow icon goes through DoubleIntervalClickListener and then posts a
            // PeopleAttentionEvent carrying the row's data object, so subscribers on the default
            // EventBus receive it.
            mFollowIv.setOnClickListener(new DoubleIntervalClickListener() {
                @Override
                public void onDoubleIntervalClick(View v) {
                    // NO_POSITION comes back while the holder is being removed or the data changed
                    // and layout has not run yet; returning early avoids reading a list with a
                    // stale index.
                    int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    Object o;
                    if (isFromType == TYPE_FROM_ALL_CITY || isFromType == TYPE_FROM_POST_CODE_CITY) {
                        o = mUserData.get(position - 2);
                    } else {
                        o = mData.get(position);
                    }
                    // The event wraps whichever object type the mode supplies, so subscribers have
                    // to handle both UserList and WantGoPeopleInfo.
                    if (o instanceof UserInfoVO.UserList) {
                        UserInfoVO.UserList item = (UserInfoVO.UserList) o;
                        EventBus.getDefault().post(new PeopleAttentionEvent<>(item));
                    } else {
                        WantGoPeopleInfo item = (WantGoPeopleInfo) o;
                        EventBus.getDefault().post(new PeopleAttentionEvent<>(item));
                    }
                }
            });

            // Sets only the starting visibility; onBindViewHolder later sets the icon to VISIBLE
            // or INVISIBLE for each row it binds.
            if (isShowAttention) {
                mFollowIv.setVisibility(View.VISIBLE);
            } else {
                mFollowIv.setVisibility(View.GONE);
            }
        }

        @Override
        public void onClick(View v) {
            // Uses the same position guard as the follow icon before picking the item from the
            // list of the current mode.
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }

            Object o;
            if (isFromType == TYPE_FROM_ALL_CITY || isFromType == TYPE_FROM_POST_CODE_CITY) {
                o = mUserData.get(position - 2);
            } else {
                o = mData.get(position);
            }
            // Both branches pass the user id as a string to HomePageActivity.actionStart, using
            // the adapter's context.
            if (o instanceof UserInfoVO.UserList) {
                UserInfoVO.UserList item = (UserInfoVO.UserList) o;
                HomePageActivity.actionStart(context, String.valueOf(item.getUserId()));
            } else {
                WantGoPeopleInfo item = (WantGoPeopleInfo) o;
                HomePageActivity.actionStart(context, String.valueOf(item.getUserId()));
            }
        }

        /**
         * Returns false, so a long press is reported as not handled.
         */
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            return false;
        }

    }

    /**
     * Replaces any earlier listener; passing null makes later footer taps do nothing.
     */
    public void setonFootClickListener(FootViewClick footClickListener) {
        mFootViewClick = footClickListener;
    }

    /**
     * The id is just the position, so it changes whenever rows are added or removed ahead of an
     * item.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Called from the footer's click handler when a bound footer's enabled root is tapped; in
     * setLoadState only STATE_LOADING_FAIL enables the root.
     */
    public interface FootViewClick {
        void onFootClickListener();
    }

    /**
     * Declares callbacks for a row tap that carries the item and its position, and for a follow
     * tap that carries the item.
     */
    public interface OnItemClickListener {
        void onItemClick(View v, Object item, int postion);

        void onAttentionClick(Object item);

    }
}
