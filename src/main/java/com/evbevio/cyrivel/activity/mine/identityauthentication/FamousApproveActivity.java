/*
 * Collects celebrity-certification data (a title, a real name, a QQ or WeChat id, a Weibo
 * nickname, an experience text and up to four supporting images) and posts it as one multipart
 * request to an insert endpoint, or to an update endpoint in update mode. The lists files and
 * bitmaplist are parallel: index i in both is the same picture, and every add or remove touches
 * both. Confirming the back dialog saves a draft of field text and image paths to
 * SharedPreferences, and initData restores that draft on the next open and clears it. In update
 * mode with no draft, getInfo fills the fields from the server and MYTask downloads each listed
 * image into both lists.
 */
package com.evbevio.cyrivel.activity.mine.identityauthentication;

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
import com.evbevio.cyrivel.activity.BaseActivity;
import com.evbevio.cyrivel.activity.imageBrower.ImagePreviewActivity;
import com.evbevio.cyrivel.activity.plus.choosephoto.ChoosePhotoActivity;
import com.evbevio.cyrivel.activity.sfCar.SFCarSendActivity;
import com.evbevio.cyrivel.http.HttpUtilsSign;
import com.evbevio.cyrivel.model.UserConfig;
import com.evbevio.cyrivel.util.FileAccessUtils;
import com.evbevio.cyrivel.util.FileUtils;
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

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 名人认证
 */
