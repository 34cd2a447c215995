/*
 * Shows the contents of one album category (a box) passed in by the caller, and returns the box's
 * updated state when the screen closes. Local records are paged in on a thread pool, 50 at a time,
 * newest first, and records whose local files are gone are dropped. When a local page comes back
 * short, the box's links are fetched from the server, the new ones are stored locally, and the
 * local page is loaded again. Background steps report back through mHandler message codes that
 * handleMessage turns into UI updates. Users can shift selected items out of the box, add items
 * from the picker, browse items, or edit the box, and each of these ends in setResultData.
 */
package com.evbevio.cyrivel.activity.cloudalbum;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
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
 * 云相册-分类信息详情界面
 */

public class CloudAlbumBoxActivity extends CloudAlbumBaseActivity {

    /**
     * Intent extra keys used both for the incoming arguments and for the result sent back to the
     * caller.
     */
    public static final String EXTRA_POSITION = "com.evbevio.cyrivel.activity.cloudalbum.EXTRA_POSITION";
    public static final String EXTRA_BOX_DB = "com.evbevio.cyrivel.activity.cloudalbum.EXTRA_BOX_DB";
    public static final String EXTRA_DELETE_COUNT = "com.evbevio.cyrivel.activity.cloudalbum.EXTRA_DELETE_COUNT";

    public static final String EXTRA_EDIT = "com.evbevio.cyrivel.activity.cloudalbum.EXTRA_EDIT";
    public static final String EXTRA_NAME = "com.evbevio.cyrivel.activity.cloudalbum.EXTRA_NAME";

    /**
     * Edit codes placed in EXTRA_EDIT of the result, so the caller knows whether the box is
     * unchanged, deleted or renamed.
     */
    public static int EDIT_DEFAULT = 0;     //默认
    public static int EDIT_DELETE = 1;  //删除
    public static int EDIT_UPDATE_NAME = 2; //修改名称

    /**
     * Caller-supplied position, returned unchanged in the result so the caller can find the box;
     * -1 when the extra is absent.
     */
    private int mPosition;
    private CloudBoxDB mCloudBoxDB;
    /**
     * Running count of deletions, returned as EXTRA_DELETE_COUNT. It grows through updateForDelete
     * and through browser deletions of records that have a cloud id.
     */
    private int mDeleteCount;

    /**
     * The box travels as a Parcelable extra; onCreate reads it back with getParcelableExtra.
     */
    public static void startForResult(Activity activity, int requestCode, int position, CloudBoxDB cloudBoxDB) {
        Intent intent = new Intent(activity, CloudAlbumBoxActivity.class);
        intent.putExtra(EXTRA_POSITION, position);
        intent.putExtra(EXTRA_BOX_DB, cloudBoxDB);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();

        // Every later step dereferences mCloudBoxDB, so a launch without the box extra closes at
        // once.
        if (mCloudBoxDB == null) {
            finish();
        } else {
            initViews();
            setAdapter();
            loadData();
        }
    }

    private void initData() {
        mPosition = getIntent().getIntExtra(EXTRA_POSITION, -1);
        mCloudBoxDB = getIntent().getParcelableExtra(EXTRA_BOX_DB);
        mPage = 1;
        // The adapter gets a header row, so adapter positions run one ahead of list indices, as
        // the +1 offsets in onItemChange and in message 1 show.
        isShowHeaderView = true;
        mDeleteCount = 0;
    }

    private void initViews() {
        // Fills the date-range label from the box's start and end times before the title is set.
        updateDateRange();
        mTitleETV.setEmojText(mCloudBoxDB.getName(), 17);

        //系统分类，不需要编辑
        if (mCloudBoxDB.getType() == 1) {
            mClassifyIB.setVisibility(View.INVISIBLE);
        } else {
            mClassifyIB.setImageResource(R.drawable.icon_cloud_album_box_edit);
        }
    }

    /**
     * Both times are formatted to year and month, and a time below 1 counts as unset. If both are
     * unset the label is hidden; if only one is set, that one is shown. Two times in the same
     * month give equal strings, so the month is shown once rather than as a range.
     */
    private void updateDateRange() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月", Locale.CHINA);
        String startTime = format.format(mCloudBoxDB.getStartTime());
        String endTime = format.format(mCloudBoxDB.getEndTime());

