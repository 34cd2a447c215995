/*
 * Shows the signed-in user's friends for a land game in one of three modes, chosen by the "action"
 * intent extra: invite, give coins, or ask for coins. initData sets the title and builds an
 * adapter over friendData, and getFriendList then fills that list from the server. Each row's
 * button opens a mode-specific flow. Every flow builds a notice message with genarateMessage and
 * opens ChatActivity with it. Give mode first loads the user's balance into coinCount, which the
 * amount dialog checks against and which a successful gift lowers.
 */
package com.evbevio.cyrivel.activity.land;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.evbevio.cyrivel.ApplicationLike;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.BaseActivity;
import com.evbevio.cyrivel.activity.message.ChatActivity;
import com.evbevio.cyrivel.glide.ImgLoader;
import com.evbevio.cyrivel.http.HttpUtilsSign;
import com.evbevio.cyrivel.im.IMManager;
import com.evbevio.cyrivel.model.ChatDb;
import com.evbevio.cyrivel.model.Friend;
import com.evbevio.cyrivel.model.HttpResp;
import com.evbevio.cyrivel.model.MessageType;
import com.evbevio.cyrivel.model.StatusBarStyle;
import com.evbevio.cyrivel.model.UserConfig;
import com.evbevio.cyrivel.model.XTMessage;
import com.evbevio.cyrivel.util.CommonUtils;
import com.evbevio.cyrivel.util.LogUtil;
import com.evbevio.cyrivel.util.RequestCallBackChild;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.InputDialog;
import com.evbevio.cyrivel.view.LoadMoreListView;
import com.evbevio.cyrivel.view.RoundImageView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Mode strings and request codes are shared through intent extras: INTENT_ACTION_TYPE carries
 * invite, get or give, and INTENT_GAME_TYPE selects the dug or rob invite notice type.
 */
public class FriendListActivity extends BaseActivity {

    public static final String INTENT_ACTION_TYPE = "action";
    public static final String INTENT_ACTION_INVITE = "invite";
    private static final int REQUEST_CODE_INVITE = 0;
    public static final String INTENT_ACTION_GET = "get";
    public static final String INTENT_ACTION_GIVE = "give";

    @Override
    public StatusBarStyle getStatusBarStyle() {
        return StatusBarStyle.STATUS_BAR_STYLE_GAME;
    }

    public static final String INTENT_GAME_TYPE = "game";
    private static final String INTENT_GAME_DUG_LAND = "dug";
    private static final String INTENT_GAME_ROB_LAND = "rob";
    private LoadMoreListView listview;
    private TextView empty;
    private String action = INTENT_GAME_ROB_LAND;
    /**
     * Backing list of the adapter; it is appended to by getFriendList and shrunk by inviteFriend,
     * so it must only be changed on the UI thread followed by notifyDataSetChanged.
     */
    private List<Friend> friendData = new ArrayList<>();

