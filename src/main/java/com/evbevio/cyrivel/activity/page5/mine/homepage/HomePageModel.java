/*
 * Serves the home page's model layer by sending HTTP requests through APIClient or HttpUtilsSign,
 * parsing each JSON reply with fastjson or org.json, and reporting the outcome asynchronously to
 * the caller's CallBack. Most public methods send one request. Successful replies for the user
 * profile, followed cities, dynamics summary and tags are also kept in fields, so the matching
 * getters return the last loaded value, or null before the first load. The cached UserModel is
 * changed in place by follow, head-icon and background updates, and getHeaderDesc builds its
 * distance and time text from it. Picture-wall uploads run as a chain of private methods that
 * upload files one at a time and finish with a single batch request.
 */
package com.evbevio.cyrivel.activity.page5.mine.homepage;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.evbevio.repo.bean.UserAllTagInfo;
import com.evbevio.cyrivel.ApplicationLike;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.ThreadManager;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.http.APIClient;
import com.evbevio.cyrivel.http.HttpUtilsSign;
import com.evbevio.cyrivel.model.CloudAlbumDB;
import com.evbevio.cyrivel.model.DynamicFile;
import com.evbevio.cyrivel.model.DynamicImgCountVO;
import com.evbevio.cyrivel.model.FollowResponse;
import com.evbevio.cyrivel.model.HomePageFollowCity;
import com.evbevio.cyrivel.model.HomePageFootItem;
import com.evbevio.cyrivel.model.HomePageLabelItem;
import com.evbevio.cyrivel.model.HomePageNoteItem;
import com.evbevio.cyrivel.model.HttpResp;
import com.evbevio.cyrivel.model.PictureWallsBean;
import com.evbevio.cyrivel.model.TripMySnapshotVO;
import com.evbevio.cyrivel.model.UpPictureWallVO;
import com.evbevio.cyrivel.model.UserDynamicItem;
import com.evbevio.cyrivel.model.UserModel;
import com.evbevio.cyrivel.util.CallBack;
import com.evbevio.cyrivel.util.DateUtil;
import com.evbevio.cyrivel.util.FileAccessUtils;
import com.evbevio.cyrivel.util.FileUtils;
import com.evbevio.cyrivel.util.LogUtil;
import com.evbevio.cyrivel.util.RequestCallBackChild;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.dialog.SimpleHUD;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.zalvovan.util.LubanUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

public class HomePageModel implements HomePageContract.IModel {

    /**
     * Used to persist UserConfig after a head-icon upload and to show the network error toast in
     * the background upload; screen metrics come from the application context instead.
     */
    private Context mContext;

    /**
     * Last profile delivered by loadUserData, null until that succeeds. follow, updateUserHeadIcon
     * and updateBackground edit this same object, and getHeaderDesc reads it, so a later
     * loadUserData replaces any such local edits.
     */
    private UserModel mUserModel;

    /**
     * Set only by a successful loadFollowCity and returned as is by getFollowCity.
     */
    private List<HomePageFollowCity.ListBean> mFollowCityList;

    /**
     * Rebuilt as a new list on each successful loadLabelData, so a list taken earlier from
     * getLabelList keeps its old contents.
     */
    private ArrayList<HomePageLabelItem> mLabelList;

    /**
     * Set only by a successful loadDynamicData and returned by getDynamicItem.
     */
    private UserDynamicItem mDynamicItem;

    /**
     * Screen size in pixels, read once here. Only the width hint for non-cloud picture uploads
     * uses it, and a zero width or height makes that hint fall back to 300.
     */
    private int mScreenWidth;

    private int mScreenHeight;

    public HomePageModel(Context context) {
        this.mContext = context;
        DisplayMetrics metric = ApplicationLike.getApplicationContext().getResources().getDisplayMetrics();
        mScreenWidth = metric.widthPixels;
        mScreenHeight = metric.heightPixels;
    }

