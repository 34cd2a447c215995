/*
 * Previews a drafted travel diary passed in through Intent extras, then publishes it in two
 * stages. First each local image is posted one after another to an image endpoint, and the
 * returned names are collected. Then a final multipart post sends the cover, title, body, image
 * list, location fields and unique key. Progress across all images is folded into one percentage
 * shown in a loading HUD. Any failure offers a two-button dialog whose callbacks either save the
 * draft through LitePal or resume from where publishing stopped. On success the draft is deleted
 * when allowed, events and broadcasts announce the new post, and an optional ShareDialogEvent is
 * posted over EventBus.
 */
package com.evbevio.cyrivel.activity.plus.diary;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evbevio.cyrivel.ApplicationLike;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.square.interest.InterestWords;
import com.evbevio.cyrivel.base.BaseActivity;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.glide.ImgLoader;
import com.evbevio.cyrivel.http.HttpUtilsSign;
import com.evbevio.cyrivel.model.DiaryDB;
import com.evbevio.cyrivel.util.DataTool;
import com.evbevio.cyrivel.util.ImageUtil;
import com.evbevio.cyrivel.util.LogUtil;
import com.evbevio.cyrivel.util.MD5Util;
import com.evbevio.cyrivel.util.RequestCallBackChild;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.DiaryEditLayout;
import com.evbevio.cyrivel.view.EmotionTextView;
import com.evbevio.cyrivel.view.dialog.SimpleHUD;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

/**
 * 途记预览
 */
public class DiaryPreviewActivity extends BaseActivity implements Utils.DialogClickListener {

    /**
     * Intent extra key for the diary's unique key; when it is absent or empty, initData creates a
     * new one, so the saved draft and the publish request always carry the same key.
     */
    public static final String EXTRA_UNIQUE_KEY = "com.evbevio.cyrivel.activity.plus.diary.EXTRA_UNIQUE_KEY";
    private Context context;
    private ImageView head;
    private TextView nickname, time;
    private DiaryEditLayout content;
    private EmotionTextView interest_tv;

    private TextView send;
    private EmotionTextView diarytitle;
    private String titleStr = "";
    private String contentStr = "";
    private ArrayList<String> filesPath = null;
    private String coverPath = "";
    /**
     * True until the window first gains focus, when the body text and images are loaded into the
     * layout exactly once.
     */
    private boolean flag = true;
    /**
     * Names returned by the image endpoint, in upload order; cleared when the publish button is
     * tapped but kept across a retry, so images that already succeeded are not uploaded again.
     */
    private ArrayList<String> urls = new ArrayList<String>();
    private ArrayList<String> pathsUrls = new ArrayList<String>();

    /**
     * One File per entry of the "filespath" extra, in the same order; their byte lengths are
     * summed to form the progress denominator.
     */
    private ArrayList<File> files = new ArrayList<File>();

    /**
     * Index of the image currently being uploaded, or files.size() once every image has succeeded;
     * clickRight reads it to decide whether to resume uploading or go straight to the final post.
     */
    private int uploading_index = 0;
    private String userid = "";
    /**
     * Sum of all image byte lengths; totleProgress accumulates bytes sent across every image, and
     * tempCurrentProgress holds the last "current" value reported for the image in flight.
     */
    private float totleSize = 0;
    private float totleProgress = 0;
    private float tempCurrentProgress = 0;
    private boolean isWeiXinShare = false;
    private boolean isQzoneShare = false;
    private boolean isWeiBoShare = false;
    private String bowsePower = "1"; //发布时 浏览权限
    private ImageView cover;
    private int imagePosition = 0;
    private boolean canDel = true; //发布成功后是否删除草稿
    private InterestWords word = null;

