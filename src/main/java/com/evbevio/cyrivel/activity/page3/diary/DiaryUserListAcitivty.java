/*
 * Shows one user's diary entries and lets that user start new ones. onCreate first moves a draft
 * left in a per-user SharedPreferences file into the draft database. It then reads the intent
 * extras written by actionStart and switches between a list fragment and a classify fragment
 * inside rl_container. Both fragments are created lazily and afterwards only hidden or shown. The
 * new-diary button opens DiaryAddDialog, whose choice comes back through onTypeClick: a mood entry
 * goes through a photo picker and returns via onActivityResult to DiaryMomentActivity, an article
 * opens DiaryNewStoryActivity, and a trip link opens DiaryTripAssociatedActivity.
 */
package com.evbevio.cyrivel.activity.page3.diary;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.recorderVideo.media.MediaChooseLimit;
import com.evbevio.cyrivel.activity.recorderVideo.media.CyrivelMediaChooseActivity;
import com.evbevio.cyrivel.base.BaseActivity;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.http.APIClient;
import com.evbevio.cyrivel.model.UserDraft;
import com.evbevio.cyrivel.util.DateUtil;
import com.evbevio.cyrivel.util.LogUtil;
import com.evbevio.cyrivel.view.dialog.DiaryAddDialog;

import java.util.ArrayList;
import java.util.HashMap;

