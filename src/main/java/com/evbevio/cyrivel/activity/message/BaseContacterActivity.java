/*
 * Shows a confirmation dialog for sharing an item with a chosen contact. showShareToCyrivel reads
 * the TShareData passed to the launching intent under "data" and writes the recipient's id, name
 * and avatar onto it. It then shows a ShareCyrivelDialog and inflates a preview into the dialog
 * window's linear_content container. The preview layout depends on the runtime class of the shared
 * item and, for ShareEntity, on its type code. After the preview, the recipient header is filled.
 * Pressing OK stores the typed message on the share data, opens ChatActivity with it, and finishes
 * this activity with RESULT_OK.
 */
package com.evbevio.cyrivel.activity.message;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.BaseActivity;
import com.evbevio.cyrivel.config.TripItemConfig;
import com.evbevio.cyrivel.glide.ImgLoader;
import com.evbevio.cyrivel.model.CloudAlbumDB;
import com.evbevio.cyrivel.model.CloudItemShare;
import com.evbevio.cyrivel.model.ImageShare;
import com.evbevio.cyrivel.model.ImageVideoShare;
import com.evbevio.cyrivel.model.ShareEntity;
import com.evbevio.cyrivel.model.TShareData;
import com.evbevio.cyrivel.model.TravelShareEntity;
import com.evbevio.cyrivel.util.CommonUtils;
import com.evbevio.cyrivel.util.DateUtil;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.EmotionTextView;
import com.evbevio.cyrivel.view.XTAvatarView;
import com.evbevio.cyrivel.view.dialog.ShareCyrivelDialog;

import java.util.ArrayList;
import java.util.Locale;

public class BaseContacterActivity extends BaseActivity {
    public static final String INTENT_EXTRA_MODE = "INTENT_EXTRA_MODE";
    public static final String INTENT_MODE_VIEW = "INTENT_MODE_VIEW";
    public static final String INTENT_EXTRA_MODE_SHARE = "INTENT_EXTRA_MODE_SHARE";
    public static final String INTENT_EXTRA_MODE_GIVE_GOODS = "INTENT_EXTRA_MODE_GIVE_GOODS";
    public static final String INTENT_EXTRA_MODE_CHOOSE = "INTENT_EXTRA_MODE_CHOOSE";

    protected ImageShare mImageShare;
    /**
     * Message field of the dialog most recently built by showShareToCyrivel. It is assigned only
     * when the method reaches the header step, and it is read when OK is clicked, so the typed
     * text is taken at click time.
     */
    EditText content = null;

