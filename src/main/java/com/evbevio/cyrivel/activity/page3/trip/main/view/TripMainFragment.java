/*
 * Shows one page of a trip card pager and lets the user open, edit or share the trip on that card.
 * In onAttach each instance reads its page index and, from a list indexed by page, a card type.
 * onCreateView inflates a layout for that type, registers on the event bus and caches the view by
 * page. setUpData posts the page number, and a TripCardEvent carrying the same page fills the
 * cached view and sets tripId, which the card's click listeners and the in-app friend share read.
 * The share dialog builds one H5TripInfo and hands it to in-app or third-party targets.
 */
package com.evbevio.cyrivel.activity.page3.trip.main.view;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.evbevio.cyrivel.ApplicationLike;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.ShareInfoToCircleActivity;
import com.evbevio.cyrivel.activity.page3.trip.create.view.TripCreateActivity;
import com.evbevio.cyrivel.activity.page3.trip.detail.view.TripDetailActivity;
import com.evbevio.cyrivel.activity.page3.trip.edit.view.TripEditActivity;
import com.evbevio.cyrivel.activity.page3.trip.main.mode.TripCardEvent;
import com.evbevio.cyrivel.activity.page4.ShareSelectFriendActivity;
import com.evbevio.cyrivel.base.fragment.BaseHFragment;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.glide.ImgLoader;
import com.evbevio.cyrivel.http.APIClient;
import com.evbevio.cyrivel.model.GetRecommendTripEntity;
import com.evbevio.cyrivel.model.H5TripInfo;
import com.evbevio.cyrivel.model.ShareEntity;
import com.evbevio.cyrivel.model.TShareData;
import com.evbevio.cyrivel.model.TripCardEntity;
import com.evbevio.cyrivel.model.UMengShareInfo;
import com.evbevio.cyrivel.util.DateUtil;
import com.evbevio.cyrivel.util.HUtils;
import com.evbevio.cyrivel.util.UMengShareUtil;
import com.evbevio.cyrivel.view.RoundAngleImageView;
import com.evbevio.cyrivel.view.RoundAngleLinearLayout;
import com.evbevio.cyrivel.view.dialog.TripShareDialog;
import com.phillipcalvin.iconbutton.IconButton;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The instance state depends on lifecycle order: page and type are set in onAttach, before
 * onCreateView reads type to choose a layout, and events are only received between onCreateView
 * and onDestroyView.
 */
public class TripMainFragment extends BaseHFragment {

    /**
     * Argument key for this fragment's position in the pager; the same value is the key into
     * mViewHashMap and the filter for incoming events.
     */
    private static final String KEY_FRAGMENT_PAGE = "key_fragment_page";

    /**
     * The list stored under this key is read as card types indexed by page, so entry n must hold
     * one of the TYPE_ values for page n.
     */
    private static final String KEY_TRIP_ID_LIST = "key_trip_id_list";

    private static final String TARGET_ACTIVITY_CLASS_NAME = "TripMainActivity";

    /**
     * Card type values compared against the entry read in onAttach; DOING and FINISH share one
     * layout, while SYSTEM and CREATE each inflate their own.
     */
    private static final int TYPE_TRIP_DOING = 0x00000001;

    private static final int TYPE_TRIP_FINISH = 0x00000002;

    private static final int TYPE_TRIP_SYSTEM = 0x00000003;

    private static final int TYPE_TRIP_CREATE = 0x00000004;

    /**
     * Stays 0 when the argument list is missing or shorter than page + 1; then no branch in
     * onCreateView matches and no view is inflated.
     */
    private int type;

    /**
     * Lets setDataToView find the inflated view when an event arrives later. The entry for this
     * page is removed in onDestroyView, so an event after that finds null and changes nothing.
     */
    private HashMap<Integer, View> mViewHashMap = new HashMap<>();

    /**
     * -1 until onAttach runs; Bundle.getInt then returns 0 if the key was never stored.
     */
    private int page = -1;

    /**
     * Id of the card from the most recent matching event, or 0 when that event had no card. Click
     * listeners read this field when clicked, not when created, so they always use the latest
     * value.
     */
    private int tripId;

