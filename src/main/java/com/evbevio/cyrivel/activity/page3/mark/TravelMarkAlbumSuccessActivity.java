/*
 * Shows a success screen after a sign-in, a published article or a submitted photo album, and lets
 * the user share that item in the app or to outside platforms. onCreate reads one payload from the
 * launching Intent into mShareData, and each later step branches on whether it is a SignInfo,
 * ArticleDetail or AlbumReq. initUI fills the header views and binds the grid adapter, initData
 * fills the share items, and sendExperienceMessage posts a delayed experience dialog or toast
 * through mHandler. A grid tap reaches share, which fills a UMengShareInfo through one of the
 * set*ShareContent helpers and then either opens an in-app share screen or sends to a platform and
 * reports the share. onStop clears any pending messages.
 */
package com.evbevio.cyrivel.activity.page3.mark;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.ShareInfoToCircleActivity;
import com.evbevio.cyrivel.activity.page4.ShareSelectFriendActivity;
import com.evbevio.cyrivel.activity.page5.mine.setting.dynamicshare.mode.DynamicShareModel;
import com.evbevio.cyrivel.adapter.ShareMarkAdapter;
import com.evbevio.cyrivel.base.BaseActivity;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.glide.ImgLoader;
import com.evbevio.cyrivel.http.APIClient;
import com.evbevio.cyrivel.model.AlbumReq;
import com.evbevio.cyrivel.model.ArticleDetail;
import com.evbevio.cyrivel.model.ShareEntity;
import com.evbevio.cyrivel.model.ShareOutSideInfo;
import com.evbevio.cyrivel.model.SignInfo;
import com.evbevio.cyrivel.model.StatusBarStyle;
import com.evbevio.cyrivel.model.TShareData;
import com.evbevio.cyrivel.model.UMengShareInfo;
import com.evbevio.cyrivel.util.DateUtil;
import com.evbevio.cyrivel.util.LogUtil;
import com.evbevio.cyrivel.util.UMengShareUtil;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.EmotionTextView;
import com.evbevio.cyrivel.view.RoundAngleImageView;
import com.evbevio.cyrivel.view.dialog.CustomToast;
import com.evbevio.cyrivel.view.widget.MarkExprienceDialog;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 打卡成功后、提交照片专辑后、发布文章后，显示成功页的页面，并且可分享到其他第三方平台
 */
public class TravelMarkAlbumSuccessActivity extends BaseActivity implements View.OnClickListener, ShareMarkAdapter.onItemClickListerner, Handler.Callback {

	/**
	 * Article and album experience at or below this value skips the toast, so 0 or a negative
	 * number shows nothing; sign-in payloads are not checked against it.
	 */
	public static final int EXPERIENCE_SCORE_LIMIT = 0;
	/**
	 * Message codes read by handleMessage: this one opens the experience dialog and
	 * SHOW_EXPERIENCE_TOAST shows the toast.
	 */
	private static final int SHOW_MARK_DIALOG = 100;

	/**
	 * Extra key holding a TShareData whose item is the payload; it is read in onCreate and read
	 * again in actiomToCircle.
	 */
	public static final String RESULT_INFO = "RESULT_INFO";

	private RecyclerView mListview;
	/**
	 * Share items in grid order. The adapter is built on this same list in initUI before initData
	 * fills it, which is why initData ends with notifyDataSetChanged.
	 */
	private ArrayList<ShareItem> mList = new ArrayList<ShareItem>();
	private ShareMarkAdapter mAdapter;
	private Intent mIntent;
	/**
	 * The payload item, kept as Object; its runtime type picks the branch in the header, the share
	 * items, the experience message and every share path.
	 */
	private Object mShareData;

