/*
 * Collects two identity-card photos, in slots 0 and 1, and submits them for verification. Tapping
 * an empty slot asks for camera permission and launches the system camera into a new file. The
 * result is compressed by LubanUtils and stored in mFileImg at the slot held in
 * mCurrentImgCounter; a filled slot opens a preview instead, and delete buttons clear it.
 * authentic requires both slots and POSTs them with the user id to the endpoint chosen by the
 * "UPDATE" extra. Photo paths are saved when the user abandons or after a successful upload, and
 * initData restores and clears them.
 */
package com.evbevio.cyrivel.activity.mine.identityauthentication;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.BaseActivity;
import com.evbevio.cyrivel.activity.imageBrower.ImagePreviewActivity;
import com.evbevio.cyrivel.activity.sfCar.SFCarSendActivity;
import com.evbevio.cyrivel.http.HttpUtilsSign;
import com.evbevio.cyrivel.model.UserConfig;
import com.evbevio.cyrivel.util.FileAccessUtils;
import com.evbevio.cyrivel.util.FileUtils;
import com.evbevio.cyrivel.util.LogUtil;
import com.evbevio.cyrivel.util.PermissionUtils;
import com.evbevio.cyrivel.util.RequestCallBackChild;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.dialog.CustomDialog;
import com.evbevio.cyrivel.view.dialog.SimpleHUD;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.zalvovan.util.LubanUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

