/*
 * Runs a report screen: the user taps one of six reasons, may add up to 200 characters of text and
 * some images, confirms in a dialog, and the screen posts everything as a multipart request.
 * Images arrive by several result paths: a multi-photo picker with compression, a camera capture,
 * a gallery pick and a crop. Each path inserts into two index-aligned lists, files and bitmaplist,
 * just before their last entry, which starts as a null placeholder. temppaths tracks the picker
 * selection so the picker and the previewer can be reopened with it. On confirmation, activityType
 * "3" reports the user in friendId and any other value reports the content in activityId. A
 * success code closes the screen.
 */
package com.evbevio.cyrivel.activity.friendsCircle;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evbevio.cyrivel.ApplicationLike;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.BaseActivity;
import com.evbevio.cyrivel.activity.imageBrower.ImagePreviewActivity;
import com.evbevio.cyrivel.activity.plus.choosephoto.ChoosePhotoActivity;
import com.evbevio.cyrivel.activity.sfCar.SFCarSendActivity;
import com.evbevio.cyrivel.adapter.ReportImageAdapter;
import com.evbevio.cyrivel.http.HttpUtilsSign;
import com.evbevio.cyrivel.model.UserConfig;
import com.evbevio.cyrivel.util.FileAccessUtils;
import com.evbevio.cyrivel.util.ImageUtil;
import com.evbevio.cyrivel.util.LogUtil;
import com.evbevio.cyrivel.util.RequestCallBackChild;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.GridForScrollView;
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
import java.util.List;

import net.zalvovan.util.LubanUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述:    举报 <br>
 */
public class ReportActivity extends BaseActivity implements View.OnClickListener, ReportImageAdapter.ReportImageClickListener {

    /**
     * Reason code "1" to "6" from the last tapped checkbox; the empty string means no reason has
     * been chosen, and it blocks submission.
     */
    private String reportType = "";
    private Button btnreport;
    private TextView tv_explan;
    private EditText otherText;
    private CheckBox cb0, cb1, cb2, cb3, cb4, cb5;
    private GridForScrollView dynamicImageSend;
    private Button imgSelect;
    private Button cameraSelect;
    private Button cancelBtn;
    private String userId;
    private String activityId;
    private File tempFile;
    private File imgFile;
    private String activityType;
    private String friendId;
    private Bitmap bitMap;
    /**
     * Upload files, index-aligned with bitmaplist; both start with one null entry and images are
     * inserted before the last entry, so [a, b, null] uploads a and b.
     */
    private ArrayList<File> files = new ArrayList<File>();
    /**
     * Grid thumbnails at the same indices as files; the handleImage path stops adding once this
     * list holds 5 entries.
     */
    private ArrayList<Bitmap> bitmaplist = new ArrayList<Bitmap>();
    ImageView choose;
    private Context context;
    TextView chooseText;
    private ReportImageAdapter adapter;
    private Handler handler = new Handler();
    /**
     * Request code for the multi-photo picker; it differs from 1 (camera), 3 (crop) and 4
     * (gallery), so onActivityResult can tell the results apart.
     */
    private static final int REQUEST_CODE_PHOTO_GALLERY = 0x2712;

