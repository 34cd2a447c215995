/*
 * Shows an article as a preview built from intent data, and publishes it when the menu button is
 * tapped. onCreate reads the item list and the article field map, fills the header views set up by
 * BaseArticleActivity, and shows the current user's profile. submit queues the cover and each
 * image item not yet uploaded. upload then works through that queue one file at a time, each
 * completion calling upload again with the rest. When the queue is empty, insertArticle posts the
 * field map with the serialized items; on success ArticleResult builds share data and opens the
 * success screen.
 */
package com.evbevio.cyrivel.activity.page3.article;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.evbevio.cyrivel.ApplicationLike;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.page3.mark.TravelMarkAlbumSuccessActivity;
import com.evbevio.cyrivel.adapter.ArticleDetailAdapter;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.glide.ImgLoader;
import com.evbevio.cyrivel.http.APIClient;
import com.evbevio.cyrivel.model.ArticleDetail;
import com.evbevio.cyrivel.model.ArticleItem;
import com.evbevio.cyrivel.model.CloudAlbumDB;
import com.evbevio.cyrivel.model.HttpResp;
import com.evbevio.cyrivel.model.Item;
import com.evbevio.cyrivel.model.StatusBarStyle;
import com.evbevio.cyrivel.model.TShareData;
import com.evbevio.cyrivel.util.LogUtil;
import com.evbevio.cyrivel.util.RequestCallBackChild;
import com.evbevio.cyrivel.view.PullToZoomListViewExEx;
import com.evbevio.cyrivel.view.dialog.CustomDialog;
import com.evbevio.cyrivel.view.dialog.SimpleHUD;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Map;

import org.litepal.crud.DataSupport;

public class ArticlePreviewActivity extends BaseArticleActivity implements PullToZoomListViewExEx.OnScrollListener, View.OnClickListener {

	@Override
	protected int getLayoutRes() {
		return R.layout.activity_article_preview;
	}

	@Override
	protected boolean hasActionBar() {
		return false;
	}

	@Override
	protected StatusBarStyle getStatusBarStyle() {
		return StatusBarStyle.STATUS_BAR_STYLE_TRANSPARENT;
	}

	/**
	 * Items from the intent; submit and ArticleResult cast each one to ArticleItem, so the list
	 * must hold only that type.
	 */
	ArrayList<Item> items = new ArrayList<>();

	/**
	 * Article fields from the intent, read by keys such as backimage, beginTime and title; upload
	 * rewrites backimage and insertArticle adds content and location keys before posting the map.
	 */
	HashMap<String, Object> data;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Precondition: the intent must carry the list extra, because addAll on null throws.
		items.addAll((ArrayList<Item>) getIntent().getSerializableExtra("list"));
		ArticleDetailAdapter adapter = new ArticleDetailAdapter(this, items);
		adapter.setSystemAccount(UserConfig.getInstance().getSystemAccount());
		pullToZoomListViewExEx.setAdapter(adapter);
		data = (HashMap<String, Object>) getIntent().getSerializableExtra("article");
		ImgLoader.display(this, data.get("backimage").toString(), zoomView);
		// Counts items of type 0 as days, e.g. three type-0 items show 3 under the begin date.
		int day = 0;
		for (Item item : items) {
			if (item.getType() == 0) {
				day++;
			}
		}
		begin.setText(data.get("beginTime").toString() + "\n" + day + "天");
		// Read and like counts are fixed at zero in this preview.
		mReadCount.setText("0\n阅读");
		mLikeCount.setText("0\n推荐");
		back.setTextColor(Color.WHITE);
		title.setEmojText(data.get("title").toString(), 18);
		// The top bar title copies the header title's text as it stands after emoji processing.
		titleText.setText(title.getText().toString());
		titleText.setTextColor(Color.BLACK);

