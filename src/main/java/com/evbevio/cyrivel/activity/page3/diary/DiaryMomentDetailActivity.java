/*
 * Shows one travel-diary moment. actionStart packs a viewer user id, a diary id and a type flag
 * into the intent, and onCreate reads the flag, binds views and registers with EventBus before
 * loading. loadMomentData fetches the detail; if it is not marked deleted, updateUI fills the
 * title, subtype, trip line and cover into both the visible views and the screenshot views. The
 * more button opens either an owner menu (delete, trip association, in-app sharing, sharing a
 * screenshot image) or a report menu. A DiaryAssociatedTripEvent refreshes the trip line, and a
 * successful delete posts a DiaryForEditEvent before closing.
 */
package com.evbevio.cyrivel.activity.page3.diary;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.IntRange;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.ShareInfoToCircleActivity;
import com.evbevio.cyrivel.activity.page4.ShareSelectFriendActivity;
import com.evbevio.cyrivel.activity.page5.imageBrower.DiaryMomentImageFragment;
import com.evbevio.cyrivel.activity.removed.friendsCircle.ReportActivity;
import com.evbevio.cyrivel.activity.removed.mytrip.TripAssociatedActivity;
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
import com.evbevio.cyrivel.tools.MediaListener;
import com.evbevio.cyrivel.util.DateUtil;
import com.evbevio.cyrivel.util.ImageUtil;
import com.evbevio.cyrivel.util.LogUtil;
import com.evbevio.cyrivel.util.RequestCallBackChild;
import com.evbevio.cyrivel.util.ScreenShotUtils;
import com.evbevio.cyrivel.util.UMengShareUtil;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.EmotionTextView;
import com.evbevio.cyrivel.view.RoundCornerImageView;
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
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Of the MediaListener callbacks, only mediaClick does anything: it closes the screen.
 */
public class DiaryMomentDetailActivity extends BaseActivity implements MediaListener {

    /**
     * These keys are private, so actionStart is the only place in the shown code that writes these
     * extras, and onCreate and loadMomentData read them back.
     */
    private static final String EXTRA_KEY_DIADRY_MOMENT_USER_ID = "DiaryMomentDetailActivity_EXTRA_KEY_DIADRY_MOMENT_USER_ID";
    private static final String EXTRA_KEY_DIADRY_MOMENT_DETAIL_ID = "DiaryMomentDetailActivity_EXTRA_KEY_DIADRY_MOMENT_DETAIL_ID";
    private static final String EXTRA_KEY_DIARY_NEW_TYPE = "DiaryMomentDetailActivity_EXTRA_KEY_DIARY_NEW_TYPE";

    @BindView(R.id.riv_avatar)
    RoundImageView mRivAvatar;
    @BindView(R.id.etv_nickName)
    EmotionTextView mEtvNickName;
    /**
     * Copy of the trip line for the screenshot. initTopData hides it at start, and from then on
     * updateUI and the trip event show, hide and fill it together with mEtvHasAssociatedTravel.
     */
    @BindView(R.id.etv_travel_associated_bitmap)
    EmotionTextView mEtvTravelAssociatedBitmap;
    @BindView(R.id.etv_tittle)
    EmotionTextView mEtvTittle;
    @BindView(R.id.etv_has_associated_travel)
    EmotionTextView mEtvHasAssociatedTravel;
    @BindView(R.id.ll_show_info)
    LinearLayout mLlShowInfo;
    @BindView(R.id.rl_container)
    FrameLayout mRlContainer;
    @BindView(R.id.riv_moment_cover)
    RoundCornerImageView mRivMomentCover;
    @BindView(R.id.tv_diary_subtype)
    TextView mTvDiarySubtype;
    /**
     * mLLShot, etvShot, mRlCode, mRlBitmap and mTvSubTypeShot are passed only to ScreenShotUtils
     * when sharing as an image. updateUI and setSubTypeUI write the same title and subtype into
     * them as into the visible views.
     */
    @BindView(R.id.ll_show_info_shot)
    LinearLayout mLLShot;
    @BindView(R.id.etv_tittle_shot)
    EmotionTextView etvShot;
    @BindView(R.id.rl_qr_code)
    RelativeLayout mRlCode;
    @BindView(R.id.rl_bitmap)
    RelativeLayout mRlBitmap;
    @BindView(R.id.tv_diary_subtype_shot)
    TextView mTvSubTypeShot;

