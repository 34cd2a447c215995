/*
 * Implements the trip-detail data layer by combining trip endpoints on the HTTP API, local LitePal
 * tables for trips and cloud-album images, and a device picture search. Network calls go through
 * APIClient with a RequestCallBackChild whose callbacks forward to the caller's CallBack. Local
 * database and file work runs on ThreadManager's pool and is posted back through mHandler.
 * onDestory clears that handler and the picture finder, so work that finishes afterwards delivers
 * nothing. Server responses count as successful only when resultCode is 10000; a non-success code
 * reports resultMsg, and a parse error or transport failure reports a failure with a null message.
 */
package com.evbevio.cyrivel.activity.page3.trip.detail.mode;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.evbevio.cyrivel.ThreadManager;
import com.evbevio.cyrivel.activity.page3.trip.main.mode.FindPictureModel;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.http.APIClient;
import com.evbevio.cyrivel.model.CloudAlbumDB;
import com.evbevio.cyrivel.model.CloudAlbumFileInfo;
import com.evbevio.cyrivel.model.HttpResp;
import com.evbevio.cyrivel.model.QueryTripPageEntity;
import com.evbevio.cyrivel.model.QueryTripTravelsForSnapshotEntity;
import com.evbevio.cyrivel.model.TripCloudAlbumSnapshotVO;
import com.evbevio.cyrivel.model.TripEntityDB;
import com.evbevio.cyrivel.model.TripMeetSnapshotVO;
import com.evbevio.cyrivel.util.CallBack;
import com.evbevio.cyrivel.util.FileAccessUtils;
import com.evbevio.cyrivel.util.FileUtils;
import com.evbevio.cyrivel.util.RequestCallBackChild;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.litepal.crud.DataSupport;

/**
 * Stateless apart from the lazily created picture finder, the result handler and the last image
 * timestamp, so one instance can serve several requests at once.
 */
public class TripDetailModel implements ITripDetailModel {
    /**
     * Created on the first findPicture call with that call's context, then reused for later calls
     * until onDestory releases it.
     */
    private FindPictureModel mFindPictureModel = null;
    /**
     * Created on the thread that builds this model and bound to that thread's looper, so pool
     * results run there. It is volatile so pool threads see the null that onDestory writes, and
     * each background task copies it into a local before the null check.
     */
    private volatile Handler mHandler = new Handler();
    /** Time of the last image copy, so copies made within one millisecond get distinct names. */
    private long mLastImageTime;

