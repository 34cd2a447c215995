/*
 * Shows an achievement dialog over a transparent screen, runs the share the user picks from it,
 * and closes the screen when the dialog is dismissed. Sharing to the in-app friend or circle
 * targets captures the dialog as an image and opens the matching share screen straight away. Other
 * targets run a chain of steps: capture the image, upload it, register the share with the server
 * to get an id, then start a UMeng share with a link built from that id. Each step is handed on
 * through a Handler message. The captured path and the uploaded URL are kept in fields, so a
 * repeated tap skips steps that are already done.
 */
package com.evbevio.cyrivel.activity.page5.userAchievement;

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
import com.evbevio.cyrivel.activity.ShareInfoToCircleActivity;
import com.evbevio.cyrivel.activity.page4.ShareSelectFriendActivity;
import com.evbevio.cyrivel.base.BaseActivity;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.http.APIClient;
import com.evbevio.cyrivel.model.AchievementInfo;
import com.evbevio.cyrivel.model.HttpResp;
import com.evbevio.cyrivel.model.ImageShare;
import com.evbevio.cyrivel.model.StatusBarStyle;
import com.evbevio.cyrivel.model.TShareData;
import com.evbevio.cyrivel.model.UMengShareInfo;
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

public class AchieveShareActivity extends BaseActivity implements DialogInterface.OnDismissListener,AchievementDialog.OnDialogResultListener,View.OnClickListener, Handler.Callback {


    /**
     * Message codes for the Handler; msg.obj carries the id of the share item that was clicked.
     */
    private static final int WHAT_DOWNLOAD_IMG_COMPLETE = 1000;    //下载图片然后分享的
    private static final int WHAT_WHAT_UPLOAD_IMG_COMPLETE = 1001;    //上传图片完成后分享的

    private Intent mIntent;
    private AchievementDialog mDialog;
    private String mUserId;
    private String mShareFilePath; //临时存放成就分享图片的地址
    /**
     * Set after a successful upload. Once it is set, later shares to outside apps skip both
     * capture and upload.
     */
    private String mUploadImageUrl;
    private String mShareImgUrl;
    /**
     * Today's month and day, placed in the share text.
     */
    private String mShareDate;
    private AchievementInfo mAchieveInfo;
    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs on the
     * UI thread.
     */
    private Handler handler = new Handler(this);
    /**
     * Intent key for the AchievementInfo that the dialog shows.
     */
    public static final String ACHIEVEREMIND_KEY="ACHIEVEREMIND_KEY";

