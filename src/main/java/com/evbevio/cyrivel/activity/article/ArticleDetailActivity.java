/*
 * Shows one travel-note article as a list under a zooming header image, with a bottom bar for
 * commenting and liking. onCreate binds the views, then requests the article detail and its like
 * list in parallel. A successful detail response fills articleItems, which backs the adapter:
 * first the parsed body items, then one type-3 item, then comments of type 4 appended page by page
 * as the list scrolls. current_state and lastCommentDate control that paging, and isSubmiting
 * blocks the like button while a like request is running. EventBus events keep the author's
 * profile and follow button in sync, and back press posts the current counts to other screens.
 */
package com.evbevio.cyrivel.activity.article;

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
import com.evbevio.cyrivel.ApplicationLike;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.ShareInfoToCircleActivity;
import com.evbevio.cyrivel.activity.friendsCircle.ReportActivity;
import com.evbevio.cyrivel.activity.imageBrower.ImageBrowseActivity;
import com.evbevio.cyrivel.activity.message.ConversationFriendListActivity;
import com.evbevio.cyrivel.activity.mine.myhomepage.UserHomePageActivity;
import com.evbevio.cyrivel.adapter.ArticleDetailAdapter;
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
import com.evbevio.cyrivel.model.UserConfig;
import com.evbevio.cyrivel.storage.ConversationManager;
import com.evbevio.cyrivel.util.CommonUtils;
import com.evbevio.cyrivel.util.Constants;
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

