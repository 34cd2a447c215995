/*
 * Collects a title name and up to four supporting images, then posts them as a multipart form to
 * an insert endpoint or an update endpoint, chosen by the boolean "UPDATE" intent extra. The lists
 * files and bitmaplist run in parallel and back the picture grid: the adapter shows them, and the
 * cell after the last image opens a photo picker. A draft survives leaving the screen: the
 * back-confirmation dialog writes the name and file paths to SharedPreferences, and initData reads
 * them back and clears them on the next open. In update mode with no draft, checkProfession loads
 * the stored name and image names from the server, and one MYTask per image downloads it into a
 * local file. An EventBus subscription removes an image when another screen posts a delete event
 * carrying an index.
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

public class ProfessionApprove extends BaseActivity {

    /**
     * Request code for an image-edit screen; its result reloads the bitmap at the returned
     * position from that entry's file.
     */
    private static final int REQUEST_RESULT_IMAGEEDIT = 5;
    private EditText head_name;
    private Button submit_btn;
    private RelativeLayout head_name_layout;
    /**
     * Caps the number of images; it is also the number of draft slots read in initData and the
     * basis of the picker's "maxcount" (4 minus the images already held).
     */
    private final int IMAGE_MAX_NUM = 4;
    private final String SP_KEY_HEAD_NAME = "ProfessionApprove_sp_key_head_name";
    /**
     * Prefix only: the real keys append the slot index, giving prefix+"0" through prefix+"3".
     */
    private final String SP_KEY_FILE = "ProfessionApprove_sp_key_file";
    private SharedPreferences sp;

    private GridForScrollView pictureGridView;//九宫图

    private ProfessionApproveAdapter adapter;
    /**
     * files and bitmaplist are parallel lists: index i in both is the same image. Every add and
     * remove in this class updates both, so the grid position can index either list.
     */
    private ArrayList<File> files = new ArrayList<>();
    private ArrayList<Bitmap> bitmaplist = new ArrayList<>();
    private ImageButton headNameIB;
    private String headName;
    /**
     * Directory where picked, captured and downloaded images are saved; a successful submit
     * deletes every file listed in it.
     */
    private final String fileUrl = FileAccessUtils.getImagePath();
    private Context context;
    /**
     * Mode switch read by showDialog: 2 turns the sheet into a delete prompt and makes the second
     * button delete the tapped image; 1 makes that button start a camera capture.
     */
    private int dex = 0;
    private String userId;
    private LinearLayout mengban_layout;
    private TextView mengban_ok;
    private Button imgSelect, cameraSelect, cancelBtn;
    /**
     * Comma-separated image names from the server's stored record, each later appended to the
     * image base URL for download.
     */
    private String imageCollect = null;
    /**
     * Read from the "UPDATE" extra; it selects the title, the submit endpoint and whether existing
     * data is fetched.
     */
    private boolean isUpdate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profession_approve);
        // The order matters: initData fills headName and the lists before initView copies headName
        // into the field, and setAdapter needs both the filled bitmaplist and the grid view found
        // in initView.
        initData();
        initView();
        setAdapter();
        initEvent();
        EventBus.getDefault().register(this);
        if(isUpdate){
            setTitleText(R.string.aty_profession_approve_edit);
            // The server record is fetched only when no draft was restored, so a saved draft takes
            // precedence over the stored data.
            if (TextUtils.isEmpty(headName) && bitmaplist.size() == 0) {
                checkProfession();
            }
        } else {//申请
            setTitleText(R.string.fragment_my_authentication_society);
        }
    }

    private void initData() {
        sp = getSharedPreferences("cyrivel", Context.MODE_PRIVATE);
        context = this;
        userId = UserConfig.getInstance(context).getUserId();
        isUpdate = getIntent().getBooleanExtra("UPDATE", false);
        SharedPreferences.Editor edit = sp.edit();
        // Each draft is consumed once: it is read here and its keys are cleared at once, so the
        // next open starts empty unless the user again confirms leaving.
        headName = sp.getString(SP_KEY_HEAD_NAME, null);
        // For SharedPreferences, putting a null value removes the key.
        edit.putString(SP_KEY_HEAD_NAME, null);
        for (int i = 0; i < IMAGE_MAX_NUM; i++) {
            String filePath = sp.getString(SP_KEY_FILE + i, null);
            if (!TextUtils.isEmpty(filePath)) {
                // Paths that no longer decode are skipped without adding anything, which keeps the
                // lists aligned but can close gaps; for example, valid slots 0 and 2 give lists of
                // size 2.
                Bitmap bitMap = BitmapFactory.decodeFile(filePath);
                if (bitMap != null) {
                    bitmaplist.add(bitMap);
                    files.add(new File(filePath));
                }
            }
            edit.putString(SP_KEY_FILE + i, null);
        }
        edit.apply();
    }

    private void initView() {
        titleBack.setText(R.string.cancel);
        titleBack.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        head_name = (EditText) findViewById(R.id.head_name);
        submit_btn = (Button) findViewById(R.id.submit_btn);
        head_name_layout = (RelativeLayout) findViewById(R.id.head_name_layout);
        headNameIB = (ImageButton) findViewById(R.id.ib_head_name_del);
        mengban_ok = (TextView) findViewById(R.id.mengban_ok);
        mengban_layout = (LinearLayout) findViewById(R.id.mengban_layout);
        pictureGridView = (GridForScrollView) findViewById(R.id.gv_send_item_img);
        // The overlay stays until the stored flag is "1". While it shows, the submit button is
        // hidden, so nothing can be sent before the overlay is dismissed.
        if (!"1".equals(UserConfig.getInstance(context).getMengbanProfessionApprove())) {
            mengban_layout.setVisibility(View.VISIBLE);
            submit_btn.setVisibility(View.GONE);
        }
        updateUI();
        // Sets only the initial visibility of the clear button, matching whatever updateUI placed
        // in the field.
        headNameIB.setVisibility(head_name.getText().length() > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first key-down event opens the dialog, so holding the key does not stack
        // dialogs. Returning true consumes the press, and the dialog decides whether to finish.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // Its positive button saves the draft and finishes through dialogButtonClickListeners; its
        // negative button only dismisses.
        builder = new CustomDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("确定要放弃认证吗？");
        builder.setPositiveButton("确定", dialogButtonClickListeners);
        builder.setNegativeButton("取消", dialogButtonClickListeners);
        builder.setEditTextVisible(false);
        builder.create().show();
    }


    private CustomDialog.Builder builder;
    private CustomDialog2.Builder builder2;

    private void setAdapter() {
        // The adapter is handed the same bitmaplist instance, so each mutation elsewhere needs
        // only notifyDataSetChanged to show.
        adapter = new ProfessionApproveAdapter(this, bitmaplist);
        adapter.setListener(new ProfessionApproveAdapter.OnClickListener() {
            @Override
            public void onImgClick(int position) {
                // Positions below the image count are images; the position equal to the count is
                // the add cell. For example, with 2 images, taps on 0 and 1 open the preview and a
                // tap on 2 opens the picker with maxcount 2.
                if (position < bitmaplist.size()) {
                    showBigImage(position);
                } else {
                    // 最后一个添加图片的
                    Intent intent = new Intent(ProfessionApprove.this, ChoosePhotoActivity.class);
                    intent.putExtra("maxcount", (IMAGE_MAX_NUM - bitmaplist.size()));
                    // Request code 4 is handled in onActivityResult, which reads "paths" when the
                    // returned "code" is 100.
                    startActivityForResult(intent, 4);
                }
            }

            @Override
            public void onDelClick(int position) {
                // dex is set before showDialog so the sheet is built in delete mode for this tap.
                dex = 2;
                if (position < bitmaplist.size()) {
                    showDialog(bitmaplist.get(position), position);
                }
            }
        });
        pictureGridView.setAdapter(adapter);
    }

    private void showBigImage(int position) {
        // The preview gets the absolute paths of entries whose files still exist on disk.
        if (position <= files.size() - 1) {
            ArrayList<String> imgUrlList = new ArrayList<>();
            for(File file: files){
                if(file != null && file.exists()){
                    imgUrlList.add(file.getAbsolutePath());
                }
            }
            ImagePreviewActivity.actionStart(this, position, imgUrlList);
        }
    }

    private void initEvent() {
        // A tap on the overlay and a tap on its OK button both dismiss it for good by saving "1"
        // to UserConfig.
        mengban_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserConfig.getInstance(context).setMengbanProfessionApprove("1");
                UserConfig.getInstance(context).save(context);
                mengban_layout.setVisibility(View.GONE);
                submit_btn.setVisibility(View.VISIBLE);
            }
        });
        mengban_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserConfig.getInstance(context).setMengbanProfessionApprove("1");
                UserConfig.getInstance(context).save(context);
                mengban_layout.setVisibility(View.GONE);
                submit_btn.setVisibility(View.VISIBLE);
            }
        });
        submit_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // headName is refreshed from the field before validation, and the text is trimmed,
                // so a name made only of spaces counts as empty.
                editData();
                if (TextUtils.isEmpty(headName)) {
                    head_name.requestFocus();
                    Utils.getInstance().startShake(context, head_name_layout);
                    Toast.makeText(context, "请填写头衔名称", Toast.LENGTH_SHORT).show();
                }else if (files.size() < 1) {
                    Toast.makeText(context, "请上传相关认证资料", Toast.LENGTH_SHORT).show();
                } else {
                    // The loading HUD is closed in the failure, cancel and success callbacks
                    // through dismissWaitDialog.
                    SimpleHUD.showLoadingMessage(ProfessionApprove.this, "正在上传，请耐心等候...", false);
                    if(isUpdate){
                        updateInfo();
                    }else{//申请发布
                        sendInfo();
                    }
                }
            }
        });

        head_name.addTextChangedListener(new EditTextWatcher(this, head_name, headNameIB, 15));

        headNameIB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the text leaves headName unchanged; submit reads the field again
                // through editData.
                head_name.setText(null);
            }
        });
    }

    private void editData() {
        headName = head_name.getText().toString().trim();
    }

    private void updateUI() {
        // The cursor moves to the end only for a non-empty name, because headName may be null
        // here.
        head_name.setText(headName);
        if (!TextUtils.isEmpty(headName)) {
            head_name.setSelection(headName.length());
        }
    }

    /**
     * Fetches the stored record for userId and fills the form with it. A failed request only shows
     * a network toast.
     */
    private void checkProfession() {
        HttpUtilsSign http = new HttpUtilsSign();
        RequestParams params = new RequestParams();
        params.addBodyParameter("userId", userId);
        String url = "https://api.service.example/svc/app/certification/queryPositionNoTime";
        http.send(HttpRequest.HttpMethod.POST,
                url, params, new RequestCallBackChild() {
                    @Override
                    public void onFailure(HttpException error, String msg) {
                        Utils.getInstance().showTextToast(getString(R.string.tip_network_fail));
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo, String content) {
                        try {
                            JSONObject json = new JSONObject(responseInfo.result);
                            String resultCode = json.getString("resultCode");
                            LogUtil.i("cyrivel", "resultCode=" + json);
                            // On "10000" the overlay is also marked as seen and dismissed, so a
                            // user with a stored record goes straight to the form.
                            if ("10000".equals(resultCode)) {
                                UserConfig.getInstance(context).setMengbanProfessionApprove("1");
                                UserConfig.getInstance(context).save(context);
                                mengban_layout.setVisibility(View.GONE);
                                submit_btn.setVisibility(View.VISIBLE);
                                JSONObject result = json.getJSONObject("result");
                                // Both fields are optional; a missing key leaves the current value
                                // in place.
                                if (result.has("imageCollect")) {
                                    imageCollect = result.getString("imageCollect");
                                }
                                if (result.has("titleName")) {
                                    headName = result.getString("titleName");
                                }
                                updateUI();
                                if (!TextUtils.isEmpty(imageCollect)) {
                                    // Each comma-separated name becomes one download task, and
                                    // each finished task appends its image to both lists.
                                    String[] images = imageCollect.split(",");
                                    for (int i = 0; i < images.length; i++) {
                                        new MYTask().execute("https://res.service.example/tt/img/" + images[i]);
                                    }
                                }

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
     * 上传信息
     */
    private void sendInfo() {
        HttpUtilsSign http = new HttpUtilsSign();
        RequestParams params = new RequestParams();
        // Part names depend on the index: entry 0 is "file" and the rest are "file1", "file2" and
        // so on. For example, 3 files are sent as file, file1 and file2. A null entry is skipped
        // but still uses up its index.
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
        String url = "https://api.service.example/svc/app/certification/insertPosition";
        http.send(HttpRequest.HttpMethod.POST,
                url, params, new RequestCallBackChild() {
                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // The HUD is dismissed in every outcome so the screen does not stay
                        // blocked.
                        dismissWaitDialog();
                        Utils.getInstance().showTextToast(getString(R.string.tip_network_fail));
                    }

                    @Override
                    public void onCancelled() {
                        super.onCancelled();
                        dismissWaitDialog();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo, String content) {
                        dismissWaitDialog();
                        try {
                            JSONObject json = new JSONObject(responseInfo.result);
                            String resultCode = json.getString("resultCode");
                            LogUtil.i("cyrivel", "resultCode=" + json);
                            if ("10000".equals(resultCode)) {
                                Utils.getInstance().showTextToast("发布成功！");
                                // On success every file in the image directory is deleted,
                                // including the copies this screen saved.
                                File f = new File(fileUrl);
                                File[] file = f.listFiles();
                                if (file != null) {
                                    for (int i = 0; i < file.length; i++) {
                                        file[i].delete();
                                    }
                                }
                                Utils.getInstance().showTextToast("你的社会身份认证申请已提交，请耐心等待审核结果");
                                // The flag "2" is stored and saved in UserConfig before leaving.
                                UserConfig.getInstance(context).setIfBoundVocational("2");
                                UserConfig.getInstance(context).save(context);
                                Intent intent = new Intent();
                                // Only the insert path returns RESULT_OK with "reson" set to "1"
                                // to the caller; updateInfo finishes without setting a result.
                                intent.putExtra("reson", "1");
                                setResult(RESULT_OK, intent);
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
     * 修改信息
     */
    private void updateInfo() {
        // Builds the same request as sendInfo and differs only in the endpoint, the success toast
        // and the missing activity result.
        HttpUtilsSign http = new HttpUtilsSign();
        RequestParams params = new RequestParams();
        // Same part naming as sendInfo: "file" for index 0, then "file"+index.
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
        String url = "https://api.service.example/svc/app/certification/updatePositionAttestation";
        http.send(HttpRequest.HttpMethod.POST,
                url, params, new RequestCallBackChild() {
                    @Override
                    public void onFailure(HttpException error, String msg) {
                        dismissWaitDialog();
                        Utils.getInstance().showTextToast(getString(R.string.tip_network_fail));
                    }

                    @Override
                    public void onCancelled() {
                        super.onCancelled();
                        dismissWaitDialog();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo, String content) {
                        dismissWaitDialog();
                        try {
                            JSONObject json = new JSONObject(responseInfo.result);
                            String resultCode = json.getString("resultCode");
                            LogUtil.i("cyrivel", "resultCode=" + json);
                            if ("10000".equals(resultCode)) {
                                Utils.getInstance().showTextToast("修改成功！");
                                File f = new File(fileUrl);
                                File[] file = f.listFiles();
                                if (file != null) {
                                    for (int i = 0; i < file.length; i++) {
                                        file[i].delete();
                                    }
                                }
                                Utils.getInstance().showTextToast("你的社会身份认证申请已提交，请耐心等待审核结果");
                                UserConfig.getInstance(context).setIfBoundVocational("2");
                                UserConfig.getInstance(context).save(context);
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 3 carries a bitmap in the "data" extra, code 4 comes from the photo picker or the
        // gallery pick, and code 5 from image editing. A null intent is ignored in every case.
        switch (requestCode) {
            case 3:
                if (data != null) {
                    setPicToView(data);
                }
                break;
            case 4: //自定义相册选图
                if (data != null) {
                    // Only a "code" of 100 means paths were returned; any other value leaves the
                    // method without adding images.
                    if (data.getIntExtra("code", -1) == 100) {
                        ArrayList<String> list = data.getStringArrayListExtra("paths");
                        for (int i = 0; i < list.size(); i++) {
                            // Each path goes through setFileToView, which checks the extension,
                            // fixes rotation and saves a new copy.
                            setFileToView(list.get(i));
                        }
                    } else {
                        return;
                    }
                }
                break;
            case REQUEST_RESULT_IMAGEEDIT:
                if (data != null) {
                    // The position defaults to 0. The bitmap is decoded again from that entry's
                    // file so the grid shows the file's current content.
                    int index = data.getIntExtra("position", 0);
                    Bitmap bitmap = BitmapFactory.decodeFile(files.get(index).getPath());
                    bitmaplist.set(index, bitmap);
                    adapter.notifyDataSetChanged();
                }
                break;
            default:
                break;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 当前图片
     */
    private void showDialog(final Bitmap item, final int position) {
        // Builds a full-width bottom sheet from the photo-choice layout. In delete mode the
        // gallery button is hidden and the camera button becomes the delete action.
        final View view = LayoutInflater.from(this).inflate(R.layout.photo_choose_dialog, null);
        imgSelect = (Button) view.findViewById(R.id.img_btn);
        cameraSelect = (Button) view.findViewById(R.id.camera_btn);
        cancelBtn = (Button) view.findViewById(R.id.cancle_btn);
        if (dex == 2) {
            imgSelect.setVisibility(View.GONE);
            cameraSelect.setText("删除");
            cameraSelect.setBackgroundResource(R.drawable.photo_cancel_selector);
        }

        final Dialog dialog = new Dialog(this, R.style.transparentFrameWindowStyle);
        dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        // Setting y to the display height pushes the window to the bottom edge.
        wl.y = getWindowManager().getDefaultDisplay().getHeight();
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        dialog.onWindowAttributesChanged(wl);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

        imgSelect.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent data = new Intent(Intent.ACTION_PICK);
                data.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                // The gallery pick reuses request code 4, so its result goes through the "code"
                // check in onActivityResult.
                startActivityForResult(data, 4);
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
            public void onClick(View v) {
                dialog.dismiss();
                if (dex == 1) {
                    if(!Utils.getInstance().hasCameraPermission(context)){
                        Utils.getInstance().showCameraPermissionDialog(context);
                    } else {
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // initFile creates a fresh tempFile path, which the camera writes to
                        // through EXTRA_OUTPUT.
                        initFile();
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
                        startActivityForResult(intent, 1);
                    }
                } else if (dex == 2) {
                    // The bitmap is removed by object and the file by position; with parallel
                    // lists both name the same entry. The file is then deleted from disk.
                    bitmaplist.remove(item);
                    File removed = files.remove(position);
                    FileUtils.deleteFile(ProfessionApprove.this, removed);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * tempFile is replaced with a new UUID-named path on each initFile call, so a save never
     * overwrites an earlier image.
     */
    private File tempFile;
    private File imgFile;
    private Bitmap bitMap;

    private void setPicToView(Intent picdata) {
        Bundle extras = picdata.getExtras();
        if (extras != null) {
            // A bitmap in the "data" extra is saved to a new file and appended to both lists;
            // without it nothing changes.
            bitMap = extras.getParcelable("data");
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

    private void setFileToView(String picPath) {
        // The extension check is case-sensitive against a fixed list, so a mixed-case ending such
        // as ".Jpg" is rejected with a toast.
        if (picPath != null && (picPath.endsWith(".png") || picPath.endsWith(".PNG") || picPath.endsWith(".jpg")
                || picPath.endsWith(".jpeg") || picPath.endsWith(".bmp") || picPath.endsWith(".BMP") || picPath
                .endsWith(".JPEG") || picPath.endsWith(".JPG"))) {
            initFile();
            // The rotation is read from the original file before decoding, so the saved copy is
            // stored upright. The bitmap is then downscaled by imageZoom before saving.
            int degree = PhotoUtils.getBitmapDegree(picPath);
            // 根据路径加载图片
            Bitmap bitmap = ImageUtil.getSmallBitmap(picPath);
            bitmap = PhotoUtils.rotateBitmapByDegree(bitmap, degree);
            if (bitmap != null) {
                bitmap = ImageUtil.imageZoom(bitmap);
                try {
                    imgFile = saveBitmapToFile(bitmap, tempFile);
                    files.add(files.size(), imgFile);
                    bitmaplist.add(bitmaplist.size(), bitmap);
                    adapter.notifyDataSetChanged();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else {
            // A duration of 1 equals Toast.LENGTH_LONG.
            Toast.makeText(this, "选择图片文件不正确", 1).show();
        }
    }

    private void initFile() {
        File filePicture = new File(fileUrl);
        // mkdir creates only the last directory level; parent directories are not created.
        if (!filePicture.isDirectory()) {
            filePicture.mkdir();
        }
        // A UUID name gives each saved image its own file in the same directory as fileUrl.
        tempFile = new File(FileAccessUtils.getImagePath(), Utils.getInstance().getUUID() + ".jpg");
    }

    private File saveBitmapToFile(Bitmap bitmap, File file) throws IOException {
        // Any existing file is replaced, and the bitmap is written as JPEG at quality 100. The
        // stream is closed in finally even when compress throws, and the exception reaches the
        // caller, which then adds nothing.
        if (file.exists()) {
            file.delete();
        }
        file.createNewFile();
        BufferedOutputStream os = new BufferedOutputStream(new FileOutputStream(file));
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
            os.flush();
        } finally {
            os.close();
        }
        return file;
    }

    private DialogInterface.OnClickListener dialogButtonClickListeners = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    SharedPreferences.Editor edit = sp.edit();
                    // Saves the trimmed text and each path under the prefix plus its index; for
                    // example, 3 files fill slots 0 to 2. Higher slots are already empty because
                    // initData cleared all four on open.
                    edit.putString(SP_KEY_HEAD_NAME, head_name.getText().toString().trim());
                    for (int i = 0; i < files.size(); i++) {
                        edit.putString(SP_KEY_FILE + i, files.get(i).getPath());
                    }
                    edit.apply();
                    finish();
                    // falls through so the dialog is dismissed as well
                case DialogInterface.BUTTON_NEGATIVE:
                    dialog.dismiss();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Downloads one image URL on a background thread and returns null on a non-200 status or any
     * exception. onPostExecute runs on the UI thread and saves the result to a new UUID-named
     * file.
     */
    private class MYTask extends AsyncTask<String, Void, Bitmap> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            HttpClient httpClient = new DefaultHttpClient();
            HttpGet httpGet = new HttpGet(params[0]);
            Bitmap bitmap = null;
            try {
                HttpResponse httpResponse = httpClient.execute(httpGet);
                if (httpResponse.getStatusLine().getStatusCode() == 200) {
                    HttpEntity httpEntity = httpResponse.getEntity();
                    byte[] data = EntityUtils.toByteArray(httpEntity);
                    bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                }
            } catch (Exception e) {
            } finally {
                // The connection manager is shut down on every path, including after an exception.
                httpClient.getConnectionManager().shutdown();
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
            if (result == null) {
                Utils.getInstance().showTextToast(R.string.compress_error);
            } else {
                File file = new File(FileAccessUtils.getImagePath(), Utils.getInstance().getUUID() + ".jpg");
                try {
                    // The file is saved before anything is added, so an IOException leaves both
                    // lists unchanged; the grid is refreshed in either case.
                    files.add(saveBitmapToFile(result, file));
                    bitmaplist.add(result);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                adapter.notifyDataSetChanged();
            }
        }
    }

    private void dismissWaitDialog() {
        SimpleHUD.dismiss();
    }

    @Subscribe
    public void onEventMainThread(SFCarSendActivity.SFCarDeleteEvent event) {
        // The index is checked against the file count, and the entry at that index is then removed
        // from both lists and deleted from disk.
        if (files.size() > event.deleteIndex) {
            bitmaplist.remove(event.deleteIndex);
            File remove = files.remove(event.deleteIndex);
            FileUtils.deleteFile(this, remove);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Dismisses the dialog only on the negative button; any other button does nothing here.
     */
    private DialogInterface.OnClickListener dialogButtonClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case DialogInterface.BUTTON_NEGATIVE:
                    dialog.dismiss();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Fades an image in over 500 ms only the first time its URI finishes loading. The static
     * synchronized list is shared by every instance and records the URIs already shown.
     */
    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This matches the register call in onCreate, so the destroyed activity stops receiving
        // delete events.
        EventBus.getDefault().unregister(this);
    }
}
