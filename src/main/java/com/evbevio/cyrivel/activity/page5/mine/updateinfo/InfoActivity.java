/*
 * Lets the signed-in user edit their own profile: avatar, nickname, sex, birthday, city, hometown,
 * signature, career and tags. The screen is filled first from cached UserConfig values, then from
 * a UserModel that comes in the intent or is fetched from the server, and tags come from the
 * intent or the server. Each row opens an editor, picker or dialog, and the answer returns through
 * onActivityResult, an EventBus subscriber or the date dialog callback. Most changes are posted to
 * the server and, only on success, written to the screen, to mUserModel when it exists, and for
 * most fields to UserConfig. The avatar path runs from media choice or a photo event to the crop
 * screen, then compression, then upload. mUserModel is the shared state that finishActivity hands
 * back to the caller.
 */
package com.evbevio.cyrivel.activity.page5.mine.updateinfo;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.page1.together.TagInfoActivity;
import com.evbevio.cyrivel.activity.page4.ChatPreviewEvent;
import com.evbevio.cyrivel.activity.page5.mine.myhomepage.JobChooseActivity;
import com.evbevio.cyrivel.activity.page5.mine.setting.NewsDestinationActivity;
import com.evbevio.cyrivel.activity.plus.diary.cutimg.ClipImageActivity;
import com.evbevio.cyrivel.activity.recorderVideo.media.MediaChooseLimit;
import com.evbevio.cyrivel.activity.recorderVideo.media.CyrivelMediaChooseActivity;
import com.evbevio.cyrivel.base.BaseActivity;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.event.TagUpdateEvent;
import com.evbevio.cyrivel.event.UpdateCareerEvent;
import com.evbevio.cyrivel.glide.ImgLoader;
import com.evbevio.cyrivel.http.APIClient;
import com.evbevio.cyrivel.http.HttpUtilsSign;
import com.evbevio.cyrivel.model.CloudAlbumDB;
import com.evbevio.cyrivel.model.HomePageLabelItem;
import com.evbevio.cyrivel.model.HttpResp;
import com.evbevio.cyrivel.model.UpdateUserInfo;
import com.evbevio.cyrivel.model.UserModel;
import com.evbevio.cyrivel.util.DateUtil;
import com.evbevio.cyrivel.util.FileUtils;
import com.evbevio.cyrivel.util.LogUtil;
import com.evbevio.cyrivel.util.RequestCallBackChild;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.RoundImageView;
import com.evbevio.cyrivel.view.dialog.BottomMenuListDialog;
import com.evbevio.cyrivel.view.dialog.CustomDialog;
import com.evbevio.cyrivel.view.dialog.DateTravelDialog;
import com.evbevio.cyrivel.view.dialog.SimpleHUD;
import com.evbevio.cyrivel.view.widget.ModifySexDialog;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.zalvovan.util.LubanUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the date dialog listener so that OnConfirm receives the picked birthday. The sex row,
 * the sex dialog buttons and the tag row send their clicks to this class's onClick switch.
 */
public class InfoActivity extends BaseActivity implements DateTravelDialog.OndateConfirmListener {

    /**
     * These request codes go to the picker helpers and are matched again in onActivityResult. They
     * must stay distinct from each other and from CHOOSE_IMAGE, 1000, 1001 and 3, which are also
     * used below.
     */
    private static final int REQUEST_CODE_HOME_TOWN = 5;
    private static final int REQUEST_CODE_CITY      = 4;
    private static final int REQUEST_FOR_CLOUD_ALBUM = 10001;
    /**
     * onActivityResult has no branch for this code. Tag changes reach this screen through the
     * TagUpdateEvent subscriber instead.
     */
    private static final int REQUEST_CODE_UPDATE_USER_TAG = 0x110;
    /**
     * Holds the launching intent, which is reused as the result intent. Successful avatar, sex and
     * location updates put "dex" = "1" into it and pass it to setResult.
     */
    private Intent intent;

    /**
     * Extra key set to true in the result intent after a successful sex change.
     */
    public static String UPDATASEX = "UPDATASEX";

    private RelativeLayout rl_nickname;
    private RelativeLayout rl_birthday;
    private RelativeLayout rl_city;
    private RelativeLayout rl_hometown;
    private RelativeLayout rl_signature;
    private RelativeLayout rl_industry;
    private RelativeLayout rl_user_tag;


    private RoundImageView headphoto;
    private ImageView ivred;
    private TextView nickname;
    private TextView birthdayText;
    private TextView city;
    private TextView signature;
    private TextView hometown;
    private TextView sexText;
    private TextView ageText;
    private TextView attention_layout;
    private TextView mTvCareer;
    private TextView mTvTag;
    /**
     * Comes from the "labelList" extra. When it is null, initData fetches the tags from the server
     * instead.
     */
    private ArrayList<HomePageLabelItem> mLabelList;

