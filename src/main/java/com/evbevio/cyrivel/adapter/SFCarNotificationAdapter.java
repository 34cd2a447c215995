/*
 * Binds ride-related notices: sender avatar and name, a content line, a relative time, and a
 * preview of the attached ride. Content type 2 is a comment or reply shown as one line with emoji.
 * Content type 3 ends in a phone number that can be tapped, and after a confirmation dialog it
 * places a call. The preview is either the ride's first image or, when the ride has none, a role
 * and route summary.
 */
package com.evbevio.cyrivel.adapter;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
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
import com.evbevio.cyrivel.model.SFCarNoticeDB;
import com.evbevio.cyrivel.util.CommonUtils;
import com.evbevio.cyrivel.util.DateUtil;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.EmotionTextView;
import com.evbevio.cyrivel.view.dialog.CustomDialog;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class SFCarNotificationAdapter extends CommonAdapter<SFCarNoticeDB> {

    private Activity activity;

    public SFCarNotificationAdapter(Activity activity, List<SFCarNoticeDB> mDatas, int itemLayoutId) {
        super(activity, mDatas, itemLayoutId);

        this.activity = activity;
    }

    @Override
    public void convert(ViewHolder helper, final SFCarNoticeDB notice, int position) {

        ImageView rivPhoto = helper.getView(R.id.sfcar_notification_riv_photo);
        TextView tvName = helper.getView(R.id.sfcar_notification_tv_name);
        EmotionTextView tvContent = helper.getView(R.id.sfcar_notification_tv_content);
        TextView tvTime = helper.getView(R.id.sfcar_notification_tv_time);
        ImageView ivPicture = helper.getView(R.id.sfcar_notification_iv_picture);
        TextView tvSfcarInfo = helper.getView(R.id.sfcar_notification_tv_sfcarinfo);

        final SFCarInfoModel item = notice.getFreeRideVo();
        // The remark name for the sender is used if one exists, otherwise the notice's nickname.
        tvName.setText(CommonUtils.handlRemark(notice.getFromUserId() + "", notice.getNickName()));
        String content = notice.getContent();
        // Click state is cleared on every bind, so a reused row that once showed a type 3 number
        // does not keep dialling it for another notice.
        tvContent.setOnClickListener(null);
        tvContent.setClickable(false);
        if (notice.getContentType() == 2) {
            tvContent.setText("");
            if (!TextUtils.isEmpty(content)) {
                // Type 2 content is "name:text", split at the first colon. For example, "Tom回复:hi"
                // yields "hi" with the reply label, because the name part contains "回复". With no
                // colon, or a colon as the last character, the text stays empty.
                int index = content.indexOf(":");
                if(index < content.length() - 1 && index >= 0){
                    String contentStr = content.substring(index + ":".length(), content.length());
                    String nickname = content.substring(0, index);
                    if (nickname.contains("回复")) {
                        // The text goes through the colon_prompt format with a reply or comment
                        // label. The 20 is passed to setEmojText together with the text.
                        tvContent.setEmojText(activity.getString(R.string.colon_prompt, activity.getString(R.string.reply), contentStr), 20);
                    } else {
                        tvContent.setEmojText(activity.getString(R.string.colon_prompt, activity.getString(R.string.comment), contentStr), 20);
                    }
                }
                // Only applied when content is non-empty. An empty type 2 notice keeps whatever
                // line mode the reused view had.
                tvContent.setSingleLine(true);
            }

        } else if(notice.getContentType() == 3){
            // Content must be non-null here. The part after the last colon is coloured, underlined
            // and dialled on tap. For example, "电话:123" spans indices 3 to 6, and phoneNumber is "123".
            tvContent.setText("");
            if (content.contains(":")) {
                final String phoneNumber = content.substring(content.lastIndexOf(":") + ":".length(), content.length());
                SpannableString amountS = new SpannableString(content);
                // Both spans cover the same range, from just after the last colon to the end, so
                // the colour and the underline match the dialled number.
                amountS.setSpan(new ForegroundColorSpan(0xFF60A5CD), content.lastIndexOf(":") + ":".length(), content.length(), SpannableString.SPAN_EXCLUSIVE_INCLUSIVE);
                amountS.setSpan(new UnderlineSpan(), content.lastIndexOf(":") + ":".length(), content.length(),
                        SpannableString.SPAN_EXCLUSIVE_INCLUSIVE);

                // Type 3 text may wrap, unlike type 2, because the number has to stay visible.
                tvContent.setSingleLine(false);
                tvContent.setText(amountS);
                tvContent.setClickable(true);
                tvContent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callPhone(phoneNumber);
                    }
                });
            }
        }

        // The time is formatted by DateUtil against the activity, not shown raw.
        tvTime.setText(DateUtil.formatTimeString(activity, notice.getCreateTime()));
        String headIcon = notice.getHeadIcon();
        ImgLoader.displayAvatar(rivPhoto.getContext(), rivPhoto, headIcon);

        rivPhoto.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Opens the home page of the notice's sender, not of the ride's creator.
                HomePageActivity.actionStart(mContext, String.valueOf(notice.getFromUserId()));

            }
        });
        // Both preview views are hidden first. Then at most one is shown, and with no attached
        // ride neither is.
        ivPicture.setVisibility(View.GONE);
        tvSfcarInfo.setVisibility(View.GONE);

        if (item != null) {
            if (!TextUtils.isEmpty(item.getImageCollection())) {
                ivPicture.setVisibility(View.VISIBLE);
                String[] img = item.getImageCollection().split(",");
                if (img.length > 0) {
                    // Only the first comma-separated image name is loaded, under a fixed base with
                    // a "narrow_" prefix. Unlike the list adapter, no check is made for names
                    // already starting with "http".
                    ImageLoader.getInstance().displayImage("http://res.example/tt/img/narrow_" + img[0],
                            ivPicture, ImageDisplayOption.defaultOptions);
                }
            } else {
                tvSfcarInfo.setVisibility(View.VISIBLE);
                // For type "2", start X and end Y the summary reads "(乘客)X-Y", with both places
                // cut by getCityIntercept.
                String str = "(" + ("1".equals(item.getType()) ? "车主" : "乘客") + ")"
                        + Utils.getInstance().getCityIntercept(item.getDepaPlace()) + "-"
                        + Utils.getInstance().getCityIntercept(item.getDestPlace());
                tvSfcarInfo.setText(str);
            }
        }
    }

    /**
     * Shows a confirm and cancel dialog. Only confirm starts the call. ACTION_CALL dials at once
     * without the dialer screen, which Android allows only when the CALL_PHONE permission is
     * granted.
     */
    private void callPhone(final String phone)
    {
        CustomDialog.Builder builder = new CustomDialog.Builder(activity);
        builder.setTitle("提示");
        builder.setMessage("确定要拨打" + phone);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The number is put after "tel:" exactly as cut from the content, so any spaces or
                // other characters after the colon go with it.
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
                activity.startActivity(intent);
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setEditTextVisible(false);
        builder.create().show();
    }

}
