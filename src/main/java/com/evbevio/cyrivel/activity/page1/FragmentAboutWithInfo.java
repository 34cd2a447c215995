/*
 * Edits a trip-partner post: the from-place, a list of destination cities, a start time, a trip
 * type and a free-text plan. On finish it checks the inputs and posts an AboutWithEvent through
 * EventBus. The inflated root view is cached in a field and reused when the view is recreated, and
 * mRootViewReused gates the one-time work: seeding the from-place, loading destinations from
 * mOldInfo, and adding listeners and the item decoration. When the fragment is built with an
 * AboutWithNewlInfo argument, onCreate stores it in mOldInfo, initData prefills the form from it,
 * and the posted event is marked as an edit. Picked values come back through the dialog callbacks
 * and through onActivityResult from the city chooser.
 */
package com.evbevio.cyrivel.activity.page1;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.evbevio.cyrivel.ApplicationLike;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.page5.mine.setting.NewsDestinationActivity;
import com.evbevio.cyrivel.adapter.TripCityToAdapter;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.event.AboutWithEvent;
import com.evbevio.cyrivel.http.APIClient;
import com.evbevio.cyrivel.model.AboutWithNewlInfo;
import com.evbevio.cyrivel.model.TripCity;
import com.evbevio.cyrivel.util.CommonUtils;
import com.evbevio.cyrivel.util.DateUtil;
import com.evbevio.cyrivel.util.KeyboardStatusDetector;
import com.evbevio.cyrivel.util.OnRecyclerItemClickListener;
import com.evbevio.cyrivel.util.RecyclerDecoration;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.dialog.ChooseTripTypeDialog;
import com.evbevio.cyrivel.view.dialog.MeetStartTimeDialog;

import java.util.ArrayList;
import java.util.Calendar;

import org.greenrobot.eventbus.EventBus;

/**
 * 约伴 信息编辑 fragment
 */

