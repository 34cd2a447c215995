/*
 * Declares the data operations behind the trip detail screen: reading and deleting the stored
 * local trip row, and server calls for the trip page, visibility, deletion, cover upload and
 * update, cloud album additions, and snapshots of the album, meetups and diaries. It also covers a
 * time-range picture search on the device. Results arrive through CallBack, except
 * queryTripByUserIdAndTripId, which returns the row directly, and deleteTripEntityDB, which
 * returns nothing.
 */
package com.evbevio.cyrivel.activity.page3.trip.detail.mode;

import android.content.Context;

import com.evbevio.cyrivel.model.CloudAlbumDB;
import com.evbevio.cyrivel.model.QueryTripPageEntity;
import com.evbevio.cyrivel.model.QueryTripTravelsForSnapshotEntity;
import com.evbevio.cyrivel.model.TripCloudAlbumSnapshotVO;
import com.evbevio.cyrivel.model.TripEntityDB;
import com.evbevio.cyrivel.model.TripMeetSnapshotVO;
import com.evbevio.cyrivel.util.CallBack;

import java.util.ArrayList;
import java.util.List;

/**
 * Implementations are asked to release their work through onDestory when the detail screen ends.
 */
public interface ITripDetailModel {


    /**
     * 根据用户id和旅行id查询本地旅行
     */
    public TripEntityDB queryTripByUserIdAndTripId(String userId, int tripId);


    /**
     * 上传封面
     */
    public void uploadCoverImage(String path, CallBack<String> callBack);


    /**
     * 根据用户id查询云相册数
     */
    public void queryCloudAlbumCountByUserId(String userId, CallBack<Integer> callBack);


    /**
     * 查询旅行详情
     */
    public void queryTripPage(int tripId, CallBack<QueryTripPageEntity> callBack);


    /**
     * 更新旅行状态
     */
    public void updateTripShow(int tripId, int trip_show, String userid, CallBack<String> callBack);


    /**
     * 删除旅行
     */
    public void deleteTrip(int tripId, String userId, CallBack<String> callBack);


    /**
     * 删除本地旅行
     */
    public void deleteTripEntityDB(String useriId, int tripId);


    /**
     * 更新旅行封面
     */
    public void updateTripImage(int oldTripId, String userId, String tripImage, CallBack<String> callBack);


    /**
     * 网络添加旅行云相册
     */
    public void addAlbumForCamera(int tripId, CloudAlbumDB cloudAlbumDB, CallBack<String> callBack);


    /**
     * Gallery counterpart of addAlbumForCamera: it takes a list of local file paths for the trip's
     * cloud album instead of a single CloudAlbumDB record.
     */
    public void addAlbumForGallery(int tripId, ArrayList<String> filePaths, CallBack<String> callBack);


    /**
     * 加载本地旅行云相册
     */
    public void loadLocalTripCloudAlbumForSnapshot(int tripId, String userId, CallBack<TripCloudAlbumSnapshotVO> callBack);


    /**
     * 查询旅行云相册
     */
    public void queryTripCloudAlbumForSnapshot(int tripId, CallBack<TripCloudAlbumSnapshotVO> callBack);


    /**
     * 查询旅行约伴
     */
    public void queryTripMeetForSnapshot(int tripId, CallBack<TripMeetSnapshotVO> callBack);


    /**
     * 查询旅行日记
     */
    public void queryTripTravelsForSnapshot(int tripId, CallBack<QueryTripTravelsForSnapshotEntity> callBack);


    /**
     * 根据时间范围从本地取图
     */
    public void findPicture(long start, long end, Context context, CallBack<List<String>> callBack);


    /**
     * 销毁
     */
    public void onDestory();
}
