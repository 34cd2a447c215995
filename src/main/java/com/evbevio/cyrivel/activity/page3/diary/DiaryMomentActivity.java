/*
 * Screen for creating a single-photo diary moment: the user picks a cover image, a moment category
 * and a title of up to 20 characters, then saves. Saving runs a fixed chain. uploadFileAndSave
 * checks the aspect ratio, compresses and uploads the file, then submit posts the record and, on
 * success, broadcasts a DiaryForEditEvent and closes. Compression errors, upload failures and
 * rejected results send message 0 to the Handler, whose handleMessage re-enables the save button
 * and offers a retry dialog that restarts from uploadFileAndSave. The fields mCoverPath, mTittle,
 * DEFAULT_TYPE_MOMENT and mData carry state between these steps.
 */
package com.evbevio.cyrivel.activity.page3.diary;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.IdRes;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.evbevio.cyrivel.ApplicationLike;
import com.evbevio.cyrivel.GlideApp;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.recorderVideo.media.MediaChooseLimit;
import com.evbevio.cyrivel.activity.recorderVideo.media.CyrivelMediaChooseActivity;
import com.evbevio.cyrivel.base.BaseActivity;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.event.DiaryForEditEvent;
import com.evbevio.cyrivel.glide.ImgLoader;
import com.evbevio.cyrivel.http.APIClient;
import com.evbevio.cyrivel.model.DiaryItem;
import com.evbevio.cyrivel.model.DiaryMainInfo;
import com.evbevio.cyrivel.model.HttpResp;
import com.evbevio.cyrivel.model.TravlesNewReqVO;
import com.evbevio.cyrivel.util.CommonUtils;
import com.evbevio.cyrivel.util.LogUtil;
import com.evbevio.cyrivel.util.PhotoUtils;
import com.evbevio.cyrivel.util.RequestCallBackChild;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.RoundCornerImageView;
import com.evbevio.cyrivel.view.dialog.CustomDialog;
import com.evbevio.cyrivel.view.dialog.SimpleHUD;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.zalvovan.util.LubanUtils;

import org.greenrobot.eventbus.EventBus;

public class DiaryMomentActivity extends BaseActivity implements Handler.Callback{
    private static final String EXTRA_KEY_ADD_IMAGE_PATH = "DiaryMomentActivity_EXTRA_KEY_ADD_IMAGE_PATH";
    private static final String EXTRA_KEY_ASSOICATED_TRIP_ID = "DiaryMomentActivity_EXTRA_KEY_ASSOICATED_TRIP_ID";
    private static final int REQUEST_CODE_CHANGE_COVER = 0x111;
    /**
     * Maps a moment sub type to its radio button, where the array index is the sub type. Slot 0
     * holds -1, the id RadioGroup reports when nothing is checked, so the four buttons map to 1 to
     * 4. For example, checking the hotel button yields sub type 2.
     */
    private static final int[] rbIds = new int[]{-1,R.id.rb_moment_tickect,R.id.rb_moment_hotel,R.id.rb_moment_landscape,R.id.rb_moment_food};
    @BindView(R.id.tv_change_cover)
    TextView mTvChangeCover;
    @BindView(R.id.rb_moment_tickect)
    RadioButton mRbMomentTickect;
    @BindView(R.id.rb_moment_hotel)
    RadioButton mRbMomentHotel;
    @BindView(R.id.rb_moment_landscape)
    RadioButton mRbMomentLandscape;
    @BindView(R.id.rb_moment_food)
    RadioButton mRbMomentFood;
    @BindView(R.id.rg_choose_moment_type)
    RadioGroup mRgChooseMomentType;
    @BindView(R.id.iv_cover)
    RoundCornerImageView mRoundCornerImageView;
    @BindView(R.id.et_edit_tittle)
    EditText mEtEditTittle;
    @BindView(R.id.view_divider)
    View mViewDivider;
    @BindView(R.id.tv_save_moment)
    TextView mTvSaveMoment;
    private String mCoverPath;
    private String mTittle;
    /**
     * Current sub type, updated by the radio listener and sent both in the request and in the
     * event. It starts at 1, the first button's slot.
     */
    private int DEFAULT_TYPE_MOMENT = 1;
    /**
     * Holds only the record post from submit, so it can be cancelled on a new save or on destroy;
     * the file upload is not stored here.
     */
    private HttpHandler<String> mHttpHandler;
    /**
     * Created while the activity is built on the main thread, so failure messages sent from
     * network callbacks are handled there by handleMessage.
     */
    private Handler handler = new Handler(this);
    /**
     * Diary content items, cleared before each add, so it holds one image item when submit runs.
     */
    ArrayList<DiaryItem> mData = new ArrayList<>();
    /**
     * Bytes already counted as uploaded; nothing in this class changes it from 0, so progress
     * comes from the current upload alone.
     */
    private long currentProgress = 0;
    /**
     * Size of the compressed file, set before the upload and used as the divisor for the progress
     * percentage.
     */
    private long totalProgress = 0;
    /**
     * Trip to attach the moment to, or -1 when none was passed.
     */
    private int mTripId;

