/*
 * Hosts the screen for composing a travel-partner post, either as a new post or as an edit of an
 * existing one. It covers destination cities, the origin city, the start time, partner tags, trip
 * tags and other ideas. Each field is filled by launching a chooser screen, and the result comes
 * back through onActivityResult into fields on this activity. uploadAboutWithInfo validates those
 * fields, copies them into an AboutWithNewInfo through saveNewInfoData, and hands it to the
 * preview screen. In edit mode the location and time rows are filled from the passed-in info and
 * locked, and the click handlers return early for them. The activity closes itself when a
 * TogetherCreateSuccessEvent is posted on the EventBus.
 */
package com.evbevio.cyrivel.activity.page1.together;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evbevio.repo.bean.AboutWithNewInfo;
import com.evbevio.repo.bean.IdealPartnerBean;
import com.evbevio.repo.bean.IdealTripBean;
import com.evbevio.repo.bean.OtherIdeasBean;
import com.evbevio.repo.bean.UserAllTagInfo;
import com.evbevio.repo.bean.UserTagInfo;
import com.evbevio.cyrivel.ApplicationLike;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.HelpNewUserManager;
import com.evbevio.cyrivel.activity.page5.mine.setting.NewsDestinationActivity;
import com.evbevio.cyrivel.adapter.TripCityToAdapter;
import com.evbevio.cyrivel.base.BaseActivity;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.event.TogetherCreateSuccessEvent;
import com.evbevio.cyrivel.http.APIClient;
import com.evbevio.cyrivel.model.TripCity;
import com.evbevio.cyrivel.util.CommonUtils;
import com.evbevio.cyrivel.util.DateUtil;
import com.evbevio.cyrivel.util.OnRecyclerItemClickListener;
import com.evbevio.cyrivel.util.RecyclerDecoration;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.dialog.MeetStartTimeDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TogetherCreateActivity extends BaseActivity implements MeetStartTimeDialog.OnDialogItemClickListener {

    /**
     * Distinct request codes, so onActivityResult can tell which chooser screen is returning.
     */
    private static final int REQUEST_CHOOSE_CITY_TO = 0x0110;
    private static final int REQUEST_CHOOSE_CITY_FROM = 0x0111;
    private static final int REQUEST_GET_OTHER_INFO = 0x0112;
    private static final int REQUEST_CHOOSE_PEOPLE_TAG = 0x0113;
    private static final int REQUEST_CHOOSE_TRIP_TAG = 0x0114;

    @BindView(R.id.rl_top)
    RelativeLayout mRlTop;

    @BindView(R.id.iv_icon_type_journey)
    ImageView mIvIconTypeJourney;
    @BindView(R.id.tv_text_journey)
    TextView mTvTextJourney;

    @BindView(R.id.rl_edit_journey)
    RelativeLayout mRlEditJourney;
    @BindView(R.id.rv_city_to)
    RecyclerView mRvCityTo;
    @BindView(R.id.rl_add_place_to)
    RelativeLayout mRlAddPlaceTo;
    @BindView(R.id.tv_place_to_info)
    TextView mTvPlaceToInfo;
    @BindView(R.id.rl_info_journey)
    RelativeLayout mRlInfoJourney;

    @BindView(R.id.iv_icon_type_cooperate)
    ImageView mIvIconTypeCooperate;
    @BindView(R.id.tv_text_cooperate)
    TextView mTvTextCooperate;
    @BindView(R.id.rl_edit_cooperate)
    RelativeLayout mRlEditCooperate;
    @BindView(R.id.rl_info_cooperate)
    RelativeLayout mRlInfoCooperate;

    @BindView(R.id.iv_icon_type_idea)
    ImageView mIvIconTypeIdea;
    @BindView(R.id.tv_text_idea)
    TextView mTvTextIdea;
    @BindView(R.id.rl_edit_idea)
    RelativeLayout mRlEditIdea;
    @BindView(R.id.rl_info_idea)
    RelativeLayout mRlInfoIdea;

    @BindView(R.id.rl_info_type_city)
    RelativeLayout mRlInfoTypeCity;

    @BindView(R.id.view_dot_to)
    View mDotTo;
    @BindView(R.id.view_dot_from)
    View mDotFrom;
    @BindView(R.id.tv_place_from_info)
    TextView mTvPlaceFromInfo;
    @BindView(R.id.ll_choose_place_from)
    LinearLayout mLlChoosePlaceFrom;

    @BindView(R.id.tv_start_time_info)
    TextView mTvStartTimeInfo;
    @BindView(R.id.ll_choose_start_time)
    LinearLayout mLlChooseStartTime;

    @BindView(R.id.rl_base_info)
    RelativeLayout mRlBaseInfo;
    @BindView(R.id.tv_start_about_with)
    TextView mTvStartAboutWith;
    @BindView(R.id.ll_info_detail)
    LinearLayout mLlInfoDetail;
    @BindView(R.id.nsv_info)
    NestedScrollView mNsvInfo;
    /**
     * Set from the intent in initData. initEvent and the check in onCreate run after initData, so
     * they see the real value; reordering those calls would make them see false.
     */
    private boolean mIsFromEdit;


    /**
     * Intent extra keys written by the two-argument actionStart overload and read back in
     * initData.
     */
    public static final String EXTRA_KEY_IS_EDIT_TOGETHER = "TogetherCreateActivity_EXTRA_KEY_IS_EDIT_TOGETHER";
    public static final String EXTRA_KEY_UPDATE_INFO = "TogetherCreateActivity_EXTRA_KEY_UPDATE_INFO";

    /**
     * Selected destination cities, shared by the adapter, the summary builders and the submission.
     * The add button refuses to add more once it holds five.
     */
    private ArrayList<TripCity> mCitsToList = new ArrayList<>();
    /**
     * True when the start time is a concrete date, false when it is the fixed negotiable label. It
     * becomes goTimeType 1 or 2 on save.
     */
    private boolean isDetailTime = true;
    /**
     * Start time string passed to the time dialog and saved as goTime. It can be null, and
     * otherItem may set it to whatever the dialog supplies.
     */
    private String startTime;

    /**
     * The post being built. In edit mode it is the one passed in; for a new post it is replaced by
     * a fresh object on submit. onBackPressed only uses it when it was passed in.
     */
    private AboutWithNewInfo infoVo;
    private OtherIdeasBean otherInfo;
    private UserAllTagInfo peopleInfo;
    private UserAllTagInfo tripInfo;
    private String mTempPostCode;
    /**
     * Set when the origin or destination is left to be agreed later. In that case the code writes
     * the label "商量决定" and the post code "8888" instead of real places, and it reads the same post
     * code back to restore the flag.
     */
    private boolean discussCityFrom;
    private boolean discussCityTo;
    private TripCityToAdapter mCityToAdapter;
    /**
     * Last chosen origin name. It starts as the app's current city when one is known and is used
     * to preselect the origin chooser.
     */
    private String fromCity;

    public static void actionStart(Context context) {
        context.startActivity(new Intent(context, TogetherCreateActivity.class));
    }

    /**
     * Starts the screen with an edit flag and an existing post. When isEdit is false and info is
     * non-null, the fields are prefilled but stay editable.
     */
    public static void actionStart(Context context, boolean isEdit, AboutWithNewInfo info) {
        Intent starter = new Intent(context, TogetherCreateActivity.class);
        starter.putExtra(EXTRA_KEY_IS_EDIT_TOGETHER, isEdit);
        starter.putExtra(EXTRA_KEY_UPDATE_INFO, info);
        context.startActivity(starter);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_together_create);
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        initView();
        initData();
        initEvent();
        // The new-user tip only appears on a fresh post, not when editing.
        if (!mIsFromEdit) {
            showHelpTip();
        }
        titleText.setText(R.string.together_new_create);
        titleText.getPaint().setFakeBoldText(true);
    }

    @Override
    protected boolean showTitleBarDivider() {
        return false;
    }

    /**
     * Posts with a 300 ms delay, presumably so the layout has been measured before the tip overlay
     * is placed; the tip is given a 40 dp offset.
     */
    private void showHelpTip() {
        mRlEditCooperate.postDelayed(new Runnable() {
            @Override
            public void run() {
                int[] location = new int[2];
                mRlEditCooperate.getLocationOnScreen(location);
                HelpNewUserManager.startTogetherCreate(TogetherCreateActivity.this, Utils.getInstance().dp2px(40, mContext));
            }
        }, 300);
    }

    /**
     * Sets up the destination list. It then fills the rows from the intent: in edit mode it
     * restores all fields including tags and locks the choosers; otherwise it only prefills places
     * and time if info was passed.
     */
    private void initData() {
        mCitsToList.clear();
        mIsFromEdit = getIntent().getBooleanExtra(EXTRA_KEY_IS_EDIT_TOGETHER, false);
        mRvCityTo.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        mRvCityTo.addItemDecoration(new RecyclerDecoration(mContext, 0, 0,
                Utils.dip2px(mContext, 8.0F), 0, mContext.getResources().getColor(R.color.transparent)));
        mCityToAdapter = new TripCityToAdapter(mCitsToList, mContext, mIsFromEdit);
        mRvCityTo.setAdapter(mCityToAdapter);
        // Called with the list still empty, so the list hides and the placeholder text shows.
        updateRvUI();

        if (!TextUtils.isEmpty(ApplicationLike.currentCity)) {
            mTvPlaceFromInfo.setText(ApplicationLike.currentCity);
            fromCity = ApplicationLike.currentCity;
        }

        if (mIsFromEdit) {
            infoVo = getIntent().getParcelableExtra(EXTRA_KEY_UPDATE_INFO);
            // startTime is always empty at this point, so edit mode first gets a default of three
            // days from now. This default is replaced below when infoVo is present.
            if (TextUtils.isEmpty(startTime)) {
                Calendar c = Calendar.getInstance();
                c.add(Calendar.DAY_OF_MONTH, 3);
                startTime = DateUtil.formatTimeStr(c.getTimeInMillis());
                isDetailTime = true;
                mTvStartTimeInfo.setText(DateUtil.formatTimeStringMonthAndDay2(startTime, false));
            }

            mRlTop.setBackgroundColor(getResources().getColor(R.color.color_f2f2f2));
            mTvPlaceToInfo.setTextColor(getResources().getColor(R.color.color_d1d1d6));
            mTvPlaceFromInfo.setTextColor(getResources().getColor(R.color.color_d1d1d6));
            mTvStartTimeInfo.setTextColor(getResources().getColor(R.color.color_d1d1d6));

            mDotTo.setBackgroundResource(R.drawable.bg_dot_no_click);
            mDotFrom.setBackgroundResource(R.drawable.bg_dot_no_click);

            if (null != infoVo) {
                // The place and time rows are disabled so an existing post cannot change its route
                // or date; onViewClicked also returns early for these ids in edit mode.
                mRlAddPlaceTo.setEnabled(false);
                mLlChoosePlaceFrom.setEnabled(false);
                mLlChooseStartTime.setEnabled(false);
                mLlChoosePlaceFrom.setEnabled(false);
                mLlChoosePlaceFrom.setEnabled(false);

                // The discuss flag must be set before setFromPlaceData, which reads it to choose
                // between the place name and the choose-city tip.
                discussCityFrom = "8888".equals(infoVo.getFromPlacePostCode());
                setFromPlaceData(infoVo.getFromPlace());

                discussCityTo = "8888".equals(infoVo.getToPlacePostCode());
                setPlaceToData(infoVo.getToPlace(), infoVo.getToPlacePostCode());

                // isDetailTime must be set before setStartTimeData, which only checks the type and
                // the string when this flag is true.
                isDetailTime = infoVo.getGoTimeType() == 1;
                startTime = infoVo.getGoTime();
                setStartTimeData(infoVo.getGoTimeType(), infoVo.getGoTime());

                /*-----------------------------look for another Partner------------------------------*/

                IdealPartnerBean idealPartner = infoVo.getIdealPartner();
                if (null != idealPartner) {
                    // Rebuilds the tag model from the server's joined strings, so the tag screen
                    // can show these tags as already chosen. Tags1 to Tags4 hold sex, skill,
                    // temperament and custom tags, in that order.
                    peopleInfo = new UserAllTagInfo();

                    String sex = idealPartner.getSex();
                    String skill = idealPartner.getSkill();
                    String temperament = idealPartner.getTemperament();
                    String user_defined = idealPartner.getUser_defined();

                    List<UserAllTagInfo.TagDetailInfo> sexSelectedList = getTagSelectedListData(sex);
                    List<UserAllTagInfo.TagDetailInfo> skillSelectedList = getTagSelectedListData(skill);
                    List<UserAllTagInfo.TagDetailInfo> temperamentSelectedList = getTagSelectedListData(temperament);
                    List<UserAllTagInfo.TagDetailInfo> defineSelectedList = getTagSelectedListData(user_defined);

                    peopleInfo.setTags1(sexSelectedList);
                    peopleInfo.setTags2(skillSelectedList);
                    peopleInfo.setTags3(temperamentSelectedList);
                    peopleInfo.setTags4(defineSelectedList);
                }
                /*-----------------------------look for another Partner------------------------------*/

                /*--------------------------------ideal trip destination-----------------------------*/
                IdealTripBean idealTrip = infoVo.getIdealTrip();
                if (null != idealTrip) {
                    // Same rebuild for trip tags, which use Tags5 to Tags7 for place, feel and
                    // custom tags.
                    tripInfo = new UserAllTagInfo();

                    String ideal_place = idealTrip.getIdeal_place();
                    String feel = idealTrip.getFeel();
                    String user_defined = idealTrip.getUser_defined();

                    List<UserAllTagInfo.TagDetailInfo> placeSelectedList = getTagSelectedListData(ideal_place);
                    List<UserAllTagInfo.TagDetailInfo> feelSelectedList = getTagSelectedListData(feel);
                    List<UserAllTagInfo.TagDetailInfo> defineSelectedList = getTagSelectedListData(user_defined);

                    tripInfo.setTags5(placeSelectedList);
                    tripInfo.setTags6(feelSelectedList);
                    tripInfo.setTags7(defineSelectedList);
                }
                /*--------------------------------ideal trip destination-----------------------------*/

                otherInfo = infoVo.getOtherIdeas();

                mTvTextCooperate.setText(Utils.getIdealStrPartner(idealPartner));
                mTvTextJourney.setText(Utils.getIderStrTrip(idealTrip));
                mTvTextIdea.setText(Utils.getIdeaOtherStr(otherInfo));
            }

        } else {
            infoVo = getIntent().getParcelableExtra(EXTRA_KEY_UPDATE_INFO);
            mRlTop.setBackgroundColor(Color.WHITE);

            if (null != infoVo) {
                discussCityFrom = "8888".equals(infoVo.getFromPlacePostCode());
                setFromPlaceData(infoVo.getFromPlace());

                discussCityTo = "8888".equals(infoVo.getToPlacePostCode());
                setPlaceToData(infoVo.getToPlace(), infoVo.getToPlacePostCode());

                isDetailTime = infoVo.getGoTimeType() == 1;
                startTime = infoVo.getGoTime();
                setStartTimeData(infoVo.getGoTimeType(), infoVo.getGoTime());
            }
        }
    }

    @NonNull
    private List<UserAllTagInfo.TagDetailInfo> getTagSelectedListData(String sex) {
        List<UserAllTagInfo.TagDetailInfo> sexSelectedList = new ArrayList<>();
        if (!TextUtils.isEmpty(sex)) {
            String[] strings = sex.split("、");
            if (strings.length > 0) {
                for (String s : strings) {
                    UserAllTagInfo.TagDetailInfo tagDetailInfo = new UserAllTagInfo.TagDetailInfo();
                    tagDetailInfo.setTag(s);
                    tagDetailInfo.setSelected(true);
                    tagDetailInfo.setUserId(UserConfig.getInstance().getUserId());
                    sexSelectedList.add(tagDetailInfo);
                }
            }
        }
        return sexSelectedList;
    }

    /**
     * Shows the start time. A type-1 value with a non-empty date is formatted as month and day.
     * Any other combination falls back to the negotiable label and clears isDetailTime. For
     * example, type 1 with an empty date shows the label and switches the saved type to 2.
     */
    private void setStartTimeData(int goTimeType, String goTime) {
        if (isDetailTime) {
            if (goTimeType != 1 || TextUtils.isEmpty(goTime)) {
                startTime = goTime;
                isDetailTime = false;
                mTvStartTimeInfo.setText("商量决定");
            } else {
                startTime = goTime;
                isDetailTime = true;
                mTvStartTimeInfo.setText(DateUtil.formatTimeStringMonthAndDay2(goTime, false));
            }
        } else {
            mTvStartTimeInfo.setText("商量决定");
        }
    }

    /**
     * Rebuilds the destination list from parallel comma-separated names and post codes. For
     * example, "A,B" with "p1,p2" adds two cities. If the counts differ, for instance "A,B" with
     * "p1", nothing is added and the placeholder stays. When the destination is negotiable, only
     * the tip text is shown.
     */
    private void setPlaceToData(String toPlace, String toPlacePostCodeString) {
        if (!discussCityTo) {
            if (!TextUtils.isEmpty(toPlace) && !TextUtils.isEmpty(toPlacePostCodeString)) {
                String[] toPlaceArray = toPlace.split(",");
                String[] toPlacePostCodeArray = toPlacePostCodeString.split(",");

                if (toPlaceArray.length == toPlacePostCodeArray.length) {
                    for (int i = 0; i < toPlaceArray.length; i++) {
                        TripCity tripCity = new TripCity(toPlaceArray[i], toPlacePostCodeArray[i]);
                        mCitsToList.add(tripCity);
                    }
                    updateRvUI();
                    mCityToAdapter.notifyDataSetChanged();
                }
            }
        } else {
            updateRvUI();
            mTvPlaceToInfo.setText(R.string.together_choose_city_tip);
        }
    }


    /**
     * An empty origin name leaves the label as it was, which may be the current city set earlier
     * in initData.
     */
    private void setFromPlaceData(String fromPlace) {
        if (!discussCityFrom) {
            if (!TextUtils.isEmpty(fromPlace)) {
                mTvPlaceFromInfo.setText(fromPlace);
            }
        } else {
            mTvPlaceFromInfo.setText(R.string.together_choose_city_tip);
        }
    }

    /**
     * Exactly one of the city list and the placeholder text is visible. INVISIBLE keeps both in
     * the layout so the row height does not change.
     */
    private void updateRvUI() {
        mRvCityTo.setVisibility(mCitsToList.isEmpty() ? View.INVISIBLE : View.VISIBLE);
        mTvPlaceToInfo.setVisibility(mCitsToList.isEmpty() ? View.VISIBLE : View.INVISIBLE);
    }

    private void initView() {

    }


    /**
     * Only a new post gets tap-to-delete on destination chips. Edit mode leaves the list
     * read-only.
     */
    private void initEvent() {

        if (!mIsFromEdit) {
            mRvCityTo.addOnItemTouchListener(new OnRecyclerItemClickListener(mRvCityTo) {
                @Override
                public void onItemClick(final RecyclerView.ViewHolder vh, final int position) {
                    // Highlights the tapped chip while its delete popup is open. The dismiss
                    // listener below restores the normal background however the popup closes.
                    vh.itemView.setBackgroundResource(R.drawable.bg_trip_city_press);

                    final PopupWindow popupWindow = CommonUtils.showDeletPopupWindow(mContext, false, vh.itemView);
                    View contentView = popupWindow.getContentView();
                    contentView.findViewById(R.id.tv_popupwindow_data_card_btn_left).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Removes by the position captured when the popup opened. updateRvUI
                            // runs afterwards so the placeholder reappears when the last city is
                            // removed.
                            mCitsToList.remove(position);
                            mCityToAdapter.notifyDataSetChanged();
                            popupWindow.dismiss();
                            updateRvUI();
                        }
                    });
                    popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            vh.itemView.setBackgroundResource(R.drawable.bg_trip_city_nomal);
                        }
                    });
                }

                @Override
                public void onItemLongClick(RecyclerView.ViewHolder vh, int position) {

                }
            });
        }
    }

    /**
     * One handler for all the row clicks. Each case may report a click code and then launch the
     * matching chooser with a request code that onActivityResult handles.
     */
    @OnClick({R.id.ll_choose_place_from, R.id.rl_add_place_to, R.id.tv_start_about_with, R.id.rl_edit_journey, R.id.tv_start_time_info,
            R.id.rl_edit_cooperate, R.id.rl_edit_idea})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_choose_place_from:
                if (mIsFromEdit) return;

                if (discussCityFrom) {
                    // The chooser gets a different mode argument when the origin is currently
                    // negotiable. The current origin is passed so it can be preselected, or an
                    // empty string when there is none.
                    NewsDestinationActivity.actionActivity(mContext, 16, 3, REQUEST_CHOOSE_CITY_FROM, "");
                } else if (TextUtils.isEmpty(fromCity)) {
                    NewsDestinationActivity.actionActivity(mContext, 16, 1, REQUEST_CHOOSE_CITY_FROM, "");
                } else {
                    NewsDestinationActivity.actionActivity(mContext, 16, 1, REQUEST_CHOOSE_CITY_FROM, fromCity);
                }

                break;
            case R.id.rl_add_place_to:

                if (mIsFromEdit) return;

                // Caps the destinations at five before opening the chooser. Each chooser result
                // adds one city.
                if (mCitsToList.size() >= 5) {
                    Utils.getInstance().showTextToast(R.string.max_5_places);
                    return;
                }

                if (discussCityTo) {
                    // The chosen post codes are passed in the ",p1,p2," form from
                    // getSelectedCityPostCodeList.
                    NewsDestinationActivity.actionActivity(mContext, 16, 3, REQUEST_CHOOSE_CITY_TO, getSelectedCityPostCodeList());
                } else {
                    NewsDestinationActivity.actionActivity(mContext, 16, 2, REQUEST_CHOOSE_CITY_TO, getSelectedCityPostCodeList());
                }
                break;
            case R.id.tv_start_about_with:
                if (mIsFromEdit) {
                    APIClient.reportClick("2.7.0");
                } else {
                    APIClient.reportClick("2.3.8");
                }

                uploadAboutWithInfo();
                break;
            case R.id.rl_edit_journey:
                if (mIsFromEdit) {
                    APIClient.reportClick("2.6.6");
                } else {
                    APIClient.reportClick("2.3.2");
                }
                // Collects the non-empty destination names and passes them with the current trip
                // tags to the tag screen. The result comes back under REQUEST_CHOOSE_TRIP_TAG.
                ArrayList<String> userTags = new ArrayList<String>();
                for (TripCity cityBean : mCitsToList) {
                    if (!TextUtils.isEmpty(cityBean.getToPlace()))
                        userTags.add(cityBean.getToPlace());
                }
                if (mIsFromEdit) {
                    TagInfoActivity.actionStartForResult(mContext, 3, true, userTags, tripInfo, REQUEST_CHOOSE_TRIP_TAG);
                } else {
                    TagInfoActivity.actionStartForResult(mContext, 3, userTags, tripInfo, REQUEST_CHOOSE_TRIP_TAG);
                }
                break;
            case R.id.tv_start_time_info:
                if (mIsFromEdit)
                    return;
                APIClient.reportClick("2.2.6");

                // With no time chosen yet, the dialog opens on a date three days ahead. The answer
                // comes back through timePicker or otherItem.
                if (TextUtils.isEmpty(startTime)) {
                    Calendar c = Calendar.getInstance();
                    c.add(Calendar.DAY_OF_MONTH, 3);
                    startTime = DateUtil.formatTimeStr(c.getTimeInMillis());
                    isDetailTime = true;
                }

                MeetStartTimeDialog dialog = new MeetStartTimeDialog(mContext, isDetailTime, startTime);
                dialog.onlyDiscussOption(true);
                dialog.setDialogItemListener(this);
                dialog.show();

                break;
            case R.id.rl_edit_cooperate:
                if (mIsFromEdit) {
                    APIClient.reportClick("2.6.2");
                } else {
                    APIClient.reportClick("2.2.9");
                }

                // In edit mode the existing partner tags are always passed, even when they are
                // null. A new post only passes them once they have been chosen.
                if (mIsFromEdit) {
                    TagInfoActivity.actionStartForResult(mContext, 2, true, peopleInfo, REQUEST_CHOOSE_PEOPLE_TAG);
                } else {
                    if (peopleInfo == null) {
                        TagInfoActivity.actionStartForResult(mContext, 2, REQUEST_CHOOSE_PEOPLE_TAG);
                    } else {
                        TagInfoActivity.actionStartForResult(mContext, 2, peopleInfo, REQUEST_CHOOSE_PEOPLE_TAG);
                    }
                }
                break;
            case R.id.rl_edit_idea:
                if (mIsFromEdit) {
                    APIClient.reportClick("2.6.10");
                } else {
                    APIClient.reportClick("2.3.6");
                }

                // In edit mode the other-ideas screen only opens when the existing post already
                // has ideas. A new post opens it either way.
                if (mIsFromEdit) {
                    if (otherInfo != null)
                        TogetherOtherInfoActivity.actionStartForResult(TogetherCreateActivity.this, otherInfo, REQUEST_GET_OTHER_INFO);
                } else {
                    if (otherInfo != null) {
                        TogetherOtherInfoActivity.actionStartForResult(TogetherCreateActivity.this, otherInfo, REQUEST_GET_OTHER_INFO);
                    } else {
                        TogetherOtherInfoActivity.actionStartForResult(TogetherCreateActivity.this, REQUEST_GET_OTHER_INFO);
                    }
                }

                break;
        }
    }

    /**
     * Validates in order: destination, origin, start time label, partner tags, then trip tags. It
     * shows a toast and stops at the first failure. Only then does it build the post and open the
     * preview, in mode 2 for edits and mode 1 for new posts.
     */
    private void uploadAboutWithInfo() {
        String toPlace = getChooseCityInfo(mCitsToList, false);
        if (TextUtils.isEmpty(toPlace) && !discussCityTo) {
            Utils.getInstance().showTextToast(R.string.tip_together_place_to);
            return;
        }

        String fromPlace = mTvPlaceFromInfo.getText().toString().trim();
        if (TextUtils.isEmpty(fromPlace) && !discussCityFrom) {
            Utils.getInstance().showTextToast(R.string.tip_together_place_from);
            return;
        }

        // This local shadows the startTime field and only checks the displayed label.
        // saveNewInfoData still saves the field.
        String startTime = mTvStartTimeInfo.getText().toString().trim();
        if (TextUtils.isEmpty(startTime)) {
            Utils.getInstance().showTextToast(R.string.tip_together_start_time);
            return;
        }

        String toDetailPartner = mTvTextCooperate.getText().toString().trim();
        // The tag models must be non-null here, because saveNewInfoData reads their tag lists
        // without checking.
        if (TextUtils.isEmpty(toDetailPartner) || peopleInfo == null) {
            Utils.getInstance().showTextToast(R.string.together_tag_people_with);
            return;
        }

        String idea = mTvTextJourney.getText().toString().trim();
        if (TextUtils.isEmpty(idea) || tripInfo == null) {
            Utils.getInstance().showTextToast(R.string.together_tag_trip_with);
            return;
        }

        if (mIsFromEdit && infoVo != null) {
            saveNewInfoData(toPlace, fromPlace, infoVo);
        } else {
            // A new post always gets a fresh object, so any prefilled infoVo is replaced by one
            // holding only what is on screen.
            infoVo = new AboutWithNewInfo();
            infoVo.setUserId(Integer.valueOf(UserConfig.getInstance().getUserId()));
            saveNewInfoData(toPlace, fromPlace, infoVo);
        }

        // When neither end is negotiable, at least one destination is required, and the origin
        // must not equal any destination. These checks run after saveNewInfoData, so infoVo
        // already holds the current values when they stop the submission.
        if (!discussCityTo && !discussCityFrom) {
            if (mCitsToList.isEmpty()) {
                Utils.getInstance().showTextToast("请填写目的地或者出发地");
                return;
            }

            if (!TextUtils.isEmpty(infoVo.getFromPlace())) {
                for (TripCity cityBean : mCitsToList) {
                    if (infoVo.getFromPlace().equals(cityBean.getToPlace())) {
                        Utils.getInstance().showTextToast("目的地和出发地不能相同");
                        return;
                    }
                }
            }
        }

        TogetherPreviewOrDetailActivity.actionStart(mContext, mIsFromEdit ? 2 : 1, infoVo);

    }

    /**
     * Copies the screen state into vo. Negotiable ends get the fixed label and "8888". A concrete
     * origin's post code comes from CommonUtils.getPostCodeFromJson on the displayed name.
     * Destination names and codes are joined with commas in list order. Tags are joined with "、".
     * Other ideas are only overwritten when some exist.
     */
    private void saveNewInfoData(String toPlace, String fromPlace, AboutWithNewInfo vo) {

        vo.setUserId(Integer.valueOf(UserConfig.getInstance().getUserId()));
        vo.setFromPlace(discussCityFrom ? "商量决定" : fromPlace);
        vo.setFromPlacePostCode(discussCityFrom ? "8888" : CommonUtils.getPostCodeFromJson(fromPlace));

        vo.setToPlace(discussCityTo ? "商量决定" : toPlace);
        vo.setToPlacePostCode(discussCityTo ? "8888" : getChooseCityInfo(mCitsToList, true));

        vo.setGoTime(startTime);

        vo.setGoTimeType(isDetailTime ? 1 : 2);

        IdealPartnerBean idealPartnerBean = new IdealPartnerBean();
        idealPartnerBean.setSex(getTagAppendStr(peopleInfo.getTags1()));
        idealPartnerBean.setSkill(getTagAppendStr(peopleInfo.getTags2()));
        idealPartnerBean.setTemperament(getTagAppendStr(peopleInfo.getTags3()));
        idealPartnerBean.setUser_defined(getTagAppendStr(peopleInfo.getTags4()));
        vo.setIdealPartner(idealPartnerBean);

        IdealTripBean idealTripBean = new IdealTripBean();
        idealTripBean.setIdeal_place(getTagAppendStr(tripInfo.getTags5()));
        idealTripBean.setFeel(getTagAppendStr(tripInfo.getTags6()));
        idealTripBean.setUser_defined(getTagAppendStr(tripInfo.getTags7()));
        vo.setIdealTrip(idealTripBean);

        if (otherInfo != null)
            vo.setOtherIdeas(otherInfo);
    }

    /**
     * Joins the non-empty tags that are marked selected with "、" and drops the trailing separator.
     * For example, A selected, B unselected and C selected gives "A、C". No selected tags gives "".
     */
    private String getTagAppendStr(List<UserAllTagInfo.TagDetailInfo> list) {
        StringBuilder tag = new StringBuilder("");
        for (UserAllTagInfo.TagDetailInfo info : list) {
            if (info.isSelected()) {
                if (!TextUtils.isEmpty(info.getTag())) {
                    tag.append(info.getTag());
                    tag.append("、");
                }
            }
        }
        if (tag.length() > 0) {
            return tag.substring(0, tag.length() - 1);
        } else {
            return "";
        }
    }

    /**
     * Joins the cities' names, or their post codes when the flag is true, with commas. For
     * example, cities A/p1 and B/p2 give "A,B" or "p1,p2". An empty list gives "". The order
     * matches the list, so the name and code strings stay parallel for setPlaceToData.
     */
    private String getChooseCityInfo(ArrayList<TripCity> chooseCity, boolean PostCode) {
        StringBuilder chooseCityStr = new StringBuilder();
        for (TripCity cityBean : chooseCity) {
            String str = PostCode ? cityBean.getToPostCode() : cityBean.getToPlace();
            chooseCityStr.append(str).append(",");
        }
        if (chooseCityStr.length() > 0) {
            return chooseCityStr.substring(0, chooseCityStr.length() - 1);
        } else {
            return chooseCityStr.toString();
        }
    }


    /**
     * Unlike getChooseCityInfo, this wraps every code in commas. For example, p1 and p2 give
     * ",p1,p2,", and an empty list gives ",".
     */
    private String getSelectedCityPostCodeList() {
        StringBuilder stringBuilder = new StringBuilder(",");
        for (TripCity cityBean : mCitsToList) {
            stringBuilder.append(cityBean.getToPostCode()).append(",");
        }
        return stringBuilder.toString();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or data-less results are ignored, so fields keep their previous values.
        if (resultCode == Activity.RESULT_OK) {
            if (data == null)
                return;

            if (requestCode == REQUEST_CHOOSE_CITY_FROM) {
                // The chooser marks a negotiable pick by the presence of the resultDiscussCity
                // extra, and its value becomes the shown text.
                discussCityFrom = data.hasExtra("resultDiscussCity");
                if (discussCityFrom) {
                    mTvPlaceFromInfo.setText(data.getStringExtra("resultDiscussCity"));
                } else {
                    // fromCity is updated even when no post code comes back. The label only
                    // changes when a post code is present.
                    fromCity = data.getStringExtra("result");
                    mTempPostCode = data.getStringExtra("com.evbevio.cyrivel.activity.mine.setting.EXTRA_POST_CODE");
                    if (!TextUtils.isEmpty(mTempPostCode)) {
                        mTvPlaceFromInfo.setText(fromCity);
                    }
                }

            } else if (requestCode == REQUEST_CHOOSE_CITY_TO) {

                discussCityTo = data.hasExtra("resultDiscussCity");
                if (discussCityTo) {
                    // Choosing negotiable replaces every picked destination, so the list is
                    // cleared before its text is shown.
                    mCitsToList.clear();
                    mCityToAdapter.notifyDataSetChanged();
                    updateRvUI();
                    mTvPlaceToInfo.setText(data.getStringExtra("resultDiscussCity"));
                    mTvPlaceToInfo.setTextColor(getResources().getColor(R.color.color_5a5a5d));
                } else {
                    String extraResult = data.getStringExtra("result");
                    String postCode = data.getStringExtra("com.evbevio.cyrivel.activity.mine.setting.EXTRA_POST_CODE");
                    // Each result adds one city. Duplicates are not filtered here.
                    TripCity cityBean = new TripCity(extraResult, postCode);
                    mCitsToList.add(cityBean);
                    mCityToAdapter.notifyDataSetChanged();
                    updateRvUI();
                    mTvPlaceToInfo.setTextColor(getResources().getColor(R.color.color_5a5a5d));
                }
            } else if (requestCode == REQUEST_GET_OTHER_INFO) {
                // The summary text is rebuilt from the returned ideas. A missing extra leaves
                // otherInfo null.
                otherInfo = data.getParcelableExtra("TogetherOtherInfoActivity_TOGETHER_OTHER_INFO_APPLY");
                mTvTextIdea.setText(Utils.getIdeaOtherStr(otherInfo));
            } else if (requestCode == REQUEST_CHOOSE_PEOPLE_TAG) {
                // The people tag screen returns its model under this key. The label is only
                // updated when at least one selected tag has text, so an empty selection keeps the
                // old summary.
                peopleInfo = data.getParcelableExtra("TagInfoActivity_RESSULT_DATA_TAG_PEOPLE");
                if (peopleInfo != null) {
                    List<UserAllTagInfo.TagDetailInfo> selectedTags = peopleInfo.getSelectedList();
                    if (selectedTags != null) {
                        StringBuilder tag = new StringBuilder("");
                        for (UserAllTagInfo.TagDetailInfo info : selectedTags) {
                            if (!TextUtils.isEmpty(info.getTag())) {
                                tag.append(info.getTag());
                                tag.append("、");
                            }
                        }
                        if (tag.length() > 0) {
                            String tags = tag.substring(0, tag.length() - 1);
                            mTvTextCooperate.setText(tags);
                        }
                    }
                }
            } else if (requestCode == REQUEST_CHOOSE_TRIP_TAG) {
                // The trip tags come back under the same key as the people tags.
                tripInfo = data.getParcelableExtra("TagInfoActivity_RESSULT_DATA_TAG_PEOPLE");
                if (tripInfo != null) {
                    List<UserAllTagInfo.TagDetailInfo> selectedTags = tripInfo.getSelectedList();
                    if (selectedTags != null) {
                        StringBuilder tag = new StringBuilder("");
                        for (UserAllTagInfo.TagDetailInfo info : selectedTags) {
                            if (!TextUtils.isEmpty(info.getTag())) {
                                tag.append(info.getTag());
                                tag.append("、");
                            }
                        }
                        if (tag.length() > 0) {
                            String tags = tag.substring(0, tag.length() - 1);
                            mTvTextJourney.setText(tags);
                        }
                    }
                }
                // The same key is also read as a list of UserTagInfo. When that list is present
                // and has tags, its joined text overwrites the summary set just above.
                ArrayList<UserTagInfo> tagListData = data.getParcelableArrayListExtra("TagInfoActivity_RESSULT_DATA_TAG_PEOPLE");
                if (tagListData != null) {
                    StringBuilder tag = new StringBuilder("");
                    for (UserTagInfo info : tagListData) {
                        if (!TextUtils.isEmpty(info.getTag())) {
                            tag.append(info.getTag());
                            tag.append("、");
                        }
                    }
                    if (tag.length() > 0) {
                        String tags = tag.substring(0, tag.length() - 1);
                        mTvTextJourney.setText(tags);
                    }
                }
            }
        }

    }


    @Override
    public void timePicker(String dateTime) {
        if (!TextUtils.isEmpty(dateTime)) {
            startTime = dateTime;
            isDetailTime = true;
            mTvStartTimeInfo.setText(DateUtil.formatTimeStringMonthAndDay2(dateTime, false));
        }
    }

    @Override
    public void otherItem(String item, String startTime) {
        mTvStartTimeInfo.setText(item);
        this.startTime = startTime;
        isDetailTime = false;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate so the bus does not keep a reference to this
        // finished activity.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TogetherCreateSuccessEvent event) {
        if (event != null) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Only for a new post started with prefilled info. The current places and time are written
        // back into that object and returned under "info" with RESULT_OK. Tags and ideas are not
        // copied.
        if (!mIsFromEdit && infoVo != null) {
            Intent intent = new Intent();
            String toPlace = getChooseCityInfo(mCitsToList, false);
            String fromPlace = mTvPlaceFromInfo.getText().toString().trim();

            infoVo.setUserId(Integer.valueOf(UserConfig.getInstance().getUserId()));
            infoVo.setFromPlace(discussCityFrom ? "商量决定" : fromPlace);
            infoVo.setFromPlacePostCode(discussCityFrom ? "8888" : CommonUtils.getPostCodeFromJson(fromPlace));
            infoVo.setToPlace(discussCityTo ? "商量决定" : toPlace);
            infoVo.setToPlacePostCode(discussCityTo ? "8888" : getChooseCityInfo(mCitsToList, true));
            infoVo.setGoTime(startTime);
            infoVo.setGoTimeType(isDetailTime ? 1 : 2);

            intent.putExtra("info", infoVo);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
        super.onBackPressed();
    }
}
