/*
 * Runs a one-to-one chat screen with a user who may not be a mutual contact. The screen loads
 * recent stored messages, restores a saved draft, and lets the user switch between the soft
 * keyboard, an emoji panel and a magic-face panel. onCreate calls init, initData and initView in
 * that order because each step uses what the one before set up: the intent extras, the adapter and
 * the loaded list. Sent text is cut into pieces of at most 2000 characters. Replies from the
 * message dispatchers arrive between onResume and onStop and update the matching row. An HTTP
 * relationship check decides which follow or friend-request tip to show, and onPause saves the
 * draft into the conversation row and, for strangers, into the shared summary row with id "70".
 */
package com.evbevio.cyrivel.activity.page4;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.IntRange;
import android.text.Editable;
import android.text.Html;
import android.text.Selection;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import cn.dreamtobe.kpswitch.util.KPSwitchConflictUtil;
import cn.dreamtobe.kpswitch.util.KeyboardUtil;
import cn.dreamtobe.kpswitch.widget.KPSwitchPanelLinearLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.evbevio.cyrivel.ApplicationLike;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.adapter.StrangeChatAdapter;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.glide.ImgLoader;
import com.evbevio.cyrivel.http.APIClient;
import com.evbevio.cyrivel.http.HttpUtilsSign;
import com.evbevio.cyrivel.im.listener.IMessageDispatchListener;
import com.evbevio.cyrivel.im.listener.IMessageStatusListener;
import com.evbevio.cyrivel.im.listener.MessageDispatcher;
import com.evbevio.cyrivel.im.listener.MessageStatusDispatcher;
import com.evbevio.cyrivel.model.AirLineFriend;
import com.evbevio.cyrivel.model.ChatDb;
import com.evbevio.cyrivel.model.ConversationDb;
import com.evbevio.cyrivel.model.FollowResponse;
import com.evbevio.cyrivel.model.HttpResp;
import com.evbevio.cyrivel.model.MagicFace;
import com.evbevio.cyrivel.model.MessageType;
import com.evbevio.cyrivel.model.QueryUserInfoChatSet;
import com.evbevio.cyrivel.model.UpdateAttentionStatusMsg;
import com.evbevio.cyrivel.model.UserDB;
import com.evbevio.cyrivel.storage.ConversationManager;
import com.evbevio.cyrivel.storage.MessageManager;
import com.evbevio.cyrivel.storage.NoticeMessageManager;
import com.evbevio.cyrivel.util.BlurBehind;
import com.evbevio.cyrivel.util.ImageUtil;
import com.evbevio.cyrivel.util.KeyboardStatusDetector;
import com.evbevio.cyrivel.util.LogUtil;
import com.evbevio.cyrivel.util.RequestCallBackChild;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.util.gifHelper.AlxGifHelper;
import com.evbevio.cyrivel.view.EmotionEditText;
import com.evbevio.cyrivel.view.MagicGridView;
import com.evbevio.cyrivel.view.PullHeaderListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.cyrivel.msgsys.network.protocol.response.ChatMessageResp;
import com.cyrivel.msgsys.network.protocol.response.Message;

import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

/**
 * <p>消息聊天界面</p>
 */

