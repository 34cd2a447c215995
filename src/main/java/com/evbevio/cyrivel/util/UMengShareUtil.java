/*
 * Builds and launches UMeng social shares of web links and images from the current foreground
 * activity. showShareDialog consumes a caller-supplied list one entry at a time, asking for
 * confirmation per target and recursing on decline. Confirmed entries go through the synchronized
 * share path, which fills defaults for image, title and content, builds a UMWeb card and formats
 * platform-specific text before dispatching a ShareAction. shareUMeng assembles such a list for
 * WEIXIN_CIRCLE, QZONE and SINA, and the shareImage overloads send a file or bitmap directly.
 * Entries are mutated in place and the list is drained as it is processed.
 */
package com.evbevio.cyrivel.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.support.annotation.IntRange;
import android.text.TextUtils;

import com.evbevio.cyrivel.AppManager;
import com.evbevio.cyrivel.ApplicationLike;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.base.BaseActivity;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.model.UMengShareInfo;
import com.evbevio.cyrivel.services.OnUMShareListener;
import com.evbevio.cyrivel.view.dialog.CustomDialog;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareConfig;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.io.File;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

public class UMengShareUtil {

    /**
     * Dynamic type value checked in share: with -1 the WEIXIN_CIRCLE title and the SINA text both
     * take the "title - content" form, and SINA also gets the sina_at_cyrivel suffix.
     */
    public static int SHARE_TYPE_APP = -1;
    public static String DEFAULT_TITLE = "来自Totoo分享";
    public static String DEFAULT_SHARE_CONTENT = "不辜负旅途时光";
    /**
     * Fallback thumbnail whenever an entry has no image, and the fixed thumbnail for the plain
     * link share below.
     */
    public static final String SHARE_LOGO = "http://act.share-app.example:5009/activity/img/shareLogo.png";
    public static String url = "https://m.share-app.example";

    /**
     * 分享多种格式
     **/
    public static void showShareDialog(final List<UMengShareInfo> list) {
        // Delegates with no listener, so nothing is notified when the chain ends or a dialog is
        // declined.
        showShareDialog(list, null);
    }

