/*
 * Builds a preview dialog for sharing an item, taken from the launching intent, with a chosen
 * contact or group, and opens a chat screen carrying that share when the user confirms. The entry
 * method reads the TShareData from the "data" extra and writes the recipient onto it. It then
 * shows the dialog and dispatches on the item's class, and for ShareEntity on its integer type, to
 * a private init method. Each init method inflates a layout into the dialog window's
 * linear_content container and sets the window to 290dp wide. Afterwards the recipient's name and
 * avatar and the message field are bound. On OK, the listener sends the share data to a group or
 * one-to-one chat screen, returns RESULT_OK and finishes.
 */
package com.evbevio.cyrivel.activity.page4;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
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
import com.evbevio.cyrivel.base.BaseActivity;
import com.evbevio.cyrivel.config.TripItemConfig;
import com.evbevio.cyrivel.glide.ImgLoader;
import com.evbevio.cyrivel.model.CloudAlbumDB;
import com.evbevio.cyrivel.model.CloudItemShare;
import com.evbevio.cyrivel.model.GroupItemShare;
import com.evbevio.cyrivel.model.ImageShare;
import com.evbevio.cyrivel.model.ImageVideoShare;
import com.evbevio.cyrivel.model.ShareEntity;
import com.evbevio.cyrivel.model.TShareData;
import com.evbevio.cyrivel.model.TravelShareEntity;
import com.evbevio.cyrivel.util.CommonUtils;
import com.evbevio.cyrivel.util.DateUtil;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.EmotionTextView;
import com.evbevio.cyrivel.view.RoundImageView;
import com.evbevio.cyrivel.view.XTAvatarView;
import com.evbevio.cyrivel.view.dialog.ShareCyrivelDialog;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Base for contact pickers that can share into chat. Subclasses call showShareToCyrivel with the
 * chosen contact or group to show a preview dialog and send on OK.
 */
public abstract class BaseContacterActivity extends BaseActivity {

    // 跳转通讯录模式为分享，执行相应逻辑
    public static final String INTENT_EXTRA_MODE_SHARE = "INTENT_EXTRA_MODE_SHARE";
    //跳转通讯录模式为选择
    public static final String INTENT_EXTRA_MODE_CHOOSE = "INTENT_EXTRA_MODE_CHOOSE";
    // 跳转通讯录模式为赠送
    public static final String INTENT_EXTRA_MODE_GIVE_GOODS = "INTENT_EXTRA_MODE_GIVE_GOODS";
    // 通过intent传递mode到activity
    public static final String INTENT_EXTRA_MODE = "INTENT_EXTRA_MODE";
    protected ImageShare mImageShare;
    public static final String INTENT_MODE_VIEW = "INTENT_MODE_VIEW";

    /**
     * One-to-one overload: passes isToGroup as false, so OK opens ChatActivity and the recipient
     * id travels as the "friendjid" extra.
     */
    public void showShareToCyrivel(final String userId, final String userName, final String userImg) {
        showShareToCyrivel(false, userId, userName, userImg);
    }

    /**
     * When isToGroup is true, OK opens GroupChatActivity and userId is parsed as an integer group
     * id. Otherwise userId is passed to ChatActivity as a string.
     */
    public void showShareToCyrivel(final boolean isToGroup, final String userId, final String userName, final String userImg) {
        // The recipient fields are written onto the same TShareData object that is later put into
        // the chat intent, so the chat screen receives both the item and who it goes to.
        final TShareData shareData = (TShareData) getIntent().getSerializableExtra("data");
        shareData.setUserId(userId);
        shareData.setUserName(userName);
        shareData.setUserImg(userImg);
        // The dialog is shown before any content exists; every later view lookup goes through its
        // Window, which is why a null window ends the method here.
        final ShareCyrivelDialog dialog = new ShareCyrivelDialog(this, R.style.kdialog);
        dialog.show();
        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }
        // Kept final so the OK listener can inspect the same item again when the user confirms.
        final Object item = shareData.getItem();

