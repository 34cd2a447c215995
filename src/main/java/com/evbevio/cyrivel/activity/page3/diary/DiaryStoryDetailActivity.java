/*
 * Shows one diary story fetched from the server by diary id, viewer id and type, and renders it in
 * a RecyclerView as a title header, the story items and a footer. The "more" button opens one of
 * two menus. The owner's menu offers delete, trip association, sharing inside the app, and sharing
 * to outside platforms as a screenshot image. Anyone else gets a report menu. onCreate binds
 * views, reads the extras, registers on EventBus and builds the list and adapter before the
 * request starts. EventBus trip-association events update the trip label. A successful delete
 * posts an edit event, and onDestroy unregisters and cancels both requests.
 */
package com.evbevio.cyrivel.activity.page3.diary;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.IntRange;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.ShareInfoToCircleActivity;
import com.evbevio.cyrivel.activity.page4.ShareSelectFriendActivity;
import com.evbevio.cyrivel.activity.removed.friendsCircle.ReportActivity;
import com.evbevio.cyrivel.activity.removed.mytrip.TripAssociatedActivity;
import com.evbevio.cyrivel.adapter.DiaryStoryDetailAdapter;
import com.evbevio.cyrivel.base.BaseActivity;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.event.DiaryAssociatedTripEvent;
import com.evbevio.cyrivel.event.DiaryForEditEvent;
import com.evbevio.cyrivel.glide.ImgLoader;
import com.evbevio.cyrivel.http.APIClient;
import com.evbevio.cyrivel.model.DiaryItem;
import com.evbevio.cyrivel.model.DiaryMainInfo;
import com.evbevio.cyrivel.model.HttpResp;
import com.evbevio.cyrivel.model.ShareEntity;
import com.evbevio.cyrivel.model.StatusBarStyle;
import com.evbevio.cyrivel.model.TShareData;
import com.evbevio.cyrivel.util.DateUtil;
import com.evbevio.cyrivel.util.ImageUtil;
import com.evbevio.cyrivel.util.LogUtil;
import com.evbevio.cyrivel.util.RequestCallBackChild;
import com.evbevio.cyrivel.util.ScreenShotUtils;
import com.evbevio.cyrivel.util.UMengShareUtil;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.EmotionTextView;
import com.evbevio.cyrivel.view.RoundImageView;
import com.evbevio.cyrivel.view.dialog.BottomChooseDialog;
import com.evbevio.cyrivel.view.dialog.ShareDialog;
import com.evbevio.cyrivel.view.dialog.SimpleHUD;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Screen state is held in fields. mDetailInfo stays null until a load succeeds, and every menu
 * action depends on it.
 */
public class DiaryStoryDetailActivity extends BaseActivity {


