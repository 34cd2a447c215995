/*
 * Builds each row of a swipeable conversation list from ConversationDb records held in a
 * caller-supplied list. getView reuses or inflates the row and hides the bottom divider on the
 * last row. It then parses the conversation time and calls setContent, setStatus and
 * setAvatarAndName in that order. The order matters: setStatus hides the small corner icon, which
 * setAvatarAndName may show again for one type. setAvatarAndName also replaces the name that
 * setContent wrote when the conversation is one of the fixed system types. The current user id and
 * the InterestWords highlighter are fixed at construction and shared by every row.
 */
package com.evbevio.cyrivel.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baoyz.swipemenulistview.BaseSwipListAdapter;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.square.interest.InterestWords;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.glide.ImgLoader;
import com.evbevio.cyrivel.model.ConversationDb;
import com.evbevio.cyrivel.util.CommonUtils;
import com.evbevio.cyrivel.util.DateUtil;
import com.evbevio.cyrivel.util.ViewHolder;
import com.evbevio.cyrivel.view.EmotionTextView;
import com.evbevio.cyrivel.view.XTAvatarView;

import java.util.ArrayList;
import java.util.List;

public class ConversationAdapter extends BaseSwipListAdapter {
    private int layoutId;
    private Context mContext;
    /**
     * One day in milliseconds, 24 × 60 × 60 × 1000 = 86,400,000, which still fits in an int;
     * setContent compares the age of a one-to-one conversation against it.
     */
    private final int HOUR_24 = 24 * 60 * 60 * 1000;

    // 消息内容 正文色值
    private int TEXT_COLOR = Color.parseColor("#9fa2a9");
    // 消息内容 提示语色值
    private int INFO_COLOR = Color.parseColor("#F5C27B");
    /**
     * Read once from UserConfig when the adapter is built; group rows compare each message's
     * sender against it to decide whether to prefix the sender's name.
     */
    private String mUserId;

    /**
     * The constructor replaces this empty default with the caller's list by reference, so getCount
     * and getItem read whatever that list holds at the time of the call.
     */
    private List<ConversationDb> mData = new ArrayList<>();
    /**
     * One instance is shared by every group row and passed to setEmojText; its color is set once
     * in the constructor.
     */
    private final InterestWords mWords;

    public ConversationAdapter(Context context, List<ConversationDb> data, int layoutId) {
        this.mData = data;
        this.mContext = context;
        this.layoutId = layoutId;
        mUserId = UserConfig.getInstance().getUserId();
        mWords = new InterestWords();
        // An opaque ARGB color literal given to the highlighter; this class never changes it
        // afterwards.
        mWords.setColor(0xffff9500);
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public ConversationDb getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        // A fresh row is inflated only when there is no recycled view. A recycled view still holds
        // the previous row's state, so every visibility set below has a branch for each state.
        if (convertView == null) {
            view = View.inflate(mContext, layoutId, null);
        } else {
            view = convertView;
        }
        TextView name = ViewHolder.get(R.id.name, view);
        TextView time = ViewHolder.get(R.id.time, view);
        ImageView status = ViewHolder.get(R.id.status, view);
        EmotionTextView contentView = ViewHolder.get(R.id.content, view);
        XTAvatarView photo = ViewHolder.get(R.id.photo, view);
        TextView redCircle = ViewHolder.get(R.id.cov_num, view);
        View bottomDivider = ViewHolder.get(R.id.bottom_divider, view);
        View red = ViewHolder.get(R.id.red, view);
        ImageView photoIcon = ViewHolder.get(R.id.icon, view);
        ImageView ivDisturb = ViewHolder.get(R.id.iv_disturb, view);
        // The last row hides its divider with INVISIBLE, which keeps its layout space, rather than
        // removing it.
        if (position == getCount() - 1) {
            bottomDivider.setVisibility(View.INVISIBLE);
        } else {
            bottomDivider.setVisibility(View.VISIBLE);
        }

        ConversationDb conversationDb = getItem(position);
        String covType = conversationDb.getCovType();
        // Falls back to the current time when covTime is not a number (Long.parseLong also throws
        // NumberFormatException on null). The time label is then left empty and the row counts as
        // recent, so the 24-hour hint in setContent does not trigger.
        long timeDate = System.currentTimeMillis();
        try {
            timeDate = Long.parseLong(conversationDb.getCovTime());
            time.setText(DateUtil.formatTimeWithMinute(timeDate));
        } catch (NumberFormatException e) {
            time.setText("");
        }

        // 设置消息与名称相关显示
        setContent(name, contentView, redCircle, red, ivDisturb, conversationDb, covType, timeDate);

        // 设置消息状态（发送中，失败）
        setStatus(status, photoIcon, conversationDb);

        // 设置头像与名称
        setAvatarAndName(name, photo, photoIcon, conversationDb, covType);

        return view;
    }

