/*
 * Sorts the user's unclassified cloud-album entries into that user's boxes by saving box-album
 * links. onCreate reads the user id and, on a pool thread, loads the type-1 boxes keyed by
 * subType, fixes their names, and queries albums with subType 0 whose syncState is not 3. classify
 * walks that list one album at a time: entries with coordinates wait for an asynchronous AMap POI
 * search, whose callback resumes the walk. When the list is empty or the network is down,
 * updateBoxDBData recomputes each box's count, cover and time range, then posts
 * QUERY_STOP_SERVICE. The handler broadcasts the touched box ids locally and stops the service.
 */
package com.evbevio.cyrivel.services;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.evbevio.cyrivel.ThreadManager;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.model.CloudAlbumDB;
import com.evbevio.cyrivel.model.CloudAlbumFileInfo;
import com.evbevio.cyrivel.model.CloudBoxAlbumDB;
import com.evbevio.cyrivel.model.CloudBoxDB;
import com.evbevio.cyrivel.util.CloudAlbumUtil;
import com.evbevio.cyrivel.util.LocationMarkGeofencedUtil;
import com.evbevio.cyrivel.util.LogUtil;
import com.evbevio.cyrivel.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * 云相册图片分类到各个云影盒的服务
 */
public class CloudAlbumClassifyService extends Service implements Handler.Callback {

    /**
     * Local broadcast action and its extra, which carries a HashSet<Integer> of local box ids
     * passed to insertBoxAlbum during this run.
     */
    public static final String
            ACTION_CLOUD_ALBUM_CLASSIFY_FINISH = "com.evbevio.cyrivel.ACTION_CLOUD_ALBUM_CLASSIFY_FINISH",
            EXTRA_UPDATE_BOX_ID = "com.evbevio.cyrivel.EXTRA_UPDATE_BOX_ID";

