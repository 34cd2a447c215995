package com.evbevio.cyrivel.activity.main.together.start;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.evbevio.base.widget.BadgeAction;
import com.evbevio.repo.Repository;
import com.evbevio.repo.bean.AboutWithNewInfo;
import com.evbevio.repo.bean.Base;
import com.evbevio.repo.bean.CityInfo;
import com.evbevio.repo.bean.MessageCount;
import com.evbevio.repo.bean.TogetherUserCountInfo;
import com.evbevio.repo.di.DaggerRepoComponent;
import com.evbevio.repo.di.RepoModule;
import com.evbevio.cyrivel.ApplicationLike;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.HelpNewUserManager;
import com.evbevio.cyrivel.activity.page1.together.TogetherCreateActivity;
import com.evbevio.cyrivel.activity.page1.together.TogetherManageActivity;
import com.evbevio.cyrivel.activity.page1.together.TogetherMineActivity;
import com.evbevio.cyrivel.activity.page5.mine.setting.NewsDestinationActivity;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.glide.ImgLoader;
import com.evbevio.cyrivel.http.APIClient;
import com.evbevio.cyrivel.util.DateUtil;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.dialog.MeetStartTimeDialog;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.Calendar;

// 空态
public class TogetherEmptyFragment extends Fragment {


    @BindView(R.id.toolbar)
    Toolbar tbToolbar;

    @BindView(R.id.tvUserCount)
    TextView tvUserCount;

    @BindView(R.id.tvTogetherState)
    TextView tvTogetherState;


    @BindView(R.id.imgCity)
    ImageView imgCity;

    @BindView(R.id.tvCityNameCN)
    TextView tvCityNameCN;

    @BindView(R.id.tvCityTag)
    TextView tvCityTag;

    @BindView(R.id.tvCityNameENG)
    TextView tvCityNameENG;


    @BindView(R.id.btnSelectCity)
    TextView btnSelectCity;

    @BindView(R.id.textSetOffCity)
    TextView textSetOffCity;

    @BindView(R.id.btnSelectSetOffFrom)
    TextView btnSelectSetOffFrom;

    @BindView(R.id.textSetOffDate)
    TextView textSetOffDate;

    @BindView(R.id.btnSelectSetOffDate)
    TextView btnSelectSetOffDate;

    @BindView(R.id.btnConfirm)
    Button btnConfirm;

    @BindView(R.id.btnMyPlan)
    TextView btnMyPlan;

    private BadgeAction msgAction;
    private Handler mHandler = new Handler();
    private AboutWithNewInfo mTogetherInfo = new AboutWithNewInfo();
    private boolean flag_location_fail;

    private Repository repo;
    private String cityPinyin;