    /**
     * 设置消息与名称相关显示
     *
     * @param name
     * @param content
     * @param redCircle
     * @param red
     * @param ivDisturb
     * @param conversationDb
     * @param covType
     * @param timeDate
     */
    private void setContent(TextView name, EmotionTextView content, TextView redCircle, View red, ImageView ivDisturb,
                            ConversationDb conversationDb, String covType, long timeDate) {
        // Builds the preview str in priority order. A saved draft wins. Otherwise a one-to-one
        // conversation with nothing unread and older than HOUR_24 shows its info text in
        // INFO_COLOR. Otherwise the stored content is cleaned up and shown in TEXT_COLOR.
        String str = "";
        String sendName = "";
        if (TextUtils.isEmpty(conversationDb.getDraft())) {
            // 单聊无未读消息且距离上次聊天时间>24小时，显示提示语
            if (conversationDb.getGroupId() == 0 && "0".equals(conversationDb.getCovType())
                    && conversationDb.getUnreadCount() == 0
                    && (System.currentTimeMillis() - timeDate > HOUR_24)) {
                content.setTextColor(INFO_COLOR);
                str = conversationDb.getInfo();
            } else {
                content.setTextColor(TEXT_COLOR);
                // When getCovContent is null, str stays empty, so the contains checks below never
                // run on null.
                if (conversationDb.getCovContent() != null) {
                    str = conversationDb.getCovContent();
                }
                // 带#geo$格式则去除标识
                if (str.contains("#geo$")) {
                    // Keeps only what follows the last '$'; for example "#geo$abc$Hello" becomes
                    // "Hello".
                    str = str.subSequence(str.lastIndexOf("$") + 1, str.length()).toString();
                }
                // 图片转换
                if (str.contains("<image>")) {
                    // Any content containing an image tag is replaced wholesale by a fixed
                    // placeholder, so the type "70" handling below never sees it.
                    str = "[图片]";
                } else {
                    // For type "70" every "<past>" marker is removed. A non-empty remainder gets
                    // the title and a full-width colon in front: title "A" with "<past>hi" gives
                    // "A：hi", while "<past>" alone gives an empty preview.
                    if ("70".equals(covType)) {
                        String replace = str.replace("<past>", "");
                        if (TextUtils.isEmpty(replace)) {
                            str = "";
                        } else {
                            str = conversationDb.getTitle() + "：" + replace;
                        }
                    }
                }
            }
        } else {
            // A draft gets a fixed prefix, and the group branch below then skips the sender-name
            // prefix.
            str = "[草稿] " + conversationDb.getDraft();
            content.setTextColor(TEXT_COLOR);
        }
        // Filled only for muted group chats, and only the group branch below prepends it to the
        // preview.
        String countTip = "";// [2条]
        // 群聊设置为免打扰时不显示未读数，只显示小红点
        if (conversationDb.getGroupId() > 0 && conversationDb.getSettDisturb() == 1) {
            ivDisturb.setVisibility(View.VISIBLE);
            redCircle.setVisibility(View.INVISIBLE);
            if (conversationDb.getUnreadCount() > 0) {
                red.setVisibility(View.VISIBLE);
                // For example, 3 unread messages in a muted group give the prefix "[3条] " and a
                // red dot, while the numeric badge stays hidden.
                countTip = "[" + conversationDb.getUnreadCount() + "条] ";
            } else {
                red.setVisibility(View.INVISIBLE);
            }
        } else {
            // Rows that are not muted groups hide the mute icon, remove the dot with GONE and rely
            // on the numeric badge instead.
            ivDisturb.setVisibility(View.INVISIBLE);
            red.setVisibility(View.GONE);
            // Counts 0 to 9 use the first badge background and 10 or more use the second; the
            // background is set even when the badge ends up hidden.
            redCircle.setBackgroundResource(
                    conversationDb.getUnreadCount() < 10 ? R.drawable.icon_hongdian1 : R.drawable.icon_hongdian2);
            // Counts above 99 are capped: 150 shows "99+", 42 shows "42", and 0 hides the badge.
            if (conversationDb.getUnreadCount() > 99) {
                redCircle.setText(String.valueOf("99+"));
                redCircle.setVisibility(View.VISIBLE);
            } else if (conversationDb.getUnreadCount() > 0) {
                redCircle.setText(String.valueOf(conversationDb.getUnreadCount()));
                redCircle.setVisibility(View.VISIBLE);
            } else {
                redCircle.setVisibility(View.INVISIBLE);
            }
        }

        // Group rows use the title as the name and build the preview as alert prefix, unread
        // prefix, then sender name and message.
        if (conversationDb.getGroupId() > 0) {
            name.setText(conversationDb.getTitle());
            // The sender's name is prefixed only when someone other than mUserId sent the message,
            // that name is non-empty and there is no draft; for example sender "X" and text "hi"
            // give "X：hi".
            if (!TextUtils.equals(conversationDb.getSenderId(), mUserId) && !TextUtils.isEmpty(conversationDb.getSendName())
                    && TextUtils.isEmpty(conversationDb.getDraft())) {
                sendName = conversationDb.getSendName() + "：";
                str = sendName + str;
            }

            String alertTip = "";// [全员提醒]
            // alertType 1 and 2 each select a fixed prefix; any other value leaves it empty.
            if (conversationDb.getAlertType() == 1) {
                alertTip = "[全员提醒] ";
            } else if (conversationDb.getAlertType() == 2) {
                alertTip = "[有人呼叫我] ";
            }
            String info = alertTip + countTip + str;

            // The second argument is a regular expression that matches a fixed set of bracketed
            // tokens, the same pattern used for one-to-one rows. The group call also passes the
            // alert prefix length and mWords.
            content.setEmojText(info,
                    "\\[\u5fae\u7b11\\]|\\[\u618b\u5634\\]|\\[\u8272\\]|\\[\u53d1\u5446\\]|\\[\u5f97\u610f\\]|\\[\u5927\u54ed\\]|\\[\u8138\u7ea2\\]|\\[\u95ed\u5634\\]|\\[\u7761\\]|\\[\u96be\u8fc7\\]|\\[\u53c8\u54ed\u53c8\u7b11\\]|\\[\u53d1\u6012\\]|\\[\u751f\u6c14\\]|\\[\u9b3c\u8138\\]|\\[\u4eb2\u4eb2\\]|\\[\u9f87\u7259\\]|\\[\u8d28\u7591\\]|\\[\u60ca\u8bb6\\]|\\[\u6c57\\]|\\[\u6293\u72c2\\]|\\[\u5410\\]|\\[\u5077\u7b11\\]|\\[\u50bb\u7b11\\]|\\[\u53ef\u7231\\]|\\[\u9119\u89c6\\]|\\[\u98ce\u5316\\]|\\[\u574f\u7b11\\]|\\[\u60ca\u6050\\]|\\[\u5927\u7b11\\]|\\[\u865a\\]|\\[\u95ee\u53f7\\]|\\[\u6655\\]|\\[\u5b89\u6170\\]|\\[\u8870\\]|\\[\u5bb3\u6015\\]|\\[\u6572\u6253\\]|\\[\u62dc\u62dc\\]|\\[\u62a0\u9f3b\\]|\\[\u9f13\u638c\\]|\\[\u7cd7\\]|\\[\u9634\u9669\\]|\\[\u53ef\u601c\\]|\\[\u65e0\u804a\\]|\\[\u5c34\u5c2c\\]|\\[\u62b1\u62b1\\]|\\[\u5982\u82b1\\]|\\[\u771f\u68d2\\]|\\[\u597d\u7684\\]|\\[\u80dc\u5229\\]|\\[\u63e1\u624b\\]|\\[\u62b1\u62f3\\]|\\[\u52fe\u5f15\\]|\\[\u5fc3\\]|\\[\u5fc3\u788e\\]|\\[\u73ab\u7470\\]|\\[\u51cb\u8c22\\]|\\[\u5564\u9152\\]|\\[\u793c\u7269\\]|\\[\u7bee\u7403\\]|\\[\u8db3\u7403\\]|\\[\u94bb\u6212\\]|\\[\u949e\u7968\\]|\\[\u5c0f\u793c\u82b1\\]|\\[\u7ea2\u5305\\]|\\[\u98de\u673a\\]|\\[\u5c0f\u6c7d\u8f66\\]|\\[\u9ad8\u94c1\\]|\\[\u5019\u673a\u4e2d\\]|\\[\u5496\u5561\\]|\\[\u98de\u673a\u5ef6\u8bef\\]|\\[\u503c\u673a\\]|\\[\u51fa\u79df\u8f66\\]|\\[\u5b89\u68c0\\]",
                    20, alertTip.length(), mWords);
        } else {
            // One-to-one rows prefer the remark name that CommonUtils.handlRemark returns for the
            // sender and fall back to the conversation title when that is empty.
            String userName = CommonUtils.handlRemark(conversationDb.getSenderId());

            if (TextUtils.isEmpty(userName)) {
                userName = conversationDb.getTitle();
            }
            // Names longer than 8 characters are cut: a 10-character name shows its first 8
            // characters followed by "...", while a name of exactly 8 characters is kept as is.
            if (userName.length() > 8) {
                userName = userName.substring(0, 8) + "...";
            }
            name.setText(userName);
            content.setEmojText(str,
                    "\\[\u5fae\u7b11\\]|\\[\u618b\u5634\\]|\\[\u8272\\]|\\[\u53d1\u5446\\]|\\[\u5f97\u610f\\]|\\[\u5927\u54ed\\]|\\[\u8138\u7ea2\\]|\\[\u95ed\u5634\\]|\\[\u7761\\]|\\[\u96be\u8fc7\\]|\\[\u53c8\u54ed\u53c8\u7b11\\]|\\[\u53d1\u6012\\]|\\[\u751f\u6c14\\]|\\[\u9b3c\u8138\\]|\\[\u4eb2\u4eb2\\]|\\[\u9f87\u7259\\]|\\[\u8d28\u7591\\]|\\[\u60ca\u8bb6\\]|\\[\u6c57\\]|\\[\u6293\u72c2\\]|\\[\u5410\\]|\\[\u5077\u7b11\\]|\\[\u50bb\u7b11\\]|\\[\u53ef\u7231\\]|\\[\u9119\u89c6\\]|\\[\u98ce\u5316\\]|\\[\u574f\u7b11\\]|\\[\u60ca\u6050\\]|\\[\u5927\u7b11\\]|\\[\u865a\\]|\\[\u95ee\u53f7\\]|\\[\u6655\\]|\\[\u5b89\u6170\\]|\\[\u8870\\]|\\[\u5bb3\u6015\\]|\\[\u6572\u6253\\]|\\[\u62dc\u62dc\\]|\\[\u62a0\u9f3b\\]|\\[\u9f13\u638c\\]|\\[\u7cd7\\]|\\[\u9634\u9669\\]|\\[\u53ef\u601c\\]|\\[\u65e0\u804a\\]|\\[\u5c34\u5c2c\\]|\\[\u62b1\u62b1\\]|\\[\u5982\u82b1\\]|\\[\u771f\u68d2\\]|\\[\u597d\u7684\\]|\\[\u80dc\u5229\\]|\\[\u63e1\u624b\\]|\\[\u62b1\u62f3\\]|\\[\u52fe\u5f15\\]|\\[\u5fc3\\]|\\[\u5fc3\u788e\\]|\\[\u73ab\u7470\\]|\\[\u51cb\u8c22\\]|\\[\u5564\u9152\\]|\\[\u793c\u7269\\]|\\[\u7bee\u7403\\]|\\[\u8db3\u7403\\]|\\[\u94bb\u6212\\]|\\[\u949e\u7968\\]|\\[\u5c0f\u793c\u82b1\\]|\\[\u7ea2\u5305\\]|\\[\u98de\u673a\\]|\\[\u5c0f\u6c7d\u8f66\\]|\\[\u9ad8\u94c1\\]|\\[\u5019\u673a\u4e2d\\]|\\[\u5496\u5561\\]|\\[\u98de\u673a\u5ef6\u8bef\\]|\\[\u503c\u673a\\]|\\[\u51fa\u79df\u8f66\\]|\\[\u5b89\u68c0\\]",
                    20);
        }
        // Forces a one-line preview on every bind, whichever branch ran above.
        content.setSingleLine(true);

    }