    /**
     * Sends the trip id as "tripId" and, on success, returns the parsed result object, which may
     * itself be null if the response has no result field.
     */
    @Override
    public void queryTripPage(int id, final CallBack<QueryTripPageEntity> callBack) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("tripId", String.valueOf(id));
        APIClient.get("https://api.tripapp.example/tripapp/app/v2/trip/queryTripPage", params, new RequestCallBackChild() {
            @Override
            public void onStart() {
                super.onStart();
                if (callBack != null) {
                    callBack.onStart();
                }
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String s) {
                // With no callback there is nobody to notify, so the response is not parsed at
                // all.
                if (callBack == null) {
                    return;
                }
                try {
                    // The anonymous TypeReference keeps the generic type, so fastjson builds the
                    // inner QueryTripPageEntity rather than a plain JSON map.
                    HttpResp<QueryTripPageEntity> httpResp =
                            JSON.parseObject(responseInfo.result, new TypeReference<HttpResp<QueryTripPageEntity>>() {
                            });
                    if (httpResp != null) {
                        if (httpResp.getResultCode() == 10000) {
                            callBack.onSuccess(httpResp.getResult());
                        } else {
                            callBack.onFailure(httpResp.getResultMsg(), null);
                        }
                        // Returning here keeps a parsed response from also reaching the generic
                        // failure below; only a null parse result or a thrown exception falls
                        // through to it.
                        return;
                    }
                } catch (Exception e) {
                }
                // A body that is empty, not JSON or parses to null ends up here, with both message
                // and exception null.
                callBack.onFailure(null, null);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // The parent handler runs first, then the caller gets the HttpException with no
                // message.
                super.onFailure(e, s);
                if (callBack != null) {
                    callBack.onFailure(null, e);
                }
            }
        });
    }

    /**
     * Posts the trip id as "id" together with the user id. On success the callback gets null,
     * because this endpoint's result is not read.
     */
    @Override
    public void deleteTrip(int id, String userId, final CallBack<String> callBack) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("id", String.valueOf(id));
        params.put("userId", userId);
        APIClient.post("https://api.tripapp.example/tripapp/app/v2/trip/deleteTrip", params, new RequestCallBackChild() {
            @Override
            public void onStart() {
                super.onStart();
                if (callBack != null) {
                    callBack.onStart();
                }
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String s) {
                if (callBack == null) {
                    return;
                }
                try {
                    // Parsed with org.json rather than fastjson because only resultCode and
                    // resultMsg are read.
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    // optInt gives 0 when resultCode is absent or not a number, so such a body
                    // takes the failure branch.
                    if (jsonObject.optInt("resultCode") == 10000) {
                        callBack.onSuccess(null);
                    } else {
                        // getString throws when resultMsg is missing, and the catch below then
                        // reports a failure with a null message.
                        callBack.onFailure(jsonObject.getString("resultMsg"), null);
                    }
                } catch (Exception e) {
                    if (callBack != null) {
                        callBack.onFailure(null, null);
                    }
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                super.onFailure(e, s);
                if (callBack != null) {
                    callBack.onFailure(null, e);
                }
            }
        });
    }

    /**
     * Same request and response handling as queryTripPage, with the result parsed into a travels
     * snapshot entity.
     */
    @Override
    public void queryTripTravelsForSnapshot(int id, final CallBack<QueryTripTravelsForSnapshotEntity> callBack) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("tripId", String.valueOf(id));
        APIClient.get("https://api.tripapp.example/tripapp/app/v2/trip/queryTripTravelsForSnapshot", params, new RequestCallBackChild() {
            @Override
            public void onStart() {
                super.onStart();
                if (callBack != null) {
                    callBack.onStart();
                }
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String s) {
                if (callBack == null) {
                    return;
                }
                try {
                    HttpResp<QueryTripTravelsForSnapshotEntity> httpResp =
                            JSON.parseObject(responseInfo.result,
                                    new TypeReference<HttpResp<QueryTripTravelsForSnapshotEntity>>() {
                                    });
                    if (httpResp != null) {
                        if (httpResp.getResultCode() == 10000) {
                            callBack.onSuccess(httpResp.getResult());
                        } else {
                            callBack.onFailure(httpResp.getResultMsg(), null);
                        }
                        return;
                    }
                } catch (Exception e) {
                }
                callBack.onFailure(null, null);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                super.onFailure(e, s);
                if (callBack != null) {
                    callBack.onFailure(null, e);
                }
            }
        });
    }

    /**
     * Same request and response handling as queryTripPage, with the result parsed into a
     * TripMeetSnapshotVO.
     */
    @Override
    public void queryTripMeetForSnapshot(int id, final CallBack<TripMeetSnapshotVO> callBack) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("tripId", String.valueOf(id));
        APIClient.get("https://api.tripapp.example/tripapp/app/v2/trip/queryTripMeetForSnapshot", params, new RequestCallBackChild() {
            @Override
            public void onStart() {
                super.onStart();
                if (callBack != null) {
                    callBack.onStart();
                }
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String s) {
                if (callBack == null) {
                    return;
                }
                try {
                    HttpResp<TripMeetSnapshotVO> httpResp =
                            JSON.parseObject(responseInfo.result, new TypeReference<HttpResp<TripMeetSnapshotVO>>() {
                            });
                    if (httpResp != null) {
                        if (httpResp.getResultCode() == 10000) {
                            callBack.onSuccess(httpResp.getResult());
                        } else {
                            callBack.onFailure(httpResp.getResultMsg(), null);
                        }
                        return;
                    }
                } catch (Exception e) {
                }
                callBack.onFailure(null, null);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                super.onFailure(e, s);
                if (callBack != null) {
                    callBack.onFailure(null, e);
                }
            }
        });
    }

    /**
     * Builds the album snapshot from local rows only, with no network call, and reports it on the
     * handler's thread.
     */
    @Override
    public void loadLocalTripCloudAlbumForSnapshot(final int id, final String userId,
                                                   final CallBack<TripCloudAlbumSnapshotVO> callBack) {
        ThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // The count covers every matching row, not just the four loaded below. The filter
                // uses the current user id from UserConfig, excludes syncState 3, and keeps rows
                // whose createTime is before now, compared as text-bound arguments.
                final int count =
                        DataSupport.where("userId = ? and syncState <> ? and tripId = ? and createTime<?",
                                UserConfig.getInstance().getUserId(), String.valueOf(3),
                                String.valueOf(id), String.valueOf(System.currentTimeMillis())).count(CloudAlbumDB.class);
                // Zero matching rows is reported as a failure with no message or exception rather
                // than as an empty snapshot.
                if (count > 0) {
                    // Repeats the same filter and takes the four newest rows. For example, 10
                    // matching rows give a snapshot with count 10 and four preview entries.
                    // currentTimeMillis is read again here, so a row created between the two
                    // queries can fall outside the count yet still appear in the list.
                    List<CloudAlbumDB> list = DataSupport.where("userId = ? and syncState <> ? and tripId = ? and " +
                                    "createTime<?", UserConfig.getInstance().getUserId(),
                            String.valueOf(3),
                            String.valueOf(id), String.valueOf(System.currentTimeMillis())).order("createTime desc")
                            .limit(4).find(CloudAlbumDB.class);

                    final TripCloudAlbumSnapshotVO snapshotVO = new TripCloudAlbumSnapshotVO();
                    snapshotVO.setCloudAlbumList(new ArrayList<TripCloudAlbumSnapshotVO.CloudAlbumListBean>());
                    snapshotVO.setCount(count);

                    for (CloudAlbumDB cloudAlbumDB : list) {
                        // A local path is preferred, and the row's url is used only when imagePath
                        // is null or empty, so a preview entry may hold either a file path or a
                        // remote address.
                        String imagePath = cloudAlbumDB.getImagePath();
                        if (TextUtils.isEmpty(imagePath)) {
                            imagePath = cloudAlbumDB.getUrl();
                        }
                        TripCloudAlbumSnapshotVO.CloudAlbumListBean bean =
                                new TripCloudAlbumSnapshotVO.CloudAlbumListBean(imagePath);
                        snapshotVO.getCloudAlbumList().add(bean);
                    }

                    // Copied into a local variable so a concurrent onDestory cannot null it
                    // between the check and the post. Once it is null, the snapshot is dropped.
                    final Handler handler = mHandler;
                    if (handler != null) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                callBack.onSuccess(snapshotVO);
                            }
                        });
                    }
                } else {
                    final Handler handler = mHandler;
                    if (handler != null) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                callBack.onFailure(null, null);
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Server-side counterpart of the local snapshot: same request and response handling as
     * queryTripPage, with the result parsed into TripCloudAlbumSnapshotVO.
     */
    @Override
    public void queryTripCloudAlbumForSnapshot(int id, final CallBack<TripCloudAlbumSnapshotVO> callBack) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("tripId", String.valueOf(id));
        APIClient.get("https://api.tripapp.example/tripapp/app/v2/trip/queryTripCloudAlbumForSnapshot", params, new RequestCallBackChild() {
            @Override
            public void onStart() {
                super.onStart();
                if (callBack != null) {
                    callBack.onStart();
                }
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String s) {
                if (callBack == null) {
                    return;
                }
                try {
                    HttpResp<TripCloudAlbumSnapshotVO> httpResp =
                            JSON.parseObject(responseInfo.result,
                                    new TypeReference<HttpResp<TripCloudAlbumSnapshotVO>>() {
                                    });
                    if (httpResp != null) {
                        if (httpResp.getResultCode() == 10000) {
                            callBack.onSuccess(httpResp.getResult());
                        } else {
                            callBack.onFailure(httpResp.getResultMsg(), null);
                        }
                        return;
                    }
                } catch (Exception e) {
                }
                callBack.onFailure(null, null);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                super.onFailure(e, s);
                if (callBack != null) {
                    callBack.onFailure(null, e);
                }
            }
        });
    }

    /**
     * Searches device pictures between the two times and returns the list on the handler's thread.
     * A null callback means the search is never started.
     */
    @Override
    public void findPicture(long startTime, long endTime, Context context, final CallBack<List<String>> callBack) {
        if (callBack == null) {
            return;
        }
        if (context == null) {
            callBack.onFailure(null, null);
        }
        // Only the first context is kept; later calls reuse the existing finder, whatever context
        // they pass, until onDestory.
        if (mFindPictureModel == null) {
            mFindPictureModel = new FindPictureModel(context);
        }

        if (mFindPictureModel != null) {
            mFindPictureModel.findPicture(startTime, endTime, new FindPictureModel.OnFindPictureCallback() {
                @Override
                public void onSuccessOnBackground(final List<String> findFileList) {
                    final Handler handler = mHandler;
                    if (handler != null) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (callBack != null) {
                                    callBack.onSuccess(findFileList);
                                }
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Synchronous local lookup that returns the first row matching both trip id and user id, in
     * whatever order the query gives since none is set. It returns null when there is no row or
     * the query throws.
     */
    @Override
    public TripEntityDB queryTripByUserIdAndTripId(String userId, int id) {
        try {
            List<TripEntityDB> list = DataSupport.where("tripId = ? and userId = ?", String.valueOf(id),
                    userId)
                    .find(TripEntityDB.class);
            if (list != null && list.size() > 0) {
                return list.get(0);
            }
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Sends the new image value as "image" with the trip id and user id. The value is posted as
     * given, so it should already be what the server stores, for example a path returned by
     * uploadCoverImage.
     */
    @Override
    public void updateTripImage(int id, String imagePath, String userId, final CallBack<String> callBack) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("id", String.valueOf(id));
        params.put("image", imagePath);
        params.put("userId", userId);
        APIClient.post("https://api.tripapp.example/tripapp/app/v2/trip/updateTripImage", params, new RequestCallBackChild() {
            @Override
            public void onStart() {
                super.onStart();
                if (callBack != null) {
                    callBack.onStart();
                }
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String s) {
                if (callBack == null) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    if (jsonObject.optInt("resultCode") == 10000) {
                        callBack.onSuccess(null);
                    } else {
                        callBack.onFailure(jsonObject.getString("resultMsg"), null);
                    }
                    // The return keeps both outcomes above from also reaching the fallback
                    // failure; only a parse error or a missing resultMsg reaches it.
                    return;
                } catch (Exception e) {
                }
                if (callBack != null) {
                    callBack.onFailure(null, null);
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                super.onFailure(e, s);
                if (callBack != null) {
                    callBack.onFailure(null, e);
                }
            }
        });
    }

    /**
     * The tripShow value is posted under the key "showFlag". Response handling matches
     * updateTripImage, and success carries null.
     */
    @Override
    public void updateTripShow(int id, int tripShow, String userId, final CallBack<String> callBack) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("id", String.valueOf(id));
        params.put("showFlag", String.valueOf(tripShow));
        params.put("userId", userId);

        // Success requires resultCode 10000 in the response body, not just an HTTP-level success.
        APIClient.post("https://api.tripapp.example/tripapp/app/v2/trip/updateTripShow", params, new RequestCallBackChild() {
            @Override
            public void onStart() {
                super.onStart();
                if (callBack != null) {
                    callBack.onStart();
                }
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String s) {
                if (callBack == null) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    if (jsonObject.optInt("resultCode") == 10000) {
                        callBack.onSuccess(null);
                    } else {
                        callBack.onFailure(jsonObject.getString("resultMsg"), null);
                    }
                    return;
                } catch (Exception e) {
                }
                if (callBack != null) {
                    callBack.onFailure(null, null);
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                super.onFailure(e, s);
                if (callBack != null) {
                    callBack.onFailure(null, e);
                }
            }
        });
    }

    /**
     * Copies each gallery image into app storage and records it as a local album row for the trip,
     * all on the pool thread. Success is then posted once, whether or not the individual copies
     * worked.
     */
    @Override
    public void addAlbumForGallery(final int id, final ArrayList<String> cloudImagePathList, final CallBack<String>
            callBack) {
        ThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                for (String path : cloudImagePathList) {
                    // Empty paths and files that no longer exist are skipped quietly, so an
                    // all-invalid list still ends in onSuccess.
                    if (!TextUtils.isEmpty(path)) {
                        File file = new File(path);
                        if (file.exists()) {
                            // Images are processed one after another on this pool thread, so each
                            // gets a later timestamp than the one before.
                            addImageToAlbum(id, file);
                        }
                    }
                }
                final Handler handler = mHandler;
                if (handler != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onSuccess(null);
                        }
                    });
                }
            }
        });
    }

    /**
     * Copies one file and, only if the copy succeeds, saves a CloudAlbumDB row describing it. Any
     * exception is swallowed, so a failed image leaves no row and is not reported.
     */
    private void addImageToAlbum(int id, File sourceFile) {
        try {
            // For example, if the clock reads 1000 for two images in a row, the first is named
            // IMG_1000.jpg and the second IMG_1001.jpg, and that same value becomes the row's
            // createTime.
            long nowTime = Math.max(System.currentTimeMillis(), mLastImageTime + 1);
            mLastImageTime = nowTime;
            String fileName = "IMG_" + nowTime + ".jpg";
            // The copy goes into the app temp directory, so the row points at a file this app owns
            // rather than at the gallery source.
            File appTemp = FileAccessUtils.getAppTemp();
            File newFile = new File(appTemp, fileName);
            boolean copy = FileUtils.copyFileUsingFileChannels(sourceFile, newFile, true);
            if (copy) {
                CloudAlbumDB cloudAlbumDB = new CloudAlbumDB();
                try {
                    // The stored user id is parsed to an int; if parsing fails, the field keeps
                    // its default and the row is still saved.
                    cloudAlbumDB.setUserId(Integer.parseInt(UserConfig.getInstance().getUserId()));
                } catch (Exception e) {
                }
                cloudAlbumDB.setTripId(id);
                cloudAlbumDB.setImageName(newFile.getName());
                cloudAlbumDB.setImagePath(newFile.getAbsolutePath());
                // The new row gets type 1 and syncState 0 and is timestamped with nowTime, the
                // same value used in the file name.
                cloudAlbumDB.setType(1);
                cloudAlbumDB.setSyncState(0);
                cloudAlbumDB.setCreateTime(nowTime);

                BitmapFactory.Options opts = new BitmapFactory.Options();
                // Only the image bounds are decoded, so width and height are read without loading
                // the pixels into memory.
                opts.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(newFile.getAbsolutePath(), opts);

                // Width, height and byte length come from the copy; the zero, nowTime and two
                // empty strings fill the remaining constructor arguments.
                CloudAlbumFileInfo cloudAlbumFileInfo =
                        new CloudAlbumFileInfo(opts.outWidth, opts.outHeight, newFile.length(), 0L, nowTime, "", "");
                // The file info is stored as a JSON string in the row, not as separate columns.
                cloudAlbumDB.setFileInfo(JSON.toJSONString(cloudAlbumFileInfo));
                cloudAlbumDB.save();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Attaches an already built camera row to the trip and saves it synchronously on the calling
     * thread. A null row means neither a save nor a callback happens.
     */
    @Override
    public void addAlbumForCamera(int id, CloudAlbumDB cloudAlbumDB, final CallBack<String> callBack) {
        if (cloudAlbumDB != null) {
            cloudAlbumDB.setTripId(id);
            cloudAlbumDB.save();
            callBack.onSuccess(null);
        }
    }

    /**
     * Removes every local trip row matching both ids; it makes no network call.
     */
    @Override
    public void deleteTripEntityDB(String userId, int id) {
        DataSupport.deleteAll(TripEntityDB.class, "tripId = ? and userId = ?", String.valueOf(id), userId);
    }


    /**
     * Works out how many album images the user may still add, from the server's count and sum
     * adjusted by local rows.
     */
    @Override
    public void queryCloudAlbumCountByUserId(final String userId, final CallBack<Integer> callBack) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("userId", userId);
        APIClient.get("https://api.tripapp.example/tripapp/app/v2/cloudalbum/queryCloudAlbumCountByUserId", params, new RequestCallBackChild() {
            @Override
            public void onStart() {
                super.onStart();
                if (callBack != null) {
                    callBack.onStart();
                }
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String s) {
                if (callBack == null) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    if (jsonObject.optInt("resultCode") == 10000) {
                        // getJSONObject throws when result is missing, which sends the reply to
                        // the null-message failure below.
                        JSONObject result = jsonObject.getJSONObject("result");
                        int count = result.optInt("count");
                        int sum = result.optInt("sum");
                        // server count minus the uploaded images already deleted locally
                        int acCount = count - DataSupport.where("userId = ? and syncState = ? and cloudId <> 0",
                                userId, String.valueOf(3)).count(CloudAlbumDB.class);

                        // For example, sum 100, count 30 and 5 such local rows give acCount 25 and
                        // rest 75. If count is 120, acCount is 115 and rest is -15, which the
                        // clamp below raises to 0.
                        int rest = sum - acCount;
                        if (rest < 0) {
                            rest = 0;
                        }
                        callBack.onSuccess(rest);
                    } else {
                        // A non-success code passes resultMsg through; if that key is missing,
                        // getString throws and the fallback failure is used.
                        callBack.onFailure(jsonObject.getString("resultMsg"), null);
                    }
                    return;
                } catch (Exception e) {
                }
                if (callBack != null) {
                    callBack.onFailure(null, null);
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                super.onFailure(e, s);
                if (callBack != null) {
                    callBack.onFailure(null, e);
                }
            }
        });
    }

    /**
     * Uploads a local image file and returns the server path of the stored copy. An empty path
     * fails at once with no request sent.
     */
    @Override
    public void uploadCoverImage(String path, final CallBack<String> callBack) {
        if (TextUtils.isEmpty(path)) {
            callBack.onFailure(null, null);
            return;
        }
        File file = new File(path);
        // The "res" and "jpg" arguments are passed to APIClient.upload unchanged, and the File is
        // built even if nothing exists at that path.
        APIClient.upload("res", "jpg", file, new RequestCallBackChild() {
            @Override
            public void onStart() {
                super.onStart();
                if (callBack != null) {
                    callBack.onStart();
                }
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String s) {
                // A null responseInfo leaves the callback without onSuccess or onFailure from this
                // handler.
                if (responseInfo != null) {
                    if (callBack == null) {
                        return;
                    }
                    HttpResp<Map<String, String>> httpResp = null;
                    try {
                        // A parse error leaves httpResp null, so it is reported as a failure with
                        // no message.
                        httpResp = JSON.parseObject(responseInfo.result, new
                                TypeReference<HttpResp<Map<String, String>>>() {
                                });
                    } catch (Exception e) {
                    }
                    // Success needs resultCode 10000, a non-null result map and a non-empty "path"
                    // entry. If any is missing, the server's resultMsg is reported, and it may be
                    // null.
                    if (httpResp != null) {
                        if (httpResp.getResultCode() == 10000) {
                            Map<String, String> map = httpResp.getResult();
                            if (map != null) {
                                String path = map.get("path");
                                if (!TextUtils.isEmpty(path)) {
                                    callBack.onSuccess(path);
                                    return;
                                }
                            }
                        }
                        callBack.onFailure(httpResp.getResultMsg(), null);
                        return;
                    }
                    callBack.onFailure(null, null);
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                super.onFailure(e, s);
                if (callBack != null) {
                    callBack.onFailure(null, e);
                }
            }
        });
    }

    /**
     * Releases the picture finder and the handler so nothing more is delivered to callers. Pool
     * tasks still running find a null handler and drop their results.
     */
    @Override
    public void onDestory() {
        if (mFindPictureModel != null) {
            mFindPictureModel.onDestory();
            mFindPictureModel = null;
        }
        if (mHandler != null) {
            // Pending posts are removed before the field is cleared, so results already queued but
            // not yet run are dropped as well.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }
}
