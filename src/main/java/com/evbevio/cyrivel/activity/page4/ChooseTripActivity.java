/*
 * Lets the user pick up to a maximum number of finished trips and returns the chosen trips to the
 * caller. startForResult passes the maximum and a set of already selected trip ids; initData reads
 * them, falling back to 6 and an empty set. The adapter shares that id set and the trip list with
 * this activity, and loadData hands it each page, fetched by update time. Clicking a trip toggles
 * its id in the set, and the sure button returns the matching loaded trips as a LinkedList under
 * EXTRA_SELECT_TRIP_LIST.
 */
package com.evbevio.cyrivel.activity.page4;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.evbevio.cyrivel.ApplicationLike;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.adapter.ChooseTripAdapter;
import com.evbevio.cyrivel.base.BaseActivity;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.http.APIClient;
import com.evbevio.cyrivel.model.HttpResp;
import com.evbevio.cyrivel.model.TripInfoVO;
import com.evbevio.cyrivel.util.RequestCallBackChild;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.dialog.SimpleHUD;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;

public class ChooseTripActivity extends BaseActivity {

    /**
     * Key of the result extra holding the chosen trips as a LinkedList.
     */
    public static final String EXTRA_SELECT_TRIP_LIST = "com.evbevio.cyrivel.EXTRA_SELECT_TRIP_LIST";

    /**
     * Key under which startForResult passes the selected id set and initData reads it back.
     */
    private static final String EXTRA_SELECT_SET = "com.evbevio.cyrivel.EXTRA_SELECT_SET";

    @BindView(R.id.rv_choose_trip)
    RecyclerView mRvChooseTrip;
    @BindView(R.id.bt_sure)
    Button mBtSure;

    private ChooseTripAdapter mAdapter;
    private int mSelectMax;
    private List<TripInfoVO> mTripList;
    /**
     * Ids of the selected trips, shared with the adapter, which draws selection from it; it may
     * hold ids of trips not loaded yet.
     */
    private HashSet<Integer> mSelectSet;

    /**
     * Set while a request is in flight so the adapter's loadMore cannot start a second one.
     */
    private boolean isLoading;

    /**
     * The result is delivered to the given fragment's onActivityResult with this request code.
     */
    public static void startForResult(Fragment fragment, int maxSelect, HashSet<Integer> selectSet, int requestCode) {
        Intent intent = new Intent(fragment.getActivity(), ChooseTripActivity.class);
        intent.putExtra("com.evbevio.cyrivel.EXTRA_SELECT_MAX", maxSelect);
        intent.putExtra(EXTRA_SELECT_SET, selectSet);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_trip);
        ButterKnife.bind(this);

