/*
 * Shows one trip's detail page inside a pull-to-zoom scroll view. Its header holds the cover,
 * title, theme icon, summary line and a horizontal footprint list. Its body holds cards for
 * diaries, cloud-album photos, recommended photos, people met, dynamics and albums, plus a show
 * switch and a delete action. Clicks go to TripDetailPresenter, which answers through the setter,
 * refresh and start methods here, and data is requested again on every onResume. The isUploadAlbum
 * flag is set before each media pick and decides whether the images go to the cloud album or
 * become the new cover through a crop step.
 */
package com.evbevio.cyrivel.activity.page3.trip.detail.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.Space;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.page3.album.MyAlbumListActivity;
import com.evbevio.cyrivel.activity.page3.diary.DiaryMomentActivity;
import com.evbevio.cyrivel.activity.page3.diary.DiaryNewStoryActivity;
import com.evbevio.cyrivel.activity.page3.diary.DiaryTripAssociatedActivity;
import com.evbevio.cyrivel.activity.page3.diary.DiaryUserListAcitivty;
import com.evbevio.cyrivel.activity.page3.trip.detail.TripDetailPresenter;
import com.evbevio.cyrivel.activity.page3.trip.edit.view.TripEditActivity;
import com.evbevio.cyrivel.activity.page3.trip.main.view.tripfootprint.TripFootprintAdapter;
import com.evbevio.cyrivel.activity.page3.trip.main.view.tripfootprint.TripFootprintEntity;
import com.evbevio.cyrivel.activity.page3.trip.meetpeople.view.MeetPeopleActivity;
import com.evbevio.cyrivel.activity.page3.trip.show.TripShowWebActivity;
import com.evbevio.cyrivel.activity.page4.ChatPreviewEvent;
import com.evbevio.cyrivel.activity.plus.diary.cutimg.ClipImageActivity;
import com.evbevio.cyrivel.activity.recorderVideo.media.MediaChooseLimit;
import com.evbevio.cyrivel.activity.recorderVideo.media.CyrivelMediaChooseActivity;
import com.evbevio.cyrivel.base.mvp.business.BaseCyrivelMVPActivity;
import com.evbevio.cyrivel.base.widget.RatioImageView;
import com.evbevio.cyrivel.base.widget.SquareImageView;
import com.evbevio.cyrivel.base.widget.recyclerview.CenterLayoutManager;
import com.evbevio.cyrivel.glide.ImgLoader;
import com.evbevio.cyrivel.http.APIClient;
import com.evbevio.cyrivel.model.CloudAlbumDB;
import com.evbevio.cyrivel.model.QueryTripTravelsForSnapshotEntity;
import com.evbevio.cyrivel.model.StatusBarStyle;
import com.evbevio.cyrivel.model.TripCloudAlbumSnapshotVO;
import com.evbevio.cyrivel.model.TripMeetSnapshotVO;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.MyPullToZoomScrollViewEx;
import com.evbevio.cyrivel.view.RoundAngleLinearLayout;
import com.evbevio.cyrivel.view.dialog.CustomDialog;
import com.evbevio.cyrivel.view.dialog.DiaryAddDialog;
import com.phillipcalvin.iconbutton.IconButton;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Activity half of an MVP pair: it holds every view reference and only renders or navigates, while
 * the presenter from createPresenter receives each click. Until initView has run, every view field
 * is null, and each setter and refresh method below then does nothing.
 */
public class TripDetailActivity extends BaseCyrivelMVPActivity<ITripDetailView, TripDetailPresenter> implements ITripDetailView {
    /**
     * Title-bar controls bound by ButterKnife from the activity layout; the scroll listener in
     * initPullToZoomScrollView changes their icons and the bar background as the page scrolls.
     */
    @BindView(R.id.btn_trip_data)
    ImageButton mBtnTripData;
    @BindView(R.id.text_back)
    TextView mTextBack;
    @BindView(R.id.view_line)
    View mViewLine;
    @BindView(R.id.layout_title)
    RelativeLayout mLayoutTitle;
    @BindView(R.id.view_pull_to_zoom_scroll)
    MyPullToZoomScrollViewEx mViewPullToZoomScroll;
    /**
     * The views from here on live in the separately inflated header and content layouts, so
     * ButterKnife does not bind them; findViewById fills them by hand, and any of them stays null
     * if its layout lacks the id.
     */
    private ImageView mImageCover;
    private TextView mTitleText;
    private TextView mDescriptionText;
    private RelativeLayout mJourneyEmptyLayout;
    private RelativeLayout mJourneyDataLayout;
    private RelativeLayout mPhotoEmptyLayout;
    private RelativeLayout mPhotoDataLayout;
    private TextView mPhotoNumText;
    private TextView mMeetPeopleText;
    private TextView mJourneyNumText;
    private TextView mDynamicNumText;
    private TextView mPhotographicNumText;
    private RecyclerView mFootPrintRecyclerView;
    /**
     * Footprint list adapter, created in findViewById and given its item listener in regEvent,
     * which is why initView calls regEvent only after the views are built.
     */
    private TripDetailFootPrintAdapter mAdapter;
    private TextView mMultiText;
    private LinearLayout mJounrenyDataContentLayout;
    private RoundAngleLinearLayout mRecommandPhotoLayout;
    private LinearLayout mPhotoDataContentLayout;
    private ImageView mRecommendCover;
    private ImageView mRecommendCoverShadow;
    private TextView mRecommendPhotoCount;
    private RoundAngleLinearLayout mLayoutMeetPeople;
    private LinearLayout mMeetPeopleContentLayout;
    private RoundAngleLinearLayout mDynamicLayout;
    private RoundAngleLinearLayout mPhotographicLayout;
    private TextView mShowSwitchText;
    private IconButton mTextThemeIcon;
    /**
     * Chooses where the next picked or captured media goes: true sends it to the cloud album
     * through the presenter, false feeds the first image into the cover crop flow. showMenuDialog
     * and showRecommandPhotoOpenView set it before opening the picker, and onActivityResult and
     * onEventMainThread read it when the result comes back.
     */
    private boolean isUploadAlbum;
    /**
     * Scroll distance in pixels over which the title bar fades from transparent to opaque white; 0
     * means not yet measured, and the first scroll event after layout computes it.
     */
    private int mAlpha;
    /**
     * Item right margins in pixels, converted from 10dp and 4dp once in initView so the refresh
     * methods reuse them for every item they add.
     */
    private int mLength10;
    private int mLength4;
    private View mHeardView;
    /**
     * Every picker launch on this screen returns under REQUEST_CODE_PHOTO_GALLERY, whether it adds
     * album photos or picks a cover; isUploadAlbum tells the two uses apart.
     */
    public static final int REQUEST_CODE_PHOTO_GALLERY = 4;
    private static final int REQUEST_CODE_ALBUM = 5;
    private static final int REQUEST_CODE_CLIP_BACK_IMG = 7;// 对封面图像进行裁剪
    /*日志Id*/
    private static final int REQUEST_CODE_DIARY_MOMENT = 0x110;