public class FamousApproveActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request code for an image-edit result; onActivityResult reads the "position" extra and
     * re-decodes that index's file into bitmaplist.
     */
    private static final int REQUEST_RESULT_IMAGEEDIT = 5;
    /**
     * Caps the number of images: it bounds the draft slots read in initData (0 to 3) and sets how
     * many more a picker may return, e.g. 1 image held gives maxcount 3.
     */
    private final int IMAGE_MAX_NUM = 4;
    private final String SP_KEY_HEAD_NAME = "FamousApproveActivity_sp_key_head_name";
    private final String SP_KEY_USER_NAME = "FamousApproveActivity_sp_key_user_name";
    private final String SP_KEY_QQ_WECHAT = "FamousApproveActivity_sp_key_qq_wechat";
    private final String SP_KEY_SINA = "FamousApproveActivity_sp_key_sina";
    private final String SP_KEY_PRODUCTION = "FamousApproveActivity_sp_key_production";
    /**
     * Prefix only; the slot index is appended, giving one key per image slot from index 0 to
     * IMAGE_MAX_NUM - 1.
     */
    private final String SP_KEY_FILE = "FamousApproveActivity_sp_key_file";


    private EditText user_Name, qq_Name, sina_Name, approve_Name, production_Name;
    private Button submit_btn, imgSelect, cameraSelect, cancelBtn;
    private CustomDialog.Builder builder;
    private GridForScrollView picture_GridView;
    private File tempFile;
    /**
     * Holds the JPEG copies that are uploaded, kept index-aligned with bitmaplist, which the grid
     * adapter displays.
     */
    private ArrayList<File> files = new ArrayList<>();
    private ArrayList<Bitmap> bitmaplist = new ArrayList<>();
    private String qqName, sinaName, userName, productionName, userId, approveName;
    private File imgFile;
    private Bitmap bitMap;
    private ProfessionApproveAdapter adapter;
    private Context context;

    /**
     * Directory for every JPEG this screen writes; initFile creates it, and a successful submit
     * deletes every file directly inside it.
     */
    private final String fileUrl = FileAccessUtils.getImagePath();
    /**
     * Comma-separated image names taken from the server record in getInfo.
     */
    private String imageCollect = null;
    private View approveNameDelIB;
    private View userNameDelIB;
    private View qqNameDelIB;
    private View sinaNameDelIB;

    /**
     * 更新
     */
    private boolean isUpdate;

    /**
     * Private preferences file "cyrivel", which holds the one-shot draft.
     */
    private SharedPreferences sp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_famous_approve);
        // initData must run first: it loads the draft into the string fields and lists that
        // initView's updateUI and setAdapter then display.
        initData();
        initView();
        setAdapter();
        initEvent();
        // Receives delete events from the image preview; the matching unregister is in onDestroy.
        EventBus.getDefault().register(this);

        if (isUpdate) {
            setTitleText("更新认证资料");
            //编辑数据为null时获取服务器
            if (TextUtils.isEmpty(approveName) && TextUtils.isEmpty(userName) && TextUtils.isEmpty(qqName)
                    && TextUtils.isEmpty(sinaName) && TextUtils.isEmpty(productionName)&&bitmaplist.size()==0) {
                // Server data is fetched only when no draft was restored, so a saved draft is
                // never overwritten by the stored record.
                getInfo();
            }
        }else {
            setTitleText("名人认证");
        }
    }

    private void initData() {
        context = this;
        userId = UserConfig.getInstance(context).getUserId();
        isUpdate = getIntent().getBooleanExtra("UPDATE", false);
        // The editor is opened before reading, and each draft key is read and then set to null. A
        // null putString removes the key, so a draft is restored only once.
        sp = getSharedPreferences("cyrivel", MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        approveName = sp.getString(SP_KEY_HEAD_NAME, null);
        userName = sp.getString(SP_KEY_USER_NAME, null);
        qqName = sp.getString(SP_KEY_QQ_WECHAT, null);
        sinaName = sp.getString(SP_KEY_SINA, null);
        productionName = sp.getString(SP_KEY_PRODUCTION, null);
        edit.putString(SP_KEY_HEAD_NAME, null);
        edit.putString(SP_KEY_USER_NAME, null);
        edit.putString(SP_KEY_QQ_WECHAT, null);
        edit.putString(SP_KEY_SINA, null);
        edit.putString(SP_KEY_PRODUCTION, null);

        // For each of the four slots, a path whose file fails to decode is skipped for both lists,
        // which keeps them aligned. Its key is still cleared.
        for (int i = 0; i < IMAGE_MAX_NUM; i++) {
            String filePath = sp.getString(SP_KEY_FILE + i, null);
            if (!TextUtils.isEmpty(filePath)) {
                Bitmap bitMap = BitmapFactory.decodeFile(filePath);
                if (bitMap != null) {
                    bitmaplist.add(bitMap);
                    files.add(new File(filePath));
                }
            }
            edit.putString(SP_KEY_FILE + i, null);
        }
        // apply writes the cleared keys in the background; the values already read stay in the
        // fields.
        edit.apply();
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
        // The title's back control shows the cancel text with no icon.
        titleBack.setText(R.string.cancel);
        titleBack.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        // Copies the restored draft strings into the inputs; a null value shows an empty box.
        updateUI();
    }

    private void setAdapter() {
        // The adapter gets bitmaplist itself, so notifyDataSetChanged after list changes is enough
        // to redraw the grid.
        adapter = new ProfessionApproveAdapter(this, bitmaplist);
        adapter.setListener(new ProfessionApproveAdapter.OnClickListener() {
            @Override
            public void onImgClick(int position) {
                // Positions below the bitmap count are pictures; any other position is handled as
                // the add cell.
                if (position < bitmaplist.size()) {//大图
                    showBigImage(position);
                } else {//加号
                    Intent intent = new Intent(FamousApproveActivity.this, ChoosePhotoActivity.class);
                    intent.putExtra("maxcount", IMAGE_MAX_NUM - bitmaplist.size());
                    // Request code 4 is handled by the paths branch of onActivityResult.
                    startActivityForResult(intent, 4);
                }
            }

            @Override
            public void onDelClick(int position) {
                // Mode 2 makes showDialog offer only delete and cancel.
                dex = 2;
                if (position < bitmaplist.size()) {//大图
                    showDialog(bitmaplist.get(position), position);
                }
            }
        });
        picture_GridView.setAdapter(adapter);
    }

    private void showBigImage(int position) {
        // Preview runs only for a position backed by files, and the list passed on holds only
        // files that still exist on disk.
        if (position <= files.size() - 1) {
            ArrayList<String> imgUrlList = new ArrayList<>();
            for (File file : files) {
                if (file != null && file.exists()) {
                    imgUrlList.add(file.getAbsolutePath());
                }
            }
            ImagePreviewActivity.actionStart(FamousApproveActivity.this, position, imgUrlList);
        }
    }

    @Override
    public void onBackPressed() {
        // A new dialog is built on each press; the hardware back key is also routed here by
        // onKeyDown.
        builder = new CustomDialog.Builder(FamousApproveActivity.this);
        builder.setTitle("提示");
        builder.setMessage("确定要放弃认证吗？");
        builder.setPositiveButton("确定", dialogButtonClickListener);
        builder.setNegativeButton("取消", dialogButtonClickListener);
        builder.setEditTextVisible(false);
        Dialog dialog = builder.create();
        dialog.show();
    }

    private DialogInterface.OnClickListener dialogButtonClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    // The positive button saves the current inputs as a draft before closing, for
                    // initData to restore on the next open.
                    SharedPreferences.Editor edit = sp.edit();
                    edit.putString(SP_KEY_HEAD_NAME, approve_Name.getText().toString().trim());
                    edit.putString(SP_KEY_USER_NAME, user_Name.getText().toString().trim());
                    edit.putString(SP_KEY_QQ_WECHAT, qq_Name.getText().toString().trim());
                    edit.putString(SP_KEY_SINA, sina_Name.getText().toString().trim());
                    edit.putString(SP_KEY_PRODUCTION, production_Name.getText().toString().trim());
                    // Only held images are written; higher slots stay empty because initData
                    // cleared all four on open.
                    for (int i = 0; i < files.size(); i++) {
                        edit.putString(SP_KEY_FILE + i, files.get(i).getPath());
                    }
                    edit.apply();
                    // finish is followed by the fall-through into the dismiss of the negative
                    // case.
                    finish();
                    // falls through to dismiss the dialog
                case DialogInterface.BUTTON_NEGATIVE:
                    dialog.dismiss();
                    break;
                default:
                    break;
            }
        }
    };

    private void initEvent() {
        // Each watcher gets its field, its clear button and a length limit: 15 for the title, 20
        // for the name, 50 for QQ and Weibo, and 300 for the experience box, which has no clear
        // button.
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
        // When the experience box can scroll, the parent is told not to intercept touches so the
        // drag scrolls the text. Release is handed back on ACTION_UP. Returning false lets the
        // EditText still handle the touch itself.
        production_Name.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (canVerticalScroll(production_Name)) {
                    view.getParent().requestDisallowInterceptTouchEvent(true);
                    if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                        view.getParent().requestDisallowInterceptTouchEvent(false);
                    }
                }
                return false;
            }
        });
    }

    /**
     * EditText竖直方向是否可以滚动
     *
     * @param editText 需要判断的EditText
     * @return true：可以滚动   false：不可以滚动
     */
    private boolean canVerticalScroll(EditText editText) {
        //滚动的距离
        int scrollY = editText.getScrollY();
        //控件内容的总高度
        int scrollRange = editText.getLayout().getHeight();
        //控件实际显示的高度
        int scrollExtent = editText.getHeight() - editText.getCompoundPaddingTop() - editText.getCompoundPaddingBottom();
        //控件内容总高度与实际显示高度的差值
        int scrollDifference = scrollRange - scrollExtent;

        // With content 400 px tall in a 300 px view the difference is 100, so both scrollY 0 (0 <
        // 99) and scrollY 100 (> 0) give true. When the content fits, the difference is 0 or
        // negative, and at scrollY 0 both tests fail.
        if (scrollDifference == 0) {
            return false;
        }

        return (scrollY > 0) || (scrollY < scrollDifference - 1);
    }

    /**
     * Refreshes the string fields from the inputs, then checks title, name, name length, QQ or
     * WeChat, Weibo, experience and images in that order. The first failure focuses its field and
     * shows a toast. A trimmed name of one character, such as "A", is rejected.
     */
    private void submit() {
        editData();
        if (TextUtils.isEmpty(approveName)) {
            approve_Name.requestFocus();
            Toast.makeText(context, "请填写认证头衔", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(userName)) {
            user_Name.requestFocus();
            Toast.makeText(context, "请填写真实姓名", Toast.LENGTH_SHORT).show();
        } else if (userName.length()<2){
            user_Name.requestFocus();
            Toast.makeText(context, "姓名不能少于两个字符", Toast.LENGTH_SHORT).show();
        }else if (TextUtils.isEmpty(qqName)) {
            qq_Name.requestFocus();
            Toast.makeText(context, "请填写微信或QQ号", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(sinaName)) {
            sina_Name.requestFocus();
            Toast.makeText(context, "请填写新浪微博昵称", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(productionName)) {
            production_Name.requestFocus();
            Toast.makeText(context, "请填写个人经历", Toast.LENGTH_SHORT).show();
        } else if (files.size() < 1) {
            Toast.makeText(context, "请上传相关认证资料", Toast.LENGTH_SHORT).show();
        } else {
            // The non-cancelable HUD is dismissed by the failure, cancel and success callbacks of
            // sendInfo and updateInfo.
            SimpleHUD.showLoadingMessage(this,"正在上传，请耐心等候...",false);
            if (isUpdate) {
                updateInfo();
            } else {
                sendInfo();
            }
        }
    }

    private void editData() {
        userName = user_Name.getText().toString().trim();
        qqName = qq_Name.getText().toString().trim();
        sinaName = sina_Name.getText().toString().trim();
        approveName = approve_Name.getText().toString().trim();
        productionName = production_Name.getText().toString().trim();
    }

    /**
     * Posts only userId. On code "10000" it copies each key present in "result" into the string
     * fields and leaves missing keys at their current values, then refreshes the inputs and starts
     * one download per image name.
     */
    private void getInfo() {
        HttpUtilsSign http = new HttpUtilsSign();
        RequestParams params = new RequestParams();
        params.addBodyParameter("userId", userId);
        String url = "https://api.service.example/app/certification/queryCelebrityPositionNoTime";
        http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBackChild() {
            @Override
            public void onFailure(HttpException e, String s) {
                // A network failure shows a toast only; no HUD is open on this path.
                Utils.getInstance().showTextToast(getString(R.string.tip_network_fail));

            }

            @Override
            public void onCancelled() {
                super.onCancelled();
            }


            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String s) {

                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    String resultCode = json.getString("resultCode");
                    LogUtil.i("cyrivel", "resultCode=" + json);
                    // "10000" is the only code treated as success; any other code shows the
                    // server's resultMsg.
                    if ("10000".equals(resultCode)) {
                        JSONObject result = json.getJSONObject("result");
                        if (result.has("imageCollect"))
                            imageCollect = result.getString("imageCollect");
                        if (result.has("realName"))
                            userName = result.getString("realName");
                        if (result.has("weibo"))
                            sinaName = result.getString("weibo");
                        if (result.has("qqWeixin"))
                            qqName = result.getString("qqWeixin");
                        if (result.has("certificationInfo"))
                            approveName = result.getString("certificationInfo");
                        if (result.has("worksExperiences"))
                            productionName = result.getString("worksExperiences");
                        updateUI();
                        if (!TextUtils.isEmpty(imageCollect)) {
                            // A value such as "a.jpg,b.jpg" splits into two names, and each name
                            // starts its own MYTask, which appends to both lists when it finishes.
                            String images[] = imageCollect.split(",");
                            for (int i = 0; i < images.length; i++) {
                                new MYTask().execute("https://res.service.example/tt/img/" + images[i]);
                            }
                        }
                    } else {
                        String message = json.getString("resultMsg");
                        Utils.getInstance().showTextToast(message);
                    }

                } catch (JSONException e) {
                    // A missing resultCode, result or resultMsg ends up here and leaves the screen
                    // unchanged.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 提交认证
     */
    private void sendInfo() {
        HttpUtilsSign http = new HttpUtilsSign();
        RequestParams params = new RequestParams();
        // The first image is sent as "file" and later ones as "file1", "file2" and "file3", so
        // three images give file, file1 and file2.
        for (int i = 0; i < files.size(); i++) {
            if (files.get(i) != null) {
                if (i == 0) {
                    params.addBodyParameter("file", files.get(i));
                } else {
                    params.addBodyParameter("file" + i, files.get(i));
                }
            }
        }
        // Text values come from the string fields that submit refreshed just before this call.
        params.addBodyParameter("userId", userId);
        params.addBodyParameter("realName", userName);
        params.addBodyParameter("weibo", sinaName);
        params.addBodyParameter("qqWeixin", qqName);
        params.addBodyParameter("certificationInfo", approveName);
        params.addBodyParameter("worksExperiences", productionName);
        String url = "https://api.service.example/app/certification/insertCelebrityPosition";
        http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBackChild() {
            @Override
            public void onFailure(HttpException e, String s) {
                SimpleHUD.dismiss();
                Utils.getInstance().showTextToast(getString(R.string.tip_network_fail));
            }

            @Override
            public void onCancelled() {
                super.onCancelled();
                SimpleHUD.dismiss();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String s) {
                SimpleHUD.dismiss();
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    String resultCode = json.getString("resultCode");
                    LogUtil.i("cyrivel", "insertCelebrityPosition+resultCode=" + json);
                    if ("10000".equals(resultCode)) {//发布成功
                        Utils.getInstance().showTextToast("发布成功！");
                        // listFiles gives null when the directory is absent, which the null check
                        // below skips.
                        File f = new File(fileUrl);

                        File[] file = f.listFiles();
                        if (file != null) {
                            for (int i = 0; i < file.length; i++) {
                                file[i].delete();
                            }
                        }
                        Utils.getInstance().showTextToast("你的名人认证申请已提交，请耐心等待审核结果");
                        // Stores celebrity status "2" in the user config and saves it before
                        // returning to the caller.
                        UserConfig.getInstance(context).setBandCelebrityStatus("2");
                        UserConfig.getInstance(context).save(context);
                        // Result 4002 is handed to the calling activity as this screen closes.
                        setResult(4002);
                        finish();
                    } else {
                        String message = json.getString("resultMsg");
                        Utils.getInstance().showTextToast(message);

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 修改认证
     */
    private void updateInfo() {
        // Builds the same parameters as sendInfo but posts to the update endpoint, and on success
        // skips the first toast that sendInfo shows.
        HttpUtilsSign http = new HttpUtilsSign();
        RequestParams params = new RequestParams();
        for (int i = 0; i < files.size(); i++) {
            if (files.get(i) != null) {
                if (i == 0) {
                    params.addBodyParameter("file", files.get(i));
                } else {
                    params.addBodyParameter("file" + i, files.get(i));
                }
            }
        }
        params.addBodyParameter("userId", userId);
        params.addBodyParameter("realName", userName);
        params.addBodyParameter("weibo", sinaName);
        params.addBodyParameter("qqWeixin", qqName);
        params.addBodyParameter("certificationInfo", approveName);
        params.addBodyParameter("worksExperiences", productionName);
        String url = "https://api.service.example/app/certification/updateCelebrityPositionNoTime";
        http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBackChild() {
            @Override
            public void onFailure(HttpException e, String s) {
                SimpleHUD.dismiss();
                Utils.getInstance().showTextToast(getString(R.string.tip_network_fail));
            }

            @Override
            public void onCancelled() {
                super.onCancelled();
                SimpleHUD.dismiss();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String s) {
                SimpleHUD.dismiss();
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    String resultCode = json.getString("resultCode");
                    LogUtil.i("cyrivel", "insertCelebrityPosition+resultCode=" + json);
                    if ("10000".equals(resultCode)) {//发布成功
                        File f = new File(fileUrl);

                        File[] file = f.listFiles();
                        if (file != null) {
                            for (int i = 0; i < file.length; i++) {
                                file[i].delete();
                            }
                        }
                        Utils.getInstance().showTextToast("你的名人认证申请已提交，请耐心等待审核结果");
                        UserConfig.getInstance(context).setBandCelebrityStatus("2");
                        UserConfig.getInstance(context).save(context);
                        setResult(4002);
                        finish();
                    } else {
                        String message = json.getString("resultMsg");
                        Utils.getInstance().showTextToast(message);

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 更新信息
     */
    private void updateUI() {
        // Writes all five string fields into the inputs and places the title cursor at the end of
        // its text; null values show as empty.
        user_Name.setText(userName);
        qq_Name.setText(qqName);
        sina_Name.setText(sinaName);
        approve_Name.setText(approveName);
        if (!TextUtils.isEmpty(approveName)) {
            approve_Name.setSelection(approveName.length());
        }
        production_Name.setText(productionName);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Reads the captured bitmap from the "data" extra and stores it as a new JPEG in both
            // lists.
            case 3:
                // 照相
                if (data != null) {
                    setPicToView(data);
                }
                break;
            case 4:
                // 获取相册图片
                if (data != null) {
                    // Only code 100 carries a "paths" list; each path is saved as its own entry.
                    // The local list here shadows the files field.
                    int see_code = data.getIntExtra("code", -1);
                    if (see_code == 100) {
                        ArrayList<String> files = data
                                .getStringArrayListExtra("paths");
                        for (int i = 0; i < files.size(); i++) {
                            setFileToView(files.get(i));
                        }
                    } else {
                        return;
                    }

                }
                break;
            case REQUEST_RESULT_IMAGEEDIT:
                if (data != null) {
                    // The index defaults to 0. The file at that index is decoded again and its
                    // bitmap is replaced in place, so the two lists stay aligned.
                    int index = data.getIntExtra("position", 0);
                    Bitmap b = BitmapFactory.decodeFile(files.get(index).getPath());
                    bitmaplist.set(index, b);
                    adapter.notifyDataSetChanged();
                }
                break;
            default:
                break;
        }
    }

    // 显示图片

    private void setPicToView(Intent picdata) {
        // A result with no extras, or no "data" bitmap, adds nothing.
        Bundle extras = picdata.getExtras();
        if (extras != null) {
            bitMap = (Bitmap) extras.getParcelable("data");
            if (bitMap != null) {
                try {
                    // A fresh temp file is created per picture, so earlier images are never
                    // overwritten.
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

    private void setFileToView(String picPath) {
        // The extension test is case-sensitive against a fixed set, so a path ending ".Jpg" is
        // rejected with a toast.
        if (picPath != null && (picPath.endsWith(".png") || picPath.endsWith(".PNG")
                || picPath.endsWith(".jpg") || picPath.endsWith(".jpeg")
                || picPath.endsWith(".bmp") || picPath.endsWith(".BMP")
                || picPath.endsWith(".JPEG") || picPath.endsWith(".JPG"))) {

            initFile();
            // The image is rotated by its stored degree after a downsampled decode, then zoomed
            // and saved as a new JPEG, so files holds copies, not the picked originals.
            int degree = PhotoUtils.getBitmapDegree(picPath);
            Bitmap bitmap = ImageUtil.getSmallBitmap(picPath);
            bitmap = PhotoUtils.rotateBitmapByDegree(bitmap, degree);
            if (bitmap != null) {
                bitmap = ImageUtil.imageZoom(bitmap);
                try {
                    // If saving throws, neither list is changed, which keeps their indexes
                    // matched.
                    imgFile = saveBitmapToFile(bitmap, tempFile);
                    files.add(files.size(), imgFile);
                    bitmaplist.add(bitmaplist.size(), bitmap);
                    adapter.notifyDataSetChanged();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else {
            Toast.makeText(this, "选择图片文件不正确", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Replaces any existing file at the path and writes the bitmap as JPEG at quality 100. The
     * stream is closed in finally, and an IOException reaches the caller, which then adds nothing.
     */
    private File saveBitmapToFile(Bitmap bitmap, File imgFile) throws IOException {
        File f = imgFile;
        if (f.exists()) {
            f.delete();
        }
        f.createNewFile();

        BufferedOutputStream os = new BufferedOutputStream(new FileOutputStream(
                f));

        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
            // writing compressed bitmap to a file
            os.flush();
        } finally {
            os.close();
        }
        return f;
    }

    /**
     * Mode flag read by showDialog and its camera button: 2 means delete the chosen picture, 1
     * means take a photo.
     */
    private int dex = 0;
    private void showDialog(final Bitmap item, final int position) {

        // 为从相册选择还是拍照的dialog
        View view = LayoutInflater.from(this).inflate(
                R.layout.photo_choose_dialog, null);
        imgSelect = (Button) view.findViewById(R.id.img_btn);
        cameraSelect = (Button) view.findViewById(R.id.camera_btn);
        cancelBtn = (Button) view.findViewById(R.id.cancle_btn);
        // In delete mode the album button is hidden and the camera button turns into the delete
        // action.
        if (dex == 2) {
            imgSelect.setVisibility(View.GONE);
            cameraSelect.setText("删除");
            cameraSelect.setBackgroundResource(R.drawable.photo_cancel_selector);
        }
        final Dialog dialog = new Dialog(this, R.style.transparentFrameWindowStyle);
        dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = dialog.getWindow();
        // 设置显示动画
        window.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams wl = window.getAttributes();
        // 以下这两句是为了保证按钮可以水平满屏
        wl.x = 0;
        // Setting y to the screen height pushes the dialog to the bottom edge, and the width and
        // height values below are MATCH_PARENT and WRAP_CONTENT.
        wl.y = getWindowManager().getDefaultDisplay().getHeight();
        // 设置显示位置
        // 设置宽度
        wl.width = -1;
        wl.height = -2;
        dialog.onWindowAttributesChanged(wl);
        // 设置点击外围解散
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        // 获取相册图像
        imgSelect.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent(Intent.ACTION_PICK);// 图片
                intent.setDataAndType(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        "image/*");
                // Shares request code 4 with the multi-picker, so its result goes through the same
                // "code" and "paths" branch.
                FamousApproveActivity.this.startActivityForResult(intent, 4);

            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // 相机拍照
        cameraSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (dex == 1) {
                    if (!Utils.getInstance().hasCameraPermission(context)) {
                        Utils.getInstance().showCameraPermissionDialog(context);
                    } else {
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        initFile();
                        // The camera is told to write into the new temp file through a file Uri.
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
                        FamousApproveActivity.this.startActivityForResult(intent, 1); // 采用ForResult打开
                    }
                } else if (dex == 2) {
                    // The bitmap is removed by object and the file by position, keeping both lists
                    // at the same length.
                    bitmaplist.remove(item);
                    files.remove(position);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    private void initFile() {
        // mkdir creates only the last directory level; then each call makes a new UUID-named JPEG
        // path in the image directory.
        File filePicture = new File(fileUrl);
        if (!filePicture.isDirectory()) {// 创建目录
            filePicture.mkdir();
        }
        tempFile = new File(FileAccessUtils.getImagePath(), Utils.getInstance().getUUID() + ".jpg");
    }

    @Override
    public void onClick(View v) {
        // The four clear buttons empty their inputs, and the submit button runs validation and
        // upload.
        switch (v.getId()) {
            case R.id.ib_famous_approve_info_del:
                approve_Name.setText(null);
                break;
            case R.id.ib_famous_user_true_name_del:
                user_Name.setText(null);
                break;
            case R.id.ib_famous_qq_name_del:
                qq_Name.setText(null);
                break;
            case R.id.ib_famous_sina_name_del:
                sina_Name.setText(null);
                break;
            case R.id.famous_submit_btn:
                submit();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here so it always goes through the confirm dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Subscribe
    public void onEventMainThread(SFCarSendActivity.SFCarDeleteEvent event) {
        // The index is checked against files. The entry is then removed from both lists and its
        // file deleted from disk.
        if (files.size() > event.deleteIndex) {
            bitmaplist.remove(event.deleteIndex);
            File remove = files.remove(event.deleteIndex);
            FileUtils.deleteFile(this, remove);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Downloads one image from the given address, decodes it, saves it as a new JPEG and appends
     * it to both lists.
     */
    private class MYTask extends AsyncTask<String, Void, Bitmap> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Bitmap doInBackground(String... attachmentUrl) {

            HttpClient httpClient = new DefaultHttpClient();

            HttpGet httpGet = new HttpGet(attachmentUrl[0]);
            Bitmap bitmap = null;
            try {
                HttpResponse httpResponse = httpClient.execute(httpGet);

                // Only a 200 response is decoded. Any exception is swallowed and leaves the bitmap
                // null, which onPostExecute reports with a toast.
                if (httpResponse.getStatusLine().getStatusCode() == 200) {

                    HttpEntity httpEntity = httpResponse.getEntity();

                    byte[] bt = EntityUtils.toByteArray(httpEntity);//转换为byte数组

                    bitmap = BitmapFactory.decodeByteArray(bt, 0, bt.length);//转换为bitmap
                }
            } catch (Exception e) {
            } finally {
                // The client's connection manager is shut down on every path, since each task
                // makes its own client.
                httpClient.getConnectionManager().shutdown();
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            if (bitmap == null) {
                Utils.getInstance().showTextToast(R.string.compress_error);
            } else {
                // Each download gets its own UUID name in the image directory. A failed save
                // throws before either list is appended.
                File file = new File(FileAccessUtils.getImagePath(), Utils.getInstance().getUUID() + ".jpg");
                try {
                    files.add(saveBitmapToFile(bitmap, file));
                    bitmaplist.add(bitmap);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                adapter.notifyDataSetChanged();
            }
        }
    }
}