        // Order matters: initViews calls updateSureButton, which reads mSelectSet, and setAdapter
        // needs both the set and the trip list, so initData must run first; loading starts last.
        initData();
        initViews();
        setAdapter();
        setListeners();
        loadData(false);
    }

    private void setListeners() {

    }

    @Override
    protected boolean hasActionBar() {
        return true;
    }

    private void initData() {
        Intent intent = getIntent();
        mSelectMax = intent.getIntExtra("com.evbevio.cyrivel.EXTRA_SELECT_MAX", 6);
        Serializable serializableExtra = intent.getSerializableExtra(EXTRA_SELECT_SET);
        // A missing extra or any type other than HashSet gives an empty set.
        if (serializableExtra != null && serializableExtra instanceof HashSet) {
            mSelectSet = (HashSet<Integer>) serializableExtra;
        } else {
            mSelectSet = new HashSet<>();
        }
        mTripList = new ArrayList<>();
    }

    private void initViews() {
        // The back control loses its icon and shows text, acting as a cancel button.
        titleBack.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        titleBack.setText("取消");
        setTitle("我的旅程");
        updateSureButton();
        mRvChooseTrip.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
    }

    private void setAdapter() {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Cards are the screen width minus 10dp, with height kept at a 345:210 ratio; at 1080px
        // and density 3 the width is 1050 and the height 1050*210/345, truncated to 639.
        float width = metrics.widthPixels - 10 * metrics.density;
        mAdapter = new ChooseTripAdapter(this, (int) width, (int) (width * 210 / 345), mSelectSet, mTripList);
        mAdapter.setListener(new ChooseTripAdapter.OnListener() {
            @Override
            public void onClick(int position, TripInfoVO tripInfo) {
                // Toggles the trip's id; adding is ignored once the set holds mSelectMax ids.
                if (mSelectSet.contains(tripInfo.getId())) {
                    mSelectSet.remove(tripInfo.getId());
                } else {
                    if (mSelectSet.size() < mSelectMax) {
                        mSelectSet.add(tripInfo.getId());
                    }
                }
                mAdapter.notifyDataSetChanged();
                updateSureButton();
            }

            @Override
            public void loadMore() {
                if (!isLoading)
                    loadData(true);
            }
        });
        mRvChooseTrip.setAdapter(mAdapter);
    }

    private void updateSureButton() {
        // With a selection the label shows the count against the maximum, for example 2 of 6, and
        // the button is enabled; with none it shows the plain OK text and is disabled.
        if (mSelectSet.size() > 0) {
            mBtSure.setText(ApplicationLike.getApplicationContext().getResources().getString(R.string.photo_browser_select_sure_text, mSelectSet.size(), mSelectMax));
            mBtSure.setEnabled(true);
        } else {
            mBtSure.setText(ApplicationLike.getApplicationContext().getResources().getString(R.string.ok));
            mBtSure.setEnabled(false);
        }
    }

    private void loadData(boolean isLoadMore) {
        // isLoading is cleared in both callbacks; the blocking HUD is shown only for the first
        // load.
        isLoading = true;
        if (!isLoadMore) {
            SimpleHUD.showLoadingMessage(this, true);
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", UserConfig.getInstance().getUserId());
        // The first page asks from "0"; later pages send the last loaded trip's update time, for
        // example "12345" when the list ends with that value.
        params.put("updateTime", "0");
        // Page from the update time of the last loaded trip
        if (mTripList.size() > 0) {
            TripInfoVO info = mTripList.get(mTripList.size() - 1);
            if (info != null)
                params.put("updateTime", String.valueOf(info.getUpdateTime()));
        }
        // Pages hold at most 10 trips.
        params.put("limit", "10");
        APIClient.get("https://api.travelapp.example/app/v2/trip/getFinishTripList", params,
                new RequestCallBackChild() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo, String s) {
                        isLoading = false;
                        SimpleHUD.dismiss();
                        HttpResp<List<TripInfoVO>> resp = JSON.parseObject(responseInfo.result, new TypeReference<HttpResp<List<TripInfoVO>>>() {
                        });
                        if (resp.getResultCode() == 10000) {
                            List<TripInfoVO> tripInfoVOList = resp.getResult();
                            // A null or empty page adds nothing and only lets the adapter update
                            // its footer.
                            if (tripInfoVOList != null && tripInfoVOList.size() > 0) {
                                mAdapter.addTripData(tripInfoVOList);
                            } else {
                                mAdapter.updateFooterView();
                            }
                            mAdapter.notifyDataSetChanged();
                        } else {
                            // Any other result code only shows the server's message; isLoading is
                            // already cleared, so a later loadMore can retry.
                            Utils.getInstance().showTextToast(resp.getResultMsg());
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        super.onFailure(error, msg);
                        SimpleHUD.dismiss();
                        isLoading = false;
                    }

                });
    }

    @OnClick(R.id.bt_sure)
    public void onViewClicked() {
        // Returns the loaded trips whose ids are selected, in list order; selected ids with no
        // loaded trip are not returned.
        if (mSelectSet.size() > 0) {
            LinkedList<TripInfoVO> selectList = new LinkedList<>();
            for (TripInfoVO vo : mTripList) {
                if (mSelectSet.contains(vo.getId())) {
                    selectList.add(vo);
                }
            }
            Intent intent = new Intent();
            intent.putExtra(EXTRA_SELECT_TRIP_LIST, selectList);
            setResult(RESULT_OK, intent);
            finish();
        }
    }
}
