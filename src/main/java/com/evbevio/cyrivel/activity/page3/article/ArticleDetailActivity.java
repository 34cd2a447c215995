/*
 * Shows one travel article, chosen by the ID in the launching intent, with its content blocks, a
 * zooming header image, a like bar, paged comments, a follow button and a share menu. onCreate
 * binds the adapter to the shared articleItems list and sends the detail and like-list requests. A
 * successful first detail load adds the content items and a footer item of type 3, and starts the
 * first comment page; later pages come from onScroll, with lastCommentDate as the cursor and
 * current_state keeping loads from overlapping. Likes, comments, follows and favorites each call
 * the server and, on success, patch local counters and the adapter in place. EventBus brings
 * profile and follow changes in and sends an update event out when the user presses back.
 */
package com.evbevio.cyrivel.activity.page3.article;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.evbevio.base.Constants;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.ShareInfoToCircleActivity;
import com.evbevio.cyrivel.activity.page4.ShareSelectFriendActivity;
import com.evbevio.cyrivel.activity.page5.imageBrower.ImageBrowseActivity;
import com.evbevio.cyrivel.activity.page5.mine.homepage.HomePageActivity;
import com.evbevio.cyrivel.activity.removed.friendsCircle.ReportActivity;
import com.evbevio.cyrivel.adapter.ArticleDetailAdapter;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.event.ItemDeletedEvent;
import com.evbevio.cyrivel.event.ItemUpdateEvent;
import com.evbevio.cyrivel.glide.ImgLoader;
import com.evbevio.cyrivel.http.APIClient;
import com.evbevio.cyrivel.model.Article;
import com.evbevio.cyrivel.model.ArticleComment;
import com.evbevio.cyrivel.model.ArticleDetail;
import com.evbevio.cyrivel.model.ArticleItem;
import com.evbevio.cyrivel.model.ArticleLikePeople;
import com.evbevio.cyrivel.model.HttpResp;
import com.evbevio.cyrivel.model.Item;
import com.evbevio.cyrivel.model.ShareEntity;
import com.evbevio.cyrivel.model.StatusBarStyle;
import com.evbevio.cyrivel.model.TShareData;
import com.evbevio.cyrivel.model.UMengShareInfo;
import com.evbevio.cyrivel.model.UpdateAttentionStatusMsg;
import com.evbevio.cyrivel.model.UpdateUserInfo;
import com.evbevio.cyrivel.util.CommonUtils;
import com.evbevio.cyrivel.util.DateUtil;
import com.evbevio.cyrivel.util.FansUtil;
import com.evbevio.cyrivel.util.MyAnimationDrawable;
import com.evbevio.cyrivel.util.RequestCallBackChild;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.EmotionTextView;
import com.evbevio.cyrivel.view.InputView;
import com.evbevio.cyrivel.view.MyGenericStatusLayout;
import com.evbevio.cyrivel.view.PullToZoomListViewExEx;
import com.evbevio.cyrivel.view.dialog.BottomMenuListDialog;
import com.evbevio.cyrivel.view.dialog.ShareDialog;
import com.evbevio.cyrivel.view.dialog.SimpleHUD;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Listens to two scroll channels: the plain list scroll drives comment paging, and the zoom view's
 * scroll fades in the custom action bar. Item clicks on the list open the comment menu or set a
 * reply target.
 */
