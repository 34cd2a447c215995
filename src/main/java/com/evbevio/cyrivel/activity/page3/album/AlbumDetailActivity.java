/*
 * Shows one album, loaded by the ID in the launching intent, as a list with a header row, rows of
 * images grouped at random, a type 6 marker item and comments of type 7. mData holds these items
 * in that order. AlbumContentAdapter renders them, wrapped first in LoadMoreWrapper and then in
 * HeaderAndFooterWrapper, which adds the author header view. Like, follow, comment, reply, delete,
 * collect and share call APIClient. On success they change albumDetail and mData in place and call
 * wrapperAdapter.notifyDataSetChanged(). onCreate registers the activity with EventBus and
 * onDestroy unregisters it; the subscribers refresh the author view, the follow button and the
 * linked trip, and onBackPressed posts the final counts.
 */
package com.evbevio.cyrivel.activity.page3.album;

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
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.ShareInfoToCircleActivity;
import com.evbevio.cyrivel.activity.page4.ShareSelectFriendActivity;
import com.evbevio.cyrivel.activity.page5.imageBrower.ImageBrowseActivity;
import com.evbevio.cyrivel.activity.page5.mine.homepage.HomePageActivity;
import com.evbevio.cyrivel.activity.removed.friendsCircle.ReportActivity;
import com.evbevio.cyrivel.activity.removed.mytrip.TripAssociatedActivity;
import com.evbevio.cyrivel.adapter.AlbumContentAdapter;
import com.evbevio.cyrivel.adapter.LoadMoreWrapper;
import com.evbevio.cyrivel.adapter.PeopleLikeAdapter;
import com.evbevio.cyrivel.adapter.SimpleItemDecotration;
import com.evbevio.cyrivel.base.BaseActivity;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.event.AlbumStatusEvent;
import com.evbevio.cyrivel.event.AssociatedTripDiaryAlbumEvent;
import com.evbevio.cyrivel.event.ItemUpdateEvent;
import com.evbevio.cyrivel.http.APIClient;
import com.evbevio.cyrivel.model.AlbumDetailCommentItem;
import com.evbevio.cyrivel.model.AlbumDetailResp;
import com.evbevio.cyrivel.model.AlbumImageHeaderItem;
import com.evbevio.cyrivel.model.AlbumImageItem;
import com.evbevio.cyrivel.model.ArticleLikePeople;
import com.evbevio.cyrivel.model.BaseAlbumItem;
import com.evbevio.cyrivel.model.HttpResp;
import com.evbevio.cyrivel.model.ShareEntity;
import com.evbevio.cyrivel.model.TShareData;
import com.evbevio.cyrivel.model.TripInfoVO;
import com.evbevio.cyrivel.model.UMengShareInfo;
import com.evbevio.cyrivel.model.UpdateAttentionStatusMsg;
import com.evbevio.cyrivel.model.UpdateUserInfo;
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
import com.lidroid.xutils.http.HttpHandler;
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
import java.util.Map;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 描述：图游详情<p>
 */

public class AlbumDetailActivity extends BaseActivity implements View.OnClickListener, AlbumContentAdapter.OnItemClickListener, View.OnFocusChangeListener, LoadMoreWrapper.OnLoadMoreListener {
    /**
     * Intent extra keys. EXTRA_BECOMMENT_UID is parsed as an int and stored as the comment ID of
     * the preset reply target.
     */
    public static final String EXTRA_ALBUM_ID = "EXTRA_ALBUM_ID";
    public static final String EXTRA_BECOMMENT_UID = "EXTRA_BECOMMENT_UID";
    public static final String EXTRA_BECOMMENT_UNAME = "EXTRA_BECOMMENT_UNAME";

    /**
     * Request code used by actionStartForResult; the collect callback sets the result that the
     * caller receives under this code.
     */
    public static final int REQUEST_CODE_ALBUM = 101;

    private RecyclerView recycleView;

    private ImageButton mComment, mLike, mFollow;
    private Button mContent;
    private TextView mCommentCount, mLikeCount;
    private InputView inputView;

    /**
     * Current reply target. When null, commit sends an empty target ID and the comment goes to the
     * album itself. It is preset from the intent in onCreate or replaced when another user's
     * comment is tapped in onItemClick.
     */
    AlbumDetailCommentItem beCommentItem;

    /**
     * Order kept here: header item, image rows, one type 6 marker, then comments. commit,
     * scrollToCommentPanel and onLoadMoreRequested all depend on this order to locate the comment
     * section.
     */
    ArrayList<BaseAlbumItem> mData = new ArrayList<>();
    /**
     * Shared with peopleLikeAdapter, so changing this list and notifying is all that updates the
     * avatars of users who liked the album.
     */
    ArrayList<ArticleLikePeople> likeData = new ArrayList<>();

    AlbumContentAdapter adapter;
    LoadMoreWrapper loadMoreWrapper;
    HeaderAndFooterWrapper<MultiItemTypeAdapter<BaseAlbumItem>> wrapperAdapter;

