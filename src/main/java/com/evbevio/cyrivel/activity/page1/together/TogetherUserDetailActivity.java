/*
 * Loads one together-travel record chosen by the ids passed to actionStart and renders it as a
 * card: avatar, nickname, sex icon, trip title, three idea texts, up to four wall photos and the
 * tags. The like and comment buttons both first query a remaining-count quota, then open an
 * AboutWithSendDialog whose send callback posts either a meet request (sendAboutMsg) or a
 * leave-message (sendLeaveMsg). mInfo stays null until the detail request succeeds and every
 * action that needs the record checks it first. mAboutWithSendDialog is shared between
 * checkCountLimit and showCountLimit, which hides it while the limit dialog is up and re-shows it
 * when that dialog is dismissed.
 */
package com.evbevio.cyrivel.activity.page1.together;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evbevio.repo.Repository;
import com.evbevio.repo.bean.Base;
import com.evbevio.repo.bean.LoveAboutWithBody;
import com.evbevio.repo.bean.Resp;
import com.evbevio.repo.bean.TogetherBean;
import com.evbevio.repo.bean.TogetherCommentBody;
import com.evbevio.repo.bean.TogetherRemainCount;
import com.evbevio.repo.bean.WallsBean;
import com.evbevio.repo.di.DaggerRepoComponent;
import com.evbevio.repo.di.RepoModule;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.page5.imageBrower.ImageBrowseActivity;
import com.evbevio.cyrivel.activity.page5.mine.homepage.HomePageActivity;
import com.evbevio.cyrivel.activity.removed.friendsCircle.ReportActivity;
import com.evbevio.cyrivel.base.BaseActivity;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.event.AboutWithStatusEvent;
import com.evbevio.cyrivel.glide.ImgLoader;
import com.evbevio.cyrivel.http.APIClient;
import com.evbevio.cyrivel.model.StatusBarStyle;
import com.evbevio.cyrivel.util.LogUtil;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.EmotionTextView;
import com.evbevio.cyrivel.view.RoundImageView;
import com.evbevio.cyrivel.view.dialog.AboutWithCountLimitDialog;
import com.evbevio.cyrivel.view.dialog.AboutWithSendDialog;
import com.evbevio.cyrivel.view.dialog.SimpleHUD;
import com.jakewharton.rxbinding2.view.RxView;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

public class TogetherUserDetailActivity extends BaseActivity {

    /**
     * Intent extra keys that actionStart writes and initData reads back; both sides must use the
     * same constants or the lookups fall back to their defaults.
     */
    private static final String EXTRA_KEY_ABOUT_WITH_ID = "TogetherUserDetailActivity_EXTRA_KEY_ABOUT_WITH_ID";
    private static final String EXTRA_KEY_USER_OTHER_ID = "TogetherUserDetailActivity_EXTRA_KEY_USER_OTHER_ID";
    private static final String EXTRA_KEY_USER_OTHER_TOGETHER_ID = "TogetherUserDetailActivity_EXTRA_KEY_USER_OTHER_TOGETHER_ID";

