/*
 * Shows the detail screen for one mark: it fetches the mark by the id in the launching intent,
 * fills the header views, then pages the mark's comments into a list. From there the user can add
 * comments and replies, delete or copy their own comments, delete their own mark or report someone
 * else's, and follow or unfollow users. Most actions depend on mSignInfo, which stays null until
 * getSignDetail succeeds. The comment list is shared with the adapter and refreshed through
 * notifyDataSetChanged. recordCount tracks how many comments were added or removed and is posted
 * to EventBus on each pause. Loading runs in this order: onCreate, then getSignDetail, then
 * setMarkData2Views and loadCommentList(true); later pages come from loadMore calling
 * loadCommentList(false).
 */
package com.evbevio.cyrivel.activity.page3.mark;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Optional;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.amap.api.location.AMapLocation;
import com.evbevio.base.Constants;
import com.evbevio.cyrivel.ApplicationLike;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.page5.mine.homepage.HomePageActivity;
import com.evbevio.cyrivel.activity.removed.friendsCircle.ReportActivity;
import com.evbevio.cyrivel.adapter.MarkDetailPlaceAdapter;
import com.evbevio.cyrivel.base.BaseActivity;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.event.ItemDeletedEvent;
import com.evbevio.cyrivel.event.ItemUpdateEvent;
import com.evbevio.cyrivel.http.APIClient;
import com.evbevio.cyrivel.http.HttpUtilsSign;
import com.evbevio.cyrivel.model.City;
import com.evbevio.cyrivel.model.HttpResp;
import com.evbevio.cyrivel.model.MarkComment;
import com.evbevio.cyrivel.model.SignInfo;
import com.evbevio.cyrivel.model.StatusBarStyle;
import com.evbevio.cyrivel.model.UpdateAttentionStatusMsg;
import com.evbevio.cyrivel.model.UpdateUserInfo;
import com.evbevio.cyrivel.util.CommonUtils;
import com.evbevio.cyrivel.util.DateUtil;
import com.evbevio.cyrivel.util.FansUtil;
import com.evbevio.cyrivel.util.ImageUtil;
import com.evbevio.cyrivel.util.RequestCallBackChild;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.LevelView;
import com.evbevio.cyrivel.view.LoadMoreListView;
import com.evbevio.cyrivel.view.MyGenericStatusLayout;
import com.evbevio.cyrivel.view.XTAvatarView;
import com.evbevio.cyrivel.view.dialog.BottomChooseDialog;
import com.evbevio.cyrivel.view.dialog.EmotionInputDialog;
import com.evbevio.cyrivel.view.dialog.SimpleHUD;
import com.evbevio.cyrivel.view.dialog.CyrivelCancleFollowDialog;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MarkDetailPlaceActivity extends BaseActivity implements LoadMoreListView.LoadMoreListener {
    private static final String FROM_USER_SIGN = "FROM_USER_SIGN";
    public static final int LOAD_STATUS_ALL = 3;
    public static final int LOAD_STATUS_FAILE = 2;
    public static final int LOAD_STATUS_LOADING = 0;
    public static final int LOAD_STATUS_SUCCESS = 1;
    /**
     * Intent key for the starting comment count; only the five-argument starter sets it, so other
     * starts leave recordCount at 0.
     */
    private static final String RECORD_COUNT = "RECORD_COUNT";
    /**
     * Request code used by both for-result starters so the caller can match the result in
     * onActivityResult.
     */
    public static final int REQEST_CODER_SIGN_DETAIL = 65298;
    /**
     * Intent key for the integer mark id; every starter sets it, and getSignDetail reads it with a
     * default of 0.
     */
    public static final String SIGN_ID = "SIGN_ID";
    /**
     * Coordinates are set only by the five-argument starter and read back only in deletSignInfo to
     * build the deleted-item event; other starts leave them null.
     */
    private static final String SIGN_LAT = "SIGN_LAT";
    private static final String SIGN_LNG = "SIGN_LNG";
    @BindView(R.id.avatar)
    XTAvatarView avatar;
    private TextView cityMarkContent;
    @BindView(R.id.distance)
    TextView distance;
    private View dividerDistance;
    @BindView(R.id.content)
    TextView leaveMessage;
    @BindView(R.id.level)
    LevelView levelView;
    @BindView(R.id.location)
    TextView location;
    /**
     * Built from mCommentList; every change to that list below is followed by notifyDataSetChanged
     * on this adapter.
     */
    private MarkDetailPlaceAdapter mAdapter;
    /**
     * Created lazily on the first unfollow tap and reused for later taps.
     */
    private CyrivelCancleFollowDialog mCancleFollowDialog;
    /**
     * One input dialog serves both plain comments and replies; the MarkComment set on it is null
     * for a comment on the mark and a reply template otherwise.
     */
    private EmotionInputDialog mInputPannel;
    @BindView(R.id.listview_sign_detail)
    LoadMoreListView mListview;
    int mLoadStatus;
    /**
     * Captured once in onCreate and compared with comment author ids and the mark author's id to
     * decide edit, reply, delete and report options.
     */
    private String mLoginUserId;
    private View mRootContainer;
    /**
     * Null until the detail request succeeds; click cases that need it return early while it is
     * null.
     */
    private SignInfo mSignInfo;
    private View mViewNoMessage;
    @BindView(R.id.leave_message)
    ImageButton messageBtn;
    @BindView(R.id.message_tip)
    TextView messageTip;
    @BindView(R.id.nickname)
    TextView nickName;
    /**
     * Starts from the RECORD_COUNT extra, rises by one per successful comment and falls by one per
     * successful delete. It is never re-read from the server.
     */
    int recordCount;
    @BindView(R.id.time)
    TextView time;
    /**
     * Comments in display order; pages are appended at the end and new comments are inserted at
     * index 0, and the last item's lastTime is the paging cursor.
     */
    private ArrayList<MarkComment> mCommentList = new ArrayList<>();

    /**
     * Tapping a comment either opens the copy/delete sheet for the user's own comment or prepares
     * a reply, depending on who wrote the comment and who owns the mark.
     */
    AdapterView.OnItemClickListener mOnCommentItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Ignores taps whose position falls outside the loaded comments.
            if (mCommentList.size() <= 0 || position >= mCommentList.size())
                return;
            final MarkComment comment = mCommentList.get(position);
            // commentId holds the comment author's user id here, so a match means the logged-in
            // user wrote this comment.
            if (TextUtils.equals(comment.getCommentId(), mLoginUserId)) {
                commentEditDialog(comment);
            } else {
                // The display name from handlRemark is used both in the reply hint and as the
                // reply target's nickname.
                String handlRemark = CommonUtils.handlRemark(comment.getCommentId(),comment.getCommentNickName());
                // The mark owner may reply to any comment; the reply is authored with the mark's
                // nickname and icon, which belong to the same user because the ids match.
                if(TextUtils.equals(mLoginUserId,mSignInfo.getUserId())) {
                    // Template for a reply: the commentOn fields point at the tapped comment's
                    // author. addComment copies only these three commentOn fields and rebuilds the
                    // author fields itself.
                    MarkComment comment1 = new MarkComment();
                    mInputPannel.setContentHint("回复:" + handlRemark);
                    comment1.setCommentOnNickName(handlRemark);
                    comment1.setCommentOnImg(comment.getCommentImg());
                    comment1.setCommentOnId(comment.getCommentId());
                    comment1.setCommentNickName(mSignInfo.getNickName());
                    comment1.setCommentImg(mSignInfo.getHeadIcon());
                    comment1.setCommentId(mSignInfo.getUserId());
                    mInputPannel.setComment(comment1);
                    mInputPannel.show();
                }else{
                    // Users other than the mark owner may reply only to comments addressed to
                    // them; any other tap does nothing.
                    if (TextUtils.equals(comment.getCommentOnId(), mLoginUserId)) {
                        MarkComment comment1 = new MarkComment();
                        mInputPannel.setContentHint("回复:" + handlRemark);
                        comment1.setCommentOnNickName(handlRemark);
                        comment1.setCommentOnImg(comment.getCommentImg());
                        comment1.setCommentOnId(comment.getCommentId());
                        comment1.setCommentNickName(UserConfig.getInstance().getNickName());
                        comment1.setCommentImg(UserConfig.getInstance().getUserPhotoUrl());
                        comment1.setCommentId(mLoginUserId);
                        mInputPannel.setComment(comment1);
                        mInputPannel.show();
                    }
                }
            }
        }
    };

    /**
     * Minimal starter: with no count or coordinates, recordCount starts at 0 and the deletion
     * event's coordinates are null.
     */
    public static void actionToSignDetail(Context context, int i) {
        Intent intent = new Intent(context, MarkDetailPlaceActivity.class);
        intent.putExtra(SIGN_ID, i);
        context.startActivity(intent);
    }

    /**
     * Full starter; lat and lng are stored only for the event posted if the mark is deleted from
     * this screen.
     */
    public static void actionToSignDetail(Context context, int i, int recordCount, String lat, String lng) {
        Intent intent = new Intent(context, MarkDetailPlaceActivity.class);
        intent.putExtra(SIGN_ID, i);
        intent.putExtra(RECORD_COUNT, recordCount);
        intent.putExtra(SIGN_LAT, lat);
        intent.putExtra(SIGN_LNG, lng);
        context.startActivity(intent);
    }

    public static void actionToSignDetailForResult(Activity activity, int i) {
        Intent intent = new Intent(activity, MarkDetailPlaceActivity.class);
        intent.putExtra(SIGN_ID, i);
        activity.startActivityForResult(intent, REQEST_CODER_SIGN_DETAIL);
    }

    /**
     * Starting through the fragment delivers the result to that fragment's onActivityResult
     * instead of to its host activity.
     */
    public static void actionToSignDetailForResult(Fragment activityFragment, Context context, int i) {
        Intent intent = new Intent(context, MarkDetailPlaceActivity.class);
        intent.putExtra(SIGN_ID, i);
        activityFragment.startActivityForResult(intent, REQEST_CODER_SIGN_DETAIL);
    }

    @Override
    protected boolean hasActionBar() {
        return false;
    }

    /**
     * A transparent status bar is why the status overlay's top margin in onCreate adds
     * getStatusBarHeight.
     */
    @Override
    protected StatusBarStyle getStatusBarStyle() {
        return StatusBarStyle.STATUS_BAR_STYLE_TRANSPARENT;
    }

    @Override
    protected void onCreate( Bundle savedInstanceState) {
        // Layout, ButterKnife binding and initView must come first: initView sets mRootContainer,
        // which the status layout attaches to below, and getSignDetail toggles bound views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_detail_place);
        ButterKnife.bind(this);
        // Registration is paired with unregister in onDestroy; it enables the UpdateUserInfo
        // subscriber.
        EventBus.getDefault().register(this);
        mLoginUserId = UserConfig.getInstance().getUserId();
        initView();
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The error and empty overlay starts 48dp plus the status bar height from the top, so that
        // strip is not covered by the overlay.
        params.topMargin = Utils.dip2px(mContext,48)+getStatusBarHeight();
        mGenericStatusLayout = new MyGenericStatusLayout(mContext);
        mGenericStatusLayout.attachTo(mRootContainer,  params);
        mGenericStatusLayout.setLayerCreator(this);
        // The request only starts here; recordCount is read on the next line and is first used in
        // its callbacks or onPause.
        getSignDetail();
        recordCount = getIntent().getIntExtra(RECORD_COUNT, 0);
        setBgBlur();
    }

    /**
     * Decodes a drawable, blurs it with radius 10, stretches it to the screen size and sets it as
     * the whole content background. Each call allocates a full-screen bitmap.
     */
    private void setBgBlur(){
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.white_block);
        bitmap = ImageUtil.blur(mContext,bitmap,10);
        bitmap = Bitmap.createScaledBitmap(bitmap, Utils.getScreenWidth(mContext), Utils.getScreenHeight(mContext), true);
        mContentView.setBackgroundDrawable(new BitmapDrawable(bitmap));
    }
    /**
     * Only head-icon changes redraw the list, so comment avatars pick up the new icon; other
     * profile updates are ignored.
     */
    @Subscribe
    public void onEventMainThread(UpdateUserInfo userInfo) {
        if (userInfo.isUpdateHeadIcon()) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * The list and input dialog are set up before the plain view lookups; onCreate needs
     * mRootContainer right after this returns.
     */
    private void initView() {
        initListview();
        initInputPannel();
        mRootContainer = findView(R.id.content_view);
        mViewNoMessage = findView(R.id.text_no_comment);
        dividerDistance = findView(R.id.divider_distance);
        cityMarkContent = (TextView) findView(R.id.city_mark_content);
    }


    private void initInputPannel() {
        mInputPannel = new EmotionInputDialog(this,R.style.Emotion_Input_DialogStyle);
        mInputPannel.setOnclickLisnener(this);
    }

    /**
     * The list calls loadMore on this activity to fetch the next page, and row taps go to
     * mOnCommentItemClickListener.
     */
    private void initListview() {
        mAdapter = new MarkDetailPlaceAdapter(mContext, mCommentList);
        mListview.setLoadMoreAdapter(mAdapter);
        mListview.setLoadMoreListener(this);
        mListview.setOnItemClickListener(mOnCommentItemClickListener);
    }

    /**
     * Reports the current comment count for this mark on every pause, not only on exit, so other
     * screens can update their counts. Nothing is sent if the mark never loaded.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (mSignInfo != null) {
            ItemUpdateEvent<Integer> itemUpdateEvent = new ItemUpdateEvent<>();
            itemUpdateEvent.setId(mSignInfo.getId());
            itemUpdateEvent.setData(recordCount);
            EventBus.getDefault().post(itemUpdateEvent);
        }

    }



    /**
     * Bottom sheet for the user's own comment: a red delete action that calls deleteComment, and a
     * copy action that puts the comment text on the clipboard.
     */
    private void commentEditDialog(final MarkComment comment) {
        BottomChooseDialog.Builder builder = new BottomChooseDialog.Builder(mContext);
        builder.setNegativeBtnColor(Color.parseColor("#ff5555"));
        builder.setNegativeButton("删除", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteComment(comment);
                dialog.dismiss();
            }
        });
        builder.setPositiveButton("复制", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ClipboardManager ClipManger = (ClipboardManager) mContext.getSystemService(CLIPBOARD_SERVICE);
                ClipManger.setText(comment.getContent());
                dialog.dismiss();
                Toast.makeText(mContext, "复制成功", Toast.LENGTH_SHORT).show();
            }
        });
        builder.create().show();
    }

    /**
     * Shows the error layer only when the device is offline and no mark has loaded yet. Once
     * mSignInfo exists, a reload is attempted even offline. The reload button also calls this.
     */
    private void getSignDetail() {
        if (CommonUtils.isNetworkUnavailable(getApplicationContext()) && mSignInfo == null) {
            mGenericStatusLayout.showError();
            mListview.setVisibility(View.GONE);
            avatar.setVisibility(View.GONE);
            Utils.getInstance().showTextToast(R.string.error_network);
            return;
        }
        mGenericStatusLayout.hideError();
        mListview.setVisibility(View.VISIBLE);
        avatar.setVisibility(View.VISIBLE);
        Map<String, String> params = new HashMap<>();
        // A missing SIGN_ID extra sends id 0.
        params.put("id", String.valueOf(getIntent().getIntExtra(SIGN_ID, 0)));
        // The current coordinates go with the request; the distance returned is later divided by
        // 1000 and shown in km.
        params.put("latitude", ApplicationLike.getCurrentLatitude(mContext));
        params.put("longitude", ApplicationLike.getCurrentLongitude(mContext));
        APIClient.get("https://api.example/app//v2/sign/getSignDetail", params, new RequestCallBackChild() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String msg) {
                TypeReference<HttpResp<SignInfo>> type = new TypeReference<HttpResp<SignInfo>>() {};
                // TypeReference keeps the generic type, so getResult returns a SignInfo instead of
                // a raw JSON object.
                HttpResp<SignInfo> httpResp = JSON.parseObject(responseInfo.result, type);
                if (httpResp != null) {
                    if (httpResp.getResultCode() == APIClient.HTTP_RESULT_SUCCESS) {
                        SignInfo signInfo = httpResp.getResult();
                        // A success code with a null result leaves the screen unchanged and loads
                        // no comments.
                        if (signInfo != null) {
                            mSignInfo = signInfo;
                            setMarkData2Views();
                            loadCommentList(true);
                        }
                    } else if (httpResp.getResultCode() == 70001) {
                        // the mark has been deleted
                        mGenericStatusLayout.showEmpty();
                        // Hiding the list and avatar leaves only the empty layer, whose text is
                        // filled with the deleted-item message formatted with the mark label.
                        mListview.setVisibility(View.GONE);
                        avatar.setVisibility(View.GONE);
                        mTvDelete.setText(String.format(Locale.getDefault(),getString(R.string.detail_has_been_deleted),getString(R.string.mark)));
                    }
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                super.onFailure(e, s);
                // A network failure only shows a toast; the status layer and views keep their
                // current state.
                Toast.makeText(mContext, "获取Mark信息失败", Toast.LENGTH_SHORT).show();
            }
        });
    }
    /**
     * Only reached after setMarkData2Views starts location for type 2 marks owned by someone else.
     * Messaging is enabled only when the located city's post code equals the mark's post code.
     */
    @Override
    public void locationResult(AMapLocation aMapLocation, String result) {
        super.locationResult(aMapLocation, result);
        // A missing city code, an unknown city, or no loaded mark all fall through to the tip
        // saying the user must be in that city to leave a message.
        if (!TextUtils.isEmpty(aMapLocation.getCityCode())) {
            City city = CommonUtils.getCityByCityCode(aMapLocation.getCityCode());
            if (city != null && mSignInfo != null && TextUtils.equals(city.getPost_code(), mSignInfo.getPostCode())) {
               messageBtn.setVisibility(View.VISIBLE);
               messageTip.setVisibility(View.GONE);
                return;
            }
        }
        messageTip.setText("暂时无法给TA留言，你在该城市才能留言");
        messageBtn.setVisibility(View.GONE);
        messageTip.setVisibility(View.VISIBLE);

    }
    /**
     * Type 2 marks show the origin place and total mileage, hide distance and its divider, and
     * decide messaging by ownership or location. Other types show city and place, plus a distance
     * and a messaging rule based on leaveState.
     */
    private void setMarkData2Views() {
        avatar.setAvatarWithSex(mSignInfo.getHeadIcon(),mSignInfo.getCelebrityMedal(), mSignInfo.getSex());
        if (mSignInfo.getType() == 2) {
            cityMarkContent.setText(String.format(Locale.getDefault(), "从%s来，总里程：%skm", mSignInfo.getFromPlace(), CommonUtils.decimalFormat(mSignInfo.getPlaceDistance())));
            cityMarkContent.setVisibility(View.VISIBLE);
            dividerDistance.setVisibility(View.GONE);
            location.setText(mSignInfo.getCity());
            distance.setVisibility(View.GONE);
            // The author can always message on a type 2 mark; for others the button state waits on
            // locationResult.
            if (TextUtils.equals(UserConfig.getInstance().getUserId(), mSignInfo.getUserId())) {
                messageBtn.setVisibility(View.VISIBLE);
                messageTip.setVisibility(View.GONE);
            }else{
               locationUtil.start(this);
            }
        }else{
            location.setText(String.format(Locale.getDefault(), "%s·%s", mSignInfo.getCity(), mSignInfo.getToPlace()));

        }
        try {
            // lastTime is a string of epoch milliseconds; an unparsable value leaves the time text
            // as it was.
            time.setText(DateUtil.formatTimeWithMinute(Long.parseLong(mSignInfo.getLastTime())));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        // An empty mark text falls back to the default share string.
        leaveMessage.setText(TextUtils.isEmpty(mSignInfo.getContent()) ? getString(R.string.default_share_content) : mSignInfo.getContent());
        // Two statements share this line: the level is set, then the nickname.
        levelView.setLevel(mSignInfo.getLev());        nickName.setText(mSignInfo.getNickName());
        try {
           // The distance is parsed inside the try, so a non-numeric distance skips both the
           // distance text and the message-button update for non-type-2 marks.
           if(mSignInfo.getType() !=2) {
              double lastDistance = Double.parseDouble(mSignInfo.getDistance());
              DecimalFormat decimalFormat = new DecimalFormat("#0.00km");
              // The server value is divided by 1000 before formatting; for example "1534" becomes
              // 1.534 and shows as "1.53km", and "0" shows as "0.00km".
              distance.setText(decimalFormat.format(lastDistance / 1000.0));
              // Messaging is blocked only when leaveState is not 1 and the viewer is not the
              // author; the author always gets the button.
              if (mSignInfo.getLeaveState() != 1 && !TextUtils.equals(UserConfig.getInstance().getUserId(), mSignInfo.getUserId())) {
                  messageBtn.setVisibility(View.GONE);
                  messageTip.setVisibility(View.VISIBLE);
              } else {
                  messageBtn.setVisibility(View.VISIBLE);
                  messageTip.setVisibility(View.GONE);
              }
          }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests up to 10 comments older than a cursor: the current time when the list is empty,
     * otherwise the lastTime of the last loaded comment.
     */
    private void loadCommentList(final boolean isRefresh) {
        Map<String, String> map = new HashMap<>();
        map.put("id", String.valueOf(mSignInfo.getId()));
        map.put("querySize", String.valueOf(10));
        // The cursor depends only on the list's contents, not on isRefresh.
        if (mCommentList.isEmpty())
            map.put("lastTime", String.valueOf(System.currentTimeMillis()));
        else
            map.put("lastTime", String.valueOf(mCommentList.get(mCommentList.size() - 1).getLastTime()));
        APIClient.get("https://api.example/app//v2/sign/getSignRecordList", map, new RequestCallBackChild() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String msg) {
                TypeReference<HttpResp<MarkComment>> typeReference = new TypeReference<HttpResp<MarkComment>>() {};
                HttpResp<MarkComment> httpResp = JSON.parseObject(responseInfo.result, typeReference);
                if (httpResp != null && httpResp.getResultCode() == APIClient.HTTP_RESULT_SUCCESS) {
                    // The list is cleared only after a successful response, so a failed refresh
                    // keeps the old comments visible.
                    if (isRefresh) {
                        mCommentList.clear();
                    }
                    MarkComment signInfo = httpResp.getResult();
                    // The page arrives wrapped in a MarkComment whose getList holds the items; a
                    // null list is treated as an empty page.
                    ArrayList<MarkComment> signInfos = signInfo.getList();
                    if (signInfos == null)
                        signInfos = new ArrayList<>();
                    mCommentList.addAll(signInfos);
                    mAdapter.notifyDataSetChanged();
                    // The list view and the no-comment text are shown one at a time, depending on
                    // whether any comments remain.
                    mListview.setVisibility(mCommentList.isEmpty() ? View.GONE : View.VISIBLE);
                    mViewNoMessage.setVisibility(mCommentList.isEmpty() ? View.VISIBLE : View.GONE);
                    // Receives the number of items in this page so the list can update its
                    // load-more state.
                    mListview.loadMoreState(signInfos.size());
                }

            }

            @Override
            public void onFailure(HttpException e, String s) {
                super.onFailure(e, s);
                Toast.makeText(mContext, "获取Mark评论列表失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    @OnClick({R.id.avatar, R.id.back, R.id.content_view, R.id.leave_message, R.id.reload, R.id.button_comment
            ,R.id.image_more, R.id.image_follow, R.id.text_send,R.id.image_head_icon})
    @Optional
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
            // Tapping the root content view closes the screen, the same as the back button.
            case R.id.content_view:
                finish();
                break;
            case R.id.reload:
                getSignDetail();
                break;
            case R.id.image_more:
                if (mSignInfo == null)
                    return;
                // The author gets the delete sheet; anyone else gets a report action that opens
                // ReportActivity with the mark id.
                if (TextUtils.equals(mLoginUserId, mSignInfo.getUserId())) {
                    showDeleteDialog();
                    return;
                }
                BottomChooseDialog.Builder builder = new BottomChooseDialog.Builder(mContext);
                builder.setNegativeBtnColor(Color.parseColor("#ff5555"));
                builder.setPositiveButton(R.string.menu_item_report, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(mContext, ReportActivity.class);
                        intent.putExtra("activityType", "7");
                        intent.putExtra("activityId", String.valueOf(mSignInfo.getId()));
                        startActivity(intent);
                        dialog.dismiss();
                    }
                });
                builder.create().show();
                break;
            case R.id.leave_message:
            case R.id.button_comment:
                if (mSignInfo == null) {
                    return;
                }
                // The hint pronoun is chosen by whether the author's sex equals "M"; the author
                // gets an empty hint.
                String commentOn = String.format(Locale.getDefault(), getString(R.string.leave_message_hint), TextUtils.equals(mSignInfo.getSex(), "M") ? "他" : "她");
                commentOn = TextUtils.equals(mLoginUserId, mSignInfo.getUserId()) ? "" : commentOn;
                mInputPannel.setContentHint(commentOn);
                // Clearing the reply template makes the next send a top-level comment on the mark.
                mInputPannel.setComment(null);
                mInputPannel.show();
                break;
            case R.id.avatar:
                if (mSignInfo != null)
                    HomePageActivity.actionStart(mContext, mSignInfo.getUserId());
                break;
            case R.id.text_send:
                // Text is trimmed first, so whitespace-only input is rejected like empty input.
                String content = mInputPannel.getContent().trim();
                if (TextUtils.isEmpty(content)) {
                    Toast.makeText(mContext, "你输入的内容为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The reply template travels on the send view's tag under key R.string.comment;
                // null means a plain comment.
                MarkComment comment = (MarkComment) v.getTag(R.string.comment);
                // The input is cleared and the dialog dismissed before the request, so the typed
                // text is gone even if posting fails.
                mInputPannel.clearContent();
                mInputPannel.dismiss();
                addComment(comment, content);
                break;
            case R.id.image_follow:
                if (mSignInfo != null) {
                    // The target user id comes from the view tag; the local follow cache in
                    // FansUtil decides whether this tap unfollows or follows.
                    final String userId = (String) v.getTag();
                    if (FansUtil.isFollowFriend(userId))

                    {
                        if (mCancleFollowDialog == null) {
                            mCancleFollowDialog = new CyrivelCancleFollowDialog(mContext);
                            mCancleFollowDialog.setCanceledOnTouchOutside(true);
                            mCancleFollowDialog.setOnDialogClickListener(new CyrivelCancleFollowDialog.OnDialogClickListener() {
                                @Override
                                public void onDelClick(Object o) {
                                   cancalAttention(userId);
                                }
                            });
                        }
                        mCancleFollowDialog.show();
                    } else {
                        attention(userId);
                    }
                }
                break;
            case R.id.image_head_icon:
                if(mSignInfo!=null){
                   // The head-icon view carries the user id to open in its tag.
                   String userId1 = (String)v.getTag();
                   HomePageActivity.actionStart(mContext,userId1);
                }
                break;
        }
    }

    /**
     * Confirmation sheet for the author with one delete action that calls deletSignInfo.
     */
    private void showDeleteDialog() {
        BottomChooseDialog.Builder builder = new BottomChooseDialog.Builder(mContext);
        builder.setNegativeBtnColor(Color.parseColor("#ff5555"));
        builder.setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                deletSignInfo();
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * On success, posts an ItemDeletedEvent and a "DYNAMIC_DELETE" broadcast carrying the mark id,
     * then finishes. The latlng key concatenates the intent's lat and lng strings; for example
     * "30.1" and "120.2" give "30.1120.2", and missing extras give "nullnull".
     */
    private void deletSignInfo() {
        Map<String, String> params = new HashMap<>();
        params.put("id", String.valueOf(mSignInfo.getId()));
        params.put("userId", mSignInfo.getUserId());
        APIClient.get("https://api.example/app//v2/sign/deleteSign", params, new RequestCallBackChild() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String msg) {
                TypeReference<HttpResp<String>> typeReference = new TypeReference<HttpResp<String>>() {};
                HttpResp<String> httpResp = JSON.parseObject(responseInfo.result, typeReference);
                if (httpResp.getResultCode() == APIClient.HTTP_RESULT_SUCCESS) {
                    Toast.makeText(mContext, R.string.delete_succeed, Toast.LENGTH_SHORT).show();
                    ItemDeletedEvent itemDeletedEvent = new ItemDeletedEvent();
                    itemDeletedEvent.setClazz(SignInfo.class);
                    mSignInfo.setLatitude(getIntent().getStringExtra(SIGN_LAT));
                    mSignInfo.setLongitude(getIntent().getStringExtra(SIGN_LNG));
                    itemDeletedEvent.setLatlng(mSignInfo.getLatitude()+mSignInfo.getLongitude());
                    itemDeletedEvent.setId(mSignInfo.getId());
                    // The count sent is the number of comments loaded in the adapter, not
                    // recordCount.
                    itemDeletedEvent.setCount(mAdapter.getCount());
                    itemDeletedEvent.setUserId(mSignInfo.getUserId());
                    EventBus.getDefault().post(itemDeletedEvent);
                    sendBroadcast(new Intent("DYNAMIC_DELETE").putExtra(Constants.EXTID, String.valueOf(mSignInfo.getId())));
                    finish();
                } else {
                    Toast.makeText(mContext, R.string.delete_failed, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                super.onFailure(e, s);
                Toast.makeText(mContext, R.string.error_network, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Sends a signed POST to remove the relation. On success the local follow cache is updated and
     * the list is redrawn so follow buttons reflect the change. The loading HUD is dismissed on
     * both paths.
     */
    private void cancalAttention(final String userId) {
        HttpUtilsSign httpUtilsSign = new HttpUtilsSign();
        RequestParams params = new RequestParams();
        params.addBodyParameter("friendId", userId);
        params.addBodyParameter("userId", mLoginUserId);
        SimpleHUD.showLoadingMessage(mContext, R.string.cancle_attentioning, true);
        httpUtilsSign.send(HttpRequest.HttpMethod.POST, "https://api.example/app/friendRelation/cancelFriendRelation", params, new RequestCallBackChild() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String msg) {
                SimpleHUD.dismiss();
                HttpResp httpResp=JSON.parseObject(responseInfo.result,new TypeReference<HttpResp<Map<String,String >>>() {});
                if (httpResp.getResultCode() == APIClient.HTTP_RESULT_SUCCESS) {
                    FansUtil.cancelFollow(userId);
                    mAdapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(getApplicationContext(), R.string.cancle_attention_fail, 0).show();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                SimpleHUD.dismiss();
                Toast.makeText(mContext, R.string.error_network, Toast.LENGTH_SHORT).show();
            }

        });
    }

    /**
     * Sends a signed POST to create the relation. On success it updates the follow cache, posts an
     * UpdateAttentionStatusMsg tagged with this class's name and status 1, and redraws the list.
     */
    private void attention(final String userId) {
        HttpUtilsSign httpUtilsSign = new HttpUtilsSign();
        RequestParams params = new RequestParams();
        params.addBodyParameter("friendId", userId);
        params.addBodyParameter("userId", mLoginUserId);
        SimpleHUD.showLoadingMessage(mContext, R.string.attentioning, true);
        httpUtilsSign.send(HttpRequest.HttpMethod.POST, "https://api.example/app/friendRelation/insertFriendRelation", params, new RequestCallBackChild() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String msg) {
                SimpleHUD.dismiss();
                HttpResp httpResp = JSON.parseObject(responseInfo.result, new TypeReference<HttpResp<Map<String,String>>>() {});
                if (httpResp.getResultCode() == APIClient.HTTP_RESULT_SUCCESS) {
                    FansUtil.follow(mContext, userId);
                    UpdateAttentionStatusMsg updateAttentionStatusMsg = new UpdateAttentionStatusMsg(MarkDetailPlaceActivity.class.getCanonicalName());
                    updateAttentionStatusMsg.setAttentionStatus(1);
                    // The message's friendId is always the mark author's id, taken from mSignInfo.
                    updateAttentionStatusMsg.setFriendId(mSignInfo.getUserId());
                    // isFriendRelation comes back as a string; an empty or unparsable value leaves
                    // the message's default.
                    Map<String, String> map = (Map<String, String>) httpResp.getResult();
                    if (map != null) {
                        String isfriend = map.get("isFriendRelation");
                        if (!TextUtils.isEmpty(isfriend)) {
                            try {
                                updateAttentionStatusMsg.setIsFriendRelation(Integer.parseInt(isfriend));
                            } catch (Exception e) {
                            }

                        }
                    }
                    EventBus.getDefault().post(updateAttentionStatusMsg);
                    mAdapter.notifyDataSetChanged();
                } else if (httpResp.getResultCode() == 30010) {
                    Utils.getInstance().showTextToast(httpResp.getResultMsg());
                } else {
                    Utils.getInstance().showTextToast(R.string.attention_fail);
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                SimpleHUD.dismiss();
                Toast.makeText(mContext, R.string.error_network, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Builds a new comment from the logged-in user's profile, tied to this mark by signId and
     * placeUniqueKey. From markComment it copies only the commentOn fields. On success the comment
     * goes to the top of the list with the server-assigned id.
     */
    private void addComment(final MarkComment markComment, final String content) {
        final MarkComment comment = new MarkComment();
        String userId = UserConfig.getInstance().getUserId();
        comment.setCommentNickName(UserConfig.getInstance().getNickName());//设置评论昵称跟头像
        comment.setCommentImg(UserConfig.getInstance().getUserPhotoUrl());
        comment.setCommentId(mLoginUserId);
        comment.setContent(content);
        comment.setSignId(mSignInfo.getId());
        comment.setPlaceUniqueKey(mSignInfo.getPlaceUniqueKey());
        if (markComment != null) {
            comment.setCommentOnNickName(markComment.getCommentOnNickName());
            comment.setCommentOnId(markComment.getCommentOnId());
            comment.setCommentOnImg(markComment.getCommentOnImg());
        }

        // The MarkComment object itself is passed as the POST payload.
        APIClient.post("https://api.example/app//v2/sign/addSignRecord", comment, new RequestCallBackChild() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String msg) {
                TypeReference<HttpResp<Map<String, Integer>>> typeReference = new TypeReference<HttpResp<Map<String, Integer>>>() {};
                HttpResp<Map<String, Integer>> httpResp = JSON.parseObject(responseInfo.result, typeReference);
                if (httpResp.getResultCode() == APIClient.HTTP_RESULT_SUCCESS) {
                    // The local count rises only after the server confirms the comment.
                    recordCount += 1;
                    Toast.makeText(mContext, R.string.leave_message_succes, Toast.LENGTH_SHORT).show();
                    Map<String, Integer> data = httpResp.getResult();
                    comment.setId(data.get("id"));
                    // Local timestamps stand in for the server's; because the comment sits at
                    // index 0, it becomes the paging cursor only when the list was empty before.
                    comment.setLastTime(System.currentTimeMillis());
                    comment.setCreatedAt(String.valueOf(System.currentTimeMillis()));
                    mCommentList.add(0, comment);
                    mAdapter.notifyDataSetChanged();
                    mListview.setVisibility(mCommentList.isEmpty() ? View.GONE : View.VISIBLE);
                    mViewNoMessage.setVisibility(mCommentList.isEmpty() ? View.VISIBLE : View.GONE);
                } else {
                    Toast.makeText(mContext, httpResp.getResultMsg(), Toast.LENGTH_SHORT).show();
                }
            }



            @Override
            public void onFailure(HttpException e, String s) {
                super.onFailure(e, s);
                Toast.makeText(mContext, R.string.error_network, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Sends the comment author's id and the comment id, showing a loading HUD until the response
     * arrives. On success it removes the same object the sheet was opened for and lowers
     * recordCount.
     */
    private void deleteComment(final MarkComment comment) {
        Map<String, String> params = new HashMap<>();
        params.put("userId", comment.getCommentId());
        params.put("id", String.valueOf(comment.getId()));
        SimpleHUD.showLoadingMessage(mContext, R.string.deletting, true);
        APIClient.get("https://api.example/app//v2/sign/deleteSignRecord", params, new RequestCallBackChild() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String msg) {
                SimpleHUD.dismiss();
                TypeReference<HttpResp<Object>> typeReference = new TypeReference<HttpResp<Object>>() {};
                HttpResp httpResp = JSON.parseObject(responseInfo.result, typeReference);
                if (httpResp.getResultCode() == APIClient.HTTP_RESULT_SUCCESS) {
                    // The count can go negative: a screen started without RECORD_COUNT begins at
                    // 0, so one delete makes it -1.
                    recordCount -= 1;
                    mCommentList.remove(comment);
                    mAdapter.notifyDataSetChanged();
                    // Deleting the last loaded comment swaps the list for the no-comment text.
                    mListview.setVisibility(mCommentList.isEmpty() ? View.GONE : View.VISIBLE);
                    mViewNoMessage.setVisibility(mCommentList.isEmpty() ? View.VISIBLE : View.GONE);
                    Toast.makeText(mContext, getString(R.string.delete_succeed), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(mContext, httpResp.getResultMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                super.onFailure(e, s);
                Toast.makeText(mContext, getString(R.string.delete_failed), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Load-more callback from the list view; appends the next page without clearing existing
     * comments.
     */
    @Override
    public void loadMore() {
        loadCommentList(false);
    }


}
