/*
 * Collects two identity-card photos, one per upload slot, from the system camera or a picker
 * result, compresses them and posts both to an insert or update endpoint chosen by the "UPDATE"
 * extra. Picked files live in mFileImg, and mCurrentImgCounter records which slot the next image
 * result fills; it and the camera output path are kept across activity recreation. Photo paths are
 * written to shared preferences as a draft when the user confirms leaving or a submit succeeds,
 * and initData reloads and then clears that draft on the next opening. Back presses go through a
 * confirmation dialog.
 */
package com.evbevio.cyrivel.activity.page5.mine.identityauthentication;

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

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.page5.imageBrower.ImagePreviewActivity;
import com.evbevio.cyrivel.base.BaseActivity;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.glide.ImgLoader;
import com.evbevio.cyrivel.http.HttpUtilsSign;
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

import org.json.JSONException;
import org.json.JSONObject;

public class IdentityUploadActivity extends BaseActivity {

    private View mViewUpload1;
    private View mViewUpload2;
    /**
     * Index 0 is the first upload area and index 1 the second; the same index is used in
     * upload_image, delView and mFileImg.
     */
    private ImageView[]  mImageViewUpload;
    /**
     * A slot counts as filled only when its entry is non-null and the file still exists on disk;
     * the click handlers and the submit check test both.
     */
    private File[] mFileImg;
    /**
     * Stays -1 until a slot is chosen. setPicToView indexes the arrays with it, so showImageDialog
     * must set it before any image result arrives.
     */
    private int mCurrentImgCounter = -1;
    private static final int REQUEST_CODE_TAKE_PICTURE = 1;
    private CustomDialog.Builder builder;
    private TextView [] upload_image;
    private View[] delView;
    /**
     * Read from the "UPDATE" extra; true sends the photos to updateIdentity instead of
     * insertIdentity.
     */
    private boolean isUpdate;
    private SharedPreferences sp;

    private final String SP_KEY_FILE0 = "IdentityUploadActivity_sp_key_file0";
    private final String SP_KEY_FILE1 = "IdentityUploadActivity_sp_key_file1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_identify_upload_v1_1_5);
        // initView must run before initData, because restoring cached photos writes into the view
        // arrays it fills.
        initView();
        initData();
        initEvent();
        // Restored after init so that a camera result delivered to a recreated activity still
        // finds the target slot and the output file.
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
        // This activity can be destroyed while the camera app is in front. Saving the slot and the
        // path lets onActivityResult place the photo afterwards.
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
        upload_image[0] = (TextView)findViewById(R.id.upload_image1);
        upload_image[1] = (TextView)findViewById(R.id.upload_image2);

