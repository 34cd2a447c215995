/*
 * Offers a bottom sheet with album, camera and cancel buttons, starts the album picker or the
 * camera, and closes itself whichever button was tapped. show(maxSize) stores the pick limit that
 * the album button passes to ChoosePhotoActivity with REQUEST_FOR_CHOOSE_PHOTO, so the result
 * returns to the hosting Activity. A title may be set before or after the view exists: setTitle
 * keeps it in titleText and onCreate applies it once mTitle is found. On API 23 and up the camera
 * is opened from mPermissionGrant once the runtime request is granted.
 */
package com.evbevio.cyrivel.view.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.plus.choosephoto.ChoosePhotoActivity;
import com.evbevio.cyrivel.activity.recorderVideo.CyrivelNewCameraActivity;
import com.evbevio.cyrivel.util.JumpPermissionManagement;
import com.evbevio.cyrivel.util.PermissionUtils;
import com.evbevio.cyrivel.util.Utils;

public class ChoosePhotoDialog extends AlertDialog implements View.OnClickListener {

    /**
     * Request codes for activity results; the album button in this class starts its picker with
     * REQUEST_FOR_CHOOSE_PHOTO.
     */
    public static final int REQUEST_FOR_CHOOSE_ALBUM = 10002;
    public static final int REQUEST_FOR_CHOOSE_PHOTO = 10000;
    public static final int REQUEST_FOR_TAKE_PHOTO = 10001;

    Context mContext;

    private Button mPhotoAlbum;//相册选取
    private Button mTakePhoto;//拍照
    private Button mCancel;

    private CharSequence titleText;
    TextView mTitle;

    /**
     * Pick limit passed to the album picker; it stays 0 unless show(int) was used.
     */
    private int MAX_SIZE = 0;

    public ChoosePhotoDialog(@NonNull Context context) {
        this(context, R.style.anim_dialog);
    }

    public ChoosePhotoDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        mContext = context;
    }

    public ChoosePhotoDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        mContext = context;
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        titleText = title;
        // Before onCreate mTitle is null, so the title is only stored; an empty title never hides
        // a title already shown.
        if (!TextUtils.isEmpty(titleText) && mTitle != null) {
            mTitle.setVisibility(View.VISIBLE);
            mTitle.setText(titleText);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_choose_photo);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
        }
        mPhotoAlbum = (Button) findViewById(R.id.photo_album);
        mTakePhoto = (Button) findViewById(R.id.take_picture);
        mCancel = (Button) findViewById(R.id.cancel);
        mTitle = (TextView) findViewById(R.id.title);
        if (!TextUtils.isEmpty(titleText)) {
            mTitle.setVisibility(View.VISIBLE);
            mTitle.setText(titleText);
        }
        setOnClickListener(mPhotoAlbum, mTakePhoto, mCancel);
    }

    private void setOnClickListener(Button... buttons) {
        for (Button btn : buttons) {
            btn.setOnClickListener(this);
        }
    }

    @Override
    public void show() {
        super.show();
        Window window = getWindow();
        if (window != null) {
            // Applied after super.show so it replaces the width the window already has with the
            // full screen width; the height is kept.
            window.setLayout(Utils.getScreenWidth(getContext()), window.getAttributes().height);
        }
    }

    public void show(int maxSize) {
        MAX_SIZE = maxSize;
        show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.photo_album:
                // Starting the album picker needs an Activity; with any other Context the tap only
                // dismisses.
                if (mContext instanceof Activity) {
                    ChoosePhotoActivity.startForResult((Activity) mContext, MAX_SIZE, REQUEST_FOR_CHOOSE_PHOTO);
                }
                break;
            case R.id.take_picture:
                // Below API 23 the camera permission is checked directly. On 23 and up it is
                // requested at runtime from an Activity context, and mPermissionGrant starts the camera.
                if (Build.VERSION.SDK_INT < 23) {
                    if (JumpPermissionManagement.hasCameraPermission(mContext)) {
                        CyrivelNewCameraActivity.actionStart(mContext, 1);
                    } else {
                        Utils.getInstance().showCameraPermissionDialog(mContext);
                    }
                } else if (mContext instanceof Activity) {
                    PermissionUtils.requestPermission((Activity) mContext, PermissionUtils.CODE_CAMERA, mPermissionGrant);
                }
                break;
        }
        // Every tap, cancel included, closes the dialog; the permission callback still starts the
        // camera through mContext after that.
        dismiss();
    }

    /**
     * Called by PermissionUtils with the granted request code; only CODE_CAMERA starts the camera,
     * with the same argument 1 as the pre-23 path.
     */
    private PermissionUtils.PermissionGrant mPermissionGrant = new PermissionUtils.PermissionGrant() {
        @Override
        public void onPermissionGranted(int requestCode) {
            if (requestCode == PermissionUtils.CODE_CAMERA) {//拍照
                CyrivelNewCameraActivity.actionStart(mContext, 1);
            }
        }
    };
}
