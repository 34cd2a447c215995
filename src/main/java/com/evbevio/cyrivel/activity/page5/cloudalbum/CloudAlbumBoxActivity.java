/*
 * Shows the photos and videos linked to one album box, combining rows from the local database with
 * the box's contents on the server, and hands the box's updated state back to the caller when it
 * closes. Local rows are read 50 at a time on a pool thread and each batch is posted to the
 * handler. A short or empty batch makes the screen ask the server for box entries it lacks; those
 * are saved and then trigger another local read. Moving items out of the box, adding items picked
 * in the album screen, and results from the browser and edit screens all write to the database on
 * pool threads and return to the UI through handleMessage. The item list, selection, title map,
 * handler and isLoading flag come from the base class and are shared by all of these paths.
 */
package com.evbevio.cyrivel.activity.page5.cloudalbum;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.ThreadManager;
import com.evbevio.cyrivel.adapter.CloudAlbumBoxAdapter;
import com.evbevio.cyrivel.http.APIClient;
import com.evbevio.cyrivel.model.CloudAlbumBoxUpdateMsg;
import com.evbevio.cyrivel.model.CloudAlbumDB;
import com.evbevio.cyrivel.model.CloudAlbumDeleteMsg;
import com.evbevio.cyrivel.model.CloudBoxAlbumDB;
import com.evbevio.cyrivel.model.CloudBoxDB;
import com.evbevio.cyrivel.model.ReqImgToBoxVO;
import com.evbevio.cyrivel.util.CloudAlbumUtil;
import com.evbevio.cyrivel.util.FileUtils;
import com.evbevio.cyrivel.util.LogUtil;
import com.evbevio.cyrivel.util.RequestCallBackChild;
import com.evbevio.cyrivel.view.dialog.CloudAlbumRemoveDialog;
import com.evbevio.cyrivel.view.dialog.SimpleHUD;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

import java.io.File;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

/**
 * Scopes the shared cloud album screen to a single box: the base class supplies the views, lists,
 * maps, handler and message codes, and this subclass fills them from one box's link rows.
 */
public class CloudAlbumBoxActivity extends CloudAlbumBaseActivity{

    /**
     * Intent keys used by both the launch intent and the result intent, so EXTRA_POSITION and
     * EXTRA_BOX_DB travel in both directions and the caller gets back the position it passed in.
     */
    public static final String EXTRA_POSITION = "com.evbevio.cyrivel.activity.cloudalbum.EXTRA_POSITION";
    public static final String EXTRA_BOX_DB = "com.evbevio.cyrivel.activity.cloudalbum.EXTRA_BOX_DB";
    public static final String EXTRA_DELETE_COUNT = "com.evbevio.cyrivel.activity.cloudalbum.EXTRA_DELETE_COUNT";
    public static final String EXTRA_EDIT = "com.evbevio.cyrivel.activity.cloudalbum.EXTRA_EDIT";
    public static final String EXTRA_NAME = "com.evbevio.cyrivel.activity.cloudalbum.EXTRA_NAME";
    /**
     * Values for EXTRA_EDIT. setResultData only ever sends EDIT_DEFAULT (plain exit) or
     * EDIT_DELETE (the edit screen deleted the box); EDIT_UPDATE_NAME is only read from the edit
     * screen's result and applied here.
     */
    public static int EDIT_DEFAULT = 0;
    public static int EDIT_DELETE = 1;
    public static int EDIT_UPDATE_NAME = 2;

    /**
     * The box on screen. It is read from the launch parcel, changed in place by updateCloudBoxDB,
     * a rename or a reload from the database, and returned whole in the result.
     */
    private CloudBoxDB mCloudBoxDB;
    /**
     * The caller's list position, echoed back unchanged; -1 when the launch intent did not carry
     * one.
     */
    private int mPosition;
    /**
     * Running total of deletions reported back to the caller. updateForDelete adds whole batches,
     * and deleteCloudAlbumForResult adds one for each deleted item that has a cloudId above 0.
     */
    private int mDeleteCount;

    // 接收图片分类完成广播
    private BroadcastReceiver mReceiver = new CloudAlbumReceiver();

    /**
     * Launches this screen so that setResultData's intent comes back to the caller under the given
     * requestCode.
     */
    public static void startForResult(Activity activity,int requestCode,int position, CloudBoxDB cloudBoxDB) {
        Intent intent = new Intent(activity,CloudAlbumBoxActivity.class);
        intent.putExtra(EXTRA_POSITION,position);
        intent.putExtra(EXTRA_BOX_DB,cloudBoxDB);
        activity.startActivityForResult(intent, requestCode);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
        // Every later step reads mCloudBoxDB, so a launch without a box closes the screen before
        // any view or loader touches it.
        if(mCloudBoxDB == null){
            finish();
            return;
        }
        // Order matters: the adapter has to exist before loadData, because the handler messages a
        // load produces call mAdapter.
        initViews();
        setAdapter();
        registerReceiver();
        loadData();
    }

    private void initData() {
        mPosition = getIntent().getIntExtra(EXTRA_POSITION,-1);
        mCloudBoxDB = getIntent().getParcelableExtra(EXTRA_BOX_DB);
        mPage = 1;
        // The adapter gets a header row, which is why adapter positions run one ahead of list
        // indexes (see onItemChange).
        isShowHeaderView = true;
        mDeleteCount = 0;
    }