    private static final String TAG = "DiaryStoryDetailActivity";
    /**
     * Filled from the signed-in user's nickname in UserConfig, not from the loaded diary's author.
     */
    @BindView(R.id.etv_nickName)
    EmotionTextView etvNick;
    /**
     * Made visible only when the loaded diary has non-empty content.
     */
    @BindView(R.id.bg_view_story)
    View mbgDiaryStory;
    /**
     * One of the three views handed to ScreenShotUtils to compose the image shared to outside
     * platforms.
     */
    @BindView(R.id.rl_bitmap)
    RelativeLayout mRlImage;
    @BindView(R.id.riv_avatar)
    RoundImageView rivAvatar;
    /**
     * Trip text inside the screenshot area. It is hidden at start and shown only when the loaded
     * diary has a complete trip.
     */
    @BindView(R.id.etv_travel_associated_bitmap)
    EmotionTextView etvTripInfo;
    /**
     * Vertical list whose adapter reads mDataList directly.
     */
    @BindView(R.id.rv_diary_story_detail)
    RecyclerView mRvDiaryStoryDetail;
    /**
     * Trip label shown on screen. It is set both from the loaded detail and from
     * DiaryAssociatedTripEvent.
     */
    @BindView(R.id.etv_travel_associated)
    EmotionTextView mEtvTravelAssociated;
    /**
     * Opens the owner or report menu. It is visible only after a load whose delState is "N" and
     * whose content is non-empty.
     */
    @BindView(R.id.iv_more)
    ImageView mIvMore;
    /**
     * Shown in place of the list when the server marks the diary with any delState other than "N".
     */
    @BindView(R.id.rl_empty)
    View mRlemptyView;
    /**
     * Third view passed to the screenshot composer, after mRlImage and the list.
     */
    @BindView(R.id.rl_qr_code)
    RelativeLayout mRlCode;
    /**
     * Same list instance the adapter holds, so adding to it and calling notifyDataSetChanged
     * refreshes the screen. Its order is header item (type -1), story items, footer item (type
     * -2).
     */
    private List<DiaryItem> mDataList;
    private DiaryStoryDetailAdapter mDiaryStoryDetailAdapter;
    /**
     * Sent as "id" in both the detail and delete requests. It also filters incoming
     * DiaryAssociatedTripEvent instances.
     */
    private int mDiaryId;
    /**
     * Sent as "currentUserId". It is compared with the author id to decide whether the owner menu
     * or the report menu opens.
     */
    private String mLookupUserId;
    /**
     * Last successful detail result, or null before loading or after a null result; the menu click
     * checks it first.
     */
    private DiaryMainInfo mDetailInfo;
    /**
     * Detail request handle, cancelled in onDestroy.
     */
    private HttpHandler<String> mHttp;
    /**
     * Diary info from the latest matching trip-association event. When set, its trip id is used
     * ahead of the one in mDetailInfo.
     */
    private DiaryMainInfo eventDiaryInfo;
    /**
     * 0 or 1 as declared on actionStart, sent as "type" in the detail request.
     */
    private int mDiaryNewType;

    private HttpHandler<String>mHttpHandlerDelete;

    //查看详情的日记ID
    public static final String EXTRA_KEY_DIARY_DETAIL_ID = "DiaryStoryDetailActivity_EXTRA_KEY_DIARY_DETAIL_ID";
    /**
     * Intent key for the viewer's user id, read as a String.
     */
    public static final String EXTRA_KEY_LOOK_UP_USER_ID = "DiaryStoryDetailActivity_EXTRA_KEY_LOOK_UP_USER_ID";
    /**
     * Intent key for the 0/1 type sent with the detail request.
     */
    public static final String EXTRA_KEY_DIARY_NEW_TYPE = "DiaryStoryDetailActivity_EXTRA_KEY_DIARY_NEW_TYPE";

    public static void actionStart(Context context, String lookUpUserId, int diaryDetailId, @IntRange(from = 0, to = 1) int newType) {
        Intent intent = new Intent(context, DiaryStoryDetailActivity.class);
        intent.putExtra(EXTRA_KEY_DIARY_DETAIL_ID, diaryDetailId);
        intent.putExtra(EXTRA_KEY_LOOK_UP_USER_ID, lookUpUserId);
        intent.putExtra(EXTRA_KEY_DIARY_NEW_TYPE, newType);
        context.startActivity(intent);
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Android requires window features to be requested before content is set, so this and the
        // fullscreen flags precede setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diary_story_detail);
        // Binding must happen before initView and initData touch any @BindView field.
        ButterKnife.bind(this);

        // If an extra is missing, the diary id falls back to 1, the type to 0, and the viewer id
        // to null.
        mDiaryId = getIntent().getIntExtra(EXTRA_KEY_DIARY_DETAIL_ID, 1);
        mLookupUserId = getIntent().getStringExtra(EXTRA_KEY_LOOK_UP_USER_ID);
        mDiaryNewType = getIntent().getIntExtra(EXTRA_KEY_DIARY_NEW_TYPE, 0);

        //注册事件
        EventBus.getDefault().register(this);
        // initView must run before initData, because the request callback fills mDataList and
        // notifies the adapter that initView creates.
        initView();
        initData();
        initEvent();
    }

    @Override
    protected StatusBarStyle getStatusBarStyle() {
        return StatusBarStyle.STATUS_BAR_STYLE_TRANSPARENT;
    }