    @BindView(R.id.scrollView2)
    ScrollView mScrollView2;
    @BindView(R.id.btnLike)
    Button mBtnLike;
    @BindView(R.id.tvPhoto)
    TextView mTvPhoto;
    @BindView(R.id.listPhoto)
    RecyclerView mListPhoto;
    @BindView(R.id.rl_empty_view)
    RelativeLayout mEmptyView;
    @BindView(R.id.rl_empty_view_tag)
    RelativeLayout mEmptyTag;
    @BindView(R.id.rl_empty_view_together)
    RelativeLayout mEmptyAll;
    @BindView(R.id.tvTag)
    TextView mTvTag;
    @BindView(R.id.listTag)
    RecyclerView mListTag;
    @BindView(R.id.tvA)
    TextView mTvA;
    @BindView(R.id.iconA)
    ImageView mIconA;
    @BindView(R.id.tvB)
    TextView mTvB;
    @BindView(R.id.iconB)
    ImageView mIconB;
    @BindView(R.id.tvC)
    TextView mTvC;
    @BindView(R.id.iconC)
    ImageView mIconC;
    @BindView(R.id.btnComment)
    Button mBtnComment;
    @BindView(R.id.iconExpand)
    ImageView mIconExpand;
    @BindView(R.id.item_travel_ll)
    LinearLayout mItemTravelLl;
    @BindView(R.id.tv_like_tip)
    TextView mTvLikeTip;
    @BindView(R.id.iconMenu)
    ImageView mIconMenu;
    @BindView(R.id.tvTitle)
    TextView mTvTitle;
    @BindView(R.id.tv_safe_data)
    TextView mTvSafeData;
    @BindView(R.id.riv_avatar_people)
    RoundImageView mRivAvatarPeople;
    @BindView(R.id.iv_item_travel_friend_show)
    ImageView mIvSex;
    @BindView(R.id.iv_nickname)
    EmotionTextView mIvNickname;
    @BindView(R.id.iconIdentify)
    ImageView mIconIdentify;
    @BindView(R.id.rl_user_info)
    RelativeLayout mRlUserInfo;
    @BindView(R.id.cl_root)
    ConstraintLayout mClRoot;

    /**
     * Built in initData from the Dagger component; null before onCreate reaches initData, so no
     * request may be made earlier.
     */
    private Repository repository;

    /**
     * Backing list of the photo adapter. setCardData appends URLs to this same instance and then
     * notifies, so it must never be replaced by a new list or the adapter would keep showing the
     * old one.
     */
    private List<String> mImageList;
    private BaseQuickAdapter<String, BaseViewHolder> imageAdapter;
    /**
     * Gap in pixels, derived from 5 dp, used as the right offset of every item in both horizontal
     * lists.
     */
    private int mOffset;
    private List<String> mTagList;
    private BaseQuickAdapter<String, BaseViewHolder> tagAdapter;

    /**
     * Request ids read from the intent; the ints are -1 when the extra is absent.
     */
    private int mAboutWithId;
    private String mOtherUserId;
    private int mOtherAboutWithId;

    /**
     * Detail returned by the server; null until a successful response, which is why the click
     * handlers and both send methods return early when it is null.
     */
    private TogetherBean mInfo;

    /**
     * Most recently created send dialog; showCountLimit hides and re-shows this instance, so it
     * must be assigned before its listener can trigger that method.
     */
    private AboutWithSendDialog mAboutWithSendDialog;

    public static final int ABOUT_WITH_CHECK_COUNT_LIMIT_MSG = 1; // 留言限制
    public static final int ABOUT_WITH_CHECK_COUNT_LIMIT_GO_ABOUT = 2; // 想跟他相遇限制

    /**
     * Packs the three ids into the intent; the ints are read with a default of -1, so callers that
     * omit one get -1 sent to the server.
     */
    public static void actionStart(Context context, int aboutId, String otherUserId, int userAboutId) {
        Intent intent = new Intent(context, TogetherUserDetailActivity.class);
        intent.putExtra(EXTRA_KEY_ABOUT_WITH_ID, aboutId);
        intent.putExtra(EXTRA_KEY_USER_OTHER_ID, otherUserId);
        intent.putExtra(EXTRA_KEY_USER_OTHER_TOGETHER_ID, userAboutId);
        context.startActivity(intent);
    }