		ImgLoader.display(this, UserConfig.getInstance().getUserPhotoUrl(), mAvatarImg);
		mNickname.setText(UserConfig.getInstance().getNickName());
		int lev = 0;
		// A level that does not parse as a number falls back to 0.
		try {
			lev = Integer.parseInt(UserConfig.getInstance().getLev());
		} catch (Exception e) {
			e.printStackTrace();
		}
		mLevelView.setLevel(lev);
		mShowSex.setImageResource("M".equals(UserConfig.getInstance().getSex()) ? R.drawable.male_12x12 : R.drawable.female_12x12);//性别图标显示与否
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Computed once, at first focus, because view heights are only known after layout;
		// scrolling this far puts the header fully under the top bar.
		if (hasFocus && scrollTotal == 0)
			scrollTotal = HEADERVIEW_HEIGHT - actionBar.getHeight();
	}

	/**
	 * Scroll progress from 0 to 1, used as the top bar's alpha.
	 */
	private float percent;
	/**
	 * Scroll distance at which the bar turns fully opaque; it stays 0 until the window first gains
	 * focus.
	 */
	private int scrollTotal;

	@Override
	public void onScroll(boolean isTouchScroll, int y, int yMax) {
		// E.g. with scrollTotal 600 and y 300, percent is 0.5 and the bar alpha is 127; any y past
		// 600 is capped at 1.
		percent = y / (float) scrollTotal;
		percent = Math.min(1, percent);
		// Past the threshold the bar uses the dark back icon, plain menu and visible title; the
		// scrollTotal check keeps the light style until the threshold is known.
		if (y >= scrollTotal && scrollTotal != 0) {
			back.setCompoundDrawablesWithIntrinsicBounds(R.drawable.btn_new_back, 0, 0, 0);
			((TextView)menu).setTextColor(ContextCompat.getColor(mContext, R.color.color_5a5a5d));
			menu.setBackgroundColor(0);
			back.setText("");
			this.titleText.setVisibility(View.VISIBLE);
		} else {
			back.setCompoundDrawablesWithIntrinsicBounds(R.drawable.city_back, 0, 0, 0);
			back.setText("");
			((TextView)menu).setTextColor(Color.WHITE);
			menu.setBackgroundResource(R.drawable.selector_rect_round_half_black);
			this.titleText.setVisibility(View.GONE);
		}
		actionBar.setBackgroundColor(Color.argb((int) (255 * percent), 255, 255, 255));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_back:
				finish();
				break;
			case R.id.btn_menu:
				submit();
				break;
			default:
				break;
		}
	}

	/**
	 * Bytes finished so far and total bytes to send, used for the percent in the loading message;
	 * both are reset on each submit so a retry starts from zero.
	 */
	private long currentProgress = 0, totalProgress = 0;

	private void submit() {
		currentProgress = totalProgress = 0;
		LinkedList<ArticleItem> uploads = new LinkedList<>();
		// The cover goes first in the queue as a pseudo-item of type -1, which upload uses to
		// write its result into data instead of onto an item.
		ArticleItem cover = new ArticleItem();
		cover.setType(-1);
		cover.setImage(String.valueOf(data.get("backimage")));
		uploads.add(cover);
		for (int i = 0; i < items.size(); i++) {
			ArticleItem item = (ArticleItem) items.get(i);
			// Items with no image, or already marked uploaded such as on a retry, are left out.
			if (!TextUtils.isEmpty(item.getImage()) && !item.isUploaded()) {//过滤已上传图片
				uploads.add(item);
			}
		}
		// Only files that will really be sent count towards totalProgress; synced cloud-album
		// items are resolved from the local database instead.
		for (ArticleItem item : uploads) {
			if (!item.isFromCloudAlbum() || !item.isSync()) {
				totalProgress += new File(item.getImage()).length();
			}
		}
		upload(uploads);
	}

	private void upload(final LinkedList<ArticleItem> uploads) {
		// An empty queue means every queued image has been handled, so the article itself is
		// posted.
		if (uploads.isEmpty()) {
			insertArticle();
		} else {
			final ArticleItem item = uploads.getFirst();
			final File file = new File(item.getImage());
			// Synced cloud-album items and missing local files are not sent; their image comes
			// from the stored CloudAlbumDB record, its URL when synced, else its local path.
			if (item.isFromCloudAlbum() && item.isSync()
					|| !file.exists()) {//自定义item:图片从相册中,已经又连接,应从数据库中获取
				CloudAlbumDB db = DataSupport.find(CloudAlbumDB.class, item.getLocalFileId());
				// The head is removed before the lookup result is used, so the queue shrinks and
				// the recursion ends even when no record is found.
				ArticleItem uploadSuccessItem = uploads.removeFirst();
				if (db != null) {
					item.setImage(db.isSync() ? db.getUrl() : db.getImagePath());
					if (item.getType() == -1) {
						data.put("backimage", uploadSuccessItem.getImage());//修改封面图
					} else {
						item.setImage(uploadSuccessItem.getImage());//修改图片
						item.setUploaded(true);
					}
				}
				upload(uploads);
			} else {
				// The upload is asynchronous and the next file starts only from onSuccess, so a
				// failure stops the chain with the rest of the queue unsent.
				APIClient.upload("res", "jpg", file, new RequestCallBackChild() {
					@Override
					public void onLoading(long total, long current, boolean isUploading) {
						super.onLoading(total, current, isUploading);
						if (total > 0 && current > 0) {
							// Percent counts finished files plus this file's bytes so far, e.g.
							// 400 done, 100 of the current file and 1000 in total give 50; it is
							// capped at 100.
							int progress = (int) ((currentProgress + current) * 100 / totalProgress);
							if (progress > 100) {
								progress = 100;
							}
							SimpleHUD.showLoadingMessage(mContext, String.format(Locale.getDefault(), "发布中(%d%%)", progress), false);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						super.onFailure(error, msg);
						SimpleHUD.dismiss();
						onSendFail();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo, String url) {
						LogUtil.i("upload", responseInfo.result);
						HttpResp resp = JSON.parseObject(responseInfo.result,
								new TypeReference<HttpResp<Map<String, String>>>() {
								});
						// Result code 10000 is treated as success, here and in insertArticle; any
						// other code goes to the failure dialog.
						if (resp.getResultCode() == 10000) {
							// The file's size is added only on success, so later files' progress
							// builds on it.
							currentProgress += file.length();
							uploads.removeFirst();
							Map<String, String> result = (Map<String, String>) resp.getResult();
							// An empty result map still advances the queue but leaves the image
							// unchanged.
							if (!result.isEmpty()) {
								if (item.getType() == -1) {
									data.put("backimage", result.get("path"));//修改封面图
								} else {
									item.setImage(result.get("path"));//上传成功,修改图片
									item.setUploaded(true);
								}
							}
							upload(uploads);
						} else {
							SimpleHUD.dismiss();
							onSendFail();
						}
					}
				});
			}
		}
	}

	/**
	 * Continue calls submit again, which rebuilds the queue; items already marked uploaded are
	 * skipped, but the cover is always queued again.
	 */
	private void onSendFail() {
		new CustomDialog.Builder(mContext)
				.setTitle(R.string.title_dialog_tip)
				.setMessage(R.string.message_dialog_send_fail)
				.setPositiveButton(R.string.continue_send, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						submit();
					}
				})
				.setNegativeButton(R.string.common_give_up, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						onBackPressed();
					}
				})
				.create()
				.show();
	}

	private void insertArticle() {
		// Items, now holding the returned paths for sent images, are serialized to JSON as the
		// content field.
		data.put("content", JSON.toJSONString(items));

		// City fields are sent only when known; postCode is always sent empty.
		if (!TextUtils.isEmpty(ApplicationLike.currentCity)) {
			data.put("city", ApplicationLike.currentCity);
		}
		if (!TextUtils.isEmpty(ApplicationLike.currentCityPostCode)) {
			data.put("cityCode", ApplicationLike.currentCityPostCode);
		}
		data.put("postCode", "");
		APIClient.post("https://api.travel.example/app//v2/travels/addTravels", data, new RequestCallBackChild() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo, String url) {
				HttpResp resp = JSON.parseObject(responseInfo.result, new TypeReference<HttpResp<Map<String, Object>>>() {
				});
				// The loading message shown during uploads is dismissed here, or in onFailure when
				// the request fails.
				SimpleHUD.dismiss();
				if (resp.getResultCode() == 10000) {
					MobclickAgent.onEvent(mContext, "tujixinzeng");
					Map<String, Object> data = (Map<String, Object>) resp.getResult();
					if (data != null) {
						// On success the preferences file named article_ plus the user id is
						// cleared.
						getSharedPreferences("article_" + UserConfig.getInstance().getUserId(), MODE_PRIVATE).edit().clear().commit();
						ArticleDetail arcBTO = new ArticleDetail();
						// The id must parse as an Integer, or the cast throws; a missing
						// experience becomes 0.
						arcBTO.setId((Integer) data.get("id"));
						arcBTO.setExperience(data.get("experience") != null ? (Integer) data.get("experience") : 0);
						// Opens the success screen before this activity finishes with RESULT_OK.
						ArticleResult(arcBTO);
						setResult(RESULT_OK);
						finish();
					} else {
						Toast.makeText(ArticlePreviewActivity.this, resp.getResultMsg(), Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(ArticlePreviewActivity.this, resp.getResultMsg(), Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				super.onFailure(error, msg);
				SimpleHUD.dismiss();
			}
		});
	}

	/**
	 * Builds share data for the success screen: the share image is the cover, or, if that is
	 * empty, the first item with an image; content is the first non-empty item text.
	 */
	private void ArticleResult(ArticleDetail item) {
		String share_img = String.valueOf(data.get("backimage"));
		String content = "";
		// This local data shadows the field, so the article map is read through this.data below.
		TShareData<ArticleDetail> data = new TShareData<>();

		if (TextUtils.isEmpty(share_img)) {
			for (Item articleItem : items) {
				ArticleItem item1 = (ArticleItem) articleItem;
				if (!TextUtils.isEmpty(item1.getImage())) {
					share_img = item1.getImage();
					break;
				}
			}
		}
		// Counting starts at 1 and adds one for each item of type 2, e.g. two type-2 items give 3.
		int imgCount = 1;
		for (Item articleItem : items) {
			ArticleItem item1 = (ArticleItem) articleItem;
			if (!TextUtils.isEmpty(item1.getContent()) && TextUtils.isEmpty(content)) {
				content = item1.getContent();
			}
			if (articleItem.getType() == 2) {
				imgCount++;
			}
		}
		ArticleDetail.ExtEntity extEntity = new ArticleDetail.ExtEntity();
		extEntity.setBeginTime((String) this.data.get("beginTime"));
		item.setExt(extEntity);
		item.setImgCount(imgCount);
		item.setShareImg(share_img);
		item.setContent(content);
		item.setTitle(String.valueOf(this.data.get("title")));
		data.setItem(item);
		TravelMarkAlbumSuccessActivity.startActivity(mContext, data);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}
}
