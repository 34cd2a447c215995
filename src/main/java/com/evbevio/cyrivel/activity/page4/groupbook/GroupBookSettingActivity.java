/*
 * Shows and edits the settings of one group chat: its name, member avatars, alert text with the
 * owner's remaining daily alert count, and the do-not-disturb switch, plus actions to invite,
 * report and quit. Callers open it through startForResult with a GroupChatDB and a member list.
 * onCreate draws the cached data first, then fetches fresh group info from the server and redraws.
 * mGroupChatDB is the shared state: server replies and child-screen results are merged into it,
 * saved on a background thread by updateGroupChatDB, and handed back to the caller when the user
 * leaves; a successful quit instead returns EXTRA_QUIT and clears the group's local data.
 */
package com.evbevio.cyrivel.activity.page4.groupbook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.ThreadManager;
import com.evbevio.cyrivel.activity.page4.ShareSelectFriendActivity;
import com.evbevio.cyrivel.activity.removed.friendsCircle.ReportActivity;
import com.evbevio.cyrivel.base.BaseActivity;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.glide.ImgLoader;
import com.evbevio.cyrivel.http.APIClient;
import com.evbevio.cyrivel.model.FightGroupChatMsg;
import com.evbevio.cyrivel.model.FightGroupsInfoVO;
import com.evbevio.cyrivel.model.FightGroupsJoinVO;
import com.evbevio.cyrivel.model.FightGroupsMemberVO;
import com.evbevio.cyrivel.model.FightGroupsSetVO;
import com.evbevio.cyrivel.model.GroupChatDB;
import com.evbevio.cyrivel.model.GroupChatMemberDB;
import com.evbevio.cyrivel.model.GroupItemShare;
import com.evbevio.cyrivel.model.HttpResp;
import com.evbevio.cyrivel.model.TShareData;
import com.evbevio.cyrivel.model.UMengShareInfo;
import com.evbevio.cyrivel.util.DateUtil;
import com.evbevio.cyrivel.util.GroupChatDbUtil;
import com.evbevio.cyrivel.util.RequestCallBackChild;
import com.evbevio.cyrivel.util.UMengShareUtil;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.RoundImageView;
import com.evbevio.cyrivel.view.dialog.BottomMenuListDialog;
import com.evbevio.cyrivel.view.dialog.GroupChatInviteBottomDialog;
import com.evbevio.cyrivel.view.dialog.SimpleHUD;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Screen state lives in mGroupChatDB and mPartList, and is mutated only from main-thread
 * callbacks. The background runnables read the group object or a copied group id.
 */
public class GroupBookSettingActivity extends BaseActivity {
    @BindView(R.id.iv_message_lock)
    ImageView mIvMessageLock;
    @BindView(R.id.iv_name_arrow)
    ImageView mIvNameArrow;
    @BindView(R.id.iv_group_alert_arrow)
    ImageView mIvGroupAlertArrow;
    @BindView(R.id.riv_group_member_0)
    RoundImageView mRivGroupMember0;
    @BindView(R.id.riv_group_member_1)
    RoundImageView mRivGroupMember1;
    @BindView(R.id.riv_group_member_2)
    RoundImageView mRivGroupMember2;
    @BindView(R.id.riv_group_member_3)
    RoundImageView mRivGroupMember3;
    @BindView(R.id.riv_group_member_4)
    RoundImageView mRivGroupMember4;
    @BindView(R.id.riv_group_member_5)
    RoundImageView mRivGroupMember5;
    @BindView(R.id.rl_group_name)
    RelativeLayout mRlGroupName;
    @BindView(R.id.tv_group_name)
    TextView mTvGroupName;
    @BindView(R.id.tv_group_name_title)
    TextView mTvGroupNameTitle;
    @BindView(R.id.rl_group_alert)
    RelativeLayout mRlGroupAlert;
    @BindView(R.id.tv_group_alert_title)
    TextView mTvGroupAlertTitle;
    @BindView(R.id.tv_group_alert_num)
    TextView mTvGroupAlertNum;
    @BindView(R.id.tv_group_alert)
    TextView mTvGroupAlert;
    @BindView(R.id.tv_group_alert_date)
    TextView mTvGroupAlertDate;
    @BindView(R.id.tv_group_alert_prompt)
    TextView mTvGroupAlertPrompt;
    @BindView(R.id.view_line)
    View mViewLine;

