/*
 * Shows an achievement dialog over a transparent, bar-less activity and closes the activity
 * whenever that dialog is dismissed. Share taps for the in-app friend list or feed capture the
 * dialog to a local file and hand it over at once. Other platforms go through a chain: capture to
 * a file, upload it, register the share with the server, then build a share request for the chosen
 * platform. The Handler carries each step to the next, with the clicked item id in the message.
 * mShareFilePath and mUploadImageUrl cache the finished steps so that a later tap resumes from the
 * furthest one.
 */
package com.evbevio.cyrivel.activity.mine.userAchievement;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.evbevio.cyrivel.ApplicationLike;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.BaseActivity;
import com.evbevio.cyrivel.activity.ShareInfoToCircleActivity;
import com.evbevio.cyrivel.activity.message.ConversationFriendListActivity;
import com.evbevio.cyrivel.http.APIClient;
import com.evbevio.cyrivel.model.AchievementInfo;
import com.evbevio.cyrivel.model.HttpResp;
import com.evbevio.cyrivel.model.ImageShare;
import com.evbevio.cyrivel.model.StatusBarStyle;
import com.evbevio.cyrivel.model.TShareData;
import com.evbevio.cyrivel.model.UMengShareInfo;
import com.evbevio.cyrivel.model.UserConfig;
import com.evbevio.cyrivel.util.DateUtil;
import com.evbevio.cyrivel.util.ImageUtil;
import com.evbevio.cyrivel.util.RequestCallBackChild;
import com.evbevio.cyrivel.util.UMengShareUtil;
import com.evbevio.cyrivel.view.dialog.AchievementDialog;
import com.evbevio.cyrivel.view.dialog.SimpleHUD;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.File;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The activity is the dialog's dismiss listener, share-result listener and click listener, and it
 * is also the Handler callback, so every step of the share chain runs through these methods.
 */