	/**
	 * The activity is its own Callback, so posted messages are handled by handleMessage on the
	 * thread that created this activity.
	 */
	private Handler mHandler = new Handler(this);
	private static final int SHOW_EXPERIENCE_TOAST = 101;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sign_success_result);
		mIntent = getIntent();

		// The extra must be a TShareData; only its item is kept here, and the Intent is read again
		// when sharing an album to the circle.
		mShareData = ((TShareData) mIntent.getSerializableExtra(RESULT_INFO)).getItem();

		// Order matters: initUI creates mAdapter, and initData then notifies it, so initData
		// cannot run first.
		initUI();
		initEvent();
		initData();

		sendExperienceMessage();
	}

	private void sendExperienceMessage() {

		// A sign-in always posts the dialog message, and handleMessage drops it when the value
		// prints as "0". obj is set after posting, which still works because the message is only
		// read after the 300 ms delay.
		if (mShareData instanceof SignInfo) {
			Message message = mHandler.obtainMessage(SHOW_MARK_DIALOG);
			mHandler.sendMessageDelayed(message, 300);
			message.obj = ((SignInfo) mShareData).getExperience();
		} else {
			Message message = mHandler.obtainMessage(SHOW_EXPERIENCE_TOAST);

			if (mShareData instanceof AlbumReq) {
				message.obj = ((AlbumReq) mShareData).getExperience();
			} else if (mShareData instanceof ArticleDetail) {
				message.obj = ((ArticleDetail) mShareData).getExperience();
			}
			// obj is unboxed as an int: experience 5 posts the toast after 300 ms, while 0 returns
			// without posting anything.
			if ((int) message.obj  <= EXPERIENCE_SCORE_LIMIT) {
				return;
			}
			mHandler.sendMessageDelayed(message, 300);
		}
	}

	private void initData() {
		// The ids given here are what share switches on; the labels and icons are only shown by
		// the adapter.
		mList.add(new ShareItem("途友", R.drawable.tuyou, R.id.item_share_tuyou));
		mList.add(new ShareItem("微信", R.drawable.icon_share_wechat, R.id.item_share_weixin));
		mList.add(new ShareItem("朋友圈", R.drawable.icon_friendship, R.id.item_share_weixin_circle));
		mList.add(new ShareItem("新浪微博", R.drawable.icon_share_weibo, R.id.item_share_sina));
		mList.add(new ShareItem("QQ", R.drawable.icon_qq, R.id.item_share_qq));
		mList.add(new ShareItem("QQ空间", R.drawable.icon_qzone, R.id.item_share_qzone));

		// Articles and albums get an extra in-app item at index 1, giving seven items in the order
		// 途友, 动态, 微信 and so on; sign-ins keep six.
		if (mShareData instanceof ArticleDetail || mShareData instanceof AlbumReq) {
			mList.add(1, new ShareItem("动态", R.drawable.icon_share_dynamic, R.id.item_share_tuyou_circle));
		}
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Does nothing when context is null; data becomes the RESULT_INFO extra that onCreate reads.
	 */
	public static void startActivity(Context context, TShareData data) {
		if (null != context) {
			Intent intent = new Intent(context, TravelMarkAlbumSuccessActivity.class);
			intent.putExtra(RESULT_INFO, data);
			context.startActivity(intent);
		}
	}


	@Override
	public boolean handleMessage(Message msg) {

		switch (msg.what){
			case SHOW_MARK_DIALOG:
				// Compares the string form, so a value that prints as "0" shows no dialog, and any
				// other value is passed as text to MarkExprienceDialog.
				if (!"0".equals(String.valueOf(msg.obj)) ) {
					MarkExprienceDialog dialog = new MarkExprienceDialog(mContext,String.valueOf(msg.obj));
					dialog.show();
				}
				break;

			case SHOW_EXPERIENCE_TOAST:
				CustomToast customToast = new CustomToast(mContext,1,R.layout.dialog_experince);
				View view = customToast.getLayout();
				TextView expTextView = (TextView) view.findViewById(R.id.text_experience);
				// The add_experience string is used as a format with the value as its one
				// argument.
				expTextView.setText(String.format(Locale.getDefault(),getString(R.string.add_experience),String.valueOf(msg.obj)));
				customToast.show();
				break;
		}

		// Returning false means the message is not marked as consumed, so the Handler also runs
		// its own handleMessage.
		return false;
	}

	@Override
	protected void onStop() {
		super.onStop();

		// Drops the pending dialog or toast message, so leaving within the 300 ms delay shows
		// nothing after the screen stops.
		mHandler.removeCallbacksAndMessages(null);
	}

	private void initEvent() {
		// The grid items are not wired here; their taps arrive through ShareMarkAdapter and
		// onItemClick.
		findViewById(R.id.button_i_know).setOnClickListener(this);
	}

	private void initUI() {
		TextView shareTip = (TextView) findViewById(R.id.text_sahre_tip);
		TextView completeTip = (TextView) findViewById(R.id.text_complete);
		TextView placeTv = (TextView) findViewById(R.id.text_desc);
		RoundAngleImageView shareBg = (RoundAngleImageView) findViewById(R.id.image_share_bg);
		ImageView bg = (ImageView) findViewById(R.id.image_bg);
		TextView tvCity = (TextView) findViewById(R.id.text_mark_city);

		TextView photoGraphCount = (EmotionTextView) findViewById(R.id.photography_image_size);
		TextView photoGraphDesc = (TextView) findViewById(R.id.photography_desc);

		ImageView actionIcon = (ImageView) findViewById(R.id.iamge_icon);
		ImageView iamgePh = (ImageView)findViewById(R.id.iv_album_success);

		mListview = (RecyclerView) findViewById(R.id.listview_share);

		// Five columns, so the six or seven share items take two rows, and the decoration below
		// adds 15 dp above every item in the second row, which starts at position 5.
		GridLayoutManager lm = new GridLayoutManager(mContext, 5);
		mListview.setLayoutManager(lm);

		mListview.addItemDecoration(new RecyclerView.ItemDecoration() {
			@Override
			public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
				if (parent.getChildLayoutPosition(view) >= 5) {
					outRect.top = Utils.dip2px(mContext, 15);
				}
			}
		});
		mAdapter = new ShareMarkAdapter(mContext, mList);
		mAdapter.setonItemClick(this);
		mListview.setAdapter(mAdapter);

		// The bottom padding is half the screen height plus Utils.dip2px(mContext, 40), so the
		// image only fills the top part of the view.
		bg.setPadding(0, 0, 0, Utils.getScreenHeight(mContext) / 2 + Utils.dip2px(mContext, 40));

		if (mShareData instanceof SignInfo) {
			SignInfo signInfo = (SignInfo) mShareData;

			shareTip.setText(getString(R.string.share_sign_to_friends_txt));
			placeTv.setText(signInfo.getToPlace());
			tvCity.setText(signInfo.getCity());
			String image = signInfo.getImg();
			shareBg.setColorFilter(getResources().getColor(R.color.friend_circle_item_light_filter));
			ImgLoader.display(mContext, image, shareBg);
			bg.setImageResource(R.drawable.mark_success_bg);


			actionIcon.setVisibility(View.VISIBLE);
			int iconRes;
			// Subtype 2 picks the traffic icon, 3 the hotel icon, and any other value the screen
			// icon.
			if (signInfo.getSubType() == 2) {
				iconRes = R.drawable.sign_trafic_icon;
			} else if (signInfo.getSubType() == 3) {
				iconRes = R.drawable.sign_hotel_icon;
			} else {
				iconRes = R.drawable.sign_screen_icon;
			}
			actionIcon.setImageResource(iconRes);
			
		} else if (mShareData instanceof ArticleDetail) {
			tvCity.setVisibility(View.GONE);
			shareTip.setText(getString(R.string.share_article_to_friends_txt));
			completeTip.setText(getString(R.string.article_success));

			ArticleDetail articleDetail = (ArticleDetail) mShareData;
			placeTv.setText(articleDetail.getTitle());
			placeTv.setTextColor(Color.WHITE);

			String image = articleDetail.getShareImg();
			bg.setImageResource(R.drawable.article_success_bg);
			actionIcon.setImageResource(R.drawable.icon_status_fragment_diary);
			actionIcon.setVisibility(View.VISIBLE);
			shareBg.setColorFilter(getResources().getColor(R.color.friend_circle_item_dark_filter));
			// Article and album backgrounds are loaded blurred with a dark filter, while a sign-in
			// image is shown unblurred under a light filter.
			ImgLoader.displayBlur(this, shareBg, image);

		} else if(mShareData instanceof AlbumReq) {
			tvCity.setVisibility(View.GONE);
			placeTv.setVisibility(View.GONE);

			photoGraphCount.setVisibility(View.VISIBLE);
			photoGraphDesc.setVisibility(View.VISIBLE);
			iamgePh.setVisibility(View.VISIBLE);

			actionIcon.setVisibility(View.INVISIBLE);

			// The completion text depends on DynamicShareModel.isUserPrivacyPhoto, giving the
			// shared or the finished wording.
			completeTip.setText(getString(DynamicShareModel.isUserPrivacyPhoto(this) ? R.string.your_album_has_shared : R.string.your_album_has_finished));
			shareTip.setText(getString(R.string.share_album_to_friends_txt));

			AlbumReq albumDetail = (AlbumReq) mShareData;

			// getImages holds a JSON array of image names: ["a.jpg","b.jpg"] shows a count of 2
			// and blurs a.jpg behind the header, and an empty array shows 0 with an empty image
			// name.
			List<String> imageJson = JSON.parseArray(albumDetail.getImages(), String.class);

			String image = imageJson.isEmpty() ? "" : imageJson.get(0);

			photoGraphCount.setText(String.valueOf(imageJson.size()));
			photoGraphDesc.setText(albumDetail.getPhotoName());

			bg.setImageResource(R.drawable.album_success_bg);
			shareBg.setColorFilter(getResources().getColor(R.color.item_dark_filter_album));
			ImgLoader.displayBlur(this, shareBg, image);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_i_know:
			// Only the confirm button is registered with this listener; it closes the screen.
			finish();
			break;
		}
	}

	@Override
	protected boolean hasActionBar() {
		return false;
	}

	@Override
	protected StatusBarStyle getStatusBarStyle() {
		return StatusBarStyle.STATUS_BAR_STYLE_TRANSPARENT;
	}

	@Override
	public void onItemClick(View v, int position) {
		LogUtil.i(getClass().getName(), "pos=" + position);
		// The clicked view's id, not the position, picks the share action, so each item view must
		// carry one of the ids set in initData.
		share(v.getId());
	}

	/**
	 * Content is filled for every id first; the switch then runs only the chosen action. Only the
	 * five platform cases set a media, so the in-app items build info without sending it.
	 */
	private void share(int id) {
		UMengShareInfo info = new UMengShareInfo();
		String eventName = null;
		String thirdParty = "";
		if(mShareData instanceof  SignInfo){
			SignInfo signInfo = (SignInfo) mShareData;
			setSignShareContent(info, signInfo, id);
		}else if (mShareData instanceof  ArticleDetail){
			// Articles report target type 1 and albums 2; sign-ins leave the target type unset.
			info.setTargetType(1);
			ArticleDetail articleDetail = (ArticleDetail) mShareData;
			setArticlelShareContent(info, articleDetail, id);
		}else if(mShareData instanceof  AlbumReq){
			info.setTargetType(2);
			AlbumReq albumReq = (AlbumReq) mShareData;
			setAlbumShareContent(info, albumReq, id);
		}
		switch (id) {
		// In-app share to friends: builds a ShareEntity for the payload and opens
		// ShareSelectFriendActivity with it.
		case R.id.item_share_tuyou:
			TShareData<Serializable> shareEntity = new TShareData<>();

			ShareEntity entity = new ShareEntity();
			if (mShareData instanceof  SignInfo) {
				SignInfo signInfo = (SignInfo) mShareData;
				
				entity.setUserId(signInfo.getUserId());
				entity.setType(1);
				entity.setId(signInfo.getId());
				// Type 2 sign-ins get a "just arrived at" title and a description naming the
				// origin, the distance in km and the visitor count; other types use the bare place
				// name and an empty description.
				entity.setTitle(signInfo.getType() == 2 ? "我刚刚来到了" + signInfo.getToPlace() : signInfo.getToPlace());
				entity.setSubtitle(signInfo.getContent());
				String desc = signInfo.getType() == 2 ? "从" + signInfo.getFromPlace() + "来,总里程  " + signInfo.getPlaceDistance() + "km               "
						+ "有" + signInfo.getArriveNum() + "位途友来过" : "";
				entity.setDescription(desc);
				entity.setExtType(signInfo.getSubType());

				entity.setImg(signInfo.getImg());
				shareEntity.setItem(entity);
			} else if (mShareData instanceof ArticleDetail) {
				// For articles the container from above is replaced by getArticleShareData(false),
				// which also carries the sharer's id and nickname.
				shareEntity = getArticleShareData(false);
			} else if( mShareData instanceof  AlbumReq){

				AlbumReq albumReq = (AlbumReq) mShareData;

				List<String> imageJson = JSON.parseArray(albumReq.getImages(), String.class);

				String image = "";
				if(imageJson != null && imageJson.size() > 0) {
					image = imageJson.get(0);
				}

				// The entity takes the owner id, album name, image count as text, a rating label
				// fixed at 0, the first image, and the album id, which must be a numeric string
				// because Integer.parseInt throws otherwise.
				entity = new ShareEntity(String.valueOf(albumReq.getUserId()), albumReq.getPhotoName(), String.valueOf(imageJson.size()), String.format(Locale.getDefault(), "评价·%d", 0), image, Integer.parseInt(albumReq.getId()),2,0);

				shareEntity.setItem(entity);
			}

			ShareSelectFriendActivity.actionStart(mContext, shareEntity);

			break;
		case R.id.item_share_tuyou_circle:
			// Opens the circle share screen; this item only exists for articles and albums.
			actiomToCircle();
			break;
		// Each platform case sets the media, the key reported to APIClient and, for articles and
		// albums only, an analytics event name; sign-ins leave eventName null, so the isEmpty
		// check skips the event.
		case R.id.item_share_weixin:
			info.setMedia(SHARE_MEDIA.WEIXIN);

			thirdParty = ShareOutSideInfo.THIRDPARTY_WECHAT;

			if (mShareData instanceof ArticleDetail) {
				eventName = "tjfxwechat";
			} else if (mShareData instanceof AlbumReq) {
				eventName = "syjfxwechat";
			}

			if (!TextUtils.isEmpty(eventName)) {
				MobclickAgent.onEvent(mContext, eventName);
			}
			break;
		case R.id.item_share_weixin_circle:
			info.setMedia(SHARE_MEDIA.WEIXIN_CIRCLE);
			thirdParty = ShareOutSideInfo.THIRDPARTY_FRIEND_CIRCLE;


			if (mShareData instanceof ArticleDetail) {
				eventName = "tjfxpyq";
			} else if (mShareData instanceof AlbumReq) {
				eventName = "syjfxpyq";
			}

			if (!TextUtils.isEmpty(eventName)) {
				MobclickAgent.onEvent(mContext, eventName);
			}
			break;
		case R.id.item_share_sina:
			info.setMedia(SHARE_MEDIA.SINA);
			thirdParty = ShareOutSideInfo.THIRDPARTY_WEIBO;

			if (mShareData instanceof ArticleDetail) {
				eventName = "tjfxweibo";
			} else if (mShareData instanceof AlbumReq) {
				eventName = "syjfxweibo";
			}

			if (!TextUtils.isEmpty(eventName)) {
				MobclickAgent.onEvent(mContext, eventName);
			}
			break;
		case R.id.item_share_qq:
			info.setMedia(SHARE_MEDIA.QQ);

			thirdParty = ShareOutSideInfo.THIRDPARTY_QQ;

			if (mShareData instanceof ArticleDetail) {
				eventName = "tjfxQQ";
			} else if (mShareData instanceof AlbumReq) {
				eventName = "syjfxQQ";
			}

			if (!TextUtils.isEmpty(eventName)) {
				MobclickAgent.onEvent(mContext, eventName);
			}
			break;
		case R.id.item_share_qzone:
			info.setMedia(SHARE_MEDIA.QZONE);

			thirdParty = ShareOutSideInfo.THIRDPARTY_QZONE;

			if (mShareData instanceof ArticleDetail) {
				eventName = "tjfxQQkj";
			} else if (mShareData instanceof AlbumReq) {
				eventName = "syjfxQQkj";
			}

			if (!TextUtils.isEmpty(eventName)) {
				MobclickAgent.onEvent(mContext, eventName);
			}
			break;
		}

		// info has a media only after one of the five platform cases, so the share is reported to
		// the server and then handed to UMengShareUtil.
		if (null != info.getMedia()) {
			APIClient.statisticsThirdpartyShareInfo(thirdParty, info.getTargetId(), info.getTargetType());
			UMengShareUtil.share(info);
		}
	}

	@NonNull
	private TShareData<Serializable> getArticleShareData(boolean isShareCircle) {
		TShareData<Serializable> shareEntity;
		shareEntity = new TShareData<>();
		ArticleDetail articleDetail = (ArticleDetail) mShareData;

		ShareEntity entity = new ShareEntity();
		// With no user DTO the entity's user id stays unset.
		if(articleDetail.getUserDTO() != null) {
			entity.setUserId(String.valueOf(articleDetail.getUserDTO().getUserId()));
		}
				
		entity.setType(0);

		entity.setTitle(articleDetail.getTitle());
		entity.setSubtitle(articleDetail.getContent());
		entity.setId(articleDetail.getId());

		entity.setImg(articleDetail.getShareImg());

		String beitTime = articleDetail.getExt().getBeginTime();

		String description = null;
		if (isShareCircle) {
			description = String.format(Locale.getDefault(), "%s,%s,%s", beitTime, articleDetail.getImgCount() - 1, articleDetail.getLastTime());
		}else{
			String beginDate = DateUtil.formatTimeStringMonthAndDay3(beitTime, "yyyy年MM月dd日", true);
			description = beginDate + "·" + (articleDetail.getImgCount() - 1) + "张图";
		}
		
		entity.setDescription(description);
		shareEntity.setUserId(UserConfig.getInstance().getUserId());
		shareEntity.setUserName(UserConfig.getInstance().getNickName());
		shareEntity.setItem(entity);
		return shareEntity;
	}

	private void actiomToCircle() {
		// For albums the TShareData from the Intent is reused as the container and its item is
		// overwritten; articles get a new container.
		TShareData info = (TShareData) mIntent.getSerializableExtra(RESULT_INFO);
		if (mShareData instanceof ArticleDetail) {
			// The article passes 9 and the album passes 17 as the third argument to
			// ShareInfoToCircleActivity.actionStart.
			ShareInfoToCircleActivity.actionStart(mContext, getArticleShareData(true), 9, false);
		}else if(mShareData instanceof AlbumReq) {
			AlbumReq albumReq = (AlbumReq) mShareData;
			List<String> imageJson = JSON.parseArray(albumReq.getImages(), String.class);
			ShareEntity entity = new ShareEntity(String.valueOf(albumReq.getUserId()),
					albumReq.getPhotoName(),
					String.valueOf(imageJson.size()),
					String.format(Locale.getDefault(), "评价·%d", 0),
					imageJson.isEmpty() ? "" : imageJson.get(0),
					Integer.parseInt(albumReq.getId()),
					2, 0);
			info.setUserId(UserConfig.getInstance().getUserId());
			info.setUserName(UserConfig.getInstance().getNickName());
			info.setItem(entity);

			ShareInfoToCircleActivity.actionStart(mContext, info, 17, false);
		}
	}
	
	/**
	 * Fills info for an album: the share page URL carries the album id, the image URL is built
	 * from the first image name, and the message names the current user with 他 when getSex is "M"
	 * and 她 otherwise.
	 */
	private void setAlbumShareContent(UMengShareInfo info, AlbumReq albumReq, int itemId) {

		String imgUrl = String.format(Locale.getDefault(),"%sphotography/index.html?photoId=%s", "https://h5.share.example/v2/share/",albumReq.getId());
		List<String> imageJson = JSON.parseArray(albumReq.getImages(), String.class);
		// An empty image list gives an empty image name.
		String image = imageJson.isEmpty() ? "" : imageJson.get(0);

		String pronoun = TextUtils.equals(UserConfig.getInstance().getSex(), "M") ? "他" : "她";
		try {
			Long.parseLong(albumReq.getCreatTime());
		} catch (NumberFormatException e) {
			LogUtil.i(getClass().getName(),e.getMessage());

			System.currentTimeMillis();
		}
		String shareMsg = String.format(Locale.getDefault(), "来自%s的摄影集，与你一起分享%s拍的一组照片", UserConfig.getInstance().getNickName(), pronoun);

		info.setTitle(albumReq.getPhotoName());
		info.setUrl(imgUrl);

		info.setImgUrl("http://res.share.example/tt/img/narrow_" + image);
		info.setContent(shareMsg);

		switch (itemId) {
		case R.id.item_share_sina:
			// Weibo keeps at most the first 97 characters of the message, so a 120-character
			// message is cut to 97, then wraps it with a topic tag, the album name and the
			// sina_at_cyrivel text.
			String sinaTitle = shareMsg.length() > 97 ? shareMsg.substring(0, 97):shareMsg;
			sinaTitle = String.format(Locale.getDefault(),"#摄影集#%s -%s%s",albumReq.getPhotoName(), sinaTitle, getString(R.string.sina_at_cyrivel));
			info.setContent(sinaTitle);
			break;
		case R.id.item_share_weixin_circle:
			// Moments gets the album name and the message joined by a dash as its title.
			String pyqTitl = albumReq.getPhotoName() + "-" + shareMsg;
			info.setTitle(pyqTitl);
			break;
		}
	}

	/**
	 * Fills info for an article: the page URL carries the article id, an empty share image falls
	 * back to the launcher icon, and empty article content is replaced by a message with today's
	 * date as MM月dd日, the nickname and the pronoun.
	 */
	private void setArticlelShareContent(UMengShareInfo info, ArticleDetail articleDetail, int itemId) {
		String contentStr = articleDetail.getContent();
		
		info.setTitle(articleDetail.getTitle());

		info.setUrl(String.format(Locale.getDefault(),"%stravelRecord/index.html?travelsId=%s", "https://h5.share.example/v2/share/",String.valueOf(articleDetail.getId())));
		if(TextUtils.isEmpty(articleDetail.getShareImg())) {
			info.setImage(new UMImage(mContext, R.drawable.ic_launcher));
		}else{
			info.setImgUrl("http://res.share.example/tt/img/narrow_" + articleDetail.getShareImg());
		}

		if (TextUtils.isEmpty(contentStr)) {
			long curTime = System.currentTimeMillis();
			
			String pronoun = TextUtils.equals(UserConfig.getInstance().getSex(), "M") ? "他" : "她";
			contentStr = String.format(Locale.getDefault(), "%s,来自%s的一篇途记，与你一起分享%s出行的点点滴滴",DateUtil.formatDate(curTime, "MM月dd日"), UserConfig.getInstance().getNickName(), pronoun);
		}
		
		info.setContent(contentStr);

		switch (itemId) {
		case R.id.item_share_sina:
			// Only Weibo sets dynamic type 9.
			info.setDynamicType(9);
			break;
		case R.id.item_share_weixin_circle:
			// Checks the article's own content, not the fallback text, so an article without
			// content gets just its title and otherwise "title|content".
			info.setTitle(TextUtils.isEmpty(articleDetail.getContent()) ? articleDetail.getTitle() : articleDetail.getTitle() + "|" + articleDetail.getContent());
			break;
		}

	}

	/**
	 * Fills info for a sign-in. getLastTime is read as epoch milliseconds and a non-numeric value
	 * falls back to the current time; the resulting MM月dd日 date is used only in the Weibo text.
	 */
	private void setSignShareContent(UMengShareInfo info, SignInfo signInfo, int itemId) {
		String signStr = signInfo.getLastTime();

		long signTime = 0;
		try {
			signTime = Long.parseLong(signStr);
		} catch (NumberFormatException e) {
			long curTime = System.currentTimeMillis();
			signTime = curTime;
		}

		String shareAct = DateUtil.formatDate(signTime, "MM月dd日");

		info.setImgUrl("http://res.share.example/tt/img/narrow_" + signInfo.getImg());

		info.setUrl(String.format(Locale.getDefault(), "%sshare/siteSignSharePage?signId=%s", "https://h5.share.example/v2/share/", String.valueOf(signInfo.getId())));

		String title = String.format(Locale.getDefault(), getString(R.string.share_location_sign_title),
				UserConfig.getInstance().getNickName(), signInfo.getToPlace());
		String shareMsg;

		// Weibo uses its own format with the nickname, the place, the date and the nickname again;
		// all other platforms get the nickname and the place.
		if (itemId == R.id.item_share_sina) {
			shareMsg = String.format(Locale.getDefault(), mContext.getString(R.string.share_lacation_sign_sina_content), UserConfig.getInstance().getNickName(),
					signInfo.getToPlace(), shareAct,UserConfig.getInstance().getNickName());
		}else{
			shareMsg = String.format(Locale.getDefault(), getString(R.string.share_location_sign_content), UserConfig.getInstance().getNickName(), signInfo.getToPlace());
		}
		info.setContent(shareMsg);
		info.setTitle(title);

	}

	/**
	 * One grid cell: label, icon drawable, and the view id that share switches on.
	 */
	public class ShareItem {
		String shareStr;
		int shareImageId;
		int shareItemId;

		ShareItem(String shareStr, int shareImageId, int shareItemId) {
			this.shareStr = shareStr;
			this.shareImageId = shareImageId;
			this.shareItemId = shareItemId;
		}

		public int getShareItemId() {
			return shareItemId;
		}

		public void setShareItemId(int shareItemId) {
			this.shareItemId = shareItemId;
		}

		public String getShareStr() {
			return shareStr;
		}

		public void setShareStr(String shareStr) {
			this.shareStr = shareStr;
		}

		public int getShareImageId() {
			return shareImageId;
		}

		public void setShareImageId(int shareImageId) {
			this.shareImageId = shareImageId;
		}
	}

}