    /**
     * Stores page and list in the arguments Bundle, which Android keeps when it recreates the
     * fragment, so onAttach can read them again after a restore.
     */
    public static Fragment newInstance(int page, ArrayList<Integer> tripIdList) {
        Fragment fragment = new TripMainFragment();
        Bundle args = new Bundle();
        args.putInt(KEY_FRAGMENT_PAGE, page);
        args.putIntegerArrayList(KEY_TRIP_ID_LIST, tripIdList);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        page = getArguments().getInt(KEY_FRAGMENT_PAGE);
        ArrayList<Integer> tripCardTypeList = getArguments().getIntegerArrayList(KEY_TRIP_ID_LIST);
        // Bounds check before indexing; for example, page 2 with a two-entry list leaves type at 0
        // instead of throwing.
        if (null != tripCardTypeList && tripCardTypeList.size() > page) {
            type = tripCardTypeList.get(page);
        }
        enableLazyLoad();
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Paired with unregister in onDestroyView, so the subscription lasts exactly as long as
        // the view; EventBus throws if the same object registers twice without unregistering in
        // between.
        EventBus.getDefault().register(this);
        View view = null;
        // DOING and FINISH use the same layout; setFinishOrDoingView later decides which edit area
        // and tip are visible.
        if (type == TYPE_TRIP_DOING) {
            view = inflater.inflate(R.layout.fragment_trip_main, null, false);
        } else if (type == TYPE_TRIP_FINISH) {
            view = inflater.inflate(R.layout.fragment_trip_main, null, false);
        } else if (type == TYPE_TRIP_SYSTEM) {
            view = inflater.inflate(R.layout.fragment_trip_main_system, null, false);
        } else if (type == TYPE_TRIP_CREATE) {
            // Only the create button is wired here; setCreateView has no body, so events change
            // nothing on this layout.
            view = inflater.inflate(R.layout.fragment_trip_main_none, null, false);
            if (view != null) {
                Button btnCreateTip = (Button) view.findViewById(R.id.btn_create_tip);
                if (btnCreateTip != null) {
                    btnCreateTip.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            APIClient.reportClick("5.0.2.0");
                            // Uses the inflater's context, captured as a final parameter, to start
                            // the creation screen.
                            TripCreateActivity.actionStart(inflater.getContext());
                        }
                    });
                }
            }
        }
        // Caches and binds only when a layout was inflated; for an unknown type the method returns
        // null and the fragment has no UI.
        if (mViewHashMap != null && view != null) {
            ButterKnife.bind(this, view);
            mViewHashMap.put(page, view);
            return view;
        }
        return view;
    }

    @Override
    public void setUpView(View view) {
    }

    @Override
    public void setUpData() {
        // Posts the bare page number as an event. A TripCardEvent for this page, when posted, is
        // matched in setUpDataCallback.
        EventBus.getDefault().post(page);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Runs on the main thread because it writes to views. Every registered page receives each
     * event, and the page check keeps one page's data from landing on another card.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setUpDataCallback(TripCardEvent tripCardEvent) {
        if (tripCardEvent != null && tripCardEvent.page == page) {
            // The id is reset before the views are filled, so listeners set up in setDataToView
            // act on this card; a null card resets it to 0.
            resetTripId(tripCardEvent.tripCardEntity);
            setDataToView(tripCardEvent.page, tripCardEvent);
        }
    }

    private void resetTripId(TripCardEntity tripCardEntity) {
        if (tripCardEntity != null) {
            tripId = tripCardEntity.getId();
        } else {
            tripId = 0;
        }
    }

    /**
     * The page parameter equals the field, because setUpDataCallback only calls this for a
     * matching page.
     */
    private void setDataToView(int page, TripCardEvent tripCardEvent) {
        if (null != mViewHashMap) {
            // Null if the view was already destroyed; each setter below returns early on a null
            // view.
            View view = mViewHashMap.get(page);
            if (type == TYPE_TRIP_DOING) {
                //进行中的旅程
                setFinishOrDoingView(false, view, tripCardEvent.tripCardEntity);
            } else if (type == TYPE_TRIP_FINISH) {
                //已完成的旅程
                setFinishOrDoingView(true, view, tripCardEvent.tripCardEntity);
            } else if (type == TYPE_TRIP_SYSTEM) {
                setSystemCreateView(view, tripCardEvent.recommendTripEntity);
            } else if (type == TYPE_TRIP_CREATE) {
                //创建旅程的提示
                setCreateView(view, tripCardEvent.tripCardEntity);
            }
        }
    }

    /**
     * Indexed by trip reason minus one; this order must match the comma-separated entries of
     * trip_reason_array so a label and its icon line up.
     */
    private static final int[] rbIds = {
            //出差
            R.drawable.icon_trip_create_evection_selected,
            //旅游
            R.drawable.icon_trip_create_travel_selected,
            //搬迁
            R.drawable.icon_trip_create_divert_selected,
            //还乡
            R.drawable.icon_trip_create_gohome_selected
    };

    private void setCreateView(View view, TripCardEntity tripCardEntity) {

    }

    /**
     * Fills a user's own trip card. isFinished swaps the edit area and the tip line. Nothing
     * changes when either the view or the card is missing.
     */
    private void setFinishOrDoingView(boolean isFinished, View view, final TripCardEntity tripCardEntity) {
        if (view == null || tripCardEntity == null) {
            return;
        }
        RoundAngleLinearLayout layoutCard = (RoundAngleLinearLayout) view.findViewById(R.id.layout_card);
        LinearLayout layoutUnFinishEdit = (LinearLayout) view.findViewById(R.id.layout_unfinished_edit);
        LinearLayout layoutFinishEdit = (LinearLayout) view.findViewById(R.id.layout_finish_eidt);
        RoundAngleImageView imageCover = (RoundAngleImageView) view.findViewById(R.id.image_cover);
        IconButton btnTitleImage = (IconButton) view.findViewById(R.id.btn_title_image);
        TextView textTitle = (TextView) view.findViewById(R.id.text_title);
        TextView textTotalDistance = (TextView) view.findViewById(R.id.text_total_distance);
        TextView textJournal = (TextView) view.findViewById(R.id.text_journal);
        TextView textMeetCount = (TextView) view.findViewById(R.id.text_meet_count);
        TextView btnUnFinishTip = (TextView) view.findViewById(R.id.btn_unfinished_tip);
        TextView btnFinishTip = (TextView) view.findViewById(R.id.btn_finish_tip);
        // Listeners are set again on every event, replacing the earlier ones; tapping the card
        // opens details for the current tripId.
        if (layoutCard != null) {
            layoutCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    APIClient.reportClick("5.0.7.0");
                    TripDetailActivity.actionStart(getActivity(), tripId);
                }
            });
        }
        if (layoutUnFinishEdit != null) {
            layoutUnFinishEdit.setVisibility(isFinished ? View.GONE : View.VISIBLE);
            layoutUnFinishEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    APIClient.reportClick("5.0.4.0");
                    TripEditActivity.actionStart(getActivity(), tripId);
                }
            });
        }
        // A finished trip has no edit entry; its area opens the share dialog for the card captured
        // here.
        if (layoutFinishEdit != null) {
            layoutFinishEdit.setVisibility(isFinished ? View.VISIBLE : View.GONE);
            layoutFinishEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showTripShareDialog(tripCardEntity);
                }
            });
        }
        if (imageCover != null) {
            ImgLoader.display(TripMainFragment.this, R.drawable.bg_journey_pic, R.drawable.bg_journey_pic,
                    tripCardEntity.getImage(), imageCover);
        }
        if (btnTitleImage != null) {
            // The reason value starts at 1. For example, reason 3 becomes index 2 and selects the
            // third label and rbIds[2]. A reason of 0, or one past the array ends, leaves the
            // button unchanged.
            String[] reasonArray = getString(R.string.trip_reason_array).split(",");
            int reason = tripCardEntity.getReason();
            reason--;
            if (reason >= 0 && reasonArray.length > reason && rbIds.length > reason) {
                btnTitleImage.setText(reasonArray[reason]);
                btnTitleImage.setCompoundDrawablesWithIntrinsicBounds(0, rbIds[reason], 0, 0);
            }
        }
        if (textTitle != null) {
            String title = tripCardEntity.getTitle();
            // Setting "" for an empty title clears the previous card's text when the view is
            // reused.
            textTitle.setText(TextUtils.isEmpty(title) ? "" : title);
        }
        // Each count is formatted into a string resource, so the resource controls the wording and
        // units.
        if (textTotalDistance != null) {
            textTotalDistance.setText(ApplicationLike.getApplicationContext().getString(R.string.trip_create_mileage,
                    tripCardEntity.getMileage()));
        }
        if (textJournal != null) {
            textJournal.setText(ApplicationLike.getApplicationContext().getString(R.string.trip_create_travel_count,
                    tripCardEntity.getTravelCount()));
        }
        if (textMeetCount != null) {
            textMeetCount.setText(ApplicationLike.getApplicationContext().getString(R.string.trip_create_meet_count,
                    tripCardEntity.getMeetCount()));
        }
        if (btnUnFinishTip != null) {
            btnUnFinishTip.setVisibility(isFinished ? View.GONE : View.VISIBLE);
        }
        // If DateUtil returned "3月5日" and "3月9日" with 4 days, getTripTime gives "3月5~3月9日" and the
        // tip reads "3月5~3月9日 4天"; with a missing date only " 4天" is left.
        if (btnFinishTip != null) {
            btnFinishTip.setText(getTripTime(tripCardEntity.getTripBegin(), tripCardEntity.getTripEnd())
                    + " " + tripCardEntity.getTripDays() + "天");
            btnFinishTip.setVisibility(isFinished ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Fills the recommended-trip card. Status 2 selects the finished wording, with an end-to-end
     * date range. Any other status selects the in-progress wording with a single start date. Both
     * branches wire the create button to pass the recommendation on.
     */
    private void setSystemCreateView(View view, final GetRecommendTripEntity recommendTripEntity) {
        if (view == null || recommendTripEntity == null) {
            return;
        }
        TextView tvTitle = (TextView) view.findViewById(R.id.tv_trip_main_system_title);
        TextView fromPlace = (TextView) view.findViewById(R.id.text_from_place);
        TextView toPlaceTitle = (TextView) view.findViewById(R.id.text_to_place_title);
        TextView toPlaceContent = (TextView) view.findViewById(R.id.text_to_place);
        TextView createTimeTitle = (TextView) view.findViewById(R.id.text_create_time_title);
        TextView createTimeContent = (TextView) view.findViewById(R.id.text_create_time);
        TextView multiText = (TextView) view.findViewById(R.id.text_multi);
        Button btnCreate = (Button) view.findViewById(R.id.btn_create_tip);
        if (btnCreate != null) {
            btnCreate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    APIClient.reportClick("5.0.3.0");
                    TripCreateActivity.actionStart(getActivity(), recommendTripEntity);
                }
            });
        }
        // From-place text is shared by both branches, so it is set before the status check.
        if (fromPlace != null) {
            String fromPlaceText = recommendTripEntity.getFromPlace();
            fromPlace.setText(TextUtils.isEmpty(fromPlaceText) ? "" : fromPlaceText);
        }
        // Status 2 marks a finished trip; every other status takes the in-progress branch below.
        if (recommendTripEntity.getStatus() == 2) {
            //已完成
            tvTitle.setText("你的旅程已完成");
            //终点
            toPlaceTitle.setText("终点：");
            createTimeTitle.setText("时间：");
            if (btnCreate != null) {
                btnCreate.setText("保存旅程");
            }
            if (toPlaceContent != null) {
                //终点
                String toPlace = recommendTripEntity.getToPlace();
                toPlaceContent.setText(TextUtils.isEmpty(toPlace) ? "" : toPlace);
            }
            if (createTimeContent != null) {
                // Both timestamps are parsed with the same pattern; if either fails to parse, the
                // catch leaves the field's earlier text as it was.
                try {
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy年MM月dd日", Locale.getDefault());
                    //创建时间
                    String startTime = recommendTripEntity.getCreateAt();
                    //结束时间
                    String endTime = recommendTripEntity.getEndAt();
                    String startTimeString = simpleDateFormat.format(
                            new Date(DateUtil.dateToStamp(startTime, "yyyy-MM-dd HH:mm:ss")));
                    String endTimeString = simpleDateFormat.format(
                            new Date(DateUtil.dateToStamp(endTime, "yyyy-MM-dd HH:mm:ss")));
                    // The start and end dates are joined with a hyphen, giving a range of two
                    // localized dates.
                    String createTimeText = startTimeString + "-" + endTimeString;
                    createTimeContent.setText(createTimeText);
                } catch (Exception e) {
                }
            }
        } else {
            //进行中
            tvTitle.setText("创建旅程，将回忆保留");
            //途径城市
            toPlaceTitle.setText("途径城市：");
            createTimeTitle.setText("出发时间：");
            if (btnCreate != null) {
                btnCreate.setText("创建旅程");
            }
            if (toPlaceContent != null) {
                //首先判断途径城市有没有，再去获取终点的数据
                String throughCity = recommendTripEntity.getThroughCity();
                if (!TextUtils.isEmpty(throughCity)) {
                    toPlaceContent.setText(throughCity);
                } else {
                    String toPlace = recommendTripEntity.getToPlace();
                    if (!TextUtils.isEmpty(toPlace)) {
                        toPlaceContent.setText(toPlace);
                    } else {
                        toPlaceContent.setText("");
                    }
                }
            }
            if (createTimeContent != null) {
                // Only the creation time is shown here; any parse failure leaves the field
                // unchanged.
                try {
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy年MM月dd日", Locale.getDefault());
                    //创建时间
                    String startTime = recommendTripEntity.getCreateAt();
                    createTimeContent.setText(simpleDateFormat.format(
                            new Date(DateUtil.dateToStamp(startTime, "yyyy-MM-dd HH:mm:ss"))));
                } catch (Exception e) {
                }
            }
        }
        // Three counts are formatted into an HTML string resource and rendered through
        // HUtils.fromHtml, so markup in the resource shows up as styled text.
        if (multiText != null) {
            int albumCount = recommendTripEntity.getAlbumCount();
            int personalDynamicCount = recommendTripEntity.getPersonalDynamicCount();
            int travelCount = recommendTripEntity.getTravelCount();
            multiText.setText(HUtils.fromHtml(getActivity().getString(R.string.trip_main_multi_text,
                    albumCount, personalDynamicCount, travelCount)));
        }
    }


    @Override
    public void onDestroyView() {
        // Unregisters first, then drops the cached view, so an event arriving after this point
        // finds no view and is ignored.
        EventBus.getDefault().unregister(this);
        if (mViewHashMap != null && mViewHashMap.containsKey(page)) {
            mViewHashMap.remove(page);
        }
        super.onDestroyView();
    }

    /**
     * Returns "" when either date is empty or formatting throws. Otherwise the first "日" in the
     * start text is replaced with "~" and the end text is appended, giving one month-day range.
     */
    private String getTripTime(String startTime, String endTime) {
        String time = "";
        try {
            if (!TextUtils.isEmpty(startTime) && !TextUtils.isEmpty(endTime)) {
                String startTimeText = DateUtil.formatTimeStringMonthAndDay(startTime);
                String endTimeText = DateUtil.formatTimeStringMonthAndDay(endTime);
                time = startTimeText.replace("日", "~") + endTimeText;
            }
        } catch (Exception e) {
        }
        return time;
    }

    /**
     * 分享到
     */
    private void showTripShareDialog(final TripCardEntity tripCardEntity) {
        // The click is reported before the null check, so it is counted even when no dialog opens.
        APIClient.reportClick("5.0.1.0");
        if (tripCardEntity != null) {
            // Built once per dialog, so every share target receives the same data and link.
            final H5TripInfo h5TripInfo = createH5TripInfo(tripCardEntity);
            TripShareDialog tripShareDialog = new TripShareDialog(getActivity(), true);
            tripShareDialog.setClickListener(new TripShareDialog.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each option shares first and then reports its own click code.
                    switch (v.getId()) {
                        //分享到应用内好友
                        case R.id.tv_trip_share_cyrivel_friend:
                            shareToCyrivelFriend(h5TripInfo);
                            APIClient.reportClick("5.0.1.1");
                            break;
                        //分享到应用内朋友圈
                        case R.id.tv_trip_share_cyrivel_circle:
                            shareToCyrivelFriendCircle(h5TripInfo);
                            APIClient.reportClick("5.0.1.2");
                            break;
                        //分享到微信
                        case R.id.tv_trip_share_we_chat:
                            shareToWeChat(h5TripInfo);
                            APIClient.reportClick("5.0.1.3");
                            break;
                        //分享到朋友圈
                        case R.id.tv_trip_share_friend_circle:
                            shareToFriendCircle(h5TripInfo);
                            APIClient.reportClick("5.0.1.4");
                            break;
                        //分享到QQ
                        case R.id.tv_trip_share_qq:
                            shareToQQ(h5TripInfo);
                            APIClient.reportClick("5.0.1.6");
                            break;
                        //分享到QQ空间
                        case R.id.tv_trip_share_qzone:
                            shareToQZone(h5TripInfo);
                            APIClient.reportClick("5.0.1.1");
                            break;
                        //分享到新浪微博
                        case R.id.tv_trip_share_sina:
                            shareToSina(h5TripInfo);
                            APIClient.reportClick("5.0.1.5");
                            break;
                    }
                }
            });
            tripShareDialog.show();
        }
    }

    /**
     * 创建分享H5页面的数据实体类
     *
     * @param tripCardEntity
     * @return
     */
    private H5TripInfo createH5TripInfo(TripCardEntity tripCardEntity) {
        H5TripInfo h5TripInfo = new H5TripInfo();
        // The link carries the card owner's user id and the trip id, so the page shows that
        // owner's trip.
        String shareUrl = "https://h5.tripshare.example/v2/https/journey/dist/index.html#/?otherUserId=" + tripCardEntity.getUserId() + "&id=" + tripCardEntity.getId();
        h5TripInfo.setShareUrl(shareUrl);
        // The bean copies the card, then its id is set to the card id and its nickname to the
        // signed-in user's nickname from UserConfig.
        H5TripInfo.TripInfoBean tripInfoBean = new H5TripInfo.TripInfoBean(tripCardEntity);
        tripInfoBean.setId(tripCardEntity.getId());
        tripInfoBean.setNickName(UserConfig.getInstance().getNickName());
        h5TripInfo.setTripInfo(tripInfoBean);
        return h5TripInfo;
    }

    /**
     * 分享到应用内好友
     *
     * @param h5TripInfo
     */
    private void shareToCyrivelFriend(H5TripInfo h5TripInfo) {
        H5TripInfo.TripInfoBean tripInfo = h5TripInfo.getTripInfo();
        if (tripInfo != null) {
            TShareData shareData = new TShareData();
            ShareEntity shareEntity = new ShareEntity();
            // The shared item carries the card owner's id, while the sender fields below carry the
            // signed-in user.
            shareEntity.setUserId(String.valueOf(tripInfo.getUserId()));
            //这里type=8为旅程的分享类型
            shareEntity.setType(8);
            //分享详情对应的是旅程的id，不是tripinfoid
            shareEntity.setId(tripId);
            shareEntity.setTitle(tripInfo.getTitle());
            shareEntity.setSubtitle(tripInfo.getPlace());
            // The bracketed date range is added only when both dates are present; otherwise no
            // description is set.
            if (!TextUtils.isEmpty(tripInfo.getTripBegin()) && !TextUtils.isEmpty(tripInfo.getTripEnd())) {
                shareEntity.setDescription("【" + DateUtil.formatTimeStringToMMdd(tripInfo.getTripBegin()) + "-" + DateUtil.formatTimeStringToMMdd(tripInfo.getTripEnd()) + "】");
            }
            shareEntity.setImg(tripInfo.getImage());
            shareData.setUserId(UserConfig.getInstance().getUserId());
            shareData.setUserName(UserConfig.getInstance().getNickName());
            shareData.setUserImg(UserConfig.getInstance().getUserPhotoUrl());
            shareData.setItem(shareEntity);
            // The assembled data goes to the friend picker, which handles the actual send.
            ShareSelectFriendActivity.actionStart(getActivity(), shareData);
        }
    }

    /**
     * 分享到应用内朋友圈
     *
     * @param h5TripInfo
     */
    private void shareToCyrivelFriendCircle(H5TripInfo h5TripInfo) {
        H5TripInfo.TripInfoBean tripInfo = h5TripInfo.getTripInfo();
        if (tripInfo != null) {
            TShareData<Serializable> tShareData = new TShareData<>();
            // The whole trip bean is wrapped as the shared item; 28 is the same type number the
            // WeChat Moments share passes as its dynamic type.
            tShareData.setItem(tripInfo);
            ShareInfoToCircleActivity.actionStart(getActivity(), tShareData, 28);
        }
    }

    /**
     * 分享到微信
     *
     * @param h5TripInfo
     */
    private void shareToWeChat(H5TripInfo h5TripInfo) {
        H5TripInfo.TripInfoBean tripInfo = h5TripInfo.getTripInfo();
        if (tripInfo != null) {
            UMengShareInfo shareInfo = new UMengShareInfo();
            // Without an image the bundled cover drawable is sent; otherwise the path is turned
            // into a loadable URI by getImageUrl.
            if (TextUtils.isEmpty(tripInfo.getImage())) {
                shareInfo.setImage(new UMImage(getActivity(), R.drawable.bg_journey_pic));
            } else {
                shareInfo.setImage(new UMImage(getActivity(), getImageUrl(tripInfo.getImage())));
            }
            shareInfo.setUrl(h5TripInfo.getShareUrl());
            shareInfo.setMedia(SHARE_MEDIA.WEIXIN);
            // WeChat gets the nickname as a title and the route and dates as body text.
            shareInfo.setTitle(tripInfo.getNickName() + "的旅程");
            StringBuilder content = new StringBuilder();
            appendCommentContent(tripInfo, content);
            shareInfo.setContent(content.toString());
            UMengShareUtil.share(shareInfo);
        }
    }

    /**
     * 追加内容的方法
     *
     * @param tripInfo
     * @param builder
     */
    private void appendCommentContent(H5TripInfo.TripInfoBean tripInfo, StringBuilder builder) {
        //追加起始城市内容
        if (!TextUtils.isEmpty(tripInfo.getPlace())) {
            // Builds "from first to last", then up to three middle cities, then dates. For
            // "A,B,C,D,E,F" the text is "从A到F，历经B,C,D等城市，" followed by the dates. For "A,B,C" it
            // is "从A到C，历经B，". For "A" it is "从A到A，". The length check matters because a string
            // made only of commas splits into an empty array.
            String[] places = tripInfo.getPlace().split(",");
            if (places.length > 0) {
                builder.append("从");
                builder.append(places[0]);
                builder.append("到");
                builder.append(places[places.length - 1]);
                builder.append("，");
            }
        }
        //追加中间城市内容
        if (!TextUtils.isEmpty(tripInfo.getPlace())) {
            String[] places = tripInfo.getPlace().split(",");
            //有多个城市才追加
            if (places.length > 2) {
                builder.append("历经");
                //遍历中间几个城市，只遍历3个城市
                for (int placeIndex = 1; placeIndex < 4; placeIndex++) {
                    // Stops before the last place, which was already used as the destination; with
                    // four places only indexes 1 and 2 are appended.
                    if (placeIndex < places.length - 1) {
                        builder.append(places[placeIndex]);
                        builder.append(",");
                    }
                }
                //去掉最后一个逗号
                builder.deleteCharAt(builder.length() - 1);
                //判断城市个数，并添加信息
                if (places.length > 5) {
                    builder.append("等城市");
                }
                builder.append("，");
            }
        }
        //追加起止时间及天数
        if (!TextUtils.isEmpty(tripInfo.getTripBegin()) && !TextUtils.isEmpty(tripInfo.getTripEnd())) {
            builder.append("从");
            builder.append(DateUtil.formatTimeStringMonthAndDay(tripInfo.getTripBegin()));
            builder.append("至");
            builder.append(DateUtil.formatTimeStringMonthAndDay(tripInfo.getTripEnd()));
            builder.append("，共");
            builder.append(tripInfo.getTripDays());
            builder.append("天");
        }
    }

    /**
     * 分享到朋友圈
     *
     * @param h5TripInfo
     */
    private void shareToFriendCircle(H5TripInfo h5TripInfo) {
        H5TripInfo.TripInfoBean tripInfo = h5TripInfo.getTripInfo();
        if (tripInfo != null) {
            UMengShareInfo shareInfo = new UMengShareInfo();
            // Moments gets no title, so the nickname is put at the start of the content instead,
            // and the dynamic type is set to 28.
            if (TextUtils.isEmpty(tripInfo.getImage())) {
                shareInfo.setImage(new UMImage(getActivity(), R.drawable.bg_journey_pic));
            } else {
                shareInfo.setImage(new UMImage(getActivity(), getImageUrl(tripInfo.getImage())));
            }
            shareInfo.setUrl(h5TripInfo.getShareUrl());
            shareInfo.setMedia(SHARE_MEDIA.WEIXIN_CIRCLE);
            shareInfo.setDynamicType(28);
            StringBuilder content = new StringBuilder();
            content.append(tripInfo.getNickName());
            content.append("的旅程，");
            appendCommentContent(tripInfo, content);
            shareInfo.setContent(content.toString());
            UMengShareUtil.share(shareInfo);
        }
    }

    /**
     * 分享到新浪微博
     *
     * @param h5TripInfo
     */
    private void shareToSina(H5TripInfo h5TripInfo) {
        H5TripInfo.TripInfoBean tripInfo = h5TripInfo.getTripInfo();
        if (tripInfo != null) {
            UMengShareInfo shareInfo = new UMengShareInfo();
            if (TextUtils.isEmpty(tripInfo.getImage())) {
                shareInfo.setImage(new UMImage(getActivity(), R.drawable.bg_journey_pic));
            } else {
                shareInfo.setImage(new UMImage(getActivity(), getImageUrl(tripInfo.getImage())));
            }
            shareInfo.setUrl(h5TripInfo.getShareUrl());
            shareInfo.setMedia(SHARE_MEDIA.SINA);
            // Weibo follows the Moments pattern, with the nickname in the content, but its dynamic
            // type is 19.
            shareInfo.setDynamicType(19);
            StringBuilder content = new StringBuilder();
            content.append(tripInfo.getNickName());
            content.append("的旅程，");
            appendCommentContent(tripInfo, content);
            shareInfo.setContent(content.toString());
            UMengShareUtil.share(shareInfo);
        }
    }

    /**
     * 分享到QQ
     *
     * @param h5TripInfo
     */
    private void shareToQQ(H5TripInfo h5TripInfo) {
        H5TripInfo.TripInfoBean tripInfo = h5TripInfo.getTripInfo();
        if (tripInfo != null) {
            UMengShareInfo shareInfo = new UMengShareInfo();
            if (TextUtils.isEmpty(tripInfo.getImage())) {
                shareInfo.setImage(new UMImage(getActivity(), R.drawable.bg_journey_pic));
            } else {
                shareInfo.setImage(new UMImage(getActivity(), getImageUrl(tripInfo.getImage())));
            }
            shareInfo.setUrl(h5TripInfo.getShareUrl());
            shareInfo.setMedia(SHARE_MEDIA.QQ);
            // QQ uses a title plus content, the same as WeChat.
            shareInfo.setTitle(tripInfo.getNickName() + "的旅程");
            StringBuilder content = new StringBuilder();
            appendCommentContent(tripInfo, content);
            shareInfo.setContent(content.toString());
            UMengShareUtil.share(shareInfo);
        }
    }

    private String getImageUrl(String image) {
        image = TextUtils.isEmpty(image) ? "" : image;
        if (image.startsWith("/")) {
            //相机里的图片
            image = String.format(Locale.getDefault(), "file://%s", image);
        } else if (image.startsWith("drawable://")) {
            //drawable里面的图片
        } else if (image.startsWith("chat_")) {
            //来自IM服务器的图片
            image = "http://chatres.tripshare.example/img/" + image;
        } else if (image.startsWith("http") || image.startsWith("file")) {
            //uri或者是android里的文件，就不用拼接
        } else {
            //来自总的服务器的图片
            image = "http://res.tripshare.example/tt/img/narrow_" + image;
        }
        return image;
    }

    /**
     * 分享到QQ空间
     *
     * @param h5TripInfo
     */
    private void shareToQZone(H5TripInfo h5TripInfo) {
        H5TripInfo.TripInfoBean tripInfo = h5TripInfo.getTripInfo();
        if (tripInfo != null) {
            UMengShareInfo shareInfo = new UMengShareInfo();
            if (TextUtils.isEmpty(tripInfo.getImage())) {
                shareInfo.setImage(new UMImage(getActivity(), R.drawable.bg_journey_pic));
            } else {
                shareInfo.setImage(new UMImage(getActivity(), getImageUrl(tripInfo.getImage())));
            }
            shareInfo.setUrl(h5TripInfo.getShareUrl());
            // QZone matches the QQ share except for the target media.
            shareInfo.setMedia(SHARE_MEDIA.QZONE);
            shareInfo.setTitle(tripInfo.getNickName() + "的旅程");
            StringBuilder content = new StringBuilder();
            appendCommentContent(tripInfo, content);
            shareInfo.setContent(content.toString());
            UMengShareUtil.share(shareInfo);
        }
    }
}
