/*
 * Shows a freshly taken screenshot in a bottom-anchored activity with share, feedback and cancel
 * buttons. actionStart or a later intent passes the image path; showScreenShot then draws a
 * one-third-size preview, deletes the previous watermarked copy and writes a new one with a
 * QR-code drawable in the bottom-right corner. imagePath (the original) and markedImage (the
 * watermarked copy) are shared fields, and the share targets, feedback screens and cleanup code
 * each read one of them. The watermarked file is deleted on feedback and cancel, and for a
 * third-party share when it starts (after a delay), succeeds, fails or is cancelled.
 */
package com.evbevio.cyrivel.activity;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.evbevio.cyrivel.ApplicationLike;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.page4.ShareSelectFriendActivity;
import com.evbevio.cyrivel.activity.page5.mine.setting.FeedBackActivity;
import com.evbevio.cyrivel.activity.page5.mine.setting.HelpFeedbackActivity;
import com.evbevio.cyrivel.activity.plus.DynamicSendActivity;
import com.evbevio.cyrivel.base.BaseActivity;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.http.APIClient;
import com.evbevio.cyrivel.model.ImageShare;
import com.evbevio.cyrivel.model.TShareData;
import com.evbevio.cyrivel.util.FileUtils;
import com.evbevio.cyrivel.util.ImageUtil;
import com.evbevio.cyrivel.util.RomUtils;
import com.evbevio.cyrivel.util.UMengShareUtil;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.util.WaterMarkUtil;
import com.evbevio.cyrivel.view.dialog.TripShareDialog;
import com.sina.weibo.sdk.utils.UIUtils;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

public class ScreenShotActivity extends Activity {