    /**
     * Key used in both directions: in the launch intent, in the result set by onBackPressed, and
     * in the result read back from the alert editor.
     */
    public static final String EXTRA_GROUP_CHAT_DB = "com.evbevio.cyrivel.activity.message.groupbook.EXTRA_GROUP_CHAT_DB";
    /**
     * Set to true only in the result produced after the server confirms a quit.
     */
    public static final String EXTRA_QUIT = "com.evbevio.cyrivel.activity.message.groupbook.EXTRA_QUIT";
    private static final String EXTRA_MEMBER_LIST = "com.evbevio.cyrivel.activity.message.groupbook.EXTRA_MEMBER_LIST";
    /**
     * Request codes let onActivityResult tell the name editor's result from the alert editor's
     * result.
     */
    private static final int REQUEST_CODE_NAME_EDIT = 1;
    private static final int REQUEST_CODE_ALERT_EDIT = 2;
    private GroupChatDB mGroupChatDB;
    private ArrayList<GroupChatMemberDB> mMemberList;
    /**
     * Computed once in initData. Non-owners get the name and alert rows disabled and do not see
     * the remaining-alert count.
     */
    private boolean isGroupOwner;
    private String mUserId;
    @BindView(R.id.tv_group_member_count)
    TextView mTvGroupMemberCount;
    @BindView(R.id.tv_group_member_add)
    TextView mTvGroupMemberAdd;
    @BindView(R.id.tv_group_member_title)
    TextView mTvGroupMemberTitle;
    /**
     * Compiled in initData and used by updateAlertUI to strip whitespace from the alert text
     * before it is shown.
     */
    private Pattern mPattern;
    /**
     * The six fixed avatar slots, filled in order by updateUI.
     */
    private List<RoundImageView> mAvatarRivList;
    /**
     * Members returned by the server. They are appended in the query callback, and each one maps
     * to an avatar slot by its index.
     */
    private ArrayList<FightGroupsMemberVO> mPartList;