    @Override
    protected int getStatusBarColor() {
        // Dark status bar colour given to the base activity.
        return Color.parseColor("#181a1d");
    }

    private void initView() {
        mDataList = new ArrayList<>();
        mRvDiaryStoryDetail.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        // The adapter receives the list itself, not a copy made here, which is why later additions
        // show up after notifyDataSetChanged.
        mDiaryStoryDetailAdapter = new DiaryStoryDetailAdapter(mContext, mDataList);
        mRvDiaryStoryDetail.setAdapter(mDiaryStoryDetailAdapter);
    }

    private void initData() {
        initTopData();
        loadDiaryDetailData();
    }

    private void initTopData() {
        // The header avatar and nickname come from the signed-in user's config, not from the diary
        // response.
        ImgLoader.displayAvatar(mContext, rivAvatar, UserConfig.getInstance().getUserPhotoUrl());
        String nickName = UserConfig.getInstance().getNickName();
        // A null or empty nickname is replaced with "" so the text view is always reset.
        if (!TextUtils.isEmpty(nickName)) {
            etvNick.setEmojText(nickName, 14);
        } else {
            etvNick.setEmojText("", 14);
        }
        // Kept hidden until showDetailDataView finds a complete trip.
        etvTripInfo.setVisibility(View.INVISIBLE);

    }