        // initImageVideoContent returns true when the item holds no album entries; returning here
        // skips binding the recipient views and the OK listener.
        if (item instanceof ImageVideoShare) {
            if (initImageVideoContent(dialog, window, (ImageVideoShare) item)) {
                return;
            }
        } else if (item instanceof ImageShare) {
            initImageContent(dialog, window, (ImageShare) item);
        } else if (item instanceof CloudItemShare) {
            initCloudContent(dialog, window, (CloudItemShare) item);
        } else if (item instanceof GroupItemShare) {
            initGroupContent(dialog, window, (GroupItemShare) item);
        } else if (item instanceof ShareEntity) {
            // The subtitle is read once and handed to the init methods; the diary path may shorten
            // it and write it back onto the entity before it is sent.
            final ShareEntity entity = ((ShareEntity) item);
            String subtitle = entity.getSubtitle();
            if (entity.getType() == 0) {//日记长图类型
                initArticleContent(dialog, window, entity, subtitle);
            } else if (entity.getType() == 1) {//签到长图类型
                initSignContent(dialog, window, entity, subtitle);
            } else if (entity.getType() == 3) {
                // Type 3 is read as a TravelShareEntity to reach its trip goal and count getters.
                initTravelContent(dialog, window, (TravelShareEntity) entity);
            } else if (entity.getType() == 2) {
                initAlbumContent(dialog, window, entity, subtitle);
            } else if (entity.getType() == 5) {
                initFootPrintContent(window, entity, subtitle);
            } else if (entity.getType() == 4) {
                initFlyDataContent(dialog, window, entity, subtitle);
            } else if (entity.getType() == 9) {
                initArticle150Content(dialog, window, entity, subtitle);
            } else if (entity.getType() == 8) {//旅行计划
                initTripContent(dialog, window, entity);
            }
        } else {//其他类型
            // Items of any other class end here with the dialog already shown but no recipient
            // header or OK handling. A ShareEntity with an unmatched type still falls through to
            // the binding below, with no preview content inflated.
            return;
        }
        // The recipient header is bound after the content branch, from the values just written
        // onto shareData.
        XTAvatarView avatarView = (XTAvatarView) window.findViewById(R.id.image_avatar);
        TextView textViewUserName = (TextView) window.findViewById(R.id.text_name);
        textViewUserName.setText(CommonUtils.handlRemark(shareData.getUserId(), shareData.getUserName()));
        avatarView.setAvatar(shareData.getUserImg(), 0);
        // Stored in the field rather than a local so the OK listener can read the typed message;
        // it points at the input of the most recently built dialog.
        content = (EditText) window.findViewById(R.id.content);
        dialog.setOnDialogResultListener(new ShareCyrivelDialog.OnDialogResultListener() {
            @Override
            public void onOkClick() {
                // An ImageShare with an empty image is refused with a toast and the dialog is
                // closed; the picker stays open and no chat screen is started.
                if (item instanceof ImageShare) {
                    if (TextUtils.isEmpty(((ImageShare) item).getImage())) {
                        Toast.makeText(mContext, "分享图片不存在", Toast.LENGTH_SHORT).show();
                        dialog.dismiss();
                        return;
                    }
                }
                // The message is trimmed before sending, e.g. "  hello  " becomes "hello";
                // whitespace-only input becomes an empty message.
                shareData.setMessage(content.getText().toString().trim());
                Intent sendIntent;
                // Both targets receive friendname, friendimg, action "share" and the share data.
                // Only the group intent carries the new-join flag and the integer group id, and
                // only the one-to-one intent carries "friendjid".
                if (isToGroup) {
                    sendIntent = new Intent(mContext, GroupChatActivity.class);
                    sendIntent.putExtra("com.evbevio.cyrivel.EXTRA_IS_NEW_JOIN", false);
                    try {
                        // For example, "1024" becomes 1024. A non-numeric id throws, the exception
                        // is caught, and the intent goes out without the group id extra.
                        int groupId = Integer.parseInt(shareData.getUserId());
                        sendIntent.putExtra("com.evbevio.cyrivel.EXTRA_GROUP_ID", groupId);
                    } catch (Exception e) {

                    }
                } else {
                    sendIntent = new Intent(mContext, ChatActivity.class);
                    sendIntent.putExtra("friendjid", shareData.getUserId());
                }
                sendIntent.putExtra("friendname", shareData.getUserName());
                sendIntent.putExtra("friendimg", shareData.getUserImg());
                sendIntent.putExtra("action", "share");
                sendIntent.putExtra("data", shareData);
                startActivity(sendIntent);
                // The result is set before finishing, so the screen that launched this picker
                // learns that the share went ahead while the chat screen comes to the front.
                setResult(Activity.RESULT_OK);
                finish();
            }

            @Override
            public void onCancelClick() {

            }
        });
    }

    /**
     * 云相册
     */
    private boolean initImageVideoContent(ShareCyrivelDialog dialog, Window window, ImageVideoShare item) {
        // Only the first album entry is previewed, however many the item holds.
        ArrayList<CloudAlbumDB> datas = item.getData();
        if (datas.size() <= 0) {
            return true;
        }
        CloudAlbumDB db = datas.get(0);
        // Synced entries use the remote URL and unsynced ones the local path; a null or empty
        // value is turned into "" so the split below has a string to work on.
        String imgUrl = db.isSync() ? db.getUrl() : db.getImagePath();
        if (TextUtils.isEmpty(imgUrl)) {
            imgUrl = "";
        }
        // For type 2 entries with a comma, the second part is shown, e.g. "a,b" shows "b". Any
        // other value, including one with no comma, is shown whole.
        imgUrl = (db.getType() == 2 && imgUrl.split(",").length > 1) ? imgUrl.split(",")[1] : imgUrl;
        // With attachToRoot true, inflate returns the container itself, so the image lookup
        // searches the whole linear_content container.
        View contenView = LayoutInflater.from(this)
                .inflate(R.layout.dialog_share_image_edit, (ViewGroup) window.findViewById(R.id.linear_content), true);
        ImageView imageView = (ImageView) contenView.findViewById(R.id.image);
        dialog.addContent(contenView);
        window.setLayout(Utils.dip2px(this, 290), ViewGroup.LayoutParams.WRAP_CONTENT);
        ImgLoader.display(this, imgUrl, imageView);
        return false;
    }

    /**
     * 分享图片
     */
    private void initImageContent(ShareCyrivelDialog dialog, Window window, ImageShare item) {
        View contenView = LayoutInflater.from(this)
                .inflate(R.layout.dialog_share_image_edit, (ViewGroup) window.findViewById(R.id.linear_content), true);
        ImageView imageView = (ImageView) contenView.findViewById(R.id.image);
        dialog.addContent(contenView);
        window.setLayout(Utils.dip2px(this, 290), ViewGroup.LayoutParams.WRAP_CONTENT);
        ImgLoader.display(this, item.getImage(), imageView);
    }

    /**
     * 云相册
     */
    private void initCloudContent(ShareCyrivelDialog dialog, Window window, CloudItemShare item) {
        // The remote URL is used only when the sync state is 2; every other state falls back to
        // the local image path.
        String imgUrl = item.getSyncState() == 2 ? item.getUrl() : item.getImagePath();
        View contenView = LayoutInflater.from(this)
                .inflate(R.layout.dialog_share_cloud_item, (ViewGroup) window.findViewById(R.id.linear_content), true);
        ImageView imageView = (ImageView) contenView.findViewById(R.id.image);
        ImageView icon = (ImageView) contenView.findViewById(R.id.icon);
        // The overlay icon is visible only for type 2 items, which is also the only type whose URL
        // may be split below.
        icon.setVisibility(item.getType() == 2 ? View.VISIBLE : View.GONE);
        if (item.getType() == 2) {
            if (item.getSyncState() == 2 && imgUrl.split(",").length > 1) {
                // A synced type 2 URL is read as comma-separated and its second part is displayed,
                // e.g. "x,y" shows "y". Without a comma the URL is shown whole.
                ImgLoader.display(this, imgUrl.split(",")[1], imageView);
            } else {
                ImgLoader.display(this, imgUrl, imageView);
            }
        } else {
            ImgLoader.display(this, imgUrl, imageView);
        }
        dialog.addContent(contenView);
        window.setLayout(Utils.dip2px(this, 290), ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * 群短图
     */
    private void initGroupContent(ShareCyrivelDialog dialog, Window window, GroupItemShare item) {
        View contenView = LayoutInflater.from(this)
                .inflate(R.layout.dialog_share_group_item, (ViewGroup) window.findViewById(R.id.linear_content), true);
        RoundImageView avatar = (RoundImageView) contenView.findViewById(R.id.riv_avatar);
        EmotionTextView name = (EmotionTextView) contenView.findViewById(R.id.tv_title);
        EmotionTextView content = (EmotionTextView) contenView.findViewById(R.id.tv_content);
        ImgLoader.displayAvatar(this, avatar, item.getImg());
        name.setEmojText(item.getTitle(), 17);
        content.setEmojText(item.getContent(), 12);
        dialog.addContent(contenView);
        window.setLayout(Utils.dip2px(this, 290), ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * 日记长图类型
     */
    private void initArticleContent(ShareCyrivelDialog dialog, Window window, ShareEntity entity, String subtitle) {
        View dialogItem = LayoutInflater.from(this)
                .inflate(R.layout.layout_dialog_item_diary, (ViewGroup) window.findViewById(R.id.linear_content), true);
        ImageView bgImageView = (ImageView) dialogItem.findViewById(R.id.tv_fragment_image_item_diary_bg);
        final EmotionTextView title = (EmotionTextView) dialogItem.findViewById(R.id.etv_fragment_image_item_diary_title);
        final EmotionTextView content = (EmotionTextView) dialogItem.findViewById(R.id.etv_fragment_image_item_diary_content);
        TextView timeTextView = (TextView) dialogItem.findViewById(R.id.tv_fragment_image_item_diary_time);
        // The dark filter is set before the blurred background loads, so the title and content
        // text are drawn over a dimmed image.
        bgImageView.setColorFilter(getResources().getColor(R.color.chat_item_dark_filter));

        // 设置模糊背景
        ImgLoader.displayBlur(this, bgImageView, entity.getImg());
        // 标题
        title.setEmojText(entity.getTitle(), 13);

        // 内容
        if(!TextUtils.isEmpty(subtitle) && subtitle.length() > 30){
            // Subtitles longer than 30 characters keep only their first 30, e.g. a 45-character
            // text shows characters 0 to 29. Null or shorter text passes unchanged.
            subtitle = subtitle.substring(0, 30);
        }
        // Writing the shortened text back means the chat receives the same subtitle the preview
        // showed.
        entity.setSubtitle(subtitle);
        content.setEmojText(subtitle, 7);

        // 时间、地点
        String timeAndLocation = entity.getDescription();
        if (!TextUtils.isEmpty(timeAndLocation)) {
            // The description is expected as two parts joined by "·", a time and a place. Any
            // other number of parts leaves the time view as the layout set it.
            String[] array = timeAndLocation.split("·");
            if (array.length == 2) {
                // A first part that already contains "年" is treated as formatted and shown as is.
                // Otherwise it is reformatted through DateUtil with the "yyyy年MM月dd日" pattern and
                // rejoined with the place.
                if (array[0] != null && array[0].contains("年")) {
                    timeTextView.setText(timeAndLocation);
                } else {
                    timeAndLocation = DateUtil.formatTimeStringMonthAndDay3(array[0], "yyyy年MM月dd日", true) + "·" + array[1];
                    timeTextView.setText(timeAndLocation);
                }
            }
        }
        dialog.addContent(dialogItem);
        window.setLayout(Utils.dip2px(this, 290), ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * 签到长图
     */
    private void initSignContent(ShareCyrivelDialog dialog, Window window, ShareEntity entity, String subtitle) {
        View dialogItem = LayoutInflater.from(this)
                .inflate(R.layout.layout_dialog_item_diary, (ViewGroup) window.findViewById(R.id.linear_content), true);
        ImageView bgImageView = (ImageView) dialogItem.findViewById(R.id.tv_fragment_image_item_diary_bg);
        TextView tvTitle = (EmotionTextView) dialogItem.findViewById(R.id.etv_fragment_image_item_diary_title);
        TextView tvContent = (EmotionTextView) dialogItem.findViewById(R.id.etv_fragment_image_item_diary_content);
        TextView tvTime = (TextView) dialogItem.findViewById(R.id.tv_fragment_image_item_diary_time);
        ImageView ivIcon = (ImageView) dialogItem.findViewById(R.id.icon);
        View dividerView = dialogItem.findViewById(R.id.divider1);
        int type = entity.getExtType(); //扩展类型： 1签名墙 2舒牛 3酒店
        // The icon follows the ext type: 2, 3 and 1 each pick their own drawable, and any other
        // value, including 4, gets the city mark.
        int iconRes = type == 2 ?
                R.drawable.shuniu : type == 3 ?
                R.drawable.sign_hotel_icon : type == 1 ?
                R.drawable.sign_screen_icon : R.drawable.icon_city_mark;
        ivIcon.setImageResource(iconRes);
        tvTitle.setText(entity.getTitle());
        if (!TextUtils.isEmpty(subtitle)) {
            // A non-empty subtitle is wrapped in double quotes, e.g. nice becomes "nice"; an empty
            // one leaves the layout's text in place.
            tvContent.setText(String.format(Locale.getDefault(), "\"%s\"", subtitle));
        }
        // Only ext type 4 shows the description as its time and gets the dark filter with a
        // blurred background.
        String time = type == 4 ? entity.getDescription() : "";
        tvTime.setText(time);
        if (type == 4) {
            // 设置模糊背景
            bgImageView.setColorFilter(getResources().getColor(R.color.chat_item_dark_filter));
            ImgLoader.displayBlur(this, bgImageView, entity.getImg());
        } else {
            bgImageView.setColorFilter(getResources().getColor(R.color.chat_item_light_filter));
            tvTitle.setTextColor(Color.parseColor("#3b424c"));
            tvContent.setTextColor(Color.parseColor("#8a3b424c"));
            ImgLoader.display(this, entity.getImg(), bgImageView);
            dividerView.setVisibility(View.GONE);
        }
        dialog.addContent(dialogItem);
        window.setLayout(Utils.dip2px(this, 290), ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * 旅主页
     */
    private void initTravelContent(ShareCyrivelDialog dialog, Window window, TravelShareEntity entity) {
        View contenView = LayoutInflater.from(this)
                .inflate(R.layout.layout_dialog_item_travel, (ViewGroup) window.findViewById(R.id.linear_content), true);
        TextView tv_item_trip_des = (TextView) contenView.findViewById(R.id.tv_item_trip_des);
        TextView tv_item_trip_org = (TextView) contenView.findViewById(R.id.tv_item_trip_org);
        TextView text_title = (TextView) contenView.findViewById(R.id.text_title);
        TextView text_top_tag = (TextView) contenView.findViewById(R.id.text_top_tag);
        TextView tv_item_text_desc = (TextView) contenView.findViewById(R.id.tv_item_text_desc);
        TextView tv_item_trip_dynamic = (TextView) contenView.findViewById(R.id.tv_item_trip_dynamic);
        TextView tv_item_trip_sign = (TextView) contenView.findViewById(R.id.tv_item_trip_sign);
        TextView tv_item_trip_photo = (TextView) contenView.findViewById(R.id.tv_item_trip_photo);
        TextView tv_item_trip_diary = (TextView) contenView.findViewById(R.id.tv_item_trip_diary);
        ImageView trip_item_bg = (ImageView) contenView.findViewById(R.id.trip_item_bg);
        // The tag colour, tag background, count backgrounds and card background are all looked up
        // from the same trip goal through TripItemConfig, so one value styles the whole card.
        text_top_tag.setTextColor(mContext.getResources().getColor(TripItemConfig.
                getTripGoalTextColor(entity.getTripGoal())));
        text_top_tag.setBackgroundResource(TripItemConfig.getTripTopTagBg(entity.getTripGoal()));
        //设置数量
        tv_item_trip_dynamic.setText(String.valueOf(entity.getDynamicNum()));
        // Counts go through String.valueOf because setText with an int would look the number up as
        // a string resource id.
        tv_item_trip_sign.setText(String.valueOf(entity.getCheckInNum()));
        tv_item_trip_photo.setText(String.valueOf(entity.getPhotograNum()));
        tv_item_trip_diary.setText(String.valueOf(entity.getTujiNum()));
        tv_item_trip_dynamic.setBackgroundResource(TripItemConfig.getTripContentBg(entity.getTripGoal()));
        tv_item_trip_sign.setBackgroundResource(TripItemConfig.getTripContentBg(entity.getTripGoal()));
        tv_item_trip_photo.setBackgroundResource(TripItemConfig.getTripContentBg(entity.getTripGoal()));
        tv_item_trip_diary.setBackgroundResource(TripItemConfig.getTripContentBg(entity.getTripGoal()));
        trip_item_bg.setBackgroundResource(TripItemConfig.getTripGoalBg(entity.getTripGoal()));
        tv_item_trip_org.setText(entity.getTitle());
        tv_item_trip_des.setText(entity.getSubtitle());
        text_title.setText(entity.getSuperTitle());
        tv_item_text_desc.setText(entity.getDescription());
        dialog.addContent(contenView);
        window.setLayout(Utils.dip2px(this, 290), ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * 记录相册
     */
    private void initAlbumContent(ShareCyrivelDialog dialog, Window window, ShareEntity entity, String subtitle) {
        View contentView = LayoutInflater.from(this)
                .inflate(R.layout.layout_dialog_item_album, (ViewGroup) window.findViewById(R.id.linear_content), true);
        ImageView iamgeView = (ImageView) contentView.findViewById(R.id.image);
        TextView title = (TextView) contentView.findViewById(R.id.ext_title);
        EmotionTextView content = (EmotionTextView) contentView.findViewById(R.id.ext_content);
        TextView timeTextView = (TextView) contentView.findViewById(R.id.ext_time);

        // 设置模糊背景
        ImgLoader.displayBlur(this, iamgeView, entity.getImg());

        title.setText(entity.getTitle());
        content.setEmojText(subtitle, 20);
        // The time line is cleared explicitly; album previews never show a time.
        timeTextView.setText("");
        dialog.addContent(contentView);
        window.setLayout(Utils.dip2px(this, 290), ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * 我的足迹
     */
    private void initFootPrintContent(Window window, ShareEntity entity, String subtitle) {
        View contentView = LayoutInflater.from(this)
                .inflate(R.layout.dialog_share_imprint, (ViewGroup) window.findViewById(R.id.linear_content), true);
        ImageView iamgeView = (ImageView) contentView.findViewById(R.id.iamge_bg);
        EmotionTextView title = (EmotionTextView) contentView.findViewById(R.id.etv_footprint_title);
        EmotionTextView author = (EmotionTextView) contentView.findViewById(R.id.etv_footprint_author);
        title.setEmojText(entity.getTitle(), 12);
        author.setEmojText(subtitle, 9);
        ImgLoader.displayBlur(this, iamgeView, entity.getImg());
        iamgeView.setColorFilter(getResources().getColor(R.color.chat_item_dark_filter));
        window.setLayout(Utils.dip2px(this, 290), ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * 飞友数据
     */
    private void initFlyDataContent(ShareCyrivelDialog dialog, Window window, ShareEntity entity, String subtitle) {
        View contentView = LayoutInflater.from(this)
                .inflate(R.layout.layout_dialog_item_travel_data, (ViewGroup) window.findViewById(R.id.linear_content), true);
        TextView kmTextView = (TextView) contentView.findViewById(R.id.km);
        TextView percentTextView = (TextView) contentView.findViewById(R.id.percent);
        ImageView bg = (ImageView) contentView.findViewById(R.id.image);
        bg.setColorFilter(getResources().getColor(R.color.chat_item_dark_filter));
        // The background is a fixed drawable blurred under the dark filter, not an image from the
        // entity. The title fills the distance view and the subtitle fills the percentage view.
        ImgLoader.displayBlur(this, bg, R.drawable.bg_traveldata_link);
        kmTextView.setText(entity.getTitle());
        percentTextView.setText(subtitle);
        dialog.addContent(contentView);
        window.setLayout(Utils.dip2px(this, 290), ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * 日记text-150合并
     */
    private void initArticle150Content(ShareCyrivelDialog dialog, Window window, ShareEntity entity, String
            subtitle) {
        View dialogItem = LayoutInflater.from(this)
                .inflate(R.layout.layout_dialog_item_article_150, (ViewGroup) window.findViewById(R.id.linear_content), true);
        ImageView bgImageView = (ImageView) dialogItem.findViewById(R.id.iv_image);
        final EmotionTextView title = (EmotionTextView) dialogItem.findViewById(R.id.tv_title);
        final EmotionTextView content = (EmotionTextView) dialogItem.findViewById(R.id.tv_content);
        TextView subType = (TextView) dialogItem.findViewById(R.id.tv_subtype);
        // Ext type 0 shows a single-line title with body text and the default diary card image.
        // Any other ext type hides the body and shows a multi-line title with a labelled sub-type.
        if (entity.getExtType() == 0) {
            title.setSingleLine(true);
            content.setVisibility(View.VISIBLE);
            subType.setVisibility(View.GONE);
            content.setEmojText(entity.getContent(), 11);
            ImgLoader.display(this, true, R.drawable.icon_diary_default_card, entity.getImg(), bgImageView);
        } else {
            title.setSingleLine(false);
            content.setVisibility(View.GONE);
            subType.setVisibility(View.VISIBLE);
            int textResId;
            int iconId;
            // Ext types 2, 3 and 4 each map to their own label and icon; every other non-zero
            // value uses the ticket label and notes icon.
            switch (entity.getExtType()) {
                case 2:
                    textResId = R.string.text_diary_hotel;
                    iconId = R.drawable.icon_diary_text_hotel;
                    break;
                case 3:
                    textResId = R.string.text_diary_landscape;
                    iconId = R.drawable.icon_diary_text_scenic;
                    break;
                case 4:
                    textResId = R.string.text_diary_food;
                    iconId = R.drawable.icon_diary_text_cate;
                    break;
                default:
                    textResId = R.string.text_diary_ticket;
                    iconId = R.drawable.icon_diary_text_notes;
                    break;
            }
            subType.setText(textResId);
            // The icon is placed to the left of the label; zeros leave the other three sides
            // without a drawable.
            subType.setCompoundDrawablesWithIntrinsicBounds(iconId, 0, 0, 0);
            ImgLoader.display(this, true, entity.getImg(), bgImageView);
        }
        title.setEmojText(entity.getTitle(), 12);
        dialog.addContent(dialogItem);
        window.setLayout(Utils.dip2px(this, 290), ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * 发起旅行计划
     */
    private void initTripContent(ShareCyrivelDialog dialog, Window window, ShareEntity entity) {
        View dialogItem = LayoutInflater.from(this)
                .inflate(R.layout.layout_dialog_item_trip, (ViewGroup) window.findViewById(R.id.linear_content), true);
        ImageView image = (ImageView) dialogItem.findViewById(R.id.image);
        TextView title = (TextView) dialogItem.findViewById(R.id.tv_title);
        TextView content = (TextView) dialogItem.findViewById(R.id.tv_content);
        TextView time = (TextView) dialogItem.findViewById(R.id.tv_time);

        ImgLoader.display(this, true, entity.getImg(), image);
        title.setText(entity.getTitle());
        content.setText(entity.getSubtitle());
        time.setText(entity.getDescription());
        dialog.addContent(dialogItem);

        // 宽260dp，宽高比315:180
        int w = Utils.dip2px(this, 260);
        // The height keeps the 315:180 ratio of the width. If dip2px returns 520 for 260dp, the
        // height is (int)(520 * 180 / 315f) = 297.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(w,(int)(w * 180/315f));
        // Centring keeps the 260dp card in the middle of the window, which is set 30dp wider
        // below.
        layoutParams.gravity = Gravity.CENTER;
        dialogItem.setLayoutParams(layoutParams);
        window.setLayout(Utils.dip2px(this, 290), ViewGroup.LayoutParams.WRAP_CONTENT);
    }
    //弹出对话框的输入框
    EditText content = null;
}
