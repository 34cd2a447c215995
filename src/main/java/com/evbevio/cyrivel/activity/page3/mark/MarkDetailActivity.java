/*
 * Shows one mark (a check-in post) with its author, place, distance and time, plus a paged list of
 * comments the viewer can add to, reply to, copy or delete. onCreate binds views, builds the list
 * and input panel, attaches a status overlay, then requests the mark detail. Only a successful
 * detail response fills the header and starts the first comment page. Further pages come from the
 * list's load-more callback. mSignInfo, mCommentList and recordCount are shared by every handler;
 * most actions do nothing until mSignInfo is set, and recordCount is reported back through
 * EventBus when the screen pauses.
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
import com.evbevio.cyrivel.ApplicationLike;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.base.BaseActivity;
import com.evbevio.cyrivel.activity.removed.friendsCircle.ReportActivity;
import com.evbevio.cyrivel.activity.page5.mine.homepage.HomePageActivity;
import com.evbevio.cyrivel.adapter.MarkDetailPlaceAdapter;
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
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.util.CommonUtils;
import com.evbevio.base.Constants;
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

/**
 * Implements LoadMoreListView.LoadMoreListener so that scrolling to the end of the comment list
 * calls loadMore, which fetches the next page of comments.
 */
public class MarkDetailActivity extends BaseActivity implements LoadMoreListView.LoadMoreListener {

    /**
     * Intent extra holding the numeric mark id; getSignDetail reads it with a default of 0 when it
     * is absent.
     */
    public static final String SIGN_ID = "SIGN_ID";

    /**
     * Extra for the comment count known to the caller; only the five-argument launcher sets it, so
     * other entry points start recordCount at 0.
     */
    private static final String RECORD_COUNT = "RECORD_COUNT";
    /**
     * Latitude and longitude extras, set only by the five-argument launcher; deletSignInfo reads
     * them back to label its deletion event.
     */
    private static final String SIGN_LAT = "SIGN_LAT";
    private static final String SIGN_LNG = "SIGN_LNG";
    private static final String FROM_USER_SIGN = "FROM_USER_SIGN";

    @BindView(R.id.listview_sign_detail)
    LoadMoreListView mListview;
    @BindView(R.id.avatar)
    XTAvatarView avatar;

    @BindView(R.id.nickname)
    TextView nickName;
    @BindView(R.id.level)
    LevelView levelView;
    @BindView(R.id.location)
    TextView location;
    @BindView(R.id.distance)
    TextView distance;
    @BindView(R.id.time)
    TextView time;
    @BindView(R.id.content)
    TextView leaveMessage;

    @BindView(R.id.leave_message)
    ImageButton messageBtn;
    @BindView(R.id.message_tip)
    TextView messageTip;


    /**
     * Adapter over mCommentList; every change to the list is followed by notifyDataSetChanged on
     * this adapter.
     */
    private MarkDetailPlaceAdapter mAdapter;

    /**
     * Mark detail from the server; it stays null until the first successful detail response, and
     * many click paths check for null before acting.
     */
    private SignInfo mSignInfo;

    /**
     * Backing list for the adapter, newest comment first. Pages are appended at the end, and
     * comments posted locally are inserted at index 0.
     */
    private ArrayList<MarkComment> mCommentList = new ArrayList<>();

    /**
     * Shared input dialog for new comments and replies. Before each show, callers set its hint and
     * the reply target comment, or null for a top-level comment.
     */
    private EmotionInputDialog mInputPannel = null;


    /**
     * View that the status overlay attaches to; it is assigned in initView, which must run before
     * the overlay is attached in onCreate.
     */
    private View mRootContainer;


    /**
     * Placeholder shown instead of the list whenever mCommentList is empty.
     */
    private View mViewNoMessage;

    private View dividerDistance;
    private TextView cityMarkContent;

    public static final int LOAD_STATUS_LOADING = 0;
    public static final int LOAD_STATUS_SUCCESS = 1;
    public static final int LOAD_STATUS_FAILE = 2;
    public static final int LOAD_STATUS_ALL = 3;

    /**
     * Request code used by both ForResult launchers, so a caller's onActivityResult can tell this
     * screen's result apart.
     */
    public static final int REQEST_CODER_SIGN_DETAIL = 0xff12;

