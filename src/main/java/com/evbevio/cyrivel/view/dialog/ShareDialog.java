/*
 * A bottom-anchored share sheet that offers third-party share targets plus optional report,
 * follow, favorite, delete, edit and related-trip actions. Callers configure it through the
 * chained with* methods and the setters, which only record flags, titles and listeners. initView
 * reads them once, when onCreate runs on the first show, so configuration must come before show.
 * In onClick, action buttons call their stored listener. Platform buttons pick a SHARE_MEDIA, log
 * analytics events chosen by fromWhere, and then either hand the media to a ShareBitmapListener or
 * share shareInfo through UMengShareUtil. Every click ends by dismissing the dialog.
 */
package com.evbevio.cyrivel.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.page3.trip.show.TripShowWebActivity;
import com.evbevio.cyrivel.activity.removed.friendsCircle.friend.DynamicDetailActivity;
import com.evbevio.cyrivel.http.APIClient;
import com.evbevio.cyrivel.model.ShareOutSideInfo;
import com.evbevio.cyrivel.model.UMengShareInfo;
import com.evbevio.cyrivel.util.UMengShareUtil;
import com.evbevio.cyrivel.view.widget.AutoNextLineLayout;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

public class ShareDialog extends Dialog implements View.OnClickListener {

    private Context context;

    /**
     * Passed as the result callback to UMengShareUtil.share and may be null.
     */
    private UMShareListener shareListener;

    /**
     * A source tag that onClick compares against to choose which analytics events fire. Null or an
     * unmatched value fires none of the tag-specific events.
     */
    private String fromWhere;

    /**
     * Visibility flags that the matching with* methods set and only initView reads.
     */
    private boolean isShowReport = false;
    private boolean withTTFriend = false;
    private boolean withTTCircle = false;
    private boolean isShowDelete = false;
    private boolean isShowEdit = false;
    private boolean isShowTripAssociated = false; //用于标记是否显示相关行程

    private View.OnClickListener reportListener;
    private String favoriteTitle , followTitle;
    private String fromClassName;
    private View.OnClickListener favoriteListener , followListener;
    private View.OnClickListener ttFriendListener;
    private View.OnClickListener ttCircleListener;
    private View.OnClickListener sinaListener;
    private View.OnClickListener deleteListener;
    private View.OnClickListener editListener;
    private View.OnClickListener associatedTripListener;

    private TextView report, follow, favorite, wx, wxCircle, sina, qq, ttFriend, ttCircle, qzone;
    /**
     * mLlShareDelete is the row holding the delete, edit and related-trip buttons, and it appears
     * when any one of them is enabled.
     */
    private View mLlShareDelete,mViewShareDelete, mViewShareEdit, mViewAssociated;
    private AutoNextLineLayout container;
    private View divider;
    private TextView mShareTittle;
    /**
     * The content shared by the platform buttons. It is ignored whenever shareBitmapListener is
     * set.
     */
    private UMengShareInfo shareInfo;
    /**
     * When set, this takes over platform shares: onClick hands it the chosen media instead of
     * sharing shareInfo.
     */
    private ShareBitmapListener shareBitmapListener;
    /**
     * Optional heading shown above the options. Set it through setShareTittle before the first
     * show.
     */
    private String mTittle;

    public ShareDialog(Context context, String fromWhere) {
        super(context, R.style.anim_dialog);
        this.context = context;
        this.fromWhere = fromWhere;
    }

    public ShareDialog(Context context) {
        super(context, R.style.anim_dialog);
        this.context = context;
    }

