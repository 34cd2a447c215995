/*
 * Shows one place from a user's travel track: a horizontal strip of visited places, and for the
 * selected place its description, lock state, arrival tip, trip purpose, and up to six album and
 * six dynamic thumbnails. onCreate reads the extras, builds a JourneyPresenter and asks it for the
 * track list. The presenter answers through updateFootUI, which picks a place and asks for its
 * detail. That detail comes back through updateUIForPlace, and the presenter keeps it so the click
 * handlers can read it through getJourneyPlaceDesc; they do nothing while it is null. isMyFoot,
 * which is true when the track belongs to the logged-in user, decides which edit actions run and
 * what is shown. Gallery picks are copied on a worker thread, and ChatPreviewEvents tagged with
 * this class's name are wrapped as a record; both reach the album edit screen through mHandler.
 */
package com.evbevio.cyrivel.activity.removed.journey;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.alibaba.fastjson.JSON;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.ThreadManager;
import com.evbevio.cyrivel.activity.page4.ChatPreviewEvent;
import com.evbevio.cyrivel.activity.recorderVideo.media.MediaChooseLimit;
import com.evbevio.cyrivel.activity.recorderVideo.media.CyrivelMediaChooseActivity;
import com.evbevio.cyrivel.adapter.JourneyFootAdapter;
import com.evbevio.cyrivel.base.BaseActivity;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.glide.ImgLoader;
import com.evbevio.cyrivel.model.CloudAlbumDB;
import com.evbevio.cyrivel.model.CloudAlbumFileInfo;
import com.evbevio.cyrivel.model.HomePageFootItem;
import com.evbevio.cyrivel.model.JourneyPlaceDesc;
import com.evbevio.cyrivel.model.StatusBarStyle;
import com.evbevio.cyrivel.util.FileAccessUtils;
import com.evbevio.cyrivel.util.FileUtils;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.RoundAngleRelativeLayout;
import com.evbevio.cyrivel.view.dialog.JourneyLockUpdateDialog;
import com.evbevio.cyrivel.view.dialog.JourneyPurposeDialog;
import com.evbevio.cyrivel.view.dialog.SimpleHUD;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * @Note     轨迹详情页
 */

public class JourneyActivity extends BaseActivity implements JourneyContract.IView, Handler.Callback {

    /**
     * Request codes for the screens started from here, matched in onActivityResult; codes 3, 4 and
     * 5 all reload the current place detail on RESULT_OK.
     */
    private static final int REQUEST_CODE_PHOTO_GALLERY = 1;  //相册
    private static final int REQUEST_CODE_DESCRIBE_EDIT = 2;  //描述编辑
    private static final int REQUEST_CODE_ALBUM_EDIT    = 3;  //相册编辑
    private static final int REQUEST_CODE_ALBUM         = 4;  //相册
    private static final int REQUEST_CODE_DYNAMIC_SHARE = 5;  //动态分享

    /**
     * Shown only to the owner once a place detail arrives; its icon is the locked one when the
     * state is "Y" and the unlocked one for any other value.
     */
    @BindView(R.id.ib_journey_describe_lock)
    ImageButton mIbJourneyLock;
    @BindView(R.id.tv_journey_describe)
    TextView mTvJourneyDescribe;
    @BindView(R.id.rarl_journey_describe)
    RoundAngleRelativeLayout mRarlJourneyDescribe;
    @BindView(R.id.tv_journey_date)
    TextView mTvJourneyDate;
    @BindView(R.id.iv_journey_purpose_icon)
    ImageView mIvJourneyPurposeIcon;
    @BindView(R.id.tv_journey_purpose)
    TextView mTvJourneyPurpose;
    @BindView(R.id.rl_item_homepage_content_album)
    RelativeLayout mRlItemHomepageContentAlbum;
    @BindView(R.id.rv_journey_foot)
    RecyclerView mRvJourneyFoot;
    @BindView(R.id.bt_item_homepage_content_album_upload)
    Button mBtItemHomepageContentAlbumUpload;
    @BindView(R.id.ll_item_homepage_content_album_empty)
    LinearLayout mLlItemHomepageContentAlbumEmpty;
    @BindView(R.id.tv_item_homepage_content_album_empty)
    TextView mTvAlbumEmpty;
    @BindView(R.id.rarl_journey_dynamic)
    RoundAngleRelativeLayout mRarlJourneyDynamic;
    @BindView(R.id.rarl_journey_album)
    RoundAngleRelativeLayout mRarlJourneyAlbum;
    /**
     * Overlay made visible while a place detail is loading; setListeners makes it swallow touches
     * so the content under it cannot be tapped meanwhile.
     */
    @BindView(R.id.view_journey_shade)
    View mViewJourneyShade;
    @BindView(R.id.iv_journey_album_add)
    ImageView mIvJourneyAlbumAdd;
    @BindView(R.id.tv_journey_album_title)
    TextView mTvJourneyAlbumTitle;
    @BindView(R.id.tv_journey_album_num)
    TextView mTvJourneyAlbumNum;
    @BindView(R.id.iv_journey_album_arrow)
    ImageView mIvJourneyAlbumArrow;
    @BindView(R.id.tv_journey_dynamic_title)
    TextView mTvJourneyDynamicTitle;
    @BindView(R.id.tv_journey_dynamic_num)
    TextView mTvJourneyDynamicNum;
    @BindView(R.id.iv_journey_dynamic_arrow)
    ImageView mIvJourneyDynamicArrow;
    /**
     * Prompt shown only to other viewers, when the place state is "NF"; the owner always gets it
     * set to INVISIBLE.
     */
    @BindView(R.id.ll_journey_lock_prompt)
    LinearLayout mLlLockPrompt;