    /**
     * The only message handleMessage acts on; every finishing path posts it.
     */
    private static final int QUERY_STOP_SERVICE = 0X01;
    /**
     * The Handler is created on the thread that creates the service, the main thread, so
     * handleMessage and stopSelf run there even when a pool thread posts the message.
     */
    private Handler mHandler = new Handler(this);
    /**
     * Stays 0 when the stored id is missing or not a number, which sends the service straight to
     * stopping.
     */
    private int mUserId;
    /**
     * Keyed by box subType, one box per subType; a later row with the same subType replaces an
     * earlier one.
     */
    private HashMap<Integer, CloudBoxDB> mBoxMap;
    /**
     * Fixed display name for subTypes 1 to 5; any box row whose stored name differs is renamed to
     * it.
     */
    private HashMap<Integer, String> mBoxNameMap;
    /**
     * Filled whenever insertBoxAlbum finds a box, whether or not a new link was saved.
     */
    private HashSet<Integer> mUpdateBoxIdSet;

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            mUserId = Integer.parseInt(UserConfig.getInstance().getUserId());
        } catch (Exception ignored) {
        }
        // These collections are created only here, so with no valid user they stay null, and
        // handleMessage checks for that.
        if (mUserId > 0) {
            mBoxMap = new HashMap<>();
            mBoxNameMap = new HashMap<>();
            mUpdateBoxIdSet = new HashSet<>();
            mBoxNameMap.put(1, "最美自拍");
            mBoxNameMap.put(2, "趣味视频");
            mBoxNameMap.put(5, "城市轨迹");
            mBoxNameMap.put(4, "酒店民宿");
            mBoxNameMap.put(3, "旅途风光");
            loadBoxData();
        } else {
            mHandler.obtainMessage(QUERY_STOP_SERVICE).sendToTarget();
        }
    }

    private void loadBoxData() {
        // Both queries and the whole classify walk start on this pool thread, off the main thread.
        ThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                List<CloudBoxDB> boxDBList = DataSupport.where("userId=? and type=?",
                        String.valueOf(mUserId), String.valueOf(1))
                        .find(CloudBoxDB.class);
                // Without boxes there is nothing to classify into, so the service stops without
                // querying any albums.
                if (boxDBList.size() > 0) {
                    mBoxMap.clear();
                    for (CloudBoxDB db : boxDBList) {
                        mBoxMap.put(db.getSubType(), db);
                        checkBoxName(db);
                    }
                    // classify sets subType to 1 on each album it takes, so an album picked up
                    // here is not selected again by a later run.
                    List<CloudAlbumDB> albumList = DataSupport.where("userId=? and subType=? and syncState<>?",
                            String.valueOf(mUserId),
                            String.valueOf(0),
                            String.valueOf(3))
                            .find(CloudAlbumDB.class);
                    classify(albumList);
                } else {
                    mHandler.obtainMessage(QUERY_STOP_SERVICE).sendToTarget();
                }
            }

            private void checkBoxName(CloudBoxDB db) {
                String boxName = mBoxNameMap.get(db.getSubType());
                // Boxes whose subType has no fixed name keep the name they already have.
                if (!TextUtils.isEmpty(boxName) && !boxName.equals(db.getName())) {
                    db.setName(boxName);
                    db.update(db.getId());
                }
            }
        });
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Takes the head of albumList and continues by calling itself, either directly or from the POI
     * callback, so only one album is in progress at a time. Example: three albums without fileInfo
     * give four calls, and the fourth finds the list empty and calls updateBoxDBData.
     */
    private void classify(List<CloudAlbumDB> albumList) {
        // Remembered so the catch block can tell whether an album had already been removed when
        // the failure happened.
        int sizeBefore = albumList.size();
        try {
            if (Utils.getInstance().isNetworkConnected(getApplicationContext())) {
                if (albumList.size() > 0) {
                    // The album is marked subType 1 in the database before any box check, so it
                    // counts as taken even if a later step throws.
                    CloudAlbumDB album = albumList.remove(0);
                    album.setSubType(1);
                    album.update(album.getId());
                    // Camera type 1 goes to box 1 and album type 2 to box 2, each only if that box
                    // exists. One album can land in both, and also in a POI box below.
                    if (album.getCameraType() == 1
                            && mBoxMap.containsKey(1)) {
                        insertBoxAlbum(album, 1);
                    }
                    if (album.getType() == 2
                            && mBoxMap.containsKey(2)) {
                        insertBoxAlbum(album, 2);
                    }
                    if (!TextUtils.isEmpty(album.getFileInfo())) {
                        CloudAlbumFileInfo fileInfo = JSON.parseObject(album.getFileInfo(), CloudAlbumFileInfo.class);
                        if (fileInfo != null) {
                            //查询分类
                            double latitude = Double.parseDouble(fileInfo.getLatitude());
                            double longitude = Double.parseDouble(fileInfo.getLongitude());
                            // The return hands the walk to the POI callback; continuing here as
                            // well would run two albums at once.
                            poiSearch(latitude, longitude, album, albumList);
                            return;
                        } else {
                            //移除一条 fileInfo 相同的记录
                            for (int i = 0; i < albumList.size(); i++) {
                                CloudAlbumDB albumTemp = albumList.get(i);
                                if (album.getFileInfo().equals(albumTemp.getFileInfo())) {
                                    albumList.remove(i);
                                    break;
                                }
                            }
                        }
                    }
                    classify(albumList);
                } else {
                    updateBoxDBData();
                }
            } else {
                // Without network, the albums still in the list keep subType 0 in the database and
                // are selected again on a later run.
                updateBoxDBData();
            }
        } catch (Exception e) {
            LogUtil.e(e.getMessage());
            // Skip the failed album and go on; if none was taken, refresh the boxes and stop.
            if (albumList.size() < sizeBefore) {
                classify(albumList);
            } else {
                updateBoxDBData();
            }
        }
    }

    /**
     * Runs on a pool thread and posts the stop message only after every box row has been
     * rewritten.
     */
    private void updateBoxDBData() {
        ThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                //更新Box数据库表
                for (final CloudBoxDB boxDB : mBoxMap.values()) {
                    boxDB.setCount(CloudAlbumUtil.findAlbumCountForBox(boxDB.getId()));
                    if (boxDB.getCount() > 0) {
                        CloudAlbumDB latestAlbum = CloudAlbumUtil.findLatestAlbumForBox(boxDB.getId());
                        if (latestAlbum != null) {
                            boxDB.setCoverUrl(latestAlbum.getUrl());
                            boxDB.setLocalCover(latestAlbum.getImagePath());
                            boxDB.setEndTime(latestAlbum.getCreateTime());
                        }
                        CloudAlbumDB oldAlbum = CloudAlbumUtil.findOldestAlbumForBox(boxDB.getId());
                        if (oldAlbum != null) {
                            boxDB.setStartTime(oldAlbum.getCreateTime());
                        }
                    } else {
                        // A box with no albums gets an empty cover and start and end times of 0.
                        boxDB.setCoverUrl("");
                        boxDB.setLocalCover("");
                        boxDB.setEndTime(0L);
                        boxDB.setStartTime(0L);
                    }
                    boxDB.update(boxDB.getId());
                }
                mHandler.obtainMessage(QUERY_STOP_SERVICE).sendToTarget();
            }
        });
    }

    /**
     * 查询该Location是否属于旅游景区、交通设施、酒店住宿
     *
     * @param latitude
     * @param longitude
     */
    protected void poiSearch(final double latitude, final double longitude, final CloudAlbumDB album, final List<CloudAlbumDB> albumList) {
        // A coordinate of exactly 0 on either axis counts as missing, so the album gets no
        // POI-based box.
        if (latitude == 0 || longitude == 0) {
            //无坐标，不分类
            classify(albumList);
            return;
        }
        // The hotel, scenic and traffic type-code strings are joined into one type filter for the
        // query.
        String type = LocationMarkGeofencedUtil.TYPE_HOTEL +
                LocationMarkGeofencedUtil.TYPE_SCENIC +
                LocationMarkGeofencedUtil.TYPE_TRAFIC;
        PoiSearch.Query query = new PoiSearch.Query("", type, "");
        // Page size 1: only the first POI returned is examined.
        query.setPageSize(1);
        query.setPageNum(LocationMarkGeofencedUtil.DEFAULT_PAGE_INDEX);
        PoiSearch poiSearch = new PoiSearch(this, query);
        poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
            @Override
            public void onPoiSearched(PoiResult poiResult, int resultCode) {
                if (resultCode == AMapException.CODE_AMAP_SUCCESS && poiResult != null) {
                    ArrayList<PoiItem> pois = poiResult.getPois();
                    if (pois != null && pois.size() > 0) {
                        PoiItem poiItem = pois.get(0);
                        if (poiItem != null) {
                            String typeTemp = poiItem.getTypeCode();
                            if (!TextUtils.isEmpty(typeTemp)) {
                                // Hotel is tested first, then scenic, then traffic. A type code
                                // found in several lists therefore goes to the hotel box, subType
                                // 4; scenic goes to 3 and traffic to 5.
                                if (LocationMarkGeofencedUtil.TYPE_HOTEL.contains(typeTemp)) {
                                    insertBoxAlbum(album, 4);
                                } else if (LocationMarkGeofencedUtil.TYPE_SCENIC.contains(typeTemp)) {
                                    insertBoxAlbum(album, 3);
                                } else if (LocationMarkGeofencedUtil.TYPE_TRAFIC.contains(typeTemp)) {
                                    insertBoxAlbum(album, 5);
                                }
                            }
                        }
                    }
                }
                // Runs after every result, including errors and empty results, so a finished
                // search always moves the walk on.
                classify(albumList);
            }

            @Override
            public void onPoiItemSearched(PoiItem poiItem, int i) {

            }
        });
        // The search area is a 500-metre circle around the album's coordinates.
        poiSearch.setBound(new PoiSearch.SearchBound(new LatLonPoint(latitude, longitude), 500, true));
        poiSearch.searchPOIAsyn();
    }

    /**
     * Links the album to the user's box of this subType and does nothing if no such box exists.
     * The count query keeps repeated runs from saving a duplicate link.
     */
    private void insertBoxAlbum(CloudAlbumDB album, int subType) {
        CloudBoxDB box = mBoxMap.get(subType);
        if (box != null) {
            mUpdateBoxIdSet.add(box.getId());
            int count = DataSupport
                    .where("userid=? and localboxid=? and localfileid=?",
                            String.valueOf(mUserId), String.valueOf(box.getId()), String.valueOf(album.getId()))
                    .count(CloudBoxAlbumDB.class);
            if (count < 1) {
                new CloudBoxAlbumDB(mUserId, album.getId(), box.getId(), album.getCloudId(), box.getBoxId(), 0, System.currentTimeMillis()).save();
            }
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == QUERY_STOP_SERVICE) {
            // The set is null when onCreate found no valid user. The broadcast goes out only if at
            // least one box was touched.
            if (mUpdateBoxIdSet != null && mUpdateBoxIdSet.size() > 0) {
                Intent intent = new Intent();
                intent.setAction(ACTION_CLOUD_ALBUM_CLASSIFY_FINISH);
                intent.putExtra(EXTRA_UPDATE_BOX_ID, mUpdateBoxIdSet);
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
            }
            stopSelf();
        }
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears any queued stop message so it cannot run after the service is destroyed.
        mHandler.removeCallbacksAndMessages(null);
    }
}
