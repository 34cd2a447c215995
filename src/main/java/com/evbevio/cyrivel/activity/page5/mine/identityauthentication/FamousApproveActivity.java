/*
 * Collects a celebrity verification application (title, real name, QQ or WeChat, Weibo nickname,
 * personal experience, and one to four proof images), then posts it as a new application or an
 * update. onCreate runs initData, initView, setAdapter and initEvent in that order; the views must
 * exist before updateUI fills them, and the watchers are attached after that first fill. Text
 * fields and image paths survive leaving the screen as a one-shot draft in SharedPreferences. A
 * draft is written when the user confirms abandoning the form and is read and cleared on the next
 * launch. The parallel lists files and bitmaplist hold the images for the grid adapter and the
 * upload. They are filled from the draft, the picker, camera extras and server downloads.
 */
package com.evbevio.cyrivel.activity.page5.mine.identityauthentication;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.page5.imageBrower.ImagePreviewActivity;
import com.evbevio.cyrivel.activity.recorderVideo.media.MediaChooseLimit;
import com.evbevio.cyrivel.activity.recorderVideo.media.CyrivelMediaChooseActivity;
import com.evbevio.cyrivel.base.BaseActivity;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.http.HttpUtilsSign;
import com.evbevio.cyrivel.util.FileAccessUtils;
import com.evbevio.cyrivel.util.ImageUtil;
import com.evbevio.cyrivel.util.LogUtil;
import com.evbevio.cyrivel.util.PhotoUtils;
import com.evbevio.cyrivel.util.RequestCallBackChild;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.GridForScrollView;
import com.evbevio.cyrivel.view.dialog.CustomDialog;
import com.evbevio.cyrivel.view.dialog.SimpleHUD;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @class describe 名人认证
 */