    /**
     * Paging state for comments. It starts at 3, is set to 0 while a request runs, 2 after a
     * failure or error code, and 1 after a page whose expand field is "0". onLoadMoreRequested
     * only proceeds from 2 or 3, so the states 0 and 1 block further loads.
     */
    private int loadState = 3;
    private AlbumDetailResp albumDetail;
    /**
     * Kept so onDestroy can cancel the detail request.
     */
    private HttpHandler<String> mStringHttpHandler;
    private XTAvatarView avatarView;
    /**
     * Taken from the loaded detail and passed unchanged to ImageBrowseActivity.
     */
    private String mSystemAccount;
    private PeopleLikeAdapter peopleLikeAdapter;
    private TextView mNickname, mTime;
    private LevelView levelView;
    /**
     * Set false once the detail loads, true when a comment is sent and false again when that
     * request finishes.
     */
    boolean isCommenting = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_detail);

        recycleView = (RecyclerView) findViewById(R.id.recyclerView);
        recycleView.setLayoutManager(new LinearLayoutManager(mContext));
        // Item divider of 0.5 dp, converted to pixels for the current screen.
        recycleView.addItemDecoration(new SimpleItemDecotration(Utils.Dp2Px(0.5f)));

        mComment = (ImageButton) findView(R.id.comment);
        mLike = (ImageButton) findView(R.id.like);
        mCommentCount = (TextView) findView(R.id.comment_count);
        mLikeCount = (TextView) findView(R.id.like_count2);
        mContent = (Button) findView(R.id.content);
        inputView = (InputView) findView(R.id.input_view);

        mComment.setOnClickListener(this);
        mContent.setOnClickListener(this);
        mLike.setOnClickListener(this);

        mLike.setImageResource(R.drawable.selector_album_like);

        // Presets a reply target from the intent. Integer.parseInt throws NumberFormatException
        // for a null or non-numeric UID, and that path drops the target and falls back to the
        // plain album hint.
        if (getIntent().hasExtra(EXTRA_BECOMMENT_UNAME)) {
            String nickName = getIntent().getStringExtra(EXTRA_BECOMMENT_UNAME);
            try {
                beCommentItem = new AlbumDetailCommentItem();
                beCommentItem.setNickName(nickName);
                beCommentItem.setCommentId(Integer.parseInt(getIntent().getStringExtra(EXTRA_BECOMMENT_UID)));
                // Reply hint shows the name as returned by CommonUtils.handlRemark for that ID,
                // not necessarily the raw nickname.
                inputView.setHint(String.format(Locale.getDefault(), "回复:%s",
                        CommonUtils.handlRemark(
                                String.valueOf(beCommentItem.getCommentId()), nickName)));
            } catch (NumberFormatException e) {
                e.printStackTrace();
                beCommentItem = null;
                inputView.setHint(R.string.hint_album_comment);
            }

        } else {
            inputView.setHint(R.string.hint_album_comment);
        }

        inputView.setOnConfirmListenr(new InputView.OnConfirmListenr() {
            @Override
            public boolean onSend(CharSequence text) {
                // Rejects 140 characters or more: 139 is sent, 140 is refused with a toast, and
                // false is returned without calling commit.
                if (text.toString().length() >= 140) {
                    Utils.getInstance().showTextToast(R.string.comment_limited_tip);
                    return false;
                }
                // commit's return value is passed back: false for blank text, true as soon as the
                // request is started.
                return commit(text);
            }
        });

        // setAdapter must run before loadDetail, because the detail callback writes into adapter,
        // the header views and the lists that setAdapter creates.
        setAdapter();
        loadDetail();
        // The icon is set now, but onAlbumDetailGet later makes the button visible and gives it
        // its click handler.
        titleRightImage.setImageResource(R.drawable.btn_nav_more_black);
        MobclickAgent.onEvent(mContext, "syjliulan");
        // Registration lasts until onDestroy; the three onEventMainThread methods receive events
        // only while registered.
        EventBus.getDefault().register(this);
    }

    /**
     * Opens the detail with a reply target already chosen. All three extras are always put, even
     * when null.
     */
    public static void actionStart(Context context, String id, String uId, String uName) {
        Intent intent = new Intent(context, AlbumDetailActivity.class);
        intent.putExtra(EXTRA_ALBUM_ID, id);
        intent.putExtra(EXTRA_BECOMMENT_UID, uId);
        intent.putExtra(EXTRA_BECOMMENT_UNAME, uName);
        context.startActivity(intent);
    }

    /**
     * Casts the context to Activity, so callers must pass an Activity. The result comes from the
     * collect handler inside the share dialog.
     */
    public static void actionStartForResult(Context context, String id) {
        Intent intent = new Intent(context, AlbumDetailActivity.class);
        intent.putExtra(EXTRA_ALBUM_ID, id);
        ((Activity) context).startActivityForResult(intent, REQUEST_CODE_ALBUM);
    }

    /**
     * Builds the adapter chain AlbumContentAdapter, then LoadMoreWrapper, then
     * HeaderAndFooterWrapper. Because of the one header view, adapter positions are one more than
     * mData indices; onItemClick and scrollToCommentPanel account for this.
     */
    private void setAdapter() {
        peopleLikeAdapter = new PeopleLikeAdapter(mContext, likeData);

        peopleLikeAdapter.setOnPeopleClickListener(new PeopleLikeAdapter.OnPeopleClickListener() {
            @Override
            public void onPeopleClick() {
                gotoLikeListActivity();
            }
        });
        adapter = new AlbumContentAdapter(mContext, mData);
        adapter.setPlayable(true, false);

        // Header inflated with no parent. Its child views are kept in fields and filled only once
        // the detail has loaded.
        View headView = View.inflate(mContext, R.layout.header_album_detail, null);

        avatarView = (XTAvatarView) headView.findViewById(R.id.avatar);
        mNickname = (TextView) headView.findViewById(R.id.nickname);
        mTime = (TextView) headView.findViewById(R.id.time);
        mFollow = (ImageButton) headView.findViewById(R.id.follow);
        levelView = (LevelView) headView.findViewById(R.id.level);

        // The like avatars are rendered inside the album adapter through this nested adapter.
        adapter.setPeopleLikeAdapter(peopleLikeAdapter);
        adapter.setOnItemClickListener(this);

        loadMoreWrapper = new LoadMoreWrapper(adapter);
        loadMoreWrapper.setOnLoadMoreListener(this);

        wrapperAdapter = new HeaderAndFooterWrapper(loadMoreWrapper);
        wrapperAdapter.addHeaderView(headView);
        recycleView.setAdapter(wrapperAdapter);
    }

    /**
     * Passes the album ID on under the "EXTRA_ID" key expected by the like list screen.
     */
    public void gotoLikeListActivity() {
        Intent intent = new Intent(mContext, AlbumLikeListActivtiy.class);
        intent.putExtra("EXTRA_ID", getIntent().getStringExtra(EXTRA_ALBUM_ID));
        startActivity(intent);
    }

    /**
     * 图游详情
     */
    private void loadDetail() {
        // Shows the error state only when offline with nothing on screen yet. If items are already
        // shown, it still goes on to send the request.
        if (CommonUtils.isNetworkUnavailable(getApplication()) && mData.size() == 0) {
            mGenericStatusLayout.showError();
            Utils.getInstance().showTextToast(R.string.error_network);
            return;
        }
        mGenericStatusLayout.hideError();
        // The current user ID is sent with the album ID, so the returned data includes per-user
        // fields such as isFollow, isGreate and collectState.
        mStringHttpHandler = APIClient.queryPhotoGraphicById(getIntent().getStringExtra(EXTRA_ALBUM_ID), UserConfig.getInstance().getUserId(), new RequestCallBackChild() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String s) {

                HttpResp<AlbumDetailResp> httpResp = JSON.parseObject(responseInfo.result, new TypeReference<HttpResp<AlbumDetailResp>>() {
                });
                // Result code 10000 fills the page. Code 100000 switches to the empty state with a
                // deleted-item message. Any other code only shows the server message.
                if (httpResp.getResultCode() == 10000) {
                    albumDetail = httpResp.getResult();
                    mSystemAccount = albumDetail.getSystemAccount();
                    adapter.setAlbumDetail(albumDetail);
                    List<String> images = null;
                    // The image list arrives as a JSON string holding an array of URLs. A parse
                    // failure or null gives an empty list; then onAlbumDetailGet is skipped and
                    // the title, header and list stay empty.
                    try {
                        images = com.alibaba.fastjson.JSON.parseObject(albumDetail.getImages(), new TypeReference<List<String>>() {
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                        images = new ArrayList<>();
                    }

                    if (images == null) images = new ArrayList<>();
                    if (images.size() > 0) {
                        // The first image is the cover used by the share dialog and both in-app
                        // share targets.
                        shareImage = images.get(0);
                        onAlbumDetailGet(images);
                    }
                    isCommenting = false;
                } else if (httpResp.getResultCode() == 100000) {
                    titleText.setText(R.string.title_travel_photo_detail);
                    titleText.setTextColor(Color.parseColor("#333333"));
                    mGenericStatusLayout.showEmpty();
                    // The deleted message is the format string with the localized album-type word
                    // put in.
                    mTvDelete.setText(String.format(Locale.getDefault(),
                            getString(R.string.detail_has_been_deleted),
                            getString(R.string.photographic)));
                } else {
                    Toast.makeText(mContext, httpResp.getResultMsg(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * While the input view shows, a touch outside it only hides it and is consumed, so the tap
     * does not also reach the list or buttons below.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (inputView.isShowing() && !CommonUtils.isTouchEventInView(ev, inputView)) {
            inputView.hide();
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 相册加载完成回调
     */
    private void onAlbumDetailGet(List<String> images) {
        setTitle(albumDetail.getPhotoName());

        titleRightImage.setVisibility(View.VISIBLE);
        titleRightImage.setBackgroundResource(R.drawable.item_bg_selector);
        titleRightImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShareDialog shareDialog;

                // The author check compares the album's numeric user ID, as a string, with the
                // logged-in user ID. The author gets delete and link-to-trip; others get collect
                // and report instead.
                if (String.valueOf(albumDetail.getUserId()).equals(UserConfig.getInstance().getUserId())) {
                    shareDialog = new ShareDialog(mContext).withDelete(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // On success it posts an AlbumStatusEvent of type 3 carrying the album
                            // and closes this screen, so other screens can drop the album without
                            // reloading.
                            APIClient.reportClick("8.6.5");
                            APIClient.deleteAlbum(albumDetail.getId(), UserConfig.getInstance().getUserId(), new RequestCallBackChild() {
                                @Override
                                public void onFailure(HttpException e, String s) {
                                    super.onFailure(e, s);
                                    Toast.makeText(AlbumDetailActivity.this, R.string.tip_server_fail, Toast.LENGTH_SHORT).show();
                                }

                                @Override
                                public void onSuccess(ResponseInfo<String> responseInfo, String s) {
                                    HttpResp<Object> resp = com.alibaba.fastjson.JSON.parseObject(responseInfo.result, new TypeReference<HttpResp<Object>>() {
                                    });
                                    if (resp.getResultCode() == 10000) {
                                        Toast.makeText(mContext, R.string.delete_success, Toast.LENGTH_SHORT).show();
                                        AlbumStatusEvent albumStatusEvent = new AlbumStatusEvent();
                                        albumStatusEvent.setType(3);
                                        albumStatusEvent.setAlbumId((int) albumDetail.getId());
                                        albumStatusEvent.setAlbum(albumDetail);
                                        EventBus.getDefault().post(albumStatusEvent);
                                        AlbumDetailActivity.this.finish();
                                    } else {
                                        Toast.makeText(mContext, resp.getResultMsg(), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                        }
                    });
                } else {
                    shareDialog = new ShareDialog(mContext);
                }
                UMengShareInfo shareInfo = new UMengShareInfo();
                shareInfo.setTitle(albumDetail.getPhotoName());
                shareInfo.setTargetId(String.valueOf(albumDetail.getId()));
                shareInfo.setTargetType(2);
                String _sex = albumDetail.getSex();

                // A null sex is mapped to "" first so equals cannot fail. Only "F" selects the
                // female pronoun; null, "", "M" and any other value select the male one.
                _sex = _sex == null ? "" : _sex;
                _sex = _sex.equals("F") ? "她" : "他";
                shareInfo.setContent(String.format(Locale.getDefault(), "来自%s的摄影集,与你一起分享%s拍的一组照片", albumDetail.getNickName(), _sex));

                // Share link built from a fixed base path plus the album ID from the intent, not
                // the ID in the response.
                shareInfo.setUrl(String.format(Locale.getDefault(), "%sphotography/index.html?photoId=%s",
                        "https://h5.app.example/v2/share/", getIntent().getStringExtra(EXTRA_ALBUM_ID)));
                shareInfo.setDynamicType(17);
                shareInfo.setImgUrl(shareImage);

                if (!TextUtils.equals(String.valueOf(albumDetail.getUserId()), UserConfig.getInstance().getUserId())) {
                    // The label is chosen once, when the dialog is built, from collectState: 0
                    // shows collect, anything else shows cancel. The same collect call toggles
                    // both ways, and the reply code tells which way it went.
                    shareDialog.withFavorite(albumDetail.getCollectState() == 0 ? "收藏" : "取消收藏", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            APIClient.collect(UserConfig.getInstance().getUserId(), String.valueOf(albumDetail.getId()), "7", new RequestCallBackChild() {
                                @Override
                                public void onSuccess(ResponseInfo<String> responseInfo, String s) {
                                    HttpResp<Object> resp = JSON.parseObject(responseInfo.result, new TypeReference<HttpResp<Object>>() {
                                    });
                                    // Code 10000 means the album is now collected. Code 10001
                                    // means collecting was cancelled; the result then carries the
                                    // caller's "position" extra (default -1) and collectState 0 so
                                    // the caller can update that row.
                                    if (resp.getResultCode() == 10000) {
                                        albumDetail.setCollectState(1);
                                        setResult(Activity.RESULT_OK);
                                        Toast.makeText(mContext, R.string.collect, Toast.LENGTH_SHORT).show();
                                    } else if (resp.getResultCode() == 10001) {
                                        Intent intent = new Intent();
                                        intent.putExtra("position", getIntent().getIntExtra("position", -1));
                                        intent.putExtra("collectState", 0);
                                        setResult(Activity.RESULT_OK, intent);
                                        albumDetail.setCollectState(0);
                                        Toast.makeText(mContext, R.string.collect_canceled, Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                        }
                    }).withReport(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Report passes activity type "8" and the album ID to ReportActivity.
                            if (albumDetail != null) {
                                Intent intent = new Intent(mContext, ReportActivity.class);
                                intent.putExtra("activityType", "8");
                                intent.putExtra("activityId", String.valueOf(albumDetail.getId()));
                                startActivity(intent);
                            }
                        }
                    });
                } else {
                    shareDialog.withAssociatedTrip(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            APIClient.reportClick("8.6.6");
                            // Passes the current trip ID and album ID. The chosen trip comes back
                            // through AssociatedTripDiaryAlbumEvent, which updates albumDetail.
                            int tripId = albumDetail.getTripId();
                            TripAssociatedActivity.actionStart(mContext, TripAssociatedActivity.ASSOCIATED_TRIP_TYPE_ALBUM, tripId, (int) albumDetail.getId());
                        }
                    });
                }

                shareDialog.withTTCircle(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        APIClient.reportClick("8.7.1");
                        // The in-app circle share card carries the image count and photo time. The
                        // friend share below puts a comment-count label in that same slot.
                        TShareData<Serializable> shareData = new TShareData<>();
                        shareData.setItem(new ShareEntity(String.valueOf(albumDetail.getUserId()),
                                albumDetail.getPhotoName(), String.valueOf(albumDetail.getImageList().size()), albumDetail.getPhotoTime(),
                                shareImage, (int) albumDetail.getId(),
                                2, 0));
                        shareData.setUserId(String.valueOf(albumDetail.getUserId()));
                        shareData.setUserName(albumDetail.getNickName());
                        ShareInfoToCircleActivity.actionStart(mContext, shareData, 17);
                    }
                }).withTTFriend(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        APIClient.reportClick("8.7.0");
                        TShareData shareData = new TShareData<>();
                        shareData.setItem(new ShareEntity(String.valueOf(albumDetail.getUserId()),
                                albumDetail.getPhotoName(), String.valueOf(albumDetail.getImageList().size()),
                                String.format(Locale.getDefault(), "评价·%s", albumDetail.getCommentCount()),
                                shareImage, (int) albumDetail.getId(), 2, 0));
                        ShareSelectFriendActivity.actionStart(mContext, shareData);
                    }
                }).withShareInfo(shareInfo).show();
            }
        });

        // Header name goes through handlRemark with the author's ID, the same as in the reply
        // hint.
        mNickname.setText(CommonUtils.handlRemark(String.valueOf(albumDetail.getUserId()), albumDetail.getNickName()));
        avatarView.setAvatarWithSex(albumDetail.getHeadIcon(), albumDetail.getSex(), 0);
        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (albumDetail != null)
                    HomePageActivity.actionStart(AlbumDetailActivity.this, String.valueOf(albumDetail.getUserId()));
            }
        });
        levelView.setCelebrityMedal(albumDetail.getCelebrityMedal());
        levelView.setLevel(albumDetail.getLev());
        mTime.setText(DateUtil.formatTimeWithMinute(albumDetail.getUpdateTime()));

        mFollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Follow state is read from the button's tag compared with the has_followed
                // string. The tag is unset until the first success, so the first tap always sends
                // follow; unfollow first asks for confirmation.
                if (getResources().getString(R.string.has_followed).equals(mFollow.getTag(R.id.tag_attention_status))) {
                    CyrivelCancleFollowDialog dialog = new CyrivelCancleFollowDialog(mContext);
                    dialog.setOnDialogClickListener(new CyrivelCancleFollowDialog.OnDialogClickListener() {
                        @Override
                        public void onDelClick(Object obj) {
                            APIClient.unfollow(UserConfig.getInstance().getUserId(), String.valueOf(albumDetail.getUserId()), callback);
                        }
                    });
                    dialog.show();
                } else
                    APIClient.follow(UserConfig.getInstance().getUserId(), String.valueOf(albumDetail.getUserId()), callback);
            }
        });

        // Hidden for the author's own album and for an author the user already follows (isFollow
        // 1). INVISIBLE keeps the header layout unchanged.
        if (TextUtils.equals(String.valueOf(albumDetail.getUserId()), UserConfig.getInstance().getUserId()))
            mFollow.setVisibility(View.INVISIBLE);
        else
            mFollow.setVisibility(albumDetail.getIsFollow() == 1 ? View.INVISIBLE : View.VISIBLE);

        // isGreate 1 means the user already liked the album. The selected state is what onClick
        // and updateLikeUnlike read to decide between like and unlike.
        mLike.setSelected(albumDetail.getIsGreate() == 1);
        mLikeCount.setText(CommonUtils.formatNumber(albumDetail.getGreateCount()));
        mCommentCount.setText(CommonUtils.formatNumber(albumDetail.getCommentCount()));
        // Appended, not replaced, to the list shared with peopleLikeAdapter.
        likeData.addAll(albumDetail.getGlist());

        // Header row: name, photo time and place on two lines, first image as cover, and
        // description. The full image list, first image included, is then grouped into rows after
        // it.
        AlbumImageHeaderItem firstItem = new AlbumImageHeaderItem(albumDetail.getPhotoName(),
                albumDetail.getPhotoTime() + "\n" + albumDetail.getPhotoPlace(), images.get(0), albumDetail.getDescription());
        firstItem.setImageCount(images.size());
        firstItem.setReadCount(albumDetail.getReadCount());
        firstItem.setShowReadCout(true);
        mData.add(firstItem);
        mData.addAll(randomSplitImages(images));
        // Type 6 marker between the images and the comments. Comment insertion and scrolling
        // search for it by type.
        BaseAlbumItem baseAlbumItem = new BaseAlbumItem();
        baseAlbumItem.setType(6);
        mData.add(baseAlbumItem);

        List<AlbumDetailCommentItem> comments = albumDetail.getClist();

        // Every comment is retyped to 7, so the adapter draws it as a comment and onItemClick
        // treats it as one.
        for (BaseAlbumItem item : comments) {
            item.setType(7);
        }
        mData.addAll(comments);

        peopleLikeAdapter.notifyDataSetChanged();
        wrapperAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The request may still be running when the screen is destroyed, so it is cancelled here.
        if (mStringHttpHandler != null)
            mStringHttpHandler.cancel();

        // Pairs with the register call in onCreate.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEventMainThread(UpdateUserInfo info) {
        // Updates the header only after the detail has loaded. On the user's own album it shows
        // the current avatar and nickname from UserConfig; otherwise it recomputes the remark
        // name.
        if (albumDetail != null) {
            if (TextUtils.equals(UserConfig.getInstance().getUserId(), String.valueOf(albumDetail.getUserId()))) {
                avatarView.setAvatarWithSex(UserConfig.getInstance().getUserPhotoUrl(), albumDetail.getCelebrityMedal(), albumDetail.getSex());
                mNickname.setText(UserConfig.getInstance().getNickName());
            } else {
                mNickname.setText(CommonUtils.handlRemark(String.valueOf(albumDetail.getUserId()), albumDetail.getNickName()));
            }
        }
        wrapperAdapter.notifyDataSetChanged();
    }

    /**
     * 将图片随机分组，每组1-5张
     */
    private List<BaseAlbumItem> randomSplitImages(List<String> images) {
        List<BaseAlbumItem> items = new ArrayList<>();

        Random random = new Random();
        int size = images.size();
        for (int i = 0; i < size; ) {

            int max = Math.min(5, size - i);

            // nextInt(max) gives 0 to max-1, so count is 1 to max and the loop never passes the
            // end of the list.
            int count = random.nextInt(max) + 1;
            List<AlbumImageItem> tempItems = new ArrayList<>();
            AlbumImageItem item = new AlbumImageItem(count);

            for (int j = i; j < i + count; j++) {
                String imgUrl = images.get(j);
                tempItems.add(new AlbumImageItem(imgUrl));
            }
            item.setItems(tempItems);
            i += count;

            items.add(item);
        }

        return items;
    }

    @Override
    public void onClick(final View v) {
        // R.id.reload is handled here even though onCreate registers only the like, comment and
        // content buttons.
        switch (v.getId()) {
            case R.id.reload:
                loadDetail();
                break;
            case R.id.like:
                APIClient.reportClick("8.6.2");
                // Sends "1" when the button is already selected, meaning unlike, and "0"
                // otherwise. The button is disabled from start to finish so repeated taps cannot
                // send overlapping requests. The state changes only after success, in
                // updateLikeUnlike.
                APIClient.likeAlbum(v.isSelected() ? "1" : "0", getIntent().getStringExtra(EXTRA_ALBUM_ID), UserConfig.getInstance().getUserId(), new RequestCallBackChild() {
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
                        HttpResp<Object> resp = JSON.parseObject(responseInfo.result, new TypeReference<HttpResp<Object>>() {
                        });
                        if (resp.getResultCode() == 10000)
                            updateLikeUnlike(v);
                        else
                            Toast.makeText(mContext, resp.getResultMsg(), Toast.LENGTH_SHORT).show();
                    }
                });
                break;
            case R.id.comment:
                // Scrolls to the last adapter item and opens the keyboard.
                recycleView.smoothScrollToPosition(wrapperAdapter.getItemCount() - 1);
                showSoftKeyBoard(null);
                break;
            case R.id.content:
                APIClient.reportClick("8.6.3");
                // Opens the comment input; onItemClick also uses it, via performClick, when
                // replying.
                inputView.show();
                break;

        }
    }

    /**
     * Must read the selected state before flipping it. If selected, it removes the first like
     * entry of the current user; if not, it adds one at the front. The count moves by one either
     * way: a count of 5 while selected becomes 4. The selection is flipped even when the detail is
     * null.
     */
    private void updateLikeUnlike(View v) {
        if (albumDetail != null) {
            int likeCount = albumDetail.getGreateCount();
            if (v.isSelected()) {
                //取消选中
                Iterator<ArticleLikePeople> iterator = likeData.iterator();
                while (iterator.hasNext()) {
                    ArticleLikePeople item = iterator.next();
                    if (String.valueOf(item.getUserId()).equals(UserConfig.getInstance().getUserId())) {
                        iterator.remove();
                        break;
                    }
                }
            } else {
                //选中
                ArticleLikePeople p = new ArticleLikePeople();
                // Integer.parseInt of the user ID throws if the stored ID is not numeric.
                p.setUserId(Integer.parseInt(UserConfig.getInstance().getUserId()));
                p.setHeadIcon(UserConfig.getInstance().getUserPhotoUrl());
                likeData.add(0, p);
            }

            albumDetail.setGreateCount(v.isSelected() ? --likeCount : ++likeCount);
            mLikeCount.setText(CommonUtils.formatNumber(albumDetail.getGreateCount()));
            wrapperAdapter.notifyDataSetChanged();
        }
        v.setSelected(!v.isSelected());
    }

    /**
     * Finds the type 6 marker's index in mData; adding one for the header gives its adapter
     * position. With the marker at index 4 this scrolls to position 5. The clamp steps back one
     * when the result would pass the last adapter position.
     */
    private void scrollToCommentPanel() {
        int commentPos = 0;

        Iterator<BaseAlbumItem> iterator = mData.iterator();

        while (iterator.hasNext()) {
            BaseAlbumItem next = iterator.next();
            if (next.getType() == 6)
                break;
            commentPos++;
        }

        commentPos += 1;

        commentPos = commentPos > wrapperAdapter.getItemCount() - 1 ? commentPos - 1 : commentPos;

        recycleView.smoothScrollToPosition(commentPos);
    }

    /**
     * After the back press is handled, it posts an ItemUpdateEvent of type 1 with the album ID.
     * The like and comment counts are the displayed, formatted text; the like state is sent as "1"
     * or "0". Nothing is posted if the detail never loaded.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();

        if (albumDetail != null) {
            ItemUpdateEvent<Map<String, String>> event = new ItemUpdateEvent<>();
            event.setId(albumDetail.getId());

            Map<String, String> params = new HashMap<>();
            params.put("like", mLikeCount.getText().toString());
            params.put("comment", mCommentCount.getText().toString());
            params.put("readNum", String.valueOf(albumDetail.getReadCount()));
            params.put("greatState", mLike.isSelected() ? "1" : "0");

            event.setData(params);
            event.setType(1);

            EventBus.getDefault().post(event);
        }
    }


    /**
     * Rejects empty or whitespace-only text with a toast. Otherwise it returns true as soon as the
     * request is started; success or failure is reported later by toast.
     */
    private boolean commit(final CharSequence content) {
        if (content.toString().trim().isEmpty()) {
            Toast.makeText(mContext, R.string.tip_comment_empty, Toast.LENGTH_SHORT).show();
            return false;
        }
        // commentId is used in this code as the commenter's user ID: it is set from the current
        // user ID below and compared with it in onItemClick.
        final Integer userId = Integer.parseInt(UserConfig.getInstance().getUserId());
        isCommenting = true;
        APIClient.commentAlbum(String.valueOf(userId),
                beCommentItem == null ? "" : String.valueOf(beCommentItem.getCommentId()), content.toString(),
                getIntent().getStringExtra(EXTRA_ALBUM_ID),
                new RequestCallBackChild() {
                    @Override
                    public void onFinish() {
                        super.onFinish();
                        isCommenting = false;
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo, String s) {
                        HttpResp<AlbumDetailCommentItem> httpResp = JSON.parseObject(responseInfo.result, new TypeReference<HttpResp<AlbumDetailCommentItem>>() {
                        });

                        if (httpResp.getResultCode() == 10000) {
                            //评论需要新增一条评论
                            AlbumDetailCommentItem item = httpResp.getResult();
                            item.setType(7);
                            item.setContent(content.toString());
                            item.setNickName(UserConfig.getInstance().getNickName());
                            item.setUpdateTime(System.currentTimeMillis());
                            item.setCommentId(userId);
                            item.setHeadIcon(UserConfig.getInstance().getUserPhotoUrl());
                            item.setNeedLoadMore(false);

                            // Reply fields are set only when the target is a different user; a
                            // target equal to the current user is posted as a plain comment line.
                            if (beCommentItem != null && beCommentItem.getCommentId() != userId) {
                                item.setCommentOnNickName(beCommentItem.getNickName());
                                item.setCommentOnId(beCommentItem.getCommentId());
                            }

                            if (albumDetail != null) {
                                // Here the count is shown with formatNumber; the delete path
                                // writes the text itself and caps it at "999+".
                                albumDetail.setCommentCount(albumDetail.getCommentCount() + 1);
                                mCommentCount.setText(CommonUtils.formatNumber(albumDetail.getCommentCount()));
                            }

                            //刷新列表
                            int commentPos = 0;
                            Iterator<BaseAlbumItem> iterator = mData.iterator();
                            while (iterator.hasNext()) {
                                BaseAlbumItem next = iterator.next();
                                if (next.getType() == 6)
                                    break;
                                commentPos++;
                            }

                            // Inserted directly after the marker, so the newest comment appears
                            // first in the comment section while older pages keep appending at the
                            // end.
                            mData.add(commentPos + 1, item);

                            wrapperAdapter.notifyDataSetChanged();
                            scrollToCommentPanel();
                            Toast.makeText(mContext, R.string.tip_comment_success, Toast.LENGTH_SHORT).show();
                            hideSoftKeyBoard();
                        } else {
                            Toast.makeText(mContext, httpResp.getResultMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }

                });
        return true;
    }

    @Override
    public void onItemClick(View view, RecyclerView.ViewHolder holder, int position, int subPosition) {

        // Turns the adapter position into an mData index by removing the header count.
        position -= wrapperAdapter.getHeadersCount();

        int type = mData.get(position).getType();
        // Types 1 to 5 are image rows. subPosition first indexes within the row and is then
        // remapped to the image's index across all rows, in list order. Clicking the second image
        // of a second row, when the first row has 3, gives index 4. If the same URL appears twice,
        // the last match wins.
        if (type == 2
                || type == 3 || type == 4
                || type == 5 || type == 1) {
            AlbumImageItem item = ((AlbumImageItem) mData.get(position)).getItems().get(subPosition);

            int index = 0;
            List<String> tempImages = new ArrayList<>();
            for (BaseAlbumItem baseAlbumItem : mData) {
                int itemType = baseAlbumItem.getType();
                if (itemType == 2
                        || itemType == 3 || itemType == 4
                        || itemType == 5 || itemType == 1) {
                    for (AlbumImageItem albumImageItem : ((AlbumImageItem) baseAlbumItem).getItems()) {
                        tempImages.add(albumImageItem.getImage());
                        if (TextUtils.equals(item.getImage(), albumImageItem.getImage())) {
                            subPosition = index;
                        }

                        index++;
                    }
                }
            }

            // The browser receives every image in display order, starting at the clicked one.
            String[] images = new String[tempImages.size()];
            tempImages.toArray(images);
            ImageBrowseActivity.actionStart(mContext, subPosition, images, mSystemAccount, null);
        } else if (type == 7) {
            //评论
            BaseAlbumItem item = mData.get(position);

            if (item.getType() == 7) {
                final AlbumDetailCommentItem commentItem = (AlbumDetailCommentItem) item;
                // The user's own comment opens a copy, delete and cancel menu; anyone else's
                // comment starts a reply to it.
                if (UserConfig.getInstance().getUserId().equals(String.valueOf(commentItem.getCommentId()))) {
                    List<String> items = new ArrayList<>();
                    items.add(getString(R.string.copy));
                    items.add(getString(R.string.delete));
                    items.add(getString(R.string.cancel));

                    BottomMenuListDialog dialog = new BottomMenuListDialog(mContext, items);
                    dialog.setClickListener(new BottomMenuListDialog.OnItemClickListener() {
                        @Override
                        public void onClick(int position) {
                            switch (position) {
                                case 0:
                                    ClipboardManager clip = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                                    // Copies only the comment text, as plain text.
                                    clip.setPrimaryClip(ClipData.newPlainText("评论", commentItem.getContent()));
                                    break;
                                case 1:
                                    //删除
                                    APIClient.deleteAlbumComment(commentItem.getId(), commentItem.getCommentId(), albumDetail.getId(), new RequestCallBackChild() {
                                        @Override
                                        public void onSuccess(ResponseInfo<String> responseInfo, String s) {
                                            HttpResp<Object> resp = JSON.parseObject(responseInfo.result, new TypeReference<HttpResp<Object>>() {
                                            });
                                            if (resp.getResultCode() == 10000) {
                                                mData.remove(item);
                                                albumDetail.setCommentCount(albumDetail.getCommentCount() - 1);
                                                mCommentCount.setText(String.valueOf(albumDetail.getCommentCount() > 999 ? "999+" : albumDetail.getCommentCount()));
                                                Toast.makeText(AlbumDetailActivity.this, R.string.delete_success, Toast.LENGTH_SHORT).show();
                                                wrapperAdapter.notifyDataSetChanged();
                                            } else
                                                Toast.makeText(AlbumDetailActivity.this, resp.getResultMsg(), Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                    break;
                                case 2:
                                    break;
                            }
                        }
                    });
                    dialog.show();

                } else {
                    // The target is the list item itself, so setNickName also changes the name
                    // that item shows, to the handlRemark result.
                    beCommentItem = commentItem;
                    beCommentItem.setNickName(CommonUtils.handlRemark(String.valueOf(beCommentItem.getCommentId()), beCommentItem.getNickName()));
                    //回复
                    inputView.setHint(String.format(Locale.getDefault(), "回复:%s", beCommentItem.getNickName()));
                    // Goes through onClick's content branch, so it reports the same click event
                    // and opens the input.
                    mContent.performClick();
                }
            }
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Scrolls to the last item whenever the given view gains focus.
        if (hasFocus)
            recycleView.smoothScrollToPosition(wrapperAdapter.getItemCount() - 1);
    }

    @Override
    public void onLoadMoreRequested() {

        // Skips while a request runs (0) or after paging ended (1).
        if (!(loadState == 3 || loadState == 2))
            return;

        // Requires more than one item, so nothing loads before the detail has filled mData.
        if (mData.size() > 1) {
            long updateTime = 0L;
            // The paging cursor is the update time of the last item when it is a comment. If the
            // last item is the marker, because there are no comments, 0 is sent. A last comment
            // marked as not needing more stops paging here.
            BaseAlbumItem item = mData.get(mData.size() - 1);

            if (item instanceof AlbumDetailCommentItem) {
                AlbumDetailCommentItem commentItem = (AlbumDetailCommentItem) item;
                updateTime = commentItem.getUpdateTime();

                if (!commentItem.isNeedLoadMore())
                    return;
            }

            APIClient.loadAlbumComment(getIntent().getStringExtra(EXTRA_ALBUM_ID), String.valueOf(updateTime), new RequestCallBackChild() {
                @Override
                public void onStart() {
                    super.onStart();
                    // Setting state 0 at start makes repeated triggers during the request return
                    // early at the guard above.
                    loadMoreWrapper.setLoadMoreState(loadState = 0);
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    super.onFailure(e, s);
                    loadMoreWrapper.setLoadMoreState(loadState = 2);
                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo, String s) {
                    HttpResp<List<AlbumDetailCommentItem>> httpResp = JSON.parseObject(responseInfo.result, new TypeReference<HttpResp<List<AlbumDetailCommentItem>>>() {
                    });
                    if (httpResp.getResultCode() == 10000) {
                        for (BaseAlbumItem item1 : httpResp.getResult()) {
                            item1.setType(7);
                        }
                        mData.addAll(httpResp.getResult());
                        // An expand value of "0" means no more pages and sets state 1; any other
                        // value keeps state 3 so the next scroll loads again.
                        loadState = "0".equals(httpResp.getExpand()) ? 1 : 3;
                        wrapperAdapter.notifyDataSetChanged();
                    } else {
                        loadState = 2;
                        Toast.makeText(mContext, httpResp.getResultMsg(), Toast.LENGTH_SHORT).show();
                    }

                    loadMoreWrapper.setLoadMoreState(loadState);
                }
            });
        }
    }


    @Override
    protected boolean shouldDispathEvent() {
        return false;
    }

    /**
     * Shared by follow and unfollow. The button is disabled while a request runs. On success the
     * look and tag flip from the tag as it was before the call, so the tag must match the real
     * state when the request starts.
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
            HttpResp<Object> resp = JSON.parseObject(responseInfo.result, new TypeReference<HttpResp<Object>>() {
            });
            if (resp.getResultCode() == 10000) {
                if (getResources().getString(R.string.has_followed).equals(mFollow.getTag(R.id.tag_attention_status))) {
                    mFollow.setImageResource(R.drawable.tuyou_btn_follow);
                    mFollow.setTag(R.id.tag_attention_status, getResources().getString(R.string.has_no_followed));
                } else {
                    mFollow.setImageResource(R.drawable.tuyou_btn_has_followed);
                    mFollow.setTag(R.id.tag_attention_status, getResources().getString(R.string.has_followed));
                }
            } else
                Toast.makeText(mContext, resp.getResultMsg(), Toast.LENGTH_SHORT).show();
        }
    };

    @Override
    protected boolean showTitleBarDivider() {
        return false;
    }

   @Override
    public void onEditMainPageClick() {

    }

    /**
     * State 0 shows the unfollowed look. State 1 records the follow through FansUtil and shows the
     * followed look. Other values change nothing; the button is updated whichever friend ID the
     * message carries.
     */
    @Subscribe
    public void onEventMainThread(UpdateAttentionStatusMsg msg) {
        final int attentionStatus = msg.getAttentionStatus();
        final String friendId = msg.getFriendId();

        if (attentionStatus == 0) {
            mFollow.setImageResource(R.drawable.tuyou_btn_follow);
            mFollow.setTag(R.id.tag_attention_status, getResources().getString(R.string.has_no_followed));
        } else if (attentionStatus == 1) {
            FansUtil.follow(this, String.valueOf(friendId));
            mFollow.setImageResource(R.drawable.tuyou_btn_has_followed);
            mFollow.setTag(R.id.tag_attention_status, getResources().getString(R.string.has_followed));
        }

    }
    /**
     * Set from the first image of the loaded album and used as the share picture. It stays null
     * until the detail loads.
     */
    String shareImage;

    /**
     * Only album-type association events update the stored trip ID and name, so the next
     * link-to-trip opens with the newly chosen trip.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AssociatedTripDiaryAlbumEvent event) {
        if (event.getAssociatedType() == TripAssociatedActivity.ASSOCIATED_TRIP_TYPE_ALBUM) {//相册关联
            TripInfoVO info = event.getInfo();
            albumDetail.setTripId(info.getId());
            albumDetail.setTripName(info.getTitle());
        }
    }
}
