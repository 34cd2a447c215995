/*
 * Shows one just-captured photo or video full-screen, described by a serialized CloudAlbumDB
 * record passed in the intent. initData picks an image or video fragment by media type. The return
 * button deletes the record and its files and closes. Confirm posts a CloseVideoPage event, then
 * builds a ChatPreviewEvent, posts it on the default EventBus, hands the record to
 * MediaChooseManager and finishes. actionStart packs the four extras this activity reads.
 */
package com.evbevio.cyrivel.activity.recorderVideo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.ExifInterface;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.page4.ChatPreviewEvent;
import com.evbevio.cyrivel.activity.page5.imageBrower.ImageFragment;
import com.evbevio.cyrivel.activity.recorderVideo.media.MediaChooseManager;
import com.evbevio.cyrivel.base.BaseActivity;
import com.evbevio.cyrivel.model.CloseVideoPage;
import com.evbevio.cyrivel.model.CloudAlbumDB;
import com.evbevio.cyrivel.model.StatusBarStyle;
import com.evbevio.cyrivel.util.DateUtil;
import com.evbevio.cyrivel.util.FileUtils;
import com.evbevio.cyrivel.util.LogUtil;

import java.io.IOException;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.litepal.crud.DataSupport;

public class MediaSinglePreViewActivity extends BaseActivity implements View.OnClickListener {

    public static final int MEDIA_TYPE_IMAGE = 1;
    public static final int MEDIA_TYPE_VIDEO = 2;
    public static final int MEDIA_TYPE_IMAGE_DYNAMIC = 3;
    public static final int MEDIA_TYPE_VIDEO_DYNAMIC = 4;
    public static final String EXTRA_MEDIA_TYPE = "MediaSinglePreViewActivity_EXTRA_MEDIA_TYPE";
    public static final String EXTRA_FROM = "com.evbevio.cyrivel.EXTRA_FROM";
    public static final String EXTRA_CLOUD_ALBUM = "MediaSinglePreViewActivity_EXTRA_CLOUD_ALBUM";
    public static final String EXTRA_VIDEO_FROM_WHERE = "MediaSinglePreViewActivity_VIDEO_FROM_WHERE";
    private ImageView mVideoReturn;
    private ImageView mVideoConfirm;
    private CloudAlbumDB mCloudAlbumDB;
    private String mFrom;
    private int mType;
    private int mFromWhere;
    private static final String TAG = "MediaSinglePreViewActivity";

    public MediaSinglePreViewActivity () {
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window feature and fullscreen flags are set before super.onCreate and
        // setContentView, because a feature request must come before any content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_media_single_preview);
        initView();
        initData();
        initEvent();
    }

    private void initEvent() {
        mVideoReturn.setOnClickListener(this);
        mVideoConfirm.setOnClickListener(this);
    }

    private void initView() {
        mVideoReturn = (ImageView) findViewById(R.id.camera_video_pre_return);
        mVideoConfirm = (ImageView) findViewById(R.id.camera_video_pre_confirm);
    }

    private void initData() {
        Intent intent = getIntent();
        mFrom = intent.getStringExtra(EXTRA_FROM);
        // A missing type extra defaults to 0, which matches no media type, so no fragment is added
        // and the confirm path sets neither the record nor a type.
        mType = intent.getIntExtra(EXTRA_MEDIA_TYPE, 0);
        mCloudAlbumDB = (CloudAlbumDB) intent.getSerializableExtra(EXTRA_CLOUD_ALBUM);
        mFromWhere = intent.getIntExtra(EXTRA_VIDEO_FROM_WHERE, 0);
        // Only the two plain types show content; passing a dynamic type here leaves the fragment
        // container empty.
        if (mType == MEDIA_TYPE_IMAGE) {
            ImageFragment imageFragment = ImageFragment.newInstance(mCloudAlbumDB.getImagePath());
            getSupportFragmentManager().beginTransaction().add(R.id.fl_fragment_container, imageFragment).commit();
        } else if (mType == MEDIA_TYPE_VIDEO){
            VideoFragment fragment = VideoFragment.newInstance(true, false, false, mCloudAlbumDB.getImagePath(), mCloudAlbumDB.getVideoPath());
            getSupportFragmentManager().beginTransaction().add(R.id.fl_fragment_container, fragment).commit();
        }
    }



    @Override
    public StatusBarStyle getStatusBarStyle() {
        return StatusBarStyle.STATUS_BAR_STYLE_COLOR;
    }

    @Override
    public int getStatusBarColor() {
        return Color.parseColor("#121216");
    }



    @Override
    protected boolean hasActionBar() {
        return false;
    }