    private void initViews(){
        updateDateRange();
        mTitleETV.setEmojText(mCloudBoxDB.getName(),17);
        // Type 1 boxes hide the edit button, so the box edit screen cannot be opened from them;
        // every other type shows the edit icon.
        if(mCloudBoxDB.getType()==1){
            mClassifyIB.setVisibility(View.INVISIBLE);
        }else {
            mClassifyIB.setImageResource(R.drawable.user_home_page_edit_gray);
        }
    }

    private void updateDateRange(){
        // Times are shown as year and month only, so two times in the same month produce equal
        // strings and are shown once.
        SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月", Locale.CHINA);
        String start = format.format(mCloudBoxDB.getStartTime());
        String end = format.format(mCloudBoxDB.getEndTime());
        mCapacityTV.setTextColor(0xff999999);
        // A time below 1 counts as unset. Both unset hides the label; one unset shows only the
        // other; the same month shows a single value; otherwise the label reads "start-end".
        if(mCloudBoxDB.getStartTime()<1&&mCloudBoxDB.getEndTime()<1){
            mCapacityTV.setVisibility(View.GONE);
        }else {
            mCapacityTV.setVisibility(View.VISIBLE);
            if(mCloudBoxDB.getStartTime()<1){
                mCapacityTV.setText(end);
            }else if(mCloudBoxDB.getEndTime()<1){
                mCapacityTV.setText(start);
            }else if(start.equals(end)){
                mCapacityTV.setText(end);
            }else {
                mCapacityTV.setText(start+"-"+end);
            }
        }
    }

    private void setAdapter(){
        // The adapter is built on the activity's own selection list and item list, so the UI is
        // updated by changing those lists and then calling a notify method.
        mAdapter = new CloudAlbumBoxAdapter(this, isShowHeaderView, mItemSize, mSelectorList, mCloudAlbumDBList);
        mAdapter.setListener(new CloudAlbumBoxAdapter.OnBoxListener() {
            @Override
            public void onClick(int position) {
                // In edit mode the adapter deals with the selection and only the edit bar is
                // refreshed; outside edit mode a tap opens the browser.
                if (mAdapter.isEdit()) {
                    updateEditBar();
                } else {
                    browserFile(position);
                }
            }

            @Override
            public void onLongClick(int position, View v) {
                onItemLongClick(position,v);
            }

            @Override
            public void loadMore() {
                // Skips the request while a load is running, so the same page cannot be read
                // twice.
                if (!isLoading) {
                    loadLocalData();
                }
            }

            @Override
            public void addData() {
                // Opens the album picker under the box's name; the picked items come back as
                // REQUEST_CODE_CLOUD_ALBUM and go to addFileToBox.
                CloudAlbumActivity.startForResult(CloudAlbumBoxActivity.this,false,CloudAlbumActivity.FROM_CLOUD_ALBUM_BOX,CloudAlbumActivity.SELECT_TYPE_NONE,1000,
                        1000,mCloudBoxDB.getName(),REQUEST_CODE_CLOUD_ALBUM);
            }

            @Override
            public void onSelectClick(int position) {

            }

            @Override
            public void onItemChange(int position) {
                // Looks the item up by the String form of the int it receives, then adds one to
                // its list index for the header. For example, list index 4 becomes adapter
                // position 5. The lower bound rejects items that are not in the list, since
                // indexOf gives -1 and -1 + 1 is 0.
                CloudAlbumDB cloudAlbumDB = mCloudAlbumDBMap.get(String.valueOf(position));
                if(cloudAlbumDB!=null){
                    int notifyPosition = mCloudAlbumDBList.indexOf(cloudAlbumDB) + 1;
                    if (notifyPosition > 0 && notifyPosition < mAdapter.getItemCount()) {
                        mAdapter.notifyItemChanged(notifyPosition);
                    }
                }
            }
        });
        mAlbumRV.setAdapter(mAdapter);
    }