public class ArticleDetailActivity extends BaseArticleActivity
    implements PullToZoomListViewExEx.OnScrollListener, AdapterView.OnItemClickListener {

    /**
     * Intent extra holding the article ID as a string; every request and child screen reads it
     * back from getIntent().
     */
    public static final String EXTRA_ARTICLE_ID = "EXTRA_ARTICLE_ID";
    /**
     * Request code passed to startActivityForResult by start(); the delete and favorite paths set
     * RESULT_OK so that caller can react.
     */
    public static final int REQUEST_FOR_DETAIl = 0x64;
    /**
     * Paging states for comments. onScroll only fetches in NEXT or FAIL, so LOADING blocks a
     * duplicate request and COMPLETE stops paging for good.
     */
    public static final int STATE_NEXT = 0;
    public static final int STATE_LOADING = 1;
    public static final int STATE_COMPLETE = 2;
    public static final int STATE_FAIL = 3;
    /**
     * Single list shared by reference with the adapter: content items parsed from the detail, then
     * one type-3 footer item, then type-4 comments in server order. Any change needs
     * adapter.notifyDataSetChanged() to show.
     */
    private List<Item> articleItems = new ArrayList<>();
    private View actionBar;
    private ArticleDetailAdapter adapter;
    private ImageView animImageView;
    private InputView inputView;
    private View mRootDetailView;
    private View mCommentView;
    /**
     * User ID of the commenter being replied to; an empty value means a top-level comment and is
     * sent as "0" by doComment.
     */
    private String commentOnId = "";
    private String commentOnName = "";
    int current_state = STATE_NEXT;
    /**
     * Paging cursor: the lastTime of the last comment received. It starts as "0", and onScroll
     * refuses to page while it is still "0", so only the detail callback can fetch the first page;
     * if that page is empty, no scroll-driven paging follows.
     */
    String lastCommentDate = "0";
    /**
     * True from the start of a like request until its onFinish; the like button's touch listener
     * does nothing while it is set.
     */
    boolean isSubmiting = false;
    /**
     * Scroll distance in pixels over which the action bar goes from transparent to opaque white;
     * set once in onWindowFocusChanged.
     */
    private int scrollTotal;
    /**
     * Null until the detail request succeeds; click handlers and event subscribers check it before
     * use.
     */
    ArticleDetail articleDetail;

    Button mCommentContent;
    ImageButton mCommentBtn;
    TextView mCommentCountTxt;
    ImageButton mLikeBtn;
    TextView mLikeCountTxt;

    /**
     * Casts the context to Activity, so callers must pass an Activity; it then receives the result
     * under REQUEST_FOR_DETAIl.
     */
    public static void start(Context context, String articleId) {
        Intent i = new Intent(context, ArticleDetailActivity.class);
        i.putExtra(EXTRA_ARTICLE_ID, articleId);
        ((Activity) context).startActivityForResult(i, REQUEST_FOR_DETAIl);
    }

    /**
     * Transparent status bar and no base action bar: the layout supplies its own action_bar view,
     * whose background alpha the zoom scroll animates.
     */
    @Override
    protected StatusBarStyle getStatusBarStyle() {
        return StatusBarStyle.STATUS_BAR_STYLE_TRANSPARENT;
    }

    @Override
    protected boolean hasActionBar() {
        return false;
    }

    @Override
    protected boolean shouldDispathEvent() {
        return false;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_article_detail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The adapter keeps the same list instance, so later addAll/add/remove calls on
        // articleItems are what it renders.
        pullToZoomListViewExEx.setAdapter(adapter = new ArticleDetailAdapter(mContext, articleItems));
        adapter.setPreview(false);
        adapter.setOnLikePeopleClickListener(new ArticleDetailAdapter.OnLikePeopleClickListener() {
            @Override
            public void onClickPeople() {
                // The like-people row opens the full list for the same article ID this screen was
                // started with.
                Intent intent = new Intent(mContext, ArticleLikeListActivtiy.class);
                intent.putExtra(EXTRA_ARTICLE_ID, getIntent().getStringExtra(EXTRA_ARTICLE_ID));
                startActivity(intent);
            }
        });

        // initView must run before getArticleDetail, which uses mGenericStatusLayout and
        // mCommentContent created there.
        initView();
        getArticleDetail();
        getLikeList();
        pullToZoomListViewExEx.setOnItemClickListener(this);

        // A reply target from the four-argument actionStart is kept here; the UID is read only
        // when the name extra exists, and the hint waits for the detail.
        if (getIntent().hasExtra("EXTRA_BECOMMENT_UNAME")) {
            commentOnId = getIntent().getStringExtra("EXTRA_BECOMMENT_UID");
            commentOnName = getIntent().getStringExtra("EXTRA_BECOMMENT_UNAME");
        }

        // Registers the @Subscribe handlers below; onDestroy unregisters them.
        EventBus.getDefault().register(this);
        zoomView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Builds the gallery: every type-2 item's image in list order, with the header
                // background image put first. For example, a background plus two image items gives
                // a three-entry array opened at index 0.
                ArrayList<String> tmp = new ArrayList<String>();
                for (int i = 0; i < articleItems.size(); i++) {
                    if (articleItems.get(i).getType() == 2)
                        tmp.add(((ArticleItem) articleItems.get(i)).getImage());
                }
                if (articleDetail != null) tmp.add(0, articleDetail.getBackImg());
                if (!tmp.isEmpty()) {
                    String[] images = tmp.toArray(new String[]{});
                    ImageBrowseActivity.actionStart(mContext, 0, images, articleDetail.getSystemAccount(), null);
                }
            }
        });
    }

    /**
     * Looks up the bottom bar and header views, wires their listeners and attaches the status
     * layer to the list.
     */
    private void initView() {

        mCommentContent = (Button) findViewById(R.id.content);
        mCommentBtn = (ImageButton) findViewById(R.id.comment);
        mLikeBtn = (ImageButton) findViewById(R.id.like);
        mCommentCountTxt = (TextView) findViewById(R.id.comment_count);
        mLikeCountTxt = (TextView) findViewById(R.id.like_count2);
        mRootDetailView = findViewById(R.id.layout_article_detail);
        mCommentView = findViewById(R.id.layout_article_detail_comment);
        animImageView = (ImageView) findView(R.id.anim_image);
        mCommentContent.setOnClickListener(this);
        mCommentBtn.setOnClickListener(this);

        // disabled
        mCommentBtn.setEnabled(false);
        mLikeBtn.setEnabled(false);

        mLikeBtn.setImageResource(R.drawable.select_tuji_tuijian);

        actionBar = findViewById(R.id.action_bar);
        titleBack = (TextView) findView(R.id.tv_back);
        menu = findView(R.id.btn_menu);

        inputView = (InputView) findView(R.id.input_view);

        inputView.setOnConfirmListenr(new InputView.OnConfirmListenr() {
            @Override
            public boolean onSend(CharSequence content) {

                return doComment(content);
            }
        });

        // Hold-to-like gesture. If the article is not liked (count 0), pressing records the time
        // and starts a scale animation that chains into a looping shake; releasing picks a like
        // level from the hold time. If it is already liked, pressing sends level 0 to take the
        // like back.
        mLikeBtn.setOnTouchListener(new View.OnTouchListener() {
            // Press timestamp from elapsedRealtime, shared between ACTION_DOWN and next().
            long presstime;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Before the detail loads and while not submitting, this consumes the touch and
                // does nothing; during a submission it returns false, so the gesture is not
                // consumed.
                if (articleDetail == null || isSubmiting) {
                    return !isSubmiting;
                }
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (articleDetail.getCount() == 0) {
                        presstime = SystemClock.elapsedRealtime();
                        animImageView.setVisibility(View.VISIBLE);
                        MyAnimationDrawable.animateRawManuallyFromXML(R.drawable.anim_tuji_like_scale, animImageView, new Runnable() {
                            @Override
                            public void run() {

                            }
                        }, new Runnable() {
                            @Override
                            public void run() {
                                shakeSelf();
                            }

                            // Each time the shake animation ends, its end callback starts it
                            // again, so the shake repeats for as long as that callback keeps
                            // firing.
                            private void shakeSelf() {

                                MyAnimationDrawable.animateRawManuallyFromXML(R.drawable.anim_tuji_like_doudong, animImageView, new Runnable() {
                                    @Override
                                    public void run() {

                                    }
                                }, new Runnable() {
                                    @Override
                                    public void run() {
                                        shakeSelf();
                                    }
                                });

                            }
                        });
                    } else {
                        doSubmitLike(0);
                    }
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    next();
                }
                return !isSubmiting;
            }


            // Maps hold time to a level: up to 500 ms gives 1, up to 2500 ms gives 2, and longer
            // gives 3. For example, a 1200 ms hold plays the mid animation and submits level 2.
            private void next() {
                // The view is only visible when the press started on an unliked article, so
                // releases after a level-0 press stop here.
                if (animImageView.getVisibility() != View.VISIBLE) {
                    return;
                }

                long delta = SystemClock.elapsedRealtime() - presstime;

                if (delta <= 500) {
                    doSubmitLike(1);
                    MyAnimationDrawable.animateRawManuallyFromXML(R.drawable.anim_tuji_like_small, animImageView, new Runnable() {
                        @Override
                        public void run() {

                        }
                    }, new Runnable() {
                        @Override
                        public void run() {
                            // At the end of the release animation, the view is hidden and its
                            // drawable cleared, which also reopens touches in dispatchTouchEvent.
                            animImageView.setVisibility(View.GONE);
                            animImageView.setImageDrawable(null);
                        }
                    });
                } else if (delta <= 2500) {
                    MyAnimationDrawable.animateRawManuallyFromXML(R.drawable.anim_tuji_like_mid, animImageView, new Runnable() {
                        @Override
                        public void run() {

                        }
                    }, new Runnable() {
                        @Override
                        public void run() {
                            animImageView.setVisibility(View.GONE);
                            animImageView.setImageDrawable(null);
                        }
                    });
                    doSubmitLike(2);
                } else {
                    MyAnimationDrawable.animateRawManuallyFromXML(R.drawable.anim_tuji_like_large, animImageView, new Runnable() {
                        @Override
                        public void run() {

                        }
                    }, new Runnable() {
                        @Override
                        public void run() {
                            animImageView.setVisibility(View.GONE);
                            animImageView.setImageDrawable(null);
                        }
                    });
                    doSubmitLike(3);
                }
            }
        });

        // Status layer over the list for the error and empty states; this activity serves as its
        // layer creator.
        mGenericStatusLayout = new MyGenericStatusLayout(mContext);
        mGenericStatusLayout.attachTo(pullToZoomListViewExEx);
        mGenericStatusLayout.setLayerCreator(this);
        titleText.setTextColor(Color.BLACK);
        getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.mutedBackgroundColor)));
    }

    /**
     * A tap outside the open input view only hides it and is consumed. Otherwise the event is
     * dispatched normally, but it is reported as unhandled while the like animation view is
     * visible.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (inputView.isShowing() && !CommonUtils.isTouchEventInView(ev, inputView)) {
            inputView.hide();
            return true;
        }
        if (super.dispatchTouchEvent(ev) && animImageView.getVisibility() != View.VISIBLE) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Computed on the first focus gain, when the action bar has a measured height. For
        // example, a 600 px header and a 150 px bar give 450.
        if (hasFocus && scrollTotal == 0) {
            scrollTotal = HEADERVIEW_HEIGHT - actionBar.getHeight();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);

        // Requests the next page when the last visible position reaches the item count, but only
        // if no load is running, the previous one did not complete the list, and a first page has
        // set the cursor.
        if ((current_state == STATE_FAIL || current_state == STATE_NEXT) && (firstVisibleItem + visibleItemCount) >= articleItems.size() && !"0".equals(lastCommentDate)) {
            getArticleComment();
        }

    }

    @Override
    public void onScroll(boolean varSign, int arg1, int arg2) {


        // Alpha is the scroll offset divided by scrollTotal, clamped at 1. For example, 225 of 450
        // gives 0.5 and an action bar alpha of (int)(255 * 0.5) = 127.
        float alpha = Math.min(1, arg1 / (float) scrollTotal);

        // Once the header has scrolled past scrollTotal, the bar switches to dark icons and shows
        // the title text.
        if (arg1 >= scrollTotal) {
            setTitleVisible();
        } else {
            settitleInvisible();

        }

        actionBar.setBackgroundColor(Color.argb((int) (255 * alpha), 255, 255, 255));
    }

    /**
     * Light icons for drawing over the header image, with the title text hidden.
     */
    private void settitleInvisible() {

        titleBack.setCompoundDrawablesWithIntrinsicBounds(R.drawable.city_back, 0, 0, 0);
        titleBack.setText("");
        ((ImageButton) menu).setImageResource(R.drawable.city_more);
        titleText.setVisibility(View.GONE);
    }

    /**
     * Dark icons and visible title text, for an opaque white bar or the error and empty states.
     */
    private void setTitleVisible() {
        titleBack.setCompoundDrawablesWithIntrinsicBounds(R.drawable.btn_new_back, 0, 0, 0);
        ((ImageButton) menu).setImageResource(R.drawable.btn_nav_more_black);
        titleBack.setText("");
        titleBack.setTextColor(ContextCompat.getColor(mContext, R.color.color_5a5a5d));
        titleText.setVisibility(View.VISIBLE);
    }

    public void getArticleDetail() {
        // Offline with nothing loaded: show the error layer, hide the comment entry and detach the
        // scroll listener so the title stays visible and paging cannot fire. If items already
        // exist, the request is sent even when offline.
        if (CommonUtils.isNetworkUnavailable(getApplication()) && articleItems.size() == 0) {
            mGenericStatusLayout.showError();
            mCommentContent.setVisibility(View.GONE);
            pullToZoomListViewExEx.setOnScrollListener(null);
            setTitleVisible();
            Utils.getInstance().showTextToast(R.string.error_network);
            return;
        } else {
            mGenericStatusLayout.hideError();
            mCommentContent.setVisibility(View.VISIBLE);
            pullToZoomListViewExEx.setOnScrollListener(this);
            settitleInvisible();
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("currentUserId", UserConfig.getInstance().getUserId());
        params.put("travelsId", getIntent().getStringExtra(EXTRA_ARTICLE_ID));
        APIClient.get("https://api.travel.example/cyrivel/app/v2/travels/getTravelsDetail", params, new RequestCallBackChild() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String val) {
                HttpResp<ArticleDetail> response = JSON.parseObject(responseInfo.result, new TypeReference<HttpResp<ArticleDetail>>() {
                });

                // Success needs both result code 10000 and a non-null result; a null result with
                // code 10000 does nothing.
                if (response.getResultCode() == 10000 && response.getResult() != null) {
                    // Only on the first successful load; because lastCommentDate is still "0"
                    // then, this is the only way the first comment page is requested.
                    if (articleItems.isEmpty()) {
                        getArticleComment();
                    }
                    setupUserReleation(response.getResult());
                    mRootDetailView.setVisibility(View.VISIBLE);
                    mCommentView.setVisibility(View.VISIBLE);
                    // This local shadows the field; the field is assigned inside setupWithDetail a
                    // few lines below.
                    ArticleDetail articleDetail = response.getResult();
                    adapter.setSystemAccount(articleDetail.getSystemAccount());

                        // The stored count is the user's last like level (see doSubmitLike), so
                        // any nonzero value shows the button as liked.
                        mLikeBtn.setSelected(articleDetail.getCount() == 0 ? false : true);

                    // The article body arrives as a JSON string in the content field and is parsed
                    // into ArticleItem blocks added after any existing items.
                    articleItems.addAll(JSON.parseObject(articleDetail.getContent(), new TypeReference<List<ArticleItem>>() {
                    }));
                    setupWithDetail(articleDetail);
                    // The type-3 footer sits between the content and the comments;
                    // getCommentBeginIndex relies on comments being the only ArticleComment
                    // entries after it.
                    articleItems.add(new ArticleItem(3));
                    adapter.setmLikeCount(articleDetail.getRecommNum());
                    adapter.setmCommentCount(articleDetail.getCommPersonNum());
                    adapter.notifyDataSetChanged();
                    // The reply hint is set only after the detail has loaded, because
                    // setCommentHint maps the name only once articleDetail is set.
                    if (getIntent().hasExtra("EXTRA_BECOMMENT_UNAME")) {
                        setCommentHint();
                    }
                } else if (response.getResultCode() == 80004) {
                    setTitleVisible();
                    titleText.setText(R.string.title_article_detail);
                    pullToZoomListViewExEx.setOnScrollListener(null);
                    mGenericStatusLayout.showEmpty();
                    mCommentView.setVisibility(View.GONE);
                    menu.setVisibility(View.GONE);

                    mTvDelete.setText(String.format(Locale.getDefault(), getString(R.string.detail_has_been_deleted), "途记"));
                } else {
                    Toast.makeText(mContext, response.getResultMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                super.onFailure(error, msg);
                Toast.makeText(mContext, R.string.tip_server_fail, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Stores the detail and fills the header, author row, stats and title, then enables the bottom
     * buttons.
     */
    private void setupWithDetail(final ArticleDetail articleDetail) {

        this.articleDetail = articleDetail;
        ImgLoader.displayMiddleImage(mContext, zoomView, //
            articleDetail.getBackImg(), Constants.IMAGE_MIDDLE_WIDTH_FUll_SCREEN);

        ArticleDetail.UserDTOEntity user = articleDetail.getUserDTO();
        if (user != null) {
            ImgLoader.displayAvatarWithSex(mContext, mAvatarImg, user.getHeadIcon(), user.getSex());
            mNickname.setText(CommonUtils.handlRemark(String.valueOf(user.getUserId()), user.getNickName()));
            // The follow button is hidden when getState() returns 1 or when the author is the
            // current user.
            if (articleDetail.getState() == 1 || String.valueOf(user.getUserId())
                .equals(UserConfig.getInstance().getUserId())) {
                mFollow.setVisibility(View.INVISIBLE);
            } else {
                mFollow.setVisibility(View.VISIBLE);
                mFollow.setSelected(false);
            }
            // Only "M" gives the male icon; any other value, null included, shows the female one.
            mShowSex.setImageResource("M".equals(user.getSex()) ? R.drawable.male_12x12
                : R.drawable.female_12x12);
            mLevelView.setLevel(user.getLev());

            mAvatarImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (articleDetail.getUserDTO() != null) {
                        HomePageActivity.actionStart(mContext, String.valueOf(articleDetail.getUserDTO()
                            .getUserId()));
                    }
                }
            });
        }

        ArticleDetail.ExtEntity ext = articleDetail.getExt();
        if (ext != null) {
            // Each stat is a value and a label joined by a newline. The read count shows "999+"
            // above 999, so 1500 becomes "999+"; the header like count is not capped, but the
            // bottom-bar copy is.
            begin.setText(ext.getBeginTime() + "\n" + ext.getDayNum() + "天");
            mReadCount.setText((ext.getReadNum() > 999 ? "999+" : String.valueOf(ext.getReadNum())) + "\n阅读");
            mLikeCount.setText(ext.getCommNum() + "\n推荐");
            mLikeCountTxt.setText(String.valueOf(ext.getCommNum() > 999 ? "999+" : ext.getCommNum()));
            mCommentCountTxt.setText(String.valueOf(articleDetail.getCommPersonNum() > 999 ? "999+" : articleDetail.getCommPersonNum()));
            // The raw like count is kept as the button's tag.
            mLikeBtn.setTag(ext.getCommNum());
        }

        mCommentBtn.setEnabled(true);
        mLikeBtn.setEnabled(true);
        title.setEmojText(articleDetail.getTitle(), 18);
        ((EmotionTextView) titleText).setEmojText(title.getText().toString(), 20);
        // Resets the list to the top after the header is refilled.
        pullToZoomListViewExEx.scrollTo(0, 0);
    }

    private void shareToTTFriend() {
        if (articleDetail != null) {
            TShareData<Serializable> shareData = getShareEntityShareData(false);
            ShareSelectFriendActivity.actionStart(mContext, shareData);

        }
    }

    /**
     * Builds the in-app share payload from the detail and the loaded content items. The subtitle
     * is the first 100 characters of all non-empty type-1 and type-2 content joined without
     * separators; imgCount counts type-2 items. For example, 250 characters of text and three
     * images give a 100-character subtitle and a count of 3.
     */
    @NonNull
    private TShareData<Serializable> getShareEntityShareData(boolean shareCircle) {
        TShareData<Serializable> shareData = new TShareData<>();
        ShareEntity shareEntity = new ShareEntity();
        if (this.articleDetail.getUserDTO() != null)
            shareEntity.setUserId(String.valueOf(articleDetail.getUserDTO().getUserId()));
        StringBuilder stringBuilder = new StringBuilder();
        int imgCount = 0;
        for (Item item : articleItems) {
            if (item.getType() == 1 || item.getType() == 2) {
                ArticleItem articleItem = (ArticleItem) item;
                if (!TextUtils.isEmpty(articleItem.getContent())) {

                    stringBuilder.append(articleItem.getContent());
                }

                if (item.getType() == 2) {
                    imgCount++;
                }
            }
        }
        shareEntity.setTitle(articleDetail.getTitle());
        shareEntity.setSubtitle(stringBuilder.toString().substring(0, Math.min(100, stringBuilder.length())));
        shareEntity.setId(articleDetail.getId());
        shareEntity.setImg(articleDetail.getBackImg());
        String date = "";
        // The date is the first 10 characters of the begin time; a missing ext or begin time, or a
        // shorter string, throws here and leaves the date as "".
        try {
            date = articleDetail.getExt().getBeginTime().substring(0, 10);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The circle form is comma-joined: date, image count, then last time. The friend form is
        // the reformatted date, a dot separator, the image count and a suffix.
        shareEntity.setDescription(shareCircle ? date + "," + imgCount + "," + articleDetail.getLastTime() : DateUtil.formatTimeStringMonthAndDay3(date, "yyyy年MM月dd日", true) + "·" + imgCount + "张图");

        if (articleDetail.getUserDTO() != null) {
            shareData.setUserId(String.valueOf(articleDetail.getUserDTO().getUserId()));
            shareData.setUserName(articleDetail.getUserDTO().getNickName());
        }
        shareData.setItem(shareEntity);
        return shareData;
    }

    private void shareToTTCircle() {
        if (articleDetail != null) {
            TShareData<Serializable> shareData = getShareEntityShareData(true);
            // Uses the same type value 9 that doShare passes to setDynamicType.
            ShareInfoToCircleActivity.actionStart(mContext, shareData, 9);
        }
    }

    /**
     * Installs the follow button's click handler. A single callback serves both follow and
     * unfollow: on code 10000 it flips the button's selected state whichever request was sent, and
     * it shows a loading HUD for the length of the request.
     */
    public void setupUserReleation(final ArticleDetail article) {

        if (article != null) {
            final RequestCallBackChild callBackChild = new RequestCallBackChild() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo, String val) {
                    HttpResp<Object> response = JSON.parseObject(responseInfo.result, new TypeReference<HttpResp<Object>>() {
                    });
                    if (response.getResultCode() == 10000) {
                        mFollow.setSelected(!mFollow.isSelected());
                    } else {
                        Toast.makeText(mContext, response.getResultMsg(), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onStart() {
                    super.onStart();
                    SimpleHUD.showLoadingMessage(mContext, true);
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    SimpleHUD.dismiss();
                }
            };
            mFollow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (article.getUserDTO() != null) {

                        // Selected means followed, so a click asks for confirmation before
                        // unfollowing; an unselected click follows straight away.
                        if (mFollow.isSelected()) {
                            showCancelAttentionDialog(callBackChild);
                        } else {
                            APIClient.follow(UserConfig.getInstance().getUserId(), String.valueOf(article.getUserDTO()
                                .getUserId()), callBackChild);
                        }
                    }
                }
            });
        }
    }

    /**
     * Bottom menu with "sure" at index 0 and "cancel" at index 1; only index 0 sends the unfollow
     * request.
     */
    private void showCancelAttentionDialog(final RequestCallBackChild callBackChild) {
        final ArrayList<String> list = new ArrayList<>();
        list.add(getString(R.string.sure));
        list.add(getString(R.string.cancel));

        BottomMenuListDialog dialog = new BottomMenuListDialog(this, list);
        dialog.setTitle(R.string.cancel_attention_dialog_title);
        dialog.setTitleTextColor(0xff999999);
        dialog.setClickListener(new BottomMenuListDialog.OnItemClickListener() {
            @Override
            public void onClick(int index) {
                if (index == 0) {
                    APIClient.unfollow(UserConfig.getInstance().getUserId(), String.valueOf(articleDetail.getUserDTO()
                        .getUserId()), callBackChild);
                }
            }
        });
        dialog.show();
    }

    /**
     * Loads one page of comments after the lastCommentDate cursor. An expand value of "1" means
     * more pages remain (NEXT), and anything else ends paging (COMPLETE). Each comment is marked
     * type 4 so the adapter and onItemClick treat it as a comment. An empty page leaves the cursor
     * as it was. Any error sets FAIL so the next scroll retries.
     */
    public void getArticleComment() {
        current_state = STATE_LOADING;

        HashMap<String, String> params = new HashMap<>();
        params.put("id", getIntent().getStringExtra(EXTRA_ARTICLE_ID));
        params.put("lastTime", lastCommentDate);

        APIClient.get("https://api.travel.example/cyrivel/app//v2/travels/getThoughtsList", params, new RequestCallBackChild() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String val) {
                HttpResp<List<ArticleComment>> response = JSON.parseObject(responseInfo.result, new TypeReference<HttpResp<List<ArticleComment>>>() {
                });
                if (response.getResultCode() == 10000) {
                    current_state = "1".equals(response.getExpand()) ? STATE_NEXT : STATE_COMPLETE;
                    for (ArticleComment a : response.getResult()) {
                        a.setType(4);
                    }
                    if (!response.getResult().isEmpty()) {
                        lastCommentDate = String.valueOf(response.getResult().get(response.getResult()
                            .size() - 1).getLastTime());
                    }
                    articleItems.addAll(response.getResult());
                    adapter.notifyDataSetChanged();
                } else {
                    current_state = STATE_FAIL;
                    Toast.makeText(mContext, response.getResultMsg(), Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(HttpException error, String msg) {
                super.onFailure(error, msg);
                current_state = STATE_FAIL;
            }


        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {

            case R.id.content: {
                inputView.show();

            }

            break;
            case R.id.comment: {
                // Jumps the list to the first comment, using the articleItems index that
                // getCommentBeginIndex finds.
                int position = getCommentBeginIndex();
                pullToZoomListViewExEx.getListView().setSelection(position);
            }
            break;
            case R.id.tv_back: {
                onBackPressed();
            }
            break;
            case R.id.btn_menu: {
                doShare();
            }
            break;
            case R.id.reload: {
                // Reload from the error layer re-runs the whole detail request, including its
                // offline check.
                getArticleDetail();
            }
        }
    }

    /**
     * Returns the index of the first ArticleComment, or the list size when there is none. For
     * example, five content blocks plus the footer give 6; new comments are inserted there.
     */
    private int getCommentBeginIndex() {
        int position = 0;
        for (int i = 0; i < articleItems.size(); i++) {
            if (articleItems.get(i) instanceof ArticleComment) {
                break;
            }
            position++;
        }
        return position;
    }

    @Override
    public void onBackPressed() {
        // articleDetail is still set after super.onBackPressed(), so the update event can carry
        // the final counts.
        super.onBackPressed();
        updateListData();
    }

    /**
     * After a profile change, the author avatar uses the current user's photo URL when the author
     * is that user, and the server's head icon otherwise; the nickname goes through remark mapping
     * again. The adapter is refreshed even before the detail loads.
     */
    @Subscribe
    public void onEventMainThread(UpdateUserInfo event) {

        if (articleDetail != null) {
            ArticleDetail.UserDTOEntity userDTO = articleDetail.getUserDTO();
            if (userDTO != null) {
                ImgLoader
                    .display(this, TextUtils.equals(String.valueOf(userDTO.getUserId()), UserConfig.getInstance()
                        .getUserId()) ? UserConfig.getInstance().getUserPhotoUrl() : userDTO.getHeadIcon(),
                        mAvatarImg);
                String nickname = CommonUtils.handlRemark(String.valueOf(userDTO.getUserId()), userDTO.getNickName());
                mNickname.setText(nickname);
            }
        }

        adapter.notifyDataSetChanged();

    }

    /**
     * Posts the counts as currently displayed, so a capped "999+" is sent as that text; readNum is
     * the raw number, or "0" without ext.
     */
    private void updateListData() {
        if (articleDetail != null) {
            ItemUpdateEvent event = new ItemUpdateEvent();
            event.setId(articleDetail.getId());
            HashMap<String, Object> data = new HashMap<>();
            data.put("like", mLikeCountTxt.getText().toString());
            data.put("comment", mCommentCountTxt.getText().toString());
            ArticleDetail.ExtEntity ext = articleDetail.getExt();
            data.put("readNum", ext != null ? String.valueOf(ext.getReadNum()) : "0");
            event.setData(data);
            event.setType(2);
            EventBus.getDefault().post(event);
        }
    }


    /**
     * Sends a like at the given level: 0 takes the like back behind a blocking HUD, and 1 to 3
     * come from the hold duration. On success it updates the liker avatars, the stored level, the
     * ext count and both count labels. onFinish clears isSubmiting, and the HUD for level 0,
     * whether the request succeeded or failed.
     */
    private void doSubmitLike(final int level) {
        HashMap<String, String> params = new HashMap<>();
        params.put("num", String.valueOf(level));
        params.put("userId", UserConfig.getInstance().getUserId());
        params.put("travelsId", getIntent().getStringExtra(EXTRA_ARTICLE_ID));
        isSubmiting = true;
        if (level == 0) {
            SimpleHUD.showLoadingMessage(mContext, false);
        }
        APIClient.get("https://api.travel.example/cyrivel/app//v2/travels/addRecommendTravels", params, new RequestCallBackChild() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String val) {
                HttpResp<Object> response = JSON.parseObject(responseInfo.result, new TypeReference<HttpResp<Object>>() {
                });

                if (response.getResultCode() == 10000) {
                    if (articleDetail != null) {

                        ArticleLikePeople likePeople = new ArticleLikePeople();
                        likePeople.setHeadIcon(UserConfig.getInstance().getUserPhotoUrl());
                        mLikeBtn.setSelected(level != 0);
                        int delta = level == 0 ? -1 : 1;
                        if (delta > 0) {
                            // A like puts the current user's avatar first and raises the adapter
                            // count by 1.
                            adapter.getLikePeoples().add(0, likePeople);
                            adapter.setmLikeCount(adapter.getmLikeCount() + 1);
                        } else {
                            // Taking a like back lowers the count by 1 and removes every liker
                            // entry whose head icon URL equals the current user's photo URL,
                            // matching by avatar rather than by user ID.
                            Iterator<ArticleLikePeople> i = adapter.getLikePeoples().iterator();
                            adapter.setmLikeCount(adapter.getmLikeCount() - 1);
                            while (i.hasNext()) {
                                ArticleLikePeople p = i.next();
                                if (TextUtils.equals(likePeople.getHeadIcon(), p.getHeadIcon())) {
                                    i.remove();
                                }
                            }
                        }
                        // Stores the level so the next press knows whether the article is liked
                        // (nonzero) or not (0).
                        articleDetail.setCount(level);
                        ArticleDetail.ExtEntity ext = articleDetail.getExt();
                        if (ext != null) {
                            // delta is +1 or -1, so the count moves by one whatever level was
                            // chosen.
                            ext.setCommNum(ext.getCommNum() + delta);
                            mLikeCount.setText(ext.getCommNum() + "\n推荐");
                            mLikeCountTxt.setText(String.valueOf(ext.getCommNum() > 999 ? "999+" : ext.getCommNum()));
                        }
                        mLikeBtn.setSelected(articleDetail.getCount() != 0 ? true : false);
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    Toast.makeText(mContext, response.getResultMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                isSubmiting = false;
                if (level == 0) {
                    SimpleHUD.dismiss();
                }
            }
        });
    }

    /**
     * Opens the share dialog once the detail and author are loaded. The image falls back to the
     * first content item that has both text and an image when the background image is empty. The
     * text is all the content joined together, or, if there is none, a generated sentence built
     * from the date, the author's nickname and a pronoun chosen by sex.
     */
    private void doShare() {
        if (articleDetail == null || articleDetail.getUserDTO() == null) {
            return;
        }
        final UMengShareInfo shareInfo = new UMengShareInfo();
        shareInfo.setDynamicType(9);

        String imgUrl = articleDetail.getBackImg();
        shareInfo.setTitle(articleDetail.getTitle());
        shareInfo.setTargetType(1);
        shareInfo.setTargetId(String.valueOf(articleDetail.getId()));
        StringBuilder stringBuilder = new StringBuilder();
        for (Item item : articleItems) {
            if (item.getType() == 1 || item.getType() == 2) {
                ArticleItem articleItem = (ArticleItem) item;
                if (!TextUtils.isEmpty(articleItem.getContent())) {

                    stringBuilder.append(articleItem.getContent());
                    if (TextUtils.isEmpty(imgUrl) && !TextUtils.isEmpty(articleItem.getImage()))
                        imgUrl = articleItem.getImage();

                }
            }
        }
        String content;
        if (TextUtils.isEmpty(stringBuilder.toString())) {
            // Only "F" picks the female pronoun; every other value gets the male one.
            String sex = "F".equals(articleDetail.getUserDTO().getSex()) ? "她" : "他";
            String date = articleDetail.getExt() == null ? "" : DateUtil.formatTimeStringMonthAndDay3(articleDetail.getExt().getBeginTime(), "MM月dd日", true);
            content =
                String.format(Locale.getDefault(), "%s,来自%s的一篇途记,与你一起分享%s在出行中的点点滴滴", date,
                    articleDetail.getUserDTO().getNickName(), sex);
        } else {
            content = stringBuilder.toString();

        }
        shareInfo.setImgUrl(imgUrl);

        shareInfo.setContent(content);

        // The share link is the share base URL plus a path carrying the article ID from the
        // intent.
        shareInfo.setUrl(String.format(Locale.getDefault(), "%stravelRecord/index.html?travelsId=%s", "https://h5.travel.example/v2/share/", getIntent().getStringExtra(EXTRA_ARTICLE_ID)));


        ShareDialog dialog = new ShareDialog(this)
            .withTTFriend(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    shareToTTFriend();
                }
            });

        ArticleDetail.UserDTOEntity user = articleDetail.getUserDTO();
        if (articleDetail == null || user == null) {
            return;
        }
        // The author gets share-to-circle and delete; other users get share-to-circle, favorite
        // toggle and report.
        if (String.valueOf(user.getUserId()).equals(UserConfig.getInstance()
            .getUserId())) {
            dialog.withTTCircle(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    shareToTTCircle();
                }
            }).withDelete(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // On a successful callback, it returns the deleted ID to the caller, posts an
                    // ItemDeletedEvent for Article so other lists can drop it, and closes the
                    // screen.
                    APIClient.deleteArticle(String.valueOf(articleDetail.getId()), UserConfig.getInstance()
                        .getUserId(), new RequestCallBackChild() {
                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo, String val) {
                            Toast.makeText(mContext, R.string.article_deleted, Toast.LENGTH_SHORT).show();
                            Intent i = new Intent();
                            i.putExtra("id", articleDetail.getId());
                            setResult(RESULT_OK, i);

                            ItemDeletedEvent e = new ItemDeletedEvent();
                            e.setClazz(Article.class);
                            e.setId(articleDetail.getId());
                            EventBus.getDefault().post(e);
                            finish();
                        }
                    });
                }
            }).withShareInfo(shareInfo)
                .show();
        } else {
            dialog.withTTCircle(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    shareToTTCircle();
                }
            })
                .withFavorite(articleDetail.getCollectType() == 0 ? "收藏" : "取消收藏", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        APIClient.collect(UserConfig.getInstance().getUserId(), String.valueOf(articleDetail.getId()), "6", new RequestCallBackChild() {
                            @Override
                            public void onSuccess(ResponseInfo<String> responseInfo, String val) {
                                HttpResp<Object> response = JSON.parseObject(responseInfo.result, new TypeReference<HttpResp<Object>>() {
                                });
                                // Code 10000 means the article is now collected and 10001 means it
                                // is no longer collected; the latter returns the caller's list
                                // position (default -1) and collectState 0. Other codes change
                                // nothing.
                                if (response.getResultCode() == 10000) {
                                    articleDetail.setCollectType(1);
                                    setResult(RESULT_OK);
                                    Toast.makeText(mContext, R.string.collect, Toast.LENGTH_SHORT).show();
                                } else if (response.getResultCode() == 10001) {
                                    articleDetail.setCollectType(0);
                                    Intent intent = new Intent();
                                    intent.putExtra("position", getIntent().getIntExtra("position", -1));
                                    intent.putExtra("collectState", 0);
                                    setResult(RESULT_OK, intent);
                                    Toast.makeText(mContext, R.string.collect_canceled, Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }
                });
            dialog.withReport(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (articleDetail != null) {
                            Intent intent = new Intent(mContext, ReportActivity.class);
                            // The report screen gets activity type "6" and the article ID as a
                            // string.
                            intent.putExtra("activityType", "6");
                            intent.putExtra("activityId", String.valueOf(articleDetail.getId()));
                            startActivity(intent);
                        }
                    }
                })
                .withShareInfo(shareInfo)
                .show();
        }
    }

    /**
     * Fetches the first page of likers only (lastTime "0") and replaces the adapter's liker list
     * with it.
     */
    public void getLikeList() {
        HashMap<String, String> params = new HashMap<>();
        params.put("id", getIntent().getStringExtra(EXTRA_ARTICLE_ID));
        params.put("lastTime", "0");

        APIClient.get("https://api.travel.example/cyrivel/app/v2/travels/getReferrerList", params, new RequestCallBackChild() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String val) {
                HttpResp<ArrayList<ArticleLikePeople>> response = JSON.parseObject(responseInfo.result, new TypeReference<HttpResp<ArrayList<ArticleLikePeople>>>() {
                });
                if (response.getResultCode() == 10000) {
                    adapter.setLikePeoples(response.getResult());
                } else {
                    Toast.makeText(mContext, response.getResultMsg(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Posts a comment or a reply. Blank or whitespace-only text shows a toast and returns false.
     * Otherwise it returns true as soon as the request is sent, before the server answers. On
     * success the new comment goes in at the start of the comment section and the comment count
     * rises by 1.
     */
    private boolean doComment(CharSequence send) {
        if (TextUtils.isEmpty(send.toString().trim())) {
            Toast.makeText(mContext, R.string.tip_comment_empty, Toast.LENGTH_SHORT).show();
            return false;
        }

        HashMap<String, Object> params = new HashMap<>();
        params.put("commentContent", send.toString());
        int articleId = 0;
        int userId = 0;

        try {
            // A non-numeric article or user ID makes parseInt throw, and the value that failed,
            // along with any after it, stays 0.
            articleId = Integer.parseInt(getIntent().getStringExtra(EXTRA_ARTICLE_ID));
            userId = Integer.parseInt(UserConfig.getInstance().getUserId());

        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        params.put("travelsId", articleId);
        // The commentId key carries the commenting user's numeric ID.
        params.put("commentId", userId);
        if (!TextUtils.isEmpty(commentOnId)) {
            params.put("commentOnId", commentOnId);
        } else {
            params.put("commentOnId", "0");
        }
        APIClient.post("https://api.travel.example/cyrivel/app/v2/travels/postThoughts", params, new RequestCallBackChild() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String val) {
                HttpResp<ArticleComment> response = JSON.parseObject(responseInfo.result, new TypeReference<HttpResp<ArticleComment>>() {
                });
                if (response.getResultCode() == 10000) {
                    ArticleComment articleComment = response.getResult();
                    // Marked type 4 like paged comments, so it is clickable and rendered as a
                    // comment.
                    articleComment.setType(4);
                    articleItems.add(getCommentBeginIndex(), articleComment);
                    Toast.makeText(mContext, R.string.article_comment_succ, Toast.LENGTH_SHORT).show();
                    articleDetail.setCommPersonNum(articleDetail.getCommPersonNum() + 1);
                    adapter.setmCommentCount(articleDetail.getCommPersonNum());
                    mCommentCountTxt.setText(String.valueOf(articleDetail.getCommPersonNum() > 999 ? "999+" : articleDetail.getCommPersonNum()));
                    adapter.notifyDataSetChanged();
                    hideSoftKeyBoard();
                } else {
                    Toast.makeText(mContext, response.getResultMsg(), Toast.LENGTH_SHORT).show();
                }
            }
        });
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        // Position 0 is the list header, so list position 1 maps to articleItems[0].
        final int index = position - 1;
        if (index >= 0 && index < articleItems.size()) {
            Item item = articleItems.get(index);
            // Only comments react. On your own comment, a menu offers copy, delete and cancel; on
            // anyone else's, a tap makes it the reply target.
            if (item.getType() == 4) {
                final ArticleComment articleComment = (ArticleComment) item;
                final String userId = UserConfig.getInstance().getUserId();
                if (TextUtils.equals(userId, String.valueOf(articleComment.getCommentId()))) {
                    List<String> items = new ArrayList<>();
                    items.add(getString(R.string.copy));
                    items.add(getString(R.string.delete));
                    items.add(getString(R.string.cancel));

                    BottomMenuListDialog dialog = new BottomMenuListDialog(mContext, items);
                    dialog.setClickListener(new BottomMenuListDialog.OnItemClickListener() {
                        @Override
                        public void onClick(int i) {
                            switch (i) {
                                case 0: {
                                    // Copies the comment text as plain text to the system
                                    // clipboard.
                                    ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                                    cmb.setPrimaryClip(ClipData.newPlainText("评论", articleComment.getCommentContent()));
                                }
                                break;
                                case 1: {//删除
                                    APIClient.deleteArticleComment(articleComment.getId(), userId, new RequestCallBackChild() {
                                        @Override
                                        public void onSuccess(ResponseInfo<String> responseInfo, String val) {
                                            HttpResp<Object> response = JSON.parseObject(responseInfo.result, new TypeReference<HttpResp<Object>>() {
                                            });
                                            if (response.getResultCode() == 10000) {
                                                // Removes the tapped comment object and lowers the
                                                // comment count by 1 on success.
                                                articleItems.remove(articleComment);
                                                articleDetail.setCommPersonNum(articleDetail.getCommPersonNum() - 1);
                                                adapter.setmCommentCount(articleDetail.getCommPersonNum());
                                                mCommentCountTxt.setText(String.valueOf(articleDetail.getCommPersonNum() > 999 ? "999+" : articleDetail.getCommPersonNum()));
                                                adapter.notifyDataSetChanged();
                                                Toast.makeText(mContext, R.string.delete_success, Toast.LENGTH_SHORT).show();
                                            } else {
                                                Toast.makeText(mContext, response.getResultMsg(), Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    });
                                }
                                break;
                                default:
                                    break;
                            }
                        }
                    });
                    dialog.show();
                } else {
                    // Makes this comment's author the reply target; setCommentHint then updates
                    // the hint and opens the input.
                    commentOnId = String.valueOf(articleComment.getCommentId());
                    commentOnName = articleComment.getCommentNickName();
                    setCommentHint();
                }
            }
        }
    }

    @Subscribe
    public void onEventMainThread(UpdateAttentionStatusMsg event) {
        int type = event.getAttentionStatus();
        String friendId = event.getFriendId();
        // Status 0 shows the follow state and status 1 the followed state. Both make the button
        // visible, only for this article's author. Other values are ignored.
        final boolean isAuthor = articleDetail != null && articleDetail.getUserDTO() != null
                && TextUtils.equals(friendId, String.valueOf(articleDetail.getUserDTO().getUserId()));
        if (type == 0) {
            if (isAuthor && mFollow.getVisibility() == View.VISIBLE) {
                mFollow.setImageResource(R.drawable.tuyou_btn_follow);
                mFollow.setSelected(false);
            } else if (isAuthor) {
                mFollow.setVisibility(View.VISIBLE);
                mFollow.setImageResource(R.drawable.tuyou_btn_follow);
                mFollow.setSelected(false);
            }
        } else if (type == 1) {
            // FansUtil.follow runs for any friend ID with status 1, not only this article's
            // author.
            FansUtil.follow(this, String.valueOf(friendId));
            if (isAuthor && mFollow.getVisibility() == View.VISIBLE) {
                mFollow.setImageResource(R.drawable.tuyou_btn_has_followed);
                mFollow.setSelected(true);
            } else if (isAuthor) {
                mFollow.setVisibility(View.VISIBLE);
                mFollow.setImageResource(R.drawable.tuyou_btn_has_followed);
                mFollow.setSelected(true);
            }
        }
    }

    /**
     * Sets the comment button's hint: the default prompt when there is no reply target, or a reply
     * line naming the target. empty is taken before remark mapping. With a target, a synthetic
     * press and release is sent 5 px inside the button's left and top, which runs its click
     * handler and opens the input.
     */
    private void setCommentHint() {
        boolean empty = TextUtils.isEmpty(commentOnName);
        if (articleDetail != null && articleDetail.getUserDTO() != null) {
            commentOnName = CommonUtils.handlRemark(commentOnId, commentOnName);
        }
        mCommentContent.setHint(empty ? getString(R.string.hint_article_comment) : String.format(Locale.getDefault(), "回复 %s:", commentOnName));
        if (!empty) {
            mCommentContent.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, mCommentContent.getLeft() + 5, mCommentContent.getTop() + 5, 0));
            mCommentContent.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, mCommentContent.getLeft() + 5, mCommentContent.getTop() + 5, 0));
        }
    }

    /**
     * Touches that no view consumes end up here: they clear the reply target and restore the
     * default hint, and because the name is now empty, no synthetic tap is sent.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        commentOnId = "";
        commentOnName = "";
        setCommentHint();
        return super.onTouchEvent(event);
    }

    /**
     * Opens the article with a reply target preset. Unlike start(), it uses startActivity, so no
     * result comes back to the caller.
     */
    public static void actionStart(Context context, String s, String uid, String uname) {
        Intent i = new Intent(context, ArticleDetailActivity.class);
        i.putExtra(EXTRA_ARTICLE_ID, s);
        i.putExtra("EXTRA_BECOMMENT_UID", uid);
        i.putExtra("EXTRA_BECOMMENT_UNAME", uname);
        context.startActivity(i);
    }

    /**
     * Opens the article with no reply target and no result returned.
     */
    public static void actionStart(Context context, String s) {
        Intent i = new Intent(context, ArticleDetailActivity.class);
        i.putExtra(EXTRA_ARTICLE_ID, s);
        context.startActivity(i);
    }
}