    /**
     * Running comment count: seeded from the launching intent, raised by addComment and lowered by
     * deleteComment, then posted in onPause.
     */
    int recordCount = 0;
    private String mLoginUserId;
    int mLoadStatus = LOAD_STATUS_LOADING;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_detail);
        ButterKnife.bind(this);

        EventBus.getDefault().register(this);
        mLoginUserId = UserConfig.getInstance().getUserId();
        initView();

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
       // Pushes the status overlay down by 48dp plus the status bar height, so that strip stays
       // visible above it. For example, at density 3 with a 72px status bar the margin is 144 + 72
       // = 216px.
       params.topMargin = Utils.dip2px(mContext,48)+getStatusBarHeight();
        mGenericStatusLayout = new MyGenericStatusLayout(mContext);
        mGenericStatusLayout.attachTo(mRootContainer, params);
        mGenericStatusLayout.setLayerCreator(this);
        // The detail request is asynchronous. Its callback fills the views and then loads the
        // first comment page.
        getSignDetail();
        recordCount = getIntent().getIntExtra(RECORD_COUNT, 0);
        setBgBlur();
    }

    /**
     * Builds the window background by decoding a drawable, blurring it with radius 10, and
     * stretching it to the full screen size before setting it on the base class content view.
     */
    private void setBgBlur() {
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.white_block);
        bitmap = ImageUtil.blur(mContext, bitmap, 10);
        bitmap = Bitmap.createScaledBitmap(bitmap, Utils.getScreenWidth(mContext), Utils.getScreenHeight(mContext), true);
        mContentView.setBackgroundDrawable(new BitmapDrawable(bitmap));
    }

    @Subscribe
    public void onEventMainThread(UpdateUserInfo event) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate so the bus keeps no reference to a destroyed
        // activity.
        EventBus.getDefault().unregister(this);
    }

    /**
     * The list and input panel are set up before the plain views are looked up. mRootContainer
     * must be assigned here because onCreate attaches the overlay to it right afterwards.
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
        mInputPannel = new EmotionInputDialog(mContext, R.style.Emotion_Input_DialogStyle);
        // Registers the activity as the panel's click listener, so its send button reaches onClick
        // under R.id.text_send.
        mInputPannel.setOnclickLisnener(this);
    }

    private void initListview() {
        mAdapter = new MarkDetailPlaceAdapter(mContext, mCommentList);
        mListview.setLoadMoreAdapter(mAdapter);
        mListview.setLoadMoreListener(this);
        mListview.setOnItemClickListener(mOnCommentItemClickListener);
    }


    /**
     * Each time the screen pauses after a successful load, it posts the mark id and current
     * recordCount, so listening screens can update their count for this mark.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (mSignInfo != null) {
            ItemUpdateEvent<Integer> updateEvent = new ItemUpdateEvent<>();
            updateEvent.setId(mSignInfo.getId());
            updateEvent.setData(recordCount);
            EventBus.getDefault().post(updateEvent);
        }
    }

    /**
     * Plain launch with only the mark id; recordCount starts at 0 and the lat/lng extras stay
     * unset.
     */
    public static void actionToSignDetail(Context context, int id) {
        Intent mIntent = new Intent(context, MarkDetailActivity.class);
        mIntent.putExtra(SIGN_ID, id);
        context.startActivity(mIntent);
    }

    /**
     * Full launch used when the caller knows the comment count and map position. These are the
     * only lat/lng values deletSignInfo can report.
     */
    public static void actionToSignDetail(Context context, int id, int recordCount, String latitude, String longitude) {
        Intent mIntent = new Intent(context, MarkDetailActivity.class);
        mIntent.putExtra(SIGN_ID, id);
        mIntent.putExtra(RECORD_COUNT, recordCount);
        mIntent.putExtra(SIGN_LAT, latitude);
        mIntent.putExtra(SIGN_LNG, longitude);
        context.startActivity(mIntent);
    }

    public static void actionToSignDetailForResult(Activity context, int id) {
        Intent mIntent = new Intent(context, MarkDetailActivity.class);
        mIntent.putExtra(SIGN_ID, id);
        context.startActivityForResult(mIntent, REQEST_CODER_SIGN_DETAIL);
    }
    /**
     * Starting from a Fragment delivers the result to that fragment. The separate Context argument
     * is needed only to build the Intent.
     */
    public static void actionToSignDetailForResult(Fragment context, Context activity, int id) {
        Intent mIntent = new Intent(activity, MarkDetailActivity.class);
        mIntent.putExtra(SIGN_ID, id);
        context.startActivityForResult(mIntent, REQEST_CODER_SIGN_DETAIL);
    }

    /**
     * Decides what tapping a comment does, based on the viewer's relation to it. Their own comment
     * opens the delete/copy sheet. If the viewer owns the mark, tapping another person's comment
     * prepares a reply. Otherwise, a reply is prepared only if the comment was addressed to the
     * viewer, and any other tap does nothing.
     */
    AdapterView.OnItemClickListener mOnCommentItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Ignores positions past the data rows, such as rows the list adds beyond the
            // adapter's items.
            if (mCommentList.size() > 0 && position < mCommentList.size()) {
                MarkComment comment = mCommentList.get(position);
                if (TextUtils.equals(comment.getCommentId(), mLoginUserId)) {
                    commentEditDialog(comment);
                } else {
                    String commentNickName = CommonUtils.handlRemark(comment.getCommentId(), comment.getCommentNickName());
                    // Mark owner replying. The draft's author fields come from mSignInfo, the
                    // owner's own record, and its target fields come from the tapped comment's
                    // author.
                    if (TextUtils.equals(mLoginUserId, mSignInfo.getUserId())) {
                        MarkComment tempComment = new MarkComment();
                        mInputPannel.setContentHint("回复:" + commentNickName);
                        tempComment.setCommentOnNickName(commentNickName);
                        tempComment.setCommentOnImg(comment.getCommentImg());
                        tempComment.setCommentOnId(comment.getCommentId());
                        tempComment.setCommentNickName(mSignInfo.getNickName());
                        tempComment.setCommentImg(mSignInfo.getHeadIcon());
                        tempComment.setCommentId(mSignInfo.getUserId());
                        // addComment later copies only the CommentOn name, id and image from this
                        // draft; the author fields it sends are always rebuilt from the logged-in
                        // user.
                        mInputPannel.setComment(tempComment);
                        mInputPannel.show();
                    } else if (TextUtils.equals(comment.getCommentOnId(), mLoginUserId)) {
                        MarkComment tempComment = new MarkComment();
                        mInputPannel.setContentHint("回复:" + commentNickName);
                        tempComment.setCommentOnNickName(commentNickName);
                        tempComment.setCommentOnImg(comment.getCommentImg());
                        tempComment.setCommentOnId(comment.getCommentId());
                        tempComment.setCommentNickName(UserConfig.getInstance().getNickName());
                        tempComment.setCommentImg(UserConfig.getInstance().getUserPhotoUrl());
                        tempComment.setCommentId(mLoginUserId);
                        mInputPannel.setComment(tempComment);
                        mInputPannel.show();
                    }
                }
            }
        }
    };

    /**
     * Bottom sheet for the viewer's own comment: the red negative button deletes it on the server,
     * and the positive button copies its text to the clipboard and confirms with a toast.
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
                ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setText(comment.getContent());
                dialog.dismiss();
                Toast.makeText(mContext, "复制成功", Toast.LENGTH_SHORT).show();
            }
        });
        builder.create().show();
    }

    /**
     * Loads the mark detail. It shows the error layer only when offline and nothing is loaded yet.
     * Once data exists, it tries the request even without a network and keeps the old content
     * visible.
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
        String url = "https://api.backend.example/app//v2/sign/getSignDetail";
        HashMap<String, String> params = new HashMap<>();
        // Sends the mark id with the viewer's current coordinates, which the server needs to
        // return the distance shown in the header.
        params.put("id", String.valueOf(getIntent().getIntExtra(SIGN_ID, 0)));
        params.put("latitude", ApplicationLike.getCurrentLatitude(mContext));
        params.put("longitude", ApplicationLike.getCurrentLongitude(mContext));


        APIClient.get(url, params, new RequestCallBackChild() {
            @Override
            public void onSuccess(ResponseInfo<String> resposnse, String data) {
                HttpResp<SignInfo> result = JSON.parseObject(resposnse.result, new TypeReference<HttpResp<SignInfo>>() {
                });
                if (result != null) {
                    // Only a success code with a non-null body replaces mSignInfo and triggers a
                    // comment refresh. Any other result code apart from 70001 leaves the screen as
                    // it was, with no message.
                    if (result.getResultCode() == APIClient.HTTP_RESULT_SUCCESS) {
                        SignInfo tempSignInfo = result.getResult();
                        if (tempSignInfo != null) {
                            mSignInfo = tempSignInfo;
                        setMarkData2Views();
                        loadCommentList(true);
                        }
                    } else if (result.getResultCode() == 70001) {
                        // the mark has been deleted
                        mGenericStatusLayout.showEmpty();
                        mListview.setVisibility(View.GONE);
                        avatar.setVisibility(View.GONE);
                        // mTvDelete comes from the base class empty layer; its text is the
                        // deleted-item template filled with the mark label.
                        mTvDelete.setText(String.format(Locale.getDefault(), getString(R.string.detail_has_been_deleted), getString(R.string.mark)));
                    }
                }
            }

            @Override
            public void onFailure(HttpException exception, String message) {
                super.onFailure(exception, message);
                Toast.makeText(mContext, "获取Mark信息失败", Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Location callback, started only for city-type marks viewed by someone other than the owner.
     * Messaging is allowed only when the current city's post code equals the mark's post code; an
     * empty city code, an unknown city or a missing mark all fall through to the tip that explains
     * the restriction.
     */
    @Override
    public void locationResult(AMapLocation amapLocation, String postCode) {
        super.locationResult(amapLocation, postCode);
        if (!TextUtils.isEmpty(amapLocation.getCityCode())) {
            City city = CommonUtils.getCityByCityCode(amapLocation.getCityCode());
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
     * Fills the header from mSignInfo. Type 2 is a city mark: it shows origin and total distance,
     * hides the per-mark distance, and gates messaging on owner or location. Other types show
     * "city·place", a distance converted from metres, and message access gated by leaveState.
     */
    private void setMarkData2Views() {
        avatar.setAvatarWithSex(mSignInfo.getHeadIcon(), mSignInfo.getCelebrityMedal(), mSignInfo.getSex());
        if (mSignInfo.getType() == 2) {
            // The distance line uses CommonUtils.decimalFormat on placeDistance, so any rounding
            // rules come from that helper.
            cityMarkContent.setText(String.format(Locale.getDefault(), "从%s来，总里程：%skm", mSignInfo.getFromPlace(), CommonUtils.decimalFormat(mSignInfo.getPlaceDistance())));
            cityMarkContent.setVisibility(View.VISIBLE);
            dividerDistance.setVisibility(View.GONE);
            location.setText(mSignInfo.getCity());
            distance.setVisibility(View.GONE);
            if (TextUtils.equals(UserConfig.getInstance().getUserId(), mSignInfo.getUserId())) {
                messageBtn.setVisibility(View.VISIBLE);
                messageTip.setVisibility(View.GONE);
            } else {
                // Non-owners get the message button only after locationResult confirms they are in
                // the mark's city. Until then, the button keeps whatever state the layout gave it.
                locationUtil.start(this);
            }
        } else {
            location.setText(String.format(Locale.getDefault(), "%s·%s", mSignInfo.getCity(), mSignInfo.getToPlace()));
        }
        try {
            // lastTime is a millisecond timestamp string. If it does not parse, the time view is
            // left unchanged and the rest of the header still fills.
            time.setText(DateUtil.formatTimeIgnoreMinute(Long.parseLong(mSignInfo.getLastTime())));
        } catch (NumberFormatException nfe) {
            nfe.printStackTrace();
        }
        // An empty mark text falls back to the default share text, so the content view is never
        // blank.
        leaveMessage.setText(TextUtils.isEmpty(mSignInfo.getContent()) ? getString(R.string.default_share_content) : mSignInfo.getContent());
        levelView.setLevel(mSignInfo.getLev());
        nickName.setText(mSignInfo.getNickName());
        try {
            // The distance and message-access block only runs for non-city marks, since
            // setMarkData2Views already handled type 2 above.
            if (mSignInfo.getType() != 2) {
                double number = Double.parseDouble(mSignInfo.getDistance());
                DecimalFormat format = new DecimalFormat("#0.00km");
                // Distance arrives in metres. For example, "1534" becomes 1.534 and is formatted
                // as "1.53km". An unparsable value jumps to the catch and also skips the
                // message-button toggle below.
                distance.setText(format.format(number / 1000));
                // Messaging is open when leaveState is 1 or the viewer is the author. Otherwise
                // the tip replaces the button.
                if (mSignInfo.getLeaveState() == 1 || TextUtils.equals(UserConfig.getInstance().getUserId(), mSignInfo.getUserId())) {
                    messageBtn.setVisibility(View.VISIBLE);
                    messageTip.setVisibility(View.GONE);
                } else {
                    messageBtn.setVisibility(View.GONE);
                    messageTip.setVisibility(View.VISIBLE);
                }
            }
        } catch (NumberFormatException nfe) {
            nfe.printStackTrace();
        }

    }


    /**
     * Fetches up to 10 comments older than a time cursor: now when the list is empty, otherwise
     * the lastTime of the last loaded comment. With isRefresh, the old rows are cleared only after
     * a successful response, so a failed refresh keeps what is shown.
     */
    private void loadCommentList(final boolean isRefresh) {
        String url = "https://api.backend.example/app//v2/sign/getSignRecordList";
        HashMap<String, String> params = new HashMap<>();
        params.put("id", String.valueOf(mSignInfo.getId()));
        params.put("querySize", String.valueOf(10));
        if (mCommentList.isEmpty()) {
            params.put("lastTime", String.valueOf(System.currentTimeMillis()));
        } else {
            params.put("lastTime", String.valueOf(mCommentList.get(mCommentList.size() - 1).getLastTime()));
        }
        APIClient.get(url, params, new RequestCallBackChild() {
            @Override
            public void onSuccess(ResponseInfo<String> resposnse, String data) {
                HttpResp<MarkComment> result = JSON.parseObject(resposnse.result, new TypeReference<HttpResp<MarkComment>>() {
                });
                if (result != null) {
                    if (result.getResultCode() == APIClient.HTTP_RESULT_SUCCESS) {
                        if (isRefresh) {
                            mCommentList.clear();
                        }
                        // A null page list is treated as empty, so the placeholder toggle and
                        // loadMoreState still run with a count of 0.
                        ArrayList<MarkComment> list = result.getResult().getList();
                        if (list == null) {
                            list = new ArrayList<>();
                        }
                        mCommentList.addAll(list);
                        mAdapter.notifyDataSetChanged();
                        mListview.setVisibility(mCommentList.isEmpty() ? View.GONE : View.VISIBLE);
                        mViewNoMessage.setVisibility(mCommentList.isEmpty() ? View.VISIBLE : View.GONE);
                        // Gives the list view the number of rows this page returned, not the
                        // total, so it can update its load-more footer.
                        mListview.loadMoreState(list.size());
                    }
                }
            }

            @Override
            public void onFailure(HttpException exception, String message) {
                super.onFailure(exception, message);
                Toast.makeText(mContext, "获取Mark评论列表失败", Toast.LENGTH_SHORT).show();
            }
        });


    }

    @Override
    protected boolean hasActionBar() {
        return false;
    }

    @Override
    protected StatusBarStyle getStatusBarStyle() {
        return StatusBarStyle.STATUS_BAR_STYLE_TRANSPARENT;
    }

    @Override
    @OnClick(value = {R.id.back,R.id.content_view, R.id.avatar, R.id.image_more, R.id.leave_message, R.id.image_follow, R.id.reload, R.id.text_send, R.id.button_comment, R.id.image_head_icon})
    @Optional
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
            // Tapping the root content area closes the screen the same way as the back button.
            case R.id.content_view:
                finish();
                break;
            case R.id.avatar:
                if (mSignInfo != null) {
                    HomePageActivity.actionStart(mContext, mSignInfo.getUserId());
                }
                break;
            // Row avatars carry their user id in the view tag, so this opens the profile of
            // whoever was tapped, not the mark owner.
            case R.id.image_head_icon:
                if (mSignInfo != null) {
                    String userId = (String) v.getTag();
                    HomePageActivity.actionStart(mContext, userId);
                }
                break;
            // The overflow menu depends on ownership: the owner gets a delete confirmation, and
            // everyone else gets a report option.
            case R.id.image_more:
                if (mSignInfo != null) {
                    if (TextUtils.equals(mLoginUserId, mSignInfo.getUserId())) {
                        showDeleteDialog();
                    } else {
                        BottomChooseDialog.Builder builder = new BottomChooseDialog.Builder(mContext);
                        builder.setNegativeBtnColor(Color.parseColor("#ff5555"));
                        builder.setPositiveButton(R.string.menu_item_report, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(mContext, ReportActivity.class);
                                // The report screen receives a type code and the mark id as
                                // strings; the code value is passed through unchanged.
                                intent.putExtra("activityType", "7");
                                intent.putExtra("activityId", String.valueOf(mSignInfo.getId()));
                                startActivity(intent);
                                dialog.dismiss();
                            }
                        });
                        builder.create().show();
                    }

                }
                break;
            // Starts a top-level comment. The hint's pronoun comes from the author's sex field
            // ("M" picks the male form), the owner gets no hint, and the null comment clears any
            // earlier reply target.
            case R.id.leave_message:
            case R.id.button_comment:
                if (mSignInfo != null) {
                    String hint = String.format(Locale.getDefault(), getString(R.string.leave_message_hint),
                            TextUtils.equals(mSignInfo.getSex(), "M") ? "他" : "她");
                    if (TextUtils.equals(mLoginUserId, mSignInfo.getUserId())) {
                        hint = "";
                    }
                    mInputPannel.setContentHint(hint);
                    mInputPannel.setComment(null);
                    mInputPannel.show();
                }
                break;
            // The row's follow button tags its user id. An unfollowed user is followed straight
            // away, while unfollowing goes through a confirmation dialog that is built only on
            // first use.
            case R.id.image_follow:
                if (mSignInfo != null) {
                    final String userId = (String) v.getTag();
                    if (!FansUtil.isFollowFriend(userId)) {
                        attention(userId);
                    } else {
                        if (mCancleFollowDialog == null) {
                            mCancleFollowDialog = new CyrivelCancleFollowDialog(mContext);
                            mCancleFollowDialog.setCanceledOnTouchOutside(true);
                            mCancleFollowDialog.setOnDialogClickListener(new CyrivelCancleFollowDialog.OnDialogClickListener() {
                                @Override
                                public void onDelClick(Object item) {
                                    cancalAttention(userId);
                                }
                            });
                        }
                        mCancleFollowDialog.show();
                    }
                }
                break;

            // Send from the input panel. Text is trimmed, and an empty result only raises a toast,
            // leaving the panel open. Otherwise the panel is cleared and closed before the request
            // is sent, and the reply target comes from the view's tag.
            case R.id.text_send:
                String content = mInputPannel.getContent().trim();
                if (TextUtils.isEmpty(content)) {
                    Toast.makeText(mContext, "你输入的内容为空", Toast.LENGTH_SHORT).show();
                } else {
                    MarkComment comment = (MarkComment) v.getTag(R.string.comment);
                    mInputPannel.clearContent();
                    mInputPannel.dismiss();
                    addComment(comment, content);
                }
                break;
            // Retry from the error layer reruns the full detail load, which on success also
            // refreshes the comments.
            case R.id.reload:
                getSignDetail();
            default:
                break;
        }
    }
    /**
     * Confirmation sheet whose only action deletes the whole mark.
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
     * Deletes the mark on the server. On success it notifies other screens twice, through an
     * ItemDeletedEvent on EventBus and a "DYNAMIC_DELETE" broadcast carrying the id, and then
     * closes. The event's latlng key is the latitude and longitude strings from the launch intent
     * joined with nothing between them.
     */
    private void deletSignInfo() {
        String url = "https://api.backend.example/app//v2/sign/deleteSign";
        HashMap<String, String> params = new HashMap<>();
        params.put("id", String.valueOf(mSignInfo.getId()));
        params.put("userId", mSignInfo.getUserId());
        APIClient.get(url, params, new RequestCallBackChild() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String data) {
                HttpResp<String> result = JSON.parseObject(responseInfo.result, new TypeReference<HttpResp<String>>() {
                });
                if (result.getResultCode() == APIClient.HTTP_RESULT_SUCCESS) {
                    Toast.makeText(mContext, R.string.delete_succeed, Toast.LENGTH_SHORT).show();
                    ItemDeletedEvent event = new ItemDeletedEvent();
                    event.setClazz(SignInfo.class);
                    mSignInfo.setLatitude(getIntent().getStringExtra(SIGN_LAT));
                    mSignInfo.setLongitude(getIntent().getStringExtra(SIGN_LNG));
                    event.setLatlng(mSignInfo.getLatitude() + mSignInfo.getLongitude());
                    event.setId(mSignInfo.getId());
                    // The event's count field is the adapter's current row count, which reflects
                    // only the comments loaded so far.
                    event.setCount(mAdapter.getCount());
                    event.setUserId(mSignInfo.getUserId());
                    EventBus.getDefault().post(event);
                    sendBroadcast(new Intent("DYNAMIC_DELETE").putExtra(Constants.EXTID, String.valueOf(mSignInfo.getId())));
                    finish();
                } else {
                    Toast.makeText(mContext, R.string.delete_failed, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(HttpException exception, String message) {
                super.onFailure(exception, message);
                Toast.makeText(mContext, R.string.error_network, Toast.LENGTH_SHORT).show();
            }
        });

    }

    private CyrivelCancleFollowDialog mCancleFollowDialog;

    /**
     * Unfollows userId through a signed POST while a loading HUD is shown. The HUD is dismissed on
     * both success and failure. On success the local follow cache is updated and the rows are
     * redrawn so follow buttons reflect it.
     */
    private void cancalAttention(final String userId) {
        HttpUtilsSign http = new HttpUtilsSign();
        RequestParams params = new RequestParams();
        params.addBodyParameter("friendId", userId);
        params.addBodyParameter("userId", mLoginUserId);

        String url = "https://api.backend.example/app/friendRelation/cancelFriendRelation";
        SimpleHUD.showLoadingMessage(mContext, R.string.cancle_attentioning, true);
        http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBackChild() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String data) {
                SimpleHUD.dismiss();
                HttpResp<Map<String, String>> result = JSON.parseObject(responseInfo.result, new TypeReference<HttpResp<Map<String, String>>>() {
                });
                if (result.getResultCode() == APIClient.HTTP_RESULT_SUCCESS) {
                    FansUtil.cancelFollow(userId);
                    mAdapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(getApplicationContext(), R.string.cancle_attention_fail, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                SimpleHUD.dismiss();
                Toast.makeText(mContext, R.string.error_network, Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Follows userId through a signed POST. On success it updates the local follow cache, posts an
     * attention-status message tagged with this class's name so listeners can tell where it came
     * from, and redraws the rows.
     */
    private void attention(final String userId) {
        HttpUtilsSign http = new HttpUtilsSign();
        RequestParams params = new RequestParams();
        params.addBodyParameter("friendId", userId);
        params.addBodyParameter("userId", mLoginUserId);

        String url = "https://api.backend.example/app/friendRelation/insertFriendRelation";
        SimpleHUD.showLoadingMessage(mContext, R.string.attentioning, true);
        http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBackChild() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String data) {

                SimpleHUD.dismiss();
                HttpResp<Map<String, String>> result = JSON.parseObject(responseInfo.result, new TypeReference<HttpResp<Map<String, String>>>() {
                });
                if (result.getResultCode() == APIClient.HTTP_RESULT_SUCCESS) {
                    FansUtil.follow(mContext, userId);
                    UpdateAttentionStatusMsg attentionStatusMsg = new UpdateAttentionStatusMsg(MarkDetailActivity.class.getCanonicalName());
                    attentionStatusMsg.setAttentionStatus(UpdateAttentionStatusMsg.ATTENTION);
                    // The broadcast friend id is the mark owner's id from mSignInfo, not the
                    // userId argument.
                    attentionStatusMsg.setFriendId(mSignInfo.getUserId());
                    EventBus.getDefault().post(attentionStatusMsg);
                    mAdapter.notifyDataSetChanged();

                } else if (result.getResultCode() == 30010) {
                    Utils.getInstance().showTextToast(result.getResultMsg());
                } else {
                    Utils.getInstance().showTextToast(R.string.attention_fail);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                SimpleHUD.dismiss();
                Toast.makeText(mContext, R.string.error_network, Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Posts a comment as the logged-in user on this mark. When oldComment is set, its reply target
     * fields make the comment a reply; otherwise it is top-level.
     */
    private void addComment(final MarkComment oldComment, final String content) {
        final MarkComment comment = new MarkComment();
        UserConfig.getInstance().getUserId();
        comment.setCommentNickName(UserConfig.getInstance().getNickName());
        comment.setCommentImg(UserConfig.getInstance().getUserPhotoUrl());
        comment.setCommentId(mLoginUserId);

        comment.setContent(content);
        comment.setSignId(mSignInfo.getId());
        // Both the numeric mark id and the place key are sent with the comment.
        comment.setPlaceUniqueKey(mSignInfo.getPlaceUniqueKey());

        if (oldComment != null) {
            comment.setCommentOnNickName(oldComment.getCommentOnNickName());
            comment.setCommentOnId(oldComment.getCommentOnId());
            comment.setCommentOnImg(oldComment.getCommentOnImg());
        }

        String url = "https://api.backend.example/app//v2/sign/addSignRecord";

        APIClient.post(url, comment, new RequestCallBackChild() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String data) {
                HttpResp<Map<String, Integer>> result = JSON.parseObject(responseInfo.result, new TypeReference<HttpResp<Map<String, Integer>>>() {
                });
                if (result.getResultCode() == APIClient.HTTP_RESULT_SUCCESS) {
                    // After a success response the comment is added only on this device: the
                    // server id is read from the "id" key, both timestamps are set to the local
                    // clock, and the comment goes at index 0 so it appears first without a reload.
                    recordCount = recordCount + 1;
                    Toast.makeText(mContext, R.string.leave_message_succes, Toast.LENGTH_SHORT).show();
                    // get("id") returns an Integer; a response without that key leaves null here.
                    comment.setId(result.getResult().get("id"));
                    comment.setLastTime(System.currentTimeMillis());
                    comment.setCreatedAt(String.valueOf(System.currentTimeMillis()));
                    mCommentList.add(0, comment);
                    mAdapter.notifyDataSetChanged();
                    mListview.setVisibility(mCommentList.isEmpty() ? View.GONE : View.VISIBLE);
                    mViewNoMessage.setVisibility(mCommentList.isEmpty() ? View.VISIBLE : View.GONE);

                } else {
                    Toast.makeText(mContext, result.getResultMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(HttpException exception, String message) {
                super.onFailure(exception, message);
                Toast.makeText(mContext, R.string.error_network, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Deletes one comment by its id and its author's id. On success it decrements recordCount and
     * removes that exact object from the list, then toggles the list and placeholder.
     */
    private void deleteComment(final MarkComment comment) {
        String url = "https://api.backend.example/app//v2/sign/deleteSignRecord";
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", comment.getCommentId());
        params.put("id", String.valueOf(comment.getId()));

        SimpleHUD.showLoadingMessage(mContext, R.string.deletting, true);
        APIClient.get(url, params, new RequestCallBackChild() {
            @Override
            public void onSuccess(ResponseInfo<String> resp, String data) {
                SimpleHUD.dismiss();
                HttpResp<Object> result = JSON.parseObject(resp.result, new TypeReference<HttpResp<Object>>() {
                });
                if (result.getResultCode() == APIClient.HTTP_RESULT_SUCCESS) {
                    recordCount = recordCount - 1;
                    // The removed object is the one taken from mCommentList by the tap handler, so
                    // remove(Object) finds it in the list.
                    mCommentList.remove(comment);
                    mAdapter.notifyDataSetChanged();
                    mListview.setVisibility(mCommentList.isEmpty() ? View.GONE : View.VISIBLE);
                    mViewNoMessage.setVisibility(mCommentList.isEmpty() ? View.VISIBLE : View.GONE);
                    Toast.makeText(mContext, getString(R.string.delete_succeed), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(mContext, result.getResultMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(HttpException exception, String message) {
                super.onFailure(exception, message);
                Toast.makeText(mContext, getString(R.string.delete_failed), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Load-more passes isRefresh false, so the next page is appended after the last comment's time
     * cursor.
     */
    @Override
    public void loadMore() {
        loadCommentList(false);
    }
}
