/*
 * Renders a chat conversation as ListView rows, choosing each row's layout from the message type,
 * the sender side and, for notices and shares, fields parsed from the message's extension JSON.
 * getItemViewType sorts each message into a ChatItemViewType, getItemView inflates the matching
 * layout, and getView binds the avatar, send status and timestamp before handing off to a per-type
 * init method. Most tappable parts carry their position in tag_item_msg_position and route taps
 * through this adapter's onClick to onItemActionListener, while notice cards and voice bubbles
 * attach their own handlers. Voice playback shares currentPlayingPos, bIsVoicePlaying and one
 * SpeexPlayer across initVoiceItem, stopPlay and playVoice, and setListview must be called before
 * any playback is stopped or started.
 */
package com.evbevio.cyrivel.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.BaseWebViewActivity;
import com.evbevio.cyrivel.activity.page1.together.TogetherManageDetailActivity;
import com.evbevio.cyrivel.activity.page2.brush.CajianActivity;
import com.evbevio.cyrivel.activity.page2.land.CoinRecordActivity;
import com.evbevio.cyrivel.activity.page2.land.LandInfoActivity;
import com.evbevio.cyrivel.activity.page2.land.LandMainActivity;
import com.evbevio.cyrivel.activity.page2.visitHere.MyRegionRecordActivity;
import com.evbevio.cyrivel.activity.page3.album.AlbumListActivity;
import com.evbevio.cyrivel.activity.page3.article.ArticleActivity;
import com.evbevio.cyrivel.activity.page4.BaseChatActivity;
import com.evbevio.cyrivel.activity.page4.groupbook.GroupInviteWebActivity;
import com.evbevio.cyrivel.activity.page5.mine.homepage.HomePageActivity;
import com.evbevio.cyrivel.activity.page5.mine.myhomepage.CityImprintActivity;
import com.evbevio.cyrivel.activity.page5.mine.myhomepage.FootTravelActivity;
import com.evbevio.cyrivel.activity.page5.shop.BaseWebActivty;
import com.evbevio.cyrivel.activity.page5.shop.ShopMainActivity;
import com.evbevio.cyrivel.activity.recorderVideo.views.SectorLoading;
import com.evbevio.cyrivel.activity.square.SpecialSubectWebActivity;
import com.evbevio.cyrivel.activity.welcome.register.ProtocolActivity;
import com.evbevio.cyrivel.config.TripItemConfig;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.glide.ImgLoader;
import com.evbevio.cyrivel.http.APIClient;
import com.evbevio.cyrivel.im.voice.recorder.SpeexPlayer;
import com.evbevio.cyrivel.model.ChatDb;
import com.evbevio.cyrivel.model.ChatItemViewType;
import com.evbevio.cyrivel.model.MessageDirection;
import com.evbevio.cyrivel.model.MessageType;
import com.evbevio.cyrivel.model.ShareEntity;
import com.evbevio.cyrivel.model.SharedLocation;
import com.evbevio.cyrivel.model.TravelShareEntity;
import com.evbevio.cyrivel.model.UserDB;
import com.evbevio.cyrivel.model.XTMessage;
import com.evbevio.cyrivel.model.XTMessage.Notice;
import com.evbevio.cyrivel.model.XTMessage.Notice.TemeplateType;
import com.evbevio.cyrivel.storage.MessageManager;
import com.evbevio.cyrivel.util.CommonUtils;
import com.evbevio.cyrivel.util.DateUtil;
import com.evbevio.cyrivel.util.EmotionMap;
import com.evbevio.cyrivel.util.FileAccessUtils;
import com.evbevio.cyrivel.util.LogUtil;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.util.ViewHolder;
import com.evbevio.cyrivel.util.gifHelper.AlxGifHelper;
import com.evbevio.cyrivel.view.EmotionTextView;
import com.evbevio.cyrivel.view.VoiceImageView;
import com.evbevio.cyrivel.view.XTAvatarView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * Also serves as the shared click listener for text, images, status icons and share panels, so one
 * onClick turns a tapped view back into a list position.
 */
public class ChatAdapter extends BaseAdapter implements View.OnClickListener {

    protected static final String CLIPBOARD_SERVICE = null;
    /**
     * The caller's list, held by reference rather than copied; getCount and getItem read it
     * directly, addList inserts into it, and autoPlay walks a clone of it.
     */
    protected ArrayList<ChatDb> messages;
    /**
     * Used to inflate rows, start activities, register context menus and post to the UI thread;
     * the coin-dialog branch also casts it to BaseChatActivity, so notices of that kind need that
     * host.
     */
    protected Activity mContext;
    /**
     * May stay null; onClick and the avatar long-press both check for null and then do nothing.
     */
    protected onItemActionListener onItemActionListener;
    /**
     * The logged-in user's id, read once at construction; isFromMessage compares each message's
     * sender against it and changeUrl appends it to notice URLs.
     */
    protected String userId;
    /**
     * List position of the voice message tied to the player, set to -1 by stopPlay; it starts at
     * 0, and row 0 only animates while isPlaying() is also true.
     */
    private int currentPlayingPos;
    /**
     * Values compared against ChatDb.getStatus() in setMsgStatus and playVoice: -1 means failed, 0
     * means delivered, 1 means still sending or downloading.
     */
    public static final int MSG_STATUS_ERROR = -1;
    public static final int MSG_STATUS_NORMAL = 0;
    public static final int MSG_STATUS_WAIT = 1;
    /**
     * Scratch holder reused by getView and initTextContent for whichever view's layout params they
     * are adjusting; nothing reads it between calls.
     */
    private RelativeLayout.LayoutParams params;
    /**
     * 160dp in pixels, the longest side any chat image is scaled to and also the fallback for a
     * missing width or height.
     */
    private int maxImgWidth;
    private int maxSlide;
    /**
     * One player for the whole adapter, so starting a new voice always goes through stopPlay
     * first.
     */
    private SpeexPlayer splayer = null;
    private int flag = 0;
    /**
     * Set to true just before play() is called and back to false in the end and cancel callbacks;
     * stopPlay does not clear it.
     */
    private boolean bIsVoicePlaying = false;
    /**
     * Needed to turn currentPlayingPos into an on-screen child view so the voice animation can be
     * started or stopped.
     */
    private ListView listview;
    /**
     * Created lazily on the first setMsgStatus call and then shared by every row's sending
     * spinner.
     */
    private Animation loadingAnim;
    /**
     * Transparent drawable shown in the status slot once a message is delivered, so a recycled
     * spinner or failure icon does not linger.
     */
    private Drawable translateDrawable;
    private float dpMagicWidth;
    /**
     * Scratch values written and read only inside initImgContent while it sizes one image.
     */
    private float imageScale;
    private int imageWidth, imageHeight;
    /**
     * Holds the extType of the last travel or share card bound; it is overwritten on every bind
     * and read only in initTelOrAlbumContent right after being set.
     */
    private int extType;
    /**
     * The other party in the chat; left-side avatars use its photo id or account, and tapping a
     * left avatar opens its home page.
     */
    private UserDB user;
    /**
     * Screen width minus 118dp, the cap applied to text bubbles and notice cards; for example, if
     * dip2px(118) gives 354 on a 1080-pixel screen, bubbles stop at 726 pixels.
     */
    private int maxItemWidth;
    /**
     * Pixel size of 110dp, handed to the GIF helper when it shows magic faces.
     */
    int dp_110;
    boolean isFriend;

    public static boolean IS_RETURN_TYPE_IMAGE;

    /**
     * All pixel sizes are worked out once here from the activity, so every row bound later shares
     * the same caps.
     */
    public ChatAdapter(ArrayList<ChatDb> list, Activity mContext, UserDB user,boolean isFriend) {
        this.messages = list;
        this.splayer = new SpeexPlayer();
        this.mContext = mContext;
        this.user = user;
        // String.valueOf turns the id into a string so that equals() against getSendId() compares
        // text with text.
        userId = String.valueOf(UserConfig.getInstance().getUserId());
        this.translateDrawable = new ColorDrawable(Color.TRANSPARENT);
        maxImgWidth = Utils.dip2px(mContext, 160);
        dpMagicWidth = Utils.dip2px(mContext, 80);
        maxItemWidth = Utils.getInstance().getScreenWidth(mContext) - Utils.dip2px(mContext, 118);
        dp_110 = Utils.dip2px(this.mContext, 110);
        this.isFriend = isFriend;
    }

    /**
     * Without a listener, taps routed through onClick and avatar long-presses are dropped.
     */
    public void setOnItemActionListener(onItemActionListener onItemActionListener) {
        this.onItemActionListener = onItemActionListener;
    }

    /**
     * stopPlay and the play-start callback call getChildAt on this view, so it has to be set
     * before any voice is played or stopped.
     */
    public void setListview(ListView listview) {
        this.listview = listview;
    }

    /**
     * Exposes the shared player so the host can stop or query it, for example when it leaves the
     * screen.
     */
    public SpeexPlayer getPlayer() {
        return splayer;
    }

