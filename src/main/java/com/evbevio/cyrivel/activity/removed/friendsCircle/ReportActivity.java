/*
 * Lets the user pick one of six report reasons, optionally type a note and attach images, then
 * confirm and POST the report as a multipart request. Checkbox clicks set reportType through
 * onClick. Thumbnails live in bitmaplist and upload files in files; both are seeded with a
 * trailing null slot that the adapter uses as the add button, and new images are inserted just
 * before it. Picker results are compressed by handleImage before being added, while camera,
 * gallery and crop results go through setFileToView and setPicToView. The report button validates
 * the input, asks for confirmation in showDialog(String), and then calls insertUserReport when
 * activityType is "3" or insertReport otherwise.
 */
package com.evbevio.cyrivel.activity.removed.friendsCircle;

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
import com.evbevio.cyrivel.activity.page5.imageBrower.ImagePreviewActivity;
import com.evbevio.cyrivel.activity.recorderVideo.media.MediaChooseLimit;
import com.evbevio.cyrivel.activity.recorderVideo.media.CyrivelMediaChooseActivity;
import com.evbevio.cyrivel.adapter.ReportImageAdapter;
import com.evbevio.cyrivel.base.BaseActivity;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.http.HttpUtilsSign;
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

import org.json.JSONException;
import org.json.JSONObject;

public class ReportActivity extends BaseActivity implements View.OnClickListener, ReportImageAdapter.ReportImageClickListener {
	private Context context;
	private TextView tv_explan;
	private CheckBox cb0;
	private CheckBox cb1;
	private CheckBox cb2;
	private CheckBox cb3;
	private CheckBox cb4;
	private CheckBox cb5;
	private Button btnreport;
	private GridForScrollView dynamicImageSend;
    private EditText otherText;

    /**
     * Stays empty until a reason checkbox is clicked, and the report button refuses to submit
     * while it is empty; onClick overwrites it with a value from "1" to "6".
     */
    private String reportType = "";
	ImageView choose;
	TextView chooseText;
	private ReportImageAdapter adapter;
	private Bitmap bitMap;
	private File tempFile, imgFile;
	/**
	 * Kept index-aligned with bitmaplist: every add inserts at size() - 1 in both lists, so the
	 * images stay ahead of the null placeholder added in initData.
	 */
	private ArrayList<File> files = new ArrayList<File>();
	private ArrayList<Bitmap> bitmaplist = new ArrayList<Bitmap>();
	private Handler handler = new Handler();
	/**
	 * Directory that receives camera captures and saved bitmaps; initData empties it on entry and
	 * initFile creates it when needed.
	 */
	private final String fileUrl = FileAccessUtils.getImagePath();
	private static final int REQUEST_CODE_PHOTO_GALLERY = 10002;
	private Intent intent;
	/**
	 * Chooses the branch in showDialog(Bitmap, int): 1 launches the camera, and 2 hides the
	 * gallery button and turns the second button into delete. It starts at 0.
	 */
	private int dex = 0;
	private Button imgSelect, cameraSelect, cancelBtn;

	/**
	 * Paths handed to the media picker as its current selection; onActivityResult replaces the
	 * previously counted entries with each new batch.
	 */
	private ArrayList<String> paths = new ArrayList<>();
	/**
	 * Every path accepted from the picker; its size sets how many more the picker may return (4
	 * minus size), and the preview screen pages through it.
	 */
	private ArrayList<String> temppaths = new ArrayList<>();
	private String activityType, activityId, userId, friendId;

	/**
	 * The three extras are read back in initData; activityType later decides which endpoint the
	 * confirm button calls.
	 */
	public static void actionStart(Context context, String activityId, String activityType, String friendId) {
		Intent intent = new Intent(context, ReportActivity.class);
		intent.putExtra("activityType", activityType);
		intent.putExtra("activityId", activityId);
		intent.putExtra("friendId", friendId);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_report);

		setTitleText("举报");
		intent = getIntent();
		context = this;