        mCapacityTV.setTextColor(0xFF999999);
        if (mCloudBoxDB.getStartTime() < 1 && mCloudBoxDB.getEndTime() < 1) {
            mCapacityTV.setVisibility(View.GONE);
        } else {
            mCapacityTV.setVisibility(View.VISIBLE);

            if (mCloudBoxDB.getStartTime() < 1) {
                mCapacityTV.setText(endTime);
            } else if (mCloudBoxDB.getEndTime() < 1) {
                mCapacityTV.setText(startTime);
            } else if (startTime.equals(endTime)) {
                mCapacityTV.setText(endTime);
            } else {
                mCapacityTV.setText(startTime + "-" + endTime);
            }
        }
    }

    private void setAdapter() {
        // The adapter is given the base class's selection and record lists, so later changes to
        // those lists show up after a notify call.
        mAdapter = new CloudAlbumBoxAdapter(this, isShowHeaderView, mItemSize, mSelectorList, mCloudAlbumDBList);
        mAdapter.setListener(new CloudAlbumBoxAdapter.OnBoxListener() {
            @Override
            public void onClick(int position) {
                // In edit mode a tap only refreshes the edit bar. Outside edit mode it opens the
                // browser.
                if (mAdapter.isEdit()) {
                    updateEditBar();
                } else {
                    browserFile(position);
                }
            }

            @Override
            public void onLongClick(int position, View view) {
                onItemLongClick(position, view);
            }

            @Override
            public void loadMore() {
                // The isLoading guard keeps a scroll-triggered page from starting while another
                // load is still running, which would append the same records twice.
                if (!isLoading) {
                    loadLocalData();
                }
            }

            @Override
            public void addData() {
                // Opens the picker with request code 4; the chosen records come back through
                // onActivityResult and go to addFileToBox.
                CloudAlbumActivity.startForResult(CloudAlbumBoxActivity.this, false, 2, 0, 1000, 1000, mCloudBoxDB.getName(), 4);
            }

            @Override
            public void onItemChange(int cloudId) {
                // indexOf returns -1 for a record that is not in the list. The +1 then gives 0,
                // which the position > 0 check rejects, so only real item rows are refreshed.
                CloudAlbumDB cloudAlbumDB = mCloudAlbumDBMap.get(String.valueOf(cloudId));
                if (cloudAlbumDB != null) {
                    int position = mCloudAlbumDBList.indexOf(cloudAlbumDB) + 1;
                    if (position > 0 && position < mAdapter.getItemCount()) {
                        mAdapter.notifyItemChanged(position);
                    }
                }
            }
        });
        mAlbumRV.setAdapter(mAdapter);
    }

    private void loadData() {
        // The loading HUD is dismissed by message 1 when a non-empty page arrives, or by message 6
        // when loading ends.
        SimpleHUD.showLoadingMessage(this, R.string.loading, true);
        loadLocalData();
    }

    @Override
    protected void loadLocalData() {
        // Set before the background task starts, so loadMore and other callers skip overlapping
        // loads until message 1 or 6 clears it.
        isLoading = true;

        ThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                List<CloudAlbumDB> cloudAlbumDBList = loadCloudAlbumData();
                LinkedList<CloudAlbumDB> list = new LinkedList<>();

                if (cloudAlbumDBList.size() > 0) {
                    for (CloudAlbumDB cloudAlbumDB : cloudAlbumDBList) {
                        //去重
                        if (!mCloudIdSet.contains(cloudAlbumDB.getCloudId())) {
                            // Records with sync state 2 are added without any file check. Because
                            // of the continue, their cloud id is not recorded in mCloudIdSet.
                            if (cloudAlbumDB.getSyncState() == 2) {
                                addCloudAlbum(list, cloudAlbumDB);
                                continue;
                            } else if (cloudAlbumDB.getType() == 2) {
                                //防止本地文件被误删除，视频类型需要判断视频文件是否存在
                                File videoFile = new File(cloudAlbumDB.getVideoPath());

                                // When the video file is missing, the thumbnail image is deleted
                                // along with the record and its box links, so the record does not
                                // come back on the next page.
                                if (videoFile.exists()) {
                                    addCloudAlbum(list, cloudAlbumDB);
                                } else {
                                    //本地文件没有了，将图片和数据库中记录的信息一并删除
                                    FileUtils.deleteFile(cloudAlbumDB.getImagePath());
                                    DataSupport.deleteAll(CloudAlbumDB.class, "userid=? and id=?", String.valueOf(mUserId), String.valueOf(cloudAlbumDB.getId()));
                                    DataSupport.deleteAll(CloudBoxAlbumDB.class, "userid=? and localfileid=?", String.valueOf(mUserId), String.valueOf(cloudAlbumDB.getId()));
                                }
                            } else {
                                File imageFile = new File(cloudAlbumDB.getImagePath());

                                if (imageFile.exists()) {
                                    addCloudAlbum(list, cloudAlbumDB);
                                } else {
                                    //本地文件没有了，将数据库中记录的信息一并删除
                                    DataSupport.deleteAll(CloudAlbumDB.class, "userid=? and id=?", String.valueOf(mUserId), String.valueOf(cloudAlbumDB.getId()));
                                    DataSupport.deleteAll(CloudBoxAlbumDB.class, "userid=? and localfileid=?", String.valueOf(mUserId), String.valueOf(cloudAlbumDB.getId()));
                                }
                            }

                            // Only positive cloud ids are tracked, so local-only records are never
                            // filtered as duplicates.
                            if (cloudAlbumDB.getCloudId() > 0) {
                                mCloudIdSet.add(cloudAlbumDB.getCloudId());
                            }
                        }
                    }
                }

                // Sent even when the list is empty; message 1 treats an empty page as a sign to
                // query the server.
                mHandler.obtainMessage(1, list).sendToTarget();
            }

            @NonNull
            private List<CloudAlbumDB> loadCloudAlbumData() {
                long time = System.currentTimeMillis();
                if (mCloudAlbumDBList.size() > 0) {
                    CloudAlbumDB cloudAlbumDB = mCloudAlbumDBList.get(mCloudAlbumDBList.size() - 1);
                    time = cloudAlbumDB.getCreateTime();
                }

                return CloudAlbumUtil.loadCloudAlbumData(mCloudBoxDB.getId(), 50, time);
            }
        });
    }

    private void queryCloudAlbumBoxImgByBoxId() {
        // A reload triggered by a deletion stops here: the flag is cleared and loading ends
        // without a server request.
        if (isReloadForDelete) {
            isReloadForDelete = false;
            mHandler.obtainMessage(6).sendToTarget();
        } else if (mCloudBoxDB.getBoxId() > 0) {
            Map<String, String> params = new HashMap<>();
            params.put("userId", String.valueOf(mUserId));
            params.put("boxId", String.valueOf(mCloudBoxDB.getBoxId()));

            if (mCloudAlbumDBList != null && mCloudAlbumDBList.size() > 0) {
                CloudAlbumDB cloudAlbumDB = mCloudAlbumDBList.get(mCloudAlbumDBList.size() - 1);
                // photoTime is sent only when the last loaded entry has a positive create time;
                // otherwise the request carries no cursor.
                if (cloudAlbumDB.getCreateTime() > 0) {
                    params.put("photoTime", String.valueOf(cloudAlbumDB.getCreateTime()));
                }
            }

            String url = "https://api.example/app/v2/cloudalbum/queryCloudAlbumBoxImgByBoxId";
            APIClient.get(url, params, new RequestCallBackChild() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo, String message) {
                    try {
                        JSONObject response = new JSONObject(responseInfo.result);
                        int resultCode = response.optInt("resultCode");
                        // Only result code 10000 leads to parsing. Any other code, a JSON error or
                        // a network failure sends message 6, which ends loading.
                        if (resultCode == 10000) {
                            String result = response.optString("result");
                            parseCloudAlbumBoxData(result);
                        } else {
                            mHandler.obtainMessage(6).sendToTarget();
                        }
                    } catch (Exception e) {
                        LogUtil.i(CloudAlbumBoxActivity.this.TAG, e.toString());
                        mHandler.obtainMessage(6).sendToTarget();
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    super.onFailure(e, s);
                    isLoading = false;
                    mHandler.obtainMessage(6).sendToTarget();
                }
            });
        } else {
            mHandler.obtainMessage(6).sendToTarget();
        }
    }

    /**
     * Parses the server's link list on the thread pool and drops links that already exist locally.
     * The rest are handed to saveToLocal. The result is message 4, which reloads the local page,
     * if anything was saved, or message 6 otherwise.
     */
    private void parseCloudAlbumBoxData(final String result) {
        ThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                boolean isEmpty = true;
                List<CloudBoxAlbumDB> cloudBoxAlbumDBList = JSON.parseArray(result, CloudBoxAlbumDB.class);

                if (cloudBoxAlbumDBList != null && cloudBoxAlbumDBList.size() > 0) {
                    HashSet<Integer> idSet = new HashSet<>();
                    Iterator<CloudBoxAlbumDB> iterator = cloudBoxAlbumDBList.iterator();

                    while (iterator.hasNext()) {
                        CloudBoxAlbumDB cloudBoxAlbumDB = iterator.next();

                        //去重，防止后台数据有重复的
                        int count = DataSupport.where("userId=? and boxId=? and cloudId=?",
                                String.valueOf(mUserId), String.valueOf(cloudBoxAlbumDB.getBoxId()),
                                String.valueOf(cloudBoxAlbumDB.getCloudId())).count(CloudBoxAlbumDB.class);

                        if (count > 0) {
                            iterator.remove();
                        } else {
                            idSet.add(cloudBoxAlbumDB.getCloudId());
                        }
                    }

                    if (idSet.size() > 0) {
                        // Turns the id set into an SQL IN list. For example, the JSON text [3,7]
                        // becomes (3,7).
                        String ids = JSON.toJSONString(idSet).replace('[', '(').replace(']', ')');
                        isEmpty = saveToLocal(ids, cloudBoxAlbumDBList);
                    }
                }

                mHandler.obtainMessage(isEmpty ? 6 : 4).sendToTarget();
            }

            // Joins server links to local records by cloud id. A link with no matching local
            // record is dropped because it has no local file id. The rest get the user, the local
            // box id, the local file id and status 1, and are saved together. Returns true when
            // nothing was saved.
            private boolean saveToLocal(String ids, List<CloudBoxAlbumDB> cloudBoxAlbumDBList) {
                boolean isEmpty = true;
                List<CloudAlbumDB> cloudAlbumDBList = DataSupport.where("userId=? and cloudId in" + ids, String.valueOf(mUserId)).find(CloudAlbumDB.class);
                HashMap<Integer, CloudAlbumDB> map = new HashMap<>();

                for (CloudAlbumDB cloudAlbumDB : cloudAlbumDBList) {
                    map.put(cloudAlbumDB.getCloudId(), cloudAlbumDB);
                }

                Iterator<CloudBoxAlbumDB> iterator = cloudBoxAlbumDBList.iterator();
                while (iterator.hasNext()) {
                    CloudBoxAlbumDB cloudBoxAlbumDB = iterator.next();
                    CloudAlbumDB cloudAlbumDB = map.get(cloudBoxAlbumDB.getCloudId());

                    if (cloudAlbumDB != null) {
                        cloudBoxAlbumDB.setUserId(mUserId);
                        cloudBoxAlbumDB.setLocalBoxId(mCloudBoxDB.getId());
                        cloudBoxAlbumDB.setLocalFileId(cloudAlbumDB.getId());
                        cloudBoxAlbumDB.setStatus(1);
                    } else {
                        iterator.remove();
                    }
                }

                if (cloudBoxAlbumDBList.size() > 0) {
                    DataSupport.saveAll(cloudBoxAlbumDBList);
                }

                if (cloudBoxAlbumDBList.size() >= 1) {
                    isEmpty = false;
                }

                return isEmpty;
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Back returns the result through exitActivity. Cancel leaves edit mode only if the
        // adapter is editing. The shift-out button asks for confirmation first, and the classify
        // button opens box editing with request code 5.
        switch (view.getId()) {
            case R.id.tv_activity_cloud_album_back:
                exitActivity();
                break;
            case R.id.tv_activity_cloud_album_cancel:
                if (mAdapter.isEdit()) {
                    exitEditStatus();
                }
                break;
            case R.id.ib_item_cloud_album_bottom_edit_bar_out:
                showShiftOutDialog();
                break;
            case R.id.ib_activity_cloud_album_classify:
                CloudAlbumBoxEditActivity.startForResult(this, 5, mCloudBoxDB);
                break;
            default:
                super.onClick(view);
                break;
        }
    }

    @Override
    protected void deleteSelectorCloudAlbum() {
        // The event carries the current selection and is posted before the base class deletion
        // runs.
        EventBus.getDefault().post(new CloudAlbumDeleteMsg(mSelectorList));
        super.deleteSelectorCloudAlbum();
    }

    @Override
    protected void updateForDelete(int count) {
        super.updateForDelete(count);
        mDeleteCount += count;
    }

    @Override
    protected void exitActivity() {
        // Back closes the screen through setResultData, so the caller still gets the position, the
        // box and the delete count.
        setResultData(EDIT_DEFAULT);
    }

    protected void showShiftOutDialog() {
        // The default prompt includes the selection count. A single selected record found in the
        // map gets an image-specific text for type 1 and a video-specific text for any other type.
        String text = getString(R.string.cloud_album_out_prompt, mSelectorList.size());

        if (mSelectorList.size() == 1) {
            CloudAlbumDB cloudAlbumDB = mCloudAlbumDBMap.get(String.valueOf(mSelectorList.get(0)));

            if (cloudAlbumDB != null) {
                if (cloudAlbumDB.getType() == 1) {
                    text = getString(R.string.cloud_album_out_image_prompt);
                } else {
                    text = getString(R.string.cloud_album_out_video_prompt);
                }
            }
        }

        CloudAlbumRemoveDialog removeDialog = new CloudAlbumRemoveDialog(this, text,
                getString(R.string.cloud_album_out), getString(R.string.cancel));
        removeDialog.setClickListener(new CloudAlbumRemoveDialog.OnClickListener() {
            @Override
            public void onFirstOptionClick() {
                shiftOutCloudFile();
            }

            @Override
            public void onSecondOptionClick() {

            }
        });
        removeDialog.show();
    }

    /**
     * Removes the selected records from this box on the thread pool, then sends message 8 so the
     * UI drops them and loads more.
     */
    private void shiftOutCloudFile() {
        SimpleHUD.showLoadingMessage(this, true);
        ThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                String ids = JSON.toJSONString(mSelectorList).replace('[', '(').replace(']', ')');
                // Selected ids are used as local file ids here. A selection of "12" and "15"
                // becomes ("12","15") in the IN clause.
                List<CloudBoxAlbumDB> cloudBoxAlbumDBList = DataSupport.where("userid=? and localboxid=? and localfileid in" + ids,
                        String.valueOf(mUserId), String.valueOf(mCloudBoxDB.getId())).find(CloudBoxAlbumDB.class);

                // For a box the server knows, links in status 1 are marked status 2 and a server
                // delete is requested for them. Links in status 0 are deleted locally at once.
                // Links in any other status are left alone. For a local-only box, every matching
                // link is deleted directly.
                if (mCloudBoxDB.getBoxId() > 0) {
                    HashSet<Integer> idSet = new HashSet<>();
                    HashSet<Integer> cloudBoxAlbumIdSet = new HashSet<>();
                    LinkedList<Integer> cloudIdList = new LinkedList<>();

                    for (CloudBoxAlbumDB cloudBoxAlbumDB : cloudBoxAlbumDBList) {
                        if (cloudBoxAlbumDB.getStatus() == 1) {
                            cloudBoxAlbumIdSet.add(cloudBoxAlbumDB.getId());
                            cloudIdList.add(cloudBoxAlbumDB.getCloudId());
                        } else if (cloudBoxAlbumDB.getStatus() == 0) {
                            idSet.add(cloudBoxAlbumDB.getId());
                        }
                    }

                    //删除未操作的
                    if (idSet.size() > 0) {
                        String boxAlbumIds = JSON.toJSONString(idSet).replace('[', '(').replace(']', ')');
                        DataSupport.deleteAll(CloudBoxAlbumDB.class, "id in" + boxAlbumIds);
                    }

                    //更新已经同步到服务器的
                    if (cloudIdList.size() > 0) {
                        String boxAlbumIds = JSON.toJSONString(cloudBoxAlbumIdSet).replace('[', '(').replace(']', ')');
                        ContentValues values = new ContentValues();
                        values.put("status", 2);
                        DataSupport.updateAll(CloudBoxAlbumDB.class, values, "id in" + boxAlbumIds);
                        batchDeleteCloudAlbumBoxImgByBoxIdAndAlbumId(boxAlbumIds, cloudIdList);
                    }
                } else {
                    DataSupport.deleteAll(CloudBoxAlbumDB.class,"userid=? and localboxid=? and localfileid in" + ids,
                            String.valueOf(mUserId), String.valueOf(mCloudBoxDB.getId()));
                }

                //更新box记录
                if (cloudBoxAlbumDBList.size() > 0) {
                    updateCloudBoxDB();
                }

                mHandler.obtainMessage(8).sendToTarget();
            }
        });
    }

    /**
     * Runs on a background thread, because both callers run inside pool tasks. It recounts the
     * box's records, takes the cover and end time from the newest record and the start time from
     * the oldest, saves the result, and sends message 9 to redraw the date range.
     */
    private void updateCloudBoxDB() {
        int imgNum = CloudAlbumUtil.findAlbumCountForBox(mCloudBoxDB.getId());
        mCloudBoxDB.setCount(imgNum);

        if (imgNum > 0) {
            CloudAlbumDB cloudAlbumDB = CloudAlbumUtil.findLatestAlbumForBox(mCloudBoxDB.getId());
            if (cloudAlbumDB != null) {
                mCloudBoxDB.setCoverUrl(cloudAlbumDB.getUrl());
                mCloudBoxDB.setLocalCover(cloudAlbumDB.getImagePath());
                mCloudBoxDB.setEndTime(cloudAlbumDB.getCreateTime());
            }

            cloudAlbumDB = CloudAlbumUtil.findOldestAlbumForBox(mCloudBoxDB.getId());
            if (cloudAlbumDB != null) {
                mCloudBoxDB.setStartTime(cloudAlbumDB.getCreateTime());
            }
        } else {
            // An empty box gets empty covers and zero times, which updateDateRange treats as
            // unset, so the date label is hidden.
            mCloudBoxDB.setCoverUrl("");
            mCloudBoxDB.setLocalCover("");
            mCloudBoxDB.setEndTime(0);
            mCloudBoxDB.setStartTime(0);
        }

        updateBoxDB(mCloudBoxDB);
        mHandler.obtainMessage(9).sendToTarget();
    }

    /**
     * Writes only these five columns to the box row with the same local id; the box's name and
     * other fields are not touched.
     */
    private void updateBoxDB(CloudBoxDB cloudBoxDB) {
        ContentValues values = new ContentValues();
        values.put("count", cloudBoxDB.getCount());
        values.put("coverUrl", cloudBoxDB.getCoverUrl());
        values.put("localCover", cloudBoxDB.getLocalCover());
        values.put("endTime", cloudBoxDB.getEndTime());
        values.put("startTime", cloudBoxDB.getStartTime());
        DataSupport.updateAll(CloudBoxDB.class, values, "id=?", String.valueOf(cloudBoxDB.getId()));
    }

    /**
     * Title entries store their item count in their id. Removing an item lowers the count, and the
     * title goes away when the count reaches zero. For example, a title with id 2 becomes 1 after
     * one removal, and is removed from the list and from mTitleMap after a second.
     */
    private void updateForShiftOutCloudFile() {
        for (String key : mSelectorList) {
            CloudAlbumDB cloudAlbumDB = mCloudAlbumDBMap.remove(key);

            if (cloudAlbumDB != null) {
                CloudAlbumDB titleDB = mTitleMap.get(cloudAlbumDB.getTitle());
                if (titleDB != null) {
                    int imgNum = titleDB.getId() - 1;
                    if (imgNum == 0) {
                        mCloudAlbumDBList.remove(titleDB);
                        mTitleMap.remove(cloudAlbumDB.getTitle());
                    } else {
                        titleDB.setId(imgNum);
                    }
                }

                mCloudAlbumDBList.remove(cloudAlbumDB);
            }
        }

        //刷新界面
        exitEditStatus();
    }

    /**
     * Sends the cloud ids to the server. Only a 10000 response deletes the status-2 link rows,
     * identified by the row-id IN list prepared in shiftOutCloudFile. On any other outcome those
     * rows stay at status 2.
     */
    private void batchDeleteCloudAlbumBoxImgByBoxIdAndAlbumId(final String ids, LinkedList<Integer> cloudIdList) {
        ReqImgToBoxVO reqImgToBoxVO = new ReqImgToBoxVO(mUserId, mCloudBoxDB.getBoxId(), cloudIdList);
        final String url = "https://api.example/app/v2/cloudalbum/batchDeleteCloudAlbumBoxImgByBoxIdAndAlbumId";

        APIClient.post(url, reqImgToBoxVO, new RequestCallBackChild() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String message) {
                try {
                    JSONObject response = new JSONObject(responseInfo.result);
                    int resultCode = response.optInt("resultCode");
                    if (resultCode == 10000) {
                        updateDataForSuccess();
                    }
                } catch (Exception e) {
                    LogUtil.i(CloudAlbumBoxActivity.this.TAG, e.toString());
                }
            }

            private void updateDataForSuccess() {
                ThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                    @Override
                    public void run() {
                        DataSupport.deleteAll(CloudBoxAlbumDB.class, "id in" + ids);
                    }
                });
            }
        });
    }

    /**
     * Positions past the end of the list are ignored. The browser receives only non-title entries,
     * and the clicked item's index is found within that filtered list by local id. For example, in
     * [title, A, B, title, C], tapping C at index 4 opens the browser at index 2 of [A, B, C].
     */
    private void browserFile(int position) {
        if (position < mCloudAlbumDBList.size()) {
            CloudAlbumDB clickItem = mCloudAlbumDBList.get(position);
            if (!clickItem.isTitle()) {
                ArrayList<CloudAlbumDB> list = new ArrayList<>();
                int pos = 0;

                for (CloudAlbumDB cloudAlbumDB : mCloudAlbumDBList) {
                    if (!cloudAlbumDB.isTitle()) {
                        list.add(cloudAlbumDB);

                        if (cloudAlbumDB.getId() == clickItem.getId()) {
                            pos = list.size() - 1;
                        }
                    }
                }

                // Request code 1; on return, onActivityResult reloads the box and applies the
                // browser's deletions.
                CloudAlbumBrowserActivity.startForResult(this, false, 1, pos, list, mCloudBoxDB);
            }
        }
    }

    @Override
    protected void updateEndAlbumBoxForDelete() {
        // After the base class handles the deletion, the box row is read back so the date range
        // reflects the remaining records.
        super.updateEndAlbumBoxForDelete();

        //更新分类
        CloudBoxDB cloudBoxDB = DataSupport.find(CloudBoxDB.class, mCloudBoxDB.getId());
        if (cloudBoxDB != null) {
            mCloudBoxDB.updateForBoxDb(cloudBoxDB);
            mHandler.obtainMessage(9).sendToTarget();
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                // Message 1 carries a local page from loadLocalData.
                if (msg.obj != null && msg.obj instanceof List) {
                    List<CloudAlbumDB> list = (List<CloudAlbumDB>) msg.obj;

                    if (list.size() > 0) {
                        if (mCloudAlbumDBList.size() > 0) {
                            // The insert position is taken before addAll and includes the header
                            // offset. With 10 entries already shown, 5 new ones are announced at
                            // adapter positions 11 through 15.
                            int position = mCloudAlbumDBList.size() + 1;
                            mCloudAlbumDBList.addAll(list);
                            mAdapter.notifyItemRangeInserted(position, list.size());
                        } else {
                            mCloudAlbumDBList.addAll(list);
                            mAdapter.notifyDataSetChanged();
                        }

                        SimpleHUD.dismiss();

                        // A page under 50 means the local records are used up for now, so the
                        // server is asked for more. A full page ends this round, and further pages
                        // come from loadMore.
                        if (list.size() < 50) {
                            queryCloudAlbumBoxImgByBoxId();
                        } else {
                            isLoading = false;
                            isReloadForDelete = false;
                        }
                    } else {
                        queryCloudAlbumBoxImgByBoxId();
                    }

                } else {
                    queryCloudAlbumBoxImgByBoxId();
                }
                break;
            // New server links were saved, so the local page is loaded again to pick up the newly
            // linked records.
            case 4:
                loadLocalData();
                break;
            // Final step of every loading round: clears the flag, updates the footer, refreshes
            // the list and hides the HUD. Message 5, sent by addFileToBox, is not handled here and
            // falls through to the base class.
            case 6:
                isLoading = false;
                mAdapter.updateFooterView();
                mAdapter.notifyDataSetChanged();
                SimpleHUD.dismiss();
                break;
            // Carries the cloud ids queued by addFileToBox, so the server insert request is
            // started from handleMessage.
            case 7:
                if (msg.obj != null && msg.obj instanceof List) {
                    List<Integer> list = (List<Integer>) msg.obj;
                    insertImgToBox(list);
                }
                break;
            case 8:
                SimpleHUD.dismiss();
                // The in-memory list is updated first. Then, if no load is running, another local
                // page is loaded to fill the space left by the removed items.
                updateForShiftOutCloudFile();

                if (!isLoading) {
                    loadLocalData();
                }
                break;
            case 9:
                updateDateRange();
                break;
            default:
                super.handleMessage(msg);
                break;
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // Runs for any result code: the box row is reloaded off the main thread and the date
            // range redrawn, and then the browser's moved-out and deleted ids, if returned, are
            // removed from the list.
            case 1:
                ThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                    @Override
                    public void run() {
                        CloudBoxDB cloudBoxDB = DataSupport.find(CloudBoxDB.class, mCloudBoxDB.getId());

                        if (cloudBoxDB != null) {
                            mCloudBoxDB.updateForBoxDb(cloudBoxDB);
                            mHandler.obtainMessage(9).sendToTarget();
                        }
                    }
                });

                if (data != null) {
                    ArrayList<String> outList = data.getStringArrayListExtra("com.evbevio.cyrivel.activity.cloudalbum.EXTRA_OUT_ID_LIST");
                    ArrayList<String> deleteList = data.getStringArrayListExtra("com.evbevio.cyrivel.activity.cloudalbum.EXTRA_DELETE_ID_LIST");
                    deleteCloudAlbumForResult(outList, deleteList);
                }
                break;
            case 2:
                if (resultCode == RESULT_OK && data != null) {
                    // A positive local box id is added to mUpdateBoxIdSet, which setResultData
                    // reports through an event when the screen closes.
                    int id = data.getIntExtra("com.evbevio.cyrivel.activity.cloudalbum.EXTRA_TO_BOX_LOCAL_ID", 0);
                    if (id > 0) {
                        mUpdateBoxIdSet.add(id);
                    }
                    exitEditStatus();
                }
                break;
            case 4:
                if (resultCode == RESULT_OK && data != null) {
                    ArrayList<CloudAlbumDB> list = (ArrayList<CloudAlbumDB>) data.getSerializableExtra("com.evbevio.cyrivel.activity.cloudalbum.EXTRA_LIST");
                    if (list != null && list.size() > 0) {
                        addFileToBox(list);
                    }
                }
                break;
            case 5:
                if (resultCode == RESULT_OK && data != null) {
                    int edit = data.getIntExtra(EXTRA_EDIT, 0);
                    // A deleted box closes this screen at once with EDIT_DELETE. A rename changes
                    // the in-memory box and the title but ignores an empty name.
                    if (edit == EDIT_DELETE) {
                        setResultData(EDIT_DELETE);
                    } else if (edit == EDIT_UPDATE_NAME) {
                        String name = data.getStringExtra(EXTRA_NAME);
                        if (!TextUtils.isEmpty(name)) {
                            mCloudBoxDB.setName(name);
                            mTitleETV.setEmojText(name, 17);
                        }
                    }
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    /**
     * Always returns RESULT_OK. The box returned in EXTRA_BOX_DB carries any in-memory changes,
     * such as a new name or recomputed counts and times.
     */
    private void setResultData(int edit) {
        if (mUpdateBoxIdSet.size() > 0) {
            EventBus.getDefault().post(new CloudAlbumBoxUpdateMsg(mUpdateBoxIdSet));
        }

        Intent intent = new Intent();
        intent.putExtra(EXTRA_POSITION, mPosition);
        intent.putExtra(EXTRA_EDIT, edit);
        intent.putExtra(EXTRA_BOX_DB, mCloudBoxDB);
        intent.putExtra(EXTRA_DELETE_COUNT, mDeleteCount);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Links the picked records to this box on the thread pool. A record that is already linked is
     * skipped, so picking it twice creates no duplicate link. New links start at status 0 with the
     * current time.
     */
    private void addFileToBox(final ArrayList<CloudAlbumDB> list) {
        ThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                ArrayList<CloudBoxAlbumDB> cloudBoxAlbumDBList = new ArrayList<>();
                LinkedList<Integer> cloudIdList = new LinkedList<>();

                for (CloudAlbumDB cloudAlbumDB : list) {
                    int count = DataSupport.where("userid=? and localboxid=? and localfileid=?", String.valueOf(mUserId),
                            String.valueOf(mCloudBoxDB.getId()), String.valueOf(cloudAlbumDB.getId())).count(CloudBoxAlbumDB.class);

                    if (count < 1) {
                        cloudBoxAlbumDBList.add(new CloudBoxAlbumDB(mUserId, cloudAlbumDB.getId(), mCloudBoxDB.getId(),
                                cloudAlbumDB.getCloudId(), mCloudBoxDB.getBoxId(), 0, System.currentTimeMillis()));

                        // Only records with sync state 2 and a positive cloud id are sent to the
                        // server; the others are linked locally only.
                        if (cloudAlbumDB.getSyncState() == 2 && cloudAlbumDB.getCloudId() > 0) {
                            cloudIdList.add(cloudAlbumDB.getCloudId());
                        }
                    }
                }

                // When nothing new was linked, no summary update or message follows.
                if (cloudBoxAlbumDBList.size() > 0) {
                    DataSupport.saveAll(cloudBoxAlbumDBList);
                    updateCloudBoxDB();
                    mHandler.obtainMessage(5).sendToTarget();

                    if (cloudIdList.size() > 0) {
                        mHandler.obtainMessage(7, cloudIdList).sendToTarget();
                    }
                }
            }
        });
    }

    /**
     * Adds cloud ids to the server box. Only a 10000 response marks the matching links status 1,
     * matched by user, server box id and cloud id; for example, the list [5,9] becomes (5,9). On
     * any other response or an exception the links stay at status 0.
     */
    public void insertImgToBox(final List<Integer> list) {
        ReqImgToBoxVO reqImgToBoxVO = new ReqImgToBoxVO(mUserId, mCloudBoxDB.getBoxId(), list);
        String url = "https://api.example/app/v2/cloudalbum/insertImgToBox";

        APIClient.post(url, reqImgToBoxVO, new RequestCallBackChild() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String message) {
                try {
                    JSONObject response = new JSONObject(responseInfo.result);
                    if (response.optInt("resultCode") == 10000) {
                        ThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                            @Override
                            public void run() {
                                ContentValues values = new ContentValues();
                                values.put("status", 1);
                                String ids = JSON.toJSONString(list).replace('[', '(').replace(']', ')');
                                DataSupport.updateAll(CloudBoxAlbumDB.class, values,
                                        "userId=? and boxId = ? and cloudId in" + ids, String.valueOf(mUserId),
                                        String.valueOf(mCloudBoxDB.getBoxId()));
                            }
                        });
                    }
                } catch (Exception e) {

                }
            }
        });
    }

    /**
     * Applies the browser's results. Deleted records count toward mDeleteCount only if they have a
     * cloud id, while moved-out records are removed without counting. Either kind of list triggers
     * a full refresh and, if no load is running, a new local page.
     */
    private void deleteCloudAlbumForResult(List<String> outList, List<String> deleteList) {
        boolean needRefresh = false;

        if (deleteList != null && deleteList.size() > 0) {
            for (String id : deleteList) {
                CloudAlbumDB cloudAlbumDB = mCloudAlbumDBMap.remove(id);
                if (cloudAlbumDB != null) {
                    deleteCloudAlbum(cloudAlbumDB);

                    if (cloudAlbumDB.getCloudId() > 0) {
                        mDeleteCount++;
                    }
                }
            }

            needRefresh = true;
        }

        if (outList != null && outList.size() > 0) {
            for (String id : outList) {
                CloudAlbumDB cloudAlbumDB = mCloudAlbumDBMap.remove(id);
                if (cloudAlbumDB != null) {
                    deleteCloudAlbum(cloudAlbumDB);
                }
            }

            needRefresh = true;
        }

        if (needRefresh) {
            mAdapter.notifyDataSetChanged();

            if (!isLoading) {
                loadLocalData();
            }
        }
    }

    /**
     * Removes one record and lowers its title's item count, removing the title when the count
     * reaches zero, in the same way as updateForShiftOutCloudFile.
     */
    private void deleteCloudAlbum(CloudAlbumDB cloudAlbumDB) {
        CloudAlbumDB titleDB = mTitleMap.get(cloudAlbumDB.getTitle());
        if (titleDB != null) {
            int num = titleDB.getId() - 1;
            if (num == 0) {
                mCloudAlbumDBList.remove(titleDB);
                mTitleMap.remove(cloudAlbumDB.getTitle());
            } else {
                titleDB.setId(num);
            }
        }

        mCloudAlbumDBList.remove(cloudAlbumDB);
    }
}