    /**
     * True between a play() call and its end or cancel callback.
     */
    public boolean isPlaying() {
        return bIsVoicePlaying;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    /**
     * Prepends a page of older messages, so every existing row's position grows by list.size();
     * for example, adding 20 moves the old row 0 to 20.
     */
    public void addList(List<ChatDb> list) {
        messages.addAll(0,list);
        notifyDataSetChanged();
    }

    /**
     * Rebinds every row so left avatars and the avatar-tap target pick up the new user.
     */
    public void setUserDB(UserDB user) {
        this.user = user;
        notifyDataSetChanged();
    }

    /**
     * Maps a message to a row kind by its msgType, its direction and, for text and shares, its
     * extension JSON; ListView calls this for recycling and getView calls it again while binding.
     */
    @Override
    public int getItemViewType(int position) {

        ChatDb item = getItem(position);
        int type = item.getMsgType();
        MessageDirection direction = getItemDirection(position);
        // Only a starting value; every branch below replaces it.
        int viewType = ChatItemViewType.TYPE_TEXT_LEFT.ordinal();
        // Plain text and @ messages may carry a notice template in extJson, so they go through
        // getTemplateItemType instead of being mapped straight to text.
        if (type == MessageType.TYPE_TEXT_NORMAL.ordinal() || type == MessageType.TYPE_AT.ordinal()) {
            viewType = getTemplateItemType(item, direction);
        } else if (type == MessageType.TYPE_IMAGE.ordinal()) {
            viewType = (direction == MessageDirection.Left ? ChatItemViewType.TYPE_IMG_LEFT
                    .ordinal() : ChatItemViewType.TYPE_IMG_RIGHT.ordinal());
        } else if (type == MessageType.TYPE_FACE_DYNAMIC.ordinal() || type == MessageType.TYPE_FACE_STATIC.ordinal()) {
            viewType = (direction == MessageDirection.Left ? ChatItemViewType.TYPE_EMOJ_LEFT
                    .ordinal() : ChatItemViewType.TYPE_EMOJ_RIGHT.ordinal());
        } else if (type == MessageType.TYPE_LOCATION.ordinal()) {
            viewType = (direction == MessageDirection.Left ? ChatItemViewType.TYPE_LOCATION_LEFT
                    .ordinal() : ChatItemViewType.TYPE_LOCATION_RIGHT.ordinal());
        } else if (type == MessageType.TYPE_XT_CAJIAN.ordinal() || type == MessageType.TYPE_XT_LINGDI.ordinal()) {
            // Cajian and lingdi messages are rewritten in place to TYPE_TEXT_NORMAL and persisted
            // during the type lookup. This call returns the same type through getTemplateItemType
            // that later calls get from the TYPE_TEXT_NORMAL branch at the top.
            item.setMsgType(MessageType.TYPE_TEXT_NORMAL.ordinal());
            // Persisting the rewrite means later loads from storage already see TYPE_TEXT_NORMAL,
            // and the view type for this item stays the same from one call to the next.
            MessageManager.getInstance(mContext.getApplication()).saveOrUpdate(item);
            viewType = getTemplateItemType(item, direction);
        } else if (type == MessageType.TYPE_TEXT_CHAJIAN.ordinal() || type == MessageType.TYPE_TEXT_NORMAL.ordinal() ||
                type == MessageType.TYPE_XT_XINGCHENG.ordinal() || type == MessageType.TYPE_XT_MSG.ordinal()) {
            viewType = (direction == MessageDirection.Left ? ChatItemViewType.TYPE_TEXT_LEFT
                    .ordinal() : ChatItemViewType.TYPE_TEXT_RIGHT.ordinal());
        } else if (type == MessageType.TYPE_VOICE.ordinal()) {
            viewType = (direction == MessageDirection.Left ? ChatItemViewType.TYPE_VOICE_LEFT
                    .ordinal() : ChatItemViewType.TYPE_VOICE_RIGHT.ordinal());
        } else if (type == MessageType.TYPE_TIP.ordinal() || type == MessageType.TYPE_JOIN_GROUP.ordinal()) {
            // A subMsgType of 1 marks the new-messages divider, and every other value is shown as
            // an ordinary system tip; join-group messages follow the same rule.
            viewType = item.getSubMsgType() == 1 ? ChatItemViewType.TYPE_NEW_MSG_TIP.ordinal() :
                    ChatItemViewType.TYPE_SYS_TIP.ordinal();
        } else if (type == MessageType.TYPE_FACE_MAGIC.ordinal()) {
            viewType = (direction == MessageDirection.Left ? ChatItemViewType.TYPE_FACE_MAGIC_LEFT
                    .ordinal() : ChatItemViewType.TYPE_FACE_MAGIC_RIGHT.ordinal());
        } else if (type == MessageType.TYPE_VIDEO.ordinal()) {
            viewType = (direction == MessageDirection.Left ? ChatItemViewType.TYPE_VIDEO_LEFT
                    .ordinal() : ChatItemViewType.TYPE_VIDEO_RIGHT.ordinal());
        } else if (type == MessageType.TYPE_GIFT_GOODS.ordinal()) {
            // Gift-goods messages reuse the template-six card layouts on both sides.
            viewType = direction == MessageDirection.Left ? ChatItemViewType.TYPE_SYS_TPL_SIX_LEFT.ordinal() :
                    ChatItemViewType.TYPE_SYS_TPL_SIX_RIGHT.ordinal();
        } else if (type == MessageType.TYPE_COMMON_SHARE.ordinal()) {
            // Share messages are split further by the type field inside their JSON.
            viewType = getShareItemType(item, direction);
        } else {
            // Unknown message types get the not-supported row, which getView fills with a download
            // prompt that is routed to the listener.
            viewType = ChatItemViewType.TYPE_NOT_SUPPORT.ordinal();
        }

        return viewType;
    }

    /**
     * Chooses a layout for text-like messages; an empty "{}" extension means plain text, while
     * anything else is parsed as an XTMessage and its template number picks the notice card.
     */
    private int getTemplateItemType(ChatDb item, MessageDirection direction) {
        int viewType;
        if ("{}".equalsIgnoreCase(item.getExtJson())) {
            // Content made of exactly three "#geo$"-separated parts is shown as a location card;
            // for example "30.2#geo$120.1#geo$Lake" splits into three, while text holding no
            // separator stays one part and is shown as text.
            viewType = (item.getContent().split("#geo\\$").length == 3) ?
                    (direction == MessageDirection.Left ? ChatItemViewType.TYPE_LOCATION_LEFT.ordinal() :
                            ChatItemViewType.TYPE_LOCATION_RIGHT.ordinal()) :
                    (direction == MessageDirection.Left ? ChatItemViewType.TYPE_TEXT_LEFT.ordinal()
                            : ChatItemViewType.TYPE_TEXT_RIGHT.ordinal());
        } else {
            // Parsed again in displayNoticeItem; template numbers are compared against
            // TemeplateType values, not against enum ordinals.
            XTMessage xtMessage = JSON.parseObject(item.getExtJson(), XTMessage.class);
            if (TemeplateType.TYPE_ONE.getValue() == xtMessage.getTemplate()) {
                viewType = ChatItemViewType.TYPE_SYS_TPL_ONE.ordinal();
            } else if (TemeplateType.TYPE_TWO.getValue() == xtMessage.getTemplate()) {
                viewType = ChatItemViewType.TYPE_SYS_TPL_TWO.ordinal();
            } else if (TemeplateType.TYPE_THREE.getValue() == xtMessage.getTemplate()) {
                // Incoming template-three notices use the system card, and outgoing ones use the
                // right-side card, except land invites, which show as plain text bubbles.
                if (isFromMessage(item)) {
                    viewType = ChatItemViewType.TYPE_SYS_TPL_THREE.ordinal();
                } else {
                    // Only the first entry of the data list decides the invite case; a null first
                    // entry falls through to the outgoing card.
                    if (xtMessage.getData() != null && xtMessage.getData().get(0) != null &&
                            (xtMessage.getData().get(0).getType() == Notice.Type1.TYPE_DUG_LAND_INVITE.getValue() ||
                                    xtMessage.getData().get(0).getType() ==
                                            Notice.Type1.TYPE_ROB_LAND_INVITE.getValue())) {
                        viewType = direction == MessageDirection.Left ? ChatItemViewType.TYPE_TEXT_LEFT.ordinal()
                                : ChatItemViewType.TYPE_TEXT_RIGHT.ordinal();
                    } else {
                        viewType = ChatItemViewType.TYPE_TO_TPL_THREE.ordinal();
                    }
                }
            } else if (TemeplateType.TYPE_FOUR.getValue() == xtMessage.getTemplate()) {
                viewType = ChatItemViewType.TYPE_SYS_TPL_FOUR.ordinal();
            } else if (TemeplateType.TYPE_FIVE.getValue() == xtMessage.getTemplate()) {
                viewType = ChatItemViewType.TYPE_SYS_TPL_FIVE.ordinal();
            } else if (TemeplateType.TYPE_SIX.getValue() == xtMessage.getTemplate()) {
                viewType = direction == MessageDirection.Left ? ChatItemViewType.TYPE_SYS_TPL_SIX_LEFT.ordinal() :
                        ChatItemViewType.TYPE_SYS_TPL_SIX_RIGHT.ordinal();
            } else {//未知类型,使用通用样式
                viewType = (item.getContent().split("#geo\\$").length == 3) ?
                        (direction == MessageDirection.Left ? ChatItemViewType.TYPE_LOCATION_LEFT.ordinal() :
                                ChatItemViewType.TYPE_LOCATION_RIGHT.ordinal()) :
                        (direction == MessageDirection.Left ? ChatItemViewType.TYPE_TEXT_LEFT.ordinal()
                                : ChatItemViewType.TYPE_TEXT_RIGHT.ordinal());
            }
        }
        return viewType;
    }

    /**
     * Share JSON type numbers map to card layouts: 0, 1, 5, 6 and 7 share the common card, 2 is
     * album, 3 travel, 4 travel data, 8 trip and 9 the article card; any other number is not
     * supported.
     */
    private int getShareItemType(ChatDb item, MessageDirection direction) {
        int viewType;
        ShareEntity shareEntity = JSON.parseObject(item.getExtJson(), new TypeReference<ShareEntity>() {
        });
        switch (shareEntity.getType()) {
            case 0:
            case 1:
            case 5:
            case 6:
            case 7:
                viewType = direction == MessageDirection.Left
                        ? ChatItemViewType.TYPE_TPL_COMMON_LEFT.ordinal() :
                        ChatItemViewType.TYPE_TPL_COMMON_RIGHT.ordinal();
                break;
            case 2:
                viewType = direction == MessageDirection.Left
                        ? ChatItemViewType.TYPE_ALBUM_SHARE_LEFT.ordinal() :
                        ChatItemViewType.TYPE_ALBUM_SHARE_RIGHT.ordinal();
                break;
            case 3:
                viewType = direction == MessageDirection.Left
                        ? ChatItemViewType.TYPE_TRAVEL_SHARE_LEFT.ordinal() :
                        ChatItemViewType.TYPE_TRAVEL_SHARE_RIGHT.ordinal();
                break;
            case 4:
                viewType = direction == MessageDirection.Left
                        ? ChatItemViewType.TYPE_TRAVEL_DATA_SHARE_LEFT.ordinal() :
                        ChatItemViewType.TYPE_TRAVEL_DATA_SHARE_RIGHT.ordinal();
                break;
            case 8:
                viewType = direction == MessageDirection.Left
                        ? ChatItemViewType.TYPE_TRIP_SHARE_LEFT.ordinal() :
                        ChatItemViewType.TYPE_TRIP_SHARE_RIGHT.ordinal();
                break;
            case 9:
                viewType = direction == MessageDirection.Left
                        ? ChatItemViewType.TYPE_ARTICLE_150_SHARE_LEFT.ordinal() :
                        ChatItemViewType.TYPE_ARTICLE_150_SHARE_RIGHT.ordinal();
                break;
            default:
                viewType = ChatItemViewType.TYPE_NOT_SUPPORT.ordinal();
                break;
        }
        return viewType;
    }

    /**
     * True when the message was not sent by the logged-in user; a null sender id also counts as
     * incoming, because equals(null) is false.
     */
    protected boolean isFromMessage(ChatDb item) {
        return !userId.equals(item.getSendId());
    }

    /**
     * One recycling bucket per ChatItemViewType constant, so any ordinal returned by
     * getItemViewType is in range; adding a constant raises the count on its own.
     */
    @Override
    public int getViewTypeCount() {
        return ChatItemViewType.values().length;
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public ChatDb getItem(int position) {
        return messages.get(position);
    }

    /**
     * Ids are positions, so they are not stable once addList shifts the rows.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Left for other people's messages and Right for the user's own, which drives both layout
     * choice and avatar source.
     */
    protected MessageDirection getItemDirection(int position) {
        return isFromMessage(getItem(position)) ? MessageDirection.Left : MessageDirection.Right;
    }

    /**
     * Inflates the layout for a view type; text-left and template-one rows share the same incoming
     * text layout, and every unmatched type falls back to the not-supported layout.
     */
    protected View getItemView(int position) {
        int res;
        int type = getItemViewType(position);
        if (type == ChatItemViewType.TYPE_EMOJ_LEFT.ordinal()) {
            res = R.layout.item_msg_from_face;
        } else if (type == ChatItemViewType.TYPE_EMOJ_RIGHT.ordinal()) {
            res = R.layout.item_msg_to_face;
        } else if (type == ChatItemViewType.TYPE_FACE_MAGIC_LEFT.ordinal()) {
            res = R.layout.item_msg_from_face_magic;
        } else if (type == ChatItemViewType.TYPE_FACE_MAGIC_RIGHT.ordinal()) {
            res = R.layout.item_msg_to_face_magic;
        } else if (type == ChatItemViewType.TYPE_IMG_LEFT.ordinal()) {
            res = R.layout.item_msg_from_img;
        } else if (type == ChatItemViewType.TYPE_IMG_RIGHT.ordinal()) {
            res = R.layout.item_msg_to_img;
        } else if (type == ChatItemViewType.TYPE_LOCATION_LEFT.ordinal()) {
            res = R.layout.item_msg_from_location;
        } else if (type == ChatItemViewType.TYPE_LOCATION_RIGHT.ordinal()) {
            res = R.layout.item_msg_to_location;
        } else if (type == ChatItemViewType.TYPE_SYS_TIP.ordinal()) {
            res = R.layout.item_msg_tip;
        } else if (type == ChatItemViewType.TYPE_SYS_TPL_SIX_LEFT.ordinal()
                || type == ChatItemViewType.TYPE_SYS_TPL_SIX_LEFT.ordinal()) {
            // Left-side template six; the right side is handled further down by
            // TYPE_SYS_TPL_SIX_RIGHT.
            res = R.layout.item_msg_from_xt_6;
        } else if (type == ChatItemViewType.TYPE_SYS_TPL_FIVE.ordinal()) {
            res = R.layout.item_msg_from_xt_5;
        } else if (type == ChatItemViewType.TYPE_SYS_TPL_FOUR.ordinal()) {
            res = R.layout.item_msg_from_xt_4;
        } else if (type == ChatItemViewType.TYPE_SYS_TPL_ONE.ordinal()) {
            res = R.layout.item_msg_from_txt;
        } else if (type == ChatItemViewType.TYPE_SYS_TPL_THREE.ordinal()) {
            res = R.layout.item_msg_from_xt_3;
        } else if (type == ChatItemViewType.TYPE_SYS_TPL_TWO.ordinal()) {
            res = R.layout.item_msg_from_xt_2;
        } else if (type == ChatItemViewType.TYPE_TEXT_LEFT.ordinal()) {
            res = R.layout.item_msg_from_txt;
        } else if (type == ChatItemViewType.TYPE_TEXT_RIGHT.ordinal()) {
            res = R.layout.item_msg_to_txt;
        } else if (type == ChatItemViewType.TYPE_VOICE_LEFT.ordinal()) {
            res = R.layout.item_msg_from_voice;
        } else if (type == ChatItemViewType.TYPE_VOICE_RIGHT.ordinal()) {
            res = R.layout.item_msg_to_voice;
        } else if (type == ChatItemViewType.TYPE_VIDEO_LEFT.ordinal()) {
            res = R.layout.item_msg_from_video;
        } else if (type == ChatItemViewType.TYPE_VIDEO_RIGHT.ordinal()) {
            res = R.layout.item_msg_to_video;
        } else if (type == ChatItemViewType.TYPE_TO_TPL_THREE.ordinal()) {
            res = R.layout.item_msg_to_xt_3;
        } else if (type == ChatItemViewType.TYPE_SYS_TPL_SIX_RIGHT.ordinal()) {
            res = R.layout.item_msg_to_xt_6;
        } else if (type == ChatItemViewType.TYPE_TPL_COMMON_LEFT.ordinal()) {
            res = R.layout.item_msg_from_common_share;
        } else if (type == ChatItemViewType.TYPE_TPL_COMMON_RIGHT.ordinal()) {
            res = R.layout.item_msg_to_common_share;
        } else if (type == ChatItemViewType.TYPE_TRAVEL_SHARE_LEFT.ordinal()) {
            res = R.layout.item_msg_from_travel;
        } else if (type == ChatItemViewType.TYPE_TRAVEL_SHARE_RIGHT.ordinal()) {
            res = R.layout.item_msg_to_travel;
        } else if (type == ChatItemViewType.TYPE_TRAVEL_DATA_SHARE_LEFT.ordinal()) {
            res = R.layout.item_msg_from_travel_data;
        } else if (type == ChatItemViewType.TYPE_TRAVEL_DATA_SHARE_RIGHT.ordinal()) {
            res = R.layout.item_msg_to_travel_data;
        } else if (type == ChatItemViewType.TYPE_ALBUM_SHARE_RIGHT.ordinal()) {
            res = R.layout.item_msg_to_album_share;
        } else if (type == ChatItemViewType.TYPE_ALBUM_SHARE_LEFT.ordinal()) {
            res = R.layout.item_msg_from_album_share;
        } else if (type == ChatItemViewType.TYPE_TRIP_SHARE_RIGHT.ordinal()) {
            res = R.layout.item_msg_to_trip_share;
        } else if (type == ChatItemViewType.TYPE_TRIP_SHARE_LEFT.ordinal()) {
            res = R.layout.item_msg_from_trip_share;
        } else if (type == ChatItemViewType.TYPE_ARTICLE_150_SHARE_RIGHT.ordinal()) {
            res = R.layout.item_msg_to_article_150_share;
        } else if (type == ChatItemViewType.TYPE_ARTICLE_150_SHARE_LEFT.ordinal()) {
            res = R.layout.item_msg_from_article_150_share;
        } else if (type == ChatItemViewType.TYPE_NEW_MSG_TIP.ordinal()) {
            res = R.layout.item_msg_new_msg_tip;
        } else {
            res = R.layout.item_msg_from_not_support;
        }

        // Inflated with no parent; the ListView attaches the row itself when getView returns it.
        return LayoutInflater.from(mContext).inflate(res, null);
    }

    /**
     * Reuses convertView when present; ListView only passes views of the same view type, so the
     * recycled layout already matches and only its contents are rebound.
     */
    @SuppressLint("NewApi")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ChatDb item = getItem(position);
        int type = getItemViewType(position);
        View view;
        if (convertView == null) {
            view = getItemView(position);
        } else {
            view = convertView;
        }
        // Type and position are stored on the row so code outside the adapter, such as context
        // menus, can find the message behind a view.
        view.setTag(R.id.tag_item_msg_view_type, type);
        view.setTag(R.id.tag_item_msg_position, position);
        String content = item.getContent();
        View avatar = ViewHolder.get(R.id.avatar, view);
        TextView location = (TextView) ViewHolder.get(R.id.location, view);
        ImageView status = (ImageView) ViewHolder.get(R.id.status, view);
        TextView text = (TextView) ViewHolder.get(R.id.content, view);
        TextView time = (TextView) ViewHolder.get(R.id.time, view);
        ImageView image = (ImageView) ViewHolder.get(R.id.image, view);
        SectorLoading videoSectorLoading = (SectorLoading) ViewHolder.get(R.id.video_upload_loading,
                view);
        TextView videoUploadPercent = (TextView) ViewHolder.get(R.id.text_upload_percent, view);
        ImageView videoUploadPlay = (ImageView) ViewHolder.get(R.id.video_upload_play, view);
        TextView during = (TextView) ViewHolder.get(R.id.during, view);
        TextView link = (TextView) ViewHolder.get(R.id.link, view);
        TextView title = (TextView) ViewHolder.get(R.id.title, view);
        View read = ViewHolder.get(R.id.read, view);
        ListView mListView = (ListView) ViewHolder.get(R.id.item_listview, view);
        GifImageView gifImageView = (GifImageView) ViewHolder.get(R.id.gif, view);
        GifImageView magicGifView = (GifImageView) ViewHolder.get(R.id.magic_gif, view);
        // Worked out for every row but used only by the animated-emoji branch below.
        String gif = CommonUtils.isGif(content);
        // Tip and join-group rows get neither avatar nor send-status and timestamp binding.
        if (item.getMsgType() != MessageType.TYPE_TIP.ordinal()
                && item.getMsgType() != MessageType.TYPE_JOIN_GROUP.ordinal()) {
            if (avatar != null) {
                showAvatar(position, item, avatar);
            }
            setMsgStatus(position, type, item, status, time, videoUploadPercent, videoSectorLoading,
                    image, videoUploadPlay);
        }
        if (text != null) {
            // Caps every text bubble at maxItemWidth before the type-specific binding sets its
            // text.
            text.setMaxWidth(maxItemWidth);
        }
        // Notice cards are forced to maxItemWidth, tagged with their position and registered for
        // long-press menus before their content is filled.
        if (type == ChatItemViewType.TYPE_SYS_TPL_TWO.ordinal()
                || type == ChatItemViewType.TYPE_SYS_TPL_THREE.ordinal()
                || type == ChatItemViewType.TYPE_SYS_TPL_FOUR.ordinal()
                || type == ChatItemViewType.TYPE_SYS_TPL_FIVE.ordinal()
                || type == ChatItemViewType.TYPE_TO_TPL_THREE.ordinal()
                || type == ChatItemViewType.TYPE_SYS_TPL_SIX_LEFT.ordinal()
                || type == ChatItemViewType.TYPE_SYS_TPL_SIX_RIGHT.ordinal()) {
            ViewGroup noticeContainer = (ViewGroup) ViewHolder.get(R.id.notice_container, view);
            params = (RelativeLayout.LayoutParams)noticeContainer.getLayoutParams();
            params.width = maxItemWidth;
            noticeContainer.requestLayout();
            noticeContainer.setTag(R.id.tag_item_msg_position, position);
            mContext.registerForContextMenu(noticeContainer);
            displayNoticeItem(position, item, content, text, image, link, title, mListView, view);
        } else if (type == ChatItemViewType.TYPE_SYS_TPL_ONE.ordinal()
                || type == ChatItemViewType.TYPE_TEXT_LEFT.ordinal()
                || type == ChatItemViewType.TYPE_TEXT_RIGHT.ordinal()) {
            initTextContent(position, item, content, status, text);
        } else if (type == ChatItemViewType.TYPE_IMG_LEFT.ordinal()
                || type == ChatItemViewType.TYPE_IMG_RIGHT.ordinal()) {
            initImgContent(position, item, type, image, videoUploadPercent);
        } else if (type == ChatItemViewType.TYPE_FACE_MAGIC_LEFT.ordinal()
                || type == ChatItemViewType.TYPE_FACE_MAGIC_RIGHT.ordinal()) {
            initFaceMagicContent(position, item, magicGifView);
        } else if (type == ChatItemViewType.TYPE_EMOJ_LEFT.ordinal()
                || type == ChatItemViewType.TYPE_EMOJ_RIGHT.ordinal()) {
            // Only the listed sticker names are animated GIFs loaded from assets; every other
            // emoji goes through the static EmotionMap lookup.
            if (item.getContent().matches("\\[王小花打电话\\]|\\[王小花高兴\\]|\\[王小花欢呼\\]|\\[王小花困\\]|" +
                    "\\[王小花伤心\\]|\\[王小花生气\\]|\\[王小花偷看\\]|\\[王小花无聊\\]|" +
                    "\\[王小花喜欢\\]|\\[王小花悠闲\\]|\\[王小花害怕\\]|\\[小熊嘚瑟\\]|\\[小熊坏笑\\]|" +
                    "\\[小熊亲亲\\]|\\[小熊伤心\\]|\\[小熊生气\\]|\\[小熊睡觉\\]|\\[小熊无视\\]|\\[小熊无语\\]")) {
                setGif(gifImageView, gif);
            } else {
                // An unknown name clears the image, so a recycled row does not keep the previous
                // sticker.
                Integer png = EmotionMap.textToPng.get(item.getContent());
                if (png != null) {
                    gifImageView.setImageResource(png);
                } else {
                    gifImageView.setImageDrawable(null);
                }
            }
            gifImageView.setTag(R.id.tag_item_msg_position, position);
            mContext.registerForContextMenu(gifImageView);
        } else if (type == ChatItemViewType.TYPE_VOICE_LEFT.ordinal()
                || type == ChatItemViewType.TYPE_VOICE_RIGHT.ordinal()) {
            RelativeLayout contentPanel = (RelativeLayout) ViewHolder.get(R.id.content_panel, view);
            initVoiceItem(position, view, item, during, read, contentPanel);
        } else if (type == ChatItemViewType.TYPE_LOCATION_LEFT.ordinal()
                || type == ChatItemViewType.TYPE_LOCATION_RIGHT.ordinal()) {
            initLocalContent(position, view, item, content, location, image);
        } else if (type == ChatItemViewType.TYPE_SYS_TIP.ordinal()) {
            // Join-group rows build their text from the sender name plus a fixed suffix, and other
            // system tips show the message content as-is.
            String tip = item.getMsgType() == MessageType.TYPE_JOIN_GROUP.ordinal() ?
                    item.getSendName() + "加入了小组" : content;
            if (text != null) {
                text.setText(tip);
            }
        } else if (type == ChatItemViewType.TYPE_VIDEO_LEFT.ordinal()
                || type == ChatItemViewType.TYPE_VIDEO_RIGHT.ordinal()) {
            initVideoContent(position, item, type, image);
        } else if (type == ChatItemViewType.TYPE_TRAVEL_SHARE_LEFT.ordinal()
                || type == ChatItemViewType.TYPE_TRAVEL_SHARE_RIGHT.ordinal()) {
            initTravelContent(position, view, item);
        }else if (type == ChatItemViewType.TYPE_TPL_COMMON_LEFT.ordinal()
                || type == ChatItemViewType.TYPE_TPL_COMMON_RIGHT.ordinal()
                || type == ChatItemViewType.TYPE_ALBUM_SHARE_LEFT.ordinal()
                || type == ChatItemViewType.TYPE_ALBUM_SHARE_RIGHT.ordinal()) {
            initTelOrAlbumContent(position, view, item, image);
        } else if (type == ChatItemViewType.TYPE_TRAVEL_DATA_SHARE_LEFT.ordinal()
                || type == ChatItemViewType.TYPE_TRAVEL_DATA_SHARE_RIGHT.ordinal()) {
            initTravelDataContent(position, view, item, image);
        } else if (type == ChatItemViewType.TYPE_TRIP_SHARE_LEFT.ordinal()
                || type == ChatItemViewType.TYPE_TRIP_SHARE_RIGHT.ordinal()) {
            initTripContent(position, view, item);
        } else if (type == ChatItemViewType.TYPE_ARTICLE_150_SHARE_LEFT.ordinal()
                || type == ChatItemViewType.TYPE_ARTICLE_150_SHARE_RIGHT.ordinal()) {
            initArticle150Content(position, view, item);
        } else if (type == ChatItemViewType.TYPE_NEW_MSG_TIP.ordinal()) {
            if (text != null) {
                text.setText(item.getContent());
            }
        } else {
            if (text != null) {
                // Tagged and clickable so a tap on the not-supported prompt reaches the listener
                // with this row's position.
                text.setText("[当前版本不支持显示，点击下载新版本]");
                text.setOnClickListener(this);
                text.setTag(R.id.tag_item_msg_position, position);
            }
        }
        return view;
    }

    /**
     * Binds text rows: the status icon is centred vertically, the text is made clickable and
     * long-pressable, and then the content is rendered according to the message type.
     */
    private void initTextContent(int position, ChatDb item, String content, ImageView status, TextView text) {
        // addRule with -1 sets CENTER_VERTICAL to true on the status icon's RelativeLayout params.
        params = (RelativeLayout.LayoutParams) status.getLayoutParams();
        params.addRule(RelativeLayout.CENTER_VERTICAL, -1);
        status.requestLayout();
        int itemType = item.getMsgType();
        if (text != null) {
            // Set first for every text row; the plain-text branch below removes it again, leaving
            // only the context menu.
            text.setOnClickListener(this);
            text.setTag(R.id.tag_item_msg_position, position);
            text.setTag(R.id.tag_is_item_text_msg, true);
            mContext.registerForContextMenu(text);
        }
        // These kinds render as HTML via toHtml, so their action phrases appear as underlined blue
        // text and the row stays clickable.
        if (itemType == MessageType.TYPE_XT_CAJIAN.ordinal() ||
                itemType == MessageType.TYPE_XT_LINGDI.ordinal() ||
                itemType == MessageType.TYPE_XT_XINGCHENG.ordinal()) {
            if (text != null) {
                text.setText(toHtml(item));
            }
        } else if (itemType == MessageType.TYPE_TEXT_CHAJIAN.ordinal()
                ) {
            if (text != null) {
                Drawable draw = mContext.getResources().getDrawable(R.drawable.meet_icon_location);
                draw.setBounds(0, 0, draw.getIntrinsicWidth(), draw.getIntrinsicHeight());
                // The four-character bracket token after the newline is replaced by the location
                // icon; for content "Hi" (length 2), c is "Hi\n" plus the token, so startIndex is
                // 3 and endIndex 7, the grey colour runs from 7 to the end and the underline from
                // 3 to the end.
                int startIndex = content.length() + 1;
                int endIndex = startIndex + 4;
                String c = content + "\n" + "[擦肩]";
                String l = "请点击查看我们的相遇轨迹";
                SpannableStringBuilder style = new SpannableStringBuilder(c + l);
                style.setSpan(new ImageSpan(draw), startIndex, endIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                style.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")), endIndex, style.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                style.setSpan(new UnderlineSpan(), startIndex, style.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                text.setText(style);
            }
        } else {
            if (text != null) {
                if (text instanceof EmotionTextView) {
                    ((EmotionTextView) text).setEmojText(item.getContent(), 28);
                }
                // Plain text is not tappable but stays registered for the long-press menu; emoji
                // rendering only happens when the view is an EmotionTextView.
                text.setOnClickListener(null);
            }
        }
    }

    /**
     * Sizes and loads a picture bubble; incoming rows use the content as the URL, and outgoing
     * rows prefer fileUrl when it is non-empty, falling back to the content.
     */
    private void initImgContent(int position, ChatDb db, int type, ImageView image, TextView videoUploadPercent) {
        String url;
        if (type == ChatItemViewType.TYPE_IMG_LEFT.ordinal()) {
            url = db.getContent();
        } else {
            url = TextUtils.isEmpty(db.getFileUrl()) ? db.getContent() : db.getFileUrl();
        }
        // Width and height come from the extension JSON's "w" and "h"; missing or non-positive
        // values fall back to maxImgWidth, which gives a square.
        imageWidth = db.getExtJSONObject().optInt("w");
        imageHeight = db.getExtJSONObject().optInt("h");
        imageWidth = imageWidth > 0 ? imageWidth : maxImgWidth;
        imageHeight = imageHeight > 0 ? imageHeight : maxImgWidth;
        // Scales so the longer side equals maxImgWidth; with maxImgWidth 480, 1200x800 gives scale
        // 0.4 and 480x320, and 100x50 gives scale 4.8 and 480x240, so small images are enlarged.
        imageScale = (float) maxImgWidth / (imageWidth > imageHeight ? imageWidth : imageHeight);
        imageWidth = (int) (imageWidth * imageScale);
        imageHeight = (int) (imageHeight * imageScale);
        ViewGroup.LayoutParams params = image.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(imageWidth, imageHeight);
            image.setLayoutParams(params);
        } else {
            params.width = imageWidth;
            params.height = imageHeight;
            image.requestLayout();
        }
        if (type == ChatItemViewType.TYPE_IMG_RIGHT.ordinal()) {
            // The upload percentage overlay gets the same params object, so it takes exactly the
            // image's size.
            videoUploadPercent.setLayoutParams(params);
        }
        // Loads with rounded corners of radius 10 at the computed size.
        ImgLoader.displayRoundImg(mContext, image, url, imageWidth, imageHeight, 10);
        image.setOnClickListener(this);
        image.setTag(R.id.tag_item_msg_position, position);
        mContext.registerForContextMenu(image);
    }

    /**
     * Shows a magic face from the "url" field of the extension JSON; any exception is logged with
     * the raw JSON, so bad data leaves the row blank instead of stopping getView.
     */
    private void initFaceMagicContent(int position, ChatDb item, GifImageView magicGif) {
        try {
            magicGif.setOnClickListener(this);
            AlxGifHelper.displayImage(item.getExtJSONObject().optString("url"), magicGif, null, null, dp_110);
            magicGif.setTag(R.id.tag_item_msg_position, position);
            mContext.registerForContextMenu(magicGif);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e("ChatAdapter", "显示GIF出错," + item.getExtJson());
        }
    }

    /**
     * Location messages come in two forms: an extension JSON with a latitude field, or content of
     * the form part0#geo$part1#geo$title; either way the card shows a static map image built from
     * the coordinates.
     */
    private void initLocalContent(int position, View view, ChatDb item, String content, TextView location,
                                  ImageView image) {
        TextView description = (TextView) ViewHolder.get(R.id.description, view);
        String url = "";
        // The JSON form fills both the title and an address line built by joining province, city,
        // area and address.
        if (item.getExtJSONObject().has("latitude")) {
            SharedLocation sharedLocation = JSON.parseObject(item.getExtJson(), SharedLocation.class);
            location.setText(sharedLocation.getTitle());
            description.setText(String.format(Locale.getDefault(), "%s%s%s%s", sharedLocation.getProvince(),
                    sharedLocation.getCity(), sharedLocation.getArea(), sharedLocation.getAddress()));

            // coordinates must use '.' as decimal separator regardless of device locale
            url = String.format(Locale.US, "http://restapi.amap" +
                            ".com/v3/staticmap?location=%f,%f&zoom=16&size=222*140&key=YOUR_AMAP_KEY",
                    sharedLocation.getLongitude(), sharedLocation.getLatitude());
        } else {
            // For the legacy form, part 1 fills the same slot the JSON form gives longitude and
            // part 0 the latitude slot; fewer than three parts throws, is logged, and leaves url
            // empty.
            try {
                String[] cs = content.split("#geo\\$");
                String l = cs[2];

                // The coordinates are inserted with %s as strings, so the default locale cannot
                // change their decimal separator here.
                url = String.format(Locale.getDefault(), "http://restapi.amap.com/v3/staticmap?location=%s,%s&zoom=16&size=222*140&key=YOUR_AMAP_KEY", cs[1], cs[0]);

                location.setText(l);
                description.setText("");
            } catch (Exception e) {
                LogUtil.e("位置消息格式错误:" + content);
            }
        }
        ImgLoader.display(mContext, url, (ImageView) ViewHolder.get(R.id.image, view));

        image.setOnClickListener(this);
        image.setTag(R.id.tag_item_msg_position, position);
        mContext.registerForContextMenu(image);
    }

    /**
     * Outgoing videos prefer a local .jpg thumbnail path; otherwise both sides load the "thumb"
     * field, with names not starting with "http" prefixed by the chat resource base and a dark
     * colour shown until the image loads.
     */
    private void initVideoContent(int position, ChatDb item, int type, ImageView image) {
        if (type == ChatItemViewType.TYPE_VIDEO_RIGHT.ordinal()) {
            String thumbPath = item.getThumbPath();
            boolean hasThumb = !TextUtils.isEmpty(item.getExtJSONObject().optString("thumb"));
            // For outgoing videos the tap handler is left to setMsgStatus, which enables it only
            // once sending has finished or failed.
            if (!TextUtils.isEmpty(thumbPath) && thumbPath.endsWith(".jpg")) {
                ImgLoader.display(mContext, thumbPath, image);
            } else {
                String thumbUrl = item.getExtJSONObject().optString("thumb");
                if (!TextUtils.isEmpty(thumbUrl) && !thumbUrl.startsWith("http")) {
                    thumbUrl = String.format(Locale.getDefault(), "%s%s", "http://chatres.example/img/", thumbUrl);
                }
                ImgLoader.display(mContext, R.color.color_383838, thumbUrl, image);
            }
        } else {
            String thumbUrl = item.getExtJSONObject().optString("thumb");
            // Incoming thumbnails are always tappable, since there is no upload state to wait for.
            if (!thumbUrl.startsWith("http")) {
                thumbUrl = String.format(Locale.getDefault(), "%s%s", "http://chatres.example/img/", thumbUrl);
            }
            ImgLoader.display(mContext, R.color.color_383838, thumbUrl, image);
            image.setOnClickListener(this);
        }
        image.setTag(R.id.tag_item_msg_position, position);
        mContext.registerForContextMenu(image);
    }

    /**
     * Fills a travel-share card; background, tag colour and counter backgrounds all come from
     * TripItemConfig keyed by the trip goal, so every part of a card uses the same theme.
     */
    private void initTravelContent(int position, View view, ChatDb item) {
        TravelShareEntity travelShareEntity = JSON.parseObject(item.getExtJson(), new TypeReference<TravelShareEntity>() {
        });
        TextView tvItemTripDes = (TextView) view.findViewById(R.id.tv_item_trip_des);
        TextView tvItemTripOrg = (TextView) view.findViewById(R.id.tv_item_trip_org);
        TextView textTitle = (TextView) view.findViewById(R.id.text_title);
        TextView textTopTag = (TextView) view.findViewById(R.id.text_top_tag);
        TextView tvItemTextDesc = (TextView) view.findViewById(R.id.tv_item_text_desc);
        TextView tvItemTripDynamic = (TextView) view.findViewById(R.id.tv_item_trip_dynamic);
        TextView tvItemTripSign = (TextView) view.findViewById(R.id.tv_item_trip_sign);
        TextView tvItemTripPhoto = (TextView) view.findViewById(R.id.tv_item_trip_photo);
        TextView tvItemTripDiary = (TextView) view.findViewById(R.id.tv_item_trip_diary);
        ImageView tripItemBg = (ImageView) view.findViewById(R.id.trip_item_bg);
        tripItemBg.setBackgroundResource(TripItemConfig.getTripGoalBg(travelShareEntity.getTripGoal()));
        textTopTag.setTextColor(mContext.getResources().getColor(TripItemConfig.getTripGoalTextColor
                (travelShareEntity.getTripGoal())));
        textTopTag.setBackgroundResource(TripItemConfig.getTripTopTagBg(travelShareEntity.getTripGoal()));
        tvItemTripDynamic.setText(String.valueOf(travelShareEntity.getDynamicNum()));
        tvItemTripSign.setText(String.valueOf(travelShareEntity.getCheckInNum()));
        tvItemTripPhoto.setText(String.valueOf(travelShareEntity.getPhotograNum()));
        tvItemTripDiary.setText(String.valueOf(travelShareEntity.getTujiNum()));
        tvItemTripDynamic.setBackgroundResource(TripItemConfig.getTripContentBg(travelShareEntity.getTripGoal()));
        tvItemTripSign.setBackgroundResource(TripItemConfig.getTripContentBg(travelShareEntity.getTripGoal()));
        tvItemTripPhoto.setBackgroundResource(TripItemConfig.getTripContentBg(travelShareEntity.getTripGoal()));
        tvItemTripDiary.setBackgroundResource(TripItemConfig.getTripContentBg(travelShareEntity.getTripGoal()));
        tvItemTripOrg.setText(travelShareEntity.getTitle());
        tvItemTripDes.setText(travelShareEntity.getSubtitle());
        // Uses superTitle when present; otherwise it joins title and subtitle as "title -
        // subtitle".
        textTitle.setText(TextUtils.isEmpty(travelShareEntity.getSuperTitle()) ? String.format(Locale.getDefault(),
                "%s - %s", travelShareEntity.getTitle(), travelShareEntity.getSubtitle()) : travelShareEntity
                .getSuperTitle());
        tvItemTextDesc.setText(travelShareEntity.getDescription());
        // Stored in the shared field; no code in this file reads it after a travel card.
        extType = travelShareEntity.getExtType();
        View articlePanel = view.findViewById(R.id.articlePanel);
        articlePanel.setOnClickListener(this);
        articlePanel.setTag(R.id.tag_item_msg_position, position);
        mContext.registerForContextMenu(articlePanel);
    }

    /**
     * Fills common and album share cards; a JSON that parses to null returns early and leaves the
     * recycled row's previous content in place.
     */
    private void initTelOrAlbumContent(int position, View view, ChatDb item, ImageView image) {
        ShareEntity shareEntity = JSON.parseObject(item.getExtJson(), new TypeReference<ShareEntity>() {
        });
        if (shareEntity == null) {
            return;
        }
        ImgLoader.displayBlur(mContext, image, shareEntity.getImg());
        ImageView icon = (ImageView) view.findViewById(R.id.icon);
        TextView tip_title = (TextView) view.findViewById(R.id.ext_title);
        TextView tip_content = (TextView) view.findViewById(R.id.ext_content);
        TextView tip_time = (TextView) view.findViewById(R.id.ext_time);
        View tip_div = view.findViewById(R.id.divider);

        tip_title.setText(shareEntity.getTitle());
        tip_content.setText(shareEntity.getSubtitle());
        String description = shareEntity.getDescription();
        // Only a description with exactly two "·"-separated parts changes the time line; a first
        // part that already contains the year character is shown verbatim, otherwise it is
        // reformatted with the given year-month-day pattern and joined back to the second part.
        if (!TextUtils.isEmpty(description)) {
            String[] strings = description.split("·");
            if (strings.length == 2) {
                if (strings[0] != null && strings[0].contains("年")) {
                    tip_time.setText(description);
                } else {
                    tip_time.setText(DateUtil.formatTimeStringMonthAndDay3(strings[0], "yyyy年MM月dd日", true) + "·" +
                            strings[1]);
                }

            }
        }
        // Default styling is a dark filter over the blurred image with white text; type-1 shares
        // other than extType 4 override it below with a light filter and dark text.
        image.setColorFilter(mContext.getResources().getColor(R.color.chat_item_dark_filter));
        tip_title.setTextColor(Color.parseColor("#ffffff"));
        tip_content.setTextColor(Color.parseColor("#99ffffff"));

        if (tip_div != null) {
            // The divider is hidden only for album shares (type 2) that have an empty description.
            tip_div.setVisibility((!TextUtils.isEmpty(shareEntity.getDescription())
                    || shareEntity.getType() != 2) ? View.VISIBLE : View.GONE);
        }

        // Type 0 casts ext_content to EmotionTextView, so that layout's content view has to be
        // one.
        if (shareEntity.getType() == 0) {
            icon.setImageResource(R.drawable.icon_status_fragment_diary);
            ((EmotionTextView) tip_content).setEmojText(shareEntity.getSubtitle(), 8);
        } else if (shareEntity.getType() == 1) {
            if (!TextUtils.isEmpty(shareEntity.getSubtitle())) {
                tip_content.setText(String.format(Locale.getDefault(), "\"%s\"", shareEntity.getSubtitle()));
            }
            // The icon follows extType: 2, 3 and 1 each have their own icon, and any other value,
            // including 4, uses the city mark.
            extType = shareEntity.getExtType();
            icon.setImageResource(extType == 2 ? R.drawable.shuniu : extType == 3 ? R.drawable.sign_hotel_icon :
                    extType == 1 ? R.drawable.sign_screen_icon : R.drawable.icon_city_mark);
            // Besides restyling, this branch also loads the unblurred image over the blurred one.
            if (extType != 4) {
                image.setColorFilter(mContext.getResources().getColor(R.color.chat_item_light_filter));
                tip_title.setTextColor(Color.parseColor("#3b424c"));
                tip_content.setTextColor(Color.parseColor("#8a3b424c"));
                ImgLoader.display(mContext, shareEntity.getImg(), image);
            }
        } else if (shareEntity.getType() == 2) {
            icon.setImageResource(R.drawable.icon_album_success);
            tip_time.setText("");
        } else if (shareEntity.getType() == 5) {
            icon.setImageResource(R.drawable.footmark1);
        }

        View articlePanel = view.findViewById(R.id.articlePanel);
        articlePanel.setOnClickListener(this);
        articlePanel.setTag(R.id.tag_item_msg_position, position);
        mContext.registerForContextMenu(articlePanel);
    }

    /**
     * Travel-data cards put the title in the distance field and the subtitle in the percentage
     * field; the background is always the fixed drawable, blurred and darkened, with no URL.
     */
    private void initTravelDataContent(int position, View view, ChatDb item, ImageView image) {
        TextView km = (TextView) view.findViewById(R.id.km);
        TextView percent = (TextView) view.findViewById(R.id.percent);
        ShareEntity shareEntity = JSON.parseObject(item.getExtJson(), new TypeReference<ShareEntity>() {
        });
        km.setText(shareEntity.getTitle());
        percent.setText(shareEntity.getSubtitle());

        View articlePanel = view.findViewById(R.id.articlePanel);
        articlePanel.setOnClickListener(this);
        articlePanel.setTag(R.id.tag_item_msg_position, position);
        mContext.registerForContextMenu(articlePanel);
        ImgLoader.displayBlur(mContext, image, "", R.drawable.bg_traveldata_link);
        image.setColorFilter(mContext.getResources().getColor(R.color.friend_circle_item_dark_filter));
    }

    /**
     * Trip share card: a null parse returns early, otherwise the image is darkened and loaded with
     * a journey placeholder and the three texts come straight from the share fields.
     */
    private void initTripContent(int position, View view, ChatDb item) {
        ShareEntity shareEntity = JSON.parseObject(item.getExtJson(), new TypeReference<ShareEntity>() {
        });
        if (shareEntity == null) {
            return;
        }
        ImageView image = (ImageView) view.findViewById(R.id.image);
        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
        TextView tv_time = (TextView) view.findViewById(R.id.tv_time);

        View tripPanel = view.findViewById(R.id.tripPanel);
        tripPanel.setOnClickListener(this);
        tripPanel.setTag(R.id.tag_item_msg_position, position);
        mContext.registerForContextMenu(tripPanel);

        image.setColorFilter(Color.parseColor("#4c000000"));
        ImgLoader.display(mContext, true, R.drawable.bg_journey_pic, shareEntity.getImg(), image);
        tv_title.setText(shareEntity.getTitle());
        tv_content.setText(shareEntity.getSubtitle());
        tv_time.setText(shareEntity.getDescription());
    }

    /**
     * Article cards: extType 0 shows a one-line title with body text, using the content or else
     * the description; any other extType hides the body and shows a subtype label and icon.
     */
    private void initArticle150Content(int position, View view, ChatDb item) {
        ShareEntity shareEntity = JSON.parseObject(item.getExtJson(), new TypeReference<ShareEntity>() {
        });
        if (shareEntity == null) {
            return;
        }
        ImageView image = (ImageView) view.findViewById(R.id.iv_image);
        EmotionTextView tv_title = (EmotionTextView) view.findViewById(R.id.tv_title);
        EmotionTextView tv_content = (EmotionTextView) view.findViewById(R.id.tv_content);
        TextView tv_subtype = (TextView) view.findViewById(R.id.tv_subtype);

        View article150Panel = view.findViewById(R.id.article150Panel);
        article150Panel.setOnClickListener(this);
        article150Panel.setTag(R.id.tag_item_msg_position, position);
        mContext.registerForContextMenu(article150Panel);

        if (shareEntity.getExtType() == 0) {
            tv_title.setSingleLine(true);
            tv_content.setVisibility(View.VISIBLE);
            tv_subtype.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(shareEntity.getContent())) {
                tv_content.setEmojText(shareEntity.getContent(), 11);
            } else {
                tv_content.setEmojText(shareEntity.getDescription(), 11);
            }
            ImgLoader.display(mContext, true, R.drawable.icon_diary_default_card, shareEntity.getImg(), image);
        } else {
            tv_title.setSingleLine(false);
            tv_content.setVisibility(View.GONE);
            tv_subtype.setVisibility(View.VISIBLE);
            int text;
            int drawable;
            // 3, 2 and 4 pick their own label and icon; any other non-zero value uses the default
            // label.
            switch (shareEntity.getExtType()) {
                case 3:
                    text = R.string.text_diary_landscape;
                    drawable = R.drawable.icon_diary_text_scenic;
                    break;
                case 2:
                    text = R.string.text_diary_hotel;
                    drawable = R.drawable.icon_diary_text_hotel;
                    break;
                case 4:
                    text = R.string.text_diary_food;
                    drawable = R.drawable.icon_diary_text_cate;
                    break;
                default:
                    text = R.string.text_diary_ticket;
                    drawable = R.drawable.icon_diary_text_notes;
                    break;
            }

            tv_subtype.setText(text);
            tv_subtype.setCompoundDrawablesWithIntrinsicBounds(drawable, 0, 0, 0);

            ImgLoader.display(mContext, true, shareEntity.getImg(), image);
        }
        tv_title.setEmojText(shareEntity.getTitle(), 12);

    }