    @Override
    public boolean hasActionBar() {
        return false;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_achieve_share);
        mIntent =this.getIntent();
        mUserId = UserConfig.getInstance().getUserId();
        mShareDate=DateUtil.formatDate(System.currentTimeMillis(), "MM月dd日");
        if(mIntent !=null){
            initDialog();
        }
    }

    @Override
    public StatusBarStyle getStatusBarStyle() {
        return StatusBarStyle.STATUS_BAR_STYLE_TRANSPARENT;
    }

    private void initDialog() {
        // DIALOGTYPE 3 wins over the sub type. Otherwise sub type "1" gives dialog type 0 and "2"
        // gives type 1, and any other value leaves the type unset.
        mAchieveInfo = (AchievementInfo)mIntent.getSerializableExtra(ACHIEVEREMIND_KEY);
        int rule=mIntent.getIntExtra("DIALOGTYPE",0);
        mDialog=new AchievementDialog(this,R.style.Dialog);
        if(mAchieveInfo!=null){
            mShareImgUrl="http://res.travelapp.example/tt/img/"+mAchieveInfo.getAchieveImage();
            if(rule==3){
                mDialog.setDialogType(3);
            }else if (TextUtils.equals(ONE_ACHIEVE,mAchieveInfo.getSubType())){
                mDialog.setDialogType(0);
            }else if (TextUtils.equals(SEVERAL_ACHIEVE,mAchieveInfo.getSubType())){
                mDialog.setDialogType(1);
            }
            mDialog.setData(mAchieveInfo);
            mDialog.setOnclickLisnener(this);//去成就列表的监听
            mDialog.setOnDialogClickListener(this);//分享
            mDialog.setOnDismissListener(this);//弹出框隐藏监听,关闭当前的activity
            mDialog.show();
        }else{
            finish();
        }
    }

    @Override
    public void onDestroy() {
        SimpleHUD.dismiss();
        // Removes pending messages so that no upload or share call starts after the screen is
        // gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * 当前成就分享dialog的关闭
     * @param dialog
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        // The check stops finish running a second time. overridePendingTransition(0,0) right after
        // finish removes the exit animation.
        if (!isFinishing()) {
            finish();
            overridePendingTransition(0,0);
        }
    }


    /**
     * 仿微信分享,监听分享的分享到哪里去,然而准备分享图片到团友,分享到空间的
     * @param itemId 点击的分享项id
     */
    @Override
    public void onDialogShareitemClick(int itemId) {
        // Reports a click code for each share item before the share starts.
        switch (itemId) {
            case R.id.grid_item_qq:
                APIClient.reportClick("12.3.5");
                break;
            case R.id.grid_item_qzone:
                APIClient.reportClick("12.3.6");
                break;
            case R.id.grid_item_tuyou:
                APIClient.reportClick("12.3.1");
                break;
            case R.id.grid_item_tuyou_circle:
                APIClient.reportClick("12.3.2");
                break;
            case R.id.grid_item_weibo:
                APIClient.reportClick("12.3.7");
                break;
            case R.id.grid_item_wx:
                APIClient.reportClick("12.3.3");
                break;
            case R.id.grid_item_wx_circle:
                APIClient.reportClick("12.3.4");
                break;
        }
        // The in-app targets always capture again. The others use the uploaded URL if there is
        // one, else upload the captured file, else capture first. For example, a first QQ tap runs
        // capture, upload and share; a later WeChat tap goes straight to shareAchieve with the
        // stored URL.
        if (itemId == R.id.grid_item_tuyou) {
            loadShareFile(itemId, true);
        } else if (itemId == R.id.grid_item_tuyou_circle) {
            loadShareFile(itemId, true);
        } else if (!TextUtils.isEmpty(mUploadImageUrl)) {
            shareAchieve(itemId, mUploadImageUrl);
        } else if (!TextUtils.isEmpty(mShareFilePath)) {
            uploadbitmap(itemId, mShareFilePath);
        } else { //重新截一个图片出来然后开始进行分享界面的监听
            loadShareFile(itemId, true);
        }
    }

    private void loadShareFile(final int itemId, boolean showLoading) {
        if (showLoading) {
            // The HUD shown here is dismissed on failure, by the in-app branches, or by the upload
            // callbacks on the outside-app path.
            SimpleHUD.showLoadingMessage(mContext, R.string.is_sharing, true);
        }
        mDialog.captureImage(new ImageUtil.LoadAcheveShareImgCallback() {
            @Override
            public void onSuccess(Bitmap bitmap, String capturePath) {
               if (itemId == R.id.grid_item_tuyou) {
                   SimpleHUD.dismiss();
                   onShareToCyrivel(capturePath);
                } else if (itemId == R.id.grid_item_tuyou_circle) {
                   SimpleHUD.dismiss();
                   // A copy carries the capture path, so mAchieveInfo keeps the image name.
                   AchievementInfo sharedInfo = JSON.parseObject(JSON.toJSONString(mAchieveInfo), AchievementInfo.class);
                   sharedInfo.setAchieveImage(capturePath);
                   onShareToCyriVelDynamic(sharedInfo);
                } else {
                   // Stores the path for reuse and posts it to the handler, whose handleMessage
                   // starts the upload.
                   mShareFilePath = capturePath;
                   Message message = new Message();
                   message.what = WHAT_DOWNLOAD_IMG_COMPLETE;
                   message.obj = itemId;
                   handler.sendMessage(message);
                }
            }

            @Override
            public void onFail() {
                // Uses the application context for the toast, so the message does not depend on
                // this activity.
                Toast.makeText(ApplicationLike.getApplicationContext(), "图片下载错误", Toast.LENGTH_SHORT).show();
                SimpleHUD.dismiss();
            }

        });
    }
    /**
     * 监听点击事件,监听查看更多的成就,或者是查看我的某个成就
     * @param v 准备查看哪些东西
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_check_achievements_detail:
                checkAchieve(v.getId());
                break;
            case R.id.text_detail:
                checkAchieve(v.getId());
                break;
        }

        // Every click dismisses the dialog, and onDismiss then finishes this activity.
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }
    /**
     * @param id 点击的控件id
     */
    private void checkAchieve(int id){
        // Overwrites mIntent; initDialog has already read the launch extras. text_detail adds this
        // achievement's id, while the other button sends only the user id.
        mIntent = new Intent(mContext, UserAchievementActivity.class);
        if(id==R.id.text_detail){
            mIntent.putExtra("ACHIEVEINFO_ID",mAchieveInfo.getId());
        }
        mIntent.putExtra("USER_ID", mUserId);
        startActivity(mIntent);
    }

    private void uploadbitmap(final int shareId, String path) {
        File imgFile = new File(path);
        if (!imgFile.exists()) {
            Toast.makeText(getApplication(), R.string.file_not_exist, Toast.LENGTH_SHORT).show();
            return;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);

        Toast.makeText(getApplication(), R.string.sharing, Toast.LENGTH_SHORT).show();

        // Uploads the captured file. On success the returned path is stored and posted as the
        // upload-complete message.
        APIClient.upload("res", "jpg", imgFile, new RequestCallBackChild() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String responseJson) {
                // Closes the HUD from loadShareFile whatever the result code is.
                SimpleHUD.dismiss();
                HttpResp<HashMap<String, String>> rsp = JSON.parseObject(responseInfo.result, new TypeReference<HttpResp<HashMap<String, String>>>(){});
                int currentCode = rsp.getResultCode();
                if (currentCode == APIClient.HTTP_RESULT_SUCCESS) {
                    HashMap<String, String> result = rsp.getResult();
                    mUploadImageUrl = result.get("path");
                    // The share item id travels in msg.obj, so handleMessage knows which target to
                    // share to.
                    handler.sendMessage(handler.obtainMessage(WHAT_WHAT_UPLOAD_IMG_COMPLETE, shareId));
                } else {
                    Toast.makeText(getApplication(), R.string.reset_fail_5, Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void onFailure(HttpException e, String s) {
                super.onFailure(e, s);
                SimpleHUD.dismiss();
                Toast.makeText(getApplication(), R.string.error_network, Toast.LENGTH_SHORT).show();
            }

        });
    }

    private void shareAchieve(final int shareId, String fileUri) {
        // A new HUD covers the server call; both callbacks dismiss it.
        SimpleHUD.showLoadingMessage(mContext, R.string.loading, true);
        HashMap<String, Object> params = new HashMap<>();
        params.put("userId", mUserId);
        params.put("content", getResources().getString(R.string.share_achievement_content));
        params.put("imageuri", fileUri);
        APIClient.post("https://api.travelapp.example/cyrivel/app/v2/achieve/achieveShare".trim(), params, true, new RequestCallBackChild() {
            @Override
            public void onFailure(HttpException e, String s) {
                super.onFailure(e, s);
                SimpleHUD.dismiss();
                Toast.makeText(getApplication(), R.string.error_network, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String responseJson) {
                SimpleHUD.dismiss();
                HttpResp<Map<String, Integer>> rsp = JSON.parseObject(responseInfo.result, new TypeReference<HttpResp<Map<String, Integer>>>(){});
                // Result code 10000 means success here. The result's id field is the server id for
                // this share and goes into the share link.
                if (rsp != null && rsp.getResultCode() == 10000) {
                    Map<String, Integer> result = rsp.getResult();
                    int achieveShareId = result.get("id").intValue();//返回分享之后的id
                        shareUMeng(achieveShareId, shareId);
                } else {
                    Toast.makeText(getApplication(), R.string.reset_fail_5, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 提取自Totoo里面的图片分享
     * @param url
     * method name : onShareToCyrivel
     */
    private void onShareToCyrivel(String url) {
        // The capture path is set both as the image URL and as the image of the item.
        ImageShare showImageInfo = new ImageShare();
        showImageInfo.setImageUrl(url);
        TShareData shareData = new TShareData<>();
        showImageInfo.setContent(mAchieveInfo.getContent());
        showImageInfo.setAchievePeople(mAchieveInfo.getAchieveEdPerson());
        showImageInfo.setDesc(mAchieveInfo.getName());
        showImageInfo.setImage(url);
        shareData.setItem(showImageInfo);
        // Sends an analytics event before opening the friend picker.
        MobclickAgent.onEvent(this, "cjfxtuyou");
        ShareSelectFriendActivity.actionStart(this, shareData);
    }

    /**
     * 提取自Totoo里面的图片分享之后的分享来自这里的
     * @param achieve
     * method name : onShareToCyriVelDynamic
     */
        private void onShareToCyriVelDynamic(AchievementInfo achieve) {
            // Gets the copy made in loadShareFile, whose image field is the local capture path.
            MobclickAgent.onEvent(this, "cjfxdongtai");
            TShareData<Serializable> shareData = new TShareData<>();
            shareData.setItem(achieve);
            ShareInfoToCircleActivity.actionStart(mContext, shareData, 13);
        }


    /**
     * @param shareId 分享出来之后的id
     * @param rule 点击的分享项id
     * method name : shareUMeng
     */
    private void shareUMeng(int shareId, int rule) {
        UMengShareInfo shareInfo = new UMengShareInfo();
        if (mAchieveInfo != null) {
            // The thumbnail address is set only when an achievement exists; it is the fixed prefix
            // plus narrow_ and the image name.
            shareInfo.setImgUrl("http://res.travelapp.example/tt/img/narrow_" + mAchieveInfo.getAchieveImage());
        }
        // The share id becomes the achieveId query parameter; for example, id 57 gives
        // achieveId=57.
        shareInfo.setUrl(String.format(Locale.getDefault(),"https://h5.travelapp.example/v2/share/achievement/index.html?achieveId=%s",String.valueOf(shareId)));
        // QQ, Qzone and both WeChat targets use the text from setShareAchieveContent. Weibo gets
        // its own title and content, made from the title string plus a mention string.
        switch (rule) {
            case R.id.grid_item_qq:
                shareInfo.setMedia(SHARE_MEDIA.QQ);
                // 拼接文字
                shareInfo=setShareAchieveContent(shareInfo);
                MobclickAgent.onEvent(this, "cjfxqq");
                break;
            case R.id.grid_item_qzone:
                shareInfo.setMedia(SHARE_MEDIA.QZONE);
                // 拼接文字
                shareInfo=setShareAchieveContent(shareInfo);
                MobclickAgent.onEvent(this, "cjfxkongjian");
                break;
            case R.id.grid_item_weibo:
                shareInfo.setMedia(SHARE_MEDIA.SINA);
                shareInfo.setTitle(String.format(Locale.getDefault(),"%s%s",getString(R.string.share_achievement_tittle), getString(R.string.sina_at_cyrivel)));
                shareInfo.setContent(String.format(Locale.getDefault(),"%s%s",getString(R.string.share_achievement_tittle), getString(R.string.sina_at_cyrivel)));
                MobclickAgent.onEvent(this, "cjfxweibo");
                break;
            case R.id.grid_item_wx:
                shareInfo=setShareAchieveContent(shareInfo);
                shareInfo.setMedia(SHARE_MEDIA.WEIXIN);
                MobclickAgent.onEvent(this, "cjfxweixin");
                break;
            case R.id.grid_item_wx_circle:
                shareInfo=setShareAchieveContent(shareInfo);
                shareInfo.setMedia(SHARE_MEDIA.WEIXIN_CIRCLE);
                MobclickAgent.onEvent(this, "cjfxpyq");
                break;
        }

        // An item id with no case leaves the media null, so nothing is shared and the dialog stays
        // open.
        if (shareInfo.getMedia() != null) {
            UMengShareUtil.share(shareInfo);
            if (mDialog != null) {
                // Dismissing the dialog makes onDismiss finish this activity.
                mDialog.dismiss();
            }
        }
    }
    /**
     *
     * @param shareInfo source info
     * @return target info
     */
    private UMengShareInfo setShareAchieveContent(UMengShareInfo shareInfo){
        shareInfo.setTitle(getResources().getString(R.string.share_achievement_tittle));
        // Fills in the date, the user's nickname, and 他 when the stored sex is "M", otherwise 她.
        shareInfo.setContent(String.format(Locale.getDefault(),"%s,来自%s的成就，与你一起分享%s在Totoo的成长历程",
                mShareDate, UserConfig.getInstance().getNickName(), "M".equals(UserConfig.getInstance().getSex()) ? "他" : "她"));
        return shareInfo;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case WHAT_DOWNLOAD_IMG_COMPLETE:
                int itemId = (int) msg.obj;
                // Uploads the file whose path loadShareFile stored just before it sent this
                // message.
                uploadbitmap(itemId, mShareFilePath);
                break;
            case WHAT_WHAT_UPLOAD_IMG_COMPLETE:
                int shareId = (int) msg.obj;
                // Registers the share with the server using the URL that the upload callback
                // stored.
                shareAchieve(shareId, mUploadImageUrl);
                break;
        }
        // Returning false also passes the message to the Handler's own handleMessage, which does
        // nothing for a plain Handler.
        return false;
    }
    /**
     * Sub type codes that initDialog compares against AchievementInfo.getSubType.
     */
    private static final String ONE_ACHIEVE="1";//单个成就
    private static final String SEVERAL_ACHIEVE="2";//多个成就
}