public class StrangerChatActivity extends BaseChatActivity implements FaceControllerListener
        , IMessageDispatchListener, IMessageStatusListener {

    @Override
    public boolean shouldDispathEvent() {
        return false;
    }

    /**
     * The KPSwitch helpers show this panel layout in place of the soft keyboard. It is passed to
     * KeyboardUtil.attach, KPSwitchConflictUtil.attach, showKeyboard, switchPanelAndKeyboard and
     * hidePanelAndKeyboard.
     */
    @BindView(R.id.switchPanelLayout)
    KPSwitchPanelLinearLayout mSwitchPanelLayout;
    /**
     * The message input. Its text enables the send button, becomes the draft in onPause, is split
     * by sendMulMsg, and receives emoji tokens through insert and delete.
     */
    @BindView(R.id.content)
    EmotionEditText mContent;

    @BindView(R.id.ok)
    Button mOk;
    /**
     * The initView listeners keep the selected state of the hi button and the emoji button
     * opposite to each other, so at most one of them shows as active.
     */
    @BindView(R.id.hi)
    ImageButton mHiIB;
    @BindView(R.id.emoj)
    ImageButton mEmojIB;
    /**
     * Holds whichever fragment toggleExpandPanel last placed with replace: the emoji fragment or
     * the magic-face fragment. A touch-down on the list checks its visibility to decide whether to
     * close the panel.
     */
    @BindView(R.id.container)
    FrameLayout mExpandContainer;

    /**
     * Made visible only in init, when chatFrom is 1 and a "flight" extra is present. Otherwise it
     * keeps its layout visibility.
     */
    @BindView(R.id.flight_panel)
    LinearLayout flightPanel;
    @BindView(R.id.to_city)
    TextView mToCity;
    @BindView(R.id.time)
    TextView mTime;
    @BindView(R.id.address)
    TextView mAddress;
    @BindView(R.id.root)
    LinearLayout root;
    @BindView(R.id.image)
    ImageView mAvatar;
    @BindView(R.id.title)
    TextView mTitle;
    /**
     * The tip line and the action button are filled in by displayUserRelation or
     * queryWhetherApplyNotice. After a follow, friend request or accept succeeds, the tip is
     * hidden with GONE and the button with INVISIBLE.
     */
    @BindView(R.id.follow_tip)
    TextView mFollowTip;
    @BindView(R.id.tv_follow)
    TextView mTvFollow;
    @BindView(R.id.fl_input_bar)
    FrameLayout mInputBarFl;

    private static final int PANEL_EMOJ = 0;
    private static final int PANEL_HI = 1;
    private static final int PANEL_TXT = 2;

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_stranger_chat;
    }

    /**
     * The preference file and key that cache the message limit across launches. Reads fall back to
     * 10 when nothing is stored yet, and getMessageRecord overwrites the value after a successful
     * response.
     */
    private static final String PREF_CONFIG = "PREF_CONFIG.config";
    private static final String PREF_CONFIG_KEY_MSG_COUNT = "PREF_CONFIG_KEY_MSG_COUNT";
    /**
     * 单条消息最大限制
     */
    private static final int SINGLE_MSG_MAX_LENGTH = 2000;

    /**
     * First filled from preferences in init, then replaced by the server count when
     * getMessageRecord answers. It is pushed into the StrangeChatAdapter each time it changes.
     */
    private int messageLimit;
    /**
     * Starts true. displayUserRelation sets it, and a follow with a mutual result or an accepted
     * request clears it. It decides whether onPause and updateMsgConv also update the "70" summary
     * row, and which isStranger flag new conversation rows get.
     */
    boolean isStranger = true;
    /**
     * Both fragments are created on first use in toggleExpandPanel and reused after that, so the
     * magic-face click listener is attached only once.
     */
    EmotionFragment emotionFragment;
    MagicFragment magicFragment;

    @Override
    protected boolean hasActionBar() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the window opens with the soft keyboard hidden, whatever
        // focus the layout gives the input.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);

        // 初始化视图
        init(getIntent());
        // init must run first because it reads the extras, clears messages and installs a new
        // adapter. initData then fills that list, and initView reads friendName and chatAdapter.
        initData();
        initView();
        // Uses the blurred snapshot that the actionStart helpers capture with BlurBehind.execute
        // before launching, tinted with a light grey filter.
        BlurBehind.getInstance().withFilterColor(Color.parseColor("#F0F0F0")).setBackground(this);
        autoSendMessage(getIntent());
        if (listView instanceof PullHeaderListView) {
            PullHeaderListView pullHeaderListView = (PullHeaderListView) listView;
            // The header is measured with unspecified specs, then given a top padding of minus its
            // own height. It therefore starts fully hidden above the list, and the same height is
            // handed to setHeaderView for the pull behaviour.
            final View headerView = View.inflate(this, R.layout.item_msg_tip, null);
            headerView.measure(0, 0);
            final int height = headerView.getMeasuredHeight();
            headerView.setPadding(0, -height, 0, 0);
            pullHeaderListView.setHeaderView(height, headerView);
            TextView tv = (TextView) headerView.findViewById(R.id.content);
            tv.setText("互相关注后可以保留更多消息记录");
            // chatFrom values 1 and 2 match the EXTRA_CHAT_FROM values that actionFlightStart and
            // actionHotelStart put in the intent. For those, the header tip is blanked, and for 1
            // the title is cleared as well.
            if (chatFrom == 1 || chatFrom == 2) {
                tv.setText("");
                tv.setBackgroundColor(Color.TRANSPARENT);
            }
            if (chatFrom == 1) {
                mTitle.setText("");
            }
        }
        // Runs last so that restoring a draft opens the keyboard over the finished layout. With no
        // draft, the magic-face panel opens instead.
        setDraft();
    }

    @OnTextChanged(R.id.content)
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Whitespace-only text still enables the button. onClick trims the text again and sends
        // nothing in that case.
        mOk.setEnabled(!s.toString().isEmpty());
    }

    private void initView() {
        // The title comes from the friendName extra. displayUserRelation then loads the avatar and
        // the tip asynchronously.
        mTitle.setText(friendName);
        displayUserRelation();// 添加显示是否被别人关注的提示
        gifImageView = (GifImageView) findView(R.id.gifImageView);
        listView.setDividerHeight(0);
        listView.setSelector(new ColorDrawable(0));
        // Whenever the keyboard opens, the list jumps to its end so the newest message stays above
        // the input bar.
        KeyboardUtil.attach(this, mSwitchPanelLayout, new KeyboardUtil.OnKeyboardShowingListener() {
            @Override
            public void onKeyboardShowing(boolean isShowing) {
                if (isShowing)
                    listView.setSelection(chatAdapter.getCount());
            }
        });
        // Bind the keyboard views: the panel view, the content edit view,
        // the switch-panel button which is used to trigger panel.
        KPSwitchConflictUtil.attach(mSwitchPanelLayout, mEmojIB, mContent,
                new KPSwitchConflictUtil.SwitchClickListener() {
                    // If the hi panel is showing, an emoji click swaps the panel's content
                    // straight to emoji instead of returning to the keyboard. Otherwise the emoji
                    // fragment is loaded only when switchToPanel is true.
                    @Override
                    public void onClickSwitch(View v, boolean switchToPanel) {
                        if (mHiIB.isSelected()) {
                            toggleExpandPanel(PANEL_EMOJ);
                            mEmojIB.setSelected(true);
                        } else {
                            if (switchToPanel) {
                                toggleExpandPanel(PANEL_EMOJ);
                                chatAdapter.notifyDataSetChanged();
                            }
                            mEmojIB.setSelected(switchToPanel);
                        }
                        // Whatever branch ran above, the hi button ends up with the opposite
                        // selected state of the emoji button.
                        mHiIB.setSelected(!mEmojIB.isSelected());
                        // On returning to the keyboard, the list scrolls back to the newest
                        // message.
                        if (!switchToPanel)
                            listView.setSelection(chatAdapter.getCount());
                    }
                });
        mHiIB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The hi button is not bound through KPSwitchConflictUtil.attach, so it toggles
                // the panel and keyboard by hand. The returned flag is true when the panel is now
                // showing.
                boolean switchToPanel = KPSwitchConflictUtil.switchPanelAndKeyboard(mSwitchPanelLayout, mContent);
                if (mEmojIB.isSelected()) {
                    toggleExpandPanel(PANEL_HI);
                    mHiIB.setSelected(true);
                } else {
                    if (switchToPanel) {
                        toggleExpandPanel(PANEL_HI);
                    }
                    v.setSelected(switchToPanel);
                }
                mEmojIB.setSelected(!mHiIB.isSelected());
            }
        });
        // A second keyboard watcher on the content root. It scrolls to the last real index,
        // getCount() minus 1, when the keyboard becomes visible.
        KeyboardStatusDetector keyboardStatusDetector = new KeyboardStatusDetector();
        View rootView = this.getWindow().getDecorView().findViewById(android.R.id.content);
        keyboardStatusDetector.registerView(rootView)
                .setVisibilityListener(new KeyboardStatusDetector.KeyboardVisibilityListener() {
                    @Override
                    public void onVisibilityChanged(boolean keyboardVisible) {
                        if (keyboardVisible) {
                            listView.setSelection(chatAdapter.getCount() - 1);
                        }
                    }
                });
    }

    /**
     * A non-empty saved draft is put back with emoji drawn at size 31 and the cursor at its end,
     * and the keyboard opens 300 ms later. No conversation, or an empty draft, opens the
     * magic-face panel instead.
     */
    private void setDraft() {
        if (null != mConversation) {
            if (!TextUtils.isEmpty(mConversation.getDraft())) {
                mContent.setEmojText(mConversation.getDraft(), 31);
                mContent.setSelection(mConversation.getDraft().length());
                mContent.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        KPSwitchConflictUtil.showKeyboard(mSwitchPanelLayout, mContent);
                    }
                }, 300);
            } else {
                toggleExpandPanel(PANEL_HI);
            }
        } else {
            toggleExpandPanel(PANEL_HI);
        }
    }

    /**
     * Posts both user ids to the chat-settings endpoint. A failure still shows the plain avatar. A
     * response code of 10000 shows the avatar with the sex hint and may build a tip; any other
     * code shows only the plain avatar.
     */
    private void displayUserRelation() {
        HttpUtilsSign httpUtilsSign = new HttpUtilsSign();
        RequestParams params = new RequestParams();
        params.addBodyParameter("currentUserId", userId);
        params.addBodyParameter("otherUserId", friendId);
        httpUtilsSign.send(HttpRequest.HttpMethod.POST,
                "https://api.chat.example/app/userInfo/queryUserInfoChatSet", params, new RequestCallBackChild() {
                    @Override
                    public void onFailure(HttpException e, String s) {
                        // On failure no tip is shown, so only the avatar changes.
                        super.onFailure(e, s);
                        ImgLoader.displayAvatar(StrangerChatActivity.this, mAvatar, friendHeadIcon);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo, String s) {
                        QueryUserInfoChatSet queryUserInfoChatSet = JSON.parseObject(responseInfo.result, QueryUserInfoChatSet.class);
                        if (queryUserInfoChatSet.getResultCode() == 10000) {
                            ImgLoader.displayAvatarWithSex(mContext, mAvatar, friendHeadIcon, queryUserInfoChatSet.getResult()
                                    .getSex());
                            String content = null;
                            QueryUserInfoChatSet.Result result = queryUserInfoChatSet.getResult();
                            if (result != null) {
                                // Set to true when either relation flag equals 1, and to false
                                // when both are something else.
                                isStranger = 1 == result.getIsFriendRelation() || 1 == result.getIsOtherFriendRelation();
                                if (1 == result.getIsFriendRelation()) {
                                    // Trace: with isFriendRelation 1 and chatFrom 1 or 2, the
                                    // friend-request flow in queryWhetherApplyNotice takes over
                                    // and the follow tip below is skipped.
                                    if (chatFrom == 2 || chatFrom == 1) {
                                        final String tmpContent = String.format(Locale.getDefault(),
                                                "<font color='#b57f4f'>缘分稍纵即逝，和%s成为好友可保持联系</font>",
                                                queryUserInfoChatSet.getResult().getSex().equals("M") ? "他" : "她");
                                        queryWhetherApplyNotice(tmpContent);
                                        return;
                                    }
                                    // For chatFrom 0 with isFriendRelation 1, an
                                    // isOtherFriendRelation of 0 gives the "followed you" tip, and
                                    // any other value gives the "follow to track trips" tip. An
                                    // isFriendRelation other than 1 leaves content null, so no tip
                                    // appears.
                                    if (0 == result.getIsOtherFriendRelation()) {
                                        content = String.format(Locale.getDefault(),
                                                "<font color='#b57f4f'>%s关注了你，互相关注获得更多权限</font>",
                                                queryUserInfoChatSet.getResult().getSex().equals("M") ? "他" : "她");
                                    } else {
                                        content = String.format(Locale.getDefault(),
                                                "<font color='#b57f4f'>关注后随时掌握%s的出行动态</font>",
                                                queryUserInfoChatSet.getResult().getSex().equals("M") ? "他" : "她");
                                    }
                                }
                            }
                            if (!TextUtils.isEmpty(content)) {
                                mFollowTip.setVisibility(View.VISIBLE);
                                mTvFollow.setVisibility(View.VISIBLE);
                                // The two-argument Html.fromHtml exists from API 24. Earlier
                                // releases use the one-argument form, which renders the colour tag
                                // the same way.
                                if (Build.VERSION.SDK_INT > 24) {
                                    mFollowTip.setText(Html.fromHtml(content, Html.FROM_HTML_MODE_COMPACT));
                                } else {
                                    mFollowTip.setText(Html.fromHtml(content));
                                }
                                mTvFollow.setText("+关注");
                                mTvFollow.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // chatFrom 0 calls the follow overload that takes no type
                                        // and parses a FollowResponse. The other sources send a
                                        // type and expect no payload.
                                        if (chatFrom == 0) {
                                            APIClient.follow(UserConfig.getInstance().getUserId(),
                                                    friendId, getIntent().getStringExtra("bizId"),
                                                    new RequestCallBackChild() {
                                                        @Override
                                                        public void onSuccess(ResponseInfo<String> responseInfo, String s) {
                                                            HttpResp<FollowResponse> response = JSON.parseObject(responseInfo.result,
                                                                    new TypeReference<HttpResp<FollowResponse>>() {
                                                                    });
                                                            if (response.getResultCode() == APIClient.HTTP_RESULT_SUCCESS) {
                                                                mFollowTip.setVisibility(View.GONE);
                                                                mTvFollow.setVisibility(View.INVISIBLE);

                                                                // If the follow made the relation mutual, the chat
                                                                // stops counting as a stranger chat. The in-memory
                                                                // conversation is updated too, so onPause skips the
                                                                // summary row.
                                                                if (1 == response.getResult().getIsFriendRelation()) {
                                                                    isStranger = false;
                                                                    if (mConversation != null) {
                                                                        mConversation.setIsStranger(0);
                                                                    }
                                                                }

                                                                // Tells EventBus subscribers that the attention
                                                                // status for this friend is now 1. This activity's
                                                                // class name is passed to the message's constructor.
                                                                UpdateAttentionStatusMsg msg = new UpdateAttentionStatusMsg(
                                                                        StrangerChatActivity.class.getCanonicalName());
                                                                msg.setAttentionStatus(1);
                                                                msg.setFriendId(friendId);
                                                                msg.setIsFriendRelation(0);
                                                                EventBus.getDefault().post(msg);
                                                                Toast.makeText(mContext, "已关注", Toast.LENGTH_SHORT).show();
                                                            } else {
                                                                Toast.makeText(mContext, response.getResultMsg(),
                                                                        Toast.LENGTH_SHORT).show();
                                                            }
                                                        }
                                                    });
                                        } else {
                                            // Trace: chatFrom 1 sends type "0" and chatFrom 2
                                            // sends type "1". Any other value keeps "0".
                                            String type = "0";
                                            if (chatFrom == 1) {
                                                type = "0";
                                            } else if (chatFrom == 2) {
                                                type = "1";
                                            }
                                            APIClient.follow(UserConfig.getInstance().getUserId(),
                                                    friendId, type,
                                                    getIntent().getStringExtra("bizId"), new RequestCallBackChild() {
                                                        @Override
                                                        public void onSuccess(ResponseInfo<String> responseInfo, String s) {
                                                            HttpResp<Object> response = JSON.parseObject(responseInfo.result,
                                                                    new TypeReference<HttpResp<Object>>() {
                                                                    });
                                                            if (response.getResultCode() == APIClient.HTTP_RESULT_SUCCESS) {
                                                                mFollowTip.setVisibility(View.GONE);
                                                                mTvFollow.setVisibility(View.INVISIBLE);
                                                                Toast.makeText(StrangerChatActivity.this, "好友申请发送成功", Toast.LENGTH_SHORT).show();
                                                            } else {
                                                                Toast.makeText(StrangerChatActivity.this, response.getResultMsg(),
                                                                        Toast.LENGTH_SHORT).show();
                                                            }
                                                        }
                                                    });
                                        }
                                    }
                                });
                            }

                        } else {
                            ImgLoader.displayAvatar(StrangerChatActivity.this, mAvatar, friendHeadIcon);
                        }
                    }
                });
    }

    /**
     * Asks whether the friend has a pending request. A positive "id" turns the button into an
     * accept action for that request id. Otherwise the prepared tmpContent tip and a "+friend"
     * button that sends a request are shown. A non-success code leaves the tip views unchanged.
     */
    private void queryWhetherApplyNotice(final String tmpContent) {
        APIClient.queryApplyNotice(friendId, new RequestCallBackChild() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String s) {
                HttpResp<Map<String, Integer>> response = JSON.parseObject(responseInfo.result,
                        new TypeReference<HttpResp<Map<String, Integer>>>() {
                        });
                if (response.getResultCode() == APIClient.HTTP_RESULT_SUCCESS) {
                    final Integer id = response.getResult().get("id");
                    mFollowTip.setVisibility(View.VISIBLE);
                    mTvFollow.setVisibility(View.VISIBLE);
                    // Example: id 57 shows the incoming-request tip and passes "57" to
                    // replyFollow. An id of 0 or below takes the send-request branch.
                    if (id > 0) {
                        mFollowTip.setText(Html.fromHtml("<font color='#b57f4f'>请求成为你的好友</font>"));
                        mTvFollow.setText("接受");
                        mTvFollow.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(final View v) {
                                APIClient.replyFollow(String.valueOf(id), new RequestCallBackChild() {
                                    @Override
                                    public void onSuccess(ResponseInfo<String> responseInfo, String s) {
                                        HttpResp<Object> response = JSON.parseObject(responseInfo.result,
                                                new TypeReference<HttpResp<Object>>() {
                                                });
                                        if (response.getResultCode() == APIClient.HTTP_RESULT_SUCCESS) {
                                            mFollowTip.setVisibility(View.GONE);
                                            mTvFollow.setVisibility(View.INVISIBLE);
                                            isStranger = false;
                                            if (mConversation != null) {
                                                mConversation.setIsStranger(0);
                                            }

                                            // Updates the app-wide friend and follow maps right
                                            // away, so other screens that read them see the new
                                            // relation without a reload.
                                            ApplicationLike.staticUserFriendMap.put(friendId, "");
                                            // 更新关注列表
                                            ApplicationLike.staticUserFollowMap.put(friendId, "");

                                            UpdateAttentionStatusMsg msg = new UpdateAttentionStatusMsg(
                                                    StrangerChatActivity.class.getCanonicalName());
                                            msg.setAttentionStatus(1);
                                            msg.setFriendId(friendId);
                                            msg.setIsFriendRelation(0);
                                            EventBus.getDefault().post(msg);
                                            // Moves this conversation out of the stranger group in
                                            // storage and updates the notice record of type "180"
                                            // for this friend to 1.
                                            ConversationManager.getInstance(ApplicationLike.getApplicationContext())
                                                    .turnStrangerToFamiliar(friendId);
                                            NoticeMessageManager.getInsance(ApplicationLike.getApplicationContext()).updateExtId
                                                    ("180", friendId, 1);
                                            Toast.makeText(StrangerChatActivity.this, "请求成功", Toast.LENGTH_SHORT).show();
                                        } else {
                                            Toast.makeText(StrangerChatActivity.this, response.getResultMsg(),
                                                    Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                });
                            }
                        });
                    } else {
                        // Same API 24 split as in displayUserRelation, applied to the tip prepared
                        // by the caller.
                        if (Build.VERSION.SDK_INT > 24) {
                            mFollowTip.setText(Html.fromHtml(tmpContent, Html.FROM_HTML_MODE_COMPACT));
                        } else {
                            mFollowTip.setText(Html.fromHtml(tmpContent));
                        }
                        mTvFollow.setText("+好友");
                        mTvFollow.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String type = "0";
                                if (chatFrom == 1) {
                                    type = "0";
                                } else if (chatFrom == 2) {
                                    type = "1";
                                }
                                APIClient.follow(UserConfig.getInstance().getUserId(),
                                        friendId, type, getIntent().getStringExtra("bizId"), new RequestCallBackChild() {
                                            @Override
                                            public void onSuccess(ResponseInfo<String> responseInfo, String s) {
                                                HttpResp<Object> response = JSON.parseObject(responseInfo.result,
                                                        new TypeReference<HttpResp<Object>>() {
                                                        });
                                                if (response.getResultCode() == APIClient.HTTP_RESULT_SUCCESS) {
                                                    mFollowTip.setVisibility(View.GONE);
                                                    mTvFollow.setVisibility(View.INVISIBLE);
                                                    Toast.makeText(StrangerChatActivity.this, "好友申请发送成功", Toast.LENGTH_SHORT).show();
                                                } else {
                                                    Toast.makeText(StrangerChatActivity.this, response.getResultMsg(),
                                                            Toast.LENGTH_SHORT).show();
                                                }
                                            }
                                        });
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Registers with both dispatchers on every resume, which is when incoming messages and send
     * results start reaching this screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Incoming chat messages arrive in onReceiveChatMessage and send results in onSuccess,
        // onFail and onProcessing.
        MessageDispatcher.getInstance().register(this);
        MessageStatusDispatcher.getInstance().register(this);
    }

    @Override
    protected void onPause() {
        // Trimmed before saving, so a draft made only of spaces is stored as empty.
        String draft = mContent.getText().toString().trim();
        // With a known conversation, the draft goes on that object. For strangers the "70" summary
        // row is also updated.
        if (null != mConversation) {
            mConversation.setDraft(draft);
            if (isStranger) {
                addOrUpdateStrangerConv(draft, mConversation);
            }
        } else {
            // Without a conversation, a row is created only when there is a draft. An empty input
            // writes nothing.
            if (!TextUtils.isEmpty(draft)) {
                ConversationDb covDb = new ConversationDb();
                covDb.setConvId(friendId);
                covDb.setSenderId(userId);
                covDb.setSendName(myName);
                covDb.setCovTime(String.valueOf(System.currentTimeMillis()));
                covDb.setCovContent("");
                covDb.setTitle(friendName);
                covDb.setCovPhoto(friendHeadIcon);
                covDb.setExtType(chatFrom);
                covDb.setIsStranger(isStranger ? 1 : 0);
                // Example: friendId "1" gives type "10", friendId "29110" gives type "29110", and
                // every other id gives "0".
                covDb.setCovType("1".equals(friendId) ? "10" : "29110".equals(friendId) ? "29110" : "0");
                // Copies the icon of a stored row with the same id, if there is one, so saving the
                // draft does not drop it.
                ConversationDb db = ConversationManager.getInstance(ApplicationLike.getApplicationContext()).queryConvById(friendId);
                if (db != null) {
                    covDb.setIcon(db.getIcon());
                }
                covDb.setMagicImageUrl("");
                covDb.setDraft(draft);
                ConversationManager.getInstance(getApplication()).saveOrUpdate(covDb);
                if (isStranger) {
                    addOrUpdateStrangerConv(draft, covDb);
                }
            }
        }
        // super.onPause runs only after the draft is written, while the input and the conversation
        // are still intact.
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Unregistered in onStop rather than onPause, so results still arrive while the screen is
        // paused but visible.
        MessageDispatcher.getInstance().unregister(this);
        MessageStatusDispatcher.getInstance().unregister(this);
    }

    /**
     * This reloads the friend, history, auto-send and draft for the new intent, which becomes the
     * activity's intent, and clears the previous friend's unsent text. initView and the header
     * setup from onCreate are not repeated here.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Must run before init, because init reads "conv" through getIntent(), and bizId and
        // flight are also read from getIntent() later.
        setIntent(intent);
        // Clearing the input first stops the previous friend's text from showing in the new chat.
        // setDraft below may then fill in the new draft.
        mContent.setText("");
        // 初始化视图
        init(intent);
        // initView is not repeated, so the listeners and the title set in onCreate stay as they
        // were.
        initData();
        autoSendMessage(intent);
        setDraft();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        /* 读取消息记录数据 默认显示最近的10条 */
        final List<ChatDb> sourceDb = MessageManager.getInstance(getApplication())
                .queryStrangerMsgPageByUserId(friendId, UserConfig.getInstance().getUserId()
                        , Integer.MAX_VALUE, 10);
        Collections.reverse(sourceDb);// 将时间从早到去排序
        // If no history is found, the list init emptied stays empty. The 150 ms delay lets the
        // adapter lay out before scrolling to the end.
        if (sourceDb.size() > 0) {
            messages.clear();
            messages.addAll(sourceDb);
            LogUtil.d(messages.toString());
            chatAdapter.notifyDataSetChanged();
            listView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    listView.setSelection(chatAdapter.getCount());
                }
            }, 150);
        }
        // After loading, every magic face from the other user that has not played yet is marked
        // played and saved. Only the URL of the last one found is kept. Example: two unplayed
        // faces are both marked, and only the later one animates.
        String gifUrl = "";
        for (ChatDb chatDb : messages) {
            if (chatDb.getMsgType() == MessageType.TYPE_FACE_MAGIC.ordinal()) {
                // Faces the current user sent are skipped, so opening the chat does not replay
                // one's own animations.
                if (chatDb.getIsPlay() == 0) {
                    if (!TextUtils.equals(UserConfig.getInstance().getUserId(), chatDb.getSendId())) {
                        JSONObject jsonObject = chatDb.getExtJSONObject();
                        gifUrl = jsonObject.optString("fullUrl");
                        chatDb.setIsPlay(1);
                        MessageManager.getInstance(getApplication()).saveOrUpdate(chatDb);
                    }
                }
            }
        }
        // An empty gifUrl means no unplayed incoming magic face was found, so nothing animates.
        if (!TextUtils.isEmpty(gifUrl)) {
            showGifImageView(gifUrl);
        }
    }

    /**
     * Reads the friend's id, avatar and name from the given intent. The "conv" extra is read from
     * getIntent(), and when it is missing the stored conversation for friendId is queried, because
     * it may have changed on the way here.
     */
    private void init(Intent intent) {
        friendId = intent.getStringExtra("friendId");
        friendHeadIcon = intent.getStringExtra("friendHeadIcon");
        friendName = intent.getStringExtra("friendName");
        mConversation = (ConversationDb) getIntent().getSerializableExtra("conv");
        // 跳转至此过程中,会话内容有变化.故需重新查询生成
        if (mConversation == null) {
            mConversation = ConversationManager.getInstance(getApplication())
                    .queryConversationByConvId(friendId);
        }
        UserDB convertFriendInfo = new UserDB();
        convertFriendInfo.setUserId(friendId);
        convertFriendInfo.setUserPhotoId(friendHeadIcon);
        convertFriendInfo.setNickName(friendName);
        // The new adapter starts from an empty list, so no message of a previous friend is shown.
        messages.clear();
        // A new adapter over the cleared shared list, with false as its last argument.
        chatAdapter = new StrangeChatAdapter(messages, this, convertFriendInfo, false);
        // Example: on first launch nothing is stored, so the adapter starts with a limit of 10
        // until the server answers.
        SharedPreferences sp = getSharedPreferences(PREF_CONFIG, Activity.MODE_PRIVATE);
        int count = sp.getInt(PREF_CONFIG_KEY_MSG_COUNT, 10);
        ((StrangeChatAdapter) chatAdapter).setMessageLimit(messageLimit = count);
        listView.setAdapter(chatAdapter);
        chatAdapter.setListview(listView);
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A touch-down anywhere on the list closes an open panel. Returning false lets the
                // list still scroll and select rows.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        //按下
                        if (mExpandContainer.getVisibility() == View.VISIBLE) {
                            KPSwitchConflictUtil.hidePanelAndKeyboard(mSwitchPanelLayout);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        v.performClick();
                        break;
                }
                return false;
            }
        });

        SharedPreferences sp2 = getSharedPreferences(PREF_CONFIG, Activity.MODE_PRIVATE);
        messageLimit = sp2.getInt(PREF_CONFIG_KEY_MSG_COUNT, 10);
        // Fetches the server-side message count. It replaces messageLimit, is pushed to the
        // adapter, and is committed to preferences for the next launch.
        APIClient.getMessageRecord(new RequestCallBackChild() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String s) {
                HttpResp<Map<String, Integer>> response = JSON.parseObject(responseInfo.result,
                        new TypeReference<HttpResp<Map<String, Integer>>>() {
                        });
                SharedPreferences sp = getSharedPreferences(
                        PREF_CONFIG, Activity.MODE_PRIVATE);
                messageLimit = response.getResult().get("count");
                ((StrangeChatAdapter) chatAdapter).setMessageLimit(messageLimit);
                // commit writes synchronously and returns whether it succeeded. The result is only
                // logged.
                boolean ok = sp.edit().putInt(PREF_CONFIG_KEY_MSG_COUNT, messageLimit).commit();
                LogUtil.i("IM", "保存打招呼消息记录条数配置ret=" + ok + ",count=" + messageLimit);
            }
        });
        if (chatFrom == 1) {
            AirLineFriend friend = (AirLineFriend) getIntent().getSerializableExtra("flight");
            if (friend != null) {
                flightPanel.setVisibility(View.VISIBLE);
                mToCity.setText("去往：" + friend.getToCity());
                // Reformats the flight start time from yyyy-MM-dd HH:mm:ss to month-day and
                // hour-minute followed by the takeoff word. An unparsable value leaves mTime as
                // the layout had it.
                SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm起飞", Locale.getDefault());
                SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                try {
                    Date date = sdf2.parse(friend.getFlightStartTime());
                    mTime.setText(sdf.format(date));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                mAddress.setText(friend.getCurrentAddress());
                mAddress.setVisibility(TextUtils.isEmpty(friend.getCurrentAddress()) ? View.GONE : View.VISIBLE);
                // The divider follows the address view, so both hide together when there is no
                // address.
                findViewById(R.id.divider_address).setVisibility(mAddress.getVisibility());
            }
        }
        // Reports this chat to the server with flag "1" for chatFrom 2 and "0" for chatFrom 1. No
        // callback is passed, so the result is ignored.
        if (chatFrom == 2) {
            APIClient.flightChatUser(getIntent().getStringExtra("bizId"), friendId, "1", null);
        } else if (chatFrom == 1) {
            APIClient.flightChatUser(getIntent().getStringExtra("bizId"), friendId, "0", null);
        }
    }


    /**
     * 跳转到聊天界面
     *
     * @param friendId    目标对象Id
     * @param friendImage 显示的头像
     */
    public static void actionStart(final Activity context, final String friendId,
                                   final String friendImage, final String friendName) {
        // The blur snapshot of the calling screen is captured first, and the activity starts only
        // in the completion callback, with no animation, so the blurred background matches what
        // was on screen.
        BlurBehind.getInstance().execute(context, new BlurBehind.OnBlurCompleteListener() {
            @Override
            public void onBlurComplete() {
                Intent intent = new Intent(context, StrangerChatActivity.class);
                intent.putExtra("friendId", friendId);
                intent.putExtra("friendHeadIcon", friendImage);
                intent.putExtra("friendName", friendName);
                intent.putExtra("EXTRA_CHAT_FROM", 0);
                // FLAG_ACTIVITY_NO_ANIMATION replaces any earlier flags on this fresh intent.
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                context.startActivity(intent);
            }
        });
    }

    /**
     * 跳转到聊天界面
     *
     * @param friendId    目标对象Id
     * @param friendImage 显示的头像
     */
    public static void actionHotelStart(final Activity context, final String friendId,
                                        final String friendImage, final String friendName,
                                        final String order
    ) {
        BlurBehind.getInstance().execute(context, new BlurBehind.OnBlurCompleteListener() {
            @Override
            public void onBlurComplete() {
                Intent intent = new Intent(context, StrangerChatActivity.class);
                intent.putExtra("friendId", friendId);
                intent.putExtra("friendHeadIcon", friendImage);
                intent.putExtra("friendName", friendName);
                intent.putExtra("bizId", order);
                // The hotel variant passes the order as bizId and chatFrom 2, which makes follow
                // requests use type "1".
                intent.putExtra("EXTRA_CHAT_FROM", 2);
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                context.startActivity(intent);
            }
        });
    }

    /**
     * 跳转到聊天界面
     *
     * @param friendId    目标对象Id
     * @param friendImage 显示的头像
     */
    public static void actionFlightStart(final Activity context, final String friendId,
                                         final String friendImage, final String friendName,
                                         final AirLineFriend friend, final String bizId
    ) {
        BlurBehind.getInstance().execute(context, new BlurBehind.OnBlurCompleteListener() {
            @Override
            public void onBlurComplete() {
                Intent intent = new Intent(context, StrangerChatActivity.class);
                intent.putExtra("friendId", friendId);
                intent.putExtra("friendHeadIcon", friendImage);
                intent.putExtra("friendName", friendName);
                intent.putExtra("EXTRA_CHAT_FROM", 1);
                // The flight variant also carries the AirLineFriend record, which init turns into
                // the destination, time and address panel.
                intent.putExtra("flight", friend);
                intent.putExtra("bizId", bizId);
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                context.startActivity(intent);
            }
        });
    }


    @Override
    @OnClick({R.id.ok, R.id.hi, R.id.emoj, R.id.close})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close:
                finish();
                break;
            case R.id.ok:
                // The emptiness check uses trimmed text, but the untrimmed text is sent, so
                // leading and trailing spaces are kept.
                if (!TextUtils.isEmpty(mContent.getText().toString().trim()))
                    // send message
                    sendMulMsg(mContent.getText().toString());
                break;
            case R.id.emoj:
                toggleExpandPanel(PANEL_EMOJ);
                break;
            case R.id.hi:
                toggleExpandPanel(PANEL_HI);
                break;
        }
    }

    /**
     * Example: 4500 characters go out as 2000, 2000 and 500, in order. Exactly 2000 goes out as
     * one message. The input is cleared only after every piece is handed to sendMessage.
     */
    private void sendMulMsg(String text) {
        while (true) {
            if (text.length() > SINGLE_MSG_MAX_LENGTH) {
                String front = text.substring(0, SINGLE_MSG_MAX_LENGTH);
                String last = text.substring(SINGLE_MSG_MAX_LENGTH);
                sendMessage(front);
                text = last;
            } else {
                sendMessage(text);
                break;
            }
        }
        mContent.setText("");
    }

    /**
     * Both panel branches hide the keyboard, swap the fragment into the container and show it. The
     * emoji branch also drops input focus and scrolls to the last message.
     */
    private void toggleExpandPanel(@IntRange(from = PANEL_EMOJ, to = PANEL_TXT) int target) {
        if (target == PANEL_EMOJ) {
            hideSoftKeyBoard();
            mExpandContainer.setVisibility(View.GONE);
            if (emotionFragment == null) {
                emotionFragment = EmotionFragment.newInstance();
            }
            // replace removes whichever panel fragment was there before, so the container only
            // ever holds one of the two.
            getSupportFragmentManager().beginTransaction().replace(R.id.container,
                    emotionFragment).commit();
            mExpandContainer.setVisibility(View.VISIBLE);
            mContent.clearFocus();
            listView.setSelection(chatAdapter.getCount() - 1);
        } else if (target == PANEL_HI) {
            hideSoftKeyBoard();
            mExpandContainer.setVisibility(View.GONE);
            if (magicFragment == null) {
                magicFragment = MagicFragment.newInstance(false);
                // Each magic face sends its id, its description and three resource URLs built by
                // prefixing the image host to url, fullUrl and img.
                magicFragment.setOnItemClickListener(new MagicGridView.OnItemClickListener() {
                    @Override
                    public void onItemClick(MagicFace face) {
                        sendMagicMessage(face.getId(), face.getDescription()
                                , "http://res.chat.example/img/" + face.getUrl()
                                , "http://res.chat.example/img/" + face.getFullUrl()
                                , "http://res.chat.example/img/" + face.getImg()
                        );
                    }

                });
            }
            getSupportFragmentManager().beginTransaction().replace(R.id.container,
                    magicFragment).commit();
            mExpandContainer.setVisibility(View.VISIBLE);
        } else {
            // Any other target, in practice PANEL_TXT, closes the container and opens the keyboard
            // on the input.
            mExpandContainer.setVisibility(View.GONE);
            showSoftKeyBoard(mContent);
        }
    }

    @Override
    public void sendCustomFace(CharSequence s) {
        // The custom face is sent only when sendMessageIntercept returns true.
        if (sendMessageIntercept()) {
            sendMessage(s.toString());
        }
    }

    @Override
    public SpannableStringBuilder getFace(String assetImg, String key) {
        // Returns the key text with an image span over its full length. If the asset cannot be
        // opened or decoded, the key comes back as plain text.
        SpannableStringBuilder builder = new SpannableStringBuilder();
        InputStream in = null;
        try {
            builder.append(key);
            in = getAssets().open(assetImg);
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            // Scaled to a 31 dp square. The full-size bitmap is recycled right after, since only
            // the scaled copy goes into the span.
            Bitmap bitmap2 = ImageUtil.zoomImage(bitmap, Utils.Dp2Px(31), Utils.Dp2Px(31));
            bitmap.recycle();
            builder.setSpan(new ImageSpan(mContext, bitmap2), builder.length() - key.length(), builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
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
        // A selected range is removed first, so the inserted text replaces it.
        int iCursorStart = Selection.getSelectionStart(mContent.getText());
        int iCursorEnd = Selection.getSelectionEnd(mContent.getText());
        if (iCursorStart != iCursorEnd) {
            Editable edit = mContent.getText();
            edit.replace(iCursorStart, iCursorEnd, "");
        }
        int iCursor = Selection.getSelectionEnd(mContent.getText());
        mContent.getText().insert(iCursor, text);
        // The whole text is re-rendered so emoji tokens show as images at size 20. The cursor is
        // then placed after the inserted text.
        mContent.setEmojText(mContent.getText().toString(), 20);
        int offset = iCursor + text.length();
        try {
            // The offset is capped at 6000. If setSelection still throws, the cursor goes to the
            // end of the text.
            mContent.setSelection(offset > 6000 ? 6000 : offset);
        } catch (Exception ex) {
            mContent.setSelection(mContent.getText().toString().length());
        }
    }

    @Override
    public void delete() {
        // 删除一个字，判断删除的是否是表情
        if (mContent.getText().length() == 0)
            return;
        // With a collapsed cursor, one character is deleted, or a whole bracketed emoji token.
        // With a selection, the selected range is deleted. A cursor at position 0 deletes nothing.
        int iCursorEnd = Selection.getSelectionEnd(mContent.getText());
        int iCursorStart = Selection.getSelectionStart(mContent.getText());
        if (iCursorEnd > 0) {
            if (iCursorEnd == iCursorStart) {
                // Example: in "你好[哈哈]" with the cursor at 6, png is "[哈哈]", so st is 2 and the
                // four characters from 2 to 6 are removed.
                String png = isDeletePng(iCursorEnd);
                if (png != null) {
                    Editable editable = mContent.getText();
                    int st = iCursorEnd - png.length();
                    editable.delete(st, iCursorEnd);
                } else {
                    Editable editable = mContent.getText();
                    int st = iCursorEnd - 1;
                    editable.delete(st, iCursorEnd);
                }
            } else {
                Editable edit = mContent.getText();
                edit.delete(iCursorStart, iCursorEnd);
            }
        }
    }

    /**
     * 判断是否是删除的表情’[哈哈]’这中格式的，
     * 如果是则一次性都删除掉
     */
    private String isDeletePng(int end) {
        // Only text before the cursor is searched, and only a bracketed token ending at the cursor
        // counts. For example, "你好[哈哈]" with the cursor at the end returns "[哈哈]", and delete()
        // then removes all four characters at once.
        String str = mContent.getText().toString().substring(0, end);
        // A quick exit: if the text before the cursor does not end with "]", no regex is needed.
        if (!str.endsWith("]")) {
            return null;
        }

        // 正则匹配
        String reg = "(\\[)[\u4E00-\u9FA5]+(\\])$";
        Pattern p = Pattern.compile(reg);
        String tmp = str;
        Matcher m = p.matcher(tmp);
        String res = null;
        // Because of the $ anchor, a match can only end at the end of str, so res ends up as the
        // token that touches the cursor.
        while (m.find()) {// 这里是把tmp字符串中所有能够正则匹配的字符串返回
            res = m.group();// 只取最后一个
        }
        return res;
    }

    /**
     * Holds the reason for the last failed send. It is set on the dispatcher's thread and logged
     * later on the UI thread.
     */
    String errMsg;

    @Override
    public void onSuccess(final String sid, final ChatMessageResp chatResp) {
        // A null response changes nothing, and the message keeps its current status.
        if (chatResp != null) {
            int state = chatResp.getStatus();
            // Status 0 means success. The row is marked 0, and a sent magic face also plays its
            // full animation here.
            if (state == 0) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (chatResp.getType() == MessageType.TYPE_FACE_MAGIC.ordinal()) {
                            for (ChatDb chatDb : messages) {
                                if (TextUtils.equals(chatDb.getId(), sid)) {
                                    JSONObject json = chatDb.getExtJSONObject();
                                    showGifImageView(json.optString("fullUrl"));
                                    break;
                                }
                            }
                        }
                        processSendedMsgStatus(sid, 0);
                    }
                });
            } else {
                // A magic face with status 2 gets the coin message before the other checks. Status
                // 5 is the greeting limit, 10000 is busy, 10001 is a system error, and anything
                // else is a generic failure. Each of these marks the row -1.
                if (chatResp.getType() == MessageType.TYPE_FACE_MAGIC.ordinal() && chatResp.getStatus() == 2) {
                    errMsg = "金币不足";
                } else if (state == 5) {
                    errMsg = "等级有点低哦,打招呼超出限制";
                } else if (state == 10000) {
                    errMsg = "系统繁忙";
                } else if (state == 10001) {
                    errMsg = "系统错误";
                } else {
                    errMsg = "发送失败";
                }

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LogUtil.i("IM", errMsg);
                        processSendedMsgStatus(sid, -1);
                    }
                });

            }
        }
    }

    /**
     * Posts to the UI thread on its own, so callers on any thread can use it. The first message
     * whose id equals sid gets the status, is saved, and has only its row redrawn.
     */
    private void processSendedMsgStatus(final String sid, final int status) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The id check uses sid.equals, so a null sid would throw here instead of matching
                // nothing.
                int count = messages.size();
                for (int i = 0; i < count; i++) {
                    if (sid.equals(messages.get(i).getId())) {
                        messages.get(i).setStatus(status);
                        MessageManager.getInstance(ApplicationLike.getApplicationContext())
                                .saveOrUpdate(messages.get(i));
                        // 定点刷新
                        updateSingleRow(listView, sid);
                        break;
                    }
                }
            }
        });
    }

    /**
     * Redraws one row in place instead of calling notifyDataSetChanged. Only visible positions are
     * checked, so a message that has scrolled off screen shows its new status the next time the
     * list binds it.
     */
    private void updateSingleRow(ListView listView, String sid) {
        if (listView != null) {
            int start = listView.getFirstVisiblePosition();
            int end = listView.getLastVisiblePosition();
            // These positions count list headers, because getItemAtPosition and
            // getFirstVisiblePosition both include them.
            for (int i = start; i <= end; i++) {
                ChatDb msgItemEntity = (ChatDb) listView.getItemAtPosition(i);
                if (msgItemEntity == null) {
                    LogUtil.e("updateSingleRow", "error=>" + i);
                } else if (!TextUtils.isEmpty(sid)) {
                    if (sid.equals(msgItemEntity.getId())) {
                        // The child index is relative to the first visible row. Example: position
                        // 12 with start 10 gives child 2.
                        View v = listView.getChildAt(i - start);
                        // The adapter position leaves out the headers. Passing the existing child
                        // as convertView rebinds it with the new status.
                        chatAdapter.getView(i - listView.getHeaderViewsCount(), v, listView);
                        break;
                    }
                }
            }
        }
    }

    @Override
    public void onFail(String sid, int errCode) {
        // Only error code 2 marks the message failed. Other codes leave its status unchanged.
        if (errCode == 2) {
            processSendedMsgStatus(sid, -1);
        }
    }

    @Override
    public void onProcessing(String sid) {

    }

    @Override
    public void onReceiveChatMessage(Message message) {
        // A null message and any message with a non-zero group id are ignored, so only one-to-one
        // messages reach this screen.
        if (message != null) {
            if (message.getGroupId() != 0) {
                return;
            }
            final ChatDb msg = ChatDb.fromChatSyncMsg(message);
            // Checked after conversion, so a screen with no friend id shows nothing and does not
            // throw in the comparison below.
            if (friendId == null) {
                return;
            }
            // Only messages sent by the current friend are shown. Messages from anyone else are
            // not handled here.
            if (friendId.equals(msg.getSendId())) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // When the message is already stored, its local key is copied over so the
                        // in-memory copy points at the same row.
                        ChatDb queryMsg = MessageManager.getInstance(getApplication()).query(msg.getId());
                        if (null != queryMsg) {
                            msg.setkId(queryMsg.getkId());
                        }
                        // An incoming magic face plays right away. showGifImageView skips it if
                        // another animation is still visible.
                        if (msg.getMsgType() == MessageType.TYPE_FACE_MAGIC.ordinal()) {
                            JSONObject jsonObject = msg.getExtJSONObject();
                            showGifImageView(jsonObject.optString("fullUrl"));
                        } else if (msg.getMsgType() == MessageType.TYPE_TEXT_NORMAL.ordinal()) {
                            msg.getExtJSONObject();
                        }
                        // Appended to the end of the shared list, and the view jumps to it.
                        messages.add(msg);
                        chatAdapter.notifyDataSetChanged();
                        listView.setSelection(chatAdapter.getCount());
                    }
                });
            }
        }
    }

    @Override
    public void onReceiveNotifyMessage(Message message) {

    }

    // 显示魔法表情的gif动图
    private void showGifImageView(String url) {
        // The view is looked up again if it is still null, for example when a message arrives
        // before initView has run.
        if (gifImageView == null) {
            gifImageView = (GifImageView) findView(R.id.gifImageView);
        }
        // Only one animation plays at a time. A call while the view is visible is dropped, not
        // queued.
        if (gifImageView.getVisibility() != View.VISIBLE) {
            gifImageView.setVisibility(View.VISIBLE);
            AlxGifHelper.displayImage(url, gifImageView, null, null, Utils.getScreenWidth(getApplication()), 1,
                    new AlxGifHelper.OnPlayListener() {

                        // After the single play, the drawable is cleared and the view hidden,
                        // which allows the next call to play.
                        @Override
                        public void onOneShotCompleted() {
                            gifImageView.setImageDrawable(null);
                            gifImageView.setVisibility(View.GONE);
                        }
                    });
        }
    }

    @Override
    protected void updateMsgConv(ChatDb msg) {
        // 如果是普通的消息
        if (msg.getGroupId() == 0) {
            // A message id that is not stored yet is inserted, and the returned row id becomes the
            // local key. A known id is only updated, so it is not appended to the list a second
            // time.
            if (MessageManager.getInstance(getApplication()).getMsgCount(msg.getId()) == 0L) {
                msg.setkId((int) MessageManager.getInstance(getApplication()).insert(msg));
                messages.add(msg);
                chatAdapter.notifyDataSetChanged();
                listView.setSelection(chatAdapter.getCount());
            } else {
                MessageManager.getInstance(getApplication()).saveOrUpdate(msg);
            }
            // The conversation row is rebuilt from this message each time. Its summary text comes
            // from getConvContent for the message type.
            ConversationDb covDb = new ConversationDb();
            covDb.setConvId(msg.getUserId());
            covDb.setSenderId(msg.getUserId());
            covDb.setSendName(msg.getSendName());
            covDb.setCovTime(String.valueOf(msg.getMsgTime()));
            covDb.setCovContent(Utils.getInstance().getConvContent(msg.getMsgType(), msg.getContent()));
            covDb.setTitle(friendName);
            covDb.setCovPhoto(friendHeadIcon);
            covDb.setExtType(chatFrom);
            covDb.setIsStranger(isStranger ? 1 : 0);
            // Example: friendId "1" gives type "10", friendId "29110" gives type "29110", and
            // every other id gives "0".
            covDb.setCovType("1".equals(friendId) ? "10" : "29110".equals(friendId) ? "29110" : "0");
            ConversationDb db = ConversationManager.getInstance(ApplicationLike.getApplicationContext()).queryConvById(msg.getUserId());
            if (db != null) {
                covDb.setIcon(db.getIcon());
            }
            // A magic face stores its "img" URL on the row so the list can show it. Other message
            // types clear that field.
            if (msg.getMsgType() == MessageType.TYPE_FACE_MAGIC.ordinal()) {
                covDb.setMagicImageUrl(msg.getExtJSONObject().optString("img"));
            } else {
                covDb.setMagicImageUrl("");
            }
            ConversationManager.getInstance(getApplication()).saveOrUpdate(covDb);
            // Only stranger chats also update the shared summary row with id "70".
            if (isStranger) {
                addOrUpdateStrangerConv(msg, covDb);
            }
        }
    }

    /**
     * Maintains the single summary row with id "70" that groups stranger chats. It shows this
     * message's summary and time and counts one more unread item per call.
     */
    private void addOrUpdateStrangerConv(ChatDb msg, ConversationDb covDb) {
        ConversationDb conv = ConversationManager.getInstance(ApplicationLike.getApplicationContext())
                .queryConvById("70");
        // The first stranger message creates the row with an unread count of 1, the sender's name
        // as title, and the chat_from value read from the message's extra data.
        if (conv == null) {
            conv = new ConversationDb();
            conv.setSendName(msg.getSendName());
            conv.setCovContent(covDb.getCovContent());
            conv.setCovTime(String.valueOf(msg.getMsgTime()));
            conv.setConvId("70");
            conv.setSenderId("70");
            conv.setCovType("70");
            conv.setUnreadCount(1);
            conv.setTitle(msg.getSendName());
            conv.setUserId(userId);
            conv.setIcon(covDb.getIcon());// 取好友头像
            conv.setExtType(msg.getExtJSONObject().optInt("chat_from"));
            ConversationManager.getInstance(ApplicationLike.getApplicationContext()).saveOrUpdate(conv);
        } else {
            conv.setCovContent(covDb.getCovContent());
            // An existing row adds one unread item and takes the latest summary, time, title and
            // icon from covDb.
            conv.setUnreadCount(conv.getUnreadCount() + 1);
            conv.setCovTime(String.valueOf(msg.getMsgTime()));
            conv.setTitle(covDb.getTitle());
            conv.setIcon(covDb.getIcon());// 取好友头像
            ConversationManager.getInstance(ApplicationLike.getApplicationContext()).update(conv);
        }
    }

    /**
     * This is the draft variant of the shared "70" summary row. It is called from onPause and
     * saves the draft there without changing the row's unread count, since a draft is no message.
     */
    private void addOrUpdateStrangerConv(String draft, ConversationDb covDb) {
        ConversationDb conv = ConversationManager.getInstance(ApplicationLike.getApplicationContext())
                .queryConvById("70");
        // When the row is missing it is created here with the current time and the draft.
        // Otherwise the existing row's content, time, title, icon and draft are updated in place.
        if (conv == null) {
            conv = new ConversationDb();
            conv.setSendName(myName);
            conv.setCovContent(covDb.getCovContent());
            conv.setCovTime(String.valueOf(System.currentTimeMillis()));
            conv.setConvId("70");
            conv.setSenderId("70");
            conv.setCovType("70");
            // A new row starts with zero unread items, because a draft is not a message.
            conv.setUnreadCount(0);
            // On creation the title is the current user's id. Later updates take the title from
            // covDb.
            conv.setTitle(userId);
            conv.setUserId(userId);
            conv.setIcon(covDb.getIcon());// 取好友头像
            conv.setExtType(chatFrom);
            conv.setDraft(draft);
            ConversationManager.getInstance(ApplicationLike.getApplicationContext()).saveOrUpdate(conv);
        } else {
            conv.setCovContent(covDb.getCovContent());
            conv.setCovTime(String.valueOf(System.currentTimeMillis()));
            conv.setTitle(covDb.getTitle());
            conv.setIcon(covDb.getIcon());// 取好友头像
            conv.setDraft(draft);
            ConversationManager.getInstance(ApplicationLike.getApplicationContext()).update(conv);
        }
    }

}
