/*
 * Sends the app's backend requests and handles some of their responses. Each endpoint method packs
 * its arguments into a map or into xUtils RequestParams and passes them to one of the generic
 * helpers: post, get or postV1. All three helpers send through the one shared httpUtilsSign
 * instance. GET helpers turn map entries into query parameters, while POST helpers either turn the
 * payload into a fastjson JSON body or build a multipart form for uploads. Several endpoints wrap
 * the caller's callback to parse the HttpResp envelope and compare its result code with
 * HTTP_RESULT_SUCCESS, then update ApplicationLike's static friend/follow maps or the
 * ConversationManager before passing the response on. Image uploads compress first and only post
 * from the compression listener, so the request is sent after compression reports back.
 */
package com.evbevio.cyrivel.http;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.ExifInterface;
import android.support.annotation.IntRange;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.amap.api.location.AMapLocation;
import com.evbevio.cyrivel.ApplicationLike;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.page2.airport.city.AirPlaneCityConstract;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.model.AirPlaneCityResp;
import com.evbevio.cyrivel.model.AlbumReq;
import com.evbevio.cyrivel.model.ConversationDb;
import com.evbevio.cyrivel.model.FollowResponse;
import com.evbevio.cyrivel.model.HttpResp;
import com.evbevio.cyrivel.model.ShareOutSideInfo;
import com.evbevio.cyrivel.model.UserSafeDataInfo;
import com.evbevio.cyrivel.storage.ConversationManager;
import com.evbevio.cyrivel.util.CallBack;
import com.evbevio.cyrivel.util.CommonUtils;
import com.evbevio.cyrivel.util.LogUtil;
import com.evbevio.cyrivel.util.RequestCallBackChild;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.dialog.SimpleHUD;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.UnsupportedCharsetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.zalvovan.util.LubanUtils;

import org.apache.http.entity.StringEntity;
import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

public class APIClient extends HttpUtilsSign {

    /**
     * Result code inside a parsed HttpResp that marks success; every wrapper below compares
     * getResultCode() against it before changing local state or calling the caller's success path.
     */
    public static int HTTP_RESULT_SUCCESS = 10000;

    /**
     * Single sender shared by every static helper, so all requests go through this one
     * HttpUtilsSign object rather than through an instance of this class.
     */
    private static HttpUtilsSign httpUtilsSign = new HttpUtilsSign();

    /**
     * Same as post(url, parm, false, callBack): the map becomes a JSON body. Only a Map<String,
     * Object> binds here; a Map<String, String> does not match and resolves to the Object overload
     * below, which also sends JSON.
     */
    public static <T> HttpHandler<T> post(String url, Map<String, Object> parm, RequestCallBack<T> callBack) {
        return post(url, parm, false, callBack);
    }

    /**
     * Serialises any bean or map with fastjson into a UTF-8 JSON body; e.g. a map holding id ->
     * "5" goes out as {"id":"5"} with content type application/json.
     */
    public static <T> HttpHandler<T> post(String url, Object params, RequestCallBack<T> callBack) {
        RequestParams requestParams = new RequestParams("UTF-8");
        try {
            requestParams.setContentType("application/json");
            requestParams.setBodyEntity(new StringEntity(JSON.toJSONString(params), "UTF-8"));
        } catch (UnsupportedCharsetException e) {
            e.printStackTrace();
        }

        return httpUtilsSign.send(HttpRequest.HttpMethod.POST, url, requestParams, callBack);
    }


    /**
     * With asForm false the whole map becomes one JSON body and the iterator is never advanced;
     * with asForm true each entry becomes its own multipart field instead.
     */
    public static <T> HttpHandler<T> post(String url, Map<String, Object> parm, boolean asForm, RequestCallBack<T> callBack) {
        RequestParams parms = new RequestParams("UTF-8");
        try {
            Iterator<Map.Entry<String, Object>> iterator = parm.entrySet().iterator();
            if (!asForm) {
                parms.setContentType("application/json");
                parms.setBodyEntity(new StringEntity(JSON.toJSONString(parm), "UTF-8"));
            } else {
                while (iterator.hasNext()) {
                    Map.Entry<String, Object> next = iterator.next();
                    // Only String and File values become form fields; a value of any other type,
                    // such as an Integer, is logged by key and left out while the rest of the
                    // request is still sent.
                    if (next.getValue() instanceof String) {
                        parms.addBodyParameter(next.getKey(), (String) next.getValue());
                    } else if (next.getValue() instanceof File) {
                        // Each File value is added as a file part with the MIME type image/png;
                        // uploadVideo also sends its file through this branch.
                        parms.addBodyParameter(next.getKey(), (File) next.getValue(), "image/png");
                    } else {
                        LogUtil.e("APIClient", "unsupport parm type :key=" + next.getKey());
                    }
                }
            }
        } catch (UnsupportedCharsetException e) {
            e.printStackTrace();
        }

        return httpUtilsSign.send(HttpRequest.HttpMethod.POST, url, parms, callBack);
    }

    /**
     * Sends RequestParams that the caller built with addBodyParameter unchanged, for endpoints
     * that take plain form fields rather than a JSON body.
     */
    public static <T> HttpHandler<T> postV1(String url,RequestParams params, RequestCallBack<T> callBack) {
        return httpUtilsSign.send(HttpRequest.HttpMethod.POST, url, params, callBack);
    }