    /**
     * Theme drawables indexed by trip type in setThemIconText; indexes 0 and 1 share one drawable,
     * and a type at or past the array length leaves the icon and text unchanged.
     */
    private static final int[] rbIds = {R.drawable.icon_trip_create_travel_selected, R.drawable.icon_trip_create_travel_selected, R.drawable.icon_trip_create_evection_selected, R.drawable.icon_trip_create_divert_selected, R.drawable.icon_trip_create_gohome_selected};

    /**
     * Card background and text colors indexed by journey sub type in refreshJourneyData; both
     * arrays need five entries because the type is clamped to 0..4, and background entry 0 goes
     * unused because type 0 gets a rounded drawable instead.
     */
    private static int[] sColorArry = {R.color.white, R.color.color_27ff6547, R.color.color_278e69cf, R.color.color_2747b8ac, R.color.color_27ebbb3b};

    private static int[] sColorText = {R.color.color_373a3e, R.color.color_661000, R.color.color_3d2a61, R.color.color_004e46, R.color.color_5a3400};

    @Override
    protected TripDetailPresenter createPresenter() {
        return new TripDetailPresenter();
    }

    @Override
    protected void initView() {
        // The layout must be set before ButterKnife.bind. The pull-to-zoom views must be built
        // before regEvent runs, or the footprint adapter would still be null and get no click
        // listener.
        setContentView(R.layout.activity_trip_detail);
        ButterKnife.bind(this);
        initPullToZoomScrollView();
        mLength10 = Utils.dip2px(this, 10);
        mLength4 = Utils.dip2px(this, 4);
        // Subscribes to EventBus so that camera captures made inside the media picker reach
        // onEventMainThread; onDestroy reverses this.
        regEvent(true);
    }

    @Override
    protected boolean hasActionBar() {
        return false;
    }