    /**
     * Returned by ButterKnife.bind in onCreate and released in onDestroy.
     */
    private Unbinder mBind;

    /**
     * Extra keys written by actionStart and read back in initData; the three keys must stay
     * identical in both places.
     */
    private static final String EXTRA_USER_ID = "com.evbevio.cyrivel.EXTRA_USER_ID";
    private static final String EXTRA_CHOOSE_CITY_POST_CODE = "com.evbevio.cyrivel.EXTRA_CHOOSE_CITY_POST_CODE";
    private static final String EXTRA_CHOOSE_CURRENT_POSITION = "com.evbevio.cyrivel.EXTRA_CHOOSE_CURRENT_POSITION";

    /**
     * Owner of the track being viewed; 0 when the extra is missing.
     */
    private int mUserId;
    /**
     * Parsed from UserConfig in initData; stays 0 when that value does not parse as an int.
     */
    private int mCurrentLoginUserId;
    /**
     * True when the viewed track belongs to the logged-in user; it gates the lock, purpose,
     * description and upload actions.
     */
    private boolean isMyFoot;

    /**
     * Loads data and keeps the current JourneyPlaceDesc that most handlers here read before
     * acting.
     */
    private JourneyContract.IPresenter mPresenter;

    private JourneyFootAdapter mFootAdapter;

    /**
     * The same list instance is handed to JourneyFootAdapter, so updateFootUI refills it in place
     * instead of replacing it, and then notifies the adapter.
     */
    private List<HomePageFootItem> mFootItemList;

    /**
     * Message what-code for a list of CloudAlbumDB records bound for the album edit screen.
     */
    private final int MSG_ADD_FILE = 1;

    /**
     * Six thumbnail slots with matching play-icon overlays; the update loops run to these array
     * lengths, so at most six items are shown.
     */
    private ImageView[] mPhotoImageViews = new ImageView[6];
    private View[] mPhotoImagePlays = new View[6];

    private ImageView[] mDynamicImageViews = new ImageView[6];
    private View[] mDynamicImagePlays = new View[6];

    /**
     * Place hint from the caller: a post code and its expected index in the track list, used once
     * the list loads; -1 means no hint.
     */
    private String mChoosePostCode;
    /**
     * The Callback constructor binds the Handler to the looper of the creating thread, which for
     * an activity field is the main thread, so handleMessage runs on the UI thread.
     */
    private Handler mHandler = new Handler(this);
    private int mChoosePosition = -1;


    /**
     * Starts this screen for a user's track, optionally preselecting the place whose post code is
     * near the given list position.
     */
    public static void actionStart(Context context, int userId, String postCode, int position) {
        Intent intent = new Intent(context, JourneyActivity.class);
        intent.putExtra(EXTRA_USER_ID, userId);
        intent.putExtra(EXTRA_CHOOSE_CITY_POST_CODE, postCode);
        intent.putExtra(EXTRA_CHOOSE_CURRENT_POSITION, position);
        context.startActivity(intent);
    }

    @Override
    protected StatusBarStyle getStatusBarStyle() {
        return StatusBarStyle.STATUS_BAR_STYLE_TRANSPARENT;
    }

    @Override
    protected boolean hasActionBar() {
        return false;
    }

