/*
 * Shows the signed-in user's friends as a list grouped by first letter, with header entries for
 * adding friends, interest people, fans and follows, and works either as a viewer or as a picker
 * depending on the mode extra. Each onResume sends two requests. One fetches the friends, stores
 * them, turns each nickname into a sort letter and rebuilds the adapter. The other fills in the
 * fan and follow counts. A broadcast receiver either redraws the rows or clears the lists and
 * repeats both requests. A pick made in a child screen or by a row click goes back to the caller
 * with RESULT_OK, and the screen closes.
 */
package com.evbevio.cyrivel.activity.page4;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.github.promeg.pinyinhelper.Pinyin;
import com.evbevio.cyrivel.ApplicationLike;
import com.evbevio.cyrivel.Manifest;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.page4.fans.AttentionOrFansActivity;
import com.evbevio.cyrivel.activity.page4.friend.AddFriendActivity;
import com.evbevio.cyrivel.activity.page4.friend.InterestActivity;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.http.HttpUtilsSign;
import com.evbevio.cyrivel.model.FansDB;
import com.evbevio.cyrivel.model.Friend;
import com.evbevio.cyrivel.model.FriendsDb;
import com.evbevio.cyrivel.model.QueryUserInfoChatSet;
import com.evbevio.cyrivel.util.LogUtil;
import com.evbevio.cyrivel.util.RequestCallBackChild;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.dialog.SimpleHUD;
import com.evbevio.cyrivel.view.sortlistview.PinyinComparator;
import com.evbevio.cyrivel.view.sortlistview.SideBar;
import com.evbevio.cyrivel.view.sortlistview.SortAdapter;
import com.evbevio.cyrivel.view.sortlistview.SortModel;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FriendActivity extends BaseContacterActivity {

    private ListView sortListView;
    private SideBar sideBar;
    private TextView dialog;
    private SortAdapter adapter;
    private TextView mClearEditText;
    private TextView fans;
    private TextView attention;

    private PinyinComparator pinyinComparator;

    /**
     * Friends from the last response that was rebuilt, in server order. filledData reads it by the
     * same index as the nickname array, so the two are always rebuilt together.
     */
    private List<Friend> friendData = new ArrayList<Friend>();
    /**
     * Storable copies of the same friends, each tagged with the current user's id and saved after
     * every rebuild.
     */
    private List<FriendsDb> fDb = new ArrayList<FriendsDb>();
    private RefMsgReceiver refMsgReceiver;
    private View headerView;
    private TextView interestPerson;
    /**
     * Nicknames copied from friendData in the same order; this is the input to filledData.
     */
    private String[] data;
    /**
     * Mode string from the launching intent, defaulting to INTENT_MODE_VIEW. It decides which
     * header entries show and what a row click does; any value that no branch checks falls to the
     * branch that returns the row as a FansDB.
     */
    private String currentMode;
    /**
     * Request code shared by all three child screens, so onActivityResult treats a result from any
     * of them the same way.
     */
    private static final int REQUEST_CHOOSE_CONTACTOR = 1001;// 选择联系人
    /**
     * Sorted rows the current adapter was built from; the receiver clears it before notifying the
     * adapter.
     */
    private List<SortModel> SourceDateList;

    /**
     * The mode is read before initView because the header's visibility depends on it; the first
     * friend request is sent from onResume, which runs after onCreate.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_friendlist_item2);
        currentMode = getIntent().getStringExtra("INTENT_EXTRA_MODE");
        if (TextUtils.isEmpty(currentMode)) {
            currentMode = "INTENT_MODE_VIEW";// 默认值
        }
        initView();
        initReceiver();
        initData();
        initEvent();
    }

    /**
     * Registered with a permission, so only broadcasts from senders holding
     * Manifest.permission.BROADCAST are delivered; onDestroy unregisters it.
     */
    private void initReceiver() {
        refMsgReceiver = new RefMsgReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("UPDATE_CONTACTS_NUM");
        intentFilter.addAction("action_remark");
        registerReceiver(refMsgReceiver, intentFilter, Manifest.permission.BROADCAST, null);
    }

    class RefMsgReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A remark change only redraws the existing rows; nothing is fetched again.
            if ("action_remark".equals(intent.getAction())) {
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
            // Clearing friendData first matters because getFriendList skips the rebuild when a
            // non-empty list already has as many entries as the response. Without the clear, a
            // changed friend set of the same size would not be shown.
            if ("UPDATE_CONTACTS_NUM".equals(intent.getAction())) {
                fDb.clear();
                friendData.clear();
                if (null != SourceDateList) SourceDateList.clear();
                // Notifying after the clear lets the adapter's override show the empty state until
                // the new response arrives.
                if (adapter != null) adapter.notifyDataSetChanged();
                getFriendList();
                UserRemarkInfo();
            }
        }
    }

    protected void onDestroy() {
        super.onDestroy();
        if (refMsgReceiver != null) {
            // Paired with the registration in initReceiver; the null check covers a destroy that
            // happens before registration.
            unregisterReceiver(refMsgReceiver);
        }
    }

    private void initView() {
        setTitleText(R.string.message_good_friends);
        titleBack.setText(null);// 去掉返回文字
        pinyinComparator = new PinyinComparator();
        sideBar = (SideBar) findViewById(R.id.sidrbar);
        dialog = (TextView) findViewById(R.id.dialog);
        sideBar.setTextView(dialog);
        sortListView = (ListView) findViewById(R.id.friend_list);
        headerView = View.inflate(this, R.layout.header_friend, null);
        // This header field is only used as a button that opens the add-friend screen; it is not a
        // live filter.
        mClearEditText = (TextView) headerView.findViewById(R.id.filter_edit);

        View viewDividerInterest = headerView.findViewById(R.id.view_divider_interest);

        // 兴趣人按钮
        interestPerson = (TextView) headerView.findViewById(R.id.interestperson);
        // 粉丝
        fans = (TextView) headerView.findViewById(R.id.fans);
        // 关注
        attention = (TextView) headerView.findViewById(R.id.attention);

        View viewDividerAttention = headerView.findViewById(R.id.view_divider_attention);


        // 设置sortListView的头部
        sortListView.addHeaderView(headerView);

        //选择、分享模式下隐藏兴趣人；分享模式下再隐藏关注和粉丝
        if ("INTENT_EXTRA_MODE_CHOOSE".equalsIgnoreCase(currentMode) ||
                "INTENT_EXTRA_MODE_SHARE".equalsIgnoreCase(currentMode)||
                "INTENT_EXTRA_MODE_CHOOSE".equalsIgnoreCase(currentMode)) {
            interestPerson.setVisibility(View.GONE);
            viewDividerInterest.setVisibility(View.GONE);
            if ("INTENT_EXTRA_MODE_SHARE".equalsIgnoreCase(currentMode)) {
                attention.setVisibility(View.GONE);
                viewDividerAttention.setVisibility(View.GONE);
                fans.setVisibility(View.GONE);
            }
        }
    }

    private void initEvent() {
        interestPerson.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opened by plain startActivity, so nothing picked there comes back through
                // onActivityResult.
                Intent intest = new Intent(FriendActivity.this, InterestActivity.class);
                startActivity(intest);
            }
        });
        // 粉丝点击事件
        fans.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intentFans = new Intent(FriendActivity.this, AttentionOrFansActivity.class);
                // Lists the fans of the current user and passes the same mode on. In share mode,
                // the payload from this screen's own intent is passed on as well, so the child can
                // share it.
                intentFans.putExtra("AttentionOrFansActivity_EXTRA_FRIENDID",UserConfig.getInstance().getUserId());
                intentFans.putExtra("INTENT_EXTRA_MODE", currentMode);
                intentFans.putExtra("AttentionOrFansActivity_EXTRA_ACTION_FROM", "AttentionOrFansActivity_EXTRA_ACTION_FROM_FANS");
                if ("INTENT_EXTRA_MODE_SHARE".equalsIgnoreCase(currentMode)) {
                    intentFans.putExtra("data", getIntent().getSerializableExtra("data"));
                }
                // Launched for a result so a contact picked there reaches onActivityResult and is
                // forwarded.
                startActivityForResult(intentFans, REQUEST_CHOOSE_CONTACTOR);

            }
        });
        // 关注点击事件
        attention.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent attentionIntent = new Intent(FriendActivity.this, AttentionOrFansActivity.class);
                attentionIntent.putExtra("AttentionOrFansActivity_EXTRA_FRIENDID",UserConfig.getInstance().getUserId());
                attentionIntent.putExtra("INTENT_EXTRA_MODE", currentMode);
                // This ACTION_FROM value makes the shared child screen list follows instead of
                // fans.
                attentionIntent.putExtra("AttentionOrFansActivity_EXTRA_ACTION_FROM", "AttentionOrFansActivity_EXTRA_ACTION_FROM_ATTENTION");
                if ("INTENT_EXTRA_MODE_SHARE".equalsIgnoreCase(currentMode)) {
                    attentionIntent.putExtra("data", getIntent().getSerializableExtra("data"));
                }
                startActivityForResult(attentionIntent, REQUEST_CHOOSE_CONTACTOR);
            }
        });

        // 侧栏点击事件
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                //该字母首次出现的位置
                if (adapter == null) return;
                // The first character of the touched letter selects the section; -1 means no
                // friend falls under that letter, so the list does not move.
                int position = adapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    sortListView.setSelection(position);
                }
            }
        });
        // 添加好友点击事件
        mClearEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent addFriend = new Intent(FriendActivity.this, AddFriendActivity.class);
                addFriend.putExtra("INTENT_EXTRA_MODE", currentMode);
                if ("INTENT_EXTRA_MODE_SHARE".equalsIgnoreCase(currentMode)) {
                    addFriend.putExtra("data", getIntent().getSerializableExtra("data"));
                }
                // Same request code as the fans and follows screens, so a friend added or chosen
                // there also closes this screen.
                startActivityForResult(addFriend, REQUEST_CHOOSE_CONTACTOR);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful pick from any child screen is forwarded unchanged to whoever started this
        // one, and this screen finishes. A cancel or any other code leaves it open.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CHOOSE_CONTACTOR) {
            setResult(RESULT_OK, data);
            finish();
        }

    }

    @SuppressWarnings("ConstantConditions")
    private List<SortModel> filledData(String[] date) {
        List<SortModel> mSortList = new ArrayList<>();

        for (int i = 0; i < date.length; i++) {
            SortModel sortModel = new SortModel();
            sortModel.setName(date[i]);
            sortModel.setPhotoUrl(friendData.get(i).getHeadIcon());
            sortModel.setFriendId(friendData.get(i).getUserId());
            sortModel.setSex(friendData.get(i).getSex());
            // Pinyin with an empty separator between syllables; only its first character is used
            // as the sort key.
            String pinyin = Pinyin.toPinyin(date[i], "");
            String sortString;
            try {
                // An empty nickname gives an empty pinyin string, so substring throws and the row
                // gets '#'.
                sortString = pinyin.substring(0, 1);
            } catch (Exception e) {
                sortString = "#";
            }
            // For example, a pinyin starting with 'l' gives section 'L'. One starting with a digit
            // or symbol gives '#', so all such rows share one section.
            if (sortString.matches("[a-zA-Z]")) {
                sortModel.setSortLetters(sortString.toUpperCase());
            } else {
                sortModel.setSortLetters("#");
            }
            mSortList.add(sortModel);
        }
        return mSortList;

    }

    /**
     * 获取我的好友列表
     */
    private void getFriendList() {
        //显示进度对话框
        SimpleHUD.showLoadingMessage(this, true);
        // Signed HTTP client; the only parameter sent is the current user's id.
        HttpUtilsSign httpUtils = new HttpUtilsSign();
        RequestParams params = new RequestParams();
        params.addBodyParameter("userId", UserConfig.getInstance().getUserId());
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.travelapp.example/travelapp/app/friendRelation/queryFriend", params, new RequestCallBackChild() {
            @Override
            public void onStart() {
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String result) {
                //隐藏对话框
                SimpleHUD.dismiss();
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(responseInfo.result);
                    int resultCode = jsonObject.getInt("resultCode");
                    LogUtil.i("APP", "获取好友列表的数据" + jsonObject.toString());
                    // 10000 marks success; any other code shows the network error toast and leaves
                    // the current list as it is.
                    if (resultCode == 10000) {//成功
                        JSONArray resultArray = jsonObject.getJSONArray("result");
                        // If a non-empty list already has as many entries as the response, the
                        // method returns and keeps the existing adapter. This happens on most
                        // onResume calls when the count has not changed.
                        if (!friendData.isEmpty()&& friendData.size() == resultArray.length()) {
                            return;
                        }
                        // Both lists are emptied so the loop below replaces their contents instead
                        // of appending to them.
                        friendData.clear();
                        fDb.clear();
                        for (int i = 0; i < resultArray.length(); i++) {
                            Friend friend = new Friend();
                            FriendsDb friendDB = new FriendsDb();
                            // Each element must carry both objects. A missing one throws
                            // JSONException, which jumps to the catch with only the entries before
                            // it added and no adapter rebuilt.
                            JSONObject userInfoVo = resultArray.getJSONObject(i).getJSONObject("userInfoVo");
                            JSONObject friendRelation = resultArray.getJSONObject(i).getJSONObject("friendRelationVo");
                            String nickName;
                            // Missing nickname, id or head icon fields become empty strings
                            // instead of throwing.
                            if (userInfoVo.has("nickName")) {
                                nickName = userInfoVo.getString("nickName");
                            } else {
                                nickName = "";
                            }
                            String userId;
                            if (friendRelation.has("friendid")) {
                                // The friend's id comes from the relation object, not from the
                                // user info object.
                                userId = friendRelation.getString("friendid");
                            } else {
                                userId = "";
                            }
                            String headIcon;
                            if (userInfoVo.has("headIcon")) {
                                headIcon = userInfoVo.getString("headIcon");
                            } else {
                                headIcon = "";
                            }
                            friend.setNickName(nickName);
                            friend.setUserId(userId);
                            friend.setHeadIcon(headIcon);
                            // Sex defaults to "M" when the field is absent.
                            friend.setSex(userInfoVo.optString("sex", "M"));
                            friendDB.setNickName(nickName);
                            friendDB.setUserId(userId);
                            friendDB.setHeadIcon(headIcon);
                            // Tagged with the signed-in user's id so each stored row belongs to
                            // one account.
                            friendDB.setMyId(UserConfig.getInstance().getUserId());
                            fDb.add(friendDB);
                            friendData.add(friend);
                            // Records the friend's id as a key in the app-wide map, with an empty
                            // value.
                            ApplicationLike.staticUserFriendMap.put(userId, "");
                        }
                        for (int i = 0; i < fDb.size(); i++) {
                            // Saved only after the loop, so a parse failure part way through
                            // stores nothing.
                            fDb.get(i).saveOrUpdateCov();
                        }
                        data = new String[friendData.size()];
                        for (int i = 0; i < friendData.size(); i++) {
                            data[i] = (friendData.get(i).getNickName());
                        }
                        SourceDateList = filledData(data);
                        if (SourceDateList == null) return;
                        // Sorting happens after filledData has set the sort letters that the
                        // comparator reads.
                        Collections.sort(SourceDateList, pinyinComparator);
                        // A new adapter is created on every rebuild. The override shows the empty
                        // layout whenever the row count is 0 after a change, for example right
                        // after the receiver clears the rows.
                        adapter = new SortAdapter(mContext, SourceDateList, false) {
                            @Override
                            public void notifyDataSetChanged() {
                                super.notifyDataSetChanged();
                                if (getCount() == 0) {
                                    mGenericStatusLayout.showEmpty();
                                } else {
                                    mGenericStatusLayout.hideEmpty();
                                }
                            }
                        };
                        adapter.setClickListener(new SortAdapter.OnClickListener() {
                            @Override
                            public void onClick(SortModel model) {

                                // In view mode, tapping a friend opens a chat with their id, name
                                // and photo.
                                if ("INTENT_MODE_VIEW".equals(currentMode)) {
                                    Intent add = new Intent(mContext, ChatActivity.class);
                                    add.putExtra("friendjid", model.getFriendId());
                                    add.putExtra("friendname", model.getName());
                                    add.putExtra("friendimg", model.getPhotoUrl());
                                    mContext.startActivity(add);
                                } else if ("INTENT_EXTRA_MODE_SHARE".equals(currentMode)) {
                                    ((BaseContacterActivity) mContext).showShareToCyrivel(model.getFriendId(), model.getName(), model.getPhotoUrl());
                                } else if ("INTENT_MODE_CHOOSE_CITY".equals(currentMode)) {
                                    // In city-choosing mode, the "from" extra is compared with the
                                    // tapped name. If they are equal, a toast says the departure
                                    // and destination cannot be the same; otherwise the row itself
                                    // is returned and the screen closes.
                                    String cityName = ((Activity) mContext).getIntent().getStringExtra("from");
                                    String contactorName = model.getName();
                                    if (!TextUtils.isEmpty(cityName) && cityName.equals(contactorName)) {
                                        Toast.makeText(mContext, "出发地和目的地不能相同哦！", Toast.LENGTH_SHORT).show();
                                    } else {
                                        Intent i = new Intent();
                                        i.putExtra("data", model);
                                        ((Activity) mContext).setResult(RESULT_OK, i);
                                        ((Activity) mContext).finish();
                                    }
                                } else {
                                    // Any other mode, including the contact-choosing mode, returns
                                    // the friend as a FansDB with id, nickname and head icon.
                                    FansDB fansDB = new FansDB();
                                    fansDB.setId(model.getFriendId());
                                    fansDB.setNickName(model.getName());
                                    fansDB.setHeadIcon(model.getPhotoUrl());
                                    Intent i = new Intent();
                                    i.putExtra("data", fansDB);
                                    ((Activity) mContext).setResult(RESULT_OK, i);
                                    ((Activity) mContext).finish();
                                }
                            }
                        });
                        // The adapter receives the mode as well, so its rows can depend on it.
                        adapter.setCurrentMode(currentMode);
                        sortListView.setAdapter(adapter);
                    } else {
                        Toast.makeText(mContext, R.string.error_network, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // A parse error is only printed; the user sees no toast, and the dialog is
                    // already closed.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                //隐藏对话框
                SimpleHUD.dismiss();
                // On a transport failure the list is left unchanged and a network error toast is
                // shown.
                Toast.makeText(mContext, R.string.error_network, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 获取关注和粉丝
     */
    private void UserRemarkInfo() {
        // Runs without a loading dialog, alongside getFriendList, and only updates the two header
        // labels.
        HttpUtilsSign httpUtilsSign = new HttpUtilsSign();
        RequestParams params = new RequestParams();
        params.addBodyParameter("userId", UserConfig.getInstance().getUserId());

        httpUtilsSign.send(HttpRequest.HttpMethod.POST, "https://api.travelapp.example/travelapp/app/userAttention/queryUserRemarkByUserId", params,
                new RequestCallBackChild() {
                    @Override
                    public void onSuccess(ResponseInfo< String> responseInfo, String result) {
                        // fastjson maps the whole response body onto QueryUserInfoChatSet.
                        QueryUserInfoChatSet queryUserInfoChatSet = JSON.parseObject(responseInfo.result, QueryUserInfoChatSet.class);
                        int resultCode = queryUserInfoChatSet.getResultCode();
                        LogUtil.i("xpp", "关注和粉丝数：arg0.result=" + responseInfo.result);
                        if (resultCode == 10000) {
                            int followInterestCount;
                            //关注
                            if (queryUserInfoChatSet.getResult() == null) {
                                followInterestCount = 0;
                            } else {
                                followInterestCount = queryUserInfoChatSet.getResult().getFollowInterestCount();
                            }

                            //粉丝
                            int fansCount;
                            if (queryUserInfoChatSet.getResult() == null) {
                                fansCount = 0;
                            } else {
                                fansCount = queryUserInfoChatSet.getResult().getFansCount();
                            }
                            // The labels embed the counts in full-width parentheses; with 3
                            // follows and 5 fans they read "关注（3）" and "粉丝（5）".
                            attention.setText("关注（" + followInterestCount + "）");
                            fans.setText("粉丝（" + fansCount + "）");
                        } else {
                            // On any other code, the server's own message is shown instead of a
                            // generic error.
                            Utils.getInstance().showTextToast(queryUserInfoChatSet.getResultMsg());
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        Utils.getInstance().showTextToast(R.string.error_network);
                    }
                });
    }

    @Override
    public void onResume() {
        // Both requests are sent every time the screen comes to the front. Because of the size
        // check in getFriendList, a return with an unchanged friend count keeps the current list.
        super.onResume();
        //获取好友人
        getFriendList();
        UserRemarkInfo();
    }

    private void initData() {
    }
}
