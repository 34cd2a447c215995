/*
 * Shows a three-column grid of photos and video thumbnails from the path list passed in the
 * intent. The user can switch edit mode, select items and delete them; the remaining count is
 * returned to the caller. Paths are filtered to existing ".jpg" files, and each "VID_" thumbnail
 * is paired with its video through a CloudAlbumDB row. Deletion runs on a ThreadPoolProxy thread
 * and removes database rows and files before the UI is updated on the main thread. An
 * UpdateImageEvent can replace the list while the activity is registered, from onCreate to
 * onDestroy.
 */
package com.evbevio.cyrivel.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.recorderVideo.ThreadPoolProxy;
import com.evbevio.cyrivel.event.UpdateImageEvent;
import com.evbevio.cyrivel.model.CloudAlbumDB;
import com.evbevio.cyrivel.util.FileUtils;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.base.BaseActivity;
import com.evbevio.cyrivel.view.ImageManagerItemDecoration;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.litepal.crud.DataSupport;

public class ImageManagerActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "ImageManagerActivity";

    private RecyclerView mRecyclerView;
    private MyImageAdapter mAdapter;
    private ArrayList<String> mDatas;
    private ArrayList<MediaInfo> mMediaData;
    public static final String IMAGE_PATH_LIST = "IMAGE_PATH_LIST";
    public static final int TYPE_INFO_IMAGE = 0;
    public static final int TYPE_INFO_VIDEO = 1;
    private boolean isEdit = false;
    private Button mDelBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The caller must supply this extra; initData iterates it without a null check.
        mDatas = getIntent().getStringArrayListExtra(IMAGE_PATH_LIST);
        EventBus.getDefault().register(this);//注册事件
        setContentView(R.layout.activity_image_manager);
        // initView must run first because it finds the RecyclerView. initData then builds
        // mAdapter, which initEvent needs.
        initView();
        initData();
        initEvent();
    }

    private void initData() {
        titleNext.setText("编辑");
        titleNext.setTextColor(Color.parseColor("#00C3A7"));
        titleBack.setText("返回");
        titleBack.setTextColor(Color.parseColor("#00C3A7"));
        setTitleBackDrawble(R.drawable.green_back);
        titleBarLayout.setBackgroundColor(Color.WHITE);

        mMediaData = new ArrayList<>();
        for(String path : mDatas){
            File file = new File(path);
            String fileName = file.getName();
            // Only existing ".jpg" files are kept; a video shows up here only as its ".jpg"
            // thumbnail.
            if(!file.exists() || !file.isFile() || !fileName.endsWith(".jpg")) continue;
            MediaInfo info = new MediaInfo();
            if(fileName.startsWith("VID_") && fileName.endsWith(".jpg")){//对Video进行处理
                List<CloudAlbumDB> data = DataSupport.where("imagePath = ?",path).find(CloudAlbumDB.class);
                // A "VID_" thumbnail with no matching database row is dropped. When several rows
                // match, the first row's video path is used.
                if(data.isEmpty()) continue;
                CloudAlbumDB db = data.get(0);
                String videoPath = db.getVideoPath();
                info.setType(TYPE_INFO_VIDEO);
                info.setThumbPath(path);
                info.setVideoPath(videoPath);
            } else if(fileName.startsWith("IMG_")){//处理image
                info.setType(TYPE_INFO_IMAGE);
                info.setImagePath(path);
            }
            mMediaData.add(info);
        }
        int spacing = Utils.Dp2Px(2);
        int num = 3;
        // For example, with a 1080 px screen and Dp2Px(2) returning 6, the width is (1080 - 6 * 2)
        // / 3 = 356 px.
        int itemWidth = (int)((Utils.getInstance().getScreenWidth(this) - spacing * (num - 1)) / (float) num);
        mAdapter = new MyImageAdapter(this,itemWidth);
        mAdapter.setDatas(mMediaData);
        mRecyclerView.setAdapter(mAdapter);
    }

    private void initView() {
        GridLayoutManager manager = new GridLayoutManager(this,3);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerview_image_manager);
        mDelBtn = (Button) findViewById(R.id.btn_delete_muti);

        // Uses the same 3 columns and 2 dp spacing as the item width in initData, so the two must
        // change together.
        mRecyclerView.addItemDecoration(new ImageManagerItemDecoration(3, Utils.Dp2Px(2),false));
        mRecyclerView.setLayoutManager(manager);
    }

    private void initEvent() {
        mDelBtn.setOnClickListener(this);
        titleNext.setOnClickListener(this);
        titleBack.setOnClickListener(this);
        mAdapter.setOnItemClickListener(new MyImageAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int recyclerPosition) {//跳转
               MediaPreViewActivity.actionStart(ImageManagerActivity.this,mMediaData,recyclerPosition);
            }

            @Override
            public void onSelectedItem(ArrayList<MediaInfo> list) {
                // The strong red marks at least one selected item; the pale red means nothing is
                // selected.
                if(list.size() > 0){
                    mDelBtn.setBackgroundColor(Color.parseColor("#ff4953"));
                }else{
                    mDelBtn.setBackgroundColor(Color.parseColor("#ffa8ac"));
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.title_back:
                finishActivity();
                break;
            case R.id.btn_delete_muti:
                // The selection is read on the main thread before the worker starts.
                final ArrayList<MediaInfo> selectedList = mAdapter.getSelectedList();
                new ThreadPoolProxy().execute(new Runnable() {
                    @Override
                    public void run() {
                        // Image rows are matched by image path alone, video rows by both thumbnail
                        // and video path. The database row is deleted before the file.
                        for(MediaInfo info : selectedList){
                            int type = info.getType();
                            if(type == TYPE_INFO_IMAGE){
                                DataSupport.deleteAll(CloudAlbumDB.class,"imagepath = ?",info.getImagePath());
                                FileUtils.deleteFile(info.getImagePath());//处理TYPE_INFO_IMAGE
                            } else if(type == TYPE_INFO_VIDEO){
                                DataSupport.deleteAll(CloudAlbumDB.class,"imagepath = ? and videopath = ?",info.getThumbPath(),info.getVideoPath());
                                FileUtils.deleteFile(info.getThumbPath(),info.getVideoPath());//处理TYPE_INFO_VIDEO
                            }
                            // Removal from mMediaData goes by MediaInfo equality.
                            if(mMediaData.contains(info)){
                                mMediaData.remove(info);
                            }
                        }

                        // When nothing remains, the activity closes through finishActivity, so the
                        // count extra is set.
                        if(mMediaData.size() == 0){
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    finishActivity();
                                }
                            });
                        }

                        // This runs even after finishActivity has been posted for an emptied list.
                        // An empty selection does no work and only shows the prompt toast.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mDelBtn.setBackgroundColor(Color.parseColor("#ffa8ac"));
                                if(selectedList.size() == 0){
                                    Utils.getInstance().showTextToast("请先选择");
                                    return;
                                }
                                // isEdit is forced to true so that updateEditStatus flips it to
                                // false, which always leaves edit mode after a delete.
                                isEdit = true;
                                updateEditStatus();
                                mAdapter.setClearSelected();
                                Utils.getInstance().showTextToast("删除成功");
                            }
                        });
                    }
                });

                break;
            case R.id.title_next:
                updateEditStatus();
                break;
        }
    }

    @Subscribe
    public void onEventMainThread(UpdateImageEvent event){
        ArrayList<MediaInfo> updateList = event.getUpdateList();
        // An empty update is ignored. The list is replaced only when its size differs, so a
        // same-size update leaves the grid as it is.
        if(updateList.size() == 0) return;//更新为空
        if(mMediaData.size() != updateList.size()){
            mMediaData = updateList;
            mAdapter.setDatas(mMediaData);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);//解除注册
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK){
            finishActivity();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void finishActivity(){
        Intent data = new Intent();
        // The caller reads the remaining item count from this extra.
        data.putExtra("com.evbevio.cyrivel.activity.EXTRA_IMAGE_SIZE",mMediaData.size());//向数据源返回更新后的值
        setResult(RESULT_OK, data);
        finish();
        // Called after finish() so that these animations replace the default exit transition.
        overridePendingTransition(R.anim.fade_in_state, R.anim.exit_anim_up2down);
    }

    private void updateEditStatus(){
        // Entering edit mode resets the delete button to pale because nothing is selected yet.
        // Outside edit mode the button is INVISIBLE, so it still takes up layout space.
        isEdit = !isEdit;
        titleNext.setText(isEdit ? "取消" : "编辑");
        if(isEdit){
            mDelBtn.setBackgroundColor(Color.parseColor("#ffa8ac"));
        }
        mDelBtn.setVisibility(isEdit ? View.VISIBLE : View.INVISIBLE);
        mAdapter.setIsEdit(isEdit);
        mAdapter.notifyDataSetChanged();
    }

}