public class FragmentAboutWithInfo extends Fragment implements MeetStartTimeDialog.OnDialogItemClickListener,
        ChooseTripTypeDialog.ChooseTypeListener {
    private static final String KEY_UPDATE_ABOUT_WITH_INFO = "FragmentAboutWithInfo_KEY_UPDATE_ABOUT_WITH_INFO";
    /**
     * These two request codes tell onActivityResult whether a chooser result is for the from-place
     * or for a new destination.
     */
    private static final int REQUEST_CHOOSE_CITY_FROM = 272;
    private static final int REQUEST_CHOOSE_CITY_TO = 273;

    @BindView(R.id.tv_place_from_info)
    TextView mTvPlaceFromInfo;
    @BindView(R.id.tv_place_to_info)
    TextView mTvPlaceToInfo;
    @BindView(R.id.tv_start_time_info)
    TextView mTvStartTimeInfo;
    @BindView(R.id.et_trip_dest)
    EditText mEtTripDest;
    @BindView(R.id.tv_choose_about_with_type)
    TextView mTvChooseType;
    @BindView(R.id.rv_city_to)
    RecyclerView mRvCityTo;
    @BindView(R.id.tv_about_with_info_finish)
    TextView mTvFinish;

    Unbinder unbinder;

    /**
     * Indexes into types and updateTypes, and starts at 1 so a new post defaults to the first
     * travel entry.
     */
    private int chooseType = 1;
    private Context mContext;
    private FragmentActivity mActivity;
    private View mRootView;
    private boolean mRootViewReused;
    private String startTime;
    private AboutWithNewlInfo mOldInfo;
    /**
     * This list lives on the fragment, not the view, so it survives view recreation, which is why
     * initData fills it from mOldInfo only when the view is new.
     */
    private ArrayList<TripCity> mCitsToList = new ArrayList<>();

    private String travelDest;
    /**
     * True when startTime holds a concrete date string, false when it holds a preset code such as
     * "1"; the start-time dialog receives it to pick its mode.
     */
    private boolean isDetailTime = true;
    private TripCityToAdapter mCityToAdapter;
    /**
     * Pixel offset (25dp) used to lift the parent layout while the soft keyboard is shown.
     */
    private int mInputScorllHeight;
    /**
     * 出发地的城市编码, 为空时点击完成会根据出发地名称获取
     */
    private String mTempPostCode;

    /**
     * Parallel to types by index, so entry i gives the icon for types[i]; index 0 repeats index 1.
     */
    public static final int[] updateTypes = {R.drawable.icon_travel_small, R.drawable.icon_travel_small,
            R.drawable.icon_business_small, R.drawable.icon_relax_small, R.drawable.icon_go_home_small
    };

    private static final String[] types = {"旅游", "旅游", "出差", "散心", "回家"};

    public static FragmentAboutWithInfo newInstance() {
        return new FragmentAboutWithInfo();
    }

    public static FragmentAboutWithInfo newInstance(AboutWithNewlInfo info) {
        FragmentAboutWithInfo aboutWithInfo = new FragmentAboutWithInfo();
        Bundle bundle = new Bundle();
        bundle.putParcelable(KEY_UPDATE_ABOUT_WITH_INFO, info);
        aboutWithInfo.setArguments(bundle);
        return aboutWithInfo;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mActivity = getActivity();
        mContext = getContext();
        // Read before any inflation, so it is true only when a previous onCreateView already built
        // the view.
        mRootViewReused = mRootView != null;
        if (mRootView == null) {
            mRootView = LayoutInflater.from(mActivity).inflate(R.layout.fragment_about_with_info, null);
        } else {
            // A cached view may still be attached to its old container, and Android refuses to add
            // a view that already has a parent, so it is detached first.
            ViewGroup parent = (ViewGroup) mRootView.getParent();
            if (parent != null) {
                parent.removeView(mRootView);
            }
        }
        initView();
        initData();
        if (!mRootViewReused) {
            // Listeners are attached once per cached view; running this again would stack
            // duplicate text watchers and keyboard handlers.
            initEvent();
        }
        mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        return mRootView;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            mOldInfo = arguments.getParcelable(KEY_UPDATE_ABOUT_WITH_INFO);
        }
    }

    private void initData() {
        mInputScorllHeight = Utils.getInstance().dp2px(25, mContext);
        // Seeds the from-place only on first inflation, so a place chosen earlier is not
        // overwritten when the view is rebuilt.
        if (!mRootViewReused && !TextUtils.isEmpty(ApplicationLike.currentCity)) {
            mTvPlaceFromInfo.setText(ApplicationLike.currentCity);
        }
        // Defaults the start to three days from now, for example the 13th when today is the 10th,
        // shown as month and day.
        if (TextUtils.isEmpty(startTime)) {
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.DATE, 3);
            startTime = DateUtil.formatTimeStr(calendar.getTimeInMillis());
            isDetailTime = true;
            mTvStartTimeInfo.setText(DateUtil.formatTimeStringMonthAndDay2(startTime, false));
        }

        if (mOldInfo != null) {
            String toPlace = mOldInfo.getToPlace();
            String toPlacePostCode = mOldInfo.getToPlacePostCode();
            // Destinations are stored as two comma-joined strings, names and codes, which are
            // split and paired by index.
            if (!mRootViewReused && !(TextUtils.isEmpty(toPlace) || TextUtils.isEmpty(toPlacePostCode))) {
                String[] toPlaceArr = toPlace.split(",");
                String[] toPlacePostCodeArr = toPlacePostCode.split(",");
                // Pairs are built only when every name has a code at the same index; with fewer
                // codes than names nothing is loaded, so the index never goes out of bounds.
                if (toPlaceArr.length <= toPlacePostCodeArr.length) {
                    for (int i = 0; i < toPlaceArr.length; i++) {
                        TripCity city = new TripCity(toPlaceArr[i], toPlacePostCodeArr[i]);
                        mCitsToList.add(city);
                    }
                    updateRvUI();
                    mCityToAdapter.notifyDataSetChanged();
                }
            }
            if (!TextUtils.isEmpty(mOldInfo.getFromPlace())) {
                String fromPlace = mOldInfo.getFromPlace();
                mTempPostCode = mOldInfo.getFromPlacePostCode();
                mTvPlaceFromInfo.setText(fromPlace);
            }

            String goTime = mOldInfo.getGoTime();
            if (!TextUtils.isEmpty(goTime)) {
                startTime = goTime;
                isDetailTime = false;
                // Preset codes "1", "2" and "3" map to fixed labels and clear isDetailTime; any
                // other value is treated as a date and restores it to true.
                if ("1".equals(goTime)) {
                    mTvStartTimeInfo.setText("商量决定");
                } else if ("2".equals(goTime)) {
                    mTvStartTimeInfo.setText("2个月内");
                } else if ("3".equals(goTime)) {
                    mTvStartTimeInfo.setText("3个月内");
                } else {
                    isDetailTime = true;
                    mTvStartTimeInfo.setText(DateUtil.formatTimeStringMonthAndDay2(goTime, false));
                }
            }

            if (!TextUtils.isEmpty(mOldInfo.getTravelDest())) {
                chooseType = 1;
                // Scanning from 1 means the duplicated first travel label resolves to 1, and an
                // unknown label also leaves chooseType at 1 while its text is still shown.
                for (int i = 1; i < types.length; i++) {
                    if (types[i].equals(mOldInfo.getTravelDest())) {
                        chooseType = i;
                        break;
                    }
                }
                mTvChooseType.setCompoundDrawablesWithIntrinsicBounds(0, updateTypes[chooseType], 0, 0);
                mTvChooseType.setText(mOldInfo.getTravelDest());
            }

            if (!TextUtils.isEmpty(mOldInfo.getTravelPlan())) {
                mEtTripDest.setText(mOldInfo.getTravelPlan());
                // Puts the cursor after the prefilled plan text.
                mEtTripDest.setSelection(mEtTripDest.length());
            }
        }

    }

    private void initEvent() {
        mRvCityTo.addOnItemTouchListener(new OnRecyclerItemClickListener(mRvCityTo) {
            @Override
            public void onItemClick(final RecyclerView.ViewHolder viewHolder, final int position) {
                // Highlights the tapped city while its delete popup is open; the dismiss listener
                // below restores the normal background.
                viewHolder.itemView.setBackgroundResource(R.drawable.bg_trip_city_press);
                final PopupWindow popupWindow = CommonUtils.showDeletPopupWindow(mContext, false, viewHolder.itemView);
                popupWindow.getContentView().findViewById(R.id.tv_popupwindow_data_card_btn_left).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Removes the city at the position captured when it was tapped, then
                        // toggles between the list and the placeholder text if the list became
                        // empty.
                        mCitsToList.remove(position);
                        mCityToAdapter.notifyDataSetChanged();
                        popupWindow.dismiss();
                        updateRvUI();
                    }
                });

                popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        viewHolder.itemView.setBackgroundResource(R.drawable.bg_trip_city_nomal);
                    }
                });
            }

            @Override
            public void onItemLongClick(RecyclerView.ViewHolder viewHolder, int position) {

            }
        });

        mEtTripDest.addTextChangedListener(new TextWatcher() {
            // Starting at 2000 ms makes the first over-length edit always show the toast, because
            // the current time minus 2000 exceeds 2000; after that it shows at most once per two
            // seconds.
            private long showTime = 2000;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 100) {
                    if (System.currentTimeMillis() - showTime > 2000) {
                        showTime = System.currentTimeMillis();
                        Utils.getInstance().showTextToast("最多100个字");
                    }
                    // Trims the text to 100 characters, for example 105 down to 100. The setText
                    // that follows fires this watcher again, but the length is then 100, so it
                    // does not loop.
                    s.delete(100, s.length());
                    mEtTripDest.setText(s);
                    mEtTripDest.setSelection(mEtTripDest.length());
                }
            }
        });

        // The Done action and the Enter key both only hide the keyboard, and returning true
        // consumes the event so Enter inserts no newline.
        mEtTripDest.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean isEnter = false;
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    isEnter = true;
                    hideSoftInput();
                }
                return isEnter;
            }
        });
        mEtTripDest.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    hideSoftInput();
                    return true;
                }
                return false;
            }
        });
        KeyboardStatusDetector detector = new KeyboardStatusDetector();
        detector.registerView(mRootView).setVisibilityListener(new KeyboardStatusDetector.KeyboardVisibilityListener() {
            @Override
            public void onVisibilityChanged(boolean keyboardVisible) {
                if (keyboardVisible) {
                    // Shifts the fragment's parent rather than the root view, and skips the shift
                    // when the root is not attached.
                    View rootLayout = (View) mRootView.getParent();
                    if (rootLayout != null) {
                        rootLayout.setTranslationY(-mInputScorllHeight);
                    }
                } else {
                    View rootLayout = (View) mRootView.getParent();
                    if (rootLayout != null) {
                        rootLayout.setTranslationY(0);
                    }
                }
            }
        });
    }

    private void initView() {
        // Rebinding runs on every onCreateView, because onDestroyView unbinds while the cached
        // root view stays alive.
        unbinder = ButterKnife.bind(this, mRootView);
        mRvCityTo.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        if (!mRootViewReused) {
            // Added only on first inflation; the RecyclerView is part of the cached view, so
            // adding it again would stack the 8dp spacing.
            mRvCityTo.addItemDecoration(new RecyclerDecoration(mContext, 0, 0, Utils.dip2px(mContext, 8), 0, mContext.getResources().getColor(R.color.transparent)));
        }
        // The adapter shares mCitsToList itself, so changes to the list show up after
        // notifyDataSetChanged.
        mCityToAdapter = new TripCityToAdapter(mCitsToList, mContext);
        mRvCityTo.setAdapter(mCityToAdapter);
        updateRvUI();
    }

    private void updateRvUI() {
        // Exactly one of the city list and the "to" placeholder text is visible, depending on
        // whether any destination is set.
        mRvCityTo.setVisibility(mCitsToList.isEmpty() ? View.INVISIBLE : View.VISIBLE);
        mTvPlaceToInfo.setVisibility(mCitsToList.isEmpty() ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @OnClick({R.id.ll_choose_start_time, R.id.rl_choose_type, R.id.tv_about_with_info_finish, R.id.ll_choose_place_from, R.id.rl_add_place_to})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_choose_start_time:
                // Rebuilds the three-days-ahead default if startTime is empty, so the dialog
                // always opens with a value.
                if (TextUtils.isEmpty(startTime)) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.add(Calendar.DATE, 3);
                    startTime = DateUtil.formatTimeStr(calendar.getTimeInMillis());
                    isDetailTime = true;
                }

                MeetStartTimeDialog dialog = new MeetStartTimeDialog(getContext(), isDetailTime, startTime);
                dialog.setDialogItemListener(this);
                dialog.show();
                break;

            case R.id.rl_add_place_to:
                // The add button refuses a sixth destination and shows a toast instead of opening
                // the chooser.
                if (mCitsToList.size() >= 5) {
                    Utils.getInstance().showTextToast(R.string.max_5_places);
                    break;
                }
                // The codes already picked are passed to the chooser in the form built by
                // getSelectedCityPostCodeList.
                NewsDestinationActivity.actionActivity(getContext(), 9, 0, REQUEST_CHOOSE_CITY_TO, getSelectedCityPostCodeList());
                break;

            case R.id.rl_choose_type:
                ChooseTripTypeDialog chooseTypeDialog = new ChooseTripTypeDialog(getContext(), chooseType, 1);
                chooseTypeDialog.setTypeListener(this);
                chooseTypeDialog.show();
                break;

            case R.id.tv_about_with_info_finish:
                updateAboutInfo();
                break;

            case R.id.ll_choose_place_from:
                NewsDestinationActivity.actionActivity(getContext(), 9, REQUEST_CHOOSE_CITY_FROM);
                break;
            default:
                break;
        }
    }

    /**
     * 获取已经添加的地址的编码
     */
    private String getSelectedCityPostCodeList() {
        // The result starts with a comma and each code is followed by one, so codes 110 and 310
        // give ",110,310," and every code sits between commas; an empty list gives ",".
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(",");
        for (TripCity city : mCitsToList) {
            stringBuilder.append(city.getToPostCode());
            stringBuilder.append(",");
        }
        return stringBuilder.toString();
    }

    /**
     * 点击完成
     */
    private void updateAboutInfo() {
        // Checks run in order, and the first failure shows its toast and stops without posting
        // anything.
        if (mCitsToList.isEmpty()) {
            Utils.getInstance().showTextToast(R.string.tip_choose_place_to);
            return;
        }

        // Holds the comma-joined destination names, not codes, and is sent as the to-place.
        String toPostCode = getChooseCityInfo(mCitsToList, false);
        if (TextUtils.isEmpty(toPostCode)) {
            Utils.getInstance().showTextToast(R.string.tip_choose_place_to);
            return;
        }
        String fromPlace = mTvPlaceFromInfo.getText().toString().trim();
        if (TextUtils.isEmpty(fromPlace)) {
            Utils.getInstance().showTextToast(R.string.tip_choose_place_from);
            return;
        }
        // This local copy of the displayed label only has to be non-empty; the value sent below is
        // the field this.startTime, a date string or preset code.
        String startTime = mTvStartTimeInfo.getText().toString().trim();
        if (TextUtils.isEmpty(startTime)) {
            Utils.getInstance().showTextToast(R.string.tip_choose_start_time);
            return;
        }
        String travelPlan = mEtTripDest.getText().toString().trim();
        if (TextUtils.isEmpty(travelPlan)) {
            Utils.getInstance().showTextToast(R.string.tip_write_dest);
            return;
        }

        // Rejects a post when any destination name equals the from-place text.
        boolean isSameToPlace = false;
        for (TripCity city : mCitsToList) {
            String toPlace = city.getToPlace();
            if (!TextUtils.isEmpty(toPlace)) {
                if (toPlace.equals(fromPlace)) {
                    isSameToPlace = true;
                    break;
                }
            }
        }

        if (isSameToPlace) {
            Utils.getInstance().showTextToast(R.string.not_same_place);
            return;
        }


        AboutWithNewlInfo newlInfo = new AboutWithNewlInfo();
        newlInfo.setToPlace(toPostCode);
        newlInfo.setFromPlace(fromPlace);
        newlInfo.setGoTime(this.startTime);
        newlInfo.setTravelDest(mTvChooseType.getText().toString().trim());
        newlInfo.setTravelPlan(travelPlan);
        newlInfo.setUserId(UserConfig.getInstance().getUserId());

        /*
         * 出发地编码为空时, 根据出发地名称获取
         */
        if (TextUtils.isEmpty(mTempPostCode)) {
            String fromPlacePostcode = CommonUtils.getPostCodeFromJson(fromPlace);
            newlInfo.setFromPlacePostCode(fromPlacePostcode);
        } else {
            newlInfo.setFromPlacePostCode(mTempPostCode);
        }

        // In edit mode the fields this form does not edit, and the id, are carried over from the
        // original post.
        if (mOldInfo != null) {
            newlInfo.setBackGroundImage(mOldInfo.getBackGroundImage());
            newlInfo.setTravelDescribe(mOldInfo.getTravelDescribe());
            newlInfo.setId(mOldInfo.getId());
        }

        // Names and codes are joined from the same list in the same order, so index i of each
        // refers to the same city.
        String toPostcode = getChooseCityInfo(mCitsToList, true);
        newlInfo.setToPlacePostCode(toPostcode);
        AboutWithEvent event = new AboutWithEvent();
        event.setInfo(newlInfo);
        // Listeners receive the info through the event, and the flag marks whether it edits an
        // existing post.
        event.setFromEdit(mOldInfo != null);
        EventBus.getDefault().post(event);
        APIClient.reportClick("2.1.1");
    }

    @Override
    public void timePicker(String time) {
        // An empty time is ignored, so the previous selection stays.
        if (!TextUtils.isEmpty(time)) {
            this.startTime = time;
            isDetailTime = true;
            mTvStartTimeInfo.setText(DateUtil.formatTimeStringMonthAndDay2(time, false));
        }
    }

    @Override
    public void otherItem(String itemValue, String timeCode) {
        mTvStartTimeInfo.setText(itemValue);
        // A preset choice stores its code as startTime and shows the dialog's label, matching what
        // initData does for codes "1" to "3".
        startTime = timeCode;
        isDetailTime = false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (data == null) {
                return;
            }
            if (requestCode == REQUEST_CHOOSE_CITY_FROM) {
                String result = data.getStringExtra("result");
                String postCode = data.getStringExtra("com.evbevio.cyrivel.activity.mine.setting.EXTRA_POST_CODE");
                // The code is stored even when empty. In that case the shown place is left
                // unchanged, and on finish the code is looked up from that name.
                mTempPostCode = postCode;
                if (TextUtils.isEmpty(mTempPostCode)) {
                    return;
                }
                mTvPlaceFromInfo.setText(result);
            } else if (requestCode == REQUEST_CHOOSE_CITY_TO) {
                String result = data.getStringExtra("result");
                String postCode = data.getStringExtra("com.evbevio.cyrivel.activity.mine.setting.EXTRA_POST_CODE");
                // The new city is added with whatever code came back; the five-city limit is
                // checked before the chooser opens, not here.
                mCitsToList.add(new TripCity(result, postCode));
                mCityToAdapter.notifyDataSetChanged();
                updateRvUI();
            }
        }
    }

    /**
     * Joins names or codes with commas, for example "A,B" from cities A and B, by dropping the
     * trailing comma. The list must be non-empty, which updateAboutInfo checks before calling
     * this.
     */
    private String getChooseCityInfo(ArrayList<TripCity> mCitsToList, boolean isPostCode) {
        StringBuilder stringBuilder = new StringBuilder();
        for (TripCity city : mCitsToList) {
            stringBuilder.append(isPostCode ? city.getToPostCode() : city.getToPlace());
            stringBuilder.append(",");
        }
        return stringBuilder.substring(0, stringBuilder.length() - 1);
    }

    @Override
    public void chooseType(int position, String typeValue) {
        chooseType = position;
        travelDest = typeValue;
        // position indexes updateTypes directly, so the dialog has to report values from 0 to 4.
        mTvChooseType.setCompoundDrawablesWithIntrinsicBounds(0, updateTypes[position], 0, 0);
        mTvChooseType.setText(typeValue);
    }

    public void hideSoftInput() {
        InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard only while the input method is active and the activity is not
        // finishing, and only when some view has focus to supply a window token.
        if (inputMethodManager.isActive() && !getActivity().isFinishing()) {
            View view = getActivity().getCurrentFocus();
            if (view != null) {
                inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }
}
