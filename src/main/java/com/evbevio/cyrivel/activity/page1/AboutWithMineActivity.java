/*
 * Shows the signed-in user's own companion posts as swipeable pages, fetched in batches and paged
 * by a time cursor. A refresh request clears the lists and builds the first batch, while a
 * load-more request, started by nearing the last page or by pulling left, appends one. Each page
 * view is inflated per item, and its buttons all send clicks back to this activity, which acts on
 * the item of the selected page. Edit, delete, safety-score and profile actions start from those
 * clicks, and the flags they set go back to the caller when the user presses back.
 */
package com.evbevio.cyrivel.activity.page1;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.page5.imageBrower.ImageBrowseActivity;
import com.evbevio.cyrivel.activity.page5.mine.homepage.HomePageActivity;
import com.evbevio.cyrivel.adapter.AboutListPagerAdapter;
import com.evbevio.cyrivel.base.BaseActivity;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.event.CloseNewAboutWithEvent;
import com.evbevio.cyrivel.glide.ImgLoader;
import com.evbevio.cyrivel.http.APIClient;
import com.evbevio.cyrivel.model.AboutWithDoEvent;
import com.evbevio.cyrivel.model.AboutWithItemInfo;
import com.evbevio.cyrivel.model.HttpResp;
import com.evbevio.cyrivel.model.MsgCountInfo;
import com.evbevio.cyrivel.model.StatusBarStyle;
import com.evbevio.cyrivel.model.UserSafeDataInfo;
import com.evbevio.cyrivel.util.CallBack;
import com.evbevio.cyrivel.util.CommonUtils;
import com.evbevio.cyrivel.util.RequestCallBackChild;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.AutoSplitTextView;
import com.evbevio.cyrivel.view.CustomTipDialog;
import com.evbevio.cyrivel.view.EmotionTextView;
import com.evbevio.cyrivel.view.MarqueeTextView;
import com.evbevio.cyrivel.view.RoundCornerImageView;
import com.evbevio.cyrivel.view.RoundImageView;
import com.evbevio.cyrivel.view.UserAvatarContainerView;
import com.evbevio.cyrivel.view.WrapContentHeightViewPager;
import com.evbevio.cyrivel.view.dialog.AboutWithSafeDataDialog;
import com.evbevio.cyrivel.view.dialog.SimpleHUD;
import com.evbevio.cyrivel.view.pulllefttorefresh.PullLeftToRefreshLayout;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * describe 和我结伴页面
 */

public class AboutWithMineActivity extends BaseActivity implements PullLeftToRefreshLayout.OnRefreshListener {

    /**
     * Tag values stored on the status button and read back in onClick to tell the edit action from
     * the start-again action; WAIT_MSG is set only on a disabled button.
     */
    public static final int ABOUT_WITH_MINE_EDIT = 1;
    public static final int ABOUT_WITH_MINE_WAIT_MSG = 3;
    public static final int ABOUT_WITH_MINE_START_AGAIN = 4;

    @BindView(R.id.vp_about_with_mine)
    WrapContentHeightViewPager mVpAboutWithMine;
    @BindView(R.id.iv_about_with_mine)
    ImageView ivManager;
    @BindView(R.id.plf_loading_refresh)
    PullLeftToRefreshLayout plf;
    @BindView(R.id.unread)
    TextView tvUnRead;
    @BindView(R.id.rl_empty_view)
    RelativeLayout rlEmptyView;
    @BindView(R.id.tv_show_safe_data)
    TextView tvSafeShow;

    /**
     * Handles for the list, unread-count, safety-score and delete requests, each cancelled in
     * onDestroy.
     */
    private HttpHandler<String> mMineHttp;
    private HttpHandler<String> mHttpHandler;


    private List<AboutWithItemInfo.ItemsBean> mInfoList;

    private int mCurrentPost; //当前显示的item位置
    private AboutWithItemInfo.ItemsBean mCurrentInfo; //当前的约伴信息

    private AboutListPagerAdapter mAboutAdapter;
    private List<View> views = new ArrayList<>();

    private Unbinder mBind;
    /**
     * Pixel sizes from 15dp and 170dp, set in initData; they size each page's header image and
     * scroll area.
     */
    private int mOffSetHeight, mScrollHeight;
    private HttpHandler<String> mSafeDataHttp;
    private HttpHandler<String> mDelHttp;
    /**
     * False from the start of a delete request until it finishes, so a second delete tap meanwhile
     * shows a network-error toast instead of another dialog.
     */
    private boolean isRequestSuccess = true;
    /**
     * Set from the response's expand field: true unless the server reports that everything has
     * been loaded; it gates both automatic and pull-to-load requests.
     */
    private boolean isHasMoreData = false;
    /**
     * Update time of the last loaded item, used as the paging cursor; -1 means no item has been
     * loaded yet, and then no cursor is sent.
     */
    private long mUpdateTime = -1L;
    /**
     * Children of the current page captured in onRefresh and restored by updateLoadingView once
     * the load-more request ends.
     */
    private View mIvShowView, mLlInfoView, mLoadingView;

