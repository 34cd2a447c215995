package com.evbevio.cyrivel.activity.page4;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.evbevio.cyrivel.ApplicationLike;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.ThreadManager;
import com.evbevio.cyrivel.activity.page4.groupbook.GroupBookSettingActivity;
import com.evbevio.cyrivel.activity.page5.mine.homepage.HomePageActivity;
import com.evbevio.cyrivel.activity.plus.CommonGeoFenceActivity;
import com.evbevio.cyrivel.activity.plus.choosephoto.ChoosePhotoActivity;
import com.evbevio.cyrivel.adapter.GroupChatAdapter;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.http.APIClient;
import com.evbevio.cyrivel.im.listener.IMessageDispatchListener;
import com.evbevio.cyrivel.im.listener.IMessageStatusListener;
import com.evbevio.cyrivel.im.listener.MessageDispatcher;
import com.evbevio.cyrivel.im.listener.MessageStatusDispatcher;
import com.evbevio.cyrivel.model.ChatDb;
import com.evbevio.cyrivel.model.ConversationDb;
import com.evbevio.cyrivel.model.FightGroupsInfoVO;
import com.evbevio.cyrivel.model.FightGroupsMemberVO;
import com.evbevio.cyrivel.model.GroupChatDB;
import com.evbevio.cyrivel.model.GroupChatMemberDB;
import com.evbevio.cyrivel.model.HttpResp;
import com.evbevio.cyrivel.model.MagicFace;
import com.evbevio.cyrivel.model.MessageType;
import com.evbevio.cyrivel.storage.ConversationManager;
import com.evbevio.cyrivel.storage.MessageManager;
import com.evbevio.cyrivel.util.GroupChatDbUtil;
import com.evbevio.cyrivel.util.ImageUtil;
import com.evbevio.cyrivel.util.RequestCallBackChild;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.EmotionEditText;
import com.evbevio.cyrivel.view.MagicGridView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.cyrivel.msgsys.network.protocol.response.ChatMessageResp;
import com.cyrivel.msgsys.network.protocol.response.Message;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.litepal.crud.DataSupport;

import pl.droidsonroids.gif.GifImageView;

/**
 * Group chat of a group tour (拼团). Messages carry the group id (set by SendAsyncTask from
 * mGroupId) and go to the conversation "G"+groupId. The group and its members are read from the
 * local tables and refreshed from v2/fightgroups/queryFightGroupsInfo.
 */
