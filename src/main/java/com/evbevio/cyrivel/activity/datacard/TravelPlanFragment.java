/*
 * Lets the user pick a destination city plus a plan time and purpose, and writes each choice into
 * a DataCardInfo shared with the host activity. It runs in one of two modes fixed by newInstance.
 * In registration mode a header with a prompt and an avatar row is inflated, and a next button
 * moves the host on. In update mode the host is cast to DataCardUpdateActivity and its isChanged
 * flag records edits. The city list holds server cities first, then any custom cities, then a
 * fixed trailing entry that opens a destination search screen. Registration mode fetches both
 * lists from onCreateView; in update mode nothing is fetched until loadData runs.
 */
package com.evbevio.cyrivel.activity.datacard;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.github.promeg.pinyinhelper.Pinyin;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.page5.mine.setting.NewsDestinationActivity;
import com.evbevio.cyrivel.adapter.TravelPlanCityAdapter;
import com.evbevio.cyrivel.http.APIClient;
import com.evbevio.cyrivel.model.DataCardCityInfo;
import com.evbevio.cyrivel.model.DataCardInfo;
import com.evbevio.cyrivel.model.DataCardOptionItem;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.util.CommonUtils;
import com.evbevio.cyrivel.util.RequestCallBackChild;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.HorizontalCenterRecyclerView;
import com.evbevio.cyrivel.view.RoundImageView;
import com.evbevio.cyrivel.view.dialog.DataCardDialog;
import com.evbevio.cyrivel.view.dialog.SimpleHUD;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class TravelPlanFragment extends Fragment implements View.OnClickListener {

    /**
     * Request code for the destination search screen, matched again in onActivityResult.
     */
    private static final int REQUEST_FOR_CHANGE_CITY = 1;

    /**
     * True hides the next button and skips the header; false is registration mode, where
     * isHasOldData asks for a saved card selection to be restored and the next button enabled.
     */
    private boolean isUpdate;
    private boolean isHasOldData;
    /**
     * Number of cities the server returned; positions below it are server cities and are sent to
     * the entering activity as type "1", later positions as "2".
     */
    private int mHotCityNum;

    /**
     * Usually the host's own card object, so every selection made here is seen by the host.
     */
    private DataCardInfo mCardInfo;
    /**
     * In both option lists a select value of "2" marks the chosen item and "1" an unchosen one;
     * the same list objects are handed to DataCardDialog.
     */
    private List<DataCardOptionItem> mPlanTimeList;
    private List<DataCardOptionItem> mDoWhatList;
    /**
     * The last element is always the trailing search entry; server cities go in at index 0 and
     * custom cities at size - 1 to keep it last.
     */
    private List<DataCardCityInfo> mCityInfos;

    private TextView mQuestionTV;
    private TextView mPlanDateTV;
    private TextView mPeopleNumTV;
    private TextView mHeadPromptTV;
    private Button mNextBT;
    private ProgressBar mHeadPB;

    /**
     * Filled with six avatar views in registration mode only; it stays empty in update mode.
     */
    private List<RoundImageView> mImageViews;

    private View mHeadPromptLL;
    private View mHeadPeopleRL;
    private HorizontalCenterRecyclerView mCityListRV;

    private TravelPlanCityAdapter mCityAdapter;

    /**
     * Both flags travel as fragment arguments, so they survive re-creation, and initData reads
     * them back.
     */
    public static TravelPlanFragment newInstance(boolean isUpdate, boolean isHasOldData) {
        TravelPlanFragment travelPlanFragment = new TravelPlanFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("com.evbevio.cyrivel.activity.datacard.EXTRA_IS_UPDATE", isUpdate);
        bundle.putBoolean("com.evbevio.cyrivel.activity.datacard.EXTRA_IS_HAS_OLD_DATA", isHasOldData);
        travelPlanFragment.setArguments(bundle);
        return travelPlanFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs before onCreateView, which needs isUpdate and the empty lists to already exist.
        initData();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_travel_plan, container, false);

        initViews(view);
        setListeners(view);
        setAdapter();
        // Registration mode loads at once; an update host must call loadData itself.
        if (!isUpdate) {
            getTargetAreaList();
            getPlanTimeAndDo();
        }

        return view;
    }

    private void initData() {
        // Reuses the host's card so edits are shared; any other host gets a fresh, unshared card.
        if (getActivity() instanceof DataCardActivity) {
            mCardInfo = ((DataCardActivity) getActivity()).mCardInfo;
        }
        if (mCardInfo == null) {
            mCardInfo = new DataCardInfo();
        }
        // With no argument the fragment falls back to update mode.
        isUpdate = getArguments().getBoolean("com.evbevio.cyrivel.activity.datacard.EXTRA_IS_UPDATE", true);
        isHasOldData = getArguments().getBoolean("com.evbevio.cyrivel.activity.datacard.EXTRA_IS_HAS_OLD_DATA", false);

        mImageViews = new ArrayList<>();
        mPlanTimeList = new ArrayList<>();
        mDoWhatList = new ArrayList<>();
        mCityInfos = new LinkedList<>();
        // The trailing entry that cityListener treats as "open destination search" whenever it is
        // the last position.
        mCityInfos.add(new DataCardCityInfo("", null, "其他", "other"));
    }

    private void initViews(View view) {

        mQuestionTV = (TextView) view.findViewById(R.id.tv_fragment_travel_plan_question);
        mCityListRV = (HorizontalCenterRecyclerView) view.findViewById(R.id.rv_fragment_travel_plan_city);
        mPlanDateTV = (TextView) view.findViewById(R.id.tv_fragment_travel_plan_date);
        mNextBT = (Button) view.findViewById(R.id.bt_fragment_travel_plan);

        mCityListRV.setLayoutManager(new LinearLayoutManager(getActivity(),
                LinearLayoutManager.HORIZONTAL, false));

        if (isUpdate) {//更新界面，下一步不显示
            mNextBT.setVisibility(View.GONE);
        } else {//注册界面
            //注册界面预加载好的头部
            ViewStub headLaout = (ViewStub) view.findViewById(R.id.layout_data_card_entering_head);
            // The header views exist only after this inflate, so in update mode mHeadPromptLL,
            // mHeadPB, mHeadPeopleRL and mPeopleNumTV stay null.
            headLaout.inflate();
            mHeadPromptLL = view.findViewById(R.id.ll_activity_data_card_entering_head_prompt);
            mHeadPromptTV = (TextView) view.findViewById(R.id.tv_activity_data_card_entering_head_prompt);
            mHeadPB = (ProgressBar) view.findViewById(R.id.pb_activity_data_card_entering_head);
            mHeadPeopleRL = view.findViewById(R.id.rl_activity_data_card_entering_head_people);
            mPeopleNumTV = (TextView) view.findViewById(R.id.tv_activity_data_card_entering_head_people_num);
            mImageViews.add((RoundImageView) view.findViewById(R.id.iv_activity_data_card_entering_head_avatar0));
            mImageViews.add((RoundImageView) view.findViewById(R.id.iv_activity_data_card_entering_head_avatar1));
            mImageViews.add((RoundImageView) view.findViewById(R.id.iv_activity_data_card_entering_head_avatar2));
            mImageViews.add((RoundImageView) view.findViewById(R.id.iv_activity_data_card_entering_head_avatar3));
            mImageViews.add((RoundImageView) view.findViewById(R.id.iv_activity_data_card_entering_head_avatar4));
            mImageViews.add((RoundImageView) view.findViewById(R.id.iv_activity_data_card_entering_head_avatar5));

            //要先把头像显示改为进入时显示
            mHeadPeopleRL.setVisibility(View.INVISIBLE);
            mHeadPromptLL.setVisibility(View.VISIBLE);
            mHeadPromptTV.setText(R.string.data_card_entering_init_prompt);
            mHeadPB.setVisibility(View.GONE);

            // The next button stays disabled and gray until updateNextButtonStatus runs after a
            // city is chosen or old data is restored.
            mNextBT.setEnabled(false);
            mNextBT.setBackgroundResource(R.drawable.corner_welcome_button_gray_bg);
        }
    }

    private void setListeners(View view) {
        // The date row opens the plan dialog in both modes, while the next button is wired only in
        // registration mode.
        view.findViewById(R.id.rl_fragment_travel_plan_date).setOnClickListener(this);
        if (!isUpdate) {
            mNextBT.setOnClickListener(this);
        }
    }

    private void setAdapter() {
        mCityAdapter = new TravelPlanCityAdapter(getActivity(), mCityInfos);
        mCityAdapter.setClickListener(cityListener);
        mCityListRV.setAdapter(mCityAdapter);
    }

    /**
     * Taps outside the list are ignored, the last position launches the search screen for a
     * result, and any other position is selected directly.
     */
    private TravelPlanCityAdapter.OnClickListener cityListener = new TravelPlanCityAdapter.OnClickListener() {
        @Override
        public void onClick(int position) {
            if (mCityInfos.size() > position) {
                if (mCityInfos.size() == (position + 1)) {//进入自己写城市界面
                    Intent intent = new Intent(getActivity(), NewsDestinationActivity.class);
                    intent.putExtra("destination", 0);
                    startActivityForResult(intent, REQUEST_FOR_CHANGE_CITY);
                } else {//选择城市
                    selectorCity(position);
                }
            }
        }
    };

    private void getTargetAreaList() {
        Map<String, String> params = new HashMap<>();
        String url = "http://api.sample.example/service/app/v2/userCard/getTargetAreaList";
        // The loading HUD is dismissed in both the success and the failure callback.
        SimpleHUD.showLoadingMessage(getActivity(), "加载中", true);

        APIClient.get(url, params, new RequestCallBackChild() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String userId) {
                SimpleHUD.dismiss();
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    String resultCode = json.optString("resultCode");
                    // "10000" means success, "9998" and "9999" show toasts, and any other code is
                    // silently ignored; parse errors are only printed.
                    if ("10000".equals(resultCode)) {
                        JSONObject result = json.getJSONObject("result");
                        String question = result.optString("question");
                        List<DataCardCityInfo> targetAreaList = JSON.parseArray(result.optString("targetAreaList"), DataCardCityInfo.class);

                        // An empty server list leaves both the question text and the city list
                        // unchanged.
                        if (targetAreaList.size() > 0) {
                            updateCityList(question, targetAreaList);
                        }
                    } else if ("9998".equals(resultCode)) {
                        Utils.getInstance().showTextToast("参数错误！");
                    } else if ("9999".equals(resultCode)) {
                        Utils.getInstance().showTextToast("服务器异常!");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException exception, String error) {
                SimpleHUD.dismiss();
                Utils.getInstance().showTextToast(R.string.tip_network_fail);
            }
        });
    }

    /**
     * Merges the server cities into the list, finds the one matching the card's postcode, and
     * centers it.
     */
    private void updateCityList(String question, List<DataCardCityInfo> targetAreaList) {
        int selectPosition = -1;

        if (isUpdate) {
            // In update mode the target area is taken from UserConfig rather than from the card,
            // and its postcode is derived from it.
            mCardInfo.setTargetArea(UserConfig.getInstance().getTargetArea());
            mCardInfo.setPostCode(CommonUtils.getPostCodeFromJson(mCardInfo.getTargetArea()));
        }

        for (int i = 0; i < targetAreaList.size(); i++) {
            DataCardCityInfo info = targetAreaList.get(i);
            if (TextUtils.isEmpty(info.getCitySpell())) {//没有拼音时由客户端生成
                String temp = Pinyin.toPinyin(info.getCity(), "");
                if (!TextUtils.isEmpty(temp)) {
                    // Lower-cased so spellings generated here match the server's form.
                    info.setCitySpell(temp.toLowerCase());//全部小写
                }
            }
            // There is no break, so the last matching city wins; its index equals its final
            // position because the server cities are prepended at 0.
            if(!TextUtils.isEmpty(mCardInfo.getPostCode()) && mCardInfo.getPostCode().equals(info.getPostCode())){
                mCityAdapter.setSelectPostCode(info.getPostCode());
                selectPosition = i;
            }
        }
        mQuestionTV.setText(question);
        mHotCityNum = targetAreaList.size();
        // Prepending keeps the trailing search entry last.
        mCityInfos.addAll(0, targetAreaList);

        // With a saved city missing from the server list, it is inserted before the trailing
        // entry; for example, 5 server cities give a list of 6, the insert goes at index 5, the
        // size becomes 7, and 7 - 2 = 5 selects it.
        if((isUpdate || isHasOldData) && (selectPosition == -1)){
            DataCardCityInfo tempCity = new DataCardCityInfo();
            tempCity.setCity(mCardInfo.getTargetArea());
            tempCity.setPostCode(mCardInfo.getPostCode());
            String temp = Pinyin.toPinyin(tempCity.getCity(), "");
            if (!TextUtils.isEmpty(temp)) {
                tempCity.setCitySpell(temp.toLowerCase());//全部小写
            }
            mCityInfos.add(mCityInfos.size() > 0 ? mCityInfos.size() - 1 : 0, tempCity);
            mCityAdapter.setSelectPostCode(mCardInfo.getPostCode());
            selectPosition = mCityInfos.size() - 2;
        }else if(selectPosition == -1){
            // In plain registration mode the list is centered on the first city without marking it
            // selected.
            selectPosition = 0;
        }
        mCityAdapter.notifyDataSetChanged();
        mCityListRV.smoothToCenter(selectPosition, 0);

        // Restored old data counts as a choice, so the next button is enabled without a tap.
        if (isHasOldData) {
            updateNextButtonStatus();
        }
    }

    /**
     * Loads both option lists with no HUD; a failed request is silent and leaves the lists and
     * dialog empty.
     */
    private void getPlanTimeAndDo() {
        Map<String, String> params = new HashMap<>();
        String url = "http://api.sample.example/service/app/v2/userCard/getPlanTimeAndDo";

        APIClient.get(url, params, new RequestCallBackChild() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String userId) {
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    String resultCode = json.optString("resultCode");
                    if ("10000".equals(resultCode)) {
                        JSONObject result = json.getJSONObject("result");
                        List<DataCardOptionItem> planTimeList = JSON.parseArray(result.optString("planTimeList"), DataCardOptionItem.class);
                        List<DataCardOptionItem> doWhatList = JSON.parseArray(result.optString("doWhatList"), DataCardOptionItem.class);

                        if (planTimeList != null) {
                            mPlanTimeList.addAll(planTimeList);
                        }
                        if (doWhatList != null) {
                            mDoWhatList.addAll(doWhatList);
                        }

                        // Saved data is applied by matching stored descriptions, whereas
                        // registration takes the items the server already marked "2" into the
                        // card.
                        if(isUpdate || isHasOldData){//更新和有旧数据插入
                            updatePlanDateForUserData();
                        }else{//注册界面插入
                            updatePlanDateTV();
                        }
                    } else if ("9998".equals(resultCode)) {
                        Utils.getInstance().showTextToast("参数错误！");
                    } else if ("9999".equals(resultCode)) {
                        Utils.getInstance().showTextToast("服务器异常!");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException exception, String error) {

            }
        });
    }

    /**
     * Marks exactly the items whose description equals the card's stored one, so an empty
     * description never matches; the label is built from the card's descriptions, not from the
     * lists.
     */
    private void updatePlanDateForUserData(){
        for(DataCardOptionItem item : mPlanTimeList){
            if(!TextUtils.isEmpty(item.getDesc()) && item.getDesc().equals(mCardInfo.getDateDesc())){
                item.setSelect("2");
            }else{
                item.setSelect("1");
            }
        }
        for(DataCardOptionItem item : mDoWhatList){
            if(!TextUtils.isEmpty(item.getDesc()) && item.getDesc().equals(mCardInfo.getGoalDesc())){
                item.setSelect("2");
            }else{
                item.setSelect("1");
            }
        }

        mPlanDateTV.setText(getString(R.string.fragment_travel_plan_date_selected,
                mCardInfo.getDateDesc(),
                mCardInfo.getGoalDesc()));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_fragment_travel_plan_date://弹出选择时间对话框
                showTravelPlanDateDialog();
                break;
            case R.id.bt_fragment_travel_plan://下一步
                // Moving on needs a network; the host is asked to show fragment 1.
                if (Utils.getInstance().isNetworkAvailable(getActivity())) {
                    if (getActivity() instanceof DataCardActivity) {
                        ((DataCardActivity) getActivity()).replaceFragment(1);
                    }
                } else {
                    Utils.getInstance().showTextToast(R.string.error_network);
                }
                break;
        }
    }

    private void showTravelPlanDateDialog() {
        String title = getString(R.string.dialog_travel_plan_date_ask0);
        String title2 = getString(R.string.dialog_travel_plan_date_ask1);
        // The dialog gets the same list objects, so after its callback updatePlanDateTV finds the
        // user's picks by their "2" flags.
        DataCardDialog planDateDialog = new DataCardDialog(getActivity(), title, title2, mPlanTimeList, mDoWhatList);
        planDateDialog.setClickListener(new DataCardDialog.OnClickListener() {
            @Override
            public void onClick() {
                updatePlanDateTV();
            }
        });
        planDateDialog.show();
    }

    /**
     * Copies the first item flagged "2" in each list into the card; its value must parse as an
     * int, and a list with no flagged item leaves the card's old date or goal in place.
     */
    private void updatePlanDateTV(){
        int tempDate = mCardInfo.getDate();
        int tempGoal = mCardInfo.getGoal();

        for (DataCardOptionItem item : mPlanTimeList) {
            if ("2".equals(item.getSelect())) {
                mCardInfo.setDate(Integer.parseInt(item.getValue()));
                mCardInfo.setDateDesc(item.getDesc());
                break;
            }
        }
        for (DataCardOptionItem item : mDoWhatList) {
            if ("2".equals(item.getSelect())) {
                mCardInfo.setGoal(Integer.parseInt(item.getValue()));
                mCardInfo.setGoalDesc(item.getDesc());
                break;
            }
        }
        mPlanDateTV.setText(getString(R.string.fragment_travel_plan_date_selected,
                mCardInfo.getDateDesc(),
                mCardInfo.getGoalDesc()));

        // isChanged is only written while false, so once true it stays true; for example, a date
        // changing from 1 to 3 sets it, and a later change back does not clear it.
        if (isUpdate && !((DataCardUpdateActivity) getActivity()).isChanged) {//判断是否更新了卡片信息
            ((DataCardUpdateActivity) getActivity()).isChanged =
                    tempDate != mCardInfo.getDate() || tempGoal != mCardInfo.getGoal();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed search result is ignored.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_FOR_CHANGE_CITY) {
            if (data != null) {
                String newCity = data.getStringExtra("result");
                // The whole "result" string is parsed for a postcode and is also stored as the
                // city name; a result with no postcode is dropped.
                String newPostCode = CommonUtils.getPostCodeFromJson(newCity);
                if (!TextUtils.isEmpty(newPostCode)) {
                    int newPosition = -1;
                    for (int i = 0; i < mCityInfos.size(); i++) {
                        if (newPostCode.equals(mCityInfos.get(i).getPostCode())) {
                            newPosition = i;
                            break;
                        }
                    }
                    if (newPosition == -1) {//新的在列表里没有，没有就添加
                        DataCardCityInfo tempCity = new DataCardCityInfo();
                        tempCity.setCity(newCity);
                        tempCity.setPostCode(newPostCode);
                        String temp = Pinyin.toPinyin(tempCity.getCity(), "");
                        if (!TextUtils.isEmpty(temp)) {
                            tempCity.setCitySpell(temp.toLowerCase());//全部小写
                        }
                        // For example, with 5 server cities plus the trailing entry the size is 6;
                        // the insert lands at 5, the size becomes 7, and newPosition is 5.
                        mCityInfos.add(mCityInfos.size() > 0 ? mCityInfos.size() - 1 : 0, tempCity);

                        newPosition = mCityInfos.size() - 2;
                    }
                    selectorCity(newPosition);
                }
            }
        }
    }

    /**
     * Applies a city choice. In registration mode it triggers the entering activity's avatar
     * query, then writes the city to the card, highlights it, and enables the next button.
     */
    private void selectorCity(int position){
        DataCardCityInfo info = mCityInfos.get(position);
        if (isUpdate) {//只在更新会用到
            ((DataCardUpdateActivity) getActivity()).isChanged = true;
        }else{//注册类型
            // The first choice replaces the prompt with a loading state and queries. Later choices
            // query again only when the postcode differs from the highlighted one, which is why
            // this comparison must run before setSelectPostCode below overwrites it.
            if(mHeadPeopleRL.getVisibility() != View.VISIBLE){//头像显示“加载中”时
                mHeadPromptTV.setText(R.string.data_card_entering_loading_prompt);
                mHeadPB.setVisibility(View.VISIBLE);
                ((DataCardEnteringActivity) getActivity()).setType(position < mHotCityNum ? "1" : "2");
                ((DataCardEnteringActivity) getActivity()).queryUserImage();
            }else if(TextUtils.isEmpty(mCityAdapter.getSelectPostCode()) ||
                    !mCityAdapter.getSelectPostCode().equals(info.getPostCode())){
                ((DataCardEnteringActivity) getActivity()).setType(position < mHotCityNum ? "1" : "2");
                ((DataCardEnteringActivity) getActivity()).queryUserImage();
            }
        }
        // The city and postcode are written even when the same city is tapped again.
        mCardInfo.setTargetArea(info.getCity());
        mCardInfo.setPostCode(info.getPostCode());

        mCityAdapter.setSelectPostCode(info.getPostCode());
        mCityAdapter.notifyDataSetChanged();
        mCityListRV.smoothToCenter(position, 0);

        updateNextButtonStatus();
    }

    /**
     * Acts only in registration mode and only on the first call, while the button is still
     * disabled.
     */
    private void updateNextButtonStatus(){
        if(!isUpdate && !mNextBT.isEnabled()){
            mNextBT.setEnabled(true);
            mNextBT.setBackgroundResource(R.drawable.corner_welcome_button_bg);
        }
    }

    /**
     * Depends on the header views inflated in registration mode; images beyond the six avatar
     * views are ignored, and with fewer images the remaining views keep their old content.
     */
    public void updateHeadLayout(int peopleNum, List<Integer> imgRes) {
        mHeadPeopleRL.setVisibility(View.VISIBLE);
        mHeadPromptLL.setVisibility(View.INVISIBLE);
        mPeopleNumTV.setText(getString(R.string.data_card_entering_head_people_prompt0, peopleNum));
        for (int i = 0; i < imgRes.size(); i++) {
            if (i < mImageViews.size()) {
                mImageViews.get(i).setImageResource(imgRes.get(i));
            }
        }
    }

    /**
     * Starts both requests; each writes into the lists independently, in whichever order the
     * responses arrive.
     */
    public void loadData(){
        getTargetAreaList();
        getPlanTimeAndDo();
    }

    /**
     * Re-applies the card's city and plan choices to already loaded lists without fetching. When
     * no city matches, a custom entry is inserted before the trailing entry at size - 2, whatever
     * the mode.
     */
    public void updateTrvelPlanFragment(){
        int selectPosition = -1;

        for (int i = 0; i < mCityInfos.size(); i++) {
            DataCardCityInfo info = mCityInfos.get(i);
            if(!TextUtils.isEmpty(mCardInfo.getPostCode()) && mCardInfo.getPostCode().equals(info.getPostCode())){
                mCityAdapter.setSelectPostCode(info.getPostCode());
                selectPosition = i;
            }
        }
        if(selectPosition == -1){
            DataCardCityInfo tempCity = new DataCardCityInfo();
            tempCity.setCity(mCardInfo.getTargetArea());
            tempCity.setPostCode(mCardInfo.getPostCode());
            String temp = Pinyin.toPinyin(tempCity.getCity(), "");
            if (!TextUtils.isEmpty(temp)) {
                tempCity.setCitySpell(temp.toLowerCase());//全部小写
            }
            mCityInfos.add(mCityInfos.size() > 0 ? mCityInfos.size() - 1 : 0, tempCity);
            mCityAdapter.setSelectPostCode(mCardInfo.getPostCode());
            selectPosition = mCityInfos.size() - 2;
        }
        mCityAdapter.notifyDataSetChanged();
        mCityListRV.smoothToCenter(selectPosition, 0);

        updatePlanDateForUserData();
    }
}
