/*
 * Binds comments on a car-share post. Each row shows the commenter's remark name or nickname, the
 * time, the comment text and the avatar. A reply starts with "回复" and the replied-to name in a
 * highlight colour. Tapping the avatar opens the commenter's home page.
 */
package com.evbevio.cyrivel.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.page5.mine.homepage.HomePageActivity;
import com.evbevio.cyrivel.adapter.base.CommonAdapter;
import com.evbevio.cyrivel.adapter.base.ViewHolder;
import com.evbevio.cyrivel.glide.ImgLoader;
import com.evbevio.cyrivel.model.SFCarCommentModel;
import com.evbevio.cyrivel.model.SFCarInfoModel;
import com.evbevio.cyrivel.util.CommonUtils;
import com.evbevio.cyrivel.util.DateUtil;
import com.evbevio.cyrivel.view.EmotionTextView;
import com.evbevio.cyrivel.view.RoundImageView;

import java.util.List;

@SuppressLint("NewApi")
public class SFCarInfoCommentAdapter extends CommonAdapter<SFCarCommentModel> {
	private Activity activity;
	private Context context;

	public SFCarInfoCommentAdapter(Context context, List<SFCarCommentModel> mDatas, int itemLayoutId, SFCarInfoModel model) {
		super(context, mDatas, itemLayoutId);
		this.context = context;
		this.mDatas = mDatas;
	}

	@Override
	public void convert(final ViewHolder helper, final SFCarCommentModel item,final int position) {
		RoundImageView userPhoto = helper.getView(R.id.com_user_photo);
		TextView userName = helper.getView(R.id.com_user_name);
		TextView userTime = helper.getView(R.id.com_user_time);
		EmotionTextView userContent = helper.getView(R.id.com_user_content);

		// A remark lookup is made only when the commenter id is present. An empty remark falls
		// back to the nickname.
		if (!TextUtils.isEmpty(item.getCommentId())) {
			String remarkName = CommonUtils.handlRemark(item.getCommentId());
			if (!TextUtils.isEmpty(remarkName)) {
				userName.setText(remarkName);
			} else {
				userName.setText(item.getNickName());
			}
		} else {
			userName.setText(item.getNickName());
		}

		// createTime must hold a number of milliseconds as text. A non-numeric value makes
		// Long.parseLong throw NumberFormatException.
		userTime.setText(DateUtil.formatTimeWithMinute(Long.parseLong(item.getCreateTime())));
		// An empty replied-to id means a top-level comment, which is shown as is. Otherwise the
		// replied-to name comes from a remark, falling back to getRelyNickName.
		if (TextUtils.isEmpty(item.getCommentOnId())) {
			userContent.setEmojText(item.getCommentContent(), 20);
		} else {
			String remarkName = CommonUtils.handlRemark(item.getCommentOnId());
			if (TextUtils.isEmpty(remarkName)) {
				remarkName = item.getRelyNickName();
			}
			// The prefix "回复  " is four characters (two letters, two spaces), so offset 4 is the
			// start of the name and remarkName.length() covers it. For "Amy" the text is "回复  Amy:
			// hi" and characters 4 to 6 get the colour.
			userContent.setEmojText("回复  " + remarkName + ": " + item.getCommentContent(), 20, 4, remarkName.length(), "#3d6ca6");
		}

		ImgLoader.displayAvatar(userPhoto.getContext(), userPhoto, item.getHeadIcon());
		userPhoto.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The home page opened is the commenter's, keyed by getCommentId.
				HomePageActivity.actionStart(context,item.getCommentId());
			}
		});
	}
}