public class IdentityUploadActivity extends BaseActivity {
    /**
     * Tappable areas for slots 0 and 1; each either previews the slot's photo or starts a capture
     * for it.
     */
    private View mViewUpload1;
    private View mViewUpload2;
    /**
     * mImageViewUpload, delView, upload_image and mFileImg are parallel arrays of length 2,
     * indexed by slot number.
     */
    private ImageView[] mImageViewUpload;
    private View[] delView;
    /**
     * Selects the update endpoint instead of the insert endpoint in authentic.
     */
    private boolean isUpdate;
    private TextView[] upload_image;
    /**
     * Keys under which the two slot paths are stored in the "cyrivel" preferences between
     * launches.
     */
    private final String SP_KEY_FILE0 = "IdentityUploadActivity_sp_key_file0";
    private final String SP_KEY_FILE1 = "IdentityUploadActivity_sp_key_file1";
    private SharedPreferences sp;
    /**
     * A null entry means an empty slot. An entry whose file no longer exists on disk is treated as
     * empty by every check in this class.
     */
    private File[] mFileImg;
    /**
     * Slot awaiting a photo; stays -1 until showImageDialog sets it, and it is read again when
     * compression finishes.
     */
    private int mCurrentImgCounter = -1;
    private CustomDialog.Builder builder;
    /**
     * Shared by both buttons of the back-confirmation dialog built in onBackPressed.
     */
    private DialogInterface.OnClickListener dialogButtonClickListener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case DialogInterface.BUTTON_NEGATIVE:
                    dialog.dismiss();
                    break;
                case DialogInterface.BUTTON_POSITIVE:
                    // Keep the chosen photos so they can be restored next time
                    SharedPreferences.Editor edit = sp.edit();
                    // Only slots whose files still exist are written. initData has already removed
                    // both keys, so an empty slot stays absent.
                    if (mFileImg[0] != null && mFileImg[0].exists())
                        edit.putString(SP_KEY_FILE0, mFileImg[0].getPath());
                    if (mFileImg[1] != null && mFileImg[1].exists())
                        edit.putString(SP_KEY_FILE1, mFileImg[1].getPath());
                    edit.apply();
                    // The activity is finished before the dialog is dismissed; both run in the
                    // same click.
                    finish();
                    dialog.dismiss();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_identify_upload_v1_1_5);
        initView();
        initData();
        initEvent();
        // The camera activity can cause this one to be recreated. Restoring the slot and the
        // camera output path after the views are built lets onActivityResult still find the photo
        // and its slot.
        if (savedInstanceState != null) {
            mCurrentImgCounter = savedInstanceState.getInt("current_img_counter", -1);
            String filePath = savedInstanceState.getString("camera_file_path");
            if (filePath != null) {
                file = new File(filePath);
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pairs with the restore in onCreate; the camera file path is saved only while a capture
        // is pending.
        outState.putInt("current_img_counter", mCurrentImgCounter);
        if (file != null) {
            outState.putString("camera_file_path", file.getAbsolutePath());
        }
    }


    private void initView() {
        setTitleText("身份证认证");
        titleBack.setText(R.string.cancel);
        titleBack.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        mViewUpload1 = findViewById(R.id.id_identity_upload_layout_1);
        mViewUpload2 = findViewById(R.id.id_identity_upload_layout_2);
        mImageViewUpload = new ImageView[2];
        mImageViewUpload[0] = (ImageView) findViewById(R.id.upload_img_1);
        mImageViewUpload[1] = (ImageView) findViewById(R.id.upload_img_2);
        upload_image = new TextView[2];
        upload_image[0] = (TextView) findViewById(R.id.upload_image1);
        upload_image[1] = (TextView) findViewById(R.id.upload_image2);
        delView = new View[2];
        delView[0] = findViewById(R.id.send_item_del0);
        delView[1] = findViewById(R.id.send_item_del1);
    }

    private void initData() {
        // Private preferences file; the same instance is used for restoring here and for saving on
        // abandon and on successful upload.
        sp = getSharedPreferences("cyrivel", Context.MODE_PRIVATE);
        isUpdate = getIntent().getBooleanExtra("UPDATE", false);
        // Registered for SFCarDeleteEvent and unregistered in onDestroy.
        EventBus.getDefault().register(this);
        mFileImg = new File[2];
        // Restore photos saved earlier, then clear the saved paths
        String file0Path = sp.getString(SP_KEY_FILE0, null);
        String file1Path = sp.getString(SP_KEY_FILE1, null);
        if (!TextUtils.isEmpty(file0Path)) {
            mFileImg[0] = new File(file0Path);
            setCachePicToView(0, file0Path);
        }
        if (!TextUtils.isEmpty(file1Path)) {
            mFileImg[1] = new File(file1Path);
            setCachePicToView(1, file1Path);
        }
        // Putting null removes a key, so saved photos are restored on one launch only unless saved
        // again.
        SharedPreferences.Editor edit = sp.edit();
        edit.putString(SP_KEY_FILE0, null);
        edit.putString(SP_KEY_FILE1, null);
        edit.apply();
    }

    private void initEvent() {
        mViewUpload1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A slot that still has its photo opens the preview; otherwise a new capture
                // starts for that slot.
                if (mFileImg[0] != null && mFileImg[0].exists()) {
                    showBigImage(0);
                } else {
                    showImageDialog(0);
                }
            }
        });
        mViewUpload2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mFileImg[1] != null && mFileImg[1].exists()) {
                    showBigImage(1);
                } else {
                    showImageDialog(1);
                }
            }
        });
        delView[0].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Deletes the photo file and returns the slot to its empty look: prompt text
                // shown, delete button hidden, placeholder colour set.
                if (null != mFileImg[0] && mFileImg[0].exists()) {
                    FileUtils.deleteFile(IdentityUploadActivity.this, mFileImg[0]);
                    mFileImg[0] = null;
                    upload_image[0].setVisibility(View.VISIBLE);
                    delView[0].setVisibility(View.GONE);
                    mImageViewUpload[0].setImageResource(R.color.upload_img_bg);
                }
            }
        });
        delView[1].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != mFileImg[1] && mFileImg[1].exists()) {
                    FileUtils.deleteFile(IdentityUploadActivity.this, mFileImg[1]);
                    mFileImg[1] = null;
                    upload_image[1].setVisibility(View.VISIBLE);
                    delView[1].setVisibility(View.GONE);
                    mImageViewUpload[1].setImageResource(R.color.upload_img_bg);
                }
            }
        });
        findViewById(R.id.id_btn_identity_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                authentic();
            }
        });
    }

    /**
     * Builds a list of only the existing photos and maps the slot to its position in that list.
     * Example: slot 0 empty, slot 1 filled, position 1 gives index 0, because the list is still
     * empty when i reaches 1.
     */
    private void showBigImage(int position) {
        ArrayList<String> imgUrlList = new ArrayList<>();
        int index = 0;
        for (int i = 0; i < mFileImg.length; i++) {
            File file = mFileImg[i];
            if (i == position) {
                index = imgUrlList.size();
            }
            if (file != null && file.exists()) {
                imgUrlList.add(file.getAbsolutePath());
            }
        }
        ImagePreviewActivity.actionStart(IdentityUploadActivity.this, index, imgUrlList);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is routed to the same confirmation dialog as onBackPressed; returning true
        // consumes the event.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // A new builder and dialog are made on every back press, and both buttons go through
        // dialogButtonClickListener.
        builder = new CustomDialog.Builder(IdentityUploadActivity.this);
        builder.setTitle("提示");
        builder.setMessage("确定要放弃认证吗？");
        builder.setPositiveButton("确定", dialogButtonClickListener);
        builder.setNegativeButton("取消", dialogButtonClickListener);
        builder.setEditTextVisible(false);
        builder.create().show();
    }

    private void showImageDialog(int position) {
        // The slot is remembered before any permission prompt, so a later camera result lands in
        // the right slot.
        mCurrentImgCounter = position;
        // Below API 23 the check goes through Utils. From API 23 on, PermissionUtils handles
        // request code 4, and the grant arrives in mPermissionGrant.
        if (Build.VERSION.SDK_INT < 23) {
            if (!Utils.getInstance().hasCameraPermission(IdentityUploadActivity.this)) {
                Utils.getInstance().showCameraPermissionDialog(IdentityUploadActivity.this);
            } else {
                openSystemCamera();
            }
        } else {
            PermissionUtils.requestPermission(IdentityUploadActivity.this, 4, mPermissionGrant);
        }
    }

    private PermissionUtils.PermissionGrant mPermissionGrant = new PermissionUtils.PermissionGrant() {
        @Override
        public void onPermissionGranted(int requestCode) {
            // Only request code 4, the camera request made in showImageDialog, opens the camera.
            switch (requestCode) {
                case 4:
                    openSystemCamera();
                    break;
            }
        }
    };

    private void openSystemCamera() {
        Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        String dir = FileAccessUtils.getImagePath();
        // The file name is the current time in milliseconds. It is stored in the field file, so
        // onActivityResult and onSaveInstanceState can reach it.
        file = new File(dir, System.currentTimeMillis() + ".jpg");
        if (file.exists()) {
            FileUtils.deleteFile(IdentityUploadActivity.this, file);
        }
        try {
            // An IOException here is only printed, and the camera is launched anyway.
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        Uri imageUri = Uri.fromFile(file);
        openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        // Request code 1 is handled by the first case of onActivityResult.
        startActivityForResult(openCameraIntent, 1);
    }

    private void setPicToView(String picPath) {
        SimpleHUD.showLoadingMessage(this, true);
        LubanUtils.getInstance().compressWithLsSingle(picPath, new LubanUtils.OnImageCompressListener() {
            @Override
            public void onCompressSuccess(File file) {
                SimpleHUD.dismiss();
                // The slot is read from mCurrentImgCounter when compression finishes, and the
                // compressed file, not the camera file, becomes the slot's photo.
                mFileImg[mCurrentImgCounter] = file;
                Glide.with(IdentityUploadActivity.this).load(file).into(mImageViewUpload[mCurrentImgCounter]);
                upload_image[mCurrentImgCounter].setVisibility(View.GONE);
                delView[mCurrentImgCounter].setVisibility(View.VISIBLE);
            }

            @Override
            public void onCompressSuccessList(List<File> listFile) {

            }

            @Override
            public void onCompressError(Throwable e) {
                SimpleHUD.dismiss();
                // On error the slot is left unchanged and only a toast is shown.
                Toast.makeText(IdentityUploadActivity.this,"图片路径不存在",Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Used only while restoring saved paths. If BitmapFactory cannot decode the file, it returns
     * null and the slot keeps its empty look, although mFileImg already holds the file.
     */
    private void setCachePicToView(int position, String picPath) {
        if (position >= mFileImg.length) {
            return;
        }
        if (!TextUtils.isEmpty(picPath)) {
            Bitmap bitMap = BitmapFactory.decodeFile(picPath);
            if (bitMap != null) {
                mImageViewUpload[position].setImageBitmap(bitMap);
                upload_image[position].setVisibility(View.GONE);
                delView[position].setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Output file of the pending camera capture; it is null when no capture is pending or after
     * its result has been handled.
     */
    private File file = null;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1:
                if (RESULT_OK == resultCode) {
                    // The field is cleared once the path is handed to compression, so a later
                    // result cannot reuse the same file.
                    if (file != null && file.exists()) {
                        String tempPath = file.getAbsolutePath();
                        setPicToView(tempPath);
                        file = null;
                    }
                }
                break;
            case 4:
                // Request 4 expects extras "code" and "paths". A null intent falls through to
                // super. Any code other than 100 returns without calling super.
                if (data == null) {
                    break;
                }
                int code = data.getIntExtra("code", -1);
                if (code == 100) {
                    setPicToView(data.getStringArrayListExtra("paths").get(0));
                    break;
                }
                return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void authentic() {
        // Both slots are required; slot 0 is checked first, so its prompt wins when both are
        // empty.
        if (mFileImg[0] == null || !mFileImg[0].exists()) {
            Toast.makeText(getApplicationContext(), R.string.identity_upload_prompt0, Toast.LENGTH_SHORT).show();
            return;
        }
        if (mFileImg[1] == null || !mFileImg[1].exists()) {
            Toast.makeText(getApplicationContext(), R.string.identity_upload_prompt1, Toast.LENGTH_SHORT).show();
            return;
        }
        SimpleHUD.showLoadingMessage(IdentityUploadActivity.this, "正在上传，请耐心等候...", false);
        HttpUtilsSign http = new HttpUtilsSign();
        RequestParams params = new RequestParams();
        params.addBodyParameter("userId", UserConfig.getInstance(getApplicationContext()).getUserId());
        if (mFileImg[0] != null && mFileImg[0].exists())
            params.addBodyParameter("file", mFileImg[0]);
        if (mFileImg[1] != null && mFileImg[1].exists())
            params.addBodyParameter("file1", mFileImg[1]);
        // "UPDATE" true replaces an existing submission; false creates a new one.
        String url = isUpdate ? "https://api.backend.example/app/certification/updateIdentity" : "https://api.backend.example/app/certification/insertIdentity";
        http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBackChild() {

            @Override
            public void onStart() {
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String s) {
                dismissWaitDialog();
                JSONObject json;
                try {
                    json = new JSONObject(responseInfo.result);
                    LogUtil.i("APP", "提交返回的的数据" + json.toString());
                    // getInt needs resultCode to be a number or numeric text; otherwise it throws
                    // and falls to the catch below.
                    int resultCode = json.getInt("resultCode");
                    if (resultCode == 10000) {
                        // On acceptance the photo paths are saved so the next launch shows them.
                        // The bind status becomes "2", and result code 1012 goes to the caller.
                        SharedPreferences.Editor edit = sp.edit();
                        if (mFileImg[0] != null && mFileImg[0].exists())
                            edit.putString(SP_KEY_FILE0, mFileImg[0].getPath());
                        if (mFileImg[1] != null && mFileImg[1].exists())
                            edit.putString(SP_KEY_FILE1, mFileImg[1].getPath());
                        edit.apply();
                        Utils.getInstance().showTextToast("你的身份证认证申请已提交，请耐心等待审核结果");
                        UserConfig.getInstance(IdentityUploadActivity.this).setBandIdentityStatus("2");
                        setResult(1012);
                        finish();
                    } else if (resultCode == 9998) {
                        Toast.makeText(getApplicationContext(), "参数错误！", Toast.LENGTH_SHORT).show();
                    } else if (resultCode == 9999) {
                        Toast.makeText(getApplicationContext(), "服务器异常！", Toast.LENGTH_SHORT).show();
                    } else if (resultCode == 1) {
                        Toast.makeText(getApplicationContext(), "身份证已绑定！", Toast.LENGTH_SHORT).show();
                    } else if (resultCode == 2) {
                        Toast.makeText(getApplicationContext(), "身份证号码已经绑定过!", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(HttpException error, String msg) {
                dismissWaitDialog();
                Toast.makeText(getApplicationContext(), R.string.error_network, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Single place that hides the loading HUD shown by authentic.
     */
    private void dismissWaitDialog() {
        SimpleHUD.dismiss();
    }

    @Subscribe
    public void onEventMainThread(SFCarSendActivity.SFCarDeleteEvent event) {
        for (int i = 0; i < mFileImg.length; i++) {
            if (mFileImg[i] != null && mFileImg[i].exists()) {
                String path = mFileImg[i].getPath();
                if (path.equals(event.path)) {
                    FileUtils.deleteFile(IdentityUploadActivity.this, mFileImg[i]);
                    mFileImg[i] = null;
                    upload_image[i].setVisibility(View.VISIBLE);
                    delView[i].setVisibility(View.GONE);
                    mImageViewUpload[i].setImageResource(R.color.upload_img_bg);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the registration in initData, so the bus stops delivering events to this
        // finished activity.
        EventBus.getDefault().unregister(this);
    }
}
