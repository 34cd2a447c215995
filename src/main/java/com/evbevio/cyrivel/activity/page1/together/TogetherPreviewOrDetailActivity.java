/*
 * Shows one together (trip companion) entry and lets the user submit it as new or save edits,
 * depending on the mode passed in the intent. onCreate binds views, then initView reads the mode
 * and hides the root, and initData builds the repository and both list adapters before
 * getDataFromServer either requests the current user's profile or assembles it from the intent's
 * info; both paths end in setUserPreViewData, which reveals and fills the page. The start button
 * sends an insert or an update, then posts a TogetherCreateSuccessEvent and finishes. Profile
 * areas open the user's home page for a result, after which preview-new mode clears mImageList and
 * mTagList and refetches.
 */
package com.evbevio.cyrivel.activity.page1.together;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.IntRange;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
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
import com.evbevio.repo.bean.AboutWithNewInfo;
import com.evbevio.repo.bean.AboutWithPreviewInfo;
import com.evbevio.repo.bean.Resp;
import com.evbevio.repo.bean.TogetherInfoVo;
import com.evbevio.repo.bean.UpdateTogetherInfo;
import com.evbevio.repo.bean.WallsBean;
import com.evbevio.repo.di.DaggerRepoComponent;
import com.evbevio.repo.di.RepoModule;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.page5.imageBrower.ImageBrowseActivity;
import com.evbevio.cyrivel.activity.page5.mine.homepage.HomePageActivity;
import com.evbevio.cyrivel.base.BaseActivity;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.event.TogetherCreateSuccessEvent;
import com.evbevio.cyrivel.glide.ImgLoader;
import com.evbevio.cyrivel.http.APIClient;
import com.evbevio.cyrivel.model.HomePageLabelItem;
import com.evbevio.cyrivel.model.StatusBarStyle;
import com.evbevio.cyrivel.util.LogUtil;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.EmotionTextView;
import com.evbevio.cyrivel.view.RoundImageView;
import com.evbevio.cyrivel.view.dialog.SimpleHUD;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Shows one together entry in one of the three TOGETHER_TYPE_* modes. Trip fields (partner, trip,
 * other ideas, route, time) always come from the AboutWithNewInfo passed in the intent. The user
 * profile part comes from the server in preview-new mode, or from that same info in edit or detail mode.
 */
public class TogetherPreviewOrDetailActivity extends BaseActivity {

    /**
     * Intent extra key for the parcelled AboutWithNewInfo; prefixing the simple class name keeps
     * it apart from extras that other activities put in the same intent.
     */
    private static final String EXTRA_KEY_TOGETHER_INFO = TogetherPreviewOrDetailActivity.class.getSimpleName() + "_EXTRA_KEY_TOGETHER_INFO";

    /**
     * Intent extra key for the mode; when it is missing, initView falls back to
     * TOGETHER_TYPE_PREVIEW_NEW.
     */
    private static final String EXTRA_KEY_TOGHTHER_PREVIEW_TYPE = TogetherPreviewOrDetailActivity.class.getSimpleName() + "_EXTRA_KEY_TOGHTHER_PREVIEW_TYPE";

    /**
     * Passed to HomePageActivity.startForResult; onActivityResult refetches the profile on this
     * code in preview-new mode without checking the result code.
     */
    private static final int REQUEST_CODE_FOR_UPDATE_WALL = 0x110;

    /**
     * Matched in onActivityResult, where an OK result carries a tag list that replaces the tags
     * shown.
     */
    private static final int REQUEST_CDODE_UPDATE_USER_TAG = 0x111;

    public static final String TAG = TogetherPreviewOrDetailActivity.class.getSimpleName();

    /**
     * Profile comes from the server, and the start button inserts a new entry through
     * startTogether.
     */
    public static final int TOGETHER_TYPE_PREVIEW_NEW = 1;