public class DiaryUserListAcitivty extends BaseActivity implements DiaryAddDialog
        .OnChooseTypeClicklistener {

    /**
     * Request code for the photo picker; onActivityResult matches on it to tell the picked mood
     * photo apart from other results.
     */
    private static final int REQUEST_CODE_DIARY_MOMENT = 0x0110;
    private static final String EXTRA_KEY_DIARY_USERID = "DiaryUserListAcitivty_EXTRA_KEY_DIARY_USERID";
    private static final String EXTRA_KEY_IS_FROM_TRIP = "DiaryUserListAcitivty_EXTRA_KEY_IS_FROM_TRIP";
    private static final String EXTRA_KEY_TRIP_DETAIL_ID = "DiaryUserListAcitivty_EXTRA_KEY_TRIP_DETAIL_ID";
    private static final String EXTRA_KEY_TRIP_TITLE_INFO = "DiaryUserListAcitivty_EXTRA_KEY_TRIP_TITLE_INFO";

    @BindView(R.id.title_back)
    TextView mTitleBack;
    @BindView(R.id.iv_sort_type)
    ImageView mIvSortType;
    @BindView(R.id.title_text)
    TextView mTitleText;
    @BindView(R.id.text_info)
    TextView mTextInfo;
    @BindView(R.id.btn_new_diary)
    ImageView mBtnNewDiary;

    /**
     * True while the list fragment is shown. Each sort-button click flips it and passes the new
     * value to changeShowType, so false means the classify fragment is shown.
     */
    private boolean isHorizontal = true;
    private boolean mIsFromTrip;
    private String mLookUpUserId;

    private DiaryListFragment mDiaryListFragment;
    private DiaryClassifyFragment mClassifyFragment;

    private FragmentManager mFragmentManager;
    /**
     * Trip id from the intent, -1 when the extra is absent. Every check in this class treats -1 as
     * having no trip, so new entries are then started without one.
     */
    private int mDetailTripId;

    /**
     * 跳转到日记本首页
     * @param context
     * @param userId
     * @param isFromTrip
     * @param tripDetailId
     * @param titleInfo
     */
    public static void actionStart(Context context, String userId, boolean isFromTrip,
                                   int tripDetailId, String titleInfo) {
        // Each extra uses a key prefixed with the class name. initData reads them back with the
        // same keys, using the defaults false and -1.
        Intent intent = new Intent(context, DiaryUserListAcitivty.class);
        intent.putExtra(EXTRA_KEY_DIARY_USERID, userId);
        intent.putExtra(EXTRA_KEY_IS_FROM_TRIP, isFromTrip);
        intent.putExtra(EXTRA_KEY_TRIP_DETAIL_ID, tripDetailId);
        intent.putExtra(EXTRA_KEY_TRIP_TITLE_INFO, titleInfo);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diary_user_list);
        ButterKnife.bind(this);

        setOldVersionData();
        initView();
        initData();
        initEvent();
    }

    /**
     * 1.5.0以前版本 草稿数据要放到新的数据库
     */
    private void setOldVersionData() {
        // Legacy drafts live in a preferences file named after the current user's id, under the
        // single key content, which holds a JSON object.
        SharedPreferences sharedPreferences = getSharedPreferences("article_"
                + UserConfig.getInstance().getUserId(), Context.MODE_PRIVATE);
        // An absent or empty content value means there is nothing to migrate, so the method
        // returns without touching the database.
        if (!sharedPreferences.getString("content", "").isEmpty()) {
            HashMap<String, Object> hashMap = JSON
                    .parseObject(sharedPreferences.getString
                            ("content", "{}"), new TypeReference<HashMap<String,
                            Object>>() {
                    });
            String title = String.valueOf(hashMap.get("title"));
            // The casts expect the parsed map to hold timestamp as a Long and userId as an
            // Integer. A missing beginTime falls back to DateUtil's current-time string.
            long timeStamp = (Long) hashMap.get("timestamp");
            String beginTime = hashMap.get("beginTime") == null ? DateUtil.formatCurrentTimeBirthday() : (String) hashMap.get
                    ("beginTime");
            int userId = (Integer) hashMap.get("userId");
            String content = hashMap.get("content").toString();

            // The draft keeps the userId found inside the JSON, not the current user's id.
            UserDraft draft = new UserDraft(String.valueOf(userId), 1, content, title);
            draft.setBeginTime(beginTime);
            draft.setUpdateTime(timeStamp);
            // The preferences file is cleared only after a successful save. A failed save leaves
            // the old draft in place to be tried again on the next onCreate.
            if (draft.save()) {
                LogUtil.d("draft", "1.5.0以前途记草稿保存数据库成功");
                sharedPreferences.edit().clear().apply();
            } else {
                LogUtil.d("draft", ("途记草稿保存失败"));
            }
        }
    }

    @Override
    protected boolean hasActionBar() {
        return false;
    }

    @OnClick({R.id.btn_new_diary, R.id.title_back, R.id.iv_sort_type})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_new_diary:
                // 新建途记 /弹出选择框
                APIClient.reportClick(mIsFromTrip ? "5.1.3.0" : "7.1.0");
                // The dialog reports the chosen type back through onTypeClick, because this
                // activity registers itself as the dialog's listener.
                DiaryAddDialog diaryAddDialog = new DiaryAddDialog(mContext, mIsFromTrip);
                diaryAddDialog.setTypeClicklistener(this);
                diaryAddDialog.show();
                break;
            case R.id.iv_sort_type:
                // 切换显示方式
                APIClient.reportClick(mIsFromTrip ? "5.1.2.0" : "7.3.0");
                isHorizontal = !isHorizontal;
                changeShowType(isHorizontal);
                break;
            case R.id.title_back:
                finish();
                break;
        }
    }

    private void initData() {
        mLookUpUserId = getIntent().getStringExtra(EXTRA_KEY_DIARY_USERID);
        mIsFromTrip = getIntent().getBooleanExtra(EXTRA_KEY_IS_FROM_TRIP, false);
        mDetailTripId = getIntent().getIntExtra(EXTRA_KEY_TRIP_DETAIL_ID, -1);
        String tripTitleInfo = getIntent().getStringExtra(EXTRA_KEY_TRIP_TITLE_INFO);

        boolean isLookUpMy = UserConfig.getInstance().getUserId().equals(mLookUpUserId);
        // The new-diary button shows only when the viewed user is the current user; a null user id
        // extra compares unequal, so the button stays hidden. INVISIBLE keeps the button's space
        // in the layout.
        mBtnNewDiary.setVisibility(isLookUpMy ? View.VISIBLE : View.INVISIBLE);
        if (mIsFromTrip) {
            if (TextUtils.isEmpty(tripTitleInfo)) {
                mTextInfo.setVisibility(View.INVISIBLE);
            } else {
                mTextInfo.setVisibility(View.VISIBLE);
                mTextInfo.setText(tripTitleInfo);
            }
        } else {
            mTextInfo.setVisibility(View.INVISIBLE);
        }
        mFragmentManager = getSupportFragmentManager();
        // Calling with false and then true creates both fragments up front. The classify fragment
        // is added first, and the second call hides it, adds the list fragment and leaves that one
        // shown, which matches the initial isHorizontal value of true.
        changeShowType(false);
        changeShowType(true);
    }

    private void initView() {

    }

    private void initEvent() {

    }

    /**
     * 切换显示方式
     *
     * @param isShowList
     */
    private void changeShowType(boolean isShowList) {
        // Hides whichever fragments exist, then shows or adds the requested one. The instances and
        // their state therefore survive each toggle instead of being replaced.
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        if (mDiaryListFragment != null) {
            transaction.hide(mDiaryListFragment);
        }
        if (mClassifyFragment != null) {
            transaction.hide(mClassifyFragment);
        }
        if (isShowList) {
            if (mDiaryListFragment == null) {
                mDiaryListFragment = DiaryListFragment.newInstance(mLookUpUserId, mIsFromTrip, mDetailTripId);
                transaction.add(R.id.rl_container, mDiaryListFragment);
            } else {
                transaction.show(mDiaryListFragment);
            }
        } else {
            if (mClassifyFragment == null) {
                mClassifyFragment = DiaryClassifyFragment.newInstance(mLookUpUserId, mIsFromTrip, mDetailTripId);
                transaction.add(R.id.rl_container, mClassifyFragment);
            } else {
                transaction.show(mClassifyFragment);
            }
        }
        // commitAllowingStateLoss lets the switch go through even after the activity's state has
        // been saved, at the cost of that change not being restored.
        transaction.commitAllowingStateLoss();
        // The icon is btn_diary_classify while the list is shown and btn_diary_card while the
        // classify fragment is shown.
        mIvSortType.setImageResource(isShowList ? R.drawable.btn_diary_classify : R.drawable.btn_diary_card);
    }

    @Override
    public void onTypeClick(int type) {
        switch (type) {
            case 1://写心情
                APIClient.reportClick(mIsFromTrip ? "5.1.3.1" : "7.1.1");
                new CyrivelMediaChooseActivity.Builder().from(this).createOption().buildPhotoIntent(1, true,
                        REQUEST_CODE_DIARY_MOMENT, 2)
                        .setLimit(MediaChooseLimit.ONLY_PIC).actionStart();
                break;
            case 2://写文章
                APIClient.reportClick(mIsFromTrip ? "5.1.3.2" : "7.1.2");
                if (mIsFromTrip && mDetailTripId != -1) {
                    DiaryNewStoryActivity.actionStart(mContext, false, null, mDetailTripId);
                } else {
                    DiaryNewStoryActivity.actionStart(mContext, false, null, -1);
                }
                break;
            case 3://关联行程
                // Linking a trip needs a screen opened from a trip with a real id. Otherwise this
                // choice does nothing and no click is reported.
                if (mIsFromTrip && mDetailTripId != -1) {
                    APIClient.reportClick("5.1.3.3");
                    DiaryTripAssociatedActivity.actionStart(mContext, mDetailTripId);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Acts only on result code 1000 with a non-empty paths list. Only the first path is passed
        // on, even if several were returned.
        if (requestCode == REQUEST_CODE_DIARY_MOMENT && resultCode == 1000) {
            if (data != null) {
                final ArrayList<String> selectList = data.getStringArrayListExtra("paths");
                if (selectList != null && !selectList.isEmpty()) {
                    if (mIsFromTrip && mDetailTripId != -1) {
                        DiaryMomentActivity.actionStart(mContext, selectList.get(0), mDetailTripId);
                    } else {
                        DiaryMomentActivity.actionStart(mContext, selectList.get(0), -1);
                    }
                }
            }
        }
    }

    /**
     * Forwards a draft deletion to the fragment that holds that kind of entry: type 1 goes to the
     * classify fragment and type 2 to the list fragment. Any other type, or a fragment not yet
     * created, is ignored.
     */
    public void delDraftDiary(int userId, int type) {
        if (type == 1) {//日记
            if (mClassifyFragment != null) {
                mClassifyFragment.deleteDraftData(userId);
            }
        } else if (type == 2) {//文章
            if (mDiaryListFragment != null) {
                mDiaryListFragment.deleteDraftData(userId);
            }
        }
    }
}
