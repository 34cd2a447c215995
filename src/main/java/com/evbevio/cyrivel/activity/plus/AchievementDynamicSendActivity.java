/*
 * Posts an earned achievement as a dynamic. It takes an AchievementInfo from an intent extra,
 * downloads and renders the achievement's share image for preview, and uploads that image when the
 * user sends. In the normal path sendDynamic runs twice: the first call has no share URL and
 * triggers loadShareImage(true), whose upload step calls sendDynamic again once the server returns
 * a path. The second pass checks location, text length and image size, fills a DynamicInfoDB and
 * hands it to SendDycService. mImagePath and imageShareUrl carry state between these steps.
 */
package com.evbevio.cyrivel.activity.plus;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.evbevio.cyrivel.ApplicationLike;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.page5.imageBrower.ImageBrowseActivity;
import com.evbevio.cyrivel.http.APIClient;
import com.evbevio.cyrivel.model.AchievementInfo;
import com.evbevio.cyrivel.model.DynamicInfoDB;
import com.evbevio.cyrivel.model.HttpResp;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.services.SendDycService;
import com.evbevio.cyrivel.util.DataUtil;
import com.evbevio.cyrivel.util.ImageUtil;
import com.evbevio.cyrivel.util.RequestCallBackChild;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.dialog.CustomDialog;
import com.evbevio.cyrivel.view.dialog.SimpleHUD;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

@Deprecated
public class AchievementDynamicSendActivity extends DynamicBaseActivity {

	private static final String EXTRA_ACHIEVE_INFO = "com.evbevio.cyrivel.activity.plus.EXTRA_PATH";
	private AchievementInfo mAchievementInfo;

	private ImageView mDynamicIV;
	private String mImagePath;
	private String imageShareUrl;

	/**
	 * Static entry point; the info travels as a Serializable extra under EXTRA_ACHIEVE_INFO and is
	 * read back in initData.
	 */
	public static void actionStart(Context context, AchievementInfo info) {
		Intent intent = new Intent(context, AchievementDynamicSendActivity.class);
		intent.putExtra(EXTRA_ACHIEVE_INFO, info);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initData();
		// A missing achievement ends the screen before views are bound, so the later steps never
		// run with null info.
		if (mAchievementInfo == null) {
			Utils.getInstance().showTextToast("所分享的成就不存在！");
			finish();
		} else {
			initViews();
			setListeners();
		}
	}

	@Override
	protected int inflateLayout() {
		return R.layout.activity_achievement_dynamic_send;
	}

	private void initData() {
		Intent intent = getIntent();
		mAchievementInfo = (AchievementInfo) intent.getSerializableExtra(EXTRA_ACHIEVE_INFO);
		// This value is copied onto the outgoing record in sendDynamic.
		dynamicType = 13;
		// Loads the image for preview only, without uploading, so mImagePath is ready for the
		// image browser and later file checks.
		if (mAchievementInfo != null) loadShareImage(false);
	}

	private void loadShareImage(final boolean isUploadBitmap) {
		// The loading HUD is shown only on the send path; both callbacks dismiss it.
		if (isUploadBitmap) SimpleHUD.showLoadingMessage(mContext, getString(R.string.loading), true);
		// The remote URL is a fixed base plus the achievement's image name. The callback gives
		// both the rendered bitmap and the local file path it was saved to.
		ImageUtil.loadAcheveShareImg("http://res.app.example/tt/img/" + mAchievementInfo.getAchieveImage(), mAchievementInfo, new ImageUtil.LoadAcheveShareImgCallback() {
			@Override
			public void onSuccess(Bitmap bitmap, String imagePath) {
				SimpleHUD.dismiss();
				mDynamicIV.setImageBitmap(bitmap);
				mImagePath = imagePath;
				// On the send path, the freshly saved file is uploaded right away, which leads
				// back into sendDynamic.
				if (isUploadBitmap) upLoadShareBitmap(mImagePath);
			}

			@Override
			public void onFail() {
				SimpleHUD.dismiss();
				Toast.makeText(mContext, "图片下载错误", Toast.LENGTH_SHORT).show();

			}
		});

	}

