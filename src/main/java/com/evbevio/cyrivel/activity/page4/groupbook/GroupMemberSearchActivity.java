/*
 * Searches a member list passed in the launching intent by name, and shows the matches with
 * avatar, distance and travel info. Each change to the search box, or an Enter key press, filters
 * the list on a pool thread. The result is swapped into the adapter's list on the UI thread, and a
 * what=0 message then shows either the list or the no-data text. A tapped member is either
 * returned to the caller as a result (alert mode) or opened on a home page screen. The alert flag,
 * the member list and the group id are read once from the intent in initData.
 */
package com.evbevio.cyrivel.activity.page4.groupbook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.ThreadManager;
import com.evbevio.cyrivel.activity.page5.mine.homepage.HomePageActivity;
import com.evbevio.cyrivel.adapter.base.CommonAdapter;
import com.evbevio.cyrivel.adapter.base.ViewHolder;
import com.evbevio.cyrivel.base.BaseActivity;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.glide.ImgLoader;
import com.evbevio.cyrivel.model.GroupChatMemberDB;
import com.evbevio.cyrivel.model.ReqTripMeetVO;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.EmotionTextView;
import com.evbevio.cyrivel.view.ListForScrollView;
import com.evbevio.cyrivel.view.RoundImageView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class GroupMemberSearchActivity extends BaseActivity implements Handler.Callback {
    private static final String EXTRA_KEY_MEMBER_LIST = "GroupMemberSearchActivity_EXTRA_KEY_MEMBER_LIST";
    private static final String EXTRA_KEY_IS_FROM_ALERT = "GroupMemberSearchActivity_EXTRA_KEY_IS_FROM_ALERT";
    private static final String EXTRA_KEY_GROUP_ID = "GroupBookMemberActivity_EXTRA_KEY_GROUP_ID";
    /**
     * Result extras set only in alert mode; the user id is put as a String, not an int.
     */
    public static final String EXTRA_KEY_RESULT_USER_ID = "SEARCH_MEMBER_USER_ID";
    public static final String EXTRA_KEY_RESULT_USER_NAME = "SEARCH_MEMBER_NICK_NAME";

    @BindView(R.id.des_cancel)
    TextView mDesCancel;
    @BindView(R.id.des_seach)
    EditText mDesSeach;
    @BindView(R.id.del_clean)
    ImageView mDelClean;
    @BindView(R.id.des_nodate)
    TextView mDesNodate;
    @BindView(R.id.des_listview)
    ListForScrollView mDesListview;
    @BindView(R.id.ll_seach)
    LinearLayout mLlSeach;
    @BindView(R.id.sv_content_root)
    ScrollView mSvContentRoot;

    private CommonAdapter<GroupChatMemberDB> seachAdapter;
    /**
     * Backing list of the adapter; it is changed only on the UI thread, by the clear in
     * onTextChanged and by the posted swap in filterMemberData.
     */
    private List<GroupChatMemberDB> filterDateList = new ArrayList<>();

    private DecimalFormat df;
    private boolean mIsFromAlert;
    /**
     * Created on the UI thread with this activity as callback, so both the posted swap and the
     * what=0 message run on that thread, in the order they were queued.
     */
    private Handler handler = new Handler(this);

    private ArrayList<GroupChatMemberDB> mMemberList;
    /**
     * Stays 0 when the activity is started without a group id, and is then sent as the home page
     * refId.
     */
    private int mGroupId;

    public static void actionStart(Context context, ArrayList<GroupChatMemberDB> memberList) {
        Intent starter = new Intent(context, GroupMemberSearchActivity.class);
        starter.putExtra(EXTRA_KEY_MEMBER_LIST, memberList);
        context.startActivity(starter);
    }

    public static void actionStart(Context context, ArrayList<GroupChatMemberDB> memberList, int groupId) {
        Intent starter = new Intent(context, GroupMemberSearchActivity.class);
        starter.putExtra(EXTRA_KEY_MEMBER_LIST, memberList);
        starter.putExtra(EXTRA_KEY_GROUP_ID, groupId);
        context.startActivity(starter);
    }

    /**
     * The context must be an Activity, since it is cast to start for a result; no group id is
     * passed here, so it stays 0.
     */
    public static void actionStartForResult(Context context, boolean isFromAlert, ArrayList<GroupChatMemberDB> memberList,
                                            int requestCode) {
        Intent starter = new Intent(context, GroupMemberSearchActivity.class);
        starter.putExtra(EXTRA_KEY_IS_FROM_ALERT, isFromAlert);
        starter.putExtra(EXTRA_KEY_MEMBER_LIST, memberList);
        ((Activity) context).startActivityForResult(starter, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_member_search);
        ButterKnife.bind(this);
        initView();
        initData();
        initEvent();
    }

    @Override
    protected boolean hasActionBar() {
        return false;
    }

    private void initView() {}

    private void initData() {
        // 两位小数
        df = new DecimalFormat("0.00");
        // Defaults apply when the extras are absent: not alert mode, and group id 0.
        mIsFromAlert = getIntent().getBooleanExtra(EXTRA_KEY_IS_FROM_ALERT, false);
        mGroupId = getIntent().getIntExtra(EXTRA_KEY_GROUP_ID, 0);
        mMemberList = (ArrayList<GroupChatMemberDB>) getIntent().getSerializableExtra(EXTRA_KEY_MEMBER_LIST);
        seachAdapter = new CommonAdapter<GroupChatMemberDB>(mContext, filterDateList, R.layout.item_group_member_sort) {
            @Override
            public void convert(ViewHolder holder, GroupChatMemberDB item, int position) {
                final RoundImageView headIcon = (RoundImageView) holder.getView(R.id.riv_avatar);
                final EmotionTextView nickName = (EmotionTextView) holder.getView(R.id.etv_nickname);
                final TextView mistanceTextView = (TextView) holder.getView(R.id.tv_distance);
                final TextView travelInfoTextView = (TextView) holder.getView(R.id.tv_travel_info);
                ImgLoader.displayAvatar(mContext, headIcon, true, item.getHeadIcon(), null);
                if (!TextUtils.isEmpty(item.getName())) {
                    nickName.setEmojText(item.getName(), 16);
                } else {
                    nickName.setEmojText("", 16);
                }
                // The row for the current user hides its distance; the stored user id string is
                // parsed to compare with the member's id.
                if (item.getUserId() == Integer.valueOf(UserConfig.getInstance().getUserId())) {
                    mistanceTextView.setVisibility(View.INVISIBLE);
                } else if (item.getDistance() < 0) {
                    mistanceTextView.setVisibility(View.INVISIBLE);
                } else if (item.getDistance() >= 0 && item.getDistance() < 1000) {
                    mistanceTextView.setText(String.format(Locale.getDefault(), "%dkm内", 1));
                    mistanceTextView.setVisibility(View.VISIBLE);
                } else {
                    mistanceTextView.setVisibility(View.VISIBLE);
                    String distance = df.format(item.getDistance() / 1000.0);
                    mistanceTextView.setText(String.format(Locale.getDefault(), "%skm", distance));
                }
                if (!TextUtils.isEmpty(item.getTravelInfo())) {
                    travelInfoTextView.setVisibility(View.VISIBLE);
                    travelInfoTextView.setText(item.getTravelInfo());
                } else {
                    travelInfoTextView.setVisibility(View.GONE);
                }
                // 选择提醒成员时不显示距离和行程
                if (mIsFromAlert) {
                    travelInfoTextView.setVisibility(View.GONE);
                    mistanceTextView.setVisibility(View.GONE);
                }
            }
        };
        mDesListview.setAdapter(seachAdapter);
    }

    private void initEvent() {
        mDesSeach.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the whole trimmed box text rather than s, so whitespace-only input counts
                // as empty.
                final String nickName = mDesSeach.getText().toString().trim();
                if (nickName.length() > 0) {
                    mDelClean.setVisibility(View.VISIBLE);
                    // The list is refilled on the UI thread with results filtered on a pool thread.
                    // The what=0 message then refreshes the views on the UI thread.
                    ThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                        @Override
                        public void run() {
                            filterMemberData(nickName);
                            Message message = handler.obtainMessage();
                            message.what = 0;
                            handler.sendMessage(message);
                        }
                    });
                } else {
                    // Empty text hides the clear button, the list and the no-data text, and starts
                    // no filter task.
                    mDelClean.setVisibility(View.GONE);
                    filterDateList.clear();
                    seachAdapter.notifyDataSetChanged();
                    mDesNodate.setVisibility(View.GONE);
                    mDesListview.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mDesSeach.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acts only on the key-up of Enter so that one press filters once; returns false
                // so the EditText still receives the key.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
                    Utils.hideSoftKeyboard(mDesSeach, mContext);
                    final String searchContext = mDesSeach.getText().toString().trim();
                    // Empty text on Enter only hides the keyboard and leaves the views as they
                    // are.
                    if (searchContext.length() > 0) {
                        mDelClean.setVisibility(View.VISIBLE);
                        ThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                            @Override
                            public void run() {
                                filterMemberData(searchContext);
                                Message message = handler.obtainMessage();
                                message.what = 0;
                                handler.sendMessage(message);
                            }
                        });
                    }
                }
                return false;
            }
        });
        mDesListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                GroupChatMemberDB member = seachAdapter.getItem(position);
                if (member != null) {
                    // In alert mode the chosen member is handed back to the caller and this screen
                    // closes; otherwise a member with a nonzero id opens their home page.
                    if (mIsFromAlert) {
                        int userId = member.getUserId();
                        String userNickName = member.getName();
                        Intent intent = new Intent();
                        intent.putExtra(EXTRA_KEY_RESULT_USER_NAME, userNickName);
                        intent.putExtra(EXTRA_KEY_RESULT_USER_ID, String.valueOf(userId));
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    } else {
                        if (member.getUserId() != 0) {
                            startHomePageActivity(member.getUserId());
                        }
                    }
                }
            }
        });
    }

    @OnClick({R.id.des_cancel, R.id.del_clean})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.des_cancel:
                finish();
                break;
            case R.id.del_clean:
                // Clearing the text fires onTextChanged with empty input, which also clears the
                // results and hides this button.
                mDesSeach.setText("");
                mDesListview.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Runs on a pool thread, so it must not touch views directly; it reads mMemberList and builds
     * a new list instead of editing filterDateList.
     */
    private void filterMemberData(final String filterString) {
        final List<GroupChatMemberDB> result = new ArrayList<>();
        for (GroupChatMemberDB member : mMemberList) {
            // Members without a name never match; in alert mode the current user is left out so
            // they cannot pick themselves.
            if (!TextUtils.isEmpty(member.getName()) && (!mIsFromAlert || member.getUserId() != Integer.parseInt(UserConfig.getInstance().getUserId()))) {
                // Plain substring match that is case-sensitive: "Bo" matches "Bob" but "bo" does
                // not.
                if (member.getName().contains(filterString)) {
                    result.add(member);
                }
            }
        }
        // The result is swapped into the adapter's list on the UI thread, before the what=0
        // message sent afterwards, and only while it still matches the search text.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // A result whose search text no longer equals the box text is dropped, so a slower
                // earlier search cannot overwrite a newer one.
                if (filterString.equals(mDesSeach.getText().toString().trim())) {
                    filterDateList.clear();
                    filterDateList.addAll(result);
                    seachAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public boolean handleMessage(Message msg) {
        // what=0 is sent only after a filter; an empty result shows the no-data text in place of
        // the list.
        if (msg.what == 0) {
            if (filterDateList.isEmpty()) {
                mDesNodate.setVisibility(View.VISIBLE);
                mDesListview.setVisibility(View.GONE);
            } else {
                mDesNodate.setVisibility(View.GONE);
                mDesListview.setVisibility(View.VISIBLE);
                seachAdapter.notifyDataSetChanged();
            }
        }
        // Runs for every message, so focus and the keyboard return after each search.
        mDesSeach.requestFocus();
        Utils.showSoftKeyboard(mDesSeach, getApplicationContext());
        return false;
    }

    /**
     * Builds the home page request with type 4, this group as refId, the tapped user as target and
     * the current user as userId. Any failure, such as a user id string that does not parse, is
     * logged and nothing opens.
     */
    private void startHomePageActivity(int userId) {
        try {
            ReqTripMeetVO model = new ReqTripMeetVO();
            if (model != null) {
                model.setType(4);
                model.setRefId(mGroupId);
                model.setTargetId(userId);
                model.setUserId(Integer.valueOf(UserConfig.getInstance().getUserId()));
                HomePageActivity.actionStart(mContext, model);
            }
        } catch (Exception e) {
            Log.e("GroupMemberSearch", "Failed to open home page", e);
        }
    }
}