    public ShareDialog(Context context, int themeResId) {
        super(context, themeResId);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_FULLSCREEN hides the status bar while this dialog window has focus.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.layout_share);
        initView();
    }

    private void initView() {
        report = (TextView) findViewById(R.id.share_report);
        follow = (TextView) findViewById(R.id.share_follow);
        favorite = (TextView) findViewById(R.id.share_favorite);

        wx = (TextView) findViewById(R.id.share_wechat);
        wxCircle = (TextView) findViewById(R.id.share_wechat_circle);
        sina = (TextView) findViewById(R.id.share_sina);
        qq = (TextView) findViewById(R.id.share_qq);
        qzone = (TextView) findViewById(R.id.share_qzone);
        container = (AutoNextLineLayout) findViewById(R.id.share_action_container);

        ttFriend = (TextView) findViewById(R.id.share_tt_friend);
        ttCircle = (TextView) findViewById(R.id.share_tt_circle);
        mLlShareDelete = findViewById(R.id.share_delete_container);
        mViewShareDelete = findViewById(R.id.share_delete);
        mViewShareEdit = findViewById(R.id.share_edit);
        mViewAssociated = findViewById(R.id.share_associated_trip);
        AutoNextLineLayout row1 = (AutoNextLineLayout) findViewById(R.id.anll_share_option);
        findViewById(R.id.share_cancel).setOnClickListener(this);
        mShareTittle = (TextView) findViewById(R.id.tv_share_tittle);
        // A null or empty title keeps the heading text from the layout.
        if(!TextUtils.isEmpty(getShareTittle())){
            mShareTittle.setText(getShareTittle());
        }
        divider = findViewById(R.id.divider);

        report.setOnClickListener(this);
        follow.setOnClickListener(this);
        favorite.setOnClickListener(this);
        wx.setOnClickListener(this);
        wxCircle.setOnClickListener(this);
        sina.setOnClickListener(this);
        qq.setOnClickListener(this);
        qzone.setOnClickListener(this);
        ttFriend.setOnClickListener(this);
        ttCircle.setOnClickListener(this);
        mViewShareDelete.setOnClickListener(this);
        mViewShareEdit.setOnClickListener(this);
        mViewAssociated.setOnClickListener(this);
        // The two in-app targets are only switched on here and never hidden. Without withTTFriend
        // or withTTCircle they keep the visibility the layout gives them.
        if (withTTFriend) {
            ttFriend.setVisibility(View.VISIBLE);
        }
        if (withTTCircle) {
            ttCircle.setVisibility(View.VISIBLE);
        }
        // The follow/favorite/report row and the divider are hidden only when none of those three
        // is configured. The blocks below can turn the divider back on, so their order matters.
        // For example, with only withDelete, the divider is set GONE here and then VISIBLE again
        // by the delete block.
        if (TextUtils.isEmpty(followTitle) && TextUtils.isEmpty(favoriteTitle) && !isShowReport) {
            container.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        } else {
            divider.setVisibility(View.VISIBLE);
        }

        // Delete, edit and related-trip each reveal their own button plus the shared
        // mLlShareDelete row and the divider. Any one of them is enough to show that row.
        if (isShowDelete) {
            mViewShareDelete.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
            mLlShareDelete.setVisibility(View.VISIBLE);
        }
        if (isShowEdit) {
            mViewShareEdit.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
            mLlShareDelete.setVisibility(View.VISIBLE);
        }

        if (isShowTripAssociated){
            mViewAssociated.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
            mLlShareDelete.setVisibility(View.VISIBLE);
        }

        // Report, follow and favorite are each set explicitly, to shown or to hidden. Follow and
        // favorite depend only on a non-empty title, so a listener passed with an empty title
        // stays hidden.
        report.setVisibility(isShowReport ? View.VISIBLE : View.GONE);
        if (!TextUtils.isEmpty(followTitle)) {
            follow.setVisibility(View.VISIBLE);
            follow.setText(followTitle);
        } else {
            follow.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(favoriteTitle)) {
            favorite.setVisibility(View.VISIBLE);
            favorite.setText(favoriteTitle);
        } else {
            favorite.setVisibility(View.GONE);
        }

        // Anchors the sheet to the bottom edge at full width, with its height fitting the content.
        Window dialogWindow = getWindow();
        if (dialogWindow != null) {
            dialogWindow.setGravity(Gravity.BOTTOM);
            dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

    }

    public UMShareListener getShareListener() {
        return shareListener;
    }

    public ShareDialog setShareListener(UMShareListener shareListener) {
        this.shareListener = shareListener;
        return this;
    }

    /**
     * Each with* method records state and returns this for chaining. Calling one after the first
     * show does not change what is visible, because initView has already run by then.
     */
    public ShareDialog withReport(View.OnClickListener listener) {
        this.reportListener = listener;
        isShowReport = true;
        return this;
    }

    public ShareDialog withFollow(String title, View.OnClickListener listener) {
        this.followTitle = title;
        this.followListener = listener;
        return this;
    }

    public ShareDialog withFavorite(String title, View.OnClickListener listener) {
        this.favoriteTitle = title;
        this.favoriteListener = listener;
        return this;
    }

    public ShareDialog withTTFriend(View.OnClickListener listener) {
        withTTFriend = true;
        this.ttFriendListener = listener;
        return this;
    }

    public ShareDialog withTTCircle(View.OnClickListener listener) {
        withTTCircle = true;
        this.ttCircleListener = listener;
        return this;
    }

    /**
     * Unlike the other with* methods, this sets no flag, so the Weibo button keeps its layout
     * visibility. The listener runs in addition to the normal share, not instead of it.
     */
    public ShareDialog withSiNa(View.OnClickListener listener){
        this.sinaListener = listener;
        return this;
        
    }

    public ShareDialog withAssociatedTrip(View.OnClickListener listener){
        this.isShowTripAssociated = true;
        this.associatedTripListener = listener;
        return this;
    }

    public ShareDialog withDelete(View.OnClickListener listener) {
        isShowDelete = true;
        this.deleteListener = listener;
        return this;
    }

    public ShareDialog withEdit(View.OnClickListener listener) {
        isShowEdit = true;
        this.editListener = listener;
        return this;
    }

    /**
     * The object is stored as given, with no copy, so the title and content setters in onClick act
     * on the caller's instance.
     */
    public ShareDialog withShareInfo(UMengShareInfo shareInfo) {
        this.shareInfo = shareInfo;
        return this;
    }

    public ShareDialog setOnShareThirdPartBitmap(ShareBitmapListener shareBitmapListener) {
        this.shareBitmapListener = shareBitmapListener;
        return this;
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void onClick(View v) {
        // media stays null for every button that is not a share platform, which skips the sharing
        // block after the switch. thirdParty names the platform for the share statistics call.
        SHARE_MEDIA media = null;
        String thirdParty = "";
        switch (v.getId()) {
            case R.id.share_report:
                if (reportListener != null) reportListener.onClick(v);
                break;

            case R.id.share_follow:
                if(followListener != null) followListener.onClick(v);
                break;

            case R.id.share_favorite:
                if(favoriteListener !=null) favoriteListener.onClick(v);
                break;

            // Each platform case follows the same shape. It picks the media, then fires the
            // analytics event and click code for the first fromWhere match in the else-if chain.
            // It then sets the statistics name and adds one more click report when the host
            // context is a DynamicDetailActivity.
            case R.id.share_wechat:
                media = SHARE_MEDIA.WEIXIN;
                if ("zjfxtuyou".equals(fromWhere)) {
                    MobclickAgent.onEvent(context, "zjfxweixin");
                    APIClient.reportClick("6.4.4");
                } else if ("FROM_ARTICLE".equals(fromWhere)) {
                    MobclickAgent.onEvent(context, "tjfxwechat");
                } else if (TextUtils.equals(fromWhere, "FROM_TRIP")) {
                    MobclickAgent.onEvent(context, "xcfxwechat");
                } else if (TextUtils.equals(fromWhere, "FROM_ALBUM")) {
                    APIClient.reportClick("8.7.2");
                    MobclickAgent.onEvent(context, "syjfxwechat");
                } else if (TextUtils.equals(fromWhere, "FROM_FRYDATA")) {
                    MobclickAgent.onEvent(context, "wdcxfxwechat");
                    APIClient.reportClick("6.5.4");
                }else if (TextUtils.equals(fromWhere,"from_about_activity")){
                    APIClient.reportClick("12.7.1");
                }
                thirdParty = ShareOutSideInfo.THIRDPARTY_WECHAT;
                if (context instanceof DynamicDetailActivity) {
                    APIClient.reportClick("10.4.1");
                }
                break;

            case R.id.share_wechat_circle:
                media = SHARE_MEDIA.WEIXIN_CIRCLE;
                if ("zjfxtuyou".equals(fromWhere)) {
                    MobclickAgent.onEvent(context, "zjfxpyq");
                    APIClient.reportClick("6.4.5");
                } else if ("FROM_ARTICLE".equals(fromWhere)) {
                    MobclickAgent.onEvent(context, "tjfxpyq");
                } else if (TextUtils.equals(fromWhere, "FROM_TRIP")) {
                    MobclickAgent.onEvent(context, "xcfxpyq");
                } else if (TextUtils.equals(fromWhere, "FROM_ALBUM")) {
                    APIClient.reportClick("8.7.3");
                    MobclickAgent.onEvent(context, "syjfxpyq");
                } else if (TextUtils.equals(fromWhere, "FROM_FRYDATA")) {
                    MobclickAgent.onEvent(context, "wdcxfxpyq");
                    APIClient.reportClick("6.5.5");
                }else if (TextUtils.equals(fromWhere, TripShowWebActivity.class.getCanonicalName())){
                    shareInfo.setTitle(shareInfo.getTitle()+"，"+ shareInfo.getContent());
                }
                thirdParty = ShareOutSideInfo.THIRDPARTY_FRIEND_CIRCLE;
                if (context instanceof DynamicDetailActivity) {
                    APIClient.reportClick("10.4.2");
                }
                break;

            case R.id.share_sina:
                APIClient.reportClick("12.7.3");
                media = SHARE_MEDIA.SINA;
                if ("zjfxtuyou".equals(fromWhere)) {
                    MobclickAgent.onEvent(context, "zjfxweibo");
                    APIClient.reportClick("6.4.6");
                } else if ("FROM_ARTICLE".equals(fromWhere)) {
                    MobclickAgent.onEvent(context, "tjfxweibo");
                } else if (TextUtils.equals(fromWhere, "FROM_TRIP")) {
                    MobclickAgent.onEvent(context, "xcfxweibo");
                } else if (TextUtils.equals(fromWhere, "FROM_ALBUM")) {
                    APIClient.reportClick("8.7.4");
                    MobclickAgent.onEvent(context, "syjfxweibo");
                } else if (TextUtils.equals(fromWhere, "FROM_FRYDATA")) {
                    MobclickAgent.onEvent(context, "wdcxfxweibo");
                    APIClient.reportClick("6.5.6");
                }
                // The Weibo listener is called here, and the share still goes ahead after the
                // switch.
                if (sinaListener != null) sinaListener.onClick(v);
                thirdParty = ShareOutSideInfo.THIRDPARTY_WEIBO;
                if (context instanceof DynamicDetailActivity) {
                    APIClient.reportClick("10.4.5");
                }
                break;

            case R.id.share_qq:
                APIClient.reportClick("12.7.4");
                media = SHARE_MEDIA.QQ;
                if ("zjfxtuyou".equals(fromWhere)) {
                    MobclickAgent.onEvent(context, "zjfxqq");
                    APIClient.reportClick("6.4.7");
                } else if ("FROM_ARTICLE".equals(fromWhere)) {
                    MobclickAgent.onEvent(context, "tjfxQQ");
                } else if (TextUtils.equals(fromWhere, "FROM_TRIP")) {
                    MobclickAgent.onEvent(context, "xcfxQQ");
                } else if (TextUtils.equals(fromWhere, "FROM_ALBUM")) {
                    APIClient.reportClick("8.7.5");
                    MobclickAgent.onEvent(context, "syjfxQQ");
                } else if (TextUtils.equals(fromWhere, "FROM_FRYDATA")) {
                    MobclickAgent.onEvent(context, "wdcxfxQQ");
                    APIClient.reportClick("6.5.7");
                }
                thirdParty = ShareOutSideInfo.THIRDPARTY_QQ;
                if (context instanceof DynamicDetailActivity) {
                    APIClient.reportClick("10.4.3");
                }
                break;

            case R.id.share_qzone:
                APIClient.reportClick("12.7.5");
                media = SHARE_MEDIA.QZONE;
                if ("zjfxtuyou".equals(fromWhere)) {
                    MobclickAgent.onEvent(context, "zjxfkongjian");
                    APIClient.reportClick("6.4.8");
                } else if ("FROM_ARTICLE".equals(fromWhere)) {
                    MobclickAgent.onEvent(context, "tjfxQQkj");
                } else if (TextUtils.equals(fromWhere, "FROM_TRIP")) {
                    MobclickAgent.onEvent(context, "xcfxQQkj");
                } else if (TextUtils.equals(fromWhere, "FROM_ALBUM")) {
                    APIClient.reportClick("8.7.6");
                    MobclickAgent.onEvent(context, "syjfxQQkj");
                } else if (TextUtils.equals(fromWhere, "FROM_FRYDATA")) {
                    MobclickAgent.onEvent(context, "wdcxfxQQkj");
                    APIClient.reportClick("6.5.8");
                }
                thirdParty = ShareOutSideInfo.THIRDPARTY_QZONE;

                if (context instanceof DynamicDetailActivity) {
                    APIClient.reportClick("10.4.4");
                }
                break;

            // The in-app targets set no media, so they never reach the share block. With no
            // listener set, the click logs nothing and only dismisses.
            case R.id.share_tt_friend:
                if (ttFriendListener != null) {
                    if ("zjfxtuyou".equals(fromWhere)) {
                        MobclickAgent.onEvent(context, "zjfxtuyou");
                        APIClient.reportClick("6.4.2");
                    } else if ("FROM_ARTICLE".equals(fromWhere)) {
                        MobclickAgent.onEvent(context, "tjfxtuyou");
                    } else if (TextUtils.equals(fromWhere, "FROM_TRIP")) {
                        MobclickAgent.onEvent(context, "xcfxtuyou");
                    } else if (TextUtils.equals(fromWhere, "FROM_ALBUM")) {
                        MobclickAgent.onEvent(context, "syjfxtuyou");
                    } else if (TextUtils.equals(fromWhere, "FROM_FRYDATA")) {
                        MobclickAgent.onEvent(context, "wdcxfxtuyou");
                        APIClient.reportClick("6.5.2");
                    }
                    ttFriendListener.onClick(v);
                }
                break;

            case R.id.share_tt_circle:
                // This click code is reported before the listener check, so it fires even when no
                // listener is set.
                APIClient.reportClick("12.7.2");
                if (ttCircleListener != null) {
                    if ("zjfxtuyou".equals(fromWhere)) {
                        MobclickAgent.onEvent(context, "zjfxdongtai");
                        APIClient.reportClick("6.4.3");
                    } else if ("FROM_ARTICLE".equals(fromWhere)) {
                        MobclickAgent.onEvent(context, "tjfxtuyouquan");
                    } else if (TextUtils.equals(fromWhere, "FROM_TRIP")) {
                        MobclickAgent.onEvent(context, "xcfxtuyouquan");
                    } else if (TextUtils.equals(fromWhere, "FROM_ALBUM")) {
                        MobclickAgent.onEvent(context, "syjfxtuyouquan");
                    } else if (TextUtils.equals(fromWhere, "FROM_FRYDATA")) {
                        MobclickAgent.onEvent(context, "wdcxfxtuyouquan");
                        APIClient.reportClick("6.5.3");
                    }
                    ttCircleListener.onClick(v);
                }

                break;

            case R.id.share_delete:
                if (deleteListener != null) {
                    deleteListener.onClick(v);
                }
                break;

            case R.id.share_edit:
                if (editListener != null) {
                    editListener.onClick(v);
                }
                break;

            case R.id.share_associated_trip:
                if (associatedTripListener != null) {
                    associatedTripListener.onClick(v);
                }
                break;

            // Cancel only closes the dialog, and nothing is shared or logged.
            case R.id.share_cancel:
                dismiss();
                break;
        }
        // A bitmap listener takes precedence over shareInfo: if both are set, only shareBitmap
        // runs. With neither set, a platform click just closes the dialog.
        if (media != null && shareBitmapListener != null) {
            shareBitmapListener.shareBitmap(media);
        }else if (media != null && shareInfo != null) {
            // getExt() is keyed by SHARE_MEDIA.toString(), and each entry may hold a title and a
            // subtitle. Each non-empty value replaces the shared title or content independently.
            // For example, an entry with only a subtitle keeps the existing title.
            if(shareInfo.getExt().containsKey(media.toString())){
                //使用当前平台专属的标题与正文
                Map<String,String> ext = (Map<String, String>) shareInfo.getExt().get(media.toString());
                if(!TextUtils.isEmpty(ext.get("title"))){
                    shareInfo.setTitle(ext.get("title"));
                }
                if(!TextUtils.isEmpty(ext.get("subtitle"))){
                    shareInfo.setContent(ext.get("subtitle"));
                }
            }
            // Statistics go out with the target id and type. The media is then set on shareInfo,
            // and the share starts with shareListener as its callback.
            APIClient.statisticsThirdpartyShareInfo(thirdParty,shareInfo.getTargetId(),shareInfo.getTargetType());
            shareInfo.setMedia(media);
            UMengShareUtil.share(shareInfo,null,null,shareListener);
        }
        // Every path, including delete, edit and the listener-driven ones, closes the sheet after
        // its handler has run.
        dismiss();
    }
    /**
     * Receives the chosen platform when the caller shares its own image instead of shareInfo.
     */
    public interface ShareBitmapListener {
        void shareBitmap(SHARE_MEDIA media);
    }

    public String getShareTittle() {
        return mTittle;
    }

    /**
     * Only initView reads this, so it takes effect only if set before the first show.
     */
    public void setShareTittle(String shareTittle) {
        this.mTittle = shareTittle;
    }

    public String getFromWhere() {
        return fromWhere;
    }

    /**
     * fromWhere is read at click time, so changing it after show still changes which analytics
     * events fire.
     */
    public void setFromWhere(String fromWhere) {
        this.fromWhere = fromWhere;
    }
}