public class GroupChatActivity extends BaseChatActivity implements FaceControllerListener,
        IMessageDispatchListener, IMessageStatusListener, AdapterView.OnItemClickListener {

    public static final String EXTRA_GROUP_ID = "com.evbevio.cyrivel.EXTRA_GROUP_ID";
    public static final String EXTRA_IS_NEW_JOIN = "com.evbevio.cyrivel.EXTRA_IS_NEW_JOIN";

    /**
     * Panel tags, numbered as ChatActivity.switchBottomPanel numbers them; the choose and magic
     * fragments go back to the extend panel with 4.
     */
    private static final int PANEL_TEXT = 1;
    private static final int PANEL_EMOJ = 3;
    private static final int PANEL_EXTEND = 4;
    private static final int PANEL_HI = 5;

    private static final int REQUEST_CODE_PHOTO = 1005;
    private static final int REQUEST_CODE_LOCATION = 2001;
    private static final int REQUEST_CODE_ALERT = 2002;
    private static final int REQUEST_CODE_SETTING = 2003;
    private static final int SINGLE_MSG_MAX_LENGTH = 2000;

    private EmotionEditText mContent;
    private Button mOk;
    private FrameLayout mExpandContainer;
    private TextView mTitle;

    private EmotionFragment emotionFragment;
    private GroupExtendFragment extendFragment;
    private MagicFragment magicFragment;

    private GroupChatDB mGroupChatDB;
    private final Map<Integer, GroupChatMemberDB> mMemberMap = new HashMap<>();
    /**
     * Ids picked with 呼叫 for the next text message, comma separated as ChatDb.at holds them.
     */
    private String mAtUserIds = "";

    public static void actionStart(Context context, boolean isNewJoin, int groupId) {
        Intent intent = new Intent(context, GroupChatActivity.class);
        intent.putExtra(EXTRA_GROUP_ID, groupId);
        intent.putExtra(EXTRA_IS_NEW_JOIN, isNewJoin);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_group_chat;
    }

    @Override
    protected boolean hasActionBar() {
        return false;
    }

    @Override
    public boolean shouldDispathEvent() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init(getIntent());
        initView();
        loadHistory();
        queryGroupInfo();
        autoSendMessage(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        int groupId = intent.getIntExtra(EXTRA_GROUP_ID, 0);
        if (groupId != mGroupId) {
            init(intent);
            updateTitle();
            chatAdapter = new GroupChatAdapter(messages, this, mMemberMap, true);
            bindAdapter();
            messages.clear();
            loadHistory();
            queryGroupInfo();
        }
        autoSendMessage(intent);
    }

    private void init(Intent intent) {
        mGroupId = intent.getIntExtra(EXTRA_GROUP_ID, 0);
        mAtUserIds = "";
        // Group messages are addressed to the group's conversation id, "G" + group id.
        friendId = ConversationManager.getInstance(getApplication()).getConvIdByGroupId(mGroupId);
        mConversation = ConversationManager.getInstance(getApplication()).queryConversationByGroupId(mGroupId);
        List<GroupChatDB> groups = DataSupport.where("groupid=?", String.valueOf(mGroupId)).find(GroupChatDB.class);
        mGroupChatDB = groups.isEmpty() ? null : groups.get(0);
        mMemberMap.clear();
        for (GroupChatMemberDB member : GroupChatDbUtil.loadGroupChatMemberData(mGroupId)) {
            mMemberMap.put(member.getUserId(), member);
        }
        if (mGroupChatDB != null) {
            friendName = mGroupChatDB.getName();
            friendHeadIcon = mGroupChatDB.getHeadIcon();
        } else if (mConversation != null) {
            friendName = mConversation.getTitle();
            friendHeadIcon = mConversation.getCovPhoto();
        } else {
            friendName = null;
            friendHeadIcon = null;
        }
    }

    private void initView() {
        mTitle = (TextView) findViewById(R.id.title);
        mContent = (EmotionEditText) findViewById(R.id.content);
        mOk = (Button) findViewById(R.id.ok);
        mExpandContainer = (FrameLayout) findViewById(R.id.container);
        gifImageView = (GifImageView) findViewById(R.id.gifImageView);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.iv_setting).setOnClickListener(this);
        findViewById(R.id.emoj).setOnClickListener(this);
        findViewById(R.id.add).setOnClickListener(this);
        mOk.setOnClickListener(this);
        mContent.setOnClickListener(this);
        updateTitle();
        chatAdapter = new GroupChatAdapter(messages, this, mMemberMap, true);
        bindAdapter();
    }

    private void bindAdapter() {
        ((GroupChatAdapter) chatAdapter).setOnItemClickListener(new GroupChatAdapter.OnItemClickListener() {
            @Override
            public void onItemAvatarClickListener(int userId) {
                HomePageActivity.actionStart(mContext, String.valueOf(userId));
            }
        });
        chatAdapter.setOnItemActionListener(this);
        listView.setAdapter(chatAdapter);
        chatAdapter.setListview(listView);
    }

    private void updateTitle() {
        String name = TextUtils.isEmpty(friendName) ? "" : friendName;
        if (mGroupChatDB != null && mGroupChatDB.getPeopleNum() > 0) {
            name = name + "(" + mGroupChatDB.getPeopleNum() + ")";
        }
        mTitle.setText(name);
    }

    /**
     * Loads the newest MESSAGE_LIMIT messages of the group and marks the group's messages read.
     */
    private void loadHistory() {
        List<ChatDb> list = MessageManager.getInstance(getApplication())
                .queryGroupMsgByGroupId(mGroupId, Integer.MAX_VALUE, MESSAGE_LIMIT);
        Collections.reverse(list);
        messages.clear();
        messages.addAll(list);
        chatAdapter.notifyDataSetChanged();
        listView.setSelection(chatAdapter.getCount() - 1);
        MessageManager.getInstance(getApplication()).updateGroupChatMsgReadStateByGroupId(mGroupId);
    }

    /**
     * Refreshes the group row and its members from the server and stores them, so the settings
     * screen and the avatars see the current group.
     */
    private void queryGroupInfo() {
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("groupId", String.valueOf(mGroupId));
        final int requestGroupId = mGroupId;
        APIClient.get("https://api.groupapp.example/service/app/v2/fightgroups/queryFightGroupsInfo", params, new RequestCallBackChild() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String s) {
                HttpResp<FightGroupsInfoVO> httpResp = JSON.parseObject(responseInfo.result, new TypeReference<HttpResp<FightGroupsInfoVO>>() {
                });
                if (httpResp.getResultCode() != 10000 || httpResp.getResult() == null
                        || requestGroupId != mGroupId) {
                    return;
                }
                FightGroupsInfoVO info = httpResp.getResult();
                if (mGroupChatDB == null) {
                    mGroupChatDB = new GroupChatDB();
                }
                mGroupChatDB.updateGroupChatData(info);
                final GroupChatDB group = mGroupChatDB;
                final List<FightGroupsMemberVO> newMembers = new ArrayList<>();
                if (info.getItem() != null) {
                    for (FightGroupsMemberVO member : info.getItem()) {
                        if (!mMemberMap.containsKey(member.getUserId())) {
                            newMembers.add(member);
                            GroupChatMemberDB memberDB = new GroupChatMemberDB();
                            memberDB.setUserId(member.getUserId());
                            memberDB.setName(member.getNickName());
                            memberDB.setHeadIcon(member.getHeadIcon());
                            memberDB.setSex(member.getSex());
                            mMemberMap.put(member.getUserId(), memberDB);
                        }
                    }
                }
                ThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                    @Override
                    public void run() {
                        GroupChatDbUtil.updateGroupChatDB(group);
                        for (FightGroupsMemberVO member : newMembers) {
                            GroupChatDbUtil.saveGroupChatMemberDB(member);
                            GroupChatDbUtil.saveGroupChatMemberRelationDB(group.getGroupId(), member);
                        }
                    }
                });
                friendName = mGroupChatDB.getName();
                friendHeadIcon = mGroupChatDB.getHeadIcon();
                updateTitle();
                chatAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.iv_setting:
                if (mGroupChatDB != null) {
                    GroupBookSettingActivity.startForResult(this, mGroupChatDB,
                            new ArrayList<>(mMemberMap.values()), REQUEST_CODE_SETTING);
                }
                break;
            case R.id.ok:
                if (!TextUtils.isEmpty(mContent.getText().toString().trim())) {
                    sendMulMsg(mContent.getText().toString());
                }
                break;
            case R.id.emoj:
                switchBottomPanel(mExpandContainer.getVisibility() == View.VISIBLE && emotionFragment != null
                        && emotionFragment.isVisible() ? PANEL_TEXT : PANEL_EMOJ);
                break;
            case R.id.add:
                switchBottomPanel(mExpandContainer.getVisibility() == View.VISIBLE && extendFragment != null
                        && extendFragment.isVisible() ? PANEL_TEXT : PANEL_EXTEND);
                break;
            case R.id.content:
                switchBottomPanel(PANEL_TEXT);
                break;
        }
    }

    /**
     * Shows the panel for the tag (1 text, 3 faces, 4 extend grid, 5 magic faces) in the bottom
     * container; text hides the container and opens the keyboard.
     */
    public void switchBottomPanel(int tag) {
        if (tag == PANEL_TEXT) {
            mExpandContainer.setVisibility(View.GONE);
            showSoftKeyBoard(mContent);
            return;
        }
        hideSoftKeyBoard();
        if (tag == PANEL_EMOJ) {
            if (emotionFragment == null) {
                emotionFragment = EmotionFragment.newInstance();
            }
            getSupportFragmentManager().beginTransaction().replace(R.id.container, emotionFragment).commit();
        } else if (tag == PANEL_EXTEND) {
            if (extendFragment == null) {
                extendFragment = GroupExtendFragment.newInstance();
                extendFragment.setOnItemClickListener(this);
            }
            getSupportFragmentManager().beginTransaction().replace(R.id.container, extendFragment).commit();
        } else if (tag == PANEL_HI) {
            if (magicFragment == null) {
                magicFragment = MagicFragment.newInstance(true);
                magicFragment.setOnItemClickListener(new MagicGridView.OnItemClickListener() {
                    @Override
                    public void onItemClick(MagicFace face) {
                        sendMagicMessage(face.getId(), face.getDescription()
                                , "http://res.chat.example/img/" + face.getUrl()
                                , "http://res.chat.example/img/" + face.getFullUrl()
                                , "http://res.chat.example/img/" + face.getImg());
                    }
                });
            }
            getSupportFragmentManager().beginTransaction().replace(R.id.container, magicFragment).commit();
        }
        mExpandContainer.setVisibility(View.VISIBLE);
        listView.setSelection(chatAdapter.getCount() - 1);
    }

    /**
     * Extend grid, in GroupExtendFragment's order: 照片, 呼叫, 位置, 旅程, 摄影集, 出行数据, Say Hi.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (position) {
            case 0:
                startActivityForResult(new Intent(this, ChoosePhotoActivity.class).putExtra("maxcount", 6),
                        REQUEST_CODE_PHOTO);
                break;
            case 1:
                GroupAlertSelectActivity.startForResult(this, new ArrayList<>(mMemberMap.values()), REQUEST_CODE_ALERT);
                break;
            case 2:
                startActivityForResult(new Intent(this, CommonGeoFenceActivity.class)
                        .putExtra("KEY_SEARCH_TYPE", "SEARCH_TYPE_CHAT"), REQUEST_CODE_LOCATION);
                break;
            case 6:
                switchBottomPanel(PANEL_HI);
                break;
            default:
                break;
        }
    }

    @Override
    public void onAvatarLongClick(View v, int position) {
        // A long press on a member's avatar calls that member.
        ChatDb item = chatAdapter.getItem(position);
        if (!TextUtils.equals(item.getSendId(), userId)) {
            addAt(item.getSendId(), item.getSendName());
        }
    }

    private void addAt(String atUserId, String name) {
        mAtUserIds = TextUtils.isEmpty(mAtUserIds) ? atUserId : mAtUserIds + "," + atUserId;
        insert("@" + name + " ");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_LOCATION) {
            if (resultCode == 1001 && data != null) {
                double lat = data.getDoubleExtra("lat", 0);
                double lon = data.getDoubleExtra("lon", 0);
                String addr = data.getStringExtra("addr");
                ChatDb chat = new ChatDb();
                chat.setContent(lat + "#geo$" + lon + "#geo$" + addr);
                chat.setUserId(friendId);
                chat.setSendId(userId);
                chat.setMsgTime(System.currentTimeMillis());
                chat.setMsgType(MessageType.TYPE_LOCATION.ordinal());
                chat.setSendImg(myImg);
                chat.setSendName(myName);
                chat.setId(generateMessageId(Integer.parseInt(userId)));
                new SendAsyncTask(chat).execute();
            }
        } else if (resultCode == Activity.RESULT_OK || resultCode == 100) {
            if (requestCode == REQUEST_CODE_PHOTO && data != null && data.getIntExtra("code", -1) == 100) {
                sendImageMessage(data.getStringArrayListExtra("paths"));
            } else if (requestCode == REQUEST_CODE_ALERT && data != null) {
                addAt(data.getStringExtra(GroupAlertSelectActivity.EXTRA_USER_ID),
                        data.getStringExtra(GroupAlertSelectActivity.EXTRA_USER_NAME));
            } else if (requestCode == REQUEST_CODE_SETTING && data != null
                    && data.getBooleanExtra(GroupBookSettingActivity.EXTRA_QUIT, false)) {
                finish();
            }
        }
    }

    /**
     * Splits long text into messages of at most SINGLE_MSG_MAX_LENGTH characters and clears the
     * input. Called members ride on the first part only.
     */
    private void sendMulMsg(String text) {
        while (text.length() > SINGLE_MSG_MAX_LENGTH) {
            sendMessage(text.substring(0, SINGLE_MSG_MAX_LENGTH));
            mAtUserIds = "";
            text = text.substring(SINGLE_MSG_MAX_LENGTH);
        }
        sendMessage(text);
        mContent.setText("");
        mAtUserIds = "";
    }

    /**
     * Runs for each message handed to SendAsyncTask: stores it (a resend updates its row), shows
     * it and moves the group conversation to it. Text that calls members is sent as an @ message.
     */
    @Override
    protected void updateMsgConv(ChatDb msg) {
        if (!TextUtils.isEmpty(mAtUserIds) && msg.getMsgType() == MessageType.TYPE_TEXT_NORMAL.ordinal()) {
            msg.setAt(mAtUserIds);
            msg.setMsgType(MessageType.TYPE_AT.ordinal());
        }
        if (MessageManager.getInstance(getApplication()).getMsgCount(msg.getId()) == 0L) {
            msg.setkId((int) MessageManager.getInstance(getApplication()).insert(msg));
            messages.add(msg);
            chatAdapter.notifyDataSetChanged();
            listView.setSelection(chatAdapter.getCount() - 1);
        } else {
            MessageManager.getInstance(getApplication()).saveOrUpdate(msg);
        }
        ConversationDb conv = mConversation != null ? mConversation : new ConversationDb();
        conv.setConvId(friendId);
        conv.setGroupId(mGroupId);
        conv.setCovType(ConversationManager.CONVERSATION_TYPE_NORMAL);
        conv.setTitle(friendName);
        conv.setCovPhoto(friendHeadIcon);
        conv.setSenderId(userId);
        conv.setSendName(myName);
        conv.setCovTime(String.valueOf(msg.getMsgTime()));
        conv.setCovContent(Utils.getInstance().getConvContent(msg.getMsgType(), msg.getContent()));
        conv.setMagicImageUrl(msg.getMsgType() == MessageType.TYPE_FACE_MAGIC.ordinal()
                ? msg.getExtJSONObject().optString("img") : "");
        ConversationManager.getInstance(getApplication()).saveOrUpdate(conv);
        mConversation = ConversationManager.getInstance(getApplication()).queryConversationByGroupId(mGroupId);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MessageDispatcher.getInstance().register(this);
        MessageStatusDispatcher.getInstance().register(this);
    }

    @Override
    protected void onPause() {
        if (mConversation != null) {
            mConversation.setDraft(mContent.getText().toString().trim());
        }
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        MessageDispatcher.getInstance().unregister(this);
        MessageStatusDispatcher.getInstance().unregister(this);
    }

    @Override
    public void onBackPressed() {
        if (mExpandContainer.getVisibility() == View.VISIBLE) {
            mExpandContainer.setVisibility(View.GONE);
        } else {
            chatAdapter.stopPlay();
            super.onBackPressed();
        }
    }

    /**
     * Messages of this group are shown as they arrive (the stored copy's row id is kept) and
     * marked read; other chats are left to the conversation list.
     */
    @Override
    public void onReceiveChatMessage(Message message) {
        if (message == null || message.getGroupId() != mGroupId) {
            return;
        }
        final ChatDb msg = ChatDb.fromChatSyncMsg(message);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ChatDb stored = MessageManager.getInstance(getApplication()).query(msg.getId());
                if (stored != null) {
                    msg.setkId(stored.getkId());
                }
                messages.add(msg);
                chatAdapter.notifyDataSetChanged();
                listView.setSelection(chatAdapter.getCount() - 1);
                MessageManager.getInstance(getApplication()).updateGroupChatMsgReadStateByGroupId(mGroupId);
            }
        });
    }

    @Override
    public void onReceiveNotifyMessage(Message message) {

    }

    @Override
    public void onProcessing(String sid) {

    }

    /**
     * Status 0 marks the message sent, any other status failed.
     */
    @Override
    public void onSuccess(String sid, ChatMessageResp chatResp) {
        if (chatResp != null) {
            processSendedMsgStatus(sid, chatResp.getStatus() == 0 ? 0 : -1);
        }
    }

    @Override
    public void onFail(String sid, int errCode) {
        if (errCode == 2) {
            processSendedMsgStatus(sid, -1);
        }
    }

    private void processSendedMsgStatus(final String sid, final int status) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (ChatDb item : messages) {
                    if (TextUtils.equals(sid, item.getId())) {
                        item.setStatus(status);
                        MessageManager.getInstance(ApplicationLike.getApplicationContext()).saveOrUpdate(item);
                        chatAdapter.notifyDataSetChanged();
                        break;
                    }
                }
            }
        });
    }

    @Override
    public void sendCustomFace(CharSequence text) {
        if (sendMessageIntercept()) {
            sendMessage(text.toString());
        }
    }

    /**
     * Returns the key text with a 31 dp image span of the asset over it; without the asset only
     * the text.
     */
    @Override
    public SpannableStringBuilder getFace(String assetImg, String key) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        InputStream in = null;
        try {
            builder.append(key);
            in = getAssets().open(assetImg);
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            Bitmap scaled = ImageUtil.zoomImage(bitmap, Utils.Dp2Px(31), Utils.Dp2Px(31));
            bitmap.recycle();
            builder.setSpan(new ImageSpan(mContext, scaled), builder.length() - key.length(), builder.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return builder;
    }

    @Override
    public void insert(CharSequence text) {
        int start = Selection.getSelectionStart(mContent.getText());
        int end = Selection.getSelectionEnd(mContent.getText());
        if (start != end) {
            mContent.getText().replace(start, end, "");
        }
        int cursor = Selection.getSelectionEnd(mContent.getText());
        if (cursor < 0) {
            cursor = mContent.getText().length();
        }
        mContent.getText().insert(cursor, text);
        mContent.setEmojText(mContent.getText().toString(), 20);
        mContent.setSelection(Math.min(cursor + text.length(), mContent.getText().length()));
    }

    /**
     * Removes a whole "[..]" face before the cursor, else one character or the selection.
     */
    @Override
    public void delete() {
        Editable editable = mContent.getText();
        int end = Selection.getSelectionEnd(editable);
        int start = Selection.getSelectionStart(editable);
        if (editable.length() == 0 || end <= 0) {
            return;
        }
        if (start != end) {
            editable.delete(start, end);
            return;
        }
        String before = editable.toString().substring(0, end);
        String face = null;
        if (before.endsWith("]")) {
            Matcher m = Pattern.compile("(\\[)[\u4E00-\u9FA5]+(\\])").matcher(before);
            while (m.find()) {
                face = m.group();
            }
        }
        editable.delete(face != null && before.endsWith(face) ? end - face.length() : end - 1, end);
    }
}