    /**
     * 注册广播
     */
    private void registerReceiver(){
        // A local broadcast, paired with the unregister call in onDestroy.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.evbevio.cyrivel.ACTION_CLOUD_ALBUM_CLASSIFY_FINISH");
        LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver,intentFilter);
    }

    /**
     * 加载数据
     */
    private void loadData(){
        // The HUD is dismissed either when a non-empty batch arrives or when MSG_DATA_EMPTY ends
        // the load chain.
        SimpleHUD.showLoadingMessage(this, R.string.loading,true);
        loadLocalData();
    }

    @Override
    protected void loadLocalData() {
        // Set before the thread starts. It is cleared only by MSG_DATA_EMPTY, by a full page, or
        // by a network failure, so every path out of the chain has to reach one of these.
        isLoading = true;
        ThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                List<CloudAlbumDB> allData = loadCloudAlbumData();
                LinkedList<CloudAlbumDB> resultData = new LinkedList<CloudAlbumDB>();
                if (allData.size() > 0) {
                    for (CloudAlbumDB cloudAlbumDB : allData) {
                        if (!mCloudIdSet.contains(cloudAlbumDB.getCloudId())) {
                            // A sync state of 2 keeps the row without checking the disk. Any other
                            // state needs its local file: the video path for type 2, the image
                            // path otherwise.
                            if (cloudAlbumDB.getSyncState() == 2) {
                                addCloudAlbum(resultData, cloudAlbumDB);
                            } else {
                                if (cloudAlbumDB.getType() == 2) {
                                    if (new File(cloudAlbumDB.getVideoPath()).exists()) {
                                        addCloudAlbum(resultData, cloudAlbumDB);
                                    } else {
                                        // A video whose file is gone also has its image file
                                        // deleted. Its album row and all of its box link rows are
                                        // then removed, so it will not show up in later pages
                                        // either.
                                        FileUtils.deleteFile(cloudAlbumDB.getImagePath());
                                        DataSupport.deleteAll(CloudAlbumDB.class, "userid=? and id=?",
                                                String.valueOf(mUserId), String.valueOf(cloudAlbumDB.getId()));
                                        DataSupport.deleteAll(CloudBoxAlbumDB.class,
                                                "userid=? and localfileid=?", String.valueOf(mUserId),
                                                String.valueOf(cloudAlbumDB.getId()));
                                    }
                                } else {
                                    if (new File(cloudAlbumDB.getImagePath()).exists()) {
                                        addCloudAlbum(resultData, cloudAlbumDB);
                                    } else {
                                        DataSupport.deleteAll(CloudAlbumDB.class, "userid=? and id=?",
                                                String.valueOf(mUserId), String.valueOf(cloudAlbumDB.getId()));
                                        DataSupport.deleteAll(CloudBoxAlbumDB.class,
                                                "userid=? and localfileid=?", String.valueOf(mUserId),
                                                String.valueOf(cloudAlbumDB.getId()));
                                    }
                                }
                                if(cloudAlbumDB.getCloudId()>0) mCloudIdSet.add(cloudAlbumDB.getCloudId());
                            }
                        }
                    }
                }
                // The result is posted even when it is empty, because the handler uses the size to
                // decide whether to stop or to ask the server.
                mHandler.obtainMessage(MSG_NOTIFY_DATA_SET_CHANGED, resultData).sendToTarget();
            }
            @NonNull
            private List<CloudAlbumDB> loadCloudAlbumData() {
                // Paging cursor: the first page starts at the current time, and later pages start
                // at the createTime of the last item already listed. The 50 here has to match the
                // size<50 check in handleMessage, which treats a short page as the end of the
                // local rows.
                long createTime = System.currentTimeMillis();
                if (mCloudAlbumDBList.size() > 0) {
                    createTime = mCloudAlbumDBList.get(mCloudAlbumDBList.size() - 1).getCreateTime();
                }
                return CloudAlbumUtil.loadCloudAlbumData(mCloudBoxDB.getId(), 50, createTime);
            }
        });
    }

    private void queryCloudAlbumBoxImgByBoxId(){
        // A reload after a delete skips the server round trip once and ends the chain straight
        // away; the flag is cleared so the next load does query.
        if(isReloadForDelete){
            isReloadForDelete = false;
            mHandler.obtainMessage(MSG_DATA_EMPTY).sendToTarget();
        }else if(mCloudBoxDB.getBoxId()>0){
            Map<String, String> map = new HashMap<>();
            map.put("userId", String.valueOf(mUserId));
            map.put("boxId", String.valueOf(mCloudBoxDB.getBoxId()));
            if (mCloudAlbumDBList != null && mCloudAlbumDBList.size() > 0) {
                CloudAlbumDB cloudAlbumDB = mCloudAlbumDBList.get(mCloudAlbumDBList.size() - 1);
                // Sends the last listed item's createTime as the server-side cursor, but only when
                // it is positive.
                if (cloudAlbumDB.getCreateTime() > 0) map.put("photoTime", String.valueOf(cloudAlbumDB.getCreateTime()));
            }
            APIClient.get("https://api.service.example/app/v2/cloudalbum/queryCloudAlbumBoxImgByBoxId", map,new RequestCallBackChild() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo, String s) {
                    try {
                        JSONObject object = new JSONObject(responseInfo.result);
                        // Only a resultCode of 10000 is parsed. Any other code, or an exception
                        // while parsing, ends the chain with MSG_DATA_EMPTY. The return prevents a
                        // second message from being posted after a successful hand-off.
                        if (object.optInt("resultCode") == 10000) {
                            String result = object.optString("result");
                            parseCloudAlbumBoxData(result);
                        } else {
                            mHandler.obtainMessage(MSG_DATA_EMPTY).sendToTarget();
                        }
                        return;
                    } catch (Exception e) {
                        LogUtil.i(TAG, e.toString());
                    }
                    mHandler.obtainMessage(MSG_DATA_EMPTY).sendToTarget();
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    super.onFailure(e, s);
                    // Clears isLoading here as well, even though MSG_DATA_EMPTY clears it again.
                    isLoading = false;
                    mHandler.obtainMessage(MSG_DATA_EMPTY).sendToTarget();
                }
            });
        }else {
            mHandler.obtainMessage(MSG_DATA_EMPTY).sendToTarget();
        }
    }

    private void parseCloudAlbumBoxData(final String result){
        ThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                boolean isSuccess=true;
                List<CloudBoxAlbumDB> list = JSON.parseArray(result, CloudBoxAlbumDB.class);
                if(list!=null&&list.size()>0){
                    HashSet<Integer> cloudIdSet = new HashSet<>();
                    for(Iterator<CloudBoxAlbumDB> iterator = list.iterator();iterator.hasNext();){
                        CloudBoxAlbumDB cloudBoxAlbumDB = iterator.next();
                        // Server entries already stored for this user, box and cloudId are removed
                        // from the list, so only new entries are collected and saved.
                        int count = DataSupport.where("userId=? and boxId=? and cloudId=?",
                                String.valueOf(mUserId), String.valueOf(cloudBoxAlbumDB.getBoxId()),
                                String.valueOf(cloudBoxAlbumDB.getCloudId())).count(CloudBoxAlbumDB.class);
                        if(count>0){
                            iterator.remove();
                            continue;
                        }
                        cloudIdSet.add(cloudBoxAlbumDB.getCloudId());
                    }
                    if(cloudIdSet.size()>0){
                        // Turns the JSON array into an SQL IN list: a set holding 3 and 7 becomes
                        // "(3,7)" (in the set's iteration order).
                        String ids = JSON.toJSONString(cloudIdSet).replace('[', '(').replace(']', ')');
                        isSuccess = saveToLocal(ids,list);
                    }
                }
                // isSuccess is true when nothing new was saved, which ends the chain. When rows
                // were saved it is false, and the local load runs again so that the new links are
                // shown.
                mHandler.obtainMessage(isSuccess?MSG_DATA_EMPTY:MSG_LOAD_LOCAL_DATA).sendToTarget();
            }

            // Matches server entries to local album rows by cloudId. Matched entries get the user,
            // the local box id, the local file id and status 1 before they are saved, and
            // unmatched entries are dropped. Example: the server sends cloudIds 3 and 7 but only 3
            // exists locally, so one row is saved and false is returned. It returns true when
            // nothing was saved.
            private boolean saveToLocal(String ids,List<CloudBoxAlbumDB> list) {
                List<CloudAlbumDB> cloudAlbumDBs = DataSupport.where("userId=? and cloudId in" + ids,
                        String.valueOf(mUserId)).find(CloudAlbumDB.class);
                HashMap<Integer, CloudAlbumDB> cloudAlbumDBHashMap = new HashMap<>();
                for (CloudAlbumDB cloudAlbumDB : cloudAlbumDBs) {
                    cloudAlbumDBHashMap.put(cloudAlbumDB.getCloudId(), cloudAlbumDB);
                }
                for(Iterator<CloudBoxAlbumDB> iterator = list.iterator(); iterator.hasNext(); ){
                    CloudBoxAlbumDB cbd = iterator.next();
                    CloudAlbumDB cloudAlbumDB = cloudAlbumDBHashMap.get(cbd.getCloudId());
                    if(cloudAlbumDB!=null){
                        cbd.setUserId(mUserId);
                        cbd.setLocalBoxId(mCloudBoxDB.getId());
                        cbd.setLocalFileId(cloudAlbumDB.getId());
                        cbd.setStatus(1);
                    }else {
                        iterator.remove();
                    }
                }
                if(list.size()>0) DataSupport.saveAll(list);
                return list.size()<1;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_activity_cloud_album_back:
                exitActivity();
                break;
            case R.id.tv_activity_cloud_album_cancel:
                if (mAdapter.isEdit())
                    exitEditStatus();
                break;
            case R.id.ib_activity_cloud_album_classify:
                // Opens the box edit screen, whose result is handled under REQUEST_CODE_BOX_EDIT
                // (delete or rename).
                CloudAlbumBoxEditActivity.startForResult(this, REQUEST_CODE_BOX_EDIT, mCloudBoxDB);
                break;
            case R.id.ib_item_cloud_album_bottom_edit_bar_out:
                showShiftOutDialog();
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    @Override
    protected void deleteSelectorCloudAlbum() {
        // Other screens are told which ids are being deleted before the base class carries out the
        // deletion.
        EventBus.getDefault().post(new CloudAlbumDeleteMsg(mSelectorList));
        super.deleteSelectorCloudAlbum();
    }

    @Override
    protected void updateForDelete(int size) {
        // Keeps the base class's bookkeeping and also adds the batch size to the total returned to
        // the caller.
        super.updateForDelete(size);
        mDeleteCount += size;
    }

    @Override
    protected void exitActivity() {
        // Leaving the screen always returns RESULT_OK with EDIT_DEFAULT, so the caller still
        // receives the possibly changed box and the delete count.
        setResultData(EDIT_DEFAULT);
    }

    /**
     * 显示移出云相册弹窗
     */
    protected void showShiftOutDialog(){
        // The prompt normally shows the number selected. A single selection uses the image text
        // for type 1 and the video text for any other type, but only if the item is found in the
        // map.
        String prompt = getString(R.string.cloud_album_out_prompt,mSelectorList.size());
        if(mSelectorList.size()==1){
            CloudAlbumDB cloudAlbumDB = mCloudAlbumDBMap.get(String.valueOf(mSelectorList.get(0)));
            if(cloudAlbumDB!=null) prompt = cloudAlbumDB.getType()==1?getString(R.string.cloud_album_out_image_prompt):
                    getString(R.string.cloud_album_out_video_prompt);
        }
        CloudAlbumRemoveDialog cloudAlbumRemoveDialog = new CloudAlbumRemoveDialog(this, prompt,
                getString(R.string.cloud_album_out), getString(R.string.cancel));
        cloudAlbumRemoveDialog.setClickListener(new CloudAlbumRemoveDialog.OnClickListener() {
            @Override
            public void onFirstOptionClick() {
                // Only the first option does anything; the second just closes the dialog.
                shiftOutCloudFile();
            }

            @Override
            public void onSecondOptionClick() {

            }
        });
        cloudAlbumRemoveDialog.show();
    }

    /**
     * 移出云盘
     */
    private void shiftOutCloudFile(){
        SimpleHUD.showLoadingMessage(this,true);
        ThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // The selection ids form an IN list, and the box's link rows to those local files
                // are loaded.
                String ids = JSON.toJSONString(mSelectorList).replace('[', '(').replace(']', ')');
                List<CloudBoxAlbumDB> boxAlbumDBList = DataSupport.where("userid=? and localboxid=? and localfileid in" + ids,
                        String.valueOf(mUserId),String.valueOf(mCloudBoxDB.getId())).find(CloudBoxAlbumDB.class);
                // For a box known to the server, link status decides what happens. Status 0 rows
                // are deleted at once. Status 1 rows are set to status 2 and the server is asked
                // to remove them, and they are only deleted locally after the server succeeds.
                // Rows with any other status are left alone.
                if(mCloudBoxDB.getBoxId()>0){
                    HashSet<Integer> filesIdSet = new HashSet<>();
                    HashSet<Integer> cloudIdSet = new HashSet<>();
                    LinkedList<Integer> cloudIds = new LinkedList<>();
                    for(CloudBoxAlbumDB cloudBoxAlbumDB : boxAlbumDBList){
                        if(cloudBoxAlbumDB.getStatus()==1){
                            // cloudIdSet collects the link rows' own ids, which are used for the
                            // local update and delete. cloudIds collects their cloudIds, which are
                            // sent to the server.
                            cloudIdSet.add(cloudBoxAlbumDB.getId());
                            cloudIds.add(cloudBoxAlbumDB.getCloudId());
                        }else if(cloudBoxAlbumDB.getStatus()==0){
                            filesIdSet.add(cloudBoxAlbumDB.getId());
                        }
                    }
                    if(filesIdSet.size()>0){
                        String fileIds = JSON.toJSONString(filesIdSet).replace('[', '(').replace(']', ')');
                        DataSupport.deleteAll(CloudBoxAlbumDB.class, "id in" + fileIds);
                    }
                    if(cloudIds.size()>0){
                        String cloudIdss = JSON.toJSONString(cloudIdSet).replace('[', '(').replace(']', ')');
                        ContentValues values = new ContentValues();
                        values.put("status",2);
                        DataSupport.updateAll(CloudBoxAlbumDB.class, values, "id in" + cloudIdss);
                        batchDeleteCloudAlbumBoxImgByBoxIdAndAlbumId(cloudIdss,cloudIds);
                    }
                }else {
                    // A local-only box has nothing on the server to undo, so all matching links
                    // are deleted directly.
                    DataSupport.deleteAll(CloudBoxAlbumDB.class,"userid=? and localboxid=? and localfileid in" + ids,
                            String.valueOf(mUserId),String.valueOf(mCloudBoxDB.getId()));
                }
                // Box stats are recalculated only when at least one link was found. The shift-out
                // message is always posted so the selection is cleared.
                if(boxAlbumDBList.size()>0) updateCloudBoxDB();
                mHandler.obtainMessage(MSG_UPDATE_FOR_SHIFT_OUT_CLOUD_FILE).sendToTarget();
            }
        });
    }

    /**
     * 更新盒子信息
     */
    private void updateCloudBoxDB(){
        // Recalculates the box from its remaining items: count, cover and end time come from the
        // latest item, and start time from the oldest. An empty box gets blank covers and times of
        // 0, which makes updateDateRange hide the label. This runs on a pool thread, so the label
        // refresh is posted to the handler.
        int count = CloudAlbumUtil.findAlbumCountForBox(mCloudBoxDB.getId());
        mCloudBoxDB.setCount(count);
        if(count>0){
            CloudAlbumDB latest = CloudAlbumUtil.findLatestAlbumForBox(mCloudBoxDB.getId());
            if(latest!=null){
                mCloudBoxDB.setCoverUrl(latest.getUrl());
                mCloudBoxDB.setLocalCover(latest.getImagePath());
                mCloudBoxDB.setEndTime(latest.getCreateTime());
            }
            CloudAlbumDB oldest = CloudAlbumUtil.findOldestAlbumForBox(mCloudBoxDB.getId());
            if(oldest!=null){
                mCloudBoxDB.setStartTime(oldest.getCreateTime());
            }
        }else {
            mCloudBoxDB.setCoverUrl("");
            mCloudBoxDB.setLocalCover("");
            mCloudBoxDB.setEndTime(0);
            mCloudBoxDB.setStartTime(0);
        }
        updateBoxDB(mCloudBoxDB);
        mHandler.obtainMessage(MSG_UPDATE_BOX_DATE_RANGE).sendToTarget();
    }

    /**
     * Writes only these five columns to the box row with the matching id; other fields such as the
     * name are left as they are.
     */
    private void updateBoxDB(CloudBoxDB cloudBoxDB){
        ContentValues values = new ContentValues();
        values.put("count",cloudBoxDB.getCount());
        values.put("coverUrl",cloudBoxDB.getCoverUrl());
        values.put("localCover",cloudBoxDB.getLocalCover());
        values.put("endTime",cloudBoxDB.getEndTime());
        values.put("startTime",cloudBoxDB.getStartTime());
        DataSupport.updateAll(CloudBoxDB.class,values,"id=?",String.valueOf(cloudBoxDB.getId()));
    }

    private void updateForShiftOutCloudFile(){
        // A title row's id works as the count of items under that title. Each removal lowers it,
        // and the title is removed when it reaches 0. For example, a title with id 2 drops to 1
        // after one removal and is removed after a second.
        for (String id : mSelectorList) {
            CloudAlbumDB cloudAlbumDB = mCloudAlbumDBMap.remove(id);
            if(cloudAlbumDB!=null){
                CloudAlbumDB title = mTitleMap.get(cloudAlbumDB.getTitle());
                if(title!=null){
                    int number = title.getId() - 1;
                    if(number == 0){
                        mCloudAlbumDBList.remove(title);
                        mTitleMap.remove(cloudAlbumDB.getTitle());
                    }else {
                        title.setId(number);
                    }
                }
                mCloudAlbumDBList.remove(cloudAlbumDB);
            }
        }
        exitEditStatus();
    }

    /**
     * 移出云相册
     */
    private void batchDeleteCloudAlbumBoxImgByBoxIdAndAlbumId(final String ids,LinkedList<Integer> cloudIds){
        // Asks the server to remove the cloudIds from the box. Only a resultCode of 10000 deletes
        // the local status 2 rows, on a pool thread; on failure those rows stay at status 2.
        APIClient.post("https://api.service.example/app/v2/cloudalbum/batchDeleteCloudAlbumBoxImgByBoxIdAndAlbumId", new ReqImgToBoxVO(mUserId,
                        mCloudBoxDB.getBoxId(), cloudIds), new RequestCallBackChild() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo, String s) {
                        try {
                            JSONObject object = new JSONObject(responseInfo.result);
                            if(object.optInt("resultCode")==10000){
                                updateDataForSuccess();
                            }
                        } catch (Exception e) {
                            LogUtil.i(TAG, e.toString());
                        }
                    }

                    private void updateDataForSuccess() {
                        ThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                            @Override
                            public void run() {
                                DataSupport.deleteAll(CloudBoxAlbumDB.class,"id in" + ids);
                            }
                        });
                    }
                });
    }

    /**
     * 浏览文件
     */
    private void browserFile(int position) {
        // The position is treated as an index into mCloudAlbumDBList, and title rows open nothing.
        // The browser gets only the non-title items, starting at the tapped one. Example: [title,
        // A, B, title, C] with C tapped gives [A, B, C] and startPosition 2.
        if (position < mCloudAlbumDBList.size()) {
            CloudAlbumDB cloudAlbumDB = mCloudAlbumDBList.get(position);
            if (!cloudAlbumDB.isTitle()) {
                int startPosition = 0;
                ArrayList<CloudAlbumDB> albumDBList = new ArrayList<>();
                for (CloudAlbumDB cloudAlbumDB1 : mCloudAlbumDBList) {
                    if (!cloudAlbumDB1.isTitle()) {
                        albumDBList.add(cloudAlbumDB1);
                        if (cloudAlbumDB1.getId() == cloudAlbumDB.getId()) {
                            startPosition = albumDBList.size() - 1;
                        }
                    }
                }
                CloudAlbumBrowserActivity.startForResult(this,false,1,startPosition,albumDBList,mCloudBoxDB);
            }
        }
    }

    @Override
    protected void updateEndAlbumBoxForDelete() {
        // After the base class's delete handling, the box is reloaded from the database, copied
        // into mCloudBoxDB, and the date label is refreshed on the handler thread.
        super.updateEndAlbumBoxForDelete();
        CloudBoxDB cloudBoxDB = DataSupport.find(CloudBoxDB.class,mCloudBoxDB.getId());
        if(cloudBoxDB!=null){
            mCloudBoxDB.updateForBoxDb(cloudBoxDB);
            mHandler.obtainMessage(MSG_UPDATE_BOX_DATE_RANGE).sendToTarget();
        }
    }

    /**
     * Returns false for every message.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what){
            case MSG_UPDATE_BOX_DATE_RANGE:
                updateDateRange();
                break;
            case MSG_DATA_EMPTY:
                // End of the load chain: clears isLoading, refreshes the footer and the list, and
                // dismisses the HUD.
                isLoading = false;
                mAdapter.updateFooterView();
                mAdapter.notifyDataSetChanged();
                SimpleHUD.dismiss();
                break;
            case MSG_NOTIFY_DATA_SET_CHANGED:
                if(msg.obj!=null&&msg.obj instanceof List){
                    List<CloudAlbumDB> listLocal = (List<CloudAlbumDB>) msg.obj;
                    int size = listLocal.size();
                    // A non-empty batch is appended to the list. A short batch means the local
                    // rows have run out, so the server is asked for missing links; a full batch of
                    // 50 stops and waits for loadMore. An empty batch or a missing payload goes
                    // straight to the server query.
                    if (size > 0) {
                        if(mCloudAlbumDBList.size()>0){
                            int start = mCloudAlbumDBList.size()+1;
                            mCloudAlbumDBList.addAll(listLocal);
                            mAdapter.notifyItemRangeInserted(start,size);
                        }else {
                            mCloudAlbumDBList.addAll(listLocal);
                            mAdapter.notifyDataSetChanged();
                        }
                        SimpleHUD.dismiss();
                        if(size<50){
                            queryCloudAlbumBoxImgByBoxId();
                        }else{
                            isLoading = false;
                            isReloadForDelete = false;
                        }
                    } else {
                        queryCloudAlbumBoxImgByBoxId();
                    }
                }else {
                    queryCloudAlbumBoxImgByBoxId();
                }
                break;
            case MSG_LOAD_LOCAL_DATA:
                loadLocalData();
                break;
            case MSG_UPDATE_FOR_SHIFT_OUT_CLOUD_FILE:
                // Removes the moved-out items from the screen, then reads the next page if no load
                // is running, to make up for the removed items.
                SimpleHUD.dismiss();
                updateForShiftOutCloudFile();
                if(!isLoading) loadLocalData();
                break;
            case MSG_INSERT_IMG_TO_BOX:
                if(msg.obj!=null&&msg.obj instanceof List){
                    insertImgToBox((List<Integer>) msg.obj);
                }
                break;
            default:
                super.handleMessage(msg);
                break;
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode){
            case REQUEST_CODE_BROWSER:
                ThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                    @Override
                    public void run() {
                        CloudBoxDB cloudBoxDB = DataSupport.find(CloudBoxDB.class,mCloudBoxDB.getId());
                        if(cloudBoxDB!=null){
                            mCloudBoxDB.updateForBoxDb(cloudBoxDB);
                            mHandler.obtainMessage(MSG_UPDATE_BOX_DATE_RANGE).sendToTarget();
                        }
                    }
                });
                if(data==null) return;
                List<String> idsOut = data.getStringArrayListExtra("com.evbevio.cyrivel.activity.cloudalbum.EXTRA_OUT_ID_LIST");
                List<String> deleteIds = data.getStringArrayListExtra("com.evbevio.cyrivel.activity.cloudalbum.EXTRA_DELETE_ID_LIST");
                deleteCloudAlbumForResult(idsOut, deleteIds);
                break;
            case REQUEST_CODE_CLASSIFY:
                if(resultCode!=RESULT_OK||data==null) return;
                int toBoxId = data.getIntExtra("com.evbevio.cyrivel.activity.cloudalbum.EXTRA_TO_BOX_LOCAL_ID", 0);
                // Remembers which box received the classified items, so setResultData can announce
                // it when the screen closes.
                if(toBoxId>0) mUpdateBoxIdSet.add(toBoxId);
                exitEditStatus();
                break;
            case REQUEST_CODE_CLOUD_ALBUM:
                if(resultCode!=RESULT_OK||data==null) return;
                ArrayList<CloudAlbumDB> listUpload = (ArrayList<CloudAlbumDB>) data.getSerializableExtra("com.evbevio.cyrivel.activity.cloudalbum.EXTRA_LIST");
                if(listUpload!=null&&listUpload.size()>0){
                    addFileToBox(listUpload);
                }
                break;
            case REQUEST_CODE_BOX_EDIT:
                if(resultCode!=RESULT_OK||data==null) return;
                // A delete closes this screen immediately with EDIT_DELETE. A non-empty new name
                // updates both the title and mCloudBoxDB, and that box is returned later.
                int editType = data.getIntExtra(EXTRA_EDIT, 0);
                if(editType==EDIT_DELETE){
                    setResultData(EDIT_DELETE);
                }else if(editType==EDIT_UPDATE_NAME){
                    String name = data.getStringExtra(EXTRA_NAME);
                    if(!TextUtils.isEmpty(name)){
                        mCloudBoxDB.setName(name);
                        mTitleETV.setEmojText(name,17);
                    }
                }
                break;
            case REQUEST_CODE_SELECT_BROWSER:
                if (resultCode == RESULT_OK && data != null) {
                    Serializable serializable = data.getSerializableExtra("com.evbevio.cyrivel.activity.imageBrower.EXTRA_SELECT_LIST");
                    if (serializable != null) {
                        // Replaces the whole selection with the one made in the select browser.
                        mSelectorList.clear();
                        mSelectorList.addAll((Collection<String>) serializable);
                        mAdapter.notifyDataSetChanged();
                    }
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    /**
     * Announces the boxes collected in mUpdateBoxIdSet, returns the position, edit type, box and
     * delete count, and finishes; every exit path in this screen goes through here.
     */
    private void setResultData(int editType){
        if(mUpdateBoxIdSet.size()>0){
            EventBus.getDefault().post(new CloudAlbumBoxUpdateMsg(mUpdateBoxIdSet));
        }
        Intent intent = new Intent();
        intent.putExtra(EXTRA_POSITION,mPosition);
        intent.putExtra(EXTRA_EDIT,editType);
        intent.putExtra(EXTRA_BOX_DB, mCloudBoxDB);
        intent.putExtra(EXTRA_DELETE_COUNT,mDeleteCount);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     *  添加图片到盒子
     */
    private void addFileToBox(final ArrayList<CloudAlbumDB> list){
        // Items already linked to this box are skipped. Each new link is stamped with the current
        // time. Synced items (state 2) with a cloudId above 0 are also queued for the server. When
        // nothing new is linked, nothing is saved or posted.
        ThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                ArrayList<CloudBoxAlbumDB> cloudBoxAlbumDBList = new ArrayList<>();
                LinkedList<Integer> uploadCloudIdList = new LinkedList<>();
                for (CloudAlbumDB cloudAlbumDB : list) {
                    int count = DataSupport.where("userid=? and localboxid=? and localfileid=?",
                            String.valueOf(mUserId), String.valueOf(mCloudBoxDB.getId()), String.valueOf(cloudAlbumDB.getId())).
                            count(CloudBoxAlbumDB.class);
                    if (count < 1) {
                        cloudBoxAlbumDBList.add(new CloudBoxAlbumDB(mUserId, cloudAlbumDB.getId(), mCloudBoxDB.getId(),
                                cloudAlbumDB.getCloudId(), mCloudBoxDB.getBoxId(), 0, System.currentTimeMillis()));
                        if (cloudAlbumDB.getSyncState() == 2&&cloudAlbumDB.getCloudId()>0) uploadCloudIdList.add(cloudAlbumDB.getCloudId());
                    }
                }
                if (cloudBoxAlbumDBList.size() > 0) {
                    // Saves the links before recalculating the box, because updateCloudBoxDB
                    // counts rows from the database.
                    DataSupport.saveAll(cloudBoxAlbumDBList);
                    updateCloudBoxDB();
                    mHandler.obtainMessage(MSG_AFRESH_LOAD_LOCAL_DATA).sendToTarget();
                    if (uploadCloudIdList.size() > 0) mHandler.obtainMessage(MSG_INSERT_IMG_TO_BOX,uploadCloudIdList).sendToTarget();
                }
            }
        });
    }

    /**
     *  添加图片到盒子
     */
    public void insertImgToBox(final List<Integer> uploadCloudIdList) {
        // Adds the queued cloudIds to the server box. Only a resultCode of 10000 marks the
        // matching links (same user, server box id and cloudIds) as status 1. On any other outcome
        // they stay at status 0, and shiftOutCloudFile would then delete them locally only.
        APIClient.post("https://api.service.example/app/v2/cloudalbum/insertImgToBox", new ReqImgToBoxVO(mUserId, mCloudBoxDB.getBoxId(),
                uploadCloudIdList), new RequestCallBackChild() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String s) {
                try {
                    JSONObject object = new JSONObject(responseInfo.result);
                    if (object.optInt("resultCode") == 10000) {
                        ThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                            @Override
                            public void run() {
                                ContentValues values = new ContentValues();
                                values.put("status", 1);
                                String ids = JSON.toJSONString(uploadCloudIdList).replace('[', '(').replace(']', ')');
                                DataSupport.updateAll(CloudBoxAlbumDB.class, values, "userId=? and boxId = ? and cloudId in" +
                                        ids, String.valueOf(mUserId), String.valueOf(mCloudBoxDB.getBoxId()));
                            }
                        });
                    }
                } catch (Exception ignore) {
                }
            }
        });
    }

    /**
     * 编辑返回，删除图片或移除图片
     * @param idsOut
     * @param deleteIds
     */
    private void deleteCloudAlbumForResult(List<String> idsOut, List<String> deleteIds) {
        // Only deleted items with a cloudId above 0 add to mDeleteCount; moved-out items just
        // leave the screen. Ids not in the map are ignored, but either non-empty list still
        // triggers a refresh and a reload when no load is running.
        boolean isUpdate = false;
        if (deleteIds != null && deleteIds.size() > 0) {
            for (String id : deleteIds) {
                CloudAlbumDB cloudAlbumDB = mCloudAlbumDBMap.remove(id);
                if (cloudAlbumDB != null) {
                    deleteCloudAlbum(cloudAlbumDB);
                    if (cloudAlbumDB.getCloudId() > 0) mDeleteCount++;
                }
            }
            isUpdate = true;
        }
        if (idsOut != null && idsOut.size() > 0) {
            for (String id : idsOut) {
                CloudAlbumDB cloudAlbumDB = mCloudAlbumDBMap.remove(id);
                if (cloudAlbumDB != null) deleteCloudAlbum(cloudAlbumDB);
            }
            isUpdate = true;
        }
        if(isUpdate){
            mAdapter.notifyDataSetChanged();
            if(!isLoading) loadLocalData();
        }
    }

    /**
     * Uses the same title counter rule as updateForShiftOutCloudFile: lower the title's id, and
     * remove the title when it reaches 0.
     */
    private void deleteCloudAlbum(CloudAlbumDB cloudAlbumDB){
        CloudAlbumDB title = mTitleMap.get(cloudAlbumDB.getTitle());
        if(title!=null){
            int number = title.getId() - 1;
            if(number == 0){
                mCloudAlbumDBList.remove(title);
                mTitleMap.remove(cloudAlbumDB.getTitle());
            }else {
                title.setId(number);
            }
        }
        mCloudAlbumDBList.remove(cloudAlbumDB);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver registered in onCreate. An early finish() for a missing box
        // reaches here without it ever having been registered.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver);
    }

    private class CloudAlbumReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the classify-finish action is handled. Its extra must be a HashSet of box ids
            // before it is passed to updateOfficeBoxData.
            if(intent==null||TextUtils.isEmpty(intent.getAction())) return;
            String action = intent.getAction();
            switch (action){
                case "com.evbevio.cyrivel.ACTION_CLOUD_ALBUM_CLASSIFY_FINISH":
                    Serializable serializable = intent.getSerializableExtra("com.evbevio.cyrivel.EXTRA_UPDATE_BOX_ID");
                    if(serializable!=null&&serializable instanceof HashSet){
                        updateOfficeBoxData((HashSet<Integer>) serializable);
                    }
                    break;
            }
        }
    }
}