    /**
     * initView, initData and initEvent run in this order after ButterKnife.bind, because each of
     * them touches views that only exist once binding is done.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_together_user_detail);
        ButterKnife.bind(this);
        initView();
        initData();
        initEvent();
    }

    @Override
    protected StatusBarStyle getStatusBarStyle() {
        return StatusBarStyle.STATUS_BAR_STYLE_COLOR;
    }

    @Override
    protected int getStatusBarColor() {
        return Color.parseColor("#1f1d1e");
    }

    /**
     * Sets up the dark title bar and hides both the card root and the empty-record view, so
     * nothing is shown until getDetailData picks which one to reveal.
     */
    private void initView() {
        titleBack.setCompoundDrawablesWithIntrinsicBounds(R.drawable.btn_left_white_back, 0, 0, 0);
        titleText.setVisibility(View.VISIBLE);
        titleText.setTextColor(Color.WHITE);
        titleText.setText("详情");
        titleText.getPaint().setFakeBoldText(true);
        titleBarLayout.setBackgroundColor(Color.parseColor("#1f1d1e"));
        mEmptyAll.setVisibility(View.INVISIBLE);
        mClRoot.setVisibility(View.INVISIBLE);
        mBtnLike.setEnabled(true);
    }

    /**
     * initCard runs before the request is made, because setCardData writes into the lists and
     * adapters that initCard creates; reversing the order would leave them null when the response
     * arrives.
     */
    private void initData() {
        // Each activity instance builds its own repository from a fresh RepoModule on the activity
        // context.
        repository = DaggerRepoComponent.builder().repoModule(new RepoModule(mContext)).build().repository();
        initCard();
        mAboutWithId = getIntent().getIntExtra(EXTRA_KEY_ABOUT_WITH_ID, -1);
        mOtherUserId = getIntent().getStringExtra(EXTRA_KEY_USER_OTHER_ID);
        mOtherAboutWithId = getIntent().getIntExtra(EXTRA_KEY_USER_OTHER_TOGETHER_ID, -1);
        getDetailData(mAboutWithId, mOtherUserId, mOtherAboutWithId);
    }

