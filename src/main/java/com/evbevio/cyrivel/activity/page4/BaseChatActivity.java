/*
 * Builds the shared chat screen that turns user actions into outgoing chat messages: text,
 * stickers, images, videos, shares, gifts, coin notices and group invites. Each message is a
 * ChatDb record that is sent by SendAsyncTask through the IM manager. Image and video messages are
 * first saved locally and uploaded with uploadFile. The upload reply, handled in onSendFileSucc,
 * swaps the local path for the server file name before the send is queued. Any failure sets status
 * -1 and saves the record. friendId, chatAdapter, mConversation, mGroupId and gifImageView are
 * never assigned in this class. Taps and context-menu choices reported by the adapter come back
 * here.
 */
package com.evbevio.cyrivel.activity.page4;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.evbevio.cyrivel.ApplicationLike;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.FlyDataActivity;
import com.evbevio.cyrivel.activity.page2.brush.CajianActivity;
import com.evbevio.cyrivel.activity.page2.visitHere.MyRegionRecordActivity;
import com.evbevio.cyrivel.activity.page3.album.AlbumDetailActivity;
import com.evbevio.cyrivel.activity.page3.diary.DiaryMomentDetailActivity;
import com.evbevio.cyrivel.activity.page3.diary.DiaryStoryDetailActivity;
import com.evbevio.cyrivel.activity.page3.mark.MarkDetailActivity;
import com.evbevio.cyrivel.activity.page3.trip.show.TripShowWebActivity;
import com.evbevio.cyrivel.activity.page5.imageBrower.ImageBrowseActivity;
import com.evbevio.cyrivel.activity.page5.mine.myhomepage.CityImprintActivity;
import com.evbevio.cyrivel.activity.plus.AMapActivity;
import com.evbevio.cyrivel.activity.recorderVideo.PlayVideoActivity;
import com.evbevio.cyrivel.activity.removed.friendsCircle.friend.DynamicDetailActivity;
import com.evbevio.cyrivel.activity.removed.mytrip.UserTravelDetailActivity;
import com.evbevio.cyrivel.adapter.CajianInfoAdapter;
import com.evbevio.cyrivel.adapter.ChatAdapter;
import com.evbevio.cyrivel.base.BaseActivity;
import com.evbevio.cyrivel.config.SendMyLocPref;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.http.APIClient;
import com.evbevio.cyrivel.http.HttpUtilsSign;
import com.evbevio.cyrivel.im.IMManager;
import com.evbevio.cyrivel.im.voice.recorder.SpeexPlayer;
import com.evbevio.cyrivel.model.ChatDb;
import com.evbevio.cyrivel.model.CloudAlbumDB;
import com.evbevio.cyrivel.model.CloudItemShare;
import com.evbevio.cyrivel.model.ConversationDb;
import com.evbevio.cyrivel.model.DynamicInfoDB;
import com.evbevio.cyrivel.model.GroupItemShare;
import com.evbevio.cyrivel.model.HttpResp;
import com.evbevio.cyrivel.model.ImageShare;
import com.evbevio.cyrivel.model.ImageVideoShare;
import com.evbevio.cyrivel.model.JSGiftEntity;
import com.evbevio.cyrivel.model.MessageType;
import com.evbevio.cyrivel.model.ShareEntity;
import com.evbevio.cyrivel.model.TShareData;
import com.evbevio.cyrivel.model.VideoDb;
import com.evbevio.cyrivel.model.XTMessage;
import com.evbevio.cyrivel.storage.ConversationManager;
import com.evbevio.cyrivel.storage.MessageManager;
import com.evbevio.cyrivel.util.FileAccessUtils;
import com.evbevio.cyrivel.util.LogUtil;
import com.evbevio.cyrivel.util.RequestCallBackChild;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.util.gifHelper.AlxGifHelper;
import com.evbevio.cyrivel.view.dialog.SimpleHUD;
import com.evbevio.cyrivel.view.dialog.UpdateVersionDialog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.zalvovan.util.LubanUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

import pl.droidsonroids.gif.GifImageView;

/**
 * Implements the adapter's item-action callbacks. onResume registers this activity as the
 * listener, so taps on message rows arrive in onClick and long presses on avatars arrive in
 * onAvatarLongClick.
 */
