/*
 * Shows the user's friends from the server in one of three modes, chosen by the "action" intent
 * extra: invite, give coins or ask for coins. Each mode changes the page title and the row button
 * text, and decides what tapping a row does. Invite mode fetches a separate list of invitable
 * friends and puts an explanatory header row above the friends, so adapter positions there are
 * shifted by one. The three actions all build a ChatDb notice message and open ChatActivity with
 * it, and the give action first sends a gift request whose success lowers the locally cached coin
 * balance.
 */
package com.evbevio.cyrivel.activity.page2.land;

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
import com.evbevio.cyrivel.activity.page4.ChatActivity;
import com.evbevio.cyrivel.base.BaseActivity;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.glide.ImgLoader;
import com.evbevio.cyrivel.http.HttpUtilsSign;
import com.evbevio.cyrivel.im.IMManager;
import com.evbevio.cyrivel.model.ChatDb;
import com.evbevio.cyrivel.model.Friend;
import com.evbevio.cyrivel.model.HttpResp;
import com.evbevio.cyrivel.model.MessageType;
import com.evbevio.cyrivel.model.StatusBarStyle;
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
 * 好友列表:邀请好友、赠送金币、向好友要金币
 */
public class FriendListActivity extends BaseActivity {

    private LoadMoreListView listview;
    private ArrayAdapter<Friend> adapter;
    /**
     * Backing list shared with the adapter. getFriendList appends the server results to it and
     * inviteFriend removes an invited friend, each followed by notifyDataSetChanged so the list
     * redraws.
     */
    private List<Friend> friendData = new ArrayList<>();
    /**
     * Overwritten from the intent in onCreate; the mode checks in this class read titleName, which
     * holds the same extra.
     */
    private String action = INTENT_GAME_ROB_LAND;
    private static final String INTENT_GAME_DUG_LAND = "dug";
    private static final String INTENT_GAME_ROB_LAND = "rob";
    public static final String INTENT_GAME_TYPE = "game";
    public static final String INTENT_ACTION_TYPE = "action";
    public static final String INTENT_ACTION_INVITE = "invite";
    public static final String INTENT_ACTION_GIVE="give";
    public static final String INTENT_ACTION_GET="get";
    private Context context;
    private TextView empty;
    private String titleName;
    private static final int REQUEST_CODE_INVITE = 0;
    /**
     * Coin balance used to cap gifts. It stays 0 until getCoins succeeds, so the give dialog's
     * input filter rejects any positive amount until then, and a successful gift lowers it
     * locally.
     */
    private int coinCount=0;
    private UserConfig conf = UserConfig.getInstance();
    private SwipeRefreshLayout refreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_listview);
        context = this;

        action = getIntent().getStringExtra(INTENT_ACTION_TYPE);
        initView();
        initData();
    }

    @Override
    public boolean showTitleBarDivider() {
        return false;
    }

    @Override
    public StatusBarStyle getStatusBarStyle() {
        return StatusBarStyle.STATUS_BAR_STYLE_GAME;
    }

    private void initView(){
        listview = (LoadMoreListView) findViewById(R.id.listview);
        empty =  (TextView) findViewById(R.id.empty);
        empty.setText("你还没有好友哦~");
        listview.setEmptyView(empty);
        // The swipe gesture is disabled, so the refresh layout only supplies the page background
        // and never triggers a reload.
        refreshLayout = findView(R.id.refresh_layout);
        refreshLayout.setEnabled(false);
        refreshLayout.setBackgroundColor(Color.parseColor("#F5EAD4"));
    }

    private void initData(){
        // The mode string read by isInvite and the give/get checks. It must be set before the
        // adapter is built, because getCount and getView read it on every call.
        titleName = getIntent().getStringExtra(INTENT_ACTION_TYPE);
        listview.setPadding(listview.getPaddingLeft(), Utils.dip2px(this, 16), listview.getPaddingRight(),
                listview.getPaddingBottom());

        if (isInvite()) {
            setTitle("邀请好友 ");
            // In invite mode the soft keyboard is kept hidden when the window opens, and the list
            // may draw its rows into the top padding.
            this.getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            listview.setClipToPadding(false);
        }else {
            if (INTENT_ACTION_GIVE.equals(titleName)){
                setTitle("赠送金币");
                // The balance is only loaded in give mode, because only the give dialog checks
                // amounts against it.
                getCoins();
            }else if (INTENT_ACTION_GET.equals(titleName)){
                setTitle("向好友要金币 ");
            }
        }

        adapter = new ArrayAdapter<Friend>(context, R.layout.friendlist_listview_item,
                friendData){
            @Override
            public int getCount() {
                // Invite mode adds one extra slot for the header text row at position 0. For
                // example, 4 invitable friends give a count of 5.
                return isInvite() ? super.getCount() + 1 : super.getCount();
            }

            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                // The header is a plain TextView tagged with the position tag. That tag is how a
                // recycled header view is recognised below.
                if (isInvite() && position == 0){
                    TextView tv = new TextView(mContext);
                    tv.setText("成功邀请一位好友玩此游戏,系统将赠送你10个金币");
                    int padding = Utils.Dp2Px(13);
                    tv.setPadding(padding, Utils.Dp2Px(23), padding, 0);
                    tv.setTextColor(Color.parseColor("#0A0A08"));
                    tv.setTag(R.id.tag_item_msg_position, position);
                    return tv;
                }
                // A recycled view that carries the tag is the header TextView, which has no row
                // children, so a fresh row layout is inflated instead of reusing it.
                if (convertView == null || convertView.getTag(R.id.tag_item_msg_position)!=null) {
                    convertView = View.inflate(mContext, R.layout.friendlist_listview_item, null);
                }

                RoundImageView headPhoto = (RoundImageView) convertView.findViewById(R.id.headphoto); //头像
                TextView nickView = (TextView) convertView.findViewById(R.id.nickname);
                Button button = (Button) convertView.findViewById(R.id.button);
                View bottomDivider = convertView.findViewById(R.id.view_bottom_divider);
                // Maps the adapter position to an index in friendData. In invite mode position 1
                // is friend 0 because of the header, and in the other modes the two are equal.
                int rPosition = isInvite() ? position - 1 : position;
                Friend friend = getItem(rPosition);
                String img = friend.getHeadIcon();
                ImgLoader.displayAvatarWithSex(mContext, headPhoto, img, friend.getSex());
                //通讯录备注优先显示
                String nick = CommonUtils.handlRemark(friend.getUserId());
                if (!TextUtils.isEmpty(nick)) {
                    nickView.setText(nick);
                } else {
                    nickView.setText(friend.getNickName());
                }
                if (isInvite())button.setText("邀请");
                else if (INTENT_ACTION_GIVE.equals(titleName)){
                    button.setText("赠送");
                }
                else if (INTENT_ACTION_GET.equals(titleName)){
                    button.setText("我要");
                }

                // Hides the divider on the last row so that it has no line beneath it. Recycled
                // views need the explicit VISIBLE branch, or a reused last row would keep its
                // divider hidden.
                if (position == getCount()-1){
                    bottomDivider.setVisibility(View.GONE);
                }else {
                    bottomDivider.setVisibility(View.VISIBLE);
                }
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The raw adapter position is passed on. inviteFriend subtracts the header
                        // offset itself, while the give and get handlers use it directly because
                        // those modes have no header.
                        if (isInvite()){
                            inviteFriend(position);
                        }else if (INTENT_ACTION_GIVE.equals(titleName)){
                            giveFiendCoin(position);
                        }
                        else {
                            //要求好友金币
                            getCoinFromFriend(position);
                        }
                    }
                });

                return convertView;
            }
        };
        listview.setAdapter(adapter);
        getFriendList();
    }


    private void getCoins(){
        HttpUtilsSign httpUtils = new HttpUtilsSign();
        RequestParams params = new RequestParams();
        UserConfig conf = UserConfig.getInstance();

        params.addBodyParameter("userId", conf.getUserId());
        String url = "https://api.landgame.example/app/landgrabordigtrap/myCoins";
        httpUtils.send(HttpRequest.HttpMethod.POST,url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                HttpResp<Map<String, Integer>> httpResp = JSON.parseObject(responseInfo.result,
                        new TypeReference<HttpResp<Map<String,Integer>>>() {
                        });
                int resultCode = httpResp.getResultCode();
                // The value is only read when the result code is 10000. Any other code leaves
                // coinCount unchanged and shows a toast.
                if (resultCode == 10000) {
                    coinCount = httpResp.getResult().get("coins");
                }else {
                    Utils.getInstance().showTextToast("服务器异常,请稍后重试....");
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Utils.getInstance().showTextToast(R.string.error_network);
            }
        });
    }

    /**
     *  向好友要金币
     * @param position
     */
    private void getCoinFromFriend(final int position) {
        final InputDialog.Builder builder = new InputDialog.Builder(mContext);
        EditText editText = builder.getEditText();
        // Free text is allowed here, unlike the digits-only field in the give dialog.
        editText.setInputType(InputType.TYPE_CLASS_TEXT);
        editText.setHint("喏，送我一些金币去玩挖陷阱吧");
        final Friend remoteFriend = adapter.getItem(position);
        ImgLoader.displayAvatarWithSex(mContext, builder.getImageView(), remoteFriend.getHeadIcon(), remoteFriend.getSex());
        builder.getTitle()
                .setText(remoteFriend.getNickName());
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                InputMethodManager inputManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(builder.getEditText().getWindowToken(), 0);
                String inputContent = builder.getContent();
                // When the user leaves the field empty, the hint text is sent as the message body.
                String content = "喏，送我一些金币去玩挖陷阱吧";
                if (!TextUtils.isEmpty(inputContent)){
                    content = inputContent;
                }

                // Builds a notice with template 2 and the get-coin type. The type also makes
                // genarateMessage set the notice title to the asking wording.
                ChatDb message = genarateMessage((Friend)adapter.getItem(position),content, (XTMessage.Notice.Type1.TYPE_GET_COIN.getValue()),
                        2, "赠送金币");
                message.setSendId(conf.getUserId());
                Intent intent = new Intent(FriendListActivity.this, ChatActivity.class);
                intent.putExtra("message",message);
                intent.putExtra("friendjid", message.getUserId());
                intent.putExtra("friendname",remoteFriend.getNickName());
                intent.putExtra("friendimg",remoteFriend.getHeadIcon());
                // ChatActivity receives the prepared message plus the friend's id, name and
                // avatar, so the request appears in that friend's conversation.
                startActivityForResult(intent, REQUEST_CODE_INVITE);
                builder.getDialog().dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * 赠送好友金币
     * @param position
     */
    private void giveFiendCoin(final int position) {
        final Friend remoteFriend = adapter.getItem(position);
        final InputDialog.Builder builder = new InputDialog.Builder(mContext);
        final TextView message = builder.getMessage();
        message.setVisibility(View.VISIBLE);
        final EditText editText = builder.getEditText();
        editText.setHint("输入金币数量");
        // Only digits can be typed, so the later Long.valueOf and Integer.parseInt calls see
        // numeric text or an empty string.
        editText.setKeyListener(DigitsKeyListener.getInstance("0123456789"));
        // Rejects any edit that would push the typed amount above coinCount by returning an empty
        // string instead of the inserted text.
        editText.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest,
                                       int dstart, int dend) {
                // Leading zeros are stripped from text inserted at the start, so "007" typed into
                // an empty field becomes "7".
                if (dstart == 0) {
                    source = source.toString().replaceAll("^0+", "");
                }
                try {
                    // Appends the inserted text to the current field text and compares the result
                    // with the balance. With coinCount 50 and "5" already typed, typing "1" gives
                    // 51, which is refused with a toast. An empty result throws
                    // NumberFormatException and the edit is dropped.
                    long input = Long.parseLong(editText.getText().toString()+source);
                    if (input > coinCount) {
                        Utils.getInstance().showTextToast("赠送数量必须小于你拥有的金币数");
                        return "";
                    }
                    return source;
                } catch (NumberFormatException e) {
                    return "";
                }
            }
        }});
        message.setText(String.format("你当前有%d个金币",coinCount));
        ImgLoader.displayAvatarWithSex(mContext, builder.getImageView(), remoteFriend.getHeadIcon(), remoteFriend.getSex());
        builder.getTitle()
                .setText(remoteFriend.getNickName());
        builder.setPositiveButton("赠送", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String content = builder.getContent();
                // The checks run in order: empty input, then the amount against the balance, then
                // connectivity. The request is only sent when all three pass, and the dialog stays
                // open after any failed check.
                if (TextUtils.isEmpty(content)){
                    Utils.getInstance().showTextToast("请输入要赠送的金币数量");
                }else if (Long.valueOf(content) > coinCount){
                    Utils.getInstance().showTextToast("你的金币数不足");
                }else if(!Utils.getInstance().isNetworkAvailable(mContext)) {
                    Utils.getInstance().showTextToast(R.string.error_network);
                }else {
                    // The dialog is passed along so it can be dismissed only after the server
                    // confirms the gift.
                    giveSomeOneCoins(position, builder);
                }
            }
        });
        builder.create().show();
    }

    private void giveSomeOneCoins(final int position, final InputDialog.Builder builder) {
        HttpUtilsSign httpUtils = new HttpUtilsSign();
        final Friend remoteFriend = adapter.getItem(position);
        RequestParams params = new RequestParams();
        UserConfig conf = UserConfig.getInstance();

        params.addBodyParameter("userId", conf.getUserId());
        params.addBodyParameter("friendId", remoteFriend.getUserId());
        // The amount is read again from the dialog. It is already capped by coinCount, so it fits
        // in an int.
        final Integer count = Integer.parseInt(builder.getContent());
        params.addBodyParameter("coin", String.valueOf(count));
        String url = "https://api.landgame.example/app/landgrabordigtrap/giftGoldToFriend";

        httpUtils.send(HttpRequest.HttpMethod.POST,url, params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                HttpResp<Map<String, Object>> httpResp = JSON.parseObject(responseInfo.result,
                        new TypeReference<HttpResp<Map<String,Object>>>() {
                        });
                int resultCode = httpResp.getResultCode();
                // On success the balance is lowered locally by the gifted amount instead of being
                // fetched again. For example, 50 coins minus a gift of 20 leaves 30 for the next
                // dialog.
                if (resultCode == 10000) {
                    builder.getDialog().dismiss();
                    coinCount = coinCount - count;
                    String content= String.format(Locale.getDefault(),
                            "我已经赠送你%d金币,你可以用金币去挖陷阱哦",count);
                    // Uses template 2 with the give-coin type, and the message text names the
                    // gifted amount.
                    ChatDb message = genarateMessage((Friend)adapter.getItem(position),content, (XTMessage.Notice.Type1.TYPE_GIVE_COIN.getValue()),
                            2, "查看金币记录");
                    message.setSendId(FriendListActivity.this.conf.getUserId());
                    Intent intent = new Intent(FriendListActivity.this, ChatActivity.class);
                    intent.putExtra("message",message);
                    intent.putExtra("friendjid", message.getUserId());
                    intent.putExtra("friendname",remoteFriend.getNickName());
                    intent.putExtra("friendimg",remoteFriend.getHeadIcon());
                    startActivityForResult(intent, REQUEST_CODE_INVITE);
                }else if (9997 == resultCode || 9998 == resultCode){
                    Utils.getInstance().showTextToast(httpResp.getResultMsg());
                }else {
                  Utils.getInstance().showTextToast(R.string.tip_server_fail);
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Utils.getInstance().showTextToast(R.string.error_network);
            }
        });
    }

    private boolean isDugLand() {
        // The "game" extra selects the dug-land invite type. Any other value, including a missing
        // one, falls back to the rob-land type.
        return INTENT_GAME_DUG_LAND.equals(getIntent().getStringExtra(INTENT_GAME_TYPE));
    }

    private void inviteFriend(int position) {
        // The header offset is removed here, because in invite mode the clicked position counts
        // the header row.
        Friend remoteFriend = adapter.getItem(position-1);
        int type = isDugLand() ? XTMessage.Notice.Type1.TYPE_DUG_LAND_INVITE.getValue()
                : XTMessage.Notice.Type1.TYPE_ROB_LAND_INVITE.getValue();
        Intent intent = new Intent(this, ChatActivity.class);
        String content = "快来玩趣味社交吧";
        ChatDb message = genarateMessage(remoteFriend, content, type,
                3, "点击进入趣味社交首页");
        intent.putExtra("message", message);
        intent.putExtra("friendjid", message.getUserId());
        intent.putExtra("friendname",remoteFriend.getNickName());
        intent.putExtra("friendimg",remoteFriend.getHeadIcon());
        startActivityForResult(intent,REQUEST_CODE_INVITE);
        // The invited friend is taken out of the list right after the chat is opened, so the same
        // friend cannot be invited again from this screen.
        friendData.remove(remoteFriend);
        adapter.notifyDataSetChanged();
    }

    private ChatDb genarateMessage(Friend remoteFriend,String content, int type, int templet, String jumptitle) {
        ChatDb message = new ChatDb();
        message.setSendImg(conf.getUserPhotoUrl());
        message.setSendName(conf.getNickName());
        message.setContent(content);
        message.setMsgType(MessageType.TYPE_TEXT_NORMAL.ordinal());
        message.setSendId(conf.getUserId());
        message.setMsgTime(System.currentTimeMillis());
        // The message id comes from the IM networking handler and is seeded with the user id
        // parsed as an int. A non-numeric user id would throw here.
        message.setId(IMManager.getInstance(getApplication()).getNetWorkingHandler().newSendId(Integer.parseInt(conf.getUserId())));
        message.setStatus(1);
        XTMessage xtMessage = new XTMessage();
        List<XTMessage.Notice> datas = new ArrayList<>();
        XTMessage.Notice notice = new XTMessage.Notice();
        notice.setContent(content);
        notice.setJumptitle(jumptitle);
        // Only the get-coin type gets the asking title. Every other type, invites included, gets
        // the giving title.
        notice.setTitle(type == XTMessage.Notice.Type1.TYPE_GET_COIN.getValue() ? "向你要金币" : "送你金币");
        notice.setType(type);
        notice.setImg("");
        notice.setJump(1);
        datas.add(notice);
        xtMessage.setData(datas);
        xtMessage.setTemplate(templet);
        message.setUserId(remoteFriend.getUserId());
        // The notice list and template are stored as a JSON string in the message's extra field.
        message.setExtJson(JSON.toJSONString(xtMessage));
        return message;
    }

    private void getFriendList() {
        // This local name shadows the field. Invite mode asks for the invitable friends list, and
        // the other modes ask for the plain friends list.
        String action = isInvite() ? "landgrabordigtrap/inviteFriendsList" : "landgrabordigtrap/friendsList";
        HttpUtilsSign httpUtils = new HttpUtilsSign();
        RequestParams params = new RequestParams();
        UserConfig conf = UserConfig.getInstance();
        params.addBodyParameter("userId", conf.getUserId());
        String url = "https://api.landgame.example/app/" + action;
        httpUtils.send(HttpRequest.HttpMethod.POST,url, params, new RequestCallBackChild() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Toast.makeText(context, R.string.error_network, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String time) {
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    int resultCode = jsonObject.getInt("resultCode");
                    LogUtil.i("APP", "获取好友列表的数据" + jsonObject.toString());
                    if (resultCode == 10000){
                        List<Friend> temp;
                        // In invite mode the array under result.data is mapped straight onto
                        // Friend objects by fastjson, and the empty text is changed to the invite
                        // wording.
                        if (isInvite()) {
                            JSONObject fileJson = jsonObject.getJSONObject("result");
                            JSONArray data = fileJson.getJSONArray("data");
                            temp = JSON.parseObject(data.toString(),
                                    new TypeReference<List<Friend>>() {
                                    });
                            empty.setText("暂无可邀请的好友，你的好友都在玩此游戏");
                            empty.setTextColor(Color.parseColor("#545047"));
                            // For an empty invite list the automatic empty view is detached and
                            // the label is shown by hand. The extra header slot keeps the adapter
                            // count at 1, so the list would never count as empty.
                            if (temp.isEmpty()) {
                                listview.setEmptyView(null);
                                empty.setVisibility(View.VISIBLE);
                            }
                        } else {
                            temp = getData(jsonObject);
                        }
                        // Results are appended rather than replacing the list, so the single call
                        // made from initData fills it once.
                        friendData.addAll(temp);
                        adapter.notifyDataSetChanged();
                    }else {
                        Toast.makeText(context, R.string.error_network, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private List<Friend> getData(JSONObject json) throws JSONException {
        List<Friend> list = new ArrayList<>();
        JSONObject fileJson = json.getJSONObject("result");
        JSONArray data = fileJson.getJSONArray("data");
        if (!list.isEmpty() && list.size() == data.length()) {
            return list;
        } else {
            list.clear();
            // Each entry is built field by field. A missing nickName or headIcon becomes an empty
            // string.
            for (int i = 0; i < data.length(); i++) {
                Friend friend = new Friend();
                JSONObject obj = data.getJSONObject(i);
                String str = obj.optString("nickName", "");
                // optInt returns 0 when the field is absent, so such an entry gets the user id
                // "0".
                String userId = String.valueOf(obj.optInt("userId"));
                String icon = obj.optString("headIcon", "");
                friend.setNickName(str);
                friend.setUserId(userId);
                friend.setHeadIcon(icon);
                // An entry whose id is "1" is left out of the returned list. It is still recorded
                // in the friend map below.
                if (!"1".equals(userId))
                list.add(friend);
                adapter.notifyDataSetChanged();
                // Each parsed id is recorded as a key in the application-wide friend map with an
                // empty value.
                ApplicationLike.staticUserFriendMap.put(userId, "");
            }
            return list;
        }
    }

    private boolean isInvite() {
        // All invite-specific behaviour, including the header row and the position offset, depends
        // on this comparison with the intent's action extra.
        return INTENT_ACTION_INVITE.equals(titleName);
    }

}