    private TextView backText;

    /**
     * Relation type copied from mUserModel in setUserInfo. Only the value 1 makes attention_layout
     * visible.
     */
    private int friendStata;

    /**
     * Read from the intent. It is the userId queried by getUserInfo and is compared with myId in
     * setUserInfo.
     */
    private String friendId;

    /**
     * The signed-in user's id from UserConfig. Every update request sends it as "id" or "userId".
     */
    private String myId;


    private BottomMenuListDialog menuListDialog;
    /**
     * Request code for the photo picker. Its result carries an int "code" and a "paths" list.
     */
    private final int CHOOSE_IMAGE = 10000;
    private List<String> menuData = new ArrayList<>();
    /**
     * Created on first use and then reused, so that repeated taps on the sex row do not stack new
     * dialogs.
     */
    ModifySexDialog mSexDialog;
    /**
     * Rebuilt on each call to showSexNotifyDialog. Its buttons dismiss it through this field, so
     * the field must be set before the dialog is shown.
     */
    CustomDialog mSexNotifyDialog;

    /**
     * Null until the intent extra or getUserInfo provides it. Most writers check for null first,
     * and finishActivity returns it to the caller only when it is set.
     */
    UserModel mUserModel;

    /**
     * Visible only while the model's isUpdateSex is 0, which is also the only state in which the
     * sex row opens the dialog.
     */
    private View mImageSexArrow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.info);
        setTitleText(R.string.edit_info);
        intent = getIntent();
        // Subscribers are registered before any request starts, and onDestroy removes them again.
        EventBus.getDefault().register(this);
        // setContentView must run before initView, and initView before initData and initEvent,
        // because both of those dereference the view fields bound here.
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        backText = (TextView) findViewById(R.id.title_back);
        rl_nickname = (RelativeLayout) findViewById(R.id.rl_nickname);
        rl_birthday = (RelativeLayout) findViewById(R.id.rl_birthday);
        rl_city = (RelativeLayout) findViewById(R.id.rl_city);
        rl_hometown = (RelativeLayout) findViewById(R.id.rl_hometown);
        rl_signature = (RelativeLayout) findViewById(R.id.rl_signature);
        rl_industry = (RelativeLayout) findViewById(R.id.rl_industry_root);
        rl_user_tag = (RelativeLayout) findViewById(R.id.rl_user_tag);
        headphoto = (RoundImageView) findViewById(R.id.headphoto);
        mImageSexArrow = findViewById(R.id.image_sex_arrow);
        nickname = (TextView) findViewById(R.id.nickname);
        birthdayText = (TextView) findViewById(R.id.birthday);
        city = (TextView) findViewById(R.id.city);
        signature = (TextView) findViewById(R.id.signature);
        hometown = (TextView) findViewById(R.id.hometown);
        ivred = (ImageView) findViewById(R.id.iv_red);
        sexText = (TextView) findViewById(R.id.tv_sex);
        ageText = (TextView) findViewById(R.id.age);
        // The field named attention_layout is bound to the R.id.cancel view. setUserInfo only
        // makes it visible and never hides it.
        attention_layout = (TextView) findViewById(R.id.cancel);
        mTvCareer = (TextView) findViewById(R.id.tv_industry);
        mTvTag = (TextView) findViewById(R.id.tv_user_tag_info);
    }

    private void initData() {
        //初始化数据
        friendId = getIntent().getStringExtra("friendId");
        mLabelList = getIntent().getParcelableArrayListExtra("labelList");
        // Only a UserModel extra is accepted. Anything else, including null, leaves mUserModel
        // null, and getUserInfo is called below.
        Serializable serializableExtra = getIntent().getSerializableExtra("userInfo");
        if(serializableExtra != null && serializableExtra instanceof UserModel){
            mUserModel = (UserModel)serializableExtra;
        }
        myId = UserConfig.getInstance().getUserId();
        // This first pass shows cached UserConfig values straight away. setUserInfo later
        // overwrites most of these fields once a model is available.
        String headUrl = UserConfig.getInstance().getUserPhotoUrl();
        String sex = UserConfig.getInstance().getSex();
        String nickname = UserConfig.getInstance().getNickName();
        String birthday = UserConfig.getInstance().getBrithday();
        String city = UserConfig.getInstance().getLocation();
        String hometown = UserConfig.getInstance().getHometown();
        String mysign = UserConfig.getInstance().getSign();
        if (!TextUtils.isEmpty(headUrl)) {//头像
            ImgLoader.displayAvatarWithSex(mContext, headphoto, headUrl, sex);
        }
        if (!TextUtils.isEmpty(birthday)){
            birthdayText.setText(birthday);
        }
        signature.setText(mysign);
        this.nickname.setText(nickname);
        // Only the exact string "M" selects the first label. null, an empty string and "F" all
        // fall through to the other label.
        if ("M".equals(sex)) {
            sexText.setText("男");
        } else {
            sexText.setText("女");
        }
        // A null or empty location clears the text, so an older value never stays on screen.
        if (!"".equals(city) && city != null) {//所在地
            this.city.setText(city);
        } else {
            this.city.setText("");
        }
        // The red dot marks a missing hometown. It is hidden as soon as a non-empty hometown is
        // shown, here, in setUserInfo or after a successful update.
        if (!TextUtils.isEmpty(hometown)) {//家乡
            this.hometown.setText(hometown);
            ivred.setVisibility(View.GONE);
        } else {
            ivred.setVisibility(View.VISIBLE);
        }

        if (mLabelList == null) {
            getUserTagData();
        } else {
            setTagView(mLabelList);
        }

        if(mUserModel == null){
            getUserInfo();
        }else {
            setUserInfo();
        }
    }

    /**
     * Loads the signed-in user's tag list. A resultCode of 10000 renders the list through
     * setTagView, and any other code shows the server's message as a toast.
     */
    private void getUserTagData() {
        Map<String, String> params = new HashMap<>();
        params.put("userId", UserConfig.getInstance().getUserId());
        APIClient.get("https://api.service.example/cyrivel/app/v2/user/mytag/list",
                params, new RequestCallBackChild() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo, String methodName) {
                        // The anonymous TypeReference keeps the generic type, so fastjson builds
                        // HomePageLabelItem objects inside the list instead of plain maps.
                        HttpResp<List<HomePageLabelItem>> httpResp = JSON.parseObject(responseInfo.result, new TypeReference<HttpResp<List<HomePageLabelItem>>>() {});
                        if(httpResp.getResultCode() == 10000){
                            List<HomePageLabelItem> data = httpResp.getResult();
                            setTagView(data);
                        }else {
                            Utils.getInstance().showTextToast(httpResp.getResultMsg());
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        super.onFailure(error, msg);
                        SimpleHUD.dismiss();
                        Utils.getInstance().showTextToast(R.string.error_network);
                    }
                });
    }

    private void initEvent() {
        // The sex row and, further down, the tag row use this activity as their listener. Their
        // clicks are handled in the onClick switch, not in anonymous listeners.
        findView(R.id.rl_sex_root).setOnClickListener(this);
        backText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });
        // 修改头像
        findView(R.id.ll_head).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Photo picks come back to onActivityResult under CHOOSE_IMAGE. The canonical
                // class name passed to the camera option is the same value onReceiveTakePhoto
                // compares with event.getFrom(), so only events tagged for this screen start a
                // crop.
                new CyrivelMediaChooseActivity.Builder()
                        .from(InfoActivity.this)
                        .createOption()
                        .buildCameraIntent(1, InfoActivity.this.getClass().getCanonicalName())
                        .buildPhotoIntent(true, 1, CHOOSE_IMAGE)
                        .setLimit(MediaChooseLimit.NOT_AUDIO)
                        .actionStart();
                APIClient.reportClick("6.1.1");

            }
        });
        rl_nickname.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the editor with oper 0 and request code 1000. The edited name returns in
                // the "newName" extra.
                Intent intent = new Intent(InfoActivity.this,
                        EditInfoActivity.class);
                intent.putExtra("oper", 0);
                intent.putExtra("data", nickname.getText().toString().trim());
                startActivityForResult(intent, 1000);
                APIClient.reportClick("6.1.2");
            }
        });
        rl_birthday.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String birthdayString = birthdayText.getText().toString().trim();
                // The dialog's range runs from this day one hundred years ago up to now. For
                // example, on 2024-06-01 the earliest selectable date is 1924-06-01.
                Date current = new Date();
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(current);
                calendar.add(Calendar.YEAR, -100);

                // When the birthday text is empty, the dialog starts at today. Otherwise it starts
                // at the shown date, parsed as yyyy-MM-dd.
                Date birthday = current;
                if(!TextUtils.isEmpty(birthdayString)){
                    birthday = DateUtil.stringToDate(birthdayString, "yyyy-MM-dd");
                }
                DateTravelDialog travelDialog = new DateTravelDialog(InfoActivity.this,
                        calendar.getTime(), current, birthday);
                travelDialog.setOndateConfirmListener(InfoActivity.this);
                travelDialog.show();
                APIClient.reportClick("6.1.4");
            }
        });
        rl_city.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The picker returns the city name and post code extras, which the
                // REQUEST_CODE_CITY branch of onActivityResult requires.
                NewsDestinationActivity.actionActivity(mContext, 13, REQUEST_CODE_CITY);
                APIClient.reportClick("6.1.5");
            }
        });
        rl_hometown.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NewsDestinationActivity.actionActivity(mContext, 14, REQUEST_CODE_HOME_TOWN);
                APIClient.reportClick("6.1.6");
            }
        });
        rl_signature.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Same editor as the nickname, but with oper 1 and request code 1001. The result
                // comes back in the "newSign" extra.
                Intent intent = new Intent(InfoActivity.this,
                        EditInfoActivity.class);
                intent.putExtra("oper", 1);
                intent.putExtra("data", signature.getText().toString().trim());
                startActivityForResult(intent, 1001);
                APIClient.reportClick("6.1.8");
            }
        });
        rl_industry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Started without a request code. The chosen career comes back only through the
                // UpdateCareerEvent subscriber.
                Intent i = new Intent(mContext, JobChooseActivity.class);
                startActivity(i);
                APIClient.reportClick("6.1.7");
            }
        });
        rl_user_tag.setOnClickListener(this);
    }

    /**
     * Both the title back view and the hardware back key end here. When mUserModel exists, this
     * setResult replaces any result set earlier, such as the one carrying "dex", with a new intent
     * that holds only "userInfo".
     */
    private void finishActivity() {
        if(mUserModel != null){
            Intent intent = new Intent();
            intent.putExtra("userInfo", mUserModel);
            setResult(RESULT_OK, intent);
        }
        finish();
    }

    @Subscribe
    public void onReceiveTakePhoto(ChatPreviewEvent event){
        String from = event.getFrom();
        if(!getClass().getCanonicalName().equals(from)){
            return;
        }
        CloudAlbumDB cloudAlbumDB = event.getCloudAlbumDB();
        String path = cloudAlbumDB.getImagePath();
        if(!TextUtils.isEmpty(path)){
            gotoClimImage(path);
        }
    }

    /**
     * 更新行业
     */
    @Subscribe
    public void onEventMainThread(UpdateCareerEvent event) {
        String career = event.getCarrerName();
        if (!TextUtils.isEmpty(career)) {
            mTvCareer.setText(career);
            if (mUserModel != null) {
                mUserModel.setCareer(career);
            }
            UserConfig.getInstance().setIndustry(career);
            UserConfig.getInstance().save(getApplicationContext());
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CHOOSE_IMAGE) {// 相机或相册返回
            if (data == null) {
                return;
            }
            // The resultCode is not checked for the picker. Only a "code" extra of 100 together
            // with a non-empty first path starts cropping, and any further paths are ignored.
            int code = data.getIntExtra("code", -1);
            if (code == 100) {
                ArrayList<String> paths = data.getStringArrayListExtra("paths");
                if (paths != null && paths.size() > 0 && !TextUtils.isEmpty(paths.get(0))) {
                    gotoClimImage(paths.get(0));
                }
            }
        }else if (requestCode == REQUEST_FOR_CLOUD_ALBUM) {
            if(resultCode != RESULT_OK || data == null){
                return;
            }
            ArrayList<CloudAlbumDB> cloudAlbumDBArrayList = (ArrayList<CloudAlbumDB>) data.getSerializableExtra("com.evbevio.cyrivel.activity.cloudalbum.EXTRA_LIST");
            if(!cloudAlbumDBArrayList.isEmpty() && cloudAlbumDBArrayList.get(0) != null){
                CloudAlbumDB cloudAlbumDB = cloudAlbumDBArrayList.get(0);
                // A local image path is preferred when it is non-empty and the file exists.
                // Otherwise the album item's URL is handed to the crop screen.
                gotoClimImage(!TextUtils.isEmpty(cloudAlbumDB.getImagePath()) && new File(cloudAlbumDB.getImagePath()).exists() ? cloudAlbumDB.getImagePath() : cloudAlbumDB.getUrl());
            }
        } else if (requestCode == 3) {// 裁剪图片成功
            if (RESULT_OK == resultCode) {
                // The crop screen returns a file path as a serializable String. It is compressed
                // first, and only the compressed file is uploaded.
                String bitmapUrl = (String) data.getSerializableExtra("cutimage_bitmap");
                LubanUtils.getInstance().compressWithLsSingle(bitmapUrl, new LubanUtils.OnImageCompressListener() {
                    @Override
                    public void onCompressSuccess(File file) {
                        if (file != null) {
                            // CENTER_CROP is set here, before the upload starts, so the avatar
                            // view already uses that scale type when the new image is displayed.
                            headphoto.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            updateUserHeadIcon(file);
                        }
                    }

                    @Override
                    public void onCompressSuccessList(List<File> files) {

                    }

                    @Override
                    public void onCompressError(Throwable e) {
                        Utils.getInstance().showTextToast("图片处理失败");
                    }
                });
            }
        } else if (requestCode == 1000 && resultCode == RESULT_OK) {
            if (data == null || !data.hasExtra("newName")) {
                return;
            }
            // No request is sent in this branch. The new name is applied to the text, the model
            // and UserConfig in memory.
            String name = data.getStringExtra("newName");
            nickname.setText(name);
            if (mUserModel != null) {
                mUserModel.setNickName(name);
            }
            UserConfig.getInstance().setNickName(name);

        } else if (requestCode == 1001 && resultCode == RESULT_OK) {
            if (data == null || !data.hasExtra("newSign")) {
                return;
            }
            String sign = data.getStringExtra("newSign");
            if (mUserModel != null) {
                mUserModel.setSign(sign);
            }
            signature.setText(sign);
        } else if (requestCode == REQUEST_CODE_CITY && resultCode == RESULT_OK) {// 修改所在地
            if (data == null) {
                return;
            }
            String city = data.getStringExtra("com.evbevio.cyrivel.activity.mine.setting.EXTRA_CITY_NAME");
            String postcode = data.getStringExtra("com.evbevio.cyrivel.activity.mine.setting.EXTRA_POST_CODE");
            // Both the name and the post code must be non-empty. The screen changes only after the
            // server accepts the update.
            if (TextUtils.isEmpty(city) || TextUtils.isEmpty(postcode)) {
                return;
            }
            updateUserInfoLocation(postcode, city);
        } else if (requestCode == REQUEST_CODE_HOME_TOWN && resultCode == RESULT_OK) {// 修改家乡
            if (data == null) {
                return;
            }
            String city = data.getStringExtra("com.evbevio.cyrivel.activity.mine.setting.EXTRA_CITY_NAME");
            String    postcode = data.getStringExtra("com.evbevio.cyrivel.activity.mine.setting.EXTRA_POST_CODE");
            if (TextUtils.isEmpty(city) || TextUtils.isEmpty(postcode)) {
                return;
            }
            updateUserHomeTown(postcode, city);
        }
    }

    /**
     * The shared entry point for all image sources: camera event, picker and cloud album. The crop
     * result returns under request code 3.
     */
    private void gotoClimImage(String path) {
        Intent intent = new Intent(InfoActivity.this,
                ClipImageActivity.class);
        intent.putExtra("image_urls", path);
        startActivityForResult(intent, 3);
    }

    /**
     * Writes the bitmap as a JPEG at quality 100 into the file, deleting and recreating it first.
     * It returns the same File, and I/O errors propagate to the caller as IOException.
     */
    public File saveBitmapToFile(Bitmap bitmap, File file) throws IOException {
        if (file.exists()) {
            file.delete();
        }
        file.createNewFile();
        BufferedOutputStream stream = null;
        stream = new BufferedOutputStream(new FileOutputStream(file));
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        stream.flush();
        stream.close();
        return file;
    }

    /**
     * 选择生日后更新
     */
    @Override
    public void OnConfirm(Date date, String ymd) {
        if (!TextUtils.isEmpty(ymd)) {
            updateUserInfoDate(ymd, date);
        }
    }


    /**
     * Uploads the avatar as a multipart POST with fields "id" and "file" while a loading HUD is
     * shown. On code 10000 it stores and saves the new URL, updates the model, redraws the avatar,
     * posts UpdateUserInfo(true) and marks the result with "dex". Any other code only logs the
     * response.
     */
    private void updateUserHeadIcon(final File f) {
        String urlString = "https://api.service.example/cyrivel/app/userInfo/updateUserHeadIcon";
        SimpleHUD.showLoadingMessage(this, "正在上传", false);
        HttpUtilsSign http = new HttpUtilsSign();
        RequestParams params = new RequestParams();
        params.addBodyParameter("id", myId);
        params.addBodyParameter("file", f);
        http.send(HttpRequest.HttpMethod.POST, urlString, params, new RequestCallBackChild() {

            @Override
            public void onSuccess(ResponseInfo<String> arg0, String method) {
                // The HUD is dismissed before parsing, so it is gone whatever the response holds.
                SimpleHUD.dismiss();
                try {
                    // A response missing "resultCode" or "result" throws JSONException. That
                    // exception is printed and a server error message is shown, since the HUD is
                    // already gone.
                    JSONObject json = new JSONObject(arg0.result);
                    String resultCode = json.getString("resultCode");
                    if ("10000".equals(resultCode)) {
                        String url = json.getString("result");
                        if (url != null) {
                            UserConfig.getInstance().setUserPhotoUrl(url);
                            UserConfig.getInstance().save(getApplicationContext());
                            if (mUserModel != null) {
                                mUserModel.setHeadIcon(url);
                            }
                            ImgLoader.displayAvatar(mContext, headphoto, url);
                            EventBus.getDefault().post(new UpdateUserInfo(true));
                            if (intent != null) {
                                intent.putExtra("dex", "1");
                                setResult(RESULT_OK, intent);
                            }
                        }
                        // The compressed file is deleted only when the server returns 10000. With
                        // other codes it stays on disk.
                        FileUtils.deleteFile(InfoActivity.this, f);
                        Toast.makeText(mContext, "修改成功", Toast.LENGTH_SHORT).show();
                    }
                    LogUtil.i("APP", "修改头像返回的的数据" + json.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                    Utils.getInstance().showTextToast(getString(R.string.tip_server_fail));
                }

            }

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                SimpleHUD.dismiss();
                Toast.makeText(mContext, R.string.error_network, Toast.LENGTH_SHORT).show();
            }

        });

    }

    /**
     * Posts the new sex. On code 10000 it updates the label, hides the arrow, sets the model's
     * isUpdateSex to 1 and adds UPDATASEX to the result. After that the sex row no longer opens
     * the dialog. Codes 9998, 9999 and 10001 each show their own toast, other codes show nothing,
     * and a JSON error is only printed.
     */
    public void updateUserInfoSex(final String sex) {
        String urlString = "https://api.service.example/cyrivel/app/userInfo/updateUserSex";
        HttpUtilsSign http = new HttpUtilsSign();
        RequestParams params = new RequestParams();
        params.addBodyParameter("userId", myId);
        params.addBodyParameter("sex", sex);
        http.send(HttpRequest.HttpMethod.POST, urlString, params, new RequestCallBackChild() {

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                Toast.makeText(mContext, getString(R.string.tip_network_fail), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0, String method) {
                JSONObject json;
                try {
                    json = new JSONObject(arg0.result);
                    String resultCode = json.getString("resultCode");
                    LogUtil.i("cyrivel", "resultCode=" + resultCode);
                    LogUtil.i("cyrivel", "json=" + json);
                    if ("10000".equals(resultCode)) {
                        Utils.getInstance().showTextToast("修改成功!");
                        // A value other than "M" or "F" leaves the label as it was, although the
                        // model and UserConfig still receive it.
                        if ("M".equals(sex)) {
                            sexText.setText("男");
                        } else if ("F".equals(sex)) {
                            sexText.setText("女");
                        }
                        mImageSexArrow.setVisibility(View.INVISIBLE);
                        mUserModel.setSex(sex);
                        mUserModel.setIsUpdateSex(1);

                        UserConfig.getInstance().setSex(sex);
                        UserConfig.getInstance().save(getApplicationContext());
                        if (intent != null) {
                            intent.putExtra("dex", "1");
                            intent.putExtra(UPDATASEX, true);
                            setResult(RESULT_OK, intent);
                        }
                    } else if ("9998".equals(resultCode)) {
                        Utils.getInstance().showTextToast("参数错误!");
                    } else if ("9999".equals(resultCode)) {
                        Utils.getInstance().showTextToast(getString(R.string.tip_server_fail));
                    } else if ("10001".equals(resultCode)) {
                        Utils.getInstance().showTextToast("无此用户!");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Posts the birthday string as "birthday". On success the age is derived from the picked Date.
     * For example, a birthday of 2000-05-01 checked on 2024-06-01 would give 24 as the age, if
     * DateUtil counts whole years. The same response codes as the sex update select the toasts.
     */
    private void updateUserInfoDate(final String ymd, final Date date) {
        String urlString = "https://api.service.example/cyrivel/app/userInfo/updateUserInfoDate";
        HttpUtilsSign http = new HttpUtilsSign();
        RequestParams params = new RequestParams();
        params.addBodyParameter("id", myId);
        params.addBodyParameter("birthday", ymd);
        http.send(HttpRequest.HttpMethod.POST, urlString, params, new RequestCallBackChild() {

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                Utils.getInstance().showTextToast(getString(R.string.tip_network_fail));

            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0, String method) {
                JSONObject json;
                try {
                    json = new JSONObject(arg0.result);
                    String resultCode = json.getString("resultCode");
                    LogUtil.i("cyrivel", "resultCode=" + resultCode);
                    LogUtil.i("cyrivel", "json=" + json);
                    if ("10000".equals(resultCode)) {
                        Utils.getInstance().showTextToast("修改成功!");
                        // This check only affects the label. UserConfig and the model receive ymd
                        // either way.
                        if (!TextUtils.isEmpty(ymd)) {
                            birthdayText.setText(ymd);
                        }
                        UserConfig.getInstance().setBrithday(ymd);
                        UserConfig.getInstance().save(getApplicationContext());

                        int age = DateUtil.getAgeByBirthday(date);
                        mUserModel.setAge(String.valueOf(age));
                        mUserModel.setBirthdayString(ymd);
                    } else if ("9998".equals(resultCode)) {
                        Utils.getInstance().showTextToast("参数错误!");
                    } else if ("9999".equals(resultCode)) {
                        Utils.getInstance().showTextToast(getString(R.string.tip_server_fail));
                    } else if ("10001".equals(resultCode)) {
                        Utils.getInstance().showTextToast("无此用户!");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Sends the place name as "location" and its post code as "postCode". On success it updates
     * the text, the model, UserConfig and the result intent, which gets "dex" = "1".
     */
    private void updateUserInfoLocation(final String postcode, final String city) {
        String urlString = "https://api.service.example/cyrivel/app/userInfo/updateUserInfoLocation";
        HttpUtilsSign http = new HttpUtilsSign();
        RequestParams params = new RequestParams();
        params.addBodyParameter("id", myId);
        params.addBodyParameter("location", city);
        params.addBodyParameter("postCode", postcode);
        http.send(HttpRequest.HttpMethod.POST, urlString, params, new RequestCallBackChild() {

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                Utils.getInstance().showTextToast(getString(R.string.tip_network_fail));

            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0, String method) {
                JSONObject json;
                try {
                    json = new JSONObject(arg0.result);
                    String resultCode = json.getString("resultCode");
                    LogUtil.i("cyrivel", "resultCode=" + resultCode);
                    if ("10000".equals(resultCode)) {
                        Utils.getInstance().showTextToast("修改成功！");
                        InfoActivity.this.city.setText(city);
                        if (mUserModel != null) {
                            mUserModel.setLocation(city);
                        }
                        UserConfig.getInstance().setLocation(city);
                        UserConfig.getInstance().save(getApplicationContext());
                        if (intent != null) {
                            intent.putExtra("dex", "1");
                            setResult(RESULT_OK, intent);
                        }
                    } else if ("9998".equals(resultCode)) {
                        Utils.getInstance().showTextToast("参数错误！");
                    } else if ("9999".equals(resultCode)) {
                        Utils.getInstance().showTextToast(getString(R.string.tip_server_fail));
                    } else if ("10001".equals(resultCode)) {
                        Utils.getInstance().showTextToast("无此用户!");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Sends "homeTown" and "homeTownPostCode". This handler reacts to codes 9998 and 9999 but not
     * 10001, and it never sets a result. On success it also hides the red dot.
     */
    private void updateUserHomeTown(final String postcode, final String hometown) {
        String urlString = "https://api.service.example/cyrivel/app/userInfo/updateUserInfoHomeTown";
        HttpUtilsSign http = new HttpUtilsSign();
        RequestParams params = new RequestParams();
        params.addBodyParameter("id", myId);
        params.addBodyParameter("homeTown", hometown);
        params.addBodyParameter("homeTownPostCode", postcode);
        http.send(HttpRequest.HttpMethod.POST, urlString, params, new RequestCallBackChild() {

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                Utils.getInstance().showTextToast(getString(R.string.tip_network_fail));
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0, String method) {
                JSONObject json;
                try {
                    json = new JSONObject(arg0.result);
                    String resultCode = json.getString("resultCode");
                    LogUtil.i("cyrivel", "resultCode=" + resultCode);
                    if ("10000".equals(resultCode)) {
                        Utils.getInstance().showTextToast("修改成功！");
                        InfoActivity.this.hometown.setText(hometown);
                        if (mUserModel != null) {
                            mUserModel.setHomeTown(hometown);
                        }
                        UserConfig.getInstance().setHometown(hometown);
                        UserConfig.getInstance().save(getApplicationContext());
                        ivred.setVisibility(View.GONE);
                    } else if ("9998".equals(resultCode)) {
                        Utils.getInstance().showTextToast("参数错误！");
                    } else if ("9999".equals(resultCode)) {
                        Utils.getInstance().showTextToast(getString(R.string.tip_server_fail));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Queries the profile of friendId as seen by myId. Only a code equal to
     * APIClient.HTTP_RESULT_SUCCESS stores the model and renders it, so other codes leave
     * mUserModel null, and the sex row then ignores taps.
     */
    private void getUserInfo() {
        Map<String, String> bodyParams = new HashMap<>();
        bodyParams.put("userId", friendId);
        bodyParams.put("currentLoginUserId", myId);
        APIClient.get("https://api.service.example/cyrivel/app//v2/userInfo/queryUserInfoDetail", bodyParams, new RequestCallBackChild() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String methodName) {
                HttpResp<UserModel> userInfoHttpResp= JSON.parseObject(responseInfo.result,new TypeReference<HttpResp<UserModel>>(){});
                if(userInfoHttpResp.getResultCode()== APIClient.HTTP_RESULT_SUCCESS) {
                    mUserModel = userInfoHttpResp.getResult();
                    setUserInfo();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                super.onFailure(error, msg);
                Toast.makeText(mContext, R.string.error_network, Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Overwrites most views from mUserModel. The age text is filled only here. The career text is
     * written only when the model's career is non-empty, so the text on screen is kept otherwise.
     */
    private void setUserInfo() {
        if(mUserModel == null){
            return;
        }
        friendStata = mUserModel.getRelationType();
        signature.setText(mUserModel.getSign());
        nickname.setText(mUserModel.getNickName());
        ageText.setText(mUserModel.getAge());
        if ("M".equals(mUserModel.getSex())) {
            sexText.setText("男");
        } else {
            sexText.setText("女");
        }
        city.setText(mUserModel.getLocation());
        String hometown = mUserModel.getHomeTown();
        if (!TextUtils.isEmpty(hometown)) {
            this.hometown.setText(hometown);
            ivred.setVisibility(View.GONE);
        } else {
            ivred.setVisibility(View.VISIBLE);
        }
        //注意空指针
        if (!friendId.equals(myId) && "1".equals(friendStata + "")) {
            attention_layout.setVisibility(View.VISIBLE);
        }
        if(!TextUtils.isEmpty(mUserModel.getCareer())){
            mTvCareer.setText(mUserModel.getCareer());
        }
        // An isUpdateSex of 0 means the sex can still be changed, so the arrow is shown. Any other
        // value hides it.
        mImageSexArrow.setVisibility(mUserModel.getIsUpdateSex()==0 ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_sex_root:
                APIClient.reportClick("6.1.3");
                if (mUserModel == null || mUserModel.getIsUpdateSex() != 0) {
                    return;
                }
                if("1".equals(mUserModel.getIfBoundIdentityCar())){
                    Utils.getInstance().showTextToast(R.string.can_not_change_sex);
                    return;
                }
                showSexDialog();
                break;
            case R.id.button_sex_male:
                showSexNotifyDialog("M");
                break;
            case R.id.button_sex_female:
                showSexNotifyDialog("F");
                break;
            case R.id.rl_user_tag:
                APIClient.reportClick("6.1.9");
                TagInfoActivity.actionStartForResult(mContext, 1, REQUEST_CODE_UPDATE_USER_TAG);
                break;
            default: break;
        }
    }

    @Subscribe
    public void onEventMainThread(TagUpdateEvent event) {
        setTagView(event.getLableList());
    }

    /**
     * Joins the tag names with "、" and then drops the one trailing separator. For example, tags A
     * and B build "A、B、", which becomes "A、B". Removing exactly one char works because the
     * separator is a single char and the list is non-empty.
     */
    private void setTagView(List<HomePageLabelItem> data) {
        if(data == null || data.size() < 1){
            mTvTag.setText("");
            return;
        }
        StringBuilder lableBuilder = new StringBuilder();
        for (HomePageLabelItem lable : data) {
            lableBuilder.append(lable.getTag());
            lableBuilder.append("、");
        }
        lableBuilder.deleteCharAt(lableBuilder.length() - 1);

        mTvTag.setText(lableBuilder.toString());
    }

    /**
     * Confirms the change before sending it. The positive button dismisses the dialog and calls
     * updateUserInfoSex, while cancel or a touch outside sends nothing.
     */
    private void showSexNotifyDialog(final String sex){
        CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
        builder.setTitle("提示")
                .setMessage(R.string.modify_sex_notice)
                .setNegativeButton(R.string.action_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        mSexNotifyDialog.dismiss();
                    }
                })
                .setPositiveButton(R.string.action_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        mSexNotifyDialog.dismiss();
                        updateUserInfoSex(sex);
                    }
                });
        mSexNotifyDialog = builder.create();
        mSexNotifyDialog.setCanceledOnTouchOutside(true);
        mSexNotifyDialog.show();
    }

    private void showSexDialog(){
        if(mSexDialog == null){
            mSexDialog = new ModifySexDialog(mContext);
        }
        // The listener is set again on every show, so the male and female buttons always reach
        // this activity's onClick.
        mSexDialog.setOnClickListner(this);
        mSexDialog.show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK){
            finishActivity();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering matches the register call in onCreate, so events posted after destruction
        // no longer reach this activity's views.
        EventBus.getDefault().unregister(this);
    }
}