public abstract class BaseChatActivity extends BaseActivity implements ChatAdapter.onItemActionListener {
    public static final int CHAT_FROM_STRANGER = 0;
    public static final int CHAT_FROM_FRIEND = 0;
    public static final int CHAT_FROM_FLIGHT = 1;
    public static final int CHAT_FROM_HOTEL = 2;
    /**
     * Intent extra key read in onCreate and onNewIntent. When it is absent, chatFrom falls back to
     * CHAT_FROM_STRANGER, which is 0. SendAsyncTask copies the value into every outgoing message's
     * ext JSON as "chat_from".
     */
    public static final String EXTRA_CHAT_FROM = "EXTRA_CHAT_FROM";
    protected final int MESSAGE_LIMIT = 10;
    public static final int TRIP_SELECT_MAX = 6;
    protected String friendId;
    protected String friendName;
    protected String friendHeadIcon;
    protected String myName;
    protected String myImg;
    /**
     * Backing list for the chat rows. onDeleteMessage indexes it with a position taken from the
     * adapter's context menu, and onClickImage walks it while the tapped row is read through
     * chatAdapter.getItem. Both rely on the adapter showing this list in the same order.
     */
    protected ArrayList<ChatDb> messages = new ArrayList<>();
    protected String userId;
    protected ListView listView;
    protected ChatAdapter chatAdapter;
    /**
     * Progress dialog shown only while requestCajianDetail waits for the encounter-history query.
     */
    protected Dialog proDialog = null;
    /**
     * Transparent popup whose content view is replaced by the encounter-history list in
     * requestCajianDetail, and which that list's close button dismisses.
     */
    protected Dialog dialog = null;
    /**
     * Per-instance guard so that only the first message queued in this screen can carry the
     * location block. Later messages skip it even before the stored preference is checked again.
     */
    protected boolean isSendLoc = false;
    /**
     * Coin balance, starting at 0. getMyCoins sets it from the server, and a successful gift
     * replaces it with the remaining count. The gift dialog's input filter and send button both
     * compare against it.
     */
    protected long myCoinCount;
    /**
     * Group id stamped onto every message in SendAsyncTask. Nothing in this class assigns it, so
     * it stays 0 unless set elsewhere.
     */
    protected int mGroupId;
    protected int chatFrom;
    /**
     * Conversation row summarised and saved in onPause. While it is null, onPause writes nothing.
     */
    ConversationDb mConversation;
    /**
     * Overlay view that plays a magic-face animation once when a magic_gif row is tapped. It must
     * be assigned before such a tap, because onClick uses it directly.
     */
    GifImageView gifImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before findViewById, or chat_listview cannot be found. Each
        // subclass chooses its layout through getLayoutRes.
        setContentView(getLayoutRes());
        listView = findViewById(R.id.chat_listview);
        proDialog = new ProgressDialog(this);
        dialog = new Dialog(this, R.style.TransparentDialogStyle);
        dialog.setCancelable(true);
        // The window can be null before the dialog is attached, hence the check. The popup gets a
        // fixed size in pixels.
        if (dialog.getWindow() != null)
            dialog.getWindow().setLayout(480, 640);
        // Caches the signed-in user's id, nickname and avatar. Message builders such as
        // makeToSendMessage read these fields, while sendMessage and sendImageMessage re-read
        // UserConfig.
        userId = UserConfig.getInstance().getUserId();
        myName = UserConfig.getInstance().getNickName();
        myImg = UserConfig.getInstance().getUserPhotoUrl();
        chatFrom = getIntent().getIntExtra(EXTRA_CHAT_FROM, CHAT_FROM_STRANGER);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A reused instance receives its new intent here. Without this, later messages would keep
        // the chat_from value of the first launch.
        chatFrom = intent.getIntExtra(EXTRA_CHAT_FROM, CHAT_FROM_STRANGER);
    }

    protected abstract int getLayoutRes();

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        // The adapter tags each row view with its position. Every menu item below uses that
        // position as its group id, so onContextItemSelected can look the message up again.
        Integer position = (Integer) v.getTag(R.id.tag_item_msg_position);
        int itemType = chatAdapter.getItem(position).getMsgType();
        menu.clear();
        // Copy is offered only on plain text messages whose view is tagged as text, and save only
        // on image messages. Delete is always added. Item ids 1, 2 and 3 match the cases in
        // onContextItemSelected.
        if (itemType == MessageType.TYPE_TEXT_NORMAL.ordinal()) {
            Object textType = v.getTag(R.id.tag_is_item_text_msg);
            if (textType != null && textType instanceof Boolean && (Boolean) textType)
                menu.add(position, 1, 0, "拷贝");
        } else if (itemType == MessageType.TYPE_IMAGE.ordinal())
            menu.add(position, 2, 0, "保存图片");
        menu.add(position, 3, 0, "删除");
    }

    @Override
    public void onAvatarLongClick(View v, int position) {

    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The group id carries the row position set in onCreateContextMenu.
        ChatDb msg = chatAdapter.getItem(item.getGroupId());
        switch (item.getItemId()) {
            case 1://文本
                ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("text", msg.getContent());
                clipboardManager.setPrimaryClip(clip);
                break;
            case 2://图片
                String imgUrl = msg.getContent();
                // Content that is not already a URL is treated as a server file name and appended
                // to the chat image base address.
                if (!imgUrl.startsWith("http"))
                    imgUrl = new StringBuffer("http://chatres.travelchat.example/img/").append(msg.getContent()).toString();
                // The file name is the part of the content after its last separator, plus ".jpg",
                // placed in the public Pictures folder. For example, content "a/b/photo" becomes
                // "photo.jpg", and "x/pic.png" becomes "pic.png.jpg".
                final File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath(), msg.getContent().substring(msg.getContent().lastIndexOf(File.separator) + 1) + ".jpg");
                try {
                    new HttpUtils().download(imgUrl, file.getAbsolutePath(), true, false, new RequestCallBack<File>() {

                        @Override
                        public void onSuccess(ResponseInfo<File> arg0) {
                            Toast.makeText(BaseChatActivity.this.mContext, "保存成功", Toast.LENGTH_LONG).show();
                            // Asks the media scanner to index the downloaded file so that it shows
                            // up in gallery apps.
                            Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                            scanIntent.setData(Uri.fromFile(file));
                            sendBroadcast(scanIntent);
                        }

                        @Override
                        public void onFailure(HttpException arg0, String arg1) {
                            LogUtil.d(arg0.toString() + arg1);
                        }

                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 3:
                onDeleteMessage(item.getGroupId());
                break;
            default:
                break;
        }
        // Returns true for every item, including unknown ids, so the selection is always treated
        // as handled.
        return true;
    }

    /**
     * 送金币dialog
     *
     * @param action 1：赠送，2：要金币
     */
    public void showCoinDialog(final int action) {
        // Starts an asynchronous balance refresh. The dialog below is built at once and does not
        // wait for the result.
        getMyCoins();
        final AlertDialog.Builder dialog = new AlertDialog.Builder(this, R.style.dialog_coin);
        View view = View.inflate(this, R.layout.dialog_coin_chat, null);
        ImageButton button = view.findViewById(R.id.button);
        TextView message = view.findViewById(R.id.message);
        ImageButton close = view.findViewById(R.id.close);
        final EditText content = view.findViewById(R.id.content);
        // Action 2 asks the friend for coins: free text, a send button and a hidden balance line.
        // Any other value takes the give-coins branch.
        if (action == 2) {
            content.setInputType(InputType.TYPE_CLASS_TEXT);//设置为文本输入
            content.setHint("壕，赏我些金币吧!");
            button.setImageResource(R.drawable.btn_fasong);
            message.setVisibility(View.INVISIBLE);
        } else {//1
            button.setImageResource(R.drawable.btn_zengsong);
            content.setHint(R.string.hint_input_coin);
            // Formats myCoinCount as it stands while the dialog is built. The refresh started
            // above only updates the field, not this text, when its response arrives.
            message.setText(String.format(Locale.getDefault(), "你的金币总数:%d", myCoinCount));
            content.setKeyListener(DigitsKeyListener.getInstance("0123456789"));//设置文本输入类型为数字
            // Rejects any keystroke that would push the amount above the balance. It parses the
            // current text with the new characters appended, so it checks appends at the end. For
            // example, with a balance of 50 and "4" typed, adding "9" gives 49 and is kept, while
            // a further "9" gives 499, which shows a toast and is dropped.
            content.setFilters(new InputFilter[]{new InputFilter() {//输入数量不能大于金币总数
                @Override
                public CharSequence filter(CharSequence charSequence, int i, int i1, Spanned spanned, int i2, int i3) {
                    // At the start of the field, leading zeros are stripped. A lone "0" typed into
                    // an empty field becomes "", parsing "" fails, and the edit is dropped, so the
                    // amount cannot start with zero.
                    if (i2 == 0)
                        charSequence = charSequence.toString().replaceAll("^0+", "");
                    try {
                        long totalCoin = Long.parseLong(content.getText().toString() + charSequence);
                        if (totalCoin <= myCoinCount)
                            return charSequence;
                        Utils.getInstance().showTextToast("赠送数量必须小于你拥有的金币数");
                        return "";
                    } catch (NumberFormatException e) {
                        return "";
                    }
                }
            }});
            button.setImageResource(R.drawable.btn_zengsong);
        }

        dialog.setView(view);
        final AlertDialog coinDialog = dialog.create();
        // The keyboard is requested in onShow, once the dialog window exists. A request made
        // earlier would have no focused view to attach to.
        coinDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                showInput(content);
            }
        });
        coinDialog.show();
        close.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                coinDialog.dismiss();

            }
        });

        // The give path returns early, keeping the dialog open, on empty, zero or unparsable
        // input. The over-balance, give and ask paths all reach the dismiss at the end.
        button.setOnClickListener(new View.OnClickListener() {
            @SuppressWarnings("HardCodedStringLiteral")
            public void onClick(View v) {
                String value = content.getText().toString().trim();
                if (action == 1) {
                    try {
                        if (TextUtils.isEmpty(value)) {
                            Utils.getInstance().showTextToast("请输入要赠送的金币数量");
                            return;
                        }
                        long valueinput = Long.valueOf(value);
                        if (valueinput == 0) {
                            Utils.getInstance().showTextToast("赠送金币数不能为0");
                            return;
                        }
                        String str = "";
                        // Checks again against the balance, because the filter can be bypassed,
                        // for example by edits that are not plain appends. When the amount fits,
                        // the chat notice is sent only after the server confirms the gift in
                        // giveSomeOneCoins.
                        if (valueinput > myCoinCount) {
                            Utils.getInstance().showTextToast("金币不足,赠送失败");
                        } else {
                            str = String.format(Locale.getDefault(), "我已赠送你%d金币，去玩趣味社交赚取更多金币吧！", valueinput);
                            giveSomeOneCoins(str, valueinput);
                        }
                    } catch (NumberFormatException e) {
                        Utils.getInstance().showTextToast("数量填写错误");
                        return;
                    }
                } else {//发送要金币消息
                    // An empty request falls back to a default plea. The message is sent at once
                    // with the get-coin notice type and template 3.
                    if (TextUtils.isEmpty(value))
                        value = "壕，赏我一些金币吧!";
                    SendAsyncTask sendAsyncTask = new SendAsyncTask(
                            genarateCoinMessage(value, XTMessage.Notice.Type1.TYPE_GET_COIN.getValue(), 3, "送TA金币"));
                    sendAsyncTask.execute();
                }
                coinDialog.dismiss();
            }
        });
    }

    protected void showInput(View v) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_FORCED keeps the soft keyboard up even though it was not opened by a user touch.
        imm.showSoftInput(v, InputMethodManager.SHOW_FORCED);
    }

    /**
     * Builds a plain-text message whose ext JSON is an XTMessage holding a single notice. The
     * notice title depends on whether the type is get-coin or give-coin, and the jump flag is 1.
     * Like every builder here, it parses userId as an int, so a non-numeric id throws
     * NumberFormatException.
     */
    private ChatDb genarateCoinMessage(String value, int noticeType, int templeteType, String jumpTitle) {
        ChatDb chatDb = new ChatDb();
        chatDb.setSendImg(myImg);
        chatDb.setSendName(myName);
        chatDb.setContent(value);
        chatDb.setMsgType(MessageType.TYPE_TEXT_NORMAL.ordinal());
        chatDb.setSendId(userId);
        chatDb.setMsgTime(System.currentTimeMillis());
        chatDb.setId(generateMessageId(Integer.parseInt(userId)));
        chatDb.setStatus(1);
        chatDb.setUserId(friendId);
        XTMessage xtMessage = new XTMessage();
        List<XTMessage.Notice> notices = new ArrayList<>();
        XTMessage.Notice notice = new XTMessage.Notice();
        notice.setContent(value);
        notice.setJumptitle(jumpTitle);
        notice.setTitle(noticeType == XTMessage.Notice.Type1.TYPE_GET_COIN.getValue() ? "向你要金币" : "送你金币");
        notice.setType(noticeType);
        notice.setImg("");
        notice.setJump(1);
        notices.add(notice);
        xtMessage.setData(notices);
        xtMessage.setTemplate(templeteType);
        chatDb.setExtJson(JSON.toJSONString(xtMessage));
        return chatDb;
    }

    /**
     * Posts the user id to the balance endpoint. On result code 10000 it stores the "coins" value
     * from the result map, and any other code shows a server-error toast. Network failures are
     * ignored, so the previous balance, initially 0, stays in place.
     */
    protected void getMyCoins() {
        HttpUtilsSign httpUtilsSign = new HttpUtilsSign();
        RequestParams params = new RequestParams();
        params.addBodyParameter("userId", UserConfig.getInstance().getUserId());
        httpUtilsSign.send(HttpRequest.HttpMethod.POST, "https://api.travelchat.example/svc/app/landgrabordigtrap/myCoins", params, new RequestCallBackChild() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String s) {
                HttpResp<Map<String, Integer>> httpResp = JSON.parseObject(responseInfo.result, new TypeReference<HttpResp<Map<String, Integer>>>() {
                });
                if (httpResp.getResultCode() == 10000) {
                    myCoinCount = httpResp.getResult().get("coins");
                } else {
                    Utils.getInstance().showTextToast("服务器异常,请稍后重试....");
                }
            }


            @Override
            public void onFailure(HttpException e, String s) {

            }
        });
    }

    /**
     * 赠送金币
     */
    private void giveSomeOneCoins(final String mesgContent, long num) {
        HttpUtilsSign httpUtilsSign = new HttpUtilsSign();
        RequestParams params = new RequestParams();
        params.addBodyParameter("userId", UserConfig.getInstance().getUserId());
        params.addBodyParameter("friendId", friendId);
        params.addBodyParameter("coin", String.valueOf(num));
        httpUtilsSign.send(HttpRequest.HttpMethod.POST, "https://api.travelchat.example/svc/app/landgrabordigtrap/giftGoldToFriend", params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException arg0, String arg1) {
                Utils.getInstance().showTextToast(R.string.tip_network_fail);
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                HttpResp<Map<String, Object>> httpResp = JSON.parseObject(arg0.result, new TypeReference<HttpResp<Map<String, Object>>>() {
                });
                int code = httpResp.getResultCode();
                if (code == 10000) {
                    //赠送成功
                    //将返回的剩余金币数 设置为总金币数,并且发送一个消息
                    try {
                        //添加金币总数
                        myCoinCount = (int) httpResp.getResult().get("coins");
                    } catch (Exception e) {
                        LogUtil.e("赠送金币成功,返回剩余金币数不对" + httpResp.toString());
                    }
                    SendAsyncTask sendAsyncTask = new SendAsyncTask(genarateCoinMessage(mesgContent, XTMessage.Notice.Type1.TYPE_GIVE_COIN.getValue(), 3, "查看金币记录"));
                    sendAsyncTask.execute();
                } else if (9997 == code || 9998 == code) {
                    Utils.getInstance().showTextToast(httpResp.getResultMsg());
                } else
                    Utils.getInstance().showTextToast(R.string.tip_server_fail);
            }

        });
    }

    /**
     * Removes the row from the database first, and touches files and the list only when the delete
     * reports a positive result. A voice message's content is its local file path, and a video's
     * file URL is its local video file, so those files are removed as well.
     */
    private void onDeleteMessage(int position) {
        ChatDb msg = messages.get(position);
        MessageManager dbHelper = MessageManager.getInstance(getApplication());
        long rowid = dbHelper.delete(msg);
        if (rowid > 0) {
            if (msg.getMsgType() == MessageType.TYPE_VOICE.ordinal()) {
                File voiceFile = new File(msg.getContent());
                if (voiceFile.exists())
                    voiceFile.delete();
            } else if (msg.getMsgType() == MessageType.TYPE_VIDEO.ordinal()) {
                File video = new File(msg.getFileUrl());
                File thumb = new File(String.format(Locale.getDefault(), "%s%s", "http://chatres.travelchat.example/img/", msg.getExtJSONObject().optString("thumb")));
                if (video.exists())
                    video.delete();
                if (thumb.exists())
                    thumb.delete();
            }
            // Removes from the same list the position indexed. The adapter is then refreshed so
            // the row disappears.
            messages.remove(position);
            chatAdapter.notifyDataSetChanged();
        } else {
            Utils.getInstance().showTextToast("删除失败");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The listener is set again on each resume, so adapter callbacks reach this instance. It
        // assumes chatAdapter was assigned before the first resume.
        chatAdapter.setOnItemActionListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen clears the unread count and alert type. The summary starts empty,
        // with a timestamp only when a draft exists, so a conversation with no usable message
        // still sorts by its draft time.
        if (mConversation != null) {
            mConversation.setUnreadCount(0);
            mConversation.setCovContent("");
            if (TextUtils.isEmpty(mConversation.getDraft())) {
                mConversation.setCovTime("");
            } else {
                mConversation.setCovTime(String.valueOf(System.currentTimeMillis()));
            }
            mConversation.setAlertType(0);
            if (!messages.isEmpty()) {
                int lastMsgIndex = -1;
                //跳过类型为8的消息，取最后一条其他消息
                for (int i = messages.size() - 1; i >= 0; i--) {
                    if (messages.get(i).getMsgType() != 8) {
                        lastMsgIndex = i;
                        break;
                    }
                }
                if (lastMsgIndex >= 0) {
                    ChatDb chatDb = messages.get(lastMsgIndex);
                    XTMessage xtMessage = JSON.parseObject(chatDb.getExtJson(), XTMessage.class);
                    // For gift cards, the stored title already starts with "赠送给你：". That prefix is
                    // stripped, and a sender-dependent prefix is added instead. For example, an
                    // own gift titled "赠送给你：Rose" is shown as "赠送：Rose".
                    if (chatDb.getMsgType() == MessageType.TYPE_GIFT_GOODS.ordinal()) {
                        String content = xtMessage.getData().get(0).getTitle();
                        String prex;
                        if (chatDb.getSendId().equals(userId))
                            prex = "赠送：";
                        else
                            prex = "赠送给你：";
                        mConversation.setCovContent(prex + content.replaceAll("^赠送给你：", ""));
                    } else {
                        mConversation.setCovContent(Utils.getInstance().getConvContent(chatDb.getMsgType(), chatDb.getContent()));
                    }
                    mConversation.setCovTime(messages.isEmpty() ? "" : String.valueOf(chatDb.getMsgTime()));
                    // Magic-face messages keep their thumbnail from the ext "img" key for the
                    // conversation list. Every other type clears it.
                    if (chatDb.getMsgType() == MessageType.TYPE_FACE_MAGIC.ordinal())
                        mConversation.setMagicImageUrl(chatDb.getExtJSONObject().optString("img"));
                    else
                        mConversation.setMagicImageUrl("");
                    mConversation.setSendName(chatDb.getSendName());
                    mConversation.setSenderId(chatDb.getSendId());
                }
            }
            // The row is saved whenever mConversation is set, even when the message list is empty.
            ConversationManager.getInstance(getApplication()).update(mConversation);
        }
    }

    /**
     * Hook called from the SendAsyncTask constructor on the calling thread, before the background
     * send starts. It does nothing here.
     */
    protected void updateMsgConv(ChatDb chatDb) {
    }

    /**
     * These local copies shadow the fields and are read fresh from UserConfig on each call. Text
     * longer than 2000 characters and empty text are rejected with toasts before a message is
     * built.
     */
    protected void sendMessage(String message) {
        String myName = UserConfig.getInstance().getNickName();
        String myImg = UserConfig.getInstance().getUserPhotoUrl();
        if (message.length() > 2000) {
            Utils.getInstance().showTextToast("发送消息过长");
            return;
        }
        if (message.length() > 0) {
            ChatDb entity = new ChatDb();
            entity.setContent(message);
            entity.setUserId(friendId);
            String userId = UserConfig.getInstance().getUserId();
            entity.setSendId(userId);
            entity.setId(generateMessageId(Integer.parseInt(userId)));
            entity.setMsgTime(System.currentTimeMillis());
            // String.matches needs the whole message to equal one sticker code. "[code]" alone
            // becomes a static sticker, while "[code] hi" stays plain text. The second list maps
            // to the dynamic sticker type.
            if (message.matches("\\[大眼仔爱恋\\]|\\[大眼仔调皮\\]|\\[大眼仔高兴\\]|\\[大眼仔壕\\]|\\[大眼仔欢呼\\]|\\[大眼仔囧\\]|\\[大眼仔哭\\]|\\[大眼仔冷\\]|\\[大眼仔满天星\\]|\\[大眼仔你好\\]|\\[大眼仔怒\\]|\\[大眼仔失恋\\]|\\[大眼仔衰\\]|\\[大眼仔睡觉\\]|\\[大眼仔委屈\\]|\\[大眼仔疑惑\\]")) {
                entity.setMsgType(MessageType.TYPE_FACE_STATIC.ordinal());
            } else if (message.matches("\\[王小花打电话\\]|\\[王小花高兴\\]|\\[王小花欢呼\\]|\\[王小花困\\]|\\[王小花伤心\\]|\\[王小花生气\\]|\\[王小花偷看\\]|\\[王小花无聊\\]|\\[王小花喜欢\\]|\\[王小花悠闲\\]|\\[王小花害怕\\]|\\[小熊嘚瑟\\]|\\[小熊坏笑\\]|\\[小熊亲亲\\]|\\[小熊伤心\\]|\\[小熊生气\\]|\\[小熊睡觉\\]|\\[小熊无视\\]|\\[小熊无语\\]")) {
                entity.setMsgType(MessageType.TYPE_FACE_DYNAMIC.ordinal());
            } else if (message.matches("^<past>.*<past>$")) {
                entity.setMsgType(MessageType.TYPE_TEXT_CHAJIAN.ordinal());
                entity.setContent(message.replaceAll("^<past>|<past>$", ""));
            } else {
                entity.setMsgType(MessageType.TYPE_TEXT_NORMAL.ordinal());
            }
            entity.setSendImg(myImg);
            entity.setSendName(myName);
            entity.setStatus(1);
            SendAsyncTask sendAsyncTask = new SendAsyncTask(entity);
            sendAsyncTask.execute();
        } else {
            Utils.getInstance().showTextToast("发送信息为空");
        }
    }

    /**
     * Sends one message off the UI thread. The constructor must run on the UI thread, because it
     * touches activity fields and calls the updateMsgConv hook. Tasks started with execute() run
     * one after another on AsyncTask's serial executor, so messages leave in the order they were
     * queued.
     */
    class SendAsyncTask extends AsyncTask<String, Integer, Boolean> {
        private ChatDb msg;

        SendAsyncTask(ChatDb msg) {
            this.msg = msg;
            this.msg.setGroupId(mGroupId);
            this.msg.setStatus(1);
            final UserConfig userConfig = UserConfig.getInstance();
            SendMyLocPref sendMyLocPref = SendMyLocPref.getInstance(userConfig.getUserId(), mContext);
            // The location block is added only when the per-user preference says none has been
            // sent to this recipient yet and this instance has not sent one. The preference is
            // then marked for that recipient.
            if (!sendMyLocPref.getIsSend(msg.getUserId()) && !isSendLoc) {
                isSendLoc = true;
                JSONObject jsonObject = msg.getExtJSONObject();
                try {
                    jsonObject.put("type", "8");
                    jsonObject.put("location", ApplicationLike.currentCity);
                    jsonObject.put("destination", userConfig.getTargetArea());
                    msg.setExtJson(jsonObject.toString());
                    sendMyLocPref.setIsSend(msg.getUserId());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Reads the ext JSON again after the optional location write, so "chat_from" is added
            // on top of any location keys instead of replacing them.
            JSONObject jsonObject = msg.getExtJSONObject();
            try {
                jsonObject.put("chat_from", chatFrom);
                msg.setExtJson(jsonObject.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            updateMsgConv(msg);
        }

        @Override
        protected Boolean doInBackground(String... arg0) {
            // The second argument tells the IM manager whether the recipient is in the in-memory
            // friend map.
            return IMManager.getInstance(ApplicationLike.getApplicationContext()).send(msg, ApplicationLike.staticUserFriendMap.containsKey(msg.getUserId()));
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // Only failure is handled here. The message is marked -1, saved so it can be resent
            // from its status icon, and the list is redrawn. Success changes nothing in this
            // method.
            if (!result) {
                msg.setStatus(-1);
                MessageManager.getInstance(getApplication()).saveOrUpdate(msg);
                chatAdapter.notifyDataSetChanged();
            }
        }

    }

    @NonNull
    private ChatDb makeToSendMessage(String content, int msgType) {
        ChatDb entity = new ChatDb();
        entity.setUserId(friendId);
        entity.setSendId(userId);
        entity.setSendName(myName);
        entity.setSendImg(myImg);
        entity.setMsgType(msgType);
        entity.setStatus(1);
        entity.setContent(content);
        entity.setId(generateMessageId(Integer.parseInt(userId)));
        entity.setMsgTime(System.currentTimeMillis());
        return entity;
    }

    /**
     * The gift card goes first and the optional note follows as a separate text message. Both
     * share the serial send queue, so they arrive in that order.
     */
    private void sendGiftMessage(JSGiftEntity.GoodsEntity goods) {
        ChatDb chatDb = getSendGoodsMessage(goods);
        SendAsyncTask sendAsyncTask = new SendAsyncTask(chatDb);
        sendAsyncTask.execute();
        if (!TextUtils.isEmpty(goods.getMes())) {
            sendMessage(goods.getMes());
        }

    }

    @NonNull
    private ChatDb getSendGoodsMessage(JSGiftEntity.GoodsEntity goods) {
        ChatDb chatDb;
        chatDb = new ChatDb();
        chatDb.setUserId(friendId);
        chatDb.setSendId(userId);
        chatDb.setSendName(myName);
        chatDb.setSendImg(myImg);
        chatDb.setMsgType(MessageType.TYPE_GIFT_GOODS.ordinal());
        chatDb.setStatus(1);
        chatDb.setContent("赠送给你：" + goods.getTitle());
        chatDb.setId(generateMessageId(Integer.parseInt(userId)));
        chatDb.setMsgTime(System.currentTimeMillis());

        XTMessage xtMessage = new XTMessage();
        List<XTMessage.Notice> notices = new ArrayList<>();
        XTMessage.Notice notice = new XTMessage.Notice();
        notice.setContent(goods.getDesc());
        notice.setJumptitle("");
        notice.setTitle("赠送给你：" + goods.getTitle());
        notice.setType(XTMessage.Notice.Type1.TYPE_GIFT_GIVE.getValue());
        notice.setImg(goods.getImg());
        notice.setJump(1);
        notices.add(notice);
        xtMessage.setData(notices);
        xtMessage.setTemplate(XTMessage.Notice.TemeplateType.TYPE_SIX.getValue());
        chatDb.setExtJson(JSON.toJSONString(xtMessage));
        return chatDb;
    }

    /**
     * Each existing file gets a local record that is saved and shown right away. Missing files
     * only show a toast. All the given paths are then compressed together.
     */
    protected void sendImageMessage(ArrayList<String> picPaths) {
        myName = UserConfig.getInstance().getNickName();
        myImg = UserConfig.getInstance().getUserPhotoUrl();
        final List<ChatDb> chatDbList = new ArrayList<>();
        for (String picPath : picPaths) {
            File f = new File(picPath);
            if (f.exists() && f.isFile()) {
                ChatDb entity = new ChatDb();
                saveFileInfo(f, entity);
                chatDbList.add(entity);
            } else {
                Toast.makeText(mContext, R.string.file_not_exist, Toast.LENGTH_SHORT).show();
            }
        }
        LubanUtils.getInstance().compressWithRxListString(picPaths).setOnImageCompressListener(new LubanUtils.OnImageCompressListener() {
            @Override
            public void onCompressSuccess(File file) {
                LogUtil.i(getClass().getName(), "path= " + file.getPath());
            }

            @Override
            public void onCompressSuccessList(List<File> lstFile) {
                // Compressed files are paired with chatDbList by index. Each record's content and
                // file URL point at the compressed copy before upload. onSendFileSucc later moves
                // the content into the file URL and puts the server name in the content.
                for (int i = 0; i < lstFile.size(); i++) {
                    ChatDb chatDb = chatDbList.get(i);
                    File compressFile = lstFile.get(i);
                    chatDb.setFileUrl(compressFile.getAbsolutePath());
                    chatDb.setContent(compressFile.getAbsolutePath());
                    uploadFile(compressFile, chatDb);
                }

            }

            @Override
            public void onCompressError(Throwable e) {
                LogUtil.i(getClass().getName(), e.getMessage());
            }
        });

    }

    /**
     * 压缩前  存储数据库文件和本地图片地址
     */
    private void saveFileInfo(File f, ChatDb entity) {
        String filePathImage = f.getAbsolutePath();
        entity.setUserId(friendId);
        entity.setSendId(userId);
        entity.setId(generateMessageId(Integer.parseInt(userId)));
        entity.setMsgTime(System.currentTimeMillis());
        entity.setSendImg(myImg);
        entity.setMsgType(MessageType.TYPE_IMAGE.ordinal());
        entity.setSendName(myName);
        entity.setContent(filePathImage);
        entity.setStatus(1);

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePathImage, options);
        Map<String, Integer> info = new HashMap<>();
        int orientation = ChatActivity.getExifOrientation(filePathImage);
        if (orientation == 90 || orientation == 270) {
            info.put("h", options.outWidth <= 0 ? Utils.dip2px(mContext, 180) : options.outWidth);
            info.put("w", options.outHeight <= 0 ? Utils.dip2px(mContext, 180) : options.outHeight);
        } else {
            info.put("w", options.outWidth <= 0 ? Utils.dip2px(mContext, 180) : options.outWidth);
            info.put("h", options.outHeight <= 0 ? Utils.dip2px(mContext, 180) : options.outHeight);
        }
        entity.setExtJson(JSON.toJSONString(info));
        entity.setId(generateMessageId(Integer.parseInt(userId)));
        // The database row id is kept in kId, so later saveOrUpdate calls on the same record can
        // reach this row.
        int rowid = (int) MessageManager.getInstance(getApplication()).saveOrUpdate(entity);
        entity.setkId(rowid);
        messages.add(entity);
        LogUtil.d("Luban", "file=" + f.length() / 1024 + "KB/ThreadName=" + Thread.currentThread().getName());
        chatAdapter.notifyDataSetChanged();
        listView.setSelection(messages.size() - 1);
    }


    /**
     * The thumbnail path is kept in thumbPath and the video path in content. The ext JSON starts
     * with a duration of 0. The record is saved and shown before the upload, which sends the
     * thumbnail as f while uploadFile reads the video from the content.
     */
    protected void sendVideoMessage(String thumbPath, String videoPath) {
        ChatDb entity = new ChatDb();
        entity.setUserId(friendId);
        entity.setSendId(userId);
        entity.setId(generateMessageId(Integer.parseInt(userId)));
        entity.setMsgTime(System.currentTimeMillis());
        entity.setSendImg(myImg);
        entity.setMsgType(MessageType.TYPE_VIDEO.ordinal());
        entity.setSendName(myName);
        //这两个路径等待更新
        entity.setThumbPath(thumbPath);
        entity.setContent(videoPath);

        entity.setStatus(1);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(videoPath, options);
        Map<String, Integer> info = new HashMap<>();
        info.put("during", 0);
        entity.setExtJson(JSON.toJSONString(info));
        entity.setId(generateMessageId(Integer.parseInt(userId)));
        int rowid = (int) MessageManager.getInstance(getApplication())
                .saveOrUpdate(entity);
        entity.setkId(rowid);
        messages.add(entity);
        chatAdapter.notifyDataSetChanged();
        listView.setSelection(messages.size() - 1);
        uploadFile(new File(thumbPath), entity);
    }

    protected void uploadCloudMedia(ArrayList<CloudAlbumDB> tShareItem) {
        if (tShareItem != null && tShareItem.size() > 0) {
            for (CloudAlbumDB shareItem : tShareItem) {
                // Items with sync state 2 are sent by reference without a new upload. An image
                // uses "narrow_" plus its stored URL, and its width and height come from the
                // item's file info. Any other state goes through the local upload path.
                if (shareItem.getType() == 1) {//image
                    if (shareItem.getSyncState() == 2) {
                        ChatDb chatDb = makeToSendMessage("narrow_" + shareItem.getUrl(), MessageType.TYPE_IMAGE.ordinal());
                        chatDb.setFileUrl(shareItem.getImagePath());
                        Map<String, Integer> imageInfo = new HashMap<>();
                        try {
                            JSONObject jsonObject = new JSONObject(shareItem.getFileInfo());
                            imageInfo.put("w", jsonObject.getInt("width"));
                            imageInfo.put("h", jsonObject.getInt("height"));
                            chatDb.setExtJson(JSON.toJSONString(imageInfo));
                            new SendAsyncTask(chatDb).execute();
                        } catch (JSONException e) {
                            LogUtil.e("uploadCloud_image", "JSONexception = " + e.getMessage());
                        }
                    } else {
                        ArrayList<String> imagePaths = new ArrayList<>();
                        imagePaths.add(shareItem.getImagePath());
                        sendImageMessage(imagePaths);
                    }
                } else if (shareItem.getType() == 2) {//video
                    if (shareItem.getSyncState() == 2) {
                        // A synced video's URL holds "video,thumb". For example, "v1.mp4,t1.jpg"
                        // gives v1.mp4 as the content and t1.jpg as the thumb, each on the
                        // resource base address. A value without a comma sends nothing.
                        String[] path = shareItem.getUrl().split(",");
                        if (path.length > 1) {
                            ChatDb chatDb = makeToSendMessage("http://res.travelchat.example/tt/img/" + path[0], MessageType.TYPE_VIDEO.ordinal());
                            chatDb.setFileUrl(shareItem.getVideoPath());
                            Map<String, String> videoInfo = new HashMap<>();
                            videoInfo.put("thumb", "http://res.travelchat.example/tt/img/" + path[1]);
                            chatDb.setExtJson(JSON.toJSONString(videoInfo));
                            new SendAsyncTask(chatDb).execute();
                        }
                    } else {
                        sendVideoMessage(shareItem.getImagePath(), shareItem.getVideoPath());
                    }
                }
            }
        }
    }

    @SuppressWarnings("unchecked")
    protected void autoSendMessage(Intent intent) {
        if (intent.hasExtra("autoSendMessage")) {
            this.sendMessage("<past>" + intent.getStringExtra("autoSendMessage") + "<past>");
        } else if (intent.hasExtra("sayHello")) {
            String mes = intent.getStringExtra("sayHello");
            this.sendMessage(mes);
        } else if (intent.hasExtra("sayHelloCityTrip")) {
            String mes = intent.getStringExtra("sayHelloCityTrip");
            this.sendMessage(mes);
        } else if (intent.hasExtra("message")) {
            SendAsyncTask sendAsyncTask = new SendAsyncTask((ChatDb) intent.getParcelableExtra("message"));
            sendAsyncTask.execute();
        } else if (intent.hasExtra("send_goods")) {
            sendGiftMessage((JSGiftEntity.GoodsEntity) intent.getSerializableExtra("goods"));
        } else if (intent.hasExtra("action") && "share".equalsIgnoreCase(intent.getStringExtra("action"))) {
            TShareData shareData = (TShareData) intent.getSerializableExtra("data");
            String message = shareData.getMessage();
            Object entity = shareData.getItem();
            if (entity instanceof ImageVideoShare) {
                uploadCloudMedia(((ImageVideoShare) entity).getData());
            } else if (entity instanceof ImageShare) {
                ImageShare imageShare = (ImageShare) entity;
                ArrayList<String> images = new ArrayList<>();
                images.add(imageShare.getImage());
                sendImageMessage(images);
            } else if (entity instanceof ShareEntity) {
                int type = ((ShareEntity) entity).getType();
                String shareContent = null;
                // Turns the share type into a summary line. Types 0 and 9 are both shown as a
                // travel note. Any type not listed leaves the summary null, so no card is sent,
                // although the trailing text below still is.
                if (type == 0 || type == 9) {
                    shareContent = "分享了一篇途记";
                } else if (type == 1) {
                    shareContent = "分享了一个Mark";
                } else if (type == 3) {
                    shareContent = "分享了一个行程";
                } else if (type == 2) {
                    shareContent = "分享了一篇摄影集";
                } else if (type == 4) {
                    shareContent = "分享了一组出行数据";
                } else if (type == 5) {
                    shareContent = "分享了一个足迹";
                } else if (type == 8) {
                    shareContent = "分享了一个旅程";
                }

                if (!TextUtils.isEmpty(shareContent)) {
                    ChatDb chatDb = makeToSendMessage(shareContent, MessageType.TYPE_COMMON_SHARE.ordinal());
                    // The whole share entity is stored as ext JSON. onClick parses it back as
                    // ShareEntity when an article or trip panel is tapped.
                    chatDb.setExtJson(JSON.toJSONString(entity));
                    new SendAsyncTask(chatDb).execute();
                }

            } else if (entity instanceof GroupItemShare) {
                sendGroupInviteMsg((GroupItemShare) entity);
            } else if (entity instanceof CloudItemShare) {
                CloudItemShare shareItem = (CloudItemShare) entity;
                // Same rules as uploadCloudMedia, except that the image size comes straight from
                // the share item instead of a JSON file-info string.
                if (shareItem.getType() == 1) {//item image
                    if (shareItem.getSyncState() == 2) {
                        ChatDb chatDb = makeToSendMessage("narrow_" + shareItem.getUrl(), MessageType.TYPE_IMAGE.ordinal());
                        chatDb.setFileUrl(shareItem.getImagePath());
                        Map<String, Integer> imageInfo = new HashMap<>();
                        imageInfo.put("w", shareItem.getWidth());
                        imageInfo.put("h", shareItem.getHeight());
                        chatDb.setExtJson(JSON.toJSONString(imageInfo));
                        new SendAsyncTask(chatDb).execute();
                    } else {
                        ArrayList<String> imagePaths = new ArrayList<>();
                        imagePaths.add(shareItem.getImagePath());
                        sendImageMessage(imagePaths);
                    }
                } else if (shareItem.getType() == 2) {//item video
                    if (shareItem.getSyncState() == 2) {
                        String[] path = shareItem.getUrl().split(",");
                        if (path.length > 1) {
                            ChatDb chatDb = makeToSendMessage("http://res.travelchat.example/tt/img/" + path[0], MessageType.TYPE_VIDEO.ordinal());
                            chatDb.setFileUrl(shareItem.getVideoPath());
                            Map<String, String> videoInfo = new HashMap<>();
                            videoInfo.put("thumb", "http://res.travelchat.example/tt/img/" + path[1]);
                            chatDb.setExtJson(JSON.toJSONString(videoInfo));
                            new SendAsyncTask(chatDb).execute();
                        }
                    } else {
                        sendVideoMessage(shareItem.getImagePath(), shareItem.getVideoPath());
                    }
                }
            }

            // The optional comment attached to a share is sent as a separate text message after
            // the shared item.
            if (!TextUtils.isEmpty(message)) {
                sendMessage(message);
            }
        }
    }

    /**
     * Sends a group invite as a plain text message whose content and file URL are the group title.
     * The ext JSON carries template six, the group id, the inviter name from the myName field, the
     * share timestamp and one group-invite notice.
     */
    private void sendGroupInviteMsg(GroupItemShare entity) {
        final ChatDb chatDb = new ChatDb();
        chatDb.setContent(entity.getTitle());//群的名字
        chatDb.setMsgType(MessageType.TYPE_TEXT_NORMAL.ordinal());
        chatDb.setUserId(friendId);
        chatDb.setSendId(userId);
        chatDb.setFileUrl(entity.getTitle());
        chatDb.setSendName(UserConfig.getInstance().getNickName());
        chatDb.setSendImg(UserConfig.getInstance().getUserPhotoUrl());
        chatDb.setId(generateMessageId(Integer.parseInt(userId)));
        chatDb.setMsgTime(System.currentTimeMillis());
        chatDb.setStatus(1);

        XTMessage xtMessage = new XTMessage();
        xtMessage.setTemplate(XTMessage.Notice.TemeplateType.TYPE_SIX.getValue());
        xtMessage.setGroupId(entity.getGroupId());//群id
        xtMessage.setNickName(myName); //邀请者名字
        xtMessage.setTimeStamp(entity.getTimeStamp());
        XTMessage.Notice notice = new XTMessage.Notice();
        notice.setType(XTMessage.Notice.Type1.TYPE_GROUP_INVITE.getValue());
        notice.setTitle(entity.getTitle());
        notice.setContent(entity.getContent());
        notice.setImg(entity.getImg());
        List<XTMessage.Notice> xtMessageNotice = new ArrayList<>();
        xtMessageNotice.add(notice);
        xtMessage.setData(xtMessageNotice);
        chatDb.setExtJson(JSON.toJSONString(xtMessage));
        new SendAsyncTask(chatDb).execute();
    }

    /**
     * Message ids come from the IM networking handler and are derived from the numeric user id.
     */
    protected String generateMessageId(int id) {
        return IMManager.getInstance(getApplication()).getNetWorkingHandler().newSendId(id);
    }

    private long lastTime = 0;

    /**
     * Throttle that callers can use to ignore rapid repeated sends. A call within 333 ms of the
     * last accepted call returns false and does not move the timestamp. For example, calls at
     * 1000, 1200 and 1400 ms give true, false and true.
     */
    protected boolean sendMessageIntercept() {
        if (System.currentTimeMillis() - lastTime <= 333L)
            return false;
        lastTime = System.currentTimeMillis();
        return true;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onClick(View v, final int position) {
        final ChatDb chatDb = chatAdapter.getItem(position);
        switch (v.getId()) {
            case R.id.magic_gif:
                // Plays the message's full animation once at list width and hides the overlay when
                // it ends.
                gifImageView.setVisibility(View.VISIBLE);
                AlxGifHelper.displayImage(chatDb.getExtJSONObject().optString("fullUrl"), gifImageView, null, null, listView.getWidth(), 1, new AlxGifHelper.OnPlayListener() {
                    @Override
                    public void onOneShotCompleted() {
                        gifImageView.setImageDrawable(null);
                        gifImageView.setVisibility(View.GONE);
                    }
                });
                break;
            case R.id.tripPanel:
            case R.id.article_panel:
            case R.id.article150Panel:
            case R.id.articlePanel:
                // Every article or trip panel parses the ext JSON as ShareEntity and opens a
                // screen by share type. The type codes are the ones used for share summaries in
                // autoSendMessage. Type 9 picks the story or moment detail screen from extType.
                String jsonStr = chatDb.getExtJson();
                ShareEntity shareEntity = JSON.parseObject(jsonStr, new TypeReference<ShareEntity>() {
                });
                int shareType = shareEntity.getType();
                int shareId = shareEntity.getId();
                if (shareType == 0) {// 途记
                    DiaryStoryDetailActivity.actionStart(this, UserConfig.getInstance().getUserId(), shareId, 0);
                } else if (shareType == 1) {// Mark
                    MarkDetailActivity.actionToSignDetail(mContext,shareId);
                } else if (shareType == 3) {// 行程
                    UserTravelDetailActivity.actionStart(mContext, String.valueOf(shareId));
                } else if (shareType == 4) {// 出行报告
                    ShareEntity shareEntity1 = JSON.parseObject(chatDb.getExtJson(), new TypeReference<ShareEntity>() {
                    });
                    FlyDataActivity.actionStart(mContext, shareEntity1.getSubTitleDesc(), String.valueOf(shareEntity1.getId()));
                } else if (shareType == 2) {// 摄影集
                    Intent intent1 = new Intent(mContext, AlbumDetailActivity.class);
                    intent1.putExtra("EXTRA_ALBUM_ID", String.valueOf(shareId));
                    startActivity(intent1);
                } else if (shareType == 5) {//城市打卡主页
                    Intent intent2 = new Intent(this, CityImprintActivity.class);
                    intent2.putExtra("EXTRA_CITY_ID", String.valueOf(shareId));
                    startActivity(intent2);
                } else if (shareType == 8) {//旅程分享
                    TripShowWebActivity.actionStart(this, shareId, shareEntity.getUserId(), shareEntity.getTitle());
                } else if (shareType == 9) {
                    if (shareEntity.getExtType() == 0) {
                        DiaryStoryDetailActivity.actionStart(this, UserConfig.getInstance().getUserId(), shareEntity.getId(), 1);
                    } else {
                        DiaryMomentDetailActivity.actionStart(this, UserConfig.getInstance().getUserId(), shareEntity.getId(), 1);
                    }
                }
                break;
            case R.id.content:
                // The system notice types open their own screens. Any other message tapped on its
                // content starts a version check.
                if (chatDb.getMsgType() == MessageType.TYPE_XT_XINGCHENG.ordinal()) {
                    getDynamicInfo(chatDb.getExtJSONObject().optInt("id"));
                } else if (chatDb.getMsgType() == MessageType.TYPE_XT_CAJIAN.ordinal()) {
                    checkCajian();
                } else if (chatDb.getMsgType() == MessageType.TYPE_XT_LINGDI.ordinal()) {
                    startActivity(new Intent(this, MyRegionRecordActivity.class).putExtra("visit", true));
                } else if (chatDb.getMsgType() == MessageType.TYPE_TEXT_CHAJIAN.ordinal()) {
                    requestCajianDetail();

                } else {
                    updateCheckVersion();
                }
                break;
            case R.id.status:
                resendMessageDialog(chatDb);
                break;
            case R.id.image:
                if (chatDb.getMsgType() == MessageType.TYPE_LOCATION.ordinal()) {
                    // Location content has the form "lat#geo$lng#geo$title", split on the literal
                    // "#geo$". For example, "31.2#geo$121.5#geo$Park" opens the map at 31.2, 121.5
                    // with the title "Park". A missing title is sent as "".
                    if (chatDb.getContent().contains("#geo$")) {
                        String[] split = chatDb.getContent().split("\\#geo\\$");
                        if (split.length >= 2) {
                            double latitude = Double.valueOf(split[0]);
                            double longitude = Double.valueOf(split[1]);
                            Intent intent = new Intent(this, AMapActivity.class);
                            intent.putExtra("latitude", latitude);
                            intent.putExtra("longitude", longitude);
                            intent.putExtra("title", split.length > 2 ? split[2] : "");
                            intent.putExtra("extra", chatDb.getExtJson());
                            startActivity(intent);
                        }
                    }
                } else if (chatDb.getMsgType() == MessageType.TYPE_VIDEO.ordinal()) {
                    // Disables the view for 100 ms so a double tap cannot launch the player twice.
                    v.setEnabled(false);
                    String bgImg = chatDb.getExtJSONObject().optString("thumb");
                    // A local file at the file URL is played directly. Otherwise a bare file name
                    // gets the chat video base address in front.
                    boolean isLocal = new File(chatDb.getFileUrl()).exists();
                    String videoUrl = chatDb.getContent();
                    if (!isLocal && !videoUrl.startsWith("https:") && !videoUrl.startsWith("http:"))
                        videoUrl = new StringBuilder().append("http://chatres.travelchat.example/video/").append(chatDb.getContent()).toString();
                    PlayVideoActivity.actionStart(mContext, isLocal, true, bgImg, isLocal ? chatDb.getFileUrl() : videoUrl);
                    v.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            v.setEnabled(true);
                        }
                    }, 100L);
                } else {
                    onClickImage(position);
                }
                break;
        }
    }

    /**
     * Posts the platform code "1" and the installed version name. Code 10000 means the app is up
     * to date. Code 10001 saves the offered version and update state to shared preferences and
     * then shows the update dialog. The loading HUD is dismissed on every path, including parse
     * errors and network failures.
     */
    private void updateCheckVersion() {//检查更新
        SimpleHUD.showLoadingMessage(mContext, R.string.check_ing, true);
        String vesion = Utils.getInstance().getVersionName(getApplicationContext());
        HttpUtilsSign httpUtilsSign = new HttpUtilsSign();
        RequestParams params = new RequestParams();
        params.addBodyParameter("phoneType", "1");
        params.addBodyParameter("currentVersion", vesion);
        httpUtilsSign.send(HttpRequest.HttpMethod.POST, "https://api.travelchat.example/svc/app/system/checkSystemVersionUpdate", params, new RequestCallBackChild() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String s) {
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    String rusultCode = jsonObject.getString("resultCode");
                    LogUtil.i("cyrivel", "更新版本json=" + jsonObject);
                    if ("10000".equals(rusultCode)) {
                        SimpleHUD.dismiss();
                        Utils.getInstance().showTextCenterToast(getString(R.string.check_is_newest));

                    } else if ("10001".equals(rusultCode)) {
                        JSONObject result = jsonObject.getJSONObject("result");
                        String version = result.optString("version");
                        String description = result.optString("description");
                        String uploadAddr = result.optString("uploadAddr");
                        String updateState = result.optString("updateState", "");
                        Utils.getInstance().editSharedPreferences("cyrivel", "version_update_state", updateState, getApplicationContext());
                        Utils.getInstance().editSharedPreferences("cyrivel", "cyrivel_update_new_version", version, getApplicationContext());
                        SimpleHUD.dismiss();
                        showUpdateDialog(mContext, description, uploadAddr, version, updateState);

                    } else {
                        SimpleHUD.dismiss();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    SimpleHUD.dismiss();
                    Utils.getInstance().showTextToast(R.string.error_network);
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                SimpleHUD.dismiss();
                Utils.getInstance().showTextToast(R.string.error_network);
            }
        });
    }

    private void showUpdateDialog(Context mContext, String description, String uploadAddr, String version, String updateState) {
        UpdateVersionDialog updateVersionDialog = new UpdateVersionDialog(mContext, true, description,
                uploadAddr, version, updateState);
        updateVersionDialog.setCancelable(true);
        updateVersionDialog.show();
    }

    /**
     * Collects one address per image message, in list order, for the browser. A local file path is
     * used when the file still exists. Otherwise "narrow_" names map to the resource base, and
     * other bare names map to the raw chat image base with a leading "chat_" removed. For example,
     * "chat_abc.jpg" becomes raw_abc.jpg there.
     */
    protected void onClickImage(int position) {
        List<String> urls = new ArrayList<>();
        for (int i = 0; i < messages.size(); i++) {
            ChatDb entity = messages.get(i);
            if (entity.getMsgType() == MessageType.TYPE_IMAGE.ordinal()) {
                String de;
                if (entity.getFileUrl().equals(entity.getContent())) {
                    de = entity.getContent().replaceAll("^<image>|<image>$", "");
                } else {
                    de = entity.getFileUrl();
                    if (TextUtils.isEmpty(de)) {
                        de = entity.getContent();
                    } else {
                        if (!new File(de).exists()) {
                            de = entity.getContent().replaceAll("^<image>|<image>$", "");
                        }
                    }
                }

                if (de.startsWith("narrow_")) {
                    de = String.format(Locale.getDefault(), "%s%s", "http://res.travelchat.example/tt/img/", de.replaceAll("^narrow_", ""));
                } else if (!de.startsWith("http") && !de.startsWith("/")) {
                    de = String.format(Locale.getDefault(), "%s%s", "http://chatres.travelchat.example/img/raw_", de.replaceAll("^chat_", ""));
                }
                urls.add(de);
            }
        }

        // The tapped message is resolved with the same rules. Its index in the collected list
        // becomes the browser's starting page.
        ChatDb entity = chatAdapter.getItem(position);
        String des;
        if (entity.getFileUrl().equals(entity.getContent())) {
            des = entity.getContent().replaceAll("^<image>|<image>$", "");
        } else {
            des = entity.getFileUrl();
            if (!new File(des).exists()) {
                des = entity.getContent().replaceAll("^<image>|<image>$", "");
            }
        }
        if (!des.startsWith("http") && !des.startsWith("/")) {
            if (des.startsWith("narrow_")) {
                des = String.format(Locale.getDefault(), "%s%s", "http://res.travelchat.example/tt/img/", des.replaceAll("^narrow_", ""));
            } else if (!des.startsWith("http") && !des.startsWith("/")) {
                des = String.format(Locale.getDefault(), "%s%s", "http://chatres.travelchat.example/img/raw_", des.replaceAll("^chat_", ""));
            }
        }

        int localPosition = urls.indexOf(des);
        String[] array = new String[urls.size()];
        urls.toArray(array);
        if (array.length > 0) ImageBrowseActivity.actionStart(this, localPosition, array);
    }

    /**
     * Asks for up to 30 encounter records with this friend, page 0, while the progress dialog is
     * shown. On success with records, the shared popup shows them in a 320x400dp list. An empty
     * result shows a toast. Other result codes only hide the progress dialog.
     */
    protected void requestCajianDetail() {
        if (!proDialog.isShowing()) {
            proDialog.show();
        }
        Map<String, String> params = new HashMap<>();
        params.put("userId", UserConfig.getInstance().getUserId());
        params.put("meetUserid", friendId);
        params.put("currentPageNum", "0");
        params.put("pageSize", "30");
        APIClient.get("https://api.travelchat.example/svc/app/v2/location/shoulders/queryPassMeetCardInfo", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                proDialog.hide();
                try {
                    HttpResp<ArrayList<CajianInfoAdapter.CajianDetail>> httpResp = JSON.parseObject(responseInfo.result, new TypeReference<HttpResp<ArrayList<CajianInfoAdapter.CajianDetail>>>() {
                    });
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    LogUtil.i("cajian",responseInfo.result);
                    String resultCode = jsonObject.getString("resultCode");
                    if (httpResp.getResultCode() == APIClient.HTTP_RESULT_SUCCESS) {
                        if (httpResp.getResult().size() > 0) {

                            ArrayList<CajianInfoAdapter.CajianDetail> cajianDetailArrayList = httpResp.getResult();
                            View view = View.inflate(mContext, R.layout.activity_cajian_history, null);
                            ImageView btnClose = view.findViewById(R.id.id_btn_cajian_close);
                            btnClose.setOnClickListener(new View.OnClickListener() {

                                public void onClick(View v) {
                                    dialog.dismiss();


                                }
                            });

                            RecyclerView recyclerView = view.findViewById(R.id.id_recyclview_cajian_history);
                            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
                            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                            recyclerView.setLayoutManager(linearLayoutManager);
                            int dialogWidth = Utils.getInstance().dp2px(320, getApplicationContext());
                            int dialogHeight = Utils.getInstance().dp2px(400, getApplicationContext());
                            recyclerView.setLayoutParams(new LinearLayout.LayoutParams(dialogWidth, dialogHeight));
                            CajianInfoAdapter cajianInfoAdapter = new CajianInfoAdapter(cajianDetailArrayList, getApplicationContext());
                            recyclerView.setAdapter(cajianInfoAdapter);
                            dialog.setContentView(view);
                            dialog.setCancelable(true);
                            // Shows the popup only if it is not already visible. Any exception
                            // from show() is logged instead of thrown.
                            if (!dialog.isShowing()) {
                                try {
                                    dialog.show();
                                } catch (Exception e) {
                                    LogUtil.i("dialog显示异常", e.getMessage());
                                }
                            }
                        } else {
                            Toast.makeText(mContext, "暂无相遇信息", Toast.LENGTH_SHORT).show();
                            return;
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                proDialog.hide();
                Toast.makeText(mContext, R.string.error_network, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Opens the encounter screen and closes this chat.
     */
    protected void checkCajian() {
        startActivity(new Intent(this, CajianActivity.class));
        finish();
    }

    /**
     * Loads the post by id with type 0. On code 10000 it opens the post detail screen with the
     * returned id. Codes 9999 and 9998 show toasts, and any other code does nothing.
     */
    protected void getDynamicInfo(final int dymaicid) {
        LogUtil.timeStart();
        HttpUtilsSign http = new HttpUtilsSign();
        RequestParams params = new RequestParams();
        params.addBodyParameter("dynamicId", "" + dymaicid);
        params.addBodyParameter("type", "0");
        params.addBodyParameter("userId", userId);

        String servicetUrl = "https://api.travelchat.example/svc/app/dynamic/queryDynamicById";
        http.send(HttpRequest.HttpMethod.POST, servicetUrl, params, new RequestCallBackChild() {
            @Override
            public void onFailure(HttpException arg0, String arg1) {
                Utils.getInstance().showTextToast(getString(R.string.error_network));
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String s) {
                LogUtil.timeEnd("动态详情请求", false);
                HttpResp<DynamicInfoDB> httpResp = JSON.parseObject(responseInfo.result, new TypeReference<HttpResp<DynamicInfoDB>>() {
                });
                if (httpResp != null) {
                    if (httpResp.getResultCode() == 10000) {
                        Intent intent = new Intent(mContext, DynamicDetailActivity.class);
                        DynamicInfoDB dynamicInfoDB = httpResp.getResult();
                        dynamicInfoDB.setDynamicType(6);
                        intent.putExtra("com.evbevio.cyrivel.activity.friendsCircle.friend.extra_dynamic_id", dynamicInfoDB.getId());
                        startActivity(intent);
                    } else if (9999 == httpResp.getResultCode()) {
                        Utils.getInstance().showTextToast(getString(R.string.tip_server_fail));
                    } else if (9998 == httpResp.getResultCode()) {
                        Utils.getInstance().showTextToast("该动态不存在!");
                    }
                }

            }
        });

    }


    /**
     * Confirm resends the message and closes the dialog. Cancel only closes it.
     */
    protected void resendMessageDialog(final ChatDb msg) {
        final android.app.AlertDialog.Builder msgDialog = new android.app.AlertDialog.Builder(this);
        final android.app.AlertDialog msgDlg = msgDialog.create();
        View resendMsgView = View.inflate(this, R.layout.customdialog, null);
        TextView message = resendMsgView.findViewById(R.id.message);
        message.setText("重新发送此信息？");
        Button cancel = resendMsgView.findViewById(R.id.cancel_btn);
        Button confirm = resendMsgView.findViewById(R.id.confirm_btn);
        cancel.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                msgDlg.cancel();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                doResendMessage(msg);
                msgDlg.dismiss();
            }
        });

        msgDlg.setView(resendMsgView);
        if (!msgDlg.isShowing()) {
            msgDlg.show();
        }
    }

    /**
     * Resets status, sender identity and time, so the row shows as sending again. Images and
     * voices upload their file URL. A video uploads its thumbnail, because uploadFile takes the
     * video itself from the content.
     */
    protected void doResendMessage(ChatDb msg) {
        msg.setStatus(1);
        msg.setSendName(UserConfig.getInstance().getNickName());
        msg.setSendImg(UserConfig.getInstance().getUserPhotoUrl());
        msg.setMsgTime(System.currentTimeMillis());
        chatAdapter.notifyDataSetChanged();
        if (msg.getMsgType() == MessageType.TYPE_IMAGE.ordinal() || msg.getMsgType() == MessageType.TYPE_VOICE.ordinal() || msg.getMsgType() == MessageType.TYPE_VIDEO.ordinal()) {
            File file = new File(msg.getFileUrl());
            if (msg.getMsgType() == MessageType.TYPE_VIDEO.ordinal()) {
                file = new File(msg.getContent());
                // Looks up the thumbnail saved for this video path. If there is no match, the
                // video file itself stays as the file to upload.
                List<VideoDb> videoDbList = DataSupport.where("videopath = ?", file.getAbsolutePath()).find(VideoDb.class);
                if (videoDbList.size() >= 1) {
                    String filePath = videoDbList.get(0).getThumbPath();
                    file = new File(filePath);
                }
            }
            // When no local file is left to upload, the record is sent as it stands. This covers
            // media whose content already holds a server name.
            if (!file.isFile() || !file.exists()) {
                SendAsyncTask sendAsyncTask = new SendAsyncTask(msg);
                sendAsyncTask.execute();
            } else {
                uploadFile(file, msg);
            }
        } else {
            SendAsyncTask sendAsyncTask = new SendAsyncTask(msg);
            sendAsyncTask.execute(msg.getContent());
        }
    }


    /**
     * Without a network the message fails at once. Types other than voice, image or video return
     * before any request is made, leaving their status unchanged.
     */
    protected void uploadFile(final File f, final ChatDb entity) {
        if (!Utils.getInstance().isNetworkAvailable(this)) {
            onSendMessageFail(entity);
            return;
        }
        int type = entity.getMsgType();
        String uploadUrl = "https://uploadres.travelchat.example/svc/app/system/addChatImage";
        RequestParams params = new RequestParams();
        params.addBodyParameter("userId", userId);
        // Videos send two parts: "file" is the video at the content path, and "file1" is f, the
        // thumbnail. Other media send f alone.
        if (type == MessageType.TYPE_VIDEO.ordinal()) {
            params.addBodyParameter("file", (new File(entity.getContent())), "video/mp4");
            params.addBodyParameter("file1", f, "");
        } else {
            params.addBodyParameter("file", f);
        }
        String uploadType;
        if (type == MessageType.TYPE_VOICE.ordinal()) {
            uploadType = "voice";
        } else if (type == MessageType.TYPE_IMAGE.ordinal()) {
            uploadType = "chat";
        } else if (type == MessageType.TYPE_VIDEO.ordinal()) {
            uploadType = "video";
            uploadUrl = "https://uploadres.travelchat.example/svc/app/system/addChatImageNew";
        } else return;
        params.addBodyParameter("type", uploadType);
        HttpUtilsSign httpUtilsSign = new HttpUtilsSign();
        httpUtilsSign.send(HttpRequest.HttpMethod.POST, uploadUrl, params, new RequestCallBackChild() {

            // The failure is saved with status -1, and the list scrolls towards the bottom.
            @Override
            public void onFailure(HttpException arg0, String arg1) {
                super.onFailure(arg0, arg1);
                entity.setStatus(-1);
                onSendMessageFail(entity);
                listView.setSelection(listView.getBottom());
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                super.onLoading(total, current, isUploading);
                int messageType = entity.getMsgType();
                if (messageType == MessageType.TYPE_VIDEO.ordinal() || messageType == MessageType.TYPE_IMAGE.ordinal()) {
                    if (!TextUtils.isEmpty(entity.getExtJSONObject().optString("thumb"))) {
                        entity.setImgProgress(current);
                    }
                    entity.setStatus(1);
                    entity.setUploadProgress(current);
                    entity.setUploadMaxProgress(total);
                    float percent;
                    if (total == -1) {
                        percent = 100;
                    } else {
                        if (total == 0)
                            percent = 0;
                        else
                            percent = (float) current / total * 100;
                    }

                    entity.setUpLoadPercent((int) percent);
                    chatAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String s) {
                // Status 0 is set before the reply is parsed. onSendFileSucc then either queues
                // the send or marks the message failed again.
                entity.setStatus(0);
                onSendFileSucc(entity, responseInfo.result);
                listView.setSelection(listView.getBottom());
                chatAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Marks the message failed and saves it with the cached sender identity, so the resend dialog
     * can find it after a restart.
     */
    protected void onSendMessageFail(ChatDb msg) {
        msg.setStatus(-1);
        msg.setSendImg(myImg);
        msg.setSendName(myName);

        MessageManager dbHelper = MessageManager.getInstance(getApplication());
        dbHelper.saveOrUpdate(msg);
        chatAdapter.notifyDataSetChanged();
    }

    protected void onSendFileSucc(ChatDb msg, String json) {
        final int msgType = msg.getMsgType();
        try {
            JSONObject jsonObject = new JSONObject(json);
            String resultCode = jsonObject.optString("resultCode");
            LogUtil.i("cyrivel", "resultCode=" + jsonObject);
            // Only code 10000 counts as success, and every other code goes to onUploadFailed. The
            // result is a file name for voice and image uploads, and an object with imageId and
            // videoId for videos.
            if ("10000".equals(resultCode)) {
                String filename = jsonObject.optString("result");
                try {
                    // A voice file is renamed into the voice folder as "<name>.spx". Its content
                    // becomes the voice URL, which the shared branch below moves into the file URL
                    // before putting the bare name back in the content.
                    if (msgType == MessageType.TYPE_VOICE.ordinal()) {
                        File voiceFile = new File(msg.getContent());
                        File dst = new File(FileAccessUtils.getVoicePath(), filename + ".spx");
                        voiceFile.renameTo(dst);
                        msg.setContent("http://chatres.travelchat.example/voice/" + filename);
                    } else if (msgType == MessageType.TYPE_VIDEO.ordinal()) {
                        // For videos, the server's thumbnail id goes into the ext "thumb", and the
                        // local video is copied under the server video id.
                        JSONObject fileName = jsonObject.optJSONObject("result");
                        String imageFileName = fileName.optString("imageId", "");
                        String videoFileName = fileName.optString("videoId", "");
                        String videoPath = msg.getContent();
                        msg.setExtJSONObject(msg.getExtJSONObject().put("thumb", imageFileName));
                        if (!TextUtils.isEmpty(videoPath))
                            FileAccessUtils.copyVideoFile(mContext, videoPath, videoFileName);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A video keeps its local path as the file URL, or the remote URL when no path is
                // left, and the remote URL becomes its content. An image keeps its compressed
                // local path as the file URL and sends the server name as its content.
                if (msgType == MessageType.TYPE_VIDEO.ordinal()) {
                    String url = String.format(Locale.getDefault(), "%s%s", "http://chatres.travelchat.example/video/", jsonObject.optJSONObject("result").optString("videoId"));
                    if (!TextUtils.isEmpty(msg.getContent())) msg.setFileUrl(msg.getContent());
                    else msg.setFileUrl(url);
                    msg.setContent(url);
                } else {
                    msg.setFileUrl(msg.getContent());
                    msg.setContent(filename);
                }

                SendAsyncTask sendAsyncTask = new SendAsyncTask(msg);
                sendAsyncTask.execute();
            } else if ("9999".equals(resultCode)) {
                onUploadFailed(msg);
            } else if ("350001".equals(resultCode)) {
                onUploadFailed(msg);
            } else {
                onUploadFailed(msg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            onUploadFailed(msg);
        }
    }

    /**
     * Content becomes "[name]", overwriting the empty string set first. The ext keys id, url,
     * fullUrl and img are read back by onClick for playback and by onPause for the thumbnail.
     */
    protected void sendMagicMessage(int id, String name, String gif, String fullUrl, String thumb) {
        ChatDb entity = new ChatDb();
        entity.setContent("");
        entity.setUserId(friendId);
        entity.setSendId(userId);
        entity.setId(generateMessageId(Integer.parseInt(userId)));
        entity.setMsgTime(System.currentTimeMillis());
        entity.setMsgType(MessageType.TYPE_FACE_MAGIC.ordinal());
        entity.setSendImg(myImg);
        entity.setSendName(myName);
        entity.setContent("[" + name + "]");
        entity.setStatus(1);
        Map<String, Object> info = new HashMap<>();
        info.put("id", id);
        info.put("url", gif);
        info.put("fullUrl", fullUrl);
        info.put("img", thumb);
        entity.setExtJson(JSON.toJSONString(info));
        SendAsyncTask sendAsyncTask = new SendAsyncTask(entity);
        sendAsyncTask.execute();
    }

    /**
     * Saves the failed state first, then scrolls towards the bottom of the list.
     */
    protected void onUploadFailed(ChatDb msg) {
        onSendMessageFail(msg);
        listView.setSelection(listView.getBottom());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the adapter's voice player thread, if one exists, when the screen is destroyed.
        if (chatAdapter != null) {
            final SpeexPlayer player = chatAdapter.getPlayer();
            if (player != null)
                player.stopThread();
        }
    }
}
