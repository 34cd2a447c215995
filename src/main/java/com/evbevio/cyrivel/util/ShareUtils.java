package com.evbevio.cyrivel.util;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.model.SignInfo;
import com.evbevio.cyrivel.model.UMengShareInfo;
import com.evbevio.cyrivel.view.dialog.DynamicShareDialog;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Locale;

/**
 * The "more" menu of a mark (sign-in): share it to WeChat, Moments, Weibo, QQ or Qzone, and,
 * for the user's own mark, delete it, or for another user's mark, follow or unfollow its author.
 */
public class ShareUtils {

    private static final String SHARE_PAGE = "https://h5.share.example/v2/share/share/siteSignSharePage?signId=%s";
    private static final String IMAGE_HOST = "http://res.share.example/tt/img/narrow_";

    /**
     * deleteClick gets a view whose tag holds the mark; follow and unfollow go to attentionClick
     * and cancelAttentionClick.
     */
    public static void ShareSignInfo(final SignInfo signInfo, final Context context, String from,
                                     final View.OnClickListener attentionClick,
                                     final View.OnClickListener cancelAttentionClick,
                                     final View.OnClickListener deleteClick) {
        final boolean isSelf = TextUtils.equals(UserConfig.getInstance().getUserId(), signInfo.getUserId());
        final boolean isFollowed = !isSelf && FansUtil.isFollowFriend(signInfo.getUserId());
        DynamicShareDialog dialog = new DynamicShareDialog(context, isSelf);
        if (!isSelf) {
            dialog.setCollectioStatus(isFollowed ? 1 : 0);
        }
        dialog.setClickListener(new DynamicShareDialog.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (id == R.id.tv_dynamic_delete) {
                    if (isSelf) {
                        v.setTag(signInfo);
                        deleteClick.onClick(v);
                    } else if (isFollowed) {
                        cancelAttentionClick.onClick(v);
                    } else {
                        attentionClick.onClick(v);
                    }
                } else if (id == R.id.tv_dynamic_share_we_chat) {
                    share(context, signInfo, SHARE_MEDIA.WEIXIN);
                } else if (id == R.id.tv_dynamic_share_friend_circle) {
                    share(context, signInfo, SHARE_MEDIA.WEIXIN_CIRCLE);
                } else if (id == R.id.tv_dynamic_share_sina) {
                    share(context, signInfo, SHARE_MEDIA.SINA);
                } else if (id == R.id.tv_dynamic_share_qq) {
                    share(context, signInfo, SHARE_MEDIA.QQ);
                } else if (id == R.id.tv_dynamic_share_qzone) {
                    share(context, signInfo, SHARE_MEDIA.QZONE);
                }
            }
        });
        dialog.show();
    }

    private static void share(Context context, SignInfo signInfo, SHARE_MEDIA media) {
        UMengShareInfo info = new UMengShareInfo();
        info.setMedia(media);
        info.setImgUrl(IMAGE_HOST + signInfo.getImg());
        info.setUrl(String.format(Locale.getDefault(), SHARE_PAGE, String.valueOf(signInfo.getId())));
        info.setTitle(String.format(Locale.getDefault(), context.getString(R.string.share_location_sign_title),
                signInfo.getNickName(), signInfo.getToPlace()));
        info.setContent(String.format(Locale.getDefault(), context.getString(R.string.share_location_sign_content),
                signInfo.getNickName(), signInfo.getToPlace()));
        UMengShareUtil.share(info);
    }
}
