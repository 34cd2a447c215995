/*
 * Shows one image full screen, using the URL and type passed as Intent extras. onCreate loads it
 * into a PhotoView: "chat" uses the plain loader and "head" uses the avatar loader, while any
 * other type loads nothing. Only "chat" images get a long-press dialog, whose save button hands
 * the download to a background executor. Tapping the photo, or any touch that reaches the
 * activity, closes the viewer.
 */
package com.evbevio.cyrivel.view.imagestretch;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.ThreadManager;
import com.evbevio.cyrivel.base.BaseActivity;
import com.evbevio.cyrivel.glide.ImgLoader;
import com.evbevio.cyrivel.model.StatusBarStyle;
import com.evbevio.cyrivel.util.ImageUtil;
import com.evbevio.cyrivel.view.photoview.PhotoView;
import com.evbevio.cyrivel.view.photoview.PhotoViewAttacher;

/**
 *
 * 点击图片放大
 */
public class StretchImageActivity extends BaseActivity {

    private PhotoView photoview;
    private Button imgSelect;
    private Button cameraSelect;
    private Button cancelBtn;


    private String imgUrl;
    private String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The fullscreen flag and the no-title feature must come before super.onCreate and
        // setContentView, because requestWindowFeature fails once content has been added.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stretch_image);
        Intent intent=getIntent();

        // Either extra may be missing; the checks below put the literal first, so a null type
        // matches no branch and nothing is loaded.
        imgUrl= intent.getStringExtra("imgUrl");
        type=intent.getStringExtra("imgType");
        photoview = (PhotoView) findViewById(R.id.photoview);
        //长按保存图片
        if("chat".equals(type)){
            photoview.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    showDialog();
                    return false;
                }
            });
        }
        if("chat".equals(type)){
            ImgLoader.display(mContext, imgUrl, photoview);
        }else if("head".equals(type)){
            ImgLoader.displayAvatar(mContext, photoview, imgUrl);
        }
        photoview.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float x, float y) {
                finish();
            }
        });

    }

    @Override
    protected StatusBarStyle getStatusBarStyle() {
        return StatusBarStyle.STATUS_BAR_STYLE_TRANSPARENT;
    }

    /**
     * Builds a new dialog on each long press from the shared chooser layout and turns it into a
     * single save action: the camera button is hidden and the first button gets a new label.
     */
    private void showDialog(){
        LayoutInflater inflater = getLayoutInflater();
        View layout =inflater.inflate(R.layout.photo_choose_dialog,null);
        imgSelect = (Button) layout.findViewById(R.id.img_btn);
        cameraSelect = (Button) layout.findViewById(R.id.camera_btn);
        cancelBtn = (Button) layout.findViewById(R.id.cancle_btn);
        imgSelect.setText("保存图片");
        cameraSelect.setVisibility(View.GONE);
        cancelBtn.setText("取消");
        final Dialog dialog = new Dialog(StretchImageActivity.this, R.style.transparentFrameWindowStyle);
        dialog.setContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = dialog.getWindow();
        // 设置窗口的动画
        window.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        // Setting y to the display height pushes the dialog down to the bottom of the screen.
        wl.y = getWindowManager().getDefaultDisplay().getHeight();
        // 以下这两句是为了保证按钮可以水平满屏
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // 设置显示位置
        dialog.onWindowAttributesChanged(wl);
        // 设置点击外围解散
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        imgSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(StretchImageActivity.this,"开始下载", Toast.LENGTH_SHORT).show();
                dialog.dismiss();
                // The download is given the on-screen PhotoView and this activity, and runs on
                // ThreadManager's pool, not on the main thread.
                ThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                    @Override
                    public void run() {
                         ImageUtil.download(photoview,StretchImageActivity.this);
                    }
                });
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches that no view consumed land here; any such touch closes the viewer, and returning
        // true marks the event as handled.
        finish();
        return true;
    }


    @Override
    public boolean hasActionBar() {
        return false;
    }
}
