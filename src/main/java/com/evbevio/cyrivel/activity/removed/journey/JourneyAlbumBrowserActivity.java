/*
 * Shows a full-screen pager over a list of album entries passed in the launching Intent, opening
 * at a given position, and lets the user delete the entry in view or long-press to save it to
 * device storage. Deletion runs on a thread pool: it marks the record, removes the local files,
 * drops box links, recomputes each affected box's count, cover and time range, then posts back
 * through mHandler, which removes the entry and refreshes the pager or closes the screen. Entries
 * with a server id also get a remote delete request, and the record is deleted only once the
 * server confirms. Saving copies a local video, or downsamples and watermarks a local image, on a
 * worker thread; entries with only a URL go to a download service. mCurPosition, kept current by
 * the page listener, is the index that both delete and save read.
 */
package com.evbevio.cyrivel.activity.removed.journey;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.evbevio.cyrivel.ApplicationLike;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.ThreadManager;
import com.evbevio.cyrivel.adapter.CloudAlbumBrowserAdapter;
import com.evbevio.cyrivel.base.BaseActivity;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.http.APIClient;
import com.evbevio.cyrivel.model.CloudAlbumBoxUpdateMsg;
import com.evbevio.cyrivel.model.CloudAlbumDB;
import com.evbevio.cyrivel.model.CloudAlbumDeleteMsg;
import com.evbevio.cyrivel.model.CloudBoxAlbumDB;
import com.evbevio.cyrivel.model.CloudBoxDB;
import com.evbevio.cyrivel.model.StatusBarStyle;
import com.evbevio.cyrivel.services.CloudAlbumDownloadFileService;
import com.evbevio.cyrivel.tools.MediaListener;
import com.evbevio.cyrivel.util.AlbumNotifyHelper;
import com.evbevio.cyrivel.util.CloudAlbumUtil;
import com.evbevio.cyrivel.util.FileAccessUtils;
import com.evbevio.cyrivel.util.FileUtils;
import com.evbevio.cyrivel.util.ImageUtil;
import com.evbevio.cyrivel.util.LogUtil;
import com.evbevio.cyrivel.util.PhotoUtils;
import com.evbevio.cyrivel.util.RequestCallBackChild;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.dialog.BottomMenuListDialog;
import com.evbevio.cyrivel.view.dialog.CloudAlbumRemoveDialog;
import com.evbevio.cyrivel.view.dialog.FileSaveSuccessDialog;
import com.evbevio.cyrivel.view.dialog.SimpleHUD;
import com.lidroid.xutils.http.ResponseInfo;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

/**
 * 我的相册点击浏览图片
 */

public class JourneyAlbumBrowserActivity extends BaseActivity implements MediaListener, Handler.Callback {

    /**
     * Message codes handled in handleMessage; worker threads post them through mHandler so that
     * list, dialog and HUD changes happen on the handler's thread.
     */
    private final int MSG_NOTIFY_DATA_SET_CHANGED = 2;
    private final int MSG_DELETE_CLOUD_ALBUM = 3;
    private final int MSG_SAVE_VIDEO_SUCCESS = 4;
    private final int MSG_SAVE_VIDEO_FAILED = 5;
    private final int MSG_DISMISS_SAVE_SUCCESS_DIALOG = 6;
    private final int MSG_SAVE_IMAGE_SUCCESS = 7;

    /**
     * Keys that startForResult writes and initData reads back.
     */
    private static final String EXTRA_LIST = "com.evbevio.cyrivel.EXTRA_LIST";
    private static final String EXTRA_POSITION = "com.evbevio.cyrivel.EXTRA_POSITION";

    public static final String EXTRA_DYNAMIC_IMG_COUNT = "com.evbevio.cyrivel.EXTRA_DYNAMIC_IMG_COUNT";

    private static final String TAG = JourneyAlbumBrowserActivity.class.getCanonicalName();

    @BindView(R.id.vp_journey_album_browser)
    ViewPager mViewPager;
    @BindView(R.id.ib_journey_album_browser_delete)
    ImageButton mIbDelete;

