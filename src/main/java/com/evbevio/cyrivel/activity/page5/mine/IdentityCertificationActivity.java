/*
 * Runs identity verification: the user photographs both sides of an identity card with the OCR
 * camera screen, the OCR SDK reads each photo, and the fields it finds fill the form before a
 * signed multipart POST submits them. A tap goes through the camera-permission check to
 * idCardTakePhoto, which needs an OCR access token (mGotToken). onActivityResult then passes the
 * saved file to recIDCard, whose callback fills the views and sets the per-side flags that enable
 * the commit button. IdCardUpdateDialog can correct the name and number; its callback writes into
 * the same TextViews that upLoadCardInfo reads. CameraNativeHelper is initialised in onCreate and
 * released in onDestroy, because the camera screen is told to leave that work to the caller.
 */
package com.evbevio.cyrivel.activity.page5.mine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;
import com.baidu.ocr.sdk.model.IDCardParams;
import com.baidu.ocr.sdk.model.IDCardResult;
import com.baidu.ocr.sdk.model.Word;
import com.baidu.ocr.ui.camera.CameraActivity;
import com.baidu.ocr.ui.camera.CameraNativeHelper;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.evbevio.cyrivel.GlideApp;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.base.BaseActivity;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.http.HttpUtilsSign;
import com.evbevio.cyrivel.model.HttpResp;
import com.evbevio.cyrivel.util.FileAccessUtils;
import com.evbevio.cyrivel.util.JumpPermissionManagement;
import com.evbevio.cyrivel.util.LogUtil;
import com.evbevio.cyrivel.util.PermissionUtils;
import com.evbevio.cyrivel.util.RequestCallBackChild;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.RoundAngleImageView;
import com.evbevio.cyrivel.view.dialog.IdCardUpdateDialog;
import com.evbevio.cyrivel.view.dialog.SimpleHUD;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.Locale;

public class IdentityCertificationActivity extends BaseActivity implements IdCardUpdateDialog.OnUpdateListener {

    public static final String TAG = "IdentityCertificationActivity";
    private static final int REQUEST_CODE_CAMERA = 102;
    /**
     * Side the next capture is for. It is set on each tap and read again in onActivityResult to
     * rebuild the same file path, so it must not change between launching the camera and getting
     * its result.
     */
    private boolean isTakeFront = true;
    public static final String EXTRA_KEY_HAS_GOT_TOKEN = "IdentityCertificationActivity_EXTRA_KEY_HAS_GOT_TOKEN";

    /**
     * Set once a side has been recognised and never cleared; commit is enabled only when both this
     * flag and isIdCardBackTake are true.
     */
    private boolean isIdCardFrontTake = false;
    private boolean isIdCardBackTake = false;
    /**
     * Whether the OCR access token is available, taken from the launch extra or set by the
     * initAccess callbacks; idCardTakePhoto refuses to open the camera while it is false.
     */
    private boolean mGotToken;

    @BindView(R.id.iv_edit_user_name)
    ImageView mIvEditName;
    @BindView(R.id.iv_edit_user_code)
    ImageView mIvEditCode;
    @BindView(R.id.tv_card_num_code)
    TextView mTvCardNumCode;
    @BindView(R.id.tv_user_id_card_name)
    TextView mTvUserIdCardName;
    @BindView(R.id.tv_user_id_card_back_info)
    TextView mTvUserIdCardBackInfo;
    @BindView(R.id.tv_card_back_time_validity)
    TextView mTvCardBackTimeValidity;
    @BindView(R.id.riv_id_card_front)
    RoundAngleImageView mRivIdCardFront;
    @BindView(R.id.riv_id_card_back)
    RoundAngleImageView mRivIdCardBack;
    @BindView(R.id.rl_id_card_no_front)
    RelativeLayout mRlIdCardNoFront;
    @BindView(R.id.rl_id_card_no_back)
    RelativeLayout mRlIdCardNoBack;
    @BindView(R.id.rl_id_card_info_front)
    RelativeLayout mRlCardFrontInfo;
    @BindView(R.id.rl_id_card_info_back)
    RelativeLayout mRlCardBackInfo;
    @BindView(R.id.btn_commit)
    Button mBtnCommit;