    public static TogetherEmptyFragment newInstance() {
        Bundle args = new Bundle();
        TogetherEmptyFragment fragment = new TogetherEmptyFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu is never called and the badges stay unset.
        setHasOptionsMenu(true);
        // Each fragment builds its own repository from its context.
        repo = DaggerRepoComponent.builder()
                .repoModule(new RepoModule(getContext()))
                .build()
                .repository();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_together_empty, container, false);
        // Views must be bound before showHelpTip, which posts on btnConfirm.
        ButterKnife.bind(this, rootView);
        showHelpTip();
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Defaults must be set before updateUI renders them.
        initToolbar();
        initSelection();
        updateUI();
    }

    private void showHelpTip() {
        // The 300 ms delay lets btnConfirm be laid out, so getLocationOnScreen returns real
        // coordinates. The activity check covers a fragment detached during the wait.
        btnConfirm.postDelayed(new Runnable() {
            @Override
            public void run() {
                int[] location = new int[2];
                if (null == getActivity()) {
                    return;
                }
                btnConfirm.getLocationOnScreen(location);
                int screenHeight = Utils.getInstance().getScreenHeight(getActivity());
                // The offset is the distance from the button's top to the screen bottom, minus
                // 45dp. Example: a 1920 px screen, a top at 1600 and 45dp = 135 px give 185.
                HelpNewUserManager.startTogetherSetTrip(getActivity(), screenHeight - location[1] - Utils.getInstance().dp2px(45, getContext()), Utils.getInstance().dp2px(30, getContext()));
            }
        }, 300);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both counts are refreshed on every resume, not only on creation.
        getOnlineUserCount();
        getUnreadMessageCount();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_together, menu);
        msgAction = (BadgeAction) MenuItemCompat.getActionProvider(menu.findItem(R.id.msg));
        final BadgeAction settingsAction = (BadgeAction) MenuItemCompat.getActionProvider(menu.findItem(R.id.menu_settings));
        // Icons start with no count; getUnreadMessageCount fills the message badge later.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                settingsAction.setIcon(R.drawable.ic_settings_notice_disable);
                settingsAction.setMessageCount(null);
                settingsAction.setOnClickListener(R.id.menu_settings, mActionListener);
                msgAction.setIcon(R.drawable.btn_about_with_manager);
                msgAction.setMessageCount(null);
                msgAction.setOnClickListener(R.id.msg, mActionListener);
            }
        });
    }

    private BadgeAction.ActionListener mActionListener = new BadgeAction.ActionListener() {
        @Override
        public void onClick(int id) {
            switch (id) {
                case R.id.menu_settings:
                    // In this state the settings action only explains itself with a toast.
                    Toast.makeText(getContext(), "当前有约伴才可以设置约伴提醒哦！", Toast.LENGTH_SHORT).show();
                    APIClient.reportClick("2.8.0");
                    break;
                case R.id.msg:
                    TogetherManageActivity.Companion.launcher(getContext());
                    break;
            }
        }
    };


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed results change nothing and skip the redraw.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == 100) { // 选择目的地
            if (data.hasExtra("resultDiscussCity")) {
                mTogetherInfo.setToPlace("");
                mTogetherInfo.setToPlacePostCode("8888");

            } else {
                String city = data.getStringExtra("result");
                String postCode = data.getStringExtra("com.evbevio.cyrivel.activity.mine.setting.EXTRA_POST_CODE");
                String cityPinyin = data.getStringExtra("com.evbevio.cyrivel.activity.mine.setting.EXTRA_KEY_CITY_PIN_YIN");

                String oldToPlace = mTogetherInfo.getToPlace();
                String oldToPlacePostCode = mTogetherInfo.getToPlacePostCode();

                // A destination post code of "8888" is only ever written by the discuss branch
                // above. It counts as an empty list, so the new code starts the list instead of
                // being appended after it. Only in this case does the picked pinyin replace the
                // English name.
                if ("8888".equals(oldToPlacePostCode)) {
                    oldToPlacePostCode = "";
                    this.cityPinyin = cityPinyin;
                }


                //最多5个城市
                if (getCityArray().length >= 5) {
                    Toast.makeText(getContext(), "目的地城市最多只能选择5个", Toast.LENGTH_SHORT).show();
                } else {
                    // Names and post codes are appended in step, so index 0 of each array refers
                    // to the same city; updateUI relies on that. Example: "北京" plus "上海" gives
                    // "北京,上海".
                    if (TextUtils.isEmpty(oldToPlace)) {
                        oldToPlace = city;
                    } else {
                        oldToPlace = oldToPlace + "," + city;
                    }
                    mTogetherInfo.setToPlace(oldToPlace);

                    if (TextUtils.isEmpty(oldToPlacePostCode)) {
                        oldToPlacePostCode = postCode;
                    } else {
                        oldToPlacePostCode = oldToPlacePostCode + "," + postCode;
                    }
                    mTogetherInfo.setToPlacePostCode(oldToPlacePostCode);
                }

            }
        } else if (requestCode == 101) { // 选择出发地
            if (data.hasExtra("resultDiscussCity")) {
                mTogetherInfo.setFromPlace("");
                mTogetherInfo.setFromPlacePostCode("8888");

            } else {
                String city = data.getStringExtra("result");
                String postCode = data.getStringExtra("com.evbevio.cyrivel.activity.mine.setting.EXTRA_POST_CODE");
                // A result without a post code leaves the previous origin untouched.
                if (!TextUtils.isEmpty(postCode)) {
                    mTogetherInfo.setFromPlace(city);
                    mTogetherInfo.setFromPlacePostCode(postCode);
                }
            }
            // After any successful origin pick, updateUI shows the stored origin instead of the
            // "定位中" placeholder and its polling.
            flag_location_fail = false;
        } else if (requestCode == 102) { // 确认
            // The whole info object is replaced by the one returned from the create screen.
            mTogetherInfo = data.getParcelableExtra("info");
        }

        updateUI();
    }

    @OnClick({R.id.btnSelectCity, R.id.btnSelectSetOffFrom, R.id.btnSelectSetOffDate, R.id.btnConfirm, R.id.btnMyPlan})
    void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.btnSelectCity:
                // Both ends of the list are wrapped in commas, so every code is enclosed by
                // commas. Example: "100000" is sent as ",100000,".
                startCitySelect(getContext(), 16, 2, 100, "," + mTogetherInfo.getToPlacePostCode() + ","); // 目的地集合
                APIClient.reportClick("2.1.0");

                break;

            case R.id.btnSelectSetOffFrom:
                startCitySelect(getContext(), 16, 1, 101, ""); // 出发地
                APIClient.reportClick("2.1.3");
                break;

            case R.id.btnSelectSetOffDate: //出发时间
                // The dialog preselects normal mode only when goTimeType is 1.
                MeetStartTimeDialog mDialog = new MeetStartTimeDialog(getContext(), mTogetherInfo.getGoTimeType() == 1, mTogetherInfo.getGoTime());
                mDialog.onlyDiscussOption(true);
                mDialog.setDialogItemListener(new MeetStartTimeDialog.OnDialogItemClickListener() {
                    @Override
                    public void timePicker(String selectedTime) {
                        // An empty selection is ignored and the previous time kept.
                        if (!TextUtils.isEmpty(selectedTime)) {
                            mTogetherInfo.setGoTime(selectedTime);
                            mTogetherInfo.setGoTimeType(1); // 普通模式
                            updateUI();
                        }
                    }

                    @Override
                    public void otherItem(String time, String itemTag) {
                        // The item tag is stored in place of a date, with type 2.
                        mTogetherInfo.setGoTime(itemTag);
                        mTogetherInfo.setGoTimeType(2); // 缺省模式
                        updateUI();

                    }
                });
                mDialog.show();
                APIClient.reportClick("2.1.6");
                break;

            case R.id.btnConfirm: // 确认
                Log.v("vegeta", mTogetherInfo.toString());

                Intent intent = new Intent(getContext(), TogetherCreateActivity.class);
                intent.putExtra("TogetherCreateActivity_EXTRA_KEY_IS_EDIT_TOGETHER", false);
                // The current selection is sent as the starting data, and request 102 brings back
                // the edited copy.
                intent.putExtra("TogetherCreateActivity_EXTRA_KEY_UPDATE_INFO", mTogetherInfo);
                startActivityForResult(intent, 102);
                APIClient.reportClick("2.1.9");
                break;

            case R.id.btnMyPlan: // 我的约计划
                navigateTogetherInfo();
                break;
        }
    }


    private void initToolbar() {
        if (tbToolbar != null) {
            ((AppCompatActivity) getActivity()).setSupportActionBar(tbToolbar);
            if (tbToolbar.getNavigationIcon() != null) {
                tbToolbar.setNavigationOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getActivity().onBackPressed();
                    }
                });
            }
            ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
    }

    /**
     * Defaults to a single destination whose name, post code and pinyin match. The origin comes
     * from the app's current city, and an empty city marks location as failed.
     */
    private void initSelection() {
        // 初始化 约伴信息
        mTogetherInfo.setToPlace("北京");
        cityPinyin = "BeiJing";
        mTogetherInfo.setToPlacePostCode("100000");

        if (TextUtils.isEmpty(ApplicationLike.currentCity)) {
            flag_location_fail = true;
        }
        mTogetherInfo.setFromPlace(ApplicationLike.currentCity);
        mTogetherInfo.setFromPlacePostCode(ApplicationLike.currentCityPostCode);

        Calendar mCal = Calendar.getInstance();
        // The default departure is three days from today, in normal mode.
        mCal.add(Calendar.DAY_OF_MONTH, 3);
        mTogetherInfo.setGoTime(DateUtil.formatTimeStr(mCal.getTimeInMillis()));
        mTogetherInfo.setGoTimeType(1); // 普通模式
    }

    /**
     * 启动城市选择
     *
     * @param context
     * @param destination : 选择类型
     * @param subtype     : 约伴选择子类型
     * @param reqCode
     * @param postCodes   : 已经选择的目的地城市postCode 集合
     */
    private void startCitySelect(Context context, int destination, @IntRange(from = 0, to = 3) int subtype, int reqCode, String postCodes) {
        Intent intent = new Intent(context, NewsDestinationActivity.class);
        intent.putExtra("destination", destination);
        intent.putExtra(NewsDestinationActivity.EXTRA_TOGETHER_CHOOSE_CITY_SUBTYPE, subtype);
        intent.putExtra(NewsDestinationActivity.EXTRA_SELECTED_POSTCODE_LIST, postCodes);

        startActivityForResult(intent, reqCode);
    }

    private void getOnlineUserCount() {
        repo.queryAboutWithCount()
                .subscribe(new Observer<Base<TogetherUserCountInfo>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Base<TogetherUserCountInfo> base) {
                        TogetherUserCountInfo result = base.getResult();
                        // A null result keeps whatever count text was shown before.
                        if (result == null) {
                            return;
                        }
                        String text = result.getCount() + "人";
                        tvUserCount.setText(text);

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void getUnreadMessageCount() {
        repo.getUnreadMsg(UserConfig.getInstance().getUserId())
                .filter(base -> {
                    // Only result code 10000 continues the chain. Any other code toasts the server
                    // message, and null results are filtered out after it.
                    boolean success = base.getResultCode() == 10000;
                    if (!success) {
                        Toast.makeText(getContext(), base.getResultMsg(), Toast.LENGTH_SHORT).show();
                    }
                    return success;
                })
                .map(Base::getResult)
                .filter(messageCount -> messageCount != null)
                .subscribe(new Observer<MessageCount>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(MessageCount messageCount) {
                        // The response can arrive before onCreateOptionsMenu has run. The count is
                        // then dropped until the next resume.
                        if (null == msgAction) {
                            return;
                        }
                        // A count of zero passes null, which leaves the badge without a number.
                        msgAction.setMessageCount(messageCount.getMsgCount() > 0 ? Integer.toString(messageCount.getMsgCount()) : null);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 约伴信息
     */

    private void updateUI() {

        // An empty destination list is rendered as the discuss state with fixed text and a fixed
        // image.
        if (TextUtils.isEmpty(mTogetherInfo.getToPlace())) { //商量地
            tvCityNameCN.setText("商量决定");
            Glide.with(getContext()).load(R.drawable.img_destination_city_discuss).into(imgCity);
            tvCityNameENG.setText("Business decision");


        } else {
            // Only the first destination drives the Chinese name and the image lookup. The English
            // line shows cityPinyin, which changes only after a discuss reset.
            tvCityNameCN.setText(getCityArray()[0]);
            // 加载城市图片
            repo.getCityInfo(getPostCodeArray()[0], UserConfig.getInstance().getUserId())
                    .subscribe(new Observer<Base<CityInfo>>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(Base<CityInfo> cityInfoBase) {
                            CityInfo result = cityInfoBase.getResult();
                            if (result == null) {
                                return;
                            }
                            String img = result.getImg();
                            ImgLoader.display(getContext(), true,
                                    img, imgCity);
                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onComplete() {

                        }
                    });
            tvCityNameENG.setText(cityPinyin);

        }


        tvCityTag.setText(buildCityNameTag());


        // Polls every 2000 ms, reposting itself until ApplicationLike.currentCity is non-empty. It
        // only changes the button text and never writes the city into mTogetherInfo. Each updateUI
        // call made while the flag is set starts its own loop.
        if (flag_location_fail) { //定位失败
            btnSelectSetOffFrom.setText("定位中");
            // 延迟再定位
            final Runnable getLocations = new Runnable() {
                @Override
                public void run() {
                    if (TextUtils.isEmpty(ApplicationLike.currentCity)) {
                        btnSelectSetOffFrom.postDelayed(this, 2000);
                    } else {
                        btnSelectSetOffFrom.setText(ApplicationLike.currentCity);
                    }
                }
            };
            btnSelectSetOffFrom.postDelayed(getLocations, 2000);
        } else {
            if (TextUtils.isEmpty(mTogetherInfo.getFromPlace())) {
                btnSelectSetOffFrom.setText("商量决定");
            } else {
                btnSelectSetOffFrom.setText(mTogetherInfo.getFromPlace());
            }
        }


        // A departure value of "1" is shown as the discuss text rather than parsed as a date.
        if ("1".equals(mTogetherInfo.getGoTime())) {
            btnSelectSetOffDate.setText("商量决定");
        } else {
            btnSelectSetOffDate.setText(DateUtil.formatTimeStringMonthAndDay2(mTogetherInfo.getGoTime(), false));
        }

    }

    private void navigateTogetherInfo() {
        TogetherMineActivity.actionStart(getContext(), UserConfig.getInstance().getUserId());
    }

    /**
     * Splits on commas and returns null only when no destination is set. An empty string still
     * yields one element.
     */
    private String[] getCityArray() {
        if (mTogetherInfo.getToPlace() != null) {
            return mTogetherInfo.getToPlace().split(",");
        }
        return null;
    }

    private String[] getPostCodeArray() {
        if (mTogetherInfo.getToPlacePostCode() != null) {
            return mTogetherInfo.getToPlacePostCode().split(",");
        }
        return null;
    }

    /**
     * The tag appears only for two or more cities. Example: three cities give "等3个目的地", and a
     * single city gives an empty string.
     */
    private String buildCityNameTag() {
        String ret = "";
        StringBuilder sb = new StringBuilder("");

        int length = getCityArray().length;
        if (length >= 2) {
            sb.append("等");
            sb.append(getCityArray().length);
            sb.append("个目的地");
            ret = sb.toString();
        }

        return ret;

    }

}
