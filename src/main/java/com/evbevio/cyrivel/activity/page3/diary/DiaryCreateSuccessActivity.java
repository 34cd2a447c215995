/*
 * Shows the screen that follows publishing a diary or another kind of post and lets the user link
 * it to one of their trips. actionStart packs the cover path, title, id, subtype and diary info
 * into the intent. onCreate binds the views, then initData reads those extras, draws the cover and
 * blurred backdrop, and loads the user's trips into mDataList for the list adapter. Tapping a row
 * selects a single trip in mChooseInfo, and the finish button sends the link, copies the trip onto
 * mDiaryMainInfo and posts a DiaryAssociatedTripEvent on EventBus. The create-trip button first
 * asks the server whether a trip may be created.
 */
package com.evbevio.cyrivel.activity.page3.diary;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.bumptech.glide.request.RequestOptions;
import com.dd.ShadowLayout;
import com.evbevio.cyrivel.GlideApp;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.page3.trip.create.view.TripCreateActivity;
import com.evbevio.cyrivel.base.BaseActivity;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.event.DiaryAssociatedTripEvent;
import com.evbevio.cyrivel.glide.ImgLoader;
import com.evbevio.cyrivel.http.APIClient;
import com.evbevio.cyrivel.model.DiaryMainInfo;
import com.evbevio.cyrivel.model.HttpResp;
import com.evbevio.cyrivel.model.TripCreateDataEntity;
import com.evbevio.cyrivel.model.TripInfoVO;
import com.evbevio.cyrivel.model.TripRefTravleReqVO;
import com.evbevio.cyrivel.util.BlurBitmapUtils;
import com.evbevio.cyrivel.util.DateUtil;
import com.evbevio.cyrivel.util.LogUtil;
import com.evbevio.cyrivel.util.RequestCallBackChild;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.EmotionTextView;
import com.evbevio.cyrivel.view.MyGenericStatusLayout;
import com.evbevio.cyrivel.view.RoundAngleLinearLayout;
import com.evbevio.cyrivel.view.RoundCornerImageView;
import com.evbevio.cyrivel.view.dialog.SimpleHUD;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jp.wasabeef.glide.transformations.BlurTransformation;

import org.greenrobot.eventbus.EventBus;

/**
 *
 * 发布成功后，选择关联足迹的界面
 */
public class DiaryCreateSuccessActivity extends BaseActivity {
    /**
     * Intent extra keys written by actionStart and read back in initData; the put and get sides
     * must use the same constant, or the read falls back to null, -1 or 0.
     */
    private static final String EXTRA_KEY_FILE_IMAGE_PATH = "DiaryCreateSuccessActivity_EXTRA_KEY_FILE_IMAGE_PATH";
    private static final String EXTRA_KEY_DIARY_STORY_TITTLE = "DiaryCreateSuccessActivity_EXTRA_KEY_DIARY_STORY_TITTLE";
    private static final String EXTRA_KEY_DIARY_DETIAL_ID = "DiaryCreateSuccessActivity_EXTRA_KEY_DIARY_DETIAL_ID";
    private static final String EXTRA_KEY_DIARY_SUBTYPE = "DiaryCreateSuccessActivity_EXTRA_KEY_DIARY_SUBTYPE";
    private static final String EXTRA_KEY_DIARY_DETIAL_INFO = "DiaryCreateSuccessActivity_EXTRA_KEY_DIARY_DETIAL_INFO";
    /**
     * Cover shown for a trip row whose image is empty.
     */
    private static final String tripDefaultUrl = "http://h5.travel-app.example/appimg/journey.png";
    /**
     * Request code given to TripCreateActivity and matched again in onActivityResult.
     */
    private static final int QUEST_CODE_CREATED_TRIP = 0x100;
    @BindView(R.id.riv_moment_cover)
    RoundCornerImageView mRivMomentCover;
    @BindView(R.id.rv_list)
    RecyclerView mRvList;
    @BindView(R.id.tv_has_added)
    TextView mTvHasAdded;
    @BindView(R.id.iv_blur_bg)
    ImageView mIvBlur;
    @BindView(R.id.iv_close)
    ImageView mIvClose;
    @BindView(R.id.tv_finished)
    TextView mTvFinished;
    @BindView(R.id.rl_rootView)
    RelativeLayout mRlroot;
    @BindView(R.id.etv_tittle)
    EmotionTextView mEtvTittle;
    @BindView(R.id.rl_diary_story)
    RoundAngleLinearLayout mRlDiaryStory;
    @BindView(R.id.riv_diary_cover)
    RoundCornerImageView mRivDiaryCover;
    @BindView(R.id.sl_cover)
    ShadowLayout mSlCover;
    private int mParseColor;
    /**
     * Adapter built in initData over mDataList; initEvent attaches the click listener to it, so
     * initEvent must run after initData.
     */
    private CommonAdapter<TripInfoVO> mCommonAdapter;
    /**
     * Backing list shared with the adapter and read by the click listener; it is filled in place
     * so the adapter always sees the same instance.
     */
    private List<TripInfoVO> mDataList;
    private String mImagePath;
    private String mDiaryTittle;
    /**
     * Diary id from the intent, or -1 when the extra is missing; it is sent as refId when loading
     * trips and as refIds when linking.
     */
    private int mDiaryId;
    /**
     * Trip picked in the list; it stays null until the first tap, and a null value makes the
     * finish button just close the screen.
     */
    private TripInfoVO mChooseInfo;
    /**
     * Request handles are kept in fields so onDestroy can cancel whichever requests were started.
     */
    private HttpHandler<String> mHttpHandler;
    private HttpHandler<String> mHttpPost;
    private DiaryMainInfo mDiaryMainInfo;
    /**
     * Subtype from the intent: 0 selects the diary cover layout, and any other value selects the
     * moment cover; it is also sent to the server and picks the click-report code.
     */
    private int mExtType;
    private HttpHandler<String> mTripCardList;
    @BindView(R.id.tv_create_trip)
    TextView mTvCreateTrip;
    /**
     * Translucent ARGB colour parsed once and used as the background of each row's date label.
     */
    private int mColorItemTime;