    /**
     * Handed to the adapter when the pager is built; handleMessage removes deleted entries from it
     * before notifying the adapter.
     */
    private ArrayList<CloudAlbumDB> mCloudAlbumDBList;
    private CloudAlbumBrowserAdapter mAdapter;
    /**
     * Starts from the Intent and is then set only by onPageSelected, so it is not adjusted when
     * the list shrinks and every reader checks it against the list size.
     */
    private int mCurPosition;

    /**
     * Created while the activity is constructed, with the activity as callback, so every posted
     * message reaches handleMessage on that thread.
     */
    private Handler mHandler = new Handler(this);

    private FileSaveSuccessDialog mSuccessDialog;

    /**
     * The list travels as a Serializable extra, and the caller gets the result back under reqCode.
     */
    public static void startForResult(Activity context, int position, ArrayList<CloudAlbumDB> cloudAlbumDBList, int reqCode) {
        Intent intent = new Intent(context, JourneyAlbumBrowserActivity.class);
        intent.putExtra(EXTRA_POSITION, position);
        intent.putExtra(EXTRA_LIST, cloudAlbumDBList);
        context.startActivityForResult(intent, reqCode);
    }

    @Override
    protected StatusBarStyle getStatusBarStyle() {
        return StatusBarStyle.STATUS_BAR_STYLE_TRANSPARENT;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window feature has to be requested before setContentView installs the layout.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_journey_album_browser);
        ButterKnife.bind(this);
        // initData must run first because initViewPager reads both the list and the start
        // position.
        initData();
        initViews();
    }

    private void initData(){
        // The list is created before the extra is read, so it is never null; a missing extra just
        // leaves it empty.
        mCloudAlbumDBList = new ArrayList<>();
        Intent intent = getIntent();
        mCurPosition = intent.getIntExtra(EXTRA_POSITION, 0);
        ArrayList<CloudAlbumDB> albumDBList = (ArrayList<CloudAlbumDB>) intent.getSerializableExtra(EXTRA_LIST);
        if(albumDBList != null){
            mCloudAlbumDBList.addAll(albumDBList);
        }
    }

    private void initViews(){
        mIbDelete.setVisibility(View.VISIBLE);
        initViewPager();
        mSuccessDialog = new FileSaveSuccessDialog(this);
    }

    private void initViewPager(){
        mViewPager.setPageMargin(Utils.dip2px(this, 20));
        mAdapter = new CloudAlbumBrowserAdapter(getSupportFragmentManager(), mCloudAlbumDBList);
        mViewPager.setAdapter(mAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                mCurPosition = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Out-of-range positions are not applied. For example, position 5 with 3 entries leaves
        // the pager on page 0 while mCurPosition stays 5, so delete and save do nothing until the
        // user changes page.
        if(mCurPosition < mCloudAlbumDBList.size() && mCurPosition > -1)
            mViewPager.setCurrentItem(mCurPosition);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    @Override
    public boolean hasActionBar() {
        return false;
    }

    @Override
    public void setViewPagerScrollable(boolean b) {

    }

    @OnClick(R.id.ib_journey_album_browser_delete)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ib_journey_album_browser_delete:
                showDeleteDialog();
                break;
        }
    }

    private void showDeleteDialog(){
        // A position past the end of the list, such as one left after the last entry was removed,
        // shows no dialog.
        if(mCurPosition < mCloudAlbumDBList.size()){
            String prompt = getString(R.string.cloud_album_delete_image_prompt);
            final CloudAlbumDB cloudAlbumDB = mCloudAlbumDBList.get(mCurPosition);
            if(cloudAlbumDB != null){
                // type 2 = video
                if(cloudAlbumDB.getType() == 2){
                    prompt = getString(R.string.cloud_album_delete_video_prompt);
                }
                CloudAlbumRemoveDialog removeDialog = new CloudAlbumRemoveDialog(this, prompt, getString(R.string.sure), getString(R.string.cancel));
                removeDialog.setClickListener(new CloudAlbumRemoveDialog.OnClickListener() {
                    @Override
                    public void onFirstOptionClick() {
                        // The delete event is posted as soon as the user confirms, before the
                        // background work starts.
                        EventBus.getDefault().post(new CloudAlbumDeleteMsg(cloudAlbumDB));
                        deleteCloudAlbum(cloudAlbumDB);
                    }

                    @Override
                    public void onSecondOptionClick() {

                    }
                });
                removeDialog.show();
            }
        }
    }

    private void deleteCloudAlbum(final CloudAlbumDB cloudAlbumDB){
        // The loading HUD stays up until the MSG_NOTIFY_DATA_SET_CHANGED message dismisses it.
        SimpleHUD.showLoadingMessage(this, true);
        ThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // sync state 3 = deleting
                cloudAlbumDB.setSyncState(3);
                cloudAlbumDB.update(cloudAlbumDB.getId());

				// The record is read back after the update. A positive cloud id means the server
				// copy must go too, so the record is kept and the request is started from the
				// handler's thread. Otherwise the record is deleted at once.
				CloudAlbumDB find = DataSupport.find(CloudAlbumDB.class, cloudAlbumDB.getId());
				boolean flag = false;
				if(find != null && find.getCloudId() > 0){
					flag = true;
				}
                if(flag){
                    mHandler.obtainMessage(MSG_DELETE_CLOUD_ALBUM, find).sendToTarget();
                }else{
                    cloudAlbumDB.delete();
                }
                // Local image and video files are removed in both cases.
                FileUtils.deleteFile(cloudAlbumDB.getImagePath(), cloudAlbumDB.getVideoPath());

                //删除关联的boxAlbum数据
                ContentValues values = new ContentValues();
                // Link rows for this album are marked with status 2. They are then read back to
                // find the affected boxes and finally deleted further down.
                values.put("status", 2);
                DataSupport.updateAll(CloudBoxAlbumDB.class, values, "userid=? and localfileid=?", UserConfig.getInstance().getUserId(), String.valueOf(cloudAlbumDB.getId()));
                //更新相关联的box数据
                List<CloudBoxAlbumDB> boxAlbumDBList = DataSupport.where("userid=? and localfileid=?", UserConfig.getInstance().getUserId(), String.valueOf(cloudAlbumDB.getId())).find(CloudBoxAlbumDB.class);
                if(boxAlbumDBList.size() > 0){
                    HashSet<Integer> localBoxIdSet = new HashSet<>();
                    for (CloudBoxAlbumDB boxAlbumDB : boxAlbumDBList) {
                        localBoxIdSet.add(boxAlbumDB.getLocalBoxId());
                    }
                    // Builds an SQL IN clause from the JSON form of the set: the ids {4, 7} give
                    // "[4,7]", which becomes "id in(4,7)". The set is never empty here because it
                    // has at least one entry per link row.
                    List<CloudBoxDB> boxDBList = DataSupport.where("id in" + JSON.toJSONString(localBoxIdSet).replace('[', '(').replace(']',')')).find(CloudBoxDB.class);
					HashSet<Integer> ids = new HashSet<>();
                    if(boxDBList.size() > 0){
                        for (CloudBoxDB cloudBoxDB : boxDBList) {
                            updateCloudBoxDB(cloudBoxDB, cloudAlbumDB);
							ids.add(cloudBoxDB.getId());
                        }
						// A single event carries the ids of all boxes that were recomputed.
						EventBus.getDefault().post(new CloudAlbumBoxUpdateMsg(ids));
                    }
                }
                DataSupport.deleteAll(CloudBoxAlbumDB.class, "userid=? and localfileid=?", UserConfig.getInstance().getUserId(), String.valueOf(cloudAlbumDB.getId()));
                // Posted only after all database work is done, with the same object taken from
                // mCloudAlbumDBList, so handleMessage can remove it from the list.
                mHandler.obtainMessage(MSG_NOTIFY_DATA_SET_CHANGED, cloudAlbumDB).sendToTarget();
            }
        });
    }

    /**
     * Recomputes the box after one of its albums is removed. If the removed album set the end
     * time, the newest remaining album supplies the cover and the end time; if it set the start
     * time, the oldest remaining one supplies the start. For example, a box spanning 100 to 300
     * that loses its album from 300 takes its new end from the latest survivor. An empty box has
     * its cover and times cleared.
     */
    private void updateCloudBoxDB(CloudBoxDB cloudBoxDB, CloudAlbumDB cloudAlbumDB){
        cloudBoxDB.setCount(CloudAlbumUtil.findAlbumCountForBox(cloudBoxDB.getId()));
        if(cloudBoxDB.getCount() > 0){
            if(cloudBoxDB.getEndTime() == cloudAlbumDB.getCreateTime()){
                CloudAlbumDB albumDB = CloudAlbumUtil.findLatestAlbumForBox(cloudBoxDB.getId());
                if(albumDB != null){
                    cloudBoxDB.setCoverUrl(albumDB.getUrl());
                    cloudBoxDB.setLocalCover(albumDB.getImagePath());
                    cloudBoxDB.setEndTime(albumDB.getCreateTime());
                }
            }else if(cloudBoxDB.getStartTime() == cloudAlbumDB.getCreateTime()){
                CloudAlbumDB albumDB = CloudAlbumUtil.findOldestAlbumForBox(cloudBoxDB.getId());
                if(albumDB != null){
                    cloudBoxDB.setStartTime(albumDB.getCreateTime());
                }
            }
        }else{
            cloudBoxDB.setCoverUrl("");
            cloudBoxDB.setLocalCover("");
            cloudBoxDB.setEndTime(0);
            cloudBoxDB.setStartTime(0);
        }
        updateBoxDB(cloudBoxDB);
    }

    /**
     * Writes only these five columns, matched by id, instead of saving the whole object.
     */
    private void updateBoxDB(CloudBoxDB cloudBoxDB){
        ContentValues values = new ContentValues();
        values.put("count", cloudBoxDB.getCount());
        values.put("coverUrl", cloudBoxDB.getCoverUrl());
        values.put("localCover", cloudBoxDB.getLocalCover());
        values.put("endTime", cloudBoxDB.getEndTime());
        values.put("startTime", cloudBoxDB.getStartTime());
        DataSupport.updateAll(CloudBoxDB.class, values, "id=?", String.valueOf(cloudBoxDB.getId()));
    }

    /**
     * Asks the server to delete by cloud id. The local record is deleted only when resultCode is
     * 10000; any other code or a parse error leaves it in sync state 3.
     */
    private void deleteCloudAlbumById(final CloudAlbumDB cloudAlbumDB) {
        Map<String, String> params = new HashMap<>();
        params.put("id", String.valueOf(cloudAlbumDB.getCloudId()));
        params.put("userId", String.valueOf(UserConfig.getInstance().getUserId()));
        APIClient.get("https://api.cloudapp.example/service/app/v2/cloudalbum/deleteCloudAlbumById", params, new RequestCallBackChild(){
            @Override
            public void onSuccess(ResponseInfo<String> arg0, String object) {
                try {
                    JSONObject jsonObject = new JSONObject(arg0.result);
                    int resultCode = jsonObject.optInt("resultCode");
                    if(resultCode == 10000){
                        updateDBDeleteData(cloudAlbumDB);
                    }
                } catch (Exception e) {
                    LogUtil.i(TAG, e.toString());
                }
            }

            // The database delete runs on the thread pool, not on the callback's thread.
            private void updateDBDeleteData(final CloudAlbumDB cloudAlbumDB){
                ThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                    @Override
                    public void run() {
                        cloudAlbumDB.delete();
                    }
                });
            }
        });
    }

    /**
     * Once the last entry has been removed, the screen closes instead of showing an empty pager.
     */
    private void notifyDataSetChanged(){
        if(mCloudAlbumDBList.size() > 0){
            mAdapter.notifyDataSetChanged();
        }else{

            onBackPressed();
        }

    }

    @Override
    public void mediaClick(int position) {
        exitActivity();
    }

    @Override
    public void mediaLongClick(int position) {
        // The long-pressed position is passed on as the dialog's type argument.
        showDownloadDialog(position);
    }

    /**
     * A type of 0 labels the first item for saving an image and any other value labels it for
     * saving a video. Only item 0 does anything; the cancel item just closes the menu.
     */
    protected void showDownloadDialog(int type) {
        int saveTxt = R.string.dialog_btn_save_image_text;
        if(type != 0) {
           saveTxt = R.string.dialog_btn_save_video_text;
        }
        ArrayList<String> items = new ArrayList<>();
        items.add(getString(saveTxt));
        items.add(getString(R.string.cancel));
        BottomMenuListDialog dialog = new BottomMenuListDialog(this, items);
        dialog.setClickListener(new BottomMenuListDialog.OnItemClickListener() {
            @Override
            public void onClick(int itemId) {
                switch (itemId) {
                    case 0:
                        saveToLocal();
                        break;
                }
            }
        });
        dialog.show();
    }

    /**
     * An existing local file is copied directly. Otherwise a non-empty URL sends the entry to the
     * download service, and with neither nothing happens.
     */
    private void saveToLocal(){
        if(mCurPosition < mCloudAlbumDBList.size()){
            CloudAlbumDB cloudAlbumDB = mCloudAlbumDBList.get(mCurPosition);
            if(cloudAlbumDB != null){
                ArrayList<CloudAlbumDB> cloudAlbumDBList = new ArrayList<>();
                if(cloudAlbumDB.getType() == 2){
                    if(!TextUtils.isEmpty(cloudAlbumDB.getVideoPath()) && new File(cloudAlbumDB.getVideoPath()).exists()){
                        saveVideoToLocal(cloudAlbumDB.getVideoPath());
                    }else if(!TextUtils.isEmpty(cloudAlbumDB.getUrl())){
                        cloudAlbumDBList.add(cloudAlbumDB);
                    }
                }else{
                    if(!TextUtils.isEmpty(cloudAlbumDB.getImagePath()) && new File(cloudAlbumDB.getImagePath()).exists()){
                        saveImageToLocal(cloudAlbumDB.getImagePath());
                    }else if(!TextUtils.isEmpty(cloudAlbumDB.getUrl())){
                        cloudAlbumDBList.add(cloudAlbumDB);
                    }
                }
                if(cloudAlbumDBList.size()>0)
                    CloudAlbumDownloadFileService.actionStart(this, cloudAlbumDBList);
            }
        }
    }

    /**
     * Copies the file under a UUID-based .mp4 name into the save directory and scans it so that it
     * appears in the gallery. A false return or an IOException both post the failure message.
     */
    public void saveVideoToLocal(final String path) {
        ThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                String fileName = Utils.getInstance().getUUID() + ".mp4";
                File savePathFile = new File(FileAccessUtils.getSaveLocalPath(), fileName);
                try {
                    if(FileUtils.copyFileUsingFileChannels(new File(path), savePathFile, true)){
                        AlbumNotifyHelper.scanFile(JourneyAlbumBrowserActivity.this, savePathFile.getAbsolutePath());
                        mHandler.obtainMessage(MSG_SAVE_VIDEO_SUCCESS, savePathFile).sendToTarget();
                        return;
                    }
                } catch (IOException e) {
                }
                mHandler.obtainMessage(MSG_SAVE_VIDEO_FAILED).sendToTarget();
            }
        });
    }

    public void saveImageToLocal(final String path) {
        ThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // The bounds-only decode reads the image dimensions without allocating pixels.
                BitmapFactory.Options opts = new BitmapFactory.Options();
                opts.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(path, opts);
                // downsample so the decoded width roughly matches the screen width
                int screenWidth = Utils.getInstance().getScreenWidth(JourneyAlbumBrowserActivity.this);
                // Example: a 1080 px screen and a 4000 px image give a scale of 0.27, 1/scale of
                // 3.7 and a sample of 3. An image narrower than the screen gives a sample of 0,
                // which BitmapFactory treats as 1, so no downsampling happens.
                float scale = screenWidth / (float) opts.outWidth;
                int sample = (int) (1 / scale);
                opts.inSampleSize = sample;
                opts.inJustDecodeBounds = false;
                Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
                // The watermark is drawn onto the decoded bitmap before it is saved.
                bitmap = PhotoUtils.createWaterMaskImage(JourneyAlbumBrowserActivity.this, bitmap,
                        R.drawable.ico_bz, getString(R.string.cyrivel_account),
                        UserConfig.getInstance().getSystemAccount());
                File saveFile = ImageUtil.saveFile(JourneyAlbumBrowserActivity.this, true, false, null, bitmap);
                // Success is posted with whatever file is returned; showSaveSuccessDialog silently
                // ignores a null or missing file.
                mHandler.obtainMessage(MSG_SAVE_IMAGE_SUCCESS, saveFile).sendToTarget();
            }
        });
    }

    /**
     * Runtime exceptions thrown while dispatching touches are printed and the event is reported as
     * consumed instead of crashing.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        try {
            return super.dispatchTouchEvent(ev);
        }catch (RuntimeException e){
            e.printStackTrace();
            return true;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes through the same exit path as tapping the media.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitActivity();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void exitActivity() {
        onBackPressed();
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what){
            case MSG_NOTIFY_DATA_SET_CHANGED:
                SimpleHUD.dismiss();
                if(msg.obj != null){
                    CloudAlbumDB cloudAlbumDB = (CloudAlbumDB) msg.obj;
                    mCloudAlbumDBList.remove(cloudAlbumDB);
                }
                notifyDataSetChanged();
                break;
            case MSG_DELETE_CLOUD_ALBUM:
                deleteCloudAlbumById((CloudAlbumDB) msg.obj);
                break;
            case MSG_SAVE_VIDEO_FAILED:
                SimpleHUD.dismiss();
                Utils.getInstance().showTextToast(ApplicationLike.getApplicationContext().getString(R.string.save_failed));
                break;
            case MSG_SAVE_VIDEO_SUCCESS:
                SimpleHUD.dismiss();
                if (msg.obj != null && msg.obj instanceof File) {
                    showSaveSuccessDialog(false, (File) msg.obj);
                }
                break;
            case MSG_SAVE_IMAGE_SUCCESS:
                SimpleHUD.dismiss();
                if (msg.obj != null && msg.obj instanceof File) {
                    showSaveSuccessDialog(true, (File) msg.obj);
                }
                break;
            // This message is sent 2 seconds after the success dialog is shown.
            case MSG_DISMISS_SAVE_SUCCESS_DIALOG:
                if (mSuccessDialog != null && mSuccessDialog.isShowing()) {
                    mSuccessDialog.dismiss();
                }
                break;
        }
        return false;
    }

    private void showSaveSuccessDialog(boolean isImageSave, File file) {
        if (file == null || !file.exists() || mSuccessDialog == null) {
            return;
        }
        String absPath = file.getAbsolutePath();
        if (TextUtils.isEmpty(absPath)) {
            return;
        }
        // Strips the external storage root for display, so /storage/emulated/0/DCIM/a.jpg is shown
        // as /DCIM/a.jpg. Paths no longer than the root are left whole.
        String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        int rootLength = rootPath.length();
        if (rootLength > 0 && rootLength < absPath.length()) {
            absPath = absPath.substring(rootLength);
        }
        String text = ApplicationLike.getApplicationContext().getString(isImageSave ? R.string.image_save_prompt : R.string.video_save_prompt, absPath);
        mSuccessDialog.show(text, file);
        // Any pending dismiss is cancelled first, so a second save restarts the 2-second timer.
        mHandler.removeMessages(MSG_DISMISS_SAVE_SUCCESS_DIALOG);
        mHandler.sendEmptyMessageDelayed(MSG_DISMISS_SAVE_SUCCESS_DIALOG, 2000);
    }
}