    /**
     * 设置头像与名称
     *
     * @param name
     * @param photo
     * @param photoIcon
     * @param conversationDb
     * @param covType
     */
    private void setAvatarAndName(TextView name, XTAvatarView photo, ImageView photoIcon, ConversationDb conversationDb,
                                  String covType) {
        // Chooses the avatar by the covType string. Types "29110" and "10" load covPhoto with the
        // sex, and "0" loads covPhoto with the medal. The other listed types use bundled
        // drawables, and most of them also set a fixed name that overwrites the one from
        // setContent. Any unlisted type gets the default avatar and keeps its name.
        String covPhoto = conversationDb.getCovPhoto();
        if ("29110".equals(covType) || "10".equals(covType)) {
            photo.setAvatarWithSex(covPhoto, conversationDb.getSex());
        } else if ("10086".equals(covType)) {
            photo.setAvatar(R.drawable.icon_tongzhi);
        } else if ("0".equals(covType)) {// 用户
            photo.setAvatar(covPhoto, conversationDb.getMedal());
        } else if ("21".equals(covType)) {// 途友圈
            photo.setAvatar(R.drawable.messege_icon_tuyoucircle);
            name.setText("途友动态");
        } else if ("80".equals(covType)) {// 好友行程
            photo.setAvatar(R.drawable.message_icon_friendmessage);
            name.setText("好友行程");
        } else if ("31".equals(covType)) {// 推荐邀约
            name.setText("邀约");
            photo.setAvatar(R.drawable.messege_icon_recomend);
        } else if ("40".equals(covType)) {// 邀约报名管理
            name.setText("邀约报名管理");
            photo.setAvatar(R.drawable.icon_baoming);
        } else if ("50".equals(covType)) {// 关注
            photo.setAvatar(R.drawable.messege_icon_guanzhu);
            name.setText("关注");
        } else if ("130".equals(covType)) {// 摄影集
            photo.setAvatar(R.drawable.messege_icon_picture);
            name.setText("摄影集");
        } else if ("110".equals(covType)) {// 签到
            photo.setAvatar(R.drawable.messege_icon_qiandao);
            name.setText("Mark");
        } else if ("120".equals(covType)) {// 途记
            photo.setAvatar(R.drawable.messege_icon_tuji);
            name.setText("途记");
        } else if ("61".equals(covType)) {// 拼车
            name.setText("拼车");
            photo.setAvatar(R.drawable.messege_icon_pingche);
        } else if ("70".equals(covType)) {// 临时会话
            photo.setAvatar(R.drawable.messege_icon_hello);
            name.setText("临时会话");
            // The corner icon, hidden earlier by setStatus, is made visible again here and loaded
            // through ImgLoader, but only when the conversation has a non-empty icon.
            if (!TextUtils.isEmpty(conversationDb.getIcon())) {
                photoIcon.setVisibility(View.VISIBLE);
                ImgLoader.display(mContext, conversationDb.getIcon(), photoIcon);
            }
        } else if ("140".equals(covType)) {// 城市
            photo.setAvatar(R.drawable.icon_citynews);
            name.setText("城市");
        } else if ("160".equals(covType)) {// 专题
            photo.setAvatar(R.drawable.icon_zhuantitongzhi);
            name.setText("专题");
        } else if ("170".equals(covType)) {// 约伴
            name.setText("约伴");
            photo.setAvatar(R.drawable.icon_yuebantongzhi);
        } else if ("200".equals(covType)) {// 旅程
            name.setText("旅程");
            photo.setAvatar(R.drawable.icon_journeytongzhi);
        } else if ("180".equals(covType)) {// 好友申请
            name.setText("好友申请");
            photo.setAvatar(R.drawable.message_icon_application_friends);
        } else {
            photo.setAvatar(R.drawable.avatar_default);
        }
    }

    /**
     * 设置消息状态
     *
     * @param status
     * @param photoIcon
     * @param conversationDb
     */
    private void setStatus(ImageView status, ImageView photoIcon, ConversationDb conversationDb) {
        // Status is made visible first so that a recycled row which had it hidden is reset. State
        // 0 hides it, -1 shows the failure icon and any other value shows the sending icon.
        status.setVisibility(View.VISIBLE);
        if (conversationDb.getState() == 0) {
            status.setVisibility(View.GONE);
        } else if (conversationDb.getState() == -1) {
            status.setImageResource(R.drawable.icon_xiaoxi_fail);
        } else {
            status.setImageResource(R.drawable.icon_xiaoxi_send);
        }
        // Hidden on every bind so a recycled row does not keep the icon from a type "70" row;
        // setAvatarAndName runs after this and may show it again.
        photoIcon.setVisibility(View.GONE);
    }

    @Override
    public boolean getSwipEnableByPosition(int position) {
        // Every row can be swiped to open its menu.
        return true;
    }

}