    /**
     * Fills a notice card from the XTMessage in extJson, parsed again on each bind; templates two
     * to six read their fields from the first Notice in the data list, and most cards then get a
     * tap handler that opens a screen based on that notice's type.
     */
    private void displayNoticeItem(int position, ChatDb item, String content, TextView text,
                                   ImageView image, TextView link, TextView title, ListView lvNotice, View view) {
        // Parsed fresh each time, so changes made to it below, such as the template-five removal,
        // never reach the stored message.
        XTMessage xtMessage = JSON.parseObject(item.getExtJson(), XTMessage.class);
        final View messageContainer = view.findViewById(R.id.notice_container);
        /**推送公告**/
        if (xtMessage.getTemplate() == TemeplateType.TYPE_ONE.getValue()) {
            text.setText(content);
        }
        /**模板2，标题、内容、二级页面**/
        else if (xtMessage.getTemplate() == TemeplateType.TYPE_TWO.getValue()) {
            final Notice notice = xtMessage.getData().get(0);
            text.setText(notice.getContent());
            link.setText(notice.getJumptitle());
            title.setText(notice.getTitle());
        }
        /**模板3，图标、内容、二级页面**/
        else if (xtMessage.getTemplate() == TemeplateType.TYPE_THREE.getValue()) {
            Notice notice = xtMessage.getData().get(0);
            link.setText(notice.getJumptitle());
            text.setText(notice.getContent());
            final int ntype = notice.getType();
            // Clears the cached image URL tag before a local icon is set, since several notice
            // types use drawables instead of loading a URL.
            image.setTag(R.id.tag_img_url, null);
            if (ntype == Notice.Type1.TYPE_ROB_LAND_INVITE.getValue()) {
                image.setImageResource(R.drawable.icon_xiaotong_information_trap);
            } else if (ntype == Notice.Type1.TYPE_DUG_LAND_INVITE.getValue()) {
                image.setImageResource(R.drawable.icon_xiaotong_information_trap);
            } else if (ntype == Notice.Type1.TYPE_LAND_VISIT.getValue()) {
                image.setImageResource(R.drawable.icon_xiaotong_information_trap);
            } else if (ntype == Notice.Type1.TYPE_DUG_LAND_IN.getValue()) {
                image.setImageResource(R.drawable.icon_xiaotong_information_trap);
            } else if (ntype == Notice.Type1.TYPE_MEET.getValue()) {
                image.setImageResource(R.drawable.square_icon_meet);
            } else if (ntype == Notice.Type1.TYPE_PLAIN.getValue()) {
                image.setImageResource(R.drawable.square_icon_schedule);
            } else if (ntype == Notice.Type1.TYPE_PLAIN_ADD.getValue()) {
                image.setImageResource(R.drawable.square_icon_schedule);
            } else if (ntype == Notice.Type1.TYPE_ROB_LAND_DEAD.getValue() || ntype ==
                    Notice.Type1.TYPE_DUG_LAND_DEAD.getValue() || ntype == Notice.Type1.TYPE_LAND.getValue() || ntype == Notice.Type1.TYPE_LAND_NEW_SLAVE.getValue()) {
                image.setImageResource(R.drawable.icon_xiaotong_information_trap);
            } else if (Notice.Type1.TYPE_HOT_ARTICLE.getValue() == ntype) {
                image.setImageResource(R.drawable.icon_xiaotong_hot);
            } else if (Notice.Type1.TYPE_HOT_ALBUM.getValue() == ntype) {
                image.setImageResource(R.drawable.icon_xiaotong_hot);
            } else if (ntype == Notice.Type1.TYPE_GET_COIN.getValue() || ntype == Notice
                    .Type1.TYPE_GIVE_COIN.getValue()) {
                image.setImageResource(R.drawable.massage_pic_jinbi);
                // Outgoing get-coin notices change their link text to point at the coin record,
                // which matches the tap handler opening CoinRecordActivity for them.
                if (ntype == Notice.Type1.TYPE_GET_COIN.getValue() && !isFromMessage(item)) {
                    link.setText("查看金币记录");
                }
            } else {
                ImgLoader.display(mContext, notice.getImg(), image);
            }
        }
        /**模板4，标题、图片、二级页面**/
        else if (xtMessage.getTemplate() == TemeplateType.TYPE_FOUR.getValue()) {
            Notice notice = xtMessage.getData().get(0);
            title.setText(notice.getTitle());
            text.setText(notice.getContent());
            link.setText(notice.getJumptitle());
            ImgLoader.display(mContext, notice.getImg(), image);
        }
        /**模板5，图片、标题、列表**/
        else if (xtMessage.getTemplate() == TemeplateType.TYPE_FIVE.getValue()) {
            // The first notice is the header, giving title and image; it is removed so the inner
            // list shows only the remaining entries.
            Notice notice = xtMessage.getData().get(0);
            title.setText(notice.getTitle());
            ImgLoader.display(mContext, notice.getImg(), image);
            // Safe to repeat on every bind because xtMessage is a new copy parsed just above.
            xtMessage.getData().remove(0);

            messageContainer.setTag(R.id.tag_item_msg_position, position);
            mContext.registerForContextMenu(messageContainer);
            messageContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, BaseWebViewActivity.class);
                    intent.putExtra("url", changeUrl(notice.getUrl()));
                    intent.putExtra("title", notice.getTitle());
                    mContext.startActivity(intent);
                }
            });
            lvNotice.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Notice item = (Notice) ((ArrayAdapter) lvNotice.getAdapter()).getItem(position);
                    if (item != null) {
                        Intent intent = new Intent(mContext, BaseWebViewActivity.class);
                        intent.putExtra("url", changeUrl(item.getUrl()));
                        intent.putExtra("title", item.getTitle());
                        mContext.startActivity(intent);
                    }
                }
            });
            // The inner list reuses item_msg_xt_notice_item rows, each showing one notice's
            // content and image; taps open that notice's URL with the user id added.
            lvNotice.setAdapter(new ArrayAdapter<Notice>(mContext, R.layout.item_msg_xt_notice_item, xtMessage.getData()) {
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    if (convertView == null) {
                        convertView = View.inflate(mContext, R.layout.item_msg_xt_notice_item, null);
                    }
                    ImageView image = (ImageView) ViewHolder.get(R.id.image, convertView);
                    TextView title = (TextView) ViewHolder.get(R.id.title, convertView);
                    Notice item = getItem(position);
                    title.setText(item.getContent());
                    ImgLoader.display(mContext, item.getImg(), image);
                    return convertView;
                }
            });
        }
        /**模板6，图标、描述、二级页面**/
        else if (xtMessage.getTemplate() == TemeplateType.TYPE_SIX.getValue()) {
            // Template six: the title collapses to 4dp when empty, and gift notices sent by the
            // user swap the incoming gift prefix for an outgoing one.
            final Notice notice = xtMessage.getData().get(0);
            RelativeLayout.LayoutParams relativeParams = (RelativeLayout.LayoutParams) title
                    .getLayoutParams();
            if (TextUtils.isEmpty(notice.getTitle())) {
                relativeParams.height = Utils.dip2px(mContext,4);
                title.setText("");
            } else {
                relativeParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
                title.setText(notice.getTitle());
            }
            title.setLayoutParams(relativeParams);
            if (notice.getType() == Notice.Type1.TYPE_GIFT_GIVE.getValue()) {
                if (isFromMessage(item)) {
                    title.setText(notice.getTitle());
                } else {
                    title.setText(String.format(Locale.getDefault(), "赠送：%s", notice.getTitle().replaceAll("^赠送给你：", "")));
                }
            }
            if (text != null) {
                text.setText(notice.getContent());
            }
            if (notice.getType() == Notice.Type1.TYPE_ABOUT_WITH.getValue()) {
                ImgLoader.display(mContext, R.drawable.ic_error, notice.getImg(), image);
            } else {
                ImgLoader.display(mContext, notice.getImg(), image);
            }
        } else {
            text.setText(content);
        }
        // The tap handler reads the first notice when it fires and picks a screen by its type;
        // types with no branch, or with an empty branch, do nothing.
        if (link != null || xtMessage.getTemplate() == TemeplateType.TYPE_SIX.getValue())
        {
            messageContainer.setTag(R.id.tag_item_msg_position, position);
            mContext.registerForContextMenu(messageContainer);
            messageContainer.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    final Notice notice = xtMessage.getData().get(0);
                    int type = notice.getType();
                    Intent intent = null;
                    if (type == Notice.Type1.TYPE_SELF_DEF.getValue()) {
                        intent = new Intent(mContext, SpecialSubectWebActivity.class);
                        intent.putExtra("url", changeUrl(notice.getUrl()));
                    } else if (type == Notice.Type1.TYPE_FEEDBACK.getValue()) {
                    } else if (type == Notice.Type1.TYPE_HOT_WORLD_ADD.getValue()) {
                    } else if (type == Notice.Type1.TYPE_HOT_WORLD_DELETE.getValue()) {
                        intent = new Intent(mContext, ProtocolActivity.class);
                    } else if (type == Notice.Type1.TYPE_MEET.getValue()) {//擦肩
                        // The meet type starts its screen straight away and returns, bypassing the
                        // shared intent at the end.
                        Intent cajianIntent = new Intent(mContext, CajianActivity.class);
                        mContext.startActivity(cajianIntent);
                        return;
                    } else if (type == Notice.Type1.TYPE_LAND_VISIT.getValue()) {//拜访土地
                        intent = new Intent(mContext, MyRegionRecordActivity.class).putExtra("visit", true);
                        intent.putExtra("action", "rob");
                    } else if (type == Notice.Type1.TYPE_DUG_LAND_IN.getValue()) {//欢迎踏入土地
                        intent = new Intent(mContext, MyRegionRecordActivity.class).putExtra("visit", true);
                        intent.putExtra("action", "dug");
                    } else if (type == Notice.Type1.TYPE_PLAIN.getValue()) {//今日行程
                    } else if (type == Notice.Type1.TYPE_PLAIN_ADD.getValue()) {//添加当日行程
                        intent = new Intent(mContext, FootTravelActivity.class);
                        intent.putExtra("userId", UserConfig.getInstance().getUserId());
                    } else if (type == Notice.Type1.TYPE_REPORT.getValue()) {
                        intent = new Intent(mContext, ProtocolActivity.class);
                    } else if (type == Notice.Type1.TYPE_WELCOME.getValue()) {
                        //欢迎消息不跳转
                    } else if (Notice.Type1.TYPE_GET_COIN.getValue() == type) {
                        // Get-coin notices open the coin record when the user sent them; incoming
                        // ones show the host's coin dialog through the BaseChatActivity cast.
                        if (!isFromMessage(item)) {
                            intent = new Intent(mContext, CoinRecordActivity.class);
                        } else {
                            ((BaseChatActivity) mContext).showCoinDialog(1);
                        }
                    } else if (Notice.Type1.TYPE_GIVE_COIN.getValue() == type) {
                        intent = new Intent(mContext, CoinRecordActivity.class);
                    } else if (Notice.Type1.TYPE_DUG_LAND_DEAD.getValue() == type ||
                            Notice.Type1.TYPE_ROB_LAND_DEAD.getValue() == type || Notice.Type1.TYPE_LAND_NEW_SLAVE.getValue() == type) {
                        //打开单个土地信息页
                        String currentLandId = String.valueOf(notice.getId());
                        intent = new Intent(mContext, LandInfoActivity.class);
                        intent.putExtra("landId", currentLandId);
                    } else if (Notice.Type1.TYPE_ROB_LAND_INVITE.getValue() == type) {
                        //邀请人为发送者
                        intent = new Intent(mContext, LandMainActivity.class);
                        intent.putExtra("EXTR_INVITE_USER_ID", item.getSendId());
                    } else if (Notice.Type1.TYPE_LAND.getValue() == type) {
                        intent = new Intent(mContext, LandMainActivity.class);
                    } else if (Notice.Type1.TYPE_DUG_LAND_INVITE.getValue() == type) {
                        //邀请人为发送者
                        intent = new Intent(mContext, LandMainActivity.class);
                        intent.putExtra("EXTR_INVITE_USER_ID", item.getSendId());
                    } else if (Notice.Type1.TYPE_GIFT_GIVE.getValue() == type) {//赠送物品
                        if (notice.getType() == Notice.Type1.TYPE_GIFT_GIVE.getValue()) {
                            if (isFromMessage(item)) {
                                intent = new Intent(mContext, BaseWebActivty.class);
                                intent.putExtra("title", "我的道具");
                                intent.putExtra("url", String.format(Locale.getDefault(), "https://h5.example/v2/mall#/myGoods/%s/我的道具", UserConfig.getInstance().getUserId()));
                            } else {
                                intent = new Intent(mContext, ShopMainActivity.class);
                                intent.putExtra("url", "https://h5.example/v2/mall");
                            }
                        }
                    } else if (Notice.Type1.TYPE_IMPRINT.getValue() == type) {
                        intent = new Intent(mContext, CityImprintActivity.class);
                        intent.putExtra("EXTRA_CITY_ID", String.valueOf(notice.getCityID()));
                    } else if (Notice.Type1.TYPE_HOT_ARTICLE.getValue() == type) {
                        intent = new Intent(mContext, ArticleActivity.class);
                    } else if (Notice.Type1.TYPE_HOT_ALBUM.getValue() == type) {
                        intent = new Intent(mContext, AlbumListActivity.class);
                    } else if (Notice.Type1.TYPE_ABOUT_WITH.getValue() == type) {
                        // Reparses the extension JSON and acts only when the first notice has
                        // trystPartnerType 0; the id arguments are ordered one way when the user
                        // sent the message and another way when they received it.
                        String extJson = item.getExtJson();
                        if (!TextUtils.isEmpty(extJson)) {
                            List<Notice> noticeList = JSON.parseObject(extJson, new
                                    TypeReference<XTMessage>() {
                                    }).getData();
                            if (!noticeList.isEmpty()) {
                                Notice withNotice = noticeList.get(0);
                                int trystPartnerType = withNotice.getTrystPartnerType();
                                String sendId = item.getSendId();
                                // Integer.valueOf throws on ids that are not numbers; the catch
                                // only logs, so the tap does nothing.
                                if (trystPartnerType == 0) {
                                    try {
                                        if (UserConfig.getInstance().getUserId().equals(sendId)) {
                                            TogetherManageDetailActivity.Companion.launcher(mContext,
                                                    notice.getId(), Integer.valueOf
                                                            (item.getUserId()), Integer.valueOf(UserConfig.getInstance
                                                            ().getUserId()),
                                                    Integer.valueOf
                                                            (withNotice.getOtherAboutWithId()));
                                        } else {
                                            TogetherManageDetailActivity.Companion.launcher(mContext,
                                                    Integer.valueOf
                                                            (withNotice.getOtherAboutWithId()),
                                                    Integer.valueOf
                                                            (item.getSendId()), Integer.valueOf(UserConfig.getInstance
                                                            ().getUserId()),
                                                    notice.getId());
                                        }
                                    } catch (Exception e) {
                                        LogUtil.e(e.getMessage());
                                    }
                                }
                            }
                        }
                    } else if (Notice.Type1.TYPE_ABOUT_WITH_SUPPORT.getValue() == type) {
                    } else if (Notice.Type1.TYPE_GROUP_INVITE.getValue() == type) {
                        // Group invites pass group id, timestamp and nickname from the top-level
                        // XTMessage instead of from the notice.
                        intent = new Intent(mContext, GroupInviteWebActivity.class);
                        intent.putExtra("com.evbevio.cyrivel.activity.message.groupbook.EXTRA_GROUP_ID", xtMessage.getGroupId());
                        intent.putExtra("com.evbevio.cyrivel.activity.message.groupbook.EXTRA_TIME_STAMP", xtMessage.getTimeStamp());
                        intent.putExtra("com.evbevio.cyrivel.activity.message.groupbook.EXTRA_NICK_NAME", xtMessage.getNickName());
                    }
                    // Branches that leave intent null, including the empty ones, make the tap a
                    // no-op.
                    if (intent != null) mContext.startActivity(intent);
                }
            });
        }
    }

    /**
     * Adds the current user id as a query parameter; an empty or null URL gives "".
     */
    @NonNull
    private String changeUrl(String url) {
        if (TextUtils.isEmpty(url)) { return ""; }
        // Chooses the joiner from whether a '?' exists: a URL without one gets "?userId=" plus the
        // id, a URL with one gets "&userId=" plus the id.
        return -1 == url.indexOf("?") ? url + "?userId=" + userId :
                url + "&userId=" + userId;
    }

    /**
     * Both action phrases are replaced by underlined blue markup of the first phrase, and the
     * whole content is then read as HTML, so any markup already in the message is rendered too.
     */
    private Spanned toHtml(ChatDb item) {
        String content = item.getContent();
        content = content.replaceAll("立即查看|立即前往", "<font color='#1E88E5'><u>立即查看</u></font>");
        return Html.fromHtml(content);
    }

    /**
     * Lets the host read or set which row is playing, for example after it stops the player
     * itself.
     */
    public int getCurrentPlayingPos() {
        return currentPlayingPos;
    }

    public void setCurrentPlayingPos(int currentPlayingPos) {
        this.currentPlayingPos = currentPlayingPos;
    }

    /**
     * Binds a voice bubble: its animation state, duration label, unread dot, width from duration,
     * and a tap handler that toggles playback.
     */
    private void initVoiceItem(final int position, View view, final ChatDb item, TextView during, View read,
                               RelativeLayout contentPanel) {
        VoiceImageView vivVoice = (VoiceImageView) ViewHolder.get(R.id.voice, view);
        // Tagged with "viv" plus the message id so the voice view can be found by tag regardless
        // of its position.
        vivVoice.setTag("viv" + item.getId());
        // Only the playing row animates; recycled rows at other positions are stopped, so an
        // animation does not carry over to a reused view.
        if (currentPlayingPos == position) {
            if (isPlaying()) {
                vivVoice.playAnimate();
            }
        } else {
            vivVoice.stopAnimate();
        }
        vivVoice.setDirection(getItemDirection(position));
        // Duration in seconds from the extension JSON, 0 when missing, shown with a trailing
        // double-apostrophe mark.
        int duration = item.getExtJSONObject().optInt("duration");
        during.setText(String.format(Locale.getDefault(), "%d''", duration));
        read.setVisibility(item.getIsPlay() == 1 ? View.GONE : View.VISIBLE);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) contentPanel.getLayoutParams();
        // Bubble width grows 2dp per second from a 60dp base; 10 seconds gives 80dp and 30 seconds
        // gives 120dp.
        params.width = Utils.dip2px(mContext, 60 + duration * 2);
        contentPanel.setLayoutParams(params);
        contentPanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public synchronized void onClick(final View v) {
                // Tapping the playing bubble stops it; tapping any other one stops the current
                // voice first, then takes over currentPlayingPos and plays.
                if (position == currentPlayingPos && isPlaying()) {
                    stopPlay();
                } else {
                    stopPlay();
                    currentPlayingPos = position;
                    playVoice(item);
                }
            }
        });
        contentPanel.setTag(R.id.tag_item_msg_position, position);
        mContext.registerForContextMenu(contentPanel);
    }

    /**
     * Stops the shared player, stops the animation on the playing row if it is on screen, and
     * clears currentPlayingPos to -1.
     */
    public void stopPlay() {
        if (splayer != null) {
            splayer.stop();
        }
        // Converts the list position to a child index; playing position 12 with first visible 10
        // and one header gives child 3, and getChildAt returns null when the row is off screen.
        View view = listview.getChildAt(currentPlayingPos - listview.getFirstVisiblePosition() + listview.getHeaderViewsCount());
        if (view != null) {
            VoiceImageView vivVoice = (VoiceImageView) view.findViewById(R.id.voice);
            if (vivVoice != null) {
                vivVoice.stopAnimate();
            }
        }
        currentPlayingPos = -1;
    }

    /**
     * Binds the send-state icon, upload progress for outgoing images and videos, and the timestamp
     * header; taps on the failure icon are routed to the listener.
     */
    private void setMsgStatus(int position, int type, ChatDb item, ImageView ivStatus, TextView tv_time,
                              TextView percent, SectorLoading videoLoading, ImageView ivImage, ImageView uploadPlay) {
        ivStatus.setTag(R.id.tag_item_msg_position, position);
        ivStatus.clearAnimation();
        // The spinner animation is built once and shared by all rows; clearAnimation above
        // detaches it from a recycled status view before rebinding.
        if (loadingAnim == null) {
            loadingAnim = new RotateAnimation(0f, 359f, Animation.RELATIVE_TO_SELF, 0.5f, Animation
                    .RELATIVE_TO_SELF, 0.5f);
            loadingAnim.setInterpolator(new LinearInterpolator());
            loadingAnim.setDuration(1800);
            loadingAnim.setRepeatCount(Animation.INFINITE);
            ivStatus.setAnimation(loadingAnim);
        }
        switch (item.getStatus()) {
            // Own messages still waiting after 120000 ms show the failure icon; one sent 150
            // seconds ago gives 150000, which is over 120000, so it shows as failed.
            case MSG_STATUS_WAIT://正在发送
                //自己发出的消息超过两分钟仍在发送则显示失败图标
                if (System.currentTimeMillis() - item.getMsgTime() > 1000 * 120 && !isFromMessage(item)) {
                    ivStatus.setImageResource(R.drawable.icon_xiaoxi_fail);
                    ivStatus.setOnClickListener(this);
                } else {
                    ivStatus.setOnClickListener(null);
                    ivStatus.setAnimation(loadingAnim);
                    ivStatus.setImageResource(R.drawable.icon_loading);
                    loadingAnim.start();
                }
                // While waiting, outgoing images show the percentage, and outgoing videos show the
                // sector progress with tapping turned off.
                if (type == ChatItemViewType.TYPE_IMG_RIGHT.ordinal()) {
                    percent.setVisibility(View.VISIBLE);
                    percent.setText(item.getUpLoadPercent() + "%");
                } else if (type == ChatItemViewType.TYPE_VIDEO_RIGHT.ordinal()) {
                    videoLoading.setVisibility(View.VISIBLE);
                    uploadPlay.setVisibility(View.GONE);
                    ivImage.setOnClickListener(null);
                    videoLoading.updateProgress((int) item.getUploadMaxProgress(), (int) item
                            .getUploadProgress());
                }
                break;
            case MSG_STATUS_NORMAL://正常
                ivStatus.setImageDrawable(translateDrawable);
                if (type == ChatItemViewType.TYPE_IMG_RIGHT.ordinal()) {
                    percent.setVisibility(View.GONE);
                } else if (type == ChatItemViewType.TYPE_VIDEO_RIGHT.ordinal()) {
                    videoLoading.setVisibility(View.GONE);
                    uploadPlay.setVisibility(View.VISIBLE);
                    ivImage.setOnClickListener(this);
                }
                break;
            case MSG_STATUS_ERROR:
                ivStatus.setImageResource(R.drawable.icon_xiaoxi_fail);
                ivStatus.setOnClickListener(this);
                if (type == ChatItemViewType.TYPE_IMG_RIGHT.ordinal()) {
                    percent.setVisibility(View.GONE);
                } else if (type == ChatItemViewType.TYPE_VIDEO_RIGHT.ordinal()) {
                    videoLoading.setVisibility(View.GONE);
                    uploadPlay.setVisibility(View.GONE);
                    ivImage.setOnClickListener(this);
                }
                break;
        }

        // The time header appears on the first row and otherwise only when compareTimeSpace says
        // the previous message is not within its grouping span.
        tv_time.setText(DateUtil.formatTimeWithMinute(item.getMsgTime()));
        if (position == 0) {
            tv_time.setVisibility(View.VISIBLE);
        } else {
            ChatDb prevItem = getItem(position - 1);
            if (DateUtil.compareTimeSpace(prevItem.getMsgTime(), item.getMsgTime())) {
                tv_time.setVisibility(View.GONE);
            } else {
                tv_time.setVisibility(View.VISIBLE);
            }
        }
        //对方发的消息,状态为-1时
        if (isFromMessage(item) && item.getStatus() == MSG_STATUS_ERROR) {
            // Incoming messages hide the status slot only when failed; outgoing rows keep whatever
            // visibility their layout or a recycled view already had.
            ivStatus.setVisibility(View.GONE);
        } else if (isFromMessage(item)) {
            ivStatus.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 显示头像
     */
    protected void showAvatar(final int position, final ChatDb item, View avatar) {
        // Own messages use the logged-in user's photo URL; the other party's messages use the
        // stored user's photo id, falling back to the account when the id is empty.
        if (MessageDirection.Right == getItemDirection(position)) {
            String userPhotoUrl = UserConfig.getInstance().getUserPhotoUrl();
            ((XTAvatarView) avatar).setAvatar(userPhotoUrl);
            avatar.setTag(R.id.tag_img_url, userPhotoUrl);
        } else {
            String userPhotoId = user.getUserPhotoId();
            if (TextUtils.isEmpty(userPhotoId)) {
                userPhotoId = user.getUserAccount();
            }
            if ("1".equals(item.getUserId()) || "29110".equals(item.getUserId())) {
                ((XTAvatarView) avatar).setAvatar(userPhotoId);
            } else {
                ((XTAvatarView) avatar).setAvatar(userPhotoId);
            }
            avatar.setTag(R.id.tag_img_url, userPhotoId);
        }
        // Tapping opens the home page of the message's sender side, meaning the chat partner for
        // incoming messages and the user for outgoing ones, and reports a click event.
        avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String id = isFromMessage(item) ? user.getUserId() : UserConfig
                        .getInstance().getUserId();
                HomePageActivity.actionStart(mContext, id);
                APIClient.reportClick("4.6.0");
            }
        });
        avatar.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (onItemActionListener != null) {
                    onItemActionListener.onAvatarLongClick(v, position);
                }
                // Returning false leaves the long-press unconsumed, so the view's default
                // long-click handling still runs after the listener.
                return false;
            }
        });
    }

    /**
     * Loads the named GIF from assets; an IOException is only logged and leaves the view's current
     * image unchanged.
     */
    private void setGif(GifImageView gif, String gifName) {
        try {
            GifDrawable gifFromAssets = new GifDrawable(mContext.getAssets(), gifName);
            gif.setImageDrawable(gifFromAssets);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each view given this listener is tagged with its position beforehand, which is what the
     * listener receives.
     */
    @Override
    public void onClick(View v) {
        if (onItemActionListener != null) {
            onItemActionListener.onClick(v, (int) v.getTag(R.id.tag_item_msg_position));
        }
    }

    /**
     * 播放语音
     */
    private void playVoice(final ChatDb item) {
        // Content is first tried as a file path; if that file is missing, content plus ".spx"
        // inside the voice cache directory is used instead.
        String b = item.getContent();
        File f = new File(b);
        if (!f.exists()) {
            //f不存在,则从缓存目录下取文件
            File voiceFiles = new File(FileAccessUtils.getVoicePath(), b + ".spx");
            // Rejects a content value whose resolved path would fall outside the voice cache
            // directory, for example one containing "../", and plays nothing.
            if (!isInsideDir(new File(FileAccessUtils.getVoicePath(), "."), voiceFiles)) {
                LogUtil.e("语音消息路径错误:" + b);
                return;
            }
            f = voiceFiles;
        }
        // An existing file is played at once; otherwise the branch below downloads it to that path
        // and calls playVoice again when the download ends.
        if (f.exists()) {
            bIsVoicePlaying = true;
            splayer.play(f.getAbsolutePath(), new SpeexPlayer.OnPlayListener() {

                // Records whether this play is the first listen; only first listens go on to the
                // next unplayed voice.
                boolean bAutoPlay = false;

                @Override
                public void onPlayStart() {
                    // Marks the message played and saves it before the UI update, so the unread
                    // dot stays hidden after a reload.
                    bAutoPlay = item.getIsPlay() == 0;
                    item.setIsPlay(1);
                    MessageManager.getInstance(mContext.getApplication()).saveOrUpdate(item);
                    mContext.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            onVoicePlayStart();
                            item.setIsRead(1);
                            notifyDataSetChanged();
                        }
                    });
                }

                @Override
                public void onPlayEnd() {
                    mContext.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            onVoicePlayEnd(item);
                        }

                    });
                }

                // When playback ends, the flag is cleared, the row's animation is stopped, and the
                // next voice may start.
                private void onVoicePlayEnd(ChatDb item) {
                    bIsVoicePlaying = false;
                    stopPlay();
                    autoPlay(item);
                }

                // Applies only to incoming messages heard for the first time; it waits 100 ms and
                // then checks the first later message in list order.
                private void autoPlay(ChatDb item) {
                    if (isFromMessage(item) && bAutoPlay) {
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                        // Iterates a shallow copy of the list, so the scan is not affected if the
                        // shared list changes during it.
                        List<ChatDb> list = (List) messages.clone();
                        for (int i = 0; i < list.size(); i++) {
                            ChatDb temp = list.get(i);
                            // Stops at the first message whose kId is greater than the finished
                            // one; it plays only if that message is an unplayed voice, so chaining
                            // ends at any other message.
                            if (temp.getkId() > item.getkId() && isFromMessage(item)) {
                                if (temp.getMsgType() == MessageType.TYPE_VOICE.ordinal()
                                        && temp.getIsPlay() == 0) {
                                    currentPlayingPos = i;
                                    playVoice(temp);
                                }
                                // Breaks whether or not it played, so at most one next message is
                                // ever checked.
                                break;
                            }
                        }
                    }
                }

                private void onVoicePlayStart() {
                    // Uses the same position-to-child conversion as stopPlay to start this row's
                    // animation when it is on screen.
                    View view = listview.getChildAt(currentPlayingPos - listview.getFirstVisiblePosition() + listview.getHeaderViewsCount());
                    if (view != null) {
                        VoiceImageView vivVoice = (VoiceImageView) view.findViewById(R.id.voice);
                        if (vivVoice != null) {
                            vivVoice.playAnimate();
                        }
                    }
                }

                @Override
                public void onPlayCancel() {
                    bIsVoicePlaying = false;
                }
            });
        } else {
            //f不存在，则从网络下载
            if (item.getStatus() == MSG_STATUS_ERROR) {
                // Failed messages are never downloaded, and without a network only a toast is
                // shown.
                return;
            } else if (!Utils.getInstance().isNetworkAvailable(mContext)) {
                Utils.getInstance().showTextToast(R.string.tip_network_fail);
                return;
            }
            // Status goes to MSG_STATUS_WAIT before the download and back to MSG_STATUS_NORMAL
            // when it ends, on success or on failure.
            item.setStatus(MSG_STATUS_WAIT);
            notifyDataSetChanged();
            HttpUtils httpUtils = new HttpUtils();
            String url;
            // Empty or absolute file URLs are used as-is; relative names get the voice resource
            // base prefixed.
            if (TextUtils.isEmpty(item.getFileUrl()) ||
                    item.getFileUrl().startsWith("http")) {
                url = item.getFileUrl();
            } else {
                url = String.format(Locale.getDefault(), "%s%s", "http://chatres.example/voice/",
                        item.getFileUrl());
            }
            // Downloads into the cache path worked out above, so a later playVoice finds the file
            // and plays it.
            httpUtils.download(url, f.getAbsolutePath(), true, false, new RequestCallBack<File>() {
                @Override
                public void onSuccess(ResponseInfo<File> responseInfo) {
                    item.setStatus(MSG_STATUS_NORMAL);
                    notifyDataSetChanged();
                    // Plays the new file unless the player reports state 3.
                    if (splayer.getPlayState() != 3) {
                        playVoice(item);
                    }
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    LogUtil.d(error.toString() + msg);
                    // A failed download only puts the status back to normal; no retry happens
                    // until the bubble is tapped again.
                    item.setStatus(MSG_STATUS_NORMAL);
                    notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Compares canonical paths, which resolve "..", "." and symbolic links; the separator is
     * appended so a sibling folder such as "voice2" does not pass as being inside "voice".
     */
    private static boolean isInsideDir(File dir, File file) {
        try {
            String base = dir.getCanonicalPath();
            String path = file.getCanonicalPath();
            // An IOException while resolving either path counts as outside.
            return path.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Callbacks for the host: taps on tagged row parts with their list position, and long-presses
     * on avatars.
     */
    public interface onItemActionListener {
        void onClick(final View v, int position);

        void onAvatarLongClick(View v, int position);
    }
}