    @BindView(R.id.iv_more)
    ImageView mIvMore;
    @BindView(R.id.empty_view)
    View mEmptyView;
    /**
     * Stays null until a load response with result code 10000 carries a result. The more-button
     * handler checks it before building any menu.
     */
    private DiaryMainInfo mDetailInfo;
    private FragmentManager mFragmentManager;
    /**
     * Both handlers are kept only so onDestroy can cancel a request that is still running.
     */
    private HttpHandler<String> mHttpHandler;
    private HttpHandler<String> mHttpHandlerDelete;
    private String mLookupUserID;
    /**
     * Read from the intent with a default of 0. It is used as the delete id and to match
     * DiaryAssociatedTripEvent, not taken from the loaded detail.
     */
    private int mDiaryId;
    /**
     * Read in onCreate with a default of 1 when the extra is missing, and sent as the "type"
     * request parameter.
     */
    private int mDiaryNewType;
    /**
     * Latest diary info from a matching DiaryAssociatedTripEvent. When set, its trip id takes
     * precedence over the one from the initial load when the association screen is reopened.
     */
    private DiaryMainInfo eventDiaryInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to run before setContentView, because Android rejects feature
        // requests once content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diary_moment_detail);
        mFragmentManager = getSupportFragmentManager();
        // Read before initData, because loadMomentData puts this value into the request.
        mDiaryNewType=getIntent().getIntExtra(EXTRA_KEY_DIARY_NEW_TYPE, 1);
        // Views must be bound before initData, since initTopData writes to them at once.
        ButterKnife.bind(this);
        // Registered here and unregistered in onDestroy, so trip events are received for the whole
        // life of the screen.
        EventBus.getDefault().register(this);
        initData();
    }

    @Override
    protected StatusBarStyle getStatusBarStyle() {
        return StatusBarStyle.STATUS_BAR_STYLE_TRANSPARENT;
    }

    @Override
    protected boolean hasActionBar() {
        return false;
    }


    /**
     * key is limited to 0 or 1 by the annotation. lookupUserID is later compared against the
     * diary's userId to decide whether the owner menu or the report menu is shown.
     */
    public static void actionStart(Context context, String lookupUserID, int diaryMomentDetailId
            ,@IntRange(from=0,to=1)int key) {
        Intent intent = new Intent(context, DiaryMomentDetailActivity.class);
        intent.putExtra(EXTRA_KEY_DIADRY_MOMENT_USER_ID, lookupUserID);
        intent.putExtra(EXTRA_KEY_DIADRY_MOMENT_DETAIL_ID, diaryMomentDetailId);
        intent.putExtra(EXTRA_KEY_DIARY_NEW_TYPE,key);
        context.startActivity(intent);
    }

    private void initData() {
        // The header is filled immediately from local config, while the diary body arrives later
        // through the asynchronous request.
        initTopData();
        loadMomentData();
    }

    private void initTopData() {
        // The avatar and nickname come from the logged-in user in UserConfig, not from the loaded
        // diary, so they are set before any network response.
        ImgLoader.displayAvatar(mContext, mRivAvatar, UserConfig.getInstance().getUserPhotoUrl());
        String nickName = UserConfig.getInstance().getNickName();
        if (!TextUtils.isEmpty(nickName)) {
            mEtvNickName.setEmojText(nickName, 14);
        }else {
            mEtvNickName.setEmojText("",14);
        }
        mEtvTravelAssociatedBitmap.setVisibility(View.INVISIBLE);
    }

    private void updateUI() {
        // Can only be null if updateUI is reached without loaded data; the screen then closes
        // through the overridden finish with its close animation.
        if (mDetailInfo == null) {
            finish();
            return;
        }
        mLlShowInfo.setVisibility(View.VISIBLE);
        mIvMore.setVisibility(View.VISIBLE);
        String title = mDetailInfo.getTitle();
        if (!TextUtils.isEmpty(title)) {
            mEtvTittle.setEmojText(title, 18);
            etvShot.setEmojText(title, 18);
            // The subtype is set only when there is a title. With an empty title, both subtype
            // views keep whatever the layout gives them.
            setSubTypeUI(mDetailInfo.getSubType());
        }else {
            mEtvTittle.setVisibility(View.INVISIBLE);
        }

        int isTrip = mDetailInfo.getIsTrip();
        // Any isTrip value other than 1 hides both trip views. Even at 1, they stay hidden unless
        // title, begin and end are all present.
        if (isTrip == 1) {
            mEtvHasAssociatedTravel.setVisibility(View.VISIBLE);
            mEtvTravelAssociatedBitmap.setVisibility(View.VISIBLE);
            //判断行程的标题，开始时间，结束时间有一个为空就不显示行程
            String tripTitle = mDetailInfo.getTripTitle();
            String tripBegin = mDetailInfo.getTripBegin();
            String tripEnd = mDetailInfo.getTripEnd();
            if (TextUtils.isEmpty(tripTitle) || TextUtils.isEmpty(tripBegin) || TextUtils.isEmpty(tripEnd)) {
                mEtvHasAssociatedTravel.setVisibility(View.INVISIBLE);
                mEtvTravelAssociatedBitmap.setVisibility(View.INVISIBLE);
            } else  {
                mEtvHasAssociatedTravel.setVisibility(View.VISIBLE);
                mEtvTravelAssociatedBitmap.setVisibility(View.VISIBLE);
                // Here the flag passed is true, while the event handler passes false for the same
                // fields. For example, title "Kyoto" and a formatted date D produce the text
                // "Kyoto(D)".
                String tripDate = DateUtil.formatDateTripString(true, tripBegin, tripEnd);
                mEtvHasAssociatedTravel.setEmojText(String.format(Locale.getDefault(), "%s(%s)", tripTitle, tripDate), 12);
                mEtvTravelAssociatedBitmap.setEmojText(String.format(Locale.getDefault(), "%s(%s)", tripTitle, tripDate), 12);
            }
        } else {
            mEtvHasAssociatedTravel.setVisibility(View.INVISIBLE);
            mEtvTravelAssociatedBitmap.setVisibility(View.INVISIBLE);
        }


        //展示封面
        if (!TextUtils.isEmpty(mDetailInfo.getContent())) {
            // The content is a JSON array of DiaryItem. Only its first element decides the cover,
            // so a first item without an image or with zero width shows the retry toast even if
            // later items have images.
            List<DiaryItem> diaryItemList = JSON.parseObject(mDetailInfo.getContent(), new TypeReference<List<DiaryItem>>() {
            });
            if (!diaryItemList.isEmpty()) {
                DiaryItem diaryItem = diaryItemList.get(0);
                // Width must be positive and the image non-empty before the fragment is built; the
                // height is passed on without a check.
                if (!TextUtils.isEmpty(diaryItem.getImage()) && diaryItem.getWidth() > 0) {
                    DiaryMomentImageFragment diaryMomentImageFragment = DiaryMomentImageFragment.newInstance(diaryItem.getImage(), diaryItem.getWidth(), diaryItem.getHeight());
                    // commitAllowingStateLoss lets the replace go through even if the response
                    // arrives after the activity has saved its state, where a plain commit would
                    // throw.
                    mFragmentManager.beginTransaction().replace(R.id.rl_container, diaryMomentImageFragment).commitAllowingStateLoss();
                    // The same image also goes into mRivMomentCover, which is the cover view
                    // passed to the screenshot when sharing as an image.
                    ImgLoader.display(mContext, diaryItem.getImage(), mRivMomentCover);
                } else {
                    Utils.getInstance().showTextToast("请稍后重试！");
                }
            }else {
                Utils.getInstance().showTextToast("请稍后重试！");
            }
        }
    }

    private void loadMomentData() {
        // The ids are stored in fields here because the owner check, delete and event matching use
        // them after the request finishes.
        mLookupUserID = getIntent().getStringExtra(EXTRA_KEY_DIADRY_MOMENT_USER_ID);
        mDiaryId = getIntent().getIntExtra(EXTRA_KEY_DIADRY_MOMENT_DETAIL_ID, 0);
        HashMap<String, String> params = new HashMap<>();
        params.put("currentUserId", mLookupUserID);
        params.put("id", String.valueOf(mDiaryId));
        params.put("type", String.valueOf(mDiaryNewType));
        mHttpHandler = APIClient.get("https://api.travel-diary.example/app/v2/travels/getTravelsDetailV2", params, new RequestCallBackChild() {
            @Override
            public void onStart() {
                super.onStart();
                // The loading HUD shown here is dismissed in onSuccess, in onFailure and again in
                // onResume.
                SimpleHUD.showLoadingMessage(mContext, true);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, final String data) {
                SimpleHUD.dismiss();
                HttpResp<DiaryMainInfo> resp = JSON.parseObject(responseInfo.result, new TypeReference<HttpResp<DiaryMainInfo>>() {
                });
                // Any other code shows the server's message and leaves mDetailInfo as it was.
                if (resp.getResultCode() == 10000) {
                    mDetailInfo = resp.getResult();
                    if (mDetailInfo == null) {
                        Utils.getInstance().showTextToast(R.string.error_network);
                        return;
                    }

                    // "N".equals also copes with a null delState. Any value other than "N" shows
                    // the empty view and hides the more button, so no menu can be opened.
                    if("N".equals(mDetailInfo.getDelState())){
                        mTvDiarySubtype.setVisibility(View.VISIBLE);
                        mIvMore.setVisibility(View.VISIBLE);
                        mLlShowInfo.setVisibility(View.VISIBLE);

                        // The live subtype view is made visible before updateUI, so setSubTypeUI's
                        // default branch can still hide it for an unknown subtype.
                        updateUI();
                    }else {
                        mEmptyView.setVisibility(View.VISIBLE);
                        mLlShowInfo.setVisibility(View.VISIBLE);
                        mIvMore.setVisibility(View.INVISIBLE);
                        mTvDiarySubtype.setVisibility(View.INVISIBLE);
                    }
                } else {
                    Utils.getInstance().showTextToast(resp.getResultMsg());
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                super.onFailure(error, msg);
                SimpleHUD.dismiss();
                Utils.getInstance().showTextToast(R.string.error_network);
            }
        });
    }

    /**
     * Subtypes 1 to 4 each set a matching label and left icon on both the live and the screenshot
     * subtype views. For example, 2 gives the hotel text and hotel icon. Any other value hides
     * both views.
     */
    private void setSubTypeUI(int subTypeInt ) {
        switch (subTypeInt) {
            case 1:
                mTvDiarySubtype.setText(getResources().getString(R.string.text_diary_ticket));
                mTvDiarySubtype.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_diary_text_notes, 0, 0, 0);

                mTvSubTypeShot.setText(getResources().getString(R.string.text_diary_ticket));
                mTvSubTypeShot.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_diary_text_notes, 0, 0, 0);
                break;
            case 2:
                mTvDiarySubtype.setText(getResources().getString(R.string.text_diary_hotel));
                mTvDiarySubtype.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_diary_text_hotel, 0, 0, 0);

                mTvSubTypeShot.setText(getResources().getString(R.string.text_diary_hotel));
                mTvSubTypeShot.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_diary_text_hotel, 0, 0, 0);
                break;
            case 3:
                mTvDiarySubtype.setText(getResources().getString(R.string.text_diary_landscape));
                mTvDiarySubtype.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_diary_text_scenic, 0, 0, 0);

                mTvSubTypeShot.setText(getResources().getString(R.string.text_diary_landscape));
                mTvSubTypeShot.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_diary_text_scenic, 0, 0, 0);
                break;
            case 4:
                mTvDiarySubtype.setText(getResources().getString(R.string.text_diary_food));
                mTvDiarySubtype.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_diary_text_cate, 0, 0, 0);

                mTvSubTypeShot.setText(getResources().getString(R.string.text_diary_food));
                mTvSubTypeShot.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_diary_text_cate, 0, 0, 0);
                break;
            default:
                mTvDiarySubtype.setVisibility(View.INVISIBLE);
                mTvSubTypeShot.setVisibility(View.INVISIBLE);
                break;
        }

    }

    @OnClick(R.id.iv_more)
    public void onViewClicked(View view) {
        int i = view.getId();
        if (i == R.id.iv_more) {
            if (mDetailInfo == null) {//日记详情的数据还未拉取下来
                Utils.getInstance().showTextToast(R.string.diary_detail_data_loading);
                return;
            }
            // Analytics click codes are sent as fixed strings before any dialog is shown.
            APIClient.reportClick("7.4.0");
            // Both sides are compared as strings. For example, a lookup id "42" and userId 42 give
            // "42" equals "42", so the owner menu is shown; a null lookup id never matches.
            if (TextUtils.equals(mLookupUserID, String.valueOf(mDetailInfo.getUserId()))) {
                new ShareDialog(mContext).withDelete(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        APIClient.reportClick("7.4.8");
                        deleteDiaryMoment();
                    }
                }).withAssociatedTrip(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        APIClient.reportClick("7.4.9");
                        // eventDiaryInfo holds a trip chosen since the screen loaded, so its trip
                        // id is used in preference to the stale one in mDetailInfo; the diary id,
                        // subtype and info object still come from mDetailInfo.
                        if (eventDiaryInfo != null) {
                            TripAssociatedActivity.actionStart(mContext,
                                    TripAssociatedActivity.ASSOCIATED_TRIP_TYPE_DIARY,
                                    eventDiaryInfo.getTripId(),
                                    mDetailInfo.getId(), mDetailInfo.getSubType(),mDetailInfo
                            );
                        } else {
                            TripAssociatedActivity.actionStart(mContext,
                                    TripAssociatedActivity.ASSOCIATED_TRIP_TYPE_DIARY,
                                    mDetailInfo.getTripId(),
                                    mDetailInfo.getId(),
                                    mDetailInfo.getSubType(),mDetailInfo);
                        }
                    }
                }).withTTFriend(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        APIClient.reportClick("7.4.2");
                        ShareSelectFriendActivity.actionStart(mContext, getShareEntityShareMomentData());
                    }
                }).withTTCircle(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        APIClient.reportClick("7.4.1");
                        TShareData shareData = getShareEntityShareMomentData();
                        // The share data is built fresh from mDetailInfo on each tap; 27 is passed
                        // through to the circle screen unchanged.
                        ShareInfoToCircleActivity.actionStart(mContext, shareData, 27);
                    }
                }).setOnShareThirdPartBitmap(new ShareDialog.ShareBitmapListener() {

                    @Override
                    public void shareBitmap(final SHARE_MEDIA media) {
                        // Each of the five listed platforms reports its own click code; any other
                        // platform reports none but is still shared.
                        if (media == SHARE_MEDIA.SINA) {
                            APIClient.reportClick("7.4.3");
                        } else if (media == SHARE_MEDIA.WEIXIN) {
                            APIClient.reportClick("7.4.4");
                        } else if (media == SHARE_MEDIA.QQ) {
                            APIClient.reportClick("7.4.5");
                        } else if (media == SHARE_MEDIA.QZONE) {
                            APIClient.reportClick("7.4.6");
                        } else if (media == SHARE_MEDIA.WEIXIN_CIRCLE) {
                            APIClient.reportClick("7.4.7");
                        }

                        SimpleHUD.showLoadingMessage(mContext, true);
                        // The screenshot is composed from the bitmap container, the cover image,
                        // the shot info layout and the code area at scale 1.0.
                        ScreenShotUtils.getShareDiaryMomentBitmap(mRlBitmap, mRivMomentCover,
                                mLLShot, mRlCode, 1.0f, new ScreenShotUtils.AfterScreenshotHandler() {
                                    @Override
                                    public void done(Bitmap btp) {
                                        // The bitmap is first written to a file because the share
                                        // call takes a File, not a Bitmap.
                                        File file = ImageUtil.saveFile(mContext, false, false, null, btp);
                                        UMengShareUtil.shareImage(media, file, 2, new UMShareListener() {
                                            @Override
                                            public void onStart(SHARE_MEDIA share_media) {

                                            }

                                            @Override
                                            public void onResult(SHARE_MEDIA share_media) {
                                                // onResult shows the toast without dismissing the
                                                // HUD; onResume dismisses it when the user comes
                                                // back to this screen.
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
                                        });
                                    }

                                    @Override
                                    public void error(String msg) {
                                        // A failed screenshot only dismisses the HUD and logs the
                                        // message; the user sees no toast.
                                        SimpleHUD.dismiss();
                                        LogUtil.d("share", "share_moment_error=" + msg);
                                    }
                                });

                    }
                }).show();
            } else {
                BottomChooseDialog.Builder builder = new BottomChooseDialog.Builder(mContext);
                // The red colour is parsed from a fixed hex string and applied to the negative
                // button.
                builder.setNegativeBtnColor(Color.parseColor("#ff5555"));
                builder.setPositiveButton(R.string.menu_item_report, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(mContext, ReportActivity.class);
                        // The report screen receives all values as strings: type "3", the diary id
                        // and the author's user id.
                        intent.putExtra("activityType", "3");
                        intent.putExtra("activityId", String.valueOf(mDetailInfo.getId()));
                        intent.putExtra("friendId", String.valueOf(mDetailInfo.getUserId()));
                        startActivity(intent);
                        dialog.dismiss();
                    }
                });
                builder.create().show();
            }
        } else if (i == R.id.empty_view) {
            onBackPressed();
        }
    }

    private TShareData<Serializable> getShareEntityShareMomentData() {
        // The item describes the diary and its author, while the outer TShareData carries the
        // logged-in user from UserConfig as the sharer.
        TShareData<Serializable> shareData = new TShareData<>();
        ShareEntity<Serializable> shareEntity = new ShareEntity<>();
        shareEntity.setUserId(String.valueOf(mDetailInfo.getUserId()));
        // The fixed type 9 marks the shared item, and extType carries the diary subtype.
        shareEntity.setType(9);
        shareEntity.setTitle(mDetailInfo.getTitle());
        shareEntity.setId(mDetailInfo.getId());
        // Description and content are sent as empty strings, so only the title and image describe
        // the moment.
        shareEntity.setDescription("");
        shareEntity.setContent("");
        shareEntity.setAuthorId(mDetailInfo.getUserId());
        // first image item of the diary content is used as the share image
        String img = "";
        try {
            List<DiaryItem> diaryItemList = JSON.parseObject(mDetailInfo.getContent(), new TypeReference<List<DiaryItem>>() {
            });
            // For item types [1, 2, 2], the loop stops at the second element, the first one of
            // type 2. If no item has type 2, img stays "".
            for (DiaryItem diaryItem : diaryItemList) {
                if (diaryItem.getType() == 2) {
                    img = diaryItem.getImage();
                    break;
                }
            }
        } catch (Exception e) {

        }
        shareEntity.setImg(img);
        shareEntity.setExtType(mDetailInfo.getSubType());
        shareData.setItem(shareEntity);
        shareData.setUserId(UserConfig.getInstance().getUserId());
        shareData.setUserImg(UserConfig.getInstance().getUserPhotoUrl());
        shareData.setUserName(UserConfig.getInstance().getNickName());
        return shareData;
    }

    private void deleteDiaryMoment() {
        HashMap<String, String> params = new HashMap<>();
        // The id comes from the intent, not from mDetailInfo, and no loading HUD is shown for this
        // request.
        params.put("id", String.valueOf(mDiaryId));
        mHttpHandlerDelete = APIClient.get("https://api.travel-diary.example/app/v2/travels/deleteTravelsV2", params, new RequestCallBackChild() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String data) {
                HttpResp<String> resp = JSON.parseObject(responseInfo.result, new TypeReference<HttpResp<String>>() {
                });
                if (resp.getResultCode() == 10000) {
                    Utils.getInstance().showTextToast("删除成功");
                    // Edit type 2 and type 2 are set together with the diary id and subtype, so
                    // EventBus subscribers elsewhere can drop this diary from their lists before
                    // this screen closes.
                    DiaryForEditEvent edit = new DiaryForEditEvent();
                    edit.setEditType(2);
                    edit.setType(2);
                    edit.setDiaryId(mDiaryId);
                    edit.setSubType(mDetailInfo.getSubType());
                    EventBus.getDefault().post(edit);
                    finish();
                } else {
                    // On a non-success code the screen stays open and shows the server message.
                    Utils.getInstance().showTextToast(resp.getResultMsg());
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                super.onFailure(error, msg);
                Utils.getInstance().showTextToast(R.string.error_network);
            }
        });
    }

    @Override
    public void mediaClick(int id) {
        // A tap on the displayed media behaves like the back key.
        DiaryMomentDetailActivity.this.onBackPressed();
    }

    @Override
    public void mediaLongClick(int id) {

    }

    @Override
    public void setViewPagerScrollable(boolean canScrollable) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering matches the register in onCreate. Without it, EventBus would keep
        // delivering trip events to a destroyed activity.
        EventBus.getDefault().unregister(this);
        // Cancelling stops a pending load or delete, so its callback does not update views of an
        // activity that is gone.
        if (mHttpHandler != null) {
            mHttpHandler.cancel();
        }
        if (mHttpHandlerDelete != null) {
            mHttpHandlerDelete.cancel();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Every close path, including the null-detail case, a successful delete and back presses
        // that end in finish, uses the close animation.
        overridePendingTransition(0, R.anim.activity_close);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DiaryAssociatedTripEvent event) {
        // eventDiaryInfo is stored only after the id check, so events for other diaries are
        // ignored.
        if (event.getDiaryId() != mDiaryId || event.getDiaryInfo() == null) {
            return;
        }
        eventDiaryInfo = event.getDiaryInfo();
        // As in updateUI, a missing trip title, begin or end hides both trip views instead of
        // showing a partial line.
        if (TextUtils.isEmpty(eventDiaryInfo.getTripTitle()) || TextUtils.isEmpty(eventDiaryInfo.getTripBegin()) || TextUtils.isEmpty(eventDiaryInfo.getTripEnd())) {
            mEtvHasAssociatedTravel.setVisibility(View.INVISIBLE);
            mEtvTravelAssociatedBitmap.setVisibility(View.INVISIBLE);
        } else  {
            mEtvHasAssociatedTravel.setVisibility(View.VISIBLE);
            // The screenshot copy is shown and receives the new text below. Dates are
            // formatted with false here, where updateUI passes true.
            mEtvTravelAssociatedBitmap.setVisibility(View.VISIBLE);
            String tripDate = DateUtil.formatDateTripString(false, eventDiaryInfo.getTripBegin(), eventDiaryInfo.getTripEnd());
            mEtvHasAssociatedTravel.setEmojText(String.format(Locale.getDefault(), "%s(%s)", eventDiaryInfo.getTripTitle(), tripDate), 12);
            mEtvTravelAssociatedBitmap.setEmojText(String.format(Locale.getDefault(), "%s(%s)", eventDiaryInfo.getTripTitle(), tripDate), 12);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Dismisses a HUD that is still showing when the screen returns to the foreground, such as
        // the one left after a successful third-party share.
        SimpleHUD.dismiss();
    }
}