    /**
     * Profile is copied from the intent's info, and the start button saves changes through
     * updateTogether.
     */
    public static final int TOGETHER_TYPE_EDIT = 2;

    /**
     * Profile is copied from the intent's info, as in edit mode.
     */
    public static final int TOGETHER_TYPE_DETAIL = 3;

    @BindView(R.id.scrollView2)
    ScrollView mScrollView2;

    @BindView(R.id.rl_empty_view_tag)
    RelativeLayout mEmptyTag;

    @BindView(R.id.rl_empty_view)
    RelativeLayout mEmptyView;

    @BindView(R.id.riv_avatar_people)
    RoundImageView mRivAvatarPeople;

    @BindView(R.id.iv_item_travel_friend_show)
    ImageView mIvSex;

    @BindView(R.id.iv_nickname)
    EmotionTextView mIvNickname;

    @BindView(R.id.iconIdentify)
    ImageView mIconIdentify;

    @BindView(R.id.item_travel_ll)
    LinearLayout mItemTravelLl;

    @BindView(R.id.tv_safe_data)
    TextView mTvSafeData;

    @BindView(R.id.tv_like_tip)
    TextView mTvLikeTip;

    @BindView(R.id.rl_user_info)
    RelativeLayout mRlUserInfo;

    @BindView(R.id.tvPhoto)
    TextView mTvPhoto;

    @BindView(R.id.listPhoto)
    RecyclerView mListPhoto;

    @BindView(R.id.listTag)
    RecyclerView mListTag;

    @BindView(R.id.tvTag)
    TextView mTvTag;

    @BindView(R.id.btn_start)
    Button mBtnStart;

    @BindView(R.id.tvTitle)
    TextView mTvTitle;

    @BindView(R.id.cl_root)
    ConstraintLayout mClRoot;

    @BindView(R.id.iconA)
    ImageView mIconA;

    @BindView(R.id.tvA)
    TextView mTvA;

    @BindView(R.id.tvB)
    TextView mTvB;

    @BindView(R.id.tvC)
    TextView mTvC;

    @BindView(R.id.iconB)
    ImageView mIconB;

    @BindView(R.id.iconC)
    ImageView mIconC;

    /**
     * Visibility is set by the check posted in setUserPreViewData; a click toggles the max lines
     * of mTvA, mTvB and mTvC.
     */
    @BindView(R.id.iconExpand)
    ImageView mIconExpand;
    /**
     * Backs imageAdapter by reference and is also handed to ImageBrowseActivity, so both show the
     * same URLs in the same order.
     */
    private List<String> mImageList;
    private BaseQuickAdapter<String, BaseViewHolder> imageAdapter;
    /**
     * Five dp converted to pixels in initData, used as the right-hand gap after every item in both
     * horizontal lists.
     */
    private int mOffset;
    /**
     * Backs tagAdapter by reference; setUserPreViewData appends to it and onActivityResult clears
     * or replaces it.
     */
    private List<String> mTagList;
    private BaseQuickAdapter<String, BaseViewHolder> tagAdapter;
    /**
     * Set in initView, which has to run before getDataFromServer, onViewClicked and
     * onActivityResult read it.
     */
    private int mPreViewType;
    /**
     * Subscription of the profile request; reassigned on each refetch and disposed in onDestroy.
     */
    private Disposable mPreviewDisposable;
    /**
     * Subscription of the insert request in startTogether, disposed in onDestroy; the update
     * request is handed to registerRequest instead.
     */
    private Disposable disposable;

    /**
     * Read from the intent in getDataFromServer and used by setUserPreViewData, startTogether and
     * updateTogether; the start button does nothing while it is null.
     */
    private AboutWithNewInfo infoVo;
    private Repository repository;

