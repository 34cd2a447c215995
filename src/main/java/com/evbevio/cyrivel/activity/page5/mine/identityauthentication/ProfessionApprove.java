/*
 * Lets the user enter a title name and attach images, then posts them as one multipart request
 * that creates a profession certification or, when the intent extra UPDATE is true, updates it.
 * Confirming the back dialog saves the draft title and image paths to SharedPreferences, and
 * initData restores and clears them on the next start. files and bitmaplist are parallel lists
 * that the adapter, preview, delete dialog and upload all index by position, so every add or
 * remove must touch both. In update mode without a draft, checkProfession loads the existing
 * record and MYTask downloads its images into the same lists.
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
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.page5.imageBrower.ImagePreviewActivity;
import com.evbevio.cyrivel.activity.recorderVideo.media.MediaChooseLimit;
import com.evbevio.cyrivel.activity.recorderVideo.media.CyrivelMediaChooseActivity;
import com.evbevio.cyrivel.base.BaseActivity;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.http.HttpUtilsSign;
import com.evbevio.cyrivel.util.FileAccessUtils;
import com.evbevio.cyrivel.util.FileUtils;
import com.evbevio.cyrivel.util.ImageUtil;
import com.evbevio.cyrivel.util.LogUtil;
import com.evbevio.cyrivel.util.PhotoUtils;
import com.evbevio.cyrivel.util.RequestCallBackChild;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.GridForScrollView;
import com.evbevio.cyrivel.view.dialog.CustomDialog;
import com.evbevio.cyrivel.view.dialog.CustomDialog2;
import com.evbevio.cyrivel.view.dialog.SimpleHUD;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class ProfessionApprove extends BaseActivity {
    /**
     * Caps how many images the picker may add, and sets how many per-slot draft keys (SP_KEY_FILE
     * plus 0 to 3) initData reads and clears.
     */
    private final int IMAGE_MAX_NUM = 4;
    private final String SP_KEY_HEAD_NAME = "ProfessionApprove_sp_key_head_name";
    /**
     * Only a prefix: a slot index is appended, so SP_KEY_FILE + 2 holds the path of the third
     * saved image.
     */
    private final String SP_KEY_FILE = "ProfessionApprove_sp_key_file";
    private CustomDialog.Builder builder;
    private CustomDialog2.Builder builder2;

    private String headName;
    private EditText head_name;
    private Button submit_btn;
    private RelativeLayout head_name_layout;
    private ImageButton headNameIB;
    private LinearLayout mengban_layout;
    private TextView mengban_ok;

    private SharedPreferences sp;
    /**
     * Image files to upload, kept index-aligned with bitmaplist, so grid position i refers to both
     * files.get(i) and bitmaplist.get(i).
     */
    private ArrayList<File> files = new ArrayList<>();
    /**
     * Decoded bitmaps that back the grid; the adapter callbacks compare a position with its size
     * to tell an image cell from the add cell.
     */
    private ArrayList<Bitmap> bitmaplist = new ArrayList<>();
    /**
     * Directory that new JPEGs are written to; after a successful create or update, every file in
     * it is deleted.
     */
    private final String fileUrl = FileAccessUtils.getImagePath();

    /**
     * Target of the next save or camera capture; each initFile call replaces it with a new
     * UUID-named file.
     */
    private File tempFile;
    private ProfessionApproveAdapter adapter;
    private GridForScrollView pictureGridView;
    private Button imgSelect, cameraSelect, cancelBtn;
    private Context context;
    private String userId;
    private Bitmap bitMap;
    private File imgFile;
    /**
     * Mode flag read by showDialog: 2 turns the sheet into a delete prompt, and 1 makes its second
     * button start the camera.
     */
    private int dex = 0;
    /**
     * Taken from the UPDATE intent extra; it chooses the edit title and the update endpoint
     * instead of the create one.
     */
    private boolean isUpdate;
    /**
     * Comma-separated image names from the query result; each one is appended to the image base
     * address and downloaded.
     */
    private String imageCollect = null;


    /**
     * Request code for an edited image; on return the bitmap at the reported position is decoded
     * again from its file.
     */
    private static final int REQUEST_RESULT_IMAGEEDIT = 5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profession_approve);
        // initData must run first, because it fills headName and both lists that initView and
        // setAdapter then display.
        initData();
        initView();
        // The adapter is given bitmaplist, and every later change to that list is followed by
        // notifyDataSetChanged.
        setAdapter();
        initEvent();

        if (isUpdate) {
            setTitleText(R.string.aty_profession_approve_edit);

            // The server record is fetched only when no draft was restored, so downloaded images
            // are not appended to a restored draft.
            if (TextUtils.isEmpty(headName) && bitmaplist.size() == 0) {
                checkProfession();
            }
        } else {
            setTitleText(R.string.fragment_my_authentication_society);
        }
    }

    private void initData() {
        // Private preference file that holds the abandoned draft between sessions.
        sp = getSharedPreferences("cyrivel", Context.MODE_PRIVATE);
        context = this;
        userId = UserConfig.getInstance().getUserId();
        isUpdate = getIntent().getBooleanExtra("UPDATE", false);

        // Each key is read and then set to null in the same editor, so a draft is restored only
        // once; the null writes take effect on apply below.
        SharedPreferences.Editor editor = sp.edit();
        headName = sp.getString(SP_KEY_HEAD_NAME, null);
        editor.putString(SP_KEY_HEAD_NAME,null);
        for(int i=0;i<IMAGE_MAX_NUM;i++){
            String filePath = sp.getString(SP_KEY_FILE+i, null);
            // Empty slots are skipped, and a path whose file no longer decodes is dropped from
            // both lists together, so they stay aligned but may hold fewer entries than were
            // saved.
            if(!TextUtils.isEmpty(filePath)){
                Bitmap bitmap = BitmapFactory.decodeFile(filePath);
                if(bitmap!=null){
                    bitmaplist.add(bitmap);
                    files.add(new File(filePath));
                }
            }
            editor.putString(SP_KEY_FILE+i,null);
        }

        editor.apply();
    }

    private void initView() {
        // Shows the base title's back view as a cancel label with its icon removed.
        titleBack.setText(R.string.cancel);
        titleBack.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        head_name = (EditText) findViewById(R.id.head_name);
        submit_btn = (Button) findViewById(R.id.submit_btn);
        head_name_layout = (RelativeLayout) findViewById(R.id.head_name_layout);
        headNameIB = (ImageButton) findViewById(R.id.ib_head_name_del);
        mengban_ok = (TextView) findViewById(R.id.mengban_ok);
        mengban_layout = (LinearLayout) findViewById(R.id.mengban_layout);

        pictureGridView = findViewById(R.id.gv_send_item_img);

        // Until the guide flag is "1" the overlay is shown and submit is hidden; tapping the
        // overlay in initEvent sets the flag and reverses this.
        if (!"1".equals(UserConfig.getInstance().getMengbanProfessionApprove())) {
            mengban_layout.setVisibility(View.VISIBLE);
            submit_btn.setVisibility(View.GONE);
        }

        // The title box is filled from a restored draft before the clear button's visibility is
        // worked out from its text.
        updateUI();
        headNameIB.setVisibility(head_name.getText().length() <= 0 ? View.GONE : View.VISIBLE);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event is taken over; repeats from holding the key go to the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            onBackPressed();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // Back never leaves at once; it asks for confirmation, and the answer is handled by
        // dialogButtonClickListeners.
        builder = new CustomDialog.Builder(ProfessionApprove.this);
        builder.setTitle("提示");
        builder.setMessage("确定要放弃认证吗？");
        builder.setPositiveButton("确定", dialogButtonClickListeners);
        builder.setNegativeButton("取消", dialogButtonClickListeners);
        builder.setEditTextVisible(false);
        builder.create().show();
    }

    private DialogInterface.OnClickListener dialogButtonClickListeners = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                // Confirm saves the draft, finishes, and then falls through to dismiss the dialog;
                // cancel only dismisses it.
                case Dialog.BUTTON_POSITIVE:
                    SharedPreferences.Editor editor = sp.edit();
                    //当前界面信息保存到sp中
                    editor.putString(SP_KEY_HEAD_NAME, head_name.getText().toString().trim());
                    // Each path is written to slot i; initData reads only slots below
                    // IMAGE_MAX_NUM, so a path stored beyond them is not restored.
                    for(int i=0;i<files.size();i++){
                        editor.putString(SP_KEY_FILE+i, files.get(i).getPath());
                    }

                    editor.apply();
                    finish();
                case Dialog.BUTTON_NEGATIVE:
                    dialog.dismiss();
                default:
                    break;
            }
        }
    };

    /**
     * Handler that only dismisses on the negative button and ignores every other button.
     */
    private DialogInterface.OnClickListener dialogButtonClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case Dialog.BUTTON_NEGATIVE:
                    dialog.dismiss();
                default:
                    break;
            }
        }
    };

    private void setAdapter() {
        adapter = new ProfessionApproveAdapter(this, bitmaplist);
        adapter.setListener(new ProfessionApproveAdapter.OnClickListener() {
            @Override
            public void onImgClick(int position) {
                // A position below the image count opens the preview; the cell after the last
                // image opens the picker with room for IMAGE_MAX_NUM minus the current count, e.g.
                // 4 - 1 = 3 more, and its second argument 4 matches the case 4 branch of
                // onActivityResult.
                if (position < bitmaplist.size()) {
                    showBigImage(position);
                } else {
                    new CyrivelMediaChooseActivity.Builder()
                            .from(ProfessionApprove.this)
                            .createOption()
                            .buildPhotoIntent(IMAGE_MAX_NUM - bitmaplist.size(), 4)
                            .setLimit(MediaChooseLimit.ONLY_PIC)
                            .actionStart();
                }
            }

            @Override
            public void onDelClick(int position) {
                // dex is set before showDialog so that the sheet opens as a delete prompt for this
                // position.
                dex = 2;
                if (position < bitmaplist.size()) {
                    showDialog(bitmaplist.get(position), position);
                }
            }
        });
        pictureGridView.setAdapter(adapter);
    }

    private void showBigImage(int position) {
        // Returns when there is no file behind the position.
        if (position > files.size() - 1) {
            return;
        }

        // Only files still on disk are passed to the preview as absolute paths.
        ArrayList<String> list = new ArrayList<>();
        for (File file : files) {
            if (file != null && file.exists()) {
                list.add(file.getAbsolutePath());
            }
        }

        ImagePreviewActivity.actionStart(this, position, list);
    }

    private void initEvent() {
        // The overlay and its OK text retire the guide the same way: they persist flag "1" so it
        // is not shown again, then reveal submit.
        mengban_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UserConfig.getInstance().setMengbanProfessionApprove("1");
                UserConfig.getInstance().save(context);
                mengban_layout.setVisibility(View.GONE);
                submit_btn.setVisibility(View.VISIBLE);
            }
        });
        mengban_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UserConfig.getInstance().setMengbanProfessionApprove("1");
                UserConfig.getInstance().save(context);
                mengban_layout.setVisibility(View.GONE);
                submit_btn.setVisibility(View.VISIBLE);
            }
        });
        submit_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //判空
                editData();
                if (TextUtils.isEmpty(headName)) {
                    head_name.requestFocus();
                    Utils.getInstance().startShake(context, head_name_layout);
                    Toast.makeText(context, "请填写头衔名称", Toast.LENGTH_SHORT).show();
                } else if (files.size() < 1) {
                    Toast.makeText(context, "请上传相关认证资料", Toast.LENGTH_SHORT).show();
                } else {
                    // The non-cancelable HUD stays until an upload callback calls
                    // dismissWaitDialog.
                    SimpleHUD.showLoadingMessage(ProfessionApprove.this, "正在上传，请耐心等候...", false);
                    if (isUpdate) {
                        updateInfo();
                    } else {
                        sendInfo();
                    }
                }
            }
        });

        // The watcher gets the field and its clear button; pressing that button empties the field.
        head_name.addTextChangedListener(new EditTextWatcher(this, head_name, headNameIB, 15));
        headNameIB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                head_name.setText(null);
            }
        });
    }

    private void editData() {
        headName = head_name.getText().toString().trim();
    }

    //配置数据到界面
    private void updateUI(){
        // setText(null) shows an empty box; the cursor moves to the end only when there is a
        // title.
        head_name.setText(headName);
        if(!TextUtils.isEmpty(headName)){
            head_name.setSelection(headName.length());
        }
    }

    // 查询职业认证信息
    private void checkProfession() {
        // Looks up the user's current certification by userId, without showing the HUD.
        HttpUtilsSign httpUtils = new HttpUtilsSign();
        RequestParams params = new RequestParams();
        params.addBodyParameter("userId", userId);
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.service.example/cyrivel/app/certification/queryPositionNoTime", params, new RequestCallBackChild() {
            @Override
            public void onFailure(HttpException e, String s) {
                Utils.getInstance().showTextToast(getString(R.string.tip_network_fail));
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String s) {
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);

                    String resultCode = jsonObject.getString("resultCode");
                    LogUtil.i("cyrivel", "resultCode=" + jsonObject);

                    // "10000" is the success code that every request here checks; success means a
                    // certification exists, so the guide overlay is retired as well.
                    if ("10000".equals(resultCode)) {
                        //证明已经审核,修改
                        UserConfig.getInstance().setMengbanProfessionApprove("1");
                        UserConfig.getInstance().save(context);
                        mengban_layout.setVisibility(View.GONE);
                        submit_btn.setVisibility(View.VISIBLE);
                        JSONObject data = jsonObject.getJSONObject("result");
                        if (data.has("imageCollect")) {
                            imageCollect = data.getString("imageCollect");
                        }
                        if (data.has("titleName")) {
                            headName = data.getString("titleName");
                        }

                        // The title appears at once; the images arrive later, as each MYTask
                        // finishes.
                        updateUI();

                        //并展示至界面上
                        if(!TextUtils.isEmpty(imageCollect)){
                            // Starts one download per name, e.g. "a.jpg,b.jpg" starts two tasks,
                            // and each result is appended to both lists when it completes.
                            String[] imageUrls = imageCollect.split(",");
                            for(int i=0;i<imageUrls.length;i++) {
                                new MYTask().execute("https://res.service.example/tt/img/" + imageUrls[i]);
                            }
                        }

                    } else {
                        // Any other code shows the server's own message.
                        String resultMsg = jsonObject.getString("resultMsg");
                        Utils.getInstance().showTextToast(resultMsg);
                    }
                } catch (JSONException e) {
                    // A malformed or incomplete response is only logged, leaving the screen as it
                    // was.
                    e.printStackTrace();
                }
            }
        });
    }

    private void sendInfo() {
        HttpUtilsSign httpUtils = new HttpUtilsSign();
        RequestParams params = new RequestParams();
        // The first file is sent as "file" and later ones as "file1", "file2" and so on, e.g.
        // three images give file, file1, file2.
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
        params.addBodyParameter("titleName", headName);
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.service.example/cyrivel/app/certification/insertPosition", params, new RequestCallBackChild() {
            @Override
            public void onFailure(HttpException e, String s) {
                dismissWaitDialog();
                Utils.getInstance().showTextToast(getString(R.string.tip_network_fail));
            }

            @Override
            public void onCancelled() {
                super.onCancelled();
                dismissWaitDialog();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String s) {
                // The HUD is closed on each outcome: failure, cancel and success.
                dismissWaitDialog();
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    String resultCode = jsonObject.getString("resultCode");
                    LogUtil.i("cyrivel", "resultCode=" + jsonObject);
                    if ("10000".equals(resultCode)) {
                        Utils.getInstance().showTextToast("发布成功！");
                        // After success every file in the image directory is deleted, the uploaded
                        // ones included; a null listing, such as a missing directory, is skipped.
                        File[] list = new File(fileUrl).listFiles();
                        if (list != null) {
                            for (int i = 0; i < list.length; i++) {
                                list[i].delete();
                            }
                        }
                        Utils.getInstance().showTextToast("你的职业认证申请已提交，请耐心等待审核结果");
                        // "2" is stored as the vocational binding state once the request has been
                        // accepted.
                        UserConfig.getInstance().setIfBoundVocational("2");
                        UserConfig.getInstance().save(context);
                        Intent intent = new Intent();
                        // Only the create path returns RESULT_OK to the caller, with extra "reson"
                        // set to "1"; updateInfo finishes without setting a result.
                        intent.putExtra("reson", "1");
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        String resultMsg = jsonObject.getString("resultMsg");
                        Utils.getInstance().showTextToast(resultMsg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Builds the same multipart body as sendInfo and posts it to the update endpoint.
     */
    private void updateInfo() {
        HttpUtilsSign httpUtils = new HttpUtilsSign();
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
        params.addBodyParameter("titleName", headName);
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.service.example/cyrivel/app/certification/updatePositionAttestation", params, new RequestCallBackChild() {
            @Override
            public void onFailure(HttpException e, String s) {
                dismissWaitDialog();
                Utils.getInstance().showTextToast(getString(R.string.tip_network_fail));
            }

            @Override
            public void onCancelled() {
                super.onCancelled();
                dismissWaitDialog();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String s) {
                dismissWaitDialog();
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    String resultCode = jsonObject.getString("resultCode");
                    LogUtil.i("cyrivel", "resultCode=" + jsonObject);
                    if ("10000".equals(resultCode)) {
                        Utils.getInstance().showTextToast("修改成功！");
                        File[] list = new File(fileUrl).listFiles();
                        if (list != null) {
                            for (int i = 0; i < list.length; i++) {
                                list[i].delete();
                            }
                        }
                        Utils.getInstance().showTextToast("你的职业认证申请已提交，请耐心等待审核结果");
                        UserConfig.getInstance().setIfBoundVocational("2");
                        UserConfig.getInstance().save(context);
                        finish();
                    } else {
                        String resultMsg = jsonObject.getString("resultMsg");
                        Utils.getInstance().showTextToast(resultMsg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Code 3 carries a bitmap in the "data" extra, which setPicToView saves and appends.
            case 3:
                if (data != null) {
                    setPicToView(data);
                }
                break;
            case 4:
                if (data != null) {
                    // The picker reports its status in "code"; anything other than 100 returns
                    // without adding images.
                    int code = data.getIntExtra("code", -1);
                    if (code != 100) {
                        return;
                    }

                    ArrayList<String> paths = data.getStringArrayListExtra("paths");
                    // Each returned path is compressed into its own new file through
                    // setFileToView.
                    for (int i = 0; i < paths.size(); i++) {
                        setFileToView(paths.get(i));
                    }
                }
                break;

            case REQUEST_RESULT_IMAGEEDIT:
                if(data!=null){
                    //重新读取编辑后的图片
                    int position = data.getIntExtra("position", 0);
                    Bitmap bitmap = BitmapFactory.decodeFile(files.get(position).getPath());
                    bitmaplist.set(position,bitmap);
                    adapter.notifyDataSetChanged();
                }
                break;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Bottom sheet whose buttons depend on dex: with 2 the gallery button is hidden and the camera
     * button becomes delete.
     */
    private void showDialog(Bitmap item, final int position) {
        View view = LayoutInflater.from(this).inflate(R.layout.photo_choose_dialog, null);
        imgSelect = (Button) view.findViewById(R.id.img_btn);
        cameraSelect = (Button) view.findViewById(R.id.camera_btn);
        cancelBtn = (Button) view.findViewById(R.id.cancle_btn);
        if (dex == 2) {
            imgSelect.setVisibility(View.GONE);
            cameraSelect.setText("删除");
            cameraSelect.setBackgroundResource(R.drawable.photo_cancel_selector);
        }
        final Dialog dialog = new Dialog(this, R.style.transparentFrameWindowStyle);
        dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = dialog.getWindow();
        // 设置显示动画
        window.setWindowAnimations(R.style.main_menu_animstyle);

        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        // Setting y to the screen height pushes the window down to the bottom edge.
        wl.y = getWindowManager().getDefaultDisplay().getHeight();

        // 设置宽高
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // 设置显示位置
        dialog.onWindowAttributesChanged(wl);
        // 设置点击外围解散
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        imgSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // Gallery pick returns its result under request code 4.
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(intent, 4);
            }
        });

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        cameraSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // With dex 1 and camera permission, the capture is written to a new tempFile and
                // returns under request code 1; without permission a permission dialog is shown
                // instead.
                if (dex == 1) {
                    if (!Utils.getInstance().hasCameraPermission(context)) {
                        Utils.getInstance().showCameraPermissionDialog(context);
                        return;
                    }
                    Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    initFile();
                    camera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
                    startActivityForResult(camera, 1);
                } else if (dex == 2) {
                    // Delete removes the bitmap by identity and the file by position, then removes
                    // the file from disk, so both lists lose the same entry.
                    bitmaplist.remove(item);
                    File file=files.remove(position);
                    FileUtils.deleteFile(ProfessionApprove.this,file);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Saves the bitmap from the "data" extra to a new JPEG and appends it to both lists; on
     * IOException neither list changes.
     */
    private void setPicToView(Intent picdata) {
        Bundle bd = picdata.getExtras();
        if (bd != null) {
            bitMap = bd.getParcelable("data");
            if (bitMap != null) {
                try {
                    //保存图片到指定目录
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

    private void setFileToView(String file) {
        // Only paths that pass the suffix check are loaded; any other path gets a toast.
        boolean canCompress = Utils.checkImageBySuffix(file);
        if (canCompress) {
            initFile();
            // The image is downsampled, rotated by its stored orientation and zoomed, then written
            // to a new file; a null result returns before any list changes.
            int bitmapDegree = PhotoUtils.getBitmapDegree(file);
            Bitmap rotateBitmap = PhotoUtils.rotateBitmapByDegree(ImageUtil.getSmallBitmap(file), bitmapDegree);
            if (rotateBitmap == null) {
                return;
            }

            Bitmap bitmap = ImageUtil.imageZoom(rotateBitmap);
            try {
                File imgFile = saveBitmapToFile(bitmap, tempFile);
                // The field keeps the most recently saved file.
                this.imgFile = imgFile;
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
     * Creates the image folder when it is missing, with one mkdir call, and picks a new UUID-named
     * target so that a save does not overwrite an earlier image.
     */
    private void initFile() {
        File folder = new File(fileUrl);
        if (!folder.isDirectory()) {
            folder.mkdir();
        }
        tempFile = new File(FileAccessUtils.getImagePath(), Utils.getInstance().getUUID() + ".jpg");
    }

    private File saveBitmapToFile(Bitmap bitmap, File file) throws IOException {
        // An existing file is replaced, and the stream is closed in finally even when compression
        // throws.
        if (file.exists()) {
            file.delete();
        }
        file.createNewFile();
        BufferedOutputStream bos = new BufferedOutputStream(
                new FileOutputStream(file));
        try {
            // Writes JPEG at quality 100.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bos.flush();
        } finally {
            bos.close();
        }
        return file;
    }

    private void dismissWaitDialog() {
        SimpleHUD.dismiss();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Downloads one image URL in the background, then on the main thread saves it as a new JPEG
     * and appends it to both lists.
     */
    private class MYTask extends AsyncTask<String, Void, Bitmap> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Bitmap doInBackground(String... url) {
            Bitmap bitmap = null;
            HttpClient client = new DefaultHttpClient();
            HttpGet get = new HttpGet(url[0]);
            try {
                HttpResponse response = client.execute(get);
                // A status other than 200, or any exception, leaves bitmap null; the connection
                // manager is shut down in every case.
                if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                    byte[] bys;
                    bys = EntityUtils.toByteArray(response.getEntity());
                    bitmap = BitmapFactory.decodeByteArray(bys, 0, bys.length);
                }
            } catch (Exception e) {
            } finally {
                client.getConnectionManager().shutdown();
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            // A failed download shows a toast and adds nothing.
            if(bitmap==null){
                Utils.getInstance().showTextToast(R.string.compress_error);
                return;
            }

            // Writes straight to a new UUID name instead of calling initFile, so tempFile stays
            // unchanged.
            File file = new File(FileAccessUtils.getImagePath(), Utils.getInstance().getUUID() + ".jpg");
            try {
                File imgFile = saveBitmapToFile(bitmap, file);
                // File and bitmap are appended together only after the save succeeds, keeping both
                // lists aligned.
                files.add(imgFile);
                bitmaplist.add(bitmap);
            } catch (IOException e) {
                e.printStackTrace();
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Fades an image in only the first time its URI finishes loading; the static synchronized list
     * remembers URIs across instances for the life of the process.
     */
    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, final Bitmap loadedBitmap) {
            if (loadedBitmap != null) {
                ImageView imageView = (ImageView) view;
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    // Fade lasts 500 ms, after which the URI is recorded so later loads skip it.
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }

        }
    }

}