    private ArrayAdapter<Friend> adapter;
    private Context context;
    private SwipeRefreshLayout refreshLayout;
    private String titleName;
    /**
     * Balance used by give mode; it stays 0 until getCoins succeeds and is lowered locally after
     * each gift instead of being reloaded.
     */
    private int coinCount =0;
    private UserConfig conf = UserConfig.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_listview);
        context = this;

        action = getIntent().getStringExtra(INTENT_ACTION_TYPE);
        initView();
        initData();

    }

    /**
     * Binds the list, its empty-state text and the refresh container; the refresh layout is
     * disabled, so it only acts as a background holder and swiping does not reload.
     */
    private void initView() {
        listview = (LoadMoreListView) findViewById(R.id.listview);
        empty = (TextView) findViewById(R.id.empty);
        empty.setText("\u4f60\u8fd8\u6ca1\u6709\u597d\u53cb\u54e6~");
        listview.setEmptyView(empty);
        refreshLayout = ((SwipeRefreshLayout)findView(R.id.refresh_layout));
        refreshLayout.setEnabled(false);
        refreshLayout.setBackgroundColor(Color.parseColor("#F5EAD4"));
    }

    @Override
    public boolean showTitleBarDivider() {
        return false;
    }

    /**
     * titleName, read from the same extra as the mode, drives isInvite and every mode branch
     * below, so it must be set before the adapter is created.
     */
    private void initData() {
        titleName = getIntent().getStringExtra(INTENT_ACTION_TYPE);
        listview.setPadding(listview.getPaddingLeft(), Utils.dip2px(this, 16), listview.getPaddingRight(), listview.getPaddingBottom());
        if (isInvite()) {
            setTitle("\u9080\u8bf7\u597d\u53cb ");
            // In invite mode the keyboard is kept hidden on entry, and clipToPadding false lets
            // rows scroll through the 16dp top padding instead of being cut off.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            listview.setClipToPadding(false);

        } else if (INTENT_ACTION_GIVE.equals(titleName)) {
            setTitle("\u8d60\u9001\u91d1\u5e01");
            // Only give mode needs the balance; the request runs alongside the friend list
            // request, and the dialog reads whatever coinCount holds when it opens.
            getCoins();
        } else if (INTENT_ACTION_GET.equals(titleName)) {
            setTitle("\u5411\u597d\u53cb\u8981\u91d1\u5e01 ");
        }
        // One adapter serves all modes; in invite mode position 0 is a hint row, so friend index =
        // position - 1 (position 3 shows friendData[2]).
        adapter = new ArrayAdapter<Friend>(context, R.layout.friendlist_listview_item, friendData) {
            @Override
            public int getCount() {
                // Adds the hint row to the count; this is also why the ListView empty view never
                // appears on its own in invite mode.
                return isInvite() ? super.getCount() + 1 : super.getCount();
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // In invite mode the first row is a hint text instead of a friend
                if (isInvite() && position == 0) {
                    TextView view = new TextView(mContext);
                    view.setText("\u6210\u529f\u9080\u8bf7\u4e00\u4f4d\u597d\u53cb\u73a9\u6b64\u6e38\u620f,\u7cfb\u7edf\u5c06\u8d60\u9001\u4f6010\u4e2a\u91d1\u5e01");
                    int dp_13 = Utils.Dp2Px(13f);
                    view.setPadding(dp_13, Utils.Dp2Px(23f), dp_13, 0);
                    view.setTextColor(Color.parseColor("#0A0A08"));
                    view.setTag(R.id.tag_item_msg_position, position);
                    return view;
                }
                // The hint row is a bare TextView tagged with tag_item_msg_position; a recycled
                // view carrying that tag lacks the item layout, so a fresh row is inflated instead
                // of reusing it.
                if (convertView == null || convertView.getTag(R.id.tag_item_msg_position) != null) {
                    convertView = View.inflate(mContext, R.layout.friendlist_listview_item, null);
                }
                final int position2 = position;
                RoundImageView headPhoto = (RoundImageView) convertView.findViewById(R.id.headphoto);
                TextView nickName = (TextView) convertView.findViewById(R.id.nickname);
                Button inviteBtn = (Button) convertView.findViewById(R.id.button);
                View viewBottomDivider = convertView.findViewById(R.id.view_bottom_divider);
                // The offset undoes the hint row; in the other modes list position and data index
                // are equal.
                Friend item = getItem(isInvite() ? position - 1 : position);
                String photoId = item.getHeadIcon();
                ImgLoader.displayAvatarWithSex(headPhoto, photoId, item.getSex());
                // A local remark for the friend, when present, replaces the server nickname.
                String remarkName = CommonUtils.handlRemark(item.getUserId());
                if (!TextUtils.isEmpty(remarkName)) {
                    nickName.setText(remarkName);
                } else {
                    nickName.setText(item.getNickName());
                }
                if (isInvite()) {
                    inviteBtn.setText("\u9080\u8bf7");
                } else if (INTENT_ACTION_GIVE.equals(titleName)) {
                    inviteBtn.setText("\u8d60\u9001");
                } else if (INTENT_ACTION_GET.equals(titleName)) {
                    inviteBtn.setText("\u6211\u8981");
                }
                // Compares against the full count, hint row included, so only the visually last
                // row drops its divider.
                if (position == getCount() - 1) {
                    viewBottomDivider.setVisibility(View.GONE);
                } else {
                    viewBottomDivider.setVisibility(View.VISIBLE);
                }
                // The raw list position is passed on; inviteFriend subtracts the hint offset
                // itself, while the give and get handlers use it directly because their modes have
                // no hint row.
                inviteBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (isInvite()) {
                            inviteFriend(position2);

                        } else if (INTENT_ACTION_GIVE.equals(titleName)) {
                            giveFiendCoin(position2);
                        } else {
                            getCoinFromFriend(position2);
                        }
                    }
                });
                return convertView;
            }
        };
        listview.setAdapter(adapter);
        getFriendList();
    }

    /**
     * Loads the current balance; only result code 10000 is treated as success, and then the
     * "coins" entry of the result map becomes coinCount.
     */
    private void getCoins() {
        HttpUtilsSign http = new HttpUtilsSign();
        RequestParams params = new RequestParams();
        params.addBodyParameter("userId", UserConfig.getInstance().getUserId());
        http.send(HttpRequest.HttpMethod.POST, "https://api.landgame.example/app/landgrabordigtrap/myCoins", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                HttpResp<Map<String, Integer>> result = JSON.parseObject(responseInfo.result, new TypeReference<HttpResp<Map<String, Integer>>>() {
                });
                if (result.getResultCode() == 10000) {
                    coinCount = result.getResult().get("coins");
                } else {
                    Utils.getInstance().showTextToast("\u670d\u52a1\u5668\u5f02\u5e38,\u8bf7\u7a0d\u540e\u91cd\u8bd5....");
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Utils.getInstance().showTextToast(R.string.error_network);
            }
        });
    }

    /**
     * Ask-for-coins flow: a dialog with free text and a default hint, whose confirm button turns
     * the text into a get-coin notice and opens the chat with that friend.
     */
    private void getCoinFromFriend(final int position) {
        final InputDialog.Builder builder = new InputDialog.Builder(mContext);
        EditText editText = builder.getEditText();
        editText.setInputType(InputType.TYPE_CLASS_TEXT);
        editText.setHint("\u58d5\uff0c\u9001\u6211\u4e00\u4e9b\u91d1\u5e01\u53bb\u73a9\u6316\u9677\u9631\u5427");
        final Friend item = adapter.getItem(position);
        ImgLoader.displayAvatarWithSex(builder.getImageView(), item.getHeadIcon(), item.getSex());
        builder.getTitle().setText(item.getNickName());
        builder.setPositiveButton("\u786e\u5b9a", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(builder.getEditText().getWindowToken(), 0);
                String content = builder.getContent();
                // An empty entry falls back to the same default text shown as the hint, so the
                // sent message is never blank.
                if (TextUtils.isEmpty(content)) {
                    content = "\u58d5\uff0c\u9001\u6211\u4e00\u4e9b\u91d1\u5e01\u53bb\u73a9\u6316\u9677\u9631\u5427";
                }
                // Template 2 and the get-coin type also decide the notice title inside
                // genarateMessage.
                ChatDb msg = genarateMessage(adapter.getItem(position), content, XTMessage.Notice.Type1.TYPE_GET_COIN.getValue(), 2, "\u8d60\u9001\u91d1\u5e01");
                msg.setSendId(conf.getUserId());
                Intent intent = new Intent(FriendListActivity.this, ChatActivity.class);
                intent.putExtra("message", msg);
                intent.putExtra("friendjid", msg.getUserId());
                intent.putExtra("friendname", item.getNickName());
                intent.putExtra("friendimg", item.getHeadIcon());
                // The dialog is dismissed after the chat is started; the keyboard was already
                // hidden so it does not linger over the next screen.
                startActivityForResult(intent, REQUEST_CODE_INVITE);
                builder.getDialog().dismiss();
            }
        });
        builder.create().show();
    }
    /**
     * Give-coins flow: digits-only input limited by coinCount while typing, checked again on
     * confirm, then sent to the server by giveSomeOneCoins.
     */
    private void giveFiendCoin(final int position){
        final Friend item = adapter.getItem(position);
        final InputDialog.Builder builder = new InputDialog.Builder(mContext);
        TextView message = builder.getMessage();
        message.setVisibility(View.VISIBLE);
        final EditText editText = builder.getEditText();
        editText.setHint("\u8f93\u5165\u91d1\u5e01\u6570\u91cf");
        // Restricting keys to digits means the filter below normally parses pure numbers; anything
        // unparsable is dropped.
        editText.setKeyListener(DigitsKeyListener.getInstance("0123456789"));
        editText.setFilters(new InputFilter[]{new InputFilter() {
            // Strips leading zeros and rejects amounts above the current balance
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
               // The candidate value is the current text with the new input appended, which
               // matches typing at the end of the field.
               CharSequence temp = source;
                // Leading zeros are stripped only for input placed at the start, so typing "0"
                // into an empty field yields "" and "007" pasted there becomes "7".
                if(dstart == 0){
                    temp = source.toString().replaceAll("^0+","");
                }
                try {
                    // With a balance of 50, text "4" plus "9" gives 49 and is kept, while "5" plus
                    // "1" gives 51, is rejected with a toast and nothing is inserted.
                    long value = Long.parseLong(editText.getText().toString()+temp);
                    if(value >coinCount){
                        Utils.getInstance().showTextToast("\u8d60\u9001\u6570\u91cf\u5fc5\u987b\u5c0f\u4e8e\u4f60\u62e5\u6709\u7684\u91d1\u5e01\u6570");
                        temp = "";
                    }
                }catch (NumberFormatException e){
                    // Covers an empty combined string or one too long for a long; the insertion is
                    // dropped, while deletions pass because their source is already empty.
                    temp = "";
                }
                return temp;
            }
        }});
        message.setText(String.format("\u4f60\u5f53\u524d\u6709%d\u4e2a\u91d1\u5e01", coinCount));
        ImgLoader.displayAvatarWithSex(builder.getImageView(), item.getHeadIcon(), item.getSex());
        builder.getTitle().setText(item.getNickName());
        // Checks run in order: empty amount, amount above balance, then network; each failure only
        // shows a toast and leaves the dialog open for correction.
        builder.setPositiveButton("\u8d60\u9001", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String content = builder.getContent();
                if(TextUtils.isEmpty(content)){
                    Utils.getInstance().showTextToast("\u8bf7\u8f93\u5165\u8981\u8d60\u9001\u7684\u91d1\u5e01\u6570\u91cf");
                }else if(Long.valueOf(content) >coinCount){
                    Utils.getInstance().showTextToast("\u4f60\u7684\u91d1\u5e01\u6570\u4e0d\u8db3");
                }else if(!Utils.getInstance().isNetworkAvailable(mContext)){
                    Utils.getInstance().showTextToast(R.string.error_network);
                }else{
                    giveSomeOneCoins(position, builder);
                }
            }
        });
        builder.create().show();
    }

    /**
     * Posts the gift; the builder is kept so the dialog can be dismissed and its amount reused
     * once the server answers.
     */
    private void giveSomeOneCoins(final int position, final InputDialog.Builder builder) {
        HttpUtilsSign http = new HttpUtilsSign();
        final Friend item = adapter.getItem(position);
        RequestParams params = new RequestParams();
        params.addBodyParameter("userId", UserConfig.getInstance().getUserId());
        params.addBodyParameter("friendId", item.getUserId());
        // Parsed before the request so the same value is sent and later subtracted; the earlier
        // checks make sure content is non-empty digits.
        final Integer count = Integer.parseInt(builder.getContent());
        params.addBodyParameter("coin", String.valueOf(count));
        http.send(HttpRequest.HttpMethod.POST, "https://api.landgame.example/app/landgrabordigtrap/giftGoldToFriend", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                HttpResp<Map<String, Object>> result = JSON.parseObject(responseInfo.result, new TypeReference<HttpResp<Map<String, Object>>>() {
                });
                int code = result.getResultCode();
                if(code == 10000){
                    builder.getDialog().dismiss();
                    // Keeps the local balance in step without another getCoins call, so a second
                    // gift in the same session is limited by the reduced amount.
                    coinCount = coinCount-count;
                    String content = String.format(Locale.getDefault(),"\u6211\u5df2\u7ecf\u8d60\u9001\u4f60%d\u91d1\u5e01,\u4f60\u53ef\u4ee5\u7528\u91d1\u5e01\u53bb\u6316\u9677\u9631\u54e6", count);
                    ChatDb msg = genarateMessage(adapter.getItem(position), content, XTMessage.Notice.Type1.TYPE_GIVE_COIN.getValue(), 2, "\u67e5\u770b\u91d1\u5e01\u8bb0\u5f55");
                    msg.setSendId(conf.getUserId());
                    Intent intent = new Intent(FriendListActivity.this, ChatActivity.class);
                    intent.putExtra("message", msg);
                    intent.putExtra("friendjid", msg.getUserId());
                    intent.putExtra("friendname", item.getNickName());
                    intent.putExtra("friendimg", item.getHeadIcon());
                    startActivityForResult(intent, REQUEST_CODE_INVITE);
                }else {
                    // For these two codes the server's own message is shown; any other non-success
                    // code gets a generic failure string.
                    if(9997 == code || 9998 == code){
                        Utils.getInstance().showTextToast(result.getResultMsg());
                    }else {
                        Utils.getInstance().showTextToast(R.string.tip_server_fail);
                    }
                }
            }

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Utils.getInstance().showTextToast(R.string.error_network);
            }
        });
    }

    /**
     * Any game value other than "dug", including a missing extra, is treated as the rob game.
     */
    private boolean isDugLand() {
        return INTENT_GAME_DUG_LAND.equals(getIntent().getStringExtra(INTENT_GAME_TYPE));
    }

    /**
     * Sends a template 3 invite notice to the chosen friend and then removes that friend from the
     * list so they cannot be invited twice from this screen.
     */
    private void inviteFriend(int pos) {
        // pos is the raw list position, so 1 is subtracted to skip the hint row; position 1 maps
        // to friendData[0].
        Friend item = adapter.getItem(pos - 1);
        String content = "\u5feb\u6765\u73a9\u8da3\u5473\u793e\u4ea4\u5427";
        String linktxt = "\u70b9\u51fb\u8fdb\u5165\u8da3\u5473\u793e\u4ea4\u9996\u9875";
        // The notice type follows the game the screen was opened for, so the chat side can tell
        // which game the invite belongs to.
        int type = isDugLand() ? XTMessage.Notice.Type1.TYPE_DUG_LAND_INVITE.getValue() : XTMessage.Notice.Type1.TYPE_ROB_LAND_INVITE.getValue();
        Intent intent = new Intent(this, ChatActivity.class);
        ChatDb msg = genarateMessage(item, content, type,3, linktxt);
        intent.putExtra("message", msg);
        intent.putExtra("friendjid", msg.getUserId());
        intent.putExtra("friendname", item.getNickName());
        intent.putExtra("friendimg", item.getHeadIcon());
        startActivityForResult(intent, REQUEST_CODE_INVITE);
        // Removal happens after the chat is launched, using the item reference, so the adapter
        // shrinks by one row while this activity sits underneath the chat.
        friendData.remove(item);
        adapter.notifyDataSetChanged();
    }

    /**
     * Builds the outgoing chat record: sender fields come from UserConfig, the recipient is item's
     * userId, and the notice data travels as JSON in extJson.
     */
    private ChatDb genarateMessage(Friend item, String content, int type, int template, String linktxt) {
        ChatDb msg = new ChatDb();
        msg.setSendImg(conf.getUserPhotoUrl());
        msg.setSendName(conf.getNickName());
        msg.setContent(content);
        msg.setMsgType(MessageType.TYPE_TEXT_NORMAL.ordinal());
        msg.setSendId(conf.getUserId());
        msg.setMsgTime(System.currentTimeMillis());
        LogUtil.f("IM", "IMManager getInstance in FriendListActivity");
        // The message id comes from the IM networking handler and needs a numeric user id; a
        // non-numeric one makes Integer.parseInt throw NumberFormatException.
        msg.setId(IMManager.getInstance(getApplication()).getNetWorkingHandler().newSendId(Integer.parseInt(conf.getUserId())));
        msg.setStatus(1);
        XTMessage extMsg = new XTMessage();
        List<XTMessage.Notice> data = new ArrayList<>();
        XTMessage.Notice notice = new XTMessage.Notice();
        notice.setContent(content);
        notice.setJumptitle(linktxt);
        // Only the get-coin type receives the asking title; give and both invite types share the
        // other title.
        notice.setTitle(type == XTMessage.Notice.Type1.TYPE_GET_COIN.getValue()? "\u5411\u4f60\u8981\u91d1\u5e01": "\u9001\u4f60\u91d1\u5e01");
        notice.setType(type);
        notice.setImg("");
        notice.setJump(1);
        data.add(notice);
        extMsg.setData(data);
        extMsg.setTemplate(template);
        // userId here is the friend, while sendId holds the current user; callers read getUserId
        // back to pass as friendjid.
        msg.setUserId(item.getUserId());
        msg.setExtJson(JSON.toJSONString(extMsg));
        return msg;
    }

    /**
     * Invite mode asks for friends who can still be invited, the other modes for the plain friend
     * list; the result is appended to friendData, so this is meant to run once per screen.
     */
    private void getFriendList() {
        String path = isInvite() ? "landgrabordigtrap/inviteFriendsList" : "landgrabordigtrap/friendsList";
        HttpUtilsSign http = new HttpUtilsSign();
        RequestParams params = new RequestParams();
        params.addBodyParameter("userId", UserConfig.getInstance(context).getUserId());
        String url = "https://api.landgame.example/app/"+path;
        http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBackChild() {

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo,String text) {
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    int resultCode = json.getInt("resultCode");
                    LogUtil.i("APP","\u83b7\u53d6\u597d\u53cb\u5217\u8868\u7684\u6570\u636e"+json.toString());
                    if (resultCode == 10000) {
                        List<Friend> list;
                        if (isInvite()) {
                            // Invite data is mapped straight onto Friend with fastjson, whereas
                            // the other modes build Friend objects field by field in getData.
                            String temp = json.getJSONObject("result").getJSONArray("data").toString();
                            list = JSON.parseObject(temp, new TypeReference<List<Friend>>() {
                            });
                            empty.setText("\u6682\u65e0\u53ef\u9080\u8bf7\u7684\u597d\u53cb\uff0c\u4f60\u7684\u597d\u53cb\u90fd\u5728\u73a9\u6b64\u6e38\u620f");
                            empty.setTextColor(Color.parseColor("#545047"));
                            // Because the hint row keeps the adapter count at 1 or more, the
                            // automatic empty view would never show, so it is detached and the
                            // empty text is made visible directly.
                            if (list.isEmpty()) {
                                listview.setEmptyView(null);
                                empty.setVisibility(View.VISIBLE);
                            }
                        } else {
                            list = getData(json);
                        }
                        // Appends rather than replaces, so calling this twice would show every
                        // friend twice.
                        friendData.addAll(list);
                        adapter.notifyDataSetChanged();
                    } else {
                        Toast.makeText(context, R.string.error_network, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                Toast.makeText(context, R.string.error_network, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Turns result.data into Friend objects holding only nickname, id and avatar, and records
     * every id in the application-wide friend map.
     */
    private List<Friend> getData(JSONObject json) throws JSONException {
        List<Friend> list = new ArrayList<>();
        JSONArray result = json.getJSONObject("result").getJSONArray("data");
        // list was just created, so isEmpty is true and the loop always runs.
        if (list.isEmpty() || list.size() != result.length()) {
            list.clear();
            for (int i = 0; i < result.length(); i++) {
                Friend friend = new Friend();
                JSONObject userInfoVo = result.getJSONObject(i);
                String nickName = userInfoVo.optString("nickName", "");
                // optInt gives 0 for a missing or non-numeric userId, so such entries get the id
                // "0".
                String userId = String.valueOf(userInfoVo.optInt("userId"));
                String userPhoto = userInfoVo.optString("headIcon", "");
                friend.setNickName(nickName);
                friend.setUserId(userId);
                friend.setHeadIcon(userPhoto);
                // Entries whose id is "1" are left out of the visible list but are still added to
                // the friend map below.
                if (!"1".equals(userId))
                    list.add(friend);
                adapter.notifyDataSetChanged();
                // The map only records the id as a key; the empty string value carries no data.
                ApplicationLike.staticUserFriendMap.put(userId, "");
            }
        }
        return list;
    }

    /**
     * Decides the invite mode from titleName alone, so it returns false until initData has read
     * the extra.
     */
    private boolean isInvite() {
        return INTENT_ACTION_INVITE.equals(titleName);
    }

}