	private void upLoadShareBitmap(String mImagePath) {
		File file = new File(mImagePath);
		// An upload is attempted only if the saved file still exists on disk; otherwise a toast is
		// shown and nothing is sent.
		if (!file.exists()) {
			Utils.getInstance().showTextToast(R.string.file_not_exist);
			return;
		}
		APIClient.upload("res", "jpg", file, new RequestCallBackChild() {

			@Override
			public void onSuccess(ResponseInfo<String> resp, String inter) {
				SimpleHUD.dismiss();
				// The response body is parsed as JSON into a string map; its "path" entry becomes
				// the share URL that lets sendDynamic pass its first check.
				final HttpResp<HashMap<String, String>> result = JSON.parseObject(resp.result, new TypeReference<HttpResp<HashMap<String, String>>>() {
				});
				if (result.getResultCode() == APIClient.HTTP_RESULT_SUCCESS) {
					HashMap<String, String> map = result.getResult();
					imageShareUrl = map.get("path");
					sendDynamic();
				} else {
					Toast.makeText(mContext, R.string.reset_fail_5, Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				super.onFailure(arg0, arg1);
				SimpleHUD.dismiss();
				Toast.makeText(mContext, R.string.error_network, Toast.LENGTH_SHORT).show();
			}
		});
	}

	private void initViews() {
		mDynamicIV = (ImageView) findViewById(R.id.iv_activity_achievement_dynamic_send);
	}

	private void setListeners() {
		mDynamicIV.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Tapping the preview opens the image browser on the local file. Any other click goes to
		// the base class.
		if (v.getId() == R.id.iv_activity_achievement_dynamic_send) {
			ImageBrowseActivity.actionStart(this, mImagePath);
		} else {
			super.onClick(v);
		}
	}

	@Override
	protected void sendDynamic() {
		// With no uploaded URL yet, this call only starts the download-and-upload chain and
		// returns; the upload success calls this method again.
		if (TextUtils.isEmpty(imageShareUrl)) {
			loadShareImage(true);
			return;
		}
		String locationFailStr = getString(R.string.locations_fail);
		String blogText = contentEET.getText().toString().trim();
		String releasePlace = locationTV.getText().toString().trim();
		Object object = locationTV.getTag();
		// When the location label still shows the failure text, nothing is sent. If GPS or the
		// network is on, a retry message is shown; if both are off, the user is asked to enable
		// GPS.
		if (locationFailStr.equals(releasePlace)) {
			//判断手机GPS是否关闭
			boolean isOPen = Utils.isOPenGPS(this);
			boolean isNetworkOPen = Utils.getInstance().isNetworkAvailable(getApplicationContext());
			if (isOPen || isNetworkOPen) {
				CustomDialog.Builder builder = new CustomDialog.Builder(this);
				builder.setMessage("网络异常，无法获取当前位置，请稍后再试~");
				builder.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				builder.create().show();
			} else {
				Utils.getInstance().showOpenGpsDialog(this);
			}
			return;
		} else {
			//将位置标签与地址拼接
			if (object != null) {
				// The tag on the location view is joined in front of the label. For example, tag
				// "Park" and label "Beijing" give "Park·Beijing", while a tag equal to the label
				// is used alone.
				if (releasePlace.equals(object)) {
					releasePlace = object.toString().trim();
				} else {
					releasePlace = object.toString().trim() + "·" + releasePlace;
				}
			}
		}
		File imgFile = new File(mImagePath);
		if (imgFile.isFile() && imgFile.exists() && imgFile.length() > 0) {
			// Default text is filled in only when interest words are not prepended and the user
			// typed nothing.
			if (!isHideInterestWord && TextUtils.isEmpty(blogText)) {
				blogText = "我获得了一个成就！";
			}

			int blogTextLength = 0;
			// The interest words count toward the 1000-character limit because they are prepended
			// at send time. For example, 10 words plus 995 typed characters gives 1005 and is
			// rejected.
			if (isHideInterestWord) {
				blogTextLength = interestwords.length() + blogText.length();
			} else {
				blogTextLength = blogText.length();
			}
			if (blogTextLength > 1000) {
				Utils.getInstance().showTextToast("输入的字数过长!");
			} else if (imgFile.length() / (1024.0 * 1024.0) > 5.5) {
				Utils.getInstance().showTextToast("图片太大,请重新挑选图片！");
			} else if (locationFailStr.equals(releasePlace)) {
				Utils.getInstance().showTextToast("没有获取到当前位置，无法发布动态！");
			} else {
				DynamicInfoDB dynamicInfo = new DynamicInfoDB();
				dynamicInfo.setTagCollection("");
				dynamicInfo.setImageCollection(imageShareUrl);
				try {
					// A non-numeric user id or level is ignored, leaving that field at its
					// default.
					dynamicInfo.setUserId(Integer.parseInt(UserConfig.getInstance().getUserId()));
				} catch (Exception e) {
				}
				dynamicInfo.setNickName(UserConfig.getInstance().getNickName().trim());
				dynamicInfo.setSex(UserConfig.getInstance().getSex());
				dynamicInfo.setHeadIcon(UserConfig.getInstance().getUserPhotoUrl());
				try {
					dynamicInfo.setLev(Integer.parseInt(UserConfig.getInstance().getLev()));
				} catch (Exception e) {
				}
				dynamicInfo.setMedalName(UserConfig.getInstance().getMedalName());
				dynamicInfo.setId(Utils.getInstance().getOnlyId());
				dynamicInfo.setDynamicType(dynamicType);
				dynamicInfo.setReleasePlace(releasePlace);
				if (isHideInterestWord) blogText = interestwords + blogText;
				dynamicInfo.setContent(blogText);
				dynamicInfo.setGreatNumber(0);
				dynamicInfo.setCreateTime(DataUtil.sdf.format(new Date()));
				dynamicInfo.setCommentsNumber(0);
				dynamicInfo.setDestination(UserConfig.getInstance().getTargetArea());
				dynamicInfo.setGreatState(1);
				dynamicInfo.setCelebrityMedal(Utils.getInstance().getDycMedal(getApplicationContext()));

				// The send state, visibility and share checkboxes are carried on the record for
				// the service to act on.
				dynamicInfo.dycSendState = 1;
				dynamicInfo.bowsePower = bowsePower;
				dynamicInfo.isWechatShare = weChatCB.isChecked();
				dynamicInfo.isQzoneShare = qZoneCB.isChecked();
				dynamicInfo.isSinaShare = sinaCB.isChecked();
				dynamicInfo.tagType = tagType;
				dynamicInfo.tagTypeCollection = "";
				if (!TextUtils.isEmpty(ApplicationLike.getCurrentLatitude(this)))
					dynamicInfo.setLatitude(ApplicationLike.getCurrentLatitude(this));
				if (!TextUtils.isEmpty(ApplicationLike.getCurrentLongitude(this)))
					dynamicInfo.setLongitude(ApplicationLike.getCurrentLongitude(this));
				if (!TextUtils.isEmpty(ApplicationLike.currentCityPostCode))
					dynamicInfo.setCurrentPostCode(ApplicationLike.currentCityPostCode);
				// Because it is set after the city post code, the current city code wins whenever
				// both are present.
				if (!TextUtils.isEmpty(ApplicationLike.getInstance().getCurrentCityCode()))
					dynamicInfo.setCurrentPostCode(ApplicationLike.getInstance().getCurrentCityCode());
				if (!TextUtils.isEmpty(ApplicationLike.currentAddress))
					dynamicInfo.setCurrentAddress(ApplicationLike.currentAddress);
				if (!TextUtils.isEmpty(ApplicationLike.province))
					dynamicInfo.setProvince(ApplicationLike.province);
				if (!TextUtils.isEmpty(ApplicationLike.currentCity))
					dynamicInfo.setCity(ApplicationLike.currentCity);
				if (!TextUtils.isEmpty(ApplicationLike.area))
					dynamicInfo.setArea(ApplicationLike.area);

				if (!TextUtils.isEmpty(tagId)) {
					dynamicInfo.setTagId(Integer.parseInt(tagId));
					dynamicInfo.setTagsName(wordsName);
					dynamicInfo.setTagsState(wordState);
				}

				if (noticeUserIds.size() > 0) {
					String idsStr = "";
					// The ids are joined with commas and no trailing separator, so [3, 7, 9]
					// becomes "3,7,9".
					for (int i = 0; i < noticeUserIds.size(); i++) {
						if (i == noticeUserIds.size() - 1) {
							idsStr += noticeUserIds.get(i);
						} else {
							idsStr += noticeUserIds.get(i) + ",";
						}
					}
					dynamicInfo.setRemindUserId(idsStr);
				}

				// The file is decoded only to read its pixel dimensions. The bitmap is recycled
				// once the service has been started.
				Bitmap bitmap = BitmapFactory.decodeFile(mImagePath);
				dynamicInfo.setImageWidthAndHeight(bitmap.getWidth(), bitmap.getHeight());
				dynamicInfo.setUniqueKey(mUniqueKey);

				//发送动态
				Intent sendIntent = new Intent(getApplicationContext(), SendDycService.class);
				sendIntent.putExtra("dycInfo", dynamicInfo);

				if (!isCanDelete) {
					// The "where" marker is added only when isCanDelete is false.
					sendIntent.putExtra("where", "INTEREST_SEND");
				}

				ArrayList<String> modifydFilePath = new ArrayList<String>();
				modifydFilePath.add(imgFile.getAbsolutePath());
				// The service gets the absolute path of the one local image in a list, next to the
				// remote URL already set on the record.
				sendIntent.putExtra("modifydFilePath", modifydFilePath);
				startService(sendIntent);

				if (!bitmap.isRecycled()) {
					bitmap.recycle();
				}
				// The screen closes as soon as the service is started; posting goes on in
				// SendDycService.
				finish();
			}
		} else {
			Utils.getInstance().showTextToast("请上传图片!");
		}
	}

	@Override
	protected void exitActivity() {
		// Leaving goes through the confirmation dialog instead of closing directly.
		showExitDialog();
	}

	@Override
	protected void cleanData() {
	}

}