public class AchieveShareActivity extends BaseActivity implements DialogInterface.OnDismissListener,
        AchievementDialog.OnDialogResultListener, View.OnClickListener, Handler.Callback{

    /**
     * Intent extra key under which the caller puts a serializable AchievementInfo; if it is
     * absent, initDialog finishes the activity straight away.
     */
    public final static String ACHIEVEREMIND_KEY = "ACHIEVEREMIND_KEY";

    /**
     * Sub-type strings are compared with TextUtils.equals, so a null sub-type or one other than
     * these two values leaves the dialog type unset.
     */
    private static final String ONE_ACHIEVE = "1";              //成就子类型是1
    private static final String SEVERAL_ACHIEVE = "2";          //成就子类型是2

    /**
     * Message codes for the share chain; in both messages obj holds the boxed view id of the share
     * item that was tapped.
     */
    private static final int WHAT_DOWNLOAD_IMG_COMPLETE = 1000;
    private static final int WHAT_WHAT_UPLOAD_IMG_COMPLETE = 1001;

    private String mUserId;
    private String mShareDate;
    private String mShareImgUrl;                        //dialog的分享图片

    /**
     * Both paths persist for the life of the activity, so after one platform's share, a tap on
     * another platform goes straight to shareAchieve with the cached upload URL.
     */
    private String mShareFilePath;                      //图片分享的时候，图片保存到本地的 路径
    private String mUploadImageUrl;                     //图片分享的时候，图片上传到服务器后的 路径

    private AchievementInfo mAchieveInfo;
    private AchievementDialog mDialog;
    private Intent mIntent;
    /**
     * Created on the thread that builds the activity, so capture and upload callbacks continue on
     * that thread's looper through handleMessage.
     */
    private Handler handler = new Handler(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_achieve_share);
        mIntent = getIntent();
        mUserId = UserConfig.getInstance().getUserId();
        // Month/day text used later in the share content built by setShareAchieveContent.
        mShareDate = DateUtil.formatDate(System.currentTimeMillis(), "MM月dd日");
        if (mIntent != null) {
            initDialog();
        }
    }

    @Override
    public StatusBarStyle getStatusBarStyle() {
        return StatusBarStyle.STATUS_BAR_STYLE_TRANSPARENT;
    }

    @Override
    public boolean hasActionBar() {
        return false;
    }

    private void initDialog() {
        mAchieveInfo = (AchievementInfo) mIntent.getSerializableExtra(ACHIEVEREMIND_KEY);
        // DIALOGTYPE defaults to 0 and takes priority: 3 gives dialog type 3 whatever the
        // sub-type. Otherwise sub-type "1" gives type 0 and "2" gives type 1.
        int type = mIntent.getIntExtra("DIALOGTYPE", 0);
        mDialog = new AchievementDialog(this, R.style.Dialog);
        if (mAchieveInfo != null) {
            // The share image URL is the fixed resource base followed by the achievement's image
            // name.
            mShareImgUrl = "http://res.sample.example/tt/img/" + mAchieveInfo.getAchieveImage();
            if (type == 3) {
                mDialog.setDialogType(3);
            } else if ((TextUtils.equals(ONE_ACHIEVE, mAchieveInfo.getSubType()))) {
                mDialog.setDialogType(0);
            } else if ((TextUtils.equals(SEVERAL_ACHIEVE, mAchieveInfo.getSubType()))) {
                mDialog.setDialogType(1);
            }
            mDialog.setData(mAchieveInfo);
            // The activity handles three roles here: detail clicks in onClick, share items in
            // onDialogShareitemClick, and dismissal in onDismiss.
            mDialog.setOnclickLisnener(this);
            mDialog.setOnDialogClickListener(this);
            mDialog.setOnDismissListener(this);
            mDialog.show();
        } else {
            finish();
        }
    }

    @Override
    public void onDestroy() {
        // Clears the loading HUD and drops any queued chain message, so no upload or share step
        // starts after the activity is destroyed.
        SimpleHUD.dismiss();
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        //dialog消失时关闭当前页面
        if (!isFinishing()) {
            finish();
            overridePendingTransition(0, 0);
        }
    }

    @Override
    public void onDialogShareitemClick(final int id) {
        // In-app targets always recapture. For other targets the furthest cached stage decides the
        // next step: an upload URL goes to shareAchieve, a local file goes to upload, and with
        // neither the dialog is captured first.
        if (id == R.id.grid_item_tuyou) {
            //分享到途游好友
            loadShareFile(id,true);
        }else if(id == R.id.grid_item_tuyou_circle){
            //分享到途游动态
            loadShareFile(id,true);
        }else  if (!TextUtils.isEmpty(mUploadImageUrl)) {
            shareAchieve(id, mUploadImageUrl);
        }else if(!TextUtils.isEmpty(mShareFilePath)){
            uploadbitmap(id,mShareFilePath);
        }else {
            loadShareFile(id,true);
        }
    }

    /**
     * isShowDialog only controls the loading HUD; every caller here passes true.
     */
    private void loadShareFile(final int id ,boolean isShowDialog){
        if(isShowDialog)
            SimpleHUD.showLoadingMessage(mContext, R.string.is_sharing, true);
        // The callback receives the rendered bitmap and the path of the saved file; only the path
        // is used.
        mDialog.captureImage(new ImageUtil.LoadAcheveShareImgCallback(){
            @Override
            public void onSuccess(Bitmap bitmap, String filePath) {
                if (id == R.id.grid_item_tuyou){
                    SimpleHUD.dismiss();
                    // The local file path is passed as the image for the friend-list share.
                    onShareToCyrivel(filePath);
                }else if(id == R.id.grid_item_tuyou_circle) {
                    SimpleHUD.dismiss();
                    // The dynamic share carries the local capture path in the image field of the
                    // same mAchieveInfo instance; the image name is restored once the share starts.
                    String achieveImage = mAchieveInfo.getAchieveImage();
                    mAchieveInfo.setAchieveImage(filePath);
                    onShareToCyriVelDynamic(mAchieveInfo);
                    mAchieveInfo.setAchieveImage(achieveImage);
                }else{
                    // The path is cached before the message is posted, because handleMessage reads
                    // mShareFilePath rather than the message.
                    mShareFilePath = filePath;
                    Message msg = new Message();
                    msg.what = WHAT_DOWNLOAD_IMG_COMPLETE;
                    msg.obj = id;
                    handler.sendMessage(msg);
                }
            }

            @Override
            public void onFail() {
                // On failure nothing is cached, so the next tap tries the capture again.
                Toast.makeText(ApplicationLike.getApplicationContext(),"图片下载错误",Toast.LENGTH_SHORT).show();
                SimpleHUD.dismiss();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Both detail controls open the achievement screen. Any click then dismisses the dialog,
        // which finishes this activity through onDismiss.
        switch (v.getId()){
            case R.id.text_detail:
                checkAchieve(v.getId());
                break;
            case R.id.button_check_achievements_detail:
                checkAchieve(v.getId());
                break;
        }
        if (mDialog != null)
            mDialog.dismiss();
    }

    private void checkAchieve(int id) {
        // Replaces the stored launch intent; initDialog has already read its extras.
        mIntent = new Intent(mContext, UserAchievementActivity.class);
        if (id == R.id.text_detail)
            mIntent.putExtra("ACHIEVEINFO_ID", mAchieveInfo.getId());
        mIntent.putExtra("USER_ID", mUserId);
        startActivity(mIntent);
    }

    /**
     * 上传图片
     */
    private void uploadbitmap(final int id,final String filePath){
        File file = new File(filePath);
        if (!file.exists()){
            Toast.makeText(getApplication(),R.string.file_not_exist,Toast.LENGTH_SHORT).show();
        }else {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // With inJustDecodeBounds set, decodeFile only fills the option bounds and allocates
            // no pixels.
            options.inJustDecodeBounds = true;//也就是确保在Decode Bitmap的时候，得到的Bitmap对象是null
            BitmapFactory.decodeFile(filePath, options);
            Toast.makeText(getApplication(),R.string.sharing,Toast.LENGTH_SHORT).show();
            // The file is uploaded as a jpg under the "res" category.
            APIClient.upload("res","jpg",file, new RequestCallBackChild() {

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo,String result) {
                    SimpleHUD.dismiss();
                    // On the success code, the "path" entry of the result map is cached as the
                    // upload URL, then a message with the same item id continues to shareAchieve.
                    HttpResp<HashMap<String,String>> objResp = JSON.parseObject(responseInfo.result, new TypeReference<HttpResp<HashMap<String,String>>>() {});
                    if (objResp.getResultCode() == APIClient.HTTP_RESULT_SUCCESS){
                        HashMap<String,String> map = objResp.getResult();
                        mUploadImageUrl = map.get("path");
                        handler.sendMessage(handler.obtainMessage(WHAT_WHAT_UPLOAD_IMG_COMPLETE,id));
                    }else{
                        Toast.makeText(getApplication(),R.string.reset_fail_5,Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(HttpException e,String s) {
                    super.onFailure(e,s);
                    SimpleHUD.dismiss();
                    Toast.makeText(getApplication(),R.string.error_network,Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * 成就分享中转接口
     */
    private void shareAchieve(final int mShareId, String fileName){
        // Registers the share with the server using the user id, the localized share text and the
        // uploaded image path. The server's numeric id then forms the landing-page link.
        SimpleHUD.showLoadingMessage(mContext, R.string.loading, true);
        HashMap<String,Object> params = new HashMap<>();
        params.put("userId",mUserId);
        params.put("content",getResources().getString(R.string.share_achievement_content));
        params.put("imageuri",fileName);
        final String url = "https://api.sample.example/cyrivel/app/v2/achieve/achieveShare";
        APIClient.post(url.trim(), params, true, new RequestCallBackChild() {
            @Override
            public void onFailure(HttpException error, String msg) {
                super.onFailure(error, msg);
                SimpleHUD.dismiss();
                Toast.makeText(getApplication(),R.string.error_network,Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo,String result) {
                SimpleHUD.dismiss();
                HttpResp<Map<String, Integer>> jsonResult = JSON.parseObject(responseInfo.result, new TypeReference<HttpResp<Map<String, Integer>>>() {});
                // 10000 is the success code this endpoint is checked against; the result map's
                // "id" is unboxed into an int.
                if (jsonResult != null && jsonResult.getResultCode() == 10000) {
                    int achieveSharePitureId = jsonResult.getResult().get("id");
                    shareUMeng(achieveSharePitureId,mShareId);
                } else {
                    Toast.makeText(getApplication(),R.string.reset_fail_5,Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void onShareToCyrivel(String imageUrl){
        ImageShare imageShare = new ImageShare();
        imageShare.setImageUrl(imageUrl);
        TShareData<ImageShare> tShareData = new TShareData<>();
        imageShare.setContent(mAchieveInfo.getContent());
        imageShare.setAchievePeople(mAchieveInfo.getAchieveEdPerson());
        imageShare.setDesc(mAchieveInfo.getName());
        imageShare.setImage(imageUrl);
        tShareData.setItem(imageShare);
        MobclickAgent.onEvent(this, "cjfxtuyou");
        Intent mIntent = new Intent(this, ConversationFriendListActivity.class);
        mIntent.putExtra("INTENT_EXTRA_MODE", "INTENT_EXTRA_MODE_SHARE");
        mIntent.putExtra("data", tShareData);
        startActivity(mIntent);
    }

    private void onShareToCyriVelDynamic(AchievementInfo achievementInfo){
        MobclickAgent.onEvent(this, "cjfxdongtai");
        TShareData<Serializable> data = new TShareData<Serializable>();
        data.setItem(achievementInfo);
        ShareInfoToCircleActivity.actionStart(mContext, data, 13);
    }

    /**
     * 分享公布到友盟
     */
    private void shareUMeng(int achieveSharePitureId,int mShareId){

        // The preview image is the achievement's own image with a "narrow_" prefix, not the
        // uploaded capture. The page link embeds the server id, so id 42 gives
        // ...index.html?achieveId=42.
        UMengShareInfo info = new UMengShareInfo();
        if(mAchieveInfo != null)
            info.setImgUrl("http://res.sample.example/tt/img/narrow_" + mAchieveInfo.getAchieveImage());
        info.setUrl(String.format(Locale.getDefault(),"https://h5.sample.example/v2/share/achievement/index.html?achieveId=%s",String.valueOf(achieveSharePitureId)));
        // Weibo uses the title plus an at-mention string as both title and content; WeChat,
        // Moments, QQ and Qzone use setShareAchieveContent. Each branch also logs its own
        // analytics event.
        switch (mShareId){
            case R.id.grid_item_wx:
                setShareAchieveContent(info);
                info.setMedia(SHARE_MEDIA.WEIXIN);
                MobclickAgent.onEvent(this, "cjfxweixin");
                break;
            case R.id.grid_item_wx_circle:
                setShareAchieveContent(info);
                info.setMedia(SHARE_MEDIA.WEIXIN_CIRCLE);
                MobclickAgent.onEvent(this, "cjfxpyq");
                break;
            case R.id.grid_item_weibo:
                info.setMedia(SHARE_MEDIA.SINA);
                info.setTitle(String.format(Locale.getDefault(),"%s%s",getString(R.string.share_achievement_tittle),getString(R.string.sina_at_cyrivel)));
                info.setContent(String.format(Locale.getDefault(),"%s%s",getString(R.string.share_achievement_tittle),getString(R.string.sina_at_cyrivel)));
                MobclickAgent.onEvent(this, "cjfxweibo");
                break;
            case R.id.grid_item_qq:
                info.setMedia(SHARE_MEDIA.QQ);
                setShareAchieveContent(info);
                MobclickAgent.onEvent(this, "cjfxqq");
                break;
            case R.id.grid_item_qzone:
                info.setMedia(SHARE_MEDIA.QZONE);
                setShareAchieveContent(info);
                MobclickAgent.onEvent(this, "cjfxkongjian");
                break;
        }
        // An id outside these five cases leaves media null, so nothing is shared and the dialog
        // stays open. Otherwise the dismiss finishes this activity through onDismiss.
        if(info.getMedia() != null){
            UMengShareUtil.share(info);
            if (mDialog != null)
                mDialog.dismiss();
        }
    }

    private UMengShareInfo setShareAchieveContent(UMengShareInfo info) {
        info.setTitle(getResources().getString(R.string.share_achievement_tittle));
        // The pronoun is "他" only when the stored sex is exactly "M"; any other value, including
        // null, gives "她".
        String content = String.format(Locale.getDefault(),
                "%s,来自%s的成就，与你一起分享%s在Totoo的成长历程",mShareDate,
                UserConfig.getInstance().getNickName(),
                "M".equals(UserConfig.getInstance().getSex())?"他":"她");
        // Returns the same instance it was given; callers here ignore the return value.
        info.setContent(content);
        return info;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // msg.obj is unboxed back to the item id. Returning false lets the Handler's own
        // handleMessage run as well, and a plain Handler does nothing there.
        switch (msg.what){
            case WHAT_DOWNLOAD_IMG_COMPLETE:
                uploadbitmap((int)msg.obj,mShareFilePath);
                break;
            case WHAT_WHAT_UPLOAD_IMG_COMPLETE:
                shareAchieve((int)msg.obj,mUploadImageUrl);
                break;
            default:
                break;
        }
        return false;
    }
}
