/*
 * Provides the shared screen for creating or editing a trip: it binds the layout's views, forwards
 * each user action (cover tap, trip-type tap, date tap, next button, footprint item clicks, list
 * scroll states) to the presenter, and implements view methods the presenter calls back to fill
 * fields, show dialogs and a pop-up, and navigate. Picking a cover takes two steps: the media
 * chooser returns paths to onActivityResult (or posts a ChatPreviewEvent on EventBus), the first
 * path goes to a clip screen, and the clipped path is handed to the presenter. The footprint
 * adapter and scroll listener are set up in initView, and the listener is removed in onDestroy.
 * Subclasses supply the presenter.
 */
package com.evbevio.cyrivel.activity.page3.trip.create.base;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.StringRes;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.page3.trip.create.base.choosedate.TripChooseDateDialog;
import com.evbevio.cyrivel.activity.page3.trip.create.base.tripfootprint.TripCreateFootprintAdapter;
import com.evbevio.cyrivel.activity.page3.trip.create.view.TripCreateActivity;
import com.evbevio.cyrivel.activity.page3.trip.detail.view.TripDetailActivity;
import com.evbevio.cyrivel.activity.page3.trip.edit.view.TripEditActivity;
import com.evbevio.cyrivel.activity.page3.trip.main.view.tripfootprint.TripFootprintAdapter;
import com.evbevio.cyrivel.activity.page3.trip.main.view.tripfootprint.TripFootprintEntity;
import com.evbevio.cyrivel.activity.page4.ChatPreviewEvent;
import com.evbevio.cyrivel.activity.plus.diary.cutimg.ClipImageActivity;
import com.evbevio.cyrivel.activity.recorderVideo.media.MediaChooseLimit;
import com.evbevio.cyrivel.activity.recorderVideo.media.CyrivelMediaChooseActivity;
import com.evbevio.cyrivel.base.mvp.business.BaseCyrivelMVPActivity;
import com.evbevio.cyrivel.base.widget.recyclerview.CenterLayoutManager;
import com.evbevio.cyrivel.base.widget.recyclerview.listener.OnScrollStateListener;
import com.evbevio.cyrivel.glide.ImgLoader;
import com.evbevio.cyrivel.http.APIClient;
import com.evbevio.cyrivel.model.StatusBarStyle;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.CustomPopWindow;
import com.evbevio.cyrivel.view.RoundAngleImageView;
import com.evbevio.cyrivel.view.RoundAngleLinearLayout;
import com.evbevio.cyrivel.view.dialog.BottomMenuListDialog;
import com.evbevio.cyrivel.view.dialog.ChooseTripTypeDialog;
import com.evbevio.cyrivel.view.dialog.SimpleHUD;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Description:
 * <p> 编辑/创建 旅程基类
 */

public abstract class TripCreateBaseActivity extends BaseCyrivelMVPActivity<ITripCreateBaseView, TripCreateBasePresenter> implements ITripCreateBaseView {


    /**
     * Intent extra key under which startDetailAcitvity passes the trip id as an int.
     */
    public static final String EXTRA_TRIP_ID = "extra_trip_id";
    /**
     * Request code given to the media chooser's photo option; its result arrives in
     * onActivityResult.
     */
    public static final int REQUEST_CODE_PHOTO_GALLERY = 0x04;
    /**
     * Request code for the clip screen started by updateBackground.
     */
    private static final int REQUEST_CODE_CLIP_BACK_IMG = 0x07;
    /**
     * Icons indexed by trip type; setThemIconText only reads an index below the array length, so
     * types 0 to 4 select an icon and larger ones are ignored.
     */
    private static final int[] rbIds = new int[]{R.drawable.icon_trip_create_travel_selected,
            R.drawable.icon_trip_create_travel_selected, R.drawable.icon_trip_create_evection_selected,
            R.drawable.icon_trip_create_divert_selected, R.drawable.icon_trip_create_gohome_selected};