public class ArticleDetailActivity extends BaseArticleActivity implements PullToZoomListViewExEx.OnScrollListener
        ,AdapterView.OnItemClickListener{
    /**
     * Intent key for the article id. Every request in this class reads the id back from the
     * launching intent with this key, so each launch path must set it.
     */
    public static final String EXTRA_ARTICLE_ID = "EXTRA_ARTICLE_ID";

    /**
     * Single backing list shared with the adapter. After a load it holds the body items parsed
     * from the detail, then one ArticleItem of type 3, then ArticleComment entries of type 4.
     * getCommentBeginIndex depends on the comments coming after everything else.
     */
    private List<Item> articleItems = new ArrayList<>();
    private ArticleDetailAdapter adapter;

    private View mRootDetailView;
    private InputView inputView;
    private View mCommentView;
    private ImageView animImageView;
    private View actionBar;

    /**
     * Scroll distance in pixels over which the action bar fades from transparent to opaque white.
     * It stays zero until onWindowFocusChanged computes it once.
     */
    private int scrollTotal;

    /**
     * Target of a reply. When the id is empty, doComment sends "0" as commentOnId. It is filled
     * from the launch extras or by tapping another user's comment, and onTouchEvent clears it.
     */
    private String commentOnId = "";
    private String commentOnName = "";

    /**
     * Set only by setupWithDetail after a successful detail response. Many handlers return early
     * while it is null.
     */
    ArticleDetail articleDetail;

    ImageButton mCommentBtn;
    ImageButton mLikeBtn;
    TextView mCommentCountTxt;
    TextView mLikeCountTxt;
    Button mCommentContent;

    /**
     * 列表加载的状态标志位
     */
    public static final int STATE_NEXT = 0;
    public static final int STATE_LOADING = 1;
    public static final int STATE_COMPLETE = 2;
    public static final int STATE_FAIL = 3;
    /**
     * Comment paging state. onScroll requests a page only in STATE_NEXT or STATE_FAIL, so
     * STATE_LOADING prevents duplicate requests and STATE_COMPLETE stops paging once the server
     * reports no more pages.
     */
    int current_state = STATE_NEXT;

    /**请求标示*/
    public static final int REQUEST_FOR_DETAIl = 100;

    /**
     * Paging cursor sent as lastTime, with "0" before any page has loaded. onScroll refuses to
     * page while it is still "0", so the first page can only come from the detail success path.
     */
    String lastCommentDate = "0";

    /**
     * True from the start of a like request until its onFinish. While it is set, the like button's
     * touch listener ignores events and returns false.
     */
    boolean isSubmiting = false;

    /**
     * Starts the activity for a result with REQUEST_FOR_DETAIl and casts the context to Activity,
     * so callers must pass an Activity. The result may carry a deleted id or a changed collect
     * state.
     */
    public static void start(Context context, String articleId) {
        Intent intent = new Intent(context, ArticleDetailActivity.class);
        intent.putExtra(EXTRA_ARTICLE_ID, articleId);
        ((Activity) context).startActivityForResult(intent, REQUEST_FOR_DETAIl);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The adapter is created before initView and before any request, because every callback
        // below calls notifyDataSetChanged or its setters on it.
        pullToZoomListViewExEx.setAdapter(adapter = new ArticleDetailAdapter(mContext, articleItems));

        adapter.setPreview(false);
        // Tapping the like avatars opens the full like list for the same article id taken from
        // this intent.
        adapter.setOnLikePeopleClickListener(new ArticleDetailAdapter.OnLikePeopleClickListener() {
            @Override
            public void onClickPeople() {
                Intent intent = new Intent(mContext, ArticleLikeListActivtiy.class);
                intent.putExtra(ArticleDetailActivity.EXTRA_ARTICLE_ID,
                        getIntent().getStringExtra(ArticleDetailActivity.EXTRA_ARTICLE_ID));
                startActivity(intent);
            }
        });

        // Views are bound before the detail request because getArticleDetail uses mCommentContent
        // and mGenericStatusLayout synchronously, for example when it shows the offline error.
        initView();
        getArticleDetail();
        getLikeList();

        pullToZoomListViewExEx.setOnItemClickListener(this);

        // Set by the four-argument actionStart. The reply hint itself is applied only after the
        // detail loads, once the author is known.
        if (getIntent().hasExtra("EXTRA_BECOMMENT_UNAME")) {
            commentOnId = getIntent().getStringExtra("EXTRA_BECOMMENT_UID");
            commentOnName = getIntent().getStringExtra("EXTRA_BECOMMENT_UNAME");
        }
        // Registered for the UpdateUserInfo and UpdateAttentionStatusMsg handlers below and
        // unregistered in onDestroy.
        EventBus.getDefault().register(this);
        // The image browser gets the cover image first, then the image of each type-2 item in list
        // order, and opens at index 0. For example, a cover plus two type-2 items gives three urls
        // with the cover shown first.
        zoomView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<String> urls = new ArrayList<>();
                for (int index = 0; index < articleItems.size(); index++) {
                    if(articleItems.get(index).getType() == 2)
                        urls.add(((ArticleItem)articleItems.get(index)).getImage());
                }
                if(articleDetail != null)
                    urls.add(0, articleDetail.getBackImg());
                if(!urls.isEmpty()) {
                    String[] a = new String[urls.size()];
                    ImageBrowseActivity.actionStart(mContext, 0, urls.toArray(a), articleDetail.getSystemAccount(), null);
                }
            }
        });
    }

    private void initView() {
        mCommentContent = (Button)findViewById(R.id.content);
        mCommentBtn = (ImageButton)findViewById(R.id.comment);
        mLikeBtn = (ImageButton)findViewById(R.id.like);
        mCommentCountTxt = (TextView)findViewById(R.id.comment_count);
        mLikeCountTxt = (TextView)findViewById(R.id.like_count2);
        mRootDetailView = findViewById(R.id.layout_article_detail);
        mCommentView = findViewById(R.id.layout_article_detail_comment);
        animImageView = (ImageView)findView(R.id.anim_image);

        // Both buttons route to this activity's onClick. The comment and like buttons stay
        // disabled until setupWithDetail enables them.
        mCommentContent.setOnClickListener(this);
        mCommentBtn.setOnClickListener(this);
        mCommentBtn.setEnabled(false);
        mLikeBtn.setEnabled(false);

        mLikeBtn.setImageResource(R.drawable.select_tuji_tuijian);

        actionBar = findViewById(R.id.action_bar);
        titleBack = (TextView)findView(R.id.tv_back);
        menu = findView(R.id.btn_menu);
        inputView = (InputView)findView(R.id.input_view);
        // Sending from the input view goes to doComment. Its boolean result is false only for
        // blank input.
        inputView.setOnConfirmListenr(new InputView.OnConfirmListenr() {
            @Override
            public boolean onSend(CharSequence content) {
                return doComment(content);
            }
        });

        // Like gesture. When the current user has not liked yet (count 0), pressing starts a scale
        // animation followed by a repeating shake, and releasing picks a like level from the hold
        // time. When already liked, a press sends level 0 at once to withdraw the like.
        mLikeBtn.setOnTouchListener(new View.OnTouchListener() {
            long presstime;
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning !isSubmiting consumes touch events only when no like request is
                // pending, so presses during a request are ignored.
                if(articleDetail != null && !isSubmiting) {
                    if(event.getAction() == MotionEvent.ACTION_DOWN) {
                        if(articleDetail.getCount() == 0) {
                            //按下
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
                                // shakeSelf passes a callback that calls shakeSelf again, so the
                                // shake animation keeps restarting for as long as that callback
                                // keeps firing.
                                private void  shakeSelf() {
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
                            //取消赞
                            doSubmitLike(0);
                        }

                    } else if (event.getAction() == MotionEvent.ACTION_UP
                            || event.getAction() == MotionEvent.ACTION_CANCEL) {
                        next();
                    }
                }

                return !isSubmiting;
            }
            // Submits only if the press started the animation, so releases after an unlike press
            // do nothing. A hold of at most 500 ms sends level 1, at most 2500 ms sends level 2,
            // and anything longer sends level 3. For example, a 1200 ms hold sends 2. Each closing
            // animation hides and clears the image.
            private void next() {
                if(animImageView.getVisibility() != View.VISIBLE)
                    return;
                long now = SystemClock.elapsedRealtime();
                long dt = now - presstime;
                if (dt <= 500) {
                    doSubmitLike(1);
                    MyAnimationDrawable.animateRawManuallyFromXML(R.drawable.anim_tuji_like_small, animImageView, new Runnable() {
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
                } else if(dt <= 2500) {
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

        // Overlays the list to show the error and empty states. This activity supplies the layers,
        // and its reload button calls getArticleDetail again through onClick.
        mGenericStatusLayout = new MyGenericStatusLayout(mContext);
        mGenericStatusLayout.attachTo(pullToZoomListViewExEx);
        mGenericStatusLayout.setLayerCreator(this);
        titleText.setTextColor(Color.BLACK);
        // Window background is set to the muted color so areas the list does not cover match it.
        getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.mutedBackgroundColor)));
    }

    /**
     * While the input view is open, a touch outside it only closes it and is swallowed. Otherwise
     * the event is dispatched normally, but false is reported while the like animation is on
     * screen.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (inputView.isShowing() && !CommonUtils.isTouchEventInView(ev, inputView)) {
            inputView.hide();
            return true;
        }
        return super.dispatchTouchEvent(ev) && animImageView.getVisibility() != View.VISIBLE;
    }

    @Override
    protected boolean shouldDispathEvent() {
        return false;
    }

    /**
     * Measured once the window has focus, when the action bar has its laid-out height. For
     * example, a 600 px header and a 150 px bar give 450.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus && scrollTotal == 0) {
            scrollTotal = HEADERVIEW_HEIGHT - actionBar.getHeight();
        }
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_article_detail;
    }

    @Override
    protected StatusBarStyle getStatusBarStyle() {
        return StatusBarStyle.STATUS_BAR_STYLE_TRANSPARENT;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected boolean hasActionBar() {
        return false;
    }

    /**
     * Requests the next comment page when the last visible position reaches the list size. For
     * example, 20 items with position 15 first and 5 visible gives 20 >= 20, so a page is
     * requested.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);

        if ((current_state == STATE_FAIL || current_state == STATE_NEXT) && firstVisibleItem + visibleItemCount >= articleItems.size() && !"0".equals(lastCommentDate))
            getArticleComment();
    }

    /**
     * Alpha follows how far the header has scrolled, capped at 1. For example, 225 px scrolled of
     * 450 gives 0.5, which becomes alpha 127 on white. From scrollTotal onward the title style
     * switches to visible.
     */
    @Override
    public void onScroll(boolean isUpScroll, int scrolled, int total) {
        float percent = scrolled / (float) scrollTotal;
        percent = Math.min(1, percent);
        if(scrolled >= scrollTotal) {
            //顶部
            setTitleVisible();
        } else{
            settitleInvisible();
        }
        actionBar.setBackgroundColor(Color.argb((int) (255 * percent), 255, 255, 255));
    }

    /**
     * Style used while the header image shows through the action bar: icon-only back button, the
     * header-style menu icon, and a hidden title.
     */
    private void settitleInvisible() {
        titleBack.setCompoundDrawablesWithIntrinsicBounds(R.drawable.city_back, 0, 0, 0);
        titleBack.setText("");
        ((ImageButton) menu).setImageResource(R.drawable.city_more);
        titleText.setVisibility(View.GONE);
    }

    /**
     * Style used once the bar is opaque or no header is shown: back text with icon, the alternate
     * menu icon, and a visible title.
     */
    private void setTitleVisible() {
        titleBack.setCompoundDrawablesWithIntrinsicBounds(R.drawable.green_back, 0, 0, 0);
        ((ImageButton) menu).setImageResource(R.drawable.green_more);
        titleBack.setText(R.string.back);
        titleBack.setTextColor(ContextCompat.getColor(mContext, R.color.textPrimaryColor));
        titleText.setVisibility(View.VISIBLE);
    }

    public void getArticleDetail() {
        // The error state is shown only when offline and nothing has loaded yet. Detaching the
        // scroll listener keeps the bar in the visible-title style, because onScroll would
        // otherwise restyle it.
        if (CommonUtils.isNetworkUnavailable(getApplication()) && articleItems.size() == 0) {
            mGenericStatusLayout.showError();
            mCommentContent.setVisibility(View.GONE);
            pullToZoomListViewExEx.setOnScrollListener(null);
            setTitleVisible();
            Utils.getInstance().showTextToast(R.string.error_network);
            return;
        }
        mGenericStatusLayout.hideError();
        mCommentContent.setVisibility(View.VISIBLE);
        pullToZoomListViewExEx.setOnScrollListener(this);
        settitleInvisible();
        HashMap<String, String> data = new HashMap<>();
        data.put("currentUserId", UserConfig.getInstance().getUserId());
        data.put("travelsId", getIntent().getStringExtra(EXTRA_ARTICLE_ID));
        APIClient.get("https://api.travelnotes.example/app/v2/travels/getTravelsDetail", data, new RequestCallBackChild() {
            @Override
            public void onSuccess(ResponseInfo<String> resp, String r) {
                HttpResp<ArticleDetail> result = JSON.parseObject(resp.result, new TypeReference<HttpResp<ArticleDetail>>() {
                });
                // Code 10000 with a body fills the page. 80004 switches to the empty state with
                // the deleted-detail message and hides the comment bar. Any other code only shows
                // the server's message.
                if (result.getResultCode() == 10000 && result.getResult() != null) {

                    // The first comment page is requested only when the list is still empty. Its
                    // response arrives later, so the body items and the type-3 item added below
                    // stay ahead of the comments.
                    if (articleItems.isEmpty()) {
                        getArticleComment();
                    }

                    setupUserReleation(result.getResult());
                    mRootDetailView.setVisibility(View.VISIBLE);
                    mCommentView.setVisibility(View.VISIBLE);
                    // This local shadows the field. The field is assigned inside setupWithDetail.
                    ArticleDetail articleDetail = result.getResult();
                    adapter.setSystemAccount(articleDetail.getSystemAccount());
                    // A nonzero count means the current user has already liked the article, at
                    // some level.
                    mLikeBtn.setSelected(articleDetail.getCount() != 0);
                    // The body is a JSON string inside the detail, parsed here into ArticleItem
                    // entries and appended to the list.
                    articleItems.addAll(JSON.parseObject(articleDetail.getContent(),new TypeReference<List<ArticleItem>>(){
                   }));
                    setupWithDetail(articleDetail);

                    // Type-3 entry after the body. It is not an ArticleComment, so
                    // getCommentBeginIndex moves past it.
                    articleItems.add(new ArticleItem(3));
                    adapter.setmLikeCount(articleDetail.getRecommNum());
                    adapter.setmCommentCount(articleDetail.getCommPersonNum());
                    adapter.notifyDataSetChanged();

                    // A reply target passed at launch gets its hint and opens the input only now,
                    // after the author data exists.
                    if(getIntent().hasExtra("EXTRA_BECOMMENT_UNAME"))
                        setCommentHint();
                } else if (result.getResultCode() == 80004) {
                    setTitleVisible();
                    titleText.setText(R.string.title_article_detail);
                    pullToZoomListViewExEx.setOnScrollListener(null);
                    mGenericStatusLayout.showEmpty();
                    mCommentView.setVisibility(View.GONE);
                    mTvDelete.setText(String.format(Locale.getDefault(), getString(R.string.detail_has_been_deleted), "途记"));
                } else {
                    Toast.makeText(mContext, result.getResultMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                super.onFailure(arg0, arg1);
                Toast.makeText(mContext,R.string.tip_server_fail, Toast.LENGTH_SHORT).show();

            }
        });

    }

    /**
     * Stores the detail, then fills the header from it. Counts above 999 are shown as "999+": 1234
     * becomes "999+", while 42 stays "42". The like button's tag holds the raw count. The comment
     * and like buttons are enabled only at this point.
     */
    private void setupWithDetail(final ArticleDetail articleDetail) {
        this.articleDetail = articleDetail;
        ImgLoader.displayMiddleImage(zoomView, articleDetail.getBackImg(), Constants.IMAGE_MIDDLE_WIDTH_FUll_SCREEN);
        ArticleDetail.UserDTOEntity user = articleDetail.getUserDTO();
        if (user != null) {
            ImgLoader.displayAvatarWithSex(mAvatarImg, user.getHeadIcon(), user.getSex());
            mNickname.setText(CommonUtils.handlRemark(String.valueOf(user.getUserId()), user.getNickName()));
            // The follow button is hidden when the detail state is 1 or the author is the current
            // user. Otherwise it starts unselected, and the attention event can restyle it later.
            if(articleDetail.getState() == 1 || (String.valueOf(user.getUserId()).equals(UserConfig.getInstance().getUserId()))) {
                mFollow.setVisibility(View.INVISIBLE);
            } else {
                mFollow.setVisibility(View.VISIBLE);
                mFollow.setSelected(false);
            }
            mLevelView.setLevel(user.getLev());
            mLevelView.setSex(user.getSex());
            mAvatarImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (articleDetail.getUserDTO() != null) {
                        UserHomePageActivity.actionToHomePage(mContext, String.valueOf(articleDetail.getUserDTO().getUserId()));
                    }
                }
            });
        }
        ArticleDetail.ExtEntity ext = articleDetail.getExt();
        if (ext != null) {
            begin.setText(ext.getBeginTime() + "\n" + ext.getDayNum() + "天");
            mReadCount.setText((ext.getReadNum() > 999 ? "999+" : ext.getReadNum()) + "\n" + "阅读");
            mLikeCount.setText(ext.getCommNum() + "\n" + "推荐");
            mLikeCountTxt.setText(ext.getCommNum() > 999 ? "999+" : ext.getCommNum() + "");
            mCommentCountTxt.setText(articleDetail.getCommPersonNum() > 999 ? "999+" : articleDetail.getCommPersonNum() + "");
            mLikeBtn.setTag(ext.getCommNum());
        }
        mCommentBtn.setEnabled(true);
        mLikeBtn.setEnabled(true);
        title.setEmojText(articleDetail.getTitle(), 18);
        ((EmotionTextView) titleText).setEmojText(title.getText().toString(), 20);
        // Scrolls back to the top so the new header content is seen from its start.
        pullToZoomListViewExEx.scrollTo(0, 0);
    }
    /**
     * 分享给TT好友Listener
     */
    private void shareToTTFriend() {
        // Needs the loaded detail because getShareEntityShareData dereferences articleDetail
        // without checking.
        if(articleDetail != null) {
            TShareData<Serializable> shareData = getShareEntityShareData(false);
            Intent intent = new Intent(this, ConversationFriendListActivity.class);
            intent.putExtra("INTENT_EXTRA_MODE", "INTENT_EXTRA_MODE_SHARE");
            intent.putExtra("data", shareData);
            startActivity(intent);
        }
    }

    /**
     * The subtitle joins the non-empty content of every type-1 and type-2 item and keeps the first
     * 100 characters: 250 characters become 100, and 40 stay 40. The image count counts type-2
     * items. If the begin time is missing or shorter than 10 characters, the exception is caught
     * and the date stays empty.
     */
    @NonNull
    private TShareData<Serializable> getShareEntityShareData(boolean isShareToCircle) {
        TShareData<Serializable> shareData = new TShareData<>();
        ShareEntity shareEntity = new ShareEntity();
        StringBuilder subtitle = new StringBuilder();
        int imgCount = 0;
        for(Item item : articleItems) {
            if(item.getType() == 1 || item.getType() == 2) {
                if(!TextUtils.isEmpty(((ArticleItem)item).getContent()))
                    subtitle.append(((ArticleItem)item).getContent());
                if(item.getType() == 2)
                    imgCount++;
            }
        }
        shareEntity.setTitle(articleDetail.getTitle());
        shareEntity.setSubtitle(subtitle.toString().substring(0, Math.min(100, subtitle.length())));
        shareEntity.setId(articleDetail.getId());
        shareEntity.setImg(articleDetail.getBackImg());
        String description = "";
        try {
            description = articleDetail.getExt().getBeginTime().substring(0, 10);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Circle shares get a comma-joined "date,imageCount,lastTime" string. Friend shares get a
        // reformatted date followed by the image count and a unit suffix.
        if(isShareToCircle)
            description += "," + imgCount + "," + articleDetail.getLastTime();
        else {
            description = DateUtil.formatTimeStringMonthAndDay3(description, "yyyy年MM月dd日", true);
            description = description + "·" + imgCount + "张图";
        }
        shareEntity.setDescription(description);
        if (articleDetail.getUserDTO() != null) {
            shareData.setUserId(String.valueOf(articleDetail.getUserDTO().getUserId()));
            shareData.setUserName(articleDetail.getUserDTO().getNickName());
        }
        shareData.setItem(shareEntity);
        return shareData;
    }

    /**
     * "分享到TT圈"Listener
     */
    private void shareToTTCircle() {
        // Like shareToTTFriend, this builds nothing until the detail has loaded. The 9 passed
        // along matches the dynamic type used in doShare.
        if(articleDetail != null) {
            TShareData<Serializable> shareData = getShareEntityShareData(true);
            ShareInfoToCircleActivity.actionStart(mContext, shareData, 9);
        }
    }

    /**
     * One callback serves both follow and unfollow. On success it flips the button's selected
     * state, so selected must already reflect the current follow state. A loading HUD covers each
     * request from start to finish.
     */
    public void setupUserReleation(final ArticleDetail articleDetail) {
        if (articleDetail == null)
            return;
        final RequestCallBackChild callback = new RequestCallBackChild() {
            @Override
            public void onSuccess(ResponseInfo<String> resp, String r) {
                HttpResp<Object> result = JSON.parseObject(resp.result, new TypeReference<HttpResp<Object>>() {
                });
                if (result.getResultCode() == 10000) {
                    mFollow.setSelected(!mFollow.isSelected());
                } else {
                    Toast.makeText(mContext, result.getResultMsg(), Toast.LENGTH_SHORT).show();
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
                if (articleDetail.getUserDTO() != null) {
                    // A selected button means the user already follows, so tapping asks for
                    // confirmation before unfollowing. Otherwise it follows at once.
                    if (mFollow.isSelected()) {
                        showCancelAttentionDialog(callback);
                    } else {
                        APIClient.follow(UserConfig.getInstance().getUserId(), String.valueOf(articleDetail.getUserDTO().getUserId()), callback);
                    }
                }
            }
        });
    }

    /**
     * 显示取消关注的弹窗
     */
    private void showCancelAttentionDialog(final RequestCallBackChild callback) {
        ArrayList<String> list = new ArrayList<>();
        list.add(getString(R.string.sure));
        list.add(getString(R.string.cancel));
        final BottomMenuListDialog dialog = new BottomMenuListDialog(this, list);
        dialog.setTitle(R.string.cancel_attention_dialog_title);
        dialog.setClickListener(new BottomMenuListDialog.OnClickListener() {
            @Override
            public void onClick(int position) {
                switch (position) {
                    case 0:
                        APIClient.unfollow(UserConfig.getInstance().getUserId(), String.valueOf(articleDetail.getUserDTO().getUserId()), callback);
                        break;
                }
            }
        });
        dialog.show();
    }

    /**
     * 获取评论列表
     */
    public void getArticleComment() {
        current_state = STATE_LOADING;
        HashMap<String, String> data = new HashMap<>();
        data.put("id", getIntent().getStringExtra(EXTRA_ARTICLE_ID));
        data.put("lastTime", lastCommentDate);
        APIClient.get("https://api.travelnotes.example/app//v2/travels/getThoughtsList", data, new RequestCallBackChild() {
            @Override
            public void onFailure(HttpException arg0, String arg1) {
                super.onFailure(arg0, arg1);
                current_state = STATE_FAIL;
            }

            @Override
            public void onSuccess(ResponseInfo<String> resp, String r) {
                HttpResp<List<ArticleComment>> result = JSON.parseObject(resp.result, new TypeReference<HttpResp<List<ArticleComment>>>() {
                });
                if (result.getResultCode() == 10000) {

                    // An expand value of "1" means more pages exist. Anything else ends paging.
                    current_state = "1".equals(result.getExpand()) ? STATE_NEXT : STATE_COMPLETE;
                    for (ArticleComment articleComment : result.getResult()) {
                        // Each comment is tagged type 4 so the adapter and onItemClick treat it as
                        // a comment row.
                        articleComment.setType(4);
                    }
                    if (!result.getResult().isEmpty()) {
                        // The cursor advances to the last comment's time only when the page is
                        // non-empty, so an empty page leaves it unchanged.
                        lastCommentDate = result.getResult().get(result.getResult().size() - 1).getLastTime() + "";
                    }
                    articleItems.addAll(result.getResult());
                    adapter.notifyDataSetChanged();

                } else {
                    current_state = STATE_FAIL;
                    Toast.makeText(mContext, result.getResultMsg(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.content:
                inputView.show();
                break;
            case R.id.tv_back:
                onBackPressed();
                break;
            case R.id.btn_menu:
                doShare();
                break;
            // Jumps the list to the first comment row. With no comments, this is the position just
            // past the type-3 item.
            case R.id.comment:
                //跳转到评论
                int index = getCommentBeginIndex();
                pullToZoomListViewExEx.getListView().setSelection(index);
                break;
            case R.id.reload:
                getArticleDetail();
                break;
            default:
                break;
        }
    }

    /**
     * Returns the index of the first ArticleComment, or the list size when there is none. For
     * example, five body items plus the type-3 item and no comments give 6, so an insertion there
     * appends.
     */
    private int getCommentBeginIndex() {

        int index = 0;
        for (index = 0; index < articleItems.size(); index++) {
            if (articleItems.get(index) instanceof ArticleComment)
                break;
        }

        return index;
    }

    /**
     * After the default back handling, the current counts are posted so list screens can update
     * the matching entry.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        updateListData();
    }

    /**
     * Refreshes the author's avatar and name after a profile change. When the author is the
     * current user, the locally stored photo url is used instead of the one in the detail.
     */
    @Subscribe
    public void onEventMainThread(UpdateUserInfo event){
        if(articleDetail == null)
            return;
        ArticleDetail.UserDTOEntity user = articleDetail.getUserDTO();
        if (user != null) {
            ImgLoader.display(mAvatarImg, TextUtils.equals(String.valueOf(user.getUserId()), UserConfig.getInstance().getUserId())? UserConfig.getInstance().getUserPhotoUrl() : user.getHeadIcon());
            String nickName = CommonUtils.handlRemark(String.valueOf(user.getUserId()), user.getNickName());
            mNickname.setText(nickName);
        }
    }

    /**
     * Posts an update event of type 2 keyed by the article id. The like and comment values are the
     * displayed texts, so they may read "999+". A missing ext sends readNum "0".
     */
    private void updateListData() {
        if(articleDetail == null)
            return;
        ItemUpdateEvent<HashMap<String, String>> updateEvent = new ItemUpdateEvent<>();
        updateEvent.setId(articleDetail.getId());
        HashMap<String, String> data = new HashMap<>();
        data.put("like", mLikeCountTxt.getText().toString());
        data.put("comment", mCommentCountTxt.getText().toString());
        ArticleDetail.ExtEntity ext = articleDetail.getExt();
        data.put("readNum", ext != null ? String.valueOf(ext.getReadNum()) : "0");
        updateEvent.setData(data);
        updateEvent.setType(2);
        EventBus.getDefault().post(updateEvent);
    }

    /**
     * 推荐
     */
    private void doSubmitLike(final int level) {
        HashMap<String, String> data = new HashMap<>();
        data.put("num", String.valueOf(level));
        data.put("userId", UserConfig.getInstance().getUserId());
        data.put("travelsId", getIntent().getStringExtra(EXTRA_ARTICLE_ID));
        isSubmiting = true;
        if(level == 0)
            SimpleHUD.showLoadingMessage(mContext, false);
        APIClient.get("https://api.travelnotes.example/app//v2/travels/addRecommendTravels" , data, new RequestCallBackChild() {
            @Override
            public void onFinish() {
                super.onFinish();
                isSubmiting = false;
                if(level == 0)
                    SimpleHUD.dismiss();
            }

            @Override
            public void onSuccess(ResponseInfo<String> resp, String r) {
                HttpResp<Object> result = JSON.parseObject(resp.result, new TypeReference<HttpResp<Object>>(){});
                if(result.getResultCode() == 10000) {
                    if(articleDetail == null)
                        return;
                    ArticleLikePeople people = new ArticleLikePeople();
                    people.setHeadIcon(UserConfig.getInstance().getUserPhotoUrl());
                    mLikeBtn.setSelected(level != 0);
                    // Any level above 0 adds one to the count and puts the user's avatar at the
                    // front of the like list. Level 0 subtracts one and removes every entry whose
                    // head icon equals the current user's photo url.
                    int incCount = level == 0 ? -1 : 1;
                    if(incCount > 0) {
                        adapter.getLikePeoples().add(0, people);
                        adapter.setmLikeCount(adapter.getmLikeCount() + 1);
                    } else {
                        Iterator<ArticleLikePeople> iterator = adapter.getLikePeoples().iterator();
                        adapter.setmLikeCount(adapter.getmLikeCount() - 1);
                        while (iterator.hasNext()) {
                            ArticleLikePeople item = iterator.next();
                            if(TextUtils.equals(people.getHeadIcon(), item.getHeadIcon())) {
                                iterator.remove();
                            }
                        }
                    }
                    // The new level is saved so the next press on the button knows whether to like
                    // or withdraw.
                    articleDetail.setCount(level);
                    ArticleDetail.ExtEntity ext = articleDetail.getExt();

                    if (ext != null) {
                        ext.setCommNum(ext.getCommNum() + incCount);
                        mLikeCount.setText(ext.getCommNum() + "\n" + "推荐");
                        mLikeCountTxt.setText(ext.getCommNum() > 999 ? "999+" : ext.getCommNum() + "");
                    }
                    mLikeBtn.setSelected(articleDetail.getCount() != 0);
                    adapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(mContext, result.getResultMsg(), Toast.LENGTH_SHORT).show();
                }
            }

        });
    }

    /**
     * 分享
     */
    private void doShare() {
        // Sharing needs the author, both for the fallback text and for choosing the owner or
        // visitor menu.
        if(articleDetail == null || articleDetail.getUserDTO() == null)
            return;
        UMengShareInfo info = new UMengShareInfo();
        info.setDynamicType(9);
        String backimg = articleDetail.getBackImg();
        info.setTitle(articleDetail.getTitle());
        info.setTargetType(1);
        info.setTargetId(String.valueOf(articleDetail.getId()));
        StringBuilder sb = new StringBuilder();
        // The text joins the non-empty content of every type-1 and type-2 item. When there is no
        // cover image, the first such item that also has an image supplies one.
        for(Item item : articleItems) {
            if ((item.getType() == 1 || item.getType() == 2)
            && !TextUtils.isEmpty(((ArticleItem)item).getContent())) {
                ArticleItem articleItem = ((ArticleItem)item);
                sb.append(articleItem.getContent());
                if(TextUtils.isEmpty(backimg) && !TextUtils.isEmpty(articleItem.getImage())) {
                    backimg = articleItem.getImage();
                }
            }
        }
        String content;
        // With no body text, a fallback sentence is built from the begin date, the nickname and a
        // pronoun. The pronoun depends only on whether sex equals "F".
        if(TextUtils.isEmpty(sb.toString())) {
            String sex = articleDetail.getUserDTO().getSex();
            if("F".equals(sex)) {
                sex = "她";
            } else {
                sex = "他";
            }
            content = String.format(Locale.getDefault(), "%s,来自%s的一篇途记,与你一起分享%s在出行中的点点滴滴",
                    articleDetail.getExt() == null ? "" : DateUtil.formatTimeStringMonthAndDay3(articleDetail.getExt().getBeginTime(),
                            "MM月dd日", true),
                    articleDetail.getUserDTO().getNickName(), sex);
        } else {
            content = sb.toString();
        }
        info.setImgUrl(backimg);
        info.setContent(content);
        // The share url is a fixed web prefix plus the article id taken from the intent.
        info.setUrl(String.format(Locale.getDefault(), "%stravelRecord/index.html?travelsId=%s",
                "https://h5.travelnotes.example/v2/share/", getIntent().getStringExtra(EXTRA_ARTICLE_ID)));
        ShareDialog shareDialog = new ShareDialog(this)
                .withTTFriend(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        shareToTTFriend();
                    }
                });
        ArticleDetail.UserDTOEntity userDTO = articleDetail.getUserDTO();
        if (articleDetail == null || userDTO == null)
            return;
        // The article's owner gets circle sharing and delete. Other users get circle sharing,
        // favorite and report.
        if(String.valueOf(userDTO.getUserId()).equals(UserConfig.getInstance().getUserId())) {
            shareDialog.withTTCircle(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            shareToTTCircle();
                        }
                    })
                    .withDelete(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // On success this returns the deleted id to the caller, posts an
                            // ItemDeletedEvent for the Article class so lists drop the entry, then
                            // closes the screen.
                            APIClient.deleteArticle(String.valueOf(articleDetail.getId()), UserConfig.getInstance().getUserId(), new RequestCallBackChild(){
                                @Override
                                public void onSuccess(ResponseInfo<String> resp, String r) {
                                    Toast.makeText(mContext, R.string.article_deleted, Toast.LENGTH_SHORT).show();
                                    Intent data = new Intent();
                                    data.putExtra("id", articleDetail.getId());
                                    setResult(RESULT_OK, data);
                                    ItemDeletedEvent event = new ItemDeletedEvent();
                                    event.setClazz(Article.class);
                                    event.setId(articleDetail.getId());
                                    EventBus.getDefault().post(event);
                                    finish();
                                }
                            });
                        }
                    })
                    .withShareInfo(info).show();
        } else{
            shareDialog.withTTCircle(new View.OnClickListener() {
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
                            public void onSuccess(ResponseInfo<String> resp, String r) {
                                HttpResp<Object> result = JSON.parseObject(resp.result, new TypeReference<HttpResp<Object>>(){});
                                if (result.getResultCode() == 10000) {
                                    articleDetail.setCollectType(1);
                                    setResult(RESULT_OK);
                                    Toast.makeText(mContext, R.string.collect, Toast.LENGTH_SHORT).show();
                                } else if (result.getResultCode() == 10001) {
                                    articleDetail.setCollectType(0);
                                    Intent data = new Intent();
                                    data.putExtra("position", getIntent().getIntExtra("position", -1));
                                    data.putExtra("collectState", 0);
                                    setResult(RESULT_OK, data);
                                    Toast.makeText(mContext, R.string.collect_canceled, Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }
                });
            shareDialog.withReport(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(articleDetail != null) {
                                Intent intent = new Intent(mContext, ReportActivity.class);
                                intent.putExtra("activityType", "6");
                                intent.putExtra("activityId", String.valueOf(articleDetail.getId()));
                                startActivity(intent);
                            }
                        }
                    })
                    .withShareInfo(info).show();
        }
    }

    /**
     * Loads only the first page of likers, since lastTime is always "0", and replaces the
     * adapter's list with it.
     */
    public void getLikeList() {
        HashMap<String, String> data = new HashMap<>();
        data.put("id", getIntent().getStringExtra(EXTRA_ARTICLE_ID));
        data.put("lastTime", "0");
        APIClient.get("https://api.travelnotes.example/app/v2/travels/getReferrerList", data, new RequestCallBackChild() {
            @Override
            public void onSuccess(ResponseInfo<String> resp, String r) {
                HttpResp<ArrayList<ArticleLikePeople>> result = JSON.parseObject(resp.result, new TypeReference<HttpResp<ArrayList<ArticleLikePeople>>>() {
                });
                if (result.getResultCode() == 10000) {
                    adapter.setLikePeoples(result.getResult());
                } else {
                    Toast.makeText(mContext, result.getResultMsg(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Blank or whitespace-only input shows a toast and returns false. Otherwise it returns true
     * right after sending, before the server answers. If either id fails to parse as an integer, 0
     * is sent in its place.
     */
    private boolean doComment(CharSequence content) {
        if (TextUtils.isEmpty(content.toString().trim())) {
            Toast.makeText(mContext, R.string.tip_comment_empty, Toast.LENGTH_SHORT).show();
            return false;
        }
        HashMap<String, Object> data = new HashMap<>();
        data.put("commentContent", content.toString());
        int articleId = 0, userId = 0;
        try {
            articleId = Integer.parseInt(getIntent().getStringExtra(EXTRA_ARTICLE_ID));
            userId = Integer.parseInt(UserConfig.getInstance().getUserId());
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        data.put("travelsId", articleId);
        data.put("commentId", userId);
        if(!TextUtils.isEmpty(commentOnId)) {
            data.put("commentOnId", commentOnId);
        } else data.put("commentOnId", "0");
        APIClient.post("https://api.travelnotes.example/app/v2/travels/postThoughts", data, new RequestCallBackChild() {
            @Override
            public void onSuccess(ResponseInfo<String> resp, String r) {
                HttpResp<ArticleComment> result = JSON.parseObject(resp.result, new TypeReference<HttpResp<ArticleComment>>() {
                });
                if (result.getResultCode() == 10000) {
                    ArticleComment comment = result.getResult();
                    comment.setType(4);
                    // The new comment goes in at the first comment position, so it appears above
                    // the loaded comments. With none loaded, it lands at the end.
                    articleItems.add(getCommentBeginIndex(), comment);
                    Toast.makeText(mContext, R.string.article_comment_succ, Toast.LENGTH_SHORT).show();
                    // The detail's count, the adapter's count and the bottom-bar text are all
                    // updated so they stay equal, with the same "999+" cap.
                    articleDetail.setCommPersonNum(articleDetail.getCommPersonNum() + 1);
                    adapter.setmCommentCount(articleDetail.getCommPersonNum());
                    mCommentCountTxt.setText(articleDetail.getCommPersonNum() > 999 ? "999+" : articleDetail.getCommPersonNum() + "");
                    adapter.notifyDataSetChanged();
                    hideSoftKeyBoard();
                } else {
                    Toast.makeText(mContext, result.getResultMsg(), Toast.LENGTH_SHORT).show();
                }
            }
        });
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // List position 0 is the header row, so position - 1 indexes articleItems. The range check
        // ignores the header and any rows past the list.
        if(position - 1 >= 0 && position - 1 < articleItems.size()) {
            Item item = articleItems.get(position - 1);
            if (item.getType() == 4) {
                final ArticleComment articleComment = (ArticleComment) item;
                final String userId = UserConfig.getInstance().getUserId();
                // The user's own comment gets copy, delete and cancel options. Tapping anyone
                // else's comment makes that user the reply target and opens the input.
                if (TextUtils.equals(userId, String.valueOf(articleComment.getCommentId()))) {
                    //本人评论，提示删除
                    List<String> options = new ArrayList<>();
                    options.add(getString(R.string.copy));
                    options.add(getString(R.string.delete));
                    options.add(getString(R.string.cancel));
                    BottomMenuListDialog deleteDialog = new BottomMenuListDialog(mContext, options);
                    deleteDialog.setClickListener(new BottomMenuListDialog.OnClickListener() {
                        @Override
                        public void onClick(int position) {
                            switch (position) {
                                case 0:
                                    //复制
                                    ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                                    clipboardManager.setPrimaryClip(ClipData.newPlainText("评论", articleComment.getCommentContent()));
                                    break;
                                case 1:
                                    //删除
                                    APIClient.deleteArticleComment(articleComment.getId(), userId, new RequestCallBackChild() {
                                        @Override
                                        public void onSuccess(ResponseInfo<String> resp, String r) {
                                            HttpResp<Object> result = JSON.parseObject(resp.result, new TypeReference<HttpResp<Object>>() {
                                            });
                                            if (result.getResultCode() == 10000) {
                                                // The comment is removed locally only after the
                                                // server confirms. The count drops by one across the
                                                // detail, the adapter and the bar text.
                                                articleItems.remove(articleComment);
                                                articleDetail.setCommPersonNum(articleDetail.getCommPersonNum() - 1);
                                                adapter.setmCommentCount(articleDetail.getCommPersonNum());
                                                mCommentCountTxt.setText(articleDetail.getCommPersonNum() > 999 ? "999+" : articleDetail.getCommPersonNum() + "");
                                                adapter.notifyDataSetChanged();
                                                Toast.makeText(mContext, R.string.delete_success, Toast.LENGTH_SHORT).show();
                                            } else {
                                                Toast.makeText(mContext, result.getResultMsg(), Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    });
                                    break;
                            }
                        }

                    });
                    deleteDialog.show();
                } else {
                    commentOnId = String.valueOf(articleComment.getCommentId());
                    commentOnName = articleComment.getCommentNickName();
                    setCommentHint();
                }
            }
        }
    }

    @Subscribe
    public void onEventMainThread(UpdateAttentionStatusMsg msg) {
        final int attentionStatus = msg.getAttentionStatus();
        final String friendId = msg.getFriendId();
        // Status 0 turns the author back into a stranger and drops them from the follow map.
        // Status 1 records a follow. The button is shown and restyled only for this article's author.
        final boolean isAuthor = articleDetail != null && articleDetail.getUserDTO() != null
                && TextUtils.equals(friendId, String.valueOf(articleDetail.getUserDTO().getUserId()));
        if(attentionStatus == 0) {
            ConversationManager.getInsance(getApplication()).turnFamiliarToStanger(friendId);
            ApplicationLike.staticUserFollowMap.remove(friendId);
            // The conversation and global follow-map updates above run for any friend id. Only the
            // button's look depends on isAuthor, and a hidden button is first made visible.
            if(isAuthor && mFollow.getVisibility() == View.VISIBLE) {
                mFollow.setImageResource(R.drawable.tuyou_btn_follow);
                mFollow.setSelected(false);
            } else if (isAuthor) {
                mFollow.setVisibility(View.VISIBLE);
                mFollow.setImageResource(R.drawable.tuyou_btn_follow);
                mFollow.setSelected(false);
            }
        } else if (attentionStatus == 1) {
            FansUtil.follow(this, String.valueOf(friendId));
            ApplicationLike.staticUserFollowMap.put(friendId, "");
            if(isAuthor && mFollow.getVisibility() == View.VISIBLE) {
                mFollow.setImageResource(R.drawable.tuyou_btn_has_followed);
                mFollow.setSelected(true);
            } else if (isAuthor) {
                mFollow.setVisibility(View.VISIBLE);
                mFollow.setImageResource(R.drawable.tuyou_btn_has_followed);
                mFollow.setSelected(true);
            }
        }
    }

    private void setCommentHint() {
        // Emptiness is checked before the remark lookup replaces the name, so an empty name always
        // gives the default hint.
        boolean empty = TextUtils.isEmpty(commentOnName);
        if(articleDetail != null && articleDetail.getUserDTO() != null) {
            commentOnName = CommonUtils.handlRemark(commentOnId, commentOnName);
        }
        mCommentContent.setHint(empty ? getString(R.string.hint_article_comment) : String.format(Locale.getDefault(), "回复 %s:", commentOnName));
        if(!empty) {
            // 模拟点击评论框以弹出输入
            mCommentContent.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, mCommentContent.getLeft() + 5, mCommentContent.getTop() + 5, 0));
            mCommentContent.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, mCommentContent.getLeft() + 5, mCommentContent.getTop() + 5, 0));
        }
    }
    /**
     * A touch that no view consumes clears the reply target and restores the plain comment hint.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        commentOnId = "";
        commentOnName = "";
        setCommentHint();
        return super.onTouchEvent(event);
    }

    /**
     * Opens the article with a reply target already set. Unlike start, it does not ask for a
     * result.
     */
    public static void actionStart(Context mContext, String articleId, String userId, String nickname) {
        Intent intent = new Intent(mContext, ArticleDetailActivity.class);
        intent.putExtra(EXTRA_ARTICLE_ID, articleId);
        intent.putExtra("EXTRA_BECOMMENT_UID", userId);
        intent.putExtra("EXTRA_BECOMMENT_UNAME", nickname);
        mContext.startActivity(intent);
    }

    public static void actionStart(Context mContext, String articleId) {
        Intent intent = new Intent(mContext, ArticleDetailActivity.class);
        intent.putExtra(EXTRA_ARTICLE_ID, articleId);
        mContext.startActivity(intent);
    }
}
