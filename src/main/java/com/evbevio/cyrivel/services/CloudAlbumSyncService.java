/*
 * Runs one pass of two-way sync between the local LitePal tables (CloudAlbumDB items, CloudBoxDB
 * boxes and CloudBoxAlbumDB box/item link rows) and the server, then starts
 * CloudAlbumClassifyService and stops itself. Each step makes an HTTP call or a database query and
 * then names the next step, either by calling it or by posting a message to mHandler. Database
 * work runs on ThreadManager.THREAD_POOL_EXECUTOR. The chain goes: item pull and server-side
 * deletions, local deletions pushed up, pending items uploaded one at a time, official boxes, then
 * box pull, deletion, creation and renaming, then link rows added and removed. Most failures and
 * unexpected responses fall through to the next step rather than ending the pass. The pull steps
 * run only when isQueryData is set, and upload progress is published through the static id sets,
 * mSynchronizingId and a local broadcast.
 */
package com.evbevio.cyrivel.services;

import android.app.Service;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.evbevio.cyrivel.ThreadManager;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.http.APIClient;
import com.evbevio.cyrivel.model.BatchVO;
import com.evbevio.cyrivel.model.CloudAlbumDB;
import com.evbevio.cyrivel.model.CloudBoxAlbumDB;
import com.evbevio.cyrivel.model.CloudBoxDB;
import com.evbevio.cyrivel.model.ReqCloudAlbumVO;
import com.evbevio.cyrivel.model.ReqImgToBoxVO;
import com.evbevio.cyrivel.util.ImageUtil;
import com.evbevio.cyrivel.util.LogUtil;
import com.evbevio.cyrivel.util.RequestCallBackChild;
import com.evbevio.cyrivel.util.Utils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

/**
 * 同步云相册
 */
public class CloudAlbumSyncService extends Service {

    private final String TAG = CloudAlbumSyncService.class.getCanonicalName();

    /**
     * Per-user preferences file. It holds the time of the last full pass, the cached count and
     * total used by syncUploadCloudAlbum, and the box-deletion cursor.
     */
    private SharedPreferences mPreferences;

    /**
     * Parsed once in initData. It stays at its default of 0 if parsing fails. Every query, request
     * and preferences file name in the pass is scoped by this value.
     */
    private int mUserId;
    /**
     * Work queue of pending items filled by uploadCloudAlbum. uploadFile pops its head, and every
     * finished, skipped or failed item calls uploadFile again, so the queue also drives the upload
     * loop until it is empty.
     */
    private LinkedList<CloudAlbumDB> mCloudAlbumDBList;
    /**
     * Set once per service start in initData. It decides whether the pull steps (queryCloudAlbum,
     * queryUserCloudAlbumBoxByUserId, queryCloudAlbumBoxImgByUserId) and the cached-count shortcut
     * run, and whether stopSyncService records the finish time.
     */
    private boolean isQueryData;

    /**
     * Action and extra key of the LocalBroadcastManager intent sent by sendSyncBroadcast. The
     * extra carries the item just handled, or null on the first report.
     */
    public static final String ACTION_CLOUD_ALBUM_SYNC_BROADCAST = "ACTION_CLOUD_ALBUM_SYNC_BROADCAST";
    public static final String EXTRA_SYNCHRONIZED = "com.evbevio.cyrivel.services.EXTRA_SYNCHRONIZED";

    /**
     * Shared progress state, public and static so other classes can read it. initData clears both
     * sets on each start. mSyncedAlbumIdSet collects local ids whose insert returned a cloud id,
     * and mTotalSyncAlbumIdSet holds every local id queued for upload, minus the ones skipped.
     */
    public static Set<Integer> mSyncedAlbumIdSet = Collections.synchronizedSet(new HashSet<Integer>());
    public static Set<Integer> mTotalSyncAlbumIdSet = Collections.synchronizedSet(new HashSet<Integer>());
    /**
     * Local id of the item currently being uploaded. It is set to -1 when the queue empties or the
     * loop is cut short by the network check or resultCode 60000.
     */
    public static int mSynchronizingId;

    /**
     * Message codes dispatched by CloudAlbumSyncHandler, one method per code. They must stay
     * distinct, and the payload each sender puts in msg.obj must match the cast in the matching
     * case.
     */
    private final int MSG_QUERY_DELETE_CLOUD_ALBUM = 0;
    private final int MSG_SYNC_UPLOAD_CLOUD_ALBUM = 1;
    private final int MSG_FIND_LOCAL_DELETE_CLOUD_ALBUM = 2;
    private final int MSG_DELETE_CLOUD_ALBUM = 3;
    private final int MSG_UPLOAD_FILE = 4;
    private final int MSG_UPLOAD_IMAGE_FILE = 5;
    private final int MSG_UPLOAD_VIDEO_FILE = 6;
    private final int MSG_INSERT_CLOUD_ALBUM = 7;

    private final int MSG_QUERY_OFFICIAL_BOX = 8;
    private final int MSG_QUERY_USER_BOX = 9;
    private final int MSG_QUERY_DELETE_BOX = 10;
    private final int MSG_FIND_LOCAL_DELETE_BOX = 11;
    private final int MSG_DELETE_BOX = 12;
    private final int MSG_INSERT_BOX = 13;
    private final int MSG_UPDATE_BOX = 14;
    private final int MSG_INSERT_IMG_TO_BOX = 15;
    private final int MSG_SHIFT_OUT_BOX = 16;

    private final int MSG_QUERY_CLOUD_ALBUM = 17;
    private final int MSG_UPLOAD_BOX_ALBUM_DATA = 18;
    private final int MSG_QUERY_CLOUD_ALBUM_BOX_IMG = 19;
    private final int MSG_UPLOAD_ALBUM_BOX = 20;
    private final int MSG_SYNC_ALBUM_BOX = 21;

    /**
     * Page size sent with every queryCloudAlbum request. Each page is followed by another only
     * when the server's expand flag is 1.
     */
    private final int REQUEST_CLOUD_ALBUM_COUNT = 100;

    /**
     * Starts the whole pass. onStartCommand adds nothing, so a startService call while the service
     * is already running does not begin a second pass, because Android calls onCreate only when
     * the instance is created.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        initData();
        syncCloudAlbum();
    }

    /**
     * Must run before syncCloudAlbum, since mUserId, mPreferences, the queue and isQueryData are
     * read all along the chain.
     */
    private void initData() {
        try {
            // A missing or non-numeric id throws here and is swallowed. mUserId then keeps its
            // previous value, which is 0 on a fresh instance.
            mUserId = Integer.parseInt(UserConfig.getInstance().getUserId());
        } catch (Exception e) {
        }
        // One preferences file per user: user 42 reads "cyrivel42".
        mPreferences = getSharedPreferences("cyrivel" + mUserId, MODE_PRIVATE);
        mCloudAlbumDBList = new LinkedList<>();
        // The static sets are public and not final, so another class could have set them to null.
        // They are recreated in that case and otherwise emptied, so progress from an earlier pass
        // is not reported again.
        if (mSyncedAlbumIdSet == null) {
            mSyncedAlbumIdSet = Collections.synchronizedSet(new HashSet<Integer>());
        } else {
            mSyncedAlbumIdSet.clear();
        }
        if (mTotalSyncAlbumIdSet == null) {
            mTotalSyncAlbumIdSet = Collections.synchronizedSet(new HashSet<Integer>());
        } else {
            mTotalSyncAlbumIdSet.clear();
        }
        // Falls back to 0 when no time has been stored yet, so the first run for a user always
        // makes a full pass.
        long queryTime = mPreferences.getLong("SP_KEY_QUERY_CLOUD_ALBUM_TIME", 0);
        // 距上次全量查询超过一天
        isQueryData = (System.currentTimeMillis() - queryTime) > 86400000L;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * A full pass starts by pulling server items. Otherwise the pull and the server-deletion query
     * are skipped, and the pass starts with pushing local deletions.
     */
    private void syncCloudAlbum() {
        if (isQueryData) {
            queryCloudAlbum(0);
        } else {
            findLocalDeleteCloudAlbum();
        }
    }

    /**
     * Pulls server items page by page. On the first call (photoTime 0), the cursor is the
     * createTime of the local row with the lowest positive cloudId, or no cursor at all if there
     * is none. Later pages pass the cursor chosen by parseCloudAlbumData. Every outcome other than
     * resultCode 10000 moves straight on to queryDeleteCloudAlbumByUserId.
     */
    private void queryCloudAlbum(long photoTime) {
        Map<String, String> params = new HashMap<>();
        params.put("userId", String.valueOf(mUserId));
        params.put("pageSize", String.valueOf(REQUEST_CLOUD_ALBUM_COUNT));
        if (photoTime > 0) {
            params.put("photoTime", String.valueOf(photoTime));
        } else {
            // order("cloudId") is ascending, so limit(1) returns the row with the smallest
            // non-zero cloudId. Rows not yet uploaded have cloudId 0 and are excluded.
            List<CloudAlbumDB> results = DataSupport.where("userId = ? and cloudId<>0", String.valueOf(mUserId)).order("cloudId").limit(1).find(CloudAlbumDB.class);
            if (results.size() > 0) {
                CloudAlbumDB albumDB = results.get(0);
                // cloudId<>0 in the query still lets negative ids through; this check limits the
                // cursor to positive ids.
                if (albumDB != null && albumDB.getCloudId() > 0) {
                    params.put("photoTime", String.valueOf(albumDB.getCreateTime()));
                }
            }
        }

        APIClient.get("https://api.photoapp.example/app/v2/cloudalbum/queryCloudAlbumByUserId", params, new RequestCallBackChild() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String timestamp) {
                try {
                    JSONObject jo = new JSONObject(responseInfo.result);
                    // A different resultCode, or a JSON error caught below, ends paging and goes
                    // on to the server-deletion query, the same as a network failure.
                    if (jo.optInt("resultCode") == 10000) {
                        final int expand = jo.optInt("expand");
                        String jsonStr = jo.optString("result");
                        parseCloudAlbumData(expand, jsonStr);
                    } else {
                        queryDeleteCloudAlbumByUserId();
                    }
                } catch (Exception e) {
                    LogUtil.i(TAG, e.toString());
                    queryDeleteCloudAlbumByUserId();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                super.onFailure(error, msg);
                queryDeleteCloudAlbumByUserId();
            }
        });
    }