    @Override
    protected boolean showTitleBarDivider() {
        return false;
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.camera_video_pre_return:
                deleteFileAndDb();
                break;
            case R.id.camera_video_pre_confirm:
                EventBus.getDefault().post(new CloseVideoPage());
                sendMediaMessage();
                break;
        }
    }
    private void sendMediaMessage() {
        ChatPreviewEvent chatPreviewEvent = new ChatPreviewEvent();
        chatPreviewEvent.setFrom(mFrom);
        // Type mapping: a photo with mFromWhere 1 becomes type 1 and with 2 becomes 3; a video
        // with mFromWhere 1 becomes 2 and with 2 becomes 4; any other mFromWhere leaves the event
        // type unset.
        if (mType == MediaSinglePreViewActivity.MEDIA_TYPE_IMAGE) {
            chatPreviewEvent.setCloudAlbumDB(mCloudAlbumDB);
            if (mFromWhere == MediaSinglePreViewActivity.MEDIA_TYPE_IMAGE) {
                chatPreviewEvent.setType(MediaSinglePreViewActivity.MEDIA_TYPE_IMAGE);
            } else if (mFromWhere == MediaSinglePreViewActivity.MEDIA_TYPE_VIDEO){
                chatPreviewEvent.setType(MediaSinglePreViewActivity.MEDIA_TYPE_IMAGE_DYNAMIC);
            }
            String imagePath = mCloudAlbumDB.getImagePath();
            try {
                ExifInterface exifInterface = new ExifInterface(imagePath);
                // Stamps the current time into the photo's EXIF date and writes it back to the
                // file. A failure is only logged, and sending continues.
                exifInterface.setAttribute(ExifInterface.TAG_DATETIME, DateUtil.formatTimeStrDetail(new Date().getTime()));
                exifInterface.saveAttributes();
            } catch (IOException e) {
                LogUtil.e("camera", e.getMessage());
            }
        } else if (mType == MediaSinglePreViewActivity.MEDIA_TYPE_VIDEO) {
            chatPreviewEvent.setCloudAlbumDB(mCloudAlbumDB);
            if (mFromWhere == MediaSinglePreViewActivity.MEDIA_TYPE_IMAGE) {
                chatPreviewEvent.setType(MediaSinglePreViewActivity.MEDIA_TYPE_VIDEO);
            } else if (mFromWhere == MediaSinglePreViewActivity.MEDIA_TYPE_VIDEO){
                chatPreviewEvent.setType(MediaSinglePreViewActivity.MEDIA_TYPE_VIDEO_DYNAMIC);
            }
            String videoPath = mCloudAlbumDB.getVideoPath();
            try {
                ExifInterface exifInterface = new ExifInterface(videoPath);
                exifInterface.setAttribute(ExifInterface.TAG_DATETIME, DateUtil.formatTimeStrDetail(new Date().getTime()));
            } catch (IOException e) {
                LogUtil.e("camera", e.getMessage());
            }
        }

        // The event bus and MediaChooseManager receive the same record, and the activity then
        // closes with a left-to-right exit animation.
        EventBus.getDefault().post(chatPreviewEvent);
        MediaChooseManager.getInstance().onCameraChooseCallback(chatPreviewEvent.getCloudAlbumDB());
        MediaSinglePreViewActivity.this.finish();
        MediaSinglePreViewActivity.this.overridePendingTransition(R.anim.fade_in_state, R.anim.exit_anim_left2right);
    }

    private void deleteFileAndDb() {
        if (mType == MediaSinglePreViewActivity.MEDIA_TYPE_IMAGE) {
            // Files are removed only when at least one database row matched the path, so for a
            // record that is not in the database the file stays on disk.
            int imagePath = DataSupport.deleteAll(CloudAlbumDB.class,"imagepath = ?", mCloudAlbumDB.getImagePath());
            if (imagePath >= 1) {
                FileUtils.deleteFile(mCloudAlbumDB.getImagePath());
                LogUtil.d(TAG, "delete = " + mCloudAlbumDB.getImagePath());
            } else {
                LogUtil.d(TAG, "图片删除失败");
            }
        } else {
            // Every type other than photo takes this branch: it matches on the video path and
            // deletes both the image and the video file.
            int videoPath = DataSupport.deleteAll(CloudAlbumDB.class, "videopath = ?", mCloudAlbumDB.getVideoPath());
            if (videoPath >= 1) {
                FileUtils.deleteFile(mCloudAlbumDB.getImagePath(), mCloudAlbumDB.getVideoPath());
                LogUtil.d(TAG, "delete = " + mCloudAlbumDB.getImagePath() + "/" + mCloudAlbumDB.getVideoPath());
            } else {
                LogUtil.d(TAG, "视频删除失败");
            }
        }
        // The activity closes whether or not anything was deleted.
        MediaSinglePreViewActivity.this.finish();
        MediaSinglePreViewActivity.this.overridePendingTransition(R.anim.fade_in_state, R.anim.exit_anim_left2right);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Defaults to true, so when dispatching throws a RuntimeException the exception is
        // swallowed and the event counts as consumed.
        boolean value = true;
        try {
            value = super.dispatchTouchEvent(ev);
        } catch (RuntimeException cause) {
            cause.printStackTrace();
        }
        return value;
    }

    /**
     * videoFromWhere and videoType take the MEDIA_TYPE constants. context must be an Activity,
     * because it is cast for the transition animation.
     */
    public static void actionStart(Context context, int videoFromWhere, int videoType, String from, CloudAlbumDB cloudAlbumDB) {
        Intent intent = new Intent(context, MediaSinglePreViewActivity.class);
        intent.putExtra(EXTRA_MEDIA_TYPE, videoType);
        intent.putExtra(EXTRA_CLOUD_ALBUM, cloudAlbumDB);
        intent.putExtra(EXTRA_VIDEO_FROM_WHERE, videoFromWhere);
        intent.putExtra(EXTRA_FROM, from);
        context.startActivity(intent);
        ((Activity)context).overridePendingTransition(R.anim.enter_anim_right2left, R.anim.exit_fade_slow_out);
    }
}