    /**
     * GET request with id, currentUserId and type. The loading HUD is shown in onStart and
     * dismissed on both success and failure.
     */
    private void loadDiaryDetailData() {
        Map<String, String> params = new HashMap<>();
        params.put("id", String.valueOf(mDiaryId));
        params.put("currentUserId", mLookupUserId);
        params.put("type",String.valueOf(mDiaryNewType));
        mHttp = APIClient.get("https://api.travelapp.example/app/v2/travels/getTravelsDetailV2",
                params, new RequestCallBackChild() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        SimpleHUD.showLoadingMessage(mContext,true);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo, String data) {
                        SimpleHUD.dismiss();
                        //请求成功
                        HttpResp<DiaryMainInfo> httpResp = JSON.parseObject(responseInfo.result,
                                new TypeReference<HttpResp<DiaryMainInfo>>() {
                                });
                        // 10000 is the success code in this response handling; any other code
                        // shows the server's message and leaves mDetailInfo as it was.
                        if (httpResp.getResultCode() == 10000) {
                            mDetailInfo = httpResp.getResult();
                            // A null result is stored before this check, so mDetailInfo becomes
                            // null and the more button answers with the "loading" toast.
                            if (mDetailInfo == null) {
                                Utils.getInstance().showTextToast("详情加载失败，请稍后重试");
                                return;
                            }
                            // The constant is on the left, so a null delState takes the deleted
                            // branch instead of throwing.
                            if ("N".equals(mDetailInfo.getDelState())) {
                                mRvDiaryStoryDetail.setVisibility(View.VISIBLE);
                                mRlemptyView.setVisibility(View.INVISIBLE);
                                mIvMore.setVisibility(View.VISIBLE);
                                // The more button is made visible just before this call, and
                                // showDetailDataView hides it again if the content is empty.
                                showDetailDataView();
                            } else {
                                //数据是删除状态
                                mRvDiaryStoryDetail.setVisibility(View.INVISIBLE);
                                mIvMore.setVisibility(View.INVISIBLE);
                                mRlemptyView.setVisibility(View.VISIBLE);
                            }
                        } else {
                            Utils.getInstance().showTextToast(httpResp.getResultMsg());
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        super.onFailure(e, s);
                        SimpleHUD.dismiss();
                        Utils.getInstance().showTextToast(R.string.error_network);
                    }
                });
    }

    /**
     * Parses the content string as a JSON list of DiaryItem, then appends header, items and footer
     * to mDataList. Items are only added when the title is non-empty.
     */
    private void showDetailDataView() {
        //加载日记的内容
        String detailInfoContent = mDetailInfo.getContent();
        // With empty content nothing is added, and only the more button is hidden.
        if (!TextUtils.isEmpty(detailInfoContent)) {
            List<DiaryItem> diaryItemList = JSON.parseObject(detailInfoContent, new TypeReference<List<DiaryItem>>() {
            });
            String title = mDetailInfo.getTitle();
            // The background is shown as soon as content exists, even if the title check below
            // fails.
            mbgDiaryStory.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(title)) {
                //头部
                DiaryItem headItem = new DiaryItem(-1);
                headItem.setContent(title);
                mDataList.add(headItem);
                int isTrip = mDetailInfo.getIsTrip();
                // The summary is computed from the parsed items and stored on mDetailInfo before
                // the trip check, whatever the trip state.
                String diarySummary = getDiarySummary(diaryItemList);
                mDetailInfo.setSummary(diarySummary);
                // Both trip views are shown only when isTrip is 1 and the title, begin and end are
                // all non-empty. Each then reads "title(dates)", for example "Coast walk(" +
                // formatted range + ")".
                if (isTrip == 1) {
                    if (!TextUtils.isEmpty(mDetailInfo.getTripTitle()) && !TextUtils.isEmpty(mDetailInfo.getTripBegin()) && !TextUtils.isEmpty(mDetailInfo.getTripEnd())) {
                        mEtvTravelAssociated.setVisibility(View.VISIBLE);
                        etvTripInfo.setVisibility(View.VISIBLE);
                        String dateTripString = DateUtil.formatDateTripString(true, mDetailInfo.getTripBegin(), mDetailInfo.getTripEnd());
                        mEtvTravelAssociated.setEmojText(String.format(Locale.getDefault(), "%s(%s)", mDetailInfo.getTripTitle(), dateTripString), 12);
                        etvTripInfo.setEmojText(String.format(Locale.getDefault(), "%s(%s)", mDetailInfo.getTripTitle(), dateTripString), 12);
                    } else {
                        // Only the on-screen label is hidden here, and etvTripInfo keeps the
                        // INVISIBLE state set in initTopData.
                        mEtvTravelAssociated.setVisibility(View.INVISIBLE);
                    }
                } else {
                    //无行程
                    etvTripInfo.setVisibility(View.INVISIBLE);
                    mEtvTravelAssociated.setVisibility(View.INVISIBLE);
                }
                // The footer (type -2) is added only after real items. An empty list still leaves
                // the header row and notifies the adapter.
                if (!diaryItemList.isEmpty()) {
                    mDataList.addAll(diaryItemList);
                    DiaryItem footItem = new DiaryItem(-2);
                    mDataList.add(footItem);
                } else {
                    Utils.getInstance().showTextToast("故事内容为空！");
                }
                mDiaryStoryDetailAdapter.notifyDataSetChanged();
            } else {
                Utils.getInstance().showTextToast("故事主题为空！");
            }

        } else {
            mIvMore.setVisibility(View.INVISIBLE);
        }
    }

    //得到一篇日记的摘要
    private String getDiarySummary(List<DiaryItem> diaryItemList) {
        StringBuilder builder = new StringBuilder("");
        for (DiaryItem diaryItem : diaryItemList) {
            if (diaryItem.getType() == 1
                    || diaryItem.getType() == 2) {
                String content = diaryItem.getContent();
                if (!TextUtils.isEmpty(content)) {
                    builder.append(content);
                }
            }
        }
        String summary= builder.toString();
        int length = builder.length();
        // Strings of exactly 300 chars or fewer are returned whole.
        if (length>300){
            return  builder.subSequence(0,300).toString();
        }
        return summary;
    }

    @OnClick({R.id.iv_close, R.id.iv_more})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_close:
                finish();
                break;

            case R.id.iv_more:
                // Covers a click before the request finishes and after a failed or empty load,
                // because every menu action reads mDetailInfo.
                if (mDetailInfo == null) {
                    Utils.getInstance().showTextToast(R.string.diary_detail_data_loading);
                    break;
                }
                //点击埋点
                APIClient.reportClick("7.4.0");
                // The author id is converted to a String for the comparison. A null viewer id
                // never matches, so that viewer gets the report menu.
                if (TextUtils.equals(mLookupUserId, String.valueOf(mDetailInfo.getUserId()))) {
                    //是本人的日记
                    new ShareDialog(mContext)
                            .withDelete(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    //点击埋点
                                    APIClient.reportClick("7.4.8");
                                    // Deletes without a confirmation step in this listener.
                                    deleteDiaryStory();
                                }
                            })
                            .withAssociatedTrip(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    //点击埋点
                                    APIClient.reportClick("7.4.9");
                                    // A trip association made while this screen is open arrives as
                                    // an event, so its trip id is used in preference to the one
                                    // from the original load.
                                    if (eventDiaryInfo != null) {
                                        //关联旅程的点击事件
                                        TripAssociatedActivity.actionStart(mContext,
                                                TripAssociatedActivity.ASSOCIATED_TRIP_TYPE_DIARY,
                                                eventDiaryInfo.getTripId(), mDiaryId, 0, mDetailInfo);
                                    } else {
                                        TripAssociatedActivity.actionStart(mContext,
                                                TripAssociatedActivity.ASSOCIATED_TRIP_TYPE_DIARY,
                                                mDetailInfo.getTripId(), mDiaryId, 0, mDetailInfo);
                                    }
                                }
                            }).withTTFriend(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //点击埋点
                            APIClient.reportClick("7.4.2");
                            //分享给好友
                            ShareSelectFriendActivity.actionStart(mContext,
                                    getShareEntityShareData());

                        }
                    }).withTTCircle(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //点击埋点
                            APIClient.reportClick("7.4.1");
                            //分享到圈子
                            TShareData<Serializable> shareData = getShareEntityShareData();
                            // The same payload as the friend share is used, with 27 passed through
                            // as given.
                            ShareInfoToCircleActivity.actionStart(mContext, shareData, 27);
                        }
                    }).setOnShareThirdPartBitmap(new ShareDialog.ShareBitmapListener() {
                                @Override
                                public void shareBitmap(final SHARE_MEDIA media) {
                                    // Each listed platform reports its own click code, while any
                                    // other platform reports nothing but still goes on to share.
                                    if (media == SHARE_MEDIA.SINA) {
                                        //点击埋点
                                        APIClient.reportClick("7.4.3");
                                    } else if (media == SHARE_MEDIA.WEIXIN) {
                                        //点击埋点
                                        APIClient.reportClick("7.4.4");
                                    } else if (media == SHARE_MEDIA.QQ) {
                                        //点击埋点
                                        APIClient.reportClick("7.4.5");
                                    } else if (media == SHARE_MEDIA.QZONE) {
                                        //点击埋点
                                        APIClient.reportClick("7.4.6");
                                    } else if (media == SHARE_MEDIA.WEIXIN_CIRCLE) {
                                        //点击埋点
                                        APIClient.reportClick("7.4.7");
                                    }
                                    // This HUD is dismissed by the share listener's result, error
                                    // or cancel callbacks, or by the screenshot error path.
                                    // onStart leaves it showing.
                                    SimpleHUD.showLoadingMessage(mContext, true);
                                    // The image is built from the top area, the whole list and the
                                    // bottom area, and the result comes back through done or
                                    // error.
                                    ScreenShotUtils.getShareDiaryStoryBitmap(mRlImage, mRvDiaryStoryDetail, mRlCode, new ScreenShotUtils.AfterScreenshotHandler() {
                                        @Override
                                        public void done(Bitmap bitmap) {
                                            // The bitmap is written to a file first, because the
                                            // share utility is given a File, not the Bitmap.
                                            File file = ImageUtil.saveFile(mContext, false, false, null, bitmap);
                                            UMengShareUtil.shareImage(media,
                                                    file,
                                                    2,
                                                    new UMShareListener() {
                                                        @Override
                                                        public void onResult(SHARE_MEDIA share_media) {
                                                            SimpleHUD.dismiss();
                                                            // Only a reported result shows the success toast,
                                                            // while error and cancel just close the HUD.
                                                            Utils.getInstance().showTextToast("分享成功");
                                                        }

                                                        @Override
                                                        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                                                            SimpleHUD.dismiss();
                                                        }

                                                        @Override
                                                        public void onCancel(SHARE_MEDIA share_media) {
                                                            SimpleHUD.dismiss();
                                                        }

                                                        @Override
                                                        public void onStart(SHARE_MEDIA share_media) {

                                                        }
                                                    });
                                        }

                                        @Override
                                        public void error(String s) {
                                            SimpleHUD.dismiss();
                                            //分享异常
                                            SimpleHUD.dismiss();
                                            // The screenshot failure is logged under the "share"
                                            // tag with the message it returned.
                                            LogUtil.d("share", "share_story_error=" + s);
                                        }
                                    });
                                }
                            })
                            .show();
                } else {
                    //不是本人不能编辑
                    BottomChooseDialog.Builder builder = new BottomChooseDialog.Builder(mContext);
                    // Colour for the dialog's negative button.
                    builder.setNegativeBtnColor(Color.parseColor("#ff5555"));
                    // The report screen receives activityType "3", the diary id and the author id,
                    // all as strings.
                    builder.setPositiveButton(R.string.menu_item_report, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(mContext, ReportActivity.class);
                            intent.putExtra("activityType", "3");
                            intent.putExtra("activityId", String.valueOf(mDetailInfo.getId()));
                            intent.putExtra("friendId", String.valueOf(mDetailInfo.getUserId()));
                            startActivity(intent);
                            // The dialog is dismissed after ReportActivity is started.
                            dialog.dismiss();
                        }
                    });
                    builder.create().show();
                }
                break;
        }
    }

    //分享实体
    private TShareData<Serializable> getShareEntityShareData() {
        TShareData<Serializable> data = new TShareData<>();
        ShareEntity shareEntity = new ShareEntity();
        //日记作者的ID
        shareEntity.setUserId(String.valueOf(mDetailInfo.getUserId()));
        //小说日记类型
        shareEntity.setType(9);
        shareEntity.setTitle(mDetailInfo.getTitle());
        shareEntity.setId(mDetailInfo.getId());
        // Text is rebuilt from the raw content JSON instead of the stored summary. Description and
        // content get the same value, cut to 300 chars, so a 420-char story shares its first 300.
        String description = getDiaryStoryContent(mDetailInfo.getContent());
        if (description.length() > 300) {
            String substring = description.substring(0, 300);
            shareEntity.setDescription(substring);
            shareEntity.setContent(substring);
        } else {
            shareEntity.setDescription(description);
            shareEntity.setContent(description);
        }
        shareEntity.setAuthorId(mDetailInfo.getUserId());
        // An empty string means the story has no usable image.
        shareEntity.setImg(getDiaryStoryFirtImage(mDetailInfo.getContent()));
        //小说类型 ExtType
        shareEntity.setExtType(mDetailInfo.getSubType());
        data.setItem(shareEntity);
        data.setUserId(UserConfig.getInstance().getUserId());
        data.setUserImg(UserConfig.getInstance().getUserPhotoUrl());
        data.setUserName(UserConfig.getInstance().getNickName());
        return data;
    }

    //得到第一张图片
    private String getDiaryStoryFirtImage(String content) {
        if (!TextUtils.isEmpty(content)) {
            try {
                List<DiaryItem> itemList = JSON.parseObject(content, new TypeReference<List<DiaryItem>>() {
                });
                String url = "";
                for (DiaryItem diaryItem : itemList) {
                    if (diaryItem.getType() == 2) {
                        if (!TextUtils.isEmpty(diaryItem.getImage()) && diaryItem.getWidth() > 0) {
                            url = diaryItem.getImage();
                            return url;
                        }
                    }
                }
                return url;
            } catch (Exception e) {
                return "";
            }

        } else {
            return "";
        }
    }

    //得到日记全部内容
    private String getDiaryStoryContent(String content) {
        if (!TextUtils.isEmpty(content)) {
            try {
                List<DiaryItem> itemList = JSON.parseObject(content, new TypeReference<List<DiaryItem>>() {
                });
                StringBuilder builder = new StringBuilder("");
                for (DiaryItem diaryItem : itemList) {

                    if (diaryItem.getType() == 1
                            || diaryItem.getType() == 2) {
                        if (!TextUtils.isEmpty(diaryItem.getContent())) {
                            builder.append(diaryItem.getContent());
                        }
                    }
                }
                return builder.toString();
            } catch (Exception e) {
                return "";
            }
        } else {
            return "";
        }
    }

    /**
     * GET request with only the diary id and no loading HUD. Success toasts, notifies other
     * screens and closes this one.
     */
    private void deleteDiaryStory() {
        Map<String,String> param = new HashMap<>();
        param.put("id",String.valueOf(mDiaryId));
        mHttpHandlerDelete = APIClient.get(
                "https://api.travelapp.example/app/v2/travels/deleteTravelsV2", param,
                new RequestCallBackChild() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo, String data) {
                        HttpResp<String> stringHttpResp = JSON.parseObject(responseInfo.result,
                                new TypeReference<HttpResp<String>>() {
                                });
                        // On any code other than 10000 the server message is shown and the screen
                        // stays open.
                        if (stringHttpResp.getResultCode() == 10000) {
                            Utils.getInstance().showTextToast("删除成功");
                            DiaryForEditEvent event = new DiaryForEditEvent();
                            event.setEditType(2);
                            event.setType(1);
                            event.setSubType(0);
                            event.setDiaryId(mDiaryId);
                            // The edit event is posted before finish so that subscribers
                            // registered elsewhere can drop the deleted diary. It carries the
                            // diary id with editType 2, type 1 and subType 0.
                            EventBus.getDefault().post(event);
                            finish();
                        } else {
                            Utils.getInstance().showTextToast(stringHttpResp.getResultMsg());
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        super.onFailure(e, s);
                        Utils.getInstance().showTextToast(R.string.error_network);
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate. Cancelling both handles keeps their callbacks
        // from running against this finished screen.
        EventBus.getDefault().unregister(this);
        if (mHttp != null) {
            mHttp.cancel();
        }
        if (mHttpHandlerDelete != null) {
            mHttpHandlerDelete.cancel();
        }
    }

    /**
     * Delivered on the main thread because it changes views. Events for any other diary id are
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DiaryAssociatedTripEvent event) {
        if (event.getDiaryId() != mDiaryId) {
            return;
        }
        // Stored before the trip check, so a later association click uses this info even when its
        // trip fields are incomplete.
        eventDiaryInfo = event.getDiaryInfo();
        if (event.getDiaryId() == mDiaryId && eventDiaryInfo != null) {
            if (!TextUtils.isEmpty(eventDiaryInfo.getTripTitle()) && !TextUtils.isEmpty(eventDiaryInfo.getTripBegin()) && !TextUtils.isEmpty(eventDiaryInfo.getTripEnd())) {
                mEtvTravelAssociated.setVisibility(View.VISIBLE);
                // Only the on-screen label is shown, while etvTripInfo gets the new text but is
                // set INVISIBLE.
                etvTripInfo.setVisibility(View.INVISIBLE);
                String dateTripString = DateUtil.formatDateTripString(false, eventDiaryInfo.getTripBegin(), eventDiaryInfo.getTripEnd());
                mEtvTravelAssociated.setEmojText(String.format(Locale.getDefault(), "%s(%s)", eventDiaryInfo.getTripTitle(), dateTripString), 12);
                etvTripInfo.setEmojText(String.format(Locale.getDefault(), "%s(%s)", eventDiaryInfo.getTripTitle(), dateTripString), 12);
            } else {
                // Incomplete trip data hides both trip views.
                mEtvTravelAssociated.setVisibility(View.INVISIBLE);
                etvTripInfo.setVisibility(View.INVISIBLE);
            }
        }
    }


    private void initEvent() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears any loading HUD still up when the screen comes back to the foreground, such as
        // one opened for a third-party share.
        SimpleHUD.dismiss();
    }

    @Override
    protected boolean hasActionBar() {
        return false;
    }
}
