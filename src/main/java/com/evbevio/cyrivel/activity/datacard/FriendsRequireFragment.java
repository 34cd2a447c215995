/*
 * Lets the user pick up to four "doing" goals and a friend type and sex, writing each choice into
 * a DataCardInfo. Goals come from paged grids of preset options or from custom text, and appear as
 * tappable chips in mDoingNLLL. getGoal fills the pages and builds the ViewPager; findFriend fills
 * the friend-type list and the summary line. Outside update mode both requests run from
 * onCreateView; in update mode nothing is fetched there, and loadData is the public entry that
 * runs them. The chip container and the card's doWhat list are kept in step by adding and removing
 * through the same helpers, and a select value of "2" marks an option as chosen.
 */
package com.evbevio.cyrivel.activity.datacard;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.adapter.FriendsRequireAdapter;
import com.evbevio.cyrivel.adapter.PagerViewAdapter;
import com.evbevio.cyrivel.http.APIClient;
import com.evbevio.cyrivel.model.DataCardDoingInfo;
import com.evbevio.cyrivel.model.DataCardInfo;
import com.evbevio.cyrivel.model.DataCardOptionItem;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.util.RequestCallBackChild;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.NewLineLinearLayout;
import com.evbevio.cyrivel.view.RoundImageView;
import com.evbevio.cyrivel.view.dialog.DataCardCustomDialog;
import com.evbevio.cyrivel.view.dialog.DataCardDialog;
import com.evbevio.cyrivel.view.dialog.SimpleHUD;
import com.evbevio.cyrivel.view.view.indicator.CirclePageIndicator;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * Answers two kinds of click: view clicks for the find row, next and previous, and option-tile
 * clicks from every page's FriendsRequireAdapter.
 */
public class FriendsRequireFragment extends Fragment implements View.OnClickListener, FriendsRequireAdapter.OnClickListener {

    private TextView mQuestionTV;
    private NewLineLinearLayout mDoingNLLL;
    private ViewPager mRequireVP;
    private CirclePageIndicator mIndicator;
    private TextView mFindTV;
    private Button mNextBT;
    private View mPreviousIV;

    private View mHeadPromptLL;
    private View mHeadPeopleRL;
    private TextView mPeopleNumTV;

    /**
     * Pages of at most six goal options each, in server order; index j here lines up with index j
     * of mRequireViewList.
     */
    private List<List<DataCardOptionItem>> mRequireList;
    /**
     * Friend-type options from findFriend; this same list object is handed to DataCardDialog and
     * reread by updateFindTV.
     */
    private List<DataCardOptionItem> mFriendList;
    /**
     * One RecyclerView per page of mRequireList, so removeDoingInfo can refresh page j's adapter
     * by the same index.
     */
    private List<View> mRequireViewList;
    /**
     * The six header avatar views; filled only outside update mode, because the header stub is
     * inflated only then.
     */
    private List<RoundImageView> mImageViews;
    /**
     * Three fixed sex options built in initData; shared with DataCardDialog like mFriendList.
     */
    private List<DataCardOptionItem> mSexList;

    /**
     * The card being edited; when the host is a DataCardActivity this is the activity's own
     * instance, so changes here are seen there.
     */
    private DataCardInfo mCardInfo;

    /**
     * Vertical chip padding in pixels, 3dp scaled by screen density.
     */
    private int mViewPaddingTop;
    private InputMethodManager mImm;

    /**
     * True when editing an existing card on the update screen; this hides navigation, skips the
     * header and reports edits through DataCardUpdateActivity.isChanged.
     */
    private boolean isUpdate;
    private boolean isHasOldData;

    /**
     * Stores both flags in the arguments bundle, which initData reads back with the same keys.
     */
    public static FriendsRequireFragment newInstance(boolean isUpdate, boolean isHasOldData) {
        FriendsRequireFragment fragment = new FriendsRequireFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("com.evbevio.cyrivel.activity.datacard.EXTRA_IS_UPDATE", isUpdate);
        bundle.putBoolean("com.evbevio.cyrivel.activity.datacard.EXTRA_IS_HAS_OLD_DATA", isHasOldData);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs before onCreateView, so the flags, lists and card are ready when the views are
        // bound.
        initData();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Attaches nothing to the container here (false); the fragment manager adds the returned
        // view.
        View view = inflater.inflate(R.layout.fragment_friends_require, container, false);

        initViews(view);
        setListeners(view);

        // Outside update mode data is fetched as soon as the view exists; in update mode the
        // caller must invoke loadData.
        if (!isUpdate) {
            getGoal();
            findFriend();
            updateHeaderLayout();
        }

        return view;
    }