    /**
     * The order matters: initData must set isMyFoot before initViews reads it, and setAdapter must
     * create the adapter before loadData, whose callback uses it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_journey);
        mBind = ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        initData();
        initViews();
        setListeners();
        setAdapter();
        loadData();
    }

    private void initData() {
        try {
            // A failed parse is swallowed and leaves the id at 0, which then also drives the
            // isMyFoot comparison below.
            mCurrentLoginUserId = Integer.parseInt(UserConfig.getInstance().getUserId());
        } catch (Exception ignored) {

        }
        mUserId = getIntent().getIntExtra(EXTRA_USER_ID, 0);
        mChoosePostCode = getIntent().getStringExtra(EXTRA_CHOOSE_CITY_POST_CODE);
        mChoosePosition = getIntent().getIntExtra(EXTRA_CHOOSE_CURRENT_POSITION, -1);
        // For example, an intent user id of 42 while logged in as 42 makes this the owner's view
        // with editing enabled.
        isMyFoot = mUserId == mCurrentLoginUserId;
        mPresenter = new JourneyPresenter(this);
        mFootItemList = new ArrayList<>();
    }

    /**
     * Collects the six album and six dynamic slots by id. The owner starts with the description
     * hint and the purpose icon; other viewers have both hidden until a place detail decides.
     */
    private void initViews() {
        mPhotoImageViews[0] = (ImageView) this.findViewById(R.id.iv_journey_album_0);
        mPhotoImageViews[1] = (ImageView) this.findViewById(R.id.iv_journey_album_1);
        mPhotoImageViews[2] = (ImageView) this.findViewById(R.id.iv_journey_album_2);
        mPhotoImageViews[3] = (ImageView) this.findViewById(R.id.iv_journey_album_3);
        mPhotoImageViews[4] = (ImageView) this.findViewById(R.id.iv_journey_album_4);
        mPhotoImageViews[5] = (ImageView) this.findViewById(R.id.iv_journey_album_5);
        mPhotoImagePlays[0] = this.findViewById(R.id.view_journey_album_play0);
        mPhotoImagePlays[1] = this.findViewById(R.id.view_journey_album_play1);
        mPhotoImagePlays[2] = this.findViewById(R.id.view_journey_album_play2);
        mPhotoImagePlays[3] = this.findViewById(R.id.view_journey_album_play3);
        mPhotoImagePlays[4] = this.findViewById(R.id.view_journey_album_play4);
        mPhotoImagePlays[5] = this.findViewById(R.id.view_journey_album_play5);

        mDynamicImageViews[0] = (ImageView) this.findViewById(R.id.iv_journey_dynamic_0);
        mDynamicImageViews[1] = (ImageView) this.findViewById(R.id.iv_journey_dynamic_1);
        mDynamicImageViews[2] = (ImageView) this.findViewById(R.id.iv_journey_dynamic_2);
        mDynamicImageViews[3] = (ImageView) this.findViewById(R.id.iv_journey_dynamic_3);
        mDynamicImageViews[4] = (ImageView) this.findViewById(R.id.iv_journey_dynamic_4);
        mDynamicImageViews[5] = (ImageView) this.findViewById(R.id.iv_journey_dynamic_5);
        mDynamicImagePlays[0] = this.findViewById(R.id.view_journey_dynamic_play0);
        mDynamicImagePlays[1] = this.findViewById(R.id.view_journey_dynamic_play1);
        mDynamicImagePlays[2] = this.findViewById(R.id.view_journey_dynamic_play2);
        mDynamicImagePlays[3] = this.findViewById(R.id.view_journey_dynamic_play3);
        mDynamicImagePlays[4] = this.findViewById(R.id.view_journey_dynamic_play4);
        mDynamicImagePlays[5] = this.findViewById(R.id.view_journey_dynamic_play5);

        if (isMyFoot) {
            mTvJourneyDescribe.setText(R.string.journey_describe_hint);
            mIvJourneyPurposeIcon.setVisibility(View.VISIBLE);
        } else {
            mIvJourneyPurposeIcon.setVisibility(View.GONE);
            mTvJourneyDescribe.setVisibility(View.GONE);
        }
    }