    /**
     * Starts the screen with an initial cover path and trip id. Passing -1 as tripId means no
     * trip, which also makes a successful save open the success screen.
     */
    public static void actionStart(Context context,String imgPath,int tripId){
        Intent intent = new Intent(context,DiaryMomentActivity.class);
        intent.putExtra(EXTRA_KEY_ADD_IMAGE_PATH,imgPath);
        intent.putExtra(EXTRA_KEY_ASSOICATED_TRIP_ID,tripId);
        context.startActivity(intent);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diary_moment);
        ButterKnife.bind(this);
        // bind must run before initData and initEvent, which use the bound cover view, radio group
        // and title field.
        initView();
        initData();
        initEvent();
    }


    private void initView() {
        titleText.setText("添加途记");
        titleBack.setText("取消");
        titleBack.setTextColor(getResources().getColor(R.color.color_5a5a5d));
        titleBack.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
        // Removes the back button's icons so only its text shows.
        titleBack.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
    }

    private void initData() {
        mCoverPath = getIntent().getStringExtra(EXTRA_KEY_ADD_IMAGE_PATH);
        // A missing trip extra falls back to -1, the no-trip value checked in submit and on
        // success.
        mTripId = getIntent().getIntExtra(EXTRA_KEY_ASSOICATED_TRIP_ID,-1);
        ImgLoader.display(mContext,mCoverPath,mRoundCornerImageView);
    }

    private void initEvent() {
        mRgChooseMomentType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                // Linear scan of rbIds; the matching index becomes the sub type, and an unmatched
                // id leaves the old value.
                for (int i = 0; i < rbIds.length; i++) {
                    if (rbIds[i]==checkedId){
                        DEFAULT_TYPE_MOMENT = i;
                        break;
                    }
                }
            }
        });

        mEtEditTittle.addTextChangedListener(new TextWatcher() {
            // Time of the last length toast. Starting at 2000 makes the first check pass, since
            // the current clock is far past 4000 ms.
            private long showTime = 2000;
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Titles are capped at 20 characters. The toast appears at most once per 2 seconds
                // and the excess is deleted. setText re-runs this watcher, which then sees 20
                // characters and stops. Example: pasting 25 characters keeps the first 20, with
                // the cursor at the end.
                if (s.length() > 20) {
                    if ((System.currentTimeMillis() - showTime) > 2000) {
                        showTime = System.currentTimeMillis();
                        Utils.getInstance().showTextToast(R.string.input_num_count_20);
                    }
                    s.delete(20, s.length());
                    mEtEditTittle.setText(s);
                    mEtEditTittle.setSelection(mEtEditTittle.length());
                }
            }
        });
        mEtEditTittle.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean flag = false;
                // Done closes the keyboard and consumes the action; other actions fall through to
                // default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    flag = true;
                    hideSoftKeyBoard();
                }
                return flag;
            }
        });
        mEtEditTittle.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter is consumed on both key down and key up and only hides the keyboard.
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    hideSoftKeyBoard();
                    return true;
                }
                return false;
            }
        });
    }

    @OnClick({R.id.rl_cover, R.id.tv_change_cover, R.id.tv_save_moment})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rl_cover:
            case R.id.tv_change_cover:
                // Both the cover area and the change-cover text open the photo picker, limited to
                // pictures. Its result comes back in onActivityResult under
                // REQUEST_CODE_CHANGE_COVER.
                new CyrivelMediaChooseActivity.Builder()
                        .from(DiaryMomentActivity.this)
                        .createOption()
                        .buildPhotoIntent(1,true,REQUEST_CODE_CHANGE_COVER,2)
                        .setLimit(MediaChooseLimit.ONLY_PIC)
                        .actionStart();
                break;
            case R.id.tv_save_moment:
                        // Save requires a cover path and a non-blank title, which is stored
                        // trimmed in mTittle for submit.
                        if(TextUtils.isEmpty(mCoverPath)){
                            Utils.getInstance().showTextToast("图片不能为空！");
                            return;
                        }
                        mTittle = mEtEditTittle.getText().toString().trim();
                        if (TextUtils.isEmpty(mTittle)){
                            Utils.getInstance().showTextToast(R.string.hint_moment_tittle_tip);
                            return;
                        }
                        uploadFileAndSave();
                break;
        }
    }

    private void uploadFileAndSave() {
        // Stays disabled for the whole chain. It is re-enabled by the ratio rejection, by
        // handleMessage on failure, or by submit's onFinish.
        mTvSaveMoment.setEnabled(false);
        // Cancels a previous record post still in flight before starting over.
        if (mHttpHandler!=null) mHttpHandler.cancel();
        final File originImage = new File(mCoverPath);
        // Dimensions come from the original file. Adding 0.0f to the width makes the division
        // floating point, so 1000x2000 (ratio 2.0) passes while 1000x2500 (2.5) is rejected.
        HashMap<String, Integer> hashMap = CommonUtils.getImageWH(originImage);
        // reject images more than twice as tall as wide
        if ((hashMap.get("height")/(hashMap.get("width")+0.0f))>2f){
            Utils.getInstance().showTextToast("不能上传长图，请选择其他图片");
            mTvSaveMoment.setEnabled(true);
            return;
        }
        SimpleHUD.showLoadingMessage(mContext, true);
        // Compresses the original before upload. Only the single-file success callback is used;
        // the list callback is left empty.
        LubanUtils.getInstance().compressWithRxSingle(originImage).setOnImageCompressListener(new LubanUtils.OnImageCompressListener() {
            @Override
            public void onCompressSuccessList(List<File> fileList) {

            }

            @Override
            public void onCompressSuccess(final File f) {
                // Progress is measured against the compressed size, not the original.
                totalProgress = f.length();
                // The compression spinner is dismissed; onLoading shows a new one carrying the
                // percentage.
                SimpleHUD.dismiss();
                APIClient.upload("res","jpg",f, new RequestCallBackChild() {
                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {
                        super.onLoading(total, current, isUploading);
                        if (total > 0 && current > 0) {
                            // Example: with 200000 bytes total and 50000 sent, this gives 25
                            // percent; anything over 100 is clamped. Both reported counts must be
                            // positive before a percentage is shown.
                            int percent = (int) ((currentProgress + current) * 100 / totalProgress);
                            percent = percent > 100 ? 100 : percent;
                            SimpleHUD.showLoadingMessage(mContext, String.format(Locale.getDefault(), "上传中(%s%%)", percent), true);
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        super.onFailure(error, msg);
                        SimpleHUD.dismiss();
                        Utils.getInstance().showTextToast(R.string.error_network);
                        // Message 0 routes to handleMessage, which re-enables saving and shows the
                        // retry dialog.
                        handler.sendEmptyMessage(0);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> info, String fileId) {
                        LogUtil.i("upload", info.result);
                        SimpleHUD.dismiss();
                        // Stops once the screen is closing, so no record is posted for a finished
                        // activity.
                        if (isFinishing()) {
                            return;
                        }
                        HttpResp<Map<String, String>> resp = JSON.parseObject(info.result, new TypeReference<HttpResp<Map<String, String>>>() {
                        });
                        // Only result code 10000 with a non-empty path moves on to submit; any
                        // other code shows the retry dialog.
                        if (resp.getResultCode() == 10000) {
                            Map<String, String> m = resp.getResult();
                            if (!TextUtils.isEmpty(m.get("path"))) {
                                // Cleared first so a retry doesn't append a second item.
                                mData.clear();
                                fileId = m.get("path");
                                // Builds the single image item from the compressed file: its size,
                                // its photo time from PhotoUtils, the server path and empty text.
                                DiaryItem diaryItem = new DiaryItem(2);
                                HashMap<String, Integer> hashMap = CommonUtils.getImageWH(f);
                                diaryItem.setWidth(hashMap.get("width"));
                                diaryItem.setHeight(hashMap.get("height"));
                                long photoTakeTime = PhotoUtils.getPhotoTakeTime(f.getAbsolutePath(),false);
                                diaryItem.setPhotoTime(photoTakeTime);
                                diaryItem.setImage(fileId);
                                diaryItem.setContent("");
                                mData.add(diaryItem);
                                submit();
                            }
                        } else {
                            handler.sendEmptyMessage(0);
                        }
                    }
                });
            }

            @Override
            public void onCompressError(Throwable e) {
                SimpleHUD.dismiss();
                // A compression error skips the upload and goes straight to the retry dialog.
                handler.sendEmptyMessage(0);
            }
        });

    }

    /**
     * Builds the record from the current location data in ApplicationLike, copying each field only
     * when it is non-empty. It then adds the title, sub type, content and user, and posts the
     * record.
     */
    private void submit() {
        TravlesNewReqVO travlesNewReqVO = new TravlesNewReqVO();
        if (!TextUtils.isEmpty(ApplicationLike.getCurrentLatitude(this)))
            travlesNewReqVO.setLatitude(ApplicationLike.getCurrentLatitude(this));
        if (!TextUtils.isEmpty(ApplicationLike.getCurrentLongitude(this)))
            travlesNewReqVO.setLongitude(ApplicationLike.getCurrentLongitude(this));
        if (!TextUtils.isEmpty(ApplicationLike.currentCityPostCode))
            travlesNewReqVO.setPostCode(ApplicationLike.currentCityPostCode);
        if (!TextUtils.isEmpty(ApplicationLike.getInstance().getCurrentCityCode()))
            travlesNewReqVO.setCityCode(ApplicationLike.getInstance().getCurrentCityCode());
        if (!TextUtils.isEmpty(ApplicationLike.province))
            travlesNewReqVO.setProvince(ApplicationLike.province);
        if (!TextUtils.isEmpty(ApplicationLike.currentCity))
            travlesNewReqVO.setCity(ApplicationLike.currentCity);
        if (!TextUtils.isEmpty(ApplicationLike.area))
            travlesNewReqVO.setArea(ApplicationLike.area);
        if (!TextUtils.isEmpty(ApplicationLike.currentAddress))
            travlesNewReqVO.setAddress(ApplicationLike.currentAddress);
        if (!TextUtils.isEmpty(ApplicationLike.currentCountry))
            travlesNewReqVO.setCountry(ApplicationLike.currentCountry);

        travlesNewReqVO.setTitle(mTittle);
        travlesNewReqVO.setSubType(DEFAULT_TYPE_MOMENT);
        travlesNewReqVO.setType(2);
        // Content is mData serialised as a JSON array, here holding one image item.
        travlesNewReqVO.setContent(JSON.toJSONString(mData));
        // The user id is stored as a string and parsed here; Integer.valueOf throws
        // NumberFormatException if it is not numeric.
        travlesNewReqVO.setUserId(Integer.valueOf(UserConfig.getInstance().getUserId()));
        // The trip id is sent only when one was passed in.
        if (mTripId!=-1) travlesNewReqVO.setTripId(mTripId);
        mHttpHandler = APIClient.post("https://api.diaryapp.example/app/v2/travels/addTravelsV2", travlesNewReqVO, new RequestCallBackChild() {
            @Override
            public void onStart() {
                super.onStart();
                SimpleHUD.showLoadingMessage(mContext, true);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String response) {
                HttpResp<Map<String, Object>> resp = JSON.parseObject(responseInfo.result, new TypeReference<HttpResp<Map<String, Object>>>() {
                });
                SimpleHUD.dismiss();
                if (resp.getResultCode() == 10000) {
                    MobclickAgent.onEvent(mContext, "tujixinzeng");
                    Map<String, Object> m = resp.getResult();
                    // The new record id is read from the result map and cast to Integer.
                    Integer id = (Integer) m.get("id");
                    // Other screens learn of the new record through this event. It carries a
                    // DiaryMainInfo built from local state, with the uploaded image path and the
                    // current time.
                    DiaryForEditEvent event = new DiaryForEditEvent();
                    event.setClazz(DiaryMomentActivity.class);
                    event.setDiaryId(id);
                    event.setEditType(1);
                    DiaryMainInfo info = new DiaryMainInfo();
                    info.setDraft(false);
                    info.setId(id);
                    info.setImags(mData.get(0).getImage());
                    info.setLastTime(System.currentTimeMillis());
                    info.setSubType(DEFAULT_TYPE_MOMENT);
                    info.setType(2);
                    info.setIsTrip(0);
                    info.setTitle(mTittle);
                    info.setUserId(Integer.valueOf(UserConfig.getInstance().getUserId()));
                    event.setDiaryInfo(info);
                    event.setType(2);
                    event.setSubType(DEFAULT_TYPE_MOMENT);
                    EventBus.getDefault().post(event);
                    // The success screen opens only for moments not tied to a trip; either way
                    // this screen finishes.
                    if (mTripId == -1)
                    DiaryCreateSuccessActivity.actionStart(mContext, mCoverPath, mTittle,id,DEFAULT_TYPE_MOMENT,info);
                    finish();
                } else {
                    // A rejected record shows the server message and the retry dialog, and a retry
                    // uploads the image again.
                    handler.sendEmptyMessage(0);
                    Utils.getInstance().showTextToast(resp.getResultMsg());
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                super.onFailure(error, msg);
                // A network failure here only dismisses the spinner; onFinish still re-enables
                // saving.
                SimpleHUD.dismiss();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Runs after both success and failure, re-enabling the save button.
                mTvSaveMoment.setEnabled(true);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Accepts the picker result only for this request, with result code 1000 and data present.
        if (requestCode == REQUEST_CODE_CHANGE_COVER  && resultCode == 1000 && data!=null){
            ArrayList<String> paths = data.getStringArrayListExtra("paths");
            if (paths!=null && ! paths.isEmpty()){
                File imageFile = new File(paths.get(0));
                // The first path replaces the cover only if it names an existing regular file, so
                // a bad pick keeps the old cover.
                if (imageFile.exists() && imageFile.isFile()){
                    mCoverPath = imageFile.getAbsolutePath();
                    // The preview loads at 600 by 810 px, while the stored path still points at
                    // the full image for upload.
                    GlideApp.with(mContext).load(mCoverPath).override(600,810).into(mRoundCornerImageView);
                }
            }
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Message 0 is the only failure signal used by the upload chain and submit. Returning
        // false lets the Handler's own handleMessage run as well.
        if (msg.what == 0) {
            mTvSaveMoment.setEnabled(true);
            onSendFail();
        }
        return false;
    }
    private void onSendFail() {
        // The dialog width is the screen width minus 53 dp on each side.
        new CustomDialog.Builder(mContext)
                .setTitle(R.string.title_dialog_tip)
                .setMessage(R.string.message_dialog_image_send_fail)
                .setPositiveButton("重试", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Retry restarts from the ratio check and compression, using the current
                        // mCoverPath.
                        uploadFileAndSave();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                    }
                })
                .setDialogWidth(Utils.getScreenWidth(mContext) - 2 * Utils.Dp2Px(53))
                .create().show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending failure messages so no dialog appears after destroy, and cancels any
        // record post still in flight.
        handler.removeCallbacksAndMessages(null);
        if (mHttpHandler != null) mHttpHandler.cancel();
    }

    @Override
    protected boolean showTitleBarDivider() {
        return false;
    }
}