    @BindView(R.id.text_title)
    TextView mTextTitle;
    @BindView(R.id.text_title_back)
    TextView mTextTitleBack;
    @BindView(R.id.image_cover)
    RoundAngleImageView mImageCover;
    @BindView(R.id.text_theme_icon)
    TextView mTextThemeIcon;
    @BindView(R.id.edit_theme)
    EditText mEditTheme;
    @BindView(R.id.edit_theme_description)
    EditText mEditThemeDescription;
    @BindView(R.id.text_change_time)
    TextView mTextChangeTime;
    @BindView(R.id.btn_next_action)
    Button mBtnNextAction;
    @BindView(R.id.recyclerview_trip_footprint)
    RecyclerView mRecyclerView;
    @BindView(R.id.layout_choose_city)
    RoundAngleLinearLayout mChooseCityLayout;

    /**
     * Created only when the recycler view is bound; every method that forwards to the adapter does
     * nothing while it is null.
     */
    private TripCreateFootprintAdapter mAdapter;
    /**
     * Built lazily by the first showEndPointView call and reused afterwards; dismissed by
     * hideEndPointView and onDestroy.
     */
    private CustomPopWindow mPopWindow;
    /**
     * Replaced by a new dialog on every showChooseDateDialog call.
     */
    private TripChooseDateDialog mTripChooseDateDialog;
    /**
     * Kept so that regEvent(false) can remove the same listener instance it added.
     */
    private OnScrollStateListener mScrollListener;


    @Override
    protected StatusBarStyle getStatusBarStyle() {
        return StatusBarStyle.STATUS_BAR_STYLE_TRANSPARENT;
    }

    @Override
    protected boolean hasActionBar() {
        return false;
    }

    @Override
    protected void initView() {
        // The layout must be set before binding, because binding looks views up in the window;
        // initFootPrintView and regEvent both rely on mRecyclerView already being bound.
        setContentView(R.layout.activity_trip_create);
        ButterKnife.bind(this);
        initFootPrintView();
        regEvent(true);
    }


    /**
     * One handler serves five views; each click arrives through a debouncing listener attached by
     * the binding class.
     */
    @OnClick({R.id.layout_cover, R.id.layout_theme_image, R.id.text_change_time, R.id.btn_next_action, R.id.text_title_back})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.layout_cover:
                // The reported click code depends on the concrete subclass; any other subclass
                // reports nothing.
                if (this instanceof TripCreateActivity) {
                    APIClient.reportClick("5.0.3.1");
                } else if (this instanceof TripEditActivity) {
                    APIClient.reportClick("5.0.3.3");
                }
                // The camera option is tagged with this class's canonical name, which
                // onEventMainThread compares with the event's source, and the gallery result comes
                // back with REQUEST_CODE_PHOTO_GALLERY; audio is excluded.
                new CyrivelMediaChooseActivity
                        .Builder()
                        .from(this)
                        .createOption()
                        .buildCameraIntent(1, getClass().getCanonicalName())
                        .buildPhotoIntent(true, true, 1, REQUEST_CODE_PHOTO_GALLERY)
                        .setLimit(MediaChooseLimit.NOT_AUDIO)
                        .actionStart();
                break;
            case R.id.layout_theme_image:
                // Presenter calls are guarded because the presenter may be null; in that case the
                // tap has no effect.
                if (mPresenter != null) {
                    mPresenter.clickShowChooseTripTypeDialog();
                }
                break;
            case R.id.text_change_time:
                if (mPresenter != null) {
                    mPresenter.showChooseDateDialog();
                }
                break;
            case R.id.btn_next_action:
                if (mPresenter != null) {
                    // Only the create screen reports this click, but both screens pass it on to
                    // the presenter.
                    if (this instanceof TripCreateActivity) {
                        APIClient.reportClick("5.0.3.2");
                    }
                    mPresenter.onNextActionClick();
                }
                break;
            case R.id.text_title_back:
                // Back closes the screen directly, without asking the presenter.
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 初始化脚印view
     */
    private void initFootPrintView() {
        // If the recycler view was not bound, no adapter is created and all adapter-related view
        // methods stay no-ops.
        if (mRecyclerView != null) {
            mAdapter = new TripCreateFootprintAdapter(this);
            // Item clicks go to the presenter with the clicked view, its entity and its position.
            mAdapter.setOnItemClickListener(new TripFootprintAdapter.OnItemClickListener() {
                @Override
                public void onItemCityClick(View v, TripFootprintEntity entity, int position) {
                    if (mPresenter != null) {
                        mPresenter.onItemCityClick(v, entity, position);
                    }
                }
            });
            // The adapter asks per item whether to draw a divider; without a presenter the answer
            // is false.
            mAdapter.setOnIsDivideLineCallback(new TripCreateFootprintAdapter.OnIsDivideLineCallback() {
                @Override
                public boolean onIsDivideLineCallback(List<TripFootprintEntity> data, TripFootprintEntity currentItem, int position) {
                    return mPresenter != null && mPresenter.onIsDivideLineCallback(data, currentItem, position);
                }
            });
            // showEndPointView casts this manager to LinearLayoutManager, so replacing it with a
            // type outside that hierarchy would fail there.
            CenterLayoutManager centerLayoutManager = new CenterLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
            centerLayoutManager.setDefaultFastSpeedEnable(true);
            mRecyclerView.setLayoutManager(centerLayoutManager);
            mRecyclerView.setAdapter(mAdapter);
        }
    }