    /**
     * Shows a blocking loading HUD, fetches the detail for the current user and the given ids, and
     * dismisses the HUD on both success and error so it cannot stay on screen.
     */
    private void getDetailData(final int aboutWithId, final String otherUserId, final int otherAboutId) {
        SimpleHUD.showLoadingMessage(mContext, true);
        registerRequest(repository.getTogetherDetailById(UserConfig.getInstance().getUserId(), aboutWithId, otherUserId, otherAboutId, 4)
                .subscribe(new Consumer<Resp<TogetherBean, String>>() {
                    @Override
                    public void accept(Resp<TogetherBean, String> response) throws Exception {
                        SimpleHUD.dismiss();
                        // Only result code 10000 is handled as success; any other code shows the
                        // server's message and leaves both the card and the empty view hidden.
                        if (response.getResultCode() == 10000) {
                            mInfo = response.getResult();
                            if (null != mInfo) {
                                // A record whose show-about-with state is 5 is not rendered: the
                                // empty view replaces the card and setCardData is skipped,
                                // although mInfo is still kept for the click handlers.
                                if (mInfo.getShowAboutwithState() == 5) {
                                    mEmptyAll.setVisibility(View.VISIBLE);
                                    mClRoot.setVisibility(View.GONE);
                                } else {
                                    mEmptyAll.setVisibility(View.INVISIBLE);
                                    mClRoot.setVisibility(View.VISIBLE);
                                    setCardData(mInfo);
                                }
                            }
                        } else {
                            Utils.getInstance().showTextToast(response.getResultMsg());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        LogUtil.e(throwable.getMessage());
                        SimpleHUD.dismiss();
                        // Transport or parsing failures show the generic network-error text
                        // instead of a server message.
                        Utils.getInstance().showTextToast(R.string.error_network);
                    }
                }));
    }

    /**
     * Fills every card view from one record. It must run on the main thread after initCard, and
     * the ellipsis check at the end depends on the texts set here.
     */
    private void setCardData(TogetherBean cardData) {
        // Show states 1 and 3 grey out and disable the like button, and every other state enables
        // it; sendAboutMsg disables it again after a successful request.
        if (cardData.getShowState() == 1 || cardData.getShowState() == 3) {
            setBtnListStatus(false);
        } else {
            setBtnListStatus(true);
        }

        int identity = cardData.getCelebrityMedal();
        // Any celebrity medal value of 1 or more shows the certified badge; 0 or a negative value
        // shows the uncertified icon.
        mIconIdentify.setImageResource(identity >= 1 ? R.drawable.bg_identity_certification : R.drawable.icon_norenzheng);

        String str1 = Utils.getIdealStrPartner(cardData.getIdealPartner());
        mTvA.setText(str1);

        String str2 = Utils.getIderStrTrip(cardData.getIdealTrip());
        mTvB.setText(str2);

        String str3 = Utils.getIdeaOtherStr(cardData.getOtherIdeas());
        mTvC.setText(str3);
        // The third idea row, text and icon, collapses entirely when the formatted string is null
        // or empty; onViewClicked later reads mIconC's visibility to know whether this row exists.
        mTvC.setVisibility(TextUtils.isEmpty(str3) ? View.GONE : View.VISIBLE);
        mIconC.setVisibility(TextUtils.isEmpty(str3) ? View.GONE : View.VISIBLE);

        // 安全等级
        if (cardData.getSecureScore() > 0) {
            // The score is shown only when it is positive; 0 or a negative score leaves the view
            // invisible, so it keeps its layout space.
            mTvSafeData.setText(String.valueOf(cardData.getSecureScore()));
            mTvSafeData.setVisibility(View.VISIBLE);
        } else {
            mTvSafeData.setVisibility(View.INVISIBLE);
        }

        // 心情签名
        if (!TextUtils.isEmpty(cardData.getSign())) {
            mTvLikeTip.setVisibility(View.VISIBLE);
            mTvLikeTip.setText(cardData.getSign());
        } else {
            mTvLikeTip.setVisibility(View.GONE);
        }

        // Wall pictures and tags may be null or empty, and each case swaps its list for its own
        // empty placeholder.
        List<WallsBean> mImages = cardData.getWalls();
        ImgLoader.displayAvatar(mContext, mRivAvatarPeople, cardData.getHeadIcon());

        // Only the exact string "M" selects the male icon; any other value, including null, falls
        // through to the female icon.
        mIvSex.setImageResource("M".equals(cardData.getSex()) ? R.drawable.icon_male_14x14 : R.drawable.icon_female_14x14);
        // A null or empty nickname is replaced by an empty string, so the view is cleared rather
        // than left with earlier text.
        mIvNickname.setText(TextUtils.isEmpty(cardData.getNickname()) ? "" : cardData.getNickname());
        String title = Utils.getTogetherInfo(cardData.getGoTimeType(), cardData.getGoTime(),
                cardData.getFromPlacePostCode(), cardData.getFromPlace(),
                cardData.getToPlacePostCode(), cardData.getToPlace());
        mTvTitle.setText(title);

        // The RecyclerView is made INVISIBLE, not GONE, so the empty placeholder takes its place
        // without the surrounding layout shifting.
        if (mImages == null || mImages.isEmpty()) {
            mListPhoto.setVisibility(View.INVISIBLE);
            mEmptyView.setVisibility(View.VISIBLE);
        } else {
            mListPhoto.setVisibility(View.VISIBLE);
            mEmptyView.setVisibility(View.INVISIBLE);
            // Only the first four pictures are copied, even though the loop still walks the whole
            // list; with six walls, indices 0 to 3 are added and 4 and 5 are skipped.
            for (int i = 0; i < mImages.size(); i++) {
                if (i < 4){
                    mImageList.add(mImages.get(i).getPictureUrl());
                }
            }
            imageAdapter.notifyDataSetChanged();
        }

        List<String> mTags = cardData.getMyTags();
        if (mTags == null || mTags.isEmpty()) {
            mListTag.setVisibility(View.INVISIBLE);
            mEmptyTag.setVisibility(View.VISIBLE);
        } else {
            mListTag.setVisibility(View.VISIBLE);
            mEmptyTag.setVisibility(View.INVISIBLE);
            // Tags are appended to the adapter's own list instance and then the adapter is
            // notified, which keeps the adapter bound to the same list object.
            mTagList.addAll(mTags);
            tagAdapter.notifyDataSetChanged();
        }

        // Posted to the view's queue so that it runs after layout, when getLayout is no longer
        // null. It adds up the ellipsized characters on the last visible line of each idea text.
        // For example, if mTvB has 12 characters cut off and the others none, the sum is 12 and
        // the expand icon is shown; if every text fits, the sum is 0 and the icon is removed.
        mTvC.post(new Runnable() {
            @Override
            public void run() {
                int lines = 0;
                if (mTvA.getLayout() != null) {
                    lines = lines + mTvA.getLayout().getEllipsisCount(mTvA.getLineCount() - 1);
                }

                if (mTvB.getLayout() != null) {
                    lines = lines + mTvB.getLayout().getEllipsisCount(mTvB.getLineCount() - 1);
                }

                if (mTvC.getLayout() != null) {
                    lines = lines + mTvC.getLayout().getEllipsisCount(mTvC.getLineCount() - 1);
                }
                if (lines > 0) {
                    mIconExpand.setVisibility(View.VISIBLE);
                } else {
                    mIconExpand.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Creates both adapters over their mutable backing lists, gives each list a horizontal
     * LinearLayoutManager and a right-hand gap of mOffset, and wires photo taps to the image
     * browser.
     */
    private void initCard() {
        // Converts 5 dp to pixels once; the decorations below read this field, so it must be set
        // before they are added.
        mOffset = Utils.getInstance().dp2px(5, mContext);
        mImageList = new ArrayList<>();
        imageAdapter = new BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_wall_pic, mImageList) {
            @Override
            protected void convert(BaseViewHolder helper, String item) {
                ImageView iv = helper.getView(R.id.iv_picter);
                ImgLoader.display(mContext, true, item, iv);
            }
        };
        mListPhoto.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        // Adds only a right offset, so photos sit mOffset apart and the last item also gets a
        // trailing gap.
        mListPhoto.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.right = mOffset;
            }
        });

        mListPhoto.setAdapter(imageAdapter);
        
        imageAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The bounds check makes sure only a position inside the current URL list opens
                // the browser, which starts at that index with the full list.
                if (mImageList != null && !mImageList.isEmpty() && position < mImageList.size()) {
                    ImageBrowseActivity.actionStart(mContext, position, mImageList);
                }
            }
        });