		initView();
		initData();
		initEvent();
        // Sets the shared static image selection limit on ApplicationLike once the views, data and
        // listeners are ready.
        ApplicationLike.IMAGE_SELECT_LIMIT=3;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void initView() {
		tv_explan = (TextView) findViewById(R.id.tv_explain);
        otherText = (EditText) findViewById(R.id.etother);
        btnreport = (Button) findViewById(R.id.btn_report);
		dynamicImageSend = (GridForScrollView) findViewById(R.id.dynamic_image_send);

		cb0 = (CheckBox) findViewById(R.id.cb0);
		cb1 = (CheckBox) findViewById(R.id.cb1);
		cb2 = (CheckBox) findViewById(R.id.cb2);
		cb3 = (CheckBox) findViewById(R.id.cb3);
		cb4 = (CheckBox) findViewById(R.id.cb4);
		cb5 = (CheckBox) findViewById(R.id.cb5);
		cb0.setOnClickListener(this);
		cb1.setOnClickListener(this);
		cb2.setOnClickListener(this);
		cb3.setOnClickListener(this);
		cb4.setOnClickListener(this);
		cb5.setOnClickListener(this);
	}

	private void initData() {
		userId = UserConfig.getInstance().getUserId();
		activityType = getIntent().getStringExtra("activityType");
		activityId = getIntent().getStringExtra("activityId");
		friendId = getIntent().getStringExtra("friendId");
		// 末尾放一个null占位,用作添加图片按钮,新图片插在它之前
		bitmaplist.add(null);
		// files gets the same placeholder so both lists keep the same length and index order.
		files.add(null);

		// The adapter receives both lists, and later code changes them in place and calls
		// notifyDataSetChanged instead of passing new lists.
		adapter = new ReportImageAdapter(this, this, bitmaplist, files, R.layout.item_report_image);
		dynamicImageSend.setAdapter(adapter);
        //进入此界面时清空之前的文件,不管上次是否成功
        File directory = new File(fileUrl);
        // This local array shadows the files field and only lists the on-disk image directory;
        // listFiles returns null when the directory is missing or unreadable, hence the check.
        File[] files = directory.listFiles();
        if (files != null) {
            for(int i=0;i<files.length;i++) {
                files[i].delete();
            }
        }
	}