    /**
     * Ties the subscription to the footprint item listener. True registers on the default bus and
     * installs a listener; false unregisters and sets the listener to null, so the adapter keeps
     * no reference to this activity after destroy. The isRegistered checks make a repeated call
     * with the same argument do nothing. Tapping a city opens the same cover picker as tapping the
     * cover image.
     */
    private void regEvent(boolean isRegEvent) {
        if (isRegEvent) {
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
        } else {
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }
        }
        if (mAdapter != null) {
            mAdapter.setOnItemClickListener(isRegEvent ? new TripFootprintAdapter.OnItemClickListener() {
                @Override
                public void onItemCityClick(View view, TripFootprintEntity entity, int pos) {
                    showMenuDialog(TripDetailActivity.this, false, 1200);
                }
            } : null);
        }
    }


    /**
     * 初始化下拉放大listview
     */
    private void initPullToZoomScrollView() {
        // Everything below needs the ButterKnife-bound scroll view; without it no header or
        // content is inflated, and every view field stays null.
        if (mViewPullToZoomScroll != null) {
            mHeardView = View.inflate(this, R.layout.activity_trip_detail_headview, null);
            View headerView = mHeardView;
            View contentView = View.inflate(this, R.layout.activity_trip_detail_contentview, null);

            mViewPullToZoomScroll.setHeaderView(headerView);
            // The header is screen width by 310dp, and with zoom and parallax off the view acts
            // only as a scroll container with a fixed header on top.
            mViewPullToZoomScroll.setHeaderViewSize(Utils.getInstance().getScreenWidth(this), Utils.dip2px(this, 310));
            mViewPullToZoomScroll.setZoomEnabled(false);
            mViewPullToZoomScroll.setParallax(false);
            mViewPullToZoomScroll.setScrollContentView(contentView);
            mViewPullToZoomScroll.setScrollListener(new MyPullToZoomScrollViewEx.OnScrollListener() {
                @Override
                public void onScroll(int startY) {
                    // Returns early until the title views and header exist, because the listener
                    // can fire before binding finishes or after the header is gone.
                    if (mTextBack == null || mBtnTripData == null || mLayoutTitle == null || mHeardView == null) {
                        return;
                    }

                    // The fade distance is measured lazily because heights are 0 before layout. If
                    // it is still 0, the event is dropped rather than dividing by zero. Example: a
                    // 930px header and a 150px title bar give mAlpha 780.
                    if (mAlpha == 0) {
                        mAlpha = mHeardView.getMeasuredHeight() - mLayoutTitle.getMeasuredHeight();
                    }

                    if (mAlpha == 0) {
                        return;
                    }

                    // Maps the scroll offset onto an alpha from 0 to 255. With mAlpha 780, startY
                    // 390 gives 127, a half-opaque white bar; startY 1000 gives 326, clamped to
                    // 255; a negative overscroll offset clamps to 0.
                    int index = (int) (255f * startY / mAlpha);
                    if (index > 255) {
                        index = 255;
                    }

                    if (index < 0) {
                        index = 0;
                    }

                    mLayoutTitle.setBackgroundColor(Color.argb(index, 0xff, 0xff, 0xff));

                    // At full transparency the white icons show over the cover, and at full
                    // opacity the dark icons and the divider show. In between, only the divider is
                    // hidden, and the icons keep whatever the last extreme set.
                    if (index == 0) {
                        mBtnTripData.setImageResource(R.drawable.btn_journey_data);
                        mTextBack.setCompoundDrawablesWithIntrinsicBounds(R.drawable.btn_left_white_back, 0, 0, 0);
                        mViewLine.setVisibility(View.INVISIBLE);
                    } else if (index == 0xff) {
                        mBtnTripData.setImageResource(R.drawable.btn_journey_data_mutual);
                        mTextBack.setCompoundDrawablesWithIntrinsicBounds(R.drawable.btn_new_back, 0, 0, 0);
                        mViewLine.setVisibility(View.VISIBLE);
                    } else {
                        mViewLine.setVisibility(View.INVISIBLE);
                    }
                }
            });
            findViewById();
        }
    }

    /**
     * 初始化控件
     */
    private void findViewById() {
        // getPullRootView holds both inflated layouts, so all header and content lookups go
        // through it. Each click handler checks mPresenter because it only forwards the click to
        // it.
        if (mViewPullToZoomScroll != null && mViewPullToZoomScroll.getPullRootView() != null) {
            mImageCover = (ImageView) mViewPullToZoomScroll.getPullRootView().findViewById(R.id.image_cover);
            if (mImageCover != null) {
                mImageCover.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showMenuDialog(TripDetailActivity.this, false, 1200);
                    }
                });
            }

            mTextThemeIcon = (IconButton) mViewPullToZoomScroll.getPullRootView().findViewById(R.id.btn_title_image);
            mTitleText = (TextView) mViewPullToZoomScroll.getPullRootView().findViewById(R.id.text_title);
            mDescriptionText = (TextView) mViewPullToZoomScroll.getPullRootView().findViewById(R.id.text_describe);
            mMultiText = (TextView) mViewPullToZoomScroll.getPullRootView().findViewById(R.id.text_multi);
            mFootPrintRecyclerView = (RecyclerView) mViewPullToZoomScroll.getPullRootView().findViewById(R.id.recyclerview_trip_footprint);
            mAdapter = new TripDetailFootPrintAdapter(this);
            if (mAdapter != null) {
                // A horizontal CenterLayoutManager with an 18dp offset lays out the footprint
                // items; the adapter is attached after the manager.
                CenterLayoutManager mgr = new CenterLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
                if (mgr != null) {
                    mgr.setOffSet(Utils.dip2px(this, 18));
                    mFootPrintRecyclerView.setLayoutManager(mgr);
                }
                mFootPrintRecyclerView.setAdapter(mAdapter);
            }
            Button button = (Button) mViewPullToZoomScroll.getPullRootView().findViewById(R.id.btn_next_action);
            if (button != null) {
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mPresenter != null) {
                            mPresenter.onClickEditBtnCallback();
                        }
                    }
                });
            }

            mJourneyNumText = (TextView) mViewPullToZoomScroll.getPullRootView().findViewById(R.id.text_diary_count);
            mJourneyEmptyLayout = (RelativeLayout) mViewPullToZoomScroll.getPullRootView().findViewById(R.id.layout_journey_empty);
            // The empty and the filled journey cards each have an add button, and both open the
            // same diary-type dialog, so adding works whether or not diaries exist.
            ImageButton btnJourneyEmpty = (ImageButton) mViewPullToZoomScroll.getPullRootView().findViewById(R.id.bt_journey_add_empty);
            if (btnJourneyEmpty != null) {
                btnJourneyEmpty.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showDiaryAddDialog();
                    }
                });
            }
            ImageButton btnJourneyData = (ImageButton) mViewPullToZoomScroll.getPullRootView().findViewById(R.id.bt_journey_add_data);
            if (btnJourneyData != null) {
                btnJourneyData.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showDiaryAddDialog();
                    }
                });
            }
            // A tap on the filled journey card itself goes to the journey callback, separately
            // from its add button.
            mJourneyDataLayout = (RelativeLayout) mViewPullToZoomScroll.getPullRootView().findViewById(R.id.layout_journey_data);
            if (mJourneyDataLayout != null) {
                mJourneyDataLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mPresenter != null) {
                            mPresenter.clickJourneyBtnCallback();
                        }
                    }
                });
            }
            mJounrenyDataContentLayout = (LinearLayout) mViewPullToZoomScroll.getPullRootView().findViewById(R.id.layout_journey_image);

            mPhotoNumText = (TextView) mViewPullToZoomScroll.getPullRootView().findViewById(R.id.text_photo_num);
            mPhotoEmptyLayout = (RelativeLayout) mViewPullToZoomScroll.getPullRootView().findViewById(R.id.layout_photo_empty);
            // The add buttons on the empty and the filled photo cards both lead to
            // clickAddPhotoCallback.
            ImageButton emptyAddCloudAlbumBtn = (ImageButton) mViewPullToZoomScroll.getPullRootView().findViewById(R.id.bt_photo_add_empty);
            if (emptyAddCloudAlbumBtn != null) {
                emptyAddCloudAlbumBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mPresenter != null) {
                            mPresenter.clickAddPhotoCallback();
                        }
                    }
                });
            }
            mPhotoDataLayout = (RelativeLayout) mViewPullToZoomScroll.getPullRootView().findViewById(R.id.layout_photo_data);
            mPhotoDataContentLayout = (LinearLayout) mViewPullToZoomScroll.getPullRootView().findViewById(R.id.layout_photo_image);
            // A tap on the thumbnail row asks the presenter to open the album screen with
            // REQUEST_CODE_ALBUM as the request code.
            if (mPhotoDataContentLayout != null) {
                mPhotoDataContentLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mPresenter != null) {
                            mPresenter.toJourneyAlbumActivity(TripDetailActivity.this, REQUEST_CODE_ALBUM);
                        }
                    }
                });
            }

            // Recommended-photo card: refreshRecommandPhotoLayout fills it and
            // setRecommandPhotoLayoutVisibility shows or hides it; its close icon below sends the
            // same callback that showRecommandPhotoOpenView sends.
            mRecommandPhotoLayout = (RoundAngleLinearLayout) mViewPullToZoomScroll.getPullRootView().findViewById(R.id.layout_recommend_photo);
            if (mRecommandPhotoLayout != null) {
                mRecommandPhotoLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mPresenter != null) {
                            mPresenter.clickRecommendLayoutCallback();
                        }
                    }
                });
            }

            ImageButton addCloudAlbumBtn = (ImageButton) mViewPullToZoomScroll.findViewById(R.id.bt_photo_add_data);
            if (addCloudAlbumBtn != null) {
                addCloudAlbumBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mPresenter != null) {
                            mPresenter.clickAddPhotoCallback();
                        }
                    }
                });
            }

            mRecommendCover = (ImageView) mViewPullToZoomScroll.getPullRootView().findViewById(R.id.image_recommend_cover);
            mRecommendCoverShadow = (ImageView) mViewPullToZoomScroll.getPullRootView().findViewById(R.id.image_recommend_cover_shadow);
            mRecommendPhotoCount = (TextView) mViewPullToZoomScroll.getPullRootView().findViewById(R.id.text_recommend_photo_count);
            ImageView recommendClose = (ImageView) mViewPullToZoomScroll.getPullRootView().findViewById(R.id.image_recommend_photo_close);
            if (recommendClose != null) {
                recommendClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mPresenter != null) {
                            mPresenter.clickRecommendCloseBtnCallBack();
                        }
                    }
                });
            }

            // Only the arrow button of the meet-people card gets a listener here;
            // refreshMeetPeopleData attaches the thumbnail row's listener each time data arrives.
            mLayoutMeetPeople = (RoundAngleLinearLayout) mViewPullToZoomScroll.getPullRootView().findViewById(R.id.layout_meet_people);
            mMeetPeopleText = (TextView) mViewPullToZoomScroll.getPullRootView().findViewById(R.id.text_meet_count);

            ImageButton btnMeetPeople = (ImageButton) mViewPullToZoomScroll.getPullRootView().findViewById(R.id.bt_meet_people_data);
            if (btnMeetPeople != null) {
                btnMeetPeople.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mPresenter != null) {
                            mPresenter.clickMeetPeopleCallback();
                        }
                    }
                });
            }

            mMeetPeopleContentLayout = (LinearLayout) mViewPullToZoomScroll.getPullRootView().findViewById(R.id.layout_meet_people_image);

            mDynamicNumText = (TextView) mViewPullToZoomScroll.getPullRootView().findViewById(R.id.text_dynamic_count);

            mDynamicLayout = (RoundAngleLinearLayout) mViewPullToZoomScroll.getPullRootView().findViewById(R.id.layout_dynamic);
            if (mDynamicLayout != null) {
                mDynamicLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mPresenter != null) {
                            mPresenter.clickDynamicCallback();
                        }
                    }
                });
            }

            mPhotographicLayout = (RoundAngleLinearLayout) mViewPullToZoomScroll.getPullRootView().findViewById(R.id.layout_photographic);
            if (mPhotographicLayout != null) {
                mPhotographicLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mPresenter != null) {
                            mPresenter.clickMyAlbumListCallback();
                        }
                    }
                });
            }

            mPhotographicNumText = (TextView) mViewPullToZoomScroll.getPullRootView().findViewById(R.id.text_photographic_count);

            // The switch shows its state as a right-hand drawable that changes only through
            // setShowSwithCheck; a tap just notifies the presenter.
            mShowSwitchText = (TextView) mViewPullToZoomScroll.getPullRootView().findViewById(R.id.text_show_trip);
            if (mShowSwitchText != null) {
                mShowSwitchText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mPresenter != null) {
                            mPresenter.clickShowSwitchCallback();
                        }
                    }
                });
            }

            // Deletion always passes through the confirmation dialog in showDeleteDialog.
            TextView delTrip = (TextView) mViewPullToZoomScroll.getPullRootView().findViewById(R.id.text_delete_trip);
            if (delTrip != null) {
                delTrip.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showDeleteDialog();
                    }
                });
            }

        }
    }

    @Override
    public void showRecommandPhotoOpenView(int count) {
        // Marks the pick as a cloud-album upload, so onActivityResult passes the returned paths to
        // addAlbumForGallery. It opens the picker for pictures only with count as the limit, then
        // sends the same callback the card's close icon sends.
        isUploadAlbum = true;
        // 相册
        new CyrivelMediaChooseActivity.
                Builder().
                from(this).
                createOption().
                buildPhotoIntent(false, false, count, 30, REQUEST_CODE_PHOTO_GALLERY).
                setLimit(MediaChooseLimit.ONLY_PIC).
                actionStart();
        if (mPresenter != null) {
            mPresenter.clickRecommendCloseBtnCallBack();
        }
    }


    @Override
    protected StatusBarStyle getStatusBarStyle() {
        return StatusBarStyle.STATUS_BAR_STYLE_TRANSPARENT;
    }

    @OnClick({R.id.btn_trip_data, R.id.text_back})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_trip_data:
                if (mPresenter != null) {
                    mPresenter.clickTripDataCallback();
                }
                break;
            case R.id.text_back:
                finish();
                break;
            case R.id.text_delete_trip:
                showDeleteDialog();
                break;
            default:
        }
    }

    /**
     * Cancel only dismisses the dialog; OK asks the presenter to delete and then dismisses it, and
     * the activity does not finish itself here.
     */
    private void showDeleteDialog() {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle(getString(R.string.trip_detail_delete_tip_title));
        builder.setMessage(getString(R.string.trip_detail_delete_tip_content));
        builder.setNegativeButton(getString(R.string.all_cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (mPresenter != null) {
                    mPresenter.onClickDeleteCallback();
                }
                dialog.cancel();
            }
        });

        CustomDialog customDialog = builder.create();
        customDialog.show();
    }

    /**
     * Start methods are how the presenter navigates; each passes its arguments to the target
     * screen's static actionStart.
     */
    @Override
    public void startDetailActivity(int id) {
        TripEditActivity.actionStart(this, id);
    }

    /**
     * The text setters ignore null, so a missing value keeps the previous text instead of clearing
     * it.
     */
    @Override
    public void setJourneyNumText(String num) {
        if (mJourneyNumText != null && num != null) {
            mJourneyNumText.setText(num);
        }
    }

    /**
     * The visibility setters pass the View constant straight through and do nothing while their
     * view is null.
     */
    @Override
    public void setJourneyEmptyLayoutVisibility(int visibility) {
        if (mJourneyEmptyLayout != null) {
            mJourneyEmptyLayout.setVisibility(visibility);
        }
    }

    @Override
    public void setJourneyDataLayoutVisibility(int visibility) {
        if (mJourneyDataLayout != null) {
            mJourneyDataLayout.setVisibility(visibility);
        }
    }

    @Override
    public void setJounrenyDataContentLayoutVisibility(int visibility) {
        if (mJounrenyDataContentLayout != null) {
            mJounrenyDataContentLayout.setVisibility(visibility);
        }
    }

    @Override
    public void setPhotoNumText(String num) {
        if (mPhotoNumText != null && num != null) {
            mPhotoNumText.setText(num);
        }
    }

    @Override
    public void setPhotoEmptyLayoutVisibility(int visibility) {
        if (mPhotoEmptyLayout != null) {
            mPhotoEmptyLayout.setVisibility(visibility);
        }
    }

    @Override
    public void setPhotoDataLayoutVisibility(int visibility) {
        if (mPhotoDataLayout != null) {
            mPhotoDataLayout.setVisibility(visibility);
        }
    }

    @Override
    public void setMeetPeopleText(String num) {
        if (mMeetPeopleText != null && num != null) {
            mMeetPeopleText.setText(num);
        }
    }

    @Override
    public void setDynamicNumText(String num) {
        if (mDynamicNumText != null && num != null) {
            mDynamicNumText.setText(num);
        }
    }

    @Override
    public void setPhotographicNumText(String num) {
        if (mPhotographicNumText != null && num != null) {
            mPhotographicNumText.setText(num);
        }
    }

    @Override
    public void setShowSwithCheck(boolean isCheck) {
        // True shows slide_open and false shows slide_close, as the right-hand compound drawable
        // of the switch text.
        if (mShowSwitchText != null) {
            mShowSwitchText.setCompoundDrawablesWithIntrinsicBounds(0, 0, isCheck ? R.drawable.slide_open : R.drawable.slide_close, 0);
        }
    }

    @Override
    public void setTitleText(String showText) {
        if (mTitleText != null && showText != null) {
            mTitleText.setText(showText);
        }
    }

    @Override
    public void setDescriptionText(String showText) {
        if (mDescriptionText != null && showText != null) {
            mDescriptionText.setText(showText);
        }
    }

    @Override
    public void setThemIconText(int type, String showText) {
        // The type picks the top drawable from rbIds; for example, type 2 shows the evection icon.
        // A null text still updates the icon but keeps the old label.
        if (mTextThemeIcon != null && type < rbIds.length) {
            mTextThemeIcon.setCompoundDrawablesWithIntrinsicBounds(0, rbIds[type], 0, 0);
            if (showText != null) {
                mTextThemeIcon.setText(showText);
            }
        }
    }

    @Override
    public void setMultiText(int dayCount, String startName, String endName, int count) {
        // The four-argument form fills trip_detail_mult_text with days, start name, end name and
        // count; the one-argument form below fills trip_detail_mult_text_waying with the count
        // only.
        if (mMultiText != null) {
            mMultiText.setText(getString(R.string.trip_detail_mult_text, dayCount, startName, endName, count));
        }
    }

    @Override
    public void setMultiText(int count) {
        if (mMultiText != null) {
            mMultiText.setText(getString(R.string.trip_detail_mult_text_waying, count));
        }
    }

    @Override
    public void setFootprintData(List<TripFootprintEntity> list) {
        if (mAdapter != null) {
            mAdapter.setData(list);
        }
    }

    @Override
    public void setCoverImage(String url) {
        if (mImageCover != null) {
            // bg_journey_pic goes into both drawable slots of ImgLoader, so the default background
            // is what shows while loading or on failure.
            ImgLoader.display(this, R.drawable.bg_journey_pic, R.drawable.bg_journey_pic, url, mImageCover);
        }
    }

    /**
     * 接收选择图片的结果
     *
     * @param event
     */
    @Subscribe
    public void onEventMainThread(ChatPreviewEvent event) {
        // The @Subscribe annotation gives no thread mode, so EventBus runs the handler on
        // whichever thread posts the event; the view calls below rely on that being the main
        // thread.
        if (event != null) {
            CloudAlbumDB cloudAlbum = event.getCloudAlbumDB();
            if (cloudAlbum != null) {
                // Media captured with the camera inside the picker. In album mode the item goes to
                // the cloud album. In either mode it is used only when the event's from equals this
                // class's canonical name, which is the tag passed to buildCameraIntent in
                // showMenuDialog, so captures started from other screens are ignored.
                if (isUploadAlbum) {
                    if (event.getFrom() != null && event.getFrom().equals(this.getClass().getCanonicalName())) {
                        this.mPresenter.addAlbumForCamera(this, cloudAlbum);
                    }
                } else {
                    if (event.getFrom() != null && event.getFrom().equals(this.getClass().getCanonicalName()) && mPresenter != null) {
                        // In cover mode the captured image enters the same crop flow as a gallery
                        // pick.
                        updateBackground(cloudAlbum.getImagePath());
                    }
                }
            }
        }
    }

    @Override
    public void refreshJourneyData(List<QueryTripTravelsForSnapshotEntity.TravelsV2ListBean> list) {
        // Rebuilds the journey row from scratch and shows at most three diary cards. Example: five
        // diaries show the first three; two diaries get one Space so each card still takes a
        // third; an empty list leaves the row empty; a null list leaves the row untouched.
        if (mJounrenyDataContentLayout != null && list != null) {
            mJounrenyDataContentLayout.removeAllViews();

            // The type labels come from one comma-separated string resource, indexed by sub type,
            // so it needs at least five items.
            String[] tripTypes = getString(R.string.trip_detail_journey_type).split(",");
            int len = list.size();
            len = len > 3 ? 3 : len;
            for (int i = 0; i < len; i++) {
                View view = View.inflate(this, R.layout.item_trip_detail_journey, null);
                QueryTripTravelsForSnapshotEntity.TravelsV2ListBean travelsV2ListBean = list.get(i);
                if (view != null && travelsV2ListBean != null) {
                    ImageView journeyImage = (ImageView) view.findViewById(R.id.image_journey);
                    TextView journeyType = (TextView) view.findViewById(R.id.text_journey);
                    if (journeyImage != null && journeyType != null) {
                        journeyImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        // ic_error and icon_diary_default_card are passed as the two fallback
                        // drawables for the diary image.
                        ImgLoader.display(this, R.drawable.ic_error, R.drawable.icon_diary_default_card, travelsV2ListBean.getImags(), journeyImage);

                        // A sub type outside 0..4 falls back to 0, which keeps the label and color
                        // lookups inside the five-entry arrays.
                        int type = travelsV2ListBean.getSubType();
                        if (type < 0 || type > 4) {
                            type = 0;
                        }
                        journeyType.setText(tripTypes[type]);

                        if (sColorArry != null) {
                            // Type 0 gets the rounded gray drawable; the other types get a flat
                            // color from sColorArry and the matching text color from sColorText.
                            if (type == 0) {
                                view.setBackgroundResource(R.drawable.corner_color_e5e5ea);
                            } else {
                                view.setBackgroundColor(ContextCompat.getColor(this, sColorArry[type]));
                            }
                        }

                        if (sColorText != null) {
                            journeyType.setTextColor(ContextCompat.getColor(this, sColorText[type]));
                        }
                    }

                    // Weight 1 over zero width splits the row evenly; every item, the last
                    // included, gets a 10dp right margin.
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
                    if (lp != null) {
                        lp.weight = 1;
                        lp.rightMargin = mLength10;
                        mJounrenyDataContentLayout.addView(view, lp);
                    }
                }
            }

            // Padding happens only for one or two cards: Spaces with the same parameters hold the
            // empty slots, so partial rows keep full-row card widths.
            if (len > 0 && len < 3) {
                for (int i = 0; i < 3 - len; i++) {
                    Space view = new Space(this);
                    if (view != null) {
                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
                        if (lp != null) {
                            lp.weight = 1;
                            lp.rightMargin = mLength10;
                            mJounrenyDataContentLayout.addView(view, lp);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void setRecommandPhotoLayoutVisibility(int visibility) {
        if (mRecommandPhotoLayout != null) {
            mRecommandPhotoLayout.setVisibility(visibility);
        }
    }

    @Override
    public void refreshPhotoData(TripCloudAlbumSnapshotVO data) {
        // Works like the journey row, but with up to four square thumbnails and 4dp margins.
        // Example: one photo gets three Spaces. A null album list clears the row and adds nothing.
        if (mPhotoDataContentLayout != null && data != null) {
            mPhotoDataContentLayout.removeAllViews();
            List<TripCloudAlbumSnapshotVO.CloudAlbumListBean> cloudAlbumListBeans = data.getCloudAlbumList();
            if (cloudAlbumListBeans != null) {
                int len = cloudAlbumListBeans.size();
                len = len > 4 ? 4 : len;
                for (int i = 0; i < len; i++) {
                    TripCloudAlbumSnapshotVO.CloudAlbumListBean bean = cloudAlbumListBeans.get(i);
                    SquareImageView imageView = new SquareImageView(this);
                    if (bean != null && imageView != null) {
                        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        // A URL may hold two comma-separated addresses. The second is loaded when
                        // there is one; otherwise the whole string is loaded. An empty URL loads
                        // nothing, but the thumbnail still takes its slot.
                        if (!TextUtils.isEmpty(bean.getUrl())) {
                            String urlSmallAndBig = bean.getUrl();
                            String[] imageArr = urlSmallAndBig.split(",");
                            if (imageArr.length > 1) {
                                ImgLoader.display(this, imageArr[1], imageView);
                            } else {
                                ImgLoader.display(this, bean.getUrl(), imageView);
                            }
                        }

                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
                        if (lp != null) {
                            lp.weight = 1;
                            lp.rightMargin = mLength4;
                            mPhotoDataContentLayout.addView(imageView, lp);
                        }
                    }
                }

                if (len > 0 && len < 4) {
                    for (int i = 0; i < 4 - len; i++) {
                        Space view = new Space(this);
                        if (view != null) {
                            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
                            if (lp != null) {
                                lp.weight = 1;
                                lp.rightMargin = mLength4;
                                mPhotoDataContentLayout.addView(view, lp);
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void setMeetPeopleLayoutVisibility(int visibility) {
        if (mLayoutMeetPeople != null) {
            mLayoutMeetPeople.setVisibility(visibility);
        }
    }

    @Override
    public void refreshMeetPeopleData(TripMeetSnapshotVO data) {
        if (mMeetPeopleContentLayout != null && data != null) {
            mMeetPeopleContentLayout.removeAllViews();
            // The row listener is set again on each refresh; it opens the same meet-people
            // callback as the arrow button.
            mMeetPeopleContentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mPresenter != null) {
                        mPresenter.clickMeetPeopleCallback();
                    }
                }
            });

            // At most three people show, padded with Spaces to three slots as in the journey row;
            // a null list leaves the row cleared.
            List<TripMeetSnapshotVO.TripMeetVOListBean> lists = data.getTripMeetVOList();
            if (lists != null) {
                int len = lists.size();
                len = len > 3 ? 3 : len;
                for (int i = 0; i < len; i++) {
                    TripMeetSnapshotVO.TripMeetVOListBean tripMeetVOListBean = lists.get(i);
                    View view = View.inflate(this, R.layout.item_trip_detail_meet_people, null);
                    if (view != null && tripMeetVOListBean != null) {
                        RatioImageView meetImage = (RatioImageView) view.findViewById(R.id.image_meet_people);
                        meetImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        TextView meetContent = (TextView) view.findViewById(R.id.text_meet_people);
                        if (meetImage != null && meetContent != null) {
                            // An empty or null nickname is shown as an empty string.
                            meetContent.setText(TextUtils.isEmpty(tripMeetVOListBean.getNickName()) ? "" : tripMeetVOListBean.getNickName());
                            ImgLoader.display(this, tripMeetVOListBean.getHeadIcon(), meetImage);
                        }

                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
                        if (lp != null) {
                            lp.weight = 1;
                            lp.rightMargin = mLength10;
                            mMeetPeopleContentLayout.addView(view, lp);
                        }
                    }
                }

                if (len > 0 && len < 3) {
                    for (int i = 0; i < 3 - len; i++) {
                        Space view = new Space(this);
                        if (view != null) {
                            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
                            if (lp != null) {
                                lp.weight = 1;
                                lp.rightMargin = mLength10;
                                mMeetPeopleContentLayout.addView(view, lp);
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void refreshRecommandPhotoLayout(List<String> data) {
        // An empty list leaves the card as it was, and a null list also changes nothing.
        if (data != null && data.size() <= 0) {
            return;
        }

        if (data != null) {
            if (mRecommendCoverShadow != null) {
                // Example with three paths: the shadow is visible, the third path is shown as the
                // cover, and the count text is formatted with 3.
                boolean isvisibility = data.size() > 1;
                mRecommendCoverShadow.setVisibility(isvisibility ? View.VISIBLE : View.GONE);
            }

            if (mRecommendCover != null) {
                String str = data.get(data.size() - 1);
                if (!TextUtils.isEmpty(str)) {
                    ImgLoader.display(this, str, mRecommendCover);
                }
            }

            if (mRecommendPhotoCount != null) {
                mRecommendPhotoCount.setText(getString(R.string.trip_detail_recommend_photo_count, data.size()));
            }
        }
    }

    /**
     * Data is requested again every time the screen returns to the front, including after the
     * edit, album, crop and picker screens opened from here.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (mPresenter != null) {
            mPresenter.loadData();
        }
    }


    @Override
    public void startDiaryUserActivity(String userId, int type, String tripName) {
        DiaryUserListAcitivty.actionStart(this, userId, true, type, tripName);
    }

    @Override
    public void startTripShowWebActivity(int type, String userId, String tripName) {
        TripShowWebActivity.actionStart(this, type, userId, tripName);
    }

    /**
     * 增加日志
     */
    private void showDiaryAddDialog() {
        // A fixed click tag is sent to APIClient when the dialog opens, and another when the first
        // option is chosen.
        APIClient.reportClick("5.1.0.0");
        DiaryAddDialog addDialog = new DiaryAddDialog(mContext, true);
        addDialog.setTypeClicklistener(new DiaryAddDialog.OnChooseTypeClicklistener() {
            @Override
            public void onTypeClick(int position) {
                // Position 1 opens a one-picture picker whose result comes back under
                // REQUEST_CODE_DIARY_MOMENT; positions 2 and 3 go to the presenter, and case 3
                // falls into default, which only breaks.
                switch (position) {
                    case 1:
                        APIClient.reportClick("5.1.0.1");
                        // 相册
                        new CyrivelMediaChooseActivity.
                                Builder().
                                from(TripDetailActivity.this).
                                createOption().
                                buildPhotoIntent(1, true, REQUEST_CODE_DIARY_MOMENT, 2).
                                setLimit(MediaChooseLimit.ONLY_PIC).
                                actionStart();
                        break;
                    case 2:
                        if (mPresenter != null) {
                            mPresenter.clickStartDiaryNewStoryActivity();
                        }
                        break;
                    case 3:
                        if (mPresenter != null) {
                            mPresenter.clickStartDiaryTripAssociated();
                        }
                    default:
                        break;
                }
            }
        });
        addDialog.show();
    }

    @Override
    public void startDiaryNewStoryActivity(int id) {
        DiaryNewStoryActivity.actionStart(mContext, false, null, id);
    }

    @Override
    public void startDiaryMomentActivity(String path, int id) {
        DiaryMomentActivity.actionStart(mContext, path, id);
    }

    @Override
    public void startDiaryTripAssociatedActivity(int id) {
        DiaryTripAssociatedActivity.actionStart(mContext, id);
    }

    @Override
    public void showMenuDialog(boolean isUploadAlbum, int maxCount) {
        showMenuDialog(this, isUploadAlbum, maxCount);
    }

    /**
     * Shared by the interface method and by the cover and footprint taps. The camera option is
     * tagged with this class's canonical name, which onEventMainThread matches, so only its own
     * captures are used. Album mode allows all media and passes 30; cover mode excludes audio and
     * passes 1, with maxCount given alongside.
     */
    private void showMenuDialog(Activity activity, boolean isUploadAlbum, int maxCount) {
        if (activity == null) {
            return;
        }
        // Stored before the picker opens, because the result arrives later through
        // onActivityResult or an EventBus event, and those read this flag.
        this.isUploadAlbum = isUploadAlbum;
        new CyrivelMediaChooseActivity.Builder().
                from(this).
                createOption().
                buildCameraIntent(1, this.getClass().getCanonicalName()).
                buildPhotoIntent(false, !this.isUploadAlbum, maxCount, this.isUploadAlbum ? 30 : 1, REQUEST_CODE_PHOTO_GALLERY).
                setLimit(isUploadAlbum ? MediaChooseLimit.ALL : MediaChooseLimit.NOT_AUDIO).
                actionStart();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Checked before the switch because this request code has no case there. It needs result
        // code 1000 and a non-empty path list, and sends only the first path to the presenter.
        if (requestCode == REQUEST_CODE_DIARY_MOMENT && resultCode == 1000 && data != null) {
            ArrayList<String> paths = data.getStringArrayListExtra("paths");
            if (paths != null && !paths.isEmpty()) {
                mPresenter.onResultStartDiaryMomentAcitivty(paths.get(0));
            }
        }
        switch (requestCode) {
            case REQUEST_CODE_PHOTO_GALLERY:
                // A gallery result counts only when its "code" extra is 100; otherwise the method
                // returns early, skipping System.gc. Album mode uploads all paths, while cover
                // mode crops only the first.
                if (data != null) {
                    int code = data.getIntExtra("code", -1);
                    if (code != 100) {
                        return;
                    }
                    ArrayList<String> paths = data.getStringArrayListExtra("paths");
                    if (paths != null && paths.size() > 0) {
                        if (isUploadAlbum) {
                            if (mPresenter != null) {
                                mPresenter.addAlbumForGallery(this, paths);
                            }
                        } else {
                            updateBackground(paths.get(0));
                        }
                    }
                }
                // Asks the VM to collect after the picker returns; System.gc is only a hint and
                // may do nothing.
                System.gc();
                break;
            case REQUEST_CODE_CLIP_BACK_IMG:
                if (data != null) {
                    // The crop result string under "cutimage_bitmap" goes to the presenter
                    // unchanged, even when it is null; the result code is not checked.
                    String info = data.getStringExtra("cutimage_bitmap");
                    if (mPresenter != null) {
                        mPresenter.uploadCoverUpdateInfo(info);
                    }
                }
                break;
            default:
        }
    }

    /**
     * 跟新我们的封面图像
     */
    private void updateBackground(String path) {
        // Starts the crop screen for the chosen image. The cover width and a 240dp height give the
        // target shape: for example, a 1080px cover on a 3x screen gives 1080 by 720. Without the
        // cover view, no size extras are sent. The result returns under
        // REQUEST_CODE_CLIP_BACK_IMG.
        Intent clipIntent = new Intent(mContext, ClipImageActivity.class);
        clipIntent.putExtra("image_urls", path);
        if (mImageCover != null && mContext != null) {
            clipIntent.putExtra("widthForScale", mImageCover.getWidth());
            clipIntent.putExtra("heightForScale", Utils.dip2px(mContext, 240));
        }
        startActivityForResult(clipIntent, REQUEST_CODE_CLIP_BACK_IMG);
    }

    @Override
    public void startMeetPeopleActivity(int id) {
        MeetPeopleActivity.actionStart(this, id);
    }

    @Override
    public void startMyAlbumListActivity(int id, String userId) {
        MyAlbumListActivity.actionStart(this, userId, true, id);
    }

    @Override
    public void startJourneyDynamicShareActivity(String userId, int id) {
        TripDynamicShareActivity.actionStart(this, userId, id);
    }

    @Override
    public void setPhotographicLayoutVisibility(int visibility) {
        if (mPhotographicLayout != null) {
            mPhotographicLayout.setVisibility(visibility);
        }
    }

    @Override
    public void setDynamicLayoutVisibility(int visibility) {
        if (mDynamicLayout != null) {
            mDynamicLayout.setVisibility(visibility);
        }
    }

    @Override
    protected void onDestroy() {
        // Stops any footprint fling first, then unregisters from EventBus and drops the adapter
        // listener through regEvent(false), all before super.onDestroy.
        if (mFootPrintRecyclerView != null) {
            mFootPrintRecyclerView.stopScroll();
        }
        regEvent(false);
        super.onDestroy();
    }

    /**
     * Static entry point: a null context starts nothing, and the trip id travels under the
     * "extra_trip_id" extra.
     */
    public static void actionStart(Context ctx, int id) {
        if (ctx == null) {
            return;
        }
        Intent intent = new Intent(ctx, TripDetailActivity.class);
        if (intent != null) {
            intent.putExtra("extra_trip_id", id);
            ctx.startActivity(intent);
        }
    }
}