    /**
     * A null map sends the GET with no query string; otherwise each entry becomes one query
     * parameter, in the map's iteration order, which a HashMap does not fix.
     */
    public static <T> HttpHandler<T> get(String url, Map<String, String> parm, RequestCallBack<T> callBack) {
        RequestParams parms = new RequestParams();
        Iterator<Map.Entry<String, String>> iterator = null;
        if (parm != null) {
            iterator = parm.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, String> next = iterator.next();
                parms.addQueryStringParameter(next.getKey(), next.getValue());
            }
        }
        return httpUtilsSign.send(HttpRequest.HttpMethod.GET, url, parms, callBack);
    }


    /**
     * Shortcut that uploads as type "res" with suffix "jpg" and passes 300 as the compressor's
     * maxSize.
     */
    public static void upload(File originFile, RequestCallBackChild requestCallBack) {
        upload("res", "jpg", originFile, 300, requestCallBack);
    }

    /**
     * Same as the full upload with maxSize fixed at 300.
     */
    public static void upload(String url, String suffix, File originFile, RequestCallBackChild requestCallBack) {
        upload(url, suffix, originFile, 300, requestCallBack);
    }

    /**
     * Compresses originFile asynchronously, then posts the compressed file plus a JSON metadata
     * field as a multipart form to an address built from url and suffix. Nothing is sent until the
     * compressor reports success; on compression failure the caller gets onFailure with a null
     * HttpException and the error's message.
     */
    public static void upload(String url, String suffix, final File originFile, final int maxSize, final RequestCallBackChild requestCallBack) {
        final HashMap<String, Object> loadParm = new HashMap<>();
        final LubanUtils.OnImageCompressListener onImageCompressListener = new LubanUtils.OnImageCompressListener() {
            @Override
            public void onCompressSuccess(File file) {
                // Width and height come from the compressed file, while the GPS and date tags
                // below are read from originFile's EXIF.
                loadParm.put("file", file);
                final HashMap<String, Object> imageWidthAndHeight = CommonUtils.getImageWithAndHeight(file);
                // userId is added to the same map that holds width and height, so all metadata
                // ends up as one flat JSON object.
                imageWidthAndHeight.put("userId", UserConfig.getInstance().getUserId());
                try {
                    ExifInterface exif = new ExifInterface(originFile.getAbsolutePath()); // 新建ExifInterface 对象
                    String latitude = exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE); // 纬度
                    String longitude = exif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE); // 经度
                    String latitudeRef = exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE_REF); // 纬度标识
                    String longitudeRef = exif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF); // 经度标识

                    // Coordinates are added only when value and ref are non-empty for both axes;
                    // Utils.convertRationalLatLonToFloat turns each EXIF string and its ref into a
                    // float, and an IllegalArgumentException is caught so the upload still
                    // proceeds without location.
                    if (!TextUtils.isEmpty(latitude) && !TextUtils.isEmpty(latitudeRef) && !TextUtils.isEmpty(longitude) && !TextUtils.isEmpty(longitudeRef)) {
                        try {
                            //以下为调用format工具进行单位转换：
                            float lonValueFloat = Utils.convertRationalLatLonToFloat(longitude, longitudeRef);
                            float latValueFLoat = Utils.convertRationalLatLonToFloat(latitude, latitudeRef);
                            imageWidthAndHeight.put("longitude", lonValueFloat);
                            imageWidthAndHeight.put("latitude", latValueFLoat);
                        } catch (IllegalArgumentException e) {
                            e.printStackTrace();
                        }
                    }
                    String attribute = exif.getAttribute(ExifInterface.TAG_DATETIME);
                    // When EXIF has no date, create_at falls back to originFile.lastModified() as
                    // text, so the field holds either the EXIF date string or an epoch-millisecond
                    // number such as "1500000000000".
                    imageWidthAndHeight.put("create_at", TextUtils.isEmpty(attribute) ? String.valueOf(originFile.lastModified()) : attribute);
                    // fileSize is the byte length of the compressed file, not of originFile.
                    imageWidthAndHeight.put("fileSize", file.length());
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // The metadata map is sent as a JSON string under the form field mateData, the
                // same key uploadVideo uses.
                loadParm.put("mateData", JSON.toJSONString(imageWidthAndHeight));
                // The address is the upload host prefix followed by v2/upload/<url>/<suffix>; e.g.
                // url "res" and suffix "jpg" end in v2/upload/res/jpg.
                String uploadUrlType = String.format(Locale.getDefault(), "%sv2/upload/%s/%s", "https://upload.travelapp.example/cyrivel/app/", url, suffix);
                // asForm true makes the File and the metadata string separate multipart fields;
                // String and File are the only value types that post keeps.
                APIClient.post(uploadUrlType, loadParm, true, requestCallBack);
            }

            @Override
            public void onCompressSuccessList(List<File> files) {
            }

            @Override
            public void onCompressError(Throwable e) {
                // The failure path checks for a null callback before reporting the compression
                // error.
                if (requestCallBack != null) {
                    requestCallBack.onFailure(null, e.getMessage());
                }
            }
        };

        // Starts compression of originFile's path with 4 and maxSize passed straight to
        // LubanUtils; the listener is attached to the returned object after the call.
        LubanUtils.getInstance()
                .compressWithRxSingle(originFile.getPath(), 4, maxSize)
                .setOnImageCompressListener(onImageCompressListener);
    }

    /**
     * Posts the video without compressing it; metadata holds userId, lastModified as epoch
     * milliseconds under create_at, and the byte length, and the address ends in
     * v2/upload/<url>/mp4 on the API host.
     */
    public static void uploadVideo(String url, File originFile, RequestCallBackChild requestCallBack) {
        final HashMap<String, Object> loadParm = new HashMap<>();
        loadParm.put("file", originFile);

        final HashMap<String, Object> metaMap = new HashMap<>();
        metaMap.put("userId", UserConfig.getInstance().getUserId());
        metaMap.put("create_at", originFile.lastModified());
        metaMap.put("fileSize", originFile.length());

        loadParm.put("mateData", JSON.toJSONString(metaMap));
        String uploadUrlType = String.format(Locale.getDefault(), "%sv2/upload/%s/mp4", "https://api.travelapp.example/cyrivel/app/", url);
        APIClient.post(uploadUrlType, loadParm, true, requestCallBack);
    }

    /**
     * 添加收藏
     */
    public static HttpHandler<String> collect(String userId, String activityId, String type, RequestCallBackChild callback) {
        // Adds a favourite by posting userId, type and activityId as form fields through postV1.
        RequestParams parms = new RequestParams();
        parms.addBodyParameter("userId", userId);
        parms.addBodyParameter("type", type);
        parms.addBodyParameter("activityId", activityId);
        return APIClient.postV1("https://api.travelapp.example/cyrivel/app/collect/insertCollect", parms, callback);
    }

    /**
     * Posts both user ids as form fields to fetch the chat settings between the current user and
     * the other user.
     */
    public static HttpHandler<String> queryUserReleation(String myUserId, String otherUserId, RequestCallBackChild callback) {
        RequestParams parms = new RequestParams();
        parms.addBodyParameter("currentUserId", myUserId);
        parms.addBodyParameter("otherUserId", otherUserId);
        return APIClient.postV1("https://api.travelapp.example/cyrivel/app/userInfo/queryUserInfoChatSet", parms, callback);
    }


    /**
     * 建立朋友关系
     */
    public static HttpHandler<String> follow(String myUserId, String userId, RequestCallBackChild callback) {
        // Delegates to the four-argument follow with flightId null, so no flightId field is sent
        // and the wrapped callback still updates local friend state on success.
        return follow(myUserId, userId, null, callback);
    }

    /**
     * Map<String, String> does not match the Map<String, Object> overload, so this resolves to
     * post(url, Object, ...) and all four entries go out as one JSON object, from and flightId
     * included even when null.
     */
    public static HttpHandler<String> follow(String myUserId, String userId, String from, String flightId, RequestCallBackChild callback) {
        Map<String, String> param = new HashMap<>();
        param.put("friendId", userId);
        param.put("userId", myUserId);
        param.put("type", from);
        param.put("id", flightId);
        return post("https://api.travelapp.example/cyrivel/app/v2/friend/applyFriend", param, callback);
    }

    /**
     * Sends userId as id, the current user's id from UserConfig, and code "1" as query parameters.
     */
    public static HttpHandler<String> replyFollow(String userId, RequestCallBackChild callBackChild) {
        Map<String, String> param = new HashMap<>();
        param.put("id", userId);
        param.put("userId", UserConfig.getInstance().getUserId());
        param.put("code", "1");
        return get("https://api.travelapp.example/cyrivel/app/v2/friend/valiateFriend", param, callBackChild);
    }

    /**
     * Posts the friend relation as form fields and wraps the caller's callback, so local friend
     * state is already updated when the caller's onSuccess runs.
     */
    public static HttpHandler<String> follow(final String myUserId, final String userId, final String flightId, final RequestCallBackChild callback) {
        RequestCallBackChild callbackWrapper = new RequestCallBackChild() {
            @Override
            public void onSuccess(ResponseInfo<String> info, String parm) {
                // The body is parsed as HttpResp<FollowResponse>; only a success code together
                // with isFriendRelation == 1 adds the user to both static maps and turns the
                // conversation from stranger to familiar, and the caller's onSuccess runs in every
                // case afterwards.
                HttpResp<FollowResponse> resp = JSON.parseObject(info.result, new TypeReference<HttpResp<FollowResponse>>() {
                });
                if (resp.getResultCode() == HTTP_RESULT_SUCCESS && resp.getResult().getIsFriendRelation() == 1) {
                    ApplicationLike.staticUserFriendMap.put(userId,"");
                    ApplicationLike.staticUserFollowMap.put(userId,"");
                    ConversationManager.getInstance(ApplicationLike.getApplicationContext()).turnStrangerToFamiliar(userId);
                }
                callback.onSuccess(info, parm);
            }

            @Override
            public void onFinish() {
                // super runs before forwarding, so the base callback's own handling comes first.
                super.onFinish();
                callback.onFinish();
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                super.onFailure(error, msg);
                callback.onFailure(error, msg);
            }

            @Override
            public void onStart() {
                // onStart forwards to the caller without calling super.
                callback.onStart();
            }
        };
        RequestParams parms = new RequestParams();
        parms.addBodyParameter("friendId", userId);
        parms.addBodyParameter("userId", myUserId);
        // flightId is sent only when non-empty, so the null passed by the three-argument follow
        // yields just friendId and userId.
        if (!TextUtils.isEmpty(flightId)) {
            parms.addBodyParameter("flightId", flightId);
        }
        return postV1("https://api.travelapp.example/cyrivel/app/friendRelation/insertFriendRelation", parms, callbackWrapper);
    }


    /**
     * Mirror of follow: on a success code the conversation turns back to stranger and the user is
     * removed from the friend, follow and remark maps, which leaves a map unchanged if the key was
     * never there; the caller's onSuccess always runs after.
     */
    public static HttpHandler<String> unfollow(final String myUserId, final String userId, final RequestCallBackChild callback) {
        RequestParams parms = new RequestParams();
        parms.addBodyParameter("friendId", userId);
        parms.addBodyParameter("userId", myUserId);
        return postV1("https://api.travelapp.example/cyrivel/app/friendRelation/cancelFriendRelation", parms, new RequestCallBackChild() {
            @Override
            public void onSuccess(ResponseInfo<String> info, String parm) {
                // The result payload is parsed as a map only to reach the result code; its
                // contents are not read.
                HttpResp<Map<String, Integer>> resp = JSON.parseObject(info.result, new TypeReference<HttpResp<Map<String, Integer>>>() {
                });
                if (resp.getResultCode() == HTTP_RESULT_SUCCESS) {
                    ConversationManager.getInstance(ApplicationLike.getApplicationContext()).turnFamiliarToStranger(userId);
                    ApplicationLike.staticUserFriendMap.remove(userId);
                    ApplicationLike.staticUserFollowMap.remove(userId);
                    ApplicationLike.staticUserRemarkMap.remove(userId);
                }
                callback.onSuccess(info, parm);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                callback.onFinish();
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                super.onFailure(error, msg);
                callback.onFailure(error, msg);
            }

            @Override
            public void onStart() {
                callback.onStart();
            }
        });
    }


    /**
     * 删除文章
     */
    public static HttpHandler<String> deleteArticle(String travelsId, String userId, RequestCallBackChild callback) {
        HashMap<String, String> param = new HashMap<>();
        // Sends the travels id and user id as query parameters to delete the article.
        param.put("id", travelsId);
        param.put("userId", userId);
        return get("https://api.travelapp.example/cyrivel/app//v2/travels/deleteTravels", param, callback);
    }

    /**
     * 查询相册列表
     *
     * @param callBackChild
     */
    public static HttpHandler<String> queryPhotoGraphicList(HashMap<String, String> params, RequestCallBackChild callBackChild) {
        // The caller's map is sent unchanged as query parameters; a null map sends none.
        return APIClient.get("https://api.travelapp.example/cyrivel/app/v2/photogreate/queryPhotoGraphicList", params, callBackChild);
    }

    public static HttpHandler<String> queryPhotoGraphicMyListForIM(String updateTime, String userId, String size, RequestCallBackChild callBackChild) {
        // Same three query parameters as queryPhotoGraphicMyList below but aimed at the older list
        // path.
        HashMap<String, String> map = new HashMap<>();
        map.put("updateTime", updateTime);
        map.put("userId", userId);
        map.put("size", size);
        return APIClient.get("https://api.travelapp.example/cyrivel/app/v2/photogreate/queryPhotoGraphicMyList", map, callBackChild);
    }

    /**
     * 查询我的相册
     *
     * @param updateTime
     * @param myUserId
     * @param size
     * @param callBackChild
     * @return
     */
    public static HttpHandler<String> queryPhotoGraphicMyList(String updateTime, String myUserId, String size, RequestCallBackChild callBackChild) {
        HashMap<String, String> map = new HashMap<>();
        map.put("updateTime", updateTime);
        map.put("userId", myUserId);
        map.put("size", size);
        // Pages the user's own albums by updateTime and size through the V2 list path.
        return APIClient.get("https://api.travelapp.example/cyrivel/app/v2/photogreate/queryPhotoGraphicMyListV2", map, callBackChild);
    }
    /**
     * 通过行程id查询相册
     *
     * @param updateTime
     * @param myUserId
     * @param tripId
     * @param size
     * @param callBackChild
     * @return
     */
    public static HttpHandler<String> queryPhotoAssociatedTripList(String updateTime, String myUserId,int tripId , String size, RequestCallBackChild callBackChild) {
        HashMap<String, String> map = new HashMap<>();
        map.put("updateTime", updateTime);
        map.put("userId", myUserId);
        // tripId arrives as an int and is sent as its decimal text, e.g. 42 becomes "42".
        map.put("tripId", String.valueOf(tripId));
        map.put("size", size);
        return APIClient.get("https://api.travelapp.example/cyrivel/app/v2/trip/queryPhotoGraphicListByUserIdAndTripId", map, callBackChild);
    }

    

    public static HttpHandler<String> insertPhotoGraphic(AlbumReq albumReq, RequestCallBackChild callBackChild) {
        // The AlbumReq bean goes through the Object overload of post, so fastjson serialises its
        // fields into the JSON body.
        return post("https://api.travelapp.example/cyrivel/app//v2/photogreate/insertPhotoGraphic", albumReq, callBackChild);
    }

    public static HttpHandler<String> queryPhotoGraphicById(String albumId, String userId, RequestCallBackChild callBackChild) {
        HashMap<String, String> params = new HashMap<>();
        // String.valueOf on a String returns the same text, except that a null albumId becomes the
        // literal "null".
        params.put("id", String.valueOf(albumId));
        params.put("userId", userId);
        return APIClient.get("https://api.travelapp.example/cyrivel/app//v2/photogreate/queryPhotoGraphicById", params, callBackChild);
    }

    public static HttpHandler<String> likeAlbum(String operateType, String albumId, String myUserId, RequestCallBackChild callBackChild) {
        HashMap<String, String> params = new HashMap<>();
        params.put("operateType", operateType);
        params.put("photoId", albumId);
        params.put("userId", myUserId);
        // A HashMap<String, String> binds to the Object overload of post, so operateType, photoId
        // and userId are sent as a JSON body.
        return APIClient.post("https://api.travelapp.example/cyrivel/app/v2/photographic/insertGreate", params, callBackChild);
    }

    public static HttpHandler<String> commentAlbum(String commentId, String commentOnId, String text, String albumId, RequestCallBackChild callBackChild) {
        HashMap<String, String> params = new HashMap<>();
        params.put("commentId", commentId);
        // commentOnId is included only when non-empty, so a top-level comment sends just
        // commentId, content and photoId.
        if (!TextUtils.isEmpty(commentOnId))
            params.put("commentOnId", commentOnId);
        params.put("content", text);
        params.put("photoId", albumId);
        return APIClient.post("https://api.travelapp.example/cyrivel/app/v2/photocomments/addComments", params, callBackChild);
    }

    public static HttpHandler<String> loadAlbumComment(String albumId, String updateTime, RequestCallBackChild callBackChild) {
        HashMap<String, String> params = new HashMap<>();
        // updateTime works as the paging cursor together with photoId as query parameters.
        params.put("updateTime", updateTime);
        params.put("photoId", albumId);
        return APIClient.get("https://api.travelapp.example/cyrivel/app/v2/photocomments/queryPhotoCommentsByPhotoId", params, callBackChild);
    }

    public static HttpHandler<String> deleteAlbum(long albumId, String userId, RequestCallBackChild callBackChild) {
        HashMap<String, String> params = new HashMap<>();
        // The long album id is sent as decimal text.
        params.put("id", String.valueOf(albumId));
        params.put("userId", userId);
        return APIClient.get("https://api.travelapp.example/cyrivel/app/v2/photogreate/deletePhotoGraphic", params, callBackChild);
    }

    public static HttpHandler<String> deleteAlbumComment(int commentId, int userId, long albumId, RequestCallBackChild callBackChild) {
        HashMap<String, String> params = new HashMap<>();
        // All three numeric ids are converted to decimal text for the query string.
        params.put("id", String.valueOf(commentId));
        params.put("userId", String.valueOf(userId));
        params.put("photoId", String.valueOf(albumId));
        return APIClient.get("https://api.travelapp.example/cyrivel/app/v2/photocomments/deletePhotoCommentById", params, callBackChild);
    }
    public static HttpHandler<String> deleteArticleComment(int commentId, String userId, RequestCallBackChild callBackChild) {
        HashMap<String, String> params = new HashMap<>();
        // Comment id is sent as text together with the caller's userId.
        params.put("id", String.valueOf(commentId));
        params.put("userId", userId);
        return APIClient.get("https://api.travelapp.example/cyrivel/app/v2/travels/deleteComment", params, callBackChild);
    }

    /**
     * 查询周围签到用户
     *
     * @param userId
     * @param lat
     * @param longitute
     * @param postCode
     * @param requestCallBackChild
     */
    public static HttpHandler<String> queryAroundSignUser(String userId, double lat, double longitute, String postCode, RequestCallBackChild requestCallBackChild) {
        HashMap<String, String> params = new HashMap<>();
        // The doubles are rendered with String.valueOf, e.g. 31.2 becomes "31.2"; postCode is sent
        // under the key placeKey.
        params.put("longitude", String.valueOf(longitute));
        params.put("latitude", String.valueOf(lat));
        params.put("userId", userId);
        params.put("placeKey", postCode);
        return APIClient.get("https://api.travelapp.example/cyrivel/app/v2/sign/getSignUserList", params, requestCallBackChild);
    }



    /**
     * 查询签到提醒用户
     */
    public static HttpHandler<String> getSignRemindUser(AMapLocation location, RequestCallBackChild callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", UserConfig.getInstance().getUserId());
        // lastTime is read from the private preferences file getSignRemindUser.xml and is 0 when
        // nothing has been stored there yet; this method only reads it.
        SharedPreferences signSp = ApplicationLike.getApplicationContext().getSharedPreferences("getSignRemindUser.xml", Context.MODE_PRIVATE);
        params.put("longitude", String.valueOf(location.getLongitude()));
        params.put("latitude", String.valueOf(location.getLatitude()));
        // Sent as decimal text of the stored long, together with the current position.
        params.put("lastTime", String.valueOf(signSp.getLong("lastTime", 0)));
        return APIClient.get("https://api.travelapp.example/cyrivel/app/v2/sign/getSignRemind", params, callback);
    }

    /**
     * 获取行程卡列表
     *
     * @param userId
     * @param callBackChild
     * @return
     */
    public static HttpHandler<String> getTripCardList(String userId, RequestCallBackChild callBackChild) {
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", userId);
        // Fetches the user's trip cards with userId as the only query parameter.
        return APIClient.get("https://api.travelapp.example/cyrivel/app/v2/trip/getTripCardList", params, callBackChild);
    }


    /**
     * 自动登录
     *
     * @return
     */
    public static HttpHandler<Object> freeLogin() {
        // Sends only when a user id is stored; otherwise nothing is sent and null is returned, so
        // callers must check for null before using the handler.
        if (!TextUtils.isEmpty(UserConfig.getInstance().getUserId())) {
            HashMap<String, String> params = new HashMap<>();
            params.put("userId", UserConfig.getInstance().getUserId());
            params.put("longitude", UserConfig.getInstance().getLongitude());
            params.put("latitude", UserConfig.getInstance().getLatitude());
            params.put("currentAddress", UserConfig.getInstance().getCurrentAddress());
            // No callback is given, so the result is not handled here; the stored position and
            // address strings go out as query parameters.
            return APIClient.get("https://api.travelapp.example/cyrivel/app/v2/userAccount/freeLogin", params, null);
        } else {
            return null;
        }
    }

    /**
     * 第三方sdk统计用户分享
     */
    public static void statisticsThirdpartyShareInfo(String travelsId, String ytTravelsId, int action) {
        // Nothing is reported when action is 0 or either id is empty.
        if (action == 0 || TextUtils.isEmpty(travelsId) || TextUtils.isEmpty(ytTravelsId))
            return;

        ShareOutSideInfo shareOutSideInfo = new ShareOutSideInfo(travelsId, action, ytTravelsId);
        // userId travels in the query string while the ShareOutSideInfo bean becomes the JSON
        // body.
        String url = String.format(Locale.getDefault(), "%s/v2/report/event?userId=%s", "https://api.travelapp.example/cyrivel/app/", UserConfig.getInstance().getUserId());

        // The response is ignored on success; on failure only the base callback's handling runs.
        APIClient.post(url, shareOutSideInfo, new RequestCallBackChild() {
            @Override
            public void onSuccess(ResponseInfo<String> info, String parm) {

            }

            @Override
            public void onFailure(HttpException error, String msg) {
                super.onFailure(error, msg);
            }
        });
    }


    /**
     * 上送地理位置
     *
     * @param postCode
     * @param location
     */
    public static void uploadLocation(Context context, String postCode, AMapLocation location) {
        // Every field of the AMapLocation is sent as query text, with numbers and booleans
        // converted by String.valueOf, e.g. accuracy 30.0 becomes "30.0".
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", UserConfig.getInstance().getUserId());
        params.put("longitude", String.valueOf(location.getLongitude()));
        params.put("latitude", String.valueOf(location.getLatitude()));
        params.put("postCode", postCode);
        params.put("city", location.getCity());
        params.put("area", location.getDistrict());
        params.put("country", location.getCountry());
        params.put("address", location.getAddress());
        params.put("locType", String.valueOf(location.getLocationType()));
        params.put("errCode", String.valueOf(location.getErrorCode()));
        params.put("errInfo", location.getErrorInfo());
        params.put("accuracy", String.valueOf(location.getAccuracy()));
        params.put("speed", String.valueOf(location.getSpeed()));
        params.put("isFixLastLocation", String.valueOf(location.isFixLastLocation()));
        // No callback and no returned handler, so the upload is fire-and-forget.
        APIClient.get("https://api.travelapp.example/cyrivel/app//v2/location/positionRecord/insert", params, null);
    }

    /**
     * 查询我的足迹
     *
     * @param userId
     * @param callBackChild
     */
    public static HttpHandler<String> queryMyTripData(String userId, RequestCallBackChild callBackChild) {
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        // Fetches the footprint data with userId as the only query parameter.
        return APIClient.get("https://api.travelapp.example/cyrivel/app/v2/userInfo/queryMyTripData", params, callBackChild);
    }

    /**
     * 查询陌生人消息配置
     *
     * @param callBackChild
     */
    public static HttpHandler<String> getMessageRecord(RequestCallBackChild callBackChild) {
        // An empty map means the GET carries no query parameters.
        return APIClient.get("https://api.travelapp.example/cyrivel/app/v2/msg/getStrangerMsgConfig", new HashMap<String, String>(), callBackChild);
    }

    /**
     * 朋友聊天兴趣规则
     **/
    public static HttpHandler<String> queryFriendInterestInfo(List<ConversationDb> userIds, RequestCallBackChild callBackChild) {
        Map<String, Object> params = new HashMap<>();
        List<Integer> ids = new ArrayList<>();
        // Only conversations with groupId 0 and cov type "0" count; a conv id that is not an
        // integer is logged and skipped, e.g. ids "12" and "ab" give [12].
        for (ConversationDb conv : userIds) {
            if (conv.getGroupId() == 0 && "0".equals(conv.getCovType())) {
                try {
                    ids.add(Integer.parseInt(conv.getConvId()));
                } catch (Exception e) {
                    LogUtil.e(e.getMessage());
                }
            }
        }
        // The list goes under the key userids in the JSON body.
        params.put("userids", ids);
        // The cast to Object selects the Object overload explicitly; both overloads send the map
        // as a JSON body.
        return APIClient.post("https://api.travelapp.example/cyrivel/app/v2/userInfo/queryFriendUserInterestInfo", (Object) params, callBackChild);
    }

    /**
     * 陌生人聊天兴趣规则
     **/
    public static HttpHandler<String> queryStrangerInterestInfo(List<ConversationDb> userIds, RequestCallBackChild callBackChild) {
        Map<String, Object> params = new HashMap<>();
        List<Integer> ids = new ArrayList<>();
        // Unlike the friend query, group conversations are not excluded: any conversation with cov
        // type "0" and a numeric id is added.
        for (ConversationDb conv : userIds) {
            if ("0".equals(conv.getCovType())) {
                try {
                    ids.add(Integer.parseInt(conv.getConvId()));
                } catch (Exception e) {
                    LogUtil.e(e.getMessage());
                }
            }
        }
        // The ids go under userIds, and the current user's id is added alongside in the JSON body.
        params.put("userIds", ids);
        params.put("currentUserId", UserConfig.getInstance().getUserId());
        return APIClient.post("https://api.travelapp.example/cyrivel/app/v2/userInfo/queryBatchStrangerUserInterestInfo", params, callBackChild);
    }

    /**
     * 获取机场城市
     *
     * @param dataView
     */
    public static void getAirPlaneCities(final AirPlaneCityConstract.IInternalAirPlaneView dataView) {
        // Sends no parameters; a network failure calls loadCitiesFail on the view, while a
        // non-success result code only shows the server message as a toast and does not call the
        // view.
        Map<String, String> params = new HashMap<>();
        APIClient.get("https://api.travelapp.example/cyrivel/app//v2/flight/queryFlightCity", params, new RequestCallBackChild() {
            @Override
            public void onFailure(HttpException error, String msg) {
                super.onFailure(error, msg);
                dataView.loadCitiesFail();
            }

            @Override
            public void onSuccess(ResponseInfo<String> info, String parm) {
                HttpResp<AirPlaneCityResp> resp = JSON.parseObject(info.result, new TypeReference<HttpResp<AirPlaneCityResp>>() {
                });
                if (resp.getResultCode() == HTTP_RESULT_SUCCESS) {
                    AirPlaneCityResp result = resp.getResult();
                    // Domestic, hot, abroad and hot-abroad city lists are handed to the view
                    // together in one call.
                    dataView.showCities(result.getItems(), result.getHotItems(), result.getAbroadItems(), result.getHotAbroadItems());
                } else {
                    Toast.makeText(ApplicationLike.getApplicationContext(), resp.getResultMsg(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    /**
     * 获取机票信息 by location
     *
     * @param toCity
     * @param callback
     * @return
     */
    public static HttpHandler<String> getPlaneLinesWithLocation(@NotNull String latitude, @NotNull String longitude, @NotNull String toCity, @NotNull RequestCallBackChild callback) {
        HashMap<String, String> params = new HashMap<>();
        // Coordinates are passed as strings unchanged, alongside the destination city.
        params.put("latitude", latitude);
        params.put("longitude", longitude);
        params.put("toCity", toCity);
        return APIClient.get("https://api.travelapp.example/cyrivel/app//v2/flight/queryFlightBaseInfoByLatLon", params, callback);
    }

    /**
     * 获取机票信息
     *
     * @param fromCity 出发城市
     * @param toCity   目的地城市
     * @param day      出发时间
     * @param callback
     * @return
     */
    public static HttpHandler<String> getPlaneLines(@NotNull String fromCity, @NotNull String toCity, @NotNull String day, @NotNull RequestCallBackChild callback) {
        HashMap<String, String> params = new HashMap<>();
        // Departure city, destination and day are sent unchanged as query parameters.
        params.put("fromCity", fromCity);
        params.put("toCity", toCity);
        params.put("day", day);
        return APIClient.get("https://api.travelapp.example/cyrivel/app//v2/flight/queryFlightBaseInfo", params, callback);
    }


    /**
     * 机票航班详情
     *
     * @param flightId 机票航班ID
     * @param callback
     * @return
     */
    public static HttpHandler<String> getAirLineDetail(String sex, int type, @NotNull String flightId, long updateTime, @NotNull RequestCallBackChild callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("id", flightId);
        // sex is sent only when it is M or F ignoring case, e.g. "m" is sent as "m", while "U" or
        // null is left out.
        if ("M".equalsIgnoreCase(sex) || "F".equalsIgnoreCase(sex)) {
            params.put("sex", sex);
        }
        // type and updateTime are numbers converted to text; the current user id comes from
        // UserConfig.
        params.put("type", String.valueOf(type));
        params.put("userId", UserConfig.getInstance().getUserId());
        params.put("updateTime", String.valueOf(updateTime));
        return APIClient.get("https://api.travelapp.example/cyrivel/app//v2/flight/selectFlight", params, callback);
    }

    /**
     * 清除航班关系接口
     *
     * @param userId
     * @param flightId
     * @param callback
     * @return
     */
    public static HttpHandler<String> clearUserFlightState(@NotNull String userId, @NotNull String flightId, RequestCallBackChild callback) {
        HashMap<String, String> params = new HashMap<>();
        // Sends both ids so the server can drop the user's link to the flight.
        params.put("userId", userId);
        params.put("flightId", flightId);
        return APIClient.get("https://api.travelapp.example/cyrivel/app//v2/flight/clearFlightUser", params, callback);
    }

    /**
     * 更新航班用户的状态接口
     *
     * @param expression
     * @param flightId
     * @param status
     * @param userId
     * @param callback
     * @return
     */
    public static HttpHandler<String> updateFlightUserStatus(String expression, String flightId, String status, String userId, RequestCallBackChild callback) {
        Map<String, String> params = new HashMap<>();
        // HashMap<String, String> binds to the Object overload of post, so these four values are
        // sent as a JSON body.
        params.put("expression", expression);
        params.put("flightId", flightId);
        params.put("status", status);
        params.put("userId", userId);
        return APIClient.post("https://api.travelapp.example/cyrivel/app/v2/flight/updateFlightUserStatus", params, callback);
    }

    /**
     * 更新航班用户的签名图片
     *
     * @param flightId
     * @param userId
     * @param image
     * @param callback
     * @return
     */
    public static HttpHandler<String> updateFlightUserImage(String flightId, String userId, String image, RequestCallBackChild callback) {
        Map<String, String> params = new HashMap<>();
        // Sent as a JSON body through the Object overload, like updateFlightUserStatus.
        params.put("flightId", flightId);
        params.put("userId", userId);
        params.put("image", image);
        return APIClient.post("https://api.travelapp.example/cyrivel/app/v2/flight/updateFlightUserImage", params, callback);
    }

    /**
     * 获得航班或酒店的记录
     *
     * @param updateTime
     * @param type
     * @param callback
     * @return
     */
    public static HttpHandler<String> getPlaneOrHotelRecord(long updateTime, String type, @NotNull RequestCallBackChild callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("updateTime", String.valueOf(updateTime));
        params.put("userId", UserConfig.getInstance().getUserId());
        // type "TYPE_HOTEL" selects the hotel history path; any other value, null included,
        // selects the flight friends path.
        return APIClient.get("https://api.travelapp.example/cyrivel/app/" + (TextUtils.equals(type, "TYPE_HOTEL") ? "v2/hotel/queryHistoryHotelFriend" : "v2/flight/queryFlightFriendsV2"), params, callback);
    }

    /**
     * 添加航班聊天用户
     *
     * @param flightId
     * @param friendsId
     * @param type
     * @param callback
     * @return
     */
    public static HttpHandler<String> flightChatUser(String flightId, String friendsId, String type, RequestCallBackChild callback) {
        Map<String, String> params = new HashMap<>();
        // The current user id is added from UserConfig; the values go out as a JSON body.
        params.put("flightId", flightId);
        params.put("userId", UserConfig.getInstance().getUserId());
        params.put("friendsId", friendsId);
        params.put("type", type);
        return APIClient.post("https://api.travelapp.example/cyrivel/app/v2/flight/insertFightChatUser", params, callback);
    }

    /**
     * 航班是否隐藏号码
     *
     * @param flightId
     * @param isHide
     * @param callback
     * @return
     */
    public static HttpHandler<String> hideUserFlightNum(String flightId, boolean isHide, RequestCallBackChild callback) {
        Map<String, String> params = new HashMap<>();
        params.put("flightId", flightId);
        params.put("userId", UserConfig.getInstance().getUserId());
        // The flag is inverted for the server: isHide true sends isShowFlightNo=N, false sends Y.
        params.put("isShowFlightNo", isHide ? "N" : "Y");
        return APIClient.get("https://api.travelapp.example/cyrivel/app/v2/flight/closeFlightNo", params, callback);
    }

    /**
     * 清空入住状态
     *
     * @param id
     * @param callback
     * @return
     */
    public static HttpHandler<String> clearUserHotelStatus(String id, RequestCallBackChild callback) {
        Map<String, String> params = new HashMap<>();
        // Sends only the record id, with no user id.
        params.put("id", id);
        return APIClient.get("https://api.travelapp.example/cyrivel/app/v2/hotel/deleteUserStatusRemainDay", params, callback);
    }

    /**
     * 删除酒店发布信息
     *
     * @param id
     * @param callback
     * @return
     */
    public static HttpHandler<String> deleteHotelStatus(String id, RequestCallBackChild callback) {
        Map<String, String> params = new HashMap<>();
        // Same single-id request as clearUserHotelStatus but aimed at the delete path.
        params.put("id", id);
        return APIClient.get("https://api.travelapp.example/cyrivel/app/v2/hotel/deleteUserStatus", params, callback);
    }

    /**
     * 更新酒店发布图文
     *
     * @param id
     * @param msgContent
     * @param msgEmoji
     * @param callback
     * @return
     */
    public static HttpHandler<String> updateHotelStatusText(String id, String msgContent, String msgEmoji, RequestCallBackChild callback) {
        Map<String, String> params = new HashMap<>();
        // Content and emoji are sent as GET query parameters, not in a body.
        params.put("id", id);
        params.put("msgContent", msgContent);
        params.put("msgEmoji", msgEmoji);
        return APIClient.get("https://api.travelapp.example/cyrivel/app/v2/hotel/updateHotelMemberContent", params, callback);
    }

    /**
     * 查询酒店成员
     *
     * @param updateTime
     * @param callBackChild
     * @return
     */
    public static HttpHandler<String> queryHotelMemberWithHotelId(long updateTime, RequestCallBackChild callBackChild) {
        Map<String, String> params = new HashMap<>();
        params.put("userId", UserConfig.getInstance().getUserId());
        // updateTime is sent under the key loginTime, alongside the current user id.
        params.put("loginTime", String.valueOf(updateTime));
        return APIClient.get("https://api.travelapp.example/cyrivel/app/v2/hotel/queryHotelMemberList", params, callBackChild);
    }

    /**
     * 设置用户的入住状态
     *
     * @param hotelId
     * @param name
     * @param latitude
     * @param longitude
     * @param msgContext
     * @param hotelEmoji
     * @param callback
     * @return
     */
    public static HttpHandler<String> insertUserHotelStatus(String hotelId, String name, String latitude, String longitude, String msgContext, String hotelEmoji, RequestCallBackChild callback) {
        Map<String, String> params = new HashMap<>();
        // Sent as a JSON body; the longitude value goes under the key longtitude and the hotel id
        // under hotelCode.
        params.put("userId", UserConfig.getInstance().getUserId());
        params.put("hotelCode", hotelId);
        params.put("hotelName", name);
        params.put("latitude", latitude);
        params.put("longtitude", longitude);
        params.put("msgContent", msgContext);
        params.put("msgEmoji", hotelEmoji);
        return APIClient.post("https://api.travelapp.example/cyrivel/app/v2/hotel/insertHotelUserState", params, callback);
    }

    /**
     * 获得用户附近的酒店信息
     *
     * @param latitude
     * @param longitude
     * @param callback
     * @return
     */
    public static HttpHandler<String> queryLocalUserHotel(double latitude, double longitude, RequestCallBackChild callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", UserConfig.getInstance().getUserId());
        params.put("latitude", String.valueOf(latitude));
        // As in insertUserHotelStatus, longitude is sent under the key longtitude.
        params.put("longtitude", String.valueOf(longitude));
        return APIClient.get("https://api.travelapp.example/cyrivel/app/v2/hotel/queryLocalUserHotelInfo", params, callback);
    }

    public static HttpHandler<String> queryHotelUserIcon(RequestCallBackChild callback) {
        HashMap<String, String> params = new HashMap<>();
        // Fetches the icon list with the current user id as the only parameter.
        params.put("userId", UserConfig.getInstance().getUserId());
        return APIClient.get("https://api.travelapp.example/cyrivel/app/v2/hotel/queryIconList", params, callback);
    }

    public static HttpHandler<String> queryApplyNotice(String userId, RequestCallBackChild callback) {
        HashMap<String, String> params = new HashMap<>();
        // The other user goes under friendId and the current user under userId.
        params.put("friendId", userId);
        params.put("userId", UserConfig.getInstance().getUserId());
        return APIClient.get("https://api.travelapp.example/cyrivel/app/v2/friend/queryFriendApplay", params, callback);
    }

    // point event
    public static HttpHandler<String> reportClick(String eventCode) {
        // Logs the event code and sends it with the current user id; there is no callback, so the
        // result is not handled.
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", UserConfig.getInstance().getUserId());
        params.put("eventCode", eventCode);
        LogUtil.d("ClickReport", "report click event(" + eventCode + ")");
        return APIClient.get("https://api.travelapp.example/cyrivel/app/v2/report/click", params, null);
    }

    /**
     * Fetches the remaining count for type 1 or 2 and gives it to callBack only when the server
     * reports a positive count or none at all. The loading HUD is shown and dismissed only while
     * context is an Activity that is not finishing.
     */
    public static HttpHandler<String> queryLimitMsgOrAboutWithCount(final Context context, @IntRange(from = 1, to = 2) final int type, String userId, final CallBack<Integer> callBack) {
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("type", String.valueOf(type));
        return get("https://api.travelapp.example/cyrivel/app/v2/aboutwith/queryAboutWithresidueCount", params, new RequestCallBackChild() {
            @Override
            public void onStart() {
                if (context != null && (context instanceof Activity) && !((Activity) context).isFinishing()) {
                    SimpleHUD.showLoadingMessage(context, true);
                }
            }

            @Override
            public void onSuccess(ResponseInfo<String> info, String parm) {
                // The whole response is skipped when context is not an Activity or the Activity is
                // finishing, so callBack is never called in that case.
                if (context != null && (context instanceof Activity) && !((Activity) context).isFinishing()) {
                    SimpleHUD.showLoadingMessage(context, true);
                    HttpResp<String> resp = JSON.parseObject(info.result, new TypeReference<HttpResp<String>>() {
                    });
                    if (resp.getResultCode() == HTTP_RESULT_SUCCESS) {
                        // Default passed on when the result is empty or lacks count; e.g. result
                        // "" or {} gives callBack.onSuccess(11), {"count":3} gives 3, and
                        // {"count":0} shows a toast and returns without calling callBack.
                        int residueCount = 11;
                        String result = resp.getResult();
                        if (!TextUtils.isEmpty(result)) {
                            try {
                                JSONObject object = new JSONObject(result);
                                residueCount = object.getInt("count");
                                if (residueCount <= 0) {
                                    // type 1 shows the message-limit text; any other type shows
                                    // the go-about limit text.
                                    if (type == 1) {
                                        Utils.getInstance().showTextToast(R.string.tip_about_with_limit_msg);
                                    } else
                                        Utils.getInstance().showTextToast(R.string.tip_about_with_limit_go_about);
                                    return;
                                }
                            } catch (JSONException e) {
                                LogUtil.e(e.getMessage());
                            }
                        }
                        callBack.onSuccess(residueCount);
                    } else {
                        // A non-success result code shows the server message and does not call
                        // callBack.
                        Utils.getInstance().showTextToast(resp.getResultMsg());
                    }
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // On network failure only a toast is shown; callBack is not called.
                Utils.getInstance().showTextToast(R.string.error_network);
            }

            @Override
            public void onFinish() {
                if (context != null && (context instanceof Activity) && !((Activity) context).isFinishing()) {
                    SimpleHUD.dismiss();
                }
            }
        });
    }


    /**
     * Unlike the count query, the HUD is shown and dismissed with whatever context is passed,
     * without checking for an Activity.
     */
    public static HttpHandler<String> queryUserSafeData(final Context context, String userId, final CallBack<UserSafeDataInfo> callBack) {
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        return get("https://api.travelapp.example/cyrivel/app/v2/userInfo/queryUserSecureScore", params, new RequestCallBackChild() {
            @Override
            public void onStart() {
                SimpleHUD.showLoadingMessage(context, true);
            }

            @Override
            public void onSuccess(ResponseInfo<String> info, String parm) {
                HttpResp<UserSafeDataInfo> resp = JSON.parseObject(info.result, new TypeReference<HttpResp<UserSafeDataInfo>>() {
                });
                // callBack gets the parsed UserSafeDataInfo only on a success code; any other code
                // shows the server message instead.
                if (resp.getResultCode() == HTTP_RESULT_SUCCESS) {
                    callBack.onSuccess(resp.getResult());
                } else {
                    Utils.getInstance().showTextToast(resp.getResultMsg());
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                Utils.getInstance().showTextToast(R.string.error_network);
            }

            @Override
            public void onFinish() {
                SimpleHUD.dismiss();
            }
        });
    }

    /**
     * The result field is itself a JSON string, and callBack receives its historyPhoto value.
     */
    public static HttpHandler<String> queryAboutWithHistoryImages(final Context context, String userId, final CallBack<String> callBack) {
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        return get("https://api.travelapp.example/cyrivel/app/v2/aboutwith/queryAboutWithHistoryPhoto", params, new RequestCallBackChild() {
            @Override
            public void onStart() {
                SimpleHUD.showLoadingMessage(context, true);
            }

            @Override
            public void onSuccess(ResponseInfo<String> info, String parm) {
                HttpResp<String> resp = JSON.parseObject(info.result, new TypeReference<HttpResp<String>>() {
                });
                if (resp.getResultCode() == HTTP_RESULT_SUCCESS) {
                    try {
                        // A result that is not a JSON object, or one lacking historyPhoto, is
                        // logged and callBack is not called.
                        JSONObject object = new JSONObject(resp.getResult());
                        String imgUrl = object.getString("historyPhoto");
                        callBack.onSuccess(imgUrl);
                    } catch (JSONException e) {
                        LogUtil.e(e.getMessage());
                    }
                } else {
                    Utils.getInstance().showTextToast(resp.getResultMsg());
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // Network failure shows a toast only, and onFinish still dismisses the HUD.
                Utils.getInstance().showTextToast(R.string.error_network);
            }

            @Override
            public void onFinish() {
                SimpleHUD.dismiss();
            }
        });
    }
}