        mTagList = new ArrayList<>();
        tagAdapter = new BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_tag_list, mTagList) {
            @Override
            protected void convert(BaseViewHolder helper, String item) {
                TextView tv = helper.getView(R.id.tv_tag);
                tv.setText(item);
            }
        };
        mListTag.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        mListTag.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.right = mOffset;
            }
        });
        mListTag.setAdapter(tagAdapter);
    }

    /**
     * Both buttons go through throttleFirst, so only the first tap in any one-second window is
     * handled and quick double taps cannot fire two quota checks. Each tap reports its click code
     * and then runs the quota check for its own type.
     */
    private void initEvent() {
        registerRequest(RxView.clicks(mBtnComment)
                .throttleFirst(1000L, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        APIClient.reportClick("2.7.1");
                        // The comment button checks the message quota; the like button below
                        // checks the meet quota.
                        checkCountLimit(ABOUT_WITH_CHECK_COUNT_LIMIT_MSG);
                    }
                }));

        registerRequest(RxView.clicks(mBtnLike)
                .throttleFirst(1000L, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        APIClient.reportClick("2.7.4");
                        checkCountLimit(ABOUT_WITH_CHECK_COUNT_LIMIT_GO_ABOUT);
                    }
                }));
    }

    /**
     * One handler for four views. Profile and report do nothing until the detail has loaded, and
     * the expand icon toggles the idea texts between their collapsed and unlimited heights.
     */
    @OnClick({R.id.iconMenu, R.id.rl_user_info, R.id.cl_bottom, R.id.iconExpand})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rl_user_info:
            case R.id.cl_bottom:
                // Both the user-info row and the bottom area open the poster's home page, passing
                // the numeric user id as a string.
                if (mInfo == null) {
                    return;
                }
                HomePageActivity.actionStart(mContext, String.valueOf(mInfo.getUserId()));
                break;
            case R.id.iconMenu:
                if (mInfo == null)
                    return;
                // Opens the report screen with a fixed category string, the record id and the
                // poster's user id.
                ReportActivity.actionStart(mContext, "12",
                        String.valueOf(mInfo.getId()), String.valueOf(mInfo.getUserId()));
                break;
            case R.id.iconExpand:
                // The same ellipsis sum as in setCardData, taken from the current layouts, is used
                // to decide which way to toggle.
                int lineCount = 0;
                if (mTvA.getLayout() != null) {
                    lineCount = lineCount + mTvA.getLayout().getEllipsisCount(mTvA.getLineCount() - 1);
                }
                if (mTvB.getLayout() != null) {
                    lineCount = lineCount + mTvB.getLayout().getEllipsisCount(mTvB.getLineCount() - 1);
                }
                if (mTvC.getLayout() != null) {
                    lineCount = lineCount + mTvC.getLayout().getEllipsisCount(mTvC.getLineCount() - 1);
                }
                // When any text is still cut off, all rows are expanded and the icon changes to
                // page-up. Once expanded, no text is ellipsized any more, so the next tap sums to
                // 0 and takes the collapse branch; that is what makes the icon work as a toggle.
                if (lineCount > 0) {
                    mTvA.setMaxLines(Integer.MAX_VALUE);
                    mTvB.setMaxLines(Integer.MAX_VALUE);
                    if (mIconC.getVisibility() == View.VISIBLE) {
                        mTvC.setMaxLines(Integer.MAX_VALUE);
                    }
                    if (view instanceof ImageView)
                        ((ImageView) view).setImageResource(R.drawable.icon_page_up);
                } else {
                    // Collapsing restores one line for the first idea and two lines for the second
                    // and third. The third row is only touched while its icon is visible, which
                    // keeps a hidden row from being resized.
                    mTvA.setMaxLines(1);
                    mTvB.setMaxLines(2);
                    if (mIconC.getVisibility() == View.VISIBLE) {
                        mTvC.setMaxLines(2);
                    }
                    if (view instanceof ImageView)
                        ((ImageView) view).setImageResource(R.drawable.icon_page_down);
                }
                break;
            default:
                break;
        }
    }

    // 判断是否留言和想要相遇的次数限制
    private void checkCountLimit(final int type) {
        // Shows the loading HUD, asks the server how many sends of this type remain for the
        // current user, and opens the send dialog only when that count is positive.
        SimpleHUD.showLoadingMessage(mContext, true);
        registerRequest(repository.getTogetherRemainCount(type, UserConfig.getInstance().getUserId())
                .subscribe(new Consumer<Base<TogetherRemainCount>>() {
                    @Override
                    public void accept(Base<TogetherRemainCount> base) throws Exception {
                        SimpleHUD.dismiss();
                        if (base.getResultCode() == 10000) {
                            // Any count of 0 or below shows the type's limit toast and opens no
                            // dialog.
                            int count = base.getResult().getCount();
                            if (count <= 0) {
                                if (type == ABOUT_WITH_CHECK_COUNT_LIMIT_MSG) {
                                    Utils.getInstance().showTextToast(R.string.tip_about_with_limit_msg);
                                } else {
                                    Utils.getInstance().showTextToast(R.string.tip_about_with_limit_go_about);
                                }
                            } else {
                                // The request type and the dialog's show type are inverted: the
                                // message type (1) opens dialog type 2, and the meet type (2)
                                // opens dialog type 1. The count is passed to the dialog as well.
                                if (type == ABOUT_WITH_CHECK_COUNT_LIMIT_MSG) {
                                    mAboutWithSendDialog = new AboutWithSendDialog
                                            (mContext, R.style.kdialog, 2, count);
                                } else {
                                    mAboutWithSendDialog = new AboutWithSendDialog
                                            (mContext, R.style.kdialog, 1, count);
                                }
                                // The keyboard is requested after show(), because showSoftInput
                                // reads the dialog's EditText and focuses it after a delay.
                                mAboutWithSendDialog.show();
                                showSoftInput(mAboutWithSendDialog);
                                // The listener is set on each new dialog instance, so callbacks
                                // always come from the most recently created dialog.
                                mAboutWithSendDialog.setSendDialogClickListener(new AboutWithSendDialog.OnSendDialogClickListener() {
                                    @Override
                                    public void sendMsg(int showType, String content) {
                                        // Dialog type 1 came from the meet button, so its content
                                        // goes to the meet request; any other type came from the
                                        // comment button and is sent as a leave-message.
                                        if (showType == 1) { // 是否跟他相遇
                                            sendAboutMsg(content);
                                            APIClient.reportClick("2.7.5");
                                        } else {
                                            sendLeaveMsg(content);
                                            APIClient.reportClick("2.7.2");
                                        }
                                    }

                                    @Override
                                    public void showTipCountDialog(int showType) {
                                        showCountLimit(showType);
                                    }

                                    @Override
                                    public void cancelMsgClick(int showType) {
                                        // A cancel is only reported as a click code chosen by the
                                        // dialog type; nothing is sent to the server.
                                        APIClient.reportClick(showType == 1 ? "2.7.6" : "2.7.3");
                                    }
                                });
                            }
                        } else {
                            Utils.getInstance().showTextToast(base.getResultMsg());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // A failed quota request only logs the error and dismisses the HUD; no
                        // toast is shown and no dialog opens.
                        LogUtil.e(throwable.getMessage());
                        SimpleHUD.dismiss();
                    }
                }));
    }

    /**
     * Posts a meet request built from the loaded record and the dialog text; it does nothing while
     * mInfo is null.
     */
    private void sendAboutMsg(String content) {
        if (mInfo == null)
            return;
        LoveAboutWithBody body = new LoveAboutWithBody();
        // The current user id string is parsed with Integer.valueOf, so it must hold a decimal int
        // or a NumberFormatException is thrown before the request starts.
        body.setAboutWithId(mInfo.getId())
                .setUserAboutWithId(mInfo.getOtherAboutWithId())
                .setOtherUserId(mInfo.getUserId())
                .setContent(content)
                .setUserId(Integer.valueOf(UserConfig.getInstance().getUserId()));
        registerRequest(repository.postLoveAboutWith(body)
                .subscribe(new Consumer<Base>() {
                    @Override
                    public void accept(Base base) throws Exception {
                        // Errors are logged and toasted by the second consumer.
                        if (base.getResultCode() == 10000) {
                            // On success with show state 2, the like button is disabled, the
                            // success screen opens with the record and this activity finishes. Any
                            // other state stays on this screen and broadcasts the status change
                            // instead.
                            if (mInfo.getShowState() == 2) {
                                setBtnListStatus(false);
                                TogetherSuccessActivity.actionStart(mContext, true, mInfo, "");
                                finish();
                            } else {
                                // The event carries only the record id, so subscribers elsewhere
                                // can update the matching item.
                                AboutWithStatusEvent event = new AboutWithStatusEvent();
                                event.setAboutId(mInfo.getId());
                                EventBus.getDefault().post(event);
                                setBtnListStatus(false);
                            }
                        } else {
                            Utils.getInstance().showTextToast(base.getResultMsg());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        LogUtil.e(throwable.getMessage());
                        Utils.getInstance().showTextToast(R.string.error_network);
                    }
                }));

    }

    /**
     * true shows the active like icon and enables the button; false shows the disabled icon and
     * blocks further taps, which also stops the throttled click stream from firing.
     */
    private void setBtnListStatus(boolean status) {
        mBtnLike.setCompoundDrawablesWithIntrinsicBounds(status ? R.drawable.btn_like : R.drawable.icon_like_dis_false, 0, 0, 0);
        mBtnLike.setEnabled(status);
    }

    /**
     * Posts the dialog text as a message on the loaded record under a loading HUD; it does nothing
     * while mInfo is null.
     */
    private void sendLeaveMsg(String content) {
        if (mInfo == null)
            return;
        SimpleHUD.showLoadingMessage(mContext, true);
        TogetherCommentBody commentBody = new TogetherCommentBody();
        // The field mapping is the same as in sendAboutMsg, except that the poster's id goes to
        // setOtherId. The user id string is parsed the same way and has the same precondition.
        commentBody.setAboutWithId(mInfo.getId())
                .setUserAboutWithId(mInfo.getOtherAboutWithId())
                .setContent(content)
                .setOtherId(mInfo.getUserId())
                .setUserId(Integer.valueOf(UserConfig.getInstance().getUserId()));

        registerRequest(repository.leaveMessage(commentBody)
                .subscribe(new Consumer<Base>() {
                    @Override
                    public void accept(Base base) throws Exception {
                        SimpleHUD.dismiss();
                        // Success only shows a confirmation toast; unlike a successful meet
                        // request, it leaves the like button and the screen unchanged.
                        if (base.getResultCode() == 10000) {
                            Utils.getInstance().showTextToast(R.string.about_with_leave_msg_success);
                        } else {
                            Utils.getInstance().showTextToast(base.getResultMsg());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        LogUtil.e(throwable.getMessage());
                        SimpleHUD.dismiss();
                        Utils.getInstance().showTextToast(R.string.error_network);
                    }
                }));
    }

    // 展示限制次数的弹窗
    private void showCountLimit(int type) {
        // The send dialog is hidden, not dismissed, so the same instance and its typed text can be
        // shown again when the limit dialog closes.
        if (mAboutWithSendDialog != null) {
            // The keyboard is closed together with the send dialog so it does not stay over the
            // limit dialog.
            mAboutWithSendDialog.hide();
            hideSoftKeyBoard();
        }
        AboutWithCountLimitDialog limitDialog;
        if (type == 1) {
            limitDialog = new AboutWithCountLimitDialog(mContext, 1);
        } else {
            limitDialog = new AboutWithCountLimitDialog(mContext, 2);
        }
        // Closing the limit dialog in any way brings back the hidden send dialog and requests the
        // keyboard again.
        limitDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (mAboutWithSendDialog != null) {
                    mAboutWithSendDialog.show();
                    showSoftInput(mAboutWithSendDialog);
                }
            }
        });
        limitDialog.show();
    }

    /**
     * Focuses the dialog's input field and asks the input method service to show the keyboard for
     * it. The request only runs if the service lookup returns non-null.
     */
    private void showSoftInput(AboutWithSendDialog sendDialog) {
        final EditText mEtContentView = sendDialog.getEtContentView();
        Handler mHandler = new Handler();
        // The focus and keyboard request are deferred by 200 ms on a Handler of the calling
        // thread, which gives the just-shown dialog time to appear before the field asks for
        // focus.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mEtContentView.requestFocus();
                InputMethodManager inputManager =
                        (InputMethodManager) mEtContentView.getContext().
                                getSystemService(Context.INPUT_METHOD_SERVICE);
                if (null != inputManager) {
                    inputManager.showSoftInput(mEtContentView, 0);
                }
            }
        }, 200);
    }

    /**
     * The title bar is drawn without its divider on this screen.
     */
    @Override
    protected boolean showTitleBarDivider() {
        return false;
    }
}
