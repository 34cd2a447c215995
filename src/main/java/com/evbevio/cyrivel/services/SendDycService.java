/*
 * Publishes a user post ("dynamic") handed over in the start intent's "dycInfo" extra, first
 * uploading its pending images and videos and then posting the record to the server.
 * onStartCommand drops repeat starts, may broadcast a "sending" notice, and chooses between the
 * upload chain and a direct post. The uploads run one file at a time: each success callback calls
 * uploadFile again with the same shrinking queue, and any failure ends the chain with a failure
 * broadcast. When the queue is empty, the file URLs are joined into the record and sendDynamic
 * posts it. The post's response drives the success or failure broadcasts, local tag and config
 * updates, and an optional share dialog. The where field is set on each accepted start and read
 * later by these callbacks, so it picks the broadcast actions.
 */
package com.evbevio.cyrivel.services;

import android.app.Service;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.IBinder;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.evbevio.cyrivel.ApplicationLike;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.ThreadManager;
import com.evbevio.cyrivel.activity.dynamic.DynamicRefreshEvent;
import com.evbevio.cyrivel.activity.square.interest.InterestWords;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.http.APIClient;
import com.evbevio.cyrivel.model.CloudAlbumDB;
import com.evbevio.cyrivel.model.DynamicFile;
import com.evbevio.cyrivel.model.DynamicInfoDB;
import com.evbevio.cyrivel.model.SendDynamicResult;
import com.evbevio.cyrivel.model.UMengShareInfo;
import com.evbevio.cyrivel.util.DataTool;
import com.evbevio.cyrivel.util.DateUtil;
import com.evbevio.cyrivel.util.FileAccessUtils;
import com.evbevio.cyrivel.util.FileUtils;
import com.evbevio.cyrivel.util.LogUtil;
import com.evbevio.cyrivel.util.RequestCallBackChild;
import com.evbevio.cyrivel.util.UMengShareUtil;
import com.evbevio.cyrivel.util.Utils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

/**
 * 发布动态服务
 */
public class SendDycService extends Service {