	private void initEvent() {
		titleBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Utils.getInstance();
				// Hides the soft keyboard for the back button's view, then closes the screen.
				Utils.hideSoftKeyboard(v, context);
				finish();
			}
		});
		btnreport.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                // Checks run in order: a reason is required first, then the trimmed note may have
                // at most 200 characters, so a 201-character note shows a toast and nothing is
                // sent. Only then does the confirmation dialog appear.
                if(TextUtils.isEmpty(reportType)){
					Toast.makeText(context,"请选择举报原因",Toast.LENGTH_SHORT).show();
					return;
				}
                String content = otherText.getText().toString().trim();
                if(content.length()>200){
                    Toast.makeText(context,"补充说明内容输入字数过长!",Toast.LENGTH_SHORT).show();
                    return;
                }
                showDialog(content);
			}
		});
	}


	/**
	 * 添加图片、查看大图回调
	 */

	@Override
	public void clickImage(int position) {
		// The position is ignored. With two paths already in temppaths, the picker may return 4 -
		// 2 = 2 more pictures. paths is passed so the picker can mark them as chosen, and the
		// result returns under REQUEST_CODE_PHOTO_GALLERY.
		new CyrivelMediaChooseActivity.Builder()
				.from(this)
				.createOption()
				.putOptionExtra("maxcount", 4 - temppaths.size())
				.putOptionExtra("paths", paths)
				.buildPhotoIntent(4 - temppaths.size(), REQUEST_CODE_PHOTO_GALLERY)
                .setLimit(MediaChooseLimit.ONLY_PIC)
				.actionStart();
	}

	@Override
	public void clickDel(int position) {
		// Only the path lists are trimmed here, which lets the picker's remaining count grow back by
		// one.
		paths.remove(temppaths.remove(position));
	}

	@Override
	public void clickImageForLook(int position) {
		// The preview starts at the tapped position within temppaths.
		ImagePreviewActivity.actionStart(ReportActivity.this, position, temppaths);
	}


	/**
	 * 上传附件举报用户接口
	 */
	private void insertUserReport(String content) {
		HttpUtilsSign httpUtils = new HttpUtilsSign();
		RequestParams params = new RequestParams();
		// Sends the reporter, the activity type, the reported user (friendId), the reason and the
		// note; unlike insertReport, it sends no activityId.
		params.addBodyParameter("userId", userId);
		params.addBodyParameter("activityType", activityType);
		params.addBodyParameter("otherUserId", friendId);
		params.addBodyParameter("reportType", reportType);
		params.addBodyParameter("reportContent", content);
		// The size check skips the loop when only the placeholder is present, and the null test
		// skips the placeholder itself. Field names use index + 1, so an image at index 0 is sent
		// as imageCollection1.
		if (files.size() > 1) {
			for (int i = 0; i < files.size(); i++) {
				if (files.get(i) != null) {
					params.addBodyParameter("imageCollection" + (i + 1), files.get(i));
					LogUtil.i("cyrivel", "imageCollection" + i + "=" + files.get(i));
				}
			}
		}
		SimpleHUD.showLoadingMessage(context, "请稍候...", false);
		String url = "https://api.service.example/cyrivel/app/userInfo/insertReportUser";
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBackChild() {
			@Override
			public void onFailure(HttpException error, String message) {
				SimpleHUD.dismiss();
				Utils.getInstance().showTextToast(R.string.tip_network_fail);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo, String flagStr) {
				// The HUD is dismissed in both callbacks before the response is handled.
				SimpleHUD.dismiss();
				try {
					JSONObject json = new JSONObject(responseInfo.result);
					LogUtil.i("cyrivel", "判断是否举报成功json=" + json);
					String resultCode = json.getString("resultCode");
					// "10000" shows a success toast and closes the screen, and "9998" and "9999"
					// show error toasts. Any other code leaves the screen open without a message,
					// and a parse failure is only printed.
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
	 * 上传附件举报内容接口
	 */
	private void insertReport(String content) {
		HttpUtilsSign httpUtils = new HttpUtilsSign();
		RequestParams params = new RequestParams();
		params.addBodyParameter("userId", userId);
		// Null values are replaced before sending: activityType becomes "", activityId "0" and the
		// note "".
		params.addBodyParameter("activityType", activityType == null ? "" : activityType);
		params.addBodyParameter("activityId", activityId == null ? "0" : activityId);

		params.addBodyParameter("reportType", reportType);
		params.addBodyParameter("reportContent", content == null ? "" : content);
		// Attaches images the same way insertUserReport does, skipping the null placeholder and
		// numbering fields from imageCollection1.
		if (files.size() > 1) {
			for (int i = 0; i < files.size(); i++) {
				if (files.get(i) != null) {
					params.addBodyParameter("imageCollection" + (i + 1), files.get(i));
				}
			}
		}
		SimpleHUD.showLoadingMessage(context, "请稍候...", false);
		String url = "https://api.service.example/cyrivel/app/userInfo/insertReport";
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBackChild() {
			@Override
			public void onFailure(HttpException error, String message) {
				SimpleHUD.dismiss();
				Utils.getInstance().showTextToast(R.string.tip_network_fail);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo, String flagStr) {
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

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Codes 1 (camera), 4 (gallery) and 3 (crop) come from showDialog(Bitmap, int) and
		// startPhotoZoom, and REQUEST_CODE_PHOTO_GALLERY comes from clickImage.
		switch (requestCode) {
		case 1:
			// 如果没有数据并不是失败，而是当用户拍照后点退出按钮返回这里
			setFileToView(requestCode, data);
			break;
		case REQUEST_CODE_PHOTO_GALLERY:
			if(data!=null){
				// Only a picker result whose "code" extra is 100 is used; any other result is
				// ignored.
				if(data.getIntExtra("code",-1)==100){
					ArrayList<String> imagePaths = data.getStringArrayListExtra("paths");
					// Example: with temppaths [a] and paths [a], a result of [b] leaves paths as
					// [b] and temppaths as [a, b], and only b is compressed.
					paths.removeAll(temppaths);
					paths.addAll(imagePaths);
					temppaths.addAll(paths);
					dynamicImageSend.setFocusable(false);
					handleImage(paths);
                }
			}
			break;
		case 3:
			if (data != null) {
				setPicToView(data);
			}
			break;
		case 4:
			if (data != null) {
				if (data.getData() != null) {
					setFileToView(requestCode, data);
				}
			}
			break;
		default:
			break;
		}
	}

	private void handleImage(ArrayList<String> paths) {
		// Snapshot of the batch, so the async callbacks can map results back to source paths even
		// if the paths field is changed by a later result.
		final ArrayList<String> batch = new ArrayList<String>(paths);
		LubanUtils.getInstance().compressWithRxListString(paths).setOnImageCompressListener(new LubanUtils.OnImageCompressListener() {
			@Override
			public void onCompressSuccess(File file) {

			}

			@Override
			public void onCompressSuccessList(List<File> fileList) {
				for(int i = 0; i < fileList.size(); i++) {
					File file = fileList.get(i);
					Bitmap smallBitmap = ImageUtil.getSmallBitmap(file.getAbsolutePath());
					//达到5个时不再存数据; a skipped file drops its path from temppaths
					if (smallBitmap == null || bitmaplist.size() >= 5) {
						int idx = i < batch.size() ? temppaths.lastIndexOf(batch.get(i)) : -1;
						if (idx >= 0) {
							temppaths.remove(idx);
						}
						continue;
					}
					// Inserting at size() - 1 places the file and its thumbnail at the same index,
					// just before the placeholder.
					files.add(files.size() - 1,file);
					bitmaplist.add(bitmaplist.size() - 1, smallBitmap);

				}
				adapter.notifyDataSetChanged();
			}

			@Override
			public void onCompressError(Throwable error) {
				// On failure the whole batch stops counting: one occurrence (the last) of each
				// path is removed from temppaths, and every occurrence is removed from paths by
				// removeAll.
				for (String path : batch) {
					int idx = temppaths.lastIndexOf(path);
					if (idx >= 0) {
						temppaths.remove(idx);
					}
				}
				paths.removeAll(batch);
				Utils.getInstance().showTextToast("图片处理失败，请重新选择");
			}

		});
	}

	private void setFileToView(int requestCode, Intent data) {

		// path stays "" unless request 4 yields a content URI with a readable DATA column, or
		// request 1 finds the tempFile set before the camera launched.
		String path = "";
		if (requestCode == 4) {
			if (data == null) {
				Toast.makeText(this, "选择图片文件出错", Toast.LENGTH_SHORT).show();
				return;
			}
			Uri selectedImage = data.getData();
			if (selectedImage == null) {
				Toast.makeText(this, "选择图片文件出错", Toast.LENGTH_SHORT).show();
				return;
			}
			String[] filePathColumn = { MediaStore.Images.Media.DATA };
			Cursor cursor = getContentResolver().query(selectedImage,
					filePathColumn, null, null, null);
			if (cursor != null) {
				int columnIndex = cursor.getColumnIndexOrThrow(filePathColumn[0]);
				cursor.moveToFirst();
				// Reads the file path from the first row of the query result.
				path = cursor.getString(columnIndex);// 图片在的路径
				// The cursor is closed once the path is read.
				cursor.close();
			}
		} else if (requestCode == 1 && tempFile != null) {
			path = tempFile.getPath();
		}

		if (Utils.checkImageBySuffix(path)) {
			// The source path was already read, so initFile can replace tempFile with a new,
			// uniquely named JPEG that receives the zoomed copy without overwriting the source.
			initFile();
			Bitmap bmp = ImageUtil.getSmallBitmap(path);
			if (bmp == null){
				return;
			}
			bmp = ImageUtil.imageZoom(bmp);

			try {
				imgFile = saveBitmapToFile(bmp, tempFile);
			} catch (IOException e) {
				e.printStackTrace();
				return;
			}
			// The saved file holds the zoomed bitmap, while the grid shows a 240 by 240 scaled
			// copy of it.
			files.add(files.size() - 1,imgFile);
			bitmaplist.add(bitmaplist.size() - 1, ImageUtil.scaleImage(bmp, 240, 240));
			adapter.notifyDataSetChanged();
		} else {
			Toast.makeText(ReportActivity.this, "选择图片文件不正确", Toast.LENGTH_LONG)
					.show();
		}
	}

	// 裁剪
	public void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/jpeg");
		// 裁剪
		intent.putExtra("crop", "true");
		// 裁剪比例 1:1
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// 截取后图片大小
		intent.putExtra("outputX", 150);
		intent.putExtra("outputY", 150);
		// With return-data the cropped bitmap comes back inline in the result's "data" extra,
		// which setPicToView reads under request 3.
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 3);
	}

	// 保存裁剪好的图片文件
	private void setPicToView(Intent data) {
		// The list entries are added only after the save succeeds, so an IOException leaves both
		// lists unchanged. The same bitmap serves as both the saved image and the thumbnail.
		Bundle extras = data.getExtras();
		if (extras != null) {
			bitMap = (Bitmap) extras.getParcelable("data");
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
	 * 初始化文件夹
	 */
	private void initFile() {
		File directory = new File(fileUrl);
		if (!directory.isDirectory()) {
			directory.mkdir();
		}
		// A UUID file name gives each capture or save its own file in the image directory.
		tempFile = new File(FileAccessUtils.getImagePath(), Utils.getInstance().getUUID() + ".jpg");
	}

	/**
	 * Replaces any existing file and writes the bitmap as a JPEG at quality 100. The stream is
	 * closed in finally even if compress throws, and the same File is returned.
	 */
	private File saveBitmapToFile(Bitmap bitmap, File file) throws IOException {
		if (file.exists())
			file.delete();
		file.createNewFile();
		BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
		try {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
			bos.flush();
		} finally {
			bos.close();
		}
		return file;
	}

	// 选图、拍照或删除图片的底部对话框
	private void showDialog(final Bitmap bitmap, final int position) {

		View outerView = LayoutInflater.from(this).inflate(R.layout.photo_choose_dialog, null);
		imgSelect = (Button) outerView.findViewById(R.id.img_btn);
		cameraSelect = (Button) outerView.findViewById(R.id.camera_btn);
		cancelBtn = (Button) outerView.findViewById(R.id.cancle_btn);
		if (dex == 2) {
			imgSelect.setVisibility(View.GONE);
			cameraSelect.setText("删除");
			cameraSelect.setBackgroundResource(R.drawable.photo_cancel_selector);
		}
		final Dialog dialog = new Dialog(this, R.style.transparentFrameWindowStyle);
		dialog.setContentView(outerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		Window window = dialog.getWindow();
		// 设置显示动画
		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();
		// 设置显示位置
		wl.x = 0;
		// Setting y to the display height pushes the dialog to the bottom edge.
		wl.y = getWindowManager().getDefaultDisplay().getHeight();
		// 设置宽度
		wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
		wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		dialog.onWindowAttributesChanged(wl);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		imgSelect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				Intent photoGallery = new Intent(Intent.ACTION_PICK);
				photoGallery.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
				startActivityForResult(photoGallery, 4);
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
					if (!Utils.getInstance().hasCameraPermission(context)) {
						Utils.getInstance().showCameraPermissionDialog(context);
						return;
					}
					Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					initFile();
					// The camera writes into tempFile, which setFileToView reads back when the
					// result arrives under code 1.
					intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
					startActivityForResult(intentFromCapture, 1);
				} else if (dex == 2) {
					bitmaplist.remove(bitmap);
					files.remove(position);
					adapter.notifyDataSetChanged();
				}
			}
		});
	}

	/*
	 *
	 * 处理各个reportType的被点击事件
	 *
	 */
	@Override
	public void onClick(View v) {
		// Any reason click reveals the explanation text and the note field.
		tv_explan.setVisibility(View.VISIBLE);
        otherText.setVisibility(View.VISIBLE);

		switch (v.getId()) {
		case R.id.cb0:
			// The checkboxes map in order to reason codes: cb0 to "1" through cb5 to "6".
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
		default:
			break;
		}
	}

	/*
	 * 被点击切换图片状态
	 */
	private void setNoFocusPic(CheckBox checkBox) {
		// All six drawables are reset before the clicked box is marked, so only one shows as
		// selected. reportType holds the single chosen reason.
		cb0.setButtonDrawable(R.drawable.list_icon_select_no);
		cb1.setButtonDrawable(R.drawable.list_icon_select_no);
		cb2.setButtonDrawable(R.drawable.list_icon_select_no);
		cb3.setButtonDrawable(R.drawable.list_icon_select_no);
		cb4.setButtonDrawable(R.drawable.list_icon_select_no);
		cb5.setButtonDrawable(R.drawable.list_icon_select_no);
		checkBox.setButtonDrawable(R.drawable.list_icon_select_yes);
	}
    /**
     * content is captured from the report button handler. Confirm starts the request and then
     * cancels the dialog; cancel closes it without sending.
     */
    private void showDialog(final String content) {
        final AlertDialog dialog = new AlertDialog.Builder(ReportActivity.this).create();
        View outerView = LayoutInflater.from(ReportActivity.this).inflate(R.layout.customdialog, null);
        TextView text = ((TextView) outerView.findViewById(R.id.message));
        text.setText("确定举报该信息?提交后无法撤销!");
        Button cancel = (Button) outerView.findViewById(R.id.cancel_btn);
        Button confirm = (Button) outerView.findViewById(R.id.confirm_btn);
        confirm.setText("举报");
        confirm.setTextColor(Color.RED);
        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.cancel();
            }

        });
        confirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // activityType "3" reports a user through insertUserReport; every other value,
                // null included, goes to insertReport.
                if ("3".equals(activityType)) {
                    insertUserReport(content);
                } else {
                    insertReport(content);
                }
                dialog.cancel();
            }
        });

        dialog.setView(outerView);
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }
}