    private void setListeners() {
        // Returning true consumes every touch on the shade, so nothing beneath it reacts while it
        // is visible.
        mViewJourneyShade.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    private void setAdapter() {
        mFootAdapter = new JourneyFootAdapter(this, mFootItemList);
        mRvJourneyFoot.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mRvJourneyFoot.setAdapter(mFootAdapter);
        mFootAdapter.setListener(new JourneyFootAdapter.OnListener() {
            @Override
            public void onClick(int position) {
                // Tapping the already selected place does nothing; any other place becomes
                // selected, the shade goes up and that place's detail is requested by the item's
                // id.
                if (position != mFootAdapter.getSelectPosition()) {
                    mFootAdapter.setSelectPosition(position);
                    mFootAdapter.notifyDataSetChanged();
                    HomePageFootItem item = mFootItemList.get(position);
                    showShade();
                    mPresenter.queryUserBeenPlaceDesc(item.getId(), mCurrentLoginUserId, mUserId);
                }
            }
        });
    }

    private void loadData() {
        mPresenter.loadFootData(mUserId);
    }


    /**
     * Dispatches the bound clicks; several of the branches check isMyFoot or need a loaded place
     * detail before they do anything.
     */
    @OnClick({R.id.tv_journey_foot_back, R.id.ib_journey_describe_lock, R.id.ll_journey_purpose, R.id.tv_journey_describe
            , R.id.rl_item_homepage_content_album, R.id.bt_item_homepage_content_album_upload, R.id.rarl_journey_dynamic
            , R.id.iv_journey_album_add })
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_journey_foot_back:
                onBackPressed();
                break;
            case R.id.ib_journey_describe_lock:
                if (isMyFoot) {
                    showJourneyLockUpdateDialog();
                }
                break;
            case R.id.ll_journey_purpose:
                if (isMyFoot) {
                    showJourneyPurposeDialog();
                }
                break;
            // The owner check is made inside toJourneyDescribeEditActivity rather than here.
            case R.id.tv_journey_describe:
                toJourneyDescribeEditActivity();
                break;
            case R.id.rl_item_homepage_content_album:
                toJourneyAlbumActivity();
                break;
            case R.id.bt_item_homepage_content_album_upload:
            case R.id.iv_journey_album_add:
                if (isMyFoot) {
                    // Opens the media chooser. Picked photos return through onActivityResult with
                    // REQUEST_CODE_PHOTO_GALLERY; the camera option is tagged with this class's
                    // name, which onEventMainThread matches.
                    new CyrivelMediaChooseActivity.Builder()
                            .from(this).createOption()
                            .buildCameraIntent(0, JourneyActivity.class.getCanonicalName())
                            .buildPhotoIntent(30, REQUEST_CODE_PHOTO_GALLERY)
                            .setLimit(MediaChooseLimit.ALL).actionStart();
                }
                break;
            case R.id.rarl_journey_dynamic:
                toJourneyDynamicShareActivity();
                break;
        }
    }

    /**
     * Opens the lock dialog with the place's current state. The chosen state is sent to the
     * presenter together with the userBeenId captured when the dialog opened.
     */
    private void showJourneyLockUpdateDialog() {
        final JourneyPlaceDesc journeyPlaceDesc = mPresenter.getJourneyPlaceDesc();
        if (journeyPlaceDesc != null) {
            JourneyLockUpdateDialog dialog = new JourneyLockUpdateDialog(this, journeyPlaceDesc.getState());
            dialog.setClickListener(new JourneyLockUpdateDialog.OnClickListener() {
                @Override
                public void onClick(String state) {
                    mPresenter.updateUserBeenState(journeyPlaceDesc.getUserBeenId(), state);
                }
            });
            dialog.show();
        }
    }


    /**
     * The current text of the description view, trimmed, is passed as the starting text, so the
     * editor shows what is on screen.
     */
    private void toJourneyDescribeEditActivity() {
        if (isMyFoot) {
            JourneyPlaceDesc journeyPlaceDesc = mPresenter.getJourneyPlaceDesc();
            if (journeyPlaceDesc != null) {
                JourneyDescribeEditActivity.startForResult(this, journeyPlaceDesc.getUserBeenId()
                        , mTvJourneyDescribe.getText().toString().trim(), REQUEST_CODE_DESCRIBE_EDIT);
            }
        }
    }

    private void toJourneyAlbumActivity() {
    }

    /**
     * Opens the dynamic share screen for the viewed user and the current place; a RESULT_OK return
     * reloads the place detail.
     */
    private void toJourneyDynamicShareActivity() {
        JourneyPlaceDesc journeyPlaceDesc = mPresenter.getJourneyPlaceDesc();
        if (journeyPlaceDesc != null) {
            JourneyDynamicShareActivity.startForResult(this, mUserId
                    , journeyPlaceDesc.getUserBeenId(), REQUEST_CODE_DYNAMIC_SHARE);
        }
    }

    /**
     * The goal is sent to the presenter only when a place is loaded and the picked goal differs
     * from the stored trip goal, which avoids a needless update.
     */
    private void showJourneyPurposeDialog() {
        final JourneyPurposeDialog dialog = new JourneyPurposeDialog(this);
        dialog.setClickListener(new JourneyPurposeDialog.OnClickListener() {
            @Override
            public void onClick(int goal) {
                JourneyPlaceDesc journeyPlaceDesc = mPresenter.getJourneyPlaceDesc();
                if (journeyPlaceDesc != null && goal != journeyPlaceDesc.getTripGoal()) {
                    mPresenter.updateUserPlaceGoal(mUserId, journeyPlaceDesc.getUserBeenId(), goal);
                }
            }
        });
        dialog.show();
    }

    /**
     * Puts the goal icon as the top compound drawable, above the goal text.
     */
    @Override
    public void updateTripGoalUI(int iconId, int goalTextId) {
        mTvJourneyPurpose.setText(goalTextId);
        mTvJourneyPurpose.setCompoundDrawablesWithIntrinsicBounds(0, iconId, 0, 0);
    }

    @Override
    public void showShade() {
        mViewJourneyShade.setVisibility(View.VISIBLE);
    }

    /**
     * INVISIBLE rather than GONE keeps the shade's layout space, so showing it again does not
     * shift the layout.
     */
    @Override
    public void hideShade() {
        mViewJourneyShade.setVisibility(View.INVISIBLE);
    }

    @Override
    public void showToast(String description) {
        Utils.getInstance().showTextToast(description);
    }

    @Override
    public void showToast(int resId) {
        Utils.getInstance().showTextToast(resId);
    }

    /**
     * Only "Y" gives the locked icon; every other value, null included, gives the unlocked one.
     */
    @Override
    public void updateStateUI(String state) {
        if ("Y".equals(state)) {
            mIbJourneyLock.setImageResource(R.drawable.icon_shangchuan_lock);
        } else {
            mIbJourneyLock.setImageResource(R.drawable.icon_shangchuan_unlock);
        }
    }

    /**
     * Called with the track list. If the views are unbound or the adapter does not exist yet, it
     * only dismisses progress. An empty or null list also just dismisses progress and selects
     * nothing.
     */
    @Override
    public void updateFootUI(List<HomePageFootItem> items) {
        if (mRvJourneyFoot == null || mFootAdapter == null) {
            hideProgress();
            return;
        }
        if (items != null && items.size() > 0) {
            if (mFootAdapter.getSelectPosition() < 0) {
                mFootAdapter.setSelectPosition(items.size() - 1);
            }
            mFootItemList.clear();
            mFootItemList.addAll(items);
            // Defaults to the adapter's last position and the list's last item, used when there is
            // no hint or the hint matches nothing.
            int chooseIndex = mFootAdapter.getItemCount() - 1;
            HomePageFootItem currentPageFooItem = items.get(items.size() - 1);
            // Looks for the hinted post code at the hinted index, then one before, then one after,
            // so a list shifted by one still finds the place. For example, with position 3 where
            // item 3's post code differs but item 2's matches, index 2 is chosen. The hint is
            // never cleared, so every later call applies it again.
            if (mChoosePostCode != null && mChoosePosition != -1) {
                if (mChoosePosition < items.size()
                        && mChoosePostCode.equals(items.get(mChoosePosition).getPostCode())) {
                    chooseIndex = mChoosePosition;
                } else if (mChoosePosition - 1 >= 0 && mChoosePosition - 1 < items.size()
                        && mChoosePostCode.equals(items.get(mChoosePosition - 1).getPostCode())) {
                    chooseIndex = mChoosePosition - 1;
                } else if (mChoosePosition + 1 < items.size()
                        && mChoosePostCode.equals(items.get(mChoosePosition + 1).getPostCode())) {
                    chooseIndex = mChoosePosition + 1;
                }
                currentPageFooItem = items.get(chooseIndex);
            }
            mFootAdapter.setSelectPosition(chooseIndex);
            mFootAdapter.notifyDataSetChanged();
            mRvJourneyFoot.scrollToPosition(chooseIndex);
            showShade();
            // The shade stays up until updateUIForPlace hides it after the detail arrives.
            mPresenter.queryUserBeenPlaceDesc(currentPageFooItem.getId(), mCurrentLoginUserId, mUserId);
        } else {
            hideProgress();
        }
    }

    /**
     * An empty or null message shows the HUD's default loading text.
     */
    @Override
    public void showProgress(String message) {
        if (TextUtils.isEmpty(message)) {
            SimpleHUD.showLoadingMessage(this, true);
        } else {
            SimpleHUD.showLoadingMessage(this, message, true);
        }
    }

    @Override
    public void hideProgress() {
        SimpleHUD.dismiss();
    }

    /**
     * Fills the detail area; a null detail changes nothing and leaves the shade up. The owner
     * always sees the full detail. For other viewers, state "NF" shows only the lock prompt and
     * leaves the date, purpose, thumbnails and shade as they were; any other state shows
     * everything.
     */
    @Override
    public void updateUIForPlace(final JourneyPlaceDesc journeyPlaceDesc) {
        if (journeyPlaceDesc != null) {
            if (isMyFoot) {
                mTvJourneyDescribe.setVisibility(View.VISIBLE);
                mTvJourneyDescribe.setText(journeyPlaceDesc.getDescription());
                mIbJourneyLock.setVisibility(View.VISIBLE);

                if ("Y".equals(journeyPlaceDesc.getState())) {
                    mIbJourneyLock.setImageResource(R.drawable.icon_shangchuan_lock);
                } else {
                    mIbJourneyLock.setImageResource(R.drawable.icon_shangchuan_unlock);
                }
                mTvJourneyDate.setText(journeyPlaceDesc.getArriveTip());
                mPresenter.updateTripGoalUI(journeyPlaceDesc.getTripGoal());

                updatePhotoUI(journeyPlaceDesc);
                updateDynamicUI(journeyPlaceDesc);

                hideShade();
                mLlLockPrompt.setVisibility(View.INVISIBLE);
            } else {
                if (TextUtils.isEmpty(journeyPlaceDesc.getDescription())) {
                    mTvJourneyDescribe.setVisibility(View.GONE);
                } else {
                    mTvJourneyDescribe.setVisibility(View.VISIBLE);
                    mTvJourneyDescribe.setText(journeyPlaceDesc.getDescription());
                }
                mIbJourneyLock.setVisibility(View.INVISIBLE);

                if ("NF".equals(journeyPlaceDesc.getState())) {
                    mLlLockPrompt.setVisibility(View.VISIBLE);
                } else {
                    mLlLockPrompt.setVisibility(View.INVISIBLE);
                    mTvJourneyDate.setText(journeyPlaceDesc.getArriveTip());
                    mPresenter.updateTripGoalUI(journeyPlaceDesc.getTripGoal());

                    updatePhotoUI(journeyPlaceDesc);
                    updateDynamicUI(journeyPlaceDesc);

                    hideShade();
                }
            }
        }
    }

    /**
     * Album card. With a positive photo count it shows the count and an add icon for the owner or
     * an arrow for others, then fills the slots from getCloudAlbums. Slots beyond the list are
     * hidden. If the count is positive but the list is empty, the slots keep their earlier images.
     */
    private void updatePhotoUI(JourneyPlaceDesc journeyPlaceDesc) {
        if (journeyPlaceDesc.getPhotoCount() > 0) {
            mRarlJourneyAlbum.setVisibility(View.VISIBLE);
            mRlItemHomepageContentAlbum.setVisibility(View.VISIBLE);
            mLlItemHomepageContentAlbumEmpty.setVisibility(View.GONE);
            mTvJourneyAlbumNum.setText(String.valueOf(journeyPlaceDesc.getPhotoCount()));
            if (isMyFoot) {
                mIvJourneyAlbumAdd.setVisibility(View.VISIBLE);
                mIvJourneyAlbumArrow.setVisibility(View.INVISIBLE);
            } else {
                mIvJourneyAlbumAdd.setVisibility(View.INVISIBLE);
                mIvJourneyAlbumArrow.setVisibility(View.VISIBLE);
            }

            if (journeyPlaceDesc.getCloudAlbums() != null && journeyPlaceDesc.getCloudAlbums().size() > 0) {
                for (int i = 0; i < mPhotoImageViews.length; i++) {
                    if (i < journeyPlaceDesc.getCloudAlbums().size()) {
                        JourneyPlaceDesc.CloudAlbumsBean cloudAlbumsBean = journeyPlaceDesc.getCloudAlbums().get(i);
                        mPhotoImageViews[i].setVisibility(View.VISIBLE);
                        String url = cloudAlbumsBean.getUrl();
                        // Type 2 items get a play overlay, and their url is comma-separated with
                        // the thumbnail second: "a,b" displays "b". A url with no comma is used
                        // whole.
                        if (cloudAlbumsBean.getType() == 2) {
                            if (!TextUtils.isEmpty(cloudAlbumsBean.getUrl())) {
                                String[] imageStrs = cloudAlbumsBean.getUrl().split(",");
                                if (imageStrs.length > 1) {
                                    url = imageStrs[1];
                                }
                            }
                            mPhotoImagePlays[i].setVisibility(View.VISIBLE);
                        } else {
                            mPhotoImagePlays[i].setVisibility(View.INVISIBLE);
                        }
                        ImgLoader.display(this, true, url, mPhotoImageViews[i]);
                    } else {
                        mPhotoImageViews[i].setVisibility(View.INVISIBLE);
                        mPhotoImagePlays[i].setVisibility(View.INVISIBLE);
                    }
                }
            }
        } else {
            // With no photos, the owner gets an empty prompt naming the selected place, and other
            // viewers lose the whole album card.
            if (isMyFoot) {
                mRlItemHomepageContentAlbum.setVisibility(View.GONE);
                mIvJourneyAlbumAdd.setVisibility(View.GONE);
                mLlItemHomepageContentAlbumEmpty.setVisibility(View.VISIBLE);
                mTvJourneyAlbumNum.setText("");
                int position = mFootAdapter.getSelectPosition();
                String place = "";
                // The place name stays empty when the selected position is not below the list
                // size.
                if (position < mFootItemList.size()) {
                    place = mFootItemList.get(position).getPlace();
                }
                mTvAlbumEmpty.setText(getString(R.string.journey_album_empty_prompt, place));
            } else {
                mRarlJourneyAlbum.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Dynamic card, hidden when the count is 0. A type 12 item shows a play overlay and uses the
     * second comma part, for example "x,y" gives "y". Other types use the first part, giving "x".
     * An empty image string is passed to ImgLoader unchanged.
     */
    private void updateDynamicUI(JourneyPlaceDesc journeyPlaceDesc) {
        if (journeyPlaceDesc.getDynamicCount() > 0) {
            mTvJourneyDynamicNum.setText(String.valueOf(journeyPlaceDesc.getDynamicCount()));
            mRarlJourneyDynamic.setVisibility(View.VISIBLE);

            if (journeyPlaceDesc.getDynamicPhotoList() != null
                    && journeyPlaceDesc.getDynamicPhotoList().size() > 0) {
                for (int i = 0; i < mDynamicImageViews.length; i++) {
                    if (i < journeyPlaceDesc.getDynamicPhotoList().size()) {
                        JourneyPlaceDesc.DynamicPhotoListBean dynamicPhotoListBean
                                = journeyPlaceDesc.getDynamicPhotoList().get(i);
                        mDynamicImageViews[i].setVisibility(View.VISIBLE);
                        String url = dynamicPhotoListBean.getImage();
                        if (!TextUtils.isEmpty(url)) {
                            String[] imageStr = dynamicPhotoListBean.getImage().split(",");
                            if (dynamicPhotoListBean.getType() == 12) {
                                if (imageStr.length > 1) {
                                    url = imageStr[1];
                                }
                                mDynamicImagePlays[i].setVisibility(View.VISIBLE);
                            } else {
                                if (imageStr.length > 0) {
                                    url = imageStr[0];
                                }
                                mDynamicImagePlays[i].setVisibility(View.INVISIBLE);
                            }
                        }
                        ImgLoader.display(this, true, url, mDynamicImageViews[i]);
                    } else {
                        mDynamicImageViews[i].setVisibility(View.INVISIBLE);
                        mDynamicImagePlays[i].setVisibility(View.INVISIBLE);
                    }
                }
            }
        } else {
            mRarlJourneyDynamic.setVisibility(View.GONE);
        }
    }


    /**
     * Handles the results of the screens started here; the gallery case reads its own "code" extra
     * instead of resultCode.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_PHOTO_GALLERY:
                if (data != null) {
                    // Only a "code" extra of 100 continues to the copy step, whatever resultCode
                    // is; a missing extra reads as -1 and stops.
                    if (data.getIntExtra("code", -1) != 100) {
                        return;
                    }
                    ArrayList<String> paths = data.getStringArrayListExtra("paths");
                    if (paths != null && paths.size() > 0) {
                        addAlbumForGallery(paths);
                    }
                }
                break;
            case REQUEST_CODE_DESCRIBE_EDIT:
                if (resultCode == RESULT_OK && data != null) {
                    // Updates the text view and the presenter's cached description so both match
                    // the edit without another detail query.
                    String describe = data.getStringExtra("com.evbevio.cyrivel.EXTRA_DESCRIBE");
                    mTvJourneyDescribe.setText(describe);
                    JourneyPlaceDesc journeyPlaceDesc = mPresenter.getJourneyPlaceDesc();
                    if (journeyPlaceDesc != null) {
                        journeyPlaceDesc.setDescription(describe);
                    }
                }
                break;
            case REQUEST_CODE_DYNAMIC_SHARE:
            case REQUEST_CODE_ALBUM:
            case REQUEST_CODE_ALBUM_EDIT:
                // Codes 3, 4 and 5 on RESULT_OK re-query the current place by its userBeenId,
                // which redraws counts and thumbnails through updateUIForPlace.
                if (resultCode == RESULT_OK) {
                    JourneyPlaceDesc journeyPlaceDesc = mPresenter.getJourneyPlaceDesc();
                    if (journeyPlaceDesc != null) {
                        mPresenter.queryUserBeenPlaceDesc(journeyPlaceDesc.getUserBeenId()
                                , mCurrentLoginUserId, mUserId);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Shows the HUD, then copies each picked file on the thread pool into the app temp directory
     * and builds one CloudAlbumDB per successful copy. Empty paths, missing files, failed copies
     * and exceptions are skipped silently. The result goes back to the main thread through
     * mHandler.
     */
    private void addAlbumForGallery(final ArrayList<String> paths) {
        SimpleHUD.showLoadingMessage(this, true);
        final JourneyPlaceDesc journeyPlaceDesc = mPresenter.getJourneyPlaceDesc();
        if (journeyPlaceDesc != null) {
            // Captured on the main thread before the worker starts, so selecting another place
            // meanwhile does not change where these files are filed.
            final int userBeenId = journeyPlaceDesc.getUserBeenId();
            ThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    List<CloudAlbumDB> cloudAlbumDBS = new ArrayList<>();
                    long lastTime = 0L;
                    for (String path : paths) {
                        if (!TextUtils.isEmpty(path)) {
                            File file = new File(path);
                            if (file.exists()) {
                                try {
                                    // Each timestamp is strictly greater than the previous one, so
                                    // files copied in the same millisecond still get distinct
                                    // names: two at now=1000 become IMG_1000.jpg and IMG_1001.jpg.
                                    long time = Math.max(System.currentTimeMillis(), lastTime + 1);
                                    lastTime = time;
                                    //复制到临时目录中
                                    String fileName = "IMG_" + time + ".jpg";
                                    File destFile = new File(FileAccessUtils.getAppTemp(), fileName);
                                    boolean isCopySuccess = FileUtils.copyFileUsingFileChannels(file, destFile, true);
                                    if (isCopySuccess) {
                                        CloudAlbumDB cloudAlbumDB = new CloudAlbumDB();
                                        // The new record is marked type 1, sync state 0 and
                                        // unlocked, with its create time equal to the timestamp in
                                        // the file name.
                                        cloudAlbumDB.setUserId(mCurrentLoginUserId);
                                        cloudAlbumDB.setImageName(destFile.getName());
                                        cloudAlbumDB.setImagePath(destFile.getAbsolutePath());
                                        cloudAlbumDB.setType(1);
                                        cloudAlbumDB.setSyncState(0);
                                        cloudAlbumDB.setCreateTime(time);
                                        BitmapFactory.Options options = new BitmapFactory.Options();
                                        // With inJustDecodeBounds, decodeFile only reads the image
                                        // size into outWidth and outHeight without allocating
                                        // pixels; those dimensions and the file length go into the
                                        // JSON file info.
                                        options.inJustDecodeBounds = true;
                                        BitmapFactory.decodeFile(destFile.getAbsolutePath(), options);
                                        CloudAlbumFileInfo cloudAlbumFileInfo = new CloudAlbumFileInfo(options.outWidth
                                                , options.outHeight, destFile.length(), 0L, time, "", "");
                                        cloudAlbumDB.setFileInfo(JSON.toJSONString(cloudAlbumFileInfo));
                                        cloudAlbumDB.setIsLock(0);
                                        cloudAlbumDB.setUserBeenId(userBeenId);
                                        cloudAlbumDBS.add(cloudAlbumDB);
                                    }
                                } catch (Exception e) {
                                    // ignore
                                }
                            }
                        }
                    }

                    // A message is sent only if at least one file was copied, and the loading HUD
                    // is dismissed when that message is handled, or at once if none was copied.
                    if (cloudAlbumDBS.size() > 0) {
                        mHandler.obtainMessage(MSG_ADD_FILE, cloudAlbumDBS).sendToTarget();
                    } else {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                SimpleHUD.dismiss();
                            }
                        });
                    }
                }
            });
        } else {
            SimpleHUD.dismiss();
        }
    }

    /**
     * Accepts only events whose source tag is this class's name, the tag given to the chooser's
     * camera option. The single record is bound to the current place, marked unlocked and sent
     * through the same MSG_ADD_FILE path as gallery picks, so the album edit screen opens on the
     * main thread whatever thread posted the event.
     */
    @Subscribe
    public void onEventMainThread(ChatPreviewEvent chatPreviewEvent) {
        if (TextUtils.equals(JourneyActivity.class.getCanonicalName(), chatPreviewEvent.getFrom())) {
            JourneyPlaceDesc journeyPlaceDesc = mPresenter.getJourneyPlaceDesc();
            if (journeyPlaceDesc != null) {
                CloudAlbumDB cloudAlbumDB = chatPreviewEvent.getCloudAlbumDB();
                if (cloudAlbumDB != null) {
                    List<CloudAlbumDB> cloudAlbumDBS = new ArrayList<>();
                    cloudAlbumDB.setUserBeenId(journeyPlaceDesc.getUserBeenId());
                    cloudAlbumDB.setIsLock(0);
                    cloudAlbumDBS.add(cloudAlbumDB);
                    mHandler.obtainMessage(MSG_ADD_FILE, cloudAlbumDBS).sendToTarget();
                }
            }
        }
    }


    /**
     * Unbinds the views, stops receiving events and drops any queued MSG_ADD_FILE messages or
     * HUD-dismiss runnables so they cannot run after the screen is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mBind.unbind();
        EventBus.getDefault().unregister(this);
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Dismisses the HUD left by addAlbumForGallery, then opens the album edit screen with the
     * record list for the current place; its RESULT_OK reloads the place detail.
     */
    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == MSG_ADD_FILE) {
            SimpleHUD.dismiss();
            if (msg.obj != null && msg.obj instanceof ArrayList) {
                JourneyPlaceDesc journeyPlaceDesc = mPresenter.getJourneyPlaceDesc();
                if (journeyPlaceDesc != null) {
                    JourneyAlbumEditActivity.startForResult(this, journeyPlaceDesc.getUserBeenId()
                            , (ArrayList<CloudAlbumDB>) msg.obj, REQUEST_CODE_ALBUM_EDIT);
                }
            }
        }
        return false;
    }
}