    /**
     * Screen size read from preferences in onCreate. It is 0 when never stored, and 0 turns off
     * aspect-ratio scaling in uploadImageFile.
     */
    private int mScreenWidth;
    private int mScreenHeight;
    /**
     * Value of the "where" extra that switches the sending, success and failure broadcasts to
     * their interest-specific actions.
     */
    public static final String INTEREST_SEND="INTEREST_SEND";
    /**
     * Broadcast after a successful post of dynamic type 5 whose tagType is empty.
     */
    public static final String ACTION_SEND_DYNAMIC_AIR = "ACTION_SEND_DYNAMIC_AIR";
    /**
     * Origin of the current send; any accepted start overwrites it, and it is never null when the
     * intent has no "where" extra.
     */
    private String where="";

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound; null means clients cannot bind to it.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Defaults of 0 mark the screen size as unknown.
        SharedPreferences sp = getSharedPreferences("cyrivel",
                Context.MODE_PRIVATE);
        mScreenWidth = sp.getInt("sp_screen_width", 0);
        mScreenHeight = sp.getInt("sp_screen_height", 0);
    }

    private Long beforeTime=null;//上次启动的时间，用于忽略两秒内的重复启动

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Long nowtime=new Date().getTime();//当前时间的毫秒数 1970 到现在
        // Any start within 2000 ms of the previous start is ignored, and beforeTime still moves
        // forward. Starts at t=0, 1500 and 3000 ms: 1500 is ignored (gap 1500), and 3000 is also
        // ignored because it is measured from 1500, not from 0.
        if (beforeTime!=null){
            if (beforeTime.equals(nowtime)){
                beforeTime=nowtime;
                return super.onStartCommand(intent, flags, startId);
            }else
            if (nowtime-beforeTime<=2000l){
                beforeTime=nowtime;
                return super.onStartCommand(intent, flags, startId);
            }
        }
        beforeTime=nowtime;
        // A null intent skips all work.
        if (intent != null) {
            DynamicInfoDB dycInfo = (DynamicInfoDB) intent
                    .getSerializableExtra("dycInfo");
            if (intent.hasExtra("where")){
                where=intent.getStringExtra("where");
            }else {
                where="";
            }
            if (dycInfo != null) {
                // Only a browse power of "1" announces that sending has begun; where picks the
                // interest or dynamic action.
                if ("1".equals(dycInfo.bowsePower)) {
                    Intent receiver = new Intent();
                    if (where.equals(INTEREST_SEND)){
                        receiver.setAction("SENDING_INTEREST_ACTION");

                    }else
                        receiver.setAction("SENDING_DYNAMIC_ACTION");
                    receiver.putExtra("dycInfo", dycInfo);
                    sendBroadcast(receiver);
                }
                // A record already marked uploaded (sendDynamic sets this flag) skips straight to
                // the post, without uploading files again.
                if (dycInfo.isUpLoaded()) {
                    sendDynamic(dycInfo);
                } else {
                    uploadFile(dycInfo);
                }
            } else {
                stopSelf();
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * 上传文件
     *
     * @param dycInfo 动态
     */
    private void uploadFile(DynamicInfoDB dycInfo) {
        // Queues files that still need uploading: any file with an empty URL, and any type-2
        // (video) file whose URL has fewer than two comma parts, i.e. video done but cover
        // missing. For example, URL "v.mp4" is queued, while "v.mp4,c.jpg" and any non-video file
        // with a URL are skipped.
        List<DynamicFile> fileList = dycInfo.getFileList();
        if (fileList != null && fileList.size() > 0) {
            LinkedList<DynamicFile> files = new LinkedList<>();
            for (DynamicFile dynamicFile : fileList) {
                if (TextUtils.isEmpty(dynamicFile.getUrl())) {
                    files.add(dynamicFile);
                } else {
                    if (dynamicFile.getType() == 2) {
                        String[] urls = dynamicFile.getUrl().split(",");
                        if (urls.length < 2) {
                            files.add(dynamicFile);
                        }
                    }
                }
            }
            // Even when nothing was queued, the two-argument overload still rebuilds
            // imageCollection from every file before posting.
            uploadFile(dycInfo, files);
        } else {
            // With a null or empty file list the record is posted with its imageCollection
            // untouched.
            sendDynamic(dycInfo);
        }
    }

    /**
     * 上传文件
     *
     * @param dycInfo 动态
     * @param files   文件
     */
    private void uploadFile(final DynamicInfoDB dycInfo,
                            final LinkedList<DynamicFile> files) {
        // Takes the head of the queue and starts its upload; the upload's success callback
        // re-enters here, so files go up strictly in order.
        if (files.size() > 0) {
            DynamicFile imageFile = files.removeFirst();
            // For a video with a URL: only commas ("," splits to length 0) gives a full upload,
            // one part gives a cover-only upload, and two or more parts mean nothing is left to
            // upload.
            if (imageFile.getType() == 2) {
                if (TextUtils.isEmpty(imageFile.getUrl())) {
                    uploadVideoFile(dycInfo, files, imageFile);
                } else {
                    // 视频地址已有一份时只需再上传封面图
                    String[] urls = imageFile.getUrl().split(",");
                    if (urls.length == 0) {
                        uploadVideoFile(dycInfo, files, imageFile);
                    } else if (urls.length == 1){
                        uploadImageFile(dycInfo, files, imageFile);
                    } else {
                        uploadFile(dycInfo, files);
                    }
                }
            } else {
               uploadImageFile(dycInfo, files, imageFile);
            }
        } else {
            // Queue drained: joins the URL of every file in the record, uploaded now or earlier,
            // e.g. image "i.jpg" and video "v.mp4,c.jpg" give "i.jpg,v.mp4,c.jpg".
            StringBuilder imageSb = new StringBuilder();
            for (DynamicFile dy : dycInfo.getFileList()) {
                imageSb.append(dy.getUrl()).append(",");
            }
            // Drops the trailing comma; the length check keeps an empty list from failing.
            if (imageSb.length() > 0) {
                imageSb.deleteCharAt(imageSb.length() - 1);
            }
            dycInfo.setImageCollection(imageSb.toString());
            sendDynamic(dycInfo);
        }
    }

    /**
     * Uploads the file at imagePath as a jpg; for a video this is its cover image, sent after the
     * video itself.
     */
    private void uploadImageFile(final DynamicInfoDB dycInfo,
                                 final LinkedList<DynamicFile> files, final DynamicFile imageFile) {
        final File file = new File(imageFile.getImagePath());
        if (file.exists()) {
            String password;
            int maxSize;
            // Cloud album files use the "cloud" category with a fixed size limit of 1024; all
            // other files use "res" with a limit derived from the image shape.
            if (imageFile.isCloudAlbumFile()) {
                password = "cloud";
                maxSize = 1024;
            } else {
                password = "res";
                BitmapFactory.Options options = new BitmapFactory.Options();
                // Decodes only the bounds, so the dimensions come back without loading the pixels.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(imageFile.getImagePath(), options);
                float scale = 1;
                if (options.outWidth != 0 && options.outHeight != 0 && mScreenWidth != 0 && mScreenHeight != 0) {
                    // Scale is the image's height/width ratio over the screen's: screen 1080x1920,
                    // photo 3000x4000 gives (4000/3000)*(1080/1920)=0.75, so maxSize 225. A
                    // 1000x6000 strip gives 3.375, so 1012. With unknown sizes the scale stays 1,
                    // giving 300.
                    scale = ((float) options.outHeight / options.outWidth) * ((float) mScreenWidth / mScreenHeight);
                }
                maxSize = (int) (300 * scale);
                // Caps very tall images at the same 1024 used for cloud files.
                if (maxSize > 1024) {
                    maxSize = 1024;
                }
            }
            APIClient.upload(password, "jpg", file, maxSize, new RequestCallBackChild() {
                @SuppressWarnings("deprecation")
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo, String data) {
                    try {
                        JSONObject jsonObj = new JSONObject(responseInfo.result);
                        // Only resultCode 10000 counts as success; the stored path is result.path.
                        if (jsonObj.optInt("resultCode") == 10000) {
                            JSONObject jobj = jsonObj.getJSONObject("result");
                            String url = jobj.optString("path");
                            // A video's URL already holds the video path, so the cover is
                            // appended, giving "video,cover", the two-part form that uploadFile
                            // treats as complete.
                            if (imageFile.getType() == 2) {
                                imageFile.setUrl(imageFile.getUrl() + "," + url);
                            } else {
                                imageFile.setUrl(url);
                                // For plain images, keeps a local copy of the file in the app temp
                                // folder, named after the uploaded path (see copyImage).
                                copyImage(url, file);
                            }
                            if (imageFile.isCloudAlbumFile()) {
                                // Saves progress to the cloud album row after each upload.
                                updateCloudAlbumDB(null, imageFile);
                            }
                            uploadFile(dycInfo, files);
                            // Returning skips the failure broadcast below, which runs on any
                            // non-10000 code or malformed JSON.
                            return;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    sendFailedBroadcast(dycInfo);
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    super.onFailure(error, msg);
                    sendFailedBroadcast(dycInfo);
                }
            });
        } else {
            // A missing local file fails the whole send; later files in the queue are not tried.
            sendFailedBroadcast(dycInfo);
        }
    }

    /**
     * Runs on the shared pool, so the upload chain continues without waiting for the copy.
     */
    private void copyImage(final String path, final File imageFile) {
        ThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // The name is the part between the last '/' and the last '.'. For "img/2/abc.jpg",
                // begin=6 and end=9 give "abc"; a path with no dot uses everything after the last
                // slash; "a.b/c" (dot before the slash) copies nothing. Copy errors are ignored.
                int begin = path.lastIndexOf("/") + 1;
                int end = path.lastIndexOf(".");
                if ((end < path.length() && begin < end) || end < 0) {
                    String name;
                    if (end < 0) {
                        name = path.substring(begin);
                    } else {
                        name = path.substring(begin, end);
                    }
                    File destFile = new File(FileAccessUtils.getAppTemp(), name);
                    try {
                        FileUtils.copyFileUsingFileChannels(imageFile, destFile, true);
                    } catch (IOException ignored) {
                    }
                }
            }
        });
    }

    /**
     * Uploads the video file itself; on success its URL becomes the video path, and the cover goes
     * up next through uploadImageFile for the same entry.
     */
    private void uploadVideoFile(final DynamicInfoDB dycInfo,
                                 final LinkedList<DynamicFile> files, final DynamicFile videoFile) {
        final File file = new File(videoFile.getVideoPath());
        // The category follows the same cloud/res rule as images.
        String type = "res";
        if (videoFile.isCloudAlbumFile()) {
            type = "cloud";
        }
        APIClient.uploadVideo(type, file, new RequestCallBackChild() {
            @SuppressWarnings("deprecation")
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String data) {
                try {
                    JSONObject jsonObj = new JSONObject(responseInfo.result);
                    // Same success rule as image uploads: resultCode 10000 and result.path.
                    if (jsonObj.optInt("resultCode") == 10000) {
                        JSONObject jobj = jsonObj.getJSONObject("result");
                        String url = jobj.optString("path");
                        // Replaces any previous value, such as a commas-only URL, before the cover
                        // path is appended.
                        videoFile.setUrl(url);
                        if (videoFile.isCloudAlbumFile()) {
                            updateCloudAlbumDB(file, videoFile);
                        }
                        uploadImageFile(dycInfo, files, videoFile);
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                sendFailedBroadcast(dycInfo);
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                super.onFailure(error, msg);
                sendFailedBroadcast(dycInfo);
            }
        });
    }

    /**
     * Writes the file's current URL into the CloudAlbumDB row whose id matches the file's id. With
     * an empty URL nothing is written.
     */
    private void updateCloudAlbumDB(File targetFile, DynamicFile dynamicFile) {
        if (!TextUtils.isEmpty(dynamicFile.getUrl())) {
            ContentValues values = new ContentValues();
            values.put("url", dynamicFile.getUrl());
            DataSupport.updateAll(CloudAlbumDB.class, values, "id = ?", String.valueOf(dynamicFile.getId()));
        }
    }

    /**
     * 发布动态
     *
     * @param dycInfo 动态
     */
    private void sendDynamic(final DynamicInfoDB dycInfo) {
        // The file list is cleared from the record before the post and kept in this local. It is
        // used on success to delete local files and restored onto the record on network failure.
        final List<DynamicFile> fileList = dycInfo.getFileList();
        dycInfo.setFileList(null);
        // Marks the record uploaded, so a later start with this record posts directly.
        if (!dycInfo.isUpLoaded()) {
            dycInfo.setUpLoaded(true);
        }
        dycInfo.setCountryCode(ApplicationLike.getInstance().getCountryCode());
        //给唯一标识符
        if(TextUtils.isEmpty(dycInfo.getUniqueKey())){
            dycInfo.setUniqueKey(DataTool.createUniqueKey());
        }
        APIClient.post("https://api.travelapp.example/app/v2/dynamic/insertDynamic", dycInfo, new RequestCallBackChild() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String data) {
                LogUtil.i("cyrivel", "result=" + responseInfo.result);
                SendDynamicResult sendDynamicResult = JSON.parseObject(responseInfo.result, SendDynamicResult.class);
                // If the response cannot be parsed into a result, no broadcast is sent, but the
                // service still stops.
                if (sendDynamicResult != null) {
                    // 10000 is success. 9998 (content too long), 9996 (image upload failed) and
                    // 9999 (publish failed) show a toast before the failure broadcast. Any other
                    // code only broadcasts.
                    switch (sendDynamicResult.getResultCode()) {
                        case 10000:
                            parse(sendDynamicResult);
                            break;
                        case 9998:
                            Utils.getInstance().showTextToast("用户发表的内容太长!");
                            sendFaileBroadcast();
                            break;
                        case 9996:
                            Utils.getInstance().showTextToast("图片上传失败!");
                            sendFaileBroadcast();
                            break;
                        case 9999:
                            Utils.getInstance().showTextToast("发布失败!");
                            sendFaileBroadcast();
                            break;
                        default:
                            sendFaileBroadcast();
                            break;
                    }
                }
                // Runs after every response that reaches onSuccess, whatever the result code.
                stopSelf();
            }

            // Unlike sendFailedBroadcast, this always uses the dynamic failure action, whatever
            // the value of where, and the record it carries has its file list still cleared.
            private void sendFaileBroadcast() {
                Intent receiver = new Intent();
                receiver.setAction("SENDFAILE_DYNAMIC_ACTION");
                receiver.putExtra("dycInfo", dycInfo);
                sendBroadcast(receiver);
            }

            /**
             * 处理数据成功
             * @param sendDynamicResult sendDynamicResult
             */
            private void parse(SendDynamicResult sendDynamicResult) {
                SendDynamicResult.ResultBean resultBean = sendDynamicResult.getResult();
                //通知列表刷新
                EventBus.getDefault().post(DynamicRefreshEvent.INSTANCE);
                // Types 6, 19, 9, 14, 17 and 18 are announced as shares and keep their local
                // files. All other types are announced as published, and their local files marked
                // for deletion are deleted.
                if (6 == dycInfo.getDynamicType()
                        || 19 == dycInfo.getDynamicType()
                        || 9 == dycInfo.getDynamicType()
                        || 14 == dycInfo.getDynamicType()
                        || 17 == dycInfo.getDynamicType()
                        || 18 == dycInfo.getDynamicType()) {
                    Utils.getInstance().showTextToast("分享成功");
                } else {
                    Utils.getInstance().showTextToast("发布成功");
                    deleteDynamicFile();
                }
                //发广播
                Intent receiver = new Intent();
                // The success action follows where. The server-assigned id is attached only when
                // the response has a result body.
                if (where.equals(INTEREST_SEND))
                    receiver.setAction("SENDSUCCESS_INTEREST_ACTION");
                else
                    receiver.setAction("SENDSUCCESS_DYNAMIC_ACTION");
                receiver.putExtra("dycInfo", dycInfo);
                if (resultBean != null) {
                    receiver.putExtra("dycId", resultBean.getId());
                }
                sendBroadcast(receiver);
                sendBroadcast(new Intent("NETWORK_FRAGMEN_STATE"));
                //自动填入发布地为目的地的地址
                UserConfig.getInstance().setTargetArea(dycInfo.getDestination());
                UserConfig.getInstance().save(getApplicationContext());
                // Only type-5 posts without a tag type send the extra broadcast.
                if (TextUtils.isEmpty(dycInfo.tagType) && dycInfo.getDynamicType() == 5) {
                    sendBroadcast(new Intent(ACTION_SEND_DYNAMIC_AIR));
                }

                /**interestWords表   更新标签  TagsName**/
                if (!TextUtils.isEmpty(dycInfo.getTagsName())) {
                    // Records the used tag: every '#' is stripped ("#beach#" becomes "beach"),
                    // existing rows with that name are deleted, and one fresh row with the current
                    // time is saved, so each tag is kept once with its latest use.
                    Date date = new Date();
                    SimpleDateFormat formatter = new SimpleDateFormat(
                            "yyyy-MM-dd HH:mm:ss", Locale.getDefault());// 格式化时间
                    String dateString = formatter.format(date);
                    String tagsName = dycInfo.getTagsName();
                    tagsName = tagsName.replaceAll("#", "");
                    List<InterestWords> interestWordsList = DataSupport.where("name = ?", tagsName).find(InterestWords.class);
                    for (int i = 0; i < interestWordsList.size(); i++) {
                        interestWordsList.get(i).delete();
                    }
                    InterestWords interestWords = new InterestWords();
                    interestWords.setFriendId(UserConfig.getInstance().getUserId());
                    interestWords.setExtid("" + dycInfo.getTagId());
                    interestWords.setName(tagsName);
                    interestWords.setState(dycInfo.getTagsState());
                    interestWords.setCreateTime(dateString);
                    interestWords.save();
                }
                // Sharing needs a result body for the id and at least one platform flag. Type 12
                // links to the video page, type 14 to the footprints page, and every other type to
                // the general page.
                if (resultBean != null) {
                    if (dycInfo.isWechatShare || dycInfo.isQzoneShare || dycInfo.isSinaShare) {
                        String url = "https://h5.travelapp.example/v2/share/generalDynamic/index.html?dynamicId=" + resultBean.getId();
                        if (12 == dycInfo.getDynamicType()) {
                            url = "https://h5.travelapp.example/v2/share/video/index.html?redioId=" + resultBean.getId();
                        } else if (14 == dycInfo.getDynamicType()) {
                            url = "https://h5.travelapp.example/v2/share/footprints/index.html?dynamicId=" + resultBean.getId();
                        }
                        shareUMeng(dycInfo, url, resultBean.getShareImage());
                    }
                }
            }

            /**
             * 删除发布成功文件
             */
            private void deleteDynamicFile() {
                // The list is null when the record had no files; only files flagged isDelete are
                // removed.
                if (fileList != null) {
                    for (DynamicFile dynamicFile : fileList) {
                        if (dynamicFile.isDelete()) {
                            FileUtils.deleteFile(dynamicFile.getImagePath());
                        }
                    }
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                super.onFailure(error, msg);
                // Restores the detached file list, so the failure broadcast's record carries its
                // files again.
                dycInfo.setFileList(fileList);
                sendFailedBroadcast(dycInfo);
            }
        });
    }

    /**
     * 发送发布失败广播
     *
     * @param dycInfo dycInfo
     */
    private void sendFailedBroadcast(DynamicInfoDB dycInfo) {
        // Interest sends report failure through the diary action; all others use the dynamic
        // failure action.
        Intent receiver = new Intent();
        if (where.equals(INTEREST_SEND)){
            receiver.setAction("SENDFAIL_DIARY_ACTION");

        }else
            receiver.setAction("SENDFAILE_DYNAMIC_ACTION");
        receiver.putExtra("dycInfo", dycInfo);
        sendBroadcast(receiver);
    }

    /**
     * 分享到友盟
     *
     * @param dycInfo dycInfo
     * @param url     url
     */
    private void shareUMeng(DynamicInfoDB dycInfo, String url, String imgUrl) {
        // Builds one share entry per enabled platform, in the order WeChat Moments, QZone, Sina.
        // All entries get the same link and image, and the dialog opens only when at least one
        // entry exists.
        List<UMengShareInfo> uMengShareInfoList = new LinkedList<>();
        if (dycInfo.isWechatShare) {
            UMengShareInfo umShareInfo = new UMengShareInfo();
            umShareInfo.setMedia(SHARE_MEDIA.WEIXIN_CIRCLE);
            //分享到微信朋友圈
            createShareUMengOther(umShareInfo, dycInfo);
            uMengShareInfoList.add(umShareInfo);
        }
        if (dycInfo.isQzoneShare) {//内容格式不一样
            UMengShareInfo umShareInfo = new UMengShareInfo();
            umShareInfo.setMedia(SHARE_MEDIA.QZONE);
            //分享到QQ空间
            createShareUMengOther(umShareInfo, dycInfo);
            uMengShareInfoList.add(umShareInfo);
        }
        if (dycInfo.isSinaShare) {
            //分享到新浪
            uMengShareInfoList.add(createShareUMengSine(dycInfo));
        }
        if (uMengShareInfoList.size() > 0) {
            //都统一
            for (UMengShareInfo umShareInfo : uMengShareInfoList) {
                umShareInfo.setUrl(url);
                umShareInfo.setImgUrl(imgUrl);
            }
            UMengShareUtil.showShareDialog(uMengShareInfoList);
        }
    }

    /**
     * 分享到新浪
     *
     * @param dycInfo DynamicInfoDB
     * @return UMengShareInfo
     */
    private UMengShareInfo createShareUMengSine(DynamicInfoDB dycInfo) {
        // Builds the Sina entry; only its title is set here, chosen by dynamic type.
        UMengShareInfo umengShareInfo = new UMengShareInfo();
        umengShareInfo.setMedia(SHARE_MEDIA.SINA);//设置新浪
        //制定平台不同的内容
        StringBuilder content = new StringBuilder();
        try {
            switch (dycInfo.getDynamicType()) {
                case 0:
                    content.append("-")
                            .append(new SimpleDateFormat("MM月dd日,", Locale.getDefault())//时间
                                    .format(new Date()))//动态时间
                            .append("来自")
                            .append(UserConfig.getInstance().getNickName())//名字
                            .append("的动态，与你一起分享")
                            .append("M".equals(UserConfig.getInstance().getSex()) ? "他" : "她")//性别用户自己的性别
                            .append("遇到的新鲜事儿")
                            .append(getString(R.string.sina_at_cyrivel));
                    // Type 0 cuts the post text to at most 140 characters before the signature,
                    // e.g. a 200-character post keeps its first 140; a shorter post is kept whole.
                    umengShareInfo.setTitle(String.format(Locale.getDefault(), "%s%s", dycInfo.getContent().substring(0, Math.min(140, dycInfo.getContent().length())), content.toString()));
                    break;
                // 随手拍
                case 8:
                    content.append("#随手拍#");
                    // The city hashtag is added only when a current city is known.
                    if (!TextUtils.isEmpty(ApplicationLike.currentCity)) {
                        content.append("在#").
                                append(ApplicationLike.currentCity).
                                append("#");
                    }

                    content.append("拍了张照片，看起来好赞，快打开瞧瞧").append(getString(R.string.sina_at_cyrivel));
                    umengShareInfo.setTitle(content.toString());
                    break;
                // 出行
                case 6:
                    content.append("#").append(dycInfo.getToPlace())
                            .append("出行#").append("我从").append(dycInfo.getFromPlace())
                            .append("来到").append(dycInfo.getToPlace())
                            .append("，").append("全程").append(dycInfo.getPlaceDistance()).append("km，")
                            .append("在").append(dycInfo.getToPlace()).append("的朋友你们好，快带我一起去玩耍吧").append(getString(R.string.sina_at_cyrivel));
                    umengShareInfo.setTitle(content.toString());

                    break;
                default:
                    // Any other type appends the signature to the full, untruncated post text.
                    content.append(getString(R.string.sina_at_cyrivel));
                    umengShareInfo.setTitle(String.format(Locale.getDefault(), "%s%s", dycInfo.getContent(), content.toString()));
                    break;
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        umengShareInfo.setContent(umengShareInfo.getContent());
        return umengShareInfo;
    }


    /**
     * 分享到微信朋友圈或QQ空间
     *
     * @param dycInfo dycInfo
     */
    private void createShareUMengOther(UMengShareInfo umengShareInfo, DynamicInfoDB dycInfo) {
        // Fills title and/or content for WeChat Moments or QZone by dynamic type. The pronoun is
        // "他" only for sex "M", and "她" for any other value, including null.
        String time = DateUtil.dateFormat("MM月dd日", new Date());
        StringBuilder content = new StringBuilder();
        String originContent = dycInfo.getContent();
        String name = UserConfig.getInstance().getNickName();
        String sex = UserConfig.getInstance().getSex();
        try {
            switch (dycInfo.getDynamicType()) {
                case 6://出行
                    content.append("我从")
                            .append(dycInfo.getFromPlace())
                            .append("来到")
                            .append(dycInfo.getToPlace())
                            .append("，")
                            .append("全程")
                            .append(dycInfo.getPlaceDistance())
                            .append("km，")
                            .append("在")
                            .append(dycInfo.getToPlace())
                            .append("的朋友你们好");
                    umengShareInfo.setTitle(content.toString());
                    // The builder is emptied and reused for the content line.
                    content.delete(0, content.length());

                    if (!TextUtils.isEmpty(time)) {
                        content.append(time).append("，");
                    }
                    content.append("来自").append(name).append("的行程分享，快带").
                            append("M".equals(sex) ? "他" : "她").
                            append("一起去玩耍吧");
                    umengShareInfo.setContent(content.toString());
                    break;
                case 8://随手拍
                    if (!TextUtils.isEmpty(ApplicationLike.currentCity)) {
                        content.append("在").
                                append(ApplicationLike.currentCity);
                    }

                    content.append("拍了张照片，看起来好赞，快打开瞧瞧！");

                    umengShareInfo.setTitle(String.valueOf(content));

                    content.delete(0, content.length());
                    if (!TextUtils.isEmpty(time)) {
                        content.append(time).append("，");
                    }
                    content.append("来自").append(name).append("的出行快拍，与你一起分享这精彩瞬间");
                    umengShareInfo.setContent(String.valueOf(content));

                    break;
                case 12://视频
                    // Video titles keep the first 24 characters; no content is set for this type.
                    if (originContent.length() >= 24) {
                        umengShareInfo.setTitle(String.valueOf(originContent.toString().substring(0, 24)));
                    } else {
                        umengShareInfo.setTitle(String.valueOf(originContent.toString()));
                    }
                    break;
                case 0:
                    // Length over 23 is the same limit as at least 24, so titles are capped at 24
                    // characters.
                    if (originContent.length() > 23) {
                        umengShareInfo.setTitle(originContent.substring(0, 24));
                    } else {
                        umengShareInfo.setTitle(originContent);
                    }
                    if (!TextUtils.isEmpty(time)) {
                        content.append(time).append("，");
                    }
                    content.append("来自").append(name).append("的动态，与你一起分享").
                            append("M".equals(sex) ? "他" : "她").append("遇到的新鲜事儿");
                    umengShareInfo.setContent(String.valueOf(content));
                    break;
                case 13:
                    // Achievement posts get a fixed title from resources and no content.
                    umengShareInfo.setTitle(getResources().getString(R.string.share_achievement_tittle));
                    break;
                case 14://足迹
                    // WeChat gets only a truncated title, and QZone gets a title plus a dated
                    // content line. The last branch, content only, is not reached from shareUMeng,
                    // which passes only these two platforms.
                    if (umengShareInfo.getMedia() == SHARE_MEDIA.WEIXIN_CIRCLE) {
                        String dynamicContent = dycInfo.getContent();
                        if (dynamicContent.length() > 23) {
                            umengShareInfo.setTitle(dynamicContent.substring(0, 24));
                        } else {
                            umengShareInfo.setTitle(dynamicContent);
                        }
                    } else if (umengShareInfo.getMedia() == SHARE_MEDIA.QZONE) {
                        String dynamicContent = dycInfo.getContent();
                        if (dynamicContent.length() > 23) {
                            umengShareInfo.setTitle(dynamicContent.substring(0, 24));
                        } else {
                            umengShareInfo.setTitle(dynamicContent);
                        }
                        content.append(TextUtils.isEmpty(time) ? "" : time + ",").append(String.format(Locale.getDefault(), "来自%s的动态，与你一起分享%s遇到的新鲜事儿", UserConfig.getInstance().getNickName(),
                                "M".equals(UserConfig.getInstance().getSex()) ? "他" : "她"));
                        umengShareInfo.setContent(content.toString());
                    } else {
                        umengShareInfo.setContent(dycInfo.getContent());
                    }
                    break;
                default:
                    // Other types carry the post text as content and leave the title unset.
                    umengShareInfo.setContent(dycInfo.getContent());
                    break;
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }
}