    /**
     * Intent extra key for the screenshot path, written by actionStart and read in onCreate and
     * onNewIntent.
     */
    private static final String SCREEN_SHOT_PATH_KEY = "screen_shot_path_key";
    /**
     * Path of the original screenshot, set only when the delayed preview runs; until then it still
     * holds its earlier value, which is null on first launch.
     */
    private String imagePath;
    /**
     * Watermarked copy of imagePath sent to third-party platforms; replaced on every
     * showScreenShot call after the old file is deleted.
     */
    private File markedImage;
   /**
    * Divisor for the preview size: on a 1080x1920 screen the preview is 360x640 pixels.
    */
   final int SCREEN_SHOT_SCALE = 3;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Touching outside the window closes the activity, as with a dialog.
        setFinishOnTouchOutside(true);
        setContentView(R.layout.dialog_screen_shot);
        Window window = getWindow();
        /**
         * 设置显示动画
         */
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.BottomInAndOutStyle);
        /**
         * 设置对话框大小
         */
        window.getDecorView().setPadding(0, 0, 0, 0);
        // Full width and content height, anchored to the bottom by the gravity set above.
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(wlp);
        showScreenShot(getIntent().getStringExtra(SCREEN_SHOT_PATH_KEY));

        findViewById(R.id.btn_screen_shot_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TripShareDialog tripShareDialog = new TripShareDialog(ApplicationLike.getInstance().getCurrentActivity(), true);
                tripShareDialog.setClickListener(new TripShareDialog.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Each option shares one image and then reports a click code to APIClient.
                        switch (view.getId()) {
                            case R.id.tv_trip_share_we_chat:
                                // Third-party platforms receive the watermarked copy. The Cyrivel
                                // friend and circle options below pass the original imagePath.
                                UMengShareUtil.shareImage(SHARE_MEDIA.WEIXIN, markedImage, 1, shareListener);
                                APIClient.reportClick("11.0.2");
                                break;
                            case R.id.tv_trip_share_friend_circle:
                                UMengShareUtil.shareImage(SHARE_MEDIA.WEIXIN_CIRCLE, markedImage, 1, shareListener);
                                APIClient.reportClick("11.0.3");
                                break;
                            case R.id.tv_trip_share_sina:
                                UMengShareUtil.shareImage(SHARE_MEDIA.SINA, markedImage, 1, shareListener);
                                APIClient.reportClick("11.0.4");
                                break;
                            case R.id.tv_trip_share_qq:
                                UMengShareUtil.shareImage(SHARE_MEDIA.QQ, markedImage, 1, shareListener);
                                APIClient.reportClick("11.0.5");
                                break;
                            case R.id.tv_trip_share_qzone:
                                UMengShareUtil.shareImage(SHARE_MEDIA.QZONE, markedImage, 1, shareListener);
                                APIClient.reportClick("11.0.6");
                                break;
                            case R.id.tv_trip_share_cyrivel_friend:
                                // tototo 好友
                                share2CyrivelFriend(view, imagePath);
                                APIClient.reportClick("11.0.0");
                                break;
                            case R.id.tv_trip_share_cyrivel_circle:
                                // 分享到 tototo 游圈
                                share2CyrivelCircle(view, imagePath);
                                APIClient.reportClick("11.0.1");
                            default:
                                break;
                        }

                    }
                });
                tripShareDialog.show();
                // This activity finishes as soon as the share dialog is shown; the dialog's
                // callbacks still use the imagePath, markedImage and shareListener held by this
                // instance.
                finish();
            }
        });

        findViewById(R.id.btn_screen_shot_feed_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                APIClient.reportClick("11.0.7");
                // A non-empty user id selects FeedBackActivity, otherwise HelpFeedbackActivity;
                // both receive the original image, so the watermarked copy is no longer needed and
                // is deleted.
                if (!TextUtils.isEmpty(UserConfig.getInstance().getUserId())) {
                    FeedBackActivity.actionStart(v.getContext(), imagePath);
                } else {
                    HelpFeedbackActivity.actionStart(v.getContext(), imagePath);
                }
                FileUtils.deleteFile(ApplicationLike.getApplicationContext(),markedImage);

                finish();
            }
        });
        findViewById(R.id.btn_screen_shot_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                APIClient.reportClick("11.0.8");

                // Cancelling discards only the watermarked copy; the original screenshot file is
                // left in place.
                FileUtils.deleteFile(ApplicationLike.getApplicationContext(),markedImage);

                finish();
            }
        });

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A repeated screenshot reuses this instance: the preview, imagePath and markedImage are
        // all rebuilt for the new path.
        showScreenShot(intent.getStringExtra(SCREEN_SHOT_PATH_KEY));
    }

    private void showScreenShot(String imagePath) {
        // Oppo and Vivo ROMs wait 300 ms before the image is read; all others use no delay.
        int delayTime = 0;
        if ((RomUtils.isOppo()||RomUtils.isVivo())){
            delayTime = 300;

        }
        // delay moves the emission off the main thread, while observeOn brings the consumer back
        // to it, so the view changes, file deletion and watermarking below all run on the main
        // thread.
        Observable.just(imagePath)
                .delay(delayTime,TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        ScreenShotActivity.this.imagePath = s;
                        int width = Utils.getScreenWidth(getApplicationContext()) / SCREEN_SHOT_SCALE;
                        int height = Utils.getScreenHeight(getApplicationContext()) / SCREEN_SHOT_SCALE;
                        FrameLayout fl_screed_shot = findViewById(R.id.fl_screed_shot);
                        // Clearing the frame keeps only one preview when a new intent arrives.
                        fl_screed_shot.removeAllViews();
                        ViewGroup.LayoutParams params = new FrameLayout.LayoutParams(width, height);
                        ImageView view = new ImageView(getApplicationContext());
                        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        view.setImageURI(Uri.fromFile(new File(s)));
                        fl_screed_shot.addView(view, params);
                        // The previous watermarked file is deleted before its reference is
                        // overwritten by the new copy.
                        if (markedImage!=null&&markedImage.exists()){
                            deleteImage(markedImage.getAbsolutePath());
                        }
                        try {
                            markedImage = addWaterMark(s);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Decodes the screenshot, falling back to the ic_error drawable when the file cannot be
     * decoded. It then doubles the QR-code drawable's size, places it at the bottom right through
     * WaterMarkUtil and saves the result as a new file through ImageUtil.
     */
    private File addWaterMark(String path) throws IOException {
        Bitmap saveBitMap = BitmapFactory.decodeFile(path);
        if (saveBitMap==null){
            saveBitMap =BitmapFactory.decodeResource(getResources(), R.drawable.ic_error);
        }
        Bitmap watermark = scaleBitmap(ImageUtil.drawableToBitmap(getResources().getDrawable(R.drawable.screenshot_share_qrcode)),2);

        return ImageUtil.saveFile( this,true, false, null,
                WaterMarkUtil.createWaterMaskRightBottom(this, saveBitMap, watermark, 15, 50));
    }

    /**
     * Scales both axes by ratio with a matrix and filtering; a ratio of 2 turns a 100x100 bitmap
     * into 200x200.
     */
    private Bitmap scaleBitmap(Bitmap origin, float ratio) {
        Matrix matrix = new Matrix();
        matrix.postScale(ratio, ratio);
        return Bitmap.createBitmap(origin, 0, 0, origin.getWidth(), origin.getHeight(), matrix, true);
    }

    /**
     * Looks up the MediaStore image row whose DATA column equals path; if one exists it is deleted
     * through the content resolver by its id, otherwise the file is deleted directly.
     */
    private void deleteImage(String path) {
        Cursor cursor = MediaStore.Images.Media.query(getContentResolver(),
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{
                        MediaStore.Images.ImageColumns._ID},
                MediaStore.Images.Media.DATA + "=?", new String[]{
                        path}, null);

        if (cursor.moveToFirst()) {
            long id = cursor.getLong(0);
            Uri deleteUri = ContentUris.withAppendedId(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
            getContentResolver().delete(deleteUri, null, null);
        } else {
            File file = new File(path);
            file.delete();
        }
    }

    /**
     * Opens DynamicSendActivity with the original, unwatermarked screenshot file.
     */
    private void share2CyrivelCircle(View parent, String picUrl) {
        DynamicSendActivity.actionStart(parent.getContext(), new File(picUrl));
    }

    /**
     * Packs the current user's id, nickname and photo URL together with the image path, then hands
     * the result to ShareSelectFriendActivity.
     */
    private void share2CyrivelFriend(View parent, String picUrl) {
        TShareData<ImageShare> shareData = new TShareData<>();
        shareData.setUserId(UserConfig.getInstance().getUserId());
        shareData.setUserName(UserConfig.getInstance().getNickName());
        shareData.setUserImg(UserConfig.getInstance().getUserPhotoUrl());
        shareData.setItem(new ImageShare(picUrl));
        ShareSelectFriendActivity.actionStart(parent.getContext(), shareData);
    }

    /**
     * Starts this activity with the screenshot path stored under SCREEN_SHOT_PATH_KEY.
     */
    public static void actionStart(BaseActivity context, String imageUrl) {
        Intent intent = new Intent(context, ScreenShotActivity.class);
        intent.putExtra(SCREEN_SHOT_PATH_KEY, imageUrl);
        context.startActivity(intent);
    }
    /**
     * Shared by all five third-party options; each ending callback shows a toast and deletes the
     * watermarked copy.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

            // Captures the file present when the share starts and deletes it 10 seconds later on
            // the main thread, even if no ending callback arrives.
            Observable.just(markedImage).delay(10, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(new Consumer<File>() {
                        @Override
                        public void accept(File file) throws Exception {
                            FileUtils.deleteFile(ApplicationLike.getApplicationContext(),file);
                        }
                    });
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            UIUtils.showToast(ApplicationLike.getInstance().getCurrentActivity(), "分享成功", Toast.LENGTH_SHORT);
            FileUtils.deleteFile(ApplicationLike.getApplicationContext(),markedImage);
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            UIUtils.showToast(ApplicationLike.getInstance().getCurrentActivity(), "分享失败", Toast.LENGTH_SHORT);
            Log.e("screen_shot", "分享失败",t);
            FileUtils.deleteFile(ApplicationLike.getApplicationContext(),markedImage);
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            UIUtils.showToast(ApplicationLike.getInstance().getCurrentActivity(), "分享取消", Toast.LENGTH_SHORT);
            FileUtils.deleteFile(ApplicationLike.getApplicationContext(),markedImage);
        }

    };
}
