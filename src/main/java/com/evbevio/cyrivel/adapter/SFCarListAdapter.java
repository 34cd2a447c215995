/*
 * Binds one ride listing into a list row: poster avatar, display name, level, sex and title,
 * route, departure time, counts, trimmed description, seats, vehicle type, first picture, poster
 * role and celebrity badge. The base adapter calls convert once per visible row with that row's
 * model. Every value comes from the model or from helpers in Utils, CommonUtils and ImgLoader.
 * Tapping the avatar opens the poster's home page.
 */
package com.evbevio.cyrivel.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.page5.mine.homepage.HomePageActivity;
import com.evbevio.cyrivel.adapter.base.CommonAdapter;
import com.evbevio.cyrivel.adapter.base.ViewHolder;
import com.evbevio.cyrivel.glide.ImageDisplayOption;
import com.evbevio.cyrivel.glide.ImgLoader;
import com.evbevio.cyrivel.model.SFCarInfoModel;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.util.CommonUtils;
import com.evbevio.cyrivel.util.LogUtil;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.RoundImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class SFCarListAdapter extends CommonAdapter<SFCarInfoModel> {

	public static int REQUEST_CAR_INFO = 1000;
	private String userId;
	private Activity activity;

	/**
	 * The user id is read from UserConfig once, when the adapter is built, so it is not refreshed
	 * if the logged-in user changes later.
	 */
	public SFCarListAdapter(Activity activity, List<SFCarInfoModel> mDatas, int itemLayoutId) {
		super(activity, mDatas, itemLayoutId);
		userId = UserConfig.getInstance().getUserId();
		this.activity = activity;
	}

	@Override
	public void convert(ViewHolder helper, final SFCarInfoModel item, int position) {

		RoundImageView rivPhoto = helper.getView(R.id.sfcar_fragment_riv_photo);
		TextView tvNicName = helper.getView(R.id.text_nikename);// 昵称
		ImageView tvLevel = helper.getView(R.id.image_level);// 等级
		TextView tvModel = helper.getView(R.id.text_medal);// 称号
		ImageView ivSex = helper.getView(R.id.image_sex);// 性别
		ImageView ivPicture = helper.getView(R.id.sfcar_fragment_iv_picture);
		TextView tvStartCity = helper.getView(R.id.sfcar_fragment_tv_startcity);
		TextView tvEndCity = helper.getView(R.id.sfcar_fragment_tv_endcity);
		TextView tvStartTime = helper.getView(R.id.sfcar_fragment_tv_starttime);
		TextView tvWayCity = helper.getView(R.id.sfcar_fragment_tv_waycity);
		TextView tvDescriptionContent = helper.getView(R.id.sfcar_fragment_tv_descriptioncontent);
		TextView tvCatType = helper.getView(R.id.sfcar_fragment_tv_cattype);
		TextView tvSeatNumber = helper.getView(R.id.sfcar_fragment_tv_seatnumber);
		TextView tvJoin = helper.getView(R.id.sfcar_fragment_tv_join);
		TextView tvComment = helper.getView(R.id.sfcar_fragment_tv_comment);
		TextView tvType = helper.getView(R.id.sfcar_fragment_tv_type);

		ImageView ivState = helper.getView(R.id.sfcar_fragment_iv_state);

		// The level stays -1 when getLev is null, empty or not a number, because parseInt throws
		// and the exception is swallowed.
		int lev = -1;
		try {
			lev = Integer.parseInt(item.getLev());
		} catch (Exception ignored) {
		}
		// Any sex value other than exactly "M", including null, shows the female icon.
		ivSex.setImageResource(TextUtils.equals("M", item.getSex()) ? R.drawable.icon_male : R.drawable.icon_female);
		int levelIconResId = Utils.getLevelIconResId(lev);
		// When the helper gives -1 for this level, the transparent drawable is set, so a reused
		// row does not keep an earlier item's level icon.
		if (levelIconResId == -1) {
			levelIconResId = R.drawable.transparent;
		}
		tvLevel.setImageResource(levelIconResId);
		// A remark name stored for the creator's id takes precedence over the nickname the server
		// sent.
		String remarkName = CommonUtils.handlRemark(String.valueOf(item.getCreateUserId()));
		if (!TextUtils.isEmpty(remarkName)) {
			tvNicName.setText(remarkName);
		} else {
			tvNicName.setText(item.getNickName());
		}
		if (!TextUtils.isEmpty(item.getMedalName())) {
			tvModel.setText(item.getMedal());
			tvModel.setVisibility(View.VISIBLE);
		} else {
			tvModel.setVisibility(View.INVISIBLE);
		}
		String wayOneCity = Utils.getInstance().getCityIntercept(item.getViaLandOne());
		String wayTwoCity = Utils.getInstance().getCityIntercept(item.getViaLandTwo());

		String startCity = Utils.getInstance().getCityIntercept(item.getDepaPlace());
		String endCity = Utils.getInstance().getCityIntercept(item.getDestPlace());
		// Via cities go between start and end. With start A, end B and via one C the route is
		// "A-C-B". With both via cities C and D it is "A-C-D-B". With only via two D it is
		// "A-D-B".
		String citys = startCity + "-" + endCity;
		if (!TextUtils.isEmpty(wayOneCity) && !TextUtils.isEmpty(wayTwoCity)) {
			citys = startCity + "-" + wayOneCity + "-" + wayTwoCity + "-" + endCity;
		} else if (!TextUtils.isEmpty(wayOneCity)) {
			citys = startCity + "-" + wayOneCity + "-" + endCity;
		} else if (!TextUtils.isEmpty(wayTwoCity)) {
			citys = startCity + "-" + wayTwoCity + "-" + endCity;
		}

		tvStartCity.setText(citys);
		// The departure time is shown as the server sent it, with no formatting.
		tvStartTime.setText("时间：" + item.getDepaTime());

		String commentNumber = item.getCommentNumber();
		tvComment.setText(commentNumber);
		String joinNumber = item.getJoinNumber();

		tvJoin.setText(joinNumber);
		LogUtil.i("cyrivel", "拼车报名数" + joinNumber);

		String desContent = item.getContent();
		// Content must be non-null here. A 50-character description becomes its first 45
		// characters plus "...", 48 in all. Descriptions of 45 characters or fewer are shown
		// unchanged.
		if (desContent.length() > 45) {
			desContent = desContent.substring(0, 45) + "...";
		}
		tvDescriptionContent.setText(desContent);

		// The state icon is shown only for state "2". Every other value hides it and keeps its
		// space.
		if ("2".equals(item.getState())) {
			ivState.setVisibility(View.VISIBLE);
		} else {
			ivState.setVisibility(View.INVISIBLE);
		}

		// Visibility is restored before the check because row views can be reused, and an earlier
		// item with no seats would have left this view GONE.
		tvSeatNumber.setVisibility(View.VISIBLE);
		if (item.getDigitNumber() != 0) {
			tvSeatNumber.setText(item.getDigitNumber() + "个座位");
		} else {
			tvSeatNumber.setVisibility(View.GONE);
		}

		tvCatType.setVisibility(View.VISIBLE);
		// Vehicle types "1" to "6" map to fixed labels. Any other value, including null, removes
		// the label from the layout.
		if ("1".equals(item.getVehicleType())) {

			tvCatType.setText("轿车");
		} else if ("2".equals(item.getVehicleType())) {

			tvCatType.setText("SUV");
		} else if ("3".equals(item.getVehicleType())) {

			tvCatType.setText("MPV");
		} else if ("4".equals(item.getVehicleType())) {

			tvCatType.setText("中型客车");
		} else if ("5".equals(item.getVehicleType())) {

			tvCatType.setText("大型客车");
		} else if ("6".equals(item.getVehicleType())) {

			tvCatType.setText("其他");
		} else {
			tvCatType.setVisibility(View.GONE);
		}
		String headIcon = item.getHeadIcon();

		// The loader is given the sex as well as the icon URL, so it can choose a fallback avatar.
		ImgLoader.displayAvatarWithSex(rivPhoto.getContext(), rivPhoto, headIcon, item.getSex());

		rivPhoto.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The listener captures this row's item, so a tap opens the creator of the listing
				// currently bound, not an earlier one.
				HomePageActivity.actionStart(mContext, String.valueOf(item.getCreateUserId()));

			}
		});
		if (!TextUtils.isEmpty(item.getImageCollection())) {
			ivPicture.setVisibility(View.VISIBLE);
			// Only the first comma-separated name is shown. For "a.jpg,b.jpg" only a.jpg is
			// loaded.
			String[] img = item.getImageCollection().split(",");
			// The view's tag holds the last URL requested for it, and a load starts only when the
			// first entry differs from that tag.
			if (img.length > 0 && !img[0].equals(ivPicture.getTag())) {
				// A name not starting with "http" is treated as relative and gets the fixed
				// resource base prefixed.
				if (!img[0].startsWith("http")) {
					img[0] = "http://res.example/tt/img/" + img[0];
				}
				ImageLoader.getInstance().displayImage(img[0], ivPicture, ImageDisplayOption.defaultOptions);
				ivPicture.setTag(img[0]);
			}
		} else {
			ivPicture.setVisibility(View.GONE);
		}

		// Type "1" marks the poster as 车主 with a blue corner. Every other value, including null,
		// shows 乘客 with an orange corner.
		if ("1".equals(item.getType())) {
			tvType.setText("车主");
			tvType.setBackgroundResource(R.drawable.pic_triangle_blue);
		} else {
			tvType.setText("乘客");
			tvType.setBackgroundResource(R.drawable.pic_triangle_orange);
		}
		ImageView celebrityMedal = helper.getView(R.id.iv_sfcard_xunzhang);
		// Medal 1 shows pic_symbol_1, 2 shows pic_symbol_3 and 3 shows pic_symbol_2. Any other
		// value hides the badge entirely.
		if (item.getCelebrityMedal() == 1) {

			celebrityMedal.setVisibility(View.VISIBLE);
			celebrityMedal.setImageResource(R.drawable.pic_symbol_1);
		} else if (item.getCelebrityMedal() == 2) {

			celebrityMedal.setVisibility(View.VISIBLE);
			celebrityMedal.setImageResource(R.drawable.pic_symbol_3);
		} else if (item.getCelebrityMedal() == 3) {

			celebrityMedal.setVisibility(View.VISIBLE);
			celebrityMedal.setImageResource(R.drawable.pic_symbol_2);
		} else {

			celebrityMedal.setVisibility(View.GONE);
		}
	}

}