        delView = new  View[2];
        delView[0] = findViewById(R.id.send_item_del0);
        delView[1] = findViewById(R.id.send_item_del1);

    }

    private void initData() {
        sp = getSharedPreferences("cyrivel", MODE_PRIVATE);
        isUpdate = getIntent().getBooleanExtra("UPDATE",false);

        mFileImg = new File[2];
        String file0 = sp.getString(SP_KEY_FILE0, null);
        String file1 = sp.getString(SP_KEY_FILE1, null);

        // The slot takes the cached file before it is known to decode; setCachePicToView then
        // shows the photo only if it decodes.
        if(!TextUtils.isEmpty(file0)) {
            mFileImg[0] = new File(file0);
            setCachePicToView(0, file0);
        }

        if(!TextUtils.isEmpty(file1)) {
            mFileImg[1] = new File(file1);
            setCachePicToView(1,file1);
        }

        // Putting null removes the keys, so the draft is used once. It is written again only when
        // leaving through the confirm dialog or after a successful submit.
        SharedPreferences.Editor edit = sp.edit();
        edit.putString(SP_KEY_FILE0,null);
        edit.putString(SP_KEY_FILE1, null);
        edit.apply();

    }

    private void initEvent() {
        mViewUpload1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty slot starts capture and a filled one opens the preview, so replacing a
                // photo needs the delete button first.
                if(mFileImg[0]==null || !mFileImg[0].exists()) {
                    showImageDialog(0);
                }else{
                    showBigImage(0);
                }
            }
        });
        mViewUpload2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mFileImg[1]==null || !mFileImg[1].exists()) {
                    showImageDialog(1);
                }else{
                    showBigImage(1);
                }

            }
        });

        delView[0].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletes the file from storage, not just the reference, then puts the slot back
                // to its empty look.
                if (mFileImg[0] != null && mFileImg[0].exists()) {
                    FileUtils.deleteFile( IdentityUploadActivity.this,mFileImg[0]);
                    mFileImg[0] = null;
                    upload_image[0].setVisibility(View.VISIBLE);
                    delView[0].setVisibility(View.GONE);
                    mImageViewUpload[0].setImageResource(R.color.upload_img_bg);
                }
            }
        });
        delView[1].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mFileImg[1]!=null && mFileImg[1].exists()){
                    FileUtils.deleteFile(IdentityUploadActivity.this,mFileImg[1]);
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

    private void showBigImage(int index) {
        ArrayList<String> list = new ArrayList<>();
        // position is the clicked slot's index within the list of existing files only. Example:
        // slot 0 is empty and index 1 is clicked; nothing is added at i 0, position becomes 0 at i
        // 1, and the list holds just the second photo.
        int position = 0;
        for (int i = 0; i < mFileImg.length; i++) {
            File file = mFileImg[i];
            if (i == index) {
                position = list.size();
            }
            if(file != null && file.exists()) {
                list.add(file.getAbsolutePath());
            }
        }

        ImagePreviewActivity.actionStart(this,position,list);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true stops the default back handling, so the key always goes to the
        // confirmation dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is never called here; the activity finishes only from the dialog's
        // positive button.
        builder = new CustomDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("确定要放弃认证吗？");
        builder.setPositiveButton("确定", dialogButtonClickListener);
        builder.setNegativeButton("取消", dialogButtonClickListener);
        builder.setEditTextVisible(false);
        builder.create().show();
    }

    private DialogInterface.OnClickListener dialogButtonClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    // Existing photo paths are saved as a draft so initData can restore them next
                    // time. An empty slot leaves its key untouched, and initData has already
                    // cleared that key.
                    SharedPreferences.Editor edit = sp.edit();
                    if (mFileImg[0] != null && mFileImg[0].exists()) {
                        edit.putString(SP_KEY_FILE0, mFileImg[0].getPath());
                    }
                    if (mFileImg[1] != null && mFileImg[1].exists()) {
                        edit.putString(SP_KEY_FILE1,mFileImg[1].getPath());
                    }
                    edit.apply();
                    finish();
                    // falls through to dismiss the dialog
                case DialogInterface.BUTTON_NEGATIVE:
                    dialog.dismiss();
                    break;
            }
        }
    };

    private void showImageDialog(int index) {
        // Set before any permission or camera step, so the result, whichever path produces it,
        // lands in this slot.
        mCurrentImgCounter = index;
        // Below Android M, a failed check in the Utils helper stops here and shows its dialog.
        // From M on, PermissionUtils handles the request, and mPermissionGrant opens the camera
        // once the permission is granted.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (!Utils.getInstance().hasCameraPermission(IdentityUploadActivity.this)) {
                Utils.getInstance().showCameraPermissionDialog(this);
                return;
            }

            openSystemCamera();
        } else {
            PermissionUtils.requestPermission(this, PermissionUtils.CODE_CAMERA, mPermissionGrant);//申请相机权限
        }
    }

    private void openSystemCamera() {
        Intent intent1 = new Intent(
                MediaStore.ACTION_IMAGE_CAPTURE);
        String sdCardPath = FileAccessUtils.getImagePath();
        // Named by the current time in milliseconds, so each capture gets a new file. An existing
        // file of that name is deleted, and an empty one is created for the camera to write into.
        file = new File(sdCardPath, System.currentTimeMillis()
                + ".jpg");
        if (file.exists()) {
            FileUtils.deleteFile(this,file);
        }

        try {
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // The camera writes the full image to this file rather than returning it in the result
        // intent, which is why onActivityResult reads the file field.
        intent1.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        startActivityForResult(intent1, REQUEST_CODE_TAKE_PICTURE);
    }

    private File file = null;
    private PermissionUtils.PermissionGrant mPermissionGrant = new PermissionUtils.PermissionGrant() {
        @Override
        public void onPermissionGranted(int requestCode) {
            // Only the camera request code is handled; other grants do nothing.
            switch (requestCode) {
                case PermissionUtils.CODE_CAMERA:
                    openSystemCamera();
                    break;
            }
        }
    };

    private void setPicToView(String pathName) {
        // Compression is asynchronous, and the callback reads mCurrentImgCounter when it fires, so
        // the slot chosen at capture time must not change before then.
        SimpleHUD.showLoadingMessage(this,true);
        LubanUtils.getInstance().compressWithLsSingle(pathName, new LubanUtils.OnImageCompressListener() {
            @Override
            public void onCompressSuccess(File file) {
                SimpleHUD.dismiss();
                // The slot keeps the compressed file returned by the compressor, not the original
                // camera file.
                mFileImg[mCurrentImgCounter] = file;
                ImgLoader.display(IdentityUploadActivity.this, file.getAbsolutePath(), mImageViewUpload[mCurrentImgCounter]);
                upload_image[mCurrentImgCounter].setVisibility(View.GONE);
                delView[mCurrentImgCounter].setVisibility(View.VISIBLE);
            }

            @Override
            public void onCompressError(Throwable e) {
                SimpleHUD.dismiss();
                Toast.makeText(IdentityUploadActivity.this, "图片路径不存在", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCompressSuccessList(List<File> list) {

            }
        });
    }

    private void setCachePicToView(int index, String pathName) {
        // Returns without touching the views for an index beyond the two slots, an empty path or a
        // file that does not decode.
        if(index >= mFileImg.length) return;

        if(TextUtils.isEmpty(pathName)) return;

        Bitmap bm = BitmapFactory.decodeFile(pathName);
        if(bm == null) return;
        mImageViewUpload[index].setImageBitmap(bm);
        upload_image[index].setVisibility(View.GONE);
        delView[index].setVisibility(View.VISIBLE);
   }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 4:
                // Request code 4 carries a list under "paths" and is accepted only when its "code"
                // extra is 100; just the first path is used.
                if (data != null) {
                    int code = data.getIntExtra("code", -1);
                    if (code != 100) {
                        return;
                    }
                    ArrayList<String> selectImages = data.getStringArrayListExtra("paths");
                    setPicToView(selectImages.get(0));
                }
                break;
            case REQUEST_CODE_TAKE_PICTURE:
                // A cancelled capture leaves the pre-created empty file in place and the slot
                // unchanged. After a successful capture, file is cleared so the same capture is
                // not processed twice.
                if (RESULT_OK == resultCode) {
                    if(file != null && file.exists()) {
                        setPicToView(file.getAbsolutePath());
                        file = null;
                    }
                }
            // The camera case falls through to here, which only breaks; super runs for every
            // request code.
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void authentic() {
        // The first slot is checked before the second, so with both slots empty only the first
        // prompt is shown.
        if (mFileImg[0]==null||!mFileImg[0].exists()) {
            Toast.makeText(getApplicationContext(),
                    R.string.identity_upload_prompt0, Toast.LENGTH_SHORT).show();
            return;
        }

        if (mFileImg[1] == null||!mFileImg[1].exists()) {
            Toast.makeText(getApplicationContext(),
                    R.string.identity_upload_prompt1, Toast.LENGTH_SHORT).show();
            return;
        }
        SimpleHUD.showLoadingMessage(this, "正在上传，请耐心等候...", false);
        HttpUtilsSign httpUtils = new HttpUtilsSign();
        RequestParams requestParams = new RequestParams();
        String userId = UserConfig.getInstance().getUserId();
        requestParams.addBodyParameter("userId", userId);
        if (mFileImg[0]!=null&&mFileImg[0].exists()) {
            // Sent as the multipart fields "file" and "file1" for the first and second slot.
            requestParams.addBodyParameter("file",  mFileImg[0]);
        }
        if (mFileImg[1]!=null&&mFileImg[1].exists()) {
            requestParams.addBodyParameter("file1", mFileImg[1]);
        }
        String url = "https://api.app.example/cyrivel/app/"+(isUpdate ? "certification/updateIdentity"
                : "certification/insertIdentity");
        httpUtils.send(HttpRequest.HttpMethod.POST, url
                , requestParams, new RequestCallBackChild() {
            @Override
            public void onStart() {

            }
            @Override
            public void onLoading(long total, long current, boolean isUploading) {
            }
            @Override
            public void onSuccess(ResponseInfo<String> arg0, String arg1) {
                dismissWaitDialog();
                try {
                    JSONObject data = new JSONObject(arg0.result);
                    LogUtil.i("APP", "提交返回的的数据" + data.toString());
                    int statusId = data.getInt("resultCode");
                    // On success the paths are saved as a draft, the stored identity status
                    // becomes "2", and result 1012 is returned before finishing. Codes not listed
                    // below show nothing, and the screen stays open.
                    if (statusId == 10000) {
                        //提交成功
                        SharedPreferences.Editor edit = sp.edit();
                        if (mFileImg[0] != null && mFileImg[0].exists()) {
                            edit.putString(SP_KEY_FILE0, mFileImg[0].getPath());
                        }
                        if (mFileImg[1] != null && mFileImg[1].exists()) {
                            edit.putString(SP_KEY_FILE1, mFileImg[1].getPath());
                        }
                        edit.apply();

                        Utils.getInstance().showTextToast("你的身份证认证申请已提交，请耐心等待审核结果");
                        UserConfig.getInstance().setBandIdentityStatus("2");
                        setResult(1012);
                        finish();

                    } else if (statusId == 9998) {
                        Toast.makeText(getApplicationContext(), "参数错误！",
                                Toast.LENGTH_SHORT).show();
                    } else if (statusId == 9999) {
                        Toast.makeText(getApplicationContext(), "服务器异常！",
                                Toast.LENGTH_SHORT).show();
                    } else if (statusId == 1) {
                        Toast.makeText(getApplicationContext(), "身份证已绑定！",
                                Toast.LENGTH_SHORT).show();
                    }else if (statusId == 2) {
                        Toast.makeText(getApplicationContext(), "身份证号码已经绑定过!",
                                Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // A body that is not JSON or lacks "resultCode" is only logged; the overlay is
                    // already gone, so the user sees no message.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                dismissWaitDialog();
                Toast.makeText(getApplicationContext(),
                        R.string.error_network, Toast.LENGTH_SHORT).show();
            }

        });
    }


    /**
     * Used by both callbacks so the loading overlay shown before the request is closed on success
     * and on failure.
     */
    private void dismissWaitDialog() {
        SimpleHUD.dismiss();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