    private final String fileUrl = FileAccessUtils.getImagePath(); //存储路径
    /**
     * Mode read by the photo dialog: 2 hides the gallery button and turns the camera button into
     * delete, and 1 makes that button start the camera.
     */
    private int dex = 0;
    private Intent intent;
    //图片
    private ArrayList<String> paths = new ArrayList<String>();//用于ChoosePhoto返回图片集合
    /**
     * Running list of picked paths; it is sent to the picker and the previewer, and trimmed when
     * an image is deleted or fails to load.
     */
    private ArrayList<String> temppaths = new ArrayList<String>();//用于ChoosePhoto返回图片集合

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report);
        setTitleText("举报");

        intent = getIntent();
        context = this;
        //初始化View
        initView();
        //初始化数据
        initData();
        //初始化点击事件
        initEvent();

        // Writes a static field in ApplicationLike, so the value stays in place after this screen
        // closes.
        ApplicationLike.IMAGE_SELECT_LIMIT = 3;

        // Registered here and unregistered in onDestroy, so SFCarDeleteEvent posts reach this
        // screen only while it exists.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * 初始化View
     */
    private void initView() {
        tv_explan = (TextView) findViewById(R.id.tv_explain);
        otherText = (EditText) findViewById(R.id.etother);

        //图片
        btnreport = (Button) findViewById(R.id.btn_report);
        dynamicImageSend = (GridForScrollView) findViewById(R.id.dynamic_image_send);

        //监听器
        cb0 = (CheckBox) findViewById(R.id.cb0);
        cb1 = (CheckBox) findViewById(R.id.cb1);
        cb2 = (CheckBox) findViewById(R.id.cb2);
        cb3 = (CheckBox) findViewById(R.id.cb3);
        cb4 = (CheckBox) findViewById(R.id.cb4);
        cb5 = (CheckBox) findViewById(R.id.cb5);
        // All six boxes share this activity's onClick, which maps the view id to a reason code.
        cb0.setOnClickListener(this);
        cb1.setOnClickListener(this);
        cb2.setOnClickListener(this);
        cb3.setOnClickListener(this);
        cb4.setOnClickListener(this);
        cb5.setOnClickListener(this);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        userId = UserConfig.getInstance(context).getUserId();
        // Extras are read once; activityType chooses the endpoint at submit time, activityId is
        // sent for content reports and friendId for user reports.
        activityType = getIntent().getStringExtra("activityType");
        activityId = getIntent().getStringExtra("activityId");
        friendId = getIntent().getStringExtra("friendId");
        //设置默认底图片
        bitmaplist.add(null);
        files.add(null);
        // The same list objects are passed in and later changed in place, each change followed by
        // notifyDataSetChanged.
        adapter = new ReportImageAdapter(this, this, bitmaplist, files, R.layout.item_report_image);

        dynamicImageSend.setAdapter(adapter);
        //清除图片文件
        File f = new File(fileUrl);
        File[] file = f.listFiles();
        if (file != null) {
            for (int i = 0; i < file.length; i++) {
                file[i].delete();
            }
        }
    }

    /**
     * 初始化点击事件
     */
    private void initEvent() {
        //返回
        titleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.getInstance().hideSoftKeyboard(view, context);
                finish();
            }
        });

        //举报按钮
        btnreport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in order: a reason is required first, then the trimmed text must be
                // at most 200 characters (201 is rejected), and only then does the confirm dialog
                // open.
                if (TextUtils.isEmpty(reportType)) {
                    Toast.makeText(context, "请选择举报原因", Toast.LENGTH_SHORT).show();
                } else {
                    String content = otherText.getText().toString().trim();
                    if (content.length() > 200) {
                        Toast.makeText(context, "补充说明内容输入字数过长!", Toast.LENGTH_SHORT).show();
                    } else {
                        showDialog(content);
                    }
                }
            }
        });
    }

    @Override
    public void clickImage(int size) {
        // Opens the picker with a cap of 4 and the current selection copied from temppaths.
        Intent intent = new Intent(this, ChoosePhotoActivity.class);
        intent.putExtra("maxcount", 4);
        if (paths != null) {
            paths.clear();
            paths.addAll(temppaths);
            intent.putExtra("paths", paths);
        }
        startActivityForResult(intent, REQUEST_CODE_PHOTO_GALLERY);
    }

    @Override
    public void clickDel(int position) {
        // Only the path list changes here; files and bitmaplist are not touched in this method.
        temppaths.remove(position);
    }

    @Override
    public void clickImageForLook(int position) {
        // The previewer gets temppaths, so position indexes the picked paths.
        ImagePreviewActivity.actionStart(this, position, temppaths);
    }

    /**
     * 举报用户
     */
    private void insertUserReport(final String content) {
        // Builds a multipart POST that reports another user: friendId goes as otherUserId, and no
        // activityId is sent.
        HttpUtilsSign http = new HttpUtilsSign();
        RequestParams params = new RequestParams();
        params.addBodyParameter("userId", userId);
        params.addBodyParameter("activityType", activityType);
        params.addBodyParameter("otherUserId", friendId);
        params.addBodyParameter("reportType", reportType);
        params.addBodyParameter("reportContent", content);
        // A size above 1 means something besides the single placeholder exists, and null entries
        // are skipped. Parts are numbered from 1, so [a, b, null] gives imageCollection1 and
        // imageCollection2, while the log line prints the zero-based index.
        if (files.size() > 1) {
            for (int i = 0; i < files.size(); i++) {
                if (files.get(i) != null) {
                    params.addBodyParameter("imageCollection" + (i + 1), files.get(i));
                    LogUtil.i("cyrivel", "imageCollection" + i + "=" + files.get(i));
                }
            }
        }
        // Blocking loader; both callbacks dismiss it before doing anything else.
        SimpleHUD.showLoadingMessage(context, "请稍候...", false);
        String url = "https://api.service.example/app/userInfo/insertReportUser";
        http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBackChild() {
            @Override
            public void onFailure(HttpException exception, String msg) {
                SimpleHUD.dismiss();
                Utils.getInstance().showTextToast(R.string.tip_network_fail);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String message) {
                SimpleHUD.dismiss();
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    LogUtil.i("cyrivel", "判断是否举报成功json=" + json);
                    String resultCode = json.getString("resultCode");
                    // 10000 shows success and closes the screen; 9998 and 9999 only show a toast,
                    // and any other code, or a body that is not JSON, leaves the screen open with
                    // no message.
                    if ("10000".equals(resultCode)) {
                        Utils.getInstance().showTextToast("举报成功!");
                        finish();
                    } else if ("9998".equals(resultCode)) {
                        Utils.getInstance().showTextToast("参数错误!");
                    } else if ("9999".equals(resultCode)) {
                        Utils.getInstance().showTextToast("服务器异常!");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 插入举报信息
     */
    private void insertReport(final String content) {
        // Same request shape as insertUserReport, but it sends activityId instead of otherUserId
        // and posts to the insertReport endpoint.
        HttpUtilsSign http = new HttpUtilsSign();
        RequestParams params = new RequestParams();
        params.addBodyParameter("userId", userId);
        params.addBodyParameter("activityType", activityType);
        params.addBodyParameter("activityId", activityId);
        params.addBodyParameter("reportType", reportType);
        params.addBodyParameter("reportContent", content);
        if (files.size() > 1) {
            for (int i = 0; i < files.size(); i++) {
                if (files.get(i) != null) {
                    params.addBodyParameter("imageCollection" + (i + 1), files.get(i));
                    LogUtil.i("cyrivel", "imageCollection" + i + "=" + files.get(i));
                }
            }
        }
        SimpleHUD.showLoadingMessage(context, "请稍候...", false);
        String url = "https://api.service.example/app/userInfo/insertReport";
        http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBackChild() {
            @Override
            public void onFailure(HttpException exception, String msg) {
                SimpleHUD.dismiss();
                Utils.getInstance().showTextToast(R.string.tip_network_fail);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String message) {
                SimpleHUD.dismiss();
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    LogUtil.i("cyrivel", "判断是否举报成功json=" + json);
                    String resultCode = json.getString("resultCode");
                    if ("10000".equals(resultCode)) {
                        Utils.getInstance().showTextToast("举报成功!");
                        finish();
                    } else if ("9998".equals(resultCode)) {
                        Utils.getInstance().showTextToast("参数错误!");
                    } else if ("9999".equals(resultCode)) {
                        Utils.getInstance().showTextToast("服务器异常!");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 回调
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Codes 1, 3 and 4 come from the camera, crop and gallery intents started in this class;
        // the picker result carries its own status extra.
        switch (requestCode) {
            case 1:
                setFileToView(requestCode, data);
                break;
            case 3:
                if (data != null) {
                    setPicToView(data);
                }
                break;
            case 4:
                // 图库选择图片返回
                if (data != null && data.getData() != null) {
                    setFileToView(requestCode, data);
                }
                break;
            case REQUEST_CODE_PHOTO_GALLERY:
                //图片选择
                if (data != null) {
                    // The picker signals success with code 100 inside the data, not through
                    // resultCode.
                    int resultCd = data.getIntExtra("code", -1);
                    if (resultCd == 100) {
                        ArrayList<String> list = data.getStringArrayListExtra("paths");
                        // clickImage filled paths with a copy of temppaths, so removeAll empties
                        // it and paths ends up holding only the returned list, which is then
                        // appended to temppaths. E.g. temppaths [a] and a returned [b] give paths
                        // [b] and temppaths [a, b].
                        paths.removeAll(temppaths);
                        paths.addAll(list);
                        temppaths.addAll(paths);

                        dynamicImageSend.setFocusable(false);
                        handleImage(paths);
                    }
                }
                break;
        }
    }

    /**
     * 图片压缩方法
     *
     * @param paths
     */
    private void handleImage(ArrayList<String> paths) {
        // batch keeps a snapshot of the paths, because the callbacks can run after paths has been
        // changed by another picker result or a delete event.
        final ArrayList<String> batch = new ArrayList<String>(paths);
        // 直接传递String数组
        LubanUtils.getInstance().compressWithRxListString(paths)
                .setOnImageCompressListener(new LubanUtils.OnImageCompressListener() {
                    @Override
                    public void onCompressSuccess(File file) {

                    }

                    @Override
                    public void onCompressSuccessList(List<File> listFile) {
                        // File i is paired with batch path i, so a dropped file's path can be
                        // removed from temppaths.
                        for (int i = 0; i < listFile.size(); i++) {
                            File f = listFile.get(i);
                            Bitmap bitmap = ImageUtil.getSmallBitmap(f.getAbsolutePath());
                            // 5 entries means 4 images plus the null entry. A full list or a
                            // bitmap that cannot be decoded skips that file and drops its path
                            // from temppaths. notifyDataSetChanged is still called after the loop.
                            if (bitmap == null || bitmaplist.size() >= 5) {
                                // lastIndexOf targets the copy appended most recently in
                                // onActivityResult; when there are fewer paths than files, no path
                                // is removed.
                                int idx = i < batch.size() ? temppaths.lastIndexOf(batch.get(i)) : -1;
                                if (idx >= 0) {
                                    temppaths.remove(idx);
                                }
                                continue;
                            }
                            // Inserting before the last entry keeps the placeholder at the end.
                            files.add(files.size() - 1, f);
                            bitmaplist.add(bitmaplist.size() - 1, bitmap);
                        }
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onCompressError(Throwable e) {
                        // Undoes the append from onActivityResult for the whole batch, so the
                        // failed paths are no longer sent to the picker or previewer.
                        for (String path : batch) {
                            int idx = temppaths.lastIndexOf(path);
                            if (idx >= 0) {
                                temppaths.remove(idx);
                            }
                        }
                        Utils.getInstance().showTextToast("图片处理失败，请重新选择");
                    }
                });
    }

    /**
     * 设置图片文件
     *
     * @param data
     */
    private void setFileToView(int requestCode, Intent data) {
        // 选择图库
        String picPath = "";
        // The path comes from MediaStore for a gallery pick (4) or from tempFile for a camera
        // capture (1); a null cursor leaves it empty, and it then fails the extension check below.
        if (requestCode == 4) {
            if (data == null) {
                Toast.makeText(this, "选择图片文件出错", Toast.LENGTH_SHORT).show();
                return;
            }
            Uri photoUri = data.getData();
            if (photoUri == null) {
                Toast.makeText(this, "选择图片文件出错", Toast.LENGTH_SHORT).show();
                return;
            }

            String[] pojo = {MediaStore.Images.Media.DATA};

            // Reads the file-path column of the picked row; the result of moveToFirst is not
            // checked.
            Cursor cursor = getContentResolver().query(photoUri, pojo, null, null, null);
            if (cursor != null) {
                int columnIndex = cursor.getColumnIndexOrThrow(pojo[0]);
                cursor.moveToFirst();
                picPath = cursor.getString(columnIndex);

                cursor.close();
            }
        } else if (requestCode == 1) {
            if (tempFile != null) {
                picPath = tempFile.getPath();
            }
        }

        // Only names ending exactly in .png, .PNG, .jpg or .JPG pass; a .jpeg or .Jpg file takes
        // the else branch.
        if (picPath != null && (picPath.endsWith(".png") || picPath.endsWith(".PNG") || picPath.endsWith(".jpg") || picPath.endsWith(".JPG"))) {
            // initFile replaces tempFile with a fresh name, so for a camera capture the source
            // path is read above first and the zoomed copy is written to a new file.
            initFile();
            Bitmap bitmap = ImageUtil.getSmallBitmap(picPath);
            if (bitmap != null) {
                bitmap = ImageUtil.imageZoom(bitmap);
                try {
                    // On a write failure nothing is inserted and both lists stay unchanged.
                    imgFile = saveBitmapToFile(bitmap, tempFile);
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
                files.add(files.size() - 1, imgFile);
                // The grid gets a 240x240 thumbnail, while the upload uses the saved zoomed image.
                bitmaplist.add(bitmaplist.size() - 1, ImageUtil.scaleImage(bitmap, 240, 240));
                adapter.notifyDataSetChanged();
            }
        } else {
            // Duration 1 is Toast.LENGTH_LONG.
            Toast.makeText(this, "选择图片文件不正确", 1).show();
        }
    }

    /*
       * 剪切图片
       */
    public void startPhotoZoom(Uri uri) {
        // Requests a square 1:1 crop at 150x150 with the bitmap returned in the result extras
        // (return-data), which onActivityResult passes to setPicToView under code 3.
        Intent intent = new Intent("com.android.camera.action.CROP");

        intent.setDataAndType(uri, "image/jpeg");
        // crop=true是设置在开启的intent中设置显示的view可以剪裁
        intent.putExtra("crop", "true");

        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);

        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 150);
        intent.putExtra("outputY", 150);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, 3);
    }

    /*
     * 保存裁剪后的图片并显示
     */
    private void setPicToView(Intent picdata) {
        Bundle extras = picdata.getExtras();
        if (extras != null) {
            // The cropped bitmap under the data key is saved to a new temp file and shown as is,
            // with no thumbnail scaling.
            bitMap = extras.getParcelable("data");
            if (bitMap != null) {
                try {
                    initFile();
                    imgFile = saveBitmapToFile(bitMap, tempFile);
                    files.add(files.size() - 1, imgFile);
                    bitmaplist.add(bitmaplist.size() - 1, bitMap);
                    adapter.notifyDataSetChanged();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * mkdir creates only the last folder level, so a missing parent leaves the folder absent. Each
     * call picks a new name from getUUID, so every capture or save gets its own file.
     */
    private void initFile() {
        File filePicture = new File(fileUrl);
        if (!filePicture.isDirectory()) { // 判断用来接收裁剪image的文件夹是否存在
            filePicture.mkdir(); // 如果不存在，则创建这个文件夹
        }
        tempFile = new File(FileAccessUtils.getImagePath(), Utils.getInstance().getUUID() + ".jpg");
    }

    /**
     * 保存方法
     */
    private File saveBitmapToFile(Bitmap bitmap, File file) throws IOException {
        // Any file already at this name is replaced; the bitmap is written as JPEG at quality 100,
        // and the stream is closed in finally even when compress or flush throws.
        if (file.exists()) {
            file.delete();
        }
        file.createNewFile();
        // 设置图片压缩文件输出流
        BufferedOutputStream os = new BufferedOutputStream(new FileOutputStream(file));
        // 设置图片的压缩质量
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
            os.flush();
        } finally {
            os.close();
        }
        return file;
    }

    /**
     * 显示对话框
     */
    private void showDialog(final Bitmap item, final int position) {
        View view = LayoutInflater.from(this).inflate(R.layout.photo_choose_dialog, null);
        imgSelect = (Button) view.findViewById(R.id.img_btn);
        cameraSelect = (Button) view.findViewById(R.id.camera_btn);
        cancelBtn = (Button) view.findViewById(R.id.cancle_btn);
        // dex 2 turns the dialog into a delete prompt: the gallery button is hidden and the camera
        // button is relabeled and restyled.
        if (dex == 2) {
            imgSelect.setVisibility(View.GONE);
            cameraSelect.setText("删除");
            cameraSelect.setBackgroundResource(R.drawable.photo_cancel_selector);
        }

        final Dialog dialog = new Dialog(this, R.style.transparentFrameWindowStyle);
        dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = dialog.getWindow(); // 得到对话框

        window.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams wl = window.getAttributes();

        wl.x = 0;
        wl.y = getWindowManager().getDefaultDisplay().getHeight();
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // Applies the edited position and size attributes to the window.
        dialog.onWindowAttributesChanged(wl);
        dialog.setCanceledOnTouchOutside(true); // 点击外围关闭弹框

        dialog.show();
        imgSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // 激活系统图库，选择一张图片
                Intent intent = new Intent(Intent.ACTION_PICK);
                // 开启一个带有返回值的Activity,请求码为4
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                // The picked image returns under code 4 and is read by setFileToView.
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
            public void onClick(View v) {
                dialog.dismiss();

                if (dex == 1) {// 调用照相机
                    // Without camera permission only the permission dialog is shown, and the
                    // capture needs another tap.
                    if (!Utils.getInstance().hasCameraPermission(context)) {
                        Utils.getInstance().showCameraPermissionDialog(context);
                    } else {
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // 指定调用相机拍照后照片的储存路径
                        initFile();

                        // tempFile is set just before this, so setFileToView reads the capture
                        // from the same path under code 1.
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
                        startActivityForResult(intent, 1);
                    }
                } else if (dex == 2) {
                    // bitmaplist drops the first entry equal to item while files drops by
                    // position; the two lists stay aligned only when item sits at position.
                    bitmaplist.remove(item);
                    files.remove(position);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * 监听器
     */
    @Override
    public void onClick(View v) {
        // Any box tap reveals the explanation text and the input field.
        tv_explan.setVisibility(View.VISIBLE);
        otherText.setVisibility(View.VISIBLE);
        // The checked state of the boxes is not read; reportType is whichever box was tapped last,
        // and tapping it again keeps it.
        switch (v.getId()) {
            case R.id.cb0:
                reportType = "1";
                setNoFocusPic(cb0);
                break;
            case R.id.cb1:
                reportType = "2";
                setNoFocusPic(cb1);
                break;
            case R.id.cb2:
                reportType = "3";
                setNoFocusPic(cb2);
                break;
            case R.id.cb3:
                reportType = "4";
                setNoFocusPic(cb3);
                break;
            case R.id.cb4:
                reportType = "5";
                setNoFocusPic(cb4);
                break;
            case R.id.cb5:
                reportType = "6";
                setNoFocusPic(cb5);
                break;
        }
    }

    @Subscribe
    public void onEventMainThread(SFCarSendActivity.SFCarDeleteEvent event) {
        // The event is acted on only when deleteIndex is below the list size.
        if (bitmaplist.size() > event.deleteIndex) {
            // When the last entry is a real image there is no placeholder, so one is appended to
            // both lists first; e.g. [a, b, c, d] deleting index 1 becomes [a, c, d, null].
            if (bitmaplist.get(bitmaplist.size() - 1) != null) {
                bitmaplist.add(null);
                files.add(null);
            }

            bitmaplist.remove(event.deleteIndex);
            files.remove(event.deleteIndex);
            adapter.notifyDataSetChanged();
            // The first matching path is removed from each path list, so the picker and the
            // previewer no longer get it.
            if (temppaths.contains(event.path)) {
                temppaths.remove(event.path);
            }
            if (paths.contains(event.path)) {
                paths.remove(event.path);
            }
        }
    }

    /**
     * Resets all six icons, then marks cb, so only the tapped box shows the selected icon.
     */
    private void setNoFocusPic(CheckBox cb) {
        cb0.setButtonDrawable(R.drawable.list_icon_select_no);
        cb1.setButtonDrawable(R.drawable.list_icon_select_no);
        cb2.setButtonDrawable(R.drawable.list_icon_select_no);
        cb3.setButtonDrawable(R.drawable.list_icon_select_no);
        cb4.setButtonDrawable(R.drawable.list_icon_select_no);
        cb5.setButtonDrawable(R.drawable.list_icon_select_no);

        cb.setButtonDrawable(R.drawable.list_icon_select_yes);
    }

    /**
     * 显示自定义dialog
     */
    private void showDialog(final String content) {
        // Confirmation before the submit, which the message says cannot be undone.
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        View view = LayoutInflater.from(this).inflate(R.layout.customdialog, null);

        TextView message = (TextView) view.findViewById(R.id.message);

        message.setText("确定举报该信息?提交后无法撤销!");
        Button cancel = (Button) view.findViewById(R.id.cancel_btn);
        Button query = (Button) view.findViewById(R.id.confirm_btn);
        query.setText("举报");
        query.setTextColor(Color.RED);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });

        query.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // activityType "3" reports a user through insertUserReport; any other value, null
                // included, reports content through insertReport.
                if ("3".equals(activityType)) {
                    insertUserReport(content);
                } else {
                    insertReport(content);
                }
                // The dialog closes right after the request starts; the outcome is shown by the
                // request callbacks.
                dialog.cancel();
            }
        });

        dialog.setView(view);
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }
}