    /**
     * Request codes that tell apart the edit screen's result and the manager screen's result in
     * onActivityResult.
     */
    private static final int REQUEST_FOR_EIDT = 272;
    private static final int REQUEST_FOR_UPDATE_NUM_COUNT = 273;

    /**
     * Returned to the caller in onBackPressed; isFromEditFinish turns true after a state-1 item is
     * deleted or an AboutWithDoEvent of type 1 arrives, and isUpdateAboutWith comes from the edit
     * screen's result.
     */
    private boolean isFromEditFinish;
    private boolean isUpdateAboutWith;

    private boolean mNavigationBar;

    /**
     * True once any loaded item has state 1; item views built after that hide the start-again
     * button on finished items.
     */
    private boolean isHasGoing = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aboout_with_mine);

        // Views are bound first because initData and initEvent use the bound fields, and the
        // navigation-bar check runs before any item view is built, since page sizes depend on it.
        mBind = ButterKnife.bind(this);
        EventBus.getDefault().register(this);

        mNavigationBar = checkDeviceHasNavigationBar();

        initView();
        initData();
        initEvent();
    }


    private void initData() {
        mInfoList = new ArrayList<>();
        mOffSetHeight = Utils.getInstance().dp2px(15, mContext);
        mScrollHeight = Utils.getInstance().dp2px(170, mContext);
        mVpAboutWithMine.setPageMargin(Utils.getInstance().dp2px(5, this));//page 之间的间距为5dp
        mVpAboutWithMine.setOffscreenPageLimit(3); //最大显示的页数,界面预加载问题

        // The unread count and the first page of posts load in parallel; the badge stays hidden
        // until the count response says there is at least one message.
        getMesCount();

        tvUnRead.setVisibility(View.INVISIBLE);
        SimpleHUD.showLoadingMessage(mContext, R.string.loading, true);
        getAboutListMineData(true);

    }

    //获取结伴未读消息个数
    private void getMesCount() {

        Map<String, String> params = new HashMap<>();
        params.put("userId", UserConfig.getInstance().getUserId());
        mHttpHandler = APIClient.get("https://api.service.example/app/v2/aboutwith/queryMsgCount", params, new RequestCallBackChild() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String s) {
                HttpResp<MsgCountInfo> mesCountInfo = JSON.parseObject(responseInfo.result, new TypeReference<HttpResp<MsgCountInfo>>() {
                });
                // 10000 is the success code. A count of 99 or more shows as "99+", so exactly 99
                // also shows "99+"; a count of 0 hides the badge.
                if (mesCountInfo.getResultCode() == 10000) {
                    int msgCount = mesCountInfo.getResult().getMsgCount();
                    tvUnRead.setText(msgCount >= 99 ? "99+" : String.valueOf(msgCount));
                    tvUnRead.setVisibility(msgCount < 1 ? View.INVISIBLE : View.VISIBLE);

                } else {
                    Utils.getInstance().showTextToast(mesCountInfo.getResultMsg());
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Utils.getInstance().showTextToast(R.string.error_network);
            }
        });

    }


    @Override
    public StatusBarStyle getStatusBarStyle() {
        return StatusBarStyle.STATUS_BAR_STYLE_TRANSPARENT;
    }

    private void initView() {

    }

    /*
     * isRefresh:是否是刷新数据
     * */
    private void getAboutListMineData(final boolean isRefresh) {

        Map<String, String> params = new HashMap<>();
        params.put("userId", UserConfig.getInstance().getUserId());

        //在不是刷新且list不为空和updateTime不为初始数据时，才给予updatetime
        if (!isRefresh && !mInfoList.isEmpty() && mUpdateTime != -1) {
            params.put("updateTime", String.valueOf(mUpdateTime));
        }
        mMineHttp = APIClient.get("https://api.service.example/app/v2/aboutwith/queryMyAboutwith", params, new RequestCallBackChild() {
            @Override
            public void onSuccess(ResponseInfo<String> result, String s) {
                HttpResp<List<AboutWithItemInfo.ItemsBean>> mineAbout = JSON.parseObject(result.result, new TypeReference<HttpResp<List<AboutWithItemInfo.ItemsBean>>>() {
                });
                // The loading HUD is dismissed on every successful response, whether it came from
                // a refresh or from a load-more request.
                SimpleHUD.dismiss();
                if (mineAbout.getResultCode() == 10000) {
                    // On refresh both the item list and the page views are cleared before
                    // rebuilding, so the two lists keep the same length and order.
                    if (isRefresh) {
                        mInfoList.clear();
                        views.clear();
                        List<AboutWithItemInfo.ItemsBean> result1 = mineAbout.getResult();

                        // An empty first batch swaps the pager and the safety link for the empty
                        // view; nothing is built, so mCurrentInfo keeps its old value.
                        if (result1 == null || result1.isEmpty()) {
                            //数据为空
                            rlEmptyView.setVisibility(View.VISIBLE);
                            tvSafeShow.setVisibility(View.INVISIBLE);
                            plf.setVisibility(View.INVISIBLE);
                        } else {
                            rlEmptyView.setVisibility(View.INVISIBLE);
                            plf.setVisibility(View.VISIBLE);
                            tvSafeShow.setVisibility(View.VISIBLE);

                            //通过expand来判断列表的加载状态
                            String expand = mineAbout.getExpand();
                            //EXPAND_LOAD_ALL表示数据已经加载完毕
                            if (TextUtils.equals(HttpResp.EXPAND_LOAD_ALL, expand)) {
                                isHasMoreData = false;
                                plf.setCanPull(false);
                            } else {
                                isHasMoreData = true;
                                plf.setCanPull(true);
                            }
                            setViewPagerData(true, result1);
                        }
                    } else {
                        // For load-more, an empty batch leaves the pages unchanged, but the pull
                        // state and the loading placeholder are still updated.
                        List<AboutWithItemInfo.ItemsBean> result1 = mineAbout.getResult();

                        //通过expand来判断列表的加载状态
                        String expand = mineAbout.getExpand();
                        //EXPAND_LOAD_ALL表示数据已经加载完毕
                        if (TextUtils.equals(HttpResp.EXPAND_LOAD_ALL, expand)) {
                            isHasMoreData = false;
                            plf.setCanPull(false);
                        } else {
                            isHasMoreData = true;
                            plf.setCanPull(true);
                        }
                        if (result1 != null && !result1.isEmpty()) {
                            setViewPagerData(false, result1);
                        }
                        updateLoadingView();

                    }
                } else {
                    // Only load-more starts the placeholder from onRefresh, so only that path has
                    // to restore it, both on an error code and on failure.
                    if (!isRefresh) {
                        updateLoadingView();
                    }
                    Utils.getInstance().showTextToast(mineAbout.getResultMsg());
                }
            }


            @Override
            public void onFailure(HttpException e, String s) {
                if (!isRefresh) {
                    updateLoadingView();
                } else {
                    SimpleHUD.dismiss();
                }

                Utils.getInstance().showTextToast(R.string.error_network);

            }
        });

    }

    @Subscribe
    public void onEventMainThread(CloseNewAboutWithEvent event) {
        // Edits that finish shown by the HUD reload from the first batch; the HUD is dismissed by
        // the list response.
        if (event.isEditFinish()) {
            SimpleHUD.showLoadingMessage(mContext, R.string.loading, true);
            getAboutListMineData(true);
        }
    }


    @Subscribe
    public void onEventMainThread(AboutWithDoEvent event) {

        // A type-1 action reloads without a HUD and marks the result for the caller, who reads it
        // in onBackPressed.
        if (event.getDoType() == 1) {
            getAboutListMineData(true);
            isFromEditFinish = true;
        }
    }


    /*
     * isRefresh：是否是刷新
     * list：新添加的数据
     * */
    private void setViewPagerData(boolean isRefresh, List<AboutWithItemInfo.ItemsBean> list) {

        //将新请求得到的数据加入mInfoList中
        mInfoList.addAll(list);

        if (isRefresh) {
            // Refresh resets the selection to the first item; load-more keeps the page the user is
            // on and only re-applies it after the adapter is notified.
            mCurrentInfo = mInfoList.get(0);
            mCurrentPost = 0;
            isHasGoing = false;
        }

        for (AboutWithItemInfo.ItemsBean item : list) {
            // isHasGoing is cleared on a refresh and set here for each state-1 item. Because items
            // are checked in list order, a state-4 item built before the first state-1 item still
            // gets the start-again button.
            if (item.getState() == 1) isHasGoing = true;
            views.add(getAboutMineInfoView(item));
        }
        if (isRefresh) {
            plf.setShowMoreView(isHasMoreData);
            mAboutAdapter = new AboutListPagerAdapter(views);
            mVpAboutWithMine.setAdapter(mAboutAdapter);
            mVpAboutWithMine.setCurrentItem(0);

        } else {
            plf.setShowMoreView(isHasMoreData);
            mAboutAdapter.notifyDataSetChanged();
            mVpAboutWithMine.setCurrentItem(mCurrentPost);
        }

        // The last item's update time becomes the cursor for the next load-more request.
        if (!mInfoList.isEmpty()) {
            mUpdateTime = mInfoList.get(mInfoList.size() - 1).getUpdateTime();
        }
        // This final call leaves the more view hidden, whatever isHasMoreData set above;
        // onPageScrollStateChanged shows it again when the last page settles.
        plf.setShowMoreView(false);
    }


    /**
     * 获取底部滑动的item视图
     */
    private View getAboutMineInfoView(AboutWithItemInfo.ItemsBean info) {

        // Page width is the pager width minus a 15dp margin on each side; the header is 8/11 of
        // that. Example: pager 1080px at density 3 gives width 990px and a 720px header, 675px
        // with a navigation bar; the scroll area is 510px, or 465px with one.
        int width = mVpAboutWithMine.getWidth() - mOffSetHeight * 2;
        View view = View.inflate(mContext, R.layout.about_with_mine_list, null);
        RoundCornerImageView aboutCover = ButterKnife.findById(view, R.id.iv_about_cover);//头部的约伴大图
        ImageView ivIdCard = ButterKnife.findById(view, R.id.iv_tag_id_card);// 身份证认证标示
        ivIdCard.setVisibility(info.getIfBoundIdentityCar() == 1 ? View.VISIBLE : View.INVISIBLE);
        TextView tvImageCount = ButterKnife.findById(view, R.id.tv_image_count); // 图片数量
        String imageArray = info.getBackGroundImage();
        RelativeLayout rlShowCount = ButterKnife.findById(view, R.id.rl_show_count);
        RelativeLayout rlTopImage = ButterKnife.findById(view, R.id.rl_top_image);
        ScrollView svInfo = ButterKnife.findById(view, R.id.sv_info);
        ViewGroup.LayoutParams layoutParams = rlTopImage.getLayoutParams();
        if (layoutParams != null) {
            if (mNavigationBar) {
                layoutParams.height = (int) (width * 8 / 11f) - mOffSetHeight;
            } else {
                layoutParams.height = (int) (width * 8 / 11f);
            }
            rlTopImage.setLayoutParams(layoutParams);
        }

        ViewGroup.LayoutParams layoutParams1 = svInfo.getLayoutParams();
        if (layoutParams1 != null) {
            if (mNavigationBar) {
                layoutParams1.height = mScrollHeight - mOffSetHeight;
            } else {
                layoutParams1.height = mScrollHeight;
            }
            svInfo.setLayoutParams(layoutParams1);
        }
        // Images come as one comma-joined string. Example: "a,b,c" shows count 3, loads "a" as the
        // cover and shows the count badge; a single URL hides the badge.
        if (!TextUtils.isEmpty(imageArray)) {
            String imageUrls[] = imageArray.split(",");  //图片以","拼接起来
            if (imageUrls.length > 0) {
                tvImageCount.setText(String.valueOf(imageUrls.length));
                ImgLoader.displayMiddleImage(mContext, aboutCover, imageUrls[0], "_400x0");
            }
            rlShowCount.setVisibility(imageUrls.length > 1 ? View.VISIBLE : View.INVISIBLE);
        }


        RelativeLayout rlUserInfo = ButterKnife.findById(view, R.id.rl_user_info);
        //头像
        RoundImageView ivEnavtar = ButterKnife.findById(view, R.id.riv_avatar_people);
        ImgLoader.displayAvatar(mContext, ivEnavtar, true, info.getHeadIcon(), null);

        ImageView ivSex = ButterKnife.findById(view, R.id.iv_item_travel_friend_show);
        ivSex.setImageResource("F".equals(info.getSex()) ? R.drawable.female_12x12 : R.drawable.male_12x12);

        LinearLayout llUserInfo = ButterKnife.findById(view, R.id.item_travel_ll);

        EmotionTextView tvNickname = ButterKnife.findById(view, R.id.iv_nickname);  //昵称
        // A remark for this user takes precedence; otherwise the user's own post shows the locally
        // stored nickname, and others are cut to 8 characters, e.g. "ABCDEFGHIJ" becomes
        // "ABCDEFGH...".
        String remark = CommonUtils.handlRemark(String.valueOf(info.getUserId()));
        if (remark != null && !TextUtils.equals(remark, "")) {
            tvNickname.setEmojText(remark, 12);
        } else {
            if (TextUtils.equals(String.valueOf(info.getUserId()), UserConfig.getInstance().getUserId())) {
                tvNickname.setEmojText(UserConfig.getInstance().getNickName(), 12);
            } else {
                String nickName = info.getNickName();
                if (TextUtils.isEmpty(nickName)) {
                    tvNickname.setText("");
                } else {
                    tvNickname.setEmojText(nickName.length() > 8 ? String.valueOf(nickName.substring(0, 8) + "...") : nickName, 12);
                }
            }
        }

        MarqueeTextView tvAbout = ButterKnife.findById(view, R.id.tv_about_with_desc); //结伴行程描述
        String travelInfo = info.getTravelInfo();
        tvAbout.setText(TextUtils.isEmpty(travelInfo) ? "" : travelInfo);
        tvAbout.setMarqueeEnable(true);

        //结伴计划
        AutoSplitTextView tvAboutPlan = ButterKnife.findById(view, R.id.tv_about_with_plan);
        String travelPlan = info.getTravelPlan();
        tvAboutPlan.setText(TextUtils.isEmpty(travelPlan) ? "" : travelPlan);

        //想邀请
        AutoSplitTextView tvInvitePeopleInfo = ButterKnife.findById(view, R.id.tv_about_with_invite_people_info);
        String travelDescribe = info.getTravelDescribe();
        tvInvitePeopleInfo.setText(TextUtils.isEmpty(travelDescribe) ? "" : String.format(Locale.getDefault(), "想邀请：%s", travelDescribe));

        //人数布局
        RelativeLayout rlPeopleNum = ButterKnife.findById(view, R.id.rl_people_num);
        // The people row is shown only for a positive count; updateLastInfo reads this visibility
        // later, so this line must run before that call.
        rlPeopleNum.setVisibility(info.getPeopleCount() > 0 ? View.VISIBLE : View.GONE);
        UserAvatarContainerView avatarContainerView = ButterKnife.findById(view, R.id.header_container);
        TextView tvPeopleNum = ButterKnife.findById(view, R.id.tv_people_num);
        if (info.getPeopleCount() > 0) {
            tvPeopleNum.setText(String.format(Locale.getDefault(), "有%d人想结伴", info.getPeopleCount()));//有12人想
            avatarContainerView.setImages(Utils.getPhotoIconResId(info.getPeopleCount()));
        }

        int aboutState = info.getState();
        //已结伴成功和撤销布局
        TextView tvShowAboutUser = ButterKnife.findById(view, R.id.tv_show_about_with_user); //显示结伴的用户名
        TextView tvAboutStatus = ButterKnife.findById(view, R.id.tv_about_status);  //显示结伴的状态（已完成，撤销，编辑）
        RelativeLayout rlAboutInfo = ButterKnife.findById(view, R.id.rl_about_with_info);
        View viewEdit = ButterKnife.findById(view, R.id.view_divider_edit);
        View viewLast = ButterKnife.findById(view, R.id.view_divider_with_last);


        //删除按钮栏
        TextView tvTan = ButterKnife.findById(view, R.id.tv_tag_del);
        //安全值
        TextView tvSafeData = ButterKnife.findById(view, R.id.tv_safe_data);
        //约伴多少人
        TextView tvWhoDoWith = ButterKnife.findById(view, R.id.tv_do_with_who);
        //AA制
        TextView tvMoney = ButterKnife.findById(view, R.id.tv_do_with_money);
        //约伴类型和AA制
        String type = info.getTravelType();
        String fee = info.getFreeType();

        tvWhoDoWith.setText(TextUtils.isEmpty(type) ? "自己一人" : type);
        tvMoney.setText(TextUtils.isEmpty(fee) ? "商量决定" : fee);
        // Every clickable child uses the activity as listener; onClick then acts on mCurrentInfo,
        // the item of the selected page, not on the info passed here.
        tvSafeData.setOnClickListener(this);
        tvSafeData.setText(String.valueOf(info.getSecureScore()));

        // Defaults before the state switch: delete visible and the partner line hidden; only a
        // state-4 item without a partner nickname hides delete.
        tvTan.setVisibility(View.VISIBLE);
        tvShowAboutUser.setVisibility(View.GONE);


        //根据约伴状态显示状态按钮
        if (aboutState == 1) {
            tvAboutStatus.setVisibility(View.VISIBLE);
            tvAboutStatus.setText(getResources().getString(R.string.edit));
            tvAboutStatus.setTag(ABOUT_WITH_MINE_EDIT);
            tvAboutStatus.setOnClickListener(this);
        } else if (aboutState == 2) {
            tvAboutStatus.setVisibility(View.GONE);
            viewEdit.setVisibility(View.GONE);
        } else if (aboutState == 3) {
            tvAboutStatus.setVisibility(View.VISIBLE);
            tvAboutStatus.setText(getResources().getString(R.string.edit));
            tvAboutStatus.setTag(ABOUT_WITH_MINE_EDIT);
            tvAboutStatus.setOnClickListener(this);
        } else if (aboutState == 4) {
            if (TextUtils.isEmpty(info.getAboutWithNickName())) {
                tvAboutStatus.setVisibility(View.VISIBLE);
                tvAboutStatus.setText(getResources().getString(R.string.home_page_meet_together_done));
                tvTan.setVisibility(View.GONE);
                tvAboutStatus.setTag(ABOUT_WITH_MINE_WAIT_MSG);
                viewEdit.setVisibility(View.GONE);
                tvAboutStatus.setEnabled(false);
            } else {
                if (isHasGoing) {
                    tvAboutStatus.setVisibility(View.GONE);
                    tvAboutStatus.setEnabled(false);
                } else {
                    tvAboutStatus.setVisibility(View.VISIBLE);
                    tvAboutStatus.setText(R.string.tip_about_with_start_again);
                    tvAboutStatus.setTag(ABOUT_WITH_MINE_START_AGAIN);
                    tvAboutStatus.setOnClickListener(this);
                    tvAboutStatus.setEnabled(true);
                }

            }

        } else {
            tvAboutStatus.setVisibility(View.GONE);
            viewEdit.setVisibility(View.GONE);
        }

        updateLastInfo(info, rlPeopleNum, tvShowAboutUser, viewLast, rlAboutInfo);
        tvTan.setOnClickListener(this);
        aboutCover.setOnClickListener(this);
        rlUserInfo.setOnClickListener(this);
        tvShowAboutUser.setOnClickListener(this);
        return view;
    }

    private void updateLastInfo(AboutWithItemInfo.ItemsBean info, RelativeLayout rlPeopleNum, TextView tvShowAboutUser, View viewLast, RelativeLayout rlAboutInfo) {
        String aboutWithNickName = info.getAboutWithNickName();
        // The nickname is coloured from index 1 because the format has a one-character prefix;
        // e.g. nickname "Ann" colours characters 1 to 4, exclusive of 4.
        if (!TextUtils.isEmpty(info.getAboutWithNickName())) {

            // 显示约伴的好友昵称
            String format = String.format(Locale.getDefault(), "与%s结伴成功！", aboutWithNickName);
            SpannableString ss = new SpannableString(format);
            tvShowAboutUser.setVisibility(View.VISIBLE);
            viewLast.setVisibility(View.VISIBLE);
            rlPeopleNum.setVisibility(View.GONE);
            ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.textPrimaryColor)), 1, 1 + aboutWithNickName.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            tvShowAboutUser.setText(ss);
            tvShowAboutUser.setEnabled(true);
        } else {
            // With no partner, a visible people row keeps the bottom divider; with no people row
            // either, the divider and the whole info block are hidden.
            if (rlPeopleNum.getVisibility() == View.VISIBLE) {//如果约伴的人数部分显示出来，那么显示约伴部分为不显示状态
                tvShowAboutUser.setVisibility(View.GONE);
                tvShowAboutUser.setEnabled(false);
                viewLast.setVisibility(View.VISIBLE);
            }
            //如果约伴人数为0且约伴成功的人为空，那么最下面的横线就不应该显示。
            else if (rlPeopleNum.getVisibility() == View.GONE) {
                viewLast.setVisibility(View.GONE);
                rlAboutInfo.setVisibility(View.GONE);
            }
        }
    }

    private void initEvent() {
        plf.setOnRefreshListener(this);
        mVpAboutWithMine.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            // Holds the cursor of the last automatic load-more request, so reselecting near the
            // end does not send a second request for the same cursor.
            private long lastTime = -2;

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Selection updates mCurrentPost and mCurrentInfo, which all click handlers and
                // deletion rely on.
                mCurrentPost = position;
                mCurrentInfo = mInfoList.get(position);
                //当剩余两页时就去请求更多数据添加在最后
                if ((position >= mInfoList.size() - 2) && isHasMoreData) {
                    if (mUpdateTime != -1 && mUpdateTime != lastTime) {
                        lastTime = mUpdateTime;
                        getAboutListMineData(false);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                //viewPager的状态发生改变
                if (state == 0) {
                    if (isHasMoreData && mCurrentPost == (mInfoList.size() - 1)) {
                        plf.setShowMoreView(true);
                    } else {
                        plf.setShowMoreView(false);
                    }
                } else if (state == 1) {
                    if (mCurrentPost == (mInfoList.size() - 1)) {
                        if (plf.getMoreViewState() == 0) {
                            plf.setShowMoreView(false);
                        }
                    }
                }
            }
        });

    }

    @OnClick({R.id.back, R.id.iv_about_with_mine, R.id.unread, R.id.tv_show_safe_data})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.unread:
            case R.id.iv_about_with_mine:
                // The unread badge and the manager icon open the same screen; its OK result hides
                // the badge.
                APIClient.reportClick("2.3.0");
                startActivityForResult(new Intent(mContext, AboutWithManagerActivity.class), REQUEST_FOR_UPDATE_NUM_COUNT);
                break;
            case R.id.tv_show_safe_data:
                //去查看自己的安全值
                if (mCurrentInfo != null) {
                    SecurityValueActivity.actionStart(this, String.valueOf(mCurrentInfo.getUserId()));
                }
                APIClient.reportClick("2.7.10");
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Page clicks read mCurrentInfo directly; they can only come from pages, which exist
            // only after a non-empty batch has set it.
            case R.id.rl_user_info:
                //点击头像跳转到个人信息界面
                HomePageActivity.actionStart(mContext, String.valueOf(mCurrentInfo.getUserId()));
                break;
            case R.id.iv_about_cover:
                if (!TextUtils.isEmpty(mCurrentInfo.getBackGroundImage())) {
                    String[] urls = mCurrentInfo.getBackGroundImage().split(",");
                    ImageBrowseActivity.actionStart(mContext, 0, urls);
                }
                break;
            case R.id.tv_safe_data:
                //获取安全值
                getSafeData();
                break;
            case R.id.tv_about_status:
                //跳转到编辑界面
                Object tag = v.getTag();
                // Edit opens the editor in mode ABOUT_WITH_MINE_EDIT (1) and start-again in mode
                // 2, both for the current item's id; the disabled WAIT_MSG tag matches neither
                // branch.
                if (tag instanceof Integer) {
                    int aboutStatus = (int) tag;
                    if (aboutStatus == ABOUT_WITH_MINE_EDIT) {
                        AboutWithNewEditActivity.actionStartForResult(mContext, true, ABOUT_WITH_MINE_EDIT, mCurrentInfo.getId(), REQUEST_FOR_EIDT);
                        APIClient.reportClick("2.2.3");
                    } else if (aboutStatus == ABOUT_WITH_MINE_START_AGAIN) {
                        APIClient.reportClick("2.7.11");
                        AboutWithNewEditActivity.actionStartForResult(mContext, true, 2, mCurrentInfo.getId(), REQUEST_FOR_EIDT);
                    }
                }
                break;
            case R.id.tv_tag_del: //删除按钮
                // Confirmation is asked before deletion; the request itself runs in delAboutWith
                // for the current item.
                if (isRequestSuccess) {
                    new CustomTipDialog(mContext)
                            .setDialogTitle(R.string.title_dialog_tip)
                            .setCancleStr(R.string.common_cancel)
                            .setConfirmStr(R.string.common_confirm)
                            .setMessageTip("确定删除该约伴吗？")
                            .setDialogWidth((Utils.getScreenWidth(mContext) - 2 * Utils.Dp2Px(53f)))
                            .setOnDialogPositiveClickListener(new CustomTipDialog.OnDialogPositiveClickListener() {
                                @Override
                                public void onPositiveClick(Dialog dialog) {
                                    dialog.dismiss();
                                    delAboutWith();
                                }

                                @Override
                                public void onNegativeClick(Dialog dialog) {
                                    dialog.dismiss();
                                }
                            }).show();
                    APIClient.reportClick("2.2.2");
                } else {
                    Utils.getInstance().showTextToast(R.string.error_network);
                }
                break;
            case R.id.tv_show_about_with_user: //结伴的人信息
                // The partner's profile opens only when the item carries a partner user id.
                if (!TextUtils.isEmpty(mCurrentInfo.getAboutWithUserId())) {
                    HomePageActivity.actionStart(mContext, String.valueOf(mCurrentInfo.getAboutWithUserId()));
                }
                break;
            default:
                break;
        }
    }

    private void getSafeData() {
        // The score dialog opens on success; no failure handler is given here.
        mSafeDataHttp = APIClient.queryUserSafeData(mContext, String.valueOf(mCurrentInfo.getUserId()), new CallBack<UserSafeDataInfo>() {
            @Override
            public void onSuccess(UserSafeDataInfo safeDataInfo) {
                new AboutWithSafeDataDialog(mContext, safeDataInfo).show();
            }
        });
    }

    private void delAboutWith() {
        Map<String, String> params = new HashMap<>();
        params.put("id", String.valueOf(mCurrentInfo.getId()));
        // The stored user id is sent when present; otherwise the item owner's id is used.
        params.put("userId", TextUtils.isEmpty(UserConfig.getInstance().getUserId()) ? String.valueOf(mCurrentInfo.getUserId()) : UserConfig.getInstance().getUserId());
        mDelHttp = APIClient.get("https://api.service.example/app/v2/aboutwith/deleteAboutwith", params, new RequestCallBackChild() {
            @Override
            public void onStart() {
                super.onStart();
                // The flag is cleared when the request starts and restored in onFinish, which runs
                // after both success and failure.
                isRequestSuccess = false;
                SimpleHUD.showLoadingMessage(mContext, "正在删除...", true);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String s) {
                HttpResp<String> httpResp = JSON.parseObject(responseInfo.result, new TypeReference<HttpResp<String>>() {
                });
                if (httpResp.getResultCode() == 10000) {
                    //删除成功
                    if (!mInfoList.isEmpty()
                            && mCurrentPost < mInfoList.size()
                            && mCurrentPost < views.size()) {
                        //删除数据和视图
                        AboutWithItemInfo.ItemsBean deleted = mInfoList.remove(mCurrentPost);
                        views.remove(mCurrentPost);

                        //此时需要处理页面切换的事件
                        int currentItem = mVpAboutWithMine.getCurrentItem();
                        //如果当前的页面是最后一页，删除之后需要移到前面一页
                        currentItem = currentItem - 1;
                        currentItem++;
                        // The same adapter is set again so the pager rebuilds its pages from the
                        // shortened view list.
                        mVpAboutWithMine.setAdapter(mAboutAdapter);
                        int count = mAboutAdapter.getCount();
                        if (currentItem > 0 && currentItem < count) {
                            mVpAboutWithMine.setCurrentItem(currentItem);
                        } else if (currentItem == count) {
                            mVpAboutWithMine.setCurrentItem(count - 1);
                        }

                        if (mInfoList.isEmpty()) {
                            rlEmptyView.setVisibility(View.VISIBLE);
                            tvSafeShow.setVisibility(View.INVISIBLE);
                            plf.setVisibility(View.INVISIBLE);
                        } else {
                            rlEmptyView.setVisibility(View.INVISIBLE);
                            plf.setVisibility(View.VISIBLE);
                            // After removal the selection and current item are read back from the
                            // pager, since onPageSelected is not relied on to update them here.
                            mCurrentPost = mVpAboutWithMine.getCurrentItem();
                            mCurrentInfo = mInfoList.get(mCurrentPost);
                        }

                        // When the deleted entry is an in-progress (state 1) item, the caller is
                        // told through isFromEditFinish.
                        if (deleted.getState() == 1) {
                            isFromEditFinish = true;
                        }
                    }
                } else {
                    Utils.getInstance().showTextToast(httpResp.getResultMsg());
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Utils.getInstance().showTextToast(R.string.error_network);

            }

            @Override
            public void onFinish() {
                isRequestSuccess = true;
                SimpleHUD.dismiss();
            }
        });
    }

    @Override
    protected boolean showTitleBarDivider() {
        return false;
    }

    @Override
    protected boolean hasActionBar() {
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mBind.unbind();
        // Every pending request is cancelled so no callback touches views after the binding is
        // released.
        if (mHttpHandler != null) {
            mHttpHandler.cancel();
        }
        if (mMineHttp != null) {
            mMineHttp.cancel();
        }
        if (mSafeDataHttp != null) {
            mSafeDataHttp.cancel();
        }
        if (mDelHttp != null) {
            mDelHttp.cancel();
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onBackPressed() {
        // The result is always RESULT_OK, carrying both flags whether or not anything changed.
        Intent data = new Intent();
        data.putExtra("isFromEditFinish", isFromEditFinish);
        data.putExtra("isFromUpdateAbout", isUpdateAboutWith);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_FOR_EIDT) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    // Only an OK result updates the flag; a missing intent resets it to false, and
                    // a cancelled result keeps the earlier value.
                    isUpdateAboutWith = data.getBooleanExtra("isFromEdit", false);
                } else {
                    isUpdateAboutWith = false;
                }
            }
        } else if (requestCode == REQUEST_FOR_UPDATE_NUM_COUNT) {
            if (resultCode == RESULT_OK) {
                tvUnRead.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void onRefresh() {
        // Needs a built page at the current index: its child 0 becomes the loading view, child 1
        // the info view, and the last of any further children the image view.
        ViewGroup view = (ViewGroup) views.get(mVpAboutWithMine.getCurrentItem());

        int childCount = view.getChildCount();
        for (int i = 0; i < childCount; i++) {
            if (i == 0) {
                mLoadingView = view.getChildAt(i);
                mLoadingView.setVisibility(View.VISIBLE);
                // Only a TextView loading view animates, through its compound drawables.
                if (mLoadingView instanceof TextView) {
                    startAnim((TextView) mLoadingView);
                }
            } else if (i == 1) {
                mLlInfoView = view.getChildAt(i);
                mLlInfoView.setVisibility(View.INVISIBLE);
            } else {
                mIvShowView = view.getChildAt(i);
                mIvShowView.setVisibility(View.INVISIBLE);
            }
        }

        // Pull-left always loads more rather than refreshing, using the current cursor.
        getAboutListMineData(false);
    }

    /**
     * 开始执行动画
     */
    public void startAnim(TextView tv) {
        // The four compound drawables are checked in turn, and each one that is Animatable is
        // started; null slots are skipped.
        Drawable drawable[] = tv.getCompoundDrawables();
        for (Drawable d : drawable) {
            if (d != null && d instanceof Animatable) {
                ((Animatable) d).start();
            }
        }
    }

    /**
     * 更新下拉刷新的布局
     */
    private void updateLoadingView() {
        // Does nothing until onRefresh has captured all three views; it then shows the info view,
        // hides the loading view and shows the image view only for items with a bound identity
        // card, matching the item view's rule.
        if (mLlInfoView != null && mIvShowView != null && mLoadingView != null) {
            mLlInfoView.setVisibility(View.VISIBLE);
            int ifBoundCar = mCurrentInfo.getIfBoundIdentityCar();
            mIvShowView.setVisibility(ifBoundCar == 1 ? View.VISIBLE : View.INVISIBLE);
            mLoadingView.setVisibility(View.INVISIBLE);
        }
    }

}