public class FamousApproveActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Each EditText below has a matching delete view in initEvent/onClick, except production_Name,
     * which has no clear button and a 300-character watcher.
     */
    private EditText user_Name;//真实姓名
    private EditText qq_Name;
    private EditText sina_Name;
    private EditText approve_Name;
    private EditText production_Name; //个人经历
    private Button submit_btn;
    private Button imgSelect, cameraSelect, cancelBtn;
    private View userNameDelIB, qqNameDelIB, sinaNameDelIB, approveNameDelIB;
    private GridForScrollView picture_GridView;
    /**
     * Request code whose result re-decodes the file at the returned position and replaces that
     * grid bitmap in place.
     */
    private static final int REQUEST_RESULT_IMAGEEDIT = 5;

    /**
     * Working copies of the form values. They are filled from the draft, from getInfo or by
     * editData, and pushed back to the views by updateUI.
     */
    private String approveName, userName, qqName, sinaName, productionName, userId;
    /**
     * Upper bound on proof images. It sizes both the draft slots (SP_KEY_FILE + 0..3) and the
     * picker's remaining-count request.
     */
    private final int IMAGE_MAX_NUM = 4;
    private final String SP_KEY_HEAD_NAME = "FamousApproveActivity_sp_key_head_name";
    private final String SP_KEY_USER_NAME = "FamousApproveActivity_sp_key_user_name";
    private final String SP_KEY_QQ_WECHAT = "FamousApproveActivity_sp_key_qq_wechat";
    private final String SP_KEY_SINA = "FamousApproveActivity_sp_key_sina";
    private final String SP_KEY_PRODUCTION = "FamousApproveActivity_sp_key_production";
    /**
     * Used as a prefix: each image path is stored under this key with its list index appended,
     * e.g. "..._sp_key_file0" for the first image.
     */
    private final String SP_KEY_FILE = "FamousApproveActivity_sp_key_file";
    private Context context;
    private SharedPreferences sp;
    /**
     * files and bitmaplist are kept index-aligned. Every add or remove touches both, because the
     * adapter shows bitmaplist while uploads, previews and drafts use files.
     */
    private ArrayList<File> files = new ArrayList<>();
    private ArrayList<Bitmap> bitmaplist = new ArrayList<>();
    private ProfessionApproveAdapter adapter;
    /**
     * Fresh destination chosen by initFile before each save; the file itself is only created by
     * saveBitmapToFile.
     */
    private File tempFile;
    private File imgFile;
    private Bitmap bitMap;
    /**
     * Image directory used for saved JPEGs. After a successful submit or update, all of its
     * entries are deleted.
     */
    private final String fileUrl = FileAccessUtils.getImagePath();
    /**
     * Taken from the "UPDATE" intent extra; selects the title, whether getInfo may run, and which
     * endpoint submit calls.
     */
    private boolean isUpdate;
    /**
     * Comma-separated image names from getInfo; each name becomes one download.
     */
    private String imageCollect = null;

    /**
     * The server is queried only in update mode and only when initData restored nothing. A saved
     * draft, even a partial one, therefore wins over the server copy.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_famous_approve);
        initData();
        initView();
        setAdapter();
        initEvent();
        if (isUpdate) {
            setTitleText("更新认证资料");
            if (TextUtils.isEmpty(approveName) && TextUtils.isEmpty(userName) && TextUtils.isEmpty(qqName)
                    && TextUtils.isEmpty(sinaName) && TextUtils.isEmpty(productionName) && bitmaplist.size() == 0) {
                getInfo();
            }
        } else {
            setTitleText("名人认证");
        }

    }

    /**
     * Reads the draft and clears it in the same pass, so a draft is restored at most once. Writing
     * null through the editor removes the key, and apply() commits the removals asynchronously.
     */
    private void initData() {
        context = this;
        userId = UserConfig.getInstance().getUserId();
        Intent intent = getIntent();
        isUpdate = intent.getBooleanExtra("UPDATE", false);
        sp = getSharedPreferences("cyrivel", 0);
        SharedPreferences.Editor editor = sp.edit();
        approveName = sp.getString(SP_KEY_HEAD_NAME, null);
        userName = sp.getString(SP_KEY_USER_NAME, null);
        qqName = sp.getString(SP_KEY_QQ_WECHAT, null);
        sinaName = sp.getString(SP_KEY_SINA, null);
        productionName = sp.getString(SP_KEY_PRODUCTION, null);

        editor.putString(SP_KEY_HEAD_NAME, null);
        editor.putString(SP_KEY_USER_NAME, null);
        editor.putString(SP_KEY_QQ_WECHAT, null);
        editor.putString(SP_KEY_SINA, null);
        editor.putString(SP_KEY_PRODUCTION, null);
        // Checks all IMAGE_MAX_NUM slots, not only the number that was saved, so stale slots from
        // a longer earlier draft are cleared too. A path whose file no longer decodes is skipped
        // for both lists, which keeps files and bitmaplist aligned.
        for (int i = 0; i < IMAGE_MAX_NUM; i++) {
            String filePath = sp.getString(SP_KEY_FILE + i, null);
            if (!TextUtils.isEmpty(filePath)) {
                Bitmap bitmap = BitmapFactory.decodeFile(filePath);
                if (bitmap != null) {
                    bitmaplist.add(bitmap);
                    files.add(new File(filePath));
                }
            }
            editor.putString(SP_KEY_FILE + i, null);
        }
        editor.apply();
    }

    private void initView() {
        user_Name = (EditText) findViewById(R.id.famous_user_true_name);
        qq_Name = (EditText) findViewById(R.id.famous_qq_name);
        sina_Name = (EditText) findViewById(R.id.famous_sina_name);
        approve_Name = (EditText) findViewById(R.id.famous_approve_info);
        userNameDelIB = findViewById(R.id.ib_famous_user_true_name_del);
        qqNameDelIB = findViewById(R.id.ib_famous_qq_name_del);
        sinaNameDelIB = findViewById(R.id.ib_famous_sina_name_del);
        approveNameDelIB = findViewById(R.id.ib_famous_approve_info_del);
        submit_btn = (Button) findViewById(R.id.famous_submit_btn);
        picture_GridView = (GridForScrollView) findViewById(R.id.famous_picture_select);
        production_Name = (EditText) findViewById(R.id.famous_production_info);
        // The title bar back control is turned into a text-only "cancel" label by removing its
        // compound drawables.
        titleBack.setText(R.string.cancel);
        titleBack.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        // Runs before initEvent attaches the text watchers, so restored draft text is set without
        // passing through them.
        updateUI();
    }

    /**
     * The adapter shares bitmaplist itself, so changing the list and calling notifyDataSetChanged
     * is how the grid is refreshed everywhere in this class.
     */
    private void setAdapter() {
        adapter = new ProfessionApproveAdapter(this, bitmaplist);
        adapter.setListener(new ProfessionApproveAdapter.OnClickListener() {
            @Override
            public void onImgClick(int position) {
                // A position inside the list opens the preview. Any later position opens the media
                // chooser for photos only, asking for the remaining count. For example, with 1
                // image it requests 3 more out of a maximum of 4.
                if (position < bitmaplist.size()) {
                    showBigImage(position);
                } else {
                    new CyrivelMediaChooseActivity.Builder()
                            .from(FamousApproveActivity.this)
                            .createOption()
                            .buildPhotoIntent(IMAGE_MAX_NUM - bitmaplist.size(), IMAGE_MAX_NUM)
                            .setLimit(MediaChooseLimit.ONLY_PIC)
                            .actionStart();
                }
            }

            @Override
            public void onDelClick(int position) {
                // Marks the bottom dialog as the delete variant before showDialog reads dex.
                dex = 2;
                if (position < bitmaplist.size()) {
                    // 弹出删除对话框。
                    showDialog(bitmaplist.get(position), position);
                }
            }
        });
        picture_GridView.setAdapter(adapter);
    }

    /**
     * Returns when the position has no file. The preview gets the absolute paths of files that
     * still exist on disk, plus the tapped position.
     */
    private void showBigImage(int position) {
        if (position > files.size() - 1) {
            return;
        }
        ArrayList<String> strings = new ArrayList<>();
        for (File file : files) {
            if (file != null && file.exists()) {
                strings.add(file.getAbsolutePath());
            }
        }
        ImagePreviewActivity.actionStart(this, position, strings);
    }

    private CustomDialog.Builder builder;

    /**
     * Every back action, including the key routed here by onKeyDown, asks for confirmation instead
     * of closing directly.
     */
    @Override
    public void onBackPressed() {
        builder = new CustomDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("确定要放弃认证吗？");
        builder.setPositiveButton("确定", dialogButtonClickListener);
        builder.setNegativeButton("取消", dialogButtonClickListener);

        builder.setEditTextVisible(false);
        builder.create().show();
    }

    /**
     * The numbers are per-field limits passed to EditTextWatcher: title 15, name 20, QQ/WeChat 50,
     * Weibo 50, experience 300.
     */
    private void initEvent() {
        approve_Name.addTextChangedListener(new EditTextWatcher(this, approve_Name, approveNameDelIB, 15));
        approveNameDelIB.setOnClickListener(this);
        user_Name.addTextChangedListener(new EditTextWatcher(this, user_Name, userNameDelIB, 20));
        userNameDelIB.setOnClickListener(this);
        qq_Name.addTextChangedListener(new EditTextWatcher(this, qq_Name, qqNameDelIB, 50));
        qqNameDelIB.setOnClickListener(this);
        sina_Name.addTextChangedListener(new EditTextWatcher(this, sina_Name, sinaNameDelIB, 50));
        sinaNameDelIB.setOnClickListener(this);
        production_Name.addTextChangedListener(new EditTextWatcher(this, production_Name, null, 300));
        submit_btn.setOnClickListener(this);
        //设置可滚动产生个人经历
        production_Name.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // While the experience box can still scroll, the parent is told not to intercept
                // the gesture, so the drag scrolls the text instead of the page. It is released on
                // ACTION_UP. Returning false lets the EditText handle the touch normally.
                if (canVerticalScroll(production_Name)) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                    }
                }
                return false;
            }
        });

    }

    /**
     * Shared by both buttons of the abandon dialog built in onBackPressed.
     */
    private final DialogInterface.OnClickListener dialogButtonClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    // Saves the current text and each image path by index as the draft that
                    // initData will restore, then finishes the activity.
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putString(SP_KEY_HEAD_NAME, approve_Name.getText().toString().trim());
                    editor.putString(SP_KEY_USER_NAME, user_Name.getText().toString().trim());
                    editor.putString(SP_KEY_QQ_WECHAT, qq_Name.getText().toString().trim());
                    editor.putString(SP_KEY_SINA, sina_Name.getText().toString().trim());
                    editor.putString(SP_KEY_PRODUCTION, production_Name.getText().toString().trim());
                    for (int i = 0; i < files.size(); i++) {
                        editor.putString(SP_KEY_FILE + i, files.get(i).getPath());
                    }
                    editor.apply();
                    FamousApproveActivity.this.finish();
                    // 保存后继续关闭对话框
                case DialogInterface.BUTTON_NEGATIVE:
                    dialog.dismiss();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * EditText竖直方向能否够滚动
     *
     * @param editText 须要推断的EditText
     * @return true：能够滚动
     */
    private boolean canVerticalScroll(EditText editText) {
        // 滚动的距离
        int scrollY = editText.getScrollY();
        // 控件内容的总高度
        int scrollRange = editText.getLayout().getHeight();
        // 控件实际显示的高度
        int scrollExtent = editText.getHeight() - editText.getCompoundPaddingTop() - editText.getCompoundPaddingBottom();
        // 控件内容总高度与实际显示高度的差值
        int scrollDifference = scrollRange - scrollExtent;

        // Content exactly as tall as the visible area cannot scroll.
        if (scrollDifference == 0) {
            return false;
        }

        // True when the text can still move in either direction. Example: layout height 500, view
        // height 220, paddings 10 and 10 give extent 200 and difference 300. scrollY 0 gives 0 <
        // 299, true. scrollY 299 gives 299 > 0, true. When the content is shorter, say difference
        // -50, scrollY 0 fails both tests and the result is false.
        return (scrollY > 0) || (scrollY < scrollDifference - 1);
    }

    /**
     * 提交所有信息并推断是否完整
     */
    private void submit() {
        //判断信息是否完整
        editData();
        // Checks run in form order. The first failing field gets focus and a toast, and nothing is
        // sent.
        if (TextUtils.isEmpty(approveName)) {
            approve_Name.requestFocus();
            Toast.makeText(context, "请填写认证头衔", Toast.LENGTH_SHORT).show();
            return;
        }

        if (TextUtils.isEmpty(userName)) {
            user_Name.requestFocus();
            Toast.makeText(context, "请填写真实姓名", Toast.LENGTH_SHORT).show();
            return;
        }
        // Checked on the trimmed value, so "A " counts as one character and is rejected.
        if (userName.length() < 2) {
            user_Name.requestFocus();
            Toast.makeText(context, "姓名不能少于两个字符", Toast.LENGTH_SHORT).show();
            return;
        }

        if (TextUtils.isEmpty(qqName)) {
            qq_Name.requestFocus();
            Toast.makeText(context, "请填写微信或QQ号", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(sinaName)) {
            sina_Name.requestFocus();
            Toast.makeText(context, "请填写新浪微博昵称", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(productionName)) {
            production_Name.requestFocus();
            Toast.makeText(context, "请填写个人经历", Toast.LENGTH_SHORT).show();
            return;
        }
        // At least one proof image is required. The count is taken from files, the list that is
        // uploaded.
        if (files.size() < 1) {
            Toast.makeText(context, "请上传相关认证资料", Toast.LENGTH_SHORT).show();
            return;
        }
        // The HUD is dismissed only inside the sendInfo/updateInfo callbacks.
        SimpleHUD.showLoadingMessage(this, "正在上传，请耐心等候...", false);
        if (isUpdate) {
            updateInfo();
        } else {
            sendInfo();
        }
    }

    /**
     * Must run before validation or upload, because both read the fields rather than the views.
     */
    private void editData() {
        userName = user_Name.getText().toString().trim();
        qqName = qq_Name.getText().toString().trim();
        sinaName = sina_Name.getText().toString().trim();
        approveName = approve_Name.getText().toString().trim();
        productionName = production_Name.getText().toString().trim();
    }

    /**
     * Fetches the existing application for userId and overwrites only the fields whose keys are
     * present, leaving the others as they were.
     */
    private void getInfo() {
        HttpUtilsSign httpUtilsSign = new HttpUtilsSign();
        RequestParams requestParam = new RequestParams();
        requestParam.addBodyParameter("userId", userId);
        httpUtilsSign.send(HttpRequest.HttpMethod.POST,
                "https://api.service.example/app/certification/queryCelebrityPositionNoTime",
                requestParam,
                new RequestCallBackChild() {
                    @Override
                    public void onFailure(HttpException e, String s) {
                        //网络不外访
                        Utils.getInstance().showTextToast(getString(R.string.tip_network_fail));
                    }

                    @Override
                    public void onCancelled() {
                        super.onCancelled();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> stringResponseInfo, String s) {
                        try {
                            JSONObject jsonObject = new JSONObject(stringResponseInfo.result);
                            String resultCode = jsonObject.getString("resultCode");
                            LogUtil.i("cyrivel", "resultCode=" + jsonObject);
                            // "10000" is the only resultCode treated as success; any other code
                            // shows the server's resultMsg.
                            if ("10000".equals(resultCode)) {
                                JSONObject resultObject = jsonObject.getJSONObject("result");
                                if (resultObject.has("imageCollect"))
                                    imageCollect = resultObject.getString("imageCollect");
                                if (resultObject.has("realName"))
                                    userName = resultObject.getString("realName");
                                if (resultObject.has("weibo"))
                                    sinaName = resultObject.getString("weibo");
                                if (resultObject.has("qqWeixin"))
                                    qqName = resultObject.getString("qqWeixin");
                                if (resultObject.has("certificationInfo"))
                                    approveName = resultObject.getString("certificationInfo");
                                if (resultObject.has("worksExperiences"))
                                    productionName = resultObject.getString("worksExperiences");
                                // updateUI runs after the watchers are attached, so this fill does
                                // pass through EditTextWatcher.
                                updateUI();
                                if (!TextUtils.isEmpty(imageCollect)) {
                                    // Each comma-separated name is appended to the image base
                                    // address and fetched by its own MYTask. Images are added to
                                    // the grid as each download finishes, so their order follows
                                    // completion order.
                                    String[] imageCosss = imageCollect.split(",");
                                    for (int i = 0; i < imageCosss.length; i++) {
                                        MYTask mTask = new MYTask();
                                        mTask.execute("https://res.service.example/tt/img/" + imageCosss[i]);
                                    }
                                }
                            } else {
                                String resultMsg = jsonObject.getString("resultMsg");
                                Utils.getInstance().showTextToast(resultMsg);
                            }
                        } catch (JSONException e) {
                            // A malformed response is only printed; the form keeps whatever values
                            // were already set.
                            e.printStackTrace();
                        }
                    }
                }
        );
    }

    /**
     * Builds a multipart body. The first image goes under "file" and the rest under "file" plus
     * their index. For example, three images become file, file1 and file2. A null entry is
     * skipped, but the later names keep their index.
     */
    private void sendInfo() {
        HttpUtilsSign httpUtilsSign = new HttpUtilsSign();
        RequestParams requestParam = new RequestParams();
        for (int i = 0; i < files.size(); i++) {
            if (files.get(i) != null) {
                if (i == 0)
                    requestParam.addBodyParameter("file", files.get(i));
                else
                    requestParam.addBodyParameter("file" + i, files.get(i));
            }
        }
        requestParam.addBodyParameter("userId", userId);
        requestParam.addBodyParameter("realName", userName);
        requestParam.addBodyParameter("weibo", sinaName);
        requestParam.addBodyParameter("qqWeixin", qqName);
        requestParam.addBodyParameter("certificationInfo", approveName);
        requestParam.addBodyParameter("worksExperiences", productionName);
        httpUtilsSign.send(HttpRequest.HttpMethod.POST,
                "https://api.service.example/app/certification/insertCelebrityPosition",
                requestParam,
                new RequestCallBackChild() {
                    @Override
                    public void onFailure(HttpException e, String s) {
                        // Each terminal callback dismisses the loading HUD shown by submit.
                        SimpleHUD.dismiss();
                        //网络不外访
                        Utils.getInstance().showTextToast(getString(R.string.tip_network_fail));
                    }

                    @Override
                    public void onCancelled() {
                        super.onCancelled();
                        SimpleHUD.dismiss();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> stringResponseInfo, String s) {
                        SimpleHUD.dismiss();
                        try {
                            JSONObject jsonObject = new JSONObject(stringResponseInfo.result);
                            String resultCode = jsonObject.getString("resultCode");
                            LogUtil.i("cyrivel", "insertCelebrityPosition+resultCode=" + jsonObject);
                            if ("10000".equals(resultCode)) {
                                Utils.getInstance().showTextToast("发布成功！");
                                // On success, every entry in the image directory is deleted,
                                // including the JPEGs just uploaded. listFiles returns null when
                                // the directory is missing, hence the check.
                                File[] file = new File(fileUrl).listFiles();
                                if (file != null) {
                                    for (int i = 0; i < file.length; i++) {
                                        file[i].delete();
                                    }
                                }
                                Utils.getInstance().showTextToast("你的名人认证申请已提交，请耐心等待审核结果");
                                // Records celebrity status "2" locally and persists it.
                                // setResult(4002) then tells the caller that an application was
                                // sent.
                                UserConfig.getInstance().setBandCelebrityStatus("2");
                                UserConfig.getInstance().save(context);
                                setResult(4002);
                                FamousApproveActivity.this.finish();
                            } else {
                                String resultMsg = jsonObject.getString("resultMsg");
                                Utils.getInstance().showTextToast(resultMsg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
        );
    }

    /**
     * Same body and success handling as sendInfo, posted to the update endpoint and without the
     * extra "发布成功" toast.
     */
    private void updateInfo() {
        HttpUtilsSign httpUtilsSign = new HttpUtilsSign();
        RequestParams requestParam = new RequestParams();
        for (int i = 0; i < files.size(); i++) {
            if (files.get(i) != null) {
                if (i == 0)
                    requestParam.addBodyParameter("file", files.get(i));
                else
                    requestParam.addBodyParameter("file" + i, files.get(i));
            }
        }
        requestParam.addBodyParameter("userId", userId);
        requestParam.addBodyParameter("realName", userName);
        requestParam.addBodyParameter("weibo", sinaName);
        requestParam.addBodyParameter("qqWeixin", qqName);
        requestParam.addBodyParameter("certificationInfo", approveName);
        requestParam.addBodyParameter("worksExperiences", productionName);
        httpUtilsSign.send(HttpRequest.HttpMethod.POST,
                "https://api.service.example/app/certification/updateCelebrityPositionNoTime",
                requestParam,
                new RequestCallBackChild() {
                    @Override
                    public void onFailure(HttpException e, String s) {
                        SimpleHUD.dismiss();
                        //网络不外访
                        Utils.getInstance().showTextToast(getString(R.string.tip_network_fail));
                    }

                    @Override
                    public void onCancelled() {
                        super.onCancelled();
                        SimpleHUD.dismiss();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> stringResponseInfo, String s) {
                        SimpleHUD.dismiss();
                        try {
                            JSONObject jsonObject = new JSONObject(stringResponseInfo.result);
                            String resultCode = jsonObject.getString("resultCode");
                            LogUtil.i("cyrivel", "insertCelebrityPosition+resultCode=" + jsonObject);
                            if ("10000".equals(resultCode)) {
                                File[] file = new File(fileUrl).listFiles();
                                if (file != null) {
                                    for (int i = 0; i < file.length; i++) {
                                        file[i].delete();
                                    }
                                }
                                Utils.getInstance().showTextToast("你的名人认证申请已提交，请耐心等待审核结果");
                                UserConfig.getInstance().setBandCelebrityStatus("2");
                                UserConfig.getInstance().save(context);
                                setResult(4002);
                                FamousApproveActivity.this.finish();
                            } else {
                                String resultMsg = jsonObject.getString("resultMsg");
                                Utils.getInstance().showTextToast(resultMsg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
        );
    }


    /**
     * Pushes the working fields into the views; a null field shows as empty text. The cursor of
     * the title field is moved to the end of its text.
     */
    private void updateUI() {
        user_Name.setText(userName);
        qq_Name.setText(qqName);
        sina_Name.setText(sinaName);
        approve_Name.setText(approveName);
        if (!TextUtils.isEmpty(approveName))
            approve_Name.setSelection(approveName.length());
        production_Name.setText(productionName);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            //本地选取（目前不需要裁剪）
            case 3: {
                if (data != null) {
                    setPicToView(data);
                }
            }
            break;
            case 4: {
                if (data != null) {
                    // The result is used only when its "code" extra is 100. Each path in "paths"
                    // is then converted and appended.
                    int i = data.getIntExtra("code", -1);
                    if (i != 100) return;
                    ArrayList<String> paths = data.getStringArrayListExtra("paths");
                    for (int j = 0; j < paths.size(); j++) {
                        setFileToView(paths.get(j));
                    }
                }
            }
            break;
            case REQUEST_RESULT_IMAGEEDIT: {
                if (data != null) {
                    // A missing "position" extra falls back to 0. The bitmap is re-read from the
                    // file at that index, so the edited file must already be saved there.
                    int position = data.getIntExtra("position", 0);
                    Bitmap bitMap = BitmapFactory.decodeFile(files.get(position).getPath());
                    bitmaplist.set(position, bitMap);
                    adapter.notifyDataSetChanged();
                }
            }
            break;
            default:
                break;
        }
    }

    /**
     * 通过头像处理+本地图片获取最终要上传的Bitmap
     *
     * @param data
     */
    private void setPicToView(Intent data) {
        // 本地图片获取的Bitmap处理
        Bundle bundle = data.getExtras();
        if (bundle != null) {
            // The "data" extra is saved to a new temp file and then appended to both lists. If
            // saving throws, neither list changes.
            bitMap = bundle.getParcelable("data");
            if (bitMap != null) {
                try {
                    initFile();
                    imgFile = saveBitmapToFile(bitMap, tempFile);
                    files.add(files.size(), imgFile);
                    bitmaplist.add(bitmaplist.size(), bitMap);
                    adapter.notifyDataSetChanged();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Only paths that pass the suffix check are used. The image is decoded downsampled, rotated by
     * its stored orientation, checked for null and then zoomed. The result is saved as a new JPEG
     * and appended to both lists.
     */
    private void setFileToView(final String mediaPath) {
        // 本地图片获取的Bitmap处理
        if (Utils.checkImageBySuffix(mediaPath)) {
            initFile();
            int bitmapDegree = PhotoUtils.getBitmapDegree(mediaPath);
            Bitmap bitmap = ImageUtil.getSmallBitmap(mediaPath);
            bitmap = PhotoUtils.rotateBitmapByDegree(bitmap, bitmapDegree);
            // The null check comes after the rotate call, so a failed decode is caught here before
            // zooming.
            if (bitmap == null) {
                return;
            }
            // 进行缩放处理。
            bitmap = ImageUtil.imageZoom(bitmap);
            try {
                imgFile = saveBitmapToFile(bitmap, tempFile);
                files.add(files.size(), imgFile);
                bitmaplist.add(bitmaplist.size(), bitmap);
                adapter.notifyDataSetChanged();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(this, "选择图片文件不正确", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 将Bitmap写入文件
     *
     * @param mBitmap
     * @throws IOException
     */
    private File saveBitmapToFile(Bitmap mBitmap, File imgFile) throws IOException {
        // Replaces any existing file at the path. The stream is closed in finally even if compress
        // or flush throws, and the IOException still reaches the caller, which then skips the list
        // updates.
        if (imgFile.exists()) {
            imgFile.delete();
        }
        imgFile.createNewFile();
        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(imgFile));
        try {
            // Quality 100 is the highest JPEG setting, so the saved copy keeps the already-scaled
            // bitmap at full quality.
            mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bos.flush();
        } finally {
            bos.close();
        }
        return imgFile;
    }

    /**
     * Shows a full-width sheet from the bottom. What the buttons do depends on dex: with dex 2 the
     * pick button is hidden and the camera button becomes "删除".
     */
    private void showDialog(final Bitmap item, final int position) {

        View dialogView = LayoutInflater.from(this)
                .inflate(R.layout.photo_choose_dialog, null);
        imgSelect = (Button) dialogView.findViewById(R.id.img_btn);
        cameraSelect = (Button) dialogView.findViewById(R.id.camera_btn);
        cancelBtn = (Button) dialogView.findViewById(R.id.cancle_btn);
        if (dex == 2) {
            imgSelect.setVisibility(View.GONE);
            cameraSelect.setText("删除");
            cameraSelect.setBackgroundResource(R.drawable.photo_cancel_selector);
        }
        final Dialog dialog = new Dialog(this, R.style.transparentFrameWindowStyle);//定义一个弹出框对象
        dialog.setContentView(dialogView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        Window window = dialog.getWindow();//获取窗口对象
        window.setWindowAnimations(R.style.main_menu_animstyle);//设置窗口弹出动画
        WindowManager.LayoutParams wl = window.getAttributes();//获取窗口对象参数
        wl.x = 0;//设置x坐标
        // Setting y to the display height places the window at the bottom edge of the screen.
        wl.y = getWindowManager().getDefaultDisplay().getHeight();//设置y坐标
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.onWindowAttributesChanged(wl);//设置生效
        dialog.setCanceledOnTouchOutside(true);//设置点击Dialog外部任意区域关闭Dialog
        dialog.show();//显示对话框

        imgSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // Opens the system gallery with request code 4, the same code onActivityResult
                // uses for chooser results.
                Intent intent = new Intent(Intent.ACTION_PICK, null);
                intent.setDataAndType(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        "image/*");
                startActivityForResult(intent, 4);
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        cameraSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // With dex 1, camera permission is checked first. The capture then writes to a
                // freshly chosen tempFile through EXTRA_OUTPUT, with request code 1.
                if (dex == 1) {
                    if (!Utils.getInstance().hasCameraPermission(context)) {
                        Utils.getInstance().showCameraPermissionDialog(context);
                        return;
                    }
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    initFile();
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
                    startActivityForResult(intent, 1);
                } else if (dex == 2) {
                    // The bitmap is removed by object and the file by index, so both lists drop
                    // the same slot as long as they were aligned.
                    bitmaplist.remove(item);
                    files.remove(position);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Ensures the image directory exists (mkdir makes only the last level) and picks a fresh
     * UUID-named .jpg path. No file is created here.
     */
    private void initFile() {
        File file1 = new File(fileUrl);
        if (!file1.isDirectory()) {
            file1.mkdir();
        }
        tempFile = new File(FileAccessUtils.getImagePath(), Utils.getInstance().getUUID() + ".jpg");
    }

    /**
     * 0 until a caller sets it; onDelClick sets 2, and showDialog branches on 1 and 2.
     */
    private int dex = 0;//用来标明dialog弹出框来源

    /**
     * The submit button and the four clear buttons registered in initEvent route here.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.famous_submit_btn:
                // 点击提交按钮。
                submit();
                break;
            //清除文字
            case R.id.ib_famous_user_true_name_del:
                user_Name.setText(null);
                break;
            case R.id.ib_famous_qq_name_del:
                qq_Name.setText(null);
                break;
            case R.id.ib_famous_sina_name_del:
                sina_Name.setText(null);
                break;
            case R.id.ib_famous_approve_info_del:
                approve_Name.setText(null);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {//返回键
        // Sends the back key through the same confirmation dialog and consumes it, so the default
        // finish never runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    //网络请求回调获得资源
    private class MYTask extends AsyncTask<String, Void, Bitmap> {

        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            // Each download uses its own client, and that client's connection manager is shut down
            // in finally.
            HttpClient httpClient = new DefaultHttpClient();
            HttpGet httpGet = new HttpGet(params[0]);
            HttpResponse httpResponse = null;
            Bitmap bitmap = null;
            try {
                httpResponse = httpClient.execute(httpGet);
                int stats = httpResponse.getStatusLine().getStatusCode();
                // Only status 200 is decoded. Any other status or any exception leaves the result
                // null.
                if (stats == 200) {
                    byte[] data = EntityUtils.toByteArray(httpResponse.getEntity());
                    bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                }
            } catch (Exception e) {

            } finally {
                httpClient.getConnectionManager().shutdown();
            }
            return bitmap;
        }

        protected void onPostExecute(final Bitmap result) {
            super.onPostExecute(result);
            // A null result shows the compress_error toast and adds nothing.
            if (result == null) {
                Utils.getInstance().showTextToast(R.string.compress_error);
                return;
            }
            // The download is saved as a new UUID-named JPEG in the image directory, so it is
            // uploaded like a picked image and removed by the post-success cleanup.
            File file = new File(FileAccessUtils.getImagePath(), Utils.getInstance().getUUID() + ".jpg");
            try {
                // The file is added first and the bitmap second. If saving throws, neither is
                // added and the lists stay aligned.
                files.add(saveBitmapToFile(result, file));
                bitmaplist.add(result);
            } catch (IOException e) {
                e.printStackTrace();
            }
            adapter.notifyDataSetChanged();
        }
    }
}