    @Override
    public void setTitle(@StringRes int res) {
        if (mTextTitle != null) {
            mTextTitle.setText(res);
        }
    }

    @Override
    public void setActionBtnText(@StringRes int res) {
        if (mBtnNextAction != null) {
            mBtnNextAction.setText(res);
        }
    }

    /**
     * Returns trimmed text, so an all-space entry yields an empty string; null is returned only
     * when the view is not bound.
     */
    @Override
    public String getThemeText() {
        if (mEditTheme != null && mEditTheme.getText() != null) {
            return mEditTheme.getText().toString().trim();
        }
        return null;
    }

    /**
     * A null argument leaves the current text as it is instead of clearing it.
     */
    @Override
    public void setThemeText(String text) {
        if (mEditTheme != null && text != null) {
            mEditTheme.setText(text);
        }
    }

    /**
     * Same rule as getThemeText: trimmed text, or null only when the view is not bound.
     */
    @Override
    public String getThemeDescription() {
        if (mEditThemeDescription != null && mEditThemeDescription.getText() != null) {
            return mEditThemeDescription.getText().toString().trim();
        }
        return null;
    }

    @Override
    public void setThemeDescription(String text) {
        if (mEditThemeDescription != null && text != null) {
            mEditThemeDescription.setText(text);
        }

    }


    /**
     * A null argument keeps the displayed time unchanged.
     */
    @Override
    public void setChangeTime(String changeTime) {
        if (mTextChangeTime != null && changeTime != null) {
            mTextChangeTime.setText(changeTime);
        }
    }

    @Override
    public void setChangeTime(@StringRes int res) {
        if (mTextChangeTime != null) {
            mTextChangeTime.setText(res);
        }
    }

    /**
     * Unlike the theme getters, the text is returned untrimmed.
     */
    @Override
    public String getChangeTime() {
        if (mTextChangeTime != null && mTextChangeTime.getText() != null) {
            return mTextChangeTime.getText().toString();
        }
        return null;
    }


    @Override
    public void setFootprintData(List<TripFootprintEntity> data) {
        if (mAdapter != null) {
            mAdapter.setData(data);
        }
    }

    /**
     * 显示相机相册的选择
     */

