/*
 * Lets the user pick one member of a group chat, other than themself, and returns that member's id
 * and name to the caller. A caller starts it through startForResult with the member list. onCreate
 * reads that list and builds the indexed list view. The members are then turned into sorted
 * SortModel rows on a thread pool, and the finished list reaches the UI thread through mHandler.
 * Tapping a row returns the choice directly, while the search header opens
 * GroupMemberSearchActivity and relays its pick back through onActivityResult.
 */
package com.evbevio.cyrivel.activity.page4;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.promeg.pinyinhelper.Pinyin;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.ThreadManager;
import com.evbevio.cyrivel.activity.page4.groupbook.GroupMemberSearchActivity;
import com.evbevio.cyrivel.base.BaseActivity;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.model.GroupChatMemberDB;
import com.evbevio.cyrivel.view.sortlistview.PinyinComparator;
import com.evbevio.cyrivel.view.sortlistview.SideBar;
import com.evbevio.cyrivel.view.sortlistview.SortAdapter;
import com.evbevio.cyrivel.view.sortlistview.SortModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GroupAlertSelectActivity extends BaseActivity implements Handler.Callback {

    /**
     * Request code for the member search; onActivityResult only relays results that carry it.
     */
    private static final int REQUEST_CODE_FOR_ALERT = 110;
    private static final int MSG_UPDATE = 1;

    /**
     * Intent key for the serializable member list that startForResult puts in and initData reads
     * back.
     */
    private static final String EXTRA_MEMBER_LIST = "com.evbevio.cyrivel.activity.message.groupbook.EXTRA_MEMBER_LIST";

    /**
     * Result keys for the chosen member's id and name, used both for a row tap and for a relayed
     * search result.
     */
    public static final String EXTRA_USER_ID="EXTRA_USER_ID";
    public static final String EXTRA_USER_NAME="EXTRA_USER_NAME";

    @BindView(R.id.lv_member)
    ListView mLvMember;
    @BindView(R.id.dialog)
    TextView mDialog;
    @BindView(R.id.sb_member)
    SideBar mSbMember;

    private ArrayList<GroupChatMemberDB> mMemberList;
    private SortAdapter mSortAdapter;
    private PinyinComparator pinyinComparator;
    /**
     * Backing list shared with mSortAdapter; only handleMessage on the UI thread replaces its
     * contents, never the loader thread.
     */
    private List<SortModel> mSortModelList;

    private String mUserId;

    /**
     * Created while the activity is constructed, so it uses the main thread's looper and delivers
     * the loader's result to handleMessage there.
     */
    private Handler mHandler = new Handler(this);
    private View headerView;

    public static void startForResult(Activity activity, ArrayList<GroupChatMemberDB> list, int requestCode) {
        Intent in = new Intent(activity, GroupAlertSelectActivity.class);
        in.putExtra(EXTRA_MEMBER_LIST, list);
        activity.startActivityForResult(in, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_alert_select);
        ButterKnife.bind(this);

        // The order matters: initData creates the list the adapter wraps, initViews inflates
        // headerView before setListeners attaches its click listener, and the adapter exists
        // before loadData can post MSG_UPDATE.
        initData();
        initViews();
        setListeners();
        setAdapter();
        loadData();
    }

    private void initData() {
        mUserId = UserConfig.getInstance().getUserId();
        mMemberList = (ArrayList<GroupChatMemberDB>) getIntent().getSerializableExtra(EXTRA_MEMBER_LIST);

        pinyinComparator = new PinyinComparator();
        mSortModelList = new ArrayList<>();
    }

    private void initViews() {
        setTitleText("选择呼叫的人");
        titleBack.setText("取消");
        titleBack.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
        mSbMember.setTextView(mDialog);

        headerView = View.inflate(this, R.layout.header_group_friend_list_alarm_select, null);
        mLvMember.addHeaderView(headerView);
    }

    private void setListeners() {
        mSbMember.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                if(mSortAdapter == null)return;
                //该字母首次出现的位置
                int position = mSortAdapter.getPositionForSection(s.charAt(0));
                // ListView positions include the search header, so the header count is added; -1
                // means no member has that letter, and the list does not move.
                if (position != -1) {
                    mLvMember.setSelection(position + mLvMember.getHeaderViewsCount());
                }
            }
        });
        headerView.findViewById(R.id.rall_search).setOnClickListener(this);
    }

    private void setAdapter() {
        mSortAdapter = new SortAdapter(this, mSortModelList,false);
        mSortAdapter.setClickListener(new SortAdapter.OnClickListener() {
            @Override
            public void onClick(SortModel model) {
                //选择人返回
                Intent intent=new Intent();
                intent.putExtra(EXTRA_USER_ID,model.getFriendId());
                intent.putExtra(EXTRA_USER_NAME,model.getName());
                setResult(RESULT_OK,intent);
                // setResult runs first, so the result is already set when the activity closes.
                onBackPressed();
            }
        });
        mLvMember.setAdapter(mSortAdapter);
    }
    
    private void loadData() {
        ThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                List<SortModel> sortModels = new ArrayList<>();

                // Runs off the UI thread, so it only fills a local list and never touches
                // mSortModelList or the adapter.
                for (GroupChatMemberDB memberDB : mMemberList) {
                    //跳过自己
                    if(TextUtils.equals(String.valueOf(memberDB.getUserId()),mUserId))continue;
                    SortModel model = new SortModel();
                    model.setName(memberDB.getName());
                    model.setPhotoUrl(memberDB.getHeadIcon());
                    model.setFriendId(String.valueOf(memberDB.getUserId()));
                    model.setSex(memberDB.getSex());

                    String pinyin = Pinyin.toPinyin(memberDB.getName(), "");
                    String sortString ;
                    // The first pinyin character decides the index letter: pinyin starting with
                    // "li" gives "L". An empty name makes substring throw, and a start such as a
                    // digit is not a letter, so both fall back to "#".
                    try {
                        sortString = pinyin.substring(0, 1);
                    } catch (Exception e) {
                        sortString = "#";
                    }

                    if (sortString.matches("[a-zA-Z]")) {
                        model.setSortLetters(sortString.toUpperCase());
                    } else {
                        model.setSortLetters("#");
                    }

                    sortModels.add(model);
                }

                // Sorting happens on the worker thread, so the UI thread only swaps the finished
                // list in.
                Collections.sort(sortModels, pinyinComparator);
                mHandler.obtainMessage(MSG_UPDATE, sortModels).sendToTarget();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rall_search:

                // Opens the member search with the same list; its pick comes back in
                // onActivityResult under REQUEST_CODE_FOR_ALERT.
                GroupMemberSearchActivity.actionStartForResult(mContext, true, mMemberList, REQUEST_CODE_FOR_ALERT);
                break;

            default:
                // Any other view is passed on to BaseActivity's onClick.
                super.onClick(v);
                break;
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_UPDATE:
                // Clearing and then adding replaces the contents in place, so the adapter keeps
                // the same list reference.
                mSortModelList.clear();
                mSortModelList.addAll((List<SortModel>) msg.obj);
                mSortAdapter.notifyDataSetChanged();
                break;

        }
        // Returning false lets the Handler also run its own handleMessage.
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops a pending MSG_UPDATE, so the loader's result is not applied after the activity is
        // destroyed.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result without data or without RESULT_OK, such as a cancelled search, is ignored and
        // this screen stays open.
        if (data != null && RESULT_OK == resultCode) {
            if (REQUEST_CODE_FOR_ALERT == requestCode) {
                // The search screen's keys are mapped onto this activity's own result keys, so the
                // caller reads one format whichever way the member was picked.
                String memberNickName = data.getStringExtra("SEARCH_MEMBER_NICK_NAME");
                String userId = data.getStringExtra("SEARCH_MEMBER_USER_ID");
                Intent intent=new Intent();
                intent.putExtra(EXTRA_USER_NAME,memberNickName);
                intent.putExtra(EXTRA_USER_ID,userId);
                setResult(RESULT_OK,intent);
                this.finish();
            }
        }
    }
}