    /**
     * Resolves the card, the mode flags, the empty lists and the fixed sex options that every
     * later method depends on.
     */
    private void initData() {
        if (getActivity() instanceof DataCardActivity) {
            mCardInfo = ((DataCardActivity) getActivity()).mCardInfo;
        }

        // Falls back to a fresh card so later calls never meet a null mCardInfo, for example when
        // the host is not a DataCardActivity.
        if (mCardInfo == null) {
            mCardInfo = new DataCardInfo();
        }

        // With no argument present, update mode is assumed (default true) and old data is assumed
        // absent (default false).
        isUpdate = getArguments().getBoolean("com.evbevio.cyrivel.activity.datacard.EXTRA_IS_UPDATE", true);
        isHasOldData = getArguments().getBoolean("com.evbevio.cyrivel.activity.datacard.EXTRA_IS_HAS_OLD_DATA", false);

        mImageViews = new ArrayList<>();

        mFriendList = new ArrayList<>();
        mRequireList = new ArrayList<>();
        mRequireViewList = new ArrayList<>();

        mSexList = new ArrayList<>();
        // The last constructor argument of the first two sex items is swapped depending on whether
        // UserConfig reports "M"; the third item always gets "1".
        boolean isMan = "M".equals(UserConfig.getInstance().getSex());
        mSexList.add(new DataCardOptionItem("帅哥", "1", isMan ? "1" : "2"));
        mSexList.add(new DataCardOptionItem("美女", "2", isMan ? "2" : "1"));
        mSexList.add(new DataCardOptionItem("无所谓", "3", "1"));

        // Example: at density 2.0 this gives 6 pixels of top and bottom padding on each chip.
        mViewPaddingTop = (int) (3 * Utils.getScreenDensity(getActivity()));

        mImm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    /**
     * Binds the views; the head layout exists only in entry mode, so header fields stay null in
     * update mode.
     */
    private void initViews(View view) {
        mQuestionTV = (TextView) view.findViewById(R.id.tv_fragment_friends_require_question);
        mDoingNLLL = (NewLineLinearLayout) view.findViewById(R.id.nlll_fragment_friends_require_doing);
        mRequireVP = (ViewPager) view.findViewById(R.id.vp_fragment_friends_require);
        mIndicator = (CirclePageIndicator) view.findViewById(R.id.cpi_fragment_friends_require_indicator);
        mFindTV = (TextView) view.findViewById(R.id.tv_fragment_friends_require_find);
        mNextBT = (Button) view.findViewById(R.id.bt_fragment_friends_require);
        mPreviousIV = view.findViewById(R.id.iv_fragment_friends_require_previous);

        // Update mode has no step navigation, so next and previous are hidden and, in
        // setListeners, never get listeners.
        if (isUpdate) {
            mNextBT.setVisibility(View.GONE);
            mPreviousIV.setVisibility(View.GONE);
        } else {
            // The ViewStub must be inflated before its children can be found by id.
            ViewStub headLaout = (ViewStub) view.findViewById(R.id.layout_data_card_entering_head);
            headLaout.inflate();
            mHeadPromptLL = view.findViewById(R.id.ll_activity_data_card_entering_head_prompt);
            mHeadPeopleRL = view.findViewById(R.id.rl_activity_data_card_entering_head_people);
            mPeopleNumTV = (TextView) view.findViewById(R.id.tv_activity_data_card_entering_head_people_num);

            mImageViews.add((RoundImageView) view.findViewById(R.id.iv_activity_data_card_entering_head_avatar0));
            mImageViews.add((RoundImageView) view.findViewById(R.id.iv_activity_data_card_entering_head_avatar1));
            mImageViews.add((RoundImageView) view.findViewById(R.id.iv_activity_data_card_entering_head_avatar2));
            mImageViews.add((RoundImageView) view.findViewById(R.id.iv_activity_data_card_entering_head_avatar3));
            mImageViews.add((RoundImageView) view.findViewById(R.id.iv_activity_data_card_entering_head_avatar4));
            mImageViews.add((RoundImageView) view.findViewById(R.id.iv_activity_data_card_entering_head_avatar5));
        }

        // With no old data, the card's sex is seeded from the preselected sex item; mFriendList is
        // still empty at this point, so the friend-type fields are untouched.
        if (!isHasOldData) {
            updateFindTV(false);
        }
        // Sets the next button's initial enabled state from how many goals the card already holds.
        updateNextButtonStatus();
    }

    private void setListeners(View view) {
        // The find row is clickable in both modes, unlike next and previous.
        view.findViewById(R.id.rl_fragment_friends_require_find).setOnClickListener(this);

        if (!isUpdate) {
            mPreviousIV.setOnClickListener(this);
            mNextBT.setOnClickListener(this);
        }
    }

    /**
     * Shows a blocking loading HUD, fetches the goal question and options, then pages them and
     * builds the grid.
     */
    private void getGoal() {
        SimpleHUD.showLoadingMessage(getActivity(), "加载中", true);
        Map<String, String> params = new HashMap<>();
        String url = "http://api.service.example/service/app/v2/userCard/getGoal";
        APIClient.get(url, params, new RequestCallBackChild() {
            @Override
            public void onFailure(HttpException error, String msg) {
                // A failed request only closes the HUD; the pager stays empty and no message is
                // shown.
                SimpleHUD.dismiss();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String str) {
                SimpleHUD.dismiss();
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    String resultCode = json.getString("resultCode");
                    // "10000" is treated as success, "9998" and "9999" show toasts, and any other
                    // code is ignored silently.
                    if ("10000".equals(resultCode)) {
                        JSONObject result = json.getJSONObject("result");
                        String question = result.optString("question");

                        List<DataCardOptionItem> goalList = JSON.parseArray(
                                result.getString("goalList"), DataCardOptionItem.class);
                        // An empty goal list leaves the question text, the pager and the button
                        // state unchanged.
                        if (goalList.size() > 0) {
                            // Pages must be built before updateGoalListForUserData marks
                            // selections in them, and both before initViewPager creates adapters
                            // over those items.
                            updateGoalList(goalList);
                            if (isUpdate) {
                                updateGoalListForUserData();
                            }

                            mQuestionTV.setText(question);
                            initViewPager();
                            updateNextButtonStatus();
                        }
                    } else if ("9998".equals(resultCode)) {
                        Utils.getInstance().showTextToast("参数错误！");
                    } else if ("9999".equals(resultCode)) {
                        Utils.getInstance().showTextToast("服务器异常!");
                    }
                } catch (Exception e) {
                    // JSON or parsing errors are swallowed after logging, so a malformed response
                    // leaves the screen half-built without notice.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 根据请求返回的集合更新成列表
     *
     * @param goalList 数据集合
     */
    private void updateGoalList(List<DataCardOptionItem> goalList) {
        // Ceiling division into pages of six. Example: 14 goals give num 2 and mod 2, so 3 pages
        // holding 6, 6 and 2 items.
        int num = goalList.size() / 6;
        int mod = goalList.size() % 6;
        num += mod > 0 ? 1 : 0;
        for (int i = 0; i < num; i++) {
            List<DataCardOptionItem> list = new ArrayList<>();
            for (int j = 0; j < 6; j++) {
                int position = j + i * 6;
                // Guards the last, partial page; the position check stops the inner loop short of
                // the end of goalList.
                if (position < goalList.size()) {
                    DataCardOptionItem item = goalList.get(position);
                    // Outside update mode, goals the server returns already selected ("2") are
                    // copied into the card and shown as non-custom chips while paging.
                    if (!isUpdate && "2".equals(item.getSelect())) {
                        mCardInfo.addDoingInfo(new DataCardDoingInfo(item.getValue(), item.getDesc()));
                        addTextView(false, item.getDesc());
                    }

                    list.add(item);
                }
            }
            mRequireList.add(list);
        }
    }

    /**
     * Rebuilds chips from the card's saved goals and marks matching preset options as chosen.
     */
    private void updateGoalListForUserData() {
        List<DataCardDoingInfo> doWhat = mCardInfo.getDoWhat();

        Set<String> set = new HashSet<>();
        for (DataCardDoingInfo doingInfo : doWhat) {
            // Entries whose doing code is "1" are restored as custom chips, which can be edited;
            // all others become preset chips.
            if ("1".equals(doingInfo.getDoing())) {
                addTextView(true, doingInfo.getDoingDesc());
            } else {
                addTextView(false, doingInfo.getDoingDesc());
                set.add(doingInfo.getDoingDesc());
            }
        }

        // Selection is rewritten only when at least one preset goal was saved; each item whose
        // text is in the set gets "2" and every other item gets "1".
        if (set.size() > 0) {
            for (int i = 0; i < mRequireList.size(); i++) {
                List<DataCardOptionItem> items = mRequireList.get(i);
                for (DataCardOptionItem item : items) {
                    item.setSelect(set.contains(item.getDesc()) ? "2" : "1");
                }
            }
        }
    }

    /**
     * 初始化ViewPager
     */
    private void initViewPager() {
        // One three-column grid per page; each adapter wraps the page list itself, so select
        // changes made elsewhere show after a notify.
        for (int i = 0; i < mRequireList.size(); i++) {

            List<DataCardOptionItem> items = mRequireList.get(i);
            RecyclerView recyclerView = new RecyclerView(getActivity());
            recyclerView.setBackgroundColor(Color.WHITE);
            GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 3);
            gridLayoutManager.setSmoothScrollbarEnabled(false);
            recyclerView.setLayoutManager(gridLayoutManager);
            FriendsRequireAdapter adapter = new FriendsRequireAdapter(getActivity(), items);
            // Routes tile clicks to onClick(DataCardOptionItem) below.
            adapter.setClickListener(this);
            recyclerView.setAdapter(adapter);
            mRequireViewList.add(recyclerView);
        }
        mRequireVP.setAdapter(new PagerViewAdapter(mRequireViewList));
        mRequireVP.setCurrentItem(0);

        // With a single page there is nothing to indicate, so the indicator is neither shown nor
        // attached.
        if (mRequireViewList.size() > 1) {
            mIndicator.setVisibility(View.VISIBLE);
            mIndicator.setViewPager(mRequireVP);
        }
    }

    /**
     * 获取find的默认集合
     */
    private void findFriend() {
        // Loads the friend-type options without a HUD; a failed request is ignored silently.
        Map<String, String> params = new HashMap<>();
        String url = "http://api.service.example/service/app/v2/userCard/fingFriend";
        APIClient.get(url, params, new RequestCallBackChild() {
            @Override
            public void onFailure(HttpException error, String msg) {

            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String str) {
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    String ecode = json.getString("resultCode");
                    if ("10000".equals(ecode)) {
                        List<DataCardOptionItem> friendList = JSON.parseArray(
                                json.optString("result"), DataCardOptionItem.class);
                        // Results are appended, not replacing what is there.
                        if (friendList != null) {
                            mFriendList.addAll(friendList);
                        }

                        // With a saved card, items are marked from the card's descriptions;
                        // otherwise the card is filled from items the server preselected.
                        if (isUpdate || isHasOldData) {
                            updateFindForUserData();
                        } else {
                            updateFindTV(false);
                        }
                    } else if ("9998".equals(ecode)) {
                        Utils.getInstance().showTextToast("参数错误！");
                    } else if ("9999".equals(ecode)) {
                        Utils.getInstance().showTextToast("服务器异常!");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The avatar header is refreshed only when a non-empty card data type is stored in preferences
     * (mode 0 is private).
     */
    private void updateHeaderLayout() {
        SharedPreferences sp = getActivity().getSharedPreferences("cyrivel", 0);
        String type = sp.getString("SP_KEY_CARD_DATA_TYPE", null);
        if (!TextUtils.isEmpty(type)) {
            queryUserImage();
        }
    }

    /**
     * Marks exactly those friend and sex items whose text equals the card's saved text and clears
     * all others; an empty item text never matches.
     */
    private void updateFindForUserData() {
        for (DataCardOptionItem item : mFriendList) {
            if (!TextUtils.isEmpty(item.getDesc()) && item.getDesc().equals(mCardInfo.getFindFriendsDesc())) {
                item.setSelect("2");
            } else {
                item.setSelect("1");
            }
        }
        for (DataCardOptionItem item : mSexList) {
            if (!TextUtils.isEmpty(item.getDesc()) && item.getDesc().equals(mCardInfo.getSexDesc())) {
                item.setSelect("2");
            } else {
                item.setSelect("1");
            }
        }
        // A sex of "无所谓" is shown as "小伙伴" in the summary; the same mapping is used in
        // updateFindTV.
        mFindTV.setText(getResources().getString(R.string.fragment_friends_require_selected,
                mCardInfo.getFindFriendsDesc(), "无所谓".equals(mCardInfo.getSexDesc()) ? "小伙伴" : mCardInfo.getSexDesc()));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_fragment_friends_require_find:
                showFriendsRequireFindDialog();
                break;

            case R.id.bt_fragment_friends_require:
                // Moving forward requires network, presumably because the next step loads remote
                // data; going back needs none.
                if (Utils.getInstance().isNetworkAvailable(getActivity())) {
                    if (getActivity() instanceof DataCardActivity) {
                        ((DataCardActivity) getActivity()).replaceFragment(2);
                    }
                } else {
                    Utils.getInstance().showTextToast(R.string.error_network);
                }
                break;

            case R.id.iv_fragment_friends_require_previous:
                if (getActivity() instanceof DataCardActivity) {
                    ((DataCardActivity) getActivity()).replaceFragment(0);
                }
                break;
        }
    }

    /**
     * 显示自定义Dialog
     *
     * @param option 点击的选项
     */
    private void showCustomDialog(String option) {
        // A null option opens the dialog for a new custom goal; a chip's text opens it to edit
        // that chip.
        DataCardCustomDialog dialog = new DataCardCustomDialog(getActivity(), option);
        dialog.setClickListener(new DataCardCustomDialog.OnClickListener() {
            @Override
            public void onClick(String oldOption, String newOption) {
                // The custom entry is applied first, so the change check and the button state see
                // the updated card.
                updateCustomOption(oldOption, newOption);
                // Adding a new entry, or editing an existing entry to different text, marks the
                // update screen as changed here.
                if (isUpdate && (TextUtils.isEmpty(oldOption)
                        ? !TextUtils.isEmpty(newOption) : !oldOption.equals(newOption))) {
                    ((DataCardUpdateActivity) getActivity()).isChanged = true;
                }
                // Runs on every dialog confirm, since adding a goal can enable next.
                updateNextButtonStatus();
            }
        });

        final EditText editText = dialog.getEditText();
        // Focus and keyboard are requested only once the dialog is shown; before that the edit
        // text has no window to take input.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                if (editText != null) {
                    showInput(editText);
                }
            }
        });

        // Hides the keyboard when the dialog closes by any path.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                hideSoftInputView();
            }
        });

        dialog.show();
    }

    /**
     * focuse弹出输入框
     */
    private void showInput(View view) {
        // Does nothing if the input service could not be obtained in initData.
        if (mImm != null) {
            view.requestFocus();
            mImm.showSoftInput(view, 0);
        }
    }

    /**
     * 收起键盘
     */
    private void hideSoftInputView() {
        InputMethodManager manager
                = ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE));
        // Skips hiding when the window's soft input mode is already the hidden state, and needs a
        // focused view to supply the window token.
        if (getActivity().getWindow().getAttributes().softInputMode
                != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (getActivity().getCurrentFocus() != null) {
                manager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    /**
     * 更新自定义条目
     */
    private void updateCustomOption(String oldOption, String newOption) {
        // Four cases: both empty does nothing; a new entry is added unless its text is already a
        // goal; an edit renames the first chip whose trimmed text equals the old text; an edit
        // cleared to empty removes that chip.
        if (TextUtils.isEmpty(oldOption)) {
            if (!TextUtils.isEmpty(newOption)) {
                if (isAddedOption(newOption)) {
                    Utils.getInstance().showTextToast("您已填写该选项");
                } else {
                    addTextView(true, newOption);
                    // Custom goals are stored with doing code "1", which updateGoalListForUserData
                    // later reads to restore them as custom chips.
                    mCardInfo.addDoingInfo(new DataCardDoingInfo("1", newOption));
                }
            }
        } else {
            if (!TextUtils.isEmpty(newOption)) {
                // The rename updates both the chip and the card entry, then returns so only the
                // first match changes.
                for (int i = 0; i < mDoingNLLL.getChildCount(); i++) {
                    TextView textView = (TextView) mDoingNLLL.getChildAt(i);
                    if (oldOption.equals(textView.getText().toString().trim())) {
                        textView.setText(newOption);
                        mCardInfo.updateDoingInfo(oldOption, newOption);
                        return;
                    }
                }
            } else {
                // Removal passes false because custom chips have no preset tile whose selection
                // needs clearing.
                removeDoingInfo(false, oldOption);
            }

        }
    }

    /**
     * 新增TextView
     *
     * @param isCustom 判断是否自定义
     */
    private void addTextView(final boolean isCustom, String newOption) {
        // Empty text creates no chip, so the chip count and the card entry count can differ if a
        // caller adds an empty description to the card.
        if (!TextUtils.isEmpty(newOption)) {
            final TextView textView = new TextView(getActivity());
            textView.setText(newOption);
            textView.setTextColor(0xFF1E88E5);
            textView.setTextSize(11);
            // Horizontal padding is a raw 10 pixels and is not density-scaled, unlike the vertical
            // padding.
            textView.setPadding(10, mViewPaddingTop, 10, mViewPaddingTop);
            // The tag holds the custom flag, which removeDoingInfo reads back as a Boolean; every
            // chip must be created here for that cast to hold.
            textView.setTag(isCustom);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPopupWindow(isCustom, (TextView) v);
                }
            });
            mDoingNLLL.addView(textView);
        }
    }

    /**
     * 删除想要做什么信息
     *
     * @param isRefreshView 是否重置VIew的选中状态
     * @param option        要删除的想要做什么
     */
    private void removeDoingInfo(boolean isRefreshView, String option) {
        // Removes the first chip whose trimmed text equals option, together with its card entry.
        if (!TextUtils.isEmpty(option)) {
            // The scan covers every chip in the container.
            for (int i = 0; i < mDoingNLLL.getChildCount(); i++) {
                TextView textView = (TextView) mDoingNLLL.getChildAt(i);
                boolean isCustom = (Boolean) textView.getTag();
                String trim = textView.getText().toString().trim();
                if (option.equals(trim)) {
                    mDoingNLLL.removeView(textView);
                    mCardInfo.removeDoingInfo(trim);
                    // Only preset chips removed from the popup clear the grid; each page's adapter
                    // is notified so the tile stops showing as chosen.
                    if (isRefreshView && !isCustom) {
                        for (int j = 0; j < mRequireList.size(); j++) {
                            List<DataCardOptionItem> items = mRequireList.get(j);
                            for (DataCardOptionItem item : items) {
                                // Matches by equality, so only the preset whose text equals the
                                // removed chip's text is unselected.
                                if (trim.equals(item.getDesc())) {
                                    item.setSelect("1");
                                }
                            }
                            RecyclerView recyclerView = (RecyclerView) mRequireViewList.get(j);
                            recyclerView.getAdapter().notifyDataSetChanged();
                        }
                    }
                    // Stops after one removal; iterating further would also be unsafe after the
                    // child list has shrunk.
                    break;
                }
            }
        }
    }

    /**
     * 显示操作Poup
     *
     * @param isCustom 判断是否自定义
     * @param tv       点击的TextView
     */
    private void showPopupWindow(boolean isCustom, TextView tv) {
        // The text is captured once, so the edit and delete handlers act on the chip's text as it
        // was when the popup opened.
        final String trim = tv.getText().toString().trim();
        final PopupWindow popupWindow = new PopupWindow(getActivity());
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        View contentView;
        // Custom chips get a two-button layout whose right button reopens the edit dialog; preset
        // chips get a delete-only layout.
        if (isCustom) {
            contentView = View.inflate(getActivity(), R.layout.popupwindow_data_card_button, null);
            contentView.findViewById(R.id.tv_popupwindow_data_card_btn_right).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showCustomDialog(trim);
                    popupWindow.dismiss();
                }
            });
        } else {
            contentView = View.inflate(getActivity(), R.layout.popupwindow_data_card_delete_button, null);
        }
        // Both layouts share the left button id for delete; the change flag is set before removal
        // and the button state is updated after it.
        contentView.findViewById(R.id.tv_popupwindow_data_card_btn_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateChangedStatus();
                removeDoingInfo(true, trim);
                updateNextButtonStatus();
                popupWindow.dismiss();
            }
        });

        popupWindow.setContentView(contentView);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Being focusable lets the popup take back-key and outside-touch dismissal through its
        // transparent background.
        popupWindow.setOutsideTouchable(false);
        popupWindow.setFocusable(true);

        int[] location = new int[2];
        tv.getLocationOnScreen(location);
        // The width used for centring depends on which layout was inflated.
        float dpValue = isCustom ? 106F : 54F;
        // Centres a box dpValue dp wide over the chip. Example: at density 2.0 a custom chip 100px
        // wide gives (212 + 1 - 100) / 2 = 56, so the popup starts 56px left of the chip.
        int offsetX = (int) ((Utils.dip2px(getActivity(), dpValue) + 1 - tv.getWidth()) / 2F);
        // Places the popup 34dp above the chip's top edge.
        int offsetY = Utils.dip2px(getActivity(), 34F);
        popupWindow.showAtLocation(tv, Gravity.NO_GRAVITY,
                location[0] - offsetX, location[1] - offsetY);
    }

    /**
     * In update mode any chip removal or tile toggle marks the update screen as changed; in entry
     * mode it does nothing.
     */
    private void updateChangedStatus() {
        if (isUpdate) {
            ((DataCardUpdateActivity) getActivity()).isChanged = true;
        }
    }

    private void showFriendsRequireFindDialog() {
        Resources resources = getResources();
        // The dialog receives the live friend and sex lists, so on confirm updateFindTV rereads
        // their select flags.
        DataCardDialog dateDialog = new DataCardDialog(getActivity(),
                resources.getString(R.string.dialog_friends_require_ask0),
                resources.getString(R.string.dialog_friends_require_ask1), mFriendList, mSexList);
        dateDialog.setClickListener(new DataCardDialog.OnClickListener() {
            @Override
            public void onClick() {
                updateFindTV(true);
            }
        });
        dateDialog.show();
    }

    /**
     * Copies the first selected friend item and sex item into the card and refreshes the summary;
     * if no item in a list is selected, the card keeps that field's old value.
     */
    private void updateFindTV(boolean isUpdateChange) {
        // Values from before the copy, kept to detect a real change afterwards.
        int friendsDesc = mCardInfo.getFindFriends();
        int sexDesc = mCardInfo.getSex();

        for (DataCardOptionItem item : mFriendList) {
            if ("2".equals(item.getSelect())) {
                // parseInt throws NumberFormatException if the item's value is not a decimal
                // integer.
                mCardInfo.setFindFriends(Integer.parseInt(item.getValue()));
                mCardInfo.setFindFriendsDesc(item.getDesc());
                break;
            }
        }
        for (DataCardOptionItem item : mSexList) {
            if ("2".equals(item.getSelect())) {
                mCardInfo.setSex(Integer.parseInt(item.getValue()));
                mCardInfo.setSexDesc(item.getDesc());
                break;
            }
        }
        mFindTV.setText(getResources().getString(R.string.fragment_friends_require_selected,
                mCardInfo.getFindFriendsDesc(),
                "无所谓".equals(mCardInfo.getSexDesc()) ? "小伙伴" : mCardInfo.getSexDesc()));

        // Only a user-confirmed change on the update screen counts, and a true flag is never reset
        // to false here. Example: picking the same friend type and sex leaves both ints equal, so
        // isChanged stays false.
        if (isUpdate && isUpdateChange && !((DataCardUpdateActivity) getActivity()).isChanged) {
            ((DataCardUpdateActivity) getActivity()).isChanged = friendsDesc != mCardInfo.getFindFriends()
                    || sexDesc != mCardInfo.getSex();
        }
    }

    /**
     * 更新头部人脸
     *
     * @param number     支持人数
     * @param imgResIdes 图片资源id
     */
    public void updateHeadLayout(int number, List<Integer> imgResIdes) {
        // Works only in entry mode, since the header views and avatars are bound only there.
        mHeadPeopleRL.setVisibility(View.VISIBLE);
        mHeadPromptLL.setVisibility(View.INVISIBLE);
        mPeopleNumTV.setText(getResources().getString(
                R.string.data_card_entering_head_people_prompt0, number));

        // Extra ids beyond the six avatars are ignored; with fewer ids the remaining avatars keep
        // their current images.
        for (int i = 0; i < imgResIdes.size(); i++) {
            if (i < mImageViews.size()) {
                mImageViews.get(i).setImageResource(imgResIdes.get(i));
            }
        }
    }

    /**
     * Delegates to the entering activity; in update mode the host is not cast and nothing happens.
     */
    private void queryUserImage() {
        if (!isUpdate) {
            ((DataCardEnteringActivity) getActivity()).queryUserImage();
        }
    }

    /**
     * 更新下一步按钮的状态
     */
    private void updateNextButtonStatus() {
        // Next is enabled with at least one goal and disabled with none; checking isEnabled first
        // avoids resetting the background when the state is unchanged.
        if (!isUpdate) {
            if (mCardInfo.getDoWhatSize() > 0) {
                if (!mNextBT.isEnabled()) {
                    mNextBT.setEnabled(true);
                    mNextBT.setBackgroundResource(R.drawable.corner_welcome_button_bg);
                }
            } else if (mCardInfo.getDoWhatSize() < 1) {
                if (mNextBT.isEnabled()) {
                    mNextBT.setEnabled(false);
                    mNextBT.setBackgroundResource(R.drawable.corner_welcome_button_gray_bg);
                }
            }
        }
    }

    /**
     * Runs both fetches; unlike onCreateView it does not refresh the avatar header.
     */
    public void loadData() {
        getGoal();
        findFriend();
    }

    @Override
    public void onClick(DataCardOptionItem item) {
        // A tile whose value is "1" is the add-custom tile; it opens an empty dialog unless four
        // goals are already chosen.
        if ("1".equals(item.getValue())) {
            // The limit counts every goal, preset or custom. Example: with 4 goals the size 4 is
            // greater than 3, so a fifth is refused.
            if (mCardInfo.getDoWhatSize() > 3) {
                Utils.getInstance().showTextToast("最多可选择4个");
            } else {
                showCustomDialog(null);
            }
        } else {
            // Tapping a chosen tile deselects it and removes its chip; false is passed because the
            // item's flag was already reset here.
            if ("2".equals(item.getSelect())) {
                item.setSelect("1");
                removeDoingInfo(false, item.getDesc());
            } else {
                if (mCardInfo.getDoWhatSize() > 3) {
                    Utils.getInstance().showTextToast("最多可选择4个");
                } else {
                    if (!TextUtils.isEmpty(item.getDesc())) {
                        // Refuses a preset whose text equals any existing goal, including a custom
                        // goal typed with the same text.
                        if (isAddedOption(item.getDesc())) {
                            Utils.getInstance().showTextToast("您已填写该选项");
                        } else {
                            item.setSelect("2");
                            mCardInfo.addDoingInfo(new DataCardDoingInfo(item.getValue(), item.getDesc()));
                            addTextView(false, item.getDesc());
                            queryUserImage();
                        }
                    }
                }
            }

            // Reached for every non-custom tile tap, including taps refused by the limit or as a
            // duplicate.
            updateChangedStatus();
        }

        // Runs after every tile tap so the next button tracks the goal count.
        updateNextButtonStatus();
    }

    /**
     * 判断是否与已有数据重复
     *
     * @param newOption 新数据
     * @return 是否重复
     */
    private boolean isAddedOption(String newOption) {
        // Exact, case-sensitive match against the card's goal texts with no trimming, so " a" and
        // "a" count as different goals.
        List<DataCardDoingInfo> doWhat = mCardInfo.getDoWhat();
        for (DataCardDoingInfo info : doWhat) {
            if (newOption.equals(info.getDoingDesc())) {
                return true;
            }
        }

        return false;
    }
}