    /**
     * The caller receives the group data under EXTRA_GROUP_CHAT_DB (or EXTRA_QUIT) in
     * onActivityResult with the requestCode it passes here.
     */
    public static void startForResult(Activity activity, GroupChatDB groupChatDB, ArrayList<GroupChatMemberDB> memberList, int requestCode) {
        Intent intent = new Intent(activity, GroupBookSettingActivity.class);
        intent.putExtra(EXTRA_GROUP_CHAT_DB, groupChatDB);
        intent.putExtra(EXTRA_MEMBER_LIST, memberList);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_book_setting);
        ButterKnife.bind(this);
        // initData must run after ButterKnife.bind because it collects the bound avatar views into
        // mAvatarRivList. initViews then draws the intent data before the network query replaces
        // it.
        initData();
        initViews();
        queryFightGroupsInfo();
    }

    private void initData() {
        Intent intent = getIntent();
        mGroupChatDB = (GroupChatDB) intent.getSerializableExtra(EXTRA_GROUP_CHAT_DB);
        // Without a group object the screen backs out and shows a toast. The early return leaves
        // the other fields null, which is why updateUI and queryFightGroupsInfo check for null.
        if (mGroupChatDB == null) {
            onBackPressed();
            Utils.getInstance().showTextToast("该群信息没找到");
            return;
        }
        mMemberList = (ArrayList<GroupChatMemberDB>) intent.getSerializableExtra(EXTRA_MEMBER_LIST);
        mPartList = new ArrayList<>();
        mUserId = UserConfig.getInstance().getUserId();
        // The owner id is turned into a string before comparing, so a user id "42" and an owner id
        // 42 count as the owner. A null user id never matches.
        isGroupOwner = TextUtils.equals(mUserId, String.valueOf(mGroupChatDB.getGroupOwnerId()));
        // The pattern also matches empty runs, and replacing every match with "" deletes all
        // whitespace. For example, "Meet at\n9 am" becomes "Meetat9am".
        mPattern = Pattern.compile("\\s*|\t|\r|\n");
        mAvatarRivList = new ArrayList<>();
        mAvatarRivList.add(mRivGroupMember0);
        mAvatarRivList.add(mRivGroupMember1);
        mAvatarRivList.add(mRivGroupMember2);
        mAvatarRivList.add(mRivGroupMember3);
        mAvatarRivList.add(mRivGroupMember4);
        mAvatarRivList.add(mRivGroupMember5);
    }

    private void initViews() {
        setTitle("详情");
        if (!isGroupOwner) {
            mRlGroupAlert.setEnabled(false);
            mRlGroupName.setEnabled(false);
            mIvNameArrow.setVisibility(View.INVISIBLE);
            mIvGroupAlertArrow.setVisibility(View.INVISIBLE);
        }
        updateUI();
        showHelpTip();
    }

    /**
     * Loads the latest group info. The HUD shown here is dismissed in both the success and the
     * failure callback.
     */
    private void queryFightGroupsInfo() {
        // nothing to query when the group extra was missing
        if (mGroupChatDB == null) {
            return;
        }
        SimpleHUD.showLoadingMessage(this, true);
        Map<String, String> params = new HashMap<>();
        params.put("userId", mUserId);
        params.put("groupId", String.valueOf(mGroupChatDB.getGroupId()));
        APIClient.get("https://api.groupapp.example/service/app/v2/fightgroups/queryFightGroupsInfo", params, new RequestCallBackChild() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String s) {
                SimpleHUD.dismiss();
                HttpResp<FightGroupsInfoVO> httpResp = JSON.parseObject(responseInfo.result, new TypeReference<HttpResp<FightGroupsInfoVO>>() {
                });
                // Code 10000 is handled as success: the reply is merged into mGroupChatDB, saved,
                // its members are appended, and the whole screen is redrawn. Code 150000 shows the
                // server's own message. Any other code shows a generic load-failure toast.
                if (httpResp.getResultCode() == 10000) {
                    FightGroupsInfoVO fightGroupsInfoVO = httpResp.getResult();
                    mGroupChatDB.updateGroupChatData(fightGroupsInfoVO);
                    updateGroupChatDB();
                    updateMemberData(fightGroupsInfoVO.getItem());
                    updateUI();
                } else if (httpResp.getResultCode() == 150000) {
                    Utils.getInstance().showTextToast(httpResp.getResultMsg());
                } else {
                    Utils.getInstance().showTextToast("数据加载失败");
                }
            }

            // A null member list adds nothing, so the avatar slots stay as they were.
            private void updateMemberData(List<FightGroupsMemberVO> item) {
                if (item != null) {
                    mPartList.addAll(item);
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                super.onFailure(e, s);
                SimpleHUD.dismiss();
                Utils.getInstance().showTextToast("数据加载失败");
            }
        });
    }

    /**
     * Redraws everything from the current state. It is safe to call before the query returns,
     * because each source is checked for null first.
     */
    private void updateUI() {
        if (mGroupChatDB != null) {
            mTvGroupName.setText(mGroupChatDB.getName());
            mTvGroupMemberCount.setText(mGroupChatDB.getPeopleNum() + "人");
            updateDisturbUI();
            updateAlertUI();
        }
        if (mPartList != null) {
            // Each slot at an index below the member count shows that member's avatar, and the
            // rest are hidden. For example, with 4 members, slots 0–3 are visible and slots 4–5
            // are invisible.
            for (int i = 0; i < mAvatarRivList.size(); i++) {
                RoundImageView roundImageView = mAvatarRivList.get(i);
                if (i < mPartList.size()) {
                    roundImageView.setVisibility(View.VISIBLE);
                    FightGroupsMemberVO fightGroupsMemberVO = mPartList.get(i);
                    ImgLoader.displayAvatarWithSex(mContext, roundImageView, fightGroupsMemberVO.getHeadIcon(), fightGroupsMemberVO.getSex());
                } else {
                    roundImageView.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    private void updateDisturbUI() {
        // Only a setDisturb value of exactly 1 shows the "on" icon. Any other value shows "off".
        mIvMessageLock.setImageResource(mGroupChatDB.getSetDisturb() == 1 ?
                R.drawable.btn_journey_lock_dialog_on : R.drawable.btn_journey_lock_dialog_off);
    }

    private void updateAlertUI() {
        // Owners see how many alerts remain today, such as "今天还剩3次". A count of 0 or less shows
        // the used-up message.
        if (isGroupOwner) {
            if (mGroupChatDB.getDescCount() > 0) {
                mTvGroupAlertNum.setText("今天还剩" + mGroupChatDB.getDescCount()
                        + "次");
            } else {
                mTvGroupAlertNum.setText("今天的提醒次数已用完");
            }
        } else {
            mTvGroupAlertNum.setVisibility(View.INVISIBLE);
        }
        // When alert text exists, the empty-state prompt is hidden and the text and its publish
        // time are shown. Otherwise the text and date are removed from layout and the prompt
        // appears.
        if (!TextUtils.isEmpty(mGroupChatDB.getDesc())) {
            mTvGroupAlertPrompt.setVisibility(View.INVISIBLE);
            mTvGroupAlert.setVisibility(View.VISIBLE);
            mTvGroupAlertDate.setVisibility(View.VISIBLE);
            String desc = mGroupChatDB.getDesc();
            if (!TextUtils.isEmpty(desc)) {
                desc = mPattern.matcher(mGroupChatDB.getDesc()).replaceAll("");
            }
            mTvGroupAlert.setText(desc);
            // The publish time comes from descTime, formatted by DateUtil and prefixed with "发布于".
            String coinTime = DateUtil.getCoinTime(mGroupChatDB.getDescTime());
            mTvGroupAlertDate.setText("发布于" + coinTime);
        } else {
            mTvGroupAlert.setVisibility(View.GONE);
            mTvGroupAlertDate.setVisibility(View.GONE);
            mTvGroupAlertPrompt.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A single handler for every clickable row. The name and alert rows can only reach it for
     * owners, because initViews disables them for everyone else.
     */
    @OnClick({R.id.rl_group_name, R.id.rl_group_alert, R.id.rl_message_lock, R.id.tv_group_quit, R.id.rl_group_report,
            R.id.rl_group_member, R.id.tv_group_member_add})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rl_message_lock:
                setFightGroupsDisturb();
                break;
            case R.id.rl_group_name:
                // The group type id and current name go to the editor. The edited name comes back
                // through onActivityResult under REQUEST_CODE_NAME_EDIT.
                GroupBookNameEditActivity.startForResult(this, String.valueOf(mGroupChatDB.getGroupTypeId()), mGroupChatDB.getName(), REQUEST_CODE_NAME_EDIT);
                break;
            case R.id.rl_group_alert:
                GroupBookAlertEditActivity.startForResult(this, mGroupChatDB, REQUEST_CODE_ALERT_EDIT);
                break;
            case R.id.rl_group_member:
                // A click tag is reported before the member list opens. The member list passed
                // along is the one from the launch intent, not mPartList.
                APIClient.reportClick("4.3.0");
                GroupBookMemberActivity.actionStart(this, mMemberList, mGroupChatDB.getGroupId());
                break;
            case R.id.rl_group_report:
                //举报
                toReportActivity();
                break;
            case R.id.tv_group_quit:
                showQuitFightDialog();
                break;
            case R.id.tv_group_member_add:
                APIClient.reportClick("4.4.0");
                showInviteBottomDialog();
                break;
        }
    }

    /**
     * Each option reports its own click tag and then either shares outside the app through UMeng
     * or opens the in-app friend picker.
     */
    private void showInviteBottomDialog() {
        new GroupChatInviteBottomDialog(this, new GroupChatInviteBottomDialog.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.tv_we_chat:
                        APIClient.reportClick("4.4.2");
                        shareToOther(SHARE_MEDIA.WEIXIN);
                        break;
                    case R.id.tv_qq:
                        APIClient.reportClick("4.4.3");
                        shareToOther(SHARE_MEDIA.QQ);
                        break;
                    case R.id.tv_friend:
                        APIClient.reportClick("4.4.1");
                        shareToFriend();
                        break;
                }
            }
        }).show();
    }

    private void shareToOther(SHARE_MEDIA media) {
        UMengShareInfo info = new UMengShareInfo();
        // The share image URL is the group's head icon name with a fixed prefix added.
        info.setImgUrl("http://res.groupapp.example/tt/img/narrow_" + mGroupChatDB.getHeadIcon());
        info.setUrl(getShareUrl());
        info.setTitle("邀请你加入Totoo拼团");
        info.setContent(UserConfig.getInstance().getNickName() + "在Totoo邀请你加入拼团\"" + mGroupChatDB.getName() + "\"快去看看吧");
        info.setMedia(media);
        UMengShareUtil.share(info);
    }

    /**
     * Builds the query string for the join page. It starts with the nickName pair and then adds
     * each field through add. For example, nickname Ann and group 7 give
     * "index.html?nickName＝Ann&url＝…&groupId＝7&type＝…".
     */
    private String getShareUrl() {
        StringBuilder builder = new StringBuilder();
        builder.append("?nickName");
        builder.append("＝");
        builder.append(UserConfig.getInstance().getNickName());
        add(builder, "url", mGroupChatDB.getHeadIcon());
        // The current time in milliseconds, so every generated link is different.
        add(builder, "timeStamp", System.currentTimeMillis());
        add(builder, "city", mGroupChatDB.getCity());
        add(builder, "name", mGroupChatDB.getName());
        add(builder, "peopleNum", mGroupChatDB.getPeopleNum());
        add(builder, "groupId", mGroupChatDB.getGroupId());
        add(builder, "type", mGroupChatDB.getGroupSubTypeId());
        return "https://h5.groupapp.example/v2/share/joinGroup/index.html" + builder.toString();
    }

    /**
     * Appends one "&key＝value" pair. The value goes through StringBuilder.append(Object), so a
     * null value becomes the text "null".
     */
    private void add(StringBuilder builder, String key, Object value) {
        builder.append("&");
        builder.append(key);
        builder.append("＝");
        builder.append(value);
    }

    /**
     * Builds an in-app share card for the group, stamped with the current time, and opens the
     * friend picker to send it.
     */
    private void shareToFriend() {
        TShareData<GroupItemShare> shareData = new TShareData<>();
        GroupItemShare item = new GroupItemShare();
        item.setGroupId(mGroupChatDB.getGroupId());
        item.setTimeStamp(System.currentTimeMillis());
        item.setTitle("邀请你加入小组");
        item.setContent(UserConfig.getInstance().getNickName() + "邀请你加入小组\"" + mGroupChatDB.getName() + "\"快去看看吧！");
        item.setImg(mGroupChatDB.getHeadIcon());
        shareData.setItem(item);
        ShareSelectFriendActivity.actionStart(this, shareData);
    }

    /**
     * Asks the server for the opposite of the current state: 1 becomes 0, and any other value
     * becomes 1. The local state changes only after the server confirms.
     */
    private void setFightGroupsDisturb() {
        SimpleHUD.showLoadingMessage(this, true);
        final FightGroupsSetVO fightGroupsSetVO = new FightGroupsSetVO();
        try {
            fightGroupsSetVO.setGroupId(mGroupChatDB.getGroupId());
            fightGroupsSetVO.setSettDisturb(mGroupChatDB.getSetDisturb() == 1 ? 0 : 1);
            // A user id that is not numeric makes parseInt throw. The exception is swallowed, and
            // the request is still posted with the fields set before it.
            fightGroupsSetVO.setUserId(Integer.parseInt(UserConfig.getInstance().getUserId()));
        } catch (Exception ignored) {

        }
        APIClient.post("https://api.groupapp.example/service/app/v2/fightgroups/setFightGroupsDisturb", fightGroupsSetVO, new RequestCallBackChild() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String s) {
                SimpleHUD.dismiss();
                try {
                    JSONObject object = new JSONObject(responseInfo.result);
                    int resultCode = object.optInt("resultCode");
                    if (resultCode == 10000) {
                        // After the server confirms, the new value is copied into the group
                        // object, the global no-disturb id set is updated, the icon is redrawn and
                        // the object is saved. Any other code or unparsable body falls through to
                        // the failure toast.
                        mGroupChatDB.setSetDisturb(fightGroupsSetVO.getSettDisturb());
                        GroupChatDbUtil.updateNoDisturbGroupIdSet(mGroupChatDB.getGroupId(), mGroupChatDB.getSetDisturb());
                        updateDisturbUI();
                        updateGroupChatDB();
                        return;
                    }
                } catch (Exception ignored) {
                }

                Utils.getInstance().showTextToast("修改失败");
            }

            @Override
            public void onFailure(HttpException e, String s) {
                super.onFailure(e, s);
                SimpleHUD.dismiss();
                Utils.getInstance().showTextToast("修改失败");
            }
        });
    }

    /**
     * Opens the report screen with type "10" and the group type id as the reported item.
     */
    private void toReportActivity() {
        Intent intent = new Intent(mContext, ReportActivity.class);
        intent.putExtra("activityType", "10");
        intent.putExtra("activityId", String.valueOf(mGroupChatDB.getGroupTypeId()));
        startActivity(intent);
    }

    /**
     * Asks for confirmation first. Only position 0 (the confirm entry) starts the quit request,
     * and any other position does nothing here.
     */
    private void showQuitFightDialog() {
        ArrayList<String> operationArray = new ArrayList<>();
        operationArray.add(getString(R.string.sure));
        operationArray.add(getString(R.string.cancel));
        BottomMenuListDialog dialog = new BottomMenuListDialog(GroupBookSettingActivity.this, operationArray);
        dialog.setTitle("退出后将无法查看小组的消息，确定退出吗？");
        dialog.setClickListener(new BottomMenuListDialog.OnItemClickListener() {
            @Override
            public void onClick(int position) {
                switch (position) {
                    case 0:
                        quitFightGroups();
                        break;
                }
            }
        });
        dialog.show();
    }

    /**
     * Sends the group type id as the request id together with the group id and the user id. A
     * non-numeric user id is handled in the same way as in setFightGroupsDisturb.
     */
    private void quitFightGroups() {
        SimpleHUD.showLoadingMessage(this, true);
        final FightGroupsJoinVO vo = new FightGroupsJoinVO();
        try {
            vo.setId(mGroupChatDB.getGroupTypeId());
            vo.setGroupId(mGroupChatDB.getGroupId());
            vo.setUserId(Integer.parseInt(UserConfig.getInstance().getUserId()));
        } catch (Exception ignored) {

        }
        APIClient.post("https://api.groupapp.example/service/app/v2/fightgroups/quitFightGroups", vo, new RequestCallBackChild() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String s) {
                SimpleHUD.dismiss();
                try {
                    JSONObject object = new JSONObject(responseInfo.result);
                    int resultCode = object.optInt("resultCode");
                    // On success, an event of type 1 (renaming posts type 0) is broadcast, the
                    // group's local data is cleared in the background, and the screen finishes
                    // with EXTRA_QUIT. Code 150001 shows the server message, or "修改失败" if that
                    // message is absent.
                    if (resultCode == 10000) {
                        EventBus.getDefault().post(new FightGroupChatMsg(1,
                                mGroupChatDB.getGroupTypeId(), mGroupChatDB.getGroupId(), mGroupChatDB.getPeopleNum(), mGroupChatDB.getName()));
                        clearDBData(mGroupChatDB.getGroupId());
                        Intent intent = new Intent();
                        intent.putExtra(EXTRA_QUIT, true);
                        setResult(RESULT_OK, intent);
                        finish();
                        return;
                    } else if (resultCode == 150001) {
                        Utils.getInstance().showTextToast(object.optString("resultMsg", "修改失败"));
                        return;
                    }
                } catch (Exception ignored) {
                }

                Utils.getInstance().showTextToast("修改失败");
            }

            @Override
            public void onFailure(HttpException e, String s) {
                super.onFailure(e, s);
                SimpleHUD.dismiss();
                Utils.getInstance().showTextToast("修改失败");
            }
        });
    }

    /**
     * The id is copied into a final parameter, so the background deletion does not depend on
     * mGroupChatDB.
     */
    private void clearDBData(final int groupId) {
        ThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                GroupChatDbUtil.clearDataForQuit(groupId);
            }
        });
    }

    /**
     * Results count only when they are RESULT_OK with data. Cancelled edits leave the state
     * untouched.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_NAME_EDIT:
                if (resultCode == RESULT_OK && data != null) {
                    // The edited name is applied to the object, the label is updated and the
                    // object is saved. A type-0 event tells other listeners about the rename.
                    String name = data.getStringExtra("com.evbevio.cyrivel.EXTRA_NAME");
                    if (mGroupChatDB != null) {
                        mGroupChatDB.setName(name);
                        mTvGroupName.setText(name);
                        updateGroupChatDB();
                        EventBus.getDefault().post(new FightGroupChatMsg(0, mGroupChatDB.getGroupTypeId(), mGroupChatDB.getGroupId(), mGroupChatDB.getPeopleNum(), name));
                    }
                }
                break;
            case REQUEST_CODE_ALERT_EDIT:
                if (resultCode == RESULT_OK && data != null) {
                    Serializable serializableExtra = data.getSerializableExtra(EXTRA_GROUP_CHAT_DB);
                    // Alert edits come back as a whole GroupChatDB. It is merged into the current
                    // object, and only the alert area is redrawn.
                    if (serializableExtra != null && serializableExtra instanceof GroupChatDB) {
                        GroupChatDB groupChatDB = (GroupChatDB) serializableExtra;
                        mGroupChatDB.updateGroupChatData(groupChatDB);
                        updateAlertUI();
                        updateGroupChatDB();
                    }
                }
                break;
        }
    }

    /**
     * The runnable reads the mGroupChatDB field when it runs, not when it is scheduled. Changes
     * made in between are included in the save.
     */
    private void updateGroupChatDB() {
        ThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                GroupChatDbUtil.updateGroupChatDB(mGroupChatDB);
            }
        });
    }

    /**
     * The hardware back key is routed through onBackPressed, so the result intent is always set
     * before the screen closes.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Always returns RESULT_OK with the current group object, so the caller gets the merged data
     * even when nothing was edited. setResult has to come before super.onBackPressed, which
     * finishes the activity.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra(EXTRA_GROUP_CHAT_DB, mGroupChatDB);
        setResult(RESULT_OK, intent);
        super.onBackPressed();
    }

    private void showHelpTip() {
    }
}
