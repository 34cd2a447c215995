/*
 * Lets the user crop one image to a fixed height-to-width ratio and returns the cropped file's
 * path as the activity result. onCreate reads the path extra; a local file is downscaled and
 * re-saved on a pool thread into a temporary JPEG, while any other value is loaded remotely by the
 * crop layout. Background work reports back through mHandler messages, so view updates happen on
 * the main thread in handleMessage. Clipping can start only after the layout's ready callback
 * enables the confirm button, and onDestroy deletes the temporary copy.
 */
package com.evbevio.cyrivel.activity.plus.diary.cutimg;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.ThreadManager;
import com.evbevio.cyrivel.base.BaseActivity;
import com.evbevio.cyrivel.util.FileAccessUtils;
import com.evbevio.cyrivel.util.ImageUtil;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.dialog.SimpleHUD;

import java.io.File;
import java.io.IOException;

public class ClipImageActivity extends BaseActivity implements Handler.Callback {
	public static final String EXTRA_IMAGE_URLS ="image_urls";
	public static final String IS_FROM_PERSONAL_HOMEPAGE = "IS_FROM_PERSONAL_HOMEPAGE";
	private ClipImageLayout		mClipImageLayout;
	private final int 			MSG_COMPRESS_IMAGE_FINISH = 1;
	private final int 			MSG_COMPRESS_CLIP_FINISH = 2;
	private Handler			mHandler = new Handler(this);
	private File				mDeleteFile;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cutimage);
		setTitleText("裁切");
		titleNext.setText("确定");
		// Confirm stays disabled until the layout's onReady fires, so clip() cannot be triggered
		// before that callback.
		titleNext.setEnabled(false);
		titleNext.setTextColor(0xffffffff);
		titleNext.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		titleNext.setBackgroundResource(R.drawable.corner_button_blue3);
		titleNext.setPadding(Utils.dip2px(this,10),Utils.dip2px(this,5),Utils.dip2px(this,10),Utils.dip2px(this,5));
		RelativeLayout.LayoutParams layoutParams=new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(0,0,Utils.dip2px(this,10),0);
		layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		titleNext.setLayoutParams(layoutParams);
		Intent intent = getIntent();
		// Both ratio parts default to 1, which gives a square crop frame when the caller passes
		// neither extra.
		int hScale = 1;
		int wScale = 1;
		if(intent.hasExtra("heightForScale")){
			hScale = intent.getIntExtra("heightForScale", 1);
		}
		if(intent.hasExtra("widthForScale")){
			wScale = intent.getIntExtra("widthForScale", 1);
		}

		mClipImageLayout = (ClipImageLayout) findViewById(R.id.id_clipImageLayout);
		mClipImageLayout.setHWScale(hScale,wScale);
		mClipImageLayout.setOnResourceReadyListener(new ClipImageLayout.OnResourceReadyListener() {
			@Override
			public void onReady() {
				SimpleHUD.dismiss();
				titleNext.setEnabled(true);
			}
		});
		titleNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				clip();
			}
		});
		String pathUrl = intent.getStringExtra(EXTRA_IMAGE_URLS);
		if (TextUtils.isEmpty(pathUrl)) {
			Utils.getInstance().showTextToast("图片没有找到");
			finish();
			return;
		}

		File file = new File(pathUrl);
		// A path that is not an existing local file is treated as a remote image name rather than
		// rejected.
		if (file.exists()) {
			compressImage(file);
		} else {
			SimpleHUD.showLoadingMessage(this, true);
			mClipImageLayout.setImageUrl("http://res.images.example/img/" + pathUrl);
		}
	}

	private void compressImage(final File imgFile) {
		// Named by the current time so repeated launches do not overwrite each other's copy;
		// handleMessage prefers this file and onDestroy deletes it.
		mDeleteFile = new File(FileAccessUtils.getImagePath(), System.currentTimeMillis() + ".jpg");
		SimpleHUD.showLoadingMessage(this, true);
		ThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {@Override
		public void run() {
			compress(imgFile.getAbsolutePath(), 1080, 1920);
			mHandler.obtainMessage(MSG_COMPRESS_IMAGE_FINISH, imgFile).sendToTarget();
		}});
	}

	/**
	 * Decodes the bounds first, picks a sample size, then decodes, rotates and writes the result
	 * to mDeleteFile. If rotation yields null or saving fails, no file is written and
	 * handleMessage falls back to the original. Example with a 3000x4000 image, w=1080 and h=1920:
	 * the loop gives 2, then ceil(4000/1920)=3 and ceil(3000/1080)=3, so the final inSampleSize is
	 * 3.
	 */
	private void compress(String localString, int w, int h) {
		BitmapFactory.Options localOptions = new BitmapFactory.Options();
		localOptions.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(localString, localOptions);
		int iHeight = localOptions.outHeight;
		int iWidth = localOptions.outWidth;
		int be = 1;
		if (iHeight > h || iWidth > w) {
			int heightRatio = iHeight / 2;
			int widthRatio = iWidth / 2;
			while (heightRatio / be > h && widthRatio / be > w) {
				be *= 2;
			}
		}
		localOptions.inSampleSize = be;
		localOptions.inJustDecodeBounds = false;
		// In effect the final sample size is the larger of the two rounded-up ratios, or 1 when
		// the image already fits within w by h, because the loop can only have run when one of
		// these ratios exceeds 1.
		be = (int) Math.ceil(((float) localOptions.outHeight / h));
		int be2 = (int) Math.ceil(((float) localOptions.outWidth / w));
		if (be > 1 || be2 > 1) {
			if (be > be2) {
				localOptions.inSampleSize = be;
			}else{
				localOptions.inSampleSize = be2;
			}
		}
		localOptions.inJustDecodeBounds = false;
		Bitmap localBitmap = BitmapFactory.decodeFile(localString, localOptions);
		Bitmap rotatedBitmap = ImageUtil.rotatingImage(localString,localBitmap);
		if (rotatedBitmap == null) {
			return;
		}
		try {
			ImageUtil.saveBitmapToFile(rotatedBitmap,mDeleteFile);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void clip() {
		// The bitmap is captured on the main thread; only the file write is handed to the pool
		// thread.
		final Bitmap bitmap = mClipImageLayout.clip();
		SimpleHUD.showLoadingMessage(this, "正在裁切图片", false);
		ThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {@Override
		public void run() {
			File file = ImageUtil.saveFile(ClipImageActivity.this,false,false,null,bitmap);
			mHandler.obtainMessage(MSG_COMPRESS_CLIP_FINISH, file.getPath()).sendToTarget();
		}});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mDeleteFile != null && mDeleteFile.exists()) {
			mDeleteFile.delete();
		}
		// Drops pending compress or clip results so handleMessage does not touch the views of a
		// destroyed activity.
		mHandler.removeCallbacksAndMessages(null);
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case MSG_COMPRESS_IMAGE_FINISH:
			if (mDeleteFile != null && mDeleteFile.exists()) {
				mClipImageLayout.setImageFile(mDeleteFile);
			} else if (msg.obj != null && msg.obj instanceof File) {
				mClipImageLayout.setImageFile((File)msg.obj);
			}
			SimpleHUD.dismiss();
			break;
		case MSG_COMPRESS_CLIP_FINISH:
			SimpleHUD.dismiss();
			// finish() runs even when no path came back, and then the caller receives no
			// RESULT_OK.
			if (msg.obj != null && msg.obj instanceof String) {
				String filePath = (String) msg.obj;
				if (!TextUtils.isEmpty(filePath)) {
					Intent intent = new Intent();
					intent.putExtra("cutimage_bitmap", filePath);
					setResult(RESULT_OK, intent);
				}
			}
			finish();
			break;
		}
		return false;
	}

}
