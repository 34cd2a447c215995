/*
 * Shows one photo album by the id passed in the intent, with its images, like list, comments and
 * owner profile, and lets the user like, comment, reply, follow, favourite, report, share or
 * delete it. After the first detail request, mData holds an album header item, randomly sized
 * image rows, a comment tip item of type 6 and comments of type 7. mData is rendered through
 * AlbumContentAdapter, a LoadMoreWrapper and a HeaderAndFooterWrapper that adds the profile
 * header. Each network action parses an HttpResp in its APIClient callback and then patches
 * albumDetail, mData and the visible views in place. albumDetail stays null until a detail
 * response with result code 10000 arrives, so handlers that can run earlier check it first;
 * EventBus delivers profile and follow-status updates to this screen and carries deletion and
 * count updates to other screens.
 */
package com.evbevio.cyrivel.activity.album;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.evbevio.cyrivel.ApplicationLike;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.BaseActivity;
import com.evbevio.cyrivel.activity.ShareInfoToCircleActivity;
import com.evbevio.cyrivel.activity.friendsCircle.ReportActivity;
import com.evbevio.cyrivel.activity.imageBrower.ImageBrowseActivity;
import com.evbevio.cyrivel.activity.message.ConversationFriendListActivity;
import com.evbevio.cyrivel.activity.mine.myhomepage.UserHomePageActivity;
import com.evbevio.cyrivel.adapter.AlbumContentAdapter;
import com.evbevio.cyrivel.adapter.LoadMoreWrapper;
import com.evbevio.cyrivel.adapter.PeopleLikeAdapter;
import com.evbevio.cyrivel.adapter.SimpleItemDecotration;
import com.evbevio.cyrivel.event.ItemDeletedEvent;
import com.evbevio.cyrivel.event.ItemUpdateEvent;
import com.evbevio.cyrivel.http.APIClient;
import com.evbevio.cyrivel.model.Album;
import com.evbevio.cyrivel.model.AlbumDetailCommentItem;
import com.evbevio.cyrivel.model.AlbumDetailResp;
import com.evbevio.cyrivel.model.AlbumImageHeaderItem;
import com.evbevio.cyrivel.model.AlbumImageItem;
import com.evbevio.cyrivel.model.ArticleLikePeople;
import com.evbevio.cyrivel.model.BaseAlbumItem;
import com.evbevio.cyrivel.model.HttpResp;
import com.evbevio.cyrivel.model.ShareEntity;
import com.evbevio.cyrivel.model.TShareData;
import com.evbevio.cyrivel.model.UMengShareInfo;
import com.evbevio.cyrivel.model.UpdateAttentionStatusMsg;
import com.evbevio.cyrivel.model.UpdateUserInfo;
import com.evbevio.cyrivel.model.UserConfig;
import com.evbevio.cyrivel.storage.ConversationManager;
import com.evbevio.cyrivel.util.CommonUtils;
import com.evbevio.cyrivel.util.DateUtil;
import com.evbevio.cyrivel.util.FansUtil;
import com.evbevio.cyrivel.util.RequestCallBackChild;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.InputView;
import com.evbevio.cyrivel.view.LevelView;
import com.evbevio.cyrivel.view.XTAvatarView;
import com.evbevio.cyrivel.view.dialog.BottomMenuListDialog;
import com.evbevio.cyrivel.view.dialog.ShareDialog;
import com.evbevio.cyrivel.view.dialog.CyrivelCancleFollowDialog;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.umeng.analytics.MobclickAgent;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.wrapper.HeaderAndFooterWrapper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Acts as its own click, item-click, focus and load-more listener, so one instance serves every
 * view wired up in onCreate and setAdapter.
 */
