/*
 * Shows two clear buttons and asks for confirmation in a dialog. For chat it deletes all stored
 * message and conversation records right away; for cached pictures and videos it shows an
 * animation overlay and deletes files on a single background thread. Both paths end by posting a
 * delayed completion message to this activity's handler, whose callback hides the overlay and
 * shows a success toast. While the overlay is visible, all touch and key events are swallowed, so
 * the user cannot tap or press back until cleanup ends.
 */
package com.evbevio.cyrivel.activity.page5.mine.setting;

import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.evbevio.cyrivel.GlideApp;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.base.BaseActivity;
import com.evbevio.cyrivel.http.APIClient;
import com.evbevio.cyrivel.storage.ConversationManager;
import com.evbevio.cyrivel.storage.MessageManager;
import com.evbevio.cyrivel.util.FileAccessUtils;
import com.evbevio.cyrivel.util.FileUtils;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.dialog.CustomDialog;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class ClearActivity extends BaseActivity implements View.OnClickListener, Handler.Callback{
    /**
     * Message code used by both cleanup paths; handleMessage reacts to this value and ignores any
     * other.
     */
    private static final int WHAT_CLEAN_COMPLETED = 0;
    private RelativeLayout rl_clear_layout;//正在清理动画
    /**
     * Built when the activity is created, which happens on the main thread, so the handler uses
     * the main looper and handleMessage can change views directly.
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
        rl_clear_layout = (RelativeLayout)findViewById(R.id.rl_clear_layout);
        GifImageView gifImageView = (GifImageView) findViewById(R.id.gif_clean);
        try {
            // If the GIF resource cannot be loaded, the error is only printed and the overlay
            // shows no animation; cleanup still works.
            gifImageView.setImageDrawable(new GifDrawable(getResources(), R.drawable.system_gif_clean_cache));
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    /**
     * Runs the file deletion off the UI thread, because Glide's clearDiskCache must not be called
     * on the main thread.
     */
    private void doClean() {
        // A new single-thread executor is made on each call; shutdown below lets the submitted
        // task finish, then the thread ends.
        ExecutorService es = Executors.newSingleThreadExecutor();
        es.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    File videoCache = new File(FileAccessUtils.getAPPPath());
                    // The cache directory and Glide's disk cache are cleared only when the app
                    // directory exists; the download video directory is checked on its own.
                    if(videoCache.exists()){
                        FileUtils.deleteAllFileInDir(videoCache);
                        FileUtils.deleteAllFileInDir(getCacheDir());
                        GlideApp.get(ClearActivity.this).clearDiskCache();
                    }
                    videoCache = new File(FileUtils.getVideoPathDownload(ClearActivity.this));
                    if(videoCache.exists()){
                        FileUtils.deleteAllFileInDir(videoCache);
                    }
                }catch(Exception e){
                    e.printStackTrace();
                }finally{
                    // Sits in finally so the completion message is sent even if a deletion throws,
                    // which hides the overlay again; the 500 ms delay keeps the animation on
                    // screen briefly.
                    handler.sendEmptyMessageDelayed(WHAT_CLEAN_COMPLETED, 500);
                }
            }
        });
        es.shutdown();
    }
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Returning true consumes the event, so nothing below the overlay gets touches while
        // cleanup runs.
        if (rl_clear_layout.getVisibility() == View.VISIBLE){
            return true;
        }else {
            return super.dispatchTouchEvent(event);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Same rule for keys: back and other keys are ignored while the overlay is visible.
        if (rl_clear_layout.getVisibility() == View.VISIBLE){
            return true;
        }else {
            return super.dispatchKeyEvent(event);
        }
    }

    private void showConfirmDialog(final int btnId) {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle("提示");
        // The button id picks the prompt; any id other than the chat button gets the cache prompt
        // and the file-cleaning branch.
        String msg = btnId == R.id.clean_chat ?"确定清理所有聊天记录吗？":"确定清理缓存图片及视频吗?";
        builder.setMessage(msg);
        builder.setPositiveButton("确定",
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(android.content.DialogInterface dialog,
                                        int which) {
                        dialog.dismiss();
                        if (btnId == R.id.clean_chat) {
                            // Chat records are deleted on the calling UI thread with no overlay;
                            // only the delayed message below brings the toast.
                            MessageManager.getInstance(getApplication()).deleteAllRecord();
                            ConversationManager.getInstance(getApplication()).deleteAllRecord();
                            handler.sendEmptyMessageDelayed(WHAT_CLEAN_COMPLETED, 500);
                        } else {
                            // The overlay is shown before the worker starts, so input is blocked
                            // from the moment cleaning begins.
                            rl_clear_layout.setVisibility(View.VISIBLE);
                            doClean();
                        }
                    }
                });

        builder.setNegativeButton("取消",
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(android.content.DialogInterface dialog,
                                        int which) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == WHAT_CLEAN_COMPLETED) {
            rl_clear_layout.setVisibility(View.GONE);
            Utils.getInstance().showTextToast("清理成功");
        }
        // Returning false means the handler has not claimed the message as fully handled.
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.clean_chat:
                // Reports the click with a fixed code before opening the confirmation dialog.
                APIClient.reportClick("12.6.4");
                showConfirmDialog(R.id.clean_chat);
                break;

            case R.id.clean_pic:
                APIClient.reportClick("12.6.5");
                showConfirmDialog(R.id.clean_pic);
                break;
        }
    }

}