    /**
     * Puts the info and the mode into the intent; the info is read back with getParcelableExtra,
     * so it travels as a Parcelable.
     */
    public static void actionStart(Context ctx, @IntRange(from = TOGETHER_TYPE_PREVIEW_NEW, to = TOGETHER_TYPE_DETAIL) int type, AboutWithNewInfo info) {
        Intent intent = new Intent(ctx, TogetherPreviewOrDetailActivity.class);
        intent.putExtra(EXTRA_KEY_TOGETHER_INFO, info);
        intent.putExtra(EXTRA_KEY_TOGHTHER_PREVIEW_TYPE, type);
        ctx.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_together_preview);
        // Views must be bound before the init steps touch them; initView sets the mode before
        // initData reads it, and initEvent needs the imageAdapter that initData creates.
        ButterKnife.bind(this);
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        mPreViewType = getIntent().getIntExtra(EXTRA_KEY_TOGHTHER_PREVIEW_TYPE, TOGETHER_TYPE_PREVIEW_NEW);
        // Uses the logged-in user's medal from UserConfig, not the profile later shown, so in edit
        // or detail mode it reflects the viewer.
        mIconIdentify.setVisibility(UserConfig.getInstance().getCelebrityMedal() >= 1 ? View.VISIBLE : View.INVISIBLE);
        titleBack.setCompoundDrawablesWithIntrinsicBounds(R.drawable.btn_left_white_back, 0, 0, 0);
        titleText.setVisibility(View.VISIBLE);
        titleText.setTextColor(Color.WHITE);
        titleText.setText("约伴");
        titleText.getPaint().setFakeBoldText(true);
        titleBarLayout.setBackgroundColor(Color.parseColor("#1f1d1e"));
        // Kept hidden until setUserPreViewData fills it, so an empty layout never shows during
        // loading; if the request fails or returns no result it stays hidden.
        mClRoot.setVisibility(View.INVISIBLE);
    }

    private void initData() {
        repository = DaggerRepoComponent
                .builder()
                .repoModule(new RepoModule(mContext))
                .build()
                .repository();
        mOffset = Utils.getInstance().dp2px(5, mContext);
        mImageList = new ArrayList<>();
        // The adapter keeps the mImageList reference, so later adds and clears on that list
        // followed by notifyDataSetChanged change what is drawn.
        imageAdapter = new BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_wall_pic, mImageList) {
            @Override
            protected void convert(BaseViewHolder helper, String item) {
                ImageView view = helper.getView(R.id.iv_picter);
                ImgLoader.display(mContext, true, item, view);
            }
        };
        mListPhoto.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        // Only a right offset is set, so items are 5 dp apart and the last item also has a 5 dp
        // trailing gap.
        mListPhoto.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.right = mOffset;
            }
        });
        mListPhoto.setAdapter(imageAdapter);
        mTagList = new ArrayList<>();
        tagAdapter = new BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_tag_list, mTagList) {
            @Override
            protected void convert(BaseViewHolder helper, String item) {
                TextView view = helper.getView(R.id.tv_tag);
                view.setText(item);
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
        // Runs last because in edit and detail modes it calls setUserPreViewData at once, which
        // needs both adapters in place.
        getDataFromServer();
    }

    private void getDataFromServer() {
        if (mPreViewType == TOGETHER_TYPE_PREVIEW_NEW) {
            // Preview-new takes trip fields from the intent but loads the profile over the
            // network.
            infoVo = getIntent().getParcelableExtra(EXTRA_KEY_TOGETHER_INFO);
            getUserPreviewData();
        } else if (mPreViewType == TOGETHER_TYPE_EDIT || mPreViewType == TOGETHER_TYPE_DETAIL) {
            // Edit and detail: the profile is built from fields already in the info, so no request is made
            // and the page fills right away.
            infoVo = getIntent().getParcelableExtra(EXTRA_KEY_TOGETHER_INFO);
            // Copies the nine profile fields setUserPreViewData reads into the shape the server
            // would return, so one fill method serves every mode.
            AboutWithPreviewInfo tempInfo = new AboutWithPreviewInfo();
            tempInfo.setCelebrityMedal(infoVo.getCelebrityMedal());
            tempInfo.setHeadIcon(infoVo.getHeadIcon());
            tempInfo.setMyTags(infoVo.getMyTags());
            tempInfo.setNickname(infoVo.getNickname());
            tempInfo.setSecureScore(infoVo.getSecureScore());
            tempInfo.setSex(infoVo.getSex());
            tempInfo.setSign(infoVo.getSign());
            tempInfo.setWalls(infoVo.getWalls());
            tempInfo.setUserId(infoVo.getUserId());
            setUserPreViewData(tempInfo);
        }
    }

    /**
     * 获取用户预览数据
     */
    private void getUserPreviewData() {
        // Shown with the request; both the success and the error consumer dismiss it.
        SimpleHUD.showLoadingMessage(mContext, true);
        // Asks for the logged-in user's profile from UserConfig, not for infoVo's user id.
        mPreviewDisposable = repository.getUserPreviewData(UserConfig.getInstance().getUserId(), 4)
                .subscribe(new Consumer<Resp<AboutWithPreviewInfo, String>>() {
                    @Override
                    public void accept(Resp<AboutWithPreviewInfo, String> aboutWithPreviewInfoStringResp) throws Exception {
                        SimpleHUD.dismiss();
                        // Only result code 10000 fills the page; any other code shows the server's
                        // message, and a null result leaves the page hidden.
                        if (aboutWithPreviewInfoStringResp.getResultCode() == 10000) {
                            AboutWithPreviewInfo result = aboutWithPreviewInfoStringResp.getResult();
                            if (result != null) {
                                setUserPreViewData(result);
                            }
                        } else {
                            Utils.getInstance().showTextToast(aboutWithPreviewInfoStringResp.getResultMsg());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // On failure the error is logged, a network-error toast shows, and the
                        // loading HUD is dismissed.
                        LogUtil.e(TAG, throwable.getMessage());
                        Utils.getInstance().showTextToast(R.string.error_network);
                        SimpleHUD.dismiss();
                    }
                });
    }

    @Override
    protected StatusBarStyle getStatusBarStyle() {
        // Colours the status bar with the same dark value that initView gives the title bar, so
        // both read as one strip.
        return StatusBarStyle.STATUS_BAR_STYLE_COLOR;
    }

    @Override
    protected int getStatusBarColor() {
        return Color.parseColor("#1f1d1e");
    }

    private void setUserPreViewData(AboutWithPreviewInfo result) {
        // Trip texts below come from infoVo while profile fields come from result, so both sources
        // must be set before this runs.
        mClRoot.setVisibility(View.VISIBLE);
        mTvA.setText(Utils.getIdealStrPartner(infoVo.getIdealPartner()));
        mTvB.setText(Utils.getIderStrTrip(infoVo.getIdealTrip()));
        String ideaOtherStr = Utils.getIdeaOtherStr(infoVo.getOtherIdeas());
        mTvC.setText(ideaOtherStr);
        // The other-ideas text and its icon hide together when the text is empty; the expand click
        // later uses mIconC's visibility to tell whether mTvC is in use.
        mTvC.setVisibility(TextUtils.isEmpty(ideaOtherStr) ? View.GONE : View.VISIBLE);

        mIconC.setVisibility(TextUtils.isEmpty(ideaOtherStr) ? View.GONE : View.VISIBLE);

        // A score of zero or less uses INVISIBLE rather than GONE, so the layout keeps its space.
        if (result.getSecureScore() > 0) {
            mTvSafeData.setText(String.valueOf(result.getSecureScore()));
            mTvSafeData.setVisibility(View.VISIBLE);
        } else {
            mTvSafeData.setVisibility(View.INVISIBLE);
        }

        if (TextUtils.isEmpty(result.getSign())) {
            mTvLikeTip.setVisibility(View.GONE);
        } else {
            mTvLikeTip.setVisibility(View.VISIBLE);
            mTvLikeTip.setText(result.getSign());
        }

        List<WallsBean> walls = result.getWalls();
        ImgLoader.displayAvatar(mContext, mRivAvatarPeople, result.getHeadIcon());
        // Only the exact string "M" gives the male icon; any other value, null included, gives the
        // female icon.
        mIvSex.setImageResource("M".equals(result.getSex()) ? R.drawable.icon_male_14x14 : R.drawable.icon_female_14x14);
        String nickname = result.getNickname();
        // A null nickname becomes an empty string so the text view never holds stale text.
        nickname = TextUtils.isEmpty(nickname) ? "" : nickname;
        mIvNickname.setText(nickname);

        String temp = Utils.getTogetherInfo(infoVo.getGoTimeType(), infoVo.getGoTime(), infoVo.getFromPlacePostCode(), infoVo.getFromPlace(), infoVo.getToPlacePostCode(), infoVo.getToPlace());
        mTvTitle.setText(temp);

        // At most the first four wall pictures are appended; six walls give four URLs. The list is
        // appended to, not replaced, so a refill must clear it first, as onActivityResult does.
        if (walls != null && !walls.isEmpty()) {
            mListPhoto.setVisibility(View.VISIBLE);
            mEmptyView.setVisibility(View.INVISIBLE);
            for (int i = 0; i < walls.size(); i++) {
                if (i < 4) {
                    mImageList.add(walls.get(i).getPictureUrl());
                }
            }
            imageAdapter.notifyDataSetChanged();
        } else {
            mListPhoto.setVisibility(View.INVISIBLE);
            mEmptyView.setVisibility(View.VISIBLE);
        }
        List<String> tags = result.getMyTags();
        if (tags != null && !tags.isEmpty()) {
            mListTag.setVisibility(View.VISIBLE);
            mEmptyTag.setVisibility(View.INVISIBLE);
            // All tags are appended; as with the photos, a refill relies on the list being cleared
            // beforehand.
            mTagList.addAll(tags);
            tagAdapter.notifyDataSetChanged();
        } else {
            mListTag.setVisibility(View.INVISIBLE);
            mEmptyTag.setVisibility(View.VISIBLE);
        }
        // Posted so it runs after layout, when the text views have a Layout; it sums the
        // ellipsized characters on each last visible line, for example 3 elided in mTvA gives a
        // count of 3 and shows the expand icon, while a null Layout adds nothing.
        mTvC.post(new Runnable() {
            @Override
            public void run() {
                int showCount = 0;
                if (mTvA.getLayout() != null) {
                    showCount += mTvA.getLayout().getEllipsisCount(mTvA.getLineCount() - 1);
                }

                if (mTvB.getLayout() != null) {
                    showCount += mTvB.getLayout().getEllipsisCount(mTvB.getLineCount() - 1);
                }

                if (mTvC.getLayout() != null) {
                    showCount += mTvC.getLayout().getEllipsisCount(mTvC.getLineCount() - 1);
                }
                boolean needExpand = showCount > 0;
                if (needExpand) {
                    mIconExpand.setVisibility(View.VISIBLE);
                } else {
                    mIconExpand.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    private void initEvent() {
        // Opens the image browser at the tapped index over the whole list; the size check stops an
        // index past the list from being passed on.
        imageAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (mImageList != null && !mImageList.isEmpty()) {
                    if (position < mImageList.size()) {
                        ImageBrowseActivity.actionStart(mContext, position, mImageList);
                    }
                }
            }
        });
    }

    /**
     * All six profile areas lead to the user's own home page for a result, so returning can
     * refresh the photos and tags.
     */
    @OnClick({R.id.btn_start, R.id.cl_bottom, R.id.listPhoto, R.id.rl_empty_view, R.id.listTag, R.id.rl_empty_view_tag, R.id.rl_user_info, R.id.iconExpand})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rl_empty_view_tag:
            case R.id.cl_bottom:
            case R.id.listPhoto:
            case R.id.rl_user_info:
            case R.id.listTag:
            case R.id.rl_empty_view:
                // Reports the click with a fixed label before navigating.
                APIClient.reportClick("2.3.9");
                HomePageActivity.startForResult(this, UserConfig.getInstance().getUserId(), REQUEST_CODE_FOR_UPDATE_WALL);
                break;
            case R.id.btn_start:
                if (infoVo == null) return;
                APIClient.reportClick("2.3.10");
                // The HUD shown here is dismissed only by the insert or update callbacks.
                SimpleHUD.showLoadingMessage(mContext, true);
                if (mPreViewType == TOGETHER_TYPE_PREVIEW_NEW) {
                    startTogether();
                } else if (mPreViewType == TOGETHER_TYPE_EDIT) {
                    updateTogether(infoVo);
                }
                break;
            // Acts as a toggle through the ellipsis count: collapsed text with elided characters
            // is opened to unlimited lines with the up icon, while a count of zero, once expanded
            // or for short text, restores 1, 2 and 2 lines with the down icon.
            case R.id.iconExpand:
                //计算 mTvA、mTvB、mTvC 的省略字数
                int showCount = 0;
                if (mTvA.getLayout() != null) {
                    showCount += mTvA.getLayout().getEllipsisCount(mTvA.getLineCount() - 1);
                }

                if (mTvB.getLayout() != null) {
                    showCount += mTvB.getLayout().getEllipsisCount(mTvB.getLineCount() - 1);
                }

                if (mTvC.getLayout() != null) {
                    showCount += mTvC.getLayout().getEllipsisCount(mTvC.getLineCount() - 1);
                }
                boolean needExpand = showCount > 0;
                if (needExpand) {
                    mTvA.setMaxLines(Integer.MAX_VALUE);
                    mTvB.setMaxLines(Integer.MAX_VALUE);
                    // mTvC is only resized while its icon is visible, which is when the
                    // other-ideas text is not empty.
                    if (mIconC.getVisibility() == View.VISIBLE) {
                        mTvC.setMaxLines(Integer.MAX_VALUE);
                    }
                    if (view instanceof ImageView) {
                        ((ImageView) view).setImageResource(R.drawable.icon_page_up);
                    }
                } else {
                    mTvA.setMaxLines(1);
                    mTvB.setMaxLines(2);
                    if (mIconC.getVisibility() == View.VISIBLE) {
                        mTvC.setMaxLines(2);
                    }
                    if (view instanceof ImageView) {
                        ((ImageView) view).setImageResource(R.drawable.icon_page_down);
                    }
                }
                break;
        }
    }

    /**
     * Sends only the id, partner, trip, other ideas and user id, so route and time are not part of
     * an edit.
     */
    private void updateTogether(AboutWithNewInfo infoVo) {
        UpdateTogetherInfo tempInfo = new UpdateTogetherInfo();
        tempInfo.setId(infoVo.getId());
        tempInfo.setIdealPartner(infoVo.getIdealPartner());
        tempInfo.setIdealTrip(infoVo.getIdealTrip());
        tempInfo.setOtherIdeas(infoVo.getOtherIdeas());
        tempInfo.setUserId(infoVo.getUserId());
        registerRequest(repository.updateTogetherInfo(tempInfo)
                .subscribe(new Consumer<Resp<String, String>>() {
                    @Override
                    public void accept(Resp<String, String> stringStringResp) throws Exception {
                        SimpleHUD.dismiss();
                        if (stringStringResp.getResultCode() == 10000) {
                            Utils.getInstance().showTextToast("修改成功");
                            TogetherCreateSuccessEvent event = new TogetherCreateSuccessEvent();
                            // The parameter shadows the field but is the same object passed from
                            // onViewClicked; it is flagged as updated before the event carries it,
                            // so receivers see the flag.
                            infoVo.setUpdated(1);
                            event.setNewInfo(infoVo);
                            event.setType(2);
                            EventBus.getDefault().post(event);
                            // Finishing only on success keeps the page open, with a toast, when
                            // the server rejects the change.
                            finish();
                        } else {
                            Utils.getInstance().showTextToast(stringStringResp.getResultMsg());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        SimpleHUD.dismiss();
                        Utils.getInstance().showTextToast(com.evbevio.cyrivel.R.string.error_network);
                        LogUtil.e(throwable.getMessage());
                    }
                }));
    }

    private void startTogether() {
        // Copies the ten trip fields the server needs to create an entry; the profile fields shown
        // on the page are not sent.
        TogetherInfoVo vo = new TogetherInfoVo();
        vo.setFromPlace(infoVo.getFromPlace());
        vo.setFromPlacePostCode(infoVo.getFromPlacePostCode());
        vo.setToPlace(infoVo.getToPlace());
        vo.setToPlacePostCode(infoVo.getToPlacePostCode());
        vo.setGoTime(infoVo.getGoTime());
        vo.setGoTimeType(infoVo.getGoTimeType());
        vo.setIdealPartner(infoVo.getIdealPartner());
        vo.setIdealTrip(infoVo.getIdealTrip());
        vo.setOtherIdeas(infoVo.getOtherIdeas());
        vo.setUserId(infoVo.getUserId());
        // Results are moved to the main thread, where the HUD, toast, event and finish all run.
        disposable = repository.insertAboutWith(vo)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Resp<String, String>>() {
                    @Override
                    public void accept(Resp<String, String> result) throws Exception {
                        int code = result.getResultCode();
                        SimpleHUD.dismiss();
                        if (code == 10000) {
                            TogetherCreateSuccessEvent event = new TogetherCreateSuccessEvent();
                            // The event carries the viewer's identity-certification flag from the
                            // medal level and a bound-phone flag, which is set only when a phone
                            // number is stored.
                            event.setIdentityCertification(UserConfig.getInstance().getCelebrityMedal() >= 1);
                            if (!TextUtils.isEmpty(UserConfig.getInstance().getUserPhone())) {
                                event.setBoundPhone(true);
                            }
                            event.setType(2);
                            EventBus.getDefault().post(event);
                            finish();
                        } else {
                            Utils.getInstance().showTextToast(result.getResultMsg());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        SimpleHUD.dismiss();
                        Utils.getInstance().showTextToast(R.string.error_network);
                        LogUtil.e(throwable.getMessage());
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing both subscriptions stops their callbacks from calling finish or touching views
        // after the activity is gone.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        if (mPreviewDisposable != null && !mPreviewDisposable.isDisposed()) {
            mPreviewDisposable.dispose();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_FOR_UPDATE_WALL) {
            // Only preview-new refetches, since edit and detail modes show data from the intent;
            // both lists are cleared first because setUserPreViewData appends.
            if (mPreViewType == TOGETHER_TYPE_PREVIEW_NEW) {
                mTagList.clear();
                mImageList.clear();
                getUserPreviewData();
            }
        } else if (requestCode == REQUEST_CDODE_UPDATE_USER_TAG) {
            // Needs RESULT_OK and a data intent; the returned tags replace the current list, and
            // entries with empty tag text are skipped.
            if (resultCode == RESULT_OK && data != null) {
                ArrayList<HomePageLabelItem> tempTagList = data.getParcelableArrayListExtra("TagInfoActivity_RESULT_KEY_DATA_TAG_AUTHOR");
                mTagList.clear();
                for (HomePageLabelItem item : tempTagList) {
                    if (!TextUtils.isEmpty(item.getTag())) {
                        mTagList.add(item.getTag());
                    }
                }
                tagAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected boolean showTitleBarDivider() {
        // The dark title bar runs straight into the content with no divider line.
        return false;
    }
}