    /**
     * 分享多种格式
     **/
    public static void showShareDialog(final List<UMengShareInfo> list, final DialogInterface.OnClickListener listener) {
        // The list is consumed from the front and each call removes exactly one entry, so the
        // caller's list shrinks and must be mutable, like the LinkedList built in shareUMeng.
        if (list == null || list.size() < 1) return;
        final UMengShareInfo info = list.remove(0);
        if (info == null || info.getMedia() == null) {
            return;
        }
        String shareType = "";
        // Only WEIXIN_CIRCLE, SINA and QZONE get a confirmation dialog. Any other media returns
        // here after its entry was already removed, and the remaining entries are not shown.
        switch (info.getMedia()) {
            case WEIXIN_CIRCLE:
                shareType = "微信朋友圈";
                break;
            case SINA:
                shareType = "新浪微博";
                break;
            case QZONE:
                shareType = "QQ空间";
                break;
            default:
                return;
        }
        final Activity activity = AppManager.getAppManager().currentActivity();
        // Also returns without a dialog when the app is in the background, leaving the rest of the
        // list unprocessed.
        if (activity == null || !Utils.isAppOnForeground(ApplicationLike.getApplicationContext()))
            return;
        CustomDialog.Builder builder = new CustomDialog.Builder(activity);
        builder.setTitle("提示");
        builder.setMessage("是否分享到" + shareType + "？");
        builder.setPositiveButton("确定",
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // An empty image value falls back to SHARE_LOGO, and a relative name gets
                        // the narrow_ resource prefix, so share later sees an http form and skips
                        // its own middle_ rewrite.
                        String shareLogo = info.getImgUrl();
                        if (TextUtils.isEmpty(shareLogo)) {
                            shareLogo = SHARE_LOGO;
                        } else if (!TextUtils.isEmpty(shareLogo) && !shareLogo.startsWith("http") && !shareLogo.startsWith("https")) {
                            shareLogo = "http://res.share-app.example/tt/img/narrow_" + shareLogo;
                        }
                        info.setImgUrl(shareLogo);
                        // Passes the remaining list on so the share callback receives what is
                        // left. The listener fires here only when this was the last entry.
                        UMengShareUtil.share(info, list, listener);
                        if (list.size() == 0 && listener != null) {
                            listener.onClick(dialog, which);
                        }
                    }
                });
        builder.setNegativeButton("取消",
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Declining moves on to the next entry before notifying the listener, so
                        // the listener runs once for each declined dialog, not only at the end.
                        if (list.size() > 0)
                            showShareDialog(list, listener);
                        if (listener != null) {
                            listener.onClick(dialog, which);
                        }
                    }
                });
        builder.setEditTextVisible(false);
        CustomDialog dialog = builder.create();
        // Non-cancelable, so the dialog can only be left through its two buttons, which are the
        // only places the chain continues.
        dialog.setCancelable(false);
        // If show throws, the error is logged and the entry already removed above is dropped
        // without sharing.
        try {
            dialog.show();
        } catch (Exception e) {
            LogUtil.e("shareToOther_error=" + e.getMessage());
        }
    }

    /**
     * 直接分享
     **/
    public static void share(UMengShareInfo info) {
        // Shares one entry with no follow-up list or listener, so the default
        // OnSharedCompleteListener is built with nulls for both.
        share(info, null, null);
    }

    /**
     * 分享数据
     **/
    private synchronized static void share(UMengShareInfo info, List<UMengShareInfo> list, final DialogInterface.OnClickListener listener) {
        // Both share variants lock the class. Entering the next one from here works because Java
        // monitors are reentrant.
        share(info, list, listener, null);
    }

    /**
     * 分享数据
     **/
    public synchronized static void share(final UMengShareInfo info, final List<UMengShareInfo> list, final DialogInterface.OnClickListener listener, UMShareListener shareListener) {
        if (info == null || info.getMedia() == null) return;
        // Takes the activity from ApplicationLike, a different source from the AppManager activity
        // that the dialog uses.
        final BaseActivity activity = ApplicationLike.getInstance().getCurrentActivity();
        // This returns when there is no activity or the app is in the background.
        if (activity == null || !Utils.isAppOnForeground(ApplicationLike.getApplicationContext()))
            return;
        // Entries are normalized in place. An empty image URL becomes SHARE_LOGO, and a bare name
        // such as abc becomes the resource URL ending in middle_abc_0x540, so sharing the same
        // object a second time leaves it unchanged.
        if (TextUtils.isEmpty(info.getImgUrl())) {
            info.setImgUrl(SHARE_LOGO);
        } else if (!info.getImgUrl().startsWith("http://") && !info.getImgUrl().startsWith("https://")) {
            info.setImgUrl("http://res.share-app.example/tt/img/middle_" + info.getImgUrl() + "_0x540");
        }
        // Content defaults to default_share_content and title to app_name, so the per-platform
        // formatting below never sees an empty title.
        if (TextUtils.isEmpty(info.getContent())) {
            info.setContent(ApplicationLike.getApplicationContext().getString(R.string.default_share_content));
        }
        if (TextUtils.isEmpty(info.getTitle()))
            info.setTitle(ApplicationLike.getApplicationContext().getString(R.string.app_name));
        UMImage img;
        // A preset UMImage on the entry wins over the URL, so the URL normalization above shapes
        // the thumbnail only when no image object was set.
        if (info.getImage() != null)
            img = info.getImage();
        else {
            img = new UMImage(activity, info.getImgUrl());
        }
        UMWeb web = new UMWeb(info.getUrl());
        web.setTitle(info.getTitle());
        web.setDescription(info.getContent());
        web.setThumb(img);
        // A fresh config with isNeedAuthOnGetUserInfo(true) is applied to the activity's
        // UMShareAPI before every share.
        UMShareConfig config = new UMShareConfig();
        config.isNeedAuthOnGetUserInfo(true);
        UMShareAPI.get(activity).setShareConfig(config);
        // Without a caller callback, an OnSharedCompleteListener receives the remaining list, the
        // dialog listener and the activity.
        if (shareListener == null)
            shareListener = new OnSharedCompleteListener(list, listener, activity);
        switch (info.getMedia()) {
            case WEIXIN:
                new ShareAction(activity).setPlatform(SHARE_MEDIA.WEIXIN)
                        .withMedia(web)
                        .setCallback(shareListener)
                        .share();
                break;
            case WEIXIN_CIRCLE:
                String title = info.getTitle();
                // The WEIXIN_CIRCLE card title joins title and content by dynamic type. With title
                // A and content B, type 0 gives A-B, type 6 gives A,B, type 9 gives A|B and type
                // 28 uses B alone; other types keep A.
                if (info.getDynamicType() == 6 || info.getDynamicType() == 19 || info.getDynamicType() == 18) {
                    title = info.getTitle() + "," + info.getContent();
                } else if (info.getDynamicType() == 9) {
                    if (!TextUtils.isEmpty(info.getTitle()))
                        title = info.getTitle() + "|" + info.getContent();
                } else if (info.getDynamicType() == 0 || info.getDynamicType() == 14 || info.getDynamicType() == 17) {
                    title = info.getTitle() + "-" + info.getContent();
                } else if (info.getDynamicType() == SHARE_TYPE_APP) {
                    title = String.format(Locale.getDefault(), "%s - %s", title, info.getContent());
                } else if (info.getDynamicType() == 28) {
                    title = info.getContent();
                }
                web.setTitle(title);
                new ShareAction(activity).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                        .withMedia(web)
                        .setCallback(shareListener)
                        .share();
                break;
            case QQ:
                new ShareAction(activity).setPlatform(SHARE_MEDIA.QQ)
                        .withMedia(web)
                        .setCallback(shareListener)
                        .share();
                break;
            case QZONE:
                new ShareAction(activity).setPlatform(SHARE_MEDIA.QZONE)
                        .withMedia(web)
                        .setCallback(shareListener)
                        .share();
                break;
            case SINA:
                // Sina gets a hashtag prefix per dynamic type plus the sina_at_cyrivel suffix. Other
                // types append the suffix only if it is not already present.
                String content = info.getContent();

                if (info.getDynamicType() == 19) {
                    content = String.format(Locale.getDefault(), "#Totoo行程#%s,%s%s", info.getTitle(), info.getContent(), ApplicationLike.getApplicationContext().getString(R.string.sina_at_cyrivel));
                } else if (info.getDynamicType() == 14) {
                    content = String.format(Locale.getDefault(), "#足迹#%s-%s%s", info.getTitle(), info.getContent(), ApplicationLike.getApplicationContext().getString(R.string.sina_at_cyrivel));
                } else if (info.getDynamicType() == 9) {
                    content = String.format(Locale.getDefault(), "#途记##原创首发#%s | %s%s", info.getTitle(), info.getContent(), ApplicationLike.getApplicationContext().getString(R.string.sina_at_cyrivel));
                } else if (info.getDynamicType() == 17) {
                    content = String.format(Locale.getDefault(), "#摄影集#%s - %s%s", info.getTitle(), info.getContent(), ApplicationLike.getApplicationContext().getString(R.string.sina_at_cyrivel));
                } else if (info.getDynamicType() == SHARE_TYPE_APP) {
                    content = String.format(Locale.getDefault(), "%s - %s%s", info.getTitle(), info.getContent(), ApplicationLike.getApplicationContext().getString(R.string.sina_at_cyrivel));
                } else if (info.getDynamicType() == 18) {
                    content = String.format(Locale.getDefault(), "#Totoo出行#%s,%s%s", info.getTitle(), info.getContent(), ApplicationLike.getApplicationContext().getString(R.string.sina_at_cyrivel));
                } else if (info.getDynamicType() == 0) {
                    content = String.format(Locale.getDefault(), "%s - %s%s", info.getTitle(), info.getContent(), ApplicationLike.getApplicationContext().getString(R.string.sina_at_cyrivel));
                } else if (content != null && !content.contains(ApplicationLike.getApplicationContext().getString(R.string.sina_at_cyrivel))) {
                    content = String.format(Locale.getDefault(), "%s%s", content, ApplicationLike.getApplicationContext().getString(R.string.sina_at_cyrivel));
                }
                // Texts of 140 or more characters keep their first 123, then get ... and the
                // suffix again, so the suffix survives the cut. A 150-character text becomes 126
                // characters plus the suffix.
                if (content != null && content.length() >= 140) {
                    content = content.substring(0, 123) + "..." + ApplicationLike.getApplicationContext().getString(R.string.sina_at_cyrivel);
                }
                // For SINA the formatted text replaces the card description, while the title stays
                // as set above.
                web.setDescription(content);
                new ShareAction(activity).setPlatform(SHARE_MEDIA.SINA)
                        .withMedia(web)
                        .setCallback(shareListener)
                        .share();
                break;
        }
    }

    /**
     * Shares a link card without choosing a platform. The title argument becomes the share text,
     * the content argument becomes the card title, and the thumbnail is always SHARE_LOGO.
     */
    private static void share(String title, String url, String content) {
        BaseActivity activity = ApplicationLike.getInstance().getCurrentActivity();
        if (activity == null || !Utils.isAppOnForeground(ApplicationLike.getApplicationContext()))
            return;
        UMWeb web = new UMWeb(url);
        web.setThumb(new UMImage(activity, SHARE_LOGO));
        web.setTitle(content);
        new ShareAction(activity).withText(title).withMedia(web)
                .setCallback(new OnUMShareListener(activity))
                .share();
    }

    public static void share(String title, String url) {
        // DEFAULT_TITLE is passed as content, so it ends up as the card title while the given
        // title becomes the share text.
        share(title, url, DEFAULT_TITLE);
    }

    /**
     * 分享对话框
     **/
    public static void shareUMeng(String routeId, String imgUrl, String title, String content,
                                  boolean isWXCircle, boolean isQQZone, boolean isSina) {
        // An empty title falls back to a fixed phrase.
        if (TextUtils.isEmpty(title)) {
            title = "分享一篇途记给你";
        }

        // text is used only for the QZONE entry. When content is empty it is composed from today's
        // date in MM月dd日 form, the user's nickname and a pronoun chosen by whether the stored sex
        // is "M".
        String text = content;
        if (TextUtils.isEmpty(text)) {
            StringBuilder builder = new StringBuilder();
            String date = DateUtil.dateFormat("MM月dd日", new Date());
            if (!TextUtils.isEmpty(date)) {
                builder.append(date);
                builder.append("，");
            }
            builder.append("来自").append(UserConfig.getInstance().getNickName());
            builder.append("的一篇途记，与你一起分享").append("M".equals(UserConfig.getInstance().getSex()) ? "他" : "她");
            builder.append("出行中的点点滴滴");
            text = builder.toString();
        }
        // Text longer than 50 characters keeps its first 50 and gains ..., giving 53 characters.
        if (text.length() > 50) {
            text = text.substring(0, 50) + "...";
        }

        List<UMengShareInfo> list = new LinkedList<>();
        UMengShareInfo info;
        if (isWXCircle) {
            info = new UMengShareInfo();
            // The WEIXIN_CIRCLE entry gets a title, as title|content, only when content is
            // present. Otherwise share fills in app_name and the default content.
            if (!TextUtils.isEmpty(content)) {
                info.setTitle(title + "|" + content);
            }
            info.setMedia(SHARE_MEDIA.WEIXIN_CIRCLE);
            list.add(info);
        }
        if (isQQZone) {
            info = new UMengShareInfo();
            info.setTitle(title);
            info.setContent(text);
            info.setMedia(SHARE_MEDIA.QZONE);
            list.add(info);
        }
        if (isSina) {
            info = new UMengShareInfo();
            // The SINA text starts with a hashtag containing the current city when one is known,
            // then a second tag, the title, an optional |content part and the sina_at_cyrivel
            // suffix.
            StringBuilder builder = new StringBuilder();
            builder.append("#");
            if (!TextUtils.isEmpty(ApplicationLike.currentCity)) {
                builder.append(ApplicationLike.currentCity);
            }
            builder.append("游记# #原创首发# ");
            builder.append(title);
            if (!TextUtils.isEmpty(content)) {
                builder.append("|");
                builder.append(content);
            }
            builder.append(ApplicationLike.getApplicationContext().getString(R.string.sina_at_cyrivel));
            // The Sina text is capped at 140 characters. A long title or content can therefore cut
            // off the sina_at_cyrivel suffix.
            if (builder.length() > 140) {
                builder.delete(140, builder.length());
            }
            info.setTitle(builder.toString());
            info.setContent(builder.toString());
            info.setMedia(SHARE_MEDIA.SINA);
            list.add(info);
        }
        // Each entry gets routeId as its link URL and the same imgUrl. The dialog chain starts
        // only when at least one flag was set.
        if (list.size() > 0) {
            for (UMengShareInfo info1 : list) {
                info1.setUrl(routeId);
                info1.setImgUrl(imgUrl);
            }
            showShareDialog(list);
        }
    }

    /**
     * compressType 1 selects SCALE and any other value selects QUALITY; the range annotation is
     * only a lint hint.
     */
    public static void shareImage(SHARE_MEDIA type, File imgFile, @IntRange(from = 1, to = 2) int compressType) {
        BaseActivity activity = ApplicationLike.getInstance().getCurrentActivity();
        if (activity == null) return;

        UMImage image = new UMImage(activity, imgFile);
        UMImage thumb = new UMImage(activity, R.drawable.ic_error);
        // These are static fields, so the 1080x1920 limit applies to every later UMImage in the
        // process, not just this one.
        UMImage.MAX_WIDTH = 1080;
        UMImage.MAX_HEIGHT = 1920;
        if (compressType == 1) {
            image.compressStyle = UMImage.CompressStyle.SCALE;
        } else {
            image.compressStyle = UMImage.CompressStyle.QUALITY;
        }
        image.compressFormat = Bitmap.CompressFormat.PNG;
        image.setThumb(thumb);
        new ShareAction(activity).setPlatform(type).withMedia(image)
                .setCallback(new OnUMShareListener(activity))
                .share();
    }

    public static void shareImage(SHARE_MEDIA type, File imgFile, @IntRange(from = 1, to = 2) int compressType, UMShareListener listener) {
        BaseActivity activity = ApplicationLike.getInstance().getCurrentActivity();
        if (activity == null) return;

        UMImage image = new UMImage(activity, imgFile);
        // Unlike the overload above, the thumbnail is a 500x500 version made from the file itself,
        // and the caller's callback is used.
        UMImage thumb = new UMImage(activity, ImageUtil.getImageThumbnail(imgFile.getAbsolutePath(), 500, 500));
        UMImage.MAX_WIDTH = 1080;
        UMImage.MAX_HEIGHT = 1920;
        if (compressType == 1) {
            image.compressStyle = UMImage.CompressStyle.SCALE;
        } else {
            image.compressStyle = UMImage.CompressStyle.QUALITY;
        }
        image.compressFormat = Bitmap.CompressFormat.PNG;
        image.setThumb(thumb);
        new ShareAction(activity).setPlatform(type).withMedia(image)
                .setCallback(listener)
                .share();
    }

    /**
     * Shares a bitmap with the error drawable as thumbnail and sets no compression of its own.
     */
    public static void shareImage(SHARE_MEDIA type, Bitmap image) {
        BaseActivity activity = ApplicationLike.getInstance().getCurrentActivity();
        if (activity == null) return;

        UMImage umImage = new UMImage(activity, image);
        umImage.setThumb(new UMImage(activity, R.drawable.ic_error));
        new ShareAction(activity).setPlatform(type).withMedia(umImage)
                .setCallback(new OnUMShareListener(activity))
                .share();
    }
}