    /**
     * Expects the launching intent to carry a TShareData under "data". The recipient is written
     * onto that object before any branch can return. The window is looked up after show(); a null
     * window ends the call with the dialog showing but no preview, header or listener.
     */
    public void showShareToCyrivel(String userId, String userName, String userImg) {
        TShareData shareData = (TShareData) getIntent().getSerializableExtra("data");
        shareData.setUserId(userId);
        shareData.setUserName(userName);
        shareData.setUserImg(userImg);
        final ShareCyrivelDialog dialogShareImage = new ShareCyrivelDialog(this, R.style.kdialog);
        dialogShareImage.show();
        Window window = dialogShareImage.getWindow();
        if (window == null) {
            return;
        }
        ImageView image;
        Object object = shareData.getItem();
        // Album items preview only the first entry of the list. An empty list ends the call after
        // the dialog is already shown, so no header is filled and no OK listener is set.
        if (object instanceof ImageVideoShare) {
            ArrayList<CloudAlbumDB> list = ((ImageVideoShare) object).getData();
            if (list.size() <=0) {
                return;  //数据有误跳过
            }
            CloudAlbumDB cloudAlbumDB = list.get(0);
            String path = null;
            // A synced entry uses its remote url, otherwise its local image path. A null or empty
            // result becomes "", so the split below always has a string to work on.
            if (cloudAlbumDB.isSync()) {
                path = cloudAlbumDB.getUrl();
            } else {
                path = cloudAlbumDB.getImagePath();
            }
            if (TextUtils.isEmpty(path)) path = "";
            // For type 2, a comma-separated path shows its second part: "x,y" displays "y". A
            // single-part path is displayed unchanged.
            if (cloudAlbumDB.getType() == 2 && path.split(",").length > 1) {
                path = path.split(",")[1]; //视频一张图
            }
            View view = LayoutInflater.from(this).inflate(R.layout.dialog_share_image_edit, (ViewGroup) window.findViewById(R.id.linear_content), true);
            image = (ImageView) view.findViewById(R.id.image);
            dialogShareImage.addContent(view);
            // Every branch that adds a preview sizes the window the same way: 290dp converted to
            // pixels wide, with the height wrapping the content.
            window.setLayout(Utils.dip2px(this, 290), LinearLayout.LayoutParams.WRAP_CONTENT);
            ImgLoader.display(image, path);
        } else if (object instanceof ImageShare) {
            ImageShare imageShare = (ImageShare) object;
            View view = LayoutInflater.from(this).inflate(R.layout.dialog_share_image_edit, (ViewGroup) window.findViewById(R.id.linear_content), true);
            image = (ImageView) view.findViewById(R.id.image);
            dialogShareImage.addContent(view);
            window.setLayout(Utils.dip2px(this, 290), LinearLayout.LayoutParams.WRAP_CONTENT);
            ImgLoader.display(image, imageShare.getImage());
        } else if (object instanceof CloudItemShare) {
            CloudItemShare itemShare = (CloudItemShare) object;
            String path = null;
            // Sync state 2 selects the remote url; any other state selects the local path.
            if (itemShare.getSyncState() == 2) {
                path = itemShare.getUrl();
            } else {
                path = itemShare.getImagePath();
            }
            View view = LayoutInflater.from(this).inflate(R.layout.dialog_share_cloud_item, (ViewGroup) window.findViewById(R.id.linear_content), true);
            image = (ImageView) view.findViewById(R.id.image);
            ImageView video = (ImageView) view.findViewById(R.id.icon);
            // The overlay icon is shown only for type 2 items and hidden otherwise.
            video.setVisibility(itemShare.getType() == 2 ? View.VISIBLE : View.GONE);
            if (itemShare.getType() == 2) {
                // A synced video URL with at least two comma-separated parts shows its second
                // part; otherwise the path is shown whole.
                if (itemShare.getSyncState() == 2 && path.split(",").length > 1) {
                    ImgLoader.display(image, path.split(",")[1]);
                } else {
                    ImgLoader.display(image, path);
                }
            } else {
                ImgLoader.display(image, path);
            }
            dialogShareImage.addContent(view);
            window.setLayout(Utils.dip2px(this, 290), LinearLayout.LayoutParams.WRAP_CONTENT);
        } else if (object instanceof ShareEntity) {
            ShareEntity data = (ShareEntity) object;
            String msg = data.getSubtitle();
            if (data.getType() == 0) {
                View view = LayoutInflater.from(this).inflate(R.layout.layout_dialog_item_diary, (ViewGroup) window.findViewById(R.id.linear_content), true);
                ImageView backImage = (ImageView) view.findViewById(R.id.tv_fragment_image_item_diary_bg);
                EmotionTextView titleTV = (EmotionTextView) view.findViewById(R.id.etv_fragment_image_item_diary_title);
                EmotionTextView contentTV = (EmotionTextView) view.findViewById(R.id.etv_fragment_image_item_diary_content);
                TextView timeTV = (TextView) view.findViewById(R.id.tv_fragment_image_item_diary_time);
                backImage.setColorFilter(getResources().getColor(R.color.chat_item_dark_filter));
                ImgLoader.displayBlur(backImage, data.getImg());
                titleTV.setText(data.getTitle());
                // A subtitle longer than 30 characters is cut to its first 30. The result is
                // written back with setSubtitle, so the entity keeps the shortened text as well.
                if (!TextUtils.isEmpty(msg) && msg.length() > 30) {
                    msg = msg.substring(0, 30);
                }
                data.setSubtitle(msg);
                contentTV.setEmojText(msg, 7);
                //时间和地点
                String address = data.getDescription();
                // The description is split on "·" into a date part and a place part. With exactly
                // two parts, a date that already contains 年 is shown as is. Otherwise the date is
                // reformatted with the yyyy年MM月dd日 pattern and rejoined to the place with "·". Any
                // other number of parts leaves the time view as inflated.
                if (!TextUtils.isEmpty(address)) {
                    String[] datas = address.split("·");
                    if (datas.length == 2) {
                        if (datas[0] != null && datas[0].contains("年")) {
                            timeTV.setText(address);
                        } else {
                            String time = DateUtil.formatTimeStringMonthAndDay3(datas[0], "yyyy年MM月dd日", true);
                            timeTV.setText(time + "·" + datas[1]);
                        }
                    }
                }
                dialogShareImage.addContent(view);
                window.setLayout(Utils.dip2px(this, 290), LinearLayout.LayoutParams.WRAP_CONTENT);
            } else if (data.getType() == 1) {
                View view = LayoutInflater.from(this).inflate(R.layout.layout_dialog_item_diary, (ViewGroup) window.findViewById(R.id.linear_content), true);
                ImageView backImage = (ImageView) view.findViewById(R.id.tv_fragment_image_item_diary_bg);
                TextView titleTV = (EmotionTextView) view.findViewById(R.id.etv_fragment_image_item_diary_title);
                TextView contentTV = (EmotionTextView) view.findViewById(R.id.etv_fragment_image_item_diary_content);
                TextView timeTV = (TextView) view.findViewById(R.id.tv_fragment_image_item_diary_time);
                ImageView typeImg = (ImageView) view.findViewById(R.id.icon);
                View divider = view.findViewById(R.id.divider1);

                // The extension type picks the icon: 2, 3 and 1 each have their own drawable.
                // Every other value, including 4, falls back to the city mark.
                int extType = data.getExtType();
                int imgResId = extType == 2 ? R.drawable.shuniu :
                    extType == 3 ? R.drawable.sign_hotel_icon :
                    extType == 1 ? R.drawable.sign_screen_icon : R.drawable.icon_city_mark;
                typeImg.setImageResource(imgResId);
                titleTV.setText(data.getTitle());
                // A non-empty subtitle is wrapped in double quotes, so hello becomes "hello". An
                // empty one leaves the content view untouched.
                if (!TextUtils.isEmpty(msg)) {
                    contentTV.setText(String.format(Locale.getDefault(), "\"%s\"", msg));
                }
                // Only extension type 4 shows the description and keeps the dark filter with a
                // blurred image. All other types get a light filter, dark text colours, an
                // unblurred image and a hidden divider.
                timeTV.setText(extType == 4 ? data.getDescription() : "");
                if (extType == 4) {
                    backImage.setColorFilter(getResources().getColor(R.color.chat_item_dark_filter));
                    ImgLoader.displayBlur(backImage, data.getImg());
                } else {
                    backImage.setColorFilter(getResources().getColor(R.color.chat_item_light_filter));
                    titleTV.setTextColor(Color.parseColor("#3b424c"));
                    contentTV.setTextColor(Color.parseColor("#8a3b424c"));
                    ImgLoader.display(backImage, data.getImg());
                    divider.setVisibility(View.GONE);
                }

                dialogShareImage.addContent(view);
                window.setLayout(Utils.dip2px(this, 290), LinearLayout.LayoutParams.WRAP_CONTENT);
            } else if (data.getType() == 3) {
                // Type 3 is cast to TravelShareEntity, so a type-3 entity of any other class
                // throws ClassCastException here.
                TravelShareEntity tse = (TravelShareEntity) data;
                View view = LayoutInflater.from(this).inflate(R.layout.layout_dialog_item_travel, (ViewGroup) window.findViewById(R.id.linear_content), true);
                TextView tvTripToPlace = (TextView) view.findViewById(R.id.tv_item_trip_des);
                TextView tvTripFromCity = (TextView) view.findViewById(R.id.tv_item_trip_org);
                TextView tvTitle = (TextView) view.findViewById(R.id.text_title);
                TextView tvTripTopTag = (TextView) view.findViewById(R.id.text_top_tag);
                TextView tvTripDesc = (TextView) view.findViewById(R.id.tv_item_text_desc);
                TextView dynamicTV = (TextView) view.findViewById(R.id.tv_item_trip_dynamic);
                TextView signTV = (TextView) view.findViewById(R.id.tv_item_trip_sign);
                TextView photoTV = (TextView) view.findViewById(R.id.tv_item_trip_photo);
                TextView diaryTV = (TextView) view.findViewById(R.id.tv_item_trip_diary);
                ImageView imgTripBg = (ImageView) view.findViewById(R.id.trip_item_bg);
                // The trip goal drives all the styling. The tag colour and background, the four
                // counter backgrounds and the card background all come from TripItemConfig lookups
                // on the same goal value.
                tvTripTopTag.setTextColor(mContext.getResources().getColor(TripItemConfig.getTripGoalTextColor(tse.getTripGoal())));
                tvTripTopTag.setBackgroundResource(TripItemConfig.getTripTopTagBg(tse.getTripGoal()));
                // Each counter is shown as its decimal string, for example 12 becomes "12".
                dynamicTV.setText(String.valueOf(tse.getDynamicNum()));
                signTV.setText(String.valueOf(tse.getCheckInNum()));
                photoTV.setText(String.valueOf(tse.getPhotograNum()));
                diaryTV.setText(String.valueOf(tse.getTujiNum()));
                dynamicTV.setBackgroundResource(TripItemConfig.getTripContentBg(tse.getTripGoal()));
                signTV.setBackgroundResource(TripItemConfig.getTripContentBg(tse.getTripGoal()));
                photoTV.setBackgroundResource(TripItemConfig.getTripContentBg(tse.getTripGoal()));
                diaryTV.setBackgroundResource(TripItemConfig.getTripContentBg(tse.getTripGoal()));
                imgTripBg.setBackgroundResource(TripItemConfig.getTripGoalBg(tse.getTripGoal()));
                tvTripFromCity.setText(tse.getTitle());
                tvTripToPlace.setText(tse.getSubtitle());
                tvTitle.setText(tse.getSuperTitle());
                tvTripDesc.setText(tse.getDescription());
                dialogShareImage.addContent(view);
                window.setLayout(Utils.dip2px(this, 290), LinearLayout.LayoutParams.WRAP_CONTENT);
            } else if (data.getType() == 2) {
                // Album previews blur the entity image behind the title and subtitle, and always
                // clear the time view.
                View view = LayoutInflater.from(this).inflate(R.layout.layout_dialog_item_album, (ViewGroup) window.findViewById(R.id.linear_content), true);
                ImageView backImage = (ImageView) view.findViewById(R.id.image);
                TextView titleTV = (TextView) view.findViewById(R.id.ext_title);
                TextView contentTV = (EmotionTextView) view.findViewById(R.id.ext_content);
                TextView timeTV = (TextView) view.findViewById(R.id.ext_time);
                ImgLoader.displayBlur(backImage, data.getImg());
                titleTV.setText(data.getTitle());
                contentTV.setText(msg);
                timeTV.setText("");
                dialogShareImage.addContent(view);
                window.setLayout(Utils.dip2px(this, 290), LinearLayout.LayoutParams.WRAP_CONTENT);
            } else if (data.getType() == 5) {
                // Footprint previews put the title over the subtitle, which goes in the author
                // view, on a blurred, darkened copy of the entity image.
                View view = LayoutInflater.from(this).inflate(R.layout.dialog_share_imprint, (ViewGroup) window.findViewById(R.id.linear_content), true);
                ImageView imageBack = (ImageView) view.findViewById(R.id.iamge_bg);
                TextView titleTV = (EmotionTextView) view.findViewById(R.id.etv_footprint_title);
                TextView authorTV = (EmotionTextView) view.findViewById(R.id.etv_footprint_author);
                titleTV.setText(data.getTitle());
                authorTV.setText(msg);
                ImgLoader.displayBlur(imageBack, data.getImg());
                imageBack.setColorFilter(getResources().getColor(R.color.chat_item_dark_filter));
                window.setLayout(Utils.dip2px(this, 290), LinearLayout.LayoutParams.WRAP_CONTENT);
            } else if (data.getType() == 4) {
                // Travel-data previews ignore the entity image and blur a fixed bundled drawable
                // instead. The title fills the km view and the subtitle fills the percent view.
                View view = LayoutInflater.from(this).inflate(R.layout.layout_dialog_item_travel_data, (ViewGroup) window.findViewById(R.id.linear_content), true);
                TextView km = (TextView) view.findViewById(R.id.km);
                TextView percent = (TextView) view.findViewById(R.id.percent);
                ImageView imageBack = (ImageView) view.findViewById(R.id.image);
                imageBack.setColorFilter(getResources().getColor(R.color.chat_item_dark_filter));
                ImgLoader.displayBlur(imageBack, R.drawable.bg_traveldata_link);
                km.setText(data.getTitle());
                percent.setText(msg);
                dialogShareImage.addContent(view);
                window.setLayout(Utils.dip2px(this, 290), LinearLayout.LayoutParams.WRAP_CONTENT);
            }
        } else {
            return;
        }
        // The header views are looked up across the whole dialog window rather than in the
        // inflated preview. The shown name comes from CommonUtils.handlRemark, given the
        // recipient's id and name.
        XTAvatarView avatar = (XTAvatarView) window.findViewById(R.id.image_avatar);
        TextView tvName = (TextView) window.findViewById(R.id.text_name);
        String remark = CommonUtils.handlRemark(shareData.getUserId(), shareData.getUserName());
        tvName.setText(remark);
        avatar.setAvatar(shareData.getUserImg(), 0);
        content = (EditText) window.findViewById(R.id.content);
        // OK validates the item and hands it off to chat. Cancel adds nothing in this listener.
        dialogShareImage.setOnDialogResultListener(new ShareCyrivelDialog.OnDialogResultListener() {
            @Override
            public void onOkClick() {
                // Only ImageShare items are checked here. An empty image shows a toast saying the
                // shared image does not exist, dismisses the dialog and sends nothing.
                if (object instanceof ImageShare){
                    if(TextUtils.isEmpty(((ImageShare) object).getImage())){
                        Toast.makeText(mContext,
                                "分享图片不存在", Toast.LENGTH_SHORT).show();
                        dialogShareImage.dismiss();
                        return;
                    }
                }
                // The trimmed message is stored before the intent is built, so the "data" extra
                // carries it.
                shareData.setMessage(content.getText().toString().trim());
                // ChatActivity receives the recipient as friendjid, friendname and friendimg, plus
                // action "share" and the updated share data.
                Intent intent = new Intent(mContext, ChatActivity.class);
                intent.putExtra("friendjid", shareData.getUserId());
                intent.putExtra("friendname", shareData.getUserName());
                intent.putExtra("friendimg", shareData.getUserImg());
                intent.putExtra("action", "share");
                intent.putExtra("data", shareData);
                startActivity(intent);
                // The result is set before finish() so the activity that started this one receives
                // RESULT_OK.
                BaseContacterActivity.this.setResult(RESULT_OK);
                BaseContacterActivity.this.finish();
            }

            @Override
            public void onCancelClick() {

            }
        });
    }
}