    /**
     * Runs on the pool thread. It saves each returned item whose cloudId is not yet stored for
     * this user, and tracks the smallest createTime among those new rows. It then requests the
     * next page with that cursor, or moves to the deletion query.
     */
    private void parseCloudAlbumData(final int expand, final String jsonStr) {
        ThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                List<CloudAlbumDB> results = JSON.parseArray(jsonStr, CloudAlbumDB.class);
                long createTime = 0;
                if (results != null && results.size() > 0) {
                    for (CloudAlbumDB db : results) {
                        // Duplicates are detected per user and cloudId. Rows already present are
                        // left untouched, not updated from the server copy.
                        int count = DataSupport.where("userId = ? and cloudId=?",
                                String.valueOf(mUserId), String.valueOf(db.getCloudId())).count(CloudAlbumDB.class);
                        if (count == 0) {
                            db.setUserId(mUserId);
                            // syncState 2 is the same value parseInsertCloudAlbumResult writes
                            // after a successful upload, so pulled rows and uploaded rows end up
                            // in the same state.
                            db.setSyncState(2);
                            if (db.save()) {
                                LogUtil.i(TAG, "=======保存成功======" + db.toString());
                            } else {
                                LogUtil.i(TAG, "=======保存失败======" + db.toString());
                            }

                            // createTime starts at 0, so the first new row always sets it. It is
                            // tracked even when save returns false. Example: new rows with
                            // createTime 500, 300 and 400 leave createTime at 300.
                            if (createTime > db.getCreateTime() || createTime == 0) {
                                createTime = db.getCreateTime();
                            }
                        }
                    }
                }
                // Paging continues only when the server flags more data (expand 1) and this page
                // added at least one row. A page of already-known rows leaves createTime at 0 and
                // ends paging.
                if (createTime > 0 && expand == 1) {
                    mHandler.obtainMessage(MSG_QUERY_CLOUD_ALBUM, createTime).sendToTarget();
                } else {
                    mHandler.obtainMessage(MSG_QUERY_DELETE_CLOUD_ALBUM).sendToTarget();
                }
            }
        });
    }

    /**
     * Fetches items deleted on the server. Every outcome reaches findLocalDeleteCloudAlbum, either
     * directly or through parseDeleteCloudAlbumData.
     */
    private void queryDeleteCloudAlbumByUserId() {
        Map<String, String> params = new HashMap<>();
        params.put("userId", String.valueOf(mUserId));
        APIClient.get("https://api.photoapp.example/app/v2/cloudalbum/queryDeleteCloudAlbumByUserId", params, new RequestCallBackChild() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String timestamp) {
                try {
                    JSONObject jo = new JSONObject(responseInfo.result);
                    if (jo.optInt("resultCode") == 10000) {
                        String jsonStr = jo.optString("result");
                        parseDeleteCloudAlbumData(jsonStr);
                    } else {
                        findLocalDeleteCloudAlbum();
                    }
                } catch (Exception e) {
                    findLocalDeleteCloudAlbum();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                super.onFailure(error, msg);
                findLocalDeleteCloudAlbum();
            }
        });
    }

    /**
     * Removes the returned server ids from both the item table and the link table, then always
     * posts MSG_FIND_LOCAL_DELETE_CLOUD_ALBUM, including after an exception.
     */
    private void parseDeleteCloudAlbumData(final String jsonStr) {
        ThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONArray jsonArray = new JSONArray(jsonStr);
                    Set<Integer> idSet = new HashSet<>();
                    // An empty array skips the deletes, which also avoids building an empty IN
                    // list.
                    if (jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            idSet.add(jsonArray.getJSONObject(i).optInt("id"));
                        }

                        // Turns the id set into an SQL IN list. For example, ids {7, 12} become
                        // "[7,12]" from fastjson, then "(7,12)", giving the clause "cloudid
                        // in(7,12)". Set order does not matter for IN.
                        String idsStr = JSON.toJSONString(idSet).replace('[', '(').replace(']', ')');
                        DataSupport.deleteAll(CloudAlbumDB.class, "userid=? and cloudid in" + idsStr, String.valueOf(mUserId));
                        DataSupport.deleteAll(CloudBoxAlbumDB.class, "userid=? and cloudid in" + idsStr, String.valueOf(mUserId));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mHandler.obtainMessage(MSG_FIND_LOCAL_DELETE_CLOUD_ALBUM).sendToTarget();
            }
        });
    }

    /**
     * Finds rows that are in syncState 3 and already hold a cloudId, newest createTime first, and
     * hands them to deleteCloudAlbumById. When there are none, it goes straight to
     * queryCloudAlbumCount on the pool thread.
     */
    private void findLocalDeleteCloudAlbum() {
        //查询本地已删除、云端仍存在的相册
        ThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                List<CloudAlbumDB> resultList = DataSupport.where("userId = ? and syncState = ? and cloudId <> 0",
                        String.valueOf(mUserId), String.valueOf(3))
                        .order("createTime desc")
                        .find(CloudAlbumDB.class);
                if (resultList != null && resultList.size() > 0) {
                    mHandler.obtainMessage(MSG_DELETE_CLOUD_ALBUM, resultList).sendToTarget();
                } else {
                    queryCloudAlbumCount();
                }
            }
        });
    }

    /**
     * Sends one batch request for the positive cloudIds of the given rows. On resultCode 10000,
     * updateData removes those rows and their link rows locally and posts
     * MSG_SYNC_UPLOAD_CLOUD_ALBUM. Any other response or a failure skips the local delete and goes
     * straight to queryCloudAlbumCount.
     */
    private void deleteCloudAlbumById(List<CloudAlbumDB> cloudAlbumDBs) {
        ArrayList<Integer> idList = new ArrayList<>();
        for (CloudAlbumDB db : cloudAlbumDBs) {
            if (db != null && db.getCloudId() > 0) {
                idList.add(db.getCloudId());
            }
        }
        BatchVO batchVO = new BatchVO(mUserId, idList);
        // The IN list is built before the request and captured by the callback, so updateData
        // deletes the same id set that was sent.
        final String ids = JSON.toJSONString(batchVO.getId()).replace('[', '(').replace(']', ')');
        APIClient.post("https://api.photoapp.example/app/v2/cloudalbum/deleteBatchCloudAlbumById", batchVO, new RequestCallBackChild() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String timestamp) {
                try {
                    JSONObject jo = new JSONObject(responseInfo.result);
                    if (jo.optInt("resultCode") == 10000) {
                        // The return keeps a successful response from also falling through to
                        // queryCloudAlbumCount below.
                        updateData();
                        return;
                    }
                } catch (Exception e) {
                }
                queryCloudAlbumCount();
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                super.onFailure(error, msg);
                queryCloudAlbumCount();
            }

            private void updateData() {
                ThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                    @Override
                    public void run() {
                        DataSupport.deleteAll(CloudAlbumDB.class, "userid=? and cloudid in" + ids, String.valueOf(mUserId));
                        DataSupport.deleteAll(CloudBoxAlbumDB.class, "userid=? and cloudid in" + ids, String.valueOf(mUserId));
                        mHandler.obtainMessage(MSG_SYNC_UPLOAD_CLOUD_ALBUM).sendToTarget();
                    }
                });
            }
        });
    }

    /**
     * In a full pass, uses the count and total cached in preferences by an earlier
     * queryCloudAlbumCount instead of asking again. If count is below total, it uploads. If total
     * is non-zero and count is not below it, it goes to the box steps. If total is 0 (nothing
     * cached yet), it asks the server. Outside a full pass, it always asks the server.
     */
    private void syncUploadCloudAlbum() {
        if (isQueryData) {
            int count = mPreferences.getInt("SP_KEY_CLOUD_ALBUM_COUNT", 0);
            int total = mPreferences.getInt("SP_KEY_CLOUD_ALBUM_TOTAL", 0);
            if (count < total) {
                uploadCloudAlbum();
            } else if (total != 0) {
                //查询官方相册
                checkOfficialBoxData();
            } else {
                queryCloudAlbumCount();
            }
        } else {
            queryCloudAlbumCount();
        }
    }

    /**
     * Asks the server for two numbers and subtracts the local syncState-3 rows that still hold a
     * cloudId from the first. Both results are cached for syncUploadCloudAlbum. The upload loop
     * starts only if the adjusted count is below the total; every other outcome, including
     * failure, goes to checkOfficialBoxData.
     */
    private void queryCloudAlbumCount() {
        Map<String, String> params = new HashMap<>();
        params.put("userId", String.valueOf(mUserId));
        APIClient.get("https://api.photoapp.example/app/v2/cloudalbum/queryCloudAlbumCountByUserId", params, new RequestCallBackChild() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String timestamp) {
                try {
                    JSONObject jo = new JSONObject(responseInfo.result);
                    if (jo.optInt("resultCode") == 10000) {
                        JSONObject result = jo.getJSONObject("result");
                        // The local variable sum takes the result field "count", and total takes
                        // the field "sum". These are the values stored under
                        // SP_KEY_CLOUD_ALBUM_COUNT and SP_KEY_CLOUD_ALBUM_TOTAL.
                        int sum = result.optInt("count");
                        int total = result.optInt("sum");
                        int database = DataSupport.where("userId = ? and syncState = ? and cloudId <> 0",
                                String.valueOf(mUserId), String.valueOf(3)).count(CloudAlbumDB.class);
                        // Example: a count of 120 with 5 local syncState-3 rows gives 115. Against
                        // a sum of 150, that is 115 < 150, so uploadCloudAlbum runs.
                        int count = sum - database;
                        SharedPreferences.Editor editor = mPreferences.edit();
                        editor.putInt("SP_KEY_CLOUD_ALBUM_COUNT", count);
                        editor.putInt("SP_KEY_CLOUD_ALBUM_TOTAL", total);
                        editor.apply();
                        if (count < total) {
                            uploadCloudAlbum();
                            return;
                        }
                    }
                } catch (Exception e) {
                    LogUtil.i(TAG, e.toString());
                }
                //查询官方相册
                checkOfficialBoxData();
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                super.onFailure(error, msg);
                //查询官方相册
                checkOfficialBoxData();
            }
        });
    }

    /**
     * Loads every syncState-0 row for the user, records their local ids in mTotalSyncAlbumIdSet so
     * listeners can show progress, appends them to the queue, and starts the loop on the pool
     * thread. The first uploadFile call gets null because no item has finished yet.
     */
    private void uploadCloudAlbum() {
        ThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                //查询所有未同步云相册
                List<CloudAlbumDB> results = DataSupport.where("userId = ? and syncState = ?",
                        String.valueOf(mUserId), String.valueOf(0)).find(CloudAlbumDB.class);
                if (results != null && results.size() > 0) {
                    for (CloudAlbumDB db : results) {
                        mTotalSyncAlbumIdSet.add(db.getId());
                    }
                    mCloudAlbumDBList.addAll(results);
                }
                uploadFile(null);
            }
        });
    }

    /**
     * Core of the upload loop. syncedDB is the item just handled (null on the first call) and is
     * reported by broadcast before the next item starts. The head row is checked again in the
     * database, because it may have been deleted or moved to syncState 3 since it was queued. When
     * the queue is empty, the progress state is reset, a final broadcast is sent, and the box
     * steps begin.
     */
    private void uploadFile(CloudAlbumDB syncedDB) {
        if (mCloudAlbumDBList != null && mCloudAlbumDBList.size() > 0) {
            CloudAlbumDB cloudAlbumDB = mCloudAlbumDBList.removeFirst();
            // The count is above 0 only if the row still exists and is not in syncState 3.
            // Otherwise it is dropped from the total set and the next row is tried.
            int count = DataSupport.where("id = ? and syncState<>?", String.valueOf(cloudAlbumDB.getId()), String.valueOf(3)).count(CloudAlbumDB.class);
            if (count > 0) {
                mSynchronizingId = cloudAlbumDB.getId();
                sendSyncBroadcast(syncedDB);
                //尚未上传文件时检查本地文件是否存在
                if (TextUtils.isEmpty(cloudAlbumDB.getUrl())) {
                    // With no url yet, nothing has been uploaded. Type 2 rows check their video
                    // file, and all other types check their image file.
                    if (cloudAlbumDB.getType() == 2) {
                        analyzeLocalVideo(cloudAlbumDB);
                    } else {
                        analyzeLocalImage(cloudAlbumDB);
                    }
                } else {
                    if (cloudAlbumDB.getType() == 2) {
                        // For type 2, parseUploadVideoResult stores the video path alone and
                        // parseUploadImageResult then appends ",<image path>". Example: url "A"
                        // has one part, so only the image upload remains. Url "A,B" has two parts,
                        // so the row goes straight to the insert request.
                        String[] values = cloudAlbumDB.getUrl().split(",");
                        if (values.length > 1) {
                            mHandler.obtainMessage(MSG_INSERT_CLOUD_ALBUM, cloudAlbumDB).sendToTarget();
                        } else {
                            mHandler.obtainMessage(MSG_UPLOAD_IMAGE_FILE, cloudAlbumDB).sendToTarget();
                        }
                    } else {
                        mHandler.obtainMessage(MSG_INSERT_CLOUD_ALBUM, cloudAlbumDB).sendToTarget();
                    }
                }
            } else {
                //将未同步的ID从待同步列表中删除
                mTotalSyncAlbumIdSet.remove(cloudAlbumDB.getId());

                // Skipped rows recurse directly instead of going through mHandler, so a run of
                // skipped rows deepens the call stack by one frame each.
                uploadFile(syncedDB);
            }
        } else {
            //重置云相册本地同步结果
            mSyncedAlbumIdSet.clear();
            mTotalSyncAlbumIdSet.clear();
            mSynchronizingId = -1;
            sendSyncBroadcast(syncedDB);
            // Ends the item phase. Remaining steps work on boxes and link rows only.
            checkOfficialBoxData();
        }
    }

    /**
     * A missing or zero-length video file removes the local row and its link rows instead of
     * uploading. The loop then continues from deleteLocalCloudAlbumDb.
     */
    private void analyzeLocalVideo(CloudAlbumDB cloudAlbumDB) {
        final File videoFile = new File(cloudAlbumDB.getVideoPath());
        if (videoFile.exists() && videoFile.length() > 0) {
            uploadVideoFile(cloudAlbumDB);
        } else {
            deleteLocalCloudAlbumDb(cloudAlbumDB);
        }
    }

    /**
     * Same check as analyzeLocalVideo for the image path, but the upload is started through
     * MSG_UPLOAD_IMAGE_FILE instead of a direct call.
     */
    private void analyzeLocalImage(CloudAlbumDB cloudAlbumDB) {
        final File imageFile = new File(cloudAlbumDB.getImagePath());
        if (imageFile.exists() && imageFile.length() > 0) {
            mHandler.obtainMessage(MSG_UPLOAD_IMAGE_FILE, cloudAlbumDB).sendToTarget();
        } else {
            deleteLocalCloudAlbumDb(cloudAlbumDB);
        }
    }

    /**
     * Deletes the item by local id and its link rows by localfileid. It then posts MSG_UPLOAD_FILE
     * with the deleted item, so the next broadcast reports it as handled and the loop moves on.
     */
    private void deleteLocalCloudAlbumDb(final CloudAlbumDB cloudAlbumDB) {
        ThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                DataSupport.deleteAll(CloudAlbumDB.class, "userid=? and id=?", String.valueOf(mUserId), String.valueOf(cloudAlbumDB.getId()));
                DataSupport.deleteAll(CloudBoxAlbumDB.class, "userid=? and localfileid=?", String.valueOf(mUserId), String.valueOf(cloudAlbumDB.getId()));
                mHandler.obtainMessage(MSG_UPLOAD_FILE, cloudAlbumDB).sendToTarget();
            }
        });
    }

    private void sendSyncBroadcast(CloudAlbumDB syncedDB) {
        Intent intent = new Intent();
        intent.setAction(ACTION_CLOUD_ALBUM_SYNC_BROADCAST);
        // syncedDB may be null on the first report of a loop. Receivers must accept a missing
        // extra.
        intent.putExtra(EXTRA_SYNCHRONIZED, syncedDB);
        LocalBroadcastManager.getInstance(CloudAlbumSyncService.this).sendBroadcast(intent);
    }

    /**
     * Gated by Utils.checkSyncCloudAlbumNet. When the check fails, the loop stops for this pass:
     * mSynchronizingId becomes -1, the current item is reported, and the pass continues with the
     * box steps, leaving any queued items unattempted. A failed or absent upload moves on to the
     * next item without changing the row.
     */
    private void uploadImageFile(final CloudAlbumDB cloudAlbumDB) {
        if (Utils.checkSyncCloudAlbumNet(this)) {
            final File file = new File(cloudAlbumDB.getImagePath());
            if (file.exists()) {
                APIClient.upload("cloud", "jpg", file, 1024, new RequestCallBackChild() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo, String timestamp) {
                        // A successful HTTP call still has its body checked by
                        // parseUploadImageResult, which decides between the insert request and
                        // moving on.
                        parseUploadImageResult(responseInfo, cloudAlbumDB);
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        super.onFailure(error, msg);
                        uploadFile(cloudAlbumDB);
                    }
                });
            } else {
                uploadFile(cloudAlbumDB);
            }
        } else {
            mSynchronizingId = -1;
            sendSyncBroadcast(cloudAlbumDB);
            checkOfficialBoxData();
        }
    }

    /**
     * On resultCode 10000 with a non-empty path, the url is stored and insertCloudAlbum runs. For
     * type 2, the path is appended to the stored video url (for example, "A" becomes "A,B"); other
     * types replace the url. Any other outcome, an update that matches no row, or a parse error
     * moves the loop to the next item.
     */
    private void parseUploadImageResult(ResponseInfo<String> responseInfo, final CloudAlbumDB cloudAlbumDB) {
        try {
            JSONObject jo = new JSONObject(responseInfo.result);
            if (jo.optInt("resultCode") == 10000) {
                JSONObject result = jo.getJSONObject("result");
                String url = result.optString("path");
                if (!TextUtils.isEmpty(url)) {
                    if (cloudAlbumDB.getType() == 2) {
                        String value = cloudAlbumDB.getUrl();
                        value += "," + url;
                        cloudAlbumDB.setUrl(value);
                    } else {
                        cloudAlbumDB.setUrl(url);
                    }
                    ContentValues values = new ContentValues();
                    values.put("url", cloudAlbumDB.getUrl());

                    // A count of 0 means the row was deleted during the upload. In that case the
                    // item is not inserted on the server.
                    int count = DataSupport.updateAll(CloudAlbumDB.class, values, "id = ?", String.valueOf(cloudAlbumDB.getId()));
                    if (count > 0) {
                        insertCloudAlbum(cloudAlbumDB);
                        return;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        uploadFile(cloudAlbumDB);
    }

    /**
     * Same network gate and fallbacks as uploadImageFile, but for the video file. A successful
     * response goes through parseUploadVideoResult, which continues with the thumbnail image
     * upload.
     */
    private void uploadVideoFile(final CloudAlbumDB cloudAlbumDB) {
        if (Utils.checkSyncCloudAlbumNet(this)) {
            final File videoFile = new File(cloudAlbumDB.getVideoPath());
            if (videoFile.exists()) {
                APIClient.uploadVideo("cloud", videoFile, new RequestCallBackChild() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo, String timestamp) {
                        parseUploadVideoResult(responseInfo, videoFile, cloudAlbumDB);
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        super.onFailure(error, msg);
                        uploadFile(cloudAlbumDB);
                    }
                });
            } else {
                uploadFile(cloudAlbumDB);
            }
        } else {
            mSynchronizingId = -1;
            sendSyncBroadcast(cloudAlbumDB);
            checkOfficialBoxData();
        }
    }

    /**
     * Stores the video path as the url. It then makes sure an image file exists, creating one from
     * a full-screen video thumbnail when it is missing, and uploads that image, which appends its
     * path to the url. Any failure, including exceptions swallowed here, moves the loop on to the
     * next item.
     */
    private void parseUploadVideoResult(ResponseInfo<String> responseInfo, File videoFile, final CloudAlbumDB cloudAlbumDB) {
        try {
            JSONObject jo = new JSONObject(responseInfo.result);
            if (jo.optInt("resultCode") == 10000) {
                JSONObject result = jo.getJSONObject("result");
                String url = result.optString("path");
                if (!TextUtils.isEmpty(url)) {
                    cloudAlbumDB.setUrl(url);
                    ContentValues values = new ContentValues();
                    values.put("url", cloudAlbumDB.getUrl());
                    int count = DataSupport.updateAll(CloudAlbumDB.class, values, "id = ?", String.valueOf(cloudAlbumDB.getId()));
                    if (count > 0) {
                        File imageFile = new File(cloudAlbumDB.getImagePath());
                        // An existing image file is reused. The thumbnail is only generated when
                        // nothing is at imagePath.
                        if (!imageFile.exists()) {
                            //获取视频略缩图
                            Bitmap videoThumbnail = ThumbnailUtils.createVideoThumbnail(cloudAlbumDB.getVideoPath(), MediaStore.Images.Thumbnails.FULL_SCREEN_KIND);
                            ImageUtil.saveBitmapToFile(videoThumbnail, imageFile);
                        }
                        uploadImageFile(cloudAlbumDB);
                        return;
                    }
                }
            }
        } catch (Exception e) {
        }
        uploadFile(cloudAlbumDB);
    }

    /**
     * Checks the row again just before the insert request. A deleted or syncState-3 row is
     * skipped. The request body is built from the in-memory item, which carries the url set by the
     * upload steps. A positive tripId selects the trip insert path instead of the plain item
     * insert.
     */
    private void insertCloudAlbum(final CloudAlbumDB cloudAlbumDB) {
        List<CloudAlbumDB> resultList = DataSupport.where("id = ?", String.valueOf(cloudAlbumDB.getId())).find(CloudAlbumDB.class);
        if (resultList == null || resultList.size() < 1) {
            uploadFile(cloudAlbumDB);
            return;
        }
        CloudAlbumDB albumDB = resultList.get(0);
        if (albumDB == null || albumDB.getSyncState() == 3) {
            uploadFile(cloudAlbumDB);
            return;
        }
        ReqCloudAlbumVO cloudAlbumVO = new ReqCloudAlbumVO(cloudAlbumDB);
        String url;
        if (cloudAlbumVO.getTripId() > 0) {
            url = "https://api.photoapp.example/app/v2/trip/insertRefTripAlbums";
        } else {
            url = "https://api.photoapp.example/app/v2/cloudalbum/insertCloudAlbum";
        }
        APIClient.post(url, cloudAlbumVO, new RequestCallBackChild() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String timestamp) {
                parseInsertCloudAlbumResult(responseInfo, cloudAlbumDB);
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                super.onFailure(error, msg);
                uploadFile(cloudAlbumDB);
            }
        });

    }

    /**
     * Runs on the pool thread. resultCode 10000 with a positive id stores the cloudId and moves
     * on. 60000 ends the loop early the same way the network gate does. Any other code, a
     * non-positive id or an exception simply moves on to the next item.
     */
    private void parseInsertCloudAlbumResult(final ResponseInfo<String> responseInfo, final CloudAlbumDB cloudAlbumDB) {
        ThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject jo = new JSONObject(responseInfo.result);
                    int resultCode = jo.optInt("resultCode");
                    if (resultCode == 10000) {
                        JSONObject result = jo.getJSONObject("result");
                        int cloudId = result.optInt("id");
                        if (cloudId > 0) {
                            ContentValues values = new ContentValues();
                            values.put("url", cloudAlbumDB.getUrl());
                            values.put("cloudId", cloudId);
                            cloudAlbumDB.setCloudId(cloudId);

                            List<CloudAlbumDB> resultList = DataSupport.where("id = ?", String.valueOf(cloudAlbumDB.getId())).find(CloudAlbumDB.class);
                            if (resultList != null && resultList.size() > 0) {
                                CloudAlbumDB albumDB = resultList.get(0);
                                // A row moved to syncState 3 during the upload keeps that state,
                                // but still gets its cloudId. findLocalDeleteCloudAlbum selects
                                // syncState 3 with cloudId<>0, so the next pass deletes it on the
                                // server.
                                if (albumDB != null && albumDB.getSyncState() != 3) {
                                    values.put("syncState", 2);
                                    cloudAlbumDB.setSyncState(2);
                                }
                            }
                            DataSupport.updateAll(CloudAlbumDB.class, values, "id = ?", String.valueOf(cloudAlbumDB.getId()));

                            values.clear();
                            values.put("cloudId", cloudId);
                            // Link rows created before the upload matched the item only by
                            // localfileid. They now also get the cloudId that uploadBoxAlbumData
                            // and findLocalDeleteBoxAlbum require.
                            DataSupport.updateAll(CloudBoxAlbumDB.class, values, "localfileid=?", String.valueOf(cloudAlbumDB.getId()));

                            //将同步成功的ID添加到已同步列表
                            mSyncedAlbumIdSet.add(cloudAlbumDB.getId());
                        }
                        mHandler.obtainMessage(MSG_UPLOAD_FILE, cloudAlbumDB).sendToTarget();
                    } else if (resultCode == 60000) {
                        mSynchronizingId = -1;
                        // Only the in-memory copy is reset before broadcasting. The row itself is
                        // not updated here.
                        cloudAlbumDB.setSyncState(0);
                        sendSyncBroadcast(cloudAlbumDB);
                        checkOfficialBoxData();
                    } else {
                        mHandler.obtainMessage(MSG_UPLOAD_FILE, cloudAlbumDB).sendToTarget();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    mHandler.obtainMessage(MSG_UPLOAD_FILE, cloudAlbumDB).sendToTarget();
                }
            }
        });
    }

    /**
     * Counts the user's type-1 boxes, which the code's own comment calls official. The official
     * list is fetched only while none are stored; otherwise the pass goes straight to
     * syncAlbumBox.
     */
    private void checkOfficialBoxData() {
        ThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                int count = DataSupport.where("userid=? and type=?", String.valueOf(mUserId), String.valueOf(1)).count(CloudBoxDB.class);
                if (count < 1) {
                    mHandler.obtainMessage(MSG_QUERY_OFFICIAL_BOX).sendToTarget();
                } else {
                    mHandler.obtainMessage(MSG_SYNC_ALBUM_BOX).sendToTarget();
                }
            }
        });
    }

    /**
     * Fetches the official boxes. Every outcome, successful or not, posts MSG_SYNC_ALBUM_BOX,
     * directly or from parseOfficialCloudAlbumBoxData.
     */
    private void queryOfficialCloudAlbumBoxByUserId() {
        Map<String, String> params = new HashMap<>();
        params.put("userId", String.valueOf(mUserId));
        APIClient.get("https://api.photoapp.example/app/v2/cloudalbum/queryOfficialCloudAlbumBoxByUserId", params, new RequestCallBackChild() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String timestamp) {
                try {
                    JSONObject jo = new JSONObject(responseInfo.result);
                    if (jo.optInt("resultCode") == 10000) {
                        String jsonStr = jo.optString("result");
                        parseOfficialCloudAlbumBoxData(jsonStr);
                        return;
                    }
                } catch (Exception e) {
                    LogUtil.d(e.toString());
                }
                mHandler.obtainMessage(MSG_SYNC_ALBUM_BOX).sendToTarget();
            }

            @Override
            public void onFailure(HttpException error, String s) {
                super.onFailure(error, s);
                mHandler.obtainMessage(MSG_SYNC_ALBUM_BOX).sendToTarget();
            }
        });
    }

    /**
     * Saves each returned box whose boxId is not yet stored for the user, with status 1. An empty
     * string or parse error saves nothing, and MSG_SYNC_ALBUM_BOX is still posted.
     */
    private void parseOfficialCloudAlbumBoxData(final String jsonStr) {
        ThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(jsonStr)) {
                    try {
                        List<CloudBoxDB> results = JSON.parseArray(jsonStr, CloudBoxDB.class);
                        if (results != null && results.size() > 0) {
                            for (CloudBoxDB db : results) {
                                int count = DataSupport.where("userid=? and boxid=?", String.valueOf(mUserId), String.valueOf(db.getBoxId())).count(CloudBoxDB.class);
                                if (count < 1) {
                                    db.setStatus(1);
                                    db.save();
                                }
                            }
                        }
                    } catch (Exception e) {
                        LogUtil.d(e.toString());
                    }
                }
                mHandler.obtainMessage(MSG_SYNC_ALBUM_BOX).sendToTarget();
            }
        });
    }

    /**
     * Starts the box phase. A full pass pulls user boxes from a cursor of 0, which
     * queryUserCloudAlbumBoxByUserId replaces with the local newest box. Otherwise it skips to
     * pushing local box deletions.
     */
    private void syncAlbumBox() {
        if (isQueryData) {
            // The cast to long makes the payload a Long, which the handler's (long) msg.obj
            // unboxing requires. A boxed Integer there would throw ClassCastException.
            mHandler.obtainMessage(MSG_QUERY_USER_BOX, (long) 0).sendToTarget();
        } else {
            mHandler.obtainMessage(MSG_FIND_LOCAL_DELETE_BOX).sendToTarget();
        }
    }

    /**
     * Handler on the looper of the thread that constructed the service. Every step posted as a
     * message runs there, while steps called directly run on whatever thread called them. Payload
     * types are checked before the casts, except for the three long cursors, whose senders all box
     * a Long.
     */
    private class CloudAlbumSyncHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_QUERY_DELETE_CLOUD_ALBUM:
                    queryDeleteCloudAlbumByUserId();
                    break;
                case MSG_SYNC_UPLOAD_CLOUD_ALBUM:
                    syncUploadCloudAlbum();
                    break;
                case MSG_FIND_LOCAL_DELETE_CLOUD_ALBUM:
                    findLocalDeleteCloudAlbum();
                    break;
                case MSG_DELETE_CLOUD_ALBUM:
                    if (msg.obj != null && msg.obj instanceof List) {
                        deleteCloudAlbumById((List<CloudAlbumDB>) msg.obj);
                    }
                    break;
                case MSG_UPLOAD_FILE:
                    if (msg.obj != null && msg.obj instanceof CloudAlbumDB) {
                        CloudAlbumDB cloudAlbumDB = (CloudAlbumDB) msg.obj;
                        uploadFile(cloudAlbumDB);
                    }
                    break;
                case MSG_UPLOAD_IMAGE_FILE:
                    if (msg.obj != null && msg.obj instanceof CloudAlbumDB) {
                        CloudAlbumDB cloudAlbumDB = (CloudAlbumDB) msg.obj;
                        uploadImageFile(cloudAlbumDB);
                    }
                    break;
                case MSG_UPLOAD_VIDEO_FILE:
                    if (msg.obj != null && msg.obj instanceof CloudAlbumDB) {
                        CloudAlbumDB cloudAlbumDB = (CloudAlbumDB) msg.obj;
                        uploadVideoFile(cloudAlbumDB);
                    }
                    break;
                case MSG_INSERT_CLOUD_ALBUM:
                    if (msg.obj != null && msg.obj instanceof CloudAlbumDB) {
                        CloudAlbumDB cloudAlbumDB = (CloudAlbumDB) msg.obj;
                        insertCloudAlbum(cloudAlbumDB);
                    }
                    break;

                case MSG_QUERY_OFFICIAL_BOX:
                    queryOfficialCloudAlbumBoxByUserId();
                    break;

                case MSG_QUERY_USER_BOX:
                    queryUserCloudAlbumBoxByUserId((long) msg.obj);
                    break;

                case MSG_QUERY_DELETE_BOX:
                    queryDeleteCloudAlbumBoxByUserId();
                    break;
                case MSG_FIND_LOCAL_DELETE_BOX:
                    findLocalDeleteBox();
                    break;
                case MSG_DELETE_BOX:
                    if (msg.obj != null && msg.obj instanceof List) {
                        deleteCloudAlbumBoxById((List<CloudBoxDB>) msg.obj);
                    }
                    break;
                case MSG_INSERT_BOX:
                    if (msg.obj != null && msg.obj instanceof List) {
                        insertCloudAlbumBox((List<CloudBoxDB>) msg.obj);
                    }
                    break;
                case MSG_UPDATE_BOX:
                    if (msg.obj != null && msg.obj instanceof List) {
                        updateCloudAlbumBox((List<CloudBoxDB>) msg.obj);
                    }
                    break;
                case MSG_INSERT_IMG_TO_BOX:
                    if (msg.obj != null && msg.obj instanceof Map) {
                        insertImgToBox((Map<Integer, LinkedList<Integer>>) msg.obj);
                    }
                    break;
                case MSG_SHIFT_OUT_BOX:
                    if (msg.obj != null && msg.obj instanceof Map) {
                        shiftOutBOX((Map<Integer, LinkedList<Integer>>) msg.obj);
                    }
                    break;
                case MSG_QUERY_CLOUD_ALBUM:
                    queryCloudAlbum((long) msg.obj);
                    break;
                case MSG_UPLOAD_BOX_ALBUM_DATA:
                    uploadBoxAlbumData();
                    break;
                case MSG_QUERY_CLOUD_ALBUM_BOX_IMG:
                    queryCloudAlbumBoxImgByUserId((long) msg.obj);
                    break;
                case MSG_UPLOAD_ALBUM_BOX:
                    uploadAlbumBox();
                    break;

                case MSG_SYNC_ALBUM_BOX:
                    syncAlbumBox();
                    break;
            }
        }
    }

    /**
     * Pulls user boxes in pages of 100. When updateTime is 0, the cursor is the createTime of the
     * newest local type-0 box whose status is not 0, or no cursor if there is none. resultCode
     * 10000 goes to parseUserCloudAlbumBoxData, and every other outcome to the box deletion query.
     */
    public void queryUserCloudAlbumBoxByUserId(long updateTime) {
        Map<String, String> params = new HashMap<>();
        params.put("userId", String.valueOf(mUserId));
        params.put("pageSize", "100");
        if (updateTime > 0) {
            params.put("updateTime", String.valueOf(updateTime));
        } else {
            List<CloudBoxDB> results = DataSupport.where("userId = ? and status<>? and type=?", String.valueOf(mUserId), String.valueOf(0), String.valueOf(0))
                    .order("createTime desc").limit(1).find(CloudBoxDB.class);
            if (results.size() > 0) {
                CloudBoxDB boxDB = results.get(0);
                if (boxDB != null) {
                    params.put("updateTime", String.valueOf(boxDB.getCreateTime()));
                }
            }
        }
        APIClient.get("https://api.photoapp.example/app/v2/cloudalbum/queryUserCloudAlbumBoxByUserId", params, new RequestCallBackChild() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String timestamp) {
                try {
                    JSONObject jo = new JSONObject(responseInfo.result);
                    if (jo.optInt("resultCode") == 10000) {
                        String jsonStr = jo.optString("result");
                        final int expand = jo.optInt("expand");
                        parseUserCloudAlbumBoxData(expand, jsonStr);
                        return;
                    }
                } catch (Exception e) {
                }
                mHandler.obtainMessage(MSG_QUERY_DELETE_BOX).sendToTarget();
            }

            @Override
            public void onFailure(HttpException error, String s) {
                super.onFailure(error, s);
                mHandler.obtainMessage(MSG_QUERY_DELETE_BOX).sendToTarget();
            }
        });
    }

    /**
     * Saves each returned box not yet stored for the user, with status 1, and tracks the largest
     * createTime among the saved ones. This is the opposite direction from the item pull, which
     * tracks the smallest. Example: new boxes with createTime 10, 40 and 25 give a cursor of 40.
     * The next page is requested only when expand is 1 and something new was saved.
     */
    private void parseUserCloudAlbumBoxData(final int expand, final String jsonStr) {
        ThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                long updateTime = 0;
                if (!TextUtils.isEmpty(jsonStr)) {
                    List<CloudBoxDB> list = JSON.parseArray(jsonStr, CloudBoxDB.class);
                    if (list != null && list.size() > 0) {
                        for (CloudBoxDB cloudBoxDB : list) {
                            cloudBoxDB.setStatus(1);
                            int count = DataSupport.where("userid=? and boxid=?", String.valueOf(mUserId), String.valueOf(cloudBoxDB.getBoxId())).count(CloudBoxDB.class);
                            if (count < 1) {
                                cloudBoxDB.save();
                                if (updateTime < cloudBoxDB.getCreateTime()) {
                                    updateTime = cloudBoxDB.getCreateTime();
                                }
                            }

                        }
                    }
                }
                if (updateTime > 0 && expand == 1) {
                    mHandler.obtainMessage(MSG_QUERY_USER_BOX, updateTime).sendToTarget();
                } else {
                    mHandler.obtainMessage(MSG_QUERY_DELETE_BOX).sendToTarget();
                }
            }
        });
    }

    /**
     * Uses a stored delTime cursor (0 the first time) so each pass asks only for deletions newer
     * than the last answer. The new cursor from "expand" is saved before the result is parsed, so
     * it advances even if parseDeleteBoxData then fails.
     */
    private void queryDeleteCloudAlbumBoxByUserId() {
        Map<String, String> params = new HashMap<>();
        params.put("userId", String.valueOf(mUserId));
        long delTime = mPreferences.getLong("SP_KEY_CLOUD_ALBUM_QUERY_DELETE_BOX_TIME", 0);
        params.put("delTime", String.valueOf(delTime));
        APIClient.get("https://api.photoapp.example/app/v2/cloudalbum/queryDeleteCloudAlbumBoxByUserId", params, new RequestCallBackChild() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String timestamp) {
                try {
                    JSONObject jo = new JSONObject(responseInfo.result);
                    if (jo.optInt("resultCode") == 10000) {
                        long delTime = jo.optLong("expand");
                        mPreferences.edit().putLong("SP_KEY_CLOUD_ALBUM_QUERY_DELETE_BOX_TIME", delTime).apply();
                        String jsonStr = jo.optString("result");
                        parseDeleteBoxData(jsonStr);
                        return;
                    }
                } catch (Exception e) {
                }
                mHandler.obtainMessage(MSG_FIND_LOCAL_DELETE_BOX).sendToTarget();
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                super.onFailure(error, msg);
                mHandler.obtainMessage(MSG_FIND_LOCAL_DELETE_BOX).sendToTarget();
            }
        });
    }

    /**
     * Removes the returned boxes and their link rows by server boxid, then always posts
     * MSG_FIND_LOCAL_DELETE_BOX, even after an exception.
     */
    private void parseDeleteBoxData(final String jsonStr) {
        ThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONArray jsonArray = new JSONArray(jsonStr);
                    Set<Integer> idSet = new HashSet<>();
                    if (jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            idSet.add(jsonArray.getJSONObject(i).optInt("id"));
                        }

                        String idStr = JSON.toJSONString(idSet).replace('[', '(').replace(']', ')');
                        DataSupport.deleteAll(CloudBoxDB.class, "userid=? and boxid in" + idStr, String.valueOf(mUserId));
                        DataSupport.deleteAll(CloudBoxAlbumDB.class, "userid=? and boxid in" + idStr, String.valueOf(mUserId));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mHandler.obtainMessage(MSG_FIND_LOCAL_DELETE_BOX).sendToTarget();
            }
        });
    }

    /**
     * Selects type-0 boxes in status 2 that already have a server boxid and sends them for server
     * deletion. When there are none, it goes to the box creation step.
     */
    private void findLocalDeleteBox() {
        ThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                List<CloudBoxDB> results = DataSupport.where("userid=? and boxid<>0 and type=? and status=?",
                        String.valueOf(mUserId),
                        String.valueOf(0),
                        String.valueOf(2)).find(CloudBoxDB.class);
                if (results.size() > 0) {
                    mHandler.obtainMessage(MSG_DELETE_BOX, results).sendToTarget();
                } else {
                    mHandler.obtainMessage(MSG_UPLOAD_ALBUM_BOX).sendToTarget();
                }
            }
        });
    }

    /**
     * Sends all the boxIds in one batch. On resultCode 10000, it deletes the matching CloudBoxDB
     * rows by boxid. Every outcome, including failure and exceptions, continues with
     * MSG_UPLOAD_ALBUM_BOX.
     */
    public void deleteCloudAlbumBoxById(List<CloudBoxDB> boxDBList) {
        ArrayList<Integer> idList = new ArrayList<>();
        for (CloudBoxDB cloudBoxDB : boxDBList) {
            idList.add(cloudBoxDB.getBoxId());
        }
        APIClient.post("https://api.photoapp.example/app/v2/cloudalbum/batchDeleteCloudAlbumBoxById",
                new BatchVO(mUserId, idList),
                new RequestCallBackChild() {
                    @Override
                    public void onSuccess(final ResponseInfo<String> responseInfo, String s) {
                        ThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    JSONObject jo = new JSONObject(responseInfo.result);
                                    if (jo.optInt("resultCode") == 10000) {
                                        String idsStr = JSON.toJSONString(idList).replace('[', '(').replace(']', ')');
                                        DataSupport.deleteAll(CloudBoxDB.class, "userid=? and boxid in" + idsStr, String.valueOf(mUserId));
                                    }
                                } catch (Exception e) {
                                }
                                mHandler.obtainMessage(MSG_UPLOAD_ALBUM_BOX).sendToTarget();
                            }
                        });
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        super.onFailure(e, s);
                        mHandler.obtainMessage(MSG_UPLOAD_ALBUM_BOX).sendToTarget();
                    }
                });
    }

    /**
     * Loads status-0 boxes for creation on the server. The list is posted even when it is empty,
     * and insertCloudAlbumBox then moves on to the rename step.
     */
    private void uploadAlbumBox() {
        ThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                List<CloudBoxDB> results = DataSupport.where("userid=? and status=?",
                        String.valueOf(mUserId),
                        String.valueOf(0)).find(CloudBoxDB.class);
                mHandler.obtainMessage(MSG_INSERT_BOX, results).sendToTarget();
            }
        });
    }

    /**
     * Creates boxes one per round: it removes the list head, sends its name, and reposts the same
     * shrinking list until it is empty, then moves to findLocalUpdateBox. On success, the server
     * boxId is written to the box and to its link rows. A failure leaves the box in status 0, so a
     * later pass retries it.
     */
    private void insertCloudAlbumBox(final List<CloudBoxDB> list) {
        if (list.size() > 0) {
            final CloudBoxDB remove = list.remove(0);
            Map<String, String> map = new HashMap<>();
            map.put("userId", String.valueOf(mUserId));
            map.put("name", remove.getName());
            APIClient.post("https://api.photoapp.example/app/v2/cloudalbum/insertCloudAlbumBox", map, new RequestCallBackChild() {
                @Override
                public void onSuccess(final ResponseInfo<String> responseInfo, String s) {
                    ThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                JSONObject jo = new JSONObject(responseInfo.result);
                                if (jo.optInt("resultCode") == 10000) {
                                    JSONObject result = jo.getJSONObject("result");
                                    int boxId = result.optInt("id");
                                    if (boxId > 0) {
                                        ContentValues values = new ContentValues();
                                        values.put("boxId", boxId);
                                        DataSupport.updateAll(CloudBoxDB.class, values, "userid=? and id=?",
                                                String.valueOf(mUserId), String.valueOf(remove.getId()));
                                        values.clear();
                                        values.put("status", 1);
                                        // status<>2 keeps a box that was marked while its creation
                                        // was in flight in status 2. findLocalDeleteBox then finds
                                        // it, now with a boxid, and deletes it on the server next
                                        // pass.
                                        DataSupport.updateAll(CloudBoxDB.class,
                                                values,
                                                "userid=? and id=? and status<> ?",
                                                String.valueOf(mUserId),
                                                String.valueOf(remove.getId()),
                                                String.valueOf(2));
                                        values.clear();
                                        values.put("boxId", boxId);
                                        // Link rows were tied to the box only by its local id.
                                        // Copying the server boxId onto them lets
                                        // uploadBoxAlbumData, which needs boxId<>0, send them.
                                        DataSupport.updateAll(CloudBoxAlbumDB.class, values,
                                                "userid=? and localboxId=?",
                                                String.valueOf(mUserId),
                                                String.valueOf(remove.getId()));
                                    }
                                }
                            } catch (Exception e) {
                            }
                            mHandler.obtainMessage(MSG_INSERT_BOX, list).sendToTarget();
                        }
                    });
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    super.onFailure(e, s);
                    mHandler.obtainMessage(MSG_INSERT_BOX, list).sendToTarget();
                }
            });
        } else {
            findLocalUpdateBox();
        }
    }

    /**
     * Loads status-3 boxes and hands them to updateCloudAlbumBox. An empty list goes straight on
     * to syncBoxAlbumData.
     */
    private void findLocalUpdateBox() {
        ThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                List<CloudBoxDB> results = DataSupport.where("userid=? and status=?",
                        String.valueOf(mUserId),
                        String.valueOf(3)).find(CloudBoxDB.class);
                mHandler.obtainMessage(MSG_UPDATE_BOX, results).sendToTarget();
            }
        });
    }

    /**
     * Sends one rename per round, using the same list-head pattern as insertCloudAlbumBox. On
     * resultCode 10000, the box is set to status 1 by local id. Otherwise it stays in status 3 and
     * is retried on a later pass. An empty list ends the box phase with syncBoxAlbumData.
     */
    private void updateCloudAlbumBox(final List<CloudBoxDB> list) {
        if (list.size() > 0) {
            final CloudBoxDB remove = list.remove(0);
            HashMap<String, Object> map = new HashMap<>();
            map.put("boxId", remove.getBoxId());
            map.put("name", remove.getName());
            map.put("userId", mUserId);
            APIClient.post("https://api.photoapp.example/app/v2/cloudalbum/updateCloudAlbumName", map, new RequestCallBackChild() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo, String s) {
                    try {
                        JSONObject jo = new JSONObject(responseInfo.result);
                        if (jo.optInt("resultCode") == 10000) {
                            updateNameSuccess();
                            return;
                        }
                    } catch (Exception e) {
                    }
                    mHandler.obtainMessage(MSG_UPDATE_BOX, list).sendToTarget();
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    super.onFailure(e, s);
                    mHandler.obtainMessage(MSG_UPDATE_BOX, list).sendToTarget();
                }

                private void updateNameSuccess() {
                    ThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                        @Override
                        public void run() {
                            ContentValues values = new ContentValues();
                            values.put("status", 1);
                            DataSupport.updateAll(CloudBoxDB.class,
                                    values,
                                    "userId=? and id = ?",
                                    String.valueOf(mUserId),
                                    String.valueOf(remove.getId()));
                            mHandler.obtainMessage(MSG_UPDATE_BOX, list).sendToTarget();
                        }
                    });
                }
            });
        } else {
            syncBoxAlbumData();
        }
    }

    /**
     * A full pass pulls link rows from a cursor of 0. Otherwise it goes straight to pushing local
     * link rows.
     */
    private void syncBoxAlbumData() {
        if (isQueryData) {
            mHandler.obtainMessage(MSG_QUERY_CLOUD_ALBUM_BOX_IMG, (long) 0).sendToTarget();
        } else {
            mHandler.obtainMessage(MSG_UPLOAD_BOX_ALBUM_DATA).sendToTarget();
        }
    }

    /**
     * Pulls link rows. When updateTime is 0, the cursor is the createTime of the oldest local link
     * row that has both ids set (ascending order, limit 1). No page size is sent. resultCode 10000
     * goes to parseCloudAlbumBoxData, and every other outcome to uploadBoxAlbumData.
     */
    private void queryCloudAlbumBoxImgByUserId(long updateTime) {
        Map<String, String> params = new HashMap<>();
        params.put("userId", String.valueOf(mUserId));
        if (updateTime > 0) {
            params.put("updateTime", String.valueOf(updateTime));
        } else {
            List<CloudBoxAlbumDB> results = DataSupport.where("userId = ? and cloudId<>0 and boxid<> 0", String.valueOf(mUserId)).order("createTime").limit(1).find(CloudBoxAlbumDB.class);
            if (results.size() > 0) {
                CloudBoxAlbumDB boxAlbumDB = results.get(0);
                if (boxAlbumDB != null) {
                    params.put("updateTime", String.valueOf(boxAlbumDB.getCreateTime()));
                }
            }
        }
        APIClient.get("https://api.photoapp.example/app/v2/cloudalbum/queryCloudAlbumBoxImgByUserId", params, new RequestCallBackChild() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String s) {
                try {
                    JSONObject jo = new JSONObject(responseInfo.result);
                    if (jo.optInt("resultCode") == 10000) {
                        String jsonStr = jo.optString("result");
                        final int expand = jo.optInt("expand");
                        parseCloudAlbumBoxData(expand, jsonStr);
                        return;
                    }
                } catch (Exception e) {
                    LogUtil.i(TAG, e.toString());
                }
                mHandler.obtainMessage(MSG_UPLOAD_BOX_ALBUM_DATA).sendToTarget();
            }

            @Override
            public void onFailure(HttpException error, String s) {
                super.onFailure(error, s);
                mHandler.obtainMessage(MSG_UPLOAD_BOX_ALBUM_DATA).sendToTarget();
            }
        });
    }

    /**
     * Drops rows already stored for the same user, boxId and cloudId. It collects the ids of the
     * rest and tracks their smallest createTime as the next cursor, then saves the rows through
     * saveToLocal. The cursor is taken before saveToLocal drops rows, so paging can continue even
     * when nothing from this page was saved.
     */
    private void parseCloudAlbumBoxData(final int expand, final String jsonStr) {
        ThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                long updateTime = 0;
                List<CloudBoxAlbumDB> results = JSON.parseArray(jsonStr, CloudBoxAlbumDB.class);
                if (results != null && results.size() > 0) {
                    HashSet<Integer> boxIdSet = new HashSet<>();
                    HashSet<Integer> cloudIdSet = new HashSet<>();
                    for (Iterator<CloudBoxAlbumDB> iterator = results.iterator(); iterator.hasNext();) {
                        CloudBoxAlbumDB db = iterator.next();
                        int count = DataSupport.where("userId=? and boxId=? and cloudId=?",
                                String.valueOf(mUserId),
                                String.valueOf(db.getBoxId()),
                                String.valueOf(db.getCloudId())).count(CloudBoxAlbumDB.class);
                        // Removing through the iterator keeps the same list usable by saveToLocal
                        // without rows that already exist.
                        if (count > 0) {
                            iterator.remove();
                            continue;
                        }
                        boxIdSet.add(db.getBoxId());
                        cloudIdSet.add(db.getCloudId());
                        // Example: remaining rows with createTime 900, 700 and 800 give a cursor
                        // of 700. The == 0 test lets the first row set it.
                        if (updateTime > db.getCreateTime() || updateTime == 0) {
                            updateTime = db.getCreateTime();
                        }
                    }
                    // Both sets are filled together, so a non-empty cloudIdSet means neither IN
                    // list is empty.
                    if (cloudIdSet.size() > 0) {
                        String jsonBoxIdSet = JSON.toJSONString(boxIdSet).replace('[', '(').replace(']', ')');
                        String jsonCloudIdSet = JSON.toJSONString(cloudIdSet).replace('[', '(').replace(']', ')');
                        saveToLocal(jsonBoxIdSet, jsonCloudIdSet, results);
                    }
                }
                if (updateTime > 0 && expand == 1) {
                    mHandler.obtainMessage(MSG_QUERY_CLOUD_ALBUM_BOX_IMG, updateTime).sendToTarget();
                } else {
                    mHandler.obtainMessage(MSG_UPLOAD_BOX_ALBUM_DATA).sendToTarget();
                }
            }

            // Loads the local boxes and items named in the two IN lists, maps server boxId and
            // cloudId to local rows, and keeps only link rows for which both exist locally. Kept
            // rows get the user id, the local box and item ids and status 1, and are saved in one
            // saveAll. The return value is true only when nothing was left to save.
            private boolean saveToLocal(String boxIdSet, String cloudIdSet, List<CloudBoxAlbumDB> results) {
                boolean isSuccess = false;
                List<CloudBoxDB> localBoxList = DataSupport.where("userId=? and boxId in" + boxIdSet, String.valueOf(mUserId)).find(CloudBoxDB.class);
                List<CloudAlbumDB> localAlbumList = DataSupport.where("userId=? and cloudId in" + cloudIdSet, String.valueOf(mUserId)).find(CloudAlbumDB.class);
                HashMap<Integer, CloudBoxDB> localBoxMap = new HashMap<>();
                HashMap<Integer, CloudAlbumDB> localAlbumMap = new HashMap<>();
                for (CloudBoxDB db : localBoxList) {
                    localBoxMap.put(db.getBoxId(), db);
                }
                for (CloudAlbumDB db : localAlbumList) {
                    localAlbumMap.put(db.getCloudId(), db);
                }
                for (Iterator<CloudBoxAlbumDB> iterator = results.iterator(); iterator.hasNext();) {
                    CloudBoxAlbumDB db = iterator.next();
                    CloudBoxDB boxDB = localBoxMap.get(db.getBoxId());
                    CloudAlbumDB cloudAlbumDB = localAlbumMap.get(db.getCloudId());
                    if (boxDB != null && cloudAlbumDB != null) {
                        db.setUserId(mUserId);
                        db.setLocalBoxId(boxDB.getId());
                        db.setLocalFileId(cloudAlbumDB.getId());
                        db.setStatus(1);
                    } else {
                        iterator.remove();
                    }
                }

                if (results.size() > 0) {
                    DataSupport.saveAll(results);
                }
                if (results.size() < 1) {
                    isSuccess = true;
                }
                return isSuccess;
            }
        });
    }

    /**
     * Groups status-0 link rows that have both server ids by boxId, so each box needs one request.
     * Example: rows (box 5, item 11), (5, 12) and (8, 11) give {5: [11, 12], 8: [11]}.
     */
    private void uploadBoxAlbumData() {
        ThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                List<CloudBoxAlbumDB> results = DataSupport.where("userid=? and status=? and boxId<>0 and cloudid<>0",
                        String.valueOf(mUserId),
                        String.valueOf(0)).find(CloudBoxAlbumDB.class);
                HashMap<Integer, LinkedList<Integer>> map = new HashMap<>();
                for (CloudBoxAlbumDB db : results) {
                    LinkedList<Integer> linkedList = map.get(db.getBoxId());
                    if (linkedList == null) {
                        linkedList = new LinkedList<>();
                    }
                    linkedList.add(db.getCloudId());
                    map.put(db.getBoxId(), linkedList);
                }
                mHandler.obtainMessage(MSG_INSERT_IMG_TO_BOX, map).sendToTarget();
            }
        });
    }

    /**
     * Handles one box per round. It takes whichever key the HashMap iterates first and removes it,
     * so the map shrinks each round, and reposts the map until it is empty, then moves to
     * findLocalDeleteBoxAlbum. On resultCode 10000, that box's rows with the sent cloudIds are set
     * to status 1. A failure leaves them in status 0 for a later pass.
     */
    public void insertImgToBox(Map<Integer, LinkedList<Integer>> map) {
        if (map.size() > 0) {
            Set<Integer> boxIdSet = map.keySet();
            Integer id = boxIdSet.iterator().next();
            final LinkedList<Integer> linkedList = map.remove(id);
            // The builder in uploadBoxAlbumData never stores a null list. This branch only keeps
            // the loop moving if one appears.
            if (linkedList != null) {
                final Integer boxId = id;
                APIClient.post("https://api.photoapp.example/app/v2/cloudalbum/insertImgToBox",
                        new ReqImgToBoxVO(mUserId, boxId, linkedList),
                        new RequestCallBackChild() {
                            @Override
                            public void onSuccess(final ResponseInfo<String> responseInfo, String s) {
                                ThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            JSONObject jo = new JSONObject(responseInfo.result);
                                            if (jo.optInt("resultCode") == 10000) {
                                                ContentValues values = new ContentValues();
                                                values.put("status", 1);
                                                String cloudIdSet = JSON.toJSONString(linkedList).replace('[', '(').replace(']', ')');

                                                DataSupport.updateAll(CloudBoxAlbumDB.class, values, "userId=? and boxId = ? and cloudId in" + cloudIdSet, String.valueOf(mUserId), String.valueOf(boxId));
                                            }
                                        } catch (Exception e) {
                                        }
                                        mHandler.obtainMessage(MSG_INSERT_IMG_TO_BOX, map).sendToTarget();
                                    }
                                });
                            }

                            @Override
                            public void onFailure(HttpException e, String s) {
                                super.onFailure(e, s);
                                mHandler.obtainMessage(MSG_INSERT_IMG_TO_BOX, map).sendToTarget();
                            }
                        });
            } else {
                mHandler.obtainMessage(MSG_INSERT_IMG_TO_BOX, map).sendToTarget();
            }

        } else {
            findLocalDeleteBoxAlbum();
        }
    }

    /**
     * Groups status-2 link rows with both server ids by boxId, the same way as uploadBoxAlbumData,
     * and hands the map to shiftOutBOX.
     */
    private void findLocalDeleteBoxAlbum() {
        ThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                List<CloudBoxAlbumDB> results = DataSupport.where("userid=? and status=? and boxId<>0 and cloudid<>0",
                        String.valueOf(mUserId),
                        String.valueOf(2)).find(CloudBoxAlbumDB.class);
                HashMap<Integer, LinkedList<Integer>> map = new HashMap<>();
                for (CloudBoxAlbumDB db : results) {
                    LinkedList<Integer> linkedList = map.get(db.getBoxId());
                    if (linkedList == null) {
                        linkedList = new LinkedList<>();
                    }
                    linkedList.add(db.getCloudId());
                    map.put(db.getBoxId(), linkedList);
                }
                mHandler.obtainMessage(MSG_SHIFT_OUT_BOX, map).sendToTarget();
            }
        });
    }

    /**
     * Removes items from one box per round. The first key is taken and removed, and the same map
     * is reposted. On resultCode 10000, the matching link rows are deleted locally. On failure,
     * they stay in status 2 and are retried on a later pass. An empty map ends the pass.
     */
    private void shiftOutBOX(Map<Integer, LinkedList<Integer>> map) {
        if (map.size() > 0) {
            Set<Integer> boxIdSet = map.keySet();
            Integer id = boxIdSet.iterator().next();
            final LinkedList<Integer> linkedList = map.remove(id);
            if (linkedList != null) {
                final Integer boxId = id;

                APIClient.post("https://api.photoapp.example/app/v2/cloudalbum/batchDeleteCloudAlbumBoxImgByBoxIdAndAlbumId",
                        new ReqImgToBoxVO(mUserId, boxId, linkedList),
                        new RequestCallBackChild() {
                            @Override
                            public void onSuccess(ResponseInfo<String> responseInfo, String s) {
                                try {
                                    JSONObject jo = new JSONObject(responseInfo.result);
                                    if (jo.optInt("resultCode") == 10000) {
                                        updateDataForSuccess();
                                        return;
                                    }
                                } catch (Exception e) {
                                    LogUtil.i(TAG, e.toString());
                                }
                                mHandler.obtainMessage(MSG_SHIFT_OUT_BOX, map).sendToTarget();
                            }

                            @Override
                            public void onFailure(HttpException error, String s) {
                                super.onFailure(error, s);
                                mHandler.obtainMessage(MSG_SHIFT_OUT_BOX, map).sendToTarget();
                            }

                            private void updateDataForSuccess() {
                                ThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        String cloudIdSet = JSON.toJSONString(linkedList).replace('[', '(').replace(']', ')');
                                        DataSupport.deleteAll(CloudBoxAlbumDB.class, "userId=? and boxId = ? and cloudId in" + cloudIdSet, String.valueOf(mUserId), String.valueOf(boxId));
                                        mHandler.obtainMessage(MSG_SHIFT_OUT_BOX, map).sendToTarget();
                                    }
                                });
                            }
                        });
            }

        } else {
            stopSyncService();
        }
    }

    /**
     * Final step of the chain. The time is recorded only after a full pass, so the one-day check
     * in initData measures from when that pass ended. CloudAlbumClassifyService is started before
     * the service stops itself.
     */
    private void stopSyncService() {
        if (isQueryData) {
            mPreferences.edit().putLong("SP_KEY_QUERY_CLOUD_ALBUM_TIME", System.currentTimeMillis()).apply();
        }
        startService(new Intent(this, CloudAlbumClassifyService.class));
        stopSelf();
    }

    /**
     * Created when the service instance is constructed, so it binds to that thread's looper. The
     * field is declared last but is initialised before onCreate runs.
     */
    private CloudAlbumSyncHandler mHandler = new CloudAlbumSyncHandler();

    /**
     * Started-only service. Returning null means clients cannot bind to it.
     */
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