public class AlbumDetailActivity extends BaseActivity implements View.OnClickListener,
        AlbumContentAdapter.OnItemClickListener, View.OnFocusChangeListener, LoadMoreWrapper.OnLoadMoreListener {

    public static final String EXTRA_ALBUM_ID = "EXTRA_ALBUM_ID";
    public static final String EXTRA_BECOMMENT_UID = "EXTRA_BECOMMENT_UID";
    public static final String EXTRA_BECOMMENT_UNAME = "EXTRA_BECOMMENT_UNAME";
    /**
     * Request code used by actionStartForResult; the favourite handler sets RESULT_OK, with or
     * without a data intent, for that caller to read.
     */
    public static final int REQUEST_CODE_ALBUM = 0x65;

    private RecyclerView recycleView;
    /**
     * Flat list behind the recycler view, kept in the order album header, image rows, one type-6
     * tip, then comments of type 7; the comment code finds the tip by type, so that order must
     * hold.
     */
    ArrayList<BaseAlbumItem> mData = new ArrayList<>();
    /**
     * Users who liked the album, shared with peopleLikeAdapter; updateLikeUnlike edits it directly
     * when the like state changes.
     */
    ArrayList<ArticleLikePeople> likeData = new ArrayList<>();
    AlbumContentAdapter adapter;
    HeaderAndFooterWrapper<MultiItemTypeAdapter<BaseAlbumItem>> wrapperAdapter;
    private XTAvatarView avatarView;
    private ImageButton mLike, mComment;
    private TextView mTime, mNickname, mCommentCount, mLikeCount;
    private ImageButton mFollow;
    private InputView inputView;
    private  Button mContent;

    private LevelView levelView;

    private PeopleLikeAdapter peopleLikeAdapter;

    /**
     * onSend rejects content whose length is at or above this value, so the longest comment
     * accepted is 139 characters.
     */
    private static final int MAX_COMMENT_LIMIT = 140;

    private AlbumDetailResp albumDetail;

    LoadMoreWrapper loadMoreWrapper;
    // load states: 0 loading, 1 nothing more, 2 error, 3 complete
    private int loadState = 3;
    /**
     * Comment being replied to; when null, commit sends an empty reply id and the new comment is
     * top-level. Its commentId is compared with user ids elsewhere, so it holds the commenter's
     * user id.
     */
    AlbumDetailCommentItem beCommentItem;
    /**
     * Starts true, becomes false once the detail loads, is set true while a comment request runs
     * and false again in its onFinish.
     */
    boolean isCommenting = true;
    /**
     * Taken from the detail response and passed to the image browser with every image click.
     */
    private String mSystemAccount;
    /**
     * URL of the album's first image, used as the share image; it stays null when the album has no
     * images.
     */
    String shareImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_detail);
        recycleView = (RecyclerView) findViewById(R.id.recyclerView);
        // A single vertical list holds every section; the decoration draws half-dp dividers
        // between rows.
        recycleView.setLayoutManager(new LinearLayoutManager(mContext));
        recycleView.addItemDecoration(new SimpleItemDecotration(Utils.Dp2Px(0.5f)));

        mComment = findView(R.id.comment);
        mLike = findView(R.id.like);
        mCommentCount = findView(R.id.comment_count);
        mLikeCount = findView(R.id.like_count2);
        mContent = findView(R.id.content);
        inputView = findView(R.id.input_view);

        mComment.setOnClickListener(this);
        mContent.setOnClickListener(this);
        mLike.setOnClickListener(this);
        mLike.setImageResource(R.drawable.selector_album_like);
        // The reply target comes only from extras, which only actionStart sets, so
        // actionStartForResult always opens with the plain comment hint.
        if (getIntent().hasExtra(EXTRA_BECOMMENT_UNAME)) {
            String nickName = getIntent().getStringExtra(EXTRA_BECOMMENT_UNAME);
            try {
                beCommentItem = new AlbumDetailCommentItem();
                beCommentItem.setNickName(nickName);
                // actionStart puts both extras even when they are null, so a null or non-numeric
                // id makes parseInt throw and the catch below falls back to a top-level comment.
                beCommentItem.setCommentId(Integer.parseInt(getIntent().getStringExtra(EXTRA_BECOMMENT_UID)));
                inputView.setHint(String.format(Locale.getDefault(), "回复:%s",
                        CommonUtils.handlRemark(String.valueOf(beCommentItem.getCommentId()),
                                nickName)));
            } catch (NumberFormatException nfe) {
                nfe.printStackTrace();
                beCommentItem = null;
                inputView.setHint(R.string.hint_album_comment);
            }
        } else {
            inputView.setHint(R.string.hint_album_comment);
        }
        // Returning false from onSend reports that the content was not sent; otherwise the result
        // of commit is passed back.
        inputView.setOnConfirmListenr(new InputView.OnConfirmListenr() {
            @Override
            public boolean onSend(CharSequence content) {
                if (content.toString().length() >= MAX_COMMENT_LIMIT) {
                    Utils.getInstance().showTextToast(R.string.comment_limited_tip);
                    return false;
                } else return commit(content);
            }
        });

        // The adapters and header views must exist before loadDetail, because its callback writes
        // into them.
        setAdapter();
        loadDetail();

        titleRightImage.setImageResource(R.drawable.primary_more);
        MobclickAgent.onEvent(mContext, "syjliulan");
        // Registration is paired with the unregister in onDestroy; both @Subscribe handlers depend
        // on it.
        EventBus.getDefault().register(this);
    }

    /**
     * Opens the screen with a reply already targeted at the given user, for example from a comment
     * notification; the id must be numeric for the reply hint to be used.
     */
    public static void actionStart(Context context, String albumId, String beCommentUserId, String beCommentUserName) {
        Intent intent = new Intent(context, AlbumDetailActivity.class);
        intent.putExtra(EXTRA_ALBUM_ID, albumId);
        intent.putExtra(EXTRA_BECOMMENT_UID, beCommentUserId);
        intent.putExtra(EXTRA_BECOMMENT_UNAME, beCommentUserName);
        context.startActivity(intent);
    }

    /**
     * The context is cast to Activity, so it must be one; the result comes back under
     * REQUEST_CODE_ALBUM.
     */
    public static void actionStartForResult(Context context, String albumId) {
        Intent intent = new Intent(context, AlbumDetailActivity.class);
        intent.putExtra(EXTRA_ALBUM_ID, albumId);
        ((Activity)context).startActivityForResult(intent, REQUEST_CODE_ALBUM);
    }

    /**
     * Builds the adapter chain from inside out: content adapter, then load-more footer, then
     * header wrapper. Because of that, every adapter position is one more than its mData index
     * while there is one header.
     */
    private void setAdapter() {
        peopleLikeAdapter = new PeopleLikeAdapter(mContext, likeData);
        peopleLikeAdapter.setOnPeopleClickListener(new PeopleLikeAdapter.OnPeopleClickListener() {
            @Override
            public void onPeopleClick() {
                gotoLikeListActivity();
            }
        });
        // The content adapter and the detail code share the same mData and likeData lists, so
        // changes show up after a notify call with no copying.
        adapter = new AlbumContentAdapter(mContext, mData);
        adapter.setPlayable(true);
        View headerView = View.inflate(mContext, R.layout.header_album_detail, null);
        avatarView = (XTAvatarView)headerView.findViewById(R.id.avatar);
        mNickname = (TextView)headerView.findViewById(R.id.nickname);
        mTime = (TextView)headerView.findViewById(R.id.time);
        mFollow = (ImageButton) headerView.findViewById(R.id.follow);
        levelView = (LevelView) headerView.findViewById(R.id.level);

        adapter.setPeopleLikeAdapter(peopleLikeAdapter);
        adapter.setOnItemClickListener(this);

        // onLoadMoreRequested is triggered by this wrapper; its footer state comes from loadState.
        loadMoreWrapper = new LoadMoreWrapper(adapter);
        loadMoreWrapper.setOnLoadMoreListener(this);

        // The profile header is added here, and onItemClick subtracts getHeadersCount to turn
        // positions back into mData indexes.
        wrapperAdapter = new HeaderAndFooterWrapper<>(loadMoreWrapper);
        wrapperAdapter.addHeaderView(headerView);
        recycleView.setAdapter(wrapperAdapter);
    }

    /**
     * The like list screen receives the album id under the key EXTRA_ID, not EXTRA_ALBUM_ID.
     */
    public void gotoLikeListActivity() {
        Intent intent = new Intent(mContext, AlbumLikeListActivtiy.class);
        intent.putExtra("EXTRA_ID", getIntent().getStringExtra(EXTRA_ALBUM_ID));
        startActivity(intent);
    }

    @Override
    protected boolean showTitleBarDivider() {
        return false;
    }

    /**
     * Fetches the album for the intent's id and the current user, then fills the screen on result
     * code 10000. It also runs again from the reload button.
     */
    private void loadDetail() {
        // The error layout is shown only when there is no network and nothing is loaded yet; with
        // data present, the request is sent anyway.
        if (CommonUtils.isNetworkUnavailable(getApplication()) && mData.size() == 0) {
            mGenericStatusLayout.showError();
            Utils.getInstance().showTextToast(R.string.error_network);
        } else {
            mGenericStatusLayout.hideError();
            APIClient.queryPhotoGraphicById(getIntent().getStringExtra(EXTRA_ALBUM_ID),
                    UserConfig.getInstance().getUserId(), new RequestCallBackChild() {
                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo, String s) {
                            HttpResp<AlbumDetailResp> result = JSON.parseObject(responseInfo.result,
                                    new TypeReference<HttpResp<AlbumDetailResp>>() {
                                    });
                            // On result code 10000, albumDetail is set and shared with the adapter
                            // before any image parsing, so later handlers see it even when the
                            // image list is empty.
                            if (result.getResultCode() == 10000) {
                                albumDetail = result.getResult();
                                mSystemAccount = albumDetail.getSystemAccount();
                                adapter.setAlbumDetail(albumDetail);
                                List<String> imgs;
                                try {
                                    // images arrives as a JSON string array; if it fails to parse,
                                    // the list is treated as empty and nothing is added below.
                                    imgs = JSON.parseObject(albumDetail.getImages(),
                                            new TypeReference<List<String>>() {
                                            });
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    imgs = new ArrayList<>();
                                }
                                // onAlbumDetailGet reads imgs.get(0), so it is called only when
                                // there is at least one image; an album with none leaves the list
                                // and title unfilled.
                                if (imgs.size() > 0) {
                                    shareImage = imgs.get(0);
                                    onAlbumDetailGet(imgs);
                                }
                                isCommenting = false;
                            } else if (result.getResultCode() == 100000) {
                                titleText.setText(R.string.title_travel_photo_detail);
                                titleText.setTextColor(Color.parseColor("#333333"));
                                mGenericStatusLayout.showEmpty();
                                mTvDelete.setText(String.format(Locale.getDefault(), getString(R.string.detail_has_been_deleted), getString(R.string.photographic)));
                            } else {
                                Toast.makeText(mContext, result.getResultMsg(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
        }
    }

    /**
     * While the input view is open, a touch outside it only closes it, and the event is consumed
     * so the view underneath gets no tap.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (inputView.isShowing()
                && !CommonUtils.isTouchEventInView(ev, inputView)) {
            inputView.hide();
            return true;
        } else {
            return super.dispatchTouchEvent(ev);
        }
    }

    @Override
    protected boolean shouldDispathEvent() {
        return false;
    }


    /**
     * Fills the title bar, profile header, like and comment counters and mData from albumDetail.
     * Then it notifies both adapters once the lists are built.
     */
    private void onAlbumDetailGet(List<String> imgs) {
        setTitle(albumDetail.getPhotoName());
        titleRightImage.setVisibility(View.VISIBLE);
        titleRightImage.setBackgroundResource(R.drawable.item_bg_selector);
        titleRightImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                ShareDialog dialog;
                // The owner's dialog gets a delete entry; everyone else gets favourite and report
                // entries further down. Share entries are added for both.
                if (String.valueOf(albumDetail.getUserId()).equals(UserConfig.getInstance()
                                .getUserId())) {
                    dialog = new ShareDialog(mContext).withDelete(
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    APIClient.deleteAlbum(albumDetail.getId(),UserConfig.getInstance().getUserId(),new RequestCallBackChild(){
                                        @Override
                                        public void onFailure(HttpException e, String s) {
                                            super.onFailure(e, s);
                                            Toast.makeText(AlbumDetailActivity.this, R.string.tip_server_fail, Toast.LENGTH_SHORT).show();
                                        }

                                        @Override
                                        public void onSuccess(ResponseInfo<String> responseInfo, String s) {
                                            HttpResp<Object> result = JSON.parseObject(responseInfo.result, new TypeReference<HttpResp<Object>>() {
                                            });
                                            if (result.getResultCode() == 10000) {
                                                Toast.makeText(mContext, R.string.delete_success, Toast.LENGTH_SHORT).show();
                                                ItemDeletedEvent event = new ItemDeletedEvent();
                                                event.setClazz(Album.class);
                                                // The id is narrowed to int for the event; other
                                                // screens can remove the album from their lists, and
                                                // this screen then finishes.
                                                event.setId((int)(albumDetail.getId()));
                                                EventBus.getDefault().post(event);
                                                finish();
                                            } else {
                                                Toast.makeText(mContext, result.getResultMsg(), Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    });

                                }
                            });
                } else {
                    dialog = new ShareDialog(mContext);
                }
                UMengShareInfo shareInfo = new UMengShareInfo();
                shareInfo.setTitle(albumDetail.getPhotoName());
                shareInfo.setTargetId(String.valueOf(albumDetail.getId()));
                shareInfo.setTargetType(2);
                // Any value other than "F", null included, picks the second pronoun for the share
                // text.
                String sex = albumDetail.getSex();
                if (sex != null && sex.equals("F")) {
                    sex = "她";
                } else {
                    sex = "他";
                }
                shareInfo.setContent(String.format(Locale.getDefault(), "来自%s的摄影集,与你一起分享%s在%s拍的一组照片", albumDetail.getNickName(),
                        sex, DateUtil.formatTimeStringMonthAndDay2(albumDetail.getPhotoTime(),true)));
                shareInfo.setUrl(String.format(Locale.getDefault(), "%sphotography/index.html?photoId=%s", "https://h5.share-host.example/v2/share/",
                        getIntent().getStringExtra(EXTRA_ALBUM_ID)));
                shareInfo.setDynamicType(17);
                shareInfo.setImgUrl(shareImage);
                if (!TextUtils.equals(String.valueOf(albumDetail.getUserId()), UserConfig.getInstance().getUserId())) {
                    // The label follows collectState, where 0 shows the collect text. The same
                    // request toggles the state, and the response code decides which way it went.
                    dialog.withFavorite(albumDetail.getCollectState() == 0 ? "收藏" : "取消收藏", new View.OnClickListener
                            () {
                        @Override
                        public void onClick(View v) {
                            APIClient.collect(UserConfig.getInstance().getUserId(), String.valueOf(albumDetail
                                    .getId()), "7", new RequestCallBackChild() {
                                @Override
                                public void onSuccess(ResponseInfo<String> responseInfo, String s) {
                                    HttpResp<Object> result = JSON.parseObject(responseInfo.result, new TypeReference<HttpResp<Object>>() {
                                    });
                                    // On code 10000 the album is now collected; RESULT_OK is set
                                    // without data, so a caller from actionStartForResult only
                                    // learns that something changed.
                                    if (result.getResultCode() == 10000) {
                                        albumDetail.setCollectState(1);
                                        setResult(RESULT_OK);
                                        Toast.makeText(mContext, R.string.collect, Toast.LENGTH_SHORT).show();
                                    } else if (result.getResultCode() == 10001) {
                                        Intent data = new Intent();
                                        data.putExtra("position", getIntent().getIntExtra("position", -1));
                                        data.putExtra("collectState", 0);
                                        setResult(RESULT_OK, data);
                                        albumDetail.setCollectState(0);
                                        Toast.makeText(mContext, R.string.collect_canceled, Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });

                        }
                    }).withReport(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            if (albumDetail != null) {
                                Intent intent = new Intent(mContext, ReportActivity.class);
                                intent.putExtra("activityType", "8");
                                intent.putExtra("activityId", String.valueOf(albumDetail.getId()));
                                startActivity(intent);
                            }

                        }
                    });
                }

                // Both in-app share entries build a ShareEntity with the image count and the first
                // image. One opens the circle share screen directly; the other sends the data to
                // the friend list in share mode.
                dialog.withTTCircle(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TShareData<Serializable> shareData = new TShareData<>();
                        ShareEntity data = new ShareEntity(
                                albumDetail.getPhotoName(),
                                String.valueOf(albumDetail.getImageList().size()),
                                albumDetail.getPhotoTime(), shareImage,
                                (int) albumDetail.getId(), 2,0);
                        shareData.setItem(data);
                        shareData.setUserId(String.valueOf(albumDetail.getUserId()));
                        shareData.setUserName(albumDetail.getNickName());
                        ShareInfoToCircleActivity.actionStart(mContext, shareData, 17);
                    }
                }).withTTFriend(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TShareData<Serializable> shareData = new TShareData<>();
                        ShareEntity data = new ShareEntity(
                                albumDetail.getPhotoName(),
                                String.valueOf(albumDetail.getImageList().size()),
                                String.format(Locale.getDefault(), "评价·%s", albumDetail.getCommentCount()),
                                shareImage, (int) albumDetail.getId(),
                                2,0);
                        shareData.setItem(data);

                        Intent intent = new Intent(mContext, ConversationFriendListActivity.class);
                        intent.putExtra("INTENT_EXTRA_MODE", "INTENT_EXTRA_MODE_SHARE");
                        intent.putExtra("data", shareData);

                        startActivity(intent);
                    }
                }).withShareInfo(shareInfo);
                dialog.show();
            }
        });
        // handlRemark is given the owner id and nickname, so the header can show a remark instead
        // of the raw nickname.
        mNickname.setText(CommonUtils.handlRemark(String.valueOf(albumDetail.getUserId()),albumDetail.getNickName()));
        avatarView.setAvatarWithSex(albumDetail.getHeadIcon(), albumDetail.getCelebrityMedal(), albumDetail.getSex());
        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (albumDetail != null) {
                    UserHomePageActivity.actionToHomePage(mContext, String.valueOf(albumDetail.getUserId()));
                }
            }
        });
        levelView.setSex(albumDetail.getSex());
        levelView.setLevel(albumDetail.getLev());
        mTime.setText(DateUtil.formatTimeWithMinute(albumDetail.getUpdateTime()));
        mFollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Follow state is kept as a string tag on the button, compared with the
                // has_followed text; an unset tag counts as not followed, so the first tap
                // follows.
                if (getResources().getString(R.string.has_followed).equals(mFollow.getTag(R.id.tag_attention_status))) {
                    final CyrivelCancleFollowDialog mCancleFollowDialog = new CyrivelCancleFollowDialog(mContext);
                    mCancleFollowDialog.setOnDialogClickListener(new CyrivelCancleFollowDialog.OnDialogClickListener() {
                        @Override
                        public void onDelClick(Object model) {
                            APIClient.unfollow(UserConfig.getInstance().getUserId(), String.valueOf(albumDetail.getUserId()), callback);
                        }
                    });
                    mCancleFollowDialog.show();
                } else {
                    APIClient.follow(UserConfig.getInstance().getUserId(), String.valueOf(albumDetail.getUserId()), callback);
                }
            }
        });
        // The owner never sees a follow button. Others see it only when the response's isFollow is
        // not 1, so it stays hidden after they have followed.
        if(TextUtils.equals(String.valueOf(albumDetail.getUserId()), UserConfig.getInstance().getUserId())){
            mFollow.setVisibility(View.INVISIBLE);
        }else {
            mFollow.setVisibility(albumDetail.getIsFollow() == 1 ? View.INVISIBLE : View.VISIBLE);
        }
        mLike.setSelected(albumDetail.getIsGreate() == 1);
        mLikeCount.setText(CommonUtils.formatNumber(albumDetail.getGreateCount()));
        mCommentCount.setText(CommonUtils.formatNumber(albumDetail.getCommentCount()));

        // Appends to likeData rather than replacing it, so it relies on this method running once
        // per list build.
        likeData.addAll(albumDetail.getGlist());

        // The header item carries the title, time and place joined by a newline, plus the first
        // image as the cover; its image count is the full list size.
        AlbumImageHeaderItem headerItem = new AlbumImageHeaderItem(albumDetail.getPhotoName(),
                albumDetail.getPhotoTime() + "\n" + albumDetail.getPhotoPlace(),imgs.get(0));
        headerItem.setImageCount(imgs.size());
        mData.add(headerItem);
        // Image rows come right after the header and before the type-6 tip that commit and
        // scrollToCommentPanel search for.
        mData.addAll(randomSplitImages(imgs));
        // type 6: comment panel tip, type 7: comment
        BaseAlbumItem item = new BaseAlbumItem();
        item.setType(6);
        mData.add(item);
        // Server comments are retyped to 7 before being appended so the adapter and onItemClick
        // treat them as comment rows.
        List<AlbumDetailCommentItem> clist = albumDetail.getClist();
        for (BaseAlbumItem item1 : clist) {
            item1.setType(7);
        }
        mData.addAll(clist);

        peopleLikeAdapter.notifyDataSetChanged();
        wrapperAdapter.notifyDataSetChanged();

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Refreshes the header after a profile update. For the user's own album, the avatar and
     * nickname come from the stored user config; otherwise the remark lookup is simply redone.
     */
    @Subscribe
    public void onEventMainThread(UpdateUserInfo updateUserInfo) {
        if (albumDetail != null) {
            if(TextUtils.equals(UserConfig.getInstance().getUserId(),String.valueOf(albumDetail.getUserId()))){
                avatarView.setAvatarWithSex(UserConfig.getInstance().getUserPhotoUrl(),albumDetail.getCelebrityMedal(),albumDetail.getSex());
                mNickname.setText(UserConfig.getInstance().getNickName());
            }else {
                mNickname.setText(
                        CommonUtils.handlRemark(String.valueOf(albumDetail.getUserId()),
                                albumDetail.getNickName()));
            }
        }
    }

    /**
     * Splits the URLs in order into rows of 1 to 5 images each, with sizes picked at random and
     * never running past the list end. For example, 7 URLs might become a row of 3 and then a row
     * of 4, since only 4 remain after the first row.
     */
    private List<BaseAlbumItem> randomSplitImages(List<String> urls) {
        List<BaseAlbumItem> datas = new ArrayList<>();
        Random random = new Random();
        int index = 0;
        while (index < urls.size()) {
            // nextInt(n) returns 0 to n-1, so adding 1 gives 1 to n, where n is at most 5 and at
            // most the count left. The loop always advances, and it ends exactly at urls.size().
            int imgCount = random.nextInt(Math.min(5, urls.size() - index)) + 1;
            ArrayList<AlbumImageItem> imgs = new ArrayList<>();
            AlbumImageItem item = new AlbumImageItem(imgCount);
            for (int i = index; i < index + imgCount; i++) {
                imgs.add(new AlbumImageItem(urls.get(i)));
            }
            item.setItems(imgs);
            datas.add(item);
            index += imgCount;
        }

        return datas;
    }

    @Override
    public void onEditMainPageClick() {

    }

    /**
     * Dispatches the bottom bar and reload buttons by view id; ids not listed are ignored.
     */
    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.content:
                inputView.show();
                break;
            case R.id.comment:
                // The comment button scrolls to the last adapter position, which may be the
                // load-more footer, and opens the keyboard.
                recycleView.smoothScrollToPosition(wrapperAdapter.getItemCount()-1);
                showSoftKeyBoard(null);
                break;
            case R.id.like:
                // Sends "1" when the button is selected, meaning already liked, and "0" otherwise.
                // The button is disabled from onStart to onFinish so a second tap cannot send an
                // overlapping request.
                APIClient.likeAlbum(v.isSelected()?"1":"0",getIntent().getStringExtra(EXTRA_ALBUM_ID),
                        UserConfig.getInstance().getUserId(),new RequestCallBackChild(){
                            @Override
                            public void onStart() {
                                super.onStart();
                                v.setEnabled(false);
                            }

                            @Override
                            public void onFinish() {
                                v.setEnabled(true);
                            }

                            @Override
                            public void onSuccess(ResponseInfo<String> responseInfo, String s) {
                                HttpResp<Object> result = JSON.parseObject(responseInfo.result,
                                        new TypeReference<HttpResp<Object>>() {
                                        });
                                if(result.getResultCode()==10000){
                                    updateLikeUnlike(v);
                                }else {
                                    Toast.makeText(mContext,result.getResultMsg(),Toast.LENGTH_SHORT).show();
                                }

                            }
                        });
                break;
            case R.id.reload:
                loadDetail();
                break;
            default:
                break;
        }
    }

    /**
     * Applies a successful like toggle locally, using the selection state from before the toggle.
     * For example, a count of 12 with the button unselected adds the user to the front of
     * likeData, sets the count to 13 and selects the button.
     */
    private void updateLikeUnlike(View v) {
        if (albumDetail != null) {
            int likeCount = albumDetail.getGreateCount();
            if (v.isSelected()) {
                for (Iterator<ArticleLikePeople> it = likeData.iterator(); it.hasNext(); ) {
                    ArticleLikePeople item = it.next();
                    if (String.valueOf(item.getUserId()).equals(UserConfig.getInstance()
                            .getUserId())) {
                        it.remove();
                        break;
                    }
                }
            } else {
                ArticleLikePeople item = new ArticleLikePeople();
                item.setUserId(Integer.parseInt(UserConfig.getInstance().getUserId()));
                item.setHeadIcon(UserConfig.getInstance().getUserPhotoUrl());
                likeData.add(0,item);
            }
            // The decision reads v.isSelected() before the flip at the end, so the flip must stay
            // last.
            albumDetail.setGreateCount(v.isSelected()?likeCount - 1:
                    likeCount + 1);
            mLikeCount.setText(CommonUtils.formatNumber(albumDetail.getGreateCount()));
            wrapperAdapter.notifyDataSetChanged();
        }
        // Flips the button even when albumDetail is null, so the icon still matches the server.
        v.setSelected(!v.isSelected());
    }

    /**
     * Scrolls to the type-6 tip row. When no tip is found, index equals mData.size().
     */
    private void scrollToCommentPanel() {
        int index = 0;
        for(BaseAlbumItem item:mData){
            if(item.getType()==6){
                break;
            }else {
                index++;
            }
        }
        // index+1 turns the mData index into an adapter position past the single header. For
        // example, a tip at mData index 3 scrolls to adapter position 4 when that position exists;
        // otherwise it falls back to the raw index.
        if(index+1<=wrapperAdapter.getItemCount()-1){
            recycleView.smoothScrollToPosition(++index);
        }else {
            recycleView.smoothScrollToPosition(index);
        }


    }

    /**
     * Posts the shown like and comment counter texts and the read count, keyed by album id, so
     * another screen can refresh its copy. Nothing is posted if the detail never loaded.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if(albumDetail!=null){
            ItemUpdateEvent<HashMap<String,String>> updateEvent = new ItemUpdateEvent<>();
            updateEvent.setId(albumDetail.getId());
            HashMap<String,String> data = new HashMap<>();
            data.put("like",mLikeCount.getText().toString());
            data.put("comment",mCommentCount.getText().toString());
            data.put("readNum",String.valueOf(albumDetail.getReadCount()));
            updateEvent.setData(data);
            updateEvent.setType(1);
            EventBus.getDefault().post(updateEvent);
        }
    }

    /**
     * Returns true as soon as the comment request is sent, whatever the server later answers.
     * Blank or whitespace-only text is rejected with a toast and returns false.
     */
    private boolean commit(final CharSequence content) {

        boolean needSend = false;
        if (content.toString().trim().isEmpty()) {
            Toast.makeText(mContext, R.string.tip_comment_empty, Toast.LENGTH_SHORT).show();
        } else {
            // The stored user id is parsed to an int; it is sent as the author and later stored as
            // the new comment's commentId.
            final Integer userId = Integer.parseInt(UserConfig.getInstance().getUserId());
            isCommenting = true;
            // The reply id is the target's commentId, which holds that user's id, or an empty
            // string for a top-level comment.
            APIClient.commentAlbum(String.valueOf(userId), beCommentItem == null ? ""
                    : String.valueOf(beCommentItem.getCommentId()), content.toString(), getIntent()
                    .getStringExtra(EXTRA_ALBUM_ID), new RequestCallBackChild() {
                @Override
                public void onFinish() {
                    super.onFinish();
                    isCommenting = false;
                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo, String s) {
                    HttpResp<AlbumDetailCommentItem> result = JSON.parseObject(responseInfo.result,
                            new TypeReference<HttpResp<AlbumDetailCommentItem>>() {
                            });
                    // On code 10000 the returned item is filled with local data (text, the user's
                    // name and avatar, and the current time) so it can be shown without a reload.
                    if (result.getResultCode() == 10000) {
                        AlbumDetailCommentItem commentItem = result.getResult();
                        commentItem.setType(7);
                        commentItem.setContent(content.toString());
                        commentItem.setNickName(UserConfig.getInstance().getNickName());
                        commentItem.setUpdateTime(System.currentTimeMillis());
                        commentItem.setCommentId(userId);
                        commentItem.setHeadIcon(UserConfig.getInstance().getUserPhotoUrl());
                        commentItem.setNickName(UserConfig.getInstance().getNickName());
                        // Reply fields are set only when the target is someone else, so a reply to
                        // one's own comment shows as a plain comment.
                        if (beCommentItem != null) {
                            if (beCommentItem.getCommentId() != userId) {
                                commentItem.setCommentOnNickName(beCommentItem.getNickName());
                                commentItem.setCommentOnId(beCommentItem.getCommentId());
                            }
                        }
                        if(albumDetail!=null){
                            albumDetail.setCommentCount(albumDetail.getCommentCount()+1);
                            mCommentCount.setText(CommonUtils.formatNumber(albumDetail.getCommentCount()));
                        }
                        int index = 0;
                        for (BaseAlbumItem item : mData) {
                            if (item.getType() == 6) {
                                break;
                            } else {
                                index++;
                            }
                        }
                        // Inserting right after the type-6 tip puts the newest comment first. For
                        // example, a tip at index 3 puts the comment at index 4, ahead of older
                        // ones.
                        mData.add(index+1, commentItem);
                        wrapperAdapter.notifyDataSetChanged();
                        scrollToCommentPanel();
                        Toast.makeText(mContext, R.string.tip_comment_success, Toast.LENGTH_SHORT).show();
                        hideSoftKeyBoard();

                    } else {
                        Toast.makeText(mContext, result.getResultMsg(), Toast.LENGTH_SHORT).show();
                    }
                }
            });
            // needSend becomes true only after the request is queued, and onSend passes that back.
            needSend = true;
        }

        return needSend;
    }

    /**
     * Handles taps on image rows and comment rows, where index is the image's place within its
     * row. The header offset is removed first to get the mData index.
     */
    @Override
    public void onItemClick(View view, RecyclerView.ViewHolder viewHolder, int position, int index) {
        position -= wrapperAdapter.getHeadersCount();
        int type = mData.get(position).getType();
        // types 1 to 5 are image rows
        if (type == 1
                || type == 2
                || type == 3
                || type == 4
                || type == 5
                ) {
            // The clicked row's item at index gives the URL, which is then located again in the
            // full image list.
            List<AlbumImageItem> items = ((AlbumImageItem) mData.get
                    (position)).getItems();
            AlbumImageItem imageItem = items.get(index);
            String[] imgUrls;
            int ind = 0;
            ArrayList<String> urls = new ArrayList<>();
                // Flattens every image row in list order into one URL array and replaces index
                // with the clicked image's position in it. When URLs repeat, the last match wins,
                // because later matches overwrite index.
                for (BaseAlbumItem item : mData) {
                    int t = item.getType();
                    if (t == 1
                            || t == 2
                            || t == 3
                            || t == 4
                            || t == 5
                            ) {
                        for (AlbumImageItem aii : ((AlbumImageItem) item).getItems()) {
                            urls.add(aii.getImage());
                            if (TextUtils.equals(imageItem.getImage(),aii.getImage())) {
                                index = ind;
                            }
                            ind +=1;
                        }
                    }
                }
            imgUrls = new String[urls.size()];
            urls.toArray(imgUrls);
            ImageBrowseActivity.actionStart(mContext, index, imgUrls, mSystemAccount, null);
        } else if (type == 7) {
            final AlbumDetailCommentItem adci = (AlbumDetailCommentItem) mData.get(position);
            // A comment whose commentId equals the current user id is the user's own: it gets
            // copy, delete and cancel options. Other comments start a reply.
            if(UserConfig.getInstance().getUserId().equals(String.valueOf(adci.getCommentId()))){
                List<String> options = new ArrayList<>();
                options.add(getString(R.string.copy));
                options.add(getString(R.string.delete));
                options.add(getString(R.string.cancel));
                final BottomMenuListDialog deleteDialog = new BottomMenuListDialog(mContext, options);
                deleteDialog.setClickListener(new BottomMenuListDialog.OnClickListener() {
                    @Override
                    public void onClick(int position) {
                        // Menu positions follow the options list: 0 copies the text, 1 deletes,
                        // and 2, cancel, does nothing.
                        switch (position) {
                            case 0:
                                ClipboardManager clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                                clipboardManager.setPrimaryClip(ClipData.newPlainText("评论", adci.getContent
                                        ()));
                                break;
                            case 1:
                                APIClient.deleteAlbumComment(adci.getId(), adci.getCommentId(),
                                        albumDetail.getId(),new RequestCallBackChild(){
                                    @Override
                                    public void onSuccess(ResponseInfo<String> responseInfo, String s) {
                                        HttpResp<Object> result = JSON.parseObject(responseInfo.result,
                                                new TypeReference<HttpResp<Object>>() {
                                                });
                                        if(result.getResultCode()==10000){
                                            mData.remove(adci);
                                            albumDetail.setCommentCount(albumDetail.getCommentCount() - 1);
                                            // This counter caps the display at "999+" for counts
                                            // above 999, unlike the formatNumber used elsewhere.
                                            mCommentCount.setText(String.valueOf(albumDetail.getCommentCount() > 999 ?
                                                    "999+" : albumDetail.getCommentCount()));
                                            Toast.makeText(AlbumDetailActivity.this, R.string.delete_success, Toast.LENGTH_SHORT).show();
                                            wrapperAdapter.notifyDataSetChanged();
                                        }else {
                                            Toast.makeText(AlbumDetailActivity.this, result.getResultMsg(), Toast
                                                    .LENGTH_SHORT).show();
                                        }

                                    }
                                });
                                break;
                        }
                    }
                });
                deleteDialog.show();
            }else {
                // beCommentItem is the same object as the list row, so the remark-processed
                // nickname also replaces the name stored in that comment.
                beCommentItem = adci;
                beCommentItem.setNickName(CommonUtils.handlRemark(String.valueOf(beCommentItem.getCommentId()), beCommentItem.getNickName()));
                inputView.setHint(String.format(Locale.getDefault(), "回复:%s", beCommentItem.getNickName()));
                // Simulates a tap on the content button so the input view opens, already showing
                // the reply hint.
                mContent.performClick();
            }

        }
    }

    /**
     * When a view gains focus, the list scrolls to its last adapter position.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            recycleView.smoothScrollToPosition(wrapperAdapter.getItemCount()-1);
        }
    }

    /**
     * Shared by follow and unfollow. It disables the button while a request runs, and on code
     * 10000 it flips the icon and tag from the current tag, so the tag must match the last
     * confirmed state.
     */
    RequestCallBackChild callback = new RequestCallBackChild() {
        @Override
        public void onStart() {
            super.onStart();
            mFollow.setEnabled(false);
        }

        @Override
        public void onFinish() {
            mFollow.setEnabled(true);
        }

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo, String s) {
            HttpResp<Object> result = JSON.parseObject(responseInfo.result, new TypeReference<HttpResp<Object>>() {
            });
            if (result.getResultCode() == 10000) {
                // An unset tag counts as not followed here as well, so a first success marks the
                // user as followed.
                if (getResources().getString(R.string.has_followed).equals(mFollow.getTag(R.id.tag_attention_status))) {
                    mFollow.setImageResource(R.drawable.tuyou_btn_follow);
                    mFollow.setTag(R.id.tag_attention_status, getResources().getString(R.string.has_no_followed));
                } else {
                    mFollow.setImageResource(R.drawable.tuyou_btn_has_followed);
                    mFollow.setTag(R.id.tag_attention_status, getResources().getString(R.string.has_followed));
                }
            } else {
                Toast.makeText(mContext, result.getResultMsg(), Toast.LENGTH_SHORT).show();
            }

        }
    };
    /**
     * Loads older comments, using the last comment's updateTime as the cursor. Requests start only
     * from state 3 (complete) or 2 (error), so a request in flight (0) or "nothing more" (1)
     * blocks new ones.
     */
    @Override
    public void onLoadMoreRequested() {
        if (loadState == 3
                || loadState == 2) {
            // Needs more than one item, which means the detail has loaded; the footer can ask for
            // more before then.
            if (mData.size() > 1) {
                long updateTime = 0;
                // If the last item is not a comment, for example when an album has no comments
                // yet, the cursor stays 0.
                if (mData.get(mData.size() - 1) instanceof AlbumDetailCommentItem) {
                    updateTime = ((AlbumDetailCommentItem) mData.get(mData.size() - 1)).getUpdateTime();
                }
                APIClient.loadAlbumComment(getIntent().getStringExtra(EXTRA_ALBUM_ID),
                        String.valueOf(updateTime), new RequestCallBackChild() {
                            @Override
                            public void onStart() {
                                super.onStart();
                                loadMoreWrapper.setLoadMoreState(loadState = 0);
                            }

                            @Override
                            public void onFailure(HttpException arg0, String arg1) {
                                super.onFailure(arg0, arg1);
                                loadState = 2;
                                loadMoreWrapper.setLoadMoreState(loadState);
                            }

                            @Override
                            public void onSuccess(ResponseInfo<String> responseInfo, String s) {
                                HttpResp<List<AlbumDetailCommentItem>> result = JSON.parseObject(responseInfo.result, new TypeReference<HttpResp<List<AlbumDetailCommentItem>>>() {
                                });
                                if (result.getResultCode() == 10000) {
                                    for (BaseAlbumItem item1 : result.getResult()) {
                                        item1.setType(7);
                                    }
                                    mData.addAll(result.getResult());
                                    // An expand value of "0" means no more pages (state 1); any
                                    // other value leaves paging open (state 3).
                                    loadState = "0".equals(result.getExpand()) ? 1 : 3;
                                    wrapperAdapter.notifyDataSetChanged();
                                } else {
                                    loadState = 2;
                                    Toast.makeText(mContext, result.getResultMsg(), Toast.LENGTH_SHORT).show();
                                }
                                loadMoreWrapper.setLoadMoreState(loadState);
                            }
                        });
            }
        }
    }

    /**
     * Applies a follow-status change posted through EventBus. Status 0 drops the user from the
     * static follow map and the familiar conversations, and resets the button to follow. Status 1
     * records the follow and shows the followed icon.
     */
    @Subscribe
    public void onEventMainThread(UpdateAttentionStatusMsg msg) {
        int attentionStatus = msg.getAttentionStatus();
        String userId = msg.getFriendId();
        // Status values other than 0 and 1 change nothing.
        if (attentionStatus == 0) {
            ConversationManager.getInsance(getApplication()).turnFamiliarToStanger(userId);
            ApplicationLike.staticUserFollowMap.remove(userId);
            mFollow.setImageResource(R.drawable.tuyou_btn_follow);
            mFollow.setTag(R.id.tag_attention_status, getResources().getString(R.string.has_no_followed));
        } else if (attentionStatus ==1) {
            FansUtil.follow(AlbumDetailActivity.this, String.valueOf(userId));
            ApplicationLike.staticUserFollowMap.put(userId, "");
            mFollow.setImageResource(R.drawable.tuyou_btn_has_followed);
            mFollow.setTag(R.id.tag_attention_status, getResources().getString(R.string.has_followed));
        }
    }

}