    private String mUniqueKey;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diary_preview);
        context = this;
        // initView must run before initData, because initData writes into the views that initView
        // looks up.
        initView();
        initData();
        initEvent();

    }

    private void initView() {
        setTitleText("途记预览");
        send = ((TextView) this.findViewById(R.id.title_next));
        send.setText("发布");
        nickname = ((TextView) this.findViewById(R.id.nickname));
        diarytitle = ((EmotionTextView) this.findViewById(R.id.diarytitle));
        diarytitle.getPaint().setFakeBoldText(true);
        time = ((TextView) this.findViewById(R.id.time));
        cover = ((ImageView) this.findViewById(R.id.cover));
        interest_tv = (EmotionTextView) findViewById(R.id.interest_tv);
        head = ((ImageView) this.findViewById(R.id.headphoto));
        content = ((DiaryEditLayout) this.findViewById(R.id.content));
        content.setMode(DiaryEditLayout.SHOW_MODE, this);


    }


    /**
     * Returns to the editor, forwarding the cursor and focus extras it was given so the editor can
     * restore them, plus canDel and a forced-reload flag, then finishes this activity.
     * curViewIndex is copied only when present, so otherwise the editor's own default applies.
     */
    private void backToSend() {
        Intent intent = new Intent(this, DiarySendActivity.class);
        Intent _intent = getIntent();
        if (_intent.hasExtra("curViewIndex")) {
            intent.putExtra("curViewIndex", _intent.getIntExtra("curViewIndex", -1));
        }
        intent.putExtra("curViewSelection", _intent.getIntExtra("curViewSelection", 0));
        intent.putExtra("focus_edit_text", _intent.getIntExtra("focus_edit_text", 0));
        intent.putExtra("hideInterestWord", _intent.getBooleanExtra("hideInterestWord", false));
        intent.putExtra("isCanDelete", canDel);
        intent.putExtra("isLoadForce", true);
        startActivity(intent);
        finish();
        System.gc();
    }


    @Override
    public void onBackPressed() {
        // backToSend has already started the editor and finished this activity before the default
        // back handling runs.
        backToSend();
        super.onBackPressed();
    }


    private void initEvent() {
        titleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                backToSend();
            }
        });
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //计算图片总大小
                totleSize = 0;
                totleProgress = 0;
                tempCurrentProgress = 0;
                for (int i = 0; i < files.size(); i++) {
                    totleSize += files.get(i).length();
                }
                //图片上传
                urls.clear();
                // With no images the image stage is skipped and the final post starts at once; in
                // both cases the button stays disabled until dismissDialog re-enables it.
                if (files.size() > 0) {
                    upload(files.get(0), 0);
                } else {
                    send();
                }
                send.setClickable(false);
            }
        });
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus && flag) {
            content.setEditDiaryContent(contentStr, filesPath, false, null);
            flag = false;
        }
    }


    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            // canDel defaults to true, so publishing deletes the stored draft unless the caller
            // passes false.
            canDel = intent.getBooleanExtra("isCanDelete", true);
            titleStr = intent.getStringExtra("title");
            contentStr = intent.getStringExtra("content");
            coverPath = intent.getStringExtra("coverpath");
            filesPath = intent.getStringArrayListExtra("filespath");

            isWeiXinShare = intent.getBooleanExtra("isweixinshare", false);
            isQzoneShare = intent.getBooleanExtra("isqzoneshare", false);
            isWeiBoShare = intent.getBooleanExtra("isweiboshare", false);
            bowsePower = intent.getStringExtra("bowsePower");
            word = intent.hasExtra("interestwords") ? (InterestWords) intent.getSerializableExtra("interestwords") : null;
            mUniqueKey = intent.getStringExtra(EXTRA_UNIQUE_KEY);
            // The loop reads filesPath.size() without a null check, so the "filespath" extra is
            // required; files and pathsUrls receive the same paths in the same order.
            for (int i = 0; i < filesPath.size(); i++) {
                files.add(new File(filesPath.get(i)));
                pathsUrls.add(filesPath.get(i));
            }

        }
        if (TextUtils.isEmpty(mUniqueKey)) {
            mUniqueKey = DataTool.createUniqueKey();
        }
        UserConfig currentUser = UserConfig.getInstance();

        // The interest-word line is hidden when no word was passed, and otherwise shows the word's
        // name with its own size and side padding.
        if (word == null) {
            interest_tv.setVisibility(View.GONE);
        } else {
            interest_tv.setVisibility(View.VISIBLE);
            interest_tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            interest_tv.setPadding(Utils.dip2px(this, 10), 0, Utils.dip2px(this, 10), 0);
            interest_tv.setEmojText(word.getName(), 20);
        }


        userid = currentUser.getUserId();
        ImgLoader.displayAvatar(mContext, head, currentUser.getUserPhotoUrl());
        nickname.setText(currentUser.getNickName());
        diarytitle.setEmojText(titleStr, 20);
        time.setText(new SimpleDateFormat("MM.dd HH:mm").format(new Date()));

        // The cover is shown as a downscaled bitmap decoded from the local cover path.
        Bitmap bitmap = ImageUtil.getSmallBitmap(coverPath);
        cover.setImageBitmap(bitmap);
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void clickLeft(int flag) {
        // Dialog id 0 is the only id this activity shows; its left button saves the draft with a
        // confirmation toast and closes the preview.
        if (flag == 0) {
            saveAndDelDiary(0, true);
            finish();
        }
    }

    //继续发布：从上传失败的图片处重试，图片已全部上传则直接发布
    @Override
    public void clickRight(int flag) {
        if (flag == 0) {
            send.setClickable(false);
            // For example, with three images a failure on the second leaves uploading_index at 1,
            // so the retry uploads files.get(1) and keeps the first name already in urls. With no
            // images, or after all of them succeeded, uploading_index equals files.size() and only
            // the final post is repeated.
            if (uploading_index < files.size()) {
                upload(files.get(uploading_index), uploading_index);
            } else if (uploading_index == files.size()) {
                send();
            }
        }
    }


    private void setDialogProgress(int value) {
        // Reshows the loading HUD with the new percentage text on every progress callback.
        SimpleHUD.showLoadingMessage(context, "正在发布：" + value + "%", false);
    }


    private void dismissDialog() {
        // Closing the HUD also re-enables the publish button, so every failure path leaves the
        // user able to act again.
        SimpleHUD.dismiss();
        send.setClickable(true);
    }

    /**
     * 依次上传图片，全部上传后发布途记
     */
    private void upload(final File file, final int fileNumber) {

        // Recorded before the request, so a failure leaves the index pointing at this image for
        // clickRight.
        uploading_index = fileNumber;

        HttpUtilsSign http = new HttpUtilsSign();
        RequestParams params = new RequestParams();
        params.addBodyParameter("userId", userid);
        // Each request carries one image as the file part "file1".
        params.addBodyParameter("file1", file);
        http.send(HttpRequest.HttpMethod.POST,
                "https://api.travel-app.example/app/travel/insertImg", params,
                new RequestCallBackChild() {

                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {
                        if (total > 0) {
                            // Adds only the bytes sent since the previous callback for this image.
                            // Example with totleSize 1000: callbacks of 150 and then 300 on the
                            // first image give 150 and then 300 (15%, 30%). After a reset, 350 on
                            // the second image gives 650 (65%).
                            totleProgress = totleProgress + current - tempCurrentProgress;
                            tempCurrentProgress = current;
                            int totlePer = (int) ((totleProgress / totleSize) * 100);
                            LogUtil.i("LY", "上传进度==>" + totleProgress + "*100/" + totleSize + "=" + totlePer);
                            // Capped at 99 so the bar never looks complete before the final post.
                            // If totleSize is 0, the float division yields NaN or infinity, which
                            // the int cast turns into 0 or Integer.MAX_VALUE, and the cap turns
                            // the latter into 99.
                            if (totlePer >= 100) {
                                totlePer = 99;
                            }
                            setDialogProgress(totlePer);
                        }
                    }

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        // On a network failure the HUD is dismissed, the button re-enabled and the
                        // save-or-retry dialog shown, while uploading_index still names this
                        // image.
                        dismissDialog();
                        Utils.getInstance().showTextToast(
                                R.string.error_network);
                        Utils.getInstance().showTowBtnDialog(DiaryPreviewActivity.this,
                                DiaryPreviewActivity.this, 0, "提示", "途记发布失败，是否继续发布", "保存为草稿", "继续发布");
                    }

                    @Override
                    public void onSuccess(
                            ResponseInfo<String> arg0, String data) {
                        LogUtil.i("LY", arg0.result);
                        try {
                            // Reset so that the next image's first progress callback counts from
                            // zero bytes.
                            tempCurrentProgress = 0;
                            JSONObject jsonObject = new JSONObject(arg0.result);
                            // The code treats resultCode "10000" as success and takes the stored
                            // image name from "result".
                            if ("10000".equals(jsonObject
                                    .optString("resultCode"))) {
                                String path = jsonObject.optString("result");
                                urls.add(path);
                                // Chains to the next image from inside the callback, so uploads
                                // run strictly one at a time; after the last image,
                                // uploading_index is set to files.size() before the final post.
                                if (fileNumber < files.size() - 1) {
                                    upload(files.get(fileNumber + 1), fileNumber + 1);
                                } else if (fileNumber == files.size() - 1) {
                                    uploading_index = files.size();
                                    send();
                                }
                            } else {
                                dismissDialog();
                                Utils.getInstance().showTextToast(jsonObject.optString("resultMsg"));
                                // Unlike the network-failure path, this dialog is shown only while
                                // the window has focus.
                                if (hasWindowFocus()) {
                                    Utils.getInstance().showTowBtnDialog(DiaryPreviewActivity.this,
                                            DiaryPreviewActivity.this, 0, "提示", "途记发布失败，是否继续发布", "保存为草稿", "继续发布");
                                }
                            }

                        } catch (JSONException e) {
                            // A response that is not valid JSON only closes the HUD and logs; no
                            // retry dialog appears.
                            dismissDialog();
                            LogUtil.i(getClass()
                                    .getName(), e
                                    .getMessage());
                        }
                    }

                });

    }


    /**
     * 发布途记
     */
    private void send() {
        String send_img = "";
        if (urls.size() > 0) {

            for (int i = 0; i < urls.size(); i++) {
                // Entries containing "/" are removed from urls itself and skipped, with i stepped
                // back so the shifted element is still examined. For example,
                // ["a.jpg","x/b.jpg","c.jpg"] leaves urls as ["a.jpg","c.jpg"] and send_img as
                // "a.jpg,c.jpg". A removed first entry adds no leading comma, because the index
                // test happens after removal.
                if (urls.get(i).contains("/")) {
                    urls.remove(i);
                    i--;
                    continue;
                }
                if (i == 0) {
                    send_img += urls.get(i);
                } else {
                    send_img += "," + urls.get(i);
                }
            }
        }

        HttpUtilsSign http = new HttpUtilsSign();

        RequestParams params = new RequestParams();
        params.addBodyParameter("userId", userid);
        params.addBodyParameter("bowsePower", bowsePower);
        // The cover image travels as the file part "file1" of this same request.
        params.addBodyParameter("file1", new File(coverPath));
        params.addBodyParameter("title", titleStr);
        params.addBodyParameter("content", content.getContent());
        // The target area is sent as the destination and captured as final so the success callback
        // can put it in the published event.
        final String trim = UserConfig.getInstance().getTargetArea();
        params.addBodyParameter("destination", trim);
        params.addBodyParameter("dynamicType", "9");
        params.addBodyParameter("imags", send_img);
        if (word != null)
            params.addBodyParameter("tagsId", word.getExtid());
        // Each location field is added only when non-empty and is read from ApplicationLike; the
        // post code is sent under both "postCode" and "currentPostCode".
        if (!TextUtils.isEmpty(ApplicationLike.currentCity))
            params.addBodyParameter("releasePlace", ApplicationLike.currentCity);
        if (!TextUtils.isEmpty(ApplicationLike.currentCityPostCode))
            params.addBodyParameter("postCode", ApplicationLike.currentCityPostCode);
        if (!TextUtils.isEmpty(ApplicationLike.getCurrentLatitude(context)))
            params.addBodyParameter("latitude", ApplicationLike.getCurrentLatitude(context));
        if (!TextUtils.isEmpty(ApplicationLike.getCurrentLongitude(context)))
            params.addBodyParameter("longitude", ApplicationLike.getCurrentLongitude(context));
        if (!TextUtils.isEmpty(ApplicationLike.currentCityPostCode))
            params.addBodyParameter("currentPostCode", ApplicationLike.currentCityPostCode);
        if (!TextUtils.isEmpty(ApplicationLike.currentAddress))
            params.addBodyParameter("currentAddress", ApplicationLike.currentAddress);
        if (!TextUtils.isEmpty(ApplicationLike.province))
            params.addBodyParameter("province", ApplicationLike.province);
        if (!TextUtils.isEmpty(ApplicationLike.currentCity))
            params.addBodyParameter("city", ApplicationLike.currentCity);
        if (!TextUtils.isEmpty(ApplicationLike.area))
            params.addBodyParameter("area", ApplicationLike.area);
        // Uses the same unique key that saveAndDelDiary stores with the draft.
        params.addBodyParameter("uniqueKey", mUniqueKey);
        if(!TextUtils.isEmpty(ApplicationLike.getInstance().getCurrentCityCode())){
            params.addBodyParameter("cityCode",ApplicationLike.getInstance().getCurrentCityCode());
        }
        http.send(HttpRequest.HttpMethod.POST,
                "https://api.travel-app.example/app/travel/insertTravel", params,
                new RequestCallBackChild() {

                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {

                        if (total > 0) {
                            // Example: 40 of 200 bytes gives 20. With no images the raw percentage
                            // is shown, capped at 100. With images, any value below 100 shows as
                            // 99, continuing from where the image stage stopped, so only a fully
                            // sent request shows 100.
                            int percent = (int) (current / (float) total * 100);
                            if (files.isEmpty()) {
                                percent = Math.min(percent, 100);
                            } else {
                                if (percent < 100) {
                                    percent = 99;
                                } else {
                                    percent = 100;
                                }
                            }
                            setDialogProgress(percent);
                        }

                    }

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        dismissDialog();
                        Utils.getInstance().showTextToast(
                                R.string.error_network);
                        // The dialog is shown only while the window has focus, and any exception
                        // raised while showing it is logged rather than propagated.
                        if (hasWindowFocus()) {
                            try {
                                Utils.getInstance().showTowBtnDialog(DiaryPreviewActivity.this,
                                        DiaryPreviewActivity.this, 0, "提示", "途记发布失败，是否继续发布", "保存为草稿", "继续发布");
                            } catch (Exception e) {
                                LogUtil.i("发布失败", e.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0, String data) {

                        String result = arg0.result;
                        // The HUD is closed before parsing, so every outcome re-enables the
                        // publish button.
                        dismissDialog();
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            String resultCode = jsonObject.optString("resultCode");
                            if ("10000".equals(resultCode)) {
                                Utils.getInstance().showTextToast("发布成功");
                                // Deletes the stored draft rows (a no-op when canDel is false)
                                // without a toast, then deletes the local cover file.
                                saveAndDelDiary(1, false);
                                //删除封面图文件
                                new File(coverPath).delete();
                                // The EventBus event is a plain Intent carrying the destination
                                // and a flag marking that a post was published; two broadcasts
                                // follow for other receivers.
                                EventBus.getDefault().post(new Intent().putExtra("result", trim)
                                        .putExtra("isSendDynamic", true));
                                sendBroadcast(new Intent("NETWORK_FRAGMEN_STATE"));
                                sendBroadcast(new Intent("SENDSUCCESS_DIARY_ACTION"));
                                // When any share flag is set, a ShareDialogEvent is built. Its
                                // page URL ends with the dynamicId returned in "result" and stays
                                // empty if that field is missing, and its body text has "<img>"
                                // markers stripped. The local trim here shadows the destination
                                // trim used above.
                                if (isWeiXinShare || isQzoneShare || isWeiBoShare) {
                                    String shareUrl = "";
                                    if (jsonObject.has("result"))
                                        shareUrl = "https://h5.travel-app.example/v2/share/share/travelPage?dynamicId="
                                                + jsonObject.getString("result");
                                    String shareImage = "";
                                    if (jsonObject.has("shareImage")) {
                                        shareImage = jsonObject.optString("shareImage");
                                    }
                                    // The origin of the share is passed through unchanged from the
                                    // "EXTRA_INTENT_MSG" extra.
                                    String from = getIntent().getStringExtra("EXTRA_INTENT_MSG");
                                    String trim = content.getContent().replace("<img>", "").trim();
                                    ShareDialogEvent event = new ShareDialogEvent();
                                    event.setContentStr(trim);
                                    event.setTitleStr(titleStr);
                                    event.setQzoneShare(isQzoneShare);
                                    event.setWeiBoShare(isWeiBoShare);
                                    event.setWeiXinShare(isWeiXinShare);
                                    event.setUrl(shareUrl);
                                    event.setImgUrl(shareImage);
                                    event.setFromWhere(from);
                                    EventBus.getDefault().post(event);
                                }//分享部分

                                // The preview closes only on success; every other result code
                                // keeps it open with the retry dialog.
                                finish();
                            } else if ("9999".equals(resultCode)) {
                                // "9999" and "9998" add a specific toast before the same
                                // save-or-retry dialog, while any other code shows only the
                                // dialog. Here uploading_index already equals files.size(), so a
                                // retry repeats just the final post.
                                Utils.getInstance().showTextToast("服务器异常");
                                Utils.getInstance().showTowBtnDialog(DiaryPreviewActivity.this,
                                        DiaryPreviewActivity.this, 0, "提示", "途记发布失败，是否继续发布", "保存为草稿", "继续发布");
                            } else if ("9998".equals(resultCode)) {
                                Utils.getInstance().showTextToast("参数错误");
                                Utils.getInstance().showTowBtnDialog(DiaryPreviewActivity.this,
                                        DiaryPreviewActivity.this, 0, "提示", "途记发布失败，是否继续发布", "保存为草稿", "继续发布");
                            } else {
                                Utils.getInstance().showTowBtnDialog(DiaryPreviewActivity.this,
                                        DiaryPreviewActivity.this, 0, "提示", "途记发布失败，是否继续发布", "保存为草稿", "继续发布");
                            }
                        } catch (JSONException e) {
                            // A response that is not valid JSON is only logged; the HUD was
                            // already dismissed above.
                            LogUtil.i(getClass().getName(), e.getMessage());
                        }
                    }

                });

    }

    /**
     * Saves (saveOrDel 0) or deletes (saveOrDel 1) the local draft through LitePal; isNotiTip
     * controls the toast. When canDel is false, saves go to a separate key ending in "once", and
     * the delete branch is skipped entirely.
     */
    private void saveAndDelDiary(int saveOrDel, boolean isNotiTip) {
        //草稿以用户id的MD5作为键
        String userName = UserConfig.getInstance().getUserId();
        String md5userid = MD5Util.string2MD5(userName);
        if (!canDel) {
            md5userid = md5userid + "once";
        }

        String strImgs = "";
        if (saveOrDel == 0) {
            if (files.size() > 0) {
                for (int i = 0; i < files.size(); i++) {
                    // Image paths are joined with "@" and the trailing separator is dropped, so
                    // "/a.jpg" and "/b.jpg" give "/a.jpg@/b.jpg"; with no images the string stays
                    // "".
                    strImgs += files.get(i).getPath() + "@";
                }
                strImgs = strImgs.substring(0, strImgs.length() - 1);
            }
            // Only the first row found for the key is updated; when there is none, a new row is
            // inserted instead.
            List<DiaryDB> dliarys = DataSupport.where("userid = ?", md5userid).find(DiaryDB.class);
            if (dliarys != null && dliarys.size() > 0) {
                DiaryDB diaryDBInfo = dliarys.get(0);
                diaryDBInfo.setContent(content.getContent());
                diaryDBInfo.setCoverpath(coverPath);
                diaryDBInfo.setTitle(titleStr);
                diaryDBInfo.setUserid(md5userid);
                diaryDBInfo.setFilepaths(strImgs);
                diaryDBInfo.setUniqueKey(mUniqueKey);
                if (word != null) {
                    // Both the interest word's name and its id are stored, or both are set to
                    // empty strings when there is no word.
                    diaryDBInfo.setInterestwords(word.getName());
                    diaryDBInfo.setInterestwordsid(word.getExtid());
                } else {
                    diaryDBInfo.setInterestwords("");
                    diaryDBInfo.setInterestwordsid("");
                }
                diaryDBInfo.update(diaryDBInfo.getId());
            } else {
                DiaryDB diaryDB = new DiaryDB();
                diaryDB.setContent(content.getContent());
                diaryDB.setCoverpath(coverPath);
                diaryDB.setTitle(titleStr);
                diaryDB.setFilepaths(strImgs);
                diaryDB.setUserid(md5userid);
                diaryDB.setUniqueKey(mUniqueKey);
                if (word != null) {
                    diaryDB.setInterestwords(word.getName());
                    diaryDB.setInterestwordsid(word.getExtid());
                } else {
                    diaryDB.setInterestwords("");
                    diaryDB.setInterestwordsid("");
                }
                diaryDB.save();
            }
            if (isNotiTip)
                Utils.getInstance().showTextToast("保存成功");

        } else if (saveOrDel == 1 &&
                canDel) {
            // Every row stored under the key is deleted one by one by id.
            List<DiaryDB> tempdiarylist = DataSupport.where("userid = ?", md5userid).find(DiaryDB.class);

            for (int i = 0; i < tempdiarylist.size(); i++) {
                DataSupport.delete(DiaryDB.class, tempdiarylist.get(i).getId());
            }
            if (isNotiTip)
                Utils.getInstance().showTextToast("清除成功");
        }
    }

    /**
     * Non-static inner class carrying the share data to EventBus subscribers: title, stripped body
     * text, the three share flags, origin, share page URL and share image URL. The publish success
     * callback fills it field by field.
     */
    public class ShareDialogEvent {

        private String titleStr;
        private String contentStr;
        private boolean isWeiXinShare;
        private boolean isQzoneShare;
        private boolean isWeiBoShare;
        private String fromWhere;
        private String url;
        private String imgUrl;

        public String getTitleStr() {
            return titleStr;
        }

        public void setTitleStr(String titleStr) {
            this.titleStr = titleStr;
        }

        public String getContentStr() {
            return contentStr;
        }

        public void setContentStr(String contentStr) {
            this.contentStr = contentStr;
        }

        public boolean isWeiXinShare() {
            return isWeiXinShare;
        }

        public void setWeiXinShare(boolean weiXinShare) {
            isWeiXinShare = weiXinShare;
        }

        public boolean isQzoneShare() {
            return isQzoneShare;
        }

        public void setQzoneShare(boolean qzoneShare) {
            isQzoneShare = qzoneShare;
        }

        public boolean isWeiBoShare() {
            return isWeiBoShare;
        }

        public void setWeiBoShare(boolean weiBoShare) {
            isWeiBoShare = weiBoShare;
        }

        public String getFromWhere() {
            return fromWhere;
        }

        public void setFromWhere(String fromWhere) {
            this.fromWhere = fromWhere;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }
    }

}