    private void showMenuDialog(final Activity act, int type) {
        if (act == null) {
            return;
        }
        new CyrivelMediaChooseActivity
                .Builder()
                .from(this)
                .createOption()
                .buildCameraIntent(1, getClass().getCanonicalName())
                .buildPhotoIntent(true, type == 1, type, REQUEST_CODE_PHOTO_GALLERY)
                .setLimit(MediaChooseLimit.NOT_AUDIO)
                .actionStart();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The superclass is called first so that its own result handling still runs.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_PHOTO_GALLERY:
                if (data != null) {
                    // The result is used only when the "code" extra equals 100; a missing extra
                    // reads as -1 and the method returns early, which also skips the System.gc
                    // call below.
                    int code = data.getIntExtra("code", -1);
                    if (code != 100) {
                        return;
                    }
                    ArrayList<String> pathArray = data.getStringArrayListExtra("paths");
                    // Only the first chosen path is used; a null or empty list is ignored.
                    if (pathArray != null && pathArray.size() > 0) {
                        updateBackground(pathArray.get(0));
                    }
                }
                // Requests a garbage collection after the gallery result, including when no data
                // came back.
                System.gc();
                break;
            case REQUEST_CODE_CLIP_BACK_IMG:
                if (data != null) {
                    // The clipped image path comes under "cutimage_bitmap"; if that extra is
                    // missing the presenter receives null as it is.
                    String cutbm_path = data.getStringExtra("cutimage_bitmap");
                    if (mPresenter != null) {
                        mPresenter.changeCoverImageCall(cutbm_path);
                    }
                }
                break;
            default:
                break;
        }
    }


    /**
     * Starts the clip screen with the chosen path and a target size: the cover view's current
     * pixel width and a height of 240dp converted by Utils.dip2px; the clipped result returns with
     * REQUEST_CODE_CLIP_BACK_IMG.
     */
    private void updateBackground(String url) {
        Intent intent = new Intent(mContext, ClipImageActivity.class);
        intent.putExtra("image_urls", url);
        // When the cover view or the context is null, no size extras are sent at all.
        if (mImageCover != null && mContext != null) {
            intent.putExtra("widthForScale", mImageCover.getWidth());
            intent.putExtra("heightForScale", Utils.dip2px(mContext, 240.0F));
        }
        startActivityForResult(intent, REQUEST_CODE_CLIP_BACK_IMG);
    }

    @Override
    public void setCoverImage(String url) {
        if (mImageCover != null) {
            // The same drawable is passed for both fallback image slots of the loader.
            ImgLoader.display(this, R.drawable.bg_journey_pic, R.drawable.bg_journey_pic, url, mImageCover);
        }
    }


    /**
     * 图片选择回调
     */
    @Subscribe
    public void onEventMainThread(ChatPreviewEvent event) {
        // Handles chooser events only when their source equals this class's canonical name, the
        // tag given to the camera option, so events meant for other screens are ignored; with no
        // threadMode set, EventBus delivers on the posting thread.
        if (event != null && getClass().getCanonicalName().equals(event.getFrom())) {
            String picPath = event.getCloudAlbumDB().getImagePath();
            if (mPresenter != null) {
                mPresenter.changeCoverImageCall(picPath);
            }
        }
    }

    @Override
    public void regEventBus() {
        // The isRegistered check makes repeated calls harmless, since EventBus throws when the
        // same subscriber is registered twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void unRegEventBus() {
        // Unregisters only when registered, so calling this before regEventBus does nothing.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void notifyItemChanged(int position) {
        if (mAdapter != null) {
            mAdapter.notifyItemChanged(position);
        }
    }

    @Override
    public void showFootprintDisableTip() {
        Toast.makeText(TripCreateBaseActivity.this, getString(R.string.trip_footprint_disable_tip), Toast.LENGTH_SHORT).show();
    }


    @Override
    public void showChooseTripTypeDialog(int checkType) {
        // The chosen type updates the icon and label right away and is then stored in the
        // presenter.
        ChooseTripTypeDialog tripTypeDialog = new ChooseTripTypeDialog(this, checkType, 2);
        tripTypeDialog.setTypeListener(new ChooseTripTypeDialog.ChooseTypeListener() {
            @Override
            public void chooseType(int type, String typeName) {
                setThemIconText(type, typeName);
                if (mPresenter != null) {
                    mPresenter.setChooseTripType(type);
                }
            }
        });
        tripTypeDialog.show();
    }

    @Override
    public void setThemIconText(int type, String themeTypeStr) {
        // A type of 5 or more leaves both icon and label unchanged; the label is replaced only
        // when the string is non-null.
        if (mTextThemeIcon != null && type < rbIds.length) {
            mTextThemeIcon.setCompoundDrawablesWithIntrinsicBounds(0, rbIds[type], 0, 0);
            if (themeTypeStr != null) {
                mTextThemeIcon.setText(themeTypeStr);
            }
        }
    }

    @Override
    public void setSelectedStartPointLine(boolean isSelected) {
        if (mAdapter != null) {
            mAdapter.setSelectedStartPointLine(isSelected);
        }
    }

    @Override
    public void showChooseWayOrEndDialog(final int lastClickPosition, final int nowPosition, final String lastClickCityName) {
        // Menu items come from one comma-separated string resource; item 0 calls the end callback,
        // item 1 calls the waypoint callback, and any other item does nothing.
        String string = getString(R.string.trip_way_or_end_dialog_menu_list);
        String[] stringArray = string.split(",");
        BottomMenuListDialog bottomMenuListDialog = new BottomMenuListDialog(this, Arrays.asList(stringArray));
        // The title is formatted with the city name of the previously clicked item; the title
        // color is opaque grey.
        bottomMenuListDialog.setTitle(getString(R.string.trip_create_choose_end_title, lastClickCityName));
        bottomMenuListDialog.setTitleTextColor(0xff999999);
        bottomMenuListDialog.setClickListener(new BottomMenuListDialog.OnItemClickListener() {
            @Override
            public void onClick(int position) {
                if (mPresenter == null) {
                    return;
                }
                switch (position) {
                    case 0:
                        mPresenter.onDialogEndCallback(lastClickPosition, nowPosition);
                        break;
                    case 1:
                        mPresenter.onDialogWayCallback(lastClickPosition, nowPosition);
                        break;
                    default:
                        break;
                }
            }
        });
        bottomMenuListDialog.show();

    }

    @Override
    public void showChooseDateDialog(long nextStartTimestamp, long nowEndTimestamp, String nowStartDateFormat, String nowEndDateFormat) {
        // The dialog gets the next segment's start and this segment's end timestamps plus the
        // formatted dates; Save forwards the three strings to the presenter and Cancel does
        // nothing.
        mTripChooseDateDialog = new TripChooseDateDialog(this, nextStartTimestamp, nowEndTimestamp, nowStartDateFormat, nowEndDateFormat);
        mTripChooseDateDialog.setOnTripChooseDateListener(new TripChooseDateDialog.OnTripChooseDateListener() {

            @Override
            public void onSaveClickListener(String changeTime, String startTime, String endTime) {
                if (mPresenter != null) {
                    mPresenter.onChooseDateDialogCallback(changeTime, startTime, endTime);
                }
            }

            @Override
            public void onCancelClickListener() {
            }
        });
        if (mTripChooseDateDialog != null) {
            mTripChooseDateDialog.show();
        }
    }

    /**
     * 注册事件监听
     */
    private void regEvent(boolean enable) {
        // With enable false, the stored listener is removed and cleared; with true, a new listener
        // is added on every call, so true should be passed only once per view, as initView does.
        if (mRecyclerView != null && !enable) {
            if (mScrollListener != null) {
                mRecyclerView.removeOnScrollListener(mScrollListener);
                mScrollListener = null;
            }
            return;
        }
        if (mRecyclerView != null) {
            // Idle at the right end maps to onScrollStateIdleRightEnd; every other state (idle at
            // the left end, idle elsewhere, dragging, settling) maps to onScrollStateOther.
            mRecyclerView.addOnScrollListener(mScrollListener = new OnScrollStateListener() {
                @Override
                public void onScrollStateIdleRightEnd(RecyclerView recyclerView) {
                    if (mPresenter != null) {
                        mPresenter.onScrollStateIdleRightEnd();
                    }
                }

                @Override
                public void onScrollStateIdleLeftEnd(RecyclerView recyclerView) {
                    if (mPresenter != null) {
                        mPresenter.onScrollStateOther();
                    }
                }

                @Override
                public void onScrollStateIdleOther(RecyclerView recyclerView) {
                    if (mPresenter != null) {
                        mPresenter.onScrollStateOther();
                    }
                }

                @Override
                public void onScrollStateDragging(RecyclerView recyclerView) {
                    if (mPresenter != null) {
                        mPresenter.onScrollStateOther();
                    }
                }

                @Override
                public void onScrollStateSettling(RecyclerView recyclerView) {
                    if (mPresenter != null) {
                        mPresenter.onScrollStateOther();
                    }
                }
            });
        }
    }


    @Override
    public void showEndPointView() {
        // The pop-up content is inflated once, and tapping it forwards to the presenter; the
        // pop-up takes no focus and does not darken the background.
        if (mPopWindow == null) {
            View contentView = View.inflate(this, R.layout.layout_end_point, null);
            if (contentView != null) {
                contentView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mPresenter != null) {
                            mPresenter.onClickPopWindowCallback();
                        }
                    }
                });
                mPopWindow = new CustomPopWindow.PopupWindowBuilder(TripCreateBaseActivity.this)
                        .setView(contentView)
                        .setFocusable(false)
                        .setOutsideTouchable(true)
                        .enableBackgroundDark(false)
                        .create();
            }
        }
        // The pop-up is anchored to the last completely visible item: getChildAt needs an index
        // relative to the first visible child, so with first visible 3 and last completely visible
        // 5 it reads child 2.
        if (mPopWindow != null && mChooseCityLayout != null && mRecyclerView != null) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
            if (linearLayoutManager != null) {
                int findLastCompletelyVisibleItemPosition = linearLayoutManager.findLastCompletelyVisibleItemPosition();
                int findFirstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
                View childAt = linearLayoutManager.getChildAt(findLastCompletelyVisibleItemPosition - findFirstVisibleItemPosition);
                if (childAt != null) {
                    // The x offset is the child's x plus the list's left padding; the y offset
                    // lifts the pop-up by the city layout's height less half its top padding, so a
                    // height of 120 with top padding 20 gives -110.
                    mPopWindow.showAsDropDown(mChooseCityLayout, (int) childAt.getX() + mRecyclerView.getPaddingLeft(), -mChooseCityLayout.getHeight() + mChooseCityLayout.getPaddingTop() / 2);
                }
            }

        }
    }

    @Override
    public void hideEndPointView() {
        if (mPopWindow != null) {
            mPopWindow.dismiss();
        }
    }

    @Override
    public void scrollToPosition(final int position, long delayMillis) {
        if (mRecyclerView != null) {
            // The scroll runs after the delay on the UI thread, as a smooth scroll.
            mRecyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mRecyclerView.smoothScrollToPosition(position);
                }
            }, delayMillis);
        }
    }

    @Override
    public void showLoadingDialog(@StringRes int title) {
        SimpleHUD.showLoadingMessage(this, title, true);
    }

    @Override
    public void dismissLoadingDialog() {
        SimpleHUD.dismiss();
    }

    @Override
    public void showToast(String msg) {
        Utils.getInstance().showTextToast(msg);
    }

    @Override
    public void showToast(int msgResid) {
        Utils.getInstance().showTextToast(msgResid);
    }

    @Override
    public void startDetailAcitvity(int journey) {
        Intent intent = new Intent(TripCreateBaseActivity.this, TripDetailActivity.class);
        // The trip id is passed as an int under EXTRA_TRIP_ID.
        intent.putExtra(EXTRA_TRIP_ID, journey);
        startActivity(intent);
    }

    @Override
    public void setResult(Intent data) {
        // A null intent leaves the activity's result unchanged; otherwise the result is RESULT_OK
        // with the given data.
        if (data != null) {
            setResult(RESULT_OK, data);
        }
    }

    @Override
    protected void onDestroy() {
        // Stops any running scroll, removes the scroll listener and dismisses the pop-up before
        // super.onDestroy, so neither keeps forwarding to the presenter after the screen is gone.
        if (mRecyclerView != null) {
            mRecyclerView.stopScroll();
        }
        regEvent(false);
        if (mPopWindow != null) {
            mPopWindow.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Each subclass chooses the presenter that drives this shared screen.
     */
    @Override
    protected abstract TripCreateBasePresenter createPresenter();


}