    /**
     * Kept from the front-side result and sent as sex and birthday; an empty string is sent in
     * their place when the front was never recognised.
     */
    private Word mGender;
    private Word mBirthday;
    /**
     * Paths of the captured photos, set in onActivityResult; the upload attaches a photo only when
     * its path is set and the file exists.
     */
    private String backPath;
    private String frontPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_identity_certification);
        ButterKnife.bind(this);
        setTitleText("实名认证");
        titleText.getPaint().setFakeBoldText(true);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);

        initView();
        // Stays disabled until recognition has succeeded for both sides.
        mBtnCommit.setEnabled(false);
        // A caller that already holds a token passes true here, which skips the extra token
        // request below.
        mGotToken = getIntent().getBooleanExtra(EXTRA_KEY_HAS_GOT_TOKEN, false);
        initIdCardParams();
        if (!mGotToken) {
            initAccess();
        }
    }

    private void initAccess() {
        // Asynchronous; the callbacks only update mGotToken, so a capture refused for lack of a
        // token must be retried by the user after success.
        OCR.getInstance().initAccessToken(new OnResultListener<AccessToken>() {
            @Override
            public void onResult(AccessToken accessToken) {
                mGotToken = true;
                LogUtil.d(TAG, "access token acquired");
            }

            @Override
            public void onError(OCRError error) {
                LogUtil.d(TAG, error.toString());
                mGotToken = false;
                // Only this error code produces a message for the user; every other error is only
                // logged.
                if (error.getErrorCode() == 283602) {
                    Utils.getInstance().showTextToast("设备时间存在异常，请设置正确时间");
                }
            }
        }, getApplicationContext());
    }

    private void initIdCardParams() {
        // Loads the local quality-control model that the camera screen uses because
        // KEY_NATIVE_MANUAL is set. Failures are only logged and do not stop the camera from being
        // launched.
        CameraNativeHelper.init(this, OCR.getInstance().getLicense(),
                new CameraNativeHelper.CameraNativeInitCallback() {
                    @Override
                    public void onError(int errorCode, Throwable e) {
                        String msg;
                        // Codes 10, 11 and 12 map to fixed messages; any other code is logged as
                        // its number.
                        switch (errorCode) {
                            case 10:
                                msg = "加载so失败，请确保apk中存在ui部分的so";
                                break;
                            case 11:
                                msg = "授权本地质量控制token获取失败";
                                break;
                            case 12:
                                msg = "本地质量控制";
                                break;
                            default:
                                msg = String.valueOf(errorCode);
                        }
                        LogUtil.e(TAG, "本地质量控制初始化错误，错误原因： " + msg);
                    }
                });
    }

    private void initView() {
        // Puts a semi-transparent dark overlay over both card images.
        mRivIdCardFront.setColorFilter(Color.parseColor("#66000000"));
        mRivIdCardBack.setColorFilter(Color.parseColor("#66000000"));
    }

    @OnClick({R.id.riv_id_card_front, R.id.riv_id_card_back, R.id.tv_scan_front, R.id.tv_scan_back,
            R.id.iv_edit_user_name, R.id.iv_edit_user_code, R.id.btn_commit})
    public void onViewClicked(View view) {
        // Tapping a card or its scan label records the side and then asks for camera permission.
        // The edit icons open a dialog prefilled with the current text, where the boolean argument
        // true means the name field.
        switch (view.getId()) {
            case R.id.riv_id_card_front:
            case R.id.tv_scan_front:
                isTakeFront = true;
                requestPermission();
                break;
            case R.id.riv_id_card_back:
            case R.id.tv_scan_back:
                isTakeFront = false;
                requestPermission();
                break;
            case R.id.iv_edit_user_name:
                String name = mTvUserIdCardName.getText().toString().trim();
                IdCardUpdateDialog nameDialog = new IdCardUpdateDialog(mContext, R.style.kdialog, true, name);
                nameDialog.setUpdateListener(this);
                nameDialog.show();
                showSoftInput(nameDialog);
                break;
            case R.id.iv_edit_user_code:
                String code = mTvCardNumCode.getText().toString().trim();
                IdCardUpdateDialog codeDialog = new IdCardUpdateDialog(mContext, R.style.kdialog, false, code);
                codeDialog.setUpdateListener(this);
                codeDialog.show();
                showSoftInput(codeDialog);
                break;
            case R.id.btn_commit:
                upLoadCardInfo();
                break;
        }
    }

    /**
     * Checks only that name and number are non-empty. Issuing authority and validity are sent as
     * whatever the back-side views hold, which is their initial text if the back was never
     * recognised.
     */
    private void upLoadCardInfo() {
        String realName = mTvUserIdCardName.getText().toString().trim();
        if (TextUtils.isEmpty(realName)) {
            Utils.getInstance().showTextToast("请输入正确姓名");
            return;
        }
        String idCard = mTvCardNumCode.getText().toString().trim();
        if (TextUtils.isEmpty(idCard)) {
            Utils.getInstance().showTextToast("请输入正确的身份证号码");
            return;
        }

        SimpleHUD.showLoadingMessage(this, "正在上传，请耐心等候...", false);

        HttpUtilsSign httpUtils = new HttpUtilsSign();
        RequestParams params = new RequestParams();
        params.addBodyParameter("userId", UserConfig.getInstance().getUserId());
        params.addBodyParameter("realName", realName);
        params.addBodyParameter("identityCardNo", idCard);
        params.addBodyParameter("licenceIssuingAuthority", mTvUserIdCardBackInfo.getText().toString().trim());
        params.addBodyParameter("termOfValidity", mTvCardBackTimeValidity.getText().toString().trim());
        params.addBodyParameter("sex", mGender == null ? "" : mGender.toString());
        params.addBodyParameter("birthday", mBirthday == null ? "" : mBirthday.toString());
        // The front photo goes as part "file" and the back as part "file1"; a part is left out
        // when its path is unset or its file is missing.
        if (!TextUtils.isEmpty(frontPath)) {
            File front = new File(frontPath);
            if (front.exists()) {
                params.addBodyParameter("file", front);
            }
        }
        if (!TextUtils.isEmpty(backPath)) {
            File back = new File(backPath);
            if (back.exists()) {
                params.addBodyParameter("file1", back);
            }
        }

        String POST_UP_LOAD_CARD_INFO = "https://api.certify.example/cyrivel/app/certification/insertIdentity";
        httpUtils.send(HttpRequest.HttpMethod.POST, POST_UP_LOAD_CARD_INFO, params, new RequestCallBackChild() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String method) {
                // Parses the body into HttpResp before dismissing the loading HUD.
                HttpResp<String> httpResp = JSON.parseObject(responseInfo.result, new
                        TypeReference<HttpResp<String>>() {
                        });
                SimpleHUD.dismiss();
                // 10000 is the success code. On success the local status is set to "2" and
                // RESULT_OK is returned so the caller can react; any other code shows the server's
                // message and keeps the screen open.
                if (httpResp.getResultCode() == 10000) {
                    Utils.getInstance().showTextToast("你的身份证认证申请已提交，请耐心等待审核结果");
                    // 申请已提交，修改本地认证状态
                    UserConfig.getInstance().setBandIdentityStatus("2");
                    setResult(Activity.RESULT_OK);
                    finish();
                } else {
                    Utils.getInstance().showTextToast(httpResp.getResultMsg());
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // Transport failures only dismiss the HUD and show the generic network error.
                SimpleHUD.dismiss();
                Utils.getInstance().showTextToast(R.string.error_network);
            }
        });
    }

    /**
     * Focus and keyboard are requested in a Runnable posted 200 ms after show() returns, rather
     * than at once inside the click handler.
     */
    private void showSoftInput(IdCardUpdateDialog nameDialog) {
        final EditText etContent = nameDialog.getEtContentView();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                etContent.requestFocus();
                InputMethodManager inputManager = (InputMethodManager) etContent.getContext().getSystemService(Context
                        .INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(etContent, 0);
            }
        }, 200);
    }

    // -------------------------------------拍照处理---------------------------
    PermissionUtils.PermissionGrant mPermissionGrant = new PermissionUtils.PermissionGrant() {
        @Override
        public void onPermissionGranted(int requestCode) {
            switch (requestCode) {
                case PermissionUtils.CODE_CAMERA:// 拍照
                    idCardTakePhoto();
                    break;
            }
        }
    };

    private void requestPermission() {
        // Before API 23 the permission is checked directly and a guidance dialog is shown when it
        // is missing. From API 23 on, PermissionUtils handles the runtime request and reports a
        // grant through mPermissionGrant.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (JumpPermissionManagement.hasCameraPermission(mContext)) {
                idCardTakePhoto();
            } else {
                Utils.getInstance().showCameraPermissionDialog(mContext);
            }
        } else {
            PermissionUtils.requestPermission((Activity) mContext, PermissionUtils.CODE_CAMERA, mPermissionGrant);
        }
    }

    private void idCardTakePhoto() {
        // Without a token the camera is not opened. A new token request starts and the user is
        // told to try again; the capture itself is not queued.
        if (mGotToken) {
            Intent intent = new Intent(this, CameraActivity.class);
            // 获得文件存储路径
            String filePath = FileAccessUtils.getIdCardFile(mContext, isTakeFront).getAbsolutePath();
            intent.putExtra(CameraActivity.KEY_OUTPUT_FILE_PATH, filePath);
            intent.putExtra(CameraActivity.KEY_NATIVE_TOKEN, OCR.getInstance().getLicense());
            intent.putExtra(CameraActivity.KEY_NATIVE_ENABLE, true);
            // KEY_NATIVE_MANUAL设置了之后CameraActivity中不再自动初始化和释放模型
            // 请手动使用CameraNativeHelper初始化和释放模型
            intent.putExtra(CameraActivity.KEY_NATIVE_MANUAL, true);
            // The content type tells the camera which side to capture, and it is returned as an
            // extra in the result.
            intent.putExtra(CameraActivity.KEY_CONTENT_TYPE, isTakeFront ? CameraActivity.CONTENT_TYPE_ID_CARD_FRONT :
                    CameraActivity.CONTENT_TYPE_ID_CARD_BACK);
            startActivityForResult(intent, REQUEST_CODE_CAMERA);
        } else {
            initAccess();
            Utils.getInstance().showTextToast("授权中，请稍后重试！");
            LogUtil.d(TAG, "再次授权中");
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[]
            grantResults) {
        // Passes the system result to PermissionUtils with the same grant listener, so a
        // permission granted through the system dialog also reaches idCardTakePhoto.
        PermissionUtils.requestPermissionsResult((Activity) mContext, requestCode, permissions, grantResults,
                mPermissionGrant);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Ignores cancelled captures and results without data.
        if (requestCode == REQUEST_CODE_CAMERA && resultCode == Activity.RESULT_OK && data != null) {
            String contentType = data.getStringExtra(CameraActivity.KEY_CONTENT_TYPE);
            // The path is rebuilt from isTakeFront, while the side to recognise comes from the
            // returned content type; both agree only if isTakeFront was not changed during the
            // capture.
            String filePath = FileAccessUtils.getIdCardFile(mContext, isTakeFront).getAbsolutePath();
            if (!TextUtils.isEmpty(contentType)) {
                if (CameraActivity.CONTENT_TYPE_ID_CARD_FRONT.equals(contentType)) {
                    recIDCard(IDCardParams.ID_CARD_SIDE_FRONT, filePath);
                    frontPath = filePath;
                } else if (CameraActivity.CONTENT_TYPE_ID_CARD_BACK.equals(contentType)) {
                    recIDCard(IDCardParams.ID_CARD_SIDE_BACK, filePath);
                    backPath = filePath;
                }
            }
        }
    }

    /**
     * 身份证识别
     */
    private void recIDCard(String idCardSide, String filePath) {
        // Shown before the request; every onError path dismisses it, and onResult dismisses it
        // after handling a non-null result.
        SimpleHUD.showLoadingMessage(mContext, "识别中", true);
        IDCardParams param = new IDCardParams();
        param.setImageFile(new File(filePath));
        // 设置身份证正反面
        param.setIdCardSide(idCardSide);
        // 设置方向检测
        param.setDetectDirection(true);
        // 设置图像压缩质量
        param.setImageQuality(20);

        OCR.getInstance().recognizeIDCard(param, new OnResultListener<IDCardResult>() {
            @Override
            public void onResult(IDCardResult result) {
                if (result != null) {
                    // The branch follows the side reported by the result, not the requested one;
                    // any side other than front is handled as the back.
                    if (TextUtils.equals(IDCardParams.ID_CARD_SIDE_FRONT, result.getIdCardSide())) {
                        // 身份证正面
                        mRlIdCardNoFront.setVisibility(View.INVISIBLE);
                        mRlCardFrontInfo.setVisibility(View.VISIBLE);
                        String name = result.getName().toString();// 姓名
                        String idNumber = result.getIdNumber().toString();// 身份证号
                        mTvUserIdCardName.setText(name);
                        mTvCardNumCode.setText(idNumber);
                        mGender = result.getGender();
                        mBirthday = result.getBirthday();
                        try {
                            // Memory and disk caching are off because every retake overwrites the
                            // same file path, and a cached copy would keep showing the old photo.
                            GlideApp.with(mContext)
                                    .load(FileAccessUtils.getIdCardFile(mContext, true).getAbsolutePath())
                                    .placeholder(R.drawable.ic_error)
                                    .error(R.drawable.ic_error)
                                    .skipMemoryCache(true)
                                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                                    .into(mRivIdCardFront);
                        } catch (Exception e) {
                            LogUtil.e(TAG,e.getMessage());
                            mRivIdCardFront.setImageResource(R.drawable.ic_error);
                        }
                        isIdCardFrontTake = true;
                    } else {
                        // 身份证反面
                        mRlIdCardNoBack.setVisibility(View.INVISIBLE);
                        mRlCardBackInfo.setVisibility(View.VISIBLE);
                        // Dates are expected as eight digits and are reformatted by
                        // getFormatTimeStr below.
                        String signDate = result.getSignDate().toString();
                        String expiryDate = result.getExpiryDate().toString();
                        String issueAuthority = result.getIssueAuthority().toString();
                        // An empty authority leaves the current text unchanged instead of clearing
                        // it.
                        if (!TextUtils.isEmpty(issueAuthority)) {
                            mTvUserIdCardBackInfo.setText(issueAuthority);
                        }
                        String start = getFormatTimeStr(signDate);
                        String end = getFormatTimeStr(expiryDate);
                        // The validity is written only when both dates format. For example,
                        // "20150101" and "20250101" become "2015.01.01-2025.01.01".
                        if (!TextUtils.isEmpty(start) && !TextUtils.isEmpty(end)) {
                            mTvCardBackTimeValidity.setText(String.format(Locale.getDefault(), "%s-%s", start, end));
                        }

                        try {
                            GlideApp.with(mContext)
                                    .load(FileAccessUtils.getIdCardFile(mContext, false).getAbsolutePath())
                                    .placeholder(R.drawable.ic_error)
                                    .error(R.drawable.ic_error)
                                    .skipMemoryCache(true)
                                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                                    .into(mRivIdCardBack);
                        } catch (Exception e) {
                            LogUtil.e(TAG,e.getMessage());
                            mRivIdCardBack.setImageResource(R.drawable.ic_error);
                        }
                        isIdCardBackTake = true;
                    }
                    // Re-evaluated after each side, so the second successful side enables commit
                    // whichever side came first.
                    mBtnCommit.setEnabled(isIdCardFrontTake && isIdCardBackTake);
                    SimpleHUD.dismiss();
                }
            }

            // Turns eight-character yyyyMMdd text into dotted form, e.g. "20150101" gives "2015" +
            // "." + "01" + "." + "01" = "2015.01.01". Empty input or any other length returns
            // null.
            private String getFormatTimeStr(String time) {
                if (TextUtils.isEmpty(time) || time.length() != 8) {
                    return null;
                }
                return time.substring(0, 4) + "." + time.substring(4, 6) + "." + time.substring(6);
            }

            @Override
            public void onError(OCRError error) {
                // Three error codes get their own toasts and all others are only logged; the HUD
                // is dismissed in every case.
                if (error.getErrorCode() == 283504) {
                    Toast.makeText(mContext, R.string.error_network, Toast.LENGTH_LONG).show();
                } else if (error.getErrorCode() == 216633) {
                    Toast.makeText(mContext, R.string.error_id_card_recognize_error, Toast.LENGTH_LONG).show();
                } else if (error.getErrorCode() == 282100) {
                    Toast.makeText(mContext, R.string.error_id_card_recognize_error_image_compress, Toast
                            .LENGTH_LONG).show();
                } else {
                    LogUtil.d(TAG, error.toString());
                }
                SimpleHUD.dismiss();
            }
        });
    }

    @Override
    public void updateCardInfo(boolean isName, String cardNo) {
        if (isName) {
            mTvUserIdCardName.setText(cardNo);
        } else {
            mTvCardNumCode.setText(cardNo);
        }
    }

    @Override
    protected void onDestroy() {
        // 释放内存资源
        CameraNativeHelper.release();
        super.onDestroy();
    }

    /**
     * hasGotToken lets the caller skip a second token request. The caller receives RESULT_OK only
     * after a submission the server accepted.
     */
    public static void startForResult(Activity context, boolean hasGotToken, int requestCode) {
        Intent intent = new Intent(context, IdentityCertificationActivity.class);
        intent.putExtra(EXTRA_KEY_HAS_GOT_TOKEN, hasGotToken);
        context.startActivityForResult(intent, requestCode);
    }
}