    @Override
    public void loadUserData(String userId, String currentLoginUserId, final CallBack<UserModel> callBack) {

        Map<String, String> params = new HashMap<>();

        params.put("userId", userId);
        params.put("currentLoginUserId", currentLoginUserId);

        APIClient.get("https://api.tripapp.example/tripapp/app//v2/userInfo/queryUserInfoDetailV2", params, new RequestCallBackChild() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String str) {
                HttpResp<UserModel> resp = JSON.parseObject(responseInfo.result, new TypeReference<HttpResp<UserModel>>() {
                });
                // Success needs both a parsed reply and the success code; a null reply or any
                // other code ends in onFailure with neither a message nor an exception.
                if (null != resp && resp.getResultCode() == APIClient.HTTP_RESULT_SUCCESS) {
                    // The profile is cached before the callback runs, so getUserModel and
                    // getHeaderDesc already see it inside onSuccess.
                    mUserModel = resp.getResult();
                    callBack.onSuccess(mUserModel);
                } else {
                    callBack.onFailure(null, null);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                super.onFailure(error, msg);
                // Transport errors hand on the HttpException but no message text.
                callBack.onFailure(null, error);
            }
        });

    }

    @Override
    public void loadFollowCity(String userId, final CallBack<List<HomePageFollowCity.ListBean>> callBack) {
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);

        APIClient.get("https://api.tripapp.example/tripapp/app//v2/city/queryMyFollowCity", params, new RequestCallBackChild() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String str) {
                HttpResp<HomePageFollowCity> resp = JSON.parseObject(responseInfo.result, new TypeReference<HttpResp<HomePageFollowCity>>() {
                });
                // Only a resultCode of 10000 with a non-null result reaches the callback, and the
                // list is cached before it is delivered.
                if (null != resp && resp.getResultCode() == 10000) {
                    HomePageFollowCity result = resp.getResult();
                    if (null != result) {
                        mFollowCityList = result.getList();
                        callBack.onSuccess(mFollowCityList);
                    }
                }
            }
        });
    }

    @Override
    public List<HomePageFollowCity.ListBean> getFollowCity() {
        return mFollowCityList;
    }

    @Override
    public void loadFootData(String userId, final CallBack<List<HomePageFootItem>> callBack) {
        Map<String, String> params = new HashMap<>();

        params.put("userId", userId);

        APIClient.get("https://api.tripapp.example/tripapp/app/v2/userPlace/queryUserPlaceListV2", params, new RequestCallBackChild() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String str) {
                HttpResp<List<HomePageFootItem>> resp = JSON.parseObject(responseInfo.result,
                        new TypeReference<HttpResp<List<HomePageFootItem>>>() {

                        });

                if (null != resp && resp.getResultCode() == 10000) {
                    List<HomePageFootItem> result = resp.getResult();
                    // More than one entry is needed: a null, empty or one-item list all go to
                    // onFailure(null, null). For example, a reply holding a single place counts as
                    // failure.
                    if (null != result && result.size() > 1) {

                        callBack.onSuccess(result);

                    } else {
                        callBack.onFailure(null, null);
                    }
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                super.onFailure(error, msg);
                callBack.onFailure(null, error);
            }
        });

    }

    @Override
    public void getMyTripListForSnapshot(String userId, final CallBack<TripMySnapshotVO> callBack) {
        Map<String, String> params = new HashMap<>();

        params.put("userId", userId);
        // The request always asks from update time 0 with a limit of 10, so only the first page of
        // trips comes back.
        params.put("updateTime", "0");
        params.put("limit", "10");

        APIClient.get("https://api.tripapp.example/tripapp/app/v2/trip/getMyTripListForSnapshot", params, new RequestCallBackChild() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String str) {
                HttpResp<TripMySnapshotVO> resp = JSON.parseObject(responseInfo.result,
                        new TypeReference<HttpResp<TripMySnapshotVO>>() {
                        });

                if (null != resp && resp.getResultCode() == 10000) {
                    TripMySnapshotVO result = resp.getResult();
                    if (null != result) {

                        callBack.onSuccess(result);
                        return;
                    }
                }
                // Reached for a null reply, any code other than 10000, or a null result; in each
                // case no message or exception is passed.
                callBack.onFailure(null, null);
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                super.onFailure(error, msg);
                // Unlike most methods here, the transport failure also forwards the message text.
                callBack.onFailure(msg, error);
            }
        });
    }

    @Override
    public void loadDynamicData(String userId, final CallBack<UserDynamicItem> callBack) {
        Map<String, String> params = new HashMap<>();

        params.put("userId", userId);

        APIClient.get("https://api.tripapp.example/tripapp/app//v2/dynamic/queryMyselfDynamicCountAndImage", params, new RequestCallBackChild() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String str) {
                HttpResp<UserDynamicItem> resp = JSON.parseObject(responseInfo.result,
                        new TypeReference<HttpResp<UserDynamicItem>>() {

                        });

                if (null != resp && resp.getResultCode() == 10000) {
                    // The cached item is replaced even when the server returns a null result, and
                    // that null is what the callback receives.
                    mDynamicItem = resp.getResult();
                    callBack.onSuccess(mDynamicItem);
                }
            }
        });
    }

    @Override
    public void loadNoteData(String userId, final CallBack<List<HomePageNoteItem>> callBack) {
        Map<String, String> params = new HashMap<>();

        params.put("userId", userId);

        APIClient.get("https://api.tripapp.example/tripapp/app/v2/stat/travelRecord", params, new RequestCallBackChild() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String str) {
                HttpResp<List<HomePageNoteItem>> resp = JSON.parseObject(responseInfo.result,
                        new TypeReference<HttpResp<List<HomePageNoteItem>>>() {

                        });

                if (null != resp && resp.getResultCode() == 10000) {
                    List<HomePageNoteItem> result = resp.getResult();
                    // Any non-empty list succeeds here, unlike loadFootData which needs more than
                    // one entry.
                    if (null != result && result.size() > 0) {

                        callBack.onSuccess(result);

                    } else {
                        callBack.onFailure(null, null);
                    }
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                super.onFailure(error, msg);
                callBack.onFailure(null, error);
            }
        });
    }

    @Override
    public void loadLabelData(String userId, final CallBack<List<HomePageLabelItem>> callBack) {
        Map<String, String> params = new HashMap<>();

        params.put("userId", userId);

        APIClient.get("https://api.tripapp.example/tripapp/app/v2/user/mytag/myList", params, new RequestCallBackChild() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String str) {

                HttpResp<UserAllTagInfo> resp = JSON.parseObject(responseInfo.result, new TypeReference<HttpResp<UserAllTagInfo>>() {
                });

                if (null != resp && resp.getResultCode() == 10000) {

                    // A fresh list is built on each successful reply instead of clearing the old
                    // one.
                    mLabelList = new ArrayList<>();

                    UserAllTagInfo result = resp.getResult();

                    List<UserAllTagInfo.TagDetailInfo> tags2 = result.getTags2();
                    List<UserAllTagInfo.TagDetailInfo> tags3 = result.getTags3();
                    List<UserAllTagInfo.TagDetailInfo> tags8 = result.getTags8();

                    // Labels are merged in a fixed order, tags2 then tags3 then tags8, skipping
                    // null or empty tag text and keeping duplicates. For example, tags2 = ["a",
                    // ""] and tags3 = ["b"] give the labels a, b.
                    for (UserAllTagInfo.TagDetailInfo item : tags2) {

                        if (!TextUtils.isEmpty(item.getTag())) {
                            HomePageLabelItem labelItem = new HomePageLabelItem();

                            labelItem.setOfficial(item.isOfficial());
                            labelItem.setTag(item.getTag());

                            mLabelList.add(labelItem);
                        }
                    }

                    for (UserAllTagInfo.TagDetailInfo item : tags3) {

                        if (!TextUtils.isEmpty(item.getTag())) {
                            HomePageLabelItem labelItem = new HomePageLabelItem();

                            labelItem.setOfficial(item.isOfficial());
                            labelItem.setTag(item.getTag());

                            mLabelList.add(labelItem);
                        }
                    }

                    for (UserAllTagInfo.TagDetailInfo item : tags8) {

                        if (!TextUtils.isEmpty(item.getTag())) {
                            HomePageLabelItem labelItem = new HomePageLabelItem();

                            labelItem.setOfficial(item.isOfficial());
                            labelItem.setTag(item.getTag());

                            mLabelList.add(labelItem);
                        }
                    }

                    callBack.onSuccess(mLabelList);
                } else {
                    callBack.onFailure(null, null);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                super.onFailure(error, msg);
                callBack.onFailure(null, error);
            }
        });
    }

    @Override
    public UserModel getUserModel() {
        return mUserModel;
    }

    @Override
    public UserDynamicItem getDynamicItem() {
        return mDynamicItem;
    }

    @Override
    public void follow(Context context, String fromUserId, String toUserId, String type, final CallBack<Integer> response) {
        // APIClient.follow takes the target user first and the acting user second, the reverse of
        // this method's own parameter order.
        APIClient.follow(toUserId, fromUserId, type, new RequestCallBackChild() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String str) {

                HttpResp<FollowResponse> resp = JSON.parseObject(
                        responseInfo.result, new TypeReference<HttpResp<FollowResponse>>() {
                        });

                if (resp.getResultCode() == APIClient.HTTP_RESULT_SUCCESS) {
                    // On success the cached profile is updated locally, relation type set to 1 and
                    // fan count raised by one, so the page can refresh without reloading the
                    // profile.
                    if (null != mUserModel) {
                        mUserModel.setFriendType(resp.getResult().getIsFriendRelation());
                        mUserModel.setRelationType(1);
                        mUserModel.setFansNum(mUserModel.getFansNum() + 1);
                    }
                    // The callback receives the friend-relation value from the reply, the same
                    // value stored as friend type.
                    response.onSuccess(resp.getResult().getIsFriendRelation());
                } else {
                    // Server-side rejections pass the server's own message so the caller can show
                    // it.
                    response.onFailure(resp.getResultMsg(), null);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                response.onFailure(null, error);
            }
        });
    }

    @Override
    public void uploadAlbumWallFile(String userId, List<DynamicFile> articlePictureUrlList, CallBack<List<PictureWallsBean>> back) {
        // Starts the upload chain with an empty accumulator of uploaded image descriptions.
        uploadImageFile(userId, articlePictureUrlList, new ArrayList<UpPictureWallVO.ImgDescVO>(), back);
    }

    /**
     * 批量上传相册墙图片
     *
     * @param userId
     */
    private void uploadImageFile(String userId, List<DynamicFile> list, final List<UpPictureWallVO.ImgDescVO> dynamicImgList
            , CallBack<List<PictureWallsBean>> back) {

        // Each pass removes the head of the caller's list, so the given list is empty when the
        // chain ends and files are handled strictly in order, one at a time.
        if (list.size() > 0) {
            DynamicFile dynamicFile = list.remove(0);
            // An empty URL means the picture still has to be uploaded; a picture that already has
            // a URL is reused directly with its description, and no request is made for it.
            if (TextUtils.isEmpty(dynamicFile.getUrl())) {
                uploadImageFile(userId, dynamicFile, list, dynamicImgList, back);
            } else {
                UpPictureWallVO.ImgDescVO imgDescVO = new UpPictureWallVO.ImgDescVO();
                imgDescVO.setImgDesc(dynamicFile.getDescribe());
                imgDescVO.setUrl(dynamicFile.getUrl());
                dynamicImgList.add(imgDescVO);
                uploadImageFile(userId, list, dynamicImgList, back);
            }
        } else {
            // When every entry has been handled, the collected descriptions go out in one batch
            // request; if none survived, for example all files were missing or every upload
            // failed, the caller gets onFailure(null, null).
            if (dynamicImgList.size() > 0) {
                batchPictureWal(userId, dynamicImgList, back);
            } else {

                back.onFailure(null, null);

            }
        }
    }

    /**
     * 上传单张照片，完成后继续处理剩余照片
     *
     * @param dynamicFile
     * @param list
     * @param dynamicImgList
     * @param back
     */
    private void uploadImageFile(final String userId, final DynamicFile dynamicFile, final List<DynamicFile> list,
                                 final List<UpPictureWallVO.ImgDescVO> dynamicImgList, CallBack<List<PictureWallsBean>> back) {
        final File file = new File(dynamicFile.getImagePath());
        // A missing local file is skipped silently and the chain moves on to the next entry.
        if (file.exists()) {
            int width;
            String imgType = "cloud";
            // Cloud album pictures are sent with type "cloud" and a fixed width of 1024; all
            // others are sent as "res" with a width computed from their own size.
            if (dynamicFile.isCloudAlbumFile()) {
                width = 1024;
            } else {
                imgType = "res";
                BitmapFactory.Options options = new BitmapFactory.Options();
                // Only the image bounds are decoded, giving outWidth and outHeight without loading
                // the pixels.
                options.inJustDecodeBounds = true;/* 不加载到内存 */
                BitmapFactory.decodeFile(dynamicFile.getImagePath(), options);
                float outWidth = options.outWidth;
                float outHeight = options.outHeight;
                float scale;
                if (outWidth != 0 && outHeight != 0 && mScreenWidth != 0 && mScreenHeight != 0) {
                    // The width is 300 times the image's height-to-width ratio times the screen's
                    // width-to-height ratio. For a 1080x1920 screen (0.5625) and a 4000x3000
                    // photo: 300 * 0.75 * 0.5625 = 126.56, truncated to 126. A 1000x4000 photo
                    // gives 300 * 4 * 0.5625 = 675.
                    scale = (float) mScreenWidth / (float) mScreenHeight;
                    width = (int) (300 * (outHeight / outWidth * scale));
                } else {
                    width = 300;
                }
                // Very tall images are capped, so the width passed on never exceeds 1024.
                if (width > 1024) {
                    width = 1024;
                }
            }
            uploadFile(userId, dynamicFile, list, dynamicImgList, back, file, imgType, width);
        } else {
            uploadImageFile(userId, list, dynamicImgList, back);
        }
    }

    /**
     * 上传图片
     *
     * @param userId
     * @param imgFile
     * @param list
     * @param dynamicImgList
     * @param back
     * @param file
     * @param width
     */
    private void uploadFile(String userId, final DynamicFile imgFile, final List<DynamicFile> list,
                            final List<UpPictureWallVO.ImgDescVO> dynamicImgList, final CallBack<List<PictureWallsBean>> back,
                            final File file, String imgType, int width) {
        APIClient.upload(imgType, "jpg", file, width, new RequestCallBackChild() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String str) {
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    int resultCode = jsonObject.optInt("resultCode");
                    // On code 10000 the returned path becomes the picture's URL, the local file is
                    // copied to the temp folder, and an image description is added; any other code
                    // adds nothing for this picture.
                    if (resultCode == 10000) {
                        JSONObject result = jsonObject.getJSONObject("result");
                        String path = result.optString("path");
                        imgFile.setUrl(path);
                        copyImage(path, file);
                        // Stores the new URL on the matching CloudAlbumDB row by id, so the same
                        // cloud picture already carries a URL next time.
                        if (imgFile.isCloudAlbumFile()) {
                            ContentValues values = new ContentValues();
                            values.put("url", imgFile.getUrl());
                            DataSupport.updateAll(CloudAlbumDB.class, values, "id = ?", String.valueOf(imgFile.getId()));
                        }

                        UpPictureWallVO.ImgDescVO descVO = new UpPictureWallVO.ImgDescVO();
                        descVO.setImgDesc(imgFile.getDescribe());
                        descVO.setUrl(imgFile.getUrl());

                        dynamicImgList.add(descVO);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The chain continues after a success, a non-10000 code or a JSON error alike, so
                // one bad upload drops only that picture.
                uploadImageFile(userId, list, dynamicImgList, back);
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                super.onFailure(error, msg);
                // Transport failures also continue with the next picture instead of stopping the
                // batch.
                uploadImageFile(userId, list, dynamicImgList, back);
            }
        });
    }

    /**
     * 将已上传的图片拷贝到临时目录，文件名取自远程路径
     *
     * @param path
     * @param file
     */
    private void copyImage(final String path, final File file) {
        // The copy runs on the shared thread pool so the upload chain isn't held up; an
        // IOException during the copy is ignored.
        ThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // The file name is the text between the last slash and the last dot. For
                // "img/2x/abc.jpg", start is 7 and end is 10, giving "abc"; with no dot, end is -1
                // and the whole tail after the slash is used.
                int start = path.lastIndexOf("/") + 1;
                int end = path.lastIndexOf(".");
                // A path whose last dot comes before its last slash, such as "a.b/c", gives start
                // 4 and end 1, so nothing is copied.
                if (end < path.length() && start < end || end < 0) {

                    String fileName = end < 0 ? path.substring(start) : path.substring(start, end);
                    File dir = FileAccessUtils.getAppTemp();
                    File resFile = new File(dir, fileName);
                    try {
                        FileUtils.copyFileUsingFileChannels(file, resFile, true);
                    } catch (IOException e) {
                    }
                }
            }
        });
    }

    /**
     * 批量添加数据
     *
     * @param userId
     * @param dynamicImgList
     * @param back
     */
    private void batchPictureWal(String userId, List<UpPictureWallVO.ImgDescVO> dynamicImgList, final CallBack<List<PictureWallsBean>> back) {
        UpPictureWallVO upPictureWallVO = new UpPictureWallVO();
        try {
            // A non-numeric userId throws NumberFormatException here, which the catch below turns
            // into onFailure with that exception.
            upPictureWallVO.setUserId(Integer.parseInt(userId));
            upPictureWallVO.setImgDescList(dynamicImgList);

            APIClient.post("https://api.tripapp.example/tripapp/app/v2/userInfo/batchPictureWall", upPictureWallVO, new RequestCallBackChild() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo, String str) {
                    HttpResp<List<PictureWallsBean>> resp = JSON.parseObject(
                            responseInfo.result, new TypeReference<HttpResp<List<PictureWallsBean>>>() {
                            });

                    if (null != resp && resp.getResultCode() == APIClient.HTTP_RESULT_SUCCESS) {
                        List<PictureWallsBean> result = resp.getResult();

                        // A successful code with a null or empty result list is still reported as
                        // failure.
                        if (null != result && result.size() > 0) {
                            back.onSuccess(result);
                            return;
                        }
                    }
                    back.onFailure(null, null);
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    super.onFailure(error, msg);
                    back.onFailure(null, error);
                }
            });
        } catch (Exception e) {
            back.onFailure(null, e);

        }
    }

    @Override
    public String getHeaderDesc(Context context) {
        // Zero stands for an unknown coordinate, both as the starting value and when parsing fails
        // below.
        double currentLatitude = 0.0;
        double currentLongitude = 0.0;
        double otherLatitude = 0.0;
        double otherLongitude = 0.0;

        StringBuilder builder = new StringBuilder();

        if (null != mUserModel) {

            String distance = "";

            try {
                // If a location string is missing or not a number, the exception is logged and the
                // value stays 0.0.
                currentLatitude = Double.parseDouble(ApplicationLike.getCurrentLatitude(context));
                currentLongitude = Double.parseDouble(ApplicationLike.getCurrentLongitude(context));
            } catch (Exception e) {
                LogUtil.i(getClass().getName(), e.getMessage());
            }

            try {
                otherLatitude = Double.parseDouble(mUserModel.getLatitude());
                otherLongitude = Double.parseDouble(mUserModel.getLongitude());
            } catch (Exception e) {
                LogUtil.i(getClass().getName(), e.getMessage());
            }

            // The real distance is used only when all four coordinates are non-zero; otherwise a
            // random distance between 10 and 15 km is shown instead.
            if ((currentLatitude != 0.0) && (currentLongitude != 0.0) && (otherLatitude != 0.0) && (otherLongitude != 0.0)) {
                distance = Utils.getDistance(currentLongitude, currentLatitude, otherLongitude, otherLatitude);
            } else {
                distance = getRandomDistence();
            }

            String time = DateUtil.formatTimeIgnoreDay(mUserModel.getUpdateTime());

            // The distance part is left out when the user's current city equals this literal; the
            // time part is always added.
            if (!TextUtils.equals("火星", mUserModel.getCurrentCity())) {
                builder.append(" · ").append(distance).append("km");
            }

            // A typical result is " · 12.35km · " followed by the formatted update time, while a
            // null profile gives an empty string.
            builder.append(" · ").append(time);
            return builder.toString();
        } else {
            return builder.toString();
        }
    }

    @Override
    public void getUnReadLikeCount(String mUserId, final CallBack<Integer> callBack) {
        Map<String, String> params = new HashMap<>();

        params.put("toUserId", mUserId);

        APIClient.get("https://api.tripapp.example/tripapp/app//v2/usergreate/queryUserMaxId", params, new RequestCallBackChild() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String str) {
                HttpResp<HashMap<String, Integer>> resp = JSON.parseObject(
                        responseInfo.result, new TypeReference<HttpResp<HashMap<String, Integer>>>() {
                        });
                if (resp != null && resp.getResultCode() == APIClient.HTTP_RESULT_SUCCESS) {
                    // The callback fires only for a positive count; a zero count produces no call.
                    if (null != resp.getResult() && resp.getResult().get("count") > 0) {
                        callBack.onSuccess(resp.getResult().get("count"));
                    }
                }
            }
        });
    }

    @Override
    public void insertUserGreate(String fromUserId, String toUserId, final CallBack<String> callBack) {
        HashMap<String, String> params = new HashMap<>();

        params.put("fromUserId", fromUserId);
        params.put("toUserId", toUserId);

        APIClient.post("https://api.tripapp.example/tripapp/app//v2/usergreate/insertUserGreate", params, new RequestCallBackChild() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String str) {
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);

                    int resultCode = jsonObject.optInt("resultCode");
                    String resultMsg = jsonObject.optString("resultMsg");

                    if (resultCode == 10000) {
                        // On success the server's resultMsg text is what the caller receives.
                        callBack.onSuccess(jsonObject.optString("resultMsg"));
                    } else {
                        callBack.onFailure(resultMsg, null);
                    }

                } catch (Exception e) {
                    // A reply that isn't valid JSON is reported with an empty message and no
                    // exception.
                    callBack.onFailure("", null);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                super.onFailure(error, msg);
                // Transport failures are likewise reported with an empty message and the
                // HttpException is not passed on.
                callBack.onFailure("", null);
            }
        });
    }

    @Override
    public void updateUserHeadIcon(final String userId, String path, final CallBack<String> callback) {
        // The picked image is compressed first, and only the file given to onCompressSuccess is
        // uploaded; a null file or a compression error ends in onFailure with no details.
        final File file = new File(path);
        //FIXME file也分离出去
        LubanUtils.getInstance().compressWithLsSingle(file.getPath(), new LubanUtils.OnImageCompressListener() {
            @Override
            public void onCompressSuccess(File file) {
                if (null != file) {
                    updateUserHeadIcon(userId, file, callback);
                } else {
                    callback.onFailure(null, null);
                }
            }

            @Override
            public void onCompressError(Throwable e) {
                callback.onFailure(null, null);
            }

            @Override
            public void onCompressSuccessList(List<File> fileList) {

            }
        });

    }

    private void updateUserHeadIcon(final String userId, final File file, final CallBack<String> callback) {
        HttpUtilsSign httpUtilsSign = new HttpUtilsSign();
        RequestParams params = new RequestParams();
        // Sent as a signed multipart POST with the user id and the image file as body parts.
        params.addBodyParameter("id", userId);
        params.addBodyParameter("file", file);
        httpUtilsSign.send(HttpRequest.HttpMethod.POST, "https://api.tripapp.example/tripapp/app/userInfo/updateUserHeadIcon", params,
                new RequestCallBackChild() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo, String str) {
                        // The reply is read as a string map, so the result code is compared as the
                        // text "10000" and the new icon URL is the string under "result".
                        Map<String, String> map = JSON.parseObject(responseInfo.result, new TypeReference<Map<String, String>>() {
                        });
                        if (TextUtils.equals("10000", map.get("resultCode"))) {
                            String headIcon = map.get("result");
                            if (null != mUserModel) {
                                mUserModel.setHeadIcon(headIcon);
                            }
                            // The caller hears the new URL before it is written to UserConfig, so
                            // the saved photo URL is updated only after onSuccess returns.
                            callback.onSuccess(headIcon);
                            UserConfig.getInstance().setUserPhotoUrl(headIcon);
                            UserConfig.getInstance().save(mContext);

                            // The uploaded file, the compressed output handed over above, is
                            // deleted once the server accepts it.
                            if (file.exists()) {
                                file.delete();
                            }
                        } else {
                            callback.onFailure(null, null);
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        callback.onFailure(null, error);
                    }
                });
    }


    @Override
    public void updateBackground(final String userId,String path, final CallBack<String> callBack) {
        // Follows the same compress-then-upload path as the head icon, ending in the background
        // upload method further down.
        final File file = new File(path);
        //FIXME file也分离出去
        LubanUtils.getInstance().compressWithLsSingle(file.getPath(), new LubanUtils.OnImageCompressListener() {
            @Override
            public void onCompressSuccess(File file) {
                if (null != file) {
                    updateBackground(userId,file,callBack);
                } else {
                    callBack.onFailure(null, null);
                }
            }

            @Override
            public void onCompressError(Throwable e) {
                callBack.onFailure(null, null);
            }

            @Override
            public void onCompressSuccessList(List<File> fileList) {

            }
        });
    }

    @Override
    public ArrayList<HomePageLabelItem> getLabelList() {
        return mLabelList;
    }

    @Override
    public void queryUserSesameLetter(String userId, final CallBack<Integer> callBack) {
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        APIClient.get("https://api.tripapp.example/tripapp/app/v2/sesameletter/queryUserSesameLetter", params, new RequestCallBackChild() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String str) {
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    int resultCode = jsonObject.optInt("resultCode");
                    if (resultCode == 10000) {
                        JSONObject result = jsonObject.getJSONObject("result");
                        // When isShow is 1 the callback receives -100 in place of a score, so
                        // callers have to check for that value before showing it.
                        if (result.optInt("isShow") == 1) {
                            callBack.onSuccess(-100);
                        } else {
                            // optInt yields 0 when the scores field is missing.
                            callBack.onSuccess(result.optInt("scores"));
                        }
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    @Override
    public void queryUserDestinationInfo(String userId, final CallBack<String> callBack) {
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        APIClient.get("https://api.tripapp.example/tripapp/app/v2/destination/queryUserDestinationInfo",
                params, new RequestCallBackChild() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo, String str) {
                        try {
                            JSONObject jsonObject = new JSONObject(responseInfo.result);
                            int resultCode = jsonObject.optInt("resultCode");
                            if (resultCode == 10000) {
                                JSONObject result = jsonObject.getJSONObject("result");
                                callBack.onSuccess(result.optString("destination"));
                                return;
                            }
                        } catch (Exception e) {
                        }
                        // Reached for any code other than 10000 or any parse error, such as a
                        // result object missing from the reply.
                        callBack.onFailure(null, null);
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        super.onFailure(error, msg);
                        callBack.onFailure(msg, error);
                    }
                });
    }

    @Override
    public void batchInsertDynamicImage(DynamicImgCountVO countVO) {
        try {
            // The request's result is not parsed or reported, and exceptions thrown while sending
            // it are swallowed.
            APIClient.post("https://api.tripapp.example/tripapp/app/v2/dynamic/batchInsertDynamicImage",
                    countVO, new RequestCallBackChild() {
                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo, String str) {
                        }

                        @Override
                        public void onFailure(HttpException error, String msg) {
                            super.onFailure(error, msg);
                        }
                    });
        } catch (Exception e) {
            return;
        }
    }

    @Override
    public void queryUserFootPrivacy(String userId, String otherId, final CallBack<String> callBack) {
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("otherId", otherId);
        APIClient.get("https://api.tripapp.example/tripapp/app/v2/userPlace/querySetUserPlaceList",
                params, new RequestCallBackChild() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo, String str) {
                        // The raw response body is handed over unparsed, so the caller must read
                        // the JSON itself.
                        callBack.onSuccess(responseInfo.result);
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        super.onFailure(error, msg);
                        // Transport errors carry neither message nor exception to the caller.
                        callBack.onFailure(null, null);
                    }
                });
    }

    private void updateBackground(String userId, File file, final CallBack<String> callback) {
        HttpUtilsSign httpUtilsSign = new HttpUtilsSign();
        RequestParams params = new RequestParams();
        params.addBodyParameter("id", userId);
        params.addBodyParameter("file", file);
        httpUtilsSign.send(HttpRequest.HttpMethod.POST, "https://api.tripapp.example/tripapp/app/userInfo/updateUserBackground", params,
                new RequestCallBackChild() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo, String str) {
                        // The progress HUD is dismissed first, on success and on failure alike,
                        // before the reply is examined.
                        SimpleHUD.dismiss();
                        Map<String, String> map = JSON.parseObject(responseInfo.result, new TypeReference<Map<String, String>>() {
                        });
                        if (TextUtils.equals("10000", map.get("resultCode"))) {
                            String background = map.get("result");
                            if (null != mUserModel) {
                                mUserModel.setBackground(background);
                            }
                            // The callback gets the new background URL after the cached profile
                            // has been updated.
                            callback.onSuccess(background);

                            if (file.exists()) {
                                file.delete();
                            }
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        SimpleHUD.dismiss();
                        // Transport failures show a short network error toast using the context
                        // given to the constructor.
                        Toast.makeText(mContext, R.string.error_network, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * 获取一个 大于10 小于 15的 随机数
     */
    private String getRandomDistence() {
        double mDistence = 0;
        // Math.random() * 15 lies in [0, 15), and the loop redraws until the value is above 10, so
        // the result falls between 10 and 15.
        while (mDistence <= 10) {
            mDistence = Math.random() * 15;
        }
        //保留两位小数
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        // Two decimals are kept, for example 12.3456 becomes "12.35".
        return decimalFormat.format(mDistence);
    }


    @Override
    public void tripMeet(String refId, String targetId, String type, String userId, final CallBack<String> callBack) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("refId", refId);
        params.put("targetId", targetId);
        params.put("type", type);
        params.put("userId", userId);
        APIClient.post("https://api.tripapp.example/tripapp/app//v2/trip/tripMeet", params, new RequestCallBackChild() {
            @Override
            public void onStart() {
                super.onStart();
                // A null callback is allowed; every notification below checks for it first.
                if (null != callBack)
                    callBack.onStart();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String str) {
                if (null == callBack) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    int resultCode = jsonObject.optInt("resultCode");
                    if (resultCode == 10000) {
                        callBack.onSuccess(null);
                        return;
                    }

                    // Non-success codes pass the server's message; a missing resultMsg throws
                    // JSONException, which falls into the catch and ends in onFailure(null, null).
                    callBack.onFailure(jsonObject.getString("resultMsg"), null);
                    return;

                } catch (Exception e) {

                }

                if (callBack != null)
                    callBack.onFailure(null, null);
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                super.onFailure(error, msg);
                if (callBack != null)
                    callBack.onFailure(null, error);
            }
        });
    }


    @Override
    public void insertFightChatUser(String flightId, String friendsId, String type, String userId,
                                    final CallBack<String> callBack) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("flightId", flightId);
        params.put("friendsId", friendsId);
        params.put("type", type);
        params.put("userId", userId);
        APIClient.post("https://api.tripapp.example/tripapp/app//v2/flight/insertFightChatUser", params, new RequestCallBackChild() {
            @Override
            public void onStart() {
                super.onStart();
                // Same null-tolerant callback handling as tripMeet, with onStart forwarded when
                // the request begins.
                if (null != callBack)
                    callBack.onStart();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String str) {
                if (null == callBack) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    int resultCode = jsonObject.optInt("resultCode");
                    if (resultCode == 10000) {
                        callBack.onSuccess(null);
                        return;
                    }

                    // As in tripMeet, a missing resultMsg throws and the catch reports
                    // onFailure(null, null) instead.
                    callBack.onFailure(jsonObject.getString("resultMsg"), null);
                    return;

                } catch (Exception e) {

                }

                if (callBack != null)
                    callBack.onFailure(null, null);
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                super.onFailure(error, msg);
                if (callBack != null)
                    callBack.onFailure(null, error);
            }
        });
    }

    @Override
    public void getAboutWithCountData(boolean isFirstType, RequestCallBackChild child) {
        Map<String, String> params = new HashMap<>();
        // The user id comes from the logged-in UserConfig, not from a parameter, and the flag maps
        // true to "1" and false to "2"; the caller's handler receives the raw reply.
        params.put("userId", UserConfig.getInstance().getUserId());
        params.put("type", isFirstType ? "1" : "2");
        APIClient.get("https://api.tripapp.example/tripapp/app//v2/aboutwithv2/queryAboutWithresidueCount",
                params, child);
    }
}
