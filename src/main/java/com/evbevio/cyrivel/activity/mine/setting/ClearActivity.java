/*
 * Clears either the stored chat history or the app's cached files, each behind a confirm dialog.
 * Chat clearing deletes message and conversation records on the UI thread. File clearing shows the
 * rl_clear_layout overlay with an animated GIF and deletes directories on a background
 * single-thread executor. Both paths post WHAT_CLEAN_COMPLETED after 500 ms to the handler, which
 * hides the overlay and shows the success toast. While the overlay is visible, all touch and key
 * events, including back, are swallowed.
 */
package com.evbevio.cyrivel.activity.mine.setting;

import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.BaseActivity;
import com.evbevio.cyrivel.storage.ConversationManager;
import com.evbevio.cyrivel.storage.MessageManager;
import com.evbevio.cyrivel.util.FileAccessUtils;
import com.evbevio.cyrivel.util.FileUtils;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.dialog.CustomDialog;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class ClearActivity extends BaseActivity implements View.OnClickListener, Handler.Callback {

    private static final int WHAT_CLEAN_COMPLETED = 0;

    private RelativeLayout rl_clear_layout;
    /**
     * Built with this activity as its Callback on the UI thread, so the completion message sent
     * from the worker thread is handled on the main thread, where the views may be changed.
     */
    private Handler handler = new Handler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clean);
        init();
    }

    private void init() {
        setTitleText("清理缓存");

        rl_clear_layout = (RelativeLayout) findViewById(R.id.rl_clear_layout);

        final GifImageView gif_clean = (GifImageView) findViewById(R.id.gif_clean);
        try {
            // A GIF that fails to load is only logged, and cleaning still works without the
            // animation.
            final GifDrawable gifDrawable = new GifDrawable(getResources(), R.drawable.system_gif_clean_cache);
            gif_clean.setImageDrawable(gifDrawable);

        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }


    }

    /**
     * Each clean creates its own executor. shutdown right after submit lets the already-submitted
     * task finish, and the thread ends with it.
     */
    private void doClean() {
        ExecutorService es = Executors.newSingleThreadExecutor();
        es.submit(new Runnable() {
            @Override
            public void run() {

                try {
                    File file = new File(FileAccessUtils.getAPPPath());//文件根目录
                    // The app directory, the cache directory and the image loader's disk cache are
                    // cleared only when the app root directory exists. The video download
                    // directory is checked on its own.
                    if (file.exists()) {
                        FileUtils.deleteAllFileInDir(file);
                        FileUtils.deleteAllFileInDir(getCacheDir());//文件缓存
                        FileUtils.deleteAllFileInDir(ImageLoader.getInstance().getDiskCache().getDirectory());//图片缓存
                        ImageLoader.getInstance().clearDiskCache();
                    }

                    File videoDownDir = new File(FileUtils.getVideoPathDownload(ClearActivity.this));//视频下载目录
                    if (videoDownDir.exists()) {
                        FileUtils.deleteAllFileInDir(videoDownDir);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Posting in finally means the overlay is always removed and "清理成功" is shown
                    // even if a deletion threw.
                    handler.sendEmptyMessageDelayed(WHAT_CLEAN_COMPLETED, 500);
                }
            }

        });
        es.shutdown();

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returning true consumes the event, so nothing on screen reacts while cleaning is in
        // progress.
        return rl_clear_layout.getVisibility() == View.VISIBLE ? true : super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return rl_clear_layout.getVisibility() == View.VISIBLE ? true : super.dispatchKeyEvent(event);
    }

    private void showConfirmDialog(final int btnId) {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle("提示");
        // Any button id other than clean_chat is treated as the file clean.
        builder.setMessage(btnId == R.id.clean_chat ? "确定清理所有聊天记录吗？" : "确定清理缓存图片及视频吗?");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, int which) {
                dialog.dismiss();
                if (btnId == R.id.clean_chat) {
                    //清除数据
                    MessageManager.getInsance(getApplication()).deleteAllRecord();
                    ConversationManager.getInsance(getApplication()).deleteAllRecord();
                    // The chat path never shows the overlay but posts the same message, so the
                    // toast appears 500 ms after the deletes return.
                    handler.sendEmptyMessageDelayed(WHAT_CLEAN_COMPLETED, 500);
                } else {
                    rl_clear_layout.setVisibility(View.VISIBLE);
                    doClean();
                }
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }

        });
        builder.create().show();

    }


    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case WHAT_CLEAN_COMPLETED:
                rl_clear_layout.setVisibility(View.GONE);
                Utils.getInstance().showTextToast("清理成功");
                break;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        // Only clean_pic and clean_chat lead to the confirm dialog, and any other id is ignored.
        switch (v.getId()) {
            case R.id.clean_pic:
            case R.id.clean_chat:
                showConfirmDialog(v.getId());
                break;
        }
    }
}