    /**
     * The diary info travels as a Serializable extra and initData reads it back with
     * getSerializableExtra, so its class must stay serializable.
     */
    public static void actionStart(Context context, String imagePath, String storyTittle, int id,
                                   int subtype, DiaryMainInfo diaryInfo) {
        Intent intent = new Intent(context, DiaryCreateSuccessActivity.class);
        intent.putExtra(EXTRA_KEY_FILE_IMAGE_PATH, imagePath);
        intent.putExtra(EXTRA_KEY_DIARY_STORY_TITTLE, storyTittle);
        intent.putExtra(EXTRA_KEY_DIARY_DETIAL_ID, id);
        intent.putExtra(EXTRA_KEY_DIARY_SUBTYPE, subtype);
        intent.putExtra(EXTRA_KEY_DIARY_DETIAL_INFO, diaryInfo);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diary_create_success);
        // Binding must happen before initData, because setData and the adapter setup use the bound
        // views at once.
        ButterKnife.bind(this);
        mParseColor = Color.parseColor("#daffffff");
        mColorItemTime = Color.parseColor("#4df7f8fc");
        initView();
        // Order matters: initData creates mCommonAdapter, and initEvent would hit a null adapter
        // if it ran first.
        initData();
        initEvent();
    }

    private void initData() {
        mDataList = new ArrayList<>();
        mImagePath = getIntent().getStringExtra(EXTRA_KEY_FILE_IMAGE_PATH);
        mDiaryTittle = getIntent().getStringExtra(EXTRA_KEY_DIARY_STORY_TITTLE);
        mDiaryId = getIntent().getIntExtra(EXTRA_KEY_DIARY_DETIAL_ID, -1);
        // A missing subtype defaults to 0, which shows the diary layout.
        mExtType = getIntent().getIntExtra(EXTRA_KEY_DIARY_SUBTYPE, 0);
        mDiaryMainInfo = (DiaryMainInfo) getIntent().getSerializableExtra(EXTRA_KEY_DIARY_DETIAL_INFO);
        // Draws the cover from the extras read above; it does not depend on the trip list.
        setData();
        mCommonAdapter = new CommonAdapter<TripInfoVO>(mContext, R.layout.item_trip_associated,
                mDataList) {
            @Override
            protected void convert(ViewHolder holder, TripInfoVO tripInfoVO, int position) {
                holder.getView(R.id.rl_root).setBackground(getResources().getDrawable(R.drawable.diary_item_bg));
                ImageView ivCover = holder.getView(R.id.riv_cover);
                EmotionTextView ivTittle = holder.getView(R.id.etv_tittle);
                TextView tvTripTime = holder.getView(R.id.tv_tittle);
                tvTripTime.setBackgroundColor(mColorItemTime);
                TextView tvSubTittle = holder.getView(R.id.tv_associated_recommend);
                ImageView ivCheck = holder.getView(R.id.iv_has_checked_recommend);
                ImageView ivCheckNo = holder.getView(R.id.iv_has_checked_no_recommend);
                View divider = holder.getView(R.id.view_divider);
                // INVISIBLE rather than GONE keeps the row's layout the same whether or not the
                // subtitle is shown.
                tvSubTittle.setVisibility(tripInfoVO.getExt() == 0 ? View.INVISIBLE : View.VISIBLE);
                // A selected row shows one of two check icons: ext 0 shows the plain check and any
                // other ext shows the recommended check. An unselected row hides both.
                if (tripInfoVO.isAssociated()) {
                    ivCheck.setVisibility(tripInfoVO.getExt() == 0 ? View.INVISIBLE : View.VISIBLE);
                    ivCheckNo.setVisibility(tripInfoVO.getExt() == 0 ? View.VISIBLE : View.INVISIBLE);
                } else {
                    ivCheckNo.setVisibility(View.INVISIBLE);
                    ivCheck.setVisibility(View.INVISIBLE);
                }

                // An empty image URL falls back to the default trip cover; the two drawables are
                // the error and placeholder images.
                ImgLoader.display(mContext, true, R.drawable.ic_error, R.drawable.bg_journey_pic,
                        TextUtils.isEmpty(tripInfoVO.getImage()) ? tripDefaultUrl : tripInfoVO.getImage(), ivCover);
                if (!TextUtils.isEmpty(tripInfoVO.getTitle())) {
                    ivTittle.setEmojText(tripInfoVO.getTitle(), 16);
                } else {
                    ivTittle.setEmojText("", 16);
                }
                String tripBegin = tripInfoVO.getTripBegin();
                String tripEnd = tripInfoVO.getTripEnd();
                // The date range needs both ends; if either the begin or end string is empty, the
                // label is hidden.
                if (TextUtils.isEmpty(tripBegin) || TextUtils.isEmpty(tripEnd)) {
                    tvTripTime.setVisibility(View.INVISIBLE);
                } else {
                    tvTripTime.setVisibility(View.VISIBLE);
                    tvTripTime.setText(DateUtil.formatDateTripString(false, tripBegin, tripEnd));
                }
                // Only the last row hides its divider; for example with 3 trips, position 2 hides
                // it and positions 0 and 1 show it.
                if (position == mDataList.size() - 1) {
                    divider.setVisibility(View.INVISIBLE);
                } else {
                    divider.setVisibility(View.VISIBLE);
                }
            }
        };
        mRvList.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        mRvList.setAdapter(mCommonAdapter);
        ((SimpleItemAnimator) mRvList.getItemAnimator()).setSupportsChangeAnimations(false);
        mRvList.getItemAnimator().setChangeDuration(0);
        loadTripData();
        // Status layout wrapped around the list; setLayerCreator(this) makes createEmptyLayer
        // supply the view shown by showEmpty.
        mGenericStatusLayout = new MyGenericStatusLayout(mContext);
        mGenericStatusLayout.setLayerCreator(this);
        mGenericStatusLayout.attachTo(mRvList);
    }

    /**
     * Diary posts (mExtType 0) show a square 333x333 cover plus the title, and other posts show a
     * 333x450 cover with no title. In both cases an empty path loads the default card drawable,
     * which is also the error image.
     */
    private void setData() {
        if (mExtType == 0) {
            //日记
            mRlDiaryStory.setVisibility(View.VISIBLE);
            mRivMomentCover.setVisibility(View.GONE);
            // A failure while starting the Glide load is only logged, and the cover view keeps
            // whatever it already shows.
            try {
                GlideApp.with(mContext).load(TextUtils.isEmpty(mImagePath) ? R.drawable.icon_diary_default_card :
                        new File(mImagePath)).
                        placeholder(R.drawable.default_image).
                        error(R.drawable
                                .icon_diary_default_card).override(333, 333).into(mRivDiaryCover);
            } catch (Exception e) {
                LogUtil.e(e.getMessage());
            }
            mEtvTittle.setVisibility(View.VISIBLE);
            // The title is drawn at size 11; a null title becomes an empty string.
            mEtvTittle.setEmojText(TextUtils.isEmpty(mDiaryTittle) ? "" : mDiaryTittle,11);
        } else {
            //其他
            try {
                GlideApp.with(mContext).load(TextUtils.isEmpty(mImagePath) ? R.drawable.icon_diary_default_card :
                        new File(mImagePath)).
                        placeholder(R.drawable.default_image).
                        error(R.drawable
                                .icon_diary_default_card).override(333, 450).into(mRivMomentCover);
            } catch (Exception e) {
                LogUtil.e(e.getMessage());
            }
            mEtvTittle.setVisibility(View.GONE);
            mRlDiaryStory.setVisibility(View.GONE);

            mRivMomentCover.setVisibility(View.VISIBLE);


        }
        // The full-screen backdrop is a blurred copy of the same cover image.
        setBlurImage();

    }

    private void setBlurImage() {
        // Posted to the list view, so the blur runs on the main thread after the view is attached
        // rather than inside onCreate.
        mRvList.post(new Runnable() {
            @Override
            public void run() {
                // On API 17 and up the bitmap is blurred with radius 20, and the default card is
                // used unless the path names an existing file. Older versions let Glide apply
                // BlurTransformation with radius 25.
                if (Build.VERSION.SDK_INT >= 17) {
                    //系统版本4.2及以上的方式
                    Bitmap blurBitmap = null;
                    if (TextUtils.isEmpty(mImagePath) ||
                            (!new File(mImagePath).isFile()) ||
                            (!new File(mImagePath).exists())) {
                        blurBitmap = BlurBitmapUtils.getBlurBitmap(mContext, BitmapFactory.decodeResource(mContext.getResources(), R.drawable.icon_diary_default_card), 20);
                    } else {
                        blurBitmap = BlurBitmapUtils.getBlurBitmap(mContext, mImagePath, 20);
                    }
                    mIvBlur.setImageBitmap(blurBitmap);
                } else {
                    //系统小于4.2的方式，高斯模糊
                    GlideApp.with(mContext).load(TextUtils.isEmpty(mImagePath) ? R.drawable.icon_diary_default_card : new File(mImagePath)).
                            placeholder(R.drawable.ic_error).error(R.drawable
                            .icon_diary_default_card).apply(RequestOptions.bitmapTransform(new BlurTransformation(25))).
                            into(mIvBlur);
                }
            }
        });
    }

    /**
     * 获取列表数据
     */
    private void loadTripData() {
        // Query sends the current user id and the diary id as strings.
        final HashMap<String, String> params = new HashMap<>();
        params.put("userId", UserConfig.getInstance().getUserId());
        params.put("refId", String.valueOf(mDiaryId));
        mHttpHandler = APIClient.get("https://api.travel-app.example/travel/app/v2/trip/getRefMyTripList", params, new RequestCallBackChild() {

            @Override
            public void onStart() {
                super.onStart();
                // The loading HUD shown here is dismissed in both onSuccess and onFailure.
                SimpleHUD.showLoadingMessage(mContext, true);
            }

            @Override
            public void onSuccess(ResponseInfo<String> objectResponseInfo, String s) {
                SimpleHUD.dismiss();
                HttpResp<List<TripInfoVO>> httpResp = JSON.parseObject(objectResponseInfo
                                .result,
                        new TypeReference<HttpResp<List<TripInfoVO>>>() {
                        });
                // Result code 10000 is treated as success. A non-empty list is appended and the
                // whole list is re-bound, a null or empty list shows the empty layer, and any
                // other code shows the server's message.
                if (httpResp.getResultCode() == 10000) {
                    //成功
                    List<TripInfoVO> list = httpResp.getResult();
                    if (list != null && !list.isEmpty()) {
                        mGenericStatusLayout.hideEmpty();
                        // Appends to the list, which is still empty at this point because this
                        // request is made once, from initData.
                        mDataList.addAll(list);
                        mCommonAdapter.notifyDataSetChanged();
                    }else{
                        mGenericStatusLayout.showEmpty();
                    }
                } else {
                    //失败了
                    Utils.getInstance().showTextToast(httpResp.getResultMsg());
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                super.onFailure(e, s);
                SimpleHUD.dismiss();
                // Network failures show a generic error string and leave the list as it was.
                Utils.getInstance().showTextToast(R.string.error_network);
            }
        });
    }

    private void initEvent() {
        mCommonAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            // Index of the currently selected row, kept for the life of this listener; -1 means
            // nothing has been selected yet.
            private int lastPosition = -1;

            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                TripInfoVO tripInfoVO = mDataList.get(position);
                // Tapping the selected row again changes nothing, so a selection can be moved but
                // not cleared. For example, tapping row 2 and then row 0 sets row 2 false and row
                // 0 true, re-binds both rows, and leaves lastPosition at 0.
                if (lastPosition != position) {
                    //与上次不一样，则刷新上次的，和当前点击的那一条
                    if (lastPosition != -1) {
                        mDataList.get(lastPosition).setAssociated(false);
                        tripInfoVO.setAssociated(true);
                        mCommonAdapter.notifyItemChanged(position);
                        mCommonAdapter.notifyItemChanged(lastPosition);
                    } else {
                        //第一次选择
                        tripInfoVO.setAssociated(true);
                        mCommonAdapter.notifyItemChanged(position);
                    }
                    lastPosition = position;
                    mChooseInfo = tripInfoVO;
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Returning false leaves long presses unhandled.
                return false;
            }
        });
    }

    /**
     * Close leaves without linking, finished sends the chosen link, and create-trip checks whether
     * a new trip is allowed.
     */
    @OnClick({R.id.iv_close, R.id.tv_finished,R.id.tv_create_trip})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_close:
                finish();
                break;
            case R.id.tv_finished:
                //完成点击
                associatedTripWithDiary();
                break;
            case R.id.tv_create_trip:
                checkCanCreateTrip();
                break;
            default:
                break;
        }
    }

    private void checkCanCreateTrip() {
        // Asks the server whether the user may create a trip. Code 10000 opens TripCreateActivity
        // for this diary with mode 1 and then closes this screen, 180008 shows the trip-limit tip,
        // and any other code shows the server message. The HUD is dismissed in onFinish, whatever
        // the outcome.
        mTripCardList = APIClient.getTripCardList(UserConfig.getInstance().getUserId(), new
                RequestCallBackChild() {
                    @Override
                    public void onStart() {
                        super.onStart();

                        SimpleHUD.showLoadingMessage(mContext, true);

                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> objectResponseInfo, String s) {
                        HttpResp<String> respCard = JSON.parseObject(objectResponseInfo.result, new
                                TypeReference<HttpResp<String>>() {
                                });
                        if (respCard.getResultCode() == 10000) {
                            //允许创建足迹，跳去创建界面
                            TripCreateActivity.actionStartForResultFromDiary(DiaryCreateSuccessActivity.this, mDiaryId,
                                    1, QUEST_CODE_CREATED_TRIP);
                            finish();
                        } else if (respCard.getResultCode() == 180008) {
                            Utils.getInstance().showTextToast(R.string.tip_trip_foot_limited);
                        } else {
                            Utils.getInstance().showTextToast(respCard.getResultMsg());
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        SimpleHUD.dismiss();
                    }
                });
    }

    /**
     * 完成关联
     */
    private void associatedTripWithDiary() {
        // With no trip chosen there is nothing to send, so finishing just closes the screen.
        if (mChooseInfo == null) {
            finish();
            return;
        }
        int id = mChooseInfo.getId();
        TripRefTravleReqVO tripRefTravleVO = new TripRefTravleReqVO();
        tripRefTravleVO.setExtType(mExtType);
        tripRefTravleVO.setRefIds(String.valueOf(mDiaryId));
        // The stored user id is parsed as an integer; a non-numeric id throws
        // NumberFormatException here, before any request is made.
        tripRefTravleVO.setUserId(Integer.valueOf(UserConfig.getInstance().getUserId()));
        tripRefTravleVO.setTripId(id);
        mHttpPost = APIClient.post("https://api.travel-app.example/travel/app/v2/trip/insertRefTripTravle", tripRefTravleVO, new RequestCallBackChild() {
            @Override
            public void onStart() {
                super.onStart();
                SimpleHUD.showLoadingMessage(mContext, true);
            }

            @Override
            public void onSuccess(ResponseInfo<String> objectResponseInfo, String s) {
                SimpleHUD.dismiss();
                HttpResp<String> resp = JSON.parseObject(objectResponseInfo.result,
                        new TypeReference<HttpResp<String>>() {
                        });
                // On success, the code shows a toast, reports "7.1.3" for diaries or "7.1.4"
                // otherwise, and closes the screen. Any other code keeps the screen open with the
                // server message, so the user can try again.
                if (resp.getResultCode() == 10000) {
                    Utils.getInstance().showTextToast("关联成功");
                    APIClient.reportClick((mExtType==0)?"7.1.3":"7.1.4");
                    //成功,关联成功给日记加一个足迹的id
                    if (mDiaryMainInfo != null) {
                        mDiaryMainInfo.setTripId(mChooseInfo.getId());
                        mDiaryMainInfo.setTripBegin(mChooseInfo.getTripBegin());
                        mDiaryMainInfo.setTripEnd(mChooseInfo.getTripEnd());
                        mDiaryMainInfo.setTripTitle(mChooseInfo.getTitle());
                        //关联成功后，发送事件到日记-》日记主页
                        DiaryAssociatedTripEvent diaryAssociatedTripEvent = new DiaryAssociatedTripEvent();
                        diaryAssociatedTripEvent.setDiaryId(mDiaryId);
                        diaryAssociatedTripEvent.setType(mDiaryMainInfo.getType());
                        diaryAssociatedTripEvent.setSubType(mDiaryMainInfo.getSubType());
                        diaryAssociatedTripEvent.setDiaryInfo(mDiaryMainInfo);
                        EventBus.getDefault().post(diaryAssociatedTripEvent);
                    }
                    finish();
                } else {
                    Utils.getInstance().showTextToast(resp.getResultMsg());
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

    @Override
    protected boolean hasActionBar() {
        return false;
    }

    /**
     * Cancels each of the three requests that was started; a handle stays null if its request was
     * never made.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mHttpHandler != null) {
            mHttpHandler.cancel();
        }
        if (mHttpPost != null) {
            mHttpPost.cancel();
        }
        if (mTripCardList != null) {
            mTripCardList.cancel();
        }
    }


    private void initView() {


    }


    /**
     * Empty-state view supplied to mGenericStatusLayout, which shows it when the trip list comes
     * back empty.
     */
    @Override
    public View createEmptyLayer() {
        return View.inflate(mContext, R.layout.layout_trip_empry, null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only on RESULT_OK for the create-trip request with data present. The new trip's id,
        // title and dates go into the diary info, and the event is posted with the diary info's
        // own id. The screen then closes even if the returned entity was null.
        if (resultCode == RESULT_OK) {
            if (requestCode == QUEST_CODE_CREATED_TRIP && data != null) {
                TripCreateDataEntity dataEntity = (TripCreateDataEntity) data.getSerializableExtra("data");
                if (dataEntity != null && mDiaryMainInfo != null) {
                    mDiaryMainInfo.setTripId(dataEntity.getTripId());
                    mDiaryMainInfo.setTripTitle(dataEntity.getTitle());
                    mDiaryMainInfo.setTripBegin(dataEntity.getTripBegin());
                    mDiaryMainInfo.setTripEnd(dataEntity.getTripEnd());
                    DiaryAssociatedTripEvent diaryAssociatedTripEvent = new DiaryAssociatedTripEvent();
                    diaryAssociatedTripEvent.setType(mDiaryMainInfo.getType());
                    diaryAssociatedTripEvent.setSubType(mDiaryMainInfo.getSubType());
                    diaryAssociatedTripEvent.setDiaryId(mDiaryMainInfo.getId());
                    diaryAssociatedTripEvent.setDiaryInfo(mDiaryMainInfo);
                    EventBus.getDefault().post(diaryAssociatedTripEvent);
                }
                finish();

            }
        }
    }
}
